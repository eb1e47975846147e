package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment or reply on a feed item. Comments from the server are parsed with Gson, so the field
 * names are the server's keys. A new comment is filled through the setters and sent with
 * toSendParams; the commentor JSON and the friend arrays used for sending are transient, so they
 * are neither serialized nor parsed.
 */
public class PostComment implements Serializable {

    private String commentId;
    private String commentText;
    private Long commentTime;
    private User commentor;
    private String parentId;
    private String toUserId;
    private ArrayList<String> toUsers;
    private ArrayList<String> mentions;
    private int likeCount;
    private int commentCount;
    private int privateCount;
    private boolean myLike;
    private boolean isPrivate;
    private boolean isReply;

    private int feedId;
    private String feedIdStr;
    private String itemType;
    private String ownerName;
    private String creatorId;
    private ArrayList<String> friendList;
    private transient JSONArray allFriends;
    private transient JSONObject commentorJson;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public Long getCommentTime() {
        return commentTime;
    }

    public User getCommentor() {
        return commentor;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public ArrayList<String> getToUsers() {
        return toUsers;
    }

    public void setToUsers(ArrayList<String> toUsers) {
        this.toUsers = toUsers;
    }

    public ArrayList<String> getMentions() {
        return mentions;
    }

    public void setMentions(ArrayList<String> mentions) {
        this.mentions = mentions;
    }

    public void setMentions(List<String> mentions) {
        this.mentions = new ArrayList<>(mentions);
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean isReply) {
        this.isReply = isReply;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    /**
     * For items whose id is a string; when set, it is sent as feedId in place of the int id.
     */
    public void setFeedIdStr(String feedIdStr) {
        this.feedIdStr = feedIdStr;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setFriendList(ArrayList<String> friendList) {
        this.friendList = friendList;
    }

    public void setAllFriends(JSONArray allFriends) {
        this.allFriends = allFriends;
    }

    public void setCommentorJson(JSONObject commentorJson) {
        this.commentorJson = commentorJson;
    }

    /**
     * Request body for saving this comment. Callers add myName, creatorId, replyTo and replyToName
     * themselves. Null values are left out, as JSONObject.put drops them.
     */
    public JSONObject toSendParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("commentText", commentText);
            if (feedIdStr != null) {
                params.put("feedId", feedIdStr);
            } else {
                params.put("feedId", feedId);
            }
            params.put("itemType", itemType);
            params.put("isReply", isReply);
            params.put("isPrivate", isPrivate);
            params.put("parentId", parentId);
            params.put("toUserId", toUserId);
            params.put("commentor", commentorJson);
            params.put("ownerName", ownerName);
            params.put("creatorId", creatorId);
            params.put("mentions", mentions != null ? new JSONArray(mentions) : new JSONArray());
            if (friendList != null) {
                params.put("friendList", new JSONArray(friendList));
            }
            params.put("allFriends", allFriends);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Sorts comments by the time of their thread's top comment, oldest first. The sort is stable,
     * so a reply placed under its parent stays there. A pair with a null compares as 0.
     */
    public static void sortByThread(List<PostComment> comments) {
        final Map<String, PostComment> byId = new HashMap<>();
        for (PostComment comment : comments) {
            if (comment != null && comment.commentId != null) {
                byId.put(comment.commentId, comment);
            }
        }
        Collections.sort(comments, new Comparator<PostComment>() {
            @Override
            public int compare(PostComment first, PostComment second) {
                if (first == null || second == null) {
                    return 0;
                }
                return Long.compare(threadTime(first, byId), threadTime(second, byId));
            }
        });
    }

    /**
     * The comment time of the top comment of this comment's thread, following parents found in
     * byId; the walk takes at most byId's size steps.
     */
    private static long threadTime(PostComment comment, Map<String, PostComment> byId) {
        PostComment root = comment;
        for (int i = 0; i < byId.size() && root.parentId != null && byId.containsKey(root.parentId); i++) {
            root = byId.get(root.parentId);
        }
        return root.commentTime;
    }
}
