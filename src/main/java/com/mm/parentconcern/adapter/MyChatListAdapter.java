/*
 * Shows a mixed list of SingleChat, GroupChat and User objects as rows to forward to, choosing a
 * holder by the runtime type of each entry. Tapping a row calls forwardToSingleChat,
 * forwardToGroupChat or forwardToUser on the ForwardChatFragment with the matching id. A copy of
 * the full list is kept, and filter rebuilds the shown list from it by name matching. The current
 * user's id and name pick the other participant in one-to-one chats and build fallback titles for
 * unnamed groups.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.fragment.ForwardChatFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class MyChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ForwardChatFragment context;
    /**
     * Holds the caller's list itself; filter clears and refills it in place.
     */
    private ArrayList<Object> chats = new ArrayList<>();
    private String currentUserId, currentUserName;
    private static final int TYPE_SOLO = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_USER = 3;
    /**
     * Unfiltered snapshot of chats. filter always rebuilds from it, so entries hidden by one query
     * return with the next. It copies the references, not the chat objects.
     */
    private ArrayList<Object> fakeList = new ArrayList<>();

    public MyChatListAdapter(ForwardChatFragment context, ArrayList<Object> chats, String currentUserId, String currentUserName) {
        this.context = context;
        this.chats = chats;
        this.currentUserId = currentUserId;
        this.currentUserName = currentUserName;
        // Copied before any filtering so the full list survives chats being cleared.
        fakeList = new ArrayList<>();
        fakeList.addAll(chats);
    }

    /**
     * Resets both the shown list and the snapshot; it does not notify, so the caller must.
     */
    public void setChatList(ArrayList<Object> chats) {
        this.chats = chats;
        fakeList = new ArrayList<>();
        fakeList.addAll(chats);
    }

    @Override
    public int getItemViewType(int position) {
        if (chats.get(position) instanceof SingleChat) {
            return TYPE_SOLO;
        } else if (chats.get(position) instanceof GroupChat) {
            return TYPE_GROUP;
        } else if (chats.get(position) instanceof User) {
            return TYPE_USER;
        }
        // Every entry must be one of the three types: -1 matches no case in onCreateViewHolder,
        // which then returns null.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder was built in onCreateViewHolder for this same type, so the casts below match.
        int type = holder.getItemViewType();
        // Bound holders are not returned to the recycle pool, so each row scrolled into view gets
        // a fresh holder and no earlier row's name, image or listener carries over.
        holder.setIsRecyclable(false);

        switch (type) {
            case TYPE_SOLO:
                SingleChat singleChat = (SingleChat) chats.get(position);
                ((SoloViewHolder) holder).showSingleChat(singleChat);
                break;
            case TYPE_GROUP:
                GroupChat groupChat = (GroupChat) chats.get(position);
                ((GroupViewHolder) holder).showGroupChat(groupChat);
                break;
            case TYPE_USER:
                User user = (User) chats.get(position);
                ((UserViewHolder) holder).showUser(user);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_SOLO:
                // User rows reuse the solo chat layout; both holders read the same userName and
                // userImage ids.
                View singleChatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_share_solo_cell, parent, false);
                holder = new SoloViewHolder(singleChatView);
                break;
            case TYPE_GROUP:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_share_group_cell, parent, false);
                holder = new GroupViewHolder(view);
                break;
            case TYPE_USER:
                View userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_share_solo_cell, parent, false);
                holder = new UserViewHolder(userView);
                break;
        }

        return holder;
    }

    /**
     * Names are lowercased but strSearch is not, so only a lowercase query can match: "tea" finds
     * a group named "Team", but "Tea" does not. A null query throws after chats is already
     * cleared, and the catch then skips the notify.
     */
    public void filter(String strSearch) {
        try {
            chats.clear();
            // An empty query restores every entry in its original order.
            if(strSearch.length() == 0) {
                chats.addAll(fakeList);
            } else {
            // Matches are gathered in fakeList order and then appended, so filtering never
            // reorders rows.
            ArrayList<Object> tempList = new ArrayList<>();
                for (Object object : fakeList) {
                    if (object instanceof SingleChat) {
                        SingleChat singleChat = (SingleChat) object;
                        ArrayList<User> users = singleChat.getUserDetails();
                        String userName = null;
                        if(users != null) {
                            // Match against the other participant's name
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                if (user != null) {
                                    String userId = user.getUserId();
                                    if (!currentUserId.equalsIgnoreCase(userId)) {
                                        userName = user.getFirstName();
                                        break;
                                    }
                                }
                            }

                            // Only the first participant whose id differs from currentUserId is
                            // checked. A chat whose user list is null, or holds only the current
                            // user, never matches.
                            if (userName != null && userName.toLowerCase().contains(strSearch)) {
                                tempList.add(object);
                            }
                        }
                    } else if (object instanceof GroupChat) {
                        GroupChat groupChat = (GroupChat) object;
                        // Groups match on their stored name only, so a group without a name never
                        // matches, even though its row shows a member-based fallback title.
                        if (groupChat.getName() != null && groupChat.getName().toLowerCase().contains(strSearch)) {
                            tempList.add(object);
                        }
                    } else if (object instanceof User) {
                        User user = (User) object;
                        if (user.getFirstName() != null && user.getFirstName().toLowerCase().contains(strSearch)) {
                            tempList.add(object);
                        }
                    }
                }

                chats.addAll(tempList);
            }

            // The list can change arbitrarily, so the whole data set is invalidated.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SoloViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private ImageView userImage;

        public SoloViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.userName);
            userImage = itemView.findViewById(R.id.userImage);
        }

        /**
         * Every participant other than the current user overwrites the name and image, so with
         * several the last one is shown, whereas filter matches the first. A null userId counts as
         * another participant.
         */
        public void showSingleChat(SingleChat singleChat) {
            try {
                String chatId = singleChat.get_id();
                ArrayList<User> users = singleChat.getUserDetails();

                if (users != null) {
                    for (int i = 0; i < users.size(); i++) {
                        User user = users.get(i);
                        if (user != null) {
                            String userId = user.getUserId();
                            if (!currentUserId.equalsIgnoreCase(userId)) {
                                String name = user.getFirstName();
                                userName.setText(name);
                                String userImageUrl = user.getImageUrl();
                                if (userImageUrl != null && userImageUrl.startsWith("http")) {
                                    try {
                                        Glide.with(context.getActivity()).load(userImageUrl)
                                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                                .apply(RequestOptions.circleCropTransform())
                                                .thumbnail(0.5f)
                                                .into(userImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-numeric id throws here; the row keeps no placeholder
                                    // but still gets its click listener.
                                    try {
                                        int id = Integer.parseInt(userId);
                                        int defaultImage = Utils.getRandomProfileImage(context.getActivity(), id);
                                        userImage.setImageResource(defaultImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // Registered even when the user list is null, using the chat id read before the
                // loop.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.forwardToSingleChat(chatId);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView groupName;
        private ImageView groupImage;

        public GroupViewHolder(View itemView) {
            super(itemView);

            groupName = itemView.findViewById(R.id.groupName);
            groupImage = itemView.findViewById(R.id.groupImage);
        }

        public void showGroupChat(GroupChat groupChat) {
            try {
                String groupNameStr = groupChat.getName();
                String chatId = groupChat.get_id();
                groupName.setText(groupNameStr);
                String imageUrl = groupChat.getImageUrl();
                // Group images are relative paths joined to the image_base_url string, unlike user
                // images, which must already start with http. A blank or whitespace-only value
                // uses the placeholder.
                if(imageUrl != null && !imageUrl.trim().equalsIgnoreCase("")) {
                    String url = context.getString(R.string.image_base_url) + imageUrl;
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
                    // groupName is the TextView, so this is the length of the text just set. A
                    // null or empty name gives 0, and the placeholder is chosen from that length.
                    int length = groupName.length();
                   int defaultImage = Utils.getRandomProfileImage(context.getActivity(), length);
                   groupImage.setImageResource(defaultImage);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.forwardToGroupChat(chatId);
                    }
                });
                // Fallback title built from members, used when the group has no name
                ArrayList<User> users = groupChat.getUserDetails();
                String userName = currentUserName;
                String groupNameToSet = "";
                // Example: members current user, B and C give length 3 and leftSize 1; the first
                // is the current user, so the title is currentUserName + ", B +1". Two members
                // give " +0". With one member, the title pairs currentUserName with that member's
                // name whoever it is. Only the first two members are checked against
                // currentUserId.
                if (users != null && users.size() > 0) {
                    int length = users.size();
                    User user = users.get(0);
                    if (length == 1) {
                        groupNameToSet = userName + ", " + user.getFirstName();
                    } else if (length >= 2) {
                        int leftSize = length - 2;
                        User userFirst = users.get(0);
                        User userSecond = users.get(1);
                        if (userFirst.getUserId().equalsIgnoreCase(currentUserId)) {
                            groupNameToSet = userName + ", " + userSecond.getFirstName() + " +" + leftSize;
                        } else {
                            groupNameToSet = userName + ", " + userFirst.getFirstName() + " +" + leftSize;
                        }

                    }
                } else {
                    groupNameToSet = "Unknown Group";
                }

                // The fallback is always built but replaces the text only when the stored name is
                // null or blank.
                if (groupNameStr == null || groupNameStr.trim().equalsIgnoreCase("")) {
                    groupName.setText(groupNameToSet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private ImageView userImage;

        public UserViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.userName);
            userImage = itemView.findViewById(R.id.userImage);
        }

        public void showUser(User user) {
            // A null user leaves the fresh holder as inflated, with no text, image or click
            // listener.
            if (user != null) {
                try {
                    String userId = user.getUserId();
                    String name = user.getFirstName();
                    userName.setText(name);
                    String userImageUrl = user.getImageUrl();
                    if (userImageUrl != null && userImageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(userImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The placeholder comes from the numeric user id; a non-numeric id throws
                        // and no placeholder is set, but the tap listener still is.
                        try {
                            int id = Integer.parseInt(userId);
                            int defaultImage = Utils.getRandomProfileImage(context.getActivity(), id);
                            userImage.setImageResource(defaultImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // userId was read at bind time and is passed as it stands, even if
                            // null.
                            context.forwardToUser(userId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
