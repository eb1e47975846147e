/*
 * Lists users, each with a toggle, for choosing who a new post goes to. The fragment supplies the
 * list and a relation type. ViewHolder.showUser binds each user and reports toggle changes to
 * CreateNewPostFragment.selectUser along with the current relation type. It also saves the checked
 * flag on the User, so the flag is restored when the row is bound again.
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
import com.mm.parentconcern.fragment.CreateNewPostFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class CreatePostUserAdapter extends RecyclerView.Adapter<CreatePostUserAdapter.ViewHolder> {
    private ArrayList<User> familyList = new ArrayList<>();
    private CreateNewPostFragment createNewPostFragment;
    /**
     * Passed with every selection change. It stays 0 until setRelationType is called, and each new
     * value applies to all toggles from then on.
     */
    private int relationType;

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

        private void showUser(final User friend) {
            try {
                String fname = friend.getFirstName();
                userNameView.setText(fname);
                final String userId = friend.getUserId();

                // The id must be numeric because it seeds Utils.getRandomProfileImage. A
                // non-numeric id throws into the outer catch, leaving the row partly bound.
                Integer position = Integer.parseInt(userId);
                final String imageUrl = friend.getImageUrl();
                // The generated drawable is shown first, so a recycled row does not keep the
                // previous user's picture while Glide loads. It is also the fallback if the Glide
                // call throws.
                int randomProfileImage = Utils.getRandomProfileImage(createNewPostFragment.getActivity(), position);
                feedDpImageView.setImageResource(randomProfileImage);
                if (imageUrl != null && !imageUrl.trim().equalsIgnoreCase("")) {
                    try {
                        Glide.
                                with(createNewPostFragment.getActivity()).load(
                                imageUrl)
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
                // The old listener is removed before setChecked, so restoring a recycled row's
                // state does not report a change to the fragment. The new listener is attached
                // only afterwards.
                selectUser.setOnCheckedChangeListener(null);
                boolean isChecked = friend.isChecked();
                selectUser.setChecked(isChecked);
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
                            createNewPostFragment.selectUser(isChecked, friend.getUserId(), relationType);
                            // The flag is stored on the bound User and on every list entry with
                            // the same id, compared ignoring case, so the toggle shows the right
                            // state when the row is bound again.
                            friend.setIsChecked(isChecked);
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    /**
     * Copies the given list, so the caller's later edits do not affect this adapter.
     */
    public CreatePostUserAdapter(CreateNewPostFragment createNewPostFragment, ArrayList<User> familyList) {
        this.familyList.addAll(familyList);
        this.createNewPostFragment = createNewPostFragment;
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
        User friend = familyList.get(position);
        if (friend != null) {
            holder.showUser(friend);
        }
    }

    /**
     * Replaces the list with a copy but does not notify, so the caller must refresh the view.
     */
    public void setUserList(ArrayList<User> familyList) {
        this.familyList = new ArrayList<>();
        this.familyList.addAll(familyList);
    }
}
