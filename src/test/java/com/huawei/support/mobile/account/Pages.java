package com.huawei.support.mobile.account;

import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;

import android.webkit.WebView;

import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

/** The account tests' view of the pages: every URL and script loaded into a WebView, and the page calls they make. */
@Implements(WebView.class)
public class Pages extends ShadowWebView {

    static final String SERVER = "http://127.0.0.1:" + StandInServer.PORT;
    private static final List<String> LOADS = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADS.add(url);
        super.loadUrl(url);
    }

    /** Waits for a load containing the text and gives the first such; it and the loads before it are forgotten. */
    static String loaded(String text) {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (LOADS) {
                for (int i = 0; i < LOADS.size(); i++) {
                    if (LOADS.get(i).contains(text)) {
                        found[0] = LOADS.get(i);
                        LOADS.subList(0, i + 1).clear();
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    static boolean wasLoaded(String text) {
        synchronized (LOADS) {
            return LOADS.stream().anyMatch(url -> url.contains(text));
        }
    }

    static void clear() {
        LOADS.clear();
    }

    /** A fresh server stand-in that knows alice (password s3cret), and no loads recorded. */
    static StandInServer withAlice() throws IOException {
        StandInServer server = server();
        AccountRoutes.addUser(server, "alice", "s3cret", "Alice", "alice@example.com");
        clear();
        return server;
    }

    /** Signs in from the main screen's page and gives the answer the page gets. */
    static String signIn(HWSupportMobileWebContainer main, String name, String password) {
        pageCall(main, signInCall(name, password));
        return loaded("HW.NativeJs.postResp(");
    }

    /** The login page's call with a user and password, as its form sends it. */
    static String signInCall(String name, String password) {
        return "postReq:{\"url\":\"" + SERVER + "/uniportal/login.do\",\"header\":{\"Content-Type\":"
                + "\"application/x-www-form-urlencoded\"},\"body\":{\"isAutoSignIn\":\"false\",\"name\":\"" + name
                + "\",\"password\":\"" + password + "\"}}";
    }
}
