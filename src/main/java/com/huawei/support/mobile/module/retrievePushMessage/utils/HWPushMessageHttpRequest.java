/*
 * Turns push messages into rows of the local message table and talks to the push server. A message
 * reaches the table in one of two ways. A notification payload goes through
 * addToDataBaseFromNotification with source "01". Otherwise getAllMessageFromServer asks for every
 * push since the last saved push time, cuts the JSON out of its wrapper and passes it to
 * addToDataBaseFromHttp with source "02", which writes the rows and then saves the new last-update
 * time. Both paths map the message type to a type id and a two-digit message type, drop unknown
 * types, and redraw the message list from the database when a WebView is given.
 * upLoadChannelIdForServer registers or deletes the push channel and keeps the stored old and new
 * channel ids in step with the server's error code.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDatabaseHelper;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageDataBody;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageFromHttpEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageJsonEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageNotiMessageJsonEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageNotificationEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageNotificationJsonEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageRespEntity;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.network.HttpClientComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own besides TAG; each method starts one HTTPTask, and the tasks share data
 * only through the database, HWPushMessageSettings and ConfigManager.
 */
public class HWPushMessageHttpRequest {
	public static final String TAG = "HWPushMessageActiveRequest";

	/**
	 * 将通知里的消息json，解析保存到数据库
	 * @param context
	 * @param mWebView 为null的时候不取数据显示
	 * @param messageData 通知消息的模板
	 */
	public static void addToDataBaseFromNotification(final Context context,
			final WebView mWebView, final String userId, final String lang0,
			final String messageData,final String msgFrom) {

		// Parsing, the database write and any redraw all happen inside doJob, because
		// onPostExecute here does nothing.
		new HTTPTask() {

			@Override
			public String doJob(String param) {
				// 从原推送开始数据库操作
				HWPushMessageDatabaseUtils databaseUtils = new HWPushMessageDatabaseUtils();
				PushMessageNotificationEntity message = null;
				// Starts as the caller's language and is replaced only when the message carries
				// "zh" or "en", compared ignoring case; for example caller "de" with message lang
				// "EN" stores and redraws with "EN".
				String lang = lang0;
				ArrayList<PushMessageEntity> pushMessageListFromNotification = new ArrayList<PushMessageEntity>();
				// 接收消息解析
				message = (PushMessageNotificationEntity) JsonParser.json2Object(
						messageData, new TypeToken<PushMessageNotificationEntity>() {
						}.getType());

				// When the payload does not parse, the list stays empty, yet the database is still
				// opened, nothing is inserted and the view is still redrawn.
				if (message != null) {
					PushMessageNotificationJsonEntity messageJson = message.getCustom_content();
					// A payload without custom_content, or without its message object, is dropped
					// before the database is opened.
					if (messageJson == null) {
						return "";
					}
					// 保存到数据库
					PushMessageNotiMessageJsonEntity contentJson = messageJson.getMessage();
					if (contentJson == null) {
						return "";
					}
					PushMessageEntity pushMessage = new PushMessageEntity();
					pushMessage.setUserid(userId);

					// The stored json is the message object serialised again, whereas the HTTP
					// path stores the server's message string as it came.
					pushMessage.setJson(JsonParser.object2Json(messageJson.getMessage()));

					if ("zh".equalsIgnoreCase(messageJson.getLang())
							|| "en".equalsIgnoreCase(messageJson.getLang())) {
						lang = messageJson.getLang();
					}

					pushMessage.setLang(lang);
					pushMessage.setDate(messageJson.getPushtime());
					pushMessage.setPushid(messageJson.getPushid());
					// Every new row starts untouched ("0") and with status "0"; this path sets no
					// detail type.
					pushMessage.setTouched("0");
					String type = messageJson.getMessageType();

					// The type id and two-digit code match the HTTP path: collection takes the
					// product id from the message, the other known types take fixed ids.
					if ("collection".equalsIgnoreCase(type)) {
						pushMessage.setTypeId(contentJson.getPbiID());
						pushMessage.setMessageType("00");
					} else if ("community".equalsIgnoreCase(type)) {
						pushMessage.setTypeId("know");
						pushMessage.setMessageType("01");
					} else if ("technodefeedback".equalsIgnoreCase(type)) {

						pushMessage.setTypeId("feedback");
						pushMessage.setMessageType("02");
					} else if ("favorite".equalsIgnoreCase(type)) {
						pushMessage.setTypeId("keep");
						pushMessage.setMessageType("03");
					} else if ("connect".equalsIgnoreCase(type)) {
						pushMessage.setTypeId("connect");
						pushMessage.setMessageType("35");
					} else if ("maintain".equalsIgnoreCase(type)) {
						pushMessage.setTypeId("maintain");
						pushMessage.setMessageType("36");
					} else {
						// 如果不是元素支持魔台定时主动消息推送的消息类型，则不处理。
						return "";
					}
					pushMessage.setStatus("0");
					pushMessage.setMessageFrom(msgFrom);

					pushMessageListFromNotification.add(pushMessage);
				}

				// The database is opened for this task only and closed after the insert and any
				// redraw; if getDB returns null, nothing is written or shown.
				SQLiteDatabase db = new DocDatabaseHelper(context).getDB();
				if (db != null) {
					databaseUtils.insertAll(pushMessageListFromNotification, context, db);
					if (mWebView!=null) {
						// lang may have been replaced by the message language above, so the list
						// is redrawn in that language.
						HWPushMessageDataShow.clickOnMyMessage(mWebView, lang, userId, db);
					}
					
					db.close();
				}

				return "";

			}

			@Override
			protected void onPostExecute(String result) {
			}

		}.execute(lang0);
	}

