/*
 * Performs a GET request by appending the encoded parameters to the URL and opening an
 * HttpURLConnection that carries the stored cookie, charset, keep-alive, user-agent and timeout
 * settings. Set-Cookie headers from the response are written back to the shared HttpContext. On a
 * 200 response the open input stream and content length are returned. URL and I/O errors are only
 * logged, so the caller gets an entity whose status code is still 0 and whose body is null.
 */
package com.huawei.hedex.mobile.common.component.http.async;

import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * implement get a stream from the server 
 */
public class HttpGetClient extends HttpMethodClient {
	
    /**
     * Tag for logger
     */
    private static final String logTag = HttpPostClient.class.getSimpleName();

	@Override
	public HttpResponseResultEntity<InputStream> execute() throws HttpException{
		
		HttpResponseResultEntity<InputStream> result = new  HttpResponseResultEntity<InputStream>();
		
    	InputStream inputStream = null;
		URL url;
		try {
			String urlStr = this.url;

			if (this.params.size() > 0) {
				String paramsPath = getParamsPath();

				if (!urlStr.endsWith("?") && !urlStr.endsWith("&")) {
					if (urlStr.contains("?")) {
						urlStr += "&" + paramsPath;
					} else {
						urlStr += "?" + paramsPath;
					}
				}else {
					urlStr += paramsPath;
				}

			}

			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true); 
			conn.setUseCaches(false);

			// The cookie is looked up by the URL without the appended query, the same key that
			// syncCookie uses below, so both calls refer to the same entry.
			String cookie = HttpContext.getHttpContext().getRequestCookie(this.url);
			
			if(!StringUtils.isBlank(cookie)){
			    conn.setRequestProperty("Cookie", cookie);
			}
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", HttpContext.getUserAgent());
			conn.setConnectTimeout(HttpContext.HTTP_TIMEOUT);
	        conn.setReadTimeout(HttpContext.HTTP_TIMEOUT);
			
			// Reading the response code sends the request; headers and the body stream are read
			// only after it.
			int code = conn.getResponseCode();
			long contentLength = conn.getContentLength();
			
			Map<String, List<String>> headers = conn.getHeaderFields();
			
			if (null != headers && headers.containsKey("Set-Cookie") ) {
				List<String> cookieList = headers.get("Set-Cookie");
				HttpContext.getHttpContext().syncCookie(this.url, cookieList);
			}
			
			result.setStatusCode(code);
			// A body is attached only for 200; the stream is left open for the converter to read.
			if (HttpURLConnection.HTTP_OK == code ) {
				inputStream = conn.getInputStream();
				
				result.setBodyResult(inputStream);
				
				result.setContentLength(contentLength);
			}
		} catch (MalformedURLException e) {
			Debug.e(logTag,e);
		} catch (IOException e) {
			Debug.e(logTag,e);
		}
		

		return result;
	}

}
