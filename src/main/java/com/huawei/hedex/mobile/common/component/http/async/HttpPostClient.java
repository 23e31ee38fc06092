/*
 * Performs a POST request: it opens a connection with the same cookie and header settings as the
 * GET client and, when parameters exist, writes them as a form-urlencoded body. It then reads the
 * response code, syncs any Set-Cookie headers to HttpContext, and returns the headers, the status
 * and, on 200, the open input stream. Unlike the GET client, connection failures become
 * HttpException: a timeout gives 5001, and other URL, protocol or I/O errors give 5000.
 */
package com.huawei.hedex.mobile.common.component.http.async;

import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * implement post a stream to the server 
 */
public class HttpPostClient extends HttpMethodClient {
	
    /**
     * Tag for logger
     */
    private static final String logTag = HttpPostClient.class.getSimpleName();
	
	@Override
	public HttpResponseResultEntity<InputStream> execute() throws HttpException{
		HttpResponseResultEntity<InputStream> result = new  HttpResponseResultEntity<InputStream>();
    	
		URL url;
		
		try {
			url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Output must be enabled before writeBody can call getOutputStream.
			conn.setDoOutput(true); 
			conn.setDoInput(true); 
			conn.setUseCaches(false); 
			conn.setRequestMethod("POST");
			
			String cookie = HttpContext.getHttpContext().getRequestCookie(this.url);
			
			if(!StringUtils.isBlank(cookie)){
			    conn.setRequestProperty("Cookie", cookie);
			}
			
			
			
			conn.setRequestProperty("Charset", "UTF-8");
			
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", HttpContext.getUserAgent());
			conn.setConnectTimeout(HttpContext.HTTP_TIMEOUT);
	        conn.setReadTimeout(HttpContext.HTTP_TIMEOUT);
			// With no parameters, neither a body nor a Content-Type header is sent.
			if( this.params.size() > 0){
				String paramsPath = this.getParamsPath();

				// Content-Length counts UTF-8 bytes, not characters; an encoded value such as
				// "k=%C3%A9" is 8 characters and 8 bytes.
				int dataLength = paramsPath.getBytes("UTF-8").length ;
				
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				
	            conn.setRequestProperty("Content-Length", String.valueOf(dataLength));
	            
	            // The body is written before getResponseCode, because reading the response code
	            // completes the request.
	            this.writeBody(paramsPath,conn);
			}
            
			int code = conn.getResponseCode();
			Map<String, List<String>> headers = conn.getHeaderFields();
			
			if (null != headers && headers.containsKey("Set-Cookie") ) {
				List<String> cookieList = headers.get("Set-Cookie");
				HttpContext.getHttpContext().syncCookie(this.url, cookieList);
			}
			
			// Unlike the GET client, headers are stored but the content length is not, so it stays
			// 0.
			result.setHeaders(headers);
			result.setStatusCode(code);
			if (HttpURLConnection.HTTP_OK == code ) {
				InputStream inputStream = conn.getInputStream();
				result.setBodyResult(inputStream);
			}
		} catch(MalformedURLException e){
			 Debug.e(logTag,e);
             throw new HttpException(HttpException.HTTP_REQUEST_ERROR,"url exception");
		}catch (ProtocolException e) {
             Debug.e(logTag,e);
             throw new HttpException(HttpException.HTTP_REQUEST_ERROR,"protocol exception");
		} catch(SocketTimeoutException e){
			Debug.e(logTag,e);
			throw new HttpException(HttpException.HTTP_REQUEST_TIME_OUT,"time out");
		} catch (IOException e){
            Debug.e(logTag,e);
            throw new HttpException(HttpException.HTTP_REQUEST_ERROR,"protocol exception");
        }

		return result;
    }
	
	/**
	 * Write errors are only logged, so execute goes on to read the response code; flushing inside
	 * the try pushes the buffered text to the stream before the finally block closes anything.
	 */
	private void writeBody(String paramsPath, HttpURLConnection conn) {
	    OutputStream outputStream=null;
	    OutputStreamWriter outputStreamWriter=null;
	    try {	      
            outputStream = conn.getOutputStream();
			outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
			outputStreamWriter.write(paramsPath);
			outputStreamWriter.flush();
		} catch (IOException e) {
			Debug.e(logTag, e);
		}finally {
		    try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
            } catch (IOException e) {
               Debug.e(logTag, e);
            }
		}
	    
	}

}
