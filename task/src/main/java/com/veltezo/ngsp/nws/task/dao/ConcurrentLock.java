/*
 * Contract for locks named by an object ID. It offers lock and unlock with a blocking flag or a
 * wait in seconds, a separate CAS-style lock and unlock pair, and executeOnLockCAS, which takes an
 * ILockCallback and returns a value of its type T.
 */
package com.veltezo.ngsp.nws.task.dao;

import com.veltezo.ngsp.nws.task.service.ILockCallback;

import javax.validation.constraints.NotNull;

public interface ConcurrentLock {
    boolean lock(@NotNull String objectId);

    boolean lock(@NotNull String objectId, boolean blocking);

    boolean lock(@NotNull String objectId, int waitSeconds);

    boolean unlock(@NotNull String objectId);

    boolean lockCAS(String objectId, boolean blocking);

    boolean unlockCAS(String objectId);

    <T> T executeOnLockCAS(String objectId, boolean blocking, ILockCallback<T> callback);
}
