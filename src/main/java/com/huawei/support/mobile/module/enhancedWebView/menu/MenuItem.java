/*
 * Immutable popup menu entry: the icon resource, label and int type code are set once in the
 * constructor and only read afterwards.
 */
package com.huawei.support.mobile.module.enhancedWebView.menu;

/**
 * 浏览器popup菜单项：图标、名称、类型（1分享 2收藏 3刷新 4浏览器打开 5复制链接）
 * 
 */
public class MenuItem {

	private int iconRes;
	private String name;
	private int type;

	public MenuItem(int iconRes, String name, int type) {
		this.iconRes = iconRes;
		this.name = name;
		this.type = type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
