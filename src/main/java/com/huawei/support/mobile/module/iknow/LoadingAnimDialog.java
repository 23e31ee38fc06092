/*
 * An AlertDialog that displays an animated loading image. The layout and image view are picked
 * when the dialog attaches to its window, based on the name given to the constructor, and the
 * animation is loaded and started there. show() restarts the animation on later shows, and
 * cancel() and dismiss() stop it. The window is made non-focusable.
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

/**  动画dialog
*
* <br>类功能描述: 自定义动画dialog
*/
public class LoadingAnimDialog extends AlertDialog {
    private Animation animation;
    private Activity activity;
    private LinearInterpolator interpolator;
    private ImageView img;
    private String className;

    public LoadingAnimDialog(Activity context, String name) {
        super(context);
        this.activity = context;
        this.className = name;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (animation != null)
            img.clearAnimation();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null)
            img.clearAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        // "SearchActivity" gets its own layout and image id; every other name uses the default
        // loading layout.
        if ("SearchActivity".equals(className)){
            super.setContentView(R.layout.loading_icon_searchtools);
            img = (ImageView) this.findViewById(R.id.imageView_loading_huan1);
        } else {
            super.setContentView(R.layout.loading_icon);
            img = (ImageView) this.findViewById(R.id.imageView_loading_huan);
        }
        // animation stays null until the first attach, so the null checks in show, cancel and
        // dismiss skip the image before then.
        animation = AnimationUtils.loadAnimation(activity, R.anim.tip);
        if (animation != null) {
            interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            img.startAnimation(animation);
        }
        super.onAttachedToWindow();
    }
    @Override
    public void onBackPressed() {
        // For "NewBomActivity" the back press also closes the dialog and is forwarded to the host
        // activity. The dialog's own back handling still runs afterwards for every name.
        if ("NewBomActivity".equals(className) && activity != null) {
            cancel();
            activity.onBackPressed();
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Set after super.onCreate so that the dialog window does not take input focus.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();
        if (animation != null)
            img.startAnimation(animation);
    }
}
