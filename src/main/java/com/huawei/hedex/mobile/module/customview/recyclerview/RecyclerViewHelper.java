/*
 * Builds the common pull-to-refresh list setup: each method fills a new RecyclerViewExtStrategy
 * with a CommonHeader, a CommonFooter, drag rate 3, list bounce on, the given load-more bounce
 * flag and listener, then calls init. initCommonRecyclerView configures an existing list with
 * header and footer both enabled and adds a LinearLayoutManager. obtainCommonRecyclerView creates
 * a new list with caller-chosen flags.
 */
package com.huawei.hedex.mobile.module.customview.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;
import com.huawei.hedex.mobile.module.customview.recyclerview.view.CommonFooter;
import com.huawei.hedex.mobile.module.customview.recyclerview.view.CommonHeader;

public class RecyclerViewHelper
{
	public static void initCommonRecyclerView(Context context, boolean isLoadMoreBouncable, RecyclerViewExtStrategy.LoadingListener callBack , RecyclerViewExt recyclerView){   	
    	RecyclerViewExtStrategy strategy = new RecyclerViewExtStrategy();
    	LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    	CommonHeader headerView  = new CommonHeader(context);
    	CommonFooter footerView = new CommonFooter(context , isLoadMoreBouncable);
    	strategy.setLoadingMoreBounce(isLoadMoreBouncable);
    	// With dragRate 3 a 30 px finger pull moves the header or footer 10 px.
    	strategy.setDragRate(3f);
    	strategy.setFooterEnable(true);
    	strategy.setIsHeaderEnable(true);
    	strategy.setHeaderContainer(headerView);
    	strategy.setFooterContainer(footerView);
    	strategy.setCallBack(callBack);
    	strategy.setRecyclerViewBounce(true);
    	recyclerView.init(strategy);
    	recyclerView.setLayoutManager(layoutManager);
    }
	
	public static RecyclerViewExt obtainCommonRecyclerView(Context context, boolean isLoadMoreBouncable, boolean footerEnable, boolean headerEnable, RecyclerViewExtStrategy.LoadingListener callBack ){
		RecyclerViewExtStrategy strategy = new RecyclerViewExtStrategy();
		CommonHeader headerView  = new CommonHeader(context);
    	CommonFooter footerView = new CommonFooter(context , isLoadMoreBouncable);
    	strategy.setLoadingMoreBounce(isLoadMoreBouncable);
    	strategy.setDragRate(3f);
    	strategy.setFooterEnable(footerEnable);
    	strategy.setIsHeaderEnable(headerEnable);
    	strategy.setHeaderContainer(headerView);
    	strategy.setFooterContainer(footerView);
    	strategy.setCallBack(callBack);
    	strategy.setRecyclerViewBounce(true);
    	// The returned list has no layout manager; the caller must set one before it can lay out
    	// items.
    	RecyclerViewExt recyclerView = new RecyclerViewExt(context);
    	recyclerView.init(strategy);
    	return recyclerView;
	}
}
