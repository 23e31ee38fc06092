/*
 * Runs one HTTP request off the UI thread and hands the outcome to a callback on the UI thread.
 * doInBackground checks the argument and network connectivity, picks a POST or GET client from the
 * request type, executes it, and on a 200 response passes the body stream through the converter.
 * Failures it catches become a status code and message on the returned entity instead of being
 * thrown. onPostExecute then chooses onSuccess or onFail from the status code, the entity's error
 * code and the responseOk flag set during the background step, and cancellation reaches the same
 * failure path through onCancelled.
 */
package com.huawei.hedex.mobile.common.component.http.async;

import android.os.AsyncTask;

import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.component.http.HttpResponseCallback;
import com.huawei.hedex.mobile.common.component.http.converter.ResponseConverter;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The class for get the data from the server using {@link AsyncTask} 
 */
public class HttpAsyncTask<Result> extends AsyncTask<HttpRequestEntity, Integer, HttpResponseResultEntity<Result>> {
    /**
     * log tag
     */
    private static final String logTag = HttpAsyncTask.class.getSimpleName();

    private HttpResponseCallback<Result> callback;

    private ResponseConverter<InputStream, HttpResponseResultEntity<Result>> converter;

    /**
     * Written in doInBackground and read in onPostExecute; it ends true only when the server
     * answered 200 and the converter produced a non-null body.
     */
    private boolean responseOk;

    public HttpAsyncTask(
            ResponseConverter<InputStream, HttpResponseResultEntity<Result>> converter, HttpResponseCallback<Result> callback) {
        this.callback = callback;

        this.converter = converter;
    }

    @Override
    protected HttpResponseResultEntity<Result> doInBackground(HttpRequestEntity... params) {
        HttpResponseResultEntity<Result> result = new HttpResponseResultEntity<Result>();

        // Only params[0] is used; a null or empty array returns status HTTP_REQUEST_PARAM_INVALID
        // (4001) with no message.
        if (null == params || params.length < 1) {
            result.setStatusCode(HttpException.HTTP_REQUEST_PARAM_INVALID);
            return result;
        }
			
			// Connectivity is checked before any client is built, so an offline device gets
			// NETWORK_ERROR (100) without a connection being opened.
			if (!DeviceUtil.isNetworkConnected(HttpContext.getHttpContext().getAppContext())){
				result.setStatusCode(HttpException.NETWORK_ERROR);
				result.setMsg("connect network error");
				Debug.d(logTag, result.getMsg());
				return result;
			}
						
        try {
            HttpRequestEntity request = params[0];
            HttpMethodClient httpMethod = null;

            // Any request type other than POST falls back to the GET client.
            if (request.getRequestType() == HttpRequestEntity.RequestType.POST) {
                httpMethod = new HttpPostClient();
            } else {
                httpMethod = new HttpGetClient();
            }

            httpMethod.setUrl(request.getRequestUrl());

            httpMethod.addParams(request.getRequstParams());

            HttpResponseResultEntity<InputStream> response = httpMethod.execute();

            int code = response.getStatusCode();
            long contentLength = response.getContentLength();

            if (HttpURLConnection.HTTP_OK == code) {
                this.responseOk = true;
                InputStream inputStream = response.getBodyResult();
                
                // The content length reported by the client is set on the converter before convert
                // runs; the POST client never sets it, so for POST the converter receives 0.
                this.converter.setContentLength(contentLength);
                HttpResponseResultEntity<Result> convertResult = this.converter.convert(inputStream);
                convertResult.setStatusCode(code);
                // A null converted body counts as failure: responseOk is reset and the original
                // empty entity with 5000 and "response error" is returned instead of the
                // converter's result.
                if (null == convertResult.getBodyResult()) {
                	this.responseOk = false;
                    result.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
                	result.setMsg("response error");
                } else {
                    result = convertResult;
                }
            } else {
                // The real HTTP code is replaced by HTTP_REQUEST_ERROR (5000); for example, a GET
                // that failed with an I/O error comes back with status 0 and also ends here as
                // 5000.
                result.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
            	result.setMsg("response error");
            }
        } catch (IllegalStateException illegalException) {
            result.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
            result.setMsg("Illegal state exception");
            Debug.e(logTag, illegalException);
        } catch (HttpException e) {
            // The client's own code and message are kept, so a POST timeout arrives as 5001 with
            // "time out".
            result.setStatusCode(e.getCode());
            result.setMsg(e.getMsg());
            Debug.e(logTag, e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(HttpResponseResultEntity<Result> result) {
        // A cancelled task always fails with 5000 and "cancel request", whatever the result holds.
        if (this.isCancelled()) {
        	String errorCode="";
            this.callback.onFail(HttpException.HTTP_REQUEST_ERROR, errorCode, "cancel request");
        } else if (null == result) {
            this.callback.onFail(HttpException.HTTP_REQUEST_ERROR, "", "result empty");
        } else {
            String errorCode = result.getErrorCode();
            boolean isErrorCodeOk = false;
            // A blank or "0" error code counts as success; "0" passes, while "1" sends the result
            // to onFail.
            if (StringUtils.isBlank(errorCode) || "0".equals(errorCode)) {
                isErrorCodeOk = true;
            }
			
            // onSuccess needs all three checks: HTTP 200, an accepted error code and a non-null
            // converted body; otherwise onFail gets the status, error code and message.
            if (HttpURLConnection.HTTP_OK == result.getStatusCode() && isErrorCodeOk && this.responseOk) {
                this.callback.onSuccess(result.getBodyResult());
            } else {
                this.callback.onFail(result.getStatusCode(), result.getErrorCode(), result.getMsg());
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Runs instead of onPostExecute after cancellation and forwards null so the cancel branch
     * there produces the failure callback.
     */
    @Override
    protected void onCancelled() {
        onPostExecute(null);
    }

}
