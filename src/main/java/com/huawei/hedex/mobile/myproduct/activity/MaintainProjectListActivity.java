/*
 * Shows one device's maintenance projects in a pull-to-refresh list and opens the edit screen for
 * a tapped item. Each onResume requests the list for the intent's deviceId through
 * MaintainProjectListBusiness. handleBusinessMessage then refills the entities list that backs the
 * adapter, or shows the empty view. A not-logged-in reply opens the login route. loginReturned
 * stops the return from login from requesting twice or reopening login.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewExt;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewHelper;
import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.MaintainProjectListAdapter;
import com.huawei.hedex.mobile.myproduct.business.MaintainProjectListBusiness;
import com.huawei.hedex.mobile.myproduct.commom.AdapterListener;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.util.ArrayList;

/**
 * 维护项目编辑列表界面
 */

public class MaintainProjectListActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private RecyclerViewExt recyclerView;
    private LinearLayout emptyView;
    /**
     * True after a pull-down, so requestList skips the loading dialog. It stays true until
     * refreshData clears it.
     */
    private boolean refreshing;

    /** Set when login comes back, until the reply to the request that onActivityResult sends. */
    private boolean loginReturned;
    private MaintainProjectListAdapter adapter;
    /**
     * The adapter holds this same instance, so it is filled in place and never reassigned.
     */
    private ArrayList<MaintainProjectEntity> entities = new ArrayList<>();

    private void ensureActivityHandler() {
        titleBar = (CommonTitleBar) findViewById(R.id.tb_maintain_list);
        emptyView = (LinearLayout)findViewById(R.id.ll_no_cur_data);
        recyclerView = (RecyclerViewExt)findViewById(R.id.maintain_project_list_recycler);
    }

    /**
     * Passes the tapped project as the "entity" extra that MaintainProjectEditActivity reads when
     * it fills its form.
     */
    private void openEdit(int position) {
        Intent intent = new Intent();
        intent.setClass(MaintainProjectListActivity.this, MaintainProjectEditActivity.class);
        intent.putExtra("entity", entities.get(position));
        startActivity(intent);
    }

    /**
     * Runs once from onCreate. It builds the adapter over the still-empty entities and routes item
     * taps to openEdit. Pulling down the header sets refreshing and requests the list; onLoadMore
     * does nothing.
     */
    private void dismissLoadingDialog(){
        entities.clear();
        adapter = new MaintainProjectListAdapter(this,entities);
        adapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onItemClick(View view, int position) {
                openEdit(position);
            }
        });

        RecyclerViewHelper.initCommonRecyclerView(MaintainProjectListActivity.this, true, new
                RecyclerViewExtStrategy.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                requestList();
            }

            @Override
            public void onLoadMore() {

            }
        }, recyclerView);
        recyclerView.setHeaderEnable(true);
        recyclerView.setFooterEnable(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Used for loads not started by a pull-down. It clears refreshing so the loading dialog is
     * shown.
     */
    private void refreshData(){
        refreshing = false;
        requestList();
    }

    /**
     * Runs on each onResume, so the listener is set again every time. Only the left button is
     * handled, and it closes the screen.
     */
    private void bindTitleBar(){
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == CommonTitleBar.ID_LEFT_BTN) {
                    MaintainProjectListActivity.this.finish();
                }
            }

            @Override
            public void onCheckedChange(CompoundButton compoundButton) {

            }
        });
    }

    private void requestList() {
        // When offline, a toast shows, the refresh header ends and no request is sent.
        if (!DeviceUtil.isNetworkConnected(MaintainProjectListActivity.this)) {
            ToastUtil.showMsg(MaintainProjectListActivity.this, MaintainProjectListActivity.this.getString(R.string
                    .network_error));
            recyclerView.refreshComplete();
        } else {
           // The loading dialog appears only when refreshing is false, that is, when the load did
           // not come from a pull-down.
           if(!refreshing){
               showLoadingDialog("");
           }
            Message requestMsg = new Message();
            requestMsg.what = MessageCode.MSG_REQUST_LIST;

            Bundle bundle = new Bundle();
            // deviceId is read from the intent on every request. If the extra is missing, null is
            // put in the bundle.
            String deviceId = getIntent().getStringExtra("deviceId");
            bundle.putString("deviceId", deviceId);
            requestMsg.setData(bundle);

            sendMessageToBusiness(requestMsg);
        }
    }

    /**
     * The recycler is made INVISIBLE rather than GONE, and entities keeps whatever items it held.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        return new MaintainProjectListBusiness();
    }

    @Override
    public void handleBusinessMessage(Message message) {
        // Every reply hides the loading dialog and ends the refresh header, whichever of the two
        // was shown. loginReturned is copied and cleared before the switch, so any reply resets
        // it.
        this.hideLoadingDialog();
        recyclerView.refreshComplete();
        boolean afterLogin = loginReturned;
        loginReturned = false;
        switch (message.what) {
            case MessageCode.MSG_REQUST_LIST_SUCCESS:
                ArrayList<MaintainProjectEntity> data = message.getData().getParcelableArrayList("list");
                // A null or empty list shows the empty view instead of replacing the items.
                if (data != null && !data.isEmpty()) {
                    entities.clear();
                    entities.addAll(data);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    showEmpty();
                }
                break;

            case MessageCode.MSG_REQUST_LIST_FAIL:
                ToastUtil.showMsg(this, this.getString(R.string.system_inner_error));
                break;

            case MessageCode.MSG_NO_LOGIN:
                // Reply 201 opens the login route, except when it answers the request sent on the
                // return from login: the user left login without logging in.
                if (!afterLogin) {
                    RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0, CommonCode.REQUEST_CODE_LOGIN);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the list. onResume follows and does not request as well.
        if (requestCode == CommonCode.REQUEST_CODE_LOGIN) {
            // Set before requestList so that the reply can tell it answers the post-login request.
            loginReturned = true;
            requestList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_project_list);
        ensureActivityHandler();
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back. This is how edits made in
        // MaintainProjectEditActivity show up, since openEdit() does not wait for a result. On the
        // return from login, onActivityResult has asked already.
        if (!loginReturned) {
            refreshData();
        }
        bindTitleBar();
    }
}
