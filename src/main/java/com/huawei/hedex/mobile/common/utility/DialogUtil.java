package com.huawei.hedex.mobile.common.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialogs of the modules.
 * <p>
 * DialogCallback (confirm / Canceled) and the six-argument showDialog that uses the barcode_dialog
 * layouts are inherited from the bar-code DialogUtil, so one callback type serves both. The
 * overloads here build a plain AlertDialog, which keeps styled labels (e.g. a red SpannableString)
 * and can be made non-cancelable.
 */
public class DialogUtil extends com.huawei.hedex.mobile.barcode.util.DialogUtil {

    /**
     * 确认框，按钮文字为系统的“确定”/“取消”；twoButtons 为 false 时只有“确定”
     */
    public static void showDialog(Context context, String msg, DialogCallback callback, boolean twoButtons) {
        String cancelLabel = twoButtons ? context.getString(android.R.string.cancel) : null;
        show(context, msg, context.getString(android.R.string.ok), cancelLabel, callback, true);
    }

    /**
     * 两个按钮的确认框，按钮文字由调用方给出
     */
    public static void showDialog(Context context, CharSequence msg, CharSequence okLabel, CharSequence cancelLabel,
            DialogCallback callback) {
        show(context, msg, okLabel, cancelLabel, callback, true);
    }

    /**
     * 新版本提示框。cancelable 为 false（强制升级）时，返回键和点击外部不能关闭，只能选择按钮
     */
    public static void showUpdateDialog(Context context, String msg, DialogCallback callback, boolean cancelable) {
        show(context, msg, context.getString(android.R.string.ok), context.getString(android.R.string.cancel),
                callback, cancelable);
    }

    /**
     * Confirm calls confirm(); the cancel button, the back key and a touch outside call Canceled().
     * A null cancelLabel leaves out the cancel button.
     */
    private static void show(Context context, CharSequence msg, CharSequence okLabel, CharSequence cancelLabel,
            final DialogCallback callback, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.confirm();
                }
            }
        });
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.Canceled();
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.Canceled();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
