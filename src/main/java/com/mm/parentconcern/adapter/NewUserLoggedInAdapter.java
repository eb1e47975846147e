/*
 * Shows a list of DummyUser entries as rows inflated from user_popup_cell: each row gets the first
 * name, the email or phone number depending on login type, and a profile picture. A tap on a row
 * goes back to the owning NewLoginFragment through tapListener. The fragment supplies both the
 * list, which the adapter keeps by reference, and the activity used for image lookup and loading.
 * Binding runs from onBindViewHolder into ViewHolder.showDetails, and an exception in either is
 * printed so the row keeps whatever its views already held.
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
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;

import java.util.ArrayList;

public class NewUserLoggedInAdapter extends RecyclerView.Adapter<NewUserLoggedInAdapter.ViewHolder> {
    /**
     * Replaced by the constructor argument and held by reference, so getItemCount reads the
     * caller's list directly; it must not be null or getItemCount throws.
     */
    ArrayList<DummyUser> users = new ArrayList<>();
    NewLoginFragment loginFragment;
    Context context;

    public NewUserLoggedInAdapter(NewLoginFragment loginFragment, ArrayList<DummyUser> users) {
        super();
        this.loginFragment = loginFragment;
        this.users = users;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {

            // A null entry skips showDetails, leaving the holder's views as an earlier binding
            // left them.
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
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params of the cell resolve.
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
         * The three views are looked up once per holder so each bind only sets values.
         */
        public ViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.userName);
            userCredential = view.findViewById(R.id.userCredential);
            imageView = view.findViewById(R.id.imageView);

        }

        /**
         * Fills the row from one user and rebinds the click listener; any exception past this
         * point is printed and the remaining steps are skipped.
         */
        private void showDetails(final DummyUser dummyUser) {

            try {
                String userName = dummyUser.getFirstName();
                if (userName != null) {
                    this.userName.setText(userName);
                }

                // A login type of "email" in any letter case shows the email; any other non-null
                // type shows the phone number; a null type leaves the credential text unchanged.
                if(dummyUser.getLoginType() != null) {
                    if(dummyUser.getLoginType().equalsIgnoreCase("email")){
                        this.userCredential.setText(dummyUser.getEmail());

                    }else{
                        this.userCredential.setText(dummyUser.getPhoneNumber());

                    }
                }

                String imageUrl = dummyUser.getImageUrl();

                // The adapter position is the starting image id; a user id such as "42" replaces
                // it with Utils.getRandomProfileImage(activity, 42).
                int imageId = getAdapterPosition();
                String userIdString = dummyUser.getUserId();
                if (userIdString != null) {
                    // A non-numeric id keeps the fallback above, so the rest of the row is still set.
                    try {
                        int userId = Integer.parseInt(userIdString);
                        imageId = Utils.getRandomProfileImage(loginFragment.getActivity(), userId);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }

                // The local image is set first so the row shows a picture while any remote load is
                // pending.
                imageView.setImageResource(imageId);

                // A null, empty or whitespace-only URL such as "  " keeps the local image;
                // otherwise Glide loads the URL with a 500 ms cross-fade, a circle crop and a
                // half-size thumbnail, replacing the local image when it arrives.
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
                        // If starting the load throws, the local image stays in place.
                        imageView.setImageResource(imageId);
                    }
                }

                // Set on every bind so a recycled row reports the user it currently shows, not the
                // one it was created for.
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
