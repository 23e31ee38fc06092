package com.huawei.hedex.mobile.common.component.network;

/**
 * This interface is used to listen Http requests. Developers should implement
 * this interface if it useful.
 */
public interface HttpRequestListener {
    /**
     * This is called when Http request is started.
     * 
     * @param request
     *            Http request
     */
    void onStart(HttpRequestEntity request);

    /**
     * This is called when Http request is executing.
     * 
     * @param entity
     *            HttpRequestEntity
     * @param countRead
     *            count of data which has been read from server
     * @param buff
     *            data which has been read from server
     */
    void onProgress(HttpRequestEntity entity, int countRead, byte[] buff);

    /**
     * This is called when Http request is finished.
     * 
     * @param result
     *            Http result
     */
    void onFinished(HttpResult result);

    /**
     * This is called when Http request is happened error.
     * 
     * @param statusCode
     *            errorCode
     * @param errMsg
     *            errorMessage
     * @param e
     *            Exception
     */
    void onError(int statusCode, String errMsg, Throwable e);
}
