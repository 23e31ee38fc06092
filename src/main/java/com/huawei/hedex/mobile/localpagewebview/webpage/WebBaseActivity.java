package com.huawei.hedex.mobile.localpagewebview.webpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.huawei.hedex.mobile.common.base.BaseActivity;
import com.huawei.hedex.mobile.common.utility.PageInfoStack;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.localpagewebview.R;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;

import java.util.Iterator;
import java.util.Stack;

public abstract class WebBaseActivity extends BaseActivity implements WebHandler.IPageEventCallback {
    private String tag = "WebBaseActivity";

    /**
     * Current page url
     */
    protected String currentUrl = "";

    protected final static String CONSTANT_URL = "openLocalPageUrl";

    protected final static String CONSTANT_IS_FINISH_TO_SHOW = "isFinishToShow";

    /**
     * Special processing - show the page as soon as it has finished loading
     */
    protected boolean isFinishToShow = false;

    private RelativeLayout mContentLayout;

    /**
     * Stack of loaded webviews
     */
    protected Stack<BasePageWebView> webViewStack = new Stack<BasePageWebView>();

    /**
     * Stack of urls of loaded webviews
     */
    private Stack<String> urlStack = new Stack<String>();

    /**
     * Popped webviews awaiting destruction
     */
    private Stack<BasePageWebView> recycledWebViews = new Stack<BasePageWebView>();

    /**
     * Is a page being loaded
     */
    protected boolean isLoadingWebView = false;

    /*
     * WebView for loading page (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_web_base, null);
        mContentLayout = (RelativeLayout) view;
        setContentView(mContentLayout);
    }

    /*
     * Handle the back event (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The back key is passed to the page script and never finishes the activity directly. It
        // is ignored while a transition runs.
        if (!isLoadingWebView) {
            BasePageWebView topWebView = getTopWebView();
            if (topWebView != null) {
                // The page script is expected to answer through pageBack().
                topWebView.loadUrl("javascript:HW.NativeJs.pageBack()");
            }
        }
    }

    /**
     * Implementation method for subclass customization, generate a new WebView object
     * 
     * @param context
     * @param callback
     * @return
     */
    protected abstract BasePageWebView getNewPageWebView(Context context, WebHandler.IPageEventCallback callback);

    /**
     * Subclass rewrites to add custom context
     * 
     * @param webView
     * @param isFireByBack
     * @param animStyle
     * @return
     */
    protected boolean openNewPage(BasePageWebView webView, boolean isFireByBack, int animStyle) {
        animatePageTransition(webView, isFireByBack, animStyle);
        return true;
    }

    /**
     * Load webview
     * 
     * @param url
     * @param isFireByBack
     * @param animStyle
     * @return
     */
    protected WebView generalWebView(String url, boolean isFireByBack, int animStyle) {
        BasePageWebView webView = loadPage(url, isFireByBack, animStyle);
        if (webView == null) {
            return null;
        }
        return webView;
    }

    /**
     * Load page
     * 
     * @param url
     * @param isFireByBack
     * @param animStyle
     * @return
     */
    @Nullable
    private BasePageWebView loadPage(String url, boolean isFireByBack, int animStyle) {
        // Loading, or click the link of the current page to jump to the current page

        if (isCurrentUrl(url) || isLoadingWebView) {
            return null;
        }

        // New flag is loading the page
        isLoadingWebView = true;

        // Pause the top-level webview from the stack
        BasePageWebView topWebView = getTopWebView();
        if (topWebView != null) {
            topWebView.onJSPause();
        }

        // New webview, and set it pageCallback
        BasePageWebView basePageWebView = getNewPageWebView(this, this);

        // Push a new webview into the stack
        webViewStack.push(basePageWebView);
        // webViewStack, urlStack and PageInfoStack are pushed together and must stay the same
        // depth.
        PageInfoStack.getInstance().pushPageHtml(url);

        // Load URL
        basePageWebView.loadUrl(url);
        urlStack.push(url);

        // Add WebView to the container
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (!isAttachedToContainer(basePageWebView)) {
            mContentLayout.addView(basePageWebView, lp);
            // Attached invisible so the page loads off screen. animatePageTransition makes it
            // visible.
            basePageWebView.setVisibility(View.INVISIBLE);
        }

        // Handle animation
        if (!isFireByBack) { // If loading the first page, no animation is needed, the inner class already sets the isLoadingWebView processing
            openNewPage(basePageWebView, isFireByBack, animStyle);
        }
        return basePageWebView;
    }

