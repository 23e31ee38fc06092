/*
 * Data for one subscription; the root is held softly, so registering does not keep it from being
 * reclaimed.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus;

import java.lang.ref.SoftReference;

class SubscriberInfo
{
    public String messageName;
    public String threadMode;
    public MessageBus.MessageListener callback;
    public SoftReference<Object> rootRef;
}
