package com.huawei.support.mobile;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static com.huawei.support.mobile.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.db.DBUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.onlinetools.OnlineToolManager;
import com.huawei.support.mobile.module.onlinetools.OnlineToolsManageActivity;
import com.huawei.support.mobile.module.pictureviewer.ui.ImageShowContinueActivity;
import com.huawei.support.mobile.module.web.ui.GuidepageActivity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.ImageShowActivity;
import com.huawei.support.mobile.module.web.ui.ShowImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.server.BrowserRoutes;
import standin.server.StandInServer;

/** What the main page asks of the app (favourites, cache, pictures, tools, forum) and the guide tip. */
@RunWith(RobolectricTestRunner.class)
public class PageFeaturesTest {

    /**
     * Only the most recent load is kept, so each check has to follow its page call before another
     * call or a background answer replaces it.
     */
    private static String lastJs(HWSupportMobileWebContainer container) {
        return shadowOf(webView(container)).getLastLoadedUrl();
    }

    /**
     * Runs a query that yields one integer in the first column, such as count(*) or max(id), on
     * the app's database.
     */
    private static int count(String sql) {
        SQLiteDatabase db = DBUtil.getDB(RuntimeEnvironment.getApplication());
        // Try-with-resources closes the cursor before the finally block closes the database, so
        // the value is read while both are open.
        try (Cursor c = db.rawQuery(sql, null)) {
            // An aggregate query always returns exactly one row, so the result of moveToFirst is
            // not checked.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void guideTipShownOnceAfterTheGuideAndClosedByItsButton() {
        // The isFromGuide extra is what makes the container open the guide tip on top of itself.
        Intent fromGuide = new Intent(RuntimeEnvironment.getApplication(), HWSupportMobileWebContainer.class).putExtra("isFromGuide", true);
        HWSupportMobileWebContainer container = Robolectric.buildActivity(HWSupportMobileWebContainer.class, fromGuide).setup().get();
        // The tip is started after setup returns, so the test polls until a started activity is
        // queued before it takes it.
        waitFor(() -> shadowOf(container).peekNextStartedActivity() != null);
        Intent tip = shadowOf(container).getNextStartedActivity();
        assertEquals(GuidepageActivity.class.getName(), tip.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuidepageActivity.class, tip).setup().get();
        guide.findViewById(R.id.guidpage_btn_cancel).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void favouritesPageListsWhatWasAddedAndDeletesIt() {
        HWSupportMobileWebContainer container = mainScreen();
        // The test counts relative to the starting value, so rows already in t_favorite don't
        // affect it.
        int before = count("select count(*) from t_favorite");
        pageCall(container, "addFavoritepage:{\"url\":\"http://127.0.0.1:18080/doc/fav.html\",\"name\":\"Fav doc\"}");
        assertEquals(before + 1, count("select count(*) from t_favorite"));
        // pageId 3 switches the WebView to the favourites page, so the last load is that page's
        // path, not a javascript: answer.
        pageCall(container, "showPage:{\"pageId\":3}");
        assertEquals(WebPaths.getInstance().getFavoritePath(), lastJs(container));
        assertTrue(AppTestSupport.shipped(lastJs(container)));
        pageCall(container, "getFavoriteList:{\"curIdx\":0,\"pageSize\":100}");
        String list = lastJs(container);
        // The answer is passed as the assertion message, so a failure prints what the page
        // actually received.
        assertTrue(list, list.startsWith("javascript:HW.Nativ.MyFavorites.getFavoriteListResp(") && list.contains("Fav doc"));
        // The highest id is taken to be the row this test added.
        int id = count("select max(id) from t_favorite");
        pageCall(container, "delFavoriteData:{\"idList\":[{\"id\":" + id + "}]}");
        // The response wraps JSON as a quoted string, so its quotes arrive escaped: the Java
        // literal matches the text rcode\":0.
        assertTrue(lastJs(container), lastJs(container).contains("delFavoriteDataResp(") && lastJs(container).contains("rcode\\\":0"));
        assertEquals(before, count("select count(*) from t_favorite"));
    }

    @Test
    public void pageCachesDataAndReadsItBack() {
        HWSupportMobileWebContainer container = mainScreen();
        // The cached value is itself a JSON string, {"n":1}, so it is escaped once inside the
        // command's JSON and again in the Java literal.
        pageCall(container, "setDataCache:{\"key\":\"home\",\"data\":\"{\\\"n\\\":1}\"}");
        assertEquals("javascript:HW.Nativ.CacheManager.setDataCacheResp(true)", lastJs(container));
        assertEquals(1, count("select count(*) from t_datacache_new"));
        pageCall(container, "getDataCache:{\"key\":\"home\"}");
        // The stored string comes back unchanged, quoted as a JavaScript string; after deletion
        // the same call returns the bare null literal.
        assertEquals("javascript:HW.Nativ.CacheManager.getDataCacheResp(\"{\\\"n\\\":1}\")", lastJs(container));
        pageCall(container, "delDataCacheByKeys:{\"keys\":[\"home\"]}");
        pageCall(container, "getDataCache:{\"key\":\"home\"}");
        assertEquals("javascript:HW.Nativ.CacheManager.getDataCacheResp(null)", lastJs(container));
    }

    @Test
    public void pageCachesImageFromServerAndGetsItsLocalPath() throws Exception {
        // External storage must report as mounted, or there is nowhere to write the cached image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandInServer server = server();
        String url = "http://127.0.0.1:18080/pic/cached.png";
        BrowserRoutes.putPicture(server, "/pic/cached.png", png());
        HWSupportMobileWebContainer container = mainScreen();
        pageCall(container, "addImageDataCache:{\"url\":\"" + url + "\"}");
        // The expected file name is the MD5 string of the full URL plus ".png", in
        // AppConstants.APP_CACHE_DIR.
        File cached = new File(AppConstants.APP_CACHE_DIR, MD5.getMD5Str(url) + ".png");
        waitFor(() -> cached.isFile());
        waitFor(() -> {
            pageCall(container, "getImageDataCache:{\"url\":\"" + url + "\"}");
            // JSONObject.quote builds the path exactly as a JSON string literal, escaped slashes
            // included.
            return lastJs(container).equals("javascript:HW.Nativ.CacheManager.getImageCachePathResp("
                    + JSONObject.quote("file://" + cached.getPath()) + ")");
        });
    }

    @Test
    public void pictureFromPageShownZoomableAfterDownload() throws Exception {
        StandInServer server = server();
        BrowserRoutes.putPicture(server, "/pic/one.png", png());
        HWSupportMobileWebContainer container = mainScreen();
        // "from":"online" with an http URL makes the container start ImageShowActivity for that
        // URL.
        pageCall(container, "openImage:{\"url\":\"http://127.0.0.1:18080/pic/one.png\",\"from\":\"online\"}");
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        Activity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
        // The viewer fetches the picture only after it is created, so the test waits for the
        // server request and then for the decoded drawable.
        waitFor(() -> !server.requests("/pic/one.png").isEmpty());
        waitFor(() -> ((ImageView) show.findViewById(R.id.iv_show_image)).getDrawable() != null);
    }

    @Test
    public void picturesOfPageShownInPagerFromTheTappedOne() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no cached file, no bitmap
        StandInServer server = server();
        BrowserRoutes.putPicture(server, "/pic/p1.png", png());
        BrowserRoutes.putPicture(server, "/pic/p2.png", png());
        HWSupportMobileWebContainer container = mainScreen();
        String p2 = "http://127.0.0.1:18080/pic/p2.png";
        // bigimgarray is a "|"-separated list; the tapped picture, p2, is at index 1, which the
        // pager receives as urlIndex.
        pageCall(container, "continuityopenimage:{\"cururl\":\"" + p2 + "\",\"indexInSameImg\":1,"
                + "\"bigimgarray\":\"http://127.0.0.1:18080/pic/p1.png|" + p2 + "\"}");
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(ImageShowContinueActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("urlIndex", -1));
        Robolectric.buildActivity(ImageShowContinueActivity.class, intent).setup();
        waitFor(() -> !server.requests("/pic/p2.png").isEmpty());
        // Only the tapped picture is fetched at start; p1 has no request by the time p2 has one.
        assertTrue(server.requests("/pic/p1.png").isEmpty());
    }

    @Test
    public void deletingPreviewedPictureTellsThePage() {
        HWSupportMobileWebContainer container = mainScreen();
        // currIdx is a string here, and "0" selects 1.jpg, the first entry of pathList.
        pageCall(container, "showOriginPics:{\"pathList\":[\"file:///sdcard/WebView/1.jpg\",\"file:///sdcard/WebView/2.jpg\"],\"currIdx\":\"0\"}");
        Intent intent = shadowOf(container).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        preview.findViewById(R.id.ib_delete_image).performClick();
        // Deleting asks for confirmation first; the container is told only after the dialog's yes
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        waitFor(() -> lastJs(container).contains("showOriginPicsResp"));
        // The answer names the previewed path, 1.jpg, with its slashes escaped as \/ by the JSON
        // encoding.
        assertEquals("javascript:HW.NativeJs.showOriginPicsResp(\"file:\\/\\/\\/sdcard\\/WebView\\/1.jpg\")", lastJs(container));
    }

    @Test
    public void forumOpensOverMainPageItsLinksInBrowserAndGoBackClosesIt() {
        HWSupportMobileWebContainer container = mainScreen();
        // openMyCircle takes no arguments, and the call has to report true.
        assertTrue(pageCall(container, "openMyCircle:"));
        WebView forum = container.findViewById(R.id.webview_community);
        assertEquals(View.VISIBLE, forum.getVisibility());
        assertEquals("http://127.0.0.1:18080/huaweiconnect/huawei/m/mygroup.html?container=webview&navBar=0&lang=zh",
                shadowOf(forum).getLastLoadedUrl());
        String forumPages = "http://127.0.0.1:18080/huaweiconnect/huawei/m/";
        // The shown forum's own homepage stays in the forum WebView (false); a thread link is
        // taken over (true) and opened in SearchActivity1 for a result.
        assertFalse(shadowOf(forum).getWebViewClient().shouldOverrideUrlLoading(forum, forumPages + "homepage.html?lang=en"));
        assertTrue(shadowOf(forum).getWebViewClient().shouldOverrideUrlLoading(forum, forumPages + "thread.html?tid=7"));
        IntentForResult opened = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(SearchActivity1.class.getName(), opened.intent.getComponent().getClassName());
        // The same request code is used below to feed the browser's result back to the container.
        assertEquals(1149, opened.requestCode);
        SearchActivity1 browser = Robolectric.buildActivity(SearchActivity1.class, opened.intent).setup().get();
        WebView page = browser.findViewById(R.id.normal_webview);
        // A goBack URL under the forum path is handled by the browser, which finishes itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, forumPages + "goBack"));
        assertTrue(browser.isFinishing());
        // Returning the browser's result with this request code is what hides the forum WebView
        // again.
        shadowOf(container).receiveResult(opened.intent, 1149, shadowOf(browser).getResultIntent());
        assertEquals(View.GONE, forum.getVisibility());
    }

    @Test
    public void pageGetsToolsAndManageScreenReordersAndDeletesThem() {
        HWSupportMobileWebContainer container = mainScreen();
        // Action 1 asks for the page's list of tools; the answer names each tool.
        pageCall(container, "onlineToolManager:{\"action\":1}");
        String tools = lastJs(container);
        assertTrue(tools, tools.startsWith("javascript:HW.NativeJs.onlineToolManagerResp(") && tools.contains("扫一扫"));
        // An argument set with state "1", height and fontSize opens the manage screen for a result
        // instead.
        pageCall(container, "onlineToolManager:{\"state\":\"1\",\"height\":48,\"fontSize\":12}");
        IntentForResult manage = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(1201, manage.requestCode);
        // visible() lays out the grid, so its children exist and have positions for the touch
        // events below.
        OnlineToolsManageActivity screen = Robolectric.buildActivity(OnlineToolsManageActivity.class, manage.intent).setup().visible().get();
        GridView grid = screen.findViewById(R.id.dgv_online_tools);
        // drag the first tool (扫一扫) onto the second, then delete the (now first) second one
        View second = grid.getChildAt(1);
        // The long click starts the drag; a move and a release 5 px inside the second cell drop
        // the dragged tool there.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, second.getLeft() + 5, second.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, second.getLeft() + 5, second.getTop() + 5, 0));
        // getView(0) builds a fresh view of the reordered first position, and its delete icon
        // removes that tool.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_img).performClick();
        screen.findViewById(R.id.btn_online_tools_manage_confirm).performClick();
        // Confirming sets the screen's result; passing it back makes the container send the page
        // an answer with action 1201.
        shadowOf(container).receiveResult(manage.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        String after = lastJs(container);
        assertTrue(after, after.contains("\\\"action\\\":1201"));
        // The deleted tool is missing from the answer, and the dragged tool now comes before the
        // other one checked.
        assertFalse(after, after.contains("智能问答"));
        assertTrue(after, after.indexOf("扫一扫") < after.indexOf("视频"));
    }

    @Test
    public void onlineToolAddedByPageIsRefreshedFromServerAtNextStart() throws Exception {
        StandInServer server = server();
        HWSupportMobileWebContainer container = mainScreen();
        // The tool is stored with lastUpdateTime "1", below the "2" the server offers next.
        pageCall(container, "addTool:{\"appId\":\"tool77\",\"name\":\"Spares\",\"type\":1,\"lang\":\"zh\",\"lastUpdateTime\":\"1\","
                + "\"topicUrl\":\"http://127.0.0.1:18080/spares.html\"}");
        assertEquals(1, count("select count(*) from onlinetools where tool_id='tool77'"));
        // The server offers the same appId with a newer lastUpdateTime and a new name.
        BrowserRoutes.offerTool(server, "{\"appId\":\"tool77\",\"name\":\"Spare parts\",\"desc\":\"d\",\"lastUpdateTime\":\"2\","
                + "\"topicUrl\":\"http://127.0.0.1:18080/spares2.html\",\"type\":1}");
        // initTables runs the start-up refresh, which picks up the newer entry and tells the open
        // page with action 11001.
        OnlineToolManager.initTables(RuntimeEnvironment.getApplication());
        waitFor(() -> lastJs(container).contains("Spare parts"));
        assertTrue(lastJs(container).contains("\\\"action\\\":11001"));
    }

    @Test
    public void toolTappedOnPageOpensInBrowserWithItsTopic() {
        HWSupportMobileWebContainer container = mainScreen();
        // The topic parameter of topicUrl becomes the browser's searchType, and the tool's name
        // becomes its searchTitle.
        pageCall(container, "openTool:{\"appId\":\"local0005\",\"name\":\"Commands\","
                + "\"topicUrl\":\"http://127.0.0.1:18080/enterprise-appserver/page/orderSearch.html?domain=2&topic=command\"}");
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(SearchActivity1.class.getName(), intent.getComponent().getClassName());
        assertEquals("command", intent.getStringExtra("searchType"));
        assertEquals("Commands", intent.getStringExtra("searchTitle"));
    }

    @Test
    public void favouritePageOpensInTheBrowserMarkedAsAFavourite() {
        HWSupportMobileWebContainer container = mainScreen();
        pageCall(container, "openFavPage:{\"url\":\"http://127.0.0.1:18080/doc/fav.html\",\"name\":\"Fav doc\"}");
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(SearchActivity1.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/doc/fav.html", intent.getStringExtra("searchUrl"));
        // The command name itself, colon included, is passed as searchType.
        assertEquals("openFavPage:", intent.getStringExtra("searchType"));
    }

    @Test
    public void phoneNumberOnThePageOpensTheDialerWithIt() {
        HWSupportMobileWebContainer container = mainScreen();
        // A tel: URL is handled by the container itself, which opens the dialer with ACTION_DIAL
        // and the same number.
        assertTrue(pageCall(container, "tel:+864001234567"));
        Intent dial = shadowOf(container).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+864001234567", dial.getDataString());
    }

    @Test
    public void pageGoesBackToTheHomePage() {
        HWSupportMobileWebContainer container = mainScreen();
        // The favourites page is opened first, so the index path checked below has to come from
        // backindexpage.
        pageCall(container, "showPage:{\"pageId\":3}");
        pageCall(container, "backindexpage:");
        assertEquals(WebPaths.getInstance().getIndexPath(), lastJs(container));
    }
}
