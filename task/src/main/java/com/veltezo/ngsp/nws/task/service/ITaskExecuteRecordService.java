package com.veltezo.ngsp.nws.task.service;

import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;

import java.util.Date;
import java.util.List;

/**
 * 异步任务执行日志
 */
public interface ITaskExecuteRecordService {

    /**
     * 创建任务执行日志
     * @param record
     * @return
     */
    long insertSelective(TaskExecuteRecord record);

    /**
     * 任务执行日志更新
     * @param record
     * @return
     */
    int updateSelective(TaskExecuteRecord record, TaskExecuteRecord selectiveCasZk);

    /**
     * 根据ID查询
     * @param id
     * @return
     */
    TaskExecuteRecord selectByPrimaryKey(Long id);

    /**
     * 获取要处理的任务日志记录
     * @param status 日志执行结果
     * @param attribute 日志属性
     * @param index 查询索引
     * @param size 查询大小
     * @return
     */
    List<TaskExecuteRecord> selectToDoTaskRecords(byte status, byte attribute,int index , int size);

    /**
     * Gives at most size records with the given status, picked by date for archiving.
     */
    List<TaskExecuteRecord> selectToArchiveTaskRecords(byte status, Date date,int size);

    /**
     * Copies records into history storage.
     */
    void batchInsertHis(List<TaskExecuteRecord> tasks);

    void deleteBatch(long start,long end);

}
