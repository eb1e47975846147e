package com.mm.parentconcern.fragment;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

@SuppressWarnings("Convert2Lambda")
public class PostDetailsFragment extends TagsBaseFragment {

    private ImageView userImage, contentImageView, previewImage, previewImageNew, coverImg, mapImage;
    private ImageView pingImage;
    private TextView userName, time, likes, comments, shares, moreBtn;
    private TextView linkTitle, pingText, previewText, previewSite, linkDescription, linkOfArticle;
    private LinearLayout dotsBox, locationBox, reportBox, editBox, deleteBox, pingBox, commentBox, previewNewBox;
    private RelativeLayout previewBox, videoPreviewBox, titleBox, videoCover;
    private EmojiTextView titleText;
    private int displayWidth = 0;
    private String currentUserId;
    private User currentUser;
    private TextView reportItem;
    private Post post;
    private ImageView placeImage;
    private TextView placeName;
    private TextView placeAddress;
    private TextView placeCategory;
    private ImageView playBtn;
    private PlayerView exoPlayerView;
    private boolean isMyLike;
    private boolean openComment, isSoundEnable;
    private ImageView exoVolumeBtn;
    private TextCrawler textCrawler;
    private SimpleExoPlayer player;
    private long SEEK_POSITION;
    private int soundStatus;
    private boolean isVolumeEnable;

