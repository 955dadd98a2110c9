package com.veltezo.ngsp.nws.task.service;

import com.veltezo.ngsp.nws.task.domain.ParamTaskRecord;
import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;

import java.util.Date;
import java.util.List;

/**
 * 异步任务
 */
public interface ITaskRecordService {

    /**
     * 创建任务
     * @param record
     * @return
     */
    long insertSelective(TaskRecord record);

    /**
     * 创建任务,带做幂等处理
     *
     * @param record
     * @return taskId
     */
    long insertSelectivePreventRepeat(TaskRecord record);

    /**
     * 根据taskId更新任务
     *
     * @param record
     * @return
     */
    int updateByTaskIdSelective(TaskRecord record);

    /**
     * 更新任务
     * @param record
     * @return
     */
    int updateTaskSelective(TaskRecord record,TaskRecord selectiveCasZk);

    /**
     * 启动前
     * @param id
     * @return
     */
    int updateTaskToProcessing(Long id);

    /**
     * 根据ID查询
     * @param id
     * @return
     */
    TaskRecord selectByPrimaryKey(Long id);

    /**
     * Returns a single record, so one request id is expected to match at most one task.
     */
    TaskRecord selectByRequestId(String requestId);

    /**
     * select task infos from db where selective is not null
     * @param selective
     * @return
     */
    List<TaskRecord> selectBaseInfoBySelective(TaskRecord selective);
    /**
     * 保存任务执行中的一些数据
     * @param taskRecord
     * @param executeRecord
     */
    void saveTaskProcessInfo(TaskRecord taskRecord,TaskExecuteRecord executeRecord);



    /**
     *
     * @param status 任务
     * @param attribute
     * @return
     */
    int selectToDoTaskRecordCount(byte status, byte attribute);

    /**
     * 查询待执行的任务
     * @param index
     * @param size
     * @return
     */
    List<TaskRecord> selectToDoTaskRecords(byte preprocessing,byte process,int index, int size);

    /**
     * 查询列表待归档任务
     * @return
     */
    List<Long> selectToArchiveTaskIds(List<Byte> status,Date date,int limit);

    /**
     * 批量插入task历史数据
     * @param ids
     */
    void batchInsertHis(List<Long> ids);
    /**
     * 批量删除task\task_execute_record历史数据
     * @param ids
     */
    void deleteBatch(List<Long> ids);

    /**
     * 执行成功的任务挪到历史表中
     */
    public boolean archiveProcessSuccessTask();

    /**
     * 预处理错误任务归档
     * @return
     */
    public boolean archivePreProcessFailTask();

    /**
     * 处理错误任务归档
     * @param date
     * @return
     */
    public boolean archiveProcessFailTask(Date date);

    /**
     * 删除历史数据
     * @return
     */
    public boolean deleteTaskHis(Date date);

    /**
     * 同步batchProcess
     * @param param
     */
    public void updateTaskSelectiveInDuration(ParamTaskRecord param);

    /**
     * 获取任务处理状态
     * @param taskStatus
     * @param tryTimes
     * @param needRetry
     * @return
     */
    int getTaskProcessStatus(int taskStatus, int tryTimes, int needRetry);

    /**
     * 获取需要提醒保存订单失败的订单
     */
    void getSaveOrderFailNeedRemindTasks(String paramInfo);

}
