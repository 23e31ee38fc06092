/*
 * Exposes the favorites operations to page script. Each method hands the raw JSON parameter to
 * ManageFavoriteDao, and the delete and list methods send their answer back by loading a
 * javascript: URL that calls a HW.Nativ.MyFavorites callback. The answer is escaped before it is
 * placed inside the single-quoted script literal.
 */
package com.huawei.support.mobile.module.favorite.jsintf;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.favorite.biz.ManageFavoriteDao;

/**  JsBridge接口
 */
public class FavoriteIntf {
	ManageFavoriteDao md;
    private Context context;
    public FavoriteIntf(Context context) {
        this.context = context;
        md = new ManageFavoriteDao();
    }
    /*收藏页面*/
    public void addFavoritePage(String param) {
        if(param != null){
            md.addFavorite(context, param);
        }
    }
    /*删除收藏列表*/
    public void delFavoriteDataResp(WebView webView,String param){
        // Null or empty parameters produce no callback at all, unlike getFavoriteList.
        if(param != null && !"".equals(param)){
            webView.loadUrl("javascript:HW.Nativ.MyFavorites.delFavoriteDataResp('" + escapeJsString(md.deleteFavorite(context, param)) + "')");
        }
    }
    public void getFavoriteList(WebView webView, String param) {
        RequesDownList requesDownList = null;
        String result = null;
        if(param != null && !"".equals(param)){
            requesDownList = (RequesDownList) JsonParser.json2Object(param, new TypeToken<RequesDownList>() {
            }.getType());
        }
        // Missing or unparseable parameters leave result null. The callback still runs and, since
        // escapeJsString returns null, receives the text null.
        if(requesDownList != null){
            result = md.getFavoriteEntities(context, requesDownList.getCurIdx(), requesDownList.getPageSize());
        }
        webView.loadUrl("javascript:HW.Nativ.MyFavorites.getFavoriteListResp('"+escapeJsString(result)+"')");

    }

    /**
     * Rewrites the characters that would end or break a single-quoted script string, so the text
     * reaches the callback unchanged; for example it's becomes it\'s. Percent and less-than are
     * written as hex escapes, which evaluate to the same characters while keeping them out of the
     * raw URL text.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '%') {
                sb.append("\\x25");
            } else if (c == '<') {
                sb.append("\\x3c");
            } else if (c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
