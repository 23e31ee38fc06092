/*
 * Wraps one HTTP call. The constructor turns the parameters into strings, builds an HttpRequest (a
 * generated parameter string for GET, a body map otherwise) and can attach stored WebView cookies.
 * startWork submits a BaseHttpTask to the shared thread pool, and the task reports back through
 * HttpCallbackProxy. onSendData writes the POST body, a finished response goes to handleResponse,
 * which saves Set-Cookie values into CookieManager, and errors or cancellation reach the abstract
 * onFailure and onCancel. Each instance runs its task at most once, so the strategy must be set
 * before startWork to take effect.
 */
package com.huawei.hedex.mobile.HedExBase.model;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.hedex.mobile.HedExBase.http.BaseHttpTask;
import com.huawei.hedex.mobile.HedExBase.http.BaseHttpTaskStrategy;
import com.huawei.hedex.mobile.HedExBase.http.HttpRequest;
import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.http.HttpToolsHelper;
import com.huawei.hedex.mobile.HedExBase.http.IBaseHttpTaskCallback;
import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProtocolNormalRequest
{
  private HttpRequest httpRequest;
  /**
   * This holds a string copy of the caller's parameters and stays null when the constructor
   * receives null params.
   */
  private HashMap<String, String> params;
  /**
   * Both cookie flags are overwritten in init; the shorter constructors pass true for each.
   */
  private boolean sendCookie = true;
  private boolean receiveCookie = true;

  private BaseHttpTaskStrategy strategy = null;
  /**
   * Created by executeTask and never cleared, which is what limits a request to a single run.
   */
  private BaseHttpTask task;
  private String method;
  private String url;

  /**
   * Each shorter constructor delegates with defaults: a null strategy and true for both cookie
   * flags.
   */
  public ProtocolNormalRequest(String url, String method, HashMap<String, Object> params)
  {
    this(url, method, params, null);
  }

  public ProtocolNormalRequest(String url, String method, HashMap<String, Object> params, BaseHttpTaskStrategy strategy)
  {
    this(url, method, params, strategy, null);
  }

  public ProtocolNormalRequest(String url, String method, HashMap<String, Object> params, BaseHttpTaskStrategy strategy, HashMap<String, Object> header)
  {
    this(url, method, params, header, strategy, true);
  }

  public ProtocolNormalRequest(String url, String method, HashMap<String, Object> params, HashMap<String, Object> header, BaseHttpTaskStrategy strategy, boolean isSendCookie)
  {
    this(url, method, params, header, strategy, isSendCookie, true);
  }

  public ProtocolNormalRequest(String url, String method, HashMap<String, Object> params, HashMap<String, Object> header, BaseHttpTaskStrategy strategy, boolean isSendCookie, boolean isReceiveCookie)
  {
    init(url, method, params, header, strategy, isSendCookie, isReceiveCookie);
  }

  public void cancel() {
    cancelTask();
  }

  protected void copyParameter(HashMap<String, Object> param) {
    storeParameters(param);
  }

  private BaseHttpTaskStrategy peekStrategy() {
    return this.strategy;
  }

  public BaseHttpTaskStrategy getStrategy() {
    return peekStrategy();
  }

  private HttpRequest peekHttpRequest()
  {
    return this.httpRequest;
  }

  public HttpRequest getHttpRequest() {
    return peekHttpRequest();
  }

  private HashMap<String, String> peekParam() {
    return this.params;
  }

  public HashMap<String, String> getParam() {
    return peekParam();
  }

  public abstract void onFailure(Exception exception);

  public abstract void onCancel();

  /**
   * The HTTP task calls this through the proxy with the connection's output stream. Only POST gets
   * a body here: the UTF-8 bytes of the string that generateParams builds from the request params.
   * A GET writes nothing, since its params went into the request at construction.
   */
  public void onSendData(OutputStream outputStream)
    throws IOException
  {
    HttpRequest httpRequest = getHttpRequest();
    if (StringUtils.equalsIgnoreCase("POST", httpRequest.getMethod()))
    {
      outputStream.write(HttpToolsHelper.generateParams(httpRequest.getRequestParam()).getBytes("UTF-8"));

      outputStream.flush();
    }
  }

  public void setStrategy(BaseHttpTaskStrategy strategy) {
    assignStrategy(strategy);
  }

  public void startWork() {
    executeTask();
  }

  private void assignStrategy(BaseHttpTaskStrategy strategy) {
    this.strategy = strategy;
  }

  /**
   * The order matters. Params must be copied before the HttpRequest is built from them, and the
   * request must exist before syncSendCookie reads its URL and header map.
   */
  private void init(String url, String method, HashMap<String, Object> param, HashMap<String, Object> header, BaseHttpTaskStrategy strategy, boolean isSendCookie, boolean isReceiveCookie) {
    this.url = url;
    this.method = method;
    copyParameter(param);
    this.sendCookie = isSendCookie;
    this.receiveCookie = isReceiveCookie;
    this.strategy = strategy;

    // For GET, the params become a string from generateParams, passed as the third HttpRequest
    // argument with no body map. Any other method, such as POST, gets an empty string plus the
    // params map, which onSendData writes later.
    if (StringUtils.equalsIgnoreCase(method, "GET")) {
      String requestURL = HttpToolsHelper.generateParams(this.params);
      this.httpRequest = new HttpRequest(url, method, requestURL, null);
    } else {
      this.httpRequest = new HttpRequest(url, method, "", this.params);
    }

    if (this.sendCookie)
      syncSendCookie();
  }

  /**
   * The task is submitted only when none exists yet, so repeated startWork calls are ignored. The
   * proxy, not this object, is handed to the task as its callback.
   */
  private void executeTask()
  {
    if (this.task == null) {
      this.task = new BaseHttpTask(getHttpRequest(), new HttpCallbackProxy(this), this.strategy);
      BaseThreadPoolManager.getThreadPoolExecutor().execute(this.task);
    }
  }

  /**
   * The proxy calls this on finish. The base version only stores received cookies, so an override
   * that skips super loses cookie storage.
   */
  public void handleResponse(HttpResponse response)
  {
    handleReceiveCookie(response);
  }

  /**
   * CookieManager returns null when nothing is stored for the URL, and the caller's isEmpty check
   * covers that case; an empty URL returns "" without querying.
   */
  private String getCookieForUrl(String url) {
    return TextUtils.isEmpty(url) ? "" : CookieManager.getInstance().getCookie(url);
  }

  protected void syncSendCookie()
  {
    attachCookieHeader();
  }

  private void attachCookieHeader() {
    String cookie = getCookieForUrl(this.httpRequest.getUrl());
    // A header is added only for a non-empty cookie string, as one Cookie header carrying what
    // CookieManager returned for that URL.
    if (!TextUtils.isEmpty(cookie))
      this.httpRequest.getRequestHeader().put("Cookie", cookie);
  }

  private void handleReceiveCookie(HttpResponse response)
  {
    // The cookies are stored under the URL that the response reports.
    if (getIsReceiveCookie()) {
      String url = response.getRequestUrl();
      Map<String, List<String>> map = response.getResponseHeader();

      syncReceiveCookie(url, map);
    }
  }

  /**
   * Each Set-Cookie value is stored against the URL, except values starting with hwsso_uniportal,
   * which are skipped. A null header map, an absent key, or a null or empty list leaves the cookie
   * store untouched.
   */
  private void storeCookies(String url, Map<String, List<String>> keyValueListMap) {
    if (keyValueListMap != null)
    {
      if (keyValueListMap.containsKey("Set-Cookie")) {
        List<String> valueList = keyValueListMap.get("Set-Cookie");
    
        if ((valueList != null) && (!valueList.isEmpty())) {
          CookieManager cookieManager = CookieManager.getInstance();
          CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
          // startSync, sync and stopSync bracket the writes so that the older CookieSyncManager
          // API persists them.
          cookieSyncManager.startSync();

          for (String cookie : valueList) {
            if (!cookie.startsWith("hwsso_uniportal"))
            {
              cookieManager.setCookie(url, cookie);
            }
          }

          cookieSyncManager.sync();
          cookieSyncManager.stopSync();
        }
      }
    }
  }

  protected void syncReceiveCookie(String url, Map<String, List<String>> keyValueListMap)
  {
    storeCookies(url, keyValueListMap);
  }

  /**
   * Null values are dropped and the rest are converted with String.valueOf; for example, {id=5,
   * tag=null} becomes {id="5"}. A null map leaves params unchanged, which is null on first
   * construction.
   */
  private void storeParameters(HashMap<String, Object> param) {
    if (param != null) {
      this.params = new HashMap<>(param.size());

      for (String pName : param.keySet()) {
        Object pValue = param.get(pName);
        if (pValue != null)
          this.params.put(pName, String.valueOf(pValue));
      }
    }
  }

  protected void setIsSendCookie(boolean isSendCookie)
  {
    setSendCookieFlag(isSendCookie);
  }

  protected boolean getIsSendCookie() {
    return getSendCookieFlag();
  }

  private void setSendCookieFlag(boolean isSendCookie) {
    this.sendCookie = isSendCookie;
  }

  private boolean getSendCookieFlag() {
    return this.sendCookie;
  }

  protected void setIsReceiveCookie(boolean isReceiveCookie) {
    setReceiveCookieFlag(isReceiveCookie);
  }

  protected boolean getIsReceiveCookie() {
    return getReceiveCookieFlag();
  }

  private void setReceiveCookieFlag(boolean isReceiveCookie) {
    this.receiveCookie = isReceiveCookie;
  }

  private boolean getReceiveCookieFlag() {
    return this.receiveCookie;
  }

  /**
   * This does nothing before startWork, since no task exists yet.
   */
  private void cancelTask() {
    if (this.task != null)
      this.task.cancel();
  }

  /**
   * A static nested class that holds its owner explicitly and forwards task callbacks to it; each
   * forward is skipped when owner is null.
   */
  private static class HttpCallbackProxy
    implements IBaseHttpTaskCallback
  {
    ProtocolNormalRequest owner;

    public HttpCallbackProxy(ProtocolNormalRequest owner)
    {
      this.owner = owner;
    }

    private void notifyCancel() {
      if (this.owner != null)
        this.owner.onCancel();
    }

    private void notifyError(Exception exception)
    {
      if (this.owner != null)
        this.owner.onFailure(exception);
    }

    private void notifyFinish(HttpResponse response)
    {
      if (this.owner != null)
        this.owner.handleResponse(response);
    }

    private void notifySendData(OutputStream outputStream) throws IOException {
      if (this.owner != null)
        this.owner.onSendData(outputStream);
    }

    public void onCancel()
    {
      notifyCancel();
    }

    public void onError(Exception exception)
    {
      notifyError(exception);
    }

    public void onFinish(HttpResponse response)
    {
      notifyFinish(response);
    }

    /**
     * Progress reports are ignored for ordinary requests.
     */
    public void onProgress(int totalSize, int currentSize, byte[] data)
    {
    }

    public void onSendData(OutputStream outputStream)
      throws IOException
    {
      notifySendData(outputStream);
    }

    /**
     * Always lets the task start, whatever the priority.
     */
    public boolean onCanStart(int priority)
    {
      return true;
    }

    public void onStart()
    {
    }
  }
}
