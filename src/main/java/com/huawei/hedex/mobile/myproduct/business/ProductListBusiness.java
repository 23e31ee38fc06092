/*
 * Fetches a page of the user's product list and deletes products by id. procMessage routes
 * MSG_REQUST_LIST (reading pageNo, pageSize, lang and kw) to requestProductList, and
 * MSG_DELETE_DATA (reading "ids") to deleteProducts. Each starts a GET protocol whose listener
 * maps flag 0 to a success code, 201 to MSG_NO_LOGIN, and other flags or exceptions to a fail
 * code. Every reply goes through sendResult, which hands it to the RequestCallBack given at
 * construction if there is one, or to BaseBusiness.sendMessage otherwise. On the callback route,
 * list replies also carry the search keyword under "kw".
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;
import com.huawei.hedex.mobile.myproduct.protocol.ProductDeleteProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.ProductListProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求「我的产品」列表业务类.
 *
 */
public class ProductListBusiness extends BaseBusiness {
    private static final String TAG = ProductListBusiness.class.getSimpleName();
    /**
     * This is optional; when it is null, replies go through sendMessage.
     */
    private RequestCallBack callback;

    /**
     * With no callback, replies go to the handler through sendMessage.
     */
    public ProductListBusiness() {
        this(null);
    }

    public ProductListBusiness(RequestCallBack callback) {
        this.callback = callback;
    }

    /**
     * kw is added only on the callback route and only when it is non-empty. getData creates a
     * Bundle when the message has none, so failure messages get it too. For example, a failed
     * search for "abc" reaches the callback as MSG_REQUST_LIST_FAIL with kw "abc", while the
     * sendMessage route gets no kw.
     */
    private void sendResult(Message msg, String kw) {
        if (callback != null) {
            Bundle data = msg.getData();
            if (!TextUtils.isEmpty(kw)) {
                data.putString("kw", kw);
            }
            callback.doResult(msg);
        } else {
            sendMessage(msg);
        }
    }

    /**
     * ids is sent unchanged as productIds, in whatever format the caller built it.
     */
    private void deleteProducts(String ids) {
        String url = CommonCode.getServieUrl(CommonCode.TAG_PRODUCT_DELETE);
        String appName = CommonCode.getAppName();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("appName", appName);
        body.put("productIds", ids);

        ProductDeleteProtocol protocol = new ProductDeleteProtocol(url, "GET", body,
                new ProductDeleteProtocol.RequetCallBack() {

                    @Override
                    public void requestResult(int flag) {
                        Message msg = new Message();
                        switch (flag) {
                            case 0:
                                msg.what = MessageCode.MSG_DELETE_DATA_SUCCESS;
                                break;
                            case 201:
                                msg.what = MessageCode.MSG_NO_LOGIN;
                                // arg1 records MSG_DELETE_DATA as the request that got the 201
                                // reply.
                                msg.arg1 = MessageCode.MSG_DELETE_DATA;
                                break;
                            default:
                                msg.what = MessageCode.MSG_DELETE_DATA_FAIL;
                                break;
                        }

                        // Delete replies pass no keyword.
                        sendResult(msg, null);
                    }

                    // Cancellation sends no reply.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Message msg = new Message();
                        msg.what = MessageCode.MSG_DELETE_DATA_FAIL;
                        sendResult(msg, null);
                    }

                });

        protocol.startWork();

    }

    @Override
    public void procMessage(Message msg) {
        switch (msg.what) {
            case MessageCode.MSG_REQUST_LIST:
                // Missing int keys read as 0, so a message without paging values asks for page 0
                // of size 0.
                int pageNo = msg.getData().getInt("pageNo");
                int pageSize = msg.getData().getInt("pageSize");
                String lang = msg.getData().getString("lang");
                // kw defaults to "", so this path never puts a null keyword into the request map.
                String kw = msg.getData().getString("kw", "");

                requestProductList(pageNo, pageSize, lang, kw);
                break;
            case MessageCode.MSG_DELETE_DATA:
                String ids = msg.getData().getString("ids");
                deleteProducts(ids);
                break;
            default:
                break;
        }
    }

    /**
     * 获取「我的产品」列表.
     *
     * @param pageNo 当前页
     * @param pageSize 页面显示产品个数
     * @param lang 当前语言
     * @param kw 关键字
     */
    public void requestProductList(final int pageNo, final int pageSize, final String lang, final String kw) {
        // Paging values are sent as strings; for example, pageNo 2 and pageSize 20 become "2" and
        // "20".
        String url = CommonCode.getServieUrl(CommonCode.TAG_PRODUCT_REQUEST_LIST);
        String appName = CommonCode.getAppName();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("appName", appName);
        body.put("lang", lang);
        body.put("pageNo", String.valueOf(pageNo));
        body.put("pageSize", String.valueOf(pageSize));
        body.put("kw", kw);

        ProductListProtocol protocol = new ProductListProtocol(url, "GET", body,
                new ProductListProtocol.RequetCallBack() {

                    @Override
                    public void requestResult(ArrayList<ProductEntity> entitys, int flag, int listSize) {
                        Message msg = new Message();
                        switch (flag) {
                            case 0:
                                msg.what = MessageCode.MSG_REQUST_LIST_SUCCESS;
                                Bundle b = new Bundle();
                                b.putParcelableArrayList("data", entitys);
                                b.putInt("count", listSize);
                                msg.setData(b);
                                break;
                            case 201:
                                msg.what = MessageCode.MSG_NO_LOGIN;
                                msg.arg1 = MessageCode.MSG_REQUST_LIST;
                                break;
                            default:
                                msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                                break;
                        }

                        // kw is captured from the call, so the reply names the keyword it answers.
                        sendResult(msg, kw);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Message msg = new Message();
                        msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                        sendResult(msg, kw);
                    }

                });

        protocol.startWork();
    }

    /**
     * 产品列表获取接口.
     *
     */
    public interface RequestCallBack {
        /**
         * 处理结果.
         *
         * @param msg Message
         */
        void doResult(Message msg);
    }
}
