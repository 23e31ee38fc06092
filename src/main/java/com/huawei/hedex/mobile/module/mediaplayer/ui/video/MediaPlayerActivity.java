/*
 * Hosts a WebView player page loaded from the server address "video_api_play_url", then hands that
 * page the video to play through a JavaScript call once the page has finished loading. onCreate
 * reads the optional "playParams", "url" and "videoType" extras, falls back to a server-configured
 * URL when the url is empty, configures the WebView and loads the page. MyWebViewClient merges
 * videoType, videoUrl and videoParams into one JSON string and calls $.videoUrlResp, guarded by
 * isOpenVedio so the call happens once. MyWebChromeClient swaps the page for a fullscreen
 * container when the page asks for a custom view. mCustomView, shared with the activity, marks
 * whether fullscreen is showing.
 */
package com.huawei.hedex.mobile.module.mediaplayer.ui.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.huawei.hedex.mobile.common.base.BaseActivity;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeprecatedUtil;
import com.huawei.hedex.mobile.hedexcommon.constants.ServerManager;

import innerbrowser.module.mobile.hedex.huawei.com.hedexmobile_mediaplayer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerActivity extends BaseActivity {

    private WebView mWebView = null;
    private View mCustomView = null;
    /**
     * This default is replaced by the "url" extra when present, and by the
     * "mediaplayeractivity_oncreateinerurl" address if the result is empty.
     */
    private String videoUrl = ServerManager.getInstance().getURL("mediaplayeractivity_url");
    private boolean isOpenVedio = false;
    /**
     * Must be JSON object text starting with '{', because onPageFinished drops its first character
     * and splices the rest in.
     */
    private String videoParams = "{}";
    /**
     * Stays 0 unless both the "url" and "videoType" extras are present.
     */
    private int videoType;

    private static final String TAG = MediaPlayerActivity.class.getSimpleName();

    /**
     * 视频播放全屏
     **/
    private FrameLayout mFullscreenContainer;
    private FrameLayout mContentView;

    public static int getPhoneAndroidSDK() {
        return Build.VERSION.SDK_INT;
    }

    void InitWebView() {
        WebSettings mWebViewSettings = mWebView.getSettings();
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setSupportZoom(true);
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        DeprecatedUtil.setPluginState(mWebViewSettings);
        mWebViewSettings.setAllowFileAccess(true);
        mWebViewSettings.setLoadWithOverviewMode(true);
        mWebViewSettings.setSavePassword(false);
        // On API 11 to 16 only, the listed JavaScript interface names are removed from the
        // WebView.
        if ((Build.VERSION.SDK_INT >= 11) && (Build.VERSION.SDK_INT < 17)) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        /* 视频播放不锁屏 */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if ((intent != null) && intent.hasExtra("playParams")) {
            videoParams = intent.getStringExtra("playParams");
        }
        if ((intent != null) && intent.hasExtra("url")) {
            videoUrl = intent.getStringExtra("url");
            // videoType is read only inside the url branch, so an intent with videoType but no url
            // leaves it at 0.
            if (intent.hasExtra("videoType")) {
                videoType = intent.getIntExtra("videoType", 0);
            }
        }

        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = ServerManager.getInstance().getURL("mediaplayeractivity_oncreateinerurl");
        }
        mFullscreenContainer = (FrameLayout) this.findViewById(R.id.fullscreen_custom_content);

        mContentView = (FrameLayout) this.findViewById(R.id.main_content);
        mWebView = (WebView) this.findViewById(R.id.webview_player);
        // The player page is what gets loaded; videoUrl is passed to it later from onPageFinished.
        String url = ServerManager.getInstance().getURL("video_api_play_url");

        InitWebView();

        if (MediaPlayerActivity.getPhoneAndroidSDK() >= 14) {
            // On API 14 and above, the window is flagged for hardware acceleration.
            this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        mWebView.loadUrl(url);
    }

    class MyWebChromeClient extends WebChromeClient {
        private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Delegates to the three-argument overload, passing the last saved orientation.
            onShowCustomView(view, mOriginalOrientation, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // A second request while a view is already showing is refused by telling its callback
            // that the view was hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Below API 14 the view is ignored and nothing changes on screen.
            if (MediaPlayerActivity.getPhoneAndroidSDK() >= 14) {
                mFullscreenContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                // The current orientation is saved and then reapplied, so the orientation stays
                // the same while fullscreen; onHideCustomView restores this saved value.
                mOriginalOrientation = MediaPlayerActivity.this.getRequestedOrientation();
                mContentView.setVisibility(View.INVISIBLE);
                mFullscreenContainer.setVisibility(View.VISIBLE);
                mFullscreenContainer.bringToFront();
                MediaPlayerActivity.this.setRequestedOrientation(mOriginalOrientation);
            }
        }

        @Override
        public void onHideCustomView() {
            // The page is made visible again even when no custom view is showing.
            mContentView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            } else {
                mCustomView.setVisibility(View.GONE);
                mFullscreenContainer.removeView(mCustomView);
                mCustomView = null;
                mFullscreenContainer.setVisibility(View.GONE);
                // mCustomViewCallback was set together with mCustomView, so it is non-null
                // whenever this branch runs.
                mCustomViewCallback.onCustomViewHidden();
                MediaPlayerActivity.this.setRequestedOrientation(mOriginalOrientation);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page-finished events can arrive more than once; the flag lets the player receive the
            // video only on the first one.
            if (!isOpenVedio) {
                JSONObject videoInfo = new JSONObject();
                try {
                    videoInfo.put("videoType", videoType);
                    videoInfo.put("url", videoUrl);
                } catch (JSONException e) {
                    Debug.e(TAG, e);
                }
                String paraStr = videoInfo.toString();
                // Example: videoInfo {"videoType":1,"url":"u"} and videoParams {"a":2} give
                // extraParams "a":2}, so paraStr becomes {"videoType":1,"url":"u","a":2}. With
                // videoParams "{}", extraParams is "}", no comma is added, and paraStr stays
                // {"videoType":1,"url":"u"}.
                String extraParams = videoParams.substring(1);
                paraStr = paraStr.substring(0, paraStr.length() - 1)
                        + (extraParams.trim().startsWith("}") ? "" : ",") + extraParams;
                // escape for use inside a single-quoted JavaScript string
                paraStr = paraStr.replace("\\", "\\\\").replace("'", "\\'");
                // Hands the merged JSON text to the page's $.videoUrlResp function.
                view.loadUrl("javascript:$.videoUrlResp('" + paraStr + "')");
                isOpenVedio = true;
                // super is called only on the first finish, inside the guard.
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Logs every resource URL the page loads under the tag "test".
            Debug.i("test", "url=" + url);

            super.onLoadResource(view, url);
        }
    }

    // 监听键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back on key down replaces the page with empty HTML, which unloads the player page,
        // before finishing. All other keys go to BaseActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            mWebView.loadData("", "text/html; charset=UTF-8", null);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the WebView so the page follows the activity
        // lifecycle.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
