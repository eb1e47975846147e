/*
 * Binds a list of Notification records to swipeable RecyclerView rows and sends row actions back
 * to the owning NotificationListFragment. For each position, onBindViewHolder takes the record,
 * registers the row's SwipeRevealLayout with a shared ViewBinderHelper under a string key, and
 * passes the record to the ViewHolder. The ViewHolder fills in the title, date, avatar, read
 * styling and the type-specific action boxes. It also reinstalls every click listener on each
 * bind, so each listener captures that bind's record. The list is held by reference, and
 * setNotificationList swaps it without notifying the adapter, so callers must trigger the refresh
 * themselves.
 */
package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Notification;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    /**
     * Backing list for the rows. The empty initializer is always replaced by the constructor
     * argument, and getItemCount reads its size directly, so the list passed in must not be null.
     */
    private ArrayList<Notification> notificationList = new ArrayList<>();
    /**
     * Tracks the open or closed state of each row's swipe layout by a string key, so a recycled
     * view shows the state of the record it now holds. Setting open-only-one closes the previously
     * opened row when another one is swiped open.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * Used both as the source of the Activity context (for Glide, fonts and profile images) and as
     * the receiver of every row action: details, profile, delete, relation and business-page
     * responses.
     */
    private NotificationListFragment notificationListFragment;

    /**
     * The list is stored by reference, not copied, so changes the caller makes to it show up in
     * later counts and binds once the adapter is notified.
     */
    public NotificationListAdapter(NotificationListFragment notificationListFragment, ArrayList<Notification> notificationList) {
        this.notificationListFragment = notificationListFragment;
        this.notificationList = notificationList;
        binderHelper.setOpenOnlyOne(true);
    }

    /**
     * Only swaps the reference and calls no notify method, so the caller has to refresh the
     * RecyclerView itself or the rows will stay out of step with the new list.
     */
    public void setNotificationList(ArrayList<Notification> notificationList) {
        this.notificationList = notificationList;
    }

    @Override
    public NotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the cell's layout params be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationListAdapter.ViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed. The row then keeps whatever the
        // recycled view showed before, instead of the list crashing.
        try {

            final Notification notification = notificationList.get(position);

            // The swipe-state key is the record's toString(), so records whose strings are equal
            // share a single open or closed state in the helper.
            binderHelper.bind(holder.swipeLayout, notification.toString());

            binderHelper.setOpenOnlyOne(true);

            holder.showNotification(notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts straight from the current list reference, so it must match the list that
        // onBindViewHolder indexes into.
        return notificationList.size();
    }

    /**
     * An inner class rather than a static one, so its listeners and its image and font calls can
     * reach the adapter's notificationListFragment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, dateTextView, wishText;
        public ImageView icon, shortIcon;
        public SwipeRevealLayout swipeLayout;
        public RelativeLayout body;
        public TextView declineBox, acceptBox, acceptBussinessBox, declineBusinessBox;
        private LinearLayout responseBox, businessBox, deleteBox;

        /**
         * Text for the wish label. Only the commentBirthday branch assigns it.
         */
        private String wishStr = null;

        /**
         * Looks up every child view once per holder, so binds reuse these references instead of
         * searching the view tree again.
         */
        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            wishText = (TextView) view.findViewById(R.id.wishText);
            icon = (ImageView) view.findViewById(R.id.icon);
            shortIcon = (ImageView) view.findViewById(R.id.shortIcon);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe);
            deleteBox = (LinearLayout) view.findViewById(R.id.deleteBox);
            responseBox = (LinearLayout) view.findViewById(R.id.responseBox);
            businessBox = (LinearLayout) view.findViewById(R.id.businessBox);
            body = (RelativeLayout) view.findViewById(R.id.body);

            declineBox = (TextView) view.findViewById(R.id.declineBox);
            acceptBox = (TextView) view.findViewById(R.id.acceptBox);
            acceptBussinessBox = (TextView) view.findViewById(R.id.acceptBussinessBox);
            declineBusinessBox = (TextView) view.findViewById(R.id.declineBusinessBox);
        }

        /**
         * A null record leaves the row exactly as it was. Everything else runs inside one try
         * block, so a failure partway through stops the remaining steps for this bind.
         */
        private void showNotification(final Notification notification) {

            if (notification != null) {
                try {

                    // Records without an id get their swipe drag locked, so the delete box behind
                    // the row cannot be revealed for them.
                    if (notification.getNotificationId() == null) {
                        swipeLayout.setLockDrag(true);
                    }

                    String icon_url = notification.getNotifyImageUrl();
                    String notification_txt = notification.getNotificationTitle();

                    // A null title skips setText, so the text view keeps its current content.
                    if (notification_txt != null) {
                        title.setText(notification_txt);
                    }

                    String getDate = notification.getNotificationTime();
                    if (getDate != null) {
                        // Utils.getDateDayTimeForList turns the raw time into display text. Its
                        // result is checked again because the date view is only updated when that
                        // call returns a value.
                        getDate = Utils.getDateDayTimeForList(getDate);

                        if (getDate != null) {
                            dateTextView.setText(getDate);
                        }
                    }

                    // Pick the type icon and which action boxes are shown for this notification type
                    int iconResource = R.drawable.share_fill;
                    // Each type picks a drawable for the small type icon and chooses which action
                    // boxes are visible. responseBox holds relation accept and decline, and
                    // businessBox holds business-page accept and reject.
                    String returnType = notification.getNotificationType();

                    // A switch on a String throws NullPointerException when the type is null, so a
                    // null type is switched as an empty string and falls to the default branch.
                    switch (returnType != null ? returnType : "") {
                        case "commentBirthday":
                            iconResource = R.drawable.noti_cake;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            // Only the birthday comment type sets a wish label text.
                            wishStr = "Congratulate";
                            wishText.setVisibility(View.GONE);
                            break;
                        case "likeCommentBirthday":
                            iconResource = R.drawable.noti_cake;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "shareBirthday":
                            iconResource = R.drawable.noti_cake;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "twentyfourhourAfterReg":
                            iconResource = R.drawable.noti_user;
                            // responseBox is shown for this type and for forthdayAfterReg and
                            // relationRequest. Its buttons call acceptRelation with "1" or "0".
                            responseBox.setVisibility(View.VISIBLE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "forthdayAfterReg":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.VISIBLE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "relationRequest":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.VISIBLE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "relationAccept":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "familyRequest":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "relationRemove":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "changeRelation":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "changeRelationship":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "changeClose":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        // Both share types fall through to the same icon and hidden boxes.
                        case "shareNewPost":
                        case "sharePost":
                            iconResource = R.drawable.share_fill;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "commentPost":
                            iconResource = R.drawable.noti_comment;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "likePublicPost":
                            iconResource = R.drawable.like_fill;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "likeCommentPost":
                            iconResource = R.drawable.like_fill;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "groupNewAdmin":
                        case "addNewGroup":
                        case "groupUserLeave":
                        case "groupInfoUpdate":
                            iconResource = R.drawable.noti_group;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        // Chat and all the inactive-connection types share the comment icon.
                        case "newChat":
                        case "oneday_inactive_bot_connection_in":
                        case "oneday_inactive_bot_connection_us":
                        case "twoday_inactive_bot_connection_in":
                        case "twoday_inactive_bot_connection_us":
                        case "threeday_inactive_bot_connection_us":
                        case "threeday_inactive_bot_connection_in":
                        case "fourday_inactive_bot_connection_us":
                        case "fourday_inactive_bot_connection_in":
                            iconResource = R.drawable.noti_comment;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "shareNewEvent":
                            iconResource = R.drawable.invite_calendar;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "shareEvent":
                            iconResource = R.drawable.invite_calendar;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;

                        case "respondEvent":
                            iconResource = R.drawable.invite_calendar;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "likeCommentNews":
                            iconResource = R.drawable.like_fill;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "commentNews":
                            iconResource = R.drawable.noti_comment;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "shareNews":
                        case "seventytwohourAfterReg":
                        case "sixthdayAfterReg":
                            iconResource = R.drawable.ic_trending;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                        case "statusSet":
                        case "fortyeighthourAfterReg":
                        case "onehourAfterReg":
                        case "fifthdayAfterReg":
                        case "seventhdayAfterReg":
                            iconResource = R.drawable.noti_user;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;

                        case "businessPageRequest":
                            // Zero means no type icon. This is the only type that shows
                            // businessBox, whose buttons send "A" or "R" to businessPageResponse.
                            iconResource = 0;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // Reached by unknown types and by a null type, which the switch sees
                            // as an empty string. Both get the bell icon and no action boxes.
                            iconResource = R.drawable.noti_bell;
                            responseBox.setVisibility(View.GONE);
                            businessBox.setVisibility(View.GONE);
                            break;
                    }

                    // A nonzero resource is loaded into shortIcon, and zero skips loading. In both
                    // branches shortIcon ends up GONE.
                    if (iconResource != 0) {
                        shortIcon.setImageResource(iconResource);
                        shortIcon.setVisibility(View.GONE);
                    } else {
                        shortIcon.setVisibility(View.GONE);
                    }

                    // Whether or not a wish string is set, the label ends up GONE. When one is
                    // set, its text is still written.
                    if (wishStr != null) {
                        wishText.setVisibility(View.GONE);
                        wishText.setText(wishStr);
                    } else {
                        wishText.setVisibility(View.GONE);
                    }

                    // getActivity() is null while the fragment is detached. In that case the whole
                    // avatar step is skipped, because Glide and the profile-image lookup both need
                    // the Activity.
                    if (notificationListFragment.getActivity() != null) {

                        // A null URL, or one not beginning with "http" (for example a relative
                        // path), uses a local drawable. A URL beginning with "https" passes the
                        // check and is loaded by Glide.
                        if (icon_url == null || !icon_url.startsWith("http")) {
                            // The sender id is parsed as an integer and passed to
                            // Utils.getRandomProfileImage, which returns the drawable resource to
                            // show. A non-numeric id such as "abc" throws NumberFormatException
                            // and falls back to lyk_round.
                            String male = notification.getByUserId();
                            if (male != null) {
                                try {
                                    Integer gen = Integer.parseInt(male);
                                    int resourceMale = Utils.getRandomProfileImage(notificationListFragment.getActivity(), gen);
                                    icon.setImageResource(resourceMale);
                                } catch (NumberFormatException e) {
                                    icon.setImageResource(R.drawable.lyk_round);
                                    e.printStackTrace();
                                }
                            } else {
                                icon.setImageResource(R.drawable.lyk_round);
                            }

                        } else {
                            try {
                                // Glide shows a half-size thumbnail first, crops the image to a
                                // circle and cross-fades it in over 500 ms. Only exceptions thrown
                                // while the request is being set up reach this catch.
                                Glide.with(notificationListFragment.getActivity()).load(icon_url).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(icon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A read value of "1" gives a white background. The comparison ignores case,
                    // which has no effect on digits.
                    if (notification.getIsRead() != null && notification.getIsRead().equalsIgnoreCase("1")) {

                        itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));

                    }

                    if (notification.getIsRead() != null && notification.getIsRead().equalsIgnoreCase("0")) {

                        // Unread rows get a translucent tint: with eight hex digits parseColor
                        // reads AARRGGBB, so the alpha is 0x11, about 7 percent. They also get a
                        // black bold title.
                        itemView.setBackgroundColor(Color.parseColor("#114dd5ff"));
                        title.setTextColor(Color.rgb(0, 0, 0));
                        title.setTypeface(Font.TYPEFACE.SFProTextRegular(notificationListFragment.getActivity()), Typeface.BOLD);
                    } else {

                        // Any value other than "0", including null, gets a gray regular title.
                        // Only "1" and "0" set a background, so other values leave the background
                        // unchanged.
                        title.setTextColor(Color.rgb(102, 102, 102));
                        title.setTypeface(Font.TYPEFACE.SFProTextRegular(notificationListFragment.getActivity()));
                    }

                    // Tapping the row body opens the notification's details through the fragment,
                    // with any exception printed rather than thrown.
                    body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                notificationListFragment.showNotificationDetails(notification);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Tapping the avatar asks the fragment to show the profile of the user linked
                    // to this notification.
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            notificationListFragment.showUserProfile(notification);

                        }
                    });

                    deleteBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // getAdapterPosition() is read when the tap happens, not at bind
                                // time, so it reflects any moves since then. It can be
                                // RecyclerView.NO_POSITION (-1) if the holder is already being
                                // removed, and the fragment receives that value as is.
                                notificationListFragment.notificationRemove(getAdapterPosition(), notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    acceptBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // "1" marks the relation request as accepted. The position and the
                                // captured record tell the fragment which row to update.
                                notificationListFragment.acceptRelation(getAdapterPosition(), notification, "1");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    declineBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // "0" is the decline response for the same relation call.
                                notificationListFragment.acceptRelation(getAdapterPosition(), notification, "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    acceptBussinessBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // "A" is the accept code passed to businessPageResponse for a
                                // business-page request.
                                notificationListFragment.businessPageResponse(getAdapterPosition(), notification, "A");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    declineBusinessBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // "R" is the reject code for the same business-page call.
                                notificationListFragment.businessPageResponse(getAdapterPosition(), notification, "R");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    // This catch covers every step above, so one bad field leaves the rest of the
                    // row unbound while the list keeps running.
                    e.printStackTrace();
                }
            }
        }

    }
}
