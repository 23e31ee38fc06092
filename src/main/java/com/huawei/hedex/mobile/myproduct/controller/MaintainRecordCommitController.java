/*
 * Keeps one lazily created, non-cancellable loading dialog per controller, showing it with a
 * message and hiding it on request through the two public wrappers.
 */
package com.huawei.hedex.mobile.myproduct.controller;

import android.content.Context;

import com.huawei.hedex.mobile.common.view.LoadingDialog;

public class MaintainRecordCommitController {

    private Context context;

    private LoadingDialog loadingDialog;

    public MaintainRecordCommitController(Context context) {
        this.context = context;
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The first call creates the dialog. Later calls reuse it and only swap the message, so
     * repeated calls never stack dialogs.
     */
    private void displayLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            loadingDialog.setMessage(message);
        }
        // The show step is skipped when the dialog is already visible, so a call made while
        // loading just updates the text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void showLoadingDialog(String message) {
        displayLoadingDialog(message);
    }
}
