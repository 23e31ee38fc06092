/*
 * Builds a scanner prompt dialog from layouts and view IDs looked up by name in the calling
 * package's resources, so any host app that defines those names can use it. The dialog is shown
 * first, then given its layout, message, button labels and listeners that report to the caller's
 * DialogCallback. If the message view or a needed button is missing, the method returns early and
 * the shown dialog has no click or cancel listeners.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogUtil
{

    /**
     * 条形码扫描的提示框的回调
     */
    public abstract interface DialogCallback
    {

        /**
         * 点击确认按钮时的回调方法
         */
        void confirm();

        /**
         * 取消提示框的回调
         */
        void Canceled();
    }

    /**
     * Shows a dialog with the given message and confirm label confirmText. When twoButtons
     * is true, the two-button layout is used and cancelText labels the cancel button; otherwise
     * cancelText is ignored.
     */
    public static void showDialog(Context context, String message, String confirmText, String cancelText,
        DialogCallback callback, boolean twoButtons)
    {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Showing comes first because AlertDialog installs its own content when it is created on
        // show; setting the window content afterwards replaces that content with the custom
        // layout.
        dialog.show();
        // A touch outside the dialog cancels it, which goes to the cancel listener set at the end
        // rather than to either button.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Layout IDs are resolved on every call, and the host package must define both names,
        // since getIdentifier returns 0 for a missing name.
        int twoButtonLayoutId =
            context.getResources().getIdentifier("barcode_dialog", "layout", context.getPackageName());
        int tipLayoutId =
            context.getResources().getIdentifier("barcode_dialogtip", "layout", context.getPackageName());

        if (twoButtons)
        {
            window.setContentView(twoButtonLayoutId);
        }
        else
        {
            window.setContentView(tipLayoutId);
        }

        // These lookups follow setContentView, so findViewById searches the chosen layout; both
        // layouts must use the ids sure_button and mes.
        int confirmButtonId = context.getResources().getIdentifier("sure_button", "id", context.getPackageName());
        int messageId = context.getResources().getIdentifier("mes", "id", context.getPackageName());

        Button confirmButton = (Button)window.findViewById(confirmButtonId);
        TextView messageView = (TextView)window.findViewById(messageId);

        if (messageView != null)
        {
            if (null == confirmButton)
            {
                return;
            }

            messageView.setText(message);
            confirmButton.setText(confirmText);

            if (twoButtons)
            {
                int cancelButtonId =
                    context.getResources().getIdentifier("cancle_button", "id", context.getPackageName());
                Button cancelButton = (Button)window.findViewById(cancelButtonId);

                if (null == cancelButton)
                {
                    return;
                }

                cancelButton.setText(cancelText);
                cancelButton.setOnClickListener(new CancelClickListener(dialog, callback));
            }

            confirmButton.setOnClickListener(new ConfirmClickListener(dialog, callback));
            // The cancel listener is attached last, so it exists only when every needed view was
            // found.
            dialog.setOnCancelListener(new CancelDismissListener(callback));

        }

    }
}
