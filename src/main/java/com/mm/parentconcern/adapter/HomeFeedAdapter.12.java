package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.model.LessFriendCard;
import com.mm.parentconcern.model.LessPostsCard;
import com.mm.parentconcern.model.LessPrivateConnectionCard;
import com.mm.parentconcern.model.MultiSurvey;
import com.mm.parentconcern.model.NoPrivateCommentCard;
import com.mm.parentconcern.model.SingleSurvey;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

/**
 * Feed adapter with one view holder per card type. Each holder's showData wraps its work in
 * try/catch, so a failing bind logs a stack trace and leaves the row partly bound instead of
 * crashing the list.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting fragment serves both as the target of every card's click actions and as the
     * source of resources and the activity for typefaces.
     */
    private final HomeFragment context;
    private final User currentUser;

    public class LessFriendViewHolder extends RecyclerView.ViewHolder {

        public LessFriendViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(LessFriendCard card) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The invite runs before the analytics event. If inviteUser throws,
                            // the event is never sent.
                            context.inviteUser();
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLessFriendCard", new JSONObject());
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

    public class LessPostsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView userName;

        public LessPostsViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);

        }

        private void showData(LessPostsCard card) {
            try {
                currentUser.getFirstNameEllipsize();

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The exception is caught inside the click, so a failure here only
                            // logs and leaves the card on screen.
                            context.goToCreatePost();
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

    public class LessPrivateConnectionViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;

        public LessPrivateConnectionViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);
        }

        private void showData(LessPrivateConnectionCard card) {
            try {
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other cards, this click has no try/catch of its own. The
                        // outer catch only covers setting the listener, not later clicks.
                        context.createPost();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class NoPrivateCommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;

        public NoPrivateCommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);
        }

        private void showData(NoPrivateCommentCard card) {
            try {
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();

                // Clicks on this card are consumed without any action
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                };

                // The listener is set on each bind, so a recycled holder replaces whatever
                // listener it had before.
                itemView.setOnClickListener(onClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SingleSurveyViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView tagLine;
        private final TextView headerText;
        private final TextView surveyBtn;
        private final LinearLayout continueBtn;
        private final LinearLayout footerBox;

        public SingleSurveyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tagLine = (TextView) itemView.findViewById(R.id.tagLine);
            headerText = (TextView) itemView.findViewById(R.id.headerText);
            surveyBtn = (TextView) itemView.findViewById(R.id.surveyClick);
            continueBtn = (LinearLayout) itemView.findViewById(R.id.continueBtn);
            footerBox = (LinearLayout) itemView.findViewById(R.id.footerBox);

            // Typefaces are set once, when the holder is created, not on every bind.
            // context.getActivity() must be non-null at that point, so holders can only be created
            // while the fragment is attached.
            title.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
            tagLine.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
            headerText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
            surveyBtn.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));

        }

        private void showData(SingleSurvey singleSurvey) {
            try {
                SpannableStringBuilder str = new SpannableStringBuilder();

                SpannableString str1 = new SpannableString("Rate us");
                // Indices 0 to 7 span all seven characters of "Rate us". The int AbsoluteSizeSpan
                // constructor takes pixels. SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either
                // edge take on the size too.
                str1.setSpan(new AbsoluteSizeSpan(30), 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                str1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.azul)), 0, 7, 0);
                // Appending carries the spans into the builder, so the title becomes "Rate us on
                // Play Store" (7 + 14 = 21 characters), with each piece keeping its own spans.
                str.append(str1);

                // The offsets in this piece are relative to " on Play Store" itself (14
                // characters), not to the combined title.
                SpannableString str2 = new SpannableString(" on Play Store");
                str2.setSpan(new AbsoluteSizeSpan(30), 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                str2.setSpan(new ForegroundColorSpan(Color.BLACK), 7, 14, 0);
                str.append(str2);

                // BufferType.SPANNABLE keeps the size and colour spans on the displayed text.
                title.setText(str, TextView.BufferType.SPANNABLE);

                // Listeners are set again on every bind because holders are recycled. Each closure
                // must capture the survey now bound, not one bound earlier.
                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.displaySingleSurvey(singleSurvey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                // The footer and the continue button have separate targets: the footer opens the
                // store, and the button opens this survey.
                footerBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.goToPlayStore();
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

    public class MultiSurveyViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView tagLine;
        private final TextView headerText;
        private final TextView surveyBtn;
        private final LinearLayout continueBtn;
        private final LinearLayout footerBox;

        public MultiSurveyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tagLine = (TextView) itemView.findViewById(R.id.tagLine);
            headerText = (TextView) itemView.findViewById(R.id.headerText);
            surveyBtn = (TextView) itemView.findViewById(R.id.surveyClick);
            continueBtn = (LinearLayout) itemView.findViewById(R.id.continueBtn);
            footerBox = (LinearLayout) itemView.findViewById(R.id.footerBox);

            // Same construction-time typeface setup as the single-survey holder, with the same
            // need for an attached fragment.
            title.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
            tagLine.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
            headerText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
            surveyBtn.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));

        }

        private void showData(MultiSurvey multiSurvey) {
            try {
                SpannableStringBuilder str = new SpannableStringBuilder();

                SpannableString str1 = new SpannableString("Rate us");
                str1.setSpan(new AbsoluteSizeSpan(30), 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                str1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.azul)), 0, 7, 0);
                str.append(str1);

                SpannableString str2 = new SpannableString(" on Play Store");
                str2.setSpan(new AbsoluteSizeSpan(30), 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                str2.setSpan(new ForegroundColorSpan(Color.BLACK), 7, 14, 0);
                str.append(str2);

                title.setText(str, TextView.BufferType.SPANNABLE);

                // Rebound on every bind so that a recycled holder opens the multi survey it
                // currently shows.
                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.displayMultiSurvey(multiSurvey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                footerBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.goToPlayStore();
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

    public class CompanyPostViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout dotsBox;
        private User sharedBy;
        private ImageView coverImage;
        private ImageView contentImageView;
        private ImageView companyLogo;
        private TextView companyName;
        private TextView time;
        private TextView shareTime;
        private TextView likes;
        private TextView comments;
        private TextView shares;
        private LinearLayout likeImageBox;
        private LikeButton likeImage;
        private LinearLayout shareBox;
        private LinearLayout commentBox;
        private RelativeLayout topBox;
        private LinearLayout topBoxImage;
        private ImageView shareUserImage;
        private LinearLayout shareByBox;
        private TextView shareText;
        private TextView titleText;
        private TextView description;
        private RelativeLayout contentImageViewBox;
        private RelativeLayout previewBox;
        private ImageView previewImage;
        private TextView previewSite;
        private TextView previewText;
        private TextView follow;
        private TextView commentCountText;
        private RelativeLayout userCommentBox;
        private ImageView userDp;

        public CompanyPostViewHolder(View itemView) {
            super(itemView);

            // All lookups share one try block. If any of them throws, every field after it stays
            // null and later use of those fields goes through the catch blocks.
            try {
                coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
                contentImageView = (ImageView) itemView.findViewById(R.id.contentImageView);
                companyLogo = (ImageView) itemView.findViewById(R.id.companyLogo);
                companyName = (TextView) itemView.findViewById(R.id.companyName);
                time = (TextView) itemView.findViewById(R.id.time);
                shareTime = (TextView) itemView.findViewById(R.id.shareTime);
                likes = (TextView) itemView.findViewById(R.id.likes);
                comments = (TextView) itemView.findViewById(R.id.comments);
                shares = (TextView) itemView.findViewById(R.id.shares);
                likeImageBox = (LinearLayout) itemView.findViewById(R.id.likeImageBox);
                likeImage = (LikeButton) itemView.findViewById(R.id.likeImage);
                shareBox = (LinearLayout) itemView.findViewById(R.id.shareBox);
                commentBox = (LinearLayout) itemView.findViewById(R.id.commentBox);
                topBox = (RelativeLayout) itemView.findViewById(R.id.topBox);
                topBoxImage = (LinearLayout) itemView.findViewById(R.id.topBoxImage);
                shareUserImage = (ImageView) itemView.findViewById(R.id.shareUserImage);
                shareByBox = (LinearLayout) itemView.findViewById(R.id.shareByBox);
                shareText = (TextView) itemView.findViewById(R.id.shareText);
                titleText = (TextView) itemView.findViewById(R.id.titleText);
                description = (TextView) itemView.findViewById(R.id.description);
                contentImageViewBox = (RelativeLayout) itemView.findViewById(R.id.contentImageViewBox);
                previewBox = (RelativeLayout) itemView.findViewById(R.id.previewBox);
                previewImage = (ImageView) itemView.findViewById(R.id.previewImage);
                previewSite = (TextView) itemView.findViewById(R.id.previewSite);
                previewText = (TextView) itemView.findViewById(R.id.previewText);
                follow = (TextView) itemView.findViewById(R.id.follow);
                commentCountText = (TextView) itemView.findViewById(R.id.commentCountText);
                userCommentBox = (RelativeLayout) itemView.findViewById(R.id.userCommentBox);
                userDp = (ImageView) itemView.findViewById(R.id.userDp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A true flag shows the liked state with the blue drawable, and false shows the unliked
         * state. Only the drawable for the chosen state is set on each call.
         */
        private void toggleLike(boolean flag) {
            try {
                if (flag) {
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
