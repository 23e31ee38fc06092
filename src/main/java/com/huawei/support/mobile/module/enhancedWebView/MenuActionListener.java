/*
 * Declares the callback that MenuAdapter invokes with the MenuItem whose row was tapped.
 */
package com.huawei.support.mobile.module.enhancedWebView;

import com.huawei.support.mobile.module.enhancedWebView.menu.MenuItem;

/**
 * popup window item监听器
 * 
 */
public interface MenuActionListener {

	void onMenuItemClick(MenuItem menuItem);

}
