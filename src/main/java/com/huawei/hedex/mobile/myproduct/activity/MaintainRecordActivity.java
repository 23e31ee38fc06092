/*
 * Routes a maintenance-record entry to one of two fragments in fl_maintain_record, chosen by the
 * intent's "type" extra. Type 1 requests a record's detail and type 3 requests the project's
 * maintain state. Type 2 opens the commit fragment at once with the passed project, and any other
 * type closes the screen. In handleBusinessMessage, a detail reply shows
 * MaintainRecordDetailFragment. A maintain-state reply goes to dispatchToBusiness, which shows
 * either the detail or a commit form built from the intent extras.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.business.MaintainRecordBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;
import com.huawei.hedex.mobile.myproduct.entity.MaintainRecordDetailEntity;
import com.huawei.hedex.mobile.myproduct.fragment.MaintainRecordCommitFragment;
import com.huawei.hedex.mobile.myproduct.fragment.MaintainRecordDetailFragment;
import com.huawei.hedex.mobile.myproduct.utils.ImageUploadUtils;

/**
 *第一次提交的时候请求数据，查看和编辑的时候直接传递数据
 *跳转详情页面的时候会传一个详情实体加一个无详情列表布尔值，这个界面就是一个跳转界面
 */

public class MaintainRecordActivity extends BaseActivity {
     /**
      * Values of the "type" extra, compared after it is parsed as an integer.
      */
     public static final int MAINTAIN_RECORD_DETAIL=1;
     public static final int MAINTAIN_RECORD_EDIT=2;
     public static final int MAINTAIN_RECORD_MESSAGE=3;

    private void ensureActivityHandler() {
    }

    /**
     * Handles a successful maintain-state reply. When hasDetail is true, the reply's entity goes
     * to the detail fragment. Otherwise the entity is not used, and a new project is built from
     * the mp* and expectMaintainTime extras, the same ones requestNewRecord sends.
     */
    private void dispatchToBusiness(Message msg){
        //获取是否有详情的这个信息
        boolean hasDetail = msg.getData().getBoolean("hasDetail");
        //从消息中提取的entity
        MaintainRecordDetailEntity entity  = msg.getData().getParcelable("entity");
        if(hasDetail){
            //如果有详情，直接显示详情
            showDetailFragment(entity);
        }else{
            //如果没有详情，则用跳转时传入的数据显示提交界面
            MaintainProjectEntity projectEntity = new MaintainProjectEntity();
            projectEntity.setItemName(this.getIntent().getStringExtra("mpName"));
            projectEntity.setItemNote(this.getIntent().getStringExtra("mpNote"));
            projectEntity.setItemCycle(this.getIntent().getStringExtra("mpCycle"));
            projectEntity.setItemUnit(this.getIntent().getStringExtra("mpCycleUnit"));
            projectEntity.setItemId(this.getIntent().getStringExtra("mpId"));
            projectEntity.setExpectMaintainTime(this.getIntent().getStringExtra("expectMaintainTime"));
            showCommitFragment(projectEntity);
        }
    }

    /**
     * replace swaps out whatever fragment is in the container. onActivityResult looks up the
     * "commit" tag, so the tag and that lookup must stay the same.
     */
    private void showCommitFragment(MaintainProjectEntity projectEntity){
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MaintainRecordCommitFragment fragment  = MaintainRecordCommitFragment.newInstance(projectEntity);
        transaction.replace(R.id.fl_maintain_record, fragment, "commit");
        transaction.commit();
    }

    private void showDetailFragment(MaintainRecordDetailEntity entity){
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MaintainRecordDetailFragment fragment = MaintainRecordDetailFragment.newInstance(entity);
        transaction.replace(R.id.fl_maintain_record, fragment, "detail");
        transaction.commit();
    }

