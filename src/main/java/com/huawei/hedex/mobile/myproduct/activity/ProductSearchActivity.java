/*
 * Lets the user search products or components by keyword, showing paged results, or the saved
 * search history before any search, in one shared recycler view. Requests go out as Message
 * objects through sendMessageToBusiness. Replies arrive in handleBusinessMessage, which sends
 * search results to setProductSearchResult or setComponentSearchResult and history replies to
 * setSearchHistoryResult. searchStage (1 history, 2 products, 3 components) records which list is
 * showing, so each show method can reuse its adapter or build a new one. pageNo, loadMode and
 * isBuziIng are shared by refresh, load-more and new searches so that only one request is in
 * flight, and every accepted search also inserts its keyword into history.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.Activity.BaseActivity;
import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.DialogUtil;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewExt;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewHelper;
import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ComponentListAdapter;
import com.huawei.hedex.mobile.myproduct.adapter.ProductListAdapter;
import com.huawei.hedex.mobile.myproduct.adapter.ProductSearchHistoryAdapter;
import com.huawei.hedex.mobile.myproduct.business.ProductSearchBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.DividerItemDecoration;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ComponentEntity;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;
import com.huawei.hedex.mobile.myproduct.entity.ProductSearchHistoryEntity;

import java.util.ArrayList;

/**
 *
 * Activity of Product Search page.
 *
 */
public class ProductSearchActivity extends BaseActivity
{
    private TextView selectButton;

    private EditText searchEdit;

    private TextView resultText;

    private RecyclerViewExt recyclerView;

    private View searchLayout;

    private View emptyView;

    /**
     * Total hit count from the "count" value of the latest result bundle. It is compared with the
     * list size to decide whether more pages exist, and it is shown by showResultCount.
     */
    private int totalCount;

    private PopupWindow popupWindow;

    private ProductSearchHistoryAdapter historyAdapter;

    private ProductListAdapter productAdapter;

    private ComponentListAdapter componentAdapter;

    /**
     * Which list the recycler view shows: 0 before anything is shown, 1 history, 2 product
     * results, 3 component results. It is changed only by setSearchStage, and only when the chosen
     * show method finds data.
     */
    private int searchStage = 0;

    private ArrayList<ProductSearchHistoryEntity> historyList = new ArrayList<ProductSearchHistoryEntity>();

    private ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();

    private ArrayList<ComponentEntity> componentList = new ArrayList<ComponentEntity>();

    /**
     * Current search mode, either SEARCH_TYPE_PRODUCT or SEARCH_TYPE_COMPONENT. It is sent with
     * each request and switched from the popup menu.
     */
    private int searchType = SEARCH_TYPE_COMPONENT;

    private View clearButton;

    public static final int SEARCH_TYPE_PRODUCT = 1;

    public static final int SEARCH_TYPE_COMPONENT = 2;

    /**
     * One-based page index sent with each request. Load-more increments it, and it is decremented
     * again when that load fails, the network is down or the session has expired.
     */
    private int pageNo = 1;

    /**
     * Whether the pending request is a normal search, a pull-to-refresh or a load-more. The result
     * handlers reset it to normal after use.
     */
    private int loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;

    /**
     * Keyword of the last submitted search. It is what initRequestParams actually sends, and it
     * can differ from the text now in the edit box.
     */
    private String kw = null;

    /**
     * True when the latest submitted keyword differs from the previous one. The show methods then
     * build a new adapter instead of refreshing the old one.
     */
    private boolean isChangeKW = false;

    /**
     * Set while a search request is in flight, so that a second request or a refresh/load-more
     * gesture is dropped. It is cleared when a success, failure or not-logged-in reply arrives.
     */
    private boolean isBuziIng = false;

    /**
     * Label for the component menu entry and default search hint. Both are chosen by initLanguage
     * from the app name.
     */
    private String componentTitle = "";

    private String hintString = "";

