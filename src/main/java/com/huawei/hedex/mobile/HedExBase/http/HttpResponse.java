package com.huawei.hedex.mobile.HedExBase.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP响应数据内容
 * 
 */
public class HttpResponse {

    private byte[] body;

    private String remoteAddress;

    private HashMap<String, String> requestHeader;

    private String requestMethod;

    private String requestUrl;

    private Map<String, List<String>> responseHeader;

    private int statusCode;

    /**
     * 构造方法
     * 
     * @param conn {@link HttpURLConnection}
     * @throws IOException http连接失败 、中断
     */
    public HttpResponse(HttpURLConnection conn) throws IOException {
        // Reads the URL, headers and status from a connection whose request has already been sent.
        // getResponseCode waits for the reply and throws IOException when none arrives. Body,
        // remote address, request header and request method are not filled here and stay null
        // until their setters are called.
        setRequestUrl(conn.getURL().toString());
        setResponseHeader(conn.getHeaderFields());
        // HttpURLConnection gives -1 when the reply is not valid HTTP.
        setStatusCode(conn.getResponseCode());
    }

    
    /**
     * 设置数据
     * @param body 响应Body
     */
    private void setBodyField(byte[] body) {
        this.body = body;
    }

    /**
     * 获取数据
     * @return body
     */
    private byte[] getBodyField() {
        return body;
    }
    
    /**
     * 设置远程地址
     * @param remoteAddress 远程地址
     */
    private void setRemoteAddressField(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }
   
    /**
     * 获取远程地址
     * @return 远程地址
     */
    private String getRemoteAddressField() {
        return remoteAddress;
    }

    /**
     * 设置请求头
     * @param requestHeader 请求头
     */
    private void setRequestHeaderField(HashMap<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    /**
     * 获取请求头
     * @return 请求头
     */
    private HashMap<String, String> getRequestHeaderField() {
        return requestHeader;
    }

    /**
     * 设置请求Method
     * @param requstMethod 请求Method
     */
    private void setRequestMethodField(String requstMethod) {
        this.requestMethod = requstMethod;
    }

    /**
     * 获取请求Method
     * @return 请求Method
     */
    private String getRequestMethodField() {
        return requestMethod;
    }
    
    
    /**
     * 设置请求URL
     * @param requestUrl 请求URL
     */
    private void setRequestUrlField(String requestUrl) {
        this.requestUrl = requestUrl;
    }
    
    /**
     * 获取请求URL
     * @return 请求URL
     */
    private String getRequestUrlField() {
        return requestUrl;
    }
    
    /**
     * 设置响应头
     * @param headfield 响应头
     */
    private void setResponseHeaderField(Map<String, List<String>> headfield) {
        this.responseHeader = headfield;
    }

    /**
     * 获取响应头
     * @return 响应头
     */
    private Map<String, List<String>> getResponseHeaderField() {
        return responseHeader;
    }

    /**
     * 设置状态码
     * @param codeField 状态码
     */
    private void setStatusCodeField(int codeField) {
        this.statusCode = codeField;
    }
    
    /**
     * 获取状态码
     * @return 状态码
     */
    private int getStatusCodeField() {
        return statusCode;
    }

    /**
     * 获取数据
     * 
     * @return byte[]
     */
	public byte[] getBody() {
        // Set by BaseHttpTask after reading. It holds at most 10 MiB and may be partial when the
        // read failed.
        return getBodyField();
    }

    /**
     *获取远程地址
     *
     * @return String
     */
    public String getRemoteAddress() {
        return getRemoteAddressField();
    }
    
    /**
     * 获取请求头
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getRequestHeader() {
        return getRequestHeaderField();
    }

    /**
     *获取请求方式
     *
     * @return String
     */
    public String getRequestMethod() {
        return getRequestMethodField();
    }
    /**
     * 获取请求的URL
     */
    
    public String getRequestUrl()
    {
        return getRequestUrlField();
    }

    /**
     * 获取响应头<br>
     * 返回数据类型为  Map<String, List<String>>
     * @return Map<String,List<String>>  
     */
    public Map<String, List<String>> getResponseHeader() {
        // The map is as HttpURLConnection gives it. The status line sits under a null key, and a
        // header name may map to several values.
        return getResponseHeaderField();
    }



    /**
     * 返回Http 状态
     * 
     * @return int
     */
    public int getStatusCode() {
        return getStatusCodeField();
    }

    /**
     * 设置响应数据
     * @param body
     */
    public void setBody(byte[] body) {
        setBodyField(body);
    }

    /**
     * 设置远程地址
     * @param remoteAddress 
     */
    public void setRemoteAddress(String remoteAddress) {
        setRemoteAddressField(remoteAddress);
    }

    /**
     * 设置请求Http请求头
     * @param requestHeader
     */

    public void setRequestHeader(HashMap<String, String> requestHeader) {
        setRequestHeaderField(requestHeader);
    }

    /**
     * 设置Http请求方法
     * @param requestMethod 请求方法
     */
    public void setRequestMethod(String requestMethod) {
        setRequestMethodField(requestMethod);
    }
    
    /**
     * 设置请求URL
     * @param requestUrl 请求URL
     */
    public void setRequestUrl(String requestUrl) {
        setRequestUrlField(requestUrl);
    }

    /**
     * 设置Http响应头
     * @param headField 响应请求头
     */
    public void setResponseHeader(Map<String, List<String>> headField)
    {
        setResponseHeaderField(headField);
    }

    /**
     * 设置状态码
     * @param statusCode  状态码
     */
    public void setStatusCode(int statusCode)
    {
        this.setStatusCodeField(statusCode);
    }
}
