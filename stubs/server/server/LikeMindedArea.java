// Stand-in server, like-minded people and the location picker: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// The venue search (root "foursquare", Foursquare's v2 venues/search in its shape) answers from the
// places this server holds: a test or the start adds them with addPlace, as /location's
// locations are set.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMindedArea implements StandInServer.Area {

    private final StandInServer server;
    /** The places the venue search finds: name, lat, lng, address, city, category. */
    final List<JSONObject> places = new CopyOnWriteArrayList<>();
    /** The venue searches the location picker logged (node svmlocscrh), with the searcher's id. */
    final List<JSONObject> searches = new CopyOnWriteArrayList<>();
    /** Each account's own last like-minded filter: what it is looking for ("status") and its "city". */
    final Map<Integer, JSONObject> filters = new ConcurrentHashMap<>();

    LikeMindedArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("foursquare") && action.equals("v2/venues/search")) {
            return venues(in);
        }
        if (root.equals("node") && action.equals("svmlocscrh")) {
            return saveSearch(in, token);
        }
        if (!root.equals("api")) {
            return null;
        }
        switch (action) {
            case "LYKUser/fetchUserInterest":
                return userInterests(in, token);
            case "LYKMinded/getLikeMindedUser":
                return likeMinded(in, token);
            case "LYKMinded/getLikeMindedUserDetails":
                return likeMindedDetails(in, token);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ like-minded people

    /** The interest types the user chose at sign-up. */
    private JSONObject userInterests(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (String type : ConnectionsArea.interests(account).keySet()) {
            list.put(new JSONObject().put("type", type));
        }
        return StandInServer.response(new JSONObject().put("interests", list));
    }

    /**
     * The others who share one of the filter's interests (the user's own when it names none) and
     * match its gender and age where their profile tells them, and what it is looking for and its
     * city where their own last filter told them; best match first, with the filter as it was applied.
     */
    private JSONObject likeMinded(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        List<String> wanted = wanted(in, account);
        filters.put(account.id, in);
        List<JSONObject> found = new ArrayList<>();
        for (StandInServer.Account other : server.byId.values()) {
            if (other.id == account.id || other.deleted || other.firstName == null || !matches(other, in)) {
                continue;
            }
            List<String> mutual = mutual(other, wanted);
            if (!mutual.isEmpty()) {
                found.add(person(other, mutual, wanted));
            }
        }
        found.sort(Comparator.comparingInt(person -> -person.optInt("percentage")));
        JSONArray details = new JSONArray();
        for (int i = Math.max(0, in.optInt("offset")); i < found.size(); i++) {
            details.put(found.get(i));
        }
        JSONObject filter = new JSONObject().put("status", in.optString("status")).put("gender", in.optString("gender"))
                .put("minAge", in.optString("minAge")).put("maxAge", in.optString("maxAge"))
                .put("interest", new JSONArray(wanted));
        if (in.has("city")) {
            filter.put("city", in.optString("city"));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("details", details).put("filterDetails", filter));
    }

    /** One like-minded person, with the interests they share with the filter. */
    private JSONObject likeMindedDetails(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Account other = server.byId.get(StandInServer.relativeId(in));
        if (other == null || other.deleted) {
            return StandInServer.error("No such user");
        }
        List<String> wanted = wanted(in, account);
        return StandInServer.response(new JSONObject().put("success", true).put("details", person(other, mutual(other, wanted), wanted)));
    }

    /** The filter's interests, or the user's own when it names none. */
    private static List<String> wanted(JSONObject in, StandInServer.Account account) throws JSONException {
        List<String> wanted = new ArrayList<>();
        JSONArray sent = in.optJSONArray("interest");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            wanted.add(sent.optString(i));
        }
        if (wanted.isEmpty()) {
            wanted.addAll(ConnectionsArea.interests(account).keySet());
        }
        return wanted;
    }

    private static List<String> mutual(StandInServer.Account other, List<String> wanted) throws JSONException {
        List<String> mutual = new ArrayList<>();
        for (String type : ConnectionsArea.interests(other).keySet()) {
            for (String w : wanted) {
                if (w.equalsIgnoreCase(type) && !mutual.contains(type)) {
                    mutual.add(type);
                }
            }
        }
        return mutual;
    }

    /** Gender and age (from the birth date, yyyy-MM-dd) where the profile holds them, looking for and city where known. */
    private boolean matches(StandInServer.Account other, JSONObject in) {
        JSONObject own = filters.getOrDefault(other.id, new JSONObject());
        for (String key : new String[] {"status", "city"}) {
            if (!own.optString(key).isEmpty() && !in.optString(key).isEmpty() && !own.optString(key).equalsIgnoreCase(in.optString(key))) {
                return false;
            }
        }
        String gender = in.optString("gender");
        if (other.gender != null && !other.gender.isEmpty() && !gender.isEmpty() && !other.gender.equalsIgnoreCase(gender)) {
            return false;
        }
        if (other.dateOfBirth != null && other.dateOfBirth.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            int age = java.time.Period.between(java.time.LocalDate.parse(other.dateOfBirth.substring(0, 10)),
                    java.time.LocalDate.now()).getYears();
            int min = in.optInt("minAge", 0);
            int max = in.optInt("maxAge", 200);
            if (age < min || age > max) {
                return false;
            }
        }
        return true;
    }

    private JSONObject person(StandInServer.Account other, List<String> mutual, List<String> wanted) throws JSONException {
        return new JSONObject().put("userId", String.valueOf(other.id)).put("firstName", other.firstName)
                .put("gender", other.gender).put("status", other.status)
                .put("percentage", wanted.isEmpty() ? 0 : 100 * mutual.size() / wanted.size())
                .put("mutualInterestCount", mutual.size()).put("interest", new JSONArray(mutual))
                .put("mutualInterest", new JSONArray(mutual));
    }

    // ------------------------------------------------------------------ the location picker

    /** The places near "ll" (within "radius" metres), or those whose name holds "query", nearest first. */
    private JSONObject venues(JSONObject in) throws JSONException {
        String[] ll = in.optString("ll").split(",");
        if (ll.length != 2) {
            return new JSONObject().put("meta", new JSONObject().put("code", 400).put("errorDetail", "Must provide parameter ll"));
        }
        double lat = Double.parseDouble(ll[0].trim());
        double lng = Double.parseDouble(ll[1].trim());
        String query = in.optString("query").trim().toLowerCase();
        int radius = in.optInt("radius", 100000);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places) {
            int distance = distance(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
            boolean matches = query.isEmpty() ? distance <= radius : place.getString("name").toLowerCase().contains(query);
            if (matches) {
                found.add(new JSONObject().put("id", place.getString("id")).put("name", place.getString("name"))
                        .put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))
                                .put("address", place.optString("address")).put("city", place.optString("city"))
                                .put("distance", distance))
                        .put("categories", new JSONArray().put(new JSONObject().put("name", place.optString("category"))
                                .put("primary", true))));
            }
        }
        found.sort(Comparator.comparingInt(venue -> venue.optJSONObject("location").optInt("distance")));
        JSONArray venues = new JSONArray();
        for (int i = 0; i < found.size() && i < in.optInt("limit", 50); i++) {
            venues.put(found.get(i));
        }
        return new JSONObject().put("meta", new JSONObject().put("code", 200))
                .put("response", new JSONObject().put("venues", venues));
    }

    /** Keeps the search the location picker logged. */
    private JSONObject saveSearch(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        searches.add(new JSONObject(in.toString()).put("by", account.id));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Metres between two points (haversine). */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ------------------------------------------------------------------ what tests and the start set and read

    /** Adds a place the venue search can find. */
    public static void addPlace(StandInServer server, String name, double lat, double lng, String address, String city,
            String category) throws JSONException {
        LikeMindedArea area = of(server);
        area.places.add(new JSONObject().put("id", "place" + (area.places.size() + 1)).put("name", name).put("lat", lat)
                .put("lng", lng).put("address", address).put("city", city).put("category", category));
    }

    /** The queries of the venue searches the account of this phone number logged. */
    public static List<String> searchesOf(StandInServer server, String phone) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        List<String> queries = new ArrayList<>();
        for (JSONObject search : of(server).searches) {
            if (account != null && search.optInt("by") == account.id) {
                queries.add(search.optString("query"));
            }
        }
        return queries;
    }

    private static LikeMindedArea of(StandInServer server) {
        for (StandInServer.Area area : server.areas) {
            if (area instanceof LikeMindedArea) {
                return (LikeMindedArea) area;
            }
        }
        throw new IllegalStateException("no like-minded area");
    }
}
