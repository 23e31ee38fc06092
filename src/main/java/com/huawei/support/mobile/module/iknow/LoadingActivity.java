/*
 * A loading dialog that shows the loading_icon layout and spins an image with a linearly
 * interpolated animation while it is on screen. The layout and animation are set up only when the
 * window is attached. After that, show restarts the animation, and dismiss and cancel stop it. For
 * the type "NewBomActivity", pressing back also cancels the dialog and passes the press on to the
 * host activity.
 */
package com.huawei.support.mobile.module.iknow;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.huawei.support.mobile.R;

public class LoadingActivity extends AlertDialog {

	private ImageView imageView_loading_huan;

	private Activity activity;

	private Animation operatingAnim;

	private LinearInterpolator lin;

	private String type; //调用的来源类型值  用于区分判断

	public LoadingActivity(Activity activity, String type) {
		//AlertDialog 构造函数
		super(activity);
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NOT_FOCUSABLE is passed as both value and mask, so only that flag changes, and the
		// dialog window does not take input focus.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

	}

	@Override
	public void onAttachedToWindow() {
		super.setContentView(R.layout.loading_icon);
		//动画配置
		this.imageView_loading_huan = (ImageView) findViewById(R.id.imageView_loading_huan);
		operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.tip);
		if (operatingAnim != null) {
			lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			imageView_loading_huan.startAnimation(operatingAnim);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void show() {
		super.show();
		// Before the window is attached, operatingAnim is still null, so this call only shows the
		// dialog and onAttachedToWindow starts the animation.
		if (operatingAnim != null) {
			imageView_loading_huan.startAnimation(operatingAnim);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (operatingAnim != null) {
			imageView_loading_huan.clearAnimation();
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		if (operatingAnim != null) {
			imageView_loading_huan.clearAnimation();
		}
	}

	@Override
	public void onBackPressed() {
		// Only this type also closes the dialog and hands the back press to the host activity;
		// super.onBackPressed still runs for every type.
		if ("NewBomActivity".equals(type)) {
			if (activity != null) {
				this.cancel();
				activity.onBackPressed();
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