    /**
     * Callbacks from history rows: deleting one entry, or re-running a saved keyword as a new
     * search.
     */
    ProductSearchHistoryAdapter.ItemClickListener historyItemListener = new ProductSearchHistoryAdapter.ItemClickListener() {
        @Override
        public void onItemDelete(ProductSearchHistoryEntity e) {
            ArrayList<ProductSearchHistoryEntity> list = new ArrayList<>();
            list.add(e);
            Bundle data = new Bundle();
            data.putParcelableArrayList("data", list);
            // delete search history
            sendMessageDatas(MessageCode.MSG_MODEL_DELETE, data);
        }

        @Override
        public void onItemSearch(String key) {
            // Puts the saved keyword in the box with the cursor at the end, then submits it as kw
            // with the current loadMode.
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
            kw = key;
            initRequestParams();
        }
    };

    /**
     * Builds and sends one search request for kw and records kw in history. Checks run in this
     * order: network, keyword, then the busy flag. Only a normal load hides the old results,
     * resets to page 1 and shows the loading dialog. Refresh and load-more keep the list on
     * screen.
     */
    private void initRequestParams()
    {
        hideKeyboard();
        // With no network, the refresh/load-more indicators are closed and a load-more's page
        // increment is undone, so that a later retry asks for the same page.
        if(!DeviceUtil.isNetworkConnected(this))
        {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete(false);
            ToastUtil.showMsg(this, getString(R.string.network_error));
            if(loadMode == RecyclerViewExt.LOAD_DATA_TYPE_MORE)
            {
                pageNo --;
            }
            loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
            return;
        }

        // Closes both indicators so that a gesture started on an empty or invalid keyword does not
        // keep spinning.
        if(!validateKeyword(kw))
        {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete(false);
            return;
        }

        if(loadMode == RecyclerViewExt.LOAD_DATA_TYPE_NORMAL)
        {
            resultText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            pageNo = 1;
            showLoadingDialog("");

        }

        // Only one request may be in flight. The handler clears this flag when the reply arrives.
        if(!isBuziIng)
        {
            isBuziIng = true;
        }
        else
        {
            return;
        }

        String lang = CommonCode.getApplanguge();
        Message msg = new Message();
        // search request
        msg.what = MessageCode.MSG_REQUST_LIST;

        Bundle data = new Bundle();
        data.putInt("searchType",searchType);
        data.putInt("pageNo",pageNo);
        // Fixed page size of 10. For example, with count 23 the pages hold 10, 10 and 3 items.
        data.putInt("pageSize",10);
        data.putString("lang",lang);
        data.putString("kw",kw);

        msg.setData(data);
        sendMessageToBusiness(msg);

        //Save current search history
        String time = String.valueOf(System.currentTimeMillis());
        final ProductSearchHistoryEntity productSearchHistoryEntity = new ProductSearchHistoryEntity();
        productSearchHistoryEntity.setName(kw);
        productSearchHistoryEntity.setLastTime(time);
        ArrayList<ProductSearchHistoryEntity> productHistoryList = new ArrayList<>();
        productHistoryList.add(productSearchHistoryEntity);
        Bundle historyData = new Bundle();
        historyData.putParcelableArrayList("data", productHistoryList);
        sendMessageDatas(MessageCode.MSG_MODEL_INSERT,historyData);

    }

    /**
     * Order matters: views must be looked up before initLanguage sets the hint and before the
     * recycler view and listeners are wired. The history query comes last, and its reply shows the
     * history list.
     */
    private void viewInit()
    {
        init();
        initLanguage();
        initRecyclerView();
        initListeners();
        // load search history
        sendMessageDatas(MessageCode.MSG_MODEL_QUERY,null);
    }

    /**
     * Wraps a model operation code and optional bundle in a Message. A null bundle sends the
     * message with no data set.
     */
    private void sendMessageDatas(int msgType, Bundle data)
    {
        Message historyMsg = new Message();
        historyMsg.what = msgType;
        if(data != null)
        {
            historyMsg.setData(data);
        }
        sendMessageToBusiness(historyMsg);
    }

