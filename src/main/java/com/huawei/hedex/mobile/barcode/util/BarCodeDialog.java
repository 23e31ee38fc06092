/*
 * Shows an alert whose content is a layout looked up by name at runtime. showtwoBtn chooses
 * between a confirm-and-cancel layout and a single-button tip layout. The message and button texts
 * are filled in, and confirm clicks, cancel clicks and dialog cancellation are all reported
 * through DialogCallback, which must be non-null because every listener calls it.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class BarCodeDialog {
    public static void show(final Context context, String message, String btn1Text, String btn2Text, final DialogCallback callback, boolean showtwoBtn) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() runs before setContentView so that the AlertDialog has already built its default
        // content; the custom layout set afterwards replaces it instead of being overwritten on
        // first show.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Ids are resolved by name in the host package; getIdentifier yields 0 when the resource
        // is absent, and the lookups below then find nothing.
        int dialongId = context.getResources().getIdentifier("barcode_dialog", "layout", context.getPackageName()); // 有按钮Dialog
        int tipDialogId = context.getResources().getIdentifier("barcode_dialogtip", "layout", context.getPackageName()); // 提示型Dialog
        window.setContentView(showtwoBtn ? dialongId : tipDialogId);
        
        final int sure_id = context.getResources().getIdentifier("sure_button", "id", context.getPackageName());
        final int textViewId = context.getResources().getIdentifier("mes", "id", context.getPackageName());
        Button sureButton = (Button)window.findViewById(sure_id);
        TextView messageView = (TextView)window.findViewById(textViewId);
        // If either view is missing, the dialog stays shown with no listeners attached.
        if (messageView == null || sureButton == null) {
            return;
        }
        messageView.setText(message);
        sureButton.setText(btn1Text);
        if (showtwoBtn) {
            final int cancelButtonId = context.getResources().getIdentifier("cancle_button", "id", context.getPackageName());
            Button cancelButton = (Button)window.findViewById(cancelButtonId);
            if (cancelButton == null) {
                return;
            }
            cancelButton.setText(btn2Text);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.onCancel();
                }
            });
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        
        // Fires on a back press or, through setCanceledOnTouchOutside(true), on an outside tap,
        // giving the same onCancel as the cancel button; dismiss() in the click handlers does not
        // trigger it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }
    
    /***
     * dialog 回调接口
     */
    public interface DialogCallback {
        /**
         * 确认按钮
         */
        void onConfirm();
        
        /**
         * 取消按钮或对话框被取消
         */
        void onCancel();
        
    }
}
