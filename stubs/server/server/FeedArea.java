// Stand-in server, home feed, posts and comments: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// It keeps the posts the accounts create (Postchat/createNewPost), the shares of posts
// (Analytical/shareFeed), likes, comments and replies (NODE svcmts), comment likes, and what each
// user hid or reported. The home feed (TimelineNew/getFeed_V_2) is built from them, newest first:
// a post with no audience list is seen by every account, one with a list by its author and the
// accounts listed. The events the user may see follow, then the posts of the business pages the
// user follows or owns (BusinessArea). The user and each connection whose birth date
// (LYKUser/updateUserDob) falls today have a birthday item, first in the feed, which may be liked
// (HomeFeed/likeFeed), commented on and shared. The news, company posts, surveys and promotion
// cards that the backend supplies are FeedItemsArea's: their shares and the promotion cards are
// merged with the posts, the backend's own items follow the page posts.
package server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedArea implements StandInServer.Area {

    /** A post an account made, or its share of another's post (sharedFrom set). */
    static class Post {
        int id;
        int owner;
        String title;
        String imageUrl;
        String videoLink;
        JSONArray mentions = new JSONArray();
        /** Accounts the post is meant for; empty: everyone. */
        final List<Integer> audience = new CopyOnWriteArrayList<>();
        String createdOn;
        long time;
        boolean deleted;
        /** The post this one shares, or 0. */
        int sharedFrom;
        final Set<Integer> likers = ConcurrentHashMap.newKeySet();
    }

    /** A comment on a feed item, or a reply to one (parentId). */
    static class Comment {
        String id;
        String feedType;
        String feedId;
        int by;
        String text;
        String parentId;
        boolean isPrivate;
        String toUserId;
        long time;
        JSONArray mentions = new JSONArray();
        final Set<Integer> likers = ConcurrentHashMap.newKeySet();
    }

    private final StandInServer server;
    final Map<Integer, Post> posts = new ConcurrentSkipListMap<>();
    final List<Comment> comments = new CopyOnWriteArrayList<>();
    /** When the feed first showed each event, and who likes it, by event id. */
    final Map<Integer, String> eventShown = new ConcurrentHashMap<>();
    final Map<Integer, Set<Integer>> eventLikers = new ConcurrentHashMap<>();
    /** The accounts that shared an event (Analytical/shareFeed), by event id, once a share. */
    final Map<Integer, List<Integer>> eventSharers = new ConcurrentHashMap<>();
    /** Post ids each user hid or reported, by user id. */
    final Map<Integer, Set<Integer>> hidden = new ConcurrentHashMap<>();
    /** What the reports of posts were sent, in order. */
    final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Birthday item ids, by "user:year", and who likes each birthday, by its id. */
    final Map<String, Integer> birthdays = new ConcurrentHashMap<>();
    final Map<Integer, Set<Integer>> birthdayLikers = new ConcurrentHashMap<>();
    /** The accounts that shared a birthday (Analytical/shareFeed), by its id, once a share. */
    final Map<Integer, List<Integer>> birthdaySharers = new ConcurrentHashMap<>();
    private final AtomicInteger nextBirthdayId = new AtomicInteger(901);
    private final AtomicInteger nextPostId = new AtomicInteger(701);
    private final AtomicInteger nextCommentId = new AtomicInteger(1);
    private final AtomicInteger nextVideoId = new AtomicInteger(1);
    /** Video files uploaded (uploadVODFile), and those of them transcoded for playback. */
    final Set<String> uploadedVideos = ConcurrentHashMap.newKeySet();
    final Set<String> transcodedVideos = ConcurrentHashMap.newKeySet();
    /** The formats the transcoder takes, by the source type ids it names them with. */
    private static final String[] VIDEO_FORMATS = {null, "mp4", "mov", "3gp", "flv"};

    FeedArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("uploadVODFile")) {
            return uploadVideo(in);
        }
        if (root.equals("stage")) {
            switch (action) {
                case "getSourceType":
                    return sourceTypes();
                case "creatVedioOnDemand":
                    return transcode(in);
                default:
                    return null;
            }
        }
        if (root.equals("node")) {
            switch (action) {
                case "svcmts":
                    return saveComment(in, token);
                case "gtfdcmts":
                    return comments(in, token, null);
                case "gtfdcmtrpls":
                    return comments(in, token, in.optString("commentId"));
                default:
                    return null;
            }
        }
        if (!root.equals("api")) {
            return null;
        }
        switch (action) {
            case "TimelineNew/getFeed_V_2":
                return feed(in, token, false, 0);
            case "HomeFeed/getMyPostFeed":
                return feed(in, token, true, 0);
            case "HomeFeed/getUserFeed":
                return feed(in, token, false, StandInServer.relativeId(in));
            case "Postchat/createNewPost":
                return createPost(in, token);
            case "Postchat/editPost":
                return editPost(in, token);
            case "Postchat/postDelete":
                return deletePost(in, token);
            case "Postchat/postFetch":
                return fetchPost(in, token);
            case "Postchat/likePost":
                return likePost(in, token);
            case "Postchat/readPostCommentNotifications":
                return signedIn(in, token);
            case "HomeFeed/likeFeedComment":
                return likeComment(in, token);
            case "Analytical/shareFeed":
                return "post".equals(in.optString("feedType")) ? sharePost(in, token)
                        : "event".equals(in.optString("feedType")) ? shareEvent(in, token)
                        : "birthday".equals(in.optString("feedType")) ? shareBirthday(in, token) : null;
            case "Analytical/reportItem":
                return "post".equals(in.optString("itemType")) ? hidePost(in, token) : null;
            case "Postchat/blockPostCreator":
                return hidePost(in, token);
            case "LYKEvent/eventFetch":
                return fetchEvent(in, token);
            case "LYKEvent/likeEvent":
                return likeEvent(in, token);
            case "Postchat/getMyConnectionsByType":
            case "Postchat/searchConnectionByType":
                return connectionsByType(in, token);
            case "LYKUser/getMyConnectionsForComment":
                return connectionsByName(in, token, "friendName", "relations");
            case "LYKUser/userSearchFromConnectionList":
                return connectionsByName(in, token, "search", "list");
            case "HomeFeed/getFeedCommentLikesList":
                return commentLikers(in, token);
            case "LYKUser/getMyAllFriendList":
                return friends(in, token);
            case "HomeFeed/getFeedLikesList":
                return "post".equals(in.optString("type")) || "birthday".equals(in.optString("type")) ? likers(in, token) : null;
            case "HomeFeed/getBirthday":
                return fetchBirthday(in, token);
            case "HomeFeed/likeFeed":
                return "birthday".equals(in.optString("type")) ? likeBirthday(in, token) : null;
            case "HomeFeed/getFeedSharesList":
                return "post".equals(in.optString("type")) || "birthday".equals(in.optString("type")) ? sharers(in, token) : null;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ feed

    /**
     * The posts the user may see (or, mine, the user's own; or, author > 0, those of that author
     * the user may see), newest first, a page from "offset".
     */
    private JSONObject feed(JSONObject in, String token, boolean mine, int author) throws JSONException {
        StandInServer.Account viewer = server.sessionUser(in, token);
        if (!mine && author == 0 && viewer == null && !in.has("userId") && (token == null || token.isEmpty())) {
            // A guest ("explore", no account): the posts meant for everyone.
            viewer = new StandInServer.Account();
            viewer.id = -1;
        }
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        List<Post> list = new ArrayList<>(posts.values());
        // Each item with its time (a post's creation, an event's first showing), newest first.
        List<Map.Entry<Long, JSONObject>> items = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Post post = list.get(i);
            if (mine ? post.owner == viewer.id && !post.deleted
                    : visible(post, viewer.id) && (author <= 0 || post.owner == author)) {
                items.add(Map.entry(post.time, new JSONObject().put("type", post.sharedFrom > 0 ? "sharepost" : "post")
                        .put("details", postJson(post, viewer.id))));
            }
        }
        if (!mine && viewer.id > 0) {
            // The events of the accounts (LYKEvent/createEvent) the user may see, newest first.
            List<StandInServer.Event> list2 = new ArrayList<>(server.events.values());
            for (int i = list2.size() - 1; i >= 0; i--) {
                StandInServer.Event event = list2.get(i);
                if (server.visibleTo(event, viewer) && (author <= 0 || event.owner == author)
                        && !NotificationsArea.reported(server, event.id, viewer.id)) {
                    JSONObject details = eventJson(event, viewer);
                    items.add(Map.entry(time(eventShown.get(event.id)), new JSONObject().put("type", "event").put("details", details)));
                }
            }
            // The shares of the backend's items and the promotion cards (FeedItemsArea).
            for (StandInServer.Area area : author <= 0 ? server.areas : List.<StandInServer.Area>of()) {
                if (area instanceof FeedItemsArea) {
                    items.addAll(((FeedItemsArea) area).feedItems(viewer));
                }
            }
            // Today's birthdays (of the user and their connections) come first.
            for (StandInServer.Account other : server.byId.values()) {
                if (author <= 0 && (other.id == viewer.id || server.relation(viewer.id, other.id) != null) && bornToday(other)) {
                    items.add(Map.entry(Long.MAX_VALUE, new JSONObject().put("type", "birthday").put("details", birthdayJson(other, viewer.id))));
                }
            }
        }
        items.sort((a, b) -> Long.compare(b.getKey(), a.getKey()));
        JSONArray feeds = new JSONArray();
        for (Map.Entry<Long, JSONObject> item : items) {
            feeds.put(item.getValue());
        }
        if (!mine && author <= 0 && viewer.id > 0) {
            // The posts of the business pages the user follows or owns (LYKBusiness/createBusinessPagePost), newest first.
            for (StandInServer.Area area : server.areas) {
                if (area instanceof BusinessArea) {
                    for (JSONObject item : ((BusinessArea) area).feedPosts(viewer)) {
                        feeds.put(item);
                    }
                }
            }
            // Then the news, company posts and surveys the backend supplies (FeedItemsArea).
            for (StandInServer.Area area : server.areas) {
                if (area instanceof FeedItemsArea) {
                    for (JSONObject item : ((FeedItemsArea) area).contentItems(viewer)) {
                        feeds.put(item);
                    }
                }
            }
        }
        int offset = Math.max(in.optInt("offset", 0), 0);
        JSONArray page = StandInServer.page(feeds, offset, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("feeds", page).put("nextOffset", offset + page.length()));
    }

    /** The posts (not shares) the user may see, oldest first, as the feed returns them; search reads them. */
    List<JSONObject> visiblePosts(int viewer) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.sharedFrom == 0 && visible(post, viewer)) {
                list.add(new JSONObject().put("type", "post").put("details", postJson(post, viewer)));
            }
        }
        return list;
    }

    private boolean visible(Post post, int viewer) {
        Set<Integer> hiddenIds = hidden.getOrDefault(viewer, Set.of());
        if (post.deleted || hiddenIds.contains(post.id) || hiddenIds.contains(post.sharedFrom)) {
            return false;
        }
        if (post.sharedFrom > 0) {
            Post original = posts.get(post.sharedFrom);
            if (original == null || original.deleted) {
                return false;
            }
        }
        return post.owner == viewer || post.audience.isEmpty() || post.audience.contains(viewer);
    }

    /** A post in the shape the feed rows and the details screen read (model Post). */
    private JSONObject postJson(Post post, int viewer) throws JSONException {
        Post shown = post.sharedFrom > 0 ? posts.get(post.sharedFrom) : post;
        StandInServer.Account owner = server.byId.get(shown.owner);
        JSONObject createdBy = server.userJson(owner).put("isFriend", server.relation(viewer, owner.id) != null);
        List<Comment> top = new ArrayList<>();
        int count = 0;
        for (Comment comment : comments) {
            if (comment.feedType.equals("post") && comment.feedId.equals(String.valueOf(shown.id))) {
                count++;
                if (comment.parentId == null && !comment.isPrivate) {
                    top.add(comment);
                }
            }
        }
        JSONArray commentList = new JSONArray();
        for (int i = Math.max(top.size() - 2, 0); i < top.size(); i++) {
            Comment comment = top.get(i);
            commentList.put(new JSONObject().put("commentText", comment.text)
                    .put("commentor", server.userJson(server.byId.get(comment.by))));
        }
        int shares = 0;
        for (Post other : posts.values()) {
            shares += other.sharedFrom == shown.id && !other.deleted ? 1 : 0;
        }
        JSONObject json = new JSONObject()
                .put("postId", shown.id)
                .put("userId", String.valueOf(shown.owner))
                .put("title", shown.title)
                .put("imageUrl", shown.imageUrl)
                .put("videoLink", shown.videoLink)
                .put("mentions", new JSONArray(shown.mentions.toString()))
                .put("createdOn", shown.createdOn)
                .put("createdBy", createdBy)
                .put("likeCount", shown.likers.size())
                .put("commentCount", count)
                .put("shareCount", shares)
                .put("myLike", shown.likers.contains(viewer))
                .put("commentList", commentList)
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/post/" + shown.id);
        if (post.sharedFrom > 0) {
            json.put("feedTime", post.createdOn).put("sharedByUser", server.userJson(server.byId.get(post.owner)));
        }
        return json;
    }

    // ------------------------------------------------------------------ posts

    /** A new post: its text (title), mentions, picture or video, and its audience (userList). */
    private JSONObject createPost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String title = in.optString("title").trim();
        String video = in.optString("videoLink", "");
        String image = in.optString("imageUrl", "");
        if (title.isEmpty() && video.isEmpty() && image.isEmpty()) {
            return StandInServer.error("Write something to post");
        }
        Post post = newPost(account.id);
        post.title = title;
        if (!video.isEmpty() && !transcodedVideos.contains(video)) {
            return StandInServer.error("The video is not uploaded");
        }
        post.videoLink = video.isEmpty() ? null : videoUrl(video);
        if (!image.isEmpty() && !image.matches("postimg[A-Za-z0-9_]*_[0-9]+x[0-9]+\\.[a-z]+")) {
            // The feed and the post screen size a picture by its name: postimg..._WIDTHxHEIGHT.ext.
            return StandInServer.error("The picture is not uploaded");
        }
        post.imageUrl = image.isEmpty() ? null : image;
        post.mentions = in.optJSONArray("mentions") != null ? in.getJSONArray("mentions") : new JSONArray();
        setAudience(post, in.optJSONArray("userList"));
        posts.put(post.id, post);
        return StandInServer.response(new JSONObject().put("success", true).put("postDetails", postJson(post, account.id)));
    }

    private Post newPost(int owner) {
        Post post = new Post();
        post.id = nextPostId.getAndIncrement();
        post.owner = owner;
        post.time = System.currentTimeMillis();
        post.createdOn = utc(post.time);
        return post;
    }

    /** A time as the app's feed reads it: "yyyy-MM-dd HH:mm:ss", UTC. */
    private static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** The time of a string of utc(time). */
    private static long time(String utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(utc, e);
        }
    }

    /** The audience as user ids, from the list of ids the app sends (encoded or plain). */
    private void setAudience(Post post, JSONArray list) throws JSONException {
        post.audience.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            String id = list.optString(i);
            int user = id.matches("[0-9]+") ? Integer.parseInt(id)
                    : StandInServer.userId(new JSONObject().put("userId", id));
            if (user > 0 && !post.audience.contains(user)) {
                post.audience.add(user);
            }
        }
    }

    /** The author changes the text (title) and, when it is sent, the audience (members). */
    private JSONObject editPost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Post post = posts.get(in.optInt("postId"));
        if (post == null || post.deleted || post.owner != account.id) {
            return StandInServer.error("No such post");
        }
        String title = in.optString("title").trim();
        if (title.isEmpty()) {
            return StandInServer.error("Write something to post");
        }
        post.title = title;
        JSONArray members = in.optJSONArray("members");
        if (members != null && members.length() > 0) {
            setAudience(post, members);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("postDetails", postJson(post, account.id)));
    }

    private JSONObject deletePost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Post post = posts.get(in.optInt("postId"));
        if (post == null || post.deleted || post.owner != account.id) {
            return StandInServer.error("No such post");
        }
        post.deleted = true;
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** A post the user may see, as postDetails; a removed one comes without it. */
    private JSONObject fetchPost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Post post = posts.get(in.optInt("postId"));
        if (post == null || post.deleted || !(post.owner == account.id || post.audience.isEmpty()
                || post.audience.contains(account.id))) {
            return StandInServer.response(new JSONObject().put("success", false));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("postDetails", postJson(post, account.id)));
    }

    /** Toggles the user's like of a post: liked 1 or 0, and the new count. */
    private JSONObject likePost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Post post = posts.get(in.optInt("postId"));
        if (post == null || post.deleted) {
            return StandInServer.error("This post is removed");
        }
        boolean liked = post.likers.add(account.id);
        if (!liked) {
            post.likers.remove(account.id);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("liked", liked ? 1 : 0)
                .put("likeCount", post.likers.size()));
    }

    /** A share of a post in the feed, for everyone (selectionType 1) or for the accounts in userList. */
    private JSONObject sharePost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Post original = posts.get(in.optInt("feedId"));
        if (original == null || original.deleted) {
            return StandInServer.error("This post is removed");
        }
        Post share = newPost(account.id);
        share.sharedFrom = original.sharedFrom > 0 ? original.sharedFrom : original.id;
        setAudience(share, in.optJSONArray("userList"));
        posts.put(share.id, share);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Hides a post from the user's feed (reportItem: itemId; blockPostCreator: feedId) and keeps the report. */
    private JSONObject hidePost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        int id = in.has("feedId") ? in.optInt("feedId") : in.optInt("itemId");
        Post post = posts.get(id);
        if (post == null) {
            return StandInServer.error("No such post");
        }
        reports.add(in);
        hidden.computeIfAbsent(account.id, k -> ConcurrentHashMap.newKeySet()).add(id);
        // The post screen reads this "success" as the number 1.
        return StandInServer.response(new JSONObject().put("success", 1));
    }

    /**
     * The user's relations a post's audience is picked from: type 1 all of them, else the family;
     * a search keeps those whose first name holds searchText. A page from "start".
     */
    private JSONObject connectionsByType(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String search = in.optString("searchText").trim().toLowerCase(Locale.ENGLISH);
        JSONArray list = new JSONArray();
        for (StandInServer.Link link : server.links) {
            if (link.accepted && (link.from == account.id || link.to == account.id)
                    && (in.optInt("type") == 1 || link.relationCode == 1)) {
                StandInServer.Account other = server.byId.get(link.from == account.id ? link.to : link.from);
                if (search.isEmpty() || String.valueOf(other.firstName).toLowerCase(Locale.ENGLISH).contains(search)) {
                    list.put(server.userJson(other).put("relation", StandInServer.RELATIONS[link.relationCode]));
                }
            }
        }
        int start = in.optInt("start");
        JSONArray page = StandInServer.page(list, start, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("relations", page).put("nextOffset", start + page.length()));
    }

    /**
     * The user's relations whose first name starts with the text in "field", to mention in a
     * comment, listed under "key".
     */
    private JSONObject connectionsByName(JSONObject in, String token, String field, String key) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String name = in.optString(field).trim().toLowerCase(Locale.ENGLISH);
        JSONArray list = new JSONArray();
        for (StandInServer.Link link : server.links) {
            if (link.accepted && (link.from == account.id || link.to == account.id)) {
                StandInServer.Account other = server.byId.get(link.from == account.id ? link.to : link.from);
                if (String.valueOf(other.firstName).toLowerCase(Locale.ENGLISH).startsWith(name)) {
                    list.put(server.userJson(other));
                }
            }
        }
        return StandInServer.response(new JSONObject().put(key,
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    /** The ids of the user's relations, for a comment that mentions @all. */
    private JSONObject friends(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray friends = new JSONArray();
        for (StandInServer.Link link : server.links) {
            if (link.accepted && (link.from == account.id || link.to == account.id)) {
                friends.put(String.valueOf(link.from == account.id ? link.to : link.from));
            }
        }
        return StandInServer.response(new JSONObject().put("friends", friends));
    }

    private JSONObject signedIn(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The accounts that like a comment ("commentId"), a page from "start". */
    private JSONObject commentLikers(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Comment comment : comments) {
            if (comment.id.equals(in.optString("commentId"))) {
                for (Integer id : comment.likers) {
                    list.put(server.userJson(server.byId.get(id)));
                }
            }
        }
        return StandInServer.response(new JSONObject().put("likes",
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    /** The accounts that like a post or a birthday, a page from "start". */
    private JSONObject likers(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        Post post = posts.get(in.optInt("itemId"));
        JSONArray list = new JSONArray();
        Set<Integer> likers = "birthday".equals(in.optString("type")) ? birthdayLikers.getOrDefault(in.optInt("itemId"), Set.of())
                : post == null ? Set.of() : post.likers;
        for (Integer id : likers) {
            list.put(server.userJson(server.byId.get(id)));
        }
        return StandInServer.response(new JSONObject().put("likes",
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    /** The accounts that shared a post or a birthday, a page from "start". */
    private JSONObject sharers(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        boolean birthday = "birthday".equals(in.optString("type"));
        JSONArray list = new JSONArray();
        for (Post share : posts.values()) {
            if (!birthday && share.sharedFrom == in.optInt("itemId") && share.sharedFrom > 0 && !share.deleted) {
                list.put(server.userJson(server.byId.get(share.owner)));
            }
        }
        for (Integer id : birthday ? birthdaySharers.getOrDefault(in.optInt("itemId"), List.of()) : List.<Integer>of()) {
            list.put(server.userJson(server.byId.get(id)));
        }
        return StandInServer.response(new JSONObject().put("shares",
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    // ------------------------------------------------------------------ birthdays

    private static boolean bornToday(StandInServer.Account account) {
        return account.dateOfBirth != null && account.dateOfBirth.length() >= 10
                && account.dateOfBirth.substring(5, 10).equals(LocalDate.now().toString().substring(5, 10));
    }

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A birthday as the feed and the birthday screen read it (model Birthday), on the user's details. */
    private JSONObject birthdayJson(StandInServer.Account account, int viewer) throws JSONException {
        int id = birthdays.computeIfAbsent(account.id + ":" + LocalDate.now().getYear(), k -> nextBirthdayId.getAndIncrement());
        Set<Integer> likers = birthdayLikers.getOrDefault(id, Set.of());
        int count = 0;
        for (Comment comment : comments) {
            count += comment.feedType.equals("birthday") && comment.feedId.equals(String.valueOf(id)) ? 1 : 0;
        }
        return server.userJson(account)
                .put("birthdayId", id)
                .put("feedTime", utc(startOfToday()))
                .put("type", "birthday")
                .put("isFriend", server.relation(viewer, account.id) != null)
                .put("myLike", likers.contains(viewer))
                .put("likeCount", likers.size())
                .put("commentCount", count)
                .put("shareCount", birthdaySharers.getOrDefault(id, List.of()).size());
    }

    /** The account whose birthday item this is ("birthdayId", or "itemId" of a like), or null. */
    private StandInServer.Account birthdayOwner(int id) {
        for (Map.Entry<String, Integer> entry : birthdays.entrySet()) {
            if (entry.getValue() == id) {
                return server.byId.get(Integer.parseInt(entry.getKey().split(":")[0]));
            }
        }
        return null;
    }

    private JSONObject fetchBirthday(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Account owner = birthdayOwner(in.optInt("birthdayId"));
        return owner == null ? StandInServer.error("No such birthday") : StandInServer.response(birthdayJson(owner, account.id));
    }

    private JSONObject shareBirthday(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        if (birthdayOwner(in.optInt("feedId")) == null) {
            return StandInServer.error("No such birthday");
        }
        birthdaySharers.computeIfAbsent(in.optInt("feedId"), k -> new CopyOnWriteArrayList<>()).add(account.id);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Toggles the user's like of a birthday: like 1 or 0. */
    private JSONObject likeBirthday(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        if (birthdayOwner(in.optInt("itemId")) == null) {
            return StandInServer.error("No such birthday");
        }
        Set<Integer> likers = birthdayLikers.computeIfAbsent(in.optInt("itemId"), k -> ConcurrentHashMap.newKeySet());
        boolean liked = likers.add(account.id);
        if (!liked) {
            likers.remove(account.id);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("like", liked ? 1 : 0));
    }

    // ------------------------------------------------------------------ events in the feed

    /** An event as the feed and the event post screen read it (model EventList), with its likes and comments. */
    private JSONObject eventJson(StandInServer.Event event, StandInServer.Account viewer) throws JSONException {
        String shown = eventShown.computeIfAbsent(event.id, k -> utc(System.currentTimeMillis()));
        Set<Integer> likers = eventLikers.getOrDefault(event.id, Set.of());
        int count = 0;
        for (Comment comment : comments) {
            count += comment.feedType.equals("event") && comment.feedId.equals(String.valueOf(event.id)) ? 1 : 0;
        }
        return server.eventJson(event, viewer)
                .put("createdBy", server.userJson(server.byId.get(event.owner)))
                .put("createdOn", shown)
                .put("likeCount", likers.size())
                .put("myLike", likers.contains(viewer.id))
                .put("commentCount", count)
                .put("shareCount", eventSharers.getOrDefault(event.id, List.of()).size());
    }

    /** Shares an event the user may see: counted in the event's shares. */
    private JSONObject shareEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = server.events.get(in.optInt("feedId"));
        if (event == null || !server.visibleTo(event, account)) {
            return StandInServer.error("No such event");
        }
        eventSharers.computeIfAbsent(event.id, k -> new CopyOnWriteArrayList<>()).add(account.id);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    private JSONObject fetchEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = server.events.get(in.optInt("eventId"));
        if (event == null || !server.visibleTo(event, account)) {
            return StandInServer.response(new JSONObject().put("success", false));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("eventDetail", eventJson(event, account)));
    }

    /** Toggles the user's like of an event: liked 1 or 0. */
    private JSONObject likeEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = server.events.get(in.optInt("eventId"));
        if (event == null || !server.visibleTo(event, account)) {
            return StandInServer.error("No such event");
        }
        Set<Integer> likers = eventLikers.computeIfAbsent(event.id, k -> ConcurrentHashMap.newKeySet());
        boolean liked = likers.add(account.id);
        if (!liked) {
            likers.remove(account.id);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("liked", liked ? 1 : 0)
                .put("likeCount", likers.size()));
    }

    // ------------------------------------------------------------------ videos

    /** A video file sent as multipart form data (userId, file): kept under a new name. */
    private JSONObject uploadVideo(JSONObject in) throws JSONException {
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"")
                .matcher(in.optString("rawBody"));
        if (!file.find()) {
            return new JSONObject().put("success", false);
        }
        String name = "v" + nextVideoId.getAndIncrement() + "_" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "");
        uploadedVideos.add(name);
        return new JSONObject().put("success", true).put("file_name", name);
    }

    private JSONObject sourceTypes() throws JSONException {
        JSONArray types = new JSONArray();
        for (int i = 1; i < VIDEO_FORMATS.length; i++) {
            types.put(new JSONObject().put("id", i).put("name", VIDEO_FORMATS[i]));
        }
        return new JSONObject().put("response", types);
    }

    /** Makes an uploaded video (name) playable; a post may then name it as its videoLink. */
    private JSONObject transcode(JSONObject in) throws JSONException {
        String name = in.optString("name");
        if (!uploadedVideos.contains(name)) {
            return new JSONObject().put("success", false);
        }
        transcodedVideos.add(name);
        return new JSONObject().put("success", true).put("name", name);
    }

    /** Where a transcoded video plays from (DASH). */
    private static String videoUrl(String name) {
        return "http://127.0.0.1:" + StandInServer.PORT + "/vod/" + name.replaceAll("\\.[^.]*$", "") + "_dash.mpd";
    }

    // ------------------------------------------------------------------ comments

    /** A comment or reply (isReply, parentId) on a feed item (feedId, itemType). */
    private JSONObject saveComment(JSONObject in, String token) throws JSONException {
        // The comment names its writer in "commentor"; the body has no "userId" of its own.
        if (!in.has("userId") && in.optJSONObject("commentor") != null) {
            in.put("userId", in.getJSONObject("commentor").optString("userId"));
        }
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String text = in.optString("commentText").trim();
        if (text.isEmpty()) {
            return StandInServer.error("Write a comment");
        }
        Comment comment = new Comment();
        comment.id = "c" + nextCommentId.getAndIncrement();
        comment.feedType = in.optString("itemType", "post");
        comment.feedId = in.optString("feedId");
        comment.by = account.id;
        comment.text = text;
        comment.parentId = in.optBoolean("isReply") && !in.optString("parentId").isEmpty()
                && !in.isNull("parentId") ? in.optString("parentId") : null;
        comment.isPrivate = in.optBoolean("isPrivate");
        comment.toUserId = in.isNull("toUserId") ? null : in.optString("toUserId", null);
        comment.time = System.currentTimeMillis();
        comment.mentions = in.optJSONArray("mentions") != null ? in.getJSONArray("mentions") : new JSONArray();
        comments.add(comment);
        return StandInServer.response(new JSONObject().put("success", true).put("comment", commentJson(comment, account.id)));
    }

    /** The comments of a feed item (parent null) or the replies to one, a page from "start". */
    private JSONObject comments(JSONObject in, String token, String parent) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String feedId = in.optString("feedId");
        String feedType = in.optString("feedType", "post");
        JSONArray list = new JSONArray();
        for (Comment comment : comments) {
            boolean sameParent = parent == null ? comment.parentId == null : parent.equals(comment.parentId);
            if (comment.feedId.equals(feedId) && comment.feedType.equals(feedType) && sameParent
                    && seenBy(comment, account.id)) {
                list.put(commentJson(comment, account.id));
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("comments",
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    /** A private comment is seen by its writer and the one it is addressed to. */
    private boolean seenBy(Comment comment, int viewer) throws JSONException {
        return !comment.isPrivate || comment.by == viewer || (comment.toUserId != null
                && StandInServer.userId(new JSONObject().put("userId", comment.toUserId)) == viewer);
    }

    private JSONObject commentJson(Comment comment, int viewer) throws JSONException {
        int replies = 0;
        for (Comment other : comments) {
            replies += comment.id.equals(other.parentId) ? 1 : 0;
        }
        return new JSONObject()
                .put("commentId", comment.id)
                .put("commentText", comment.text)
                .put("commentTime", comment.time)
                .put("commentor", server.userJson(server.byId.get(comment.by)))
                .put("parentId", comment.parentId)
                .put("isPrivate", comment.isPrivate)
                .put("isReply", comment.parentId != null)
                .put("mentions", new JSONArray(comment.mentions.toString()))
                .put("likeCount", comment.likers.size())
                .put("myLike", comment.likers.contains(viewer))
                .put("commentCount", replies);
    }

    /** Toggles the user's like of a comment: like 1 or 0. */
    private JSONObject likeComment(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        for (Comment comment : comments) {
            if (comment.id.equals(in.optString("commentId"))) {
                boolean liked = comment.likers.add(account.id);
                if (!liked) {
                    comment.likers.remove(account.id);
                }
                return StandInServer.response(new JSONObject().put("success", true).put("like", liked ? 1 : 0));
            }
        }
        return StandInServer.error("No such comment");
    }
}
