/*
 * Builds a focusable popup that lists icon-and-label menu rows, with labels in Chinese or English
 * depending on the device locale. The constructor inflates the layout and creates one MenuItem per
 * label, numbering ids from 1. It hands the items to a MenuAdapter and then sets the list height
 * from the measured height of the first row. toggle shows the popup under an anchor view or
 * dismisses it when it is already showing.
 */
package com.huawei.support.mobile.module.enhancedWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.module.enhancedWebView.menu.MenuAdapter;
import com.huawei.support.mobile.module.enhancedWebView.menu.MenuItem;

import java.util.ArrayList;

/**
 * popup window 类
 * 
 */

@SuppressLint("InflateParams")
public class SharePopupWindow extends PopupWindow {

	private ArrayList<MenuItem> menuItems;
	private MenuAdapter adapter;
	private View contentView;
	private ListView listView;
	private String[] itemNames;

	public SharePopupWindow(Activity activity) {

		this.contentView = ((LayoutInflater) activity
				.getSystemService("layout_inflater")).inflate(
				R.layout.popup_window, null);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(this.contentView);
		// The popup width is half the display width plus 30 pixels; for example, a 1080-wide
		// display gives 570.
		setWidth(width / 2 + 30);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup is as tall as its content.
		setHeight(-2);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(-1342177280));
		activity.getWindow().addFlags(2);
		menuItems = new ArrayList<MenuItem>();

		int[] iconIds = { R.drawable.web_share, R.drawable.web_favorite,
				R.drawable.web_fresh, R.drawable.web_browser,
				R.drawable.web_copy };

		if ("zh".equalsIgnoreCase(LocaleUtils.getLocaleString(activity))) {
			itemNames = activity.getResources().getStringArray(R.array.itemname);
		} else {
			itemNames = activity.getResources().getStringArray(R.array.itemname_en);
		}

		// iconIds holds five entries and is indexed by i, so a label array with more than five
		// names throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < itemNames.length; i++) {
			menuItems.add(new MenuItem(iconIds[i], itemNames[i], i + 1));
		}

		listView = ((ListView) this.contentView.findViewById(R.id.menu_list));
		adapter = new MenuAdapter(activity, menuItems);
		listView.setAdapter(adapter);

		// The first row is inflated and measured unconstrained. Its height plus the divider
		// height, times five, becomes the list height, so all rows are assumed to be as tall as
		// row 0.
		View listItem = adapter.getView(0, null, listView);
		listItem.measure(0, 0);
		int totalHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight())* 5;

		listView.getLayoutParams().height = totalHeight;
	}

	public void toggle(View anchor) {
		// toggle alternates between showing and dismissing on the same instance.
		if (!isShowing()) {
			showAsDropDown(anchor, 1920, 0);
		} else {
			dismiss();
		}
	}

}
