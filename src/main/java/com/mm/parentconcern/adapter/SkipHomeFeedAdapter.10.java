package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SkipHomeFragment context;
    private final User currentUser;
    private final int displayWidth;

    /**
     * Binds an event feed item; every interaction on it opens the login/register popup.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;
        private final TextView eventName;
        private final TextView eventLocation;
        private final TextView eventDate;
        private final TextView time;

        private final TextView shareText;
        private final TextView shareTime;
        private final ImageView shareUserImage;
        private final LinearLayout shareByBox;

        private LinearLayout dotsBox;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView eventDateTime;
        private final TextView hostedBy;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final ImageView contentImageView;
        private final ImageView userImage;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;

        private final TextView viewAllCmd;
        private final LinearLayout commentBlockBox;
        private final TextView commentCountText;
        private final LinearLayout imageBox;
        private final LinearLayout likeImageBox;
        private final LikeButton likeImage;

        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView userTwo;
        private final TextView userOne;
        private final ImageView userDp;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;

        private final LinearLayout topBoxImage;
        private final RelativeLayout shareImageBox;
        private final RelativeLayout userCommentBox;

        private int likeCount = 0;
        boolean liked = false;
        private User sharedBy;

        public void showData(final EventList event) {
            try {
                String imageUrl = event.getImageUrl();
                // Only relative image names starting with "postimg" are loaded from the image base
                // URL; any other value leaves the content image untouched, so a recycled row can
                // keep showing the image of an earlier event.
                if (imageUrl != null && imageUrl.startsWith("postimg")) {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);

                    // Height is derived from the row width and the image name, and the view is
                    // sized before loading so the row does not jump when the bitmap arrives.
                    double imageHeight = Utils.getResoloutionHeight(displayWidth, imageUrl);
                    ViewGroup.LayoutParams imageWidthParams;
                    imageWidthParams = new RelativeLayout.LayoutParams(displayWidth, (int) imageHeight);

                    contentImageView.setLayoutParams(imageWidthParams);

                    String baseUrl = context.getString(R.string.image_base_url);
                    String url = baseUrl + imageUrl;
                    // The blurred preview lives next to the full image under the same name with a
                    // "blur_" prefix, e.g. "postimg_a.jpg" becomes base + "blur_postimg_a.jpg".
                    String blurUrl = baseUrl + "blur_" + imageUrl;


                    // GIFs take a 10% size thumbnail of themselves instead of the blurred copy.
                    if (imageUrl.endsWith(".gif")) {
                        Glide.with(context).asGif().load(url).thumbnail(0.1f).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    } else {
                        // the blurred copy is shown while the full image loads
                        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(blurUrl);
                        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(requestBuilder).into(contentImageView);
                    }
                }
                topBoxImage.setVisibility(View.GONE);

                User creator = null;
                String name = "";
                String imageUrlUser = "";
                String createdOn = event.getCreatedOn();
                String feedTime = event.getFeedTime();
                String eventStartDate = event.getEventStartDate();
                String eventStartTime = event.getStartTime();

                String startDayTime = Utils.getDateDay(eventStartDate);
                String calendarFormat;

                // A start time of fewer than four characters, or none, is dropped and only the day
                // is shown; otherwise the text becomes "<day> at <time>".
                if (eventStartTime != null && eventStartTime.length() >= 4) {
                    eventStartTime = Utils.getTimeOnlyString(eventStartTime);
                    startDayTime += (" at " + eventStartTime);
                    calendarFormat = startDayTime;
                } else {
                    calendarFormat = startDayTime;
                }
                eventDateTime.setText(calendarFormat);

                String location = event.getEventLocation();
                eventLocation.setText(location);

                int commentCount = event.getCommentCount();
                likeCount = event.getLikeCount();
                int shareCount = event.getShareCount();

                String eventDateString = Utils.getDayLineString(eventStartDate);

                String eventSubject = event.getEventSubject();
                // A null subject throws here and the outer catch abandons the rest of the binding
                // for this row.
                if (!eventSubject.isEmpty()) {
                    eventName.setText(eventSubject);
                }
                if (eventDateString != null) {
                    eventDate.setText(eventDateString);
                }
                // "View all comments" appears only when more comments exist than the two previews
                // below can show.
                if (commentCount > 2) {

                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");

                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }
                liked = event.isMyLike();
                // The like button always starts unliked, whatever isMyLike returns, because liking
                // requires signing in first.
                likeImage.setLiked(false);


                // Without a creator, the name stays empty, so a shared post later shows the short
                // "<name> shared " form only when a creator name exists.
                if ((creator = event.getCreatedBy()) != null) {
                    dotsBox.setVisibility(View.GONE);

                    String creatId = creator.getUserId();
                    // The comparison uses the adapter's currentUser field captured at
                    // construction, not the one read from GlobalDataService further down.
                    if(creatId!=null && creatId.equalsIgnoreCase(currentUser.getUserId())) {

                        pingBox.setVisibility(View.GONE);
                        dotsBox.setVisibility(View.VISIBLE);
                    }else {
                        pingBox.setVisibility(View.VISIBLE);
                        dotsBox.setVisibility(View.GONE);
                    }

                    // Friends get a chat icon and others an add-people icon, but both currently
                    // lead to the same login popup.
                    if (creator.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);

                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                            }
                        });
                    } else {

                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                   TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }
                        });
                    }
                    name = creator.getFirstNameEllipsize();
                    imageUrlUser = creator.getImageUrl();

                    userName.setText(name);
                    hostedBy.setText("Hosted by " + name);

                    // Only absolute http(s) URLs are loaded; anything else falls back to a
                    // generated avatar picked from the numeric user id.
                    if (imageUrlUser != null && imageUrlUser.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrlUser).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // A non-numeric user id throws NumberFormatException here; the outer catch
                        // swallows it and the rest of the row stays unbound.
                        int userid = Integer.parseInt(creator.getUserId());
                        int resImage = Utils.getRandomProfileImage(context.getActivity(), userid);
                        userImage.setImageResource(resImage);
                    }
                }

                // This local currentUser shadows the field of the same name, so the comment box
                // depends on the globally stored user at bind time.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if (currentUser != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String currentImageUserUrl = currentUser.getImageUrl();
                    String useriD = currentUser.getUserId();
                    if (currentImageUserUrl != null && currentImageUserUrl.startsWith("http")) {
                        try {

                            Glide.with(context.getActivity()).load(currentImageUserUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        int userid = Integer.parseInt(useriD);
                        int resImage = Utils.getRandomProfileImage(context.getActivity(), userid);
                        userDp.setImageResource(resImage);
                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

                String eventDateTimeString = Utils.getDateDayTimeAgo(createdOn);

                String sharedDateString = null;
                if (feedTime != null) {
                    sharedDateString = Utils.getDateDayTimeAgo(feedTime);
                }

                time.setText(eventDateTimeString);

                // The shared time label appears only when the item has a feed time, meaning it
                // reached the feed through a share.
                if (sharedDateString != null) {
                    shareTime.setText(sharedDateString);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }

                String likeString = Utils.getLikeCount(likeCount);
                likes.setText(likeString);

                String commentsString = Utils.getCommentCount(commentCount);
                comments.setText(commentsString);

                String shareString = Utils.getShareCount(shareCount);
                shares.setText(shareString);


                // Up to two comment previews are shown; a null or empty list hides the whole
                // comment block.
                if (event.getCommentList() != null && event.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);

                    // With one comment, the second row and its avatar are hidden; these views must
                    // be reset each bind because recycled rows may have shown two comments.
                    if (event.getCommentList().size() == 1) {

                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmdstring = ((AllComment) event.getCommentList().get(0)).getCommentText().trim();
                        String username = ((AllComment) event.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();

                        int len = username.length();

                        // The commenter's name is bolded and coloured black over its first len
                        // characters, e.g. "Ann nice" spans 0 to 3. Flag 33 is
                        // SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not styled.
                        String lastWord = username + " " + cmdstring;

                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                        Spannable spannable = new SpannableString(lastWord);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len, 33);
                        spannable.setSpan(bold, 0, len, 33);
                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userid1 = ((AllComment) event.getCommentList().get(0)).getCommentor().getUserId();
                        String imageUrlTwo1 = ((AllComment) event.getCommentList().get(0)).getCommentor().getImageUrl();

                        if (imageUrlTwo1 != null && imageUrlTwo1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrlTwo1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            int userid = Integer.parseInt(userid1);
                            int resImage = Utils.getRandomProfileImage(context.getActivity(), userid);
                            userOneDp.setImageResource(resImage);
                        }

                    } else if (event.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String cmdstring1 = ((AllComment) event.getCommentList().get(0)).getCommentText().trim();
                        String username1 = ((AllComment) event.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();

                        int len1 = username1.length();
                        String lastWord = username1 + " " + cmdstring1;

                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                        Spannable spannable = new SpannableString(lastWord);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len1, 33);
                        spannable.setSpan(bold, 0, len1, 33);
                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String cmdstring2 = ((AllComment) event.getCommentList().get(1)).getCommentText().trim();
                        String username2 = ((AllComment) event.getCommentList().get(1)).getCommentor().getFirstNameEllipsize();

                        int len2 = username2.length();
                        String lastWord2 = username2 + " " + cmdstring2;

                        StyleSpan bold2 = new StyleSpan(Typeface.BOLD);
                        Spannable spannable2 = new SpannableString(lastWord2);
                        spannable2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len2, 33);
                        spannable2.setSpan(bold2, 0, len2, 33);
                        userTwoCmd.setText(spannable2);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userid1 = ((AllComment) event.getCommentList().get(0)).getCommentor().getUserId();
                        String imageUrlTwo1 = ((AllComment) event.getCommentList().get(0)).getCommentor().getImageUrl();

                        if (imageUrlTwo1 != null && imageUrlTwo1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrlTwo1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            int userid = Integer.parseInt(userid1);
                            int resImage = Utils.getRandomProfileImage(context.getActivity(), userid);
                            userOneDp.setImageResource(resImage);
                        }

                        String userid = ((AllComment) event.getCommentList().get(1)).getCommentor().getUserId();
                        String imageUrlTwo = ((AllComment) event.getCommentList().get(1)).getCommentor().getImageUrl();

                        if (imageUrlTwo != null && imageUrlTwo.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrlTwo).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userTwoDp);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            int userid2 = Integer.parseInt(userid);
                            int resImage = Utils.getRandomProfileImage(context.getActivity(), userid2);
                            userTwoDp.setImageResource(resImage);
                        }
                    } else {
                        // Unreachable in practice, since size is at least 1 here; kept as a
                        // fallback that hides the block.
                        commentBlockBox.setVisibility(View.GONE);
                    }

                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }

                if (commentCount > 0) {
                    commentCountText.setText("View all comments");
                } else {
                    commentCountText.setText("No comments");
                }

                // Tapping the share count and the share box both open the popup with code 5
                // anchored on shareBox.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                     TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                   TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                       TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

                // Any like attempt resets the button to unliked before asking the user to log in,
                // so no optimistic like ever sticks.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
                    }
                });
                event.getType();

                // Kept in a field as well so the listeners and later lines can read the sharer of
                // the currently bound event.
                User sharedBy = event.getSharedBy();
                this.sharedBy = sharedBy;
                if (sharedBy != null) {

                    String imageUrlShared = this.sharedBy.getImageUrl();

                    shareUserImage.setVisibility(View.VISIBLE);

                    if (imageUrlShared != null && imageUrlShared.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrlShared).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(shareUserImage);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        int userid = Integer.parseInt(this.sharedBy.getUserId());
                        int resImage = Utils.getRandomProfileImage(context.getActivity(), userid);
                        shareUserImage.setImageResource(resImage);
                    }

                    String lastWord = this.sharedBy.getFirstNameEllipsize() + " shared this";

                    // With no creator name, the text is "<sharer> shared this" and len stays 0, so
                    // no blue span is applied; with a name, only the sharer's name is coloured
                    // blue.
                    int len = 0;
                    String hostedByString = "";
                    if (name != null) {
                        hostedByString = name;
                    }
                    if (hostedByString.length() > 0) {
                        len = this.sharedBy.getFirstNameEllipsize().length();
                        lastWord = this.sharedBy.getFirstNameEllipsize() + " shared ";
                    }

                    Spannable spannable = new SpannableString(lastWord);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, len, 33);
                    shareText.setText(spannable);
                    shareText.setMovementMethod(LinkMovementMethod.getInstance());

                    shareByBox.setVisibility(View.VISIBLE);
                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                // The like count label behaves like the like button and also routes to the login
                // popup.
                likes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                        int likeCountBool = likeCount;

                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });


                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                  TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                     TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
