/*
 * Shows the users attending something, with a button that depends on how each one relates to the
 * signed-in user. Friends get a chat button, other users get a connect button, and the signed-in
 * user's own row shows "You" with neither button. Tapping a row opens that user's details through
 * GoingUserListFragment. userList is the caller's list and is what the adapter shows. fakeList is
 * a copy that filter() rebuilds userList from, and setuserList replaces it.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.fragment.GoingUserListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class GoingUserAdapter extends RecyclerView.Adapter<GoingUserAdapter.ViewHolder>{

    /**
     * The caller's own list, shown as it is, and emptied and refilled by filter().
     */
    private ArrayList<User> userList;
    private GoingUserListFragment mContext;
    /**
     * Source for filter(). It starts as a copy of the constructor list, or empty when that list is
     * null.
     */
    private ArrayList<User> fakeList;
    public GoingUserAdapter(GoingUserListFragment context, ArrayList<User> userList) {
        this.userList = userList;
        this.mContext = context;
        this.fakeList = new ArrayList<>();
        if(userList != null) {
            this.fakeList.addAll(userList);
        }
    }

    /**
     * Replaces only the filter source and does not refresh the view. The new users appear after
     * the next filter() call, which copies them into userList.
     */
    public void setuserList(ArrayList<User> user)
    {
        if(fakeList == null)
        {
            fakeList = new ArrayList<>();
        }
        if(fakeList.size() > 0)
        {
            fakeList.clear();
        }
        if(user != null)
        {
            fakeList.addAll(user);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private ImageView connect;
        private ImageView chat;
        private ImageView userImage;
        private LinearLayout mainBox;
        private ImageView lykuser;
        public ViewHolder(View view){
            super(view);
            nameView = (TextView)view.findViewById(R.id.userName);
            connect = (ImageView)view.findViewById(R.id.connect);
            chat = (ImageView)view.findViewById(R.id.chat);
            userImage = (ImageView)view.findViewById(R.id.userImage);
            mainBox = (LinearLayout) view.findViewById(R.id.mainBox);

        }

        /**
         * The signed-in user comes from GlobalDataService. With no current user, userId stays
         * null, equalsIgnoreCase(null) is false, and every row is treated as someone else.
         */
        public void showContact(final User user)
        {
            try {

                User appUser = GlobalDataService.getInstance().getCurrentUser();
                String userId = null;
                if (appUser != null) {
                    userId = appUser.getUserId();
                }
                // Despite its name, userName holds the row user's id. It is used to spot the
                // signed-in user, to pick the placeholder image and to open details.
                final String userName = user.getUserId();

                String userName1 = user.getFirstNameEllipsize();
                nameView.setText(userName1);
                String profileImageUrl = user.getImageUrl();
                final boolean isFriend = user.isFriend();

                // An http(s) URL is loaded by Glide with a circle crop and a 500 ms crossfade. Any
                // other value gets a placeholder picked from the numeric id, and parseInt throws
                // for a non-numeric id, which the outer catch then handles.
                if (profileImageUrl != null && profileImageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(profileImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    userImage.setVisibility(View.VISIBLE);
                } else {
                    Integer uid = Integer.parseInt(userName);
                    int randomProfileImage = Utils.getRandomProfileImage(mContext.getActivity(), uid);
                    userImage.setImageResource(randomProfileImage);
                }
                // Friends see the chat button, which starts a chat with this user. The signed-in
                // user's row hides both buttons and shows "You".
                if (isFriend) {
                    if (!(userName.equalsIgnoreCase(userId))) {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                        chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.startChatWithFriend(user);
                            }
                        });
                    } else {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                        if (userName.equalsIgnoreCase(userId)) {
                            nameView.setText("You");
                        }
                    }
                } else {


                    // Non-friends see the connect button, which opens the connection pop-up. The
                    // chat listener is removed so a recycled row cannot start a chat.
                    if (!(userName.equalsIgnoreCase(userId))) {
                        connect.setVisibility(View.VISIBLE);
                        chat.setVisibility(View.GONE);
                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        chat.setOnClickListener(null);
                    } else {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                        if (userName.equalsIgnoreCase(userId)) {
                            nameView.setText("You");
                        }
                    }
                }
                // The whole row opens the details for this user's id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showUserDetails(userName);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.going_user_list_cell, parent, false);
        GoingUserAdapter.ViewHolder viewHolder = new GoingUserAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        // Reads from userList, which filter() rebuilds, not from fakeList.
        User user = userList.get(position);
        if(user != null) {
            holder.showContact(user);
        }

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * An empty query restores everyone from fakeList. Otherwise a user is kept when their
     * lowercased first name contains the query as given, and users with no first name are dropped.
     * For example, "jo" keeps "John" but "Jo" does not.
     */
    public void filter(String charText) {
        try {
            userList.clear();
            if (charText.length() == 0) {
                userList.addAll(fakeList);
            } else {
                ArrayList<User> userList_temp = new ArrayList<User>();
                for (User member : fakeList) {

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
