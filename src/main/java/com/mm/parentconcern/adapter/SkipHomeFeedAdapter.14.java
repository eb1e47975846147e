package com.mm.parentconcern.adapter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.LykVersion;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Feed adapter for the skip-home screen. Nearly every tap handler it installs calls
 * TagsActivity.tagsActivity.openLoginRegisterPopup, so that static field must be set before any
 * row is tapped. The fragment is kept so image loads and typefaces can reach its activity, and so
 * terms can be shown through it.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SkipHomeFragment context;

    public class LykVersionViewHolder extends RecyclerView.ViewHolder {

        public LykVersionViewHolder(View view) {
            super(view);

        }

        /**
         * Binds a version row. A null model leaves the row with no new click listener. Any
         * exception is printed and swallowed, so binding never throws.
         */
        public void showData(LykVersion lykVersion) {
            try {

                if (lykVersion != null) {

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes code 1, the same code used by the other tap handlers that
                            // open the login popup.
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public class CplViewHolder extends RecyclerView.ViewHolder {

        private PopupWindow popUp;
        private String cplLink;
        private TextView loadingTextView;
        private String walletPointInt;
        private User shareBy;
        private final View popupView = null;
        private ImageView campaignImage;
        private TextView campaignName;
        private TextView enterPromotionBtn;
        private TextView campaignWalletPoint;
        private TextView campaignText;
        private RelativeLayout shareBtn;
        private LinearLayout shareByBox;
        private RelativeLayout totalBox;
        private ImageView shareUserImage;
        private TextView shareText;
        private TextView shareTime;

        public CplViewHolder(View itemView) {
            super(itemView);
            try {

                campaignImage = (ImageView) itemView.findViewById(R.id.campaignImage);
                campaignName = (TextView) itemView.findViewById(R.id.campaignName);
                enterPromotionBtn = (TextView) itemView.findViewById(R.id.enterPromotionBtn);
                campaignWalletPoint = (TextView) itemView.findViewById(R.id.campaignWalletPoint);
                campaignText = (TextView) itemView.findViewById(R.id.campaignText);
                shareBtn = (RelativeLayout) itemView.findViewById(R.id.shareBtn);
                shareByBox = (LinearLayout) itemView.findViewById(R.id.shareByBox);
                totalBox = (RelativeLayout) itemView.findViewById(R.id.totalBox);
                shareUserImage = (ImageView) itemView.findViewById(R.id.shareUserImage);
                shareText = (TextView) itemView.findViewById(R.id.shareText);
                shareTime = (TextView) itemView.findViewById(R.id.shareTime);

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        /**
         * Binds a campaign row. Every branch either sets or hides its view, because a recycled
         * holder still shows the previous row's state. One try wraps the whole bind, so an
         * exception midway leaves the remaining views as they were.
         */
        public void showData(LykCpl lykCpl) {
            try {

                if (lykCpl != null) {

                    String title = lykCpl.getPromotionName();
                    if (title != null) {
                        campaignName.setText(title);
                    }
                    String imageUrl = lykCpl.getImageUrl();

                    // A null URL falls back to the placeholder. Without it, a recycled row would
                    // keep showing another campaign's image.
                    if (imageUrl != null) {
                        // The load is keyed to the fragment, so Glide's request follows that
                        // fragment's lifecycle.
                        Glide.with(context)
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(campaignImage);

                    } else {
                        campaignImage.setImageResource(R.drawable.image_bg);
                    }

                    String walletPoint = lykCpl.getWalletPoint();
                    cplLink = lykCpl.getTermsAndConditionUrl();
                    // This must be assigned before showTermsConditions runs on the next lines,
                    // because that method reads the field rather than a parameter.
                    walletPointInt = lykCpl.getWalletPoint();
                    if (walletPoint != null) {

                        // For example, "250" becomes "250 Wallet Points".
                        campaignWalletPoint.setText(walletPoint + " Wallet Points");
                        // The terms text is only rebuilt when a point value exists. Otherwise
                        // campaignText keeps whatever it last showed.
                        showTermsConditions(lykCpl);
                        campaignWalletPoint.setTypeface(Font.TYPEFACE.SFProTextHeavy(context.getActivity()));
                    }
                    if (lykCpl.getUrl() != null) {
                        enterPromotionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // The share box is passed with the popup code 5, unlike the other taps, which
                    // pass code 1 alone.
                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareByBox);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    String cplType = lykCpl.getType();
                    // Only items whose type is "cplShare", in any case, show who shared them. All
                    // other types hide the share box.
                    if (cplType != null && cplType.equalsIgnoreCase("cplShare")) {
                        shareBy = lykCpl.getCreatedBy();
                        if (shareBy != null) {
                            String shareUrl = shareBy.getImageUrl();
                            // A "http" prefix also matches "https". Any other value falls through
                            // to a generated avatar.
                            if (shareUrl != null && shareUrl.startsWith("http")) {
                                try {
                                    // Glide errors here are caught locally, so a failed avatar
                                    // request still lets the rest of the share box bind.
                                    Glide.with(context.getActivity())
                                            .load(shareUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(shareUserImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareUserImage.setVisibility(View.VISIBLE);
                            } else {
                                String userId = shareBy.getUserId();
                                // The user id must be a decimal integer. Anything else throws
                                // NumberFormatException to the outer catch, which skips the rest
                                // of this bind.
                                int userIdInt = Integer.parseInt(userId);
                                int imageResourceId = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                                shareUserImage.setImageResource(imageResourceId);
                            }


                            String shareDate = lykCpl.getFeedTime();
                            if (shareDate != null) {
                                // The raw feed time is turned into a relative "time ago" label. A
                                // null feed time hides shareTime below.
                                shareDate = Utils.getDateDayTimeAgo(shareDate);
                            }

                            String shareDayMonth = null;
                            if (shareDate != null) {
                                shareDayMonth = shareDate;
                            }

                            if (shareDayMonth != null) {
                                shareTime.setText(shareDayMonth);
                                shareTime.setVisibility(View.VISIBLE);
                            } else {
                                shareTime.setVisibility(View.GONE);
                            }


                            String firstName = shareBy.getFirstNameEllipsize();

                            String text = firstName + " shared this";
                            int start = 0;
                            // For a non-empty name, start is the name's length, so the blue span
                            // covers exactly the name. For example, "Anna" gives start 4 and the
                            // text "Anna shared ", coloured on characters 0–4. For an empty name,
                            // start stays 0, giving a zero-length span.
                            if (firstName != null && firstName.length() > 0) {
                                start = shareBy.getFirstNameEllipsize().length();
                                firstName = shareBy.getFirstNameEllipsize();
                                text = firstName + " shared ";
                            }
                            // Highlight the sharer's name in blue
                            Spannable spanText = new SpannableString(text);
                            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(spanText);
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());
                            shareByBox.setVisibility(View.VISIBLE);
                        } else {
                            // Hidden so a recycled row does not keep a previous sharer's box.
                            shareByBox.setVisibility(View.GONE);
                        }
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }


                    // This is set on every bind, even when the share box is hidden.
                    shareUserImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        /**
         * Builds the promotion blurb with a tappable "T&C" in the middle. The order is prefix,
         * then the clickable text, then the suffix. The span start is taken from the length before
         * "T&C" is appended, so appending the suffix afterwards does not move it.
         */
        private void showTermsConditions(LykCpl lykCpl) {
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // This uses the walletPointInt field set in showData, not the model's value
                // directly.
                String text = "Participate in the Promotion & you can get " + walletPointInt + " points to your LYK Wallet (subject to ";
                builder.append(text);
                // This is the same builder object, not a copy, so the appends below extend the
                // text that already holds the span.
                SpannableStringBuilder unfilledPart = builder;
                // If the prefix is 60 characters long, the span covers characters 60–63, the three
                // letters of "T&C".
                addClickableText(unfilledPart, unfilledPart.length(), "T&C", lykCpl);

                String text1 = "). Grow your LYK Wallet and redeem your points for exciting rewards.";
                unfilledPart.append(text1);
                // Without a LinkMovementMethod, the ClickableSpan on "T&C" would receive no taps.
                campaignText.setMovementMethod(LinkMovementMethod.getInstance());
                campaignText.setText(unfilledPart);
                campaignText.setTypeface(Font.TYPEFACE.SFProTextRegular(context.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * Appends text and makes just that range clickable. The start argument must equal the
         * builder length before the append, or the span covers the wrong characters.
         * SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends out of the span.
         */
        private void addClickableText(SpannableStringBuilder builder, int start, String text, LykCpl lykCpl) {
            try {
                builder.append(text);
                builder.setSpan(new MyClickableSpan(lykCpl), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showTermsConditionsPopup(LykCpl lykCpl) {
            try {

                context.showCplTerms(lykCpl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clickable "T&C" span. Its tap opens the login popup rather than the terms, and the model
         * is stored but not read in its handlers.
         */
        class MyClickableSpan extends ClickableSpan {

            LykCpl lykCpl;

            public MyClickableSpan(LykCpl lykCpl) {
                this.lykCpl = lykCpl;
            }

            /**
             * No underline, with a fixed colour so the link stands out from the blurb text.
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                try {

                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#39fcc8"));


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onClick(View widget) {
                try {

                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        /**
         * Any URL beginning with "http" closes the popup and returns true, so the WebView does not
         * load it. Other schemes are left to the default handling.
         */
        class MyWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    popUp.dismiss();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    loadingTextView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Holder for business posts. The views are final and looked up once per inflated layout.
     * Playback state, like state and sound state live per holder, so they follow the holder when
     * it is recycled.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder {
        /**
         * Playback position in milliseconds, starting at the beginning.
         */
        long SEEK_POSITION = 0;
        private User sharedBy;
        boolean liked = false;
        private int likeCount = 0;
        public SimpleExoPlayer simpleExoPlayer = null;
        /**
         * -1 means no sound state has been set yet.
         */
        private int soundStatus = -1;
        private ImageView exoVolumeBtn;
        private final RelativeLayout mainBox;
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final EmojiTextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView placeName;
        private final TextView userName;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final LinearLayout dotsBox;
        private final LinearLayout shareBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final RelativeLayout contentImageViewBox;
        private final RelativeLayout titleBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final TextView shareTime;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView pingText;
        private final TextView visit;
        private final TextView commentCountText;
        private final RelativeLayout previewBox;
        private final ImageView previewImage;
        private final TextView previewSite;
        private final TextView previewText;
        private final RelativeLayout topBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final PlayerView videoExoPlayerView;
        private final RelativeLayout videoCover;
        private final ImageView playBtn;
        private final RelativeLayout videoPreviewBox;
        private final ImageView coverImg;
        private final TextView follow;
        private final LinearLayout locationBox;
        private final TextView placeAddress;
        private final ImageView mapImage;
        private final ImageView placeImage;
        private final TextView placeCategory;
        private final RelativeLayout userCommentBox;
        private final ImageView userDp;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView viewAllCmd;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        ViewGroup.LayoutParams layoutParams;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            mainBox = (RelativeLayout) itemView.findViewById(R.id.mainBox);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            contentImageView = (ImageView) itemView.findViewById(R.id.contentImageView);
            likeImage = (LikeButton) itemView.findViewById(R.id.likeImage);
            time = (TextView) itemView.findViewById(R.id.time);
            titleText = (EmojiTextView) itemView.findViewById(R.id.titleText);
            likes = (TextView) itemView.findViewById(R.id.likes);
            comments = (TextView) itemView.findViewById(R.id.comments);
            shares = (TextView) itemView.findViewById(R.id.shares);
            placeName = (TextView) itemView.findViewById(R.id.locationName);
            userName = (TextView) itemView.findViewById(R.id.userName);
            likeBox = (LinearLayout) itemView.findViewById(R.id.likeBox);
            commentBox = (LinearLayout) itemView.findViewById(R.id.commentBox);
            dotsBox = (LinearLayout) itemView.findViewById(R.id.dotsBox);
            shareBox = (LinearLayout) itemView.findViewById(R.id.shareBox);
            shareByBox = (LinearLayout) itemView.findViewById(R.id.shareByBox);
            imageBox = (LinearLayout) itemView.findViewById(R.id.imageBox);
            shareUserImage = (ImageView) itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = (RelativeLayout) itemView.findViewById(R.id.contentImageViewBox);
            titleBox = (RelativeLayout) itemView.findViewById(R.id.title);
            shareImageBox = (RelativeLayout) itemView.findViewById(R.id.shareImageBox);
            shareText = (TextView) itemView.findViewById(R.id.shareText);
            shareTime = (TextView) itemView.findViewById(R.id.shareTime);

            pingBox = (LinearLayout) itemView.findViewById(R.id.pingBox);
            pingImage = (ImageView) itemView.findViewById(R.id.pingImage);
            pingText = (TextView) itemView.findViewById(R.id.pingText);
            visit = (TextView) itemView.findViewById(R.id.visit);
            commentCountText = (TextView) itemView.findViewById(R.id.commentCountText);

            previewBox = (RelativeLayout) itemView.findViewById(R.id.previewBox);
            previewImage = (ImageView) itemView.findViewById(R.id.previewImage);
            previewSite = (TextView) itemView.findViewById(R.id.previewSite);
            previewText = (TextView) itemView.findViewById(R.id.previewText);

            topBox = (RelativeLayout) itemView.findViewById(R.id.topBox);
            likeImageBox = (LinearLayout) itemView.findViewById(R.id.likeImageBox);
            topBoxImage = (LinearLayout) itemView.findViewById(R.id.topBoxImage);

            videoExoPlayerView = (PlayerView) itemView.findViewById(R.id.videoView);
            videoCover = (RelativeLayout) itemView.findViewById(R.id.videoCover);
            playBtn = (ImageView) itemView.findViewById(R.id.playBtn);
            videoPreviewBox = (RelativeLayout) itemView.findViewById(R.id.videoPreviewBox);
            coverImg = (ImageView) itemView.findViewById(R.id.coverImg);
            follow = (TextView) itemView.findViewById(R.id.follow);

            locationBox = (LinearLayout) itemView.findViewById(R.id.locationBox);
            placeAddress = (TextView) itemView.findViewById(R.id.placeAddress);
            mapImage = (ImageView) itemView.findViewById(R.id.mapImage);
            placeImage = (ImageView) itemView.findViewById(R.id.placeImage);
            placeCategory = (TextView) itemView.findViewById(R.id.placeCategory);


            userCommentBox = (RelativeLayout) itemView.findViewById(R.id.userCommentBox);
            userDp = (ImageView) itemView.findViewById(R.id.userDp);

            commentBlockBox = (LinearLayout) itemView.findViewById(R.id.commentBlockBox);
            twoCmdBox = (LinearLayout) itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = (LinearLayout) itemView.findViewById(R.id.oneCmdBox);

            userOne = (TextView) itemView.findViewById(R.id.userOne);
            userTwo = (TextView) itemView.findViewById(R.id.userTwo);
            userOneCmd = (EmojiTextView) itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = (EmojiTextView) itemView.findViewById(R.id.userTwoCmd);
            viewAllCmd = (TextView) itemView.findViewById(R.id.viewAllCmd);
            userOneDp = (ImageView) itemView.findViewById(R.id.userOneDp);
            userTwoDp = (ImageView) itemView.findViewById(R.id.userTwoDp);

        }

        /**
         * Sets both the liked flag and the drawable for that state, so a recycled button shows the
         * right icon. Only the drawable for the current state is replaced.
         */
        private void toggleLike(boolean liked) {
            try {
                if (liked) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
