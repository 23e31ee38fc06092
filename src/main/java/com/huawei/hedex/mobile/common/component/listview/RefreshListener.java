/*
 * Callbacks ListViewExt invokes when a header or footer refresh starts.
 */
package com.huawei.hedex.mobile.common.component.listview;

public interface RefreshListener {
    public void refreshFooter();
    public void refreshHeader();
}
