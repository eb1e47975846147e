// Stand-in server, events, notifications and push: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// A user's notifications are what the state holds for that user: the connection requests others
// sent (server.links, not answered yet), the requests of the user that others accepted, the
// private events that invite the user and the answers others gave to the user's own events
// (server.events), and the invitations to follow a business page that the user has not answered
// (BusinessArea.followInvitations), and the statuses others shared with the user (LYKUser/shareStatus, kept here:
// who shared which words with whom, and when). Each gets an id, a time and a read mark the first time it is listed or counted;
// Notification/markReadNotification and removeNotification change those marks.
package server;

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
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsArea implements StandInServer.Area {

    private final StandInServer server;

    /** A notification as the list shows it: what it is about, by whom, and its marks. */
    static class Notice {
        String id;
        String type;
        int user;
        int by;
        /** The event, for a businessPageRequest the business page, for a statusSet the shared status (its index), it is about. */
        int eventId;
        String time;
        boolean read;
        boolean removed;
    }

    /** The notices handed out, by what they are about ("type:user:other:event"). */
    private final Map<String, Notice> notices = new ConcurrentHashMap<>();
    private final AtomicInteger nextNoticeId = new AtomicInteger(9001);
    /** The users interested in an event (LYKEvent/userInterestedEvent), and those who reported it, by event id. */
    final Map<Integer, Set<Integer>> interested = new ConcurrentHashMap<>();
    final Map<Integer, Set<Integer>> reports = new ConcurrentHashMap<>();
    /** A status shared (LYKUser/shareStatus): by whom, its words, with whom, when. */
    static class SharedStatus {
        int by;
        String status;
        final Set<Integer> with = ConcurrentHashMap.newKeySet();
        String time;
    }

    /** The statuses shared, in the order they were shared. */
    final List<SharedStatus> sharedStatuses = new CopyOnWriteArrayList<>();
    /** What LYKPush/insertPush was sent, by user id: the device and its push key. */
    final Map<Integer, JSONObject> pushKeys = new ConcurrentHashMap<>();

    NotificationsArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (!root.equals("api")) {
            return null;
        }
        switch (action) {
            case "Notification/fetchNotificationsList":
                return fetchNotificationsList(in, token);
            case "Notification/notificationCount":
                return notificationCount(in, token);
            case "Notification/markReadNotification":
                return mark(in, token, false);
            case "Notification/removeNotification":
                return mark(in, token, true);
            case "LYKUser/shareStatus":
                return shareStatus(in, token);
            case "LYKPush/insertPush":
                return insertPush(in, token);
            case "LYKEvent/getMyEvent":
                return myEvents(in, token);
            case "LYKEvent/updateEvent":
                return updateEvent(in, token);
            case "LYKEvent/deleteMyEvent":
                return deleteMyEvent(in, token);
            case "LYKEvent/getEventDetails":
                return eventDetails(in, token);
            case "LYKEvent/userInterestedEvent":
                return userInterestedEvent(in, token);
            case "LYKEvent/attendUserList":
                return attendUserList(in, token);
            case "LYKEvent/reportEvent":
                return reportEvent(in, token);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ notifications

    /** A page of the user's notifications, newest first, from "offset"; the next offset comes back. */
    private JSONObject fetchNotificationsList(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        List<Notice> all = noticesOf(account);
        int offset = in.optInt("offset");
        JSONObject out = new JSONObject().put("offset", offset);
        if (all.isEmpty()) {
            // No "notifications" at all: the screen shows its empty state.
            return StandInServer.response(out);
        }
        JSONArray page = new JSONArray();
        for (int i = Math.max(offset, 0); i < all.size() && page.length() < in.optInt("limit", 25); i++) {
            page.put(json(all.get(i), account));
        }
        return StandInServer.response(out.put("offset", offset + page.length()).put("notifications", page));
    }

    /** The user's unread notifications, the badge of the Notifications tab. */
    private JSONObject notificationCount(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        return StandInServer.response(new JSONObject().put("mainNotificationCount", unread(account)));
    }

    /** Marks one of the user's notifications read, or removes it from the list. */
    private JSONObject mark(JSONObject in, String token, boolean remove) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        // A notice stays markable after its subject went (an answered request is removed next).
        Notice notice = null;
        for (Notice n : notices.values()) {
            notice = n.user == account.id && n.id.equals(in.optString("notificationId")) ? n : notice;
        }
        if (notice == null || notice.removed) {
            return StandInServer.error("No such notification");
        }
        notice.read = true;
        notice.removed |= remove;
        return StandInServer.response(new JSONObject().put("success", true).put("mainNotificationCount", unread(account)));
    }

    /** The sharer's status for the accounts in shareWithUser (none: nobody is told). */
    private JSONObject shareStatus(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        SharedStatus shared = new SharedStatus();
        shared.by = account.id;
        shared.status = in.optString("userStatus");
        shared.time = now();
        JSONArray with = in.optJSONArray("shareWithUser");
        for (int i = 0; with != null && i < with.length(); i++) {
            shared.with.add(StandInServer.userId(new JSONObject().put("userId", with.optString(i))));
        }
        sharedStatuses.add(shared);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    private int unread(StandInServer.Account account) throws JSONException {
        int count = 0;
        for (Notice notice : noticesOf(account)) {
            count += notice.read ? 0 : 1;
        }
        return count;
    }

    /** What the state holds for this user, newest first, without the removed ones. */
    private List<Notice> noticesOf(StandInServer.Account account) throws JSONException {
        List<Notice> list = new ArrayList<>();
        for (StandInServer.Link link : server.links) {
            if (!link.accepted && link.to == account.id) {
                list.add(notice("relationRequest", account.id, link.from, 0));
            } else if (link.accepted && link.from == account.id) {
                list.add(notice("relationAccept", account.id, link.to, 0));
            }
        }
        for (StandInServer.Event event : server.events.values()) {
            if (event.owner == account.id) {
                for (Map.Entry<Integer, String> answer : event.answers.entrySet()) {
                    if (answer.getKey() != account.id) {
                        list.add(notice("respondEvent", account.id, answer.getKey(), event.id));
                    }
                }
            } else if (invited(event, account)) {
                list.add(notice("shareNewEvent", account.id, event.owner, event.id));
            }
        }
        for (StandInServer.Area area : server.areas) {
            if (area instanceof BusinessArea) {
                JSONArray invitations = ((BusinessArea) area).followInvitations(account.id);
                for (int i = 0; i < invitations.length(); i++) {
                    JSONObject invitation = invitations.getJSONObject(i);
                    list.add(notice("businessPageRequest", account.id,
                            Integer.parseInt(invitation.getJSONObject("userDetails").getString("userId")),
                            Integer.parseInt(invitation.getString("businessPageId"))));
                }
            }
        }
        for (int i = 0; i < sharedStatuses.size(); i++) {
            SharedStatus shared = sharedStatuses.get(i);
            if (shared.with.contains(account.id)) {
                Notice notice = notice("statusSet", account.id, shared.by, i);
                notice.time = shared.time;
                list.add(notice);
            }
        }
        list.removeIf(n -> n.removed || !server.byId.containsKey(n.by));
        list.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
        return list;
    }

    private Notice notice(String type, int user, int by, int eventId) {
        return notices.computeIfAbsent(type + ":" + user + ":" + by + ":" + eventId, key -> {
            Notice notice = new Notice();
            notice.id = String.valueOf(nextNoticeId.getAndIncrement());
            notice.type = type;
            notice.user = user;
            notice.by = by;
            notice.eventId = eventId;
            notice.time = now();
            return notice;
        });
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    /** The invitation to follow a page a businessPageRequest notice is about (as BusinessArea lists it), or no page. */
    private JSONObject invitation(Notice notice, StandInServer.Account account) throws JSONException {
        for (StandInServer.Area area : server.areas) {
            if (area instanceof BusinessArea) {
                JSONArray invitations = ((BusinessArea) area).followInvitations(account.id);
                for (int i = 0; i < invitations.length(); i++) {
                    if (invitations.getJSONObject(i).getString("businessPageId").equals(String.valueOf(notice.eventId))) {
                        return invitations.getJSONObject(i);
                    }
                }
            }
        }
        return new JSONObject().put("businessPageId", String.valueOf(notice.eventId))
                .put("userDetails", server.userJson(server.byId.get(notice.by)));
    }

    private boolean invited(StandInServer.Event event, StandInServer.Account account) throws JSONException {
        JSONArray invited = event.sent.optJSONArray("userList");
        for (int i = 0; invited != null && i < invited.length(); i++) {
            if (StandInServer.userId(new JSONObject().put("userId", invited.optString(i))) == account.id) {
                return true;
            }
        }
        return false;
    }

    /** A notice in the shape of the app's Notification model, with the details its type routes by. */
    private JSONObject json(Notice notice, StandInServer.Account account) throws JSONException {
        StandInServer.Account by = server.byId.get(notice.by);
        JSONObject details = new JSONObject().put("userDetails", server.userJson(by));
        String name = by.firstName == null ? "Someone" : by.firstName;
        String title;
        switch (notice.type) {
            case "relationRequest":
                StandInServer.Link link = server.link(by.id, account.id, false);
                title = name + " sent you a connection request"
                        + (link == null ? "" : " as " + StandInServer.RELATIONS[link.relationCode]);
                break;
            case "relationAccept":
                title = name + " accepted your connection request";
                break;
            case "statusSet":
                // The row opens the sharer's profile from userDetails.
                title = name + " shared a status: " + sharedStatuses.get(notice.eventId).status;
                break;
            case "businessPageRequest":
                // The row's Accept / Reject send businessPageId to LYKBusiness/acceptOrRejectFollowRequest.
                details = invitation(notice, account);
                title = name + " invited you to follow " + details.optString("businessPageName");
                break;
            default:
                StandInServer.Event event = server.events.get(notice.eventId);
                String subject = event == null ? "" : event.sent.optString("eventSubject");
                details.put("eventId", notice.eventId);
                if (notice.type.equals("shareNewEvent")) {
                    title = name + " invited you to " + subject;
                } else {
                    String answer = event == null ? null : event.answers.get(by.id);
                    title = name + ("going".equals(answer) ? " is going to " : "maybe".equals(answer)
                            ? " may go to " : " is not going to ") + subject;
                }
                break;
        }
        return new JSONObject()
                .put("notificationId", notice.id)
                .put("notificationType", notice.type)
                .put("notificationTitle", title)
                .put("notificationTime", notice.time)
                .put("byUserId", String.valueOf(by.id))
                .put("isRead", notice.read ? "1" : "0")
                .put("notificationDetails", details);
    }

    // ------------------------------------------------------------------ push

    /** Keeps the device's push key for the signed-in user. */
    private JSONObject insertPush(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        if (in.optString("pushKeyString").isEmpty()) {
            return StandInServer.error("No push key");
        }
        pushKeys.put(account.id, new JSONObject().put("deviceType", in.optString("deviceType"))
                .put("deviceId", in.optString("deviceId")).put("pushKeyString", in.optString("pushKeyString")));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    // ------------------------------------------------------------------ what tests read

    /** The push key the account of this phone number registered, or null. */
    public static String pushKey(StandInServer server, String phone) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        JSONObject sent = account == null ? null : of(server).pushKeys.get(account.id);
        return sent == null ? null : sent.optString("pushKeyString");
    }

    /** The unread notifications of the account of this phone number, as its badge counts them. */
    public static int unread(StandInServer server, String phone) throws JSONException {
        return of(server).unread(server.byPhone.get(StandInServer.digits(phone)));
    }

    /** The titles of the notifications of the account of this phone number, newest first. */
    public static List<String> titles(StandInServer server, String phone) throws JSONException {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        List<String> titles = new ArrayList<>();
        for (Notice notice : of(server).noticesOf(account)) {
            titles.add(of(server).json(notice, account).getString("notificationTitle"));
        }
        return titles;
    }

    /** Whether the account of this phone number said it is interested in the event with this id. */
    public static boolean interested(StandInServer server, String phone, int eventId) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        return account != null && of(server).interested.getOrDefault(eventId, Set.of()).contains(account.id);
    }

    /** The newest notification of the account of this phone number as the list sends it, or null. */
    public static JSONObject newest(StandInServer server, String phone) throws JSONException {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        List<Notice> list = of(server).noticesOf(account);
        return list.isEmpty() ? null : of(server).json(list.get(0), account);
    }

    /** Whether the user reported the event: the feed leaves it out for them. */
    static boolean reported(StandInServer server, int eventId, int userId) {
        return of(server).reports.getOrDefault(eventId, Set.of()).contains(userId);
    }

    private static NotificationsArea of(StandInServer server) {
        for (StandInServer.Area area : server.areas) {
            if (area instanceof NotificationsArea) {
                return (NotificationsArea) area;
            }
        }
        throw new IllegalStateException("no notifications area");
    }

    // ------------------------------------------------------------------ events

    /** The user's own events, ten after "lastId" (an event id); the last one's id comes back, none after the last. */
    private JSONObject myEvents(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        int after = in.optString("lastId").isEmpty() ? 0 : Integer.parseInt(in.optString("lastId"));
        JSONArray list = new JSONArray();
        String lastId = "";
        for (StandInServer.Event event : server.events.values()) {
            if (event.owner == account.id && event.id > after) {
                if (list.length() == 10) {
                    break;
                }
                list.put(server.eventJson(event, account));
                after = event.id;
                lastId = String.valueOf(after);
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("events", list).put("lastId", lastId));
    }

    /** The owner's new fields for the event; its answers stay. */
    private JSONObject updateEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = ownEvent(in, account);
        if (event == null) {
            return StandInServer.error("No such event");
        }
        if (in.optString("eventSubject").trim().isEmpty()
                || !in.optString("eventStartDate").matches("\\d{4}-\\d{2}-\\d{2}")
                || !in.optString("eventEndDate").matches("\\d{4}-\\d{2}-\\d{2}")
                || in.optString("eventEndDate").compareTo(in.optString("eventStartDate")) < 0) {
            return StandInServer.error("Invalid event");
        }
        event.sent = in;
        return StandInServer.response(new JSONObject().put("success", true).put("eventId", String.valueOf(event.id)));
    }

    private JSONObject deleteMyEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = ownEvent(in, account);
        if (event == null) {
            return StandInServer.error("No such event");
        }
        server.events.remove(event.id);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The event as the details screens read it, with the viewer's interest and the faces of those going. */
    private JSONObject eventDetails(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = visibleEvent(in, account);
        if (event == null) {
            return StandInServer.error("No such event");
        }
        JSONArray going = new JSONArray();
        JSONArray users = going(event);
        for (int i = 0; i < users.length(); i++) {
            going.put(new JSONObject().put("userId", users.getJSONObject(i).optString("userId")));
        }
        JSONObject details = server.eventJson(event, account)
                .put("isInterest", interested.getOrDefault(event.id, Set.of()).contains(account.id))
                .put("goingUser", going);
        return StandInServer.response(new JSONObject().put("success", true).put("eventDetails", details));
    }

    /** Marks the user interested in the event ("isInterest" true) or not; without the flag, toggles it. */
    private JSONObject userInterestedEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = visibleEvent(in, account);
        if (event == null) {
            return StandInServer.error("No such event");
        }
        Set<Integer> users = interested.computeIfAbsent(event.id, id -> ConcurrentHashMap.newKeySet());
        if (in.has("isInterest") ? in.optBoolean("isInterest") : !users.contains(account.id)) {
            users.add(account.id);
            return StandInServer.response(new JSONObject().put("success", true).put("status", "User interest added."));
        }
        users.remove(account.id);
        return StandInServer.response(new JSONObject().put("success", true).put("status", "User interest removed."));
    }

    /** The users who answered the event with "going". */
    private JSONObject attendUserList(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = visibleEvent(in, account);
        if (event == null) {
            return StandInServer.error("No such event");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("userList", going(event)));
    }

    private JSONObject reportEvent(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Event event = visibleEvent(in, account);
        if (event == null) {
            return StandInServer.error("No such event");
        }
        reports.computeIfAbsent(event.id, id -> ConcurrentHashMap.newKeySet()).add(account.id);
        return StandInServer.response(new JSONObject().put("success", true).put("status", "Event report successfully done."));
    }

    private JSONArray going(StandInServer.Event event) throws JSONException {
        JSONArray users = new JSONArray();
        for (Map.Entry<Integer, String> answer : event.answers.entrySet()) {
            StandInServer.Account user = server.byId.get(answer.getKey());
            if (user != null && answer.getValue().equals("going")) {
                users.put(server.userJson(user));
            }
        }
        return users;
    }

    private StandInServer.Event visibleEvent(JSONObject in, StandInServer.Account account) throws JSONException {
        String id = in.optString("eventId");
        StandInServer.Event event = id.matches("\\d+") ? server.events.get(Integer.parseInt(id)) : null;
        return event != null && server.visibleTo(event, account) ? event : null;
    }

    private StandInServer.Event ownEvent(JSONObject in, StandInServer.Account account) {
        String id = in.optString("eventId");
        StandInServer.Event event = id.matches("\\d+") ? server.events.get(Integer.parseInt(id)) : null;
        return event != null && event.owner == account.id ? event : null;
    }
}
