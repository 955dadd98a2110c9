/*
 * Request body for sending one internal email: system and business identifiers, sender name,
 * recipient and copy lists, subject and text, all set through plain setters with no checks.
 */
package com.veltezo.ngsp.nws.task.dto.email;

import java.util.List;

/**
 * EDM内部邮件发送参数
 */
public class EdmEmailSendInputDto {

    /**
     * 系统编码
     */
    private String systemCode;

    /**
     * 业务ID
     */
    private String businessId;

    /**
     * 发件人
     */
    private String senderName;

    /**
     * 收件人邮箱
     */
    private List<String> recipientEmails;

    /**
     * 抄送邮箱
     */
    private List<String> ccEmails;

    /**
     * 邮件主题
     */
    private String subject;

    /**
     * 邮件正文
     */
    private String msgText;

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public List<String> getRecipientEmails() {
        return recipientEmails;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * here; null and empty lists are both accepted.
     */
    public void setRecipientEmails(List<String> recipientEmails) {
        this.recipientEmails = recipientEmails;
    }

    public List<String> getCcEmails() {
        return ccEmails;
    }

    /**
     * Handles the reference the same way as recipientEmails; this class allows ccEmails to stay
     * null.
     */
    public void setCcEmails(List<String> ccEmails) {
        this.ccEmails = ccEmails;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMsgText() {
        return msgText;
    }

    /**
     * msgText is kept as given, with no length limit or escaping applied by this class.
     */
    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }
}
