/*
 * Callback fired when a share-app icon in a grid is tapped.
 */
package com.huawei.support.mobile.module.share.tools;

public interface OnShareAppItemClick {
    void onShareAppIconItemClick(ShareItem item);
}
