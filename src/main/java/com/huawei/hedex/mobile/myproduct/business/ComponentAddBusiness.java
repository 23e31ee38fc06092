/*
 * Turns screen requests into four kinds of server calls: serial-number lookup, product name
 * suggestions, and adding or editing a component. It also turns each server reply into a result
 * message. procMessage picks the request by msg.what and reads its argument from the message
 * Bundle. Each request method then builds a parameter map and starts a protocol object bound to
 * one of the four callback fields. The callbacks decode the reply body as UTF-8 JSON, read
 * head.errorcode, and report through sendToHandler. Cancel, transport failure and parse errors all
 * fold into the failure code of that request.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.ComponentAddEntity;
import com.huawei.hedex.mobile.myproduct.entity.ComponentSnEntity;
import com.huawei.hedex.mobile.myproduct.entity.ProductAddEntity;
import com.huawei.hedex.mobile.myproduct.protocol.ComponentAddProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.ComponentSNProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.ProductAssociationProtocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ComponentAddBusiness
 * @Description: 添加編輯部件 業務层
 */

public class ComponentAddBusiness extends BaseBusiness
{
    
    /**
     * Request codes, compared with msg.what in procMessage; 1 to 4 select SN lookup, add,
     * suggestion and modify.
     */
    public static final int MSG_COMPONENT_SN_RESOLVE_BUSINESS = 1;
    
    public static final int MSG_COMPONENT_ADD_BUSINESS = 2;
    
    public static final int MSG_PRODUCT_ASSOCIATION_BUSINESS = 3;
    
    public static final int MSG_COMPONENT_MODIFY_BUSINESS = 4;
    
    /**
     * Result codes sent back through sendToHandler; they start at 10, so they never collide with
     * the request codes 1 to 4.
     */
    public static final int MSG_COMPONENT_SN_RESOLVE_SUCCESS = 10;
    
    public static final int MSG_COMPONENT_SN_RESOLVE_REPEAT = 11;
    
    public static final int MSG_COMPONENT_SN_RESOLVE_FAIL = 12;
    
    public static final int MSG_PRODUCT_ASSOCIATION_REQUEST_LIST = 14;
    
    public static final int MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL = 15;
    
    /**
     * Shared by the SN, add and modify callbacks whenever head.errorcode is "201"; the suggestion
     * callback never sends it.
     */
    public static final int MSG_NOT_LOGIN = 16;
    
    public static final int MSG_COMPONENT_ADD_SUCCESS = 17;
    
    public static final int MSG_COMPONENT_ADD_REPEAT = 18;
    
    public static final int MSG_COMPONENT_ADD_ERROR = 19;
    
    public static final int MSG_COMPONENT_MODIFY_SUCCESS = 20;
    
    public static final int MSG_COMPONENT_MODIFY_ERROR = 21;
    
    /**
     * Bundle keys under which the suggestion list and the resolved SN entity ride on result
     * messages; receivers must read with the same keys.
     */
    public static final String PRODUCT_ADD_LIST = "product_add_list";

    public static final String COMPONENT_SN_INFO = "component_sn_info";
    
    /**
     * Replaced by a new list at the start of every suggestion reply, before the error code is
     * checked, so after a failed reply it holds an empty list.
     */
    private ArrayList<ProductAddEntity> productList;
    
    /**
     * 构造函数
     */
    public ComponentAddBusiness()
    {
    }
    
    /**
     * Every callback in this class reports through this method, which hands the message to
     * BaseBusiness.sendMessage.
     */
    private void sendToHandler(Message msg)
    {
        sendMessage(msg);
    }
    
