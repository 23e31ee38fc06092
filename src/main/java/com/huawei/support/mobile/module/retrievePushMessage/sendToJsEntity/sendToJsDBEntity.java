/*
 * Declares no members of its own: a separate type over PushMessageEntity, with a fixed
 * serialVersionUID.
 */
package com.huawei.support.mobile.module.retrievePushMessage.sendToJsEntity;

import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageEntity;

/**
 * 从数据库读出、发送给js的推送消息（json、date、lang、pushid、status、userid），字段沿用PushMessageEntity
 */
public class sendToJsDBEntity extends PushMessageEntity {

    private static final long serialVersionUID = 1L;

}
