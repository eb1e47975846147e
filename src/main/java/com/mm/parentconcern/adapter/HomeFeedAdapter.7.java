package com.mm.parentconcern.adapter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.User;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;
    private final User currentUser;

    /**
     * Binds the views of a birthday feed row and wires their click and like handling.
     */
    public class BirthDayViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView birthDayListView;
        private final LinearLayout singleBirthDayBox;
        private final RelativeLayout topBox;
        private final LikeButton likeImage;
        private final LinearLayout boxImage;
        private final ImageView bdayCard;
        private final TextView myName;
        private final RelativeLayout myBirthDayBox;
        private final TextView shares;
        private final TextView comments;
        private final RelativeLayout topText;
        private final ImageView userImage;
        private final TextView wishText;
        private final LinearLayout commentBox;
        private LinearLayout userImageBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout wishTextBox;
        private final TextView likes;
        private final TextView ownWishText;
        private final TextView userName;
        private final LinearLayout shareBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final LinearLayout shareByBox;
        private final ImageView shareUserImage;
        private final TextView shareTime;
        private User sharedBy;
        private SingleBirthDayAdapter singleBirthDayAdapter;
        private LinearLayoutManager linearLayoutManager;
        private LinearLayout chatBox;
        private TextView titleText;

        public BirthDayViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            wishText = itemView.findViewById(R.id.wishText);
            likes = itemView.findViewById(R.id.likes);
            likeImage = itemView.findViewById(R.id.likeImage);
            ownWishText = itemView.findViewById(R.id.ownWishText);
            commentBox = itemView.findViewById(R.id.commentBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            shareTime = itemView.findViewById(R.id.shareTime);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareText = itemView.findViewById(R.id.shareText);
            wishTextBox = itemView.findViewById(R.id.wishTextBox);
            boxImage = itemView.findViewById(R.id.boxImage);
            topText = itemView.findViewById(R.id.topText);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            topBox = itemView.findViewById(R.id.topBox);
            userName = itemView.findViewById(R.id.userName);
            bdayCard = itemView.findViewById(R.id.bdayCard);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            myName = itemView.findViewById(R.id.myName);
            myBirthDayBox = itemView.findViewById(R.id.myBirthDayBox);
            singleBirthDayBox = itemView.findViewById(R.id.singleBirthDayBox);
            birthDayListView = itemView.findViewById(R.id.birthDayListView);
        }

        /**
         * Sets the liked state and the drawable for that state. The unused drawable is left
         * unchanged.
         */
        private void toggleLike(boolean like) {
            try {
                if (like) {
                    likeImage.setLiked(Boolean.TRUE);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(Boolean.FALSE);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills one birthday row and sets every click target. Any exception is printed and binding
         * stops at that point, which can leave the recycled row partly updated.
         */
        public void showData(final Birthday birthday) {
            try {
                final String name = birthday.getFirstNameEllipsize();
                final String userId = birthday.getUserId();
                // parseInt throws on a null or non-numeric user id. The outer catch then stops the
                // bind, so nothing after this line runs for the row.
                int uId = Integer.parseInt(userId);
                final String imageUrl = birthday.getImageUrl();

                final boolean like;

                boolean isFriend = birthday.isFriend();
                final int commentCount = birthday.getCommentCount();
                final int shareCount = birthday.getShareCount();
                final String comment_count = Utils.getCommentCount(commentCount);
                final String feedTime = birthday.getFeedTime();
                like = birthday.isMyLike();
                final String share_count = Utils.getShareCount(shareCount);
                shares.setText(share_count);
                final int likeCount = birthday.getLikeCount();
                final String like_count = Utils.getLikeCount(likeCount);
                if (currentUser != null) {
                    String meId = currentUser.getUserId();
                    if (meId != null) {
                        // The comparison ignores case. Matching ids show the own-birthday layout,
                        // and any other id shows the friend layout. If currentUser or its id is
                        // null, neither branch runs and visibility is left as the recycled view
                        // had it.
                        if (meId.equalsIgnoreCase(userId)) {
                            myName.setText("Happy Birthday, " + currentUser.getFirstNameEllipsize() + "!");
                            singleBirthDayBox.setVisibility(View.GONE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.VISIBLE);
                            // chatBox is never assigned in the constructor, so this call throws.
                            // The outer catch then ends the bind, and the count text and listeners
                            // below are not set for the own-birthday row.
                            chatBox.setVisibility(View.GONE);
                            ownWishText.setVisibility(View.VISIBLE);
                            wishText.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.own_bday_card);
                        } else {
                            singleBirthDayBox.setVisibility(View.VISIBLE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.friend_bday_card);
                            // A fresh horizontal adapter is attached on every bind, so a recycled
                            // row never shows the previous birthday's list.
                            linearLayoutManager = new LinearLayoutManager(context.getContext());
                            birthDayListView.setHasFixedSize(false);
                            birthDayListView.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.HORIZONTAL, false));
                            singleBirthDayAdapter = new SingleBirthDayAdapter(context, birthday);
                            birthDayListView.setAdapter(singleBirthDayAdapter);
                            singleBirthDayAdapter.notifyDataSetChanged();
                            // Both branches set the same visibility, so isFriend has no effect on
                            // the result.
                            if (isFriend) {
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            } else {
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                likes.setText(like_count);
                comments.setText(comment_count);
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The likers list below opens only when the count is positive, and this
                        // shares list works the same way. A zero count makes the tap do nothing.
                        if (shareCount > 0) {
                            context.openBirthSharesList(birthday);
                        }
                    }
                });
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showBirthday(birthday, true);
                    }
                });
                toggleLike(like);
                // The empty listener still makes the box take taps, so they do not reach the row's
                // own click handler.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // like is captured at bind time and is not updated on a tap. Only a change
                        // away from the bound state triggers likeBirthday, and the row's state
                        // changes only when it is bound again.
                        if (!like) {
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            // getAdapterPosition is read when the tap happens, not at bind time,
                            // so it follows the row if items have moved. It can be NO_POSITION
                            // while the row is being removed.
                            context.likeBirthday(getAdapterPosition(), birthday.getBirthdayId());
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (like) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likeBirthday(getAdapterPosition(), birthday.getBirthdayId());
                            // Calls onClick on the button again after reporting the unlike.
                            likeButton.onClick(likeImage);
                        }
                    }
                });


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showBirthday(birthday, false);
                    }
                });
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.shareBirthDay(birthday, topBox);
                    }
                });
                // user is built but not used later in this method.
                final User user = new User();
                user.setUserId(userId);
                user.setFirstName(name);
                if (name != null) {
                    String wishMessage = "Wish " + name + " a happy birthday!";
                    Spannable wordtoSpan = new SpannableString(wishMessage);
                    // Offset 8 is the length of "Wish ", which is 5, plus 3, so this span starts
                    // three characters into the name. The span is built but never shown, because
                    // wishText is then set to an empty string.
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 8, 8 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wishText.setText("");
                    userName.setText(name);
                }

                // Only URLs starting with "http" are loaded remotely. Glide errors are caught here
                // so a failed load does not end the bind.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                } else {
                    // With no http image URL, a bundled avatar is picked from the numeric user id.
                    int index = Utils.getRandomProfileImage(context.getActivity(), uId);
                    userImage.setImageResource(index);
                }
                final String type = birthday.getType();
                // Only "sharebirthday" items, matched ignoring case, show the share-by box. Every
                // other type hides it so a recycled row does not keep a sharer.
                if (type != null && type.equalsIgnoreCase("sharebirthday")) {
                    String shareTimeText = null;
                    if (feedTime != null) {
                        shareTimeText = Utils.getDateDayTimeAgo(feedTime);
                    }
                    // getDateDayTimeAgo can return null, and when it does the time view is hidden
                    // instead of showing old text.
                    if (shareTimeText != null) {
                        shareTime.setText(shareTimeText);
                        shareTime.setVisibility(View.VISIBLE);
                    } else {
                        shareTime.setVisibility(View.GONE);
                    }

                    // sharedBy is stored in a field so the shareImageBox listener reads it when
                    // tapped. For a non-share item it keeps the value from an earlier bind of this
                    // holder, or stays null.
                    sharedBy = birthday.getSharedByUser();

                    if (sharedBy != null) {
                        String shareImageUrl = sharedBy.getImageUrl();

                        if (shareImageUrl != null && shareImageUrl.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(shareImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        } else {
                            // The fallback avatar needs a numeric id. A non-numeric sharer id
                            // throws here and ends the rest of the bind through the outer catch.
                            int myId = Integer.parseInt(sharedBy.getUserId());
                            int shareIndex = Utils.getRandomProfileImage(context.getActivity(), myId);
                            shareUserImage.setImageResource(shareIndex);
                        }

                        int myStart = 0;
                        int lenMine = 0;
                        String myText = sharedBy.getFirstNameEllipsize() + " shared this";
                        // lenMine and myStart are only set here. Both spans below depend on this
                        // text starting with the sharer's name followed by " shared ".
                        if (name != null && name.length() > 0) {
                            lenMine = sharedBy.getFirstNameEllipsize().length();
                            myText = sharedBy.getFirstNameEllipsize() + " shared " + name + "'s Birthday";
                            myStart = name.length();
                        }
                        // Highlight the sharer's name and the name following " shared "
                        Spannable wordtoSpanuser = new SpannableString(myText);
                        // Colours the sharer's name at the start of the text. The range is
                        // 0..lenMine, and lenMine stays 0 when the birthday name is null or empty,
                        // so "X shared this" gets no colour.
                        wordtoSpanuser.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, lenMine, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // With a name, lenMine is the sharer's name length and myStart is the
                        // birthday name length, so this span covers the name after " shared " (8
                        // characters). Example: sharer "Ann", name "Bo" gives "Ann shared Bo's
                        // Birthday" and colours 11..13. Without a name both are 0 and the span is
                        // empty.
                        wordtoSpanuser.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 8 + lenMine, 8 + lenMine + myStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(wordtoSpanuser);

                        // LinkMovementMethod lets the text handle clicks on clickable spans. The
                        // spans here only set a colour.
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showBirthday(birthday, true);
                    }
                });
                boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(birthday.getUserId());
                    }
                });
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (likeCount > 0) {
                            context.openBirthdayLikersList(birthday);
                        }
                    }
                });
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
