/*
 * Signals a cancelled login on the message bus, with no data beyond its fixed message name.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;

/**
 * 登录取消消息
 */
public class CancelLoginMessage extends NormalMessage {
    public static final String MessageName = "CancelLoginMessage";

    public CancelLoginMessage() {
        super(MessageName);
    }
}
