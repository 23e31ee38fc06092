/*
 * Shows a search or in-app browser page in a WebView, built on the base web-view activity.
 * onCreate reads the target URL, title and type from the launching intent, counts a page view,
 * then sets up the web view with this screen's client and loads the URL with or without login
 * cookies. The client records the starting and finished URLs, restores the cached title and scroll
 * offsets after back navigation, serves some local files itself, and turns special URLs into
 * finish, logout or go-back actions. Back presses, toolbar clicks and the more-menu actions all
 * read the fields the client keeps current. Camera or gallery results are handed to file-chooser
 * callbacks held in WebChromeController, and downloads become a JSON message posted to the main
 * container's handler.
 */
package com.huawei.support.mobile.module.enhancedWebView.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.utils.CopyUtils;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.MyToast;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.PictureUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.enhancedWebView.menu.MenuItem;
import com.huawei.support.mobile.module.enhancedWebView.SharePopupWindow;
import com.huawei.support.mobile.module.enhancedWebView.helper.FavoriteHelper;
import com.huawei.support.mobile.module.enhancedWebView.helper.LoginRedirectHelper;
import com.huawei.support.mobile.module.enhancedWebView.baseActivity.NormalWebViewActivity1;
import com.huawei.support.mobile.module.enhancedWebView.baseActivity.WebChromeController;
import com.huawei.support.mobile.module.share.tools.ChoseShareTypeDialog;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.hedex.mobile.common.utility.FileHelper;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that adds search-specific navigation, menu, file-upload and download handling on top of
 * the base web-view activity.
 */
