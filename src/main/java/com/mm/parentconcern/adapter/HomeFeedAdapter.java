package com.mm.parentconcern.adapter;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.model.AdvertiseModel;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.Birthday;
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
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.activity.CplViewActivity;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.BusinessPage;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> homeFeedList = new ArrayList<>();
    private List<Object> fakeList;
    private final long currMs;
    private final User currentUser;
    private final int displayWidth;
    private Uri photoURI;
    private final HomeFragment context;

    private final int iter;

    private final List<AllComment> feedCommentList;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Weak keys let a view drop out of the map once nothing else holds it, so detached views do
     * not keep their positions alive.
     */
    private final WeakHashMap<View, Integer> mViewPositionMap = new WeakHashMap<>();
    private Timeline.Window window;
    private int totalSize;
    private final String LIVE_VIDEO_IMAGE_BASE_URL;
    private long start;
    public static final int NEWS_TYPE = 1;
    public static final int LYKLIVE_TYPE = 2;
    public static final int BIRTHDAY_TYPE = 3;
    public static final int POST_TYPE = 4;

    public static final int SINGLE_SURVEY_TYPE = 5;
    public static final int MULTI_SURVEY_TYPE = 6;
    public static final int LESS_FRIEND_TYPE = 7;
    public static final int LESS_POST_TYPE = 8;
    public static final int LESS_PRIVATE_CONNECTION_TYPE = 9;

    public static final int NO_PRIVATE_COMMENT_TYPE = 10;
    public static final int COMPANY_POST_TYPE = 11;
    public static final int MULTI_BIRTHDAY_TYPE = 12;

    public static final int PRIVATE_COMMENT_TYPE = 13;
    public static final int SHARE_POST_TYPE = 14;
    public static final int UNLIMITED_CALL_TYPE = 15;

    public static final int DISAPPEARING_MSG_TYPE = 16;
    public static final int UPDATE_PHONE_NUMBER_TYPE = 17;

    public static final int WALLET_POINT_INTRO = 18;
    public static final int LYK_CPL = 19;

    public static final int VERSION_CODE = 20;
    public static final int EVENT_TYPE = 21;

    public static final int ALL_PROMOTION_CARD = 22;
    public static final int BUSINESS_CARD_TYPE = 23;

    public static final int THEATER_POST_TYPE = 24;
    public static final int ADVERTISEMENT_TYPE = 25;

    public static final int  PRIVATE_USER_TYPE = 26;

    private View mRootView;

    private TextCrawler textCrawler;

    /**
     * The user, the start time and the live video base URL are read once here, so later changes to
     * the current user in the global service are not seen by this adapter.
     */
    public HomeFeedAdapter(HomeFragment context, int width) {
        iter = 0;
        this.context = context;
        currMs = System.currentTimeMillis();
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        displayWidth = width;
        fakeList = new ArrayList<>();


        feedCommentList = new ArrayList<>();
         LIVE_VIDEO_IMAGE_BASE_URL = context.getString(R.string.lyk_live_video_url);
    }

    // Reports the tracked positions of the given views while the fragment is visible
    private void handleVisibleViews(List<View> views) {
        try {
            for (View view : views) {
                Integer position = mViewPositionMap.get(view);
                if (context.isVisible()) {
                    context.updateTrackInfo(position, System.currentTimeMillis(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh after swapping the list.
     * The list is kept by reference, and totalSize is the size at the time of the call, which
     * drifts if the caller later adds or removes items.
     */
    public void sethomeFeedList(List<Object> homeFeedList) {
        this.homeFeedList = homeFeedList;
        totalSize = homeFeedList.size();
    }

    /**
     * Unlike the main list setter, this one redraws the whole list immediately.
     */
    public void sethomeFakeList(List<Object> fakeList) {
        this.fakeList = fakeList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's own view type picks the branch, so the item at this position must be of the
        // class that type casts to; a mismatch throws ClassCastException, which the catch below
        // only logs, leaving the recycled holder showing its previous data.
        try
        {
            int viewType = holder.getItemViewType();
            // A new crawler replaces the field on every bind; only the latest one is kept.
            textCrawler = new TextCrawler();
            String TC_LOG_TAG = null;
            Log.d("LLL", "onBindViewHolder: "+viewType);

            switch (viewType) {
                case NEWS_TYPE:
                    TC_LOG_TAG = "NEWS_TYPE";
                    News news = (News) homeFeedList.get(position);
                    ((NewsViewHolder) holder).showData(news, position);
                    break;
                case LYKLIVE_TYPE:
                    TC_LOG_TAG = "LYK_LIVE";
                    LYKLive lykLive = (LYKLive) homeFeedList.get(position);
                    ((LYKLiveViewHolder) holder).showData(lykLive);
                    break;
                case BIRTHDAY_TYPE:
                    Birthday birthday = (Birthday) homeFeedList.get(position);
                    ((BirthDayViewHolder) holder).showData(birthday);
                    TC_LOG_TAG = "BIRTHDAY_TYPE";
                    break;

                case POST_TYPE:
                    TC_LOG_TAG = "POST_TYPE";

                    Post post = (Post) homeFeedList.get(position);
                    ((PostViewHolder) holder).showData(post);
                    break;


                case SINGLE_SURVEY_TYPE:
                    SingleSurvey singleSurvey = (SingleSurvey) homeFeedList.get(position);
                    ((SingleSurveyViewHolder) holder).showData(singleSurvey);
                    break;
                case MULTI_SURVEY_TYPE:
                    MultiSurvey multiSurvey = (MultiSurvey) homeFeedList.get(position);
                    ((MultiSurveyViewHolder) holder).showData(multiSurvey);
                    break;
                case LESS_FRIEND_TYPE:
                    TC_LOG_TAG = "TYPE_LESS_FRIEND";
                    LessFriendCard lessFriend = (LessFriendCard) homeFeedList.get(position);
                    ((LessFriendViewHolder) holder).showData(lessFriend);
                    break;
                case LESS_POST_TYPE:
                    TC_LOG_TAG = "TYPE_NEW_USER";
                    LessPostsCard lessPost = (LessPostsCard) homeFeedList.get(position);
                    ((LessPostsViewHolder) holder).showData(lessPost);
                    break;
                case LESS_PRIVATE_CONNECTION_TYPE:
                    TC_LOG_TAG = "TYPE_BEST_LYK";
                    LessPrivateConnectionCard lessPrivateConnectionCard = (LessPrivateConnectionCard) homeFeedList.get(position);
                    ((LessPrivateConnectionViewHolder) holder).showData(lessPrivateConnectionCard);
                    break;
                case NO_PRIVATE_COMMENT_TYPE:
                    TC_LOG_TAG = "TYPE_NO_USE";
                    NoPrivateCommentCard noPrivateCommentCard = (NoPrivateCommentCard) homeFeedList.get(position);
                    ((NoPrivateCommentViewHolder) holder).showData(noPrivateCommentCard);
                    break;
                case COMPANY_POST_TYPE:
                    TC_LOG_TAG = "TYPE_COMPANY_POST";
                    CompanyPost companyPost = (CompanyPost) homeFeedList.get(position);
                    ((CompanyPostViewHolder) holder).showData(companyPost);
                    break;

                // The position is handed to the holder alongside the item, as for news, so it can
                // act on this row later.
                case MULTI_BIRTHDAY_TYPE:
                    MultiBirthday multiBirthday = (MultiBirthday) homeFeedList.get(position);
                    ((MultiBirthDayViewHolder) holder).showData(multiBirthday, position);
                    TC_LOG_TAG = "BIRTHDAY_TYPE";
                    break;
                case PRIVATE_COMMENT_TYPE:
                    PrivateCommentCard privateCommentCard = (PrivateCommentCard) homeFeedList.get(position);
                    ((PrivateCommentViewHolder) holder).showData(privateCommentCard);
                    break;
                case SHARE_POST_TYPE:

                    SharePostCard sharePostCard = (SharePostCard) homeFeedList.get(position);
                    ((SharePostViewHolder) holder).showData(sharePostCard);
                    break;
                case UNLIMITED_CALL_TYPE:

                    CallUnlimitedCard callUnlimitedCard = (CallUnlimitedCard) homeFeedList.get(position);
                    ((CallUnlimitedViewHolder) holder).showData(callUnlimitedCard);
                    break;
                case DISAPPEARING_MSG_TYPE:
                    DisappearingMsgCard disappearingMsgCard = (DisappearingMsgCard) homeFeedList.get(position);
                    ((DisappearingMsgViewHolder) holder).showData(disappearingMsgCard);
                    break;
                case UPDATE_PHONE_NUMBER_TYPE:
                    PhonenumberUpdateCard phonenumberUpdateCard = (PhonenumberUpdateCard) homeFeedList.get(position);
                    ((PhonenumberUpdateViewHolder) holder).showData(phonenumberUpdateCard);
                    break;
                case WALLET_POINT_INTRO:

                    WalletPointIntroCard walletPointIntroCard = (WalletPointIntroCard) homeFeedList.get(position);
                    ((WalletPointViewHolder) holder).showData(walletPointIntroCard);
                    break;
                case  LYK_CPL:

                    LykCpl lykCpl= (LykCpl) homeFeedList.get(position);
                    ((CplViewHolder)holder).showData(lykCpl);
                    break;

                case VERSION_CODE:
                    LykVersion lykVersion= (LykVersion) homeFeedList.get(position);
                    ((LykVersionViewHolder)holder).showData(lykVersion);
                    break;
                case EVENT_TYPE:
                    TC_LOG_TAG = "EVENT_TYPE";
                    EventList event= (EventList) homeFeedList.get(position);
                    ((EventViewHolder)holder).showData(event);
                    break;
                case ALL_PROMOTION_CARD:
                    TC_LOG_TAG = "ALL_PROMOTION_CARD";
                    AllPromoCard allPromoCard= (AllPromoCard) homeFeedList.get(position);
                    ((AllPromoViewHolder)holder).showData(allPromoCard );
                    break;
                case BUSINESS_CARD_TYPE:
                    BusinessPost businessPostCard= (BusinessPost) homeFeedList.get(position);
                    ((BusinessViewHolder)holder).showData(businessPostCard);
                    break;

                case THEATER_POST_TYPE:
                    TC_LOG_TAG = "THEATER_POST_TYPE";
                    TheaterPost post1 = (TheaterPost) homeFeedList.get(position);
                    ((TheaterPostViewHolder) holder).showData(post1);
                    break;
                case ADVERTISEMENT_TYPE:
                     AdvertiseModel advertiseModel=(AdvertiseModel) homeFeedList.get(position);
                    ((AdvertiseViewHolder) holder).showData(advertiseModel);
                    break;
                // Last case, so falling off the end of the switch is the same as breaking.
                case PRIVATE_USER_TYPE:
                    PrivateUser privateUser=(PrivateUser) homeFeedList.get(position);
                    ((PrivateUserViewHolder) holder).showData(privateUser);

            }


            // Runs for every type, including those that leave the tag null, so the fragment
            // receives null as the tag for surveys, private comments, shares, calls and the other
            // untagged cards.
            context.setTime(position,TC_LOG_TAG,System.currentTimeMillis());

            // Only the bind time is kept here; nothing in this class reads it back.
            start=System.currentTimeMillis();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        holder.getAdapterPosition();
        super.onViewRecycled(holder);
        System.currentTimeMillis();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    /**
     * Fades the view from fully transparent to fully opaque over 700 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    /**
     * Inflates the layout for one view type and wraps it in the matching holder. Any exception is
     * caught and printed, so a failure shows up only as a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        try {

            // This runs on every holder creation, not once per adapter, so each new row installs
            // the emoji provider again before inflating.
            EmojiManager.install(new IosEmojiProvider());
            // The log tag and message name onBindViewHolder, but this line runs during holder
            // creation. Search logcat for it with that in mind.
            Log.d("LLL", "onBindViewHolder: " + viewType);

            // Every type here must match what getItemViewType returns for the same model class.
            // Changing one side without the other sends items to the wrong layout or to no holder
            // at all.
            switch (viewType) {

                case NEWS_TYPE:  // Feed new and update

                    View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_news, parent, false);
                    holder = new NewsViewHolder(news);
                    break;

                case LYKLIVE_TYPE:  // ::::::::::::  LYK Live ::::::::::::::

                    View lykLive = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_cell_lyklive, parent, false);
                    holder = new LYKLiveViewHolder(lykLive);
                    break;

                case BIRTHDAY_TYPE: // ::::::::::::::::::::  Birth Day ::::::::::::::::::::::::

                    View birthDay = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_birthday_cell, parent, false);
                    holder = new BirthDayViewHolder(birthDay);
                    break;

                // MULTI_BIRTHDAY_TYPE (12) is listed out of numeric order. The order does not
                // matter in a switch, but it makes gaps harder to spot.
                case MULTI_BIRTHDAY_TYPE: // :::::::::::::::::: Multi Birthday :::::::::::::::: ::::::

                    View birthDayMulti = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_multi_birthday_cell, parent, false);
                    holder = new MultiBirthDayViewHolder(birthDayMulti);
                    break;

                case POST_TYPE:   // :::::::::::::::::::: Feed Post :::::::::::::::: ::::::

                    View feedPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post, parent, false);
                    holder = new PostViewHolder(feedPost);
                    break;

                case EVENT_TYPE:   // :::::::::::::::::::: Feed Event :::::::::::::::: ::::::

                    View event = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_event, parent, false);
                    holder = new EventViewHolder(event);
                    break;

                // The two survey types inflate the same survey layout and differ only in the holder
                // class that binds it.
                case SINGLE_SURVEY_TYPE:  // :::::::::::::::::::: Single Survey ::::::::::::::::: :::::::

                    View survey = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_survey, parent, false);
                    holder = new SingleSurveyViewHolder(survey);
                    break;

                case MULTI_SURVEY_TYPE:  // ::::::::::::::::: Multi Survey ::::::::::::::::::::: :::::::

                    View surveyMulti = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_survey, parent, false);
                    holder = new MultiSurveyViewHolder(surveyMulti);
                    break;

                case LESS_FRIEND_TYPE:  // ::::::::::::::::: Less Friends Card ::::::::::::::::::::: :::::::

                    View lessFriendCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_less_friend_card, parent, false);
                    holder = new LessFriendViewHolder(lessFriendCard);
                    break;

                case LESS_POST_TYPE:  // ::::::::::::::::: Less Post Card ::::::::::::::::::::: :::::::

                    View lessPostCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_less_posts, parent, false);
                    holder = new LessPostsViewHolder(lessPostCard);
                    break;

                case LESS_PRIVATE_CONNECTION_TYPE:  // ::::::::::::::::: Less Private connection Card ::::::::::::::::::::: :::::::

                    View lessPrivateConnectionCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_less_private_connection, parent, false);
                    holder = new LessPrivateConnectionViewHolder(lessPrivateConnectionCard);
                    break;

                case NO_PRIVATE_COMMENT_TYPE:  // ::::::::::::::::: No Private comment Card ::::::::::::::::::::: :::::::

                    View noPrivateCommentCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_no_private_comment, parent, false);
                    holder = new NoPrivateCommentViewHolder(noPrivateCommentCard);
                    break;

                case COMPANY_POST_TYPE: // ::::::::::::::::::::  Company Post ::::::::::::::::::::::::

                    View companyPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_company, parent, false);
                    holder = new CompanyPostViewHolder(companyPost);
                    break;

                case PRIVATE_COMMENT_TYPE:  // ::::::::::::::::: Comment Private Card ::::::::::::::::::::: :::::::

                    View privateComment = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_comment_private, parent, false);
                    holder = new PrivateCommentViewHolder(privateComment);
                    break;

                case SHARE_POST_TYPE:  // ::::::::::::::::: Share Post Card ::::::::::::::::::::: :::::::

                    View sharePost = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_share_post, parent, false);
                    holder = new SharePostViewHolder(sharePost);
                    break;

                case UNLIMITED_CALL_TYPE:  // ::::::::::::::::: Unlimited Call ::::::::::::::::::::: :::::::

                    View unlimitedCall = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_unlimited_call, parent, false);
                    holder = new CallUnlimitedViewHolder(unlimitedCall);
                    break;

                case DISAPPEARING_MSG_TYPE:  // ::::::::::::::::: Disappearing Message ::::::::::::::::::::: :::::::

                    View disappearingMsg = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_disappearing_chat, parent, false);
                    holder = new DisappearingMsgViewHolder(disappearingMsg);
                    break;

                case UPDATE_PHONE_NUMBER_TYPE:  // ::::::::::::::::: Phone Number Update ::::::::::::::::::::: :::::::

                    View phoneNumerUpdate = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_phonenumber_update, parent, false);
                    holder = new PhonenumberUpdateViewHolder(phoneNumerUpdate);
                    break;

                case WALLET_POINT_INTRO:  // ::::::::::::::::: Wallet Point ::::::::::::::::::::: :::::::

                    View walletPoint = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_wallet_point, parent, false);
                    holder = new WalletPointViewHolder(walletPoint);
                    break;

                case LYK_CPL:  // ::::::::::::::::: Cpl ::::::::::::::::::::: :::::::

                    View cpl = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_promotion_card, parent, false);
                    holder = new CplViewHolder(cpl);
                    break;

                case VERSION_CODE:  // ::::::::::::::::: version ::::::::::::::::::::: :::::::

                    View version = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_version_update, parent, false);
                    holder = new LykVersionViewHolder(version);
                    break;

                case ALL_PROMOTION_CARD:  // ::::::::::::::::: All Promo Card ::::::::::::::::::::: ::::::::

                    View allPromo = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_all_promo_card, parent, false);
                    holder = new AllPromoViewHolder(allPromo);
                    break;

                case BUSINESS_CARD_TYPE:  // ::::::::::::::::: Company/business card ::::::::::::::::::::: ::::::::

                    View business = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_business, parent, false);
                    holder = new BusinessViewHolder(business);
                    break;

                case THEATER_POST_TYPE:  // ::::::::::::::::: Theater card ::::::::::::::::::::: ::::::::

                    View theatPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_theater_post, parent, false);
                    holder = new TheaterPostViewHolder(theatPost);

                    break;

                case ADVERTISEMENT_TYPE:  // ::::::::::::::::: Advertise card ::::::::::::::::::::: ::::::::

                    View advertiseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_advertise_card, parent, false);
                    holder = new AdvertiseViewHolder(advertiseView);

                    break;

                case PRIVATE_USER_TYPE:  // ::::::::::::::::: Private User ::: :::::::

                    View privateUser = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_private_user_card, parent, false);
                    holder = new PrivateUserViewHolder(privateUser);

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned when the view type has no case here (such as -1 from getItemViewType)
        // or when inflation threw inside the try block. The caller gets no holder for that row in
        // either case.
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order and stop at the first match, so a class that subclasses two of these
        // types takes the earlier branch. An item matching none of them maps to -1, for which
        // onCreateViewHolder has no case.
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
        } else {
            return -1;
        }

    }

    /**
     * Reports zero rows instead of throwing when no list is set.
     */
    @Override
    public int getItemCount() {

        // homeFeedList starts as an empty list and filter only assigns new lists, so this guard
        // matters only if another path sets it to null.
        if (homeFeedList != null) {
            return homeFeedList.size();
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds the visible list from fakeList by tab index. 1 restores everything, 2 keeps Post
     * and CompanyPost, 3 keeps News, and 4 keeps video posts and LYKLive items. Any other index
     * leaves the list empty. fakeList must already be set, or the loop throws and the catch block
     * swallows it.
     */
    public void filter(final int index) {

        try {

            if (index == 1) {
                // A new list is assigned instead of clearing the old one, so a list reference held
                // elsewhere does not change when the filter runs.
                homeFeedList = new ArrayList<>();
                homeFeedList.addAll(fakeList);
            } else {

                // The list is replaced before the loop, so if the loop throws, the feed stays
                // empty and notifyDataSetChanged is skipped.
                homeFeedList = new ArrayList<>();

                List<Object> filteredList = new ArrayList<>();

                for (Object obj : fakeList) {

                    if (index == 2) {

                        // This check uses instanceof, so subclasses of Post or CompanyPost also
                        // pass.
                        if (obj instanceof Post || obj instanceof CompanyPost) {
                            filteredList.add(obj);
                        }

                    } else if (index == 3) {

                        if (obj instanceof News) {
                            filteredList.add(obj);
                        }

                    } else if (index == 4) {

                        if (obj instanceof Post) {

                            Post post = (Post) obj;

                            if (post.getVideoLink() != null &&
                                    post.getVideoLink().startsWith("http")) {
                                filteredList.add(obj);
                            }

                        } else if (obj instanceof LYKLive) {
                            filteredList.add(obj);
                        }

                    }

                }

                homeFeedList.addAll(filteredList);
            }

            // The whole list was replaced, so item-level change notifications would not line up. A
            // full refresh forces every row to rebind.
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ids equal positions, so they change whenever items move; they do not identify a card across
     * inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Saves a JPEG of the view at full quality under the activity's external DCIM directory and
     * stores a FileProvider URI for it in photoURI.
     */
    private void takeScreenshot(View view) {

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            photoURI = null;

            // image naming and path  to include sd card  appending name you choose for file
            if (ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                context.askWriteExternalStoragePermission();
            } else {
                DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                // create bitmap screen capture

                String mPath = "";

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    // The file name is Date.toString() of the capture time, so it contains spaces
                    // and colons; the formatted string from DateFormat.format above is discarded
                    // and never used in the path.
                    mPath = context.getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";
                } else {
                    mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                }

                view.setDrawingCacheEnabled(true);
                // The copy is taken from the drawing cache, so the view must have been laid out
                // with a non-zero size; getDrawingCache() can return null otherwise and the copy
                // then throws, which the outer catch swallows.
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                Canvas canvas = new Canvas(bitmap);

                // The view is laid out at its current bounds, since layout params of MATCH_PARENT
                // or WRAP_CONTENT are negative constants and cannot serve as a size.
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                //white background color
                paint.setColor(Color.WHITE);
                // Filling the whole canvas white draws over the bitmap copied from the cache, so
                // only what view.draw paints next appears in the saved image.
                canvas.drawPaint(paint);
                view.draw(canvas);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                view.setDrawingCacheEnabled(true);

                // photoURI is set only when the file was written without an exception; on failure
                // or when permission is missing it stays null.
                photoURI = FileProvider.getUriForFile(context.getActivity(), "com.mm.parentconcern.provider", imageFile);
                // The stream is closed only on the success path; if compress or getUriForFile
                // throws, the stream stays open.
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Draws the view onto a new white ARGB_8888 bitmap at its current size. Returns null if the
     * view has zero width or height, because createBitmap throws and the exception is caught.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Like the screenshot path, this lays the view out at its current bounds before drawing.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);

            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Card shown when the user has few friends; tapping it opens the invite flow and sends a
     * "ClickLessFriendCard" analytics event with an empty payload.
     */
    public class LessFriendViewHolder extends RecyclerView.ViewHolder {

        public LessFriendViewHolder(View itemView) {
            super(itemView);

        }

        private void showData(final LessFriendCard card) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The invite runs before the analytics call, so if inviting throws, no
                            // event is sent.
                            context.inviteUser();
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLessFriendCard", new JSONObject());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Card shown when the user has few posts; tapping it opens post creation.
     */
    public class LessPostsViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView  title;
        public LessPostsViewHolder(View itemView) {
            super(itemView);
            userName = (TextView)itemView.findViewById(R.id.userName);

        }

        private void showData(final LessPostsCard card) {
            try {
                // The result is discarded, but if there is no current user this throws and the
                // catch skips setting the click listener, leaving the card inert.
                currentUser.getFirstNameEllipsize();

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            context.goToCreatePost();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping this card starts a new post through the fragment.
     */
    public class LessPrivateConnectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;
        public LessPrivateConnectionViewHolder(View itemView) {
            super(itemView);
            userName =(TextView)itemView.findViewById(R.id.userName);
        }

        private void showData(final LessPrivateConnectionCard data) {
            try {
                // Reads the current user from the global service rather than the cached field, so
                // a missing user at bind time skips the click listener.
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not wrapped in a try, so an exception from the fragment here reaches the
                        // click dispatcher.
                        context.createPost();
                    }

                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The click listener does nothing, so taps on this card are consumed without any action.
     */
    public class NoPrivateCommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;
        public NoPrivateCommentViewHolder(View itemView) {
            super(itemView);
             userName =(TextView)itemView.findViewById(R.id.userName);
        }

        private void showData(final NoPrivateCommentCard data) {
            try {
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Tapping this card shows the user's own posts.
     */
    public class PrivateCommentViewHolder	extends RecyclerView.ViewHolder{
        public PrivateCommentViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(final PrivateCommentCard data) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showMyPost();
                    }

                });

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same tap action as the private comment card: the user's own posts.
     */
    public class
    SharePostViewHolder extends RecyclerView.ViewHolder{
        public SharePostViewHolder(View itemView) {
            super(itemView);
             }

        private void showData(final SharePostCard data) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showMyPost();
                    }

                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping this card opens the call list.
     */
    public class CallUnlimitedViewHolder	extends RecyclerView.ViewHolder{
        public CallUnlimitedViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(final CallUnlimitedCard data) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showCallList();
                    }

                });
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping this card opens the user's chat.
     */
    public class DisappearingMsgViewHolder	extends RecyclerView.ViewHolder{

        public DisappearingMsgViewHolder(View itemView) {
            super(itemView);

        }

        public void showData(final DisappearingMsgCard data) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showMyChat();
                    }

                });
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class AllPromoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView shareUserImage;

        private final LinearLayout topBox;

        private final LinearLayout topBoxImage;

        private final TextView shareTime;

        private final TextView shareText;

        private final RelativeLayout shareImageBox;

        private final RelativeLayout shareBtn;

        private final LinearLayout shareByBox;

        private User shareBy;

        public AllPromoViewHolder(View itemView) {
            super(itemView);

            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareBtn = itemView.findViewById(R.id.shareBtn);

            shareByBox = itemView.findViewById(R.id.shareByBox);
            topBox = itemView.findViewById(R.id.topBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);

            shareTime = itemView.findViewById(R.id.shareTime);
            shareText = itemView.findViewById(R.id.shareText);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);

        }

        /**
         * Binds one promotion card. When the card has no sharer, the sharer row is hidden. Click
         * listeners are set again on every bind, so each one captures the card bound last.
         */
        public void showData(AllPromoCard lykACards) {

            try {

                shareBy = lykACards.getSharedByUser();

                if (shareBy != null) {

                    String shareUserImageURL = shareBy.getImageUrl();

                    // Only URLs starting with "http" are loaded remotely. Any other value,
                    // including null, falls back to a local profile image chosen from the user id.
                    if (shareUserImageURL != null && shareUserImageURL.startsWith("http")) {

                        try {
                            Glide.with(context.getActivity())
                                    .load(shareUserImageURL)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(shareUserImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        shareUserImage.setVisibility(View.VISIBLE);

                    } else {

                        // A user id that is not numeric throws NumberFormatException here. The
                        // outer catch then skips the rest of the bind, including the click
                        // listeners.
                        int shareUserId = Integer.parseInt(shareBy.getUserId());

                        int imageId = Utils.getRandomProfileImage(context.getActivity(), shareUserId);

                        shareUserImage.setImageResource(imageId);
                    }

                    String dateStr = lykACards.getFeedTime();

                    String dateDayTimeAgo = null;

                    if (dateStr != null) {
                        dateDayTimeAgo = Utils.getDateDayTimeAgo(dateStr);
                    }

                    if (dateDayTimeAgo != null) {
                        shareTime.setText(dateDayTimeAgo);
                        shareTime.setVisibility(View.VISIBLE);
                    } else {
                        shareTime.setVisibility(View.GONE);
                    }

                    String name = shareBy.getFirstNameEllipsize();
                    // When the name is null this builds "null shared this". The span range then
                    // stays 0..0, so no text is coloured.
                    String text = shareBy.getFirstNameEllipsize() + " shared this";
                    int underlineStartLength = 0;
                    int underlineEndLength = 0;

                    if (name != null && name.length() > 0) {

                        underlineStartLength = 0;
                        // The span covers exactly the name, for example 0..5 for "Priya" in "Priya
                        // shared ".
                        underlineEndLength = shareBy.getFirstNameEllipsize().length();
                        text = shareBy.getFirstNameEllipsize() + " shared ";
                        name.length();
                    }

                    // colour the sharer's name
                    Spannable spannable = new SpannableString(text);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                    spannable.setSpan(foregroundColorSpan, underlineStartLength, underlineEndLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(spannable);

                    shareText.setMovementMethod(LinkMovementMethod.getInstance());

                    shareByBox.setVisibility(View.VISIBLE);

                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is read at click time, so it can be NO_POSITION
                        // (-1) while the item is being removed or rebound.
                        context.showAllPromotions(getAdapterPosition());

                        Utils.screenActivity(context.getActivity(), "General promotion card click from timeline");
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickHomePromoCard", new JSONObject());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // shareBy is a field read at click time, so this shows the sharer of the
                        // card bound last. If that card had no sharer, it is null and the call
                        // throws.
                        TagsActivity.showUserDetails(shareBy.getUserId());
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());

                            int[] location = new int[2];

                            shareBtn.getLocationOnScreen(location);

                            View view2 = layoutInflater.inflate(R.layout.share_type_layout, null, false);

                            // Passing true makes the popup focusable, so a touch outside it
                            // dismisses it.
                            PopupWindow popUp = new PopupWindow(view2,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

                            popUp.setTouchable(true);
                            popUp.setFocusable(true);

                            LinearLayout sharePost = view2.findViewById(R.id.sharePost);

                            LinearLayout linearLayout = view2.findViewById(R.id.shareExternal);

                            String externalLink = lykACards.getExternalLink();

                            // The external-share option appears only for http(s) links. The
                            // margins change so the single remaining option keeps padding above
                            // and below.
                            if (externalLink != null && externalLink.startsWith("http")) {

                                sharePost.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                params.setMargins(10, 0, 0, 0);
                                sharePost.setLayoutParams(params);

                            } else {

                                sharePost.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                params.setMargins(10, 10, 0, 10);
                                sharePost.setLayoutParams(params);
                            }

                            sharePost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        popUp.dismiss();

                                        context.shareGeneralPromo(lykACards);

                                        Utils.screenActivity(context.getActivity(), "General promotion card share");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        popUp.dismiss();

                                        takeScreenshot(topBox);

                                        // This relies on takeScreenshot having finished
                                        // synchronously, since it reads the photoURI field that
                                        // the screenshot step writes.
                                        context.shareExternalAllPromoLink(lykACards, topBox, topBoxImage, photoURI);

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

                            // The popup opens below the share button and 50 px to the right of its
                            // left edge, in screen coordinates. For example, a button at (100,
                            // 800) that is 40 px tall puts the popup at (150, 840).
                            int x = location[0] + 50;
                            int y = location[1] + shareBtn.getHeight();

                            popUp.showAtLocation(shareBtn, Gravity.NO_GRAVITY, x, y);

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

        private final TextView userOne;

        private final TextView userTwo;

        private final EmojiTextView userOneCmd;

        private final EmojiTextView userTwoCmd;

        private final TextView viewAllCmd;

        private final ImageView userOneDp;

        private final ImageView userTwoDp;

        private final LinearLayout commentBlockBox;

        private final TextView commentCountText;

        private final LinearLayout twoCmdBox;

        private final LinearLayout oneCmdBox;

        private final ImageView userDp;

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

        private ImageView exoVolumeBtn;

        private User sharedBy;

        /**
         * SEEK_POSITION, soundStatus and simpleExoPlayer belong to this holder, so playback state
         * stays with the recycled view rather than with the item.
         */
        long SEEK_POSITION = 0;

        private int soundStatus = -1;

        public SimpleExoPlayer simpleExoPlayer = null;

        boolean liked = false;

        private int likeCount = 0;

        public LYKLiveViewHolder(View itemView) {

            super(itemView);

            userOne = itemView.findViewById(R.id.userOne);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);

            userDp = itemView.findViewById(R.id.userDp);
            contentImageView = itemView.findViewById(R.id.contentImageView);

            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);

            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            userName = itemView.findViewById(R.id.userName);

            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);

            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);

            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);

            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            topBox = itemView.findViewById(R.id.topBox);
            shareText = itemView.findViewById(R.id.shareText);
            livePlace = itemView.findViewById(R.id.livePlace);
            livePlaceBox = itemView.findViewById(R.id.livePlaceBox);
            watchText = itemView.findViewById(R.id.watchText);
            liveBox = itemView.findViewById(R.id.liveBox);

            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            playBtn = itemView.findViewById(R.id.playBtn);

        }

        /**
         * Sets the like state and swaps in the matching icon. For a liked item only the liked
         * drawable is changed; for an unliked item only the unliked drawable is changed.
         */
        private void toggleLike(boolean likeFlag) {

            try {

                if (likeFlag) {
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
         * Rebinds every view and listener for this item, so a recycled holder shows none of the
         * previous item's state. The outer try catches any failure, but views bound before the
         * failing step stay as set and later steps are skipped.
         */
        public void showData(LYKLive lykLive) {

            try {
                // Starts every bind in the image state: poster shown, player hidden, play button
                // shown. Playback is started only from the play button.
                contentImageView.setVisibility(View.VISIBLE);
                videoExoPlayerView.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);

                String liveId = lykLive.getLiveId();
                String streamId = lykLive.getStreamId();
                String liveOriginalId = lykLive.get_id();
                String type = lykLive.getType();
                int commentCount = lykLive.getCommentCount();
                likeCount = lykLive.getLikeCount();
                int shareCount = lykLive.getShareCount();
                int liveCount = lykLive.getLiveCount();
                String liveStatus = lykLive.getStatus();
                String startTime = lykLive.getStartTime();

                long aLong = Utils.getDateDayTimeDifference(startTime);

                // a started stream counts as live for the first 15 minutes
                boolean isLive = false;
                // The start time must be older than 900,000 ms (15 * 60 * 1000) as aLong measures
                // it. A status other than "S", or a null status, is never live.
                if (liveStatus != null && liveStatus.equalsIgnoreCase("S") && aLong < (15 * 60 * 1000)) {
                    isLive = true;
                }

                Log.d("LIVE_TEST_", "LIVE_ID: " + liveId);

                String liveImageUrl = lykLive.getFullImageUrl(context.getActivity());

                String hlsUrl = lykLive.getFullVideoUrl(context.getActivity());
                Log.d("LIVE_TEST_", "showData: VideoUrl: " + hlsUrl);
                Log.d("LIVE_TEST_", "IMAGE: " + liveImageUrl);

                if (liveImageUrl != null && liveImageUrl.startsWith("http")) {
                    try {
                        contentImageView.setVisibility(View.VISIBLE);

                        // This load is tied to the fragment's lifecycle. The avatar loads below
                        // use the activity.
                        Glide.with(context)
                                .load(liveImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView)
                        ;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                topBoxImage.setVisibility(View.GONE);

                if (isLive) {
                    liveBox.setVisibility(View.VISIBLE);
                } else {
                    liveBox.setVisibility(View.VISIBLE);
                }

                String liveTitle = lykLive.getLiveTitle();
                String externalLink = lykLive.getExternalLink();
                liked = lykLive.isMyLike();
                String city = lykLive.getCity();
                String state = lykLive.getState();
                String country = lykLive.getCountry();
                String placeName = lykLive.getPlaceName();

                // The place row is hidden when city, state and country are all null or blank.
                // Otherwise the first usable one wins, in the order city, state, country.
                if ((city == null || city.trim().equalsIgnoreCase("")) &&
                        (state == null || state.trim().equalsIgnoreCase("")) &&
                        (country == null || country.trim().equalsIgnoreCase(""))) {
                    livePlaceBox.setVisibility(View.GONE);

                } else {

                    livePlaceBox.setVisibility(View.VISIBLE);

                    // Blank values, "N/A" and the listed placeholder are all treated as missing.
                    // If no field passes, the row is hidden again below.
                    if (city != null && !city.trim().equalsIgnoreCase("") && !city.trim().equalsIgnoreCase("N/A") && !city.trim().equalsIgnoreCase("\ufffdR")) {
                        livePlace.setText(city);
                    } else {

                        if (state != null && !state.trim().equalsIgnoreCase("") && !state.trim().equalsIgnoreCase("N/A") && !state.trim().equalsIgnoreCase("\ufffdR")) {
                            livePlace.setText(state);

                        } else if (country != null && !country.trim().equalsIgnoreCase("") && !country.trim().equalsIgnoreCase("N/A") && !country.trim().equalsIgnoreCase("\ufffdR")) {
                            livePlace.setText(country);

                        } else {
                            livePlaceBox.setVisibility(View.GONE);
                        }

                    }
                }

                String timeStamp = lykLive.getStartTime();
                // " \n" is replaced before "\n" so a space before a line break does not become a
                // double space. For example, "a \nb" becomes "a b", not "a  b".
                liveTitle = liveTitle != null ? liveTitle.replace(" \n", " ").replace("\n", " ") : liveTitle;


               if(liveTitle != null && liveTitle.startsWith("")){
                   titleText.setText(liveTitle);
               }

                // This runs after setText because Linkify scans the text already in the view.
                Linkify.addLinks(titleText, Linkify.WEB_URLS);
                toggleLike(liked);

                String dateDayAgo = Utils.getDateDayTimeAgo(timeStamp);
                time.setText(dateDayAgo);

                String watchCountString = Utils.getWatchCountString(liveCount);
                watchText.setText(watchCountString);

                String likeCountString = Utils.getLikeCount(likeCount);
                likes.setText(likeCountString);

                String commentCountString = Utils.getCommentCount(commentCount);
                comments.setText(commentCountString);

                String shareCountString = Utils.getShareCount(shareCount);
                shares.setText(shareCountString);


                User createdBy = lykLive.getCreatedBy();

                String firstName = createdBy.getFirstNameEllipsize();
                String userImageUrl = createdBy.getImageUrl();
                String userId = createdBy.getUserId();

                // The length is taken before " is " or " was " is appended, so the grey span
                // covers only that suffix. For example, "Ann is " has length 7 and is grey from 3
                // to 7.
                int length = firstName.length();
                String userNameString = "";
                if (isLive) {
                    userNameString = firstName + " is ";
                } else {
                    userNameString = firstName + " was ";
                }

                Spannable spannable = new SpannableString(userNameString);
                spannable.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#999999")),
                        length,
                        userNameString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.setText(spannable);


                Spannable spannable2 = new SpannableString("LIVE");
                spannable2.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                        0,
                        "LIVE".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // append keeps the span, so the final text reads "Ann is LIVE" with "LIVE" in
                // blue.
                userName.append(spannable2);

                // Resets the stored position so a recycled holder does not resume another item's
                // playback point.
                SEEK_POSITION = 0;
                initializePlayer(lykLive, hlsUrl, 0L, getAdapterPosition(), liveId, liveCount);

                initFullscreenButton(hlsUrl, lykLive);

                // The volume icon is looked up inside the player view's own layout. It must be
                // assigned before the volume block below uses it.
                exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                if (userImageUrl != null && userImageUrl.startsWith("http")) {
                    try {
                        Glide.with(context.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage)
                        ;
                        Glide.with(context.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userDp)
                        ;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {

                    // When there is no http image URL, the creator id must parse as an int. A
                    // non-numeric or null id throws here, and the outer catch skips the rest of
                    // the bind.
                    int userIntId = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);

                    userImage.setImageResource(randomProfileImage);
                    userDp.setImageResource(randomProfileImage);
                }

                // With 0 comments the block is hidden. With 1, only the first row is shown. With 2
                // or more, only the first two are shown. The final else branch cannot be reached,
                // because the list size is already above 0 here.
                if (lykLive.getCommentList() != null && lykLive.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    if (lykLive.getCommentList().size() == 1) {

                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmdText = lykLive.getCommentList().get(0).getCommentText().trim();
                        String cmdUserName = lykLive.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

                        // The index is the name's length, so the black bold spans cover only the
                        // name. For example, "Bo" + " " + "hi" is styled from 0 to 2.
                        final int index = cmdUserName.length();
                        String localCat1 = cmdUserName + " " + cmdText;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable stringSpannable = new SpannableString(localCat1);

                        stringSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringSpannable.setSpan(b, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userOneCmd.setText(stringSpannable);
                        // Lets the user tap links inside the comment text.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String commentorIntId = lykLive.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl2 = lykLive.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userImageUrl2 != null && userImageUrl2.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            // The commentor id must be numeric, the same as the creator id above.
                            int userIntId = Integer.parseInt(commentorIntId);
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            userOneDp.setImageResource(randomProfileImage);
                        }

                    } else if (lykLive.getCommentList().size() >= 1) {

                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmdText = lykLive.getCommentList().get(0).getCommentText().trim();
                        String cmdUserName = lykLive.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

                        final int index = cmdUserName.length();
                        String localCat1 = cmdUserName + " " + cmdText;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable stringSpannable = new SpannableString(localCat1);

                        stringSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringSpannable.setSpan(b, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userOneCmd.setText(stringSpannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        cmdText = lykLive.getCommentList().get(1).getCommentText().trim();
                        cmdUserName = lykLive.getCommentList().get(1).getCommentor().getFirstNameEllipsize();

                        final int index2 = cmdUserName.length();
                        String localCat2 = cmdUserName + " " + cmdText;
                        StyleSpan b2 = new StyleSpan(Typeface.BOLD);
                        Spannable stringSpannable2 = new SpannableString(localCat2);

                        stringSpannable2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringSpannable2.setSpan(b2, 0, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userTwoCmd.setText(stringSpannable2);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String commentorIntId = lykLive.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl2 = lykLive.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userImageUrl2 != null && userImageUrl2.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            int userIntId = Integer.parseInt(commentorIntId);
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            userOneDp.setImageResource(randomProfileImage);
                        }

                        commentorIntId = lykLive.getCommentList().get(1).getCommentor().getUserId();
                        userImageUrl2 = lykLive.getCommentList().get(1).getCommentor().getImageUrl();
                        if (userImageUrl2 != null && userImageUrl2.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            int userIntId = Integer.parseInt(commentorIntId);
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            userTwoDp.setImageResource(randomProfileImage);
                        }


                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }

                // This follows the server's comment count, not the size of the preview list.
                if (commentCount > 0) {
                    commentCountText.setText("View all comments");
                } else {
                    commentCountText.setText("No comments");
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // shareCount is captured at bind time. The share list opens only when that
                        // value is above 0.
                        if (shareCount > 0) {
                            context.openLykLiveSharesList(lykLive);
                        }
                    }
                });


                userImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });


                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The position is read when the click happens, not at bind time, so it
                        // matches the item's current place in the list.
                        context.showLYKLive(type, lykLive, getAdapterPosition(), false);
                    }
                });


                playBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        playVideo(lykLive);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The true flag separates the comment entry points (the comment count and
                        // the comment box) from plain item taps.
                        context.showLYKLive(type, lykLive, getAdapterPosition(), true);
                    }
                });
                contentImageViewBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        context.showLYKLive(type, lykLive, getAdapterPosition(), false);
                    }
                });
                likeImageBox.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {

                    }
                });


                try {
                    // Applies the pending sound choice to this item once, then clears the global
                    // value so later binds keep each item's own setting.
                    if (soundStatus != -1) {
                        lykLive.setVolumeEnable(soundStatus == 1 ? true : false);
                        GlobalDataService.getInstance().setSoundStatus(-1);
                    }

                    // The icon and the player volume are set together so they always agree. The
                    // player may still be null here.
                    if (lykLive.isVolumeEnable()) {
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


                    exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            try {
                                // The sound flag is stored on the item, so it survives rebinds of
                                // the same item.
                                lykLive.setVolumeEnable(!lykLive.isVolumeEnable());

                                if (lykLive.isVolumeEnable()) {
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


                likeImage.setOnLikeListener(new OnLikeListener() {
                    public void liked(LikeButton likeButton) {
                        //Do Like Stuff
                        if (!liked) {
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            context.likeLYKLive(getAdapterPosition(), liveOriginalId);
                            likeCount = likeCount + 1;

                            String likeCountString = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountString);

                            liked = true;
                        }
                    }

                    public void unLiked(LikeButton likeButton) {
                        //Do Unlike Stuff
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likeLYKLive(getAdapterPosition(), liveOriginalId);
                            // The count is changed locally right away, without waiting for a
                            // server response.
                            likeCount = likeCount - 1;

                            String likeCountString = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountString);

                            liked = false;

                        }
                    }
                });


                shareBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The image part of the top box is shown while the share popup is open.
                        // The dismiss listener hides it again.
                        topBoxImage.setVisibility(View.VISIBLE);
                        try {

                            LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                            int location[] = new int[2];
                            shareBox.getLocationOnScreen(location);

                            View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);

                            // -2 is WRAP_CONTENT for both sizes. The focusable flag lets a tap
                            // outside the popup dismiss it.
                            final PopupWindow popUp = new PopupWindow(popupView, -2, -2, true);
                            popUp.setTouchable(true);
                            popUp.setFocusable(true);

                            LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                            LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);


                            sharePost.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    try {
                                        popUp.dismiss();

                                        context.shareLykLive(lykLive, topBox, topBoxImage);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            shareExternal.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    try {
                                        popUp.dismiss();
                                        // The image area is made visible again before the
                                        // screenshot, because dismissing the popup just hid it.
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        takeScreenshot(topBox);
                                        context.shareExternalLinkLive(lykLive, topBox, topBoxImage, photoURI);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    topBoxImage.setVisibility(View.GONE);
                                }
                            });
                            // The popup is placed 200 px left of the share box and 20 px above its
                            // bottom edge. These are raw pixels, not dp.
                            int X = location[0] - 200;
                            int Y = location[1] + shareBox.getHeight() - 20;

                            popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, X, Y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                dotsBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            int location[] = new int[2];
                            dotsBox.getLocationOnScreen(location);
                            int X = location[0];
                            // The vertical offset uses the share box's height, not the dots box's
                            // height.
                            int Y = location[1] + shareBox.getHeight();

                            context.showLykLiveOptions(lykLive, getAdapterPosition(), dotsBox, X, Y);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Only items of type "sharegolive" show the "shared by" row. All other types hide
                // it.
                if (type != null && type.equalsIgnoreCase("sharegolive")) {

                    sharedBy = lykLive.getSharedBy();
                    if (sharedBy != null) {

                        // Concatenating with "" turns a null URL into the text "null", so this
                        // value is never null. A null URL therefore falls through to the id
                        // branch.
                        String profileImageLinkTemp = "" + sharedBy.getImageUrl();

                        if (profileImageLinkTemp != null && profileImageLinkTemp.startsWith("http")) {

                            try {
                                Glide.with(context.getActivity())
                                        .load(profileImageLinkTemp)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {

                            // A null id becomes "null" here, which fails to parse and ends the
                            // bind through the outer catch.
                            int userIntId = Integer.parseInt("" + sharedBy.getUserId());
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            shareUserImage.setImageResource(randomProfileImage);
                        }

                        String shareTextString = sharedBy.getFirstNameEllipsize() + " shared";
                        // Only the sharer's name is coloured blue. " shared" keeps the default
                        // colour.
                        int textLength = sharedBy.getFirstNameEllipsize().length();

                        Spannable shareSpannable = new SpannableString(shareTextString);
                        shareSpannable.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                                0,
                                textLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(shareSpannable);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);

                    } else {
                        shareByBox.setVisibility(View.GONE);

                    }
                } else {
                    shareByBox.setVisibility(View.GONE);

                }

                likes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        // This reads the field, which the like listener keeps up to date, not the
                        // count from bind time.
                        if (likeCount > 0) {
                            context.openLykLiveLikersList(lykLive);
                        }
                    }
                });


                commentBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        context.showLYKLive(type, lykLive, getAdapterPosition(), true);
                    }
                });


                shareImageBox.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // sharedBy is a holder field. It is set only for "sharegolive" items, so
                        // for other items it holds a value from an earlier bind or null.
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });



            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    private void playVideo(final LYKLive lykLive) {
        try {
            lykLive.getLiveId();
            playBtn.setVisibility(View.GONE);
            videoExoPlayerView.setVisibility(View.VISIBLE);
            shouldAutoPlay = false;
            bandwidthMeter = new DefaultBandwidthMeter();
            // The user agent string is built from the activity and the "LYK" tag, so getActivity()
            // must be non-null while the fragment is attached.
            mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
            window = new Timeline.Window();
            contentImageView.setVisibility(View.GONE);
            videoExoPlayerView.setVisibility(View.VISIBLE);

            // Playback restarts from the beginning only when a player already exists. Otherwise
            // this call only switches visibility.
            if (simpleExoPlayer != null) {

                if (simpleExoPlayer != null) {
                    simpleExoPlayer.seekTo(0);
                }
                simpleExoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializePlayer(final LYKLive lykLive, final String videoUrl, Long currentPosition, final int cellPostition, final String liveId, final int count) {

        try {
            videoExoPlayerView.requestFocus();
            // One player per holder. Once created, it is reused as is, and later calls do not
            // prepare a new media source for a different videoUrl.
            if (simpleExoPlayer == null) {
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), videoUrl);
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                simpleExoPlayer.prepare(mediaSource);
            }

            // The fragment keeps players keyed by adapter position so it can reach and control
            // them outside this holder.
            HomeFragment.homeFragment.putPlayer(this.getAdapterPosition(), simpleExoPlayer);
            long seek = GlobalDataService.getInstance().getVideoSeekPosition();
            soundStatus = GlobalDataService.getInstance().getSoundStatus();
            String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
            if (videoUniqueId != null) {
                if (videoUniqueId.equalsIgnoreCase(videoUrl)) {
                    SEEK_POSITION = seek;
                }
            }
            SEEK_POSITION = 0;

            // REPEAT_MODE_ALL loops the clip endlessly once it plays.
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            videoExoPlayerView.setPlayer(simpleExoPlayer);
            videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
            SEEK_POSITION = 0;
            simpleExoPlayer.setPlayWhenReady(false);

            // A new listener is attached on every call, including when the player was reused. Each
            // attached listener runs on every state change.
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // Only transitions into playing are handled. Pausing leaves the play button,
                    // thumbnail and watch text as they are.
                    if (playWhenReady) {
                        playBtn.setVisibility(View.GONE);
                        contentImageView.setVisibility(View.GONE);
                        videoExoPlayerView.setVisibility(View.VISIBLE);
                        // The player is registered again on play, so the fragment's map follows
                        // the holder's current adapter position after rebinding or moving.
                        HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                        //for watch info
                        if (!HomeFragment.homeFragment.viewedLiveCountList.contains(liveId)) {
                            // The shown count is the bound count plus one. For example, 41 becomes
                            // 42, passed through Utils.getWatchCountString. The liveId check above
                            // limits this bump to once per live item for as long as
                            // viewedLiveCountList keeps it, even though the listener fires on
                            // every play.
                            int vd = count + 1;
                            // This local shadows the captured count parameter, which stays
                            // unchanged. Replaying does not add again.
                            int count = vd;
                            String views = Utils.getWatchCountString(count);
                            watchText.setText(views);
                            HomeFragment.homeFragment.viewedLiveCountList.add(liveId);
                        }
                    }
                }
            });
            // The custom dispatcher intercepts the player view's controls. Returning false means
            // shuffle, repeat and stop requests are not carried out. Returning true for play/pause
            // and seek reports that they were handled here.
            videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                    return false;
                }

                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    if (playWhenReady) {
                        // The cell position is recorded before both play and pause, so
                        // Params.CELL_TO_REFRESH always names the last cell the user toggled.
                        Params.CELL_TO_REFRESH = cellPostition;
                        player.setPlayWhenReady(true);
                    } else {
                        Params.CELL_TO_REFRESH = cellPostition;
                        player.setPlayWhenReady(false);
                    }

                    return true;
                }

                @Override
                public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                    try {
                        // windowIndex is ignored and the seek applies to the current window. This
                        // matches the single media source prepared above.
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
                public boolean dispatchStop(Player player, boolean reset) {
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFullscreenButton(final String hdurl, final LYKLive lykLive) {

        try {
            // These ids come from the player view's control layout, so both lookups depend on that
            // layout containing them.
            ImageView fullscreenButton = itemView.findViewById(R.id.exo_fullscreen_icon);
            final View playButton = itemView.findViewById(R.id.exo_play);
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before leaving, the fragment is told which cell and player are active, so
                    // the feed can pick up the same player when fullscreen closes.
                    HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                    HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                    FullScreenVideoActivity.setHDUrl(hdurl);
                    FullScreenVideoActivity.setNormalUrl(hdurl);
                    FullScreenVideoActivity.setSoundEnable(lykLive.isVolumeEnable());
                    // The seek position is only forwarded when a player exists. Otherwise
                    // FullScreenVideoActivity keeps whatever position was set before.
                    if (simpleExoPlayer != null) {
                        SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                        FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                    }
                    Intent fullscreen = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                    // The URLs, sound flag and position are passed through static setters, so they
                    // must be set before startActivity.
                    context.getActivity().startActivity(fullscreen);
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  try {
                                                      // The same bookkeeping as fullscreen runs before
                                                      // play. A null player is absorbed by the catch after
                                                      // the fields are set.
                                                      HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                                                      HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                                                      simpleExoPlayer.setPlayWhenReady(true);
                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                  }

                                              }
                                          }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    }

/**
 * Cell for a news post, holding the views for the content, like/comment/share counts, the sharer,
 * and up to two preview comments.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {
    private final ImageView contentImageView;
    private final LikeButton likeImage;
    private final TextView time;
    private final TextView titleText;
    private final TextView description;
    private final TextView likes;
    private final TextView comments;
    private final TextView shares;
    private final TextView source;
    private final TextView poweredBy;
    private final TextView userName;

    private final TextView shareTime;
    private final LinearLayout likeBox;
    private final LinearLayout commentBox;

    private final LinearLayout shareBox;
    private final LinearLayout dotsBox;
    private final LinearLayout shareByBox;
    private final LinearLayout topBoxImage;
    private final LinearLayout likeImageBox;
    private final ImageView shareUserImage;
    private final RelativeLayout contentImageViewBox;
    private final RelativeLayout shareImageBox;
    private final RelativeLayout topBox;

    private final TextView shareText;

    private final TextView commentCountText;
    private final RelativeLayout userCommentBox;
    private final TextView viewAllCmd;
    private final LinearLayout oneCmdBox;
    private final LinearLayout twoCmdBox;
    private final ImageView userDp;
    private int likeCount = 0;
    private boolean liked = false;
    private User sharedBy;

    private final TextView userOne, userTwo;
    private final EmojiTextView userOneCmd, userTwoCmd;
    private final LinearLayout commentBlockBox;
    private final ImageView userOneDp, userTwoDp;


    /**
     * Every view is looked up once here. The layout inflated for this holder must contain all of
     * these ids.
     */
    public NewsViewHolder(View view) {
        super(view);
        contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
        contentImageView = itemView.findViewById(R.id.contentImageView);
        likeImage = itemView.findViewById(R.id.likeImage);
        titleText = itemView.findViewById(R.id.titleText);
        description = itemView.findViewById(R.id.description);
        time = itemView.findViewById(R.id.time);
        likes = itemView.findViewById(R.id.likes);
        comments = itemView.findViewById(R.id.comments);
        shares = itemView.findViewById(R.id.shares);
        source = itemView.findViewById(R.id.source);
        poweredBy = itemView.findViewById(R.id.poweredBy);
        likeBox = itemView.findViewById(R.id.likeBox);
        commentBox = itemView.findViewById(R.id.commentBox);
        shareBox = itemView.findViewById(R.id.shareBox);
        dotsBox = itemView.findViewById(R.id.dotsBox);
        topBox = itemView.findViewById(R.id.topBox);
        shareByBox = itemView.findViewById(R.id.shareByBox);
        shareImageBox = itemView.findViewById(R.id.shareImageBox);
        shareUserImage = itemView.findViewById(R.id.shareUserImage);
        shareTime = itemView.findViewById(R.id.shareTime);
        topBoxImage = itemView.findViewById(R.id.topBoxImage);
        shareText = itemView.findViewById(R.id.shareText);
        commentCountText = itemView.findViewById(R.id.commentCountText);
        userName = itemView.findViewById(R.id.userName);
        userDp = itemView.findViewById(R.id.userDp);
        userCommentBox = itemView.findViewById(R.id.userCommentBox);
        likeImageBox = itemView.findViewById(R.id.likeImageBox);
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
     * Sets the like state along with the matching drawable. Only the drawable for the chosen state
     * is replaced, and failures are logged instead of thrown.
     */
    private void toggleLike(boolean like) {
        try {
            if (like) {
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
         * Rebinds every view and replaces every listener, so a recycled holder keeps nothing from
         * its previous item. The whole body sits in one try block. If any step throws, the views
         * after that point keep their values from the earlier bind.
         */
        public void showData(final News news, int adapterPosition) {

            try {
                String uri = news.getNewsImageUrl();
                String uriMob = news.getMobReduceImg();

                Log.d("fdjsjfdd", "showData: " + uri);

                // A null or non-http image URL falls back to the shared "newsimage.jpg" under
                // upload_base_url. The same URL also serves as its own thumbnail.
                if (uri == null || !uri.startsWith("http")) {
                    try {
                        uri = context.getString(R.string.upload_base_url) + "newsimage.jpg";
                        RequestBuilder<Drawable> thumbnailRequest = Glide
                                .with(context)
                                .load(uri);

                        Glide
                                .with(context)
                                .load(uri)
                                .thumbnail(thumbnailRequest)
                                .transition(withCrossFade(500))
                                .into(contentImageView);
                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    contentImageView.setVisibility(View.VISIBLE);
                } else {
                    try {

                        // Zeroes the old bounds before new layout params are set, because a
                        // recycled view may still carry the size of a different image.
                        contentImageView.layout(0, 0, 0, 0);
                        contentImageView.setVisibility(View.VISIBLE);
                        final int height = news.getH();
                        final int width = news.getW();
                        int droidWid = displayWidth;
                        // Scale the image height to the display width, keeping the aspect ratio
                        int finalHeight = (droidWid * height) / width;

                        // For example, displayWidth 1080 with a 800x600 image gives 1080 * 600 /
                        // 800 = 810 px high.
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                droidWid, finalHeight);
                        contentImageView.setLayoutParams(param);

                        // GIFs are loaded with asGif and use a 0.1-scale copy of themselves as the
                        // thumbnail. Other images use the reduced mobile URL (uriMob) as the
                        // thumbnail while the full image loads.
                        if (uri.endsWith(".gif")) {

                            Glide.with(context)
                                    .asGif()
                                    .load(uri)
                                    .thumbnail(0.1f)
                                    .transition(withCrossFade(500))
                                    .into(contentImageView);

                        } else {
                            RequestBuilder<Drawable> thumbnailRequest = Glide
                                    .with(context)
                                    .load(uriMob);

                            Glide.with(context)
                                    .load(uri)
                                    .thumbnail(thumbnailRequest)
                                    .transition(withCrossFade(500))
                                    .into(contentImageView);
                        }

                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // topBoxImage is shown only while the share popup is open. It is hidden here so a
                // recycled row never starts with it visible.
                topBoxImage.setVisibility(View.GONE);
                final int commentCount = news.getCommentCount();
                likeCount = news.getLikeCount();
                final int shareCount = news.getShareCount();
                String title = news.getNewsTitle();

                String sourceVal = news.getNewsSource();
                news.getInterest();

                // The row previews at most two comments, so the link appears only when more than
                // two exist.
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                final String url = news.getNewsLink();
                liked = news.isMyLike();
                news.getPoweredBy();
                String feedTime = news.getFeedTime();
                String desc = news.getNewsDescription();

                // " \n" is replaced before "\n" so that "a \nb" becomes "a b" rather than "a  b".
                if (title != null) {
                    title = title.replace(" \n", " ").replace("\n", " ");
                }
                if (desc != null) {
                    desc = desc.replace(" \n", " ").replace("\n", " ");
                }
                if (title.startsWith("")) {
                    titleText.setText(title);
                }

                // Linkify scans the text the view holds right now, so it has to run after setText.
                Linkify.addLinks(titleText, Linkify.WEB_URLS);


                toggleLike(liked);

                final String type = news.getType();

                if (desc != null) {
                    description.setText(desc);
                }

                String timeA = Utils.getDateDayTimeAgo(feedTime);
                // A shared post moves its timestamp from the normal time view into the shared-by
                // line.
                if (type != null && type.equalsIgnoreCase("sharenews")) {
                    time.setVisibility(View.GONE);
                    shareTime.setText(timeA);
                } else {
                    time.setVisibility(View.VISIBLE);
                    time.setText(timeA);
                }

                String textLikes = Utils.getLikeCount(likeCount);
                likes.setText(textLikes);

                String textComments = Utils.getCommentCount(commentCount);
                comments.setText(textComments);

                String textShare = Utils.getShareCount(shareCount);
                shares.setText(textShare);

                // Comment previews. A list of one fills only the first slot. The else-if branch is
                // reached only for two or more comments and fills both slots from indices 0 and 1.
                if (news.getCommentList() != null && news.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    if (news.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String cmd1 = news.getCommentList().get(0).getCommentText().trim();
                        String user1 = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        user1.length();
                        // The commenter's name is prepended to the comment text. It is also passed
                        // separately to HashtagMentionUtils.show along with the combined text.
                        String text1 = user1 + " " + cmd1;

                        HashtagMentionUtils.show(userOneCmd, text1, news.getCommentList().get(0).getMentions(), user1);

                        String userId = news.getCommentList().get(0).getCommentor().getUserId();
                        String userImage = news.getCommentList().get(0).getCommentor().getImageUrl();

                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage).transition(withCrossFade(500)).apply(new RequestOptions().transform(new CircleCrop())).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no http image, the avatar is picked from the numeric user id. A
                            // non-numeric id throws NumberFormatException, which lands in the
                            // outer catch and skips the rest of the bind.
                            int userid = Integer.parseInt(userId);
                            int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                            userOneDp.setImageResource(avatar);
                        }
                    } else if (news.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmd1 = news.getCommentList().get(0).getCommentText().trim();
                        String user1 = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        user1.length();
                        String text1 = user1 + " " + cmd1;
                        HashtagMentionUtils.show(userOneCmd, text1, news.getCommentList().get(0).getMentions(), user1);


                        String cmd2 = news.getCommentList().get(1).getCommentText().trim();
                        String user2 = news.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        user2.length();
                        String text2 = user2 + " " + cmd2;

                        HashtagMentionUtils.show(userTwoCmd, text2, news.getCommentList().get(1).getMentions(), user2);

                        String userId = news.getCommentList().get(0).getCommentor().getUserId();
                        String userImage = news.getCommentList().get(0).getCommentor().getImageUrl();

                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage).transition(withCrossFade(500)).apply(new RequestOptions().transform(new CircleCrop())).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userid = Integer.parseInt(userId);
                            int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                            userOneDp.setImageResource(avatar);
                        }


                        String userId2 = news.getCommentList().get(1).getCommentor().getUserId();
                        String userImage2 = news.getCommentList().get(1).getCommentor().getImageUrl();

                        if (userImage2 != null && userImage2.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage2).transition(withCrossFade(500)).apply(new RequestOptions().transform(new CircleCrop())).thumbnail(0.5f).into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userid2 = Integer.parseInt(userId2);
                            int avatar2 = Utils.getRandomProfileImage(context.getActivity(), userid2);
                            userTwoDp.setImageResource(avatar2);
                        }
                    } else {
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

                // The share list opens only when the bound share count is above zero.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareCount > 0) {
                            context.openNewsSharesList(news);
                        }
                    }
                });

                // Comment taps pass true to showNews, while taps on the item and the description
                // pass false.
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), true);
                    }
                });

                if (sourceVal == null || sourceVal.trim().isEmpty()) {
                    source.setVisibility(View.GONE);
                } else {
                    source.setText("Source : " + sourceVal);
                    source.setVisibility(View.VISIBLE);
                }

                // One listener serves both the image box and the source label. The news id is
                // passed as a String.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.openLink(url, "" + news.getNewsId());
                    }
                };

                contentImageViewBox.setOnClickListener(listener);
                source.setOnClickListener(listener);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), false);
                    }
                });

                // An empty listener still makes the box clickable, so taps on it are consumed
                // there and do not reach the itemView listener.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // `liked` holds the state from the bind, so a repeated like callback
                            // does nothing. The local update runs before the server call, and both
                            // use the holder's current adapter position.
                            if (!liked) {
                                // Change info in news

                                context.likeNewsOffline(getAdapterPosition());
                                likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);

                                // Server Side
                                context.likeNews(getAdapterPosition(), news.getNewsId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            if (liked) {

                                // Change info in news
                                context.likeNewsOffline(getAdapterPosition());
                                likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);

                                // Server Side
                                context.likeNews(getAdapterPosition(), news.getNewsId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // topBoxImage stays visible while the popup is open and is hidden again by
                        // the dismiss listener below.
                        topBoxImage.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = LayoutInflater.from(context.getActivity());
                        final int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);

                        View popView = inflater.inflate(R.layout.share_news_type_layout, null, false);

                        final PopupWindow popup = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        popup.setTouchable(true);
                        popup.setFocusable(true);

                        LinearLayout sharePost = popView.findViewById(R.id.sharePost);
                        final LinearLayout shareExternal = popView.findViewById(R.id.shareExternal);

                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popup.dismiss();
                                    context.shareNews(news, topBox, topBoxImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        shareExternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popup.dismiss();
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    // photoURI is read right after takeScreenshot(topBox) and
                                    // handed to shareExternalLink. Keep that order.
                                    takeScreenshot(topBox);

                                    context.shareExternalLink(news, topBox, topBoxImage, photoURI);


                                    Log.d("FFFF", "onClick: " + photoURI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });

                        int popOffset = 20;
                        int widthSub = 200;

                        // The popup opens 200 px left of shareBox and 20 px above its bottom edge.
                        // For example, a box at (600, 1200) with height 80 places it at (400,
                        // 1260).
                        popup.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] - widthSub, location[1] + shareBox.getHeight() - popOffset);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNewsOptions(news, getAdapterPosition());
                    }
                });

                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), false);
                    }
                });

                // sharedBy is set only for "sharenews" items. The shareImageBox listener reads it
                // when tapped.
                if (type != null && type.equalsIgnoreCase("sharenews")) {
                    sharedBy = news.getSharedByUser();
                    if (sharedBy != null) {

                        String userImage = sharedBy.getImageUrl();
                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide
                                        .with(context.getActivity())
                                        .load(userImage)
                                        .transition(withCrossFade(500))
                                        .apply(new RequestOptions().transform(new CircleCrop()))
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {

                            int userid = Integer.parseInt(sharedBy.getUserId());
                            int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                            shareUserImage.setImageResource(avatar);
                        }

                        news.getFeedTime();

                        String shareText1 = sharedBy.getFirstNameEllipsize() + " shared";

                        // Only the name is coloured. For "Ann shared" the span covers characters 0
                        // to 3.
                        int color1Len = sharedBy.getFirstNameEllipsize().length();

                        Spannable newName = new SpannableString(shareText1);

                        newName.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                                0, color1Len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shareText.setText(newName);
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
                        if (likeCount > 0) {
                            context.openNewsLikersList(news);
                        }
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), true);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


                // This local shadows the currentUser field. It is read fresh from
                // GlobalDataService on every bind, and the comment box is hidden when no user is
                // returned.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if (currentUser != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userId = currentUser.getUserId();
                    String userImage = currentUser.getImageUrl();

                    if (userImage != null && userImage.startsWith("http")) {
                        try {
                            Glide
                                    .with(context.getActivity())
                                    .load(userImage)
                                    .transition(withCrossFade(500))
                                    .apply(new RequestOptions().transform(new CircleCrop()))
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        int userid = Integer.parseInt(userId);
                        int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                        userDp.setImageResource(avatar);

                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}

    /**
     * Binds the views of a birthday feed row and wires their click and like handling.
     */
    public class BirthDayViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView birthDayListView;
        private final LinearLayout singleBirthDayBox;
        private final RelativeLayout topBox;
        private final LikeButton likeImage;
        private final LinearLayout boxImage;
        private final ImageView bdayCard;
        private final TextView myName;
        private final RelativeLayout myBirthDayBox;
        private final TextView shares;
        private final TextView comments;
        private final RelativeLayout topText;
        private final ImageView userImage;
        private final TextView wishText;
        private final LinearLayout commentBox;
        private LinearLayout userImageBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout wishTextBox;
        private final TextView likes;
        private final TextView ownWishText;
        private final TextView userName;
        private final LinearLayout shareBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final LinearLayout shareByBox;
        private final ImageView shareUserImage;
        private final TextView shareTime;
        private User sharedBy;
        private SingleBirthDayAdapter singleBirthDayAdapter;
        private LinearLayoutManager linearLayoutManager;
        private LinearLayout chatBox;
        private TextView titleText;

        public BirthDayViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            wishText = itemView.findViewById(R.id.wishText);
            likes = itemView.findViewById(R.id.likes);
            likeImage = itemView.findViewById(R.id.likeImage);
            ownWishText = itemView.findViewById(R.id.ownWishText);
            commentBox = itemView.findViewById(R.id.commentBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            shareTime = itemView.findViewById(R.id.shareTime);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareText = itemView.findViewById(R.id.shareText);
            wishTextBox = itemView.findViewById(R.id.wishTextBox);
            boxImage = itemView.findViewById(R.id.boxImage);
            topText = itemView.findViewById(R.id.topText);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            topBox = itemView.findViewById(R.id.topBox);
            userName = itemView.findViewById(R.id.userName);
            bdayCard = itemView.findViewById(R.id.bdayCard);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            myName = itemView.findViewById(R.id.myName);
            myBirthDayBox = itemView.findViewById(R.id.myBirthDayBox);
            singleBirthDayBox = itemView.findViewById(R.id.singleBirthDayBox);
            birthDayListView = itemView.findViewById(R.id.birthDayListView);
            chatBox = itemView.findViewById(R.id.chatBox);
        }

        /**
         * Sets the liked state and the drawable for that state. The unused drawable is left
         * unchanged.
         */
        private void toggleLike(boolean like) {
            try {
                if (like) {
                    likeImage.setLiked(Boolean.TRUE);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(Boolean.FALSE);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills one birthday row and sets every click target. Any exception is printed and binding
         * stops at that point, which can leave the recycled row partly updated.
         */
        public void showData(final Birthday birthday) {
            try {
                final String name = birthday.getFirstNameEllipsize();
                final String userId = birthday.getUserId();
                // parseInt throws on a null or non-numeric user id. The outer catch then stops the
                // bind, so nothing after this line runs for the row.
                int uId = Integer.parseInt(userId);
                final String imageUrl = birthday.getImageUrl();

                final boolean like;

                boolean isFriend = birthday.isFriend();
                final int commentCount = birthday.getCommentCount();
                final int shareCount = birthday.getShareCount();
                final String comment_count = Utils.getCommentCount(commentCount);
                final String feedTime = birthday.getFeedTime();
                like = birthday.isMyLike();
                final String share_count = Utils.getShareCount(shareCount);
                shares.setText(share_count);
                final int likeCount = birthday.getLikeCount();
                final String like_count = Utils.getLikeCount(likeCount);
                if (currentUser != null) {
                    String meId = currentUser.getUserId();
                    if (meId != null) {
                        // The comparison ignores case. Matching ids show the own-birthday layout,
                        // and any other id shows the friend layout. If currentUser or its id is
                        // null, neither branch runs and visibility is left as the recycled view
                        // had it.
                        if (meId.equalsIgnoreCase(userId)) {
                            myName.setText("Happy Birthday, " + currentUser.getFirstNameEllipsize() + "!");
                            singleBirthDayBox.setVisibility(View.GONE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.VISIBLE);
                            chatBox.setVisibility(View.GONE);
                            ownWishText.setVisibility(View.VISIBLE);
                            wishText.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.own_bday_card);
                        } else {
                            singleBirthDayBox.setVisibility(View.VISIBLE);
                            topBox.setVisibility(View.GONE);
                            myBirthDayBox.setVisibility(View.GONE);
                            bdayCard.setImageResource(R.drawable.friend_bday_card);
                            // A fresh horizontal adapter is attached on every bind, so a recycled
                            // row never shows the previous birthday's list.
                            linearLayoutManager = new LinearLayoutManager(context.getContext());
                            birthDayListView.setHasFixedSize(false);
                            birthDayListView.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.HORIZONTAL, false));
                            singleBirthDayAdapter = new SingleBirthDayAdapter(context, birthday);
                            birthDayListView.setAdapter(singleBirthDayAdapter);
                            singleBirthDayAdapter.notifyDataSetChanged();
                            // Both branches set the same visibility, so isFriend has no effect on
                            // the result.
                            if (isFriend) {
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            } else {
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                likes.setText(like_count);
                comments.setText(comment_count);
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The likers list below opens only when the count is positive, and this
                        // shares list works the same way. A zero count makes the tap do nothing.
                        if (shareCount > 0) {
                            context.openBirthSharesList(birthday);
                        }
                    }
                });
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showBirthday(birthday, true);
                    }
                });
                toggleLike(like);
                // The empty listener still makes the box take taps, so they do not reach the row's
                // own click handler.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // like is captured at bind time and is not updated on a tap. Only a change
                        // away from the bound state triggers likeBirthday, and the row's state
                        // changes only when it is bound again.
                        if (!like) {
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            // getAdapterPosition is read when the tap happens, not at bind time,
                            // so it follows the row if items have moved. It can be NO_POSITION
                            // while the row is being removed.
                            context.likeBirthday(getAdapterPosition(), birthday.getBirthdayId());
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (like) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likeBirthday(getAdapterPosition(), birthday.getBirthdayId());
                        }
                    }
                });


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showBirthday(birthday, false);
                    }
                });
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.shareBirthDay(birthday, topBox);
                    }
                });
                // user is built but not used later in this method.
                final User user = new User();
                user.setUserId(userId);
                user.setFirstName(name);
                if (name != null) {
                    String wishMessage = "Wish " + name + " a happy birthday!";
                    Spannable wordtoSpan = new SpannableString(wishMessage);
                    // Offset 8 is the length of "Wish ", which is 5, plus 3, so this span starts
                    // three characters into the name. The span is built but never shown, because
                    // wishText is then set to an empty string.
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 8, 8 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wishText.setText("");
                    userName.setText(name);
                }

                // Only URLs starting with "http" are loaded remotely. Glide errors are caught here
                // so a failed load does not end the bind.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                } else {
                    // With no http image URL, a bundled avatar is picked from the numeric user id.
                    int index = Utils.getRandomProfileImage(context.getActivity(), uId);
                    userImage.setImageResource(index);
                }
                final String type = birthday.getType();
                // Only "sharebirthday" items, matched ignoring case, show the share-by box. Every
                // other type hides it so a recycled row does not keep a sharer.
                if (type != null && type.equalsIgnoreCase("sharebirthday")) {
                    String shareTimeText = null;
                    if (feedTime != null) {
                        shareTimeText = Utils.getDateDayTimeAgo(feedTime);
                    }
                    // getDateDayTimeAgo can return null, and when it does the time view is hidden
                    // instead of showing old text.
                    if (shareTimeText != null) {
                        shareTime.setText(shareTimeText);
                        shareTime.setVisibility(View.VISIBLE);
                    } else {
                        shareTime.setVisibility(View.GONE);
                    }

                    // sharedBy is stored in a field so the shareImageBox listener reads it when
                    // tapped. For a non-share item it keeps the value from an earlier bind of this
                    // holder, or stays null.
                    sharedBy = birthday.getSharedByUser();

                    if (sharedBy != null) {
                        String shareImageUrl = sharedBy.getImageUrl();

                        if (shareImageUrl != null && shareImageUrl.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(shareImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception w) {
                                w.printStackTrace();
                            }
                        } else {
                            // The fallback avatar needs a numeric id. A non-numeric sharer id
                            // throws here and ends the rest of the bind through the outer catch.
                            int myId = Integer.parseInt(sharedBy.getUserId());
                            int shareIndex = Utils.getRandomProfileImage(context.getActivity(), myId);
                            shareUserImage.setImageResource(shareIndex);
                        }

                        int myStart = 0;
                        int lenMine = 0;
                        String myText = sharedBy.getFirstNameEllipsize() + " shared this";
                        // lenMine and myStart are only set here. Both spans below depend on this
                        // text starting with the sharer's name followed by " shared ".
                        if (name != null && name.length() > 0) {
                            lenMine = sharedBy.getFirstNameEllipsize().length();
                            myText = sharedBy.getFirstNameEllipsize() + " shared " + name + "'s Birthday";
                            myStart = name.length();
                        }
                        // Highlight the sharer's name and the name following " shared "
                        Spannable wordtoSpanuser = new SpannableString(myText);
                        // Colours the sharer's name at the start of the text. The range is
                        // 0..lenMine, and lenMine stays 0 when the birthday name is null or empty,
                        // so "X shared this" gets no colour.
                        wordtoSpanuser.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, lenMine, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // With a name, lenMine is the sharer's name length and myStart is the
                        // birthday name length, so this span covers the name after " shared " (8
                        // characters). Example: sharer "Ann", name "Bo" gives "Ann shared Bo's
                        // Birthday" and colours 11..13. Without a name both are 0 and the span is
                        // empty.
                        wordtoSpanuser.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 8 + lenMine, 8 + lenMine + myStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(wordtoSpanuser);

                        // LinkMovementMethod lets the text handle clicks on clickable spans. The
                        // spans here only set a colour.
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showBirthday(birthday, true);
                    }
                });
                boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(birthday.getUserId());
                    }
                });
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (likeCount > 0) {
                            context.openBirthdayLikersList(birthday);
                        }
                    }
                });
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class MultiBirthDayViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView birthDayListView;
        private  final ImageView leftArrow, rightArrow;
        private LinearLayoutManager horizontalLayoutManager;
        private MultiBirthDayAdapter multiBirthDayAdapter;
        private int firstCompleteVisibleItemPosition, lastCompleteVisibleItemPosition;

        public MultiBirthDayViewHolder(View view) {
            super(view);
            birthDayListView = view.findViewById(R.id.birthDayListView);
            leftArrow = view.findViewById(R.id.leftArrow);
            rightArrow = view.findViewById(R.id.rightArrow);
        }

        /**
         * Binds one multi-birthday row as a horizontal carousel. Nothing is bound while
         * currentUser is null, so the row keeps its old views.
         */
        public void showData(final MultiBirthday multiBirthday, final int position) {
            if (currentUser != null) {
                currentUser.getUserId();
                birthDayListView.setHasFixedSize(false);
                // A new layout manager and adapter are built on every bind, so a recycled holder
                // drops the previous row's scroll position and items.
                horizontalLayoutManager = new LinearLayoutManager(
                        context.getContext(), LinearLayoutManager.HORIZONTAL, false);
                birthDayListView.setLayoutManager(horizontalLayoutManager);
                multiBirthDayAdapter = new MultiBirthDayAdapter(context, multiBirthday);
                birthDayListView.setAdapter(multiBirthDayAdapter);

                multiBirthDayAdapter.notifyDataSetChanged();

                // Arrows are shown only when there are more than two birthdays; with two or fewer
                // they keep whatever visibility the layout or an earlier bind left, since this
                // holder may be recycled.
                if (multiBirthDayAdapter.getItemCount() > 2) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    // start in the middle so the carousel can be scrolled both ways
                    birthDayListView.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
                    multiBirthDayAdapter.notifyDataSetChanged();
                }

                leftArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                            // when nothing is laid out, which the check below treats like position
                            // 0.
                            int layoutManger = horizontalLayoutManager.findFirstVisibleItemPosition();
                            if (layoutManger > 0) {
                                // Moves one item back from the first partly visible item; if items
                                // 3 to 5 are visible, this scrolls to item 2.
                                birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findFirstVisibleItemPosition() - 1);
                            }
                            else {
                                // Already at the start, so this scrolls to item 0 instead of
                                // asking for position -1.
                                birthDayListView.smoothScrollToPosition(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                rightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Moves one past the last partly visible item; if items 3 to 5 are
                            // visible, this scrolls to item 6. Past the end there is no index
                            // check here, so any failure goes to the catch below.
                            birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findLastVisibleItemPosition() + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Each bind adds another scroll listener without removing the earlier ones, so a
                // holder that is bound many times runs several listeners on each idle state.
                birthDayListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            multiBirthDayAdapter.getItemCount();
                        }
                    }
                });
            }
        }

        /**
         * Shows or hides the arrows depending on which items are fully visible.
         */
        private void multipleBirthDayShowHideArrow() {
            // The arrow handlers and this method read horizontalLayoutManager and
            // multiBirthDayAdapter, which are set only in showData when currentUser is non-null;
            // before that they are null and the catch handles it.
            try {
                firstCompleteVisibleItemPosition = horizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastCompleteVisibleItemPosition = horizontalLayoutManager.findLastCompletelyVisibleItemPosition();

                // Uses fully visible positions, so the left arrow stays visible while item 0 is
                // only partly on screen.
                if (firstCompleteVisibleItemPosition == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else
                    leftArrow.setVisibility(View.VISIBLE);

                // The right arrow hides only when the last item is fully visible; with an empty
                // adapter the target is -1, which matches the NO_POSITION result, so both arrows
                // hide.
                if (lastCompleteVisibleItemPosition == multiBirthDayAdapter.getItemCount() - 1) {
                    rightArrow.setVisibility(View.GONE);
                } else
                    rightArrow.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds every view of one feed post plus playback, like and share state. The state fields stay
     * on the holder across recycling, so each bind must set them again.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        private final ImageView contentImageView,
                placeImage, mapImage, playBtn, coverImg;
        public RelativeLayout shareImageBox,
                contentImageViewBox;
        private final ImageView userImage, shareUserImage;
        private final LikeButton likeImage;
        private final TextView userName, time, placeName, placeAddress, visit,
                likes, comments, shares, pingText, shareText, shareTime, previewSite,
                previewText, moreBtn, userOne, userTwo, viewAllCmd, commentCountText,
                linkTitle, linkDescription, placeCategory, linkOfArticle;
        public RelativeLayout mainBox, titleBox, videoPreviewBox, videoCover;
        private final LinearLayout likeImageBox,
                likeBox, locationBox, commentBox, shareBox, pingBox, imageBox, commentBlockBox,
                oneCmdBox, twoCmdBox, shareByBox, previewNewBox;
        private final ImageView previewImage, previewImageNew, userOneDp, userTwoDp;
        private final LinearLayout topBoxImage;
        public RelativeLayout topBox;
        public RelativeLayout previewBox;
        public RelativeLayout userCommentBox;
        private final ImageView userDp, pingImage;
        private final EmojiTextView titleText, userOneCmd, userTwoCmd;
        private LinearLayout dotsBox;
        public PlayerView videoExoPlayerView;
        public SimpleExoPlayer simpleExoPlayer;
        private ImageView exoVolumeBtn;
        /**
         * Playback position for this post's video; starts at 0, so a new holder plays from the
         * beginning.
         */
        long SEEK_POSITION;
        /**
         * -1 means no sound choice has been made yet for this holder.
         */
        private int soundStatus = -1;
        boolean liked;
        private int likeCount;
        ViewGroup.LayoutParams layoutParams;
        private User sharedBy;
        private Post boundPost;

        public PostViewHolder(View itemView) {
            super(itemView);
            SEEK_POSITION = 0;
            liked = false;
            likeCount = 0;
            // No player exists until one is created for a video post; code that uses
            // simpleExoPlayer must check for null.
            simpleExoPlayer = null;

            previewNewBox = itemView.findViewById(R.id.previewNewBox);
            previewImageNew = itemView.findViewById(R.id.previewImageNew);
            linkTitle = itemView.findViewById(R.id.linkTitle);
            linkDescription = itemView.findViewById(R.id.linkDescription);
            linkOfArticle = itemView.findViewById(R.id.linkOfArticle);

            moreBtn = itemView.findViewById(R.id.moreBtn);
            mainBox = itemView.findViewById(R.id.mainBox);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            placeName = itemView.findViewById(R.id.locationName);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            // dotsBox is looked up a second time here; both calls use the same id, so the field
            // keeps the same view.
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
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
         * Sets the like button to the given state. The liked drawable is set only when liking and
         * the unliked drawable only when unliking, so each drawable keeps its last value in the
         * other state.
         */
        private void toggleLike(boolean status) {
            try {
                if (status) {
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


        // Binds a post to the feed row: media, link preview, location, comments, likes and sharing.
        public void showData(Post post) {
            try {
                boundPost = post;
                // Post image
                String imagePath = post.getImageUrl();
                // Only relative paths with the "postimg" prefix are shown; full URLs and null hide
                // the image.
                if (imagePath == null || !imagePath.startsWith("postimg")) {
                    contentImageView.setVisibility(View.GONE);
                } else {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);

                    // The height is computed for the screen width so the row has its final size
                    // before Glide loads. This avoids the list jumping when the image arrives.
                    int height = (int) Utils.getResoloutionHeight(displayWidth, imagePath);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, height));
                    // A "blur_"-prefixed copy of the same file under the base URL is loaded as a
                    // low-cost placeholder before the full image.
                    String imageUrl1 = context.getString(R.string.image_base_url) + "blur_" + imagePath;

                    // GIFs go through asGif() so they animate. They use a 10% thumbnail instead of
                    // the blur file.
                    if (imagePath.endsWith(".gif")) {
                        Glide.with(context)
                                .asGif()
                                .load(post.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    } else {

                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(imageUrl1);
                        Glide.with(context)
                                .load(post.getImageFullUrl(context.getActivity()))
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(thumbnailRequest)
                                .into(contentImageView);
                    }
                }
                topBoxImage.setVisibility(View.GONE);

                previewImage.setImageResource(R.drawable.feed_bg);


                final User createdBy = post.getCreatedBy();
                final String title = post.getTitle();
                final String creationTime = post.getCreatedOn();
                final String feedTime = post.getFeedTime();
                final int commentCount = post.getCommentCount();
                likeCount = post.getLikeCount();
                final int shareCount = post.getShareCount();
                liked = post.isMyLike();
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                final Double placeLat = post.getPostLat();
                final Double placeLng = post.getPostLng();
                final String type = post.getType();


                titleText.setTextSize(16);
                float emojihw = 50;
                titleText.setEmojiSize((int) emojihw);


                if (title != null && !title.trim().isEmpty()) {
                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);

                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }


                boolean like;
                if (liked)
                    like = true;
                else
                    like = false;

                // Sets the button to the stored state before the listener is attached below, so
                // this call does not fire a like request.
                toggleLike(like);


                // uname stays empty when the post has no creator; the location line and the
                // "shared" text below both depend on it.
                String uname = "";
                if (createdBy != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    final String userId = createdBy.getUserId();

                    // Own posts hide the chat/connect button; a null userId counts as someone
                    // else's post.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);

                    } else {
                        pingBox.setVisibility(View.VISIBLE);

                    }


                    if (createdBy.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startChat(userId);
                            }
                        });
                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    Utils.connectionPopUp(context.getActivity(), createdBy);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    uname = createdBy.getFirstNameEllipsize();


                    final String imgUrl = createdBy.getImageUrl();

                    userName.setText(uname);

                    if (imgUrl != null && imgUrl.startsWith("http")) {
                        try {

                            Glide.with(context.getActivity())
                                    .load(imgUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // With no http avatar, the numeric user id chooses a stock avatar. A
                        // non-numeric or null id throws NumberFormatException, and the outer catch
                        // ends the bind.
                        int s = Integer.parseInt(userId);
                        int x = Utils.getRandomProfileImage(context.getActivity(), s);
                        userImage.setImageResource(x);

                    }

                }

                final User user = GlobalDataService.getInstance().getCurrentUser();

                if (user != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userId = user.getUserId();
                    final String imageUrl = user.getImageUrl();

                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Same fallback for the signed-in user's avatar. The id must parse as an
                        // int.
                        int s = Integer.parseInt(userId);
                        int x = Utils.getRandomProfileImage(context.getActivity(), s);
                        userDp.setImageResource(x);

                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

                final String videoPath = post.getVideoLink();

                Log.d("VIDEO_URL_", "showData: " + videoPath);

                //=-=-=-=-=-=-=-=-=- Video -=-=-=-=-=-=-=-=-=
                int adapterPosition = getAdapterPosition();
                if (videoPath == null || !videoPath.startsWith("http")) {
                    videoPreviewBox.setVisibility(View.GONE);
                } else {


                    initializePlayer(videoPath, SEEK_POSITION, adapterPosition);
                    initFullscreenButton(videoPath, post);


                    videoPreviewBox.setVisibility(View.VISIBLE);
                    exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                    // shouldAutoPlay, bandwidthMeter, mediaDataSourceFactory and window are
                    // adapter fields, so each video row binding overwrites them for all rows.
                    // initializePlayer above runs before these are set on this bind.
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
                    window = new Timeline.Window();

                    // Derives the cover URL from a DASH manifest path, e.g. ".../clip_dash.mpd"
                    // becomes ".../clip.jpg". Paths without that suffix are used unchanged.
                    String thumbUrl = videoPath.replace("_dash.mpd", ".jpg");


                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Takes the cover's height before hiding it, so the player view does
                            // not collapse while the first frame loads.
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);
                            // The fragment is told which row and player are active so it can pause
                            // that player when another one starts.
                            HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                            HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    });


                    try {
                        // A pending sound state, 1 for on and anything else for off, overrides the
                        // post's own flag once. Afterwards the global value is reset to -1,
                        // meaning no override. soundStatus is a holder field and is not changed
                        // here.
                        if (soundStatus != -1) {
                            post.setVolumeEnable(soundStatus == 1);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }
                        // exoVolumeBtn is looked up from the player view on each bind, so a
                        // missing view throws inside this try and is not seen outside it.
                        if (post.isVolumeEnable()) {
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);
                            if (simpleExoPlayer != null)
                                simpleExoPlayer.setVolume(1);
                        } else {
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if (simpleExoPlayer != null)
                                simpleExoPlayer.setVolume(0);
                        }

                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // The volume choice is stored on the post, so scrolling away
                                    // and back keeps the row's mute state.
                                    post.setVolumeEnable(!post.isVolumeEnable());
                                    if (post.isVolumeEnable()) {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                        if (simpleExoPlayer != null)
                                            simpleExoPlayer.setVolume(1);
                                    } else {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                        if (simpleExoPlayer != null)
                                            simpleExoPlayer.setVolume(0);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Glide.with(context).load(thumbUrl).transition(DrawableTransitionOptions.withCrossFade(500)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide still run its normal failure handling;
                            // the cover is hidden so the play button overlay is not shown over an
                            // empty image.
                            videoCover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            videoCover.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(coverImg);

                }

                /*GLOCATION*/
                if (placeLat == null || placeLng == null) {
                    locationBox.setVisibility(View.GONE);

                } else {

                    final String place = post.getPlaceName();
                    String address = post.getAddress();
                    String category = post.getCategory();
                    String icon = post.getIcon();

                    if (place != null && !place.isEmpty()) {


                        SpannableStringBuilder spanTxt = new SpannableStringBuilder();

                        SpannableString spannableString1 = new SpannableString(uname);
                        spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, spannableString1.length(), 0);
                        spanTxt.append(spannableString1);

                        SpannableString spannableString = new SpannableString(" - at ");
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.steel)), 0, spannableString.length(), 0);
                        spanTxt.append(spannableString);

                        SpannableString spannableString2 = new SpannableString(place);
                        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, spannableString2.length(), 0);
                        spanTxt.append(spannableString2);


                        ClickableSpan clickableSpan = new ClickableSpan() {
                            public void onClick(View textView) {
                                try {
                                    String uriString = "http://maps.google.com/maps?q=loc:" + String.valueOf(placeLat) + "," + String.valueOf(placeLng) + " (" + place + ")";
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                                    // Forces the Google Maps activity. If that app is absent
                                    // startActivity throws, and the catch swallows it, so the tap
                                    // does nothing.
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    context.getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false); // set to false to remove underline
                            }
                        };
                        String fullText = String.valueOf(spanTxt);
                        // The clickable range starts at the place name and runs to the end.
                        // indexOf finds the first match, so a place name that also occurs inside
                        // uname makes the link start early.
                        int start = fullText.indexOf(String.valueOf(spannableString2));

                        userName.setMovementMethod(LinkMovementMethod.getInstance());
                        spanTxt.setSpan(clickableSpan, start, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userName.setText(spanTxt, TextView.BufferType.SPANNABLE);


                    } else {
                        userName.setText(uname);
                    }


                    // The place card with the static map is drawn only for posts with neither an
                    // image path nor a video link, both null. Empty strings still count as
                    // present.
                    if (imagePath == null && videoPath == null) {

                        placeName.setText(place);


                        // Null address and category are shown as empty text so the recycled row
                        // keeps no stale values.
                        if (address == null) {
                            placeAddress.setText("");
                        } else {
                            placeAddress.setText(address);
                        }

                        if (category == null) {
                            placeCategory.setText("");
                        } else {
                            placeCategory.setText(category);
                        }


                        if (icon != null && icon.startsWith("http") && context != null) {
                            Glide.with(context)
                                    .load(icon)
                                    .transition(DrawableTransitionOptions.withCrossFade(200))
                                    .into(placeImage);

                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }

                        if (context != null) {
                            String key = GlobalDataService.getInstance().decryptedKey(context.getContext());
                            String map_url = "https://maps.googleapis.com/maps/api/staticmap?" +
                                    "center=" + placeLat + "," + placeLng + "&zoom=15&size=750x300" +
                                    "&maptype=roadmap&markers=color:red%7C" + placeLat + "," + placeLng + "&key=" + key;

                            // map_url is built from an https literal, so this check always passes.
                            if (map_url.startsWith("http")) {
                                try {

                                    Glide.with(context)
                                            .load(map_url)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .thumbnail(0.5f)
                                            .into(mapImage);

                                    mapImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String uriString = "http://maps.google.com/maps?q=loc:" + String.valueOf(placeLat) + "," + String.valueOf(placeLng) + " (" + place + ")";
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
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

                            // locationBox is made visible only on this path. Location posts that
                            // carry media, or that have no context, keep their previous
                            // visibility.
                            locationBox.setVisibility(View.VISIBLE);
                        }
                    }


                }

                final String secTime = Utils.getDateDayTimeAgo(creationTime);


                String shareSecTime = null;
                // The share time line shows only when the feed item has its own time, for example
                // a re-share. Otherwise it is hidden.
                if (feedTime != null) {

                    shareSecTime = Utils.getDateDayTimeAgo(feedTime);

                }

                time.setText(secTime);

                if (shareSecTime != null) {
                    shareTime.setText(shareSecTime);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }

                final String formatLikeCount = Utils.getLikeCount(likeCount);
                likes.setText(formatLikeCount);

                final String formatCmtCount = Utils.getCommentCount(commentCount);
                comments.setText(formatCmtCount);

                final String formatShareCount = Utils.getShareCount(shareCount);
                shares.setText(formatShareCount);

                if (post.getCommentList() != null && post.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);


                    // One comment: the second slot is hidden and the commenter's name is put
                    // inline before the text instead of in its own label.
                    if (post.getCommentList().size() == 1) {
                        //only one comment box
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        // Comment text and commentor are assumed non-null; a null throws and the
                        // outer catch ends the bind.
                        String commentText = post.getCommentList().get(0).getCommentText();

                        commentText = commentText.trim();

                        String userNm = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int length = userNm.length();

                        String fullStr = userNm + " " + commentText;

                        HashtagMentionUtils.show(userOneCmd, fullStr, post.getCommentList().get(0).getMentions(), userNm);


                        String userId = post.getCommentList().get(0).getCommentor().getUserId();
                        final String imageUrl = post.getCommentList().get(0).getCommentor().getImageUrl();

                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            int s = Integer.parseInt(userId);
                            int x = Utils.getRandomProfileImage(context.getActivity(), s);
                            userOneDp.setImageResource(x);
                        }


                    } else if (post.getCommentList().size() >= 1) {

                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String commentText1 = post.getCommentList().get(0).getCommentText();

                        commentText1 = commentText1.trim();

                        String userNm1 = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int length1 = userNm1.length();

                        String fullStr1 = userNm1 + " " + commentText1;

                        HashtagMentionUtils.show(userOneCmd, fullStr1, post.getCommentList().get(0).getMentions(), userNm1);


                        //second comment

                        String commentText2 = post.getCommentList().get(1).getCommentText();

                        commentText2 = commentText2.trim();

                        String userNm2 = post.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        int length2 = userNm2.length();

                        String fullStr2 = userNm2 + " " + commentText2;

                        HashtagMentionUtils.show(userTwoCmd, fullStr2, post.getCommentList().get(1).getMentions(), userNm2);


                        String userId1 = post.getCommentList().get(0).getCommentor().getUserId();
                        final String imageUrl1 = post.getCommentList().get(0).getCommentor().getImageUrl();

                        if (imageUrl1 != null && imageUrl1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl1)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            int s = Integer.parseInt(userId1);
                            int x = Utils.getRandomProfileImage(context.getActivity(), s);
                            userOneDp.setImageResource(x);
                        }

                        String userId2 = post.getCommentList().get(1).getCommentor().getUserId();
                        final String imageUrl2 = post.getCommentList().get(1).getCommentor().getImageUrl();

                        if (imageUrl2 != null && imageUrl2.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            int s = Integer.parseInt(userId2);
                            int x = Utils.getRandomProfileImage(context.getActivity(), s);
                            userTwoDp.setImageResource(x);
                        }


                    } else {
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


                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shares list opens only when the post has shares; likes below follow
                        // the same rule.
                        if (shareCount > 0)
                            context.openPostSharesList(post);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickComment", new JSONObject());
                        context.showPost(post, getAdapterPosition(), false, simpleExoPlayer, displayWidth);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPost(post, getAdapterPosition(), false, simpleExoPlayer, displayWidth);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            int[] location = new int[2];
                            dotsBox.getLocationOnScreen(location);

                            //Initialize the Point with x, and y positions
                            int x = location[0];
                            // The options menu is anchored just below the dots, offset by the
                            // share row height.
                            int y = location[1] + shareBox.getHeight();

                            context.showPostOptions(post, getAdapterPosition(), dotsBox, x, y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // liked holds the state from the last bind. This guard stops a second
                        // request if the button fires again before the feed is refreshed.
                        if (!liked) {
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            // The same call serves both like and unlike: it toggles the server
                            // state. likePostOffline updates the local copy at once.
                            context.likePost(getAdapterPosition(), post);
                            context.likePostOffline(getAdapterPosition());
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likePost(getAdapterPosition(), post);
                            context.likePostOffline(getAdapterPosition());

                        }
                    }


                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("SHAREEE", "onClick: OOOO");
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
                        topBoxImage.setVisibility(View.VISIBLE);
                        //check if the post is external share

                        LayoutInflater layoutInflater =
                                (LayoutInflater) LayoutInflater.from(context.getActivity());


                        int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);


                        View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        final PopupWindow popUp = new PopupWindow(popupView,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);
                        LinearLayout sharePost = popupView.findViewById(R.id.sharePost);

                        LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);


                        String externalLink = post.getExternalLink();

                        // The external-share option appears only for posts with an http external
                        // link. The margins change so the single option is padded when it is
                        // alone.
                        if (externalLink != null && externalLink.startsWith("http")) {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            params.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
                            sharePost.setLayoutParams(params);


                        } else {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            params.setMargins(0, 10, 0, 10); //substitute parameters for left, top, right, bottom
                            sharePost.setLayoutParams(params);

                        }


                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    popUp.dismiss();
                                    context.sharePost(post, topBox, topBoxImage);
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
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    // The screenshot must be taken while topBoxImage is visible,
                                    // so the capture includes it; the dismiss listener hides it
                                    // again.
                                    takeScreenshot(topBox);
                                    context.shareExternalLinkPost(post, topBox, topBoxImage, photoURI);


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


                        // Fixed pixel offsets move the popup left of and slightly above the share
                        // button's lower edge.
                        int OFFSET_X = -300;
                        int OFFSET_Y = -20;

                        //Displaying the popup at the specified location, + offsets.
                        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] + OFFSET_X, location[1] + shareBox.getHeight() + OFFSET_Y);

                    }
                });


                if (type != null) {
                    if (type.equalsIgnoreCase("sharepost")) {

                        sharedBy = post.getSharedByUser();
                        if (sharedBy != null) {
                            final String imageUrl = sharedBy.getImageUrl();

                            shareUserImage.setVisibility(View.VISIBLE);

                            if (imageUrl != null && imageUrl.startsWith("http")) {
                                try {
                                    Glide.with(context.getActivity())
                                            .load(imageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(shareUserImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                int s = Integer.parseInt(sharedBy.getUserId());
                                int x = Utils.getRandomProfileImage(context.getActivity(), s);
                                shareUserImage.setImageResource(x);
                            }

                            String full_write = sharedBy.getFirstNameEllipsize() + " shared this";

                            // Without a creator name, length stays 0 and no colour is applied.
                            // With one, only the sharer's name, the first shareNameLen chars, is
                            // coloured.
                            int length = 0;
                            if (uname != null && uname.length() > 0) {
                                int shareNameLen = sharedBy.getFirstNameEllipsize().length();
                                int nameLen = uname.length();

                                length = shareNameLen;
                                full_write = sharedBy.getFirstNameEllipsize() + " shared " + "";
                            }

                            Spannable wordtoSpan = new SpannableString(full_write);
                            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(wordtoSpan);
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());
                            shareByBox.setVisibility(View.VISIBLE);

                        } else {
                            shareByBox.setVisibility(View.GONE);
                        }
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }


                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (likeCount > 0)
                            context.openPostLikersList(post);
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickComment", new JSONObject());

                        context.showPost(post, getAdapterPosition(), true, simpleExoPlayer, displayWidth);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // createdBy may be null when the post has no creator, and the tap would
                        // then throw.
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sharedBy is a holder field set only for "sharepost" items, so on other
                        // rows it may be null or left over from an earlier post.
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


                final LinkPreviewCallback callback = new LinkPreviewCallback() {

                    @Override
                    public void onPre() {
                        previewImage.setImageResource(R.drawable.feed_bg);

                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull) {
                        try {

                            String previewImgUrl = null;

                            String title = sourceContent.getTitle();
                            final String descPreview = sourceContent.getDescription();
                            String finalUrl1 = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();


                            List<String> images = sourceContent.getImages();

                            post.setPreviewUrl(canonicalUrl);
                            post.setPreviewDesc(descPreview);
                            post.setFinalUrl(finalUrl1);
                            post.setPreviewTitle(title);
                            if (boundPost != post) {
                                return;
                            }

                            if (images != null && images.size() > 0) {
                                previewImgUrl = images.get(0);
                            }

                            previewNewBox.setVisibility(View.VISIBLE);
                            linkTitle.setText(title);

                            // descPreview is used without a null check; a null description throws,
                            // and the catch below skips the rest of the preview setup (site text,
                            // click handler, image).
                            if (descPreview.length() <= 20) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(descPreview);

                            } else if (post.isDescriptionFull()) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(descPreview);


                            } else {
                                // Keeps the first 17 characters and appends the marker, so a
                                // 21-character description shows as 17 chars plus "'...".
                                // Descriptions of 20 chars or fewer take the branch above and are
                                // never cut.
                                String singleVideoDesc = descPreview.substring(0, 17) + "'...";

                                linkDescription.setText(singleVideoDesc);
                                moreBtn.setVisibility(View.VISIBLE);

                                moreBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {


                                            post.setDescriptionFull(true);

                                            context.setFullUrl(getAdapterPosition());
                                            linkDescription.setText(descPreview);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }


                            // Only an exact, case-insensitive match on the host string is
                            // relabelled; any other canonical URL is shown as returned. A null
                            // canonicalUrl throws here.
                            if (canonicalUrl.equalsIgnoreCase("nitter.net")) {
                                canonicalUrl = "twitter.com";
                                linkOfArticle.setText(canonicalUrl);
                            } else {
                                linkOfArticle.setText(canonicalUrl);
                                Log.d("TTTTTPPP", "onPos: " + canonicalUrl);
                            }

                            String finalUrl = finalUrl1;

                            previewNewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent webIntent = new Intent(context.getActivity(), WebViewActivity.class);
                                    webIntent.putExtra("url", finalUrl);
                                    context.startActivity(webIntent);
                                }
                            });


                            if (previewImgUrl != null && previewImgUrl.startsWith("http")) {
                                Glide.with(context.getActivity()).load(previewImgUrl).fitCenter()
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .thumbnail(0.5f)
                                        .into(previewImageNew);
                            } else {
                                previewImageNew.setImageResource(R.drawable.no_camera);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                titleText.setTextSize(16);
                float emojiSize = 50;
                titleText.setEmojiSize((int) emojiSize);


                String url = post.getUrl();
                // A url from the post wins; only when it is null or blank is a link pulled out of
                // the title.
                if ((title != null && title.length() > 0) || url != null) {

                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(title);
                    }


                    if (url != null && url.startsWith("http")) {

                        if (!post.isloadedUrlImage()) {

                            // title may be null when the url came from post.getUrl(); it then
                            // counts as empty.
                            String primtext = title == null ? "" : title.trim();
                            String secText = url.trim();
                            // When the title is nothing but the link, the title line is hidden and
                            // the preview card stands in for it.
                            if (primtext.equalsIgnoreCase(secText)) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            // The crawl is asynchronous; onPos writes the preview fields back into
                            // the post, so the result is kept on the model and not only in this
                            // row's views.
                            textCrawler.makePreview(callback, url);
                            previewNewBox.setVisibility(View.VISIBLE);
                        } else {
                            previewNewBox.setVisibility(View.VISIBLE);
                            final String urlImage = post.getUrlImage();
                            final String previewTitle = post.getPreviewTitle();
                            String previewUrl = post.getPreviewUrl();
                            final String previewDesc = post.getPreviewDesc();


                            if (post.isloadedUrlImage()) {
                                previewSite.setText("" + previewUrl);

                                final String finalUrl = post.getFinalUrl();

                                if (post.isUrlOnly()) {

                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewDesc);


                                    // The null check is on previewUrl but length() is called on
                                    // previewTitle, so a null previewTitle throws even when
                                    // previewUrl is set.
                                    if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }

                                    titleText.setText("" + previewTitle);


                                } else {

                                    // Same pattern: previewUrl is checked, previewDesc is
                                    // dereferenced.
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
                                        Intent webIntent = new Intent(context.getActivity(), WebViewActivity.class);
                                        webIntent.putExtra("url", finalUrl);
                                        context.startActivity(webIntent);
                                    }
                                });


                                Glide.with(context)
                                        .load(urlImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);


                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }


                        }
                    } else {
                        // && binds tighter than ||, so a short non-empty title (1 to 20 chars)
                        // gets the large style on its own; a title up to 100 chars also does, but
                        // only when the post has no image and no location. title is dereferenced
                        // here even when only url was non-null, so a null title with a non-http
                        // url throws and the shared catch ends the bind.
                        if (!title.isEmpty() && title.length() <= 20 || ((imagePath == null || imagePath.isEmpty()) && title.length() <= 100 && placeLat == null && placeLng == null)) {
                            titleText.setTextSize(30);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16);
                            titleText.setEmojiSize(50);
                        }

                        titleText.setVisibility(View.VISIBLE);
                        previewNewBox.setVisibility(View.GONE);




                        HashtagMentionUtils.show(titleText, title, post.getMentions(), null);

                    }

                } else {
                    previewNewBox.setVisibility(View.GONE);
                }

                String videoId = GlobalDataService.getInstance().getVideoUniqueId();


                // Auto-play happens once: the stored id and playing flag are cleared straight
                // away, so a rebind of the same row will not start it again. videoPath may be null
                // here, and equalsIgnoreCase(null) is simply false.
                if (shouldAutoPlay && videoId != null && videoId.equalsIgnoreCase(videoPath)) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    // Only reached when videoPath matched an http id, so the video branch ran
                    // initializePlayer; simpleExoPlayer is assumed non-null on that path.
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else {
                    // Every row not chosen for auto-play is paused, so a reused holder does not
                    // keep playing audio from its previous post.
                    if (simpleExoPlayer != null)
                        simpleExoPlayer.setPlayWhenReady(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void initializePlayer(String url, Long time, int cellPostition) {
            try {

                videoExoPlayerView.requestFocus();

                // The player is built and prepared only once per holder. Later calls reuse it, so
                // the url passed on those calls has no effect until simpleExoPlayer is set back to
                // null.
                if (simpleExoPlayer == null) {
                    MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), url);

                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
                    simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                    simpleExoPlayer.prepare(mediaSource);
                }
                // The player is registered under the current adapter position before any listener
                // is attached. This position can be RecyclerView.NO_POSITION while the holder is
                // detached.
                HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                Log.d("CHECKKK", "initializePlayer: " + simpleExoPlayer);
                long seekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                String videoId = GlobalDataService.getInstance().getVideoUniqueId();
                // The stored seek position is applied only when the saved video id matches this
                // url, ignoring case. Otherwise SEEK_POSITION keeps whatever value it had before,
                // including one written by the fullscreen handler.
                if (videoId != null && videoId.equalsIgnoreCase(url))
                    SEEK_POSITION = seekPosition;

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
                // Zero or a negative position skips the seek, so playback starts from the
                // beginning.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }

                // Pauses again right after the earlier setPlayWhenReady(shouldAutoPlay), so a
                // fresh cell never starts on its own; playback begins only from the play button or
                // the control dispatcher.
                simpleExoPlayer.setPlayWhenReady(false);
                // A new listener is added on every call, even when the existing player is reused,
                // so a rebound holder can end up firing several listeners for one state change.
                simpleExoPlayer.addListener(new Player.EventListener() {

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Only a change to playing swaps the cover and play button for the video
                        // surface. Pausing leaves the player view visible.
                        if (playWhenReady) {
                            // Registers the player again when playback starts, because the holder
                            // may have been bound to a different position since initialization.
                            HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                            playBtn.setVisibility(View.GONE);
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                        }

                    }

                    public void onPlayerError(ExoPlaybackException error) {
                        try {
                            if (error.getRendererException() instanceof MediaCodecRenderer.DecoderInitializationException) {
                                // Special case for decoder initialization failures.
                                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                        (MediaCodecRenderer.DecoderInitializationException) error.getRendererException();

                            }
                            // Hands the error to the interface's default handling once the decoder
                            // check has been made.
                            Player.EventListener.super.onPlayerError(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // play/pause and seek go straight to the player, remembering the cell to refresh
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {

                    // Both branches record this cell as the one to refresh before they change play
                    // state. Returning true tells the view the call was handled.
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                        if (playWhenReady) {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    // Seeks by time within the current window and ignores the window index
                    // argument.
                    public boolean dispatchSeekTo(Player player, int i, long l) {

                        try {
                            player.seekTo(l);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // Reports the stop as handled without calling stop, so the player stays
                    // prepared.
                    @Override
                    public boolean dispatchStop(Player player, boolean b) {
                        return true;
                    }

                    // Returns false without changing the mode, so the REPEAT_MODE_ALL set above
                    // stays in place.
                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int i) {
                        return false;
                    }

                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean b) {
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the fullscreen icon and the play control in the item's player controls. Both are
         * looked up in itemView, so they must be present in the inflated layout.
         */
        private void initFullscreenButton(final String hdurl, final Post post) {
            try {
                ImageView controlView = itemView.findViewById(R.id.exo_fullscreen_icon);

                View playBtn = itemView.findViewById(R.id.exo_play);

                controlView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        // The normal url is given the same value as the HD url.
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());
                        // The current position is saved before the player reference is dropped, so
                        // fullscreen can resume from the same point.
                        if (simpleExoPlayer != null) {
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        }
                        // Drops the holder's reference and registers null for this position. The
                        // next initializePlayer call then builds a fresh player. The old instance
                        // is not released here.
                        simpleExoPlayer = null;
                        HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                        Intent intent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                        context.getActivity().startActivity(intent);
                    }
                });


                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Log.d("CHECKKII", "onClick: play");
                            // This throws when the player was cleared by the fullscreen handler.
                            // The catch below then logs the error and does nothing else.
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
     * Holds the views for one event post together with the shared-post, ping and comment preview
     * fields. Every view is looked up once in the constructor.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        boolean liked = false;
        ViewGroup.LayoutParams layoutParams;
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
        private int likeCount = 0;
        private User sharedBy;

        public EventViewHolder(View view) {
            super(view);
            this.eventDate = view.findViewById(R.id.eventDate);
            this.eventName = view.findViewById(R.id.eventName);
            this.eventLocation = view.findViewById(R.id.eventLocation);
            this.eventDateTime = view.findViewById(R.id.eventDateTime);
            this.hostedBy = view.findViewById(R.id.hostedBy);


            this.mainBox = view.findViewById(R.id.mainBox);
            this.userImage = view.findViewById(R.id.userImage);
            this.contentImageView = view.findViewById(R.id.contentImageView);
            this.likeImage = view.findViewById(R.id.likeImage);
            this.time = view.findViewById(R.id.time);
            this.titleText = view.findViewById(R.id.titleText);
            this.likes = view.findViewById(R.id.likes);
            this.comments = view.findViewById(R.id.comments);
            this.shares = view.findViewById(R.id.shares);
            this.userName = view.findViewById(R.id.userName);
            this.commentBox = view.findViewById(R.id.commentBox);
            this.dotsBox = view.findViewById(R.id.dotsBox);
            this.shareBox = view.findViewById(R.id.shareBox);

            // dotsBox is looked up a second time and gets the same view it got above.
            this.dotsBox = view.findViewById(R.id.dotsBox);
            this.shareByBox = view.findViewById(R.id.shareByBox);
            this.imageBox = view.findViewById(R.id.imageBox);
            this.shareUserImage = view.findViewById(R.id.shareUserImage);
            this.titleBox = view.findViewById(R.id.title);
            this.shareImageBox = view.findViewById(R.id.shareImageBox);

            this.shareText = view.findViewById(R.id.shareText);
            this.shareTime = view.findViewById(R.id.shareTime);
            this.pingBox = view.findViewById(R.id.pingBox);
            this.pingImage = view.findViewById(R.id.pingImage);

            this.pingText = view.findViewById(R.id.pingText);
            this.visit = view.findViewById(R.id.visit);
            this.commentCountText = view.findViewById(R.id.commentCountText);
            this.topBox = view.findViewById(R.id.topBox);
            this.likeImageBox = view.findViewById(R.id.likeImageBox);
            this.topBoxImage = view.findViewById(R.id.topBoxImage);
            this.userCommentBox = view.findViewById(R.id.userCommentBox);
            this.commentBlockBox = view.findViewById(R.id.commentBlockBox);
            this.twoCmdBox = view.findViewById(R.id.twoCmdBox);
            this.oneCmdBox = view.findViewById(R.id.oneCmdBox);
            this.userOne = view.findViewById(R.id.userOne);
            this.userTwo = view.findViewById(R.id.userTwo);
            this.userOneCmd = view.findViewById(R.id.userOneCmd);
            this.userTwoCmd = view.findViewById(R.id.userTwoCmd);
            this.viewAllCmd = view.findViewById(R.id.viewAllCmd);
            this.userDp = view.findViewById(R.id.userDp);
            this.userOneDp = view.findViewById(R.id.userOneDp);
            this.userTwoDp = view.findViewById(R.id.userTwoDp);
        }

        /**
         * true shows the liked state with the blue drawable. false shows the unliked state and
         * sets only the unlike drawable.
         */
        private void toggleLike(boolean toggle) {
            try {
                if (toggle) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Binds one event into this recycled row. The whole body sits in one try/catch, so any
         * exception stops binding at that point and only prints a stack trace. Views not yet
         * reached keep whatever the previous item left in them.
         */
        public void showData(EventList eventList){
            try {
                String imageURL = eventList.getImageUrl();
                // Only image paths starting with "postimg" are loaded. For any other value,
                // including null, this block leaves the content image view exactly as the last
                // bind set it.
                if(imageURL != null && imageURL.startsWith("postimg")){
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0,0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The width is always the display width, and the height comes from Utils using
                    // that width and the path. The image box is sized before loading so the row
                    // does not change height when the bitmap arrives.
                    int imageHeight = (int)Utils.getResoloutionHeight(displayWidth,imageURL);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth,imageHeight));
                    String baseURL = context.getString(R.string.image_base_url);
                    String imgURL = baseURL + imageURL;

                    // blurred copy shown while the full image loads
                    String thumbnailURL = baseURL + "blur_" + imageURL;
                    // GIFs go through asGif with a 0.1 size-multiplier thumbnail of the same URL.
                    // The blurred "blur_" copy is used only for still images.
                    if(imageURL.endsWith(".gif")){
                        Glide.with(context).asGif().load(imgURL).thumbnail(0.1f).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    }else {
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(thumbnailURL);
                        Glide.with(context).load(imgURL).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);
                    }
                }

                // Hidden on every bind. The share popup shows it only for a moment during sharing.
                topBoxImage.setVisibility(View.GONE);

                User createdBy = eventList.getCreatedBy();
                String shareName = "";
                String time_c = eventList.getCreatedOn();
                String time_d = eventList.getFeedTime();
                String startDate = eventList.getEventStartDate();
                String eventTime = eventList.getStartTime();
                String eventDay = Utils.getDateDay(startDate);
                // The time is appended only when it has at least 4 characters. A null or shorter
                // value leaves just the day text.
                if(eventTime != null && eventTime.length() >= 4){
                    eventDay += " at " + Utils.getTimeOnlyString(eventTime);
                }
                eventDateTime.setText(eventDay);
                String eventLocation = eventList.getEventLocation();
                this.eventLocation.setText(eventLocation);
                int commentCount = eventList.getCommentCount();
                likeCount = eventList.getLikeCount();
                int shareCount = eventList.getShareCount();

                String dayLine = Utils.getDayLineString(startDate);
                String subject = eventList.getEventSubject();

                // getEventSubject must not be null here, or this throws. An empty subject leaves
                // the text from the previously bound item.
                if(!subject.isEmpty()){
                    eventName.setText(subject);
                }

                // A null day line likewise leaves the previous row's text in place.
                if(dayLine != null){
                    eventDate.setText(dayLine);
                }
                // The inline preview holds at most two comments, so the link appears only when
                // more than two exist.
                if(commentCount > 2){
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }else{
                    viewAllCmd.setVisibility(View.GONE);
                }
                // The liked flag is seeded from the server state before the listeners are
                // attached. The like callbacks compare against this flag to ignore calls that
                // would not change the state.
                liked = eventList.isMyLike();
                toggleLike(liked);

                if(createdBy != null ){
                    dotsBox.setVisibility(View.GONE);
                    final String userId = createdBy.getUserId();
                    // The owner check ignores case. The owner gets the options menu (dotsBox),
                    // while everyone else gets the ping/connect box.
                    if(userId != null && userId.equalsIgnoreCase(currentUser.getUserId())){
                        pingBox.setVisibility(View.GONE);
                        dotsBox.setVisibility(View.VISIBLE);
                    }else{
                        pingBox.setVisibility(View.VISIBLE);
                        dotsBox.setVisibility(View.GONE);
                    }
                    boolean isFriend = createdBy.isFriend();
                    if(isFriend){
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        // The listener is replaced on every bind. A recycled row therefore never
                        // keeps an earlier item's userId.
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startChat(userId);
                            }
                        });
                    }else{
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The creator is captured from this bind. The connection popup
                                    // runs inside its own try/catch so a failure does not crash
                                    // the click.
                                    Utils.connectionPopUp(context.getActivity(), createdBy);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    shareName = createdBy.getFirstNameEllipsize();
                    String imageUrl = createdBy.getImageUrl();

                    userName.setText(shareName);
                    hostedBy.setText("Hosted by " + shareName);
                    if(imageUrl != null && imageUrl.startsWith("http")){
                        try {
                            Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // id. The outer catch then skips the rest of this bind. The same applies
                        // to every fallback avatar below.
                        int userid = Integer.parseInt(createdBy.getUserId());
                        int imgResource = Utils.getRandomProfileImage(context.getActivity(), userid);
                        userImage.setImageResource(imgResource);
                    }
                }

                // The comment box avatar comes from GlobalDataService, not from the currentUser
                // field. With no user there, the comment entry box is hidden.
                User user = GlobalDataService.getInstance().getCurrentUser();
                if(user != null){
                    userCommentBox.setVisibility(View.VISIBLE);
                    final String userId = user.getUserId();
                    String userImage = user.getImageUrl();
                    if(userImage != null && userImage.startsWith("http")){
                        try {
                            Glide.with(context.getActivity()).load(userImage).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        int id = Integer.parseInt(userId);
                        int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                        userDp.setImageResource(imgResource);
                    }
                }else{
                    userCommentBox.setVisibility(View.GONE);
                }

                // Created time is always shown. Feed time is shown only when present, and it is
                // what fills the shared-time label.
                String time_created = Utils.getDateDayTimeAgo(time_c);
                String time_demand = null;
                if(time_d != null){
                    time_demand = Utils.getDateDayTimeAgo(time_d);
                }
                time.setText(time_created);

                if(time_demand != null) {
                    shareTime.setText(time_demand);
                    shareTime.setVisibility(View.VISIBLE);
                }else{
                    shareTime.setVisibility(View.GONE);
                }

                // Utils formats each count into its display string.
                String likesCountStr = Utils.getLikeCount(likeCount);
                likes.setText(likesCountStr);
                String commentsCountStr = Utils.getCommentCount(commentCount);
                comments.setText(commentsCountStr);
                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                // The preview shows one row when the list has exactly one comment. When it has
                // more, it shows the first two entries. Any further comments are reached through
                // "View all comments".
                if(eventList.getCommentList() != null && eventList.getCommentList().size() > 0){
                    commentBlockBox.setVisibility(View.VISIBLE);
                    if(eventList.getCommentList().size() == 1){
                        twoCmdBox.setVisibility(View.GONE);

                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);

                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String text1 = eventList.getCommentList().get(0).getCommentText().trim();
                        String name = eventList.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int nlen = name.length();
                        // The commenter name is prefixed, and only the name is styled. For
                        // example, the name "Ann" and the text "hi" give "Ann hi", with black bold
                        // on characters 0 to 3. The text is trimmed first, so surrounding spaces
                        // do not push the split.
                        String finalText = name + " " + text1;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable text = new SpannableString(finalText);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(b, 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(text);
                        // LinkMovementMethod is set so that any link spans in the comment text
                        // respond to taps.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userIdFirst = eventList.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl1 = eventList.getCommentList().get(0).getCommentor().getImageUrl();
                        if(userImageUrl1 != null && userImageUrl1.startsWith("http")){
                            try {
                                Glide.with(context.getActivity()).load(userImageUrl1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int id = Integer.parseInt(userIdFirst);
                            int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(imgResource);
                        }

                    }else if(eventList.getCommentList().size() >= 1){
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);

                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);

                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String text1 = eventList.getCommentList().get(0).getCommentText().trim();
                        String name = eventList.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int nlen = name.length();
                        String finalText = name + " " + text1;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable text = new SpannableString(finalText);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(b, 0, nlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(text);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        // This reads index 1 and relies on the list holding at least two entries
                        // in this branch.
                        String text2 = eventList.getCommentList().get(1).getCommentText().trim();
                        String name2 = eventList.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        int nlen2 = name2.length();
                        String finalText2 = name2 + " " + text2;
                        StyleSpan b2 = new StyleSpan(Typeface.BOLD);
                        Spannable text_2 = new SpannableString(finalText2);
                        text_2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nlen2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text_2.setSpan(b2, 0, nlen2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(text_2);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userIdFirst = eventList.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl1 = eventList.getCommentList().get(0).getCommentor().getImageUrl();
                        if(userImageUrl1 != null && userImageUrl1.startsWith("http")){
                            try {
                                Glide.with(context.getActivity()).load(userImageUrl1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int id = Integer.parseInt(userIdFirst);
                            int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(imgResource);
                        }

                        String userIdSec = eventList.getCommentList().get(1).getCommentor().getUserId();
                        String userImageUrl2 = eventList.getCommentList().get(1).getCommentor().getImageUrl();
                        if(userImageUrl2 != null && userImageUrl2.startsWith("http")){
                            try {
                                Glide.with(context.getActivity()).load(userImageUrl2).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userTwoDp);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int id = Integer.parseInt(userIdSec);
                            int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                            userTwoDp.setImageResource(imgResource);
                        }
                    }else{
                        commentBlockBox.setVisibility(View.GONE);
                    }
                }else{
                    commentBlockBox.setVisibility(View.GONE);
                }

                // This text depends only on the count from the event, not on how many comments
                // came in the list.
                if(commentCount > 0){
                    commentCountText.setText("View all comments");
                }else{
                    commentCountText.setText("No comments");
                }
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // shareCount is captured at bind time. The sharer list opens only when
                        // there was at least one share then.
                        if(shareCount > 0){
                            context.openEventSharesList(eventList);
                        }
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so it follows later inserts
                        // and removals. It is RecyclerView.NO_POSITION (-1) if the row is no
                        // longer bound to an item.
                        context.showEvent(eventList, getAdapterPosition(), false);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showEvent(eventList, getAdapterPosition(), false);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            context.showEventOptions(eventList, getAdapterPosition());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The surrounding box forwards its tap to the LikeButton so the whole
                            // area toggles the like. That tap then arrives in the OnLikeListener
                            // below.
                            likeImage.performClick();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The liked guard skips repeated callbacks. Both directions call the same
                        // likeEvent. The count shown here is changed locally and is not written
                        // back to eventList.
                        if(!liked){
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            context.likeEvent(getAdapterPosition(), eventList);
                            ++likeCount;
                            String postLikesCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(postLikesCountStr);
                            liked = true;
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if(liked){
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likeEvent(getAdapterPosition(), eventList);
                            // Decrements the local count to match the unlike that was just sent.
                            --likeCount;
                            String postLikesCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(postLikesCountStr);
                            liked = false;
                        }
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                        // The share button's screen position is captured before the popup opens,
                        // so the popup can be placed next to it.
                        final int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);
                        // The popup inflates share_type_layout with no parent, so its size comes
                        // from WRAP_CONTENT. Passing true as the focus argument lets a tap outside
                        // dismiss it.
                        View customView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        final PopupWindow popUp = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);
                        LinearLayout sharePostLayout = customView.findViewById(R.id.sharePost);
                        LinearLayout shareEventLayout = customView.findViewById(R.id.shareEvent);
                        LinearLayout shareExternalLayout = customView.findViewById(R.id.shareExternal);
                        eventList.getExternalLink();
                        // Only the share-event option is shown in this popup. The post and
                        // external options are hidden.
                        shareEventLayout.setVisibility(View.VISIBLE);
                        sharePostLayout.setVisibility(View.GONE);
                        shareExternalLayout.setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) sharePostLayout.getLayoutParams();
                        // The margins are set on the hidden post option, whose layout params are
                        // assumed to be LinearLayout params, or the cast throws.
                        lp.setMargins(0,10, 0, 10);
                        sharePostLayout.setLayoutParams(lp);
                        shareEventLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popUp.dismiss();
                                    // topBox and topBoxImage are handed over so the fragment can
                                    // work with this row's header area.
                                    context.shareEvent(eventList, topBox, topBoxImage);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        shareExternalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popUp.dismiss();
                                    // The header image is shown before the screenshot is taken, so
                                    // the capture includes it. The popup's dismiss listener hides
                                    // it again.
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    takeScreenshot(topBox);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Hides the header image whenever the popup closes, whichever
                                // option was chosen.
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });
                        // These are offsets in pixels. For example, a button at x=500 with y=1000
                        // and a height of 80 places the popup at x=300 and y=1060. That shifts it
                        // 200 px left and overlaps the bottom of the button by 20 px.
                        int OFFSET_X = -200;
                        int OFFSET_Y = 20;

                        // show the popup just below the share button, shifted left
                        int x = location[0] + OFFSET_X;
                        int y = location[1] + shareBox.getHeight() - OFFSET_Y;
                        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);
                    }
                });

                eventList.getType();
                // sharedBy is stored on the holder so the shareImageBox click reads the value from
                // the latest bind.
                sharedBy = eventList.getSharedBy();

                if(sharedBy != null){
                    String shareDp = sharedBy.getImageUrl();
                    shareUserImage.setVisibility(View.VISIBLE);
                    // The sharer avatar follows the same rule as the others. An "http" URL loads
                    // through Glide, and anything else falls back to a generated image from the
                    // numeric user id.
                    if(shareDp != null && shareDp.startsWith("http")){
                        try {
                            Glide.with(context.getActivity()).load(shareDp).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(shareUserImage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        int id = Integer.parseInt(sharedBy.getUserId());
                        int imgResource = Utils.getRandomProfileImage(context.getActivity(), id);
                        shareUserImage.setImageResource(imgResource);
                    }
                    // When nlen2 stays 0, the color span covers no characters and the label shows
                    // unstyled as "<name> shared this".
                    int nlen2 = 0;
                    String finalText = sharedBy.getFirstNameEllipsize() + " shared this";
                    // shareName is the creator's name, set only when createdBy is non-null. When
                    // it is present, the text reads "<name> shared " and the sharer name is drawn
                    // in blue.
                    if (shareName != null && shareName.length() > 0){
                        nlen2 = sharedBy.getFirstNameEllipsize().length();
                        finalText = sharedBy.getFirstNameEllipsize() + " shared ";
                        shareName.length();
                    }
                    Spannable text_2 = new SpannableString(finalText);
                    text_2.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, nlen2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(text_2);
                    shareText.setMovementMethod(LinkMovementMethod.getInstance());
                    shareByBox.setVisibility(View.VISIBLE);
                }else{
                    shareByBox.setVisibility(View.GONE);
                }

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the likeCount field as it stands at click time, so local likes and
                        // unlikes decide whether the likers list opens.
                        if(likeCount > 0){
                            context.openEventLikersList(eventList);
                        }
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The third argument is true here and false for the row and comment-count
                        // taps. The comment box is the only caller that passes true.
                        context.showEvent(eventList, getAdapterPosition(), true);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // createdBy is captured from this bind and its user id is passed to
                        // TagsActivity.
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


            }catch(Exception e){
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
        private CompanyPost boundPost;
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
        /**
         * Binds one post into the recycled row. The whole body sits in one try block, so any
         * exception (for example a non-numeric user id in parseInt) stops binding at that point.
         * The later views then keep whatever the previous post left in them.
         */
        private void showData(CompanyPost companyPost) {


                try {
                    boundPost = companyPost;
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
                               context.openCompanyPostSharesList(companyPost);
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
                                    if (boundPost != companyPost) {
                                        return;
                                    }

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
                                // which stores it on the post and skips this holder's views if
                                // the row has since been bound to another post.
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

    public class WalletPointViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not assigned in the constructor, so it stays null until something binds a user to this
         * holder.
         */
        private User shareBy;
        private final ImageView shareUserImage;
        private final RelativeLayout shareBtn;
        private final LinearLayout shareByBox;
        private final LinearLayout topBox;
        private final LinearLayout topBoxImage;
        private final TextView shareTime;
        private final TextView shareText;
        private final LinearLayout extraBox;
        private final TextView myWallet;
        private final LikeButton likeImage;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout likeImageBox;
        private final ImageView userDp;
        private final TextView commentCountText;
        private final RelativeLayout userCommentBox;
        private final TextView viewAllCmd;
        private final LinearLayout oneCmdBox;
        private final LinearLayout twoCmdBox;
        private final TextView userOne;
        private final TextView userOneCmd;
        private final TextView userTwo;
        private final TextView userTwoCmd;
        private final LinearLayout commentBlockBox;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;

        /**
         * Looks up every child view once per holder instead of on each bind; the holder's layout
         * must contain every id used here, or the matching field is null and first use of it
         * throws.
         */
        public WalletPointViewHolder(View itemView) {
            super(itemView);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            topBox = itemView.findViewById(R.id.topBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            shareTime = itemView.findViewById(R.id.shareTime);
            shareText = itemView.findViewById(R.id.shareText);
            extraBox = itemView.findViewById(R.id.extraBox);
            myWallet = itemView.findViewById(R.id.myWallet);
            likeImage = itemView.findViewById(R.id.likeImage);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            userDp = itemView.findViewById(R.id.userDp);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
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
         * Sets both the liked state and the drawable for that state; only the drawable for the
         * current state is replaced, so the other state keeps whatever drawable it had before.
         */
        private void toggleLike(boolean active) {
            // Any exception thrown by the like button is printed and swallowed, so the button can
            // be left in a partly updated state without the caller knowing.
            try {
                if (active) {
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

    public class PhonenumberUpdateViewHolder extends RecyclerView.ViewHolder {
        public PhonenumberUpdateViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The listener is set again on every bind; because it reads the fragment at click time
         * rather than capturing the card, a recycled holder never opens a screen for a stale card.
         */
        public void showData(PhonenumberUpdateCard d) {
            try {
                // setOnClickListener replaces any earlier listener on itemView, so repeated binds
                // never stack handlers.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showProfileEdit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
                    } else
                        enterPromotionBtn.setOnClickListener(null);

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
        private BusinessPost boundPost;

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


        /**
         * Each lookup below returns null when the inflated layout lacks that id, and the failure
         * only appears when the field is first used, so this holder depends on one layout that
         * defines all of these ids.
         */
        public BusinessViewHolder(@NonNull View itemView) {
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
            // The field name differs from the layout id: placeName is bound to R.id.locationName.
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
            // Likewise titleBox is bound to R.id.title, not R.id.titleBox.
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
            // The player view comes from R.id.videoView and is held as videoExoPlayerView.
            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            videoCover = itemView.findViewById(R.id.videoCover);
            playBtn = itemView.findViewById(R.id.playBtn);
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            coverImg = itemView.findViewById(R.id.coverImg);
            follow = itemView.findViewById(R.id.follow);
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

        /*
           Method to Set Like Status to True or False
*/
        private void toggleLike(boolean status) {
            // Both branches set the liked flag and a drawable, because a recycled holder may still
            // show the state of the row it held before.
            try {
                if (status) {
                    // Liked state pairs with the blue like drawable; the flag is set before the
                    // drawable is changed.
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    // The unliked branch sets only the unlike drawable and leaves the like
                    // drawable as it was.
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception error) {
                // Any failure here is printed and dropped, so the button can be left partly
                // updated while binding carries on.
                error.printStackTrace();
            }
        }

		/**
		 * Binds one business post into this recycled holder. Views that some posts show and others
		 * hide are set on both branches, because the holder still carries the previous post's
		 * state. Any exception is printed and swallowed, so a failure part-way leaves the later
		 * views as the previous bind left them.
		 */
		private void showData(BusinessPost businessPost) {
			try {
				boundPost = businessPost;
				final int display_width = displayWidth;

				String imgpath = businessPost.getImageUrl();
				if (imgpath != null) {
					contentImageView.setVisibility(View.VISIBLE);
					// This clears the view's old bounds from the previous bind before the new size
					// is applied.
					contentImageView.layout(0, 0, 0, 0);
					contentImageView.setVisibility(View.VISIBLE);
					// The height is derived from the display width, so the image box is sized
					// before the image arrives and the row does not jump.
					int paramHeight = (int) Utils.getResoloutionHeight(
							display_width, imgpath);
					contentImageView
							.setLayoutParams(new RelativeLayout.LayoutParams(
									display_width, paramHeight));

					String imageBaseUrl = context
							.getString(R.string.image_base_url);

					String imgpath2;
					// Absolute URLs are used as given. Relative paths are joined to
					// image_base_url, so "a.jpg" becomes the base followed by "a.jpg".
					if (imgpath.startsWith("http")) {
						imgpath2 = imgpath;
					} else {
						imgpath2 = imageBaseUrl + imgpath;
					}

					// The blurred variant is always built from the base URL plus "blur_" and the
					// raw path, even when imgpath is absolute.
					String blur_imgpath2 = imageBaseUrl + "blur_" + imgpath;
					// A GIF uses a tenth-size copy of itself as a placeholder. Other images show
					// the blurred variant until the full image loads.
					if (imgpath.endsWith(".gif")) {
						Glide.with(context).asGif()
								.load(imgpath2)
								.thumbnail(.1f)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.into(contentImageView);
					} else {
						RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
								.load(blur_imgpath2);

						Glide
								.with(context)
								.load(imgpath2)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.thumbnail(thumbnailRequest)
								.into(contentImageView);
					}

				} else {
					contentImageView.setVisibility(View.GONE);
				}

				// topBoxImage stays hidden except while the share popup is open.
				topBoxImage.setVisibility(View.GONE);
				previewImage.setImageResource(R.drawable.feed_bg);

				BusinessPage post_business = businessPost.getCompanyDetails();
				String title = businessPost.getTitle();
				final String postLat = businessPost.getPostLat();
				final String postLng = businessPost.getPostLng();
				String dateTime = businessPost.getTime();
				final String shareTime = businessPost.getFeedTime();
				int commentCount = businessPost.getCommentCount();
				likeCount = businessPost.getLikeCount();
				final int shareCount = businessPost.getShareCount();
				liked = businessPost.isMyLike();
				// At most two comments are drawn inline, so the link appears only when there are
				// more.
				if (commentCount > 2) {
					viewAllCmd.setVisibility(View.VISIBLE);
					viewAllCmd.setText("View all comments");
				} else {
					viewAllCmd.setVisibility(View.GONE);
				}
				titleText.setTextSize(16);
				titleText.setEmojiSize(50);
				if (title != null && !title.trim().isEmpty()) {
					titleText.setText(title);
					titleBox.setVisibility(View.VISIBLE);
					// 1 is Linkify.WEB_URLS, so only web links in the title become clickable.
					Linkify.addLinks(titleText, 1);
				} else {
					titleBox.setVisibility(View.GONE);
				}

				int isFollowing = businessPost.getIsFollowing();
				// The author's own posts show the options menu instead of a follow button.
				// INVISIBLE keeps dotsBox's space in the layout.
				if (currentUser.getUserId().equalsIgnoreCase(businessPost.getUserId())) {
					follow.setVisibility(View.GONE);
					dotsBox.setVisibility(View.VISIBLE);
				} else {
					follow.setVisibility(View.VISIBLE);
					dotsBox.setVisibility(View.INVISIBLE);
					if (isFollowing == 1) {
						follow.setText("Following");
						// The listener is cleared so a recycled row does not keep a follow action
						// from an earlier post.
						follow.setOnClickListener(null);
					} else {
						follow.setText("Follow");
						follow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								context.followBusinessPage(businessPost);
								// The flag is set locally before the list is rebound, so the
								// button reads "Following" without waiting for the server.
								businessPost.setIsFollowing(1);
								notifyDataSetChanged();
							}
						});
					}
				}

				toggleLike(liked);

				// This value is read fresh from GlobalDataService. Within this block it hides the
				// currentUser field.
				User currentUser = GlobalDataService.getInstance().getCurrentUser();
				if (currentUser != null) {
					userCommentBox.setVisibility(View.VISIBLE);
					String mycomment_userid = currentUser.getUserId();
					String mycomment_userimage = currentUser.getImageUrl();
					if (mycomment_userimage != null && (mycomment_userimage.startsWith("http"))) {
						try {
							Glide.with(context.getActivity())
									.load(mycomment_userimage)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(userDp);
						} catch (Exception e) { e.printStackTrace(); }
					} else {
						// Without an http image, a placeholder is picked from the numeric user id.
						// A non-numeric id throws here, and the outer catch then skips the rest of
						// the bind.
						int mInt = Integer.parseInt(mycomment_userid);
						int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
						userDp.setImageResource(profileImg);
					}
				} else {
					userCommentBox.setVisibility(View.GONE);
				}

				String dateTime1;
				String dateTime2 = null;
				String user_name = "";
				if (post_business != null) {
					user_name = post_business.getBusinessPageName();
					String user_imageurl = post_business.getBusinessDPImage();

					userName.setText(user_name);

					if (user_imageurl != null && (user_imageurl.startsWith("http"))) {
						try {
							Glide.with(context.getActivity())
									.load(user_imageurl)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(userImage);
						} catch (Exception e) { e.printStackTrace(); }
					} else {
						userImage.setImageResource(R.drawable.dummy_profile_image);
					}
				}

				dateTime1 = Utils.getDateDayTimeAgo(dateTime);

				if (shareTime != null) {
					dateTime2 = Utils.getDateDayTimeAgo(shareTime);
				}

				time.setText(dateTime1);
				// The share time is shown only when the post has a feed time.
				if (dateTime2 != null) { this.shareTime.setText(dateTime2); this.shareTime.setVisibility(View.VISIBLE); }
				else { this.shareTime.setVisibility(View.GONE); }

				String totalLikes = Utils.getLikeCount(likeCount);
				likes.setText(totalLikes);

				String totalComments = Utils.getCommentCount(commentCount);
				comments.setText(totalComments);

				String totalShare = Utils.getShareCount(shareCount);
				shares.setText(totalShare);

				if (businessPost.getCommentList() != null
						&& businessPost.getCommentList().size() > 0) {
					commentBlockBox.setVisibility(View.VISIBLE);
					// With one comment, only the first row is shown and the second row's views are
					// hidden.
					if (businessPost.getCommentList().size() == 1) {
						twoCmdBox.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.GONE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userOneDp.setVisibility(View.VISIBLE);
						// The commenter's name is prefixed and styled black and bold. For "Ann" +
						// " great", characters 0 to 3 are styled.
						String comment_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentText().trim();
						String user_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
						int length = user_text.length();
						String comments = user_text + " " + comment_text;
						StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
						Spannable str = new SpannableString(comments);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(str);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());
						String userOne = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getUserId();
						String commentURlOne = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getImageUrl();

						if (commentURlOne != null && (commentURlOne.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(commentURlOne)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(userOne);
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							userOneDp.setImageResource(profileImg);
						}

					} else if (businessPost.getCommentList().size() >= 1) {
						twoCmdBox.setVisibility(View.VISIBLE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userTwo.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.VISIBLE);
						userOneDp.setVisibility(View.VISIBLE);

						String comment_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentText().trim();
						String user_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
						int length = user_text.length();
						String comments = user_text + " " + comment_text;
						StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
						Spannable str = new SpannableString(comments);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(str);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

						comment_text = ((AllComment) businessPost.getCommentList().get(1)).getCommentText().trim();
						user_text = ((AllComment) businessPost.getCommentList().get(1)).getCommentor().getFirstNameEllipsize();
						length = user_text.length();
						comments = user_text + " " + comment_text;
						boldSpan = new StyleSpan(Typeface.BOLD);
						str = new SpannableString(comments);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						userTwoCmd.setText(str);
						userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

						String userOne = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getUserId();
						String commentURlOne = ((AllComment) businessPost.getCommentList().get(0))
								.getCommentor().getImageUrl();

						if (commentURlOne != null && (commentURlOne.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(commentURlOne)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(userOne);
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							userOneDp.setImageResource(profileImg);
						}

						String userTwo = ((AllComment) businessPost.getCommentList().get(1)).getCommentor().getUserId();
						String commentURlTwo = ((AllComment) businessPost.getCommentList().get(1))
								.getCommentor().getImageUrl();

						if (commentURlTwo != null && (commentURlTwo.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(commentURlTwo)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userTwoDp);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(userTwo);
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							userTwoDp.setImageResource(profileImg);
						}
					} else {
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

				likeImage.setOnLikeListener(new OnLikeListener() {
					@Override
					public void liked(LikeButton likeButton) {
						// The liked flag makes each callback act once per state change. Both
						// directions call likeBusinessPost, and the count shown is adjusted
						// locally.
						if (!liked) {
							GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
							likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
							context.likeBusinessPost(getAdapterPosition(), businessPost);
							likeCount = likeCount + 1;
							String totalLikes = Utils.getLikeCount(likeCount);
							likes.setText(totalLikes);
							liked = true;
						}
					}
					@Override
					public void unLiked(LikeButton likeButton) {
						if (liked) {
							likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
							context.likeBusinessPost(getAdapterPosition(), businessPost);
							likeCount = likeCount - 1;
							String totalLikes = Utils.getLikeCount(likeCount);
							likes.setText(totalLikes);
							liked = false;
						}
					}
				});

				shareBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
						topBoxImage.setVisibility(View.VISIBLE);
						LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
						// Screen coordinates are used because showAtLocation positions the popup
						// relative to the window, not to the row.
						int[] mLocation=new int[2];
						shareBox.getLocationOnScreen(mLocation);
						View popupView = layoutInflater.inflate(R.layout.share_external_type_layout, null, false);
						final PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
						popUp.setTouchable(true);
						popUp.setFocusable(true);

						final LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
						LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
						shareExternal.setVisibility(View.GONE);

						String externalLink = businessPost.getExternalLink();
						if (externalLink != null && externalLink.startsWith("http")) {
							sharePost.setVisibility(View.VISIBLE);
							shareExternal.setVisibility(View.GONE);
							// Padding depends only on whether the post has an external link; the
							// external share option stays hidden in both cases.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
							params.setMargins(0, 0, 0, 0);
							sharePost.setLayoutParams(params);
						} else {
							sharePost.setVisibility(View.VISIBLE);
							shareExternal.setVisibility(View.GONE);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
							params.setMargins(0, 10, 0, 10);
							sharePost.setLayoutParams(params);
						}

						sharePost.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									popUp.dismiss();
									context.shareBusinessPost(businessPost);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						shareExternal.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									popUp.dismiss();
									topBoxImage.setVisibility(View.VISIBLE);
									takeScreenshot(topBox);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// This pairs with the VISIBLE set when the popup opens, so topBoxImage
						// shows only while the popup is up.
						popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }


                        });

						// The popup opens 200px left of shareBox and overlaps its bottom edge by
						// 20px. For example, a shareBox at (500, 1200) with height 60 places the
						// popup at (300, 1240).
						int sharePostLeftMargin = 200;
						int sharePostTopMargin = mLocation[1]+shareBox.getHeight()-20;
						popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, mLocation[0]-sharePostLeftMargin, sharePostTopMargin);
					}
				});

				String post_type = businessPost.getType();

				if (post_type != null && post_type.equalsIgnoreCase("sharebusinesspagepost")) {
					sharedBy = businessPost.getSharedByUser();
					if (sharedBy != null) {
						String shareByUrl = sharedBy.getImageUrl();
						shareUserImage.setVisibility(View.VISIBLE);
						if (shareByUrl != null && (shareByUrl.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(shareByUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(shareUserImage);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(sharedBy.getUserId());
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							shareUserImage.setImageResource(profileImg);
						}
                        shareUserImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    TagsActivity.showUserDetails(sharedBy.getUserId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

						String str1 = sharedBy.getFirstNameEllipsize() + " shared this";
						int firstLength = 0;
						int secondLength = 0;
						// With a page name, the text ends in "shared " and only the sharer's name
						// is coloured. Without one, it reads "shared this" and the span has zero
						// length, so nothing is coloured.
						if (user_name != null && user_name.length() > 0) {
							firstLength = sharedBy.getFirstNameEllipsize().length();
							str1 = sharedBy.getFirstNameEllipsize() + " shared ";
							secondLength = user_name.length();
						}
						Spannable str = new SpannableString(str1);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						shareText.setText(str);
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
					public void onClick(View arg0) {
						try {
							context.showBusinessPage(businessPost);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				userImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							TagsActivity.showBusinessPageDetails(businessPost.getUserId(), businessPost.getBusinessPageId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				likes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The likers list opens only when there is at least one like.
						if (likeCount > 0) {
							context.openBusinessPostLikersList(businessPost);
						}
					}
				});

				shares.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The shares list opens only when there is at least one share.
						if (shareCount > 0) {
							context.openBusinessPostSharesList(businessPost);
						}
					}
				});

				comments.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						context.showBusinessPage(businessPost);
					}
				});

				dotsBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							context.showBusinessPostOptions(businessPost, getAdapterPosition());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Runs when the link crawl finishes. It stores the crawl results on the post and
				// sets isloadedUrlImage once a preview image loads, so later binds of the same
				// post take the cached branch instead of crawling again.
				LinkPreviewCallback previewCallback = new LinkPreviewCallback() {
					public void onPre() {}
					public void onPos(SourceContent sourceContent, boolean isNull) {
						try {
							String imgurl = null;
							try {
								String siteTitle = sourceContent.getTitle();
								String sitedescription = sourceContent.getDescription();
								final String finalUrl = sourceContent.getFinalUrl();
								String sitename = sourceContent.getCannonicalUrl();
								List<String> imgList = sourceContent.getImages();
								businessPost.setPreviewUrl(sitename);
								businessPost.setPreviewDesc(sitedescription);
								businessPost.setFinalUrl(finalUrl);
								businessPost.setPreviewTitle(siteTitle);
								if (boundPost != businessPost) {
									return;
								}
								if (imgList != null && imgList.size() > 0) {
									imgurl = imgList.get(0);
								}
								if (siteTitle != null && (siteTitle.length() > 0)
										&& !businessPost.isloadedUrlImage()) {
									previewSite.setText("" + sitename);
									// A hidden title means the post text was only the URL, so the
									// site title takes its place and the post is marked URL-only.
									// Titles of 20 characters or fewer get the large 30/80 text
									// size.
									if (titleText.getVisibility() == View.GONE) {
										businessPost.setUrlOnly(true);
										titleText.setVisibility(View.VISIBLE);
										previewText.setText(sitedescription);
										if (!siteTitle.isEmpty() && siteTitle.length() <= 20) {
											titleText.setTextSize(30);
											titleText.setEmojiSize(80);
										} else {
											titleText.setTextSize(16);
											titleText.setEmojiSize(50);
										}
										titleText.setText(siteTitle+" ");
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
										// For URL-only posts the preview text already holds the
										// description, so it is not overwritten with the site
										// title.
										if(!businessPost.isUrlOnly()) {
											previewText.setText("" + siteTitle);
										}
									}

									previewBox.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent i = new Intent(context.getActivity(), WebViewActivity.class);
											i.putExtra("url", finalUrl);
											context.startActivity(i);
										}
									});

									if (context.getActivity() != null && imgurl != null && imgurl.startsWith("http")) {
										previewImage.setVisibility(View.VISIBLE);
										businessPost.setLoadedUrlImage(true);
										businessPost.setUrlImage(imgurl);
										Glide.with(context.getActivity())
												.load(imgurl)
												.transition(DrawableTransitionOptions.withCrossFade(500))
												.apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
												.into(previewImage);
									}
								} else {
									titleText.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} finally { }
					}
				};

				titleText.setTextSize(16);
				titleText.setEmojiSize(50);
				String url_new = businessPost.getUrl();

				// The link comes from the post's URL field, or failing that, from the first link
				// found in the title text.
				if ((title != null && title.length() > 0) || (url_new != null)) {
                    if(url_new==null || url_new.trim().equalsIgnoreCase("")){
					    url_new = Utils.extractLink(title);
                    }
					if (url_new != null && url_new.startsWith("http")) {
						if (!businessPost.isloadedUrlImage()) {
							// When the title is nothing but the URL, it is hidden so the link does
							// not appear twice above its own preview.
							if(title != null && title.trim().equalsIgnoreCase(url_new.trim())){
								titleText.setVisibility(View.GONE);
							}else{
								titleText.setVisibility(View.VISIBLE);
							}
							textCrawler.makePreview(previewCallback, url_new);
							previewBox.setVisibility(View.VISIBLE);
						} else {
							previewBox.setVisibility(View.VISIBLE);
							String urlImage = businessPost.getUrlImage();
							String urlText = businessPost.getPreviewTitle();
							String urlSite = businessPost.getPreviewUrl();
							String urlDesc = businessPost.getPreviewDesc();
							// Cached branch: it shows the preview stored by the earlier crawl
							// without fetching the page again.
							if (businessPost.isloadedUrlImage()) {
								previewSite.setText("" + urlSite);
								final String finalurl = businessPost.getFinalUrl();
								if(businessPost.isUrlOnly()){
									titleText.setVisibility(View.VISIBLE);
									previewText.setText("" + urlDesc);
									if (urlSite != null
											&& (urlText.length() > 0)
											&& urlText.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									titleText.setText("" + urlText);
								}else{
									if (urlSite != null
											&& (urlDesc.length() > 0)
											&& urlDesc.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									previewText.setText("" + urlText);
								}
								previewBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(context.getActivity(), WebViewActivity.class);
										i.putExtra("url", finalurl);
										context.startActivity(i);
									}
								});

								Glide.with(context)
										.load(urlImage)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
										.into(previewImage);
							} else {
								previewImage.setImageResource(R.drawable.feed_bg);
							}
						}
					} else {
						titleText.setVisibility(View.VISIBLE);
						previewBox.setVisibility(View.GONE);
						// Large text is used for titles of at most 20 characters. It is also used
						// for text-only posts of at most 100 characters that have no image and no
						// location.
						if ((!title.isEmpty() && title.length() <= 20) || ((imgpath == null || imgpath.isEmpty()) && title.length() <= 100 && postLat == null && postLng == null)) {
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

				String videourlReal = businessPost.getVideoUrl();
				final int currentVideoIndex = getAdapterPosition();

				if (videourlReal != null && videourlReal.startsWith("http")) {
					String videourl = videourlReal;

					initializePlayer(videourl, SEEK_POSITION, currentVideoIndex);
					initFullscreenButton(videourl, businessPost);
					videoPreviewBox.setVisibility(View.VISIBLE);
					// The thumbnail is expected next to the DASH manifest, so "clip_dash.mpd"
					// becomes "clip.jpg". URLs without that suffix load the manifest URL itself as
					// the image.
					String vThumb = videourlReal.replace("_dash.mpd", ".jpg");

					exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
					shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();

					Log.d("CHECKKII", "showData: " + shouldAutoPlay);
					bandwidthMeter = new DefaultBandwidthMeter();
					mediaDataSourceFactory = new DefaultDataSourceFactory(
							context.getActivity(),
							Util.getUserAgent(context.getActivity(), "LYK"));
					window = new Timeline.Window();

					playBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
							videoCover.setVisibility(View.GONE);
							videoExoPlayerView.setVisibility(View.VISIBLE);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setPlayWhenReady(true);
							}
						}
					});

					try {
						// A sound status set on this holder overrides the post's volume flag once.
						// The global status is then reset to -1 so it is not applied again.
						if(soundStatus != -1) {
							businessPost.setVolumeEnable(soundStatus == 1 ? true : false);
							GlobalDataService.getInstance().setSoundStatus(-1); // -1 default state
						}
						if(businessPost.isVolumeEnable()) {
							exoVolumeBtn.setImageResource(R.drawable.sound_on);
							if(simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(1f);
							}
						} else {
							exoVolumeBtn.setImageResource(R.drawable.sound_off);
							if(simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(0f);
							}
						}

						exoVolumeBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									businessPost.setVolumeEnable(!businessPost.isVolumeEnable());
									if(businessPost.isVolumeEnable()) {
										exoVolumeBtn.setImageResource(R.drawable.sound_on);
										if(simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(1f);
										}
									} else {
										exoVolumeBtn.setImageResource(R.drawable.sound_off);
										if(simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(0f);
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

					Glide.with(context)
							.load(vThumb)
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model,
															Target<Drawable> target, boolean isFirstResource) {
									// If the thumbnail fails to load, the cover is hidden so no
									// empty cover with a play button sits over the player.
									videoCover.setVisibility(View.GONE);
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model,
															   Target<Drawable> target,
															   com.bumptech.glide.load.DataSource dataSource,
															   boolean isFirstResource) {
									videoCover.setVisibility(View.VISIBLE);
									return false;
								}
							})
							.into(coverImg);

				} else {
					videoPreviewBox.setVisibility(View.GONE);
				}
				// The location box needs both coordinates; if either is null, the box is hidden.
				if (postLat != null && postLng != null) {
					String placeNameStr = businessPost.getPlaceName();
					String placeAddressStr = businessPost.getAddress();
					String placeCategoryStr = businessPost.getCategory();
					String imgUrl = businessPost.getIcon();
					placeName.setText(placeNameStr);
					placeAddress.setText(placeAddressStr == null ? "" : placeAddressStr);
					placeCategory.setText(placeCategoryStr == null ? "" : placeCategoryStr);
					if (imgUrl != null && imgUrl.startsWith("http") && context != null) {
						Glide.with(context)
								.load(imgUrl)
								.transition(DrawableTransitionOptions.withCrossFade(200))
								.into(placeImage);
					} else {
						placeImage.setImageResource(R.drawable.gps_white);
					}
					if (context != null) {
						String keyValue = GlobalDataService.getInstance().decryptedKey(context.getActivity());
						// The static map is a 750x300 image at zoom 15, with a red marker on the
						// post's coordinates.
						String imageUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + keyValue;
						if (imageUrl.startsWith("http")) {
							try {
								Glide.with(context)
										.load(imageUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.thumbnail(0.5f)
										.into(mapImage);
							} catch (Exception e) { e.printStackTrace(); }
							mapImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										String geoUri = "http://maps.google.com/maps?q=loc:" + postLat + "," + postLng + " (" + placeNameStr + ")";
										Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
										// This forces the Maps app. If it is not installed,
										// startActivity throws and the error is printed.
										intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
										context.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						locationBox.setVisibility(View.VISIBLE);
					}
				} else {
					locationBox.setVisibility(View.GONE);
				}
			} catch (Exception e) { e.printStackTrace(); }
		}

        /**
         * Attaches a paused, looping player to the view, restores the stored seek position if it
         * belongs to hdurl, and installs listeners. Every failure is caught and only logged.
         */
        private void initializePlayer(final String hdurl, final Long seekPosition, final int cellPostition) {

            try {

                videoExoPlayerView.requestFocus();

                // The player is built only on the first call for this holder. Later calls reuse it
                // with the media prepared from the first hdurl, so a new URL on a reused holder
                // does not change what plays.
                if (simpleExoPlayer == null) {
                    MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), hdurl);
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

                    this.simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                    simpleExoPlayer.prepare(mediaSource);
                }

                // The player is registered under the holder's current adapter position. The same
                // call is repeated when playback starts, so the position recorded is the one
                // current at that moment.
                HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                long pos = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String localuniqueId = GlobalDataService.getInstance().getVideoUniqueId();

                // Resume from the stored position only when it belongs to this video
                if (localuniqueId != null) {
                    // The stored unique id is compared with the URL itself, ignoring case. Any
                    // other video leaves SEEK_POSITION at its earlier value.
                    if (localuniqueId.equalsIgnoreCase(hdurl)) {
                        SEEK_POSITION = pos;
                    }
                }

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);


                // Zero means no stored position, so the player stays at the start instead of
                // seeking to 0.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }


                // Playback never starts on its own here. It starts only through the play control
                // or the dispatcher below.
                simpleExoPlayer.setPlayWhenReady(false);

                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        // Only the switch to playing is handled. The cover image and play button
                        // are hidden and not restored on pause.
                        if (playWhenReady) {
                            playBtn.setVisibility(View.GONE);
                            contentImageView.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);

                            HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                        }

                    }
                });

                // This routes user play and pause through the holder so the cell position is saved
                // before the player changes state. Returning true tells the view the action was
                // handled.
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {

                        if (playWhenReady) {
                            // Both branches store the same cell position, so the last touched cell
                            // is recorded whether it was played or paused.
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {

                        try {
                            // windowIndex is ignored, so the seek always stays within the current
                            // window. A failure is logged and still reported as handled.
                            player.seekTo(positionMs);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }

                    // Repeat, shuffle and stop requests are refused and nothing is done, so the
                    // REPEAT_MODE_ALL set above stays in force.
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
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }



        /**
         * Wires the full screen icon and the play control for hdurl. The post supplies the sound
         * setting passed to full screen.
         */
        private void initFullscreenButton(final String hdurl, final BusinessPost businessPost) {

            try {
                // These ids are looked up in the whole item view, not in a cached field. If either
                // is absent, the resulting exception is caught below and neither listener is set.
                ImageView fullScreenIcon = itemView.findViewById(R.id.exo_fullscreen_icon);
                final View playBtn = itemView.findViewById(R.id.exo_play);

                fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same URL is passed as both the HD and the normal source.
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(businessPost.isVolumeEnable());
                        // The player is paused and its position captured before launch so full
                        // screen can resume from the same point. With no player yet, neither step
                        // runs.
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setPlayWhenReady(false);
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);

                        }

                        Intent intent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                        context.getActivity().startActivity(intent);
                    }
                });

                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Tapping play before a player exists throws, and the exception is
                            // caught and logged.
                            simpleExoPlayer.setPlayWhenReady(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /* Content Post View Holder */
    public class TheaterPostViewHolder extends RecyclerView.ViewHolder {

        ViewGroup.LayoutParams layoutParams;

        // Text Views
        private final TextView placeName, commentCountText, shares, comments, likes;
        private final TextView time, pingText, visit;
        private final TextView shareText, shareTime, previewSite, previewText;
        private final TextView placeAddress, placeCategory;
        private final TextView userName, userOne, userTwo;
        private final TextView viewAllCmd;
        private final EmojiTextView titleText, userOneCmd, userTwoCmd;

        // Image Views
        private final ImageView contentImageView, shareUserImage, previewImage, coverImg;
        private final ImageView playBtn,mapImage;
        private final ImageView userDp, userOneDp, userTwoDp, placeImage;
        private final LikeButton likeImage;
        private final ImageView userImage;
        private final ImageView pingImage;

        // Boxes
        private final RelativeLayout mainBox, contentImageViewBox, titleBox, previewBox;
        private final RelativeLayout videoCover,videoPreviewBox;
        private final RelativeLayout shareImageBox, topBox, userCommentBox;
        private final LinearLayout locationBox;
        private final LinearLayout likeBox,commentBox,dotsBox,shareBox,shareByBox,imageBox;
        private final LinearLayout pingBox,topBoxImage,likeImageBox;
        private final LinearLayout twoCmdBox,oneCmdBox,commentBlockBox;

        // Video Players
        SimpleExoPlayer simpleExoPlayer;
        private final PlayerView videoExoPlayerView;

        // Shared Users
        private User sharedBy;

        // Seek Position for Local Post Video
        long SEEK_POSITION = 0;

        // Variables
        boolean liked = false;
        private int likeCount = 0;

        /**
         * Every view is looked up once here. An id missing from the inflated layout leaves its
         * field null.
         */
        public TheaterPostViewHolder(@NonNull View view) {
            super(view);

            // text view
            placeName = view.findViewById(R.id.locationName);
            commentCountText = view.findViewById(R.id.commentCountText);
            shares = view.findViewById(R.id.shares);
            comments = view.findViewById(R.id.comments);
            likes = view.findViewById(R.id.likes);
            time = view.findViewById(R.id.time);
            titleText = view.findViewById(R.id.titleText);
            shareText = view.findViewById(R.id.shareText);
            shareTime = view.findViewById(R.id.shareTime);
            pingText = view.findViewById(R.id.pingText);
            visit = view.findViewById(R.id.visit);
            previewText = view.findViewById(R.id.previewText);
            previewSite = view.findViewById(R.id.previewSite);
            placeAddress = view.findViewById(R.id.placeAddress);
            placeCategory = view.findViewById(R.id.placeCategory);
            userName = view.findViewById(R.id.userName);
            userOne = view.findViewById(R.id.userOne);
            userTwo = view.findViewById(R.id.userTwo);
            viewAllCmd = view.findViewById(R.id.viewAllCmd);
            userOneCmd = view.findViewById(R.id.userOneCmd);
            userTwoCmd = view.findViewById(R.id.userTwoCmd);

            // Image Views
            contentImageView = view.findViewById(R.id.contentImageView);
            shareUserImage = view.findViewById(R.id.shareUserImage);
            previewImage = view.findViewById(R.id.previewImage);
            placeImage = view.findViewById(R.id.placeImage);
            coverImg = view.findViewById(R.id.coverImg);
            mapImage = view.findViewById(R.id.mapImage);
            playBtn = view.findViewById(R.id.playBtn);
            userImage = view.findViewById(R.id.userImage);
            pingImage = view.findViewById(R.id.pingImage);
            userDp = view.findViewById(R.id.userDp);
            userOneDp = view.findViewById(R.id.userOneDp);
            userTwoDp = view.findViewById(R.id.userTwoDp);
            likeImage = view.findViewById(R.id.likeImage);

            // Box
            likeBox = view.findViewById(R.id.likeBox);
            commentBox = view.findViewById(R.id.commentBox);
            dotsBox = view.findViewById(R.id.dotsBox);
            shareBox = view.findViewById(R.id.shareBox);
            shareByBox = view.findViewById(R.id.shareByBox);
            imageBox = view.findViewById(R.id.imageBox);
            contentImageViewBox = view.findViewById(R.id.contentImageViewBox);
            titleBox = view.findViewById(R.id.title);
            shareImageBox = view.findViewById(R.id.shareImageBox);
            pingBox = view.findViewById(R.id.pingBox);
            previewBox = view.findViewById(R.id.previewBox);
            locationBox = view.findViewById(R.id.locationBox);
            userCommentBox = view.findViewById(R.id.userCommentBox);
            commentBlockBox = view.findViewById(R.id.commentBlockBox);
            topBoxImage = view.findViewById(R.id.topBoxImage);
            likeImageBox = view.findViewById(R.id.likeImageBox);
            topBox = view.findViewById(R.id.topBox);
            videoCover = view.findViewById(R.id.videoCover);
            videoPreviewBox = view.findViewById(R.id.videoPreviewBox);
            twoCmdBox = view.findViewById(R.id.twoCmdBox);
            oneCmdBox = view.findViewById(R.id.oneCmdBox);

            // Main Box
            mainBox = view.findViewById(R.id.mainBox);

            // Video Player
            videoExoPlayerView = view.findViewById(R.id.videoView);
        }

        /**
         * Sets the liked state and the drawable for that state together, so the icon matches the
         * state. Errors are logged, not thrown.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


        /**
         * Fills the row from one post. Everything runs inside one try, so any exception skips the
         * rest of the binding and leaves those views as the recycled row had them.
         */
        public void showData(final TheaterPost post) {

            try {

                String thumbNailUrl = post.getImageUrl();
                if (thumbNailUrl != null) {

                    contentImageView.setVisibility(View.VISIBLE);
                    // Clears the old bounds from a recycled row before new layout params are set.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);

                    // The width is fixed to the display width, so a 1080 px screen gives a 1080 px
                    // wide image whose height follows the loaded bitmap.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentImageView.setLayoutParams(layoutParams);

                    String additionPath = context.getString(R.string.theater_image_base_url);
                    String newUrl = additionPath + thumbNailUrl;
                    // a blurred copy of the image is loaded first as the thumbnail
                    String newThiumbnail = additionPath  +"blur_"+ thumbNailUrl;

                    // GIFs take a 0.1 size thumbnail of the same file; other images use the
                    // blurred copy as the thumbnail.
                    if (thumbNailUrl.endsWith(".gif")) {
                        Glide.with(context)
                                .asGif()
                                .load(newUrl)
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);

                    } else {

                        // The full image replaces the blurred thumbnail with a 500 ms cross-fade.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                                .load(newThiumbnail);

                        Glide.with(context)
                                .load(newUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(requestBuilder)
                                .into(contentImageView);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }

                // The share strip stays hidden until the share popup shows it.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);

                final User owner = post.getCreatedBy();

                String userImageUrl = null;
                String ownerName = "";
                String channelName = post.getChannelName();
                String createdOn = post.getCreatedOn();
                String shareTimeStr = post.getFeedTime();
                int commentCount = post.getCommentCount();

                likeCount = post.getLikeCount();
                final int shareCount = post.getShareCount();
                liked = post.isMyLike();


                // The link is shown only for more than two comments, since up to two appear inline
                // below.
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                String postType = post.getType();
                int imageNameEnd = 0;

                titleText.setTextSize(16.0f);
                titleText.setEmojiSize(50);

                // A title that is null or only whitespace hides the whole title box.
                if (channelName != null  && !channelName.trim().isEmpty()) {

                    titleText.setText(channelName);
                    titleBox.setVisibility(View.VISIBLE);

                    // Web URLs in the title become tappable links.
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }

                // Sets the like button from the server state before the listener is attached.
                toggleLike(liked);
                if (owner != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    final String userId = owner.getUserId();
                    // The chat or connect button is hidden on the user's own posts; the compare
                    // ignores case.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);
                    } else {
                        pingBox.setVisibility(View.VISIBLE);
                    }
                    // Friends get a chat shortcut; other users get a connection popup.
                    if (owner.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startChat(userId);
                            }
                        });
                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(context.getActivity(), owner);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    ownerName = owner.getFirstNameEllipsize();
                    userImageUrl = owner.getImageUrl();

                    userName.setText(ownerName);

                    // Only URLs starting with "http" are loaded. Otherwise a stock avatar is
                    // picked from the numeric user id, and a non-numeric id throws
                    // NumberFormatException into the outer catch.
                    if (userImageUrl != null && userImageUrl.startsWith("http")) {

                        try {
                            Glide.with(context.getActivity())
                                    .load(userImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Same id always yields the same stock avatar, so a user without a photo
                        // looks the same on every row.
                        int selected = Integer.parseInt(userId);
                        int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                        userImage.setImageResource(defaultUserImage);
                    }


                }



                // The comment box avatar comes from the global current user; with no logged in
                // user the box is hidden.
                User loggedInUser = GlobalDataService.getInstance().getCurrentUser();
                if (loggedInUser != null) {
                    String userId = loggedInUser.getUserId();
                    userImageUrl = loggedInUser.getImageUrl();

                    if (userImageUrl != null && userImageUrl.startsWith("http")) {

                        try {
                            Glide.with(context.getActivity())
                                    .load(userImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Falls back to a stock avatar keyed by the numeric user id, as for the
                        // post owner.
                        int selected = Integer.parseInt(userId);
                        int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                        userDp.setImageResource(defaultUserImage);
                    }

                } else {
                    userCommentBox.setVisibility(View.GONE);
                }
                // Relative time such as "time ago" for the post; the share time appears only when
                // the feed time exists.
                String dataOfMsgStr = Utils.getDateDayTimeAgo(createdOn);
                String theaterShareTime = null;
                if(shareTimeStr !=null) {
                     theaterShareTime = Utils.getDateDayTimeAgo(shareTimeStr);
                }

                if (theaterShareTime != null) {
                    shareTime.setText(theaterShareTime);
                    shareTime.setVisibility(View.VISIBLE);
                }else{
                    shareTime.setVisibility(View.GONE);
                }
                time.setText(dataOfMsgStr);

                String likeCountStr = Utils.getLikeCount(likeCount);
                likes.setText(likeCountStr);


                String commentCountStr = Utils.getCommentCount(commentCount);
                comments.setText(commentCountStr);

                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                // A null or empty comment list hides the inline comment block.
                if (post.getCommentList() != null && post.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    // With one comment the second row and its avatar are hidden.
                    if (post.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);

                        userOneDp.setVisibility(View.VISIBLE);
                        String commandDisplay = post.getCommentList().get(0).getCommentText().trim();

                        String commentor = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        // The name is bolded and blacked over its own length; with name "Ann" and
                        // text "hi" the string is "Ann hi" and the span covers characters 0 to 3.
                        int endOfName = commentor.length();
                        String commandDisplayFinal = commentor +" "+commandDisplay;

                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                        Spannable spannable = new SpannableString(commandDisplayFinal);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,  endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.setSpan(bold, 0, endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannable);
                        // Lets links inside the comment text receive taps.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());
                        String fromUserId = post.getCommentList().get(0).getCommentor().getUserId();
                        String fromUserImage = post.getCommentList().get(0).getCommentor().getImageUrl();

                        if (fromUserImage != null && fromUserImage.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(fromUserImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            int selected = Integer.parseInt(fromUserId);
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            userOneDp.setImageResource(defaultUserImage);
                        }


                    } else if (post.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String commandDisplay = post.getCommentList().get(0).getCommentText().trim();

                        String commentor = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int endOfName = commentor.length();

                        String commandDisplayFinal = commentor +" "+commandDisplay;

                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                        Spannable spannable = new SpannableString(commandDisplayFinal);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,  endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(bold, 0, endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());


                        // The second comment gets the same name styling as the first.
                        String commandDisplayTwo = post.getCommentList().get(1).getCommentText().trim();

                        String commentorTwo = post.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        int endOfNameTwo = commentorTwo.length();

                        String commandDisplayFinalTwo = commentorTwo +" "+commandDisplayTwo;

                        StyleSpan boldTwo = new StyleSpan(Typeface.BOLD);
                        Spannable spannableTwo = new SpannableString(commandDisplayFinalTwo);
                        spannableTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,  endOfNameTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableTwo.setSpan(boldTwo, 0, endOfNameTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(spannableTwo);

                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());


                        String dataOneId = post.getCommentList().get(0).getCommentor().getUserId();
                        String commentorDpImg = post.getCommentList().get(0).getCommentor().getImageUrl();
                        if (commentorDpImg != null && commentorDpImg.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(commentorDpImg)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            int selected = Integer.parseInt(dataOneId);
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            userOneDp.setImageResource(defaultUserImage);
                        }


                        String dataTwoId = post.getCommentList().get(1).getCommentor().getUserId();
                        String commentorDpImg1 = post.getCommentList().get(1).getCommentor().getImageUrl();
                        if (commentorDpImg1 != null && commentorDpImg1.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(commentorDpImg1)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            int selected = Integer.parseInt(dataTwoId);
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            userTwoDp.setImageResource(defaultUserImage);
                        }


                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }


                // This label only tells whether any comment exists; the count itself is in the
                // comments view.
                if (commentCount > 0) {
                    String cntCmd = "View all comments";
                    commentCountText.setText(cntCmd);

                } else {
                    String cntCmd = "No comments";
                    commentCountText.setText(cntCmd);
                }

                // The shares list opens only when the post has at least one share.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (shareCount > 0) {
                            context.openTheaterPostSharesList(post);
                        }
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Tapping anywhere else on the row opens the full post.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            context.showTheater(post);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


                // Liking and unliking both call likeTheaterPost, which is expected to toggle on
                // the server side; the count here changes by one locally.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The guard drops a like event when the row already counts as liked.
                        if (!liked) {

                            // Any player held by this row is released before the like is sent.
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.release();
                                simpleExoPlayer = null;
                            }
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);

                            // getAdapterPosition is read at tap time, so it reflects the row's
                            // current place in the list.
                            context.likeTheaterPost(getAdapterPosition(), post);
                            likeCount = likeCount + 1;
                            String likeCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountStr);
                            liked = true;
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        // The guard drops an unlike event when the row is not liked.
                        if (liked) {

                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.release();
                                simpleExoPlayer = null;
                            }
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);

                            context.likeTheaterPost(getAdapterPosition(), post);
                            likeCount = likeCount - 1;
                            String likeCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountStr);
                            liked = false;
                        }
                    }
                });

                // Shows a share menu as a popup placed relative to the share box on screen.
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LayoutInflater layoutInflater
                                = LayoutInflater.from(context.getActivity());
                        int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);

                        View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        // The last argument makes the popup focusable, so a touch outside
                        // dismisses it.
                        final PopupWindow popup = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                true);

                        popup.setTouchable(true);
                        popup.setFocusable(true);

                        LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                        LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
                        // External sharing starts hidden and stays hidden in both branches.
                        shareExternal.setVisibility(View.GONE);
                        String url = post.getExternalLink();

                        // Posts with an http link show the share strip at once and drop the item
                        // margins; others keep it hidden and use 10 px top and bottom margins.
                        if (url != null && url.startsWith("http")) {
                            sharePost.setVisibility(View.VISIBLE);

                            topBoxImage.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, 0);
                            sharePost.setLayoutParams(layoutParams);

                        } else {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);
                            topBoxImage.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            layoutParams.setMargins(0, 10, 0, 10);
                            sharePost.setLayoutParams(layoutParams);
                        }
                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popup.dismiss();
                                    // The share receives topBox and topBoxImage so the row's
                                    // header can go with the post.
                                    context.shareTheater(post, topBox, topBoxImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        shareExternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popup.dismiss();
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    takeScreenshot(topBox);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Dismissing the popup always hides the share strip again, whichever
                        // option was chosen.
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });
                        //   この位置を設定
                        int x = location[0] - 200;
                        int y = location[1] + shareBox.getHeight() - 20;

                        popup.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);
                    }
                });

                // Only these two post types, matched ignoring case, can show the "shared by" line;
                // a post of another type or with no sharer hides it.
                if (postType != null
                        && (postType.equalsIgnoreCase("theaterpost") || postType.equalsIgnoreCase("sharetheaterpost"))) {
                    sharedBy = post.getSharedByUser();

                    if (sharedBy != null) {

                        String shareUserDp = sharedBy.getImageUrl();

                        shareUserImage.setVisibility(View.VISIBLE);


                        if (shareUserDp != null && shareUserDp.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(shareUserDp)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int selected = Integer.parseInt(sharedBy.getUserId());
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            shareUserImage.setImageResource(defaultUserImage);
                        }

                        String friendsName = sharedBy.getFirstNameEllipsize();
                        String shareStr = friendsName + " shared this";

                        // When the owner has a name the text ends with "shared " and the blue span
                        // covers the sharer's name; with no owner name the span length stays 0 and
                        // nothing is coloured.
                        if (ownerName != null && ownerName.length() > 0) {
                            shareStr = friendsName + " shared ";
                            imageNameEnd = sharedBy.getFirstNameEllipsize().length();
                        }


                        Spannable spannable = new SpannableString(shareStr);

                        // With sharer "Ben" the string is "Ben shared " and characters 0 to 3 turn
                        // blue.
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, imageNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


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
                    public void onClick(View view) {
                        // The likers list opens only when the local count is above zero, so it
                        // follows likes made on this row.
                        if (likeCount > 0) {
                            context.openTheaterPostLikersList(post);
                        }
                    }
                });
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The owner is read when tapped; a post with no owner makes this call on
                        // null.
                        TagsActivity.showUserDetails(owner.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Reads the field set during binding, so it follows the sharer of the last
                       // bound post.
                       TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                    }

                    // Reads the preview fields inside a try so a failing preview does not crash
                    // the row.
                    @Override
                    public void onPos(SourceContent sourceContent, boolean b) {

                        try {
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            String finalUrl = sourceContent.getFinalUrl();
                            String cannonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();

                            if(images != null && images.size()>0) {
                                String imageUrl = images.get(0);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Sets the title text and emoji size again after all other binding.
                titleText.setTextSize(16.0f);
                titleText.setEmojiSize(50);
                String urlU = post.getUrl();

                GlobalDataService.getInstance().getVideoUniqueId();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public class AdvertiseViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout topBox;
        private final ImageView advertiseImage;

        public AdvertiseViewHolder(View itemView) {
            super(itemView);
            advertiseImage = itemView.findViewById(com.mm.parentconcern.R.id.advertiseImage);
            topBox = itemView.findViewById(com.mm.parentconcern.R.id.topBox);
        }

        public void showData(AdvertiseModel advertiseModel) {
            if (advertiseModel == null) {
                return;
            }

            try {

                String imageUrl = advertiseModel.getAdvertise_image();
                // Only URLs beginning with "http" (which also covers "https") are loaded; a null
                // or other value leaves whatever image the recycled view last showed.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        // Glide is bound to the fragment's activity, so this fails while the
                        // fragment is detached; the inner catch keeps such a failure from skipping
                        // the click listener set below.
                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(advertiseImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The listener is replaced on every bind so a recycled row never opens the
                // previous advertisement.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = advertiseModel.getAdvertise_url();
                        String name = advertiseModel.getAdvertise_name();
                        Intent intent = new Intent(context.getActivity(), CplViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("promotionName", name);
                        context.startActivity(intent);
                        // The advertisement is stored after the view screen is started, on every
                        // click, so repeated taps store it repeatedly.
                        context.storeAdvertisement(advertiseModel);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PrivateUserViewHolder extends RecyclerView.ViewHolder {
        private TextView goPublicBtn;


        public PrivateUserViewHolder(View itemView) {
            super(itemView);
            try {
                goPublicBtn = itemView.findViewById(com.mm.parentconcern.R.id.goPublicBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showData(PrivateUser privateUser) {
            // A null user returns early, so the button keeps the listener from an earlier bind, if
            // any.
            if (privateUser == null) {
                return;
            }
            try {
                goPublicBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.goPrivateProfile();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
