/*
 * Base for the GET and POST clients: it holds the target URL and a map of string parameters, which
 * subclasses turn into a form-encoded string with getParamsPath before sending the request in
 * execute. setUrl and addParams are expected to run before execute.
 */
package com.huawei.hedex.mobile.common.component.http.async;

import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpMethodClient {
	protected String url;
	/**
	 * A HashMap, so pairs in the built string follow hash order rather than insertion order.
	 */
	protected Map<String, String> params = new HashMap<String, String>();

	protected String requestCookie;

	public void addParam(String key, String value) {
		this.params.put(key, value);
	}

	/**
	 * Values are turned into strings by concatenation and null becomes an empty string; for
	 * example, 5 becomes "5". A repeated key overwrites the earlier value.
	 */
	public void addParams(Map<String, Object> params) {
		if (null == params || params.isEmpty()) {
			return;
		}

		for (String key : params.keySet()) {
			if (params.get(key) == null) {
				this.params.put(key, "");
			} else {
				this.params.put(key, params.get(key) + "");
			}

		}
	}

	abstract public HttpResponseResultEntity<InputStream> execute() throws HttpException;

	/**
	 * Builds "k1=v1&k2=v2" with values URL-encoded as UTF-8 and keys left as they are; blank
	 * values are written unchanged. The trailing "&" is then removed, which throws
	 * StringIndexOutOfBoundsException on an empty map, so both subclasses call this only when
	 * params is non-empty.
	 */
	protected String getParamsPath() throws HttpException {
		StringBuffer sb = new StringBuffer();

		for (String key : params.keySet()) {
			sb.append(key).append("=");
			String value = params.get(key);
			if( StringUtils.isNoBlank(value)){
			    try{
			    	value = URLEncoder.encode(value,"UTF-8");
			    }catch(UnsupportedEncodingException e){
			    	throw new HttpException(HttpException.HTTP_REQUEST_ERROR,"http io exception");
			    }
			}   		
			sb.append(value).append("&");
		}

		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();

	}
	
	public void setRequestCookie(String sessionId) {
        this.requestCookie = sessionId;
    }

	public void setUrl(String url) {
		this.url = url;
	}

}
