/*
 * Shows a checkable list of users for sharing an event and records the picks in the owning
 * EventShareFragment's selected-user list. userList is the list the RecyclerView shows.
 * userFilterList is a copy of the full set that filter() rebuilds userList from. setAllChecked
 * sets userSelectedStatus, which decides how each row sets its check on the next bind, and tapping
 * any row sets it back to -1 so rows follow their own flags again. Each check change updates the
 * fragment's list, sets the flag on every matching User in both lists, and rebinds all rows.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.EventShareFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class EventShareAdapter extends RecyclerView.Adapter<EventShareAdapter.ViewHolder> {
    private EventShareFragment eventShareFragment;
    EventShareAdapter tagMemberArrayAdapter;
    /**
     * Holds the very list passed in, not a copy, so filter() clearing and refilling it also
     * changes the caller's list.
     */
    private List<User> userList;
    /**
     * Full set of users that filter() rebuilds userList from. It is a new list but holds the same
     * User objects as userList, so a flag set on one is seen through the other.
     */
    private ArrayList<User> userFilterList;
    /**
     * Bulk-check mode read by showUser: 0 unchecks all, 1 checks only users whose relation is
     * "Family", 2 checks all, and -1 leaves each row on its own isChecked flag. It starts at -1.
     */
    private int userSelectedStatus = -1;
    /**
     * Shows the caller's list as it is and copies its contents into userFilterList, so a later
     * filter can restore every user.
     */
    public EventShareAdapter(EventShareFragment context, ArrayList<User> userList) {
        super();
        this.eventShareFragment = context;
        this.userList = userList;
        this.userFilterList = new ArrayList<User>();
        this.userFilterList.addAll(userList);
        tagMemberArrayAdapter = this;
    }

    /**
     * Swaps in a new list and a fresh copy for filtering but does not call notifyDataSetChanged,
     * so the caller must refresh the view.
     */
    public void setFamilyList(ArrayList<User> userList) {
        this.userList = userList;
        this.userFilterList = new ArrayList<User>();
        this.userFilterList.addAll(userList);
    }

    /**
     * Stores the bulk mode and rebinds every row so showUser applies it. For example,
     * setAllChecked(2) followed by binding marks each visible user as checked.
     */
    public void setAllChecked(int userStatus) {
        try
        {
            userSelectedStatus = userStatus;
            notifyDataSetChanged();
        }
        catch(Exception e) {e.printStackTrace();}
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView dpRoundedImageView;
        public CheckBox shareMemberCheckBox;
        public TextView familyMemberNameTextView;
        RelativeLayout selectUser;

        /**
         * Looks up the row's views once per holder. The name font depends on the fragment's
         * activity, and a failure there only leaves the default typeface.
         */
        public ViewHolder(View view) {
            super(view);
            dpRoundedImageView = (ImageView) view.findViewById(R.id.familyMemberDisplayImageView);
            shareMemberCheckBox = (CheckBox) view.findViewById(R.id.shareMemberCheckBox);
            familyMemberNameTextView = (TextView) view.findViewById(R.id.familyMemberNameTextView);
            selectUser = (RelativeLayout) view.findViewById(R.id.selectUser);
            try{ familyMemberNameTextView.setTypeface(Font.TYPEFACE.SourceSansRegular(eventShareFragment.getActivity()));}
            catch(Exception e){e.printStackTrace();}
        }

        /**
         * Disables the checkbox itself so the user cannot tap it directly; selection changes come
         * from the row click listener below.
         */
        public void showUser(final User user) {
            shareMemberCheckBox.setEnabled(false);
            // Removes the previous listener before the programmatic setChecked calls, so a
            // recycled row being re-checked does not report a change to the fragment.
            shareMemberCheckBox.setOnCheckedChangeListener(null);
            switch(userSelectedStatus)
            {
                case 0:
                    user.setChecked(false);
                    shareMemberCheckBox.setChecked(false);
                    break;
                case 1:
                    try
                    {
                        String relation = user.getRelation();
                        // Compares the relation without regard to case, so "family" also counts. A
                        // null relation throws, and the catch leaves the row as it was.
                        if(relation.equalsIgnoreCase("Family")) {
                            user.setChecked(true);
                            shareMemberCheckBox.setChecked(true);
                        }
                        else {
                            user.setChecked(false);
                            shareMemberCheckBox.setChecked(false);
                        }
                    }
                    catch(Exception e) { e.printStackTrace(); }
                    break;
                case 2:
                    user.setChecked(true);
                    shareMemberCheckBox.setChecked(true);
                    break;

                // In per-user mode the checkbox only mirrors the stored flag, and the model is not
                // written.
                case -1:
                    boolean isChecked = user.isChecked();
                    shareMemberCheckBox.setChecked(isChecked);
                    break;
            }

            // A row tap leaves bulk mode before toggling. Otherwise the notifyDataSetChanged that
            // the toggle causes would rebind every row under the old bulk rule and overwrite the
            // change.
            selectUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try
                    {
                        userSelectedStatus = -1;
                        shareMemberCheckBox.toggle();
                    }
                    catch(Exception e) { e.printStackTrace(); }
                }
            });
            // Runs only for changes made by the row click, because the listener is attached after
            // this bind's setChecked calls.
            shareMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
                    if(eventShareFragment != null)
                    {
                        String userId = user.getUserId();
                        // If the fragment has no selection list yet, an empty one is attached
                        // first; after that the update is the same as in the else branch.
                        if (eventShareFragment.getSelectedUserList() == null) {
                            ArrayList<User> selectedUserList = new ArrayList<User>();
                            eventShareFragment.setSelectedUserList(selectedUserList);
                            user.setIsChecked(isChecked);
                            if (isChecked) {
                                // The contains check keeps a user from being added twice when the
                                // same box is checked again.
                                if (!eventShareFragment.getSelectedUserList().contains(user)) {
                                    eventShareFragment.getSelectedUserList().add(user);
                                }
                            } else {
                                eventShareFragment.getSelectedUserList().remove(user);
                            }
                            // Users are matched by id ignoring case, so every copy of the user in
                            // either list gets the new flag, even if it is a different object.
                            for (User user1 : userList) {
                                if(user1.getUserId().equalsIgnoreCase(userId))
                                {
                                    user1.setIsChecked(isChecked);
                                }
                            }
                            for (User user1 : userFilterList) {
                                if(user1.getUserId().equalsIgnoreCase(userId))
                                {
                                    user1.setIsChecked(isChecked);
                                }
                            }
                            // Rebinds all rows so any other row showing the same user id shows the
                            // new state.
                            notifyDataSetChanged();
                        } else {
                            user.setIsChecked(isChecked);
                            if (isChecked) {
                                if (!eventShareFragment.getSelectedUserList().contains(user)) {
                                    eventShareFragment.getSelectedUserList().add(user);
                                }
                            } else {
                                eventShareFragment.getSelectedUserList().remove(user);
                            }
                            for (User user1 : userList) {
                                if(user1.getUserId().equalsIgnoreCase(userId))
                                {
                                    user1.setIsChecked(isChecked);
                                }
                            }
                            for (User user1 : userFilterList) {
                                if(user1.getUserId().equalsIgnoreCase(userId))
                                {
                                    user1.setIsChecked(isChecked);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            if(user != null) {
                String imageUrl = user.getImageUrl();
                String userName = user.getFirstName();
                String userId = user.getUserId();

                familyMemberNameTextView.setText(userName);
                // Only an http(s) address is handed to Glide, which crossfades over 500 ms, crops
                // to a circle and loads a half-size thumbnail first.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    dpRoundedImageView.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(eventShareFragment.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(dpRoundedImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Otherwise a placeholder image is picked from the numeric user id. parseInt
                    // throws NumberFormatException for a non-numeric id, and nothing in this
                    // method catches it.
                    int uId = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(eventShareFragment.getActivity(), uId);
                    dpRoundedImageView.setImageResource(randomProfileImage);
                }
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same cell layout, and the holder wires up its views once.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.share_member_list_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setIsRecyclable(true);
        User user = userList.get(position);
        if(user != null) {
            holder.showUser(user);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the current filtered list, not the full set in userFilterList.
        return userList.size();
    }

    /**
     * Rebuilds the shown list from userFilterList. An empty query restores everyone; otherwise
     * users whose lowercased first name contains the query as given are kept, and users with no
     * first name are left out. For example, "an" keeps "Dana" but "AN" matches nothing.
     */
    public void filter(String charText) {
        try {
            userList.clear();
            if (charText.length() == 0) {
                userList.addAll(userFilterList);
            } else {
                ArrayList<User> userList_temp = new ArrayList<User>();
                for (User member : userFilterList) {

                    String userName = member.getFirstName();
                    if(userName != null) {
                        if (userName.toLowerCase().contains(charText)) {
                            userList_temp.add(member);
                        }
                    }
                }
                userList.addAll(userList_temp);
            }
            notifyDataSetChanged();
        }
        catch(Exception e) { e.printStackTrace(); }
    }
}
