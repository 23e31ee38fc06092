/*
 * Adapts the base HttpResult to status-code, content and headers accessors. Each getter and setter
 * delegates to the base result code, header or body, and content is stored as UTF-8 bytes.
 */
package com.huawei.support.mobile.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * HTTP 响应结果，基于 com.huawei.hedex.mobile.common.component.network.HttpResult：
 * 状态码对应 resultCode，响应头对应 header，文本内容按 UTF-8 存为 body。
 */
public class HttpResult extends com.huawei.hedex.mobile.common.component.network.HttpResult {
	private static final String TAG = "HttpResult";

	public int getStatusCode() {
		return getResultCode();
	}

	public void setStatusCode(int statusCode) {
		setResultCode(statusCode);
	}

	/**
	 * 响应内容，未设置时为 null
	 */
	public String getContent() {
		// Returns null when no body was set instead of converting a missing body.
		return getBody() == null ? null : getBodyAsString();
	}

	public void setContent(String content) {
		// A null content returns early and leaves any existing body and encoding unchanged rather
		// than clearing them.
		if (content == null) {
			return;
		}
		try {
			// The encoding and the bytes are both set to UTF-8 so they match each other.
			setEncoding("UTF-8");
			setBody(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException");
		}
	}

	public Map<String, List<String>> getHeaders() {
		return getHeader();
	}

	public void setHeaders(Map<String, List<String>> headers) {
		setHeader(headers);
	}
}
