/*
 * Runs two product requests: keyword autocomplete, and adding a product to the user's list.
 * procMessage routes MSG_PRODUCT_ASSOCIATION_BUSINESS with a non-empty "keyword" to
 * productAssociationRequest, and MSG_PRODUCT_ADD_BUSINESS with a non-null "entity" to
 * productAddRequest; both methods can also be called directly. Each starts a GET protocol whose
 * callback decodes the UTF-8 JSON reply, checks head.errorcode and calls sendResult with one of
 * this class's reply codes. The autocomplete callback fills the shared productList field, which
 * sendResult then puts into the Bundle under PRODUCT_ADD_LIST.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.ProductAddEntity;
import com.huawei.hedex.mobile.myproduct.protocol.ProductAddProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.ProductAssociationProtocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ProductAddBusiness is used to request.
 * <p>MyProduct</p>
 * <p>add product</p>
 *
 */
public class ProductAddBusiness extends BaseBusiness {
    /*
     * Msg接收节点
     */
    /**association*/
    public static final int MSG_PRODUCT_ASSOCIATION_BUSINESS = 0x01;
    /**add*/
    public static final int MSG_PRODUCT_ADD_BUSINESS = 0x02;
    /**
     * 请求列表请求失败.
     */
    public static final int MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL = 0x03;
    /**
     * 联想词列表.
     */
    public static final int MSG_PRODUCT_ASSOCIATION_REQUEST_LIST = 0x04;

    /**
     * 产品添加请求成功.
     */
    public static final int MSG_PRODUCT_ADD_REQUEST_SUCCESS = 0x05;

    /**
     * 产品添加请求失败.
     */
    public static final int MSG_PRODUCT_ADD_REQUEST_ERROR = 0x06;
    /**
     * 产品重复添加.
     */
    public static final int MSG_PRODUCT_ADD_REQUEST_REPEAT = 0x07;

    /**
     * 未登录.
     */
    public static final int MSG_PRODUCT_ADD_REQUEST_NOT_LOGIN = 0x08;
    /**
     * This is the Bundle key for the autocomplete result list, and receivers must read the list
     * with this constant.
     */
    public static final String PRODUCT_ADD_LIST = "product_add_list";

    /**
     * The list is rebuilt by each autocomplete reply and read by sendResult, so a later reply
     * replaces the list an earlier one filled.
     */
    private ArrayList<ProductAddEntity> productList;
    private Context context;

    /**
     * 构造函数.
     *
     * @param context Context
     */
    public ProductAddBusiness(Context context) {
        this.context = context;
    }

    /**
     * Only MSG_PRODUCT_ASSOCIATION_REQUEST_LIST carries data, namely the current productList;
     * every other code goes out as a bare message with only what set.
     */
    private void sendResult(int rst) {

        Message msg = null;
        if (rst == MSG_PRODUCT_ASSOCIATION_REQUEST_LIST) {
            msg = new Message();
            msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_LIST;
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(PRODUCT_ADD_LIST, productList);
            msg.setData(bundle);
            sendMessage(msg);
        } else {
            msg = new Message();
            msg.what = rst;
            sendMessage(msg);
        }
    }

    @Override
    public void procMessage(Message msg) {
        Bundle data = msg.getData();
        // A missing keyword or entity, or an unknown code, returns without making a request or
        // sending a reply.
        if (MSG_PRODUCT_ASSOCIATION_BUSINESS == msg.what) {
            if (data != null) {
                String keyword = data.getString("keyword");
                if (!TextUtils.isEmpty(keyword)) {
                    productAssociationRequest(keyword);
                }
            }
        } else if (MSG_PRODUCT_ADD_BUSINESS == msg.what) {
            if (data != null) {
                ProductAddEntity entity = data.getParcelable("entity");
                if (entity != null) {
                    productAddRequest(entity);
                }
            }
        }
    }

    /**
     * 本地产品产品添加请求.
     *
     * @param entity ProductAddEntity
     */
    public void productAddRequest(ProductAddEntity entity) {
        // Only the product's pbiid and the app name are sent; the entity's other fields are not
        // read here.
        String url = CommonCode.getServieUrl(CommonCode.TAG_PRODUCT_ADD);
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("appName", CommonCode.getAppName());
        body.put("pbiid", entity.getPbiId());

        ProductAddProtocol protocol = new ProductAddProtocol(url, "GET", body,
                addCallback);
        protocol.startWork();

    }

