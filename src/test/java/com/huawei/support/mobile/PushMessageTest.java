package com.huawei.support.mobile;

import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static com.huawei.support.mobile.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDatabaseHelper;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageSettings;
import com.huawei.support.mobile.module.web.ui.GuideActivity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.SwitchOnAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.PushRoutes;
import standin.server.StandInServer;

/** Push messages delivered by the push service, their notifications, the message list and badge, push registration, document-update notices and the push settings page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = PushMessageTest.PageCalls.class)
public class PushMessageTest {

    private static final String LIST = "/supappserver/push/push/getMessegeList.json";
    private static final String ANSWER = "{\"askTitle\":\"Why?\",\"sender\":\"Bob\",\"messageType\":\"4\"}";
    private static final String DOC = "{\"documentname\":\"Guide\",\"updateType\":\"2\"}";

    /** Every URL a WebView loads, javascript: answers included, in order. */
    @Implements(WebView.class)
    public static class PageCalls extends ShadowWebView {
        final List<String> loads = Collections.synchronizedList(new ArrayList<String>());

        @Override
        @Implementation
        protected void loadUrl(String url) {
            loads.add(url);
            super.loadUrl(url);
        }
    }

    private StandInServer server;
    private Application app;
    private ActivityController<HWSupportMobileWebContainer> main;

    @Before
    public void userHasTheAppOpen() throws Exception {
        // The support library's LocalBroadcastManager is one per process: it would keep the receivers and the
        // context of earlier tests' Applications, so this test's Application starts with a new one.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.guidejumpbutton).performClick();
        // as the sign-in (WebIntf.postResp) leaves it
        SharedPreUtil.getInstance().addOrModify("local_uid_file", "user_uid", "u1");
        main = Robolectric.buildActivity(HWSupportMobileWebContainer.class).setup();
    }

    /** The user leaves the main screen: nothing is open when a message arrives. */
    private void closeApp() {
        main.pause().stop().destroy();
    }

    /** The push service hands a message to the app's receiver. */
    private void deliver(String payload) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, payload));
    }

    private String pushed(String pushid, String type, long time, String title, String message) {
        return PushRoutes.push(server, pushid, type, "zh", time, title, title + "!", message);
    }

    /** The typeId of the message's row in t_newpush, null if it has none. */
    private String storedType(String pushid) {
        SQLiteDatabase db = new DocDatabaseHelper(app).getDB();
        try (Cursor c = db.rawQuery("select typeId from t_newpush where pushid = ?", new String[] {pushid})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private static String loaded(WebView web, String prefix) {
        List<String> loads = ((PageCalls) Shadow.extract(web)).loads;
        synchronized (loads) {
            for (int i = loads.size() - 1; i >= 0; i--) {
                if (loads.get(i).startsWith(prefix)) {
                    return loads.get(i);
                }
            }
        }
        return "";
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    /** The push service delivers, the notification's tap goes through the launcher to the main screen, which pulls the list. */
    @Test
    public void deliveredMessageIsNotifiedAndStoredAndItsTapOpensTheAppOnIt() {
        closeApp();
        deliver(pushed("p1", "community", 1700000000000L, "New answer", ANSWER));
        waitFor(() -> shadowOf(notifications()).size() == 1 && storedType("p1") != null);
        assertEquals("know", storedType("p1"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New answer", shown.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Intent opened = shadowOf(Robolectric.buildActivity(SwitchOnAppActivity.class, tap).setup().get()).getNextStartedActivity();
        WebView web = webView(Robolectric.buildActivity(HWSupportMobileWebContainer.class, opened).setup().get());
        waitFor(() -> loaded(web, "javascript:HW.myInformation.getMessageTypes").contains("Why?"));
    }

    /** With the main screen open, an arriving message (handler 3368, 585) brings the list and badge to the page. */
    @Test
    public void messageListAndUnreadBadgeReachThePageWhenAMessageArrives() {
        pushed("p1", "favorite", 1700000000000L, "Updated", DOC);
        deliver(pushed("p2", "community", 1700000005000L, "New answer", ANSWER));
        WebView web = webView(main.get());
        waitFor(() -> loaded(web, "javascript:HW.myInformation.getMessageTypes").contains("Guide")
                && loaded(web, "javascript:HW.myInformation.getMessageTypes").contains("Why?"));
        ((PageCalls) Shadow.extract(web)).loads.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript: HW.NativeJs.showMyMessageRed('1')", loaded(web, "javascript: HW.NativeJs.showMyMessageRed"));

        // the next pull asks only for what is newer than the last answer
        deliver(pushed("p3", "community", 1700000009000L, "Another answer", ANSWER));
        waitFor(() -> loaded(web, "javascript:HW.myInformation.getMessageTypes").contains("\"messageNum\":\"2\""));
        assertEquals("1700000005000", server.requests(LIST).get(1).params.get("lastPushTime"));
    }

    /** The per-type switches (HWPushMessageSettings) decide the notification, not the storing. */
    @Test
    public void aTypeTheUserSwitchedOffIsStoredButShowsNoNotification() {
        closeApp();
        HWPushMessageSettings.setMessagePushSwitch("know", "0");
        deliver(pushed("p1", "community", 1700000000000L, "New answer", ANSWER));
        deliver(pushed("p2", "favorite", 1700000001000L, "Updated", DOC));
        waitFor(() -> storedType("p1") != null && storedType("p2") != null);
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("Updated", shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** System messages have no switch of their own and no place in t_newpush. */
    @Test
    public void aSystemMessageIsShownButNotKept() {
        closeApp();
        deliver(pushed("p1", "system", 1700000000000L, "Maintenance", "{\"remark\":\"tonight\"}"));
        deliver(pushed("p2", "favorite", 1700000001000L, "Updated", DOC));
        waitFor(() -> storedType("p2") != null);
        assertNull(storedType("p1"));
        assertEquals(2, shadowOf(notifications()).size());
    }

    /** The channel the push service bound is registered on consent and deleted when it is withdrawn. */
    @Test
    public void consentRegistersTheBoundChannelAndWithdrawingItDeletesIt() {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "c1").putExtra(PushMessageReceiver.EXTRA_USER_ID, "b1"));
        shadowOf(Looper.getMainLooper()).idle();

        pageCall(main.get(), "changeAllowStatus:0");
        assertTrue(PushManager.isWorking());
        waitFor(() -> "c1".equals(HWPushMessageSettings.getMessagePushId("oldChannelId")));
        assertEquals("b1", PushRoutes.channels(server).get("c1").baiduUserId);

        pageCall(main.get(), "changeAllowStatus:1");
        assertFalse(PushManager.isWorking());
        waitFor(() -> "".equals(HWPushMessageSettings.getMessagePushId("oldChannelId")));
        assertTrue(PushRoutes.channels(server).isEmpty());
    }

    /** From the page: opening "my messages" pulls the list, counted as a visit there, and gives the page its types. */
    @Test
    public void myMessagesPageGetsItsTypesFromTheServer() {
        pushed("p1", "community", 1700000000000L, "New answer", ANSWER);
        pageCall(main.get(), "msgGetMessageType:");
        waitFor(() -> loaded(webView(main.get()), "javascript:HW.myInformation.getMessageTypes").contains("Why?"));
        assertEquals("myMessage", server.requests(LIST).get(0).params.get("clickfrom"));
    }

    /** The document-update notices of one product (its messages' typeId is the product's pbiID), a page of them. */
    @Test
    public void documentUpdatesOfAProductAreListedForThePage() {
        pushed("p1", "collection", 1700000000000L, "Updated", "{\"pbiID\":\"P1\",\"documentname\":\"Guide\",\"updateType\":\"2\"}");
        pushed("p2", "collection", 1700000001000L, "Updated", "{\"pbiID\":\"P2\",\"documentname\":\"Manual\",\"updateType\":\"2\"}");
        WebView web = webView(main.get());
        pageCall(main.get(), "msgGetMessageType:");
        waitFor(() -> loaded(web, "javascript:HW.myInformation.getMessageTypes").contains("Manual"));
        pageCall(main.get(), "initRequest:{\"typeId\":\"P1\",\"pageIndex\":\"1\"}");
        String list = loaded(web, "javascript:HW.information.getInitRequest");
        assertTrue(list, list.contains("Guide") && !list.contains("Manual") && list.contains("\"totalcount\":\"1\""));
    }

    /** The push settings page: a type it switches off is kept, and every switch comes back to it. */
    @Test
    public void pushSettingsPageSwitchesATypeOffAndGetsAllSwitches() {
        pageCall(main.get(), "msgsettings:{\"know\":\"0\"}");
        String shown = loaded(webView(main.get()), "javascript:HW.InformationConfig.showData");
        assertTrue(shown, shown.contains("\"know\":\"0\"") && shown.contains("\"all\":\"1\""));
    }
}
