/*
 * Exercises SearchActivity1, the in-app browser that the main screen starts for an openhttplink:
 * page call. It also covers other main-screen page calls: share, date picker, external view and
 * the download settings round trip. browser() opens the browser and plays a load of PAGE with a
 * given title. menu() clicks a popup item by its position, while installSendApp and
 * shareToFirstApp drive the share dialog. The WebView's clients are called directly to play
 * prompts, confirms, file choosers, downloads and sign-in links. The server-backed tests wait on
 * the requests and data that the local server records.
 */
package com.huawei.support.mobile;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static com.huawei.support.mobile.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.share.tools.ChoseShareTypeDialog;
import com.huawei.support.mobile.module.web.ui.ExternalLinkWebViewActivity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.BrowserRoutes;
import standin.server.StandInServer;

/** The in-app browser opened from the main page, its menu and its page's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * The page lives on the local server on port 18080. It is also what the browser copies, shares
     * and saves as a favourite.
     */
    private static final String PAGE = "http://127.0.0.1:18080/doc/page.html";

    /** The main page opens a link in the in-app browser (openhttplink:); the page has loaded with this title. */
    private static SearchActivity1 browser(String title) {
        // Each call builds a new main screen.
        return browser(mainScreen(), title);
    }

    private static SearchActivity1 browser(HWSupportMobileWebContainer container, String title) {
        // pageCall returns true when the main screen handles the URL itself.
        assertTrue(pageCall(container, "openhttplink:{\"url\":\"" + PAGE + "\"}"));
        Intent intent = shadowOf(container).getNextStartedActivity();
        // This consumes any start for a result that the call left behind, so later for-result
        // checks see only starts made after it.
        shadowOf(container).getNextStartedActivityForResult();
        assertEquals(SearchActivity1.class.getName(), intent.getComponent().getClassName());
        SearchActivity1 browser = Robolectric.buildActivity(SearchActivity1.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.normal_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // the page loads: its address in the history, its title from the page
        shadowOf(web).pushEntryToHistory(PAGE);
        // No real page loads, so the client callbacks are called by hand. The title given becomes
        // the share text "Doc: PAGE" and the favourite's title.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        chrome(browser).onReceivedTitle(web, title);
        return browser;
    }

    private static WebChromeClient chrome(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.normal_webview)).getWebChromeClient();
    }

    /** Opens the "more" menu and clicks its item of this type (1 share, 2 favourite, 3 reload, 4 browser, 5 copy). */
    private static void menu(SearchActivity1 browser, int type) {
        // The popup is read back from the application after the "more" click opens it.
        browser.findViewById(R.id.imageView_formore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.menu_list);
        // The adapter position is type minus one: type 5 gives position 4, the copy item. getView
        // builds a new row, and the click goes to its inner browserMenu_item view.
        View item = list.getAdapter().getView(type - 1, null, list);
        item.findViewById(R.id.browserMenu_item).performClick();
    }

    /** An installed app that takes ACTION_SEND. */
    private static void installSendApp(String pkg, String activity) {
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Clicks the first app of the share dialog. */
    private static void shareToFirstApp() {
        AdapterView<?> grid = findGrid((ViewGroup) ChoseShareTypeDialog.getPopupWindow().getContentView());
        // The first grid cell's image is clicked, which picks the first app that was listed.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_app_gridview_item_imageview).performClick();
    }

    /**
     * Searches the popup's views depth first for share_app_viewpager. It builds the pager's first
     * page from its adapter and returns the grid in that page, or null if no pager is found.
     */
    private static AdapterView<?> findGrid(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.share_app_viewpager) {
                ViewPager pager = (ViewPager) child;
                View page = (View) pager.getAdapter().instantiateItem(pager, 0);
                return page.findViewById(R.id.share_app_gridview);
            }
            if (child instanceof ViewGroup) {
                AdapterView<?> found = findGrid((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void linkFromMainPageOpensInBrowserWhoseMenuCopiesTheLink() {
        SearchActivity1 browser = browser("Doc");
        // Type 5 is the copy item; the clipboard must then hold PAGE.
        menu(browser, 5);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void menuSharesPageToAnotherAppAsText() {
        // The app is installed before the browser opens so that the share dialog lists it.
        installSendApp("com.example.mail", "com.example.mail.Compose");
        SearchActivity1 browser = browser("Doc");
        menu(browser, 1);
        shareToFirstApp();
        Intent sent = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        // The shared text joins the title from onReceivedTitle and the page address with ": ".
        assertEquals("Doc: " + PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mainPageSharesTheAppLinkAndIsToldSoOnTheUiThread() {
        HWSupportMobileWebContainer container = mainScreen();
        // The share popup shows at once, while the page's shareCallback is loaded later on the
        // main looper.
        assertTrue(pageCall(container, "shareAppDownloadLink:{\"content\":\"Get it\",\"url\":\"" + PAGE + "\",\"title\":\"App\"}"));
        assertTrue(ChoseShareTypeDialog.getPopupWindow().isShowing());
        // A simulated 100 ms lets the callback posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("javascript:HW.videoDetaila.shareCallback()", shadowOf(webView(container)).getLastLoadedUrl());
    }

    @Test
    public void facebookShareGoesThroughTheSdkAndItsFailureIsShown() {
        installSendApp("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        SearchActivity1 browser = browser("Doc");
        menu(browser, 1);
        shareToFirstApp();
        // no usable Facebook app here: the SDK's own screen answers with an error, handed back to the browser
        IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity sdk = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // The SDK activity's result is passed back by hand; the browser then shows its
        // share-failure toast.
        shadowOf(browser).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSavesFavouriteOnServerForSignedInUser() throws Exception {
        StandInServer server = server();
        // The logFlag=in cookie marks the user as signed in. The finally block clears it so later
        // tests start signed out.
        ConfigManager.saveLocalCookies("logFlag=in");
        try {
            SearchActivity1 browser = browser("Doc");
            menu(browser, 2);
            // The favourite reaches the server away from the main thread, so the test waits until
            // the server keeps one.
            waitFor(() -> !server.data("favourites", BrowserRoutes.Favourites.class).isEmpty());
            BrowserRoutes.Favourite saved = server.data("favourites", BrowserRoutes.Favourites.class).get(0);
            assertEquals("Doc", saved.title);
            assertEquals(PAGE, saved.topicUrl);
        } finally {
            ConfigManager.saveLocalCookies("");
        }
    }

    @Test
    public void favouriteWhenServerWantsSignInOpensLogin() throws Exception {
        StandInServer server = server();
        SearchActivity1 browser = browser("Doc");
        menu(browser, 2);
        // There are two waits: first for the saveFavor request, then for the login start that
        // handling the answer makes.
        waitFor(() -> !server.requests("/supappserver/favourite/favourite/saveFavor.json").isEmpty());
        waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        IntentForResult login = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 1139.
        assertEquals(1139, login.requestCode);
    }

    @Test
    public void pageLinkOutsideAppHostsOpensSystemBrowserAfterConfirm() {
        SearchActivity1 browser = browser("Doc");
        WebView web = browser.findViewById(R.id.normal_webview);
        // The openLink prompt names a host outside the app; the result is null because only the
        // dialog is checked.
        chrome(browser).onJsPrompt(web, PAGE, "", "nativeJS:{\"actionId\":\"openLink\",\"dataOpt\":{\"url\":\"http://other.example/a\"}}",
                null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog hands the address to the system with ACTION_VIEW.
        dialog.findViewById(R.id.sure_button).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://other.example/a"), view.getData());
    }

    @Test
    public void externalLinkFromMainPageOpensInItsOwnView() {
        HWSupportMobileWebContainer container = mainScreen();
        // opennewwebview opens ExternalLinkWebViewActivity, which loads PAGE in its own
        // normal_webview.
        assertTrue(pageCall(container, "opennewwebview:{\"url\":\"" + PAGE + "\",\"title\":\"Ext\"}"));
        Intent intent = shadowOf(container).getNextStartedActivity();
        Activity external = Robolectric.buildActivity(ExternalLinkWebViewActivity.class, intent).setup().get();
        WebView web = external.findViewById(R.id.normal_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webFormGetsPhotoPickedFromGallery() {
        // Storage is mounted before the chooser's dialog is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SearchActivity1 browser = browser("Form");
        WebView web = browser.findViewById(R.id.normal_webview);
        // The one-element array lets the lambda hand the chooser's answer back to the test.
        Uri[][] chosen = new Uri[1][];
        chrome(browser).onShowFileChooser(web, value -> chosen[0] = value, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.select_pic_btn_pickphoto).performClick();
        IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("file:///sdcard/DCIM/p1.jpg");
        // The gallery's result is passed back by hand, carrying one photo URI, and the chooser
        // callback gets it as its first element.
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0][0]);
    }

    @Test
    public void pageConfirmAnsweredByNativeDialog() {
        SearchActivity1 browser = browser("Doc");
        WebView web = browser.findViewById(R.id.normal_webview);
        JsPromptResult result = ShadowJsPromptResult.newInstance();
        // onJsConfirm returns true: a native dialog answers the page. Cancelling it marks the
        // JsResult cancelled.
        assertTrue(chrome(browser).onJsConfirm(web, PAGE, "Delete?", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.mes)).getText().toString());
        dialog.findViewById(R.id.cancle_button).performClick();
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
    }

    @Test
    public void pageDatePickerAnswersPickedDate() {
        HWSupportMobileWebContainer container = mainScreen();
        // The date from the call is preset in the picker; confirming it loads getStringDate with
        // the same string.
        assertTrue(pageCall(container, "showDateDialog:05/06/2020"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_date_picker_sure).performClick();
        assertEquals("javascript:HW.NativeJs.getStringDate('05/06/2020')", shadowOf(AppTestSupport.webView(container)).getLastLoadedUrl());
    }

    @Test
    public void wifiOnlyDownloadSendsToSettingsPageWhoseBackReturnsToThePage() {
        HWSupportMobileWebContainer container = mainScreen();
        SearchActivity1 browser = browser(container, "Doc");
        WebView web = browser.findViewById(R.id.normal_webview);
        // This header has no space after the semicolon, and no wifi setting is stored.
        shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "?f=a.pdf", "", "attachment;filename=\"a.pdf\"", "application/pdf", 10);
        // Choosing cancel in this dialog makes the main screen load the download settings page at
        // WebPaths' download path.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancle_button).performClick();
        waitFor(() -> WebPaths.getInstance().getDownloadPath().equals(shadowOf(AppTestSupport.webView(container)).getLastLoadedUrl()));
        // This takes off the queue the start made on the way, so the next read is the one made by
        // downSettingBack:.
        shadowOf(container).getNextStartedActivity();
        pageCall(container, "downSettingBack:");
        // downSettingBack: restarts the browser with PAGE as its searchUrl extra.
        Intent back = shadowOf(container).getNextStartedActivity();
        assertEquals(SearchActivity1.class.getName(), back.getComponent().getClassName());
        assertEquals(PAGE, back.getStringExtra("searchUrl"));
    }

    @Test
    public void downloadWithTheUsualHeaderIsQueuedOnTheMainScreen() {
        HWSupportMobileWebContainer container = mainScreen();
        SearchActivity1 browser = browser(container, "Doc");
        // Storing wifi = 1 in the "setting" preferences lets this download go straight to the
        // queue.
        browser.getSharedPreferences("setting", 0).edit().putInt("wifi", 1).commit();
        WebView web = browser.findViewById(R.id.normal_webview);
        shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "?f=a.pdf", "", "attachment; filename=\"a.pdf\"", "application/pdf", 10);
        // Exactly one record, of type 1 or type 2, must appear in the dao for the main screen.
        waitFor(() -> DownloadDao.getInstance().queryByType(container, 1).size() + DownloadDao.getInstance().queryByType(container, 2).size() == 1);
    }

    @Test
    public void signInPageInBrowserWhenSignedOutOpensLoginAndClearsSignIn() {
        // A flag of "1" marks the user as signed in before the browser opens.
        SharedPreUtil.getInstance().addOrModify("realLoginInFlag", "realLoginInFlag", "1");
        SearchActivity1 browser = browser("Doc");
        WebView web = browser.findViewById(R.id.normal_webview);
        // The sign-in address is handled by the client itself and opens LoginActivity instead of
        // loading.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sso.vendor.example/sso/login.do?x=1"));
        assertEquals(LoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // The flag is reset to "0" after the start, not at once, so the test waits for it.
        waitFor(() -> "0".equals(SharedPreUtil.getInstance().getString("realLoginInFlag", "realLoginInFlag", "")));
    }
}
