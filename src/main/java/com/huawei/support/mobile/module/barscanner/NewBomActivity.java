/*
 * Shows the result of a scanned code. readIntent reads the serial, entry type, source screen,
 * cache flag and code entity from the launching intent, and loads locale-specific texts into the
 * shared BomActivityEntity. loadData first loads local resolver results, then asks NewBomDao to
 * fetch the BOM data. Results come back as typed messages to the static BomHandler: content
 * messages are queued until "startRecycleView" builds the list adapter, while the "nothing" and
 * "timeout" messages fall back to the resolver list or show an empty or error view. Much of the
 * state is static and read by other classes through the static getters, and onDestroy resets the
 * handler and shared caches.
 */
package com.huawei.support.mobile.module.barscanner;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.crash.CrashHandler;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BarDatabaseHelper;
import com.huawei.support.mobile.module.barscanner.bardatabasehelper.BomDao;
import com.huawei.support.mobile.module.barscanner.documentspolymerization.BarScannerResultAdapter;
import com.huawei.support.mobile.module.barscanner.entity.BomActivityEntity;
import com.huawei.support.mobile.module.barscanner.entity.BomBodyEntity;
import com.huawei.support.mobile.module.barscanner.entity.DealWithScanResult;
import com.huawei.support.mobile.module.barscanner.entity.NewBomActivityUtils;
import com.huawei.support.mobile.module.barscanner.entity.NewBomActivityUtilsDao;
import com.huawei.support.mobile.module.barscanner.entity.NewBomDao;
import com.huawei.support.mobile.module.barscanner.localeresolver.MyLinearLayoutManager;
import com.huawei.support.mobile.module.barscanner.localeresolver.ResultAdapter;
import com.huawei.support.mobile.module.barscanner.localeresolver.ResultItem;
import com.huawei.support.mobile.module.iknow.LoadingAnimDialog;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示扫码结果的界面 类通过intent的方式加载显示数据，显示模式以RecyclerView的形式显示
 */
public class NewBomActivity extends Activity implements View.OnClickListener {
    /**
     * Shared so other classes can post results through getHandler; each new instance replaces it
     * in initViews, and onDestroy clears it only if it still belongs to that instance.
     */
    private static BomHandler handler = null;
    private LoadingAnimDialog loadingDialog;
    private TextView titleText;
    private TextView sendButton;
    private RecyclerView recyclerView;
    private TextView nothingText;
    private LinearLayout nothingLayout;
    private RecyclerView resolverRecyclerView;
    private LinearLayout resolverLayout;
    private LinearLayout reloadLayout;
    private ProgressBar loadProgress;
    /**
     * Top-section messages kept in arrival order and handed to the adapter when "startRecycleView"
     * arrives.
     */
    private List<Message> messages = new ArrayList<>();
    private BomBodyEntity bomBody;
    /**
     * Taken from the "cache" extra; it suppresses the page-view statistic and is passed on to
     * every getBomMessage call.
     */
    private boolean fromCache;
    private HWBaseCodeEntity codeEntity;
    /**
     * The static fields below are set by readIntent and read elsewhere through the getters, so the
     * most recently created instance overwrites them.
     */
    private static String enterType;
    private static int currentPosition;
    private static String fromSource = "";
    private static String scanSn = "";
    private static boolean bomClick = false;
    private BarScannerResultAdapter resultAdapter;
    /**
     * A null or empty list means there is no local fallback, and the handler then shows the empty
     * or error view instead.
     */
    private static ArrayList<ResultItem> resolverResults;
    private static String locale = "";
    /**
     * Shared by all instances; readIntent refills it with texts for the current locale.
     */
    private static BomActivityEntity bomActivityEntity = new BomActivityEntity();

    public static String getFrom() {
        return fromSource;
    }

    public static String getScanSn() {
        return scanSn;
    }

    public static int getCurrentPosition() {
        return currentPosition;
    }

    public static String getLocale() {
        return locale;
    }

    public static boolean isBomClick() {
        return bomClick;
    }

    public static String getEnterType() {
        return enterType;
    }

    public static ArrayList<ResultItem> getResolverResults() {
        return resolverResults;
    }

    public static BomHandler getHandler() {
        return handler;
    }

