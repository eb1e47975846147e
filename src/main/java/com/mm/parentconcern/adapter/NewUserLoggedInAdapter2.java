/*
 * Shows a list of DummyUser entries as rows inflated from user_popup_cell, each with first name,
 * email or phone number by login type, and a profile picture. Tapping a row hands that user to the
 * owning NewLoginFragment2 through tapListener. The fragment provides the list, kept by reference,
 * and the activity used for image lookup and Glide loading. Binding flows from onBindViewHolder
 * into ViewHolder.showDetails; exceptions in either are printed and the row keeps its previous
 * content.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.newlogin.NewLoginFragment2;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;

import java.util.ArrayList;

public class NewUserLoggedInAdapter2 extends RecyclerView.Adapter<NewUserLoggedInAdapter2.ViewHolder> {
    /**
     * Overwritten by the constructor argument; getItemCount reads this list's size, so the
     * argument must not be null.
     */
    ArrayList<DummyUser> users = new ArrayList<>();
    NewLoginFragment2 loginFragment;
    Context context;

    public NewUserLoggedInAdapter2(NewLoginFragment2 loginFragment, ArrayList<DummyUser> users) {
        super();
        this.loginFragment = loginFragment;
        this.users = users;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {

            // Null entries are skipped, so that row keeps whatever an earlier bind put in its
            // views.
            final DummyUser dummyUser = users.get(position);
            if (dummyUser != null) {
                viewHolder.showDetails(dummyUser);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the cell's layout params resolve while
        // RecyclerView does the attaching.
        View myCustomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_popup_cell, parent, false);
        return new ViewHolder(myCustomView);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView userName;
        AppCompatTextView userCredential;
        ImageView imageView;


        /**
         * Views are found once here and reused on every later bind of this holder.
         */
        public ViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.userName);
            userCredential = view.findViewById(R.id.userCredential);
            imageView = view.findViewById(R.id.imageView);

        }

        /**
         * Sets name, credential and picture for one user, then rebinds the tap listener; an
         * exception aborts the remaining steps and is printed.
         */
        private void showDetails(final DummyUser dummyUser) {

            try {
                String userName = dummyUser.getFirstName();
                if (userName != null) {
                    this.userName.setText(userName);
                }

                // "email" matched without regard to case picks the email; any other non-null type
                // picks the phone number; null leaves the text as it was.
                if(dummyUser.getLoginType() != null) {
                    if(dummyUser.getLoginType().equalsIgnoreCase("email")){
                        this.userCredential.setText(dummyUser.getEmail());

                    }else{
                        this.userCredential.setText(dummyUser.getPhoneNumber());

                    }
                }

                String imageUrl = dummyUser.getImageUrl();

                // Starts as the adapter position; a numeric id like "7" swaps it for
                // Utils.getRandomProfileImage(activity, 7).
                int imageId = getAdapterPosition();
                String userIdString = dummyUser.getUserId();
                if (userIdString != null) {
                    // A non-numeric id keeps the fallback image id; the row is still bound.
                    try {
                        int userId = Integer.parseInt(userIdString);
                        imageId = Utils.getRandomProfileImage(loginFragment.getActivity(), userId);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }

                // Shown immediately so the row has an image before any network load completes.
                imageView.setImageResource(imageId);

                // Null or blank URLs keep the local image; otherwise Glide fetches it with a 500
                // ms cross-fade, circle crop and a thumbnail at half size.
                if (imageUrl == null || imageUrl.trim().equalsIgnoreCase("")) {
                    imageView.setImageResource(imageId);

                } else {
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(loginFragment.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f).into(imageView);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failure to start the Glide request leaves the local image showing.
                        imageView.setImageResource(imageId);
                    }
                }

                // Reassigned on each bind so a reused row passes the user it now displays.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      loginFragment.tapListener(dummyUser);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
