package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.List;

/**
 * RecyclerView adapter for the home feed. Each row shows a company post with like, comment, share
 * and follow actions, plus an optional link preview. Click handling goes back to the owning
 * HomeFragment, which is stored in the field named context.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private final HomeFragment context;
    private final User currentUser;
    private TextCrawler textCrawler;


    /**
     * Holds the views of one company-post row. The views are looked up once here and reused when
     * the row is recycled for another post, so showData must set every view it touches on each
     * bind.
     */
    public class CompanyPostViewHolder extends RecyclerView.ViewHolder {
        private ImageView contentImageView, userDp, previewImage, companyLogo, shareUserImage;
        private TextView commentCountText, description, titleText, time, shareTime, likes, comments,
                shares, previewText, previewSite, follow, shareText, companyName;
        private RelativeLayout userCommentBox, previewBox, contentImageViewBox;
        private LinearLayout commentBox, likeImageBox, shareBox, shareByBox, topBoxImage;
        private  LikeButton likeImage;
        private RelativeLayout topBox;
        private User sharedBy;
        public CompanyPostViewHolder(@NonNull View itemView) {
            super(itemView);
            contentImageView = (ImageView) itemView.findViewById(R.id.image);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
            description = (TextView) itemView.findViewById(R.id.description);
            titleText = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            shareTime = (TextView) itemView.findViewById(R.id.time_share);
            likes = (TextView) itemView.findViewById(R.id.likes);
            comments = (TextView) itemView.findViewById(R.id.comments);
            userDp = (ImageView) itemView.findViewById(R.id.user_img);
            contentImageViewBox = (RelativeLayout) itemView.findViewById(R.id.image_box);
            userCommentBox = (RelativeLayout) itemView.findViewById(R.id.comment_user_box);
            shares = (TextView) itemView.findViewById(R.id.shares);
            commentBox = (LinearLayout) itemView.findViewById(R.id.comment_box);
            previewBox = (RelativeLayout) itemView.findViewById(R.id.image_preview_box);
            previewImage = (ImageView) itemView.findViewById(R.id.preview_image);
            previewText = (TextView) itemView.findViewById(R.id.preview_text);
            previewSite = (TextView) itemView.findViewById(R.id.preview_site);
            follow = (TextView) itemView.findViewById(R.id.follow);
            companyLogo = (ImageView) itemView.findViewById(R.id.company_logo);
            companyName = (TextView) itemView.findViewById(R.id.company_name);

            likeImage = (LikeButton) itemView.findViewById(R.id.likeImages);
            likeImageBox = (LinearLayout) itemView.findViewById(R.id.likeImageBoxs);

            shareBox = (LinearLayout) itemView.findViewById(R.id.shareBox);
            topBox = (RelativeLayout) itemView.findViewById(R.id.top_box);
            topBoxImage = (LinearLayout) itemView.findViewById(R.id.top_box_image_img);
            shareByBox = (LinearLayout) itemView.findViewById(R.id.share_by_box);
            shareUserImage = (ImageView) itemView.findViewById(R.id.share_user_image);
            shareText = (TextView) itemView.findViewById(R.id.share_text);



        }
        /**
         * Binds one post into the recycled row. The whole body sits in one try block, so any
         * exception (for example a non-numeric user id in parseInt) stops binding at that point.
         * The later views then keep whatever the previous post left in them.
         */
        private void showData(CompanyPost companyPost) {


                try {
                    String shareType = null;
                    // The feature image name is appended to a base URL from resources. Because the
                    // URL is built by string concatenation, imageURL is never null.
                    String imageURL = context.getString(R.string.company_post_image_url)+companyPost.getPost_featureimg();
                    String companyPhotoUrl =  companyPost.getCompLogo();
                    String companyLogoImageURL = context.getString(R.string.company_logo_image_url)+companyPhotoUrl;

                    boolean isFollowing = companyPost.isFollowing();
                    if(isFollowing){
                        follow.setText("Following");
                        // Clears any listener left from an earlier bind of this recycled row.
                        // Without this, a post that is already followed would still react to taps.
                        follow.setOnClickListener(null);
                    }else{
                        follow.setText("Follow");
                        follow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.followCompany(companyPost);
                                // The post is marked as followed locally right away, so the rebind
                                // shows "Following" without waiting for the server.
                                companyPost.setFollowing(true);
                                // Rebinds every row. Other rows for the same company, or the same
                                // post object, then show the new follow state too.
                                notifyDataSetChanged();
                            }
                        });
                    }
                    Glide.with(context).load(imageURL)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(contentImageView);
                    Glide.with(context).load(companyLogoImageURL)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(companyLogo);

                    String compName = companyPost.getCompName();
                    if(compName != null){
                        companyName.setText(compName);
                    }
                    String textName = companyPost.getPost_name();
                    if(textName != null){
                        titleText.setText(textName);
                        // Linkify runs after setText because it adds link spans to the text
                        // already in the view.
                        Linkify.addLinks(titleText, Linkify.WEB_URLS);
                    }
                    String textDesc = companyPost.getPost_desc();
                    if(textDesc != null) {
                        description.setText(textDesc);
                        Linkify.addLinks(description, Linkify.WEB_URLS);
                    }

                    boolean liked = companyPost.isMyLike();
                    toggleLike(liked);
                    String dateTime = companyPost.getDate();
                    String shareDateTime = companyPost.getFeedTime();
                    String when = Utils.getDateDayTimeAgo(dateTime);
                    String shareWhen = null;

                    if(shareDateTime != null){
                        shareWhen = Utils.getDateDayTimeAgo(shareDateTime);
                    }
                    time.setText(when);
                    if(shareWhen != null) {
                        // The empty-string concatenation turns shareWhen into a String for
                        // setText.
                        shareTime.setText(""+shareWhen);
                        shareTime.setVisibility(View.VISIBLE);
                    }else{
                        shareTime.setVisibility(View.GONE);
                    }


                    int likeCount = companyPost.getLikeCount();
                    String posetLikes = Utils.getLikeCount(likeCount);
                    likes.setText(posetLikes);

                    int commentCount = companyPost.getCommentCount();
                    String postCommentCount = Utils.getCommentCount(commentCount);
                    comments.setText(postCommentCount);

                    int shareCount = companyPost.getShareCount();
                    String postShareCount = Utils.getShareCount(shareCount);
                    shares.setText(postShareCount);

                    if(commentCount>0){
                     commentCountText.setText("View all comments");
                    }else{
                        commentCountText.setText("No comments");
                    }
                    shareType = companyPost.getType();

                    // The sharer header only appears for posts of type "sharecompanypost" (case
                    // ignored) that carry a sharing user. In every other case the header is
                    // hidden, so a recycled row never shows an old sharer.
                    if(shareType!= null && shareType.equalsIgnoreCase("sharecompanypost")) {
                        sharedBy = companyPost.getSharedByUser();
                        if (sharedBy != null) {
                            String shareUserImageURL = sharedBy.getImageUrl();
                            // Only URLs starting with "http" are loaded remotely. Anything else
                            // falls back to a bundled avatar chosen from the numeric user id.
                            if (shareUserImageURL != null && shareUserImageURL.startsWith("http")) {

                                try {
                                    Glide.with(context.getActivity())
                                            .load(shareUserImageURL)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5F)
                                            .into(shareUserImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareUserImage.setVisibility(View.VISIBLE);
                            }else {
                                String userId = sharedBy.getUserId();
                                // parseInt throws on a non-numeric or null id. The outer catch
                                // then ends the bind here.
                                int ownerId = Integer.parseInt(userId);
                                int profileImageRes = Utils.getRandomProfileImage(context.getActivity(), ownerId);
                                shareUserImage.setImageResource(profileImageRes);
                            }
                            String ownerName = sharedBy.getFirstNameEllipsize();
                            String sharedCompName = companyPost.getCompName();
                            String text = ownerName + " shared " + sharedCompName + "'s Post";
                            int textAccountLength = sharedBy.getFirstNameEllipsize().length();
                            int titleAccountLength = sharedCompName.length();

                            Spannable wordtoSpan = new SpannableString(text);
                            // Span to set text color to some RGB value
                            final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1d80e2"));

                            // Worked example: owner "Ann" and company "Acme" give the text "Ann
                            // shared Acme's Post". The first span then covers characters 0–3
                            // ("Ann").
                            wordtoSpan.setSpan(fcs, 0, textAccountLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The company name starts after the 8 characters of " shared "
                            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 8 + textAccountLength, 8 + textAccountLength + titleAccountLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(wordtoSpan);
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());

                            shareByBox.setVisibility(View.VISIBLE);
                        } else {
                            shareByBox.setVisibility(View.GONE);
                        }
                    }else{
                        shareByBox.setVisibility(View.GONE);
                    }


                    // This comment box shows the globally stored signed-in user, not the
                    // constructor's currentUser field. The box is hidden when no user is signed
                    // in.
                    User currentUser = GlobalDataService.getInstance().getCurrentUser();
                    if (currentUser != null) {
                        userCommentBox.setVisibility(View.VISIBLE);
                        String userId = currentUser.getUserId();
                        String imageUrl = currentUser.getImageUrl();

                        if(imageUrl != null && imageUrl.length()>0 && imageUrl.startsWith("http")){
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5F)
                                        .into(userDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {

                            // The same rule applies as for the sharer avatar: a non-numeric id
                            // throws here and aborts the rest of the bind.
                            int ownerId = Integer.parseInt(userId);
                            int profileImageRes = Utils.getRandomProfileImage(context.getActivity(), ownerId);
                            userDp.setImageResource(profileImageRes);
                        }
                    } else {
                        userCommentBox.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the click happens, not when the row is
                            // bound. This way it reflects inserts or removals made since binding.
                            context.showCompanyPost(companyPost, getAdapterPosition(), false);
                        }
                    });

                    commentBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The third argument is true here and for the comments label below,
                            // while the plain row click passes false. This marks that the post was
                            // opened from a comment control.
                            context.showCompanyPost(companyPost, getAdapterPosition(), true);
                        }
                    });
                    comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.showCompanyPost(companyPost, getAdapterPosition(), true);
                        }
                    });

                    likeImageBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Tapping anywhere in the box is forwarded to the LikeButton, so
                                // its animation and listener run as if the button itself were
                                // tapped.
                                likeImage.performClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    likeImage.setOnLikeListener(new OnLikeListener() {
                        @Override
                        public void liked(LikeButton likeButton) {
                            // liked is the state captured when the row was bound. The fragment is
                            // called only when the new state differs from that captured state.
                            if (!liked) {
                                likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                                context.likeCompanyPost(getAdapterPosition(), companyPost);
                            }
                        }

                        @Override
                        public void unLiked(LikeButton likeButton) {
                            if (liked) {
                                likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                                context.likeCompanyPost(getAdapterPosition(), companyPost);
                                likeButton.onClick(likeImage);
                            }
                        }
                    });

                    likes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // likeCount is captured at bind time. The likers list opens only if
                            // the post had likes when it was last bound.
                            if (likeCount > 0) {
                                context.openCompanyPostLikersList(companyPost);
                            }
                        }
                    });

                    shares.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           // shareCount is captured at bind time in the same way.
                           if(shareCount>0) {
                               context.openCompanyPostSharesList((CompanyPost) companyPost);
                           }

                        }
                    });


                    shareBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The top box image is hidden both when the popup opens and when it is
                            // dismissed, so it is never left visible behind the menu.
                            topBoxImage.setVisibility(View.GONE);
                            LayoutInflater inflater =
                                    (LayoutInflater) LayoutInflater.from(context.getActivity());

                            int[] location = new int[2];

