package com.huawei.hedex.mobile.common.view;

import android.view.View;

/**
 * Implemented by callers that react to navigation item clicks.
 */
public interface OnNavItemClickListener{
	/**
	 * execute when nav item click
	 */
	public void onNavItemClick(View v);
}
