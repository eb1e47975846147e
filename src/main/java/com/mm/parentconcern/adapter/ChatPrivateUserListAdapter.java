/*
 * Lists users as tappable cells for picking a private chat receiver; a tap hands the cell's User
 * to the group chat fragment's selectPrivateReceiver. Each bind skips null entries and passes the
 * rest to ViewHolder.setUserDetails. That method shows the photo from an http URL through Glide or
 * a fallback picture picked from the numeric user id, sets the first name and attaches the click
 * listener.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.GroupChatFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.List;

public class ChatPrivateUserListAdapter extends RecyclerView.Adapter<ChatPrivateUserListAdapter.ViewHolder> {


    private List<User> mUsers;
    private GroupChatFragment mContext;


    public ChatPrivateUserListAdapter(GroupChatFragment context, List<User> mUsers) {
        this.mUsers = mUsers;
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chat_private_user_cell, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final User user = mUsers.get(i);
        // A null entry is not bound at all, so its cell keeps whatever the recycled view showed,
        // including the old click target.
        if (user != null) {
            viewHolder.setUserDetails(user);
        }
    }



    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImage;
        private TextView userName;
        private RelativeLayout cell;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            cell = itemView.findViewById(R.id.cell);
            userName = itemView.findViewById(R.id.userName);
        }

        public void setUserDetails(final User user) {
            try {
                if (user != null) {
                    String userId = user.getUserId();
                    String userImageUrl = user.getImageUrl();
                    // The id is parsed before the URL check, so a null or non-numeric id throws
                    // even when a photo URL exists; the outer catch then skips the name and the
                    // click listener.
                    int userIdInt = Integer.parseInt(userId);
                    if (userImageUrl != null && userImageUrl.startsWith("http")) {
                        try {
                            Glide.with(mContext.getActivity()).load(userImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Visibility is set only in this branch; the fallback branch leaves it as
                        // the recycled view had it.
                        userImage.setVisibility(View.VISIBLE);
                    } else {
                        int defaultImage = Utils.getRandomProfileImage(mContext.getActivity(), userIdInt);
                        userImage.setImageResource(defaultImage);
                    }
                    String firstName = user.getFirstName();
                    userName.setText(firstName);
                }
                // Set outside the null check and replaced on every bind, so a tap always passes
                // the user bound last to this cell.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.selectPrivateReceiver(user);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
