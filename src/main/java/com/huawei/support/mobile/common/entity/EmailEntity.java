/*
 * Parsed from the page's JSON, completed with setters, and serialized for the server. Getters
 * exist only for mobile and emailContent; createTime, vt and lang are set but are read back only
 * through serialization.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 发送邮件请求实体：由网页提交的 JSON 解析而来，补充字段后再序列化发给服务器。
 * 只有这里声明的字段会被转发。
 */
public class EmailEntity {

    private String createTime;

    private String mobile;

    private String emailContent;

    /**
     * 来源标识
     */
    private String vt;

    private String lang;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
