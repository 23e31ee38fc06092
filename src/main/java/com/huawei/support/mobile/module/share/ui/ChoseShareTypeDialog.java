/*
 * Builds and shows a bottom popup panel listing the apps that can receive shared text. The panel
 * pages through a ViewPager of grids, 9 items per page in portrait and 6 in landscape, with a row
 * of dots marking the current page. The constructor gathers the apps and panel heights and
 * installs a static Handler; showShareAppList must then be called to display the panel, and
 * Handler messages 85 and 84 later rebuild it in the portrait or landscape grid while it is
 * showing. Tapping an icon routes the link to ShareToWeiXin, ShareToFacebook or an explicit
 * ACTION_SEND intent, then dismisses the panel.
 */
package com.huawei.support.mobile.module.share.ui;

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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.share.facebook.ShareToFacebook;
import com.huawei.support.mobile.module.share.tools.OnShareAppItemClick;
import com.huawei.support.mobile.module.share.tools.ShareAppGridView;
import com.huawei.support.mobile.module.share.tools.ShareAppGridViewAdapter;
import com.huawei.support.mobile.module.share.tools.ShareItem;
import com.huawei.support.mobile.module.share.tools.ShareAppViewPagerAdapter;
import com.huawei.support.mobile.module.share.tools.ShareUtils;
import com.huawei.support.mobile.module.share.weixin.ShareToWeiXin;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分享类型 弹出选择分享的类型解框
 */
@SuppressLint("InflateParams")
public class ChoseShareTypeDialog implements ViewPager.OnPageChangeListener, OnShareAppItemClick {   //分享的各个按钮的点击事件VC
    private ViewPager shareView = null;              //viewpager  分享类型页面（将九个应用分享按钮在viewpager中展示）  
    private LinearLayout share_app_index;            //分享view的指示点
    private TextView share_app_title;
    /**
     * Static, so every instance shares one panel; it is non-null only between creation in
     * showShareAppList and dismissal.
     */
    private static PopupWindow sharePopupWindow = null;     //选择分享类型的弹出框 分享面板
    private View view = null;
    private ShareAppViewPagerAdapter adapter;
    private Button btn_share_app_cancel;
    /**
     * Set by getGridViewByShareAppList and read by addViewPagerIndex to decide how many dots to
     * draw.
     */
    private int pageCounts;                          //page数
    private List<ShareItem> shareAppInfos;
    private List<View> listGridView;
    /**
     * Static, so each new instance's constructor replaces the handler that getHandler hands out.
     */
    private static Handler handler = null;
    private ShareUtils shareUtils;
    /**
     * Width and height are measured once at construction and are not refreshed when the screen
     * rotates; pHeigth and lHeigth are the panel heights in pixels.
     */
    private int width, height, pHeigth, lHeigth;
    private int ldip = 220; //分享面板横屏高度，dip
    private int pdip = 420; //竖屏
    private Context context;
    private Activity activity;
    private CallbackManager callbackManager;
    private List<ResolveInfo> resolveInfos;
    private ShareToWeiXin shareToWX;
    private WebView mWebView;
    private int shareType = 1;                          //分享的类型：
    //  1 快到货的分享 ，2 分享文档的内容
    private String url, title, shareDescription;


    public ChoseShareTypeDialog() {
    }