    private boolean isAttachedToContainer(WebView webView) {
        final int childCount = mContentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Compares references, not equals.
            if (webView == mContentLayout.getChildAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the page is loaded
     * 
     * @param webView
     * @param url
     */
    @Override
    public void onPageFinish(WebView webView, String url) {
        // A view pushed over another is revealed only once its first load finishes. A lone first
        // page is revealed here only with isFinishToShow.
        if ((webViewStack.size() > 1 || isFinishToShow) && webView.getVisibility() != View.VISIBLE) {
            openNewPage((BasePageWebView) webView, false, 1);
        }
        webView.invalidate();
    }

    /*
     * Open a new page (non-Javadoc)
     * @see com.huawei.hedex.mobile.localpagewebview.controller.WebHandler.IPageEventCallback#openPage(java.lang.String)
     */
    @Override
    public void openPage(String url) {
        generalWebView(url, true, 1);
    }

    private void animatePageTransition(final BasePageWebView webView, boolean isFireByBack, int animStyle) {
        // Start pull-in event
        webView.setVisibility(View.VISIBLE);
        
        // The view just below the top. Example: with 3 views this is index 1.
        final WebView previousWebView = getPreviousWebView();
        
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.webpage_push_left_in);
        final Animation animStub = AnimationUtils.loadAnimation(this, R.anim.inner_anim_stay);
        
        // Once the new page has slid in, remove the previous webview from the container
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (previousWebView != null) {
                    previousWebView.setVisibility(View.INVISIBLE);
                    mContentLayout.removeView(previousWebView);
                    mContentLayout.setBackgroundColor(getResources().getColor(R.color.black));
                }
                isLoadingWebView = false;
            }
        };
        anim.setAnimationListener(listener);
        
        // Start the animation engine
        if (!isFireByBack) { // If not to open the first page
            // Style 1 slides only the new view. Any other value slides the whole container on a
            // white background, reset to black at the end if a previous view exists.
            if (animStyle == 1) {
                webView.startAnimation(anim);
            } else {
                mContentLayout.startAnimation(anim);
                mContentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        } else {
            // No animation runs, so no onAnimationEnd will clear the flag. It is cleared here
            // instead.
            isLoadingWebView = false;
        }
        
        if (previousWebView != null) {
            previousWebView.startAnimation(animStub);
        }
    }

    /**
     * Check if the URL is the current URL
     * 
     * @param url
     * @return
     */
    private boolean isCurrentUrl(String url) {
        String strFirstUrl = "";
        if (urlStack.size() > 0) {
            strFirstUrl = urlStack.peek();
        }
        return StringUtils.equalsIgnoreCase(strFirstUrl, url);
    }

    /*
     * Destroy all webviews (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        destroyAllWebViews();
        super.onDestroy();
    }

    private void destroyAllWebViews() {
        // The recycled views were popped off webViewStack, so each view is destroyed exactly once.
        Iterator<BasePageWebView> iterator = webViewStack.iterator();
        while (iterator.hasNext()) {
            BasePageWebView webView = iterator.next();
            webView.destroy();
        }

        iterator = recycledWebViews.iterator();
        while (iterator.hasNext()) {
            BasePageWebView webView = iterator.next();
            webView.destroy();
        }
    }

    BasePageWebView getTopWebView() {
        WebView topView = null;
        if (webViewStack.size() > 0) {
            // The top of a Stack is its last element.
            topView = webViewStack.lastElement();
        }
        return (BasePageWebView) topView;
    }

    WebView getPreviousWebView() {
        WebView previousView = null;
        int stackLength = webViewStack.size();
        if (stackLength > 1) {
            previousView = webViewStack.get(stackLength - 2);
        }
        return previousView;
    }

    /**
     * Recycle webview
     * 
     * @param webView
     */
    private void recycleView(BasePageWebView webView) {
        // Keep at most one popped webview alive; destroy the older one
        if (recycledWebViews.size() > 0) {
            BasePageWebView pollWebView = recycledWebViews.pop();
            pollWebView.destroy();
        }
        recycledWebViews.push(webView);
    }

    /*
     * Finish (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * When the back point (non-Javadoc)
     * @see com.huawei.hedex.mobile.localpagewebview.controller.WebHandler.IPageEventCallback#pageBack()
     */
    @Override
    public void pageBack() {
        webPageBack();
    }

    /**
     * When the page goes back
     */
    protected void webPageBack() {
        goBack();
    }

    /**
     * When the page goes back
     */
    private void goBack() {
        // The keyboard is hidden even when the pop is then refused.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        if (webViewStack.size() < 1 || isLoadingWebView) {
            return;
        }

        // Set load flag
        isLoadingWebView = true;

        // Pop up the top-level webview
        BasePageWebView currentWebView = webViewStack.pop();
        // The PageInfoStack entry is removed by the popped view's current url, not by the url that
        // was pushed.
        PageInfoStack.getInstance().popPageHtml(currentWebView.getUrl());

        // Record webview
        recycleView(currentWebView);

        BasePageWebView topWebView = getTopWebView();
        // After the last view is popped, the activity finishes and no animation or urlStack pop
        // follows.
        if (topWebView == null) { // If all topWebViews are popped, then topWebView will not be obtained, which means the activity needs to be destroyed
            finish();
            return;
        } else {
            topWebView.onJSResume();
        }

        // Process animation
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.webpage_push_right_out);
        final Animation animStub = AnimationUtils.loadAnimation(this, R.anim.inner_anim_stay);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
                isLoadingWebView = false;
            }
        });

        // Animation
        currentWebView.startAnimation(anim);
        topWebView.startAnimation(animStub);

        mContentLayout.removeView(currentWebView);

        // Add to container
        if (!isAttachedToContainer(topWebView)) {
            mContentLayout.addView(topWebView);
            topWebView.setVisibility(View.VISIBLE);
        }

        // currentUrl follows the new top view's url.
        currentUrl = topWebView.getUrl();
        // Pop up url stack
        urlStack.pop();
    }

    /*
     * when the activity jump back into the current page (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
