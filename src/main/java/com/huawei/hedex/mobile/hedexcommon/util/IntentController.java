/*
 * Turns incoming deep-link and scan URIs into H5 page URLs under the configured root URL. A URI is
 * accepted only when it starts with the fixed enterprise open prefix or with the fast-arrival URL
 * from ServerManager. parseOpenUrlIntent then returns the URI's urlopen parameter. parseScanIntent
 * reads document query parameters, picks a page by the numeric type and rebuilds a URL-encoded
 * query for it. Page paths come from getMapPath, which reads a name-to-path JSON map from a
 * bundled script file unless a parsed map is passed in.
 */
package com.huawei.hedex.mobile.hedexcommon.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.JsonHelper;
import com.huawei.hedex.mobile.hedexcommon.config.ConfigManager;
import com.huawei.hedex.mobile.hedexcommon.constants.ServerManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class IntentController
{

    private static final String TAG = IntentController.class.getSimpleName();

    /**
     * Codes carried in the type query parameter. The two list codes lead to the product info page,
     * and the other two lead to the document content page.
     */
    public static enum DocumentType
    {
        SUP_DOC(0),/* 产品文档 */
        SUP_KB(1),/* 案例库 */
        SUP_DOC_LIST(2),/* 产品文档倒三角 */
        SUP_KB_LIST(3);/* 案例库倒三角 */

        int value;

        DocumentType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Process-wide. parseScanIntent sets it when type is not a number, and it stays set until
     * setScanError changes it.
     */
    private static boolean scanError = false;

    private static String getFastArrivalUrl(Context context)
    {

        return ServerManager.getInstance().getURL("fastarrival");
    }

    /**
     * Writes key=value, preceded by & unless isFirst. A null or empty value becomes empty, and
     * keys are written as given. For example, the value "a b&c" encodes to "a+b%26c" and is
     * written as "a%20b%26c".
     */
    private static void appendParam(StringBuilder sb, String key, String value, boolean isFirst)
    {
        if (TextUtils.isEmpty(value))
            value = "";
        if (!isFirst)
        {
            sb.append("&");
        }
        try
        {
            value = URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // If encoding fails, the unencoded value is written.
            Debug.e(TAG, e);
        }
        if (!TextUtils.isEmpty(value))
        {
            /* spaces encoded as "+" are written as "%20" */
            value = value.replace("+", "%20");
        }
        sb.append(key).append("=").append(value);
    }

    /**
     * A plain string prefix match on the whole URI; a null URI is rejected.
     */
    private static boolean isEnterpriseUri(Context context, Uri incomingUri)
    {
        if (incomingUri != null)
        {
            String fastArrivalUrl = getFastArrivalUrl(context);
            return incomingUri.toString().startsWith("com.example.support.mobile.enterprise://enterprise/open")
                    || incomingUri.toString().startsWith(fastArrivalUrl);
        }
        return false;
    }

    /**
     * True when type parses to an int other than -1. A missing or non-numeric type gives false,
     * because Integer.parseInt throws NumberFormatException on null too, and so does a literal -1.
     * data must not be null.
     */
    public static boolean checkType(Uri data)
    {
        String type = data.getQueryParameter("type");
        int intCode = -1;
        try
        {
            intCode = Integer.parseInt(type);
        }
        catch (NumberFormatException e)
        {
        }

        return intCode != -1;
    }

    /**
     * Without a map, this re-reads the bundled pathMap.js on every call, and a null read leaves
     * empty map text. The read text must have at least 11 characters for the substring. link true
     * prefixes the root URL. link false returns the bare path for callers whose builder already
     * starts with the root.
     */
    public static String getMapPath(JSONObject jsonObj, String name, Context ctx, boolean link)
    {
        String rootUrl = ConfigManager.AppConfig.getRootUrl();
        if (jsonObj == null)
        {
            String jsonPathMap = FileUtil.readJsDataFromFile(rootUrl, ctx, "enterprise_ver1.0/", "commonJS/pathMap.js");
            /* skip the script prefix in front of the JSON data */
            jsonPathMap = jsonPathMap != null ? jsonPathMap.substring(11) : "";
            jsonObj = JsonHelper.getJSONObject(jsonPathMap);
        }
        String path = JsonHelper.optString(jsonObj, name);
        if (link)
        {
            path = rootUrl + path;
        }
        return path;
    }

    public static boolean getScanError()
    {
        return scanError;
    }

    /**
     * Returns null for a null intent, a missing URI or a URI outside the accepted prefixes.
     * Otherwise it returns the decoded urlopen parameter, which is itself null when absent.
     */
    public static String parseOpenUrlIntent(Context context, Intent intent)
    {
        if (intent != null)
        {
            Uri incomingUri = intent.getData();
            if (isEnterpriseUri(context, incomingUri))
            {
               return incomingUri.getQueryParameter("urlopen");
            }
        }
        return null;
    }

    public static String parseScanIntent(Context context, Intent intent, boolean hasCMMBResource)
    {
        if (intent == null)
        {
            return null;
        }
        Uri data = intent.getData();
        return parseScanIntent(context, data,hasCMMBResource);

    }

    /**
     * Example: type=2, pbiid=P1, prodlang=en, no pname, no clickfrom, no barcode, hasCMMBResource
     * true gives root + productInfo path +
     * "?mid=SUP_DOC&pbiid=P1&pname=&prodlang=en&isFromScan=1&isScan=1&clickfrom=qcode".
     */
    public static String parseScanIntent(Context context, Uri data, boolean hasCMMBResource)
    {
        if (isEnterpriseUri(context, data))
        {
            /* 提取mid参数 */
            String mid = data.getQueryParameter("mid");
            /* 提取documentid参数 */
            String documentid = data.getQueryParameter("documentid");
            /* 提取documentname参数 */
            String documentname = data.getQueryParameter("documentname");
            /* 提取resourcelang参数 */
            String resourcelang = data.getQueryParameter("resourcelang");
            /* 提取pbiid参数 */
            String pbiid = data.getQueryParameter("pbiid");
            /* 提取pname参数 */
            String pname = data.getQueryParameter("pname");
            /* 提取directoryid参数 */
            String directoryid = data.getQueryParameter("directoryid");
            String createtime = data.getQueryParameter("createtime");
            String type = data.getQueryParameter("type");
            String prodlang = data.getQueryParameter("prodlang");
            String clickfrom = data.getQueryParameter("clickfrom");
            String barcode = data.getQueryParameter("barcode");
            // A scan link that names no source is marked as coming from a QR code.
            if (TextUtils.isEmpty(clickfrom))
            {
                clickfrom = "qcode";
            }
            // A missing or non-numeric type sets scanError and returns null. A numeric type
            // outside 0 to 3 also returns null but leaves scanError unchanged.
            int intCode;
            try
            {
                intCode = Integer.parseInt(type);
            }
            catch (NumberFormatException ex)
            {
                scanError = true;
                return null;
            }
            String h5Url;
            // The builder starts at the root URL, which is why the getMapPath calls below pass
            // link false.
            StringBuilder sb = new StringBuilder(ConfigManager.AppConfig.getRootUrl());
            if ((intCode == DocumentType.SUP_DOC_LIST.getValue())
                    || (intCode == DocumentType.SUP_KB_LIST.getValue()))
            {
                String listType;
                /* 产品文档 */
                if (intCode == DocumentType.SUP_DOC_LIST.getValue())
                {
                    listType = "SUP_DOC";
                }
                else
                {
                    /* 案例 */
                    listType = "SUP_KB";
                }
                sb.append(getMapPath(null, "productInfo_html", context, false) + "?");
                // For list pages, mid carries the list type name instead of the URI's own mid
                // parameter.
                appendParam(sb, "mid", listType, true);
                appendParam(sb, "pbiid", pbiid, false);
                appendParam(sb, "pname", pname, false);
                appendParam(sb, "prodlang", prodlang, false);
            }
            else if ((intCode == DocumentType.SUP_DOC.getValue()) || (intCode == DocumentType.SUP_KB.getValue()))
            {
                sb.append(getMapPath(null, "docContent_html", context, false) + "?");
                appendParam(sb, "mid", mid, true);
                appendParam(sb, "documentid", documentid, false);
                appendParam(sb, "documentname", documentname, false);
                appendParam(sb, "resourcelang", resourcelang, false);
                appendParam(sb, "pbiid", pbiid, false);
                appendParam(sb, "pname", pname, false);
                // Document links carry directoryid, while case-library links carry createtime.
                if (intCode == DocumentType.SUP_DOC.getValue())
                {
                    appendParam(sb, "directoryid", directoryid, false);
                }
                else
                {
                    appendParam(sb, "createtime", createtime, false);
                }
            }
            else
            {
                return null;
            }
            // Appended raw, because every branch that reaches here has already written at least
            // one parameter after the "?".
            if (hasCMMBResource)
            {
                sb.append("&isFromScan=1");
            }
            else
            {
                sb.append("&isFromScan=0");
            }
            // Unlike the other parameters, barcode is left out entirely when absent instead of
            // being written empty.
            if (!TextUtils.isEmpty(barcode))
            {
                appendParam(sb, "barcode", barcode, false);
            }
            sb.append("&isScan=1");
            appendParam(sb, "clickfrom", clickfrom, false);
            h5Url = sb.toString();
            return h5Url;
        }
        return null;
    }
    
    /**
     * Lets callers clear or set the shared flag after reading it with getScanError.
     */
    public static void setScanError(boolean scanError){
        IntentController.scanError = scanError;
    }
}
