/*
 * Gson type token for ProductEnty, used when a tab click falls back to parsing stored product
 * JSON.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.module.barscanner.entity.ProductEnty;

class ProductEntyTypeToken extends TypeToken<ProductEnty>
{
	final ProductTabSelectListener listener;

	ProductEntyTypeToken(ProductTabSelectListener listener)
	{
		this.listener = listener;
	}
}
