/*
 * Drives the scan-result list. Row 0 is a header built from the activity's Message list and the
 * product tabs. The rows in between hold a flat list of document groups and their child entries,
 * and the last row links to the related product. When bomBody is present, the constructor picks
 * the document groups for the first product, or cached JSON for a previously selected tab, and
 * flattens them into items through buildItems and setItems. Tab clicks go to
 * ProductTabSelectListener, which clears the product fields, empties the rows, and refills them
 * from cache or through HedexLoadCallbackImpl; both paths end in refreshItems. The fields
 * isMobile, productHomeUrl, offeringId and productName are shared state that those classes write
 * and the last row reads when bound.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.entity.BomActivityEntity;
import com.huawei.support.mobile.module.barscanner.entity.BomBodyEntity;
import com.huawei.support.mobile.module.barscanner.entity.FirstProHedexList;
import com.huawei.support.mobile.module.barscanner.entity.MobileHedex;
import com.huawei.support.mobile.module.barscanner.entity.NewBomActivityUtils;
import com.huawei.support.mobile.module.barscanner.entity.NewBomDao;
import com.huawei.support.mobile.module.barscanner.entity.ProductEnty;
import com.huawei.support.mobile.module.barscanner.entity.ProductList;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * View types are layout resource ids, so getItemViewType, onCreateViewHolder and ResultViewHolder
 * all decide what to inflate and which views to look up from the same constant.
 */
public class BarScannerResultAdapter extends RecyclerView.Adapter
{
    /**
     * Header instructions: each Message's data bundle carries a type, a title and a content
     * string, read when row 0 is first bound.
     */
    private List<Message> messages;
    /**
     * Flat rows shown between the header at adapter position 0 and the product row, so adapter
     * position p maps to items index p - 1.
     */
    protected List<ValueHolder> items;
    private BomActivityEntity activityEntity;
    /**
     * True when stored product JSON was found for the tab restored in loadBarcodeHedexList;
     * decides whether the header shows that product's data or a network-error status.
     */
    private boolean barcodeLoaded;
    BomBodyEntity bomBody;
    /**
     * Products shown as tabs, indexed by tab position here, in ProductTabSelectListener and in
     * HedexLoadCallbackImpl.
     */
    List<ProductList> productList;
    private List<FirstProHedexList> firstHedexList;
    protected Context context;
    /**
     * Related-product state read by the last row. It is written from the first or the restored
     * product in bindHolder, and from the clicked tab by the listener and the load callback. It is
     * cleared while a tab loads, and the empty productName hides that row.
     */
    String productHomeUrl;
    String productName;
    String offeringId;
    boolean isMobile;
    /**
     * Tab index returned by NewBomActivity.getCurrentPosition() at construction; 0 means the first
     * product's lists carried in bomBody are used.
     */
    private int selectedProductIndex;
    /**
     * Tab the rows currently belong to; ProductTabSelectListener compares clicks against it to
     * ignore repeats, and it is sent back as currentPosition in the result intents.
     */
    int currentTabPosition;
    /**
     * Background load started by the latest tab click; it is cancelled before a load for another
     * tab starts.
     */
    AsyncTask loadTask;
    /**
     * While false, the next bind of row 0 builds the header; toggleGroup, refreshItems and that
     * first bind set it to true and nothing here sets it back, so the header is built at most
     * once.
     */
    private boolean dataChanged;

    /**
     * Holds one row; only the views of its own layout are looked up and the rest stay null, so
     * bindHolder must touch only the fields that belong to holder.viewType.
     */
    protected static class ResultViewHolder extends RecyclerView.ViewHolder
    {
        TextView barcodeTitle;
        LinearLayout topLayout;
        TextView productsDivider;
        RecyclerTabLayout productTabs;

        TextView introText;
        ImageView introDivider;
        ImageView introArrow;
        ImageView introIcon;

        LinearLayout loadLayout;
        ProgressBar loadProgress;
        ImageView resultImage;
        TextView loadText;

        LinearLayout blueTopLayout;
        TextView productTitle;
        TextView productNameText;
        View productDivider;
        TextView titleText;
        int viewType;
        View rootView;

