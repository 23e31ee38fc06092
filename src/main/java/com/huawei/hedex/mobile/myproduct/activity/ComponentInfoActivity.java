/*
 * Shows one component's detail screen: a header with its name, serial, product, address, note,
 * warranty status and maintenance rows, placed above a paged list of its maintenance records.
 * onCreate builds the views and calls requestDeviceDetail, which sends a request to the business
 * object. handleBusinessMessage receives the replies, binds the detail, and only then asks for the
 * first record page, because that request needs the entity's device id. Pull-to-refresh re-fetches
 * the detail and so restarts the whole chain, while load-more asks for the next page; loadMode and
 * pageNo are shared by these paths and return to normal after each reply. A message-bus listener
 * sets needRefresh so onResume reloads after an edit or a record commit, and a successful delete
 * posts a refresh message before closing.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.DialogUtil;
import com.huawei.hedex.mobile.common.utility.GlideImage;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewExt;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewHelper;
import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ComponentRecordListAdapter;
import com.huawei.hedex.mobile.myproduct.business.ComponentInfoBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.commom.TextViewUtils;
import com.huawei.hedex.mobile.myproduct.entity.ComponentInfoEntity;
import com.huawei.hedex.mobile.myproduct.entity.ComponentRecordEntity;

import java.util.ArrayList;

public class ComponentInfoActivity extends BaseActivity {

    /**
     * Row whose left drawable becomes a red point in bindDeviceInfo when the entity lists
     * maintenance projects; the right arrow is set in both cases.
     */
    private TextView maintainRedPointText;

    /**
     * Created lazily on the first showDeleteMenu call and reused after that; viewOnClick dismisses
     * it before acting on the edit or delete item.
     */
    private PopupWindow popupWindow;

    private CommonTitleBar titleBar; // 标题栏

    /**
     * True while nameText shows the full device name. Each bind resets it to false, and each click
     * on the expand image flips it.
     */
    private boolean expanded = false;

    /**
     * Null until the first successful detail reply. requestRecordList, requestDeleteComponent and
     * the click handlers read its device id, name and SN, so they depend on a detail having
     * arrived.
     */
    private ComponentInfoEntity componentEntity; // 部件信息

    private ImageView expandImage, componentImage;

    private TextView nameText, addressText, noteText, snText, productNameText, vyborgStatusText, maintainProjectText,
            maintainProjectListText, vyborgStatusTextView;

    private RecyclerViewExt recyclerView;

    private ComponentRecordListAdapter recordAdapter;

    private View headerView, noResultView, loadingLayout, vyborgStatusLayout;

    /**
     * pageNo is the 1-based page sent with each record request. totalCount is the server's record
     * total, compared with recordList's size to decide whether more pages remain. loadMode tells a
     * reply whether it answers a first load, a pull-to-refresh or a load-more.
     */
    private int pageNo = 1, totalCount = 0, loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;

    // 0: 初始化请求 1: 下拉刷新 2: 加载更多

    private ArrayList<ComponentRecordEntity> recordList = new ArrayList<>();

    /**
     * Set by the bus listener and cleared in onResume, so a reload happens once, when this screen
     * returns, rather than while another screen is in front.
     */
    private boolean needRefresh = false;

    /**
     * Filled once in initTitleByAppName. "enterprise" selects the enterprise wording and any other
     * value selects the carrier wording, both here and in the delete menu.
     */
    private String appName = "";

    /**
     * Title of the delete confirmation dialog, chosen by app name.
     */
    private String deleteTagText = "";

    /**
     * Subscribes this activity to "refresh_data" on the bus; onDestroy unregisters it. A message
     * with no bundle is ignored. Only the component-edit and record-commit sources set the flag,
     * so the delete-source message this screen posts itself does not.
     */
    private void ensureActivityHandler() {
        MessageBus.getInstance().register(this, "refresh_data", new MessageBus.MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                Bundle bundle = message.getBundle();
                if (null != bundle) {
                    int from = bundle.getInt("from");
                    if (MessageCode.MSG_REFRESH_FROM_COMPONENT_EDIT == from || MessageCode.MSG_REFRESH_FROM_RECORD_COMMIT == from) {
                        needRefresh = true;
                    }
                }
            }
        });
    }


    /**
     * 设置文本左侧icon，可选显示右侧箭头
     */
    private void setCompoundIcons(TextView textView, int leftResId, boolean showRight) {
        // Forces the left icon to a 35dp square and the optional right arrow to 16dp.
        // setCompoundDrawables uses the bounds exactly as given, so without setBounds the
        // drawables would have no size.
        Drawable leftIcon = getResources().getDrawable(leftResId);
        int size = (int) getResources().getDimension(R.dimen.normal_35dp);
        leftIcon.setBounds(0, 0, size, size);
        Drawable rightIcon = null;
        if (showRight) {
            rightIcon = getResources().getDrawable(R.drawable.product_icon_right);
            size = (int) getResources().getDimension(R.dimen.normal_16dp);
            rightIcon.setBounds(0, 0, size, size);
        }
        textView.setCompoundDrawables(leftIcon, null, rightIcon, null);
    }

    /**
     * Returns a new ComponentInfoBusiness as this screen's business object; the bundle is not
     * used.
     */
    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        return new ComponentInfoBusiness();
    }


    /**
     * Installs the expand-image click handler. The icon is picked from the old state, then the
     * state flips: a collapsed name (false) gets the up arrow and becomes true with the full name
     * shown. A second click gets the down arrow and truncates again.
     */
    private void dismissLoadingDialog() {
        expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandImage.setImageResource(
                        expanded ? R.drawable.myproduct_arr_down : R.drawable.myproduct_arr_up);
                expanded = !expanded;
                if (expanded) {
                    nameText.setText(componentEntity.getDeviceName());
                } else {
                    ellipsizeDeviceName();
                }
            }
        });
    }

    /**
     * Fits the device name into about two lines of nameText. It measures in pixels, so it needs a
     * laid-out view with a non-zero width; that is why bindDeviceInfo calls it from a layout
     * listener. The expand image is shown only when the name had to be cut.
     */
    private void ellipsizeDeviceName() {
        String deviceName = componentEntity.getDeviceName();
        // 设置截断文字
        TextPaint paint = nameText.getPaint();
        int fontLength = (int) paint.measureText(deviceName);  // 字体长度
        // Example: a view 300 px wide gives a budget of 300 × 2 − 80 = 520 px. A name that
        // measures 700 px enters the cutting loop, and a 480 px name is shown whole with the
        // expand image hidden.
        int width = nameText.getWidth() * 2 - 80;  // 最大显示长度(2行)
        if (fontLength > width) {
            String text;
            while (true) {   // 超出就循环截断
                // Each pass removes five more characters from the shortened name itself, not from
                // the text that carries the suffix, so "..." is appended only once.
                deviceName = deviceName.substring(0, deviceName.length() - 5);
                text = deviceName + "...";
                fontLength = (int) paint.measureText(text);
                if (fontLength <= width) {
                    break;
                }
            }
            nameText.setText(text);
            expandImage.setVisibility(View.VISIBLE);
        } else { // 设备信息占1行的时候就隐藏展开、折叠按钮
            nameText.setText(deviceName);
            expandImage.setVisibility(View.GONE);
        }
    }


    /**
     * Header widgets are looked up in headerView rather than in the activity layout, because the
     * header is inflated on its own and initRecyclerView later places it above the list. The casts
     * below assume the image sits in a RelativeLayout and the empty and loading views in a
     * LinearLayout; any other parent would throw ClassCastException.
     */
    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.titleBar);

        recyclerView = (RecyclerViewExt) findViewById(R.id.component_info_recyclerview);
        headerView = LayoutInflater.from(this).inflate(R.layout.compoent_info_header_layout, null);
        headerView = View.inflate(this, R.layout.compoent_info_header_layout, null);
        componentImage = (ImageView) headerView.findViewById(R.id.component_image);
        expandImage = (ImageView) headerView.findViewById(R.id.component_expend_image);
        nameText = (TextView) headerView.findViewById(R.id.component_name);
        snText = (TextView) headerView.findViewById(R.id.component_sn);
        productNameText = (TextView) headerView.findViewById(R.id.product_name);
        addressText = (TextView) headerView.findViewById(R.id.component_address);
        noteText = (TextView) headerView.findViewById(R.id.component_note);
        vyborgStatusText = (TextView) headerView.findViewById(R.id.component_vyborgstutas);
        maintainRedPointText = (TextView) headerView.findViewById(R.id.component_info_maintainproject_red);
        loadingLayout = headerView.findViewById(R.id.mproduc_loading_layout);
        noResultView = headerView.findViewById(R.id.component_record_no_result);
        vyborgStatusLayout = headerView.findViewById(R.id.component_info_vyborgstutas_layout);
        maintainProjectText = (TextView) headerView.findViewById(R.id.component_info_maintain_project);
        maintainProjectListText = (TextView) headerView.findViewById(R.id.component_info_maintainproject);
        vyborgStatusTextView = (TextView) headerView.findViewById(R.id.component_vyborgstutas_text);
        setCompoundIcons(maintainProjectText, R.drawable.maintain, true);
        setCompoundIcons(maintainProjectListText, R.drawable.maintainproject, false);
        setCompoundIcons(vyborgStatusTextView, R.drawable.vyborgstutas, false);
        // 设置宽高为屏幕宽度的1/4
        int width = DeviceUtil.getScreenWidth(this) / 4;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) componentImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        componentImage.setLayoutParams(layoutParams);

        // 设置空记录页布局宽度为屏幕宽度
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) noResultView.getLayoutParams();
        listParams.width = DeviceUtil.getScreenWidth(this);
        noResultView.setLayoutParams(listParams);
        listParams = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
        listParams.width = DeviceUtil.getScreenWidth(this);
        loadingLayout.setLayoutParams(listParams);

    }

    /**
     * Needs titleBar from initViews. It must run before showDeleteMenu, which reads appName.
     */
    private void initTitleByAppName() {
        appName = CommonCode.getAppName();
        if ("enterprise".equals(appName)) {
            titleBar.getTitleTv().setText(R.string.component_info_title);
            deleteTagText = getString(R.string.component_info_delete_tag);
        } else {
            titleBar.getTitleTv().setText(R.string.component_info_title_carrier);
            deleteTagText = getString(R.string.component_info_delete_tag_carrier);
        }
    }

    // 初始化下拉刷新/加载更多
    private void initRecyclerView() {
        RecyclerViewHelper.initCommonRecyclerView(this, true, new RecyclerViewExtStrategy.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_MORE;
                pageNo++;
                requestRecordList();
            }

            @Override
            public void onRefresh() {
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_REFRESH;
                // recordList is not cleared here. The success reply clears it when loadMode is
                // REFRESH, so the old records stay visible until the new page arrives.
                pageNo = 1;
                // 下拉刷新的时候，重新获取部件详情
                requestDeviceDetail();
            }
        }, recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 添加列表上方的头部视图
        recyclerView.addViewAboveList(headerView);
        // Header and footer start disabled; updateRecordEmptyState enables them after the first
        // records reply.
        recyclerView.setFooterEnable(false);
        recyclerView.setHeaderEnable(false);
        recordAdapter = new ComponentRecordListAdapter(this, recordList);
        recyclerView.setAdapter(recordAdapter);
    }

    /**
     * The left button closes the screen, the right button opens the edit/delete menu, and checked
     * changes are ignored.
     */
    private void initTitleBarListener() {
        titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == CommonTitleBar.ID_LEFT_BTN) {
                    finish();
                } else if (view.getId() == CommonTitleBar.ID_RIGHT_BTN) {
                    showDeleteMenu();
                }
            }

            @Override
            public void onCheckedChange(CompoundButton button) {
            }
        });
    }

    /**
     * The menu label follows appName the same way the title does.
     */
    private void showDeleteMenu() {
        if (null == popupWindow) {
            View view = View.inflate(this, R.layout.component_info_menu_layout, null);
            TextView deleteTextView = (TextView) view.findViewById(R.id.delete_component);
            if ("enterprise".equals(appName)) {
                deleteTextView.setText(R.string.delete_component);
            } else {
                deleteTextView.setText(R.string.delete_component_carrier);
            }
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with outside-touchable and focusable, lets a touch
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        int[] xy = new int[2];
        titleBar.getLocationInWindow(xy);
        // Coordinates are window-relative from the top-left corner. Example: a bar at (0, 50) that
        // is 1080 × 144 px places the popup at (1078, 204).
        popupWindow.showAtLocation(titleBar, Gravity.NO_GRAVITY,
                xy[0] + titleBar.getMeasuredWidth() - 2, xy[1] + titleBar.getMeasuredHeight() + 10);
    }

    /**
     * 获取部件信息详情
     */
    private void requestDeviceDetail() {
        Intent intent = getIntent();
        if (null != intent) {
            // 检查网络
            if (!DeviceUtil.isNetworkConnected(this)) {
                ToastUtil.showMsg(this, getString(R.string.network_error));
                recyclerView.refreshComplete();
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
            } else {
                // 初次请求显示loading
                if (loadMode == RecyclerViewExt.LOAD_DATA_TYPE_NORMAL) {
                    showLoadingDialog("");
                }
                String deviceId = intent.getStringExtra("deviceId");
                // 从服务器拉取部件详情
                Message msg = new Message();
                msg.what = MessageCode.MSG_REQUST_DATA;
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                msg.setData(bundle);
                // handleBusinessMessage hides the loading dialog on any reply, which ends the
                // dialog shown above.
                sendMessageToBusiness(msg);
            }
        }

    }

    /**
     * 删除部件
     */
    private void requestDeleteComponent() {
        // 检查网络
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, getString(R.string.network_error));
        } else {
            showLoadingDialog("");
            Message msg = new Message();
            msg.what = MessageCode.MSG_DELETE_DATA;
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", componentEntity.getDeviceId());
            msg.setData(bundle);
            sendMessageToBusiness(msg);
        }
    }

    /**
     * Dispatches clicks by view id for the menu items and the header rows; an id not listed here
     * does nothing.
     */
    public void viewOnClick(View view) {
        if (view.getId() == R.id.edit_component) {
            // 编辑部件
            popupWindow.dismiss();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("componentEntity", componentEntity);
            intent.putExtras(bundle);
            intent.setClass(ComponentInfoActivity.this, ComponentAddActivity.class);
            // Opens the edit screen with the current entity as a parcelable under
            // "componentEntity", using request code 1.
            startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.delete_component) {
            // 删除部件
            popupWindow.dismiss();
            String message = getString(R.string.product_delete);
            // The whole message becomes the colored span, in opaque red.
            SpannableString content = TextViewUtils.setTextColor(message, message, 0xFFFF0000);
            String canceled = getString(R.string.cancel);

            // Confirm starts the delete request; cancel just closes the dialog.
            DialogUtil.showDialog(this, deleteTagText, content, canceled, new DialogUtil.DialogCallback() {
                @Override
                public void confirm() {
                    requestDeleteComponent();
                }

                @Override
                public void Canceled() {

                }
            });
        } else if (view.getId() == R.id.component_info_vyborgstutas_layout) {
            // 跳转到保修期查询界面
            Bundle constant = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
            String maintainceUrl = constant == null ? "" : constant.getString("maintenanceDetail");
            if (!TextUtils.isEmpty(maintainceUrl)) {
                // The component's SN and the source tag are added as query parameters, and the
                // full address is URL-encoded into one parameter of the web-page route.
                String urlAddress = maintainceUrl + "?sn=" + componentEntity.getDeviceSN() + "&from=warrantyQuery";
                String url = "hwapp://huawei.hedex.mobile/WebPageActivity?openLocalPageUrl="
                        + StringUtils.urlEncode(urlAddress);
                RouteCenter.getInstance().openRouterUrl(this, url);
            }
        } else if (view.getId() == R.id.component_info_maintainprojec_layout) {
            // 跳转到本周维护项
            Intent intent = new Intent();
            intent.setClass(ComponentInfoActivity.this, MaintainCurWeekActivity.class);
            // The maintenance screens receive only the device id and load their own data.
            intent.putExtra("deviceId", componentEntity.getDeviceId());
            startActivity(intent);
        } else if (view.getId() == R.id.component_info_maintain_project) {
            // 维护项列表
            Intent intent = new Intent();
            intent.setClass(ComponentInfoActivity.this, MaintainProjectListActivity.class);
            intent.putExtra("deviceId", componentEntity.getDeviceId());
            startActivity(intent);
        }
    }

    /**
     * Ends a refresh or load-more that got no records. A load-more undoes the increment made in
     * onLoadMore, so the next load-more asks for the same page again; without loadMoreComplete the
     * footer keeps spinning.
     */
    private void endFailedRecordLoad() {
        // Refresh and first loads leave pageNo alone; a refresh has already set it to 1.
        if (loadMode == RecyclerViewExt.LOAD_DATA_TYPE_MORE) {
            pageNo--;
            recyclerView.loadMoreComplete(false);
        }
        // Runs in every mode, so a pull in progress is also ended.
        recyclerView.refreshComplete();
        loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
    }

    // 下拉刷新，加载更多的记录
    private void requestRecordList() {
        // 检查网络
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, getString(R.string.network_error));
            // No reply will come: the same rollback as a failed record request.
            endFailedRecordLoad();
        } else {
            // The empty view is hidden while waiting. The inline loading layout is shown only for
            // a first load, because refresh and load-more have their own indicators.
            noResultView.setVisibility(View.GONE);
            if (loadMode == RecyclerViewExt.LOAD_DATA_TYPE_NORMAL) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            Message msg = new Message();
            msg.what = MessageCode.MSG_REQUST_LIST;
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", componentEntity.getDeviceId());
            bundle.putInt("pageNo", pageNo);
            bundle.putInt("pageSize", 10);
            msg.setData(bundle);
            sendMessageToBusiness(msg);
        }
    }

    /**
     * An empty list shows the empty view and enables only the header. A non-empty list also
     * enables the footer, so load-more starts working only once there are records. Both branches
     * hide the inline loading layout.
     */
    private void updateRecordEmptyState() {
        if (recordList.size() == 0) {
            noResultView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setHeaderEnable(true);
        } else {
            noResultView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setFooterEnable(true);
            recyclerView.setHeaderEnable(true);
        }
    }

    /**
     * Fills the header from componentEntity and shows the list. It returns early if the activity
     * is finishing or destroyed, because a reply can arrive after the screen closes; isDestroyed
     * exists only from API 17, hence the version check.
     */
    private void bindDeviceInfo() { // 绑定页面信息
        // api版本 4.2以上才有这功能
        if (isFinishing() || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed())) {
            return;
        }
        // Each bind starts collapsed, matching the down arrow the layout listener sets.
        expanded = false;
        // 布局完成后再截断设备名
        nameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int width = nameText.getWidth();
                if (width > 0) {
                    ellipsizeDeviceName();
                    expandImage.setImageResource(R.drawable.myproduct_arr_down);
                    nameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // The full name shows first, and the layout listener then replaces it with the truncated
        // form.
        nameText.setText(componentEntity.getDeviceName());
        String sn = "SN:" + componentEntity.getDeviceSN();
        snText.setText(sn);
        String productName = getString(R.string.component_info_productname_tag) + ": " + componentEntity.getPbiName();
        productNameText.setText(productName);
        String address = getString(R.string.component_info_address_tag) + ": " + componentEntity.getAddress();
        addressText.setText(address);
        String note = componentEntity.getDeviceNote();
        if (TextUtils.isEmpty(note)) {
            noteText.setVisibility(View.GONE);
        } else {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(note);
        }
        // 计算文本右drawable
        Drawable rightImage = getResources().getDrawable(R.drawable.product_icon_right);
        int size = (int) getResources().getDimension(R.dimen.normal_16dp);
        rightImage.setBounds(0, 0, size, size);
        // The warranty row appears only for the enterprise app. CommonCode fills its text from the
        // status and end date, and the arrow is added afterwards.
        if ("enterprise".equals(CommonCode.getAppName())) {
            vyborgStatusLayout.setVisibility(View.VISIBLE);
            CommonCode.setVyBorygStutas(this, componentEntity.getVyborgStutas(), componentEntity.getVbEndDate(),
                    vyborgStatusText, false);
            vyborgStatusText.setCompoundDrawables(null, null, rightImage, null);
        } else {
            vyborgStatusLayout.setVisibility(View.GONE);
        }

        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.component_list_item_default);
        String imgurl = componentEntity.getImageUrl();
        // The stored image path is relative, so the host is prefixed. The decoded default bitmap
        // is handed to the loader along with the URL.
        String actualImgUrl = CommonCode.getHost() + imgurl;
        GlideImage.showImage(this, componentImage, actualImgUrl, defaultBitmap);
        // 维护项红点
        maintainRedPointText.setVisibility(View.VISIBLE);
        Drawable redPoint = null;
        if (componentEntity.getMaintainProjectEntity().size() > 0) {
            redPoint = getResources().getDrawable(R.drawable.profile_icon_redpoint);
            // The red point is drawn at half its minimum size; for example, a 20 × 20 minimum
            // becomes 10 × 10.
            redPoint.setBounds(0, 0, redPoint.getMinimumWidth() / 2, redPoint.getMinimumHeight() / 2);
        }
        maintainRedPointText.setCompoundDrawables(redPoint, null, rightImage, null);
        // Makes the list visible again after onResume hid it for a reload.
        recyclerView.setVisibility(View.VISIBLE);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * The loading dialog is hidden before any branch runs, so every reply ends it, including
     * failures and replies this switch ignores.
     */
    @Override
    public void handleBusinessMessage(final Message msg) {
        super.handleBusinessMessage(msg);
        hideLoadingDialog();
        switch (msg.what) {
            case MessageCode.MSG_REQUST_DATA_SUCCESS: // 获取部件详情
                // The entity is replaced by the new detail, and only a non-null detail goes on to
                // bind and request page one of the records.
                componentEntity = msg.getData().getParcelable("data");
                if (null != componentEntity) {
                    bindDeviceInfo();
                    requestRecordList(); // 请求部件维护记录
                }
                break;
            case MessageCode.MSG_REQUST_DATA_FAIL: // 获取部件详情失败
                // The detail failed, so the pull indicator is ended and later replies are treated
                // as a first load.
                recyclerView.refreshComplete();
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
                ToastUtil.showMsg(this, getString(R.string.system_inner_error));
                break;
            case MessageCode.MSG_REQUST_LIST_SUCCESS: // 获取部件维护记录
                ArrayList<ComponentRecordEntity> recordEntities = msg.getData().getParcelableArrayList("data");
                // 设置总记录数
                totalCount = msg.getData().getInt("count");
                // A refresh drops the old records only now that the new page is here, and ends the
                // pull indicator.
                if (loadMode == RecyclerViewExt.LOAD_DATA_TYPE_REFRESH) { // 下拉刷新
                    recordList.clear();
                    recyclerView.refreshComplete();
                }
                // 如果返回的记录不为空则设置到列表中
                if (null != recordEntities) {
                    recordList.addAll(recordEntities);
                }
                // Example: with a total of 25, pages 1 and 2 leave 10 and 20 records, so more can
                // load; page 3 brings the list to 25, which reports that all records are loaded.
                if (recordList.size() < totalCount) {
                    recyclerView.loadMoreComplete(false);
                } else {
                    recyclerView.loadMoreComplete(true);
                }
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
                updateRecordEmptyState();
                recordAdapter.notifyDataSetChanged();
                break;
            case MessageCode.MSG_REQUST_LIST_FAIL: // 获取部件维护记录失败
                // 如果是加载更多需要调用此方法，否则出现无限loading
                endFailedRecordLoad();
                updateRecordEmptyState();
                ToastUtil.showMsg(this, getString(R.string.system_inner_error));
                break;
            case MessageCode.MSG_DELETE_DATA_SUCCESS: // 删除部件成功，发送刷新消息后关闭界面
                // Tells other listeners on the bus that this component was deleted. This screen's
                // own listener ignores the delete source, and the screen then closes.
                NormalMessage message = new NormalMessage("refresh_data");
                Bundle bundle = new Bundle();
                bundle.putInt("from", MessageCode.MSG_REFRESH_FROM_COMPONENT_DELETE);
                message.setBundle(bundle);
                MessageBus.getInstance().postNormalMessage(message);
                finish();
                break;
            case MessageCode.MSG_DELETE_DATA_FAIL: // 删除部件失败
                ToastUtil.showMsg(this, getString(R.string.delete_faile));
                break;
            case MessageCode.MSG_NO_LOGIN: // 会话失效，跳转登录
                // 如果是加载更多需要调用此方法，否则出现无限loading
                endFailedRecordLoad();
                RouteCenter.getInstance().openRouterUrl(
                        this,
                        "hwapp://huawei.hedex.mobile/login", 0, -1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views first, then the title bar (which needs titleBar), then the list
        // (which needs headerView), then the detail request (whose offline branch calls
        // recyclerView). After that comes the expand handler, which needs expandImage, and finally
        // the bus listener.
        setContentView(R.layout.activity_component_info);
        // 初始化view
        initViews();
        // 初始化标题栏点击事件
        initTitleBarListener();
        // 初始化标题栏文字，删除选项文字
        initTitleByAppName();
        // 初始化下拉刷新/加载更多
        initRecyclerView();
        // 获取部件详情
        requestDeviceDetail();
        // 初始化设备名展开、折叠按钮
        dismissLoadingDialog();
        // 注册刷新消息监听
        ensureActivityHandler();
    }

    /**
     * Unregisters from the bus so no listener for this activity stays registered after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().unRegister(this);
    }

    /**
     * On a pending refresh, page and records are reset and the list is hidden until bindDeviceInfo
     * shows it again. The detail is then re-fetched, which also refetches page one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 收到刷新消息后重新加载
        if (needRefresh) {
            needRefresh = false;
            pageNo = 1;
            recordList.clear();
            recyclerView.setVisibility(View.GONE);
            requestDeviceDetail();
        }
    }

}
