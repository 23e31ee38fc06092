/*
 * Inflates the common snackbar layout for an Activity, fills in its message text and its single
 * button, and hands it to HedexSnackBar. HedexSnackBar shows it over the decor view and hides it
 * after delayMillis. Any context that is not an Activity gets null back and nothing is shown. The
 * overload that takes resource ids resolves both strings and then calls the String overload.
 */
package com.huawei.hedex.mobile.module.customview.hedexsnackbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hedex.mobile.module.customview.R;

/**
 * Hedex自带的Snackbar类，只可以支持一个可点击的按钮<br/>
 * 用法:通过调用HedexSnackbarHelper.showCommonHedexSnackBar一个静态方法即可<br/>
 * */

public class HedexSnackbarHelper {

    public static HedexSnackBar showCommonHedexSnackBar(Context context, View.OnClickListener listener,long delayMillis,
            int strId,int btnStrId) {
        
        /**
         * 非activity则不显示
         * */
        if (!(context instanceof Activity))
        {
            return null;
        }
        
        // The ids are resolved through the context before delegating, and the delegate repeats the
        // Activity check.
        return  showCommonHedexSnackBar(context,listener,delayMillis,context.getString(strId),context.getString(btnStrId));

    }
    
    
    
    public static HedexSnackBar showCommonHedexSnackBar(Context context, View.OnClickListener listener,long delayMillis,
            String msg,String btnMsg) {
        
        /**
         * 非activity则不显示
         * */
        if (!(context instanceof Activity))
        {
            return null;
        }
        
        LayoutInflater mInflater = LayoutInflater.from(context);
        View decorView = ((Activity) context).getWindow().getDecorView();
        // The decorView is passed only so layout params can be resolved. The view is not attached
        // here; HedexSnackBar attaches it when the show message runs.
        View rootView = mInflater.inflate(R.layout.hedexsnackbar_common, (ViewGroup) decorView, false);
        
        // Consuming every touch on the container keeps taps on the bar from reaching the views
        // underneath. The button still receives its own clicks as a child.
        rootView.findViewById(R.id.hedexsnackbar_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Button mButton = (Button)rootView.findViewById(R.id.hedexsnackbar_btn);
        TextView mTextview = (TextView) rootView.findViewById(R.id.hedexsnackbar_tv);
        
        mButton.setOnClickListener(listener);
        mTextview.setText(msg);
        mButton.setText(btnMsg);
        
        // The decor view becomes the parent that the bar slides within.
        HedexSnackBar mHedexSnackBar = new HedexSnackBar((ViewGroup)decorView,context, rootView);
        mHedexSnackBar.show(delayMillis);
        return mHedexSnackBar;
    }
}
