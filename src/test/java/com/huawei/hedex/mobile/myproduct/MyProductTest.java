/*
 * Drives the product, component and maintenance screens end to end under Robolectric, each test
 * starting from a freshly seeded server state and a reset router. Helpers move through the app the
 * way a user does: route() opens a url through RouteCenter from the main screen, next() builds
 * whichever activity the previous one started, returnTo() hands a finished screen's result back,
 * and comeBack() pauses and resumes a screen until its reload reaches the server. Lookup helpers
 * lay a view tree out at a fixed size and then search it for text or a view type. Assertions check
 * both what the screens show and the requests and records the server kept.
 */
package com.huawei.hedex.mobile.myproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.android.gms.location.LocationServices;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.localpagewebview.webpage.WebPageActivity;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.hedex.mobile.map.baidu.BaiduPlacePicker;
import com.huawei.hedex.mobile.map.baidu.BaiduSearchActivity;
import com.huawei.hedex.mobile.map.google.GooglePlacePicker;
import com.huawei.hedex.mobile.myproduct.activity.ComponentAddActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentInfoActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentListActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentScanActivity;
import com.huawei.hedex.mobile.myproduct.activity.MaintainCurWeekActivity;
import com.huawei.hedex.mobile.myproduct.activity.MaintainProjectEditActivity;
import com.huawei.hedex.mobile.myproduct.activity.MaintainProjectListActivity;
import com.huawei.hedex.mobile.myproduct.activity.MaintainRecordActivity;
import com.huawei.hedex.mobile.myproduct.activity.ProductAddActivity;
import com.huawei.hedex.mobile.myproduct.activity.ProductListActivity;
import com.huawei.hedex.mobile.myproduct.activity.ProductSearchActivity;
import com.huawei.hedexmobile.image.choose.ui.ImageChooseActivity;
import com.huawei.support.mobile.AppTestSupport;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import standin.server.MyProductRoutes;
import standin.server.PlaceRoutes;
import standin.server.StandInServer;

