package com.huawei.hedex.mobile.myproduct.commom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private int color;

    public DividerItemDecoration(int color)
    {
        this.color = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDraw(c, parent, state);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        int childSize = parent.getChildCount();
        int width = parent.getWidth();

        // Draws a full-width line below each visible child except the last, so none follows the
        // final row. getItemOffsets reserves no space, so the line sits on the child's bottom
        // edge.
        for (int i = 0; i < childSize - 1; i++)
        {
            View child = parent.getChildAt(i);

            float top = (float)child.getBottom();
            float bottom = top;
            c.drawLine(0, top, width, bottom, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDrawOver(c, parent, state);
    }
}
