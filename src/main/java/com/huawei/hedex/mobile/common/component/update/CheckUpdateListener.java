package com.huawei.hedex.mobile.common.component.update;

import com.huawei.hedex.mobile.common.component.network.HttpRequestEntity;

public interface CheckUpdateListener
{
    /**
     * 弹通知栏显示升级提示框
     */
    void onDialogShow();

    /**
     * 检测完成时触发事件 检测执行结果 result success：成功， failed：失败
     * 
     * @param result
     */
    void onFinished(boolean result);

    /**
     * 跳转至外部网页 url 跳转链接
     * 
     * @param url
     */
    void onOpenWeb(String url);

    /**
     * 检测开始时触发HTTP事件
     * 
     * @param entity
     */
    void onStart(HttpRequestEntity entity);

    /**
     * 开始执行下载请求前
     * 
     * @param apkDownLoadEnity
     */
    void onStartDownloadFile(DownloadEntity apkDownLoadEnity);
}
