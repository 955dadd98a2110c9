/*
 * Shared numeric settings for task work: the batch size per pass, the day windows for archiving
 * failed tasks and clearing execution history, two separate attempt caps, and the byte flags that
 * mark whether a task needs a retry.
 */
package com.veltezo.ngsp.nws.task.constants;

public class TaskConstants {
    /**
     * 每次处理的任务数
     */
    public static final int BATCH_SIZE = 200;
    /**
     * 归档处理失败的任务的时间范围（天）
     */
    public static final int ARCHIEVE_PROCESS_FAIL_BEFORE_DAY = 5;
    /**
     * 清除任务执行历史记录的时间范围，每次清除8天前的执行历史记录
     */
    public static final int DELETE_HIS_BEFORE_DAY = 8;

    /**
     * 最大重试次数
     */
    public static final byte QUEUE_TRY_TIMES_LIMIT = 3;
    /**
     * 任务执行尝试次数限制
     */
    public static final byte TRY_TIMES_LIMIT = 6;
    /**
     * 每批清理的任务数
     */
    public static final int DELETE_HIS_BATCH_SIZE = 200;

    /**
     * 不需重试
     */
    public static final byte RETRY_NO = 0;
    /**
     * 需重试
     */
    public static final byte RETRY_YES = 1;
}
