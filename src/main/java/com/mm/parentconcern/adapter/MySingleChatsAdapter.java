/*
 * Lists chat partners as rows with a first name and an avatar. Tapping a row asks the fragment to
 * start a chat with that user, and tapping the avatar opens that user's details. Each bind first
 * sets a placeholder chosen from the numeric user id. When the user has an http image address and
 * the fragment still has an activity, a circle-cropped remote image then replaces it.
 * setFamilyList swaps in copies of a new list, and most steps sit in try blocks that print and
 * swallow failures, so one bad entry does not stop the rest of the list.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.MySingleChatsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class MySingleChatsAdapter extends RecyclerView.Adapter<MySingleChatsAdapter.ViewHolder> {
    private ArrayList<User> familyList;
    private ArrayList<User> fakeList;
    private MySingleChatsFragment myConnectionFragment;
    private User currentUser;

    /**
     * The given list is kept by reference as the displayed list, and a separate copy is made into
     * fakeList.
     */
    public MySingleChatsAdapter(MySingleChatsFragment myConnectionFragment, ArrayList<User> familyList, User currentUser) {
        this.familyList = familyList;
        this.myConnectionFragment = myConnectionFragment;
        this.currentUser = currentUser;
        this.fakeList = new ArrayList<>();
        fakeList.addAll(familyList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.my_single_chats_cell, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        try{
            User user = familyList.get(position);
            // Null entries are skipped, and that row keeps its inflated content.
            if(user != null){
                viewHolder.showUser(user);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
}


    /**
     * Both lists become fresh copies, so later changes to the caller's list do not reach the
     * adapter; nothing is notified here, so the caller must tell the adapter the data changed. A
     * null list throws on addAll and is caught after familyList is already a new empty list, which
     * leaves zero rows and fakeList unchanged.
     */
    public void setFamilyList(ArrayList<User> list) {
        try {
            this.familyList = new ArrayList<>();
            this.familyList.addAll(list);
            this.fakeList = new ArrayList<>();
            this.fakeList.addAll(list);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameView;
        public ImageView userImageView;

        public ViewHolder(View cellView) {
            super(cellView);
            try {
                userNameView = (TextView) cellView.findViewById(R.id.userName);
                userImageView = (ImageView) cellView.findViewById(R.id.userImage);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        private void showUser(User friend) {
            try {
                String imageUrl = friend.getImageUrl();
                int imageId = this.getAdapterPosition();
                String userId = friend.getUserId();
                // The placeholder lookup needs the id as an int; a non-numeric id throws
                // NumberFormatException, which the outer catch absorbs, so the row keeps whatever
                // it showed before.
                if (userId != null){
                    int id = Integer.parseInt(userId);
                    imageId = Utils.getRandomProfileImage(myConnectionFragment.getActivity(), id);
                }
                String name = friend.getFirstName();
                userNameView.setText(name);
                // The placeholder is set before the Glide request, so the row shows an image while
                // the remote one loads.
                userImageView.setImageResource(imageId);


                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        // Glide needs a live activity; without one, the row keeps the placeholder.
                        if(myConnectionFragment.getActivity() != null) {
                            Glide.with(myConnectionFragment.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImageView);
                        }else{
                            userImageView.setImageResource(imageId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    userImageView.setImageResource(imageId);
                }

                userNameView.setText(friend.getFirstName());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The friend object is captured at bind time, so the chat opens with the
                        // user shown in this row.
                        myConnectionFragment.startChatWithFriend(friend);
                    }
                });
                userImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // This is a static call on TagsActivity rather than on the fragment,
                            // using the id captured at bind time; any failure is printed and
                            // ignored.
                            TagsActivity.showUserDetails(userId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
