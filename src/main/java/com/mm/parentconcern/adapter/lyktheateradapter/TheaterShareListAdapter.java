/*
 * Lists users in a share screen and narrows them by first name as the search term changes. Two
 * lists work together: userList is what the RecyclerView shows, and fakeList keeps the full set so
 * filter can rebuild userList from it each time. Each row shows a name (or "You" for the signed-in
 * user) and an avatar. It also shows a chat or connect button based on friendship, and row taps go
 * back to TheaterShareListFragment.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.TheaterShareListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class TheaterShareListAdapter extends RecyclerView.Adapter<TheaterShareListAdapter.ViewHolder> {

    /**
     * The list being shown. The constructor replaces it with the caller's list, so filter clears
     * and refills that caller-owned list in place.
     */
    private ArrayList<User> userList = new ArrayList<>();
    private TheaterShareListFragment mContext;
    /**
     * A separate copy, so that clearing userList in filter never loses the full set of users.
     */
    private ArrayList<User> fakeList;   // for storing original list of users list

    public TheaterShareListAdapter(TheaterShareListFragment context, ArrayList<User> user){
        this.userList = user;
        mContext = context;
        fakeList = new ArrayList<>();
        if(user != null) {
            fakeList.addAll(user);
        }
    }

    /**
     * Rebuilds only the unfiltered copy. userList and the screen stay as they are until the next
     * filter call refills userList from it.
     */
    public void setuserList(ArrayList<User> userList){
        if(fakeList == null){
            fakeList = new ArrayList<>();
        }
        if(fakeList.size() > 0){
            fakeList.clear();
        }
        if(userList != null) {
            fakeList.addAll(userList);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_list_cell_theater, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(true);
        User user = userList.get(position);
        if(user != null){
            viewHolder.showContact(user);
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only recycled
        // into the same position.
        return position;
    }

    // for filtering users by first name as per the search term
    public void filter(String charText) {

        try {
            // userList is cleared first and always refilled from fakeList, so a shorter term never
            // searches an already narrowed result. Example: with first names Anna, Joann and Bob,
            // "AN" becomes "an" and keeps Anna and Joann; an empty term brings all three back.
            userList.clear();

            if (charText.length() == 0) {
                userList.addAll(fakeList);
            } else {
                ArrayList<User> searchList = new ArrayList<>();
                String firstName = null;
                charText = charText.toLowerCase();

                for (User user : fakeList) {
                    firstName = user.getFirstName();

                    // Users with no first name never match a non-empty term.
                    if (firstName != null && firstName.toLowerCase().contains(charText)) {
                        searchList.add(user);
                    }
                }

                userList.addAll(searchList);
            }
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    public class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView nameView;
        private ImageView userImage, connect, chat;
        private LinearLayout mainBox;
        private ImageView lykuser;

        public ViewHolder(@NonNull View v) {
            super(v);
            nameView = v.findViewById(R.id.userName);
            connect = v.findViewById(R.id.connect);
            chat = v.findViewById(R.id.chat);
            userImage = v.findViewById(R.id.userImage);
            mainBox = v.findViewById(R.id.mainBox);
        }

        public void showContact(User user){
            try{
                String currentId = null;
                // With no current user, currentId stays null and equalsIgnoreCase(null) is false,
                // so every row is treated as another user.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if(currentUser != null){
                    currentId = currentUser.getUserId();
                }
                final String userId = user.getUserId();
                final boolean isFriend = user.isFriend();
                String name = user.getFirstNameEllipsize();
                if(! userId.equalsIgnoreCase(currentId)) {
                    nameView.setText(name);
                } else {
                    nameView.setText("You");
                }

                final String imageUrl = user.getImageUrl();
                // Only values that start with "http" count as remote; anything else, null
                // included, takes the local placeholder path below.
                if(imageUrl != null && imageUrl.startsWith("http")){
                    /** If User has a remote image URL, load it ***/

                    try {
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
                    /** Otherwise show a Random Image derived from the user id ***/

                    int numericUserId = Integer.parseInt(userId);
                    // The placeholder drawable is picked by Utils from the numeric id. parseInt
                    // throws on a non-numeric id, and the outer catch then skips the rest of the
                    // binding, including the buttons and the row click.
                    int randomProfileImage = Utils.getRandomProfileImage(mContext.getActivity(), numericUserId);
                    userImage.setImageResource(randomProfileImage);
                }

                // Friends get a chat button and other users a connect button. The signed-in user's
                // own row gets neither, whatever the friend flag says.
                if(isFriend){
                    if(! userId.equalsIgnoreCase(currentId)) {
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
                    }
                } else {
                    if(! userId.equalsIgnoreCase(currentId)) {
                        connect.setVisibility(View.VISIBLE);
                        chat.setVisibility(View.GONE);

                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), user);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Clears any chat listener left from an earlier bind, since this holder
                        // may have shown a friend before.
                        chat.setOnClickListener(null);
                    } else {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.GONE);
                    }
                }

                // A tap on the row opens the user's details by id, whatever the friend state.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.showUserDetails(userId);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
