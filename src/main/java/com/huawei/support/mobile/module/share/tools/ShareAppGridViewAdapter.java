/*
 * Supplies the grid cells for one page of share targets. Each cell shows a ShareItem's icon and
 * label, and cells are recycled through a ViewHolder stored as the view's tag. A tap on the icon
 * is forwarded to the OnShareAppItemClick taken from the constructor's dialog argument.
 */
package com.huawei.support.mobile.module.share.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.share.ui.ChoseShareTypeDialog;

import java.util.List;

/**
 * @description 分享到应用的 gridview 适配器
 */
@SuppressLint("InflateParams")
public class ShareAppGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The list is stored by reference, not copied; the dialog passes either its whole list or a
     * subList view of it.
     */
    private List<ShareItem> listInfo = null;
    private OnShareAppItemClick onShareAppItemClick;

    public ShareAppGridViewAdapter(ChoseShareTypeDialog choseShareTypeDialog, Context context, List<ShareItem> listInfo) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listInfo = listInfo; //应用信息列表,作为数据来源
        this.context = context;
        // With a null dialog the listener stays null, so icon taps do nothing.
        if (choseShareTypeDialog != null) {
            this.onShareAppItemClick = choseShareTypeDialog;
        }
    }

    @Override
    public int getCount() {
        return listInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items carry no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell is reused only when it carries a holder tag; otherwise a new cell is
        // inflated and gets one.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.share_app_gridview_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final ShareItem item = listInfo.get(position);

        // The app icon may be any drawable type (bitmap, adaptive or vector).
        holder.imageView.setImageDrawable(item.getIcon());
        holder.title.setText(item.getLabel());

        // The size comes from ShareUtils.dpToPx for 14 dp and is applied as a raw pixel value.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(context, 14));

        // Only the icon is clickable, so tapping the label does not share. The listener is
        // replaced on every bind, so a recycled cell always reports the item it currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onShareAppItemClick != null) {
                    onShareAppItemClick.onShareAppIconItemClick(item);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView title;

        ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.share_app_gridview_item_imageview);
            title = (TextView) convertView.findViewById(R.id.share_app_gridview_item_textview);
        }
    }

}
