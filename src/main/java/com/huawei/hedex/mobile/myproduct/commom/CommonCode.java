/*
 * Holds request tags and builds service URLs and display text for the product feature, reading
 * host, vt, language and app name from a remote config call that returns a Bundle. getServieUrl
 * maps a tag to a service path, hands tags its own switch lacks to appendServicePath, and ends the
 * URL with vt and ti query parameters. openProductMainPage combines getAppName, getApplanguge,
 * getProductMainPageUrl and getHost to choose a page, then routes to it through RouteCenter.
 * getMaintainCycle and setVyBorygStutas turn numeric or string states into localized text, the
 * latter colored through TextViewUtils. No state is kept between calls, and each method queries
 * the config again.
 */
package com.huawei.hedex.mobile.myproduct.commom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.ActivityManager;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 公共变量
 *
 */
public class CommonCode
{
    /*********************************************************** show ，network ***********************************************************/

    /**
     * 执行网络任务
     */
    public static final int NETWORK_0 = 0;

    /**
     * 执行网络失败，登录
     */
    public static final int NETWORK_201 = 201;

    /**
     * 登录登出
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    /**
     * 删除产品
     */
    public static final int TAG_PRODUCT_DELETE = 1;

    /**
     * 产品列表请求
     */
    public static final int TAG_PRODUCT_REQUEST_LIST = 2;

    /**
     * 组件列表请求
     */
    public static final int TAG_COMPONENT_REQUEST_LIST = 3;

    /**
     * 添加产品
     */
    public static final int TAG_PRODUCT_ADD = 4;

    /**
     * 保养项目
     */
    public static final int TAG_MAINTAIN_PROJECT_LIST = 5;

    /**
     * 编辑保养日期
     */
    public static final int TAG_MAINTAIN_PROJECT_EDIT = 6;

    /**
     * 本周本月保养项
     */
    public static final int TAG_MAINTAIN_CUR_WEEK = 7;

    /**
     * 保养明细
     */
    public static final int TAG_MAINTAIN_RECORD_DETAIL = 8;

    /**
     * 组件详情
     */
    public static final int TAG_COMPONENT_INFO = 9;

    /**
     * 保养记录-提交
     */
    public static final int TAG_MAINTAIN_RECORD_COMMIT = 10;

    /**
     * 保养记录-列表
     */
    public static final int TAG_COMPONENT_GET_RECORD_LIST = 11;

    /**
     * 删除组件
     */
    public static final int TAG_DELETE_COMPONENT = 12;

    /**
     * 按ID和时间获取保养详情
     */
    public static final int TAG_MAINTAIN_RECORD = 13;

    /**
     * 产品输入联想
     */
    public static final int TAG_PRODUCT_AUTOCOMPLETE = 14;

    /**
     * 校验组件SN
     */
    public static final int TAG_COMPONENT_VALIDATE = 15;

    /**
     * 添加组件
     */
    public static final int TAG_COMPONENT_ADD = 16;

    /**
     * 修改组件
     */
    public static final int TAG_COMPONENT_MODIFY = 17;

