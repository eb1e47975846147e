package com.mm.parentconcern.adapter;

import com.mm.parentconcern.fragment.OutsideMyGroupChatFragment;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * Rows of OutsideMyGroupChatFragment's group chat list, with swipe-to-delete and the search filter
 * of the fragment (filterList). The rows are ChatsAdapter's, the filter OutsideChatLandingAdapter's.
 */
public class OutsideMyGroupChatAdapter extends OutsideChatLandingAdapter {

    /**
     * This goes through the protected constructor, so group chats get the same name filter as the
     * one-to-one list.
     */
    public OutsideMyGroupChatAdapter(OutsideMyGroupChatFragment context, ArrayList<Object> chatsList,String currentUserId,User currentUser) {
        super(context, chatsList, currentUserId, currentUser);
    }
}
