/*
 * A LinearLayoutManager that sizes the RecyclerView to the content of all its items rather than to
 * the space offered. In onMeasure, every adapter position is measured through measureItemAt, which
 * fetches the view from the recycler, measures it, writes the margin-inclusive size into the
 * shared measuredSizes buffer and recycles it again. Sizes are summed along the layout
 * orientation, and the cross-axis size is taken from the first item. An EXACTLY spec from the
 * parent still overrides the computed value.
 */
package com.huawei.support.mobile.module.barscanner.localeresolver;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused output buffer: index 0 holds the last measured item width and index 1 its height,
     * both including margins, and each measureItemAt call overwrites both.
     */
    private int[] measuredSizes;

    private String logTag;

    public MyLinearLayoutManager(Context context){
        super(context);
        logTag = "MyLinearLayoutManager";
        measuredSizes=new int[2];
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout){
        super(context, orientation, reverseLayout);
        logTag = "MyLinearLayoutManager";
        measuredSizes=new int[2];
    }

    /**
     * Measure a child view and leave the result in the given array sizes.
     * The result will be in pixels.
     *
     * @param recycler   The recycler to use to fetch views.
     * @param itemPosition The position of the child in the adapter.
     * @param widthSpec   width MeasureSpec.
     * @param heightSpec  height MeasureSpec.
     * @param sizes        Output variable to receive the result size.
     */
    private void measureItemAt(RecyclerView.Recycler recycler,
                           int itemPosition, int widthSpec,
                           int heightSpec, int[] sizes) {
        View itemView = recycler.getViewForPosition(itemPosition);

        if (itemView == null) {
            return;
        }

        // getChildMeasureSpec merges the parent height spec, the vertical padding and the item's
        // own layout height. A fixed pixel height yields an EXACTLY spec, and MATCH_PARENT or
        // WRAP_CONTENT under an UNSPECIFIED parent yields UNSPECIFIED. The width spec is passed
        // through unchanged, so padding is not subtracted horizontally.
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec, verticalPadding, itemParams.height);

        // Actual measuring
        itemView.measure(widthSpec, childHeightSpec);

        // Output values
        sizes[0] = itemView.getMeasuredWidth() + itemParams.leftMargin + itemParams.rightMargin;
        sizes[1] = itemView.getMeasuredHeight() + itemParams.bottomMargin + itemParams.topMargin;
        // The view is used only for measuring and is returned to the recycler's pool so the real
        // layout pass can reuse it.
        recycler.recycleView(itemView);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler,state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Worked example: a vertical list of three items measuring 300x100, 280x120 and 300x80,
        // margins included, gives height 100+120+80 = 300 and width 300 from the first item. The
        // loop runs over every adapter position, so cost grows with item count.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                // An UNSPECIFIED height spec lets each item report its own desired height instead
                // of being limited by the parent.
                measureItemAt(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSizes);
            } catch (IndexOutOfBoundsException e) {
                Log.e(logTag, "IndexOutOfBoundsException");
            }

            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width += measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                height += measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }

        }
        // Only an EXACTLY height spec replaces the summed height; under AT_MOST or UNSPECIFIED the
        // content sum is used as is.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            default:
                break;
        }

        // The width follows the same rule as the height: the spec size is used when it is EXACTLY,
        // otherwise the measured content width.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width, height);

    }

}
