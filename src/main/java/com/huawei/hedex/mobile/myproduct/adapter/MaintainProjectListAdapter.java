/*
 * Shows maintenance projects in a RecyclerView, one row per MaintainProjectEntity, with its name,
 * note, cycle and next maintenance date. Name and note are URL-decoded before display, and
 * CommonCode.getMaintainCycle turns the parsed cycle and unit into text. A click handler is
 * attached on each bind only while an AdapterListener is set.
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

public class MaintainProjectListAdapter extends RecyclerView.Adapter<MaintainProjectListAdapter.ViewHolder> {

    private ArrayList<MaintainProjectEntity> entities = new ArrayList<MaintainProjectEntity>();

    private Context context;

    private AdapterListener listener;

    public MaintainProjectListAdapter(Context context, ArrayList<MaintainProjectEntity> entities) {

        this.context = context;
        // The list comes from the caller by reference, so the caller must notify the adapter after
        // changing it.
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
        // Cycle and unit are kept as strings; Integer.parseInt throws on null or non-numeric
        // values, and the exception stops binding.
        String cycle = CommonCode.getMaintainCycle(Integer.parseInt(entity.getItemCycle()),
                Integer.parseInt(entity.getItemUnit()));
        holder.cycleView.setText(cycle);

        // The expected maintenance time is shown as the next date.
        holder.nextDateView.setText(entity.getExpectMaintainTime());

        bindItemClick(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.maintain_project_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * Holds the row's TextViews, looked up once when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        TextView remarkView;

        TextView cycleView;

        TextView nextDateView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.maintain_project_name);
            remarkView = (TextView) itemView.findViewById(R.id.tv_maintain_project_remark);
            cycleView = (TextView) itemView.findViewById(R.id.tv_maintain_project_cycle);
            nextDateView = (TextView) itemView.findViewById(R.id.tv_next_maintain_date);
        }

    }

    private void bindItemClick(final ViewHolder holder) {
        // The position read at bind time is captured, and later moves in the list do not change
        // it.
        final int position = holder.getLayoutPosition();

        // If no listener is set when the row is bound, the row gets no new click handler.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The reported index is the captured position minus one; for example, a row at
                    // layout position 0 reports -1.
                    listener.onItemClick(v, position - 1);
                }
            });
        }

    }

    /**
     * Only rows bound after this call pick up the listener.
     */
    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

}
