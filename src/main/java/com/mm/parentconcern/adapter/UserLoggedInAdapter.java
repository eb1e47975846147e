/*
 * Lists saved user accounts on the login screen, one row each with the first name, an email or
 * phone number and a profile picture. Tapping a row passes that user to the login fragment's
 * tapListener. The fragment's Activity is used to choose a fallback drawable and to start Glide
 * loads.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.LoginFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;

import java.util.ArrayList;

public class UserLoggedInAdapter extends RecyclerView.Adapter<UserLoggedInAdapter.ViewHolder> {
    ArrayList<DummyUser> users = new ArrayList<>();
    Context context;
    LoginFragment loginFragment;

    public UserLoggedInAdapter(LoginFragment loginFragment, ArrayList<DummyUser> users){
        this.loginFragment = loginFragment;
        this.users = users;

    }

    @Override
    public void onBindViewHolder(UserLoggedInAdapter.ViewHolder viewHolder, int position) {
        try {
            // A null user is skipped, and an exception such as an out-of-range position is
            // printed, leaving the row as it was.
            DummyUser dummyUser = users.get(position);
            if (dummyUser != null) {
                viewHolder.showDetails(dummyUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public UserLoggedInAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_popup_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView userName, userCredential;
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
            userCredential = itemView.findViewById(R.id.userCredential);
            imageView = itemView.findViewById(R.id.imageView);
        }

        private void showDetails(DummyUser dummyUser) {
            try {
                String name = dummyUser.getFirstName();
                if (name != null) {
                    userName.setText(name);
                }

                // A login type of "email", in any case, shows the email; any other non-null type
                // shows the phone number, and a null type leaves the text unchanged.
                if (dummyUser.getLoginType() != null) {
                    if (dummyUser.getLoginType().equalsIgnoreCase("email")) {
                        userCredential.setText(dummyUser.getEmail());
                    } else {
                        userCredential.setText(dummyUser.getPhoneNumber());
                    }
                }

                String imageURL = dummyUser.getImageUrl();
                int position = getAdapterPosition();
                String userIdString = dummyUser.getUserId();
                // With a user id, the fallback drawable id comes from Utils.getRandomProfileImage
                // for that number. A non-numeric id makes parseInt throw, and the outer catch then
                // skips the image and the tap listener for this bind.
                if (userIdString != null) {
                    int userId = Integer.parseInt(userIdString);
                    position = Utils.getRandomProfileImage(loginFragment.getActivity(), userId);
                }
                // The fallback is shown before any network load so the row is not empty while
                // Glide fetches. It is set again when the URL is blank or the request throws.
                imageView.setImageResource(position);

                // A null or whitespace-only URL keeps the fallback. Any other URL is loaded
                // circle-cropped, with a half-size thumbnail first and a 500 ms cross-fade.
                if (imageURL != null && !imageURL.trim().equalsIgnoreCase("")) {
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(loginFragment.getActivity())
                                .load(imageURL)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageResource(position);
                    }
                } else {
                    imageView.setImageResource(position);
                }

                // The listener is replaced on each bind, so a tap reports the user currently shown
                // in this row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginFragment.tapListener(dummyUser);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
