package com.huawei.hedex.mobile.myproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.view.CommonTitleBar;
import com.huawei.hedex.mobile.localpagewebview.webpage.WebPageActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentAddActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentInfoActivity;
import com.huawei.hedex.mobile.myproduct.activity.ComponentListActivity;
import com.huawei.hedex.mobile.myproduct.activity.ProductAddActivity;
import com.huawei.hedex.mobile.myproduct.activity.ProductListActivity;
import com.huawei.support.mobile.AppTestSupport;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
