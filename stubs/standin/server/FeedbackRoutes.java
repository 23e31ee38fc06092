/*
 * Server stand-in path for feedback on a document or AR item (FeedbackProtocol): a feedback (no feedbackId) or a
 * reply to one kept earlier (its feedbackId). Kept: every accepted submission's form parameters, in order; a
 * feedback's id is "F" and its place in that list. The answer is JSONP for the page's callback name.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FeedbackRoutes {

    @SuppressWarnings("serial")
    public static final class Feedbacks extends ArrayList<Map<String, String>> {
    }

    private FeedbackRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/supappserver/feedback/feedback/submitFeedback.json", (request, s) -> {
            Feedbacks kept = s.data("feedbacks", Feedbacks.class);
            String replyTo = request.params.getOrDefault("feedbackId", "");
            String nodeId = request.params.getOrDefault("nodeId", "");
            String id = "";
            String errorcode = "1";
            synchronized (kept) {
                boolean known = replyTo.isEmpty() || kept.stream().anyMatch(f -> replyTo.equals(f.get("id")));
                if (!nodeId.isEmpty() && known) {
                    Map<String, String> feedback = new HashMap<String, String>(request.params);
                    id = replyTo.isEmpty() ? "F" + (kept.size() + 1) : replyTo;
                    feedback.put("id", id);
                    kept.add(feedback);
                    errorcode = "0";
                }
            }
            return StandInServer.Answer.json(request.params.getOrDefault("callback", "callback")
                    + "({\"head\":{\"errorcode\":\"" + errorcode + "\"},\"body\":{\"feedbackId\":\"" + id + "\"}})");
        });
    }
}
