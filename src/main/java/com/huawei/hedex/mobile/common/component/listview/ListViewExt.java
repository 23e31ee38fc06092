/*
 * Extends ListView with a pull-down header and a footer that grows on upward drags or loads on
 * tap, both animated back by one shared Scroller. Touch events flow through onTouchDown,
 * onTouchMove and onActionUp, which resize the header while the first row is visible or the footer
 * near the last rows. On release or scroll idle, checkHeaderRecovery and recoverFooter pick a
 * target height and start the Scroller, and computeScroll copies its position into whichever view
 * scrollMode names. Refresh starts go to RefreshListener, guarded by headerRefreshing and
 * footerRefreshing, and callers end them through stop, stopRefresh, stopLoad and the other stop
 * methods. Threshold heights come from one-shot layout listeners, so they stay 0 until the first
 * layout pass.
 */
package com.huawei.hedex.mobile.common.component.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.DeprecatedUtil;

public class ListViewExt extends ListView implements AbsListView.OnScrollListener {
    private static final String logTag = ListViewExt.class.getSimpleName();

    /**
     * Kept so that initHeader, which runs inside the constructor, can hand the same attributes to
     * HeaderView.
     */
    private AttributeSet attrs;

    private HeaderView headerView = null;

    private RelativeLayout headerContent = null;

    /**
     * Height the header must exceed on release to start a refresh; bannerLayoutListener sets it to
     * the header content height plus bannerHeight.
     */
    private int headerRefreshHeight = 0;

    private FooterView footerView = null;

    /**
     * When false, drags neither show the footer nor resize it through pullFooter.
     */
    private boolean showFooter = true;

    private RelativeLayout footerContent = null;

    /**
     * Footer content height measured on the first layout; recoverFooter animates back to it when
     * the footer state is not 0.
     */
    private int footerRefreshHeight = 0;

    /**
     * Selects the view computeScroll resizes: 0 for the header, 1 for the footer. Header and
     * footer share the one Scroller, so starting either animation aborts the other.
     */
    private int scrollMode = 0;

    /**
     * Sum of the heights of the header's banner and type views; a header that is not refreshing
     * settles at this height, and upward drags keep shrinking the header until it reaches it.
     */
    private int bannerHeight = 0;

    /**
     * True while the latest move resized the header; release and scroll idle only run header
     * recovery when it is set.
     */
    private boolean headerPulling = false;

    private Scroller scroller = null;

    /**
     * -1 means there is no reference point yet, so the next move only records its Y.
     */
    private float lastTouchY = -1;

    /**
     * Cached from onScroll, whose count includes the header and footer rows.
     */
    private int totalItemCount = 0;

    private boolean canPullHeader = true;

    private boolean canPullFooter = true;

    private RefreshListener refreshListener;

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public HeaderView getmHeaderView() {
        return headerView;
    }

    public ListViewExt(Context context) {
        this(context, null, 0);
    }

    public ListViewExt(Context context, AttributeSet attrs) {
        // Passes the platform list style so an inflated list keeps the default ListView look.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ListViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        // Runs after super so the header, footer and scroll listener exist before setAdapter can
        // be called.
        initView(context);
    }

    /**
     * Tracks vertical drags for header and footer resizing, then always hands the event to
     * ListView so normal scrolling and clicks still work.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            break;
        case MotionEvent.ACTION_UP:
            onActionUp();
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clears the drag reference. A header pulled past headerRefreshHeight is put in state 2 before
     * recovery, so checkHeaderRecovery sees a height above the threshold and fires refreshHeader.
     */
    private void onActionUp() {
        lastTouchY = -1;
        if (getFirstVisiblePosition() == 0 && headerPulling) {
            if (headerView.getHeaderHeight() > headerRefreshHeight) {
                headerView.setHeaderState(2);
            }
            checkHeaderRecovery();
        }
        footerView.show();
    }

