package com.mm.parentconcern.adapter;

import com.mm.parentconcern.fragment.ChatLandingFragment;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * Rows of the chat landing list (ChatLandingFragment): one-to-one chats, group chats and
 * relatives without a chat yet, with swipe-to-delete; taps open the chat through the fragment.
 * The rows are ChatsAdapter's.
 */
public class ChatLandingAdapter extends ChatsAdapter {

    /**
     * This only passes its arguments on. The landing fragment acts as the ChatsHost the rows call
     * back into.
     */
    public ChatLandingAdapter(ChatLandingFragment context, ArrayList<Object> chatsList,String currentUserId,User currentUser) {
        super(context, chatsList, currentUserId, currentUser);
    }
}
