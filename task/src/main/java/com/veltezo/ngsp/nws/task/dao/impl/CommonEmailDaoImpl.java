/*
 * Maps each ICommonEmailDao call onto one MyBatis statement run through the shared
 * configSqlSessionTemplate. The argument is passed straight through as the statement parameter,
 * and MyBatis's result is returned unchanged. Each method depends on a mapper statement whose id
 * is the DEFAULT_NAMESPACE prefix plus the method's own name.
 */
package com.veltezo.ngsp.nws.task.dao.impl;

import com.veltezo.ngsp.nws.task.dao.ICommonEmailDao;
import com.veltezo.ngsp.nws.task.domain.CommonEmail;

import java.util.List;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;

/**
 * 邮件扩展信息数据库操作类
 *
 */
@Repository("taskCommonEmailDao")
public class CommonEmailDaoImpl implements ICommonEmailDao {
    /** 默认的命名空间 */
    private static String DEFAULT_NAMESPACE = CommonEmail.class.getName().concat(".");

    /**
     * Statement ids are the CommonEmail class name plus a dot plus the method's id, e.g.
     * com.veltezo.ngsp.nws.task.domain.CommonEmail.insert, so the mapper namespace must match that
     * class name.
     */
    @Resource(name = "configSqlSessionTemplate")
    private SqlSessionTemplate sst;

    /**
     * 根据邮件主健删除邮件信息
     *
     */
    @Override
    public Integer deleteByPrimaryKey(Integer id) {
        // Returns the affected-row count reported by MyBatis, so 0 means no email row had that id.
        return this.sst.delete(DEFAULT_NAMESPACE.concat("deleteByPrimaryKey"), id);
    }

    /**
     * 新增邮件信息
     *
     */
    @Override
    public Integer insert(CommonEmail record) {
        return this.sst.insert(DEFAULT_NAMESPACE.concat("insert"), record);
    }

    /**
     * 新增邮件信息,值为空的不保存
     *
     */
    @Override
    public Integer insertSelective(CommonEmail record) {
        // The Java side matches insert and only the statement id differs, so the skipping of empty
        // values lives entirely in the mapped statement.
        return this.sst.insert(DEFAULT_NAMESPACE.concat("insertSelective"), record);
    }

    /**
     * 根据订单ID获取邮件信息
     *
     */
    @Override
    public List<CommonEmail> selectByOrderId(Integer orderId) {
        // When no email matches, selectList gives back an empty list rather than null.
        return this.sst.selectList(DEFAULT_NAMESPACE.concat("selectByOrderId"), orderId);
    }

    /**
     * 根据主键对邮件信息进行更新,更新值不为空的参数
     *
     */
    @Override
    public Integer updateByPrimaryKeySelective(CommonEmail record) {
        return this.sst.update(DEFAULT_NAMESPACE.concat("updateByPrimaryKeySelective"), record);
    }

    /**
     * 根据主键对邮件信息进行更新
     *
     */
    @Override
    public Integer updateByPrimaryKey(CommonEmail record) {
        return this.sst.update(DEFAULT_NAMESPACE.concat("updateByPrimaryKey"), record);
    }

}
