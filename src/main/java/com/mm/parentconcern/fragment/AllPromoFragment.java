/*
 * Shows a paged, pull-to-refresh list of promotion entries for the signed-in user and handles the
 * actions its rows trigger. onResume builds or reattaches the list adapter and asks for the first
 * page when an auth token exists. Each page comes from getPromoFeed, is parsed in
 * getPromoApiListener and appended to the shared feedList, and the infinite-scroll listener asks
 * for the next page. offset, size and isApiCalled carry the paging state between those calls. The
 * remaining methods serve row actions: a terms popup, external sharing through a filtered app
 * chooser, and chat, invitation and fragment navigation requests sent through the app's request
 * classes.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareButton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.adapter.PromoFeedAdapter;
import com.mm.parentconcern.apiRequest.AnyApiRequest;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.TokenRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.yalantis.taurus.PullToRefreshView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host fragment for the promotion feed; the list adapter gets a reference to it and calls back
 * into its public methods for row actions.
 */
public class AllPromoFragment extends TagsBaseFragment {

    /**
     * Static handle to the most recently created or resumed instance, set in onCreateView and
     * onResume and passed to the adapter as its host.
     */
    public static AllPromoFragment allPromoFragment;
    public final String TYPE_PROMOTION = "promotion";
    public final String TYPE_CPLSHARE = "cplShare";
    ShareButton facebookShareBtn;
    Menu topMenu;
    String copyLink = null;
    int displayWidth;
    /**
     * Request code handed to requestPermissions in shareExternal;
     * askWriteExternalStoragePermission uses the separate code 103 instead.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    private RecyclerView feeds;
    private TextView dataNotFoundTextView;
    private RelativeLayout noDataFoundBox;
    private ProgressBar progressBar;
    private PullToRefreshView swipeRefresh;
    private Dialog dialog;
    private View mView;
    private InfiniteScrollListener infiniteScrollListener;
    private ImageView refresh;
    /**
     * Backing list shared with the adapter: pages are appended in place and refresh clears it in
     * place, so the adapter always sees the same list object.
     */
    private ArrayList<Object> feedList;
    private String currentUserId;
    /**
     * Image attached to outgoing shares; set either by shareExternalCpl from its caller or by
     * takeScreenshot, and read by shareIntent.
     */
    private Uri photoURI;
    private User currentUser;
    private PromoFeedAdapter promoFeedAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout termsPopUp;
    /**
     * Name of the user being invited, kept between addFriend and its response so the result toast
     * can name them; cleared after each response.
     */
    private String invitationName = "";
    private Button termsOkBtn;
    private TextView termsText;
    /**
     * Index of the first item to ask for next; it grows by limit after each non-empty page and
     * goes back to 0 on pull-to-refresh.
     */
    private int offset = 0;
    private int limit = 25;
    /**
     * Length of feedList recorded when a response arrives, before that page's items are appended;
     * createInfiniteScrollListener derives its threshold from it.
     */
    private int size;
    private int nextPostId = 0;
    private int oddOffset = 0;
    private int evenOffset = 0;
    private int isStatic = 0;
    private int isEven = 0;
    private String pId = null;
    /**
     * isApiCalled blocks a second feed request while one is in flight; it is set just before
     * sending and cleared when the response or failure is handled.
     */
    private boolean isApiCalled = false, secondHome = false, isShowing = false;

    public AllPromoFragment() {

    }
    
