/*
 * Data access contract for CommonEmail records: full or selective insert, the list of emails for
 * an order ID, full or selective update by primary key, and deletion by key.
 */
package com.veltezo.ngsp.nws.task.dao;

import com.veltezo.ngsp.nws.task.domain.CommonEmail;

import java.util.List;

public interface ICommonEmailDao {
    /**
     * 根据主键删除
     */
    Integer deleteByPrimaryKey(Integer id);

    Integer insert(CommonEmail record);

    /**
     * 插入
     */
    Integer insertSelective(CommonEmail commonEmail);

    List<CommonEmail> selectByOrderId(Integer orderId);

    /**
     * 更新
     */
    Integer updateByPrimaryKeySelective(CommonEmail commonEmail);

    /**
     * 根据主键更新所有字段
     */
    Integer updateByPrimaryKey(CommonEmail commonEmail);
}
