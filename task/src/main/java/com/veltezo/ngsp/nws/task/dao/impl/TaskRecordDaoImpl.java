/*
 * Provides data access for task records over MyBatis: single-row lookups, paged to-do queries,
 * inserts, selective updates and moving old tasks into history tables. Most calls build a
 * namespaced statement id from DEFAULT_NAMESPACE, while the history batch statements use bare ids.
 * Single-record lookups run selectList and take the first row, returning null when nothing
 * matches. Multi-argument calls pass a HashMap keyed by the names the statements read, and inserts
 * report the id by reading it back from the passed record.
 */
package com.veltezo.ngsp.nws.task.dao.impl;

import com.veltezo.ngsp.nws.task.dao.ITaskRecordDao;
import com.veltezo.ngsp.nws.task.domain.ParamTaskRecord;
import com.veltezo.ngsp.nws.task.domain.TaskRecord;
import com.veltezo.ngsp.nws.task.dto.TaskRecordDto;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * 任务接口
 *
 */
@Repository("taskRecordDao")
public class TaskRecordDaoImpl implements ITaskRecordDao {
    /** 默认命名空间 */
    private static final String DEFAULT_NAMESPACE = TaskRecord.class.getName().concat(".");

    @Resource(name = "configSqlSessionTemplate")
    private SqlSessionTemplate sst;

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectBaseInfoByPrimaryKey(java.lang.Long)
     */
    @Override
    public TaskRecord selectBaseInfoByPrimaryKey(Long id) {
        // Runs the same selectByPrimaryKey statement as selectByPrimaryKey below, so both methods
        // return identical results.
        List<TaskRecord> list = sst.selectList(DEFAULT_NAMESPACE.concat("selectByPrimaryKey"), id);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    @Override
    public TaskRecord selectByPrimaryKey(Long id) {
        List<TaskRecord> list = sst.selectList(DEFAULT_NAMESPACE.concat("selectByPrimaryKey"), id);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectBySelective(com.veltezo.ngsp.nws.task.domain.TaskRecord)
     */
    @Override
    public List<TaskRecord> selectBySelective(TaskRecord condition) {
        return sst.selectList(DEFAULT_NAMESPACE.concat("selectBySelective"), condition);
    }

    @Override
    public List<TaskRecord> selectBaseInfoBySelective(TaskRecord condition) {
        // Uses the same kind of condition object as selectBySelective but a separate statement id.
        return sst.selectList(DEFAULT_NAMESPACE.concat("selectBaseInfoBySelective"), condition);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectByRequestId(java.lang.String)
     */
    @Override
    public TaskRecord selectByRequestId(String requestId) {
        // A null, empty or whitespace-only id returns null without querying, so a blank id never
        // reaches the statement.
        if (StringUtils.isBlank(requestId)) {
            return null;
        }

        // The probe record carries only requestId; when several rows share it, the first returned
        // row wins.
        TaskRecord taskRecord = new TaskRecord();
        taskRecord.setRequestId(requestId);

        List<TaskRecord> list = sst.selectList(DEFAULT_NAMESPACE.concat("selectBySelective"), taskRecord);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectHisByRequestId(java.lang.String)
     */
    @Override
    public TaskRecord selectHisByRequestId(String requestId) {
        if (StringUtils.isBlank(requestId)) {
            return null;
        }

        TaskRecord taskRecord = new TaskRecord();
        taskRecord.setRequestId(requestId);

        // Applies the same guard and probe as selectByRequestId, but against the history
        // statement.
        List<TaskRecord> list = sst.selectList(DEFAULT_NAMESPACE.concat("selectHisByRequestId"), taskRecord);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectToDoTaskRecordCount(byte, byte)
     */
    @Override
    public int selectToDoTaskRecordCount(byte tryTimesLimit, byte huiduFlag) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("tryTimesLimit", tryTimesLimit);
        param.put("huiduFlag", huiduFlag);

        Integer count = sst.selectOne(DEFAULT_NAMESPACE.concat("selectToDoTaskRecordCount"), param);
        // A null count from the statement is reported as 0, so the primitive return never unboxes
        // null.
        return null == count ? 0 : count.intValue();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectToDoTaskRecords(byte, byte, int, int)
     */
    @Override
    public List<TaskRecord> selectToDoTaskRecords(byte tryTimesLimit, byte huiduFlag, int beginIndex, int rowCount) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("tryTimesLimit", tryTimesLimit);
        param.put("huiduFlag", huiduFlag);
        // beginIndex and rowCount go to the statement under these keys as the page window it
        // reads.
        param.put("beginIndex", beginIndex);
        param.put("rowCount", rowCount);

        return sst.selectList(DEFAULT_NAMESPACE.concat("selectToDoTaskRecords"), param);
    }

    @Override
    public long insertSelective(TaskRecord taskRecord) {
        // Returns the id the insert wrote back into the record; the affected-row count is
        // discarded.
        sst.insert(DEFAULT_NAMESPACE.concat("insertSelective"), taskRecord);
        return taskRecord.getId();
    }

    @Override
    public long insertSelectivePreventRepeat(TaskRecord taskRecord) {
        int number = sst.insert(DEFAULT_NAMESPACE.concat("insertSelectivePreventRepeat"), taskRecord);
        // When the statement inserts no row, the id is forced to 0, so callers read 0 as nothing
        // inserted, even if the record came in already carrying an id.
        if (number <= 0) {
            taskRecord.setId(0L);
        }

        return taskRecord.getId();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#updateByTaskIdSelective(com.veltezo.ngsp.nws.task.domain.TaskRecord)
     */
    @Override
    public int updateByTaskIdSelective(TaskRecord taskRecord) {
        // Delegates to the updateByPrimaryKeySelective statement and returns its affected-row
        // count.
        return sst.update(DEFAULT_NAMESPACE.concat("updateByPrimaryKeySelective"), taskRecord);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#updateTaskSelective(com.veltezo.ngsp.nws.task.domain.TaskRecord, com.veltezo.ngsp.nws.task.domain.TaskRecord)
     */
    @Override
    public int updateTaskSelective(TaskRecord taskRecord, TaskRecord condition) {
        // The two records travel under the keys taskRecord and condition, which the statement must
        // use as prefixes, such as condition.requestId.
        Map<String, TaskRecord> param = new HashMap<String, TaskRecord>();
        param.put("taskRecord", taskRecord);
        param.put("condition", condition);

        return sst.update(DEFAULT_NAMESPACE.concat("updateTaskSelective"), param);
    }

    @Override
    public int updateTaskToProcessing(Long id) {
        // Returns the affected-row count, so 0 means the statement changed no row for that id.
        return sst.update(DEFAULT_NAMESPACE.concat("updateTaskToProcessing"), id);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#selectToArchiveTaskIds(java.util.List, java.util.Date, int)
     */
    @Override
    public List<Long> selectToArchiveTaskIds(List<Byte> statuses, Date beforeTime, int rowCount) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The whole statuses list is passed alongside beforeTime and rowCount, under the key names
        // the statement reads.
        param.put("statuses", statuses);
        param.put("beforeTime", beforeTime);
        param.put("rowCount", rowCount);

        return sst.selectList(DEFAULT_NAMESPACE.concat("selectToArchiveTaskIds"), param);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#batchInsertHis(java.util.List)
     */
    @Override
    public void batchInsertHis(List<Long> taskIds) {
        // This is a bare statement id resolved by MyBatis through its short name, so it must stay
        // unique among loaded mappers; the id list itself is the parameter.
        sst.insert("batchInsertTaskRecordHis", taskIds);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#deleteBatch(java.util.List)
     */
    @Override
    public void deleteBatch(List<Long> taskIds) {
        sst.delete("deleteTaskRecordBatch", taskIds);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskRecordDao#deleteTaskHis(java.util.Date, int)
     */
    @Override
    public int deleteTaskHis(Date beforeTime, int rowCount) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("beforeTime", beforeTime);
        param.put("rowCount", rowCount);

        // Returns the number of history rows the statement deleted.
        return sst.delete("deleteTaskHis", param);
    }

	@Override
	public void updateTaskSelectiveInDuration(ParamTaskRecord paramTaskRecord) {
		// The caller's updateTime is overwritten with the current time before the update, and the
		// affected-row count is discarded.
		paramTaskRecord.setUpdateTime(new Date());
        sst.update(DEFAULT_NAMESPACE.concat("updateTaskSelectiveInDuration"), paramTaskRecord);
	}
	
	@Override
	public List<TaskRecord> selectSaveOrderFailTask(TaskRecordDto taskRecord){
		// Takes a TaskRecordDto rather than a TaskRecord as its condition.
		return sst.selectList(DEFAULT_NAMESPACE.concat("selectSaveOrderFailTask"), taskRecord);
	}
}
