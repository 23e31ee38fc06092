/*
 * Callback a guide page uses to report that the user finished the guide.
 */
package com.huawei.support.mobile.module.web.ui;

/**
 * 引导结束回调
 */
public interface GuideListener {
    public void onFinished();
}
