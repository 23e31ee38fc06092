/*
 * Sends a feedback request through the ProtocolNormalRequest base, using POST unless another
 * method is given, and relays the outcome to a FeedbackCallback. handleResponse decodes the body
 * as UTF-8, takes the JSON between the outer parentheses, and calls onSuccess with that text only
 * when its head object has a non-empty errorcode. Cancel and failure from the base go straight to
 * the callback, and a null callback makes all three paths do nothing beyond the base call.
 */
package com.huawei.support.mobile.feedback;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.JsonHelper;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class FeedbackProtocol extends ProtocolNormalRequest
{
	FeedbackCallback listener;
	
	public FeedbackProtocol(String url, HashMap<String, Object> values, FeedbackCallback callback) {
		this(url, "POST", values, callback);
	}

	public FeedbackProtocol(String url, String method, HashMap<String, Object> values, FeedbackCallback callback) {
		// No strategy given: BaseHttpTask picks it by the URL's protocol (HttpsRequestStrategy for https)
		super(url, method, values);
		this.listener = callback;
	}
	
	@Override
	public void handleResponse(HttpResponse httpResponse) {
		super.handleResponse(httpResponse);
		// If decoding fails, the text stays empty.
		String responseStr = "";
		try {
			responseStr = new String(httpResponse.getBody(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("FeedbackProtocol", "UnsupportedEncodingException");
		}
		if (null != listener) {
			// 响应体被括号包裹，取出括号内的JSON
			String json = responseStr.substring(responseStr.indexOf("(") + 1, responseStr.lastIndexOf(")") < 0 ? responseStr.length() : responseStr.lastIndexOf(")"));
			// Takes the text between the first "(" and the last ")"; with no "(" it starts at
			// index 0.
			JSONObject jsonObj = JsonHelper.getJSONObject(json);            	
			// For example, the body cb({"head":{"errorcode":"0"}}) yields the inner object; its
			// errorcode "0" is non-empty, so onSuccess receives the JSON text. When errorcode
			// comes back empty, no callback method is called for that response.
			JSONObject retMsgObj = JsonHelper.optJSONObject(jsonObj, "head");
			String errorCode = JsonHelper.optString(retMsgObj, "errorcode");
			if ((!TextUtils.isEmpty(errorCode))) {
				listener.onSuccess(json);
			} 
		}
	}
	public interface FeedbackCallback
    {
		abstract void onSuccess(String result);
        
		abstract void onFailure();
 
        abstract void onCancel();
    }

	@Override
	public void onCancel() {
		if (null != listener) {
			listener.onCancel();
		}
	}

	@Override
	public void onFailure(Exception arg0) {
		if (null != listener) {
			listener.onFailure();
		}
	}	
}
