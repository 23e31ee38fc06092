/*
 * Builds a full-screen dialog that shows a locale-specific local privacy page in a WebView, with
 * agree and disagree buttons. The buttons write the consent state into the dataStatistics
 * SharedPreferences. createDialog must run first: it assigns prefs, then bindViews fills the view
 * fields, and only then can setListeners attach handlers that use them. A custom WebViewClient
 * shows the buttons and notice only on the privacy page, sends mail and web links to a browser
 * dialog, and on a consented user's visit passes version-upgrade flags to the page. The back key
 * restores the privacy page instead of closing the dialog.
 */
package com.huawei.support.mobile.module.dataStatistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.iknow.IknowActivity;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyDialog {
    /**
     * Assigned in createDialog before bindViews and setListeners run, because every listener and
     * the WebViewClient read it.
     */
    private SharedPreferences prefs;
    private WebView webView;
    private LinearLayout agreeButtons;
    private RelativeLayout noticLayout;
    private ImageView noticIcon;
    private TextView noticText;
    private Button agreeButton = null;
    private Button disagreeButton = null;
    /**
     * Set when a link is handed to the browser dialog, so that the next back press only clears
     * this flag instead of reloading the privacy page.
     */
    private boolean externalLinkOpened = false;

    private void bindViews(final Activity activity, Window window) {
        noticText = (TextView) window.findViewById(R.id.useragree_notic_string);
        agreeButtons = (LinearLayout) window.findViewById(R.id.useragree_twoButton);
        noticLayout = (RelativeLayout) window.findViewById(R.id.rl_nonotic);
        webView = (WebView) window.findViewById(R.id.userAgreeContent);
        noticIcon = (ImageView) window.findViewById(R.id.notic_icon);

        agreeButton = (Button) window.findViewById(R.id.useragree_sure_button);
        disagreeButton = (Button) window.findViewById(R.id.useragree_cancle_button);

        // A "zh" locale selects the Chinese strings and privacyI.html; any other locale gets the
        // English strings and privacyI_en.html.
        if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
            noticText.setText(activity.getString(R.string.notic_text));
            agreeButton.setText(activity.getString(R.string.button_privacy_agree));
            disagreeButton.setText(activity.getString(R.string.button_privacy_disagree));
            // The URL is built from the WebPaths root directory; onPageFinished and
            // shouldOverrideUrlLoading recognise the privacy page by comparing it, ignoring case,
            // against these same two strings.
            webView.loadUrl(WebPaths.getInstance().getRootDir() + "page/privacyI.html");
        } else {
            noticText.setText(activity.getString(R.string.notic_text_en));
            agreeButton.setText(activity.getString(R.string.button_privacy_agree_en));
            disagreeButton.setText(activity.getString(R.string.button_privacy_disagree_en));
            webView.loadUrl(WebPaths.getInstance().getRootDir() + "page/privacyI_en.html");
        }
    }

    private void setListeners(final Dialog dialog){
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is stored twice: as a boolean under userAgreement and as the string
                // "false" under isAllow. Each commit writes synchronously.
                prefs.edit().putBoolean("userAgreement", false).commit();
                prefs.edit().putString("isAllow", "false").commit();
                dialog.dismiss();

            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putBoolean("userAgreement", true).commit();
                prefs.edit().putString("isAllow", "true").commit();
                // Agreeing also switches on the global allow flag in the web container.
                HWSupportMobileWebContainer.setGlobalIsAllow(true);
                boolean isChanged = prefs.getBoolean("isChanged", false);
                // These accepted versions (1, 4, 1) must stay in step with the thresholds checked
                // in onPageFinished; after agreeing, all three upgrade flags become false.
                prefs.edit().putInt("pravacy_useragreement_version", 1).commit();
                prefs.edit().putInt("pravacy_huawei_version", 4).commit();
                prefs.edit().putInt("pravacy_opensource_version", 1).commit();
                // Resets the disagreement timestamp in local_shared_file, the same key that
                // ThirdPartyDialog sets to the current time on disagreement.
                SharedPreUtil.getInstance().addOrModifyLong("local_shared_file",
                        "disAgreeTime",0L);

                // noPromptForUser is the inverse of isChanged: if the notice icon was never
                // toggled, isChanged is false and noPromptForUser becomes true.
                if (isChanged) {
                    prefs.edit().putBoolean("noPromptForUser", false).commit();
                } else {
                    prefs.edit().putBoolean("noPromptForUser", true).commit();
                }
                dialog.dismiss();
            }

        });

        // Each tap flips the stored isChanged value, and the icon's selected state ends up equal
        // to the new stored value; for example, false becomes selected and stored as true.
        noticIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChanged = prefs.getBoolean("isChanged", false);
                if (view == noticIcon) {
                    if (isChanged) {
                        noticIcon.setSelected(false);
                    } else {
                        noticIcon.setSelected(true);
                    }
                    prefs.edit().putBoolean("isChanged", !isChanged).commit();
                }
            }
        });
    }

   public Dialog createDialog(final Activity activity) {
        if (activity == null)
            return null;

        // The dialog is shown before its window content is set, and views are looked up only after
        // setContentView has inflated privacy_box.
        final Dialog dialog = new Dialog(activity, R.style.Dialog_FS);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.privacy_box);
        // Mode 0 is MODE_PRIVATE; ThirdPartyDialog opens the same dataStatistics file, so isAllow
        // is shared between the two dialogs.
        prefs = activity.getSharedPreferences("dataStatistics",0);

        bindViews(activity, window);
        setListeners(dialog);

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the two privacy pages show the agree buttons and the notice row; any other
                // page loaded in the view hides them.
                if((url.equalsIgnoreCase(WebPaths.getInstance().getRootDir() + "page/privacyI.html"))
                        || (url.equalsIgnoreCase(WebPaths.getInstance().getRootDir() + "page/privacyI_en.html"))){
                    agreeButtons.setVisibility(View.VISIBLE);
                    noticLayout.setVisibility(View.VISIBLE);
                    int acc_user_agreement_version = prefs.getInt("pravacy_useragreement_version", 1);
                    int acc_huawei_version = prefs.getInt("pravacy_huawei_version", 1);
                    int acc_opensource_version = prefs.getInt("pravacy_opensource_version", 1);
                    boolean isUserAgreed = prefs.getBoolean("userAgreement", false);
                    // Each flag is true when the stored accepted version is below the current one;
                    // for example, a stored huawei version of 3 gives 3 < 4, so true. A missing
                    // key reads as 1.
                    boolean user_agreement_version = acc_user_agreement_version < 1;  // version is 1
                    boolean huawei_version = acc_huawei_version < 4;	//version is 4
                    boolean opensource_version = acc_opensource_version < 1; // version is 1
                    // The upgrade check runs only for a user who has already agreed.
                    if (isUserAgreed) {
                        String jsonStr = "";
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("user", user_agreement_version);
                            jsonObj.put("huawei", huawei_version);
                            jsonObj.put("open", opensource_version);
                            jsonStr = jsonObj.toString();

                        } catch (JSONException e) {
                            Log.e("tag", "JSONException");
                        }

                        Log.i("tag", "pravacyversion : " + jsonStr);
                        // The JSON, for example {"user":false,"huawei":true,"open":false}, is
                        // passed as a single-quoted string argument to the page's pravacyupgrade
                        // function.
                        webView.loadUrl("javascript:pravacyupgrade('" + jsonStr + "')");
                    }
                }else {
                    agreeButtons.setVisibility(View.GONE);
                    noticLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The privacy pages and other local URLs load in this view and set
                // isForUserAgreementPage true or false to match. mailto, http and https links open
                // the browser dialog and leave the current page in place. Returning true means the
                // WebView never handles navigation itself.
                if ((url.equalsIgnoreCase(WebPaths.getInstance().getRootDir() + "page/privacyI.html"))
                        || (url.equalsIgnoreCase(WebPaths.getInstance().getRootDir() + "page/privacyI_en.html"))) {
                    webView.loadUrl(url);
                    prefs.edit().putBoolean("isForUserAgreementPage", true).commit();
                } else if (url.startsWith("mailto:") || url.contains("http://") || url.contains("https://")) {
                    IknowActivity.showBrowserDialog(url, activity);
                    externalLinkOpened = true;
                } else {
                    prefs.edit().putBoolean("isForUserAgreementPage", false).commit();
                    webView.loadUrl(url);
                }
                return true;
            }
        };

        //for return key
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Only the first back event is acted on; key repeats are ignored.
                if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
                    // The flag defaults to true if it was never written, so back then just
                    // re-shows the buttons.
                    if (prefs.getBoolean("isForUserAgreementPage", true)) {
                        agreeButtons.setVisibility(View.VISIBLE);
                        noticLayout.setVisibility(View.VISIBLE);

                    } else {
                        if(externalLinkOpened){
                            externalLinkOpened=false;
                        }else {
                            // After browsing another local page, back reloads the privacy page in
                            // the current locale and shows the buttons again.
                            if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
                                webView.loadUrl(WebPaths.getInstance().getRootDir() + "page/privacyI.html");
                            } else {
                                webView.loadUrl(WebPaths.getInstance().getRootDir() + "page/privacyI_en.html");
                            }
                            agreeButtons.setVisibility(View.VISIBLE);
                            noticLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Every key event is consumed, so the back key never closes the dialog; only the
                // agree and disagree buttons dismiss it.
                return true;
            }
        });

        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebViewConfigurator(webView, activity).createChromeClient());

        return dialog;
    }
}