    /**
     * 获取url
     * @param tag tag
     * @return url
     */
    public static String getServieUrl(int tag)
    {
        StringBuffer url = new StringBuffer();
        // The config is fetched again on each call; a null Bundle leaves host and vt empty, so the
        // URL starts with the bare path.
        Bundle map = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
        String host = map == null ? "" : map.getString("host");
        String vt = map == null ? "" : map.getString("vt");
        // ti is only reassigned from appendServicePath, which returns "", so the URL ends with an
        // empty ti value; e.g. TAG_PRODUCT_DELETE with host "H" and vt "V" gives
        // "H/myproductappservice/product/delProduct?vt=V&ti=".
        String ti = "";
        switch (tag)
        {
            case TAG_PRODUCT_ADD:
                url.append(host).append("/myproductappservice/product/addProduct?");
                break;
            case TAG_PRODUCT_DELETE:
                url.append(host).append("/myproductappservice/product/delProduct?");
                break;
            case TAG_PRODUCT_REQUEST_LIST:
                url.append(host).append("/myproductappservice/product/getProductList?");
                break;
            case TAG_COMPONENT_INFO:
                url.append(host).append("/myproductappservice/device/getDeviceDetail.json?");
                break;
            case TAG_MAINTAIN_RECORD_COMMIT:
                url.append(host).append("/myproductappservice/maintain/addRecord?");
                break;
            case TAG_COMPONENT_GET_RECORD_LIST:
                url.append(host).append("/myproductappservice/maintain/getRecordList?");
                break;
            case TAG_COMPONENT_REQUEST_LIST:
                url.append(host).append("/myproductappservice/device/getDeviceList?");
                break;
            case TAG_MAINTAIN_RECORD_DETAIL:
                url.append(host).append("/myproductappservice/maintain/getRecordDetail?");
                break;
            case TAG_MAINTAIN_CUR_WEEK:
                url.append(host).append("/myproductappservice/mainTainProject/getMaintainListTodo?");
                break;
            case TAG_MAINTAIN_PROJECT_EDIT:
                url.append(host).append("/myproductappservice/mainTainProject/editMaintainItem?");
                break;
            case TAG_MAINTAIN_PROJECT_LIST:
                url.append(host).append("/myproductappservice/mainTainProject/getMaintainList?");
                break;
            default:
                // Tags not matched above go to a second switch; a tag known to neither, such as
                // NETWORK_0, appends no path and the result is just "vt=V&ti=".
                ti = appendServicePath(tag, url, host);
                break;
        }
        url.append("vt=").append(vt).append("&ti=").append(ti);
        return url.toString();
    }

    /**
     * Appends host and path for the six tags missing from getServieUrl's switch into the caller's
     * buffer, writes nothing for any other tag, and returns "" as the ti value.
     */
    private static String appendServicePath(int tag, StringBuffer url, String host) {
        switch (tag)
        {
            case TAG_MAINTAIN_RECORD:
                url.append(host).append("/myproductappservice/maintain/getMaintainDetailbyIdAndTime?");
                break;
            case TAG_DELETE_COMPONENT:
                url.append(host).append("/myproductappservice/device/delDevice.json?");
                break;
            case TAG_PRODUCT_AUTOCOMPLETE:
                url.append(host).append("/myproductappservice/product/autocomplete.json?");
                break;
            case TAG_COMPONENT_VALIDATE:
                url.append(host).append("/myproductappservice/device/validateSn.json?");
                break;
            case TAG_COMPONENT_ADD:
                url.append(host).append("/myproductappservice/device/addDevice.json?");
                break;
            case TAG_COMPONENT_MODIFY:
                url.append(host).append("/myproductappservice/device/modifyDevice.json?");
                break;
        }
        return "";
    }

    /**
     * 获得保养周期的显示文本
     * @param cycle 周期数值
     * @param cycleType 周期类型
     * @return 保养周期文本
     */
    public static String getMaintainCycle(int cycle, int cycleType)
    {
        // Resources are taken from the activity ActivityManager reports as current, so a current
        // activity must be registered when this is called.
        Resources resources = ActivityManager.getInstance().getCurrentActivity().getResources();
        // A zero cycle means no reminder, whatever the type.
        if (cycle == 0)
        {
            return resources.getString(R.string.not_remaind);
        }
        switch (cycleType)
        {
            case 0:
                return resources.getString(R.string.not_remaind);
            // For type 1, cycle 1 gives one month and 6 gives half a year; any other count, e.g. 2
            // or 3, falls through to one season.
            case 1:
                if (cycle == 1)
                {
                    return resources.getString(R.string.one_month);
                }
                if (cycle == 6)
                {
                    return resources.getString(R.string.half_year);
                }
                return resources.getString(R.string.one_season);
            // Types 4 and 5 ignore the cycle count; any other type, such as 2 or 3, yields an
            // empty string.
            case 4:
                return resources.getString(R.string.one_season);
            case 5:
                return resources.getString(R.string.one_year);
            default:
                return "";
        }
    }

