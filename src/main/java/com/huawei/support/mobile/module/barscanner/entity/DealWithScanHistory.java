/*
 * Extracts display fields from scan-reply JSON and emails the stored scan history. history is one
 * static list shared by every caller: getList hands out that same instance to be filled, and
 * sendHistoryToServer serializes whatever it holds when the background request runs. The email
 * flow starts in sendToEmail, which picks an address to prefill, then opens the dialog. The dialog
 * validates the address and sends message 0 to HistoryActivity's handler before
 * sendHistoryToServer posts in the background; message 1 follows on completion or on the back key.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.TimeUtil;
import com.huawei.support.mobile.module.barscanner.DeleteEditTextView;
import com.huawei.support.mobile.module.barscanner.HistoryActivity;
import com.huawei.support.mobile.module.cache.dao.UserInfosDao;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.network.HttpClientComponent;
import com.huawei.support.mobile.network.HttpResult;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealWithScanHistory {
	/**
	 * The background send reads this list when it runs, so the entries present at that moment are
	 * the ones that get sent.
	 */
	private static List<List<String>> history = new ArrayList<List<String>>();
	public static final int GONE = 0;
	public static final int VISIBLE = 1;

	public static List<List<String>> getList() {
		return history;
	}

	/**
	 * code 1 selects the body's SN and code 2 selects its bom. Any other code, unparsable JSON or
	 * a missing body gives "". CR and LF are removed and the rest is upper-cased, so "ab12\r\n"
	 * becomes "AB12"; a null value becomes "".
	 */
	public static String getSNOrBOM(String jsonResult, int code) {
		BomEntity entity = JsonParser.json2Object(jsonResult,
				new TypeToken<BomEntity>() {
				}.getType());
		String code_SN = "";
		if (entity != null && entity.getBody() != null) {
			if (1 == code) {
				code_SN = entity.getBody().getSN();
			} else if (2 == code) {
				code_SN = entity.getBody().getBom();
			}
		}
		if (null != code_SN) {
			if (code_SN.length() > 0) {
				code_SN = code_SN.replace("\n", "").replace("\r", "")
						.toUpperCase();
			}
		} else {
			code_SN = "";
		}
		return code_SN;
	}

	/**
	 * Returns a name only when the body has pdmInfo and bomType is "0" or "1". A localeType of
	 * exactly "zh" picks IBA_Name; anything else, null included, picks English_Name. Null or empty
	 * JSON returns "", and the result can still be null if the chosen name is absent.
	 */
	public static String getContent(String jsonResult, String localeType) {
		String description = "";
		if (jsonResult != null && !"".equals(jsonResult)) {
			BomEntity entity = JsonParser.json2Object(jsonResult,
					new TypeToken<BomEntity>() {
					}.getType());
			if (entity != null && entity.getBody() != null
					&& entity.getBody().getPdmInfo() != null) {
				if ("1".equals(entity.getBody().getBomType())
						|| "0".equals(entity.getBody().getBomType())) {
					BomBodyEntity body = entity.getBody();
					if ("zh".equals(localeType)) {
						description = body.getPdmInfo().getIBA_Name();
					} else {
						description = body.getPdmInfo().getEnglish_Name();
					}
				}
			}
		}
		return description;
	}

	/**
	 * A present querytime is formatted through TimeUtil without touching the context. Otherwise
	 * the hint_unparsed string is returned, and that path needs a non-null context.
	 */
	public static String getScanTime(String jsonResult, Context context) {
		BomEntity list = JsonParser.json2Object(jsonResult,
				new TypeToken<BomEntity>() {
				}.getType());
		String scanTime;
		if (list != null && list.getBody() != null
				&& !TextUtils.isEmpty(list.getBody().getQuerytime())) {

			scanTime = TimeUtil.getStringTimeStampOne((list.getBody()
					.getQuerytime()));
		} else {
			scanTime = context.getResources().getString(
					R.string.hint_unparsed);
		}

		return scanTime;

	}
	
	/**
	 * Runs as an HTTPTask: doInBackground builds and posts the request, and onPostExecute reports
	 * the outcome with a toast.
	 */
	private static void sendHistoryToServer(final String userEmail,
			final Context context) {
		new HTTPTask() {

			@Override
			public String doInBackground(String... arg0) {
				String retStr = "";
				SharedPreferences sp = context.getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				// Only a stored language of zh, in any case, sends zh. A missing preference or any
				// other value sends en.
				String localeType = sp.getString("language", null);
				String cookie = ConfigManager.getLocalCookies();
				String strLang = "";
				
				if ("zh".equalsIgnoreCase(localeType)) {
					strLang = "zh";
				}else{
					strLang ="en";
				}

				BomEmailEntity records = new BomEmailEntity();
				records.setSendto(userEmail);
				records.setLang(strLang);
				records.setRecords(history);
				// The whole history list is serialized and then URL-encoded as UTF-8. If encoding
				// throws, "" is returned and the post is skipped, which onPostExecute reports as a
				// failure.
				String bodyData =  JsonParser.object2Json(records);
				try {
					bodyData = URLEncoder.encode(bodyData, "UTF-8");
				}catch (UnsupportedEncodingException e) {
					return retStr;
				}
				HashMap<String, String> headermap = new HashMap<String, String>();
				headermap.put("Content-Type", "application/json");
				headermap.put("Connection", "Keep-Alive");
				headermap.put("cookie", cookie);
				HttpClientComponent client = new HttpClientComponent();
				HttpResult result = client.post(
						ConfigManager.getSendHistoryToUserEmailUrl(), bodyData,
						headermap, context);
			
				// A null HttpResult leaves retStr empty. abort runs after the content has been
				// read, so the content must be taken before it.
				if (result != null) {
					retStr = result.getContent();
				}
				client.abort();
				return retStr;
			}

			@Override
			protected void onPostExecute(String result) {
				String errorCode;
				super.onPostExecute(result);
				// Message 1 is sent on every outcome. It pairs with message 0, which the dialog
				// sends before this task starts.
				if (HistoryActivity.getHandler() != null) {
					HistoryActivity.getHandler().sendEmptyMessageDelayed(1, 0);
				}
				// Success requires head.errorcode to be the string "0". An empty reply, a missing
				// head or errorcode, or malformed JSON all end in the failure toast.
				if (TextUtils.isEmpty(result)) {
					errorCode = "result is null";
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject head=jsonObject.getJSONObject("head");
						String head_error_code = head.getString("errorcode");
						errorCode=head_error_code;
					} catch (JSONException e) {
						errorCode = "Exception";
						Log.i("DealWithScanResult", "JSONException----");
					}

				}
				if ("0".equals(errorCode)) {
					// The English success text adds a space before the address; the Chinese text
					// appends it directly.
					NetAndLangUtil
							.showResToast(
									context,
									context.getString(R.string.ok_email)
											+ userEmail,
									context.getString(R.string.ok_email_en)
											+ " " + userEmail);

				} else {
					NetAndLangUtil.showResToast(context,
							context.getString(R.string.fail_email),
							context.getString(R.string.fail_email_en));
				}
			}

		}.execute("");
	}

	/**
	 * Prefers the decrypted userEnterEmail field and falls back to DealWithScanResult.getUserEmail
	 * when that is empty. A null context does nothing.
	 */
	public static void sendToEmail(Context mContext) {
		if (mContext != null) {
			UserInfosDao adapter = new UserInfosDao();
			String userEmail = adapter.getDecryptedField(mContext,
					"userEnterEmail");
			if (TextUtils.isEmpty(userEmail)) {
				userEmail = DealWithScanResult.getUserEmail(mContext);
			} 
			sendToEmailDialogHistory(mContext, userEmail);
		}
	}

	private static void sendToEmailDialogHistory(final Context context,
			String userEmail) {

		// Touches outside the dialog don't close it; only the buttons and the back key do.
		final Dialog dialoghis = new Dialog(context, R.style.dialogStyle);
		dialoghis.setCanceledOnTouchOutside(false);
		Window mWindow = dialoghis.getWindow();
		mWindow.setContentView(R.layout.enteremail_dialog);
		Button send_button = (Button) mWindow
				.findViewById(R.id.btn_send_email);
		Button cancle_button = (Button) mWindow
				.findViewById(R.id.btn_cancel_email);
		TextView title = (TextView) mWindow.findViewById(R.id.title_email);
		final DeleteEditTextView enterEmailhis = (DeleteEditTextView) mWindow
				.findViewById(R.id.edittext_email);

		enterEmailhis.setFocusable(true);
		enterEmailhis.setFocusableInTouchMode(true);
		enterEmailhis.requestFocus();
		enterEmailhis.requestFocusFromTouch();
		
		// A prefilled address places the cursor at its end.
		if (!TextUtils.isEmpty(userEmail)) {
			enterEmailhis.setText(userEmail);
			enterEmailhis.setSelection(userEmail.length());
		}
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			send_button.setText(context.getString(R.string.button_error_sure));
			cancle_button.setText(context.getString(R.string.button_cancle_zh));
			title.setText(context.getString(R.string.send_history));
			enterEmailhis.setHint(context.getString(R.string.enter_email));
		} else {
			send_button.setText(context.getString(R.string.button_send_en));
			cancle_button.setText(context.getString(R.string.button_cancle_en));
			title.setText(context.getString(R.string.send_to_en));
			enterEmailhis
					.setHint(context.getString(R.string.enter_email_en));
		}
		cancle_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialoghis.cancel();
			}
		});
		send_button.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// When showNoNetWorkToast returns true, the dialog closes without sending.
				// Validation and sending only happen when it returns false.
				boolean isOnNet = NetAndLangUtil.showNoNetWorkToast(context);
				if (isOnNet) {
					dialoghis.dismiss();
				} else {
					String email = enterEmailhis.getText().toString().trim();
					// Input is trimmed first, so spaces alone count as empty. An empty or invalid
					// address shows a toast and closes the dialog, so the user has to reopen it to
					// retry.
					if (TextUtils.isEmpty(email)) {
						if ("zh".equals(LocaleUtils.getLocaleString(context))) {
							Toast.makeText(
									context,
									context.getString(R.string.null_email),
									1500).show();
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.null_email_en),
									1500).show();
						}
						dialoghis.dismiss();
						return;
					}
					if (!email
							.matches("^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
						if ("zh".equals(LocaleUtils.getLocaleString(context))) {
							Toast.makeText(
									context,
									context.getString(R.string.error_email),
									1500).show();
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.error_email_en),
									1500).show();
						}
						dialoghis.dismiss();
						return;
					}
					// The analytics event is logged only when the global allow flag is set.
					if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
						TCAgent.onEvent(
								context,
								"SendHistoryEmailButtonClick");
					}
					if (HistoryActivity.getHandler() != null) {
						HistoryActivity.getHandler().sendEmptyMessageDelayed(0,
								0);
					}
					// The address is saved before the request starts, so it is stored even if the
					// send later fails.
					UserInfosDao adapter = new UserInfosDao();
					adapter.saveUserEmail(context, email);
					sendHistoryToServer(email, context);
					dialoghis.dismiss();
				}
			}
		});
		dialoghis.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the key unconsumed, so after message 1 is sent the back
				// key still closes the dialog as usual.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					if (HistoryActivity.getHandler() != null) {
						HistoryActivity.getHandler().sendEmptyMessageDelayed(1,
								0);
					}
				}
				return false;
			}
		});
		dialoghis.show();

	}

}
