/*
 * Bridges native state and the web page: reads the app version, turns an HTTP status into a
 * handler message, maps an offline-reading status code to a bubble message for the main
 * container's handler, and parses a bracket-wrapped user info response. saveHttpsUserInfo is the
 * main path: it takes the text between the first "(" and the last ")", parses it to HttpsUserInfo
 * and re-encrypts the stored name and password through encryptPartInfo. It then derives a result
 * code from upgradeStatus plus values saved per uid, and pushes JSON to the page through
 * javascript: URLs. State between calls lives in SharedPreUtil preferences, such as the last
 * upgrade status, the language-change flag and the tip marks.
 */
package com.huawei.support.mobile.module.update.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.entity.HttpsUserInfo;
import com.huawei.support.mobile.common.entity.HttpsUserInfoUser;
import com.huawei.support.mobile.common.entity.IvPartInfoByte;
import com.huawei.support.mobile.common.entity.UserInfoUpDataStatus;
import com.huawei.support.mobile.common.entity.UserInfoUpDate;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.PartManager;
import com.huawei.support.mobile.common.utils.SecurityUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.common.utils.TimeUtil;
import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDatabaseHelper;
import com.huawei.support.mobile.module.offlinereading.biz.OfflineReadingManager;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageDataShow;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

public class UpdateIntfUtils {
	
	private static final String TAG = "UpdateIntfUtils";
	
	/**
	 * 查询apk 版本信息的方法
	 * @param act
	 * @return String
	 */
	public static String getCurrVersion(Context act) {
		PackageManager pm = act.getPackageManager();
		PackageInfo pi;
		// Kept when the package lookup throws NameNotFoundException, so callers get "0" in that
		// case.
		String currVersion = "0";
		try {
			pi = pm.getPackageInfo(act.getPackageName(), 0);
			currVersion = pi.versionName;
		} catch (NameNotFoundException e) {
			Log.v(TAG, "pi is exception");
		}
		return currVersion;
	}
	
	public static void resolvingResponseStr(String which, String response, Handler handlerres,String shareUrl) {
		// Only "200" yields message 4, carrying shareUrl under "from" and the response under
		// "content". Any other value, including "500" or null, yields message 7 with no data.
		Message msgs = new Message();
		if ("200".equals(which)) {
			msgs.what = 4;
			Bundle bundles = new Bundle();
			bundles.putString("from", shareUrl);
			bundles.putString("content", response);
			msgs.setData(bundles);
			handlerres.sendMessage(msgs);
		} else if ("500".equals(which)) {
			msgs.what = 7;
			handlerres.sendMessage(msgs);
		} else {
			msgs.what = 7;
			handlerres.sendMessage(msgs);
		}
		
	}
	/**
	 * 发送图标状态到页面
	 * @param notcheckupdateStatu
	 */
	public static void sendReadStatusToJs(String notcheckupdateStatu) {
		int notcheckUpdateNum = 0;   // 离线阅读的消息状态
		try {
			// Non-numeric input returns without sending anything. Example: "3" maps to
			// offline_reading_myself_bubble_yes, "0" to myself_bubble_yes, and "1", "2" or any
			// other number to myself_bubble_no.
			notcheckUpdateNum = Integer.parseInt(notcheckupdateStatu);
		} catch (NumberFormatException e) {
			return ;
		}
		Message msg = new Message();
		switch (notcheckUpdateNum) {
		case 0:	
			msg.what = ConstantForApp.myself_bubble_yes;
			break;
		case 3:	
			// 有离线阅读资源更新
			msg.what = ConstantForApp.offline_reading_myself_bubble_yes;
			break;
		case 4:
			// 没有离线阅读资源更新
			msg.what = ConstantForApp.offline_reading_myself_bubble_no;
			break;
		default:
			msg.what = ConstantForApp.myself_bubble_no;
			break;	
		}
		// The message is dropped when the main container has no handler.
		if(HWSupportMobileWebContainer.getMainHandle()!=null){
			HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
		}		
	}
	
