package com.huawei.hedex.mobile.map.google;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.R;

import java.util.List;

/**
 * Lists GooglePlaceEntity rows with name, address and a check marker for the selected place. It
 * uses the same row layout as the Baidu picker's place list.
 */
public class GooglePlaceAdapter extends BaseAdapter
{
    private Context context;

    private List<GooglePlaceEntity> places;

    public GooglePlaceAdapter(Context context, List<GooglePlaceEntity> places)
    {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount()
    {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.baidu_place_item, null);
        }

        TextView textName = (TextView) convertView.findViewById(R.id.text_name);
        TextView textAddress = (TextView) convertView.findViewById(R.id.text_address);
        ImageView selectedImage = (ImageView) convertView.findViewById(R.id.selector);

        GooglePlaceEntity place = places.get(position);

        textName.setText(place.getName());
        textAddress.setText(place.getAddress());
        // 根据选中状态显示或隐藏选中标记
        selectedImage.setVisibility(place.isChecked() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * 更新地点列表
     * 
     * @param places
     */
    public void setListData(List<GooglePlaceEntity> places)
    {
        // Keeps the caller's list itself, as GooglePlacePicker edits it and then notifies.
        this.places = places;
        notifyDataSetChanged();
    }
}
