/*
 * Shows one guide page: a main image and a tip image, plus either a skip button or, on the last
 * page, a go-to-main button; both buttons call the listener's onFinished. The activity sets the
 * images and flags through initGuideFrag before the fragment is shown. onSaveInstanceState stores
 * them and onCreate reads them back, because a fragment the system recreates loses those fields.
 * For the same reason, onCreate falls back to the hosting activity as listener when that activity
 * implements GuideListener.
 */
package com.huawei.support.mobile.module.web.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.support.mobile.R;

/**
 * 单个引导页面
 */
public class GuideFragment extends Fragment {
    private static final String TAG = GuideFragment.class.getSimpleName();
    private static final String KEY_IMG_RES = "guide_img_res";
    private static final String KEY_IMG_TIP_RES = "guide_img_tip_res";
    private static final String KEY_IS_LAST = "guide_is_last";
    private static final String KEY_IS_ZH = "guide_is_zh";
    private GuideListener guideListener;
    private ImageView mainImgView;
    private ImageView tipImgView;
    private boolean isLast;
    private boolean isZH;
    private int imgRes;
    private int imgTipRes;
    private Button jumpBtn, gotoMainPagerBtn;

    /**
     * With no listener set, the button clicks do nothing.
     */
    private void finishGuide() {
        if (null != guideListener) {
            guideListener.onFinished();
        }
    }

    /**
     * @param imgRes    主图的资源ID
     * @param imgTipRes tip图的资源ID
     * @param isLast    是否为最后一个引导界面
     * @param isZH      是否为中文
     */
    public void initGuideFrag(int imgRes, int imgTipRes, boolean isLast, boolean isZH) {
        // Must be called before onCreateView, which reads these fields to fill the views.
        this.imgRes = imgRes;
        this.imgTipRes = imgTipRes;
        this.isLast = isLast;
        this.isZH = isZH;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Each current field value is the default, so a missing key leaves what initGuideFrag
            // set.
            imgRes = savedInstanceState.getInt(KEY_IMG_RES, imgRes);
            imgTipRes = savedInstanceState.getInt(KEY_IMG_TIP_RES, imgTipRes);
            isLast = savedInstanceState.getBoolean(KEY_IS_LAST, isLast);
            isZH = savedInstanceState.getBoolean(KEY_IS_ZH, isZH);
        }
        // A listener given through setGuideListener takes priority; the activity is used only when
        // none was set.
        if (guideListener == null && getActivity() instanceof GuideListener) {
            guideListener = (GuideListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_IMG_RES, imgRes);
        outState.putInt(KEY_IMG_TIP_RES, imgTipRes);
        outState.putBoolean(KEY_IS_LAST, isLast);
        outState.putBoolean(KEY_IS_ZH, isZH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container argument is not used.
        View view = inflater.inflate(R.layout.guidefragment, null, false);
        mainImgView = (ImageView) view.findViewById(R.id.iv_guide_framgent);
        tipImgView = (ImageView) view.findViewById(R.id.iv_guide_framgent_tip);
        jumpBtn = (Button) view.findViewById(R.id.guidejumpbutton);
        gotoMainPagerBtn = (Button) view.findViewById(R.id.guidegotomainpager);
        mainImgView.setImageResource(imgRes);
        tipImgView.setImageResource(imgTipRes);
        // The hidden button is handled differently: the skip button is GONE on the last page,
        // while on other pages the go-to-main button is INVISIBLE and still takes up its space.
        if (isLast) {
            jumpBtn.setVisibility(View.GONE);
            gotoMainPagerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishGuide();
                }
            });
        } else {
            gotoMainPagerBtn.setVisibility(View.INVISIBLE);
            jumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishGuide();
                }
            });
        }

        return view;
    }

    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }
}
