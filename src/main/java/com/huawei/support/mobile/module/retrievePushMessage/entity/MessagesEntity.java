/*
 * Inherits every field of the newer push message entity and adds one long, so older messages can
 * be compared by push time to pick the latest.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

/**
 * 旧版本社区（检索）推送消息实体：与新版消息体同样的字段（sender、askTitle、type等），
 * 另有推送时间time（毫秒时间戳，用于取最新一条消息）
 */
public class MessagesEntity extends PushMessageNotiMessageJsonEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 推送时间（毫秒），未设置时为0
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
