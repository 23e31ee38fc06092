package com.huawei.support.mobile.module.web.jsintf;

/**交互接口定义**/
public interface HttpRequestLisener {
    /**准备运行的时候*/
    public void onStart();
    /**请求完成的时候，参数为获取到的cookie*/
    public void onFinish(String cookie);
    /**发生错误的时候*/
    public void onError();
    /**进度更新的时候*/
    public void onProgress();
}
