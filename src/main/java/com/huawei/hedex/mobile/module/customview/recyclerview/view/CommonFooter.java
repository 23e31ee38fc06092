/*
 * Builds the load-more footer from a layout and switches its arrow, spinner and hint text as its
 * state hooks are invoked. obtainContentView has to run before the other hooks, because it assigns
 * every view and animation they use. In bounce mode the normal and release states show an arrow
 * that flips 180 degrees and back. Without bounce, those states show the spinner instead.
 * onLoadingEnd hides both images and shows a no-more-data message.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview.view;

import android.content.Context;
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
import com.huawei.hedex.mobile.module.customview.recyclerview.base.RecyclerViewFooterBase;

public class CommonFooter extends RecyclerViewFooterBase {
	private View contentView;
	private ImageView arrowView, loadingView;
	private TextView tipsView;
	/** 加载提示动画 */
	private RotateAnimation rotateToReleaseAnimation, rotateToNormalAnimation, loadingAnimation;

	public CommonFooter(Context context, boolean isLoadingMoreBounce) {
		super(context,isLoadingMoreBounce);
	}

	@Override
	protected View obtainContentView(LayoutInflater inflater, ViewGroup contentContainer) {
		contentView = inflater.inflate(R.layout.recyclerview_footer_common, contentContainer, false);
		arrowView = (ImageView) contentView.findViewById(R.id.footer_ivArrow);
		loadingView = (ImageView) contentView.findViewById(R.id.pbLoaderWaiting);
		tipsView = (TextView) contentView.findViewById(R.id.loader_tips);
		// 加载提示动画
		rotateToReleaseAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Turns from 0 to 180 degrees about the view's centre (pivot 0.5 of its own size) over 150
		// ms, and fillAfter holds the flipped pose once it ends.
		rotateToReleaseAnimation.setDuration(150);
		rotateToReleaseAnimation.setFillAfter(true);
		// The reverse turn, 180 back to 0, returns the arrow to its resting direction.
		rotateToNormalAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateToNormalAnimation.setDuration(150);
		rotateToNormalAnimation.setFillAfter(true);
		// The cast requires R.anim.rotating to load as a single rotate animation, and the linear
		// interpolator keeps the spin at an even speed.
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		return contentView;
	}

	@Override
	protected void onLoading() {
		showLoading();
		tipsView.setText(R.string.common_loading);
	}

	@Override
	protected void onLoadingEnd() {
		showNoMoreData();
	}

	@Override
	protected void onRelesaeToLoading() {
		// isLoadingMoreBounce is the constructor flag passed to the superclass.
		if (isLoadingMoreBounce){
			resetLayoutParams();
			arrowView.startAnimation(rotateToReleaseAnimation);
			tipsView.setText(R.string.common_release_for_more);
		}else{
			showLoading();
			loadingView.startAnimation(loadingAnimation);
		}
	
	}
	
	@Override
	protected void onStateNormal() {
		// Once isLoadingEnd is set, the no-more-data view from onLoadingEnd stays in place. The
		// null check skips the hook if it fires before obtainContentView.
		if (!isLoadingEnd) {
			if (loadingView != null && arrowView != null){
				if (isLoadingMoreBounce){
					resetLayoutParams();
					arrowView.startAnimation(rotateToNormalAnimation);
					tipsView.setText(R.string.common_pull_up_for_more);
				}else{
					showLoading();
					loadingView.startAnimation(loadingAnimation);
				}
			}
		}
	}

	/**
	 * Stops the spinner and makes it INVISIBLE, so it keeps its layout space and the row does not
	 * shift, then shows the arrow for its flip.
	 */
	private void resetLayoutParams() {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.INVISIBLE);
		arrowView.setVisibility(View.VISIBLE);
	}
	
	// 显示加载中
	private void showLoading() {
		// Clearing drops the arrow's held fillAfter rotation, so the next flip starts from rest.
		arrowView.clearAnimation();
		arrowView.setVisibility(View.GONE);
		loadingView.setVisibility(View.INVISIBLE);
		loadingView.startAnimation(loadingAnimation);
	}

	// 已无更多数据图
	private void showNoMoreData() {
		// Both images stay INVISIBLE rather than GONE, so the tip text keeps its position.
		arrowView.clearAnimation();
		arrowView.setVisibility(View.INVISIBLE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.INVISIBLE);
		tipsView.setText(R.string.error_no_more_data);
	}

}
