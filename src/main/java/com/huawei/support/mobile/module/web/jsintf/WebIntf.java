/*
 * Connects a WebView page to native Android features. Page-facing methods answer by serializing an
 * entity to JSON and calling a named JavaScript function through webView.loadUrl; network calls
 * run in HTTPTask subclasses, where the background method sends the request and onPostExecute
 * reports the result to the page or to a Handler. Login is the central flow: postResp posts the
 * credentials, gathers Set-Cookie headers, stores the cookie string in the WebView cookie store,
 * in preferences and in ConfigManager, broadcasts it, counts failures through recordName, and on
 * success saves encrypted credentials and arms the keep-alive alarm. Static fields hold login
 * state that the static keep-alive methods (keepLoginAlive, alarmSwitch, keepCookies) also use.
 * The rest covers settings, opening files and images, mail, product lists and analytics events.
 */
package com.huawei.support.mobile.module.web.jsintf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.reflect.TypeToken;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.JsonHelper;
import com.huawei.hedex.mobile.module.mediaplayer.ui.PlayerActivity;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.bc.AutoLoginReciver;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.entity.AppConfig;
import com.huawei.support.mobile.common.entity.DeviceInfo;
import com.huawei.support.mobile.common.entity.DeviceTakenInfo;
import com.huawei.support.mobile.common.entity.EmailEntity;
import com.huawei.support.mobile.common.entity.HttpsUserInfoUser;
import com.huawei.support.mobile.common.entity.IvPartInfoByte;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.entity.UserInfo;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.AES;
import com.huawei.support.mobile.common.utils.DensityUtil;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.PartManager;
import com.huawei.support.mobile.common.utils.SdcardUtil;
import com.huawei.support.mobile.common.utils.SecurityUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.common.utils.SolveFortify;
import com.huawei.support.mobile.jsupdate.JsUpdateManager;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDatabaseHelper;
import com.huawei.support.mobile.module.pictureviewer.ui.ImageShowContinueActivity;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageDataShow;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageHttpRequest;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageNotification;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageSettings;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.ImageShowActivity;
import com.huawei.support.mobile.module.web.ui.LoginActivity;
import com.huawei.support.mobile.network.HttpClientComponent;
import com.huawei.support.mobile.network.HttpResult;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance belongs to one hosting context. Its instance fields carry a single pending login,
 * and its static fields are shared with the static keep-alive and alarm methods and with every
 * other instance.
 */
public class WebIntf
{
    private static final String TAG = "WebIntf";
    /**
     * Failure count for the user name that recordName last looked at. It is static, so it is
     * shared by every instance, and postResp reports errorCode 500500500 once it reaches 5.
     */
    private static int errorNum = 0;
    /**
     * Dialog kind passed to sendErrorNameDialog. recordName sets it to 1 while the five-failure
     * lockout window is active, and to 0 on the quick fifth failure.
     */
    private static int errorType = 0;
    /**
     * HTTP status of the latest login post. postResp writes it on the background thread, reads it
     * in onPostExecute to decide whether to clear the saved password, then resets it to -1.
     */
    private static int requestResponseCode = -1;
    /**
     * Joined Set-Cookie text from the latest login response. After a successful login it is passed
     * on to UpdateIntf.getCheckUpdate.
     */
    private static String cookeies = "";
    /**
     * "1" while a postHttpsAccuntUpdate request of the asndEmail kind is in flight, so that
     * onPostExecute unwraps the reply and calls HW.AsendEmail.showInfo. It goes back to "0" after
     * each reply.
     */
    private static String statuFlag = "0";
    /**
     * Wall-clock milliseconds of the last login or keep-alive that succeeded. keepLoginAlive
     * forces a new login once more than 20 minutes have passed since this time, even if the cookie
     * still says logged in.
     */
    private static long keepAliveTime = 0;
    /**
     * Delay in milliseconds that alarmSwitch(true) adds to elapsed realtime. keepLoginAlive sets
     * it to 5 minutes after a good check and to 1 minute after an empty reply or an error.
     */
    private static int loginIterval = 5 * 60 * 1000;
    /**
     * True while the current postResp call is an automatic sign-in. It selects
     * HW.NativeJs.postResp2 over postResp as the page callback, and it lets a 200 reply without
     * logFlag=in clear the saved password.
     */
    private boolean AutoLoginTag = false;
    /**
     * Every preference, intent and system service here goes through this context. Some methods
     * cast it to Activity or to HWSupportMobileWebContainer, so those methods require that kind of
     * context.
     */
    private Context context;
    /**
     * Extra event attributes for startDataStatic. The map is reused across calls, and only its
     * clickfrom entry is written, so each call overwrites the previous value.
     */
    private Map<String, String> dataMap;
    /**
     * The login_failed preferences. Keys are lower-cased user names and values are "time|count"
     * records of recent failed logins, which recordName reads and writes.
     */
    private SharedPreferences sp = null;
    /**
     * Client of the most recent login post. postLogoutResp aborts it before it sends its own
     * logout request.
     */
    private HttpClientComponent clientComponents = null;
    /**
     * User id taken from the login cookie. onPostExecute in postResp uses it as the preference
     * file for offline-update data and as the owner for message counts and fetches.
     */
    private String uid = "";
    /**
     * The ";"-separated segment of the login cookie string that contains "uid="; uid is cut from
     * it.
     */
    private String uids = "";
    /**
     * Set to "1" on the background thread when the logout reply has status 200. onPostExecute
     * reads it to notify the main handler and then sets it back to "0".
     */
    private String logOutSuccess = "0";// 是否登出成功输出值
    /**
     * 1 when the cookies of the login reply contain logFlag=in. onPostExecute uses it to run the
     * post-login steps and always resets it to 0 afterwards.
     */
    private int loginInFlag = 0;
    /**
     * Request headers for the login post, copied from the page's header object. Because the map is
     * a field, keys from earlier logins stay in it unless a later call overwrites them.
     */
    HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Plain name and password of the pending login, set by autoLogin or the manual branch of
     * postResp. A successful login hands them to encryptNamePsd and then clears both to "".
     */
    private String encryptName = "";
    private String encryptPsd = "";
    
    /**
     * Created anew in postResp's onPostExecute for each login, then used for the version check and
     * the offline-update check.
     */
    UpdateIntf updatess = null;
    
    /**
     * Opens the login_failed preferences once, so that recordName and postResp share the same
     * failure records.
     */
    public WebIntf(Context context)
    {
        this.context = context;
        sp = context.getSharedPreferences("login_failed", context.MODE_PRIVATE);
        dataMap = new HashMap<String, String>();
    }
    
    /**
     * Builds the form body for an automatic sign-in from the stored, decrypted credentials. They
     * are used only when the user_info newFlag is 1 and decryption returns a record; otherwise the
     * name and password stay empty and the body is "uid=&password=". The values are also copied
     * into encryptName and encryptPsd, so a successful auto login saves them again.
     */
    public String autoLogin(SharedPreferences sp)
        throws UnsupportedEncodingException
    {
        String name = "";
        String psd = "";
        HttpsUserInfoUser httpUserInfo = SecurityUtil.getPartDecryptInfo(context);
        
        if (SharedPreUtil.getInstance().getInt("user_info", "newFlag", 0) == 1 && httpUserInfo != null)
        {
            name = httpUserInfo.getTempName();
            psd = httpUserInfo.getTempAccoundPsd();
        }
        
        // Turns a null password from the stored record into "", because URLEncoder.encode needs a
        // non-null string.
        if (psd == null || "".equals(psd))
        {
            psd = "";
        }
        
        encryptName = name;
        encryptPsd = psd;
        
        // Both values are form-encoded in UTF-8. For example, name "a b" and password "p&1" give
        // "uid=a+b&password=p%261".
        return "uid=" + URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(psd, "UTF-8");
    }
    
    /**
     * Builds the same form body from the page's name and password. The locals shadow the
     * encryptName and encryptPsd fields, so those fields are left untouched. It throws
     * JSONException when either key is missing, and it records newIsAutoSignIn as "false" in the
     * given preferences.
     */
    public String manullyLogin(JSONObject body, SharedPreferences sp)
        throws UnsupportedEncodingException, JSONException
    {
        String encryptPsd;
        String encryptName = body.getString("name");
        encryptPsd = body.getString("password");
        encryptName = URLEncoder.encode(encryptName, "UTF-8");
        encryptPsd = URLEncoder.encode(encryptPsd, "UTF-8");
        String postData = "uid=" + encryptName + "&password=" + encryptPsd;
        
        sp.edit().putString("newIsAutoSignIn", "false").commit();
        
        return postData;
    }
    
    public void getUserInfoResp(WebView webView)
    {
        Log.i(TAG, "[getUserInfoResp]");
        // The JSON is placed inside a single-quoted JavaScript string, so the page receives it as
        // a string argument.
        webView.loadUrl("javascript:HW.SendEmail.getUserInfoResp('" + getUserInfoString(context) + "')");
    }
    
    /**
     * Returns the user's email, phone and name as JSON for the page. The name comes from the
     * decrypted credentials only when newFlag is 1 and the name there is non-empty; otherwise the
     * email and phone are read from the user_info preferences and the name is "". rcode is 0 in
     * both cases.
     */
    public static String getUserInfoString(Context context)
    {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        HttpsUserInfoUser httpUserInfo = SecurityUtil.getPartDecryptInfo(context);
        int newFlag = SharedPreUtil.getInstance().getInt("user_info", "newFlag", 0);
        if (httpUserInfo == null || TextUtils.isEmpty(httpUserInfo.getName()) || 1 != newFlag)
        {
            userInfo.setEmail(sp.getString("email", ""));
            userInfo.setPhone(sp.getString("phone", ""));
            userInfo.setName("");
            userInfo.setRcode(0);
            Log.i(TAG, "[getUserInfoResp] getUserInfoRespweb + 1");
        }
        else
        {
            userInfo.setEmail(httpUserInfo.getEmail());
            userInfo.setPhone(httpUserInfo.getTelephone());
            userInfo.setName(httpUserInfo.getName());
            userInfo.setRcode(0);
            Log.i(TAG, "[getUserInfoResp] getUserInfoRespweb + 0");
        }
        
        // realLoginInFlag is set to "1" by postResp when the login cookie contains logFlag=in, and
        // to "0" by postLogoutResp. Only "1" marks the user as logged in.
        String realLoginInFlag = SharedPreUtil.getInstance().getString("realLoginInFlag", "realLoginInFlag", "");
        if ("1".equals(realLoginInFlag))
        {
            userInfo.setLogin(true);
        }
        else
        {
            userInfo.setLogin(false);
        }
        return JsonParser.object2Json(userInfo);
    }
    
