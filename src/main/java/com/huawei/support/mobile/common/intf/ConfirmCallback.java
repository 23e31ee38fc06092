package com.huawei.support.mobile.common.intf;

public interface ConfirmCallback
{
    /**
     * @param obj object
     */
    void onResult(Object obj);
}
