/*
 * Extends RecyclerView with a pull-down refresh header and a pull-up load-more footer around a
 * caller's adapter. init reads every setting from a RecyclerViewExtStrategy, puts the refresh
 * header first in headerViews and then installs the strategy's adapter, so init must run before
 * setAdapter or addViewAboveList. setAdapter wraps the adapter in WrapAdapter, which lays out the
 * headers, then the adapter's items, then one footer, while adapterObserver relays the adapter's
 * change events shifted past the headers. onTouchEvent feeds finger movement to the header or
 * footer and, when the gesture ends, asks them whether to call the LoadingListener's onRefresh or
 * onLoadMore.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hedex.mobile.module.customview.recyclerview.base.RecyclerViewFooterBase;
import com.huawei.hedex.mobile.module.customview.recyclerview.base.RecyclerViewHeaderBase;
import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;

import java.util.ArrayList;

/**
 * RecyclerViewExt for Hedex
 */
public class RecyclerViewExt extends RecyclerView
{
    /**
     * 加载数据方式。
     */
    public static final int LOAD_DATA_TYPE_NORMAL = 0;
    
    /**
     * 刷新
     */
    public static final int LOAD_DATA_TYPE_REFRESH = 1;
    
    /**
     * 加载更多
     */
    public static final int LOAD_DATA_TYPE_MORE = 2;
    
    /**
     * Caller's adapter as last passed to setAdapter; adapterObserver is registered on it.
     */
    private Adapter originalAdapter;
    
    /**
     * WrapAdapter actually handed to the RecyclerView; it is rebuilt on each setAdapter call.
     */
    private Adapter wrapAdapter;
    
    private RecyclerViewExtStrategy strategy;
    
    /**
     * 底部加载更多View实例。
     */
    private RecyclerViewFooterBase footerContainer;
    
    /**
     * 顶部刷新View实例。
     */
    private RecyclerViewHeaderBase headerContainer;
    
    /**
     * 刷新和加载更多监听。
     */
    private RecyclerViewExtStrategy.LoadingListener loadingListener;
    
    /**
     * 是否开启底部加载更多。
     */
    private boolean footerEnable;
    
    /**
     * 是否开启顶部刷新。
     */
    private boolean headerEnable;
    
    /**
     * 列表上方的HeaderView集合，第一个为刷新Header。
     */
    private ArrayList<View> headerViews = new ArrayList<View>();
    
    /**
     * 是否开启加载更多回弹。
     */
    private boolean loadingMoreBounce;
    
    /**
     * 是否开启RecyclerView回弹。
     */
    private boolean recyclerViewBounce;
    
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked, and onTouchEvent
     * then seeds it from the current event.
     */
    private float lastTouchY = -1;
    
    /**
     * 拉动比率。
     */
    float dragRate = 3;
    
    private int refreshCount = 0;
    
    private Context context;
    
    public RecyclerViewExt(Context context)
    {
        super(context);
        this.context = context;
    }
    
