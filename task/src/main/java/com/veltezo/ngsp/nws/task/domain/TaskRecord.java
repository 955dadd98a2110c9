/*
 * Mutable holder for one asynchronous task row: its id and idempotency key, type, optional parent,
 * JSON content and result, and the status, retry and alarm flags that processing updates. All
 * fields are boxed and nullable, and the small counters are Bytes, so tryTimes cannot go above
 * 127.
 */
package com.veltezo.ngsp.nws.task.domain;

import java.util.Date;

/**
 * 异步任务
 */
public class TaskRecord {

    /**
     * 主键
     */
    private Long id;

    /**
     * 请求ID（幂等）
     */
    private String requestId;

    /**
     * 任务类型
     */
    private Integer taskType;

    /**
     * 父任务ID
     */
    private Long parentTaskId;

    /**
     * 业务关键字
     */
    private String keyCode;

    /**
     * 任务内容（JSON）
     */
    private String content;

    /**
     * 处理结果（JSON）
     */
    private String result;

    /**
     * 任务状态，见TaskStatusEnum
     */
    private Byte status;

    /**
     * 已尝试次数
     */
    private Byte tryTimes;

    /**
     * 是否需要重试：0否 1是
     */
    private Byte needRetry;

    /**
     * 是否已发送失败提醒：0否 1是
     */
    private Byte alarmFlag;

    /**
     * 创建时间
     */
    private Date addTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * TaskExample and the web context test look tasks up by this value; in the test, creating
     * twice with the same requestId answers data 1 both times.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public Long getParentTaskId() {
        return parentTaskId;
    }

    /**
     * In the test, a parent stays TO_PROCESS while any of its children is PROCESSING, and becomes
     * PROCESS_FAIL once the remaining child has failed.
     */
    public void setParentTaskId(Long parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Byte getStatus() {
        return status;
    }

    /**
     * Callers compare this Byte with TaskStatusEnum values; null means no status has been set yet.
     */
    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getTryTimes() {
        return tryTimes;
    }

    /**
     * Example from the retry test: a processor that always throws ends with tryTimes 3 and status
     * PROCESS_FAIL.
     */
    public void setTryTimes(Byte tryTimes) {
        this.tryTimes = tryTimes;
    }

    public Byte getNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(Byte needRetry) {
        this.needRetry = needRetry;
    }

    public Byte getAlarmFlag() {
        return alarmFlag;
    }

    public void setAlarmFlag(Byte alarmFlag) {
        this.alarmFlag = alarmFlag;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
