/*
 * Sends blocking HTTP GET and POST requests over HttpURLConnection and reads a 200 response body
 * fully as UTF-8 text. For https URLs, each connection gets this instance's hostname verifier and,
 * for test-environment hosts, an SSL socket factory built on MYX509TrustManager. get also stores
 * the status code in SharedPreUtil and copies the response headers into a BasicHttpResponse that
 * it hands to getCookie before reading the body. Errors are logged and swallowed, so a failed call
 * leaves the result's content unset instead of throwing.
 */
package com.huawei.support.mobile.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.SharedPreUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHttpResponse;

public class HttpClientComponent {
	String userAgent = "";
	/**
	 * Used as both the connect timeout and the read timeout in get and post, in milliseconds (60
	 * seconds).
	 */
	private static final int HTTP_SOCKET_TIMEOUT = 60000;
	private static final int HTTP_CONNECTION_TIMEOUT = 20000;
	private HostnameVerifier hostnameVerifier = new HostnameVerifier() {

		@Override
		public boolean verify(String host, SSLSession session) {

			return verifyImpl(host, session);
		}

		// Trial hosts are accepted; others must present a certificate valid for one of the known hosts
		private boolean verifyImpl(String host, SSLSession session) {
			boolean bool = false;
			// This is a substring match, so any host with "trial" anywhere in its name skips the
			// certificate check.
			if (!host.contains("trial")) {
				HostnameVerifier defaultHv = HttpsURLConnection
						.getDefaultHostnameVerifier();
				// The session is checked against three fixed names rather than the requested host,
				// so the connection passes if its certificate is valid for any one of them.
				boolean oneVerify = defaultHv.verify("login.vendor.example",
						session);
				boolean twoVerify = defaultHv.verify("support-s.vendor.example",
						session);
				boolean threeVerify = defaultHv.verify("uniportal.vendor.example",
						session);
				if (oneVerify || twoVerify || threeVerify) bool = true;
			} else {
				bool = true;
			}

			return bool;
		}
	};

	// Test environment hosts use the custom trust manager
	private void configSSL(URL url, HttpsURLConnection httpsC)
			throws KeyManagementException, NoSuchAlgorithmException {
		String host = url.getHost();
		// The host is matched by substring; any other host keeps the connection's default socket
		// factory and trust checks.
		if (host.contains("trial") || host.contains("weblink01-ts")
				|| host.contains("uniportal-beta.vendor.example")) {
			TrustManager[] tm = { new MYX509TrustManager() };
			SSLContext sslContext = SSLContext.getInstance("SSL");
			// With null key managers, no client certificate is offered.
			sslContext.init(null, tm, new SecureRandom());
			httpsC.setSSLSocketFactory(sslContext.getSocketFactory());
		}
	}

	private HttpClient httpClient;
	private HttpRequestBase httpRequest;

	private static final int BUFFER_SIZE = 1024;
	private static final String TAG = "HttpClientComponent";

