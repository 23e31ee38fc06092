/*
 * Builds, but does not show, a loading dialog whose image view plays the pull_ref_pb frame
 * animation. It returns null when the layout has no loading_iv view.
 */
package com.huawei.support.mobile.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.huawei.support.mobile.R;

public class MyAnimationUtils {
  
  
public static Dialog getMyDialog(Context context){
  
  final ImageView imageView;
  Dialog dialog=new Dialog(context,R.style.ShowImageDialog);
   
  dialog.setContentView(R.layout.dialog_loading_layout_change);
  
   imageView = (ImageView) dialog.findViewById(R.id.loading_iv);
  if(imageView==null){
    return null;
  }
 
          imageView.setBackgroundResource(R.drawable.pull_ref_pb);
          final AnimationDrawable ad = (AnimationDrawable)imageView.getBackground();
          
          // Starting is deferred by 10 ms through the shared handler, so start runs after this
          // method returns, typically once the caller has shown the dialog.
          UIUtils.getHandler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
              ad.start();
              
            }
          }, 10L);
       
          return dialog;
}

  
  
}
