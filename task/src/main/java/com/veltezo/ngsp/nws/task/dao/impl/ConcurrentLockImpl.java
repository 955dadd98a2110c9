/*
 * Serializes work per objectId through rows of a database table, reached by MyBatis statements in
 * the namespace named after the ConcurrentLock interface. The three lock overloads all call
 * insertLock and differ only in retry policy: one try, retries until interrupted, or retries until
 * a deadline, sleeping 100 ms between tries via pause. lockCAS and unlockCAS flip a flag on a row
 * instead, and executeOnLockCAS runs a callback between them.
 */
package com.veltezo.ngsp.nws.task.dao.impl;

import com.veltezo.ngsp.nws.task.dao.ConcurrentLock;
import com.veltezo.ngsp.nws.task.service.ILockCallback;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Repository;

/**
 * 基于数据库的并发锁，表 concurrent_lock 中每个锁对象一行。
 * <p>
 * lock/unlock：插入锁行即加锁（主键冲突表示锁已被他人持有），删除锁行即解锁。
 * lockCAS/unlockCAS：锁行常驻，对 locked 标志做比较并交换（0 到 1 加锁，1 到 0 解锁）。
 * 两种方式不要用于同一个 objectId。在事务中加锁时，锁行要到事务提交后才对其他连接可见。
 */
@Repository("concurrentLock")
public class ConcurrentLockImpl implements ConcurrentLock {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConcurrentLockImpl.class);

    /** 默认命名空间 */
    private static final String DEFAULT_NAMESPACE = ConcurrentLock.class.getName().concat(".");

    /** 阻塞等待锁时的重试间隔（毫秒） */
    private static final long RETRY_INTERVAL_MILLIS = 100L;

    /**
     * Every lock statement runs through this template, so a lock is shared by all processes that
     * use the same database.
     */
    @Resource(name = "configSqlSessionTemplate")
    private SqlSessionTemplate sst;

    /**
     * 尝试加锁一次，不等待
     */
    @Override
    public boolean lock(String objectId) {
        return insertLock(objectId);
    }

    /**
     * 加锁；blocking 为 true 时每隔约100毫秒重试，直到获得锁或线程被中断
     */
    @Override
    public boolean lock(String objectId, boolean blocking) {
        while (!insertLock(objectId)) {
            // A blocking caller stops only when pause reports an interrupt, so its waiting has no
            // upper bound.
            if (!blocking || !pause()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加锁，最多等待 waitSeconds 秒；waitSeconds 不大于0时只尝试一次
     */
    @Override
    public boolean lock(String objectId, int waitSeconds) {
        // Example: waitSeconds 3 puts the deadline 3000 ms ahead, roughly 30 tries; 0 or a
        // negative value still makes one attempt, because the deadline is checked only after a
        // failed try.
        long deadline = System.currentTimeMillis() + waitSeconds * 1000L;
        while (!insertLock(objectId)) {
            if (System.currentTimeMillis() >= deadline || !pause()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解锁：删除锁行，锁行不存在时返回 false
     */
    @Override
    public boolean unlock(String objectId) {
        return sst.delete(DEFAULT_NAMESPACE.concat("deleteLock"), objectId) > 0;
    }

    /**
     * CAS 加锁：锁行不存在时先建一行未锁的，再把 locked 从0改为1；改到一行即获得锁。
     * blocking 为 true 时每隔约100毫秒重试
     */
    @Override
    public boolean lockCAS(String objectId, boolean blocking) {
        while (true) {
            // The insert's result is ignored; it only makes sure the update below has a row to act
            // on.
            sst.insert(DEFAULT_NAMESPACE.concat("insertUnlockedIfAbsent"), objectId);
            // Zero rows updated means another holder has already set locked to 1.
            if (sst.update(DEFAULT_NAMESPACE.concat("lockCAS"), objectId) > 0) {
                return true;
            }
            if (!blocking || !pause()) {
                return false;
            }
        }
    }

    /**
     * CAS 解锁：把 locked 从1改为0，未处于加锁状态时返回 false
     */
    @Override
    public boolean unlockCAS(String objectId) {
        return sst.update(DEFAULT_NAMESPACE.concat("unlockCAS"), objectId) > 0;
    }

    /**
     * 在 CAS 锁内执行回调，执行后总是解锁。未获得锁时不执行回调，返回 null
     */
    @Override
    public <T> T executeOnLockCAS(String objectId, boolean blocking, ILockCallback<T> callback) {
        // A null result can mean the lock was not obtained or that the callback itself returned
        // null.
        if (!lockCAS(objectId, blocking)) {
            return null;
        }
        try {
            return callback.call();
        } finally {
            // 解锁失败只记日志，不覆盖回调本身的结果或异常
            try {
                unlockCAS(objectId);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to unlockCAS. objectId: {}", objectId, e);
            }
        }
    }

    /**
     * 插入锁行，主键冲突表示锁已被持有。锁行已存在时不再插入，免得驱动为每次重试的主键冲突打印告警
     */
    private boolean insertLock(String objectId) {
        // A null count, when the query yields no row, is treated as unlocked.
        Integer count = sst.selectOne(DEFAULT_NAMESPACE.concat("countLock"), objectId);
        if (null != count && count.intValue() > 0) {
            return false;
        }
        try {
            // Two callers can both pass the count check; the primary key lets only one insert win,
            // and the other gets DuplicateKeyException, which is mapped to false.
            return sst.insert(DEFAULT_NAMESPACE.concat("insertLock"), objectId) > 0;
        } catch (DuplicateKeyException e) {
            return false;
        }
    }

    /**
     * 等待一个重试间隔；线程被中断时恢复中断标志并返回 false
     */
    private boolean pause() {
        try {
            Thread.sleep(RETRY_INTERVAL_MILLIS);
            return true;
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because catching InterruptedException cleared it, so
            // the caller can still see the interrupt.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
