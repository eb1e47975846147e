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

}
