/*
 * Shows a device's records page by page, asking a business object for 10 at a time and opening a
 * record for editing when it is tapped. The device id comes from the launching intent and goes
 * into every request together with the page number. The refreshing and loadingMore flags tell
 * requestRecords whether to show the loading dialog and tell dispatchToBusiness whether a reply
 * replaces or extends the list. onResume reloads page 1 on each visit, and a refused request opens
 * login once; when login returns, onActivityResult retries, and loginReturned stops onResume from
 * asking twice and a second refusal from reopening login.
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
import com.huawei.hedex.mobile.myproduct.adapter.MaintainCurWeekListAdapter;
import com.huawei.hedex.mobile.myproduct.business.MaintainCurWeekBusiness;
import com.huawei.hedex.mobile.myproduct.commom.AdapterListener;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>本周维护记录列表</p>
 */
public class MaintainCurWeekActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private RecyclerViewExt recyclerView;
    private MaintainCurWeekListAdapter adapter;
    /**
     * The list the adapter shows; dispatchToBusiness replaces or extends it in place and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<MaintainProjectEntity> records = new ArrayList<>();
    /**
     * 1-based page to ask for; load-more raises it first, and cancelLoadMore lowers it when that
     * load fails.
     */
    private int pageNo = 1;
    /**
     * Shown in place of the list when there are no records.
     */
    private LinearLayout emptyView;
    /**
     * Set by pull-to-refresh to keep the loading dialog hidden; it stays set until resetAndLoad
     * clears it on the next onResume, so loads in between show no dialog.
     */
    private boolean refreshing;
    /**
     * True while a load-more is in flight; decides append or replace, and whether a failure rolls
     * pageNo back.
     */
    private boolean loadingMore;

    /** Set when login comes back, until the reply to the request that onActivityResult sends. */
    private boolean loginReturned;

    /**
     * Finds the title bar, empty view and list, which dismissLoadingDialog and every request need.
     */
    private void ensureActivityHandler() {
        titleBar = (CommonTitleBar)findViewById(R.id.tb_maintain_cur_week);
        emptyView = (LinearLayout)findViewById(R.id.ll_no_cur_data);
        recyclerView = (RecyclerViewExt)findViewById(R.id.maintain_cur_week_recycler);
    }

    /**
     * Opens the record at that position in edit mode; the type extra is passed as a string holding
     * the number, not as an int.
     */
    private void openRecordDetail(int postion) {
        Intent intent = new Intent();
        intent.setClass(this, MaintainRecordActivity.class);
        intent.putExtra("type", Integer.toString(MaintainRecordActivity.MAINTAIN_RECORD_EDIT));
        intent.putExtra("entity", records.get(postion));
        startActivity(intent);
    }

    /**
     * Applies a successful reply; the local records is the page just received, while this.records
     * is the screen's list.
     */
    private void dispatchToBusiness(Message msg) {
        ArrayList<MaintainProjectEntity> records = msg.getData().getParcelableArrayList("list");
        if (records != null && !records.isEmpty()) {
            // A load-more appends; any other load replaces the list first.
            if (loadingMore) {
                recyclerView.loadMoreComplete(false);
                loadingMore = false;
            } else {
                this.records.clear();
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.records.addAll(records);
            adapter.notifyDataSetChanged();
            // A page shorter than 10 is the last one: with 23 records the third page holds 3, and
            // load-more completes with true.
            if (records.size() < 10) {
                recyclerView.loadMoreComplete(true);
            }
        } else if (records != null && records.isEmpty()) {
            if (loadingMore) {
                recyclerView.loadMoreComplete(true);
                loadingMore = false;
            } else {
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Creates the adapter over records with a tap handler and wires pull-to-refresh and load-more
     * to requestRecords.
     */
    private void dismissLoadingDialog() {
        adapter = new MaintainCurWeekListAdapter(this, records);
        adapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onItemClick(View view, int position) {
                openRecordDetail(position);
            }
        });
        RecyclerViewHelper.initCommonRecyclerView(this, true, new RecyclerViewExtStrategy.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Raising pageNo before the request lets cancelLoadMore undo it if the load fails.
                pageNo++;
                requestRecords();
            }

            @Override
            public void onRefresh() {
                refreshing = true;
                // Page 1 with loadingMore false makes the reply replace the list.
                pageNo = 1;
                requestRecords();
            }
        }, recyclerView);
        recyclerView.setHeaderEnable(true);
        recyclerView.setFooterEnable(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        return new MaintainCurWeekBusiness();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_cur_week);
        // Views are found before the adapter and listeners are wired to them.
        ensureActivityHandler();
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen becomes visible, including the first time, with the
        // loading dialog shown. On the return from login, onActivityResult has asked already.
        if (!loginReturned) {
            resetAndLoad();
        }
        initTitleBarListener();

    }

    /**
     * Clears both flags so the request shows the dialog and the reply replaces the list from page
     * 1.
     */
    private void resetAndLoad() {
        refreshing = false;
        loadingMore = false;
        pageNo = 1;
        requestRecords();
    }

    @Override
    public void handleBusinessMessage(Message msg) {
        // Every reply closes the dialog and stops the refresh spinner.
        hideLoadingDialog();
        recyclerView.refreshComplete();
        // loginReturned is read and cleared on every reply, so only the first reply after login
        // counts as the retry.
        boolean afterLogin = loginReturned;
        loginReturned = false;
        switch (msg.what) {
            case MessageCode.MSG_REQUST_LIST_SUCCESS:
                dispatchToBusiness(msg);
                break;
            case MessageCode.MSG_REQUST_LIST_FAIL:
                // 展示获取信息出现异常
                ToastUtil.showMsg(this, getString(R.string.system_inner_error));
                // A failed load-more is rolled back so the next load-more asks for the same page.
                cancelLoadMore();
                break;
            case MessageCode.MSG_NO_LOGIN:
                // Request code 1 is handled in onActivityResult, which then requests again. When
                // that request is refused too, the user left login without logging in, so login is
                // not opened again.
                if (afterLogin) {
                    cancelLoadMore();
                } else {
                    RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0, CommonCode.REQUEST_CODE_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The title bar's left button closes the screen; other buttons and check changes are ignored.
     */
    private void initTitleBarListener() {
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener() {
            @Override
            public void onCheckedChange(CompoundButton view) {
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == CommonTitleBar.ID_LEFT_BTN) {
                    finish();
                }
            }
        });
    }

    private void requestRecords() {
        // Offline, the refresh spinner stops and a load-more in flight is rolled back.
        if (!DeviceUtil.isNetworkConnected(MaintainCurWeekActivity.this)) {
            ToastUtil.showMsg(MaintainCurWeekActivity.this, getString(R.string.network_error));
            recyclerView.refreshComplete();
            cancelLoadMore();
            return;
        }
        // 加载更多和刷新的时候不显示loadingProgress
        boolean isShowLoading = !(refreshing || loadingMore);
        if (isShowLoading) {
            showLoadingDialog("");
        }
        Message msg = new Message();
        msg.what = MessageCode.MSG_REQUST_LIST;
        Bundle bundle = new Bundle();
        // The device id is read from the launching intent on each request; without that extra the
        // map holds null.
        String deviceId = getIntent().getStringExtra("deviceId");
        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", CommonCode.getAppName());
        map.put("deviceId", deviceId);
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        map.put("time", "month");
        bundle.putSerializable("map", map);
        msg.setData(bundle);
        sendMessageToBusiness(msg);

    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while the empty view is shown.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Acts only while a load-more is in flight: it restores the previous page number and completes
     * load-more with false, the value also passed when a page arrives.
     */
    private void cancelLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            pageNo--;
            recyclerView.loadMoreComplete(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonCode.REQUEST_CODE_LOGIN) {
            // Repeats the request with the current pageNo and flags, whatever result login
            // returned. onResume follows and does not request as well.
            loginReturned = true;
            requestRecords();
        }
    }
}
