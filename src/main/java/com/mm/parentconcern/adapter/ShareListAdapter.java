/*
 * Lists users in a RecyclerView for a ShareListFragment and lets the fragment narrow the rows by a
 * first-name search. Two lists are kept: userList is what the RecyclerView draws and is the same
 * object passed to the constructor, while fakeList is a private snapshot that filter rebuilds
 * userList from on each call. Each row shows a name (or "You" for the signed-in user), a remote or
 * generated avatar, and a chat or connect button depending on friendship. Taps go back to the
 * fragment through startChatWithFriend and showUserDetails, or to Utils.connectionPopUp.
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
import com.mm.parentconcern.fragment.ShareListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class ShareListAdapter extends RecyclerView.Adapter<ShareListAdapter.ViewHolder> {

    //region Global Variables

    private ShareListFragment mContext;
    /**
     * Read by getItemCount and onBindViewHolder. It is held by reference, so the clear and refill
     * in filter also change the caller's list object.
     */
    private ArrayList<User> userList;
    /**
     * Full unfiltered snapshot that filter copies from. It changes only through the constructor
     * and setuserList, never through filter.
     */
    private ArrayList<User> fakeList;

    //endregion

    //region Constructor

    public ShareListAdapter(ShareListFragment mContext, ArrayList<User> userList) {
        this.userList = userList;
        this.mContext = mContext;
        // Copying here lets a later filter restore every user after userList has been cleared. A
        // null userList leaves the snapshot empty.
        fakeList = new ArrayList<>();
        if (userList != null) {
            fakeList.addAll(userList);
        }
    }

    //endregion

    //region Global Method

    public void setuserList(ArrayList<User> alUserList){
        // Replaces only the snapshot. userList and the visible rows stay as they are until filter
        // runs again; for example, filter("") then shows exactly alUserList.
        if(fakeList==null){
            fakeList = new ArrayList<>();
        }
        if(fakeList.size()>0){
            fakeList.clear();
        }
        if(alUserList!=null){
            fakeList.addAll(alUserList);
        }
    }

    //endregion

    //region Adapter Method

    @Override
    public ShareListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Used to Inflate the view with xml
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_list_cell, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShareListAdapter.ViewHolder holder, int position) {

        //Used set the value
        holder.setIsRecyclable(true);
        // A null entry leaves the row's views as they were.
        final User user = userList.get(position);
        if(user != null){
            holder.showContact(user);
        }
    }

    @Override
    public int getItemCount() {
        //Return the Size of the datas
        return userList.size();
    }

    /**
     * Rebuilds userList from fakeList. An empty query restores every user; otherwise only users
     * whose lower-cased first name contains the query are kept, in snapshot order. The query is
     * used as given, so "an" matches a first name "Anna" because "anna" contains "an". Users with
     * no first name never match a non-empty query.
     */
    public void filter(String Charstring) {

        try {
            // A null query throws at the length check after this clear, so the catch leaves
            // userList empty and posts no refresh.
            userList.clear();
            if (Charstring.length() == 0){
                userList.addAll(fakeList);
            }else{
                // Matches are collected first and then added to userList in one call.
                ArrayList<User> posttempList = new ArrayList<User>();
                for (User userInfo : fakeList){
                    String uName = userInfo.getFirstName();
                    if(uName != null){
                        if (uName.toLowerCase().contains(Charstring)){
                            posttempList.add(userInfo);
                        }
                    }
                }
                userList.addAll(posttempList);
            }
            // A full refresh is used because any query may remove or restore rows anywhere in the
            // list.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because the position is returned as the view type, every position is its own type.
        // RecyclerView then reuses a holder only for the same position, and onCreateViewHolder
        // runs the first time each position is shown.
        return position;
    }

    //endregion

    /**
     * ViewHolder this is used for to set the itemview details
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //region Global Variables

        private ImageView lykuser;
        /**
         * For another user, at most one of connect and chat is visible. For the signed-in user,
         * both are hidden.
         */
        private ImageView connect;
        private ImageView chat;
        private ImageView userImage;
        private TextView nameView;
        private LinearLayout mainBox;


        //endregion

        //region View Holder Methods

        public ViewHolder(View view) {
            super(view);

            //User Info
            nameView   = (TextView)  view.findViewById(R.id.userName);

            //Image View
            connect = view.findViewById(R.id.connect);
            chat = view.findViewById(R.id.chat);
            userImage = (ImageView) view.findViewById(R.id.userImage);

            mainBox = (LinearLayout) view.findViewById(R.id.mainBox);

        }

        /**
         * Used to show the contact details
         * @param user
         */
        public void showContact(final User user) {
            try {


                // The signed-in user's id, or null when there is none. equalsIgnoreCase(null) is
                // false, so with no signed-in user every row is treated as someone else.
                User muser = GlobalDataService.getInstance().getCurrentUser();
                String userIdPref = null;
                if(muser!=null){
                    userIdPref = muser.getUserId();
                }
                String beneficiaryId = user.getUserId();
                String name = user.getFirstNameEllipsize();
                // Ids are compared ignoring case; a row whose id equals the signed-in user's id
                // shows "You" instead of the name.
                if (!beneficiaryId.equalsIgnoreCase(userIdPref)){
                    nameView.setText(name);
                }else{
                    nameView.setText("You");
                }
                String imageUrl = user.getImageUrl();
                boolean isFriend = user.isFriend();

                //Set image.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        // Loads the remote avatar through the fragment's activity with a 500 ms
                        // cross-fade and a circle crop, showing a half-size thumbnail first. A
                        // failure here only prints the trace.
                        Glide.with(mContext.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userImage.setVisibility(View.VISIBLE);
                } else {
                    // Without an http URL, the avatar comes from Utils.getRandomProfileImage,
                    // keyed by the numeric id. A non-numeric id throws NumberFormatException into
                    // the outer catch, so the buttons and row click below are not set for that
                    // bind.
                    int userId = Integer.parseInt(beneficiaryId);
                    int placeHolder = Utils.getRandomProfileImage(mContext.getActivity(),userId);
                    userImage.setImageResource(placeHolder);
                }

                //Check weather the user is friend or not.
                if(isFriend) {
                    // Friend who is not the signed-in user: only the chat button shows, and a tap
                    // asks the fragment to open a chat with this user.
                    if (!beneficiaryId.equalsIgnoreCase(userIdPref)){
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                        chat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startChatWithFriend(user);
                            }
                        });
                    }else{
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                    }
                }else{
                    // Non-friend who is someone else: only the connect button shows, and a tap
                    // opens Utils.connectionPopUp for this user.
                    if (!beneficiaryId.equalsIgnoreCase(userIdPref)){
                        connect.setVisibility(View.VISIBLE);
                        chat.setVisibility(View.GONE);
                        //Show the connection popup on tap
                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(),user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Drops any chat listener this holder kept from an earlier bind.
                        chat.setOnClickListener(null);
                    }else{
                        // The signed-in user's own row gets neither action.
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                    }
                }

                //Used to Navigate the beneficiary details
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // beneficiaryId is captured at bind time, so a tap opens the details of
                        // the user this row was last bound to.
                        mContext.showUserDetails(beneficiaryId);
                    }
                });

            } catch (Exception e) {
                // Any failure above ends the bind early and only prints the trace. Views already
                // set keep their values.
                e.printStackTrace();
            }
        }

        //endregion
    }

}
