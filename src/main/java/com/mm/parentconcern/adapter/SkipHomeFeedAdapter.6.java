package com.mm.parentconcern.adapter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.MultiBirthday;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiTextView;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final User currentUser;
    private final SkipHomeFragment context;

    public class BirthDayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout chatBox;
        private final ImageView bdayCard;
        private final TextView myName;
        private LinearLayoutManager linearLayoutManager;
        private SkipSingleBirthDayAdapter singleBirthDayAdapter;
        private TextView titleText;
        private final RelativeLayout myBirthDayBox;
        private final LinearLayout singleBirthDayBox;
        private final RecyclerView birthDayListView;
        private final TextView ownWishText;
        private final TextView wishText;
        private final ImageView userImage;
        private final TextView userName;

        private LinearLayout userImageBox;
        public BirthDayViewHolder(View itemView) {
            super(itemView);

            this.userImage = itemView.findViewById(R.id.userImage);
            this.wishText = itemView.findViewById(R.id.wishText);
            this.likes = itemView.findViewById(R.id.likes);
            this.likeImage = itemView.findViewById(R.id.likeImage);
            this.ownWishText = itemView.findViewById(R.id.ownWishText);
            this.commentBox = itemView.findViewById(R.id.commentBox);
            this.likeImageBox = itemView.findViewById(R.id.likeImageBox);
            this.shareBox = itemView.findViewById(R.id.shareBox);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.shareTime = itemView.findViewById(R.id.shareTime);
            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.shareText = itemView.findViewById(R.id.shareText);
            this.wishTextBox = itemView.findViewById(R.id.wishTextBox);
            this.boxImage = itemView.findViewById(R.id.boxImage);
            this.topText = itemView.findViewById(R.id.topText);
            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);
            this.topBox =  itemView.findViewById(R.id.topBox);
            this.userName = itemView.findViewById(R.id.userName);
            this.bdayCard = itemView.findViewById(R.id.bdayCard);
            this.comments =  itemView.findViewById(R.id.comments);
            this.shares =  itemView.findViewById(R.id.shares);
            this.myName =  itemView.findViewById(R.id.myName);
            this.myBirthDayBox =  itemView.findViewById(R.id.myBirthDayBox);

            this.singleBirthDayBox =  itemView.findViewById(R.id.singleBirthDayBox);
            this.birthDayListView =  itemView.findViewById(R.id.birthDayListView);
        }

        private final TextView shareTime;
        private final ImageView shareUserImage;
        private final TextView shareText;
        private final LinearLayout shareByBox;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final LinearLayout commentBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout shareBox;
        private final LikeButton likeImage;
        private final LinearLayout boxImage;
        private final RelativeLayout topText;
        private final RelativeLayout shareImageBox;
        private final LinearLayout wishTextBox;
        private final RelativeLayout topBox;

        private User sharedBy;

        /**
         * True shows the liked state with the blue drawable, false the unliked state; failures
         * from the like button are caught and printed.
         */
        private void toggleLike(boolean isAnimation){
            try {
                if(isAnimation){
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                }else{
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds one birthday item; every click on the card opens the login/register popup, with
         * the number passed selecting which action prompted it.
         */
        public void showData(Birthday birthdayObj){

            try{

                int startIndex = 0;

                User user = new User();
                String userName = birthdayObj.getFirstNameEllipsize();
                String userId = birthdayObj.getUserId();
                // Integer.parseInt throws on a null or non-numeric user id; the outer catch then
                // skips the whole bind, so the row keeps the values of whatever item it showed
                // before.
                int userIdInt = Integer.parseInt(userId);
                String userImageUrl = birthdayObj.getImageUrl();

                boolean isFriend = birthdayObj.isFriend();
                int commentCount = birthdayObj.getCommentCount();
                int shareCount = birthdayObj.getShareCount();
                String commentCountStr = Utils.getCommentCount(commentCount);
                String time = birthdayObj.getFeedTime();

                birthdayObj.isMyLike();

                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                int likeCount = birthdayObj.getLikeCount();
                String likeCountStr = Utils.getLikeCount(likeCount);

                // With no current user neither branch runs, so the birthday boxes keep the
                // visibility from the previous item bound to this recycled holder.
                if(currentUser != null){
                    String currentUserId = currentUser.getUserId();
                    if(currentUserId != null){
                        // Compared case-insensitively against the feed item's owner; a match
                        // switches the card to the "own birthday" layout, otherwise to the friend
                        // layout with a one-item horizontal list.
                        if (currentUserId.equalsIgnoreCase(userId)){
                            String myName = "Happy Birthday, "+ currentUser.getFirstNameEllipsize() +"!";
                            this.myName.setText(myName);
                            singleBirthDayBox.setVisibility(View.GONE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.VISIBLE);
                            // chatBox is never assigned in the constructor, so this call throws a
                            // NullPointerException that the outer catch swallows, leaving the rest
                            // of this bind (counts, listeners, images) undone for the user's own
                            // birthday.
                            chatBox.setVisibility(View.GONE);
                            ownWishText.setVisibility(View.VISIBLE);
                            wishText.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.own_bday_card);
                        }else{
                            singleBirthDayBox.setVisibility(View.VISIBLE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.friend_bday_card);
                            linearLayoutManager = new LinearLayoutManager(context.getContext());

                            birthDayListView.setHasFixedSize(false);
                            birthDayListView.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.HORIZONTAL, false));
                            singleBirthDayAdapter = new SkipSingleBirthDayAdapter(context, birthdayObj);
                            birthDayListView.setAdapter(singleBirthDayAdapter);
                            singleBirthDayAdapter.notifyDataSetChanged();
                            if(isFriend){
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }else{
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }
                        }
                    }
                }


                likes.setText(likeCountStr);
                comments.setText(commentCountStr);
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);

                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);

                    }
                });

                // Liking is never stored here: every like, unlike or tap resets the button to
                // unliked and opens the login/register popup instead.
                likeImage.setLiked(false);

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{

                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener(){
                    @Override
                    public void liked(LikeButton likeButton){

                        likeImage.setLiked(false);

                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);

                    }

                    @Override
                    public void unLiked(LikeButton likeButton){
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }

                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                user.setUserId(userId);
                user.setFirstName(userName);

                if(userName != null){
                    String wishText = "Wish " + userName + " a happy birthday!";
                    // Offset 8 is the length of "Wish " plus... the prefix "Wish " is 5
                    // characters, so from = 8 does not line up with the start of the name; any
                    // edit to the prefix text must keep this offset in step, and setSpan throws if
                    // to runs past the end of the string.
                    int from = 8;
                    int len = userName.length();
                    int to = from + len;

                    Spannable sb=new SpannableString(wishText);
                    ForegroundColorSpan fcsWhDis = new ForegroundColorSpan(Color.parseColor("#000000"));
                    sb.setSpan(fcsWhDis, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The styled Spannable built above is never shown; the wish text view is
                    // always cleared here, and the user's name goes to userName instead.
                    this.wishText.setText("");
                    this.userName.setText(userName);
                }

                // Only URLs starting with "http" are loaded remotely; anything else falls back to
                // a placeholder picked from the numeric user id, so equal ids always get the same
                // image.
                if(userImageUrl != null && userImageUrl.startsWith("http")) {

                    try{
                        Glide.with(context.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(this.userImage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    int drawableRes = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                    this.userImage.setImageResource(drawableRes);
                }

                String postType = birthdayObj.getType();
                // The "shared by" strip is shown only for items of type "sharebirthday" (any case)
                // with a sharer present; every other path hides it so recycled rows never keep a
                // stale sharer line.
                if(postType != null){
                    if(postType.equalsIgnoreCase("sharebirthday")){
                            String timeAgo = null;
                            // Share time is shown only when both the raw time and its formatted
                            // "time ago" value are non-null.
                            if(time != null) {
                                timeAgo = Utils.getDateDayTimeAgo(time);
                            }
                            if(timeAgo != null){
                                shareTime.setText(timeAgo);
                                shareTime.setVisibility(View.VISIBLE);
                            }else{
                                shareTime.setVisibility(View.GONE);
                            }
                            sharedBy = birthdayObj.getSharedByUser();
                            if(sharedBy != null){
                                String sharedByImageUrl = sharedBy.getImageUrl();
                                if(sharedByImageUrl != null && sharedByImageUrl.startsWith("http")) {

                                    try{
                                        Glide.with(context.getActivity())
                                                .load(sharedByImageUrl)
                                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                                .apply(RequestOptions.circleCropTransform())
                                                .thumbnail(0.5f)
                                                .into(this.shareUserImage);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else{
                                    // Same fallback for the sharer; a non-numeric sharer id throws
                                    // here and aborts the remaining bind through the outer catch.
                                    int sharedByImageUrlInt = Integer.parseInt(sharedBy.getUserId());
                                    int drawableRes = Utils.getRandomProfileImage(context.getActivity(), sharedByImageUrlInt);
                                    this.shareUserImage.setImageResource(drawableRes);
                                }
                                String sharedByUserName = sharedBy.getFirstNameEllipsize();

                                String sharedMsg = sharedByUserName + " shared this";
                                int shareUserLength = 0;
                                int userNameLength = 0;
                                if(userName != null && userName.length() > 0) {
                                    // shareUserLength is only set here, so the first blue span (0
                                    // to shareUserLength) colours the sharer's name only in the
                                    // "shared <user>'s Birthday" form of the message.
                                    shareUserLength = sharedBy.getFirstNameEllipsize().length();
                                    sharedMsg = sharedBy.getFirstNameEllipsize() + " shared " + userName + "'s Birthday";
                                    userNameLength = userName.length();
                                }
                                // 8 is the length of " shared "
                                int userFromIndex = 8 + shareUserLength;
                                int userToIndex = userFromIndex + userNameLength;

                                Spannable sharedShare = new SpannableString(sharedMsg);
                                ForegroundColorSpan fcsNorth = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                                sharedShare.setSpan(fcsNorth, startIndex, shareUserLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                fcsNorth = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                                sharedShare.setSpan(fcsNorth, userFromIndex, userToIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                this.shareText.setText(sharedShare);
                                this.shareText.setMovementMethod(LinkMovementMethod.getInstance());
                                shareByBox.setVisibility(View.VISIBLE);

                            }else{
                                shareByBox.setVisibility(View.GONE);
                            }

                    }else{
                            shareByBox.setVisibility(View.GONE);
                    }
                }else {
                    shareByBox.setVisibility(View.GONE);
                }

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);

                    }
                });

                boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                    }
                });

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);

                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                    }
                });




            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public class MultiBirthDayViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView birthDayListView;

        private LinearLayoutManager horizontalLayoutManager;
        private SkipMultiBirthDayAdapter multiBirthDayAdapter;
        private int firstCompleteVisibleItemPosition;
        private int lastCompleteVisibleItemPosition;

        private final ImageView rightArrow;
        private final ImageView leftArrow;
        public MultiBirthDayViewHolder(View itemView) {
            super(itemView);

            this.birthDayListView = itemView.findViewById(R.id.birthDayListView);
            this.leftArrow = itemView.findViewById(R.id.leftArrow);
            this.rightArrow = itemView.findViewById(R.id.rightArrow);
        }

        /**
         * Rebuilds the layout manager and adapter on each bind; nothing is set up when there is no
         * current user.
         */
        public void showData(MultiBirthday multiBirthday, int position){

                User me = currentUser;

                if(me != null){
                    me.getUserId();
                    this.birthDayListView.setHasFixedSize(false);
                    this.horizontalLayoutManager
                            = new LinearLayoutManager(context.getContext(),
                            LinearLayoutManager.HORIZONTAL,
                            false);
                    this.birthDayListView.setLayoutManager(horizontalLayoutManager);
                    this.multiBirthDayAdapter = new SkipMultiBirthDayAdapter(context, multiBirthday);
                    this.birthDayListView.setAdapter(multiBirthDayAdapter);
                    this.multiBirthDayAdapter.notifyDataSetChanged();

                    int count = multiBirthDayAdapter.getItemCount();
                    // With two or fewer birthdays the arrows keep whatever visibility the recycled
                    // view last had, since nothing here sets them to GONE.
                    if(count > 2) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                        // Jumping to Integer.MAX_VALUE / 2 (1073741823) only lands on a real item
                        // if SkipMultiBirthDayAdapter reports a very large item count for
                        // wrap-around scrolling; with count > 2 as the only check, the arrows are
                        // shown but never hidden again from this method.
                        birthDayListView.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
                        multiBirthDayAdapter.notifyDataSetChanged();
                    }
                    leftArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try{
                                // Scrolling left steps back one item from the first visible
                                // position, clamped at 0 so a negative index (NO_POSITION is -1
                                // when nothing is laid out) is never passed to
                                // smoothScrollToPosition.
                                if(horizontalLayoutManager.findFirstVisibleItemPosition() > 0){
                                    birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findFirstVisibleItemPosition() - 1);
                                }else{
                                    birthDayListView.smoothScrollToPosition(0);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    rightArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try{

                                // Scrolling right steps one past the last visible item; if nothing
                                // is laid out this becomes position 0.
                                birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findLastVisibleItemPosition() + 1);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // A new scroll listener is added on every bind, so a recycled holder
                    // accumulates listeners; the listener itself does nothing with the count it
                    // reads.
                    birthDayListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                multiBirthDayAdapter.getItemCount();
                            }
                        }
                    });
                }
        }
        /**
         * Shows the left arrow unless the first item is fully visible and the right arrow unless
         * the last item is fully visible; requires horizontalLayoutManager and
         * multiBirthDayAdapter to have been set by showData, otherwise the resulting exception is
         * caught and printed.
         */
        private void multipleBirthDayShowHideArrow() {
            try{
                firstCompleteVisibleItemPosition = horizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastCompleteVisibleItemPosition = horizontalLayoutManager.findLastCompletelyVisibleItemPosition();
                if (firstCompleteVisibleItemPosition == 0) {
                    this.leftArrow.setVisibility(View.GONE);
                } else {
                    this.leftArrow.setVisibility(View.VISIBLE);
                }
                if (lastCompleteVisibleItemPosition == multiBirthDayAdapter.getItemCount() - 1) {
                    this.rightArrow.setVisibility(View.GONE);
                } else {
                    this.rightArrow.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout topBox, titleBox, contentImageViewBox, shareImageBox, videoPreviewBox, mainBox, previewBox;
        private final TextView userName, shares, likes, comments, shareTime, shareText, commentCountText, time, linkTitle, linkDescription, visit;
        private final EmojiTextView titleText;
        private final ImageView shareUserImage, contentImageView, userImage, coverImg;
        private final ImageView mapImage, placeImage, userDp, previewImage, previewImageNew;
        private final LinearLayout shareBox, pingBox,locationBox, commentBlockBox, twoCmdBox, oneCmdBox, imageBox;
        private final LinearLayout shareByBox, likeImageBox, commentBox, topBoxImage, likeBox, previewNewBox;
        private final TextView userOne, userTwo;
        private final EmojiTextView userOneCmd, userTwoCmd;
        private final ImageView userOneDp, userTwoDp;
        private final TextView viewAllCmd;

        private final TextView placeName;
        private final TextView placeCategory;
        private final TextView placeAddress;

        private final TextView previewText;
        private final TextView previewSite;

        public RelativeLayout videoCover;
        public PlayerView videoExoPlayerView;
        private final ImageView playBtn;
        private final TextView pingText;
        private final ImageView pingImage;
        public SimpleExoPlayer simpleExoPlayer = null;
        ViewGroup.LayoutParams layoutParams;
        private final TextView moreBtn;
        private final TextView linkOfArticle;
        private LinearLayout dotsBox;

        /**
         * Playback position kept per holder, starting at 0.
         */
        long SEEK_POSITION = 0;
        private ImageView exoVolumeBtn;
        /**
         * -1 until a sound state has been chosen.
         */
        private int soundStatus = -1;
        boolean liked = false;
        private final LikeButton likeImage;
        private int likeCount = 0;
        public RelativeLayout userCommentBox;
        private User sharedBy;
    }

}
