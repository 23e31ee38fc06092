/*
 * Fetches BOM or SN details for a scanned code from the server, shows them through NewBomActivity,
 * and keeps a local SQLite copy of each response per code and type. getBomMessage decides from the
 * network type and the netType flag whether to start an HTTPTask in getDataFromHttp or to go
 * straight to timeOut, which renders the last stored response or reports a timeout. The raw
 * response lands in the static bomStr, and onPostExecute hands control to duWithPostExecute, which
 * cuts out the body JSON, renders it, stores it with updateBomData and refreshes product data.
 * Results and failures reach the activity as typed Bundle messages built by makeANewBomHandler.
 * Before a cache lookup or write, codes are normalized the same way: characters outside the listed
 * ranges are stripped, the rest is upper-cased, and CR and LF are removed. The remaining static
 * helpers build locale result items from the cache or a decoded 2D code and add result rows to a
 * layout.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BarDatabaseHelper;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BomDao;
import com.huawei.support.mobile.module.barscanner.documentspolymerization.BarProductDataStore;
import com.huawei.support.mobile.module.barscanner.localeresolver.ResultItem;
import com.huawei.support.mobile.network.HttpClientComponent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * bom缓存工具类
 *
 */
public class NewBomDao {
    /**
     * Single shared instance created eagerly; getInstance returns it, and onPostExecute calls
     * duWithPostExecute through it.
     */
    private static NewBomDao newBomDao = new NewBomDao();
    /**
     * Set before getBomMessage starts a request and cleared in onPostExecute. While it is true, getBomMessage
     * starts no second request.
     */
    public boolean requestingHttp = false;

    /**
     * Last stored response read from the cache by timeOut, which overwrites it on every successful
     * lookup.
     */
    private static String bomStrCon = "";
    /**
     * Latest raw server response, written by doJob; duWithPostExecute and updateFirstProductData
     * read this field rather than a parameter, so a later request replaces what they see.
     */
    private static String bomStr = "";

    public static String getBomStr() {
        return bomStr;
    }

    public static void setBomStr(String bomStr) {
        NewBomDao.bomStr = bomStr;
    }

    public static String getBomStrCon() {
        return bomStrCon;
    }

    public static void setBomStrCon(String bomStrCon) {
        NewBomDao.bomStrCon = bomStrCon;
    }

    public static NewBomDao getInstance() {
        return newBomDao;
    }

    /**
     * 二维码新接口请求网络
     *
     * @param localelanguage 区域语言
     * @param sns            HB2D码字符串
     * @param context        上下文
     * @param isBom          BOM或SN标识
     * @param entity         BOM和SN 名称
     */
    public void getBomMessage(final Context context, final String localelanguage, String sns, final String isBom, final BomActivityEntity entity, boolean netType, final String barScannerFrom) {
        // Any missing argument ends the call with a bomDataNothing message, with no request and no
        // cache read.
        if (context == null || TextUtils.isEmpty(localelanguage) || TextUtils.isEmpty(sns) || TextUtils.isEmpty(isBom) || entity == null) {
            NewBomDao.makeANewBomHandler("bomDataNothing", "", "", null);
            return;
        }

        //网络类型
        int currentNetType = NetAndLangUtil.getCurrentNetType(context);
        // Goes to the server only when the reported network type is not 1 and netType is false;
        // otherwise the cached copy is shown through timeOut. While a request is in flight, a
        // second call does nothing and sends no message.
        if (1 != currentNetType && !netType) {
            if (!requestingHttp) {
                requestingHttp = true;
                getDataFromHttp(localelanguage, sns, context, isBom, entity, barScannerFrom);
            }
        } else {
            timeOut(sns, context, localelanguage, entity, isBom);
        }
    }

