/*
 * Lists users with a toggle each, so a group chat can be shared with the ones picked, and filters
 * them by first name. Two lists work together: familyList is what the RecyclerView shows, and
 * fakeList is a copy of the full set that filter rebuilds from. Toggling a row, either directly or
 * by tapping it, reports the choice to ShareGroupChatFragment.selectUser and stores it on the User
 * so the state is restored on the next bind.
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
import com.mm.parentconcern.fragment.ShareGroupChatFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class ShareGroupWithUserAdapter extends RecyclerView.Adapter<ShareGroupWithUserAdapter.ViewHolder> {

    /**
     * The list the adapter shows; it is the caller's own list object, so filter clears and refills
     * that same list in place.
     */
    private ArrayList<User> familyList;
    private ShareGroupChatFragment shareGroupChatFragment;
    /**
     * Full snapshot of the users, taken at construction or in setFamilyList, that filter searches.
     */
    private ArrayList<User> fakeList;

    public ShareGroupWithUserAdapter(ShareGroupChatFragment shareGroupChatFragment, ArrayList<User> familyList) {
        this.familyList = familyList;
        this.shareGroupChatFragment = shareGroupChatFragment;
        fakeList = new ArrayList<>();
        // Copying rather than sharing the reference means that clearing familyList in filter
        // cannot also empty the source.
        fakeList.addAll(familyList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_user_list_cell, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Not recycling holders keeps each toggle and its listener tied to one user.
        holder.setIsRecyclable(false);
        final User friend = familyList.get(position);
        // A null entry is skipped, leaving that cell as inflated.
        if (friend != null) {
            holder.showUser(friend);
        }
    }

    /**
     * Replaces the shown list and retakes the snapshot from it, but does not notify, so the caller
     * must refresh the view.
     */
    public void setFamilyList(ArrayList<User> familyList) {
        this.familyList = familyList;
        fakeList = new ArrayList<>();
        fakeList.addAll(familyList);
    }

    public void filter(String text) {
        try {
            // The list is cleared before the text is read, so a null query throws at text.length()
            // and the list is left empty with no refresh issued.
            familyList.clear();
            // An empty query restores every user from the snapshot.
            if (text.length() == 0) {
                familyList.addAll(fakeList);
            } else {
                ArrayList<User> userInfoList = new ArrayList<>();
                for (final User user : fakeList) {
                    String firstName = user.getFirstName();
                    if (firstName != null) {
                        // Only the first name is lowercased, while the query is used as given:
                        // "an" matches "Anna", but "An" does not.
                        if (firstName.toLowerCase().contains(text)) {
                            userInfoList.add(user);
                        }
                    }
                }
                familyList.addAll(userInfoList);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public ImageView feedDpImageView;
        public ToggleButton selectUser;
        public RelativeLayout main;

        public ViewHolder(View view) {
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

        private void showUser(final User friend) {
            try {
                String name = friend.getFirstName();
                userNameView.setText(name);
                // The user id must be numeric; otherwise parseInt throws and the outer catch skips
                // the rest of the binding, after the name is already set.
                Integer friendId = Integer.parseInt(friend.getUserId());
                String dpUrl = friend.getImageUrl();
                // The placeholder avatar is set first, so it shows while Glide loads and stays
                // when there is no URL.
                int dpImageResource = Utils.getRandomProfileImage(shareGroupChatFragment.getActivity(), friendId);
                feedDpImageView.setImageResource(dpImageResource);
                if (dpUrl != null && !dpUrl.trim().equalsIgnoreCase("")) {
                    feedDpImageView.setVisibility(View.VISIBLE);
                    try {
                        // thumbnail(0.5f) shows a half-size version of the same image before the
                        // full one is ready.
                        Glide.with(shareGroupChatFragment.getActivity()).load(dpUrl).transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                                .into(feedDpImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        feedDpImageView.setImageResource(dpImageResource);
                    }
                } else {
                    feedDpImageView.setImageResource(dpImageResource);
                }
                userNameView.setText(friend.getFirstName());
                // The listener is attached before setChecked below, and setChecked calls it
                // whenever it changes the toggle's state, so a stored selection that differs from
                // the layout's default is reported to the fragment again at bind time.
                selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            shareGroupChatFragment.selectUser(isChecked, friend.getUserId(), friend);
                            friend.setIsChecked(isChecked);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Restores the choice that the listener saved on the User, so a user picked before
                // filtering stays picked afterwards.
                boolean isChecked = friend.isChecked();
                selectUser.setChecked(isChecked);

                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Tapping anywhere on the row flips the toggle, which then goes
                            // through the same listener as a direct toggle.
                            selectUser.setChecked(!selectUser.isChecked());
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
}
