/*
 * Lists family members as checkable rows in a RecyclerView for a TagHomeFragment and keeps the
 * fragment's selected-user list matching the check boxes. userList holds the rows on screen, and
 * userFilterList holds a full copy that filter() searches and restores from. Each bind runs
 * ViewHolder.showUser, which sets the check state and photo and attaches a listener. That listener
 * updates the fragment's selection, copies the new state to every entry with the same user id in
 * both lists, and redraws.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.TagHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class TagHomeMemberArrayAdapter extends RecyclerView.Adapter<TagHomeMemberArrayAdapter.ViewHolder> {

    /**
     * This is the caller's list object itself, not a copy, so filter() clears and refills the
     * caller's list as well.
     */
    private List<User> userList;
    /**
     * Full member set that filter() uses to rebuild userList; it holds the same User objects, so a
     * check flag set through one list shows in the other.
     */
    private ArrayList<User> userFilterList;
    private TagHomeFragment tagMemberFragment;
    /**
     * Lets the anonymous check listener in ViewHolder call notifyDataSetChanged on this adapter.
     */
    TagHomeMemberArrayAdapter tagMemberArrayAdapter;

    public TagHomeMemberArrayAdapter(TagHomeFragment fragment, ArrayList<User> familyList) {
        tagMemberFragment = fragment;
        userList = familyList;
        userFilterList = new ArrayList<User>();
        userFilterList.addAll(userList);
        tagMemberArrayAdapter = this;
    }

    /**
     * Resets both lists from familyList but does not notify the RecyclerView, so the caller must
     * trigger a redraw.
     */
    public void setFamilyList(ArrayList<User> familyList){
        userList = familyList;
        userFilterList = new ArrayList<User>();
        userFilterList.addAll(userList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_member_list_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        holder.setIsRecyclable(true);
        // Positions index userList, the filtered rows, not userFilterList.
        final User user = userList.get(position);
        if (user != null) {
            holder.showUser(user);
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Rebuilds userList in place: an empty query restores every member, and any other query keeps
     * only members whose lower-cased first name contains charText. charText itself is not
     * lower-cased, so "an" matches "Ann" while "An" matches no one; a null first name never
     * matches a non-empty query.
     */
    public void filter(String charText) {
        try {
            userList.clear();
            if (charText.length() == 0) {
                userList.addAll(userFilterList);

            } else {
                ArrayList<User> postList = new ArrayList<User>();
                for (User wp : userFilterList) {
                    String name = wp.getFirstName();
                    if (name != null) {
                        if (name.toLowerCase().contains(charText)) {
                            postList.add(wp);
                        }
                    }

                }
                userList.addAll(postList);
            }
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView dpRoundedImageView;
        public CheckBox shareMemberCheckBox;
        public TextView familyMemberNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            dpRoundedImageView = (ImageView) itemView.findViewById(R.id.familyMemberDisplayImageView);
            shareMemberCheckBox = (CheckBox) itemView.findViewById(R.id.shareMemberCheckBox);
            familyMemberNameTextView = itemView.findViewById(R.id.familyMemberNameTextView);

            // A failure setting the font is printed, and the layout's default typeface stays.
            try {

                familyMemberNameTextView.setTypeface(Font.TYPEFACE.SourceSansRegular(tagMemberFragment.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void showUser(final User userEntity) {
            // Detaching the old listener first stops setChecked, applied to a recycled row, from
            // firing the listener left by the previously bound user and changing that user's
            // selection.
            shareMemberCheckBox.setOnCheckedChangeListener(null);
            shareMemberCheckBox.setChecked(userEntity.isChecked());

            // A tap anywhere on the row toggles the box and so runs the change listener set below.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareMemberCheckBox.toggle();
                }
            });

            //this is fired on check
            shareMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(tagMemberFragment != null) {
                        String userId = userEntity.getUserId();
                        // A missing selection list is created first; apart from that, both
                        // branches make the same update.
                        if(tagMemberFragment.getSelectedUserList() == null){
                            tagMemberFragment.setSelectedUserList(new ArrayList<User>());
                            // Sets the user's flag, then adds the user to the fragment's selection
                            // once, guarded by contains, or removes the user from it.
                            userEntity.setIsChecked(isChecked);
                            if(isChecked) {
                                if( !tagMemberFragment.getSelectedUserList().contains(userEntity)) {
                                    tagMemberFragment.getSelectedUserList().add(userEntity);
                                }
                            } else {
                                tagMemberFragment.getSelectedUserList().remove(userEntity);
                            }
                            // Ids are compared ignoring case across both lists, so every entry for
                            // the same user, e.g. two rows with id "12", takes the new state
                            // before the redraw.
                            for(User user : userList){
                                if(user.getUserId().equalsIgnoreCase(userId)){
                                    user.setIsChecked(isChecked);
                                }
                            }
                            for(User user : userFilterList){
                                if(user.getUserId().equalsIgnoreCase(userId)){
                                    user.setIsChecked(isChecked);
                                }
                            }

                            tagMemberArrayAdapter.notifyDataSetChanged();


                        }else {
                            userEntity.setIsChecked(isChecked);
                            if(isChecked) {
                                if( !tagMemberFragment.getSelectedUserList().contains(userEntity)) {
                                    tagMemberFragment.getSelectedUserList().add(userEntity);
                                }
                            } else {
                                tagMemberFragment.getSelectedUserList().remove(userEntity);
                            }
                            for(User user : userList){
                                if(user.getUserId().equalsIgnoreCase(userId)){
                                    user.setIsChecked(isChecked);
                                }
                            }
                            for(User user : userFilterList){
                                if(user.getUserId().equalsIgnoreCase(userId)){
                                    user.setIsChecked(isChecked);
                                }
                            }
                            tagMemberArrayAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            if(userEntity != null){

                String imagePath = userEntity.getImageUrl();
                String userName = userEntity.getFirstName();
                String userId = userEntity.getUserId();
                familyMemberNameTextView.setText(userName);
                // Only paths starting with "http" go to Glide, as a circle crop with a 500 ms
                // cross-fade and a half-size thumbnail; exceptions from the request are printed.
                if(imagePath != null && imagePath.startsWith("http")) {
                    dpRoundedImageView.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(tagMemberFragment.getActivity()).load(imagePath)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f).into(dpRoundedImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{

                    // Other users get an image chosen by Utils.getRandomProfileImage from their
                    // numeric id; userId must parse as an int, since Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int id = Integer.parseInt(userId);
                    int imageId = Utils.getRandomProfileImage(tagMemberFragment.getActivity(), id);
                    dpRoundedImageView.setImageResource(imageId);
                }
            }
        }

    }

}