    /**
     * 进行网络请求
     *
     * @param localelanguage    区域语言
     * @param sn                二维码字符串
     * @param context           应用上下文
     * @param isBom             BOM或SN标识
     * @param bomActivityEntity BOM和SN 名称
     * @param dataFrom          从哪进入的的二维码结果界面信息
     */
    public void getDataFromHttp(final String localelanguage, String sn, final Context context,
                                final String isBom,  final BomActivityEntity bomActivityEntity, final String dataFrom) {
        // doJob builds the URL and performs the GET, and onPostExecute then interprets its return
        // value, so rendering or fallback always follows the request.
        new HTTPTask() {
            @Override
            public String doJob(String jsons) {
                Log.i("time", "[doJob] start request time : " + System.currentTimeMillis());
                // Drops each character outside the listed Unicode ranges before URL encoding;
                // unlike the cache key, this value is not upper-cased.
                String path = jsons.replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "");
                requestingHttp = true;
                String cookies = ConfigManager.getLocalCookies();

                // Only a locale equal to zh in any case is sent as zh; every other locale is sent
                // as en.
                String lang = "en";
                if (localelanguage.equalsIgnoreCase("zh")) {
                    lang = "zh";
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Connection", "Keep-Alive");
                params.put("cookie", cookies);
                HttpClientComponent client = new HttpClientComponent();
                try {
                    // If encoding throws, the error is only logged and the stripped but unencoded
                    // path is used.
                    path = URLEncoder.encode(path, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("BomActivity", "UnsupportedEncodingException");
                } catch (IllegalArgumentException e) {
                    Log.e("BomActivity", "IllegalArgumentException");
                }

                String barScannerUrl = ConfigManager.getBarScannerUrl();
                // isBom selects the query key: exactly BOM sends bom=, any other value sends sn=.
                if ("BOM".equals(isBom)) {
                    barScannerUrl = barScannerUrl + "&bom=" + path + "&lang=" + lang;
                } else {
                    barScannerUrl = barScannerUrl + "&sn=" + path + "&lang=" + lang;
                }

                // An unrecognised or null dataFrom adds no clickfrom parameter.
                if ("HistoryActivity".equalsIgnoreCase(dataFrom)) {
                    barScannerUrl = barScannerUrl + "&clickfrom=history";
                } else if ("EnterActivity".equalsIgnoreCase(dataFrom)) {
                    barScannerUrl = barScannerUrl + "&clickfrom=enter";
                } else if ("CaptureActivity".equalsIgnoreCase(dataFrom)) {
                    barScannerUrl = barScannerUrl + "&clickfrom=scan";
                }

                // The response is stored in the static bomStr as well as returned, because
                // duWithPostExecute reads the field, not the result.
                bomStr = client.get(barScannerUrl, params, context);
                client.abort();
                return bomStr;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.i("time", "[onPostExecute] get result time : " + System.currentTimeMillis());
                // A null result falls back to the cached copy for the activity's current scan
                // code, not the sn argument.
                if (result != null) {
                    //如果更新数据能获取到title 且code=103
                    int msgIndex = result.indexOf("\"msg\":");
                    // For {"msg":"103"} msgIndex is 1, so the substring starts at 8 and reads
                    // 103"}, skipping the six-character key and its opening quote; the length
                    // check keeps substring in range when the key sits at the very end.
                    String substring1 = (msgIndex >= 0 && result.length() >= msgIndex + 7) ? result.substring(msgIndex + 7) : "";
                    if (substring1.startsWith("103")) {
                        makeANewBomHandler("bomDataNothingUpdate", "", "", null);
                    } else {
                        // The locale language travels as duWithPostExecute's first argument.
                        newBomDao.duWithPostExecute(localelanguage, bomActivityEntity, context);
                    }
                } else {
                    timeOut(NewBomActivity.getScanSn(), context, localelanguage, bomActivityEntity, isBom);
                }

                // Cleared after either branch so the next getBomMessage call can start a request.
                requestingHttp = false;
            }
        }.execute(sn);
    }

    /**
     * 无网络处理handler
     */
    public static void timeOut(String sn, Context context, String localelanguage, BomActivityEntity bomActivityEntity, String currentType) {
        // An empty sn does nothing at all, not even a timeout message.
        if (!"".equals(sn)) {
            //时间超时
            BomDao bomDao = new BomDao();
            SQLiteDatabase db = new BarDatabaseHelper(context).getDB();
            // The key is normalized the same way as when updateBomData wrote the row, so a lookup
            // finds it.
            Cursor cursor = bomDao.queryBySnAndType(sn
                            .replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "")
                            .toUpperCase()
                            .replace("\n", "").replace("\r", ""),
                    db, currentType);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // A null or empty stored response counts as no cache and reports a timeout.
                    bomStrCon = cursor.getString(cursor.getColumnIndex("bomStr"));
                    if (bomStrCon == null || "".equals(bomStrCon)) {
                        timeOutHandler();
                    } else {
                        //   回调无网络时显示之前缓存数据信息
                        Type bomType = new TypeToken<BomEntity>() {
                        }.getType();
                        // The cached value is a full response parsed as BomEntity and rendered
                        // from its body in mode 2, whereas fresh data uses mode 1; if parsing
                        // yields null, nothing is shown and no message is sent.
                        BomEntity newBeen = (BomEntity) JsonParser.json2Object(bomStrCon, bomType);
                        if (newBeen != null) {
                            NewBomActivityUtils.addViewBomResult(newBeen.getBody(), localelanguage, bomActivityEntity, 2);
                        }
                    }
                } else {
                    timeOutHandler();
                }

                cursor.close();
            } else {
                timeOutHandler();
            }

