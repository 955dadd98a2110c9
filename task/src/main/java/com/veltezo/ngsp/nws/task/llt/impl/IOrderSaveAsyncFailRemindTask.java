/*
 * Contract for a reminder task started with a single parameter string.
 */
package com.veltezo.ngsp.nws.task.llt.impl;

public interface IOrderSaveAsyncFailRemindTask {
    void orderSaveFaileRemind(String paramInfo);
}
