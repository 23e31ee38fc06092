package com.huawei.hedex.mobile.HedExBase.http;

/**
 * 任务状态枚举类
 * 
 * @see BaseHttpTask
 * @see IBaseHttpTaskCallback
 */
public enum HttpTaskFinishState
{
    /**
     * 成功
     */
    SUCCESS,

    /**
     * 错误
     */
    ERROR,

    /**
     * 取消
     */
    CANCEL
}
