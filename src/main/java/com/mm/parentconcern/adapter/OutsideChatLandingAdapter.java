package com.mm.parentconcern.adapter;

import com.mm.parentconcern.fragment.OutsideChatLandingFragment;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * Rows of OutsideChatLandingFragment's one-to-one chat list (and relatives without a chat), with
 * swipe-to-delete and the search filter of the fragment (filterList).
 * The rows are ChatsAdapter's.
 */
public class OutsideChatLandingAdapter extends ChatsAdapter {

    /** The fragment's whole list; the rows shown are those matching the current search text. */
    private ArrayList<Object> allChats = new ArrayList<>();
    /**
     * Always stored trimmed and lower-cased by filterList, so matching only lower-cases the
     * candidate names.
     */
    private String filterStr = "";
    /**
     * Used to skip the signed-in user among a single chat's members.
     */
    private String currentUserId;

    public OutsideChatLandingAdapter(OutsideChatLandingFragment context, ArrayList<Object> chatsList,String currentUserId,User currentUser) {
        this((ChatsHost) context, chatsList, currentUserId, currentUser);
    }

    /** For OutsideMyGroupChatAdapter, whose fragment filters its chats the same way. */
    protected OutsideChatLandingAdapter(ChatsHost context, ArrayList<Object> chatsList, String currentUserId, User currentUser) {
        super(context, chatsList, currentUserId, currentUser);
        // This is the fragment's own list object, so the fragment's changes are seen on the next
        // getItemCount.
        this.allChats = chatsList;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemCount() {
        // The fragment changes its list and only notifies, so the shown rows are rebuilt here.
        applyFilter();
        return super.getItemCount();
    }

    /**
     * Shows only the chats whose group name or member name contains filterStr (ignoring case);
     * an empty text shows every chat.
     */
    public void filterList(String filterStr) {
        // A null text clears the filter. "  AB " becomes "ab".
        this.filterStr = filterStr != null ? filterStr.trim().toLowerCase() : "";
        applyFilter();
    }

    private void applyFilter() {
        if (filterStr == null || filterStr.isEmpty()) {
            setShownChats(allChats);
            return;
        }
        ArrayList<Object> shown = new ArrayList<>();
        for (Object item : allChats) {
            // Group chats match on their group name only.
            if (item instanceof GroupChat) {
                String name = ((GroupChat) item).getName();
                if (name != null && name.toLowerCase().contains(filterStr)) {
                    shown.add(item);
                }
            } else if (item instanceof SingleChat) {
                ArrayList<User> users = ((SingleChat) item).getUserDetails();
                if (users != null) {
                    for (User user : users) {
                        // The signed-in user is skipped, so a chat matches only on another
                        // member's first name. One match adds the chat once and stops the loop.
                        if (user != null && !String.valueOf(user.getUserId()).equals(currentUserId) && user.getFirstName() != null
                                && user.getFirstName().toLowerCase().contains(filterStr)) {
                            shown.add(item);
                            break;
                        }
                    }
                }
            } else if (item instanceof User) {
                String name = ((User) item).getFirstName();
                if (name != null && name.toLowerCase().contains(filterStr)) {
                    shown.add(item);
                }
            }
        }
        setShownChats(shown);
    }
}
