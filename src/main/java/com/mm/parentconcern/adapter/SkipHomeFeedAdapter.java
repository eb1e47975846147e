package com.mm.parentconcern.adapter;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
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

        private void showData(LessPrivateConnectionCard lessPostsCard) {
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

    public class PrivateCommentViewHolder extends RecyclerView.ViewHolder {

        public PrivateCommentViewHolder(View view) {
            super(view);
        }

        /**
         * The parameter is a PrivateCommentCard despite its name, and it is not read.
         */
        private void showData(PrivateCommentCard noPrivateCommentCard) {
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

    /**
     * This fades the view from fully transparent (0.0) to fully opaque (1.0) over 700 ms. Starting
     * it replaces any animation already running on the view.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        view.startAnimation(anim);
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