    /**
     * 本地产品联想词请求.
     *
     * @param keyword 搜索关键字
     */
    public void productAssociationRequest(String keyword) {
        String url = CommonCode.getServieUrl(CommonCode.TAG_PRODUCT_AUTOCOMPLETE);
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("appName", CommonCode.getAppName());
        body.put("kw", keyword);
        // At most 10 suggestions are asked for, in the app's current language.
        body.put("size", 10);
        body.put("lang", CommonCode.getApplanguge());

        ProductAssociationProtocol protocol = new ProductAssociationProtocol(url,
                "GET", body, associationCallback);
        protocol.startWork();

    }

    private ProductAssociationProtocol.AssociationCallback associationCallback = new ProductAssociationProtocol.AssociationCallback() {

        @Override
        public void productAssociationCallback(HttpResponse response) {
            try {
                // The list is reset before parsing. If parsing fails, the field holds an empty or
                // partly filled list, but no list message is sent in that case.
                productList = new ArrayList<ProductAddEntity>();
                String json = new String(
                        response.getBody(), "UTF-8");
                JSONObject jobj = new JSONObject(json);
                JSONObject headobj = jobj.getJSONObject("head");
                String errorcode = headobj.optString("errorcode", "");
                if ("0".equals(errorcode)) {
                    JSONObject jobj_body = jobj.optJSONObject("body");
                    // A missing body or productList leaves the list empty, and the reply still
                    // reports MSG_PRODUCT_ASSOCIATION_REQUEST_LIST rather than failure.
                    JSONArray jArrProductList = jobj_body == null ? null : jobj_body.optJSONArray("productList");
                    for (int i = 0; jArrProductList != null && i < jArrProductList.length(); i++) {
                        // optString gives "" for a missing field, so each entry still becomes an
                        // entity when fields are absent. An array element that is not an object
                        // throws JSONException, which fails the whole reply.
                        String pbiId = jArrProductList.getJSONObject(i).optString("pbiId");
                        String nameString = jArrProductList.getJSONObject(i).optString("nameString");
                        String pbiName = jArrProductList.getJSONObject(i).optString("pbiName");
                        String pbiPath = jArrProductList.getJSONObject(i).optString("pbiPath");

                        ProductAddEntity productEntity = new ProductAddEntity();
                        productEntity.setPbiId(pbiId);
                        productEntity.setNameString(nameString);
                        productEntity.setPbiName(pbiName);
                        productEntity.setPbiPath(pbiPath);
                        productList.add(productEntity);
                    }
                    sendResult(MSG_PRODUCT_ASSOCIATION_REQUEST_LIST);
                } else {
                    // Any errorcode other than "0", including a missing one, reports failure with
                    // no list attached.
                    sendResult(MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL);
                }
            } catch (JSONException e) {
                sendResult(MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL);
            } catch (UnsupportedEncodingException e) {
                sendResult(MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL);
            }

        }

        @Override
        public void onFailure(Exception e) {
            sendResult(MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL);
        }

        // A cancelled autocomplete is reported as failure, so the caller still gets a reply.
        @Override
        public void onCancel() {
            sendResult(MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL);

        }
    };

    private ProductAddProtocol.AddCallback addCallback = new ProductAddProtocol.AddCallback() {

        @Override
        public void productAddCallback(HttpResponse response) {

            try {
                String json = new String(
                        response.getBody(), "UTF-8");
                JSONObject jobj = new JSONObject(json);
                JSONObject headObj = jobj.getJSONObject("head");
                String errorcode = headObj.optString("errorcode", "");
                // errorcode is compared as a string: "0" means success, "201" not logged in, "204"
                // already added, and anything else is an error.
                if ("0".equals(errorcode)) {
                    sendResult(MSG_PRODUCT_ADD_REQUEST_SUCCESS);
                } else if ("201".equals(errorcode)) {
                    sendResult(MSG_PRODUCT_ADD_REQUEST_NOT_LOGIN);
                } else if ("204".equals(errorcode)) {
                    sendResult(MSG_PRODUCT_ADD_REQUEST_REPEAT);
                } else {
                    sendResult(MSG_PRODUCT_ADD_REQUEST_ERROR);
                }
            } catch (JSONException e) {
                sendResult(MSG_PRODUCT_ADD_REQUEST_ERROR);
            } catch (UnsupportedEncodingException e) {
                sendResult(MSG_PRODUCT_ADD_REQUEST_ERROR);
            }

        }

        // Transport failures and cancellation both map to MSG_PRODUCT_ADD_REQUEST_ERROR.
        @Override
        public void onFailure(Exception e) {
            sendResult(MSG_PRODUCT_ADD_REQUEST_ERROR);

        }

        @Override
        public void onCancel() {
            sendResult(MSG_PRODUCT_ADD_REQUEST_ERROR);

        }

    };

}
