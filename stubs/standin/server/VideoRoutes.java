/*
 * Server stand-in paths for the web video player (MediaPlayerActivity; server.properties video_api_play_url and
 * mediaplayeractivity_url): the player page and the videos under /supappserver/video/. Kept: the files a test or the
 * start command puts in, each answered with the type its name ends in.
 */
package standin.server;

import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoRoutes {

    /** Path under which the player page and the videos are served. */
    public static final String VIDEO = "/supappserver/video/";

    /** name → bytes of the player page and the videos. */
    @SuppressWarnings("serial")
    public static final class Files extends ConcurrentHashMap<String, byte[]> {
    }

    private VideoRoutes() {
    }

    /** Serves the bytes (the player page play.html, a video) under {@link #VIDEO} + name; returns their URL. */
    public static String put(StandInServer server, String name, byte[] bytes) {
        server.data("videos", Files.class).put(name, bytes);
        server.route(VIDEO + name, (request, s) -> {
            byte[] kept = s.data("videos", Files.class).get(name);
            return kept == null ? new StandInServer.Answer(404, "text/plain", new byte[0])
                    : new StandInServer.Answer(200, URLConnection.guessContentTypeFromName(name), kept);
        });
        return "http://127.0.0.1:" + StandInServer.PORT + VIDEO + name;
    }
}
