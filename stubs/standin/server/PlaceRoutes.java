/*
 * Server stand-in for the Google Places nearby search (GooglePlacePicker; server.properties google_nearbysearch_url):
 * answers /maps/api/place/nearbysearch/json as the service does, with the kept places that lie within radius metres
 * of location, in its JSON (status, results with name, place_id, vicinity, geometry.location). The picker sends type
 * and keyword empty; they are not applied. Kept: the places a test or the start command adds.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaceRoutes {

    public static final String NEARBY = "/maps/api/place/nearbysearch/json";

    /** The places known to the search, in the order added, each as the search answers it. */
    @SuppressWarnings("serial")
    public static final class Places extends CopyOnWriteArrayList<JSONObject> {
    }

    private PlaceRoutes() {
    }

    static void register(StandInServer server) {
        server.route(NEARBY, (request, s) -> {
            try {
                String[] location = request.params.getOrDefault("location", "").split(",");
                if (request.params.get("key") == null || request.params.get("key").isEmpty()) {
                    return answer("REQUEST_DENIED", new JSONArray());
                }
                if (location.length != 2 || request.params.get("radius") == null) {
                    return answer("INVALID_REQUEST", new JSONArray());
                }
                double lat = Double.parseDouble(location[0]);
                double lng = Double.parseDouble(location[1]);
                double radius = Double.parseDouble(request.params.get("radius"));
                JSONArray results = new JSONArray();
                for (JSONObject place : s.data("places", Places.class)) {
                    JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
                    if (metres(lat, lng, at.getDouble("lat"), at.getDouble("lng")) <= radius) {
                        results.put(place);
                    }
                }
                return answer(results.length() == 0 ? "ZERO_RESULTS" : "OK", results);
            } catch (NumberFormatException | JSONException e) {
                return answer("INVALID_REQUEST", new JSONArray());
            }
        });
    }

    /** A place the search knows: its name, address (vicinity) and position; place_id is given in order, P1, P2, … */
    public static void addPlace(StandInServer server, String name, String vicinity, double lat, double lng)
            throws JSONException {
        Places places = server.data("places", Places.class);
        places.add(new JSONObject().put("name", name).put("vicinity", vicinity).put("place_id", "P" + (places.size() + 1))
                .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", lat).put("lng", lng))));
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static StandInServer.Answer answer(String status, JSONArray results) {
        return StandInServer.Answer.json("{\"html_attributions\":[],\"results\":" + results + ",\"status\":\"" + status + "\"}");
    }
}
