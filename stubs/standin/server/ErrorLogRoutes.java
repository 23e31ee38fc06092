/*
 * Server stand-in paths for the crash and error logs (SendErrorLog): the zipped log upload and the single
 * exception report. Kept: the uploaded files (name, bytes, md5 header); the reports stay in the request list.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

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
        String type = request.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
        if (start < 0 || headersEnd < 0 || end < 0) {
            return null;
        }
        String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
        int fn = headers.indexOf("filename=\"");
        String name = fn < 0 ? "" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
        return new LogFile(name, Arrays.copyOfRange(body, headersEnd + 4, end), request.header("md5"));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
