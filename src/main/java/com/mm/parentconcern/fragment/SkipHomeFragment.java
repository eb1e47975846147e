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
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.adapter.SkipHomeFeedAdapter;
import com.mm.parentconcern.apiRequest.AnyApiRequest;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.SkipPhpApiRequest;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.SubInterest;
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
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home feed for a guest who chose "explore" (skip sign-in): the feed for the country and
 * interests picked on the skip screens (GlobalDataService skip data), shown by
 * SkipHomeFeedAdapter. Video cards register their players here (putPlayer) so they are paused and
 * released with the screen; a birthday card asks the guest to sign in.
 */
public class SkipHomeFragment extends TagsBaseFragment {

    public static SkipHomeFragment homeFragment;
    public SimpleExoPlayer currentPlayer;
    public int currentPlayPosition = -1;
    /** Ids of the lives whose watch count was already raised while this screen lives. */
    public ArrayList<String> viewedLiveCountList = new ArrayList<>();

    private static final int PAGE_LIMIT = 25;
    private static final int WRITE_EXTERNAL_STORAGE = 103;

    private View mView;
    private RecyclerView homeFeeds;
    private SwipeRefreshLayout homeRefresh;
    private TextView homeNoDataText;
    private SkipHomeFeedAdapter homeFeedAdapter;

    private final List<Object> feedList = new ArrayList<>();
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
        homeFragment = this;
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        homeFeeds = mView.findViewById(R.id.homeFeeds);
        homeRefresh = mView.findViewById(R.id.homeRefresh);
        homeNoDataText = mView.findViewById(R.id.homeNoDataText);

        TagsActivity.showHideBar(true);
        TagsActivity.showTab(true, 0);

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        homeFeedAdapter = new SkipHomeFeedAdapter(this, displayWidth);
        homeFeedAdapter.sethomeFeedList(feedList);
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

        refreshFeed();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAllPlayers();
    }

    @Override
    public void onDestroyView() {
        releaseAllPlayers();
        super.onDestroyView();
    }

    // ---------------------------------------------------------------- feed

    private void refreshFeed() {
        offset = 0;
        hasMore = true;
        isLoading = false;
        pauseAllPlayers();
        feedList.clear();
        homeFeedAdapter.sethomeFeedList(feedList);
        homeFeedAdapter.notifyDataSetChanged();
        loadFeed();
    }

    private void loadFeed() {
        try {
            if (getActivity() == null || isLoading) {
                homeRefresh.setRefreshing(false);
                return;
            }
            isLoading = true;
            JSONObject params = new JSONObject();
            // A guest has no user id: the feed is asked for by the picked country and interests.
            params.put("country", GlobalDataService.getInstance().getSkipCountry(getActivity()));
            params.put("interests", getSkipInterests());
            params.put("offset", offset);
            params.put("limit", PAGE_LIMIT);
            new SkipPhpApiRequest().request(getActivity(), params, feedListener, "TimelineNew/getFeed_V_2", null);
        } catch (Exception e) {
            isLoading = false;
            e.printStackTrace();
        }
    }

    private final FetchObjectListener feedListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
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
                        Object item = parseFeedItem(feeds.optJSONObject(i));
                        if (item != null) {
                            feedList.add(item);
                        }
                    }
                    // An empty page ends the feed.
                    hasMore = feeds.length() > 0;
                    if (response.has("nextOffset")) {
                        offset = response.getInt("nextOffset");
                    } else {
                        offset = offset + feeds.length();
                    }
                    homeFeedAdapter.sethomeFeedList(feedList);
                    if (before == 0) {
                        homeFeedAdapter.notifyDataSetChanged();
                    } else {
                        homeFeedAdapter.notifyItemRangeInserted(before, feedList.size() - before);
                    }
                } else {
                    hasMore = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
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
            if (entry == null || !entry.has("type") || !entry.has("details")) return null;
            String type = entry.getString("type");
            JSONObject details = entry.getJSONObject("details");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            switch (type.toLowerCase()) {
                case "post":
                case "sharepost":
                case "randompost": {
                    // Mentions are a plain list of names on Post, so they are taken out before
                    // Gson maps the rest.
                    ArrayList<String> mentions = new ArrayList<>();
                    if (details.has("mentions")) {
                        JSONArray mentionsArray = details.getJSONArray("mentions");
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
        if (player == null) return;
        players.put(position, player);
    }

    private void pauseAllPlayers() {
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
        distinct.addAll(players.values());
        for (SimpleExoPlayer player : distinct) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        players.clear();
        currentPlayer = null;
        currentPlayPosition = -1;
    }

    /**
     * Records when the card at position was bound and what kind of card it is (tag may be null).
     */
    public void setTime(int position, String tag, long time) {
        cardShownTime.put(position, time);
        cardTag.put(position, tag);
    }

    /**
     * Adds the time since the card at position was bound to the time it has been seen, and starts
     * counting again from time.
     */
    public void updateTrackInfo(Integer position, long time, boolean isExit) {
        if (position == null) return;
        Long shown = cardShownTime.get(position);
        if (shown != null && time > shown) {
            Long seen = cardSeenTime.get(position);
            cardSeenTime.put(position, (seen != null ? seen : 0L) + (time - shown));
        }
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
        if (position >= 0 && position < feedList.size()) {
            homeFeedAdapter.notifyItemChanged(position);
        }
    }

    // ---------------------------------------------------------------- navigation

    private void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        if (getActivity() == null) return;
        pauseAllPlayers();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }


    /**
     * The guest's picked interests as {"type", "subType"} pairs, as the sign-up interest screens
     * send them.
     */
    private JSONArray getSkipInterests() {
        JSONArray allInterest = new JSONArray();
        try {
            ArrayList<MainInterest> interests = GlobalDataService.getInstance().getSkipInterests(getActivity());
            if (interests != null) {
                for (MainInterest mainInterest : interests) {
                    if (mainInterest == null || !mainInterest.isSelected()) continue;
                    ArrayList<SubInterest> subInterests = mainInterest.getSubInterests();
                    boolean isAnySelected = false;
                    if (subInterests != null) {
                        for (SubInterest subInterest : subInterests) {
                            if (subInterest.isSelected()) {
                                isAnySelected = true;
                                JSONObject p = new JSONObject();
                                p.put("type", mainInterest.getName());
                                p.put("subType", subInterest.getName());
                                allInterest.put(p);
                            }
                        }
                    }
                    if (!isAnySelected) {
                        JSONObject p = new JSONObject();
                        p.put("type", mainInterest.getName());
                        allInterest.put(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allInterest;
    }

    /**
     * Birthday details need an account, so a guest is taken to sign-in.
     */
    public void showBirthday(Birthday birthday, boolean isOpenComment) {
        try {
            if (birthday == null || getActivity() == null) return;
            pauseAllPlayers();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("screenToGo", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void askWriteExternalStoragePermission() {
        if (getActivity() == null) return;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        }
    }

    public void showCplTerms(LykCpl lykCpl) {
        try {
            if (lykCpl == null || lykCpl.getTerms() == null || lykCpl.getTerms().isEmpty()) return;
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
                String terms = object.getJSONObject("details").optString("termsAndCondition");
                if (!terms.isEmpty()) {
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
}
