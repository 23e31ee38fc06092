/*
 * Shows a custom-layout toast reporting success when scussecFlag is 0 and failure for any other
 * value. The text is Chinese when countryLanguage equals "zh", ignoring case, and English
 * otherwise. Each call inflates a fresh layout into the static fields, replacing the previous
 * views. toastTime is passed straight to setDuration.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.support.mobile.R;

public class MyToast {


  private static LayoutInflater mInflater = null;
  private static View view = null;
  private static ImageView imageView_sc;
  private static TextView textView_sc;

  /**
   * Title : myTosat <br/>
   * Description : 自定义消息show<br/>
   * 
   * @param context<br/>
   * @param countryLanguage <br/>
   * @param scussecFlag <br/>
   * @param toastTime <br/>
   */
  public static void myTosat(Context context, String countryLanguage, int scussecFlag,
      int toastTime) {

    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = mInflater.inflate(R.layout.toast_container, null);
    imageView_sc = (ImageView) view.findViewById(R.id.imageView_sc);
    textView_sc = (TextView) view.findViewById(R.id.textView_sc);
    if ("zh".equalsIgnoreCase(countryLanguage)) {
      if (scussecFlag == 0) { // 成功
        textView_sc.setText(context.getString(R.string.tip_fav_s));
      } else {
        textView_sc.setText(context.getString(R.string.tip_fav_f));
      }
    } else {
      if (scussecFlag == 0) { // 成功
        textView_sc.setText(context.getString(R.string.tip_fav_s_en));
      } else {
        textView_sc.setText(context.getString(R.string.tip_fav_f_en));
      }
    }

    Toast toast = new Toast(context);

    toast.setDuration(toastTime);

    // Bottom gravity with a 300-pixel vertical offset raises the toast above the bottom edge.
    toast.setGravity(Gravity.BOTTOM, 0, 300);

    toast.setView(view);
    toast.show();
  }
}