	/**
	 * Close failures are logged and not thrown, so the finally blocks still reach every later
	 * close and the disconnect.
	 */
	private void quietClose(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		}
	}

	/**
	 * Each step checks for null, so abort can be called when no request or client has been set.
	 */
	public void abort() {
		if (httpRequest != null) httpRequest.abort();
		if (httpClient != null) httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Empty hook; get calls it with the status and headers before it reads the body, so an
	 * override can pick up Set-Cookie values.
	 */
	public void getCookie(HttpResponse response) {

	}

	/**
	 * HttpGet
	 * 
	 * @param url
	 *            URL
	 * @param headers
	 *            request headers
	 * @param context
	 * @return response content
	 */
	public String get(final String url, HashMap<String, String> headers,
			Context context) {
		Log.i(TAG, "[post] url :" + url);
		Log.i(TAG, "[post] context is null :" + (context == null));
		// Collects the status, headers and content, but get returns only the content.
		HttpResult httpResult = new HttpResult();
		HttpURLConnection con = null;
		InputStream inputStream = null;
		BufferedInputStream buffer = null;
		ByteArrayOutputStream outStream = null;
		try {
			URL requestUrl = new URL(url);// 初始化HTTPConnection
			// The protocol check ignores case; the verifier and the socket factory must be set
			// before getResponseCode opens the connection.
			if ("https".equalsIgnoreCase(requestUrl.getProtocol())) {
				HttpsURLConnection httpsC = (HttpsURLConnection) requestUrl
						.openConnection();
				httpsC.setHostnameVerifier(hostnameVerifier);
				configSSL(requestUrl, httpsC);
				con = httpsC;
			} else {
				con = (HttpURLConnection) requestUrl.openConnection();
			}
			con.setInstanceFollowRedirects(true);
			con.setDoInput(true);
			con.setDoOutput(false);
			con.setUseCaches(false);
			con.setRequestMethod("GET");
			// Sent as an ordinary request header; it has no effect on how the response is decoded
			// below.
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("User-Agent", ConfigManager.getUserAgent());
			con.setConnectTimeout(HTTP_SOCKET_TIMEOUT);
			con.setReadTimeout(HTTP_SOCKET_TIMEOUT);
			// Set request heads
			if (headers != null) {
				Set<Entry<String, String>> entries = headers.entrySet();
				for (Entry<String, String> entry : entries) {
					con.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			String content = null;
			// Sends the request and blocks up to the timeouts; a network failure goes to the
			// IOException catch.
			int responseCode = con.getResponseCode();
			httpResult.setStatusCode(responseCode);
			// Each GET overwrites the stored value, so it always holds the latest status code.
			SharedPreUtil.getInstance().addOrModifyInt("statusCode",
					"statusCode", responseCode);
			Map<String, List<String>> header = con.getHeaderFields();
			httpResult.setHeaders(header);
			// 响应头交给getCookie（子类由此取Set-Cookie）
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, responseCode, con.getResponseMessage());
			// HttpURLConnection reports the status line under a null key, and the null check keeps
			// it out of the copy; a header with two values becomes two separate headers.
			for (Entry<String, List<String>> field : header.entrySet()) {
				for (String value : field.getValue()) {
					if (field.getKey() != null) response.addHeader(field.getKey(), value);
				}
			}
			getCookie(response);
			// Only 200 reads a body; any other code, such as 204 or an unfollowed redirect, gives
			// empty content.
			if (responseCode == HttpStatus.SC_OK) {// 正常响应
				outStream = new ByteArrayOutputStream();
				inputStream = con.getInputStream();
				buffer = new BufferedInputStream(inputStream);
				byte[] data = new byte[BUFFER_SIZE];
				int len = -1;
				// Reads chunks of up to 1024 bytes until read returns -1; for example, a 2500-byte
				// body takes reads of 1024, 1024 and 452 bytes, then a final -1.
				do {
					try {
						len = buffer.read(data);
					} catch (EOFException e) {
						Log.e(TAG, "EOFException");
					}
					if (len == -1) break;
					outStream.write(data, 0, len);
				} while (len != -1);
				// Decoded as UTF-8 whatever charset the server declares.
				content = new String(outStream.toString("UTF-8"));
			} else {
				content = "";
			}
			httpResult.setContent(content);
		} catch (KeyManagementException e) {
			Log.e(TAG, "KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "NoSuchAlgorithmException");
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		} finally {
			quietClose(outStream);
			quietClose(inputStream);
			quietClose(buffer);
			// Called only after the streams are closed, so it releases the connection last.
			if (con != null) con.disconnect();
		}
		// If an exception was caught, setContent never ran and the result's content is whatever
		// HttpResult starts with.
		return httpResult.getContent();
	}

	/**
	 * HttpPost
	 * 
	 * @param url
	 *            URL
	 * @param body
	 *            String
	 * @param headers
	 *            request headers
	 * @param context
	 * @return HttpResult
	 */
	public HttpResult post(final String url, String body,
			HashMap<String, String> headers, Context context) {

		Log.i(TAG, "[post] url :" + url);

		// Unlike get, post neither stores the status code nor calls getCookie.
		HttpResult httpResult = new HttpResult();

		HttpURLConnection con = null;
		OutputStream out = null;
		InputStream inputStream = null;
		BufferedInputStream buffer = null;
		ByteArrayOutputStream outStream = null;

		try {

			URL requestUrl = new URL(url);// 初始化HTTPConnection
			if ("https".equalsIgnoreCase(requestUrl.getProtocol())) {
				HttpsURLConnection httpsC = (HttpsURLConnection) requestUrl
						.openConnection();
				httpsC.setHostnameVerifier(hostnameVerifier);
				configSSL(requestUrl, httpsC);
				con = httpsC;
			} else {
				con = (HttpURLConnection) requestUrl.openConnection();
			}

			con.setInstanceFollowRedirects(true);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");

			con.setRequestProperty("User-Agent", ConfigManager.getUserAgent());

			con.setConnectTimeout(HTTP_SOCKET_TIMEOUT);
			con.setReadTimeout(HTTP_SOCKET_TIMEOUT);
			// Set request heads
			if (headers != null) {
				Set<Entry<String, String>> entries = headers.entrySet();
				for (Entry<String, String> entry : entries) {
					con.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			// Write the request body
			if (!TextUtils.isEmpty(body)) {
				// getOutputStream opens the connection, so every header must be set before this
				// point; TextUtils.isEmpty skips a null or empty body, and the POST is then sent
				// without one.
				out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.flush();
			}

			String content = null;

			int responseCode = con.getResponseCode();
			httpResult.setStatusCode(responseCode);

			Map<String, List<String>> header = con.getHeaderFields();
			httpResult.setHeaders(header);
			// As in get, only a 200 response has its body read; any other status leaves the
			// content empty.
			if (responseCode == HttpStatus.SC_OK) {// 正常响应
				outStream = new ByteArrayOutputStream();
				inputStream = con.getInputStream();
				buffer = new BufferedInputStream(inputStream);
				byte[] data = new byte[BUFFER_SIZE];
				int len = -1;
				do {
					try {
						len = buffer.read(data);
					} catch (EOFException e) {
						Log.e(TAG, "EOFException");
					}
					
					if (len == -1) break;
					outStream.write(data, 0, len);
				} while (len != -1);
				content = new String(outStream.toString("UTF-8"));

			} else {
				content = "";
			}
			httpResult.setContent(content);
		} catch (KeyManagementException e) {
			Log.e(TAG, "KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "NoSuchAlgorithmException");
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		} finally {
			quietClose(out);
			quietClose(outStream);
			quietClose(inputStream);
			quietClose(buffer);
			if (con != null) con.disconnect();
		}

		// Returns the whole result, so callers can read the status code and headers even when the
		// content is empty; after a caught exception, any field set before the failure keeps its
		// value.
		return httpResult;
	}
}