// Get the x, y location and store it in the location[] array
// location[0] = x, location[1] = y.
                            shareBox.getLocationOnScreen(location);

                            //Initialize the Point with x, and y positions
                            Point point = new Point();
                            point.x = location[0];
                            point.y = location[1];

                            View popupView = inflater.inflate(R.layout.share_type_layout, null, false);
                            // The popup is created focusable so it takes key events such as back
                            // while it is open.
                            final PopupWindow popUp = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                            popUp.setTouchable(true);
                            popUp.setFocusable(true);

                            LinearLayout sharePost = (LinearLayout) popupView.findViewById(R.id.sharePost);
                            LinearLayout shareExternal = (LinearLayout) popupView.findViewById(R.id.shareExternal);
                            sharePost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The popup is dismissed before the share call, so the
                                        // menu closes even if sharing throws.
                                        popUp.dismiss();
                                        context.shareCompanyPost(companyPost, topBox, topBoxImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            shareExternal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        popUp.dismiss();
                                        context.shareExternalLinkCompanyPost(companyPost, topBox, topBoxImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    topBoxImage.setVisibility(View.GONE);
                                }
                            });

                            // Worked example: shareBox at screen position (500, 900) with height
                            // 60 puts the popup at (300, 940). That is 200 px left of the box and
                            // 20 px above its bottom edge.
                            int OFFSET_X = 200;
                            int OFFSET_Y = 20;

