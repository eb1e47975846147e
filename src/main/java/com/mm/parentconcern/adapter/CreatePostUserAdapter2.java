/*
 * Shows a list of users as selectable rows and reports each selection change to
 * ExternalCreateNewPostFragment. The adapter keeps its own copy of the list, and onBindViewHolder
 * passes each non-null User to ViewHolder.showUser. showUser fills in the name and avatar, sets
 * the toggle from User.isChecked and wires up the row click and the toggle listener. A toggle
 * change calls the fragment's selectUser with the current relationType, then writes the new state
 * back into the User objects so that a rebound row shows it.
 */
package com.mm.parentconcern.adapter;

import android.util.Log;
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
import com.mm.parentconcern.fragment.ExternalCreateNewPostFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class CreatePostUserAdapter2 extends RecyclerView.Adapter<CreatePostUserAdapter2.ViewHolder> {
    /**
     * Read when a toggle changes, not when a row is bound, so a value set through setRelationType
     * also applies to rows already on screen.
     */
    private int relationType;

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    private ArrayList<User> familyList;
    private ExternalCreateNewPostFragment createNewPostFragment;

    /**
     * The entries are copied into a new ArrayList, so later adds or removes on the caller's list
     * do not change the rows; the User objects themselves are shared, so isChecked updates reach
     * the caller's objects too.
     */
    public CreatePostUserAdapter2(ExternalCreateNewPostFragment createNewPostFragment, ArrayList<User> familyList) {
        this.familyList = new ArrayList<User>();
        this.familyList.addAll(familyList);
        this.createNewPostFragment = createNewPostFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.share_user_list_cell_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder view, int position) {
        User user = familyList.get(position);
        if (user != null)
            view.showUser(user);

    }

    /**
     * Replaces the rows with a copy of the given list; no notify call is made here, so the
     * displayed rows change only once the adapter is notified or rebinds.
     */
    public void setUserList(ArrayList<User> familyList) {
        Log.d("ARRAY_LIST_SIZE", "setUserList: " + familyList.size());
        this.familyList = new ArrayList<User>();
        this.familyList.addAll(familyList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameView;
        public ImageView feedDpImageView;
        public RelativeLayout main;
        public ToggleButton selectUser;

        public ViewHolder(View v) {
            super(v);
            try {
                userNameView = (TextView) v.findViewById(R.id.familyMemberNameTextView);
                feedDpImageView = (ImageView) v.findViewById(R.id.familyMemberDisplayImageView);
                selectUser = (ToggleButton) v.findViewById(R.id.selectUser);
                main = (RelativeLayout) v.findViewById(R.id.main);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showUser(final User friend) {
            try {
                String userId;
                String firstNameNickName = friend.getFirstName();

                userNameView.setText(firstNameNickName);
                userId = friend.getUserId();

                // The user id must be numeric: parseInt throws otherwise, and the outer catch ends
                // the bind here, after the name has been set.
                Integer id = Integer.parseInt(userId);
                String imageUrl = friend.getImageUrl();
                int imageId = Utils.getRandomProfileImage(createNewPostFragment.getActivity(), id);
                // The fallback drawable is set first so a recycled row does not show the previous
                // user's picture while Glide loads; it stays when the URL is null or blank.
                feedDpImageView.setImageResource(imageId);
                if (imageUrl != null && ( ! imageUrl.trim().equalsIgnoreCase("") )) {
                    try{
                        Glide.with(createNewPostFragment.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView);
                    }catch (Exception e){
                        e.printStackTrace();
                        feedDpImageView.setImageResource(imageId);
                    }
                } else {
                    feedDpImageView.setImageResource(imageId);
                }

                userNameView.setText(friend.getFirstName());

                // The old listener is cleared before setChecked because a recycled row still holds
                // the listener for its previous user; setting the state with it attached would
                // report a change for that user to the fragment.
                selectUser.setOnCheckedChangeListener(null);
                boolean isChecked = friend.isChecked();
                selectUser.setChecked(isChecked);

                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the button fires the listener set below, so a tap anywhere on
                        // the row goes through the same selection path.
                        selectUser.setChecked(!selectUser.isChecked());
                    }
                });
                selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // The fragment is told first; if it throws, the catch skips the model
                            // updates and the User keeps its old isChecked.
                            createNewPostFragment.selectUser(isChecked, friend.getUserId(), relationType);
                            friend.setIsChecked(isChecked);
                            // Every entry whose id matches, ignoring case, gets the same state, so
                            // repeated entries for this user stay in step with the toggle.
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
}
