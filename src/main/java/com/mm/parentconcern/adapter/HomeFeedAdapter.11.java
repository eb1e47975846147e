package com.mm.parentconcern.adapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Feed adapter for event rows. The HomeFragment passed in is used as the Glide owner, as the
 * source of strings and the Activity, and as the target of every row callback.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;
    private final User currentUser;
    private final int displayWidth;

    public class EventViewHolder extends RecyclerView.ViewHolder{

        private final TextView eventName;
        private final TextView eventDate;
        private final TextView eventLocation;
        private final TextView eventDateTime;
        private final TextView hostedBy;
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final TextView likes, comments, shares;
        private final TextView userName;
        ViewGroup.LayoutParams layoutParams;
        private User sharedBy;
        private final LinearLayout commentBox;
        private LinearLayout dotsBox;
        private final LinearLayout shareBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final LinearLayout shareByBox;
        private final TextView shareText;
        private final TextView shareTime;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView commentCountText;
        private final RelativeLayout topBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final RelativeLayout userCommentBox;
        private final LinearLayout commentBlockBox, twoCmdBox, oneCmdBox;
        private final TextView userOne, userTwo;
        private final EmojiTextView userOneCmd, userTwoCmd;
        private final TextView viewAllCmd;
        private final ImageView userDp, userOneDp, userTwoDp;
        private final RelativeLayout shareImageBox;

        boolean liked = false;
        private int likeCount = 0;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.text1);
            eventLocation = itemView.findViewById(R.id.text2);
            eventDate = itemView.findViewById(R.id.text3);
            eventDateTime = itemView.findViewById(R.id.text4);
            contentImageView = itemView.findViewById(R.id.imageView01);
            userImage = itemView.findViewById(R.id.userImage);
            hostedBy = itemView.findViewById(R.id.text5);
            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.posttime);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            userName = itemView.findViewById(R.id.uname);
            shares = itemView.findViewById(R.id.shares);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            pingImage = itemView.findViewById(R.id.pingImage);
            shareTime = itemView.findViewById(R.id.sposttime);
            shareText = itemView.findViewById(R.id.stext1);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            pingBox = itemView.findViewById(R.id.pingBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            shareUserImage = itemView.findViewById(R.id.suserImage);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            topBox = itemView.findViewById(R.id.topBox);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            userOne = itemView.findViewById(R.id.userOne);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            userDp = itemView.findViewById(R.id.userdp);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * Binds one event into this recycled row. The whole body sits in one try/catch, so any
         * exception stops binding at that point and only prints a stack trace. Views not yet
         * reached keep whatever the previous item left in them.
         */
        public void showData(EventList eventList){
            try {
                String imageURL = eventList.getImageUrl();
                // Only image paths starting with "postimg" are loaded. For any other value,
                // including null, this block leaves the content image view exactly as the last
                // bind set it.
                if(imageURL != null && imageURL.startsWith("postimg")){
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0,0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The width is always the display width, and the height comes from Utils using
                    // that width and the path. The image box is sized before loading so the row
                    // does not change height when the bitmap arrives.
                    int imageHeight = (int)Utils.getResoloutionHeight(displayWidth,imageURL);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth,imageHeight));
                    String baseURL = context.getString(R.string.image_base_url);
                    String imgURL = baseURL + imageURL;

                    // blurred copy shown while the full image loads
                    String thumbnailURL = baseURL + "blur_" + imageURL;
                    // GIFs go through asGif with a 0.1 size-multiplier thumbnail of the same URL.
                    // The blurred "blur_" copy is used only for still images.
                    if(imageURL.endsWith(".gif")){
                        Glide.with(context).asGif().load(imgURL).thumbnail(0.1f).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    }else {
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(thumbnailURL);
                        Glide.with(context).load(imgURL).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);
                    }
                }

                // Hidden on every bind. The share popup shows it only for a moment during sharing.
                topBoxImage.setVisibility(View.GONE);

                User createdBy = eventList.getCreatedBy();
                String shareName = "";
                String time_c = eventList.getCreatedOn();
                String time_d = eventList.getFeedTime();
                String startDate = eventList.getEventStartDate();
                String eventTime = eventList.getStartTime();
                String eventDay = Utils.getDateDay(startDate);
                // The time is appended only when it has at least 4 characters. A null or shorter
                // value leaves just the day text.
                if(eventTime != null && eventTime.length() >= 4){
                    eventDay += " at " + Utils.getTimeOnlyString(eventTime);
                }
                eventDateTime.setText(eventDay);
                String eventLocation = eventList.getEventLocation();
                this.eventLocation.setText(eventLocation);
                int commentCount = eventList.getCommentCount();
                likeCount = eventList.getLikeCount();
                int shareCount = eventList.getShareCount();

                String dayLine = Utils.getDayLineString(startDate);
                String subject = eventList.getEventSubject();

                // getEventSubject must not be null here, or this throws. An empty subject leaves
                // the text from the previously bound item.
                if(!subject.isEmpty()){
                    eventName.setText(subject);
                }

                // A null day line likewise leaves the previous row's text in place.
                if(dayLine != null){
                    eventDate.setText(dayLine);
                }
                // The inline preview holds at most two comments, so the link appears only when
                // more than two exist.
                if(commentCount > 2){
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }else{
                    viewAllCmd.setVisibility(View.GONE);
                }
                // The liked flag is seeded from the server state before the listeners are
                // attached. The like callbacks compare against this flag to ignore calls that
                // would not change the state.
                liked = eventList.isMyLike();
                toggleLike(liked);

                if(createdBy != null ){
                    dotsBox.setVisibility(View.GONE);
                    final String userId = createdBy.getUserId();
                    // The owner check ignores case. The owner gets the options menu (dotsBox),
                    // while everyone else gets the ping/connect box.
                    if(userId != null && userId.equalsIgnoreCase(currentUser.getUserId())){
                        pingBox.setVisibility(View.GONE);
                        dotsBox.setVisibility(View.VISIBLE);
                    }else{
                        pingBox.setVisibility(View.VISIBLE);
                        dotsBox.setVisibility(View.GONE);
                    }
                    boolean isFriend = createdBy.isFriend();
                    if(isFriend){
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        // The listener is replaced on every bind. A recycled row therefore never
                        // keeps an earlier item's userId.
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startChat(userId);
                            }
                        });
                    }else{
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The creator is captured from this bind. The connection popup
                                    // runs inside its own try/catch so a failure does not crash
                                    // the click.
                                    Utils.connectionPopUp(context.getActivity(), createdBy);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    shareName = createdBy.getFirstNameEllipsize();
                    String imageUrl = createdBy.getImageUrl();

                    userName.setText(shareName);
                    hostedBy.setText("Hosted by " + shareName);
                    if(imageUrl != null && imageUrl.startsWith("http")){
                        try {
                            Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // id. The outer catch then skips the rest of this bind. The same applies
                        // to every fallback avatar below.
                        int userid = Integer.parseInt(createdBy.getUserId());
                        int imgResource = Utils.getRandomProfileImage(context.getActivity(), userid);
                        userImage.setImageResource(imgResource);
                    }
                }

                // The comment box avatar comes from GlobalDataService, not from the currentUser
                // field. With no user there, the comment entry box is hidden.
                User user = GlobalDataService.getInstance().getCurrentUser();
                if(user != null){
                    userCommentBox.setVisibility(View.VISIBLE);
                    final String userId = user.getUserId();
                    String userImage = user.getImageUrl();
                    if(userImage != null && userImage.startsWith("http")){
                        try {
                            Glide.with(context.getActivity()).load(userImage).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        int id = Integer.parseInt(userId);
                        int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                        userDp.setImageResource(imgResource);
                    }
                }else{
                    userCommentBox.setVisibility(View.GONE);
                }

                // Created time is always shown. Feed time is shown only when present, and it is
                // what fills the shared-time label.
                String time_created = Utils.getDateDayTimeAgo(time_c);
                String time_demand = null;
                if(time_d != null){
                    time_demand = Utils.getDateDayTimeAgo(time_d);
                }
                time.setText(time_created);

                if(time_demand != null) {
                    shareTime.setText(time_demand);
                    shareTime.setVisibility(View.VISIBLE);
                }else{
                    shareTime.setVisibility(View.GONE);
                }

                // Utils formats each count into its display string.
                String likesCountStr = Utils.getLikeCount(likeCount);
                likes.setText(likesCountStr);
                String commentsCountStr = Utils.getCommentCount(commentCount);
                comments.setText(commentsCountStr);
                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                // The preview shows one row when the list has exactly one comment. When it has
                // more, it shows the first two entries. Any further comments are reached through
                // "View all comments".
                if(eventList.getCommentList() != null && eventList.getCommentList().size() > 0){
                    commentBlockBox.setVisibility(View.VISIBLE);
                    if(eventList.getCommentList().size() == 1){
                        twoCmdBox.setVisibility(View.GONE);

                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);

                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String text1 = eventList.getCommentList().get(0).getCommentText().trim();
                        String name = eventList.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int nlen = name.length();
                        // The commenter name is prefixed, and only the name is styled. For
                        // example, the name "Ann" and the text "hi" give "Ann hi", with black bold
                        // on characters 0 to 3. The text is trimmed first, so surrounding spaces
                        // do not push the split.
                        String finalText = name + " " + text1;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable text = new SpannableString(finalText);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(b, 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(text);
                        // LinkMovementMethod is set so that any link spans in the comment text
                        // respond to taps.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userIdFirst = eventList.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl1 = eventList.getCommentList().get(0).getCommentor().getImageUrl();
                        if(userImageUrl1 != null && userImageUrl1.startsWith("http")){
                            try {
                                Glide.with(context.getActivity()).load(userImageUrl1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int id = Integer.parseInt(userIdFirst);
                            int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(imgResource);
                        }

                    }else if(eventList.getCommentList().size() >= 1){
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);

                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);

                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String text1 = eventList.getCommentList().get(0).getCommentText().trim();
                        String name = eventList.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int nlen = name.length();
                        String finalText = name + " " + text1;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable text = new SpannableString(finalText);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(b, 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(text);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        // This reads index 1 and relies on the list holding at least two entries
                        // in this branch.
                        String text2 = eventList.getCommentList().get(1).getCommentText().trim();
                        String name2 = eventList.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        int nlen2 = name2.length();
                        String finalText2 = name2 + " " + text2;
                        StyleSpan b2 = new StyleSpan(Typeface.BOLD);
                        Spannable text_2 = new SpannableString(finalText2);
                        text_2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nlen2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text_2.setSpan(b2, 0, nlen2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(text_2);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userIdFirst = eventList.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl1 = eventList.getCommentList().get(0).getCommentor().getImageUrl();
                        if(userImageUrl1 != null && userImageUrl1.startsWith("http")){
                            try {
                                Glide.with(context.getActivity()).load(userImageUrl1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int id = Integer.parseInt(userIdFirst);
                            int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(imgResource);
                        }

                        String userIdSec = eventList.getCommentList().get(1).getCommentor().getUserId();
                        String userImageUrl2 = eventList.getCommentList().get(1).getCommentor().getImageUrl();
                        if(userImageUrl2 != null && userImageUrl2.startsWith("http")){
                            try {
                                Glide.with(context.getActivity()).load(userImageUrl2).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userTwoDp);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int id = Integer.parseInt(userIdSec);
                            int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                            userTwoDp.setImageResource(imgResource);
                        }
                    }else{
                        commentBlockBox.setVisibility(View.GONE);
                    }
                }else{
                    commentBlockBox.setVisibility(View.GONE);
                }

                // This text depends only on the count from the event, not on how many comments
                // came in the list.
                if(commentCount > 0){
                    commentCountText.setText("View all comments");
                }else{
                    commentCountText.setText("No comments");
                }
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // shareCount is captured at bind time. The sharer list opens only when
                        // there was at least one share then.
                        if(shareCount > 0){
                            context.openEventSharesList(eventList);
                        }
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so it follows later inserts
                        // and removals. It is RecyclerView.NO_POSITION (-1) if the row is no
                        // longer bound to an item.
                        context.showEvent(eventList, getAdapterPosition(), false);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showEvent(eventList, getAdapterPosition(), false);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.showEventOptions(eventList, getAdapterPosition());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The surrounding box forwards its tap to the LikeButton so the whole
                            // area toggles the like. That tap then arrives in the OnLikeListener
                            // below.
                            likeImage.performClick();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The liked guard skips repeated callbacks. Both directions call the same
                        // likeEvent. The count shown here is changed locally and is not written
                        // back to eventList.
                        if(!liked){
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            context.likeEvent(getAdapterPosition(), eventList);
                            ++likeCount;
                            String postLikesCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(postLikesCountStr);
                            liked = true;
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if(liked){
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likeEvent(getAdapterPosition(), eventList);
                            // Decrements the local count to match the unlike that was just sent.
                            --likeCount;
                            String postLikesCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(postLikesCountStr);
                            liked = false;
                        }
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                        // The share button's screen position is captured before the popup opens,
                        // so the popup can be placed next to it.
                        final int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);
                        // The popup inflates share_type_layout with no parent, so its size comes
                        // from WRAP_CONTENT. Passing true as the focus argument lets a tap outside
                        // dismiss it.
                        View customView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        final PopupWindow popUp = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);
                        LinearLayout sharePostLayout = customView.findViewById(R.id.sharePost);
                        LinearLayout shareEventLayout = customView.findViewById(R.id.shareEvent);
                        LinearLayout shareExternalLayout = customView.findViewById(R.id.shareExternal);
                        eventList.getExternalLink();
                        // Only the share-event option is shown in this popup. The post and
                        // external options are hidden.
                        shareEventLayout.setVisibility(View.VISIBLE);
                        sharePostLayout.setVisibility(View.GONE);
                        shareExternalLayout.setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) sharePostLayout.getLayoutParams();
                        // The margins are set on the hidden post option, whose layout params are
                        // assumed to be LinearLayout params, or the cast throws.
                        lp.setMargins(0,10, 0, 10);
                        sharePostLayout.setLayoutParams(lp);
                        shareEventLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popUp.dismiss();
                                    // topBox and topBoxImage are handed over so the fragment can
                                    // work with this row's header area.
                                    context.shareEvent(eventList, topBox, topBoxImage);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        shareExternalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popUp.dismiss();
                                    // The header image is shown before the screenshot is taken, so
                                    // the capture includes it. The popup's dismiss listener hides
                                    // it again.
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    takeScreenshot(topBox);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Hides the header image whenever the popup closes, whichever
                                // option was chosen.
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });
                        // These are offsets in pixels. For example, a button at x=500 with y=1000
                        // and a height of 80 places the popup at x=300 and y=1060. That shifts it
                        // 200 px left and overlaps the bottom of the button by 20 px.
                        int OFFSET_X = -200;
                        int OFFSET_Y = 20;

                        // show the popup just below the share button, shifted left
                        int x = location[0] + OFFSET_X;
                        int y = location[1] + shareBox.getHeight() - OFFSET_Y;
                        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);
                    }
                });

                eventList.getType();
                // sharedBy is stored on the holder so the shareImageBox click reads the value from
                // the latest bind.
                sharedBy = eventList.getSharedBy();

                if(sharedBy != null){
                    String shareDp = sharedBy.getImageUrl();
                    shareUserImage.setVisibility(View.VISIBLE);
                    // The sharer avatar follows the same rule as the others. An "http" URL loads
                    // through Glide, and anything else falls back to a generated image from the
                    // numeric user id.
                    if(shareDp != null && shareDp.startsWith("http")){
                        try {
                            Glide.with(context.getActivity()).load(shareDp).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(shareUserImage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        int id = Integer.parseInt(sharedBy.getUserId());
                        int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                        shareUserImage.setImageResource(imgResource);
                    }
                    // When nlen2 stays 0, the color span covers no characters and the label shows
                    // unstyled as "<name> shared this".
                    int nlen2 = 0;
                    String finalText = sharedBy.getFirstNameEllipsize() + " shared this";
                    // shareName is the creator's name, set only when createdBy is non-null. When
                    // it is present, the text reads "<name> shared " and the sharer name is drawn
                    // in blue.
                    if (shareName != null && shareName.length() > 0){
                        nlen2 = sharedBy.getFirstNameEllipsize().length();
                        finalText = sharedBy.getFirstNameEllipsize() + " shared ";
                        shareName.length();
                    }
                    Spannable text_2 = new SpannableString(finalText);
                    text_2.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, nlen2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(text_2);
                    shareText.setMovementMethod(LinkMovementMethod.getInstance());
                    shareByBox.setVisibility(View.VISIBLE);
                }else{
                    shareByBox.setVisibility(View.GONE);
                }

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the likeCount field as it stands at click time, so local likes and
                        // unlikes decide whether the likers list opens.
                        if(likeCount > 0){
                            context.openEventLikersList(eventList);
                        }
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The third argument is true here and false for the row and comment-count
                        // taps. The comment box is the only caller that passes true.
                        context.showEvent(eventList, getAdapterPosition(), true);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // createdBy is captured from this bind and its user id is passed to
                        // TagsActivity.
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


            }catch(Exception e){
                e.printStackTrace();
            }

        }

    }
}
