/*
 * Shows a bottom popup that lists the device's share targets in a paged grid with a dot indicator,
 * then sends the chosen target's share through WeChat, a Facebook dialog, or an explicit
 * ACTION_SEND intent. The constructor queries share activities, converts the dp heights to pixels,
 * builds the item list and installs a static Handler. showPopup builds the popup only while the
 * static popup field is null, and dismissing it resets that field, so each show after a dismiss
 * rebuilds the views. The popup and Handler are static, so every instance shares them and the
 * latest constructed instance's Handler replaces any earlier one.
 */
package com.huawei.support.mobile.module.share.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.share.facebook.FacebookShareDialog;
import com.huawei.support.mobile.module.share.weixin.ShareToWeiXin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享选择框
 */
@SuppressLint( { "InflateParams", "HandlerLeak" })
public class ChoseShareTypeDialog implements OnPageChangeListener, OnShareItemSelectedListener {

    private Context context;
    private WebView webView;
    private String shareUrl;
    private String shareTitle;
    private Activity activity;
    private CallbackManager callbackManager;
    private String shareSubject;

    private ShareUtils shareUtils;

    // Number of pages built by the last createPages call; updateIndicator draws one dot per page,
    // so pages must be built before the dots are redrawn.
    private int pageCount;

    private List<View> pageViews;

    private ShareAppViewPagerAdapter shareAdapter;

    private LinearLayout indexLayout;

    private List<ShareItem> shareApps;

    private List<ResolveInfo> resolveInfos;

    private ShareToWeiXin weChatShare;

    // Replaced in the constructor by LocaleUtils; only an exact "zh" match (ignoring case) selects
    // Chinese texts and the first image of each resource pair.
    private String locale = "cn";

    private int screenWidth;
    private int screenHeight;

    private ViewPager viewPager = null;

    private TextView titleView;

    private Button cancelButton;

    private View popupView = null;

    // Shared by all instances; null means not yet built or already dismissed, since the dismiss
    // listener clears it.
    private static PopupWindow sharePopupWindow = null;

    // Overwritten by each constructor call and handed out through getHandler.
    private static Handler shareHandler = null;

    // Popup height in dp for the portrait grid; the constructor converts it to pixels in
    // expandedHeight.
    private int expandedHeightDp = 420;
    private int expandedHeight;

    // Popup height in dp for the landscape grid; converted to pixels in collapsedHeight.
    private int collapsedHeightDp = 220;
    private int collapsedHeight;

    // 1, 2 or 3 from the caller; onShareItemSelected rewrites 3 to 1, so the change lasts for
    // later selections on this instance.
    private int shareType = 1;

    // Leaves every field at its default: no context, no share items, and the static handler is not
    // replaced.
    public ChoseShareTypeDialog() {
    }

    // content is kept as the share subject and type as shareType. shareUtils must exist before the
    // share activities are queried, and the item list is built from that query result.
    public ChoseShareTypeDialog(int type, String content, WebView webView, String shareUrl, String shareTitle,
            Activity activity, CallbackManager mCallbackManager) {
        this.context = activity;
        this.webView = webView;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.activity = activity;
        this.callbackManager = mCallbackManager;
        this.shareType = type;
        this.shareSubject = content;

        shareUtils = new ShareUtils(context);
        resolveInfos = shareUtils.queryShareActivities();

        weChatShare = new ShareToWeiXin(context);
        screenWidth = ShareUtils.getScreenWidth(context);
        screenHeight = ShareUtils.getScreenHeight(context);
        expandedHeight = ShareUtils.dpToPx(context, expandedHeightDp);
        collapsedHeight = ShareUtils.dpToPx(context, collapsedHeightDp);
        locale = LocaleUtils.getLocaleString(context);
        shareApps = shareUtils.buildShareItems(resolveInfos);
        // Messages are ignored unless the popup is showing. Screen width and height here are the
        // values read at construction, not at message time.
        shareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null == sharePopupWindow || !sharePopupWindow.isShowing()) {
                    return;
                }
                // Message 85 pages the items at 9 per page and grows the popup to expandedHeight,
                // placed at the larger construction-time dimension minus that height; for
                // 1080x1920 at 3x density, 420 dp is 1260 px, so y is 660. A width of -1 keeps the
                // popup's current width.
                if (msg.what == 85) {
                    if (screenWidth < screenHeight) {
                        pageViews = createPages(shareApps, Configuration.ORIENTATION_PORTRAIT, webView);
                        shareAdapter = new ShareAppViewPagerAdapter(context, pageViews);
                        viewPager.setAdapter(shareAdapter);
                        sharePopupWindow.update(0, screenHeight - expandedHeight, -1, expandedHeight);
                    } else {
                        pageViews = createPages(shareApps, Configuration.ORIENTATION_PORTRAIT, webView);
                        shareAdapter = new ShareAppViewPagerAdapter(context, pageViews);
                        viewPager.setAdapter(shareAdapter);
                        sharePopupWindow.update(0, screenWidth - expandedHeight, -1, expandedHeight);
                    }
                } else if (msg.what == 84) {
                    if (screenWidth < screenHeight) {
                        pageViews = createPages(shareApps, Configuration.ORIENTATION_LANDSCAPE, webView);
                        shareAdapter = new ShareAppViewPagerAdapter(context, pageViews);
                        viewPager.setAdapter(shareAdapter);
                        sharePopupWindow.update(0, screenWidth - collapsedHeight, -1, collapsedHeight);
                    } else {
                        pageViews = createPages(shareApps, Configuration.ORIENTATION_LANDSCAPE, webView);
                        shareAdapter = new ShareAppViewPagerAdapter(context, pageViews);
                        viewPager.setAdapter(shareAdapter);
                        sharePopupWindow.update(0, screenHeight - collapsedHeight, -1, collapsedHeight);
                    }
                }

