/*
 * Backs product search by keeping a capped search history in ProductSearchHistoryModel and
 * forwarding list searches to a ProductListBusiness or a ComponentListBusiness. Both helpers are
 * built with callbacks that point back here. procMessage handles query, insert and delete of
 * history, answering each with MSG_MODEL_RESULT_SUCCESS and the operation code in arg1, and routes
 * MSG_REQUST_LIST by the "searchType" value in its Bundle. Search replies return through
 * productCallback or componentCallback, which tag them with the matching searchType before passing
 * them on through sendMessage.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.activity.ProductSearchActivity;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ProductSearchHistoryEntity;
import com.huawei.hedex.mobile.myproduct.model.ProductSearchHistoryModel;

import java.util.ArrayList;

/**
 * <p>搜索记录业务类.</p>
 *
 */
public class ProductSearchBusiness extends BaseBusiness {

    /**
     * 存储搜索记录历史最大存储数量.
     */
    private final int maxHistorySize = 10;

    /**
     * 产品列表回调接口.
     */
    private ProductListBusiness.RequestCallBack productCallback = new ProductListBusiness.RequestCallBack() {

        // The tag lets the receiver tell product results from component results, since both use
        // the same message codes.
        @Override
        public void doResult(Message msg) {
            // pass type to page
            msg.getData().putInt("searchType", ProductSearchActivity.SEARCH_TYPE_PRODUCT);

            sendMessage(msg);
        }

    };

    /**
     * 部件列表回调接口.
     */
    private ComponentListBusiness.RequestCallBack componentCallback = new ComponentListBusiness.RequestCallBack() {

        @Override
        public void doResult(Message msg) {
            // pass type to page
            msg.getData().putInt("searchType", ProductSearchActivity.SEARCH_TYPE_COMPONENT);

            sendMessage(msg);
        }
    };

    private ProductListBusiness productBusiness;
    private ComponentListBusiness componentBusiness;
    private ProductSearchHistoryModel historyModel;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public ProductSearchBusiness(Context context) {
        // The helper businesses get the callbacks declared above; field initializers run before
        // this constructor body, so the callbacks are already set.
        historyModel = new ProductSearchHistoryModel(context);
        productBusiness = new ProductListBusiness(productCallback);
        componentBusiness = new ComponentListBusiness(componentCallback);
    }

    private void sendHistory() {
        ArrayList<ProductSearchHistoryEntity> list = historyModel.queryHistroyList();
        Bundle b = new Bundle();
        b.putParcelableArrayList("data", list);
        sendResult(MessageCode.MSG_MODEL_RESULT_SUCCESS, MessageCode.MSG_MODEL_QUERY, b);
    }

    /**
     * type goes into what and the operation code into arg1; data is attached only when it is
     * non-null.
     */
    private void sendResult(int type, int rst, Bundle data){
        Message msg = new Message();
        msg.what = type;
        msg.arg1 = rst;
        if (data != null) {
            msg.setData(data);
        }

        sendMessage(msg);
    }

    /**
     * Calls the product business's procMessage directly on this message in the current thread, and
     * its reply comes back through productCallback.
     */
    private void sendToHandler(Message msg) {
        productBusiness.procMessage(msg);
    }

    /**
     * Names are compared case-sensitively with equals. A match updates that entry and returns, so
     * no trim is needed; an empty or null name is neither saved nor updated.
     */
    private void saveHistory(ProductSearchHistoryEntity bean) {
        ArrayList<ProductSearchHistoryEntity> list = historyModel.queryHistroyList();
        int count = list.size();
        String name = bean.getName();
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < count; i++) {

                if (name.equals(list.get(i).getName())) {
                    historyModel.updateHistory(bean);
                    return;
                }

            }
            historyModel.insertHistory(bean);

            // 保证历史记录的条数不能超过最大值
            list = historyModel.queryHistroyList();
            // For example, with 10 stored entries and a new name, the insert makes 11, so the last
            // entry of the re-queried list is deleted and 10 remain. Which entry is last depends
            // on the order queryHistroyList returns.
            if (list.size() > maxHistorySize) {
                historyModel.deleteHistory(list.get(list.size() - 1));
            }
        }

    }

    /**
     * A null list deletes nothing but still reports success.
     */
    private void deleteHistory(ArrayList<ProductSearchHistoryEntity> list) {
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                ProductSearchHistoryEntity entity = list.get(i);
                historyModel.deleteHistory(entity);
            }
        }

        sendResult(MessageCode.MSG_MODEL_RESULT_SUCCESS, MessageCode.MSG_MODEL_DELETE, null);
    }

    private void dispatchComponentMessage(Message msg) {
        componentBusiness.procMessage(msg);
    }

    /**
     * Each entry goes through saveHistory, so duplicates are updated and the cap is checked per
     * insert. One success reply is sent for the whole list, even when the list is null.
     */
    private void saveHistoryList(ArrayList<ProductSearchHistoryEntity> list) {
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                saveHistory(list.get(i));
            }
        }

        sendResult(MessageCode.MSG_MODEL_RESULT_SUCCESS, MessageCode.MSG_MODEL_INSERT, null);
    }

    @Override
    public void procMessage(Message msg) {
        Bundle b = msg.getData();
        // The list is read before the switch although only insert and delete use it; an absent key
        // gives null.
        ArrayList<ProductSearchHistoryEntity> list = b.getParcelableArrayList("data");

        switch (msg.what) {
            case MessageCode.MSG_MODEL_QUERY:
                sendHistory();
                break;
            case MessageCode.MSG_REQUST_LIST:
                // Any searchType other than SEARCH_TYPE_PRODUCT goes to the component business,
                // and a missing key reads as 0.
                if (msg.getData().getInt("searchType") == ProductSearchActivity.SEARCH_TYPE_PRODUCT) {
                    sendToHandler(msg);
                } else {
                    dispatchComponentMessage(msg);
                }

                break;
            case MessageCode.MSG_MODEL_INSERT:
                saveHistoryList(list);
                break;
            case MessageCode.MSG_MODEL_DELETE:
                deleteHistory(list);
                break;
            default:
                break;
        }

    }

}