    /**
     * Registers the refresh and load-more callbacks, then adds a divider colour and turns the
     * header off.
     */
    private void initRecyclerView()
    {
        RecyclerViewHelper.initCommonRecyclerView(this, true, new RecyclerViewExtStrategy.LoadingListener() {
            @Override
            public void onRefresh() {
                // A gesture during a running request only closes its indicator. State stays
                // unchanged so that the running request completes normally.
                if(isBuziIng)
                {
                    recyclerView.refreshComplete();
                    return;
                }
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_REFRESH;
                pageNo = 1;
                initRequestParams();
            }

            @Override
            public void onLoadMore() {
                if(isBuziIng)
                {
                    recyclerView.loadMoreComplete(false);
                    return;
                }
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_MORE;
                // The page is advanced before the request. The failure paths in initRequestParams
                // and handleBusinessMessage move it back.
                pageNo++;
                initRequestParams();
            }
        }, recyclerView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources().getColor(R.color.recyclerview_item_decoration));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHeaderEnable(false);
    }

    private void init()
    {
        selectButton = (TextView) findViewById(R.id.select_btn);
        searchEdit = (EditText) findViewById(R.id.prduct_search_edit);
        resultText = (TextView) findViewById(R.id.search_result);
        recyclerView = (RecyclerViewExt) findViewById(R.id.product_search_recyclerview);
        clearButton = findViewById(R.id.clearbtn);
        searchLayout = findViewById(R.id.search_layout);
        emptyView = findViewById(R.id.empty_view);
    }

    /**
     * An app named "enterprise" uses the component strings, and any other app uses the carrier
     * variants. The hint is applied at once and reused by switchSearch.
     */
    private void initLanguage()
    {
        String appName = CommonCode.getAppName();
        if("enterprise".equals(appName))
        {
            hintString = getString(R.string.search_component);
            componentTitle = getString(R.string.component);
        }
        else
        {
            hintString = getString(R.string.search_component_carrier);
            componentTitle = getString(R.string.component_carrier);
        }

        searchEdit.setHint(hintString);
    }

    @Override
    protected BaseBusiness creaseBusiness(Bundle bundle) {
        return new ProductSearchBusiness(this);
    }

    /**
     * Asks the matching show method to render the stage. A show method returns true when it had
     * nothing to list, and in that case searchStage keeps its old value, so the next show call
     * still sees the previous stage when deciding whether to reuse an adapter.
     */
    private void setSearchStage(int stage){
        String str = searchEdit.getText().toString();
        switch (stage) {
            case 1:
                if(showHistorys()) return;
                break;
            case 2:
                if(showProductResults(str)) return;
                break;
            case 3:
                if(showComponentResults(str)) return;
                break;
            default:
                break;
        }
        searchStage = stage;
    }

