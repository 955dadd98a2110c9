/*
 * CRUD contract for task type definitions keyed by an Integer id: selectAll returns every type,
 * lookup and delete go by key, and insert and update are selective.
 */
package com.veltezo.ngsp.nws.task.dao;

import com.veltezo.ngsp.nws.task.domain.TaskType;

import java.util.List;

public interface ITaskTypeDao {
    List<TaskType> selectAll();

    /**
     * 根据主键查询任务类型
     */
    TaskType selectByPrimaryKey(Integer id);

    /**
     * 有选择地插入任务类型
     */
    long insertSelective(TaskType record);

    /**
     * 根据主键删除任务类型
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 根据主键更新任务类型
     */
    int updateByPrimaryKeySelective(TaskType record);
}
