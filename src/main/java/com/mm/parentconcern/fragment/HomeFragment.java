package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.adapter.HomeFeedAdapter;
import com.mm.parentconcern.apiRequest.AnyApiRequest;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewChannelsVideoFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewMoviesDetailsFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.RadiosAudioFragment;
import com.mm.parentconcern.fragment.privateUser.PrivateUserDetailsFragment;
import com.mm.parentconcern.model.AdvertiseModel;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.MultiSurvey;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.SingleSurvey;
import com.mm.parentconcern.model.TheaterPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletPointIntroCard;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home tab: the signed-in user's feed from "TimelineNew/getFeed_V_2", paged by offset, shown with
 * HomeFeedAdapter. The adapter's rows call back into this screen to open, like, share and report
 * items. Feed videos register their players here (putPlayer) so they can be paused when the tab
 * is left and released with the view.
 */
public class HomeFragment extends TagsBaseFragment {

    /**
     * The screen the feed's rows call back into; setInstance sets it on each onCreateView, so it
     * is the most recently created one.
     */
    public static HomeFragment homeFragment;

    public SimpleExoPlayer currentPlayer;
    /**
     * -1 means no card is playing; releaseAllPlayers resets it to this.
     */
    public int currentPlayPosition = -1;
    /** Ids of the lives whose watch count was already raised while this screen lives. */
    public ArrayList<String> viewedLiveCountList = new ArrayList<>();

    /**
     * Sent as "limit" with every feed request.
     */
    private static final int PAGE_LIMIT = 25;
    /**
     * Request code for the storage permission; the result comes back to this fragment with it.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 103;

    private View mView;
    private RecyclerView homeFeeds;
    private SwipeRefreshLayout homeRefresh;
    private TextView homeNoDataText;
    /**
     * Kept as a plain adapter type so createFeedAdapter can supply a different one.
     */
    private RecyclerView.Adapter<?> homeFeedAdapter;

    /**
     * The one list the adapter shows; every position handed in by the rows is an index into it.
     */
    private final List<Object> feedList = new ArrayList<>();
    /**
     * Keyed by the position a row showed when it registered its player.
     */
    private final Map<Integer, SimpleExoPlayer> players = new HashMap<>();
    /** Bind time of each card position and the card kind, set by setTime. */
    private final Map<Integer, Long> cardShownTime = new HashMap<>();
    private final Map<Integer, String> cardTag = new HashMap<>();
    /** Time each card position has been seen, added up by updateTrackInfo. */
    private final Map<Integer, Long> cardSeenTime = new HashMap<>();

    private int offset = 0;
    private boolean isLoading = false;
    private boolean hasMore = true;
    private User currentUser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, so the static homeFragment points at this screen before any row is bound.
        setInstance();
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        homeFeeds = mView.findViewById(R.id.homeFeeds);
        homeRefresh = mView.findViewById(R.id.homeRefresh);
        homeNoDataText = mView.findViewById(R.id.homeNoDataText);

