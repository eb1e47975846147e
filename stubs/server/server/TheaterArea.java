// Stand-in server, theater, radio, movies, web series and live: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// The catalogue (movies, channels, radio stations, lives: names, placeholder picture names, stream
// addresses on this machine) is theater.json beside this file, loaded at start; the likes,
// favourites and ratings the accounts give its items are kept here. The ids and names are those
// of the app's bundled lists (res/raw), which the theatre landing shows; an id names one item
// across the kinds, as the backend's ids do (the screens ask for a movie's sharers as a "Channel").
// A share of an item (LYKTheater/theaterShare) is kept as a "theaterpost" share ("Movies-2") in
// FeedItemsArea's shares, which give the item's shareCount and its sharers' list.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TheaterArea implements StandInServer.Area {

    private final StandInServer server;
    /** Items by theaterType ("Movies", "Channel", "Radio"), and the lives ("Live"). */
    private final JSONObject catalogue;
    /** The accounts that liked / favourited an item, by "like|Movies|1" and "favourite|...". */
    private final Map<String, Set<Integer>> marks = new ConcurrentHashMap<>();
    /** The stars (1 to 5) and reviews the accounts gave an item, by "Movies|1", then by account id. */
    private final Map<String, Map<Integer, JSONObject>> ratings = new ConcurrentHashMap<>();

    TheaterArea(StandInServer server) {
        this.server = server;
        this.catalogue = load();
    }

    private static JSONObject load() {
        Path file = Paths.get("stubs", "server", "server", "theater.json");
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            // the streams are addressed to this server, on the port it runs on
            return new JSONObject(text.replace("127.0.0.1:18080", "127.0.0.1:" + StandInServer.PORT));
        } catch (IOException | JSONException e) {
            System.out.println("stand-in: no theater catalogue at " + file.toAbsolutePath() + ": " + e);
            return new JSONObject();
        }
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("api") && action.equals("HomeFeed/getGoliveDetails")) {
            return live(in, token);
        }
        if (!root.equals("api") || !action.startsWith("LYKTheater/")) {
            return null;
        }
        switch (action) {
            case "LYKTheater/fetchTheaterDetails":
                return details(in, token);
            case "LYKTheater/theaterChannel":
                return channel(in, token);
            case "LYKTheater/checkTheater":
                return check(in, token);
            case "LYKTheater/ratingTheater":
                return rate(in, token);
            case "LYKTheater/getUserList":
                return userList(in, token);
            case "LYKTheater/theaterShare":
                return share(in, token);
            default:
                return null;
        }
    }

    /** One item of the catalogue, with the viewer's like and favourite: {"success", "channelDetails"}. */
    private JSONObject details(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String type = in.optString("theaterType");
        JSONObject item = item(type, in.optString("channelId"));
        if (item == null) {
            return StandInServer.error("No such item");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("channelDetails", seenBy(type, item, viewer)));
    }

    /** A live of the catalogue by its "goliveId": {"goliveDetails"}. */
    private JSONObject live(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray lives = catalogue.optJSONArray("Live");
        for (int i = 0; lives != null && i < lives.length(); i++) {
            JSONObject live = lives.getJSONObject(i);
            if (live.optString("_id").equals(in.optString("goliveId"))) {
                return StandInServer.response(new JSONObject().put("goliveDetails", new JSONObject(live.toString())));
            }
        }
        return StandInServer.error("No such live");
    }

    /** The items of a theaterType (of "type" where one is sent), after "lastId", "limit" of them: {"success", "feeds"}. */
    private JSONObject channel(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String type = in.optString("theaterType");
        String kind = in.optString("type");
        String lastId = in.optString("lastId");
        JSONArray items = catalogue.optJSONArray(type);
        JSONArray feeds = new JSONArray();
        boolean after = lastId.isEmpty();
        for (int i = 0; items != null && i < items.length() && feeds.length() < in.optInt("limit", 10); i++) {
            JSONObject item = items.getJSONObject(i);
            if (after && (kind.isEmpty() || kind.equalsIgnoreCase(item.optString("type")))) {
                feeds.put(seenBy(type, item, viewer));
            }
            after = after || id(item).equals(lastId);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("feeds", feeds));
    }

    /** Turns the viewer's like or favourite of an item on or off: {"success", "status"} (1 on, 0 off). */
    private JSONObject check(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String type = in.optString("theaterType");
        String mark = in.optString("type");
        JSONObject item = item(type, in.optString("channelId"));
        if (item == null || !(mark.equals("like") || mark.equals("favourite"))) {
            return StandInServer.error("No such item");
        }
        Set<Integer> by = marks.computeIfAbsent(mark + "|" + type + "|" + id(item), k -> ConcurrentHashMap.newKeySet());
        boolean on = by.add(viewer.id) || !by.remove(viewer.id);
        return StandInServer.response(new JSONObject().put("success", true).put("status", on ? 1 : 0));
    }

    /** The viewer's stars (1 to 5) and review of an item, replacing an earlier one: {"success", "status"}. */
    private JSONObject rate(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String type = in.optString("theaterType");
        JSONObject item = item(type, in.optString("channelId"));
        double stars = in.optDouble("rating", 0);
        if (item == null || stars < 1 || stars > 5) {
            return StandInServer.error("Invalid rating");
        }
        ratings.computeIfAbsent(type + "|" + id(item), k -> new ConcurrentHashMap<>())
                .put(viewer.id, new JSONObject().put("rating", (int) stars).put("review", in.optString("review")));
        return StandInServer.response(new JSONObject().put("success", true).put("status", "Thanks for rating"));
    }

    /** A share of an item (theaterType, channelId) for everyone or the accounts in userList: a "theaterpost" share of the feed's. */
    private JSONObject share(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String type = in.optString("theaterType");
        JSONObject item = item(type, in.optString("channelId"));
        if (item == null) {
            return StandInServer.error("No such item");
        }
        feedItems().addShare("theaterpost", type + "-" + id(item), viewer.id, in.optJSONArray("userList"));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /**
     * The accounts that marked an item ("type" like or favourite), or shared it ("share", the item
     * found by its id in whichever kind holds it), a page from "start": {"likes": {"details"}}.
     */
    private JSONObject userList(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String mark = in.optString("type", "like");
        String type = mark.equals("share") ? kindOf(in.optString("channelId")) : in.optString("theaterType");
        JSONObject item = item(type, in.optString("channelId"));
        if (item == null) {
            return StandInServer.error("No such item");
        }
        List<Integer> ids = new ArrayList<>();
        if (mark.equals("share")) {
            for (FeedItemsArea.Share share : feedItems().shares) {
                if (share.kind.equals("theaterpost") && share.itemId.equals(type + "-" + id(item))) {
                    ids.add(share.by);
                }
            }
        } else {
            ids.addAll(marks.getOrDefault(mark + "|" + type + "|" + id(item), Set.of()));
        }
        JSONArray list = new JSONArray();
        for (int id : ids) {
            StandInServer.Account account = server.byId.get(id);
            if (account != null && !account.deleted) {
                list.put(server.userJson(account).put("isFriend", server.relation(viewer.id, id) != null));
            }
        }
        JSONArray page = StandInServer.page(list, in.optInt("start"), in.optInt("limit", 10));
        return StandInServer.response(new JSONObject().put("likes", new JSONObject().put("details", page)));
    }

    /** The kind ("Movies", "Channel", "Radio") whose item has this id, or "". */
    private String kindOf(String id) throws JSONException {
        for (String kind : List.of("Movies", "Channel", "Radio")) {
            if (item(kind, id) != null) {
                return kind;
            }
        }
        return "";
    }

    private FeedItemsArea feedItems() {
        for (StandInServer.Area area : server.areas) {
            if (area instanceof FeedItemsArea) {
                return (FeedItemsArea) area;
            }
        }
        return null;
    }

    /** The catalogue's item of a theaterType ("Movies", "Channel", "Radio") by its id, or null. */
    JSONObject item(String type, String id) throws JSONException {
        JSONArray items = catalogue.optJSONArray(type);
        for (int i = 0; items != null && i < items.length(); i++) {
            if (id(items.getJSONObject(i)).equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static String id(JSONObject item) {
        return item.has("movieId") ? item.optString("movieId") : item.optString("channelId");
    }

    /** A copy of the item with the counts and the viewer's own marks. */
    private JSONObject seenBy(String type, JSONObject item, StandInServer.Account viewer) throws JSONException {
        Set<Integer> likes = marks.getOrDefault("like|" + type + "|" + id(item), Set.of());
        Set<Integer> favourites = marks.getOrDefault("favourite|" + type + "|" + id(item), Set.of());
        JSONObject seen = new JSONObject(item.toString());
        Map<Integer, JSONObject> rated = ratings.getOrDefault(type + "|" + id(item), Map.of());
        if (!rated.isEmpty()) {
            // the catalogue's rating stands for the ratings given before; the accounts' are added to it
            int count = item.optInt("ratingCount");
            double sum = item.optDouble("avarageRating", 0) * count;
            for (JSONObject r : rated.values()) {
                sum += r.getInt("rating");
            }
            count += rated.size();
            seen.put("ratingCount", count).put("avarageRating", String.format(java.util.Locale.ENGLISH, "%.1f", sum / count));
        }
        if (rated.containsKey(viewer.id)) {
            seen.put("myRating", String.valueOf(rated.get(viewer.id).getInt("rating")));
        }
        return seen
                .put("likeCount", likes.size())
                .put("favouriteCount", favourites.size())
                .put("shareCount", feedItems().shareCount("theaterpost", type + "-" + id(item)))
                .put("myLikes", likes.contains(viewer.id))
                .put("myFavourite", favourites.contains(viewer.id));
    }
}
