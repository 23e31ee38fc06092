package com.huawei.hedex.mobile.HedExBase.Activity;

import android.os.Message;

/**
 * Holding the interface for container Activity to receive message from sub-module business instance. This interface will be implemented by container activity. <br>
 * Please note the interval ref: InnerHandler
 */
public interface InterfaceHandleMessage {
    /**
     * This hook method is for ContainerActivitys to handle messages from sub-module business instance.
     */
    void handleBusinessMessage(Message msg);
}
