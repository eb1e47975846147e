package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.mm.parentconcern.activity.CplViewActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.LykVersion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

import org.json.JSONObject;

/**
 * RecyclerView adapter for the home feed. Each view holder keeps a reference to the owning
 * HomeFragment for navigation, sharing, image loading and dialogs.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;

    private Uri photoURI;

    /**
     * Binds one promotion (LykCpl) row: image, name, wallet points with a T&C link, an enter
     * button, a share popup and an optional "shared by" header.
     */
    public class CplViewHolder extends RecyclerView.ViewHolder {

        private ImageView campaignImage;
        private TextView campaignName;
        private TextView enterPromotionBtn;


        private TextView shareTime;
        private ImageView shareUserImage;
        private TextView shareText;

        private final View popupView = null;
        private PopupWindow popUp;
        private LinearLayout shareByBox;
        private String walletPointInt;
        private User shareBy;

        public CplViewHolder(View itemView) {
            super(itemView);
            // Any missing view id is logged and not rethrown, so the holder is still created but
            // some fields may stay null.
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
         * Fills the row from lykCpl. A null item leaves the row untouched. Every null field is
         * skipped on its own, and any exception is logged rather than propagated, so one bad item
         * never stops the list from binding.
         */
        public void showData(LykCpl lykCpl) {

            try {
                if (lykCpl != null) {
                    String campaignNameStr = lykCpl.getPromotionName();
                    if (campaignNameStr != null) {
                        campaignName.setText(campaignNameStr);
                    }
                    String imageUrl = lykCpl.getImageUrl();
                    // A null image URL shows the default background, so a recycled row does not
                    // keep a previous item's image.
                    if (imageUrl != null) {

                        // Glide is bound to the fragment, so this request is cancelled with the
                        // fragment's lifecycle. The 500 ms cross-fade avoids a hard swap when a
                        // recycled row gets a new image.
                        Glide.with(context)
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions
                                        .withCrossFade(500))
                                .into(campaignImage);
                    } else {
                        campaignImage.setImageResource(R.drawable.image_bg);
                    }
                    String walletPoint = lykCpl.getWalletPoint();
                    // The terms URL is kept on the holder. Tapping the T&C link shows the terms
                    // through the fragment instead of opening this URL.
                    cplLink = lykCpl.getTermsAndConditionUrl();
                    // walletPointInt must be assigned before showTermsConditions runs, because the
                    // terms text builds its sentence from this field rather than from the
                    // argument.
                    walletPointInt = lykCpl.getWalletPoint();
                    // The points label, the terms text and the heavy typeface are applied only
                    // when the item has wallet points.
                    if (walletPoint != null) {
                        campaignWalletPoint.setText(walletPoint + " Wallet Points");
                        showTermsConditions(lykCpl);
                        campaignWalletPoint.setTypeface(Font.TYPEFACE.SFProTextHeavy(context.getActivity()));
                    }
                    String urlName = lykCpl.getUrl();
                    // The enter button opens CplViewActivity with the promotion URL and name, then
                    // records a screen event and an analytics event.
                    if (urlName != null) {

                        enterPromotionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent resultIntent = new Intent(context.getActivity(), CplViewActivity.class);
                                    resultIntent.putExtra("url", urlName);
                                    resultIntent.putExtra("promotionName", campaignNameStr);

                                    context.startActivity(resultIntent);
                                    Utils.screenActivity(context.getActivity(), "Click enter cpl promotion from timeline");
                                    JSONObject extraReward = new JSONObject();
                                    GlobalDataService.getInstance().hitApxorAnalytics("ClickEnterPromotion", extraReward);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // totalBox is made visible before the popup opens because it is
                                // the view that gets captured for an external share.
                                totalBox.setVisibility(View.VISIBLE);

                                LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                                int[] loc_int = new int[2];
                                shareBtn.getLocationOnScreen(loc_int);

                                // A new popup view is inflated on every tap, so each popup has its
                                // own listeners bound to this item.
                                final View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                                // Passing true as the last argument makes the popup focusable, so
                                // a touch outside it or the back key dismisses it.
                                final PopupWindow popUp = new PopupWindow(
                                        popupView,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        true);
                                popUp.setTouchable(true);
                                popUp.setFocusable(true);
                                final LinearLayout sharePost = (LinearLayout) popupView.findViewById(R.id.sharePost);
                                final LinearLayout shareExternal = (LinearLayout) popupView.findViewById(R.id.shareExternal);

                                String externalLink = lykCpl.getExternalLink();
                                // The external share option is offered only when the link starts
                                // with "http". When it is hidden, the remaining option gets a 10
                                // px top and bottom margin so the popup does not collapse around a
                                // single row.
                                if (externalLink != null && externalLink.startsWith("http")) {
                                    sharePost.setVisibility(View.VISIBLE);
                                    shareExternal.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                    lp.setMargins(0, 0, 0, 0);
                                    sharePost.setLayoutParams(lp);
                                } else {
                                    sharePost.setVisibility(View.VISIBLE);
                                    shareExternal.setVisibility(View.GONE);

                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                    lp.setMargins(0, 10, 0, 10);
                                    sharePost.setLayoutParams(lp);
                                }
                                // Both options dismiss the popup first, so it does not stay on
                                // screen over the next screen or share sheet.
                                sharePost.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            popUp.dismiss();

                                            context.shareCPL(lykCpl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                shareExternal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            popUp.dismiss();

                                            // The screenshot is taken before shareExternalCpl
                                            // runs, because the photoURI field is read in the next
                                            // call. Swapping these two lines would pass the value
                                            // from the previous screenshot.
                                            takeScreenshot(totalBox);

                                            context.shareExternalCpl(lykCpl, totalBox, photoURI);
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

                                // Show the popup just below the share button, shifted to the left
                                int OFFSET_X = loc_int[0] - 240;
                                // Converts the button's on-screen position into the popup's
                                // origin: 240 px to the left of the button and directly under it.
                                // For example, a button at (600, 900) with height 80 puts the
                                // popup at (360, 980).
                                int OFFSET_Y = loc_int[1] + shareBtn.getHeight();

                                // NO_GRAVITY makes the offsets absolute screen coordinates rather
                                // than offsets relative to an edge.
                                popUp.showAtLocation(shareBtn, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    String type = lykCpl.getType();
                    // The "shared by" header appears only for items whose type is "cplShare"
                    // (case-insensitive) and that have a creator. All other items hide the box so
                    // a recycled row does not show a previous sharer.
                    if (type != null && type.equalsIgnoreCase("cplShare")) {
                        shareBy = lykCpl.getCreatedBy();
                        if (shareBy != null) {
                            String shareUserImageUrl = shareBy.getImageUrl();
                            if (shareUserImageUrl != null && shareUserImageUrl.startsWith("http")) {
                                try {
                                    // The sharer image is circle-cropped. A half-size thumbnail is
                                    // shown first while the full image loads.
                                    Glide.with(context.getActivity())
                                            .load(shareUserImageUrl)
                                            .transition(DrawableTransitionOptions
                                                    .withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(shareUserImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareUserImage.setVisibility(View.VISIBLE);
                            } else {

                                // Fallback when the sharer has no http image URL. The avatar is
                                // picked from the numeric user id, so the same user always gets
                                // the same placeholder. A non-numeric id throws here and is caught
                                // by the outer handler, which leaves the rest of the share box
                                // unset.
                                int sharedBy = Integer.parseInt(this.shareBy.getUserId());
                                int avatar = Utils.getRandomProfileImage(context.getActivity(), sharedBy);
                                shareUserImage.setImageResource(avatar);

                            }

                            String dateTime = lykCpl.getFeedTime();
                            String timeAgo = null;
                            if (dateTime != null) {
                                timeAgo = Utils.getDateDayTimeAgo(dateTime);
                            }
                            // A missing feed time or an unparseable time hides the time label
                            // instead of showing stale text.
                            if (timeAgo != null) {
                                shareTime.setText(timeAgo);
                                shareTime.setVisibility(View.VISIBLE);
                            } else {
                                shareTime.setVisibility(View.GONE);
                            }


                            String shareName = this.shareBy.getFirstNameEllipsize();
                            String shareString = this.shareBy.getFirstNameEllipsize() + " shared this";

                            int firstIndex = 0;
                            int lastIndex = 0;
                            // The name is checked before its length is read. Without a usable
                            // name, the text stays as "<name> shared this" and no part of it is
                            // coloured.
                            if (shareName != null && shareName.length() > 0) {
                                firstIndex = this.shareBy.getFirstNameEllipsize().length();
                                shareString = this.shareBy.getFirstNameEllipsize() + " shared ";
                                lastIndex = shareName.length();

                            }


                            Spannable spannable = new SpannableString(shareString);

                            int mentionColor = Color.parseColor("#1d80e2");

                            // Colours only the sharer's name. With the name "Ann", the text is
                            // "Ann shared " and the span covers indices 0 to 3. If the name is
                            // null or empty, firstIndex stays 0, the span is empty and nothing is
                            // coloured.
                            spannable.setSpan(new ForegroundColorSpan(mentionColor), 0, firstIndex,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(spannable);

                            // LinkMovementMethod is needed for ClickableSpans in this TextView to
                            // receive taps. Without it, the spans draw but never fire.
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());

                            shareByBox.setVisibility(View.VISIBLE);

                        } else {
                            shareByBox.setVisibility(View.GONE);
                        }

                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }

                    // shareBy is the holder field set during binding. The catch absorbs the case
                    // where it is null when the image is tapped.
                    shareUserImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                TagsActivity.showUserDetails(shareBy.getUserId());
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

        private String cplLink;

        private TextView campaignWalletPoint;
        private TextView campaignText;
        private RelativeLayout shareBtn;
        private RelativeLayout totalBox;
        private TextView loadingTextView;

        /**
         * Builds the promotion description with an inline, clickable "T&C" link between the two
         * fixed sentences.
         */
        private void showTermsConditions(LykCpl lykCpl) {
            try {

                SpannableStringBuilder spanTxt = new SpannableStringBuilder("Participate in the Promotion & you can get "
                        + walletPointInt + " points to your LYK Wallet (subject to ");
                // startPosition is the length before "T&C" is appended, so the clickable span
                // covers exactly those three characters.
                addClickableText(spanTxt, spanTxt.length(), "T&C", lykCpl);
                spanTxt.append("). Grow your LYK Wallet and redeem your points for exciting rewards.");
                // The movement method is set so the T&C span is clickable. Without it, the span
                // only changes colour.
                campaignText.setMovementMethod(LinkMovementMethod.getInstance());
                campaignText.setText(spanTxt);
                campaignText.setTypeface(Font.TYPEFACE.SFProTextRegular(context.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends text and makes everything from startPosition to the new end of the text
         * clickable. The caller must pass the length before the append.
         */
        private void addClickableText(SpannableStringBuilder spanTxt, int startPosition, String text, LykCpl lykCpl) {
            try {
                spanTxt.append(text);
                spanTxt.setSpan(new MyClickableSpan(lykCpl), startPosition, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
         * Clickable "T&C" span. It shows this item's terms through the fragment and is drawn
         * without an underline in its own colour.
         */
        class MyClickableSpan extends ClickableSpan {

            LykCpl lykCpl;

            public MyClickableSpan(LykCpl lykCpl) {
                this.lykCpl = lykCpl;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                try {
                    // The underline is turned off so the link is marked by colour only.
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#39fcc8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    showTermsConditionsPopup(lykCpl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class MyWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any http(s) navigation inside the WebView closes the popup and is consumed here,
                // so the page never loads it. Other schemes fall through to the default WebView
                // handling.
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
                    // Hides the loading label once a page finishes loading. Any failure here is
                    // swallowed so the callback never throws into WebView.
                    loadingTextView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class LykVersionViewHolder extends RecyclerView.ViewHolder {



        /**
         * The version row has no views of its own to look up. Only the row itself is clickable.
         */
        public LykVersionViewHolder(View itemView) {
            super(itemView);
        }



        /**
         * When a version item is present, tapping anywhere on the row sends the user to the store
         * listing. A null item leaves the row without a click handler.
         */
        public void showData(LykVersion lykVersion) {

            try {

                if (lykVersion != null) {

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.goToPlayStore();
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Holder for a business feed post. The fields cover the header, media, preview, location,
     * reactions and comment views.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder {


        private final ImageView userImage;

        private final TextView userName;
        private final TextView placeName;
        private final TextView time;

        private final ImageView contentImageView;
        private final EmojiTextView titleText;
        private final LinearLayout likeBox;
        private final LikeButton likeImage;
        private final TextView likes;

        private final LinearLayout commentBox;
        private final TextView comments;

        private final LinearLayout shareBox;
        private final TextView shares;
        private final LinearLayout shareByBox;

        private final LinearLayout imageBox;
        private final RelativeLayout contentImageViewBox;
        private final RelativeLayout titleBox;

        private final RelativeLayout shareImageBox;
        private final ImageView shareUserImage;
        private final TextView shareText;
        private final TextView shareTime;
        private final RelativeLayout mainBox;

        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView pingText;
        private final TextView visit;
        private final TextView commentCountText;
        private final LinearLayout dotsBox;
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
        private User sharedBy;

        long SEEK_POSITION = 0;

        ViewGroup.LayoutParams layoutParams;
        boolean liked = false;


        /**
         * Local like count and liked flag, kept on the holder separately from the bound item.
         */
        private int likeCount = 0;

        public SimpleExoPlayer simpleExoPlayer = null;

        private ImageView exoVolumeBtn;

        private int soundStatus = -1;


    }
}
