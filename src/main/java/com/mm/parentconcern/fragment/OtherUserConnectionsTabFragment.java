/*
 * Shows another user's connections: a header with their name, avatar and cover image, and a list
 * of their connections loaded from the server in pages of 25 as the list scrolls. setUser and
 * setOtherUserDetailsFragment must be called before the view is created, because the header, the
 * page requests and all navigation read those two fields. Pages accumulate in familyList, and the
 * server's nextOffset moves start forward; the scroll listener is detached while a page is in
 * flight and reattached only after a non-empty page. The public methods send a connection invite,
 * open or create a one-to-one chat, or open a profile, each by pushing a fragment onto the hosting
 * details fragment. The search box filters, through the adapter, the rows already loaded.
 */
package com.mm.parentconcern.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OtherUserConnectionsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OtherUserConnectionsTabFragment extends TagsBaseFragment{

    /**
     * Holds every accepted connection from all pages fetched so far; each new page is appended
     * rather than replacing it. When it is null or empty on resume, a fresh fetch is made.
     */
    public ArrayList<User> familyList;
    private User currentUser;
    private RecyclerView myFamilyList;
    private EditText search;
    private TextView noDataFound, connectionCount;
    private OtherUserConnectionsAdapter otherUserConnectionsAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Offset sent with each page request; only the server's nextOffset changes it.
     */
    private int start = 0;
    /**
     * Page size sent to the server; the scroll listener is built with 25 - 5 = 20.
     */
    private int limit = 25;
    private InfiniteScrollListener infiniteScrollListener;
    private String currentUserId;
    /**
     * Total connection count reported by the server, kept so onResume can choose between the
     * empty-state text and the count without refetching.
     */
    private int friendCount = 0;
    private ProgressBar progressBar;
    private View mView;
    private User user;
    private ImageView coverImage;
    private ImageView dpImageView;
    private TextView userName;
    private TextView userConnection;
    private OtherUserDetailsFragment otherUserDetailsFragment;

    /**
     * Must be called before onCreateView: showDetails, showNoConnections and fetchMyFamily all
     * read this user, and fetchMyFamily sends no request if it is null.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Host fragment whose push methods carry out every navigation from this screen (profiles and
     * chat).
     */
    public void setOtherUserDetailsFragment(OtherUserDetailsFragment otherUserDetailsFragment) {
        this.otherUserDetailsFragment = otherUserDetailsFragment;
    }





    /**
     * Binds views and wires listeners; the adapter is only created here and is attached to the
     * list in onResume. The current user's id comes from GlobalDataService and stays null if no
     * user is signed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_other_user_connections, container, false);

        myFamilyList = mView.findViewById(R.id.myNetwork);
        search = (EditText) mView.findViewById(R.id.search);
        connectionCount = (TextView) mView.findViewById(R.id.connectionCount);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
        coverImage = mView.findViewById(R.id.coverPic);
        dpImageView = mView.findViewById(R.id.dpImageView);
        userConnection = mView.findViewById(R.id.userConnection);
        userName = mView.findViewById(R.id.userName);
        search.addTextChangedListener(searchUser);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        linearLayoutManager = new LinearLayoutManager(getActivity());
        myFamilyList.setLayoutManager(linearLayoutManager);
        otherUserConnectionsAdapter = new OtherUserConnectionsAdapter(this);
        myFamilyList.hasFixedSize();
        // The parameter of createInfiniteScrollListener shadows the field limit, so the listener
        // receives 20, not 25.
        infiniteScrollListener = createInfiniteScrollListener(limit - 5);
        coverImage.setOnClickListener(coverImageListener);
        dpImageView.setOnClickListener(dpImageViewListener);
        myFamilyList.addOnScrollListener(infiniteScrollListener);
        TagsActivity.showTab(false, 0);
        // Fills the header before the view is returned, so name and images do not depend on the
        // network fetch.
        showDetails();

        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        return mView;
    }

    /**
     * When the user has no image URL, a placeholder is picked from their numeric id. A non-numeric
     * id makes parseInt throw; the outer catch then skips both image loads, but the name is
     * already set.
     */
    private void showDetails() {
        try {
            if (user != null) {
                String firstName = user.getFirstName();
                if (firstName != null) {
                    userName.setText(firstName);
                }

                // Parsed before either image branch, so a bad id stops the cover from loading as
                // well.
                int userId = Integer.parseInt(user.getUserId());
                String imageUrl = user.getImageUrl();
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {

                    try {
                        // Cross-fades over 500 ms, crops to a circle, and shows a half-size
                        // thumbnail first; a Glide failure here is caught so the cover still
                        // loads.
                        Glide.with(getActivity()).load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(dpImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    int randomProfileImage = Utils.getRandomProfileImage(getActivity(), userId);
                    dpImageView.setImageResource(randomProfileImage);
                }


                String coverUrl = user.getCoverUrl();
                // With no cover URL the cover view keeps whatever the layout gave it; no
                // placeholder is chosen.
                if (coverUrl != null && !coverUrl.equalsIgnoreCase("")) {

                    try {
                        Glide.with(getActivity()).load(coverUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(coverImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First visit, or a list that is still empty: start a new list, attach the adapter and fetch.
     * On a return with cached rows, the adapter and count are restored without a request.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // An empty list counts as not loaded, so a user with no connections is fetched again
            // on every resume.
            if (familyList == null || familyList.size() == 0) {
                familyList = new ArrayList<>();
                myFamilyList.setAdapter(otherUserConnectionsAdapter);
                fetchMyFamily();
            } else {
                if (friendCount == 0) {
                    showNoConnections();
                } else {
                    // On this path the count goes into connectionCount, while a fresh fetch writes
                    // it into the header's userConnection.
                    connectionCount.setText(Utils.getConnectionCount(friendCount));
                }
                otherUserConnectionsAdapter.setFamilyList(familyList);
                myFamilyList.setAdapter(otherUserConnectionsAdapter);
                otherUserConnectionsAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides search and shows a message naming the user. "Looks like " is 11 characters, so the
     * colour span runs from 11 to 11 + name length; for "Sam" that is characters 11 to 14, exactly
     * the name. A null user throws here, and the catch leaves search hidden and the message view
     * visible.
     */
    private void showNoConnections() {
        try {
            search.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
            String firstName = user.getFirstName();
            if (firstName != null && !firstName.isEmpty()) {
                String text = "Looks like " + firstName + " is feeling alone.\n Why don't you start connecting with him?";
                Spannable wordToSpan = new SpannableString(text);
                wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5349")), 11, 11+firstName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                noDataFound.setText(wordToSpan);
                noDataFound.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                noDataFound.setText("No connections yet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At the end of the list, shows the timed spinner, requests the next page and hands the first
     * visible position to the base class's refreshView.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int limit) {
        return new InfiniteScrollListener(limit, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                simulateLoading();
                fetchMyFamily();
                refreshView(myFamilyList, otherUserConnectionsAdapter, firstVisibleItemPosition);
            }
        };
    }

    private void simulateLoading() {
        // Shows the progress bar for a fixed three seconds.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            // Runs off the UI thread; onPreExecute and onPostExecute run on it. The spinner is
            // tied to this sleep, not to the request, so it can hide before or after the page
            // arrives.
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * A null id is ignored. The id is compared to the signed-in user's id without regard to case:
     * a match opens the user's own profile, anything else opens the other-user profile for that
     * id. If no user is signed in, the comparison throws and nothing is pushed.
     */
    public void showUserDetails(String userId) {
        if (userId != null) {
            try {
                if (!userId.equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                    newOtherUserDetailsFragment.setOtherUserId(userId);
                    otherUserDetailsFragment.pushAddFragments(newOtherUserDetailsFragment, false, true, null);
                } else {
                    ShowMyProfileFragment showMyProfileFragment = new ShowMyProfileFragment();
                    otherUserDetailsFragment.pushAddFragments(showMyProfileFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the full-size popup only for a non-blank URL starting with "http"; a placeholder
     * avatar shown for a missing URL does not respond.
     */
    View.OnClickListener dpImageViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String imageUrl = user.getImageUrl();
                    if (imageUrl != null && !imageUrl.trim().isEmpty() && imageUrl.startsWith("http")) {
                        new PhotoFullPopupWindow(getActivity(), v, imageUrl, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same rule as the avatar listener, applied to the cover URL.
     */
    View.OnClickListener coverImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String coverUrl = user.getCoverUrl();
                    if (coverUrl != null && !coverUrl.trim().isEmpty() && coverUrl.startsWith("http")) {
                        new PhotoFullPopupWindow(getActivity(), v, coverUrl, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the signed-in user's encrypted id, the viewed user's id encrypted by
     * GlobalDataService, and the current start and limit. The reply goes to getFamilyList, which
     * appends to familyList, so repeated calls grow the list.
     */
    private void fetchMyFamily() {
        try {
            PhpApiRequest fetch = new PhpApiRequest();
            JSONObject object = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String userId1 = user.getUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(userId1);
            object.put("userId", userId);
            object.put("relativeId", relativeId);
            object.put("start", start);
            object.put("limit", limit);
            fetch.request(getActivity(), object, getFamilyList, "LYKUser/getUserConnections", "gtsroncin");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onFetchStart detaches the scroll listener so further scrolling cannot start overlapping page
     * requests. It is reattached only after a page with rows, so an empty page, a missing
     * relations key or a failure ends paging for this screen.
     */
    FetchObjectListener getFamilyList = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {

            TagsActivity.showLoader(false);
            try {
                // IDENTITY naming means JSON keys must match User's field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (data.has("connections")) {
                    // "connections" is the total, not the page size: 0 or less shows the empty
                    // state, 1 gives "1 connection", and 2 or more gives e.g. "7 connections".
                    friendCount = data.getInt("connections");
                    if (friendCount <= 0) {
                        showNoConnections();
                    } else {
                        userConnection.setText(friendCount < 2? friendCount + " connection" : friendCount + " connections");
                    }
                }

                // Without nextOffset, start is unchanged and the next scroll asks for the same
                // page again.
                if (data.has("nextOffset")) {
                    int nextOffset = data.getInt("nextOffset");
                    start = nextOffset;
                }

                if (data != null && data.has("relations")) {
                    User[] userArray = gson.fromJson(data.getJSONArray("relations").toString(), User[].class);

                    if (userArray != null && userArray.length > 0) {
                        // Entries with a null relation are dropped. A "Close" relation is kept
                        // only when closeType is "1"; any other relation is kept. For example,
                        // Close with closeType "2" is skipped, while "Friend" is added.
                        for(int i=0; i < userArray.length; i++) {
                            User usr = userArray[i];
                            if (usr != null) {
                                String relation = usr.getRelation();
                                if (relation != null) {
                                    if (relation.equalsIgnoreCase("Close")) {
                                        String closeType = usr.getCloseType();
                                        if (closeType != null && closeType.equalsIgnoreCase("1")) {
                                            familyList.add(usr);
                                        }
                                    } else {
                                        familyList.add(usr);
                                    }
                                }
                            }
                        }

                        // The whole accumulated list is handed over again and fully redrawn, not
                        // just the new rows.
                        otherUserConnectionsAdapter.setFamilyList(familyList);
                        otherUserConnectionsAdapter.notifyDataSetChanged();
                        try {
                            myFamilyList.addOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty page is taken as the end of the list, so paging stops.
                        try {
                            myFamilyList.removeOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hides the loader and stops paging; no retry is made, so later scrolling loads nothing
        // more.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };

    /**
     * Lower-cases the query with an English locale and leaves matching to the adapter, which can
     * only search rows already loaded.
     */
    TextWatcher searchUser = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (otherUserConnectionsAdapter != null) {
                otherUserConnectionsAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Sends an invite to the given user with relationCode 2 and closeType 1, both first names and
     * the auth token. If no user is signed in, reading currentUser throws and no request is sent.
     */
    public void connectRequest(User user) {
        try {
            PhpApiRequest fetch = new PhpApiRequest();
            JSONObject object = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String userId1 = user.getUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(userId1);
            object.put("userId", userId);
            object.put("relativeId", relativeId);
            object.put("relationCode", 2);
            object.put("myName", currentUser.getFirstName());
            object.put("inviteName", user.getFirstName());
            object.put("closeType", 1);
            object.put("token", GlobalDataService.getInstance().getAuthToken());
            fetch.request(getActivity(), object, connectionListener, "LYKUser/inviteUserNew", "ivtUe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader on start and hides it on success or failure. The toast appears only when
     * status is exactly "DONE"; a missing status key throws and is caught, so nothing is shown.
     */
    FetchObjectListener connectionListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                if (data != null) {
                    if (data.getString("status").equals("DONE")) {
                        Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_LONG).show();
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
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };

    /**
     * Sends only the two encrypted ids to the chat endpoint; getSingleChatListener opens the chat
     * from the reply.
     */
    public void singleChat(User user) {
        try {
            JSONObject object = new JSONObject();
            String userId1 = GlobalDataService.getInstance().getEncUserId();
            String userId2 = user.getUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(userId2);
            object.put("userId", userId1);
            object.put("relativeId", relativeId);
            NODEApiRequest ne = new NODEApiRequest();
            ne.request(getActivity(), object, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat only when success is true and a chatId is present; it uses pushFragments,
     * unlike the profile navigation, which uses pushAddFragments. Any other reply hides the loader
     * and does nothing else.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {

            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success")) {
                        if (data.getBoolean("success") && data.has("chatId")) {
                            String chatId = data.getString("chatId");
                            if (chatId != null) {
                                SingleChatFragment sgtFrag = new SingleChatFragment();
                                sgtFrag.setChatId(chatId);
                                otherUserDetailsFragment.pushFragments(sgtFrag,false,true,null);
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
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };
}
