/*
 * Shows connected users as cards for a ShowMyProfileFragment, each with a name, an avatar and a
 * mutual-connection line. The RecyclerView reads the constructor's list directly, and
 * onBindViewHolder hands each entry to the holder's showDetails. A tap on a card calls the
 * fragment's showUserDetails with that user's id.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class ShortConnectionAdapter extends RecyclerView.Adapter<ShortConnectionAdapter.ViewHolder> {

    //region Global Variables

    private ShowMyProfileFragment mContext;
    /**
     * Held by reference, not copied; its size is the item count.
     */
    private ArrayList<User> userConnectionList;

    //endregion

    //region Constructor

    public ShortConnectionAdapter(ShowMyProfileFragment mContext, ArrayList<User> userConnectionList) {
        this.mContext = mContext;
        this.userConnectionList = userConnectionList;
    }

    //endregion

    //region Adapter Method

    @Override
    public ShortConnectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Used to Inflate the view with xml
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mutual_connection_cell, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShortConnectionAdapter.ViewHolder holder, int position) {

        //Used set the value
        try {
            // Any binding error is caught here and only printed. This includes an out-of-range
            // position and a non-numeric id parsed in showDetails.
            User connectedUser = userConnectionList.get(position);
            holder.showDetails(connectedUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        //Return the Size of the datas
        return userConnectionList.size();
    }

    //endregion

    /**
     * ViewHolder this is used for to set the itemview details
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //region Global Variables

        //TextView
        private TextView userName;
        private TextView userMutualConnection;
        private TextView userMutualInterest;

        //ImageView
        private ImageView userImage;

        //Lottie View
        private LottieAnimationView loadingView;

        //endregion

        //region View Holder Methods

        public ViewHolder(View view) {
            super(view);

            //UserImage
            userImage = (ImageView) view.findViewById(R.id.userImage);

            //User Info
            userName   = (TextView)  view.findViewById(R.id.userName);
            userMutualConnection   = (TextView)  view.findViewById(R.id.userMutualConnection);
            userMutualInterest   = (TextView)  view.findViewById(R.id.userMutualInterest);
            // Lottie animation that stays visible while the mutual count is negative.
            loadingView = (LottieAnimationView) view.findViewById(R.id.loadingView);
        }

        /**
         * Used to show the details of the itemView
         * @param user
         */
        public void showDetails(final User user) {

            // Used to get User Name
            String name = user.getFirstName();
            userName.setText(name);

            // Used to get userId
            final String userId = user.getUserId();
            // This parse sits outside the try below. A non-numeric id therefore ends showDetails
            // before the image, count and click are set, and the exception reaches
            // onBindViewHolder's catch.
            int uId = Integer.parseInt(userId);

            //Set Image
            String imageUrl = user.getImageUrl();

            try {

                //Set image.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        // Remote avatar with a 500 ms cross-fade and a circle crop, showing a
                        // half-size thumbnail first. A load failure only prints the trace.
                        Glide.with(mContext.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fallback avatar for a null or non-http URL, chosen from the numeric id by
                    // Utils.getRandomProfileImage.
                    int placeHolder = Utils.getRandomProfileImage(mContext.getActivity(),uId);
                    userImage.setImageResource(placeHolder);
                }

                // Draws the Lottie animation at a tenth of its size.
                loadingView.setScale(0.1f);

                // Used to get the mutual connection count
                int mutualCount = user.getMutualConnectionCount();



                // The count decides three cases. One or more shows the text from
                // Utils.getMutualConnectionCount and hides the animation; for example, 3 shows
                // that helper's text for 3. Zero hides both the text and the animation. A negative
                // count keeps the animation visible and the text gone.
                loadingView.setVisibility(View.VISIBLE);
                if (mutualCount>=1){
                    userMutualConnection.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    userMutualConnection.setText(Utils.getMutualConnectionCount(mutualCount));
                }else if(mutualCount>=0){
                    loadingView.setVisibility(View.INVISIBLE);
                    userMutualConnection.setVisibility(View.GONE);
                }else{
                    loadingView.setVisibility(View.VISIBLE);
                    userMutualConnection.setVisibility(View.GONE);
                }



                //Used Navigate user details page
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // userId is the value captured in this bind. A failure in the fragment
                            // call is only printed.
                            mContext.showUserDetails(userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //endregion
    }
}