    /**
     * The "type" extra is a string and must parse as an integer, or parseInt throws. A missing
     * extra fails the same way.
     */
    private void dismissLoadingDialog(){
        //获取跳转过来的类型，判断详情还是编辑还是查看维护项目
        int type = Integer.parseInt(getIntent().getStringExtra("type"));
        if(type==MAINTAIN_RECORD_DETAIL){
            requestRecordDetail();
        }else if(type==MAINTAIN_RECORD_EDIT){
            // Type 2 needs no request: the passed Parcelable is cast to MaintainProjectEntity and
            // shown in the commit form.
            Parcelable entity = getIntent().getParcelableExtra("entity");
            showCommitFragment((MaintainProjectEntity)entity);
        }else if(type==MAINTAIN_RECORD_MESSAGE){
            requestNewRecord();
        }else{
            this.finish();
        }
    }

    private void requestRecordDetail(){
        // When offline only a toast shows. No fragment is added, so the screen stays empty.
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, this.getString(R.string.network_error));
        } else {
            showLoadingDialog("");
            Message requestMsg = new Message();
            requestMsg.what = MaintainRecordBusiness.MSG_REQUEST_DETAIL;

            Bundle bundle = new Bundle();
            //要查看的item
            String id = getIntent().getStringExtra("id");
            //app的名称
            String appName = CommonCode.getAppName();
            bundle.putString("appName", appName);
            // The record to load is the intent's "id" extra, sent as recordId together with the
            // app name.
            bundle.putString("recordId", id);

            requestMsg.setData(bundle);

            this.sendMessageToBusiness(requestMsg);
        }
    }
    /**
     * Sends the intent's mpId and expectMaintainTime. The reply's hasDetail flag then decides, in
     * dispatchToBusiness, between the detail and the commit form. Offline handling is the same as
     * in requestRecordDetail.
     */
    private void requestNewRecord() {
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, this.getString(R.string.network_error));
        } else {
            showLoadingDialog("");
            Message requestMsg = new Message();
            requestMsg.what = MaintainRecordBusiness.MSG_MAINTAIN_STATE;

            Bundle bundle = new Bundle();
            String mpId = getIntent().getStringExtra("mpId");
            String maintainTime = getIntent().getStringExtra("expectMaintainTime");
            bundle.putString("mpId", mpId);
            bundle.putString("expectMaintainTime", maintainTime);
            requestMsg.setData(bundle);
            sendMessageToBusiness(requestMsg);
        }
    }

    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        return new MaintainRecordBusiness();
    }

    @Override
    public void handleBusinessMessage(Message msg) {
        super.handleBusinessMessage(msg);
        // The loading dialog is hidden for every reply. A detail reply without an entity adds no
        // fragment. Both failure replies only show a toast.
        this.hideLoadingDialog();
        switch (msg.what) {
            case MaintainRecordBusiness.MSG_REQUEST_DETAIL_SUCCESS:
                MaintainRecordDetailEntity entity = msg.getData().getParcelable("entity");
                if(entity != null){
                    showDetailFragment(entity);
                }
                break;

            case MaintainRecordBusiness.MSG_REQUEST_DETAIL_FAIL:
                ToastUtil.showMsg(this, MaintainRecordActivity.this.getString(R.string.system_inner_error));
                break;

            case MaintainRecordBusiness.MSG_MAINTAIN_STATE_SUCCESS:
                dispatchToBusiness(msg);
                break;

            case MaintainRecordBusiness.MSG_MAINTAIN_STATE_FAIL:
                ToastUtil.showMsg(this, MaintainRecordActivity.this.getString(R.string.system_inner_error));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera and chooser request codes are forwarded. When the detail fragment is
        // showing, there is no "commit" fragment and the result is dropped.
        if (requestCode == ImageUploadUtils.INPUTRESULT_CAMERA || requestCode == ImageUploadUtils.INPUTRESULT_CHOOSER) {
            MaintainRecordCommitFragment fragment = (MaintainRecordCommitFragment) getSupportFragmentManager()
                    .findFragmentByTag("commit");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before a fragment is placed into fl_maintain_record.
        setContentView(R.layout.activity_maintain_record);
        ensureActivityHandler();
        dismissLoadingDialog();
    }
}
