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
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.model.LessFriendCard;
import com.mm.parentconcern.model.LessPostsCard;
import com.mm.parentconcern.model.LessPrivateConnectionCard;
import com.mm.parentconcern.model.MultiSurvey;
import com.mm.parentconcern.model.NoPrivateCommentCard;
import com.mm.parentconcern.model.SingleSurvey;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * Feed adapter for the skip-home screen. Its nested view holders bind card data
 * to views and wire clicks that open the login/register popup.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final User currentUser;
  private final SkipHomeFragment context;


  /**
   * This card binds no data from the LessFriendCard. Its only behaviour is a tap that opens the
   * login/register popup.
   */
  public class LessFriendViewHolder extends RecyclerView.ViewHolder {

    public LessFriendViewHolder(View view) {
      super(view);
    }

    /**
     * The data parameter is unused. Binding only attaches the click listener.
     */
    private void showData(final LessFriendCard data) {
      try {
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // TagsActivity.tagsActivity is a static reference. If it is null the call throws,
              // and the catch below prints the exception instead of crashing.
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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


  /**
   * The title field is never looked up, and userName is found but not written in showData.
   */
  public class LessPostsViewHolder extends RecyclerView.ViewHolder {
    TextView userName;
    TextView title;

    public LessPostsViewHolder(View view) {
      super(view);
      userName = (TextView) view.findViewById(R.id.userName);
    }

    private void showData(final LessPostsCard data) {
      try {
        // The result is discarded. If currentUser is null this throws into the outer catch, and
        // the click listener below is never set, so the card does not respond to taps.
        currentUser.getFirstNameEllipsize();
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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

  /**
   * The userName field is looked up but not set during binding.
   */
  public class LessPrivateConnectionViewHolder extends RecyclerView.ViewHolder {
    private final TextView userName;

    public LessPrivateConnectionViewHolder(View view) {
      super(view);
      userName = (TextView) view.findViewById(R.id.userName);
    }

    private void showData(final LessPrivateConnectionCard data) {
      try {
        // The current user is read from GlobalDataService here, not from the adapter's currentUser
        // field. The result is discarded. If getCurrentUser() returns null, the outer catch
        // swallows the exception and the card keeps no click listener.
        GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // This handler has no try of its own. Any exception thrown by openLoginRegisterPopup
            // here reaches the click dispatch instead of being printed, as the other holders do.
            TagsActivity.tagsActivity.openLoginRegisterPopup(1);

          }
        });

      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * The listener is built first and then attached, with the same effect as the inline form used in
   * the other holders.
   */
  public class NoPrivateCommentViewHolder extends RecyclerView.ViewHolder {
    private final TextView userName;

    public NoPrivateCommentViewHolder(View view) {
      super(view);
      userName = (TextView) view.findViewById(R.id.userName);
    }

    private void showData(final NoPrivateCommentCard data) {
      try {
        // The result is discarded. A null current user skips the listener assignment below through
        // the outer catch.
        GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();
        View.OnClickListener onClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };

        itemView.setOnClickListener(onClickListener);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The survey data is not read. The title is always the fixed rate-us text.
   */
  public class SingleSurveyViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView tagLine;
    private final LinearLayout continueBtn;
    private final TextView headerText;
    private final TextView surveyBtn;
    private final LinearLayout footerBox;

    public SingleSurveyViewHolder(View view) {
      super(view);
      title = (TextView) view.findViewById(R.id.title);
      tagLine = (TextView) view.findViewById(R.id.tagLine);
      headerText = (TextView) view.findViewById(R.id.headerText);
      surveyBtn = (TextView) view.findViewById(R.id.surveyClick);
      continueBtn = view.findViewById(R.id.continueBtn);
      footerBox = (LinearLayout) view.findViewById(R.id.footerBox);

      // These holders are inner classes because they need the adapter's fragment to build
      // typefaces. They must be created while context.getActivity() is available.
      title.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
      tagLine.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
      headerText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
      surveyBtn.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
    }

    private void showData(final SingleSurvey data) {
      try {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString text1 = new SpannableString("Rate us");
        // The span 0..7 covers all seven characters of "Rate us". INCLUSIVE_INCLUSIVE lets text
        // inserted at either edge also take the size of 30 pixels.
        text1.setSpan(new AbsoluteSizeSpan(30), 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // A flag of 0 is passed instead of a SPAN_ constant. The colour comes from the fragment's
        // resources, so the fragment must be attached when this runs.
        text1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.azul)), 0, 7, 0);
        sb.append(text1);

        SpannableString text2 = new SpannableString(" on Play Store");
        // The size span covers the whole suffix, so both parts render at the same absolute size.
        text2.setSpan(new AbsoluteSizeSpan(30), 0, text2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The colour span starts at index 7 of this string, not at 0. The first seven characters
        // of the suffix keep the TextView's default colour.
        text2.setSpan(new ForegroundColorSpan(Color.BLACK), 7, text2.length(), 0);
        sb.append(text2);
        // SPANNABLE lets the spans above be changed later through getText().
        title.setText(sb, TextView.BufferType.SPANNABLE);

        // Both the continue button and the footer open the same popup. A visitor without a session
        // has no other action on this card.
        continueBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        footerBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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

  /**
   * This holder is identical to SingleSurveyViewHolder apart from its data type.
   */
  public class MultiSurveyViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView tagLine;
    private final LinearLayout continueBtn;
    private final TextView headerText;
    private final TextView surveyBtn;
    private final LinearLayout footerBox;

    public MultiSurveyViewHolder(View view) {
      super(view);
      title = (TextView) view.findViewById(R.id.title);
      tagLine = (TextView) view.findViewById(R.id.tagLine);
      headerText = (TextView) view.findViewById(R.id.headerText);
      surveyBtn = (TextView) view.findViewById(R.id.surveyClick);
      continueBtn = view.findViewById(R.id.continueBtn);
      footerBox = (LinearLayout) view.findViewById(R.id.footerBox);

      // The typeface setup depends on the fragment's activity, as in SingleSurveyViewHolder.
      title.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
      tagLine.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
      headerText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
      surveyBtn.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
    }

    private void showData(final MultiSurvey data) {
      try {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString text1 = new SpannableString("Rate us");
        // Same layout as the single-survey card. Indices 0..7 cover all of "Rate us".
        text1.setSpan(new AbsoluteSizeSpan(30), 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.azul)), 0, 7, 0);
        sb.append(text1);

        SpannableString text2 = new SpannableString(" on Play Store");
        text2.setSpan(new AbsoluteSizeSpan(30), 0, text2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // As in the single-survey card, the black span starts at index 7 of the suffix rather than
        // at 0.
        text2.setSpan(new ForegroundColorSpan(Color.BLACK), 7, text2.length(), 0);
        sb.append(text2);
        title.setText(sb, TextView.BufferType.SPANNABLE);

        // Both tap targets lead to the login/register popup with the same argument.
        continueBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        footerBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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


  /**
   * This holder only looks up views and toggles the like state. sharedBy and dotsBox are never
   * assigned here.
   */
  public class CompanyPostViewHolder extends RecyclerView.ViewHolder {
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
    private LinearLayout dotsBox;
    private TextView commentCountText;
    private RelativeLayout userCommentBox;
    private ImageView userDp;
    private User sharedBy;

    public CompanyPostViewHolder(View view) {
      super(view);
      // All lookups share one try. If a cast fails, every field after it stays null, and later use
      // of those fields throws.
      try {
        coverImage = (ImageView) view.findViewById(R.id.coverImage);
        contentImageView = (ImageView) view.findViewById(R.id.contentImageView);
        companyLogo = (ImageView) view.findViewById(R.id.companyLogo);
        companyName = (TextView) view.findViewById(R.id.companyName);
        time = (TextView) view.findViewById(R.id.time);
        shareTime = (TextView) view.findViewById(R.id.shareTime);
        likes = (TextView) view.findViewById(R.id.likes);
        comments = (TextView) view.findViewById(R.id.comments);
        shares = (TextView) view.findViewById(R.id.shares);
        likeImageBox = (LinearLayout) view.findViewById(R.id.likeImageBox);
        likeImage = (LikeButton) view.findViewById(R.id.likeImage);
        shareBox = (LinearLayout) view.findViewById(R.id.shareBox);
        commentBox = (LinearLayout) view.findViewById(R.id.commentBox);
        topBox = (RelativeLayout) view.findViewById(R.id.topBox);
        topBoxImage = (LinearLayout) view.findViewById(R.id.topBoxImage);
        shareUserImage = (ImageView) view.findViewById(R.id.shareUserImage);
        shareByBox = (LinearLayout) view.findViewById(R.id.shareByBox);
        shareText = (TextView) view.findViewById(R.id.shareText);
        titleText = (TextView) view.findViewById(R.id.titleText);
        description = (TextView) view.findViewById(R.id.description);
        contentImageViewBox = (RelativeLayout) view.findViewById(R.id.contentImageViewBox);
        previewBox = (RelativeLayout) view.findViewById(R.id.previewBox);
        previewImage = (ImageView) view.findViewById(R.id.previewImage);
        previewSite = (TextView) view.findViewById(R.id.previewSite);
        previewText = (TextView) view.findViewById(R.id.previewText);
        follow = (TextView) view.findViewById(R.id.follow);
        commentCountText = (TextView) view.findViewById(R.id.commentCountText);
        userCommentBox = (RelativeLayout) view.findViewById(R.id.userCommentBox);
        userDp = (ImageView) view.findViewById(R.id.userDp);


      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Liked and unliked set different drawable slots. Each branch replaces only its own icon, so
     * the icon for the other state keeps whatever was set before.
     */
    private void toggleLike(boolean liked) {
      try {
        if (liked) {
          // The state is set before the drawable is replaced, so the new liked icon is the one
          // shown.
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
