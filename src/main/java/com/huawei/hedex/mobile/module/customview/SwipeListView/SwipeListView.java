/*
 * Turns left drags on a row into a scroll of that row's SwipeListLayout and leaves all other
 * movement to ListView scrolling and clicks. setAdapter wraps the caller's adapter so that getView
 * builds or reuses SwipeListLayout rows. ACTION_DOWN records the start point and the touched row,
 * and closes any other open row. Once a move passes the slop test, onInterceptTouchEvent takes the
 * gesture and onTouchEvent drags the row; on up or cancel the row settles and openLayout records
 * it if it stayed open. The fields downX, downY, swiping, touchedLayout and openLayout carry this
 * state from one event to the next.
 */
package com.huawei.hedex.mobile.module.customview.SwipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows reveal actions when swiped left. Each row's actions come from the
 * SwipeViewCreator; a tap on an open row's action reaches the OnSwipeItemClickListener (with the
 * row position in SwipeView.getPosition()) and closes the row. Only one row stays open.
 */
public class SwipeListView extends ListView
{
    /**
     * Read only when a new row is built; recycled rows keep the actions they were made with, so
     * set this before the adapter creates rows.
     */
    private SwipeViewCreator swipeViewCreator;
    
    private SwipeView.OnSwipeItemClickListener onSwipeItemClickListener;
    
    /**
     * Distance in pixels, scaled for the device, that a finger must move sideways before the
     * gesture counts as a swipe.
     */
    private int touchSlop;
    
    /**
     * Point of the last ACTION_DOWN; it is the origin for both the slop test and the drag offset.
     */
    private float downX;
    
    private float downY;
    
    /**
     * Becomes true on the move that passes the slop test and stays true until up or cancel, even
     * if later moves are mostly vertical; every down resets it.
     */
    private boolean swiping = false;
    
    /**
     * Row under the last down, or null when the down hit no row or hit a child that is not a
     * SwipeListLayout; a null value never starts a swipe.
     */
    private SwipeListLayout touchedLayout;
    
    private SwipeListLayout openLayout;
    
    public SwipeListView(Context context)
    {
        this(context, null);
    }
    
