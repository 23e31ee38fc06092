/*
 * Hosts an AR web page and pushes native events into its JavaScript through calls to HW.ARdetails
 * functions. When started with isDetail, it registers an ArRecevier for package broadcasts and
 * three MessageBus topics. Each of them posts a Message to the shared handler, whose what code
 * picks the JavaScript function to call; string arguments pass through toJsStringContent first.
 * The web view comes from getNewPageWebView and must exist before any message or resume reaches
 * it. onDestroy unregisters everything and drops the view and the handler.
 */
package com.huawei.hedexmobile.ar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;
import com.huawei.hedex.mobile.localpagewebview.webpage.BasePageWebView;
import com.huawei.hedex.mobile.localpagewebview.webpage.WebBaseActivity;
import com.huawei.hedexmobile.ar.R;
import com.huawei.hedexmobile.ar.jsIntf.ArRecevier;
import com.huawei.hedexmobile.ar.webView.ArListWebView;

import java.util.Locale;

/**
 * Ar页面
 */
public class MainActivity extends WebBaseActivity {
    /**
     * Set by getNewPageWebView and read by the handler, onResume and onActivityResult; cleared in
     * onDestroy.
     */
    private ArListWebView webView;
    /**
     * Stays null unless the activity was opened with isDetail, which is how onDestroy knows
     * whether there is a receiver to unregister.
     */
    private ArRecevier receiver = null;
    /**
     * Handler() binds to the looper of the thread that constructs the activity, so every
     * JavaScript call it makes runs there. Codes 1 to 3 come from ArRecevier for removed, replaced
     * and added packages, and codes 4 to 6 come from the MessageBus listeners in onCreate.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // For code 4 the message is empty, so packageName becomes the text "null" and goes
            // unused.
            Bundle bundle = msg.getData();
            String packageName = toJsStringContent(bundle.getString("packageName"));
            switch (msg.what) {
                case 1:
                    webView.loadUrl("javascript:HW.ARdetails.appDeleted('" + packageName + "')");
                    break;
                case 2:
                    webView.loadUrl("javascript:HW.ARdetails.appUpdated('" + packageName + "')");
                    break;
                case 3:
                    webView.loadUrl("javascript:HW.ARdetails.appInstalled('" + packageName + "')");
                    break;
                case 4:
                    webView.loadUrl("javascript:HW.ARdetails.addDownloadScuccess()");
                    break;
                case 5:
                    String url = toJsStringContent(bundle.getString("url"));
                    webView.loadUrl("javascript:HW.ARdetails.downloadFileScuccess('" + url + "')");
                    break;
                case 6:
                    String data = toJsStringContent(bundle.getString("data"));
                    webView.loadUrl("javascript:HW.ARdetails.feedbackReq('" + data + "')");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Guards onStart so the enter animation plays only the first time the activity starts, not
     * each time it returns from the background.
     */
    boolean animPlayed = false;

    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                // A char is at most 0xFFFF, so four hex digits always fit; characters outside the
                // basic plane are escaped as two surrogates, which JavaScript joins back together.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out replaces the default close transition.
        overridePendingTransition(R.anim.webpage_push_right_in, R.anim.webpage_push_right_out);
    }

    @Override
    protected BasePageWebView getNewPageWebView(Context context, WebHandler.IPageEventCallback pageEventCallback) {
        webView = new ArListWebView(this, pageEventCallback);
        return webView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 2000 is the request code ArJsBridge uses when it opens the login page for
            // user.login; a missing result extra reports login state 0.
            if (requestCode == 2000) {
                // 登录页面返回
                int loginState = data.getIntExtra("result", 0);
                webView.loadUrl("javascript:HW.ARdetails.updateLoginState(" + loginState + ")");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only detail pages listen for package, download and feedback events; list pages skip all
        // registration.
        boolean isDetail = intent.getBooleanExtra("isDetail", false);
        if (isDetail) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.setPriority(1000);
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of them.
            intentFilter.addDataScheme("package");
            receiver = new ArRecevier(handler);
            registerReceiver(receiver, intentFilter);
            // This topic is registered without a thread name, so the listener only posts empty
            // message 4 and the handler does the work on its own thread.
            MessageBus.getInstance().register(this, "addDownloadSuccess",
                    new MessageBus.MessageListener() {
                        @Override
                        public void onMessage(final BaseMessage baseMsg) {
                            handler.sendEmptyMessage(4);
                        }
                    });
            // Messages 5 and 6 forward the event's bundle whole, so the handler reads its url or
            // data key directly.
            MessageBus.getInstance().register(this, "downloadFileSuccess", "UIThread",
                    new MessageBus.MessageListener() {
                        @Override
                        public void onMessage(BaseMessage baseMsg) {
                            Bundle bundle = baseMsg.getBundle();
                            final Message msg = handler.obtainMessage();
                            msg.what = 5;
                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    });
            MessageBus.getInstance().register(this, "feedbackReq", "UIThread", new MessageBus.MessageListener() {
                @Override
                public void onMessage(BaseMessage baseMsg) {
                    Bundle bundle = baseMsg.getBundle();
                    final Message msg = handler.obtainMessage();
                    msg.what = 6;
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            });
        }

        currentUrl = intent.getStringExtra("url");
        Debug.d("MainActivity", "currentUrl=" + currentUrl);
        // Only the text true, in any case, turns isFinishToShow on; a missing extra leaves it
        // false.
        isFinishToShow = StringUtils.equalsIgnoreCase("true", intent.getStringExtra("isFinishToShow"));
        // The url extra is decoded only for loading, and currentUrl keeps the raw form.
        generalWebView(StringUtils.urlDecode(currentUrl), isFinishToShow, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Called whether or not the activity registered anything on the bus.
        MessageBus.getInstance().unRegister(this);
        webView = null;
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Runs on every resume, including the first, once the web view exists, so the page
            // re-reads state after the installer, the login page or another app returns.
            webView.loadUrl("javascript:window.reload()");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!animPlayed) {
            overridePendingTransition(R.anim.webpageact_push_left_in, R.anim.inner_anim_stay);
            animPlayed = true;
        }
    }
}
