/*
 * Lists blocked users for a UserBlockFragment, one block_user_cell per user, with name, avatar and
 * an unblock button. onBindViewHolder passes each non-null user to ViewHolder.showData. The button
 * reports the user id and the row's current position back to the fragment's unblockUser.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.fragment.UserBlockFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class BlockUserAdapter extends RecyclerView.Adapter<BlockUserAdapter.ViewHolder> {

    private UserBlockFragment userBlockFragment;
    /**
     * Public and replaceable through setBlockList; getItemCount and binding read it directly.
     */
    public ArrayList<User> blockList;

    public BlockUserAdapter(UserBlockFragment userblockfragment, ArrayList<User> alllist) {
        this.userBlockFragment = userblockfragment;
        this.blockList = alllist;
    }

    /**
     * Replaces only the list reference and does not notify RecyclerView, so the caller must call a
     * notify method afterwards for the rows to match the new list.
     */
    public void setBlockList(ArrayList<User> blockList) {
        this.blockList = blockList;
    }

    @Override
    public BlockUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.block_user_cell, parent, false);
        BlockUserAdapter.ViewHolder viewHolderr = new BlockUserAdapter.ViewHolder(view);
        return viewHolderr;
    }

    @Override
    public void onBindViewHolder(BlockUserAdapter.ViewHolder holder, int position) {
        // Any exception while binding is printed, and the row keeps whatever it showed before.
        try {
            User user = blockList.get(position);
            if (user != null) {
                holder.showData(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public TextView unlockBtn;
        private ImageView userImage;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                userName = (TextView) itemView.findViewById(R.id.userName);
                unlockBtn = (TextView) itemView.findViewById(R.id.unlockBtn);
                userImage = (ImageView) itemView.findViewById(R.id.userImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showData(final User user) {
            try {
                String firstName = user.getFirstName();
                userName.setText(firstName);

                final String userId = user.getUserId();
                String imageUrl = user.getImageUrl();
                // Users without an http image URL get a fallback avatar chosen by their numeric
                // id; an id that is not a number throws and is caught, so no fallback avatar is
                // set for that bind.
                if (imageUrl != null && imageUrl.startsWith("http")) {

                    try {
                        // Glide loads a circle crop with a 500 ms cross-fade, showing a half-size
                        // thumbnail first; a failure here is printed and the rest of showData
                        // still runs.
                        Glide.with(userBlockFragment.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int i = Integer.parseInt(userId);
                        int profileResId = Utils.getRandomProfileImage(userBlockFragment.getActivity(), i);
                        userImage.setImageResource(profileResId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // getAdapterPosition is read at tap time, so the fragment receives the row's
                // current position rather than the one from bind time.
                unlockBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            userBlockFragment.unblockUser(userId, getAdapterPosition());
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