    public RecyclerViewExt(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    
    public RecyclerViewExt(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    /**
     * Calls onLoadMore only when the footer's releaseAction returns true and a listener is set;
     * footerContainer must be non-null, so init must have run.
     */
    private void triggerLoadMore()
    {
        if (footerContainer.releaseAction() && loadingListener != null)
        {
            loadingListener.onLoadMore();
        }
    }
    
    /**
     * 滚动列表Footer。
     *
     * @param delta 手指移动的距离
     * @return 是否消费了本次移动
     */
    private boolean moveFooter(float delta)
    {
        if (!hasFooterView() || !footerEnable)
        {
            return false;
        }
        // The footer is moved only while its state is below 2; without loadingMoreBounce it is not
        // stretched, but a footer already showing can still pull the list to its end.
        if (footerContainer.getState() < 2)
        {
            if (loadingMoreBounce)
            {
                // Finger travel is damped by dragRate: a 30 px move with dragRate 3 moves the
                // footer 10 px.
                footerContainer.onMove(delta / dragRate);
            }
            if (footerContainer.getVisiableHeight() > 0 && !footerContainer.isLoadingEnd())
            {
                // Keeps the footer, the last wrapper position, in view and consumes the move so
                // the list itself does not scroll.
                smoothScrollToPosition(wrapAdapter.getItemCount() - 1);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Calls onRefresh only when the header's releaseAction returns true and a listener is set, and
     * then zeroes refreshCount.
     */
    private void triggerRefresh()
    {
        if (headerContainer.releaseAction() && loadingListener != null)
        {
            loadingListener.onRefresh();
            refreshCount = 0;
        }
    }
    
    /**
     * 滚动列表Header。
     *
     * @param delta 手指移动的距离
     * @return 是否消费了本次移动
     */
    private boolean moveHeader(float delta)
    {
        if (!hasHeaderView() || !headerEnable)
        {
            return false;
        }
        if (headerContainer.getState() < 2)
        {
            // Same damping as the footer: with dragRate 3 a 30 px pull grows the header by 10 px.
            headerContainer.onMove(delta / dragRate);
            // The move is consumed while the header shows any height and its state after the move
            // is still below 2; otherwise the list scrolls normally.
            if (headerContainer.getVisiableHeight() > 0 && headerContainer.getState() < 2)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only when the refresh header, index 0 after init, currently has a parent; with no
     * headers, as before init, it is false.
     */
    private boolean hasHeaderView()
    {
        if (headerViews != null && !headerViews.isEmpty())
        {
            return headerViews.get(0).getParent() != null;
        }
        return false;
    }
    
    /**
     * True only after init supplied a footer and while that footer view has a parent.
     */
    private boolean hasFooterView()
    {
        return footerContainer != null && footerContainer.getParent() != null;
    }
    
    /**
     * Wrapper positions run: headers from 0 to headerCount-1, the wrapped adapter's items next,
     * and one footer last. With 2 headers and 5 items there are 8 positions; position 3 is item 1
     * and position 7 the footer. The header list is the same object as the outer headerViews, so
     * views added later by addViewAboveList change these counts.
     */
    private class WrapAdapter extends Adapter<ViewHolder>
    {
        private Adapter adapter;
        
        private ArrayList<View> headerViews;
        
        private RecyclerViewFooterBase footerView;
        
        public WrapAdapter(ArrayList<View> headers, RecyclerViewFooterBase footer, Adapter adapter)
        {
            this.adapter = adapter;
            this.headerViews = headers;
            this.footerView = footer;
        }
        
        /**
         * Exactly one footer position exists, even when the footer is disabled and GONE.
         */
        public int getFootersCount()
        {
            return 1;
        }
        
        public int getHeadersCount()
        {
            return headerViews.size();
        }
        
        @Override
        public int getItemCount()
        {
            // Without a wrapped adapter only the headers and the footer are counted.
            if (adapter != null)
            {
                return getHeadersCount() + getFootersCount() + adapter.getItemCount();
            }
            else
            {
                return getHeadersCount() + getFootersCount();
            }
        }
        
        @Override
        public long getItemId(int position)
        {
            // Headers, the footer and positions with no wrapped adapter get id -1.
            if (adapter != null && position >= getHeadersCount())
            {
                int adjPosition = position - getHeadersCount();
                RecyclerView.Adapter adapter = this.adapter;
                if (adjPosition < adapter.getItemCount())
                {
                    return adapter.getItemId(adjPosition);
                }
            }
            return -1;
        }
        
        @Override
        public int getItemViewType(int position)
        {
            // Reserved types are -5 for the refresh header, below -5 for extra headers and -3 for
            // the footer; a wrapped adapter returning one of these types would have its items
            // created from header or footer views.
            if (isRefreshHeader(position))
            {
                return -5;
            }
            // Position 0 is caught above, so here position is at least 1: header 2 gets type -7,
            // and onCreateViewHolder maps -7 back to index -5 - (-7) = 2.
            if (isHeader(position))
            {
                // Each extra header has its own type, from which onCreateViewHolder takes its index.
                return -5 - position;
            }
            if (isFooter(position))
            {
                return -3;
            }
            // Items map back by subtracting the header count; any other position falls through to
            // type 0.
            int adjPosition = position - getHeadersCount();
            int adapterCount;
            if (adapter != null)
            {
                adapterCount = adapter.getItemCount();
                if (adjPosition < adapterCount)
                {
                    return adapter.getItemViewType(adjPosition);
                }
            }
            return 0;
        }
        
        public boolean isFooter(int position)
        {
            // Only the last position, getItemCount() - 1, is the footer.
            return position < getItemCount() && position >= getItemCount() - 1;
        }
        
        /**
         * 判断该位置是否为Header。
         *
         * @param position 列表位置
         * @return 是否为Header
         */
        public boolean isHeader(int position)
        {
            return position >= 0 && position < headerViews.size();
        }
        
        /**
         * 判断该位置是否为刷新Header。
         *
         * @param position 列表位置
         * @return 是否为刷新Header
         */
        public boolean isRefreshHeader(int position)
        {
            // Index 0 is the refresh header, since init adds it before addViewAboveList is allowed
            // to add more.
            return position == 0;
        }
        
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager)
            {
                final GridLayoutManager gridManager = (GridLayoutManager)manager;
                // On a grid, headers and the footer take the full span count so they stretch
                // across every column; items take one span.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        return isHeader(position) || isFooter(position) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }
        
        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // Headers are prebuilt views with nothing to bind; the footer lies past the wrapped
            // count, so it is skipped too.
            if (isHeader(position))
            {
                return;
            }
            int adjPosition = position - getHeadersCount();
            int adapterCount;
            if (adapter != null)
            {
                adapterCount = adapter.getItemCount();
                if (adjPosition < adapterCount)
                {
                    adapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }
        
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType == -5)
            {
                return new SimpleViewHolder(headerViews.get(0));
            }
            else if (viewType < -5)
            {
                // Recovers the header index from its type, e.g. -6 gives index 1.
                return new SimpleViewHolder(headerViews.get(-5 - viewType));
            }
            else if (viewType == -3)
            {
                return new SimpleViewHolder(footerView);
            }
            else
            {
                // Any other type goes to the wrapped adapter, which must be non-null here since
                // only its positions produce such types.
                return adapter.onCreateViewHolder(parent, viewType);
            }
        }
        
        @Override
        public void onViewAttachedToWindow(ViewHolder holder)
        {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // StaggeredGridLayoutManager has no span lookup, so headers and the footer are made
            // full span as their views attach.
            if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && (isHeader(holder.getLayoutPosition()) || isFooter(holder.getLayoutPosition())))
            {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)lp;
                p.setFullSpan(true);
            }
        }
        
        /**
         * Observers registered on the wrapper are kept by the wrapper, which relays the wrapped
         * adapter's events shifted past the headers. With no wrapped
         * adapter none are kept.
         */
        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer)
        {
            if (adapter != null)
            {
                super.registerAdapterDataObserver(observer);
            }
        }
        
        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer)
        {
            if (adapter != null)
            {
                super.unregisterAdapterDataObserver(observer);
            }
        }
    }
    
    private class SimpleViewHolder extends ViewHolder
    {
        public SimpleViewHolder(View itemView)
        {
            super(itemView);
        }
    }
    
    /**
     * ViewExt Observer
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            wrapAdapter.notifyDataSetChanged();
        }
        
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            // Wrapped positions shift by the header count: with one header, a change at item 0 is
            // reported at wrapper position 1.
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }
        
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
        {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }
        
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }
        
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            // Relayed as a single-item move between the two positions, each shifted past the
            // headers.
            wrapAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
        }
        
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }
    };
    
    /**
     * 添加额外的View到RecyclerView(headerView指定后才能调用)。
     *
     * @param view 需要添加额外的View
     */
    public void addViewAboveList(View view)
    {
        // Requires init first, which places the refresh header at index 0; extra views go after
        // it, and because WrapAdapter shares this list they join its header positions.
        if (headerViews.size() <= 0)
        {
            throw new RuntimeException("RecyclerViewExt: Please add headerView first ;just run init() ");
        }
        else
        {
            headerViews.add(view);
        }
    }
    
    /**
     * 初始化RecyClerView。
     *
     * @param strategy RecyclerView的配置策略
     */
    public void init(RecyclerViewExtStrategy strategy)
    {
        // Copies every setting out of the strategy; headerContainer and footerContainer must be
        // non-null, as they are used directly below.
        this.strategy = strategy;
        headerContainer = strategy.getHeaderContainer();
        footerContainer = strategy.getFooterContainer();
        footerEnable = strategy.isFooterEnable();
        headerEnable = strategy.isHeaderEnable();
        loadingMoreBounce = strategy.isLoadingMoreBounce();
        recyclerViewBounce = strategy.isRecyclerViewBounce();
        dragRate = strategy.getDragRate();
        originalAdapter = strategy.getmAdapter();
        loadingListener = strategy.getCallBack();
        
        headerContainer.setViewBounce(recyclerViewBounce);
        footerContainer.setViewBounce(recyclerViewBounce);
        // A disabled footer keeps its wrapper position but is GONE.
        footerContainer.setVisibility(footerEnable ? VISIBLE : GONE);
        // The refresh header becomes index 0, the position WrapAdapter treats as type -5.
        headerViews.add(headerContainer);
        if (originalAdapter != null)
        {
            // Wrapping needs the footer and header list set above, so it comes last.
            setAdapter(originalAdapter);
        }
    }
    
    /**
     * 判断底部加载更多是否被开启。
     *
     * @return true代表开启，false代表没有开启
     */
    public boolean isFooterEnable()
    {
        return footerEnable;
    }
    
    /**
     * 判断顶部刷新是否被开启。
     *
     * @return true代表开启，false代表没有开启
     */
    public boolean isHeaderEnable()
    {
        return headerEnable;
    }
    
    /**
     * 加载完成，刷新Footer。
     *
     * @param show
     */
    public void loadMoreComplete(boolean show)
    {
        // Passes show straight to the footer's loadingComplate.
        footerContainer.loadingComplate(show);
    }
    
    @Override
    public void onScrollStateChanged(int state)
    {
        // When scrolling stops with the footer attached, the footer is shown and a load-more is
        // attempted unless its isLoadingMoreBounce returns true.
        if (state == RecyclerView.SCROLL_STATE_IDLE && hasFooterView())
        {
            if (footerContainer.isLoadingMoreBounce())
            {
                return;
            }
            footerContainer.onShowView();
            triggerLoadMore();
        }
    }
    
    /**
     * 触摸滑动监听。
     *
     * @param ev 触摸事件
     * @return 是否处理了该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean loadVisible = true;
        // -1 means the previous gesture ended; seeding from this event keeps the first delta from
        // being measured against -1.
        if (lastTouchY == -1)
        {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta is a downward finger move; e.g. rawY 400 after 370 gives 30.
                float delta = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // The header gets the first chance; if either consumes the move, returning false
                // skips super so the list does not scroll.
                if (moveHeader(delta) || moveFooter(delta))
                {
                    loadVisible = false;
                    return loadVisible;
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture and
                // lets an enabled, attached header and footer decide on release whether to fire
                // their callbacks.
                lastTouchY = -1;
                if (hasHeaderView() && headerEnable)
                {
                    triggerRefresh();
                }
                if (hasFooterView() && footerEnable)
                {
                    triggerLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
    
    /**
     * 刷新完成。
     */
    public void refreshComplete()
    {
        // Ends the header's refresh and clears the footer's loading-end flag and state, so later
        // pulls can trigger load-more again.
        headerContainer.refreshComplate();
        footerContainer.setLoadingEnd(false);
        footerContainer.resetState();
    }
    
    /**
     * 滚动到最后。
     */
    public void scrollToListEnd()
    {
        getBottom();
        smoothScrollBy(0, -footerContainer.mMeasuredHeight);
    }
    
    /**
     * Drop in replacement
     *
     * @param adapter 一个RecyclerView.Adapter。
     */
    @Override
    public void setAdapter(Adapter adapter)
    {
        // Stops relaying events from the previously wrapped adapter before a new wrapper is built
        // around the same shared header list and footer.
        if (wrapAdapter != null)
        {
            ((WrapAdapter)wrapAdapter).adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        originalAdapter = adapter;
        wrapAdapter = new WrapAdapter(headerViews, footerContainer, adapter);
        super.setAdapter(wrapAdapter);
        // adapter must be non-null, since the observer is registered on it directly.
        originalAdapter.registerAdapterDataObserver(adapterObserver);
    }
    
    /**
     * 设置底部加载更多是否开启。
     *
     * @param footerEnable
     */
    public void setFooterEnable(boolean footerEnable)
    {
        this.footerEnable = footerEnable;
        // Only visibility changes; the footer keeps its wrapper position.
        footerContainer.setVisibility(this.footerEnable? VISIBLE : GONE);
    }
    
    /**
     * 设置顶部刷新是否开启。
     *
     * @param headerEnable
     */
    public void setHeaderEnable(boolean headerEnable)
    {
        // Only gates moveHeader and the release check in onTouchEvent; the header view stays in
        // the list.
        this.headerEnable = headerEnable;
    }
}
