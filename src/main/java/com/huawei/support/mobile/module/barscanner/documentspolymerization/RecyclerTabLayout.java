/*
 * Horizontal RecyclerView used as a tab strip. TabAdapter binds one single-line TextView per
 * product name. selectedPosition, shared by the adapter and the view, decides which tab gets the
 * selected colour. The underline is not part of any item: onDraw paints it under whichever view is
 * laid out at selectedPosition, and onScrolled forces a redraw so it follows scrolling. A tap goes
 * through onTabClicked, which selects and scrolls through setCurrentItem and then calls the
 * listener; selecting from code does not call it.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.barscanner.entity.ProductList;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of product tabs on the scan result screen, one tab per product name. The
 * selected tab is coloured and underlined; tapping a tab selects it and tells the listener.
 */
public class RecyclerTabLayout extends RecyclerView {
    /**
     * Widest a tab may grow, in pixels (longer names are cut with an ellipsis); 0 means no limit.
     */
    public int maxTabWidth;

    /**
     * Kept as a field so that scrolling and the view lookup in onDraw use the same horizontal
     * manager.
     */
    private final LinearLayoutManager layoutManager;
    private final TabAdapter tabAdapter = new TabAdapter();
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private int selectedColor;
    private int normalColor;
    /**
     * Adapter position of the selected tab; it starts at 0 and is reset to 0 for each new product
     * list.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    /**
     * Tab selection listener; onItemClick(position) is called when the user taps a tab.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default; clearing this flag lets the underline be painted.
        setWillNotDraw(false);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // With no item animator, a tab's colour change on selection shows at once instead of
        // cross-fading.
        setItemAnimator(null);
        setAdapter(tabAdapter);
        selectedColor = getResources().getColor(R.color.bbs_tab_bottom);
        normalColor = getResources().getColor(R.color.grey_333);
        indicatorPaint.setColor(selectedColor);
        // 2 dp converted to pixels, for example 6 px at density 3.0.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * Shows one tab per product (its name) and selects the first.
     */
    public void setUpWithViewPager(List<ProductList> products) {
        selectedPosition = 0;
        // A null list is treated as empty. The adapter copies the entries, so later changes to the
        // caller's list are not shown.
        tabAdapter.setProducts(products);
        layoutManager.scrollToPosition(0);
    }

    /**
     * Selects the tab at position and scrolls it into view. The listener is not called.
     */
    public void setCurrentItem(int position, boolean smooth) {
        // Out-of-range positions, including any position on an empty strip, are ignored and keep
        // the old selection.
        if (position < 0 || position >= tabAdapter.getItemCount()) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new tab are rebound so their colours update; if old equals
        // position, the same item is just notified twice.
        tabAdapter.notifyItemChanged(old);
        tabAdapter.notifyItemChanged(position);
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            layoutManager.scrollToPosition(position);
        }
        // Redraws the underline, whose placement does not depend on item rebinding.
        invalidate();
    }

    public void setOnItemClickLisener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // findViewByPosition returns null when the selected tab is scrolled off screen, so no
        // underline is drawn then.
        View selected = layoutManager.findViewByPosition(selectedPosition);
        if (selected != null) {
            // Spans the tab's full width, padding included, along the bottom indicatorHeight
            // pixels of the strip.
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(),
                    indicatorPaint);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The underline follows its tab while the strip scrolls.
        invalidate();
    }

    private void onTabClicked(int position) {
        // getAdapterPosition gives NO_POSITION while the adapter is updating, so such taps are
        // dropped.
        if (position == NO_POSITION) {
            return;
        }
        setCurrentItem(position, true);
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        private final List<ProductList> products = new ArrayList<ProductList>();

        void setProducts(List<ProductList> list) {
            products.clear();
            if (list != null) {
                products.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            // Width wraps the name and height fills the strip, so the underline sits at the tab's
            // bottom edge.
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            // holder is final so the click listener can ask it for its current position instead of
            // keeping the position from bind time.
            final TabHolder holder = new TabHolder(tab);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            // Read at bind time, so a value set later applies only to tabs bound after it. A value
            // of 0 never clears a limit set earlier on a recycled view.
            if (maxTabWidth > 0) {
                tab.setMaxWidth(maxTabWidth);
            }
            tab.setText(products.get(position).getProname());
            boolean selected = position == selectedPosition;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedColor : normalColor);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    private static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }
}