    /**
     * Only prepares data and sizes; nothing is shown until showShareAppList is called.
     */
    public ChoseShareTypeDialog(int shareType, String shareDescription, WebView mWebView, String url, String title, Activity activity, CallbackManager callbackManager) {
        this.context = activity;
        this.mWebView = mWebView;
        this.url = url;
        this.title = title;
        this.activity = activity;
        this.callbackManager = callbackManager;
        this.shareType = shareType;
        this.shareDescription = shareDescription;


        shareUtils = new ShareUtils(context); //构造函数
        resolveInfos = shareUtils.queryShareActivities();
        shareToWX = new ShareToWeiXin(context);
        width = ShareUtils.getScreenWidth(context);       //手机屏幕宽度
        height = ShareUtils.getScreenHeight(context);    //手机的高度
        pHeigth = ShareUtils.dpToPx(context, pdip);
        lHeigth = ShareUtils.dpToPx(context, ldip);

        // shareAppInfos is the single source list for every page built later, both on first show
        // and on Handler refreshes.
        shareAppInfos = shareUtils.buildShareItems(resolveInfos);   //将ResolveInfo转换成自定义其他的自定义类，这里不再需要分享的应用的所有属性。   这里返回的是可以应用分享的app的信息合集

        // Messages are ignored unless the shared panel is showing. 85 rebuilds the pages with the
        // 3-column layout at height pHeigth, and 84 with the 6-column layout at lHeigth. The y
        // offset subtracts the panel height from height when width < height at construction,
        // otherwise from width. Example: message 84 with width 1080, height 1920 and an lHeigth of
        // 660 gives y = 1080 - 660 = 420.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                    if (msg.what == 85) {
                        //按竖屏布局刷新分享面板
                        if (width < height) {
                            //竖向
                            listGridView = getGridViewByShareAppList(shareAppInfos, Configuration.ORIENTATION_PORTRAIT, mWebView);
                            adapter = new ShareAppViewPagerAdapter(context, listGridView);
                            shareView.setAdapter(adapter);
                            sharePopupWindow.update(0, height - pHeigth, LayoutParams.MATCH_PARENT, pHeigth);

                        } else {
                            //横向
                            listGridView = getGridViewByShareAppList(shareAppInfos, Configuration.ORIENTATION_PORTRAIT, mWebView);
                            adapter = new ShareAppViewPagerAdapter(context, listGridView);
                            shareView.setAdapter(adapter);
                            sharePopupWindow.update(0, width - pHeigth, LayoutParams.MATCH_PARENT, pHeigth);
                        }
                    } else if (msg.what == 84) {
                        //按横屏布局刷新分享面板
                        if (width < height) {
                            //横向
                            listGridView = getGridViewByShareAppList(shareAppInfos, Configuration.ORIENTATION_LANDSCAPE, mWebView);
                            adapter = new ShareAppViewPagerAdapter(context, listGridView);
                            shareView.setAdapter(adapter);
                            sharePopupWindow.update(0, width - lHeigth, LayoutParams.MATCH_PARENT, lHeigth);

                        } else {
                            //竖向
                            listGridView = getGridViewByShareAppList(shareAppInfos, Configuration.ORIENTATION_LANDSCAPE, mWebView);
                            adapter = new ShareAppViewPagerAdapter(context, listGridView);
                            shareView.setAdapter(adapter);
                            sharePopupWindow.update(0, height - lHeigth, LayoutParams.MATCH_PARENT, lHeigth);
                        }
                    }
                    // New pages start at page 0, so the dots are reset to match; this also runs
                    // for any other message code, which resets the dots without rebuilding the
                    // pages.
                    addViewPagerIndex(0);       //增加指示点
                }
            }
        };
    }

    /**
     * Returns the handler of the most recently constructed instance, or null before any instance
     * exists.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Null when no panel has been shown or after the last one was dismissed.
     */
    public static PopupWindow getSharePopupWindow() {
        return sharePopupWindow;
    }

    /**
     * 弹出选择分享到哪里的上下文
     */
    public void showShareAppList() {
        // The panel is built only when none exists; otherwise the existing panel and its views are
        // reused.
        if (sharePopupWindow == null) {
            view = LayoutInflater.from(context).inflate(R.layout.share_app_viewpager, null);
            shareView = (ViewPager) view.findViewById(R.id.share_app_viewpager);   //加入viewpager来管理每个页面
            share_app_index = (LinearLayout) view.findViewById(R.id.share_app_viewpage_index);
            share_app_title = (TextView) view.findViewById(R.id.share_app_viewpager_title);
            btn_share_app_cancel = (Button) view.findViewById(R.id.btn_share_app_cancel);
            share_app_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(context, 16));
            btn_share_app_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(context, 18));
            shareView.setOnPageChangeListener(this);   //添加页面滑动监听事件
            /*设置分享面板的标题*/
            if (LocaleUtils.getLocaleString(context).equalsIgnoreCase("zh")) {
                share_app_title.setText("分享");
                btn_share_app_cancel.setText(context.getString(R.string.button_cancle));
            } else {
                share_app_title.setText("Share");
                btn_share_app_cancel.setText(context.getString(R.string.button_cancle_en));
            }

            btn_share_app_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the OnDismissListener, which clears the static panel field.
                    sharePopupWindow.dismiss();
                }
            });

            // Pages must be built before addViewPagerIndex, because that method draws one dot per
            // pageCounts.
            listGridView = getGridViewByShareAppList(shareAppInfos, context.getResources().getConfiguration().orientation, mWebView);  //将每一页的分享应用用gridview来布局，并返回到listGridview中
            addViewPagerIndex(0);
            adapter = new ShareAppViewPagerAdapter(context, listGridView);  //创建一个分页的adapter让viewpager来应用
            shareView.setAdapter(adapter);                                //管理viewpage中的分页

            // Portrait uses the 420 dp height and landscape the 220 dp height.
            if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
                sharePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, pHeigth);  //竖屏加载方式
            } else if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                sharePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, lHeigth); //横屏加载方式
            }
        }
        // These settings run on every call, so a reused panel gets them again.
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setOutsideTouchable(false);

        sharePopupWindow.setAnimationStyle(R.style.share_app_popupwindow_anim_style); //设置动画

        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Clearing the field makes the next showShareAppList rebuild the panel from scratch and
        // stops Handler refreshes.
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharePopupWindow = null;
            }
        });

        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
            // The y offset puts the panel's top pHeigth pixels above the current screen height.
            // Example: height 1920 and pHeigth 1260 give y = 660.
            sharePopupWindow.showAtLocation(LayoutInflater.from(context).inflate(R.layout.hwmobile_support_web_container, null), Gravity.TOP, LayoutParams.MATCH_PARENT, ShareUtils.getScreenHeight(context) - pHeigth);
        } else if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
            // Same offset rule as in portrait but with lHeigth: screen height 1080 and lHeigth 660
            // give y = 420. A freshly inflated container layout only serves as the anchor view for
            // showAtLocation.
            sharePopupWindow.showAtLocation(LayoutInflater.from(context).inflate(R.layout.hwmobile_support_web_container, null), Gravity.TOP, LayoutParams.MATCH_PARENT, ShareUtils.getScreenHeight(context) - lHeigth);
        }
    }

    /**
     * 将应用分享的应用列表的项目 构建成grid view来展示应用
     *
     * @param shareApps 应用列表
     */
    public List<View> getGridViewByShareAppList(List<ShareItem> shareApps, int orientationType, WebView webView) {
        // Splits the app list into pages of grid views. For 20 apps, portrait gives 3 pages
        // holding items 0-8, 9-17 and 18-19, while landscape gives 4 pages, the last holding items
        // 18-19. A null or empty list returns no pages.
        List<ShareItem> list_newData = new ArrayList<ShareItem>();
        List<View> listView = new ArrayList<View>();                //分享列表的view
        if (shareApps != null) {
            // The values 1 and 2 match Configuration.ORIENTATION_PORTRAIT and
            // ORIENTATION_LANDSCAPE; any other value returns an empty list and leaves pageCounts
            // as it was.
            if (orientationType == 1) {
                //竖向，一行三个
                pageCounts = (shareApps.size() % 9 == 0) ? shareApps.size() / 9 : (shareApps.size() / 9 + 1);
                for (int i = 0; i < pageCounts; ++i) {
                    ShareAppGridView girdView = null;
                    View view = null;
                    ShareAppGridViewAdapter shareAppGridViewAdapter = null;

                    if (pageCounts > 1) {
                        //大于1 
                        if (shareApps.size() - i * 9 <= 9) {
                            list_newData = shareApps.subList(i * 9, shareApps.size());
                        } else {
                            list_newData = shareApps.subList(i * 9, (i + 1) * 9);
                        }
                        view = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        girdView = (ShareAppGridView) view.findViewById(R.id.share_app_gridview);

                        girdView.setNumColumns(3);
                        // A transparent selector hides the grid's press highlight.
                        girdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        // Passing this routes icon taps back to onShareAppIconItemClick.
                        shareAppGridViewAdapter = new ShareAppGridViewAdapter(this, context, list_newData);   //构造了一个GridView分享应用列表的适配器
                        girdView.setAdapter(shareAppGridViewAdapter);
                        listView.add(view);
                    } else {
                        //等于1
                        view = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        girdView = (ShareAppGridView) view.findViewById(R.id.share_app_gridview);

                        girdView.setNumColumns(3);
                        girdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        shareAppGridViewAdapter = new ShareAppGridViewAdapter(this, context, shareApps);
                        girdView.setAdapter(shareAppGridViewAdapter);
                        listView.add(view);
                    }
                }
            } else if (orientationType == 2) {
                //横向一行六个
                pageCounts = (shareApps.size() % 6 == 0) ? shareApps.size() / 6 : (shareApps.size() / 6 + 1);
                for (int i = 0; i < pageCounts; ++i) {
                    ShareAppGridView girdView = null;
                    View view = null;
                    ShareAppGridViewAdapter shareAppGridViewAdapter = null;
                    if (pageCounts > 1) {
                        //大于1 
                        if (shareApps.size() - i * 6 <= 6) {
                            list_newData = shareApps.subList(i * 6, shareApps.size());
                        } else {
                            list_newData = shareApps.subList(i * 6, (i + 1) * 6);
                        }
                        view = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        girdView = (ShareAppGridView) view.findViewById(R.id.share_app_gridview);

                        girdView.setNumColumns(6);
                        girdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        shareAppGridViewAdapter = new ShareAppGridViewAdapter(this, context, list_newData);
                        girdView.setAdapter(shareAppGridViewAdapter);
                        listView.add(view);
                    } else {
                        //等于1
                        view = LayoutInflater.from(context).inflate(R.layout.share_app_gridview, null);
                        girdView = (ShareAppGridView) view.findViewById(R.id.share_app_gridview);

                        girdView.setNumColumns(6);
                        girdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        shareAppGridViewAdapter = new ShareAppGridViewAdapter(this, context, shareApps);
                        girdView.setAdapter(shareAppGridViewAdapter);
                        listView.add(view);
                    }
                }
            }
        }
        return listView;
    }

    /**
     * 增加分享应用面板的指示点
     *
     * @param index 下标
     */
    private void addViewPagerIndex(int index) {
        // The dot container exists only after showShareAppList inflated the panel; before that
        // this method does nothing.
        if (share_app_index != null) {
            share_app_index.removeAllViews();   //每页的指示点
            // Every dot is rebuilt on each call; an index outside 0..pageCounts-1 leaves all dots
            // gray.
            for (int i = 0; i < pageCounts; ++i) {
                TextView textView;
                if (i == index) {
                    textView = new TextView(context);
                    textView.setText("•");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(context, 23));
                    textView.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.listview_padding), 0);
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    textView = new TextView(context);
                    textView.setText("•");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(context, 23));
                    textView.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.listview_padding), 0);
                    textView.setTextColor(context.getResources().getColor(R.color.gray1));
                }
                textView.setGravity(Gravity.TOP);
                share_app_index.addView(textView);  //分享面板指示符
            }
        }
    }

    /**
     * 使用外部的app打开来分享文档
     *
     * @param type      分享类型，暂未使用
     * @param shareText 需要分享的内容
     * @param appInfo   要分享的目标app的信息
     */
    private void openShareApp(int type, String shareText, ShareItem appInfo) {
        // The explicit component sends the intent only to the tapped app instead of showing a
        // system chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName()));
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The same text fills both the body and the subject, so apps that read only one of them
        // still receive it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be an
        // Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Redraws the dots so the newly selected page is shown black.
        addViewPagerIndex(index); //调用滑动viewpager调用  增加指示点
    }

    /**
     * 点击分享图标时候的处理事件
     */
    @Override
    public void onShareAppIconItemClick(ShareItem item) {
        // When the helper returns true, the tap is dropped without sharing and the panel stays
        // open.
        if (NetAndLangUtil.showNoNetWorkToast(context)) {
            return;
        }

        String newUrl = "";
        // Type 1 appends url to a fixed server address, type 2 uses url unchanged, and any other
        // type leaves newUrl empty.
        if (shareType == 1) {
            newUrl = "http://support.vendor.example/supappserver/appversion/appfastarrival/fastarrival?vt=supportMobile" + url;
        } else if (shareType == 2) {
            newUrl = url;
        }

        // Branch order matters: the two specific activity names go to ShareToWeiXin with scene 0
        // or 1, and these checks run before the package test and the generic intent.
        if ("com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase(item.getActivityName())) {
            //微信分享消息
            shareToWX.shareWebPage(0, newUrl, title, shareDescription, shareType);
        } else if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase(item.getActivityName())) {
            //微信分享到 朋友圈
            shareToWX.shareWebPage(1, newUrl, title, shareDescription, shareType);
        } else if ("com.facebook.katana".equalsIgnoreCase(item.getPackageName()) && Build.VERSION.SDK_INT >= 15) {
            new ShareToFacebook(title, shareDescription, newUrl, activity, callbackManager);
        } else if (shareType == 1) {
            openShareApp(0, title + ": " + newUrl, item);
        } else if (shareType == 2) {
            // For any other shareType, generic apps are sent nothing, although the panel still
            // closes.
            openShareApp(0, shareDescription + ": " + newUrl, item);
        }


        // The panel closes after every share attempt that passed the network check, and the
        // dismiss listener clears the static field.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

}
