package com.huawei.support.mobile.common.component.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list of image urls/paths. Subclasses build the pages; this base counts them,
 * removes destroyed pages and reports when another page becomes the visible one.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /** Told the index of the page that has just become the visible one. */
    public interface OnItemChangeListener {
        void onItemChange(int index);
    }

    protected Context context;

    /** Kept by reference: removing from the caller's list and notifying changes the pages. */
    protected List<String> urls;

    protected int currentPosition = -1;

    protected OnItemChangeListener onItemChangeListener;

    public BasePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.onItemChangeListener = listener;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this on every layout; only a change of page is reported.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemChange(position);
        }
    }
}
