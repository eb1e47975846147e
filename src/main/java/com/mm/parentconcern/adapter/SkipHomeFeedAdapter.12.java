package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CallUnlimitedCard;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.DisappearingMsgCard;
import com.mm.parentconcern.model.PhonenumberUpdateCard;
import com.mm.parentconcern.model.PrivateCommentCard;
import com.mm.parentconcern.model.SharePostCard;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.List;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SkipHomeFragment context;
    private final User currentUser;

    private TextCrawler textCrawler;

    public class WalletPointViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout topBox;
        private final ImageView userDp;
        private final TextView myWallet;
        private final LinearLayout extraBox;
        private final LinearLayout commentBlockBox;
        private final LinearLayout oneCmdBox;
        private final LinearLayout twoCmdBox;
        private final ImageView userOneDp;
        private final TextView userOne;
        private final TextView userOneCmd;
        private final ImageView userTwoDp;
        private final TextView userTwo;
        private final TextView userTwoCmd;
        private final TextView viewAllCmd;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout likeBox;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView commentCountText;
        private final RelativeLayout userCommentBox;
        private final LinearLayout topBoxImage;
        private final LinearLayout likeImageBox;
        private final LikeButton likeImage;
        private final ImageView shareUserImage;
        private final LinearLayout shareByBox;

        private final TextView shareText;
        private final TextView shareTime;
        private final RelativeLayout shareBtn;
        private User shareBy;
    }

    public class DisappearingMsgViewHolder extends RecyclerView.ViewHolder {

        public DisappearingMsgViewHolder(View view) {
            super(view);
        }

        /**
         * Every non-company card only routes taps to the login/register popup.
         */
        public void showData(DisappearingMsgCard disappearingMsgCard) {
            try {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PhonenumberUpdateViewHolder extends RecyclerView.ViewHolder {

        public PhonenumberUpdateViewHolder(View view) {
            super(view);
        }

        public void showData(PhonenumberUpdateCard phonenumberUpdateCard) {
            try {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class CompanyPostViewHolder extends RecyclerView.ViewHolder {

        private TextView companyName;
        private TextView titleText;
        private ImageView companyLogo;
        private ImageView contentImageView;
        private RelativeLayout contentImageViewBox;

        private LinearLayout likeImageBox;
        private LikeButton likeImage;

        private TextView likes, comments, shares;
        private TextView time;
        private TextView shareTime;

        private TextView description;
        private TextView follow;

        //share company posts
        private LinearLayout shareBox;
        private LinearLayout commentBox;
        private ImageView shareUserImage;
        private LinearLayout shareByBox;
        private TextView shareText;
        private User sharedBy;

        private TextView commentCountText;
        private RelativeLayout userCommentBox;
        private ImageView userDp;

        //for preview
        private RelativeLayout previewBox;
        private ImageView previewImage;
        private TextView previewText;
        private TextView previewSite;

        private void showData(CompanyPost companyPostVal) {

            try {

                final CompanyPost companyPost = companyPostVal;

                String imageUrl = companyPost.getPost_featureimg();
                String compLogoUrl = companyPost.getCompLogo();

                // The prefix is always added, so a null feature image becomes the prefix followed
                // by "null" rather than staying null.
                imageUrl = context.getString(R.string.company_post_image_url) + imageUrl;
                compLogoUrl = context.getString(R.string.company_logo_image_url) + compLogoUrl;

                boolean isFollowing = companyPost.isFollowing();

                if (isFollowing) {
                    follow.setText("Following");
                    follow.setOnClickListener(null);
                } else {
                    follow.setText("Follow");
                    follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        }
                    });
                }

                Glide.with(context).load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(contentImageView);

                Glide.with(context).load(compLogoUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(companyLogo);

                String compName = companyPost.getCompName();
                if (compName != null) {
                    companyName.setText(compName);
                }

                String postName = companyPost.getPost_name();
                if (postName != null) {
                    titleText.setText(postName);

                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                }

                String postDesc = companyPost.getPost_desc();
                if (postDesc != null) {
                    description.setText(postDesc);
                    Linkify.addLinks(description, Linkify.WEB_URLS);
                }

                // the like state is always shown as unset here
                companyPost.isMyLike();
                likeImage.setLiked(false);

                String feedTime = companyPost.getDate();
                String shareFeedTime = companyPost.getFeedTime();

                feedTime = Utils.getDateDayTimeAgo(feedTime);
                // Only a non-null share time is converted; null hides the share time below.
                if (shareFeedTime != null)
                    shareFeedTime = Utils.getDateDayTimeAgo(shareFeedTime);

                time.setText(feedTime);

                if (shareFeedTime != null) {
                    shareTime.setText(shareFeedTime);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }

                int likeCount = companyPost.getLikeCount();
                String likesTxt = Utils.getLikeCount(likeCount);
                likes.setText(likesTxt);

                int commentCount = companyPost.getCommentCount();
                String commentTxt = Utils.getCommentCount(commentCount);

                comments.setText(commentTxt);

                int shareCount = companyPost.getShareCount();
                String sharesTxt = Utils.getShareCount(shareCount);
                shares.setText(sharesTxt);

                // Only the count decides the label; zero or a negative count reads "No comments".
                if (commentCount > 0) {
                    commentCountText.setText("View all comments");
                } else {
                    commentCountText.setText("No comments");
                }

                String type = companyPost.getType();
                // Only posts of type "sharecompanypost", in any case, show the shared-by row; all
                // others hide it so recycled rows do not show a stale sharer.
                if (type != null && type.equalsIgnoreCase("sharecompanypost")) {

                    User sharedByUser = companyPost.getSharedByUser();
                    sharedBy = sharedByUser;
                    if (sharedByUser != null) {

                        String profileImageUrl = sharedBy.getImageUrl();

                        // Non-http image values fall back to a stock avatar chosen from the user
                        // id.
                        if (profileImageUrl != null && profileImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(profileImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);


                        } else {
                            // parseInt throws on a non-numeric id, which skips the rest of this
                            // binding through the outer catch.
                            int userId = Integer.parseInt(sharedBy.getUserId());
                            int profileImg = Utils.getRandomProfileImage(context.getActivity(), userId);
                            shareUserImage.setImageResource(profileImg);
                        }

                        String txt = sharedBy.getFirstNameEllipsize() + " shared " + compName + "'s Post";
                        // The first highlighted span covers the sharer's name, from index 0 to its
                        // length, matching the start of txt.
                        int fromLen = 0;
                        int toLen = sharedBy.getFirstNameEllipsize().length();
                        String mainText = txt;

                        // compName was only null-checked for display above; here a null name
                        // throws and the catch below abandons the rest of the binding.
                        int compLen = compName.length();

                        Spannable word = new SpannableString(mainText);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                        word.setSpan(span1, fromLen, toLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                        // The second span starts at toLen + 8 because " shared " is eight
                        // characters; e.g. a name of length 4 puts the company name at
                        // 12..12+compLen. Changing the joining text means changing this offset.
                        word.setSpan(span2, toLen + 8, toLen + 8 + compLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shareText.setText(word);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);

                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }

                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                // The comment row is shown only when a current user exists in the global service.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if (currentUser != null) {

                    userCommentBox.setVisibility(View.VISIBLE);


                    String userId = currentUser.getUserId();
                    String profileImageUrl = currentUser.getImageUrl();

                    if (profileImageUrl != null && profileImageUrl.startsWith("http")) {
                        try {

                            Glide.with(context.getActivity()).load(profileImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int userIdVal = Integer.parseInt(userId);
                        int profileImg = Utils.getRandomProfileImage(context.getActivity(), userIdVal);
                        userDp.setImageResource(profileImg);
                    }

                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

                // Every action on this card opens the login/register popup; the first argument
                // selects which popup, and the view is passed for like, comment and share.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The button is reset before the popup so a tap never leaves it shown
                            // as liked.
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // Both callbacks undo the library's toggle so the button stays unliked.
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }
                });

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }
                });

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });

                // The callback may run after this holder is rebound, so results are also stored on
                // the captured post and reused on the next bind.
                LinkPreviewCallback linkPreviewcallback = new LinkPreviewCallback() {
                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull) {

                        try {

                            String artUrlFinal = null;
                            String urlFinal = null;
                            String finalUrl = null;

                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            List<String> imageList = sourceContent.getImages();

                            urlFinal = sourceContent.getCannonicalUrl();
                            finalUrl = sourceContent.getFinalUrl();


                            if (imageList != null && imageList.size() > 0)
                                artUrlFinal = imageList.get(0);

                            companyPost.setPreviewUrl(urlFinal);
                            companyPost.setPreviewDesc(description);
                            companyPost.setFinalUrl(finalUrl);
                            companyPost.setPreviewTitle(title);

                            // With no title, or a preview already stored, the crawl result is only
                            // cached on the post and the preview views are left as they are.
                            if (title == null || title.length() <= 0 || companyPost.isLoadedUrlImage()) {

                                companyPost.setLoadedUrlImage(true);
                                companyPost.setUrlImage(artUrlFinal);

                                //setting title
                                titleText.setVisibility(View.VISIBLE);

                                return;
                            }

                            previewSite.setText("" + urlFinal);

                            // A hidden title means the post text was the link alone (set before
                            // makePreview), so the preview is marked url-only and the title may be
                            // shown large.
                            if (titleText.getVisibility() == View.GONE) {

                                companyPost.setUrlOnly(true);

                                titleText.setVisibility(View.VISIBLE);
                                previewText.setText(description);

                                // Titles of 20 characters or fewer get size 30, longer or empty
                                // ones size 16.
                                if (title == null || title.isEmpty() || title.length() > 20)
                                    titleText.setTextSize(16);
                                else
                                    titleText.setTextSize(30);

                            } else {

                                titleText.setTextSize(16);

                                // For url-only posts the preview text keeps the description set on
                                // an earlier bind instead of the title.
                                if (!companyPost.isUrlOnly())
                                    previewText.setText("" + title);
                            }

                            previewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                }
                            });

                            // The image loads only while the fragment is attached and the first
                            // crawled image is an http URL; otherwise the placeholder from onPre
                            // stays.
                            if (context.getActivity() != null && artUrlFinal != null && artUrlFinal.startsWith("http")) {

                                previewImage.setVisibility(View.VISIBLE);

                                // Marking the image loaded makes later binds of this post use the
                                // stored data instead of crawling again.
                                companyPost.setLoadedUrlImage(true);
                                companyPost.setUrlImage(artUrlFinal);

                                Glide.with(context.getActivity()).load(artUrlFinal)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable throwable) {
                            throw throwable;
                        }
                    }

                    @Override
                    public void onPre() {
                        try {
                            previewImage.setImageResource(R.drawable.feed_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Size is reset to 16 first because recycled views may keep the 30 set for an
                // earlier post.
                titleText.setTextSize(16);

                if (postName == null || postName.length() <= 0) {
                    contentImageViewBox.setVisibility(View.GONE);
                    previewBox.setVisibility(View.GONE);
                } else {

                    // Only a link found in the post name drives the preview; links in the
                    // description are only linkified.
                    String questionLink = Utils.extractLink(postName);

                    if (questionLink != null && questionLink.startsWith("http")) {
                        // The crawl runs only until a result is cached on the post, so a rebound
                        // row does not fetch the page again.
                        if (!companyPost.isLoadedUrlImage()) {

                            //only url posted
                            if (postName.trim().equalsIgnoreCase(questionLink.trim())) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            // The preview box is shown right away and filled in when the crawler
                            // calls back.
                            textCrawler.makePreview(linkPreviewcallback, questionLink);
                            previewBox.setVisibility(View.VISIBLE);

                        } else {

                            //preview already loaded, show the stored data
                            previewBox.setVisibility(View.VISIBLE);

                            String artUrlFinal = companyPost.getUrlImage();

                            String previewTitle = companyPost.getPreviewTitle();
                            String urlFinal = companyPost.getPreviewUrl();
                            String description = companyPost.getPreviewDesc();

                            boolean isLoadedUrl = companyPost.isLoadedUrlImage();
                            // Always true inside this branch, since the branch is entered only
                            // when isLoadedUrlImage() holds.
                            if (isLoadedUrl) {

                                //showing url
                                previewSite.setText("" + urlFinal);

                                companyPost.getFinalUrl();

                                boolean urlOnly = companyPost.isUrlOnly();
                                if (urlOnly) {

                                    titleText.setVisibility(View.VISIBLE);

                                    // previewTitle is dereferenced without a null check, so a
                                    // stored null title throws into the outer catch.
                                    if (urlFinal == null || previewTitle.length() <= 0 || previewTitle.length() > 20) {
                                        titleText.setTextSize(16);
                                    } else {
                                        titleText.setTextSize(30);
                                    }

                                    previewText.setText("" + description);

                                } else {

                                    titleText.setTextSize(16);

                                    previewText.setText("" + previewTitle);

                                    // description is dereferenced without a null check; a null
                                    // stored description ends the binding in the outer catch.
                                    if (urlFinal != null && description.length() > 0 && description.length() <= 20) {
                                        titleText.setTextSize(30);
                                    }
                                }

                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                    }
                                });

                                Glide.with(context).load(artUrlFinal)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);


                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);

                            }


                        }
                    } else {

                        titleText.setVisibility(View.VISIBLE);

                        contentImageViewBox.setVisibility(View.VISIBLE);

                        previewBox.setVisibility(View.GONE);

                        // Big text is used for names of 1 to 20 characters, or up to 100
                        // characters when the post has no feature image; e.g. 50 characters with
                        // an image gets 16.
                        if (!(postName.isEmpty()) && postName.length() <= 20 ||
                                ((imageUrl == null || imageUrl.isEmpty()) && postName.length() <= 100)) {

                            titleText.setTextSize(30);

                        } else {
                            titleText.setTextSize(16);
                        }

                        titleText.setText(postName);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    //shared post
    public class SharePostViewHolder extends RecyclerView.ViewHolder {

        public SharePostViewHolder(View view) {
            super(view);
        }

        private void showData(SharePostCard sharePostCard) {
            try {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //call_unlimited
    public class CallUnlimitedViewHolder extends RecyclerView.ViewHolder {

        public CallUnlimitedViewHolder(View view) {
            super(view);
        }

        private void showData(CallUnlimitedCard callUnlimitedCard) {
            try {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //private_comment
    public class PrivateCommentViewHolder extends RecyclerView.ViewHolder {

        public PrivateCommentViewHolder(View view) {
            super(view);
        }

        private void showData(PrivateCommentCard privateCommentCard) {
            try {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
