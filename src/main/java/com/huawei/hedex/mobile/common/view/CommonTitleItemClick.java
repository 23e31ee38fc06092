/*
 * Callback reporting a click on a button identified by its index.
 */
package com.huawei.hedex.mobile.common.view;

/**
 *  Listener interface.
 *
 */
public interface CommonTitleItemClick {
    void click(int btnIndex);
}
