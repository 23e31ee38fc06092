/*
 * Callback taking a view and a position for item checked changes.
 */
package com.huawei.hedex.mobile.common.view;

import android.view.View;

public interface OnItemCheckedChangeListener {
public void OnItemCheckedChange(View v,int position);
}
