/*
 * Posts status-bar notifications for two kinds of events: document updates and answers about the
 * user's questions. Each add method picks the newest entry of its list through TimeUtil,
 * URL-decodes its text into static fields, and builds a Chinese or English message from the
 * locale. It then posts a notification whose tap opens HWSupportMobileWebContainer with the entry
 * serialized as JSON in an intent extra. Document notifications cycle through ids 1 to 10 and
 * answer notifications through ids 11 to 20, so each method keeps at most ten of its own on
 * screen. All state is static and shared across calls.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.TimeUtil;
import com.huawei.support.mobile.module.docupdata.entity.DocUpdateInfoEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.MessagesEntity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DocMessage {
    private static final String TAG = "DocMessage";

    /** 文档更新通知的id，在1到10之间循环 */
    private static int id = 0;

    /** 检索消息通知的id，在11到20之间循环 */
    private static int id1 = 10;

    /**
     * Holds the newest entry from the last addNotificaction call. It is overwritten before the
     * null check, so a call with no usable entry still replaces it.
     */
    private static DocUpdateInfoEntity docUpdateInfoEntity = new DocUpdateInfoEntity();

    /**
     * Holds the newest answer message from the last addRetriveNotificaction call. Its type is
     * changed and then restored while it is serialized.
     */
    private static MessagesEntity messagesEntity = null;

    /**
     * These four strings carry the decoded values from the most recent call that passed its null
     * check, and are read later in that same call to build the text.
     */
    private static String pbiName = "";

    private static String documentname = "";

    private static String sender = "";

    private static String askTitle = "";

    /**
     * Obtained once when the class is loaded, so BaseApplication must already return an
     * application by the first use of this class.
     */
    private static NotificationManager manager = (NotificationManager)BaseApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Both notification kinds set this same data uri; their intents differ in the extra key that
     * carries the JSON payload.
     */
    private static Uri uri = Uri.parse("from docmessage");

	/**
	 * addNotificaction(加入文档更新消息到通知栏(status bar))
	 * 
	 * @param lst 文档更新列表
	 */
	public static void addNotificaction(final ArrayList<DocUpdateInfoEntity> lst){
        // Only the exact value "zh" selects Chinese text; every other locale string gets English.
        final String lan = LocaleUtils.getLocaleString(BaseApplication.getApplication());
        docUpdateInfoEntity = TimeUtil.getNewestDocUpdateInfoEntity(lst);
        final String docUpdateInfoEntityStr = JsonParser.object2Json(docUpdateInfoEntity);
        Log.i("tongzhilan", docUpdateInfoEntityStr);

        // With no newest entry, or with a missing product or document name, the method returns
        // without posting anything.
        if (docUpdateInfoEntity != null && docUpdateInfoEntity.getPbiName() != null && docUpdateInfoEntity.getDocumentname() != null) {
            pbiName = docUpdateInfoEntity.getPbiName();
            documentname = docUpdateInfoEntity.getDocumentname();
            try {
                // A malformed percent sequence leaves the document name undecoded.
                documentname = URLDecoder.decode(documentname, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.i(TAG, "UnsupportedEncodingException");
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "IllegalArgumentException");
            }
        }else {
            return;
        }

        // temp becomes the ticker sentence, and temp1 the shorter body shown under the pbiName
        // title.
        final StringBuilder temp = new StringBuilder();
        final StringBuilder temp1 = new StringBuilder();
        if ("zh".equals(lan)) {
            temp.append("Tech Support 更新了文档：").append(documentname);
            temp1.append("更新了文档：").append(documentname);
        } else {
            temp.append("Tech Support has updated the document: ").append(documentname);
            temp1.append("Updates available: ").append(documentname);
        }

        // Cycles 0→1, 1→2, …, 9→10, 10→1, so id stays in 1..10 and the eleventh update reuses the
        // first slot.
        id = id % 10 + 1;
        final Notification notification = new Notification();
        notification.icon = R.drawable.icon_message;
        notification.tickerText = temp;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context. FLAG_ACTIVITY_SINGLE_TOP delivers the intent to an instance already on top
        // instead of stacking another one.
        final Intent intent = new Intent(BaseApplication.getApplication(), HWSupportMobileWebContainer.class);
        intent.putExtra("isFromBar", "1");
        intent.setData(uri);
        intent.putExtra("docUpdateInfoEntityStr", docUpdateInfoEntityStr);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id as the request code gives each slot its own PendingIntent. FLAG_UPDATE_CURRENT
        // replaces a reused slot's extras with the new JSON, and FLAG_ONE_SHOT lets it fire only
        // once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getApplication(), id, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(BaseApplication.getApplication(), pbiName, temp1, pendingIntent);
        if(id <= 10 ){
        	// Posting with an id that is already shown replaces that notification rather than
        	// adding one.
        	manager.notify(id, notification);
        }else{
        	id = 1;
        	manager.notify(id, notification);
        }
    }

    /**
     * cancelNotificaction(取消所有通知)
     */
    public static void cancelNotificaction() {
        // cancelAll removes every notification this app has posted, of both kinds, but it does not
        // reset id or id1.
        if (manager != null) {
            manager.cancelAll();
        }
    }

	/**
	 * addRetriveNotificaction(增加主动检索消息的通知(status bar)) 
	 * 
	 * @param lst 检索消息列表
	 */
	public static void addRetriveNotificaction(final ArrayList<MessagesEntity> lst) {
        final String lang = LocaleUtils.getLocaleString(BaseApplication.getApplication());
        messagesEntity = TimeUtil.getNewestRetriveUpdateInfoEntity(lst);
        // Both sender and askTitle must be present; otherwise nothing is posted and the static
        // fields keep their earlier values.
        if (messagesEntity != null && messagesEntity.getSender() != null && messagesEntity.getAskTitle() != null) {
            sender = messagesEntity.getSender();
            askTitle = messagesEntity.getAskTitle();

            try {
                // Both decodes share one try block. If decoding sender throws, askTitle stays
                // encoded; if askTitle throws, sender is already decoded.
                sender = URLDecoder.decode(sender, "utf-8");
                askTitle = URLDecoder.decode(askTitle, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.i(TAG, "UnsupportedEncodingException");
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "IllegalArgumentException");
            }

        } else {
            return;
        }

        final StringBuilder temp = new StringBuilder();
        // The masked name replaces sender and serves as the notification title as well as the
        // start of the text.
        sender = getSenderName(lang, sender.trim());
        String retriveInfoEntityStr = null;
        if ("zh".equals(lang)) {
            // Any type other than add-answer is treated as an accepted answer. The type is set to
            // "8" only while the entity is serialized into the extra and then set back. After the
            // else branch, the entity's type is accept-answer even if it started as something
            // else.
            if ("add-answer".equals(messagesEntity.getType())) {
                temp.append(sender).append("回答了你的问题").append(askTitle);
                messagesEntity.setType("8");
                retriveInfoEntityStr = JsonParser.object2Json(messagesEntity);
                messagesEntity.setType("add-answer");
            } else  {
                temp.append(sender).append("采纳了你的回答").append(askTitle);
                messagesEntity.setType("8");
                retriveInfoEntityStr = JsonParser.object2Json(messagesEntity);
                messagesEntity.setType("accept-answer");
            }
        } else {
            if ("add-answer".equals(messagesEntity.getType())) {
                temp.append(sender).append(" replied to your question ").append(askTitle);
                messagesEntity.setType("8");
                retriveInfoEntityStr = JsonParser.object2Json(messagesEntity);
                messagesEntity.setType("add-answer");
            } else {
                temp.append(sender).append(" chose you as Best Answer ").append(askTitle);
                messagesEntity.setType("8");
                retriveInfoEntityStr = JsonParser.object2Json(messagesEntity);
                messagesEntity.setType("accept-answer");
            }
        }
        // Cycles 10→11, 11→12, …, 19→20, 20→11, keeping answer notifications in ids 11..20, apart
        // from the document ids.
        id1 = id1 % 10 + 11;
        final Notification notification = new Notification();
        notification.icon = R.drawable.icon_message;
        notification.tickerText = temp;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        final Intent intent = new Intent(BaseApplication.getApplication(), HWSupportMobileWebContainer.class);
        intent.putExtra("isFromBar", "1");
        intent.setData(uri);
        intent.putExtra("retriveInfoEntityStr", retriveInfoEntityStr);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code id1 keeps these PendingIntents separate from the document ones, which use
        // 1..10.
        final PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getApplication(), id1, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is the masked sender, and the body is the full sentence, the same text used as
        // the ticker.
        notification.setLatestEventInfo(BaseApplication.getApplication(), sender, temp, pendingIntent);
        if(id1 <= 20 ){
        	manager.notify(id1, notification);
        }else{
        	id1 = 11;
        	manager.notify(id1, notification);
        }
    }

	/**
	 * getSenderName(获取打码后的发送者名字：中文保留首字，其他保留前两个字符)
	 * 
	 * @param lang 语种
	 * @param sender 发送者名字
	 * @return 打码后的名字
	 */
	private static String getSenderName(final String lang,final String sender) {
		// Examples: for zh, "张三" gives "张**". For other languages, "Alex" gives "Al**" and "A"
		// gives "A**". An empty name gives "**" in either case.
		final StringBuilder temp = new StringBuilder();
        if ("zh".equals(lang)) {
            if(sender.length() > 0){
            	try {
            		temp.append(sender.substring(0, 1)).append("**");
            	} catch (final IndexOutOfBoundsException e) {
            		temp.append(sender).append("**");
            	}
            }else{
                temp.append(sender).append("**");
            }
        } else {
            // Non-Chinese names keep two characters only when at least two exist; a one-character
            // name is shown whole before the mask.
            if(sender.length() > 1){
            	try {
            		temp.append(sender.substring(0, 2)).append("**");
            	} catch (final IndexOutOfBoundsException e) {
            		temp.append(sender).append("**");
            	}
            }else{
            	temp.append(sender).append("**");
            }
        }
		return temp.toString();
	}
}
