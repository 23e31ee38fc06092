/*
 * Lets the user record the outcome of one maintenance item. It shows the item's name, note and
 * cycle, lets the user choose normal or abnormal, and offers a description field with a running
 * character count. One photo can be attached from the camera or a picker. The item arrives as a
 * parcelable argument read in onCreate, and onCreateView inflates once, finds the views and fills
 * them in initData. The title bar's right button calls submitRecord, which packs a parameter map
 * and the image path into a Message for MaintainRecordCommitBusiness. Its callback closes the
 * screen after broadcasting a refresh on code 2, or routes code 3 to the handler for a failure
 * toast.
 */
package com.huawei.hedex.mobile.myproduct.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.GlideImage;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.business.MaintainRecordCommitBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.controller.MaintainRecordCommitController;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;
import com.huawei.hedex.mobile.myproduct.utils.ImageUploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保养提交
 */

public class MaintainRecordCommitFragment extends Fragment
{
    private View rootView;

    private CommonTitleBar titleBar;

    private TextView nameText;

    private TextView markText;

    private TextView cycleText;

    private TextView stateText;

    private RelativeLayout stateLayout;

    private EditText descEdit;

    private TextView numText;

    private ImageButton commitButton;

    private ImageButton deleteButton;

    /**
     * Path of the attached photo; the empty string means no photo, and the delete button resets it
     * to empty.
     */
    private String imagePath = "";

    private MaintainRecordCommitBusiness business;

    private MaintainRecordCommitController controller;

    /**
     * Set from the "entity" argument in onCreate. It stays null when no arguments were supplied,
     * and then initData fills no text and binds no listeners.
     */
    private MaintainProjectEntity entity;

    /**
     * Must run after initViews because it writes into the views found there. Cycle and unit arrive
     * as strings and go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException here. Listeners are bound only when the entity is present.
     */
    private void initData()
    {
        business = new MaintainRecordCommitBusiness();
        controller = new MaintainRecordCommitController(getContext());
        imageUploadUtils = new ImageUploadUtils();
        MaintainProjectEntity entity = this.entity;
        if (entity != null) {
            // Name and note are URL-decoded before display.
            nameText.setText(StringUtils.urlDecode(entity.getItemName()));
            markText.setText(StringUtils.urlDecode(entity.getItemNote()));
            // For example, cycle "3" and unit "1" are parsed to the ints 3 and 1, and
            // CommonCode.getMaintainCycle turns them into the displayed text.
            String cycle = CommonCode.getMaintainCycle(Integer.parseInt(entity.getItemCycle()),
                    Integer.parseInt(entity.getItemUnit()));
            cycleText.setText(cycle);
            bindListeners();
        }
    }

    private void initViews(View rootView)
    {
        titleBar = rootView.findViewById(R.id.tb_maintain_record_commit);
        nameText = rootView.findViewById(R.id.tv_maintain_record_name);
        markText = rootView.findViewById(R.id.tv_maintain_record_mark);
        cycleText = rootView.findViewById(R.id.tv_maintain_record_cycle);
        stateText = rootView.findViewById(R.id.tv_maintain_record_state);
        stateLayout = rootView.findViewById(R.id.rl_maintain_state_select);
        descEdit = rootView.findViewById(R.id.et_maintain_record);
        numText = rootView.findViewById(R.id.tv_maintain_record_num);
        commitButton = rootView.findViewById(R.id.ib_maintain_record_commit);
        deleteButton = rootView.findViewById(R.id.ib_delete_select);
    }