    private void showPostData() {
        // The whole binding runs inside one catch. Any failure, such as a null author, stops
        // drawing at that point without crashing the fragment.
        try {
            titleText.setEmojiSize(50);
            final User createdBy = post.getCreatedBy();
            final String userId = createdBy.getUserId();


            // The owner sees delete and the menu dots; everyone else sees report and ping. The
            // user id comparison ignores case, and a null id always counts as someone else's post.
            if (userId != null && userId.equalsIgnoreCase(currentUserId)) {
                deleteBox.setVisibility(View.VISIBLE);
                reportBox.setVisibility(View.GONE);
                pingBox.setVisibility(View.GONE);
                dotsBox.setVisibility(View.VISIBLE);
            } else {
                String is_admin = currentUser.getIs_admin();
                // An is_admin value of "5" switches the report label to block-and-report; every
                // other value, including null, gets the plain inappropriate label.
                if (is_admin != null && is_admin.equalsIgnoreCase("5")) {
                    reportItem.setText("Block & Report Post");
                } else {
                    reportItem.setText("Mark as inappropriate");
                }
                reportBox.setVisibility(View.VISIBLE);
                editBox.setVisibility(View.GONE);
                deleteBox.setVisibility(View.GONE);
                pingBox.setVisibility(View.VISIBLE);
            }

            // Friends get a chat action, others a connect request. Each branch replaces the ping
            // listener, so rebinding never leaves the old action attached.
            if (createdBy.isFriend()) {
                pingImage.setImageResource(R.drawable.ic_chat_post_new);
                pingText.setText("Chat   ");

                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // userId is final so the anonymous listener can capture it.
                        startChatWithFriend(userId);
                    }
                });

            } else {
                pingImage.setImageResource(R.drawable.ic_add_people_grey);
                pingText.setText("Connect");

                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Utils.connectionPopUp(getActivity(), createdBy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            String title = post.getTitle();
            int len = 0;
            if (title != null) {
                len = title.length();
            }
            final Double postLat=post.getPostLat();
            final Double postLng= post.getPostLng();
            final String imageUrl = post.getImageUrl();
            final String createdOn = post.getCreatedOn();
            final int commentCount = post.getCommentCount();
            final int likeCount = post.getLikeCount();
            final int shareCount = post.getShareCount();
            final boolean myLike = post.isMyLike();
            // The field keeps the like state so later taps can toggle it; myLike is the local copy
            // passed to toggleLike.
            isMyLike = post.isMyLike();
            // A blank or whitespace-only title hides the title box. Links are added after mention
            // formatting so URLs in the text become tappable too.
            if (title != null && !title.trim().isEmpty()) {
                HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                titleBox.setVisibility(View.VISIBLE);
                Linkify.addLinks(titleText, Linkify.WEB_URLS);
            } else {
                titleBox.setVisibility(View.GONE);
            }
            toggleLike(myLike);

            // createdBy is already dereferenced above, so this check never sees null here.
            if (createdBy != null) {
                String firstName = createdBy.getFirstNameEllipsize();
                String imageUrl2 = createdBy.getImageUrl();
                userName.setText(firstName);

                // Only URLs starting with "http" are loaded; any other value falls back to a
                // generated placeholder.
                if (imageUrl2 != null && imageUrl2.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(imageUrl2).transition(withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // With no http avatar, a placeholder is picked from the numeric user id. A
                    // non-numeric or null id throws NumberFormatException, which the outer catch
                    // swallows, leaving the rest of the post undrawn.
                    int user_id_index = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(getActivity(), user_id_index);
                    userImage.setImageResource(randomProfileImage);

                }

            }

            if (getActivity() != null) {
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    contentImageView.setVisibility(View.VISIBLE);
                    // Resetting the layout bounds before new layout params makes the view measure
                    // again for the new image.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // Height is derived from the display width and the image URL so the view is
                    // sized before the bitmap loads, which keeps the list from jumping.
                    int height = (int) Utils.getResoloutionHeight(displayWidth, imageUrl);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth, height);
                    contentImageView.setLayoutParams(lp);
                    // The blurred variant lives next to the full image under the base URL with a
                    // "blur_" prefix and serves as the thumbnail while the full image loads. GIFs
                    // skip it and use a 10% thumbnail of the GIF itself.
                    String blurUrl = getString(R.string.image_base_url) + "blur_" + imageUrl;
                    if (imageUrl.endsWith(".gif")) {
                        Glide.with(getActivity()).asGif().load(post.getImageFullUrl(getActivity())).thumbnail(0.1f).transition(withCrossFade(500)).into(contentImageView);

                    } else {
                        RequestBuilder<Drawable> thumbnailRequest;
                        thumbnailRequest = Glide.with(getActivity()).load(blurUrl);
                        Glide.with(getActivity()).load(post.getImageFullUrl(getActivity())).transition(withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);

                    }
                    contentImageView.setVisibility(View.VISIBLE);
                } else {
                    contentImageView.setVisibility(View.GONE);
                }
            }
            String postTime = "Posted " + Utils.getDateDayTimeAgo(createdOn);

            time.setText(postTime);

            String likeCountStr = Utils.getLikeCount(likeCount);

            likes.setText(likeCountStr);

            String commentCountStr = Utils.getCommentCount(commentCount);

            comments.setText(commentCountStr);

            String shareCountStr = Utils.getShareCount(shareCount);

            shares.setText(shareCountStr);

            // Opening comments is done by simulating a tap, so it depends on commentBox already
            // having its click listener attached.
            if (openComment) {
                commentBox.performClick();
            }

            LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                @Override
                public void onPre() {
                    try {
                        previewImage.setImageResource(R.drawable.feed_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPos(final SourceContent sourceContent, boolean b) {
                    // Everything in the callback is wrapped so a malformed preview result cannot
                    // crash the screen; any exception leaves the views in whatever partial state
                    // they reached.
                    try {
                        String title, desc, finalUrl, finalUrl2, previewImageUrl = null, descPreview;
                        List<String> images;
                        title = sourceContent.getTitle();
                        descPreview=sourceContent.getDescription();
                        finalUrl = sourceContent.getFinalUrl();
                        finalUrl2=sourceContent.getCannonicalUrl();
                        images = sourceContent.getImages();
                        // Only the first image the crawler returns is used for the preview.
                        if (images != null && images.size() > 0) {
                            previewImageUrl = images.get(0);
                            Log.d("TTTTT", "onPos: " + previewImageUrl);
                        }
                        previewNewBox.setVisibility(View.VISIBLE);
                        linkTitle.setText(title);
                        // Descriptions of 20 characters or fewer are shown whole. Longer ones are
                        // cut to the first 17 characters followed by "'...", for example a
                        // 40-character text shows 17 characters plus that suffix. The more button
                        // restores the full text. A null description throws and is swallowed by
                        // the catch.
                        if (descPreview.length()<=20){
                            moreBtn.setVisibility(View.GONE);
                            linkDescription.setText(descPreview);
                            Log.d("TTTTNNN", "onPos: "+descPreview);
                        }
                        else{
                            desc=descPreview.substring(0,17)+"'...";
                            linkDescription.setText(desc);
                            Log.d("TTTTNNN", "onPos: "+desc);

                            moreBtn.setVisibility(View.VISIBLE);
                            moreBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        linkDescription.setText(descPreview);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        // The canonical host "nitter.net" is shown as "twitter.com"; every other
                        // value is shown as returned.
                        if (finalUrl2.equalsIgnoreCase("nitter.net")){
                            linkOfArticle.setText("twitter.com");
                        }else {
                            linkOfArticle.setText(finalUrl2);
                            Log.d("TTTTTPPP", "onPos: "+finalUrl2);
                        }

                        if (previewImageUrl != null && previewImageUrl.startsWith("http")) {
                            Glide.with(getActivity()).load(previewImageUrl).fitCenter().transition(withCrossFade(500)).thumbnail(0.5f).into(previewImageNew);
                        } else {
                            previewImageNew.setImageResource(R.drawable.no_camera);
                        }
                        previewNewBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                                webIntent.putExtra("url", finalUrl);
                                getActivity().startActivity(webIntent);
                            }
                        });
                        // isloadedUrlImage guards the old preview box: once a preview image has
                        // been stored on the post, this block is skipped and only titleText is
                        // made visible again.
                        if (title != null && title.length() > 0 && !post.isloadedUrlImage()) {
                            previewSite.setText("" + finalUrl2);
                            // A GONE titleText here means the title equalled the link, so the
                            // preview title takes its place and the post is marked URL-only. The
                            // size rule matches the local one: 20 characters or fewer get 30sp
                            // text.
                            if (titleText.getVisibility() == View.GONE) {
                                post.setUrlOnly(true);
                                titleText.setVisibility(View.VISIBLE);
                                previewText.setText(descPreview);
                                if (!title.isEmpty() && title.length() <= 20) {
                                    titleText.setTextSize(30);
                                    titleText.setEmojiSize(80);
                                } else {
                                    titleText.setTextSize(16);

                                    titleText.setEmojiSize(50);
                                }

                                titleText.setText(title + " ");
                            } else {
                                titleText.setTextSize(16);
                                titleText.setEmojiSize(50);
                                // A URL-only post keeps previewText as the description set on the
                                // first pass instead of overwriting it with the title.
                                if (!post.isUrlOnly()) {
                                    previewText.setText(title + "");
                                }
                            }


                            previewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                                    webIntent.putExtra("url", finalUrl);
                                    getActivity().startActivity(webIntent);
                                }
                            });

                            if (getActivity() != null && previewImageUrl != null && previewImageUrl.startsWith("http")) {
                                previewImage.setVisibility(View.VISIBLE);
                                post.setLoadedUrlImage(true);
                                post.setUrlImage(previewImageUrl);
                                Glide.with(getActivity()).load(previewImageUrl).transition(withCrossFade(500)).apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);
                            } else {
                                previewBox.setVisibility(View.GONE);
                            }

                        } else {
                            titleText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Default text and emoji sizes are set before any preview callback so an asynchronous
            // result can override them.
            titleText.setTextSize(16);
            titleText.setEmojiSize(50);
            String linkUrl = post.getUrl();

            if ((title != null && title.length() > 0) || linkUrl != null) {
                // When the post has no explicit URL, the first link found in the title is used for
                // the preview. title is dereferenced further down, so a post with a URL but a null
                // title ends in the outer catch.
                if (linkUrl == null || linkUrl.trim().equalsIgnoreCase("")) {
                    linkUrl = Utils.extractLink(title);
                }
                if (linkUrl != null && linkUrl.startsWith("http")) {
                    // A title that is nothing but the link is hidden, since the preview card shows
                    // the same URL.
                    if (title.trim().equalsIgnoreCase(linkUrl.trim())) {
                        titleText.setVisibility(View.GONE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                    }

                    // The preview runs asynchronously; onPre sets a placeholder and onPos fills
                    // the views later.
                    textCrawler.makePreview(linkPreviewCallback, linkUrl);
                } else {
                    previewBox.setVisibility(View.GONE);
                    // Small-text mode is used when the title is empty or longer than 20 characters
                    // and the post also carries an image, a title over 100 characters, or a
                    // coordinate. Every other case, such as a 15-character title with no media,
                    // gets the large 30sp text with 80px emoji.
                    if ((title.isEmpty() || len > 20) && ((imageUrl != null && !imageUrl.isEmpty()) || len > 100 || postLat!=null || postLng!=null)) {
                        titleText.setTextSize(16);
                        titleText.setEmojiSize(50);
                    } else {
                        titleText.setTextSize(30);
                        titleText.setEmojiSize(80);
                    }
                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                }
            } else {
                previewBox.setVisibility(View.GONE);
            }
            String videoLink=post.getVideoLink();
            if (videoLink != null && videoLink.startsWith("http")) {
                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                long seekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                // resume from the saved position when the same video was playing before
                if (videoUniqueId != null && videoUniqueId.equalsIgnoreCase(videoLink)) {
                    SEEK_POSITION = seekPosition;
                }
                Log.d("lkfdjfd", "showPostData: "+videoLink);
                initializeDashPlayer(videoLink,SEEK_POSITION);
                initFullscreenButton(videoLink);
                // The volume icon is looked up inside the player's own controller layout, so it
                // exists only after the player view is set up.
                exoVolumeBtn = exoPlayerView.findViewById(R.id.exo_volume_icon);
                videoPreviewBox.setVisibility(View.VISIBLE);
                exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                String coverUrl = videoLink.replace("_dash.mpd", ".jpg");
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pinning the player's minimum height to the cover's current height keeps
                        // the box from collapsing while the cover is hidden and the first frame
                        // has not yet arrived.
                        exoPlayerView.setMinimumHeight(coverImg.getHeight());
                        videoCover.setVisibility(View.GONE);
                        exoPlayerView.setVisibility(View.VISIBLE);
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                    }
                });

                try {
                    // A soundStatus other than -1 is a one-shot override: 1 means sound on and any
                    // other value means off. Writing -1 back to the global service makes the next
                    // screen fall back to isSoundEnable.
                    if (soundStatus != -1) {
                        isVolumeEnable = soundStatus == 1;
                        GlobalDataService.getInstance().setSoundStatus(-1);
                    } else {
                        isVolumeEnable = isSoundEnable;
                    }

                    if (isVolumeEnable) {
                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                        if (player != null) {
                            player.setVolume(1f);
                        }
                    } else {
                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                        if (player != null) {
                            player.setVolume(0f);
                        }
                    }
                    exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                isVolumeEnable = !isVolumeEnable;
                                if (isVolumeEnable) {
                                    exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                    if (player != null) {
                                        player.setVolume(1f);
                                    }
                                } else {
                                    exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                    if (player != null) {
                                        player.setVolume(0f);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener returns false in both callbacks so Glide still places the result or
                // error into coverImg; it only toggles whether the cover overlay is shown.
                Glide.with(getActivity()).load(coverUrl)
                        .transition(withCrossFade(200))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                videoCover.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                videoCover.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(coverImg);

            } else {
                videoPreviewBox.setVisibility(View.GONE);
            }


            // The location row needs both coordinates. A post with only one skips this block and
            // hides nothing.
            if (postLat != null && postLng != null) {
                String place = post.getPlaceName();
                String address = post.getAddress();
                String category = post.getCategory();
                String placeImageUrl = post.getIcon();
                String firstName = createdBy.getFirstNameEllipsize();
                if (place != null && !place.isEmpty()) {
                    SpannableStringBuilder str = new SpannableStringBuilder();

                    SpannableString str1 = new SpannableString(firstName);
                    str1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.charcoal_grey)), 0, str1.length(), 0);
                    str.append(str1);

                    SpannableString str2 = new SpannableString(" - at ");
                    str2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.steel)), 0, str2.length(), 0);
                    str.append(str2);

                    SpannableString str3 = new SpannableString(place);
                    str3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.charcoal_grey)), 0, str3.length(), 0);
                    str.append(str3);


                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {

                            try{
                                Log.d("dedfdfdfsfsfe", "span click: ");
                                // Both map intents are pinned to the Maps app by class name. If
                                // that app is missing, startActivity throws and the surrounding
                                // catch swallows it, so the tap does nothing.
                                String googleMapUrl = "http://maps.google.com/maps?q=loc:" + String.valueOf(postLat)
                                        + "," + String.valueOf(postLng)
                                        + " (" + place + ")";
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(googleMapUrl));
                                intent.setClassName(
                                        "com.google.android.apps.maps",
                                        "com.google.android.maps.MapsActivity");
                                getActivity().startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {// override updateDrawState
                            super.updateDrawState(ds);
                            // Turning off the underline keeps the place name looking like plain
                            // coloured text while still being tappable.
                            ds.setUnderlineText(false); // set to false to remove underline
                        }
                    };
                    final String value=String.valueOf(str);

                    // The clickable span starts where the place name first appears in the combined
                    // text and runs to the end. If the first name contains the place text, indexOf
                    // finds that earlier match and the link covers more than the place.
                    final int startIndexOfLink = value.indexOf(String.valueOf(str3));
                    // LinkMovementMethod is required for the ClickableSpan to receive taps;
                    // without it the span renders but never fires.
                    userName.setMovementMethod(LinkMovementMethod.getInstance());
                    str.setSpan(clickableSpan, startIndexOfLink, value.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userName.setText(str,TextView.BufferType.SPANNABLE);

                } else {
                    userName.setText(firstName);
                }
                // The location card is filled only when the post has neither an image nor a video,
                // so media posts show the place only inside the author line.
                if (imageUrl == null && videoLink == null) {
                    placeName.setText(place);
                    placeAddress.setText(address == null ? "" : address);
                    placeCategory.setText(category == null ? "" : category);
                    if (placeImageUrl != null && placeImageUrl.startsWith("http") && getActivity() != null) {
                        Glide.with(getActivity()).load(placeImageUrl).transition(withCrossFade(200)).into(placeImage);
                    } else {
                        placeImage.setImageResource(R.drawable.gps_white);
                    }
                    if (getActivity() != null) {
                        // The map key is decrypted at draw time and appended to the static map
                        // request, which shows a 750x300 roadmap at zoom 15 with a red marker on
                        // the post coordinates.
                        String key=GlobalDataService.getInstance().decryptedKey(getActivity());
                        String imageUrl3 = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + key;
                        if (imageUrl3.startsWith("http")) {
                            try {
                                Glide.with(getActivity()).load(imageUrl3).transition(withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mapImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String googleMapUrl = "http://maps.google.com/maps?q=loc:" + String.valueOf(postLat)
                                                +"," + String.valueOf(postLng)
                                                + " (" + place + ")";
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(googleMapUrl));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        getActivity().startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        locationBox.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                locationBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
