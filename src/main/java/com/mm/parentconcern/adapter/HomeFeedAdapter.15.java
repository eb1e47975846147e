package com.mm.parentconcern.adapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletPointIntroCard;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;

    private final User currentUser;
    private Uri photoURI;

    public class WalletPointViewHolder extends RecyclerView.ViewHolder {
        private final TextView myWallet;
        private final TextView shareTime, shareText;
        private final ImageView shareUserImage;
        private final LinearLayout shareByBox;
        private final RelativeLayout shareBtn;
        private final LinearLayout extraBox;
        private final TextView likes;
        private final LinearLayout likeImageBox;
        private final TextView comments;
        private final TextView shares;
        private final LinearLayout shareBox;
        private final LinearLayout commentBox;
        private final RelativeLayout userCommentBox;
        private final ImageView userDp;
        private final LinearLayout oneCmdBox;
        private final LinearLayout twoCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final TextView userOneCmd;
        private final TextView userTwoCmd;
        private final LinearLayout commentBlockBox;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private final LikeButton likeImage;
        private final LinearLayout topBox;
        private final LinearLayout topBoxImage;
        private User shareBy;

        WalletPointViewHolder(final View itemView) {
            super(itemView);
            myWallet = itemView.findViewById(R.id.myWallet);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            shareTime = itemView.findViewById(R.id.shareTime);
            shareText = itemView.findViewById(R.id.shareText);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            extraBox = itemView.findViewById(R.id.extraBox);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            likeImage = itemView.findViewById(R.id.likeImage);

            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);

            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);

            userOneDp = itemView.findViewById(R.id.userImageOne);
            userTwoDp = itemView.findViewById(R.id.userImageTwo);
            userOne = itemView.findViewById(R.id.txtUserOne);
            userOneCmd = itemView.findViewById(R.id.txtCommentOne);
            userTwo = itemView.findViewById(R.id.textUserTwo);
            userTwoCmd = itemView.findViewById(R.id.textCommentTwo);

            shareBox = itemView.findViewById(R.id.shareBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            userDp = itemView.findViewById(R.id.userDp);
            shareBtn = itemView.findViewById(R.id.shareBtn);

            topBox = itemView.findViewById(R.id.topBoxLayout);
            topBoxImage = itemView.findViewById(R.id.imageBox);
        }

        public void showData(final WalletPointIntroCard walletPointIntroCard) {
            try {
                shareByBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.showWalletPoint();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            LayoutInflater li = LayoutInflater.from(context.getActivity());

                            final int[] location = new int[2];
                            shareBtn.getLocationOnScreen(location);

                            final View shareView = li.inflate(R.layout.share_type_layout, null, false);
                            final PopupWindow popUp = new PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                            popUp.setTouchable(true);
                            popUp.setFocusable(true);


                            LinearLayout sharePostBtn = shareView.findViewById(R.id.sharePost);
                            LinearLayout shareExternalBtn = shareView.findViewById(R.id.shareExternal);

                            String externalLink = walletPointIntroCard.getExternalLink();
                            if (externalLink != null && externalLink.startsWith("http")) {
                                sharePostBtn.setVisibility(View.VISIBLE);
                                shareExternalBtn.setVisibility(View.VISIBLE);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePostBtn.getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 0);
                                sharePostBtn.setLayoutParams(layoutParams);

                            } else {
                                sharePostBtn.setVisibility(View.VISIBLE);
                                shareExternalBtn.setVisibility(View.GONE);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePostBtn.getLayoutParams();
                                layoutParams.setMargins(0, 10, 0, 10);
                                sharePostBtn.setLayoutParams(layoutParams);
                            }


                            sharePostBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        popUp.dismiss();
                                        context.shareWallet(walletPointIntroCard);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            shareExternalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {

                                        Log.d("CHECKK", "onClick: HHHH");

                                        popUp.dismiss();
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        takeScreenshot(topBox);
                                        context.shareExternalWalletLink(walletPointIntroCard, topBox, topBoxImage, photoURI);
                                        Log.d("PPPHHHOOOTTTOOO", "onClick: " + photoURI);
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
                            int x = location[0] - 240;
                            int y = location[1] + shareBtn.getHeight();
                            popUp.showAtLocation(shareBtn, Gravity.NO_GRAVITY, x, y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            LayoutInflater li = LayoutInflater.from(context.getActivity());

                            final int[] location = new int[2];
                            shareBox.getLocationOnScreen(location);

                            final View shareView = li.inflate(R.layout.share_type_layout, null, false);
                            final PopupWindow popUp = new PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                            popUp.setTouchable(true);
                            popUp.setFocusable(true);


                            LinearLayout sharePostBtn = shareView.findViewById(R.id.sharePost);
                            LinearLayout shareExternalBtn = shareView.findViewById(R.id.shareExternal);

                            String externalLink = walletPointIntroCard.getExternalLink();
                            if (externalLink != null && externalLink.startsWith("http")) {
                                sharePostBtn.setVisibility(View.VISIBLE);
                                shareExternalBtn.setVisibility(View.VISIBLE);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePostBtn.getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 0);
                                sharePostBtn.setLayoutParams(layoutParams);

                            } else {
                                sharePostBtn.setVisibility(View.VISIBLE);
                                shareExternalBtn.setVisibility(View.GONE);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePostBtn.getLayoutParams();
                                layoutParams.setMargins(0, 10, 0, 10);
                                sharePostBtn.setLayoutParams(layoutParams);
                            }


                            sharePostBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        popUp.dismiss();
                                        context.shareWallet(walletPointIntroCard);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            shareExternalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {

                                        topBox.setVisibility(View.VISIBLE);
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        popUp.dismiss();
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        takeScreenshot(topBox);
                                        context.shareExternalWalletLink(walletPointIntroCard, topBox, topBoxImage, photoURI);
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
                            int x = location[0] - 200;
                            int y = location[1] + shareBox.getHeight() - 20;
                            popUp.showAtLocation(shareBtn, Gravity.NO_GRAVITY, x, y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                final String metaType = walletPointIntroCard.getMetaType();
                if (metaType != null && metaType.equalsIgnoreCase("walletShare")) {
                    final boolean liked = walletPointIntroCard.isMyLike();

                    toggleLike(liked);

                    extraBox.setVisibility(View.VISIBLE);


                    final int commentCount = walletPointIntroCard.getCommentCount();
                    final int privateCount = walletPointIntroCard.getPrivateCount();
                    final int likeCount = walletPointIntroCard.getLikeCount();
                    final int shareCount = walletPointIntroCard.getShareCount();


                    String strLikeCount = Utils.getLikeCount(likeCount);
                    likes.setText(strLikeCount);

                    String strCommentCount = Utils.getCommentCount(commentCount + privateCount);
                    comments.setText(strCommentCount);

                    String strShareCount = Utils.getShareCount(shareCount);
                    shares.setText(strShareCount);


                    shareBy = walletPointIntroCard.getCreatedBy();
                    if (shareBy != null) {
                        String shareImg = shareBy.getImageUrl();
                        if (shareImg != null && shareImg.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(shareImg)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {
                            int ID = Utils.getRandomProfileImage(HomeFeedAdapter.this.context.getActivity(), Integer.parseInt(shareBy.getUserId()));
                            shareUserImage.setImageResource(ID);
                        }

                        String feedTime = walletPointIntroCard.getFeedTime();
                        String formattedFeedTime = null;
                        if (feedTime != null) {
                            formattedFeedTime = Utils.getDateDayTimeAgo(feedTime);
                        }
                        if (formattedFeedTime != null) {
                            shareTime.setText(formattedFeedTime);
                            shareTime.setVisibility(View.VISIBLE);
                        } else {
                            shareTime.setVisibility(View.GONE);
                        }

                        int nameLength = 0;
                        String name = shareBy.getFirstNameEllipsize();

                        String nameAndText = shareBy.getFirstNameEllipsize() + " shared this";


                        if (name != null && name.length() > 0) {
                            nameLength = shareBy.getFirstNameEllipsize().length();
                            nameAndText = shareBy.getFirstNameEllipsize() + " shared ";
                            int initText = name.length();
                        }
                        Spannable WordtoSpan = new SpannableString(nameAndText);

                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(WordtoSpan);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);

                        User currentUser = GlobalDataService.getInstance().getCurrentUser();
                        if (currentUser != null) {
                            userCommentBox.setVisibility(View.VISIBLE);

                            String uId = currentUser.getUserId();
                            String userImg = currentUser.getImageUrl();
                            if (userImg != null && userImg.startsWith("http")) {
                                try {
                                    Glide.with(context.getActivity())
                                            .load(userImg)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(userDp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int ID = Utils.getRandomProfileImage(HomeFeedAdapter.this.context.getActivity(), Integer.parseInt(uId));
                                userDp.setImageResource(ID);
                            }
                        } else {
                            userCommentBox.setVisibility(View.GONE);
                        }

                        likes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (likeCount > 0) {
                                    //open like list page
                                    context.openWalletShareLikersList(walletPointIntroCard);
                                }
                            }
                        });


                        commentBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.showWallet(walletPointIntroCard, getAdapterPosition(), true);
                            }
                        });
                        commentBlockBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    context.showWallet(walletPointIntroCard, getAdapterPosition(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        userCommentBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    context.showWallet(walletPointIntroCard, getAdapterPosition(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        shares.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (shareCount > 0) {
                                    //open shares list page
                                    context.openWalletSharesList(walletPointIntroCard);
                                }
                            }
                        });

                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.showWallet(walletPointIntroCard, getAdapterPosition(), true);
                            }
                        });

                        oneCmdBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    context.showWallet(walletPointIntroCard, getAdapterPosition(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        twoCmdBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    context.showWallet(walletPointIntroCard, getAdapterPosition(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        likeImageBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        likeImage.setOnLikeListener(new OnLikeListener() {
                            @Override
                            public void liked(LikeButton likeButton) {
                                if (!liked) {
                                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                                    context.likeWalletShare(getAdapterPosition(), walletPointIntroCard.get_id());
                                }
                            }

                            @Override
                            public void unLiked(LikeButton likeButton) {
                                if (liked) {
                                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                                    context.likeWalletShare(getAdapterPosition(), walletPointIntroCard.get_id());
                                    likeButton.onClick(likeImage);
                                }
                            }
                        });
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }

                    if (walletPointIntroCard.getCommentList() != null && walletPointIntroCard.getCommentList().size() > 0) {
                        commentBlockBox.setVisibility(View.VISIBLE);
                        if (walletPointIntroCard.getCommentList().size() == 1) {
                            twoCmdBox.setVisibility(View.GONE);
                            userTwoDp.setVisibility(View.GONE);
                            oneCmdBox.setVisibility(View.VISIBLE);
                            userOne.setVisibility(View.GONE);
                            userOneDp.setVisibility(View.VISIBLE);
                            String userOneText = walletPointIntroCard.getCommentList().get(0).getCommentText().trim();
                            String userOneName = walletPointIntroCard.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                            int userOneNameLength = userOneName.length();
                            String CommentOne = userOneName + " " + userOneText;
                            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                            Spannable WordtoSpan = new SpannableString(CommentOne);
                            WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userOneNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            WordtoSpan.setSpan(boldSpan, 0, userOneNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            userOneCmd.setText(WordtoSpan);
                            userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                            String dpUrlOne = walletPointIntroCard.getCommentList().get(0).getCommentor().getUserId();
                            String dpOneUrlTwo = walletPointIntroCard.getCommentList().get(0).getCommentor().getImageUrl();
                            if (dpOneUrlTwo != null && dpOneUrlTwo.startsWith("http")) {
                                try {
                                    Glide.with(context.getActivity())
                                            .load(dpOneUrlTwo)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(userOneDp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int ID = Utils.getRandomProfileImage(HomeFeedAdapter.this.context.getActivity(), Integer.parseInt(dpUrlOne));
                                userOneDp.setImageResource(ID);
                            }
                        } else if (walletPointIntroCard.getCommentList().size() >= 1) {
                            twoCmdBox.setVisibility(View.VISIBLE);
                            oneCmdBox.setVisibility(View.VISIBLE);
                            userOne.setVisibility(View.GONE);
                            userTwo.setVisibility(View.GONE);
                            userTwoDp.setVisibility(View.VISIBLE);
                            userOneDp.setVisibility(View.VISIBLE);

                            String userOneText = walletPointIntroCard.getCommentList().get(0).getCommentText().trim();
                            String userOneName = walletPointIntroCard.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                            int userOneNameLength = userOneName.length();
                            String CommentOne = userOneName + " " + userOneText;
                            StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
                            Spannable WordtoSpan = new SpannableString(CommentOne);
                            WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userOneNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            WordtoSpan.setSpan(boldSpan1, 0, userOneNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            userOneCmd.setText(WordtoSpan);
                            userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                            String userTwoText = walletPointIntroCard.getCommentList().get(1).getCommentText().trim();
                            String userTwoName = walletPointIntroCard.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                            int userTwoNameLength = userTwoName.length();
                            String commentTwo = userTwoName + " " + userTwoText;
                            StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
                            Spannable WordtoSpan2 = new SpannableString(commentTwo);
                            WordtoSpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userTwoNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            WordtoSpan2.setSpan(boldSpan2, 0, userTwoNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            userTwoCmd.setText(WordtoSpan2);
                            userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                            String dpUrlOne = walletPointIntroCard.getCommentList().get(0).getCommentor().getUserId();
                            String dpUrlTwo = walletPointIntroCard.getCommentList().get(0).getCommentor().getImageUrl();
                            if (dpUrlTwo != null && dpUrlTwo.startsWith("http")) {
                                try {
                                    Glide.with(context.getActivity())
                                            .load(dpUrlTwo)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(userOneDp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int ID = Utils.getRandomProfileImage(HomeFeedAdapter.this.context.getActivity(), Integer.parseInt(dpUrlOne));
                                userOneDp.setImageResource(ID);
                            }

                            String dpTwoUrlOne = walletPointIntroCard.getCommentList().get(1).getCommentor().getUserId();
                            String dpTwoUrlTwo = walletPointIntroCard.getCommentList().get(1).getCommentor().getImageUrl();
                            if (dpTwoUrlTwo != null && dpTwoUrlTwo.startsWith("http")) {
                                try {
                                    Glide.with(context.getActivity())
                                            .load(dpTwoUrlTwo)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(userTwoDp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int ID = Utils.getRandomProfileImage(HomeFeedAdapter.this.context.getActivity(), Integer.parseInt(dpTwoUrlOne));
                                userTwoDp.setImageResource(ID);
                            }
                        } else {
                            commentBlockBox.setVisibility(View.GONE);
                        }
                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                    extraBox.setVisibility(View.GONE);
                }


                myWallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Utils.screenActivity(HomeFeedAdapter.this.context.getActivity(), "Home Feed Wallet Card");
                            TagsActivity.tagsActivity.showWalletPoint();
                            JSONObject obj = new JSONObject();
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickHomeWalletCard", obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Utils.screenActivity(HomeFeedAdapter.this.context.getActivity(), "Home Feed Wallet Card");
                            TagsActivity.tagsActivity.showWalletPoint();
                            JSONObject obj = new JSONObject();
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickHomeWalletCard", obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                shareUserImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.showUserDetails(shareBy.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
