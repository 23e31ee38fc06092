/*
 * Fetches the hedex list for a product and bom code in the background and reports the outcome
 * through a HedexListCallback. doJob cleans and URL-encodes the bom, sends a GET with cookie and
 * user-agent headers, and returns the raw response. onPostExecute hands that response to
 * handleResult, which parses it, caches a successful response in BarProductDataStore under the
 * product id, and then calls the callback.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.entity.FirstProHedexList;
import com.huawei.support.mobile.module.barscanner.entity.ProductEnty;
import com.huawei.support.mobile.network.HttpClientComponent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class HedexListLoader {

    /**
     * 加载某个式样下的apdt和hedex
     */
    public static AsyncTask loadHedexList(final Context context, final String productid, String bom, final HedexListCallback callback) {
        HTTPTask task = new HTTPTask() {
            private String result;

            @Override
            public String doJob(String param) {
                // Matches any character outside the listed ranges (printable ASCII, CR, LF and the
                // other listed blocks), so every such character is removed from the bom.
                String regex = "[^ -~\u00a0-\u00be\u2e80-\ua4cf\uf900-\ufaff\ufe30-\ufe4f\uff00-\uffef\u0080-\u009f\u2000-\u201f\u2022\u2026\u20ac\r\n]";
                // 过滤特殊字符
                param = param.replaceAll(regex, "");

                NewBomActivity.getEnterType();
                String lang = NewBomActivity.getLocale();

                String cookieString = ConfigManager.getLocalCookies();
                HashMap<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("Connection", "Keep-Alive");
                headerMap.put("cookie", cookieString);
                headerMap.put("User-Agent", ConfigManager.getUserAgent());

                HttpClientComponent httpClientComponent = new HttpClientComponent();
                // If encoding fails, the filtered but unencoded bom is still sent.
                try {
                    param = URLEncoder.encode(param, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    Log.e("BomActivity", "UnsupportedEncodingException");
                } catch (IllegalArgumentException e1) {
                    Log.e("BomActivity", "IllegalArgumentException");
                }
                String url = ConfigManager.getBarcodeHedexListUrl();
                // Parameters are appended with a leading ampersand directly onto the configured
                // URL; only the bom is encoded here, while lang and productid are sent as they
                // are.
                String params = "&bom=" + param + "&lang=" + lang + "&productid=" + productid;
                result = httpClientComponent.get(url + params, headerMap, context);
                httpClientComponent.abort();

                return result;
            }

            protected void handleResult(String result) {

                // A null response counts as failure; an unparsable response, or one whose head
                // message is 103, counts as no data.
                if (result != null) {
                    ProductEnty entity = (ProductEnty) JsonParser.json2Object(result, new TypeToken<ProductEnty>() {
                    }.getType());
                    if (entity == null) {
                        callback.onNoData();
                    } else if ("103".equals(entity.getHead().getMsg())) {
                        callback.onNoData();
                    } else {
                        // The response is cached before onSuccess runs, replacing any earlier row
                        // for this product.
                        saveToCache(productid, result);

                        List<FirstProHedexList> hedexLists = entity.getBody().getBarcodeHedexList();
                        callback.onSuccess(hedexLists);
                    }
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
        };
        // Returns the task already started by execute, with the bom as the only parameter passed
        // to doJob.
        return task.execute(new String[]{bom});
    }

    /**
     * Uses the application context rather than the caller's; removeProductData deletes then
     * re-inserts, so the row is keyed by the current NewBomActivity serial and entry type.
     */
    private static void saveToCache(String productId, String result) {
        Context applicationContext = BaseApplication.getAppContext();
        new BarProductDataStore().removeProductData(productId, result, applicationContext);
    }
}
