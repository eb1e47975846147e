/*
 * Builds a channel-browsing screen from an auto-scrolling landing pager and several horizontal
 * rows, each backed by its own list and adapter. When the view is created it requests one section
 * type at a time. Each successful response fills the matching row, hands the raw array to
 * GlobalDataService, advances typePosition and requests the next entry of type, until all five are
 * done. A full-screen filter popup collects languages and genres; applying it empties every row,
 * ends that sequence and requests filtered results, which are spread into rows by each channel's
 * tags and paged further as the scroll view nears its bottom. Adapters receive this fragment, and
 * the public open, share and favourite methods push other fragments or send requests.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.ChannelPagerAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.EntertainmentAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.HuluAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.LanguageAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MusicAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.NetflixAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.NewsAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.PrimeVideoAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AutoScrollViewPager;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Language;
import com.mm.parentconcern.model.TagDetails;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds view references, one list and adapter per row, and the paging and filter state that the
 * listeners below read and write; onCreateView rebuilds most of it each time the view is created.
 */
@SuppressLint("SetTextI18n")
public class ChannelsFragment extends TagsBaseFragment {
    /**
     * Refers to this fragment itself. It is assigned in onCreateView before
     * setAllChannelTypeAdapter and setLanguageAdapter pass it to each adapter they build.
     */
    private ChannelsFragment mContext;
    private View mView;
    private ImageView backArrow, searchBtn, filterBtn;
    private TextView moviesBtn, webSeriesBtn,radioBtn, netflixAllBtn, huluAllBtn,
            primeVideosAllBtn, entertainmentAllBtn, newsAllBtn, moviesAllBtn, musicAllBtn, bottomText, emptyText;
    private ChannelPagerAdapter pagerAdapter;
    private AutoScrollViewPager pager;
    private PageIndicatorView pageIndicatorView;
    /**
     * Backing lists for the pager and the seven rows. Each adapter is built on one of these same
     * objects, and later code only appends to or clears them in place, then hands the same object
     * back through the adapter's setter before notifying.
     */
    private ArrayList<Channel> landingList, netflixList, huluList, primevideosList, entertainmentList, newsList,
            moviesList, musicList;
    private LinearLayoutManager netflixManager, huluManager, primeVideoManager, entertainmentManager,
            newsManager, moviesManager, musicManager;
    private NetflixAdapter netflixAdapter;
    private HuluAdapter huluAdapter;
    private PrimeVideoAdapter primeVideoAdapter;
    private EntertainmentAdapter entertainmentAdapter;
    private NewsAdapter newsAdapter;
    private MoviesAdapter moviesAdapter;
    private MusicAdapter musicAdapter;
    private RelativeLayout landingView, dramaBtn, entertainmentBtn, movieBtn;
    private LinearLayout netflixView, huluView, primeVideoView, entertainmentView, newsView, moviesView, musicView,
            noChannelFound, noFilteredChannelFound;
    private RecyclerView netflixRv, huluRv, primeVideosRv, entertainmentRv, newsRv, moviesRv, musicRv;
    /**
     * Timer armed by startAutoScroll, kept in a field so the next call can cancel a pending one
     * before arming a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from startAutoScroll until stopAutoScroll. The timer's onFinish checks it, so a delay
     * that runs out after the screen pauses does not restart the pager.
     */
    private boolean resumeStatus = false;
    private ScrollView scrollView;
    /**
     * Milliseconds, used both as the pager's scroll interval and as the delay startAutoScroll
     * waits before resuming the pager.
     */
    private static final long AUTO_SCROLL_DELAY = 2500;
    /**
     * Passed unchanged to the pager as its auto-scroll duration factor.
     */
    private static final double DURATION_OF_SLIDE = 10;

    /**
     * Section types that fetchChannelLanding requests one after another, in this order.
     * typePosition indexes this array, and a value equal to its length (5) means the sequence is
     * finished or was stopped by Apply.
     */
    private String[] type = new String[]{"landing", "entertainment", "news", "movies", "music"};

