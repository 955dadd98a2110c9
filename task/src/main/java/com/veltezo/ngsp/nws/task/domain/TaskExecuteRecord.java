/*
 * Plain mutable holder for one execution of a task, linked to its task by taskId; all fields are
 * boxed and nullable.
 */
package com.veltezo.ngsp.nws.task.domain;

import java.util.Date;

/**
 * 任务执行记录
 */
public class TaskExecuteRecord {

    /**
     * 主键
     */
    private Long id;

    /**
     * 任务ID
     */
    private Long taskId;

    /**
     * 执行方：0创建 1队列 2定时 3手动
     */
    private Byte executor;

    /**
     * 执行后的任务状态
     */
    private Byte status;

    /**
     * 异常信息
     */
    private String errorInfo;

    /**
     * 创建时间
     */
    private Date addTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Byte getExecutor() {
        return executor;
    }

    /**
     * In the web context test, a run through processTaskById records executor 3, and each attempt
     * taken from the queue records executor 1.
     */
    public void setExecutor(Byte executor) {
        this.executor = executor;
    }

    public Byte getStatus() {
        return status;
    }

    /**
     * Stored as a Byte like TaskRecord.status, so both can be compared against the same
     * TaskStatusEnum values.
     */
    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
