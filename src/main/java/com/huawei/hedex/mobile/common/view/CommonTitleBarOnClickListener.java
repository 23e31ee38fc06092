package com.huawei.hedex.mobile.common.view;

import android.view.View;
import android.widget.CompoundButton;

/**
 *  Listener interface for click and checkedChange events of CommonTitleBar's components.
 *
 */
public interface CommonTitleBarOnClickListener {
    /**
     * Clicks on the left layout arrive here as the left button.
     */
    void onClick(View v);

    void onCheckedChange(CompoundButton button);
}