                // The pager gets a new adapter and pageCount was just recomputed, so the dots are
                // redrawn with the first one marked.
                updateIndicator(0);
            }

        };
    }

    // Returns the Handler installed by the most recently constructed instance, or null if none has
    // been constructed.
    public static Handler getHandler() {
        return shareHandler;
    }

    /**
     * 更新指示器图标
     *
     * @param current
     *            滑到了那页
     */
    private void updateIndicator(int current) {
        // indexLayout exists only after showPopup has inflated the popup view.
        if (null == indexLayout) {
            return;
        }

        // Existing dots are cleared first so the row always holds exactly pageCount dots; with
        // zero pages it ends empty.
        indexLayout.removeAllViews();
        TextView imgView;
        for (int i = 0; i < pageCount; i++) {

            if (i == current) {
                imgView = new TextView(context);
                imgView.setText("•");
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the 23 dp size is passed already
                // converted to pixels.
                imgView.setTextSize(0, ShareUtils.dpToPx(context, 23));
                imgView.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.listview_padding), 0);
                imgView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                imgView = new TextView(context);
                imgView.setText("•");
                imgView.setTextSize(0, ShareUtils.dpToPx(context, 23));
                imgView.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.listview_padding), 0);
                imgView.setTextColor(context.getResources().getColor(R.color.gray1));
            }
            imgView.setGravity(Gravity.TOP);
            indexLayout.addView(imgView);
        }
    }

    /**
     * 系统提供的分享意图
     *
     * @param shareItem
     *            分享内容bean
     */
    private void startShareIntent(int shareType, String content, ShareItem shareItem, String cacheFile,
            int imResourceIds) {
        // The intent names the chosen package and activity, so no system chooser is shown.
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName component = new ComponentName(shareItem.getPackageName(), shareItem.getActivityName());

        intent.setComponent(component);
        // Type 1 attaches an image from the app cache directory. If the file is missing, the raw
        // resource is first written there, then the file URI goes into EXTRA_STREAM.
        if (1 == shareType) {
            intent.setType("image/*");
            File cacheImageList = new File(AppConstants.APP_IMAGE_CACHE_DIR + cacheFile);
            if (null == cacheImageList || !cacheImageList.exists() || !cacheImageList.isFile()) {
                ShareUtils.saveRawResourceToCache(cacheFile, imResourceIds);
            }

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheImageList));
        } else {
            intent.setType("text/plain");
        }
        // The same text fills both the body and the subject extras.
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * APP 站点分享添加分享标题
     */
    private void shareWithTitle(int shareType, String shareUrl, ShareItem shareItem, int[] imResourceIds) {
        // The field this.shareType picks the text format, while the shareType parameter picks
        // image or plain text. Type 1 sends "title: url"; type 2 sends the subject followed by the
        // URL with no separator. Any other field value starts nothing. Index 0 of imResourceIds is
        // used for "zh" and index 1 otherwise, cached as "shareName_<id>.png".
        if (1 == this.shareType) {
            if (locale.equalsIgnoreCase("zh")) {
                startShareIntent(shareType, shareTitle + ": " + shareUrl, shareItem, "shareName_"
                        + imResourceIds[0] + ".png", imResourceIds[0]);
            } else {
                startShareIntent(shareType, shareTitle + ": " + shareUrl, shareItem, "shareName_"
                        + imResourceIds[1] + ".png", imResourceIds[1]);
            }
        } else if (2 == this.shareType) {
            if (locale.equalsIgnoreCase("zh")) {
                startShareIntent(shareType, shareSubject + shareUrl, shareItem, "shareName_"
                        + imResourceIds[0] + ".png", imResourceIds[0]);
            } else {
                startShareIntent(shareType, shareSubject + shareUrl, shareItem, "shareName_"
                        + imResourceIds[1] + ".png", imResourceIds[1]);
            }
        }
    }

    /**
     *
     * @return PopupWindow
     */
    public static PopupWindow getPopupWindow() {
        // Null while no popup has been built or after it was dismissed.
        return sharePopupWindow;
    }

    /**
     * 每个窗口显示的应用程序集合
     */
    public List<View> createPages(List<ShareItem> shareApps, int orientation, final WebView webView) {
        // Pages take a ceiling division of the items: 9 per page in portrait and 6 in landscape.
        // For example, 20 items in portrait give 3 pages holding 0–8, 9–17 and 18–19. A null list
        // or any other orientation value returns no pages and leaves pageCount unchanged; an empty
        // list sets it to 0.
        List<View> pages = new ArrayList<View>();
        List<ShareItem> shareApp = new ArrayList<ShareItem>();
        if (null != shareApps) {
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                pageCount = shareApps.size() % 9 == 0 ? shareApps.size() / 9
                        : shareApps.size() / 9 + 1;
                int appsNo = shareApps.size();
                for (int i = 0; i < pageCount; i++) {

                    // True only when the whole list fits on one page, so the single page gets the
                    // full list.
                    if (pageCount <= 1) {

                        View page = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        ShareAppGridView shareAppView = (ShareAppGridView) page
                                .findViewById(R.id.share_app_gridview);
                        shareAppView.setNumColumns(3);
                        shareAppView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                        shareAppView.setAdapter(new ShareItemAdapter(this, context, shareApps));
                        pages.add(page);
                    } else {
                        // When the remaining items fit on this page, the slice runs to the end of
                        // the list; otherwise it takes a full block of 9.
                        if (appsNo - i * 9 <= 9) {
                            shareApp = shareApps.subList(i * 9, shareApps.size());
                        } else {
                            shareApp = shareApps
                                    .subList(i * 9, (i + 1) * 9);
                        }

                        View page = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        ShareAppGridView shareAppView = (ShareAppGridView) page
                                .findViewById(R.id.share_app_gridview);
                        shareAppView.setNumColumns(3);
                        shareAppView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                        shareAppView.setAdapter(new ShareItemAdapter(this, context, shareApp));
                        pages.add(page);
                    }
                }
            } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                pageCount = shareApps.size() % 6 == 0 ? shareApps.size()
                        / 6 : shareApps.size() / 6 + 1;
                int appsNo = shareApps.size();
                for (int i = 0; i < pageCount; i++) {

                    if (pageCount <= 1) {
                        View page = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        ShareAppGridView shareAppView = (ShareAppGridView) page
                                .findViewById(R.id.share_app_gridview);
                        shareAppView.setNumColumns(6);
                        shareAppView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        shareAppView.setAdapter(new ShareItemAdapter(this, context, shareApps));
                        pages.add(page);
                    } else {
                        // The same last-page rule as in portrait, with blocks of 6.
                        if (appsNo - i * 6 <= 6) {
                            shareApp = shareApps.subList(i * 6, shareApps.size());
                        } else {
                            shareApp = shareApps.subList(i * 6, (i + 1)
                                    * 6);
                        }
                        View page = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        ShareAppGridView shareAppView = (ShareAppGridView) page
                                .findViewById(R.id.share_app_gridview);
                        shareAppView.setNumColumns(6);
                        shareAppView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        shareAppView.setAdapter(new ShareItemAdapter(this, context, shareApp));
                        pages.add(page);
                    }
                }
            }
        }
        return pages;
    }

    /**
     * 显示分享框，100毫秒后通知页面分享回调
     */
    public void showShareCallback(final WebView webView) {

        // The popup is shown before the page callback is scheduled.
        showPopup();

        // Runs once on the UI thread, as the WebView requires, 100 ms after the popup is shown.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:HW.videoDetaila.shareCallback()");
            }
        }, 100);
    }

    /**
     * 根据选中的应用执行分享
     */
    @Override
    public void onShareItemSelected(ShareItem shareItem) {
        // Returns without sharing or closing the popup when the network check reports no
        // connection.
        if (NetAndLangUtil.showNoNetWorkToast(context)) {
            return;
        }
        String newShareUrl = "";
        // Type 1 appends shareUrl directly after a configured base URL and "?vt=supportMobile".
        // Types 2 and 3 use shareUrl as is, and any other type leaves an empty URL.
        if (1 == shareType) {
            newShareUrl = ConfigManager.getShareFastarrivalUrl();
            newShareUrl = newShareUrl + "?vt=supportMobile" + shareUrl;
        } else if (2 == shareType) {
            newShareUrl = shareUrl;
        }else if (3 == shareType) {
            newShareUrl = shareUrl;
            shareType = 1;
        }
        // WeChat targets are matched by activity name: the chat target uses scene 0 and the
        // timeline target uses scene 1.
        if ("com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase(shareItem.getActivityName())) {
            weChatShare.shareWebPage(0, newShareUrl, shareTitle, shareSubject, shareType);
        } else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase(shareItem.getActivityName())) {
            weChatShare.shareWebPage(1, newShareUrl, shareTitle, shareSubject, shareType);
        } else if ("com.facebook.katana".equalsIgnoreCase(shareItem.getPackageName())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // On API levels below 15, Facebook misses this branch and ends in the plain-text
            // intent below.
            new FacebookShareDialog(shareTitle, shareSubject, newShareUrl, activity, callbackManager);
        }else if ("com.twitter.android".equalsIgnoreCase(shareItem.getPackageName())) {
            // Twitter and Weibo get an image attachment (parameter 1). Every other target gets
            // plain text (parameter 0), so its image ids go unused.
            shareWithTitle(1, newShareUrl, shareItem,
                    new int[] { R.raw.share_facebook_cn2, R.raw.share_facebook_en2 });
        } else if ("com.sina.weibo.composerinde.ComposerDispatchActivity".equalsIgnoreCase(shareItem.getActivityName())) {
            shareWithTitle(1, newShareUrl, shareItem, new int[] { R.raw.weibo_zh, R.raw.weibo_en });
        } else {
            shareWithTitle(0, newShareUrl, shareItem, new int[] { R.raw.weibo_zh, R.raw.weibo_en });
        }
        // Dismissing also clears the static popup through its dismiss listener.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    public void showPopup() {
        // The views and pages are built only when no popup exists; a popup that is still showing
        // is reused with its old pages.
        if (sharePopupWindow == null) {
            popupView = LayoutInflater.from(context).inflate(R.layout.share_app_viewpager, null);
            viewPager = (ViewPager) popupView.findViewById(R.id.share_app_viewpager);
            indexLayout = (LinearLayout) popupView.findViewById(R.id.share_app_viewpage_index);
            titleView = (TextView) popupView.findViewById(R.id.share_app_viewpager_title);
            cancelButton = (Button) popupView.findViewById(R.id.btn_share_app_cancel);

            titleView.setTextSize(0, ShareUtils.dpToPx(context, 16));
            cancelButton.setTextSize(0, ShareUtils.dpToPx(context, 18));

            viewPager.setOnPageChangeListener(this);
            if (locale.equalsIgnoreCase("zh")) {
                titleView.setText("分享");
                cancelButton.setText(context.getString(R.string.button_cancle_zh));

            } else {
                titleView.setText("Share");
                cancelButton.setText(context.getString(R.string.button_cancle_en));
            }

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopupWindow.dismiss();
                }
            });

            // Pages are built with the current orientation before updateIndicator, so pageCount
            // matches the new pages when the dots are drawn.
            pageViews = createPages(shareApps, context.getResources().getConfiguration().orientation, webView);
            updateIndicator(0);
            shareAdapter = new ShareAppViewPagerAdapter(context, pageViews);
            viewPager.setAdapter(shareAdapter);

            // The popup height depends on the orientation at build time: expanded in portrait,
            // collapsed in any other orientation.
            if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
                sharePopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, expandedHeight);
            } else {
                sharePopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, collapsedHeight);
            }
        }
        // These settings and the dismiss listener are applied on every call, including when the
        // popup is reused.
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setOutsideTouchable(false);
        sharePopupWindow.setAnimationStyle(R.style.share_app_popupwindow_anim_style);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the shared field makes the next showPopup inflate fresh views, and
                // makes the Handler ignore further messages.
                sharePopupWindow = null;
            }
        });
        // In portrait the popup is shown at a y offset based on the current screen height. For any
        // orientation other than portrait or landscape it is configured but not shown.
        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {

            View view = LayoutInflater.from(context).inflate(R.layout.hwmobile_support_web_container, null);
            // The y offset places the popup's bottom edge at the current screen bottom. For example,
            // with a screen height of 1920 and expandedHeight 840 the popup starts at y 1080.
            sharePopupWindow.showAtLocation(view, Gravity.TOP, LayoutParams.MATCH_PARENT, ShareUtils.getScreenHeight(context)
                    - expandedHeight);
        } else if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
            // In landscape the popup sits at the screen height minus collapsedHeight; for a height
            // of 1080 and 660 px this is y 420.
            View view = LayoutInflater.from(context).inflate(R.layout.hwmobile_support_web_container, null);
            sharePopupWindow.showAtLocation(view, Gravity.TOP, LayoutParams.MATCH_PARENT, ShareUtils.getScreenHeight(context)
                    - collapsedHeight);
        }

    }

    // Required by OnPageChangeListener; scroll state is not used.
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Required by OnPageChangeListener; scroll progress is not used.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

}
