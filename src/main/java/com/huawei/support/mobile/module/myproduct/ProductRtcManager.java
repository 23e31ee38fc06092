/*
 * Registers named RTC callbacks that other modules call for configuration, login state, page
 * script, download paths and status, and document feedback dialogs. One instance, made on the
 * first getInstance call, owns every registration, and unregisterRtcMethods passes that owner. The
 * two feedback methods open a DialogUtil dialog, keep it in feedbackDialog and attach
 * bindFeedbackListener. Its submit handler sends the feedback through FeedbackProtocol and shows
 * loadingDialog, and the protocol callbacks close the dialogs. Both dialog fields are shared
 * across calls, so a new feedback dialog opens only when none is showing.
 */
package com.huawei.support.mobile.module.myproduct;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.ActivityManager;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.view.LoadingDialog;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.feedback.FeedbackProtocol;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.FeedbackEntity;
import com.huawei.support.mobile.common.entity.FeedbackRespEntity;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.deviceinfo.DeviceJsonBuilder;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.utils.AppLanguage;
import com.tendcloud.tenddata.ab;

public class ProductRtcManager
{
	private static ProductRtcManager instance;

	private static final String TAG = ProductRtcManager.class.getSimpleName();
	private LoadingDialog loadingDialog;
	private Dialog feedbackDialog;

	public static ProductRtcManager getInstance()
	{
		if (instance == null)
		{
			instance = new ProductRtcManager();
		}
		return instance;
	}

	/**
	 * Any loading dialog still showing is dismissed before the field is replaced, so at most one
	 * loading dialog is tracked at a time. The new dialog uses the current activity and ignores
	 * outside touches.
	 */
	private void showLoading(String message)
	{
		final Activity activity = ActivityManager.getInstance().getCurrentActivity();
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(activity, message);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * Chooses the Chinese or English string resource, with the matching confirm label, by the
	 * locale of the current activity.
	 */
	public void showCheckDialog(final int resoureId, final int resourceEN) {
		final Activity activity = ActivityManager.getInstance()
				.getCurrentActivity();
		if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
			DialogUtil.checkFunction(activity, resoureId,
					R.string.button_sure_zh);
		} else {
			DialogUtil.checkFunction(activity, resourceEN,
					R.string.button_sure_en);
		}
	}

