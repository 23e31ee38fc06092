/*
 * Fetches a product list and turns the reply into ProductEntity objects plus a total count for a
 * RequetCallBack. handleResponse decodes and logs the UTF-8 body, checks head.errorcode, then
 * reads body.productList and body.count. Parse failures and an empty body give a null list with -1
 * and count 0, and "201" gives a null list with that code. A missing productList gives an empty,
 * non-null list with the parsed code, so callers can tell no products from no data.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListProtocol extends ProtocolNormalRequest {

    private static final String TAG = ProductListProtocol.class.getSimpleName();

    private ProductListProtocol.RequetCallBack callback;

    public ProductListProtocol(String path, String method, HashMap<String, Object> headers,
            ProductListProtocol.RequetCallBack callback) {
        super(path, method, headers);

        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);

        try {
            String result = new String(response.getBody(), "UTF-8");
            Debug.e(TAG, "request product list result=" + result);

            if (TextUtils.isEmpty(result)) {
                callback.requestResult(null, -1, 0);

            } else {
                JSONObject jsonObject = new JSONObject(result);
                String errorCode = jsonObject.getJSONObject("head").optString("errorcode", "");
                // "201" stops before the body is read: null list, code 201, count 0.
                if ("201".equals(errorCode)) {
                    callback.requestResult(null, Integer.parseInt(errorCode), 0);

                } else {
                    JSONObject temp = jsonObject.getJSONObject("body");
                    // optJSONArray returns null when productList is absent or not an array, but
                    // getJSONObject above still throws if body itself is missing.
                    JSONArray jsonArray = temp.optJSONArray("productList");
                    int totalCount;
                    ArrayList<ProductEntity> list = new ArrayList<ProductEntity>();

                    // The list passed here is empty rather than null. totalCount is 0 even if
                    // body.count is present, because count is only read in the array branch.
                    if (jsonArray == null) {
                        callback.requestResult(list, Integer.parseInt(errorCode), 0);

                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A single non-object element throws and discards every entity parsed
                            // so far.
                            JSONObject object = jsonArray.getJSONObject(i);
                            ProductEntity entity = new ProductEntity();

                            entity.setEnName(object.optString("enName", ""));
                            entity.setZhName(object.optString("zhName", ""));
                            // Defaults keep each entity complete when a key is missing: 0 for
                            // snCount, false for isMobile and "" for the text fields.
                            entity.setSnCount(object.optInt("snCount", 0));
                            entity.setMobile(object.optBoolean("isMobile", false));
                            entity.setPbiId(object.optString("pbiId", ""));
                            entity.setProductId(object.optString("productId", ""));
                            entity.setWebsiteUrl(object.optString("websiteUrl", ""));

                            list.add(entity);
                        }

                        // totalCount comes from the server's count field, not list.size(), so the
                        // two can differ; for example, a count of 50 may come with 10 items in
                        // productList.
                        totalCount = temp.optInt("count", 0);

                        // errorcode is parsed after the loop, so a non-numeric code drops the
                        // built list and reports (null, -1, 0).
                        callback.requestResult(list, Integer.parseInt(errorCode), totalCount);
                    }
                }
            }
        } catch (JSONException e) {
            Debug.e(TAG, "request productlist JSONException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        } catch (java.lang.NumberFormatException numException) {
            Debug.e(TAG, "request productlist NumberFormatException:" + numException.getMessage());
            callback.requestResult(null, -1, 0);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, "request productlist UnsupportedEncodingException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onFailure(Exception e) {
        callback.onFailure(e);
        Debug.e(TAG, "ProductListProtocol onFailure:" + e.getMessage());
    }

    /**
     * totalCount is 0 on every path except a reply that contains a productList array.
     */
    public interface RequetCallBack {
        void requestResult(ArrayList<ProductEntity> products, int errorCode, int totalCount);

        void onCancel();

        void onFailure(Exception e);
    }
}
