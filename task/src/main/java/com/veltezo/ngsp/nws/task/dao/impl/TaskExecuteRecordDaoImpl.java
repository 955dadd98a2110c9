/*
 * Wraps MyBatis statements for task execution records. Single-record inserts and lookups use
 * namespaced statements. Copying records to a history table, deleting them by id list and purging
 * old history use bare statement ids. Multi-value arguments are packed into a HashMap whose keys
 * are the parameter names the statements read.
 */
package com.veltezo.ngsp.nws.task.dao.impl;

import com.veltezo.ngsp.nws.task.dao.ITaskExecuteRecordDao;
import com.veltezo.ngsp.nws.task.domain.TaskExecuteRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * 任务执行记录表
 *
 */
@Repository("taskExecuteRecordDao")
public class TaskExecuteRecordDaoImpl implements ITaskExecuteRecordDao {
    /** 默认命名空间 */
    private static final String DEFAULT_NAMESPACE = TaskExecuteRecord.class.getName().concat(".");

    @Resource(name = "configSqlSessionTemplate")
    private SqlSessionTemplate sst;

    /**
     * 通用插入.主键自增.
     *
     */
    @Override
    public long insertSelective(TaskExecuteRecord taskRecord) {
        // The id is read back from the record after the insert, so the statement must write the
        // generated key into it; the affected-row count is ignored.
        sst.insert(DEFAULT_NAMESPACE.concat("insertSelective"), taskRecord);
        return taskRecord.getId();
    }

    /**
     * 根据主键查询任务执行记录
     *
     */
    @Override
    public TaskExecuteRecord selectByPrimaryKey(Long id) {
        List<TaskExecuteRecord> list = sst.selectList(DEFAULT_NAMESPACE.concat("selectByPrimaryKey"), id);
        // Taking the first list element yields null on no rows and the first row when several
        // match, with no exception.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /**
     * 通用查询
     *
     */
    @Override
    public List<TaskExecuteRecord> selectBySelective(TaskExecuteRecord condition) {
        return sst.selectList(DEFAULT_NAMESPACE.concat("selectBySelective"), condition);
    }

    /**
     * 批量插入到历史表
     *
     */
    @Override
    public void batchInsertHis(List<Long> taskIds) {
        // This id has no namespace prefix, so MyBatis resolves it by short name, which works only
        // while no other loaded mapper declares the same id.
        sst.insert("batchInsertTaskExecuteRecordHis", taskIds);
    }

    /**
     * 根据id列表，进行删除
     *
     */
    @Override
    public void deleteBatch(List<Long> taskIds) {
        sst.delete("deleteTaskExecuteRecordBatch", taskIds);
    }

    /**
     * 删除历史表的数据，返回删除条数
     *
     */
    @Override
    public int deleteTaskExecuteHis(Date beforeTime, int rowCount) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("beforeTime", beforeTime);
        param.put("rowCount", rowCount);

        return sst.delete("deleteTaskExecuteHis", param);
    }

	@Override
	public TaskExecuteRecord selectByTaskId(Long taskId) {
		// Unlike the list-based lookup above, selectOne throws when more than one row matches.
		return sst.selectOne(DEFAULT_NAMESPACE.concat("selectByTaskId"), taskId);
}

}
