// Stand-in server, promotions, contests, polls and surveys: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// Promotions and contests are kept as their creators sent them (LYKPromotion/createPromotion,
// LYKContest/createContest), with the interests, likes and answers of other accounts. Each account
// sees the others' promotions and contests whose audience it is in: "1" the creator's connections,
// "2" a custom audience (country, state, city, gender, age, interest and profession where the account has them). A contest's
// participateCount is the number of answers it was sent. Uploaded banners are kept by number and served at their addresses.
package server;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsArea implements StandInServer.Area {

    /** A promotion or a contest: what its creator sent, and what other accounts did with it. */
    static class Item {
        int id;
        int owner;
        JSONObject sent;
        boolean deleted;
        final Map<Integer, Boolean> interested = new ConcurrentHashMap<>();
        final Map<Integer, Boolean> liked = new ConcurrentHashMap<>();
        /** Contest answers, by user id. */
        final Map<Integer, String> answers = new java.util.concurrent.ConcurrentSkipListMap<>();
        /** A promotion's comments and replies (node svcmts), in the order they came. */
        final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    }

    private final StandInServer server;
    private final Map<Integer, Item> promotions = new ConcurrentSkipListMap<>();
    private final Map<Integer, Item> contests = new ConcurrentSkipListMap<>();
    private final AtomicInteger nextId = new AtomicInteger(701);
    /** Uploaded banners' bytes, by the number in their address. */
    final List<byte[]> uploads = new CopyOnWriteArrayList<>();

    PromotionsArea(StandInServer server) {
        this.server = server;
    }

    /** The backend's states by country ISO and cities by state id: places.json beside this file, loaded at start. */
    private final JSONObject places = loadPlaces();

    private static JSONObject loadPlaces() {
        java.nio.file.Path file = java.nio.file.Paths.get("stubs", "server", "server", "places.json");
        try {
            return new JSONObject(new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException | JSONException e) {
            System.out.println("stand-in: no places at " + file.toAbsolutePath() + ": " + e);
            return new JSONObject();
        }
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("node") && (("svcmts".equals(action) && "promotion".equals(in.optString("itemType")))
                || (action.startsWith("gtfdcmt") && "promotion".equals(in.optString("feedType"))))) {
            // a comment names its writer in "commentor"
            JSONObject caller = action.equals("svcmts") ? in.optJSONObject("commentor") : in;
            StandInServer.Account account = caller == null ? null : server.sessionUser(caller, token);
            if (account == null) {
                return StandInServer.error("Invalid token");
            }
            return action.equals("svcmts") ? comment(account, in) : comments(account, in, action.equals("gtfdcmtrpls"));
        }
        if (root.equals("location")) {
            return places(action);
        }
        if (root.equals("images") && action.matches("(promotion|contest)/\\d+\\.jpg")) {
            int number = Integer.parseInt(action.replaceAll("\\D", ""));
            return number <= uploads.size() ? uploads.get(number - 1) : null;
        }
        if (!root.equals("api") || !(action.startsWith("LYKPromotion/") || action.startsWith("LYKContest/"))) {
            return null;
        }
        if (action.endsWith("ImageUpload")) {
            return upload(in, action.startsWith("LYKPromotion/") ? "promotion" : "contest");
        }
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        switch (action) {
            case "LYKPromotion/createPromotion":
                return create(promotions, account, in, "Promotion created successfully");
            case "LYKPromotion/promotionEdit":
                return edit(promotions, account, in.optInt("promotionId"), in, "Promotion updated successfully");
            case "LYKPromotion/deletePromotion":
                return delete(promotions, account, in.optInt("promotionId"), "Promotion deleted successfully");
            case "LYKPromotion/getPromotionListForNonCreater":
                return StandInServer.response(list(promotions, account, in.optString("lastPromotionId"), false, "promotionList")
                        .put("lastBusinessPageId", ""));
            case "LYKPromotion/fetchPromotionList":
                return myPromotions(account, in.optString("lastId"));
            case "LYKPromotion/getPromotionDetails":
                return promotionDetails(account, in.optInt("promotionId"));
            case "LYKPromotion/interestPromotion":
                return interest(account, in);
            case "LYKPromotion/availList":
                return StandInServer.response(new JSONObject().put("success", true).put("details", new JSONArray()).put("lastId", ""));
            case "LYKContest/createContest":
                return create(contests, account, in, "Contest created successfully");
            case "LYKContest/editContest":
                return edit(contests, account, in.optInt("contestId"), in, "Contest updated successfully");
            case "LYKContest/deleteContest":
                return delete(contests, account, in.optInt("contestId"), "Contest deleted successfully");
            case "LYKContest/getContestListForNonCreater":
                return StandInServer.response(list(contests, account, in.optString("lastContestId"), false, "contestDetails")
                        .put("lastBusinessPageId", ""));
            case "LYKContest/fetchContestList":
                return StandInServer.response(list(contests, account, in.optString("lastId"), true, "ContestDetails"));
            case "LYKContest/getContestDetails":
                return contestDetails(account, in.optInt("contestId"));
            case "LYKContest/questionSubmitAgainstContest":
                return answer(account, in);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ for tests

    /** What the account of this phone number created (promotions or contests), as sent. */
    public JSONArray created(String phone, boolean contest) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        JSONArray list = new JSONArray();
        for (Item item : (contest ? contests : promotions).values()) {
            if (account != null && item.owner == account.id && !item.deleted) {
                list.put(item.sent);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ shared

    private JSONObject upload(JSONObject in, String kind) throws JSONException {
        if (in.optString("rawBody").isEmpty()) {
            return StandInServer.error("No image");
        }
        String body = in.getString("rawBody");
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + kind + "Image\"")) + 4;
        uploads.add(body.substring(start, body.indexOf("\r\n--", start)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        String url = "http://127.0.0.1:" + StandInServer.PORT + "/images/" + kind + "/" + uploads.size() + ".jpg";
        return StandInServer.response(new JSONObject().put("details", new JSONObject().put("ImageUrl", url)));
    }

    private JSONObject create(Map<Integer, Item> items, StandInServer.Account account, JSONObject in, String message)
            throws JSONException {
        Item item = new Item();
        item.id = nextId.getAndIncrement();
        item.owner = account.id;
        item.sent = new JSONObject(in.toString());
        item.sent.remove("userId");
        items.put(item.id, item);
        return StandInServer.response(new JSONObject().put("success", true).put("message", message)
                .put("id", String.valueOf(item.id)));
    }

    private JSONObject edit(Map<Integer, Item> items, StandInServer.Account account, int id, JSONObject in, String message)
            throws JSONException {
        Item item = items.get(id);
        if (item == null || item.owner != account.id || item.deleted) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Not found"));
        }
        for (java.util.Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("userId")) {
                item.sent.put(key, in.get(key));
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("message", message));
    }

    private JSONObject delete(Map<Integer, Item> items, StandInServer.Account account, int id, String message)
            throws JSONException {
        Item item = items.get(id);
        if (item == null || item.owner != account.id) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Not found"));
        }
        item.deleted = true;
        return StandInServer.response(new JSONObject().put("success", true).put("message", message));
    }

    /** Newest first, after the last id of the page before; mine or others' that reach me. */
    private JSONObject list(Map<Integer, Item> items, StandInServer.Account viewer, String lastId, boolean mine, String key)
            throws JSONException {
        JSONArray list = new JSONArray();
        int last = lastId == null || !lastId.trim().matches("[0-9]+") ? Integer.MAX_VALUE : Integer.parseInt(lastId.trim());
        String lastShown = lastId == null ? "" : lastId;
        Object[] ids = items.keySet().toArray();
        for (int i = ids.length - 1; i >= 0 && list.length() < 10; i--) {
            Item item = items.get((Integer) ids[i]);
            if (item.id >= last || item.deleted || (mine ? item.owner != viewer.id : !reaches(item, viewer))) {
                continue;
            }
            list.put(items == contests ? contestJson(item, viewer) : promotionJson(item, viewer));
            lastShown = String.valueOf(item.id);
        }
        JSONObject page = new JSONObject().put(key, list).put("success", true);
        return page.put(items == contests ? (mine ? "lastId" : "lastContestId") : (mine ? "lastId" : "lastPromotionId"), lastShown);
    }

    /** Whether a promotion or contest of another account is shown to the viewer. */
    private boolean reaches(Item item, StandInServer.Account viewer) throws JSONException {
        if (item.owner == viewer.id) {
            return false;
        }
        String type = item.sent.optString("sharePromotionType", item.sent.optString("shareContestType"));
        if ("1".equals(type)) {
            StandInServer.Link link = server.relation(item.owner, viewer.id);
            return link != null && link.accepted;
        }
        String country = item.sent.optString("country", "");
        if (!country.isEmpty() && !country.equalsIgnoreCase("Worldwide") && !"null".equals(country)
                && viewer.country != null && !country.equalsIgnoreCase(viewer.country)) {
            return false;
        }
        String gender = item.sent.optString("gender", "");
        if (!gender.isEmpty() && !"null".equals(gender) && viewer.gender != null
                && !viewer.gender.toLowerCase().startsWith(gender.substring(0, 1).toLowerCase())) {
            return false;
        }
        JSONObject held = server.userJson(viewer);
        for (String key : new String[] {"state", "city", "profession"}) {
            String wanted = item.sent.optString(key, "");
            if (given(wanted) && !held.optString(key).isEmpty() && !wanted.equalsIgnoreCase(held.optString(key))) {
                return false;
            }
        }
        String interest = item.sent.optString("interest", "");
        if (given(interest) && viewer.interests.length() > 0 && !holds(viewer, interest)) {
            return false;
        }
        if (viewer.dateOfBirth != null && !viewer.dateOfBirth.isEmpty()) {
            try {
                int age = Period.between(LocalDate.parse(viewer.dateOfBirth.substring(0, 10)), LocalDate.now()).getYears();
                int min = Integer.parseInt(item.sent.optString("minAge", "0"));
                int max = Integer.parseInt(item.sent.optString("maxAge", "200"));
                return age >= min && age <= max;
            } catch (RuntimeException e) {
                return true;
            }
        }
        return true;
    }

    /** Whether an audience field names a choice: not empty, "All" or "null". */
    private static boolean given(String value) {
        return !value.isEmpty() && !"All".equalsIgnoreCase(value) && !"null".equals(value);
    }

    /** Whether the account chose this interest, as a type or a sub-interest. */
    private static boolean holds(StandInServer.Account account, String interest) throws JSONException {
        for (Map.Entry<String, List<String>> type : ConnectionsArea.interests(account).entrySet()) {
            if (type.getKey().equalsIgnoreCase(interest) || type.getValue().stream().anyMatch(interest::equalsIgnoreCase)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject owner(Item item) throws JSONException {
        StandInServer.Account owner = server.byId.get(item.owner);
        return owner == null ? new JSONObject() : server.userJson(owner);
    }

    /**
     * The contest audience's places (location/countries, states/ID, cities/ID): the countries the
     * accounts are in; a country's states and a state's cities from places.json.
     */
    private JSONObject places(String action) throws JSONException {
        JSONArray list = new JSONArray();
        if (action.equals("countries")) {
            java.util.Set<String> seen = new java.util.TreeSet<>();
            for (StandInServer.Account account : server.byId.values()) {
                if (account.countryISO != null && !account.countryISO.isEmpty()) {
                    seen.add(account.countryISO.toUpperCase());
                }
            }
            for (String iso : seen) {
                list.put(new JSONObject().put("id", iso).put("name", new java.util.Locale("", iso).getDisplayCountry(java.util.Locale.ENGLISH)));
            }
        } else if (action.startsWith("states/") || action.startsWith("cities/")) {
            JSONObject byParent = places.optJSONObject(action.substring(0, action.indexOf('/')));
            JSONArray known = byParent == null ? null : byParent.optJSONArray(action.substring(action.indexOf('/') + 1));
            list = known == null ? list : known;
        } else {
            return null;
        }
        return new JSONObject().put("success", true).put("response", list);
    }

    // ------------------------------------------------------------------ promotions

    private JSONObject promotionJson(Item item, StandInServer.Account viewer) throws JSONException {
        // its card's shares from the feed (cplShare) are kept by the feed items' area
        int shares = 0;
        for (StandInServer.Area area : server.areas) {
            shares += area instanceof FeedItemsArea ? ((FeedItemsArea) area).shareCount("cplShare", String.valueOf(item.id)) : 0;
        }
        JSONObject json = new JSONObject(item.sent.toString())
                .put("promotionId", String.valueOf(item.id))
                .put("userId", String.valueOf(item.owner))
                .put("ownerDetails", owner(item))
                .put("isInterest", item.interested.containsKey(viewer.id))
                .put("isLike", item.liked.containsKey(viewer.id))
                .put("isAvail", false)
                .put("availCount", "0")
                .put("likeCount", String.valueOf(item.liked.size()))
                .put("commentCount", String.valueOf(item.comments.size()))
                .put("shareCount", String.valueOf(shares))
                .put("interestCount", String.valueOf(item.interested.size()));
        return json;
    }

    /** The owner's own promotions (MyPromotionListFragment): a page under "details", its last id beside it. */
    private JSONObject myPromotions(StandInServer.Account account, String lastId) throws JSONException {
        JSONObject page = list(promotions, account, lastId, true, "promotionList");
        return StandInServer.response(new JSONObject().put("success", true).put("details", page)
                .put("lastId", page.getString("lastId")));
    }

    private JSONObject promotionDetails(StandInServer.Account viewer, int id) throws JSONException {
        Item item = promotions.get(id);
        if (item == null || item.deleted || (item.owner != viewer.id && !reaches(item, viewer))) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Promotion not found"));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("details", promotionJson(item, viewer)));
    }

    /** "interest" or "like": each call turns it on or off for the caller. */
    private JSONObject interest(StandInServer.Account viewer, JSONObject in) throws JSONException {
        Item item = promotions.get(in.optInt("promotionId"));
        if (item == null || item.deleted) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Promotion not found"));
        }
        Map<Integer, Boolean> set = "like".equals(in.optString("type")) ? item.liked : item.interested;
        boolean on = set.remove(viewer.id) == null;
        if (on) {
            set.put(viewer.id, true);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("status", on)
                .put("count", String.valueOf(set.size())));
    }

    /** How many accounts like the promotion of this name. */
    public int likes(String promotionName) {
        for (Item item : promotions.values()) {
            if (promotionName.equals(item.sent.optString("promotionName"))) {
                return item.liked.size();
            }
        }
        return 0;
    }

    /** The comment texts of the promotion of this name, in order. */
    public JSONArray comments(String promotionName) {
        JSONArray texts = new JSONArray();
        for (Item item : promotions.values()) {
            if (promotionName.equals(item.sent.optString("promotionName"))) {
                for (JSONObject comment : item.comments) {
                    texts.put(comment.optString("commentText"));
                }
            }
        }
        return texts;
    }

    /** Whether the account of this phone number is interested in the promotion of this name. */
    public boolean interested(String phone, String promotionName) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        for (Item item : promotions.values()) {
            if (account != null && promotionName.equals(item.sent.optString("promotionName"))) {
                return item.interested.containsKey(account.id);
            }
        }
        return false;
    }

    /** A comment or reply on a promotion, with its commentor; the reply names it. */
    private JSONObject comment(StandInServer.Account account, JSONObject in) throws JSONException {
        Item item = promotions.get(in.optInt("feedId"));
        if (item == null || item.deleted) {
            return StandInServer.response(new JSONObject().put("success", false).put("error", "Promotion not found"));
        }
        String parent = in.optString("parentId", "");
        JSONObject comment = new JSONObject()
                .put("commentId", String.valueOf(nextId.getAndIncrement()))
                .put("commentText", in.optString("commentText"))
                .put("commentTime", System.currentTimeMillis())
                .put("commentor", server.userJson(account))
                .put("parentId", "null".equals(parent) ? "" : parent)
                .put("isReply", in.optBoolean("isReply"))
                .put("isPrivate", in.optBoolean("isPrivate"))
                .put("toUserId", in.optString("toUserId", ""))
                .put("mentions", in.optJSONArray("mentions") == null ? new JSONArray() : in.getJSONArray("mentions"))
                .put("likeCount", 0)
                .put("commentCount", 0)
                .put("feedIdStr", String.valueOf(item.id))
                .put("itemType", "promotion");
        item.comments.add(comment);
        return StandInServer.response(new JSONObject().put("success", true).put("comment", comment));
    }

    /** A page of a promotion's comments (or of one comment's replies) that the viewer may read. */
    private JSONObject comments(StandInServer.Account viewer, JSONObject in, boolean replies) throws JSONException {
        Item item = promotions.get(in.optInt("feedId"));
        JSONArray list = new JSONArray();
        for (JSONObject comment : item == null ? new java.util.ArrayList<JSONObject>() : item.comments) {
            boolean reply = comment.optBoolean("isReply");
            if (replies ? !(reply && comment.optString("parentId").equals(in.optString("commentId"))) : reply) {
                continue;
            }
            boolean mine = comment.getJSONObject("commentor").optString("userId").equals(String.valueOf(viewer.id));
            if (comment.optBoolean("isPrivate") && !mine && item.owner != viewer.id) {
                continue;
            }
            int count = 0;
            for (JSONObject other : item.comments) {
                count += other.optBoolean("isReply") && other.optString("parentId").equals(comment.getString("commentId")) ? 1 : 0;
            }
            list.put(new JSONObject(comment.toString()).put("commentCount", count));
        }
        return StandInServer.response(new JSONObject().put("success", true)
                .put("comments", StandInServer.page(list, in.optInt("start", 0), in.optInt("limit", 10))));
    }

    // ------------------------------------------------------------------ contests

    private JSONObject contestJson(Item item, StandInServer.Account viewer) throws JSONException {
        JSONArray participants = new JSONArray();
        for (Integer user : item.answers.keySet()) {
            StandInServer.Account account = server.byId.get(user);
            if (account != null) {
                participants.put(server.userJson(account));
            }
        }
        JSONObject json = new JSONObject(item.sent.toString())
                .put("contestId", String.valueOf(item.id))
                .put("ownerDetails", owner(item))
                .put("participateList", participants)
                .put("participateCount", String.valueOf(item.answers.size()))
                .put("receivedCount", String.valueOf(item.answers.size()))
                .put("isAnswer", item.answers.containsKey(viewer.id));
        if (item.owner != viewer.id) {
            json.remove("answer");
        }
        return json;
    }

    private JSONObject contestDetails(StandInServer.Account viewer, int id) throws JSONException {
        Item item = contests.get(id);
        if (item == null || item.deleted || (item.owner != viewer.id && !reaches(item, viewer))) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Contest not found"));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("contestDetails", contestJson(item, viewer)));
    }

    private JSONObject answer(StandInServer.Account viewer, JSONObject in) throws JSONException {
        Item item = contests.get(in.optInt("contestId"));
        if (item == null || item.deleted || !reaches(item, viewer)) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Contest not found"));
        }
        if (item.answers.containsKey(viewer.id)) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "You have already answered"));
        }
        item.answers.put(viewer.id, in.optString("answer"));
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Your answer has been submitted"));
    }

    /** The answers a contest of this name was sent, by the answering account's phone number. */
    public JSONObject answers(String contestName) throws JSONException {
        JSONObject answers = new JSONObject();
        for (Item item : contests.values()) {
            if (contestName.equals(item.sent.optString("contestName"))) {
                for (Map.Entry<Integer, String> entry : item.answers.entrySet()) {
                    answers.put("+" + server.byId.get(entry.getKey()).phone, entry.getValue());
                }
            }
        }
        return answers;
    }

    /** The promotions the account made or that reach it, oldest first, as the promotion screens read them (the feed's promotion cards). */
    List<JSONObject> reaching(StandInServer.Account viewer) throws JSONException {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (Item item : promotions.values()) {
            if (!item.deleted && (item.owner == viewer.id || reaches(item, viewer))) {
                list.add(promotionJson(item, viewer));
            }
        }
        return list;
    }
}
