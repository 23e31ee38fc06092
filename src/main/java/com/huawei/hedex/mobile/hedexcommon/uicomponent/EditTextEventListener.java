/*
 * Callback EditTextPreime fires when back is released before the IME sees it.
 */
package com.huawei.hedex.mobile.hedexcommon.uicomponent;

public interface EditTextEventListener
{
	public void onKeyboardHidden();
}