	/**
	 * The listener branches on entity.getSuccess(): "0" submits, "1" to "3" show a check message,
	 * and any other value does nothing.
	 */
	public void bindFeedbackListener(DialogUtil dialogUtil, final String nodeId, final String feedbackId) {

		dialogUtil.setKeyboardListen(new DialogUtil.KeyboardType() {

			@Override
			public void setStateOnclick(FeedbackRespEntity entity) {
				if ("0".equals(entity.getSuccess())) {
					String en = JsonParser.object2Json(entity);
					Log.d(TAG, "setStateOnclick: " + en);
					Log.d(TAG, "setStateOnclick: nodeId:" + nodeId + "fid:" + feedbackId);
					FeedbackEntity mFeedbackEntity = new FeedbackEntity();
					mFeedbackEntity.setDocId(nodeId);
					mFeedbackEntity.setContent(entity.getContent());
					mFeedbackEntity.setLang(AppLanguage.getLanguage());
					mFeedbackEntity.setFeedbackType("SUP_AR");
					mFeedbackEntity.setScore(entity.getGrade());
					// getSlove() equal to 1 marks the feedback as solved; any other value marks it
					// unsolved.
					mFeedbackEntity.setIsSolved(entity.getSlove() == 1);
					mFeedbackEntity.setFeedbackId(feedbackId);
					Log.d(TAG, "setStateOnclick: " + mFeedbackEntity.genRequestParam());
					FeedbackProtocol protocol = new FeedbackProtocol(ConfigManager.getFeedbackUrl(),
							mFeedbackEntity.genRequestParam(), new FeedbackProtocol.FeedbackCallback() {
								@Override
								public void onSuccess(String success) {
									Log.d(TAG, "onResult: " + success);
									// The server reply is posted on the message bus under
									// "feedbackReq" so other listeners receive it, and then both
									// dialogs close.
									Bundle bundle = new Bundle();
									bundle.putString("data",success);
									NormalMessage message =new NormalMessage("feedbackReq",bundle);
									MessageBus.getInstance().postNormalMessage(message);

									if(feedbackDialog!=null){
										feedbackDialog.cancel();
									}
									if (loadingDialog != null) {
										loadingDialog.cancel();
									}
								}

								@Override
								public void onFailure() {
									Log.d(TAG, "onFailure: ");
									if (loadingDialog != null) {
										loadingDialog.cancel();
									}
									final Activity activity = ActivityManager.getInstance().getCurrentActivity();
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity,
													activity.getString(R.string.network_error), Toast.LENGTH_SHORT)
													.show();
										}
									});
								}

								@Override
								public void onCancel() {
									Log.d(TAG, "onCancel: ");
									if (loadingDialog != null) {
										loadingDialog.cancel();
									}
									if(feedbackDialog!=null){
										feedbackDialog.cancel();
									}
								}
							});
					// The request is started before the loading dialog appears, and the callbacks
					// cancel loadingDialog through the shared field.
					protocol.startWork();
					showLoading("");
				}
				if ("1".equals(entity.getSuccess())) {
					// With no feedbackId the general check text is shown; otherwise the reply
					// check text is shown.
					if (TextUtils.isEmpty(feedbackId)) {
						showCheckDialog(R.string.feedback_check_text,
								R.string.feedback_check_text_en);
					} else {
						showCheckDialog(R.string.feedback_feedbackreply_text,
								R.string.feedback_feedbackreply_text_en);
					}
				}
				if ("2".equals(entity.getSuccess())) {
					showCheckDialog(R.string.feedback_check_text,
							R.string.feedback_check_text_en);
				}
				if ("3".equals(entity.getSuccess())) {
					showCheckDialog(R.string.feedback_check_emoji_text,
							R.string.feedback_check_emoji_text_en);
				}
			}
		});
	}

	public void registerRtcMethods()
	{
		// 配置项
		RTC.registerMethod(this, ":HedExMobile-Common:ConfigManager:constant", new RTC.FuncCallback()
		{
			@Override
			public Bundle invoke(String func, Bundle b)
			{
				Bundle rb = new Bundle();
				// Builds the URL from the host plus "?" and the parameters in a fixed order. With
				// pbiid P1 and productName N it reads host?pbiid=P1&productName=N, and with only
				// productName it reads host?&productName=N. Values are appended as given, without
				// encoding.
				String productMainPageUrl = ConfigManager.getHostHttpUrl() + "?";
				String docUrl = "";
				if (b != null)
				{
					if (b.containsKey("pbiid"))
					{
						productMainPageUrl += "pbiid=" + b.getString("pbiid");
					}
					if (b.containsKey("productName"))
					{
						productMainPageUrl += "&productName=" + b.getString("productName");
					}
					// docUrl stays empty unless both docId and docName are present.
					if (b.containsKey("docId") && b.containsKey("docName"))
					{
						//webview该请求页面
						docUrl = "docContent.html?documentid=" + b.getString("docId") + "&documentname=" + b
								.getString("docName") + "&mid=SUP_DOC&ishedex=false&isdirectory=true&directoryid=&iswatchflag=false&fid=&libid=&libversion=&url=&plname=&pname=F01D500&pbiid=PBI1-3944274&clickfrom=station&stationPage=mdactivityfrom";
					}
				}
				Log.i(TAG, "[] productMainPageUrl : " + productMainPageUrl);
				// The stored language setting, or "en" when none is saved.
				rb.putString("applanguage",
						SharedPreUtil.getInstance().getString("setting", "language", "en"));
				rb.putString("productMainPageUrl", productMainPageUrl);
				rb.putString("docUrl", docUrl);
				rb.putString("host", ConfigManager.getHostHttpUrl());
				rb.putString("vt", "supportMobile");
				rb.putString("appName", "carrier");
				// channelValue picks one store host when the configured store platform matches a
				// fixed name ignoring case, and the other host otherwise.
				rb.putString("channelValue",
						"huawei".equalsIgnoreCase(ConfigManager.getStorePlatform()) ? "play.china.com"
								: "play.google.com");

				return rb;
			}
		});

		// 登录信息记录
		RTC.registerMethod(this, ":HedExMobile-Login:LoginManager:isLogin", new RTC.FuncCallback()
		{
			@Override
			public Bundle invoke(String func, Bundle b)
			{
				Bundle rb = new Bundle();
				// Reads the stored login flag, which is false when it was never saved.
				rb.putBoolean("isLogin", SharedPreUtil.getInstance().getBoolean("user_info", "isLogined", false));
				return rb;
			}
		});

		// 登录页面Activity 跳转requestCode
		RTC.registerMethod(this, ":HedExMobile-Login:LoginManager:constant", new RTC.FuncCallback()
		{
			@Override
			public Bundle invoke(String func, Bundle b)
			{
				Bundle rb = new Bundle();
				// Returns a fixed request code for the login activity.
				rb.putInt("loginActivityResult", 90000000);
				return rb;
			}
		});

		RTC.registerMethod(this, ":HedExMobile-main:webInf:webCommonInfo", new RTC.FuncCallback()
		{

			@Override
			public Bundle invoke(String functionName, Bundle bundle)
			{
				Activity context = ActivityManager.getInstance().getCurrentActivity();
				// Builds a self-invoking script that sets window.hedexNative with deviceInfo,
				// appConfig and userInfo. Each JSON string is inserted as literal text, so the
				// builders must return valid object text.
				String resp = "(function(){";
				resp += "window.hedexNative={};";

				//传递给webContainer点deviceInfo 由此json获取
				String deviceInfoJson = DeviceJsonBuilder.buildDeviceInfoJson(context);
				resp += "window.hedexNative.deviceInfo=" + deviceInfoJson + ";";
				//传递给webContainer, 由此json获取
				String settingsJson = DeviceJsonBuilder.buildSettingsJson(context);
				resp += "window.hedexNative.appConfig=" + settingsJson + ";";
				//传递给webContainer, 由此json获取
				String loginUserJson = DeviceJsonBuilder.buildUserInfoJson(context);
				resp += "window.hedexNative.userInfo=" + loginUserJson + ";";

				resp += "console.log('cj jsn load !');";
				resp += "})()";

				Bundle rb = new Bundle();
				rb.putString("webCommonInfo", resp);
				return rb;
			}
		});
		/**
		 * rtc 下载文件
		 */
			RTC.registerMethod(this, ":HedExMobile-main:downloadManager:addDownload", new RTC.FuncCallback() {
				@Override
				public Bundle invoke(String s, Bundle bundle) {
					if(bundle!=null){
						String data= bundle.getString("data");
						// The download is forwarded to the web container's main handler as a
						// message with type 3 and downloadtype 0. Nothing happens when the handler
						// is missing or data is empty, and the caller always receives null.
						HWSupportMobileWebContainer.MainHandler handler= HWSupportMobileWebContainer.getMainHandle();
						if(handler!=null&&!TextUtils.isEmpty(data)){
							Message msg = new Message();
							Bundle mBundle = new Bundle();
							mBundle.putString("download", data);
							mBundle.putInt("downloadtype", 0);
							mBundle.putInt("type", 3);
							msg.setData(mBundle);
							handler.sendMessage(msg);
						}
					}
					return null;
				}
			});


		/**
		 * rtc 根据url获取文件路径
		 */
		RTC.registerMethod(this, ":HedExMobile-main:downloadManager:getFilePathByDownloadUrl", new RTC.FuncCallback() {
			@Override
			public Bundle invoke(String s, Bundle bundle) {
				String url="";
				if(bundle!=null){
					String filePath="",fileName="";
					String title= bundle.getString("name");
					if(!TextUtils.isEmpty(title)){
						url= StringUtils.urlDecode(title);
						bundle=new Bundle();
						// Decoded names longer than 220 characters are cut to 220 and given
						// ".apk", so a 300-character name becomes a 224-character file name;
						// shorter names are used unchanged. The path is AppConstants.PATH followed
						// by that name, returned under "filepath".
						if(url.length() > 220){
							fileName=url.substring(0,220)+".apk";
						}else{
							fileName=url;
						}
						filePath= AppConstants.PATH+fileName;
						Log.d(TAG,"getFilePathByDownloadUrl:"+filePath);
						bundle.putString("filepath",filePath);
					}else{
						return null;
					}
					return bundle;
				}
				else
					return null;
			}
		});

		/**
		 * rtc 根据app名称获取下载状态
		 *
		 */
		RTC.registerMethod(this, ":HedExMobile-main:downloadManager:getFileDownloadStatus", new RTC.FuncCallback() {
			@Override
			public Bundle invoke(String s, Bundle bundle) {
				if(bundle==null){
					return null;
				}
				String url="";
				int status=-1;
				String title= bundle.getString("name");
				if(!TextUtils.isEmpty(title)){
					url= StringUtils.urlDecode(title);
					// Looks up the stored status by the decoded name.
					String fstatus= DownloadDao.getInstance().getStatusByFileName(ab.mContext,url);
					if(!TextUtils.isEmpty(fstatus)){
						// The two switches map the stored value "0" to status 1 and any other
						// non-empty value to 0. An empty or missing stored value leaves status at
						// -1. The first switch falls through to default, which only breaks.
						switch (fstatus){
							case "0":
								status=3;
							default:
								break;
						}
						switch (status){
							case 3:
								status=1;
								break;
							default:
								status=0;
								break;
						}
					}
					// Only the status is returned, in a fresh bundle; an empty name returns null.
					bundle=new Bundle();
					bundle.putInt("status",status);
					Log.d(TAG,"getFilePathByDownloadUrl:"+status);
				}else{
					return null;
				}
				return bundle;
			}
		});
		/**
		 * rtc 文档反馈
		 */
		RTC.registerMethod(this, ":HedExMobile-mian:feedback:feedback", new RTC.FuncCallback() {
			@Override
			public Bundle invoke(String s, Bundle bundle) {
				if(bundle!=null){
					String docId = bundle.getString("nid");
					String feedbackId = bundle.getString("fid");
					if(!TextUtils.isEmpty(docId)){
						final Activity context = ActivityManager.getInstance().getCurrentActivity();
						DialogUtil dialogUtil = new DialogUtil(context);
                        //组织本地反馈页的返回结构
						FeedbackRespEntity entity = new FeedbackRespEntity();
                        // A dialog opens only when no tracked feedback dialog is showing. The
                        // caller receives an empty bundle when one opens, and null otherwise,
                        // including for a missing bundle or an empty nid.
                        if (feedbackDialog == null || !feedbackDialog.isShowing()) {
                            dialogUtil.showFeedback(context, false, entity);
                            // currDialog is kept in the shared field so the protocol callbacks can
                            // close the dialog after submitting.
                            feedbackDialog = dialogUtil.currDialog;
                            bindFeedbackListener(dialogUtil, docId, feedbackId);
                            bundle=new Bundle();
                        }
                        else
                            return null;
					}
					else
						return null;
				}
				else
					return null;
				return bundle;
			}
		});
		/**
		 * rtc 反馈回复
		 */
		RTC.registerMethod(this, ":HedExMobile-mian:feedback:feedbackReply", new RTC.FuncCallback() {
			@Override
			public Bundle invoke(String s, Bundle bundle) {
				if(bundle!=null){
					String docId = bundle.getString("nid");
					String feedbackId = bundle.getString("fid");
					if(!TextUtils.isEmpty(docId)){
						final Activity context = ActivityManager.getInstance().getCurrentActivity();
						DialogUtil dialogUtil = new DialogUtil(context);

						// Uses the same guard as the feedback method, but this method returns null
						// whether or not a dialog opened.
						if (feedbackDialog == null || !feedbackDialog.isShowing()) {
							dialogUtil.showFeedbackReply(context, true, "1", false);
							feedbackDialog = dialogUtil.currDialog;
							bindFeedbackListener(dialogUtil, docId, feedbackId);
						}
					}
					else
						return null;
				}
				else
					return null;

				return null;
			}
		});

	}

	public void unregisterRtcMethods()
	{
		// Passes the same owner object that every registerMethod call above uses.
		RTC.unRegisterMethod(this);
	}
}
