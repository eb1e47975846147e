/*
 * Shows a searchable list of users in like_list_cell_theater rows, each with a name, an avatar and
 * either a connect or a chat action. userList is the list the RecyclerView displays, and fakeList
 * is a separate master copy. filter rebuilds userList from fakeList by a case-insensitive match on
 * first name, then notifies the adapter. showContact binds each row and compares the user with the
 * current user from GlobalDataService to label that row "You" and hide both actions. Taps go to
 * the TheaterLikeListFragment for chat, user details and the connection pop-up.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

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
import com.mm.parentconcern.fragment.lyktheaterfragment.TheaterLikeListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class TheaterLikeListAdapter extends RecyclerView.Adapter<TheaterLikeListAdapter.ViewHolder> {
    /**
     * This is the caller's own list object, not a copy, so filter clears and refills that same
     * list.
     */
    private ArrayList<User> userList;
    /**
     * A master copy kept apart from userList, so filtering can always restore or re-match the full
     * set.
     */
    private ArrayList<User> fakeList;
    private TheaterLikeListFragment mContext;

    public TheaterLikeListAdapter(TheaterLikeListFragment context, ArrayList<User> list) {
        this.userList = list;
        this.mContext = context;
        this.fakeList = new ArrayList<>();
        if (list != null) {
            fakeList.addAll(list);
        }
    }

    /**
     * Refreshes only the master copy. The displayed userList, and so the rows, change only on the
     * next filter call.
     */
    public void setuserList(ArrayList<User> list) {
        if (fakeList == null) {
            fakeList = new ArrayList<>();
        }
        if (fakeList.size() > 0) {
            fakeList.clear();
        }
        if (list != null) {
            fakeList.addAll(list);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_list_cell_theater, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        User contact = userList.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (contact != null) {
            holder.showContact(userList.get(position));
        }

    }


    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private ImageView connect;
        private ImageView chat;
        private ImageView userImage;
        private ImageView lykuser;
        private LinearLayout mainBox;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.userName);
            connect = view.findViewById(R.id.connect);
            chat = view.findViewById(R.id.chat);
            userImage = view.findViewById(R.id.userImage);
            mainBox = view.findViewById(R.id.mainBox);


        }

        public void showContact(final User user) {
            try {
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                String currentUserId = null;
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                }

                // userId is dereferenced below, so a user without an id makes the call throw. The
                // final catch handles it, and the row is left partly bound.
                final String userId = user.getUserId();
                int profileImage;
                String name;
                name = user.getFirstNameEllipsize();
                // currentUserId can be null when no current user is set; equalsIgnoreCase then
                // returns false, so the real name is shown.
                if(!userId.equalsIgnoreCase(currentUserId)){
                    this.nameView.setText(name);
                }else{
                    this.nameView.setText("You");
                }

                String imagePath = user.getImageUrl();
                final boolean isConnection= user.isFriend();

                // Only values that begin with "http" are loaded as remote images. Anything else,
                // including null, falls back to a generated avatar.
                if (imagePath != null && imagePath.startsWith("http")) {
                    try {
                        // thumbnail(0.5f) shows a half-size version while the full image loads,
                        // and circleCropTransform crops the result to a circle.
                        Glide.with(mContext.getActivity()).load(imagePath).transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(this.userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.userImage.setVisibility(View.VISIBLE);

                } else {
                    // The numeric id picks the fallback avatar, so an id of "42" passes 42 to
                    // getRandomProfileImage. A non-numeric id throws NumberFormatException, which
                    // the outer handler catches, and then the buttons and the row click are not
                    // set.
                    Integer userIdVal = Integer.parseInt(userId);
                    profileImage = Utils.getRandomProfileImage(mContext.getActivity(), userIdVal);
                    this.userImage.setImageResource(profileImage);

                }

                // A friend who is not the current user gets only chat, and a non-friend gets only
                // connect. The current user's own row shows neither.
                if(isConnection){
                    if(!userId.equalsIgnoreCase(currentUserId)){
                        this.connect.setVisibility(View.GONE);
                        this.chat.setVisibility(View.VISIBLE);

                        this.chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startChatWithFriend(user);
                            }
                        });
                    }else{
                        this.connect.setVisibility(View.GONE);
                        this.chat.setVisibility(View.GONE);
                    }
                }else{
                    if(!userId.equalsIgnoreCase(currentUserId)){
                        this.connect.setVisibility(View.VISIBLE);
                        this.chat.setVisibility(View.GONE);

                        this.connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), user);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Clears any chat listener left from an earlier bind, since chat is hidden
                        // for non-friends.
                        this.chat.setOnClickListener(null);
                    }else{
                        this.connect.setVisibility(View.GONE);
                        this.chat.setVisibility(View.GONE);
                    }

                }

                // Set last, so an exception higher up leaves the row click listener from the
                // previous bind in place.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showUserDetails(userId);
                    }
                });



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty text restores every user from fakeList. Otherwise only users whose first name contains
     * the text, ignoring case, are kept: "an" keeps "Ana" and "Dan". A null first name never
     * matches. Null text throws inside the try, the exception is printed, and userList is left
     * cleared.
     */
    public void filter(String text) {
        try {
            userList.clear();
            if (text.length() == 0) {
                userList.addAll(fakeList);

            } else {
                ArrayList<User> filteredList = new ArrayList<>();
                for (User userDetails : fakeList) {
                    String userName = userDetails.getFirstName();
                    if (userName != null && userName.toLowerCase().contains(text.toLowerCase())) {
                        filteredList.add(userDetails);
                    }
                }
                userList.addAll(filteredList);
            }

            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }


}