        public ResultViewHolder(View itemView, int viewType)
        {
            super(itemView);
            this.viewType = viewType;
            rootView = itemView;

            if (viewType == R.layout.activity_bar_scanner_result_polymerization_item) {
                titleText = (TextView)itemView.findViewById(R.id.tv_item);
            } else if (viewType == R.layout.activity_bar_scanner_result_title_item) {
                introText = (TextView)itemView.findViewById(R.id.tv_introduction);
                introDivider = (ImageView) itemView.findViewById(R.id.iv_introduction_divider);
                introArrow = (ImageView) itemView.findViewById(R.id.iv_introduction_arrow);
                introIcon = (ImageView) itemView.findViewById(R.id.iv_introduction);
            } else if (viewType == R.layout.activity_bar_scanner_result_product_item) {
                blueTopLayout = (LinearLayout) itemView.findViewById(R.id.ll_click_blue_top);
                productTitle = (TextView) itemView.findViewById(R.id.tv_product_title);
                productNameText = (TextView) itemView.findViewById(R.id.tv_product_name);
                productDivider = itemView.findViewById(R.id.tv_product_divider);
            } else {
                topLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_result_ka_top);
                barcodeTitle = (TextView) itemView.findViewById(R.id.textview_barcode_title);
                productTabs = (RecyclerTabLayout)itemView.findViewById(R.id.rtl_products);
                loadLayout = (LinearLayout) itemView.findViewById(R.id.ll_loadResult);
                resultImage = (ImageView) itemView.findViewById(R.id.iv_result);
                loadText = (TextView) itemView.findViewById(R.id.tv_loadResult);
                productsDivider = (TextView) itemView.findViewById(R.id.tv_products_divider);
                loadProgress = (ProgressBar) itemView.findViewById(R.id.pb_load);
            }
        }
    }

    /**
     * Order matters: productList must be set before loadBarcodeHedexList, which indexes it for a
     * restored tab. With a null bomBody no items are built, items stays null, and getItemCount
     * reports only the header and product rows.
     */
    public BarScannerResultAdapter(NewBomActivity context, List<Message> messages,BomActivityEntity activityEntity, BomBodyEntity bomBody)
    {
        this.context = context;
        this.messages = messages;
        this.activityEntity = activityEntity;
        this.bomBody = bomBody;
        if (bomBody != null){

            productList = bomBody.getProductList();
            firstHedexList = loadBarcodeHedexList(bomBody);
            buildItems(firstHedexList);
        }
    }

    /**
     * For index 0 this returns the first-product list carried in bomBody. For a later index it
     * returns the barcode list parsed from JSON stored under that product's id, or null with
     * barcodeLoaded false when nothing is stored. Example: index 2 looks up productList.get(2)'s
     * product id in the store.
     */
    private List<FirstProHedexList> loadBarcodeHedexList(BomBodyEntity bomBody)
    {
        selectedProductIndex = NewBomActivity.getCurrentPosition();
        if (selectedProductIndex > 0){
            String productid = productList.get(selectedProductIndex).getProductid();
            BarProductDataStore dataStore = new BarProductDataStore();
            String storedEntity = dataStore.queryProductJson(productid, context);
            if (!TextUtils.isEmpty(storedEntity)){
                ProductEnty productEnty = JsonParser.json2Object(storedEntity, new TypeToken<ProductEnty>(){}.getType());
                List<FirstProHedexList> firstProHedexLists = productEnty.getBody().getBarcodeHedexList();
                barcodeLoaded = true;
                return firstProHedexLists;
            }else{
                barcodeLoaded = false;
                return null;
            }
        }else{
            return bomBody.getFirstProHedexList();
        }
    }

    /**
     * Expands or collapses the group whose header sits at adapter position layoutPosition; rows
     * that are not group headers are ignored. The header is items[layoutPosition - 1], so
     * expanding inserts its children at items index layoutPosition, directly below it. For
     * example, a header at position 3 is items[2], and its children start at items[3]. Collapsing
     * removes those child objects wherever they occur in items.
     */
    private void toggleGroup(int layoutPosition)
    {
        ValueHolder value = items.get(layoutPosition - 1);
        if (value instanceof HedexListHolder)
        {
            HedexListHolder hedexListHolder = (HedexListHolder) value;
            boolean selected = hedexListHolder.getSelected();

            // Copies the group's raw child list into a typed list for addAll and removeAll.
            List<ValueHolder> children = new ArrayList<ValueHolder>();
            for (ValueHolder title:(List<ValueHolder>) hedexListHolder.getItems()
                    ) {
                children.add(title);
            }
            if (selected){
                items.removeAll(children);
                hedexListHolder.setSelected(false);
            }else {
                items.addAll(layoutPosition, children);
                hedexListHolder.setSelected(true);
            }
            // A full redraw is used because every row after the group shifts by the number of
            // children.
            notifyDataSetChanged();
            dataChanged = true;
        }
    }

    /**
     * Picks the group icon from the scene id, accepting either an English keyword or its Chinese
     * counterpart in any letter case; unknown or null ids fall back to the replacement-part icon.
     * The label shows the scene name, not the id.
     */
    private void bindIntroItem(ResultViewHolder holder, FirstProHedexList entity)
    {
        String sceneName = entity.getSceneid();
        if ("concept".equalsIgnoreCase(sceneName)||"介绍".equalsIgnoreCase(sceneName)){
            holder.introIcon.setImageResource(R.drawable.introduce);
        }else if ("task".equalsIgnoreCase(sceneName)||"操作维护".equalsIgnoreCase(sceneName)){
            holder.introIcon.setImageResource(R.drawable.operation_maintenance);
        }else if ("trbcase".equalsIgnoreCase(sceneName)||"故障".equalsIgnoreCase(sceneName)){
            holder.introIcon.setImageResource(R.drawable.fault);
        }else {
            holder.introIcon.setImageResource(R.drawable.replacement_part);
        }
        holder.introText.setText(entity.getScenename());
    }

    /*
    判断pbi文档蓝色点击文字,跳转逻辑
     */
    private void addBlueTextLink(String name, LinearLayout view, final Activity activity, final BomBodyEntity bomBody, final BomActivityEntity bomActivityEntity)
    {
        // Does nothing unless every argument is present; the link view is created whenever they
        // are, but it becomes clickable only when bomBody has a document name.
        if (!TextUtils.isEmpty(name) && view != null && activity !=null && bomBody != null && bomActivityEntity != null){
            LinearLayout layout = NewBomDao.getViewForBlueText(activity, view, name);
            // Falls back to the string false so the document URL always carries an isdirectory
            // value.
            final String isdirectory;
            if (bomBody.getIsdirectory() != null){
                isdirectory = bomBody.getIsdirectory();
            }else{
                isdirectory =  "false";
            }
            if (!TextUtils.isEmpty(bomBody.getDocName())){
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click opens no page here: it hands the target URL and the scan context
                        // back to the calling activity as a result, then finishes that activity.
                        Intent intent = new Intent();
                        //版图
                        if ("1".equals(bomBody.getType())){
                            // Type "1" targets the board detail page by its referenced board id;
                            // every other type targets the document content page.
                            intent.putExtra("url", "boardSearchDetail.html?boardId=" + bomBody.getRefBoardId()+ "&barcode=1"+"&isBomCode="+bomBody.getBomType());
                            intent.putExtra("from", "boardSearchDetail.html");
                            //文档
                        }else {
                            intent.putExtra("url", "docContent.html?documentid=" + bomBody.getDocId() + "&documentname=" + bomBody.getDocName() + "&mid=SUP_DOC&directoryid=" + bomBody.getPartNo()+ "&barcode=1"+"&isBomCode="+bomBody.getBomType()+"&isdirectory="+isdirectory);
                            intent.putExtra("from", "index.html");
                        }
                        intent.putExtra("currentPosition",currentTabPosition);
                        intent.putExtra("cache",true);
                        intent.putExtra("sn", NewBomActivity.getScanSn());
                        intent.putExtra("enter_type", NewBomActivity.getEnterType());
                        intent.putExtra("lastFrom",NewBomActivity.getFrom());
                        intent.putExtra("isBomClick",NewBomActivity.isBomClick());
                        intent.putExtra("isClickBlueText",1);
                        activity.setResult(AppConstants.STARTACTIVITY_HWWEBCONTAINERACTIVITY, intent);
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * Wraps each top-level entry in a HedexListHolder and flattens the result with setItems. A
     * null or empty list instead clears the existing rows in place, and leaves items null if it
     * was never built.
     */
    private void buildItems(List<FirstProHedexList> hedexLists)
    {
        if (hedexLists !=null && hedexLists.size()>0){
            List<ValueHolder> items = new ArrayList<>();
            for (int i = 0; i < hedexLists.size(); i++)
            {
                FirstProHedexList title = hedexLists.get(i);
                ValueHolder group = new HedexListHolder(title);
                items.add(group);
            }
            setItems(items);
        } else if (this.items != null){
            this.items.clear();
        }
    }


    /**
     * True when the row directly above is a group header: adapter position p maps to items[p - 1],
     * so the previous row is items[p - 2]. Position 1 is never in a group because the row above it
     * is the header row. The result decides whether the row shows its divider.
     */
    private boolean isInGroup(int position)
    {
        if (position >= 2 && items.get(position-2) instanceof HedexListHolder){
            return true;
        }
        return false;
    }

    /**
     * Entry point for tab changes: it rebuilds the rows from the new lists (null clears them),
     * redraws everything, and marks the data as changed so the one-time header setup for row 0 is
     * not repeated.
     */
    final void refreshItems(List<FirstProHedexList> hedexLists)
    {
        buildItems(hedexLists);
        notifyDataSetChanged();
        dataChanged = true;
    }

    /**
     * viewType is a layout resource id and is inflated directly.
     */
    public ResultViewHolder inflateHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(viewType, parent, false);
        return new ResultViewHolder(view, viewType);
    }

    /**
     * Binds by the holder's stored view type; the header, group headers, child entries and the
     * product row each read different adapter state.
     */
    public void bindHolder(ResultViewHolder holder, int position)
    {
        switch (holder.viewType)
        {
            case R.layout.activity_bar_scanner_result_content_item:

                // Header setup runs only on the first bind. Later rebinds of row 0, including
                // those after refreshItems, keep the views as already configured, so the tabs and
                // the added top views are not rebuilt.
                if (!dataChanged){
                    dataChanged = true;
                    //根据条码得到的信息显示否显示
                    holder.topLayout.setVisibility(View.GONE);
                    //根据条码得到的信息的是否显示标题(版图和pn处的时候)
                    holder.barcodeTitle.setVisibility(View.GONE);

                    // Each tab is capped at half the display width; for example, a 1080-pixel-wide
                    // display limits each tab to 540.
                    WindowManager wm1 = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    //tab调整宽度
                    holder.productTabs.maxTabWidth =  wm1.getDefaultDisplay().getWidth()/2;
                    // Applies the header instructions in list order, so a later message can show
                    // what an earlier one hid; types not listed here are ignored.
                    for (int i = 0; i < messages.size(); i++) {
                        Message msgNew = messages.get(i);
                        String type = msgNew.getData().getString("type");
                        String name = msgNew.getData().getString("title");
                        String value = msgNew.getData().getString("content");

                        //pn版图没有数据,隐藏PN的Title
                        if ("bomDataTopNoBlueName".equals(type)){
                            holder.barcodeTitle.setVisibility(View.GONE);
                            //bomData没有蓝色点击文字
                        }else if ("bomDataTopNoBlueText".equals(type)){
                            // Hides the most recently added view tracked by NewBomActivityUtils,
                            // if there is one.
                            if(NewBomActivityUtils.getListTextView()!=null  &&NewBomActivityUtils.getListTextView().size()>0) {
                                NewBomActivityUtils.getListTextView().get(NewBomActivityUtils.getListTextView().size() - 1).setVisibility(View.GONE);
                            }
                        }else if ("bomDataAddTopTitle".equals(type)){
                            holder.topLayout.setVisibility(View.VISIBLE);
                            holder.barcodeTitle.setText(name);
                            //pn版图有标题
                            holder.barcodeTitle.setVisibility(View.VISIBLE);
                            //有数据,显示以及添加数据
                        }else if ("bomDataAddTopContent".equals(type)){
                            holder.topLayout.setVisibility(View.VISIBLE);
                            NewBomActivityUtils.addBomViewTop(name,value,holder.topLayout,context);
                        }else if ("bomDataTopBlueText".equals(type)){
                            // The blue link targets the entity serialized into this message, not
                            // the adapter's bomBody.
                            BomBodyEntity bean = (BomBodyEntity) msgNew.getData().getSerializable("entity");
                            holder.topLayout.setVisibility(View.VISIBLE);
                            addBlueTextLink(name,holder.topLayout,(NewBomActivity)context, bean, activityEntity);
                            dataChanged = true;
                        }
                    }


                    // Without product tabs, the related-product row uses bomBody's PBI info, when
                    // present, as a mobile product. offeringId gets a PBI1- prefix, so id 123
                    // becomes PBI1-123.
                    if (productList == null || productList.size() == 0){

                        if (bomBody.getProductInfo()!=null){
                            isMobile = true;
                            offeringId = "PBI1-"+bomBody.getProductInfo().getPbiid();
                            productName = bomBody.getProductInfo().getPbiname();
                        }
                        holder.productTabs.setVisibility(View.GONE);
                        holder.productsDivider.setVisibility(View.GONE);

                    }else{
                        // Defaults come from the first product and are replaced below when a later
                        // tab was restored.
                        isMobile = productList.get(0).getIsmobile();
                        productHomeUrl = productList.get(0).getProducthomeurl();
                        offeringId = productList.get(0).getOfferingid();
                        productName = productList.get(0).getProname();

                        if (productList.size() == 1){
                            holder.productsDivider.setVisibility(View.GONE);
                            holder.productTabs.setVisibility(View.GONE);
                        }else{
                            // If the first product has no document groups and is not mobile, the
                            // no-record status is shown under the tabs.
                            if ((firstHedexList == null || firstHedexList.size() == 0) && !productList.get(0).getIsmobile()){
                                holder.loadLayout.setVisibility(View.VISIBLE);
                                holder.loadProgress.setVisibility(View.GONE);
                                holder.resultImage.setVisibility(View.VISIBLE);
                                holder.resultImage.setImageResource(R.drawable.no_record);
                                holder.loadText.setText(context.getResources().getString(R.string.no_record));
                            }

                            holder.productsDivider.setVisibility(View.VISIBLE);
                            holder.productTabs.setVisibility(View.VISIBLE);

                            holder.productTabs.setUpWithViewPager(productList);
                            // Restores the previously chosen tab. It uses the cached lists found
                            // by loadBarcodeHedexList; when none were stored, it shows a network
                            // error and clears productName, which hides the product row.
                            if (selectedProductIndex > 0){
                                currentTabPosition = selectedProductIndex;
                                holder.productTabs.setCurrentItem(selectedProductIndex, false);

                                if (barcodeLoaded){
                                    holder.loadLayout.setVisibility(View.GONE);
                                    isMobile = productList.get(selectedProductIndex).getIsmobile();
                                    productHomeUrl = productList.get(selectedProductIndex).getProducthomeurl();
                                    offeringId = productList.get(selectedProductIndex).getOfferingid();
                                    productName = productList.get(selectedProductIndex).getProname();
                                }else{
                                    productName = null;
                                    holder.loadLayout.setVisibility(View.VISIBLE);
                                    holder.loadProgress.setVisibility(View.GONE);
                                    holder.resultImage.setVisibility(View.VISIBLE);
                                    holder.resultImage.setImageResource(R.drawable.scanner_product_no_net);
                                    holder.loadText.setText(context.getResources().getString(R.string.network_error));
                                }
                            }

                            // Later tab clicks load that product's lists; the listener keeps this
                            // holder so it can update the status views.
                            holder.productTabs.setOnItemClickLisener(new ProductTabSelectListener(this, holder));

                        }
                    }
                }

                break;
            case R.layout.activity_bar_scanner_result_title_item:

                // Group header rows: items[position - 1] is a HedexListHolder here, since
                // getItemViewType chose this layout from that type.
                ValueHolder value = items.get(position - 1);
                if (isInGroup(position)){
                    holder.introDivider.setVisibility(View.VISIBLE);
                }else{
                    holder.introDivider.setVisibility(View.GONE);
                }
                bindIntroItem(holder, (FirstProHedexList)value.getValue());
                // The arrow follows the selected state on every bind.
                if (((HedexListHolder)value).getSelected()){
                    holder.introArrow.setImageResource(R.drawable.sort_arr_3);
                }else{
                    holder.introArrow.setImageResource(R.drawable.sort_arr_2);
                }

                holder.introArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The arrow flips at once, based on the state before toggling; toggleGroup
                        // then updates the state and redraws.
                        if (((HedexListHolder)value).getSelected()){
                            holder.introArrow.setImageResource(R.drawable.sort_arr_2);
                        }else{
                            holder.introArrow.setImageResource(R.drawable.sort_arr_3);
                        }
                        // Uses the position at click time rather than the bound position, because
                        // expanding or collapsing a group above shifts this row.
                        toggleGroup(holder.getLayoutPosition());
                    }
                });

                break;
            case R.layout.activity_bar_scanner_result_polymerization_item:
                // Child rows carry a MobileHedex. A click opens its relative URL in the search
                // screen, and records analytics events only when the global allow flag is set.
                final MobileHedex hedex = (MobileHedex)items.get(position-1).getValue();
                holder.titleText.setText(hedex.getTitle());
                holder.titleText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
                            TCAgent.onEvent(context, "PolymerizationCount");
                            WebIntf.startPvDataStatic(context, "", "pvScanResultToBrowser");
                        }
                        openSearchPage(hedex.getUrl());
                    }
                });
                break;
            case R.layout.activity_bar_scanner_result_product_item:

                // The related-product row appears only while a product name is known, so it stays
                // hidden while a tab is loading or after a load fails.
                if (!TextUtils.isEmpty(productName)){
                    holder.blueTopLayout.setVisibility(View.VISIBLE);
                    if (isInGroup(position)){
                        holder.productDivider.setVisibility(View.VISIBLE);
                    }else{
                        holder.productDivider.setVisibility(View.GONE);
                    }
                    holder.productTitle.setText(context.getResources().getString(R.string.relatedProduct));
                    holder.productNameText.setText(productName);
                    holder.blueTopLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
                                TCAgent.onEvent(context, "RelatedProductClick");
                            }
                            // A mobile product returns a product home page URL to the calling
                            // activity and finishes it; any other product opens productHomeUrl
                            // under the configured host in the search screen.
                            if (isMobile){

                                Intent intent = new Intent();
                                intent.putExtra("from", "index.html");
                                // Only the product name is URI-encoded in this URL.
                                intent.putExtra("url","productHomePage.html"+"?termid="+offeringId+"&productname="+Uri.encode(productName)+"&mid=SUP_DOC");
                                intent.putExtra("sn", NewBomActivity.getScanSn());
                                intent.putExtra("enter_type",NewBomActivity.getEnterType());
                                intent.putExtra("currentPosition", currentTabPosition);
                                intent.putExtra("cache", true);
                                intent.putExtra("lastFrom", NewBomActivity.getFrom());
                                intent.putExtra("isBomClick", NewBomActivity.isBomClick());
                                intent.putExtra("isClickBlueText",1);
                                ((NewBomActivity)context).setResult(AppConstants.STARTACTIVITY_HWWEBCONTAINERACTIVITY, intent);
                                ((NewBomActivity)context).finish();
                            }else{
                                Intent intent = new Intent();
                                intent.setClassName(context, SearchActivity1.class.getCanonicalName());
                                intent.putExtra("searchUrl", ConfigManager.getHostHttpUrl() + productHomeUrl);
                                context.startActivity(intent);
                            }
                        }
                    });
                }else{
                    holder.blueTopLayout.setVisibility(View.GONE);
                }

                break;

        }
    }

    /**
     * Opens SearchActivity1 at the configured host prefix joined with the given relative path.
     */
    private void openSearchPage(String targetPosition) {
        String url = ConfigManager.getHostHttpUrl() + targetPosition;
        Intent intent = new Intent();
        intent.setClassName(context, SearchActivity1.class.getCanonicalName());
        intent.putExtra("searchUrl", url);
        context.startActivity(intent);
    }

    /**
     * Replaces items with a new flat list in which each group is followed directly by all of its
     * children; a null list gives no rows. Nothing is redrawn here, so callers must notify the
     * view themselves.
     */
    public void setItems(List<? extends ValueHolder> data)
    {
        if (data == null)
        {
            data = new ArrayList<>();
        }

        items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++)
        {
            ValueHolder group = data.get(i);
            items.add(group);
            if (group instanceof HedexListHolder)
            {
                HedexListHolder hedexListHolder = (HedexListHolder) group;
                for (Object child : hedexListHolder.getItems())
                {
                    items.add((ValueHolder) child);
                }
            }
        }
    }

    /**
     * Two fixed rows surround the items: the header at 0 and the related product last. For
     * example, 3 items give 5 rows, with the items at positions 1 to 3.
     */
    @Override
    public int getItemCount()
    {
        return items == null ? 2 : items.size()+2;
    }

    /**
     * Position 0 is the header and count + 1 is the product row; between them, a HedexListHolder
     * is a group header and anything else is a child entry. When items is null, count is 0, so
     * positions 0 and 1 are the only rows.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type;
        int count = 0;
        if (items != null){
            count = items.size();
        }
        if (position == 0){
            type = R.layout.activity_bar_scanner_result_content_item;
        }else{
            // last row: related product
            if (position == count+1){
                type = R.layout.activity_bar_scanner_result_product_item;
            }else{
                if (items != null){
                    if (items.get(position - 1) instanceof HedexListHolder){
                        type = R.layout.activity_bar_scanner_result_title_item;
                    }else{
                        type = R.layout.activity_bar_scanner_result_polymerization_item;
                    }
                }else{
                    type = R.layout.activity_bar_scanner_result_polymerization_item;
                }
            }

        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder comes from inflateHolder, so the cast holds.
        bindHolder((ResultViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateHolder(parent, viewType);
    }

}
