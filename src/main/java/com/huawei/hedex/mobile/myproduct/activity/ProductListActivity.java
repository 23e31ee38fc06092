/*
 * Shows the user's product list as pages of 10, requested through `sendMessageToBusiness` and
 * answered in `handleBusinessMessage`, with pull-to-refresh, load-more, an edit mode for selecting
 * and deleting products, and shortcuts to add a product or component. `requestType` and `pageNo`
 * are shared between the loading listener, `loadProductList` and the reply handler: each reply or
 * failure resets `requestType` to NORMAL, and a failed load-more gives its page back. A
 * "refresh_data" bus message only sets `needRefresh`, and the reload happens in `onResume`. A
 * not-logged-in reply opens the login page, and `onActivityResult` repeats the list request
 * afterwards.
 */
package com.huawei.hedex.mobile.myproduct.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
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
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.common.view.CommonTitleBarOnClickListener;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewExt;
import com.huawei.hedex.mobile.module.customview.recyclerview.RecyclerViewHelper;
import com.huawei.hedex.mobile.module.customview.recyclerview.strategy.RecyclerViewExtStrategy;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ProductListAdapter;
import com.huawei.hedex.mobile.myproduct.business.ProductListBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.DividerItemDecoration;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.commom.TextViewUtils;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;

import java.util.ArrayList;

/**
 * 产品列表界面
 * 
 */
public class ProductListActivity extends BaseActivity
{
	private CommonTitleBar titleBar;
	
	private View headerLayout;
	
	RecyclerViewExt recyclerView;
	
	private View noProductLayout;
	
	private View editLayout;
	
	private TextView selectAllButton;
	
	private TextView deleteButton;
	
	private TextView addPartButton;
	
	private TextView productListAddPartText;
	
	private TextView noPartText;
	
	private ProductListAdapter adapter;
	
	/**
	 * Kind of list request in flight (NORMAL, REFRESH or MORE); a REFRESH reply replaces
	 * `products`, any other reply is appended.
	 */
	private int requestType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
	
	/**
	 * One-based page number of the next or current request; raised before a load-more and lowered
	 * again if that load fails, so the same page is retried.
	 */
	private int pageNo = 1;
	
	/**
	 * The `arg1` of the business reply that reported no login; `onActivityResult` re-sends the
	 * list request only when this equals `MSG_REQUST_LIST`.
	 */
	private int pendingLoginAction = 0;
	
	/**
	 * Total count reported by the last successful reply; `products.size() < totalCount` means more
	 * pages can still be loaded.
	 */
	private int totalCount = 0;
	
	private boolean isEditState = false;
	
	/**
	 * Select-all toggle flag; `updateSelectionState` recomputes it from the sizes of
	 * `selectedProducts` and `products`.
	 */
	private boolean allSelected = false;
	
	private boolean needRefresh = false;
	
	private ArrayList<ProductEntity> products = new ArrayList<ProductEntity>();
	
	/**
	 * Products ticked in edit mode, kept free of duplicates by the `contains` checks in
	 * `itemSelectListener`.
	 */
	private ArrayList<ProductEntity> selectedProducts = new ArrayList<ProductEntity>();
	
	/**
	 * Title of the delete confirmation dialog, chosen by app name in `updateTextLabels`.
	 */
	private String deleteTag = "";
	
	/**
	 * Subscribes to "refresh_data" and only flags a reload; a bundle whose "from" is not one of
	 * the three listed codes, or a null bundle, is ignored. The registration is removed in
	 * `onDestroy`.
	 */
	private void ensureActivityHandler()
	{
		
		MessageBus.getInstance().register(this, "refresh_data", new MessageBus.MessageListener()
		{
			@Override
			public void onMessage(BaseMessage msg)
			{
				Bundle bundle = msg.getBundle();
				if(bundle != null)
				{
					int from = bundle.getInt("from");
					if(from == MessageCode.MSG_REFRESH_FROM_COMPONENT_DELETE || from == MessageCode.MSG_REFRESH_FROM_COMPONENT_ADD || from == MessageCode.MSG_REFRESH_FROM_PRODUCT_ADD){
						needRefresh = true;
					}
				}
			}
		});
	}
	
