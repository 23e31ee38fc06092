/*
 * ViewPager whose touch interception catches an IllegalArgumentException thrown by the base class
 * and logs it. The event is then reported as not intercepted.
 */
package com.huawei.hedexmobile.image.show.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.hedex.mobile.common.utility.Debug;

public class OutrangViewPager extends ViewPager{
    
    public OutrangViewPager(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        
        boolean flag=false;
        try{
            flag= super.onInterceptTouchEvent(event);
        }catch(IllegalArgumentException e){
            Debug.e("OutrangViewPager", "IllegalArgumentException");
        }
        return flag;
    }
}