/** My products, components and maintenance from the route myproductlist, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProductTest {

    /**
     * Known to the server through addKnownSn in setUp, so typing it lets the add-component screen
     * fill the product and name; it passes the SN character check that "AB 12" fails.
     */
    private static final String SN = "2102351234";

    /**
     * Shared by every helper that counts requests per path; request counts only grow within a
     * test.
     */
    private StandInServer server;
    /**
     * The server-side data (catalogue, products, devices, records, images) that tests seed before
     * acting and read back in assertions.
     */
    private MyProductRoutes.State state;
    /**
     * The activity routes are opened from; route() reads the intents it starts.
     */
    private HWSupportMobileWebContainer main;
    /**
     * Set only by productList(), so comeBack(listScreen, ...) needs a test that reached the list
     * through productList() first.
     */
    private ActivityController<ProductListActivity> listScreen;

    /**
     * Seeds the server before anything reads it, clears static map and location test hooks so one
     * test's fixes and results do not leak into the next, then resets the router before the main
     * screen is built.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        state = MyProductRoutes.state(server);
        // The catalogue entry with a website path and one maintenance item, "Clean fan", which
        // starts with cycle 1 and unit 1; the maintenance tests change and record that item.
        state.addCatalogue(new MyProductRoutes.CatalogueProduct("PBI-1", "路由器AR100", "Router AR100", false, "/products/ar100"))
                .item("Clean fan", "dust", 1, 1, "D1,Fan guide");
        // The other catalogue entry, with the opposite flag and no website path; tapping it in the
        // list opens WebPageActivity instead of the inner browser.
        state.addCatalogue(new MyProductRoutes.CatalogueProduct("PBI-2", "交换机S200", "Switch S200", true, ""));
        // Maps SN to PBI-1 and the name "Core router"; these are the values snResolved() and
        // scannedSnFillsTheComponent() wait for once the SN is checked.
        state.addKnownSn(SN, "PBI-1", "Core router");
        // These hooks are static, so they outlive a test unless cleared; tests that need a
        // location or search result set them again before opening a screen.
        LocationClient.setTestLocation(null);
        LocationServices.FusedLocationApi.setLastLocation(null);
        GeoCoder.setTestReverseGeoCodeResult(null);
        PoiSearch.setTestPoiResult(null);
        // each test is a new start of the app, with a new router (it drops a route repeated within 500 ms)
        Field router = RouteCenter.class.getDeclaredField("instance");
        router.setAccessible(true);
        // With the static field null, the next RouteCenter.getInstance() call is not handed the
        // previous test's router.
        router.set(null, null);
        main = AppTestSupport.mainScreen();
        // Runs what the main screen posted while starting, so the first route is opened on a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- how a user gets around

    /** The route as the app opens it; returns the screen it led to. */
    private Intent route(String url) {
        // The router starts the target from main; getNextStartedActivity consumes the intent, so a
        // second call returns the one after it or null.
        RouteCenter.getInstance().openRouterUrl(main, url);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The list of products for a user who logged in (the login page records it with its saveUserInfo call). */
    private ProductListActivity productList() {
        // The login page is set up for real, and its WebView client is fed the saveUserInfo url,
        // which the page handles as a successful login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(com.huawei.support.mobile.R.id.webview_login);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "saveUserInfo:{}");
        // The same url that sends a logged-out user to LoginActivity, as
        // loggedOutUserIsSentToLogin shows.
        Intent intent = route("hwapp://huawei.hedex.mobile/myproductlist");
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so comeBack can later pause and resume the list.
        listScreen = Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        return listScreen.get();
    }

    /**
     * Takes the next intent the from screen started, so calls consume intents in the order they
     * were started; fails with the screen's name if nothing was started, then builds the target
     * and runs it through setup to the resumed state.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    private static void returnTo(Activity caller, Intent started, Activity done) {
        // Reads the result code and data the done screen set; it has to have called setResult
        // before this, or the caller receives the default code and no data.
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * The user comes back to a screen, which reloads from the server once the refresh message (delivered on a
     * thread of its own) has reached it.
     */
    private void comeBack(ActivityController<?> screen, String path) {
        // The count taken before the first pause, so only reloads caused by this come-back make
        // the condition true.
        int before = server.requests(path).size();
        AppTestSupport.waitFor(() -> {
            // Each evaluation runs a full pause/resume cycle, because the refresh message may
            // arrive after an earlier resume and only a later one reloads.
            screen.pause().resume();
            return server.requests(path).size() > before;
        });
    }

    /**
     * Advances the paused main looper's clock and runs messages due within that time; the tests
     * use 600 ms after typing so work delayed on a text change gets to run.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void layout(View view) {
        // Exact 1080 by 4000 pixel specs so lists create their child rows; without a layout a
        // RecyclerView or ListView has no children to search or click.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row of a list that shows the text (laid out first, as the screen draws it), or null. */
    private static View row(RecyclerView list, String text) {
        // Laid out on every call, so rows for data that arrived since the last call become
        // children.
        layout(list);
        // Only rows created by the layout are searched, and a partial text match is enough.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text, false) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row that shows the text once the list holds it. */
    private static void tap(RecyclerView list, String text) {
        // Waits for the row, then looks it up again, since the list may rebuild its children
        // between the two calls.
        AppTestSupport.waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
    }

    /** The text view showing the text (all of it, or a part). */
    private static View find(View view, String text, boolean whole) {
        // Depth-first search that returns the first match in child order; an EditText is a
        // TextView, so text typed in a field matches too.
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            // With whole false, "SN:" plus the SN matches a label that also holds other text.
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        // A TextView that does not match is still searched as a group if it is one.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Partial match anywhere in the window's decor view, including views not yet laid out.
     */
    private static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text, false) != null;
    }

    private static void right(Activity screen, int titleBar) {
        ((CommonTitleBar) screen.findViewById(titleBar)).getRightBtn().performClick();
    }

    private static void confirm() {
        // Clicks the positive button of the newest alert dialog; the dialog has to be shown
        // already, or getLatestAlertDialog returns null or an older one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (10, 10) with no ACTION_UP; on the add-component screen a down
        // on the mask is what sends the typed SN for checking.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** The add-product screen with "ar1" typed and Router AR100 picked from the suggestions and confirmed. */
    private ProductAddActivity addRouterAr100(ProductListActivity list) {
        // The list's add-product button starts ProductAddActivity, which next() takes from the
        // list.
        list.findViewById(R.id.add_product).performClick();
        ProductAddActivity add = next(list, ProductAddActivity.class).get();
        ((EditText) add.findViewById(R.id.prodcut_search_edit)).setText("ar1");
        // Lets the suggestion search started by typing "ar1" run before the list is searched for
        // the result.
        idleFor(600);
        tap(add.findViewById(R.id.product_search_list_recyclerview), "Router AR100");
        // Confirms the pick; the screen is returned without waiting, so callers wait either for it
        // to finish or for a warning toast.
        right(add, R.id.prodcut_search_titleBar);
        return add;
    }

    /** A component's details, from the list of products and the product's components. */
    private static ActivityController<ComponentInfoActivity> openComponent(ProductListActivity list) {
        // With a device stored under PBI-1, tapping the product opens its component list rather
        // than its website.
        tap(list.findViewById(R.id.product_list_recyclerview), "Router AR100");
        ComponentListActivity components = next(list, ComponentListActivity.class).get();
        tap(components.findViewById(R.id.component_list_recyclerview), "Core router");
        ActivityController<ComponentInfoActivity> info = next(components, ComponentInfoActivity.class);
        // Waits for the details to load, shown by the "SN:" label followed by the SN.
        AppTestSupport.waitFor(() -> shows(info.get(), "SN:" + SN));
        return info;
    }

    private ActivityController<ComponentInfoActivity> componentInfo() {
        // Stored before login so the product list and component list already hold the device.
        state.addDevice("PBI-1", SN, "Core router");
        return openComponent(productList());
    }

    private ComponentAddActivity addComponentScreen() {
        ProductListActivity list = productList();
        list.findViewById(R.id.add_part).performClick();
        return next(list, ComponentAddActivity.class).get();
    }

    /** The add-component screen with the SN typed and sent for checking (the user taps on the next field). */
    private ComponentAddActivity snTyped() {
        // Returns once the check is sent; the server's answer arrives later, which snResolved
        // waits for.
        ComponentAddActivity add = addComponentScreen();
        ((EditText) add.findViewById(R.id.component_sn_content)).setText(SN);
        touch(add.findViewById(R.id.component_mask));
        return add;
    }

    /** ... and filled from the SN's answer. */
    private ComponentAddActivity snResolved() {
        ComponentAddActivity add = snTyped();
        // The product field changes to the catalogue name only after the server answers for the
        // SN.
        AppTestSupport.waitFor(() -> "Router AR100".equals(text(add, R.id.component_product_content)));
        return add;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void save(ComponentAddActivity add) {
        right(add, R.id.component_titlebar);
        // Waiting for finish also covers the save request, since callers read state right after.
        AppTestSupport.waitFor(add::isFinishing);
    }

    /**
     * A Baidu location fix with the given country and code at latitude 31.2, longitude 121.5; the
     * country decides which place picker the add-component screen opens.
     */
    private static BDLocation fix(String country, String code) {
        BDLocation location = new BDLocation();
        location.setCountry(country);
        location.setCountryCode(code);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        return location;
    }

    // ---- the list of products

    @Test
    public void loggedOutUserIsSentToLogin() {
        // Without the login in productList(), the route leads to LoginActivity.
        Intent intent = route("hwapp://huawei.hedex.mobile/myproductlist");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login intent carries the original url, as read back by createRouteInfoFromIntent.
        assertEquals("hwapp://huawei.hedex.mobile/myproductlist", RouteCenter.createRouteInfoFromIntent(intent).url);
    }

    @Test
    public void addedProductShowsInTheList() {
        ProductListActivity list = productList();
        // The empty-list layout shows once the first, empty product list has loaded.
        AppTestSupport.waitFor(() -> list.findViewById(R.id.no_product_layout).getVisibility() == View.VISIBLE);
        ProductAddActivity add = addRouterAr100(list);
        AppTestSupport.waitFor(add::isFinishing);
        // The add request names the catalogue id of the picked product as pbiid.
        assertEquals("PBI-1", server.requests("/myproductappservice/product/addProduct").get(0).params.get("pbiid"));

        // The add screen finishing does not refresh the list by itself; coming back reloads it.
        comeBack(listScreen, "/myproductappservice/product/getProductList");
        AppTestSupport.waitFor(() -> row(list.findViewById(R.id.product_list_recyclerview), "Router AR100") != null);
    }

    @Test
    public void productAlreadyInTheListGetsTheRepeatWarning() {
        // PBI-1 is already a product, so adding Router AR100 again is refused.
        state.addProduct("PBI-1");
        ProductAddActivity add = addRouterAr100(productList());
        AppTestSupport.waitFor(() -> add.getString(R.string.product_add_repeat).equals(ShadowToast.getTextOfLatestToast()));
        // The refused add leaves exactly the one product.
        assertEquals(1, state.products.size());
    }

    @Test
    public void deletingSelectedProductsRemovesThem() {
        state.addProduct("PBI-1");
        state.addProduct("PBI-2");
        ProductListActivity list = productList();
        RecyclerView products = list.findViewById(R.id.product_list_recyclerview);
        AppTestSupport.waitFor(() -> row(products, "Switch S200") != null);

        // The title bar's right button comes before the row click, so the click selects the row
        // instead of opening it.
        right(list, R.id.titleBar);
        row(products, "Router AR100").performClick();
        list.findViewById(R.id.delete).performClick();
        confirm();
        // Waits for both conditions, so the list has reloaded and kept the unselected product.
        AppTestSupport.waitFor(() -> row(products, "Router AR100") == null && row(products, "Switch S200") != null);
        assertEquals(1, state.products.size());
    }

    @Test
    public void productWithoutComponentsOpensItsPage() {
        // PBI-2 has no website path and no components, so its tap opens WebPageActivity.
        state.addProduct("PBI-2");
        ProductListActivity list = productList();
        tap(list.findViewById(R.id.product_list_recyclerview), "Switch S200");
        WebPageActivity page = next(list, WebPageActivity.class).get();
        // The WebView is the first child of the first view in the content frame.
        ViewGroup pages = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The url carries pbiid, the English product name with its space encoded as %20, and
        // from=myProduct.
        assertEquals("http://127.0.0.1:18080?pbiid=PBI-2&productName=Switch%20S200&from=myProduct",
                shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void productWebsiteOpensInTheInnerBrowser() {
        // PBI-1 without components opens its website path, resolved against the same host, in
        // SearchActivity1.
        state.addProduct("PBI-1");
        ProductListActivity list = productList();
        tap(list.findViewById(R.id.product_list_recyclerview), "Router AR100");
        SearchActivity1 browser = next(list, SearchActivity1.class).get();
        assertEquals("http://127.0.0.1:18080/products/ar100",
                shadowOf((WebView) browser.findViewById(com.huawei.support.mobile.R.id.normal_webview)).getLastLoadedUrl());
    }

    // ---- search

    private static void enter(ProductSearchActivity search, String keyword) {
        EditText edit = search.findViewById(R.id.prduct_search_edit);
        // Only a key-down Enter is sent; the search screen starts its search on it.
        edit.setText(keyword);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsComponentsAndKeepsTheKeywordInHistory() {
        state.addDevice("PBI-1", SN, "Core router");
        ProductListActivity list = productList();
        ((CommonTitleBar) list.findViewById(R.id.titleBar)).getExtBtn().performClick();
        ProductSearchActivity search = next(list, ProductSearchActivity.class).get();
        enter(search, "core");
        AppTestSupport.waitFor(() -> row(search.findViewById(R.id.product_search_recyclerview), "Core router") != null);
        // The typed keyword is sent unchanged as kw.
        assertEquals("core", server.requests("/myproductappservice/device/getDeviceList").get(0).params.get("kw"));

        // A second search screen built with no intent lists "core" in its history, so the history
        // outlives the activity that saved it.
        ProductSearchActivity again = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        AppTestSupport.waitFor(() -> row(again.findViewById(R.id.product_search_recyclerview), "core") != null);
    }

    @Test
    public void emptySearchGetsTheCodesWarning() {
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        // An empty keyword shows a toast and sends no request.
        enter(search, "");
        assertEquals(search.getString(R.string.product_search_input_word), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/myproductappservice/device/getDeviceList").isEmpty());
    }

    // ---- components

    @Test
    public void componentAddedWithItsSnIsListedAndItsDetailsOpen() {
        ComponentAddActivity add = snResolved();
        // The name field is filled from the SN's answer with the name known for it.
        assertEquals("Core router", text(add, R.id.component_name_content));
        save(add);

        // The list reloads before opening the component, so the new device is found under Router
        // AR100.
        comeBack(listScreen, "/myproductappservice/product/getProductList");
        openComponent(listScreen.get());
    }

    /** A product tapped in the search list and then left with back is not the one saved. */
    @Test
    public void productLeftWithBackIsNotSavedWithTheComponent() {
        ComponentAddActivity add = snResolved();
        RecyclerView results = add.findViewById(R.id.product_search_list_recyclerview);
        // A search the SN's answer may have started ends before the user types.
        idleFor(600);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        EditText product = add.findViewById(R.id.component_product_content);
        product.requestFocus();
        // so does the search that focus starts with the product's name
        AppTestSupport.waitFor(() -> row(results, "Router AR100") != null);
        product.setText("switch");
        idleFor(600);
        // Tapping fills the product field with Switch S200 while the search list stays open.
        tap(results, "Switch S200");
        ((CommonTitleBar) add.findViewById(R.id.component_titlebar)).getLeftBtn().performClick();
        assertEquals("Router AR100", text(add, R.id.component_product_content));
        save(add);
        // The saved device keeps PBI-1, the product from the SN, not the one tapped.
        assertEquals("PBI-1", state.devices.get(0).product.catalogue.pbiId);
    }

    @Test
    public void snNotOfTheAllowedCharactersIsRejected() {
        ComponentAddActivity add = addComponentScreen();
        EditText sn = add.findViewById(R.id.component_sn_content);
        // Letters with a space in between are refused before any request.
        sn.setText("AB 12");
        touch(add.findViewById(R.id.component_mask));
        assertEquals(add.getString(R.string.component_sn_input_invalid), ShadowToast.getTextOfLatestToast());
        // The refused SN is cleared from the field.
        assertEquals("", sn.getText().toString());
        assertTrue(server.requests("/myproductappservice/device/validateSn.json").isEmpty());
    }

    @Test
    public void snOfAComponentAlreadyAddedGetsTheRepeatWarning() {
        // The SN already belongs to a stored device, so checking it warns instead of filling the
        // form.
        state.addDevice("PBI-1", SN, "Core router");
        ComponentAddActivity add = snTyped();
        AppTestSupport.waitFor(() -> add.getString(R.string.component_sn_add_repeat).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedSnFillsTheComponent() throws Exception {
        ComponentAddActivity add = addComponentScreen();
        add.findViewById(R.id.component_sn_scan).performClick();
        // Peeking leaves the intent in place, so next() can still take it and the extra can be
        // checked.
        Intent scanning = shadowOf(add).peekNextStartedActivityForResult().intent;
        // The scan screen is told, as the string "false", not to keep a history.
        assertEquals("false", scanning.getStringExtra("history"));
        ComponentScanActivity scan = next(add, ComponentScanActivity.class).get();
        // The camera is made to read SN, and the scan screen sets it as its result.
        AppTestSupport.cameraShows(scan, SN);
        returnTo(add, scanning, scan);

        assertEquals(SN, text(add, R.id.component_sn_content));
        // The scanned SN goes through the same check as a typed one, which fills the name.
        AppTestSupport.waitFor(() -> "Core router".equals(text(add, R.id.component_name_content)));
    }

    private static PoiInfo place(String name, String address) {
        // Every place is at latitude 31.2, longitude 121.5, the same spot as fix(), so only name
        // and address tell places apart.
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = address;
        poi.location = new LatLng(31.2, 121.5);
        return poi;
    }

    /**
     * Depth-first search for the first view of the given type, used where the screen's own ids are
     * not referenced.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In China the Baidu picker opens; the place found by its search comes first among the nearby ones. */
    @Test
    public void placeFoundOnTheBaiduMapIsStoredWithTheComponent() {
        // The Baidu fix's country makes the add screen open BaiduPlacePicker.
        LocationClient.setTestLocation(fix("中国", "0"));
        ReverseGeoCodeResult nearby = new ReverseGeoCodeResult();
        nearby.setPoiList(Collections.singletonList(place("Machine room 3", "8 Data Road")));
        // The reverse geocode result is the picker's nearby list around the fix.
        GeoCoder.setTestReverseGeoCodeResult(nearby);
        PoiResult found = new PoiResult();
        found.setAllPoi(Collections.singletonList(place("Tower B", "10 Data Road")));
        // The search result is what BaiduSearchActivity lists for the typed keyword.
        PoiSearch.setTestPoiResult(found);
        ComponentAddActivity add = snResolved();
        add.findViewById(R.id.component_gms_text).performClick();

        Intent picking = shadowOf(add).peekNextStartedActivityForResult().intent;
        BaiduPlacePicker picker = next(add, BaiduPlacePicker.class).get();
        // Confirm is enabled once the picker has its location and nearby places.
        AppTestSupport.waitFor(() -> picker.findViewById(R.id.confirm).isEnabled());
        picker.findViewById(R.id.search_layout).performClick();
        Intent searching = shadowOf(picker).peekNextStartedActivityForResult().intent;
        BaiduSearchActivity search = next(picker, BaiduSearchActivity.class).get();
        first(search.getWindow().getDecorView(), EditText.class).setText("tower");
        ListView results = first(search.getWindow().getDecorView(), ListView.class);
        AppTestSupport.waitFor(() -> results.getCount() > 0);
        layout(results);
        // Picking the single search result sets it as the search screen's result.
        shadowOf(results).performItemClick(0);
        returnTo(picker, searching, search);
        // Once the result is back, the nearby place "Machine room 3" shows again in the list, with
        // the found place ahead of it.
        AppTestSupport.waitFor(() -> shows(picker, "Machine room 3"));
        picker.findViewById(R.id.confirm).performClick();
        returnTo(add, picking, picker);
        save(add);

        MyProductRoutes.Device device = state.devices.get(0);
        // The address field stores the place's name and the location field its address: Tower B
        // and 10 Data Road.
        assertEquals("Tower B", device.address);
        assertEquals("10 Data Road", device.location);
        // The field value names the map used.
        assertTrue(device.field.contains("baidu_map"));
    }

    /** Outside China the Google picker opens; it lists the places its nearby search finds around the device. */
    @Test
    public void placePickedOnTheGoogleMapIsStoredWithTheComponent() throws Exception {
        // A location outside China makes the add screen open GooglePlacePicker.
        LocationClient.setTestLocation(fix("Germany", "49"));
        // Two of the three places lie next to the device near latitude 52.52, longitude 13.405;
        // the Munich place is too far to be found nearby.
        PlaceRoutes.addPlace(server, "Rechenzentrum Nord", "Nordstraße 1, Berlin", 52.5201, 13.4052);
        PlaceRoutes.addPlace(server, "Lager Süd", "Südweg 2, Berlin", 52.5195, 13.4047);
        PlaceRoutes.addPlace(server, "Werk München", "Hafenweg 9, München", 48.137, 11.575);
        Location device = new Location("fused");
        device.setLatitude(52.52);
        device.setLongitude(13.405);
        LocationServices.FusedLocationApi.setLastLocation(device);
        // The fine-location permission lets the picker use the fused last location set above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ComponentAddActivity add = snResolved();
        add.findViewById(R.id.component_gms_text).performClick();

        Intent picking = shadowOf(add).peekNextStartedActivityForResult().intent;
        GooglePlacePicker picker = next(add, GooglePlacePicker.class).get();
        ListView nearby = picker.findViewById(R.id.nearbyLv);
        // The nearby search returns the two Berlin places, leaving out the Munich one.
        AppTestSupport.waitFor(() -> nearby.getCount() == 2 && shows(picker, "Lager Süd"));
        // The device's coordinates go to the nearby search as "lat,lng".
        assertEquals("52.52,13.405", server.requests(PlaceRoutes.NEARBY).get(0).params.get("location"));
        layout(nearby);
        // The row at index 1 is Lager Süd, as the assertions after saving show.
        shadowOf(nearby).performItemClick(1);
        picker.findViewById(R.id.confirm).performClick();
        returnTo(add, picking, picker);
        // The place's name shows on the add screen as soon as the result is returned.
        assertEquals("Lager Süd", text(add, R.id.component_gms_content));
        save(add);

        MyProductRoutes.Device stored = state.devices.get(0);
        // Name and address are stored as address and location, as with the Baidu picker.
        assertEquals("Lager Süd", stored.address);
        assertEquals("Südweg 2, Berlin", stored.location);
        assertTrue(stored.field.contains("google_map"));
    }

    /** On the way: the photo comes from the device's gallery through the route ImageChoose. */
    @Test
    public void photoChosenFromTheGalleryIsUploadedWithTheComponent() throws Exception {
        // With external storage mounted, the media store can hand out a file path for the new row.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues photo = new ContentValues();
        photo.put(Media.DISPLAY_NAME, "fan.jpg");
        Uri uri = media.insert(Media.EXTERNAL_CONTENT_URI, photo);
        // The DATA column gives the file path the media store assigned to the inserted row.
        Cursor row = media.query(uri, new String[] {Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a real 64 by 48 JPEG so the chooser has an image it can decode.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo.clear();
        // The row's size is set to the file's real length once the file is written.
        photo.put(Media.SIZE, file.length());
        media.update(uri, photo, null, null);
        ComponentAddActivity add = snResolved();
        add.findViewById(R.id.component_photo_take).performClick();
        // The add-photo dialog is searched for its album option by exact text.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), add.getString(R.string.bbs_photo_album), true)
                .performClick();

        Intent choosing = shadowOf(add).peekNextStartedActivityForResult().intent;
        ImageChooseActivity chooser = next(add, ImageChooseActivity.class).get();
        ListView buckets = chooser.findViewById(R.id.image_bucket_listView);
        layout(buckets);
        // The first bucket is opened, and the looper is idled so its images are loaded into the
        // grid.
        shadowOf(buckets).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = chooser.findViewById(R.id.image_gridView);
        layout(grid);
        // Clicks the image view inside the first grid cell, which selects it.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        // The button showing the chosen count confirms the choice and sets the result.
        chooser.findViewById(R.id.limited_choose_img_num).performClick();
        returnTo(add, choosing, chooser);
        // The delete button shows once a photo is attached to the form.
        AppTestSupport.waitFor(() -> add.findViewById(R.id.component_photo_delete).getVisibility() == View.VISIBLE);
        save(add);

        // The saved device names an image the server stored.
        assertNotNull(state.images.get(state.devices.get(0).imageId));
    }

    @Test
    public void editedComponentShowsItsNewName() {
        ActivityController<ComponentInfoActivity> infoScreen = componentInfo();
        ComponentInfoActivity info = infoScreen.get();
        right(info, R.id.titleBar);
        // The title bar's right button opens a popup window, whose edit item opens the add screen
        // in edit mode.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.edit_component).performClick();
        ComponentAddActivity edit = next(info, ComponentAddActivity.class).get();
        // The SN field is disabled when editing, so the SN cannot change.
        assertFalse(edit.findViewById(R.id.component_sn_content).isEnabled());
        ((EditText) edit.findViewById(R.id.component_name_content)).setText("Edge router");
        save(edit);
        // The save keeps the device's SN while changing its name.
        assertEquals(SN, state.devices.get(0).sn);

        // Coming back reloads the details from the server, which shows the new name.
        comeBack(infoScreen, "/myproductappservice/device/getDeviceDetail.json");
        AppTestSupport.waitFor(() -> shows(info, "Edge router"));
    }

    @Test
    public void deletedComponentIsGone() {
        ComponentInfoActivity info = componentInfo().get();
        right(info, R.id.titleBar);
        // The same popup's delete item asks for confirmation first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_component).performClick();
        confirm();
        // Confirming deletes the device and closes the details screen.
        AppTestSupport.waitFor(info::isFinishing);
        assertTrue(state.devices.isEmpty());
    }

    // ---- maintenance

    @Test
    public void maintenancePlanItemGetsANewCycle() {
        ComponentInfoActivity info = componentInfo().get();
        info.findViewById(R.id.component_info_maintain_project).performClick();
        MaintainProjectListActivity plan = next(info, MaintainProjectListActivity.class).get();
        // The plan lists the catalogue's maintenance item for the device.
        tap(plan.findViewById(R.id.maintain_project_list_recycler), "Clean fan");

        MaintainProjectEditActivity edit = next(plan, MaintainProjectEditActivity.class).get();
        edit.findViewById(R.id.rl_maintain_cycle_select).performClick();
        // The six-month choice in the cycle dialog replaces the seeded cycle of 1.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.six_month).performClick();
        right(edit, R.id.tb_maintain_edit);
        AppTestSupport.waitFor(edit::isFinishing);
        MyProductRoutes.Item item = state.devices.get(0).items.get(0);
        // The cycle goes from 1 to 6 while its unit stays 1.
        assertEquals(6, item.cycle);
        assertEquals(1, item.cycleUnit);
    }

    @Test
    public void maintenanceDueThisMonthIsRecordedAndItsRecordShown() {
        ActivityController<ComponentInfoActivity> infoScreen = componentInfo();
        ComponentInfoActivity info = infoScreen.get();
        info.findViewById(R.id.component_info_maintainprojec_layout).performClick();
        // The due list opens from the details' maintenance layout.
        MaintainCurWeekActivity due = next(info, MaintainCurWeekActivity.class).get();
        tap(due.findViewById(R.id.maintain_cur_week_recycler), "Clean fan");

        MaintainRecordActivity record = next(due, MaintainRecordActivity.class).get();
        ((EditText) record.findViewById(R.id.et_maintain_record)).setText("Fan cleaned");
        right(record, R.id.tb_maintain_record_commit);
        AppTestSupport.waitFor(record::isFinishing);
        // The record's text is stored as desc on the first record.
        assertEquals("Fan cleaned", state.records.get(0).desc);

        comeBack(infoScreen, "/myproductappservice/device/getDeviceDetail.json");
        // After the reload, the details list the recorded item, and tapping it opens the record
        // read-only.
        tap(info.findViewById(R.id.component_info_recyclerview), "Clean fan");
        MaintainRecordActivity detail = next(info, MaintainRecordActivity.class).get();
        AppTestSupport.waitFor(() -> shows(detail, "Fan cleaned"));
    }

    @Test
    public void maintenanceListsAskForLoginOnceWhenTheUserBacksOutOfIt() throws Exception {
        ComponentInfoActivity info = componentInfo().get();
        // Set after the details loaded, so only the maintenance lists' requests find the session
        // over and open login.
        state.sessionEnded = true;
        info.findViewById(R.id.component_info_maintainprojec_layout).performClick();
        // Each list is checked in turn; the second runs only after the first login was backed out
        // of.
        backOutOfLogin(next(info, MaintainCurWeekActivity.class), "/myproductappservice/mainTainProject/getMaintainListTodo");
        info.findViewById(R.id.component_info_maintain_project).performClick();
        backOutOfLogin(next(info, MaintainProjectListActivity.class), "/myproductappservice/mainTainProject/getMaintainList");
    }

    /** The list opens login; the user leaves it without logging in: the list is asked for once more, and login stays closed. */
    private void backOutOfLogin(ActivityController<? extends Activity> screen, String path) throws InterruptedException {
        // Waits until the list has started login, then takes that intent.
        AppTestSupport.waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent login = shadowOf(screen.get()).getNextStartedActivity();
        Thread.sleep(600); // a while on the login screen (RouteCenter drops a route asked for again within 500 ms)
        int asked = server.requests(path).size();
        // Pause, a cancelled result and resume, as when the user comes back from login with back.
        screen.pause();
        shadowOf(screen.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
        screen.resume();
        // Waits for one more request and for the loading dialog to close, so the retry has
        // finished.
        AppTestSupport.waitFor(() -> server.requests(path).size() > asked
                && !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one more request was made, not a retry per resume.
        assertEquals(asked + 1, server.requests(path).size());
        // The retry started no second login screen.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
