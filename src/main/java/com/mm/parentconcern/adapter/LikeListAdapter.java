/*
 * Binds a list of User rows, each showing a name, a profile picture and a chat or connect button,
 * and narrows the rows with a first-name search. The adapter keeps two lists: userList is the list
 * it was given and is what the rows show, while fakeList is an unfiltered copy that filter reads
 * from when it rebuilds userList. Each row's holder reads the current user from GlobalDataService
 * to decide which button to show. Taps go back to the LikeListFragment to open a chat or user
 * details, and to Utils for a connection popup.
 */
package com.mm.parentconcern.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.LikeListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class LikeListAdapter extends RecyclerView.Adapter<LikeListAdapter.ViewHolder> {

    /**
     * This is the caller's own list, shown as it is; filter clears and refills it in place, so the
     * caller's list changes too.
     */
    private ArrayList<User> userList;
    private LikeListFragment mContext;
    private ArrayList<User> fakeList;

    public LikeListAdapter(LikeListFragment context, ArrayList<User> listdata) {
        this.userList = listdata;
        // fakeList gets its own ArrayList, so clearing userList in filter leaves the full set
        // intact.
        fakeList = new ArrayList<User>();
        if (listdata != null) {
            fakeList.addAll(listdata);
        }
        this.mContext = context;
    }

    /**
     * A non-static inner class, so its bind code can reach the adapter's fragment through
     * mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView userImage;
        private ImageView connect;
        private ImageView chat;
        private LinearLayout mainBox;
        private ImageView lykuser;


        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.userName);
            this.connect = (ImageView) itemView.findViewById(R.id.connect);
            this.chat = (ImageView) itemView.findViewById(R.id.chat);
            this.userImage = (ImageView) itemView.findViewById(R.id.userImage);
            this.mainBox = (LinearLayout) itemView.findViewById(R.id.mainBox);
        }

        /**
         * Fills one row from user and sets every listener again, because a recycled row still
         * holds the previous user's listeners and visibility. The whole body is in one try, so an
         * exception anywhere stops the binding at that point and the rest of the row keeps its
         * older state.
         */
        public void showContact(final User user) {
            try {
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                // This stays null when GlobalDataService has no current user;
                // equalsIgnoreCase(null) is false, so every row is then treated as someone else's
                // and shows chat or connect.
                String currentUserID = null;
                if (currentUser != null) {
                    currentUserID = currentUser.getUserId();
                }
                final String userID = user.getUserId();
                String name = user.getFirstNameEllipsize();
                nameView.setText(name);

                String imagePath = user.getImageUrl();


                boolean isFriend = user.isFriend();


                // Any path that does not start with "http" falls back to a local drawable that
                // Utils picks from the numeric id. parseInt throws for a non-numeric id, and the
                // outer catch swallows it.
                if (imagePath == null || !imagePath.startsWith("http")) {

                    Integer userId = Integer.parseInt(userID);
                    int userImageRID = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                    this.userImage.setImageResource(userImageRID);

                } else {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(imagePath)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(this.userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.userImage.setVisibility(View.VISIBLE);
                }
                // Four cases: a friend who is not the current user shows chat; a non-friend who is
                // not the current user shows connect; the current user shows neither button and is
                // named "You", whatever isFriend says.
                if (isFriend) {
                    if (!userID.equalsIgnoreCase(currentUserID)) {
                        this.connect.setVisibility(View.GONE);
                        this.chat.setVisibility(View.VISIBLE);
                        this.chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startChatWithFriend(user);
                                Log.d("CHECKK", "onClick: "+user);
                            }
                        });
                    } else {
                        this.connect.setVisibility(View.GONE);
                        this.chat.setVisibility(View.GONE);
                        if (userID.equalsIgnoreCase(currentUserID)) {
                            this.nameView.setText("You");
                        }
                    }
                } else {
                    if (!userID.equalsIgnoreCase(currentUserID)) {
                        this.connect.setVisibility(View.VISIBLE);
                        this.chat.setVisibility(View.GONE);
                        this.connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Clears a chat listener left over from an earlier friend row, even though
                        // chat is hidden here.
                        this.chat.setOnClickListener(null);
                    } else {
                        this.connect.setVisibility(View.GONE);
                        this.chat.setVisibility(View.GONE);
                        if (userID.equalsIgnoreCase(currentUserID)) {
                            this.nameView.setText("You");
                        }
                    }
                }

                // Set on every row, the current user's own included, and opens details for the id
                // captured at bind time.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.showUserDetails(userID);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces only the unfiltered copy and does not notify, so the shown rows change only on the
     * next filter call.
     */
    public void setuserList(ArrayList<User> userlist) {
        if (fakeList == null)
            fakeList = new ArrayList<>();

        if (fakeList.size() > 0)
            fakeList.clear();

        if (userlist != null)
            fakeList.addAll(userlist);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.like_list_cell, parent, false);

        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(LikeListAdapter.ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        // position indexes userList, the filtered list, which getItemCount also counts; a null
        // entry is skipped and the row keeps what it showed before.
        final User user = userList.get(position);
        if (user != null) {
            holder.showContact(user);
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }


    /**
     * Rebuilds userList from fakeList. Empty text restores every user; otherwise a user stays when
     * the lowercased first name contains text. For example, with "Anna" and "Ben" and text "an",
     * only Anna stays. Users with a null first name never match non-empty text. A null text throws
     * after the clear, which leaves the list empty and not refreshed.
     */
    public void filter(String text) {
        try {
            // clear the array list
            userList.clear();
            if (text.length() == 0) {
                // restore all items from the unfiltered copy
                userList.addAll(fakeList);
            } else {
                // add only those users whose first name contains 'text'
                ArrayList<User> searchList = new ArrayList<User>();
                for (User user : fakeList) {
                    String name = user.getFirstName();

                    if (name != null) {
                        if (name.toLowerCase().contains(text)) {
                            searchList.add(user);
                        }
                    }
                }
                userList.addAll(searchList);
            }
            // notify the list view that dataset has changed
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