    /**
     * Chooses the target height: 0 in state 0, headerRefreshHeight when starting above it,
     * otherwise bannerHeight. Example: state 2, headerRefreshHeight 120, from 200 gives distance
     * -80, animating to 120 over 150 ms.
     */
    private void smoothScrollHeader(int from) {
        scrollMode = 0;
        if (headerView.getCurrentState() == 0) {
            scrollDistance = -from;
        } else if (from > headerRefreshHeight) {
            scrollDistance = headerRefreshHeight - from;
        } else {
            scrollDistance = bannerHeight - from;
        }
        scroller.abortAnimation();
        scroller.startScroll(0, from, 0, scrollDistance, 150);
        // Forces a redraw so computeScroll starts applying Scroller positions.
        postInvalidate();
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The list listens to its own scrolling to cache totalItemCount and to react when
        // scrolling goes idle.
        super.setOnScrollListener(this);
        initHeader(context);
        initFooter(context);
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        setCacheColorHint(Color.WHITE);
    }

    private void onTouchDown(MotionEvent e) {
        lastTouchY = e.getY();
    }

    /**
     * True for an upward drag (negative delta) while one of the last two rows is visible and the
     * footer is collapsed, enabled and hidden. Example: with totalItemCount 12, the last visible
     * position must be at least 10.
     */
    private boolean shouldShowFooter(float yDelta) {
        return yDelta < 0 && getLastVisiblePosition() >= totalItemCount - 2 && footerView.getFooterHeight() == 0
                && showFooter && !footerView.isShown();
    }

    /**
     * Adds the drag to the header height; unless the header is in state 2, state becomes 1 above
     * headerRefreshHeight and 0 otherwise. setSelection(0) keeps the list pinned to the top while
     * the header grows.
     */
    private void pullHeader(float y) {
        headerView.setHeaderHeight((int) (headerView.getHeaderHeight() + y));
        if (headerView.getCurrentState() != 2) {
            if (headerView.getHeaderHeight() > headerRefreshHeight) {
                headerView.setHeaderState(1);
            } else {
                headerView.setHeaderState(0);
            }
        }
        setSelection(0);
    }

    private void initHeader(Context context) {
        headerView = new HeaderView(context, attrs);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        // Height 0 keeps the header hidden until the user drags it open.
        headerView.setHeaderHeight(0);
        addHeaderView(headerView);
        getBannerHeight(headerView);
    }

    private void onTouchMove(MotionEvent e) {
        if (lastTouchY < 0) {
            lastTouchY = e.getY();
        } else {
            // The drag is scaled by 0.7 so the header trails the finger: a 20 px finger move
            // changes the height by 14 px.
            float yDelta = (e.getY() - lastTouchY) * 0.7f;
            if (shouldShowFooter(yDelta)) {
                footerView.show();
            }
            // Updated before the branches so each move applies only its own increment.
            lastTouchY = e.getY();
            // The header keeps following the finger while at the top and dragging down, or while
            // it is still taller than bannerHeight, so an upward drag shrinks it back first.
            if (isHeaderPullable() && getFirstVisiblePosition() == 0
                    && (yDelta > 0 || headerView.getHeaderHeight() > bannerHeight)) {
                headerPulling = true;
                pullHeader(yDelta);
            } else {
                headerPulling = false;
                if (isFooterPullable() && getLastVisiblePosition() >= totalItemCount - 2
                        && (yDelta < 0 || (footerView.getFooterHeight() > 0 && footerView.isShown()))) {
                    // Negated so that an upward drag, which has a negative delta, makes the footer
                    // taller.
                    pullFooter(-yDelta);
                }
            }
        }
    }

    /**
     * Header pulls are refused while the footer is in any state other than 0 or 3.
     */
    private boolean isHeaderPullable() {
        return canPullHeader
                && (footerView.getCurrentState() == 0 || footerView.getCurrentState() == 3);
    }

