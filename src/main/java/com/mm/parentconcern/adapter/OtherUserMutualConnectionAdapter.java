package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.fragment.OtherUserMutualConnectionFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists mutual connections of another user; the mutual count of each row is fetched lazily through
 * the fragment as rows are first bound.
 */
public class OtherUserMutualConnectionAdapter extends RecyclerView.Adapter<OtherUserMutualConnectionAdapter.ViewHolder> {

    private List<User> userArrayList = new ArrayList<>();
    private List<User> fakeList = new ArrayList<>();
    /**
     * Next position whose mutual count has not been requested; it grows as rows are bound and
     * starts again at zero whenever the list is filtered, so positions are requested in order.
     */
    private int cellPosition = 0;
    private OtherUserMutualConnectionFragment otherUserMutualConnectionFragment;
    private User currentUser;


    public OtherUserMutualConnectionAdapter(OtherUserMutualConnectionFragment otherUserMutualConnectionFragment) {
        this.otherUserMutualConnectionFragment = otherUserMutualConnectionFragment;
    }

    /**
     * The shown list is the caller's list; fakeList holds a copy of all users for undoing a
     * filter.
     */
    public void setFamilyList(List<User> mFamilyList) {
        userArrayList = mFamilyList;
        fakeList = new ArrayList<>();
        fakeList.addAll(mFamilyList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mView = mInflater.inflate(R.layout.new_other_user_connection_cell, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> updatePayload) {

        // A bind with a payload only redraws the row; a full bind goes through the two argument
        // onBindViewHolder, which may start a fetch.
        if (!updatePayload.isEmpty()) {

            User user = userArrayList.get(position);
            holder.showDetails(user);
        } else {
            super.onBindViewHolder(holder, position, updatePayload);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            holder.setIsRecyclable(false);

            User user = userArrayList.get(position);

            //if this condition executes it will fetch the mutual connection
            if (cellPosition == position) {

                cellPosition++;

                otherUserMutualConnectionFragment.fetchUserMutualConnection(position, user.getUserId());
            }

            holder.showDetails(user);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return userArrayList.size();
    }

    /**
     * The text must already be lowercase since only names are lowercased; an empty text restores
     * the full list, and a null text leaves it empty.
     */
    public void filter(final String text) {

        try {

            userArrayList.clear();
            if (text.length() == 0) {
                userArrayList.addAll(fakeList);
            } else {

                List<User> filteredList = new ArrayList<>();

                // keep the users whose first name contains the search text
                for (User chat : fakeList) {

                    String topScreen = chat.getFirstName();

                    if (topScreen != null && topScreen.toLowerCase().contains(text)) {

                        filteredList.add(chat);

                    }
                }
                userArrayList.addAll(filteredList);
            }

            cellPosition = 0;
            notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private ImageView userImage;
        private LinearLayout connectBox;
        private LinearLayout chatBox;
        private TextView userMutualConnection;
        private LottieAnimationView loadingView;

        public ViewHolder(View view) {
            super(view);

            //assigning values to the globally declared variables
            currentUser = GlobalDataService.getInstance().getCurrentUser();
            userName = (TextView) view.findViewById(R.id.userName);
            userImage = (ImageView) view.findViewById(R.id.userImage);
            connectBox = (LinearLayout) view.findViewById(R.id.connectBox);
            chatBox = (LinearLayout) view.findViewById(R.id.chatBox);
            userMutualConnection = (TextView) view.findViewById(R.id.userMutualConnection);
            loadingView = (LottieAnimationView) view.findViewById(R.id.loadingView);
        }

        /**
         * Fills one row; a user id that is not a number stops the binding there.
         */
        public void showDetails(final User user) {

            try {

                //setting the users first name to the userNameText box
                String firstName = user.getFirstName();
                userName.setText(firstName);

                //getting the userId of the user in this row
                String userId = user.getUserId();
                int userIdInt = Integer.parseInt(userId);

                //getting the user image to new variable imageUrl
                String imageUrl = user.getImageUrl();

                //this will prevent application crash if any inner error happen then this try catch will catch the exception
                try {

                    //if the user has assigned the image to his profile then this code will execute
                    if (imageUrl != null && imageUrl.startsWith("http")){

                        try {
                            Glide.with(otherUserMutualConnectionFragment.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else {

                        //this line will set image to the userImage from drawable(icons)
                        userImage.setImageResource(Utils.getRandomProfileImage(otherUserMutualConnectionFragment.getActivity(), userIdInt));

                    }


                } catch (Exception error) {
                    error.printStackTrace();
                }

                //checking the isFriend variable is false or true of user
                //if false we hide message and show add friend
                if (user.isFriend()){
                    connectBox.setVisibility(View.GONE);
                    chatBox.setVisibility(View.VISIBLE);
                }
                else {
                    connectBox.setVisibility(View.VISIBLE);
                    chatBox.setVisibility(View.GONE);
                }

                //showing the mutual connection count, or the loading view while it is not known yet
                int mutualConnection = user.getMutualConnectionCount();

                // The loading view is shown first and then hidden once the count is known, so a
                // row never ends with both hidden while the count is unknown.
                loadingView.setScale(0.1F);
                loadingView.setVisibility(View.VISIBLE);

                if (mutualConnection >= 1) {

                    userMutualConnection.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    userMutualConnection.setText(Utils.getMutualConnectionCount(mutualConnection));
                }
                else if (mutualConnection >=0)
                {
                    loadingView.setVisibility(View.INVISIBLE);
                }
                else {
                    loadingView.setVisibility(View.VISIBLE);
                    userMutualConnection.setVisibility(View.GONE);
                }

                //checking if the userId of the user in the current position and the logged in user is same or not
                //if they same we hide the messages box, add friend box and mutual connection count
                if (currentUser.getUserId().equals(user.getUserId())) {

                    chatBox.setVisibility(View.GONE);
                    connectBox.setVisibility(View.GONE);
                    userMutualConnection.setVisibility(View.GONE);
                }



                connectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike OtherUserConnectionsAdapter, connecting here opens a popup
                        // instead of asking the fragment directly.
                        Utils.connectionPopUp(otherUserMutualConnectionFragment.getActivity(), user);
                    }
                });

                chatBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        otherUserMutualConnectionFragment.singleChat(user);
                    }
                });


                //click action on the row. Once the user clicks it, the details of this user are shown
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        otherUserMutualConnectionFragment.showUserDetails(userId);
                    }
                });
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