    /**
     * An inner class, so it reaches the views of the activity that created it.
     */
    public class BomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without a bundle are dropped before the dialog dismissal at the end.
            if (msg == null || msg.getData() == null) {
                return;
            }
            // The bundle's "type" string selects the branch; an unknown type changes nothing but
            // still dismisses the loading dialog.
            String messsageType = msg.getData().getString("type");
            if ("bomDataNothing".equals(messsageType)) {
                handleNothing();
            } else if ("bomDataNothingUpdate".equals(messsageType)) {
                handleNothingUpdate();
            } else if ("bomDataTimeOut".equals(messsageType)) {
                handleTimeout();
            } else if ("bomDataTopNoBlueName".equals(messsageType)) {
                // These content types are only queued here; they become visible when the adapter
                // is built on "startRecycleView".
                messages.add(msg);
            } else if ("bomDataTopNoBlueText".equals(messsageType)) {
                messages.add(msg);
            } else if ("bomDataAddTopTitle".equals(messsageType)) {
                messages.add(msg);
            } else if ("bomDataAddTopContent".equals(messsageType)) {
                // Content that reports something sendable also reveals the send button.
                messages.add(msg);
                sendButton.setVisibility(View.VISIBLE);
            } else if ("bomDataTopBlueText".equals(messsageType)) {
                messages.add(msg);
                sendButton.setVisibility(View.VISIBLE);
            } else if ("bomDataAddBottomTitle".equals(messsageType)) {
                // Only stores the body; a later "startRecycleView" replaces it with the body that
                // message carries.
                bomBody = (BomBodyEntity) msg.getData().getSerializable("entity");
                sendButton.setVisibility(View.VISIBLE);
            } else if ("startRecycleView".equals(messsageType)) {
                resolverLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                bomBody = (BomBodyEntity) msg.getData().getSerializable("entity");
                // The adapter gets every message queued so far plus the body, and replaces any
                // earlier adapter.
                resultAdapter = new BarScannerResultAdapter(NewBomActivity.this, messages, bomActivityEntity, bomBody);
                recyclerView.setAdapter(resultAdapter);
            }
            // Runs for every message that passed the guard, so the first handled message ends the
            // loading dialog.
            loadingDialog.dismiss();
        }

        /**
         * With local resolver results, the timeout shows them, or only a toast during a reload.
         * Without them, it shows the network error view.
         */
        private void handleTimeout() {
            if (hasResolverResults()) {
                showSendButton();
                updateRecyclerView();
            } else {
                showNetworkError();
            }
        }

        private void showNetworkError() {
            // The text shown is the value returned by insertResolveDate for this serial.
            String errorText = NewBomDao.insertResolveDate(NewBomActivity.this, scanSn);
            nothingText.setText(errorText);
            recyclerView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            nothingLayout.setVisibility(View.VISIBLE);
            Toast.makeText(NewBomActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
        }

        /**
         * The server had no data for the code. The local resolver list is used if present;
         * otherwise the stored record for this serial and entry type is deleted and the not-found
         * text is shown.
         */
        private void handleNothing() {
            if (hasResolverResults()) {
                showSendButton();
                showResolverList();
                loadProgress.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
            } else {
                SQLiteDatabase db = new BarDatabaseHelper(NewBomActivity.this).getDB();
                new BomDao().deleteBySnAndType(scanSn, db, enterType);
                nothingText.setText(bomActivityEntity.getCodeNotFoundh());
                recyclerView.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same as handleNothing, except the stored record is kept and the empty text depends on
         * the locale.
         */
        private void handleNothingUpdate() {
            if (hasResolverResults()) {
                showSendButton();
                showResolverList();
                loadProgress.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);

            } else {
                setNothingText(locale);
                recyclerView.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            }
        }

        private void showSendButton() {
            // The send button only appears while some network is available.
            if (NetAndLangUtil.NETWORK_TYPE_NONE != NetAndLangUtil.getCurrentNetType(NewBomActivity.this)) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        private boolean hasResolverResults() {
            return resolverResults != null && resolverResults.size() > 0;
        }

        /**
         * Lets onDestroy tell whether this handler was created by the activity being destroyed, so
         * an older instance does not clear a newer one's handler.
         */
        private boolean belongsTo(NewBomActivity activity) {
            return activity == NewBomActivity.this;
        }

        /**
         * A visible progress bar means a reload started from onClick is running, so only the toast
         * is shown. Otherwise the data is recorded, the spinner is hidden and the resolver list
         * replaces the main list.
         */
        private void updateRecyclerView() {
            if (loadProgress.getVisibility() == View.VISIBLE) {
                showNoNetToast();
            } else {
                NewBomDao.insertResolveDate(NewBomActivity.this, scanSn);
                loadProgress.setVisibility(View.GONE);
                showNoNetToast();
                showResolverList();
            }
        }

        private void showResolverList() {
            recyclerView.setVisibility(View.GONE);
            resolverLayout.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are set on each call, built over the current
            // resolverResults.
            LinearLayoutManager layoutManager = new MyLinearLayoutManager(NewBomActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            resolverRecyclerView.setLayoutManager(layoutManager);
            ResultAdapter adapter = new ResultAdapter(NewBomActivity.this, resolverResults);
            resolverRecyclerView.setAdapter(adapter);
        }

        private void showNoNetToast() {
            Toast.makeText(NewBomActivity.this, getString(R.string.scanner_nonet), Toast.LENGTH_SHORT).show();
            loadProgress.setVisibility(View.GONE);
            // The reload link is hidden when no network exists, because reloading would request
            // the data again.
            if (NetAndLangUtil.NETWORK_TYPE_NONE == NetAndLangUtil.getCurrentNetType(NewBomActivity.this)) {
                reloadLayout.setVisibility(View.GONE);
            } else {
                reloadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_scanner_result);
        // Registers the crash handler with this activity before anything else can fail.
        CrashHandler.getInstance().init(this);
        // readIntent runs first because initViews uses the locale and loadData uses the serial it
        // sets. initViews creates the handler and views that incoming messages touch before
        // loadData starts the request.
        readIntent();
        initViews();
        loadData();
    }

    /**
     * Prefers the serial carried by a 2D code entity when it is non-empty. For example, sn "ABC"
     * with an entity serial "" gives "ABC", and an entity serial "XYZ" gives "XYZ".
     */
    private String resolveSn(String sn, HWBaseCodeEntity codeEntity) {
        if (codeEntity != null && codeEntity instanceof HW2DCodeEntity) {
            String hwSn = ((HW2DCodeEntity) codeEntity).getSn();
            if (!TextUtils.isEmpty(hwSn)) {
                sn = hwSn;
            }
        }
        return sn;
    }

    private void setNothingText(String locale) {
        // Only the exact value "zh" selects the Chinese text; any other locale string gets the
        // English one.
        if ("zh".equals(locale)) {
            nothingText.setText(R.string.scanner_nothing_PT);
        } else {
            nothingText.setText(R.string.scanner_nothing_PT_en);
        }
    }

    private void updateTitles(String locale) {
        if ("zh".equals(locale)) {
            titleText.setText(getResources().getString(R.string.searchResult));
            sendButton.setText(getResources().getString(R.string.button_error_sure));
        } else {
            titleText.setText(getResources().getString(R.string.searchResult_en));
            sendButton.setText(getResources().getString(R.string.button_send_en));
        }
    }

    /**
     * With a null intent, the static fields keep the values left by an earlier instance.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String sn = intent.getStringExtra("sn_data");
            enterType = intent.getStringExtra("enter_type");
            fromSource = intent.getStringExtra("from");
            bomClick = intent.getBooleanExtra("isBomClick", false);
            currentPosition = intent.getIntExtra("currentPosition", 0);
            fromCache = intent.getBooleanExtra("cache",false);
            // The cast works for any HWBaseCodeEntity subtype, and the value may be null when the
            // extra is absent.
            codeEntity = (HWBaseCodeEntity) intent.getParcelableExtra("localeResolverEnty");
            scanSn = resolveSn(sn, codeEntity);
        }
        locale = LocaleUtils.getLocaleString(this);
        NewBomActivityUtils.setBomActivityEntity(this, locale, bomActivityEntity);
        // The page-view statistic counts only fresh results, not ones reopened from cache.
        if(!fromCache){
            WebIntf.startPvDataStatic(this, "pvScanTotalCount", "pvScanResult");
        }
    }

    private void initViews() {
        // Replaces the static handler, so messages posted through getHandler now reach this
        // instance.
        handler = new BomHandler();
        loadingDialog = new LoadingAnimDialog(this, "NewBomActivity");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Stays visible until the handler processes its first message.
        loadingDialog.show();
        nothingLayout = (LinearLayout) findViewById(R.id.ll_result_nothing);
        titleText = (TextView) findViewById(R.id.textView_scanner_result_title);
        nothingText = (TextView) findViewById(R.id.textView_result_nothing);
        sendButton = (TextView) findViewById(R.id.textView_scanner_result_send);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        resolverLayout = (LinearLayout) findViewById(R.id.ll_resolver_result);
        resolverRecyclerView = (RecyclerView) findViewById(R.id.rv_resolver_result);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        loadProgress = (ProgressBar) findViewById(R.id.pb_load);
        // The main list uses a plain layout manager; the resolver list gets MyLinearLayoutManager
        // in showResolverList.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sendButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        sendButton.setVisibility(View.GONE);
        updateTitles(locale);
        reloadLayout.setOnClickListener(this);
    }

    private void loadData() {
        // Resolver results are loaded before the BOM request, so the handler's hasResolverResults
        // checks can see them when the answer arrives.
        resolverResults = NewBomDao.getLocaleResolverResult(this, scanSn, enterType, fromSource, codeEntity);
        NewBomDao.getInstance().getBomMessage(this, locale, scanSn, enterType, bomActivityEntity, fromCache, fromSource);
    }

    /**
     * 发送扫码结果到邮箱
     */
    private void sendToEmail() {
        // Hands the send button and the resolved serial to DealWithScanResult, which performs the
        // send.
        DealWithScanResult.sendToEmail(this, sendButton, scanSn);
    }

    /**
     * 返回按钮
     */
    public void closingBomActivity(View view) {
        // Reached from a view click; it uses the same result logic as the back key.
        closingBomActivity(fromSource, bomClick);
    }

    @Override
    public void onBackPressed() {
        // closingBomActivity sets the result and calls finish before the default back handling
        // runs.
        closingBomActivity(fromSource, bomClick);
        super.onBackPressed();
    }

    /**
     * 设置finish按钮的响应
     */
    private void closingBomActivity(String from, boolean isBomClick) {
        // The result code depends on the launching screen. An unknown or null source sets no
        // result, so the activity's default result applies.
        if ("CaptureActivity".equals(from)) {
            this.setResult(AppConstants.STARTACTIVITY_CAPTUREACTIVITY, new Intent());
        } else if ("EnterActivity".equals(from)) {
            Intent intent = new Intent();
            // Only EnterActivity receives the bomClick flag back.
            intent.putExtra("isBomClick", isBomClick);
            this.setResult(AppConstants.STARTACTIVITY_ENTERACTIVITY, intent);
        } else if ("HistoryActivity".equals(from)) {
            this.setResult(AppConstants.STARTACTIVITY_HISTORYCTIVITY, new Intent());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog in case no message ever dismissed it.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (handler != null && handler.belongsTo(this)) {
            // Removing every pending message keeps queued results from reaching the views of a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Static caches held by other classes are emptied, so the next scan does not show this
        // scan's data.
        if (DealWithScanResult.getHashMap() != null) {
            DealWithScanResult.getHashMap().clear();
        }
        if (DealWithScanResult.getList() != null) {
            DealWithScanResult.getList().clear();
        }
        NewBomActivityUtils.getListTextView().clear();
        NewBomActivityUtilsDao.setIsdirectory("");
        NewBomDao.setBomStr("");
        NewBomDao.setBomStrCon("");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_scanner_result_send:
                sendToEmail();
                break;
            case R.id.textView_scanner_result_title:
                // Tapping the title scrolls the result list back to its first item.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.ll_reload:

                // Reload hides the send button, clears the old messages and shows the progress
                // bar, which updateRecyclerView checks, before requesting the data again.
                sendButton.setVisibility(View.GONE);
                // 清空list返回信息
                DealWithScanResult.cleanBOMMessage();
                reloadLayout.setVisibility(View.GONE);
                loadProgress.setVisibility(View.VISIBLE);
                // 重新从网络加载数据
                NewBomDao.getInstance().getBomMessage(this, locale, scanSn, enterType, bomActivityEntity, fromCache, fromSource);
                break;
        }
    }
}
