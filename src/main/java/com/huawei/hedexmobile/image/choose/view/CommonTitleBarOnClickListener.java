/*
 * Callback CommonTitleBar uses to report button clicks and checkbox changes.
 */
package com.huawei.hedexmobile.image.choose.view;

import android.view.View;
import android.widget.CompoundButton;

public interface CommonTitleBarOnClickListener {
    public void onClick(View v);

    public void onCheckedChange(CompoundButton v);
}
