/*
 * Adapts a list of MenuItem objects to rows showing an icon and a name in the popup list. The
 * activity passed in serves as the inflater source and as the MenuActionListener. Each bound row's
 * click is forwarded to that listener along with the row's item.
 */
package com.huawei.support.mobile.module.enhancedWebView.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.enhancedWebView.MenuActionListener;

import java.util.ArrayList;

/**
 * 自定义popup菜单Adapter
 * 
 */

public class MenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The adapter reads the list passed in directly, so later changes to that list show up after a
	 * refresh.
	 */
	private ArrayList<MenuItem> items;
	private MenuActionListener listener;
	private Context context;

	public MenuAdapter(Activity activity, ArrayList<MenuItem> menuItems) {
		this.inflater = ((LayoutInflater) activity
				.getSystemService("layout_inflater"));
		this.context = activity;
		this.items = menuItems;
		// The activity must implement MenuActionListener, or this cast throws ClassCastException.
		listener = (MenuActionListener) activity;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// The id is the row position, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a ViewHolder tag is inflated again rather than cast.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.browser_menu_item,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MenuItem menuItem = this.items.get(position);
		viewHolder.iconView.setImageResource(menuItem.getIconRes());
		viewHolder.nameView.setText(menuItem.getName());
		// The click is attached to the row's inner layout, not to the ListView item. It is
		// replaced on each bind, so it always reports the item currently shown.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MenuAdapter.this.listener != null) {
					MenuAdapter.this.listener.onMenuItemClick(menuItem);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the three child views of a row so that rebinding skips the findViewById calls.
	 */
	private static class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
		private LinearLayout itemLayout;

		ViewHolder(View view) {
			itemLayout = ((LinearLayout) view
					.findViewById(R.id.browserMenu_item));
			iconView = ((ImageView) view.findViewById(R.id.icon_item));
			nameView = ((TextView) view.findViewById(R.id.name_item));
		}
	}
}
