/*
 * Runs a search screen that sends the typed text, the selected kind ("all", "post", "news" or
 * "users") and the user's location fields to a search endpoint, then splits the JSON reply into up
 * to three lists shown in three RecyclerViews. A TextWatcher decides what typing does: text
 * containing "#" goes to a hashtag search fragment, text starting with a known share prefix has
 * the prefix stripped, and other text triggers searchByType. searchListener rebuilds the lists
 * from each reply, and showHideNoData then picks which lists and the empty-result message are
 * visible. The tab buttons clear all lists, switch searchType and search again with the last
 * query. Public methods such as likePost, likeNews, showUser and shareExternalLinkPost either send
 * like requests, whose listeners patch the matching row through the shared feedPosition index, or
 * open other screens through pushFragments.
 */
package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.adapter.SearchNewViewAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.HideScrollListener;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchNewFragment extends TagsBaseFragment {

    /**
     * Holds this fragment itself; createList passes it to each SearchNewViewAdapter.
     */
    private SearchNewFragment mContext;
    private ImageView crossIcon;
    private EditText searchEt;
    /**
     * searchRv shows the results of a single-kind search and, in "all" mode, the post section.
     * newsRv and peopleRv are only filled in "all" mode.
     */
    private RecyclerView searchRv, newsRv, peopleRv;
    private SearchNewViewAdapter searchNewViewAdapter, newsViewHolderAdapter, peopleViewHolderAdapter;
    private View mView;
    private User currentUser;
    private LinearLayoutManager layoutManager, newsLayoutManager, peopleLayoutManager;

    /**
     * Content URI attached as EXTRA_STREAM by shareIntent. It is set either by
     * shareExternalLinkPost from its uri argument or by takeScreenshot after it writes a JPEG.
     */
    private Uri photoURI;
    private Search sharePost;
    private TextView noResultFound;
    private String screenName;

    /**
     * Request code passed by shareExternal to the fragment's requestPermissions and matched in
     * onRequestPermissionsResult. askWriteExternalStoragePermission uses code 103 instead, which
     * matches no case in that switch.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    /**
     * POST and NEWS are compared against the type argument of shareExternal, and NEWS is also sent
     * as the like type in likeNews. USER is both the searchType value for the people tab and the
     * key of the people array in the search reply.
     */
    private final String POST = "post", NEWS = "news", USER = "users";
    /**
     * Set on the first tap of the search field, so the EnterSearch analytics event fires at most
     * once per fragment instance.
     */
    private boolean searchClick = false;

    /**
     * Index in searches where each kind's rows begin, written while a reply is parsed. The tab
     * listeners only log these values.
     */
    private int postFirstPosition = -1, newsFirstPosition = -1, peopleFirstPosition = -1;

    /**
     * Must be called before onCreateView, because screenName goes into the analytics call there
     * and into the "sn" field of every search request.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Tab indicator views; setViewBox makes exactly one of them visible, according to searchType.
     */
    private View allView, postView, newsView, peopleView;
    private LinearLayout allBtn, postBtn, newsBtn, peopleBtn;
    /**
     * Holds "all", "post", "news" or "users". createList sets it to "all" when it first creates
     * the lists, and each tab listener changes it. It decides how a reply is split across the
     * lists and which views are visible.
     */
    private String searchType;

    /**
     * Inflates the layout, wires the views and listeners, and finally builds the lists and
     * adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_new, container, false);
        mContext = this;
        // The current user is read once here and reused by searchByType, likePost, likeNews and
        // the share methods. getUserId is called on it at once, so onCreateView needs a non-null
        // current user.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(),
                "user_search", screenName, "General");
        TagsActivity.showHideBar(true);
        // The two prefixes must be loaded before the TextWatcher is attached, because
        // onTextChanged tests the field text against them with startsWith.
        newsExternalCopy = getResources().getString(R.string.news_external_copy);
        postExternalCopy = getResources().getString(R.string.post_external_copy);

        crossIcon = mView.findViewById(R.id.crossIcon);
        allBtn = mView.findViewById(R.id.allBtn);
        postBtn = mView.findViewById(R.id.postBtn);
        newsBtn = mView.findViewById(R.id.newsBtn);
        peopleBtn = mView.findViewById(R.id.peopleBtn);

        allView = mView.findViewById(R.id.allView);
        postView = mView.findViewById(R.id.postView);
        newsView = mView.findViewById(R.id.newsView);
        peopleView = mView.findViewById(R.id.peopleView);

        searchEt = mView.findViewById(R.id.searchEt);

        searchRv = mView.findViewById(R.id.searchRv);
        newsRv = mView.findViewById(R.id.newsRv);
        peopleRv = mView.findViewById(R.id.peopleRv);

        noResultFound = mView.findViewById(R.id.noResultFound);

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        layoutManager = new LinearLayoutManager(getActivity());
        newsLayoutManager = new LinearLayoutManager(getActivity());
        peopleLayoutManager = new LinearLayoutManager(getActivity());

        searchRv.setHasFixedSize(false);
        searchRv.setNestedScrollingEnabled(false);
        searchRv.setLayoutManager(layoutManager);

        newsRv.setHasFixedSize(false);
        searchRv.setNestedScrollingEnabled(false);
        newsRv.setLayoutManager(newsLayoutManager);

        peopleRv.setHasFixedSize(false);
        searchRv.setNestedScrollingEnabled(false);
        peopleRv.setLayoutManager(peopleLayoutManager);

        // One HideScrollListener instance serves all three lists, so they share its state and its
        // HIDE_SCROLL_THRESOLD.
        searchRv.addOnScrollListener(hideScrollListener);
        newsRv.addOnScrollListener(hideScrollListener);
        peopleRv.addOnScrollListener(hideScrollListener);

        // These listener fields are initialised when the fragment object is constructed, so they
        // already exist when the views are wired here.
        searchEt.addTextChangedListener(searchWatcher);
        allBtn.setOnClickListener(allBtnListener);
        postBtn.setOnClickListener(postBtnListener);
        newsBtn.setOnClickListener(newsBtnListener);
        peopleBtn.setOnClickListener(peopleBtnListener);
        crossIcon.setOnClickListener(crossIconListener);
        searchEt.setOnClickListener(searchEtListener);

        Utils.screenActivity(getActivity(), "Search Screen");
        Log.d("HHHHH", "onCreateView: " + searchType);
        // createList runs last, once the layout managers exist, because it sets them again on each
        // RecyclerView along with the adapters.
        createList();
        return mView;
    }

    /**
     * The three lists are fields, so they outlive the view. When the view is recreated, they are
     * kept with their earlier results, and only new adapters are built around them. searchType is
     * reset to "all" only on the first run, when searches is still null.
     */
    private void createList() {
        try {
            if (searches == null) {
                searches = new ArrayList<>();
                searchType = "all";
            }
            if (news == null) {
                news = new ArrayList<>();
            }
            if (peoples == null) {
                peoples = new ArrayList<>();
            }

            // Only the tab indicators depend on searchType here, so this can run before the
            // adapters exist.
            setViewBox();

            // Each adapter receives one of the three lists. All later code mutates these lists in
            // place and then notifies the matching adapter, rather than building new adapters.
            searchNewViewAdapter = new SearchNewViewAdapter(mContext, searches);
            searchRv.setLayoutManager(layoutManager);
            searchRv.setAdapter(searchNewViewAdapter);

            newsViewHolderAdapter = new SearchNewViewAdapter(mContext, news);
            newsRv.setLayoutManager(newsLayoutManager);
            newsRv.setAdapter(newsViewHolderAdapter);

            peopleViewHolderAdapter = new SearchNewViewAdapter(mContext, peoples);
            peopleRv.setLayoutManager(peopleLayoutManager);
            peopleRv.setAdapter(peopleViewHolderAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefix strings from resources. shareExternalLinkPost puts post_external_copy in front of
     * every shared link, and the watcher strips either prefix when such text is pasted into the
     * field.
     */
    String newsExternalCopy, postExternalCopy;

    // Detaches the tab listeners briefly so rapid taps don't trigger overlapping searches
    private void enableDisableBtn() {
        try {
            allBtn.setOnClickListener(null);
            postBtn.setOnClickListener(null);
            newsBtn.setOnClickListener(null);
            peopleBtn.setOnClickListener(null);

            // The Handler is created on the main thread, so the Runnable runs there after
            // Params.LAPS_600 milliseconds and restores the original listener fields. Taps on a
            // tab during that window do nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        allBtn.setOnClickListener(allBtnListener);
                        postBtn.setOnClickListener(postBtnListener);
                        newsBtn.setOnClickListener(newsBtnListener);
                        peopleBtn.setOnClickListener(peopleBtnListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Params.LAPS_600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other tabs, All always clears and searches again, even when it is already
     * selected.
     */
    View.OnClickListener allBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searches.clear();
                news.clear();
                peoples.clear();

                // The lists are emptied before the adapters are notified, so all three lists
                // redraw empty while the new request is pending.
                searchNewViewAdapter.notifyDataSetChanged();
                newsViewHolderAdapter.notifyDataSetChanged();
                peopleViewHolderAdapter.notifyDataSetChanged();

                searchType = "all";

                enableDisableBtn();
                setViewBox();

                // searchText is the last query actually sent, not the current field text. After
                // typing "abc" it still holds "ab", so the tab re-runs "ab". When it is empty, the
                // tab only clears the lists.
                if (searchText.length() > 0) {
                    searchByType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener postBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Log.d("SCROLL_CHANGE", "POST: " + postFirstPosition);
                // Post mode uses only searchRv, so the other two lists are hidden at once, even on
                // a repeat tap.
                newsRv.setVisibility(View.GONE);
                peopleRv.setVisibility(View.GONE);

                // A tap on the tab that is already active changes nothing further.
                if (!searchType.equals("post")) {
                    // Clearing the recycled view pool discards row views built for the previous
                    // kind before the data is reset. newsRv and peopleRv are already hidden, so
                    // only searchRv's adapter is notified again after the clear.
                    searchRv.getRecycledViewPool().clear();
                    searchNewViewAdapter.notifyDataSetChanged();

                    newsRv.getRecycledViewPool().clear();
                    newsViewHolderAdapter.notifyDataSetChanged();

                    peopleRv.getRecycledViewPool().clear();
                    peopleViewHolderAdapter.notifyDataSetChanged();

                    searches.clear();
                    news.clear();
                    peoples.clear();

                    searchNewViewAdapter.notifyDataSetChanged();
                    searchType = "post";
                    enableDisableBtn();
                    setViewBox();
                    if (searchText.length() > 0) {
                        searchByType();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener newsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Log.d("SCROLL_CHANGE", "NEWS: " + newsFirstPosition);
                newsRv.setVisibility(View.GONE);
                peopleRv.setVisibility(View.GONE);

                // Same sequence as the post tab: reset the pools, empty all three lists, switch to
                // "news", and search again if a query exists.
                if (!searchType.equals("news")) {
                    searchRv.getRecycledViewPool().clear();
                    searchNewViewAdapter.notifyDataSetChanged();

                    newsRv.getRecycledViewPool().clear();
                    newsViewHolderAdapter.notifyDataSetChanged();

                    peopleRv.getRecycledViewPool().clear();
                    peopleViewHolderAdapter.notifyDataSetChanged();

                    searches.clear();
                    news.clear();
                    peoples.clear();

                    searchNewViewAdapter.notifyDataSetChanged();

                    searchType = "news";
                    enableDisableBtn();
                    setViewBox();
                    if (searchText.length() > 0) {
                        searchByType();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(TagsActivity.tagsActivity) {
        @Override
        protected int getVerticalSnapPreference() {
            return 1;
        }
    };

    View.OnClickListener peopleBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                newsRv.setVisibility(View.GONE);
                peopleRv.setVisibility(View.GONE);

                Log.d("SCROLL_CHANGE", "PEOPLE: " + peopleFirstPosition);
                // Compared against USER ("users"), the same value that setViewBox and
                // searchListener test for the people kind.
                if (!searchType.equals(USER)) {
                    searchRv.getRecycledViewPool().clear();
                    searchNewViewAdapter.notifyDataSetChanged();

                    newsRv.getRecycledViewPool().clear();
                    newsViewHolderAdapter.notifyDataSetChanged();

                    peopleRv.getRecycledViewPool().clear();
                    peopleViewHolderAdapter.notifyDataSetChanged();

                    searches.clear();
                    news.clear();
                    peoples.clear();

                    searchNewViewAdapter.notifyDataSetChanged();
                    searchType = USER;
                    enableDisableBtn();
                    setViewBox();
                    if (searchText.length() > 0) {
                        searchByType();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clearing the text fires the watcher with an empty string, which hides this icon, resets
     * searchText and empties all three lists.
     */
    View.OnClickListener crossIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searchEt.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener searchEtListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!searchClick) {
                    searchClick = true;
                    GlobalDataService.getInstance().hitApxorAnalytics("EnterSearch", new JSONObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Captions for the section header rows added in "all" mode. Those rows get the type "name"
     * instead of a content type.
     */
    private final String POST_CAPS = "POST";
    private final String NEWS_CAPS = "NEWS";
    private final String PEOPLE_CAPS = "PEOPLE";

    int HIDE_SCROLL_THRESOLD = 50;
    /**
     * onHide hides the activity's bar and onShow shows it again. getActivity() must be a
     * TagsActivity; otherwise the cast throws inside the try and the bar is left as it was.
     */
    HideScrollListener hideScrollListener = new HideScrollListener(HIDE_SCROLL_THRESOLD) {
        @Override
        public void onHide() {
            try {
                hideViews();
                ((TagsActivity) getActivity()).hideBar(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow() {
            try {
                showViews();
                ((TagsActivity) getActivity()).hideBar(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void hideViews() {

    }

    public void showViews() {
        try {
            hideScrollListener.resetScrollDistance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clickedPosition is the row last opened through showNewsDetails or showPostDetails, and
     * onResume sets it back to -1. feedPosition is the row whose like request is in flight. Only
     * one is tracked, so a second like sent before the first reply overwrites it.
     */
    private int clickedPosition = -1, feedPosition = -1;

    /**
     * Each resume, including the return from a detail screen, focuses the field and opens the
     * keyboard.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchEt.requestFocus();
        Utils.showKeyBoard(searchEt);
        if (searches != null && searches.size() > 0 && clickedPosition >= 0) {
            try {
                if (GlobalDataService.getInstance().isDataChanged()) {
                    String feedType = GlobalDataService.getInstance().getFeedType();
                    GlobalDataService.getInstance().getFeedId();
                    GlobalDataService.getInstance().getFeedIdStr();
                    GlobalDataService.getInstance().isMyLike();
                    GlobalDataService.getInstance().isFollowing();
                    GlobalDataService.getInstance().getCommentCount();
                    GlobalDataService.getInstance().getLikeCount();
                    GlobalDataService.getInstance().getLiveCount();
                    GlobalDataService.getInstance().getShareCount();
                    if (feedType != null) {
                        switch (feedType) {
                        }
                    }
                }
                // Cleared whether or not the data changed, so the check runs once for each row
                // opened.
                clickedPosition = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setViewBox(String type, String text) {
    }

    /**
     * Hides all four indicators, then shows the one for searchType. Any value other than "post",
     * "users" or "news" falls through to the All indicator. For the single kinds it also hides
     * newsRv and peopleRv. In "all" mode their visibility is left to showHideNoData.
     */
    private void setViewBox() {
        try {
            allView.setVisibility(View.GONE);
            postView.setVisibility(View.GONE);
            newsView.setVisibility(View.GONE);
            peopleView.setVisibility(View.GONE);
            switch (searchType) {
                case "post":
                    postView.setVisibility(View.VISIBLE);
                    newsRv.setVisibility(View.GONE);
                    peopleRv.setVisibility(View.GONE);
                    break;
                case "users":
                    peopleView.setVisibility(View.VISIBLE);
                    peopleRv.setVisibility(View.GONE);
                    newsRv.setVisibility(View.GONE);
                    break;
                case "news":
                    newsView.setVisibility(View.VISIBLE);
                    newsRv.setVisibility(View.GONE);
                    peopleRv.setVisibility(View.GONE);
                    break;
                case "all":
                default:
                    allView.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard that onResume opened.
     */
    @Override
    public void onStop() {
        super.onStop();
        Utils.hideKeyBoard(searchEt);
    }

    /**
     * In "all" mode, searches holds the POST header and posts, news holds the NEWS header and news
     * items, and peoples holds the PEOPLE header and users. In single-kind modes only searches is
     * filled.
     */
    private ArrayList<Search> searches, news, peoples;

    /**
     * Trimmed and lower-cased copy of the last query sent, or "" after the field is emptied.
     */
    private String searchText = "";

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // All decisions happen in onTextChanged; the other two callbacks are empty.
        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            try {
                final String searchStr = s.toString();
                // A "#" anywhere in the text, not only at the start, hands the raw text to
                // SearchFragmentHashtag. The push and the clearing run in a later main-thread
                // message, after this callback returns. The clearing then fires the watcher again
                // with empty text, which empties the lists.
                if (searchStr.contains("#")) {
                    hideSoftKeyBoard();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SearchFragmentHashtag searchFragmentHashtag = new SearchFragmentHashtag();
                                searchFragmentHashtag.setSearchText(searchStr);
                                TagsActivity.tagsActivity.pushFragments(searchFragmentHashtag, false, true, null);
                                searchEt.setText("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (s.length() > 0) {
                        String str = s.toString();
                        if (str.startsWith(postExternalCopy) || str.startsWith(newsExternalCopy)) {
                            str = str.replace(postExternalCopy, "");
                            str = str.replace(newsExternalCopy, "");
                            str = str.trim();
                            searchEt.setText(str);
                            searchEt.setSelection(str.length());
                        } else {
                            crossIcon.setVisibility(View.VISIBLE);
                            // Search only on every second character, or immediately for links
                            if (s.length() % 2 == 0 || s.toString().startsWith("https://")) {
                                // Typing "s", "sc", "sch", "scho" sends searches for "sc" and
                                // "scho" only. The length test counts untrimmed text, so "ab "
                                // (length 3) sends nothing. Lower-casing with Locale.ENGLISH keeps
                                // the result independent of the device language.
                                searchText = s.toString().trim();
                                searchText = searchText.toLowerCase(Locale.ENGLISH);
                                searchByType();
                            }
                        }
                    } else {
                        // An empty field resets everything without a request and shows the
                        // empty-result state.
                        crossIcon.setVisibility(View.GONE);
                        searchText = "";
                        searches.clear();
                        news.clear();
                        peoples.clear();
                        searchNewViewAdapter.notifyDataSetChanged();
                        newsViewHolderAdapter.notifyDataSetChanged();
                        peopleViewHolderAdapter.notifyDataSetChanged();
                        showHideNoData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Builds the request body from the current user, searchText, screenName and searchType, and
     * posts it. The reply arrives in searchListener.
     */
    private void searchByType() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            // Trimmed again because the tab listeners call this with whatever searchText holds.
            searchText = searchText.trim();
            jsonObject.put("st", searchText);
            jsonObject.put("sn", screenName);
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            // Latitude and longitude are sent as strings, and only when fine location is granted
            // and a last known location exists.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = Utils.getLastLocation(TagsActivity.tagsActivity);
                if (location != null) {
                    jsonObject.put("lat", String.valueOf(location.getLatitude()));
                    jsonObject.put("lng", String.valueOf(location.getLongitude()));
                }
            }
            // State and city are sent when non-null; country must also be non-empty.
            if (currentUser.getMmState() != null) {
                jsonObject.put("state", currentUser.getMmState());
            }
            if (currentUser.getMmCity() != null) {
                jsonObject.put("city", currentUser.getMmCity());
            }
            String country = currentUser.getMmCountry();
            if (country != null && !country.equalsIgnoreCase("")) {
                jsonObject.put("country", country);
            }
            // The server receives the active kind, and searchListener tests the same value again
            // to decide which lists each array fills.
            jsonObject.put("searchType", searchType);

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            // No request is tracked or cancelled, so when searches overlap, whichever reply
            // arrives last fills the lists.
            phpApiRequest.request(getActivity(), jsonObject, searchListener, "LS_sa/AS_V2", "txsrh");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        // Turns one reply into list rows. Each array is read only when its key is present and
        // non-empty, and header rows are added only in "all" mode.
        @Override
        public void onFetchComplete(JSONObject postSearch) {
            try {
                // All three lists are cleared before parsing, so each response fully replaces the
                // previous results. A null response leaves the lists empty and the adapters are
                // notified.
                searches.clear();
                news.clear();
                peoples.clear();
                if (postSearch != null) {
                    // IDENTITY naming maps JSON keys to the Search and User field names unchanged.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();

                    // Shown optimistically here; showHideNoData sets the final visibility after
                    // parsing.
                    noResultFound.setVisibility(View.GONE);
                    searchRv.setVisibility(View.VISIBLE);

                    if (postSearch.has("posts")) {
                        JSONArray posts = postSearch.getJSONArray("posts");
                        if (posts.length() > 0) {
                            // Example in "all" mode with three posts: searches becomes [POST
                            // header, p1, p2, p3] and postFirstPosition is 1. In "post" mode it is
                            // [p1, p2, p3] and postFirstPosition is 0.
                            if (searchType.equals("all")) {
                                Search search = new Search();
                                search.setName(POST_CAPS);
                                search.setType("name");
                                searches.add(search);

                            }
                            postFirstPosition = searches.size();
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject temp = posts.getJSONObject(i);
                                Search search = gson.fromJson(temp.toString(), Search.class);
                                // The creator parsed from typeCreatorDetails is what likePost
                                // later reads for the creator id.
                                if (temp.has("typeCreatorDetails")) {
                                    JSONObject typeCreatorDetails = temp.getJSONObject("typeCreatorDetails");
                                    User user = gson.fromJson(typeCreatorDetails.toString(), User.class);
                                    search.setCreator(user);
                                }
                                search.setType("post");
                                // Post rows are kept only in "post" and "all" modes. In the other
                                // modes this array is parsed and dropped.
                                if (searchType.equals("post") || searchType.equals("all")) {
                                    searches.add(search);
                                }
                            }
                        }
                    }
                    if (postSearch.has("news")) {
                        // The local array shadows the news field, so the list is reached through
                        // SearchNewFragment.this.news.
                        JSONArray news = postSearch.getJSONArray("news");
                        if (news.length() > 0) {
                            if (searchType.equals("all")) {
                                Search search = new Search();
                                search.setName(NEWS_CAPS);
                                search.setType("name");
                                SearchNewFragment.this.news.add(search);
                            }
                            newsFirstPosition = searches.size();
                            for (int i = 0; i < news.length(); i++) {
                                JSONObject temp = news.getJSONObject(i);
                                Search search = gson.fromJson(temp.toString(), Search.class);
                                search.setType("news");
                                // In "news" mode items go into searches, shown by searchRv. In
                                // "all" mode they go into the news list under its header.
                                if (searchType.equals("news")) {
                                    searches.add(search);
                                }
                                if (searchType.equals("all")) {
                                    SearchNewFragment.this.news.add(search);
                                }
                            }
                        }
                    }

                    if (postSearch.has(USER)) {
                        JSONArray users = postSearch.getJSONArray(USER);
                        if (users.length() > 0) {
                            if (searchType.equals("all")) {
                                Search search = new Search();
                                search.setName(PEOPLE_CAPS);
                                search.setType("name");
                                SearchNewFragment.this.peoples.add(search);
                            }
                            peopleFirstPosition = searches.size();
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject temp = users.getJSONObject(i);
                                Search search = gson.fromJson(temp.toString(), Search.class);
                                search.setType(USER);
                                // Users with a null or empty typeTitle are skipped in every mode.
                                // The PEOPLE header is added before this filter, so in "all" mode
                                // two such users leave peoples holding only the header.
                                if (search.getTypeTitle() != null && !search.getTypeTitle().isEmpty()) {
                                    if (searchType.equals(USER)) {
                                        searches.add(search);
                                    }
                                    if (searchType.equals("all")) {
                                        SearchNewFragment.this.peoples.add(search);
                                    }
                                }
                            }
                        }
                    }

                    // All three adapters are refreshed before visibility is decided.
                    searchNewViewAdapter.notifyDataSetChanged();
                    newsViewHolderAdapter.notifyDataSetChanged();
                    peopleViewHolderAdapter.notifyDataSetChanged();

                    showHideNoData();
                } else {
                    searchNewViewAdapter.notifyDataSetChanged();
                    newsViewHolderAdapter.notifyDataSetChanged();
                    peopleViewHolderAdapter.notifyDataSetChanged();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {

        }
    };

    /**
     * In "all" mode each RecyclerView is visible exactly when its list is non-empty, and the
     * message shows only when all three are empty. Header rows count, so a section holding only a
     * header still counts as a result. Other modes look only at searches and searchRv.
     */
    private void showHideNoData() {
        try {
            if (searchType.equals("all")) {
                if (searches.size() > 0) {
                    searchRv.setVisibility(View.VISIBLE);
                } else {
                    searchRv.setVisibility(View.GONE);
                }
                if (news.size() > 0) {
                    newsRv.setVisibility(View.VISIBLE);
                } else {
                    newsRv.setVisibility(View.GONE);
                }
                if (peoples.size() > 0) {
                    peopleRv.setVisibility(View.VISIBLE);
                } else {
                    peopleRv.setVisibility(View.GONE);
                }
                if (searches.size() > 0 || news.size() > 0 || peoples.size() > 0) {
                    noResultFound.setVisibility(View.GONE);
                } else {
                    noResultFound.setVisibility(View.VISIBLE);
                }
            } else {
                if (searches != null && searches.size() > 0) {
                    noResultFound.setVisibility(View.GONE);
                    searchRv.setVisibility(View.VISIBLE);
                } else {
                    noResultFound.setVisibility(View.VISIBLE);
                    searchRv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * typeId must be numeric; otherwise parseInt throws inside the try and nothing opens. This
     * path opens news details with setFromHomefeed(true), while showNewsDetails uses false.
     */
    public void showNews(String typeId) {
        try {
            int newsId = Integer.parseInt(typeId);
            NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
            newsDetailsFragment.setNewsId(newsId);
            newsDetailsFragment.setFromHomefeed(true);
            pushFragments(newsDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens post details with the comment section requested and sound disabled; a non-numeric id
     * opens nothing.
     */
    public void showPost(String typeId) {
        try {
            int postId = Integer.parseInt(typeId);
            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(true);
            postDetailsFragment.setPostId(postId);
            postDetailsFragment.setSoundEnable(false);
            pushFragments(postDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id does nothing. An id equal to the current user's, ignoring case, opens the
     * own-profile screen instead of the other-user screen.
     */
    public void showUser(String typeId) {
        try {
            if (typeId != null) {
                if (!typeId.equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                    newOtherUserDetailsFragment.setOtherUserId(typeId);
                    pushFragments(newOtherUserDetailsFragment, false, true, null);
                } else {
                    ShowMyProfileFragment showMyProfileFragment = new ShowMyProfileFragment();
                    pushFragments(showMyProfileFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onFetchStart hides the keyboard and shows the loader, and the other three callbacks hide the
     * loader.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService requestQueueService = RequestQueueService.getInstance(getActivity());
            requestQueueService.hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                // The request-sent popup is shown before the result is checked, so it appears for
                // every completed reply, including a null one.
                Utils.requestSentPopup(getActivity());
                if (result != null) {
                    String status = result.getString("status");
                    if (status.equalsIgnoreCase("DONE")) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends a relation request for the row's user. relCode and closeType are forwarded unchanged.
     * The local currentUser is read fresh from GlobalDataService rather than taken from the field.
     */
    public void inviteSuggested(Search suggest, int position, int relCode, int closeType) {
        try {
            User currentUser = GlobalDataService.getInstance().getCurrentUser();
            JSONObject header = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId(), relativeId = GlobalDataService.getInstance().encUserId(suggest.getTypeId());
            header.put("userId", userId);
            header.put("relativeId", relativeId);
            header.put("relationCode", relCode);
            header.put("myName", currentUser.getFirstName());
            header.put("inviteName", suggest.getTypeTitle());
            header.put("closeType", closeType);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), header, addFamilyListener, "LYKUser/addRelationNew", "adeain");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a one-to-one chat only when the reply has success true and a chatId. A failure shows
     * the server message in an alert.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            if (result != null) {
                try {
                    if (result.has("success")) {
                        boolean success = result.getBoolean("success");
                        if (success) {
                            if (result.has("chatId")) {
                                String chatId = result.getString("chatId");
                                if (chatId != null) {
                                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                                    singleChatFragment.setChatId(chatId);
                                    pushFragments(singleChatFragment, false, true, null);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            TagsActivity.showLoader(false);
        }
    };


    /**
     * Asks the chat backend for the chat between the current user and the given user. The chat
     * screen opens from getSingleChatListener once a chatId comes back.
     */
    public void startChatWithFriend(User user) {
        try {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId(), relativeId = GlobalDataService.getInstance().encUserId(user.getUserId());
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", relativeId);
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSentPopup() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.connection_request_sent_layout);
            ImageView icCross = dialog.findViewById(R.id.icCross);
            icCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Params.LAPS_3000);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the one-to-one chat screen using the row's typeId as the chat id; a null row does
     * nothing.
     */
    public void showSingleChat(Search search) {
        try {
            if (search != null) {
                SingleChatFragment singleChatFragment = new SingleChatFragment();
                singleChatFragment.setChatId(search.getTypeId());
                pushFragments(singleChatFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showSingleChat but for group chats. There is no null check here, so a null row
     * throws inside the try and nothing opens.
     */
    public void showGroupChat(Search search) {
        try {
            GroupChatFragment singleChatFragment = new GroupChatFragment();
            singleChatFragment.setChatId(search.getTypeId());
            pushFragments(singleChatFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call in this class passes shouldAdd as true, so Back from the opened screen returns to
     * this search screen.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            // When shouldAdd is set the replacement is added to the named back stack.
            // Otherwise the whole back stack is popped first, so the new fragment becomes the only
            // entry.
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // Whatever is in R.id.realtabcontent is replaced; tag may be null.
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();

            } else {
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the row index in feedPosition for the reply, then sends the like with the post id
     * and creator id. A row without a creator throws before the request is sent, and feedPosition
     * then stays set.
     */
    public void likePost(int pos, Search search) {
        try {
            feedPosition = pos;
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("postId", search.getTypeId());
            String userId = GlobalDataService.getInstance().getEncUserId(), creatorId = GlobalDataService.getInstance().encUserId(search.getCreator().getUserId());
            jsonObject.put("userId", userId);
            jsonObject.put("likerName", currentUser.getFirstName());
            jsonObject.put("creatorId", creatorId);
            phpApiRequest.request(getActivity(), jsonObject, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener fetchLikeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            if (result != null) {
                try {
                    if (result.has("success")) {
                        boolean success = result.getBoolean("success");
                        if (success) {
                            if (result.has("liked")) {
                                int isLike = result.getInt("liked");
                                if (feedPosition >= 0) {
                                    for (int i = 0; i < searches.size(); i++) {
                                        if (i == feedPosition) {
                                            Search search = searches.get(feedPosition);
                                            Log.d("CHECKK", "onFetchComplete: " + feedPosition);
                                            int likeCount = search.getLikeCount();
                                            // Example: a count of 4 with liked 1 becomes 5 and is
                                            // marked as my like; with liked 0 it becomes 3 and is
                                            // marked as not liked.
                                            if (isLike > 0) {
                                                likeCount++;
                                            } else {
                                                likeCount--;
                                            }
                                            searches.get(feedPosition).setLikeCount(likeCount);
                                            boolean isMyLike = false;
                                            if (isLike > 0) {
                                                isMyLike = true;
                                            }
                                            searches.get(feedPosition).setMyLike(isMyLike);
                                            break;
                                        }
                                    }
                                    // Runs even when feedPosition was outside the list, in which
                                    // case nothing was changed but the list is still redrawn.
                                    searchNewViewAdapter.notifyItemChanged(feedPosition);
                                    searchNewViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reset in finally, so a parsing error also clears it. A null reply skips this
                    // block and leaves feedPosition unchanged.
                    feedPosition = -1;
                }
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
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * The row's typeId is parsed as the post id for the share list; a non-numeric id opens
     * nothing.
     */
    public void openPostSharesList(Search search) {
        try {
            if (search != null) {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setPost(true);
                shareListFragment.setItemId(Integer.parseInt(search.getTypeId()));
                pushFragments(shareListFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the row in sharePost and opens the tag-member screen. Nothing happens when the row or
     * the current user is null.
     */
    public void sharePost(final Search search, View postView, View successView) {
        try {
            if (search != null && currentUser != null) {
                this.sharePost = search;
                String social_link = search.getExternalLink();
                if (currentUser.getMyrefferel() != null && social_link != null) {
                    getResources().getString(R.string.share_text);
                }
                TagMemberFragment searchFragment = new TagMemberFragment();
                pushFragments(searchFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests storage permission with code 103 only when it is not already granted.
     */
    public void askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);

                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareExternalLinkPost(final Search search, final View postView, View successView, Uri uri) {
        try {
            if (search != null && currentUser != null) {
                this.sharePost = search;
                this.photoURI = uri;
                String social_link = search.getExternalLink();
                String myRef = currentUser.getMyrefferel();
                String newLink = "";
                if (myRef != null && social_link != null) {
                    newLink = social_link + "/" + myRef;
                    newLink = getResources().getString(R.string.post_external_copy) + " " + newLink;
                }
                if (social_link != null && social_link.startsWith("http")) {
                    shareExternal(postView, newLink, POST, successView);
                } else {
                    TagMemberFragment searchFragment = new TagMemberFragment();
                    pushFragments(searchFragment, false, true, null);
                }
                SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                String uid = currentUser.getUserId();
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("userId", uid);
                jsonObject1.put("screenType", "Post share external button");
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location location = Utils.getLastLocation(getActivity());
                    if (location != null) {
                        // Here the coordinates are put as numbers, unlike the string values used
                        // in searchByType.
                        jsonObject1.put("currentLat", location.getLatitude());
                        jsonObject1.put("currentLng", location.getLongitude());
                    }
                }
                simpleJSONApiRequest.request(getActivity(), jsonObject1, null, "Task/screenActivity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the view as a JPEG in the external storage root, named from Date.toString() of the
     * current time plus ".jpg". Only IOException is caught here; other failures reach
     * shareExternal's catch.
     */
    private void takeScreenshot(View view) {
        try {
            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                view.setDrawingCacheEnabled(true);
                Bitmap bitmap;
                bitmap = loadBitmapFromView(view);

                if (bitmap != null) {
                    view.setDrawingCacheEnabled(false);
                    OutputStream fout = null;

                    File imageFile = new File(mPath);
                    fout = new FileOutputStream(imageFile);
                    // Quality 100 is the maximum JPEG quality. If loadBitmapFromView returned
                    // null, no file is written and photoURI keeps its previous value.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                    fout.close();
                    // FileProvider turns the file into a content URI that other apps can read; the
                    // authority string must match a provider declared for this app.
                    photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", imageFile);
                }
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap.createBitmap throws for a zero width or height, for example when the view has not
     * been laid out. The catch then returns null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The view is laid out at its current bounds before drawing. A white fill is
            // painted first so transparent areas come out white in the JPEG.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * With storage permission, the screenshot is taken first so photoURI is ready, and then the
     * chooser opens for POST or NEWS types. Without it, the request uses code 3, and the result
     * arrives at this fragment's onRequestPermissionsResult.
     */
    private void shareExternal(View view, String social_link, String type, final View shareMeter) {
        try {
            Log.d("jdjdjdjdjd", "shareExternal: LINK: " + social_link);
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                takeScreenshot(view);
                if (type.equalsIgnoreCase(POST) || type.equalsIgnoreCase(NEWS)) {
                    shareIntent(social_link);
                }
            } else {
                this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareIntent(String social_link) {
        Log.d("LinkTest", "shareIntent: LINK: " + social_link);
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                List<Intent> intents = new ArrayList<>();
                Intent originalSend = new Intent();
                originalSend.setAction(Intent.ACTION_SEND);
                originalSend.putExtra(Intent.EXTRA_TEXT, social_link);
                originalSend.putExtra(Intent.EXTRA_STREAM, photoURI);
                originalSend.setType("image/*");

                PackageManager pm = getActivity().getPackageManager();
                // queryIntentActivities lists the activities that accept originalSend. When none
                // do, nothing is shown and nothing is logged.
                List<ResolveInfo> resInfo = pm.queryIntentActivities(originalSend, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;
                        // Any package outside the five listed names gets the link text plus the
                        // screenshot. The list includes this app's own package, so the app never
                        // appears as a target of its own share.
                        if (!packageName.toLowerCase().contains("com.facebook.katana")
                                && (!packageName.toLowerCase().contains("com.mm.parentconcern")
                                && !packageName.toLowerCase().contains("com.facebook.orca")
                                && !packageName.toLowerCase().contains("com.linkedin.android")
                                && !packageName.toLowerCase().contains("com.twitter.android"))) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(Intent.EXTRA_TEXT, social_link);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            intents.add(intent);
                            Log.d("LinkTest", "shareIntent: URI: " + photoURI);
                        }
                        // Each of the four other listed packages gets a separately built intent
                        // with its own MIME type and extras, instead of the generic image intent.
                        if (packageName.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, social_link);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            Log.d("LinkTest", "shareIntent: URI: NO URI");
                            if (!intents.contains(intent)) {
                                intents.add(intent);
                            } else {
                                intents.remove(intent);
                            }
                        }
                        if (packageName.contains("com.facebook.katana")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, social_link);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(social_link));
                            Log.d("LinkTest", "shareIntent: URI: EXTRA STREAM: " + Uri.parse(social_link));
                            intent.setPackage(packageName);
                            if (!intents.contains(intent)) {
                                intents.add(intent);
                            } else {
                                intents.remove(intent);
                            }
                        }
                        if (packageName.contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, social_link);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!intents.contains(intent)) {
                                intents.add(intent);
                            } else {
                                intents.remove(intent);
                            }
                        }
                        if (packageName.contains("com.twitter.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage(packageName);
                            intent.putExtra(Intent.EXTRA_TEXT, social_link);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra(Intent.EXTRA_STREAM, social_link);
                            intent.setType("image/*");
                            if (!intents.contains(intent)) {
                                intents.add(intent);
                            } else {
                                intents.remove(intent);
                            }
                        }
                    }
                    // On API level R and above, the chooser wraps originalSend and all targeted
                    // intents go in EXTRA_INITIAL_INTENTS. Below R, the first targeted intent
                    // becomes the chooser's base and the rest are extras. With three targeted
                    // intents, that means one base and two extras.
                    if (!intents.isEmpty()) {
                        Intent openInChooser = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            openInChooser = Intent.createChooser(originalSend, getResources().getString(R.string.social_share_head));
                            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            openInChooser = Intent.createChooser(intents.remove(0), getResources().getString(R.string.social_share_head));
                            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
                        }
                        startActivity(openInChooser);

                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only code 3. After a denial, shouldShowRequestPermissionRationale returns false once
     * the user has chosen not to be asked again, and in that case an alert offers the app settings
     * screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // An empty grantResults array, as from a cancelled request, counts as denied.
            boolean response = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            switch (requestCode) {
                case WRITE_EXTERNAL_STORAGE:
                    if (!response) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showStoragePermissionAlert();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom dialog with Cancel and "App Properties" buttons; the second opens the system
     * details screen for this app.
     */
    private void showStoragePermissionAlert() {
        String alertMessage = getResources().getString(R.string.ext_storage_permission);
        final Dialog dialog;
        dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(R.layout.single_text_popup);
        TextView headerTv = dialog.findViewById(R.id.header);
        TextView footerTv = dialog.findViewById(R.id.footer);
        TextView btnOneTv = dialog.findViewById(R.id.btn1);
        TextView btnTwoTv = dialog.findViewById(R.id.btn2);
        LinearLayout outerSide = dialog.findViewById(R.id.outBox);
        LinearLayout mainLayout = dialog.findViewById(R.id.mainBox);
        // A click listener, even a null one, makes the inner box clickable. Taps inside it are
        // then consumed and do not reach the outer box's dismiss listener.
        mainLayout.setOnClickListener(null);
        outerSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        footerTv.setText(alertMessage);
        btnTwoTv.setText("App Properties");
        btnOneTv.setText("Cancel");
        btnOneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnTwoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startInstalledAppDetailsActivity(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog cannot be cancelled with Back; it closes only through the two buttons or a
        // tap on the outer area.
        dialog.setCancelable(false);
    }

    /**
     * Opens the system app-details screen for this package; a null activity returns without doing
     * anything. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of history and out of the
     * recents list once the user leaves it.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * feedPosition is set before typeId is parsed, so a non-numeric id leaves it set while no
     * request is sent.
     */
    public void likeNews(int pos, String typeId) {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(),
                    "like_news", "Search Feed Screen", "General");
            feedPosition = pos;
            JSONObject body = new JSONObject();
            body.put("userId", GlobalDataService.getInstance().getEncUserId());
            body.put("itemId", Integer.parseInt(typeId));
            body.put("type", NEWS);
            body.put("likerName", currentUser.getFirstName());
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), body, likeNewsListener, "HomeFeed/likeFeed", "lkFe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener likeNewsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        // Reads the "like" key. Where the patched row comes from depends on searchType, as chosen
        // below.
        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            if (result != null) {
                try {
                    if (result.has("success")) {
                        boolean success = result.getBoolean("success");
                        if (success) {
                            if (result.has("like")) {
                                int isLike = result.getInt("like");
                                // The News kind lists its rows in the main list; "all" in the news list.
                                ArrayList<Search> rows = searchType.equals("news") ? searches : news;
                                SearchNewViewAdapter rowsAdapter = searchType.equals("news") ? searchNewViewAdapter : newsViewHolderAdapter;
                                if (feedPosition >= 0) {
                                    for (int i = 0; i < rows.size(); i++) {
                                        if (i == feedPosition) {
                                            Search search = rows.get(feedPosition);
                                            Log.d("CHECKKN", "onFetchComplete: " + feedPosition);
                                            int likeCount = search.getLikeCount();
                                            // Example: a count of 2 with like 1 becomes 3 and is
                                            // marked as my like; with like 0 it becomes 1.
                                            if (isLike > 0) {
                                                likeCount++;
                                            } else {
                                                likeCount--;
                                            }
                                            rows.get(feedPosition).setLikeCount(likeCount);
                                            boolean isMyLike = false;
                                            if (isLike > 0) {
                                                isMyLike = true;
                                            }
                                            rows.get(feedPosition).setMyLike(isMyLike);
                                            break;
                                        }
                                    }
                                    // A row is updated only when feedPosition falls inside the
                                    // list it came from. The response key here is "like", not the "liked"
                                    // key used for posts.
                                    rowsAdapter.notifyDataSetChanged();
                                    rowsAdapter.notifyItemChanged(feedPosition);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset outside the null check, so unlike the post listener it is also cleared for a
            // null reply.
            feedPosition = -1;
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
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Records the row index in clickedPosition for onResume, writes currentUser back to
     * GlobalDataService, and opens news details with comments requested.
     */
    public void showNewsDetails(String itemId, int position) {
        try {
            clickedPosition = position;
            GlobalDataService.getInstance().setCurrentUser(currentUser);
            NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
            newsDetailsFragment.setNewsId(Integer.parseInt(itemId));
            newsDetailsFragment.setFromHomefeed(false);
            newsDetailsFragment.setOpenComment(true);
            pushFragments(newsDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showNewsDetails but for posts, opened with sound disabled and without requesting the
     * comment section.
     */
    public void showPostDetails(String itemText, int position) {
        try {
            clickedPosition = position;
            GlobalDataService.getInstance().setCurrentUser(currentUser);
            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setPostId(Integer.parseInt(itemText));
            postDetailsFragment.setFromHomefeed(false);
            postDetailsFragment.setSoundEnable(false);
            pushFragments(postDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the link in WebViewActivity, passing the url and cardId as extras.
     */
    public void openLink(String link, String cardId) {
        try {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", link);
            intent.putExtra("cardId", cardId);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
