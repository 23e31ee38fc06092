/*
 * Shows a list of ComponentRecordEntity items in a RecyclerView. Each row is created from
 * component_record_item_layout and filled by ComponentRecordListViewHolder.setData, which gets the
 * record and its position in the list.
 */
package com.huawei.hedex.mobile.myproduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ComponentRecordEntity;
import com.huawei.hedex.mobile.myproduct.viewHolder.ComponentRecordListViewHolder;

import java.util.ArrayList;

public class ComponentRecordListAdapter extends RecyclerView.Adapter<ComponentRecordListViewHolder> {

    private Context context;

    private ArrayList<ComponentRecordEntity> records;

    public ComponentRecordListAdapter(Context context, ArrayList<ComponentRecordEntity> records) {
        this.context = context;
        // The caller's list is kept by reference, so the caller must notify the adapter after
        // changing it.
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(ComponentRecordListViewHolder holder, int position) {
        // The holder receives the row index as well as the record.
        holder.setData(records.get(position), position);
    }

    @Override
    public ComponentRecordListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is given so the layout params resolve, and false leaves attaching the row to
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.component_record_item_layout, parent, false);
        ComponentRecordListViewHolder holder = new ComponentRecordListViewHolder(view, context);
        return holder;
    }

}