	/**
	 * 用户拆分密码和密文
	 * @param httpsUserInfoUser
	 * @param context
	 */
	public void encryptPartInfo(HttpsUserInfoUser httpsUserInfoUser,Context context){
		// Copies the name and password already decrypted from storage onto the given user,
		// serializes that user to JSON, encrypts it with key part 1 and a fresh random IV, and
		// replaces both stored entries.
		byte[] part= PartManager.getPart(context, 1);
		byte[] secureRandom = PartManager.getSecureRandom();
		// The IV is kept as JSON next to the ciphertext so that the pair can be decrypted later.
		IvPartInfoByte ipib=new IvPartInfoByte();
		ipib.setIvPartInfoByte(secureRandom);
		String ipibJson=JsonParser.object2Json(ipib);
		String tempName = "";
		String tempAccoundPsd = "";
		HttpsUserInfoUser usrInfo=new HttpsUserInfoUser();
		usrInfo = SecurityUtil.getPartDecryptNamePsd(context);
		// If nothing could be decrypted, empty strings overwrite the user's temp name and
		// password.
		if (usrInfo != null) {
			tempName = usrInfo.getTempName();
			tempAccoundPsd = usrInfo.getTempAccoundPsd();
		}
		SharedPreUtil.getInstance().addOrModifyInt("user_info", "newFlag",1);
		httpsUserInfoUser.setTempAccoundPsd(tempAccoundPsd);
		httpsUserInfoUser.setTempName(tempName);
		String httpsDataJson=JsonParser.object2Json(httpsUserInfoUser);
		
    	//加密结果的保存
		String strEncrypted= SecurityUtil.partEncrypt(httpsDataJson, part, secureRandom);
		// Each entry is deleted and then written again, so the old ciphertext and IV are replaced
		// together.
		SharedPreUtil.getInstance().deleteItem("local_httpsUserInfo_partmanager", "strJo");
		SharedPreUtil.getInstance().addOrModify("local_httpsUserInfo_partmanager", "strJo", strEncrypted);
		SharedPreUtil.getInstance().deleteItem("local_httpsUserInfo_ivpart", "ivPart");
    	SharedPreUtil.getInstance().addOrModify("local_httpsUserInfo_ivpart", "ivPart", ipibJson);//保存IV向量明文
	}
	
	
	
