package com.huawei.support.mobile;

import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.barscanner.EnterActivity;
import com.huawei.support.mobile.module.barscanner.HistoryActivity;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.ScanActivity;
import com.huawei.support.mobile.module.barscanner.entity.NewBomDao;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.ScanRoutes;
import standin.server.StandInServer;

/** Scanning, typed codes, component information, history and e-mail, deep links. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** A component label: GS1 frame with serial number, part code, revision, company and origin. */
    private static final String LABEL = "[}>\u001e06\u001dS2102SN0001\u001dP02310ABC\u001d2PV100\u001d18VVENDOR\u001d4LCN\u001e\u0004";

    private StandInServer server;
    private ActivityController<HWSupportMobileWebContainer> main;

    @Before
    public void setUp() throws Exception {
        server = server();
        main = Robolectric.buildActivity(HWSupportMobileWebContainer.class).setup();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The screen the main screen opened for a result, started with that intent. */
    private <T extends android.app.Activity> T next(Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands a screen's result back to the main screen as the system does. */
    private void back(android.app.Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(main.get()).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static int rows(String db, String table, String where) {
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath(db);
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase d = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = d.rawQuery("select * from " + table + (where == null ? "" : " where " + where), null)) {
            return c.getCount();
        } finally {
            d.close();
        }
    }

    /** The page's online tool "Scan": its route reaches the main screen, which opens the scanner. */
    private ScanActivity openScanner() throws InterruptedException {
        Thread.sleep(600); // RouteCenter drops the same route asked for again within 500 ms
        AppTestSupport.pageCall(main.get(), "openTool:{\"appId\":\"local0000000001\",\"name\":\"Scan\","
                + "\"topicUrl\":\"hwapp://huawei.hedex.mobile/recommended_Scan\"}");
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        return next(ScanActivity.class);
    }

    /** Scanner, its "manual input" button, then the typing screen. */
    private EnterActivity openTyping() throws InterruptedException {
        ScanActivity scanner = openScanner();
        scanner.findViewById(R.id.btn_manul_input).performClick();
        back(scanner);
        return next(EnterActivity.class);
    }

    /** A code typed as an SN or a BOM code, and the result screen the main screen opens for it. */
    private NewBomActivity lookUp(String type, String code) throws InterruptedException {
        EnterActivity enter = openTyping();
        if ("BOM".equals(type)) {
            enter.findViewById(R.id.btn_bom).performClick();
        }
        ((TextView) enter.findViewById("BOM".equals(type) ? R.id.actv_two : R.id.actv_first)).setText(code);
        enter.findViewById(R.id.linearLayout_btn_confirm).performClick();
        back(enter);
        return next(NewBomActivity.class);
    }

    /** Fills the e-mail dialog the screen opened and sends. */
    private static void email(String address) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_email)).setText(address);
        dialog.findViewById(R.id.btn_send_email).performClick();
    }

    private List<StandInServer.Request> asked(String action) {
        List<StandInServer.Request> asked = new ArrayList<StandInServer.Request>();
        for (StandInServer.Request r : server.requests(ScanRoutes.PATH)) {
            if (action.equals(r.params.get("actionFlag"))) {
                asked.add(r);
            }
        }
        return asked;
    }

    @Test
    public void scanToolDecodesLabelAndLooksUpItsSerialNumber() throws Exception {
        ScanRoutes.addComponent(server, "SN", "2102SN0001", "Optical module", "OM-10");
        ScanActivity scanner = openScanner();
        AppTestSupport.cameraShows(scanner, LABEL);
        assertEquals(12, shadowOf(scanner).getResultCode());
        HW2DCodeEntity label = shadowOf(scanner).getResultIntent().getParcelableExtra("localeResolverEnty");
        assertEquals("02310ABC", label.getCode());
        back(scanner);

        NewBomActivity result = next(NewBomActivity.class);
        waitFor(() -> rows("bar_bom_data.db", "bar_bom_data", "sn='2102SN0001' and type='SN' and code='02310ABC'") == 1);
        StandInServer.Request request = asked("getBarcodeInfo").get(0);
        assertEquals("2102SN0001", request.params.get("sn"));
        assertEquals("scan", request.params.get("clickfrom"));
        result.onBackPressed();
        back(result);
        next(ScanActivity.class);
    }

    @Test
    public void scannedAppDownloadLinkTakesMainScreenHome() throws Exception {
        WebView web = AppTestSupport.webView(main.get());
        web.loadUrl("file:///android_asset/publiv_ver1.0.1.0/other.html");
        ScanActivity scanner = openScanner();
        AppTestSupport.cameraShows(scanner, ConfigManager.getAppDownloadUrl());
        assertEquals(102, shadowOf(scanner).getResultCode());
        waitFor(() -> WebPaths.getInstance().getIndexPath().equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void typedSerialNumberIsLookedUpAndOfferedNextTime() throws Exception {
        ScanRoutes.addComponent(server, "SN", "2102SN0002", "Board", "BD-1");
        NewBomActivity result = lookUp("SN", "2102sn0002");
        waitFor(() -> rows("bar_bom_data.db", "bar_bom_data", "sn='2102SN0002' and type='SN' and bomStr like '%Board%'") == 1);
        assertEquals("enter", asked("getBarcodeInfo").get(0).params.get("clickfrom"));
        result.onBackPressed();
        back(result);
        AutoCompleteTextView again = next(EnterActivity.class).findViewById(R.id.actv_first);
        assertEquals("2102SN0002", again.getAdapter().getItem(0));
    }

    @Test
    public void emptyCodeIsRefusedWithTheCodesOwnTip() throws Exception {
        EnterActivity enter = openTyping();
        ((TextView) enter.findViewById(R.id.actv_first)).setText("  ");
        enter.findViewById(R.id.linearLayout_btn_confirm).performClick();
        assertFalse(enter.isFinishing());
        assertEquals(enter.getString(R.string.nullenter_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeShowsNothingFound() throws Exception {
        NewBomActivity result = lookUp("BOM", "99999999");
        TextView nothing = result.findViewById(R.id.textView_result_nothing);
        waitFor(() -> result.getString(R.string.scanner_nothing_PT).equals(nothing.getText().toString()));
        assertEquals("99999999", asked("getBarcodeInfo").get(0).params.get("bom"));
        assertEquals(0, rows("bar_bom_data.db", "bar_bom_data", null));
    }

    @Test
    public void productTabLoadsItsDocumentsWhichOpenInTheBrowser() throws Exception {
        ScanRoutes.Component board = ScanRoutes.addComponent(server, "BOM", "03021234", "Main board", "MB-2");
        ScanRoutes.addProduct(board, "P1", "Router").document("concept", "Router overview", "/doc/1");
        ScanRoutes.addProduct(board, "P2", "Switch").document("task", "Replacing the board", "/doc/2");
        NewBomActivity result = lookUp("BOM", "03021234");
        RecyclerView list = result.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView tabs = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rtl_products);
        waitFor(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();

        waitFor(() -> rows("bar_product_data.db", "bar_product_data", "sn='03021234' and isBom='BOM' and product='P2'") == 1);
        assertEquals("P2", asked("getBarcodeHedexList").get(0).params.get("productid"));
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null);
        TextView doc = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item);
        assertEquals("Replacing the board", doc.getText().toString());
        doc.performClick();
        Intent browser = shadowOf(result).getNextStartedActivity();
        assertEquals(SearchActivity1.class.getName(), browser.getComponent().getClassName());
        assertEquals(ConfigManager.getHostHttpUrl() + "/doc/2", browser.getStringExtra("searchUrl"));
    }

    @Test
    public void partDetailsLinkOpensItsDocumentInMainScreenAndItsPageGoesBackToTheSameTab() throws Exception {
        ScanRoutes.Component card = ScanRoutes.addComponent(server, "BOM", "03025678", "Line card", "LC-8").document("D5", "LineCardGuide");
        ScanRoutes.addProduct(card, "P1", "Router").document("concept", "Router overview", "/doc/1");
        ScanRoutes.addProduct(card, "P2", "Switch").document("task", "Replacing the card", "/doc/2");
        NewBomActivity result = lookUp("BOM", "03025678");
        RecyclerView list = result.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView tabs = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rtl_products);
        waitFor(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        waitFor(() -> rows("bar_product_data.db", "bar_product_data", "sn='03025678' and product='P2'") == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_click_blue_top).performClick();
        assertEquals(16, shadowOf(result).getResultCode());
        back(result);
        String page = shadowOf(AppTestSupport.webView(main.get())).getLastLoadedUrl();
        assertEquals(WebPaths.getInstance().getRootDir() + "docContent.html?documentid=D5&documentname=LineCardGuide"
                + "&mid=SUP_DOC&directoryid=03025678&barcode=1&isBomCode=0&isdirectory=false", page);
        assertTrue(AppTestSupport.shipped(page));

        AppTestSupport.pageCall(main.get(), "backtobom:");
        RecyclerView again = next(NewBomActivity.class).findViewById(R.id.recycler_view);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 4
                && again.findViewHolderForAdapterPosition(2) != null);
        TextView doc = again.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item);
        assertEquals("Replacing the card", doc.getText().toString());
        assertEquals(1, asked("getBarcodeInfo").size());
    }

    @Test
    public void historyListsLookupsSendsThemByEmailAndClears() throws Exception {
        ScanRoutes.addComponent(server, "SN", "2102SN0003", "Fan", "FN-3");
        NewBomActivity first = lookUp("SN", "2102SN0003");
        waitFor(() -> rows("bar_bom_data.db", "bar_bom_data", null) == 1);
        first.finish();
        ScanActivity scanner = openScanner();
        scanner.findViewById(R.id.btn_history).performClick();
        back(scanner);
        HistoryActivity history = next(HistoryActivity.class);
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());

        history.findViewById(R.id.btn_history_send).performClick();
        email("user@example.com");
        waitFor(() -> ScanRoutes.mails(server).size() == 1);
        JsonObject mail = ScanRoutes.mails(server).get(0).body;
        assertEquals("user@example.com", mail.get("sendto").getAsString());
        assertTrue(mail.get("records").toString().contains("2102SN0003"));

        shadowOf(list).performItemClick(0);
        back(history);
        NewBomActivity again = next(NewBomActivity.class);
        waitFor(() -> asked("getBarcodeInfo").size() == 2 && !NewBomDao.getInstance().requestingHttp); // answered before the test ends
        assertEquals("history", asked("getBarcodeInfo").get(1).params.get("clickfrom"));
        again.onBackPressed();
        back(again);
        HistoryActivity reopened = next(HistoryActivity.class);
        reopened.findViewById(R.id.btn_history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        assertEquals(0, rows("bar_bom_data.db", "bar_bom_data", null));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ll_history_nothing).getVisibility());
    }

    @Test
    public void oneResultIsSentByEmailToAValidAddressOnly() throws Exception {
        ScanRoutes.addComponent(server, "SN", "2102SN0004", "Power module", "PM-4");
        NewBomActivity result = lookUp("SN", "2102SN0004");
        View send = result.findViewById(R.id.textView_scanner_result_send);
        waitFor(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        email("not-an-address");
        assertEquals(result.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());

        send.performClick();
        email("user@example.com");
        waitFor(() -> ScanRoutes.mails(server).size() == 1);
        assertEquals(1, asked("sendScanInfoToUser").size());
        JsonObject mail = ScanRoutes.mails(server).get(0).body;
        assertEquals("user@example.com", mail.get("email").getAsString());
        assertEquals("2102SN0004", mail.get("title").getAsString());
        assertEquals("Power module", mail.getAsJsonObject("detail").get("title").getAsString());
        assertTrue(mail.get("result").toString().contains("PM-4"));
    }

    @Test
    public void documentLinkOpensItsPageInMainScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.example.support.mobile.enterprise://enterprise/open?type=0&mid=SUP_DOC&documentid=D7&documentname=Guide&directoryid=9"));
        ResolveInfo target = main.get().getPackageManager().resolveActivity(link, 0);
        assertEquals(HWSupportMobileWebContainer.class.getName(), target.activityInfo.name);
        main.newIntent(link);
        assertEquals("file:///android_asset/enterprise_ver1.0/document.html?mid=SUP_DOC&documentid=D7&documentname=Guide"
                + "&resourcelang=&pbiid=&pname=&directoryid=9&isFromScan=0&isScan=1&clickfrom=qcode",
                shadowOf(AppTestSupport.webView(main.get())).getLastLoadedUrl());
    }

    @Test
    public void documentLinkPassesItsBarcodeEncoded() {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.support.mobile.enterprise://enterprise/open"
                + "?type=0&mid=SUP_DOC&documentid=D7&documentname=Guide&directoryid=9&barcode=2102%20SN0004")));
        assertTrue(shadowOf(AppTestSupport.webView(main.get())).getLastLoadedUrl()
                .endsWith("&isFromScan=0&barcode=2102%20SN0004&isScan=1&clickfrom=qcode"));
    }

    @Test
    public void scanButtonOnThePageOpensTheScanner() {
        AppTestSupport.pageCall(main.get(), "barcodescan:");
        next(ScanActivity.class);
    }
}
