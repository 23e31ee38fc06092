package com.huawei.hedexmobile.ar.util;

import com.huawei.hedexmobile.ar.remote.RemoteService;

/**
 * AR页面初始化信息：页面以 "initInfo:" 发起 prompt 时返回给页面。
 * 内容取自主程序的 webCommonInfo（填充 window.hedexNative 的设备信息、应用配置和登录用户信息的脚本）。
 */
public final class ArInitInfo {

    private ArInitInfo() {
    }

    /**
     * 获取初始化信息，回复中没有 webCommonInfo 时为 ""
     */
    public static String getInitInfo() {
        return RemoteService.getWebCommonInfo();
    }
}
