/*
 * Persistence contract for task execution records. Archiving takes two calls on the same ID list:
 * batchInsertHis copies the records into history, then deleteBatch removes the ones already
 * archived. deleteTaskExecuteHis deletes records older than a given time, with limit bounding each
 * call.
 */
package com.veltezo.ngsp.nws.task.dao;

import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;

import java.util.Date;
import java.util.List;

public interface ITaskExecuteRecordDao {
    /**
     * 有选择地插入任务执行记录
     */
    long insertSelective(TaskExecuteRecord record);

    TaskExecuteRecord selectByPrimaryKey(Long id);

    /**
     * 根据条件查询多条任务执行记录
     */
    List<TaskExecuteRecord> selectBySelective(TaskExecuteRecord taskRecord);

    /**
     * 批量归档任务执行历史记录
     *
     * @param taskExecuteIds 待归档的任务执行记录ID
     */
    void batchInsertHis(List<Long> taskExecuteIds);

    /**
     * 批量删除已归档的任务执行记录
     *
     * @param taskExecuteIds 待删除的任务执行记录ID
     */
    void deleteBatch(List<Long> taskExecuteIds);

    /**
     * 删除指定时间之前的任务执行记录
     */
    int deleteTaskExecuteHis(Date beforeTime, int limit);

    /**
     * 根据任务ID查询执行记录
     */
    TaskExecuteRecord selectByTaskId(Long taskId);
}
