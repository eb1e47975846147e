/*
 * Shows the user's group chats as list rows with an unseen-message badge, a last-message preview,
 * a sent or seen tick, the last activity time, member avatars and a group image. The list holds
 * plain Objects; getItemViewType gives TYPE_GROUP only to GroupChat entries, and
 * onCreateViewHolder and onBindViewHolder act on that type only. showGroupChat fills the row in a
 * fixed order, and a name is built from the members for use when the group has no usable name of
 * its own. Tapping a row passes its GroupChat to the fragment's showGroupChat.
 */
package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyGroupChatFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.LastMessage;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class MyGroupChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The fragment is used for its Activity (as the Glide and image-helper context), for string
     * resources and for the row click callback.
     */
    private MyGroupChatFragment context;
    private String currentUserId;

    private static final int TYPE_GROUP = 1;

    /**
     * The empty list set here is always replaced by the one given to the constructor.
     */
    private ArrayList<Object> groupChatList = new ArrayList<>();
    private User currentUser;

    public MyGroupChatsAdapter(ArrayList<Object> groupChatList, MyGroupChatFragment context, String userId, User currentUser) {
        this.groupChatList = groupChatList;
        this.context = context;
        this.currentUserId = userId;
        this.currentUser = currentUser;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Only TYPE_GROUP builds a holder; any other view type leaves viewHolder null.
        switch (viewType) {
            case TYPE_GROUP:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_landing_group_cell, parent, false);
                viewHolder = new GroupViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Marks each bound holder as not recyclable, so RecyclerView does not hand it to another
        // row while this flag is set.
        holder.setIsRecyclable(false);
        switch (viewType) {
            case TYPE_GROUP:
                GroupChat groupChat = (GroupChat) groupChatList.get(position);
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.showGroupChat(groupChat);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry or any non-GroupChat object gets -1, which no case here handles.
        if (groupChatList.get(position) instanceof GroupChat) {
            return TYPE_GROUP;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return groupChatList.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView groupName, time, lastMsg, chatCount, plusUser;
        private ImageView groupImage, user1, user2, status;

        public GroupViewHolder(@NonNull View convertView) {
            super(convertView);
            groupName = convertView.findViewById(R.id.groupName);
            time = convertView.findViewById(R.id.time);
            lastMsg = convertView.findViewById(R.id.lastMsg);
            chatCount = convertView.findViewById(R.id.chatCount);
            plusUser = convertView.findViewById(R.id.plusUser);
            groupImage = convertView.findViewById(R.id.groupImage);
            user1 = convertView.findViewById(R.id.user1);
            user2 = convertView.findViewById(R.id.user2);
            status = convertView.findViewById(R.id.status);
        }
        /**
         * Character.toChars turns a Unicode code point into its UTF-16 chars; code points above
         * 0xFFFF, like the two used below, become a two-char surrogate pair.
         */
        public String getEmojiByUnicode(int unicode){
            return new String(Character.toChars(unicode));
        }
        public void showGroupChat(GroupChat groupChat) {
            try {
                int count = groupChat.getUnseenCount();
                // Counts from 1 to 99 appear as the number and 100 or more as "99+"; zero or a
                // negative count hides the badge and switches the time to the second,
                // unhighlighted colour.
                if (count > 0) {
                    if (count < 100) {
                        chatCount.setText(count + "");
                    } else {
                        chatCount.setText("99+");
                    }
                    String chatTime = "#1d80e2";
                    time.setTextColor(Color.parseColor(chatTime));
                    chatCount.setVisibility(View.VISIBLE);
                } else {
                    time.setTextColor(Color.parseColor("#7e868f"));
                    chatCount.setVisibility(View.GONE);
                }
                String groupChatName = groupChat.getName();
                String userList = "";
                LastMessage lastMessage = groupChat.getLastMessage();
                if (lastMessage != null) {
                    boolean seen = lastMessage.isSeen();
                    String lastMessageUserId = lastMessage.getUserId();
                    String msgTxt = lastMessage.getMsgText();
                    String imageUrl = lastMessage.getImageUrl();
                    String placeName = lastMessage.getPlaceName();

                    // The tick is shown only for messages sent by the current user; the seen flag
                    // chooses the received icon, otherwise the sent icon.
                    if (lastMessageUserId.equalsIgnoreCase(currentUserId)) {
                        status.setVisibility(View.VISIBLE);
                        if (seen) {
                            status.setImageResource(R.drawable.reach_received);
                        } else {
                            status.setImageResource(R.drawable.reach_sent);
                        }
                    } else {
                        status.setVisibility(View.GONE);
                    }
                    // The preview is built up in steps: an optional photo emoji, then an optional
                    // place emoji, then a space and the text. A message with an image, a place and
                    // the text "hi" becomes the first emoji, a space, the second emoji and two
                    // spaces before "hi"; text alone becomes " hi".
                    if (imageUrl != null && !imageUrl.trim().equalsIgnoreCase("")) {
                        lastMsg.setText(getEmojiByUnicode(0x1F4F7)+" ");
                    } else {
                        lastMsg.setText("");
                    }
                    if (placeName != null) {
                        String placePrefix = getEmojiByUnicode(0x1F6A9)+" ";
                        lastMsg.setText(lastMsg.getText()+placePrefix);
                    }

                    if (msgTxt != null) {
                        String lastMsgStr = lastMsg.getText()+" "+msgTxt;
                        lastMsg.setText(lastMsgStr);
                    }
                } else {
                    status.setVisibility(View.GONE);
                    lastMsg.setText("");
                }

                Long lastActivity = groupChat.getLastActivity();
                // The Long is unboxed here; a value of 0 or less leaves the time text as the
                // recycled view had it.
                if (lastActivity > 0) {
                    String gChatTime = Utils.getDateTimeChatPost(lastActivity);
                    time.setText(gChatTime);
                }

                // The current user's first name always comes first in the fallback group name.
                String userFName = currentUser.getFirstName();

                ArrayList<User> userDetails = groupChat.getUserDetails();
                if (userDetails != null && userDetails.size() > 0) {
                    int userCount = userDetails.size();
                    User u1;
                    User u2;
                    String imageUrl1;
                    String userImageUrl;
                    // With one member the fallback name is the current user and that member, and
                    // only the first avatar is shown.
                    if (userCount == 1) {
                        u1 = userDetails.get(0);
                        userList = userFName + ", " + u1.getFirstName();
                        user1.setVisibility(View.VISIBLE);
                        user2.setVisibility(View.GONE);
                        plusUser.setVisibility(View.GONE);

                        userImageUrl = u1.getImageUrl();
                        // A URL starting with "http" is loaded through Glide with a circle crop, a
                        // 500 ms cross-fade and a half-size thumbnail first; anything else falls
                        // back to a built-in image chosen from the numeric user id.
                        if (userImageUrl != null && userImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(userImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(user1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A user id that is not a number throws here; the outer catch then
                            // stops the rest of this bind, so name, click listener and group image
                            // are left unset.
                            int profileImageCount = Integer.parseInt(u1.getUserId());
                            int profileImage = Utils.getRandomProfileImage(context.getActivity(), profileImageCount);
                            user1.setImageResource(profileImage);
                        }
                    } else if (userCount >= 2) {
                        u1 = userDetails.get(0);
                        u2 = userDetails.get(1);
                        // Of the first two members, the one that is not the current user is named;
                        // if the first member is the current user the second is used.
                        if (u1.getUserId().equalsIgnoreCase(currentUserId)) {
                            userList = userFName + ", " + u2.getFirstName();
                        } else {
                            userList = userFName + ", " + u1.getFirstName();
                        }

                        user1.setVisibility(View.VISIBLE);
                        user2.setVisibility(View.VISIBLE);

                        userImageUrl = u1.getImageUrl();
                        imageUrl1 = u2.getImageUrl();

                        if (userImageUrl != null && userImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(userImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(user1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int profileImageCount = Integer.parseInt(u1.getUserId());
                            int profileImage = Utils.getRandomProfileImage(context.getActivity(), profileImageCount);
                            user1.setImageResource(profileImage);
                        }

                        if (imageUrl1 != null && imageUrl1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl1)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(user2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int profileImageCount = Integer.parseInt(u2.getUserId());
                            int profileImage = Utils.getRandomProfileImage(context.getActivity(), profileImageCount);
                            user2.setImageResource(profileImage);
                        }

                        // Members beyond two are counted in the badge and in the fallback name;
                        // with 5 members the badge reads "+3" and the name ends in " +3".
                        if (userCount > 2) {
                            int plusUserCount = userCount - 2;
                            plusUser.setText("+" + plusUserCount);
                            plusUser.setVisibility(View.VISIBLE);
                            userList = userList + " +" + plusUserCount;
                        } else {
                            plusUser.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // An empty or null member list gives the fixed name "Unknown Group" and hides
                    // both avatars and the badge.
                    userList = "Unknown Group";
                    user1.setVisibility(View.GONE);
                    user2.setVisibility(View.GONE);
                    plusUser.setVisibility(View.GONE);
                }

                // A null name, a blank one or the literal text "null" in any case counts as no
                // name, and the member-based name is shown instead.
                if (groupChatName == null || groupChatName.trim().equalsIgnoreCase("") || groupChatName.trim().equalsIgnoreCase("null")) {
                    groupName.setText(userList);
                } else {

                    groupName.setText(groupChatName);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showGroupChat(groupChat);
                    }
                });

                String url = groupChat.getImageUrl();
                // Only a value containing a dot is treated as an image path and prefixed with the
                // image_base_url string resource; otherwise a built-in image is picked using the
                // name's length, or 0 when the name is null.
                if (url != null && url.contains(".")) {
                    url = context.getString(R.string.image_base_url) + url;
                    try {
                        Glide.with(context.getActivity())
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(groupImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int count1 = groupChatName != null ? groupChatName.length() : 0;
                    int profileImage = Utils.getRandomProfileImage(context.getActivity(), count1);
                    groupImage.setImageResource(profileImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
