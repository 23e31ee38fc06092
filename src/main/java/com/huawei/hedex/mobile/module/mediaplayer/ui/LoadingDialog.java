/*
 * Shows a loading dialog whose layout holds a MediaCycleProgressBar and an optional message line.
 * The message is shown only if it is non-empty when onCreate runs. Cancelling or dismissing the
 * dialog also dismisses the bar, which frees its bitmaps.
 */
package com.huawei.hedex.mobile.module.mediaplayer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import innerbrowser.module.mobile.hedex.huawei.com.hedexmobile_mediaplayer.R;

public class LoadingDialog extends AlertDialog {

    /**
     * message
     */
    private String message;

    /**
     * msg
     */
    private TextView msg;

    /**
     * Null until onCreate inflates the layout, so cancel and dismiss check it before use.
     */
    private MediaCycleProgressBar mMediaCycleProgressBar;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mMediaCycleProgressBar != null) {
            mMediaCycleProgressBar.dismiss();
        }

    }

    @Override
    public void dismiss() {
        if (mMediaCycleProgressBar != null) {
            mMediaCycleProgressBar.dismiss();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.media_loading);

        mMediaCycleProgressBar = (MediaCycleProgressBar) findViewById(R.id.media_cbar_loading);
        msg = (TextView) findViewById(R.id.cbar_msg);
        // The message TextView keeps the visibility set in its layout unless a non-empty message
        // was passed to the constructor.
        if (!TextUtils.isEmpty(this.message) && msg != null) {
            msg.setText(message);
            msg.setVisibility(View.VISIBLE);
        }
    }

}