	/**
	 * Switches the page between four layouts: 0 hides header, list, empty view and edit bar (used
	 * while loading); 1 shows header and list; 2 shows list and edit bar; 3 shows only the empty
	 * view. State 1 also redraws the adapter because `products` may have changed.
	 */
	private void applyPageState(final int state)
	{
		// RecyclerView 视图更新
		switch (state)
		{
			case 0:
				setLayoutVisibility(2, 48, 192,
						View.GONE, View.GONE, View.GONE,View.GONE);
				break;
			case 1:
				setLayoutVisibility(2, 32, 128, View.VISIBLE,
						View.VISIBLE, View.GONE,View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				setLayoutVisibility(1, 48, 128, View.GONE,
						View.VISIBLE, View.GONE, View.VISIBLE);
				break;
			case 3:
				setLayoutVisibility(2, 48, 192,
						View.GONE, View.GONE, View.VISIBLE,View.GONE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The first three values go unchanged to the title bar's left, ext and right buttons; the
	 * remaining four are `View` visibility constants for the page sections.
	 */
	private void setLayoutVisibility(int leftBtnVisibility, int extBtnStyle, int rightBtnStyle,
			int headerlayoutVisibility, int recycleViewVisibility, int noProductVisibility , int editLayoutVisibility)
	{
		titleBar.setLeftBtnVisibility(leftBtnVisibility);
		titleBar.setExtBtnVisibility(extBtnStyle);
		titleBar.setRightBtnVisibility(rightBtnStyle);
		headerLayout.setVisibility(headerlayoutVisibility);
		recyclerView.setVisibility(recycleViewVisibility);
		noProductLayout.setVisibility(noProductVisibility);
		editLayout.setVisibility(editLayoutVisibility);
	}
	
	/**
	 * Entering edit mode turns off pull-to-refresh and load-more and ends any running refresh;
	 * leaving clears the selection and restores load-more from the counts. For example, 10 of 25
	 * loaded passes false, while 25 of 25 passes true. `isEditState` is stored only after the
	 * views are updated.
	 */
	private void setEditMode(boolean isEditMode)
	{
		if (isEditMode){
		    applyPageState(2);
		    titleBar.setRightBtnText(R.string.button_cancle);
		    updateSelectionState();
		}else{
			applyPageState(1);
		    titleBar.setRightBtnText(R.string.myproduct_edit);
		    selectedProducts.clear();
		    adapter.notifyDataSetChanged();
		}
		
		recyclerView.refreshComplete();
        recyclerView.setFooterEnable(!isEditMode);
        recyclerView.setHeaderEnable(!isEditMode);
        if(isEditMode){
        	recyclerView.loadMoreComplete(false);
        }else{
        	recyclerView.loadMoreComplete(products.size() < totalCount ? false : true);
        }
        
        isEditState = isEditMode;
        adapter.setIsEditState(isEditState);
	}
	
	private void dismissLoadingDialog()
	{
		// Installs the title bar click handling: left finishes the activity, ext opens the search
		// screen, and right toggles edit mode.
		titleBar.setOnBtnClickListener(new CommonTitleBarOnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(view.getId() == CommonTitleBar.ID_LEFT_BTN)
				{
					finish();
				}
				else if(view.getId() == CommonTitleBar.ID_EXT_BTN)
				{
					Intent intent = new Intent(ProductListActivity.this,ProductSearchActivity.class);
					startActivity(intent);
				}
				else if(view.getId() == CommonTitleBar.ID_RIGHT_BTN)
				{
					setEditMode (! isEditState);
				}
			}
			
			@Override
			public void onCheckedChange(CompoundButton button)
			{
				
			}
		});
	}
	
	

	/**
	 * Requests page `pageNo` (page size 10, app language) from the business layer; the answer
	 * comes back in `handleBusinessMessage`. When `showLoading` is true, a loading dialog stays up
	 * until that reply hides it.
	 */
	private void loadProductList(boolean showLoading)
	{
		
		if(DeviceUtil.isNetworkConnected(this))
		{
			 if(showLoading){
				 showLoadingDialog("");				 
		         }
              
			// 发送message获取产品列表数据
			 String applanguage = CommonCode.getApplanguge();
			Message msg = new Message();
			msg.what = MessageCode.MSG_REQUST_LIST;
			Bundle data = new Bundle();
			data.putInt("pageNo", pageNo);
			data.putInt("pageSize", 10);
			data.putString("lang", applanguage);
			msg.setData(data);
			sendMessageToBusiness(msg);
		}
		else
		{
			ToastUtil.showMsg(this, getString(R.string.network_error));
			// No reply will come, so the pull or load-more ends here and its page is given back.
			if(requestType == RecyclerViewExt.LOAD_DATA_TYPE_MORE){
				pageNo --;
				recyclerView.loadMoreComplete(false);
			}else if(requestType == RecyclerViewExt.LOAD_DATA_TYPE_REFRESH){
				recyclerView.refreshComplete();
			}
			requestType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
		}
	}
	
	private void updateTextLabels()
	{
		// Only the exact app name "enterprise" gets the first set of texts; any other name,
		// including null, gets the carrier texts.
		if("enterprise".equals(CommonCode.getAppName()))
		{
			addPartButton.setText(R.string.product_list_add_part);
			productListAddPartText.setText(R.string.product_list_add_part);
			noPartText.setText(R.string.product_list_no_part);
			deleteTag = getString(R.string.product_list_delete_tag);
		}
		else
		{
			addPartButton.setText(R.string.product_list_add_part_carrier);
			productListAddPartText.setText(R.string.product_list_add_part_carrier);
			noPartText.setText(R.string.product_list_no_part_carrier);
			deleteTag = getString(R.string.product_list_delete_tag_carrier);
		}
	}

	/**
	 * @Description:初始化recyclerview
	 */
	private void initRecyclerView()
	{
		
		// Refresh always restarts from page 1, and load-more moves to the next page before
		// requesting it.
		RecyclerViewHelper.initCommonRecyclerView(this, true, new RecyclerViewExtStrategy.LoadingListener()
		{
			
			@Override
			public void onRefresh()
			{
				requestType = RecyclerViewExt.LOAD_DATA_TYPE_REFRESH;
				pageNo = 1;
				loadProductList(false);
			}
			
			@Override
			public void onLoadMore()
			{
				requestType = RecyclerViewExt.LOAD_DATA_TYPE_MORE;
				pageNo ++;
				loadProductList(false);
			}
		}, recyclerView);
		
		DividerItemDecoration decor = new DividerItemDecoration(Color.parseColor("#ececec"));
		recyclerView.addItemDecoration(decor);		
		// `itemSelectListener` is already set here because field initializers run when the
		// activity object is constructed, before `onCreate`.
		adapter  = new ProductListAdapter(this, products, itemSelectListener);
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * Static routing check that asks the login module over RTC whether a user is logged in. A null
	 * reply counts as not logged in and yields a route to the login URL; when logged in it returns
	 * null.
	 */
	public static RouteCenter.RouteInfo doorKeeper(Context context , Intent intent)
	{
		Bundle bundle = RTC.callRemoteMethod(":HedExMobile-Login:LoginManager:isLogin", null);
		RouteCenter.RouteInfo routeInfo = null ;
		boolean isLogin = bundle == null ? false : bundle.getBoolean("isLogin");
		if(!isLogin)
		{
			routeInfo = new RouteCenter.RouteInfo();
			routeInfo.url = "hwapp://huawei.hedex.mobile/login";
			routeInfo.animations = null;
			routeInfo.requestCode = -1;
			routeInfo.intentFlags = 0;
			routeInfo.bundle = null;
			return routeInfo;
		}
		return routeInfo;
	}

	@Override
	protected BaseBusiness creaseBusiness(Bundle bundle)
	{
		// Supplies the business object that receives messages sent with `sendMessageToBusiness`.
		return (BaseBusiness)new ProductListBusiness();
	}

	@Override
	public void handleBusinessMessage(Message msg)
	{
		// Every reply ends the loading dialog, whatever its type.
		hideLoadingDialog();
		Bundle data;
		switch (msg.what)
		{
			case MessageCode.MSG_REQUST_LIST_SUCCESS:
				// A list that arrives while edit mode is open is dropped, and a dropped load-more
				// page is given back. The early return skips the refresh/load-more completion at
				// the end, which `setEditMode` has already done.
				if(! isEditState){
					data = msg.getData();
					ArrayList<ProductEntity> newProducts = data.getParcelableArrayList("data");
					totalCount = data.getInt("count");
					// Example: a refresh returning 10 items with count 10 leaves exactly those 10;
					// a load-more appends them to the earlier pages.
					if(requestType ==  RecyclerViewExt.LOAD_DATA_TYPE_REFRESH)
					{
						products.clear();
					}
					if(newProducts != null)
					{
					   products.addAll(newProducts);
					}
					requestType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
                    if(products.size() > 0){
    					applyPageState(1);
                    }else{
                    	applyPageState(3);
                    }
				}else{
					if(requestType == RecyclerViewExt.LOAD_DATA_TYPE_MORE){
						pageNo --;
					}
					requestType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
					return;
				}
				break;

			case MessageCode.MSG_REQUST_LIST_FAIL:
				// Only a load-more rolls back its page; a failed refresh keeps `pageNo` at 1.
				if(requestType ==  RecyclerViewExt.LOAD_DATA_TYPE_MORE){
					pageNo --;
					recyclerView.loadMoreComplete(false);
				}
				requestType = RecyclerViewExt.LOAD_DATA_TYPE_NORMAL;
				ToastUtil.showMsg(this, getString(R.string.system_inner_error));
				break;
				
			case MessageCode.MSG_NO_LOGIN:
				// Remembers which request needed the login so it can be repeated when login
				// returns.
				pendingLoginAction = msg.arg1;
				RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/login", 0, CommonCode.REQUEST_CODE_LOGIN);
				break;
			case MessageCode.MSG_DELETE_DATA_SUCCESS:
				//产品删除成功后，重新刷新列表
				applyPageState(0);
				products.clear();
				selectedProducts.clear();
				pageNo = 1;
				setEditMode(false);
				loadProductList(true);
				// 通知JS更新网页
	            NormalMessage normalMessage = new NormalMessage("nativePostToJs:index_requestAddedProducts");
	            MessageBus.getInstance().postNormalMessage(normalMessage);
				break;
				
			case MessageCode.MSG_DELETE_DATA_FAIL:
				ToastUtil.showMsg(this, getString(R.string.delete_faile));
				break;
		}
		
		// Stops the refresh indicator and sets load-more from the counts for every reply not
		// returned early above.
		recyclerView.refreshComplete();
        recyclerView.loadMoreComplete(products.size() < totalCount ? false : true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The login module supplies the result code that means a successful login; other result
		// codes are ignored. Requests 101 and 102 from `viewOnClick` fall to the default branch.
		Bundle cons = RTC.callRemoteMethod(":HedExMobile-Login:LoginManager:constant", null);
        int loginActivityResult = cons.getInt("loginActivityResult");
        if(resultCode != loginActivityResult)
        {
            return;
        }
        
        switch(requestCode)
        {
            case CommonCode.REQUEST_CODE_LOGIN:
                if(pendingLoginAction == MessageCode.MSG_REQUST_LIST)
                {
                	// The list is reloaded after login, keeping the refresh or load-more type of
                	// the request that needed the login.
                	loadProductList(true);
                }
                break;
            default:
                break;
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
         // `bindViews` must run first because each later step uses the bound views. The list
         // adapter is created before the first load so replies have somewhere to go.
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_product_list);
         bindViews();
         dismissLoadingDialog();
         updateTextLabels();
         // 初始化RecyclerView
         initRecyclerView();
         applyPageState(0);
         loadProductList(true);
         ensureActivityHandler();
    }
    
    @Override
    protected void onDestroy()
    {
         super.onDestroy();
         MessageBus.getInstance().unRegister(this);
    }
    
     @Override
     protected void onResume()
     {
          // A reload flagged by "refresh_data" restarts at page 1 and clears the shown rows at
          // once. `requestType` is left as is, so a NORMAL reply is appended to the emptied list.
          super.onResume();
          if(needRefresh){
        	  pageNo = 1;
        	  products.clear();
        	  adapter.notifyDataSetChanged();
        	  loadProductList(true);
        	  needRefresh = false;
          }
    }

    
    
    /**
     * Selection callbacks from the adapter: adding a product already selected, or removing one
     * that is not, changes nothing. Real changes redraw the rows and update the delete and
     * select-all buttons.
     */
    private ProductListAdapter.ItemSelectListener itemSelectListener = new ProductListAdapter.ItemSelectListener(){

		@Override
		public void addItem(ProductEntity product)
		{
			if(!selectedProducts.contains(product)){
				selectedProducts.add(product);
				adapter.notifyDataSetChanged();
				updateSelectionState();
			}
			
		}

		@Override
		public boolean isSelected(ProductEntity product)
		{
			return selectedProducts.contains(product) ? true : false;
		}

		@Override
		public void removeItem(ProductEntity product)
		{
			if(selectedProducts.contains(product)){
				selectedProducts.remove(product);
				adapter.notifyDataSetChanged();
				updateSelectionState();
			}
		}
    };
    
    
    public void viewOnClick(View view)
    {
		// Select-all clears the selection and, if not all were selected, adds every product;
		// `updateSelectionState` then resets `allSelected` from the counts. Example: 5 products
		// with 2 ticked gives 5 selected, the flag true and the cancel text shown.
		if (view.getId() == R.id.select_all)
		{
			selectedProducts.clear();
			if(!allSelected){
				selectedProducts.addAll(products);
			}
			allSelected = !allSelected;
			updateSelectionState();
			adapter.notifyDataSetChanged();
		}
		else if (view.getId() == R.id.delete)
		{
			// Deletion waits for the dialog's confirm; the message text is coloured red in full.
			String message = getString(R.string.product_delete);
			String cancel = getString(R.string.cancel);
			SpannableString ss = TextViewUtils.setTextColor(message, message, Color.RED);
			DialogUtil.showDialog(this, deleteTag, ss, cancel,
					new DialogUtil.DialogCallback()
					{

						@Override
						public void confirm()
						{
							deleteSelectedProducts();
						}

						@Override
						public void Canceled()
						{
						}
					});
		}
		else if(view.getId() == R.id.add_product_cardview || view.getId() == R.id.add_product)
		{
			Intent intent = new Intent();
			intent.setClass(this, ProductAddActivity.class);
			startActivityForResult(intent, 101);
		}
		else if(view.getId() == R.id.add_part_cardview || view.getId() == R.id.add_part)
		{
			Intent intent = new Intent();
			intent.setClass(this, ComponentAddActivity.class);
			startActivityForResult(intent, 102);
		}
    }

	/**
	 * @Description:删除产品
	 */
	private void deleteSelectedProducts()
	{
		// Offline shows a toast; an empty selection returns with no message.
		if(!DeviceUtil.isNetworkConnected(this)){
			ToastUtil.showMsg(this, getString(R.string.network_error));
			return ;
		}
		
		if(selectedProducts.size() == 0){
			return ;
		}
		
		// Builds the comma-separated id list without a trailing comma, e.g. ids 7, 12, 30 become
		// "7,12,30". The business reply arrives as `MSG_DELETE_DATA_SUCCESS` or
		// `MSG_DELETE_DATA_FAIL`.
		StringBuffer productIds = new StringBuffer();
		
		int size = selectedProducts.size();
		for(int i= 0 ; i < size ; i++)
		{
			productIds.append(selectedProducts.get(i).getProductId());
			if(i < size -1 )
			{
				productIds.append(",");
			}
		}
		
		if(!TextUtils.isEmpty(productIds.toString()))
		{
			showLoadingDialog("");
			Message msg = new Message();
			msg.what = MessageCode.MSG_DELETE_DATA;
			Bundle data = new Bundle();
			data.putString("ids", productIds.toString());
			msg.setData(data);
			sendMessageToBusiness(msg);
		}
	}
	
    private void updateSelectionState()
    {
    	// Delete is enabled and shown dark only while at least one product is selected.
    	if(selectedProducts.size() > 0){
    		
    		deleteButton.setTextColor(getResources().getColor(R.color.white_333333));
    		deleteButton.setEnabled(true);
    	}else{
    		deleteButton.setTextColor(getResources().getColor(R.color.white_adadad));
    		deleteButton.setEnabled(false);
    	}
    	
        // The button offers cancel once the selection is as large as the list; with an empty list
        // and nothing selected this also counts as all selected.
        if(selectedProducts.size() < products.size()){
			allSelected = false;
			selectAllButton.setText(R.string.select_all);
		}else{
			allSelected = true;
			selectAllButton.setText(R.string.concel_select);
		}
    }
	
	private void bindViews()
	{
		// Looks up every view that the other methods use; none of them may run before this.
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		headerLayout = findViewById(R.id.header_layout);
		recyclerView = (RecyclerViewExt) findViewById(R.id.product_list_recyclerview);
		noProductLayout = findViewById(R.id.no_product_layout);
		
		editLayout = findViewById(R.id.edit_layout);
		
		selectAllButton = (TextView) findViewById(R.id.select_all);
		deleteButton = (TextView) findViewById(R.id.delete);
				
		addPartButton = (TextView) findViewById(R.id.add_part);
		productListAddPartText = (TextView) findViewById(R.id.product_list_add_part);
		noPartText = (TextView) findViewById(R.id.product_list_no_part);
	}
    
}
