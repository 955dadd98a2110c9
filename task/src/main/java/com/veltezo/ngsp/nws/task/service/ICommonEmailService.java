/*
 * Declares persistence operations on CommonEmail records keyed by an integer id, plus a lookup
 * that returns the list of records for one order id.
 */
package com.veltezo.ngsp.nws.task.service;

import com.veltezo.ngsp.nws.task.domain.CommonEmail;

import java.util.List;

public interface ICommonEmailService {
    Integer deleteByPrimaryKey(Integer id);

    Integer insert(CommonEmail record);

    Integer insertSelective(CommonEmail record);

    List<CommonEmail> selectByOrderId(Integer orderId);

    Integer updateByPrimaryKeySelective(CommonEmail record);

    Integer updateByPrimaryKey(CommonEmail record);
}
