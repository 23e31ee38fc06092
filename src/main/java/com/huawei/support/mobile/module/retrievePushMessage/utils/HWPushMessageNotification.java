/*
 * Turns a push payload into a stored message and, when the switches allow, a system notification.
 * dealWithPushMessage runs in an HTTPTask: it starts storing the payload through
 * HWPushMessageHttpRequest, calls DealWithEntitys and then posts the poll and myself_bubble_no
 * messages to the main handler. DealWithEntitys maps the message type to a category number and
 * checks the master and per-category switches before calling pushNotification. pushNotification
 * gives each category a block of ten notification ids and rotates through them, and
 * objectNotification builds the notification whose tap opens SwitchOnAppActivity with the message
 * in extras. The id counters and the NotificationManager are static and shared by all calls.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageNotiMessageJsonEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageNotificationEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageNotificationJsonEntity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.SwitchOnAppActivity;

/**
 * 通知工具类，显示通知信息的逻辑
 */
public class HWPushMessageNotification {

	/**
	 * Cancels the ten ids 101 to 110 and leaves every other id alone; it also replaces the cached
	 * manager.
	 */
	public static void cancelSiteNotification(Context context) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		for (int i = 101; i < 111; i++) {
			manager.cancel(i);
		}
	}

	// 初始化
	private static Object lockObject = new Object();
	/**
	 * Per-category counters holding the last id used, raised before each use, so category 1 uses
	 * ids 1 to 10, 2 uses 21 to 30, 3 uses 41 to 50, 4 uses 61 to 70, 5 uses 81 to 90, 7 uses 121
	 * to 130 and 8 uses 141 to 150.
	 */
	private static int id1 = 0;
	private static int id2 = 20;
	private static int id3 = 40;
	private static int id4 = 60;
	private static int id5 = 80;
	private static int id6 = 100;

	private static Uri uri = Uri.parse("from notification");

	private static int id7 = 120;
	/**
	 * Shared manager: pushNotification and cancelSiteNotification fetch it again on each call,
	 * while cancelNotificaction fetches it only while it is still null.
	 */
	private static NotificationManager manager = null;

	private static int id8 = 140;

	/**
	 * index serves as the notification id, the PendingIntent request code and the notificationId
	 * extra, so each id slot has its own PendingIntent, and FLAG_UPDATE_CURRENT puts the newest
	 * message's extras into a reused slot.
	 */
	private static Notification objectNotification(Context context, String title, String string,
			int index, String messageJson, int notificationType, String PushId, String typeId) {
		Intent mIntent = new Intent();
		mIntent.setClassName(context, SwitchOnAppActivity.class.getCanonicalName());
		mIntent.putExtra("isFromNotification", "1");
		mIntent.setData(uri);

		mIntent.putExtra("pushMessageJson", messageJson);
		mIntent.putExtra("pushMessageType", notificationType);
		mIntent.putExtra("pushMessageTypeId", typeId);
		mIntent.putExtra("pushMessagePushId", PushId);
		mIntent.putExtra("notificationId", index);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果要启动的Activity存在该Activity的task中，则会把该Activity放在最上面。
		PendingIntent contentIntent = PendingIntent.getActivity(context, index, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(contentIntent);
		// Notifications play the default sound, show the text as both ticker and content, and are
		// removed when tapped.
		builder.setSmallIcon(R.drawable.icon_message).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND).setTicker(string).setAutoCancel(true)
				.setContentTitle(title).setContentText(string);
		return builder.build();
	}

	/**
	 * Removes every notification of the app and sets id1 to id7 back to their start values, so the
	 * next notification in those categories takes the first id of its block.
	 */
	public static void cancelNotificaction() {
		if (null == manager) {
			manager = (NotificationManager) BaseApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		manager.cancelAll();
		id1 = 0;
		id2 = 20;
		id3 = 40;
		id4 = 60;
		id5 = 80;
		id6 = 100;
		id7 = 120;
	}

	/**
	 * 解析Push消息模块，模板message和自定义模块custom_content
	 */
	public static void DealWithEntitys(Context context, String custom_content,
			String messageData) {

		// Title and description come from the payload itself; the category, push id and type id
		// come from its custom_content.
		PushMessageNotificationEntity messageModel = null;
		String all = HWPushMessageSettings.getMessagePushOneSwitch("all");
		int type = 0;
		String title = "";
		String description = "";
		String pushid = "";
		String typeId = "";
		// Stays "0" for unknown types, so those messages never produce a notification.
		String isShow = "0";// 默认为不显示。状态为false。
		messageModel = (PushMessageNotificationEntity) JsonParser.json2Object(messageData,
				new TypeToken<PushMessageNotificationEntity>() {
				}.getType());
		if (messageModel != null) {
			// 设置line 2和line3
			title = messageModel.getTitle();
			description = messageModel.getDescription();
			PushMessageNotificationJsonEntity messageJson = messageModel.getCustom_content();
			if (messageJson != null) {
				String messageType = messageJson.getMessageType();
				// Only this branch requires the message object, because it reads the product id
				// from it; the other branches use fixed type ids.
				if ("collection".equalsIgnoreCase(messageType)) {
					PushMessageNotiMessageJsonEntity collectionMessage = messageJson.getMessage();
					if (collectionMessage == null) {
						return;
					}

					type = 1;
					pushid = messageJson.getPushid();
					typeId = collectionMessage.getPbiID();
					isShow = HWPushMessageSettings.getMessagePushOneSwitch("product");

				} else if ("community".equalsIgnoreCase(messageType)) {
					type = 2;
					pushid = messageJson.getPushid();
					typeId = "know";
					isShow = HWPushMessageSettings.getMessagePushOneSwitch("know");
				} else if ("technodefeedback".equalsIgnoreCase(messageType)) {
					type = 3;
					pushid = messageJson.getPushid();
					typeId = "feedback";
					isShow = HWPushMessageSettings.getMessagePushOneSwitch("feedback");

				} else if ("favorite".equalsIgnoreCase(messageType)) {
					type = 4;
					pushid = messageJson.getPushid();
					typeId = "keep";
					isShow = HWPushMessageSettings.getMessagePushOneSwitch("keep");
				} else if ("system".equalsIgnoreCase(messageType)) {
					type = 5;
					pushid = messageJson.getPushid();
					typeId = "system";
					// System messages skip the per-category switches and depend only on the master
					// switch.
					isShow = "1";
				}else if ("connect".equalsIgnoreCase(messageType)) {
					// Connect messages replace the payload title with a fixed "Tech Support".
					title = "Tech Support";
					type = 7;
					pushid = messageJson.getPushid();
					typeId = "connect";
					
					isShow = HWPushMessageSettings.getMessagePushOneSwitch("connect");
				} else if ("maintain".equalsIgnoreCase(messageType)) {
					type = 8;
					pushid = messageJson.getPushid();
					typeId = "maintain";
					
					isShow = HWPushMessageSettings.getMessagePushOneSwitch("maintain");
				}

				else {
					// Type 6 has no case in pushNotification, and isShow is still "0" here, so it
					// is never shown.
					type = 6;
					pushid = messageJson.getPushid();
					typeId = "sitemanager";

				}

				// 总开关和该类别开关都打开时才弹出通知
				if ("1".equals(all) && "1".equals(isShow)) {
					// The message object is serialised again for the intent extra, the same way
					// the notification path stores it.
					pushNotification(context, title, description, type,
							JsonParser.object2Json(messageJson.getMessage()), pushid, typeId);
				}

			}
		} else {
			return;
		}

	}


	public static void dealWithPushMessage(final Context context, final String message,
			final String customContentString, final WebView webView) {
		// The lock is held only while the task is created and started; doJob runs afterwards,
		// outside it.
		synchronized (lockObject) {

			new HTTPTask() {

				@Override
				public String doJob(String param) {
					if (context == null)
						return "";

					Log.v("HWPushMessageNotification", message);

					// The user id defaults to null and the language to "en" when nothing is saved.
					String userid = SharedPreUtil.getInstance().getString("local_uid_file",
							"user_uid", null);
					String lang = SharedPreUtil.getInstance().getString("setting", "language", "en");
					// 写入数据库。
					HWPushMessageHttpRequest.addToDataBaseFromNotification(context, webView, userid,
							lang, message, "01");

					// The storing call above starts its own task, so the database write and this
					// notification are not ordered against each other.
					DealWithEntitys(context, customContentString, message);
					if (HWSupportMobileWebContainer.getMainHandle() != null) {

						// MESSAGEPUSH_GETALLMESSAGEFROMSERVER is posted at once and
						// myself_bubble_no 300 ms later; nothing is posted while the container has
						// no handler.
						HWSupportMobileWebContainer.getMainHandle().sendEmptyMessageDelayed(ConstantForApp.MESSAGEPUSH_GETALLMESSAGEFROMSERVER,
								0);
						HWSupportMobileWebContainer.getMainHandle().sendEmptyMessageDelayed(ConstantForApp.myself_bubble_no, 300);
					}

					return param;

				}

				@Override
				protected void onPostExecute(String result) {
				}

			}.execute(message);
		}
	}
	/**
		 * 弹出系统通知，显示通知信息.
		 * @param context
		 * @param title
		 *            标题
		 * @param string
		 *            通知内容
		 * @param notificationType 消息类别，决定通知id的区间
		 * @param messageJson Push消息的JSON
		 */
	public static void pushNotification(Context context, String title, String string,
			int notificationType, String messageJson, String PushId, String typeId) {

		// Each call fetches the manager from the given context and stores it in the shared field.
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		switch (notificationType) {
			case 1:

				// Example: once id1 is 10, the next call raises it to 11, wraps it to 1, cancels
				// id 1 and posts there, so this category keeps at most ten ids and reuses the
				// oldest slot first.
				id1++;
				if (id1 > 10) {
					id1 -= 10;
					manager.cancel(id1);
					// The number passed after messageJson becomes the pushMessageType extra: 10
					// for category 1, 8 for 2, 12 for 3, 11 for 4, 13 for 5, 35 for 7 and 36 for
					// 8.
					Notification notification00 = objectNotification(context, title, string, id1,
							messageJson, 10, PushId, typeId);
					manager.notify(id1, notification00);

				} else {
					Notification notification01 = objectNotification(context, title, string, id1,
							messageJson, 10, PushId, typeId);
					manager.notify(id1, notification01);
				}
				break;

			// Categories 2 to 8 repeat the same rotation within their own blocks of ten ids.
			case 2:
				id2++;
				if (id2 > 30) {
					id2 -= 10;
					manager.cancel(id2);
					Notification notification10 = objectNotification(context, title, string, id2,
							messageJson, 8, PushId, typeId);
					manager.notify(id2, notification10);
				} else {
					Notification notification11 = objectNotification(context, title, string, id2,
							messageJson, 8, PushId, typeId);
					manager.notify(id2, notification11);
				}
				break;
			case 3:
				id3++;
				if (id3 > 50) {
					id3 -= 10;
					manager.cancel(id3);
					Notification notification20 = objectNotification(context, title, string, id3,
							messageJson, 12, PushId, typeId);
					manager.notify(id3, notification20);
				} else {
					Notification notification21 = objectNotification(context, title, string, id3,
							messageJson, 12, PushId, typeId);
					manager.notify(id3, notification21);
				}
				break;
			case 4:
				id4++;
				if (id4 > 70) {
					id4 -= 10;
					manager.cancel(id4);
					Notification notification20 = objectNotification(context, title, string, id4,
							messageJson, 11, PushId, typeId);
					manager.notify(id4, notification20);
				} else {
					Notification notification21 = objectNotification(context, title, string, id4,
							messageJson, 11, PushId, typeId);
					manager.notify(id4, notification21);
				}
				break;
			case 5:
				id5++;
				if (id5 > 90) {
					id5 -= 10;
					manager.cancel(id5);
					Notification notification20 = objectNotification(context, title, string, id5,
							messageJson, 13, PushId, typeId);
					manager.notify(id5, notification20);
				} else {
					Notification notification21 = objectNotification(context, title, string, id5,
							messageJson, 13, PushId, typeId);
					manager.notify(id5, notification21);
				}
				break;

			case 7:
				id7++;
				if (id7 > 130) {
					id7 -= 10;
					manager.cancel(id7);
					Notification notification20 = objectNotification(context, title, string, id7,
							messageJson, 35, PushId, typeId);
					manager.notify(id7, notification20);
				} else {
					Notification notification21 = objectNotification(context, title, string, id7,
							messageJson, 35, PushId, typeId);
					manager.notify(id7, notification21);
				}
				break;
			case 8:
				id8++;
				if (id8 > 150) {
					id8 -= 10;
					manager.cancel(id8);
					Notification notification20 = objectNotification(context, title, string, id8,
							messageJson, 36, PushId, typeId);
					manager.notify(id8, notification20);
				} else {
					Notification notification21 = objectNotification(context, title, string, id8,
							messageJson, 36, PushId, typeId);
					manager.notify(id8, notification21);
				}
				break;

			// Any other category, including 6, posts nothing.
			default:
			break;
		}
	}

}
