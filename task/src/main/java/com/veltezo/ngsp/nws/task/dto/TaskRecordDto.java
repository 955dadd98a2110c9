/*
 * Extends the task record with a latest-handling deadline, held as a Date field with a getter and
 * setter.
 */
package com.veltezo.ngsp.nws.task.dto;

import com.veltezo.ngsp.nws.task.domain.TaskRecord;

import java.util.Date;

/**
 * 任务扩展实体类
 */
public class TaskRecordDto extends TaskRecord {



  /**
   * 最晚处理时间
   */
  private Date limiteTime;


  public Date getLimiteTime() {
    return limiteTime;
  }

  public void setLimiteTime(Date limiteTime) {
    this.limiteTime = limiteTime;
  }
}
