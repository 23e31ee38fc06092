/*
 * Shows a single tip page with a tip image and a button that closes the activity. It chooses the
 * Chinese drawables when the locale string is "zh" and the English ones otherwise. initViews also
 * scales the tip image's top and right margins to the screen before bindEvents wires the button.
 */
package com.huawei.support.mobile.module.web.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.utils.LocaleUtils;

public class GuidepageActivity extends BaseActivity {
    private Button btnZdl;
    private ImageView ivTip;

    private void bindEvents() {
        btnZdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        btnZdl = (Button) findViewById(R.id.guidpage_btn_cancel);
        ivTip = (ImageView) findViewById(R.id.guidpage_iv_tip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTip.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Margins are 5 px on a 720x1280 screen, scaled per axis; for example, 1080x1920 gives
        // 5*1920/1280 = 7 and 5*1080/720 = 7, since integer division drops the .5.
        int topMargin = 5 * dm.heightPixels / 1280;
        int rightMargin = 5 * dm.widthPixels / 720;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;

        // The layout params were changed in place, so a new layout pass is requested to apply
        // them.
        ivTip.requestLayout();
        if ("zh".equals(LocaleUtils.getLocaleString(this))) {
            btnZdl.setBackgroundResource(R.drawable.zdl_btn_selector);
            ivTip.setBackgroundResource(R.drawable.tip_text);
        } else {
            btnZdl.setBackgroundResource(R.drawable.zdl_btn_selector_en);
            ivTip.setBackgroundResource(R.drawable.tip_text_en);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidepage);
        initViews();
        bindEvents();
    }
}
