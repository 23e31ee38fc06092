/*
 * Runs the first-launch guide: a ViewPager of GuideFragment pages built from drawable names that
 * ConfigManager gives for the chosen language, with one indicator view per page. onCreate builds
 * the pages and posts a message whose handler hides the welcome image and shows the pager and
 * indicators. Swiping updates the indicators and the static lastPageIndex, which onResume
 * restores. When a page reports onFinished, the activity opens the web container with isAgree true
 * and finishes, and finish stores the current version under LAST_INSTALLED_VERSION. A guide
 * destroyed any other way, except by a configuration change, opens the container with isAgree
 * false.
 */
package com.huawei.support.mobile.module.web.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 引导页
 *
 */
public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, GuideListener {

    private static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * 上一次版本信息key
     */
    private static final String LAST_INSTALLED_VERSION = "last_installed_ver";
    /* 消息标志 */
    private static final int MSG_SHOW_GUIDE = 1;
    /**
     * 引导页面ViewPager
     */
    private ViewPager viewPager;
    /**
     * 引导页指示器容器
     */
    private LinearLayout guide_indicator_box;
    /**
     * 引导页面Viewpager adapter
     */
    private FragmentViewPagerAdpater viewPagerAdapter;
    /**
     * Filled once by initViews; its order is both the page order and the indicator order.
     */
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
    /**
     * 欢迎页面
     */
    private ImageView welcomeView;
    /**
     * 引导页计数
     */
    private static int lastPageIndex = 0;
    /**
     * Set once the user finishes the guide, so onDestroy does not start the web container again.
     */
    private boolean isAgree = false;

    /**
     * Created on the activity's thread, so handleMessage runs on the main thread after the current
     * callback has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示引导页
                case MSG_SHOW_GUIDE:
                    showGuide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the saved language setting, else the system language, and maps any system language
     * without "zh" to "en" (for example, system "fr" gives "en"). It then rewrites the resources'
     * locale to CHINA for "zh" and to ENGLISH for anything else, so later resource lookups follow
     * that choice.
     */
    private String getLanguage() {
        String language = SharedPreUtil.getInstance().getString("setting", "language", "");
        if (TextUtils.isEmpty(language)) {
            language = this.getResources().getConfiguration().locale.getLanguage();
            if (TextUtils.isEmpty(language) || !language.contains("zh")) {
                language = "en";
            }
        }
        Configuration config = this.getResources().getConfiguration();
        if (language.equalsIgnoreCase("zh")) {
            config.locale = Locale.CHINA;
        } else {
            config.locale = Locale.ENGLISH;
        }
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.getResources().updateConfiguration(config, dm);
        return language;
    }

    /**
     * 设置引导页指示器的选中状态
     *
     * @param index
     */
    private void guideIndicatorSelector(int index) {
        // Precondition: index must be the position of an existing indicator child; only that child
        // ends up selected.
        lastPageIndex = index;
        for (int i = 0; i < guide_indicator_box.getChildCount(); i++) {
            guide_indicator_box.getChildAt(i).setSelected(false);
        }
        guide_indicator_box.getChildAt(index).setSelected(true);
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        // 页面加载控制类
        viewPager = (ViewPager) findViewById(R.id.guideViewPager);
        // 初始化引导页面tab
        guide_indicator_box = (LinearLayout) findViewById(R.id.guide_indicator_box);
        // Clears any indicators already in the layout so their count matches the pages added
        // below.
        guide_indicator_box.removeAllViews();

        boolean isZH = !"en".equalsIgnoreCase(this.getLanguage());
        // The tip array is read at the same index as the picture array, so it needs at least as
        // many entries; the picture array's length sets the page count.
        String[] guidePictrueArray = ConfigManager.getGuidePictrueNameArray(this, isZH);
        String[] guideTipPictrueArray = ConfigManager.getGuideTipPictrueNameArray(this, isZH);

        for (int i = 0; i < guidePictrueArray.length; i++) {
            boolean isLast = false;
            // Only the final page gets isLast, which makes GuideFragment show the go-to-main
            // button instead of the skip button.
            if (i == guidePictrueArray.length - 1) {
                isLast = true;
            }
            GuideFragment guideFragment = new GuideFragment();
            // getIdentifier returns 0 when a name has no drawable resource.
            guideFragment.initGuideFrag(getResources().getIdentifier(guidePictrueArray[i], "drawable", getPackageName()),
                    getResources().getIdentifier(guideTipPictrueArray[i], "drawable", getPackageName()), isLast, isZH);
            guideFragment.setGuideListener(this);
            fragmentlist.add(guideFragment);
        }

        for (int i = 0; i < fragmentlist.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.guide_indicator_item, null, false);
            guide_indicator_box.addView(relativeLayout);
        }
        // Needs at least one page. The first indicator is marked pressed rather than selected;
        // onResume then selects lastPageIndex.
        guide_indicator_box.getChildAt(0).setPressed(true);

        viewPagerAdapter = new FragmentViewPagerAdpater(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        welcomeView = (ImageView) findViewById(R.id.iv_guide);
    }

    /**
     * 向微网输入界面发送跳转intent
     *
     * @param isAgree 是否同意
     */
    private void jumpToMainPager(boolean isAgree) {
        // The extras tell the web container that it was opened from the guide and whether the
        // guide was completed.
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, HWSupportMobileWebContainer.class);
        intent.putExtra("isFromGuide", true);
        intent.putExtra("isAgree", isAgree);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
        // Runs even when the container could not be started, and goes through the overridden
        // finish, which records the version.
        finish();
    }

    /**
     * 显示引导页
     */
    private void showGuide() {
        welcomeView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        guide_indicator_box.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // 向用户配置文件中加入已经加载过的版本号
        SharedPreUtil.getInstance().addOrModify(LAST_INSTALLED_VERSION, UpdateIntfUtils.getCurrVersion(this));
        super.finish();
    }

    /**
     * 拦截系统的返回键
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the guide here; what happens is left to
        // DialogUtil.checkDownloadingEnd.
        DialogUtil.checkDownloadingEnd(GuideActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        Log.i(TAG, "[onCreate]");
        initViews();
        // A zero delay still defers showGuide until the main-thread message now running, which
        // includes onCreate, has been handled.
        handler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy]");
        // A guide closed without finishing still leads on to the web container, but not when it is
        // only recreated, as on rotation.
        if (!isAgree && !isChangingConfigurations()) {
            jumpToMainPager(isAgree);
        }
    }


    /**
     * A guide fragment that the system restores after recreation also reports here.
     */
    @Override
    public void onFinished() {
        // Set before jumping, because the finish inside jumpToMainPager leads to onDestroy, which
        // must not open the container a second time.
        isAgree = true;
        jumpToMainPager(true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * page选择事件,当page变化时该负责的设置
     *
     * @param arg0 当前page
     */
    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the newly selected page position, which matches an indicator index because both
        // lists have one entry per fragment.
        guideIndicatorSelector(arg0);
    }

    /**
     * 回到前台时恢复上次的引导页位置
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "[onResume]");
        // Applies the static index to both the indicators and the pager; on a first launch in the
        // process this index is 0.
        guideIndicatorSelector(lastPageIndex);
        if (null != viewPager) {
            viewPager.setCurrentItem(lastPageIndex);
        }
        super.onResume();
    }

    class FragmentViewPagerAdpater extends FragmentPagerAdapter {

        public FragmentViewPagerAdpater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The adapter serves the prebuilt fragments from fragmentlist rather than creating new
            // ones, so the page count and pages follow that list.
            return fragmentlist.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is just the fragment's toString.
            return fragmentlist.get(position).toString();
        }


    }
}
