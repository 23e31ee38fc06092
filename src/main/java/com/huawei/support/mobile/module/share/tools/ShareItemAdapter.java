/*
 * Binds a list of ShareItem objects to grid cells, each showing an icon and a label. Cells are
 * recycled through a ViewHolder kept in the view tag. A tap on a cell's icon passes that cell's
 * item to the listener, which is the dialog given to the constructor. Rendering needs only the
 * list and the context; clicks need the dialog.
 */
package com.huawei.support.mobile.module.share.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.support.mobile.R;

import java.util.List;

/**
 * 分享GridView的适配器
 */
@SuppressLint("InflateParams")
public class ShareItemAdapter extends BaseAdapter {
	
	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;
	
	/**
	 * Held by reference and read on every bind, so getCount and getView assume it is non-null.
	 */
	private List<ShareItem> items = null;
	
	private OnShareItemSelectedListener listener;
	
	private Context context;
	
	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param items 数据List
	 */
	public ShareItemAdapter(ChoseShareTypeDialog dialog,final Context context, List<ShareItem> items) {
		// The inflater, list and context are fixed here for the adapter's lifetime.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
		// With a null dialog the adapter still renders, but icon taps do nothing because the click
		// handler checks for a listener.
		if (dialog != null) {
			listener = dialog;
		}
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again instead of being cast, so getTag
		// never yields null for the holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.inflater.inflate(R.layout.share_app_gridview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShareItem item = this.items.get(position);
		// The icon as the package manager gives it (adaptive icons are no BitmapDrawable).
		holder.icon.setImageDrawable(item.getIcon());
		holder.label.setText(item.getLabel());
		// The text size is 14dp converted to raw pixels; at density 2.0, dpToPx returns 28, which
		// is applied as 28px.
		holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,ShareUtils.dpToPx(context, 14));
		// Only the icon is clickable, not the label or the rest of the cell; a new listener
		// replaces any set on a recycled view.
		holder.icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onShareItemSelected(item);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView icon;
		public TextView label;
		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.share_app_gridview_item_imageview);
			label = (TextView) view.findViewById(R.id.share_app_gridview_item_textview);
		}
	}

}
