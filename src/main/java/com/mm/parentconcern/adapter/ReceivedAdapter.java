/*
 * Binds a list of User entries, shown as received connection requests, into rows of received_cell,
 * each with accept and decline buttons. onCreateViewHolder inflates the row, and the ViewHolder
 * finds its views and shows the request box. onBindViewHolder hands the User at that position to
 * showUser, which fills in the name, the mutual-connection text and the picture, and attaches the
 * click listeners. Every action goes back to the MyRequestFragment given in the constructor:
 * acceptRequest with "1" or "0" and the current adapter position, or showUserDetails with the user
 * id. That fragment also supplies the Activity used for images and toasts, so it must be attached
 * while rows bind.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyRequestFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReceivedAdapter extends RecyclerView.Adapter<ReceivedAdapter.ViewHolder> {

    /**
     * Owner of the list: it receives every row action and provides the Activity for Glide, toasts
     * and fallback pictures.
     */
    private MyRequestFragment myRequestFragment;
    private ArrayList<User> familyList;

    public ReceivedAdapter(ArrayList<User> familyList, MyRequestFragment myRequestFragment) {
        this.familyList = familyList;
        this.myRequestFragment = myRequestFragment;
    }

    /**
     * Swaps the backing list only, and RecyclerView is not told, so the caller has to notify the
     * adapter afterwards for rows to refresh.
     */
    public void setFamilyList(ArrayList<User> familyList) {
        this.familyList = familyList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.received_cell, parent, false);

        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry is skipped, so the recycled holder keeps whatever it last bound, listeners
        // included.
        final User friend = familyList.get(position);
        if (friend != null) {
            holder.showUser(friend);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count follows familyList directly, so the list must be non-null once
        // RecyclerView asks for it.
        return familyList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout acceptBtn;
        public RelativeLayout rejectBtn;
        public TextView userNameView;
        public TextView connections;
        public TextView relation;
        public ImageView feedDpImageView;
        public LinearLayout requestBox;

        public ViewHolder(View itemView) {
            super(itemView);

            acceptBtn = (RelativeLayout) itemView.findViewById(R.id.acceptButton);
            rejectBtn = (RelativeLayout) itemView.findViewById(R.id.declineButton);
            userNameView = (TextView) itemView.findViewById(R.id.familyMemberNameTextView);
            connections = (TextView) itemView.findViewById(R.id.connections);
            feedDpImageView = (ImageView) itemView.findViewById(R.id.familyMemberDisplayImageView);

            requestBox = (LinearLayout) itemView.findViewById(R.id.requestBox);
            // Made visible once when the holder is created, because binding never changes it
            // again.
            requestBox.setVisibility(View.VISIBLE);
        }

        public void showUser(final User f) {
            try {
                String userImageUrl = f.getImageUrl();
                final String userId = f.getUserId();
                final String userName = f.getFirstName();
                int commonFriendsCount = f.getMutualConnectionCount();
                int mutualCount = f.getMutualConnectionCount();
                // A count below 1 hides the line instead of showing zero, and GONE also frees its
                // space in the row.
                if (mutualCount >= 1) {
                    connections.setVisibility(View.VISIBLE);
                    connections.setText(Utils.getMutualConnectionCount(mutualCount));
                } else {
                    connections.setVisibility(View.GONE);
                }
                // Fallback picture chosen by row position; for a numeric user id it is replaced
                // below, so the same user gets the same picture wherever the row sits.
                int drawableImage = Utils.getRandomProfileImage(myRequestFragment.getActivity(), getAdapterPosition());
                if (userId != null) {
                    // A non-numeric id keeps the position-based picture, and the rest of the
                    // binding, including the name and the click listeners, still runs.
                    try {
                        Integer id = Integer.parseInt(userId);
                        drawableImage = Utils.getRandomProfileImage(myRequestFragment.getActivity(), id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Null, empty or blank URLs skip the network load, for example " " trims to "" and
                // the fallback drawable is shown.
                if (userImageUrl == null || userImageUrl.trim().equalsIgnoreCase("")) {
                    feedDpImageView.setImageResource(drawableImage);
                } else {
                    try {
                        // Loads with a 500 ms cross-fade, cropped to a circle, with a half-size
                        // thumbnail shown first; if building the request throws, the fallback
                        // drawable is used instead.
                        Glide.with(myRequestFragment.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        feedDpImageView.setImageResource(drawableImage);
                    }
                }
                userNameView.setText(userName);
                acceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getAdapterPosition is read at click time, not captured at bind time,
                            // so the fragment gets the row's current place even after rows above
                            // it were removed.
                            myRequestFragment.acceptRequest(f, "1", getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(myRequestFragment.getActivity(), R.string.other_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                rejectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Logs the decline as an analytics event, then passes the same User to
                            // acceptRequest with "0" where accept passes "1".
                            GlobalDataService.getInstance().hitApxorAnalytics("DeleteReceivedRequests", new JSONObject());
                            myRequestFragment.acceptRequest(f, "0", getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(myRequestFragment.getActivity(), R.string.other_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // A tap on the whole row opens details by the id captured at bind time, which is
                // null if the User had none.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myRequestFragment.showUserDetails(userId);
                    }
                });

            } catch (Exception e) {
                // A failure anywhere in binding skips the remaining steps, so the row can keep a
                // previous row's text or listeners.
                e.printStackTrace();
            }
        }

    }

}
