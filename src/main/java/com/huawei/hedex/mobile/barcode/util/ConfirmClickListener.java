/*
 * Click handler for a dialog's confirm button that closes the given dialog first and then reports
 * confirm(), skipping the report when no callback was given.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * 提示框确认按钮：关闭提示框并回调confirm()
 */
class ConfirmClickListener implements View.OnClickListener
{
    private final AlertDialog dialog;

    private final DialogUtil.DialogCallback callback;

    ConfirmClickListener(AlertDialog dialog, DialogUtil.DialogCallback callback)
    {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
        // dismiss() does not fire an OnCancelListener, so Canceled() is not also reported for this
        // click.
        dialog.dismiss();
        if (callback != null)
        {
            callback.confirm();
        }
    }
}
