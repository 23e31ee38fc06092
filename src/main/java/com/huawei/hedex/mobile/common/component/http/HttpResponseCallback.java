/*
 * Receives an asynchronous request's outcome: a result, or an error id, message and request id.
 */
package com.huawei.hedex.mobile.common.component.http;

public interface HttpResponseCallback<Result>
{

    
    void onSuccess(Result result);

    
    void onFail(int errorId, String message, String requestId);

}
