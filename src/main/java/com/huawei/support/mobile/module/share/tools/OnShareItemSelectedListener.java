/*
 * Declares the callback that receives the share target a user picks from the share grid.
 */
package com.huawei.support.mobile.module.share.tools;

/**
 * 分享选中接口
 */
public interface OnShareItemSelectedListener {
	
	public void onShareItemSelected(ShareItem item);
}
