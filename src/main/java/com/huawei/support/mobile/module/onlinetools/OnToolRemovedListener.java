/*
 * Callback that hands back a tool just taken out of a list.
 */
package com.huawei.support.mobile.module.onlinetools;

import com.huawei.support.mobile.common.entity.OnlineToolEntity;

public interface OnToolRemovedListener
{
    void onToolRemoved(OnlineToolEntity tool);
}
