/*
 * Binds a list of User objects to rows of the invite_network_list_cell layout. Each row shows the
 * first name, a profile picture (a remote image loaded through Glide, or a local drawable picked
 * from the user id), the mutual-connection count and a call button gated by both users' audio
 * flags. Row clicks and two anchored popups call back into MyConnectionProfileFragment for
 * details, chat, close-type changes, unfriend and block, or start a call through
 * Utils.gcmStartCall. The adapter reads familyList directly; setFamilyList swaps the reference but
 * does not notify the RecyclerView, so the caller must do that.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
import android.app.Activity;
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyConnectionProfileFragment;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

/**
 * This class is showing the all the user from the list that comes from the
 * service in recycler view.
 */
public class MyConnectionProfileAdapter extends RecyclerView.Adapter<MyConnectionProfileAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so getItemCount and onBindViewHolder see whatever
     * the caller later puts in it.
     */
    private ArrayList<User> familyList;
    private MyConnectionProfileFragment myConnectionFragment;
    /**
     * Whose audio flag gates the call button and whose id is sent as the caller id. showUser reads
     * it before any null check, so a null value throws and the outer catch skips the whole bind.
     */
    private User currentUser;
    /**
     * A separate ArrayList holding the same User elements as familyList at the moment it was set.
     * Later adds or removals on familyList are not mirrored in it.
     */
    private ArrayList<User> fakeList;


    public MyConnectionProfileAdapter(MyConnectionProfileFragment myConnectionFragment, ArrayList<User> familyList, User currentUser) {
        this.familyList = familyList;
        this.myConnectionFragment = myConnectionFragment;
        this.currentUser = currentUser;
        fakeList = new ArrayList<>();
        fakeList.addAll(familyList);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.invite_network_list_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry skips showUser entirely, so a recycled holder keeps the views and listeners
        // of the user it showed before.
        User user = familyList.get(position);
        if (user != null) {
            holder.showUser(user);
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        System.currentTimeMillis();
    }

    public void setFamilyList(ArrayList<User> familyListNew) {
        // familyList is assigned before addAll runs. A null argument therefore leaves familyList
        // null and fakeList empty, and the printed NullPointerException is the only sign of it.
        try {
            familyList = familyListNew;
            fakeList = new ArrayList<>();
            fakeList.addAll(familyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This class is used to set the text view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        LinearLayout sharePost;
        public ImageView feedDpImageView;
        public ImageView dummyImage;
        public LinearLayout chatBox;
        public LinearLayout callUser;
        public ImageView callUserIcon;
        public ImageView closeTypeBtn;
        public ImageView moreBtn;
        public ImageView dots;
        public TextView mutualConnection;
        private RelativeLayout dotIcon;
        public RelativeLayout main;
        public LinearLayout closeBox;

        /**
         * Views are looked up once per holder and reused on every rebind. If one cast fails, every
         * field after it stays null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                userNameView = (TextView) itemView.findViewById(R.id.userName);
                feedDpImageView = (ImageView) itemView.findViewById(R.id.userImage);
                callUserIcon = (ImageView) itemView.findViewById(R.id.callUserIcon);
                dummyImage = (ImageView) itemView.findViewById(R.id.dummyImage);
                chatBox = (LinearLayout)itemView.findViewById(R.id.chatBox);
                callUser = (LinearLayout)itemView.findViewById(R.id.callUser);
                closeTypeBtn = (ImageView)itemView.findViewById(R.id.closeType);
                dots = (ImageView)itemView.findViewById(R.id.dots);
                dotIcon = (RelativeLayout)itemView.findViewById(R.id.dotIcon);
                moreBtn = (ImageView)itemView.findViewById(R.id.moreBtn);
                main = (RelativeLayout)itemView.findViewById(R.id.main);
                closeBox = (LinearLayout)itemView.findViewById(R.id.closeBox);
                mutualConnection = (TextView)itemView.findViewById(R.id.mutualConnection);
                sharePost = (LinearLayout)itemView.findViewById(R.id.sharePost);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Binds one user in a fixed order: fallback picture id, call button, name and
         * relation-based listeners, picture, mutual count, row and share listeners. Listeners
         * capture this user, so they act on the last user bound to the holder.
         */
        private void showUser(final User user) {
            try {
                String remoteUserAudioEnable = user.getAudioEnable();
                String currentUserAudioEnable = currentUser.getAudioEnable();

                String feedDp = user.getImageUrl();

                // The adapter position is the starting value of randomProfileId and is kept
                // whenever the user id is null or not an integer.
                final int randomProfile = getAdapterPosition();
                String userFriendId = user.getUserId();
                int randomProfileId = randomProfile;
                if (userFriendId != null) {
                    // A non-numeric id keeps the position-based picture; the rest of the bind
                    // still runs.
                    try {
                        // For example, an id of "42" passes 42 to Utils.getRandomProfileImage. An
                        // id of "abc" throws, and the position value stays.
                        int userId = Integer.parseInt(userFriendId);
                        randomProfileId = Utils.getRandomProfileImage(myConnectionFragment.getActivity(), userId);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }

                // The audio check matches only "1", ignoring case; null or any other value falls
                // to the else branch. Every branch sets callUser to GONE. The branches differ only
                // in the icon and the click handler.
                if (currentUserAudioEnable != null && currentUserAudioEnable.equalsIgnoreCase("1")) {
                    callUser.setVisibility(View.GONE);
                    if (remoteUserAudioEnable != null && remoteUserAudioEnable.equalsIgnoreCase("1")) {
                        callUser.setVisibility(View.GONE);
                        callUserIcon.setImageResource(R.drawable.ic_call);
                        callUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The user is stored in GlobalDataService before the call
                                    // starts. userFriendId is the id captured at bind time.
                                    if (currentUser != null) {
                                            GlobalDataService.setRelativeUser(user);
                                            String currentUserId = currentUser.getUserId();
                                            Log.i("AUDIOCALL", "Calling with GCM");
                                            Utils.gcmStartCall(false,
                                                myConnectionFragment.getActivity(), currentUserId, userFriendId, currentUser);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        callUser.setVisibility(View.GONE);
                        // The callee has no audio flag of "1", so the disabled icon is shown and a
                        // click only shows a toast.
                        callUserIcon.setImageResource(R.drawable.ic_call_disabled);

                        callUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                try {
                                    myConnectionFragment.displayToast("Callee doesn't have Audio Call Feature");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    callUser.setVisibility(View.GONE);
                }

                String relation = user.getRelation();
                String name = user.getFirstName();
                // The name is set here and again after the picture step, both times from
                // getFirstName.
                userNameView.setText(name);

                    // The chat and more listeners are set only when relation is non-null;
                    // otherwise they are cleared.
                    if (relation != null) {
                        chatBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    openPopup(user);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });

                        moreBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    openMorePopup(user);
                                    // The dot turns blue while the popup is open. The popup's
                                    // dismiss listener in openMorePopup turns it back to white.
                                    moreBtn.setImageResource(R.drawable.ic_blue_dot);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });

                        // Only a relation of "Close" (ignoring case) gets the lock icon and
                        // toggle. Any other non-null relation hides closeTypeBtn.
                        if (relation.equalsIgnoreCase("Close")){
                            String closeType = user.getCloseType();
                            closeTypeBtn.setVisibility(View.GONE);
                            if (closeType != null){
                                // A closeType of "0" shows red_lock and any other value shows
                                // red_unlock. A null value leaves whatever image the recycled view
                                // last had.
                                if (closeType.equalsIgnoreCase("0"))
                                    closeTypeBtn.setImageResource(R.drawable.red_lock);
                                else
                                    closeTypeBtn.setImageResource(R.drawable.red_unlock);
                            }
                            closeTypeBtn.setAlpha(1f);
                            closeTypeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // closeType is captured at bind time. "1" sends open=true and
                                    // any other value sends false. For example, a user bound with
                                    // "1" asks the fragment for open=true until the row is
                                    // rebound.
                                    if (closeType != null){
                                        boolean open = false;
                                        if (closeType.equalsIgnoreCase("1"))
                                            open = true;
                                        myConnectionFragment.changeCloseType(user,open);
                                    }
                                }
                            });
                        }else
                            closeTypeBtn.setVisibility(View.GONE);
                    } else {
                        chatBox.setOnClickListener(null);
                        moreBtn.setOnClickListener(null);
                    }


                // The fallback drawable goes on first, so the image view shows something while
                // Glide loads or if it fails.
                feedDpImageView.setImageResource(randomProfileId);
                // The prefix check lets both http and https URLs through to Glide. Anything else,
                // including null, takes the placeholder path.
                if (feedDp != null && feedDp.startsWith("http")) {
                    feedDpImageView.setVisibility(View.VISIBLE);
                    dummyImage.setVisibility(View.GONE);

                    // we need to get the fragment activity before calling
                    // the
                    // glide, to avoid crash.
                    try {
                        Activity friendListAct = myConnectionFragment
                                .getActivity();
                        // getActivity returns null while the fragment is detached. In that case
                        // the row falls back to the placeholder instead of starting a load.
                        if (friendListAct != null) {
                            // The load uses a 500 ms cross-fade and a circle crop. A half-size
                            // thumbnail is requested first so a low-resolution version appears
                            // sooner.
                            Glide.with(friendListAct)
                                    .load(feedDp)
                                    .transition(
                                            DrawableTransitionOptions
                                                    .withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(feedDpImageView);
                        } else {
                            dummyImage.setImageResource(randomProfileId);
                            dummyImage.setVisibility(View.VISIBLE);
                            feedDpImageView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception while building the Glide request falls back to the same
                        // placeholder state as the detached case.
                        dummyImage.setImageResource(randomProfileId);
                        dummyImage.setVisibility(View.VISIBLE);
                        feedDpImageView.setVisibility(View.GONE);
                    }

                } else {
                    String nameDp = CommonUtil.getDummyImageText(name);
                    // With no usable URL, the placeholder is shown in dummyImage and
                    // feedDpImageView is hidden. The two views are toggled so exactly one is
                    // visible.
                    dummyImage.setImageResource(randomProfileId);
                    dummyImage.setVisibility(View.VISIBLE);
                    feedDpImageView.setVisibility(View.GONE);
                }

                userNameView.setText(user.getFirstName());
                int mutualConnectionCount = user.getMutualConnectionCount();
                // A count of 1 or more is formatted by Utils.getMutualConnectionCount. Zero or a
                // negative count hides the label.
                if (mutualConnectionCount >= 1) {
                    mutualConnection.setText(Utils.getMutualConnectionCount(mutualConnectionCount));
                    mutualConnection.setVisibility(View.VISIBLE);
                } else {
                    mutualConnection.setVisibility(View.GONE);
                }

                /* Show friend details on item click */
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the id captured during this bind. It may be null when the user
                        // has no id.
                        myConnectionFragment.showUserDetails(userFriendId);
                    }
                });

                sharePost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The share row opens a chat with this user through the fragment.
                            myConnectionFragment.startChatWithFriend(user);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                // One catch covers the whole bind, so an exception partway through leaves the
                // later views and listeners as the previous binding set them.
                ex.printStackTrace();
            }
        }

        /**
         * Shows share_chat_type_layout as a popup below the dot icon. Both options close the
         * popup, store the user in GlobalDataService and check RECORD_AUDIO. With the permission
         * they call gcmStartCall (true for shareExternal, false for closePrivateBox); without it,
         * the fragment requests the permission with request code 151.
         */
        private void openPopup(final User user){
            try{
                final LayoutInflater inflater = LayoutInflater.from(myConnectionFragment.getActivity());

                final int[] shareLocation = new int[2];
                // The screen coordinates are read before the popup is built and are used later to
                // place it relative to dotIcon.
                dotIcon.getLocationOnScreen(shareLocation);

                final View view = inflater.inflate(R.layout.share_chat_type_layout, null, false);
                // The last constructor argument makes the popup focusable. setFocusable below
                // repeats that.
                PopupWindow popUp = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                String userId = user.getUserId();
                LinearLayout closePrivateBox = (LinearLayout)view.findViewById(R.id.closePrivateBox);
                LinearLayout shareExternal = (LinearLayout)view.findViewById(R.id.shareExternal);

                shareExternal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The popup is dismissed first, so it is gone before the call or the
                            // permission dialog appears.
                            popUp.dismiss();
                            GlobalDataService.setRelativeUser(user);
                            String currentUserId = currentUser.getUserId();
                            int permissionCheck = ActivityCompat.checkSelfPermission(myConnectionFragment.getActivity(),
                                    Manifest.permission.RECORD_AUDIO);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                Utils.gcmStartCall(true,
                                        myConnectionFragment.getActivity(), currentUserId, userId, currentUser);
                            } else {
                                // The request goes through the fragment, so the result is
                                // delivered to that fragment with code 151, not to the adapter.
                                myConnectionFragment.requestPermissions(new String[]{Manifest.permission
                                        .RECORD_AUDIO}, 151);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

                closePrivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            popUp.dismiss();
                            GlobalDataService.setRelativeUser(user);

                            String currentUserId = currentUser.getUserId();
                            int permissionCheck = ActivityCompat.checkSelfPermission(myConnectionFragment.getActivity(),
                                    Manifest.permission.RECORD_AUDIO);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                Utils.gcmStartCall(false,
                                        myConnectionFragment.getActivity(), currentUserId, userId, currentUser);
                            } else {
                                myConnectionFragment.requestPermissions(new String[]{Manifest.permission
                                        .RECORD_AUDIO}, 151);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                // Offsets are raw pixels. For example, dotIcon at screen (600, 300) with a height
                // of 48 puts the popup at (400, 338): 200 px to the left and 10 px above the
                // icon's bottom edge.
                int shareX = (shareLocation[0] - 200);
                int shareY = (shareLocation[1] + dotIcon.getHeight() - 10);
                popUp.showAtLocation(dotIcon, Gravity.NO_GRAVITY, shareX, shareY);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        /**
         * Shows popup_unfriend_block under moreBtn. Unfriend and block each close the popup and
         * hand the user and the holder's current position to the fragment. Dismissing the popup
         * restores the white dot.
         */
        private void openMorePopup(final User user) {
            try{
                final LayoutInflater inflater = LayoutInflater.from(myConnectionFragment.getActivity());

                final int[] shareLocation = new int[2];
                moreBtn.getLocationOnScreen(shareLocation);

                final View view = inflater.inflate(R.layout.popup_unfriend_block, null, false);
                PopupWindow popUp = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                String userId = user.getUserId();
                LinearLayout unfriendBtn = (LinearLayout)view.findViewById(R.id.unfriendBtn);
                LinearLayout blockBtn = (LinearLayout)view.findViewById(R.id.blockBtn);

                unfriendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            popUp.dismiss();
                            // getAdapterPosition is read at click time, not bind time, so it
                            // reflects moves since the bind. It returns -1 (NO_POSITION) if the
                            // holder is no longer bound.
                            myConnectionFragment.deleteFamilyMember(user, getAdapterPosition());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

                blockBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            popUp.dismiss();
                            myConnectionFragment.userBlock(user, getAdapterPosition());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try{
                            // Runs on every dismissal, whether from a menu choice or from touching
                            // outside, so the dot always returns to white.
                            moreBtn.setImageResource(R.drawable.ic_white_dot);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                // For example, moreBtn at (900, 500) with a height of 40 puts the popup at (770,
                // 540): 130 px to the left and directly below the button.
                int shareX = (shareLocation[0] - 130);
                int shareY = (shareLocation[1] + moreBtn.getHeight());
                popUp.showAtLocation(moreBtn, Gravity.NO_GRAVITY, shareX, shareY);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
