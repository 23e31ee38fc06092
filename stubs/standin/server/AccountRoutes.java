/*
 * Server stand-in paths for the account: sign-in and sign-out (the sign-in service, not rebuilt here: it checks the
 * user and password it is given against the users it holds and answers with the cookie the app reads, logFlag=in,
 * or logFlag=out and an error code), the session keep-alive, the user profile, account updates, e-mails, device
 * tokens and usage traces. Kept: users, sessions, the e-mails, tokens and traces sent. (A product page's "add to
 * my products" goes to MyProductRoutes.)
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountRoutes {

    /** Sign-in and sign-out, as the login page posts them. */
    public static final String LOGIN = "/uniportal/login.do";
    public static final String LOGOUT = "/uniportal/logout.do";

    /** The error code the sign-in service answers for a wrong user or password. */
    public static final String WRONG_PASSWORD = "Uniportal-10000002";

    /** A user the sign-in service knows. */
    public static final class User {
        public final String uid;
        public final String password;
        public final Map<String, String> profile = new ConcurrentHashMap<String, String>();

        User(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }
    }

    /** What the account paths keep. */
    public static final class Accounts {
        public final Map<String, User> users = new ConcurrentHashMap<String, User>();
        /** Session id (cookie sid) to user. */
        public final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
        public final List<JsonObject> mails = Collections.synchronizedList(new ArrayList<JsonObject>());
        public final List<JsonObject> tokens = Collections.synchronizedList(new ArrayList<JsonObject>());
        public final List<String> traces = Collections.synchronizedList(new ArrayList<String>());
    }

    private static final Pattern SID = Pattern.compile("sid=([^;,\\s]+)");

    private AccountRoutes() {
    }

    public static Accounts accounts(StandInServer server) {
        return server.data("accounts", Accounts.class);
    }

    /** Adds a user with a profile (name, email). */
    public static User addUser(StandInServer server, String uid, String password, String name, String email) {
        User user = new User(uid, password);
        user.profile.put("name", name);
        user.profile.put("email", email);
        user.profile.put("telephone", "");
        user.profile.put("sex", "");
        user.profile.put("userType", "0");
        user.profile.put("upgradeStatus", "0");
        accounts(server).users.put(uid.toLowerCase(), user);
        return user;
    }

    static void register(StandInServer server) {
        server.route(LOGIN, (request, s) -> {
            User user = accounts(s).users.get(request.params.getOrDefault("uid", "").toLowerCase());
            if (user == null || !user.password.equals(request.params.get("password"))) {
                return StandInServer.Answer.json("{\"errorCode\":\"" + WRONG_PASSWORD + "\"}")
                        .header("Set-Cookie", "logFlag=out; Path=/");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            accounts(s).sessions.put(sid, user);
            return StandInServer.Answer.json("{\"result\":\"0\"}").header("Set-Cookie", "logFlag=in; Path=/")
                    .header("Set-Cookie", "uid=" + user.uid + "; Path=/").header("Set-Cookie", "sid=" + sid + "; Path=/");
        });
        server.route(LOGOUT, (request, s) -> {
            String sid = sid(request);
            if (sid != null) {
                accounts(s).sessions.remove(sid);
            }
            return StandInServer.Answer.json("{\"result\":\"0\"}").header("Set-Cookie", "logFlag=out; Path=/");
        });
        server.route("/supappserver/only4ssoTimeUpdate.do", (request, s) -> StandInServer.Answer.json("{}")
                .header("Set-Cookie", user(request, s) == null ? "logFlag=out; Path=/" : "logFlag=in; Path=/"));
        server.route("/supappserver/userinfo/userinfo/getUserInfo.json", (request, s) -> {
            User user = user(request, s);
            String json = user == null ? "{\"head\":{\"errorcode\":\"1\",\"msg\":\"not signed in\"}}"
                    : "{\"head\":{\"errorcode\":\"0\",\"msg\":\"\"},\"body\":{\"user\":" + toJson(user.profile) + "}}";
            return StandInServer.Answer.json("callback(" + json + ")");
        });
        server.route("/supappserver/userinfo/userinfo/updateUser.json", (request, s) -> {
            User user = user(request, s);
            if (user == null) {
                return head("1");
            }
            for (String key : new String[] {"userType", "corporation", "hwemail", "education", "position", "industry", "email"}) {
                if (request.params.containsKey(key)) {
                    user.profile.put(key, request.params.get(key));
                }
            }
            return head("0");
        });
        server.route("/supappserver/email/sendemail/asendEmail.json", (request, s) -> {
            accounts(s).mails.add(new Gson().toJsonTree(request.params).getAsJsonObject());
            return StandInServer.Answer.json(request.params.get("callback") + "({\"head\":{\"errorcode\":\"0\"}})");
        });
        server.route("/supappserver/email/sendemail/submitSendEamil.json", (request, s) -> {
            JsonObject mail = body(request);
            if (mail == null || !mail.has("emailContent") || mail.get("emailContent").getAsString().isEmpty()) {
                return head("1");
            }
            accounts(s).mails.add(mail);
            return head("0");
        });
        server.route("/supappserver/token/tokensubmit/submitToken.json", (request, s) -> {
            JsonObject token = body(request);
            if (token == null) {
                return head("1");
            }
            accounts(s).tokens.add(token);
            return head("0");
        });
        server.route("/supappserver/userinfo/userinfo/tracelog.json", (request, s) -> {
            accounts(s).traces.add(request.params.get("dnumber"));
            return head("0");
        });
    }

    private static StandInServer.Answer head(String errorcode) {
        return StandInServer.Answer.json("{\"head\":{\"errorcode\":\"" + errorcode + "\"}}");
    }

    private static String sid(StandInServer.Request request) {
        String cookie = request.header("Cookie");
        Matcher m = cookie == null ? null : SID.matcher(cookie);
        return m != null && m.find() ? m.group(1) : null;
    }

    /** The signed-in user whose session cookie the request carries, or null. */
    private static User user(StandInServer.Request request, StandInServer server) {
        String sid = sid(request);
        return sid == null ? null : accounts(server).sessions.get(sid);
    }

    private static JsonObject body(StandInServer.Request request) {
        try {
            return JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return null;
        }
    }

    private static String toJson(Map<String, String> values) {
        return new Gson().toJson(values);
    }
}