    /**
     * Index into type of the section requested next. It is reset to 0 in onCreateView, advanced by
     * each successful section response, and set to type.length by Apply.
     */
    private int typePosition;
    /**
     * Cleared when a section request starts and again after each successful response; set only
     * while a response that carries rows is handled.
     */
    private boolean requireApiCalling = true;
    /**
     * Page size sent with every section request, so each section response is expected to hold a
     * handful of channels.
     */
    private int limit = 3;
    /**
     * Becomes true once any section response carries rows. When the sequence ends, it decides
     * between showing bottomText and showing noChannelFound.
     */
    private boolean isAnyChannelPresent = false;
    /**
     * Gates scroll-triggered paging of filtered results. A filter response with a non-empty lastId
     * sets it; the scroll listener clears it just before it sends a request, so one burst of
     * scroll events sends only one request. Every section response also clears it.
     */
    private boolean isFilterable = false;
    /**
     * Set by any add method that actually inserts a channel, and reset only by Apply. It therefore
     * covers every page of the current filter, not just the latest response.
     */
    private boolean isAnyFilteredChannelPresent = false;
    /**
     * Paging cursor for filter requests. It is empty for the first page (onCreateView and Apply
     * reset it) and is replaced by the lastId of each filter response.
     */
    private String lastId;
    /**
     * Opens the filter popup; errors while building it are only printed.
     */
    private View.OnClickListener filterBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                openFilterPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles filter responses. It routes each channel entry into the rows named by its tags,
     * notifies every adapter, shows or hides the no-results view, and stores the paging cursor for
     * the next scroll-triggered page.
     */
    private FetchObjectListener filterChannelListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {

            try {
                // The loader is hidden before any check, so it also disappears for null or
                // rejected responses.
                TagsActivity.showLoader(false);

                if (jsonObject == null) {
                    return;
                }

                // A response without a success key is dropped whole, including its lastId, so
                // isFilterable stays false and no further page can come from it.
                if (!jsonObject.has("success"))
                    return;

                if (jsonObject.getBoolean("success")) {
                    if (jsonObject.has("details")) {
                        JSONObject details = jsonObject.getJSONObject("details");
                        // Throws if details has no filterData array. The outer catch then skips
                        // the adapter notifications and the lastId update below.
                        JSONArray filterList = details.getJSONArray("filterData");

                        // IDENTITY naming maps each JSON key to the Channel field with exactly the
                        // same name.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                        if(filterList.length()>0){
                            for (int i = 0; i < filterList.length(); i++){
                                JSONObject data = filterList.getJSONObject(i);

                                // Only entries whose theaterType equals Channel, ignoring case,
                                // are used. Entries without that key, or of any other theater
                                // type, are skipped.
                                if (!data.has("theaterType")){
                                    continue;
                                }

                                if (!data.getString("theaterType").equalsIgnoreCase("Channel")){
                                    continue;
                                }

                                // The entry is re-serialised with toString so Gson can bind it.
                                // Entries with no tags array are skipped, because tags alone
                                // decide which rows receive them.
                                Channel channel = gson.fromJson(data.toString(), Channel.class);
                                if (channel == null || channel.getTags() == null)
                                    continue;

                                // One channel can land in several rows: each tag's type sends it
                                // to the matching add method. For example, tags of types news and
                                // music put the same Channel object into both newsList and
                                // musicList; the later add call sets its type again, so it ends as
                                // music.
                                ArrayList<TagDetails> tags = channel.getTags();
                                if (tags.size()>0){
                                    for (int j = 0; j<tags.size(); j++){
                                        // Inside this loop, this local string shadows the type
                                        // array field.
                                        String type = tags.get(j).getType();
                                        switch (type) {
                                            // Landing tags are left out, so filtered results never
                                            // reach the pager; Apply has already emptied it.
                                            case "landing":
                                                break;
                                            case "netflix":
                                                addNetfilx(channel);
                                                break;
                                            case "hulu":
                                                addHulu(channel);
                                                break;
                                            case "preimeVideos":
                                                addPrimeVideo(channel);
                                                break;
                                            case "entertainment":
                                                addEntertainment(channel);
                                                break;
                                            case "news":
                                                addNews(channel);
                                                break;
                                            case "movies":
                                                addMovie(channel);
                                                break;
                                            case "music":
                                                addMusic(channel);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // Every adapter is notified after the loop. Rows that Apply emptied and
                        // that received nothing from this page still redraw as empty.
                        pagerAdapter.notifyDataSetChanged();
                        netflixAdapter.notifyDataSetChanged();
                        huluAdapter.notifyDataSetChanged();
                        primeVideoAdapter.notifyDataSetChanged();
                        entertainmentAdapter.notifyDataSetChanged();
                        newsAdapter.notifyDataSetChanged();
                        moviesAdapter.notifyDataSetChanged();
                        musicAdapter.notifyDataSetChanged();
                        // This is evaluated after each page, but the flag is reset only by Apply.
                        // Example: page one adds 3 channels and page two adds none, so the
                        // no-results view stays hidden.
                        if (isAnyFilteredChannelPresent){
                            noFilteredChannelFound.setVisibility(View.GONE);
                        }else {
                            noFilteredChannelFound.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // This is read even when success is false. A non-empty lastId enables exactly one
                // more scroll-triggered request with that cursor, while an empty one turns paging
                // off.
                if (jsonObject.has("lastId")){
                    lastId = jsonObject.getString("lastId");
                    isFilterable = !lastId.isEmpty();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hides the loader and shows the message; lastId and isFilterable keep their previous
        // values, so paging stays as it was.
        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows the shared loader while the filter request is in flight.
        @Override
        public void onFetchStart() {

            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hides the loader once the network exchange finishes, whichever callback came before.
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> info) {
            TagsActivity.showLoader(false);
        }
    };
    /**
     * Drives the sequential section load. Each successful response fills the row its type names,
     * caches the raw array, and then requests the next entry of the type array.
     */
    private FetchObjectListener fetchChannelListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {

            // The loader is hidden first, so it also goes away when the response is null and the
            // sequence stops here.
            TagsActivity.showLoader(false);

            if (jsonObject == null) {
                return;
            }


            try {
                // A filter was applied while sections were still loading, so this section is dropped.
                if (typePosition >= type.length)
                    return;

                // While section responses arrive, scroll paging stays off; only a filter response
                // can turn it on again.
                isFilterable = false;

                // Without a success key the method returns here, so typePosition is not advanced
                // and the later types are never requested.
                if (!jsonObject.has("success"))
                    return;

                if (jsonObject.getBoolean("success")) {

                    if (jsonObject.has("feeds")) {
                        JSONArray itemData = jsonObject.getJSONArray("feeds");
                        // An empty feeds array leaves its row hidden and isAnyChannelPresent
                        // unchanged, but the sequence still advances below.
                        if (itemData.length() > 0) {
                            isAnyChannelPresent = true;
                            String type = "";

                            // The row is chosen by the response's own type field, not by
                            // type[typePosition]. A response without that field keeps the empty
                            // string, which matches no case, so nothing is shown or cached.
                            if (jsonObject.has("type"))
                                type = jsonObject.getString("type");

                            requireApiCalling = true;
                            // Once any section has rows, the no-channel view is hidden, even
                            // though later sections may still be loading.
                            noChannelFound.setVisibility(View.GONE);

                            switch (type) {
                                case "landing":
                                    showLanding(itemData);
                                    // The raw array is handed over under the same key the row
                                    // uses. fetchLandingLocally reads back with these exact keys
                                    // through getTheaterChannelLanding.
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "landing", itemData);
                                    break;
                                case "netflix":
                                    showNetfilx(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "netflix", itemData);
                                    break;
                                case "hulu":
                                    showHulu(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "hulu", itemData);
                                    break;
                                case "preimeVideos":
                                    showPrimeVideo(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "preimeVideos", itemData);
                                    break;
                                case "entertainment":
                                    showEntertainment(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "entertainment", itemData);
                                    break;
                                case "news":
                                    showNews(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "news", itemData);
                                    break;
                                case "movies":
                                    showMovie(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "movies", itemData);
                                    break;
                                case "music":
                                    showMusic(itemData);
                                    GlobalDataService.getInstance().saveTheaterChannelLanding(getActivity(), "music", itemData);
                                    break;
                            }
                        }
                    }
                    // Request the next section type in sequence
                    requireApiCalling = false;
                    // This is reached only when success is true, so a false success, a null
                    // response or an exception ends the sequence. Example: after music at index 4,
                    // typePosition becomes 5 and the call below takes its else branch to show the
                    // end state.
                    typePosition++;
                    fetchChannelLanding();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed section request shows the message but neither advances typePosition nor
        // requests again, so the sequence stops at this type.
        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            // Marks the request as started before the loader appears.
            try {
                requireApiCalling = false;
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> info) {
            TagsActivity.showLoader(false);
        }
    };
    /**
     * Hides the keyboard through the inherited hideSoftKeyBoard, then lets the activity handle
     * back as if the system back key was pressed.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Records a label through Utils.screenActivity, then opens TheaterSearchFragment with a back
     * stack entry, so back returns to this screen.
     */
    private View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "Search click from channel screen");
                TheaterSearchFragment theaterSearchFragment = new TheaterSearchFragment();
                pushFragments(theaterSearchFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Makes MovieFragment the new root. pushFragments is called with shouldAdd false, so it pops
     * the whole back stack before replacing. The instanceof check skips the push when
     * MovieFragment already occupies realtabcontent.
     */
    private View.OnClickListener moviesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "Movies click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MovieFragment;
                if (!isVisible) {
                    MovieFragment movieFragment = new MovieFragment();
                    pushFragments(movieFragment, false, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same pattern as the movies button: WebSeriesFragment becomes the root of realtabcontent with
     * the back stack cleared, unless it is already showing.
     */
    private View.OnClickListener webSeriesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "webseries click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof WebSeriesFragment;
                if (!isVisible) {
                    WebSeriesFragment webSeriesFragment = new WebSeriesFragment();
                    pushFragments(webSeriesFragment, false, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pattern again for RadioFragment: replaced in as root with the back stack cleared,
     * unless one already fills the container.
     */
    private View.OnClickListener radioBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "radio click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof RadioFragment;
                if (!isVisible) {
                    RadioFragment radioFragment = new RadioFragment();
                    pushFragments(radioFragment, false, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens ChannelsContentFragment for this row's key with a back stack entry. The push is
     * skipped if a ChannelsContentFragment of any type already occupies the container. This and
     * the next two All listeners log nothing.
     */
    private View.OnClickListener netflixAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("netflix");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same as the previous All listener, with this row's key passed to setChannelType.
     */
    private View.OnClickListener huluAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("hulu");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same again; the key passed is spelled exactly as the one used to cache and tag this row.
     */
    private View.OnClickListener primeVideosAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("preimeVideos");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Logs a label via Utils.screenActivity, then opens ChannelsContentFragment for the
     * entertainment key unless one is already showing.
     */
    private View.OnClickListener entertainmentAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "Entertainment all click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("entertainment");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Logs a label, then opens ChannelsContentFragment for the news key on the back stack.
     */
    private View.OnClickListener newsAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "News all click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("news");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Logs a label, then opens ChannelsContentFragment for the movies key on the back stack.
     */
    private View.OnClickListener moviesAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "Movies all click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("movies");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Logs a label, then opens ChannelsContentFragment for the music key on the back stack.
     */
    private View.OnClickListener musicAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),
                        "Music all click from channel screen");
                boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsContentFragment;
                if (!isVisible) {
                    ChannelsContentFragment channelsContentFragment = new ChannelsContentFragment();
                    channelsContentFragment.setChannelType("music");
                    pushFragments(channelsContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Inflates the layout, sets window and tab-bar state, binds views and listeners, resets the
     * sequence and filter state, and then starts the first section request. Because the listeners
     * write into lists, adapters and views, the order of the calls at the end matters.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_channels, container, false);
        // Hides the system navigation bar with a stable layout for the whole window while this
        // screen is built.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mContext = this;
        // Hides the activity's bar and tabs through TagsActivity's static helpers and locks the
        // activity to portrait.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        backArrow = mView.findViewById(R.id.backArrow);
        searchBtn = mView.findViewById(R.id.searchBtn);
        filterBtn = mView.findViewById(R.id.filterBtn);
        pager = mView.findViewById(R.id.pager);
        moviesBtn = mView.findViewById(R.id.moviesBtn);
        webSeriesBtn = mView.findViewById(R.id.webSeriesBtn);
        radioBtn = mView.findViewById(R.id.radioBtn);
        pageIndicatorView = mView.findViewById(R.id.pageIndicatorView);
        landingView = mView.findViewById(R.id.landingView);
        netflixView = mView.findViewById(R.id.netflixView);
        huluView = mView.findViewById(R.id.huluView);
        primeVideoView = mView.findViewById(R.id.primeVideoView);
        entertainmentView = mView.findViewById(R.id.entertainmentView);
        newsView = mView.findViewById(R.id.newsView);
        moviesView = mView.findViewById(R.id.moviesView);
        musicView = mView.findViewById(R.id.musicView);
        netflixAllBtn = mView.findViewById(R.id.netflixAllBtn);
        huluAllBtn = mView.findViewById(R.id.huluAllBtn);
        primeVideosAllBtn = mView.findViewById(R.id.primeVideosAllBtn);
        entertainmentAllBtn = mView.findViewById(R.id.entertainmentAllBtn);
        newsAllBtn = mView.findViewById(R.id.newsAllBtn);
        moviesAllBtn = mView.findViewById(R.id.moviesAllBtn);
        musicAllBtn = mView.findViewById(R.id.musicAllBtn);
        bottomText = mView.findViewById(R.id.bottomText);
        netflixRv = mView.findViewById(R.id.netflixRv);
        huluRv = mView.findViewById(R.id.huluRv);
        primeVideosRv = mView.findViewById(R.id.primeVideosRv);
        entertainmentRv = mView.findViewById(R.id.entertainmentRv);
        newsRv = mView.findViewById(R.id.newsRv);
        moviesRv = mView.findViewById(R.id.moviesRv);
        musicRv = mView.findViewById(R.id.musicRv);
        scrollView = mView.findViewById(R.id.scrollView);
        noChannelFound = mView.findViewById(R.id.noChannelFound);
        emptyText = mView.findViewById(R.id.emptyText);
        noFilteredChannelFound = mView.findViewById(R.id.noFilteredChannelFound);

        // Listeners are attached only after every view is bound, because several listeners reach
        // views other than the one clicked.
        backArrow.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);
        moviesBtn.setOnClickListener(moviesBtnListener);
        webSeriesBtn.setOnClickListener(webSeriesBtnListener);
        radioBtn.setOnClickListener(radioBtnListener);
        netflixAllBtn.setOnClickListener(netflixAllBtnListener);
        huluAllBtn.setOnClickListener(huluAllBtnListener);
        primeVideosAllBtn.setOnClickListener(primeVideosAllBtnListener);
        entertainmentAllBtn.setOnClickListener(entertainmentAllBtnListener);
        newsAllBtn.setOnClickListener(newsAllBtnListener);
        moviesAllBtn.setOnClickListener(moviesAllBtnListener);
        musicAllBtn.setOnClickListener(musicAllBtnListener);

        // Each new view starts the section sequence at index 0 and the filter cursor at its first
        // page.
        typePosition = 0;
        lastId = "";
        // Sets the no-channel message text; noChannelFound stays hidden until the sequence ends
        // without data.
        setEmptyText();
        // Filter selections start empty whenever the view is created. The lists are new objects,
        // so a later popup shows nothing selected and Language (0).
        isMoviesChecked = false;
        isEntertainmentChecked = false;
        isNewsChecked = false;
        languages = new ArrayList<>();
        selectedLanguage = new ArrayList<>();
        selectedGener = new ArrayList<>();

        // Lists and adapters must exist before fetchChannelLanding, because its listener appends
        // to these lists and notifies these adapters.
        setAllChannelTypeAdapter();
        fetchChannelLanding();
        // setLanguages appends to the list created just above, so a second view creation does not
        // double the seven languages.
        setLanguages();
        scrollChangeListener();
        // Reports a TheaterScreen event with an empty JSON payload through GlobalDataService.
        GlobalDataService.getInstance().hitApxorAnalytics("TheaterScreen",new JSONObject());

        return mView;
    }

    /**
     * Creates one list per row and binds each adapter and its horizontal LinearLayoutManager to
     * that list; the pager gets landingList. Any exception is printed and leaves the remaining
     * rows unset.
     */
    private void setAllChannelTypeAdapter() {

        try{
            landingList = new ArrayList<>();
            pagerAdapter = new ChannelPagerAdapter(mContext, landingList);
            pager.setAdapter(pagerAdapter);

            netflixList = new ArrayList<>();
            netflixManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            netflixAdapter = new NetflixAdapter(mContext, netflixList);
            netflixRv.setLayoutManager(netflixManager);
            netflixRv.setAdapter(netflixAdapter);

            huluList = new ArrayList<>();
            huluManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            huluAdapter = new HuluAdapter(mContext, huluList);
            huluRv.setLayoutManager(huluManager);
            huluRv.setAdapter(huluAdapter);

            primevideosList = new ArrayList<>();
            primeVideoManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            primeVideoAdapter = new PrimeVideoAdapter(mContext, primevideosList);
            primeVideosRv.setLayoutManager(primeVideoManager);
            primeVideosRv.setAdapter(primeVideoAdapter);

            entertainmentList = new ArrayList<>();
            entertainmentManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            entertainmentAdapter = new EntertainmentAdapter(mContext, entertainmentList);
            entertainmentRv.setLayoutManager(entertainmentManager);
            entertainmentRv.setAdapter(entertainmentAdapter);

            newsList = new ArrayList<>();
            newsManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            newsAdapter = new NewsAdapter(mContext, newsList);
            newsRv.setLayoutManager(newsManager);
            newsRv.setAdapter(newsAdapter);

            moviesList = new ArrayList<>();
            moviesManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
            moviesAdapter = new MoviesAdapter(mContext, moviesList);
            moviesRv.setLayoutManager(moviesManager);
            moviesRv.setAdapter(moviesAdapter);

            musicList = new ArrayList<>();
            musicManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            musicAdapter = new MusicAdapter(mContext, musicList);
            musicRv.setLayoutManager(musicManager);
            musicRv.setAdapter(musicAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides every row and empties its list without notifying any adapter. The caller must notify
     * afterwards, as filterChannelListener does for all eight adapters once a filter page arrives.
     */
    private void clearChannelList() {

        try{
            landingView.setVisibility(View.GONE);
            landingList.clear();

            netflixView.setVisibility(View.GONE);
            netflixList.clear();

            huluView.setVisibility(View.GONE);
            huluList.clear();

            primeVideoView.setVisibility(View.GONE);
            primevideosList.clear();

            entertainmentView.setVisibility(View.GONE);
            entertainmentList.clear();

            newsView.setVisibility(View.GONE);
            newsList.clear();

            moviesView.setVisibility(View.GONE);
            moviesList.clear();

            musicView.setVisibility(View.GONE);
            musicList.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the filter's language choices in this fixed display order. The Language objects hold
     * the selected state that the popup's adapter and Clear all change, and this state persists
     * across popup openings.
     */
    private void setLanguages() {

        try{
            languages.add(new Language("Bengali"));
            languages.add(new Language("English"));
            languages.add(new Language("French"));
            languages.add(new Language("Hindi"));
            languages.add(new Language("Korean"));
            languages.add(new Language("Spanish"));
            languages.add(new Language("German"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the name when isSelected is true and the name is not yet in the list; every other case
     * goes to remove, which does nothing for an absent name. It then writes the count, for example
     * Language (2). languageCount is bound in openFilterPopup, so that must have run first.
     */
    public void checkedFilterLanguages(String lan, boolean isSelected){
        try{
            if (isSelected && !selectedLanguage.contains(lan)) {
                selectedLanguage.add(lan);
            } else {
                selectedLanguage.remove(lan);
            }

            String language = "Language (" + selectedLanguage.size() + ")";
            languageCount.setText(language);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes selectedGener match the three genre flags and shows or hides each check icon. The
     * contains tests keep each genre in the list at most once. Example: with only isNewsChecked
     * true, the list becomes ["news"], and only newsCheck is visible.
     */
    public void checkedFilterGener(){
        try {
            if (isMoviesChecked) {
                if (!selectedGener.contains("movies")) {
                    selectedGener.add("movies");
                    movieCheck.setVisibility(View.VISIBLE);
                }
            } else {
                selectedGener.remove("movies");
                movieCheck.setVisibility(View.GONE);
            }

            if (isNewsChecked) {
                if (!selectedGener.contains("news")) {
                    selectedGener.add("news");
                    newsCheck.setVisibility(View.VISIBLE);
                }
            } else {
                selectedGener.remove("news");
                newsCheck.setVisibility(View.GONE);
            }

            if (isEntertainmentChecked) {
                if (!selectedGener.contains("entertainment")) {
                    selectedGener.add("entertainment");
                    entertainmentCheck.setVisibility(View.VISIBLE);
                }
            } else {
                selectedGener.remove("entertainment");
                entertainmentCheck.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds rows from arrays held by GlobalDataService, skipping any key whose array is null or
     * empty. Each show method appends to its list rather than replacing it.
     */
    private void fetchLandingLocally() {

        try{
            // Lists all eight row keys, more than the five in the type array, so every row that a
            // section response can fill is covered.
            String[] typeNew = new String[]{"landing", "netflix", "hulu", "preimeVideos", "entertainment",
                    "news", "movies", "music"};
            for (String s : typeNew) {
                JSONArray landingData = GlobalDataService.getInstance().getTheaterChannelLanding(getActivity(), s);
                switch (s) {
                    case "landing":
                        if (landingData != null && landingData.length() > 0)
                            showLanding(landingData);
                        break;
                    case "netflix":
                        if (landingData != null && landingData.length() > 0)
                            showNetfilx(landingData);
                        break;
                    case "hulu":
                        if (landingData != null && landingData.length() > 0)
                            showHulu(landingData);
                        break;
                    case "preimeVideos":
                        if (landingData != null && landingData.length() > 0)
                            showPrimeVideo(landingData);
                        break;
                    case "entertainment":
                        if (landingData != null && landingData.length() > 0)
                            showEntertainment(landingData);
                        break;
                    case "news":
                        if (landingData != null && landingData.length() > 0)
                            showNews(landingData);
                        break;
                    case "movies":
                        if (landingData != null && landingData.length() > 0)
                            showMovie(landingData);
                        break;
                    case "music":
                        if (landingData != null && landingData.length() > 0)
                            showMusic(landingData);
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets a clickable message in emptyText. The span from 24 to 32 (end exclusive) covers the
     * first occurrence of channels, drawn white without an underline. Tapping it makes a new
     * ChannelsFragment the root with the back stack cleared, unless a ChannelsFragment already
     * fills the container. LinkMovementMethod is needed for the span to receive clicks.
     */
    private void showEmptyScreen() {

        try{
            SpannableString wordtoSpan = new SpannableString("We don’t have any Radio channels listed here with us yet. Meanwhile you can check channels to watch other content.");
            wordtoSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    try{
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.white));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClick(View widget) {
                    try {
                        boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsFragment;
                        if (!isVisible) {
                            ChannelsFragment channelsFragment = new ChannelsFragment();
                            pushFragments(channelsFragment, false, false, null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 24,32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyText.setText(wordtoSpan);
            emptyText.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-channels message through inline font tags, with the word channels in white and
     * the rest in grey. Nothing in it is clickable.
     */
    private void setEmptyText() {
        try {
            emptyText.setText(Html.fromHtml("<font color=#9197a3>We don’t have any Channels listed here with us yet. " +
                    "Meanwhile you can check </font> <font color=#ffffff> channels</font>" +
                    "<font color=#9197a3> to watch other content.</font>"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends each parsed object to landingList with type landing, then points the adapter at the
     * list and configures the pager. The indicator count follows the list size; for example, three
     * items give three dots.
     */
    private void showLanding(JSONArray jsonArray) {

        try {
            landingView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        // The type stamp is what the open methods pass to NewChannelsVideoFragment
                        // along with the channel id.
                        channel.setType("landing");
                        landingList.add(channel);
                    }
                }

            }

            pagerAdapter.setLandingList(landingList);
            pagerAdapter.notifyDataSetChanged();

            // Interval, cycling, duration factor, border animation and direction are handed to the
            // pager as given. Scrolling itself starts only when startAutoScroll's timer runs out.
            pager.setInterval(AUTO_SCROLL_DELAY);
            pager.setCycle(true);
            pager.setAutoScrollDurationFactor(DURATION_OF_SLIDE);
            pager.setBorderAnimation(true);
            pager.setDirection(1);
            pageIndicatorView.setCount(landingList.size());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Keeps the dots in step with the visible page and re-arms the resume
                        // timer, so each page change pushes the next start back by
                        // AUTO_SCROLL_DELAY.
                        pageIndicatorView.setSelection(position);
                        startAutoScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a filtered channel to the pager only if the list lacks an equal channel and holds fewer
     * than three, and sets isAnyFilteredChannelPresent only when it adds. The pager view becomes
     * visible either way.
     */
    private void addLanding(Channel channel) {

        try{
            landingView.setVisibility(View.VISIBLE);
            if (!landingList.contains(channel)){
                if (landingList.size()<3){
                    channel.setType("landing");
                    landingList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            pagerAdapter.setLandingList(landingList);
            pageIndicatorView.setCount(landingList.size());
            pagerAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends every parsed channel, stamped with this row's key, to the row's list with no size
     * cap. The All button shows only when the list holds more than two items: with 3 it shows,
     * with 2 it hides.
     */
    private void showNetfilx(JSONArray jsonArray) {

        try{
            netflixView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("netflix");
                        netflixList.add(channel);
                    }
                }
            }

            netflixAdapter.setNetflixList(netflixList);
            netflixAdapter.notifyDataSetChanged();

            if (netflixList.size()>2){
                netflixAllBtn.setVisibility(View.VISIBLE);
            }else {
                netflixAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used for filtered pages. It keeps at most three distinct channels in the row. Example: with
     * two present, a new one makes three and shows All, and a fourth is ignored. The row becomes
     * visible even if nothing is added.
     */
    private void addNetfilx(Channel channel) {

        try {
            netflixView.setVisibility(View.VISIBLE);
            if (!netflixList.contains(channel)){
                if (netflixList.size()<3){
                    channel.setType("netflix");
                    netflixList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            netflixAdapter.setNetflixList(netflixList);
            netflixAdapter.notifyDataSetChanged();

            if (netflixList.size()>2){
                netflixAllBtn.setVisibility(View.VISIBLE);
            }else {
                netflixAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the other show methods for this row: it appends all parsed channels, stamps the key,
     * notifies, and shows All for more than two items.
     */
    private void showHulu(JSONArray jsonArray) {

        try {
            huluView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("hulu");
                        huluList.add(channel);
                    }
                }
            }

            huluAdapter.setHuluList(huluList);
            huluAdapter.notifyDataSetChanged();

            if (huluList.size()>2){
                huluAllBtn.setVisibility(View.VISIBLE);
            }else {
                huluAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Filter-side add for this row: it skips duplicates, caps the row at three, flags a filtered
     * hit only on an actual insert, and shows All once three are present.
     */
    private void addHulu(Channel channel) {

        try{
            huluView.setVisibility(View.VISIBLE);
            if (!huluList.contains(channel)){
                if (huluList.size()<3){
                    channel.setType("hulu");
                    huluList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            huluAdapter.setHuluList(huluList);
            huluAdapter.notifyDataSetChanged();

            if (huluList.size()>2){
                huluAllBtn.setVisibility(View.VISIBLE);
            }else {
                huluAllBtn.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Show method for this row; the stamped key matches the one used by the response switch and
     * the cache.
     */
    private void showPrimeVideo(JSONArray jsonArray) {

        try {
            primeVideoView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("preimeVideos");
                        primevideosList.add(channel);
                    }
                }
            }

            primeVideoAdapter.setPrimeVideoList(primevideosList);
            primeVideoAdapter.notifyDataSetChanged();

            if (primevideosList.size()>2){
                primeVideosAllBtn.setVisibility(View.VISIBLE);
            }else {
                primeVideosAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Filter-side add for this row with the same duplicate check and three-item cap; the row view
     * is made visible before the checks.
     */
    private void addPrimeVideo(Channel channel) {

        try{
            primeVideoView.setVisibility(View.VISIBLE);

            if (!primevideosList.contains(channel)){
                if (primevideosList.size()<3){
                    channel.setType("preimeVideos");
                    primevideosList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            primeVideoAdapter.setPrimeVideoList(primevideosList);
            primeVideoAdapter.notifyDataSetChanged();

            if (primevideosList.size()>2){
                primeVideosAllBtn.setVisibility(View.VISIBLE);
            }else {
                primeVideosAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the entertainment row from a section or cached array; All appears for three or more
     * items.
     */
    private void showEntertainment(JSONArray jsonArray) {

        try {
            entertainmentView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("entertainment");
                        entertainmentList.add(channel);
                    }
                }
            }

            entertainmentAdapter.setEntertainmentList(entertainmentList);
            entertainmentAdapter.notifyDataSetChanged();

            if (entertainmentList.size()>2){
                entertainmentAllBtn.setVisibility(View.VISIBLE);
            }else {
                entertainmentAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one filtered channel to the entertainment row under the three-item cap, relying on
     * Channel equality for the duplicate test.
     */
    private void addEntertainment(Channel channel) {

        try{
            entertainmentView.setVisibility(View.VISIBLE);
            if (!entertainmentList.contains(channel)){
                if (entertainmentList.size()<3){
                    channel.setType("entertainment");
                    entertainmentList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            entertainmentAdapter.setEntertainmentList(entertainmentList);
            entertainmentAdapter.notifyDataSetChanged();

            if (entertainmentList.size()>2){
                entertainmentAllBtn.setVisibility(View.VISIBLE);
            }else {
                entertainmentAllBtn.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the news row from a section or cached array, stamping each channel's type as news.
     */
    private void showNews(JSONArray jsonArray) {

        try {
            newsView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("news");
                        newsList.add(channel);
                    }
                }
            }

            newsAdapter.setNewsList(newsList);
            newsAdapter.notifyDataSetChanged();

            if (newsList.size()>2){
                newsAllBtn.setVisibility(View.VISIBLE);
            }else {
                newsAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one filtered channel to the news row; once the list reaches three, any further tagged
     * channels are dropped.
     */
    private void addNews(Channel channel) {

        try{
            newsView.setVisibility(View.VISIBLE);
            if (!newsList.contains(channel)){
                if (newsList.size()<3){
                    channel.setType("news");
                    newsList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            newsAdapter.setNewsList(newsList);
            newsAdapter.notifyDataSetChanged();

            if (newsList.size()>2){
                newsAllBtn.setVisibility(View.VISIBLE);
            }else {
                newsAllBtn.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the movies row; the stamped type reaches NewChannelsVideoFragment when a channel is
     * opened.
     */
    private void showMovie(JSONArray jsonArray) {

        try {
            moviesView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("movies");
                        moviesList.add(channel);
                    }
                }
            }

            moviesAdapter.setMoviesList(moviesList);
            moviesAdapter.notifyDataSetChanged();

            if (moviesList.size()>2){
                moviesAllBtn.setVisibility(View.VISIBLE);
            }else {
                moviesAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one filtered channel to the movies row under the same cap and duplicate rules.
     */
    private void addMovie(Channel channel) {

        try {
            moviesView.setVisibility(View.VISIBLE);
            if (!moviesList.contains(channel)){
                if (moviesList.size()<3){
                    channel.setType("movies");
                    moviesList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            moviesAdapter.setMoviesList(moviesList);
            moviesAdapter.notifyDataSetChanged();

            if (moviesList.size()>2){
                moviesAllBtn.setVisibility(View.VISIBLE);
            }else {
                moviesAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the music row from a section or cached array and updates its All button.
     */
    private void showMusic(JSONArray jsonArray) {

        try{
            musicView.setVisibility(View.VISIBLE);

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                if (obj != null) {
                    Channel channel = gson.fromJson(obj.toString(), Channel.class);
                    if (channel != null) {
                        channel.setType("music");
                        musicList.add(channel);
                    }
                }
            }

            musicAdapter.setMusicList(musicList);
            musicAdapter.notifyDataSetChanged();

            if (musicList.size()>2){
                musicAllBtn.setVisibility(View.VISIBLE);
            }else {
                musicAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one filtered channel to the music row; isAnyFilteredChannelPresent changes only on an
     * actual insert.
     */
    private void addMusic(Channel channel) {

        try {
            musicView.setVisibility(View.VISIBLE);
            if (!musicList.contains(channel)){
                if (musicList.size()<3){
                    channel.setType("music");
                    musicList.add(channel);
                    isAnyFilteredChannelPresent = true;
                }
            }
            musicAdapter.setMusicList(musicList);
            musicAdapter.notifyDataSetChanged();

            if (musicList.size()>2){
                musicAllBtn.setVisibility(View.VISIBLE);
            }else {
                musicAllBtn.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends one filter page request built from the current selections and cursor;
     * filterChannelListener handles the response. Apply calls this for the first page with an
     * empty lastId, and the scroll listener calls it for later pages.
     */
    private void filterChannel() {

        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray languageArray = null;
            if (selectedLanguage != null) {
                // Gson writes the string list as a JSON array string, for example
                // ["Hindi","Korean"], and JSONArray parses it back so it can be nested in the
                // request.
                String jsonString = new Gson().toJson(selectedLanguage);
                languageArray = new JSONArray(jsonString);
            }

            JSONArray tagsArray = null;
            if (selectedGener != null) {
                String jsonString = new Gson().toJson(selectedGener);
                tagsArray = new JSONArray(jsonString);
            }

            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("deviceId",GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            // Rating is always sent as an empty array; no control here fills it.
            jsonObject.put("rating", new JSONArray());
            jsonObject.put("language", languageArray);
            jsonObject.put("tags", tagsArray);
            // Empty for the first page; otherwise it holds the cursor returned by the previous
            // filter response.
            jsonObject.put("lastId",lastId);

            new PhpApiRequest().request(getActivity(), jsonObject, filterChannelListener, "LYKTheater/theaterFilter",
                    "tetritr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the section at typePosition, or shows the end state once all five types are done.
     * It is first called from onCreateView and then again from each successful section response.
     */
    private void fetchChannelLanding() {

        try{

            if (typePosition<type.length){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("deviceType", "android");
                jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                // The requested type comes from the array, but the response's own type field
                // chooses the row.
                jsonObject.put("type",type[typePosition]);
                jsonObject.put("theaterType", "Channel");
                // Section requests always ask for the first page, limited to three items.
                jsonObject.put("lastId", "");
                jsonObject.put("limit",limit);

                new PhpApiRequest().request(getActivity(), jsonObject, fetchChannelListener, "LYKTheater/theaterChannel",
                        "tereCanl");
            }else {
                // End state: bottomText shows if any section had rows, otherwise the no-channel
                // view. Apply sets typePosition to type.length without calling this, so after a
                // filter neither view is changed here.
                if (isAnyChannelPresent){
                    bottomText.setVisibility(View.VISIBLE);
                    noChannelFound.setVisibility(View.GONE);
                }else {
                    bottomText.setVisibility(View.GONE);
                    noChannelFound.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers a scroll listener on the scroll view's tree observer for filter paging. The
     * listener is attached once per view creation.
     */
    private void scrollChangeListener(){

        try{
            // Loads the next page of filtered channels once the scroll view nears its bottom
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView != null) {
                        // The last child's bottom edge plus the padding gives the scrollable
                        // content height. Example: a child bottom of 3000, zero padding, a height
                        // of 1000 and scrollY of 1995 leave 5 pixels, which is within the 10-pixel
                        // threshold.
                        int bottom = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom();
                        int bottomPadding = bottom + scrollView.getPaddingBottom();
                        int remainBottom = bottomPadding - (scrollView.getHeight() + scrollView.getScrollY());
                        if (remainBottom <= 10) {
                            if (isFilterable) {
                                // Cleared before the request so further scroll events cannot send
                                // the same page again; only a response with a non-empty lastId
                                // re-arms it.
                                isFilterable = false;
                                filterChannel();
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens TagMemberFragment for the given channel through pushAddFragments, which adds it on
     * top, so this fragment stays in the container beneath it. The push is skipped when a
     * TagMemberFragment is already in front.
     */
    public void shareChannel(Channel data) {

        try {
            boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TagMemberFragment;
            if (!isVisible) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setChannel(data);
                pushAddFragments(tagMemberFragment, false, true, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Arms the resume timer, so the pager starts scrolling AUTO_SCROLL_DELAY after the screen
     * resumes.
     */
    @Override
    public void onResume() {

        try{
            super.onResume();
            startAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the pager and clears resumeStatus, so a pending timer does not restart it while the
     * screen is paused.
     */
    @Override
    public void onPause() {

        try{
            super.onPause();
            stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stopping again in onStop and onDestroy does no harm, since stopAutoScroll only clears a flag
     * and stops the pager.
     */
    @Override
    public void onStop() {

        try{
            super.onStop();
            stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        try{
            super.onDestroy();
            stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The pending timer is not cancelled here. Clearing resumeStatus makes its onFinish skip
     * starting the pager.
     */
    private void stopAutoScroll() {

        try{
            resumeStatus = false;
            pager.stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Waits one AUTO_SCROLL_DELAY (2500 ms) before starting the pager's own scrolling. The tick
     * interval equals the total length, so onTick does nothing and onFinish is the only effect.
     * Cancelling the previous timer means repeated calls, for example on each page change, push
     * the start back by another 2500 ms.
     */
    private void startAutoScroll(){

        try {
            resumeStatus = true;
            if (countDownTimer!=null)
                countDownTimer.cancel();
            countDownTimer = new CountDownTimer(AUTO_SCROLL_DELAY, AUTO_SCROLL_DELAY) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    try {
                        if (resumeStatus) {
                            pager.startAutoScroll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens NewChannelsVideoFragment on the back stack with the channel's id and its row type; a
     * null channel does nothing.
     */
    public void openChannel(Channel channel) {

        if (channel==null)
            return;

        try{
            NewChannelsVideoFragment newChannelsVideoFragment = new NewChannelsVideoFragment();
            newChannelsVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(newChannelsVideoFragment, false, true, null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Popup views are bound afresh on each openFilterPopup call and stay null until the first one.
     */
    private PopupWindow filterPopup;
    private RecyclerView languageRv, filterRv;
    private LinearLayoutManager languageManager;
    private TextView clearAllBtn, applyBtn, languageCount;
    private RelativeLayout childrenBtn, adultBtn, newsBtn, mainView, languageBtn;
    private ImageView childrenCheck, adultCheck, languageArrow, entertainmentCheck, newsCheck, dramaCheck, movieCheck;
    /**
     * Genre flags persist across popup openings within one view; checkedFilterGener turns them
     * into selectedGener and the check icons.
     */
    private boolean isMoviesChecked = false;
    private boolean isEntertainmentChecked = false;
    private boolean isNewsChecked = false;

    /**
     * Language choices with their selected state, plus the language names and genre keys that
     * filterChannel sends.
     */
    private ArrayList<Language> languages;
    private ArrayList<String> selectedLanguage;
    private ArrayList<String> selectedGener;
    private LanguageAdapter languageAdapter;


    /**
     * Builds a new full-screen filter popup, binds its views to the fields, wires its controls,
     * and restores the check icons, language count and language list from state held on this
     * fragment.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void openFilterPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = inflater.inflate(R.layout.popup_channel_filter, null);

            // Any earlier popup is dismissed first, so only one is ever on screen and the view
            // fields refer to the newest one.
            if (filterPopup != null) {
                filterPopup.dismiss();
            }
            filterPopup = new PopupWindow(getActivity());
            filterPopup.setContentView(popUpView);
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A focusable popup with a background drawable takes input itself and can be dismissed
            // by outside touches and back; the transparent drawable keeps it invisible.
            filterPopup.setFocusable(true);
            ColorDrawable colorDrawableBackground = new ColorDrawable(Color.TRANSPARENT);
            filterPopup.setBackgroundDrawable(colorDrawableBackground);
            filterPopup.showAtLocation(popUpView, Gravity.NO_GRAVITY, 0, 0);

            clearAllBtn = popUpView.findViewById(R.id.clearAllBtn);
            applyBtn = popUpView.findViewById(R.id.applyBtn);
            languageCount = popUpView.findViewById(R.id.languageCount);
            childrenBtn = popUpView.findViewById(R.id.childrenBtn);
            adultBtn = popUpView.findViewById(R.id.adultBtn);
            newsBtn = popUpView.findViewById(R.id.newsBtn);
            entertainmentBtn = popUpView.findViewById(R.id.entertainmentBtn);
            dramaBtn = popUpView.findViewById(R.id.dramaBtn);
            movieBtn = popUpView.findViewById(R.id.movieBtn);
            languageBtn = popUpView.findViewById(R.id.languageBtn);
            mainView = popUpView.findViewById(R.id.mainView);
            languageArrow = popUpView.findViewById(R.id.languageArrow);
            languageRv = popUpView.findViewById(R.id.languageRv);
            filterRv = popUpView.findViewById(R.id.filterRv);
            childrenCheck = popUpView.findViewById(R.id.childrenCheck);
            adultCheck = popUpView.findViewById(R.id.adultCheck);
            entertainmentCheck = popUpView.findViewById(R.id.entertainmentCheck);
            newsCheck = popUpView.findViewById(R.id.newsCheck);
            dramaCheck = popUpView.findViewById(R.id.dramaCheck);
            movieCheck = popUpView.findViewById(R.id.movieCheck);

            // Tapping the popup's root view dismisses it without applying anything.
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (filterPopup!=null)
                            filterPopup.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Expands or collapses the language list on each tap.
            languageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        if (languageRv.getVisibility() == View.VISIBLE) {
                            languageRv.setVisibility(View.GONE);
                        } else {
                            languageRv.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Clear all unselects every Language, empties selectedLanguage, resets the count to
            // Language (0) and clears the three genre flags. It does not send a request; Apply
            // does that.
            clearAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        for (int i = 0; i < languages.size(); i++) {
                            languages.get(i).setSelected(false);
                        }
                        selectedLanguage.clear();
                        String language = "Language (" + selectedLanguage.size() + ")";
                        languageCount.setText(language);

                        languageAdapter.notifyDataSetChanged();
                        isEntertainmentChecked = false;
                        isNewsChecked = false;
                        isMoviesChecked = false;
                        checkedFilterGener();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Apply resets the cursor to the first page, closes the popup, empties and hides every
            // row and the bottom text, resets the filtered-hit flag, stops the section sequence,
            // and requests the first filtered page.
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        lastId = "";
                        if (filterPopup!=null)
                            filterPopup.dismiss();
                        clearChannelList();
                        bottomText.setVisibility(View.GONE);
                        isAnyFilteredChannelPresent = false;
                        // Ends the sequential section load so no later section mixes into the results.
                        typePosition = type.length;
                        filterChannel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            movieBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        isMoviesChecked = !isMoviesChecked;
                        checkedFilterGener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            entertainmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        isEntertainmentChecked = !isEntertainmentChecked;
                        checkedFilterGener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            newsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        isNewsChecked = !isNewsChecked;
                        checkedFilterGener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The popup views are new on each opening, so the icons are restored from the flags
            // that persist on this fragment.
            if (isMoviesChecked) {
                movieCheck.setVisibility(View.VISIBLE);
            } else {
                movieCheck.setVisibility(View.GONE);
            }

            if (isNewsChecked) {
                newsCheck.setVisibility(View.VISIBLE);
            } else {
                newsCheck.setVisibility(View.GONE);
            }

            if (isEntertainmentChecked) {
                entertainmentCheck.setVisibility(View.VISIBLE);
            } else {
                entertainmentCheck.setVisibility(View.GONE);
            }

            // Shows the count carried over from earlier openings, for example Language (1).
            String language = "Language (" + selectedLanguage.size() + ")";
            languageCount.setText(language);

            // Called last because it needs languageRv, which is bound above.
            setLanguageAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new LanguageAdapter over the shared languages list, so selections made in earlier
     * openings show again.
     */
    private void setLanguageAdapter() {

        try {
            languageManager = new LinearLayoutManager(getActivity());
            languageAdapter = new LanguageAdapter(mContext, languages);
            languageRv.setLayoutManager(languageManager);
            languageRv.setAdapter(languageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens NewChannelsVideoFragment with the channel's id and row type on the back stack; a null
     * channel returns at once.
     */
    public void openNews(Channel channel) {

        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment newsVideoFragment = new NewChannelsVideoFragment();
            newsVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(newsVideoFragment, false, true, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles favourite responses: it shows the loader while the request runs, hides it
     * afterwards, and shows an alert only on failure.
     */
    private FetchObjectListener favouriteChannelListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {

            TagsActivity.showLoader(false);

            if (jsonObject==null)
                return;

            try{
                if (!jsonObject.has("success"))
                    return;

                if (jsonObject.getBoolean("success")){

                    if (jsonObject.has("status")){
                        jsonObject.getInt("status");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> info) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends a favourite request for the channel id with theater type Channel; only the loader and
     * failure alert follow.
     */
    public void favouriteChannel(String channelId) {

        try{
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("userId",GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type","favourite");
            jsonObject.put("deviceId",GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType","android");
            jsonObject.put("theaterType","Channel");
            jsonObject.put("channelId",channelId);

            new PhpApiRequest().request(getActivity(), jsonObject, favouriteChannelListener, "LYKTheater/checkTheater",
                    "lkTetr");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as openNews; the row type stamped on the channel is passed to the video fragment.
     */
    public void openEntertainment(Channel channel) {

        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment entertainmentVideoFragment = new NewChannelsVideoFragment();
            entertainmentVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(entertainmentVideoFragment, false, true, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the video fragment for a channel from the movies row.
     */
    public void openMovie(Channel channel) {
        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment moviesVideoFragment = new NewChannelsVideoFragment();
            moviesVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(moviesVideoFragment, false, true, null);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the video fragment for a channel from its row, using the key stamped by that row's
     * show or add method.
     */
    public void openNetflix(Channel channel) {

        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment netflixVideoFragment = new NewChannelsVideoFragment();
            netflixVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(netflixVideoFragment, false, true, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the video fragment with the channel's id and stamped row type.
     */
    public void openHulu(Channel channel) {

        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment huluVideoFragment = new NewChannelsVideoFragment();
            huluVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(huluVideoFragment, false, true, null);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the video fragment; a null channel is ignored.
     */
    public void openPrimeVideo(Channel channel) {
        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment primeVideoFragment = new NewChannelsVideoFragment();
            primeVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(primeVideoFragment, false, true, null);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the video fragment for a channel from the music row.
     */
    public void openMusic(Channel channel) {

        try {
            if (channel == null)
                return;

            NewChannelsVideoFragment musicVideoFragment = new NewChannelsVideoFragment();
            musicVideoFragment.setChannelDetails(channel.getChannelId(), channel.getType());
            pushFragments(musicVideoFragment, false, true, null);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of realtabcontent with the given fragment. With shouldAdd the change
     * joins the back stack under tagActivityStack; otherwise every back stack entry is popped
     * first, so the new fragment becomes the root.
     */
    public void pushFragments(Fragment tofragment, boolean shouldAnimate, boolean shouldAdd,
                              String tag) {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Replace removes whatever fragment the container holds, this one included.
            ft.replace(R.id.realtabcontent, tofragment,tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            }
            else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as pushFragments but adds the fragment on top instead of replacing, so the current
     * fragment stays in the container underneath.
     */
    public void pushAddFragments(TagsBaseFragment tofragment, boolean shouldAnimate, boolean shouldAdd,
                                 String tag) {
        try {
            // Uses this fragment's own fragment manager rather than the activity's support manager
            // used by pushFragments.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.realtabcontent, tofragment,tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            }
            else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
