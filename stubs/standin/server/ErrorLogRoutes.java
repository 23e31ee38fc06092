/*
 * Server stand-in paths for the crash and error logs (SendErrorLog): the zipped log upload and the single
 * exception report. Kept: the uploaded files (name, bytes, md5 header); the reports stay in the request list.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

public final class ErrorLogRoutes {

    /** An uploaded log file. */
    public static final class LogFile {
        public final String name;
        public final byte[] bytes;
        public final String md5;

        LogFile(String name, byte[] bytes, String md5) {
            this.name = name;
            this.bytes = bytes;
            this.md5 = md5;
        }
    }

    @SuppressWarnings("serial")
    public static final class LogFiles extends ArrayList<LogFile> {
    }

    private ErrorLogRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/supappserver/exceptionlog/exception/uploadLog", (request, s) -> {
            LogFile file = firstPart(request);
            if (file == null) {
                return new StandInServer.Answer(400, "text/plain", new byte[0]);
            }
            s.data("logFiles", LogFiles.class).add(file);
            return StandInServer.Answer.json("{\"status\":\"0\",\"name\":\"" + file.name + "\",\"size\":" + file.bytes.length + "}");
        });
        server.route("/supappserver/exception/uploadexception/submitException.json",
                (request, s) -> StandInServer.Answer.json("{\"status\":\"0\"}"));
    }

    /** The first part of a multipart/form-data body: its file name and content. */
    static LogFile firstPart(StandInServer.Request request) {
        List<StandInServer.Part> parts = request.parts();
        if (parts.isEmpty()) {
            return null;
        }
        StandInServer.Part part = parts.get(0);
        return new LogFile(part.filename == null ? "" : part.filename, part.content, request.header("md5"));
    }
}
