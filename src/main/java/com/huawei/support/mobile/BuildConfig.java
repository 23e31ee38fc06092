package com.huawei.support.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