    /**
     * Wires the title bar, description counter, state picker, image button and delete button. The
     * image button calls imageUploadUtils.showAlertDialog, and onActivityResult handles the
     * request codes that ImageUploadUtils defines.
     */
    private void bindListeners()
    {
        titleBar.setOnBtnClickListener(titleBarListener);

        descEdit.addTextChangedListener(descTextWatcher);
        stateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStateDialog();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imageUploadUtils.showAlertDialog(getActivity());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the preview and the path together, so submitRecord sends an empty path
                // after a deletion.
                deleteButton.setVisibility(View.GONE);
                commitButton.setImageBitmap(null);
                imagePath = "";
            }
        });

    }
    
    CommonTitleBarOnClickListener titleBarListener = new CommonTitleBarOnClickListener()
    {
        
        @Override
        public void onCheckedChange(CompoundButton buttonView)
        {
            
        }
        
        @Override
        public void onClick(View v)
        {
            // The left button closes the hosting activity without submitting; the right button
            // submits.
            if (v.getId() == CommonTitleBar.ID_LEFT_BTN)
            {
                getActivity().finish();
            }
            else if (v.getId() == CommonTitleBar.ID_RIGHT_BTN)
            {
                submitRecord();
                
            }
            
        }
    };
    
    /**
     * Shows a bottom-anchored, full-width dialog built from a custom layout. The chosen state
     * exists only as stateText's displayed string, and the option matching that string is
     * highlighted.
     */
    private void showStateDialog()
    {
        // 创建Dialog
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.maintain_record_state_select_layout);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口里的控件
        Button normalText = window.findViewById(R.id.normal);
        Button errorText = window.findViewById(R.id.execption);
        Button cancelButton = window.findViewById(R.id.btn_cancel);
        // Compares the visible text: if it equals my_normal, the normal option is tinted. Any
        // other text, including whatever the layout shows at first, tints the abnormal option.
        if (stateText.getText().toString().equals(getString(R.string.my_normal)))
        {
            normalText.setTextColor(getResources().getColor(R.color.white_1166dd));
        }
        else
        {
            errorText.setTextColor(getResources().getColor(R.color.white_1166dd));
        }
        normalText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Choosing an option only changes stateText; submitRecord later maps that text to
                // 1 or 2.
                stateText.setText(R.string.my_normal);
                dialog.dismiss();
            }
        });
        errorText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                stateText.setText(R.string.execption);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives the failure messages forwarded from commitListener. what == 3 shows the save_failed
     * toast, and every other code is ignored.
     */
    private Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                
                case 3:
                    ToastUtil.showMsg(getActivity(), getString(R.string.save_failed));
                    break;
                
                default:
                    break;
            }
        }
    };

    TextWatcher descTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // Recomputes the counter from the whole field after each edit, so 12 characters show
            // "12/250". The 250 is a fixed number in this string.
            String contentLen = descEdit.getText().toString().length() + "/" + 250;
            numText.setText(contentLen);
        }
    };
    
    /**
     * Stops with a toast before any request if there is no network or the description contains
     * emoji. Otherwise it disables the right title button and shows a loading dialog;
     * commitListener undoes both, so repeated taps cannot send another request while one is
     * pending.
     */
    private void submitRecord()
    {
        // 首先判断当前网络是否连接
        if (!DeviceUtil.isNetworkConnected(getContext())) {// 网络异常
            ToastUtil.showMsg(getContext(), getString(R.string.network_error));
            return;
        }
        // 判断是否含有表情符号
        if (CommonCode.isContainMeme(descEdit.getText().toString())){
            ToastUtil.showMsg(getContext(), getString(R.string.not_support_meme));
            return;
        }
        titleBar.getRightBtn().setClickable(false);
        controller.showLoadingDialog("");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appName", CommonCode.getAppName());
        params.put("expectMaintainTime", entity.getExpectMaintainTime());
        params.put("itemId", entity.getItemId());
        params.put("maintainDesc", descEdit.getText().toString());
        // State is sent as 1 when stateText reads my_normal and as 2 otherwise, so choosing the
        // abnormal option gives 2.
        params.put("maintainState", stateText.getText().toString().equals(getString(R.string.my_normal)) ? 1 : 2);
        Message msg = new Message();
        // what = 1 marks the outgoing request; replies come back through commitListener with what
        // 2 or 3.
        msg.what = 1;
        Bundle bundle = new Bundle();
        // HashMap is Serializable, so the whole parameter map fits in the Bundle. The image path
        // travels separately and may be "".
        bundle.putSerializable("params", params);
        bundle.putString("path", imagePath);
        msg.setData(bundle);
        business.commite(msg, commitListener);
        
    }

    MaintainRecordCommitBusiness.CommitListener commitListener = new MaintainRecordCommitBusiness.CommitListener()
    {
        @Override
        public void onSendMessage(Message msg)
        {
            // Runs for every reply, so the loading dialog and the right button are restored before
            // the outcome is handled.
            controller.hideLoadingDialog();
            titleBar.getRightBtn().setClickable(true);
            switch (msg.what)
            {
                case 2:
                    // On success, a refresh message is posted on the message bus, tagged with the
                    // record-commit origin, and then this screen closes.
                    NormalMessage message = new NormalMessage("refresh_data");
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", MessageCode.MSG_REFRESH_FROM_RECORD_COMMIT);
                    message.setBundle(bundle);
                    MessageBus.getInstance().postNormalMessage(message);
                    getActivity().finish();
                    break;
                case 3:
                    // Failure goes to the handler, which shows the toast.
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
            
        }
    };
    
    /**
     * Stores the item under "entity", the key onCreate reads back. Arguments set this way are kept
     * by the framework when it recreates the fragment.
     */
    public static MaintainRecordCommitFragment newInstance(MaintainProjectEntity entity)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", entity);
        MaintainRecordCommitFragment fragment = new MaintainRecordCommitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageUploadUtils imageUploadUtils;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Camera result: any resultCode other than 0 (Activity.RESULT_CANCELED) counts as a
            // photo. The path comes from ImageUploadUtils, not from the Intent, so data is not
            // needed here.
            case ImageUploadUtils.INPUTRESULT_CAMERA: // 拍照处理的图片
                if (resultCode != 0) {
                    imagePath = imageUploadUtils.getCameraImagePath();
                    // 在按钮上显示拍摄的照片
                    File file = new File(imagePath);
                    GlideImage.showImage(getContext(), commitButton, file, null);
                    deleteButton.setVisibility(View.VISIBLE);

                }
                break;
            // Picker result: only the first path in the returned list is used, and only if
            // FileUtil.isPathValid accepts it. An empty list or an invalid path leaves the
            // previous image and path in place.
            case ImageUploadUtils.INPUTRESULT_CHOOSER: // 直接从相册获取的图片
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("COMPONENT_CHOOSE_IMG_RESULT");
                    if ((list == null) || (list.size() == 0)) {
                        return;
                    }
                    if (!FileUtil.isPathValid(list.get(0))) {
                        return;
                    }
                    imagePath = list.get(0);
                    File file = new File(imagePath);
                    GlideImage.showImage(getContext(), commitButton, file, null);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Reads the item here, before onCreateView, so initData can bind it.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            entity = bundle.getParcelable("entity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates and initialises only once and then reuses the view; later calls to onCreateView
        // skip initViews and initData.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_maintain_record_commit, container, false);
            initViews(rootView);
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
