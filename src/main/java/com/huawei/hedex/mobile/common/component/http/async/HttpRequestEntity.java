/*
 * Plain holder describing one request (method, URL, parameter map and a KeyStore), from which
 * HttpAsyncTask configures a client.
 */
package com.huawei.hedex.mobile.common.component.http.async;

import java.security.KeyStore;
import java.util.Map;

public class HttpRequestEntity {
	
    public static enum RequestType{
		GET,POST
	}
	
	/**
	 * If setRequestType is never called, the request is sent as POST.
	 */
	private RequestType requestType = RequestType.POST;
	
	private String requestUrl;
	
	/**
	 * Values may be any object; HttpMethodClient.addParams turns them into strings, and null
	 * becomes "".
	 */
	private Map<String, Object> requestParams;
	
	private KeyStore trustStore;
	
	public RequestType getRequestType() {
		return requestType;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public Map<String, Object> getRequstParams() {
		return requestParams;
	}
	public KeyStore getTrustStore() {
		return trustStore;
	}
	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public void setRequstParams(Map<String, Object> requstParams) {
		this.requestParams = requstParams;
	}
	public void setTrustStore(KeyStore trustStore) {
		this.trustStore = trustStore;
	}
	
}
