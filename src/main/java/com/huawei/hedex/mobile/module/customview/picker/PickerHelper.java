/*
 * Two helpers that follow the same steps. Each shows an AlertDialog, then fills its window with a
 * picker layout that spans the full width at the bottom of the screen. It sets the title and the
 * confirm and cancel texts, and returns the picker view inside the dialog. Cancel only dismisses
 * the dialog. Confirm dismisses it and then calls the caller's listener with the confirm button.
 * The caller keeps the returned picker and reads its current value in that listener.
 */
package com.huawei.hedex.mobile.module.customview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hedex.mobile.module.customview.R;
import com.huawei.hedex.mobile.module.customview.picker.view.DatePicker;
import com.huawei.hedex.mobile.module.customview.picker.view.ZonePicker;

public class PickerHelper {
    
    /**
     * 时间配置的时间选择器
     * */
    public static DatePicker showDatePickerDialog(Context context,final View.OnClickListener btnListener,
            String title) {
        /**
         * 转换成android.app.AlertDialog
         * */
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown first, and its window is sized and filled with the layout
        // afterwards.
        dialog.show();
        Window window = dialog.getWindow();
        // Full width with wrapped height, combined with bottom gravity, anchors the dialog along
        // the bottom edge of the screen.
        window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        //设置窗口内容
        window.setContentView(R.layout.product_dialog_date_picker);
        window.setGravity(Gravity.BOTTOM);
        
        // Views are looked up through the window because the layout was set on the window.
        final DatePicker mDatePicker = (DatePicker)window.findViewById(R.id.datepicker_product_regist);
        Button  btnSure = (Button) window.findViewById(R.id.btn_date_picker_sure);
        Button  btnCancle= (Button) window.findViewById(R.id.btn_date_picker_cancle);
        TextView tvTitle = (TextView) window.findViewById(R.id.commonview_date_picker_title);
        btnSure.setText(context.getString(R.string.button_sure));
        btnCancle.setText(context.getString(R.string.button_cancle));
        tvTitle.setText(title);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        btnSure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The caller's listener runs after dismissal and receives the confirm button as v.
                // btnListener must not be null, or confirming fails.
                btnListener.onClick(v);
            }
        });
        // The picker is returned as soon as the dialog is visible, before any button has been
        // pressed.
        return mDatePicker;
    }
    
    /**
     * 地区选择器
     * */
    public static ZonePicker showZonePickerDialog(Context context,final View.OnClickListener btnListener,
            String title) {
        /**
         * 转换成android.app.AlertDialog
         * */
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        //设置窗口内容
        window.setContentView(R.layout.product_dialog_zone_picker);
        window.setGravity(Gravity.BOTTOM);
        
        // Same steps as the date dialog, using the zone layout and its ids.
        final ZonePicker mZonePicker = (ZonePicker)window.findViewById(R.id.zonepicker_product_regist);
        Button  btnSure = (Button) window.findViewById(R.id.btn_zone_picker_sure);
        Button  btnCancle= (Button) window.findViewById(R.id.btn_zone_picker_cancle);
        TextView tvTitle = (TextView) window.findViewById(R.id.commonview_zone_picker_title);
        btnSure.setText(context.getString(R.string.button_sure));
        btnCancle.setText(context.getString(R.string.button_cancle));
        tvTitle.setText(title);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        btnSure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // As in the date dialog, the dialog is dismissed before the caller's listener runs
                // with the confirm button.
                btnListener.onClick(v);
            }
        });
        return mZonePicker;
    }
}
