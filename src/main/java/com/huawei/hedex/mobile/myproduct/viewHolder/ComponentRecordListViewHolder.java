/*
 * Binds one maintenance-record row with the item name, the maintenance time, a state line, and the
 * note or a grey placeholder when the note is blank. The state reads normal for state 1; any other
 * value shows the exception word in red. The divider is hidden on the first row. Tapping the row
 * opens MaintainRecordActivity in detail mode with the record id.
 */
package com.huawei.hedex.mobile.myproduct.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.activity.MaintainRecordActivity;
import com.huawei.hedex.mobile.myproduct.commom.TextViewUtils;
import com.huawei.hedex.mobile.myproduct.entity.ComponentRecordEntity;

public class ComponentRecordListViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private TextView nameView;

    private TextView timeView;

    private TextView stateView;

    private TextView noteView;

    private View lineView;

    /**
     * lineView may be missing from the layout, which setData checks for before using it.
     */
    public ComponentRecordListViewHolder(View view, Context context) {
        super(view);

        this.context = context;
        nameView = (TextView)view.findViewById(R.id.record_item_name);
        timeView = (TextView)view.findViewById(R.id.record_item_time);
        stateView = (TextView)view.findViewById(R.id.record_item_state);
        noteView = (TextView)view.findViewById(R.id.record_item_note);
        lineView = view.findViewById(R.id.record_item_line);
    }

    public void setData(ComponentRecordEntity entity, int position) {
        if (lineView != null) {
            // No divider on position 0, so the list starts without a leading line.
            lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        nameView.setText(entity.getItemName());
        String stringTime = this.context.getString(R.string.maintain_time);
        stringTime = stringTime + ": " + entity.getMaintainTime();
        timeView.setText(stringTime);

        String stringState = this.context.getString(R.string.maintain_status);
        stringState = stringState + ": ";
        // Only state 1 counts as normal; 0, negative or any other value takes the exception
        // branch.
        if (entity.getMaintainState() == 1) {
            stringState = stringState + this.context.getString(R.string.my_normal);
            stateView.setText(stringState);
        } else {
            stringState = stringState + this.context.getString(R.string.execption);
            // Colours only the exception word red within the combined label.
            SpannableString state = TextViewUtils.setTextColor(stringState,
                this.context.getString(R.string.execption), Color.RED);
            stateView.setText(state);
        }

        String recordId = entity.getRecordId();
        // Whitespace-only notes count as empty. The colour is set in both branches because a
        // recycled holder keeps the previous row's colour.
        if (entity.getRecordNote() == null || (entity.getRecordNote().trim().length() == 0)) {
            noteView.setTextColor(this.context.getResources().getColor(R.color.grey_bbb));
            noteView.setText(this.context.getString(R.string.show_record_info));
        } else {
            noteView.setTextColor(this.context.getResources().getColor(R.color.white_777777));
            noteView.setText(entity.getRecordNote());
        }

        // The listener captures recordId from this bind, so a recycled row opens the record it
        // currently shows.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MaintainRecordActivity.class);
                // The detail-mode constant is sent as a decimal string, not as an int extra.
                intent.putExtra("type", Integer.toString(MaintainRecordActivity.MAINTAIN_RECORD_DETAIL));
                intent.putExtra("id", recordId);
                context.startActivity(intent);
            }
        });
    }
}
