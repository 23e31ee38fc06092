/*
 * Turns a list of BaiduPlaceEntity into list rows showing name and address. When built with
 * placeMode true, rows use the place layout and a selection marker that follows each entity's
 * checked flag; otherwise the search layout is used without a marker. The list is read live, so
 * callers can change it and then call setListData or notifyDataSetChanged.
 */
package com.huawei.hedex.mobile.map.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.R;

import java.util.List;

public class BaiduPlaceAdapter extends BaseAdapter
{
    private Context context;

    /**
     * Fixed at construction, so recycled row views always come from the same layout and the view
     * lookups below stay valid.
     */
    private boolean placeMode = false;

    private List<BaiduPlaceEntity> places;

    public BaiduPlaceAdapter(Context context, List<BaiduPlaceEntity> places, boolean placeMode)
    {
        this.context = context;
        this.places = places;
        this.placeMode = placeMode;
    }

    @Override
    public int getCount()
    {
        // The list must be non-null; the adapter holds the caller's reference rather than a copy.
        return places.size();
    }

    @Override
    public Object getItem(int position)
    {
        return places.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row id is just the position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated only when no recycled view is offered; otherwise the existing one
        // is rebound.
        if (convertView == null)
        {
            if (placeMode)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.baidu_place_item, null);
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.baidu_search_item, null);
            }

        }

        TextView textName = (TextView) convertView.findViewById(R.id.text_name);
        TextView textAddress = (TextView) convertView.findViewById(R.id.text_address);
        // Stays null in search mode, so the marker block below is skipped there.
        ImageView selectedImage = null;

        if (placeMode)
        {
            selectedImage = (ImageView) convertView.findViewById(R.id.selector);
        }

        BaiduPlaceEntity place = places.get(position);

        textName.setText(place.getName());
        textAddress.setText(place.getAddress());

        if (null != selectedImage)
        {
            // 根据选中状态显示或隐藏选中标记
            if (place.isChecked())
            {
                selectedImage.setVisibility(View.VISIBLE);
            }
            else
            {
                // GONE rather than INVISIBLE, so an unchecked row takes no space for the marker.
                selectedImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * 更新地点列表
     * 
     * @param places
     */
    public void setListData(List<BaiduPlaceEntity> places)
    {
        // The picker passes its own list here, so this often just re-sets the same reference and
        // triggers a redraw.
        this.places = places;
        BaiduPlaceAdapter.this.notifyDataSetChanged();
    }
}
