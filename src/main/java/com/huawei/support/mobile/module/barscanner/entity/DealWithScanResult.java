/*
 * Collects one scan's report into two static stores and lets the user email it. The stores are a
 * detail map (url, title, content, bom or sn, device type) and a list of title/content rows.
 * sendToEmail prefills a dialog with a stored entered address, else the decrypted account email. A
 * valid address is saved and passed to sendMessageToServer, which posts both stores as URL-encoded
 * JSON in the background and then shows a success or failure toast. The stores are shared by every
 * caller: cleanBOMMessage empties only the list, and the map is only ever overwritten key by key.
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

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.HttpsUserInfoUser;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SecurityUtil;
import com.huawei.support.mobile.module.barscanner.DeleteEditTextView;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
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

public class DealWithScanResult {
    /**
     * Rows of title/content pairs appended by the two-argument setBOMMessage; being static, rows
     * from earlier scans stay until cleanBOMMessage runs.
     */
    private static List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
    /**
     * Detail record for the current scan; the three-argument setBOMMessage overwrites its keys,
     * and nothing here clears it, so the last values go out with the next send.
     */
    private static HashMap<String, String> detail = new HashMap<String, String>();

    public static void cleanBOMMessage() {
        if (result != null) {
            result.clear();
        }
    }

    /**
     * Returns the live map itself, so changes made by a caller are included in the next email.
     */
    public static HashMap<String, String> getHashMap() {
        return detail;
    }

    /**
     * Returns the live list itself, so rows a caller adds or removes change what is emailed.
     */
    public static List<HashMap<String, String>> getList() {
        return result;
    }

    /**
     * Null when no decrypted user info is available, otherwise that info's email, which may itself
     * be null.
     */
    public static String getUserEmail(Context context) {
        String result = null;
        HttpsUserInfoUser userInfoBean = SecurityUtil.getPartDecryptInfo(context);
        if (userInfoBean != null) {
            result = userInfoBean.getEmail();
        }
        return result;
    }

    public static void sendToEmail(final Context context, final TextView send_item_textView_scan, final String sn) {
        if (context == null || send_item_textView_scan == null) {
            return;
        }
        // An address typed earlier, saved by the send button, takes priority over the account
        // email.
        String savedEmail = new UserInfosDao().getDecryptedField(context, "userEnterEmail");
        if (TextUtils.isEmpty(savedEmail)) {
            savedEmail = DealWithScanResult.getUserEmail(context);
        }
        DealWithScanResult.sendToEmailDialog(context, savedEmail, send_item_textView_scan, sn);

    }

    /**
     * Every outcome of the send button closes the dialog: no network, empty input and a rejected
     * address each dismiss it, so the user must reopen it to try again.
     */
    private static void sendToEmailDialog(final Context context, final String email, final TextView send_item_textView_scan, final String sn) {
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.enteremail_dialog);
        Button btn_send_email = (Button) window.findViewById(R.id.btn_send_email);
        Button btn_cancel_email = (Button) window.findViewById(R.id.btn_cancel_email);
        TextView title_email = (TextView) window.findViewById(R.id.title_email);
        final DeleteEditTextView edittext_email = (DeleteEditTextView) window.findViewById(R.id.edittext_email);
        edittext_email.setFocusable(true);
        edittext_email.setFocusableInTouchMode(true);
        // Focus is requested both normally and in touch mode so the address field holds the cursor
        // when the dialog opens.
        edittext_email.requestFocus();
        edittext_email.requestFocusFromTouch();
        if (!TextUtils.isEmpty(email)) {
            edittext_email.setText(email);
            // Places the cursor after the prefilled text, e.g. at index 13 for a 13-character
            // address.
            edittext_email.setSelection(email.length());
        }
        String temp = LocaleUtils.getLocaleString(context);
        // Only the exact locale string zh selects the Chinese labels; any other value, null
        // included, falls to English.
        if ("zh".equals(temp)) {
            btn_send_email.setText(context.getString(R.string.button_error_sure));
            btn_cancel_email.setText(context.getString(R.string.button_cancle_zh));
            title_email.setText(context.getString(R.string.send_to));
            edittext_email.setHint(context.getString(R.string.enter_email));
        } else {
            btn_send_email.setText(context.getString(R.string.button_send_en));
            btn_cancel_email.setText(context.getString(R.string.button_cancle_en));
            title_email.setText(context.getString(R.string.send_to_en));
            edittext_email.setHint(context.getString(R.string.enter_email_en));
        }
        btn_cancel_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_send_email.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                // When showNoNetWorkToast returns true the dialog closes and nothing is sent.
                if (NetAndLangUtil.showNoNetWorkToast(context)) {
                    dialog.dismiss();
                    return;
                }
                // Trimmed so leading or trailing spaces do not make the pattern below fail.
                String input_email = edittext_email.getText().toString().trim();
                if (TextUtils.isEmpty(input_email)) {
                    if ("zh".equals(LocaleUtils.getLocaleString(context))) {
                        Toast.makeText(context, context.getString(R.string.null_email), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.null_email_en), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (input_email.matches("^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
                    if (HWSupportMobileWebContainer.GetGlobalIsAllow())
                        TCAgent.onEvent(context, "ScanResultSendCount");
                    // Saved before sending, so the next dialog prefills this address even if the
                    // post fails.
                    new UserInfosDao().saveUserEmail(context, input_email);
                    // The scan item stays disabled and hidden while the request runs;
                    // onPostExecute restores both.
                    send_item_textView_scan.setEnabled(false);
                    send_item_textView_scan.setVisibility(View.GONE);
                    sendMessageToServer(input_email, send_item_textView_scan, context, sn);
                    dialog.dismiss();
                } else {
                    if ("zh".equals(LocaleUtils.getLocaleString(context))) {
                        Toast.makeText(context, context.getString(R.string.error_email), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.error_email_en), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }

            }
        });
        // Back re-enables the scan item; returning false leaves the dialog's default back handling
        // in place.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    send_item_textView_scan.setEnabled(true);
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * doInBackground builds and posts the report; onPostExecute reads the reply string it receives
     * and picks the toast.
     */
    private static void sendMessageToServer(final String userEmail, final TextView send_item_textView_scan, final Context context, final String sn) {
        new HTTPTask() {
            @Override
            public String doInBackground(String... strings) {
                String cookie = "";
                String result = "";
                String lang = "en";
                // The mail language comes from the saved language setting, not the locale used by
                // the dialog; zh in any case sends zh, and anything else or no setting sends en.
                SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
                String temp = settings.getString("language", null);
                cookie = ConfigManager.getLocalCookies();
                if ("zh".equalsIgnoreCase(temp)) {
                    lang = "zh";
                }
                BomEmailEntity bean = new BomEmailEntity();
                String titleFilter = "";
                // Drops every character of the code outside the ranges listed in the pattern
                // (among them printable ASCII from space to ~, CR and LF) before it becomes the
                // mail title.
                titleFilter = sn.replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "");
                bean.setTitle(titleFilter);
                bean.setEmail(userEmail);
                bean.setLang(lang);
                // Both static stores are sent as they stand, so rows left by earlier scans are
                // included unless cleanBOMMessage ran.
                bean.setDetail(DealWithScanResult.detail);
                bean.setResult(DealWithScanResult.result);
                String jsonString = null;
                try {
                    jsonString = JsonParser.object2Json(bean);
                    // The JSON is percent-encoded as UTF-8, e.g. a space becomes + and { becomes
                    // %7B; an encoding failure returns the empty result.
                    jsonString = URLEncoder.encode(jsonString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return result;
                }
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                header.put("Connection", "Keep-Alive");
                header.put("cookie", cookie);
                HttpClientComponent httpClientComponent = new HttpClientComponent();
                HttpResult httpResult = httpClientComponent.post(ConfigManager.getSendBomToUserEmailUrl(), jsonString, header, context);
                // A null response leaves result empty, which onPostExecute reports as a failure.
                if (httpResult != null) {
                    result = httpResult.getContent();
                }
                httpClientComponent.abort();
                return result;
            }

            @Override
            protected void onPostExecute(String httpResultString) {
                super.onPostExecute(httpResultString);
                // Restored whatever the outcome, undoing the hide done when the send started.
                send_item_textView_scan.setEnabled(true);
                send_item_textView_scan.setVisibility(View.VISIBLE);
                String errorcode = "";

                // Only a reply whose head.errorcode reads 0, such as {"head":{"errorcode":"0"}},
                // gives the success toast; an empty reply or one missing head or errorcode sets a
                // marker that is not 0.
                if (TextUtils.isEmpty(httpResultString)) {
                    errorcode = "result is null";
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResultString);
                        JSONObject json = jsonObject.getJSONObject("head");
                        errorcode = json.getString("errorcode");
                    } catch (JSONException e) {
                        errorcode = "Exception";
                        Log.i("DealWithScanResult", "JSONException----");
                    }
                }
                if ("0".equals(errorcode)) {
                    // The English success text has a space before the address and the Chinese text
                    // has none.
                    NetAndLangUtil.showResToast(context, context.getString(R.string.ok_email) + userEmail, context.getString(R.string.ok_email_en) + " " + userEmail);
                } else {
                    NetAndLangUtil.showResToast(context, context.getString(R.string.fail_email), context.getString(R.string.fail_email_en));
                }
            }
        }.execute("");
    }

    /**
     * Fills the detail map. The scanned code goes under bom when the enter type is BOM in any
     * case, and under sn otherwise; the other key is set to empty.
     */
    public static void setBOMMessage(String url, String title, String content) {
        if (detail != null) {
            detail.put("url", url);
            detail.put("title", title);
            detail.put("content", content);
            String bomOrSn = NewBomActivity.getScanSn();
            if (NewBomActivity.getEnterType().equalsIgnoreCase("BOM")) {
                detail.put("bom", bomOrSn);
                detail.put("sn", "");
            } else {
                detail.put("sn", bomOrSn);
                detail.put("bom", "");
            }
            detail.put("devicetype", "android");
        }
    }

    /**
     * Appends one row each call; duplicates are kept, so the same title can appear twice in the
     * email.
     */
    public static void setBOMMessage(String description_title, String description_content) {
        if (result != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", description_title);
            map.put("content", description_content);
            result.add(map);
        }
    }
}