	/**
	 * 解析用户信息，保存升级状态并通知页面
	 * @param v
	 * @param context
	 * @param cookie
	 * @param response
	 */
	public void saveHttpsUserInfo(WebView v,Context context,String cookie,String response) {
		// A null or empty response skips parsing, and the page gets getUserInfoResp with only the
		// stored statusCode.
		if (response != null && !"".equals(response)) {
			StringBuilder builder = new StringBuilder();
			try{
			// Example: "cb({...})" gives "{...}". If ")" is missing, substring throws and the
			// method returns without notifying the page. If only "(" is missing, the text from the
			// start up to the last ")" is kept.
			builder.append(response.substring(response.indexOf("(") + 1,response.lastIndexOf(")")));
			}catch(StringIndexOutOfBoundsException e){
				Log.i(TAG, "StringIndexOutOfBoundsException");
				return;
			}
			
			String str = builder.toString();
			// uid keys the per-user preferences for readHint, upgradeStatus and the last refresh
			// time, and it defaults to null.
			String uid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
			HttpsUserInfo httpsUserInfo = (HttpsUserInfo) JsonParser.json2Object(str, new TypeToken<HttpsUserInfo>() {}.getType());
			// A null parse result, or a body without a user, sends nothing to the page. A missing
			// body sends the stored statusCode.
			if (httpsUserInfo != null){
				if (httpsUserInfo.getBody() != null){
					if (httpsUserInfo.getBody().getUser() != null) {
						HttpsUserInfoUser httpsUserInfoUser=httpsUserInfo.getBody().getUser();
						/**
						 * WEB拆分密文
						 */
						encryptPartInfo(httpsUserInfoUser,context);
						String name = httpsUserInfoUser.getName();
						String email = httpsUserInfoUser.getEmail();
						httpsUserInfoUser.getPermssionKey();
						String sex = httpsUserInfoUser.getSex();
						String telephone = httpsUserInfoUser.getTelephone();
						String userType = httpsUserInfoUser.getUserType();
						String upgradeStatus = httpsUserInfoUser
								.getUpgradeStatus();
						if (null == upgradeStatus || "".equals(upgradeStatus)) {
							Log.i(TAG, "生产环境目前没有 upgradeStatus");
						}
						// Without an upgradeStatus the result stays "", and the page still gets the user info.
						{
							String result = "";
							String readHint = SharedPreUtil.getInstance().getString(uid, "readHint", "");
							String oldUpgradeStatus = SharedPreUtil.getInstance().getString(uid, "upgradeStatus", "");
							// 10 matches no case, so a missing or non-numeric upgradeStatus leaves
							// result as "".
							int intUpgradeStatus = 10;
							try {
								intUpgradeStatus = Integer.parseInt(upgradeStatus);
							} catch (NumberFormatException e) {
								Log.i(TAG, "NumberFormatException:upgradeStatus不是整形的字符串");
							}
							
							// Example: status 2 with a saved status of "1" gives "2". The next
							// call sees the saved "2" and gives "3", so the prompt shows once.
							// Status 3 gives "4" the first time, then "50" or "51" depending on
							// readHint.
							switch (intUpgradeStatus) {
							case 0:/*没有升级*/
								if ("1".equals(readHint)) {
									result = "01"; // 动画隐藏，不提示
								} else {
									result = "00";// 动画显示，且提示
								}
								break;
							case 1: /* 普通升级 */
								result = "1";
								break;
							case 2:/*极端升级有新版本*/
								if ("2".equals(oldUpgradeStatus) || "".equals(oldUpgradeStatus)) {
									result = "3"; // 连动画都不显示
								} else {
									result = "2";// 动画显示，且提示
								}
								break;
							case 3:/*极端升级之新版本已下载就绪*/
								if ("3".equals(oldUpgradeStatus)) {
									if("1".equals(readHint)){
										result = "51";// 动画隐藏，不提示
									}else{
										result = "50";// 动画显示，且提示
									} 
								} else {
									result = "4"; // 动画显示，且提示
								}
								break;
							case 4:/*不在白名单内*/
								result = "6";
								break;
							case 5:/*级别错误*/
								result = "6";
								break;
							}
							// 保存通知状态，以便于控制用户信息获取后，不会频繁的提示
							SharedPreUtil.getInstance().addOrModify(uid, "upgradeStatus", upgradeStatus);
							//保存用户类型
							SharedPreUtil.getInstance().addOrModify("userType_s", userType);
							UserInfoUpDataStatus infoUpDataStatus = new UserInfoUpDataStatus();
							UserInfoUpDate userinfo = new UserInfoUpDate();
							userinfo.setName(name);
							userinfo.setTelephone(telephone);
							userinfo.setEmail(email);
							userinfo.setCookie(cookie);
							userinfo.setResult(result);
							userinfo.setUserType(userType);
							Log.i(TAG, "[] telephone : " + telephone);
							Log.i(TAG, "[] email : " + email);
							
							// These four results are the ones that prompt the user, and they set
							// the tip and index marks. "result" is saved as "yes" only when the
							// container's upIndex is nonzero.
							if("00".equals(result)||"2".equals(result)||"4".equals(result)||"50".equals(result)){
								// 升级弹框提示后，将提示状态保存，刚进入首页时，再不提示了
								if(HWSupportMobileWebContainer.upIndex!=0){
									SharedPreUtil.getInstance().addOrModify("result", "result", "yes");
								}
								// 升级状态提示标记
								SharedPreUtil.getInstance().addOrModifyInt("upgradeTipMark", "upgradeTipMark", 1);
								// 启动首页
								SharedPreUtil.getInstance().addOrModifyInt("index.heml", "index.heml", 1);
							}
							
							userinfo.setSex(sex);
							int status = SharedPreUtil.getInstance().getInt("statusCode", "statusCode", 0);
							
							infoUpDataStatus.setUserinfo(userinfo);
							// A stored value of "123" under key "123" turns the status into 123
							// once, and the value is then cleared so it does not repeat.
							String infoStr = "123";
							String string = SharedPreUtil.getInstance().getString(infoStr, infoStr, "");
							if(infoStr.equals(string)){
								status = 123; 
								SharedPreUtil.getInstance().addOrModify(infoStr, infoStr,"");
							}
							infoUpDataStatus.setStatusCode(status);
							// The closing brace of this JSON object is cut off below so that extra
							// fields can be appended.
							String data = JsonParser.object2Json(infoUpDataStatus);
							/**
							* 此处判断是否是改变语言造成的改变
							* 1，获取用户的登录状态
							* 2，获取用户是否改变语言的标识
							* 3，根据语言参数数获取离线阅读的标识
							*/
							String statusLogin = SharedPreUtil.getInstance().getString("user_info", "isLoginStatus", "");
							// With default 2, this branch runs only when ChangeLan was set to 1
							// and the login status is "true".
							int languageChanged = SharedPreUtil.getInstance().getInt("ChangeLan", "ChangeLan" ,2);
							if ((1==languageChanged) && "true".equals(statusLogin)) {
								SQLiteDatabase mSqlitedb = new DocDatabaseHelper(BaseApplication.getAppContext()).getDB();
								String settinglanguage = SharedPreUtil.getInstance().getString("setting","language", "");
								SQLiteDatabase mDb = new  DocDatabaseHelper(context).getDB();
								// Any positive count makes readStatus "1"; zero leaves it "0".
								int hasList = HWPushMessageDataShow.touchedCountByTpye(settinglanguage, uid,null, null, mDb);
								String statusmsg ="0";
								if(hasList>0){
									statusmsg = "1";
								}
								if(mDb != null){
									mDb.close();
								}
								// 有更新提示
								String isHasUpdate = OfflineReadingManager.getInstance().getIsHasUpdate(context);
								if("1".equals(isHasUpdate)){
									// The offline-update bubble is sent first, then the
									// read-status bubble for "0" or "1".
									sendReadStatusToJs("3");
								}else{
									sendReadStatusToJs("4");
								}
								sendReadStatusToJs(statusmsg);
								// 获取离线阅读刷新时间时间
								String lastTime = SharedPreUtil.getInstance().getString(uid, settinglanguage, "");
								// Example: {"statusCode":0} becomes
								// {"statusCode":0,"readStatus":"1","lastDate":"<time>"}, and it is
								// embedded inside single quotes in the javascript: URL.
								String dataStr = data.substring(0, data.length()-1) + ",\"readStatus\":\"" + statusmsg
										+ "\",\"lastDate\":\"" + lastTime + "\"}";
								v.loadUrl("javascript: HW.NativeJs.changeInfo('" + dataStr + "')");
								if(mSqlitedb != null){
									mSqlitedb.close();
								}
								// 语言标识改变置零
								SharedPreUtil.getInstance().addOrModifyInt("ChangeLan", "ChangeLan", 0);
								// 升级状态提示标记
								SharedPreUtil.getInstance().addOrModifyInt("upgradeTipMark", "upgradeTipMark", 0);
								// 启动首页
								SharedPreUtil.getInstance().addOrModifyInt("index.heml", "index.heml", 0);
								
							} else {
								Log.i(TAG,"====getUserInfoResp==========");
								String recommendCollectTime = TimeUtil.getRecommendCollectTime();
								Log.i("getRecommendCollectTime","recommendCollectTime:"+ recommendCollectTime);
								// In the usual path the page gets getUserInfoResp with
								// isRecoAddFav appended, e.g. {...,"isRecoAddFav":"<time>"}.
								String dataStrs = data.substring(0, data.length() - 1)
										+ ",\"isRecoAddFav\":\""+ recommendCollectTime + "\"}";
								v.loadUrl("javascript: HW.NativeJs.getUserInfoResp('"+ dataStrs + "')");
							}
						}
															
					}
				} else {
					// With no body, the page still receives getUserInfoResp carrying only the
					// stored statusCode.
					UserInfoUpDataStatus bodyEmptyStatus = new UserInfoUpDataStatus();
					bodyEmptyStatus.setStatusCode(SharedPreUtil.getInstance().getInt("statusCode", "statusCode", 0));
					v.loadUrl("javascript: HW.NativeJs.getUserInfoResp('" + JsonParser.object2Json(bodyEmptyStatus) + "')");
				}
			}
		} else {
			int statusCode = SharedPreUtil.getInstance().getInt("statusCode", "statusCode", 0);
			
			UserInfoUpDataStatus upDataStatus = new UserInfoUpDataStatus();
			upDataStatus.setStatusCode(statusCode);
			String dataStr = JsonParser.object2Json(upDataStatus);
			Log.v(TAG, "=====httpsUserInfos为空======");
			v.loadUrl("javascript: HW.NativeJs.getUserInfoResp('" + dataStr + "')");
		}
	}
}