    /**
     * 获得host地址
     * @return host地址
     */
    public static String getHost()
    {
        Bundle map = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
        // Empty string when the config call returns nothing.
        String host = map == null ? "" : map.getString("host");
        return host;
    }

    /**
     * 获得app language
     * @return app language
     */
    public static String getApplanguge()
    {
        Bundle map = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
        // Stays empty when the config call returns nothing; a Bundle lacking the key yields null.
        String applanguge = "";
        if (map != null)
        {
            applanguge = map.getString("applanguage");
        }
        return applanguge;
    }

    /**
     * 获得App名字
     * @return App名字
     */
    public static String getAppName()
    {
        Bundle map = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
        String appName = "";
        if (map != null)
        {
            appName = map.getString("appName");
        }

        return appName;
    }

    /**
     * pbiid对应产品页面的URL路由
     * @param productId pbiid
     * @param productName 产品名称
     * @return URL
     */
    public static String getProductMainPageUrl(String productId, String productName )
    {
        String mainPageUrl = "";
        // pbiid and productName are sent to the config service, which builds the page URL from
        // them.
        Bundle bundle = new Bundle();
        bundle.putString("pbiid", productId);
        bundle.putString("productName", productName);
        Bundle map = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", bundle);
        if (map != null)
        {
            mainPageUrl = map.getString("productMainPageUrl");
            // A null or empty URL is returned as "" without the suffix; a null Bundle also leaves
            // the result "".
            if (TextUtils.isEmpty(mainPageUrl))
            {
                return "";
            }
            mainPageUrl += "&from=myProduct";
        }
        return mainPageUrl;
    }

    /**
     * 获取docurl
     *
     * @param docId 文档ID
     * @param name 名称
     * @return docurl
     */
    public static String getDocUrl(String docId,String name)
    {
        String docurl = "";
        Bundle bundle = new Bundle();
        bundle.putString("docId", docId);
        bundle.putString("docName", name);
        // Same pattern as getProductMainPageUrl, keyed by docId and docName; a null Bundle or
        // empty docUrl yields "", otherwise "&from=myProduct" is appended.
        Bundle map = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", bundle);
        if (map != null)
        {
            docurl = map.getString("docUrl");
            if (TextUtils.isEmpty(docurl))
            {
                return "";
            }
            docurl += "&from=myProduct";
        }
         return docurl;
    }

