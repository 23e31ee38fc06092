/*
 * Server stand-in paths for push messages (HWPushMessageHttpRequest): the device's push channel registration
 * (registChannel.json, actions "", cancel, delete) and the message list (getMessegeList.json). Both answer
 * JSONP, wrapped in the request's callback. Kept: the registered channels, and the messages the server has pushed
 * (push() keeps one and gives the payload the push service delivers to the device); the list answers from them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PushRoutes {

    /** A registered push channel. */
    public static final class Channel {
        public final String channelId;
        public String baiduUserId;
        public String lang;
        /** The signed-in session's cookie; cleared by "cancel" (the user logged out on that device). */
        public String cookie;

        Channel(String channelId) {
            this.channelId = channelId;
        }
    }

    @SuppressWarnings("serial")
    public static final class Channels extends LinkedHashMap<String, Channel> {
    }

    /** A message the server pushed. */
    public static final class Pushed {
        final String pushid;
        final String messageType;
        final String message;
        final String pushtime;
        final String lang;

        Pushed(String pushid, String messageType, String message, String pushtime, String lang) {
            this.pushid = pushid;
            this.messageType = messageType;
            this.message = message;
            this.pushtime = pushtime;
            this.lang = lang;
        }
    }

    @SuppressWarnings("serial")
    public static final class PushedList extends ArrayList<Pushed> {
    }

    private PushRoutes() {
    }

    /** The channels the server holds, by channel id. */
    public static Channels channels(StandInServer server) {
        return server.data("pushChannels", Channels.class);
    }

    /**
     * The server pushes a message: it keeps it for the message list and returns what the push service delivers to
     * the device (title, description and custom_content carrying the message).
     */
    public static String push(StandInServer server, String pushid, String messageType, String lang, long pushtime,
            String title, String description, String message) {
        server.data("pushMessages", PushedList.class).add(new Pushed(pushid, messageType, message, "" + pushtime, lang));
        JsonObject custom = new JsonObject();
        custom.addProperty("messageType", messageType);
        custom.addProperty("pushid", pushid);
        custom.addProperty("pushtime", "" + pushtime);
        custom.addProperty("lang", lang);
        custom.add("message", JsonParser.parseString(message));
        JsonObject payload = new JsonObject();
        payload.addProperty("title", title);
        payload.addProperty("description", description);
        payload.add("custom_content", custom);
        return payload.toString();
    }

    static void register(StandInServer server) {
        server.route("/supappserver/push/push/registChannel.json", (request, s) -> {
            String newId = request.params.getOrDefault("newChannelId", "");
            String oldId = request.params.getOrDefault("oldChannelId", "");
            String id = newId.isEmpty() ? oldId : newId;
            String action = request.params.getOrDefault("action", "");
            Channels channels = channels(s);
            String code;
            if (id.isEmpty()) {
                code = "1";
            } else if ("".equals(action)) {
                code = channels.containsKey(id) ? "106" : "0";
                if (!newId.isEmpty() && !oldId.isEmpty()) {
                    channels.remove(oldId);
                }
                Channel channel = channels.computeIfAbsent(id, Channel::new);
                channel.baiduUserId = request.params.get("baiduUserId");
                channel.lang = request.params.get("lang");
                channel.cookie = request.header("cookie");
            } else if ("cancel".equals(action) && channels.containsKey(id)) {
                channels.get(id).cookie = null;
                code = "0";
            } else if ("delete".equals(action) && channels.containsKey(id)) {
                channels.remove(id);
                code = "0";
            } else {
                code = "1";
            }
            return jsonp(request, head(code));
        });
        server.route("/supappserver/push/push/getMessegeList.json", (request, s) -> {
            long after = toLong(request.params.get("lastPushTime"));
            String lang = request.params.get("lang");
            JsonArray list = new JsonArray();
            long last = after;
            for (Pushed p : s.data("pushMessages", PushedList.class)) {
                long time = toLong(p.pushtime);
                if (time > after && (lang == null || lang.equals(p.lang))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("message", p.message);
                    item.addProperty("messageType", p.messageType);
                    item.addProperty("pushid", p.pushid);
                    item.addProperty("pushtime", p.pushtime);
                    list.add(item);
                    last = Math.max(last, time);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("lastUpdateTime", "" + last);
            body.add("pushList", list);
            JsonObject answer = head("0");
            answer.add("body", body);
            return jsonp(request, answer);
        });
    }

    private static JsonObject head(String errorcode) {
        JsonObject head = new JsonObject();
        head.addProperty("errorcode", errorcode);
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        return answer;
    }

    private static StandInServer.Answer jsonp(StandInServer.Request request, JsonObject json) {
        return StandInServer.Answer.json(request.params.getOrDefault("callback", "callback") + "(" + json + ")");
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