    @Override
    public void handleBusinessMessage(Message msg) {
        super.handleBusinessMessage(msg);
        switch (msg.what)
        {
            // session expired, log in again
            case MessageCode.MSG_NO_LOGIN:
                // Opens the login route and undoes a pending load-more page step. The busy flag is
                // cleared so that a search can be made again after logging in.
                RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0, 0);
                if(loadMode == RecyclerViewExt.LOAD_DATA_TYPE_MORE)
                {
                    pageNo --;
                    recyclerView.loadMoreComplete(false);
                }
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
                isBuziIng = false;
                break;
            // search result
            case MessageCode.MSG_REQUST_LIST_SUCCESS:
                // The reply carries its own searchType, so results are routed by what was
                // requested even if the menu mode changed meanwhile.
                int searchType = msg.getData().getInt("searchType");
                if(searchType == SEARCH_TYPE_PRODUCT)
                {
                    setProductSearchResult(msg.getData());
                }
                else if(searchType == SEARCH_TYPE_COMPONENT)
                {
                    setComponentSearchResult(msg.getData());
                }

                hideLoadingDialog();
                isBuziIng = false;
                break;
            // search failed
            case MessageCode.MSG_REQUST_LIST_FAIL:
                hideLoadingDialog();

                // Unlike the success path, failure does not touch the result lists. Only the page
                // step is undone and the indicators are closed before the error toast.
                if(loadMode == RecyclerViewExt.LOAD_DATA_TYPE_MORE)//Load more failed, roll back the page number
                {
                    pageNo --;
                    recyclerView.loadMoreComplete(false);
                }

                recyclerView.refreshComplete();

                ToastUtil.showMsg(this, getString(R.string.system_inner_error));
                loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
                isBuziIng = false;
                break;
            // search history result
            case MessageCode.MSG_MODEL_RESULT_SUCCESS:
                setSearchHistoryResult(msg);
                break;
            default:
                break;
        }
    }


    /**
     * Handles every history-model reply. historyList is cleared first for each reply, including
     * insert and delete acknowledgements.
     */
    private void setSearchHistoryResult(Message msg) {
        historyList.clear();
        switch(msg.arg1){
            // history saved or deleted
            case MessageCode.MSG_MODEL_INSERT:
            case MessageCode.MSG_MODEL_DELETE:
                // A re-query is needed only while history is on screen, because the list was just
                // cleared. Otherwise it is reloaded on the next query.
                if(searchStage == 1){
                    // Refresh the query data
                    sendMessageDatas(MessageCode.MSG_MODEL_QUERY, null);
                }
                break;
            // history loaded
            case MessageCode.MSG_MODEL_QUERY:
            {
                // A null list leaves historyList empty, so setSearchStage(1) then shows the
                // no-history text.
                ArrayList<ProductSearchHistoryEntity> list = msg.getData().getParcelableArrayList("data");
                if(list != null) {
                    historyList.addAll(list);
                }
                setSearchStage(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the history list, or the no-history message when it is empty (returning true so the
     * stage is not changed). A new adapter is built only when coming from another stage. The
     * footer is disabled because history is not paged.
     */
    private boolean showHistorys() {
        if(historyList.size() == 0){
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(R.string.product_search_no_history);
            recyclerView.setVisibility(View.GONE);
            return true;
        }
        resultText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if(searchStage != 1){
            // Coming into history starts a later search from page 1.
            pageNo = 1;
            historyAdapter = new ProductSearchHistoryAdapter(this, historyList, historyItemListener);
            recyclerView.setAdapter(historyAdapter);
        }else {
            if(historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        }
        recyclerView.setFooterEnable(false);
        return false;
    }

    /**
     * Appends one page of component results. The list is cleared only on pull-to-refresh, because
     * a new search has already cleared it through clearOldRecord.
     */
    private void setComponentSearchResult(Bundle bundles)
    {
        ArrayList<ComponentEntity> list = bundles.getParcelableArrayList("data");
        totalCount = bundles.getInt("count");

        if(loadMode == RecyclerViewExt.LOAD_DATA_TYPE_REFRESH)
        {
            componentList.clear();
            recyclerView.refreshComplete();
        }

        if(list != null)
        {
            componentList.addAll(list);
        }
        // More pages exist while the collected size is below the total. For example, with count
        // 23, after page 1 the call gets false (10 < 23), and after page 3 it gets true (23
        // items).
        recyclerView.loadMoreComplete(componentList.size() < totalCount? false : true);
        loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
        setSearchStage(3);
    }

    /**
     * Shows the empty view when there are no components (returning true). Otherwise it builds a
     * new adapter when entering this stage or after a keyword change, or else refreshes the
     * existing one with the current kw, and then shows the count.
     */
    private boolean showComponentResults(String key) {
        if(componentList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setFooterEnable(true);
            // A new adapter also restarts paging at page 1.
            if(searchStage != 3 || isChangeKW){
                pageNo = 1;
                componentAdapter = new ComponentListAdapter(this, componentList,
                        key);
                recyclerView.setAdapter(componentAdapter);
            }else{
                if(componentAdapter != null) {
                    componentAdapter.setSearchKey(kw);
                    componentAdapter.notifyDataSetChanged();
                }
            }
            showResultCount();
            return false;
        }
        return true;
    }

    /**
     * Same paging and append logic as setComponentSearchResult, applied to the product list and
     * stage 2.
     */
    private void setProductSearchResult(Bundle bundles)
    {
        ArrayList<ProductEntity> list = bundles.getParcelableArrayList("data");
        totalCount = bundles.getInt("count");

        if(loadMode == RecyclerViewExt.LOAD_DATA_TYPE_REFRESH)
        {
            productList.clear();
            recyclerView.refreshComplete();
        }

        if(list != null)
        {
            productList.addAll(list);
        }
        recyclerView.loadMoreComplete(productList.size() < totalCount? false : true);
        loadMode = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
        setSearchStage(2);
    }

    /**
     * Product counterpart of showComponentResults. The adapter is reused only when products were
     * already showing with an unchanged keyword.
     */
    private boolean showProductResults(String key) {

        if(productList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setFooterEnable(true);
            if(searchStage == 2 && isChangeKW == false){
                if(productAdapter != null) {
                    productAdapter.setSearchKey(kw);
                    productAdapter.notifyDataSetChanged();
                }
            }else{
                pageNo = 1;
                productAdapter = new ProductListAdapter(this, productList,
                        null, key);
                recyclerView.setAdapter(productAdapter);
            }
            showResultCount();
            return false;
        }
        return true;
    }

    private void initListeners()
    {
        searchEdit.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter submits the trimmed box text. The key is consumed even when validation
                // fails, and the old results are cleared only for a valid keyword.
                if(keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    String key = searchEdit.getText().toString().trim();
                    if (validateKeyword(key))
                    {
                        // Compared before kw is overwritten, so the show methods know to build a
                        // new adapter.
                        isChangeKW = !key.equals(kw);
                        kw = key;
                        clearOldRecord();
                        initRequestParams();
                    }

                    return true;
                }
                return false;
            }

        });

        searchEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The clear button is shown only while the box has text.
                String text = searchEdit.getText().toString();
                int flag = TextUtils.isEmpty(text)? View.INVISIBLE : View.VISIBLE;
                clearButton.setVisibility(flag);
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus, for example when the type menu opens, hides the soft keyboard.
                if (!hasFocus)
                {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Accepts a keyword only if it is non-empty, at least two characters long and has no emoji.
     * For example, "a" is rejected and "ab" passes. Each rejection shows its own toast.
     */
    private boolean validateKeyword(String key)
    {
        if(TextUtils.isEmpty(key))
        {
            ToastUtil.showMsg(this, getString(R.string.product_search_input_word));
            return false;
        }
        else if(key.length() < 2)
        {
            ToastUtil.showMsg(this, getString(R.string.product_search_kw_length_check));
            return false;
        }
        else if(CommonCode.isContainMeme(key))
        {
            ToastUtil.showMsg(this, getString(R.string.not_support_meme));
            return false;
        }

        return true;
    }

    /**
     * Writes the total count in red inside the localized sentence. For example, with count 23
     * English shows "23 " followed by the suffix string, and other languages put 23 between the
     * start and end strings.
     */
    private void showResultCount()
    {
        resultText.setVisibility(View.VISIBLE);

        String resultCount = String.valueOf(totalCount);
        SpannableString ss = new SpannableString(resultCount);
        ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, resultCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String lang = CommonCode.getApplanguge().toLowerCase();
        if("en".equals(lang))
        {
            resultText.setText(ss);
            resultText.append(" " + getString(R.string.product_search_result_count_en));
        }
        else
        {
            resultText.setText(getString(R.string.product_search_result_count_start));
            resultText.append(ss);
            resultText.append(getString(R.string.product_search_result_count_end));
        }

    }

    public void viewOnClick(View v)
    {
        // The keyboard is hidden first and the activity closes 500 ms later, which gives the
        // keyboard time to go away before finish.
        if(v.getId() == R.id.search_cancel)
        {
            hideKeyboard();
            v.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    finish();
                }
            }, 500);
        }
        else if(v.getId() == R.id.select_btn)
        {
            showMenuPopup();
        }
        else if(v.getId() == R.id.menu_product)
        {
            // Choosing a type re-runs the search with the new type and then closes the menu.
            searchType = SEARCH_TYPE_PRODUCT;
            switchSearch();
            popupWindow.dismiss();
        }
        else if(v.getId() == R.id.menu_component)
        {
            searchType = SEARCH_TYPE_COMPONENT;
            switchSearch();
            popupWindow.dismiss();
        }
        else if(v.getId() == R.id.clearbtn)
        {
            searchEdit.setText("");
        }else if(v.getId() == R.id.product_clear_layout){
            hideKeyboard();
            // After confirmation, every entry in historyList is sent for deletion in one message.
            // The delete reply then triggers a re-query while history is showing.
            DialogUtil.showDialog(ProductSearchActivity.this,getString(R.string.product_search_history_clear),
                    getString(R.string.confirm),getString(R.string.cancel),new DialogUtil.DialogCallback() {
                        @Override
                        public void confirm() {
                            Bundle data = new Bundle();
                            data.putParcelableArrayList("data",historyList);
                            // delete all search history
                            sendMessageDatas(MessageCode.MSG_MODEL_DELETE, data);
                        }

                        @Override
                        public void Canceled() {

                        }
                    });
        }
    }

    private void hideKeyboard()
    {
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Updates the hint and the type icon for the chosen type, then re-submits the box text as a
     * search of that type.
     */
    private void switchSearch()
    {
        searchEdit.setHint(searchType == SEARCH_TYPE_PRODUCT ? getString(R.string.search_product) : hintString);
        Drawable drawable = null;
        // The component icon is the default and is replaced when the product type is chosen. Both
        // icons get square bounds, using their minimum width for both sides.
        drawable = getResources().getDrawable(R.drawable.myproduct_compnent_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        if(searchType == SEARCH_TYPE_PRODUCT)
        {
            drawable = getResources().getDrawable(R.drawable.myproduct_prduct_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        }
        selectButton.setCompoundDrawables(drawable, null, null, null);
        String key = searchEdit.getText().toString().trim();
        // With no previous keyword yet, the current box text is used, so the isChangeKW comparison
        // works on that text.
        if(TextUtils.isEmpty(kw))
            kw = key;
        // This validates the text now in the box. kw then takes the box text.
        if (validateKeyword(key))
        {
            isChangeKW = !key.equals(kw);
            kw = key;
            clearOldRecord();
            initRequestParams();
        }
    }

    /**
     * Empties only the list of the current search type, and only if its adapter exists, so that
     * the adapter does not show stale rows before the new page arrives.
     */
    private void clearOldRecord()
    {
        if(searchType == SEARCH_TYPE_PRODUCT && productAdapter != null)
        {
            productList.clear();
            productAdapter.notifyDataSetChanged();
        }

        if(searchType == SEARCH_TYPE_COMPONENT && componentAdapter != null)
        {
            componentList.clear();
            componentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup is built once and reused. Its width is half the screen, and with a transparent
     * background a touch outside dismisses it.
     */
    private void showMenuPopup()
    {
        searchEdit.clearFocus();
        if(popupWindow == null)
        {
            View contentView = LayoutInflater.from(this).inflate(R.layout.product_search_menu_layout, null);
            TextView componentText = (TextView) contentView.findViewById(R.id.menu_component);
            componentText.setText(componentTitle);
            popupWindow = new PopupWindow(contentView,DeviceUtil.getScreenWidth(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        int[] location = new int[2] ;
        searchLayout.getLocationInWindow(location);
        // Placed 5 px below the search bar. For example, a bar whose top is at y=120 with height
        // 96 puts the popup at y=221.
        popupWindow.showAtLocation(searchLayout, Gravity.NO_GRAVITY,0, location[1] + searchLayout.getMeasuredHeight() + 5);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        // The layout must be set before viewInit looks up its views.
        viewInit();
    }

}
