package com.mm.parentconcern.adapter;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AdvertiseModel;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.BusinessPage;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.CallUnlimitedCard;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.DisappearingMsgCard;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.LessFriendCard;
import com.mm.parentconcern.model.LessPostsCard;
import com.mm.parentconcern.model.LessPrivateConnectionCard;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.LykVersion;
import com.mm.parentconcern.model.MultiBirthday;
import com.mm.parentconcern.model.MultiSurvey;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.NoPrivateCommentCard;
import com.mm.parentconcern.model.PhonenumberUpdateCard;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PrivateCommentCard;
import com.mm.parentconcern.model.PrivateUser;
import com.mm.parentconcern.model.SharePostCard;
import com.mm.parentconcern.model.SingleSurvey;
import com.mm.parentconcern.model.TheaterPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletPointIntroCard;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SkipHomeFragment context;
    private final User currentUser;
    private final long currMs;
    private final int displayWidth;
    private TextCrawler textCrawler;
    private List<Object> fakeList;
    private final List<AllComment> feedCommentList;
    private final String LIVE_VIDEO_IMAGE_BASE_URL;

    public SkipHomeFeedAdapter(SkipHomeFragment context, int displayWidth) {
        // iter is final and is always 0.
        iter = 0;
        this.context = context;

        // This is captured once when the adapter is built and is not refreshed on later binds.
        currMs = System.currentTimeMillis();
        currentUser = new User();
        this.displayWidth = displayWidth;
        fakeList = new ArrayList<>();
        feedCommentList = new ArrayList<>();
        // This is read from resources once, so it needs a context that can resolve strings at
        // construction time.
        LIVE_VIDEO_IMAGE_BASE_URL = context.getString(R.string.lyk_live_video_url);
    }

    /**
     * For each view, this looks up its adapter position and reports it to the fragment with the
     * current time. It does nothing when the fragment is not visible.
     */
    private void handleVisibleViews(List<View> list) {
        try {
            for (View view : list) {
                // The value is null for a view that was never put in the map, and it is passed on
                // as null. An exception from any view ends the loop, so the views after it are not
                // reported.
                Integer position = mViewPositionMap.get(view);
                if (context.isVisible()) {
                    context.updateTrackInfo(position, System.currentTimeMillis(), false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This stores the caller's list itself, so later changes to it show up in binding. totalSize
     * is counted only here, though, so it keeps the size at the time of the call. A null list
     * throws NullPointerException at size().
     */
    public void sethomeFeedList(List<Object> homeFeedList) {
        this.homeFeedList = homeFeedList;
        totalSize = homeFeedList.size();
    }

    /**
     * This stores the caller's list as-is. It is independent of homeFeedList and totalSize.
     */
    public void sethomeFakeList(List<Object> fakeList) {
        this.fakeList = fakeList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast in each case below assumes the item at this position is the model class
            // that matches the holder's view type. A mismatch throws ClassCastException. The catch
            // below swallows it, so setTime is skipped for that bind.
            int viewType = holder.getItemViewType();
            // A new crawler is created on every bind, replacing the one from the previous bind.
            textCrawler = new TextCrawler();
            // label of the card type, reported to the fragment's timing
            String typeName = null;
            switch (viewType) {
                case NEWS_TYPE: {
                    typeName = "NEWS_TYPE";
                    News news = (News) homeFeedList.get(position);
                    ((NewsViewHolder) holder).showData(news, position);
                    break;
                }
                case LYKLIVE_TYPE: {
                    typeName = "LYK_LIVE";
                    LYKLive lykLive = (LYKLive) homeFeedList.get(position);
                    ((LYKLiveViewHolder) holder).showData(lykLive);
                    break;
                }
                case BIRTHDAY_TYPE: {
                    Birthday birthday = (Birthday) homeFeedList.get(position);
                    ((BirthDayViewHolder) holder).showData(birthday);
                    typeName = "BIRTHDAY_TYPE";
                    break;
                }
                case POST_TYPE: {
                    typeName = "POST_TYPE";
                    Post post = (Post) homeFeedList.get(position);
                    ((PostViewHolder) holder).showData(post);
                    break;
                }
                case SINGLE_SURVEY_TYPE: {
                    SingleSurvey singleSurvey = (SingleSurvey) homeFeedList.get(position);
                    ((SingleSurveyViewHolder) holder).showData(singleSurvey);
                    break;
                }
                case MULTI_SURVEY_TYPE: {
                    MultiSurvey multiSurvey = (MultiSurvey) homeFeedList.get(position);
                    ((MultiSurveyViewHolder) holder).showData(multiSurvey);
                    break;
                }
                case LESS_FRIEND_TYPE: {
                    typeName = "TYPE_LESS_FRIEND";
                    LessFriendCard lessFriendCard = (LessFriendCard) homeFeedList.get(position);
                    ((LessFriendViewHolder) holder).showData(lessFriendCard);
                    break;
                }
                case LESS_POST_TYPE: {
                    typeName = "TYPE_NEW_USER";
                    LessPostsCard lessPostsCard = (LessPostsCard) homeFeedList.get(position);
                    ((LessPostsViewHolder) holder).showData(lessPostsCard);
                    break;
                }
                case LESS_PRIVATE_CONNECTION_TYPE: {
                    typeName = "TYPE_BEST_LYK";
                    LessPrivateConnectionCard connectionCard = (LessPrivateConnectionCard) homeFeedList.get(position);
                    ((LessPrivateConnectionViewHolder) holder).showData(connectionCard);
                    break;
                }
                case NO_PRIVATE_COMMENT_TYPE: {
                    typeName = "TYPE_NO_USE";
                    NoPrivateCommentCard noPrivateCommentCard = (NoPrivateCommentCard) homeFeedList.get(position);
                    ((NoPrivateCommentViewHolder) holder).showData(noPrivateCommentCard);
                    break;
                }
                case COMPANY_POST_TYPE: {
                    typeName = "TYPE_COMPANY_POST";
                    CompanyPost companyPost = (CompanyPost) homeFeedList.get(position);
                    ((CompanyPostViewHolder) holder).showData(companyPost);
                    break;
                }
                // This is the only case besides news that passes the position on to its holder.
                case MULTI_BIRTHDAY_TYPE: {
                    // This reports the same label as the single birthday card, so timing cannot
                    // tell the two card types apart.
                    MultiBirthday multiBirthday = (MultiBirthday) homeFeedList.get(position);
                    ((MultiBirthDayViewHolder) holder).showData(multiBirthday, position);
                    typeName = "BIRTHDAY_TYPE";
                    break;
                }
                case PRIVATE_COMMENT_TYPE: {
                    PrivateCommentCard privateCommentCard = (PrivateCommentCard) homeFeedList.get(position);
                    ((PrivateCommentViewHolder) holder).showData(privateCommentCard);
                    break;
                }
                case SHARE_POST_TYPE: {
                    SharePostCard sharePostCard = (SharePostCard) homeFeedList.get(position);
                    ((SharePostViewHolder) holder).showData(sharePostCard);
                    break;
                }
                case UNLIMITED_CALL_TYPE: {
                    CallUnlimitedCard unlimitedCard = (CallUnlimitedCard) homeFeedList.get(position);
                    ((CallUnlimitedViewHolder) holder).showData(unlimitedCard);
                    break;
                }
                case DISAPPEARING_MSG_TYPE: {
                    DisappearingMsgCard disappearingMsgCard = (DisappearingMsgCard) homeFeedList.get(position);
                    ((DisappearingMsgViewHolder) holder).showData(disappearingMsgCard);
                    break;
                }
                case UPDATE_PHONE_NUMBER_TYPE: {
                    PhonenumberUpdateCard phonenumberUpdateCard = (PhonenumberUpdateCard) homeFeedList.get(position);
                    ((PhonenumberUpdateViewHolder) holder).showData(phonenumberUpdateCard);
                    break;
                }
                case WALLET_POINT_INTRO: {
                    WalletPointIntroCard walletPointIntroCard = (WalletPointIntroCard) homeFeedList.get(position);
                    ((WalletPointViewHolder) holder).showData(walletPointIntroCard);
                    break;
                }
                case LYK_CPL: {
                    LykCpl lykCpl = (LykCpl) homeFeedList.get(position);
                    ((CplViewHolder) holder).showData(lykCpl);
                    break;
                }
                case VERSION_CODE: {
                    LykVersion lykVersion = (LykVersion) homeFeedList.get(position);
                    ((LykVersionViewHolder) holder).showData(lykVersion);
                    break;
                }
                case EVENT_TYPE: {
                    typeName = "EVENT_TYPE";
                    EventList eventList = (EventList) homeFeedList.get(position);
                    ((EventViewHolder) holder).showData(eventList);
                    break;
                }
                case ALL_PROMOTION_CARD: {
                    typeName = "ALL_PROMOTION_CARD";
                    AllPromoCard allPromoCard = (AllPromoCard) homeFeedList.get(position);
                    ((AllPromoViewHolder) holder).showData(allPromoCard);
                    break;
                }
                case BUSINESS_CARD_TYPE: {
                    BusinessPost businessPost = (BusinessPost) homeFeedList.get(position);
                    ((BusinessViewHolder) holder).showData(businessPost);
                    break;
                }
                case THEATER_POST_TYPE: {
                    typeName = "THEATER_POST_TYPE";
                    TheaterPost theaterPost = (TheaterPost) homeFeedList.get(position);
                    ((TheaterPostViewHolder) holder).showData(theaterPost);
                    break;
                }
                case ADVERTISEMENT_TYPE: {
                    AdvertiseModel advertiseModel = (AdvertiseModel) homeFeedList.get(position);
                    ((AdvertiseViewHolder) holder).showData(advertiseModel);
                    break;
                }
                case PRIVATE_USER_TYPE: {
                    PrivateUser privateUser = (PrivateUser) homeFeedList.get(position);
                    ((PrivateUserViewHolder) holder).showData(privateUser);
                    break;
                }
                default:
                    break;
            }
            // This runs only when the bind above finishes without throwing. It reports the
            // position, label and time of this bind to the fragment.
            context.setTime(position, typeName, System.currentTimeMillis());
            // This is taken after setTime, so it marks the end of the most recent successful bind.
            start = System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This only calls through to the superclass. The timestamp on the next line is read and
     * discarded.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        System.currentTimeMillis();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This holder only wires a tap to the login/register popup. The card model passed to showData
     * is not read.
     */
    public class LessFriendViewHolder extends RecyclerView.ViewHolder {

        public LessFriendViewHolder(View view) {
            super(view);
        }

        private void showData(LessFriendCard lessFriendCard) {
            try {
                // setOnClickListener replaces any listener left by an earlier bind of this
                // recycled view, so rebinding never stacks handlers. Every such card in this
                // adapter opens the login/register popup with argument 1. It uses the static
                // activity reference, which must be set before the tap.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An exception here, such as one from an unset activity reference, is
                            // caught and printed, and the tap does nothing.
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The title field is never looked up, so it stays null.
     */
    public class LessPostsViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView title;

        public LessPostsViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.userName);
        }

        private void showData(LessPostsCard lessPostsCard) {
            try {
                // The returned name is discarded. The userName view found in the constructor is
                // not written in this method.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class LessPrivateConnectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;

        public LessPrivateConnectionViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.userName);
        }

        private void showData(LessPrivateConnectionCard lessPrivateConnectionCard) {
            try {
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener has no try block of its own, so an exception on tap is not
                        // caught here.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class NoPrivateCommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;

        public NoPrivateCommentViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.userName);
        }

        private void showData(NoPrivateCommentCard noPrivateCommentCard) {
            try {
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();
                // This is built first and then attached, with the same effect as the inline
                // listeners in the other holders.
                View.OnClickListener commnetClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                };
                itemView.setOnClickListener(commnetClick);

            } catch (Exception ex) {
                ex.printStackTrace();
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
    private CompanyPost boundPost;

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

        private void showData(CompanyPost companyPostVal) {

            try {

                final CompanyPost companyPost = companyPostVal;
                boundPost = companyPost;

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
                // the captured post and reused on the next bind; the views are skipped if this
                // holder has since been bound to another post.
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
                            if (boundPost != companyPost) {
                                return;
                            }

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
                    String postLink = Utils.extractLink(postName);

                    if (postLink != null && postLink.startsWith("http")) {
                        // The crawl runs only until a result is cached on the post, so a rebound
                        // row does not fetch the page again.
                        if (!companyPost.isLoadedUrlImage()) {

                            //only url posted
                            if (postName.trim().equalsIgnoreCase(postLink.trim())) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            // The preview box is shown right away and filled in when the crawler
                            // calls back.
                            textCrawler.makePreview(linkPreviewcallback, postLink);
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

    public class PrivateCommentViewHolder extends RecyclerView.ViewHolder {

        public PrivateCommentViewHolder(View view) {
            super(view);
        }

        /**
         * The parameter is not read.
         */
        private void showData(PrivateCommentCard privateCommentCard) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class SharePostViewHolder extends RecyclerView.ViewHolder {

        public SharePostViewHolder(View view) {
            super(view);
        }

        private void showData(SharePostCard sharePostCard) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class CallUnlimitedViewHolder extends RecyclerView.ViewHolder {

        public CallUnlimitedViewHolder(View view) {
            super(view);
        }

        private void showData(CallUnlimitedCard unlimitedCard) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class DisappearingMsgViewHolder extends RecyclerView.ViewHolder {

        public DisappearingMsgViewHolder(View view) {
            super(view);
        }

        public void showData(DisappearingMsgCard disappearingMsgCard) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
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

    public class AllPromoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView shareUserImage;
        private final RelativeLayout shareBtn;
        private final LinearLayout shareByBox;
        private final LinearLayout topBox;
        private final LinearLayout topBoxImage;
        private final TextView shareTime;
        private final TextView shareText;

        private final RelativeLayout shareImageBox;
        private User shareBy;

        public AllPromoViewHolder(View itemView) {
            super(itemView);

            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.shareBtn = itemView.findViewById(R.id.shareBtn);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.topBox = itemView.findViewById(R.id.topBox);
            this.topBoxImage = itemView.findViewById(R.id.topBoxImage);
            this.shareTime = itemView.findViewById(R.id.shareTime);
            this.shareText = itemView.findViewById(R.id.shareText);

            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);

        }


        /**
         * Binds a promo card. The sharer header is shown only when a sharing user exists. Any
         * exception is caught and printed, leaving the views partly bound.
         */
        public void showData(AllPromoCard liveObject) {
            try {

                shareBy = liveObject.getSharedByUser();
                if (shareBy != null) {

                    String imageUrl = shareBy.getImageUrl();
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {

                            // Glide is scoped to the fragment's activity. A load failure is caught
                            // so that the avatar is still made visible.
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail( 0.5f )
                                    .into(shareUserImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        shareUserImage.setVisibility(View.VISIBLE);
                    } else {
                        String userId = shareBy.getUserId();
                        // Integer.parseInt throws on a missing or non-numeric user id. That
                        // exception is caught by the outer catch, which stops the rest of the
                        // bind.
                        int displayImageId = Integer.parseInt(userId);
                        int profileImageId = Utils.getRandomProfileImage(context.getActivity(), displayImageId);
                        shareUserImage.setImageResource(profileImageId);
                    }

                    String shareTimeStr = null;
                    String feedTime = liveObject.getFeedTime();
                    // A null feed time, or a null result from the formatter, hides the time label
                    // instead of showing stale text.
                    if (feedTime != null) shareTimeStr = Utils.getDateDayTimeAgo(feedTime);
                    if (shareTimeStr != null) {
                        shareTime.setText(shareTimeStr);
                        shareTime.setVisibility(View.VISIBLE);
                    } else {
                        shareTime.setVisibility(View.GONE);
                    }

                    String shareTitle = shareBy.getFirstNameEllipsize();
                    int clickableNameEnd = 0;

                    // "shared this" is the default text. A non-empty first name switches it to
                    // "<name> shared " and makes the span cover the name. With an empty or null
                    // name, clickableNameEnd stays 0 and the span has zero length.
                    String text = shareBy.getFirstNameEllipsize() +" shared this";
                    if (shareTitle != null && shareTitle.length() > 0) {
                        clickableNameEnd = shareBy.getFirstNameEllipsize().length();
                        text = shareBy.getFirstNameEllipsize() +" shared ";
                    }

                    Spannable spannable = new SpannableString(text);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, clickableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(spannable);
                    shareText.setMovementMethod(LinkMovementMethod.getInstance());

                    // The visibility is set on both branches because holders are recycled and may
                    // carry state from another item.
                    shareByBox.setVisibility(View.VISIBLE);

                } else {
                    shareByBox.setVisibility(View.GONE);
                }


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareImageBox);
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



    public class LYKLiveViewHolder extends RecyclerView.ViewHolder {

        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final TextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView userName;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout dotsBox;
        private final LinearLayout shareByBox;
        private final RelativeLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final ImageView shareUserImage;
        private final ImageView userImage;
        private final RelativeLayout contentImageViewBox;
        private final RelativeLayout shareImageBox;
        private final RelativeLayout topBox;
        private final TextView shareText;
        private final AppCompatTextView livePlace;
        private final LinearLayout livePlaceBox;
        private final AppCompatTextView watchText;

        private final LinearLayout liveBox;
        private final PlayerView videoExoPlayerView;
        private final ImageView playBtn;

        long SEEK_POSITION = 0;

        private User sharedBy;
        private int soundStatus = -1;
        private ImageView exoVolumeBtn;
        public SimpleExoPlayer simpleExoPlayer = null;

        boolean liked = false;
        private int likeCount = 0;

        public LYKLiveViewHolder(View itemView) {
            super(itemView);

            this.contentImageView = itemView.findViewById(R.id.contentImageView);
            this.likeImage = itemView.findViewById(R.id.likeImage);
            this.time = itemView.findViewById(R.id.time);
            this.titleText = itemView.findViewById(R.id.titleText);
            this.likes = itemView.findViewById(R.id.likes);
            this.comments = itemView.findViewById(R.id.comments);
            this.shares = itemView.findViewById(R.id.shares);
            this.userName = itemView.findViewById(R.id.userName);
            this.likeBox = itemView.findViewById(R.id.likeBox);
            this.commentBox = itemView.findViewById(R.id.commentBox);
            this.shareBox = itemView.findViewById(R.id.shareBox);
            this.dotsBox = itemView.findViewById(R.id.dotsBox);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.likeImageBox = itemView.findViewById(R.id.likeImageBox);
            this.topBoxImage = itemView.findViewById(R.id.topBoxImage);
            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.userImage = itemView.findViewById(R.id.userImage);
            this.contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);
            this.topBox = itemView.findViewById(R.id.topBox);
            this.shareText = itemView.findViewById(R.id.shareText);
            this.livePlace = itemView.findViewById(R.id.livePlace);
            this.livePlaceBox = itemView.findViewById(R.id.livePlaceBox);
            this.watchText = itemView.findViewById(R.id.watchText);
            this.liveBox = itemView.findViewById(R.id.liveBox);
            this.videoExoPlayerView = itemView.findViewById(R.id.videoView);
            this.playBtn = itemView.findViewById(R.id.playBtn);

        }

        /**
         * Sets the like state together with the drawable that matches it.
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


        /**
         * Binds a live item. Resetting visibility first (image shown, player hidden, play button
         * shown) clears state left by the previous item in a recycled holder.
         */
        public void showData(LYKLive liveObject) {
            try {

                contentImageView.setVisibility(View.VISIBLE);
                videoExoPlayerView.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);

                String liveId = liveObject.getLiveId();
                String externalId = liveObject.get_id();

                String type = liveObject.getType();
                // Both image paths are built from the base URL and the live id. Only the blurred
                // variant is loaded below. filePath is never null here, because string
                // concatenation yields "null" text rather than a null reference, so only the
                // "http" prefix test can skip the load.
                String filePath = LIVE_VIDEO_IMAGE_BASE_URL + liveId + "/stream.png";
                String filePath2 = LIVE_VIDEO_IMAGE_BASE_URL + liveId + "/stream_blur.png";

                if (filePath != null && filePath.startsWith("http")) {

                    try {
                        contentImageView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(filePath2).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                topBoxImage.setVisibility(View.GONE);
                int commentCount = liveObject.getCommentCount();
                likeCount = liveObject.getLikeCount();
                final int shareCount = liveObject.getShareCount();
                int liveViewCount = liveObject.getLiveCount();
                String liveStatus = liveObject.getStatus();
                long timeInMilliSeconds = Utils.getDateDayTimeDifference(liveObject.getStartTime());
                int liveFlag = 0;
                // liveFlag is 1 only when the status is "S" (any case) and the start-time
                // difference is under 900000 ms, which is 15 minutes; any other status, or null,
                // leaves it 0.
                if(liveStatus != null && liveStatus.equalsIgnoreCase("S") && timeInMilliSeconds < 900000){
                    liveFlag = 1;
                }
                if(liveFlag != 0) {
                    liveBox.setVisibility(View.VISIBLE);
                } else {
                    liveBox.setVisibility(View.VISIBLE);
                }
                String titleTextStr = liveObject.getLiveTitle();
                String externalLinkTextString = liveObject.getExternalLink();

                liked = liveObject.isMyLike();
                String city = liveObject.getCity();
                String state = liveObject.getState();
                String country = liveObject.getCountry();
                String placeName = liveObject.getPlaceName();
                // The place box is shown only when at least one of city, state or country is
                // non-blank. The branches below then choose the first of those that is also not
                // "N/A" or the other excluded value, compared after trimming and ignoring case. If
                // all three fail that test, the box is hidden again.
                if(city != null && !city.trim().equalsIgnoreCase("") || state != null && !state.trim().equalsIgnoreCase("") || country != null && !country.trim().equalsIgnoreCase("")) {
                    livePlaceBox.setVisibility(View.VISIBLE);
                    if (city != null && !city.trim().equalsIgnoreCase("") && !city.trim().equalsIgnoreCase("N/A") && !city.trim().equalsIgnoreCase("\uFFFDR")) {
                        livePlace.setText(city);
                    } else if (state != null && !state.trim().equalsIgnoreCase("") && !state.trim().equalsIgnoreCase("N/A") && !state.trim().equalsIgnoreCase("\uFFFDR")) {
                        livePlace.setText(state);
                    } else if (country != null && !country.trim().equalsIgnoreCase("") && !country.trim().equalsIgnoreCase("N/A") && !country.trim().equalsIgnoreCase("\uFFFDR")) {
                        livePlace.setText(country);
                    } else {
                        livePlaceBox.setVisibility(View.GONE);
                    }
                } else {
                    livePlaceBox.setVisibility(View.GONE);
                }
                String startTime = liveObject.getStartTime();

                // Line breaks in the title are flattened to spaces before display, and web URLs in
                // it are then linkified.
                if (titleTextStr != null) titleTextStr = titleTextStr.replace(" \n", " ").replace("\n", " ");
                if (titleTextStr != null && titleTextStr.startsWith("")) {
                    titleText.setText(titleTextStr);
                }
                Linkify.addLinks(titleText, Linkify.WEB_URLS);

                String dayString = Utils.getDateDayTimeAgo(startTime);
                time.setText(dayString);

                String watchCountString = Utils.getWatchCountString(liveViewCount);
                watchText.setText(watchCountString);
                String likeCountText = Utils.getLikeCount(likeCount);
                likes.setText(likeCountText);
                String commentCountText = Utils.getCommentCount(commentCount);
                comments.setText(commentCountText);
                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                final User createdBy = liveObject.getCreatedBy();
                // createdBy is dereferenced without a null check. If it is null, the outer catch
                // aborts the rest of the bind.
                String userNameText = createdBy.getFirstNameEllipsize();

                String imageUrl = createdBy.getImageUrl();
                int clickableNameStart = 0, clickableNameEnd = 0;

                // The grey span covers only the joining word, not the name. For a name "Asha" and
                // a live stream, the text is "Asha is ", so the span runs from 4 to 8, and "LIVE"
                // is then appended in blue.
                if(liveFlag != 0){
                    clickableNameStart = userNameText.length();
                    userNameText += " is ";
                    clickableNameEnd = userNameText.length();
                } else {
                    clickableNameStart = userNameText.length();
                    userNameText += " was ";
                    clickableNameEnd = userNameText.length();
                }

                Spannable name = new SpannableString(userNameText);
                name.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), clickableNameStart, clickableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.setText(name);
                Spannable liveText = new SpannableString("LIVE");
                liveText.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.append(liveText);

                final String userId = createdBy.getUserId();

                // The stream URL is the string resource, followed by the live id, followed by
                // "/index.mpd", a DASH manifest.
                final String VIDEO_LINK_SUFFIX_URL = context.getString(R.string.lyk_live_video_url)+liveId+"/index.mpd";
                String videoPlayingLink = VIDEO_LINK_SUFFIX_URL;

                // The seek position is reset to 0 on every bind, so a recycled holder does not
                // resume at the position of the item it showed before.
                SEEK_POSITION =0;
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) if the holder is not
                // attached to a bound position at this moment.
                initializeDashPlayer(videoPlayingLink, 0L, getAdapterPosition(), liveId, liveViewCount);

                initFullscreenButton(VIDEO_LINK_SUFFIX_URL, liveObject);
                exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {

                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail( 0.5f )
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Users without an http image URL get a drawable derived from their numeric
                    // id, so the same id maps to the same placeholder each time. A non-numeric id
                    // throws, and the outer catch then skips everything below, including the click
                    // listeners.
                    int displayImageId = Integer.parseInt(userId);
                    int profileImageId = Utils.getRandomProfileImage(context.getActivity(), displayImageId);
                    userImage.setImageResource(profileImageId);
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share count is only a gate for the popup. With zero shares, tapping
                        // the count does nothing.
                        if (shareCount > 0) {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                        }
                    }
                });

                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });

                contentImageViewBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        playVideo(liveObject);
                    }
                });

                try {
                    // soundStatus starts at -1 and nothing shown here changes it, so this override
                    // only runs if other code sets it. When it is 1, the item's volume is turned
                    // on; any other non-negative value turns it off. The global sound status is
                    // then reset to -1.
                    if (soundStatus != -1) {
                        liveObject.setVolumeEnable((soundStatus == 1) ? true : false);
                        GlobalDataService.getInstance().setSoundStatus( -1 );
                    }
                    // The player is created earlier in this method, so the volume is applied to
                    // the current player if one exists. The icon is updated regardless.
                    if (liveObject.isVolumeEnable()) {
                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                        if( simpleExoPlayer != null ) simpleExoPlayer.setVolume(1.0f);
                    } else {
                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                        if( simpleExoPlayer != null ) simpleExoPlayer.setVolume(0.0f);
                    }
                    exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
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

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Like taps are reset to unliked before the login popup opens, so the
                            // button never shows a like that was not recorded.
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
                        // Both the liked and unliked callbacks force the button back to unliked.
                        // Only the anchor view passed to the popup differs between them.
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeBox);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // The sharer header appears only for "sharegolive" items that carry a sharedBy
                // user. Every other case hides it, so a recycled view does not keep a previous
                // sharer.
                if(type != null && type.equalsIgnoreCase("sharegolive")) {
                    sharedBy = liveObject.getSharedBy();
                    if (sharedBy != null) {

                        String sharedImageUrl = sharedBy.getImageUrl();
                        if (sharedImageUrl != null && sharedImageUrl.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(sharedImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail( 0.5f )
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {
                            // This uses the same placeholder rule as the creator image: the
                            // sharer's id must parse as an int, or the outer catch ends the bind
                            // here.
                            int sharedUserId = Integer.parseInt(sharedBy.getUserId());
                            int srProfileImageId = Utils.getRandomProfileImage(context.getActivity(), sharedUserId);

                            shareUserImage.setImageResource(srProfileImageId);

                        }

                        String text = sharedBy.getFirstNameEllipsize() +" shared";
                        // The span covers exactly the sharer's name. For "Asha shared", it spans 0
                        // to 4.
                        int sharedNameEnd = sharedBy.getFirstNameEllipsize().length();
                        Spannable spannable = new SpannableString(text);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, sharedNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(spannable);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        /**
         * Hides the thumbnail and play button, then replays the holder's existing player from the
         * start. Exceptions are printed and swallowed, so a failure leaves the views in whatever
         * state they reached.
         */
        private void playVideo(LYKLive live) {
            try {
                live.getLiveId();

                playBtn.setVisibility(View.GONE);
                videoExoPlayerView.setVisibility(View.VISIBLE);
                // playVideo writes adapter-level fields, so every cell shares the same bandwidth
                // meter, data source factory, window and auto-play flag; the last cell to call
                // this wins.
                shouldAutoPlay = false;
                bandwidthMeter = new DefaultBandwidthMeter();
                mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
                window = new Timeline.Window();

                contentImageView.setVisibility(View.GONE);
                videoExoPlayerView.setVisibility(View.VISIBLE);

                // Playback only restarts when initializeDashPlayer has already created a player
                // for this holder; otherwise this call only swaps the thumbnail for the player
                // view.
                if (simpleExoPlayer != null) {
                    if (simpleExoPlayer != null) {
                        // Restarts from the beginning on every play request instead of resuming.
                        simpleExoPlayer.seekTo(0);
                    }
                    simpleExoPlayer.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a new adaptive-track player for pathUrl, attaches it to this cell's view and
         * registers it with the fragment. It is left paused after prepare; playback starts only
         * through the controls or playVideo. seekPosition is not used here.
         */
        private void initializeDashPlayer(String pathUrl, Long seekPosition, int cellPostition, final String liveId, final int liveCount) {
            try {
                videoExoPlayerView.requestFocus();
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), pathUrl);
                BandwidthMeter bandWidthMeter = new DefaultBandwidthMeter();
                DefaultTrackSelector trackSelectionFactory = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandWidthMeter));
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                }
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelectionFactory);
                // The player is registered with the fragment under this holder's adapter position
                // so the fragment can reach it by position; getAdapterPosition() is
                // RecyclerView.NO_POSITION (-1) if the holder is not bound at this moment.
                SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                final long SEEK_POSITION = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (videoUniqueId != null && videoUniqueId.equalsIgnoreCase(pathUrl)) {
                    this.SEEK_POSITION = SEEK_POSITION;
                }
                // Whatever the stored-id match above assigned is overwritten here, so every fresh
                // player starts from position 0 regardless of the saved seek position.
                this.SEEK_POSITION = 0;

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // shouldAutoPlay is an adapter-wide field that playVideo sets to false; the
                // unconditional setPlayWhenReady(false) after prepare means a newly prepared
                // player never starts on its own either way.
                simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
                simpleExoPlayer.prepare(mediaSource);
                // SEEK_POSITION is reset to 0 again after prepare; the local SEEK_POSITION read
                // from GlobalDataService is never passed to seekTo in this method.
                this.SEEK_POSITION = 0;
                simpleExoPlayer.setPlayWhenReady(false);

                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        if (playWhenReady) {
                            playBtn.setVisibility(View.GONE);
                            contentImageView.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            // Re-registers the player each time playback is requested, since the
                            // holder may have been rebound to a different adapter position after
                            // initializeDashPlayer ran.
                            SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                            // viewedLiveCountList is shared across all cells, so a given liveId
                            // raises the shown watch count once per list; a second start of the
                            // same live, in this cell or another, leaves the text as it is.
                            if (!SkipHomeFragment.homeFragment.viewedLiveCountList.contains(liveId)) {
                                // The count is only the displayed value: liveCount comes from the
                                // bound item, so with liveCount 41 the text is built from 42, and
                                // nothing here writes the new count back to the model.
                                int count = liveCount + 1;
                                String statement = Utils.getWatchCountString(count);
                                watchText.setText(statement);
                                SkipHomeFragment.homeFragment.viewedLiveCountList.add(liveId);
                            }
                        }
                    }
                });

                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {

                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {

                        if (playWhenReady) {
                            // Both branches record this cell as the one to refresh before changing
                            // play state, so any pause or play from the controls marks it.
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        // Returning true tells the PlayerView the play/pause request was handled
                        // here.
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        try {
                            // Seeks within the current window only; the windowIndex argument is
                            // ignored, which is enough while each player holds a single media
                            // source.
                            player.seekTo(positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                        // Returning false reports repeat-mode, shuffle and stop requests as not
                        // dispatched, so the controls cannot change them; repeat mode stays
                        // REPEAT_MODE_ALL as set above.
                        return false;
                    }

                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                        return false;
                    }

                    @Override
                    public boolean dispatchStop(Player player, boolean reset) {
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The full-screen icon never enters full screen: it opens the login/register popup through
         * the static TagsActivity instance, which must exist when it is tapped.
         */
        private void initFullscreenButton(String pathUrl, LYKLive live) {
            try {
                ImageView fullScreenIcon = itemView.findViewById(R.id.exo_fullscreen_icon);
                View vv = itemView.findViewById(R.id.exo_play);

                fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                vv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Records this cell and its player as the fragment's current ones
                            // before starting playback, so the fragment can pause the right player
                            // later.
                            SkipHomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                            SkipHomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            // simpleExoPlayer is null until initializeDashPlayer succeeds; the
                            // catch turns a tap before then into a printed stack trace.
                            simpleExoPlayer.setPlayWhenReady(true);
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

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private final TextView time, titleText, description, source, poweredBy, userName, likes, comments, shares, shareText,
                commentCountText, viewAllCmd, userOne, userOneCmd, userTwo, userTwoCmd, shareTime;
        private final ImageView contentImageView, userDp, shareUserImage, userOneDp, userTwoDp;
        private final LikeButton likeImage;
        private final LinearLayout likeBox, commentBox, shareBox, dotsBox, shareByBox, likeImageBox, topBoxImage, commentBlockBox,
                oneCmdBox, twoCmdBox;
        private final RelativeLayout contentImageViewBox, shareImageBox, topBox, userCommentBox;
        private User sharedBy;

        public NewsViewHolder(View itemView) {
            super(itemView);

            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);

            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            description = itemView.findViewById(R.id.description);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            source = itemView.findViewById(R.id.source);
            poweredBy = itemView.findViewById(R.id.poweredBy);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            topBox = itemView.findViewById(R.id.topBox);
            shareText = itemView.findViewById(R.id.shareText);
            userDp = itemView.findViewById(R.id.userDp);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            shareTime = itemView.findViewById(R.id.shareTime);

            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            userOne = itemView.findViewById(R.id.userOne);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwo = itemView.findViewById(R.id.userTwo);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * true shows the liked state with the blue drawable, false the unliked one; only the
         * drawable for the chosen state is set.
         */
        private void toggleLike(final boolean liked) {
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

        /**
         * Binds one News item into the recycled holder. Each view that is shown in one branch is
         * hidden in the other, so no state leaks from a previous row. Everything runs inside one
         * try, so a failure partway leaves the row partly bound.
         */
        @SuppressLint("SetTextI18n")
        public void showData(News news, int position) {
            int imageHeight = 0;
            int imageWidth;
            try {
                String newsImageUrl = news.getNewsImageUrl();
                String mobImage = news.getMobReduceImg();
                if (newsImageUrl != null && newsImageUrl.startsWith("http")) {
                    try {
                        // Zeroes the old bounds from the recycled row before new layout params
                        // with the computed height are applied.
                        contentImageView.layout(0, 0, 0, 0);
                        contentImageView.setVisibility(View.VISIBLE);
                        imageHeight = news.getH();
                        imageWidth = news.getW();
                        // Scales the stored height so the image fills the display width at its own
                        // aspect ratio. Multiplying before dividing keeps integer precision:
                        // w=800, h=600 and displayWidth=1080 give 1080*600/800 = 810. If getW() is
                        // 0, this throws ArithmeticException. The inner catch swallows it, so the
                        // params and Glide load below are skipped for this row.
                        imageHeight = displayWidth * imageHeight / imageWidth;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, imageHeight);
                        contentImageView.setLayoutParams(params);

                        // GIFs are loaded as animated drawables with a 10% size thumbnail. Other
                        // images use the reduced mobile image as a separate thumbnail request,
                        // which shows first and is then cross-faded to the full image.
                        if (newsImageUrl.endsWith(".gif")) {
                            Glide.with(context).asGif().load(newsImageUrl)
                                    .thumbnail(0.1f)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        } else {
                            RequestBuilder<Drawable> thumbsImage = Glide.with(context)
                                    .load(mobImage);
                            Glide.with(context).load(newsImageUrl)
                                    .thumbnail(thumbsImage)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        }
                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If there is no usable http URL, a fixed image under the upload base URL
                        // is shown. It is loaded as both the thumbnail and the full request.
                        String defaultNewsImage = context.getString(R.string.upload_base_url) + "newsimage.jpg";
                        RequestBuilder<Drawable> thumbsImage = Glide.with(context)
                                .load(defaultNewsImage);
                        Glide.with(context).load(defaultNewsImage)
                                .thumbnail(thumbsImage)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    contentImageView.setVisibility(View.VISIBLE);
                }
                // The top image box is never shown in this feed.
                topBoxImage.setVisibility(View.GONE);

                int commentCount = news.getCommentCount();
                int likeCount = news.getLikeCount();
                int shareCount = news.getShareCount();

                String title = news.getNewsTitle();
                String source = news.getNewsSource();
                news.getInterest();
                // The "View all" link appears only when there are more comments than the two
                // previews can show.
                if(commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }
                else {
                    viewAllCmd.setVisibility(View.GONE);
                }


                news.getNewsLink();
                news.isMyLike();
                news.getPoweredBy();

                String timeCreated = news.getFeedTime();
                String newsDescription = news.getNewsDescription();

                // " \n" is replaced before "\n" so that a space followed by a newline becomes one
                // space, not two.
                if(title!=null)title = title.replace(" \n"," ").replace("\n"," ");
                if(newsDescription!=null)newsDescription = newsDescription.replace(" \n"," ").replace("\n"," ");

                if(title != null && title.startsWith(""))
                titleText.setText(title);
                // Runs even when the title is null, so links are built from whatever text the
                // recycled TextView still holds.
                Linkify.addLinks(titleText, Linkify.WEB_URLS);

                // Holders are recycled, so the like state is cleared on every bind. No like state
                // from the model is shown here, and every like path below clears it again before
                // opening the popup.
                likeImage.setLiked(false);

                String feedType = news.getType();

                if(newsDescription!=null)description.setText(newsDescription);
                String parsedTime = Utils.getDateDayTimeAgo(timeCreated);

                // Shared posts show their time in the share header instead of the regular time
                // view, so the regular one is hidden to avoid showing the time twice.
                if(feedType!=null && feedType.equalsIgnoreCase("sharenews")) {
                    this.time.setVisibility(View.GONE);
                    this.shareTime.setText(parsedTime);
                }
                else {
                    this.time.setVisibility(View.VISIBLE);
                    this.time.setText(parsedTime);
                }

                String likesText = Utils.getLikeCount(likeCount);
                likes.setText(likesText);
                String commentsText = Utils.getCommentCount(commentCount);
                comments.setText(commentsText);
                String sharesText = Utils.getShareCount(shareCount);
                shares.setText(sharesText);

                // At most two comment previews are shown, taken from indices 0 and 1 of the list.
                // A null or empty list hides the whole comment block.
                if (news.getCommentList()!=null && news.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    // With exactly one comment, the second preview box and avatar are hidden so a
                    // recycled row does not keep an old second comment.
                    if (news.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        // The separate name views are hidden in both branches because the name is
                        // prefixed, bold, into the comment text itself.
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String userOneCmdT = news.getCommentList().get(0).getCommentText().trim();
                        String userOneName = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int userOneNameLen = userOneName.length();
                        userOneCmdT = userOneName + " " + userOneCmdT;
                        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable bluePartCmdOne = new SpannableString(userOneCmdT);
                        // Flag 33 is Spannable.SPAN_EXCLUSIVE_INCLUSIVE. Colour and bold cover
                        // only indices 0 to the name length, so the comment text after the space
                        // keeps the default style. For example, "Ann" plus "hi" gives "Ann hi",
                        // styled over 0..3.
                        bluePartCmdOne.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userOneNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        bluePartCmdOne.setSpan(bss, 0, userOneNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(bluePartCmdOne);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userid = news.getCommentList().get(0).getCommentor().getUserId();
                        String imageUrl = news.getCommentList().get(0).getCommentor().getImageUrl();
                        // Only URLs starting with "http" go to Glide. Anything else falls back to
                        // a stock avatar picked from the numeric user id.
                        if(imageUrl!=null && imageUrl.startsWith("http")) {
                            try {
                                // Avatars load with the fragment's activity, while the news images
                                // above use the fragment. Both are valid Glide lifecycle owners.
                                Glide.with(context.getActivity()).load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Integer.parseInt throws NumberFormatException for a null or
                            // non-numeric user id. It is not inside the inner try, so it reaches
                            // the outer catch and stops the rest of showData for this row.
                            int id = Integer.parseInt(userid);
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(defDp);
                        }
                    } else if (news.getCommentList().size() >= 2) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String userOneCmdT = news.getCommentList().get(0).getCommentText().trim();
                        String userOneName = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int userOneNameLen = userOneName.length();
                        userOneCmdT = userOneName + " " + userOneCmdT;
                        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable bluePartCmdOne = new SpannableString(userOneCmdT);
                        // Same name-only span as the single-comment branch. The length is taken
                        // from the name before the comment text is appended.
                        bluePartCmdOne.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userOneNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        bluePartCmdOne.setSpan(bss, 0, userOneNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(bluePartCmdOne);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userTwoCmdT = news.getCommentList().get(1).getCommentText().trim();
                        String userTwoName = news.getCommentList().get(1).getCommentor().getFirstNameEllipsize();

                        int userTwoNameLen = userTwoName.length();
                        userTwoCmdT = userTwoName + " " + userTwoCmdT;
                        bss = new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable blueParTwo = new SpannableString(userTwoCmdT);
                        // The second comment gets its own StyleSpan instance. A single span object
                        // set on two Spannables would not style both.
                        blueParTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userTwoNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        blueParTwo.setSpan(bss, 0, userTwoNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(blueParTwo);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        // The first avatar is filled exactly as in the single-comment branch. The
                        // second repeats the same steps with index 1 into userTwoDp.
                        String userid = news.getCommentList().get(0).getCommentor().getUserId();
                        String imageUrl = news.getCommentList().get(0).getCommentor().getImageUrl();
                        if(imageUrl!=null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            int id = Integer.parseInt(userid);
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(defDp);
                        }
                        userid = news.getCommentList().get(1).getCommentor().getUserId();
                        imageUrl = news.getCommentList().get(1).getCommentor().getImageUrl();
                        if(imageUrl!=null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            int id = Integer.parseInt(userid);
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            userTwoDp.setImageResource(defDp);
                        }
                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }

                // Text depends only on the server count, not on how many comments the list holds.
                if(commentCount>0) {
                    commentCountText.setText("View all comments");
                }
                else {
                    commentCountText.setText("No comments");
                }

                // The comments, shares and likes count labels open the same popup codes as their
                // matching boxes, so tapping the number or the icon behaves the same.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });
                if(source != null && !source.trim().isEmpty()) {
                    this.source.setText("Source : " + source);
                    this.source.setVisibility(View.VISIBLE);
                }
                else {
                    this.source.setVisibility(View.GONE);
                }
                View.OnClickListener contentClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                };
                // The image box, the source label, the whole row, the dots, the description and
                // the share header all use code 1 with no anchor view.
                contentImageViewBox.setOnClickListener(contentClickListener);
                this.source.setOnClickListener(contentClickListener);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // Code 3 is anchored to likeImageBox for every like entry point: the box, the
                // button and the count.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reverts the toggle before the popup, so the button never stays liked
                            // from this screen.
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // LikeButton flips its state itself before calling back. Resetting here
                        // undoes that flip whichever direction it went.
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });
                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // The share header is shown only for "sharenews" items that have a sharer. Every
                // other case hides it so a recycled row does not keep an old header.
                if(feedType!=null && feedType.equalsIgnoreCase("sharenews")) {
                    sharedBy = news.getSharedByUser();
                    if(sharedBy!=null) {
                        String userImage = sharedBy.getImageUrl();
                        if(userImage!=null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Made visible only on the URL path. The fallback path relies on the
                            // view's existing visibility.
                            shareUserImage.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Same numeric-id rule as the comment avatars: a non-numeric sharer id
                            // aborts the remaining binding through the outer catch.
                            int id = Integer.parseInt(sharedBy.getUserId());
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            shareUserImage.setImageResource(defDp);
                        }
                        news.getFeedTime();
                        String postShareText = sharedBy.getFirstNameEllipsize() + " shared";
                        int nameLen = sharedBy.getFirstNameEllipsize().length();
                        Spannable bluePartShare = new SpannableString(postShareText);
                        // Only the sharer's name is coloured. The trailing " shared" keeps the
                        // TextView's default colour.
                        bluePartShare.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(bluePartShare);

                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);
                    }
                    else {
                        shareByBox.setVisibility(View.GONE);
                    }
                }
                else {
                    shareByBox.setVisibility(View.GONE);
                }
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // Visibility of the comment box comes from the global current user at bind time,
                // not from the currentUser field. It is hidden when no one is signed in.
                User user = GlobalDataService.getInstance().getCurrentUser();
                if(user!=null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userid = user.getUserId();
                    String imageUrl = user.getImageUrl();
                    if(imageUrl!=null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // A non-numeric current-user id reaches the outer catch. This is the last
                        // step, so only the avatar is left unset.
                        int id = Integer.parseInt(userid);
                        @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                        userDp.setImageResource(defDp);
                    }
                }
                else {
                    userCommentBox.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class BirthDayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout chatBox;
        private final ImageView bdayCard;
        private final TextView myName;
        private LinearLayoutManager linearLayoutManager;
        private SkipSingleBirthDayAdapter singleBirthDayAdapter;
        private TextView titleText;
        private final RelativeLayout myBirthDayBox;
        private final LinearLayout singleBirthDayBox;
        private final RecyclerView birthDayListView;
        private final TextView ownWishText;
        private final TextView wishText;
        private final ImageView userImage;
        private final TextView userName;

        private LinearLayout userImageBox;
        public BirthDayViewHolder(View itemView) {
            super(itemView);

            this.userImage = itemView.findViewById(R.id.userImage);
            this.wishText = itemView.findViewById(R.id.wishText);
            this.likes = itemView.findViewById(R.id.likes);
            this.likeImage = itemView.findViewById(R.id.likeImage);
            this.ownWishText = itemView.findViewById(R.id.ownWishText);
            this.commentBox = itemView.findViewById(R.id.commentBox);
            this.likeImageBox = itemView.findViewById(R.id.likeImageBox);
            this.shareBox = itemView.findViewById(R.id.shareBox);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.shareTime = itemView.findViewById(R.id.shareTime);
            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.shareText = itemView.findViewById(R.id.shareText);
            this.wishTextBox = itemView.findViewById(R.id.wishTextBox);
            this.boxImage = itemView.findViewById(R.id.boxImage);
            this.topText = itemView.findViewById(R.id.topText);
            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);
            this.topBox =  itemView.findViewById(R.id.topBox);
            this.userName = itemView.findViewById(R.id.userName);
            this.bdayCard = itemView.findViewById(R.id.bdayCard);
            this.comments =  itemView.findViewById(R.id.comments);
            this.shares =  itemView.findViewById(R.id.shares);
            this.myName =  itemView.findViewById(R.id.myName);
            this.myBirthDayBox =  itemView.findViewById(R.id.myBirthDayBox);

            this.singleBirthDayBox =  itemView.findViewById(R.id.singleBirthDayBox);
            this.birthDayListView =  itemView.findViewById(R.id.birthDayListView);
        }

        private final TextView shareTime;
        private final ImageView shareUserImage;
        private final TextView shareText;
        private final LinearLayout shareByBox;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final LinearLayout commentBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout shareBox;
        private final LikeButton likeImage;
        private final LinearLayout boxImage;
        private final RelativeLayout topText;
        private final RelativeLayout shareImageBox;
        private final LinearLayout wishTextBox;
        private final RelativeLayout topBox;

        private User sharedBy;

        /**
         * True shows the liked state with the blue drawable, false the unliked state; failures
         * from the like button are caught and printed.
         */
        private void toggleLike(boolean liked){
            try {
                if(liked){
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                }else{
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds one birthday item; every click on the card opens the login/register popup, with
         * the number passed selecting which action prompted it.
         */
        public void showData(Birthday birthdayObj){

            try{

                int startIndex = 0;

                User user = new User();
                String userName = birthdayObj.getFirstNameEllipsize();
                String userId = birthdayObj.getUserId();
                // Integer.parseInt throws on a null or non-numeric user id; the outer catch then
                // skips the whole bind, so the row keeps the values of whatever item it showed
                // before.
                int userIdInt = Integer.parseInt(userId);
                String userImageUrl = birthdayObj.getImageUrl();

                boolean isFriend = birthdayObj.isFriend();
                int commentCount = birthdayObj.getCommentCount();
                int shareCount = birthdayObj.getShareCount();
                String commentCountStr = Utils.getCommentCount(commentCount);
                String time = birthdayObj.getFeedTime();

                birthdayObj.isMyLike();

                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                int likeCount = birthdayObj.getLikeCount();
                String likeCountStr = Utils.getLikeCount(likeCount);

                // With no current user neither branch runs, so the birthday boxes keep the
                // visibility from the previous item bound to this recycled holder.
                if(currentUser != null){
                    String currentUserId = currentUser.getUserId();
                    if(currentUserId != null){
                        // Compared case-insensitively against the feed item's owner; a match
                        // switches the card to the "own birthday" layout, otherwise to the friend
                        // layout with a one-item horizontal list.
                        if (currentUserId.equalsIgnoreCase(userId)){
                            String myName = "Happy Birthday, "+ currentUser.getFirstNameEllipsize() +"!";
                            this.myName.setText(myName);
                            singleBirthDayBox.setVisibility(View.GONE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.VISIBLE);
                            // chatBox is never assigned in the constructor, so this call throws a
                            // NullPointerException that the outer catch swallows, leaving the rest
                            // of this bind (counts, listeners, images) undone for the user's own
                            // birthday.
                            chatBox.setVisibility(View.GONE);
                            ownWishText.setVisibility(View.VISIBLE);
                            wishText.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.own_bday_card);
                        }else{
                            singleBirthDayBox.setVisibility(View.VISIBLE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.friend_bday_card);
                            linearLayoutManager = new LinearLayoutManager(context.getContext());

                            birthDayListView.setHasFixedSize(false);
                            birthDayListView.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.HORIZONTAL, false));
                            singleBirthDayAdapter = new SkipSingleBirthDayAdapter(context, birthdayObj);
                            birthDayListView.setAdapter(singleBirthDayAdapter);
                            singleBirthDayAdapter.notifyDataSetChanged();
                            if(isFriend){
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }else{
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }
                        }
                    }
                }


                likes.setText(likeCountStr);
                comments.setText(commentCountStr);
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);

                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);

                    }
                });

                // Liking is never stored here: every like, unlike or tap resets the button to
                // unliked and opens the login/register popup instead.
                likeImage.setLiked(false);

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{

                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener(){
                    @Override
                    public void liked(LikeButton likeButton){

                        likeImage.setLiked(false);

                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);

                    }

                    @Override
                    public void unLiked(LikeButton likeButton){
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }

                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                user.setUserId(userId);
                user.setFirstName(userName);

                if(userName != null){
                    String wishText = "Wish " + userName + " a happy birthday!";
                    // Offset 8 is the length of "Wish " plus... the prefix "Wish " is 5
                    // characters, so from = 8 does not line up with the start of the name; any
                    // edit to the prefix text must keep this offset in step, and setSpan throws if
                    // to runs past the end of the string.
                    int from = 8;
                    int len = userName.length();
                    int to = from + len;

                    Spannable sb=new SpannableString(wishText);
                    ForegroundColorSpan fcsWhDis = new ForegroundColorSpan(Color.parseColor("#000000"));
                    sb.setSpan(fcsWhDis, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The styled Spannable built above is never shown; the wish text view is
                    // always cleared here, and the user's name goes to userName instead.
                    this.wishText.setText("");
                    this.userName.setText(userName);
                }

                // Only URLs starting with "http" are loaded remotely; anything else falls back to
                // a placeholder picked from the numeric user id, so equal ids always get the same
                // image.
                if(userImageUrl != null && userImageUrl.startsWith("http")) {

                    try{
                        Glide.with(context.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(this.userImage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    int drawableRes = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                    this.userImage.setImageResource(drawableRes);
                }

                String postType = birthdayObj.getType();
                // The "shared by" strip is shown only for items of type "sharebirthday" (any case)
                // with a sharer present; every other path hides it so recycled rows never keep a
                // stale sharer line.
                if(postType != null){
                    if(postType.equalsIgnoreCase("sharebirthday")){
                            String timeAgo = null;
                            // Share time is shown only when both the raw time and its formatted
                            // "time ago" value are non-null.
                            if(time != null) {
                                timeAgo = Utils.getDateDayTimeAgo(time);
                            }
                            if(timeAgo != null){
                                shareTime.setText(timeAgo);
                                shareTime.setVisibility(View.VISIBLE);
                            }else{
                                shareTime.setVisibility(View.GONE);
                            }
                            sharedBy = birthdayObj.getSharedByUser();
                            if(sharedBy != null){
                                String sharedByImageUrl = sharedBy.getImageUrl();
                                if(sharedByImageUrl != null && sharedByImageUrl.startsWith("http")) {

                                    try{
                                        Glide.with(context.getActivity())
                                                .load(sharedByImageUrl)
                                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                                .apply(RequestOptions.circleCropTransform())
                                                .thumbnail(0.5f)
                                                .into(this.shareUserImage);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else{
                                    // Same fallback for the sharer; a non-numeric sharer id throws
                                    // here and aborts the remaining bind through the outer catch.
                                    int sharedByImageUrlInt = Integer.parseInt(sharedBy.getUserId());
                                    int drawableRes = Utils.getRandomProfileImage(context.getActivity(), sharedByImageUrlInt);
                                    this.shareUserImage.setImageResource(drawableRes);
                                }
                                String sharedByUserName = sharedBy.getFirstNameEllipsize();

                                String sharedMsg = sharedByUserName + " shared this";
                                int shareUserLength = 0;
                                int userNameLength = 0;
                                if(userName != null && userName.length() > 0) {
                                    // shareUserLength is only set here, so the first blue span (0
                                    // to shareUserLength) colours the sharer's name only in the
                                    // "shared <user>'s Birthday" form of the message.
                                    shareUserLength = sharedBy.getFirstNameEllipsize().length();
                                    sharedMsg = sharedBy.getFirstNameEllipsize() + " shared " + userName + "'s Birthday";
                                    userNameLength = userName.length();
                                }
                                // 8 is the length of " shared "
                                int userFromIndex = 8 + shareUserLength;
                                int userToIndex = userFromIndex + userNameLength;

                                Spannable sharedShare = new SpannableString(sharedMsg);
                                ForegroundColorSpan fcsNorth = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                                sharedShare.setSpan(fcsNorth, startIndex, shareUserLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                fcsNorth = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                                sharedShare.setSpan(fcsNorth, userFromIndex, userToIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                this.shareText.setText(sharedShare);
                                this.shareText.setMovementMethod(LinkMovementMethod.getInstance());
                                shareByBox.setVisibility(View.VISIBLE);

                            }else{
                                shareByBox.setVisibility(View.GONE);
                            }

                    }else{
                            shareByBox.setVisibility(View.GONE);
                    }
                }else {
                    shareByBox.setVisibility(View.GONE);
                }

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);

                    }
                });

                boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                    }
                });

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);

                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                    }
                });




            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public class MultiBirthDayViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView birthDayListView;

        private LinearLayoutManager horizontalLayoutManager;
        private SkipMultiBirthDayAdapter multiBirthDayAdapter;
        private int firstCompleteVisibleItemPosition;
        private int lastCompleteVisibleItemPosition;

        private final ImageView rightArrow;
        private final ImageView leftArrow;
        public MultiBirthDayViewHolder(View itemView) {
            super(itemView);

            this.birthDayListView = itemView.findViewById(R.id.birthDayListView);
            this.leftArrow = itemView.findViewById(R.id.leftArrow);
            this.rightArrow = itemView.findViewById(R.id.rightArrow);
        }

        /**
         * Rebuilds the layout manager and adapter on each bind; nothing is set up when there is no
         * current user.
         */
        public void showData(MultiBirthday multiBirthday, int position){

                User me = currentUser;

                if(me != null){
                    me.getUserId();
                    this.birthDayListView.setHasFixedSize(false);
                    this.horizontalLayoutManager
                            = new LinearLayoutManager(context.getContext(),
                            LinearLayoutManager.HORIZONTAL,
                            false);
                    this.birthDayListView.setLayoutManager(horizontalLayoutManager);
                    this.multiBirthDayAdapter = new SkipMultiBirthDayAdapter(context, multiBirthday);
                    this.birthDayListView.setAdapter(multiBirthDayAdapter);
                    this.multiBirthDayAdapter.notifyDataSetChanged();

                    int count = multiBirthDayAdapter.getItemCount();
                    // With two or fewer birthdays the arrows keep whatever visibility the recycled
                    // view last had, since nothing here sets them to GONE.
                    if(count > 2) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                        // Jumping to Integer.MAX_VALUE / 2 (1073741823) only lands on a real item
                        // if SkipMultiBirthDayAdapter reports a very large item count for
                        // wrap-around scrolling; with count > 2 as the only check, the arrows are
                        // shown but never hidden again from this method.
                        birthDayListView.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
                        multiBirthDayAdapter.notifyDataSetChanged();
                    }
                    leftArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try{
                                // Scrolling left steps back one item from the first visible
                                // position, clamped at 0 so a negative index (NO_POSITION is -1
                                // when nothing is laid out) is never passed to
                                // smoothScrollToPosition.
                                if(horizontalLayoutManager.findFirstVisibleItemPosition() > 0){
                                    birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findFirstVisibleItemPosition() - 1);
                                }else{
                                    birthDayListView.smoothScrollToPosition(0);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    rightArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try{

                                // Scrolling right steps one past the last visible item; if nothing
                                // is laid out this becomes position 0.
                                birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findLastVisibleItemPosition() + 1);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // A new scroll listener is added on every bind, so a recycled holder
                    // accumulates listeners; the listener itself does nothing with the count it
                    // reads.
                    birthDayListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                multiBirthDayAdapter.getItemCount();
                            }
                        }
                    });
                }
        }
        /**
         * Shows the left arrow unless the first item is fully visible and the right arrow unless
         * the last item is fully visible; requires horizontalLayoutManager and
         * multiBirthDayAdapter to have been set by showData, otherwise the resulting exception is
         * caught and printed.
         */
        private void multipleBirthDayShowHideArrow() {
            try{
                firstCompleteVisibleItemPosition = horizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastCompleteVisibleItemPosition = horizontalLayoutManager.findLastCompletelyVisibleItemPosition();
                if (firstCompleteVisibleItemPosition == 0) {
                    this.leftArrow.setVisibility(View.GONE);
                } else {
                    this.leftArrow.setVisibility(View.VISIBLE);
                }
                if (lastCompleteVisibleItemPosition == multiBirthDayAdapter.getItemCount() - 1) {
                    this.rightArrow.setVisibility(View.GONE);
                } else {
                    this.rightArrow.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout topBox, titleBox, contentImageViewBox, shareImageBox, videoPreviewBox, mainBox, previewBox;
        private final TextView userName, shares, likes, comments, shareTime, shareText, commentCountText, time, linkTitle, linkDescription, visit;
        private final EmojiTextView titleText;
        private final ImageView shareUserImage, contentImageView, userImage, coverImg;
        private final ImageView mapImage, placeImage, userDp, previewImage, previewImageNew;
        private final LinearLayout shareBox, pingBox,locationBox, commentBlockBox, twoCmdBox, oneCmdBox, imageBox;
        private final LinearLayout shareByBox, likeImageBox, commentBox, topBoxImage, likeBox, previewNewBox;
        private final TextView userOne, userTwo;
        private final EmojiTextView userOneCmd, userTwoCmd;
        private final ImageView userOneDp, userTwoDp;
        private final TextView viewAllCmd;

        private final TextView placeName;
        private final TextView placeCategory;
        private final TextView placeAddress;

        private final TextView previewText;
        private final TextView previewSite;

        public RelativeLayout videoCover;
        public PlayerView videoExoPlayerView;
        private final ImageView playBtn;
        private final TextView pingText;
        private final ImageView pingImage;
        public SimpleExoPlayer simpleExoPlayer = null;
        ViewGroup.LayoutParams layoutParams;
        private final TextView moreBtn;
        private final TextView linkOfArticle;
        private LinearLayout dotsBox;

        /**
         * Playback position kept per holder, starting at 0.
         */
        long SEEK_POSITION = 0;
        private ImageView exoVolumeBtn;
        /**
         * -1 until a sound state has been chosen.
         */
        private int soundStatus = -1;
        boolean liked = false;
        private final LikeButton likeImage;
        private int likeCount = 0;
        public RelativeLayout userCommentBox;
        private User sharedBy;
        private Post boundPost;

        /**
         * Every view is looked up once here by id and held for reuse while the holder is recycled.
         * findViewById returns null when the inflated layout lacks an id, so a field can be null
         * for a layout that omits that view.
         */
        public PostViewHolder(View view) {
            super(view);

            previewNewBox=view.findViewById(R.id.previewNewBox);

            previewImageNew=view.findViewById(R.id.previewImageNew);
            linkTitle=view.findViewById(R.id.linkTitle);
            linkDescription=view.findViewById(R.id.linkDescription);
            linkOfArticle=view.findViewById(R.id.linkOfArticle);
            moreBtn=view.findViewById(R.id.moreBtn);
             mainBox =view.findViewById(R.id.mainBox);

            userImage=view.findViewById(R.id.userImage);
            contentImageView=view.findViewById(R.id.contentImageView);
            likeImage=view.findViewById(R.id.likeImage);


            time=view.findViewById(R.id.time);
            titleText=view.findViewById(R.id.titleText);
            likes=view.findViewById(R.id.likes);
            comments=view.findViewById(R.id.comments);
            shares=view.findViewById(R.id.shares);

            // The field is named placeName, but it is bound to the view with id locationName.
            placeName=view.findViewById(R.id.locationName);


            userName=view.findViewById(R.id.userName);

            likeBox=view.findViewById(R.id.likeBox);
            commentBox=view.findViewById(R.id.commentBox);

            dotsBox=view.findViewById(R.id.dotsBox);
            shareBox=view.findViewById(R.id.shareBox);

            dotsBox=view.findViewById(R.id.dotsBox);
            shareByBox=view.findViewById(R.id.shareByBox);
            imageBox=view.findViewById(R.id.imageBox);
            shareUserImage=view.findViewById(R.id.shareUserImage);

            contentImageViewBox=view.findViewById(R.id.contentImageViewBox);
            // titleBox is bound to the view with id title, not one named after the field.
            titleBox=view.findViewById(R.id.title);
            shareImageBox=view.findViewById(R.id.shareImageBox);
            shareText=view.findViewById(R.id.shareText);
            shareTime=view.findViewById(R.id.shareTime);

            pingBox=view.findViewById(R.id.pingBox);
            pingImage=view.findViewById(R.id.pingImage);
            pingText=view.findViewById(R.id.pingText);
            visit=view.findViewById(R.id.visit);
            commentCountText=view.findViewById(R.id.commentCountText);
            previewBox=view.findViewById(R.id.previewBox);
            previewImage=view.findViewById(R.id.previewImage);
            previewSite=view.findViewById(R.id.previewSite);

            previewText=view.findViewById(R.id.previewText);

            topBox=view.findViewById(R.id.topBox);
            likeImageBox=view.findViewById(R.id.likeImageBox);
            topBoxImage=view.findViewById(R.id.topBoxImage);

            // The player view is bound to the id videoView.
            videoExoPlayerView=view.findViewById(R.id.videoView);
            videoCover=view.findViewById(R.id.videoCover);
            playBtn=view.findViewById(R.id.playBtn);
            videoPreviewBox=view.findViewById(R.id.videoPreviewBox);
            coverImg=view.findViewById(R.id.coverImg);
            locationBox=view.findViewById(R.id.locationBox);
            placeAddress=view.findViewById(R.id.placeAddress);
            mapImage=view.findViewById(R.id.mapImage);
            placeImage=view.findViewById(R.id.placeImage);
            placeCategory=view.findViewById(R.id.placeCategory);
            userCommentBox=view.findViewById(R.id.userCommentBox);
            userDp=view.findViewById(R.id.userDp);
            commentBlockBox=view.findViewById(R.id.commentBlockBox);
            twoCmdBox=view.findViewById(R.id.twoCmdBox);
            oneCmdBox=view.findViewById(R.id.oneCmdBox);
            userOne=view.findViewById(R.id.userOne);
            userTwo=view.findViewById(R.id.userTwo);
            userOneCmd=view.findViewById(R.id.userOneCmd);
            userTwoCmd=view.findViewById(R.id.userTwoCmd);
            viewAllCmd=view.findViewById(R.id.viewAllCmd);
            userOneDp=view.findViewById(R.id.userOneDp);
            userTwoDp=view.findViewById(R.id.userTwoDp);

        }

        /**
         * Sets only the drawable for the state being entered: liking sets the liked drawable,
         * unliking sets the unliked one. The other drawable keeps whatever it held before, so a
         * recycled holder carries it over from an earlier post.
         */
        private void toggleLike(boolean isLiked) {
            try {
            if (isLiked) {
                // The state is set before the drawable, so the new drawable is applied with the
                // button already in the matching state.
                likeImage.setLiked(true);
                likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
            } else {
                likeImage.setLiked(false);
                likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
            }
            }catch (java.lang.Exception e){
                e.printStackTrace();
            }
        }


        // Guest feed: every interaction opens the login/register popup.
        public void showData(final Post dataItem) {
            // The whole bind is wrapped in one catch. If any step throws, for example
            // Integer.parseInt on a non-numeric user id, the rest of the row keeps whatever the
            // recycled view last showed.
            try {
                boundPost = dataItem;
                final String contentUrl = dataItem.getImageUrl();
                // Only image names with the "postimg" prefix are treated as post images. Any other
                // value, or null, hides the image view.
                if (contentUrl != null && contentUrl.startsWith("postimg")) {
                    contentImageView.setVisibility(View.VISIBLE);
                    // Resets the previous bounds of the recycled view before new layout params
                    // with the computed height are applied.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The height is derived from the display width and the image name, so the
                    // space is reserved before the image bitmap arrives.
                    int resolution = (int) Utils.getResoloutionHeight(displayWidth, contentUrl);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, resolution));
                    String postImageBaseUrl= context.getString(R.string.image_base_url);

                    // A "blur_"-prefixed copy of the same file under the image base URL is loaded
                    // first as a low-cost placeholder for non-GIF images.
                    String thumbnailUrl=postImageBaseUrl+"blur_"+contentUrl;
                    // GIFs go through asGif() with a 0.1 size-multiplier thumbnail, because the
                    // blurred placeholder is only used for static images.
                    if (contentUrl.endsWith(".gif")) {
                        Glide.with(context).asGif()
                                .load(dataItem.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    }
                    else {
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(thumbnailUrl);
                        Glide.with(context).load(dataItem.getImageFullUrl(context.getActivity()))
                                .transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }

                // These reset state left over from the previously bound post before the new post's
                // content is applied.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);
                final User createdBy = dataItem.getCreatedBy();
                final String title = dataItem.getTitle();
                final String createdOn = dataItem.getCreatedOn();
                final String feedDate = dataItem.getFeedTime();
                int commentCount=dataItem.getCommentCount();
                likeCount=dataItem.getLikeCount();
                int shareCount=dataItem.getShareCount();
                liked = dataItem.isMyLike();
                // The "view all" link appears only when there are more comments than the two
                // previews shown below. For example, a count of 3 shows it and a count of 2 hides
                // it.
                if(commentCount>2){
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }
                else {
                    viewAllCmd.setVisibility(View.GONE);
                }
                Double placeLat = dataItem.getPostLat();
                Double placeLng = dataItem.getPostLng();
                final String type = dataItem.getType();
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);

                if(title!=null && !title.trim().isEmpty()) {

                    titleText.setText(title);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);

                }else{
                    titleBox.setVisibility(View.GONE);
                }
                // The like button is always cleared. A guest cannot hold a like, even when
                // isMyLike() reported true.
                likeImage.setLiked(false);

                // fullName stays empty when the post has no creator. Later, the place label and
                // the share-text branch both read it.
                String fullName="";
                if (createdBy != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    final String userId = createdBy.getUserId();
                    // The ping control is hidden on the user's own posts. This uses the
                    // currentUser field, and the comparison ignores case.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);
                    } else {
                        pingBox.setVisibility(View.VISIBLE);
                    }
                    // Friends get a chat icon and everyone else gets an add-people icon. Both lead
                    // to the same login popup.
                    if (createdBy.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                TagsActivity.tagsActivity.openLoginRegisterPopup(1);


                            }
                        });

                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                    fullName = createdBy.getFirstNameEllipsize();
                    String imageUrl = createdBy.getImageUrl();
                    userName.setText(fullName);
                    // Profile images are loaded only for http(s) URLs. Otherwise a placeholder is
                    // picked from the numeric user id, and parseInt throws if that id is not
                    // numeric.
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int userIdInt = Integer.parseInt(userId);
                        int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                        userImage.setImageResource(random);
                    }
                }

                // This local shadows the currentUser field. When GlobalDataService has no user,
                // the comment composer row is hidden.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if (currentUser != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userId = currentUser.getUserId();
                    String imageUrl = currentUser.getImageUrl();
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int userIdInt = Integer.parseInt(userId);
                        int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                        userDp.setImageResource(random);
                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }
                String videoUrl = dataItem.getVideoLink();
                // The position is captured at bind time for the player setup. The play button
                // reads getAdapterPosition() again when it is clicked.
                int cellPostition = getAdapterPosition();
                // Only http(s) video links get a player. Any other value hides the whole video
                // area.
                if (videoUrl != null && videoUrl.startsWith("http")) {

                    initializeDashPlayer(videoUrl, SEEK_POSITION, cellPostition);
                    initFullscreenButton(videoUrl, dataItem);
                    videoPreviewBox.setVisibility(View.VISIBLE);

                    // Re-fetches the volume icon from inside the player view, replacing the
                    // reference found in the constructor.
                    exoVolumeBtn = (ImageView) videoExoPlayerView.findViewById(R.id.exo_volume_icon);
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();

                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));

                    window = new Timeline.Window();
                    // The cover image URL is the DASH manifest URL with its "_dash.mpd" suffix
                    // replaced by ".jpg". For example, ".../abc_dash.mpd" becomes ".../abc.jpg".
                    String preImageUrl=videoUrl.replace("_dash.mpd",".jpg");

                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The player keeps the cover's height so the row does not collapse
                            // when the cover is hidden.
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);

                            // Records this row and its player on the fragment, so the fragment can
                            // find and control the video that is currently playing.
                            SkipHomeFragment.homeFragment.currentPlayPosition= getAdapterPosition();
                            SkipHomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                               simpleExoPlayer.setPlayWhenReady(true);
                            }

                        }
                    });
                    try {
                        // A pending sound override is copied into the post and then cleared in
                        // GlobalDataService, so it is applied once. The local soundStatus field
                        // itself is not reset here.
                        if(soundStatus!=-1) {
                            dataItem.setVolumeEnable((soundStatus == 1) ? true : false);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }
                        // The icon and the player volume follow the post's own flag, 1.0 for on
                        // and 0.0 for off. The player call is skipped while no player exists.
                        if(dataItem.isVolumeEnable()){
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);
                            if(simpleExoPlayer!=null) {
                                simpleExoPlayer.setVolume(1.0f);
                            }
                        }
                        else{
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if(simpleExoPlayer!=null) {
                                simpleExoPlayer.setVolume(0.0f);
                            }
                        }
                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the cover fails to load, the cover overlay is hidden so the bare player
                    // view shows. Returning false lets Glide go on with its default handling.
                    Glide.with(context).load(preImageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            videoCover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                            videoCover.setVisibility(View.VISIBLE);

                            return false;
                        }
                    }).into(coverImg);
                } else {
                    videoPreviewBox.setVisibility(View.GONE);

                }
                // The location block depends only on both coordinates being non-null. Place name,
                // address and icon are each optional inside it.
                if(placeLat != null && placeLng!=null) {
                    final String placeTitle = dataItem.getPlaceName();
                    final String address = dataItem.getAddress();
                    final String category = dataItem.getCategory();
                    String placeImageURL = dataItem.getIcon();
                    if(placeTitle!=null && !placeTitle.isEmpty()) {
                        SpannableStringBuilder str = new SpannableStringBuilder();

                        // Builds "<author> - at <place>", with the author and place in charcoal
                        // grey and the connector in steel.
                        SpannableString str1 = new SpannableString(fullName);
                        str1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, str1.length(), 0);
                        str.append(str1);

                        SpannableString str2 = new SpannableString(" - at ");
                        str2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.steel)), 0, str2.length(), 0);
                        str.append(str2);


                        SpannableString str3 = new SpannableString(placeTitle);
                        str3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, str3.length(), 0);
                        str.append(str3);

                        ClickableSpan click=new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };


                        String fullText = String.valueOf(str);
                        // The clickable span starts where the place name first occurs in the
                        // combined text. If the author's name contains the place name, the span
                        // starts inside the author name instead.
                        int placeStart = fullText.indexOf(String.valueOf(str3));

                        // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
                        userName.setMovementMethod(LinkMovementMethod.getInstance());
                        str.setSpan(click, placeStart, fullText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userName.setText(str, TextView.BufferType.SPANNABLE);

                    }else{
                        userName.setText(fullName);
                    }
                    // The map card is filled only for location-only posts, meaning posts with
                    // neither an image nor a video.
                    if (contentUrl == null && videoUrl == null) {
                        placeName.setText(placeTitle);
                        placeAddress.setText(address == null ? "" : address);
                        placeCategory.setText(category == null ? "" : category);
                        if (placeImageURL != null && placeImageURL.startsWith("http") && context != null) {
                            Glide.with(context).load(placeImageURL)
                                    .transition(DrawableTransitionOptions.withCrossFade(200))
                                    .into(placeImage);
                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }
                        if (context != null) {
                            String key = GlobalDataService.getInstance().decryptedKey(context.getActivity());
                            // Static map request centred on the post coordinates with a red
                            // marker, at zoom 15 and 750x300. The key comes from
                            // GlobalDataService.decryptedKey.
                            String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + placeLat + "," + placeLng + "" +
                                    "&zoom=15&size=750x300&maptype=roadmap" +
                                    "&markers=color:red%7C" + placeLat + "," + placeLng + "" +
                                    "&key=" + key;
                            if (mapUrl.startsWith("http")) {
                                try {
                                    Glide.with(context).load(mapUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                                    mapImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(placeLat) + "," + String.valueOf(placeLng) + " (" + placeTitle + ")";
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                        Uri.parse(uri));
                                                // Targets the Google Maps activity directly. If Maps
                                                // is not installed, startActivity throws and the
                                                // catch below swallows it.
                                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            locationBox.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    locationBox.setVisibility(View.GONE);
                }

                // createdOn always sets the main timestamp. feedTime, when it is present, drives
                // the separate share timestamp.
                String date = Utils.getDateDayTimeAgo(createdOn);
                String feedTimeDate=null;
                if(feedDate!=null) {
                    feedTimeDate = Utils.getDateDayTimeAgo(feedDate);
                }
                time.setText(date);

                if(feedTimeDate!=null) {
                    shareTime.setText(feedTimeDate);
                    shareTime.setVisibility(View.VISIBLE);
                }
                else{
                    shareTime.setVisibility(View.GONE);
                }
                String likeText = Utils.getLikeCount(likeCount);
                likes.setText(likeText);
                String commentText = Utils.getCommentCount(commentCount);

                comments.setText(commentText);
                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                if(dataItem.getCommentList()!=null && dataItem.getCommentList().size()>0){
                    commentBlockBox.setVisibility(View.VISIBLE);
                    // With one preview comment, only the first comment slot is shown, and the
                    // second slot and its avatar are hidden.
                    if(dataItem.getCommentList().size()==1){
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        // getCommentText() and getCommentor() are dereferenced without null
                        // checks. A null there throws, and the outer catch swallows it, leaving
                        // the row partly bound.
                        String commentTxt=((AllComment) dataItem.getCommentList().get(0)).getCommentText().trim();

                        String fullNameOne = ((AllComment) dataItem.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
                        // Only the commenter's name, characters 0 to end, is coloured black and
                        // made bold. For example, in "Ann nice pic" that covers "Ann".
                        int end=fullNameOne.length();
                        String finalPost=fullNameOne+" "+commentTxt;
                        StyleSpan boldSpan=new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable spannable=new SpannableString(finalPost);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(boldSpan,0,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        final String userId=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getUserId();
                        final String imageUrl=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getImageUrl();
                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userIdInt = Integer.parseInt(userId);
                            int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                            userOneDp.setImageResource(random);
                        }
                    }else if(dataItem.getCommentList().size()>=1){
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String commentTxt=((AllComment) dataItem.getCommentList().get(0)).getCommentText().trim();

                        String fullNameOne = ((AllComment) dataItem.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
                        int end=fullNameOne.length();
                        String finalPost=fullNameOne+" "+commentTxt;
                        StyleSpan boldSpan=new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable spannable=new SpannableString(finalPost);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(boldSpan,0,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String commentTxt1=((AllComment) dataItem.getCommentList().get(1)).getCommentText().trim();

                        String fullNameTwo = ((AllComment) dataItem.getCommentList().get(1)).getCommentor().getFirstNameEllipsize();
                        int end1=fullNameTwo.length();
                        String finalPost1=fullNameTwo+" "+commentTxt1;
                        StyleSpan boldSpan1=new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable spannable1=new SpannableString(finalPost1);
                        spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,end1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable1.setSpan(boldSpan1,0,end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userTwoCmd.setText(spannable1);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());



                        final String userId=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getUserId();
                        final String imageUrl=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getImageUrl();
                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userIdInt = Integer.parseInt(userId);
                            int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                            userOneDp.setImageResource(random);
                        }

                        final String userId1=((AllComment) dataItem.getCommentList().get(1)).getCommentor().getUserId();
                        final String imageUrl1=((AllComment) dataItem.getCommentList().get(1)).getCommentor().getImageUrl();
                        if (imageUrl1 != null && imageUrl1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userIdInt = Integer.parseInt(userId1);
                            int random = Utils.getRandomProfileImage(context.getActivity(),userIdInt);
                            userTwoDp.setImageResource(random);
                        }
                    }
                    else{
                        commentBlockBox.setVisibility(View.GONE);
                    }

                }else{
                    commentBlockBox.setVisibility(View.GONE);
                }

                // Text depends only on the server count, not on how many preview comments were
                // received.
                if(commentCount>0){
                    commentCountText.setText("View all comments");
                }else{
                    commentCountText.setText("No comments");
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first argument passed to openLoginRegisterPopup is 1 for generic
                        // taps, 3 for like, 4 for comment and 5 for share. Some calls also pass
                        // the anchor view.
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
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {


                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The like visual is reset before the popup opens, so a tap never
                            // leaves the button in the liked state.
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
                        // LikeButton toggles itself when tapped. Both callbacks force it back to
                        // unliked.
                        likeImage.setLiked(false);

                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }

                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
                    }
                });

                // The "shared by" header appears only for type "sharepost" (case ignored) when the
                // post also carries a sharer.
                if(type!=null && type.equalsIgnoreCase("sharepost")){
                    sharedBy = dataItem.getSharedByUser();
                    if(sharedBy!=null) {
                        String shareUserImageUrl=sharedBy.getImageUrl();
                        shareUserImage.setVisibility(View.VISIBLE);
                        if (shareUserImageUrl != null && shareUserImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(shareUserImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f).into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userId = Integer.parseInt(sharedBy.getUserId());
                            int random = Utils.getRandomProfileImage(context.getActivity(), userId);
                            shareUserImage.setImageResource(random);
                        }
                        String shareUserName = sharedBy.getFirstNameEllipsize();
                        // The blue span covers the sharer's name only when the post author has a
                        // name. Otherwise end stays 0, the span is empty, and the text reads
                        // "<name> shared this".
                        int end=0;
                        String finalPost=shareUserName+" shared this";
                        if(fullName!=null && fullName.length()>0) {
                            end = sharedBy.getFirstNameEllipsize().length();
                            finalPost=sharedBy.getFirstNameEllipsize()+" shared ";
                        }
                        Spannable spannable=new SpannableString(finalPost);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")),0,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        shareText.setText(spannable);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);
                    }else{
                        shareByBox.setVisibility(View.GONE);
                    }

                }else{
                    shareByBox.setVisibility(View.GONE);
                }

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // The crawler calls this back with the scraped page data. The results are written
                // into the post, so they survive the row being rebound; the views are skipped if
                // this holder has since been bound to another post.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPos(final SourceContent sourceContent, boolean b) {
                        String imgurl = null;
                        try {
                            String sourceTitle = sourceContent.getTitle();
                            String sourceDescription = sourceContent.getDescription();
                            String finalUsrTxt = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();
                            dataItem.setPreviewUrl(canonicalUrl);
                            dataItem.setPreviewDesc(sourceDescription);
                            dataItem.setFinalUrl(finalUsrTxt);
                            dataItem.setPreviewTitle(sourceTitle);
                            if (boundPost != dataItem) {
                                return;
                            }
                            if (images != null && images.size() > 0) {
                                imgurl = images.get(0);
                            }
                            previewNewBox.setVisibility(View.VISIBLE);

                            linkTitle.setText(sourceTitle);
                            // Descriptions of 20 characters or fewer are shown in full. Longer
                            // ones are cut to 17 characters plus "'..." unless the post is marked
                            // isDescriptionFull(). getDescription() is assumed to be non-null.
                            if (sourceDescription.length() <= 20) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(sourceDescription);
                            } else {
                                if (dataItem.isDescriptionFull()) {
                                    moreBtn.setVisibility(View.GONE);
                                    linkDescription.setText(sourceDescription);
                                } else {
                                    String desc = sourceDescription.substring(0, 17) + "'...";
                                    linkDescription.setText(desc);
                                    moreBtn.setVisibility(View.VISIBLE);
                                }
                            }

                            linkOfArticle.setText(canonicalUrl);
                            previewNewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {

                                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if (imgurl != null && imgurl.startsWith("http")) {
                                // The preview image is loaded only when its URL is http(s).
                                // Otherwise a no-camera placeholder is shown.
                                RequestBuilder req = Glide.with(context.getActivity()).load(imgurl).fitCenter();
                                req.transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(previewImageNew);
                            } else {
                                previewImageNew.setImageResource(R.drawable.no_camera);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onPre() {
                    }
                };
                // The title size is reset to the default before the branches below may enlarge it.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                String url = dataItem.getUrl();
                // When the post has no explicit URL, the link is pulled from the title text.
                // Because of that, title must be non-null in the branches below whenever url was
                // null.
                if ((title != null && title.length()>0) || url != null) {
                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(title);
                    }
                    if (url != null && url.startsWith("http")) {
                        // The crawl runs only when the post has no cached preview. Rebinding a
                        // crawled post then uses the stored fields instead of crawling again.
                        if (!dataItem.isloadedUrlImage()) {
                            // The title is hidden when it is just the link itself, because the
                            // preview card already shows that link.
                            boolean sameUrl=title != null && title.trim().equalsIgnoreCase(url.trim());
                            if (sameUrl) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            textCrawler.makePreview(linkPreviewCallback, url);
                            previewNewBox.setVisibility(View.VISIBLE);
                        } else {
                            previewNewBox.setVisibility(View.VISIBLE);
                            String urlImage = dataItem.getUrlImage();
                            String previewTitle = dataItem.getPreviewTitle();
                            String previewUrl = dataItem.getPreviewUrl();
                            String previewDesc = dataItem.getPreviewDesc();
                            if (dataItem.isloadedUrlImage()) {
                                previewSite.setText("" + previewUrl);
                                String actualUrl = dataItem.getFinalUrl();
                                if (dataItem.isUrlOnly()) {
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewDesc);
                                    // Short text, between 1 and 20 characters, is shown large at
                                    // size 30 with emoji size 80. Here the guard checks previewUrl
                                    // for null but measures previewTitle.
                                    if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }
                                    titleText.setText("" + previewTitle);
                                } else {
                                    if (previewUrl != null && previewDesc.length() > 0 && previewDesc.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }
                                    previewText.setText("" + previewTitle);
                                }
                                previewNewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                    }
                                });
                                Glide.with(context)
                                        .load(urlImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
                                        .into(previewImage);
                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }
                        }

                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        previewNewBox.setVisibility(View.GONE);
                        // && binds tighter than ||. A title of 1 to 20 characters is always large.
                        // Otherwise the title is large only when the post has no image, the title
                        // is at most 100 characters, and there is no location.
                        boolean isImagePost = (!title.isEmpty() && title.length() <= 20) || (contentUrl == null || contentUrl.isEmpty()) && title.length() <= 100 && placeLat == null && placeLng == null;
                        if (isImagePost) {
                            titleText.setTextSize(30);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16);
                            titleText.setEmojiSize(50);
                        }
                        titleText.setText(title);
                    }
                } else {
                    previewNewBox.setVisibility(View.GONE);
                }

                // Autoplay happens only for the row whose video URL matches the stored unique id,
                // ignoring case. The id and the playing flag are then cleared so that autoplay
                // fires once.
                String uniqueVideoId = GlobalDataService.getInstance().getVideoUniqueId();
                if (shouldAutoPlay && (videoUrl != null && uniqueVideoId != null && uniqueVideoId.equalsIgnoreCase(videoUrl))) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    // This assumes initializeDashPlayer created the player for this URL. A null
                    // player here throws, and the outer catch swallows it.
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else if(simpleExoPlayer!=null) {
                    simpleExoPlayer.setPlayWhenReady(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a new player for dashUrl on each call; seekPosition is not read here.
         */
        private void initializeDashPlayer(String dashUrl, Long seekPosition, int cellPosition) {
            try {
                videoExoPlayerView.requestFocus();
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), dashUrl);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                }
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                // The player is registered with the fragment under this adapter position right
                // after creation, before any URL match or prepare, so the fragment can reach it
                // even if a later step throws.
                SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                long tempSeekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                // soundStatus is read from the shared service on every setup; -1 remains only if
                // this method never runs or throws before this line.
                soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String videoTitle = GlobalDataService.getInstance().getVideoUniqueId();
                // resume from the stored position only when it belongs to this video
                if (videoTitle != null && videoTitle.equalsIgnoreCase(dashUrl)) {
                    SEEK_POSITION = tempSeekPosition;
                }
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                simpleExoPlayer.prepare(mediaSource);
                // SEEK_POSITION is checked after prepare so the seek applies to the prepared
                // source; zero or a negative value skips the seek entirely.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }
                // The player is prepared paused; playback starts only when the play control or the
                // exoPlay click sets playWhenReady to true.
                simpleExoPlayer.setPlayWhenReady(false);
                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Only the transition to playWhenReady true swaps the cover and play
                        // button for the video view; pausing leaves the video view showing.
                        if (playWhenReady) {
                            // Registers the player again under the current adapter position, since
                            // the holder may have been rebound to another position since setup.
                            SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                            playBtn.setVisibility(View.GONE);
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                        @Override
                        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                            if (playWhenReady) {
                                // Record which feed cell changed for both play and pause, so the
                                // caller can refresh it regardless of direction.
                                Params.CELL_TO_REFRESH=cellPosition;
                                player.setPlayWhenReady(true);
                            } else {
                                Params.CELL_TO_REFRESH=cellPosition;
                                player.setPlayWhenReady(false);
                            }
                            // Returning true tells the player view the play/pause request was
                            // dispatched here rather than ignored.
                            return true;}
                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        // Seek failures are printed and swallowed, and true is still returned, so
                        // the control treats the seek as handled.
                        try {
                            player.seekTo(positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Repeat, shuffle and stop requests from the controls are refused (false), so
                    // the REPEAT_MODE_ALL set at setup stays in force.
                    @Override public boolean dispatchSetRepeatMode(Player player, int repeatMode) { return false; }
                    @Override public boolean dispatchSetShuffleModeEnabled(Player player,boolean shuffleModeEnabled) {return false;}
                    @Override public boolean dispatchStop(Player player, boolean reset) {return false;}
                });
            } catch (Exception es) {
                es.printStackTrace();
            }
        }

        private void initFullscreenButton(String videoUrl, Post post) {
            try {
                ImageView fullscreenButton = itemView.findViewById(R.id.exo_fullscreen_icon);
                View exoPlay = itemView.findViewById(R.id.exo_play);
                fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping fullscreen opens the login/register popup with argument 1
                        // instead of a fullscreen view; videoUrl and post are not read here.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
                exoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // simpleExoPlayer is null until initializeDashPlayer succeeds; a tap
                        // before that throws here and is only printed.
                        try {
                            simpleExoPlayer.setPlayWhenReady(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of an event post cell. Every field is looked up once in the constructor; an
     * id missing from the layout leaves that field null.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        private final TextView eventDate;
        private final TextView eventName;
        private final TextView eventLocation;
        private final TextView eventDateTime;
        private final TextView hostedBy;
        private final RelativeLayout mainBox;
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final EmojiTextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView userName;
        private final LinearLayout commentBox;
        private LinearLayout dotsBox;
        private final LinearLayout shareBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final RelativeLayout titleBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final TextView shareTime;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView pingText;
        private final TextView visit;
        private final TextView commentCountText;
        private final RelativeLayout topBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final RelativeLayout userCommentBox;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView viewAllCmd;
        private final ImageView userDp;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private User sharedBy;
        ViewGroup.LayoutParams layoutParams;
        boolean liked = false;
        private int likeCount=0;

        public EventViewHolder(View view) {
            super(view);
            eventDate = view.findViewById(R.id.eventDate);
            eventName = view.findViewById(R.id.eventName);
            eventLocation = view.findViewById(R.id.eventLocation);
            eventDateTime = view.findViewById(R.id.eventDateTime);
            hostedBy = view.findViewById(R.id.hostedBy);
            mainBox = view.findViewById(R.id.mainBox);
            userImage = view.findViewById(R.id.userImage);
            contentImageView = view.findViewById(R.id.contentImageView);
            likeImage = view.findViewById(R.id.likeImage);
            time = view.findViewById(R.id.time);
            titleText = view.findViewById(R.id.titleText);
            likes = view.findViewById(R.id.likes);
            comments = view.findViewById(R.id.comments);
            shares = view.findViewById(R.id.shares);
            userName = view.findViewById(R.id.userName);
            commentBox = view.findViewById(R.id.commentBox);
            // dotsBox is assigned twice with the same id; the second lookup returns the same view,
            // and the field is not final for that reason.
            dotsBox = view.findViewById(R.id.dotsBox);
            shareBox = view.findViewById(R.id.shareBox);
            dotsBox = view.findViewById(R.id.dotsBox);
            shareByBox = view.findViewById(R.id.shareByBox);
            imageBox = view.findViewById(R.id.imageBox);
            shareUserImage = view.findViewById(R.id.shareUserImage);
            titleBox = view.findViewById(R.id.title);
            shareImageBox = view.findViewById(R.id.shareImageBox);
            shareText = view.findViewById(R.id.shareText);
            shareTime = view.findViewById(R.id.shareTime);
            pingBox = view.findViewById(R.id.pingBox);
            pingImage = view.findViewById(R.id.pingImage);
            pingText = view.findViewById(R.id.pingText);
            visit = view.findViewById(R.id.visit);
            commentCountText = view.findViewById(R.id.commentCountText);
            topBox = view.findViewById(R.id.topBox);
            likeImageBox = view.findViewById(R.id.likeImageBox);
            topBoxImage = view.findViewById(R.id.topBoxImage);
            userCommentBox = view.findViewById(R.id.userCommentBox);
            commentBlockBox = view.findViewById(R.id.commentBlockBox);
            twoCmdBox = view.findViewById(R.id.twoCmdBox);
            oneCmdBox = view.findViewById(R.id.oneCmdBox);
            userOne = view.findViewById(R.id.userOne);
            userTwo = view.findViewById(R.id.userTwo);
            userOneCmd = view.findViewById(R.id.userOneCmd);
            userTwoCmd = view.findViewById(R.id.userTwoCmd);
            viewAllCmd = view.findViewById(R.id.viewAllCmd);
            userDp = view.findViewById(R.id.userDp);
            userOneDp = view.findViewById(R.id.userOneDp);
            userTwoDp = view.findViewById(R.id.userTwoDp);
        }

        /**
         * Sets the like state and its drawable together; only the drawable matching the new state
         * is changed, and errors from the like button are printed and ignored.
         */
        private void toggleLike(boolean isLiked) {
            try {
                if (isLiked) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception es) {
                es.printStackTrace();
            }
        }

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
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(bold, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(bold, 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String cmdstring2 = ((AllComment) event.getCommentList().get(1)).getCommentText().trim();
                        String username2 = ((AllComment) event.getCommentList().get(1)).getCommentor().getFirstNameEllipsize();

                        int len2 = username2.length();
                        String lastWord2 = username2 + " " + cmdstring2;

                        StyleSpan bold2 = new StyleSpan(Typeface.BOLD);
                        Spannable spannable2 = new SpannableString(lastWord2);
                        spannable2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable2.setSpan(bold2, 0, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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

		public WalletPointViewHolder(View view) {
			super(view);

			shareUserImage = (ImageView)view.findViewById(R.id.shareUserImage);
			shareBtn = (RelativeLayout)view.findViewById(R.id.shareBtn);
			shareByBox = (LinearLayout)view.findViewById(R.id.shareByBox);
			topBox = (LinearLayout)view.findViewById(R.id.topBox);
			topBoxImage = (LinearLayout)view.findViewById(R.id.topBoxImage);
			shareTime = (TextView)view.findViewById(R.id.shareTime);
			shareText = (TextView)view.findViewById(R.id.shareText);

			extraBox = (LinearLayout)view.findViewById(R.id.extraBox);

			myWallet = (TextView)view.findViewById(R.id.myWallet);

			likeImage = (LikeButton) view.findViewById(R.id.likeImage);
			likes = (TextView)view.findViewById(R.id.likes);
			comments = (TextView)view.findViewById(R.id.comments);
			shares = (TextView)view.findViewById(R.id.shares);

			likeBox = (LinearLayout)view.findViewById(R.id.likeBox);
			commentBox = (LinearLayout)view.findViewById(R.id.commentBox);
			shareBox = (LinearLayout)view.findViewById(R.id.shareBox);
			likeImageBox = (LinearLayout)view.findViewById(R.id.likeImageBox);

			userDp = (ImageView)view.findViewById(R.id.userDp);
			commentCountText = (TextView)view.findViewById(R.id.commentCountText);
			userCommentBox = view.findViewById(R.id.userCommentBox);
			viewAllCmd = (TextView)view.findViewById(R.id.viewAllCmd);
			oneCmdBox = (LinearLayout)view.findViewById(R.id.oneCmdBox);
			twoCmdBox = (LinearLayout)view.findViewById(R.id.twoCmdBox);

			userOne = (TextView)view.findViewById(R.id.userOne);
			userOneCmd = (TextView)view.findViewById(R.id.userOneCmd);

			userTwo = (TextView)view.findViewById(R.id.userTwo);
			userTwoCmd = (TextView)view.findViewById(R.id.userTwoCmd);

			commentBlockBox = view.findViewById(R.id.commentBlockBox);

			userOneDp = view.findViewById(R.id.userOneDp);
			userTwoDp = view.findViewById(R.id.userTwoDp);
		}

		/**
		 * Chooses which drawable the like button uses for the requested state; an exception from
		 * the like button is logged and ignored.
		 */
		private void toggleLike(boolean isLiked){
			try{
				if(isLiked){
					likeImage.setLiked(true);
					likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
				}
				else{
					likeImage.setLiked(false);
					likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}

		/**
		 * Binds one card to the holder's views. Because holders are recycled, each branch sets
		 * visibility explicitly so that state left from a previous card does not remain.
		 */
		public void showData(WalletPointIntroCard card){
			try{
				shareByBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.showWalletPoint();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				shareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				shareBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				// Only cards whose meta type equals "walletShare" (ignoring case) show the sharer
				// row and the engagement counts; every other card, including one with a null type,
				// hides both boxes.
				if(card.getMetaType()!=null && card.getMetaType().equalsIgnoreCase("walletShare")){
					boolean isMyLike = card.isMyLike();

					// The like state is always shown as not liked here
					if(isMyLike == true){
						likeImage.setLiked(false);
					}
					else{
						likeImage.setLiked(false);
					}

					extraBox.setVisibility(View.VISIBLE);

					int commentCount = card.getCommentCount();
					int privateCount = card.getPrivateCount();
					int likeCount = card.getLikeCount();
					int shareCount = card.getShareCount();

					String showLikeCount = Utils.getLikeCount(likeCount);
					likes.setText(showLikeCount);

					// The displayed comment count is the sum of the public and private counts,
					// e.g. 3 comments plus 2 private gives a value of 5 passed to the formatter.
					String showCommentCount = Utils.getCommentCount(commentCount+privateCount);
					comments.setText(showCommentCount);

					String showShareCount = Utils.getShareCount(shareCount);
					shares.setText(showShareCount);

					shareBy = card.getCreatedBy();
					if(shareBy!=null){

						String imageUrl = shareBy.getImageUrl();
						// Only values starting with "http" are loaded as remote images; anything
						// else, including null, falls back to a generated profile image chosen
						// from the user id.
						if(imageUrl!=null && imageUrl.startsWith("http")){
							try{
								Glide.with(context.getActivity())
										.load(imageUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform())
										.thumbnail(0.5f)
										.into(shareUserImage);
							}catch (Exception e){
								e.printStackTrace();
							}

							// The view is made visible only on the remote-image branch; the
							// fallback branch leaves its visibility as it already was.
							shareUserImage.setVisibility(View.VISIBLE);
						}
						else{
							// A user id that is not a plain integer makes parseInt throw; the
							// outer catch in showData then stops the remaining binding, so the
							// listeners set further down are not attached for this card.
							int shareByUserId = Integer.parseInt(shareBy.getUserId());
							int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
							shareUserImage.setImageResource(imageResource);
						}

						String createdTime = card.getFeedTime();
						String timeToShow = null;
						// A null feed time leaves timeToShow null, which hides the time view
						// instead of showing an empty label.
						if(createdTime!=null){
							timeToShow = Utils.getDateDayTimeAgo(createdTime);
						}

						if(timeToShow!=null){
							shareTime.setText(timeToShow);
							shareTime.setVisibility(View.VISIBLE);
						}
						else{
							shareTime.setVisibility(View.GONE);
						}

						String firstName = shareBy.getFirstNameEllipsize();
						String descText = shareBy.getFirstNameEllipsize()+" shared this";

						int mulcolorLength = 0;
						if(firstName!=null && firstName.length()>0){
							mulcolorLength = shareBy.getFirstNameEllipsize().length();
							// When the first name is null or empty, descText keeps the " shared
							// this" form and mulcolorLength stays 0, so the colour span below
							// covers nothing; otherwise the span covers exactly the name, e.g.
							// "Asha shared " colours characters 0 to 4.
							descText = shareBy.getFirstNameEllipsize()+" shared ";
							int textSize = firstName.length();
						}

						Spannable wordToSpan = new SpannableString(descText);
						wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, mulcolorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						shareText.setText(wordToSpan);
						shareText.setMovementMethod(LinkMovementMethod.getInstance());

						shareByBox.setVisibility(View.VISIBLE);

						// This local variable shadows the adapter's currentUser field; the comment
						// box and the user's avatar are driven by the global service's current
						// user, not by the field.
						User currentUser = GlobalDataService.getInstance().getCurrentUser();
						if(currentUser!=null){
							userCommentBox.setVisibility(View.VISIBLE);

							String currentUserId = currentUser.getUserId();
							String imageUrlCU = currentUser.getImageUrl();
							if(imageUrlCU!=null && imageUrlCU.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(imageUrlCU)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								// Same parse rule as the sharer's id: a non-numeric current-user
								// id aborts the rest of the binding through the outer catch.
								int shareByUserId = Integer.parseInt(currentUserId);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userDp.setImageResource(imageResource);
							}
						}
						else{
							userCommentBox.setVisibility(View.GONE);
						}

						// Every engagement tap below is routed to the login/register popup, with 3
						// used for like, 4 for comment and 5 for share, and the anchor view passed
						// along with it.
						likes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The like button is reset to unliked before the popup opens, so a
								// tap never leaves it showing a liked state.
								likeImage.setLiked(false);
								TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
							}
						});

						commentBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
							}
						});

						commentBlockBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						userCommentBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						shares.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
							}
						});

						comments.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
							}
						});

						oneCmdBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						twoCmdBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						likeImageBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									likeImage.setLiked(false);
									TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
								}catch (Exception e){
									e.printStackTrace();
								}

							}
						});

						// Both the liked and unliked callbacks undo the toggle the button has just
						// made and open the popup, so the button's state cannot change from user
						// input.
						likeImage.setOnLikeListener(new OnLikeListener() {
							@Override
							public void liked(LikeButton likeButton) {
								likeImage.setLiked(false);
								TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
							}

							@Override
							public void unLiked(LikeButton likeButton) {
								likeImage.setLiked(false);
								TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
							}
						});
					}
					else{
						// With no creator, none of the engagement listeners above are attached in
						// this pass; views reused from an earlier binding keep the listeners that
						// binding set.
						shareByBox.setVisibility(View.GONE);
					}

					// Comments are shown only when the card is a wallet share; other cards skip
					// this block, so commentBlockBox keeps whatever visibility it had before.
					if(card.getCommentList()!=null && card.getCommentList().size()>0){
						commentBlockBox.setVisibility(View.VISIBLE);

						if(card.getCommentList().size()==1){
							twoCmdBox.setVisibility(View.GONE);
							userTwoDp.setVisibility(View.GONE);

							oneCmdBox.setVisibility(View.VISIBLE);
							// Name labels stay hidden because the commentor's name is already
							// drawn in bold inside the comment text.
							userOne.setVisibility(View.GONE);
							userOneDp.setVisibility(View.VISIBLE);

							// The comment text, the commentor and the commentor's first name are
							// dereferenced without null checks; a null anywhere throws, the outer
							// catch logs it, and the rest of the binding for this card is skipped.
							String commentText = card.getCommentList().get(0).getCommentText().trim();
							String commentorName = card.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

							// The bold black span runs from 0 to the name length, so only the
							// commentor's name is styled and the text after the separating space
							// keeps the default style.
							int colorLength = commentorName.length();
							StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
							String descText = commentorName+" "+commentText;
							Spannable wordToSpan = new SpannableString(descText);
							wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordToSpan.setSpan(boldSpan, 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							userOneCmd.setText(wordToSpan);
							userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

							String commentorUserId = card.getCommentList().get(0).getCommentor().getUserId();
							String commentorUserImage = card.getCommentList().get(0).getCommentor().getImageUrl();
							if(commentorUserImage!=null && commentorUserImage.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(commentorUserImage)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userOneDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								// The fallback avatar depends only on the numeric commentor id, so
								// the same commentor gets the same placeholder every time this
								// card is bound.
								int shareByUserId = Integer.parseInt(commentorUserId);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userOneDp.setImageResource(imageResource);
							}
						}
						else if(card.getCommentList().size()>=1){
							twoCmdBox.setVisibility(View.VISIBLE);
							oneCmdBox.setVisibility(View.VISIBLE);
							userOne.setVisibility(View.GONE);
							userTwo.setVisibility(View.GONE);

							userTwoDp.setVisibility(View.VISIBLE);
							userOneDp.setVisibility(View.VISIBLE);

							String commentText = card.getCommentList().get(0).getCommentText().trim();
							String commentorName = card.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

							int colorLength = commentorName.length();
							StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
							String descText = commentorName+" "+commentText;
							Spannable wordToSpan = new SpannableString(descText);
							wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordToSpan.setSpan(boldSpan, 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							userOneCmd.setText(wordToSpan);
							userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());


							// Index 1 is valid here because this branch requires at least two
							// comments.
							String commentTextUserTwo = card.getCommentList().get(1).getCommentText().trim();
							String commentorNameUserTwo = card.getCommentList().get(1).getCommentor().getFirstNameEllipsize();

							int colorLengthUserTwo = commentorNameUserTwo.length();
							StyleSpan boldSpanUserTwo = new StyleSpan(android.graphics.Typeface.BOLD);
							String descTextUserTwo = commentorNameUserTwo+" "+commentTextUserTwo;
							Spannable wordToSpanUserTwo = new SpannableString(descTextUserTwo);
							wordToSpanUserTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, colorLengthUserTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordToSpanUserTwo.setSpan(boldSpanUserTwo, 0, colorLengthUserTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							userTwoCmd.setText(wordToSpanUserTwo);
							userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

							String commentorUserId = card.getCommentList().get(0).getCommentor().getUserId();
							String commentorUserImage = card.getCommentList().get(0).getCommentor().getImageUrl();
							if(commentorUserImage!=null && commentorUserImage.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(commentorUserImage)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userOneDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								int shareByUserId = Integer.parseInt(commentorUserId);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userOneDp.setImageResource(imageResource);
							}

							String commentorUserIdTwo = card.getCommentList().get(1).getCommentor().getUserId();
							String commentorUserImageTwo = card.getCommentList().get(1).getCommentor().getImageUrl();
							if(commentorUserImageTwo!=null && commentorUserImageTwo.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(commentorUserImageTwo)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userTwoDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								int shareByUserId = Integer.parseInt(commentorUserIdTwo);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userTwoDp.setImageResource(imageResource);
							}
						}
						else{
							commentBlockBox.setVisibility(View.GONE);
						}
					}
					else{
						commentBlockBox.setVisibility(View.GONE);
					}
				}
				else{
					shareByBox.setVisibility(View.GONE);
					extraBox.setVisibility(View.GONE);
				}



				// These listeners are attached for every card, whatever its meta type; tapping the
				// card body, the wallet link or the sharer image opens the popup with type 1.
				myWallet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				shareUserImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }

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
        private BusinessPost boundPost;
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

		/**
		 * Binds one BusinessPost into this recycled row. Every view is set on both branches so a
		 * reused row keeps no state from an earlier post. The whole body sits in one try/catch, so
		 * an exception part-way leaves the later views unbound.
		 */
		private void showData(BusinessPost businessPost) {
			try {
				boundPost = businessPost;
				String contentImage = businessPost.getImageUrl();
				if (contentImage != null) {
					contentImageView.setVisibility(View.VISIBLE);

					// Resets the old layout before new sizing, then the height is derived from the
					// display width and the image name.
					contentImageView.layout(0, 0, 0, 0);
					contentImageView.setVisibility(View.VISIBLE);
					int height = (int) Utils.getResoloutionHeight(displayWidth, contentImage);
					contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, height));

					String imageUrl = context.getString(R.string.image_base_url);
					String finalImage;
					// Relative image names get the base URL from resources. Absolute http(s) URLs
					// are used as is.
					if (contentImage.startsWith("http")) {
						finalImage = contentImage;
					} else {
						finalImage = imageUrl + contentImage;
					}
					// The blur thumbnail always uses the base URL plus a "blur_" prefix. For
					// example, "a.jpg" becomes base + "blur_a.jpg". This holds even when
					// contentImage is already absolute.
					String blurImageUrl = imageUrl + "blur_" + contentImage;
					// GIFs load through asGif with a scaled thumbnail and skip the blur preview.
					if(contentImage.endsWith(".gif")){
						Glide.with(context)
								.asGif()
								.load(finalImage)
								.thumbnail(0.1f)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.into(contentImageView);
					}else {
						RequestBuilder<Drawable> thumbnailLoader = Glide.with(context).load(blurImageUrl);
						Glide.with(context)
								.load(finalImage)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.thumbnail(thumbnailLoader)
								.into(contentImageView);
					}
				} else {
					contentImageView.setVisibility(View.GONE);
				}

				topBoxImage.setVisibility(View.GONE);
				previewImage.setImageResource(R.drawable.feed_bg);

				BusinessPage companyDetails = businessPost.getCompanyDetails();
				String companyName;
				String title = businessPost.getTitle();
				String placeLatNum = businessPost.getPostLat();
				String placeLngNum = businessPost.getPostLng();
				String time2 = businessPost.getTime();
				String shareTimeStr = businessPost.getFeedTime();
				int commentCount = businessPost.getCommentCount();
				likeCount = businessPost.getLikeCount();
				int shareCount = businessPost.getShareCount();
				liked = businessPost.isMyLike();
				String companyImage;

				// Only the first two comments are shown inline, so the link is needed only when
				// there are more than two.
				if (commentCount > 2) {
					viewAllCmd.setVisibility(View.VISIBLE);
					viewAllCmd.setText("View all comments");
				} else {
					viewAllCmd.setVisibility(View.GONE);
				}
				// Resets the default text and emoji size before any preview logic may enlarge it.
				titleText.setTextSize(16);
				titleText.setEmojiSize(50);

				if (title == null || title.trim().isEmpty()) {
					titleBox.setVisibility(View.GONE);
				} else {
					titleText.setText(title);
					titleBox.setVisibility(View.VISIBLE);
					Linkify.addLinks(titleText, Linkify.WEB_URLS);
				}
				int isFollowing = businessPost.getIsFollowing();
				// On the viewer's own post, Follow is hidden and the overflow dots are shown. On
				// anyone else's post it is the reverse.
				if (currentUser.getUserId().equalsIgnoreCase(businessPost.getUserId())) {
					follow.setVisibility(View.GONE);
					dotsBox.setVisibility(View.VISIBLE);
				} else {
					follow.setVisibility(View.VISIBLE);
					dotsBox.setVisibility(View.INVISIBLE);
					// An isFollowing value of 1 means already followed. The listener is cleared so
					// a recycled row cannot keep an old Follow action.
					if (isFollowing == 1) {
						follow.setText("Following");
						follow.setOnClickListener(null);
					} else {
						follow.setText("Follow");
						follow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(1);
							}
						});
					}
				}
				User user = GlobalDataService.getInstance().getCurrentUser();
				String userDp, userId;
				if (user != null) {
					userCommentBox.setVisibility(View.VISIBLE);
					userId = user.getUserId();
					userDp = user.getImageUrl();
					// A remote avatar loads only for http(s) URLs. Otherwise a placeholder is
					// picked from the numeric user id. A non-numeric id throws here, and the outer
					// catch then skips the rest of the binding.
					if (userDp != null && userDp.startsWith("http")) {
						try {
							Glide.with(context.getActivity())
									.load(userDp)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(this.userDp);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// The user id is parsed to pick a placeholder from the profile image set.
						int id = Integer.parseInt(userId);
						Activity activity = context.getActivity();
						int randomImage = Utils.getRandomProfileImage(activity, id);
						this.userDp.setImageResource(randomImage);
					}
				} else {
					userCommentBox.setVisibility(View.GONE);
				}

				if (companyDetails != null) {
					companyName = companyDetails.getBusinessPageName();
					companyImage = companyDetails.getBusinessDPImage();
					userName.setText(companyName);
					if (companyImage != null && companyImage.startsWith("http")) {
						try {
							Glide.with(context.getActivity())
									.load(companyImage)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(userImage);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						userImage.setImageResource(R.drawable.dummy_profile_image);
					}
				} else {
					companyName = "";
				}
				String timeStr = Utils.getDateDayTimeAgo(time2);
				String shareTimeValue = null;
				if (shareTimeStr != null) {
					shareTimeValue = Utils.getDateDayTimeAgo(shareTimeStr);
				}
				time.setText(timeStr);
				if (shareTimeValue != null) {
					shareTime.setText(shareTimeValue);
					shareTime.setVisibility(View.VISIBLE);
				} else {
					shareTime.setVisibility(View.GONE);
				}
				String likeCountText = Utils.getLikeCount(likeCount);
				likes.setText(likeCountText);
				String commentCountStr = Utils.getCommentCount(commentCount);
				comments.setText(commentCountStr);
				String shareCountStr = Utils.getShareCount(shareCount);
				shares.setText(shareCountStr);
				if (businessPost.getCommentList() != null && businessPost.getCommentList().size() > 0) {
					commentBlockBox.setVisibility(View.VISIBLE);

					// With exactly one comment, the second row and its avatar are hidden.
					if (businessPost.getCommentList().size() == 1) {
						twoCmdBox.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.GONE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userOneDp.setVisibility(View.VISIBLE);

						String cmd = businessPost.getCommentList().get(0).getCommentText().trim();
						String cmdor = businessPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
						// The bold black span covers only the commenter's name. For example, "Ann"
						// + " " + "hi" gives a span from 0 to 3.
						int len = cmdor.length();
						String postText = cmdor + " " + cmd;
						StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
						// Commenter name shown bold and black before the comment text
						Spannable spannable = new SpannableString(postText);
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(spanBold, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(spannable);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

						userId = businessPost.getCommentList().get(0).getCommentor().getUserId();
						userDp = businessPost.getCommentList().get(0).getCommentor().getImageUrl();

						if (userDp != null && userDp.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(userDp)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(userId);
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							userOneDp.setImageResource(randomImage);
						}
					} else if (businessPost.getCommentList().size() >= 1) {
						twoCmdBox.setVisibility(View.VISIBLE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userTwo.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.VISIBLE);
						userOneDp.setVisibility(View.VISIBLE);

						String cmd = businessPost.getCommentList().get(0).getCommentText().trim();
						String cmdor = businessPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
						int len = cmdor.length();
						String postText = cmdor + " " + cmd;
						StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
						Spannable spannable = new SpannableString(postText);
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(spanBold, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(spannable);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

						String cmd1 = businessPost.getCommentList().get(1).getCommentText().trim();
						String cmdor1 = businessPost.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
						int len1 = cmdor1.length();
						String postText1 = cmdor1 + " " + cmd1;
						StyleSpan spanBold1 = new StyleSpan(Typeface.BOLD);
						Spannable spannable1 = new SpannableString(postText1);
						spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable1.setSpan(spanBold1, 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						userTwoCmd.setText(spannable1);
						userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

						userId = businessPost.getCommentList().get(0).getCommentor().getUserId();
						userDp = businessPost.getCommentList().get(0).getCommentor().getImageUrl();

						if (userDp != null && userDp.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(userDp)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(userId);
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							userOneDp.setImageResource(randomImage);
						}

						userId = businessPost.getCommentList().get(1).getCommentor().getUserId();
						userDp = businessPost.getCommentList().get(1).getCommentor().getImageUrl();

						if (userDp != null && userDp.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(userDp)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userTwoDp);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(userId);
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							userTwoDp.setImageResource(randomImage);
						}

					} else {
						commentBlockBox.setVisibility(View.GONE);
					}

				} else {
					commentBlockBox.setVisibility(View.GONE);
				}

				// commentCountText uses the server count, not the list size, so it can say "View
				// all comments" even when no comments are inline.
				if (commentCount > 0) {
					commentCountText.setText("View all comments");
				} else {
					commentCountText.setText("No comments");
				}

				likeImage.setOnLikeListener(new OnLikeListener() {
					@Override
					public void liked(LikeButton likeButton) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(1);
					}

					@Override
					public void unLiked(LikeButton likeButton) {
						// A guest cannot unlike, so the button is set back before the popup opens.
						likeImage.setLiked(false);
						TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
					}

				});

				shareBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
					}
				});

				String type = businessPost.getType();
				if (type != null && type.equalsIgnoreCase("sharebusinesspagepost")) {
					sharedBy = businessPost.getSharedByUser();
					if (sharedBy != null) {
						String shareUserImg = sharedBy.getImageUrl();
						shareUserImage.setVisibility(View.VISIBLE);

						if (shareUserImg != null && shareUserImg.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(shareUserImg)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(shareUserImage);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(sharedBy.getUserId());
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							shareUserImage.setImageResource(randomImage);
						}
						shareUserImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									TagsActivity.tagsActivity.openLoginRegisterPopup(1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						// The name is coloured only when a company name exists. Otherwise len
						// stays 0 and the whole "shared this" text is plain.
						int len = 0;
						String postText = sharedBy.getFirstNameEllipsize() + " shared this";
						if (companyName != null && companyName.length() > 0) {
							len = sharedBy.getFirstNameEllipsize().length();
							postText = sharedBy.getFirstNameEllipsize() + " shared ";
						}
						Spannable spannable = new SpannableString(postText);
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						shareText.setText(spannable);
						shareText.setMovementMethod(LinkMovementMethod.getInstance());
						shareByBox.setVisibility(View.VISIBLE);
					} else {
						shareByBox.setVisibility(View.GONE);
					}

				} else {
					shareByBox.setVisibility(View.GONE);
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				userImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				likes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						likeImage.setLiked(false);
						TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
						int unlike = likeCount;
					}
				});
				shares.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
					}
				});
				comments.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
					}
				});
				dotsBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				// The callback stores the crawled preview fields on the post. A later rebind then
				// takes the isloadedUrlImage branch and skips the network crawl. The views are
				// skipped if this holder has since been bound to another post.
				LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
					@Override
					public void onPre() {
					}

					@Override
					public void onPos(SourceContent sourceContent, boolean isNull) {
						try {
							try {
								String title = sourceContent.getTitle();
								String description = sourceContent.getDescription();
								String finalUrl = sourceContent.getFinalUrl();
								String cannonical = sourceContent.getCannonicalUrl();
								List<String> images = sourceContent.getImages();
								String image = null;
								businessPost.setPreviewUrl(cannonical);
								businessPost.setPreviewDesc(description);
								businessPost.setFinalUrl(finalUrl);
								businessPost.setPreviewTitle(title);
								if (boundPost != businessPost) {
									return;
								}

								if (images != null && images.size() > 0) {
									image = images.get(0);
								}
								// Preview views are filled only for a non-empty crawled title that
								// has not already been applied to this post.
								if (title != null && title.length() > 0 && !businessPost.isloadedUrlImage()) {
									previewSite.setText(cannonical+"");
									// A hidden title means the post text was just the URL. The
									// crawled title then stands in as the title, and the post is
									// flagged urlOnly.
									if (titleText.getVisibility() == View.GONE) {
										businessPost.setUrlOnly(true);
										titleText.setVisibility(View.VISIBLE);
										previewText.setText(description);
										// Titles of 20 characters or fewer are drawn large: text
										// size 30 and emoji size 80 instead of 16 and 50.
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
										if (!businessPost.isUrlOnly()) {
											previewText.setText(title+"");
										}
									}

									previewBox.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											TagsActivity.tagsActivity.openLoginRegisterPopup(1);
										}
									});
									// The image is recorded on the post only when it loads. This
									// is what marks the preview as fetched.
									if (context.getActivity() != null && image != null && image.startsWith("http")) {
										previewImage.setVisibility(View.VISIBLE);
										businessPost.setLoadedUrlImage(true);
										businessPost.setUrlImage(image);
										Glide.with(context.getActivity())
												.load(image)
												.transition(DrawableTransitionOptions.withCrossFade(500))
												.apply(RequestOptions.centerCropTransform())
												.thumbnail(0.5f)
												.into(previewImage);
									}
								} else {
									// With no usable crawled title, the post's own title stays
									// visible.
									titleText.setVisibility(View.VISIBLE);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} finally {

						}
					}
				};
				titleText.setTextSize(16);
				titleText.setEmojiSize(50);
				String previewUrl = businessPost.getUrl();

				// A preview is attempted when there is a title or a URL. An empty URL falls back
				// to the first link found in the title.
				if ((title != null && title.length() > 0) || previewUrl != null) {
					if (previewUrl == null || previewUrl.trim().equalsIgnoreCase("")) {
						previewUrl = Utils.extractLink(title);
					}

					if (previewUrl != null && previewUrl.startsWith("http")) {
						if(!businessPost.isloadedUrlImage()) {
							// If the title is nothing but the link, the text is hidden and the
							// preview card stands in for it.
							if(title != null && title.trim().equalsIgnoreCase(previewUrl.trim())){
								titleText.setVisibility(View.GONE);
							}else {
								titleText.setVisibility(View.VISIBLE);
							}
							textCrawler.makePreview(linkPreviewCallback, previewUrl);
							previewBox.setVisibility(View.VISIBLE);
						}else{
							// Preview already fetched earlier: reuse the values stored on the post
							previewBox.setVisibility(View.VISIBLE);

							// The cached values were written by the crawl callback on an earlier
							// bind.
							String previewImage = businessPost.getUrlImage();
							String previewTitle = businessPost.getPreviewTitle();
							String cannonicalUrl = businessPost.getPreviewUrl();
							String previewDescription = businessPost.getPreviewDesc();

							if (businessPost.isloadedUrlImage()) {
								previewSite.setText(cannonicalUrl+"");
								String finalURl = businessPost.getFinalUrl();
								if (businessPost.isUrlOnly()) {
									titleText.setVisibility(View.VISIBLE);
									previewText.setText(previewDescription+"");
									// For urlOnly posts, size follows the cached preview title.
									// Otherwise it follows the description length, with the same
									// 20-character cutoff.
									if (cannonicalUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									titleText.setText(previewTitle+"");
								} else {
									if (cannonicalUrl != null && previewDescription.length() > 0 && previewDescription.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									previewText.setText(previewTitle+"");
								}

								previewBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										TagsActivity.tagsActivity.openLoginRegisterPopup(1);
									}
								});
								Glide.with(context)
										.load(previewImage)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.centerCropTransform())
										.thumbnail(0.5f)
										.into(this.previewImage);
							} else {
								this.previewImage.setImageResource(R.drawable.feed_bg);
							}
						}
					} else {
						titleText.setVisibility(View.VISIBLE);
						previewBox.setVisibility(View.GONE);
						// Large text applies to titles of 20 characters or fewer. It also applies
						// to titles up to 100 characters when the post has no image and no
						// location. For example, a 60-character text-only post is drawn large.
						if ((!title.isEmpty() && title.length() <= 20) ||
								((contentImage == null || contentImage.isEmpty())
										&& title.length() <= 100 && placeLatNum == null && placeLngNum == null)) {
							titleText.setTextSize(30);
							titleText.setEmojiSize(80);
						} else {
							titleText.setTextSize(16);
							titleText.setEmojiSize(50);
						}
						titleText.setText(title);
					}
				} else {
					previewBox.setVisibility(View.GONE);
				}

				String videoUrl = businessPost.getVideoUrl();
				// The adapter position is read at bind time and passed to the player setup.
				int currentPos = getAdapterPosition();
				if (videoUrl != null && videoUrl.startsWith("http")) {
					initializeDashPlayer(videoUrl, SEEK_POSITION, currentPos);
					initFullscreenButton(videoUrl, businessPost);
					videoPreviewBox.setVisibility(View.VISIBLE);
					exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
					// Autoplay follows the global video-playing flag each time a row binds.
					shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
					bandwidthMeter = new DefaultBandwidthMeter();
					mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(),
							Util.getUserAgent(context.getActivity(), "LYK"));
					window = new Timeline.Window();

					// The cover image sits beside the DASH manifest: "clip_dash.mpd" becomes
					// "clip.jpg".
					String coverImage = videoUrl.replace("_dash.mpd", ".jpg");
					playBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The player takes the cover's height so the row does not collapse
							// when the cover is hidden.
							videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
							videoCover.setVisibility(View.GONE);
							videoExoPlayerView.setVisibility(View.VISIBLE);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setPlayWhenReady(true);
							}
						}
					});

					try {
						// A soundStatus of -1 means no pending override. Any other value is
						// applied once, with 1 meaning sound on, and the global status is then
						// reset to -1.
						if (soundStatus != -1) {
							businessPost.setVolumeEnable(soundStatus == 1);
							GlobalDataService.getInstance().setSoundStatus(-1);
						}
						if (businessPost.isVolumeEnable()) {
							exoVolumeBtn.setImageResource(R.drawable.sound_on);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(1f);
							}
						} else {
							exoVolumeBtn.setImageResource(R.drawable.sound_off);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(0f);
							}
						}
						exoVolumeBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The volume choice is stored on the post, so it survives
									// rebinding of this row.
									businessPost.setVolumeEnable(!businessPost.isVolumeEnable());
									if (businessPost.isVolumeEnable()) {
										exoVolumeBtn.setImageResource(R.drawable.sound_on);
										if (simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(1f);
										}
									} else {
										exoVolumeBtn.setImageResource(R.drawable.sound_off);
										if (simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(0f);
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					Glide.with(context)
							.load(coverImage)
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									videoCover.setVisibility(View.GONE);
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
									videoCover.setVisibility(View.VISIBLE);
									return false;
								}
							})
							.into(coverImg);
				} else {
					videoPreviewBox.setVisibility(View.GONE);
				}

				// The location block needs both coordinates. If either is missing, the whole box
				// is hidden.
				if (placeLatNum != null && placeLngNum != null) {
					String company, offerImage, category, address;

					company = businessPost.getPlaceName();
					address = businessPost.getAddress();
					category = businessPost.getCategory();
					offerImage = businessPost.getIcon();
					placeName.setText(company);
					// Missing address or category shows as empty text, so no stale value is left
					// from a recycled row.
					placeAddress.setText(address!=null?address:"");
					placeCategory.setText(category!=null?category:"");

					if (offerImage != null && offerImage.startsWith("http") && context != null) {
						Glide.with(context)
								.load(offerImage)
								.transition(DrawableTransitionOptions.withCrossFade(200))
								.into(placeImage);
					} else {
						placeImage.setImageResource(R.drawable.gps_white);
					}

					if (context != null) {
						// The static map is centred on the post's coordinates, with a red marker
						// at the same point. The key is resolved on every bind.
						String mapImgUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + placeLatNum + "," + placeLngNum + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + placeLatNum + "," + placeLngNum + "&key=" + GlobalDataService.getInstance().decryptedKey(context.getActivity());
						if (mapImgUrl.startsWith("http")) {
							try {
								Glide.with(context)
										.load(mapImgUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.thumbnail(0.5f)
										.into(mapImage);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							mapImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										TagsActivity.tagsActivity.openLoginRegisterPopup(1);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
						}
						locationBox.setVisibility(View.VISIBLE);
					}
				} else {
					locationBox.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        /**
         * Builds a paused, looping player for the DASH URL and binds it to this cell's view. The
         * player is registered with the home fragment under the adapter position, and the stored
         * seek position is applied only when the stored video id matches this URL. Any exception
         * is printed and swallowed, so a failure part-way can leave the player created and
         * registered but not bound or prepared.
         */
        private void initializeDashPlayer(String dashUrl, Long videoSeekTime, int cellPosition) {
            try {

                videoExoPlayerView.requestFocus();
                MediaSource manifestDataSource = Utils.getMediaSource(context.getActivity(), dashUrl);

                DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(defaultBandwidthMeter));

                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                }
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                // The fragment keeps the player under the current adapter position. The same call
                // is repeated on play, because a cell's position can change between binding and
                // playback.
                SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                // Read before the id check, so the global position is fetched even when it is not
                // used.
                long SEEK = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                // Resume from the stored position only when it belongs to this video
                String oldLink = GlobalDataService.getInstance().getVideoUniqueId();
                // The match ignores case, and a null stored id never matches, so the player starts
                // from zero. SEEK_POSITION is a holder field, so a value set on an earlier bind of
                // a recycled holder stays in place when the ids do not match.
                if (oldLink != null && oldLink.equalsIgnoreCase(dashUrl))
                    SEEK_POSITION = SEEK;

                // Loops the video without end. The control dispatcher below refuses repeat-mode
                // changes, so the controls cannot turn this off.
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                videoExoPlayerView.setPlayer(simpleExoPlayer);
                // Width fills the view and height follows the video's aspect ratio.
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // The seek is issued after prepare so it applies to the prepared source. A
                // position of zero or less is skipped and playback starts from the beginning.
                simpleExoPlayer.prepare(manifestDataSource);

                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }
                // The cell loads but stays paused, with the cover image and play button still
                // showing, until the user starts it.
                simpleExoPlayer.setPlayWhenReady(false);

                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Only a change to play-when-ready true is handled. The cover and play
                        // button are hidden then, and are not restored here when playback pauses
                        // or ends.
                        if (playWhenReady) {
                            playBtn.setVisibility(View.GONE);
                            contentImageView.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                        }
                    }
                });

                // Every play or pause from the player controls records this cell's bind-time
                // position in Params.CELL_TO_REFRESH before applying the change. Returning true
                // reports the action as dispatched.
                videoExoPlayerView.setControlDispatcher(
                        new ControlDispatcher() {
                            @Override
                            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                                if (playWhenReady) {
                                    Params.CELL_TO_REFRESH = cellPosition;
                                    player.setPlayWhenReady(true);
                                } else {
                                    Params.CELL_TO_REFRESH = cellPosition;
                                    player.setPlayWhenReady(false);
                                }
                                return true;
                            }

                            @Override
                            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                                try {
                                    player.seekTo(positionMs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }

                            @Override
                            public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                                return false;
                            }

                            @Override
                            public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                                return false;
                            }

                            @Override
                            public boolean dispatchStop(Player player, boolean reset) {
                                return false;
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the fullscreen icon and the play control found in this cell. dashUrl and
         * businessPost are not used here. A missing view causes an exception that is caught and
         * printed, leaving the remaining listeners unset.
         */
        private void initFullscreenButton(String dashUrl, BusinessPost businessPost) {
            try {
                ImageView controlView = itemView.findViewById(R.id.exo_fullscreen_icon);
                View playView = itemView.findViewById(R.id.exo_play);

                controlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fullscreen icon opens the login or register popup of the static
                        // TagsActivity instance with argument 1, instead of switching to
                        // fullscreen.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Starts playback on the player built in initializeDashPlayer. If the
                            // player was never created, the exception is caught and the tap does
                            // nothing.
                            simpleExoPlayer.setPlayWhenReady(true);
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
     * Holder for a theater post cell. It caches every child view once, so binding does not repeat
     * findViewById lookups.
     */
    public class TheaterPostViewHolder extends RecyclerView.ViewHolder {
        private User sharedBy;

        SimpleExoPlayer simpleExoPlayer;

        long SEEK_POSITION = 0;
        boolean liked = false;

        ViewGroup.LayoutParams layoutParams;

        private int likeCount = 0;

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

        /**
         * All lookups run against the inflated item layout. An id absent from that layout leaves
         * its field null.
         */
        public TheaterPostViewHolder(@NonNull View itemView) {
            super(itemView);
            mainBox = itemView.findViewById(R.id.mainBox);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            // The field name differs from its id, locationName.
            placeName = itemView.findViewById(R.id.locationName);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            // The field is named titleBox but its id is title.
            titleBox = itemView.findViewById(R.id.title);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            shareText = itemView.findViewById(R.id.shareText);
            shareTime = itemView.findViewById(R.id.shareTime);
            pingBox = itemView.findViewById(R.id.pingBox);
            pingImage = itemView.findViewById(R.id.pingImage);
            pingText = itemView.findViewById(R.id.pingText);
            visit = itemView.findViewById(R.id.visit);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            previewBox = itemView.findViewById(R.id.previewBox);
            previewImage = itemView.findViewById(R.id.previewImage);
            previewSite = itemView.findViewById(R.id.previewSite);
            previewText = itemView.findViewById(R.id.previewText);
            topBox = itemView.findViewById(R.id.topBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            // The player view's id is videoView.
            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            videoCover = itemView.findViewById(R.id.videoCover);
            playBtn = itemView.findViewById(R.id.playBtn);
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            coverImg = itemView.findViewById(R.id.coverImg);
            locationBox = itemView.findViewById(R.id.locationBox);
            placeAddress = itemView.findViewById(R.id.placeAddress);
            mapImage = itemView.findViewById(R.id.mapImage);
            placeImage = itemView.findViewById(R.id.placeImage);
            placeCategory = itemView.findViewById(R.id.placeCategory);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            userDp = itemView.findViewById(R.id.userDp);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            userOne = itemView.findViewById(R.id.userOne);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * Sets the like button state and its drawable. Only the drawable of the chosen state is
         * replaced, so the other state keeps whatever drawable it last had. Errors are printed and
         * ignored, leaving the button as it was.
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

        public void showData(final TheaterPost theaterPost) {
            // Any exception thrown while binding lands in the catch at the end. Every step after
            // the failing one is skipped, so the row keeps whatever the recycled view showed
            // before.
            try{
                String contentImageUrl = theaterPost.getImageUrl();
                if(contentImageUrl!= null) {
                    contentImageView.setVisibility(View.VISIBLE);
                    // Recycled rows keep their previous layout bounds, so the bounds are cleared
                    // before new layout params are applied for this post's image.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The content image always takes the full display width and its height follows
                    // the loaded image, so tall and wide images keep their aspect ratio.
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    String baseImageUrl = context.getString(R.string.theater_image_base_url);
                    String originalImageUrl = baseImageUrl + contentImageUrl;
                    // The blurred copy sits next to the original under the same base URL with a
                    // "blur_" prefix. For example, the name "a.jpg" loads the base plus
                    // "blur_a.jpg" as the placeholder and the base plus "a.jpg" as the full image.
                    String blurImageUrl = baseImageUrl + "blur_" + contentImageUrl;

                    // GIF names are decoded as animations with a 10% size thumbnail. They skip the
                    // blurred placeholder because the blur lookup is only built for still images.
                    if (contentImageUrl.endsWith(".gif")) {
                        Glide
                                .with(context)
                                .asGif()
                                .load(originalImageUrl)
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    } else {
                        // This request is passed as the thumbnail of the main load, so the blurred
                        // copy shows until the original finishes and then cross-fades out over 500
                        // ms.
                        RequestBuilder<Drawable> blurUrl = Glide.with(context).load(blurImageUrl);
                        Glide
                                .with(context)
                                .load(originalImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(blurUrl)
                                .into(contentImageView);
                    }
                }else{
                    contentImageView.setVisibility(View.GONE);
                }

                // The link-preview header is hidden and its image reset on every bind, so a
                // recycled row never shows another post's preview.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);

                User createdBy = theaterPost.getCreatedBy();
                String title = "";

                String channelName = theaterPost.getChannelName();
                String createdDate = theaterPost.getCreatedOn();
                String feedDate = theaterPost.getFeedTime();
                int commentCount = theaterPost.getCommentCount();
                int likeCount = theaterPost.getLikeCount();
                // The post's like count is kept on the holder as well as used locally. The local
                // variable shadows the field inside this method.
                this.likeCount = likeCount;
                int shareCount = theaterPost.getShareCount();
                liked = theaterPost.isMyLike();

                // At most two comments are rendered inline, so the "View all comments" link only
                // appears when there are more than two.
                if(commentCount>2){
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }else{
                    viewAllCmd.setVisibility(View.GONE);
                }
                String type = theaterPost.getType();
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);


                if (channelName != null && !channelName.trim().isEmpty()) {
                    titleText.setText(channelName);
                    titleBox.setVisibility(View.VISIBLE);
                    // Linkify runs after setText because it scans the text already in the view.
                    // Setting the text afterwards would drop the links.
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }
                if(createdBy!=null) {
                    dotsBox.setVisibility(View.VISIBLE);

                    String createdBy_userId = createdBy.getUserId();
                    // This compares against the adapter's currentUser field, not the local of the
                    // same name declared further down. The ping box is hidden on the viewer's own
                    // posts. A null creator id always shows the box.
                    if(createdBy_userId!=null && createdBy_userId.equalsIgnoreCase(currentUser.getUserId())){
                        pingBox.setVisibility(View.GONE);
                    }else{
                        pingBox.setVisibility(View.VISIBLE);
                    }

                    if(createdBy.isFriend()){
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                            }
                        });
                    }
                    else{
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    String createdBy_firstName = createdBy.getFirstNameEllipsize();
                    // The title is the creator's first name. It stays empty when the post has no
                    // creator, which later changes the wording of the "shared" line.
                    title = createdBy_firstName;
                    String createdBy_imageUrl = createdBy.getImageUrl();
                    userName.setText(createdBy_firstName);
                    if (createdBy_imageUrl != null && createdBy_imageUrl.startsWith("http")) {
                        try{
                            Glide.with(context.getActivity())
                                    .load(createdBy_imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Without an http image URL, a placeholder avatar is chosen from the
                        // numeric user id. A non-numeric id throws NumberFormatException here, and
                        // the outer catch then ends the whole bind.
                        int createdById = Integer.parseInt(createdBy_userId);
                        int id = Utils.getRandomProfileImage(context.getActivity(), createdById);
                        userImage.setImageResource(id);
                    }
                }

                // This local shadows the adapter's currentUser field. It is read fresh from
                // GlobalDataService on each bind, and when it is null the comment-entry box is
                // hidden.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if(currentUser!= null){
                    String currentUser_userId = currentUser.getUserId();
                    String currentUser_userImage = currentUser.getImageUrl();

                    if (currentUser_userImage != null && currentUser_userImage.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity())
                                    .load(currentUser_userImage)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // The same numeric-id rule applies to the viewer's own avatar fallback.
                        int createdById = Integer.parseInt(currentUser_userId);
                        int id = Utils.getRandomProfileImage(context.getActivity(), createdById);
                        userDp.setImageResource(id);
                    }
                }else{
                    userCommentBox.setVisibility(View.GONE);
                }

                String date = Utils.getDateDayTimeAgo(createdDate);
                String complelteDate = null;
                // The second timestamp is shown only when the post has a feed time, for example
                // when it was shared. Otherwise it is hidden.
                if(feedDate!=null){
                    complelteDate = Utils.getDateDayTimeAgo(feedDate);
                }
                time.setText(date);
                if(complelteDate!=null){
                    shareTime.setText(complelteDate);
                    shareTime.setVisibility(View.VISIBLE);
                }else{
                    shareTime.setVisibility(View.GONE);
                }
                String likesText = Utils.getLikeCount(likeCount);
                likes.setText(likesText);

                String commentText = Utils.getCommentCount(commentCount);
                comments.setText(commentText);

                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                if(theaterPost.getCommentList()!=null && theaterPost.getCommentList().size()>0) {
                    commentBlockBox.setVisibility(View.VISIBLE);

                    // Only the first comment is shown here. The second-comment row and its avatar
                    // are hidden so a recycled row does not keep a stale second line.
                    if (theaterPost.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String userOneCmdText = theaterPost.getCommentList().get(0).getCommentText().trim();
                        String userOneFirstName = theaterPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        // Only the commenter's name is bolded and coloured. With the name "Ann"
                        // and the text "hi", the string is "Ann hi" and the span covers indices 0
                        // to 3.
                        int spanLength = userOneFirstName.length();
                        String spanString = userOneFirstName + " " + userOneCmdText;

                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        Spannable spannableString = new SpannableString(spanString);
                        // Because the span is SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either
                        // edge of the name does not pick up the style.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(boldSpan, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannableString);
                        // LinkMovementMethod is needed for any clickable spans in the comment text
                        // to react to taps.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userOneUserId = theaterPost.getCommentList().get(0).getCommentor().getUserId();
                        String userOneImageUrl = theaterPost.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userOneImageUrl != null && userOneImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(userOneImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int userId = Integer.parseInt(userOneUserId);
                            int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                            userOneDp.setImageResource(id);
                        }
                    } else if (theaterPost.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String userOneCmdText = theaterPost.getCommentList().get(0).getCommentText().trim();
                        String userOneFirstName = theaterPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int spanLength = userOneFirstName.length();
                        String spanString = userOneFirstName + " " + userOneCmdText;

                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        Spannable spannableString = new SpannableString(spanString);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(boldSpan, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannableString);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());


                        String userTwoCmdText = theaterPost.getCommentList().get(1).getCommentText().trim();
                        String userTwoFirstName = theaterPost.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        // The second comment uses its own span length, because the two commenters'
                        // names can differ in length.
                        int spanTwoLength = userTwoFirstName.length();
                        spanString = userTwoFirstName + " " + userTwoCmdText;

                        boldSpan = new StyleSpan(Typeface.BOLD);
                        spannableString = new SpannableString(spanString);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spanTwoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(boldSpan, 0, spanTwoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(spannableString);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userOneUserId = theaterPost.getCommentList().get(0).getCommentor().getUserId();
                        String userOneImageUrl = theaterPost.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userOneImageUrl != null && userOneImageUrl.startsWith("http")) {
                            try{
                                Glide.with(context.getActivity())
                                        .load(userOneImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int userId = Integer.parseInt(userOneUserId);
                            int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                            userOneDp.setImageResource(id);
                        }

                        String userTwoUserId = theaterPost.getCommentList().get(1).getCommentor().getUserId();
                        String userTwoImageUrl = theaterPost.getCommentList().get(1).getCommentor().getImageUrl();
                        if (userTwoImageUrl != null && userTwoImageUrl.startsWith("http")) {
                            try{
                                Glide.with(context.getActivity())
                                        .load(userTwoImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int userId = Integer.parseInt(userTwoUserId);
                            int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                            userTwoDp.setImageResource(id);
                        }
                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                }else{
                    commentBlockBox.setVisibility(View.GONE);
                }
                // This label depends on the post's total comment count, not on how many comments
                // came with the list.
                if(commentCount>0) {
                    commentCountText.setText("View all comments");
                }else {
                    commentCountText.setText("No comments");
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The number passed to the popup is 5 for share actions, 4 for comments, 3
                        // for likes and 1 for everything else. The view argument, where given, is
                        // the box the action came from.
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
                    public void onClick(View view) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The like button is forced back to unliked before the popup opens, so
                            // a tap never leaves it looking liked.
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The LikeButton toggles its own state on tap. Both callbacks reset it to
                        // unliked so the visible state stays unliked whichever way it flipped.
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
                    }
                });

                if (type != null) {
                    // The "shared by" header is considered only for these two type values,
                    // compared case-insensitively. Any other or null type hides it.
                    if (type.equalsIgnoreCase("theaterpost")||type.equalsIgnoreCase("sharetheaterpost")) {
                        sharedBy = theaterPost.getSharedByUser();
                        if(sharedBy !=null){
                            String sharedByuserImageUrl = sharedBy.getImageUrl();
                            shareUserImage.setVisibility(View.VISIBLE);
                            if (sharedByuserImageUrl != null && sharedByuserImageUrl.startsWith("http")) {
                                try{
                                    Glide.with(context.getActivity())
                                            .load(sharedByuserImageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(shareUserImage);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                // The sharer's avatar falls back to an id-based placeholder under
                                // the same numeric-id rule as the creator's.
                                int userId = Integer.parseInt(sharedBy.getUserId());
                                int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                                shareUserImage.setImageResource(id);
                            }

                            // With an empty title, endIndex stays 0, so the colour span has zero
                            // length and "X shared this" shows uncoloured. With a title, only the
                            // sharer's name is coloured, for example "Ann shared " with indices 0
                            // to 3.
                            int endIndex = 0;
                            String spanString = sharedBy.getFirstNameEllipsize()+" shared this";
                            if(title!=null && title.length()>0){
                                endIndex = sharedBy.getFirstNameEllipsize().length();
                                spanString = sharedBy.getFirstNameEllipsize()+" shared ";
                            }
                            Spannable spannableString = new SpannableString(spanString);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(spannableString);
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());
                            shareByBox.setVisibility(View.VISIBLE);
                        }else{
                            shareByBox.setVisibility(View.GONE);
                        }
                    }else{
                        shareByBox.setVisibility(View.GONE);
                    }
                }else{
                    shareByBox.setVisibility(View.GONE);
                }


                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });
                // The comment box gets an empty listener. It still consumes taps, so they do not
                // reach the row's own click listener.
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
                // Taps on the content image area and on the shared-image area both open the
                // generic login popup, the same as the row itself.
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull) {
                        try {
                            String previewTitle = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            String url = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();
                            if(images!=null && images.size()>0){
                                String image = images.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The title size is set again after all the text above has been bound, so the
                // emoji size matches the text size for this row.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);


                String url = theaterPost.getUrl();

                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Row for a private user. Its only action is the go-public button, which opens the login
     * popup.
     */
    public class PrivateUserViewHolder extends RecyclerView.ViewHolder {
        private TextView goPublicBtn;

        public PrivateUserViewHolder(@NonNull View itemView) {
            super(itemView);
            // A missing or differently typed view leaves goPublicBtn null. showData then catches
            // the resulting exception instead of crashing.
            try {
                goPublicBtn = (TextView) itemView.findViewById(R.id.goPublicBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showData(final PrivateUser user) {
            if (user != null) {
                try {
                    goPublicBtn.setOnClickListener(new View.OnClickListener() {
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
    /**
     * Advertisement row. The image is loaded only for http URLs, and tapping anywhere on the row
     * opens the login popup.
     */
    public class AdvertiseViewHolder extends RecyclerView.ViewHolder {
        private final ImageView advertiseImage;
        RelativeLayout topBox;
        public AdvertiseViewHolder(@NonNull View itemView) {
            super(itemView);
            advertiseImage = (ImageView) itemView.findViewById(R.id.advertiseImage);
            topBox= (RelativeLayout) itemView.findViewById(R.id.topBox);

        }

        public void showData(AdvertiseModel advertise) {
            if (advertise != null) {
                try {
                    String imageUrl = advertise.getAdvertise_image();
                    // Values that do not start with "http" are not loaded, so the view keeps
                    // whatever image it last showed.
                    if (imageUrl!=null && imageUrl.startsWith("http")) {
                        try {
                            // The load is bound to the fragment's activity, so it follows that
                            // activity's lifecycle.
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .thumbnail(0.5f)
                                    .into(advertiseImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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

    /**
     * This fades the view from fully transparent (0.0) to fully opaque (1.0) over 700 ms. Starting
     * it replaces any animation already running on the view.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            // This runs on every holder creation, not just once, so the emoji provider is
            // installed again each time a row is inflated.
            EmojiManager.install(new IosEmojiProvider());
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each case pairs a view type from getItemViewType with its layout and holder. Adding
            // a model type means adding it in both places. An unmatched type, or an exception
            // during inflation, leaves viewHolder null.
            switch (viewType) {
                case NEWS_TYPE:
                    View viewNews = inflater.inflate(R.layout.inner_home_cell_news, parent, false);
                    viewHolder = new NewsViewHolder(viewNews);
                    break;
                case LYKLIVE_TYPE:
                    View viewLykLive = inflater.inflate(R.layout.inner_cell_lyklive, parent, false);
                    viewHolder = new LYKLiveViewHolder(viewLykLive);
                    break;
                case BIRTHDAY_TYPE:
                    View viewBirthday = inflater.inflate(R.layout.inner_birthday_cell, parent, false);
                    viewHolder = new BirthDayViewHolder(viewBirthday);
                    break;
                case POST_TYPE:
                    View viewPost = inflater.inflate(R.layout.inner_home_cell_post, parent, false);
                    viewHolder = new PostViewHolder(viewPost);
                    break;
                case SINGLE_SURVEY_TYPE:
                    View viewSingleSurvey = inflater.inflate(R.layout.home_cell_survey, parent, false);
                    viewHolder = new SingleSurveyViewHolder(viewSingleSurvey);
                    break;
                case MULTI_SURVEY_TYPE:
                    // Single and multi surveys inflate the same layout. Only the holder class
                    // differs between them.
                    View viewMultiSurvey = inflater.inflate(R.layout.home_cell_survey, parent, false);
                    viewHolder = new MultiSurveyViewHolder(viewMultiSurvey);
                    break;
                case LESS_FRIEND_TYPE:
                    View viewLessFriendCard = inflater.inflate(R.layout.home_cell_less_friend_card, parent, false);
                    viewHolder = new LessFriendViewHolder(viewLessFriendCard);
                    break;
                case LESS_POST_TYPE:
                    View viewLessPostsCard = inflater.inflate(R.layout.home_cell_less_posts, parent, false);
                    viewHolder = new LessPostsViewHolder(viewLessPostsCard);
                    break;
                case LESS_PRIVATE_CONNECTION_TYPE:
                    View viewLessPrivateCommentCard = inflater.inflate(R.layout.home_cell_less_private_connection, parent, false);
                    viewHolder = new LessPrivateConnectionViewHolder(viewLessPrivateCommentCard);
                    break;
                case NO_PRIVATE_COMMENT_TYPE:
                    View viewNoPrivateCommentCard = inflater.inflate(R.layout.home_cell_no_private_comment, parent, false);
                    viewHolder = new NoPrivateCommentViewHolder(viewNoPrivateCommentCard);
                    break;
                case COMPANY_POST_TYPE:
                    View viewCompanyPost = inflater.inflate(R.layout.inner_home_cell_company, parent, false);
                    viewHolder = new CompanyPostViewHolder(viewCompanyPost);
                    break;
                case MULTI_BIRTHDAY_TYPE:
                    View viewMultiBirthday = inflater.inflate(R.layout.inner_multi_birthday_cell, parent, false);
                    viewHolder = new MultiBirthDayViewHolder(viewMultiBirthday);
                    break;

                case PRIVATE_COMMENT_TYPE:
                    View privateCommentView = inflater.inflate(R.layout.home_cell_comment_private, parent, false);
                    viewHolder = new PrivateCommentViewHolder(privateCommentView);
                    break;

                case SHARE_POST_TYPE:
                    View sharePostView = inflater.inflate(R.layout.home_cell_share_post, parent, false);
                    viewHolder = new SharePostViewHolder(sharePostView);
                    break;

                case UNLIMITED_CALL_TYPE:
                    View callUnlimitedView = inflater.inflate(R.layout.home_cell_unlimited_call, parent, false);
                    viewHolder = new CallUnlimitedViewHolder(callUnlimitedView);
                    break;

                case DISAPPEARING_MSG_TYPE:
                    View disappearingView = inflater.inflate(R.layout.home_cell_disappearing_chat, parent, false);
                    viewHolder = new DisappearingMsgViewHolder(disappearingView);
                    break;

                case UPDATE_PHONE_NUMBER_TYPE:
                    View phoneUpdateView = inflater.inflate(R.layout.home_cell_phonenumber_update, parent, false);
                    viewHolder = new PhonenumberUpdateViewHolder(phoneUpdateView);
                    break;

                case WALLET_POINT_INTRO:
                    View walletCard = inflater.inflate(R.layout.home_cell_wallet_point, parent, false);
                    viewHolder = new WalletPointViewHolder(walletCard);
                    break;

                case LYK_CPL:
                    View promoCard = inflater.inflate(R.layout.home_cell_promotion_card, parent, false);
                    viewHolder = new CplViewHolder(promoCard);
                    break;

                case VERSION_CODE:
                    View versionUpdateCard = inflater.inflate(R.layout.home_cell_version_update, parent, false);
                    viewHolder = new LykVersionViewHolder(versionUpdateCard);
                    break;

                case EVENT_TYPE:
                    View viewEventCard = inflater.inflate(R.layout.inner_home_cell_event, parent, false);
                    viewHolder = new EventViewHolder(viewEventCard);
                    break;

                case ALL_PROMOTION_CARD:
                    View allPromoCard = inflater.inflate(R.layout.inner_home_cell_all_promo_card, parent, false);
                    viewHolder = new AllPromoViewHolder(allPromoCard);
                    break;

                case BUSINESS_CARD_TYPE:
                    View businessPost = inflater.inflate(R.layout.inner_home_cell_business, parent, false);
                    viewHolder = new BusinessViewHolder(businessPost);
                    break;

                case THEATER_POST_TYPE:
                    View theaterPost = inflater.inflate(R.layout.inner_home_cell_theater_post, parent, false);
                    viewHolder = new TheaterPostViewHolder(theaterPost);
                    break;

                case ADVERTISEMENT_TYPE:
                    View advertiseView = inflater.inflate(R.layout.home_cell_advertise_card, parent, false);
                    viewHolder = new AdvertiseViewHolder(advertiseView);
                    break;

                case PRIVATE_USER_TYPE:
                    View privateUserView = inflater.inflate(R.layout.home_cell_private_user_card, parent, false);
                    viewHolder = new PrivateUserViewHolder(privateUserView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (homeFeedList.get(position) instanceof LYKLive) {
            return LYKLIVE_TYPE;
        } else if (homeFeedList.get(position) instanceof AllPromoCard) {
            return ALL_PROMOTION_CARD;
        } else if (homeFeedList.get(position) instanceof News) {
            return NEWS_TYPE;
        } else if (homeFeedList.get(position) instanceof Birthday) {
            return BIRTHDAY_TYPE;
        } else if (homeFeedList.get(position) instanceof MultiBirthday) {
            return MULTI_BIRTHDAY_TYPE;
        } else if (homeFeedList.get(position) instanceof Post) {
            return POST_TYPE;
        } else if (homeFeedList.get(position) instanceof EventList) {
            return EVENT_TYPE;
        } else if (homeFeedList.get(position) instanceof SingleSurvey) {
            return SINGLE_SURVEY_TYPE;
        } else if (homeFeedList.get(position) instanceof MultiSurvey) {
            return MULTI_SURVEY_TYPE;
        } else if (homeFeedList.get(position) instanceof LessFriendCard) {
            return LESS_FRIEND_TYPE;
        } else if (homeFeedList.get(position) instanceof LessPostsCard) {
            return LESS_POST_TYPE;
        } else if (homeFeedList.get(position) instanceof LessPrivateConnectionCard) {
            return LESS_PRIVATE_CONNECTION_TYPE;
        } else if (homeFeedList.get(position) instanceof NoPrivateCommentCard) {
            return NO_PRIVATE_COMMENT_TYPE;
        } else if (homeFeedList.get(position) instanceof CompanyPost) {
            return COMPANY_POST_TYPE;
        } else if (homeFeedList.get(position) instanceof PrivateCommentCard) {
            return PRIVATE_COMMENT_TYPE;
        } else if (homeFeedList.get(position) instanceof SharePostCard) {
            return SHARE_POST_TYPE;
        } else if (homeFeedList.get(position) instanceof CallUnlimitedCard) {
            return UNLIMITED_CALL_TYPE;
        } else if (homeFeedList.get(position) instanceof DisappearingMsgCard) {
            return DISAPPEARING_MSG_TYPE;
        } else if (homeFeedList.get(position) instanceof PhonenumberUpdateCard) {
            return UPDATE_PHONE_NUMBER_TYPE;
        } else if (homeFeedList.get(position) instanceof WalletPointIntroCard) {
            return WALLET_POINT_INTRO;
        } else if (homeFeedList.get(position) instanceof LykCpl) {
            return LYK_CPL;
        } else if (homeFeedList.get(position) instanceof LykVersion) {
            return VERSION_CODE;
        } else if (homeFeedList.get(position) instanceof BusinessPost) {
            return BUSINESS_CARD_TYPE;
        } else if (homeFeedList.get(position) instanceof TheaterPost) {
            return THEATER_POST_TYPE;
        } else if (homeFeedList.get(position) instanceof AdvertiseModel) {
            return ADVERTISEMENT_TYPE;
        } else if (homeFeedList.get(position) instanceof PrivateUser) {
            return PRIVATE_USER_TYPE;
        }
        return -1;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemCount() {
        // Logs the count every time RecyclerView asks for it, which happens often during layout.
        Log.d("NNNNIIII", "getItemCount: " + homeFeedList.size());
        return homeFeedList.size();
    }

    /**
     * Rebuilds the visible list from fakeList by tab position. Position 1 copies every item.
     * Position 2 keeps Post and CompanyPost. Position 3 keeps News. Position 4 keeps LYKLive and
     * only those Posts whose video link starts with "http". Any other position matches nothing and
     * leaves the feed empty. homeFeedList is swapped for a fresh list each time, so fakeList
     * itself is never modified by filtering.
     */
    public void filter(int position) {

        try {
            if (position == 1) {
//            Alltab
                homeFeedList = new ArrayList<>();
                // This copies the contents into a new list, so later changes to the feed do not
                // touch fakeList.
                homeFeedList.addAll(fakeList);
            } else {

                homeFeedList = new ArrayList<>();
                List<Object> mutableCellItems = new ArrayList<>();
                for (Object item : fakeList) {
                    if (position == 2){
                       if ((item instanceof Post) || (item instanceof CompanyPost))
                           mutableCellItems.add(item);
                    } else if (position == 3){
//                        News
                        if (item instanceof News) {
                            mutableCellItems.add(item);
                        }
                    } else if (position == 4) {
//                        Shorts
                        if (item instanceof Post) {
                            // A null link is checked first so startsWith is never called on null.
                            // A Post with no link, or a link without an "http" prefix, is left out
                            // of this tab.
                            if (((Post) item).getVideoLink() != null && ((Post) item).getVideoLink().startsWith("http")) {
                                mutableCellItems.add(item);
                            }
                        } else if (item instanceof LYKLive) {
                            mutableCellItems.add(item);
                        }
                    }
                }

                homeFeedList.addAll(mutableCellItems);
            }


            // The whole list may change in size and order, so every row is refreshed rather than
            // just the changed ranges.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a JPEG of the view to the external storage root, but only when write permission is
     * already granted. Otherwise it asks for permission and saves nothing. It then stores a
     * FileProvider URI for the file in photoURI.
     */
    private void takeScreenshot(View view) {
        try {
            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            try {
                // check if permission is enabled
                if (ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                    try {
//                    save image locally
                        String imageFile = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                        view.setDrawingCacheEnabled(true);
                        // Copies the drawing cache into a new bitmap. If the cache is null, for
                        // example when the view has no size, this throws and the catch below skips
                        // the save.
                        Bitmap viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
                        Canvas canvas = new Canvas(viewBitmap);
                        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(Color.WHITE);
                        // The white fill covers the copied cache before the view is redrawn on top
                        // of it.
                        canvas.drawPaint(paint);
                        view.draw(canvas);
                        File f = new File(imageFile);
                        FileOutputStream fos = new FileOutputStream(f);
                        // Quality 100 is the highest JPEG quality setting. The bitmap is
                        // compressed in full before the stream is flushed and closed below.
                        viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        view.setDrawingCacheEnabled(false);
                        // The authority string must match a provider declared in the manifest, or
                        // getUriForFile throws.
                        photoURI = FileProvider.getUriForFile(context.getActivity(),
                                "com.mm.parentconcern.provider",
                                f);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //show dialog
                    context.askWriteExternalStoragePermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. If the view has not been
     * measured yet, its width or height is zero and Bitmap.createBitmap throws. The exception is
     * caught, and null is returned.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap viewBitmap = null;

        try {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(viewBitmap);
            // The view is laid out at its current bounds, since layout params of MATCH_PARENT or
            // WRAP_CONTENT are negative constants and cannot serve as a size.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(Color.WHITE);
            // The canvas is filled white first, so any transparent parts of the view come out
            // white instead of clear.
            canvas.drawPaint(paint);

            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewBitmap;
    }


    private long start;
    /**
     * Keys are held weakly, so an entry disappears once its view is no longer referenced
     * elsewhere. A lookup can then return null.
     */
    private final WeakHashMap<View, Integer> mViewPositionMap = new WeakHashMap<>();
    private List<Object> homeFeedList = new ArrayList<>();


    private boolean shouldAutoPlay;

    private DataSource.Factory mediaDataSourceFactory;

    private DefaultTrackSelector trackSelector;

    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;
    private int totalSize;
    private View mRootView;
    private Uri photoURI;
    private final int iter;
    /**
     * The view-type ids are not declared in order. Each must stay unique and constant, because
     * onBindViewHolder switches on them and the value must match what getItemViewType returns for
     * the item's model class.
     */
    public static final int VERSION_CODE = 20;
    public static final int LYK_CPL = 19;
    public static final int BUSINESS_CARD_TYPE = 23;
    public static final int ADVERTISEMENT_TYPE = 25;
    public static final int ALL_PROMOTION_CARD = 22;
    public static final int THEATER_POST_TYPE = 24;
    public static final int WALLET_POINT_INTRO = 18;
    public static final int UPDATE_PHONE_NUMBER_TYPE = 17;
    public static final int DISAPPEARING_MSG_TYPE = 16;
    public static final int UNLIMITED_CALL_TYPE = 15;
    public static final int SHARE_POST_TYPE = 14;
    public static final int PRIVATE_COMMENT_TYPE = 13;
    public static final int MULTI_BIRTHDAY_TYPE = 12;
    public static final int COMPANY_POST_TYPE = 11;
    public static final int NO_PRIVATE_COMMENT_TYPE = 10;
    public static final int LESS_PRIVATE_CONNECTION_TYPE = 9;
    public static final int LESS_POST_TYPE = 8;
    public static final int LESS_FRIEND_TYPE = 7;
    public static final int MULTI_SURVEY_TYPE = 6;
    public static final int SINGLE_SURVEY_TYPE = 5;
    public static final int POST_TYPE = 4;
    public static final int BIRTHDAY_TYPE = 3;
    public static final int LYKLIVE_TYPE = 2;
    public static final int NEWS_TYPE = 1;
    public static final int EVENT_TYPE = 21;
    public static final int PRIVATE_USER_TYPE = 26;

}