// Displaying the popup at the specified location, + offsets.
                            popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY,
                                    point.x - OFFSET_X, point.y + shareBox.getHeight() - OFFSET_Y);
                        }
                    });


                    LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                        @Override
                        public void onPre() {
                            try {
                                // A placeholder is shown while the crawl runs, so a recycled row
                                // does not flash the previous post's preview image.
                                previewImage.setImageResource(R.drawable.feed_bg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPos(final SourceContent sourceContent, boolean b) {
                                // Only the first image the crawler found is used. With no images,
                                // urlImage stays null and no preview image is loaded.
                                String urlImage = null;
                                try {

                                    String previewTitle = sourceContent.getTitle();
                                    String previewDesc = sourceContent.getDescription();
                                    String finalUrl = sourceContent.getFinalUrl();
                                    String canonicalUrl = sourceContent.getCannonicalUrl();

                                    List<String> imagesArr = sourceContent.getImages();
                                    if(imagesArr != null && imagesArr.size()>0){
                                        urlImage = imagesArr.get(0);
                                    }

                                    // The crawl results are stored on the post, so later binds can
                                    // redraw the preview from these fields without crawling again.
                                    companyPost.setPreviewUrl(canonicalUrl);
                                    companyPost.setPreviewDesc(previewDesc);
                                    companyPost.setFinalUrl(finalUrl);
                                    companyPost.setPreviewTitle(previewTitle);

                                    // The isLoadedUrlImage check makes the preview apply at most
                                    // once per post. A crawl that finishes after the post was
                                    // already filled in by another bind is ignored.
                                    if (previewTitle != null && previewTitle.length() > 0
                                            && !companyPost.isLoadedUrlImage()) {


                                        previewSite.setText("" + canonicalUrl);
                                        // titleText is GONE only when the title was nothing but
                                        // the URL (see the check below). The post is then marked
                                        // URL-only, and the crawled description replaces the
                                        // missing title text.
                                        if (titleText.getVisibility() == View.GONE){
                                            companyPost.setUrlOnly(true);
                                            titleText.setVisibility(View.VISIBLE);
                                            previewText.setText(previewDesc);
                                            // Short crawled titles of up to 20 characters get the
                                            // large 30 text size. Longer ones use 16.
                                            if(!previewTitle.isEmpty() && previewTitle.length()<=20){
                                                titleText.setTextSize(30);

                                            }else{
                                                titleText.setTextSize(16);
                                            }
                                        } else {
                                            titleText.setTextSize(16);
                                            if(!companyPost.isUrlOnly()){
                                                previewText.setText("" + previewTitle);
                                            }
                                        }
                                        previewBox.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                                                intent.putExtra("url", finalUrl);
                                                context.getActivity().startActivity(intent);
                                            }
                                        });

                                        // The crawl finishes asynchronously, so the fragment may
                                        // no longer have an activity by then. The image is loaded
                                        // only while one exists, and only for "http" URLs.
                                        if (context.getActivity() != null && urlImage != null && urlImage.startsWith("http")) {
                                            previewImage.setVisibility(View.VISIBLE);
                                            companyPost.setLoadedUrlImage(true);
                                            companyPost.setUrlImage(urlImage);
                                            Glide.with(context.getActivity())
                                                    .load(urlImage)
                                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                                    .apply(RequestOptions.centerCropTransform())
                                                    .thumbnail(0.5F)
                                                    .into(previewImage);
                                        }
                                    } else {

                                        // Even with no usable title, the post is marked loaded, so
                                        // later binds take the cached branch instead of crawling
                                        // again.
                                        companyPost.setLoadedUrlImage(true);
                                        companyPost.setUrlImage(urlImage);
                                        titleText.setVisibility(View.VISIBLE);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                        }
                    };
                    // Text size is reset before the branches below because this recycled row may
                    // still have the large size from another post.
                    titleText.setTextSize(16);
                    if (textName != null && textName.length() > 0) {
                        String urlLink = Utils.extractLink(textName);
                        // A preview is built only when the title contains a link starting with
                        // "http". Otherwise the title is shown as plain text.
                        if (urlLink != null && urlLink.length() > 0 && urlLink.startsWith("http")) {
                            if (!companyPost.isLoadedUrlImage()) {
                                String text = textName.trim();
                                String url = urlLink.trim();
                                // When the trimmed title is exactly the link, the title is hidden.
                                // The crawl callback treats that hidden state as the signal for
                                // URL-only layout.
                                if (text.equalsIgnoreCase(url)) {
                                    titleText.setVisibility(View.GONE);
                                } else {
                                    titleText.setVisibility(View.VISIBLE);
                                }
                                // The crawl result arrives later through linkPreviewCallback,
                                // which writes into this holder's views. If the row has been
                                // rebound by then, the result lands in whichever post now occupies
                                // it.
                                textCrawler.makePreview(linkPreviewCallback, urlLink);
                                previewBox.setVisibility(View.VISIBLE);
                            } else {

                                previewBox.setVisibility(View.VISIBLE);

                                // This branch redraws the preview from the values cached on the
                                // post by an earlier crawl, with no network request.
                                String urlImage = companyPost.getUrlImage();

                                String previewTitle = companyPost.getPreviewTitle();
                                String previewUrl = companyPost.getPreviewUrl();
                                String previewDesc = companyPost.getPreviewDesc();

                                final String finalUrl = companyPost.getFinalUrl();
                                if (companyPost.isLoadedUrlImage()) {

                                    previewSite.setText("" + previewUrl);
                                    if (companyPost.isUrlOnly()) {
                                        titleText.setVisibility(View.VISIBLE);

                                        previewText.setText("" + previewDesc);
                                        // For URL-only posts, size is chosen by title length (1–20
                                        // gives 30). In the other case below, size is chosen by
                                        // description length.
                                        if (previewUrl != null && previewTitle != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                            titleText.setTextSize(30);

                                        } else {
                                            titleText.setTextSize(16);
                                        }

                                    } else {
                                        if (previewUrl != null && previewDesc != null && previewDesc.length() > 0 && previewDesc.length() <= 20) {
                                            titleText.setTextSize(30);
                                        } else {
                                            titleText.setTextSize(16);
                                        }
                                        previewText.setText("" + previewTitle);
                                    }
                                    previewBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                                            intent.putExtra("url", finalUrl);
                                            context.startActivity(intent);
                                        }
                                    });
                                    Glide.with(context)
                                            .load(urlImage)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5F)
                                            .into(previewImage);
                                } else {
                                    previewImage.setImageResource(R.drawable.feed_bg);
                                }
                            }
                        } else {
                            titleText.setVisibility(View.VISIBLE);
                            contentImageViewBox.setVisibility(View.VISIBLE);
                            previewBox.setVisibility(View.GONE);

                            // && binds tighter than ||. Large text applies when the title is 1–20
                            // characters long, or when there is no image URL and the title is at
                            // most 100 characters.
                            if (!textName.isEmpty() && textName.length() <= 20
                                    || (imageURL == null || imageURL.isEmpty()) && textName.length() <= 100) {
                                titleText.setTextSize(30);

                            } else {
                                titleText.setTextSize(16);
                            }
                            titleText.setText(textName);
                        }
                    } else {
                        // A post with no title shows neither the content image nor a preview.
                        contentImageViewBox.setVisibility(View.GONE);
                        previewBox.setVisibility(View.GONE);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

        }
    }

}
