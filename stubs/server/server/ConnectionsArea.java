// Stand-in server, connections, other users, invites and referrals: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import server.StandInServer.Account;
import server.StandInServer.Link;

public class ConnectionsArea implements StandInServer.Area {

    private final StandInServer server;
    /** Who blocked whom (Analytical/blockUserByUser): the blocked ids by the blocker's id. */
    final Map<Integer, Set<Integer>> blocked = new ConcurrentHashMap<>();
    /** The address books uploaded (node synusrcnt): phone numbers (last 10 digits) and emails, by user id. */
    final Map<Integer, Set<String>> contacts = new ConcurrentHashMap<>();
    /** Invites sent (by SMS, a share, the address book, email): type and addresses, with the sender's id. */
    final List<JSONObject> invites = new CopyOnWriteArrayList<>();
    /** Reports on users (User/reportUser): what was sent, with the reporter's id. */
    final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    ConnectionsArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("mutual") && action.equals("getmutualoftwouser")) {
            return mutualOfTwo(in);
        }
        if (root.equals("node") && action.equals("synusrcnt")) {
            return syncContacts(in, token);
        }
        if (root.equals("node") && action.equals("myfavs")) {
            return favourites(in, token, null);
        }
        if (root.equals("analytics") && action.equals("saveInviteContacts")) {
            return saveInvite(in, in.optString("type"), in.optJSONArray("invites"));
        }
        if (root.equals("socialgear") && action.equals("multipleInvite")) {
            JSONObject reply = saveInvite(in, "email", in.optJSONArray("emails"));
            // The email invite screen reads the reply wrapped once more.
            return reply.has("error") ? reply : StandInServer.response(reply);
        }
        if (!root.equals("api")) {
            return null;
        }
        switch (action) {
            case "LYKUser/getUserConnections":
                return userConnections(in, token);
            case "LYKUser/getMutualConnection":
                return mutualConnection(in, token);
            case "LYKUser/getOtherInterestList":
                return interests(in, token, false);
            case "LYKUser/getMutualInterest":
                return interests(in, token, true);
            case "Analytical/getSuggestedPeopleMayKnow":
                return suggestedPeople(in, token);
            case "LYKUser/searchLYKUser":
                return favourites(in, token, in.optString("searchText").trim().toLowerCase());
            case "LYKUser/searchUser":
                return searchUser(in, token);
            case "LYKUser/addRelationNew":
                return addRelation(in, token);
            case "User/registerWithReferral":
                return registerWithReferral(in, token);
            case "LYKUser/updateReferCode":
                return updateReferCode(in, token);
            case "Analytical/myRefferedList":
                return referredList(in, token);
            case "LYKUser/cancelRequest":
                return cancelRequest(in, token);
            case "LYKUser/removeFamilyRelation":
                return removeRelation(in, token);
            case "LYKUser/changeRelationshipNew":
                return changeRelationship(in, token);
            case "LYKUser/changeCloseFriendType":
                return changeCloseType(in, token);
            case "Analytical/blockUserByUser":
                return block(in, token);
            case "LYKBlock/blockUserList":
                return blockedList(in, token);
            case "LYKBlock/unblockUserByUser":
                return unblock(in, token);
            case "User/reportUser":
                return report(in, token);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ another user's profile

    /** Another user's relations (their connections), a page from "start", with the count. */
    private JSONObject userConnections(JSONObject in, String token) throws JSONException {
        Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        Account other = server.byId.get(StandInServer.relativeId(in));
        if (other == null) {
            return StandInServer.error("No such user");
        }
        JSONArray list = new JSONArray();
        for (int id : related(other.id)) {
            Link link = server.relation(other.id, id);
            list.put(server.userJson(server.byId.get(id)).put("connections", server.connections(id))
                    .put("relation", StandInServer.RELATIONS[link.relationCode])
                    .put("closeType", String.valueOf(link.closeType))
                    .put("isFriend", server.relation(viewer.id, id) != null));
        }
        int start = in.optInt("start");
        JSONArray page = StandInServer.page(list, start, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("connections", list.length()).put("relations", page)
                .put("nextOffset", start + page.length()));
    }

    /** The connections the viewer and another user share, a page from "start". */
    private JSONObject mutualConnection(JSONObject in, String token) throws JSONException {
        Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (int id : mutual(viewer.id, StandInServer.relativeId(in))) {
            list.put(server.userJson(server.byId.get(id)).put("connections", server.connections(id))
                    .put("isFriend", server.relation(viewer.id, id) != null));
        }
        int start = in.optInt("start");
        JSONArray page = StandInServer.page(list, start, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("mutualConnections", page).put("nextOffset", start + page.length()));
    }

    /** The mutual server's list of the connections two users (plain ids) share. */
    private JSONArray mutualOfTwo(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (int id : mutual(in.optInt("userId", -1), in.optInt("relativeId", -1))) {
            list.put(server.userJson(server.byId.get(id)));
        }
        return StandInServer.page(list, in.optInt("offset"), in.optInt("limit", 25));
    }

    /** Another user's interests (InterestList: type, selected sub-types), or those the viewer shares with them. */
    private JSONObject interests(JSONObject in, String token, boolean mutualOnly) throws JSONException {
        Account viewer = server.sessionUser(in, token);
        if (viewer == null) {
            return StandInServer.error("Invalid token");
        }
        Account other = server.byId.get(StandInServer.relativeId(in));
        if (other == null) {
            return StandInServer.error("No such user");
        }
        Map<String, List<String>> mine = interests(viewer);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<String>> interest : interests(other).entrySet()) {
            if (mutualOnly && !mine.containsKey(interest.getKey())) {
                continue;
            }
            JSONArray selected = new JSONArray();
            for (String subType : interest.getValue()) {
                if (!mutualOnly || mine.get(interest.getKey()).contains(subType)) {
                    selected.put(subType);
                }
            }
            list.put(new JSONObject().put("type", interest.getKey()).put("selected", selected));
        }
        return StandInServer.response(new JSONObject().put("interests", list));
    }

    // ------------------------------------------------------------------ requests and relations

    /** Withdraws the user's unanswered request to another. */
    private JSONObject cancelRequest(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Link link = server.link(account.id, StandInServer.relativeId(in), false);
        if (link == null) {
            return StandInServer.error("No such request");
        }
        server.links.remove(link);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Ends the relation between the user and another; success "0" when there is none (already ended). */
    private JSONObject removeRelation(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Link link = server.relation(account.id, StandInServer.relativeId(in));
        if (link == null) {
            return StandInServer.response(new JSONObject().put("success", "0"));
        }
        server.links.remove(link);
        return StandInServer.response(new JSONObject().put("success", "1"));
    }

    /** A relation made private (closeType 0) or public (1). */
    private JSONObject changeCloseType(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Link link = server.relation(account.id, StandInServer.relativeId(in));
        int closeType = in.optInt("closeType", -1);
        if (link == null || (closeType != 0 && closeType != 1)) {
            return StandInServer.error("No such connection");
        }
        link.closeType = closeType;
        return StandInServer.response(new JSONObject().put("success", "true"));
    }

    /**
     * A relation's new type, from the profile's type picker: 1 family, 2 close, 3 close private,
     * 4 likeminded, 5 likeminded private.
     */
    private JSONObject changeRelationship(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Link link = server.relation(account.id, StandInServer.relativeId(in));
        int to = in.optInt("toRelation");
        if (link == null || to < 1 || to > 5) {
            return StandInServer.error("No such connection");
        }
        link.relationCode = to == 1 ? 1 : to <= 3 ? 2 : 3;
        link.closeType = to == 3 || to == 5 ? 0 : 1;
        return StandInServer.response(new JSONObject().put("success", "true"));
    }

    /** Blocks another user: their relation and requests with the user end, and they are suggested no more. */
    private JSONObject block(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        int other = StandInServer.userId(new JSONObject().put("userId", in.optString("blockUserId")));
        if (!server.byId.containsKey(other) || other == account.id) {
            return StandInServer.error("No such user");
        }
        blocked.computeIfAbsent(account.id, id -> ConcurrentHashMap.newKeySet()).add(other);
        server.links.removeIf(link -> (link.from == account.id && link.to == other) || (link.from == other && link.to == account.id));
        return StandInServer.response(new JSONObject().put("success", "1"));
    }

    /** The accounts the user blocked (UserBlockFragment), a page from "start", with the next offset. */
    private JSONObject blockedList(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (int id : new java.util.TreeSet<>(blocked.getOrDefault(account.id, Set.of()))) {
            if (server.byId.containsKey(id)) {
                list.put(server.userJson(server.byId.get(id)));
            }
        }
        int start = in.optInt("start");
        JSONArray page = StandInServer.page(list, start, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("blocked", page).put("nextOffset", start + page.length()));
    }

    /** Ends the user's block of another (relativeId); the relation it ended stays ended. */
    private JSONObject unblock(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        int other = StandInServer.relativeId(in);
        if (!blocked.getOrDefault(account.id, Set.of()).remove(other)) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Not blocked"));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Unblocked"));
    }

    /** Keeps a report on a user, with its reason. */
    private JSONObject report(JSONObject in, String token) throws JSONException {
        // The report screens send both ids plain.
        Account account = server.sessionUser(new JSONObject().put("userId", encoded(in.optString("userId"))), token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        int other = in.optString("reportUserId").matches("[0-9]+") ? Integer.parseInt(in.optString("reportUserId")) : -1;
        if (!server.byId.containsKey(other) || in.optString("reason").trim().isEmpty()) {
            return StandInServer.error("Invalid report");
        }
        reports.add(new JSONObject().put("from", account.id).put("user", other).put("reason", in.optString("reason")));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** A plain id written the way GlobalDataService.encUserId writes it. */
    static String encoded(String id) {
        StringBuilder code = new StringBuilder();
        for (char c : id.toCharArray()) {
            code.append(Character.isDigit(c) ? StandInServer.USER_ID_CODE.charAt((c - '0' + 9) % 10) : c);
        }
        return code.toString();
    }

    boolean isBlocked(int a, int b) {
        return blocked.getOrDefault(a, Set.of()).contains(b) || blocked.getOrDefault(b, Set.of()).contains(a);
    }

    // ------------------------------------------------------------------ invites

    /** Keeps an invite the user sent: how, and to whom. */
    private JSONObject saveInvite(JSONObject in, String type, JSONArray to) throws JSONException {
        // The referral screens send their own id plain, the others encoded.
        String id = in.optString("userId");
        Account account = server.byId.get(id.matches("[0-9]+") ? Integer.parseInt(id) : StandInServer.userId(in));
        if (account == null || type.isEmpty() || ("email".equals(type) && (to == null || to.length() == 0))) {
            return StandInServer.error("Invalid invite");
        }
        invites.add(new JSONObject().put("from", account.id).put("type", type).put("to", to == null ? new JSONArray() : to)
                .put("text", in.optString("text")));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The referral code given at sign-up: the account whose code it is referred the user. */
    private JSONObject registerWithReferral(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Account other = codeHolder(account, in.optString("referCode").trim());
        if (other == null) {
            return StandInServer.error("Invalid referral code");
        }
        account.referredBy = other.id;
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The user's own referral code: "duplicate" when another account has it already. */
    private JSONObject updateReferCode(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String code = in.optString("referCode").trim();
        boolean duplicate = codeHolder(account, code) != null;
        if (!duplicate) {
            account.referCode = code;
        }
        return StandInServer.response(new JSONObject().put("success", true).put("duplicate", duplicate));
    }

    /** The account other than this one whose referral code is this code, or null. */
    private Account codeHolder(Account account, String code) {
        for (Account other : server.byId.values()) {
            if (other.id != account.id && other.referralCode().equalsIgnoreCase(code)) {
                return other;
            }
        }
        return null;
    }

    /** The accounts the user referred, a page from "offSet". */
    private JSONObject referredList(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Account other : server.byId.values()) {
            if (other.referredBy == account.id && !other.deleted) {
                list.put(server.userJson(other));
            }
        }
        return StandInServer.response(new JSONObject().put("refferedList",
                StandInServer.page(list, in.optInt("offSet"), in.optInt("limit", 25))));
    }

    // ------------------------------------------------------------------ address book

    /** A page of the user's address book (SyncContacts): kept, to find the app's users in it. */
    private JSONObject syncContacts(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray sent = in.optJSONArray("contacts");
        Set<String> book = contacts.computeIfAbsent(account.id, id -> ConcurrentHashMap.newKeySet());
        for (int i = 0; sent != null && i < sent.length(); i++) {
            String contact = sent.optString(i).trim();
            String digits = StandInServer.digits(contact);
            book.add(contact.contains("@") ? contact.toLowerCase() : digits.substring(Math.max(0, digits.length() - 10)));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("synced", book.size()));
    }

    /**
     * The app's users in the user's address book (myfavs), a page from "start"; with a search text
     * (searchLYKUser) those whose name holds it.
     */
    private JSONObject favourites(JSONObject in, String token, String search) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Set<String> book = contacts.getOrDefault(account.id, Set.of());
        JSONArray list = new JSONArray();
        for (Account other : server.byId.values()) {
            String name = ((other.firstName == null ? "" : other.firstName) + " " + (other.lastName == null ? "" : other.lastName)).trim();
            if (other.id == account.id || other.deleted || isBlocked(account.id, other.id)
                    || !(book.contains(other.contactNo) || (other.email != null && book.contains(other.email.toLowerCase())))
                    || (search != null && !name.toLowerCase().contains(search))) {
                continue;
            }
            list.put(new JSONObject().put("userId", String.valueOf(other.id)).put("name", name)
                    .put("contactNumber", other.contactNo).put("email", other.email).put("isUser", true)
                    .put("isFavourite", true).put("isFriend", server.relation(account.id, other.id) != null)
                    .put("requestSent", server.link(account.id, other.id, false) != null)
                    .put("connections", server.connections(other.id)).put("mutualCount", mutual(account.id, other.id).size()));
        }
        int start = in.optInt("start");
        JSONArray page = StandInServer.page(list, start, in.optInt("limit", 25));
        return StandInServer.response(new JSONObject().put("success", true).put("userList", page)
                .put("lastIndex", start + page.length()));
    }

    /** The user's connections whose name holds the search text, with the user's relation to each. */
    private JSONObject searchUser(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String search = in.optString("searchText").trim().toLowerCase();
        JSONArray list = new JSONArray();
        for (Account other : server.byId.values()) {
            String name = ((other.firstName == null ? "" : other.firstName) + " " + (other.lastName == null ? "" : other.lastName)).trim();
            Link link = server.relation(account.id, other.id);
            if (link == null || other.id == account.id || other.deleted || search.isEmpty() || isBlocked(account.id, other.id)
                    || !name.toLowerCase().contains(search)) {
                continue;
            }
            JSONObject user = server.userJson(other).put("connections", server.connections(other.id));
            user.put("relation", StandInServer.RELATIONS[link.relationCode]).put("closeType", String.valueOf(link.closeType));
            list.put(user);
        }
        return StandInServer.response(new JSONObject().put("userList", list));
    }

    /** A request to the account of a phone number or email from the address book (addRelationNew). */
    private JSONObject addRelation(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String identity = in.optString("identity").trim();
        String digits = StandInServer.digits(identity);
        String number = digits.substring(Math.max(0, digits.length() - 10));
        Account other = null;
        for (Account a : server.byId.values()) {
            if (!a.deleted && (identity.contains("@") ? identity.equalsIgnoreCase(a.email) : !number.isEmpty() && number.equals(a.contactNo))) {
                other = a;
            }
        }
        int code = in.optInt("relationCode");
        if (other == null || other.id == account.id || code < 1 || code > 3) {
            return StandInServer.error("Invalid request");
        }
        if (server.relation(account.id, other.id) != null) {
            return StandInServer.response(new JSONObject().put("status", "ALREADY_FRIENDS"));
        }
        if (server.link(account.id, other.id, false) == null && server.link(other.id, account.id, false) == null) {
            Link link = new Link();
            link.from = account.id;
            link.to = other.id;
            link.relationCode = code;
            link.closeType = in.optInt("closeType");
            server.links.add(link);
        }
        return StandInServer.response(new JSONObject().put("status", "DONE"));
    }

    // ------------------------------------------------------------------ suggestions

    /**
     * People the user may know: the connections of their connections, then those who share an
     * interest, without the user's own relations and requests; each with why (showText).
     */
    private JSONObject suggestedPeople(JSONObject in, String token) throws JSONException {
        Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        List<Account> people = new ArrayList<>();
        for (int id : related(account.id)) {
            for (int other : related(id)) {
                people.add(server.byId.get(other));
            }
        }
        people.addAll(server.byId.values());
        Set<Integer> seen = new LinkedHashSet<>();
        JSONArray list = new JSONArray();
        for (Account other : people) {
            if (other.id == account.id || other.deleted || other.firstName == null || !seen.add(other.id)
                    || isBlocked(account.id, other.id)
                    || server.relation(account.id, other.id) != null || server.link(account.id, other.id, false) != null
                    || server.link(other.id, account.id, false) != null) {
                continue;
            }
            int mutualCount = mutual(account.id, other.id).size();
            Set<String> mutualInterests = new LinkedHashSet<>(interests(other).keySet());
            mutualInterests.retainAll(interests(account).keySet());
            if (mutualCount == 0 && mutualInterests.isEmpty()) {
                continue;
            }
            String name = other.firstName + (other.lastName == null ? "" : " " + other.lastName);
            list.put(new JSONObject().put("userId", String.valueOf(other.id)).put("name", name.trim())
                    .put("connections", server.connections(other.id)).put("mutualCount", mutualCount)
                    .put("mutualInterests", mutualInterests.size())
                    .put("isUser", true).put("mutualFriendCount", mutualCount).put("mutualInterestsCount", mutualInterests.size())
                    .put("showText", mutualCount > 0 ? mutualCount + " mutual connections" : mutualInterests.size() + " mutual interests"));
        }
        JSONArray page = StandInServer.page(list, in.optInt("offset"), in.optInt("limit", 100));
        return StandInServer.response(new JSONObject().put("relatives", page));
    }

    // ------------------------------------------------------------------ helpers

    /** The ids of the accounts the account of this id has a relation with, in the order they were made. */
    private List<Integer> related(int id) {
        List<Integer> ids = new ArrayList<>();
        for (Link link : server.links) {
            if (link.accepted && (link.from == id || link.to == id)) {
                int other = link.from == id ? link.to : link.from;
                if (server.byId.containsKey(other) && !ids.contains(other)) {
                    ids.add(other);
                }
            }
        }
        return ids;
    }

    private List<Integer> mutual(int a, int b) {
        List<Integer> ids = related(a);
        ids.retainAll(related(b));
        return ids;
    }

    /** The account's interests as the sign-up sent them ({type, subType} rows): the sub-types by type. */
    static Map<String, List<String>> interests(Account account) throws JSONException {
        Map<String, List<String>> byType = new LinkedHashMap<>();
        for (int i = 0; i < account.interests.length(); i++) {
            JSONObject row = account.interests.getJSONObject(i);
            List<String> subTypes = byType.computeIfAbsent(row.optString("type"), type -> new ArrayList<>());
            if (!row.optString("subType").isEmpty()) {
                subTypes.add(row.optString("subType"));
            }
        }
        return byType;
    }

    // ------------------------------------------------------------------ what the tests read

    /** The relation between the accounts of two phone numbers ("Family", "Close", "Likeminded"), or null. */
    public static String relation(StandInServer server, String phone, String otherPhone) {
        Account a = server.byPhone.get(StandInServer.digits(phone));
        Account b = server.byPhone.get(StandInServer.digits(otherPhone));
        Link link = a == null || b == null ? null : server.relation(a.id, b.id);
        return link == null ? null : StandInServer.RELATIONS[link.relationCode];
    }

    /** How many phone numbers and emails of its address book the account of this phone number uploaded. */
    public static int contactsOf(StandInServer server, String phone) {
        Account account = server.byPhone.get(StandInServer.digits(phone));
        return account == null ? 0 : of(server).contacts.getOrDefault(account.id, Set.of()).size();
    }

    /** The invites the account of this phone number sent: type, to (addresses) and text. */
    public static JSONArray invitesFrom(StandInServer server, String phone) {
        Account account = server.byPhone.get(StandInServer.digits(phone));
        JSONArray list = new JSONArray();
        for (JSONObject invite : of(server).invites) {
            if (account != null && invite.optInt("from") == account.id) {
                list.put(invite);
            }
        }
        return list;
    }

    /** Whether the account of this phone number blocked that of the other. */
    public static boolean blocked(StandInServer server, String phone, String otherPhone) {
        Account a = server.byPhone.get(StandInServer.digits(phone));
        Account b = server.byPhone.get(StandInServer.digits(otherPhone));
        return a != null && b != null && of(server).blocked.getOrDefault(a.id, Set.of()).contains(b.id);
    }

    /** The reasons the account of this phone number gave when it reported others. */
    public static List<String> reportsFrom(StandInServer server, String phone) {
        Account account = server.byPhone.get(StandInServer.digits(phone));
        List<String> reasons = new ArrayList<>();
        for (JSONObject report : of(server).reports) {
            if (account != null && report.optInt("from") == account.id) {
                reasons.add(report.optString("reason"));
            }
        }
        return reasons;
    }

    static ConnectionsArea of(StandInServer server) {
        for (StandInServer.Area area : server.areas) {
            if (area instanceof ConnectionsArea) {
                return (ConnectionsArea) area;
            }
        }
        throw new IllegalStateException("no connections area");
    }

    /** The requests the account of this phone number sent and no one answered, as (to phone, relation code). */
    public static JSONArray requestsFrom(StandInServer server, String phone) throws JSONException {
        Account account = server.byPhone.get(StandInServer.digits(phone));
        JSONArray list = new JSONArray();
        for (Link link : server.links) {
            if (account != null && link.from == account.id && !link.accepted) {
                list.put(new JSONObject().put("to", "+" + server.byId.get(link.to).phone)
                        .put("relationCode", link.relationCode).put("closeType", link.closeType));
            }
        }
        return list;
    }
}
