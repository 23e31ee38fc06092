/*
 * Holds the settings for a refreshable list: a loading listener, two bounce flags, a drag rate,
 * the header and footer views, their enable flags and the adapter. It only stores and returns
 * these values, and no method here acts on another.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview.strategy;

import android.support.v7.widget.RecyclerView;

import com.huawei.hedex.mobile.module.customview.recyclerview.base.RecyclerViewFooterBase;
import com.huawei.hedex.mobile.module.customview.recyclerview.base.RecyclerViewHeaderBase;

public class RecyclerViewExtStrategy {
	private LoadingListener callBack;
	private boolean recyclerViewBounce;
	/**
	 * Stored only here; setting it does not change the flag held by a footer instance.
	 */
	private boolean loadingMoreBounce;
	/**
	 * Defaults to 3; nothing in this class applies it.
	 */
	private float dragRate = 3;
	private RecyclerViewHeaderBase headerContainer;
	private RecyclerViewFooterBase footerContainer;
	private boolean headerEnable;
	private boolean footerEnable;
	
	private RecyclerView.Adapter adapter;
	public boolean isRecyclerViewBounce() {
		return recyclerViewBounce;
	}
	
	public void setRecyclerViewBounce(boolean recyclerViewBounce) {
		this.recyclerViewBounce = recyclerViewBounce;
	}
	
	public boolean isLoadingMoreBounce() {
		return loadingMoreBounce;
	}
	public void setLoadingMoreBounce(boolean loadingMoreBounce) {
		this.loadingMoreBounce = loadingMoreBounce;
	}
	public float getDragRate() {
		return dragRate;
	}
	public void setDragRate(float dragRate) {
		this.dragRate = dragRate;
	}
	public LoadingListener getCallBack() {
		return callBack;
	}
	public void setCallBack(LoadingListener callBack) {
		this.callBack = callBack;
	}
	public RecyclerView.Adapter getmAdapter() {
		return adapter;
	}
	public void setmAdapter(RecyclerView.Adapter mAdapter) {
		this.adapter = mAdapter;
	}
	public RecyclerViewHeaderBase getHeaderContainer() {
		return headerContainer;
	}
	public void setHeaderContainer(RecyclerViewHeaderBase headerContainer) {
		this.headerContainer = headerContainer;
	}
	public RecyclerViewFooterBase getFooterContainer() {
		return footerContainer;
	}
	public void setFooterContainer(RecyclerViewFooterBase footerContainer) {
		this.footerContainer = footerContainer;
	}
	
	public boolean isHeaderEnable() {
		return headerEnable;
	}
	public void setIsHeaderEnable(boolean headerEnable) {
		this.headerEnable = headerEnable;
	}
	public boolean isFooterEnable() {
		return footerEnable;
	}
	public void setFooterEnable(boolean footerEnable) {
		this.footerEnable = footerEnable;
	}
	/**
	 * Two callbacks without arguments that a holder of this object can invoke; nothing in this
	 * class calls them.
	 */
	public interface LoadingListener {
		void onRefresh();
		void onLoadMore();
	}
}
