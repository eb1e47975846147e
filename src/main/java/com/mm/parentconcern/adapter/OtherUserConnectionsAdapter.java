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
import com.mm.parentconcern.fragment.OtherUserConnectionsTabFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the connections of another user, each row with an image, a name and either a connect or a
 * chat box, and supports filtering by first name.
 */
public class OtherUserConnectionsAdapter extends RecyclerView.Adapter<OtherUserConnectionsAdapter.ViewHolder> {

    private List<User> userArrayList = new ArrayList<>();
    private List<User> fakeList = new ArrayList<>();
    private OtherUserConnectionsTabFragment otherUserConnectionsTabFragment;
    private User currentUser;


    public OtherUserConnectionsAdapter(OtherUserConnectionsTabFragment otherUserConnectionsTabFragment) {
        this.otherUserConnectionsTabFragment = otherUserConnectionsTabFragment;
    }

    /**
     * The given list becomes the shown list itself, so filter() clears and refills the caller's
     * list; fakeList keeps a separate copy of all users so a filter can always be undone.
     */
    public void setFamilyList(List<User> mFamilyList) {
        userArrayList = mFamilyList;
        fakeList = new ArrayList<>();
        fakeList.addAll(mFamilyList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mView = mInflater.inflate(R.layout.other_user_connection_cell, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are never recycled, so every visible position keeps its own holder and visibility
        // set in showDetails is not carried over to another user.
        holder.setIsRecyclable(false);
        User user = userArrayList.get(position);
        holder.showDetails(user);
    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return userArrayList.size();
    }

    /**
     * The text is not lowercased here while names are, so the caller must pass lowercase text; for
     * example "an" matches "Anna", but "An" does not. An empty text restores every user.
     */
    public void filter(final String text) {

        try {

            // Clearing first is needed because userArrayList may be the caller's list; a null text
            // throws here, is caught, and leaves the list empty.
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

            notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImage;
        private TextView userName;
        private LinearLayout connectBox;
        private LinearLayout chatBox;

        public ViewHolder(View view) {
            super(view);

            //assigning values to the globally declared variables
            currentUser = GlobalDataService.getInstance().getCurrentUser();
            userImage = (ImageView) view.findViewById(R.id.userImage);
            userName = (TextView) view.findViewById(R.id.userName);
            chatBox = (LinearLayout) view.findViewById(R.id.chatBox);
            connectBox = (LinearLayout) view.findViewById(R.id.connectBox);

        }

        /**
         * Fills one row; any failure, such as a user id that is not a number, stops the rest of
         * the binding and leaves the row partly filled.
         */
        public void showDetails(final User user) {

            try {

                //setting the users first name to the userNameText box
                String firstName = user.getFirstName();
                userName.setText(firstName);

                //getting the userId of the user in this row
                String userId = user.getUserId();
                // The user id must be a whole number, since it seeds the fallback profile image.
                int userIdInt = Integer.parseInt(userId);

                //getting the user image to new variable imageUrl
                String imageUrl = user.getImageUrl();

                //this will prevent application crash if any inner error happen then this try catch will catch the exception
                try {

                    //if the user has assigned the image to his profile then this code will execute
                    if (imageUrl != null && imageUrl.startsWith("http")){

                        try {
                            Glide.with(otherUserConnectionsTabFragment.getActivity())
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
                        userImage.setImageResource(Utils.getRandomProfileImage(otherUserConnectionsTabFragment.getActivity(), userIdInt));

                    }

                    //checking if the userId of the user in the current position and the logged in user is same or not
                    //if they same we hide the messages box and add friend box
                    if (currentUser.getUserId().equals(user.getUserId())) {

                        chatBox.setVisibility(View.GONE);
                        connectBox.setVisibility(View.GONE);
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
                else{
                    connectBox.setVisibility(View.VISIBLE);
                    chatBox.setVisibility(View.GONE);
                }

                //checking if the userId of the user in the current position and the logged in user is same or not
                //if they same we hide the messages box and add friend box
                if (currentUser.getUserId().equals(user.getUserId())) {
                    chatBox.setVisibility(View.GONE);
                    connectBox.setVisibility(View.GONE);
                }

                connectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        otherUserConnectionsTabFragment.connectRequest(user);
                    }
                });

                chatBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        otherUserConnectionsTabFragment.singleChat(user);
                    }
                });


                //click action on the row. Once the user clicks it, the details of this user are shown
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The row click passes the string id, not the parsed number.
                        otherUserConnectionsTabFragment.showUserDetails(userId);
                    }
                });

            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