    /**
     * Handles the SN lookup reply; onCancel and onFailure both report
     * MSG_COMPONENT_SN_RESOLVE_FAIL, so the receiver cannot tell a cancel from a network error.
     */
    private ComponentSNProtocol.SnCallback snCallback = new ComponentSNProtocol.SnCallback()
    {
        
        @Override
        public void onCancel()
        {
            // 用户取消
            Message msg = new Message();
            msg.what = MSG_COMPONENT_SN_RESOLVE_FAIL;
            sendToHandler(msg);
        }
        
        @Override
        public void onFailure(final Exception e)
        {
            // 请求失败
            Message msg = new Message();
            msg.what = MSG_COMPONENT_SN_RESOLVE_FAIL;
            sendToHandler(msg);
            
        }
        
        @Override
        public void componentSNCallback(final HttpResponse response)
        {
            try
            {
                // The body bytes are decoded as UTF-8; UnsupportedEncodingException cannot occur
                // for UTF-8 on the Java platform, but the checked exception still has to be caught
                // below.
                String result = new String(response.getBody(), "UTF-8");
                JSONObject jsonData = new JSONObject(result);
                JSONObject jsonHead = jsonData.getJSONObject("head");
                // getJSONObject throws when head is missing, which lands in the JSONException
                // branch; a missing errorcode becomes "" and falls through every check to the
                // generic failure at the end.
                String errorCode = jsonHead.optString("errorcode", "");
                
                // 成功
                if ("0".equals(errorCode))
                {
                    JSONObject jsonBody = jsonData.optJSONObject("body");
                    
                    // deviceName and pbiName are URL-decoded after JSON parsing, while pbiId is
                    // used exactly as sent; absent fields come back from optString as empty
                    // strings.
                    String deviceName = StringUtils.urlDecode(jsonBody.optString("deviceName"));
                    
                    String pbiId = jsonBody.optString("pbiId");
                    
                    String pbiName = StringUtils.urlDecode(jsonBody.optString("pbiName"));
                    
                    ComponentSnEntity entity = new ComponentSnEntity();
                    entity.setDeviceName(deviceName);
                    entity.setPbiId(pbiId);
                    entity.setPbiName(pbiName);
                    
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // The entity is attached as a Parcelable under COMPONENT_SN_INFO, so the
                    // receiver reads it with getParcelable and the same key.
                    bundle.putParcelable(COMPONENT_SN_INFO, entity);
                    msg.setData(bundle);
                    
                    msg.what = MSG_COMPONENT_SN_RESOLVE_SUCCESS;
                    sendToHandler(msg);
                    // Each matched branch returns at once so the trailing failure message is not
                    // sent as well.
                    return;
                }
                
                // Codes are tested in this order: "0" success, "204" repeat, "105" fail, "201" not
                // logged in; any other value, for example "500", reaches the failure message
                // below.
                if ("204".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_COMPONENT_SN_RESOLVE_REPEAT;
                    sendToHandler(msg);
                    return;
                }
                
                if ("105".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_COMPONENT_SN_RESOLVE_FAIL;
                    sendToHandler(msg);
                    return;
                }
                
                if ("201".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_NOT_LOGIN;
                    sendToHandler(msg);
                    return;
                }
                
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_SN_RESOLVE_FAIL;
                sendToHandler(msg);
            }
            catch (JSONException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_SN_RESOLVE_FAIL;
                sendToHandler(msg);
                
            }
            catch (UnsupportedEncodingException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_SN_RESOLVE_FAIL;
                sendToHandler(msg);
            }
            
        }
    };
    
    /**
     * Handles the suggestion reply; unlike the other callbacks it checks only for "0" and sends
     * MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL for every other code, "201" included.
     */
    private ProductAssociationProtocol.AssociationCallback associationCallback =
            new ProductAssociationProtocol.AssociationCallback()
    {
        
        @Override
        public void onCancel()
        {
            Message msg = new Message();
            msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL;
            sendToHandler(msg);
        }
        
        @Override
        public void onFailure(final Exception e)
        {
            Message msg = new Message();
            msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL;
            sendToHandler(msg);
        }
        
        @Override
        public void productAssociationCallback(final HttpResponse response)
        {
            try
            {
                // The list is created before parsing, so if a later element throws, the field
                // keeps the entries parsed so far while the screen gets only the failure message.
                productList = new ArrayList<ProductAddEntity>();
                
                String result = new String(response.getBody(), "UTF-8");
                
                JSONObject jsonData = new JSONObject(result);
                JSONObject jsonHead = jsonData.getJSONObject("head");
                String errorCode = jsonHead.optString("errorcode", "");
                
                if (!"0".equals(errorCode))
                {
                    // 请求失败
                    Message msg = new Message();
                    msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL;
                    sendToHandler(msg);
                    return;
                }
                
                JSONObject jsonBody = jsonData.optJSONObject("body");
                // A missing body or productList gives an empty list rather than a failure; the
                // loop condition tests for null on every pass, so no separate guard is needed.
                JSONArray jsonProductList = jsonBody == null ? null : jsonBody.optJSONArray("productList");
                
                for (int i = 0; jsonProductList != null && i < jsonProductList.length(); i++)
                {
                    // getJSONObject(i) throws JSONException when an element is not an object,
                    // turning the whole reply into a failure; absent fields inside an object
                    // become empty strings.
                    String pbiId = jsonProductList.getJSONObject(i).optString("pbiId");
                    
                    String nameString = jsonProductList.getJSONObject(i).optString("nameString");
                    
                    String pbiName = jsonProductList.getJSONObject(i).optString("pbiName");
                    
                    String pbiPath = jsonProductList.getJSONObject(i).optString("pbiPath");
                    
                    ProductAddEntity entity = new ProductAddEntity();
                    entity.setPbiId(pbiId);
                    entity.setNameString(nameString);
                    entity.setPbiName(pbiName);
                    entity.setPbiPath(pbiPath);
                    
                    productList.add(entity);
                }
                
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The list is sent even when empty; for example a body of {"productList":[]} with
                // errorcode "0" yields MSG_PRODUCT_ASSOCIATION_REQUEST_LIST with zero entries.
                bundle.putParcelableArrayList(PRODUCT_ADD_LIST, productList);
                msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_LIST;
                msg.setData(bundle);
                
                sendToHandler(msg);
            }
            catch (JSONException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL;
                sendToHandler(msg);
                
            }
            catch (UnsupportedEncodingException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL;
                sendToHandler(msg);
            }
            
        }
    };
    
