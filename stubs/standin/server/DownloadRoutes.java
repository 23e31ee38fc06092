/*
 * Server stand-in paths for downloads, offline documents, the app store and updates: the files it serves for
 * download (byte ranges; a transfer can be held part-way until released), the documents' last update times
 * (whetherUpdateAttachment.json, getDownloadFile.json), the newest app version (submitDownload.json) and the newest
 * web package (checkWebVersion.json). Kept: what a test or the start command puts in through the methods below.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class DownloadRoutes {

    /** Path under which added files are served. */
    public static final String FILES = "/supappserver/files/";

    /** name → bytes of the files to download. */
    @SuppressWarnings("serial")
    public static final class Files extends ConcurrentHashMap<String, byte[]> {
    }

    /** name → [bytes sent before waiting, release] of the next transfer of a file. */
    @SuppressWarnings("serial")
    public static final class Holds extends ConcurrentHashMap<String, Object[]> {
    }

    /** docId → the document's last update time. */
    @SuppressWarnings("serial")
    public static final class Documents extends ConcurrentHashMap<String, String> {
    }

    /** "app.version", "app.file", "app.desc", "web.version", "web.file", "web.checkCode". */
    @SuppressWarnings("serial")
    public static final class Versions extends ConcurrentHashMap<String, String> {
    }

    private DownloadRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/supappserver/attachment/attachment/whetherUpdateAttachment.json", (request, s) -> {
            Documents docs = s.data("documents", Documents.class);
            JsonArray updates = new JsonArray();
            JsonElement sent = new Gson().fromJson(request.bodyText(), JsonElement.class);
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    String nodeId = string(item, "nodeId");
                    String time = docs.get(nodeId);
                    JsonObject update = new JsonObject();
                    update.addProperty("nodeId", nodeId);
                    update.addProperty("partNo", string(item, "partNo"));
                    update.addProperty("lastUpdateTime", time);
                    update.addProperty("status", time != null && !time.equals(string(item, "lastUpdateTime")) ? "1" : "0");
                    updates.add(update);
                }
            }
            JsonObject body = new JsonObject();
            body.add("attachmentUpdate", updates);
            return answer("0", body);
        });
        server.route("/supappserver/knowledge/knowledge/getDownloadFile.json", (request, s) -> {
            String docId = request.params.get("documentid");
            String time = docId == null ? null : s.data("documents", Documents.class).get(docId);
            JsonArray docs = new JsonArray();
            if (time != null) {
                JsonObject doc = new JsonObject();
                doc.addProperty("documentid", docId);
                doc.addProperty("lastUpdateTime", time);
                docs.add(doc);
            }
            JsonObject body = new JsonObject();
            body.add("documentsuffixdos", docs);
            return answer(time == null ? "1" : "0", body);
        });
        server.route("/supappserver/appversion/checknewversion/submitDownload.json", (request, s) -> {
            Versions v = s.data("versions", Versions.class);
            String newest = v.get("app.version");
            JsonObject body = new JsonObject();
            boolean newer = newest != null && !newest.equals(request.params.get("versions"));
            body.addProperty("ishasnewversion", newer);
            body.addProperty("version", newer ? newest : request.params.get("versions"));
            if (newer) {
                body.addProperty("url", url(v.get("app.file")));
                body.addProperty("desc", v.get("app.desc"));
            }
            return answer("0", body);
        });
        server.route("/supappserver/appversion/checknewversion/checkWebVersion.json", (request, s) -> {
            Versions v = s.data("versions", Versions.class);
            String newest = v.get("web.version");
            if (newest == null || newest.equals(request.params.get("webver"))) {
                return answer("1", null);
            }
            JsonObject body = new JsonObject();
            body.addProperty("nativeVersion", request.params.get("nativever"));
            body.addProperty("fromWebVersion", request.params.get("webver"));
            body.addProperty("toWebVersion", newest);
            body.addProperty("downloadUrl", url(v.get("web.file")));
            body.addProperty("fileCheckCode", v.get("web.checkCode"));
            return answer("0", body);
        });
    }

    /** Serves the bytes under {@link #FILES} + name; returns their URL. */
    public static String addFile(StandInServer server, String name, byte[] bytes) {
        server.data("files", Files.class).put(name, bytes);
        server.route(FILES + name, (request, s) -> serveFile(request, s, name));
        return url(name);
    }

    /** The next transfer of the file sends the given bytes, then waits until the returned latch opens. */
    public static CountDownLatch holdAfter(StandInServer server, String name, int bytes) {
        CountDownLatch release = new CountDownLatch(1);
        server.data("holds", Holds.class).put(name, new Object[] {bytes, release});
        return release;
    }

    public static void setDocument(StandInServer server, String docId, String lastUpdateTime) {
        server.data("documents", Documents.class).put(docId, lastUpdateTime);
    }

    /** The newest app: its version, the added file holding the APK and the text the update dialog shows. */
    public static void setAppVersion(StandInServer server, String version, String file, String desc) {
        Versions v = server.data("versions", Versions.class);
        v.put("app.version", version);
        v.put("app.file", file);
        v.put("app.desc", desc);
    }

    /** The newest web package: its version, the added file holding the zip and the check code announced for it. */
    public static void setWebPackage(StandInServer server, String version, String file, String checkCode) {
        Versions v = server.data("versions", Versions.class);
        v.put("web.version", version);
        v.put("web.file", file);
        v.put("web.checkCode", checkCode);
    }

    public static String url(String name) {
        return "http://127.0.0.1:" + StandInServer.PORT + FILES + name;
    }

    private static StandInServer.Answer serveFile(StandInServer.Request request, StandInServer s, String name) {
        byte[] bytes = s.data("files", Files.class).get(name);
        if (bytes == null) {
            return new StandInServer.Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String range = request.header("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        StandInServer.Answer answer;
        if (from > 0) {
            answer = new StandInServer.Answer(206, "application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length))
                    .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        } else {
            answer = new StandInServer.Answer(200, "application/octet-stream", bytes);
        }
        Object[] hold = s.data("holds", Holds.class).remove(name);
        if (hold != null) {
            answer.holdAfter((Integer) hold[0], (CountDownLatch) hold[1]);
        }
        return answer;
    }

    private static StandInServer.Answer answer(String errorcode, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("errorcode", errorcode);
        JsonObject root = new JsonObject();
        root.add("head", head);
        if (body != null) {
            root.add("body", body);
        }
        return StandInServer.Answer.json(root.toString());
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