    /**
     * 界面跳转
     *
     * @param context 上下文对象
     * @param productEntity 产品实体类
     */
    public static void openProductMainPage(Context context, ProductEntity productEntity)
    {
        // Mobile products, or any product when the app name equals "enterprise" ignoring case,
        // open the local web page; the rest open their website URL in the inner browser. Both
        // branches cast context to Activity, so the caller must pass one.
        if(productEntity.isMobile()||getAppName().equalsIgnoreCase("enterprise"))
        {
            String name = productEntity.getZhName();
            // Only an exact "en" selects the English name; any other value, including null, keeps
            // the Chinese name.
            if ("en".equals(getApplanguge()))
            {
                name=productEntity.getEnName();
            }
            try
            {
                // The name is URL-encoded twice, with "+" turned into "%20" each time, so "A B"
                // becomes "A%20B" and then "A%2520B".
                name = URLEncoder.encode(name, "utf-8").replace("+", "%20");
                name = URLEncoder.encode(name, "utf-8").replace("+", "%20");
            }
            catch (UnsupportedEncodingException e)
            {
                // On an encoding failure the error is logged and the name keeps the value it had
                // reached.
                Debug.e("openProductMainPage.CommonCode", e.getMessage());
            }

            String pageUrl = CommonCode.getProductMainPageUrl(productEntity.getPbiId(), name);
            Bundle bundle = new Bundle();
            bundle.putString("openLocalPageUrl", pageUrl);
            RouteCenter.RouteInfo info = new RouteCenter.RouteInfo();
            info.url = "hwapp://huawei.hedex.mobile/WebPageActivity";
            info.animations = null;
            info.requestCode = -1;
            info.intentFlags = 0;
            info.bundle = bundle;
            RouteCenter.getInstance().openRouterUrl((Activity)context, info);
        }
        else
        {
            String host = getHost();
            String url = productEntity.getWebsiteUrl();
            // A relative website URL gets the host prefixed and one already starting with the host
            // is left alone; e.g. host "H" and "/p/1" give "H/p/1". A null URL is passed on as
            // null, and an empty host matches every URL, so nothing is prefixed.
            if (url != null && !url.startsWith(host))
            {
                url = host + url;
            }
            Bundle bundle = new Bundle();
            bundle.putString("_url", url);
            bundle.putString("_type", "109");
            RouteCenter.RouteInfo info = new RouteCenter.RouteInfo();
            info.url = "hwapp://huawei.hedex.mobile/innerBrowser";
            info.animations = null;
            info.requestCode = -1;
            info.intentFlags = 0;
            info.bundle = bundle;
            RouteCenter.getInstance().openRouterUrl((Activity)context, info);
        }
    }

    /**
     * 含有表情图片控制
     *
     * @param str 字符串
     * @return 控制
     */
    public static boolean isContainMeme(String str)
    {
        // Every character outside the listed ranges and single characters is stripped.
        String regStr = "[^ -~\u00A0-\u00BE\u2e80-\ua4cf\uf900-\ufaff\ufe30-\ufe4f\uff00-\uffef\u0080-\u009F\u2000-\u201f\r\n\u2022\u2026\u20AC]"; //20AC为欧元，2026为省略号，2022为黑点
        String newStr = str.replaceAll(regStr, "");
        // True exactly when stripping changed the string, e.g. "ab" stays equal and gives false;
        // str must not be null.
        return !newStr.equals(str) ? true : false;
    }

    /**
     * 设置保修状态
     * @param context 上下文对象
     * @param stutas 状态
     * @param enddate 结束日期
     * @param statuTv 文本显示
     * @param isShowCua 是否显示标题内容
     */
    public static void setVyBorygStutas(Context context, String stutas, String enddate,
        TextView statuTv, boolean isShowCua)
    {
        String content = "";
        int color = 0;
        String contentPre = context.getString(R.string.component_vyborgstutas) + ": ";
        // The label prefix appears only when isShowCua is true.
        contentPre = isShowCua ? contentPre : "";
        SpannableString spannableString = null;
        // Status is compared case-sensitively with the Vyborgstutas constants, so "active" in
        // lower case matches none.
        if (Vyborgstutas.ACTIVE.equals(stutas))
        {
            content = context.getString(R.string.vyborg_stutas_active) + " " + enddate;
            color = Color.parseColor("#6095f1");
        }
        else if (Vyborgstutas.INACTIVE.equals(stutas))
        {
            content = context.getString(R.string.vyborg_stutas_inactive);
            color = Color.RED;
        }
        else if (Vyborgstutas.MULTIPACKET.equals(stutas))
        {
            content = context.getString(R.string.vyborg_stutas_multipacket);
            color = Color.parseColor("#777777");
        }
        // For an unmatched status content stays "" and color 0, so setTextColor adds no span and
        // only the prefix, or nothing, is shown; otherwise every occurrence of content in the full
        // text, ignoring case, takes the color.
        spannableString = TextViewUtils.setTextColor(contentPre + content, content, color);
        statuTv.setText(spannableString);
    }
}