public class SearchActivity1 extends NormalWebViewActivity1 {
    /**
     * Handler bound to the looper of the thread that creates it; it writes message.obj's string
     * into the outer activity's title view, so a message with a null obj would throw.
     */
    public class UpdateTitleHandler extends Handler {
        public UpdateTitleHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            final TextView titleView = SearchActivity1.this.titleView;
            super.handleMessage(message);
            titleView.setText(message.obj.toString());
        }
    }

    /**
     * A fixed int taken from the hash of a constant string; it goes into arg1 of the messages sent
     * to the main container so that the container can tell which screen sent them.
     */
    private static final int sourceId = "SearchActivity1".hashCode();
    /**
     * Static, so it is shared by every instance of this screen: onCreate sets it and onDestroy
     * clears it, and a second instance would overwrite the first.
     */
    private static UpdateTitleHandler titleHandler = null;
    /**
     * URL of the last page that finished loading; it starts empty so the contains checks in the
     * back handling cannot fail before the first page loads.
     */
    private String currentUrl = "";
    /**
     * Passed to the single-file callback when a captured or picked picture could not be saved.
     */
    private Uri emptyUri;
    /**
     * Path of the last saved camera or gallery picture; it is set to "0" when saving returns an
     * empty path.
     */
    private String filePath = "";
    /**
     * Latest page title seen by interceptTitle; it replaces a downloaded file's base name and
     * keeps the file's extension.
     */
    private String downloadName = "";
    /**
     * Set just before webView.goBack() so that onPageFinished shows the title cached for the
     * history entry, and then cleared there.
     */
    private boolean goingBack = false;
    /**
     * URL of the current back-forward entry as read by updatePageTitle; share, favorite and
     * open-in-browser all act on it.
     */
    private String historyUrl = "";
    /**
     * Locale string sent with favorite requests and passed to the missing-content toast.
     */
    private String locale2;
    /**
     * Array-form chooser callback fetched from WebChromeController in onActivityResult; it must
     * get exactly one value and then be cleared both here and in WebChromeController.
     */
    private ValueCallback<Uri[]> multiFileCallback;
    /**
     * Popup created anew on each tap of the more button; dismissMoreMenu closes it only while it
     * is showing.
     */
    private SharePopupWindow moreMenu;
    /**
     * URL from the latest onPageStarted, updated before the page finishes loading, unlike
     * currentUrl; menu action 5 copies it.
     */
    private String pageLink = "";
    /**
     * Title cached for the current history entry; it is null when nothing is cached for that URL.
     */
    protected String pageTitle = "";
    /**
     * Decides whether loads carry login cookies; it becomes true from the stored login flag or
     * when the login screen returns "true".
     */
    private boolean loggedIn = false;
    /**
     * Set by the refresh actions; a finished load clears it and hides the failure view, while an
     * error clears it and shows that view.
     */
    private boolean reloading = false;
    private String searchTitle;
    private String searchType;
    private String searchUrl;
    private ValueCallback<Uri> singleFileCallback;
    /**
     * Set together with goingBack; only restoreScrollPosition clears it, and only once both scroll
     * maps exist.
     */
    private boolean restoringScroll = false;
    /**
     * This activity as returned by asActivity(); it is used to reload the current URL with cookies
     * after login.
     */
    private NormalWebViewActivity1 webContainer;

    /**
     * Client handed to initWebView in onCreate, so every page event of this screen passes through
     * it.
     */
    private WebViewClient webClient = new WebViewClient() {
        // Serves only URLs that start with the WebPaths root directory from local storage; for any
        // other URL it returns null and the WebView loads the URL itself.
        @TargetApi(11)
        private WebResourceResponse buildLocalResponse(Activity acontex, String str) {
            Log.v("WebViewClient", "generateWebResourceResponse");
            if (str.startsWith(WebPaths.getInstance().getRootDir())) {
                return SearchActivity1.this.loadLocalResponse(acontex, str);
            }
            return null;
        }

        // Runs the script that sets window.HWSupportApp to 2 after every resource load, not just
        // once per page.
        @Override
        public void onLoadResource(WebView view, String str) {
            super.onLoadResource(view, str);
            view.loadUrl("javascript:window.HWSupportApp=2");
        }

        // The order of steps matters: refresh the cached title, choose the header text, hide the
        // failure view after a successful reload, then restore the scroll offsets.
        @Override
        public void onPageFinished(WebView view, String url) {

            // Back handling tests this URL for the order search page, and a login result reloads
            // it.
            currentUrl = url;
            SearchActivity1.this.webView.setEnabled(true);
            SearchActivity1.this.updatePageTitle(view);
            // After back navigation, the cached title for the entry is shown if there is one, and
            // the flag is reset so the next forward load takes the other branch.
            if (SearchActivity1.this.goingBack) {
                if (!TextUtils.isEmpty(SearchActivity1.this.pageTitle)) {
                    SearchActivity1.this.titleView.setText(SearchActivity1.this.pageTitle);
                }
                SearchActivity1.this.goingBack = false;
            } else {
                // On a forward load the cached title replaces the header only if a search title
                // was given and differs from it ignoring case; for example, searchTitle "Alarms"
                // and pageTitle "alarms" leave the header as it is.
                if (!TextUtils.isEmpty(searchTitle)) {
                    if (!searchTitle.equalsIgnoreCase(pageTitle)) {
                        SearchActivity1.this.titleView.setText(SearchActivity1.this.pageTitle);
                    }
                }
            }
            if (SearchActivity1.this.reloading) {
                SearchActivity1.this.loadFailedView.setVisibility(View.GONE);
                SearchActivity1.this.reloading = false;
            }
            // Runs only after the page has loaded, so the saved offsets apply to content that is
            // already laid out.
            if (SearchActivity1.this.restoringScroll) {
                SearchActivity1.this.restoreScrollPosition(view);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            Log.v("WebViewClient", "onPageStarted");
            pageLink = url;
            super.onPageStarted(view, url, facIcon);
        }

        // Clears reloading so that a later finished load does not hide the failure view that is
        // being shown here.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SearchActivity1.this.reloading = false;
            SearchActivity1.this.loadFailedView.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Runs off the UI thread. The default response wins; otherwise only URLs with "?", "#" or
        // the space-encoding case, on a web view whose tag keyed by its own id is an Activity, are
        // offered to the local loader, and null lets the network handle the request.
        @Override
        @TargetApi(11)
        public WebResourceResponse shouldInterceptRequest(WebView view, String str) {
            Log.i("SearchActivity1", "[WebResourceResponse] url : " + str);
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, str);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            if ((str.contains("?") || str.contains("#") || WebViewConfigurator.hasSpaceEncodingBug(str)) && ((Activity) view.getTag(view.getId())) != null) {
                return buildLocalResponse((Activity) view.getTag(view.getId()), str);
            }
            return null;
        }

        // Returning true stops the WebView from loading the URL. The checks run in this order: the
        // close scheme, the login redirect, the community go-back URL and the logout URLs, and any
        // other URL returns false and loads normally.
        @Override
        @SuppressLint("ShowToast")
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.i("SearchActivity1", "[shouldOverrideUrlLoading]url : " + url);
            boolean result = true;
            // Exact case-insensitive match of the close scheme; the activity finishes and result
            // stays true.
            if ("closesearchactivity:".equalsIgnoreCase(url)) {
                SearchActivity1.this.finish();
            } else {
                if (webView.getUrl() != null) {
                }
                // LoginRedirectHelper takes over URLs that belong to the login flow, and those are
                // consumed here.
                if (LoginRedirectHelper.checkLoginState(url, SearchActivity1.this)) {
                    result = true;
                } else {
                    // Builds the go-back marker from the community URL; for example,
                    // ".../homepage.html?x=1" becomes ".../goBack". A matching URL returns
                    // isGoBack "true" with OPENWEBRESULTCODE to the caller.
                    if (url.contains(ConfigManager.getCommunityUrl().replaceAll("homepage\\.html.*", "goBack"))) {
                        Intent intent = new Intent();
                        intent.putExtra("isGoBack", "true");
                        SearchActivity1.this.setResult(ConstantForApp.OPENWEBRESULTCODE, intent);
                        SearchActivity1.this.finish();
                        result = true;
                    } else {
                        // A logout URL tells the main container to log out and reloads this page;
                        // without a main handler the WebView loads the logout URL itself.
                        if (!url.contains("http://support.vendor.example/irobot/hLogout.action?indexName=index5.html") && !url.contains("http://support-trial.vendor.example/irobot/hLogout.action?indexName=index5.html") && !url.contains("app=home&mod=Public&act=logout")) {
                            result = false;
                        } else {
                            HWSupportMobileWebContainer.MainHandler handle = HWSupportMobileWebContainer.getMainHandle();
                            if (handle != null) {
                                handle.sendEmptyMessage(ConstantForApp.IKONWLOGOUT);
                                SearchActivity1.this.webView.reload();
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                }
            }
            return result;
        }
    };

    /**
     * Lets other classes match arg1 of messages sent by this screen.
     */
    public static int getSourceId() {
        return sourceId;
    }

    // Serves a locally stored copy of the requested resource.
    @TargetApi(11)
    private WebResourceResponse loadLocalResponse(Activity acontex, String str) {
        // The MIME type comes from FileHelper and the encoding is fixed to UTF-8; an IOException
        // returns null, so the WebView falls back to a normal load.
        String mimeType = FileHelper.getMimeType(str, acontex);
        InputStream in = null;
        try {
            in = FileHelper.getInputStreamFromUriString(str, acontex);
            WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", in);
            in = null;
            return response;
        } catch (IOException e) {
            Log.v("SearchActivity1", "ioexception");
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    Log.v("SearchActivity1", "IOException");
                }
            }
        }
    }

    /**
     * Fills the array callback. With a result intent, the clip data items are used first, but a
     * non-null data string replaces them with a single URI; without an intent and with request
     * code 168, the camera picture is saved and used. For example, three picked images with clip
     * data and no data string give three URIs.
     */
    @TargetApi(16)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (multiFileCallback != null) {
            Uri[] results = null;
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else if (168 == requestCode) {
                this.filePath = PictureUtil.CAPTURE_IMAGE_TARGET_PATH + PictureUtil.getFileName();
                this.filePath = PictureUtil.saveToLocalFile(this, this.filePath);
                if (TextUtils.isEmpty(this.filePath)) {
                    // An empty save path leaves results null, so the callback receives null below.
                    this.filePath = "0";
                } else {
                    results = new Uri[]{Uri.fromFile(new File(this.filePath))};
                }
            }
            // Either branch delivers exactly one value and clears both references, so a later
            // chooser starts with no stale callback; a null value still completes the request.
            if (results != null) {
                multiFileCallback.onReceiveValue(results);
                WebChromeController.setFileCallbackArray(null);
                multiFileCallback = null;
            } else {
                multiFileCallback.onReceiveValue(null);
                WebChromeController.setFileCallbackArray(null);
                multiFileCallback = null;
            }
        }
    }

    /**
     * Looks up the offsets WebChromeController saved under the current URL and scrolls only when
     * both x and y are stored. If either map is null the flag stays set, and the next finished
     * page tries again.
     */
    private void restoreScrollPosition(WebView webView) {
        String url = webView.getUrl();
        HashMap<String, Integer> titleMap = WebChromeController.getScrollYMap();
        HashMap<String, Integer> titleMapX = WebChromeController.getScrollXMap();
        if (titleMapX != null) {
            if (titleMap != null) {
                Integer y = titleMap.get(url);
                Integer x = titleMapX.get(url);
                if (!(x == null || y == null)) {
                    webView.scrollTo(x, y);
                }
                this.restoringScroll = false;
            }
        }
    }

    /**
     * Counts a tool page view only when the global allow flag is set. Each plain type and its
     * "SearchInfo" variant share one counter under "pvMyToolsTotalCount"; for example,
     * "alarmSearchInfo" counts as "pvAlarms". The empty check keeps a null type out of the string
     * switch, which would throw, and types not listed count nothing.
     */
    private void reportToolPv(String type) {
        if (HWSupportMobileWebContainer.GetGlobalIsAllow() && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "command":
                case "commandSearchInfo":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvCommond");
                    break;
                case "performance":
                case "performanceSearchInfo":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvPerformance");
                    break;
                case "errorcode":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvErrorCodes");
                    break;
                case "alarm":
                case "alarmSearchInfo":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvAlarms");
                    break;
                case "mib":
                case "mibSearchInfo":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvMib");
                    break;
                case "log":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvLogs");
                    break;
                case "event":
                case "eventSearchInfo":
                    WebIntf.startPvDataStatic(this, "pvMyToolsTotalCount", "pvEvent");
                    break;
            }
        }
    }

    /**
     * Takes the current back-forward entry's URL and looks up the title cached for it in
     * WebChromeController; with no current entry, both fields keep their old values.
     */
    private void updatePageTitle(WebView webView) {
        HashMap<String, String> titleMap = WebChromeController.getTitlesByUrl();
        WebHistoryItem item = webView.copyBackForwardList().getCurrentItem();
        if (item != null) {
            this.historyUrl = item.getUrl();
            this.pageTitle = titleMap.get(this.historyUrl);
        }
    }


    /**
     * Keeps every title the base class reports as the download name and passes it on unchanged.
     */
    @Override
    public String interceptTitle(WebView view, String title) {
        downloadName = title;
        return title;
    }

    /**
     * Opens the URL with any app that handles a VIEW intent; if no app can handle it, the failure
     * is only logged.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i("SearchActivity1", "ActivityNotFoundException");
        }
    }

    /**
     * Shown when a download starts off Wi-Fi while the "wifi" setting is 0. The custom layout is
     * set on the window after show(), and its two buttons are relabelled: the sure_button view
     * cancels and the cancle_button view opens the Wi-Fi setting.
     */
    private void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final Window window = dialog.getWindow();
        // With no window background, only the layout's own background is visible.
        window.setBackgroundDrawable(null);
        window.setContentView(R.layout.dialog_box);
        final Button canelButton = (Button) window.findViewById(R.id.sure_button);
        final Button positiveBurtton = (Button) window.findViewById(R.id.cancle_button);
        final TextView meTextView = (TextView) window.findViewById(R.id.mes);
        positiveBurtton.setText(R.string.btn_wifi_setting);
        canelButton.setText(R.string.btn_wifi_cancel);
        canelButton.setTextColor(getResources().getColor(R.color.grey_999));
        meTextView.setText(R.string.only_wifi);
        positiveBurtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the main container to show its setting page before the dialog closes.
                SearchActivity1.this.returnToContainer();
                dialog.dismiss();
            }
        });
        canelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The container's callback manager sees every result first. A login result reloads the current
     * URL with cookies, and then any pending file-chooser callback is completed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (HWSupportMobileWebContainer.getCallbackManager() != null) {
            HWSupportMobileWebContainer.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        String loginFlag = null;
        if (data != null) {
            loginFlag = data.getStringExtra("loginColse");
            // Only the exact string "true" in "loginColse" counts as a finished login.
            if (loginFlag != null && "true".equals(loginFlag)) {
                loggedIn = true;
                webContainer.loadUrlWithCookies(loggedIn, currentUrl);
            }
        }
        // WebChromeController kept these callbacks when the chooser opened, so they are read again
        // here before use.
        singleFileCallback = WebChromeController.getFileCallback();
        multiFileCallback = WebChromeController.getFileCallbackArray();
        // On a result code of -1 the array callback is tried before the single one; with any other
        // code, whichever callback is pending receives null.
        if (resultCode == -1) {
            if (this.multiFileCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (this.singleFileCallback != null) {
                // Request codes other than the camera and gallery codes leave the single callback
                // pending.
                switch (requestCode) {
                    // The picture is saved to a new file under the capture path; an empty path
                    // sets filePath to "0" and sends emptyUri instead of a file URI.
                    case PictureUtil.CAMERA_WITH_DATA:
                        this.filePath = PictureUtil.CAPTURE_IMAGE_TARGET_PATH + PictureUtil.getFileName();
                        this.filePath = PictureUtil.saveToLocalFile(this, this.filePath);
                        if (TextUtils.isEmpty(this.filePath)) {
                            this.filePath = "0";
                            this.singleFileCallback.onReceiveValue(this.emptyUri);
                        } else {
                            Uri result = Uri.fromFile(new File(this.filePath));
                            this.singleFileCallback.onReceiveValue(result);
                        }
                        this.singleFileCallback = null;
                        WebChromeController.setFileCallback(null);
                        break;
                    case PictureUtil.PHOTO_PICKED_WITH_DATA:
                        // The picked picture's path is saved again as a local copy, and the file
                        // URI of that copy goes to the page.
                        this.filePath = PictureUtil.getPickPhotoPath(this, data);
                        this.filePath = PictureUtil.saveToLocalFile(this, this.filePath);
                        if (TextUtils.isEmpty(this.filePath)) {
                            this.filePath = "0";
                            this.singleFileCallback.onReceiveValue(this.emptyUri);
                        } else {
                            this.singleFileCallback.onReceiveValue(Uri.fromFile(new File(this.filePath)));
                        }
                        this.singleFileCallback = null;
                        WebChromeController.setFileCallback(null);
                        break;
                }
            }
        } else if (this.singleFileCallback != null) {
            this.singleFileCallback.onReceiveValue(null);
            this.singleFileCallback = null;
            WebChromeController.setFileCallback(null);
        } else if (this.multiFileCallback != null) {
            this.multiFileCallback.onReceiveValue(null);
            WebChromeController.setFileCallbackArray(null);
            this.multiFileCallback = null;
        }
    }

    /**
     * On the order search page, the page's own script handles back; otherwise the WebView goes
     * back in its history if it can. With no history, an exact favorites-inventory search URL
     * finishes without a result code, and any other URL finishes with OPENWEBRESULTCODE.
     */
    @Override
    public void onBackPressed() {

        if (currentUrl.contains(".vendor.example/enterprise-appserver/page/orderSearchInfo.html?")) {
            goBackInPage();
        } else if (this.webView.canGoBack()) {
            // Both flags are set before goBack() so that onPageFinished restores the title and
            // scroll position for the earlier entry.
            this.restoringScroll = true;
            this.goingBack = true;
            this.webView.goBack();
            // Hides the failure view 300 ms after navigating back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchActivity1.this.loadFailedView.setVisibility(View.GONE);
                }
            }, 300);
        } else if (ConfigManager.getMyFavInvUrl().equalsIgnoreCase(this.searchUrl)) {
            finish();
        } else {
            setResult(ConstantForApp.OPENWEBRESULTCODE);
            finish();
        }
    }

    /**
     * Safe to call when no menu was ever created or it is already closed.
     */
    private void dismissMoreMenu() {
        if (this.moreMenu != null && this.moreMenu.isShowing()) {
            this.moreMenu.dismiss();
        }
    }


    /**
     * Close finishes with OPENWEBRESULTCODE. Back works like onBackPressed but without the
     * favorites-inventory check. More opens the menu and dims the window. Refresh works only when
     * there is a network.
     */
    @Override
    public void onClick(View v) {
        if (R.id.textView_close_extralink == v.getId()) {
            setResult(ConstantForApp.OPENWEBRESULTCODE);
            finish();
        } else if (R.id.imageView_back_normal == v.getId()) {
            if (currentUrl.contains(".vendor.example/enterprise-appserver/page/orderSearchInfo.html?")) {
                goBackInPage();
            } else {
                if (this.webView.canGoBack()) {
                    this.restoringScroll = true;
                    this.goingBack = true;
                    this.webView.goBack();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchActivity1.this.loadFailedView.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    setResult(ConstantForApp.OPENWEBRESULTCODE);
                    finish();
                }
            }
        } else if (R.id.imageView_formore == v.getId()) {
            this.moreMenu = new SharePopupWindow(this);
            this.moreMenu.toggle(findViewById(R.id.normal_text));
            // Dims the whole window to 0.7 alpha while the popup is open; the dismiss listener
            // sets it back to 1.0.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            this.moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = SearchActivity1.this.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    SearchActivity1.this.getWindow().setAttributes(lp);
                }
            });
        } else if (R.id.button_flash == v.getId() && NetAndLangUtil.NETWORK_TYPE_NONE != NetAndLangUtil.getCurrentNetType(this)) {
            this.reloading = true;
            this.webView.setVisibility(View.VISIBLE);
            this.webView.reload();
        }
    }

    /**
     * The title and history URL are refreshed first so that every action uses the current entry. A
     * null item gives type 0, which matches no action.
     */
    @Override
    public void onMenuItemClick(MenuItem menuItem) {
        updatePageTitle(webView);
        int type = 0;
        if (menuItem != null) {
            type = menuItem.getType();
        }
        // Share: an analytics event is sent if allowed; with no network the toast shows and only
        // the menu closes, otherwise the share dialog opens for the current title and URL.
        if (1 == type) {
            if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
                TCAgent.onEvent(this, "share", "InternalBrowserShareCount");
            }
            if (NetAndLangUtil.showScannerNoNetWorkToast(this)) {
                dismissMoreMenu();
            } else {
                ChoseShareTypeDialog dialog = new ChoseShareTypeDialog(3, pageTitle, this.webView, historyUrl, pageTitle, this, HWSupportMobileWebContainer.getCallbackManager());
                dialog.showPopup();
                dismissMoreMenu();
            }
        } else if (2 == type) {
            String titleCotent = "";
            String urlContent = "";
            if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
                TCAgent.onEvent(this, "InternalBrowserFavCount");
            }
            if (NetAndLangUtil.showScannerNoNetWorkToast(this)) {
                dismissMoreMenu();
            } else if (!TextUtils.isEmpty(this.historyUrl) && !TextUtils.isEmpty(this.pageTitle)) {
                try {
                    titleCotent = URLEncoder.encode(this.pageTitle, "UTF-8");
                    // the page url is encoded twice
                    urlContent = URLEncoder.encode(this.historyUrl, "UTF-8");
                    urlContent = URLEncoder.encode(urlContent, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset Java always supports, so this branch is not reached in
                    // practice.
                    Log.v("123", "UnsupportedEncodingException");
                }
                // For example, this gives "&lang=<locale>&title=<title>&topicUrl=<twice-encoded
                // url>", which goes with the local cookies to the favorites endpoint.
                String params = "&lang=" + locale2 + "&title=" + titleCotent + "&topicUrl=" + urlContent;
                String cookies = ConfigManager.getLocalCookies();
                FavoriteHelper.addFavorite(ConfigManager.getPostFavEnhancedWebUrl(), params, this, cookies);
                dismissMoreMenu();
            } else {
                // Without a URL or title, a toast replaces the request.
                MyToast.myTosat(this, locale2, 1, 0);
                dismissMoreMenu();
            }
        } else if (3 == type) {
            // Reloads when there is a network or no failure view is shown; only when offline with
            // the failure view showing does it just close the menu.
            if (NetAndLangUtil.NETWORK_TYPE_NONE != NetAndLangUtil.getCurrentNetType(this) || this.loadFailedView.getVisibility() != View.VISIBLE) {
                this.reloading = true;
                this.webView.setVisibility(View.VISIBLE);
                this.webView.reload();
                dismissMoreMenu();
            } else {
                dismissMoreMenu();
            }
        } else if (4 == type) {
            // With no history URL the menu stays open and nothing opens.
            if (!TextUtils.isEmpty(this.historyUrl)) {
                dismissMoreMenu();
                openInBrowser(this.historyUrl);
            }
        } else if (5 == type && !TextUtils.isEmpty(this.pageLink)) {
            CopyUtils.copy(this.pageLink, this);
            dismissMoreMenu();
            NetAndLangUtil.showResToast(this, "\u94fe\u63a5\u5df2\u590d\u5236\u5230\u526a\u5207\u677f", "Link copied successfully.");
        }
    }

    /**
     * Sends MSG_SHOW_SETTING_PAGE with this screen's id and its search URL, title and type, then
     * starts the container activity with a launch flag.
     */
    private void returnToContainer() {
        Message msgMessage = new Message();
        msgMessage.arg1 = sourceId;
        msgMessage.what = AppConstants.MSG_SHOW_SETTING_PAGE;
        Bundle bundle = new Bundle();
        bundle.putString("searchUrl", this.searchUrl);
        bundle.putString("searchTitle", this.searchTitle);
        bundle.putString("searchType", this.searchType);
        msgMessage.setData(bundle);
        HWSupportMobileWebContainer.getMainHandle().sendMessage(msgMessage);
        Intent intent = new Intent();
        intent.setClass(this, HWSupportMobileWebContainer.class);
        intent.setFlags(4194304);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // UpdateTitleHandler is an inner class that holds this activity, so the static reference
        // is cleared before the activity is destroyed.
        titleHandler = null;
        super.onDestroy();
    }

    /**
     * Runs the page's util.goBack script; for the "SearchInfo" types and "openFavPage:", compared
     * ignoring case, it passes 'closeSearchActivity', and for other types it passes no argument.
     */
    private void goBackInPage() {
        if ("commandSearchInfo".equalsIgnoreCase(searchType) || "alarmSearchInfo".equalsIgnoreCase(searchType) || "eventSearchInfo".equalsIgnoreCase(searchType) || "performanceSearchInfo".equalsIgnoreCase(searchType) || "mibSearchInfo".equalsIgnoreCase(searchType) || "openFavPage:".equalsIgnoreCase(searchType)) {
            webView.loadUrl("javascript:util.goBack('closeSearchActivity')");
        } else {
            webView.loadUrl("javascript:util.goBack()");
        }
    }

    /**
     * An intent whose "url" is the inner-browser scheme URL takes its target from "_url" and sets
     * no title or type, so no page view is counted; any other intent supplies searchUrl,
     * searchTitle and searchType. The web view is set up before it is used to load the page and
     * take the download listener.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("_type");
            if ("hwapp://huawei.hedex.mobile/innerBrowser".equalsIgnoreCase(intent.getStringExtra("url"))) {
                this.searchUrl = intent.getStringExtra("_url");
            } else {
                this.searchUrl = intent.getStringExtra("searchUrl");
                this.searchTitle = intent.getStringExtra("searchTitle");
                this.searchType = intent.getStringExtra("searchType");
                reportToolPv(this.searchType);
            }
        }
        this.locale2 = LocaleUtils.getLocaleString(this);
        // Login counts only when the stored flag is the string "1"; the default is "0".
        if ("1".equals(SharedPreUtil.getInstance().getString("realLoginInFlag", "realLoginInFlag", "0"))) {
            loggedIn = true;
        }
        webContainer = super.asActivity();
        super.initWebView(webClient, this.searchTitle, this);

        titleHandler = new UpdateTitleHandler();
        // Loads the search URL, sending cookies only when loggedIn is true.
        super.loadUrlWithCookies(loggedIn, this.searchUrl);
        // Each download first has to pass the Wi-Fi check; it is then described as JSON, posted to
        // the main container, and confirmed with a snackbar whose action opens the download page.
        this.webView.setDownloadListener(new DownloadListener() {
            private void showDownloadSnackbar() {
                Snackbar snackbar = Snackbar.make(webView, R.string.add_down, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.enter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDownloadsPage();
                    }
                });
                // Styles the snackbar with a blue action, a dark background, white text, 0.75
                // alpha and full width.
                snackbar.setActionTextColor(Color.parseColor("#007fff"));
                int backgroundColor = Color.parseColor("#333333");
                snackbar.getView().setBackgroundColor(backgroundColor);
                ((TextView)(snackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(Color.WHITE);
                snackbar.getView().setAlpha(0.75f);
                snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                snackbar.show();
            }
            // Like returnToContainer, but it sends MSG_SHOW_DOWNLOAD_PAGE so that the container
            // shows its download page.
            private void openDownloadsPage() {
                Message msgMessage = new Message();
                msgMessage.arg1 = sourceId;
                msgMessage.what = AppConstants.MSG_SHOW_DOWNLOAD_PAGE;
                Bundle mBundle = new Bundle();
                mBundle.putString("searchUrl", searchUrl);
                mBundle.putString("searchTitle", searchTitle);
                mBundle.putString("searchType", searchType);
                msgMessage.setData(mBundle);
                HWSupportMobileWebContainer.getMainHandle().sendMessage(msgMessage);
                Intent intent = new Intent();
                intent.setClass(SearchActivity1.this, HWSupportMobileWebContainer.class);
                intent.setFlags(4194304);
                startActivity(intent);
            }

            // Puts the JSON in "download", with "downloadtype" 0 and "type" 3, and sends it to the
            // main container's handler.
            public void sendDownloadMessage(String params) {
                Message mMessage = new Message();
                Bundle data = new Bundle();
                data.putString("download", params);
                data.putInt("downloadtype", 0);
                data.putInt("type", 3);
                mMessage.setData(data);
                HWSupportMobileWebContainer.getMainHandle().sendMessage(mMessage);
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long size) {
                // A "wifi" setting of 0 allows downloads only on Wi-Fi; off Wi-Fi the dialog
                // appears and nothing is downloaded.
                SharedPreferences preferences = SearchActivity1.this.getSharedPreferences("setting", 0);
                int dowloadType = preferences.getInt("wifi", 0);
                if (NetAndLangUtil.NETWORK_TYPE_WIFI != NetAndLangUtil.getCurrentNetType(SearchActivity1.this) && dowloadType == 0) {
                    SearchActivity1.this.showWifiDialog();
                } else {
                    String fileName = "";
                    // For example, ‘attachment; filename="guide.pdf"; lasttime="12345"’ gives
                    // fileName guide.pdf and updatetime 12345. Without lasttime the value stays
                    // -1, and a lasttime that is not a number drops the whole download.
                    String[] strArr = contentDisposition.split(";");
                    int updatetime = -1;
                    // values are quoted: strip the quotes around filename and lasttime
                    for (String str : strArr) {
                        str = str.trim();
                        if (str.startsWith("filename=")) {
                            // The substring cuts one character from each end of the value, which
                            // removes the quotes around it.
                            fileName = str.substring("filename=".length() + 1, str.length() - 1);
                        }
                        if (str.startsWith("lasttime=")) {
                            String scimeStamp = str.substring("lasttime=".length() + 1, str.length() - 1);
                            try {
                                updatetime = Integer.parseInt(scimeStamp);
                            } catch (NumberFormatException e) {
                                return;
                            }
                        }
                    }
                    // Nothing is sent without both a URL and a file name. A known page title
                    // replaces the base name and keeps the extension, so title "Install Guide" and
                    // guide.pdf give "Install Guide.pdf"; a name without a dot is kept as it is.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
                        int position = fileName.lastIndexOf(".");
                        if (position != -1) {
                            String suffix = fileName.substring(position);
                            if (!TextUtils.isEmpty(downloadName)) {
                                fileName = downloadName + suffix;
                            }
                        }
                        // Message shape:
                        // {"list":[{"url","name","size","fileType":"2","documentid":"inner_browser","lastUpdateTime"}]}.
                        JSONObject object = new JSONObject();
                        JSONArray list = new JSONArray();
                        JSONObject item = new JSONObject();
                        try {
                            item.put("url", url);
                            item.put("name", fileName);
                            item.put("size", size);
                            item.put("fileType", "2");
                            item.put("documentid", "inner_browser");
                            item.put("lastUpdateTime", updatetime);
                            list.put(item);
                            object.put("list", list);
                            sendDownloadMessage(object.toString());
                        } catch (JSONException e2) {
                            Log.e("SearchActivity1", "JSONException");
                        }
                        // The snackbar is shown whenever this branch runs, even when building the
                        // JSON failed.
                        showDownloadSnackbar();
                    }
                }
            }
        });
    }
}
