/*
 * Builds the pull-to-refresh header and maps three states (normal, release to refresh, loading) to
 * the arrow, spinner and tip text. obtainContentView creates the views and animations. Each hook
 * checks that the views are non-null, so a hook that fires earlier does nothing. The arrow turns
 * to -180 degrees on release and back to 0 on return to normal, while loading hides the arrow and
 * spins the loading image.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.module.customview.R;
import com.huawei.hedex.mobile.module.customview.recyclerview.base.RecyclerViewHeaderBase;

public class CommonHeader extends RecyclerViewHeaderBase {

	private View contentView;
	private ImageView arrowView, loadingView;
	private TextView tipsView;

	/** 加载提示动画 */
	private RotateAnimation rotateToReleaseAnimation, rotateToNormalAnimation, loadingAnimation;

	public CommonHeader(Context context) {
		super(context);
	}
	
	public CommonHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View obtainContentView(LayoutInflater inflater, ViewGroup contentContainer) {
		contentView = inflater.inflate(R.layout.recyclerview_header_common, contentContainer, false);
		arrowView = (ImageView) contentView.findViewById(R.id.ivArrow);
		loadingView = (ImageView) contentView.findViewById(R.id.pbWaiting);
		tipsView = (TextView) contentView.findViewById(R.id.refresh_tips);
		// 加载提示动画
		rotateToReleaseAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// A counterclockwise turn to -180 degrees about the centre over 150 ms, opposite to the
		// footer's arrow, held at its end by fillAfter.
		rotateToReleaseAnimation.setDuration(150);
		rotateToReleaseAnimation.setFillAfter(true);
		rotateToNormalAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateToNormalAnimation.setDuration(150);
		rotateToNormalAnimation.setFillAfter(true);
		// The cast requires R.anim.rotating to be a single rotate animation, and the linear
		// interpolator keeps the spin speed even.
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		return contentView;
	}

	@Override
	protected void onStateNormal() {
		// Returns without effect when obtainContentView has not yet assigned the views.
		if (loadingView != null && arrowView != null) {
			showArrow();
			arrowView.startAnimation(rotateToNormalAnimation);
			tipsView.setText(R.string.common_pull_down_for_refresh);
		}
	}

	@Override
	protected void onRelesaeToLoading() {
		if (loadingView != null && arrowView != null) {
			showArrow();
			arrowView.startAnimation(rotateToReleaseAnimation);
			tipsView.setText(R.string.common_release_for_refresh);
		}
	}

	@Override
	protected void onLoading() {
		if (loadingView != null && arrowView != null) {
			showLoading();
			tipsView.setText(R.string.common_loading);
		}
	}

	/**
	 * Clearing stops the spinner's repeating animation before it is hidden. INVISIBLE keeps its
	 * space so the arrow and text do not move.
	 */
	private void showArrow() {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.INVISIBLE);
		arrowView.setVisibility(View.VISIBLE);
	}

	/**
	 * The arrow's animation is cleared so its held fillAfter rotation is dropped. It is then
	 * hidden but keeps its layout space.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(loadingAnimation);
		arrowView.clearAnimation();
		arrowView.setVisibility(View.INVISIBLE);
	}

}
