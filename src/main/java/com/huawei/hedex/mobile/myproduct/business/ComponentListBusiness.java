/*
 * Fetches a page of components, optionally narrowed by product and search keyword. Results go to
 * the RequestCallBack given at construction, or through sendMessage when none was given.
 * procMessage reads the product, paging, language and keyword from the Bundle and passes them to
 * requestComponentList, which builds the GET parameters and starts ComponentListProtocol. The
 * protocol callback maps error code 0 to success with list and count, 201 to not-logged-in, and
 * anything else to failure.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ComponentEntity;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;
import com.huawei.hedex.mobile.myproduct.protocol.ComponentListProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: ComponentListBusiness
 * @Description: 部件列表 业务层
 */
public class ComponentListBusiness extends BaseBusiness
{
    
    private static final String TAG = ComponentListBusiness.class.getSimpleName();
    
    /**
     * May be null; when set, replies from requestResult go to it instead of sendMessage.
     */
    private RequestCallBack callBack;
    
    /**
     * 部件列表业务层构造方法
     */
    public ComponentListBusiness()
    {
        // With no callback, every result goes through sendMessage.
        this(null);
    }
    
    /**
     * 部件列表业务层构造方法
     * 
     * @param callBack
     *            返回数据回调函数
     */
    public ComponentListBusiness(final RequestCallBack callBack)
    {
        this.callBack = callBack;
    }
    
    @Override
    public void destroy()
    {
        super.destroy();
    }
    
    @Override
    public void procMessage(final Message msg)
    {
        switch (msg.what)
        {
            case MessageCode.MSG_REQUST_LIST:
                // 获取部件列表
                ProductEntity product = msg.getData().getParcelable("product");
                int pageNo = msg.getData().getInt("pageNo");
                int pageSize = msg.getData().getInt("pageSize");
                String lang = msg.getData().getString("lang");
                // kw defaults to "" so the kw parameter is always sent, even when the screen is
                // not searching.
                String kw = msg.getData().getString("kw", "");
                requestComponentList(product, pageNo, pageSize, lang, kw);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 请求部件列表
     * 
     * @param product
     * @param pageNo
     * @param pageSize
     * @param lang
     * @param kw
     */
    private void requestComponentList(final ProductEntity product, final int pageNo, final int pageSize,
            final String lang, final String kw)
    {
        String appName = CommonCode.getAppName();
        HashMap<String, Object> parames = new HashMap<String, Object>();
        parames.put("appName", appName);
        parames.put("lang", lang);
        parames.put("pageNo", String.valueOf(pageNo));
        parames.put("pageSize", String.valueOf(pageSize));
        // 搜索关键字
        parames.put("kw", kw);
        // Without a product the productId parameter is left out, so the list is not narrowed by
        // product.
        if (product != null)
        {
            parames.put("productId", product.getProductId());
        }
        
        String requetURL = CommonCode.getServieUrl(CommonCode.TAG_COMPONENT_REQUEST_LIST);
        ComponentListProtocol requestProtocol = new ComponentListProtocol(requetURL, "GET", parames,
                new ComponentListProtocol.RequetCallBack()
                {
                    
                    @Override
                    public void requestResult(final ArrayList<ComponentEntity> list, final int errorCode,
                            final int count)
                    {
                        Message msg = new Message();
                        switch (errorCode)
                        {
                            case 0:
                                // 成功
                                msg.what = MessageCode.MSG_REQUST_LIST_SUCCESS;
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("data", list);
                                bundle.putInt("count", count);
                                msg.setData(bundle);
                                break;
                            case 201:
                                // 没有登录
                                msg.what = MessageCode.MSG_NO_LOGIN;
                                // arg1 records MSG_REQUST_LIST so the receiver knows which request
                                // hit the login check.
                                msg.arg1 = MessageCode.MSG_REQUST_LIST;
                                break;
                            default:
                                // 失败
                                msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                        }
                        if (callBack != null)
                        {
                            // getData creates an empty Bundle when none was set, so the keyword
                            // can be added even to failure or not-logged-in messages; it is added
                            // only when non-empty, letting the callback match the reply to a
                            // search.
                            Bundle data = msg.getData();
                            if (!TextUtils.isEmpty(kw))
                            {
                                data.putString("kw", kw);
                            }
                            callBack.doResult(msg);
                        }
                        else
                        {
                            sendMessage(msg);
                        }
                    }
                    
                    // Transport failures always go through sendMessage, even when callBack is set,
                    // so a callback user receives only replies that arrived through requestResult.
                    @Override
                    public void onFailure(final Exception e)
                    {
                        Message msg = new Message();
                        msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                        sendMessage(msg);
                    }
                    
                    @Override
                    public void onCancel()
                    {
                    }
                });
        requestProtocol.startWork();
    }
    
    /**
     * 获取部件列表的返回回调接口
     * 
     */
    public static interface RequestCallBack
    {
        /**
         * 请求部件列表的回调方法
         * 
         * @param msg
         */
        public void doResult(final Message msg);
    }
}
