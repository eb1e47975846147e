/*
 * Shows the users who shared one item, as a searchable, paged list, and lets the viewer open a
 * sharer's profile, invite them or start a chat with them. Callers first pick the item type
 * through the setters, either by raising one or more flags with the matching id or by setting a
 * group page post. On the first onResume the fragment creates the shared users list and adapter,
 * then fetchShareList sends one request per selected type. Each response is parsed into User
 * objects, appended to users, and counted into start. Scrolling near the end sends the same
 * requests again for the next page, and the scroll listener is detached while a request is pending
 * and after a page comes back empty.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ShareListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupPagePost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen fragment inside the host TagsActivity; its list state survives view recreation because
 * the fields are kept when the fragment returns from the back stack.
 */
public class ShareListFragment extends TagsBaseFragment {

    private View mView;
    private EditText search;
    private TextView noDataFound;
    private RecyclerView shareList;
    /**
     * Adapter over the users list; created once on first resume and reattached to each new
     * RecyclerView afterwards.
     */
    private ShareListAdapter likeListAdapter;
    private ProgressBar progressBar;
    /**
     * Null until the first onResume, and that null is the signal for a first visit; afterwards it
     * holds every user appended by the three fetch listeners and is the same list the adapter
     * shows.
     */
    private ArrayList<User> users;
    /**
     * Current user read in onCreateView; the first fetch runs only when it is non-null, and its id
     * and first name are used by showUserDetails and inviteUser.
     */
    private User user;

    /**
     * inviteName holds the first name of the last invitee, so addFamilyListener can name them in
     * the ALREADY_FRIENDS message after the request returns.
     */
    private String currentUserId, inviteName;
    /**
     * Each flag selects one share type. fetchShareList and the scroll listener test every flag
     * independently, so setting more than one sends one request per flag, and all results land in
     * the same list.
     */
    private boolean isNews = false, isPost = false, isEvent = false,
            isBirthday = false, isCompany = false, isLYKLive = false,
    isWalletShare = false;

    /**
     * Theater shares are fetched for theaterPostId when this is set.
     */
    private boolean isTheater = false;
    private String theaterPostId;

    //business post value
    private boolean isBusinessPost = false;
    /**
     * businessType is sent as the request's type value, and businessPostId as the item id.
     */
    private String businessPostId, businessType;


    private String eventId;
    private String companyPostId;
    private String walletShareId;
    private String liveId;
    private String commentId;
    /**
     * Numeric id sent for the post, news and birthday types; the other types send their own string
     * ids.
     */
    private int itemId;
    /**
     * start is the paging offset and limit the page size. start grows by one for each non-null
     * user any listener appends, so after a first page of 10 users it is 10 and the next request
     * asks for start 10, limit 10.
     */
    private int start = 0, limit = 10;

    private GroupPagePost groupPagePost;
    /**
     * Paging cursor for group page shares only; reset to an empty string before the first load and
     * replaced by the server's lastId after each successful response.
     */
    private String lastId;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Detached when any request starts and reattached only when a page returns users, so at most
     * one page load is triggered per reply and paging stops at the first empty page.
     */
    private InfiniteScrollListener infiniteScrollListener;

    /**
     * The setters only store values; fetchShareList reads them on the first onResume and the
     * scroll listener reads them on each page, so they must be called before the fragment is
     * resumed.
     */
    public void setWalletShareId(String walletShareId) {
        this.walletShareId = walletShareId;
    }

