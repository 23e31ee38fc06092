/*
 * Drives the account features by sending page calls to the main screen's web container and reading
 * back the scripts it loads, while the local test server records requests, sessions, mails, tokens
 * and profile changes. Each test starts from a fresh server holding the test user with password
 * s3cret, and with an empty load record. Pages.loaded waits for an answer and then drops it and
 * every earlier load. A test that waits for one answer before its next call therefore only sees
 * loads made after that answer. The later tests check the rules: failed sign-ins and lock-out, one
 * sign-in at a time, and error answers.
 */
package com.huawei.support.mobile.account;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.hedex.mobile.myproduct.activity.ProductListActivity;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.HttpsUserInfoUser;
import com.huawei.support.mobile.common.utils.SecurityUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.AccountRoutes;
import standin.server.MyProductRoutes;
import standin.server.StandInServer;

/** The account through the main screen's page calls and the server stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pages.class)
public class AccountTest {

    /**
     * Recreated by setUp for every test; tests read its request log and the account state that
     * AccountRoutes keeps for it.
     */
    private StandInServer server;
    private HWSupportMobileWebContainer main;

    @Before
    public void setUp() throws Exception {
        server = Pages.withAlice();
        main = mainScreen();
    }

    /**
     * Signs in with the right password and returns the postResp script the page receives; because
     * it waits for that answer, callers continue only after the sign-in has been answered.
     */
    private String signIn() {
        return Pages.signIn(main, "alice", "s3cret");
    }

    @Test
    public void rightPasswordSignsInStoresEncryptedCredentialsAndStartsKeepAlive() {
        String resp = signIn();
        assertTrue(resp, resp.contains("logFlag=in"));
        // The credentials are kept in shared preferences under this file and key. This check only
        // proves the plain password is absent; the decrypt below proves the name and password
        // round-trip.
        String stored = SharedPreUtil.getInstance().getString("local_httpsUserInfo_partmanager", "strJoNamePsd", "");
        assertFalse(stored, stored.contains("s3cret"));
        HttpsUserInfoUser user = SecurityUtil.getPartDecryptNamePsd(main);
        assertEquals("alice", user.getTempName());
        assertEquals("s3cret", user.getTempAccoundPsd());
        // A successful sign-in schedules the keep-alive alarm, and the server holds exactly one
        // session for it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, AccountRoutes.accounts(server).sessions.size());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void signInOnAChineseDeviceAsksForTheChineseProfile() {
        signIn();
        String path = "/supappserver/userinfo/userinfo/getUserInfo.json";
        // The profile request follows sign-in in the background, so the test polls until the
        // server has logged it before reading its lang parameter.
        waitFor(() -> !server.requests(path).isEmpty());
        assertEquals("zh", server.requests(path).get(0).params.get("lang"));
    }

    @Test
    public void keepAliveAlarmKeepsTheSessionAndOnALostSessionThePageSignsInAgain() {
        signIn();
        // Waiting for the profile answer also drops every earlier load, so the later wait for the
        // login( script can only match a re-login caused by the second alarm.
        Pages.loaded("HW.NativeJs.getUserInfoResp(");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // the session cookie goes out, the session stays and the next keep-alive is scheduled (no re-login)
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        String keepAlive = "/supappserver/only4ssoTimeUpdate.do";
        assertTrue(server.requests(keepAlive).get(0).header("Cookie").contains("sid="));
        assertEquals(1, AccountRoutes.accounts(server).sessions.size());
        // Clearing the server's sessions makes the next keep-alive find its session gone; the page
        // must then be told to sign in again with the stored name and password.
        AccountRoutes.accounts(server).sessions.clear();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        String relogin = Pages.loaded("HW.NativeJs.login(");
        assertTrue(relogin, relogin.contains("\"name\":\"alice\"") && relogin.contains("s3cret"));
        // Two keep-alive requests in all, one for each fired alarm.
        assertEquals(2, server.requests(keepAlive).size());
    }

    @Test
    public void logoutClearsCookiesStopsTheAlarmAndEndsTheSession() {
        signIn();
        // The logout URL points at the local test server, so the session it ends is the one the
        // server holds.
        pageCall(main, "logout:{\"url\":\"" + Pages.SERVER + AccountRoutes.LOGOUT + "\"}");
        // The status appears with escaped quotes because the answer is JSON nested inside a string
        // in the script.
        assertTrue(Pages.loaded("HW.NativeJs.logoutResp(").contains("statusCode\\\": 200"));
        // Waiting for the badge reset script puts the cookie, alarm and session checks after that
        // load.
        Pages.loaded("HW.NativeJs.showMyMessageRed('0')");
        assertNull(CookieManager.getInstance().getCookie(Pages.SERVER));
        assertEquals("", ConfigManager.getLocalCookies());
        assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertTrue(AccountRoutes.accounts(server).sessions.isEmpty());
    }

    @Test
    public void savedCredentialsReachThePageUntilThePasswordIsCleared() {
        signIn();
        Pages.loaded("HW.NativeJs.getUserInfoResp(");
        // With a saved sign-in, saveUserAndPsd hands the page the stored name and plain password;
        // after clearPW the same call gives an empty accountPsd.
        pageCall(main, "saveUserAndPsd:");
        String saved = Pages.loaded("HW.NativeJs.saveUserAndPsd(");
        assertTrue(saved, saved.contains("\"name\":\"alice\"") && saved.contains("\"accountPsd\":\"s3cret\""));
        pageCall(main, "clearPW:");
        pageCall(main, "saveUserAndPsd:");
        assertTrue(Pages.loaded("HW.NativeJs.saveUserAndPsd(").contains("\"accountPsd\":\"\""));
    }

    @Test
    public void profileIsFetchedAfterSignInAndGivenToThePage() {
        signIn();
        String profile = Pages.loaded("HW.NativeJs.getUserInfoResp(");
        assertTrue(profile, profile.contains("\"name\":\"Alice\"") && profile.contains("alice@example.com"));
        // A second call, getUserInfo, answers through a different page object and adds the
        // signed-in flag to the profile.
        pageCall(main, "getUserInfo:");
        String info = Pages.loaded("HW.SendEmail.getUserInfoResp(");
        assertTrue(info, info.contains("alice@example.com") && info.contains("\"login\":true"));
    }

    @Test
    public void profileWithoutUpgradeStatusStillReachesThePage() {
        // Removing the field from the server's copy of the profile checks that its absence does
        // not stop the profile answer.
        AccountRoutes.accounts(server).users.get("alice").profile.remove("upgradeStatus");
        signIn();
        assertTrue(Pages.loaded("HW.NativeJs.getUserInfoResp(").contains("\"name\":\"Alice\""));
    }

    @Test
    public void accountUpdateReachesTheServer() {
        signIn();
        // An upgrade post with a relative url reaches the server's updateUser route, and the new
        // corporation must land in the server's stored profile.
        pageCall(main, "httpspost:{\"statu\":\"upgrade\",\"url\":\"userinfo/userinfo/updateUser.json\","
                + "\"vt\":\"supportMobile\",\"userType\":\"1\",\"corporation\":\"ACME\",\"hwemail\":\"\","
                + "\"education\":\"\",\"position\":\"\",\"industry\":\"\",\"email\":\"a@acme.example\",\"ti\":\"t\"}");
        assertTrue(Pages.loaded("HW.Upgrade.httpspostReq(").contains("\"errorcode\":\"0\""));
        assertEquals("ACME", AccountRoutes.accounts(server).users.get("alice").profile.get("corporation"));
    }

    @Test
    public void emailIsSentToTheServer() {
        // Sent without signing in. The assertions below show that each 66aa66 in the content
        // arrives at the server as a double quote, and that vt is added as supportMobile.
        pageCall(main, "sendEmail:{\"emailContent\":\"Hello 66aa66support66aa66\",\"mobile\":\"123\"}");
        assertTrue(Pages.loaded("HW.SendEmail.sendEmailResp(").contains("\"rcode\":0"));
        JsonObject mail = AccountRoutes.accounts(server).mails.get(0);
        assertEquals("Hello \"support\"", mail.get("emailContent").getAsString());
        assertEquals("supportMobile", mail.get("vt").getAsString());
    }

    @Test
    public void productPageAddsToMyProductsAndAsksWhetherAdded() {
        signIn();
        // The catalogue must know P100 before it can be added. P200 is never added, so its query
        // gives status 1, where the added product gives 0.
        MyProductRoutes.state(server).addCatalogue(new MyProductRoutes.CatalogueProduct("P100", "产品", "Product", true, ""));
        pageCall(main, "addToMyProduct:P100");
        assertTrue(Pages.loaded("HW.ProductLineDetail.addToMyProductResp(").contains("\"status\":0"));
        pageCall(main, "queryProductIsAdded:P100");
        assertTrue(Pages.loaded("HW.ProductHomePage.queryProductIsAddedResp(").contains("\"status\":0"));
        pageCall(main, "queryProductIsAdded:P200");
        assertTrue(Pages.loaded("HW.ProductHomePage.queryProductIsAddedResp(").contains("\"status\":1"));
    }

    @Test
    public void deviceTokenIsSubmittedWithTheSignedInUser() {
        signIn();
        Pages.loaded("HW.NativeJs.getUserInfoResp(");
        // The device id set here is what sendTaken submits as the token, together with the
        // platform and the signed-in user's id.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        pageCall(main, "sendTaken:");
        // The token post is made in the background, so the test waits until the server has
        // recorded it.
        waitFor(() -> !AccountRoutes.accounts(server).tokens.isEmpty());
        JsonObject token = AccountRoutes.accounts(server).tokens.get(0);
        assertEquals("860000000000001", token.get("token").getAsString());
        assertEquals("android", token.get("tokentype").getAsString());
        assertEquals("alice", token.get("userid").getAsString());
    }

    // rules: failed sign-ins and lock-out, one sign-in at a time, error answers

    private String wrongSignIn() {
        // The capitalised name differs from the stored lowercase one.
        // aSignInThatWorksClearsTheWrongPasswordsBeforeIt signs in with this same name and the
        // right password, so only the password makes these attempts fail.
        return Pages.signIn(main, "Alice", "wrong");
    }

    /**
     * Text of the latest alert dialog's tip view, or null when no alert dialog has been shown.
     */
    private String lockOutMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.mes_tip)).getText().toString();
    }

    @Test
    public void wrongPasswordGetsTheServiceErrorAndStoresNothing() {
        String resp = wrongSignIn();
        assertTrue(resp, resp.contains(AccountRoutes.WRONG_PASSWORD) && !resp.contains("logFlag=in"));
        assertEquals("", SharedPreUtil.getInstance().getString("local_httpsUserInfo_partmanager", "strJoNamePsd", ""));
        assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertNull(lockOutMessage());
    }

    @Test
    public void fiveWrongPasswordsLockTheAccountOut() {
        // Four failures show no lock-out dialog. The fifth answer carries the 500500500 code and
        // the login_error_five message, and a sixth attempt shows login_locked instead.
        for (int i = 0; i < 4; i++) {
            wrongSignIn();
        }
        assertNull(lockOutMessage());
        assertTrue(wrongSignIn().contains("500500500"));
        assertEquals(main.getString(R.string.login_error_five), lockOutMessage());
        wrongSignIn();
        assertEquals(main.getString(R.string.login_locked), lockOutMessage());
    }

    @Test
    public void aSignInThatWorksClearsTheWrongPasswordsBeforeIt() {
        // A right password after four failures resets the count, so the next failure counts as the
        // first: no 500500500 code and no dialog.
        for (int i = 0; i < 4; i++) {
            wrongSignIn();
        }
        assertTrue(Pages.signIn(main, "Alice", "s3cret").contains("logFlag=in"));
        assertFalse(wrongSignIn().contains("500500500"));
        assertNull(lockOutMessage());
    }

    @Test
    public void aSecondSignInWhileOneIsUnderwayIsDropped() {
        // Both calls are made before any answer is awaited; once the first postResp arrives, the
        // server must have seen only one login request.
        pageCall(main, Pages.signInCall("alice", "s3cret"));
        pageCall(main, Pages.signInCall("alice", "s3cret"));
        Pages.loaded("HW.NativeJs.postResp(");
        assertEquals(1, server.requests(AccountRoutes.LOGIN).size());
    }

    @Test
    public void emailTheServerRefusesGetsTheFailureAnswer() {
        // Empty content makes the server refuse the mail, which the page receives as rcode -1.
        pageCall(main, "sendEmail:{\"emailContent\":\"\"}");
        assertTrue(Pages.loaded("HW.SendEmail.sendEmailResp(").contains("\"rcode\":-1"));
    }

    @Test
    public void aSendEmailRequestGetsTheJsonpAnswerUnwrapped() {
        pageCall(main, "httpspost:{\"statu\":\"asndEmail\",\"url\":\"email/sendemail/asendEmail.json\","
                + "\"appcontent\":\"66aa66hi66aa66\",\"attachid\":\"\",\"flag\":\"1\",\"mailFrom\":\"a@example.com\","
                + "\"name\":\"Alice\",\"phone\":\"1\",\"ti\":\"t\"}");
        // The answer reaches showInfo as a quoted JSON string, not wrapped. The 66aa66 pairs in
        // appcontent arrive as double quotes, so the server stores hi inside quotes.
        assertTrue(Pages.loaded("HW.AsendEmail.showInfo('{").contains("\"errorcode\":\"0\""));
        assertEquals("\"hi\"", AccountRoutes.accounts(server).mails.get(0).get("appcontent").getAsString());
    }

    @Test
    public void productRecommendationThePageReportsIsNotDueAgainAtTheNextSignIn() {
        // Reported before sign-in; the profile answered after sign-in then carries isRecoAddFav 0.
        pageCall(main, "updateRecoAddFavTime:");
        signIn();
        String profile = Pages.loaded("HW.NativeJs.getUserInfoResp(");
        assertTrue(profile, profile.contains("\"isRecoAddFav\":\"0\""));
    }

    @Test
    public void myProductsOpenFromThePageForASignedInUser() throws InterruptedException {
        signIn();
        pageCall(main, "saveUserInfo:");
        Thread.sleep(600); // RouteCenter drops the same route asked for again within 500 ms
        pageCall(main, "openMyProduct:");
        // The next started activity must be the product list, so openMyProduct is acted on for a
        // signed-in user.
        assertEquals(ProductListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