	/**
	 * 将Http接口反馈的消息json解析，写入数据库 解析接口反馈的json，并写入数据库
	 * @param context
	 * @param mWebView 为null的时候不取数据显示
	 * @param docUpdate 请求接口返回的消息模板
	 */
	public static void addToDataBaseFromHttp(final Context context, final WebView mWebView,
			final String userId, final String lan, final String docUpdate,final String msgFrom) {

		// doJob returns the inserted row count as a string, or "" when nothing was written;
		// onPostExecute redraws only for a non-empty result.
		new HTTPTask() {

			@Override
			public String doJob(String param) {
				// 从第二路子开始数据库操作
				HWPushMessageDatabaseUtils databaseUtils = new HWPushMessageDatabaseUtils();
				PushMessageRespEntity message = null;
				// 解析数据
				message = (PushMessageRespEntity) JsonParser.json2Object(docUpdate,
						new TypeToken<PushMessageRespEntity>() {
						}.getType());
				// isDataValid checks only that the response and its body exist; a null message
				// list inside the body is handled next.
				if (isDataValid(message)) {
					PushMessageDataBody body = message.getBody();
					// When the body has no message list, the stored messages are shown as they are
					// and lastUpdateTime is not saved, so the next poll asks from the same time.
					SQLiteDatabase db = new DocDatabaseHelper(context).getDB();
					// 空消息则直接获取数据库
					if (body.getPushMessageFromHttpEntity() == null) {
						HWPushMessageDataShow.clickOnMyMessage(mWebView, lan, userId, db);
						db.close();
						return "";
					}
					// lastUpdateTime is saved under userId + lan (e.g. "u1" + "en" gives key
					// "u1en") only after the rows are written, and getAllMessageFromServer
					// reads the same key.
					String lastUpdate = body.getLastUpdateTime();
					// 其它情况下
					List<PushMessageFromHttpEntity> msgFromHttp = new ArrayList<PushMessageFromHttpEntity>();
					// 将数据库写入所有push接收到的保存在数据库和内存缓存中
					ArrayList<PushMessageEntity> pushMessageListFromHttp = new ArrayList<PushMessageEntity>();
					msgFromHttp.addAll(body.getPushMessageFromHttpEntity());

					// Each entry's message text is parsed to read its product id and update type;
					// an entry whose text does not parse gets no row.
					for (PushMessageFromHttpEntity pushHttp : msgFromHttp) {
						PushMessageEntity pushMessage = new PushMessageEntity();
						PushMessageJsonEntity pushMessageJson = (PushMessageJsonEntity) JsonParser
								.json2Object(pushHttp.getMessage(),
										new TypeToken<PushMessageJsonEntity>() {
										}.getType());
						if (pushMessageJson == null) {
							// 如果解析失败，则说明json为空
							continue;
						}

						// Here the raw message string is stored and the language is always the
						// caller's, unlike the notification path.
						pushMessage.setJson(pushHttp.getMessage());
						pushMessage.setUserid(userId);
						pushMessage.setLang(lan);
						pushMessage.setDate(pushHttp.getPushtime());
						pushMessage.setPushid(pushHttp.getPushid());
						pushMessage.setTouched("0");
						String type = pushHttp.getMessageType();

						// Collection and favorite rows take their detail type from the parsed
						// update type; the other types pass the whole message text to
						// getDetailTypeFromEntity.
						if ("collection".equalsIgnoreCase(type)) {
							pushMessage.setTypeId(pushMessageJson.getPbiID());
							pushMessage.setMessageType("00");
							pushMessage.setDetailType(HWPushMessageUtils.getDetailTypeFromEntity(
									type, pushMessageJson.getUpdateType()));
						} else if ("community".equalsIgnoreCase(type)) {
							pushMessage.setTypeId("know");
							pushMessage.setMessageType("01");
							pushMessage
									.setDetailType(HWPushMessageUtils.getDetailTypeFromEntity(
											type, pushHttp.getMessage()));
						} else if ("favorite".equalsIgnoreCase(type)) {
							pushMessage.setTypeId("keep");
							pushMessage.setMessageType("03");
							pushMessage.setDetailType(HWPushMessageUtils.getDetailTypeFromEntity(
											type, pushMessageJson.getUpdateType()));
						} else if ("technodefeedback".equalsIgnoreCase(type)) {
							pushMessage.setTypeId("feedback");
							pushMessage.setMessageType("02");
							pushMessage
									.setDetailType(HWPushMessageUtils.getDetailTypeFromEntity(
											type, pushHttp.getMessage()));
						} else if ("connect".equalsIgnoreCase(type)) {
							pushMessage.setTypeId("connect");
							pushMessage.setMessageType("35");
							pushMessage
									.setDetailType(HWPushMessageUtils.getDetailTypeFromEntity(
											type, pushHttp.getMessage()));
						} else if ("maintain".equalsIgnoreCase(type)) {
							pushMessage.setTypeId("maintain");
							pushMessage.setMessageType("36");
							pushMessage.setDetailType(HWPushMessageUtils.getDetailTypeFromEntity(type, pushHttp.getMessage()));
						} else {
							// 如果不是元素支持魔台定时主动消息推送的消息类型，则不处理。
							continue;
						}
						pushMessage.setStatus("0");
						pushMessage.setMessageFrom(msgFrom);
						pushMessageListFromHttp.add(pushMessage);
					}

					// 进行第二路子数据存储
					if (db != null) {
						// Prefixing "" makes the count a string that is never empty, so a write of
						// zero rows still leads to a redraw; insertAll returning 0 gives "0".
						String count = "" + databaseUtils.insertAll(pushMessageListFromHttp, context, db);
						// 将lastUpdateTime更新
						HWPushMessageSettings.setMessagePushId(userId + lan, lastUpdate);
						db.close();
						return count;
					}

				}
				return "";
			}

			private boolean isDataValid(PushMessageRespEntity obj) {
				if (obj != null && obj.getBody() != null) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// The connection used in doJob is already closed, so the redraw opens and closes
				// one of its own.
				if (!TextUtils.isEmpty(result)) {
					if (mWebView!=null) {
						SQLiteDatabase db = new DocDatabaseHelper(context).getDB();
						HWPushMessageDataShow.clickOnMyMessage(mWebView, lan, userId, db);
						db.close();
					}
				}

			}
		}.execute(userId);

	}

