/*
 * Shows a paged list of a product's components and fetches each page from a business object by
 * message. The product comes from the launching intent, either as a parcelable or rebuilt from
 * URL-decoded string extras, and also supplies the title. loadComponents sends the request with
 * pageNo, and handleBusinessMessage applies the reply: page 1 replaces the list, later pages
 * append to it, and a failed load-more rolls pageNo back. A refused request opens the login
 * screen, and onActivityResult repeats the list request once login reports success. Add, edit or
 * delete events from the message bus mark the list for a full reload on the next onResume.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewExt;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewHelper;
import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ComponentListAdapter;
import com.huawei.hedex.mobile.myproduct.business.ComponentListBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.DividerItemDecoration;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ComponentEntity;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;

import java.util.ArrayList;

public class ComponentListActivity extends BaseActivity{

    private CommonTitleBar titleBar;
    private RecyclerViewExt recyclerView;
    private ComponentListAdapter adapter;
    
    /**
     * The list on screen; the same object is handed to the adapter, and handleBusinessMessage
     * changes it in place before calling notifyDataSetChanged.
     */
    private ArrayList<ComponentEntity> components = new ArrayList<>();
    private ProductEntity product; 
    
    /**
     * Total the server reported in its last successful reply; it is compared with the list size to
     * set the load-more state after every reply.
     */
    private int totalCount;
    /**
     * Which request was refused, taken from arg1 of the no-login reply and checked in
     * onActivityResult.
     */
    private int pendingAction;
    /**
     * 1-based page to request; load-more raises it before asking, and a failed or offline
     * load-more lowers it again so the next try asks for the same page.
     */
    private int pageNo = 1;
    private int loadType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL; //表明是下拉刷新还是上拉添加
    /**
     * Set by the message-bus listener when a component was added, edited or deleted; onResume
     * consumes and clears it.
     */
    private boolean needReload = false;

    @Override
    protected BaseBusiness creaseBusiness(Bundle arg0) {
        return new ComponentListBusiness();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_component_list);
        // The recycler view must exist before loadComponents, because the offline path and every
        // reply touch it.
        initRecyclerView();
        // The product must be read before the title is set and before the first request, which
        // both use it.
        readProductFromIntent();
        ensureActivityHandler();
        loadComponents(true);
        // Registers the message-bus listener that onDestroy removes.
        dismissLoadingDialog();
        
    }
    private void ensureActivityHandler() {
        titleBar = (CommonTitleBar)findViewById(R.id.component_list_titleBar);
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener(){

            @Override
            public void onCheckedChange(CompoundButton view) {
            }

            @Override
            public void onClick(View view) {
                if(view.getId() == CommonTitleBar.ID_LEFT_BTN){
                    finish();
                }
            }});
        
        if(product != null){
            String productNameEn = product.getEnName();
            String productNameZh = product.getZhName();
            String name = "";
            // The English name is used only when the app language is "en"; every other language
            // gets the Chinese name.
            if("en".equals(CommonCode.getApplanguge())){
                name = productNameEn;
            }else{
                name = productNameZh;
            }
            titleBar.setTitle(name);
        }
    }
    
    /**
     * Sends one page request to the business, or, when offline, shows a toast and undoes the load
     * state the gesture set.
     */
    private void loadComponents(boolean showDialog) {
        if (!DeviceUtil.isNetworkConnected(ComponentListActivity.this)) {
            ToastUtil.showMsg(ComponentListActivity.this, getString(R.string.network_error));
            // Offline, a load-more undoes its pageNo increment, and the spinner of whichever
            // gesture started the load is stopped.
            if (RecyclerViewExt.LOAD_DATA_TYPE_MORE == loadType) {
                pageNo--;
                recyclerView.loadMoreComplete(false);
            } else if (RecyclerViewExt.LOAD_DATA_TYPE_REFRESH == loadType) {
                recyclerView.refreshComplete();
            }
            loadType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
            return;
        }
        // The dialog is shown for the first load, the post-edit reload and the login retry;
        // refresh and load-more pass false because the list shows its own indicator.
        if(showDialog){
            showLoadingDialog("");
        }
        String lang = CommonCode.getApplanguge();
        Message msg = new Message();
        msg.what = MessageCode.MSG_REQUST_LIST;
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        bundle.putInt("pageNo", pageNo);
        bundle.putInt("pageSize", 10);
        bundle.putString("lang", lang);
        msg.setData(bundle);
        sendMessageToBusiness(msg);
        
    }
    /**
     * Listens for "refresh_data" events; only those whose "from" value marks a component delete,
     * add or edit set needReload, and a bundle without "from" reads as 0.
     */
    private void dismissLoadingDialog() {
        // 因返回当前界面需要刷新数据时，对界面提示loadingProgress
        MessageBus.getInstance().register(this, "refresh_data", new MessageBus.MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                Bundle bundle = message.getBundle();
                if(bundle != null){
                    int from = bundle.getInt("from");
                    if(from == MessageCode.MSG_REFRESH_FROM_COMPONENT_DELETE
                            || from == MessageCode.MSG_REFRESH_FROM_COMPONENT_ADD
                            || from == MessageCode.MSG_REFRESH_FROM_COMPONENT_EDIT){
                        needReload = true;
                    }
                }
            }
        });
    }
    
    
    private void readProductFromIntent() {
        Intent intent = getIntent();
        if(intent != null){
            // The parcelable "product" extra is used when present; otherwise a product is built
            // from separate URL-decoded string extras. With no intent the product stays null.
            product = intent.getParcelableExtra("product");
            if(product == null){
                product = new ProductEntity();
                // isMobile is true only when the decoded extra equals "true" ignoring case.
                boolean isMobile = StringUtils.equalsIgnoreCase("true", StringUtils.urlDecode(intent.getStringExtra("isMobile")));
                product.setMobile(isMobile);
                product.setEnName(StringUtils.urlDecode(intent.getStringExtra("productNameEn")));
                product.setZhName(StringUtils.urlDecode(intent.getStringExtra("productNameZh")));
                product.setPbiId(StringUtils.urlDecode(intent.getStringExtra("pbiId")));
                product.setProductId(StringUtils.urlDecode(intent.getStringExtra("productId")));
                product.setWebsiteUrl(StringUtils.urlDecode(intent.getStringExtra("webSiteUrl")));
            }
        }
           }

    /**
     * Wires pull-to-refresh and load-more to loadComponents and binds the adapter to the
     * components list.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerViewExt)findViewById(R.id.component_list_recyclerview);
       
        RecyclerViewHelper.initCommonRecyclerView(ComponentListActivity.this, true,
        new RecyclerViewExtStrategy.LoadingListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                loadType = RecyclerViewExt.LOAD_DATA_TYPE_MORE;
                // Raising pageNo first makes the reply for page 2 or later take the append branch
                // in handleBusinessMessage.
                pageNo++;
                loadComponents(false);
            }
            @Override
            public void onRefresh() {
                loadType = RecyclerViewExt.LOAD_DATA_TYPE_REFRESH;
                // Resetting to page 1 makes the reply replace the whole list.
                pageNo = 1;
                loadComponents(false);
            }
        }, recyclerView);
        adapter = new ComponentListAdapter(this, components);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources().getColor(R.color.recyclerview_item_decoration));  
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        
    }
    
    @Override
    public void handleBusinessMessage(Message msg) {
        super.handleBusinessMessage(msg);
        // Every reply closes the dialog, whether or not this request showed it.
        hideLoadingDialog();
        switch (msg.what) {
        case MessageCode.MSG_REQUST_LIST_SUCCESS:
            Bundle bundle = msg.getData();
            ArrayList<ComponentEntity> tempComponentEntities = bundle.getParcelableArrayList("data");
            totalCount = msg.getData().getInt("count");
            // Page 1 (a refresh, or a retry after login) replaces the list. A load-more reply is
            // appended to it.
            if(1 == pageNo){
                components.clear();
            }
            if(tempComponentEntities != null){
                components.addAll(tempComponentEntities);
            }
            loadType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
            // An empty result hides the list view altogether.
            if(components.size() == 0){
                recyclerView.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            break;
        case MessageCode.MSG_REQUST_LIST_FAIL:
            // A failed load-more returns pageNo to the last loaded page; a failed refresh or first
            // load leaves the current list as it was.
            if(RecyclerViewExt.LOAD_DATA_TYPE_MORE == loadType){
                pageNo--;
                recyclerView.loadMoreComplete(false);
            }
            ToastUtil.showMsg(this, getString(R.string.system_inner_error));
            break;
        case MessageCode.MSG_NO_LOGIN:
            pendingAction = msg.arg1;
            // Login is opened for a result, which returns to onActivityResult under
            // REQUEST_CODE_LOGIN.
            RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0, CommonCode.REQUEST_CODE_LOGIN);
            break;
        default:
            break;
        }
        // Runs for every reply: both indicators stop, and load-more completes with true once the
        // list holds totalCount items or more. With totalCount 25, after two pages the size is 20
        // and false is passed; after the third it is 25 and true is passed. Failure and no-login
        // replies keep the last totalCount.
        loadType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete((components.size() < totalCount ? false : true));
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // A full reload: pageNo goes back to 1 and the list is emptied before the request, which
        // shows the dialog.
        if(needReload){
            pageNo = 1;
            components.clear();
            loadComponents(true);
            needReload = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommonCode.REQUEST_CODE_LOGIN) {
            // Asks the login module, by a remote call, for the result code that marks a successful
            // login; -1 is used when no bundle comes back, and the retry below requires another
            // value.
            Bundle resultBundle = RTC.callRemoteMethod(":HedExMobile-Login:LoginManager:constant", null);
            int loginActivityResult = -1;
            if(resultBundle == null){
                loginActivityResult = -1;
            }else{
                loginActivityResult = resultBundle.getInt("loginActivityResult");
            }
            // Only a result code equal to that value counts as a login; the pending list request
            // is then sent again with the dialog.
            if (loginActivityResult != -1 && resultCode == loginActivityResult) {
                switch (pendingAction) {//在登录后进行所要操作
                    case MessageCode.MSG_REQUST_LIST:
                        // handleBusinessMessage resets loadType to normal after every reply, so
                        // this holds unless another load has started since.
                        if(loadType == RecyclerViewExt.LOAD_DATA_TYPE_NORMAL){
                            loadComponents(true);
                        }
                        break;
                }
            } else if (pendingAction == MessageCode.MSG_REQUST_LIST && pageNo > 1) {
                // Without a login the blocked load-more's page was never loaded, so the next one asks
                // for it again.
                pageNo--;
            }
        }
    }
    
    /**
     * Opens the product's main page for the view with id component_main_page; other views are
     * ignored.
     */
    public void viewOnClick(View v) {
        if (v.getId() == R.id.component_main_page) {
            CommonCode.openProductMainPage(this, product);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the message bus, pairing the register call made from
        // onCreate.
        MessageBus.getInstance().unRegister(this);
    }

}
