package com.huawei.hedex.mobile.myproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.localpagewebview.webpage.WebPageActivity;
import com.huawei.hedex.mobile.map.baidu.BaiduPlacePicker;
import com.huawei.hedex.mobile.map.google.GooglePlacePicker;
import com.huawei.hedex.mobile.myproduct.activity.ComponentAddActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentInfoActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentListActivity;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import standin.server.MyProductRoutes;
import standin.server.StandInServer;

/** J50-J57: my products, components and maintenance, from the route myproductlist against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProductTest {

    private StandInServer server;
    private MyProductRoutes.State state;
    private HWSupportMobileWebContainer main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        state = MyProductRoutes.state(server);
        state.addCatalogue(new MyProductRoutes.CatalogueProduct("PBI-1", "路由器AR100", "Router AR100", false, "/products/ar100"))
                .item("Clean fan", "dust", 1, 1, "D1,Fan guide");
        state.addCatalogue(new MyProductRoutes.CatalogueProduct("PBI-2", "交换机S200", "Switch S200", true, ""));
        LocationClient.setTestLocation(null);
        GeoCoder.setTestReverseGeoCodeResult(null);
        // each test is a new start of the app, with a new router (it drops a route repeated within 500 ms)
        Field router = RouteCenter.class.getDeclaredField("instance");
        router.setAccessible(true);
        router.set(null, null);
        main = AppTestSupport.mainScreen();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The route as the app opens it; returns the screen it led to. */
    private Intent route(String url) {
        RouteCenter.getInstance().openRouterUrl(main, url);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Logs in the way the login page records it (its saveUserInfo call). */
    private void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(com.huawei.support.mobile.R.id.webview_login);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "saveUserInfo:{}");
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row of a list that shows the text (laid out first, as the screen draws it). */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ActivityController<ProductListActivity> productList() {
        logIn();
        Intent intent = route("hwapp://huawei.hedex.mobile/myproductlist");
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup();
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        Intent intent = route("hwapp://huawei.hedex.mobile/myproductlist");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hwapp://huawei.hedex.mobile/myproductlist", RouteCenter.createRouteInfoFromIntent(intent).url);
    }

    @Test
    public void addedProductShowsInTheList() {
        ActivityController<ProductListActivity> listScreen = productList();
        ProductListActivity list = listScreen.get();
        AppTestSupport.waitFor(() -> list.findViewById(R.id.no_product_layout).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.add_product).performClick();
        ProductAddActivity add = next(list, ProductAddActivity.class).get();
        ((EditText) add.findViewById(R.id.prodcut_search_edit)).setText("ar1");
        idleFor(600);
        RecyclerView results = add.findViewById(R.id.product_search_list_recyclerview);
        AppTestSupport.waitFor(() -> results.getAdapter().getItemCount() > 0);
        row(results, "Router AR100").performClick();
        ((CommonTitleBar) add.findViewById(R.id.prodcut_search_titleBar)).getRightBtn().performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("PBI-1", server.requests("/myproductappservice/product/addProduct").get(0).params.get("pbiid"));

        listScreen.pause().resume();
        RecyclerView products = list.findViewById(R.id.product_list_recyclerview);
        AppTestSupport.waitFor(() -> products.getVisibility() == View.VISIBLE && row(products, "Router AR100") != null);
    }

    @Test
    public void deletingSelectedProductsRemovesThem() {
        state.addProduct("PBI-1");
        state.addProduct("PBI-2");
        ProductListActivity list = productList().get();
        RecyclerView products = list.findViewById(R.id.product_list_recyclerview);
        AppTestSupport.waitFor(() -> row(products, "Switch S200") != null);

        ((CommonTitleBar) list.findViewById(R.id.titleBar)).getRightBtn().performClick();
        row(products, "Router AR100").performClick();
        list.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppTestSupport.waitFor(() -> row(products, "Router AR100") == null && row(products, "Switch S200") != null);
        assertEquals(1, state.products.size());
    }

    @Test
    public void productWithoutComponentsOpensItsPage() {
        state.addProduct("PBI-2");
        ProductListActivity list = productList().get();
        RecyclerView products = list.findViewById(R.id.product_list_recyclerview);
        AppTestSupport.waitFor(() -> row(products, "Switch S200") != null);

        row(products, "Switch S200").performClick();
        WebPageActivity page = next(list, WebPageActivity.class).get();
        ViewGroup pages = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080?pbiid=PBI-2&productName=Switch%20S200&from=myProduct",
                shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void componentAddedWithItsSnIsListedAndItsDetailsOpen() {
        state.addKnownSn("2102351234", "PBI-1", "Core router");
        ActivityController<ProductListActivity> listScreen = productList();
        ProductListActivity list = listScreen.get();
        list.findViewById(R.id.add_part).performClick();
        ComponentAddActivity add = next(list, ComponentAddActivity.class).get();
        ((EditText) add.findViewById(R.id.component_sn_content)).setText("2102351234");
        touch(add.findViewById(R.id.component_mask));
        EditText name = add.findViewById(R.id.component_name_content);
        AppTestSupport.waitFor(() -> "Router AR100".equals(((EditText) add.findViewById(R.id.component_product_content)).getText().toString()));
        assertEquals("Core router", name.getText().toString());
        ((CommonTitleBar) add.findViewById(R.id.component_titlebar)).getRightBtn().performClick();
        AppTestSupport.waitFor(add::isFinishing);

        listScreen.pause().resume();
        RecyclerView products = list.findViewById(R.id.product_list_recyclerview);
        AppTestSupport.waitFor(() -> row(products, "Router AR100") != null);
        row(products, "Router AR100").performClick();
        ComponentListActivity components = next(list, ComponentListActivity.class).get();
        RecyclerView rows = components.findViewById(R.id.component_list_recyclerview);
        AppTestSupport.waitFor(() -> row(rows, "Core router") != null);
        row(rows, "Core router").performClick();
        ComponentInfoActivity info = next(components, ComponentInfoActivity.class).get();
        AppTestSupport.waitFor(() -> holds(info.getWindow().getDecorView(), "SN:2102351234"));
    }

    /** The details of a component the user has, reached from the list of products. */
    private ActivityController<ComponentInfoActivity> componentInfo() {
        state.addDevice("PBI-1", "2102351234", "Core router");
        ProductListActivity list = productList().get();
        RecyclerView products = list.findViewById(R.id.product_list_recyclerview);
        AppTestSupport.waitFor(() -> row(products, "Router AR100") != null);
        row(products, "Router AR100").performClick();
        ComponentListActivity components = next(list, ComponentListActivity.class).get();
        RecyclerView rows = components.findViewById(R.id.component_list_recyclerview);
        AppTestSupport.waitFor(() -> row(rows, "Core router") != null);
        row(rows, "Core router").performClick();
        ActivityController<ComponentInfoActivity> info = next(components, ComponentInfoActivity.class);
        AppTestSupport.waitFor(() -> holds(info.get().getWindow().getDecorView(), "SN:2102351234"));
        return info;
    }

    @Test
    public void deletedComponentIsGone() {
        ComponentInfoActivity info = componentInfo().get();
        ((CommonTitleBar) info.findViewById(R.id.titleBar)).getRightBtn().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_component).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(info::isFinishing);
        assertTrue(state.devices.isEmpty());
    }

    @Test
    public void maintenancePlanItemGetsANewCycle() {
        ComponentInfoActivity info = componentInfo().get();
        info.findViewById(R.id.component_info_maintain_project).performClick();
        MaintainProjectListActivity plan = next(info, MaintainProjectListActivity.class).get();
        RecyclerView items = plan.findViewById(R.id.maintain_project_list_recycler);
        AppTestSupport.waitFor(() -> row(items, "Clean fan") != null);
        row(items, "Clean fan").performClick();

        MaintainProjectEditActivity edit = next(plan, MaintainProjectEditActivity.class).get();
        edit.findViewById(R.id.rl_maintain_cycle_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.six_month).performClick();
        ((CommonTitleBar) edit.findViewById(R.id.tb_maintain_edit)).getRightBtn().performClick();
        AppTestSupport.waitFor(edit::isFinishing);
        MyProductRoutes.Item item = state.devices.get(0).items.get(0);
        assertEquals(6, item.cycle);
        assertEquals(1, item.cycleUnit);
    }

    @Test
    public void maintenanceDueThisMonthIsRecordedAndItsRecordShown() {
        ActivityController<ComponentInfoActivity> infoScreen = componentInfo();
        ComponentInfoActivity info = infoScreen.get();
        info.findViewById(R.id.component_info_maintainprojec_layout).performClick();
        MaintainCurWeekActivity due = next(info, MaintainCurWeekActivity.class).get();
        RecyclerView items = due.findViewById(R.id.maintain_cur_week_recycler);
        AppTestSupport.waitFor(() -> row(items, "Clean fan") != null);
        row(items, "Clean fan").performClick();

        MaintainRecordActivity record = next(due, MaintainRecordActivity.class).get();
        ((EditText) record.findViewById(R.id.et_maintain_record)).setText("Fan cleaned");
        ((CommonTitleBar) record.findViewById(R.id.tb_maintain_record_commit)).getRightBtn().performClick();
        AppTestSupport.waitFor(record::isFinishing);
        assertEquals("Fan cleaned", state.records.get(0).desc);

        infoScreen.pause().resume();
        RecyclerView records = info.findViewById(R.id.component_info_recyclerview);
        AppTestSupport.waitFor(() -> row(records, "Clean fan") != null);
        row(records, "Clean fan").performClick();
        MaintainRecordActivity detail = next(info, MaintainRecordActivity.class).get();
        AppTestSupport.waitFor(() -> holds(detail.getWindow().getDecorView(), "Fan cleaned"));
    }

    private static void enter(ProductSearchActivity search, String keyword) {
        EditText edit = search.findViewById(R.id.prduct_search_edit);
        edit.setText(keyword);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsComponentsAndKeepsTheKeywordInHistory() {
        state.addDevice("PBI-1", "2102351234", "Core router");
        ProductListActivity list = productList().get();
        ((CommonTitleBar) list.findViewById(R.id.titleBar)).getExtBtn().performClick();
        ProductSearchActivity search = next(list, ProductSearchActivity.class).get();
        enter(search, "core");
        RecyclerView results = search.findViewById(R.id.product_search_recyclerview);
        AppTestSupport.waitFor(() -> row(results, "Core router") != null);
        assertEquals("core", server.requests("/myproductappservice/device/getDeviceList").get(0).params.get("kw"));

        ProductSearchActivity again = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(R.id.product_search_recyclerview);
        AppTestSupport.waitFor(() -> row(history, "core") != null);
    }

    @Test
    public void emptySearchGetsTheCodesWarning() {
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        enter(search, "");
        assertEquals(search.getString(R.string.product_search_input_word), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/myproductappservice/device/getDeviceList").isEmpty());
    }

    /** The add-component screen from the list of products, with a known SN entered and resolved. */
    private ComponentAddActivity componentAdd() {
        state.addKnownSn("2102351234", "PBI-1", "Core router");
        ProductListActivity list = productList().get();
        list.findViewById(R.id.add_part).performClick();
        ComponentAddActivity add = next(list, ComponentAddActivity.class).get();
        ((EditText) add.findViewById(R.id.component_sn_content)).setText("2102351234");
        touch(add.findViewById(R.id.component_mask));
        AppTestSupport.waitFor(() -> ((EditText) add.findViewById(R.id.component_name_content)).length() > 0);
        return add;
    }

    private static BDLocation fix(String country, String code) {
        BDLocation location = new BDLocation();
        location.setCountry(country);
        location.setCountryCode(code);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        return location;
    }

    private void save(ComponentAddActivity add) {
        ((CommonTitleBar) add.findViewById(R.id.component_titlebar)).getRightBtn().performClick();
        AppTestSupport.waitFor(add::isFinishing);
    }

    @Test
    public void placePickedOnTheBaiduMapIsStoredWithTheComponent() {
        LocationClient.setTestLocation(fix("中国", "0"));
        PoiInfo poi = new PoiInfo();
        poi.name = "Machine room 3";
        poi.address = "8 Data Road";
        poi.location = new LatLng(31.2, 121.5);
        ReverseGeoCodeResult places = new ReverseGeoCodeResult();
        places.setPoiList(Collections.singletonList(poi));
        GeoCoder.setTestReverseGeoCodeResult(places);
        ComponentAddActivity add = componentAdd();
        idleFor(0);
        add.findViewById(R.id.component_gms_text).performClick();

        Intent pick = shadowOf(add).peekNextStartedActivityForResult().intent;
        BaiduPlacePicker picker = next(add, BaiduPlacePicker.class).get();
        AppTestSupport.waitFor(() -> picker.findViewById(R.id.confirm).isEnabled());
        picker.findViewById(R.id.confirm).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        save(add);

        assertEquals("Machine room 3", state.devices.get(0).address);
        assertEquals("8 Data Road", state.devices.get(0).location);
        assertTrue(state.devices.get(0).field.contains("baidu_map"));
    }

    @Test
    public void outsideChinaTheGooglePickerOpens() {
        LocationClient.setTestLocation(fix("Germany", "49"));
        ComponentAddActivity add = componentAdd();
        idleFor(0);
        add.findViewById(R.id.component_gms_text).performClick();
        assertEquals(GooglePlacePicker.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoChosenFromTheGalleryIsUploadedWithTheComponent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues photo = new ContentValues();
        photo.put(Media.DISPLAY_NAME, "fan.jpg");
        Uri uri = media.insert(Media.EXTERNAL_CONTENT_URI, photo);
        Cursor row = media.query(uri, new String[] {Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo.clear();
        photo.put(Media.SIZE, file.length());
        media.update(uri, photo, null, null);
        ComponentAddActivity add = componentAdd();
        add.findViewById(R.id.component_photo_take).performClick();
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), add.getString(R.string.bbs_photo_album)).performClick();

        Intent choose = shadowOf(add).peekNextStartedActivityForResult().intent;
        ImageChooseActivity chooser = next(add, ImageChooseActivity.class).get();
        ListView buckets = chooser.findViewById(R.id.image_bucket_listView);
        layout(buckets);
        shadowOf(buckets).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = chooser.findViewById(R.id.image_gridView);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        chooser.findViewById(R.id.limited_choose_img_num).performClick();
        shadowOf(add).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppTestSupport.waitFor(() -> add.findViewById(R.id.component_photo_delete).getVisibility() == View.VISIBLE);
        save(add);

        assertNotNull(state.images.get(state.devices.get(0).imageId));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
