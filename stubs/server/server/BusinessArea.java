// Stand-in server, business pages and job posts: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// It keeps the pages accounts create (LYKBusiness/createBusinessPage), who follows, likes and
// subscribes to each and the ratings they gave, the pages' posts with their likes and shares, the
// invitations to follow a page, and the job posts made for pages with the answers (apply / ignore)
// of others, and what others did to each page (new followers, likes, subscriptions, ratings) for its
// notifications.
// The invitations show in the Notifications tab (NotificationsArea), the posts of the pages a user
// follows or owns in the home feed (FeedArea).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BusinessArea implements StandInServer.Area {

    /** A business page: what createBusinessPage sent, and what others did with it. */
    static class Page {
        int id;
        int owner;
        JSONObject sent;
        final Set<Integer> followers = new CopyOnWriteArraySet<>();
        final Set<Integer> likers = new CopyOnWriteArraySet<>();
        final Set<Integer> subscribers = new CopyOnWriteArraySet<>();
        final Map<Integer, Float> ratings = new ConcurrentHashMap<>();
        /** Accounts invited to follow the page (sendInvitationForFollow), not answered yet. */
        final Set<Integer> invited = new CopyOnWriteArraySet<>();
        /** The pictures the owner uploaded ("profile", "cover"), decoded; served at their addresses (imageUrl). */
        final Map<String, byte[]> images = new ConcurrentHashMap<>();
        /** What others did to the page (a new follow, like or subscription, a rating; %s the page's name), oldest first. */
        final List<Happening> happenings = new CopyOnWriteArrayList<>();
    }

    /** One thing another account did to a page, for the page's notifications. */
    static class Happening {
        int by;
        String what;
        long time;
    }

    /** A post of a page (createBusinessPagePost). */
    static class Post {
        int id;
        int pageId;
        int author;
        String title;
        String time;
        final Set<Integer> likers = new CopyOnWriteArraySet<>();
        /** The accounts that shared it (Analytical/shareFeed), once a share. */
        final List<Integer> sharers = new CopyOnWriteArrayList<>();
    }

    /** A job post (createJobPost) for one or more of the owner's pages. */
    static class Job {
        int id;
        int owner;
        JSONObject sent;
        /** "A" applied or "I" ignored, by user id. */
        final Map<Integer, String> answers = new ConcurrentHashMap<>();
    }

    private final StandInServer server;
    /** Pages, posts and jobs by the id this server issued, newest last. */
    final Map<Integer, Page> pages = new ConcurrentSkipListMap<>();
    final Map<Integer, Post> posts = new ConcurrentSkipListMap<>();
    final Map<Integer, Job> jobs = new ConcurrentSkipListMap<>();
    private final AtomicInteger nextPageId = new AtomicInteger(701);
    private final AtomicInteger nextPostId = new AtomicInteger(7001);
    private final AtomicInteger nextJobId = new AtomicInteger(801);

    BusinessArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (!root.equals("api")) {
            return null;
        }
        if (action.matches("images/business\\d+-(profile|cover)\\.jpg")) {
            Page page = pages.get(number(action.replaceAll("\\D*(\\d+).*", "$1")));
            return page == null ? null : page.images.get(action.replaceAll(".*-(\\w+)\\.jpg", "$1"));
        }
        switch (action) {
            case "LYKBusiness/checkUserDetails":
            case "LYKBusiness/createBusinessPage":
            case "LYKBusiness/businessPageList":
            case "LYKBusiness/fetchBusinessPageDetails":
            case "LYKBusiness/updateBusinessPageProfileCoverImage":
            case "LYKBusiness/editBusinesspage":
            case "LYKBusiness/businessPageFollow":
            case "LYKBusiness/fetchFollowCompanyList":
            case "LYKBusiness/ratingBusinessPage":
            case "LYKBusiness/createBusinessPagePost":
            case "LYKBusiness/fetchBusinessActivity":
            case "LYKBusiness/fetchBusinessPagePostDetails":
            case "LYKBusiness/getUsersListByType":
            case "LYKBusiness/sendInvitationForFollow":
            case "LYKBusiness/acceptOrRejectFollowRequest":
            case "LYKBusiness/fetchBusinessPageNotificationList":
            case "LYKJobpost/createJobPost":
            case "LYKJobpost/getMyJobPost":
            case "LYKJobpost/deleteJobPost":
            case "LYKJobpost/userFollowedBusinessPageJobPost":
            case "LYKJobpost/jobApply":
                break;
            case "HomeFeed/likeFeed":
            case "HomeFeed/getFeedLikesList":
                if (!in.optString("type").equals("businesspagepost")) {
                    return null;
                }
                break;
            case "Analytical/shareFeed":
                if (!in.optString("feedType").equals("businesspagepost")) {
                    return null;
                }
                break;
            default:
                return null;
        }
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        switch (action) {
            case "LYKBusiness/checkUserDetails":
                return checkUserDetails(in, account);
            case "LYKBusiness/createBusinessPage":
                return createPage(in, account);
            case "LYKBusiness/businessPageList":
                return pageList(in, account);
            case "LYKBusiness/fetchBusinessPageDetails":
                return pageDetails(in, account);
            case "LYKBusiness/updateBusinessPageProfileCoverImage":
                return upload(in, account);
            case "LYKBusiness/editBusinesspage":
                return edit(in, account);
            case "LYKBusiness/businessPageFollow":
                return follow(in, account);
            case "LYKBusiness/fetchFollowCompanyList":
                return followedList(in, account);
            case "LYKBusiness/ratingBusinessPage":
                return rate(in, account);
            case "LYKBusiness/createBusinessPagePost":
                return createPost(in, account);
            case "LYKBusiness/fetchBusinessActivity":
                return activity(in, account);
            case "LYKBusiness/fetchBusinessPagePostDetails":
                return postDetails(in, account);
            case "LYKBusiness/getUsersListByType":
                return usersByType(in, account);
            case "LYKBusiness/sendInvitationForFollow":
                return invite(in, account);
            case "LYKBusiness/acceptOrRejectFollowRequest":
                return answerInvitation(in, account);
            case "LYKBusiness/fetchBusinessPageNotificationList":
                return notifications(in, account);
            case "HomeFeed/likeFeed":
                return likePost(in, account);
            case "HomeFeed/getFeedLikesList":
                return postLikers(in, account);
            case "Analytical/shareFeed":
                return sharePost(in, account);
            case "LYKJobpost/createJobPost":
                return createJob(in, account);
            case "LYKJobpost/getMyJobPost":
                return myJobs(in, account);
            case "LYKJobpost/deleteJobPost":
                return deleteJob(in, account);
            case "LYKJobpost/userFollowedBusinessPageJobPost":
                return followedJobs(in, account);
            default:
                return applyJob(in, account);
        }
    }

    // ------------------------------------------------------------------ pages

    /** The page's contact: an email another account's page already uses is refused. */
    private JSONObject checkUserDetails(JSONObject in, StandInServer.Account account) throws JSONException {
        String email = in.optString("email");
        for (Page page : pages.values()) {
            if (page.owner != account.id && email.equalsIgnoreCase(page.sent.optString("email"))) {
                return StandInServer.response(new JSONObject().put("success", false)
                        .put("status", "This email is already used by another business page."));
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("status", "success"));
    }

    private JSONObject createPage(JSONObject in, StandInServer.Account account) throws JSONException {
        if (in.optString("businessPageName").trim().isEmpty()) {
            return StandInServer.error("Please enter business page name");
        }
        Page page = new Page();
        page.id = nextPageId.getAndIncrement();
        page.owner = account.id;
        page.sent = new JSONObject(in.toString());
        pages.put(page.id, page);
        return StandInServer.response(new JSONObject().put("success", true)
                .put("details", new JSONObject().put("businessPageId", String.valueOf(page.id))));
    }

    /** The user's own pages, newest first, after lastId. */
    private JSONObject pageList(JSONObject in, StandInServer.Account account) throws JSONException {
        List<Page> own = new ArrayList<>();
        for (Page page : pages.values()) {
            if (page.owner == account.id) {
                own.add(0, page);
            }
        }
        return pagesReply(in, account, own, "details", "companyList");
    }

    /** The pages the user follows, newest first, after lastId. */
    private JSONObject followedList(JSONObject in, StandInServer.Account account) throws JSONException {
        List<Page> followed = new ArrayList<>();
        for (Page page : pages.values()) {
            if (page.followers.contains(account.id)) {
                followed.add(0, page);
            }
        }
        return pagesReply(in, account, followed, null, "followCompanyList");
    }

    private JSONObject pagesReply(JSONObject in, StandInServer.Account account, List<Page> list, String wrap, String key)
            throws JSONException {
        int after = number(in.optString("lastId"));
        JSONArray rows = new JSONArray();
        String lastId = "";
        for (Page page : list) {
            if ((after <= 0 || page.id < after) && rows.length() < 25) {
                rows.put(pageJson(page, account));
                lastId = String.valueOf(page.id);
            }
        }
        JSONObject body = new JSONObject().put("lastId", lastId);
        if (wrap == null) {
            body.put(key, rows);
        } else {
            body.put(wrap, new JSONObject().put(key, rows));
        }
        return StandInServer.response(body);
    }

    private JSONObject pageDetails(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null) {
            return StandInServer.error("No such business page");
        }
        return StandInServer.response(new JSONObject().put("businessPageDetails", pageJson(page, account)));
    }

    /** A page in the shape the list rows and the page screens read, as the viewer sees it. */
    private JSONObject pageJson(Page page, StandInServer.Account viewer) throws JSONException {
        float sum = 0;
        for (float r : page.ratings.values()) {
            sum += r;
        }
        String average = page.ratings.isEmpty() ? "0" : String.format(Locale.ENGLISH, "%.1f", sum / page.ratings.size());
        return new JSONObject()
                .put("businessPageId", String.valueOf(page.id))
                .put("userId", String.valueOf(page.owner))
                .put("businessPageName", page.sent.optString("businessPageName"))
                .put("businessTagLine", page.sent.optString("businessTagLine"))
                .put("businessOwnerName", page.sent.optString("businessOwnerName"))
                .put("type", page.sent.optString("type"))
                .put("email", page.sent.optString("email", " "))
                .put("phoneNumber", page.sent.optString("phoneNumber", " "))
                .put("countryCode", page.sent.optString("countryCode", " ").trim())
                .put("isEmailVerified", page.sent.optString("isEmailVerified", "0"))
                .put("isOwner", page.owner == viewer.id)
                .put("pageLikeCount", page.likers.size())
                .put("pageFollowerCount", String.valueOf(page.followers.size()))
                .put("pageSubscribeCount", String.valueOf(page.subscribers.size()))
                .put("myfollow", page.followers.contains(viewer.id) ? 1 : 0)
                .put("mySubscribe", page.subscribers.contains(viewer.id) ? 1 : 0)
                .put("avaragerating", average)
                .put("ratingCount", page.ratings.size())
                .putOpt("businessDPImage", imageUrl(page, "profile"))
                .putOpt("businessCoverImage", imageUrl(page, "cover"));
    }

    /** The address of the page's picture of this type ("profile", "cover"), or null before its upload. */
    private static String imageUrl(Page page, String type) {
        return page.images.containsKey(type)
                ? "http://127.0.0.1:" + StandInServer.PORT + "/api/images/business" + page.id + "-" + type + ".jpg" : null;
    }

    /** The owner's new page name and tag line. */
    private JSONObject edit(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null || page.owner != account.id) {
            return refused(page);
        }
        if (in.optString("businessPageName").trim().isEmpty()) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Please enter business page name"));
        }
        page.sent.put("businessPageName", in.optString("businessPageName").trim())
                .put("businessTagLine", in.optString("businessTagLine").trim());
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Business page updated."));
    }

    /** The owner's page picture or cover (imageType "profile" or "cover"), sent as base64. */
    private JSONObject upload(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        String type = in.optString("imageType");
        byte[] image;
        try {
            image = Base64.getDecoder().decode(in.optString("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (page == null || page.owner != account.id || !(type.equals("profile") || type.equals("cover"))) {
            return refused(page);
        }
        if (image.length == 0) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "The picture could not be read"));
        }
        page.images.put(type, image);
        return StandInServer.response(new JSONObject().put("success", true).put("imageType", type));
    }

    /** type follow, like or subscribe: the user joins that list of the page. */
    private JSONObject follow(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null) {
            return StandInServer.error("No such business page");
        }
        String type = in.optString("type");
        Set<Integer> list = type.equals("follow") ? page.followers
                : type.equals("like") ? page.likers : type.equals("subscribe") ? page.subscribers : null;
        if (list == null) {
            return StandInServer.error("Invalid type");
        }
        if (list.add(account.id)) {
            happened(page, account, type.equals("follow") ? "started following %s" : type.equals("like") ? "likes %s" : "subscribed to %s");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("type", type)
                .put("status", "Successfully Done."));
    }

    private JSONObject rate(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        float rating;
        try {
            rating = Float.parseFloat(in.optString("rating"));
        } catch (NumberFormatException e) {
            rating = -1;
        }
        if (page == null || rating < 0 || rating > 5) {
            return StandInServer.error("Invalid rating");
        }
        page.ratings.put(account.id, rating);
        happened(page, account, String.format(Locale.ENGLISH, "rated %%s %.1f/5", rating));
        return StandInServer.response(new JSONObject().put("success", true).put("ratingCount", page.ratings.size()));
    }

    private static void happened(Page page, StandInServer.Account account, String what) {
        Happening happening = new Happening();
        happening.by = account.id;
        happening.what = what;
        happening.time = System.currentTimeMillis();
        page.happenings.add(happening);
    }

    /**
     * The page's notifications, newest first, 10 from "offset": its new followers, likes,
     * subscriptions and ratings, and the comments on its posts (kept by FeedArea), each by another
     * account than the owner.
     */
    private JSONObject notifications(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null) {
            return StandInServer.error("No such business page");
        }
        String name = page.sent.optString("businessPageName");
        List<Object[]> all = new ArrayList<>();
        for (Happening h : page.happenings) {
            all.add(new Object[] {h.time, h.by, " " + h.what.replace("%s", name)});
        }
        for (StandInServer.Area area : server.areas) {
            if (area instanceof FeedArea) {
                for (FeedArea.Comment comment : ((FeedArea) area).comments) {
                    Post post = comment.feedType.equals("businesspagepost") ? posts.get(number(comment.feedId)) : null;
                    if (post != null && post.pageId == page.id) {
                        all.add(new Object[] {comment.time, comment.by, " commented on " + name + "'s post: " + comment.text});
                    }
                }
            }
        }
        all.removeIf(n -> (int) n[1] == page.owner);
        all.sort((a, b) -> Long.compare((long) b[0], (long) a[0]));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        int offset = Math.max(0, in.optInt("offset"));
        JSONArray list = new JSONArray();
        for (int i = offset; i < all.size() && i < offset + 10; i++) {
            StandInServer.Account by = server.byId.get((int) all.get(i)[1]);
            list.put(new JSONObject().put("notificationTitle", by.firstName + all.get(i)[2])
                    .put("notificationTime", format.format(new Date((long) all.get(i)[0])))
                    .put("byUserId", String.valueOf(by.id)).put("userDetails", server.userJson(by)));
        }
        return StandInServer.response(new JSONObject().put("notificationList", list).put("offset", offset + list.length()));
    }

    /** The people who follow, like or subscribe to the user's page. */
    private JSONObject usersByType(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null) {
            return StandInServer.error("No such business page");
        }
        String type = in.optString("type");
        Set<Integer> ids = type.equals("follow") ? page.followers : type.equals("subscribe") ? page.subscribers : page.likers;
        JSONArray users = new JSONArray();
        for (int id : ids) {
            users.put(server.userJson(server.byId.get(id)));
        }
        return StandInServer.response(new JSONObject().put("userList", users));
    }

    /** An invitation to one of the user's connections to follow the page. */
    private JSONObject invite(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        StandInServer.Account other = server.byId.get(StandInServer.relativeId(in));
        if (page == null || other == null) {
            return StandInServer.response(new JSONObject().put("success", false).put("status", "Invitation not sent."));
        }
        if (page.followers.contains(other.id) || !page.invited.add(other.id)) {
            return StandInServer.response(new JSONObject().put("success", false)
                    .put("status", other.firstName + " is already invited to follow this page."));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("status", "Invitation sent."));
    }

    /** The invitee's answer: "A" follows the page, "R" drops the invitation. */
    private JSONObject answerInvitation(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null || !page.invited.remove(account.id)) {
            return StandInServer.error("No such invitation");
        }
        if (in.optString("responseType").equals("A") && page.followers.add(account.id)) {
            happened(page, account, "started following %s");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("responseType", in.optString("responseType")));
    }

    /**
     * The invitations to follow a page that this account has not answered, in the shape of a
     * "businessPageRequest" notification's details (businessPageId, userDetails of the owner): for
     * the notification list, whose answer comes back as LYKBusiness/acceptOrRejectFollowRequest.
     */
    JSONArray followInvitations(int accountId) throws JSONException {
        JSONArray list = new JSONArray();
        for (Page page : pages.values()) {
            if (page.invited.contains(accountId)) {
                list.put(new JSONObject().put("businessPageId", String.valueOf(page.id))
                        .put("businessPageName", page.sent.optString("businessPageName"))
                        .put("userDetails", server.userJson(server.byId.get(page.owner))));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ posts

    private JSONObject createPost(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null || page.owner != account.id) {
            return refused(page);
        }
        if (in.optString("title").trim().isEmpty()) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Please write something to post"));
        }
        Post post = new Post();
        post.id = nextPostId.getAndIncrement();
        post.pageId = page.id;
        post.author = account.id;
        post.title = in.optString("title");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        post.time = format.format(new Date());
        posts.put(post.id, post);
        return StandInServer.response(new JSONObject().put("success", true)
                .put("businessPagePostId", String.valueOf(post.id)));
    }

    /** The page's posts, newest first, after lastId. */
    private JSONObject activity(JSONObject in, StandInServer.Account account) throws JSONException {
        Page page = pages.get(number(in.optString("businessPageId")));
        if (page == null) {
            return StandInServer.error("No such business page");
        }
        int after = number(in.optString("lastId"));
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.pageId == page.id) {
                list.add(0, post);
            }
        }
        JSONArray feeds = new JSONArray();
        String lastId = "";
        for (Post post : list) {
            if ((after <= 0 || post.id < after) && feeds.length() < 25) {
                feeds.put(new JSONObject().put("type", "businesspagepost").put("details", postJson(post, page, account)));
                lastId = String.valueOf(post.id);
            }
        }
        return StandInServer.response(new JSONObject().put("feeds", feeds).put("lastId", lastId));
    }

    /**
     * The posts of the pages the viewer follows or owns, newest first, as home feed items of type
     * "businesspagepost" (model BusinessPost: the page under companyDetails, isFollowing 1 or 0).
     */
    List<JSONObject> feedPosts(StandInServer.Account viewer) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Post post : posts.values()) {
            Page page = pages.get(post.pageId);
            if (page != null && (page.owner == viewer.id || page.followers.contains(viewer.id))) {
                list.add(0, new JSONObject().put("type", "businesspagepost").put("details", postJson(post, page, viewer)
                        .put("isFollowing", page.followers.contains(viewer.id) ? 1 : 0)
                        .put("companyDetails", new JSONObject().put("businessPageName", page.sent.optString("businessPageName")))));
            }
        }
        return list;
    }

    private JSONObject postDetails(JSONObject in, StandInServer.Account account) throws JSONException {
        Post post = posts.get(number(in.optString("businessPagePostId")));
        if (post == null) {
            return StandInServer.error("No such post");
        }
        return StandInServer.response(new JSONObject().put("success", true)
                .put("businessPagePostDetails", postJson(post, pages.get(post.pageId), account)));
    }

    private JSONObject postJson(Post post, Page page, StandInServer.Account viewer) throws JSONException {
        return new JSONObject()
                .put("businessPagePostId", String.valueOf(post.id))
                .put("businessPageId", String.valueOf(page.id))
                .put("userId", String.valueOf(post.author))
                .put("title", post.title)
                .put("time", post.time)
                .put("likeCount", post.likers.size())
                .put("commentCount", 0)
                .put("shareCount", post.sharers.size())
                .put("myLike", post.likers.contains(viewer.id))
                .put("isOwner", page.owner == viewer.id)
                .put("createdBy", new JSONObject().put("businessPageName", page.sent.optString("businessPageName")));
    }

    /** The answer to a change of a page that is not there or not the user's. */
    private static JSONObject refused(Page page) throws JSONException {
        return StandInServer.response(new JSONObject().put("success", false)
                .put("message", page == null ? "No such business page" : "Only the page's owner can change it"));
    }

    /** Shares a page post with the user's connections: counted in the post's shares. */
    private JSONObject sharePost(JSONObject in, StandInServer.Account account) throws JSONException {
        Post post = posts.get(number(in.optString("feedId")));
        if (post == null) {
            return StandInServer.error("No such post");
        }
        post.sharers.add(account.id);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Likes a page post, or takes the like back: "like" 1 or 0. */
    private JSONObject likePost(JSONObject in, StandInServer.Account account) throws JSONException {
        Post post = posts.get(number(in.optString("itemId")));
        if (post == null) {
            return StandInServer.error("No such post");
        }
        boolean like = post.likers.add(account.id);
        if (!like) {
            post.likers.remove(account.id);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("like", like ? 1 : 0)
                .put("likeCount", post.likers.size()));
    }

    /** The people who like a page post, a page from "start". */
    private JSONObject postLikers(JSONObject in, StandInServer.Account account) throws JSONException {
        Post post = posts.get(number(in.optString("itemId")));
        if (post == null) {
            return StandInServer.error("No such post");
        }
        JSONArray users = new JSONArray();
        for (int id : post.likers) {
            users.put(server.userJson(server.byId.get(id)));
        }
        return StandInServer.response(new JSONObject()
                .put("likes", StandInServer.page(users, in.optInt("start"), in.optInt("limit", 25))));
    }

    // ------------------------------------------------------------------ jobs

    private JSONObject createJob(JSONObject in, StandInServer.Account account) throws JSONException {
        JSONArray chosen = in.optJSONArray("collegeList");
        if (in.optString("jobTitle").trim().isEmpty() || chosen == null || chosen.length() == 0) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Please select a business page"));
        }
        for (int i = 0; i < chosen.length(); i++) {
            Page page = pages.get(number(chosen.optString(i)));
            if (page == null || page.owner != account.id) {
                return refused(page);
            }
        }
        Job job = new Job();
        job.id = nextJobId.getAndIncrement();
        job.owner = account.id;
        job.sent = new JSONObject(in.toString());
        jobs.put(job.id, job);
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Job posted successfully."));
    }

    private JSONObject jobJson(Job job, int pageId, StandInServer.Account viewer) throws JSONException {
        JSONObject out = new JSONObject()
                .put("jobPostId", String.valueOf(job.id))
                .put("userId", String.valueOf(job.owner))
                .put("businessPageId", String.valueOf(pageId))
                .put("isApply", "A".equals(job.answers.get(viewer.id)));
        for (String key : new String[] {"jobTitle", "jobDescription", "jobLat", "jobLong", "salary", "perMonthYear",
                "fullPartTime", "aditional", "jobLocation"}) {
            out.put(key, job.sent.optString(key));
        }
        Page page = pages.get(pageId);
        return out.put("businessPageName", page == null ? "" : page.sent.optString("businessPageName"));
    }

    /** The user's own job posts, newest first, after lastJobPostId. */
    private JSONObject myJobs(JSONObject in, StandInServer.Account account) throws JSONException {
        int after = number(in.optString("lastJobPostId"));
        JSONArray rows = new JSONArray();
        String last = "";
        List<Job> own = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (job.owner == account.id) {
                own.add(0, job);
            }
        }
        for (Job job : own) {
            if ((after <= 0 || job.id < after) && rows.length() < 25) {
                JSONArray chosen = job.sent.optJSONArray("collegeList");
                rows.put(jobJson(job, number(chosen == null ? "" : chosen.optString(0)), account));
                last = String.valueOf(job.id);
            }
        }
        return StandInServer.response(new JSONObject().put("jobPostList", rows).put("lastJobPostId", last));
    }

    private JSONObject deleteJob(JSONObject in, StandInServer.Account account) throws JSONException {
        Job job = jobs.get(number(in.optString("jobpostId")));
        if (job == null || job.owner != account.id) {
            return StandInServer.error("No such job post");
        }
        jobs.remove(job.id);
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Job post deleted."));
    }

    /** The jobs posted for the pages the user follows that the user has not ignored, newest first. */
    private JSONObject followedJobs(JSONObject in, StandInServer.Account account) throws JSONException {
        int after = number(in.optString("lastJobPostId"));
        JSONArray rows = new JSONArray();
        String lastJob = "";
        String lastPage = "";
        List<Job> list = new ArrayList<>(jobs.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Job job = list.get(i);
            if ((after > 0 && job.id >= after) || "I".equals(job.answers.get(account.id)) || rows.length() >= 25) {
                continue;
            }
            JSONArray chosen = job.sent.optJSONArray("collegeList");
            for (int p = 0; chosen != null && p < chosen.length(); p++) {
                Page page = pages.get(number(chosen.optString(p)));
                if (page != null && page.followers.contains(account.id)) {
                    rows.put(jobJson(job, page.id, account));
                    lastJob = String.valueOf(job.id);
                    lastPage = String.valueOf(page.id);
                    break;
                }
            }
        }
        return StandInServer.response(new JSONObject().put("jobPostList", rows)
                .put("lastJobPostId", lastJob).put("lastBusinessPageId", lastPage));
    }

    /** type "A" applies to the job, "I" ignores it. */
    private JSONObject applyJob(JSONObject in, StandInServer.Account account) throws JSONException {
        Job job = jobs.get(number(in.optString("jobPostId")));
        String type = in.optString("type");
        if (job == null || (!type.equals("A") && !type.equals("I"))) {
            return StandInServer.error("No such job post");
        }
        job.answers.put(account.id, type);
        return StandInServer.response(new JSONObject().put("success", true)
                .put("message", type.equals("A") ? "Applied successfully." : "Job ignored."));
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
