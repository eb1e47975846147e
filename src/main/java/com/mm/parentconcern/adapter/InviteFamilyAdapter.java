/*
 * Lists a user's connections in a RecyclerView, one row per User, with name, avatar,
 * mutual-connection count and per-row actions. Rows are drawn from familyList, while
 * MyConnectionFragment handles every action: taps open details, start chats, change close type,
 * unfriend, block or start calls, and the fragment also supplies the Activity used for images and
 * permissions. The logged-in User decides whether audio-call options apply and supplies the caller
 * ID when a call starts. Two popup windows anchored to row icons offer the call types and the
 * unfriend or block choices.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyConnectionFragment;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class InviteFamilyAdapter extends RecyclerView.Adapter<InviteFamilyAdapter.ViewHolder> {

    /**
     * Source of the displayed rows; getItemCount and onBindViewHolder read it, and it is held by
     * reference, so changes the caller makes to the passed list appear once the adapter is
     * notified.
     */
    private ArrayList<User> familyList;
    private ArrayList<User> fakeList;
    private MyConnectionFragment myConnectionFragment;
    /**
     * The logged-in user; its audio flag gates the call controls, and its ID is the caller ID in
     * every gcmStartCall.
     */
    private User currentUser;

    public InviteFamilyAdapter(MyConnectionFragment myConnectionFragment, ArrayList<User> messageList, User currentLoggedInUser) {
        familyList = messageList;
        this.myConnectionFragment = myConnectionFragment;
        currentUser = currentLoggedInUser;
        // fakeList is a separate copy, so later changes to the caller's list do not reach it.
        fakeList = new ArrayList<>();
        fakeList.addAll(familyList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_network_list_cell, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User family = familyList.get(position);
        // Null entries still count in getItemCount but are not bound, so such a row keeps whatever
        // the recycled holder last showed.
        if (family != null) {

            holder.showUser(family);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        System.currentTimeMillis();
    }

    /**
     * Swaps in a new list without notifying the RecyclerView, so the rows change only after the
     * adapter is next notified.
     */
    public void setFamilyList(ArrayList<User> list) {
        try {
            familyList = list;
            fakeList = new ArrayList<>();
            fakeList.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's child views once per inflated row; showUser then rebinds all of them for
     * whichever User the row now shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameView;
        public ImageView feedDpImageView;

        public ImageView callUserIcon;
        public ImageView dummyImage;
        public LinearLayout chatBox;
        public LinearLayout callUser;
        public ImageView closeTypeBtn;
        public ImageView dots;
        private RelativeLayout dotIcon;
        public ImageView moreBtn;
        public RelativeLayout main;
        public LinearLayout closeBox;

        public TextView mutualConnection;
        LinearLayout sharePost;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                userNameView = itemView.findViewById(R.id.userName);
                feedDpImageView = itemView.findViewById(R.id.userImage);
                callUserIcon = itemView.findViewById(R.id.callUserIcon);
                dummyImage = itemView.findViewById(R.id.dummyImage);
                chatBox = itemView.findViewById(R.id.chatBox);
                callUser = itemView.findViewById(R.id.callUser);
                closeTypeBtn = itemView.findViewById(R.id.closeType);
                dots = itemView.findViewById(R.id.dots);
                dotIcon = itemView.findViewById(R.id.dotIcon);
                moreBtn = itemView.findViewById(R.id.moreBtn);
                main = itemView.findViewById(R.id.main);
                closeBox = itemView.findViewById(R.id.closeBox);
                mutualConnection = itemView.findViewById(R.id.mutualConnection);
                sharePost = itemView.findViewById(R.id.sharePost);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds one User to the row: call controls, name, chat and more menus, close-type lock,
         * avatar, mutual count and click actions. Everything runs in one try block, so an
         * exception anywhere, such as a non-numeric user ID reaching parseInt, stops the rest of
         * the binding and leaves the later views as they were.
         */
        private void showUser(final User friend) {
            try {
                String friendAudioEnable = null;

                friendAudioEnable = friend.getAudioEnable();
                String currentAudioEnable = null;

                currentAudioEnable = currentUser.getAudioEnable();
                String imageUrl = friend.getImageUrl();
                // The avatar drawable defaults to the row position; a non-null user ID replaces it
                // with the resource Utils.getRandomProfileImage returns for that numeric ID, which
                // setImageResource uses below.
                int randomImage = getAdapterPosition();
                String userId = friend.getUserId();
                if (userId != null) {
                    int id = Integer.parseInt(userId);
                    randomImage = Utils.getRandomProfileImage(myConnectionFragment.getActivity(), id);
                }
                // Call controls apply only when the logged-in user's audio flag is "1", compared
                // case-insensitively. The callUser box is set to GONE in each branch; only its
                // icon and click action depend on the friend's audio flag.
                if (currentAudioEnable != null && currentAudioEnable.equalsIgnoreCase("1")) {
                    callUser.setVisibility(View.GONE);
                    if (friendAudioEnable != null && friendAudioEnable.equalsIgnoreCase("1")) {
                        callUser.setVisibility(View.GONE);
                        callUserIcon.setImageResource(R.drawable.ic_call);
                        // Stores the friend in GlobalDataService before starting the call, and
                        // passes false as the first gcmStartCall argument, the same value the
                        // popup's private option uses.
                        callUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (currentUser != null) {
                                        GlobalDataService.setRelativeUser(friend);
                                        String currentUserId = currentUser.getUserId();
                                        Log.i("AUDIOCALL", "Calling with GCM");
                                        Utils.gcmStartCall(false, myConnectionFragment.getActivity(), currentUserId, userId, currentUser);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        callUser.setVisibility(View.GONE);
                        callUserIcon.setImageResource(R.drawable.ic_call_disabled);
                        // A friend whose audio flag is not "1" gets the disabled icon and a toast
                        // instead of a call.
                        callUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    myConnectionFragment.displayToast("Callee doesn't have Audio Call Feature");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    callUser.setVisibility(View.GONE);
                }
                String relation = friend.getRelation();
                String firstName = friend.getFirstName();
                userNameView.setText(firstName);
                // Without a relation, the chat, more and close-type listeners are cleared, so a
                // recycled row does not keep the previous user's listeners.
                if (relation != null) {
                    chatBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                openPopup(friend);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    moreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                openMorePopup(friend);
                                moreBtn.setImageResource(R.drawable.ic_blue_dot);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Only "Close" relations get a lock icon: closeType "0" shows the locked icon,
                    // any other non-null value shows the unlocked one, and a null closeType leaves
                    // the icon as the last bind set it.
                    if (relation.equalsIgnoreCase("Close")) {
                        final String closeType = friend.getCloseType();
                        closeTypeBtn.setVisibility(View.GONE);
                        if (closeType != null) {
                            if (closeType.equalsIgnoreCase("0")) {
                                closeTypeBtn.setImageResource(R.drawable.red_lock);
                            } else {
                                closeTypeBtn.setImageResource(R.drawable.red_unlock);
                            }
                        }
                        closeTypeBtn.setAlpha(1.0f);
                        // The tap passes true to changeCloseType when the current type is "1" and
                        // false otherwise; nothing happens when closeType is null.
                        closeTypeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (closeType != null) {
                                    boolean isFriendOpenClose = closeType.equalsIgnoreCase("1");
                                    myConnectionFragment.changeCloseType(friend, isFriendOpenClose);
                                }
                            }
                        });
                    } else {
                        closeTypeBtn.setVisibility(View.GONE);
                    }
                } else {
                    chatBox.setOnClickListener(null);
                    moreBtn.setOnClickListener(null);
                    closeTypeBtn.setOnClickListener(null);
                }
                // The placeholder is set first, so the avatar view is not blank while Glide loads.
                feedDpImageView.setImageResource(randomImage);
                // Any URL starting with "http", including "https", is loaded remotely; a null or
                // other value falls back to the placeholder shown in dummyImage.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    feedDpImageView.setVisibility(View.VISIBLE);
                    dummyImage.setVisibility(View.GONE);
                    try {
                        // Glide needs a live Activity; if the fragment has none, the placeholder
                        // view is shown instead.
                        if (myConnectionFragment.getActivity() != null) {
                            // Loads with a 500 ms cross-fade, cropped to a circle, with a
                            // half-size thumbnail shown while the full image arrives.
                            Glide.with(myConnectionFragment.getActivity()).load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(feedDpImageView);
                        } else {
                            dummyImage.setImageResource(randomImage);
                            dummyImage.setVisibility(View.VISIBLE);
                            feedDpImageView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dummyImage.setImageResource(randomImage);
                        dummyImage.setVisibility(View.VISIBLE);
                        feedDpImageView.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtil.getDummyImageText(firstName);
                    dummyImage.setImageResource(randomImage);
                    dummyImage.setVisibility(View.VISIBLE);
                    feedDpImageView.setVisibility(View.GONE);
                }
                userNameView.setText(friend.getFirstName());
                int connectionCount = friend.getMutualConnectionCount();
                // The mutual label appears for one or more connections, with wording from
                // Utils.getMutualConnectionCount; zero or negative counts hide it.
                if (connectionCount >= 1) {
                    mutualConnection.setVisibility(View.VISIBLE);
                    mutualConnection.setText(Utils.getMutualConnectionCount(connectionCount));
                } else {
                    mutualConnection.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // userId is passed as it is, so a User without an ID sends null.
                        myConnectionFragment.showUserDetails(userId);
                    }
                });

                sharePost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            myConnectionFragment.startChatWithFriend(friend);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the call-type popup below dotIcon. Both options dismiss it, store the friend in
         * GlobalDataService, then either start a call or, without RECORD_AUDIO, ask the fragment
         * to request it with request code 151; once permission is granted, the call is not started
         * from here.
         */
        private void openPopup(final User family) {
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(myConnectionFragment.getActivity());
                final int[] location = new int[2];
                dotIcon.getLocationOnScreen(location);
                View popUpView = layoutInflater.inflate(R.layout.share_chat_type_layout, null, false);
                // Initiate PopUpWindow with inflated layout.
                final PopupWindow popUp = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                final String userId = family.getUserId();
                final LinearLayout closePrivateBox;

                closePrivateBox = (LinearLayout) popUpView.findViewById(R.id.closePrivateBox);

                LinearLayout openText = popUpView.findViewById(R.id.shareExternal);
                openText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            GlobalDataService.setRelativeUser(family);
                            String currentUserId = currentUser.getUserId();
                            if (ActivityCompat.checkSelfPermission(myConnectionFragment.getActivity(), Manifest.permission.RECORD_AUDIO)
                                    == PackageManager.PERMISSION_GRANTED) {
                                // This option passes true to gcmStartCall; the closePrivateBox
                                // option below passes false.
                                Utils.gcmStartCall(true, myConnectionFragment.getActivity(), currentUserId, userId, currentUser);

                            } else {
                                myConnectionFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 151);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                closePrivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            GlobalDataService.setRelativeUser(family);
                            String currentUserId = currentUser.getUserId();
                            if (ActivityCompat.checkSelfPermission(myConnectionFragment.getActivity(), Manifest.permission.RECORD_AUDIO)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Utils.gcmStartCall(false, myConnectionFragment.getActivity(), currentUserId, userId, currentUser);

                            } else {
                                myConnectionFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 151);
                            }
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
                // Offsets are screen pixels: with dotIcon at (600, 300) and 40 px high, the
                // popup's top-left lands at (400, 330), 200 px left of the icon and 10 px above
                // its bottom edge.
                int OFFSET_X = location[0] - 200;
                int OFFSET_Y = location[1] + dotIcon.getHeight() - 10;

                // Displaying the popup at the specified location, + offsets.
                popUp.showAtLocation(dotIcon, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the unfriend or block popup below moreBtn. The button's click handler switches it
         * to the blue dot after this returns, and the dismiss listener restores the white dot, so
         * the icon shows while the menu is open.
         */
        private void openMorePopup(final User friend) {
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(myConnectionFragment.getActivity());
                final int[] location = new int[2];
                moreBtn.getLocationOnScreen(location);
                View popUpView = layoutInflater.inflate(R.layout.popup_unfriend_block, null, false);
                // Initiate PopUpWindow with inflated layout.
                final PopupWindow popUp = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                friend.getUserId();
                LinearLayout unfriendBtn, blockBtn;
                unfriendBtn = (LinearLayout) popUpView.findViewById(R.id.unfriendBtn);
                blockBtn = (LinearLayout) popUpView.findViewById(R.id.blockBtn);

                unfriendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            // The position is read at click time, so the fragment receives the
                            // row's current index even if rows moved since binding.
                            myConnectionFragment.deleteFamilyMember(friend, getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                blockBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            myConnectionFragment.userBlock(friend, getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            moreBtn.setImageResource(R.drawable.ic_white_dot);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // With moreBtn at (500, 200) and 48 px high, the popup opens at (370, 248): 130 px
                // left of the button and directly under it.
                int OFFSET_X = location[0] - 130;
                int OFFSET_Y = location[1] + moreBtn.getHeight();

                // Displaying the popup at the specified location, + offsets.
                popUp.showAtLocation(moreBtn, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
