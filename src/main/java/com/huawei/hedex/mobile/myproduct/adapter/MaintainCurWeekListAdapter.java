/*
 * Shows this week's maintenance items in a RecyclerView, one row per MaintainProjectEntity. Name
 * and note are URL-decoded, and the cycle text comes from CommonCode.getMaintainCycle using the
 * numeric cycle and unit. The expected maintenance time is shown as stored. An optional
 * AdapterListener gets row clicks, but only for rows bound after it was set.
 */
package com.huawei.hedex.mobile.myproduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.commom.AdapterListener;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.util.ArrayList;

public class MaintainCurWeekListAdapter extends RecyclerView.Adapter<MaintainCurWeekListAdapter.ViewHolder> {

    private ArrayList<MaintainProjectEntity> entities = new ArrayList<MaintainProjectEntity>();

    private Context context;

    private AdapterListener listener;

    public MaintainCurWeekListAdapter(Context context, ArrayList<MaintainProjectEntity> entities) {

        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int postion) {
        MaintainProjectEntity entity = entities.get(postion);

        holder.nameView.setText(StringUtils.urlDecode(entity.getItemName()));
        holder.remarkView.setText(StringUtils.urlDecode(entity.getItemNote()));
        // Both values are stored as strings and parsed here, so a null or non-numeric cycle or
        // unit throws NumberFormatException during binding.
        String cycle = CommonCode.getMaintainCycle(Integer.parseInt(entity.getItemCycle()),
                Integer.parseInt(entity.getItemUnit()));
        holder.cycleView.setText(cycle);

        holder.dateView.setText(entity.getExpectMaintainTime());

        // The click handler is attached again on every bind, so a recycled row gets the handler
        // for its new data.
        bindItemClick(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.current_week_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * Caches the four TextViews of a row so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        TextView remarkView;

        TextView cycleView;

        TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.maintain_project_name);
            remarkView = (TextView) itemView.findViewById(R.id.tv_maintain_project_remark);
            cycleView = (TextView) itemView.findViewById(R.id.tv_maintain_project_cycle);
            dateView = (TextView) itemView.findViewById(R.id.tv_maintain_project_date);
        }

    }

    private void bindItemClick(final ViewHolder holder) {
        // The position is read once here and captured by the click handler, so it stays fixed
        // until the row is bound again.
        final int position = holder.getLayoutPosition();

        // With no listener at bind time, no click handler is set, and a row bound earlier keeps
        // its old one.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener receives the captured position minus one; for example, layout
                    // position 3 is reported as 2.
                    listener.onItemClick(v, position - 1);
                }
            });
        }

    }

    /**
     * Rows already bound are not updated, so set the listener before the list is first shown.
     */
    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }
}
