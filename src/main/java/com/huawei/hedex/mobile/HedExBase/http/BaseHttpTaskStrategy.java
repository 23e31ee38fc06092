package com.huawei.hedex.mobile.HedExBase.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * 请求策略基类，由外接实现该抽象类方法，
 * <p>由其他模块调用<br>
 * 注：请求策略由 {@link BaseHttpTask} 任务调用<br>
 *
 */
public abstract class BaseHttpTaskStrategy
{
   /**
    * <p>请求策略抽象方法,由外接实现{@link javax.net.ssl.HttpsURLConnection}相关信息如：指定秘钥，证书等</p>
    * @param request 请求包
    * @param urlConnection https请求对象
    *
    * @throws java.security.NoSuchAlgorithmException 无此算法算法时引发的异常
    * @throws java.security.KeyManagementException 报文密钥管理异常
    * @throws java.net.ProtocolException  协议异常
    */
	abstract void onStrategy(HttpRequest request,
			HttpURLConnection urlConnection) throws ProtocolException,
			KeyManagementException, NoSuchAlgorithmException;
}
