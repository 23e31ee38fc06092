/*
 * Lets the user edit one maintenance project's note and maintenance cycle and send the change.
 * onCreate looks up the views, then dismissLoadingDialog reads the MaintainProjectEntity passed
 * under the "entity" extra, fills the name, note and cycle, and wires the title bar, the cycle
 * picker and the note watcher. The form counts as changed when the note differs from the decoded
 * original or selectedCycle is no longer -1. hasChanges reads both and decides the right button's
 * colour, whether the exit dialog appears and whether submit runs. submit packs the fields into a
 * HashMap sent as message 1 to MaintainProjectEditBusiness; reply 2 closes the screen and reply 3
 * shows a toast.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.business.MaintainProjectEditBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.controller.MaintainProjectEditController;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.util.HashMap;

/**
 * 修改备注 编辑维护周期界面
 */

public class MaintainProjectEditActivity extends BaseActivity {
    private RelativeLayout cycleSelectLayout;
    private RelativeLayout guideLayout;
    private CommonTitleBar titleBar;
    private TextView nameText;
    private TextView cycleText;
    private EditText noteEdit;
    /**
     * Project being edited, read from the intent. When the extra is missing it stays null, and
     * none of this screen's click listeners are bound.
     */
    private MaintainProjectEntity entity;
    private MaintainProjectEditController controller;
    /**
     * -1 means no cycle has been picked on this screen. Any other value comes from the
     * controller's onSelect callback and is turned into a cycle and unit by fillParams.
     */
    private int selectedCycle = -1;

    /**
     * Must run after setContentView, or findViewById returns null and the form cannot be filled.
     */
    private void ensureActivityHandler() {
        titleBar = (CommonTitleBar) findViewById(R.id.tb_maintain_edit);
        nameText = (TextView) findViewById(R.id.tv_maintain_detail_name);
        noteEdit = (EditText) findViewById(R.id.et_maintain_detail_mark);
        cycleText = (TextView) findViewById(R.id.tv_maintain_detail_cycle);
        cycleSelectLayout = (RelativeLayout) findViewById(R.id.rl_maintain_cycle_select);
        guideLayout = (RelativeLayout) findViewById(R.id.ll_maintain_guide);
    }

