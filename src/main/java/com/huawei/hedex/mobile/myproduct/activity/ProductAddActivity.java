/*
 * Screen where the user types a product name, sees matching suggestions after a pause, and either
 * returns the chosen name or submits it as an added product. The TextWatcher debounces
 * searchRunnable on the activity handler, and searchProduct sends the keyword to
 * ProductAddBusiness. Replies arrive in handleBusinessMessage, which fills the entities list
 * shared with the adapter. Tapping a row sets selectedEntity and enables the right title button,
 * which either returns the name, when the launching intent has a non-empty "notProduct" extra, or
 * calls addProduct. The left button and the back key both return the current text and close.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ProductAddAdapter;
import com.huawei.hedex.mobile.myproduct.business.ProductAddBusiness;
import com.huawei.hedex.mobile.myproduct.commom.DividerItemDecoration;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ProductAddEntity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProductAddActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private EditText searchEdit;
    private TextView statusText;
    private RecyclerView resultList;
    private ProductAddAdapter adapter;
    /**
     * Holds the same rows the adapter shows, in the same order, so the item click listener can
     * look up the tapped entity by position.
     */
    private ArrayList<ProductAddEntity> entities;
    private Drawable clearIcon;
    /**
     * Trimmed current text of the search box; searchRunnable reads it when it runs, so a search
     * always uses the latest text, not the text at the time it was posted.
     */
    private String keyword;
    /**
     * Text of the last completed search, or the last text shorter than two characters; a new
     * search is skipped when the keyword matches it ignoring case.
     */
    private String lastKeyword;
    /**
     * Set only by a row tap, and that is the only place that re-enables the right button, so it is
     * non-null whenever that button can be clicked.
     */
    private ProductAddEntity selectedEntity;
    private TextView subTitleText;// 扩展标题文本内容

    private ProductAddAdapter.RecyclerViewOnItemClickListener itemClickListener =
            new ProductAddAdapter.RecyclerViewOnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    //隐藏搜索框键盘
                    hideKeyboard(ProductAddActivity.this, searchEdit);
                    // The order below matters: selectedEntity is set before setText so the
                    // TextWatcher it triggers sees the chosen name and hides the list instead of
                    // searching again.
                    ProductAddEntity productAddEntity = entities.get(position);
                    selectedEntity = productAddEntity;
                    searchEdit.setText(productAddEntity.getPbiName());
                    // setText runs onTextChanged synchronously, which disables the right button,
                    // so re-enabling it has to come after this line.
                    searchEdit.setSelection(searchEdit.getText().length());
                    titleBar.getRightBtn().setClickable(true);
                    titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
                    titleBar.getRightBtn().setAlpha(1f);

                }
            };

    /**
     * Empty strings rather than null let the TextWatcher call equalsIgnoreCase on lastKeyword
     * before any search has happened.
     */
    public ProductAddActivity() {
        entities = new ArrayList<>();
        keyword = "";
        lastKeyword = "";
    }

    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        // Creates the ProductAddBusiness bound to this activity; the message codes handled in
        // handleBusinessMessage are its constants.
        return new ProductAddBusiness(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add);
        // Views must exist before listeners are bound, and readIntentExtras runs last so its
        // setText goes through the TextWatcher and can start a search for the passed serial.
        initViews();
        bindListeners();
        readIntentExtras();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the left title button so it also returns the typed text as
        // the result.
        titleBar.getLeftBtn().performClick();
    }

    private void initViews() {
        statusText = findViewById(R.id.prodcut_search_select);
        subTitleText = findViewById(R.id.tv_edit_sub_title);//扩展标题文本内容
        searchEdit = findViewById(R.id.prodcut_search_edit);
        titleBar = findViewById(R.id.prodcut_search_titleBar);
        resultList = findViewById(R.id.product_search_list_recyclerview);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getResources().getColor(R.color.grey_d1)
        );
        resultList.addItemDecoration(dividerItemDecoration);
        adapter = new ProductAddAdapter(this, entities, this.itemClickListener);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);

        showKeyboardDelayed(this, searchEdit);
        // The confirm button stays disabled and half transparent until a suggestion row is tapped.
        titleBar.getRightBtn().setClickable(false);
        titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
        titleBar.getRightBtn().setAlpha(0.5f);

        // Index 2 of getCompoundDrawables is the right-hand drawable; when the layout sets none,
        // the delete drawable is used as the clear icon.
        clearIcon = searchEdit.getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here to its
        // intrinsic size or the icon would not be drawn.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboardDelayed(final Context context, final View view) {
        // Each call creates a new Timer that runs once after 500 ms on the timer's thread and then
        // asks the input method to show the keyboard for the view.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, 500L);
    }

    private View.OnTouchListener clearTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = false;
            // A tap counts as a clear only on ACTION_UP while the clear icon is shown, and only
            // when x lies in the right padding area that holds the icon. With width 600, total
            // right padding 80 and plain padding 16, x must fall between 520 and 584.
            if (event.getAction() == MotionEvent.ACTION_UP && searchEdit.getCompoundDrawables()[2] != null) {
                flag = event.getX() > searchEdit.getWidth() - searchEdit.getTotalPaddingRight() &&
                        event.getX() < searchEdit.getWidth() - searchEdit.getPaddingRight();

            }
            if (flag) {
                statusText.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                // Clearing the text fires the TextWatcher, which removes the clear icon and
                // cancels any pending search.
                searchEdit.setText("");
                entities.clear();
                adapter.notifyDataSetChanged();
            }
            // Returns the activity's onTouchEvent result; when it is false the edit text still
            // handles the touch normally.
            return onTouchEvent(event);
        }
    };


    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The loading dialog shown here is hidden either by searchProduct when there is no
            // network or by handleBusinessMessage when the reply arrives.
            showLoadingDialog("");
            searchProduct(keyword);
        }
    };

    private void bindListeners() {
        // 设置标题点击事件
        CommonTitleBarOnClickListener titleBarListener = new CommonTitleBarOnClickListener() {

            @Override
            public void onClick(View item) {
                if (item.getId() == CommonTitleBar.ID_LEFT_BTN) {
                    Intent data = new Intent();
                    data.putExtra("name", searchEdit.getText().toString());
                    setResult(RESULT_OK, data);
                    //隐藏搜索框键盘
                    hideKeyboard(ProductAddActivity.this, searchEdit);
                    ProductAddActivity.this.finish();
                } else if (item.getId() == CommonTitleBar.ID_RIGHT_BTN) {
                    Bundle bundle = getIntent().getExtras();
                    // A non-empty "notProduct" extra means the caller only wants the chosen name
                    // back, so no add request is sent.
                    if(bundle!=null && !bundle.getString("notProduct","").isEmpty() ) {
                        String name = selectedEntity.getPbiName();
                        Intent data = new Intent();
                        data.putExtra("name", name);
                        setResult(RESULT_OK, data);
                        ProductAddActivity.this.finish();
                    }else{
                        addProduct(selectedEntity);

                    }
                }
            }

            @Override
            public void onCheckedChange(CompoundButton buttonView) {
            }

        };
        titleBar.setOnBtnClickListener(titleBarListener);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending search first means only the last change within 600 ms
                // triggers a request. Typing "ab" and then "abc" quickly sends one search, for
                // "abc".
                if (searchRunnable != null) {
                    getActivityHandler().removeCallbacks(searchRunnable);
                }
                titleBar.getRightBtn().setClickable(false);
                titleBar.getRightBtn().setTextColor(getResources().getColor(R.color.grey_333));
                titleBar.getRightBtn().setAlpha(0.5f);
                keyword = s.toString().trim();
                // The clear icon is shown only while the trimmed text is non-blank.
                if (!StringUtils.isBlank(keyword) && keyword.length() > 0) {
                    searchEdit.setCompoundDrawables(searchEdit.getCompoundDrawables()
                            [0], searchEdit.getCompoundDrawables()[1], clearIcon, searchEdit.getCompoundDrawables()[3]);
                } else {
                    searchEdit.setCompoundDrawables(searchEdit.getCompoundDrawables()
                            [0], searchEdit.getCompoundDrawables()[1], null, searchEdit.getCompoundDrawables()[3]);
                }
                // Under two characters no search is made, and lastKeyword is reset so retyping an
                // earlier query searches again. After "ab" was searched, deleting to "a" and
                // typing "b" again searches "ab" anew.
                if (StringUtils.isBlank(keyword) || keyword.length() < 2) {
                    lastKeyword = keyword;
                    statusText.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    hideLoadingDialog();
                    entities.clear();
                } else if (selectedEntity != null && keyword.equalsIgnoreCase(selectedEntity.getPbiName())) {
                    statusText.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    hideLoadingDialog();
                    entities.clear();
                } else if (!lastKeyword.equalsIgnoreCase(keyword)) {
                    getActivityHandler().postDelayed(searchRunnable, 600);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change of the results list hides the keyboard so more rows are
                // visible.
                super.onScrollStateChanged(recyclerView, newState);
                //隐藏搜索框键盘
                hideKeyboard(ProductAddActivity.this, searchEdit);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //隐藏搜索框键盘
                hideKeyboard(ProductAddActivity.this, searchEdit);
                // Returning false leaves the editor action to its default handling after the
                // keyboard is hidden.
                return false;
            }
        });

        searchEdit.setOnTouchListener(clearTouchListener);
    }


    /**
     * Besides reporting the connection state, this clears the shown results when offline, so
     * callers only need to set the status text or toast.
     */
    private boolean isNetworkAvailable() {

        boolean result = true;
        if (!DeviceUtil.isNetworkConnected(this)) {
            result = false;
            entities.clear();
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public void handleBusinessMessage(Message msg) {
        super.handleBusinessMessage(msg);
        // Every reply from the business layer ends the loading dialog shown by searchRunnable or
        // addProduct, whatever its code.
        hideLoadingDialog();

        switch (msg.what) {
            case ProductAddBusiness.MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL: {
                resultList.setVisibility(View.GONE);
                ToastUtil.toastShort(this, this.getString(R.string.product_add_no_result));
                break;
            }

            case ProductAddBusiness.MSG_PRODUCT_ASSOCIATION_REQUEST_LIST: {
                // The current keyword is recorded as searched, so the TextWatcher will not request
                // the same text again.
                lastKeyword = keyword;
                statusText.setVisibility(View.VISIBLE);
                ArrayList<ProductAddEntity> results =
                        msg.getData().getParcelableArrayList("product_add_list");
                entities.clear();
                // A null or empty result shows the no-result text and hides the list, and an empty
                // list is still handed to the adapter so old rows disappear.
                if (results == null || results.size() == 0) {
                    results = new ArrayList<>();
                    resultList.setVisibility(View.GONE);
                    statusText.setText(this.getString(R.string.product_add_no_result));
                } else {
                    resultList.setVisibility(View.VISIBLE);
                    statusText.setText(this.getString(R.string.product_add_select));
                }
                //弹出的推荐列表默认置顶
                resultList.scrollToPosition(0);
                entities.addAll(results);
                // entities and the adapter get the same rows in the same order, which the position
                // lookup in the item click listener relies on.
                adapter.setDataList(results);
                break;
            }

            case ProductAddBusiness.MSG_PRODUCT_ADD_REQUEST_SUCCESS: {
                //通过通知消息触发页面刷新
                NormalMessage refreshMessage = new NormalMessage("refresh_data");

                //区分添加成功时叶面是管理产品页还是产品首页
                Bundle bundle = new Bundle();
                bundle.putInt("from", MessageCode.MSG_REFRESH_FROM_PRODUCT_ADD);
                refreshMessage.setBundle(bundle);
                // Posts two bus messages, one asking listening pages to reload and one for the web
                // page, then closes with RESULT_OK and no data.
                MessageBus.getInstance().postNormalMessage(refreshMessage);

                //通知页面刷新已添加的产品
                NormalMessage jsRefreshMessage = new NormalMessage("nativePostToJs:index_requestAddedProducts");
                MessageBus.getInstance().postNormalMessage(jsRefreshMessage);

                ToastUtil.toastShort(this, this.getString(R.string.product_add_success));
                this.setResult(RESULT_OK);
                finish();
                break;
            }

            case ProductAddBusiness.MSG_PRODUCT_ADD_REQUEST_ERROR: {
                ToastUtil.toastShort(this, this.getString(R.string.product_add_error));
                break;
            }

            // 产品重复在此进行单独处理
            case ProductAddBusiness.MSG_PRODUCT_ADD_REQUEST_REPEAT: {
                ToastUtil.toastShort(this, this.getString(R.string.product_add_repeat));
                break;
            }
            case ProductAddBusiness.MSG_PRODUCT_ADD_REQUEST_NOT_LOGIN: {
                // When not logged in, the login route is opened with request code 0 and this
                // screen stays open.
                RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void addProduct(ProductAddEntity productAddEntity) {
        if (!this.isNetworkAvailable()) {
            statusText.setVisibility(View.GONE);
            ToastUtil.toastShort(this, this.getString(R.string.product_network_error));
            return;
        }
        // The entity travels as a Parcelable under "entity"; the dialog is hidden when the
        // business reply reaches handleBusinessMessage.
        showLoadingDialog("");

        Message newMsg = new Message();
        newMsg.what = ProductAddBusiness.MSG_PRODUCT_ADD_BUSINESS;
        newMsg.getData().putParcelable("entity", productAddEntity);
        sendMessageToBusiness(newMsg);
    }

    private void searchProduct(String keyword) {
        // searchRunnable already showed the loading dialog, so it is hidden here before the
        // offline message is shown.
        if (!this.isNetworkAvailable()) {
            this.hideLoadingDialog();
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(this.getString(R.string.product_network_error));
            return;
        }

        Message newMsg = new Message();
        newMsg.what = ProductAddBusiness.MSG_PRODUCT_ASSOCIATION_BUSINESS;
        // The keyword goes under "keyword"; the suggestions come back as
        // MSG_PRODUCT_ASSOCIATION_REQUEST_LIST or MSG_PRODUCT_ASSOCIATION_REQUEST_FAIL.
        newMsg.getData().putCharSequence("keyword", keyword);
        sendMessageToBusiness(newMsg);
    }

    private void readIntentExtras() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //扩展标题内容
            String extTitle = bundle.getString("extTitle", "");
            String editHintTitle = bundle.getString("editHintTitle", "");

            subTitleText.setText(extTitle);
            if(!editHintTitle.isEmpty()) {
                searchEdit.setHint(editHintTitle);
            }
            String sn = bundle.getString("sn", "");
            //动态标题
            String title = bundle.getString("title", "");
            if (!title.isEmpty()) {
                titleBar.setTitle(title);
            }
            // Because the TextWatcher is already bound, an sn of two or more characters schedules
            // a search 600 ms later; the cursor is then put at the end.
            searchEdit.setText(sn);
            searchEdit.setSelection(sn.length());
        }
    }

    @Override
    public BaseActivity.ActivityInnerHandler getActivityHandler() {
        // Returns the base handler unchanged; the TextWatcher uses it to post and remove
        // searchRunnable.
        return super.getActivityHandler();
    }
}
