package com.huawei.hedex.mobile.barcode.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * 提示框取消按钮：关闭提示框并回调Canceled()
 */
class CancelClickListener implements View.OnClickListener
{
    private final AlertDialog dialog;

    private final DialogUtil.DialogCallback callback;

    CancelClickListener(AlertDialog dialog, DialogUtil.DialogCallback callback)
    {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
        // dismiss() does not fire the OnCancelListener, so the callback is called once.
        dialog.dismiss();
        if (callback != null)
        {
            callback.Canceled();
        }
    }
}