            if (db != null)
                db.close();
        }
    }

    /**
     * 向NewBomActivity的handler发送消息
     */
    public static void makeANewBomHandler(String bomData, String title, String type, BomBodyEntity bomSnBody) {
        // An empty bomData sends nothing. The type argument is stored under the content key, while
        // bomData goes under type.
        if (!TextUtils.isEmpty(bomData)) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("type", bomData);
            bundle.putString("title", title);
            bundle.putString("content", type);
            bundle.putSerializable("entity", bomSnBody);
            message.setData(bundle);
            if (NewBomActivity.getHandler() != null) {
                // handleMessage runs directly on the caller's thread instead of being queued, so
                // the activity handles it before this method returns; with no handler set, the
                // message is dropped.
                NewBomActivity.getHandler().handleMessage(message);
            }
        }
    }

    /**
     * 数据请求完比对更新数据
     *
     * @param result       区域语言
     * @param entity       bom 和 sn 标题
     * @param localcontext 上下文
     */
    private static void duWithPostExecute(String result, BomActivityEntity entity, Context localcontext) {
        String json = "";
        // The response comes from bomStr; if it is empty, or the context or entity is null, the
        // cached copy is shown via timeOut using the activity's enter type.
        if (bomStr != null && !"".equals(bomStr) && localcontext != null && entity != null) {
            if (bomStr.contains("body")) {
                // For {"head":{},"body":{"hasHtml":"1"}} the text after "body": is
                // {"hasHtml":"1"}}, and dropping the last character removes the outer brace,
                // leaving the body object.
                int index = bomStr.indexOf("\"body\":");
                json = bomStr.substring(index + 7);
                json = json.substring(0, json.length() - 1);
            }

            BomBodyEntity newBeen = null;
            Type type = new TypeToken<BomBodyEntity>() {
            }.getType();
            newBeen = (BomBodyEntity) JsonParser.json2Object(json, type);

            // A response without a parsable body reports bomDataNothing.
            if (newBeen == null) {
                makeANewBomHandler("bomDataNothing", "", "", null);
                return;
            }

            String hasHtml = newBeen.getHasHtml();
            String sn = NewBomActivity.getScanSn();
            // hasHtml 1, 2 or 3 is rendered in mode 1. When a scan code is set, the whole raw
            // response is then cached under the normalized code and the product data is refreshed.
            if ("1".equals(hasHtml) || "2".equals(hasHtml) || "3".equals(hasHtml)) {
                NewBomActivityUtils.addViewBomResult(newBeen, result, entity, 1);
                Log.i("time", "[duWithPostExecute] show data time : " + System.currentTimeMillis());
                if (!TextUtils.isEmpty(sn)) {
                    updateBomData(localcontext, sn
                                    .replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "")
                                    .toUpperCase()
                                    .replace("\n", "").replace("\r", ""),
                            bomStr);
                    updateFirstProductData(localcontext, newBeen);
                }
            } else {
                // Other hasHtml values report bomDataNothing, but the response is still cached
                // when a scan code and locally resolved results exist.
                makeANewBomHandler("bomDataNothing", "", "", null);
                ArrayList<ResultItem> resultItems = NewBomActivity.getResolverResults();
                if (!TextUtils.isEmpty(sn) && resultItems != null && resultItems.size() > 0) {
                    updateBomData(localcontext, sn
                                    .replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "")
                                    .toUpperCase()
                                    .replace("\n", "").replace("\r", ""),
                            bomStr);
                }
            }
        } else {
            timeOut(NewBomActivity.getScanSn(), localcontext, result, entity, NewBomActivity.getEnterType());
        }
    }

    //更新首页数据
    private static void updateFirstProductData(Context context, BomBodyEntity newBeen) {
        String productHead = "";
        int indexBody = 0;
        // productHead is everything before the body key, such as {"head":{...}, and it stays empty
        // when the response has no body.
        if (bomStr.contains("body")) {
            indexBody = bomStr.indexOf("\"body\":");
            productHead = bomStr.substring(0, indexBody);
        }
        //再次更新产品数据
        List<FirstProHedexList> firstproductList = newBeen.getFirstProHedexList();
        List<ProductList> productList = newBeen.getProductList();
        // Only the first product's id is used, and nothing is stored when the product list is null
        // or empty.
        if (productList != null && productList.size() != 0) {
            String productId = productList.get(0).getProductid();

            // Yields {"head":{...},"body":{"barcodeHedexList":[...]}}, keeping the original head
            // and replacing the body with only the first-product list.
            String productData = productHead + "\"body\":" + "{" + "\"barcodeHedexList\":" +
                    JsonParser.object2Json(firstproductList) + "}" + "}";
            BarProductDataStore barProductDataStore = new BarProductDataStore();
            barProductDataStore.removeProductData(productId, productData,context);
        }
    }

    // 对网络超时处理，
    private static void timeOutHandler() {
        makeANewBomHandler("bomDataTimeOut", "", "", null);
    }

    /**
     * bom表中的数据更新
     *
     * @param sns     sn值
     * @param result  更新的结果
     */
    public static void updateBomData(Context context, String sns, String result) {
        String type = "SN";
        // The row type follows the activity's enter type, not an argument: exactly BOM gives BOM,
        // anything else gives SN.
        if ("BOM".equals(NewBomActivity.getEnterType())) {
            type = "BOM";
        } else {
            type = "SN";
        }

        SQLiteDatabase database = new BarDatabaseHelper(context).getDB();
        // The row is tagged with the stored user uid, which is null when none has been saved.
        String user_uid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
        BomDao bomDao = new BomDao();
        // Deleting before inserting leaves one row per code and type, so a newer response replaces
        // the older one.
        bomDao.deleteBySnAndType(sns, database, type);
        bomDao.insert(user_uid, result, type, sns, database);

        // 控制bom数据库中存储总数据
        long fetchCount = bomDao.fetchCount(database);
        // Caps the table at 500 rows by walking back from the cursor's last row and deleting
        // fetchCount - 500 rows; for example, 503 rows removes 3. Which rows are removed depends
        // on the order queryAll returns.
        if (fetchCount > 500) {
            Cursor cursor = bomDao.queryAll(database);
            if (cursor != null) {
                int count = 0;
                if (cursor.moveToLast()) {
                    do {
                        count++;
                        String _id = cursor.getString(cursor.getColumnIndex("_id"));
                        Log.i("fetchCount", String.valueOf(fetchCount));
                        bomDao.deleteById(_id, database);
                        Log.i("fetchCount", String.valueOf(fetchCount));

                        // Checked after the delete, and fetchCount is above 500 here, so at least
                        // one row is removed.
                        if (count >= (fetchCount - 500)) {
                            break;
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
            }
        }

        if (database != null)
            database.close();
    }

    /**
     * Turns a decoded 2D code into items in the order code, SN, version, firm, origin, skipping
     * empty fields. A null entity, or one that is not an HW2DCodeEntity, gives an empty list.
     */
    private static ArrayList<ResultItem> solveDefaultData(Context context, HWBaseCodeEntity entity) {
        HW2DCodeEntity hw2DCodeEntity = null;
        ArrayList<ResultItem> list = new ArrayList<>();
        if (entity != null) {
            if (entity instanceof HW2DCodeEntity) {
                hw2DCodeEntity = (HW2DCodeEntity) entity;
                ResultItem localeResolveBeen = getLocaleResolveBeen(context, "code", hw2DCodeEntity.getCode());
                if (null != localeResolveBeen) {
                    list.add(localeResolveBeen);
                }

                localeResolveBeen = getLocaleResolveBeen(context, "resolveSn", hw2DCodeEntity.getSn());
                if (null != localeResolveBeen) {
                    list.add(localeResolveBeen);
                }

                localeResolveBeen = getLocaleResolveBeen(context, "versions", hw2DCodeEntity.getCodeRev());
                if (null != localeResolveBeen) {
                    list.add(localeResolveBeen);
                }

                localeResolveBeen = getLocaleResolveBeen(context, "firm", hw2DCodeEntity.getCompanyIdentifier());
                if (null != localeResolveBeen) {
                    list.add(localeResolveBeen);
                }

                localeResolveBeen = getLocaleResolveBeen(context, "origin", hw2DCodeEntity.getOrigin());
                if (null != localeResolveBeen) {
                    list.add(localeResolveBeen);
                }
            }
        }

        return list;
    }

    // 解析一维码数据:
    public static ArrayList<ResultItem> getLocaleResolverResult(Context context, String temp, String type, String from, HWBaseCodeEntity entity) {

        // Normalized like the other cache keys so that it matches rows written by updateBomData.
        String sn = temp
                .replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "")
                .toUpperCase()
                .replace("\n", "").replace("\r", "");

        // Entries from history or the enter page, and calls without a decoded entity, read the
        // five fields from the cached row. Scans with an entity use the entity. A missing row or
        // database gives an empty list.
        ArrayList<ResultItem> list = new ArrayList<>();
        //取反之后进行判断
        if ("HistoryActivity".equalsIgnoreCase(from) ||
                "EnterActivity".equalsIgnoreCase(from) || (entity == null)) {
            SQLiteDatabase db = new BarDatabaseHelper(context).getDB();
            BomDao bomDao = new BomDao();
            if (db != null) {
                Cursor cursor = bomDao.queryBySnAndType(sn, db, type);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column names equal the note tags, so cached rows and decoded entities
                        // produce items with the same notes and keys.
                        ResultItem localeResolveBeen = getLocaleResolveBeen(context, "code", cursor.getString(cursor.getColumnIndex("code")));
                        if (null != localeResolveBeen) {
                            list.add(localeResolveBeen);
                        }

                        localeResolveBeen = getLocaleResolveBeen(context, "resolveSn", cursor.getString(cursor.getColumnIndex("resolveSn")));
                        if (null != localeResolveBeen) {
                            list.add(localeResolveBeen);
                        }

                        localeResolveBeen = getLocaleResolveBeen(context, "versions", cursor.getString(cursor.getColumnIndex("versions")));
                        if (null != localeResolveBeen) {
                            list.add(localeResolveBeen);
                        }

                        localeResolveBeen = getLocaleResolveBeen(context, "firm", cursor.getString(cursor.getColumnIndex("firm")));
                        if (null != localeResolveBeen) {
                            list.add(localeResolveBeen);
                        }

                        localeResolveBeen = getLocaleResolveBeen(context, "origin", cursor.getString(cursor.getColumnIndex("origin")));
                        if (null != localeResolveBeen) {
                            list.add(localeResolveBeen);
                        }
                    }
                    cursor.close();
                }
                db.close();
            }
        } else {
            list = solveDefaultData(context,entity);
        }

        return list;
    }

    /**
     * Returns null when originStr is empty, and every caller here checks for null before adding.
     * The note keeps the type tag. The key is a localized label, or the literal SN for resolveSn,
     * and stays unset for an unknown type.
     */
    @NonNull
    private static ResultItem getLocaleResolveBeen(Context context, String type, String originStr) {
        ResultItem localeResolveBeen = null;

        if (!TextUtils.isEmpty(originStr)) {
            localeResolveBeen = new ResultItem();
            localeResolveBeen.setNote(type);

            if ("code".equalsIgnoreCase(type)) {
                localeResolveBeen.setKey(context.getResources().getString(R.string.code));
            } else if ("resolveSn".equalsIgnoreCase(type)) {
                localeResolveBeen.setKey("SN");
            } else if ("versions".equalsIgnoreCase(type)) {
                localeResolveBeen.setKey(context.getResources().getString(R.string.versions));
            } else if ("firm".equalsIgnoreCase(type)) {
                localeResolveBeen.setKey(context.getResources().getString(R.string.firm));
            } else if ("origin".equalsIgnoreCase(type)) {
                localeResolveBeen.setKey(context.getResources().getString(R.string.origin));
            }
            localeResolveBeen.setValue(originStr);
        }
        return localeResolveBeen;
    }

    // 解析数据，对历史界面或者是首页进入界面：
    @NonNull
    public static String insertResolveDate(Context context, String temp) {
        // Normalizes the code as elsewhere and keeps only its first 100 characters; a
        // 130-character code keeps characters 0 to 99.
        String sns = temp.replaceAll("[^ -~\u00A0-\u00BE\u2E80-\uA4CF\uF900-\uFAFF\uFE30-\uFE4F\uFF00-\uFFEF\u0080-\u009F\u2000-\u201f\u2022\u2026\u20ac\r\n]", "")
                .toUpperCase()
                .replace("\n", "").replace("\r", "");
        if (sns.length() > 100) {
            sns = sns.substring(0, 100);
        }

        SQLiteDatabase database = new BarDatabaseHelper(context).getDB();
        BomDao bomDao = new BomDao();
        // Writes a placeholder row with an empty response when no row exists for this code and
        // enter type, or when the stored bomStr is null; an existing non-null response, even an
        // empty one, is left in place.
        Cursor cursor = bomDao.queryBySnAndType(sns, database, NewBomActivity.getEnterType());

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String bomStr = cursor.getString(cursor.getColumnIndex("bomStr"));

                    if (bomStr == null && TextUtils.isEmpty(bomStr)) {
                        updateBomData(context, sns, "");
                    }
                }
            } else {
                updateBomData(context, sns, "");
            }
            cursor.close();
        } else {
            updateBomData(context, sns, "");
        }

        // Returns the normalized, truncated code, which is the key the placeholder was written
        // under.
        database.close();
        return sns;
    }

    /**
     * 重复代码抽离(显示条目信息)
     */
    @SuppressLint("InflateParams")
    public static LinearLayout getViewForBlueText(Context context, LinearLayout topLayout, String keyStr) {
        // Inflates a result row with no parent, sets its title to keyStr and appends it to
        // topLayout. The return value is the inner ll_click_blue_top layout, not the row itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View itemView = inflater.inflate(R.layout.activity_bar_scanner_result_itemb, null);
        LinearLayout ll_click_top = (LinearLayout) itemView.findViewById(R.id.ll_click_blue_top);

        TextView scanner_textView_item_title = (TextView) itemView.findViewById(R.id.scanner_textView_item_title);
        scanner_textView_item_title.setText(keyStr);

        topLayout.addView(itemView);
        return ll_click_top;
    }
}
