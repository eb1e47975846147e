/*
 * Lists users and group chats in one RecyclerView so they can be picked as chat participants, and
 * passes every pick to ExternalChatFragment along with the current relationType. familyList keeps
 * the full mixed list of User and GroupChat objects, and fakeList is the filtered subset that the
 * adapter shows. getItemViewType uses each item's class to choose a single or group holder. Both
 * holders bind a name, an avatar and a toggle that mirrors the item's checked flag. A toggle
 * change calls the fragment first and then copies the flag to every shown item with the same id.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.ExternalChatFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class ExternalChatUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ExternalChatFragment mContext;
    /**
     * Full list, copied from the caller, that filterList searches.
     */
    private ArrayList<Object> familyList;
    /**
     * List the adapter currently shows; positions and counts come from here.
     */
    private ArrayList<Object> fakeList;
    private final int TYPE_SINGLE = 1;
    private final int TYPE_GROUP = 2;
    /**
     * Tag passed unchanged to the fragment's selectUser and selectGroup calls; set it before the
     * user makes picks.
     */
    private int relationType;
    /**
     * Both lists are new copies, so changes the caller makes to its own list later are not seen
     * here.
     */
    public ExternalChatUserAdapter(ExternalChatFragment mContext, ArrayList<Object> familyList) {
        super();
        this.familyList = new ArrayList<Object>();
        this.familyList.addAll(familyList);
        fakeList = new ArrayList<>();
        fakeList.addAll(familyList);
        this.mContext = mContext;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    /**
     * Users are matched on their first name and group chats on their name. The search is
     * case-insensitive, and a blank or whitespace-only query
     * restores all items.
     */
    public void filterList(String text) {
        try {
            fakeList = new ArrayList<>();
            // Both the name and the query are lowercased, so "MOM" finds "Mom". Each pass starts
            // from a new list built from familyList, so narrowing the query never depends on the
            // previous result.
            if (text.trim().length() > 0) {
                for (int i = 0; i < familyList.size(); i++) {
                    Object child = familyList.get(i);
                    // Any item that is not a User is treated as a GroupChat.
                    String name = child instanceof User ? ((User) child).getFirstName() : ((GroupChat) child).getName();
                    if (name.toLowerCase().contains(text.toLowerCase())) {
                        fakeList.add(child);
                    }
                }
            } else {
                fakeList.addAll(familyList);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Both holder types inflate the same cell layout; only the binding code differs.
        switch (viewType) {
            case TYPE_SINGLE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.share_user_list_cell_new, parent, false);
                holder = new SingleChatViewHolder(view);
                break;
            }

            case TYPE_GROUP: {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.share_user_list_cell_new, parent, false);
                holder = new GroupChatViewHolder(view);
                break;
            }

        }
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.share_user_list_cell_new, parent, false);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes: 1 for a User, 2 for a GroupChat, -1 for anything else.
        Object groupOrUser = fakeList.get(position);

        if (groupOrUser instanceof User) {
            return TYPE_SINGLE;
        } else if (groupOrUser instanceof GroupChat) {
            return TYPE_GROUP;
        } else {
            return -1;
        }
    }


    @Override
    public int getItemCount() {
        return fakeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's view type picks the cast, which matches the item because both come from
        // getItemViewType at the same position.
        switch (holder.getItemViewType()) {
            case TYPE_SINGLE:
                User user = (User) fakeList.get(position);
                if (user != null) {
                    SingleChatViewHolder sholder = (SingleChatViewHolder) holder;
                    sholder.showUser(user);
                }
                break;

            case TYPE_GROUP:
                GroupChat userGroup = (GroupChat) fakeList.get(position);
                if (userGroup != null) {
                    GroupChatViewHolder mholder = (GroupChatViewHolder) holder;
                    mholder.showUser(userGroup);
                }
                break;
        }

    }

    public class SingleChatViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public ImageView feedDpImageView;
        public ToggleButton selectUser;
        public RelativeLayout main;

        public SingleChatViewHolder(View view) {
            super(view);
            try {
                userNameView = (TextView) view.findViewById(R.id.familyMemberNameTextView);
                feedDpImageView = (ImageView) view.findViewById(R.id.familyMemberDisplayImageView);
                selectUser = (ToggleButton) view.findViewById(R.id.selectUser);
                main = (RelativeLayout) view.findViewById(R.id.main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the placeholder from the numeric id first, so the row shows an image while Glide
         * loads. The placeholder is set again if Glide throws or there is no URL. Any non-blank
         * URL is loaded as given.
         */
        private void showUser(final User friend) {
            try {
                String userName = friend.getFirstName();
                userNameView.setText(userName);
                final String userId = friend.getUserId();
                // A non-numeric id makes parseInt throw. The outer catch then skips the rest of
                // the binding, including the toggle listeners.
                Integer uid = Integer.parseInt(userId);
                String feedProfileUrl = friend.getImageUrl();
                int randomProfileImage = Utils.getRandomProfileImage(mContext.getActivity(), uid);
                feedDpImageView.setImageResource(randomProfileImage);
                if (feedProfileUrl != null && !feedProfileUrl.trim().equalsIgnoreCase("")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(feedProfileUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        feedDpImageView.setImageResource(randomProfileImage);
                    }
                } else {
                    feedDpImageView.setImageResource(randomProfileImage);
                }
                userNameView.setText(friend.getFirstName());

                // Clears the old listener so restoring the checked state of a recycled row does
                // not call the fragment.
                selectUser.setOnCheckedChangeListener(null);
                boolean selectedUser;
                if (friend.isChecked()) {

                    selectedUser = true;

                } else {
                    selectedUser = false;
                }
                selectUser.setChecked(selectedUser);

                // Tapping anywhere in the row flips the toggle, which then runs the listener
                // below.
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectUser.setChecked(!selectUser.isChecked());
                    }
                });
                selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // The fragment is told before the model flag is set. The loop then
                            // copies the new state to every shown item whose id matches, ignoring
                            // case.
                            mContext.selectUser(isChecked, friend.getUserId(), relationType);
                            friend.setIsChecked(isChecked);
                            for (User user : (ArrayList<User>) (ArrayList) fakeList) {
                                if (user.getUserId().equalsIgnoreCase(userId)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class GroupChatViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public ImageView feedDpImageView;
        public ToggleButton selectUser;
        public RelativeLayout main;

        public GroupChatViewHolder(View view) {
            super(view);
            try {
                userNameView = (TextView) view.findViewById(R.id.familyMemberNameTextView);
                feedDpImageView = (ImageView) view.findViewById(R.id.familyMemberDisplayImageView);
                selectUser = (ToggleButton) view.findViewById(R.id.selectUser);
                main = (RelativeLayout) view.findViewById(R.id.main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A group image is a relative path that is loaded only if it contains a dot, with the
         * image_base_url string put in front of it. For example, "g/12.png" becomes that base
         * followed by "g/12.png".
         */
        private void showUser(final GroupChat groupChat) {

            try {
                String userName = groupChat.getName();
                userNameView.setText(userName);
                final String userId = groupChat.get_id();
                String feedProfileUrl = groupChat.getImageUrl();

                if (feedProfileUrl != null && feedProfileUrl.contains(".")) {

                    feedProfileUrl = mContext.getString(R.string.image_base_url) + feedProfileUrl;
                    try {
                        Glide.with(mContext.getActivity())
                                .load(feedProfileUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if(userName == null)
                        userName = "";

                    // Without a usable image, the placeholder is picked from the length of the
                    // group's name. For example, "Soccer" gives 6, and a missing name gives 0.
                    int uid = userName.length();
                    int randomProfileImage = Utils.getRandomProfileImage(mContext.getActivity(), uid);
                    feedDpImageView.setImageResource(randomProfileImage);
                }
                userNameView.setText(groupChat.getName());

                // Clears the listener for the same reason as in the single-user row, so rebinding
                // does not report a selection.
                selectUser.setOnCheckedChangeListener(null);
                boolean selectedUser;
                if (groupChat.isChecked()) {

                    selectedUser = true;

                } else {
                    selectedUser = false;
                }
                selectUser.setChecked(selectedUser);

                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectUser.setChecked(!selectUser.isChecked());
                    }
                });

                selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // The fragment receives the group id from get_id. The flag is then set
                            // on every shown item with that id, ignoring case.
                            mContext.selectGroup(isChecked, groupChat.get_id(), relationType);
                            groupChat.setChecked(isChecked);
                            for (GroupChat user : (ArrayList<GroupChat>) (ArrayList) fakeList) {
                                if (user.get_id().equalsIgnoreCase(userId)) {
                                    user.setChecked(isChecked);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the full list and the shown list with fresh copies and refreshes the view, so any
     * active filter is dropped.
     */
    public void setUserList(ArrayList<Object> list) {

        this.familyList = new ArrayList<>();
        familyList.addAll(list);
        fakeList = new ArrayList<>();
        fakeList.addAll(list);
        notifyDataSetChanged();
    }

}
