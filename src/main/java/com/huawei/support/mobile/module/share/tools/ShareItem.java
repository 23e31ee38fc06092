/*
 * Holds one share target: its package and activity names, plus the label and icon shown for it.
 * ShareUtils fills each item from a resolved activity, and ShareItemAdapter reads the label and
 * icon to draw a grid cell.
 */
package com.huawei.support.mobile.module.share.tools;

import android.graphics.drawable.Drawable;

/**
 * 分享条目
 */
public class ShareItem {
	
	/**
	 * 包名
	 */
	private String packageName;
	
	/**
	 * Activity名称
	 */
	private String activityName;
	
	/**
	 * Activity Icon
	 */
	private Drawable icon;
	
	/**
	 * Text shown under the icon; buildShareItems falls back to the package name when the activity
	 * has no label.
	 */
	private String label;
	
	/**
	 * 构造方法
	 */
	public ShareItem() {}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	public String getActivityName() {
		return activityName;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

}
