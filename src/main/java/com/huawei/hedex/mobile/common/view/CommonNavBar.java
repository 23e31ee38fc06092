/*
 * Supplies BaseNavBar with clickable text items and reports selection changes. Each item is
 * inflated from navigation_bar_item and labelled with getItemText. On a click, an item that is not
 * already selected becomes selected through setSelectedPosition before the registered listener is
 * told.
 */
package com.huawei.hedex.mobile.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;

public class CommonNavBar extends BaseNavBar {
    private static final String TAG = CommonNavBar.class.getSimpleName();
    private OnItemCheckedChangeListener listener;

    public CommonNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onItemCheckedChange(int position) {
        Debug.d(TAG, "[onItemCheckedChange] position : " + position);
        setSelectedPosition(position);

        if (listener != null) {
            // Selection is updated before the listener runs, so getSelectedPosition already
            // returns the new position inside the callback.
            listener.OnItemCheckedChange(this, position);
        }
    }

    /**
     * setTextAlignment exists only from API 17, the level this annotation names.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected View getItemView(final int position) {
        Debug.d(TAG, "[getItemView] position : " + position);
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_bar_item, null, false);

        // refresh calls this only when the list is non-empty, so the divisor is never zero; before
        // layout getWidth() is 0, and weight 1 shares the width equally.
        int weight = getWidth() / getItems().size();
        itemView.setLayoutParams(new LayoutParams(weight, LayoutParams.MATCH_PARENT, 1));
        CheckedTextView textView = (CheckedTextView) itemView.findViewById(R.id.tv_nav_bar_item);
        textView.setText(getItemText(position));
        textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        itemView.setId(position);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Debug.d(TAG, "[onClick] id : " + v.getId() + ", position : " + position);
                // Tapping the item that is already selected does nothing.
                if (v.getId() != getSelectedPosition()) {
                    onItemCheckedChange(v.getId());
                }
            }
        });
        return itemView;
    }

    public void setListener(OnItemCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectedPosition(int position) {
        // Widens the inherited protected setter to public.
        super.setSelectedPosition(position);
    }
}
