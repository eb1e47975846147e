/*
 * Shows Google contact suggestions in a RecyclerView, one row per GoogleLykUser with a name, a
 * phone-or-email line, an avatar and a Connect or Invite button that calls back into
 * InviteGoogleFragment. Two lists work together: googleUsersList is the caller's own list, which
 * is displayed and rewritten in place by filter. fakeList is a private copy of the full set, and
 * filter always rebuilds the display from it. setGoogleUsersList refreshes only that copy, so new
 * data reaches the screen only on the next filter call.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.InviteGoogleFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.GoogleLykUser;

import java.util.ArrayList;

public class GoogleSuggestionAdapter extends RecyclerView.Adapter<GoogleSuggestionAdapter.ViewHolder> {
    /**
     * Fragment that supplies the Activity for fonts, Glide and placeholder images, and that
     * handles both kinds of invite click.
     */
    private InviteGoogleFragment mContext;
    /**
     * Displayed rows; this is the same object the constructor received, so filter's clear and
     * addAll change the caller's list too.
     */
    private ArrayList<GoogleLykUser> googleUsersList;
    /**
     * Full unfiltered set that filter reads from; it is filled by copying, so clearing
     * googleUsersList never empties it.
     */
    private ArrayList<GoogleLykUser> fakeList;

    /**
     * Replaces only the snapshot and calls no notify method, so the rows on screen stay as they
     * are until filter runs; a null argument leaves the snapshot empty.
     */
    public void setGoogleUsersList(ArrayList<GoogleLykUser> googleUsersList) {
        if (fakeList == null) {
            fakeList = new ArrayList<>();
        }
        if (fakeList.size() > 0) {
            fakeList.clear();
        }
        if (googleUsersList != null) {
            fakeList.addAll(googleUsersList);
        }
    }

    /**
     * Keeps a reference to the given list for display and copies its contents into the snapshot; a
     * null list leaves the snapshot empty.
     */
    public GoogleSuggestionAdapter(InviteGoogleFragment mContext, ArrayList<GoogleLykUser> googleUsersList) {
        this.googleUsersList = googleUsersList;
        this.mContext = mContext;
        fakeList = new ArrayList<>();
        if (googleUsersList != null) {
            fakeList.addAll(googleUsersList);
        }
    }

    @Override
    public GoogleSuggestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//show google_list_suggestion_cell.xml layout on recyclerview
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_list_suggestion_cell, parent, false);
        return new GoogleSuggestionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoogleSuggestionAdapter.ViewHolder holder, int position) {
        // Indexes the filtered list; a null entry is skipped, so the reused row keeps whatever it
        // showed before.
        GoogleLykUser googleLykUser = googleUsersList.get(position);
        if (googleLykUser != null) {
            holder.showContact(googleLykUser);
        }
    }

    @Override
    public int getItemCount() {
        return googleUsersList.size();
    }

    // Filters the data by name of contacts, or by phone or email when there is no name
    public void filter(String filterQuery) {
        try {
            // The display list is cleared before the query is read, so a null query throws after
            // the clear, is caught below, and leaves no rows shown.
            googleUsersList.clear();
            if (filterQuery.length() == 0) {
                googleUsersList.addAll(fakeList);
            } else {
                ArrayList<GoogleLykUser> tempList = new ArrayList<>();
                for (GoogleLykUser googleLykUser : fakeList) {
                    String username = googleLykUser.getName();
                    String phone = googleLykUser.getPhone();
                    // A non-null name is the only field tested, so a contact with a name is never
                    // matched by its phone or email.
                    if (username != null) {
                        if (username.toLowerCase().contains(filterQuery)) {
                            tempList.add(googleLykUser);
                        }
                    } else {
                        if (googleLykUser.getPhone() != null || googleLykUser.getEmail() != null) {
                            if (phone == null || phone.trim().equalsIgnoreCase("")) {
                                phone = googleLykUser.getEmail();
                            }
                            if (phone != null) {
                                if (phone.toLowerCase().contains(filterQuery)) {
                                    tempList.add(googleLykUser);
                                }
                            }
                        }

                    }
                }
                googleUsersList.addAll(tempList);
            }
            // Rebinds every row, since any number of rows may have been added or removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Giving each position its own view type stops RecyclerView from reusing a holder at any other
     * position, so every row gets its own holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //get elements from google_list_suggestion_cell.xml
        private TextView nameView, shortDescription;
        private Button invited;
        private ImageView userImage, pingImage, lykuser;
        private LinearLayout pingBox;
        private TextView pingText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.userName);
            shortDescription = (TextView) itemView.findViewById(R.id.shortDescription);
            invited = (Button) itemView.findViewById(R.id.invited);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            pingImage = (ImageView) itemView.findViewById(R.id.pingImage);
            lykuser = (ImageView) itemView.findViewById(R.id.lykuser);
            pingBox = (LinearLayout) itemView.findViewById(R.id.pingBox);
            pingText = (TextView) itemView.findViewById(R.id.pingText);
            // A font failure is only logged, so the holder is still built with the default
            // typeface.
            try {
                nameView.setTypeface(Font.TYPEFACE.SourceSansRegular(mContext.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds one contact and sets the click action for this row; any exception is logged and
         * leaves the row partly bound.
         */
        public void showContact(final GoogleLykUser googleLykUser) {
            try {
                String userId = googleLykUser.getUserId();
                String name = googleLykUser.getName();
                String pic = googleLykUser.getPicture();
                final boolean isUser = googleLykUser.isUser();
                final boolean isInvited = googleLykUser.isInvited();
                final String email = googleLykUser.getEmail();
                final String phone = googleLykUser.getPhone();
                // Default placeholder chosen from the row position; the branches below may replace
                // it with one keyed by user id.
                int pos = Utils.getRandomProfileImage(mContext.getActivity(), getAdapterPosition()); //randomly set profile images
                // A null or blank phone shows the email instead, the same test the invite click
                // uses to pick its channel.
                if (phone == null || phone.trim().equalsIgnoreCase("")) {
                    shortDescription.setText(email);
                } else {
                    shortDescription.setText(phone);
                }
                if (isUser) {
                    pingImage.setImageResource(R.drawable.ic_add_user_gray);
                    lykuser.setVisibility(View.VISIBLE);
                    pingText.setText("Connect");
                    pingBox.setVisibility(View.VISIBLE);
                    invited.setVisibility(View.GONE);

                    // The listener is set again on each bind so a reused row never invites the
                    // contact it showed before; getAdapterPosition is read at click time.
                    pingBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        mContext.inviteSuggested(googleLykUser, getAdapterPosition());
                        }
                    });
                } else {
                    pingImage.setImageResource(R.drawable.ic_pink_invite);
                    lykuser.setVisibility(View.GONE);
                    pingText.setText(" Invite    ");
                    pingBox.setVisibility(View.VISIBLE);
                    invited.setVisibility(View.GONE);

                    pingBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The channel goes to the fragment as the string "phone" or
                                // "email"; phone wins whenever it is non-blank.
                                if (phone != null && !phone.trim().equalsIgnoreCase("")) {
                                    mContext.inviteUnknownSuggested(googleLykUser, "phone", getAdapterPosition());
                                } else {
                                    mContext.inviteUnknownSuggested(googleLykUser, "email", getAdapterPosition());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (pic == null) {
                    pic = null;
                }
                if (name != null && !name.trim().equalsIgnoreCase("")) {
                    nameView.setText(name);
                } else {
                    nameView.setText("Unknown");
                }
                // The literal text "null" counts as no picture, the same as a null reference.
                if (pic != null && !pic.equalsIgnoreCase("null")) {
                    try {
                        // Loads the picture cropped to a circle, fading in over 500 ms, with a
                        // half-size thumbnail shown first.
                        Glide.with(mContext.getActivity()).load(pic).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    }catch (Exception e){
                        // For registered users the placeholder is keyed by the numeric user id, so
                        // a user gets the same image at any position. A non-numeric id throws
                        // NumberFormatException, which the outer catch logs, and no image is set.
                        if (isUser) {
                            if (userId != null) {
                                pos = Integer.parseInt(userId);
                                pos = Utils.getRandomProfileImage(mContext.getActivity(), pos);
                            }
                        }
                        userImage.setImageResource(pos);

                    }
                } else {
                    // Same fallback as above, used when there is no picture at all.
                    if (isUser) {
                        if (userId != null) {
                            pos = Integer.parseInt(userId);
                            pos = Utils.getRandomProfileImage(mContext.getActivity(), pos);
                        }
                    }
                    userImage.setImageResource(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
