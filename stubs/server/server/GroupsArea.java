// Stand-in server, group pages: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// It keeps the group pages accounts create (LYKGroupPage/createGroupPage), the accounts their
// owners invite (inviteGroupPage) and those who joined (acceptGroupPageInvite), the cover
// pictures uploaded for them (groupImageUpload), and the posts their members write (createPost)
// with their likes and shares.
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupsArea implements StandInServer.Area {

    /** A group page: what createGroupPage sent, its members and the invitations not answered yet. */
    static class Group {
        int id;
        int owner;
        JSONObject sent;
        final Set<Integer> members = new CopyOnWriteArraySet<>();
        /** Members who are admins (the owner is one), members muted, and accounts blocked from the group. */
        final Set<Integer> admins = new CopyOnWriteArraySet<>();
        final Set<Integer> muted = new CopyOnWriteArraySet<>();
        final Set<Integer> blocked = new CopyOnWriteArraySet<>();
        /** Invited account -> the account that invited it. */
        final Map<Integer, Integer> invited = new ConcurrentHashMap<>();
    }

    /** A post a member wrote in a group (createPost), with who liked and who shared it. */
    static class Post {
        int id;
        int groupId;
        int author;
        String title;
        String time;
        final Set<Integer> likers = new CopyOnWriteArraySet<>();
        final List<Integer> sharers = new CopyOnWriteArrayList<>();
    }

    private final StandInServer server;
    /** Groups by the id this server issued, oldest first. */
    final Map<Integer, Group> groups = new ConcurrentSkipListMap<>();
    private final AtomicInteger nextGroupId = new AtomicInteger(901);
    /** Posts by the id this server issued, oldest first. */
    final Map<Integer, Post> posts = new ConcurrentSkipListMap<>();
    private final AtomicInteger nextPostId = new AtomicInteger(9001);

    /** The cover pictures uploaded (groupImageUpload), counted for their addresses. */
    private final AtomicInteger images = new AtomicInteger();
    /** Their bytes by that count, served at their addresses. */
    private final Map<Integer, byte[]> pictures = new ConcurrentSkipListMap<>();

    GroupsArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (!root.equals("api")) {
            return null;
        }
        if (action.matches("images/group\\d+\\.jpg")) {
            return pictures.get(Integer.valueOf(action.replaceAll("\\D", "")));
        }
        switch (action) {
            case "LYKGroupPage/createGroupPage":
            case "LYKGroupPage/groupPageList":
            case "LYKGroupPage/getGroupPageDetails":
            case "LYKGroupPage/groupPageActivity":
            case "LYKGroupPage/inviteGroupPage":
            case "LYKGroupPage/invitationByGroupPages":
            case "LYKGroupPage/acceptGroupPageInvite":
            case "LYKGroupPage/inviteAcceptList":
            case "LYKGroupPage/groupPageAdminList":
            case "LYKGroupPage/groupPageInviteList":
            case "LYKGroupPage/blockList":
            case "LYKGroupPage/promoteMemberToAdmin":
            case "LYKGroupPage/removeAdmin":
            case "LYKGroupPage/removeGroupPageMember":
            case "LYKGroupPage/unblockGroupPageMember":
            case "LYKGroupPage/othersGroupPageList":
            case "LYKGroupPage/createPost":
            case "LYKGroupPage/likeGroupPagePost":
            case "LYKGroupPage/shareGroupPagePost":
            case "LYKGroupPage/deleteGroupPagePost":
            case "LYKGroupPage/groupPagePostLikeList":
            case "LYKGroupPage/groupPageShareList":
                break;
            case "LYKGroupPage/muteGroupPageMember":
                return mute(in, token);
            case "LYKGroupPage/groupImageUpload":
                return uploadImage(in);
            default:
                return null;
        }
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        switch (action) {
            case "LYKGroupPage/createGroupPage":
                return create(in, account);
            case "LYKGroupPage/groupPageList":
                return myGroups(in, account);
            case "LYKGroupPage/getGroupPageDetails":
                return details(in, account);
            case "LYKGroupPage/groupPageActivity":
                return activity(in, account);
            case "LYKGroupPage/inviteGroupPage":
                return invite(in, account);
            case "LYKGroupPage/invitationByGroupPages":
                return invitations(in, account);
            case "LYKGroupPage/inviteAcceptList":
            case "LYKGroupPage/groupPageAdminList":
            case "LYKGroupPage/groupPageInviteList":
            case "LYKGroupPage/blockList":
                return people(action, in, account);
            case "LYKGroupPage/promoteMemberToAdmin":
            case "LYKGroupPage/removeAdmin":
            case "LYKGroupPage/removeGroupPageMember":
            case "LYKGroupPage/unblockGroupPageMember":
                return manage(action, in, account);
            case "LYKGroupPage/othersGroupPageList":
                return related(in, account);
            case "LYKGroupPage/createPost":
                return createPost(in, account);
            case "LYKGroupPage/likeGroupPagePost":
            case "LYKGroupPage/shareGroupPagePost":
            case "LYKGroupPage/deleteGroupPagePost":
            case "LYKGroupPage/groupPagePostLikeList":
            case "LYKGroupPage/groupPageShareList":
                return onPost(action, in, account);
            default:
                return answer(in, account);
        }
    }

    private JSONObject create(JSONObject in, StandInServer.Account account) throws JSONException {
        if (in.optString("groupPageName").trim().isEmpty()) {
            return StandInServer.error("Please enter group name");
        }
        Group group = new Group();
        group.id = nextGroupId.getAndIncrement();
        group.owner = account.id;
        group.sent = new JSONObject(in.toString());
        group.members.add(account.id);
        group.admins.add(account.id);
        groups.put(group.id, group);
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Group page created.")
                .put("details", new JSONObject().put("groupPageId", String.valueOf(group.id))));
    }

    /** The groups the user owns or joined, newest first, after lastId. */
    private JSONObject myGroups(JSONObject in, StandInServer.Account account) throws JSONException {
        int after = BusinessArea.number(in.optString("lastId"));
        List<Group> mine = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(account.id)) {
                mine.add(0, group);
            }
        }
        JSONArray rows = new JSONArray();
        String lastId = "";
        for (Group group : mine) {
            if ((after <= 0 || group.id < after) && rows.length() < 25) {
                rows.put(groupJson(group, account));
                lastId = String.valueOf(group.id);
            }
        }
        return StandInServer.response(new JSONObject().put("lastId", lastId)
                .put("details", new JSONObject().put("groupList", rows)));
    }

    private JSONObject details(JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        if (group == null || (!group.members.contains(account.id) && !group.invited.containsKey(account.id))) {
            return StandInServer.error("No such group page");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("details", groupJson(group, account)));
    }

    /** The group's posts, newest first. */
    private JSONObject activity(JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        if (group == null || !group.members.contains(account.id)) {
            return StandInServer.error("No such group page");
        }
        JSONArray list = new JSONArray();
        for (Post post : posts.values()) {
            if (post.groupId == group.id) {
                JSONArray newer = new JSONArray().put(postJson(post, group, account));
                for (int i = 0; i < list.length(); i++) {
                    newer.put(list.get(i));
                }
                list = newer;
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("details", list));
    }

    /** A post in the GroupPagePost shape the group's post rows read, as the viewer sees it. */
    private JSONObject postJson(Post post, Group group, StandInServer.Account viewer) throws JSONException {
        return new JSONObject()
                .put("groupPagePostId", String.valueOf(post.id))
                .put("groupPageId", String.valueOf(group.id))
                .put("groupPageName", group.sent.optString("groupPageName"))
                .put("userId", String.valueOf(post.author))
                .put("title", post.title)
                .put("time", post.time)
                .put("likeCount", post.likers.size())
                .put("shareCount", post.sharers.size())
                .put("commentCount", 0)
                .put("myLike", post.likers.contains(viewer.id))
                .put("isOwner", post.author == viewer.id)
                .put("createdBy", server.userJson(server.byId.get(post.author)));
    }

    /** A member's new post in the group. */
    private JSONObject createPost(JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        if (group == null || !group.members.contains(account.id)) {
            return StandInServer.error("Only the group's members can post in it.");
        }
        if (in.optString("postText").trim().isEmpty()) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "Please write something to post"));
        }
        Post post = new Post();
        post.id = nextPostId.getAndIncrement();
        post.groupId = group.id;
        post.author = account.id;
        post.title = in.optString("postText").trim();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        post.time = format.format(new Date());
        posts.put(post.id, post);
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Post created.")
                .put("details", new JSONObject().put("groupPagePostId", String.valueOf(post.id))));
    }

    /** A member's like (toggled), share or delete of a group post, or its likers or sharers. */
    private JSONObject onPost(String action, JSONObject in, StandInServer.Account account) throws JSONException {
        Post post = posts.get(BusinessArea.number(in.optString("groupPagePostId")));
        Group group = post == null ? null : groups.get(post.groupId);
        if (group == null || !group.members.contains(account.id)) {
            return StandInServer.error("No such post");
        }
        JSONArray users = new JSONArray();
        switch (action) {
            case "LYKGroupPage/likeGroupPagePost":
                boolean like = post.likers.add(account.id);
                if (!like) {
                    post.likers.remove(account.id);
                }
                return StandInServer.response(new JSONObject().put("success", true).put("like", like ? 1 : 0)
                        .put("likeCount", post.likers.size()));
            case "LYKGroupPage/shareGroupPagePost":
                post.sharers.add(account.id);
                return done("Post shared.");
            case "LYKGroupPage/deleteGroupPagePost":
                if (post.author != account.id && !group.admins.contains(account.id)) {
                    return StandInServer.error("Only the writer or an admin can delete this post.");
                }
                posts.remove(post.id);
                return done("Post deleted.");
            case "LYKGroupPage/groupPagePostLikeList":
                for (int id : post.likers) {
                    users.put(server.userJson(server.byId.get(id)));
                }
                return StandInServer.response(new JSONObject().put("success", true)
                        .put("details", new JSONObject().put("postlikeList", users)));
            default:
                // one page: a later page (lastId set) is empty
                if (in.optString("lastId").isEmpty()) {
                    for (int id : new TreeSet<>(post.sharers)) {
                        users.put(server.userJson(server.byId.get(id)));
                    }
                }
                return StandInServer.response(new JSONObject().put("success", true).put("lastId", "end")
                        .put("details", new JSONObject().put("sharedList", users)));
        }
    }

    /**
     * The groups related to one: the other groups of its owner that the user is not a member of,
     * newest first, 10 after lastId.
     */
    private JSONObject related(JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        if (group == null) {
            return StandInServer.error("No such group page");
        }
        int after = BusinessArea.number(in.optString("lastId"));
        List<Group> list = new ArrayList<>();
        for (Group other : groups.values()) {
            if (other.id != group.id && other.owner == group.owner && !other.members.contains(account.id)
                    && !other.blocked.contains(account.id)) {
                list.add(0, other);
            }
        }
        JSONArray rows = new JSONArray();
        String lastId = "";
        for (Group other : list) {
            if ((after <= 0 || other.id < after) && rows.length() < 10) {
                rows.put(groupJson(other, account));
                lastId = String.valueOf(other.id);
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("lastId", lastId)
                .put("details", new JSONObject().put("groupList", rows)));
    }

    /** A group page in the GroupPage shape the list rows and the group screens read. */
    private JSONObject groupJson(Group group, StandInServer.Account viewer) throws JSONException {
        return new JSONObject()
                .put("groupPageId", String.valueOf(group.id))
                .put("groupPageName", group.sent.optString("groupPageName"))
                .put("groupInformation", group.sent.optString("groupInformation"))
                .put("selectionType", group.sent.optString("selectionType"))
                .put("closeType", group.sent.optString("closeType"))
                .putOpt("groupImage", group.sent.opt("groupImage"))
                .put("likeCount", "0")
                .put("memberCount", String.valueOf(group.members.size()))
                .put("isAdmin", group.admins.contains(viewer.id))
                .put("createdBy", new JSONArray().put(server.userJson(server.byId.get(group.owner))))
                .put("InvitedBy", group.invited.containsKey(viewer.id)
                        ? server.userJson(server.byId.get(group.invited.get(viewer.id))) : JSONObject.NULL);
    }

    /** status "S" invites one of the owner's connections, "C" takes the invitation back. */
    private JSONObject invite(JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        StandInServer.Account other = server.byId.get(StandInServer.relativeId(in));
        if (group == null || other == null || !group.members.contains(account.id)) {
            return StandInServer.error("No such group page");
        }
        String status = in.optString("status");
        if (status.equals("C")) {
            group.invited.remove(other.id);
            return StandInServer.response(new JSONObject().put("success", true).put("message", "Invitation cancelled."));
        }
        if (!status.equals("S")) {
            return StandInServer.error("Invalid status");
        }
        if (group.members.contains(other.id) || group.blocked.contains(other.id)) {
            return StandInServer.response(new JSONObject().put("success", false)
                    .put("message", other.firstName + " is already a member of this group."));
        }
        if (server.relation(account.id, other.id) == null) {
            return StandInServer.response(new JSONObject().put("success", false)
                    .put("message", "Only your connections can be invited."));
        }
        group.invited.put(other.id, account.id);
        return StandInServer.response(new JSONObject().put("success", true)
                .put("message", "Invitation sent to " + other.firstName + "."));
    }

    /** The group pages the user was invited to and has not answered, newest first, after lastId. */
    private JSONObject invitations(JSONObject in, StandInServer.Account account) throws JSONException {
        int after = BusinessArea.number(in.optString("lastId"));
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.invited.containsKey(account.id)) {
                list.add(0, group);
            }
        }
        JSONArray rows = new JSONArray();
        String lastId = "";
        for (Group group : list) {
            if ((after <= 0 || group.id < after) && rows.length() < 25) {
                rows.put(groupJson(group, account));
                lastId = String.valueOf(group.id);
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("lastId", lastId)
                .put("details", new JSONObject().put("invitationGotList", rows)));
    }

    /** status "A" joins the group the user was invited to, "R" declines the invitation. */
    private JSONObject answer(JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        String status = in.optString("status");
        if (group == null || group.invited.remove(account.id) == null) {
            return StandInServer.error("No such invitation");
        }
        if (status.equals("A")) {
            group.members.add(account.id);
            return StandInServer.response(new JSONObject().put("success", true)
                    .put("message", "You joined " + group.sent.optString("groupPageName") + "."));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("message", "Invitation declined."));
    }

    // ------------------------------------------------------------------ members

    /** A group's members (inviteAcceptList), admins, invited accounts or blocked accounts, a page after lastId. */
    private JSONObject people(String action, JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        if (group == null || !group.members.contains(account.id)) {
            return StandInServer.error("No such group page");
        }
        String key;
        Collection<Integer> ids;
        switch (action) {
            case "LYKGroupPage/inviteAcceptList":
                key = "inviteAcceptList";
                ids = group.members;
                break;
            case "LYKGroupPage/groupPageAdminList":
                key = "adminList";
                ids = group.admins;
                break;
            case "LYKGroupPage/groupPageInviteList":
                key = "invitedList";
                ids = group.invited.keySet();
                break;
            default:
                key = "blockList";
                ids = group.blocked;
        }
        int after = BusinessArea.number(in.optString("lastId"));
        JSONArray rows = new JSONArray();
        String lastId = "";
        for (int id : new TreeSet<>(ids)) {
            if ((after <= 0 || id > after) && rows.length() < 25) {
                rows.put(server.userJson(server.byId.get(id)).put("isAdmin", group.admins.contains(id))
                        .put("isMute", group.muted.contains(id)));
                lastId = String.valueOf(id);
            }
        }
        return StandInServer.response(new JSONObject().put("success", true).put("lastId", lastId)
                .put("details", new JSONObject().put(key, rows)));
    }

    /** An admin's change to another member: promote, remove as admin, remove, block or unblock. */
    private JSONObject manage(String action, JSONObject in, StandInServer.Account account) throws JSONException {
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        StandInServer.Account other = server.byId.get(StandInServer.relativeId(in));
        if (group == null || other == null || !group.admins.contains(account.id) || other.id == group.owner) {
            return StandInServer.error("Not allowed");
        }
        String name = other.firstName;
        switch (action) {
            case "LYKGroupPage/promoteMemberToAdmin":
                if (!group.members.contains(other.id)) {
                    return StandInServer.error("Not a member");
                }
                group.admins.add(other.id);
                return done(name + " is now an admin of this group.");
            case "LYKGroupPage/removeAdmin":
                group.admins.remove(other.id);
                return done(name + " is no longer an admin of this group.");
            case "LYKGroupPage/removeGroupPageMember":
                group.members.remove(other.id);
                group.admins.remove(other.id);
                return done(name + " is removed from this group.");
            default:
                if (in.optString("status").equals("block") && group.members.remove(other.id)) {
                    group.admins.remove(other.id);
                    group.blocked.add(other.id);
                    return done(name + " is blocked.");
                }
                if (in.optString("status").equals("unblock") && group.blocked.remove(other.id)) {
                    group.members.add(other.id);
                    return done(name + " is unblocked.");
                }
                return StandInServer.error("Not allowed");
        }
    }

    /** Mutes a member; the Token header names the admin, the body's userId the member. */
    private JSONObject mute(JSONObject in, String token) throws JSONException {
        Integer actor = token == null ? null : server.sessions.get(token.split("-")[0]);
        Group group = groups.get(BusinessArea.number(in.optString("groupPageId")));
        int member = StandInServer.userId(in);
        if (actor == null || group == null || !group.admins.contains(actor) || !group.members.contains(member)) {
            return StandInServer.error("Not allowed");
        }
        group.muted.add(member);
        return done(server.byId.get(member).firstName + " is muted.");
    }

    private static JSONObject done(String message) throws JSONException {
        return StandInServer.response(new JSONObject().put("success", true).put("message", message));
    }

    /** A cover picture sent as multipart form data ("groupImage", no session): kept under a new address. */
    private JSONObject uploadImage(JSONObject in) throws JSONException {
        String body = in.optString("rawBody");
        if (!body.contains("name=\"groupImage\"")) {
            return StandInServer.error("No image");
        }
        int id = images.incrementAndGet();
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"groupImage\"")) + 4;
        pictures.put(id, body.substring(start, body.indexOf("\r\n--", start)).getBytes(StandardCharsets.ISO_8859_1));
        return StandInServer.response(new JSONObject().put("details", new JSONObject()
                .put("ImageUrl", "http://127.0.0.1:" + StandInServer.PORT + "/api/images/group" + id + ".jpg")));
    }
}
