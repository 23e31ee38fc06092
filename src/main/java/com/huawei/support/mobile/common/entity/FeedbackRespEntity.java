/*
 * Mutable result record for the feedback dialog, with a getter and a setter for each field.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 反馈对话框的提交结果。
 */
public class FeedbackRespEntity {

    /**
     * 提交结果码："0"~"3"
     */
    private String success;

    /**
     * 反馈内容
     */
    private String content;

    /**
     * 评分
     */
    private int grade;

    /**
     * 是否已解决：1 表示已解决
     */
    private int slove;

    private String status;

    public String getSuccess() {
        return success;
    }

    /**
     * Takes any string; the field comment limits the meaningful codes to "0" through "3".
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * No range check is made, so the grade is stored as given.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSlove() {
        return slove;
    }

    /**
     * Any int is accepted, and only 1 has a stated meaning here: resolved.
     */
    public void setSlove(int slove) {
        this.slove = slove;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
