// Stand-in server, search and hashtags: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// LS_sa/AS_V2 finds, by the text typed ("st", lower case), the people (accounts by name, not those blocked), the posts
// (by their text) and the news (by title or text) the server holds; LS_sa/getFeed_Hashtagged finds
// the posts whose text holds the hashtag, a page at a time. Posts and news are read from
// server.posts and the feed area's posts the user may see, as the feed returns them
// ({"type": ..., "details": {...}}). Analytical/muteAndUnmuteByUser keeps whom a user muted from
// the hashtag results; their posts there carry the mark ("isMute").
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchArea implements StandInServer.Area {

    private final StandInServer server;
    /** The authors each user muted from the hashtag results (Analytical/muteAndUnmuteByUser), by user id. */
    private final Map<Integer, Set<String>> muted = new ConcurrentHashMap<>();

    SearchArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (!root.equals("api")) {
            return null;
        }
        switch (action) {
            case "LS_sa/AS_V2":
                return search(in, token);
            case "LS_sa/getFeed_Hashtagged":
                return hashtagged(in, token);
            case "Analytical/muteAndUnmuteByUser":
                return mute(in, token);
            default:
                return null;
        }
    }

    /** People, posts and news whose name or text holds "st", as searchType (all, post, news, users) asks. */
    private JSONObject search(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String text = in.optString("st").trim().toLowerCase(Locale.ENGLISH);
        String type = in.optString("searchType", "all");
        JSONObject found = new JSONObject();
        JSONArray posts = new JSONArray();
        JSONArray news = new JSONArray();
        JSONArray users = new JSONArray();
        if (!text.isEmpty() && (type.equals("all") || type.equals("post") || type.equals("news"))) {
            for (JSONObject entry : held(viewer)) {
                String kind = kind(entry);
                JSONObject details = details(entry);
                if (isPost(kind) && !type.equals("news") && holds(details.optString("title"), text)) {
                    posts.put(postRow(details));
                } else if (isNews(kind) && !type.equals("post")
                        && (holds(details.optString("newsTitle"), text) || holds(details.optString("newsDescription"), text))) {
                    news.put(newsRow(details));
                }
            }
        }
        if (!text.isEmpty() && (type.equals("all") || type.equals("users"))) {
            for (StandInServer.Account account : server.byId.values()) {
                String name = name(account);
                if (!account.deleted && account.firstName != null && holds(name, text)
                        && !ConnectionsArea.of(server).isBlocked(viewer.id, account.id)) {
                    StandInServer.Link relation = server.relation(viewer.id, account.id);
                    users.put(new JSONObject()
                            .put("typeId", String.valueOf(account.id))
                            .put("typeTitle", name)
                            .put("typeIsFriend", relation != null)
                            .put("relationStatus", server.link(viewer.id, account.id, false) != null ? "PENDING" : ""));
                }
            }
        }
        return StandInServer.response(found.put("posts", posts).put("news", news).put("users", users));
    }

    /** The posts and news the server holds for the user, oldest first. */
    private List<JSONObject> held(StandInServer.Account viewer) throws JSONException {
        List<JSONObject> held = new ArrayList<>(server.posts);
        for (StandInServer.Area area : server.areas) {
            if (area instanceof FeedArea) {
                held.addAll(((FeedArea) area).visiblePosts(viewer.id));
            }
            if (area instanceof FeedItemsArea) {
                held.addAll(((FeedItemsArea) area).visibleNews(viewer));
            }
        }
        return held;
    }

    /** The posts whose text holds the hashtag, newest first, "limit" from "offset". */
    private JSONObject hashtagged(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        String tag = in.optString("st").trim().toLowerCase(Locale.ENGLISH);
        JSONArray list = new JSONArray();
        List<JSONObject> held = held(viewer);
        for (int i = held.size() - 1; i >= 0 && !tag.isEmpty(); i--) {
            JSONObject entry = held.get(i);
            JSONObject details = details(entry);
            if (isPost(kind(entry)) && holds(details.optString("title"), tag)) {
                JSONObject row = postRow(details);
                row.remove("typeCreatorDetails");
                JSONObject author = details.optJSONObject("createdBy");
                if (author != null) {
                    author = new JSONObject(author.toString()).put("isMute",
                            muted.getOrDefault(viewer.id, Set.of()).contains(author.optString("userId")));
                }
                row.putOpt("createdBy", author);
                list.put(new JSONObject().put("type", "post").put("postDetails", row));
            }
        }
        int offset = in.optInt("offset");
        JSONArray page = StandInServer.page(list, offset, in.optInt("limit", 10));
        return StandInServer.response(new JSONObject().put("data", page).put("nextOffset", offset + page.length()));
    }

    /** Mutes ("status" 0) or unmutes (1) the author "muteUserId" for the user. */
    private JSONObject mute(JSONObject in, String token) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Account author = server.byId.get(StandInServer.userId(new JSONObject().put("userId", in.optString("muteUserId"))));
        if (author == null) {
            return StandInServer.error("No such user");
        }
        Set<String> mine = muted.computeIfAbsent(viewer.id, k -> ConcurrentHashMap.newKeySet());
        if (in.optString("status").equals("0")) {
            mine.add(String.valueOf(author.id));
        } else {
            mine.remove(String.valueOf(author.id));
        }
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** A post in the Search shape the result rows read. */
    private static JSONObject postRow(JSONObject post) throws JSONException {
        return new JSONObject()
                .put("typeId", post.optString("postId"))
                .putOpt("typeTitle", post.optString("title", null))
                .putOpt("typeUrl", post.optString("imageUrl", null))
                .putOpt("videoUrl", post.optString("videoLink", null))
                .putOpt("url", post.optString("url", null))
                .putOpt("placeName", post.optString("placeName", null))
                .putOpt("createdOn", post.optString("createdOn", null))
                .put("likeCount", post.optInt("likeCount"))
                .put("commentCount", post.optInt("commentCount"))
                .put("shareCount", post.optInt("shareCount"))
                .put("myLike", post.optBoolean("myLike"))
                .putOpt("typeCreatorDetails", post.optJSONObject("createdBy"));
    }

    /** A news item in the Search shape the result rows read. */
    private static JSONObject newsRow(JSONObject news) throws JSONException {
        return new JSONObject()
                .put("typeId", news.optString("newsId"))
                .putOpt("typeTitle", news.optString("newsTitle", null))
                .putOpt("typeImageURL", news.optString("newsImageUrl", null))
                .putOpt("typeSource", news.optString("newsSource", null))
                .putOpt("typeUrl", news.optString("newsLink", null))
                .putOpt("description", news.optString("newsDescription", null))
                .putOpt("addedOn", news.optString("addedOn", null))
                .putOpt("createdOn", news.optString("newsPubDate", null))
                .put("likeCount", news.optInt("likeCount"))
                .put("commentCount", news.optInt("commentCount"))
                .put("shareCount", news.optInt("shareCount"))
                .put("myLike", news.optBoolean("myLike"));
    }

    /** A feed entry's type; a bare post (no "details") is a post. */
    private static String kind(JSONObject entry) {
        return entry.has("details") ? entry.optString("type").toLowerCase(Locale.ENGLISH) : "post";
    }

    private static JSONObject details(JSONObject entry) {
        JSONObject details = entry.optJSONObject("details");
        return details != null ? details : entry;
    }

    private static boolean isPost(String kind) {
        return kind.equals("post") || kind.equals("sharepost") || kind.equals("randompost");
    }

    private static boolean isNews(String kind) {
        return kind.equals("news") || kind.equals("sharenews");
    }

    private static boolean holds(String s, String text) {
        return s != null && s.toLowerCase(Locale.ENGLISH).contains(text);
    }

    private static String name(StandInServer.Account account) {
        String last = account.lastName == null ? "" : account.lastName.trim();
        return last.isEmpty() ? account.firstName : account.firstName + " " + last;
    }
}
