/*
 * Plain mutable holder for one order email record; every field is nullable and passes through its
 * getter and setter unchanged, with no validation.
 */
package com.veltezo.ngsp.nws.task.domain;

import java.util.Date;

/**
 * 订单邮件信息
 */
public class CommonEmail {

    /**
     * 主键
     */
    private Integer id;

    /**
     * 订单号
     */
    private Integer orderId;

    /**
     * 邮箱地址
     */
    private String emailAddress;

    /**
     * 邮件主题
     */
    private String subject;

    /**
     * 邮件内容
     */
    private String content;

    /**
     * 创建时间
     */
    private Date addTime;

    public Integer getId() {
        return id;
    }

    /**
     * TaskExample's emailUpdate sets only id and subject on a fresh instance before passing it to
     * updateByPrimaryKeySelective.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getAddTime() {
        return addTime;
    }

    /**
     * addTime is not filled in by this class; TaskExample's emailAdd sets it to the current time
     * itself before calling insertSelective.
     */
    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