    private void pullFooter(float y) {
        // Nothing changes in footer state 3 or when the footer is disabled.
        if (footerView.getCurrentState() != 3 && showFooter) {
            footerView.setFooterHeight((int) (footerView.getFooterHeight() + y));
            if (footerView.getCurrentState() != 2
                    && footerView.getFooterHeight() > footerRefreshHeight) {
                footerView.setFooterState(0);
            }
        }
    }

    private void initFooter(Context context) {
        // Created here but only attached to the list in setAdapter.
        footerView = new FooterView(context);
        footerContent = (RelativeLayout) footerView.findViewById(R.id.footer_content);
        footerContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap outside state 3 puts the footer in state 2; footerRefreshing is set only
                // when a listener actually receives the request.
                if (footerView.getCurrentState() != 3) {
                    footerView.setFooterState(2);
                    if (refreshListener != null) {
                        refreshListener.refreshFooter();
                        footerRefreshing = true;
                    }
                }
            }
        });
        // Measures the footer once and then removes the listener, so later layouts leave
        // footerRefreshHeight unchanged.
        footerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                footerRefreshHeight = footerContent.getHeight();
                DeprecatedUtil.removeGlobalOnLayoutListener(footerView, this);
            }
        });
    }

    /**
     * Counts only the wrapped adapter's rows so header and footer views don't count; false with no
     * adapter, no data rows, footer pulling disabled, or the header outside state 0.
     */
    private boolean isFooterPullable() {
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int count = 0;

            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                count = headerViewListAdapter.getWrappedAdapter().getCount();
            } else {
                count = adapter.getCount();
            }
            return canPullFooter && headerView.getCurrentState() == 0 && count > 0;
        }
        return false;
    }

    /**
     * While an animation runs, this retries every 10 ms and returns. A height past
     * headerRefreshHeight starts one header refresh, guarded by headerRefreshing.
     */
    private void checkHeaderRecovery() {
        if (!scroller.isFinished()) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkHeaderRecovery();
                }
            }, 10);
            return;
        }
        // Stored in a field because the delayed runnable below reads it after this method returns.
        headerStartHeight = headerView.getHeaderHeight();
        if (headerStartHeight != 0) {
            if (headerStartHeight > headerRefreshHeight) {
                if (!headerRefreshing && refreshListener != null) {
                    headerRefreshing = true;
                    refreshListener.refreshHeader();
                }
            } else if (headerView.getCurrentState() == 2) {
                return;
            }
            int scrollDuration = scroller.getDuration() - scroller.timePassed();
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    smoothScrollHeader(headerStartHeight);
                }
            }, scrollDuration);
        }
    }

    /**
     * State 0 collapses the footer to 0; any other state returns it to footerRefreshHeight.
     * Example: from 150, footerRefreshHeight 100, state 2 gives distance -50. A footer at height 0
     * or in state 3 is not animated.
     */
    private void recoverFooter() {
        int from = footerView.getFooterHeight();
        if (from != 0 && footerView.getCurrentState() != 3) {
            scrollMode = 1;
            int distance;
            if (footerView.getCurrentState() == 0) {
                distance = -from;
            } else if (from > footerRefreshHeight) {
                distance = footerRefreshHeight - from;
            } else {
                distance = footerRefreshHeight - from;
            }
            scroller.abortAnimation();
            scroller.startScroll(0, from, 0, distance, 150);
            invalidate();
        }
    }

    /**
     * While an animation runs, copies the Scroller's current Y into the height of the view chosen
     * by scrollMode.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                headerView.setHeaderHeight(scroller.getCurrY());
            } else if (scrollMode == 1) {
                footerView.setFooterHeight(scroller.getCurrY());
            }
        }
        super.computeScroll();
    }

    /**
     * Runs once after the header's first layout. Example: banner 100 and type 40 give bannerHeight
     * 140; with content 80, headerRefreshHeight is 220. Removing the listener keeps the += from
     * running twice.
     */
    ViewTreeObserver.OnGlobalLayoutListener bannerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (headerView.getmBanner() != null) {
                bannerHeight += headerView.getmBanner().getHeight();
            }
            if (headerView.getmType() != null) {
                bannerHeight += headerView.getmType().getHeight();
            }
            headerRefreshHeight = headerContent.getHeight() + bannerHeight;
            DeprecatedUtil.removeGlobalOnLayoutListener(headerView, this);
        }
    };

    /**
     * Returns nothing; it only registers bannerLayoutListener on the given header.
     */
    protected void getBannerHeight(HeaderView headerView) {
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(bannerLayoutListener);
    }

    int headerStartHeight = 0;

    int scrollDistance = 0;

    /**
     * Makes refreshHeader fire once per refresh until finishRefreshing clears it.
     */
    private boolean headerRefreshing = false;

    /**
     * Set when refreshFooter is requested; stop reads it to choose how the footer ends.
     */
    private boolean footerRefreshing = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    /**
     * On idle, the header gets the same recovery as on release. Otherwise, once the very last row
     * is visible, a footer load starts if none is pending and no header pull is active, and the
     * footer is animated back.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (getFirstVisiblePosition() == 0 && headerPulling) {
                if (headerView.getHeaderHeight() > headerRefreshHeight) {
                    headerView.setHeaderState(2);
                }
                checkHeaderRecovery();
            } else if (isFooterPullable() && getLastVisiblePosition() == (totalItemCount - 1)) {
                if (!footerRefreshing && !headerPulling && footerView.getCurrentState() != 3) {
                    headerView.setHeaderState(0);
                    footerView.setFooterState(2);
                    if (refreshListener != null) {
                        footerRefreshing = true;
                        refreshListener.refreshFooter();
                    }
                }
                recoverFooter();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (canPullFooter) {
            if (getFooterViewsCount() == 0) {
                addFooterView(footerView);
            }
        }
        super.setAdapter(adapter);
    }

    public void setCanFooterPull(boolean canPullFooter) {
        this.canPullFooter = canPullFooter;
    }

    public void setCanHeaderPull(boolean canPullHeader) {
        this.canPullHeader = canPullHeader;
    }

    public void setFooterMode(int mode) {
        footerView.setFooterViewOptions(mode);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * A positive code, or no pending footer load, resets both header and footer. Otherwise the
     * footer goes to state 3 for 0 and state 4 for a negative code; for example, stop(0) during a
     * footer load leaves state 3, which then blocks pullFooter and recoverFooter.
     */
    public void stop(int resultCode) {
        if (resultCode > 0 || !footerRefreshing) {
            finishRefreshing();
        } else {
            footerView.setFooterState(resultCode == 0 ? 3 : 4);
            footerRefreshing = false;
        }
    }

    public void stopFooter(int load_count) {
        footerView.setFooterState(3);
        footerView.show();
        finishRefreshing();
    }

    /**
     * State 3 is set first, so recoverFooter inside stopLoad leaves the footer at its current
     * height.
     */
    public void stopFooterflesh() {
        footerRefreshing = false;
        footerView.setFooterState(3);
        stopLoad();
    }

    /**
     * Moving state 2 to 0 makes recoverFooter collapse the footer fully instead of returning it to
     * footerRefreshHeight.
     */
    public void stopLoad() {
        if (footerView.getCurrentState() == 2) {
            footerView.setFooterState(0);
        }
        recoverFooter();
    }

    private void finishRefreshing() {
        // Both guards are cleared so the next pull or load can notify the listener again.
        headerRefreshing = false;
        footerRefreshing = false;
        stopRefresh();
        stopLoad();
    }

    /**
     * Only a header in state 2 is reset; with state 0, the recovery it starts collapses the header
     * to height 0.
     */
    public void stopRefresh() {
        if (headerView.getCurrentState() == 2) {
            headerView.setHeaderState(0);
            checkHeaderRecovery();
            if (showFooter) {
                footerView.show();
            }
        }
    }

    public void resetFooterState() {
        footerView.setFooterState(0);
    }
}