    public SwipeListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }
    
    public SwipeListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public void setSwipeViewCreator(SwipeViewCreator swipeViewCreator)
    {
        this.swipeViewCreator = swipeViewCreator;
    }
    
    public void setOnSwipeItemClickListener(SwipeView.OnSwipeItemClickListener onSwipeItemClickListener)
    {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // getAdapter() then returns the wrapper, and getWrappedAdapter() on it gives back the
        // adapter passed in; a null adapter stays null.
        super.setAdapter(adapter == null ? null : new SwipeListAdapter(adapter));
    }
    
    private SwipeListLayout findLayout(float x, float y)
    {
        // The position counts from the start of the adapter, so subtracting the first visible
        // position gives the child index: first visible 10 and touched 12 give child 2.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION)
        {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeListLayout ? (SwipeListLayout) child : null;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // The row is fixed at the down; later moves drag this row even if the finger
                // leaves it.
                touchedLayout = findLayout(downX, downY);
                // Touching any other row closes the open one.
                if (openLayout != null && openLayout != touchedLayout && openLayout.isOpen())
                {
                    openLayout.smoothClose();
                    openLayout = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev))
                {
                    // Returning true takes the gesture from the child, which gets ACTION_CANCEL,
                    // and the following events go to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    private boolean startsSwipe(MotionEvent ev)
    {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With touchSlop 8, dx -20 and dy 5 start a swipe, while dx 20 and dy 30 do not and the
        // list scrolls; a swipe to the right also counts, so an open row can be dragged shut.
        if (!swiping && touchedLayout != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy))
        {
            swiping = true;
        }
        return swiping;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        // The same test runs here because moves can arrive without passing through
        // onInterceptTouchEvent, for example when no row handled the down.
        if (action == MotionEvent.ACTION_MOVE && startsSwipe(ev))
        {
            // A finger moving left gives a positive offset: downX 300 and x 180 give 120, which
            // dragTo adds to the row's resting place and clamps.
            touchedLayout.dragTo((int) (downX - ev.getX()));
            return true;
        }
        if (swiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
        {
            swiping = false;
            // settle sets the open flag at once, so isOpen already gives the final state while the
            // animation is still running.
            touchedLayout.settle();
            openLayout = touchedLayout.isOpen() ? touchedLayout : null;
            // The list must not take the swipe for a tap or a scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            // obtain makes a copy, so the event being dispatched keeps its real action; the copy
            // must not be used after recycle.
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // A gesture that never became a swipe gets the normal ListView handling, so a tap still
        // clicks the item.
        return super.onTouchEvent(ev);
    }
    
    /**
     * Wraps each row of the given adapter in a SwipeListLayout.
     */
    private class SwipeListAdapter implements WrapperListAdapter, SwipeView.OnSwipeItemClickListener
    {
        private final ListAdapter adapter;
        
        SwipeListAdapter(ListAdapter adapter)
        {
            this.adapter = adapter;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SwipeListLayout layout;
            if (convertView instanceof SwipeListLayout)
            {
                layout = (SwipeListLayout) convertView;
                // Closed at once so that a row that was open when it scrolled away does not show
                // its actions for its new position.
                layout.closeNow();
                // The old content is passed as convertView so the wrapped adapter can reuse it;
                // setContentView swaps children only if a different view comes back.
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
            }
            else
            {
                // Each new row gets its own SwipeItem; without a creator it stays empty.
                SwipeItem swipeItem = new SwipeItem(getContext());
                if (swipeViewCreator != null)
                {
                    swipeViewCreator.create(swipeItem);
                }
                SwipeView swipeView = new SwipeView(swipeItem, SwipeListView.this);
                // Clicks come to the wrapper first, so it can forward them and then close the open
                // row.
                swipeView.setOnSwipeItemClickListener(this);
                layout = new SwipeListLayout(adapter.getView(position, null, parent), swipeView);
            }
            // Set on every call, for new and reused rows alike, so the listener always gets the
            // row's current position.
            layout.getSwipeView().setPosition(position);
            return layout;
        }
        
        @Override
        public void onItemClick(SwipeView view, SwipeItem item, int index)
        {
            if (onSwipeItemClickListener != null)
            {
                onSwipeItemClickListener.onItemClick(view, item, index);
            }
            if (openLayout != null)
            {
                openLayout.smoothClose();
                openLayout = null;
            }
        }
        
        @Override
        public ListAdapter getWrappedAdapter()
        {
            return adapter;
        }
        
        @Override
        public boolean areAllItemsEnabled()
        {
            return adapter.areAllItemsEnabled();
        }
        
        @Override
        public boolean isEnabled(int position)
        {
            return adapter.isEnabled(position);
        }
        
        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // this list.
            adapter.registerDataSetObserver(observer);
        }
        
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            adapter.unregisterDataSetObserver(observer);
        }
        
        @Override
        public int getCount()
        {
            return adapter.getCount();
        }
        
        @Override
        public Object getItem(int position)
        {
            return adapter.getItem(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return adapter.getItemId(position);
        }
        
        @Override
        public boolean hasStableIds()
        {
            return adapter.hasStableIds();
        }
        
        /**
         * View types pass through unchanged, so ListView hands back only rows whose content has
         * the same type, which the content reuse in getView relies on.
         */
        @Override
        public int getItemViewType(int position)
        {
            return adapter.getItemViewType(position);
        }
        
        @Override
        public int getViewTypeCount()
        {
            return adapter.getViewTypeCount();
        }
        
        @Override
        public boolean isEmpty()
        {
            return adapter.isEmpty();
        }
    }
}
