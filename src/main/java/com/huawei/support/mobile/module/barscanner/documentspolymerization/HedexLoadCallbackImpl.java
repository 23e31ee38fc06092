/*
 * Receives the outcome of a background document-list load that ProductTabSelectListener started
 * for the tab at position. On success it copies that product's fields into the adapter before
 * calling refreshItems, so the related-product row matches the new rows. No data or a failure
 * leaves the rows empty and shows a status through the listener's header views.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.view.View;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.barscanner.entity.FirstProHedexList;

import java.util.List;

class HedexLoadCallbackImpl implements HedexListCallback
{
	final ProductTabSelectListener listener;
	final int position;

	HedexLoadCallbackImpl(ProductTabSelectListener listener, int position)
	{
		this.listener = listener;
		this.position = position;
	}

	/**
	 * Hides the loading status first, then rebuilds the rows.
	 */
	private void applyLoadedProduct(List<FirstProHedexList> result)
	{
		listener.holder.loadLayout.setVisibility(View.GONE);
		listener.adapter.isMobile = listener.adapter.productList.get(position).getIsmobile();
		listener.adapter.productHomeUrl = listener.adapter.productList.get(position).getProducthomeurl();
		listener.adapter.offeringId = listener.adapter.productList.get(position).getOfferingid();
		listener.adapter.productName = listener.adapter.productList.get(position).getProname();
		listener.adapter.refreshItems(result);
	}

	@Override
	public void onNoData()
	{
		listener.showStatus(listener.adapter.context.getResources().getString(R.string.no_record), R.drawable.no_record);
	}

	@Override
	public void onSuccess(List<FirstProHedexList> data)
	{
		applyLoadedProduct(data);
	}

	@Override
	public void onFailure()
	{
		listener.showStatus(listener.adapter.context.getResources().getString(R.string.network_error), R.drawable.scanner_product_no_net);
	}
}
