/*
 * Declares start, finish and argument-free error callbacks for a request.
 */
package com.huawei.hedex.mobile.common.component.network;

public interface HttpsListener {

    void onStart(HttpRequestEntity entity);

    void onFinish(HttpResult result);

    void onError();
}
