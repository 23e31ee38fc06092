/*
 * Mutable result container used at two stages: the clients fill it with an InputStream body, and
 * the converter produces one with the converted body that the callback finally receives.
 * statusCode holds either an HTTP code or an HttpException code.
 */
package com.huawei.hedex.mobile.common.component.http.async;

import java.util.List;
import java.util.Map;

public class HttpResponseResultEntity<Result> {
	
	private Result bodyResult;
	
	private Map<String, List<String>> headers;
	
	/**
	 * HttpAsyncTask treats a null, blank or "0" value as success; neither client shown sets it.
	 */
	private String errorCode;
	
	/**
	 * Stays 0 until set, which is the value a GET failed by an I/O error leaves behind.
	 */
	private int statusCode;
	
	/**
	 * Only the GET client sets this; for POST it stays 0.
	 */
	private long contentLength;
	
	private String msg;

	public Result getBodyResult() {
		return this.bodyResult;
	}

	public long getContentLength() {
		return contentLength;
	}
	
	public String getErrorCode(){
    	return this.errorCode;
    }
    
    public Map<String, List<String>> getHeaders(){
    	return this.headers;
    }

	public String getMsg() {
		return this.msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setBodyResult(Result bodyResult) {
		this.bodyResult = bodyResult;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}


}