	/**
	 * 向服务器请求所有的push记录
	 * @param mWebView WebView，为空不取数据
	 * @param context 上下文对象
	 * @param userId 用户id
	 * @param lan 语言
	 */
	public void getAllMessageFromServer(final Context context, final WebView mWebView,
			final String userId, final String lan, final boolean isNeedStatistics) {
		// doJob builds and sends the GET and returns the response text; onPostExecute extracts the
		// JSON and hands it to addToDataBaseFromHttp, which starts a second task.
		new HTTPTask() {
			@Override
			public String doJob(String userId) {
				String currVersion = UpdateIntfUtils.getCurrVersion(context);
				// Reads the time saved by addToDataBaseFromHttp under userId + lan, so each user
				// and language pair polls from its own position.
				String lastUpdateTime = HWPushMessageSettings.getMessagePushId(userId + lan);

				String httpResponse = "";
				SharedPreUtil.getInstance();

				// The locally stored cookies travel in the cookie header, as in the channel
				// upload.
				String mWebCookies = ConfigManager.getLocalCookies();
				HashMap<String, String> headMap = new HashMap<String, String>();
				headMap.put("Content-Type", "application/json");
				headMap.put("Connection", "Keep-Alive");
				headMap.put("cookie", mWebCookies);
				HttpClientComponent httpClientComponent = new HttpClientComponent();
				// Parameters are appended with "&": lang, a fixed deviceType of android, the saved
				// lastPushTime and the app version.
				String url = ConfigManager.getMessagePushGetAllMessageUrl() + "&lang=" + lan
						+ "&deviceType=android" + "&lastPushTime=" + lastUpdateTime
						+ "&nativeVersion=" + currVersion;
				// Only callers setting isNeedStatistics add clickfrom=myMessage; the response is
				// handled the same way either way.
				if(isNeedStatistics){
					url = url +"&clickfrom=myMessage";
				}
				httpResponse = httpClientComponent.get(url, headMap, context);
				return httpResponse;
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					if (result.contains("(") && result.contains(")")) {

						// The JSON is the text between the first "(" and the last ")", so for
						// 'cb({"a":1})' it is '{"a":1}'; a response lacking either character is
						// ignored.
						int tmp0 = result.indexOf("(") + 1;
						int tmp1 = result.lastIndexOf(")");

						// 左括号在右括号之后
						if (tmp0 > tmp1) {
							return;
						}
						// 没有左括号或者没有右括号
						if (tmp0 == -1 || tmp1 == -1) {
							return;
						}
						String jsonStr = result.substring(tmp0, tmp1);
						// Rows from this poll are tagged with source "02", and the same WebView is
						// passed on so the list is redrawn once the rows are stored.
						if (context != null)
							// 解析json并向Message表中插入消息
							HWPushMessageHttpRequest.addToDataBaseFromHttp(context, mWebView, userId,
									lan, jsonStr, "02");
					}
				}

			}

		}.execute(userId);

	}

	/**
	 * 向服务器注册 推送渠道号码，baiduid，设备信息
	 * @param context 上下文
	 * @param action 百度推送标准
	 */
	public void upLoadChannelIdForServer(final Context context, final String action) {
		// doJob sends the stored channel ids to the registration URL; onPostExecute reads the
		// server's error code and updates the stored ids.
		new HTTPTask() {

			// Returns "" when result is empty or lacks the parentheses, "Exception" when the
			// wrapped text is not JSON or has no head.errorcode, and otherwise that code; for
			// 'x({"head":{"errorcode":"106"}})' it returns "106".
			private String getErrorCode(String result) {
				String errorCode = "";
				if (!TextUtils.isEmpty(result)) {
					if (result.contains("(") && result.contains(")")) {

						int tmp0 = result.indexOf("(") + 1;
						int tmp1 = result.lastIndexOf(")");

						// 左括号在右括号之后
						if (tmp0 > tmp1) {
							return errorCode;
						}
						// 没有左括号或者没有右括号
						if (tmp0 == -1 || tmp1 == -1) {
							return errorCode;
						}
						String jsonStr = result.substring(tmp0, tmp1);
						errorCode = "Exception";
						try {
							JSONObject jsonobject = new JSONObject(jsonStr);
							errorCode = jsonobject.getJSONObject("head").getString("errorcode");
						} catch (JSONException e) {
							// 解析失败时返回 "Exception"
						}

					}
				}
				return errorCode;
			}

			@Override
			public String doJob(String param) {

				if (context == null)
					return "";

				String httpResponse = "";

				String currVersion = UpdateIntfUtils.getCurrVersion(context);

				// The channel id last accepted by the server, the current channel id and the push
				// user id, all kept in HWPushMessageSettings.
				String oldChannelId = HWPushMessageSettings.getMessagePushId("oldChannelId");
				String channelId = HWPushMessageSettings.getMessagePushId("newChannelId");
				String baiduUserId = HWPushMessageSettings.getMessagePushId("baiduUserId");

				String mWebCookies = ConfigManager.getLocalCookies();

				String language = SharedPreUtil.getInstance().getString("setting", "language", "en");

				// When the current channel equals the accepted one, ignoring case, newChannelId is
				// sent empty.
				if (oldChannelId.equalsIgnoreCase(channelId))
					channelId = "";
				HashMap<String, String> headMap = new HashMap<String, String>();
				headMap.put("Content-Type", "application/json");
				headMap.put("Connection", "Keep-Alive");
				headMap.put("cookie", mWebCookies);
				HttpClientComponent httpClientComponent = new HttpClientComponent();

				// action arrives as the task parameter param, deviceToken is always empty, and the
				// language comes from settings with "en" as default.
				String url = ConfigManager.getMessagePushRegistChannelUrl() + "&oldChannelId="
						+ oldChannelId + "&newChannelId=" + channelId + "&baiduUserId="
						+ baiduUserId + "&deviceType=android" + "&lang=" + language
						+ "&deviceToken=&action=" + param + "&nativeVersion=" + currVersion;
				httpResponse = httpClientComponent.get(url, headMap, context);
				httpClientComponent.abort();
				return httpResponse;
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					String errorCode = getErrorCode(result);

					// Codes "0" and "106" both promote the current channel id to the accepted one,
					// so the next upload sends an empty newChannelId; any other code keeps the old
					// value and the new id is sent again next time.
					if ("0".equals(errorCode) || "106".equals(errorCode)) {
						HWPushMessageSettings.setMessagePushId("oldChannelId",
								HWPushMessageSettings.getMessagePushId("newChannelId"));
					}

					// For "delete", the accepted id is cleared, overriding any promotion just
					// made, and MESSAGEPUSH_UNBINDERROR is posted at once whatever the code was;
					// this runs only when the response was non-empty.
					if ("delete".equals(action)) {
						// 清缓存
						HWPushMessageSettings.setMessagePushId("oldChannelId", "");
						HWSupportMobileWebContainer.MainHandler mh = HWSupportMobileWebContainer.getMainHandle();
						if (mh != null) {
							mh.sendEmptyMessageDelayed(ConstantForApp.MESSAGEPUSH_UNBINDERROR, 0);
						}
					}
				}
			}
		}.execute(action);
	}

}
