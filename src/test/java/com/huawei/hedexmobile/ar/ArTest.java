/*
 * Drives the AR list and details pages in Robolectric. Each page call is fed the way the page
 * script sends it: a nativeJS: prompt to the WebView's chrome client. The answer is read from the
 * javascript: URLs the WebView loads, which RecordingWebView records in LOADS. listPage opens the
 * list from the main screen's openTool call, and detailsPage continues from that list to an app's
 * details page. open keeps every page's controller in PAGES so that closePages can destroy it
 * after the test. The router and the message bus are process singletons that outlive one test, so
 * freshRouter resets them before each test.
 */
package com.huawei.hedexmobile.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.messagebus.MainHandlerPoster;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedexmobile.ar.activity.MainActivity;
import com.huawei.support.mobile.AppTestSupport;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.download.DownloadSupport;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.server.DownloadRoutes;
import standin.server.FeedbackRoutes;
import standin.server.StandInServer;

/** The AR app list and details pages, feedback on an AR app: page calls are nativeJS: prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArTest.RecordingWebView.class)
public class ArTest {

    /**
     * The app record the pages pass around. It is URI-encoded into the details page address, and
     * it is sent as appDetailsData and appName in later calls. Its appUrl is the package name that
     * the install, launch and uninstall checks use. Its fileUrl points at the local server on port
     * 18080.
     */
    private static final String APP = "{\"appUrl\":\"com.example.ar.demo\",\"appNameZh\":\"ARDemo\",\"version\":\"1.0\","
            + "\"fileUrl\":\"http://127.0.0.1:18080/supappserver/files/ARDemo.apk\",\"fileSize\":\"1024\"}";

    /**
     * This must run before any page opens, because listPage routes through RouteCenter and the
     * pages post on the MessageBus.
     */
    @Before
    public void freshRouter() {
        // the router is a process singleton that drops a route repeated within 500 ms: each test starts a new process
        ReflectionHelpers.setStaticField(RouteCenter.class, "instance", null);
        // the message bus is a process singleton too: a delivery to the main thread still pending when an earlier
        // test ended was dropped with that test's main looper, and its poster would wait for it forever
        ReflectionHelpers.setField(MessageBus.getInstance(), "mainPoster", new MainHandlerPoster(Looper.getMainLooper()));
    }

    /** The AR list through the home page's entry: an online tool whose topic is the route arlist. */
    private static MainActivity listPage() {
        HWSupportMobileWebContainer main = AppTestSupport.mainScreen();
        // The openTool call is handed to the main screen's WebViewClient as a URL. Its topicUrl
        // route arlist makes the main screen start the list page.
        AppTestSupport.pageCall(main, "openTool:{\"appId\":\"ar\",\"name\":\"AR\",\"topicUrl\":\"hwapp://huawei.hedex.mobile/arlist\"}");
        // getNextStartedActivity takes the started intent off the queue, so a later read sees only
        // newer starts.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** The AR list, then the app's details page the list opens. */
    private static MainActivity detailsPage() throws Exception {
        MainActivity list = listPage();
        // The package list arrives as a JSON string inside the JSON. The emulated package manager
        // has no such package, so the answer is params [0].
        assertEquals("{\"params\":[0]}", call(list, "AR.getAppInstalledFlag", "{\"packageName\":\"[\\\"com.example.ar.demo\\\"]\"}"));
        Thread.sleep(510); // the router drops a second arlist route within 500 ms
        // common.openpage is checked only by its effect: it starts another MainActivity, whose URL
        // carries APP in its app parameter.
        call(list, "common.openpage", "{\"url\":\"file:///android_asset/publiv_ver1.0.1.0/ar/ARdetails.html?app=" + Uri.encode(APP) + "\"}");
        Intent details = shadowOf(list).getNextStartedActivity();
        // isDetail is what sets the details intent apart from the list intent, which also targets
        // MainActivity.
        assertTrue(details.getBooleanExtra("isDetail", false));
        return open(details);
    }

    /** The AR pages a test opens; closed after it, as the user leaves them (they listen on the app's message bus). */
    private static final List<ActivityController<MainActivity>> PAGES = new ArrayList<ActivityController<MainActivity>>();

    /**
     * setup runs the page through create, start and resume. The controller is kept so closePages
     * can run the rest of the lifecycle; otherwise the page would stay on the message bus into the
     * next test.
     */
    private static MainActivity open(Intent intent) {
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, intent).setup();
        PAGES.add(page);
        return page.get();
    }

    @After
    public void closePages() {
        // The lifecycle goes in order: pause, then stop, then destroy.
        for (ActivityController<MainActivity> page : PAGES) {
            page.pause().stop().destroy();
        }
        // PAGES is static and outlives the test instance, so it is emptied for the next test.
        PAGES.clear();
    }

    /**
     * This assumes the WebView is the first child of the content view's first child. A layout
     * change there would break every page call below.
     */
    private static WebView web(Activity page) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) layout.getChildAt(0);
    }

    /** A page call as ar.js makes it. */
    private static void prompt(Activity page, String reqName, String reqData) {
        WebView web = web(page);
        // reqData is inserted as raw text, so callers must pass valid JSON. Example: reqName
        // AR.deleteApp with {"packageName":"com.example.ar.demo"}. JSONObject.quote then turns the
        // whole dataOpt into a string value of the outer message.
        String dataOpt = "{\"id\":\"t1\",\"data\":{\"reqName\":\"" + reqName + "\",\"reqData\":" + reqData + "}}";
        // The result's callback ignores what it gets; only side effects and loaded URLs are
        // observed.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "",
                "nativeJS:{\"actionId\":\"nativeCall\",\"dataOpt\":" + JSONObject.quote(dataOpt) + "}", new JsPromptResult(r -> { }));
    }

    /** A page call and the resp of the answer the page receives (null for none). */
    private static String call(Activity page, String reqName, String reqData) throws Exception {
        // Clearing first means only loads caused by this call are searched.
        RecordingWebView.LOADS.clear();
        prompt(page, reqName, reqData);
        // The answer is loaded by work that the call posts to the main looper, so that work has to
        // run before the search.
        shadowOf(Looper.getMainLooper()).idle();
        String success = "javascript:HW.Util.TaskHandle.handleTask('TaskQueue.successCallback',";
        for (String load : RecordingWebView.LOADS) {
            if (load.startsWith(success)) {
                // The prefix ends at the comma, and the last character (the closing parenthesis)
                // is cut off. What remains is the JSON argument. The first success callback found
                // wins. If that argument has no resp, optString returns null.
                return new JSONObject(load.substring(success.length(), load.length() - 1)).optString("resp", null);
            }
        }
        // This null result covers a refused call, or one that only shows a dialog or starts an
        // activity.
        return null;
    }

    /** Every URL a WebView loads, the page's answers among them. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * One list is shared by every WebView and every test. It is never cleared by itself, so
         * callers clear it before they look.
         */
        static final List<String> LOADS = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is recorded before it goes to the shadow, so getLastLoadedUrl still works as
            // usual.
            LOADS.add(url);
            super.loadUrl(url);
        }
    }

    /** The messages waiting for the main screen's handler. */
    private static List<Bundle> mainScreenMessages() {
        List<Bundle> bundles = new ArrayList<Bundle>();
        // This walks the main looper's queue through its private mMessages and next fields. Only
        // messages that are still pending are seen.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            // Only messages addressed to the main screen's handler count. The refused-download
            // test uses this to show that nothing was queued there.
            if (m.getTarget() == HWSupportMobileWebContainer.getMainHandle()) {
                bundles.add(m.getData());
            }
        }
        return bundles;
    }

    @Test
    public void homePageArEntryOpensTheArList() {
        RecordingWebView.LOADS.clear();
        listPage();
        // The expected load is the web root plus ar/arlist.html. shipped then checks that this
        // asset opens in the app and has at least one byte.
        String page = WebPaths.getInstance().getRootDir() + "ar/arlist.html";
        assertTrue(RecordingWebView.LOADS.toString(), RecordingWebView.LOADS.contains(page));
        assertTrue(AppTestSupport.shipped(page));
    }

    @Test
    public void downloadFromDetailsPageLandsInTheAppsDownloads() throws Exception {
        DownloadSupport.sdcard();
        StandInServer server = AppTestSupport.server();
        // addFile puts 1024 generated bytes on the server and returns the URL used in the call
        // below.
        String url = DownloadRoutes.addFile(server, "ARDemo.apk", DownloadSupport.bytes(1024));
        MainActivity page = detailsPage();
        // prompt is used rather than call because the download runs in the background and its
        // answer is not examined.
        prompt(page, "AR.downloadApp", "{\"list\":[{\"url\":\"" + url + "\",\"name\":\"ARDemo.apk\",\"size\":\"1024\"}]}");
        File apk = new File(AppConstants.PATH + "ARDemo.apk");
        // Both conditions must hold: the file has its full 1024 bytes, and the dao reports status
        // "0" for the file name. Only then are the bytes compared.
        AppTestSupport.waitFor(() -> apk.length() == 1024
                && "0".equals(DownloadDao.getInstance().getStatusByFileName(page, "ARDemo.apk")));
        // The same generator is called again, so the expected content equals what was served.
        assertTrue(Arrays.equals(DownloadSupport.bytes(1024), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void withoutNetworkTheDownloadIsRefused() throws Exception {
        MainActivity page = detailsPage();
        // With no active network info, the connectivity manager reports no network.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A refused call loads no success callback, so call returns null.
        assertNull(call(page, "AR.downloadApp", "{\"list\":[]}"));
        // The toast text comes from the ar module's own R, not from the app's R imported above.
        assertEquals(page.getString(com.huawei.hedexmobile.ar.R.string.ar_load_data_failed), ShadowToast.getTextOfLatestToast());
        // An empty queue for the main screen's handler shows that no download reached it.
        assertTrue(mainScreenMessages().isEmpty());
    }

    @Test
    public void downloadedApkInstallsAndThePackageBroadcastsReachThePage() throws Exception {
        MainActivity page = detailsPage();
        // one storage for the whole run, as in one process (AppConstants keeps the first test's)
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.ROOT_SDCARD));
        // A 1024-byte file of zeros is placed at AppConstants.PATH, where the download test also
        // puts it. With the file present and the package not installed, the status below is [0];
        // after the install it becomes [1].
        File apk = new File(AppConstants.PATH + "ARDemo.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[1024]);
        assertEquals("{\"params\":[0]}", call(page, "AR.getAppStatus", "{\"appDetailsData\":" + APP + "}"));
        // The request name is spelled exactly as the page sends it.
        call(page, "AR.instarllApp", "{\"appName\":" + APP + "}");
        Intent install = shadowOf(page).getNextStartedActivity();
        // The install intent names the file URI and the package-archive MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The package name and version match the appUrl and version in APP.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.ar.demo";
        installed.versionName = "1.0";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(page.getPackageManager()).installPackage(installed);
        // The page's receiver reacts to this broadcast. The idle below delivers it before the
        // check.
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ar.demo")));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver tells the page by loading appInstalled with the package name.
        assertEquals("javascript:HW.ARdetails.appInstalled('com.example.ar.demo')", shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("{\"params\":[1]}", call(page, "AR.getAppStatus", "{\"appDetailsData\":" + APP + "}"));

        // A launcher activity with a MAIN and LAUNCHER filter gives the package a launch target
        // for AR.openApp to start.
        ComponentName launcher = new ComponentName("com.example.ar.demo", "com.example.ar.demo.Main");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // APP contains exactly one "}", so replace appends a single googlePlayUrl field before it.
        call(page, "AR.openApp", "{\"packageName\":\"com.example.ar.demo\",\"appDetailsData\":"
                + APP.replace("}", ",\"googlePlayUrl\":\"https://play.google.com/store/apps/details?id=com.example.ar.demo\"}") + "}");
        assertEquals(launcher, shadowOf(page).getNextStartedActivity().getComponent());

        call(page, "AR.deleteApp", "{\"packageName\":\"com.example.ar.demo\"}");
        // deleteApp starts the system uninstall: ACTION_DELETE with a package: URI.
        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.ar.demo", uninstall.getDataString());
    }

    @Test
    public void signInFromThePageAnswersThePageAndBackLeavesIt() throws Exception {
        MainActivity page = detailsPage();
        // The page asks for sign-in; the login screen is started for a result with request code
        // 2000.
        call(page, "user.login", "{\"backPageCount\":0}");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2000, login.requestCode);
        // LoginActivity is built from the started intent, because nothing launches it here by
        // itself.
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        LoginActivity.getLoginHandler().sendEmptyMessage(1132); // what the login flow sends once signed in
        shadowOf(Looper.getMainLooper()).idle();
        // Once the signed-in message is handled, the login screen finishes and leaves a result.
        assertTrue(signIn.isFinishing());
        // The result is handed back by hand; the page answers by loading updateLoginState(1).
        shadowOf(page).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertEquals("javascript:HW.ARdetails.updateLoginState(1)", shadowOf(web(page)).getLastLoadedUrl());
        // common.pageBack with nothing more finishes the details page.
        call(page, "common.pageBack", "{}");
        assertTrue(page.isFinishing());
    }

    private static Dialog feedbackDialog(MainActivity page) throws Exception {
        // An empty fid opens the dialog for new feedback, and ShadowDialog.getLatestDialog returns
        // it.
        call(page, "AR.Feedback", "{\"nid\":\"com.example.ar.demo\",\"fid\":\"\"}");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackAndReplyReachTheServerAndItsAnswersThePage() throws Exception {
        StandInServer server = AppTestSupport.server();
        MainActivity page = detailsPage();
        // The rating of 4 and the text set below are the values the server must keep as score and
        // content.
        Dialog dialog = feedbackDialog(page);
        ((RatingBar) dialog.findViewById(R.id.rb_feedback_new)).setRating(4);
        ((EditText) dialog.findViewById(R.id.ed_feedback_new)).setText("Works well");
        // Clearing here makes the first load after the click the page's answer to the submit.
        RecordingWebView.LOADS.clear();
        dialog.findViewById(R.id.feedback_new_sure_button).performClick();
        // Exactly one submit request must reach the server. It is sent away from the main thread,
        // so waitFor is used.
        AppTestSupport.waitFor(() -> server.requests("/supappserver/feedback/feedback/submitFeedback.json").size() == 1);
        AppTestSupport.waitFor(() -> !RecordingWebView.LOADS.isEmpty());
        assertTrue(RecordingWebView.LOADS.get(0).startsWith("javascript:HW.ARdetails.feedbackReq('"));
        // F1 is the feedback id the page is told about; the reply step then uses it as fid.
        assertTrue(RecordingWebView.LOADS.get(0).contains("F1"));
        assertFalse(dialog.isShowing());

        // FeedbackReply with fid F1 opens the reply dialog on the same feedback.
        call(page, "AR.FeedbackReply", "{\"nid\":\"com.example.ar.demo\",\"fid\":\"F1\"}");
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_feedback_reply)).setText("Thanks");
        RecordingWebView.LOADS.clear();
        dialog.findViewById(R.id.btn_feedback_reply_sure).performClick();
        AppTestSupport.waitFor(() -> !RecordingWebView.LOADS.isEmpty());
        // The server keeps both entries in order: the new feedback first, then the reply.
        List<Map<String, String>> kept = server.data("feedbacks", FeedbackRoutes.Feedbacks.class);
        assertEquals("com.example.ar.demo", kept.get(0).get("nodeId"));
        assertEquals("Works well", kept.get(0).get("content"));
        assertEquals("4", kept.get(0).get("score"));
        // SUP_AR is the mid the app sends for AR feedback.
        assertEquals("SUP_AR", kept.get(0).get("mid"));
        assertEquals("F1", kept.get(1).get("feedbackId"));
        assertEquals("Thanks", kept.get(1).get("content"));
    }

    @Test
    public void feedbackWithoutRatingIsNotSent() throws Exception {
        StandInServer server = AppTestSupport.server();
        MainActivity page = detailsPage();
        Dialog feedback = feedbackDialog(page);
        ((EditText) feedback.findViewById(R.id.ed_feedback_new)).setText("No stars");
        feedback.findViewById(R.id.feedback_new_sure_button).performClick();
        // The rating check shows a second dialog on top, with the feedback_check_text message.
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.feedback_check_text),
                ((TextView) check.findViewById(R.id.mes_tip)).getText().toString());
        // The feedback dialog stays open so the user can add stars.
        assertTrue(feedback.isShowing());
        // Cancelling closes the dialog that this test left open.
        feedback.cancel();
        // The server stays empty because the reset in server() cleared earlier requests.
        assertTrue(server.requests("/supappserver/feedback/feedback/submitFeedback.json").isEmpty());
    }
}
