/*
 * Wraps MyBatis for task types: each method runs the namespaced statement named after it through
 * configSqlSessionTemplate and returns the result. The primary-key lookup takes the first row, or
 * null when there is none.
 */
package com.veltezo.ngsp.nws.task.dao.impl;

import com.veltezo.ngsp.nws.task.dao.ITaskTypeDao;
import com.veltezo.ngsp.nws.task.domain.TaskType;

import java.util.List;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * 任务类型
 *
 */
@Repository("taskTypeDao")
public class TaskTypeDaoImpl implements ITaskTypeDao {
    /** 默认命名空间 */
    private static final String DEFAULT_NAMESPACE = TaskType.class.getName().concat(".");

    @Resource(name = "configSqlSessionTemplate")
    private SqlSessionTemplate sst;

    /*
     * (non-Javadoc)
     *
     * @see com.veltezo.ngsp.nws.task.dao.ITaskTypeDao#selectAll()
     */
    @Override
    public List<TaskType> selectAll() {
        // Calls selectList with no parameter, returning every row the statement yields, or an
        // empty list.
        return sst.selectList(DEFAULT_NAMESPACE.concat("selectAll"));
    }

    @Override
    public TaskType selectByPrimaryKey(Integer id) {
        List<TaskType> list = sst.selectList(DEFAULT_NAMESPACE.concat("selectByPrimaryKey"), id);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    @Override
    public long insertSelective(TaskType taskType) {
        sst.insert(DEFAULT_NAMESPACE.concat("insertSelective"), taskType);
        // Reads the id the insert wrote back into taskType and narrows it through intValue before
        // it is widened to long.
        return taskType.getId().intValue();
    }

    @Override
    public int deleteByPrimaryKey(Integer id) {
        // Returns the affected rows, which is 0 when no type had that id.
        return sst.delete(DEFAULT_NAMESPACE.concat("deleteByPrimaryKey"), id);
    }

    @Override
    public int updateByPrimaryKeySelective(TaskType taskType) {
        return sst.update(DEFAULT_NAMESPACE.concat("updateByPrimaryKeySelective"), taskType);
    }
}
