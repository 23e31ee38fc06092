/*
 * Server stand-in paths for the in-app browser and the page features: favourites saved from the browser's
 * menu (saveFavor.json), the online tools' refresh (getRefreshOnlinetools.json) and the pictures pages show.
 * Kept: the saved favourites, the online tools the server offers, the pictures by path.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BrowserRoutes {

    /** A favourite saved on the server: the page's title and address. */
    public static final class Favourite {
        public final String title;
        public final String topicUrl;

        Favourite(String title, String topicUrl) {
            this.title = title;
            this.topicUrl = topicUrl;
        }
    }

    @SuppressWarnings("serial")
    public static final class Favourites extends ArrayList<Favourite> {
    }

    /** The online tools the server offers, by appId (their JSON as the refresh answers it). */
    @SuppressWarnings("serial")
    public static final class OnlineTools extends LinkedHashMap<String, String> {
    }

    @SuppressWarnings("serial")
    public static final class Pictures extends ConcurrentHashMap<String, byte[]> {
    }

    private BrowserRoutes() {
    }

    static void register(StandInServer server) {
        // only a signed-in user (cookie logFlag=in, set at sign-in) may save; topicUrl comes encoded twice
        server.route("/supappserver/favourite/favourite/saveFavor.json", (request, s) -> {
            String cookie = request.header("Cookie");
            if (cookie == null || !cookie.contains("logFlag=in")) {
                return head("102", "not logged in");
            }
            String title = request.params.get("title");
            String topicUrl = request.params.get("topicUrl");
            if (title == null || topicUrl == null) {
                return head("1", "title and topicUrl required");
            }
            s.data("favourites", Favourites.class).add(new Favourite(title, URLDecoder.decode(topicUrl, "UTF-8")));
            return head("0", "");
        });
        // answers the offered tools named in checkList ([{appId,lastUpdateTime}]) whose lastUpdateTime differs
        server.route("/supappserver/onlinetools/onlinetools/getRefreshOnlinetools.json", (request, s) -> {
            try {
                JSONArray checkList = new JSONArray(request.params.getOrDefault("checkList", "[]"));
                OnlineTools offered = s.data("onlineTools", OnlineTools.class);
                JSONArray list = new JSONArray();
                for (int i = 0; i < checkList.length(); i++) {
                    JSONObject local = checkList.getJSONObject(i);
                    String tool = offered.get(local.optString("appId"));
                    if (tool != null && !new JSONObject(tool).optString("lastUpdateTime")
                            .equals(local.optString("lastUpdateTime"))) {
                        list.put(new JSONObject(tool));
                    }
                }
                return StandInServer.Answer.json(new JSONObject().put("head", new JSONObject().put("errorcode", "0"))
                        .put("body", new JSONObject().put("list", list)).toString());
            } catch (JSONException e) {
                return head("1", "bad checkList");
            }
        });
    }

    /** Offers an online tool (its JSON, with appId) to the refresh. */
    public static void offerTool(StandInServer server, String toolJson) throws JSONException {
        server.data("onlineTools", OnlineTools.class).put(new JSONObject(toolJson).getString("appId"), toolJson);
    }

    /** Serves a picture at this path. */
    public static void putPicture(StandInServer server, String path, byte[] bytes) {
        server.data("pictures", Pictures.class).put(path, bytes);
        server.route(path, (request, s) -> {
            byte[] picture = s.data("pictures", Pictures.class).get(request.path);
            return picture == null ? new StandInServer.Answer(404, "text/plain", new byte[0])
                    : new StandInServer.Answer(200, "image/png", picture);
        });
    }

    private static StandInServer.Answer head(String errorcode, String msg) {
        Map<String, String> head = new LinkedHashMap<String, String>();
        head.put("errorcode", errorcode);
        head.put("msg", msg);
        return StandInServer.Answer.json("{\"head\":" + new JSONObject(head) + "}");
    }
}
