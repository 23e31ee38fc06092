package com.huawei.support.mobile.baseactivity;

/**
 * 应用 Activity 基类，沿用 com.huawei.hedex.mobile.common.base.BaseActivity
 * （创建和恢复时登记页面标题）。
 */
public abstract class BaseActivity extends com.huawei.hedex.mobile.common.base.BaseActivity {
}
