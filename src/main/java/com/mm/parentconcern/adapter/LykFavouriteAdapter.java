/*
 * Feeds a RecyclerView that mixes two kinds of rows in one list: suggestion rows built from
 * ContactSuggestion objects and request rows built from User objects. getItemViewType picks the
 * row kind from each element's runtime class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the element and hands it to the holder's showContact. Each holder wires
 * its buttons to methods on the owning LykFavouriteFragment, which does the work of chatting,
 * inviting, accepting or cancelling, and usually passes the row's current adapter position. The
 * two privacy flags live on the adapter, so every invite dialog opened from any suggestion row
 * reads and flips the same pair of values.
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
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.LykFavouriteFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * Adapter over a heterogeneous list of Object; the class of each element, not a separate type
 * field, decides how the row is drawn and which fragment callbacks its buttons reach.
 */
public class LykFavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type code returned for ContactSuggestion elements and matched in onCreateViewHolder and
     * onBindViewHolder; the three places must use the same constant for a row to inflate and bind
     * consistently.
     */
    private  final int NODE_TYPE = 1;
    /**
     * View-type code returned for User elements; it must differ from NODE_TYPE so RecyclerView
     * keeps the two holder kinds in separate recycling pools.
     */
    private final int PENDING_RECEIVE_TYPE = 2;

    /**
     * Owning fragment, used both as the target of every button callback and, through
     * getActivity(), as the context for inflaters, dialogs, Glide and toasts.
     */
    LykFavouriteFragment mContext;
    /**
     * contactList is the caller's list held by reference, so changes the caller makes to it show
     * up in getItemCount and binding; fakeList is a separate ArrayList copy that later edits to
     * the caller's list do not change.
     */
    private ArrayList<Object> contactList,fakeList;
    /**
     * Privacy choices for the close and like-minded groups, starting as true; they sit on the
     * adapter rather than on a row, so a value toggled in one invite dialog is still in effect
     * when any other row's dialog opens.
     */
    private boolean closePrivacy = true;
    private boolean likemindedPrivacy = true;

    /**
     * Stores the list by reference and copies its elements into fakeList; a null or empty list
     * leaves fakeList empty instead of failing.
     */
    public LykFavouriteAdapter(LykFavouriteFragment context,ArrayList<Object> contactList) {
        this.contactList = contactList;
        mContext = context;
        fakeList = new ArrayList<>();
        if(contactList!=null && contactList.size()>0){
            fakeList.addAll(contactList);
        }

    }

    /**
     * contactList is assigned before the copy is made. The method does not notify the
     * RecyclerView, so the caller has to trigger a refresh for the new rows to appear.
     */
    public void setContactList(ArrayList<Object> contactList) {
        try {
            this.contactList = contactList;
            fakeList = new ArrayList<>();
            fakeList.addAll(contactList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the layout from the type code produced by getItemViewType. The inflate call passes
     * the parent so layout params resolve against it, but false so the RecyclerView, not the
     * inflater, attaches the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        try {

            View view = null;
            switch (type) {
                case NODE_TYPE:

                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_favourite_cell, parent, false);
                    viewHolder = new NodeViewHolder(view);
                    break;
                case PENDING_RECEIVE_TYPE:

                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_favourite_pending_receive_cell, parent, false);
                    viewHolder = new PendingReceiveViewHolder(view);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    /**
     * Reads the type from the holder rather than recomputing it, then casts the element at that
     * position to the class that type stands for; any exception, such as a failed cast, is printed
     * and the row is left as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            int type = holder.getItemViewType();
            switch (type) {
                case NODE_TYPE:
                    ContactSuggestion userSuggestion = (ContactSuggestion) contactList.get(position);
                    ((NodeViewHolder) holder).showContact(userSuggestion, position);
                    break;
                case PENDING_RECEIVE_TYPE:
                    User user= (User) contactList.get(position);
                    ((PendingReceiveViewHolder) holder).showContact(user);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies by instanceof: ContactSuggestion maps to NODE_TYPE, User to PENDING_RECEIVE_TYPE,
     * and any other object to -1, which matches no case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (contactList.get(position) instanceof ContactSuggestion) {
            return NODE_TYPE;
        } else if(contactList.get(position) instanceof User){

            return PENDING_RECEIVE_TYPE;
        }else{
            return -1;
        }
    }

    /**
     * Row count comes straight from the live list, so it follows any edits made to the caller's
     * list.
     */
    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Holder for suggestion rows. All views are looked up once in the constructor and reused each
     * time RecyclerView recycles the row for another ContactSuggestion.
     */
    public class NodeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, phoneMail,pingText,mutualConnection;

        private ImageView userImage,lykuser,callImage;

        private LinearLayout pingBox,pendingBox;

        private RelativeLayout callBtn,chatBtn,addConnectionBtn,closeBtn;

        /**
         * Caches the row's child views by id; the ids must exist in lyk_favourite_cell for the
         * fields to be non-null.
         */
        public NodeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.userName);
            phoneMail = (TextView) itemView.findViewById(R.id.phoneMail);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            lykuser = (ImageView) itemView.findViewById(R.id.lykuser);
            pingBox = (LinearLayout) itemView.findViewById(R.id.pingBox);
            callImage = (ImageView) itemView.findViewById(R.id.callImage);
            pingText = (TextView) itemView.findViewById(R.id.pingText);
            callBtn = (RelativeLayout) itemView.findViewById(R.id.callBtn);
            chatBtn = (RelativeLayout) itemView.findViewById(R.id.chatBtn);
            addConnectionBtn = (RelativeLayout) itemView.findViewById(R.id.addConnectionBtn);
            mutualConnection = (TextView) itemView.findViewById(R.id.mutualConnection);
            pendingBox = (LinearLayout) itemView.findViewById(R.id.pendingBox);
            closeBtn = (RelativeLayout) itemView.findViewById(R.id.closeBtn);
        }

        /**
         * Rebinds every part of the row that depends on the contact: pending/ping state, mutual
         * count, click targets, friend or non-friend buttons, contact line, name and picture.
         * Because holders are recycled, each visibility is set on both paths so a previous
         * contact's state does not carry over. Any exception thrown anywhere in the bind is
         * printed and stops the rest of the bind.
         */
        public void showContact(final ContactSuggestion contact, final int position) {

            try {


                // A sent request shows the pending box in place of the ping box; the friend branch
                // below can later override the ping box visibility.
                if(contact.isRequestSent()) {
                    pingBox.setVisibility(View.GONE);
                    pendingBox.setVisibility(View.VISIBLE);
                }else{
                    pingBox.setVisibility(View.VISIBLE);
                    pendingBox.setVisibility(View.GONE);
                }

                // Cancel uses getAdapterPosition() at click time rather than the bound position,
                // so it still points at the right row after earlier rows are inserted or removed;
                // it is -1 if the row has already left the adapter.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{

                            mContext.cancelRequest(contact.getUserId(), getAdapterPosition());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                final String name = contact.getName();
                final String userId = contact.getUserId();
                final boolean isFriend = contact.isFriend();
                int mutualCount = contact.getMutualCount();

                // Only a count of at least one shows the line; zero or a negative count hides it
                // so a recycled row does not keep the old text.
                if (mutualCount >= 1) {
                    mutualConnection.setVisibility(View.VISIBLE);
                    mutualConnection.setText(Utils.getMutualConnectionCount(mutualCount));
                } else {
                    mutualConnection.setVisibility(View.GONE);
                }
                // Tapping anywhere on the row opens the fragment's user details for this contact's
                // id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showUserDetails(userId);
                    }
                });
                // The action buttons are configured only for a non-blank user id; otherwise they
                // keep whatever listeners and visibility the recycled row last had.
                if (userId != null && !userId.trim().isEmpty()) {

                    // Check whether the selected contact is friend or not.

                    if (isFriend) {
                        // For a friend the ping box becomes a chat button and is always made
                        // visible, overriding the request-sent setting above.
                        pingText.setText("Chat");
                        addConnectionBtn.setVisibility(View.GONE);
                        pingBox.setVisibility(View.VISIBLE);

                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mContext.startChat(userId);
                            }
                        });

                        lykuser.setVisibility(View.GONE);
                        // The call button opens a small popup anchored just below it and shifted
                        // left of it.
                        callBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // Inflating with a null parent is needed here because the view
                                    // becomes the root of a separate PopupWindow, not a child of
                                    // the row.
                                    final LayoutInflater inflater = LayoutInflater.from(mContext.getActivity());
                                    int location[] = new int[2];

                                    callBtn.getLocationOnScreen(location);
                                    View vv = inflater.inflate(R.layout.call_type_layout, null, false);
                                    // Width and height of 380 and 250 are in pixels; the final
                                    // true makes the popup focusable so it takes input while
                                    // shown.
                                    final PopupWindow popUp = new PopupWindow(vv, 380, 250, true);

                                    popUp.setTouchable(true);
                                    popUp.setFocusable(true);
                                    LinearLayout audioCallBtn = (LinearLayout) vv.findViewById(R.id.audioCallBtn);
                                    LinearLayout videoCallBtn = (LinearLayout) vv.findViewById(R.id.videoCallBtn);

                                    // Each call-type choice dismisses the popup; the same handler
                                    // shape is used for the video button below.
                                    audioCallBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {

                                                popUp.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    videoCallBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {

                                                popUp.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                    // Position is derived from the button's screen location: a
                                    // button at (600, 900) with height 60 puts the popup's
                                    // top-left at x 600 - 200 = 400 and y 900 + 60 - 20 = 940,
                                    // overlapping the button's bottom edge by 20 pixels.
                                    int OFFSET_X = location[0] - 200;
                                    int OFFSET_Y = location[1] + callBtn.getHeight() - 20;


                                    // NO_GRAVITY makes the offsets absolute screen coordinates
                                    // rather than offsets from an edge or the centre.
                                    popUp.showAtLocation(callBtn, Gravity.NO_GRAVITY,
                                            OFFSET_X, OFFSET_Y);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        // For a non-friend the ping box becomes a connect button, shown only when
                        // no request has been sent, and the call and chat buttons are hidden.
                        pingText.setText("Connect");
                        addConnectionBtn.setVisibility(View.VISIBLE);
                        pingBox.setVisibility(contact.isRequestSent() ? View.GONE : View.VISIBLE);
                        callBtn.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.GONE);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    // The contact's name is handed to the fragment before the
                                    // dialog is built, so it is already set when the fragment
                                    // later receives the invite.
                                    mContext.setInviteName(contact.getName());
                                    final Dialog dialog = new Dialog(mContext.getActivity());

                                    // requestFeature has to run before setContentView below;
                                    // Android rejects feature requests once content has been
                                    // added.
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    // Sets the window size in pixels; the layout is applied to the
                                    // window before content is set and before show().
                                    dialog.getWindow().setLayout(170, 50);


                                    dialog.getWindow().setGravity(Gravity.CENTER);


                                    dialog.setContentView(R.layout.new_connection_request_layout);

                                    RelativeLayout closeBox = (RelativeLayout) dialog.findViewById(R.id.closeBox);
                                    RelativeLayout likemindedBox = (RelativeLayout) dialog.findViewById(R.id.likemindedBox);
                                    RelativeLayout familyBox = (RelativeLayout) dialog.findViewById(R.id.familyBox);
                                    final CheckBox selectContact = (CheckBox) dialog.findViewById(R.id.selectContact);
                                    final CheckBox likemindedselectContact = (CheckBox) dialog.findViewById(R.id.likemindedselectContact);
                                    final CheckBox familyselectContact = (CheckBox) dialog.findViewById(R.id.familyselectContact);
                                    final ImageView closePrivacyIcon = (ImageView) dialog.findViewById(R.id.closePrivacyIcon);
                                    final ImageView likemindedPrivacyIcon = (ImageView) dialog.findViewById(R.id.likemindedPrivacyIcon);
                                    LinearLayout closePrivacyBtn = (LinearLayout) dialog.findViewById(R.id.closePrivacyBtn);
                                    LinearLayout likemindedPrivacyBtn = (LinearLayout) dialog.findViewById(R.id.likemindedPrivacyBtn);
                                    TextView addConnection = (TextView) dialog.findViewById(R.id.addConnection);
                                    // The eye icons start from the shared adapter flags, so a
                                    // dialog reopens showing the privacy state left by the last
                                    // toggle in any row.
                                    closePrivacyIcon.setImageResource(closePrivacy ? R.drawable.ic_eye_open : R.drawable.ic_eye_close);
                                    likemindedPrivacyIcon.setImageResource(likemindedPrivacy ? R.drawable.ic_eye_open : R.drawable.ic_eye_close);

                                    ImageView crossButton=(ImageView) dialog.findViewById(R.id.icCross);
                                    crossButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try{
                                                dialog.dismiss();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // The three checkboxes are made to behave like radio buttons:
                                    // every tap on a checkbox or its surrounding box checks that
                                    // one and unchecks the other two, so at most one is ever
                                    // checked.
                                    selectContact.setOnClickListener(new View.OnClickListener() {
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

                                    // The close group's whole box does the same as tapping its
                                    // checkbox, giving a larger touch target.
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

                                    // Each tap flips the close group's privacy flag and swaps the
                                    // eye icon. The icon is set from the shared flag when the
                                    // dialog opens.
                                    closePrivacyBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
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


                                    // Like-minded checkbox tap selects that group exclusively,
                                    // using the same pattern as the close group.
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

                                    // Tapping the like-minded box selects it the same way as its
                                    // checkbox.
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

                                    // Flips the like-minded privacy flag and swaps its eye icon;
                                    // as with the close flag, the change lasts beyond this dialog.
                                    likemindedPrivacyBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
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

                                    // Family checkbox tap selects that group exclusively; the
                                    // family group has no privacy toggle.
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

                                    // Tapping the family box selects it the same way as its
                                    // checkbox.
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

                                    // Sends the invite from whichever group is checked. The
                                    // fragment gets the group as its third argument (close 2,
                                    // like-minded 3, family 1) and the fourth argument is 1 when
                                    // that group's privacy flag is true, else 0. For example,
                                    // like-minded checked with likemindedPrivacy false calls
                                    // inviteSuggested(contact, position, 3, 0). Family always
                                    // sends 0.
                                    addConnection.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                // With nothing checked a toast asks for a choice and
                                                // the dialog stays open; the dialog closes only
                                                // after an invite call.
                                                if (selectContact.isChecked() == false && likemindedselectContact.isChecked() == false && familyselectContact.isChecked() == false) {

                                                    Utils.displayToast(mContext.getActivity(), "Please select one options");
                                                } else {
                                                    if (selectContact.isChecked()) {
                                                        if (closePrivacy) {

                                                            mContext.inviteSuggested(contact, getAdapterPosition(), 2, 1);
                                                        } else {
                                                            mContext.inviteSuggested(contact, getAdapterPosition(), 2, 0);
                                                        }
                                                    } else if (likemindedselectContact.isChecked()) {
                                                        if (likemindedPrivacy) {
                                                            mContext.inviteSuggested(contact, getAdapterPosition(), 3, 1);
                                                        } else {
                                                            mContext.inviteSuggested(contact, getAdapterPosition(), 3, 0);
                                                        }

                                                    } else if (familyselectContact.isChecked()) {
                                                        mContext.inviteSuggested(contact, getAdapterPosition(), 1, 0);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                    // Replaces the window's default background with a transparent
                                    // one, so only what the inflated layout draws is visible.
                                    dialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));
                                    dialog.show();
                                    // Runs after show(); it lets the back key cancel the dialog.
                                    dialog.setCancelable(true);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The lykuser badge is hidden on both the friend and non-friend paths.
                        lykuser.setVisibility(View.GONE);
                    }

                }
                final String nickName = contact.getNickName();
                final String contactNumber = contact.getContactNumber();
                final String image = contact.getImage();
                final String email = contact.getEmail();


                // The contact line prefers a non-blank phone number, then any non-null email (even
                // an empty one), and otherwise clears the text so a recycled row shows nothing
                // stale.
                if (contactNumber != null && !contactNumber.trim().isEmpty()) {
                    phoneMail.setText(contactNumber);
                } else if (email != null) {
                    phoneMail.setText(email);
                } else {
                    phoneMail.setText("");
                }
                // A non-blank name is shown with the nickname in parentheses when that is also
                // non-blank: name Sam and nickname Sammy give "Sam (Sammy)"; a blank nickname
                // gives just "Sam".
                if (name != null) {
                    if (!name.trim().equalsIgnoreCase("")) {
                        String fullName = name;
                        if (nickName != null && !nickName.trim().equalsIgnoreCase("")) {
                            fullName = fullName + " (" + nickName + ")";
                        }
                        nameView.setText(fullName);
                    }
                }
                int defaultPic;
                // userId must parse as an int; a null or non-numeric id throws here, and the outer
                // catch ends the bind before any picture is set. The fallback picture depends on
                // the activity and this number.
                defaultPic = Utils.getRandomProfileImage(mContext.getActivity(), Integer.parseInt(userId));
                // A non-blank image URL is loaded asynchronously, cropped to a circle, cross-faded
                // over 500 ms and preceded by a half-size thumbnail; a blank or null URL shows the
                // fallback picture.
                if (image != null && !image.trim().equalsIgnoreCase("")) {

                    try {
                        Glide.with(mContext.getActivity()).load(image)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        // This catch only sees exceptions thrown while the Glide request is built;
                        // a download that fails later does not reach it.
                        e.printStackTrace();
                        defaultPic = Utils.getRandomProfileImage(mContext.getActivity(), Integer.parseInt(userId));
                        userImage.setImageResource(defaultPic);
                    }
                } else {
                    userImage.setImageResource(defaultPic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Holder for request rows built from User objects. Its layout also has accept, decline and
     * cancel controls, and its type field decides whether the pending or the received box is
     * shown.
     */
    public class PendingReceiveViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, phoneMail,pingText;

        private ImageView userImage,lykuser,callImage;

        private LinearLayout pingBox,pendingBox,receiveBox;

        private RelativeLayout callBtn,chatBtn,addConnectionBtn,acceptBox,declineBox,closeBtn,pendingReceiveBox;

        /**
         * Caches the row's child views by id; the ids must exist in
         * lyk_favourite_pending_receive_cell for the fields to be non-null.
         */
        public PendingReceiveViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.userName);
            phoneMail = (TextView) itemView.findViewById(R.id.phoneMail);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            lykuser = (ImageView) itemView.findViewById(R.id.lykuser);
            pingBox = (LinearLayout) itemView.findViewById(R.id.pingBox);
            callImage = (ImageView) itemView.findViewById(R.id.callImage);
            pingText = (TextView) itemView.findViewById(R.id.pingText);
            callBtn = (RelativeLayout) itemView.findViewById(R.id.callBtn);
            chatBtn = (RelativeLayout) itemView.findViewById(R.id.chatBtn);
            addConnectionBtn = (RelativeLayout) itemView.findViewById(R.id.addConnectionBtn);
            pendingBox = (LinearLayout) itemView.findViewById(R.id.pendingBox);
            receiveBox = (LinearLayout) itemView.findViewById(R.id.receiveBox);
            acceptBox = (RelativeLayout) itemView.findViewById(R.id.acceptBox);
            declineBox = (RelativeLayout) itemView.findViewById(R.id.declineBox);
            closeBtn = (RelativeLayout) itemView.findViewById(R.id.closeBtn);

            pendingReceiveBox = (RelativeLayout) itemView.findViewById(R.id.pendingReceiveBox);
        }

        /**
         * Rebinds a request row: request state, pending-or-received box, click targets, friend or
         * non-friend buttons, accept, decline and cancel handlers, contact line, name and picture.
         * Any exception is printed and stops the rest of the bind.
         */
        public void showContact(final User user) {

            try {


                // A sent request shows the combined pending/receive box in place of the ping box;
                // the friend branch below can later override the ping box visibility.
                if(user.isRequestSent()) {
                    pingBox.setVisibility(View.GONE);
                    pendingReceiveBox.setVisibility(View.VISIBLE);
                }else{
                    pingBox.setVisibility(View.VISIBLE);
                    pendingReceiveBox.setVisibility(View.GONE);
                }

                final String userId = user.getUserId();
                final boolean isFriend = user.isFriend();
                int type = user.getType();

                // 1 = pending request, 2 = received request
                if(type==1){
                    pendingBox.setVisibility(View.VISIBLE);
                    receiveBox.setVisibility(View.GONE);
                } else if(type==2){
                    pendingBox.setVisibility(View.GONE);
                    receiveBox.setVisibility(View.VISIBLE);
                }

                // Tapping the row opens the fragment's pending-user details, a different entry
                // point from the suggestion rows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showPendingUserDetails(userId);
                    }
                });
                // Buttons are configured only for a non-blank user id, as in the suggestion
                // holder.
                if (userId != null && !userId.trim().isEmpty()) {

                    // Check whether the selected contact is friend or not.

                    if (isFriend) {
                        // For a friend the ping box becomes a chat button and is always made
                        // visible, whatever the request state.
                        pingText.setText("Chat");
                        addConnectionBtn.setVisibility(View.GONE);
                        pingBox.setVisibility(View.VISIBLE);

                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mContext.startChat(userId);
                            }
                        });

                        lykuser.setVisibility(View.GONE);
                        // Same call-type popup as in the suggestion holder: 380 by 250 pixels,
                        // placed 200 pixels left of the button's screen x and 20 pixels above its
                        // bottom edge.
                        callBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    final LayoutInflater inflater = LayoutInflater.from(mContext.getActivity());
                                    int location[] = new int[2];

                                    callBtn.getLocationOnScreen(location);
                                    View vv = inflater.inflate(R.layout.call_type_layout, null, false);
                                    final PopupWindow popUp = new PopupWindow(vv, 380, 250, true);

                                    popUp.setTouchable(true);
                                    popUp.setFocusable(true);
                                    LinearLayout audioCallBtn = (LinearLayout) vv.findViewById(R.id.audioCallBtn);
                                    LinearLayout videoCallBtn = (LinearLayout) vv.findViewById(R.id.videoCallBtn);

                                    audioCallBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {

                                                popUp.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    videoCallBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {

                                                popUp.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                    int OFFSET_X = location[0] - 200;
                                    int OFFSET_Y = location[1] + callBtn.getHeight() - 20;


                                    popUp.showAtLocation(callBtn, Gravity.NO_GRAVITY,
                                            OFFSET_X, OFFSET_Y);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        // For a non-friend the connect button is shown only when no request has
                        // been sent, and call and chat are hidden.
                        pingText.setText("Connect");
                        addConnectionBtn.setVisibility(View.VISIBLE);
                        pingBox.setVisibility(user.isRequestSent() ? View.GONE : View.VISIBLE);
                        callBtn.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.GONE);
                        // Unlike the suggestion rows, this opens a popup listing five ready-made
                        // choices instead of a dialog with checkboxes and privacy toggles, so the
                        // shared privacy flags are not used here.
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    final LayoutInflater inflater = LayoutInflater.from(mContext.getActivity());
                                    int location[] = new int[2];

                                    pingBox.getLocationOnScreen(location);
                                    View vv = inflater.inflate(R.layout.connection_type_layout, null, false);
                                    // WRAP_CONTENT sizes the popup to its inflated layout; true
                                    // makes it focusable.
                                    final PopupWindow popUp = new PopupWindow(vv, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

                                    popUp.setTouchable(true);
                                    popUp.setFocusable(true);
                                    LinearLayout closeBox = (LinearLayout) vv.findViewById(R.id.closeBox);
                                    LinearLayout closePrivateBox = (LinearLayout) vv.findViewById(R.id.closePrivateBox);
                                    LinearLayout familyBox = (LinearLayout) vv.findViewById(R.id.familyBox);
                                    LinearLayout likemindedBox = (LinearLayout) vv.findViewById(R.id.likemindedBox);
                                    LinearLayout likemindedPrivateBox = (LinearLayout) vv.findViewById(R.id.likemindedPrivateBox);


                                    // Each choice dismisses the popup first and then invites with
                                    // a fixed group and privacy pair: close 2 with 1,
                                    // close-private 2 with 0, family 1 with 0, like-minded 3 with
                                    // 1 and like-minded-private 3 with 0.
                                    closeBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                popUp.dismiss();
                                                mContext.inviteSuggested(user, getAdapterPosition(), 2, 1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    closePrivateBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                popUp.dismiss();
                                                mContext.inviteSuggested(user, getAdapterPosition(), 2, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    familyBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                popUp.dismiss();
                                                mContext.inviteSuggested(user, getAdapterPosition(), 1, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    likemindedBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                popUp.dismiss();
                                                mContext.inviteSuggested(user, getAdapterPosition(), 3, 1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    likemindedPrivateBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                popUp.dismiss();
                                                mContext.inviteSuggested(user, getAdapterPosition(), 3, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                    // Offsets follow the same scheme as the call popup with a
                                    // smaller left shift: a ping box at (500, 800) with height 40
                                    // places the popup at x 460 and y 820.
                                    int OFFSET_X = location[0] - 40;
                                    int OFFSET_Y = location[1] + pingBox.getHeight() - 20;


                                    popUp.showAtLocation(pingBox, Gravity.NO_GRAVITY,
                                            OFFSET_X, OFFSET_Y);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        lykuser.setVisibility(View.GONE);
                    }

                }

                // Accept and decline both go through acceptRelation and differ only in the string
                // flag, "1" for accept and "0" for decline, with the position read at click time.
                acceptBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{

                            mContext.acceptRelation(getAdapterPosition(),user,"1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                declineBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{

                            mContext.acceptRelation(getAdapterPosition(),user,"0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Cancelling a sent request passes the user id and the position current at click
                // time, matching the suggestion holder's cancel call.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{

                            mContext.cancelRequest(userId,getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                final String firstName = user.getFirstName();
                final String lastName = user.getLastName();
                final String contactNo = user.getContactNo();
                final String imageUrl = user.getImageUrl();
                final String email = user.getEmail();


                // Same fallback as the suggestion row: non-blank phone number, then any non-null
                // email, then an empty line.
                if (contactNo != null && !contactNo.trim().isEmpty()) {
                    phoneMail.setText(contactNo);
                } else if (email != null) {
                    phoneMail.setText(email);
                } else {
                    phoneMail.setText("");
                }
                // The last name is shown in parentheses after the first name, as the nickname is
                // in suggestion rows: first name Sam and last name Lee give "Sam (Lee)". A null or
                // blank first name leaves the text view untouched.
                if (firstName != null) {
                    if (!firstName.trim().equalsIgnoreCase("")) {
                        String fullName = firstName;
                        if (lastName != null && !lastName.trim().equalsIgnoreCase("")) {
                            fullName = fullName + " (" + lastName + ")";
                        }
                        nameView.setText(fullName);
                    }
                }
                int defaultPic;
                // As in the suggestion holder, userId must parse as an int; otherwise the outer
                // catch ends the bind here before any picture is set.
                defaultPic = Utils.getRandomProfileImage(mContext.getActivity(), Integer.parseInt(userId));
                // A non-blank image URL is loaded through Glide with a circle crop, a 500 ms
                // cross-fade and a half-size thumbnail; otherwise the fallback picture is used.
                if (imageUrl != null && !imageUrl.trim().equalsIgnoreCase("")) {

                    try {
                        Glide.with(mContext.getActivity()).load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        // Only an exception thrown while building the Glide request lands here;
                        // the fallback picture is then set directly.
                        e.printStackTrace();
                        defaultPic = Utils.getRandomProfileImage(mContext.getActivity(), Integer.parseInt(userId));
                        userImage.setImageResource(defaultPic);
                    }
                } else {
                    userImage.setImageResource(defaultPic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
