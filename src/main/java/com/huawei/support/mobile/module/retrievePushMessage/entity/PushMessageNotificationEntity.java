/*
 * Outer push notification: title and description text plus custom_content, which nests the
 * PushMessageNotificationJsonEntity that in turn holds the message. The accessors only store and
 * return these fields.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

/**
 * 消息推送Entity 节点–withCustomElement -title:标题
 * 
 */
public class PushMessageNotificationEntity  extends Entity implements
        Serializable {

    private static final long serialVersionUID = 1L;

    private String description;// 通告

    /**
     * Null until set, so code walking from custom_content to message to a field must check each
     * level. The accessors keep the underscore spelling.
     */
    private PushMessageNotificationJsonEntity custom_content;// 自定义参照位置

    private String title;// 主题

    public PushMessageNotificationJsonEntity getCustom_content() {
        return custom_content;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setCustom_content(PushMessageNotificationJsonEntity custom_content) {
        this.custom_content = custom_content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
