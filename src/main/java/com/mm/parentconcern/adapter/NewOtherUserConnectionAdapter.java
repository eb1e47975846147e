/*
 * Shows another user's connections as rows with a name, an avatar, a mutual-connection count and
 * either a connect or a chat button, and filters the rows by first name. The fragment passes the
 * full list through setFamilyList, which keeps a copy in fakeList as the unfiltered source. The
 * first time a position is bound, the adapter asks the fragment to fetch that user's
 * mutual-connection count. A bind with a non-empty payload redraws the row from current data
 * without fetching again. filter rebuilds the displayed list from fakeList and clears the fetch
 * tracking, so the filtered rows fetch anew.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OtherUserAllConnectionFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewOtherUserConnectionAdapter extends
        RecyclerView.Adapter<NewOtherUserConnectionAdapter.ViewHolder> {
    private User currentUser;
    private List<User> userArrayList=new ArrayList<User>();
    private List<User> fakeList=new ArrayList<User>();
    private OtherUserAllConnectionFragment otherUserAllConnectionFragment;
    /**
     * The number of positions whose mutual-connection count has been requested since the list was
     * last filtered.
     */
    private int cellPosition = 0;
    /**
     * Holds the positions whose fetch has already started; Set.add returns false for a repeat,
     * which is what limits requests to one per position.
     */
    private Set<Integer> requestedPositions = new HashSet<>();
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private ImageView userImage;
        private LinearLayout connectBox;
        private LinearLayout chatBox;
        private TextView userMutualConnection;
        private LottieAnimationView loadingView;

        public ViewHolder(View cellView) {

            super(cellView);
            // Each holder reloads the current user from the global service when it is created;
            // showDetails compares against it to hide the actions on the viewer's own row.
            currentUser = GlobalDataService.getInstance().getCurrentUser();
            userName = (TextView) cellView.findViewById(R.id.userName);
            userImage = (ImageView) cellView.findViewById(R.id.userImage);
            connectBox = (LinearLayout) cellView.findViewById(R.id.connectBox);
            chatBox = (LinearLayout) cellView.findViewById(R.id.chatBox);
            userMutualConnection = (TextView) cellView.findViewById(R.id.userMutualConnection);
            loadingView = (LottieAnimationView) cellView.findViewById(R.id.loadingView);
        }

        public void showDetails(User user) {
            try {
                String name = user.getFirstName();
                userName.setText(name);
                String userId = user.getUserId();
                // A non-numeric id throws here and is caught at the end of the method, so that row
                // shows only the name set just above.
                int id = Integer.parseInt(userId);
                String url = user.getImageUrl();
                try {
                    if (url != null && url.startsWith("http")) {
                        try {
                            Glide.with(otherUserAllConnectionFragment.getActivity()).load(url)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        int randomProfileImage = Utils.getRandomProfileImage(otherUserAllConnectionFragment.getActivity(), id);
                        userImage.setImageResource(randomProfileImage);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                chatBox.setVisibility(View.GONE);
                connectBox.setVisibility(View.GONE);
                loadingView.setScale(0.1f);
                // For a count of 1 or more, the text shows and the loader hides, so 3 displays
                // Utils.getMutualConnectionCount(3). For 0, the loader hides and the text
                // visibility stays as it was. For a negative count, the loader stays visible and
                // the text is hidden.
                int count = user.getMutualConnectionCount();
                loadingView.setVisibility(View.VISIBLE);
                if (count >= 1) {
                    userMutualConnection.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    userMutualConnection.setText(Utils.getMutualConnectionCount(count));
                } else if (count >= 0) {
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    userMutualConnection.setVisibility(View.GONE);
                }
                // Friends get the chat button and everyone else gets the connect button, so
                // exactly one of the two is visible here.
                if (user.isFriend()) {
                    connectBox.setVisibility(View.GONE);
                    chatBox.setVisibility(View.VISIBLE);
                } else {
                    connectBox.setVisibility(View.VISIBLE);
                    chatBox.setVisibility(View.GONE);
                }

                // On the viewer's own row, both buttons and the mutual count are hidden,
                // overriding the choices made above.
                if (currentUser.getUserId().equals(user.getUserId())) {
                    chatBox.setVisibility(View.GONE);
                    connectBox.setVisibility(View.GONE);
                    userMutualConnection.setVisibility(View.GONE);
                }
                connectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup receives the user object captured when this row was bound.
                        Utils.connectionPopUp(otherUserAllConnectionFragment.getActivity(), user);
                    }
                });
                chatBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        otherUserAllConnectionFragment.singleChat(user);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        otherUserAllConnectionFragment.showUserDetails(userId);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public NewOtherUserConnectionAdapter(OtherUserAllConnectionFragment context) {
        this.otherUserAllConnectionFragment = context;
    }

    public void setFamilyList(List<User> familyList) {
        this.userArrayList = familyList;
        this.fakeList=new ArrayList<>();
        this.fakeList.addAll(familyList);

    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public NewOtherUserConnectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.new_other_user_connection_cell, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With a non-empty payload the row is only redrawn, skipping the fetch done in the
        // two-argument bind. An empty payload goes to RecyclerView's default, which calls the
        // two-argument onBindViewHolder.
        if (!payloads.isEmpty()) {
            holder.showDetails(userArrayList.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(NewOtherUserConnectionAdapter.ViewHolder viewHolder, int position) {
        try {
            viewHolder.setIsRecyclable(false);
            User contact = userArrayList.get(position);
            // Request mutual connections once per position
            if(requestedPositions.add(position)) {
                // The fetch is keyed by position in the displayed list, so after a filter the same
                // position may hold a different user and is fetched again.
                cellPosition++;
                otherUserAllConnectionFragment.fetchUserMutualConnection(position,contact.getUserId());
            }
            viewHolder.showDetails(contact);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // Returns the total count of items in the userArrayList
    @Override
    public int getItemCount() {
        return this.userArrayList.size();
    }
    public void filter(String charText) {
        try {
            // userArrayList is the list object passed to setFamilyList, stored by reference, so
            // clearing it also empties the caller's list; fakeList is a separate copy and stays
            // intact.
            userArrayList.clear();
            cellPosition = 0;
            // Resetting the tracking lets every position request its count again once the filtered
            // rows are bound.
            requestedPositions.clear();

            // An empty query restores every user; a null query throws here after the list has been
            // cleared, and the catch leaves zero rows without a notify.
            if (charText.length() == 0) userArrayList.addAll(fakeList);
            else {
                String query = charText.toLowerCase();
                ArrayList<User> list = new ArrayList<>();
                for (User f : fakeList) {
                    String name=f.getFirstName();
                    if (name != null) {
                        // Matching is a case-insensitive substring test on first name: the query
                        // "An" becomes "an", which matches "Ann" and "Dan" but not "Bob", and
                        // users with no first name never match.
                        if (name.toLowerCase().contains(query)) {
                            list.add(f);
                        }
                    }
                }
                userArrayList.addAll(list);
            }
            // A full refresh is used because any number of rows may have been added or removed.
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