    /**
     * Lets other code record whether this fragment is on screen; the flag is only stored here.
     */
    public void setShowing(boolean showing) {
        this.isShowing = showing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and all child lookups are rebuilt on each onCreateView, so onResume must attach
        // the adapter and scroll listener to the new RecyclerView again.
        mView = inflater.inflate(R.layout.fragment_all_promo, container, false);
        TagsActivity.showHideBar(false);
        setHasOptionsMenu(false);
        termsOkBtn = mView.findViewById(R.id.termsOkBtn);
        termsPopUp = mView.findViewById(R.id.termsPopUp);
        termsText = mView.findViewById(R.id.termsText);
        refresh = mView.findViewById(R.id.refresh);
        swipeRefresh = mView.findViewById(R.id.swipeRefresh);

        dataNotFoundTextView = mView.findViewById(R.id.dataNotFoundTextView);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        feeds = mView.findViewById(R.id.feedListView);
        progressBar = mView.findViewById(R.id.progressBar);
        // Refreshed here so that adapters built later in onResume get this instance as their host.
        allPromoFragment = this;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        feeds.setHasFixedSize(true);
        termsOkBtn.setOnClickListener(termsOkBtnClick);
        feeds.setLayoutManager(linearLayoutManager);
        TagsActivity.showTab(false, 0);
        // currentUser stays null when no user is stored, and getPromoFeed then sends nothing.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        // Pull-to-refresh clears the list and reloads from offset 0; see onRefreshListener.
        swipeRefresh.setOnRefreshListener(onRefreshListener);
        Utils.screenActivity(getActivity(), "LYK Cpl screen");
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            // The menu is cleared before inflating so items left by another fragment do not pile
            // up alongside menu_main.
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            topMenu = menu;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (topMenu != null) {
                topMenu.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The search item opens a search screen, tagged with screen name "hm", on top of the
            // back stack so back returns here.
            if (item.getItemId() == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment searchFragment = new SearchNewFragment();
                searchFragment.setScreenName("hm");
                fragmentPush(searchFragment, false, true, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this instance as the static handle and rebuilds the menu, since the
        // fragment may be coming back from the back stack.
        try {
            allPromoFragment = this;
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            // Params.popupShowing is a shared flag that is set here and not reset in this class,
            // so the progress dialog appears only while the flag is still false; it is cancelled
            // after 3000 ms or earlier when the feed response arrives.
            if (Utils.isNetworkAvailable(getActivity())) {
                if (!Params.popupShowing) {
                    RequestQueueService.showLykProgressDialog(getActivity());
                    Params.popupShowing = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestQueueService.cancelLykProgressDialog();
                        }
                    }, 3000);
                }
            }
            // A non-empty list means pages were loaded before, for example when returning from
            // another fragment; the saved items are put back on the new RecyclerView without a new
            // request.
            if (feedList != null && feedList.size() > 0) {
                try {
                    if (promoFeedAdapter != null) {
                        promoFeedAdapter.setPromoFakeList(feedList);
                        // The adapter is set only when the new RecyclerView has none, and a fresh
                        // scroll listener is attached so paging continues from the stored offset.
                        if (feeds.getAdapter() == null) {
                            feeds.setAdapter(promoFeedAdapter);
                        }
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                    } else {
                        // The adapter was lost but the data kept, so a new adapter is built over
                        // the existing list; stable ids let the RecyclerView keep item identity
                        // across changes.
                        promoFeedAdapter = new PromoFeedAdapter(allPromoFragment, displayWidth);
                        promoFeedAdapter.setHasStableIds(true);
                        promoFeedAdapter.setPromoFeedList(feedList);
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                        if (feeds.getAdapter() == null) {
                            promoFeedAdapter.setPromoFeedList(feedList);
                            feeds.setAdapter(promoFeedAdapter);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // With no saved items a fresh list starts; the adapter is created or pointed at it
                // before any request, so parsed items have somewhere to be shown.
                feedList = new ArrayList<Object>();
                if (promoFeedAdapter == null) {
                    promoFeedAdapter = new PromoFeedAdapter(allPromoFragment, displayWidth);
                    promoFeedAdapter.setPromoFeedList(feedList);
                    infiniteScrollListener = createInfiniteScrollListener();
                    feeds.addOnScrollListener(infiniteScrollListener);
                    feeds.setAdapter(promoFeedAdapter);
                    // Without an auth token no page is requested; a TokenRequest is sent instead,
                    // and nothing in this method loads the feed after that.
                    if (GlobalDataService.getInstance().getAuthToken() != null) {
                        getPromoFeed();
                    } else {
                        // This request gets no listener, so this fragment does not react to its
                        // result.
                        new TokenRequest().request(getActivity(), currentUser, null);
                    }
                } else {
                    promoFeedAdapter.setPromoFeedList(feedList);
                    feeds.setAdapter(promoFeedAdapter);
                    if (GlobalDataService.getInstance().getAuthToken() != null) {
                        getPromoFeed();
                    }
                }
                // The adapter is told of the empty list right away, which clears any rows it
                // showed before.
                promoFeedAdapter.notifyDataSetChanged();
                promoFeedAdapter.setPromoFakeList(feedList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void displayToast(String text) {
        try {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the paging scroll listener from the size field. size is set when a response arrives,
     * before that page is added, so the threshold lags a page: the first two requests use 1, and
     * after two pages of 25, size is 25 and the next listener uses 20.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        // Load more five items before the end once the list holds more than five items
        int threshold = 1;
        if (size > 5) {
            threshold = size - 5;
        }
        // The listener removes itself before fetching, so a fling past the threshold triggers only
        // one request. The fetch handler adds it back once the request has finished.
        return new InfiniteScrollListener(threshold, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    if (feeds != null) {
                        feeds.removeOnScrollListener(infiniteScrollListener);
                    }
                    getPromoFeed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }

    /**
     * Requests the next page at the current offset. The guard needs no request in flight, an
     * attached activity and a signed-in user; if any fails, only the empty-state text is cleared.
     * limit is reset to 25 before every call, so each page asks for 25 items.
     */
    private void getPromoFeed() {
        try {
            dataNotFoundTextView.setText("");
            dataNotFoundTextView.setVisibility(View.INVISIBLE);
            if (!isApiCalled && getActivity() != null && currentUser != null) {
                Utils.getNetworkClass(getActivity());
                // A new listener is built before sending so the field holds the listener that the
                // response handler will attach.
                limit = 25;
                infiniteScrollListener = createInfiniteScrollListener();
                // The request body carries the encoded user id from GlobalDataService, not the
                // plain id held in the currentUserId field.
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                JSONObject data = new JSONObject();
                data.put("userId", currentUserId);
                data.put("offset", offset);
                data.put("limit", limit);
                PhpApiRequest request = new PhpApiRequest();
                // Set before the request so a second scroll or refresh event while this one is
                // pending is ignored by the guard above.
                isApiCalled = true;
                request.request(getActivity(), data, getPromoApiListener, "HomeFeed/getCplFeed", "gtcypolted");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles feed responses: it hides the loaders, appends the parsed page, re-attaches paging
     * and updates the empty state through showData.
     */
    FetchObjectListener getPromoApiListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
            RequestQueueService.cancelLykProgressDialog();
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.cancelLykProgressDialog();
                if (object != null) {
                    if (object.has("feeds")) {
                        // IDENTITY naming maps each JSON key in details to the LykCpl field with
                        // exactly the same name.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray feedArray = object.getJSONArray("feeds");
                        // Recorded before appending; with 25 items already shown size becomes 25,
                        // and the next listener built will use threshold 20.
                        size = feedList.size();
                        if (feedArray != null) {
                            if (feedArray.length() > 0) {
                                // The offset moves by the requested limit, not by the number of
                                // kept items: offset 0 becomes 25 even if some entries below are
                                // skipped for their type.
                                offset = offset + limit;
                                int len = feedArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject dataObject = feedArray.getJSONObject(i);
                                    if (dataObject != null) {
                                        if (dataObject.has("type") && dataObject.has("details")) {
                                            String type = dataObject.getString("type");
                                            JSONObject details = dataObject.getJSONObject("details");
                                            if (details != null && type != null) {
                                                // Only entries typed promotion or cplShare, in any
                                                // letter case, become list rows; entries of any
                                                // other type, or without type or details, are
                                                // dropped.
                                                if (type.equalsIgnoreCase(TYPE_PROMOTION) || type.equalsIgnoreCase(TYPE_CPLSHARE)) {
                                                    LykCpl lykCpl = gson.fromJson(details.toString(), LykCpl.class);
                                                    lykCpl.setType(type);
                                                    feedList.add(lykCpl);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The adapter is notified once after the whole page is appended,
                                // not per item.
                                promoFeedAdapter.notifyDataSetChanged();
                                promoFeedAdapter.setPromoFakeList(feedList);
                                feeds.addOnScrollListener(infiniteScrollListener);
                                isApiCalled = false;
                            } else {
                                feeds.addOnScrollListener(infiniteScrollListener);
                            }
                        }
                    }
                }
                // Removing and then adding leaves the current listener registered once even when a
                // branch above has already added it, and it also re-attaches paging after a null
                // or feed-less response so scrolling can try again.
                feeds.removeOnScrollListener(infiniteScrollListener);
                feeds.addOnScrollListener(infiniteScrollListener);
                TagsActivity.showLoader(false);
                showData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
                RequestQueueService.cancelLykProgressDialog();
                feeds.removeOnScrollListener(infiniteScrollListener);
                feeds.addOnScrollListener(infiniteScrollListener);
                showData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Switches between the list and the empty-state views after a response. The finally block
     * always clears isApiCalled and hides the progress bar, even if updating the views throws.
     */
    private void showData() {
        try {
            if (feedList != null) {
                // An empty list after a response shows the "No Promotion found" box; a null list
                // shows only the text.
                if (feedList.size() == 0) {
                    refresh.setVisibility(View.INVISIBLE);
                    dataNotFoundTextView.setVisibility(View.VISIBLE);
                    dataNotFoundTextView.setText("No Promotion found");
                    noDataFoundBox.setVisibility(View.VISIBLE);
                } else {
                    if (feeds.getAdapter() == null) {
                        refresh.setVisibility(View.INVISIBLE);
                    }
                    feeds.setVisibility(View.VISIBLE);
                    dataNotFoundTextView.setText("");
                    noDataFoundBox.setVisibility(View.GONE);
                    dataNotFoundTextView.setVisibility(View.GONE);
                }
            } else {
                refresh.setVisibility(View.INVISIBLE);
                dataNotFoundTextView.setVisibility(View.VISIBLE);
                dataNotFoundTextView.setText("No Promotion found");
                dataNotFoundTextView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Clearing the flag here too frees the guard after failures, which skip the reset in
            // the success path.
            isApiCalled = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // When secondHome is set, the list is forced visible and the message cleared whatever
            // the branches above chose; the flag is then cleared so this happens once.
            if (secondHome) {
                refresh.setVisibility(View.INVISIBLE);
                feeds.setVisibility(View.VISIBLE);
                dataNotFoundTextView.setText("");
                dataNotFoundTextView.setVisibility(View.GONE);
                secondHome = false;
            }
        }
    }

    /**
     * Closes the terms popup and empties its text so stale terms are not shown the next time it
     * opens.
     */
    View.OnClickListener termsOkBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                termsPopUp.setVisibility(View.GONE);
                termsText.setText("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    FetchObjectListener fetchTermListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                termsText.setText("");
                if (object != null && object.has("details")) {
                    JSONObject details = object.getJSONObject("details");
                    if (details.has("termsAndCondition")) {
                        String termsAndCondition = details.getString("termsAndCondition");
                        if (!termsAndCondition.isEmpty()) {
                            // The terms are HTML and are rendered as styled text; from API 24 on,
                            // HtmlCompat uses legacy mode, which puts block elements on separate
                            // lines.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                termsText.setText(HtmlCompat.fromHtml(termsAndCondition, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            } else {
                                termsText.setText(Html.fromHtml(termsAndCondition));
                            }
                            termsPopUp.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {

        }
    };

    /**
     * Passes the entry's terms value to AnyApiRequest and shows the answer through
     * fetchTermListener; an empty value sends nothing.
     */
    public void showCplTerms(LykCpl cpl) {
        if (cpl != null) {
            try {
                String tnc = cpl.getTerms();
                if (!tnc.isEmpty()) {
                    new AnyApiRequest().request(getActivity(), fetchTermListener, tnc);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the share text for an entry and either opens the system share flow or the in-app
     * tagging screen. With external link E and referral code R, the message is the
     * cpl_external_copy string, a space, then E/R; if either is null the message stays empty.
     */
    public void shareExternalCpl(LykCpl cpl, View view, Uri mPhotoURI) {
        try {
            if (cpl != null && currentUser != null) {
                photoURI = mPhotoURI;
                String externalLink = cpl.getExternalLink();
                String refLink = currentUser.getMyrefferel();
                String referralLink = "";
                String copyLink = "";
                if (refLink != null && externalLink != null) {
                    copyLink = refLink;
                    copyLink = externalLink + "/" + copyLink;
                    referralLink = getResources().getString(R.string.cpl_external_copy) + " " + copyLink;
                }

                // Only links starting with "http" go to external sharing; a null or non-http link
                // opens TagMemberFragment instead, which gets the whole entry.
                if (externalLink != null && externalLink.startsWith("http")) {
                    shareExternal(view, referralLink, TYPE_PROMOTION, view);
                } else {
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setLykCpl(cpl);
                    pushFragments(tagMemberFragment, false, true, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls shareIntent only when storage permission is already granted and the type is promotion;
     * without the permission it asks for it and shares nothing on this call.
     */
    private void shareExternal(View subView, String copyLink, String shareType, View buttonView) {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {

                if (shareType.equalsIgnoreCase(TYPE_PROMOTION)) {
                    shareIntent(copyLink);
                }

            } else {
                // The fragment's own requestPermissions is used, so the result goes to this
                // fragment's permission callback under code 3.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a two-button dialog explaining the storage permission; the second button opens this
     * app's system settings page.
     */
    private void showStoragePermissionAlert() {
        String msg = getResources().getString(R.string.ext_storage_permission);
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(R.layout.single_text_popup);
        TextView header = dialog.findViewById(R.id.header);
        TextView footer = dialog.findViewById(R.id.footer);
        TextView btn1 = dialog.findViewById(R.id.btn1);
        TextView btn2 = dialog.findViewById(R.id.btn2);
        LinearLayout outBox = dialog.findViewById(R.id.outBox);
        LinearLayout mainBox = dialog.findViewById(R.id.mainBox);

        // A click listener, even null, makes mainBox clickable, so taps inside the dialog body are
        // consumed and do not reach outBox, which dismisses on tap.
        mainBox.setOnClickListener(null);
        outBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        footer.setText(msg);
        btn2.setText("App Properties");
        btn1.setText("Cancel");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstalledAppDetailsActivity(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();
        // Not cancelable, so the back key does not close it; only the buttons or a tap outside the
        // main box do.
        dialog.setCancelable(false);

    }

    /**
     * Opens the system App info screen for this package; a null activity makes it return without
     * doing anything.
     */
    public static void startInstalledAppDetailsActivity(final Activity activity) {
        if (activity == null) {
            return;
        }
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        // The settings screen runs as its own task, leaves no history entry and is kept out of
        // recents, so coming back returns to the app's screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    /**
     * Renders the given view to a JPEG in the external storage root and stores a FileProvider URI
     * for it in photoURI, ready for shareIntent. Without storage permission it only asks for the
     * permission.
     */
    private void takeScreenshot(View subView) {
        try {
            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
            if (ContextCompat.
                    checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                // The file name is the Date's default toString form plus ".jpg".
                String imagePath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                Bitmap bmpViewShot = null;
                subView.setDrawingCacheEnabled(true);
                bmpViewShot = loadBitmapFromView(subView);
                if (bmpViewShot != null) {
                    subView.setDrawingCacheEnabled(false);
                    File imageFile = new File(imagePath);
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    bmpViewShot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // The content URI lets other apps read the file; the authority string must
                    // match a provider this app declares.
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
     * Draws the view onto a white ARGB_8888 bitmap of its current size and returns it; if anything
     * throws, for example createBitmap with a zero width or height, null is returned, which
     * takeScreenshot checks.
     */
    public static Bitmap loadBitmapFromView(View subView) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(subView.getWidth(), subView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            // The view is laid out at its current bounds, since layout params of MATCH_PARENT or
            // WRAP_CONTENT are negative constants and cannot serve as a size.
            subView.layout(subView.getLeft(), subView.getTop(), subView.getRight(), subView.getBottom());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // The white fill goes down before the view draws, so transparent parts of the view
            // come out white in the JPEG.
            canvas.drawPaint(paint);
            subView.draw(canvas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Opens a share chooser with the message and photoURI. Each app that accepts an image share
     * gets its own targeted intent; packages matching one of four names, this app among them, are
     * left out of the general set and three of them get custom intents below.
     */
    private void shareIntent(String shareMessage) {

        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {

                // Targeted intents are collected here and later passed as the chooser's initial
                // intents.
                final List<Intent> targetShareIntents = new ArrayList<Intent>();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                // The generic intent is used both to find matching activities and, from API 30 on,
                // as the chooser's base intent.
                share.setType("image/*");
                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(share, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        // Package names are lowercased for this check, but the three checks below
                        // match the name as given.
                        if (!packageName.toLowerCase().
                                contains("com.facebook.katana") && !packageName.toLowerCase().contains("com.mm.parentconcern")
                                && !packageName.toLowerCase().contains("com.facebook.orca") &&
                                !packageName.toLowerCase().contains("com.linkedin.android")) {
                            Intent targetShare = new Intent();
                            targetShare.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            targetShare.setAction(Intent.ACTION_SEND);
                            targetShare.putExtra(Intent.EXTRA_STREAM, photoURI);
                            targetShare.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            targetShare.setType("image/*");
                            targetShare.setPackage(packageName);
                            targetShareIntents.add(targetShare);
                        }

                        if (packageName.contains("com.facebook.orca")) {
                            Intent targetShare = new Intent();
                            targetShare.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            targetShare.setAction(Intent.ACTION_SEND);
                            targetShare.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            targetShare.setType("image/*");
                            targetShare.setPackage(packageName);
                            if (!targetShareIntents.contains(targetShare)) {
                                targetShareIntents.add(targetShare);
                            } else {
                                targetShareIntents.remove(targetShare);
                            }
                        }

                        // This package gets a text/plain intent whose stream extra is the message
                        // parsed as a URI instead of photoURI.
                        if (packageName.contains("com.facebook.katana")) {
                            Intent targetShare = new Intent();
                            targetShare.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            targetShare.setAction(Intent.ACTION_SEND);
                            targetShare.setType("text/plain");
                            targetShare.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            targetShare.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareMessage));
                            targetShare.setPackage(packageName);
                            if (!targetShareIntents.contains(targetShare)) {
                                targetShareIntents.add(targetShare);
                            } else {
                                targetShareIntents.remove(targetShare);
                            }
                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent targetShare = new Intent();
                            targetShare.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            targetShare.setAction(Intent.ACTION_SEND);
                            targetShare.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            targetShare.setType("text/*");
                            targetShare.setPackage(packageName);
                            if (!targetShareIntents.contains(targetShare)) {
                                targetShareIntents.add(targetShare);
                            } else {
                                targetShareIntents.remove(targetShare);
                            }
                        }
                    }
                    if (!targetShareIntents.isEmpty()) {
                        // From API 30 on, the generic intent is the chooser's base and every
                        // targeted intent is added as an initial intent; below that, the first
                        // targeted intent becomes the base and is removed so it is not listed
                        // twice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
                                    getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }

                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * When storage permission is not yet granted, asks the activity for it under request code 103;
     * the result goes to the activity, not to this fragment.
     */
    public void askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                } else {
                    // No explanation needed; request the permission
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens WebViewActivity with the link and card id as the "url" and "cardId" extras; nothing
     * happens when the fragment is detached.
     */
    public void openLink(String link, String cardId) {
        try {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("cardId", cardId);
                getActivity().startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the reply to a chat request and opens the chat screen on success.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            if (object != null) {
                try {
                    if (object.has("success")) {
                        boolean success = object.getBoolean("success");
                        // The chat screen opens only when success is true and a chatId is present;
                        // any other reply hides the loader and shows nothing.
                        if (success) {
                            if (object.has("chatId")) {
                                String chatId = object.getString("chatId");
                                if (chatId != null) {
                                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                                    singleChatFragment.setChatId(chatId);
                                    pushFragments(singleChatFragment, false,
                                            true, null);

                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
    };

    /**
     * Replaces the content of realtabcontent using the manager returned by getFragmentManager.
     * With shouldAdd the change joins the back stack; otherwise the whole back stack is popped
     * first, so back leaves this tab. shouldAnimate is not read.
     */
    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate,
                              boolean shouldAdd, String tagName) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, tag, tagName);
            if (shouldAdd) {
                // Back-stack entries share the name "tagActivityStack".
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                ft.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for a chat with the given user; both ids are sent in encoded form, and the reply goes
     * to getSingleChatListener.
     */
    public void startChatWithFriend(User user) {
        try {
            JSONObject data = new JSONObject();
            String myUserId = GlobalDataService.getInstance().getEncUserId();
            String friendId = user.getUserId();
            String encFriendId = GlobalDataService.getInstance().encUserId(friendId);
            data.put("userId", myUserId);
            data.put("relativeId", encFriendId);
            new NODEApiRequest().request(getActivity(), data, getSingleChatListener, "gtsngcht");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same request as startChatWithFriend, taking a raw user id instead of a User.
     */
    public void startChat(String userId) {
        try {
            JSONObject data = new JSONObject();
            String myUserId = GlobalDataService.getInstance().getEncUserId();
            String encFriendId = GlobalDataService.getInstance().encUserId(userId);
            data.put("userId", myUserId);
            data.put("relativeId", encFriendId);
            new NODEApiRequest().request(getActivity(), data, getSingleChatListener, "gtsngcht");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends an invitation with relation and close-friend codes. Both user ids are encoded, and the
     * sender's first name comes from currentUser; a null user sends nothing.
     */
    public void addFriend(User user, int relationCode, int closeFriend) {
        if (user != null) {
            PhpApiRequest request = new PhpApiRequest();
            try {
                // Stored in the field before the request so addFamilyListener can name the invitee
                // in its toast.
                invitationName = user.getFirstName();
                JSONObject data = new JSONObject();
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                String friendId = user.getUserId();
                String encFriendId = GlobalDataService.getInstance().encUserId(friendId);
                data.put("userId", currentUserId);
                data.put("inviteName", invitationName);
                data.put("myName", currentUser.getFirstName());
                data.put("relativeId", encFriendId);
                data.put("relationCode", relationCode);
                data.put("closeType", closeFriend);
                request.request(getActivity(), data, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Turns the invitation reply into a toast and passes the reply to
     * Utils.addNewInviteConnection.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);

            try {
                if (object == null) {
                    displayToast("Error! Invitation not sent.");
                } else {
                    // Known statuses are DONE, ALREADY_FRIENDS, EMAIL_ONLY and SMS_ONLY, compared
                    // ignoring case; any other status shows no toast, and a missing status shows
                    // the error toast.
                    if (object.has("status")) {
                        String status = object.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            String msg = "Invitation sent to " + invitationName;
                            displayToast(msg);
                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            displayToast(invitationName + " already belongs to your LYK family.");
                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                            displayToast("No LYK user found. Invitation sent via email.");
                        } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                            displayToast("No LYK user found. Invitation sent via SMS.");
                        }
                    } else {
                        displayToast("Error! Invitation not sent.");
                    }
                    // Runs for every non-null reply, including one with an unknown or missing
                    // status.
                    Utils.addNewInviteConnection(getActivity(), object);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                displayToast("Error! Invitation not sent.");
            } finally {
                // Cleared in finally so the next invitation never reuses this name, even after an
                // exception.
                invitationName = "";
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Pull-to-refresh reloads the feed from the start in two delayed steps: after 100 ms the list
     * is emptied and paging reset, and 500 ms later the spinner stops and page one is requested.
     */
    PullToRefreshView.OnRefreshListener onRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                refresh.setVisibility(ImageView.INVISIBLE);
                dataNotFoundTextView.setVisibility(View.INVISIBLE);
                // The list is cleared in place, and the adapter is notified before it is handed
                // the list again, so old rows vanish before the reload.
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (feedList != null) {
                            feedList.clear();
                            promoFeedAdapter.notifyDataSetChanged();
                            promoFeedAdapter.setPromoFakeList(feedList);
                        }
                        // Clearing the guard lets the refresh request go out even if an earlier
                        // page request has not answered yet.
                        isApiCalled = false;
                        offset = 0;
                        nextPostId = 0;
                        refresh.setVisibility(ImageView.INVISIBLE);
                        // The remaining counters are reset just before getPromoFeed, which then
                        // asks for offset 0 with a new listener.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                                nextPostId = 0;
                                oddOffset = 0;
                                evenOffset = 0;
                                isStatic = 0;
                                isEven = 0;
                                pId = null;
                                getPromoFeed();
                            }
                        }, 500);
                    }
                }, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Opens the invitation options screen on top of the back stack.
     */
    public void inviteUser() {
        try {
            InviteOptionsFragment inviteFragment = new InviteOptionsFragment();
            pushFragments(inviteFragment, false, true, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same replace as pushFragments but through the activity's support fragment manager, and with
     * shouldAdd false it commits without clearing the back stack. It accepts any Fragment, and
     * shouldAnimate is not read.
     */
    public void fragmentPush(Fragment tag, boolean shouldAnimate,
                             boolean shouldAdd, String tagName) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().
                beginTransaction();
        ft.replace(R.id.realtabcontent, tag, tagName);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            ft.commit();
        }
    }

    /**
     * Opens TagMemberFragment for the entry on top of the back stack, without the link check that
     * shareExternalCpl applies.
     */
    public void shareCPL(LykCpl lykCpl) {
        try {

            TagMemberFragment tagMemberFragment = new TagMemberFragment();
            tagMemberFragment.setLykCpl(lykCpl);
            fragmentPush(tagMemberFragment, false, true, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