    public void setWalletShare(boolean walletShare) {
        isWalletShare = walletShare;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public GroupPagePost getGroupPagePost() {
        return groupPagePost;
    }

    /**
     * A non-null group page post selects the group page endpoint regardless of the flags, and it
     * can add to any flag-based requests.
     */
    public void setGroupPagePost(GroupPagePost groupPagePost) {
        this.groupPagePost = groupPagePost;
    }

    public void setEvent(boolean event) {
        isEvent = event;
    }

    /**
     * Sets the flag and id together so a theater request never goes out with the flag raised but
     * no post id.
     */
    public void setTheaterDetails(boolean isTheater, String theaterPostId) {
        try {
            this.isTheater = isTheater;
            this.theaterPostId = theaterPostId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The business type given here is sent verbatim as the request type, unlike the other kinds,
     * which use fixed type strings.
     */
    public void setBusinessPostDetails(boolean isBusinessPost, String businessPostId, String businessType) {
        try {
            this.isBusinessPost = isBusinessPost;
            this.businessPostId = businessPostId;
            this.businessType = businessType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setLYKLive(boolean LYKLive) {
        isLYKLive = LYKLive;
    }

    public void setNews(boolean news) {
        isNews = news;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public void setBirthday(boolean birthday) {
        isBirthday = birthday;
    }

    public void setCompany(boolean company) {
        isCompany = company;
    }

    public void setCompanyPostId(String companyPostId) {
        this.companyPostId = companyPostId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating here means a fragment returning from the back stack gets fresh views while
        // users, start and lastId keep their values.
        mView = inflater.inflate(R.layout.fragment_share_list, container, false);
        // Static calls on TagsActivity adjust the host activity's bar and hide its tabs while this
        // screen is shown.
        TagsActivity.showHideBar(true);

        search = (EditText) mView.findViewById(R.id.search);
        noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
        shareList = (RecyclerView) mView.findViewById(R.id.shareList);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        TagsActivity.showTab(false, 0);

        // The same layout manager is handed to the infinite scroll listener, which needs it to
        // tell how far the list has scrolled.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        shareList.setHasFixedSize(true);
        shareList.setLayoutManager(linearLayoutManager);

        // The current user is read again on every view creation; a null result leaves
        // currentUserId unchanged and blocks the first fetch in onResume.
        user = GlobalDataService.getInstance().getCurrentUser();

        if (user != null)
            currentUserId = user.getUserId();

        // The cursor is reset only before the first load; when the fragment comes back with users
        // already loaded, lastId keeps its value so group page paging continues from where it
        // stopped.
        if (users == null)
            lastId = "";
        // Threshold is limit minus 5, so 5 with a page size of 10; the library listener uses it to
        // decide how close to the end onScrolledToEnd fires.
        infiniteScrollListener = createInfiniteScrollListener(limit - 5);
        shareList.addOnScrollListener(infiniteScrollListener);

        // Typing filters the adapter's rows locally; no new request is sent.
        search.addTextChangedListener(searchListener);

        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // users is null only on the first resume. Later resumes, for example after Back from a
        // profile, only reattach the existing adapter to the new RecyclerView, which keeps the
        // loaded rows and avoids a duplicate fetch.
        if (users == null) {
            users = new ArrayList<>();
            likeListAdapter = new ShareListAdapter(this, users);
            shareList.setAdapter(likeListAdapter);
            // Without a current user nothing is fetched and the list stays empty.
            if (user != null)
                fetchShareList();
        } else {
            shareList.setAdapter(likeListAdapter);
        }
    }

    /**
     * Builds the paging listener; each time it reports the end it resends the request for every
     * selected type with the current start or lastId.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int threshold) {
        return new InfiniteScrollListener(threshold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int totalItemsCount) {
                // Shows the progress bar for a fixed three seconds, independently of the network
                // requests sent just below, which run in parallel with it.
                simulateLoading();
                // Same dispatch as fetchShareList; every raised flag sends its request, and the
                // request's onFetchStart detaches this listener until a reply arrives.
                if (isPost)
                    fetchShares("post");
                if (isNews)
                    fetchShares("news");
                if (isBirthday)
                    fetchShares("birthday");
                if (isLYKLive)
                    fetchLykLiveShares();
                if (isEvent)
                    fetchEventShares();
                if (isCompany)
                    fetchCompanyShares();
                if (isWalletShare)
                    fetchWalletShares();
                if (isTheater)
                    fetchTheaterShares();
                if (isBusinessPost)
                    fetchBusinessPostShares();
                if (groupPagePost != null)
                    fetchGroupPagePostShares();

                // Runs right after the requests are sent, before any response arrives, with the
                // item count the library reported.
                refreshView(shareList, likeListAdapter, totalItemsCount);
            }
        };
    }

    /**
     * Runs a three-second sleep off the main thread and toggles the progress bar around it; it
     * loads no data.
     */
    private void simulateLoading() {
        // Simulate loading by using an AsyncTask and sleeping for a few seconds
        new AsyncTask<Void, Void, Void>() {

            // onPreExecute and onPostExecute run on the main thread, so they may touch the
            // ProgressBar; the null checks cover a view that is not bound yet.
            @Override
            protected void onPreExecute() {
                // Show the ProgressBar when loading starts
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Sleep for 3 seconds to simulate loading time
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Hide the ProgressBar when loading completes
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Opens a profile for a tapped row: the viewer's own id, compared case-insensitively, opens
     * ShowMyProfileFragment and any other id opens the other-user screen. A null id does nothing,
     * and a missing current user makes the comparison throw, which the catch only logs.
     */
    public void showUserDetails(String userId) {
        if (userId != null) {
            try {
                if (!userId.equalsIgnoreCase(user.getUserId())) {
                    NewOtherUserDetailsFragment mOtherUserFragment = new NewOtherUserDetailsFragment();
                    mOtherUserFragment.setOtherUserId(userId);
                    // shouldAdd is true, so the profile goes onto the back stack and Back returns
                    // to this list.
                    pushFragments(mOtherUserFragment, false, true, null);
                } else {
                    pushFragments(new ShowMyProfileFragment(), false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initial load, called once from the first onResume while start is still 0 and lastId empty;
     * any setup error is logged rather than crashing the screen.
     */
    private void fetchShareList() {
        try {
            if (isPost)
                fetchShares("post");
            if (isNews)
                fetchShares("news");
            if (isLYKLive)
                fetchLykLiveShares();
            if (isEvent)
                fetchEventShares();
            if (isBirthday)
                fetchShares("birthday");
            if (isCompany)
                fetchCompanyShares();
            if (isWalletShare)
                fetchWalletShares();
            if (isTheater)
                fetchTheaterShares();
            if (isBusinessPost)
                fetchBusinessPostShares();
            if (groupPagePost != null) {
                fetchGroupPagePostShares();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the invite reply. A null reply, a missing status or any exception shows an error
     * toast; the four known statuses each show their own message; an unknown status shows nothing.
     * Any non-null reply is handed to Utils.addNewInviteConnection, whatever its status.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // Hides the soft keyboard and shows the shared loader before the invite request runs.
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                if (jsonObject == null) {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                } else {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            // Relies on inviteName having been stored by inviteUser before the
                            // request was sent.
                            Toast.makeText(getActivity(), inviteName + " already belongs to your LYK family.", Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                            Toast.makeText(getActivity(), "Invitation sent via email.", Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                            Toast.makeText(getActivity(), "Invitation sent via SMS.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    }
                    Utils.addNewInviteConnection(getActivity(), jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends a family invitation to the given user. The parameter shadows the field, so this.user
     * below is the viewer while user is the invitee; a null invitee sends nothing.
     */
    public void inviteUser(User user, int relationCode, int closeType) {
        if (user != null) {
            try {
                // Stored in the field so the reply handler can name the invitee after the request
                // returns.
                inviteName = user.getFirstName();
                JSONObject jsonObject = new JSONObject();
                String myUserId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = user.getUserId();
                // Both the viewer's and the invitee's ids are sent in their encUserId form rather
                // than raw.
                relativeId = GlobalDataService.getInstance().encUserId(relativeId);
                jsonObject.put("userId", myUserId);
                jsonObject.put("inviteName", inviteName);
                jsonObject.put("myName", this.user.getFirstName());
                jsonObject.put("relativeId", relativeId);
                // relationCode and closeType are forwarded unchanged from the caller.
                jsonObject.put("relationCode", relationCode);
                jsonObject.put("closeType", closeType);
                new PhpApiRequest().request(getActivity(), jsonObject, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a chat only when the reply has success true and a chatId; any other reply closes the
     * loader silently, while a network failure shows an alert.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                        if (jsonObject.has("chatId")) {
                            String chatId = jsonObject.getString("chatId");
                            if (chatId != null) {
                                SingleChatFragment messageFragment = new SingleChatFragment();
                                messageFragment.setChatId(chatId);
                                // The chat screen is pushed onto the back stack so Back returns to
                                // this list.
                                pushFragments(messageFragment, false, true, null);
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
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Asks the chat service for the chat with the given user, sending both ids in their encUserId
     * form; a null user makes getUserId throw, which the catch logs, so no request is sent.
     */
    public void startChatWithFriend(User user) {
        try {
            JSONObject jsonObject = new JSONObject();
            String myUserId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = user.getUserId();
            relativeId = GlobalDataService.getInstance().encUserId(relativeId);
            jsonObject.put("userId", myUserId);
            jsonObject.put("relativeId", relativeId);
            new NODEApiRequest().request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller in this file passes shouldAdd true, so screens opened from here stack on top of
     * the list.
     */
    public void pushFragments(TagsBaseFragment pushFragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        // Uses the fragment manager that holds this fragment, so the new screen replaces this one
        // in the same container.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // The fragment is always placed into realtabcontent, under the given tag.
        fragmentTransaction.replace(R.id.realtabcontent, pushFragment, tag);

        // When shouldAdd is true the new screen is pushed onto tagActivityStack, so Back returns
        // here. Otherwise the whole back stack is popped first, and the new screen becomes the
        // root.
        if (shouldAdd) {
            fragmentTransaction.addToBackStack("tagActivityStack").commit();
        } else {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }
    }

    /**
     * Requests one page of sharers for post, news or birthday items, identified by the numeric
     * itemId, and routes the reply to fetchSharesListener.
     */
    private void fetchShares(String type) {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("type", type);
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", itemId);
            // start and limit are read at call time. Since start only advances when a reply is
            // parsed, several requests sent together from multiple flags all ask for the same
            // offset.
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            new PhpApiRequest().request(getActivity(), jsonObjectMain, fetchSharesListener,
                    "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as fetchShares, but with the fixed type companypost and the string
     * companyPostId as the item id.
     */
    private void fetchCompanyShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("type", "companypost");
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", companyPostId);
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            new PhpApiRequest().request(getActivity(), jsonObjectMain, fetchSharesListener,
                    "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live-stream shares; unlike the post types, this request also carries the auth token.
     */
    private void fetchLykLiveShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("type", "golive");
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", liveId);
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            jsonObjectMain.put("token", GlobalDataService.getInstance().getAuthToken());
            new PhpApiRequest().request(getActivity(), jsonObjectMain,
                    fetchSharesListener, "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event shares, keyed by eventId and sent with the auth token like the live and wallet
     * requests.
     */
    private void fetchEventShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("type", "event");
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", eventId);
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            jsonObjectMain.put("token", GlobalDataService.getInstance().getAuthToken());
            new PhpApiRequest().request(getActivity(), jsonObjectMain,
                    fetchSharesListener, "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wallet shares, keyed by walletShareId and also carrying the auth token.
     */
    private void fetchWalletShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("type", "walletShare");
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", walletShareId);
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            jsonObjectMain.put("token", GlobalDataService.getInstance().getAuthToken());
            new PhpApiRequest().request(getActivity(), jsonObjectMain,
                    fetchSharesListener, "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Theater shares; the reply goes to fetchTheaterSharesListener, which parses it the same way
     * fetchSharesListener does.
     */
    private void fetchTheaterShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", theaterPostId);
            jsonObjectMain.put("type", "theaterpost");
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            new PhpApiRequest().request(getActivity(), jsonObjectMain,
                    fetchTheaterSharesListener, "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Business post shares use the caller-supplied businessType as the type and share the theater
     * reply listener.
     */
    private void fetchBusinessPostShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("userId", userId);
            jsonObjectMain.put("itemId", businessPostId);
            jsonObjectMain.put("type", businessType);
            jsonObjectMain.put("start", start);
            jsonObjectMain.put("limit", limit);
            new PhpApiRequest().request(getActivity(), jsonObjectMain,
                    fetchTheaterSharesListener, "HomeFeed/getFeedSharesList", "gtedhrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group page shares use their own endpoint and page by the lastId cursor instead of start and
     * limit, and add the device id and a fixed android device type.
     */
    private void fetchGroupPagePostShares() {
        try {
            JSONObject jsonObjectMain = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObjectMain.put("userId", userId);
            String androidId = GlobalDataService.getInstance().deviceId;
            jsonObjectMain.put("deviceId", androidId);
            jsonObjectMain.put("deviceType", "android");
            // groupPagePost is non-null here because both callers check it first.
            jsonObjectMain.put("groupPagePostId", groupPagePost.getGroupPagePostId());
            jsonObjectMain.put("lastId", lastId);
            new PhpApiRequest().request(getActivity(), jsonObjectMain,
                    fetchGroupPagePostSharesListener, "LYKGroupPage/groupPageShareList", "gopaehrLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the already loaded rows as the user types.
     */
    TextWatcher searchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (likeListAdapter != null) {
                likeListAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Handles replies for the post, news, birthday, company, live, event and wallet requests. For
     * example, a page of 10 users moves start from 0 to 10 and reattaches the scroll listener,
     * while an empty page or a missing shares key leaves it detached and ends paging.
     */
    FetchObjectListener fetchSharesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                // Detaching here stops the scroll listener from sending more page requests while
                // this one is pending.
                shareList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("shares")) {
                        // The IDENTITY naming policy maps JSON keys to User fields with exactly
                        // the same names.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray jsonArray = jsonObject.getJSONArray("shares");
                        if (jsonArray != null) {
                            User[] us = gson.fromJson(jsonArray.toString(), User[].class);
                            if (us != null && us.length > 0) {
                                for (int i = 0; i < us.length; i++) {
                                    User u = us[i];
                                    // Null entries are skipped and do not advance start, so start
                                    // counts only the users actually added.
                                    if (u != null) {
                                        users.add(u);
                                        start++;
                                    }
                                }
                                try {
                                    // Reattached only after a non-empty page, because another page
                                    // may follow.
                                    shareList.addOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    shareList.removeOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // The adapter receives the same users list and is refreshed; the
                                // empty-state text shows only when nothing has loaded at all.
                                if (users.size() > 0) {
                                    likeListAdapter.setuserList(users);
                                    likeListAdapter.notifyDataSetChanged();
                                    noDataFound.setVisibility(View.GONE);
                                } else
                                    noDataFound.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            try {
                                shareList.removeOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else
                        try {
                            shareList.removeOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // On failure an alert is shown and paging stops, because the scroll listener stays
            // detached.
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
            try {
                shareList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            // Closes the loader whenever the network exchange ends, whatever its outcome.
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Handles replies for theater and business requests with the same parsing, paging and
     * empty-state rules as fetchSharesListener.
     */
    FetchObjectListener fetchTheaterSharesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                shareList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("shares")) {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray jsonArray = jsonObject.getJSONArray("shares");
                        if (jsonArray != null) {
                            // Each non-null user is appended and advances start, which the next
                            // theater or business page uses as its offset.
                            User[] us = gson.fromJson(jsonArray.toString(), User[].class);
                            if (us != null && us.length > 0) {
                                for (int i = 0; i < us.length; i++) {
                                    User u = us[i];
                                    if (u != null) {
                                        users.add(u);
                                        start++;
                                    }
                                }
                                try {
                                    shareList.addOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    shareList.removeOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // The list view is refreshed only when the reply has a shares
                                // array; any other reply leaves the list as it was.
                                if (users.size() > 0) {
                                    likeListAdapter.setuserList(users);
                                    likeListAdapter.notifyDataSetChanged();
                                    noDataFound.setVisibility(View.GONE);
                                } else
                                    noDataFound.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            try {
                                shareList.removeOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else
                        try {
                            shareList.removeOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            // The failure alert shows the message the request layer passes in, and the scroll
            // listener stays detached.
            RequestQueueService.showAlert(msg, getActivity());
            try {
                shareList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Handles group page replies: success must be true, lastId becomes the next cursor, and users
     * come from details.sharedList. The finally block refreshes the list on every call, even when
     * the reply is null, unsuccessful or fails to parse.
     */
    private FetchObjectListener fetchGroupPagePostSharesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                shareList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                // When success is false or missing, no users are added and the scroll listener
                // stays detached from onFetchStart, so paging stops.
                if (jsonObject != null && jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    if (jsonObject.has("lastId"))
                        lastId = jsonObject.getString("lastId");
                    // getJSONObject throws when details is missing; the catch logs it and the
                    // finally block still refreshes the list.
                    JSONObject resultObject = jsonObject.getJSONObject("details");
                    if (resultObject.has("sharedList")) {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray jsonArray = resultObject.getJSONArray("sharedList");
                        if (jsonArray != null) {
                            User[] us = gson.fromJson(jsonArray.toString(), User[].class);
                            if (us != null && us.length > 0) {
                                for (int i = 0; i < us.length; i++) {
                                    User u = us[i];
                                    if (u != null) {
                                        users.add(u);
                                        // start is also advanced here, although the group page
                                        // request pages by lastId rather than start.
                                        start++;
                                    }
                                }
                                try {
                                    shareList.addOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    shareList.removeOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else
                            try {
                                shareList.removeOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else
                        try {
                            shareList.removeOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs in finally, so the empty-state text is updated after every reply,
                    // whether or not it was parsed.
                    if (users.size() > 0) {
                        likeListAdapter.setuserList(users);
                        likeListAdapter.notifyDataSetChanged();
                        noDataFound.setVisibility(View.GONE);
                    } else
                        noDataFound.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            // Shows the failure message; paging stays off until a later successful page reattaches
            // the listener.
            RequestQueueService.showAlert(msg, getActivity());
            try {
                shareList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            // Closes the loader when the exchange ends; onFetchComplete also closes it.
            TagsActivity.showLoader(false);
        }
    };
}
