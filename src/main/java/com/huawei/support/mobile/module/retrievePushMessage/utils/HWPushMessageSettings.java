/*
 * Starts the Baidu push service and keeps push settings in the "local_shared_file" preferences,
 * each stored under "msgsetting_" followed by the caller's key. Switches and push ids share that
 * one key space, so a switch and an id with the same key overwrite each other. The constants map
 * each message type between a two-digit code, a server-side string and a short name, and also give
 * detail-type codes. getMessagePushSwitch reads seven switches and hands them to a script in a
 * WebView.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.SharedPreUtil;

/**
 * Push message setting
 */
public class HWPushMessageSettings
{
    /**
     * Calls PushManager.startWork with the configured app id, then starts the push service by
     * action; setPackage limits that service intent to this app's own package, which newer Android
     * versions require for service intents.
     */
    public void startPushService(Context context)
    {
        PushManager.startWork(context, 0,
                ConfigManager.getBaiduPushAppId());
        Intent intent = new Intent("com.baidu.android.pushservice.action.PUSH_SERVICE");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * The messageType_*, messageType_*_s and messageTypeName_* constants line up by suffix, e.g.
     * keep is "03", "favorite" and "keep"; messageTypeName_doc is the code "00" rather than a
     * word.
     */
    public final static String messageType_doc = "00";

    public final static String messageType_know = "01";

    public final static String messageType_feedback = "02";

    public final static String messageType_keep = "03";

    public final static String messageType_system = "04";
    
    public final static String messageType_sitemanager = "09";

    public final static String messageType_forums = "35";

    public final static String messageType_myProduct = "36";

    public final static String messageType_doc_s = "collection";

    public final static String messageType_know_s = "community";

    public final static String messageType_feedback_s = "technodefeedback";

    public final static String messageType_keep_s = "favorite";

    public final static String messageType_system_s = "system";
    
    public final static String messageType_sitemanager_s = "sitebutler";

    public final static String messageType_forums_s = "connect";

    public final static String messageType_myProduct_s = "maintain";

    public final static String messageTypeName_know = "know";

    public final static String messageTypeName_feedback = "feedback";

    public final static String messageTypeName_keep = "keep";

    public final static String messageTypeName_system = "system";

    public final static String messageTypeName_forums = "connect";

    public final static String messageTypeName_myProduct = "maintain";

    public final static String messageTypeName_doc = "00";

    public final static String messageTypeName_sitemanager = "sitemanager";

    /**
     * These detail-type values reuse "01" and "02", which also appear among the message type
     * codes, so callers compare them only within the detail-type context.
     */
    public final static String messageFromNotification = "01";

    public final static String messageFromUpdate = "02";

    /**
     * "00" is also the default detail type returned by HWPushMessageUtils.getDetailTypeFromEntity.
     */
    public final static String answer_know = "00";

    public final static String accept_know = "01";

    /**
     * Document update
     */
    public final static String update_doc = "00";

    /**
     * Set push message switch
     */
    public static void setMessagePushSwitch(String key, String value)
    {
        // Unlike setMessagePushId there is no empty-key check here, so an empty key writes to the
        // bare "msgsetting_" entry.
        SharedPreUtil.getInstance().addOrModify("local_shared_file",
                "msgsetting_" + key, value);
    }

    /**
     * Set the push message Id
     */
    public static void setMessagePushId(String key, String value)
    {
        // TextUtils.isEmpty covers both null and "", so nothing is stored under the bare prefix or
        // under "msgsetting_null".
        if (TextUtils.isEmpty(key))
        {
            return;
        }
        SharedPreUtil.getInstance().addOrModify("local_shared_file",
                "msgsetting_" + key, value);
    }

    /**
     * Get the push message Id
     */
    public static String getMessagePushId(String key)
    {
        // Returns "" when no id was stored; HWPushMessageUtils.copyLastPushTime writes these ids
        // under uid plus language.
        return SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_" + key, "");
    }

    /**
     * Get a switch status
     */
    public static String getMessagePushOneSwitch(String key)
    {
        // A switch that was never set reads as "1".
        return SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_" + key, "1");
    }

    /**
     * Get the push message switch status
     */
    public static void getMessagePushSwitch(WebView webView)
    {
        String value_all = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_all", "1");
        String value_product = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_product", "1");
        String value_Keyword = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_know", "1");
        String value_feedBack = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_feedback", "1");
        String value_favorites = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_keep", "1");
        String value_connect = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_connect", "1");
        String value_maintain = SharedPreUtil.getInstance().getString("local_shared_file",
                "msgsetting_maintain", "1");
        // Each JSON property takes its value from the preference entry of the same name, except
        // "all" and "product", which map to msgsetting_all and msgsetting_product; unset switches
        // appear as "1".
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("all", value_all);
        jsonObj.addProperty("product", value_product);
        jsonObj.addProperty("feedback", value_feedBack);
        jsonObj.addProperty("know", value_Keyword);
        jsonObj.addProperty("keep", value_favorites);
        jsonObj.addProperty("connect", value_connect);
        jsonObj.addProperty("maintain", value_maintain);
        // The JSON text is passed as a single-quoted string argument, e.g.
        // showData('{"all":"1",...}'), so the page script receives a string it has to parse
        // itself.
        webView.loadUrl("javascript:HW.InformationConfig.showData('" + jsonObj.toString() + "')");
    }
}
