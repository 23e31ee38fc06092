/*
 * Handles product tab clicks on the header row of BarScannerResultAdapter, switching its rows to
 * the clicked product. It first clears the related-product fields and empties the rows, then loads
 * new ones: online through a background load that reports to HedexLoadCallbackImpl, offline from
 * stored product JSON. It writes the adapter's package-private fields directly and updates the
 * status views of the header holder it keeps.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.barscanner.entity.FirstProHedexList;
import com.huawei.support.mobile.module.barscanner.entity.ProductEnty;

import java.util.List;

class ProductTabSelectListener implements RecyclerTabLayout.OnItemClickListener
{
	final BarScannerResultAdapter adapter;
	final BarScannerResultAdapter.ResultViewHolder holder;

	ProductTabSelectListener(BarScannerResultAdapter adapter, BarScannerResultAdapter.ResultViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * Shows a finished status: hides the spinner and shows the given image and text; used for the
	 * no-record and network-error cases.
	 */
	final void showStatus(String text, int drawable)
	{
		holder.loadLayout.setVisibility(View.VISIBLE);
		holder.loadProgress.setVisibility(View.GONE);
		holder.resultImage.setVisibility(View.VISIBLE);
		holder.resultImage.setImageResource(drawable);
		holder.loadText.setText(text);
	}

	@Override
	public void onItemClick(final int position)
	{
		// Clicks on the current tab are ignored; otherwise the tab is recorded before loading, so
		// the callback and later result intents see it.
		if (adapter.currentTabPosition != position){
			adapter.currentTabPosition = position;
			String productId = adapter.productList.get(position).getProductid();

			// Clearing productName hides the related-product row until the new product is applied.
			adapter.offeringId = null;
			adapter.productName = null;
			adapter.productHomeUrl = null;
			adapter.refreshItems(null);


			if (NetAndLangUtil.NETWORK_TYPE_NONE != NetAndLangUtil.getCurrentNetType(adapter.context)){
				holder.loadLayout.setVisibility(View.VISIBLE);
				holder.resultImage.setVisibility(View.GONE);
				holder.loadProgress.setVisibility(View.VISIBLE);
				holder.loadText.setText(adapter.context.getResources().getString(R.string.loading));

				String bomId = adapter.bomBody.getBom();
				// The previous tab's load is cancelled before the new one starts.
				if (adapter.loadTask != null){
					adapter.loadTask.cancel(true);
				}
				adapter.loadTask = HedexListLoader.loadHedexList(adapter.context, productId, bomId, new HedexLoadCallbackImpl(this, position));
			}else{
				BaseApplication.getInstance();
				BarProductDataStore dataStore = new BarProductDataStore();
				String storedEntity = dataStore.queryProductJson(productId, adapter.context);
				// Offline with a stored entry, it applies the entry the same way the load callback
				// does. With no entry it shows the network-error status, and logs instead of
				// throwing if a resource lookup fails.
				if (!TextUtils.isEmpty(storedEntity)){
					ProductEnty productEnty = JsonParser.json2Object(storedEntity, new ProductEntyTypeToken(this).getType());
					List<FirstProHedexList>	firstProHedexLists = productEnty.getBody().getBarcodeHedexList();

					holder.loadLayout.setVisibility(View.GONE);
					adapter.isMobile = adapter.productList.get(position).getIsmobile();
					adapter.productHomeUrl = adapter.productList.get(position).getProducthomeurl();
					adapter.offeringId = adapter.productList.get(position).getOfferingid();
					adapter.productName = adapter.productList.get(position).getProname();
					adapter.refreshItems(firstProHedexLists);
				}else{
					try {
						showStatus(adapter.context.getResources().getString(R.string.network_error), R.drawable.scanner_product_no_net);
					} catch (Resources.NotFoundException e) {
						Log.e("NotFoundException",
								"OnItemClickLisener:NotFoundException");
					}
				}
			}
		}
	}
}
