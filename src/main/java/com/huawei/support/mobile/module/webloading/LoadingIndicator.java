/*
 * Controls the full-screen loading overlay and its spinning image. Construction makes the overlay
 * visible and starts the R.anim.tip animation with a linear interpolator at once, so the
 * activity's layout must already contain both views. If the animation fails to load, the spinner
 * methods do nothing. showLoadingLayout only acts when the overlay is GONE, so an INVISIBLE
 * overlay stays as it is.
 */
package com.huawei.support.mobile.module.webloading;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.support.mobile.R;

public class LoadingIndicator {
    private FrameLayout loadingLayout;
    private ImageView spinnerImage;
    private LinearInterpolator interpolator;
    private Animation spinAnimation;

    public LoadingIndicator(Activity activity) {
        spinnerImage = (ImageView) activity.findViewById(R.id.imageView_loading_huan);
        loadingLayout = (FrameLayout) activity.findViewById(R.id.framelayout_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        spinAnimation = AnimationUtils.loadAnimation(activity, R.anim.tip);
        if (spinAnimation != null) {
            interpolator = new LinearInterpolator();
            spinAnimation.setInterpolator(interpolator);
            spinnerImage.startAnimation(spinAnimation);
        }
    }

    public void startSpinner() {
        if (spinAnimation != null) {
            spinnerImage.startAnimation(spinAnimation); // 开始旋转
        }

    }

    public void stopSpinner() {
        if (spinAnimation != null) {
            spinnerImage.clearAnimation(); // 停止旋转
        }
    }

    public void hideLoadingLayout() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadingLayout() {
        if (View.GONE == loadingLayout.getVisibility()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }
}
