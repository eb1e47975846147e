/*
 * Feeds a RecyclerView of contact suggestions as an endless loop. For a non-empty list the adapter
 * reports Integer.MAX_VALUE rows, and each position maps back to a list index by modulo. Each
 * ViewHolder shows a contact's name, avatar and mutual-connection lines, and wires click listeners
 * that call back into the InviteFragment (remove, invite, SMS) or TagsActivity (user details). The
 * add-connection button opens a dialog where the user picks one of three groups and toggles two
 * privacy flags. Those flags are stored on the adapter, so all rows and all later dialogs share
 * them.
 */
package com.mm.parentconcern.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.InviteFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactsSuggestionHomeAdapter extends RecyclerView.Adapter<ContactsSuggestionHomeAdapter.ViewHolder> {
    /**
     * Stored by reference, so changes the fragment makes to this list show up here, and
     * RecyclerView must be notified of them.
     */
    private ArrayList<ContactSuggestion> contactList;
    /**
     * The hosting fragment, not a Context. Its getActivity() supplies the Context for Glide,
     * dialogs and toasts, and it receives the remove, invite and SMS callbacks.
     */
    private InviteFragment mContext;
    /**
     * Privacy state for the close group. Like likemindedPrivacy below, it starts true (eye open)
     * and is adapter-wide, so a toggle in one row's dialog carries over to every dialog opened
     * later from any row.
     */
    private boolean closePrivacy = true;
    private boolean likemindedPrivacy = true;


    public ContactsSuggestionHomeAdapter(InviteFragment context, ArrayList<ContactSuggestion> list) {
        this.contactList = list;
        this.mContext = context;
    }

    @Override
    public ContactsSuggestionHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_suggestion_home_cell, parent, false);
        return new ContactsSuggestionHomeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactsSuggestionHomeAdapter.ViewHolder holder, int position) {
        try {
            // An empty list binds nothing, which also avoids a modulo by zero on the next line.
            if (contactList.size() > 0) {
                // Turns the endless position into a list index. For example, with 5 contacts,
                // position 12 gives 12 % 5 = 2. This index, not the raw position, is what
                // showContact later passes to the invite and SMS callbacks.
                int newPos = (position % contactList.size());
                ContactSuggestion contactObject = contactList.get(newPos);


                // A null entry skips binding, so the holder keeps whatever it showed before.
                if (contactObject != null) {
                    holder.showContact(contactObject, newPos);
                }
            }
        } catch (Exception e) {
            // Any binding failure is logged and swallowed; the row then keeps its earlier content.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Any non-empty list reports Integer.MAX_VALUE rows, so scrolling wraps around the
            // contacts. A null list throws here, and the catch makes the count 0.
            return contactList.size() > 0 ? Integer.MAX_VALUE : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Holds one row's views. showContact runs on every bind and reinstalls all click listeners, so
     * each listener refers to the contact bound most recently.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, userMutualConnection, userMutualInterest, addConnection;
        private RelativeLayout mainBox;
        private ImageView userImage, removeBtn, userType;
        private TextView connections;


        /**
         * Looks up each child once per holder. Ids missing from contact_list_suggestion_home_cell
         * leave null fields, and showContact then fails into its catch.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.userName);
            connections = (TextView) itemView.findViewById(R.id.connections);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            mainBox = (RelativeLayout) itemView.findViewById(R.id.mainBox);
            userType = (ImageView) itemView.findViewById(R.id.userType);
            removeBtn = (ImageView) itemView.findViewById(R.id.removeBtn);
            addConnection = (TextView) itemView.findViewById(R.id.addConnection);

            userMutualInterest = (TextView) itemView.findViewById(R.id.userMutualInterest);
            userMutualConnection = (TextView) itemView.findViewById(R.id.userMutualConnection);
        }


        /**
         * Binds one contact; position is the list index computed in onBindViewHolder and is reused
         * by the dialog's invite and SMS calls. Removal works differently and re-derives the index
         * when clicked. Everything sits in one try, so an exception at any step skips all later
         * steps, including listener setup.
         */
        public void showContact(ContactSuggestion contact, int position) {
            try {
                final String userId = contact.getUserId();
                final String contactName = contact.getName();
                final String imgUrl = contact.getImage();
                final boolean isUser = contact.isUser();
                contact.isFavourite();

                // The same plus icon is set for every contact, whether or not isUser is true.
                userType.setImageResource(R.drawable.user_plus);

                contact.getConnections();
                contact.getMutualCount();
                contact.getMutualInterests();

                if (contactName != null) {
                    Pattern.compile("[a-zA-Z]*").matcher(contactName);
                }

                // A null or blank name leaves nameView's text unchanged.
                if (contactName != null && !contactName.trim().equalsIgnoreCase("")) {
                    nameView.setText(contactName);
                }

                userImage.setVisibility(View.VISIBLE);
                // The default placeholder is keyed on the adapter position; for app users it is
                // replaced by one keyed on the numeric user id. parseInt throws
                // NumberFormatException for a non-numeric or null id, which jumps to the outer
                // catch and skips the rest of the binding.
                int placeholder = Utils.getRandomProfileImage(mContext.getActivity(), getAdapterPosition());
                if (isUser) {
                    placeholder = Utils.getRandomProfileImage(mContext.getActivity(), Integer.parseInt(userId));
                }

                // The placeholder shows at once, so the avatar isn't empty while Glide loads or
                // when there is no usable URL.
                userImage.setImageResource(placeholder);

                // Only strings starting with "http" are fetched, which includes https. Null or any
                // other value keeps the placeholder.
                if (imgUrl != null && imgUrl.startsWith("http")) {
                    try {
                        // Circle-crops the image, fades it in over 500 ms and asks for a half-size
                        // thumbnail first. This inner catch keeps a Glide failure from skipping
                        // the mutual-info and listener setup below.
                        Glide.with(mContext.getActivity())
                                .load(imgUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    userImage.setImageResource(placeholder);
                }


                // Mutual lines are set only for app users. For other contacts their visibility is
                // left as the layout or an earlier bind left it.
                if (isUser) {
                    final int annotations = contact.getMutualInterestsCount();
                    final int mutualFriends = contact.getMutualFriendCount();
                    // The LYKMinded label takes precedence over the friend count. On this branch
                    // userMutualInterest is not touched at all.
                    if (contact.isLykMinded()) {
                        userMutualConnection.setVisibility(View.VISIBLE);
                        userMutualConnection.setText("LYKMinded User");
                    } else {
                        // Zero mutual friends hides the line; for one or more, the text comes from
                        // Utils.getMutualConnectionCount.
                        if (mutualFriends >= 1) {
                            userMutualConnection.setVisibility(View.VISIBLE);
                            userMutualConnection.setText(Utils.getMutualConnectionCount(mutualFriends));
                        } else {
                            userMutualConnection.setVisibility(View.GONE);
                        }
                        if (annotations >= 1) {
                            userMutualInterest.setVisibility(View.VISIBLE);
                            // Singular for exactly one and plural otherwise: 1 gives "1 Mutual
                            // Interest", 4 gives "4 Mutual Interests".
                            if (annotations < 2) {
                                userMutualInterest.setText(annotations + " Mutual Interest");
                            } else {
                                userMutualInterest.setText(annotations + " Mutual Interests");
                            }
                        } else {
                            userMutualInterest.setVisibility(View.GONE);
                        }
                    }

                }
                // Opens the user's details through a static TagsActivity call, reading the id from
                // the captured contact at click time.
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            TagsActivity.showUserDetails(contact.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });
                // The index is recomputed at click time from the current adapter position with the
                // same modulo as onBindViewHolder. It therefore matches the row's present place
                // even if items shifted after binding.
                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {
                            mContext.removeContact(getAdapterPosition() % contactList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Builds a new dialog on every tap. Its checkboxes start from the layout's
                // defaults, while its eye icons start from the adapter-wide privacy flags.
                addConnection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            final Dialog dialog = new Dialog(mContext.getActivity());
                            // requestFeature has to run before setContentView; Android throws if
                            // content was already added.
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                            // Width 170 and height 50 are in pixels.
                            dialog.getWindow().setLayout(170, 50);
                            dialog.getWindow().setGravity(Gravity.CENTER);

                            dialog.setContentView(R.layout.new_connection_request_layout);
                            // Find dialog layout item
                            RelativeLayout closeBox = (RelativeLayout) dialog.findViewById(R.id.closeBox);
                            RelativeLayout likemindedBox = (RelativeLayout) dialog.findViewById(R.id.likemindedBox);

                            RelativeLayout familyBox = (RelativeLayout) dialog.findViewById(R.id.familyBox);
                            // The three checkboxes act as a single-choice group. Tapping a
                            // checkbox or its surrounding box checks that one and clears the other
                            // two, so at most one is ever checked.
                            final CheckBox selectContact = (CheckBox) dialog.findViewById(R.id.selectContact);
                            final CheckBox likemindedselectContact = (CheckBox) dialog.findViewById(R.id.likemindedselectContact);
                            final CheckBox familyselectContact = (CheckBox) dialog.findViewById(R.id.familyselectContact);
                            final ImageView closePrivacyIcon = (ImageView) dialog.findViewById(R.id.closePrivacyIcon);
                            final ImageView likemindedPrivacyIcon = (ImageView) dialog.findViewById(R.id.likemindedPrivacyIcon);
                            closePrivacyIcon.setImageResource(closePrivacy ? R.drawable.ic_eye_open : R.drawable.ic_eye_close);
                            likemindedPrivacyIcon.setImageResource(likemindedPrivacy ? R.drawable.ic_eye_open : R.drawable.ic_eye_close);
                            final LinearLayout closePrivacyBtn = (LinearLayout) dialog.findViewById(R.id.closePrivacyBtn);
                            final LinearLayout likemindedPrivacyBtn = (LinearLayout) dialog.findViewById(R.id.likemindedPrivacyBtn);
                            final TextView addConnectionButton = (TextView) dialog.findViewById(R.id.addConnection);
                            ImageView icCross = (ImageView) dialog.findViewById(R.id.icCross);


                            // The cross only dismisses; no callback is made and the privacy
                            // toggles already made stay on the adapter.
                            icCross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                            selectContact.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    try {
                                        // The box is forced to true, so tapping an already-checked
                                        // box can't uncheck it; the same holds for the other five
                                        // selection handlers.
                                        selectContact.setChecked(true);
                                        likemindedselectContact.setChecked(false);
                                        familyselectContact.setChecked(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //add a click listener for the dialog box close box body
                            closeBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        selectContact.setChecked(true);
                                        likemindedselectContact.setChecked(false);
                                        familyselectContact.setChecked(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //add a click listener for the dialog box
                            closePrivacyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        // Each tap flips the shared flag and swaps the eye icon.
                                        // The icons are set from the shared flags when the dialog
                                        // opens.
                                        if (closePrivacy) {
                                            closePrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                                            closePrivacy = false;
                                        } else {
                                            closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                                            closePrivacy = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //add a click listener for the dialog box
                            likemindedselectContact.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        selectContact.setChecked(false);
                                        likemindedselectContact.setChecked(true);
                                        familyselectContact.setChecked(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            //add a click listener for the dialog box
                            likemindedBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        selectContact.setChecked(false);
                                        likemindedselectContact.setChecked(true);
                                        familyselectContact.setChecked(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                            //add a click listener for the dialog box
                            likemindedPrivacyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        // Same flip as the close group's handler, applied to
                                        // likemindedPrivacy and its icon.
                                        if (likemindedPrivacy) {
                                            likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                                            likemindedPrivacy = false;
                                        } else {
                                            likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                                            likemindedPrivacy = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            familyselectContact.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        selectContact.setChecked(false);
                                        likemindedselectContact.setChecked(false);
                                        familyselectContact.setChecked(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            //add a click listener for the dialog box
                            familyBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        selectContact.setChecked(false);
                                        likemindedselectContact.setChecked(false);
                                        familyselectContact.setChecked(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            //add a click listener for the dialog box
                            addConnectionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    try {
                                        // If nothing is checked, a toast asks for a choice and the
                                        // dialog stays open.
                                        if (!(selectContact.isChecked()) && !(likemindedselectContact.isChecked()) && !(familyselectContact.isChecked())) {
                                            Utils.displayToast(mContext.getActivity(), "Please select one option");
                                        } else {
                                            // For app users the choice selects the inviteSuggested
                                            // arguments. Close gives 2, then 1 or 0 from
                                            // closePrivacy. Likeminded gives 3, then 1 or 0 from
                                            // likemindedPrivacy. Family gives 1, 0. Non-users
                                            // always get sendSms, whatever the group or flags. For
                                            // example, likeminded checked with its eye closed for
                                            // an app user calls inviteSuggested(contact, position,
                                            // 3, 0).
                                            if (selectContact.isChecked()) {
                                                if (closePrivacy) {
                                                    if (isUser) {
                                                        mContext.inviteSuggested(contact, position, 2, 1);

                                                    } else {
                                                        //invitation
                                                        mContext.sendSms(contact, position);
                                                    }


                                                } else {


                                                    if (isUser) {
                                                        mContext.inviteSuggested(contact, position, 2, 0);

                                                    } else {
                                                        //invitation
                                                        mContext.sendSms(contact, position);
                                                    }

                                                }


                                            } else if (likemindedselectContact.isChecked()) {
                                                if (likemindedPrivacy) {


                                                    if (isUser) {
                                                        mContext.inviteSuggested(contact, position, 3, 1);

                                                    } else {
                                                        //invitation
                                                        mContext.sendSms(contact, position);
                                                    }


                                                } else {

                                                    if (isUser) {
                                                        mContext.inviteSuggested(contact, position, 3, 0);

                                                    } else {
                                                        //invitation
                                                        mContext.sendSms(contact, position);
                                                    }

                                                }

                                            } else if (familyselectContact.isChecked()) {


                                                // The family choice ignores both privacy flags and
                                                // always passes 0.
                                                if (isUser) {
                                                    mContext.inviteSuggested(contact, position, 1, 0);

                                                } else {
                                                    //invitation
                                                    mContext.sendSms(contact, position);
                                                }

                                            }


                                            // Dismissal comes only after a callback returns
                                            // normally. If the callback throws, the catch skips
                                            // this line and the dialog stays open.
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Set transparent background for dialog box
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // setCancelable(true) lets the back key dismiss the dialog without a
                            // callback.
                            dialog.show();
                            dialog.setCancelable(true);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. RecyclerView then reuses a holder only for the same
        // position value and inflates a new row for every other position it reaches.
        return position;
    }
}
