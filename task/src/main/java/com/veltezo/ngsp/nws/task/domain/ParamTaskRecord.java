/*
 * Carries a time window plus an update time as three nullable Dates; nothing checks that startTime
 * comes before endTime.
 */
package com.veltezo.ngsp.nws.task.domain;

import java.util.Date;

/**
 * 按时间段更新任务的参数
 */
public class ParamTaskRecord {

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    public Date getStartTime() {
        return startTime;
    }

    /**
     * The setters keep the caller's Date reference, so changing that Date object later also
     * changes this record.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
