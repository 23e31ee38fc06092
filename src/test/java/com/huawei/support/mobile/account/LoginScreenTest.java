/*
 * Checks the native login screen. A browser page that hits a sign-in URL starts it for a result;
 * it loads its bundled sign-in page, signs in through the local test server, and finishes with a
 * result. A route can also open it directly. Each test starts with the test user on a fresh server
 * and the main screen running.
 */
package com.huawei.support.mobile.account;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The native login screen with its page, opened by the browser or a route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pages.class)
public class LoginScreenTest {

    private HWSupportMobileWebContainer main;

    @Before
    public void setUp() throws Exception {
        Pages.withAlice();
        main = mainScreen();
    }

    /**
     * Feeds a URL to the login screen's own WebView client rather than the main screen's. The
     * result says whether the client took the load over instead of letting the WebView load it.
     */
    private static boolean pageCall(Activity screen, String url) {
        WebView web = screen.findViewById(R.id.webview_login);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void browserSendsASignInPageToTheLoginScreenWhichSignsInAndReturns() {
        Intent open = new Intent(main, SearchActivity1.class).putExtra("searchUrl", Pages.SERVER + "/forum/index.html");
        SearchActivity1 browser = Robolectric.buildActivity(SearchActivity1.class, open).setup().get();
        WebView web = browser.findViewById(R.id.normal_webview);
        // The SSO sign-in URL must be intercepted, which starts the login screen for a result
        // marked as coming from the browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://sso.vendor.example/sso/login.do?redirect=forum"));
        Intent toLogin = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("SearchActivity", toLogin.getStringExtra("from"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The sign-in page is loaded from the bundled web root.
        assertTrue(Pages.loaded("newSignIn.html").endsWith("publiv_ver1.0.1.0/newSignIn.html"));
        pageCall(login, Pages.signInCall("alice", "s3cret"));
        assertTrue(Pages.loaded("HW.NativeJs.postResp(").contains("logFlag=in"));
        // The screen finishes on its own after a successful sign-in, so the test waits for that
        // before reading the result code and extra it set.
        waitFor(login::isFinishing);
        assertEquals(1139, shadowOf(login).getResultCode());
        assertEquals("true", shadowOf(login).getResultIntent().getStringExtra("loginColse"));
    }

    @Test
    public void registerLinkOpensTheRegistrationPageInTheBrowser() {
        RouteCenter.getInstance().openRouterUrl(main, "hwapp://huawei.hedex.mobile/login");
        // The route starts the login screen, and that started intent is used to build it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The register link is not loaded in the login WebView; a view intent carrying the same
        // URL hands it to an outside viewer.
        pageCall(login, "showRegisterPage:{\"url\":\"https://uniportal.vendor.example/uniportal/register\"}");
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://uniportal.vendor.example/uniportal/register"), browser.getData());
    }
}
