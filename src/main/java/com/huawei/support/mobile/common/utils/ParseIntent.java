/*
 * Turns an incoming link Uri into a JSON string keyed by a numeric type, and opens an app's store
 * page. parserUrl reads every query parameter, reduces isScan to "1" or "", and parses type. It
 * then passes all fields to parseString, which keeps only the fields that belong to that type.
 * getGooglePlayPackgeName finds the store package that launchAppDetail uses to target its intent.
 */
package com.huawei.support.mobile.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析第三方应用Intent工具类
 */
public class ParseIntent {

    private final static String TAG = "ParseIntent";

    /**
     * 获取google play包名
     */
    public static String getGooglePlayPackgeName(Context context) {
        // Walks every installed package. The result stays "" when com.android.vending is absent,
        // and launchAppDetail then falls back to the web address.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        String marketPackageName = "";
        for (PackageInfo packageInfo : packages) {

            if (packageInfo != null && "com.android.vending".equalsIgnoreCase(packageInfo.packageName)) {
                marketPackageName = packageInfo.packageName;
            }
        }
        return marketPackageName;
    }

    /**
     * 打开应用市场
     *
     * @param applicationid 应用ID
     * @param marketpgname  应用市场包名
     */
    public static void launchAppDetail(String applicationid, String marketpgname, Context context) {
        try {
            // An empty or null application id returns without starting anything.
            if (TextUtils.isEmpty(applicationid))
                return;
            Uri uri;
            Intent intent;
            // With a store package set, only that app can receive the intent.
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context.
            if (!TextUtils.isEmpty(marketpgname)) {
                uri = Uri.parse("market://details?id=" + applicationid);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketpgname);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // The web fallback has no package and no FLAG_ACTIVITY_NEW_TASK, so on this path
                // the caller must pass an Activity context.
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                uri = Uri.parse("http://play.google.com/store/apps/details?id=" + applicationid);
                intent.setData(uri);
            }
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.i(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * 组装Json字符串
     */
    private static String parseString(int type, String documentid, String ishedex,
                                      String lang, String isdirectory,
                                      String isScan, String aggregationPage,
                                      String productid, String productname,
                                      String videoid, String directoryid,
                                      String boardId, String isBomCode,
                                      String barcode, String isFromEmail) {
        // Starts as "", so a type that no case matches returns "" rather than null.
        String uri = "";
        Log.i("dsfdsfsfsf", "111111");
        JSONObject json;
        // Each case writes its own set of keys. For example, type 5 gives type, productid,
        // productname, lang, isScan and aggregationPage. JSONObject.put with a null value removes
        // the key, so a query parameter missing from the link is simply absent from the JSON.
        switch (type) {
            case 4:  // 文档
                json = new JSONObject();
                try {
                    json.put("type", 4);
                    json.put("documentid", documentid);
                    json.put("ishedex", ishedex);
                    json.put("lang", lang);
                    json.put("isdirectory", isdirectory);
                    json.put("isScan", isScan);
                    json.put("aggregationPage", aggregationPage);
                    json.put("barcode", barcode);
                    // The JSON key is spelled isfromEmail, the same as the query parameter
                    // parserUrl reads it from.
                    json.put("isfromEmail", isFromEmail);
                    uri = json.toString(0);
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException4");
                }
                break;
            case 5:  // 产品
                json = new JSONObject();
                try {
                    json.put("type", 5);
                    json.put("productid", productid);
                    json.put("productname", productname);
                    json.put("lang", lang);
                    json.put("isScan", isScan);
                    json.put("aggregationPage", aggregationPage);
                    uri = json.toString(0);
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException4");
                }
                break;
            case 6:  // 视频
                json = new JSONObject();
                try {
                    json.put("type", 6);
                    json.put("videoid", videoid);
                    json.put("lang", lang);
                    json.put("isScan", isScan);
                    json.put("aggregationPage", aggregationPage);
                    uri = json.toString(0);
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException4");
                }
                break;
            case 7:  // 目录下的文档
                json = new JSONObject();
                try {
                    json.put("type", 7);
                    json.put("documentid", documentid);
                    json.put("ishedex", ishedex);
                    json.put("isdirectory", isdirectory);
                    json.put("lang", lang);
                    json.put("isScan", isScan);
                    json.put("aggregationPage", aggregationPage);
                    json.put("directoryid", directoryid);
                    // Type 7 always carries an empty documentname, whatever the link contained.
                    json.put("documentname", "");
                    uri = json.toString(0);
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException4");
                }
                break;
            case 8:    // 单板
                json = new JSONObject();
                try {
                    json.put("type", 8);
                    json.put("boardId", boardId);
                    json.put("ishedex", ishedex);
                    json.put("isdirectory", isdirectory);
                    json.put("lang", lang);
                    json.put("isScan", isScan);
                    json.put("aggregationPage", aggregationPage);
                    json.put("isBomCode", isBomCode);
                    json.put("barcode", barcode);
                    uri = json.toString(0);
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException4");
                }
                break;
            // Type 15 carries only documentid, lang, isScan and aggregationPage, unlike type 4,
            // which adds ishedex, isdirectory, barcode and isfromEmail.
            case 15:  // 文档
                json = new JSONObject();
                try {
                    json.put("type", 15);
                    json.put("documentid", documentid);
                    json.put("lang", lang);
                    json.put("isScan", isScan);
                    json.put("aggregationPage", aggregationPage);
                    uri = json.toString(0);
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException4");
                }
                break;
            // Any other value, including the -1 that parserUrl uses for a missing or non-numeric
            // type, produces "".
            default:
                break;
        }
        return uri;
    }

    /**
     * 解析Uri
     */
    public static String parserUrl(Uri uri) {
        String result = null;
        // A null Uri gives null here, whereas a bad type later gives "".
        if (uri == null) {
            return result;
        }
        String documentid = uri.getQueryParameter("documentid");
        String ishedex = uri.getQueryParameter("ishedex");
        String isdirectory = uri.getQueryParameter("isdirectory");
        String stype = uri.getQueryParameter("type");
        String productid = uri.getQueryParameter("productid");   //产品ID
        String productname = "";
        String uristr = uri.toString();
        // The test covers the whole Uri string, so a "+" anywhere sends productname down this
        // path. Example: productname=A+B read directly decodes to "A B". Replaced first, it reads
        // "A555B", which is then restored to "A+B". This path does no URL encoding.
        if (uristr.contains("+")) {
            // 暂时替换"+"，避免解析参数时被转成空格
            uristr = uristr.replace("+", "555");
            Uri u = Uri.parse(uristr);
            productname = u.getQueryParameter("productname");  //产品名称
            if (productname != null) {
                productname = productname.replace("555", "+");
            }
        } else {
            productname = uri.getQueryParameter("productname");
            // Without a "+", the decoded name is URL-encoded again, but only when productid is
            // non-empty. Example: "A B" becomes "A+B", and non-ASCII characters become %XX
            // sequences.
            if (!TextUtils.isEmpty(productid) && productname != null) {
                try {
                    productname = URLEncoder.encode(productname, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "UnsupportedEncodingException");
                }
            }
        }
        String videoid = uri.getQueryParameter("videoid");
        String lang = uri.getQueryParameter("lang");
        String isScan = uri.getQueryParameter("isScan");
        String directoryid = uri.getQueryParameter("directoryid");
        String boardId = uri.getQueryParameter("boardId");
        String isBomCode = uri.getQueryParameter("isBomCode");
        String barcode = uri.getQueryParameter("barcode");
        String isFromEmail = uri.getQueryParameter("isfromEmail");
        String aggregationPage = uri.getQueryParameter("aggregationPage");
        // Any value other than "1", including null, becomes "", so the JSON holds either "1" or
        // "".
        if (!"1".equals(isScan)) {
            isScan = "";
        }
        int type = -1;
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a link without type
            // ends up with -1 and the result "".
            type = Integer.parseInt(stype);
        } catch (NumberFormatException e) {
            // 类型无效时保持-1
        }

        result = parseString(type, documentid, ishedex, lang, isdirectory, isScan,
                aggregationPage, productid, productname, videoid, directoryid, boardId, isBomCode, barcode, isFromEmail);
        // result is at least "" at this point, because parseString never returns null.
        Log.i(TAG, result);
        return result;
    }
}
