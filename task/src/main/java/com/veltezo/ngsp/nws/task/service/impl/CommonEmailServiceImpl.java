/*
 * Spring service bean named taskCommonEmailService that passes each CommonEmail call straight to
 * the taskCommonEmailDao bean. It adds no validation, mapping or error handling of its own, so
 * arguments, row counts and lists go through unchanged in both directions.
 */
package com.veltezo.ngsp.nws.task.service.impl;

import com.veltezo.ngsp.nws.task.dao.ICommonEmailDao;
import com.veltezo.ngsp.nws.task.domain.CommonEmail;
import com.veltezo.ngsp.nws.task.service.ICommonEmailService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("taskCommonEmailService")
public class CommonEmailServiceImpl implements ICommonEmailService {

    /**
     * Injected by bean name rather than by type, so the context must define a bean called exactly
     * taskCommonEmailDao.
     */
    @Resource(name = "taskCommonEmailDao")
    private ICommonEmailDao commonEmailDao;

    @Override
    public Integer deleteByPrimaryKey(Integer id) {
        return commonEmailDao.deleteByPrimaryKey(id);
    }

    @Override
    public Integer insert(CommonEmail record) {
        return commonEmailDao.insert(record);
    }

    @Override
    public Integer insertSelective(CommonEmail record) {
        return commonEmailDao.insertSelective(record);
    }

    @Override
    public List<CommonEmail> selectByOrderId(Integer orderId) {
        return commonEmailDao.selectByOrderId(orderId);
    }

    @Override
    public Integer updateByPrimaryKeySelective(CommonEmail record) {
        return commonEmailDao.updateByPrimaryKeySelective(record);
    }

    @Override
    public Integer updateByPrimaryKey(CommonEmail record) {
        return commonEmailDao.updateByPrimaryKey(record);
    }
}