    /**
     * Tapping the guide row builds a document URL from the entity's doc id and doc name. It opens
     * the web page route with that URL under "docUrl", with request code -1 and no animations or
     * intent flags.
     */
    private void setupGuide(final MaintainProjectEntity entity) {
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String docUrl = CommonCode.getDocUrl(entity.getItemDocId(), entity.getItemDocName());
                Bundle bundle = new Bundle();
                bundle.putString("docUrl", docUrl);
                //进入网页界面
                RouteCenter.RouteInfo routeInfo = new RouteCenter.RouteInfo();
                routeInfo.url = "hwapp://huawei.hedex.mobile/WebPageActivity";
                routeInfo.animations = null;
                routeInfo.requestCode = -1;
                routeInfo.intentFlags = 0;
                routeInfo.bundle = bundle;
                RouteCenter.getInstance().openRouterUrl(MaintainProjectEditActivity.this, routeInfo);
            }
        });
    }

    /**
     * Each picked value maps to a fixed cycle and cycleUnit pair. For example, 6 gives cycle 6
     * with unit 1, 3 gives cycle 1 with unit 4, and 12 gives cycle 1 with unit 5. A value other
     * than -1, 0, 1, 3, 6 or 12 adds neither key.
     */
    private void fillParams(HashMap<String, Object> params) {
        //用户未选择维护周期，沿用原有周期
        if (selectedCycle == -1) {
            params.put("cycle", entity.getItemCycle());
            params.put("cycleUnit", entity.getItemUnit());
        } else if (selectedCycle == 0) {
            params.put("cycle", 0);
            params.put("cycleUnit", 1);
        } else if (selectedCycle == 1) {
            params.put("cycle", 1);
            params.put("cycleUnit", 1);
        } else if (selectedCycle == 3) {
            params.put("cycle", 1);
            params.put("cycleUnit", 4);
        } else if (selectedCycle == 6) {
            params.put("cycle", 6);
            params.put("cycleUnit", 1);
        } else if (selectedCycle == 12) {
            params.put("cycle", 1);
            params.put("cycleUnit", 5);
        }
    }

    /**
     * Fills the form from the intent's entity and binds the listeners. If the extra is missing,
     * nothing is filled or bound.
     */
    private void dismissLoadingDialog() {
        //获取跳转界面时候传进来的对象
        entity = (MaintainProjectEntity) getIntent().getParcelableExtra("entity");
        if (entity != null) {
            // The guide row is hidden when the app name is "enterprise". Only otherwise is its
            // click handler attached.
            if ("enterprise".equals(CommonCode.getAppName())) {
                guideLayout.setVisibility(View.GONE);
            } else {
                guideLayout.setVisibility(View.VISIBLE);
                setupGuide(entity);
            }
            //设置右侧按钮的颜色
            titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_bbb));
            //设置名称
            nameText.setText(StringUtils.urlDecode(entity.getItemName()));
            //设置维护备注
            noteEdit.setText(StringUtils.urlDecode(entity.getItemNote()));
            //设置编辑框的光标
            int cursorPos = StringUtils.urlDecode(entity.getItemNote()).length() <= 250 ? StringUtils.urlDecode
                    (entity.getItemNote()).length() : 250;
            // The cursor goes to the end of the decoded note, capped at 250. A 40-character note
            // puts it at 40 and a 300-character note at 250. The text watcher is attached after
            // setText, so filling the form does not fire it.
            noteEdit.setSelection(cursorPos);
            //设置维护备注监听
            noteEdit.addTextChangedListener(textWatcher);

            // Cycle and unit are stored as strings and must parse as decimal integers, or parseInt
            // throws. The readable label built from them is shown and is also given to the
            // controller.
            String cycle = CommonCode.getMaintainCycle(Integer.parseInt(entity.getItemCycle()), Integer.parseInt
                    (entity.getItemUnit()));
            //设置维护周期
            cycleText.setText(cycle);
            //设置维护控制器
            controller = new MaintainProjectEditController(this, cycle);
            //设置一些事件监听
            bindListeners();
        }
    }

    /**
     * The left button uses the same rule as the back key: show the exit dialog when something
     * changed, otherwise close. The right button submits only when something changed; other taps
     * are ignored.
     */
    private void bindListeners() {
        //设置左右按钮的点击监听
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == CommonTitleBar.ID_LEFT_BTN) {
                    if (MaintainProjectEditActivity.this.hasChanges()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                } else if (id == CommonTitleBar.ID_RIGHT_BTN) {
                    if (MaintainProjectEditActivity.this.hasChanges()) {
                        submit();
                    }
                }
            }

            @Override
            public void onCheckedChange(CompoundButton compoundButton) {

            }
        });
        //设置选择布局的点击监听
        cycleSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCycleSelect();
            }
        });
    }

    /**
     * A pick updates the label, stores the value and colours the save button as active. Any pick
     * counts as a change, even one equal to the original cycle, because only selectedCycle != -1
     * is checked.
     */
    private void showCycleSelect() {
        controller.showCycleSelect(new MaintainProjectEditController.CycleSelectListener() {
            @Override
            public void onSelect(String selectedCycleStr, int value) {
                cycleText.setText(selectedCycleStr);
                // 更改状态
                selectedCycle = value;
                titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_555));
            }
        });
    }

    /**
     * When offline, or when CommonCode.isContainMeme flags the note, a toast shows and nothing is
     * sent. Otherwise the loading dialog opens and stays until handleBusinessMessage hides it.
     */
    private void submit() {
        if (!DeviceUtil.isNetworkConnected(MaintainProjectEditActivity.this)) {
            ToastUtil.showMsg(MaintainProjectEditActivity.this, MaintainProjectEditActivity.this.getString(R.string
                    .network_error));
        } else if (CommonCode.isContainMeme(noteEdit.getText().toString())) {
            ToastUtil.showMsg(MaintainProjectEditActivity.this, MaintainProjectEditActivity.this.getString(R.string
                    .not_support_meme));
        } else {
            showLoadingDialog("");
            Message requestEditMsg = new Message();
            //消息体的类型
            requestEditMsg.what = 1;
            //设置请求的消息体
            Bundle b = new Bundle();
            HashMap<String, Object> params = new HashMap<>();
            //设置app
            params.put("appName", CommonCode.getAppName());
            //设置参数
            fillParams(params);
            // mpId and mpNote are added after fillParams. The note is sent as typed, with no URL
            // encoding applied here.
            params.put("mpId", entity.getItemId());
            params.put("mpNote", noteEdit.getText().toString());
            //发送修改请求
            b.putSerializable("params", params);
            requestEditMsg.setData(b);
            sendMessageToBusiness(requestEditMsg);
        }
    }

    private boolean hasChanges() {
        return (isNoteChanged() || isCycleChanged());
    }

    /**
     * Compares the text with the decoded original, so a note edited back to its original text
     * counts as unchanged.
     */
    private boolean isNoteChanged() {
        return !StringUtils.equals(noteEdit.getText().toString(), StringUtils.urlDecode(entity.getItemNote()));
    }

    /**
     * Once a cycle has been picked this stays true, since nothing sets selectedCycle back to -1.
     */
    private boolean isCycleChanged() {
        return selectedCycle != -1;
    }

    private void handleBack() {
        if (this.hasChanges()) {
            showExitDialog();
        } else {
            this.finish();
        }
    }

    /**
     * show() runs before the window content is replaced because an AlertDialog installs its own
     * layout when first shown, which would overwrite an earlier setContentView.
     */
    private void showExitDialog() {
        //dialog的实例
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        //显示这个dialog
        dialog.show();
        // Tapping outside only closes the dialog and leaves the user on the edit screen.
        dialog.setCanceledOnTouchOutside(true);
        //window显示这个dialog的布局
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog);
        //提示信息
        TextView message = (TextView) window.findViewById(R.id.mes);
        //取消按钮
        Button cancel = (Button) window.findViewById(R.id.cancle_button);
        //设置取消按钮的文字
        cancel.setText(R.string.edit_cancel);
        //确认按钮
        Button confirm = (Button) window.findViewById(R.id.sure_button);
        //设置确认按钮的文字
        confirm.setText(R.string.edit_save);
        //设置提示信息
        message.setText(R.string.is_save_cur_edit);
        //关闭dialog并退出这个Activity
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the edits: the screen closes without sending anything.
                dialog.dismiss();
                MaintainProjectEditActivity.this.finish();
            }
        });
        //确定时候修改
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // If submit finds no network or a rejected note, its toast shows and the screen
                // stays open.
                submit();
            }
        });
    }

    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        return new MaintainProjectEditBusiness();
    }

    @Override
    public void handleBusinessMessage(Message message) {
        // The loading dialog is hidden for every reply. Reply 2 closes the screen, and the list
        // screen reloads in its onResume. Reply 3 keeps the form so the user can try again.
        this.hideLoadingDialog();
        switch (message.what) {
            case 2:
                finish();
                break;

            case 3:
                ToastUtil.showMsg(this, this.getString(R.string.save_failed));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the views are looked up, and the views must exist before
        // the form is filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_project_edit);
        ensureActivityHandler();
        dismissLoadingDialog();
    }

    /**
     * After each edit, the save button turns active while hasChanges is true and muted otherwise.
     * Because hasChanges also checks selectedCycle, a picked cycle keeps the button active even
     * after the note is reverted.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (MaintainProjectEditActivity.this.hasChanges()) {
                MaintainProjectEditActivity.this.titleBar.getRightBtn().setTextColor(getResources().getColor(R
                        .color.grey_555));
            } else {
                MaintainProjectEditActivity.this.titleBar.getRightBtn().setTextColor(getResources().getColor(R
                        .color.grey_bbb));
            }
        }
    };
}
