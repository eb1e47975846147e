// Stand-in server, the home feed's items that the backend supplies: news, company
// posts, surveys and promotion cards. Registered in StandInServer's areas. Not part of the app.
//
// News, company posts and surveys are the backend's own content, read at start from
// feed_items.json beside this file (nothing in the app writes them). What the accounts do with them
// is kept here: likes (HomeFeed/likeFeed), shares (Analytical/shareFeed, a "sharenews" or
// "sharecompanypost" item for everyone or the accounts picked), reports of news
// (Analytical/reportItem: hidden from the reporter), the companies each account follows
// (HomeFeed/followingCompany) and survey answers (Analytical/answerSurvey: one answer an account,
// counted; an answered survey leaves that account's feed). Comments on them are the feed area's
// (node svcmts). The promotion cards are the promotions made in the app (PromotionsArea) that
// reach the account, and the shares of them ("cplshare"); HomeFeed/getCplFeed lists them alone.
// Each account has its wallet card ("walletshare", liked, commented on and shared like the others),
// and an account that promotions reach has the general promotion card ("allpromo", shared too).
// Theatre posts ("theaterpost", id "<catalogue type>-<item id>") are the items of TheaterArea's
// catalogue that feed_items.json names, liked, commented on and shared like news; any catalogue item
// may be shared ("sharetheaterpost", also by TheaterArea's LYKTheater/theaterShare into shares).
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemsArea implements StandInServer.Area {

    /** A share of a news item, a company post, a promotion, wallet or general promotion card, for everyone or an audience. */
    static class Share {
        String kind;
        String itemId;
        int by;
        long time;
        final List<Integer> audience = new ArrayList<>();
    }

    private final StandInServer server;
    /** The content of feed_items.json, by id. */
    private final Map<String, JSONObject> news = new java.util.LinkedHashMap<>();
    private final Map<String, JSONObject> companyPosts = new java.util.LinkedHashMap<>();
    private final Map<String, JSONObject> surveys = new java.util.LinkedHashMap<>();
    /** The theatre posts' ids ("Movies-2"), in the file's order. */
    private final List<String> theaterPosts = new ArrayList<>();
    /** When the content was loaded: the time its items show in the feed. */
    private final long loaded = System.currentTimeMillis();
    /** Who likes each item, by "kind:id". */
    private final Map<String, Set<Integer>> likers = new ConcurrentHashMap<>();
    final List<Share> shares = new CopyOnWriteArrayList<>();
    /** The news ids each account reported, by user id. */
    private final Map<Integer, Set<String>> reported = new ConcurrentHashMap<>();
    /** The company ids each account follows, by user id. */
    private final Map<Integer, Set<String>> following = new ConcurrentHashMap<>();
    /** The answer ids each account gave each survey, by survey id, then user id. */
    final Map<String, Map<Integer, List<String>>> answers = new ConcurrentHashMap<>();
    /** When the feed first showed each promotion, by its id. */
    private final Map<String, Long> promotionShown = new ConcurrentHashMap<>();
    /** When the feed first showed each wallet or general promotion card, by its id. */
    private final Map<String, Long> cardShown = new ConcurrentHashMap<>();

    FeedItemsArea(StandInServer server) {
        this.server = server;
        Path file = Paths.get("stubs", "server", "server", "feed_items.json");
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            // the pictures and links are addressed to this server, on the port it runs on
            JSONObject all = new JSONObject(text.replace("127.0.0.1:18080", "127.0.0.1:" + StandInServer.PORT));
            keep(all.optJSONArray("news"), "newsId", news);
            keep(all.optJSONArray("companyPosts"), "postId", companyPosts);
            keep(all.optJSONArray("surveys"), "surveyId", surveys);
            for (int i = 0; i < all.getJSONArray("theaterPosts").length(); i++) {
                theaterPosts.add(all.getJSONArray("theaterPosts").getString(i));
            }
        } catch (IOException | JSONException e) {
            System.out.println("stand-in: no feed items at " + file.toAbsolutePath() + ": " + e);
        }
    }

    private static void keep(JSONArray list, String key, Map<String, JSONObject> into) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            into.put(list.getJSONObject(i).getString(key), list.getJSONObject(i));
        }
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (!root.equals("api")) {
            return null;
        }
        switch (action) {
            case "HomeFeed/getNewsDetails":
                return newsDetails(in, token);
            case "Postchat/fetchCompanyPost":
                return companyPost(in, token);
            case "HomeFeed/followingCompany":
                return follow(in, token);
            case "HomeFeed/likeFeed":
                return isOurs(in.optString("type")) || WALLET.equals(in.optString("type")) ? like(in, token) : null;
            case "HomeFeed/getFeedLikesList":
                return isOurs(in.optString("type")) || WALLET.equals(in.optString("type")) ? likers(in, token) : null;
            case "HomeFeed/getFeedSharesList":
                return isOurs(in.optString("type")) || WALLET.equals(in.optString("type")) ? sharers(in, token) : null;
            case "Analytical/shareFeed":
                return isOurs(in.optString("feedType")) || List.of("cplShare", WALLET, ALL_PROMO).contains(in.optString("feedType")) ? share(in, token) : null;
            case "Analytical/reportItem":
                return "news".equals(in.optString("itemType")) ? report(in, token) : null;
            case "Analytical/getSurveyDetails":
                return surveyDetails(in, token);
            case "Analytical/answerSurvey":
                return answer(in, token);
            case "HomeFeed/getCplFeed":
                return cplFeed(in, token);
            default:
                return null;
        }
    }

    /** The feed types of the wallet card and the general promotion card, as the app sends them back. */
    private static final String WALLET = "walletShare";
    private static final String ALL_PROMO = "allpromo";
    private static final String THEATER = "theaterpost";

    private static boolean isOurs(String type) {
        return "news".equals(type) || "companypost".equals(type) || THEATER.equals(type);
    }

    private Map<String, JSONObject> items(String kind) {
        return kind.equals("news") ? news : companyPosts;
    }

    // ------------------------------------------------------------------ the feed

    /**
     * The account's wallet and general promotion cards, then the backend's own news, company posts,
     * theatre posts and surveys that the account sees, in the file's order;
     * the feed area puts them after the accounts' and pages' items.
     */
    List<JSONObject> contentItems(StandInServer.Account viewer) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        // the account's wallet card, and the general promotion card where promotions reach it
        items.add(entry("walletshare", walletJson(viewer.id, viewer, viewer, shown("wallet-" + viewer.id))));
        if (!cplItems(viewer).isEmpty()) {
            items.add(entry(ALL_PROMO, allPromoJson("promotions-" + viewer.id, null, shown("promotions-" + viewer.id))));
        }
        for (JSONObject item : news.values()) {
            if (!reported(viewer, item.optString("newsId"))) {
                items.add(entry("news", newsJson(item, viewer, null)));
            }
        }
        for (JSONObject item : companyPosts.values()) {
            items.add(entry("companypost", companyJson(item, viewer, null)));
        }
        for (String id : theaterPosts) {
            items.add(entry(THEATER, theaterJson(id, viewer, null)));
        }
        for (JSONObject survey : surveys.values()) {
            if (!answers.getOrDefault(survey.getString("surveyId"), Map.of()).containsKey(viewer.id)) {
                items.add(entry("single".equals(survey.optString("kind")) ? "surveysingle" : "surveymulti",
                        new JSONObject().put("surveyId", survey.getString("surveyId"))));
            }
        }
        return items;
    }

    /** The shares and promotion cards the account sees, each with its time, for the feed area to merge with the posts. */
    List<Map.Entry<Long, JSONObject>> feedItems(StandInServer.Account viewer) throws JSONException {
        List<Map.Entry<Long, JSONObject>> items = new ArrayList<>();
        for (Share share : shares) {
            if (share.by != viewer.id && !share.audience.isEmpty() && !share.audience.contains(viewer.id)) {
                continue;
            }
            if (share.kind.equals("news") && news.containsKey(share.itemId) && !reported(viewer, share.itemId)) {
                items.add(Map.entry(share.time, entry("sharenews", newsJson(news.get(share.itemId), viewer, share))));
            } else if (share.kind.equals("companypost") && companyPosts.containsKey(share.itemId)) {
                items.add(Map.entry(share.time, entry("sharecompanypost", companyJson(companyPosts.get(share.itemId), viewer, share))));
            } else if (share.kind.equals(THEATER) && known(THEATER, share.itemId)) {
                items.add(Map.entry(share.time, entry("sharetheaterpost", theaterJson(share.itemId, viewer, share))));
            }
        }
        items.addAll(cplItems(viewer));
        boolean reached = !cplItems(viewer).isEmpty();
        for (Share share : shares) {
            boolean seen = share.by == viewer.id || share.audience.isEmpty() || share.audience.contains(viewer.id);
            if (seen && share.kind.equals(WALLET)) {
                items.add(Map.entry(share.time, entry("walletshare",
                        walletJson(Integer.parseInt(share.itemId.substring(7)), viewer, server.byId.get(share.by), share.time))));
            } else if (seen && reached && share.kind.equals(ALL_PROMO)) {
                items.add(Map.entry(share.time, entry(ALL_PROMO, allPromoJson(share.itemId, server.byId.get(share.by), share.time))));
            }
        }
        return items;
    }

    private long shown(String card) {
        return cardShown.computeIfAbsent(card, k -> System.currentTimeMillis());
    }

    /**
     * The wallet card of an account (model WalletPointIntroCard): its likes, comments and shares;
     * createdBy is the account, or the one that shared it.
     */
    private JSONObject walletJson(int owner, StandInServer.Account viewer, StandInServer.Account by, long time) throws JSONException {
        String id = "wallet-" + owner;
        Set<Integer> liked = likers.getOrDefault(WALLET + ":" + id, Set.of());
        return new JSONObject()
                .put("_id", id)
                .put("metaType", WALLET)
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/wallet/" + owner)
                .put("feedTime", utc(time))
                .put("createdBy", server.userJson(by))
                .put("myLike", liked.contains(viewer.id))
                .put("likeCount", liked.size())
                .put("commentCount", comments(WALLET, id))
                .put("shareCount", shareCount(WALLET, id))
                .put("commentList", commentList(WALLET, id));
    }

    /** The general promotion card (model AllPromoCard): the promotions that reach the account; sharedByUser is who shared it. */
    private JSONObject allPromoJson(String id, StandInServer.Account by, long time) throws JSONException {
        return new JSONObject()
                .put("_id", id)
                .put("feedType", ALL_PROMO)
                .put("feedTime", utc(time))
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/promotions")
                .putOpt("sharedByUser", by == null ? null : server.userJson(by));
    }

    /** Whether a wallet card ("wallet-<user>"), a theatre post ("Movies-2") or a news item or company post (kind, id) is held. */
    private boolean known(String kind, String id) throws JSONException {
        return kind.equals(WALLET) ? id.matches("wallet-[0-9]+") && server.byId.containsKey(Integer.parseInt(id.substring(7)))
                : kind.equals(THEATER) ? catalogueItem(id) != null : items(kind).containsKey(id);
    }

    /** The catalogue's item (TheaterArea) that a theatre post's id ("Movies-2") names, or null. */
    private JSONObject catalogueItem(String id) throws JSONException {
        for (StandInServer.Area area : server.areas) {
            if (area instanceof TheaterArea && id.contains("-")) {
                return ((TheaterArea) area).item(id.substring(0, id.indexOf('-')), id.substring(id.indexOf('-') + 1));
            }
        }
        return null;
    }

    /**
     * A theatre post (model TheaterPost) from its catalogue item, with what the accounts did;
     * createdBy is the theatre (user id 0, the stock avatar), sharedByUser who shared it.
     */
    private JSONObject theaterJson(String id, StandInServer.Account viewer, Share share) throws JSONException {
        JSONObject item = catalogueItem(id);
        String type = id.substring(0, id.indexOf('-'));
        Set<Integer> liked = likers.getOrDefault(THEATER + ":" + id, Set.of());
        return new JSONObject()
                .put("_id", id)
                .put("theaterType", type.equals("Movies") ? "movie" : type.toLowerCase(Locale.ENGLISH))
                .put("theaterSubType", item.optString("type"))
                .put("channelId", id.substring(id.indexOf('-') + 1))
                .put("channelName", item.optString("name"))
                .put("imageUrl", item.optString("imageUrl"))
                .put("url", item.optString("url"))
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/theater/" + id)
                .put("createdBy", new JSONObject().put("userId", "0").put("firstName", "LYK Theatre"))
                .put("createdOn", utc(loaded))
                .put("feedTime", utc(share == null ? loaded : share.time))
                .put("likeCount", liked.size())
                .put("myLike", liked.contains(viewer.id))
                .put("commentCount", comments(THEATER, id))
                .put("shareCount", shareCount(THEATER, id))
                .put("commentList", commentList(THEATER, id))
                .putOpt("sharedByUser", share == null ? null : server.userJson(server.byId.get(share.by)));
    }

    private static JSONObject entry(String type, JSONObject details) throws JSONException {
        return new JSONObject().put("type", type).put("details", details);
    }

    /** The news the account may see, as the feed returns them; search reads them. */
    List<JSONObject> visibleNews(StandInServer.Account viewer) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : news.values()) {
            if (!reported(viewer, item.optString("newsId"))) {
                list.add(entry("news", newsJson(item, viewer, null)));
            }
        }
        return list;
    }

    private boolean reported(StandInServer.Account viewer, String newsId) {
        return reported.getOrDefault(viewer.id, Set.of()).contains(newsId);
    }

    /** The promotions that reach the account (or are its own) and the shares of them it may see, newest first. */
    private List<Map.Entry<Long, JSONObject>> cplItems(StandInServer.Account viewer) throws JSONException {
        List<Map.Entry<Long, JSONObject>> items = new ArrayList<>();
        for (PromotionsArea area : promotionAreas()) {
            for (JSONObject promotion : area.reaching(viewer)) {
                String id = promotion.getString("promotionId");
                long shown = promotionShown.computeIfAbsent(id, k -> System.currentTimeMillis());
                items.add(Map.entry(shown, entry("promotion", cplJson(promotion, server.byId.get(promotion.optInt("userId")), shown))));
                for (Share share : shares) {
                    if (share.kind.equals("cplShare") && share.itemId.equals(id)
                            && (share.by == viewer.id || share.audience.isEmpty() || share.audience.contains(viewer.id))) {
                        items.add(Map.entry(share.time, entry("cplshare", cplJson(promotion, server.byId.get(share.by), share.time))));
                    }
                }
            }
        }
        return items;
    }

    private List<PromotionsArea> promotionAreas() {
        List<PromotionsArea> list = new ArrayList<>();
        for (StandInServer.Area area : server.areas) {
            if (area instanceof PromotionsArea) {
                list.add((PromotionsArea) area);
            }
        }
        return list;
    }

    /** A promotion as a promotion card reads it (model LykCpl); createdBy is its maker, or the sharer. */
    private JSONObject cplJson(JSONObject promotion, StandInServer.Account by, long time) throws JSONException {
        return new JSONObject()
                .put("pId", promotion.getString("promotionId"))
                .put("promotionName", promotion.optString("promotionName"))
                .putOpt("imageUrl", promotion.optString("promotionImage", null))
                .putOpt("url", promotion.optString("promotionUrl", null))
                .putOpt("terms", promotion.optString("promotionDescription", null))
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/promotion/" + promotion.getString("promotionId"))
                .put("feedTime", utc(time))
                .putOpt("createdBy", by == null ? null : server.userJson(by));
    }

    /** HomeFeed/getCplFeed: the promotion cards alone, newest first, a page from "offset". */
    private JSONObject cplFeed(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        List<Map.Entry<Long, JSONObject>> items = cplItems(account);
        items.sort((a, b) -> Long.compare(b.getKey(), a.getKey()));
        JSONArray feeds = new JSONArray();
        for (Map.Entry<Long, JSONObject> item : items) {
            feeds.put(item.getValue());
        }
        int offset = Math.max(in.optInt("offset", 0), 0);
        JSONArray page = StandInServer.page(feeds, offset, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("feeds", page).put("nextOffset", offset + page.length()));
    }

    // ------------------------------------------------------------------ news and company posts

    private int comments(String kind, String id) {
        int count = 0;
        for (FeedArea area : feedAreas()) {
            for (FeedArea.Comment comment : area.comments) {
                count += comment.feedType.equals(kind) && comment.feedId.equals(id) ? 1 : 0;
            }
        }
        return count;
    }

    /** The last two public comments on an item, as a feed row previews them. */
    private JSONArray commentList(String kind, String id) throws JSONException {
        List<FeedArea.Comment> top = new ArrayList<>();
        for (FeedArea area : feedAreas()) {
            for (FeedArea.Comment comment : area.comments) {
                if (comment.feedType.equals(kind) && comment.feedId.equals(id) && comment.parentId == null && !comment.isPrivate) {
                    top.add(comment);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = Math.max(top.size() - 2, 0); i < top.size(); i++) {
            list.put(new JSONObject().put("commentText", top.get(i).text)
                    .put("commentor", server.userJson(server.byId.get(top.get(i).by))));
        }
        return list;
    }

    private List<FeedArea> feedAreas() {
        List<FeedArea> list = new ArrayList<>();
        for (StandInServer.Area area : server.areas) {
            if (area instanceof FeedArea) {
                list.add((FeedArea) area);
            }
        }
        return list;
    }

    int shareCount(String kind, String id) {
        int count = 0;
        for (Share share : shares) {
            count += share.kind.equals(kind) && share.itemId.equals(id) ? 1 : 0;
        }
        return count;
    }

    /** A news item as the feed row and the details screen read it (model News), with what the accounts did. */
    private JSONObject newsJson(JSONObject item, StandInServer.Account viewer, Share share) throws JSONException {
        String id = item.getString("newsId");
        Set<Integer> liked = likers.getOrDefault("news:" + id, Set.of());
        JSONObject json = new JSONObject(item.toString())
                .put("type", share == null ? "news" : "sharenews")
                .put("feedTime", utc(share == null ? loaded : share.time))
                .put("likeCount", liked.size())
                .put("myLike", liked.contains(viewer.id))
                .put("commentCount", comments("news", id))
                .put("shareCount", shareCount("news", id))
                .put("commentList", commentList("news", id))
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/news/" + id);
        if (share != null) {
            json.put("sharedByUser", server.userJson(server.byId.get(share.by)));
        }
        return json;
    }

    /** A company post as the feed row and the details screen read it (model CompanyPost). */
    private JSONObject companyJson(JSONObject item, StandInServer.Account viewer, Share share) throws JSONException {
        String id = item.getString("postId");
        Set<Integer> liked = likers.getOrDefault("companypost:" + id, Set.of());
        JSONObject json = new JSONObject(item.toString())
                .put("type", share == null ? "companypost" : "sharecompanypost")
                .put("feedTime", utc(share == null ? loaded : share.time))
                .put("following", following.getOrDefault(viewer.id, Set.of()).contains(item.optString("compId")))
                .put("likeCount", liked.size())
                .put("myLike", liked.contains(viewer.id))
                .put("commentCount", comments("companypost", id))
                .put("shareCount", shareCount("companypost", id))
                .put("externalLink", "http://127.0.0.1:" + StandInServer.PORT + "/company/" + id);
        if (share != null) {
            json.put("sharedByUser", server.userJson(server.byId.get(share.by)));
        }
        return json;
    }

    private JSONObject newsDetails(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONObject item = news.get(in.optString("newsId"));
        if (item == null || reported(account, in.optString("newsId"))) {
            return StandInServer.error("This news is no longer available");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("newsDetails", newsJson(item, account, null)));
    }

    private JSONObject companyPost(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONObject item = companyPosts.get(in.optString("postId"));
        if (item == null) {
            return StandInServer.error("This post is no longer available");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("postDetails", companyJson(item, account, null)));
    }

    /** The account follows the company of a company post. */
    private JSONObject follow(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String company = in.optString("companyId");
        boolean known = false;
        for (JSONObject item : companyPosts.values()) {
            known |= company.equals(item.optString("compId"));
        }
        if (!known) {
            return StandInServer.error("No such company");
        }
        following.computeIfAbsent(account.id, k -> ConcurrentHashMap.newKeySet()).add(company);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Toggles the account's like of a news item or a company post (type, itemId): like 1 or 0. */
    private JSONObject like(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String kind = in.optString("type");
        if (!known(kind, in.optString("itemId"))) {
            return StandInServer.error("No such item");
        }
        Set<Integer> set = likers.computeIfAbsent(kind + ":" + in.optString("itemId"), k -> ConcurrentHashMap.newKeySet());
        boolean liked = set.add(account.id);
        if (!liked) {
            set.remove(account.id);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("like", liked ? 1 : 0)
                .put("likeCount", set.size()));
    }

    private JSONObject likers(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Integer id : likers.getOrDefault(in.optString("type") + ":" + in.optString("itemId"), Set.of())) {
            list.put(server.userJson(server.byId.get(id)));
        }
        return StandInServer.response(new JSONObject().put("likes",
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    private JSONObject sharers(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Share share : shares) {
            if (share.kind.equals(in.optString("type")) && share.itemId.equals(in.optString("itemId"))) {
                list.put(server.userJson(server.byId.get(share.by)));
            }
        }
        return StandInServer.response(new JSONObject().put("shares",
                StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    /** A share in the feed (feedType, feedId), for everyone or for the accounts in userList. */
    private JSONObject share(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String kind = in.optString("feedType");
        String id = in.optString("feedId");
        boolean known = kind.equals("cplShare") ? promotionKnown(account, id)
                : kind.equals(ALL_PROMO) ? id.matches("promotions-[0-9]+") && !cplItems(account).isEmpty() : known(kind, id);
        if (!known) {
            return StandInServer.error("This item is no longer available");
        }
        addShare(kind, id, account.id, in.optJSONArray("userList"));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Keeps a share of an item (kind, id) by an account, for everyone or the accounts in list (ids as the app sends them). */
    void addShare(String kind, String id, int by, JSONArray list) throws JSONException {
        Share share = new Share();
        share.kind = kind;
        share.itemId = id;
        share.by = by;
        share.time = System.currentTimeMillis();
        for (int i = 0; list != null && i < list.length(); i++) {
            String user = list.optString(i);
            int userId = user.matches("[0-9]+") ? Integer.parseInt(user) : StandInServer.userId(new JSONObject().put("userId", user));
            if (userId > 0) {
                share.audience.add(userId);
            }
        }
        shares.add(share);
    }

    private boolean promotionKnown(StandInServer.Account account, String id) throws JSONException {
        for (PromotionsArea area : promotionAreas()) {
            for (JSONObject promotion : area.reaching(account)) {
                if (id.equals(promotion.getString("promotionId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A news item reported: it leaves the reporter's feed. */
    private JSONObject report(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        if (!news.containsKey(in.optString("itemId"))) {
            return StandInServer.error("No such news");
        }
        reported.computeIfAbsent(account.id, k -> ConcurrentHashMap.newKeySet()).add(in.optString("itemId"));
        // The news screen reads this "success" as the number 1.
        return StandInServer.response(new JSONObject().put("success", 1));
    }

    // ------------------------------------------------------------------ surveys

    private JSONObject surveyDetails(JSONObject in, String token) throws JSONException {
        if (server.sessionUser(in, token) == null) {
            return StandInServer.error("Invalid token");
        }
        JSONObject survey = surveys.get(in.optString("surveyId"));
        if (survey == null) {
            return StandInServer.error("No such survey");
        }
        return StandInServer.response(new JSONObject().put("surveyDetails", new JSONObject()
                .put("surveyId", survey.getString("surveyId"))
                .put("title", survey.getString("title"))
                .put("description", survey.optString("description"))
                .put("answers", survey.getJSONArray("answers"))));
    }

    /** An account's answer (answerId: the ids picked, one for a single-choice survey), kept once. */
    private JSONObject answer(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONObject survey = surveys.get(in.optString("surveyId"));
        if (survey == null) {
            return StandInServer.error("No such survey");
        }
        Set<String> offered = new java.util.HashSet<>();
        for (int i = 0; i < survey.getJSONArray("answers").length(); i++) {
            offered.add(survey.getJSONArray("answers").getJSONObject(i).getString("answerId"));
        }
        List<String> picked = new ArrayList<>();
        JSONArray sent = in.optJSONArray("answerId");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            if (!offered.contains(sent.optString(i)) || picked.contains(sent.optString(i))) {
                return StandInServer.response(new JSONObject().put("success", false).put("message", "Not an answer of this survey"));
            }
            picked.add(sent.optString(i));
        }
        if (picked.isEmpty() || ("single".equals(survey.optString("kind")) && picked.size() > 1)) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Pick an answer"));
        }
        Map<Integer, List<String>> given = answers.computeIfAbsent(survey.getString("surveyId"), k -> new ConcurrentHashMap<>());
        if (given.putIfAbsent(account.id, picked) != null) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "This survey is answered"));
        }
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** How many accounts picked this answer of a survey. */
    public static int answered(StandInServer server, String surveyId, String answerId) {
        int count = 0;
        for (StandInServer.Area area : server.areas) {
            if (area instanceof FeedItemsArea) {
                for (List<String> picked : ((FeedItemsArea) area).answers.getOrDefault(surveyId, Map.of()).values()) {
                    count += picked.contains(answerId) ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** A time as the app's feed reads it: "yyyy-MM-dd HH:mm:ss", UTC. */
    private static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
