/*
 * Serializable holder for one reply's data (id, source, time, replier id and name, content) plus a
 * feedback id. All are strings that stay null until set, and no parsing or checks happen here.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import java.io.Serializable;

public class PushMessageMsgJsonEntity implements Serializable {

    /**
     * Kept at 1, because Java rejects serialized copies whose serialVersionUID differs from the
     * class's.
     */
    private static final long serialVersionUID = 1L;


    private String replyId;

    private String replysource;

    private String replytime;

    private String replyuid;

    private String replyuser;

    private String replycontent;

    private String feedbackId;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public String getReplysource() {
        return replysource;
    }

    public void setReplysource(String replysource) {
        this.replysource = replysource;
    }

    /**
     * replytime is held as text with no date conversion, so its format is whatever the setter
     * received.
     */
    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getReplyuid() {
        return replyuid;
    }

    public void setReplyuid(String replyuid) {
        this.replyuid = replyuid;
    }

    public String getReplyuser() {
        return replyuser;
    }

    public void setReplyuser(String replyuser) {
        this.replyuser = replyuser;
    }
}
