/*
 * Shows a list of users as rows with a circular photo, first name and connect/chat buttons,
 * drawing each row from the list passed to the constructor. onBindViewHolder hands each non-null
 * User to AvilViewHolder.showContact. showContact compares that user with the signed-in user from
 * GlobalDataService to choose which buttons stay visible. A tap on any row opens that user's
 * details through TagsActivity.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.promotioncontestfragment.AvilListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class AvilListAdapter extends RecyclerView.Adapter<AvilListAdapter.AvilViewHolder> {

    /**
     * The rows are drawn from this list, and the adapter keeps the caller's reference rather than
     * a copy of it.
     */
    private ArrayList<User> userList;

    private ArrayList<User> fakeList;
    private AvilListFragment mContext;

    public AvilListAdapter(AvilListFragment context, ArrayList<User> userList) {
        this.userList = userList;
        this.mContext = context;
        fakeList = new ArrayList<>();
        if (userList != null) {
            fakeList.addAll(userList);
        }
    }

    public void setuserList(ArrayList<User> itemList) {
        if (fakeList == null) {
            fakeList = new ArrayList<>();
        }
        if (fakeList.size() > 0) {
            fakeList.clear();
        }
        if (itemList != null) {
            fakeList.addAll(itemList);
        }
    }

    @NonNull
    @Override
    public AvilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avil_list_cell, parent, false);
        return new AvilViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvilViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        // A null entry still counts in getItemCount but is not bound, so its row keeps the
        // inflated layout unchanged.
        User user = userList.get(position);
        if (user != null) {
            holder.showContact(user);
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type makes every row its own type, so RecyclerView
        // never hands a holder bound at one position to another; onCreateViewHolder ignores the
        // type and inflates the same layout.
        return position;
    }


    public class AvilViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView userImage, connect, lykuser, chat;

        public AvilViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.userName);
            connect = itemView.findViewById(R.id.connect);
            chat = itemView.findViewById(R.id.chat);
            userImage = itemView.findViewById(R.id.userImage);

        }

        /**
         * Any exception is printed, and the parts of the row not yet set stay as they were.
         */
        public void showContact(User user) {
            try {
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                // Stays null when nobody is signed in; equalsIgnoreCase(null) returns false, so
                // every row is then handled as another user's row.
                String currentUserId = null;
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                }
                String userId = user.getUserId();
                String name = user.getFirstName();
                nameView.setText(name);
                String imgUrl = user.getImageUrl();
                boolean isFriend = user.isFriend();

                // Only URLs starting with "http" are loaded remotely, with a 500 ms cross-fade, a
                // circle crop and a half-size thumbnail first; a Glide failure is printed and the
                // image view is still shown.
                if (imgUrl != null && imgUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity()).load(imgUrl).
                                transition(DrawableTransitionOptions.withCrossFade(500)).
                                apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userImage.setVisibility(View.VISIBLE);
                } else {
                    // Without a usable URL, a built-in picture is picked from the numeric user id;
                    // a non-numeric id throws here, and the outer catch then skips the buttons and
                    // the row tap.
                    Integer numericUserId = Integer.parseInt(userId);

                    int imgId = Utils.getRandomProfileImage(mContext.getActivity(), numericUserId);
                    userImage.setImageResource(imgId);
                }

                // Both buttons are hidden on the signed-in user's own row, connect is hidden on a
                // friend's row, and chat is hidden and unhooked on any other user's row.
                if (isFriend) {
                    if (!userId.equalsIgnoreCase(currentUserId)) {
                        connect.setVisibility(View.GONE);
                        chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                    }
                } else {
                    if (!userId.equalsIgnoreCase(currentUserId)) {
                        chat.setVisibility(View.GONE);
                        chat.setOnClickListener(null);
                    } else {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                    }
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.showUserDetails(userId);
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
