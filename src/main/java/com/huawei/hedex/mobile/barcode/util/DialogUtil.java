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
     * Shows a dialog with message paramString1 and confirm label paramString2. When paramBoolean
     * is true, the two-button layout is used and paramString3 labels the cancel button; otherwise
     * paramString3 is ignored.
     */
    public static void showDialog(Context paramContext, String paramString1, String paramString2, String paramString3,
        DialogCallback paramDialogCallback, boolean paramBoolean)
    {
        AlertDialog localAlertDialog = new AlertDialog.Builder(paramContext).create();
        // The window content is replaced only after show(), because the dialog installs its own
        // content when it is first shown.
        localAlertDialog.show();
        localAlertDialog.setCanceledOnTouchOutside(true);
        Window localWindow = localAlertDialog.getWindow();
        // Layouts and views are looked up by name in the app's package, so these resource names
        // must exist there.
        int i =
            paramContext.getResources().getIdentifier("barcode_dialog", "layout", paramContext.getPackageName());
        int j =
            paramContext.getResources().getIdentifier("barcode_dialogtip", "layout", paramContext.getPackageName());

        if (paramBoolean)
        {
            localWindow.setContentView(i);
        }
        else
        {
            localWindow.setContentView(j);
        }

        int k = paramContext.getResources().getIdentifier("sure_button", "id", paramContext.getPackageName());
        int m = paramContext.getResources().getIdentifier("mes", "id", paramContext.getPackageName());

        Button localButton1 = (Button)localWindow.findViewById(k);
        TextView localTextView = (TextView)localWindow.findViewById(m);

        // If the message view or the confirm button is missing, the dialog stays shown with no
        // listeners attached.
        if (localTextView != null)
        {
            if (null == localButton1)
            {
                return;
            }

            localTextView.setText(paramString1);
            localButton1.setText(paramString2);

            if (paramBoolean)
            {
                int n =
                    paramContext.getResources().getIdentifier("cancle_button", "id", paramContext.getPackageName());
                Button localButton2 = (Button)localWindow.findViewById(n);

                if (null == localButton2)
                {
                    return;
                }

                localButton2.setText(paramString3);
                localButton2.setOnClickListener(new CancelClickListener(localAlertDialog, paramDialogCallback));
            }

            localButton1.setOnClickListener(new ConfirmClickListener(localAlertDialog, paramDialogCallback));
            // The back key and outside touches (enabled above) cancel the dialog through this
            // listener.
            localAlertDialog.setOnCancelListener(new CancelDismissListener(paramDialogCallback));

        }

    }
}