    /**
     * Handles the add reply: "0" is success, "201" not logged in, "204" repeat, and any other
     * code, a cancel, a transport failure or a parse error becomes MSG_COMPONENT_ADD_ERROR.
     */
    private ComponentAddProtocol.AddCallback addCallback = new ComponentAddProtocol.AddCallback()
    {
        
        @Override
        public void componentAddCallback(final HttpResponse response)
        {
            try
            {
                String result = new String(response.getBody(), "UTF-8");
                JSONObject jsonData = new JSONObject(result);
                JSONObject jsonHead = jsonData.getJSONObject("head");
                String errorCode = jsonHead.optString("errorcode", "");
                
                // 成功
                if ("0".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_COMPONENT_ADD_SUCCESS;
                    sendToHandler(msg);
                    return;
                }
                
                if ("201".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_NOT_LOGIN;
                    sendToHandler(msg);
                    return;
                }
                
                if ("204".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_COMPONENT_ADD_REPEAT;
                    sendToHandler(msg);
                    return;
                }
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_ADD_ERROR;
                sendToHandler(msg);
            }
            catch (JSONException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_ADD_ERROR;
                sendToHandler(msg);
                
            }
            catch (UnsupportedEncodingException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_ADD_ERROR;
                sendToHandler(msg);
            }
            
        }
        
        @Override
        public void onCancel()
        {
            // 请求失败
            Message msg = new Message();
            msg.what = MSG_COMPONENT_ADD_ERROR;
            sendToHandler(msg);
        }
        
        @Override
        public void onFailure(final Exception e)
        {
            // 请求失败
            Message msg = new Message();
            msg.what = MSG_COMPONENT_ADD_ERROR;
            sendToHandler(msg);
        }
    };
        
    /**
     * Same handling as addCallback but for edits; there is no repeat branch, so "204" here ends as
     * MSG_COMPONENT_MODIFY_ERROR.
     */
    private ComponentAddProtocol.AddCallback modifyCallback = new ComponentAddProtocol.AddCallback()
    {
        
        @Override
        public void componentAddCallback(final HttpResponse response)
        {
            try
            {
                String result = new String(response.getBody(), "UTF-8");
                JSONObject jsonData = new JSONObject(result);
                JSONObject jsonHead = jsonData.getJSONObject("head");
                String errorCode = jsonHead.optString("errorcode", "");
                
                // 成功
                if ("0".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_COMPONENT_MODIFY_SUCCESS;
                    sendToHandler(msg);
                    return;
                }
                
                if ("201".equals(errorCode))
                {
                    Message msg = new Message();
                    msg.what = MSG_NOT_LOGIN;
                    sendToHandler(msg);
                    return;
                }
                
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_MODIFY_ERROR;
                sendToHandler(msg);
            }
            catch (JSONException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_MODIFY_ERROR;
                sendToHandler(msg);
                
            }
            catch (UnsupportedEncodingException e)
            {
                // 请求失败
                Message msg = new Message();
                msg.what = MSG_COMPONENT_MODIFY_ERROR;
                sendToHandler(msg);
            }
            
        }
        
        @Override
        public void onCancel()
        {
            Message msg = new Message();
            msg.what = MSG_COMPONENT_MODIFY_ERROR;
            sendToHandler(msg);
        }
        
        @Override
        public void onFailure(final Exception e)
        {
            Message msg = new Message();
            msg.what = MSG_COMPONENT_MODIFY_ERROR;
            sendToHandler(msg);
        }
    };
    
