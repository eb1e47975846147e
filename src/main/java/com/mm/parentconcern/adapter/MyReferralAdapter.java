/*
 * Lists users as rows with a first name, an avatar and an icon for their device type, and passes
 * row taps to the fragment with the user's id. The list and the fragment are fixed at
 * construction. Each bind hands one user to the holder, which loads a remote image when the user
 * has an http address and otherwise shows a placeholder chosen from the numeric user id.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyReferralFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class MyReferralAdapter extends
        RecyclerView.Adapter<MyReferralAdapter.ViewHolder> {
    private ArrayList<User> referralList=new ArrayList<>();
    /**
     * Despite its name, this field holds the owning fragment; its activity gives Glide and the
     * placeholder lookup a context, and it receives row taps.
     */
    private MyReferralFragment context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView userName;
        private ImageView userImage;
        private ImageView referDevice;


        public ViewHolder(View cellView) {

            super(cellView);

            userName = (TextView) cellView.findViewById(R.id.userName);
            userImage = (ImageView) cellView.findViewById(R.id.userImage);
            referDevice = (ImageView) cellView.findViewById(R.id.referDevice);

        }

        public void showUser(User user) {
            if(user!=null) {
                String userId = user.getUserId();
                String name = user.getFirstName();
                // A null name leaves whatever text the view already shows.
                if (name != null) {
                    userName.setText(name);
                }

                String imageUrl = user.getImageUrl();
                // Only addresses starting with "http" (which includes "https") are loaded
                // remotely; the image is cropped to a circle, and a half-size thumbnail is shown
                // first.
                if(imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(context.getActivity()).load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The user id must parse as an int; a non-numeric or null id makes parseInt
                    // throw, and neither this method nor onBindViewHolder catches it.
                    int id = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), id);
                    userImage.setImageResource(randomProfileImage);
                }
                // The id is captured at bind time, so a tap reports the user shown in that row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        context.showUserDetails(userId);
                    }
                });

                String deviceType = user.getDeviceType();
                if (deviceType != null) {
                    // Device names are compared ignoring case; a null value or one other than ios,
                    // android or web leaves the icon as set by the layout.
                    if (deviceType.equalsIgnoreCase("ios")) {
                        referDevice.setImageResource(R.drawable.ic_apple);
                    } else if (deviceType.equalsIgnoreCase("android")) {
                        referDevice.setImageResource(R.drawable.ic_android);
                    } else if (deviceType.equalsIgnoreCase("web")) {
                        referDevice.setImageResource(R.drawable.ic_internet);
                    }
                }
            }
        }

    }


    // Pass in the referral list into the constructor
    public MyReferralAdapter(ArrayList<User> referralList, MyReferralFragment context) {
        this.referralList = referralList;
        this.context = context;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public MyReferralAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.referrel_cell, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(MyReferralAdapter.ViewHolder viewHolder, int position) {

        // Bound holders are kept out of the recycling pool, so a holder is never rebound to a
        // different user.
        viewHolder.setIsRecyclable(false);
        // Get the data model based on position
        User user = referralList.get(position);
        // Null entries are skipped, and that row keeps its inflated content.
        if(user != null)
            viewHolder.showUser(user);
    }

    // Returns the total count of items in the referral list
    @Override
    public int getItemCount() {
        return this.referralList.size();
    }
}