    /**
     * Sends the stored settings to HW.NativeJs.getSettingsResp. Missing keys fall back to language
     * "zh", jumpPage "index" and 0 for the numeric switches.
     */
    public void getSettingsResp(WebView webView)
    {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        RequesDownList requesDownList = new RequesDownList();
        requesDownList.setRcode(0);
        requesDownList.setLocale(sp.getString("language", "zh"));
        requesDownList.setErrorLog(sp.getInt("errorLog", 0));
        requesDownList.setWifi(sp.getInt("wifi", 0));
        requesDownList.setClearCache(sp.getInt("isClearCache", 0));
        requesDownList.setJumpPage(sp.getString("jumpPage", "index"));
        requesDownList.setPageAfterLogin(sp.getInt("pageAfterLogin", 0));
        String json = JsonParser.object2Json(requesDownList);
        // Adds rootPath by cutting the closing brace from the serialized object and appending the
        // field. For example, {"rcode":0} with root "/r" becomes {"rcode":0,"rootPath":"/r"}. This
        // relies on the JSON ending with "}".
        json = json.substring(0, json.length() - 1) + ",\"rootPath\":\"" + WebPaths.getInstance().getRootDir() + "\"}";
        webView.loadUrl("javascript:HW.NativeJs.getSettingsResp('" + json + "')");
    }
    
    /**
     * Erases every key in user_info, including cookie, newFlag and isLogined. postResp calls it
     * after a login fails.
     */
    public void clearUserInfo()
    {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (sp != null)
        {
            sp.edit().clear().commit();
        }
    }
    
