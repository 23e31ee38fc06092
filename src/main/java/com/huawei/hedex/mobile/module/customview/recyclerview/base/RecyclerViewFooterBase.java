/*
 * Implements a pull-up footer whose visible size is the height of an inner container. onMove grows
 * that height, releaseAction settles it, and loadingComplate either collapses it or pins it open.
 * Subclasses supply the content view and react to the three states through the abstract callbacks,
 * which changeState fires only on a real change or a forced replay. The content view's declared
 * layout height serves as the loading threshold. Once isLoadingEnd is set, state changes are
 * ignored and moves keep the footer fully shown until the flag is cleared.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview.base;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.hedex.mobile.module.customview.R;

public abstract class RecyclerViewFooterBase extends LinearLayout{
	public final static int STATE_NORMAL = 0;
	public final static int STATE_RELEASE_TO_LOADING = 1;
	public final static int STATE_LOADING = 2;
	private Context context;
	private LinearLayout containerView;
	private int state = STATE_NORMAL;
	/**
	 * When true the container starts at height 0 and animates back to 0 after loading; when false
	 * it starts at wrap_content.
	 */
	protected boolean isLoadingMoreBounce= true;
	/**
	 * Set by loadingComplate; while true, changeState does nothing, and moves or animation frames
	 * hold the footer at full height.
	 */
	protected boolean isLoadingEnd= false;
	/**
	 * Loading threshold and full open height, copied from the content view's declared layout
	 * height rather than measured.
	 */
	public int mMeasuredHeight; 
	
	/**
	 * When false, setVisiableHeight can only lower the container height, never raise it.
	 */
	public boolean isViewBounce = true;
	
	public RecyclerViewFooterBase(Context context , boolean isBounce) {
		super(context);
		isLoadingMoreBounce = isBounce;
		this.context = context;
		initView();
	}

	public int getState() {
		return state;
	}
	public boolean isLoadingMoreBounce() {
		return isLoadingMoreBounce;
	}
	public void setLoadingMoreBounce(boolean loadingMoreBounce) {
		this.isLoadingMoreBounce = loadingMoreBounce;
	}
	public boolean isViewBounce() {
		return isViewBounce;
	}
	public void setViewBounce(boolean viewBounce) {
		this.isViewBounce = viewBounce;
	}

	public boolean isLoadingEnd() {
		return isLoadingEnd;
	}
	public void setLoadingEnd(boolean loadingEnd) {
		this.isLoadingEnd = loadingEnd;
	}
	
    protected abstract View  obtainContentView(LayoutInflater layoutInflater , ViewGroup parentContainer);
	protected abstract void onRelesaeToLoading();
	protected abstract void onLoading();
	protected abstract void onStateNormal();
	protected abstract void onLoadingEnd();
	

	/**
	 * Runs from the constructor, so obtainContentView executes before a subclass's own field
	 * initializers and must not depend on them.
	 */
	protected void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		containerView = (LinearLayout) layoutInflater.inflate(R.layout.recyclerview_footer_basecontainer, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		this.setLayoutParams(layoutParams);
		setPadding(0, 0, 0, 0);
	    addView(containerView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.TOP);
		resetLayoutParams();
		
		View contentView = obtainContentView(layoutInflater, containerView);
		if(contentView != null){
			containerView.addView(contentView);
			mMeasuredHeight = contentView.getLayoutParams().height; 
		}
	}
	private  void resetLayoutParams(){
		if(isLoadingMoreBounce){
			containerView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0));
		}else{
			containerView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	public  void onShowView(){
		setVisiableHeight(mMeasuredHeight);
	}
	
	/**
	 * With isEnd false the footer collapses (if bouncing) and returns to normal; with isEnd true
	 * it stays at full height and the subclass shows its end state.
	 */
	public void loadingComplate(boolean isEnd){
		isLoadingEnd = isEnd;
		if(isEnd == false){
			if(isLoadingMoreBounce){
				animateToHeight(0);
			}
			changeState(STATE_NORMAL  , false);
		}else{
			setVisiableHeight(mMeasuredHeight);
			onLoadingEnd();
		}
		
	}
		
	protected void onPullPercentChange(int percent){};
	/**
	 * A negative delta is an upward drag that grows the footer: at height 40, delta -10 gives 50.
	 * A positive delta only acts while something is visible, and shrinks it. While loading, the
	 * state is left alone.
	 */
	public void onMove(float delta){
		if(isLoadingEnd == true){
			onShowView();
		}else{
			if(getVisiableHeight() > 0  || delta < 0){
				setVisiableHeight((int) (delta * -1) + getVisiableHeight());
				Log.e("mFooter", "cj footer onMove  mMeasuredHeight "+mMeasuredHeight + " getVisiableHeight() "+getVisiableHeight()+"dalta "+delta);
				if(state <= STATE_RELEASE_TO_LOADING){
					if(getVisiableHeight() > mMeasuredHeight){
						changeState(STATE_RELEASE_TO_LOADING , false);
					}else{
						changeState(STATE_NORMAL  , false);
					}
				}	
			}
		}		
	}
	
	/**
	 * Starts loading when the footer was pulled to at least the threshold, then animates to the
	 * threshold if loading or to 0 otherwise. Returns true only when this call started loading;
	 * after the end of loading it does nothing and returns false.
	 */
	public  boolean releaseAction(){
		boolean isLoading = false;
		if(isLoadingEnd == true){
		}else{
			if(getVisiableHeight() == 0){
			}else{
			}

			if(getVisiableHeight() >= mMeasuredHeight && state < STATE_LOADING){
				changeState(STATE_LOADING,false);
				isLoading = true;
			}
			animateToHeight(state == STATE_LOADING?mMeasuredHeight:0);
		}
		return isLoading;
	}
	/**
	 * The clear flag forces the normal callback even when already normal.
	 */
	public void  resetState(){
		changeState(STATE_NORMAL, true);
		if(isLoadingMoreBounce){
			animateToHeight(0);
		}
	
	}
	public int getVisiableHeight(){
		return ((LinearLayout.LayoutParams)containerView.getLayoutParams()).height;
	}
	
	/**
	 * Negative heights clamp to 0. Progress is visible height over threshold in percent, so 30 of
	 * 60 reports 50, and pulling past the threshold reports more than 100.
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
		float progress = (float) getVisiableHeight()/(float) mMeasuredHeight*100;
	    onPullPercentChange((int)progress);
	}

	/**
	 * The callback runs before the new state is stored, so getState still returns the previous
	 * state inside it.
	 */
	private void changeState(int state , boolean clear){
		if(isLoadingEnd != true){
			if(state != this.state || clear==true){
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
		
	}

	/**
	 * Animates over 300 ms from the current height; if loading ends meanwhile, each frame pins the
	 * footer at full height instead.
	 */
	private  void animateToHeight(int toVisiableHeight){
		 ValueAnimator valueAnimator = ValueAnimator.ofInt(getVisiableHeight(), toVisiableHeight);
		 valueAnimator.setDuration(300);
		 valueAnimator.start();
		 valueAnimator.addUpdateListener(new AnimatorUpdateListener() { 
			 @Override
			 public void onAnimationUpdate(ValueAnimator animation) {
				 if(isLoadingEnd == true){
					 onShowView();
				 }else{
					 int height = (Integer) animation.getAnimatedValue();  
					 setVisiableHeight(height);
				 }
			 }
		 });
		 valueAnimator.start();
	}
	/**
	 * Replays the stored state's callback on attach so the subclass view matches it.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		changeState(state, true);
	}


	
}
