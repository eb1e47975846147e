/*
 * Lists a group's members for GroupDetailsFragment, showing each member's first name, avatar and
 * admin badge. Every member except the current user gets an options button, and tapping the avatar
 * opens that user's details. mUsers is the caller's list; it is displayed and rewritten in place
 * by filter. userFilterList is a copy taken once in the constructor, so members added to the
 * source later never appear in filter results.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.GroupDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.ViewHolder> {
    private GroupDetailsFragment mContext;
    /**
     * mUsers holds the displayed rows and is the caller's own list object; userFilterList is the
     * full set that filter reads from.
     */
    private ArrayList<User> mUsers, userFilterList;
    /**
     * Member id that gets no options button; it is compared ignoring case.
     */
    private String currentUserId;

    public GroupMemberListAdapter(GroupDetailsFragment mContext, ArrayList<User> mUsers, String currentUserId) {
        this.mUsers = mUsers;
        this.mContext = mContext;
        this.currentUserId = currentUserId;
        userFilterList = new ArrayList<>();
        // Snapshot of the starting members; a null list throws here.
        userFilterList.addAll(mUsers);
    }

    @Override
    public GroupMemberListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_cell, parent, false);
        return new GroupMemberListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupMemberListAdapter.ViewHolder holder, int position) {
        // Non-recyclable holders are not returned to the pool, so each bind works on a holder that
        // no other position is using.
        holder.setIsRecyclable(false);
        User user = mUsers.get(position);
        if (user != null) {
            holder.setUserDetails(user);
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    // Filters the data by first name of members
    public void filter(String filterQuery) {
        try {
            mUsers.clear();
            if (filterQuery.length() == 0) {
                mUsers.addAll(userFilterList);
            } else {
                ArrayList<User> tempList = new ArrayList<>();
                for (User user : userFilterList) {
                    String firstName = user.getFirstName();
                    if (firstName != null) {
                        if (firstName.toLowerCase().contains(filterQuery)) {
                            tempList.add(user);
                        }
                    }
                }
                mUsers.addAll(tempList);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //get elements from group_member_cell.xml
        private TextView userName, isAdmin;
        private ImageView userImage, options;
        private LinearLayout imageBox;

        public ViewHolder(View itemView) {
            super(itemView);
            // Any failure while finding views or setting fonts is logged, and the holder is still
            // created.
            try {
                userImage = (ImageView) itemView.findViewById(R.id.userImage);
                options = (ImageView) itemView.findViewById(R.id.options);
                userName = (TextView) itemView.findViewById(R.id.userName);
                isAdmin = (TextView) itemView.findViewById(R.id.isAdmin);
                imageBox = (LinearLayout) itemView.findViewById(R.id.imageBox);

//            set font ===========================
                userName.setTypeface(Font.TYPEFACE.SourceSansRegular(mContext.getActivity()));
                isAdmin.setTypeface(Font.TYPEFACE.SourceSansRegular(mContext.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A null currentUserId throws on the comparison; the exception is caught and the row stays
         * unbound.
         */
        public void setUserDetails(final User user) {
            try {
                String userId = user.getUserId();
                if (currentUserId.equalsIgnoreCase(userId)) {
                    options.setVisibility(View.GONE);
                } else {
                    options.setVisibility(View.VISIBLE);
                    options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.showOptions(user);

                        }
                    });
                }
                // The id is parsed before the name is set, so a non-numeric id throws here and the
                // name, image, badge and tap action are all left unset.
                int pos = Integer.parseInt(userId);
                String uname = user.getFirstName();
                boolean isAdminUser = user.isAdmin();
                userName.setText(uname);
                String photo = user.getImageUrl();
                // Only values starting with "http" (so https as well) are loaded. Anything else
                // gets a placeholder keyed by the numeric id, which gives a member the same image
                // at every position.
                if (photo != null && photo.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity()).load(photo).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pos = Utils.getRandomProfileImage(mContext.getActivity(), pos);
                    userImage.setImageResource(pos);
                }
                if (isAdminUser) {
                    isAdmin.setVisibility(View.VISIBLE);
                } else {
                    isAdmin.setVisibility(View.GONE);
                }
                View.OnClickListener imageBoxListener;
                imageBoxListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.showUserDetails(user.getUserId()); // opens the user detail screen
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The tap action is set again on each bind so it always opens the member shown in
                // this row.
                imageBox.setOnClickListener(imageBoxListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
