/*
 * AlertDialog showing the loading layout with a CycleProgressBar and a message line. The message
 * line is shown only when the constructor got a non-empty message. cancel and dismiss first stop
 * the progress bar and free its bitmaps. Before the first show onCreate has not run, so
 * progressBar is still null and that step is skipped.
 */
package com.huawei.hedex.mobile.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * Loading dialog showing a cycle progress bar and an optional message.
 *
 */
public class LoadingDialog extends AlertDialog {
    private String message;
    private CycleProgressBar progressBar;
    private TextView messageView;

    /**
     * Custom Loading Dialog.
     *
     * @param context The context.
     * @param msg The message to be shown.
     *
     */
    public LoadingDialog(final Context context, String msg) {
        super(context);
        this.message = msg;
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        Debug.d("LoadingDialog", "cancel");
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.cancel();
    }

    @Override
    public void dismiss() {
        Debug.d("LoadingDialog", "dissmiss");
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.loading);
        progressBar = (CycleProgressBar) findViewById(R.id.cbar_loading);
        messageView = (TextView) findViewById(R.id.cbar_msg);
        // If there is no message or no message view, the layout's own visibility for that view
        // stays as it is.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

}
