/*
 * Pages a fixed list of ready-made views. Each view is itself the key object returned by
 * instantiateItem, so isViewFromObject is an identity check and destroyItem just removes the view.
 */
package com.huawei.support.mobile.module.share.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享框ViewPager的适配器：每页就是给定的应用网格视图
 */
public class ShareAppViewPagerAdapter extends PagerAdapter {

	private Context context;

	private List<View> pages;

	public ShareAppViewPagerAdapter(Context context, List<View> pages) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.pages = pages == null ? new ArrayList<View>() : pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A view from the list may still be attached to another parent. It is detached first
		// because addView throws IllegalStateException for a child that already has a parent.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