        TagsActivity.showHideBar(true);
        TagsActivity.showTab(true, 0);

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        homeFeedAdapter = createFeedAdapter(displayWidth);
        // The list is handed over before the adapter is set on the RecyclerView, so the first bind
        // already has it.
        setFeedList(feedList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        homeFeeds.setLayoutManager(layoutManager);
        homeFeeds.setAdapter(homeFeedAdapter);
        homeFeeds.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is asked for once the last five cards come into view.
                if (dy > 0 && hasMore && !isLoading
                        && layoutManager.findLastVisibleItemPosition() >= feedList.size() - 5) {
                    loadFeed();
                }
            }
        });
        homeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeed();
            }
        });

        // Runs on every onCreateView, so returning from a details screen reloads the feed from
        // offset 0.
        refreshFeed();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused, not released: the players stay registered until onDestroyView.
        pauseAllPlayers();
    }

    @Override
    public void onDestroyView() {
        // Released before the view goes away; players are never released in onPause.
        releaseAllPlayers();
        super.onDestroyView();
    }

    // ---------------------------------------------------------------- what SkipHomeFragment changes

    /** Makes this the screen the feed's rows reach through the static homeFragment. */
    protected void setInstance() {
        homeFragment = this;
    }

    /** The adapter the feed is shown with. */
    protected RecyclerView.Adapter<?> createFeedAdapter(int displayWidth) {
        // setFeedList casts to HomeFeedAdapter, so an override that returns another adapter type
        // has to override setFeedList as well.
        return new HomeFeedAdapter(this, displayWidth);
    }

    /** Hands the feed list to the adapter (without notifying it). */
    protected void setFeedList(List<Object> list) {
        ((HomeFeedAdapter) homeFeedAdapter).sethomeFeedList(list);
    }

    /** Whether the feed can be asked for: a signed-in user's feed needs the user. */
    protected boolean hasFeedOwner() {
        // When this is false, loadFeed sends nothing.
        return currentUser != null;
    }

    /** Puts whose feed it is into the feed request's params. */
    protected void putFeedOwner(JSONObject params) throws JSONException {
        params.put("userId", GlobalDataService.getInstance().getEncUserId());
    }

    protected void sendFeedRequest(JSONObject params, FetchObjectListener listener) throws JSONException {
        new PhpApiRequest().request(getActivity(), params, listener, "TimelineNew/getFeed_V_2", "gttmln");
    }

    // ---------------------------------------------------------------- feed

    private void refreshFeed() {
        offset = 0;
        hasMore = true;
        // Cleared so a refresh always sends a request, even while an earlier page is still on its
        // way.
        isLoading = false;
        // Players are paused before their rows are cleared from the list.
        pauseAllPlayers();
        feedList.clear();
        setFeedList(feedList);
        // The old cards vanish at once, before the first page of the new feed arrives.
        homeFeedAdapter.notifyDataSetChanged();
        loadFeed();
    }

    private void loadFeed() {
        try {
            // When no request can go out, the pull-to-refresh spinner is stopped so it does not
            // keep spinning. The isLoading check stops repeated scroll events from asking for the
            // same page twice.
            if (getActivity() == null || !hasFeedOwner() || isLoading) {
                homeRefresh.setRefreshing(false);
                return;
            }
            // Set before sending; only onFetchComplete, onFetchFailure or the catch below clear
            // it.
            isLoading = true;
            JSONObject params = new JSONObject();
            putFeedOwner(params);
            params.put("offset", offset);
            params.put("limit", PAGE_LIMIT);
            sendFeedRequest(params, feedListener);
        } catch (Exception e) {
            // Cleared when building or sending the request throws, so the next scroll can try
            // again.
            isLoading = false;
            e.printStackTrace();
        }
    }

    private final FetchObjectListener feedListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // The blocking loader shows only for a first page that the pull-to-refresh spinner is
            // not already covering.
            if (offset == 0 && !homeRefresh.isRefreshing()) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            homeRefresh.setRefreshing(false);
            try {
                if (response != null && response.has("feeds")) {
                    JSONArray feeds = response.getJSONArray("feeds");
                    int before = feedList.size();
                    for (int i = 0; i < feeds.length(); i++) {
                        // A null result (unknown type, missing keys or a parse error) is skipped,
                        // but the entry still counts in feeds.length() for the offset and for
                        // hasMore.
                        Object item = parseFeedItem(feeds.optJSONObject(i));
                        if (item != null) {
                            feedList.add(item);
                        }
                    }
                    // An empty page ends the feed.
                    hasMore = feeds.length() > 0;
                    if (response.has("nextOffset")) {
                        // The server's "nextOffset" wins; without it the offset moves by the
                        // number of entries received, skipped ones included. For example offset 25
                        // with 25 entries gives 50.
                        offset = response.getInt("nextOffset");
                    } else {
                        offset = offset + feeds.length();
                    }
                    setFeedList(feedList);
                    // The first page uses a full notify, since refreshFeed has already told the
                    // adapter the list is empty; later pages notify only the inserted range, e.g.
                    // before 25 and size 50 inserts 25 rows from 25.
                    if (before == 0) {
                        homeFeedAdapter.notifyDataSetChanged();
                    } else {
                        homeFeedAdapter.notifyItemRangeInserted(before, feedList.size() - before);
                    }
                } else {
                    // A reply without "feeds" ends paging until the next refresh.
                    hasMore = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally so a parse error cannot leave isLoading true, which would block every
                // later page.
                isLoading = false;
                showNoData();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            homeRefresh.setRefreshing(false);
            isLoading = false;
            showNoData();
            if (getActivity() != null) {
                RequestQueueService.showAlert(msg, getActivity());
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            // Only the loader is handled here; the spinner and isLoading are reset in
            // onFetchComplete and onFetchFailure.
            TagsActivity.showLoader(false);
        }
    };

    private void showNoData() {
        homeNoDataText.setVisibility(feedList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps one {"type", "details"} entry of the feed to the model its card shows. The type string
     * sits beside "details", so it is copied onto the models that carry a type. Unknown types are
     * skipped.
     */
    private Object parseFeedItem(JSONObject entry) {
        try {
            // Entries missing "type" or "details" are skipped.
            if (entry == null || !entry.has("type") || !entry.has("details")) return null;
            String type = entry.getString("type");
            JSONObject details = entry.getJSONObject("details");
            // IDENTITY keeps the JSON keys equal to the model's field names.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            // Types are matched lower-cased, so "SharePost" falls under "sharepost"; setType below
            // still gets the server's own spelling.
            switch (type.toLowerCase()) {
                case "post":
                case "sharepost":
                case "randompost": {
                    // Mentions are a plain list of names on Post, so they are taken out before
                    // Gson maps the rest.
                    ArrayList<String> mentions = new ArrayList<>();
                    if (details.has("mentions")) {
                        JSONArray mentionsArray = details.getJSONArray("mentions");
                        // Taken out of details so Gson does not map it onto Post; this changes the
                        // entry in the response itself.
                        details.remove("mentions");
                        for (int k = 0; k < mentionsArray.length(); k++) {
                            mentions.add(mentionsArray.getString(k));
                        }
                    }
                    Post post = gson.fromJson(details.toString(), Post.class);
                    post.setType(type);
                    post.setMentions(mentions);
                    return post;
                }
                case "news":
                case "sharenews": {
                    News news = gson.fromJson(details.toString(), News.class);
                    news.setType(type);
                    return news;
                }
                case "birthday":
                case "sharebirthday":
                    // Birthday, survey, live, event, company, wallet, promo and advert models get
                    // no type, so a "share" entry and a plain one give the same model.
                    return gson.fromJson(details.toString(), Birthday.class);
                case "surveysingle":
                    return gson.fromJson(details.toString(), SingleSurvey.class);
                case "surveymulti":
                    return gson.fromJson(details.toString(), MultiSurvey.class);
                case "golive":
                case "sharegolive":
                    return gson.fromJson(details.toString(), LYKLive.class);
                case "event":
                case "shareevent":
                    return gson.fromJson(details.toString(), EventList.class);
                case "companypost":
                case "sharecompanypost":
                    return gson.fromJson(details.toString(), CompanyPost.class);
                case "businesspagepost":
                case "sharebusinesspagepost": {
                    BusinessPost businessPost = gson.fromJson(details.toString(), BusinessPost.class);
                    businessPost.setType(type);
                    return businessPost;
                }
                case "theaterpost":
                case "sharetheaterpost": {
                    TheaterPost theaterPost = gson.fromJson(details.toString(), TheaterPost.class);
                    theaterPost.setType(type);
                    return theaterPost;
                }
                case "promotion":
                case "cplshare": {
                    LykCpl lykCpl = gson.fromJson(details.toString(), LykCpl.class);
                    lykCpl.setType(type);
                    return lykCpl;
                }
                case "walletshare":
                    return gson.fromJson(details.toString(), WalletPointIntroCard.class);
                case "allpromo":
                    return gson.fromJson(details.toString(), AllPromoCard.class);
                case "advertise":
                    return gson.fromJson(details.toString(), AdvertiseModel.class);
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- players and tracking

    /**
     * Registers the player of the video card at position. Each row keeps its player for as long as
     * the row lives, so a player is only paused here until the view goes away.
     */
    public void putPlayer(int position, SimpleExoPlayer player) {
        // A null player is ignored.
        if (player == null) return;
        // A new player for a position replaces the one held there; the old one stays unreleased
        // here.
        players.put(position, player);
    }

    protected void pauseAllPlayers() {
        // Each pause failure is caught on its own, so one player cannot stop the others from
        // pausing.
        for (SimpleExoPlayer player : players.values()) {
            try {
                player.setPlayWhenReady(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseAllPlayers() {
        // A row's player is registered again under each position the row shows, so it can sit
        // under several keys.
        Set<SimpleExoPlayer> distinct = Collections.newSetFromMap(new IdentityHashMap<SimpleExoPlayer, Boolean>());
        // An identity set holds each player once, so a player under several positions is released
        // only once.
        distinct.addAll(players.values());
        for (SimpleExoPlayer player : distinct) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared after release so no released player is paused or used again.
        players.clear();
        currentPlayer = null;
        currentPlayPosition = -1;
    }

    /**
     * Records when the card at position was bound and what kind of card it is (tag may be null).
     */
    public void setTime(int position, String tag, long time) {
        // Overwrites any earlier bind time for the position; the seen time already added up is
        // kept.
        cardShownTime.put(position, time);
        cardTag.put(position, tag);
    }

    /**
     * Adds the time since the card at position was bound to the time it has been seen, and starts
     * counting again from time.
     */
    public void updateTrackInfo(Integer position, long time, boolean isExit) {
        // A null position is ignored.
        if (position == null) return;
        Long shown = cardShownTime.get(position);
        // Only a later time adds anything. Bound at 1000 and updated at 4000 adds 3000; counting
        // then restarts at 4000, so a next update at 6000 adds 2000.
        if (shown != null && time > shown) {
            Long seen = cardSeenTime.get(position);
            cardSeenTime.put(position, (seen != null ? seen : 0L) + (time - shown));
        }
        // On exit counting stops until setTime binds the card again.
        if (isExit) {
            cardShownTime.remove(position);
        } else {
            cardShownTime.put(position, time);
        }
    }

    /**
     * The post at position was expanded to its full description; its row is redrawn.
     */
    public void setFullUrl(int position) {
        // Out-of-range positions are ignored, e.g. after a refresh has emptied the list.
        if (position >= 0 && position < feedList.size()) {
            homeFeedAdapter.notifyItemChanged(position);
        }
    }

    // ---------------------------------------------------------------- navigation

    private void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Nothing happens once the fragment is detached.
        if (getActivity() == null) return;
        // Feed videos are paused before another screen replaces this one.
        pauseAllPlayers();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        // With shouldAdd the new screen goes on the "tagActivityStack" back stack; otherwise the
        // whole back stack is popped first. Every caller here passes true.
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    public void inviteUser() {
        pushFragments(new InviteFragment(), false, true, null);
    }

    public void goToCreatePost() {
        pushFragments(new CreateNewPostFragment(), false, true, null);
    }

    public void createPost() {
        pushFragments(new CreateNewPostFragment(), false, true, null);
    }

    public void showMyPost() {
        pushFragments(new MyPostsFragment(), false, true, null);
    }

    public void showCallList() {
        pushFragments(new CallLogsFragment(), false, true, null);
    }

    public void showMyChat() {
        pushFragments(new ChatLandingFragment(), false, true, null);
    }

    public void showAllPromotions(int position) {
        pushFragments(new AllPromoFragment(), false, true, null);
    }

    public void showProfileEdit() {
        pushFragments(new NewMyProfileEditFragment(), false, true, null);
    }

    public void goPrivateProfile() {
        pushFragments(new PrivateUserDetailsFragment(), false, true, null);
    }

    public void showPost(Post post, int position, boolean isOpenComment, SimpleExoPlayer videoPlayer, int displayWidth) {
        try {
            if (videoPlayer != null && post.getVideoLink() != null) {
                // The video link and current play position are stored in GlobalDataService only
                // when the card has both a player and a link.
                GlobalDataService.getInstance().setVideoUniqueId(post.getVideoLink());
                GlobalDataService.getInstance().setVideoSeekPosition(videoPlayer.getCurrentPosition());
            }
            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(isOpenComment);
            postDetailsFragment.setPostId(post.getPostId());
            postDetailsFragment.setPosition(position);
            postDetailsFragment.setFromHomefeed(true);
            postDetailsFragment.setSoundEnable(post.isVolumeEnable());
            pushFragments(postDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNews(News news, int position, boolean isOpenComment) {
        if (news == null) return;
        NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
        newsDetailsFragment.setNewsId(news.getNewsId());
        newsDetailsFragment.setNews(news);
        newsDetailsFragment.setPosition(position);
        newsDetailsFragment.setOpenComment(isOpenComment);
        newsDetailsFragment.setFromHomefeed(true);
        pushFragments(newsDetailsFragment, false, true, null);
    }

    public void openLink(String link, String cardId) {
        // A null link or a detached fragment opens nothing.
        if (getActivity() == null || link == null) return;
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("cardId", cardId);
        startActivity(intent);
    }

    public void showBirthday(Birthday birthday, boolean isOpenComment) {
        if (birthday == null) return;
        BirthdayFragment birthdayFragment = new BirthdayFragment();
        birthdayFragment.setBirthdayId(birthday.getBirthdayId());
        birthdayFragment.setOpenComment(isOpenComment);
        pushFragments(birthdayFragment, false, true, null);
    }

    public void showLYKLive(String type, LYKLive lykLive, int position, boolean isOpenComment) {
        if (lykLive == null) return;
        LYKLiveDetailsFragment liveDetailsFragment = new LYKLiveDetailsFragment();
        liveDetailsFragment.setLiveId(lykLive.get_id());
        // The same get_id value is passed both as the live id and as _id.
        liveDetailsFragment.set_id(lykLive.get_id());
        liveDetailsFragment.setLiveType(type);
        liveDetailsFragment.setLiveInfo(lykLive);
        liveDetailsFragment.setLiveExternalLink(lykLive.getExternalLink());
        liveDetailsFragment.setSoundEnable(lykLive.isVolumeEnable());
        liveDetailsFragment.setPosition(position);
        liveDetailsFragment.setOpenComment(isOpenComment);
        pushFragments(liveDetailsFragment, false, true, null);
    }

    public void showEvent(EventList eventList, int position, boolean isOpenComment) {
        if (eventList == null) return;
        EventPostDetailsFragment eventPostDetailsFragment = new EventPostDetailsFragment();
        eventPostDetailsFragment.setEventId(eventList.getEventId());
        eventPostDetailsFragment.setPosition(position);
        eventPostDetailsFragment.setOpenComment(isOpenComment);
        eventPostDetailsFragment.setFromHomefeed(true);
        pushFragments(eventPostDetailsFragment, false, true, null);
    }

    public void showCompanyPost(CompanyPost companyPost, int position, boolean isOpenComment) {
        if (companyPost == null) return;
        CompanyPostDetailsFragment companyPostDetailsFragment = new CompanyPostDetailsFragment();
        companyPostDetailsFragment.setPostId(String.valueOf(companyPost.getPostId()));
        companyPostDetailsFragment.setPosition(position);
        companyPostDetailsFragment.setOpenComment(isOpenComment);
        companyPostDetailsFragment.setFromHomefeed(true);
        pushFragments(companyPostDetailsFragment, false, true, null);
    }

    public void showWallet(WalletPointIntroCard card, int position, boolean isOpenComment) {
        if (card == null) return;
        LYKWalletCardDetailsFragment walletCardDetailsFragment = new LYKWalletCardDetailsFragment();
        walletCardDetailsFragment.setWalletId(card.get_id());
        walletCardDetailsFragment.setWalletPointIntroCard(card);
        walletCardDetailsFragment.setPosition(position);
        walletCardDetailsFragment.setOpenComment(isOpenComment);
        walletCardDetailsFragment.setFromHomefeed(true);
        pushFragments(walletCardDetailsFragment, false, true, null);
    }

    public void showBusinessPage(BusinessPost businessPost) {
        if (businessPost == null) return;
        TagsActivity.showBusinessPageDetails(businessPost.getUserId(), businessPost.getBusinessPageId());
    }

    /**
     * Radio items open the radio player, channels the channel player; movies open the theater
     * details screen.
     */
    public void showTheater(TheaterPost post) {
        if (post == null) return;
        String theaterType = post.getTheaterType();
        // Type matching ignores case; a null or unmatched type falls through to the movie screen,
        // which is then given that same type.
        if (theaterType != null && theaterType.equalsIgnoreCase("radio")) {
            RadiosAudioFragment radiosAudioFragment = new RadiosAudioFragment();
            radiosAudioFragment.setRadioDetails(post.getChannelId(), post.getTheaterSubType());
            pushFragments(radiosAudioFragment, false, true, null);
        } else if (theaterType != null && theaterType.equalsIgnoreCase("channel")) {
            NewChannelsVideoFragment channelsVideoFragment = new NewChannelsVideoFragment();
            channelsVideoFragment.setChannelDetails(post.getChannelId(), post.getTheaterSubType());
            pushFragments(channelsVideoFragment, false, true, null);
        } else {
            NewMoviesDetailsFragment moviesDetailsFragment = new NewMoviesDetailsFragment();
            moviesDetailsFragment.setMovieDetails(post.getChannelId(), theaterType);
            pushFragments(moviesDetailsFragment, false, true, null);
        }
    }

    public void displaySingleSurvey(SingleSurvey singleSurvey) {
        if (singleSurvey == null) return;
        SingleSurveyFragment singleSurveyFragment = new SingleSurveyFragment();
        singleSurveyFragment.setCurrentSurveyId(singleSurvey.getSurveyId());
        pushFragments(singleSurveyFragment, false, true, null);
    }

    public void displayMultiSurvey(MultiSurvey multiSurvey) {
        if (multiSurvey == null) return;
        MultiSurveyFragment multiSurveyFragment = new MultiSurveyFragment();
        multiSurveyFragment.setCurrentSurveyId(multiSurvey.getSurveyId());
        pushFragments(multiSurveyFragment, false, true, null);
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when there is no store app.
     */
    public void goToPlayStore() {
        if (getActivity() == null) return;
        String packageName = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_app_url) + packageName)));
        }
    }

    /**
     * Opens the one-to-one chat with userId, asking the chat server for the chat id first.
     */
    public void startChat(String userId) {
        try {
            // A null user id or a detached fragment sends nothing.
            if (userId == null || getActivity() == null) return;
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            // The other user's id goes through encUserId, while the current user's comes from
            // getEncUserId.
            params.put("relativeId", GlobalDataService.getInstance().encUserId(userId));
            new NODEApiRequest().request(getActivity(), params, singleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener singleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                // The chat opens only on a success reply that carries "chatId"; any other reply
                // shows nothing.
                if (isSuccess(result) && result.has("chatId")) {
                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                    singleChatFragment.setChatId(result.getString("chatId"));
                    pushFragments(singleChatFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }
    };

    // ---------------------------------------------------------------- likers and sharers lists

    public void openPostLikersList(Post post) {
        if (post == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setPost(true);
        likeListFragment.setItemId(post.getPostId());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openPostSharesList(Post post) {
        if (post == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setPost(true);
        shareListFragment.setItemId(post.getPostId());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openNewsLikersList(News news) {
        if (news == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setNews(true);
        likeListFragment.setItemId(news.getNewsId());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openNewsSharesList(News news) {
        if (news == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setNews(true);
        shareListFragment.setItemId(news.getNewsId());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openBirthdayLikersList(Birthday birthday) {
        if (birthday == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setBirthday(true);
        likeListFragment.setItemId(birthday.getBirthdayId());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openBirthSharesList(Birthday birthday) {
        if (birthday == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setBirthday(true);
        shareListFragment.setItemId(birthday.getBirthdayId());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openLykLiveLikersList(LYKLive lykLive) {
        if (lykLive == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setLykLive(true);
        likeListFragment.setLiveId(lykLive.get_id());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openLykLiveSharesList(LYKLive lykLive) {
        if (lykLive == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setLYKLive(true);
        shareListFragment.setLiveId(lykLive.get_id());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openEventLikersList(EventList eventList) {
        if (eventList == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setEvent(true);
        likeListFragment.setEventId(eventList.getEventId());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openEventSharesList(EventList eventList) {
        if (eventList == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setEvent(true);
        shareListFragment.setEventId(eventList.getEventId());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openCompanyPostLikersList(CompanyPost companyPost) {
        if (companyPost == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setCompany(true);
        likeListFragment.setCompanyPostId(String.valueOf(companyPost.getPostId()));
        pushFragments(likeListFragment, false, true, null);
    }

    public void openCompanyPostSharesList(CompanyPost companyPost) {
        if (companyPost == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setCompany(true);
        shareListFragment.setCompanyPostId(String.valueOf(companyPost.getPostId()));
        pushFragments(shareListFragment, false, true, null);
    }

    public void openWalletShareLikersList(WalletPointIntroCard card) {
        if (card == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setWalletShare(true);
        likeListFragment.setWalletShareId(card.get_id());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openWalletSharesList(WalletPointIntroCard card) {
        if (card == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setWalletShare(true);
        shareListFragment.setWalletShareId(card.get_id());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openBusinessPostLikersList(BusinessPost businessPost) {
        if (businessPost == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setBusinessPost(true);
        likeListFragment.setBusinessPostId(businessPost.getBusinessPagePostId());
        likeListFragment.setBusinessType(businessPost.getType());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openBusinessPostSharesList(BusinessPost businessPost) {
        if (businessPost == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setBusinessPostDetails(true, businessPost.getBusinessPagePostId(), businessPost.getType());
        pushFragments(shareListFragment, false, true, null);
    }

    public void openTheaterPostLikersList(TheaterPost post) {
        if (post == null) return;
        LikeListFragment likeListFragment = new LikeListFragment();
        likeListFragment.setTheaterPostDetails(true, post.get_id());
        pushFragments(likeListFragment, false, true, null);
    }

    public void openTheaterPostSharesList(TheaterPost post) {
        if (post == null) return;
        ShareListFragment shareListFragment = new ShareListFragment();
        shareListFragment.setTheaterDetails(true, post.get_id());
        pushFragments(shareListFragment, false, true, null);
    }

    // ---------------------------------------------------------------- likes

    private static boolean isSuccess(JSONObject response) {
        // True for true, any number whose int value is 1, "true" in any case, and "1"; a missing
        // key or anything else is false. For example 1.0 is true and "yes" is false.
        if (response == null || !response.has("success")) return false;
        Object success = response.opt("success");
        if (success instanceof Boolean) return (Boolean) success;
        if (success instanceof Number) return ((Number) success).intValue() == 1;
        return "true".equalsIgnoreCase(String.valueOf(success)) || "1".equals(String.valueOf(success));
    }

    /**
     * Sets the card's like state to liked, moving its count by one when the state changes.
     */
    private static void applyLike(Object item, boolean liked) {
        // The count moves only when the state actually changes, so applying the same state twice
        // leaves it unchanged: liked=true on a card at 4 likes gives 5, and applying it again
        // keeps 5.
        if (item instanceof Post) {
            Post p = (Post) item;
            if (p.isMyLike() != liked) {
                p.setLikeCount(p.getLikeCount() + (liked ? 1 : -1));
                p.setMyLike(liked);
            }
        } else if (item instanceof News) {
            News n = (News) item;
            if (n.isMyLike() != liked) {
                n.setLikeCount(n.getLikeCount() + (liked ? 1 : -1));
                n.setMyLike(liked);
            }
        } else if (item instanceof Birthday) {
            Birthday b = (Birthday) item;
            if (b.isMyLike() != liked) {
                b.setLikeCount(b.getLikeCount() + (liked ? 1 : -1));
                b.setMyLike(liked);
            }
        } else if (item instanceof LYKLive) {
            LYKLive l = (LYKLive) item;
            if (l.isMyLike() != liked) {
                l.setLikeCount(l.getLikeCount() + (liked ? 1 : -1));
                l.setMyLike(liked);
            }
        } else if (item instanceof EventList) {
            EventList e = (EventList) item;
            if (e.isMyLike() != liked) {
                e.setLikeCount(e.getLikeCount() + (liked ? 1 : -1));
                e.setMyLike(liked);
            }
        } else if (item instanceof CompanyPost) {
            CompanyPost c = (CompanyPost) item;
            if (c.isMyLike() != liked) {
                c.setLikeCount(c.getLikeCount() + (liked ? 1 : -1));
                c.setMyLike(liked);
            }
        } else if (item instanceof BusinessPost) {
            BusinessPost b = (BusinessPost) item;
            if (b.isMyLike() != liked) {
                b.setLikeCount(b.getLikeCount() + (liked ? 1 : -1));
                b.setMyLike(liked);
            }
        } else if (item instanceof WalletPointIntroCard) {
            WalletPointIntroCard w = (WalletPointIntroCard) item;
            if (w.isMyLike() != liked) {
                w.setLikeCount(w.getLikeCount() + (liked ? 1 : -1));
                w.setMyLike(liked);
            }
        } else if (item instanceof TheaterPost) {
            TheaterPost t = (TheaterPost) item;
            if (t.isMyLike() != liked) {
                t.setLikeCount(t.getLikeCount() + (liked ? 1 : -1));
                t.setMyLike(liked);
            }
        }
    }

    /**
     * Listener for a like request on the card at position. The server's "liked" (or "like") value,
     * 1 or 0, becomes the card's like state.
     */
    private FetchObjectListener likeListener(final int position) {
        // The card is looked up again when the reply comes, as rows may have moved meanwhile.
        final Object item = position >= 0 && position < feedList.size() ? feedList.get(position) : null;
        return new FetchObjectListener() {
            @Override
            public void onFetchStart() {
            }

            @Override
            public void onFetchComplete(JSONObject response) {
                try {
                    // indexOf uses the model's equals; a card gone from the list (for example
                    // after a refresh) gives -1 and the reply is ignored.
                    int index = feedList.indexOf(item);
                    if (response == null || item == null || index < 0) return;
                    // "liked" is preferred over "like"; with neither, -1 leaves the card as it is.
                    // A non-numeric value throws and is caught below.
                    int liked = response.has("liked") ? response.getInt("liked")
                            : response.has("like") ? response.getInt("like") : -1;
                    if (liked >= 0) {
                        // Any positive value counts as liked. The server's state overwrites any
                        // offline flip made before the reply.
                        applyLike(item, liked > 0);
                        homeFeedAdapter.notifyItemChanged(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFetchFailure(String msg) {
                // A failure only alerts; an offline flip already made stays on the card.
                RequestQueueService.showAlert(msg, getActivity());
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> result) {
            }
        };
    }

    private String myFirstName() {
        // An empty name is sent as "likerName" when no user is signed in.
        return currentUser != null ? currentUser.getFirstName() : "";
    }

    /**
     * "HomeFeed/likeFeed" toggles the like of any feed item given by id and type.
     */
    private void likeFeedItem(int position, Object itemId, String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            // itemId is an int or a String depending on the caller; both are put as they are.
            params.put("itemId", itemId);
            params.put("type", type);
            params.put("likerName", myFirstName());
            new PhpApiRequest().request(getActivity(), params, likeListener(position), "HomeFeed/likeFeed", "lkFe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void likePost(int position, Post post) {
        try {
            if (post == null) return;
            JSONObject params = new JSONObject();
            params.put("postId", post.getPostId());
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("likerName", myFirstName());
            // "creatorId" is sent only when the post's creator is known.
            if (post.getCreatedBy() != null) {
                params.put("creatorId", GlobalDataService.getInstance().encUserId(post.getCreatedBy().getUserId()));
            }
            new PhpApiRequest().request(getActivity(), params, likeListener(position), "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the post's like at once, without waiting for the server.
     */
    public void likePostOffline(int position) {
        if (position < 0 || position >= feedList.size()) return;
        Object item = feedList.get(position);
        if (item instanceof Post) {
            // Only a Post at that position is flipped; any other card there is left alone.
            applyLike(item, !((Post) item).isMyLike());
            homeFeedAdapter.notifyItemChanged(position);
        }
    }

    public void likeNews(int position, int newsId) {
        likeFeedItem(position, newsId, "news");
    }

    /**
     * Flips the news item's like at once, without waiting for the server.
     */
    public void likeNewsOffline(int position) {
        if (position < 0 || position >= feedList.size()) return;
        Object item = feedList.get(position);
        if (item instanceof News) {
            applyLike(item, !((News) item).isMyLike());
            homeFeedAdapter.notifyItemChanged(position);
        }
    }

    public void likeBirthday(int position, int birthdayId) {
        likeFeedItem(position, birthdayId, "birthday");
    }

    public void likeLYKLive(int position, String liveId) {
        likeFeedItem(position, liveId, "golive");
    }

    public void likeCompanyPost(int position, CompanyPost companyPost) {
        if (companyPost == null) return;
        likeFeedItem(position, companyPost.getPostId(), "companypost");
    }

    public void likeWalletShare(int position, String walletShareId) {
        likeFeedItem(position, walletShareId, "walletShare");
    }

    public void likeBusinessPost(int position, BusinessPost businessPost) {
        if (businessPost == null) return;
        likeFeedItem(position, businessPost.getBusinessPagePostId(), "businesspagepost");
    }

    public void likeTheaterPost(int position, TheaterPost post) {
        if (post == null) return;
        likeFeedItem(position, post.get_id(), "theaterpost");
    }

    public void likeEvent(int position, EventList eventList) {
        try {
            if (eventList == null) return;
            JSONObject params = new JSONObject();
            params.put("eventId", eventList.getEventId());
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("likerName", myFirstName());
            if (eventList.getCreatedBy() != null) {
                params.put("creatorId", GlobalDataService.getInstance().encUserId(eventList.getCreatedBy().getUserId()));
            }
            new PhpApiRequest().request(getActivity(), params, likeListener(position), "LYKEvent/likeEvent", "lkEet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- follow and advertisement

    private final FetchObjectListener followListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        // A success changes nothing on screen; only failures are shown.
        @Override
        public void onFetchComplete(JSONObject response) {
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
        }
    };

    public void followCompany(CompanyPost companyPost) {
        try {
            if (companyPost == null) return;
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("companyId", companyPost.getCompId());
            new PhpApiRequest().request(getActivity(), params, followListener, "HomeFeed/followingCompany", "floigopn");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void followBusinessPage(BusinessPost businessPost) {
        try {
            if (businessPost == null) return;
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("businessPageId", businessPost.getBusinessPageId());
            params.put("deviceType", "android");
            params.put("type", "follow");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            new PhpApiRequest().request(getActivity(), params, followListener, "LYKBusiness/businessPageFollow", "bsnsPgFolw");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that the user opened the advertisement.
     */
    public void storeAdvertisement(AdvertiseModel advertiseModel) {
        try {
            if (advertiseModel == null) return;
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("advertiseId", advertiseModel.get_id());
            params.put("advertiseName", advertiseModel.getAdvertise_name());
            params.put("advertiseUrl", advertiseModel.getAdvertise_url());
            // No listener, so the reply is not handled here.
            new PhpApiRequest().request(getActivity(), params, null, "Analytical/storeClickedUserInformation", "soelceUeIfrain");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- sharing

    public void askWriteExternalStoragePermission() {
        if (getActivity() == null) return;
        // Asked only when not yet granted; the result comes back with WRITE_EXTERNAL_STORAGE as
        // the request code.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * An http link goes out of the app through the chooser: the copy text, the link with the
     * user's referral code after a "/", and the card's picture when there is one. Any other link
     * opens the in-app share screen instead.
     */
    private void shareOutside(int copyTextRes, String link, Uri imageUri, TagMemberFragment inAppShare) {
        try {
            if (getActivity() == null) return;
            // A null or non-http link opens the in-app share screen instead of the chooser.
            if (link == null || !link.startsWith("http")) {
                pushFragments(inAppShare, false, true, null);
                return;
            }
            String refCode = currentUser != null ? currentUser.getMyrefferel() : null;
            // With a referral code R, link L is shared as "<copy text> L/R"; without one, as
            // "<copy text> L".
            String shareText = getString(copyTextRes) + " " + (refCode != null ? link + "/" + refCode : link);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            if (imageUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                // Lets the app picked in the chooser read the image Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                shareIntent.setType("text/plain");
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.social_share_head)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sharePost(Post post, View topBox, View topBoxImage) {
        if (post == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setPost(post);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalLinkPost(Post post, View topBox, View topBoxImage, Uri imageUri) {
        if (post == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setPost(post);
        shareOutside(R.string.post_external_copy, post.getExternalLink(), imageUri, tagMemberFragment);
    }

    public void shareNews(News news, View topBox, View topBoxImage) {
        if (news == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setNews(news);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalLink(News news, View topBox, View topBoxImage, Uri imageUri) {
        if (news == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setNews(news);
        shareOutside(R.string.news_external_copy, news.getExternalLink(), imageUri, tagMemberFragment);
    }

    public void shareBirthDay(Birthday birthday, View topBox) {
        if (birthday == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setBirthday(birthday);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareLykLive(LYKLive lykLive, View topBox, View topBoxImage) {
        if (lykLive == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setLykLive(lykLive);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalLinkLive(LYKLive lykLive, View topBox, View topBoxImage, Uri imageUri) {
        if (lykLive == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setLykLive(lykLive);
        shareOutside(R.string.post_external_copy, lykLive.getExternalLink(), imageUri, tagMemberFragment);
    }

    public void shareEvent(EventList eventList, View topBox, View topBoxImage) {
        if (eventList == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setEventList(eventList);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareCompanyPost(CompanyPost companyPost, View topBox, View topBoxImage) {
        if (companyPost == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setCompany(companyPost);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalLinkCompanyPost(CompanyPost companyPost, View topBox, View topBoxImage) {
        if (companyPost == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setCompany(companyPost);
        // Company posts are always shared without a picture.
        shareOutside(R.string.post_external_copy, companyPost.getExternalLink(), null, tagMemberFragment);
    }

    public void shareWallet(WalletPointIntroCard card) {
        if (card == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setWalletPointIntroCard(card);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalWalletLink(WalletPointIntroCard card, View topBox, View topBoxImage, Uri imageUri) {
        if (card == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setWalletPointIntroCard(card);
        shareOutside(R.string.post_external_copy, card.getExternalLink(), imageUri, tagMemberFragment);
    }

    public void shareGeneralPromo(AllPromoCard card) {
        if (card == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setAllPromoCard(card);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalAllPromoLink(AllPromoCard card, View topBox, View topBoxImage, Uri imageUri) {
        if (card == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setAllPromoCard(card);
        shareOutside(R.string.cpl_external_copy, card.getExternalLink(), imageUri, tagMemberFragment);
    }

    public void shareCPL(LykCpl lykCpl) {
        if (lykCpl == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setLykCpl(lykCpl);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareExternalCpl(LykCpl lykCpl, View totalBox, Uri imageUri) {
        if (lykCpl == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setLykCpl(lykCpl);
        shareOutside(R.string.cpl_external_copy, lykCpl.getExternalLink(), imageUri, tagMemberFragment);
    }

    public void shareBusinessPost(BusinessPost businessPost) {
        if (businessPost == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setBusinessPost(businessPost);
        pushFragments(tagMemberFragment, false, true, null);
    }

    public void shareTheater(TheaterPost post, View topBox, View topBoxImage) {
        if (post == null) return;
        TagMemberFragment tagMemberFragment = new TagMemberFragment();
        tagMemberFragment.setTheaterPost(post);
        pushFragments(tagMemberFragment, false, true, null);
    }

    /**
     * Fetches the promotion's terms (the address in its "terms") and shows them in a dialog.
     */
    public void showCplTerms(LykCpl lykCpl) {
        try {
            // A missing or empty terms address fetches nothing.
            if (lykCpl == null || lykCpl.getTerms() == null || lykCpl.getTerms().isEmpty()) return;
            // The card's "terms" value is used as the request address itself.
            new AnyApiRequest().request(getActivity(), termsListener, lykCpl.getTerms());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener termsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                if (getActivity() == null || object == null || !object.has("details")) return;
                // optString gives an empty string when the key is missing, which the check below
                // treats as no terms.
                String terms = object.getJSONObject("details").optString("termsAndCondition");
                if (!terms.isEmpty()) {
                    // The terms are rendered as HTML.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(Html.fromHtml(terms))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }
    };

    // ---------------------------------------------------------------- options

    private interface OptionAction {
        void run();
    }

    /**
     * A list dialog of the given labels; picking one runs its action.
     */
    private void showOptionsDialog(final List<String> labels, final List<OptionAction> actions) {
        // No labels means no dialog, e.g. the user's own live without an http link.
        if (getActivity() == null || labels.isEmpty()) return;
        // labels and actions are filled in the same order, so the picked index selects the
        // matching action.
        new AlertDialog.Builder(getActivity())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void addCopyLinkOption(final String link, List<String> labels, List<OptionAction> actions) {
        // Only http links get a copy option.
        if (link == null || !link.startsWith("http")) return;
        labels.add(getString(R.string.home_option_copy_link));
        actions.add(() -> {
            // The activity is looked up when the option is picked, not when the dialog is built.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Link copied", link));
        });
    }

    private boolean isMine(String userId) {
        // Ids are compared ignoring case; a null id or no signed-in user is never "mine".
        return userId != null && currentUser != null && userId.equalsIgnoreCase(currentUser.getUserId());
    }

    /**
     * Listener for a report, hide or delete of a card: a success takes the card out of the feed.
     */
    private FetchObjectListener removeCardListener(final Object item) {
        return new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject response) {
                TagsActivity.showLoader(false);
                if (isSuccess(response)) {
                    // The card is looked up at reply time, since positions may have shifted; a
                    // card already gone changes nothing.
                    int position = feedList.indexOf(item);
                    if (position >= 0) {
                        feedList.remove(position);
                        homeFeedAdapter.notifyItemRemoved(position);
                        showNoData();
                    }
                }
            }

            @Override
            public void onFetchFailure(String msg) {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> result) {
                TagsActivity.showLoader(false);
            }
        };
    }

    /**
     * "Analytical/reportItem" reports a feed item to the moderators.
     */
    private void reportItem(Object item, Object itemId, String itemType, String title, String imageUrl) {
        try {
            JSONObject params = new JSONObject();
            params.put("itemId", itemId);
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("itemType", itemType);
            params.put("title", title);
            params.put("imageUrl", imageUrl);
            // Every report from this screen sends the same fixed reason.
            params.put("reason", "From Home Feed");
            new PhpApiRequest().request(getActivity(), params, removeCardListener(item), "Analytical/reportItem", "rprIe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's own post can be deleted; someone else's can be reported. A post with an http link
     * can have it copied.
     */
    public void showPostOptions(final Post post, int position, View anchor, int x, int y) {
        if (post == null) return;
        List<String> labels = new ArrayList<>();
        List<OptionAction> actions = new ArrayList<>();
        // The user's own post can be deleted; a post whose creator is unknown is treated as
        // someone else's and can be reported.
        if (post.getCreatedBy() != null && isMine(post.getCreatedBy().getUserId())) {
            labels.add(getString(R.string.home_option_delete));
            actions.add(() -> {
                try {
                    JSONObject params = new JSONObject();
                    params.put("userId", GlobalDataService.getInstance().getEncUserId());
                    params.put("postId", post.getPostId());
                    new PhpApiRequest().request(getActivity(), params, removeCardListener(post), "Postchat/postDelete", "Psdlt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            labels.add(getString(R.string.home_option_report));
            actions.add(() -> reportItem(post, post.getPostId(), "post", post.getTitle(), post.getImageUrl()));
        }
        addCopyLinkOption(post.getExternalLink(), labels, actions);
        showOptionsDialog(labels, actions);
    }

    public void showNewsOptions(final News news, int position) {
        if (news == null) return;
        List<String> labels = new ArrayList<>();
        List<OptionAction> actions = new ArrayList<>();
        // News can always be reported; there is no owner check.
        labels.add(getString(R.string.home_option_report));
        actions.add(() -> reportItem(news, news.getNewsId(), "news", news.getNewsTitle(), news.getNewsImageUrl()));
        addCopyLinkOption(news.getExternalLink(), labels, actions);
        showOptionsDialog(labels, actions);
    }

    /**
     * Someone else's live can be hidden from the feed ("Golive/goliveBlock").
     */
    public void showLykLiveOptions(final LYKLive lykLive, int position, View anchor, int x, int y) {
        if (lykLive == null) return;
        List<String> labels = new ArrayList<>();
        List<OptionAction> actions = new ArrayList<>();
        // The user's own live gets no report option, only the copy-link option when it has an http
        // link.
        if (!isMine(lykLive.getUserId())) {
            labels.add(getString(R.string.home_option_report));
            actions.add(() -> {
                try {
                    JSONObject params = new JSONObject();
                    params.put("goliveId", lykLive.getLiveId());
                    params.put("userId", GlobalDataService.getInstance().getEncUserId());
                    new PhpApiRequest().request(getActivity(), params, removeCardListener(lykLive), "Golive/goliveBlock", "GldBlk");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        addCopyLinkOption(lykLive.getExternalLink(), labels, actions);
        showOptionsDialog(labels, actions);
    }

    public void showEventOptions(final EventList eventList, int position) {
        if (eventList == null) return;
        List<String> labels = new ArrayList<>();
        List<OptionAction> actions = new ArrayList<>();
        if (!isMine(eventList.getUserId())) {
            labels.add(getString(R.string.home_option_report));
            actions.add(() -> {
                try {
                    JSONObject params = new JSONObject();
                    params.put("userId", GlobalDataService.getInstance().getEncUserId());
                    params.put("eventId", eventList.getEventId());
                    new PhpApiRequest().request(getActivity(), params, removeCardListener(eventList), "LYKEvent/reportEvent", "rprEet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        addCopyLinkOption(eventList.getExternalLink(), labels, actions);
        showOptionsDialog(labels, actions);
    }

    public void showBusinessPostOptions(final BusinessPost businessPost, int position) {
        if (businessPost == null) return;
        List<String> labels = new ArrayList<>();
        List<OptionAction> actions = new ArrayList<>();
        if (!isMine(businessPost.getUserId())) {
            labels.add(getString(R.string.home_option_report));
            actions.add(() -> reportItem(businessPost, businessPost.getBusinessPagePostId(), "businesspagepost",
                    businessPost.getTitle(), businessPost.getImageUrl()));
        }
        addCopyLinkOption(businessPost.getExternalLink(), labels, actions);
        showOptionsDialog(labels, actions);
    }
}
