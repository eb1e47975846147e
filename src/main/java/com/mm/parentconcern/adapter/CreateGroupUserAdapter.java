/*
 * Lists family members, each with a toggle, so the user can pick group members, and supports
 * filtering the list by first name. Two lists are kept: familyList is what the RecyclerView shows,
 * and fakeList is the full set that filter rebuilds familyList from. Both lists hold the same User
 * objects. ViewHolder.showUser binds a user and routes toggle changes to
 * CreateGroupFragment.selectUser. It also stores the checked flag on the User, which keeps
 * selections across filtering.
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
import com.mm.parentconcern.fragment.CreateGroupFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class CreateGroupUserAdapter extends RecyclerView.Adapter<CreateGroupUserAdapter.ViewHolder> {
    private ArrayList<User> familyList = new ArrayList<>();
    /**
     * Full unfiltered copy; filter reads from it and never changes it.
     */
    private ArrayList<User> fakeList = new ArrayList<>();
    private CreateGroupFragment createGroupFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameView;
        public ImageView feedDpImageView;
        public ToggleButton selectUser;
        public RelativeLayout main;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                userNameView = (TextView) itemView.findViewById(R.id.familyMemberNameTextView);
                feedDpImageView = (ImageView) itemView.findViewById(R.id.familyMemberDisplayImageView);
                selectUser = itemView.findViewById(R.id.selectUser);
                main = itemView.findViewById(R.id.main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * The user id must parse as an integer because it is the position argument to
         * Utils.getRandomProfileImage. A non-numeric id throws into the outer catch, leaving the
         * row's image and toggle unbound.
         */
        private void showUser(final User friend) {
            try {
                String fname = friend.getFirstName();
                userNameView.setText(fname);
                final String userId = friend.getUserId();
                int position = Integer.parseInt(userId);
                final String imageUrl = friend.getImageUrl();
                // A null or blank URL gets a generated drawable; any other URL goes to Glide with
                // a circle crop.
                if (imageUrl == null || imageUrl.trim().equalsIgnoreCase("")) {
                    int randomProfileImage = Utils.getRandomProfileImage(createGroupFragment.getActivity(), position);
                    feedDpImageView.setImageResource(randomProfileImage);
                } else {
                    try {
                        Glide.
                                with(createGroupFragment.getActivity()).load(
                                imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                userNameView.setText(friend.getFirstName());
                // The listener is attached before setChecked below. So if the saved state differs
                // from the toggle's current state, binding itself reports that state to the
                // fragment.
                selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            createGroupFragment.selectUser(isChecked, friend.getUserId());
                            // Both lists are updated by id, compared ignoring case, so the flag
                            // survives when filter changes which users familyList holds.
                            for (User user : fakeList) {
                                if (user.getUserId().equalsIgnoreCase(userId)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                            for (User user : familyList) {
                                if (user.getUserId().equalsIgnoreCase(userId)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                boolean isChecked = friend.isChecked();
                selectUser.setChecked(isChecked);
                // Tapping anywhere in the row flips the toggle, which runs the listener above.
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectUser.setChecked(!selectUser.isChecked());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both lists start as copies of the given list, so later changes to the caller's list do not
     * affect this adapter.
     */
    public CreateGroupUserAdapter(CreateGroupFragment createGroupFragment, ArrayList<User> familyList) {
        this.familyList.addAll(familyList);
        this.createGroupFragment = createGroupFragment;
        fakeList.addAll(familyList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.share_user_list_cell, parent, false);
        ViewHolder postViewHolder = new ViewHolder(view);
        return postViewHolder;
    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are marked not recyclable, so a bound view is not handed from the pool to
        // another position with the previous user's listener still attached.
        holder.setIsRecyclable(false);
        User friend = familyList.get(position);
        if (friend != null) {
            holder.showUser(friend);
        }
    }

    /**
     * Replaces both lists with fresh copies. No notify is sent, so the caller must refresh the
     * view.
     */
    public void setFamilyList(ArrayList<User> familyList) {
        this.familyList = new ArrayList<>();
        this.familyList.addAll(familyList);
        this.fakeList = new ArrayList<>();
        this.fakeList.addAll(familyList);
    }

    /**
     * First names are lowercased but charText is not, so the caller should pass lowercase text:
     * "an" matches "Anna", but "An" matches nothing. Empty text restores every user, and the view
     * is refreshed in both cases.
     */
    public void filter(String charText) {
        try {
            familyList.clear();
            if (charText.length() == 0) {
                familyList.addAll(fakeList);
            } else {
                ArrayList<User> tempList = new ArrayList<>();
                for (User wp : fakeList) {
                    String fname = wp.getFirstName();
                    if (fname != null) {
                        if (fname.toLowerCase().contains(charText)) {
                            tempList.add(wp);
                        }
                    }
                }
                familyList.addAll(tempList);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