    /**
     * Builds the add request from the entity's fields plus appName and lang from CommonCode; the
     * image path is handed to ComponentAddProtocol separately from the parameter map.
     */
    private void requestAddComponent(final ComponentAddEntity entity)
    {
        String url = CommonCode.getServieUrl(CommonCode.TAG_COMPONENT_ADD);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("address", entity.getAddress());
        params.put("appName", CommonCode.getAppName());
        params.put("deviceName", entity.getDeviceName());
        params.put("field", entity.getField());
        params.put("location", entity.getLocation());
        params.put("note", entity.getNote());
        params.put("pbiid", entity.getPbiid());
        params.put("sn", entity.getSn());
        params.put("lang", CommonCode.getApplanguge());
        
        String filePath = entity.getImagePath();
        
        // 添加部件
        ComponentAddProtocol requestProtocol = new ComponentAddProtocol(url, filePath, params, addCallback);
        requestProtocol.startWork();
        
    }
    
    /**
     * Unlike the add request this one sends deviceid and imageid and leaves out sn; it reuses
     * ComponentAddProtocol but routes the reply to modifyCallback, so success comes back as
     * MSG_COMPONENT_MODIFY_SUCCESS.
     */
    private void requestModifyComponent(final ComponentAddEntity entity)
    {
        String url = CommonCode.getServieUrl(CommonCode.TAG_COMPONENT_MODIFY);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("address", entity.getAddress());
        params.put("location", entity.getLocation());
        params.put("deviceid", entity.getDeviceId());
        params.put("deviceName", entity.getDeviceName());
        params.put("field", entity.getField());
        params.put("note", entity.getNote());
        params.put("pbiid", entity.getPbiid());
        params.put("imageid", entity.getImageId());
        params.put("appName", CommonCode.getAppName());
        params.put("lang", CommonCode.getApplanguge());
        
        String filePath = entity.getImagePath();
        
        ComponentAddProtocol requestProtocol = new ComponentAddProtocol(url, filePath, params, modifyCallback);
        requestProtocol.startWork();
    }
    
    /**
     * 
     * @Description: 部件序列号解析请求.
     * @param sn
     */
    public void componentSNRequest(final String sn)
    {
        // A GET carrying the serial number, app name and language; the reply arrives in
        // snCallback.
        String url = CommonCode.getServieUrl(CommonCode.TAG_COMPONENT_VALIDATE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        params.put("appName", CommonCode.getAppName());
        params.put("sn", sn);
        params.put("lang", CommonCode.getApplanguge());
        
        ComponentSNProtocol requestProtocol = new ComponentSNProtocol(url, "GET", params, snCallback);
        requestProtocol.startWork();
        
    }
    
    /**
     * Each branch reads one argument from the Bundle under a fixed key ("sn", "entity" or
     * "keyword") and silently drops the request when that argument is null or empty. In that case
     * no result message is sent, so the caller must validate before asking. Unknown codes are
     * ignored.
     */
    @Override
    public void procMessage(final Message msg)
    {
        Bundle data = msg.getData();
        if (MSG_COMPONENT_SN_RESOLVE_BUSINESS == msg.what)
        {
            if (data != null)
            {
                String sn = data.getString("sn");
                
                if (!TextUtils.isEmpty(sn))
                {
                    componentSNRequest(sn);
                }
            }
        }
        else if (MSG_COMPONENT_ADD_BUSINESS == msg.what)
        {
            if (data != null)
            {
                ComponentAddEntity entity = data.getParcelable("entity");
                
                if (entity != null)
                {
                    requestAddComponent(entity);
                }
            }
        }
        else if (MSG_PRODUCT_ASSOCIATION_BUSINESS == msg.what)
        {
            if (data != null)
            {
                String key = data.getString("keyword");
                
                if (!TextUtils.isEmpty(key))
                {
                    productAssociationRequest(key);
                }
            }
        }
        else if (MSG_COMPONENT_MODIFY_BUSINESS == msg.what) {
            if (data != null)
            {
                ComponentAddEntity entity = data.getParcelable("entity");
                
                if (entity != null)
                {
                    requestModifyComponent(entity);
                }
            }
        }
        
    }
    
    /**
     * 
     * @Description: 產品聯想请求.
     * @param keyword
     */
    public void productAssociationRequest(final String keyword)
    {
        // kw carries the typed text and size caps the suggestions at 10; size is stored as an
        // Integer while the other values are strings. The reply is handled by associationCallback.
        String url = CommonCode.getServieUrl(CommonCode.TAG_PRODUCT_AUTOCOMPLETE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        
        params.put("appName", CommonCode.getAppName());
        params.put("kw", keyword);
        params.put("appName", CommonCode.getAppName());
        params.put("size", 10);
        params.put("lang", CommonCode.getApplanguge());
        
        ProductAssociationProtocol requestProtocol =
                new ProductAssociationProtocol(url, "GET", params, associationCallback);
        requestProtocol.startWork();
        
    }
}