    /**
     * Sends one of two requests, chosen by the page's statu field: "asndEmail" sends mail content
     * with attachment and contact fields, and any other value sends account profile fields. All
     * values go in the query string and the POST body is empty. The reply is passed to
     * HW.AsendEmail.showInfo or HW.Upgrade.httpspostReq.
     */
    public void postHttpsAccuntUpdate(final WebView webView, final String json)
    {
        new HTTPTask()
        {
            @Override
            public String doInBackground(String... args)
            {
                String resule = "";
                String url = "";
                String vt = "";
                String version = "";
                String ti = "";
                String userType = "";
                String corporation = "";
                String hwemail = "";
                String education = "";
                String position = "";
                String industry = "";
                String email = "";
                String statu = "";
                String appcontent = "";
                String attachid = "";
                String flag = "";
                String mailFrom = "";
                String name = "";
                String phone = "";
                
                String getCookies = ConfigManager.getLocalCookies();
                String lang = LocaleUtils.getLocaleString(context);
                try
                {
                    // If a key is missing, JSONException stops the parsing. Fields read before it
                    // keep their values, the rest stay "", and the request is still built and
                    // sent.
                    JSONObject jsonObject = new JSONObject(json);
                    statu = jsonObject.getString("statu");
                    
                    if ("asndEmail".equals(statu))
                    {
                        // Written on the background thread and read by onPostExecute. Because it
                        // is static, two overlapping calls share the same flag.
                        statuFlag = "1";
                        // Turns the page's placeholder tokens back into characters: "66aa66"
                        // becomes a double quote and "77aa77" becomes a backslash, before URL
                        // encoding.
                        appcontent = jsonObject.getString("appcontent").replace("66aa66", "\"").replace("77aa77", "\\");
                        attachid = jsonObject.getString("attachid");
                        flag = jsonObject.getString("flag");
                        mailFrom = jsonObject.getString("mailFrom");
                        name = jsonObject.getString("name");
                        phone = jsonObject.getString("phone");
                        vt = "supportMobile";
                        
                        // Only this branch reads the app version. In the other branch version is
                        // still "" when it is encoded, so that request sends an empty version
                        // value.
                        version = UpdateIntfUtils.getCurrVersion(BaseApplication.getAppContext());
                        appcontent = URLEncoder.encode(appcontent, "UTF-8");
                        attachid = URLEncoder.encode(attachid, "UTF-8");
                        flag = URLEncoder.encode(flag, "UTF-8");
                        mailFrom = URLEncoder.encode(mailFrom, "UTF-8");
                        name = URLEncoder.encode(name, "UTF-8");
                        phone = URLEncoder.encode(phone, "UTF-8");
                        
                    }
                    else
                    {
                        vt = jsonObject.getString("vt");
                        userType = jsonObject.getString("userType");
                        corporation = jsonObject.getString("corporation");
                        hwemail = jsonObject.getString("hwemail");
                        education = jsonObject.getString("education");
                        position = jsonObject.getString("position");
                        industry = jsonObject.getString("industry");
                        email = jsonObject.getString("email");
                        vt = URLEncoder.encode(vt, "UTF-8");
                        version = URLEncoder.encode(version, "UTF-8");
                        userType = URLEncoder.encode(userType, "UTF-8");
                        corporation = URLEncoder.encode(corporation, "UTF-8");
                        hwemail = URLEncoder.encode(hwemail, "UTF-8");
                        education = URLEncoder.encode(education, "UTF-8");
                        position = URLEncoder.encode(position, "UTF-8");
                        industry = URLEncoder.encode(industry, "UTF-8");
                        email = URLEncoder.encode(email, "UTF-8");
                    }
                    // ti and url are read for both request kinds. url is the path under
                    // /supappserver/ and is not URL-encoded.
                    ti = jsonObject.getString("ti");
                    ti = URLEncoder.encode(ti, "UTF-8");
                    url = jsonObject.getString("url");
                    
                }
                catch (JSONException e)
                {
                    Log.i(TAG, "JSONException");
                }
                catch (UnsupportedEncodingException e)
                {
                    Log.i(TAG, "UnsupportedEncodingException");
                }
                
                String data = "";
                if ("asndEmail".equals(statu))
                {
                    // The asndEmail request adds a fixed callback parameter. onPostExecute then
                    // cuts the reply from just after its first "(" to just before its last
                    // character.
                    data =
                        "vt=" + vt + "&version=" + version + "&attachid=" + attachid + "&appcontent=" + appcontent + "&flag="
                            + flag + "&mailFrom=" + mailFrom + "&name=" + name + "&phone=" + phone + "&ti=" + ti + "&lang="
                            + lang + "&callback=jQueryRandom_1436265703962";
                }
                else
                {
                    data =
                        "vt=" + vt + "&version=" + version + "&ti=" + ti + "&userType=" + userType + "&corporation=" + corporation
                            + "&hwemail=" + hwemail + "&education=" + education + "&position=" + position + "&industry="
                            + industry + "&email=" + email + "&lang=" + lang;
                }
                
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                header.put("Connection", "Keep-Alive");
                header.put("cookie", getCookies);
                
                HttpResult result = null;
                String results = "";
                HttpClientComponent hcc = new HttpClientComponent();
                // Final URL is host + "/supappserver/" + url + "?" + data. For example, url
                // "a/b.do" gives "<host>/supappserver/a/b.do?vt=...".
                url = ConfigManager.getHostHttpsUrl() + "/supappserver/" + url + "?" + data;
                result = hcc.post(url, "", header, context);
                
                if (result != null)
                {
                    try
                    {
                        results = result.getContent();
                    }
                    catch (ParseException e)
                    {
                        Log.e("DealWithScanResult", "ParseException");
                    }
                }
                
                // The client is aborted after every call, whether or not a reply arrived.
                hcc.abort();
                
                resule = results;
                return resule;
            }
            
            @Override
            protected void onPostExecute(String result)
            {
                // The branch follows the flag set in doInBackground. Every path sets it back to
                // "0", either before an early return or at the end.
                if ("1".equals(statuFlag))
                {
                    if (!TextUtils.isEmpty(result) && result.contains("("))
                    {
                        // For example, "cb({"x":1})" has its "(" at index 2, so start is 3 and
                        // last is 10, and substring(3, 10) yields {"x":1}.
                        int start = result.indexOf("(") + 1;
                        int last = result.length() - 1;
                        // A reply such as "x(" gives start 2 and last 1, so the method returns
                        // without calling the page.
                        if (start > last || start == -1 || last == -1)
                        {
                            statuFlag = "0";
                            return;
                        }
                        try
                        {
                            result = result.substring(start, last);
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            statuFlag = "0";
                            return;
                        }
                        
                        webView.loadUrl("javascript:HW.AsendEmail.showInfo('" + result + "')");
                    }
                    else
                    {
                        // Empty replies and replies without "(" are reported to the page as
                        // {"errorcode":"404"}.
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            jsonObj.put("errorcode", "404");
                            
                        }
                        catch (JSONException e)
                        {
                            Log.i(TAG, "JSONException11");
                        }
                        String errors = jsonObj.toString();
                        webView.loadUrl("javascript:HW.AsendEmail.showInfo('" + errors + "')");
                        statuFlag = "0";
                        return;
                    }
                }
                else
                {
                    // For the profile update, any non-empty reply is passed through unchanged, and
                    // an empty one becomes {"errorcode":"404"}.
                    if (!TextUtils.isEmpty(result))
                    {
                        webView.loadUrl("javascript:HW.Upgrade.httpspostReq('" + result + "')");
                    }
                    else
                    {
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            jsonObj.put("errorcode", "404");
                            
                        }
                        catch (JSONException e)
                        {
                            Log.i(TAG, "JSONException22");
                        }
                        String errors = jsonObj.toString();
                        webView.loadUrl("javascript:HW.Upgrade.httpspostReq('" + errors + "')");
                    }
                }
                statuFlag = "0";
            }
            
        }.execute("");
    }
    
    /**
     * Fire-and-forget GET of the statistics URL with the current cookie. The reply is returned but
     * onPostExecute ignores it.
     */
    public void sendDataToServer()
    {
        new HTTPTask()
        {
            @Override
            public String doJob(String arg0)
            {
                String cookie = ConfigManager.getLocalCookies();
                
                String deviceId = DensityUtil.getDeviceId(context);
                String lang = LocaleUtils.getLocaleString(context);
                
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                header.put("Connection", "Keep-Alive");
                header.put("cookie", cookie);
                
                String results = "";
                HttpClientComponent hcc = new HttpClientComponent();
                
                // The language is appended directly after the configured statistics URL, followed
                // by dnumber set to the device id from DensityUtil.
                String url = ConfigManager.getPostDataStatisticsUrl() + lang + "&dnumber=" + deviceId;
                results = hcc.get(url, header, context);
                hcc.abort();
                return results;
            }
            
            @Override
            protected void onPostExecute(String result)
            {
            }
        }.execute("");
    }
    
    /**
     * Posts a device token record (the telephony device id, platform "android", language and app
     * version) to the configured token URL. The reply is ignored.
     */
    public void sendTaken()
    {
        new HTTPTask()
        {
            
            @Override
            public String doJob(String arg0)
            {
                String resule = "";
                String body = "";
                String url = "";
                String json = "";
                String lang = "";
                String getCookies = "";
                
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                url = ConfigManager.getSendTakenUrl();
                json = SharedPreUtil.getInstance().getString("setting", "language", null);
                getCookies = ConfigManager.getLocalCookies();
                
                // Only a stored language of "zh" (any case) sends "zh"; every other value,
                // including a missing one, sends "en".
                lang = "zh".equalsIgnoreCase(json) ? "zh" : "en";
                SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                DeviceTakenInfo deviceTaken = new DeviceTakenInfo();
                if (deviceTaken != null)
                {
                    deviceTaken.setToken(tm.getDeviceId());
                    deviceTaken.setTokentype("android");
                    deviceTaken.setLang(lang);
                    if (preferences != null)
                    {
                        // The user id is the stored name only when newFlag is 1 and decryption
                        // returns a record. When newFlag is not 1 it is set to "", and when
                        // decryption fails it is left unset.
                        int newFlag = SharedPreUtil.getInstance().getInt("user_info", "newFlag", 0);
                        if (1 == newFlag)
                        {
                            HttpsUserInfoUser httpUserInfo = SecurityUtil.getPartDecryptInfo(context);
                            if (httpUserInfo != null)
                            {
                                deviceTaken.setUserid(httpUserInfo.getTempName());
                            }
                        }
                        else
                        {
                            deviceTaken.setUserid("");
                        }
                    }
                    deviceTaken.setCurrentVersion(UpdateIntfUtils.getCurrVersion(context));
                    body = JsonParser.object2Json(deviceTaken);
                }
                
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                header.put("Connection", "Keep-Alive");
                header.put("cookie", getCookies);
                
                HttpResult result = null;
                String results = "";
                HttpClientComponent hcc = new HttpClientComponent();
                try
                {
                    // The token record goes in the body as JSON, unlike postHttpsAccuntUpdate,
                    // which sends its data in the query string.
                    result = hcc.post(url, body, header, context);
                    
                    if (result != null)
                    {
                        results = result.getContent();
                    }
                    hcc.abort();
                }
                catch (ParseException e1)
                {
                    Log.e("WebIntf", "ParseException");
                }
                
                resule = results;
                return resule;
            }
            
            @Override
            protected void onPostExecute(String result)
            {
                
            }
            
        }.execute("");
        
    }
    
    /**
     * Logs out through the page-supplied URL. The JSON body is a blank DeviceTakenInfo and the
     * current cookie is sent. A 200 reply clears every cookie copy. onPostExecute always marks the
     * user logged out locally, cancels the keep-alive alarm, and passes the reply to
     * HW.NativeJs.logoutResp.
     */
    public void postLogoutResp(final WebView webView, String json)
    {
        
        new HTTPTask()
        {
            
            @Override
            public String doJob(String arg0)
            {
                String body = "";
                
                // Stops any login post still running on clientComponents before the logout request
                // is sent.
                if (clientComponents != null)
                {
                    clientComponents.abort();
                }
                Log.i(TAG, "======resp===resp=====");
                SharedPreUtil.getInstance().addOrModify("123", "123", "123");
                // 公有参数
                HashMap<String, String> head = new HashMap<String, String>();
                
                head.put("Content-Type", "application/x-www-form-urlencoded");
                head.put("Connection", "Keep-Alive");
                
                String resule = "";
                try
                {
                    // 接收参数
                    JSONObject jsonObject = new JSONObject(arg0);
                    
                    head.put("Cookie", ConfigManager.getLocalCookies());
                    DeviceTakenInfo deviceTakenInfo = new DeviceTakenInfo();
                    body = JsonParser.object2Json(deviceTakenInfo);
                    // 网址地址
                    String url = jsonObject.getString("url");
                    HttpResult result = null;
                    HttpClientComponent component = new HttpClientComponent();
                    
                    result = component.post(url, body, head, context);
                    if (result != null)
                    {
                        int statusCode = result.getStatusCode();
                        
                        Map<String, List<String>> headers = result.getHeaders();
                        Set<String> keySet = headers.keySet();
                        // Copies each reply header into a JSON object. Empty keys are skipped and
                        // only the first value of each header is kept, except Set-Cookie, whose
                        // values are joined with ", "; for example, ["a=1", "b=2"] becomes "a=1,
                        // b=2".
                        Iterator<String> keys = keySet.iterator();
                        JSONObject header = new JSONObject();
                        
                        String cookieSet = "";
                        // 取cookie的内容
                        while (keys.hasNext())
                        {
                            boolean setcookie = false;
                            String skey = keys.next();
                            if (TextUtils.isEmpty(skey))
                            {
                                continue;
                            }
                            List<String> values = headers.get(skey);
                            String string = values.get(0);
                            // 多个Set-Cookie值用逗号拼接
                            if ("Set-Cookie".equalsIgnoreCase(skey))
                            {
                                setcookie = true;
                            }
                            if (setcookie)
                            {
                                for (String string2 : values)
                                {
                                    if (!TextUtils.isEmpty(cookieSet))
                                    {
                                        string2 = cookieSet + ", " + string2;
                                    }
                                    cookieSet = string2;
                                }
                                string = cookieSet;
                            }
                            header.put(skey, string);
                        }
                        // Set-Cookie is always written to the reply object, as "" when the server
                        // sent none.
                        header.put("Set-Cookie", cookieSet);
                        
                        JSONObject object = new JSONObject();
                        object.put("header", header);
                        object.put("statusCode", statusCode);
                        resule = object.toString(0);
                        Log.i("logOutSuccess", "statusCode" + statusCode);
                        // Only status 200 counts as a successful logout. It empties the WebView
                        // cookie store, the cookie saved in user_info and the ConfigManager copy,
                        // so later requests carry no session.
                        if (200 == statusCode)
                        {
                            logOutSuccess = "1";
                            
                            Log.i("ewfsfasdfas", "        statusCode200");
                            Log.i("ewfsfasdfas", "logFlag=out");
                            
                            // 清空cookies
                            CookieSyncManager.createInstance(context);
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            cookieManager.removeSessionCookie();
                            cookieManager.removeAllCookie();
                            SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            if (sp != null)
                            {
                                sp.edit().remove("cookie").commit();
                            }
                            ConfigManager.saveLocalCookies("");
                        }
                    }
                    component.abort();
                    Log.i("WebIntf", "=============");
                }
                catch (JSONException e)
                {
                    // A missing url or a JSON error produces {"header":"","statusCode":500} for
                    // the page.
                    JSONObject object = new JSONObject();
                    try
                    {
                        Log.v("WebIntf", "==============conme hereJSONException1 ==============");
                        object.put("header", "");
                        object.put("statusCode", 500);
                        resule = object.toString(0);
                    }
                    catch (JSONException e1)
                    {
                        Log.e("WebIntf", "JSONException");
                    }
                    Log.e("WebIntf", "Exception");
                }
                return resule;
            }
            
            @Override
            protected void onPostExecute(String arg0)
            {
                // These local logout steps run whatever the server replied, and they also cancel
                // the keep-alive alarm.
                SharedPreUtil.getInstance().addOrModifyBoolean("user_info", "isLogined", false);
                SharedPreUtil.getInstance().addOrModify("realLoginInFlag", "realLoginInFlag", "0");
                alarmSwitch(false);
                SharedPreUtil.getInstance().addOrModify("user_info", "alarmManegerFlag", "0");
                // A non-empty reply goes to the page after JsonParser.string2Json. An empty reply,
                // meaning no response object, is reported as {"statusCode":1}. A null reply
                // triggers neither call.
                if (arg0 != null && !"".equals(arg0))
                {
                    webView.loadUrl("javascript:HW.NativeJs.logoutResp('" + JsonParser.string2Json(arg0) + "')");
                }
                if ("".equals(arg0))
                {
                    String errors = "";
                    JSONObject object = new JSONObject();
                    try
                    {
                        object.put("statusCode", 1);
                        errors = object.toString(0);
                    }
                    catch (JSONException e)
                    {
                        Log.i(TAG, "JSONException");
                    }
                    webView.loadUrl("javascript:HW.NativeJs.logoutResp('" + JsonParser.string2Json(errors) + "')");
                }
                Log.i("logOutSuccess", logOutSuccess);
                // Runs only after a 200 reply and when the main handler exists. The handler is
                // told about the logout and logOutSuccess "yes" is written to the "123"
                // preferences, which makes keepLoginAlive return early. If push statistics are
                // allowed, the channel id is also cancelled on the server.
                if ("1".equals(logOutSuccess) && HWSupportMobileWebContainer.getMainHandle() != null)
                {
                    Message msg = new Message();
                    Log.i("sfadfa", "     7");
                    msg.what = ConstantForApp.myself_bubble_login_out;
                    HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
                    logOutSuccess = "0";
                    SharedPreUtil.getInstance().addOrModify("123", "logOutSuccess", "yes");
                    SharedPreferences sp = context.getSharedPreferences("dataStatistics", Context.MODE_PRIVATE);
                    String isAll = sp.getString("isAllow", "false");
                    if (isAll.equalsIgnoreCase("true"))
                    {
                        new HWPushMessageHttpRequest().upLoadChannelIdForServer(context, "cancel");
                    }
                }
            }
        }.execute(json);
    }
    
    /**
     * Performs the login. The page JSON carries url, a header object, and a body with
     * isAutoSignIn, name and password. Success is decided by logFlag=in in the returned cookies,
     * not by the status code. onPostExecute then runs the post-login chain, or clears the saved
     * password when an auto login is refused, and answers HW.NativeJs.postResp or postResp2. When
     * isIknowLogin is true, LoginActivity's handler is also sent message 1134 with the result.
     */
    public void postResp(final WebView webView, String json, final boolean isIknowLogin)
    {
        new HTTPTask()
        {
            @Override
            public String doJob(String arg0)
            {
                SharedPreUtil.getInstance().addOrModify("123", "123", "1");
                String body = "";
                String resule = "";
                String name = "";
                String errorCode = "";
                long currentTime = System.currentTimeMillis();
                String isAutoSignIn = "false";
                try
                {
                    // 接收json参数
                    JSONObject jsonObject = new JSONObject(arg0);
                    
                    JSONObject bodyObject = jsonObject.getJSONObject("body");
                    SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    isAutoSignIn = bodyObject.getString("isAutoSignIn");
                    
                    // Only the exact string "true" selects auto sign-in. Any other value takes the
                    // manual path, which reads name and password from the page.
                    if ("true".equals(isAutoSignIn))
                    {
                        AutoLoginTag = true;
                        body = autoLogin(sp);
                    }
                    else
                    {
                        SharedPreUtil.getInstance().addOrModify("user_info", "isLoginStatus", "false");
                        AutoLoginTag = false;
                        name = bodyObject.getString("name");
                        String psd = bodyObject.getString("password");
                        encryptName = name;
                        encryptPsd = psd;
                        body = "uid=" + URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(psd, "UTF-8");
                        
                        sp.edit().putString("newIsAutoSignIn", "false").commit();
                        
                        // Flag 0 only checks the failure record. If the name is inside its
                        // five-minute lockout the error dialog is shown, but the post below is
                        // still sent.
                        recordName(name, currentTime, 0, webView);
                    }
                    SharedPreUtil.getInstance().addOrModify("isAutoSignInFlag", "isAutoSignInFlag", isAutoSignIn);
                    // 网址地址
                    String url = jsonObject.getString("url");
                    Log.d(TAG, "doJob:登录的URL " + url);
                    // http header包含项
                    JSONObject requestHeaders = jsonObject.getJSONObject("header");
                    // Every page header is copied into the shared map and sent with the form body.
                    Iterator<String> keys = requestHeaders.keys();
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        String value = requestHeaders.getString(key);
                        map.put(key, value);
                    }
                    clientComponents = new HttpClientComponent();
                    
                    HttpResult result = null;
                    String results = "";
                    result = clientComponents.post(url, body, map, context);
                    if (result != null)
                    {
                        // 错误码和状态码
                        try
                        {
                            results = result.getContent();
                            // When the reply contains the "Uniportal-100000" marker, errorCode
                            // takes 18 characters from where it starts: the 16-character marker
                            // plus the two that follow.
                            if (results.contains("Uniportal-100000"))
                            {
                                int pso = results.indexOf("Uniportal-100000");
                                
                                errorCode = results.substring(pso, pso + 18);
                            }
                        }
                        catch (IllegalStateException e)
                        {
                            Log.i(TAG, "IllegalStateException");
                        }
                        catch (UnsupportedOperationException e)
                        {
                            Log.i(TAG, "UnsupportedOperationException");
                        }
                        
                        int statusCode = result.getStatusCode();
                        // Stored in the static field for onPostExecute, which compares it with
                        // 200.
                        requestResponseCode = statusCode;
                        // 取header的包
                        Map<String, List<String>> headers = result.getHeaders();
                        JSONObject header = new JSONObject();
                        
                        String cookieSet = "";
                        Set<String> headerKey = headers.keySet();
                        Iterator<String> head_key = headerKey.iterator();
                        // Builds the same header object as the logout flow. Multiple Set-Cookie
                        // values are joined with ", " into cookieSet, which the success test below
                        // checks.
                        while (head_key.hasNext())
                        {
                            boolean setcookie = false;
                            String skey = head_key.next();
                            if (TextUtils.isEmpty(skey))
                            {
                                continue;
                            }
                            List<String> values = headers.get(skey);
                            String string = values.get(0);
                            // 多个Set-Cookie值用逗号拼接
                            if ("Set-Cookie".equalsIgnoreCase(skey))
                            {
                                setcookie = true;
                            }
                            if (setcookie)
                            {
                                for (String string2 : values)
                                {
                                    if (!TextUtils.isEmpty(cookieSet))
                                    {
                                        string2 = cookieSet + ", " + string2;
                                    }
                                    cookieSet = string2;
                                }
                                string = cookieSet;
                            }
                            header.put(skey, string);
                        }
                        // The login counts as successful only when the joined cookies contain
                        // logFlag=in. Success starts the keep-alive clock, sets realLoginInFlag to
                        // "1", arms the alarm with the current loginIterval, and removes the
                        // failure record for this name.
                        if (cookieSet.contains("logFlag=in"))
                        {
                            loginInFlag = 1;
                            // 用户心跳更新
                            keepAliveTime = System.currentTimeMillis();
                            SharedPreUtil.getInstance().addOrModify("realLoginInFlag", "realLoginInFlag", "1");
                            String isAlarmManegerFlag =
                                SharedPreUtil.getInstance().getString("user_info", "alarmManegerFlag", "0");
                            alarmSwitch(true);
                            // isLogined is written here only for auto sign-in. Manual logins get
                            // it from saveUserInfo.
                            if ("true".equals(isAutoSignIn))
                            {
                                context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                                    .putBoolean("isLogined", true).commit();
                            }
                            String temp = WebIntf.this.sp.getString(name.toLowerCase(), "null");
                            if (!"null".equals(temp))
                            {
                                WebIntf.this.sp.edit().remove(name.toLowerCase()).commit();
                            }
                        }
                        else
                        {
                            // On failure, the stored encrypted credentials (IV part and cipher
                            // part) and all of user_info are erased before the failure is counted
                            // under this name.
                            SharedPreUtil.getInstance().deleteItem("local_httpsUserInfo_ivpart", "ivPartNamePsd");
                            SharedPreUtil.getInstance().deleteItem("local_httpsUserInfo_partmanager", "strJoNamePsd");
                            clearUserInfo();
                            recordName(name, currentTime, 1, webView);
                            
                            Log.v("WebIntf", "1=============" + errorNum);
                            
                        }
                        // 同步cookies
                        synCookies(context, url, headers);
                        // This sp is the local user_info preferences, not the login_failed field,
                        // so after a failure the cookie is written back into the store that
                        // clearUserInfo has just emptied.
                        sp.edit().putString("cookie", cookieSet).commit();
                        // 广播cookies
                        Intent intent = new Intent("TECHSUPPORT_ACTION_COOKIE_CHANGE");
                        intent.putExtra("cookie", cookieSet);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        
                        header.put("Set-Cookie", cookieSet);
                        JSONObject object = new JSONObject();
                        object.put("header", header);
                        object.put("statusCode", statusCode);
                        // After five or more failures the page receives 500500500 instead of the
                        // server's error code.
                        if (errorNum >= 5)
                        {
                            object.put("errorCode", 500500500);
                        }
                        else
                        {
                            object.put("errorCode", errorCode);
                        }
                        cookeies = cookieSet;
                        
                        // 记录cookies
                        ConfigManager.saveLocalCookies(cookieSet);
                        // Scans the ";"-separated cookie segments up to the first one containing
                        // "uid=". uid is then the text after the first comma in that segment; for
                        // example, " Path=/, uid=abc" gives " uid=abc". That value is saved as
                        // user_uid in local_uid_file.
                        String[] split = cookieSet.split(";");
                        List<String> asList = new ArrayList<String>();
                        for (int i = 0; i < split.length; i++)
                        {
                            asList.add(split[i]);
                            if (split[i].contains("uid="))
                            {
                                uids = split[i];
                                break;
                            }
                        }
                        
                        if (!"".equals(uids))
                        {
                            uid = uids.split(",")[1];
                            SharedPreUtil.getInstance().addOrModify("local_uid_file", "user_uid", uid);
                        }
                        
                        results = object.toString(0);
                        
                    }
                    else
                    {
                        results = "";
                    }
                    clientComponents.abort();
                    resule = results;
                }
                catch (JSONException e)
                {
                    // JSON and encoding errors both yield statusCode 500 with whatever errorCode
                    // was already extracted.
                    JSONObject object = new JSONObject();
                    try
                    {
                        Log.v("WebIntf", "==============conme hereJSONException2 ==============");
                        object.put("header", "");
                        object.put("statusCode", 500);
                        object.put("errorCode", errorCode);
                        resule = object.toString(0);
                    }
                    catch (JSONException e1)
                    {
                        Log.e("WebIntf", "JSONException");
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    JSONObject object = new JSONObject();
                    try
                    {
                        Log.v("WebIntf", "==============conme hereJSONException3 ==============");
                        object.put("header", "");
                        object.put("statusCode", 500);
                        object.put("errorCode", errorCode);
                        resule = object.toString(0);
                    }
                    catch (JSONException e1)
                    {
                        Log.e("WebIntf", "JSONException");
                    }
                }
                // A missing response leaves resule empty, and this turns it into the same
                // statusCode 500 reply, so the page always receives a JSON object.
                if ("".equals(resule))
                {
                    JSONObject object = new JSONObject();
                    try
                    {
                        Log.v("WebIntf", "==============conme hereJSONException4 ==============");
                        object.put("header", "");
                        object.put("statusCode", 500);
                        object.put("errorCode", errorCode);
                        resule = object.toString(0);
                    }
                    catch (JSONException e1)
                    {
                        Log.e("WebIntf", "JSONException");
                    }
                }
                return resule;
            }
            
            @Override
            protected void onPostExecute(String arg0)
            {
                // An auto login that got status 200 but no logFlag=in cookie means the stored
                // password was refused, so clearPInfo blanks it while keeping the name.
                if (requestResponseCode == 200 && loginInFlag == 0 && AutoLoginTag)
                {
                    clearPInfo();
                }
                
                // sendDetailByUrl is skipped once when onNewIntent is 1, and the flag is set back
                // to 0 after each login either way.
                if (1 != SharedPreUtil.getInstance().getInt("onNewIntent", "onNewIntent", 0))
                {
                    sendDetailByUrl();
                }
                SharedPreUtil.getInstance().addOrModifyInt("onNewIntent", "onNewIntent", 0);
                
                updatess = new UpdateIntf();
                
                // Post-login chain, in order: save the credentials encrypted and wipe the plain
                // copies; notify the main handler; check for a new version with the login cookies;
                // check offline data; set the unread-message badge; upload the push channel id if
                // statistics are allowed; fetch messages; and set logOutSuccess to "no" so
                // keep-alive runs again.
                if (1 == loginInFlag)
                {
                    encryptNamePsd(encryptName, encryptPsd);
                    encryptName = "";
                    encryptPsd = "";
                    sendLoginSucced();
                    try
                    {
                        updatess.getCheckUpdate(webView, context, cookeies, isIknowLogin);
                    }
                    catch (IllegalArgumentException e)
                    {
                        Log.i(TAG, "IllegalArgumentException");
                    }
                    
                    String language = SharedPreUtil.getInstance().getString("setting", "language", "zh");
                    // Offline data is read from a preference file named after uid, under the
                    // language plus "offLine", for example "zhoffLine".
                    String faultHitStr = SharedPreUtil.getInstance().getString(uid, language + "offLine", "");
                    updatess.checkOffLineUpdate(faultHitStr, context, webView);
                    
                    DocDatabaseHelper dbHelper = new DocDatabaseHelper(context);
                    SQLiteDatabase dbs = dbHelper.getDB();
                    // Any unread message in the current language for this uid turns the page's
                    // message badge on with '1'; otherwise '0' turns it off.
                    if (HWPushMessageDataShow.touchedCountByTpye(language, uid, null, null, dbs) > 0)
                    {
                        webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('1')");
                    }
                    else
                    {
                        webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('0')");
                    }
                    if (dbs != null)
                    {
                        dbs.close();
                    }
                    HWPushMessageHttpRequest express = new HWPushMessageHttpRequest();
                    // 上传channelID
                    SharedPreferences sp = context.getSharedPreferences("dataStatistics", Context.MODE_PRIVATE);
                    String isAll = sp.getString("isAllow", "false");
                    if (isAll.equalsIgnoreCase("true"))
                    {
                        express.upLoadChannelIdForServer(context, "");
                    }
                    express.getAllMessageFromServer(context, webView, uid, language, false);
                    
                    SharedPreUtil.getInstance().addOrModify("123", "logOutSuccess", "no");
                }
                // Reset before the next login, together with requestResponseCode and the
                // container's two response flags below.
                loginInFlag = 0;
                if (arg0 != null)
                {
                    if (isIknowLogin)
                    {
                        if (LoginActivity.getLoginHandler() != null)
                        {
                            
                            final Message msg = Message.obtain();
                            msg.what = 1134;
                            msg.obj = arg0;
                            LoginActivity.getLoginHandler().sendMessageDelayed(msg, 100);
                        }
                    }
                    
                    if (AutoLoginTag)
                    {
                        // An auto sign-in answers through postResp2 and a manual one through
                        // postResp, so the page can tell them apart.
                        webView.loadUrl("javascript:HW.NativeJs.postResp2('" + JsonParser.string2Json(arg0) + "')");
                    }
                    else
                    {
                        webView.loadUrl("javascript:HW.NativeJs.postResp('" + JsonParser.string2Json(arg0) + "')");
                    }
                }
                // 将标志放到原来的状态
                HWSupportMobileWebContainer.postresp3Flag = "0";
                HWSupportMobileWebContainer.postRespFlag = "0";
                requestResponseCode = -1;
            }
        }.execute(json);
    }
    
    /**
     * Copies the WebView cookie for the HTTPS host into user_info, broadcasts it, and saves it in
     * ConfigManager, keeping all three copies the same as in postResp. A null cookie is stored and
     * sent as null.
     */
    public static void keepCookies()
    {
        Context context = BaseApplication.getAppContext();
        
        String cookie = CookieManager.getInstance().getCookie(ConfigManager.getHostHttpsUrl());
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("cookie", cookie).commit();
        // 广播cookies
        Intent intent = new Intent("TECHSUPPORT_ACTION_COOKIE_CHANGE");
        intent.putExtra("cookie", cookie);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        
        ConfigManager.saveLocalCookies(cookie);
    }
    
    /**
     * Asks the main handler to log in again automatically. Nothing happens when no handler is
     * registered.
     */
    private static void relogin()
    {
        if (HWSupportMobileWebContainer.getMainHandle() != null)
        {
            Message msg = new Message();
            msg.what = AppConstants.AUTOLOGINALARM;
            HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
        }
    }
    
    /**
     * Checks the session with a GET to the keep-alive URL using the WebView cookie. It does
     * nothing after a successful logout (logOutSuccess "yes"). A live session re-arms the alarm
     * for 5 minutes and refreshes the stored cookies; an empty reply or an error retries in 1
     * minute; any other reply asks for a new login.
     */
    public static void keepLoginAlive()
    {
        String successIn = SharedPreUtil.getInstance().getString("123", "logOutSuccess", "no");
        if ("yes".equalsIgnoreCase(successIn))
        {
            return;
        }
        
        String url = ConfigManager.getLoginKeepAliveUrl();
        Log.d(TAG, "[keepLoginAlive] url :" + url);
        String cookie = CookieManager.getInstance().getCookie(ConfigManager.getHostHttpsUrl());
        
        RequestUtils request = new RequestUtils();
        request.get(url, cookie, new HttpRequestLisener()
        {
            
            @Override
            public void onStart()
            {
                
            }
            
            @Override
            public void onProgress()
            {
                
            }
            
            @Override
            public void onFinish(String result)
            {
                boolean reBuyt = true;
                // An empty reply is treated like a network error: retry in one minute without a
                // new login.
                if (TextUtils.isEmpty(result))
                {
                    loginIterval = 1 * 60 * 1000;
                    scheduledTask();
                    return;
                }
                
                String cookie = CookieManager.getInstance().getCookie(ConfigManager.getHostHttpsUrl());
                // The session is kept only if the reply has neither "time = out" nor
                // "logFlag=out", the cookie contains logFlag=in, and the last success is at most
                // 20 minutes old. For example, with keepAliveTime 21 minutes ago, relogin runs
                // even though the cookie still says logged in.
                if (!result.contains("time = out") && !result.contains("logFlag=out") && cookie != null && cookie.contains("logFlag=in")
                    && System.currentTimeMillis() - keepAliveTime <= 20 * 60 * 1000)
                {
                    reBuyt = false;
                }
                if (reBuyt)
                {
                    relogin();
                }
                else
                {
                    // Moves the 20-minute window forward and schedules the next check in 5
                    // minutes.
                    keepAliveTime = System.currentTimeMillis();
                    loginIterval = 5 * 60 * 1000;
                    scheduledTask();
                    keepCookies();
                }
            }
            
            @Override
            public void onError()
            {
                loginIterval = 1 * 60 * 1000;
                scheduledTask();
            }
        });
    }
    
    /**
     * Re-arms the alarm with whatever loginIterval was just set.
     */
    private static void scheduledTask()
    {
        alarmSwitch(true);
    }
    
    /**
     * With open true, arms a one-shot wake-up alarm that fires loginIterval milliseconds from now;
     * with open false, cancels it. Both branches build the same intent and request code 0, so the
     * cancel matches the armed alarm and re-arming replaces it. The alarm does not repeat, so each
     * further check needs another call with true.
     */
    public static void alarmSwitch(boolean open)
    {
        Context context = BaseApplication.getAppContext();
        if (open)
        {
            Intent intent = new Intent();
            intent.setClassName(context, AutoLoginReciver.class.getCanonicalName());
            intent.setAction("com.huawei.support.mobile.action.ALARMMANAGER");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Elapsed realtime keeps counting while the device sleeps and does not change with
            // clock adjustments, and the WAKEUP type wakes the device to deliver the broadcast.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + loginIterval, pi);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClassName(context, AutoLoginReciver.class.getCanonicalName());
            intent.setAction("com.huawei.support.mobile.action.ALARMMANAGER");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }
    }
    
    /**
     * Returns the app's switches and environment as JSON. Each stored 0 means enabled; checkUpdate
     * is always true.
     */
    public static String getAppConfigString(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int errorLog = sp.getInt("errorLog", 0);// 崩溃日志默认开启 0开启 1关闭,本地记录
        int wifi = sp.getInt("wifi", 0);// Wifi开关 默认自动开启 0开启 1关闭,本地记录
        int clearCache = sp.getInt("isClearCache", 0);// 缓存，默认自动清除缓存，0是清除缓存数据
        AppConfig config = new AppConfig();
        config.setSendLog((errorLog == 0) ? true : false);
        config.setWifiDownloaded((wifi == 0) ? true : false);
        config.setClearCache((clearCache == 0) ? true : false);
        config.setCheckUpdate(true);
        config.setLanguage(LocaleUtils.getLocaleString(context));
        // networkEnv is the numeric network type as text, and internet is false only for
        // NETWORK_TYPE_NONE.
        config.setNetworkEnv(NetAndLangUtil.getCurrentNetType(context) + "");
        config.setInternet((NetAndLangUtil.getCurrentNetType(context) == NetAndLangUtil.NETWORK_TYPE_NONE) ? false : true);
        // The channel value is one of two fixed strings, chosen by whether the configured store
        // platform matches the name checked here (ignoring case).
        boolean flgHuawei = "huawei".equalsIgnoreCase(ConfigManager.getStorePlatform());
        String channelId = "play.google.com";
        if (flgHuawei)
        {
            channelId = "play.china.com";
        }
        config.setChannelValue(channelId);
        return JsonParser.object2Json(config);
    }
    
    /**
     * Returns device and display details as JSON. The context must be an Activity, because the
     * screen metrics are read through its window manager.
     */
    public static String getDeviceInfoString(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("textDetail", Context.MODE_PRIVATE);
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        DeviceInfo deviceInfo = new DeviceInfo();
        
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        deviceInfo.setDevice(android.os.Build.MODEL);
        deviceInfo.setWidth(metrics.widthPixels);
        deviceInfo.setHeight(metrics.heightPixels);
        deviceInfo.setDensity(metrics.densityDpi);
        deviceInfo.setToken(tm.getDeviceId());
        deviceInfo.setSdkVersion("Android " + android.os.Build.VERSION.RELEASE);
        deviceInfo.setOs("Android");
        deviceInfo.setNativeVersion(UpdateIntfUtils.getCurrVersion(context));
        deviceInfo.setWebVersion(JsUpdateManager.getWebVersionForApp(context));
        deviceInfo.setIsGooglePlay(ConfigManager.getTalkingChannelId());
        // nativeHostType is 0 when the configured HTTP host equals this fixed URL (ignoring case)
        // and 1 for any other host.
        if ("http://support-trial.vendor.example".equalsIgnoreCase(ConfigManager.getHostHttpUrl()))
        {
            deviceInfo.setNativeHostType(0);
        }
        else
        {
            deviceInfo.setNativeHostType(1);
        }
        // fontSize defaults to 1 and nightMode to 0 when textDetail has no value.
        deviceInfo.setFontSize(sp.getInt("fontSize", 1));
        deviceInfo.setNightMode(sp.getInt("nightMode", 0));
        float densitys = DeviceUtil.getScreenDensity(context);
        float statusBarHeight = context.getResources().getDimension(R.dimen.navigationbar_height);
        // Converts the bar height from pixels to density-independent units and truncates; for
        // example, 72 px at density 3.0 gives 24.
        int statusBarHeights = (int)(statusBarHeight / densitys);
        deviceInfo.setNavHeight(statusBarHeights + "");
        return JsonParser.object2Json(deviceInfo);
    }
    
    public void setNativeInfo(WebView webView)
    {
        webView.loadUrl("javascript:HW.NativeJs.setNativeInfo('" + getDeviceInfoString(context) + "')");
    }
    
    /**
     * Asks the main handler to handle the GETDETAILBYURL message. Nothing happens when no handler
     * is registered.
     */
    protected void sendDetailByUrl()
    {
        Message msg = new Message();
        msg.what = AppConstants.GETDETAILBYURL;
        if (HWSupportMobileWebContainer.getMainHandle() != null)
        {
            HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
        }
    }
    
    /**
     * Opens a file chosen by the page. Paths under AppConstants.PATH first have their file part
     * rewritten to the stored short form, and files still ending in ".mp4" go to playVideo.
     * Everything else, including paths outside PATH, goes to FileUtil.openFile. A null json or a
     * JSON that does not parse does nothing.
     */
    public void openFile(String json)
    {
        if (json != null)
        {
            RequesDownList openFile = (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
            {
            }.getType());
            if (openFile != null)
            {
                // The extension is taken from the path as if it were a URL, and fileMimeType stays
                // empty when the extension is not known, which the last branch checks.
                String fileExtension =
                    MimeTypeMap.getFileExtensionFromUrl(openFile.getAbsolutePath());
                String fileMimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if (!TextUtils.isEmpty(openFile.getAbsolutePath())
                    && openFile.getAbsolutePath().startsWith(AppConstants.PATH))
                {
                    String coreFilePath = openFile.getAbsolutePath().replace(AppConstants.PATH, "");
                    Log.d(TAG, "openFile: " + fileExtension);
                    Log.d(TAG, "openFile: " + fileMimeType);
                    Log.d(TAG, "openFile: " + coreFilePath);
                    // Only the first matching branch applies. Long .mp4, .pdf and epub names keep
                    // their first LENGTHOFFILENAME characters and get ".mp4", ".pdf" or ".zip".
                    // Any .apk is cut at its first ".apk" and shortened the same way. A long name
                    // of unknown type keeps its last LENGTHOFFILENAME characters.
                    if (coreFilePath.length() > AppConstants.LENGTHOFFILENAME && coreFilePath.endsWith(".mp4"))
                    {
                        String newCoreFilePath = coreFilePath.substring(0, AppConstants.LENGTHOFFILENAME) + ".mp4";
                        String newFilePath = AppConstants.PATH + newCoreFilePath;
                        openFile.setAbsolutePath(newFilePath);
                    }
                    else
                        if (coreFilePath.length() > AppConstants.LENGTHOFFILENAME && coreFilePath.endsWith(".pdf"))
                        {
                            String newCoreFilePath = coreFilePath.substring(0, AppConstants.LENGTHOFFILENAME) + ".pdf";
                            String newFilePath = AppConstants.PATH + newCoreFilePath;
                            openFile.setAbsolutePath(newFilePath);
                        }
                        else
                            if (coreFilePath.length() > AppConstants.LENGTHOFFILENAME && "epub".equals(fileExtension))
                            {
                                // An epub is opened through a ".zip" name built from the first
                                // LENGTHOFFILENAME characters.
                                String newCoreFilePath = coreFilePath.substring(0, AppConstants.LENGTHOFFILENAME) + ".zip";
                                String newFilePath = AppConstants.PATH + newCoreFilePath;
                                openFile.setAbsolutePath(newFilePath);
                            }
                            else
                                if (coreFilePath.endsWith(".apk"))
                                {
                                    // The name is cut at the first ".apk", so "a.apk.apk" gives
                                    // "a" before ".apk" is added back.
                                    int index = coreFilePath.indexOf(".apk");
                                    String newCoreFilePath = coreFilePath.substring(0, index);
                                    Log.d(TAG, "openFile: " + newCoreFilePath);
                                    if (newCoreFilePath.length() > AppConstants.LENGTHOFFILENAME)
                                    {
                                        newCoreFilePath = newCoreFilePath.substring(0, AppConstants.LENGTHOFFILENAME) + ".apk";
                                    }
                                    else
                                    {
                                        newCoreFilePath = newCoreFilePath + ".apk";
                                    }
                                    Log.d(TAG, "openFile: " + newCoreFilePath);
                                    String newFilePath = AppConstants.PATH + newCoreFilePath;
                                    openFile.setAbsolutePath(newFilePath);
                                }
                                else
                                    if (coreFilePath.length() > AppConstants.LENGTHOFFILENAME && TextUtils.isEmpty(fileMimeType))
                                    {
                                        // Keeps the tail rather than the head, so the original
                                        // extension, if any, survives.
                                        String newCoreFilePath =
                                            coreFilePath.substring(coreFilePath.length() - AppConstants.LENGTHOFFILENAME, coreFilePath.length());
                                        String newFilePath = AppConstants.PATH + newCoreFilePath;
                                        openFile.setAbsolutePath(newFilePath);
                                    }
                    // Only paths under PATH can reach the player. The check uses the rewritten
                    // path.
                    if (openFile.getAbsolutePath().endsWith(".mp4"))
                    {
                        playVideo(openFile.getAbsolutePath());
                        return;
                    }
                }
                FileUtil.openFile(context, openFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * 播放视频
     * 
     * @param path
     */
    private void playVideo(String path)
    {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 16)
        {
            String cookie = ConfigManager.getLocalCookies();
            intent.putExtra("url", "file://" + path);
            intent.putExtra("cookie", cookie);
            intent.setData(Uri.parse("file://" + path));
            intent.setAction(
                "com.google.android.exoplayer.demo.action.VIEW");
            intent.setClass(context, PlayerActivity.class);
			((Activity)context).startActivity(intent);
        }
        else
        {
            try
            {
                FileUtils.openVideoFile(context, path);
            }
            catch (IllegalArgumentException e)
            {
                Log.v(TAG, "exception");
            }
        }
    }
    
    /**
     * 清除保存的密码
     */
    public void clearPInfo()
    {
        // Blanks the stored password but keeps the name: the record is saved again through
        // encryptNamePsd and also through UpdateIntfUtils.encryptPartInfo. Nothing happens when no
        // record can be decrypted.
        HttpsUserInfoUser httpUserInfo = SecurityUtil.getPartDecryptInfo(context);
        if (httpUserInfo != null)
        {
            httpUserInfo.setTempAccoundPsd("");
            encryptNamePsd(httpUserInfo.getTempName(), httpUserInfo.getTempAccoundPsd());
            UpdateIntfUtils intfUtils = new UpdateIntfUtils();
            intfUtils.encryptPartInfo(httpUserInfo, context);
        }
    }
    
    /**
     * 发送邮件
     * 
     * @param json
     * @param webView
     */
    public void sendEmail(String json, final WebView webView)
    {
        // Posts the page's mail as EmailEntity JSON, with creation time, vt, language and the
        // placeholder tokens restored. The background result is "status:body", which onPostExecute
        // splits to answer HW.SendEmail.sendEmailResp.
        new HTTPTask()
        {
            @Override
            public String doJob(String arg0)
            {
                String url = "";
                String body = "";
                String resule = "";
                try
                {
                    String emailString = ConfigManager.getSendEmailUrl();
                    String prefs = SharedPreUtil.getInstance().getString("setting", "language", null);
                    // The mail language is "zh" only when the stored setting is "zh"; otherwise it
                    // is "en".
                    String flag = "zh".equalsIgnoreCase(prefs) ? "zh" : "en";
                    if (arg0 != null)
                    {
                        EmailEntity email =
                            (EmailEntity)JsonParser.json2Object(arg0, new TypeToken<EmailEntity>()
                            {
                            }.getType());
                        if (email != null)
                        {
                            email.setCreateTime(String.valueOf(System.currentTimeMillis()));
                            if (email.getMobile() == null)
                            {
                                // A mail without a mobile field gets a fixed default value.
                                email.setMobile("10086");
                            }
                            if (email.getEmailContent() != null)
                            {
                                String emailContent =
                                    email.getEmailContent().replace("66aa66", "\"").replace("77aa77", "\\");
                                email.setEmailContent(emailContent);
                            }
                            email.setVt("supportMobile");
                            email.setLang(flag);
                            body = JsonParser.object2Json(email);
                        }
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Content-Type", "application/json");
                    map.put("Connection", "Keep-Alive");
                    url = emailString;
                    HttpClientComponent components = new HttpClientComponent();
                    HttpResult result = components.post(url, body, map, context);
                    if (result != null)
                    {
                        String message = result.getContent();
                        int statucode = result.getStatusCode();
                        // For example, a 200 reply with body {"head":{...}} becomes
                        // "200:{"head":{...}}". An empty string means no reply.
                        resule = statucode + ":" + message;
                    }
                    components.abort();
                }
                catch (ParseException e)
                {
                    Log.e(TAG, "ParseException");
                }
                return resule;
            }
            
            /** 以rcode和errorMsg回复页面的发送邮件请求 */
            private void sendEmailResp(int rcode, String errorMsg)
            {
                RequesDownList json = new RequesDownList();
                json.setRcode(rcode);
                json.setErrorMsg(errorMsg);
                String ajson = JsonParser.object2Json(json);
                webView.loadUrl("javascript: HW.SendEmail.sendEmailResp('" + ajson + "')");
            }
            
            // Splits at the first colon, so "200:{...}" gives num "200" and the whole body, even
            // if the body itself contains colons. Success needs status 200 and head.errorcode "0";
            // every other case sends rcode -1 with the fixed failure message.
            protected void onPostExecute(String result)
            {
                if ("".equals(result))
                {
                    sendEmailResp(-1, "发送邮件失败");
                }
                else
                {
                    String num = result.substring(0, result.indexOf(":", 0));
                    String mess = result.substring(result.indexOf(":", 0) + 1);
                    if ("200".equals(num))
                    {
                        try
                        {
                            
                            JSONObject jsonObj = new JSONObject(mess);
                            String errorcode =
                                jsonObj.getJSONObject("head").getString("errorcode");
                            if ("0".equals(errorcode))
                            {
                                sendEmailResp(0, "");
                            }
                            else
                            {
                                sendEmailResp(-1, "发送邮件失败");
                            }
                        }
                        catch (JSONException e)
                        {
                            Log.e(TAG, "JSONException");
                            sendEmailResp(-1, "发送邮件失败");
                        }
                    }
                    else
                    {
                        sendEmailResp(-1, "发送邮件失败");
                    }
                }
            }
        }.execute(json);
    }
    
    /**
     * 打开大图
     * 
     * @param webView
     * @param json
     */
    public void openImage(WebView webView, String json)
    {
        // Opens ImageShowActivity with the image URL and the page's from value. The json must
        // parse, because requestData is used without a null check.
        RequesDownList requestData = (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
        {
        }.getType());
        String url = requestData.getUrl();
        String fromActivity = requestData.getFrom();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("from", fromActivity);
        intent.setClass(context, ImageShowActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 检测sd卡是否存在
     * 
     * @param webView
     */
    public void checkSDCardIsAvailable(WebView webView)
    {
        // rcode is 0 in both cases. isAvailable is 1 when a card is present and 0 otherwise, and
        // the missing-card message is the Chinese or English resource depending on whether the
        // locale is "zh".
        RequesDownList data = new RequesDownList();
        if (!SdcardUtil.hasSdcard())
        {
            data.setRcode(0);
            if ("zh".equals(LocaleUtils.getLocaleString(context)))
            {
                data.setErrorMsg(context.getString(R.string.sd_not_exit));
            }
            else
            {
                data.setErrorMsg(context.getString(R.string.sd_not_exit_en));
            }
            data.setIsAvailable(0);
        }
        else
        {
            data.setRcode(0);
            data.setErrorMsg("");
            data.setIsAvailable(1);
        }
        String sendData = JsonParser.object2Json(data);
        webView.loadUrl("javascript:HW.Nativ.DownloadManager.checkSDCardIsAvailableResp('" + sendData + "')");
    }
    
    /**
     * 保存用户名和密码
     * 
     * @param webView
     */
    public void saveUserAndPsd(WebView webView)
    {
        // Sends the stored name and password to HW.NativeJs.saveUserAndPsd, with isSavePwd and
        // isAutoSignIn always "true". When no name is stored, both name and password are sent
        // empty.
        UserInfo userInfo = new UserInfo();
        String encryptPsd = "";
        HttpsUserInfoUser httpUserInfo = SecurityUtil.getPartDecryptInfo(context);
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (httpUserInfo != null)
        {
            userInfo.setName(httpUserInfo.getTempName());
            encryptPsd = httpUserInfo.getTempAccoundPsd();
        }
        
        if (TextUtils.isEmpty(userInfo.getName()))
        {
            userInfo.setName("");
            encryptPsd = "";
        }
        
        // Escapes backslashes first and quotes second, so the added backslashes are not doubled.
        // For example, a"b\c becomes a\"b\\c.
        encryptPsd = encryptPsd.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
        userInfo.setAccountPsd(encryptPsd);
        userInfo.setRcode(0);
        userInfo.setIsSavePwd("true");
        userInfo.setIsAutoSignIn("true");
        String toJsonData = JsonParser.object2Json(userInfo);
        webView.loadUrl("javascript:HW.NativeJs.saveUserAndPsd('" + toJsonData + "')");
    }
    
    /**
     * 保存用户信息
     * 
     * @param json
     */
    public void saveUserInfo(String json)
    {
        // Marks the user as logged in and stores isSavePwd, userType and newIsAutoSignIn "true"
        // from the page. The name and password are not written here; encryptNamePsd stores them
        // after login.
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        
        sp.edit().putBoolean("isLogined", true).commit();
        
        if (!TextUtils.isEmpty(json))
        {
            UserInfo userInfo =
                (UserInfo)JsonParser.json2Object(json, new TypeToken<UserInfo>()
                {
                }.getType());
            if (userInfo != null)
            {
                sp.edit().putString("isSavePwd", userInfo.getIsSavePwd()).commit();
                sp.edit().putString("newIsAutoSignIn", "true").commit();
                sp.edit().putString("userType", userInfo.getUserType()).commit();
                if ("true".equals(userInfo.getIsSavePwd()))
                {
                    
                    Log.i(TAG, "改用密码片保存用户信息");
                }
                else
                {
                    Log.i(TAG, "[] unsave userinfo");
                }
            }
        }
        
    }
    
    /**
     * 弹出对话框
     */
    public void sendErrorNameDialog(int status)
    {
        // what is left at its default 0, and the handler reads status and type from the bundle.
        // Nothing is sent when no main handler is registered.
        Message msgGoSetting = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("type", AppConstants.ERRORNAMEDIALOG);
        msgGoSetting.setData(bundle);
        if (HWSupportMobileWebContainer.getMainHandle() != null)
        {
            HWSupportMobileWebContainer.getMainHandle().sendMessage(msgGoSetting);
        }
    }
    
    /**
     * Counts failed logins per lower-cased name as "firstOrLastTime|count" in login_failed. Flag 0
     * is the pre-login check: a count of 5 or more within 5 minutes shows dialog type 1, and
     * anything else resets only the in-memory count. Flag 1 records a failure. For example,
     * failures at 0, 3, 6 and 9 s give counts 1 to 4; one at 12 s gives 5 and dialog type 0; one
     * at 60 s gives 6, keeps time 12 s and shows dialog type 1; after 12 s plus 5 minutes the
     * count restarts at 1.
     */
    public void recordName(String name, long currentTime, int flag, WebView webView)
    {
        name = name.toLowerCase();
        List<String> nameList = new ArrayList<String>();
        String temp = sp.getString(name, "null");
        if (flag == 0)
        {
            if (!"null".equals(temp))
            {
                nameList = SolveFortify.stringToList(temp);
                // The stored record is read back as [time, count]. A record that is not two
                // numbers makes parseLong or parseInt throw.
                long oldtime = Long.parseLong(nameList.get(0));
                errorNum = Integer.parseInt(nameList.get(1));
                // 有5次登陆失败的情况
                if (errorNum > 4)
                {
                    errorType = 1; // 5次重试
                    if (currentTime - oldtime < 5 * 60 * 1000)
                    {
                        Log.v("DDDD", "1");
                        // 发送消息调用dialog
                        sendErrorNameDialog(errorType);
                        
                    }
                    else
                    {
                        errorNum = 0;
                    }
                }
            }
            else
            {
                errorNum = 0;
            }
        }
        else
        {
            SharedPreferences.Editor spEditor = sp.edit();
            if ("null".equals(temp))
            {
                errorNum = 1;
                spEditor.putString(name, currentTime + "|" + errorNum);
            }
            else
            {
                nameList = SolveFortify.stringToList(temp);
                long oldtime = Long.parseLong(nameList.get(0));
                errorNum = Integer.parseInt(nameList.get(1));
                if (errorNum > 4)
                {
                    // At 5 or more failures the five-minute window runs from the stored time,
                    // which is not moved forward while the window lasts.
                    if (currentTime - oldtime > 5 * 60 * 1000)
                    {
                        errorNum = 1;
                        spEditor.putString(name, currentTime + "|" + errorNum);
                    }
                    else
                    {
                        // 当时间小于五分钟超过五次登陆的情况
                        errorType = 1;
                        errorNum += 1;
                        spEditor.putString(name, oldtime + "|" + errorNum);
                        sendErrorNameDialog(errorType);
                    }
                }
                else if (errorNum == 4)
                {
                    // Failures more than 10 seconds apart restart the count at 1, so only rapid
                    // retries reach 5.
                    if (currentTime - oldtime > 10 * 1000)
                    {
                        errorNum = 1;
                        spEditor.putString(name, currentTime + "|" + errorNum);
                    }
                    else
                    {
                        errorNum++;
                        spEditor.putString(name, currentTime + "|" + errorNum);
                        errorType = 0;
                        sendErrorNameDialog(errorType);
                    }
                    
                }
                else
                {
                    if (currentTime - oldtime > 10 * 1000)
                    {
                        errorNum = 1;
                        spEditor.putString(name, currentTime + "|" + errorNum);
                    }
                    else
                    {
                        errorNum++;
                        spEditor.putString(name, currentTime + "|" + errorNum);
                    }
                    
                }
            }
            // All changes for this name are committed in one write.
            spEditor.commit();
        }
        
    }
    
    /**
     * Saves the name and password encrypted. If the name differs from the stored one, push
     * notifications are cancelled first. A fresh random IV is serialized into
     * local_httpsUserInfo_ivpart/ivPartNamePsd, and the cipher text of the credentials into
     * local_httpsUserInfo_partmanager/strJoNamePsd; these are the two keys postResp deletes after
     * a failed login. nameVal must not be null.
     */
    protected void encryptNamePsd(final String nameVal, final String psdVal)
    {
        SharedPreUtil sharedPreUtil;
        Context context1;
        String secureRdmString1;
        HttpsUserInfoUser httpUserInfo1 = SecurityUtil.getPartDecryptInfo(context);
        String oldUserName = "";
        if (httpUserInfo1 != null)
        {
            oldUserName = httpUserInfo1.getTempName();
        }
        
        if (!nameVal.equals(oldUserName))
        {
            HWPushMessageNotification.cancelNotificaction();
        }
        
        HttpsUserInfoUser httpUserInfo = new HttpsUserInfoUser();
        httpUserInfo.setTempName(nameVal);
        httpUserInfo.setTempAccoundPsd(psdVal);
        String secureRdmString2 = JsonParser.object2Json(httpUserInfo);
        byte[] secureRdm = PartManager.getSecureRandom();
        IvPartInfoByte ivPartInfo = new IvPartInfoByte();
        ivPartInfo.setIvPartInfoByte(secureRdm);
        
        secureRdmString1 = JsonParser.object2Json(ivPartInfo);
        
        sharedPreUtil = SharedPreUtil.getInstance();
        sharedPreUtil.deleteItem("local_httpsUserInfo_ivpart", "ivPartNamePsd");
        // The IV is stored before encryption so that it matches the cipher text written below.
        sharedPreUtil.addOrModify("local_httpsUserInfo_ivpart", "ivPartNamePsd",
            secureRdmString1);
        context1 = context;
        
        // 加密
        secureRdmString1 =
            SecurityUtil.partEncrypt(secureRdmString2,
                PartManager.getPart(context1, 1), secureRdm);
        sharedPreUtil = SharedPreUtil.getInstance();
        sharedPreUtil.deleteItem("local_httpsUserInfo_partmanager", "strJoNamePsd");
        sharedPreUtil.addOrModify("local_httpsUserInfo_partmanager", "strJoNamePsd",
            secureRdmString1);
    }
    
    /**
     * 登录主界面调用的自动或手动登录
     * 
     * @param webView
     */
    public void login(WebView webView)
    {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userType = sp.getString("userType", "isempty");
        UserInfo userInfo = new UserInfo();
        String encryptPsd = "";
        if (sp.getInt("newFlag", 0) == 1)
        {
            Log.i("1027", ";;;+newFlag1");
            HttpsUserInfoUser httpUserInfo = SecurityUtil.getPartDecryptInfo(context);
            if (null != httpUserInfo)
            {
                encryptPsd = httpUserInfo.getTempAccoundPsd();
                userInfo.setName(httpUserInfo.getTempName());
            }
        }
        Log.i("1027", ";;;+newFlag0");
        if (userInfo.getName() == null || "".equals(userInfo.getName()))
        {
            userInfo.setName("");
        }
        if (encryptPsd == null || "".equals(encryptPsd))
        {
            encryptPsd = "";
        }
        // Same escaping as saveUserAndPsd: backslashes are doubled first, then quotes are escaped,
        // so the values fit in the JSON string the page receives.
        encryptPsd = encryptPsd.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
        userInfo.setAccountPsd(encryptPsd);
        userInfo.setUserType(userType);
        webView.loadUrl("javascript:HW.NativeJs.login('" + JsonParser.object2Json(userInfo) + "')");
    }
    
    /**
     * 跳转到注册页
     * 
     * @param json
     */
    public void goToRejist(String json)
    {
        // Opens the page-supplied registration URL with ACTION_VIEW. If no app can handle it, the
        // exception is only logged.
        RequesDownList requestData =
            (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
            {
            }.getType());
        if (requestData != null)
        {
            String url = requestData.getUrl();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try
            {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                Log.d(TAG, "ActivityNotFoundException");
            }
        }
    }
    
    public void Atoa()
    {
    }
    
    /**
     * Tells the main handler that login succeeded. Nothing happens when no handler is registered.
     */
    private void sendLoginSucced()
    {
        Message msg = new Message();
        msg.what = AppConstants.LOGINSUCCED;
        HWSupportMobileWebContainer.MainHandler handler = HWSupportMobileWebContainer.getMainHandle();
        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Page ids 1 to 3 load the server, download and favorite pages. Ids 4 to 6 load an empty URL,
     * and any other id is ignored.
     */
    public void showPage(WebView webView, String json)
    {
        RequesDownList json2Object =
            (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
            {
            }.getType());
        if (json2Object != null)
        {
            Log.i(TAG, "=====" + json2Object.getPageId());
            switch (json2Object.getPageId())
            {
                case 1:
                    webView.loadUrl(WebPaths.getInstance().getHwServerPath());
                    break;
                case 2:
                    webView.loadUrl(WebPaths.getInstance().getDownloadPath());
                    break;
                case 3:
                    webView.loadUrl(WebPaths.getInstance().getFavoritePath());
                    break;
                case 4:
                    webView.loadUrl("");
                    break;
                case 5:
                    webView.loadUrl("");
                    break;
                case 6:
                    webView.loadUrl("");
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 设置语言
     */
    public void setLanguage(String json)
    {
        // Stores whatever locale the page sends as the language setting. The "zh" branch adds
        // nothing.
        RequesDownList json2Object =
            (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
            {
            }.getType());
        if (json2Object != null)
        {
            if ("zh".equals(json2Object.getLocale()))
            {
                
            }
            // 更改语言设置
            context.getSharedPreferences("setting", context.MODE_PRIVATE).edit()
                .putString("language", json2Object.getLocale()).commit();
        }
    }
    
    /**
     * Type 1 sets errorLog, 2 sets wifi and 4 sets isClearCache. Any other type, including 3, sets
     * pageAfterLogin to the given status.
     */
    public void setOption(String json)
    {
        RequesDownList json2Object =
            (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
            {
            }.getType());
        SharedPreferences sp = context.getSharedPreferences("setting", context.MODE_PRIVATE);
        if (json2Object != null)
        {
            if (json2Object.getType() == 1)
            {
                sp.edit().putInt("errorLog", json2Object.getStatus()).commit();
            }
            else if (json2Object.getType() == 2)
            {
                sp.edit().putInt("wifi", json2Object.getStatus()).commit();
            }
            else if (json2Object.getType() == 4)
            {
                sp.edit().putInt("isClearCache", json2Object.getStatus()).commit();
            }
            else
            {
                sp.edit().putInt("pageAfterLogin", json2Object.getStatus()).commit();
            }
        }
    }
    
    /**
     * "0" (any case) enables push: it stores isAllow "true", sets the container's global flag,
     * starts push work and uploads the channel id. Any other message disables push: it stores
     * "false", records the time of refusal, stops push work and asks the server to delete the
     * channel. In both cases noPromptForThird is set back to false.
     */
    public void setFieldsFordataStatic(String message)
    {
        SharedPreferences sp = context.getSharedPreferences("dataStatistics", Context.MODE_PRIVATE);
        boolean flags = sp.getBoolean("noPromptForThird", false);
        if (flags)
        {
            sp.edit().putBoolean("noPromptForThird", false).commit();
        }
        HWPushMessageHttpRequest express = new HWPushMessageHttpRequest();
        
        if (message.equalsIgnoreCase("0"))
        {
            sp.edit().putString("isAllow", "true").commit();
            HWSupportMobileWebContainer.setGlobalIsAllow(true);
            HWPushMessageSettings setting = new HWPushMessageSettings();
            PushManager.startWork(context, 0, ConfigManager
                .getBaiduPushAppId());
            setting.startPushService(context);
            express.upLoadChannelIdForServer(context, "");
            
        }
        else
        {
            sp.edit().putString("isAllow", "false").commit();
            HWSupportMobileWebContainer.setGlobalIsAllow(false);
            long disAgreeTime = System.currentTimeMillis();
            SharedPreUtil.getInstance().addOrModifyLong("local_shared_file", "disAgreeTime",
                disAgreeTime);
            PushManager.stopWork(context);
            express.upLoadChannelIdForServer(context, "delete");
        }
    }
    
    /**
     * Sends a TCAgent event. Nothing is sent when any argument is empty. When any argument is "0",
     * a short event is sent instead: (name, value) if neither is "0", (name) if only value is "0",
     * and none if name is "0". Otherwise the page goes in clickfrom, except index.html and
     * boardSearchDetail.html, which are reported as "scan"; for example, page "a.html" gives
     * clickfrom "a.html".
     */
    public void startDataStatic(Context context, String name, String value, String page)
    {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value) || TextUtils.isEmpty(page))
        {
            return;
        }
        if ("0".equals(name) || "0".equals(page) || "0".equals(value))
        {
            if (!("0".equals(name)) && !("0".equals(value)))
            {
                TCAgent.onEvent(context, name, value);
            }
            else
            {
                if (!("0".equals(name)))
                {
                    TCAgent.onEvent(context, name);
                }
            }
            return;
        }
        if (!"boardSearchDetail.html".equalsIgnoreCase(page) && !"index.html".equalsIgnoreCase(page))
        {
            dataMap.put("clickfrom", page);
        }
        else
        {
            dataMap.put("clickfrom", "scan");
        }
        TCAgent.onEvent(context, name, value, dataMap);
    }
    
    /**
     * A page-view event is sent only when value is non-empty. With an empty name, value itself is
     * the event id.
     */
    public static void startPvDataStatic(Context context, String name, String value)
    {
        if (TextUtils.isEmpty(value))
            return;
        if (TextUtils.isEmpty(name))
        {
            TCAgent.onEvent(context, value);
        }
        else
        {
            TCAgent.onEvent(context, name, value);
        }
    }
    
    /**
     * 同步cookies并从服务器获取cookie进行同步
     * 
     * @param context
     * @param url
     * @param headers
     */
    public static void synCookies(Context context, String url, Map<String, List<String>> headers)
    {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        for (Map.Entry<String, List<String>> header : headers.entrySet())
        {
            // 头名称不区分大小写
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
            {
                for (String string : header.getValue())
                {
                    cookieManager.setCookie(url, string);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Same as the map version, for an array of HttpClient headers, which may repeat Set-Cookie.
     */
    public static void synCookies(Context context, String url, Header[] headers)
    {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        
        for (int i = 0; i < headers.length; i++)
        {
            Header item = headers[i];
            String key = item.getName();
            String value = item.getValue();
            if ("Set-Cookie".equalsIgnoreCase(key))
            {
                cookieManager.setCookie(url, value);
            }
            
        }
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Fetches the user's product list with the current cookie and tells
     * HW.ProductHomePage.queryProductIsAddedResp whether pbiId is in it. status is 0 when some
     * entry's pbiId matches (ignoring case) and 1 when none matches, the errorcode is not "0" or
     * the reply does not parse. The context must be the web container.
     */
    public void isInMyProduct(final Context context, final String pbiId)
    {
        new HTTPTask()
        {
            @Override
            public String doJob(String arg0)
            {
                String getCookies = ConfigManager.getLocalCookies();
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                header.put("Connection", "Keep-Alive");
                header.put("cookie", getCookies);
                
                String results = "";
                HttpClientComponent hcc = new HttpClientComponent();
                results = hcc.get(ConfigManager.getMyProductsUrl(), header, context);
                hcc.abort();
                return results;
            }
            
            protected void onPostExecute(String result)
            {
                JSONObject send = null;
                try
                {
                    send = new JSONObject();
                    send.put("pbiId", pbiId);
                    
                    send.put("status", 1);
                    
                    JSONObject json = JsonHelper.getJSONObject(result);
                    String code =
                        JsonHelper.optString(JsonHelper.optJSONObject(json, "head"), "errorcode");
                    // JsonHelper's opt calls give null or empty values for missing parts, so a
                    // missing head or body just leaves status at 1.
                    if ("0".equalsIgnoreCase(code))
                    {
                        JSONArray array =
                            JsonHelper.optJSONArray(JsonHelper.optJSONObject(json, "body"),
                                "productList");
                        if (array != null)
                        {
                            for (int i = 0; i < array.length(); i++)
                            {
                                String id =
                                    JsonHelper.optString(array.getJSONObject(i), "pbiId");
                                Log.i(TAG, "[isInMyProduct] pbid : " + pbiId + " - " + id);
                                if (pbiId.equalsIgnoreCase(id))
                                {
                                    send.put("status", 0);
                                    break;
                                }
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "JSONException");
                }
                HWSupportMobileWebContainer detailPage = (HWSupportMobileWebContainer)context;
                String fun = "HW.ProductHomePage.queryProductIsAddedResp('";
                fun += send.toString();
                fun += "')";
                detailPage.LoadUrl(fun);
            }
        }.execute("");
    }
    
    /**
     * Adds pbiId to the user's products with a GET and reports status 0 for errorcode "0" or
     * "204", and 1 for anything else, through HW.ProductLineDetail.addToMyProductResp. The context
     * must be the web container.
     */
    public void addMyProduct(final Context context, final String pbiId)
    {
        new HTTPTask()
        {
            @Override
            public String doJob(String arg0)
            {
                String getCookies = ConfigManager.getLocalCookies();
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                header.put("Connection", "Keep-Alive");
                header.put("cookie", getCookies);
                
                String results = "";
                HttpClientComponent hcc = new HttpClientComponent();
                results = hcc.get(ConfigManager.getAddMyProductUrl() + pbiId, header, context);
                hcc.abort();
                return results;
            }
            
            protected void onPostExecute(String result)
            {
                Log.i(TAG, "[onPostExecute] result : " + result);
                JSONObject send = null;
                try
                {
                    send = new JSONObject();
                    send.put("pbiId", pbiId);
                    
                    send.put("status", 1);
                    
                    JSONObject json = new JSONObject(result);
                    String code =
                        json.getJSONObject("head").getString("errorcode");
                    if ("0".equalsIgnoreCase(code) || "204".equalsIgnoreCase(code))
                    {
                        send.put("status", 0);
                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "JSONException");
                }
                HWSupportMobileWebContainer detailPage = (HWSupportMobileWebContainer)context;
                String fun = "HW.ProductLineDetail.addToMyProductResp('";
                fun += send.toString();
                fun += "')";
                detailPage.LoadUrl(fun);
            }
        }.execute("");
    }
    
    /**
     * 将inputStream转为String
     * 
     * @param in
     * @return
     */
    public String inputStreamToString(InputStream in)
    {
        String retStr = "";
        if (in == null)
        {
            return retStr;
        }
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            char[] cbuf = new char[1024];
            int count = -1;
            while ((count = reader.read(cbuf)) != -1)
            {
                retStr += new String(cbuf, 0, count);
            }
            reader.close();
            in.close();
        }
        catch (IOException e)
        {
            Log.e("WebIntf", "IOException");
            retStr = "";
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    Log.e("WebIntf", "IOException");
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Log.e("WebIntf", "IOException");
                }
            }
        }
        return retStr;
    }
    
    /**
     * Decodes hex text and decrypts it. AES.newDecrypt is used when newFlag is 1; otherwise
     * AES.decrypt is used with a fixed key string. The result is read as UTF-8. Empty input, hex
     * that does not parse, or a failed decryption gives "".
     */
    public static String AesDecrypt(String str)
    {
        String retStr = "";
        if (str == null || "".equals(str))
        {
            return retStr;
        }
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        byte[] b = AES.parseHexStr2Byte(str);
        byte[] decode = null;
        if (b == null)
        {
            return retStr;
        }
        if (1 == sp.getInt("newFlag", 0))
        {
            Log.i("miyao","oldAesDecrypt0");
            decode = AES.newDecrypt(b);
        }
        else
        {
            Log.i("miyao","oldAesDecrypt1");
            decode = AES.decrypt(b, "AES_KEY_PLACEHOLDER");
        }
        
        if (decode == null)
        {
            return retStr;
        }
        try
        {
            if (b != null)
            {
                retStr = new String(decode, "utf-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "UnsupportedEncodingException");
        }
        return retStr;
    }
    
    /**
     * 连续图片展示
     */
    public void continuityOpenImage(WebView webView, String json, boolean jumpType)
    {
        // Opens ImageShowContinueActivity with every image URL and the index of the tapped one. It
        // does nothing when jumpType is false or the list is empty, and the json must parse.
        RequesDownList requestData =
            (RequesDownList)JsonParser.json2Object(json, new TypeToken<RequesDownList>()
            {
            }.getType());
        String url = requestData.getCururl();
        int posNum = requestData.getIndexInSameImg();
        List<String> bigimgArray = new ArrayList<String>();
        String URLs = (requestData.getBigimgarray());
        List<String> list = SolveFortify.stringToList(URLs);
        int num = 0;
        if (jumpType && list != null && list.size() > 0)
        {
            ArrayList<String> urlList = new ArrayList<String>();
            // 同一地址的图片按出现次数计数，定位到第posNum张
            int sameCount = 0;
            for (int i = 0; i < list.size(); i++)
            {
                // ++sameCount runs only for entries equal to url, so for the list [a, b, a] with
                // url a and posNum 2, the match is at i = 2. If no occurrence matches, num stays
                // 0.
                if (url.equals(list.get(i)) && posNum == ++sameCount)
                {
                    num = i;
                }
                urlList.add(list.get(i));
            }
            
            Intent intent = new Intent();
            intent.setClassName(context, ImageShowContinueActivity.class.getCanonicalName());
            intent.putExtra("urlIndex", num);
            intent.putExtra("urls", urlList);
            context.startActivity(intent);
        }
    }
    
}
