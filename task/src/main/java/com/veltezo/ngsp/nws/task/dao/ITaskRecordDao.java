/*
 * Persistence contract for task records. It covers inserts (one variant guards against
 * duplicates), updates by task ID or by condition, and lookups with or without large fields. It
 * also looks up tasks by requestId in the live or history data, pages through to-do tasks by
 * status and type, and archives or purges old tasks. Archiving runs selectToArchiveTaskIds, then
 * batchInsertHis, then deleteBatch on the same ID list.
 */
package com.veltezo.ngsp.nws.task.dao;

import com.veltezo.ngsp.nws.task.domain.ParamTaskRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.dto.TaskRecordDto;

import java.util.Date;
import java.util.List;

public interface ITaskRecordDao {
    /**
     * 选择性插入一条数据
     */
    long insertSelective(TaskRecord record);

    /**
     * 选择性插入数据，防止重复插入
     */
    long insertSelectivePreventRepeat(TaskRecord record);

    /**
     * 根据任务ID更新任务
     */
    int updateByTaskIdSelective(TaskRecord record);

    /**
     * 根据条件更新任务信息
     */
    int updateTaskSelective(TaskRecord record, TaskRecord paramRecord);

    /**
     * 根据任务ID尝试锁定更新任务
     */
    int updateTaskToProcessing(Long id);

    /**
     * 根据主键查询基本信息（不查询大字段）
     */
    TaskRecord selectBaseInfoByPrimaryKey(Long id);

    TaskRecord selectByPrimaryKey(Long id);

    List<TaskRecord> selectBySelective(TaskRecord taskRecord);

    /**
     * 只查询基本信息（不查询大字段）
     */
    List<TaskRecord> selectBaseInfoBySelective(TaskRecord taskRecord);

    /**
     * 根据requestId查询任务
     */
    TaskRecord selectByRequestId(String requestId);

    /**
     * 根据requestId查询任务历史记录
     */
    TaskRecord selectHisByRequestId(String requestId);

    /**
     * 根据状态查询待处理的任务的数量
     */
    int selectToDoTaskRecordCount(byte statusCode, byte type);

    /**
     * 查询待处理的任务
     */
    List<TaskRecord> selectToDoTaskRecords(byte statusCode, byte type, int startRow, int rowCount);

    /**
     * 查询待归档的任务ID列表
     * @param statusCodes 归档的任务的状态列表
     * @param beforeTime 截止时间
     */
    List<Long> selectToArchiveTaskIds(List<Byte> statusCodes, Date beforeTime, int limit);

    /**
     * 批量归档任务
     *
     * @param taskIds 待归档的任务ID列表
     */
    void batchInsertHis(List<Long> taskIds);

    /**
     * 批量删除已归档的任务
     *
     * @param taskIds 待删除的任务ID列表
     */
    void deleteBatch(List<Long> taskIds);

    /**
     * 删除指定时间之前的任务记录
     */
    int deleteTaskHis(Date beforeTime, int limit);

    void updateTaskSelectiveInDuration(ParamTaskRecord paramTaskRecord);

    /**
     * 查询创建订单失败的任务
     */
    List<TaskRecord> selectSaveOrderFailTask(TaskRecordDto taskRecordDto);
}
