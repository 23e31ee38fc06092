/*
 * Checked exception carrying an application-defined integer code and a message; the HTTP clients
 * throw it, and HttpAsyncTask copies both values into the result entity. The constants are plain
 * integers kept apart from HTTP status codes; in the shown code, HttpAsyncTask and the clients
 * produce 100, 4001, 5000 and 5001.
 */
package com.huawei.hedex.mobile.common.component.http.async;

public class HttpException extends Exception {
	public static final int HTTP_REQUEST_SUCCESS = 0;
	public static final int NETWORK_ERROR = 100;
	public static final int HTTP_REQUEST_PARAM_INVALID = 4001;		
	public static final int HTTP_REQUEST_USER_NULL = 6000;			
	public static final int HTTP_REQUEST_ERROR = 5000;

	public static final int HTTP_REQUEST_TIME_OUT = 5001;
	
	public static final int HTTP_SSL_HANDSHAKE_EXCEPTION = 5002;

	
	public static final int HTTP_REQUEST_PARAM_EXCESS = 4003;
	
	public static final int HTTP_REQUEST_PARAM_NULL = 4002;
	
	public static final int HTTP_REQUEST_PARAM_ERROR = 4004;
	
	public static final int HTTP_REQUEST_NO_PERMISSION = 6001;
	
	public static final int HTTP_REQUEST_NO_WARROOM_PERMISSION = 6002;
	
	public static final int HTTP_REQUEST_WARROOM_NOT_EXIST = 7000;
	
	public static final int HTTP_REQUEST_CALL_ERROR = 7100;
	
	/**
	 * http status, defined by application
	 */
	private int code;

	private String msg;
	
	public HttpException(int code, String msg){
		this.code = code;
		
		this.msg = msg;
	}

	public int getCode() {
		return this.code;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
