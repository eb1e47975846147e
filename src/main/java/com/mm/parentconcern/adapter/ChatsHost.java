package com.mm.parentconcern.adapter;

import androidx.fragment.app.FragmentActivity;

import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.SingleChat;

import java.util.ArrayList;

/**
 * The fragment a ChatsAdapter (or one of its subclasses) lists chats for: ChatsFragment,
 * ChatLandingFragment, OutsideChatLandingFragment and OutsideMyGroupChatFragment.
 * getActivity() and getString(int) are Fragment's own.
 */
public interface ChatsHost {

    FragmentActivity getActivity();

    String getString(int resId);

    /** The ids of the users online now; user rows read it at bind time. */
    ArrayList<String> getUserOnlineList();

    /**
     * Rows read getUserOnlineList when they bind, so an online list fetched later shows only on
     * rows bound after it.
     */
    void requestOnlineUsers();

    void showSingleChat(SingleChat singleChat);

    void showGroupChat(GroupChat groupChat);

    void showSingleUserChat(String userId);

    /**
     * Called for swipe-to-delete with the row position and the id of the chat to remove.
     */
    void chatRemove(int position, String chatId);
}
