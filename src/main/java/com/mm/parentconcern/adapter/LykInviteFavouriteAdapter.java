/*
 * Binds contact suggestions for inviting; each row shows a name, a picture and a line of
 * connection text, and the rows can be narrowed by a search text. contactList is what the rows
 * show, and fakeList is the unfiltered set that filter rebuilds contactList from. A tap hands the
 * contact and its bind-time position to the InviteOptionsFragment: app users get an invite popup
 * and everyone else gets an SMS invite popup.
 */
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
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.InviteOptionsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;

import java.util.ArrayList;

public class LykInviteFavouriteAdapter extends RecyclerView.Adapter<LykInviteFavouriteAdapter.ViewHolder> {

    /**
     * The list handed in is shown and filtered in place, so filter changes the caller's list as
     * well.
     */
    private ArrayList<ContactSuggestion> contactList;
    private InviteOptionsFragment mContext;
    /**
     * Holds its own copy of every suggestion; only the constructor and setContactList fill it.
     */
    private ArrayList<ContactSuggestion> fakeList;

    public LykInviteFavouriteAdapter(InviteOptionsFragment context, ArrayList<ContactSuggestion> listdata) {
        this.contactList = listdata;
        this.mContext = context;
        this.fakeList = new ArrayList<ContactSuggestion>();

        if (listdata != null && listdata.size() > 0) {
            this.fakeList.addAll(listdata);
        }
    }

    /**
     * A non-static inner class, so its constructor can reach the fragment's activity to set the
     * name font. A font failure is caught, and the row then keeps the layout's default typeface.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView connections;
        private ImageView userImage;
        private LinearLayout mainBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.userName);
            this.connections = (TextView) itemView.findViewById(R.id.connections);
            this.userImage = (ImageView) itemView.findViewById(R.id.userImage);
            this.mainBox = (LinearLayout) itemView.findViewById(R.id.mainBox);
            try {
                this.nameView.setTypeface(Font.TYPEFACE.SourceSansRegular(mContext.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * listPosition is the adapter position at bind time and is passed unchanged to the
         * fragment's popups. Any exception stops the binding where it happens, and the rest of the
         * row stays as the recycled view had it.
         */
        public void showContact(final ContactSuggestion contact, final int listPosition) {
            try {
                final String userID = contact.getUserId();
                final String name = contact.getName();
                final String photoPath = contact.getImage();
                final boolean isUser = contact.isUser();
                final boolean isFavourite = contact.isFavourite();
                contact.getConnections();
                contact.getMutualCount();
                contact.getMutualInterests();


                // A null, empty or all-blank name shows "Anonymous".
                if (name == null || name.trim().equalsIgnoreCase("")) {
                    this.nameView.setText("Anonymous");
                } else {
                    nameView.setText(name);
                }

                this.userImage.setVisibility(View.VISIBLE);
                // The placeholder drawable is first picked from the holder's adapter position. For
                // app users it is picked from the numeric user id instead, and parseInt throws for
                // a non-numeric id.
                int userImageRID = Utils.getRandomProfileImage(mContext.getActivity(), getAdapterPosition());
                if (isUser) {
                    userImageRID = Utils.getRandomProfileImage(mContext.getActivity(), Integer.parseInt(userID));
                }
                this.userImage.setImageResource(userImageRID);

                // try to show icon of profile image, if its available from API.
                if (photoPath != null && photoPath.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(photoPath)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(this.userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    this.userImage.setImageResource(userImageRID);// set random image if no image from URL is available.
                }


                String mutualText = null;
                // Favourites and non-users both read "From your own connections". An app user
                // shows its own show text, and a null or blank one leaves the view's earlier text
                // in place.
                if (isFavourite) {
                    mutualText = "From your own connections";
                    this.connections.setText(mutualText);
                } else {

                    if (isUser) {
                        mutualText = contact.getShowText();

                        if (mutualText != null && !mutualText.trim().equalsIgnoreCase(""))
                            this.connections.setText(mutualText);

                    } else {
                        contact.getContactNumber();
                        mutualText = "From your own connections";
                        this.connections.setText(mutualText);
                    }
                }


                // isUser is captured at bind time, so the popup that opens depends on the contact
                // as it was bound.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUser)
                            mContext.inviteSuggestedPopup(contact, listPosition);
                        else
                            mContext.inviteBySmsPopup(contact, listPosition);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Replaces both lists and does not notify. A null listdata makes addAll throw, and the catch
     * then leaves contactList null and fakeList empty.
     */
    public void setContactList(ArrayList<ContactSuggestion> listdata) {

        try {
            this.contactList = listdata;

            this.fakeList = new ArrayList<ContactSuggestion>();
            this.fakeList.addAll(listdata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.people_suggestion_cell, parent, false);

        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(LykInviteFavouriteAdapter.ViewHolder holder, int position) {
        // position indexes the filtered contactList; a null entry leaves the row unbound.
        final ContactSuggestion contact = contactList.get(position);
        if (contact != null) {
            holder.showContact(contact, position);
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }


    /**
     * A contact is matched by name when it has one. Only a contact with a null name falls back to
     * the phone number, so a named contact is never found by its number. The name match ignores
     * case.
     */
    public void filter(String text) {
        // Example: with names "Anna" and "Ben" and text "AN", both sides are lowercased, so only
        // Anna stays. An unnamed contact with number "5551234" is kept for text "123". A null text
        // throws after the clear, which leaves the list empty and not refreshed.
        try {
            // clear the array list
            contactList.clear();
            if (text.length() == 0) {
                // restore all items from the unfiltered copy
                contactList.addAll(fakeList);
            } else {
                // add only those contacts whose name (or number, if unnamed) contains 'text'
                ArrayList<ContactSuggestion> searchList = new ArrayList<ContactSuggestion>();
                for (ContactSuggestion contact : fakeList) {
                    String name = contact.getName();
                    String mobileNumber = contact.getContactNumber();

                    if (name != null) {
                        if (name.toLowerCase().contains(text.toLowerCase())) {
                            searchList.add(contact);
                        }
                    } else if (mobileNumber != null) {
                        if (mobileNumber.toLowerCase().contains(text)) {
                            searchList.add(contact);
                        }
                    }
                }
                contactList.addAll(searchList);
            }
            // notify the list view that dataset has changed
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each position is its own view type, so a holder is reused only at the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
