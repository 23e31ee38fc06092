/*
 * Implements a pull-down header whose visible size is the height of an inner container that starts
 * at 0. onMove grows that height, releaseAction settles it, and refreshComplate closes it.
 * Subclasses provide the content view and react to normal, release-to-load and loading through
 * abstract callbacks fired by changeState. The content view's declared layout height is the
 * threshold, and bottom gravity keeps content at the container's lower edge as it opens.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview.base;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.hedex.mobile.module.customview.R;

public abstract class RecyclerViewHeaderBase extends LinearLayout{
	public final static int STATE_NORMAL = 0;
	public final static int STATE_RELEASE_TO_LOADING = 1;
	public final static int STATE_LOADING = 2;
	
	private Context context;
 	private LinearLayout containerView;
	private int state = STATE_NORMAL;

	/**
	 * Defaults to false, and in that mode setVisiableHeight only lets height fall, so a header
	 * starting at 0 cannot open until this is set true.
	 */
	public boolean isViewBounce;
	public int mMeasuredHeight;
	
	public RecyclerViewHeaderBase(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public RecyclerViewHeaderBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public RecyclerViewHeaderBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public int getState() {
		return state;
	}
	
	public boolean isViewBounce() {
		return isViewBounce;
	}

	public void setViewBounce(boolean viewBounce) {
		this.isViewBounce = viewBounce;
	}

    protected abstract View  obtainContentView(LayoutInflater layoutInflater ,ViewGroup parentContainer);
	protected abstract void onRelesaeToLoading();
	protected abstract void onLoading();
	protected abstract void onStateNormal();
				
	/**
	 * Called from each constructor, so obtainContentView runs before subclass field initializers.
	 */
	protected void initView(){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		containerView = (LinearLayout) layoutInflater.inflate(R.layout.recyclerview_header_basecontainer, null);
		LayoutParams layoutParseams = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
		layoutParseams.setMargins(0, 0, 0, 0);
		this.setLayoutParams(layoutParseams);
		setPadding(0, 0, 0, 0);
		addView(containerView , new LayoutParams(LayoutParams.MATCH_PARENT , 0));
		setGravity(Gravity.BOTTOM);
		
		View contentView = obtainContentView(layoutInflater, containerView);
		if(contentView != null){
			containerView.addView(contentView);
			mMeasuredHeight = contentView.getLayoutParams().height; 
		}
	}
	
	/**
	 * Animates closed and returns to normal; the normal callback fires only if the state was not
	 * already normal.
	 */
	public void refreshComplate(){
		animateToHeight(0);
		changeState(STATE_NORMAL , false);
	}
	
	protected void onPullPercentChange(int percent){};
	/**
	 * A positive delta is a downward drag: at height 20, delta 15 gives 35. During loading the
	 * state is not touched.
	 */
	public void onMove(float delta){
		if ((getVisiableHeight() > 0 || delta  >0)) {
			setVisiableHeight((int) delta + getVisiableHeight());
			if(state <= STATE_RELEASE_TO_LOADING){
				if(getVisiableHeight() > mMeasuredHeight){
					changeState(STATE_RELEASE_TO_LOADING , false);
				}else{
					changeState(STATE_NORMAL  , false);
				}
			}			
		}
	}
	
	/**
	 * Loading starts only when height strictly exceeds the threshold: with a threshold of 60, a
	 * release at height 60 animates back to 0 and returns false.
	 */
	public boolean releaseAction(){
		boolean isLoading = false;
		if(getVisiableHeight() == 0){
		}

		if(getVisiableHeight() > mMeasuredHeight && state < STATE_LOADING){
			changeState(STATE_LOADING,false);
			isLoading = true;
		}
		animateToHeight(state == STATE_LOADING?mMeasuredHeight:0);
		return isLoading;
	}
	
	public int getVisiableHeight(){
		return ((LinearLayout.LayoutParams)containerView.getLayoutParams()).height;
	}
	
	/**
	 * Clamps negatives to 0 and reports visible height as a percent of the threshold through
	 * onPullPercentChange.
	 */
	public void setVisiableHeight(int height){
		if(height < 0){
			height = 0;
		}
		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) containerView.getLayoutParams(); 
		if(isViewBounce){
			linearLayoutParams.height = height;
		}else{
			linearLayoutParams.height = height > linearLayoutParams.height?linearLayoutParams.height:height;
		}
		containerView.setLayoutParams(linearLayoutParams);
		float progress = (float)getVisiableHeight()/(float)mMeasuredHeight*100;
	    onPullPercentChange((int)progress);
	}
	
	
	/**
	 * A repeated state is ignored unless clear is true; the callback runs before the new state is
	 * stored.
	 */
	private void changeState(int state , boolean clear){
		if(state != this.state || clear == true){
			switch (state) {
			case STATE_NORMAL:
				onStateNormal();
				break;
			case STATE_RELEASE_TO_LOADING:
				onRelesaeToLoading();
				break;
			case STATE_LOADING:
				onLoading();
				break;
			default:
				break;
			}
			
			this.state = state;
		}
	}

	/**
	 * Each frame of the 300 ms animation goes through setVisiableHeight, so it obeys the bounce
	 * rule and reports progress.
	 */
	private  void animateToHeight(int toVisiableHeight){
		 ValueAnimator valueAnimator = ValueAnimator.ofInt(getVisiableHeight(), toVisiableHeight);
		 valueAnimator.setDuration(300);
		 valueAnimator.start();
		 valueAnimator.addUpdateListener(new AnimatorUpdateListener() { 
			 @Override
			 public void onAnimationUpdate(ValueAnimator animation) {
				 int height = (Integer) animation.getAnimatedValue();  
				 setVisiableHeight(height);
			 }
		 });
		 valueAnimator.start();
	}
	
	/**
	 * Replays the current state's callback so the subclass view is in sync after attach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		changeState(state, true);
	}
}
