package com.huawei.hedex.mobile.module.customview.SwipeListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One list row: the adapter's content view, with the SwipeView laid out just past its right edge.
 * Scrolling the row left by up to the SwipeView's width reveals the actions; SwipeListView drives
 * the drag and the row settles open or closed.
 */
public class SwipeListLayout extends FrameLayout
{
    private static final int ANIMATION_DURATION = 250;
    
    private View contentView;
    
    private SwipeView swipeView;
    
    private Scroller scroller;
    
    private boolean open = false;
    
    public SwipeListLayout(View contentView, SwipeView swipeView)
    {
        super(swipeView.getContext());
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.scroller = new Scroller(getContext());
        this.swipeView = swipeView;
        swipeView.setLayout(this);
        addView(swipeView);
        setContentView(contentView);
    }
    
    public View getContentView()
    {
        return contentView;
    }
    
    /**
     * Replaces the content view, e.g. when the adapter did not reuse the recycled one.
     */
    public void setContentView(View view)
    {
        if (view == contentView)
        {
            return;
        }
        if (contentView != null)
        {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public SwipeView getSwipeView()
    {
        return swipeView;
    }
    
    public boolean isOpen()
    {
        return open;
    }
    
    /**
     * Follows a drag: the row is shifted by offset pixels to the left of its resting place (open or
     * closed), held within 0 and the SwipeView's width.
     */
    void dragTo(int offset)
    {
        int base = open ? swipeView.getWidth() : 0;
        scrollTo(Math.max(0, Math.min(swipeView.getWidth(), base + offset)), 0);
    }
    
    /**
     * Ends a drag: open when more than half of the actions show, else closed.
     */
    void settle()
    {
        if (getScrollX() > swipeView.getWidth() / 2)
        {
            smoothOpen();
        }
        else
        {
            smoothClose();
        }
    }
    
    public void smoothOpen()
    {
        open = true;
        scroller.startScroll(getScrollX(), 0, swipeView.getWidth() - getScrollX(), 0, ANIMATION_DURATION);
        postInvalidate();
    }
    
    public void smoothClose()
    {
        open = false;
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, ANIMATION_DURATION);
        postInvalidate();
    }
    
    /**
     * Closes at once, without animation (used when the row is recycled).
     */
    public void closeNow()
    {
        open = false;
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }
    
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The row is as tall as the content, and so are the actions.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        swipeView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec), height);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int width = getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        swipeView.layout(width, 0, width + swipeView.getMeasuredWidth(), height);
    }
}
