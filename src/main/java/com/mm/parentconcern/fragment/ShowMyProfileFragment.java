/*
 * Runs the signed-in user's own profile screen: a header, basic info, interests, a short
 * connection strip and a paged feed of the user's own posts. onCreateView binds the views and
 * sends the connection request and the first feed request. onResume then refetches the profile
 * details and the completeness score, wires the feed adapter again and applies like or comment
 * changes that other screens left in GlobalDataService. Each server call goes through
 * PhpApiRequest with a FetchObjectListener field whose onFetchComplete updates the views when the
 * reply comes. Feed paging is shared by getUserFeed, getUserFeedListener and the scroll listener
 * through offset, limit, isApiCalled and infiniteScrollListener. The feed adapter calls the public
 * methods for post options, likes, shares and opening a post, and all navigation goes through
 * pushFragments.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.share.widget.ShareButton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyPostFeedAdapter;
import com.mm.parentconcern.adapter.ShortConnectionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile fragment for the current user. Post rows reach it through the static
 * showMyProfileFragment field and the public callback methods further down.
 */
public class ShowMyProfileFragment extends TagsBaseFragment {
    /**
     * Holds the instance most recently created or resumed. onCreateView and onResume assign it, it
     * is passed to MyPostFeedAdapter as its owner, and PreloadImage uses it as the Glide context.
     */
    public static ShowMyProfileFragment showMyProfileFragment;
    /**
     * These feed type strings are compared case-insensitively with each entry's "type" field and
     * with the feed type stored in GlobalDataService. getUserFeedListener adds only TYPE_POST and
     * TYPE_SHARE_POST entries to the list.
     */
    public String TYPE_NEWS = "news";
    public String TYPE_SHARE_NEWS = "sharenews";
    public String TYPE_BIRTHDAY = "birthday";
    public String TYPE_SHARE_BIRTHDAY = "sharebirthday";
    public String TYPE_POST = "post";
    public String TYPE_SHARE_POST = "sharepost";
    public String TYPE_SURVEY_SINGLE = "surveysingle";
    public String TYPE_SURVEY_MULTI = "surveymulti";
    private final String invitationName = "";
    /**
     * Paging cursor sent with each feed request. It starts at 0, and after each non-empty page it
     * is replaced by the server's "nextOffset", so the server decides the step.
     */
    private int offset = 0;
    /**
     * Page size. getUserFeed sets it to 10 on a "2G" network class and to 25 otherwise.
     * createInfiniteScrollListener also uses it to build its threshold.
     */
    private int limit = 25;
    /**
     * Index in feedList of the post that the open options popup or a pending like refers to; -1
     * means none. showPostOptions and likePost set it, deletePostListener and fetchLikeListener
     * read it, and it is set back to -1 after use.
     */
    private int feedPosition = -1;
    private RecyclerView feeds;
    /**
     * The posts on screen, shared by reference with myFeedAdapter through sethomeFeedList. It
     * stays null until onResume creates it. getUserFeedListener appends to it; deletes and
     * globally reported positions remove from it.
     */
    private ArrayList<Object> feedList;
    private Uri photoURI;
    /**
     * True while a feed request is outstanding, so getUserFeed sends nothing until the reply or
     * failure handler clears it.
     */
    private boolean isApiCalled = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rebuilt by each getUserFeed call. It is detached when the end of the list is reached and
     * attached again after a page arrives or the request fails.
     */
    private InfiniteScrollListener infiniteScrollListener;
    private MyPostFeedAdapter myFeedAdapter;
    private ShowMyProfileFragment mContext;
    private User currentUser;
    private String currentUserId;
    private int displayWidth;
    private LinearLayout editBox;
    private View mView;
    private ImageView userImage;
    private TextView userName;
    private TextView userJoin;
    private ImageView coverImage;
    private ProgressBar completeness;
    private ImageView info;
    /**
     * Profile parsed from the fetchUserProfile reply and used for display and for the privacy
     * toggle. currentUser comes from GlobalDataService when the view is created and supplies ids,
     * names and referral codes.
     */
    private User user;
    private TextView progressBarInsideText;
    private LinearLayout aboutTab;
    private RelativeLayout toolsPopUp, noDataFoundBox, blackLayer;
    private LinearLayout copyBox;
    private TextView dataNotFoundTextView;
    private TextView copyItem;
    private TextView deleteItem;
    private TextView cancelBtn;
    /**
     * Text copied by the copy row in the share dialog: the post's external link plus "/" plus the
     * referral code. It is reset to null after a copy.
     */
    private String copyLink = null;
    /**
     * Post last passed to sharePost or shareExternalLinkPost. The share dialog handlers read it
     * after the call has returned.
     */
    private Post sharePost;
    private TextView editItem;
    private RelativeLayout likeBtn, userConnectionBox;
    private TextView publicPrivateText, goProfileBtn, editProfileBtn, gender, live, cityOfBirth,
            maritalStatus, profession, birthday, activityText, userGender, userLive, totalInterest;
    private LinearLayout publicPrivateBox, professionBox, genderBox, userGenderBox, userLiveBox,
            liveBox, cityOfBirthBox, maritalStatusBox, birthdayBox, basicInfoBox;
    private ImageView backArrow;
    private LinearLayout collapseBasicInfoBox, expendedBasicInfoBox;
    private ImageView basicInfoExpandBtn, interestInfoExpandBtn;
    private RecyclerView interestRv, connectionList;
    private TextView interestSeeAllBtn;
    /**
     * Button text captured when the public/private button is pressed. publicPrivateProfileListener
     * compares it again on reply to decide which state to store locally.
     */
    String profileTypeStr;

    /**
     * The user's full interest list from the profile reply. showInterestList copies a prefix of it
     * into showInterestList for display.
     */
    private ArrayList<String> interestList;
    private ShareButton facebookShareBtn;

    public ShowMyProfileFragment() {
    }

    /**
     * Compared with goProfileBtn's text in goProfileBtnListener. showDetails writes the same
     * literals to the button, so the two must stay identical or the toggle sends no request.
     */
    private final String GO_PUBLIC = "Go Public";
    private final String GO_PRIVATE = "Go Private";

    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * The visible slice of interests. The local InterestListAdapter reads it directly, so it has
     * to be refilled before the adapter is set.
     */
    private final ArrayList<String> showInterestList = new ArrayList<>();
    /**
     * Both expand flags are reset to false in onCreateView, so a rebuilt view always starts
     * collapsed.
     */
    private boolean isInterestExpand = false;
    private boolean isConnectionExpand = false;
    private ImageView connectionExpandBtn;
    private ImageView friend1;
    private ImageView friend2;
    private ImageView friend3;
    private TextView totalConnection, moreConnection, seeAllConnection;
    private ImageView noConnectionImage;
    /**
     * Connections with a non-blank first name from the latest reply. ShortConnectionAdapter holds
     * this same list, and showMember reads it by index.
     */
    private final ArrayList<User> userConnectionList = new ArrayList<>();
    private ShortConnectionAdapter shortConnectionAdapter;

    /**
     * Handles the getMyConnections reply: it sets the connection count text, rebuilds
     * userConnectionList and fills the three avatar slots. Failures are ignored.
     */
    private final FetchObjectListener fetchMyConnectionListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            // The loader is hidden before parsing, so a parse error caught below still leaves the
            // loader off.
            TagsActivity.showLoader(false);
            try {
                if (response != null) {
                    // Utils.getConnectionCount formats the number. If the key is missing, the
                    // previous text stays.
                    if (response.has("totalConnectionsCount")) {
                        int count = response.getInt("totalConnectionsCount");
                        String str = Utils.getConnectionCount(count);
                        totalConnection.setText(str);
                    }

                    if (response.has("relations")) {
                        GsonBuilder gsonBuilder;
                        // IDENTITY naming means the JSON keys must match User's Java field names
                        // exactly for Gson to fill them.
                        Gson gson = (gsonBuilder = new GsonBuilder()).setFieldNamingPolicy(
                                FieldNamingPolicy.IDENTITY).create();
                        JSONArray array = response.getJSONArray("relations");

                        // A missing "relations" key or an empty array leaves the earlier list and
                        // avatars unchanged. The list is cleared only when new entries exist.
                        if (array.length() > 0) {
                            userConnectionList.clear();
                            JSONObject jsonObject;
                            User viewUser;
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array.getJSONObject(i);
                                if (jsonObject != null) {
                                    viewUser = gson.fromJson(jsonObject.toString(), User.class);
                                    if (viewUser != null) {
                                        String viewFname = viewUser.getFirstName();
                                        // Entries whose first name is null or blank after trimming
                                        // are dropped, so the kept list can be shorter than the
                                        // array. For example, five relations with one blank name
                                        // give four entries.
                                        if (viewFname != null && !viewFname.trim().isEmpty()) {
                                            userConnectionList.add(viewUser);
                                        }
                                    }
                                }
                            }

                            // The expand arrow is shown only once at least one connection is kept.
                            // Otherwise it keeps its layout visibility.
                            if (userConnectionList.size() > 0) {
                                connectionExpandBtn.setVisibility(View.VISIBLE);
                                // Index 1 maps to friend2 and index 2 to friend3; any other index
                                // falls to the else branch and uses friend1.
                                for (int i = 0; i < userConnectionList.size(); i++) {
                                    ImageView userImageView = null;
                                    if (i == 1) userImageView = friend2;
                                    else if (i == 2) userImageView = friend3;
                                    else userImageView = friend1;

                                    showMember(userImageView, i);
                                }
                            }

                            // The "more" label appears only when more than three connections are
                            // kept. Nothing here hides it again.
                            if (userConnectionList.size() > 3) moreConnection.setVisibility(View.VISIBLE);
                            // A notify is enough because the adapter was built over
                            // userConnectionList itself.
                            shortConnectionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    /**
     * Toggles the expanded connection box. isConnectionExpand drives the choice, and the arrow
     * icon follows it.
     */
    private final View.OnClickListener connectionExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (isConnectionExpand) {
                    isConnectionExpand = false;
                    userConnectionBox.setVisibility(View.GONE);
                    connectionExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    isConnectionExpand = true;
                    userConnectionBox.setVisibility(View.VISIBLE);
                    connectionExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens the full connection list on the back stack after closing the keyboard.
     */
    private final View.OnClickListener seeAllConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                MyConnectionProfileFragment myConnectionProfileFragment = new MyConnectionProfileFragment();
                pushFragments(myConnectionProfileFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Toggles between the collapsed and expanded basic-info boxes. The choice is made from the
     * collapsed box's current visibility rather than from a flag, so the layout's initial
     * visibility decides what the first tap does.
     */
    private final View.OnClickListener basicInfoExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (collapseBasicInfoBox.getVisibility() == View.VISIBLE) {
                    collapseBasicInfoBox.setVisibility(View.GONE);
                    expendedBasicInfoBox.setVisibility(View.VISIBLE);
                    basicInfoExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                } else {
                    collapseBasicInfoBox.setVisibility(View.VISIBLE);
                    expendedBasicInfoBox.setVisibility(View.GONE);
                    basicInfoExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Flips isInterestExpand and rebuilds the visible interest slice to the matching length.
     */
    private final View.OnClickListener interestInfoExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (isInterestExpand) {
                    isInterestExpand = false;
                    showInterestList(false);
                } else {
                    isInterestExpand = true;
                    showInterestList(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens MyInterestListFragment with setRegister(false) before it is pushed onto the back
     * stack.
     */
    private final View.OnClickListener interestSeeAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                MyInterestListFragment myInterestListFragment = new MyInterestListFragment();
                myInterestListFragment.setRegister(false);
                pushFragments(myInterestListFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Closes the keyboard, then hands the tap to the activity's back handling.
     */
    private final View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Returns the default display's width in pixels from getMetrics. It is called once in
     * onCreateView and needs an attached activity.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Clears feedPosition and hides the options popup. The cancel button and the popup's own
     * background both use it, so a tap outside the option rows also closes it.
     */
    View.OnClickListener cancelOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            feedPosition = -1;
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because every findViewById below reads from mView.
        mView = inflater.inflate(R.layout.fragment_new_my_profile_view, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        // mContext is this fragment. It is handed to ShortConnectionAdapter as its owner.
        mContext = this;
        isInterestExpand = false;
        isConnectionExpand = false;
        // One decoration instance is kept, so showInterestAdapter can remove and re-add the same
        // object without stacking spacing.
        itemDecoration = new Utils.GridSpacingItemDecoration(false);
        userImage = (ImageView) mView.findViewById(R.id.userImage);
        userName = (TextView) mView.findViewById(R.id.userName);
        userJoin = (TextView) mView.findViewById(R.id.userJoin);
        info = (ImageView) mView.findViewById(R.id.info);
        coverImage = (ImageView) mView.findViewById(R.id.coverImage);
        completeness = (ProgressBar) mView.findViewById(R.id.progressBar);
        progressBarInsideText = (TextView) mView.findViewById(R.id.progressBarInsideText);
        editBox = (LinearLayout) mView.findViewById(R.id.editBox);
        aboutTab = (LinearLayout) mView.findViewById(R.id.aboutTab);
        toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
        dataNotFoundTextView = (TextView) mView.findViewById(R.id.dataNotFoundTextView);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        copyItem = (TextView) mView.findViewById(R.id.copyItem);
        deleteItem = (TextView) mView.findViewById(R.id.deleteItem);
        editItem = (TextView) mView.findViewById(R.id.editItem);
        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
        feeds = (RecyclerView) mView.findViewById(R.id.feedListView);
        copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
        blackLayer = (RelativeLayout) mView.findViewById(R.id.blackLayer);
        publicPrivateText = (TextView) mView.findViewById(R.id.publicPrivateText);
        goProfileBtn = (TextView) mView.findViewById(R.id.goProfileBtn);
        publicPrivateBox = (LinearLayout) mView.findViewById(R.id.publicPrivateBox);
        editProfileBtn = (TextView) mView.findViewById(R.id.editProfileBtn);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        basicInfoExpandBtn = (ImageView) mView.findViewById(R.id.basicInfoExpandBtn);
        collapseBasicInfoBox = (LinearLayout) mView.findViewById(R.id.collapseBasicInfoBox);
        expendedBasicInfoBox = (LinearLayout) mView.findViewById(R.id.expendedBasicInfoBox);
        userGender = (TextView) mView.findViewById(R.id.userGender);
        userLive = (TextView) mView.findViewById(R.id.userLive);
        birthday = (TextView) mView.findViewById(R.id.birthday);
        gender = (TextView) mView.findViewById(R.id.gender);
        live = (TextView) mView.findViewById(R.id.live);
        cityOfBirth = (TextView) mView.findViewById(R.id.cityOfBirth);
        maritalStatus = (TextView) mView.findViewById(R.id.maritalStatus);
        profession = (TextView) mView.findViewById(R.id.profession);
        totalInterest = (TextView) mView.findViewById(R.id.totalInterest);
        interestRv = (RecyclerView) mView.findViewById(R.id.interestRv);
        interestSeeAllBtn = (TextView) mView.findViewById(R.id.interestSeeAllBtn);
        likeBtn = (RelativeLayout) mView.findViewById(R.id.likeBtn);
        activityText = (TextView) mView.findViewById(R.id.activityText);
        professionBox = (LinearLayout) mView.findViewById(R.id.professionBox);
        genderBox = (LinearLayout) mView.findViewById(R.id.genderBox);
        userGenderBox = (LinearLayout) mView.findViewById(R.id.userGenderBox);
        userLiveBox = (LinearLayout) mView.findViewById(R.id.userLiveBox);
        liveBox = (LinearLayout) mView.findViewById(R.id.liveBox);
        birthdayBox = (LinearLayout) mView.findViewById(R.id.birthdayBox);
        cityOfBirthBox = (LinearLayout) mView.findViewById(R.id.cityOfBirthBox);
        maritalStatusBox = (LinearLayout) mView.findViewById(R.id.maritalStatusBox);
        interestInfoExpandBtn = (ImageView) mView.findViewById(R.id.interestInfoExpandBtn);

        connectionExpandBtn = (ImageView) mView.findViewById(R.id.connectionExpandBtn);
        totalConnection = (TextView) mView.findViewById(R.id.totalConnection);
        userConnectionBox = (RelativeLayout) mView.findViewById(R.id.userConnectionBox);
        connectionList = (RecyclerView) mView.findViewById(R.id.connectionList);
        seeAllConnection = (TextView) mView.findViewById(R.id.seeAllConnection);
        friend1 = (ImageView) mView.findViewById(R.id.friend1);
        friend2 = (ImageView) mView.findViewById(R.id.friend2);
        friend3 = (ImageView) mView.findViewById(R.id.friend3);
        moreConnection = (TextView) mView.findViewById(R.id.moreConnection);
        basicInfoBox = (LinearLayout) mView.findViewById(R.id.basicInfoBox);
        noConnectionImage = (ImageView) mView.findViewById(R.id.noConnectionImage);

        // Set before the feed adapter is created so that adapters and PreloadImage find this
        // instance.
        showMyProfileFragment = this;
        // Captured once and passed to each MyPostFeedAdapter built later.
        displayWidth = getScreenWidth();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        feeds.setHasFixedSize(true);
        feeds.setLayoutManager(linearLayoutManager);

        // If there is no current user, currentUserId stays null and getUserFeed returns without
        // sending a request.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        // The first feed page is requested here. While it is in flight, isApiCalled blocks the
        // getUserFeed call that onResume makes on its first pass.
        getUserFeed();

        showMyProfileFragment = this;

        // The info icon gets its listener here, and completenessListener sets or clears it again
        // once the score is known.
        info.setOnClickListener(infoShow);
        editBox.setOnClickListener(editProfileListener);
        userImage.setOnClickListener(userImageListener);
        coverImage.setOnClickListener(coverImageListener);
        aboutTab.setOnClickListener(aboutTabListener);
        cancelBtn.setOnClickListener(cancelOptionsListener);
        // The popup container shares the cancel handler, so a tap on its background dismisses the
        // options.
        toolsPopUp.setOnClickListener(cancelOptionsListener);
        blackLayer.setOnClickListener(blackLayerListener);
        noConnectionImage.setOnClickListener(makeConnectionListener);

        goProfileBtn.setOnClickListener(goProfileBtnListener);
        editProfileBtn.setOnClickListener(editProfileListener);
        backArrow.setOnClickListener(backArrowClickListener);
        basicInfoExpandBtn.setOnClickListener(basicInfoExpandBtnListener);
        interestInfoExpandBtn.setOnClickListener(interestInfoExpandBtnListener);
        interestSeeAllBtn.setOnClickListener(interestSeeAllBtnListener);
        // The like button opens the same About-me screen as the about tab.
        likeBtn.setOnClickListener(aboutTabListener);

        connectionExpandBtn.setOnClickListener(connectionExpandBtnListener);
        seeAllConnection.setOnClickListener(seeAllConnectionListener);
        // The short connection list scrolls horizontally.
        connectionList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter gets the field list itself, so later updates need only notifyDataSetChanged.
        shortConnectionAdapter = new ShortConnectionAdapter(mContext, userConnectionList);
        connectionList.setAdapter(shortConnectionAdapter);

        // Connections are fetched once per view creation. onResume does not repeat this.
        fetchMyConnection();
        return mView;
    }

    /**
     * Tapping the no-connection image opens CreateNewPostFragment on the back stack.
     */
    private final View.OnClickListener makeConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CreateNewPostFragment createNewPostFragment = new CreateNewPostFragment();
                pushFragments(createNewPostFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Requests the first five connections (start 0, limit 5) for the id from getEncUserId. The
     * reply goes to fetchMyConnectionListener.
     */
    private void fetchMyConnection() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("start", 0);
            jsonObject.put("limit", 5);

            // referredBy is added only when getUtm returns a non-empty value.
            String ufl = GlobalDataService.getInstance().getUtm(getActivity());
            if (ufl != null && !ufl.equalsIgnoreCase("")) {
                jsonObject.put("referredBy", ufl);
            }
            request.request(getActivity(), jsonObject, fetchMyConnectionListener, "LYKUser/getMyConnections", "gtyoncin");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the connection at position in imageView. An http URL is loaded by Glide with a 500 ms
     * cross-fade, a circle crop and a half-size thumbnail first. Any other URL gets a placeholder
     * picked by Utils.getRandomProfileImage from the numeric user id.
     */
    private void showMember(ImageView imageView, int position) {
        try {
            // The view is made visible before loading, so a failed load still leaves the slot
            // shown.
            imageView.setVisibility(View.VISIBLE);
            String url = userConnectionList.get(position).getImageUrl();
            String uId = userConnectionList.get(position).getUserId();

            if (url != null && url.startsWith("http")) {
                Glide.with(getActivity())
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.5f)
                        .into(imageView);
            } else {
                if (uId != null) {
                    // A non-numeric id throws NumberFormatException, which the catch below
                    // swallows, so the slot keeps its previous drawable.
                    int userId = Integer.parseInt(uId);
                    int placeHolderId = Utils.getRandomProfileImage(getActivity(), userId);
                    imageView.setImageResource(placeHolderId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows or hides only the empty-state box, without the header text that the no-argument
     * showNoData also sets.
     */
    private void showNoData(boolean value) {
        try {
            if (value) {
                noDataFoundBox.setVisibility(View.VISIBLE);
            } else {
                noDataFoundBox.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the visible interest slice: collapsed shows the first min(size, 3), expanded shows the
     * first min(size, 7) plus the See all button. For example, five interests give 3 collapsed and
     * 5 expanded, and ten give 3 and 7.
     */
    private void showInterestList(boolean isShow) {
        try {
            showInterestList.clear();
            // With a null or empty list the slice is only cleared; no adapter is set and the arrow
            // icon is not changed.
            if (interestList != null && interestList.size() > 0) {
                int size = interestList.size();
                int i = Math.min(size, 3);
                int j = Math.min(size, 7);
                if (isShow) {
                    interestInfoExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                    interestSeeAllBtn.setVisibility(View.VISIBLE);
                    // addAll copies the subList view's elements, so clearing showInterestList
                    // later does not touch interestList.
                    showInterestList.addAll(interestList.subList(0, j));
                } else {
                    interestInfoExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                    interestSeeAllBtn.setVisibility(View.GONE);
                    showInterestList.addAll(interestList.subList(0, i));
                }
                showInterestAdapter();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each resume refetches profile details and the completeness score, then re-wires the feed and
     * applies changes that other screens recorded globally.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            showMyProfileFragment = this;
            showUserDetails();
            refreshProfileCompleteness();
            getActivity().invalidateOptionsMenu();

            // With posts already loaded the adapter is reused or rebuilt around the existing list.
            // Otherwise a fresh list is created.
            if (feedList != null && feedList.size() > 0) {
                try {
                    if (myFeedAdapter != null) {
                        // Another screen stores an index here to remove one item from this feed.
                        // It is removed once and set back to -1 so the next resume does not remove
                        // again. The index must be valid for this feedList.
                        int updatedPosition = GlobalDataService.getReportFeedPosition();
                        if (updatedPosition >= 0) {
                            feedList.remove(updatedPosition);
                            GlobalDataService.setReportFeedPosition(-1);
                        }
                        myFeedAdapter.notifyDataSetChanged();
                        // The adapter is attached again only if the RecyclerView has none, for
                        // example after the view was recreated.
                        if (feeds.getAdapter() == null) {
                            myFeedAdapter.sethomeFeedList(feedList);
                            feeds.setAdapter(myFeedAdapter);
                        }
                        // A fresh scroll listener is built from the current limit and added to the
                        // RecyclerView.
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                    } else {
                        // The list survived but the adapter did not, so a new adapter is built
                        // around the same list.
                        myFeedAdapter = new MyPostFeedAdapter(displayWidth, showMyProfileFragment);
                        myFeedAdapter.sethomeFeedList(feedList);
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                        if (feeds.getAdapter() == null) {
                            myFeedAdapter.sethomeFeedList(feedList);
                            feeds.setAdapter(myFeedAdapter);
                        }

                    }

                    // Another screen recorded a feed type, an id, the like state and counts. The
                    // matching item here is updated in place so the change shows without a
                    // refetch.
                    if (GlobalDataService.getInstance().isDataChanged()) {
                        String feedType = GlobalDataService.getInstance().getFeedType();
                        int feedId = GlobalDataService.getInstance().getFeedId();
                        boolean myLike = GlobalDataService.getInstance().isMyLike();
                        int commentCount = GlobalDataService.getInstance().getCommentCount();
                        int likeCount = GlobalDataService.getInstance().getLikeCount();

                        // Applied only when a type was stored and the id is zero or more.
                        if (feedType != null && feedId >= 0) {
                            if (feedList != null && feedList.size() > 0) {
                                if (feedType.equalsIgnoreCase(TYPE_NEWS)) {

                                    // Every News item with a matching id gets the stored counts
                                    // and like state. resetHomeData clears the record so it is
                                    // applied only once.
                                    for (Object object : feedList) {
                                        if (object instanceof News) {
                                            News news = (News) object;
                                            if (news.getNewsId() == Integer.valueOf(feedId).intValue()) {
                                                news.setCommentCount(commentCount);
                                                news.setLikeCount(likeCount);
                                                news.setMyLike(myLike);
                                                GlobalDataService.getInstance().resetHomeData();
                                            }
                                        }
                                    }
                                } else if (feedType.equalsIgnoreCase(TYPE_BIRTHDAY)) {
                                    // A matching Birthday only clears the stored record; none of
                                    // its fields are updated.
                                    for (Object object : feedList) {
                                        if (object instanceof Birthday) {
                                            Birthday birthday = (Birthday) object;
                                            if (birthday.getBirthdayId() == Integer.valueOf(feedId).intValue()) {
                                                GlobalDataService.getInstance().resetHomeData();
                                            }
                                        }
                                    }
                                } else if (feedType.equalsIgnoreCase(TYPE_POST)) {
                                    for (Object object : feedList) {
                                        if (object instanceof Post) {
                                            Post post = (Post) object;
                                            if (post.getPostId() == Integer.valueOf(feedId).intValue()) {
                                                post.setCommentCount(commentCount);
                                                post.setLikeCount(likeCount);
                                                post.setMyLike(myLike);
                                                GlobalDataService.getInstance().resetHomeData();
                                            }
                                        }
                                    }
                                }
                                // One notify after the loops redraws all rows that changed.
                                myFeedAdapter.notifyDataSetChanged();
                            }
                        }
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // First pass or an empty feed: a new list is created, and if no adapter exists one
                // is built, wired to scrolling and a first page requested.
                feedList = new ArrayList<>();
                if (myFeedAdapter == null) {
                    myFeedAdapter = new MyPostFeedAdapter(displayWidth, showMyProfileFragment);
                    myFeedAdapter.sethomeFeedList(feedList);
                    infiniteScrollListener = createInfiniteScrollListener();
                    feeds.addOnScrollListener(infiniteScrollListener);
                    feeds.setAdapter(myFeedAdapter);
                    // Blocked by isApiCalled if the request from onCreateView is still
                    // outstanding.
                    getUserFeed();
                } else {
                    feeds.setAdapter(myFeedAdapter);
                }
                myFeedAdapter.notifyDataSetChanged();
            }
            // Updates the activity header and the empty box after every resume, whichever branch
            // ran.
            showNoData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is closed whenever the fragment stops, so it does not stay over the next
        // screen.
        hideSoftKeyBoard();
    }


    /**
     * Builds the paging scroll listener. The first constructor argument is the limit minus 5 when
     * the limit is above 20, and minus 3 otherwise: 25 gives 20, and 10 gives 7.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        int extraRequest = limit > 20 ? 5 : 3;
        return new InfiniteScrollListener(limit - extraRequest, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try {

                    // The listener is detached before requesting, so repeated end-of-list scroll
                    // events cannot queue more calls. getUserFeedListener attaches the new one
                    // when a page arrives.
                    if (feeds != null)
                        feeds.removeOnScrollListener(infiniteScrollListener);
                    getUserFeed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Only scrolls of more than 10 pixels in either direction count, so small
                    // jitter does not pause playback. The shared player is paused when the first
                    // visible row is not the one stored as playing.
                    if (dy > 10 || dy < -10) {
                        if (firstVisibleItem != GlobalDataService.getInstance().getVideoPosition()) {
                            SimpleExoPlayer player = GlobalDataService.getInstance().getVideoPlayer();
                            if (player != null) player.setPlayWhenReady(false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Releases the shared video player and clears the global reference, so no screen reuses a
     * released player once this one is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {

            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The same release as in onPause. The null check turns it into a no-op if onPause has
            // already released the player.
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads one page of the user's own posts. isApiCalled blocks overlapping requests and is set
     * before the call is sent; it is cleared on a non-empty page, in showData, or when the
     * request fails, and never if the page is empty. A null activity or a null current user returns with no
     * request sent.
     */
    private void getUserFeed() {
        try {
            // The empty box is hidden at the start of every attempt, even one that isApiCalled
            // blocks. The reply handlers show it again if needed.
            noDataFoundBox.setVisibility(View.GONE);
            if (!isApiCalled) {
                if (getActivity() == null) return;
                if (currentUser == null) return;
                String networkClass = Utils.getNetworkClass(getActivity());
                // The network class string is compared case-insensitively with "2G" to choose the
                // smaller page.
                if (networkClass.equalsIgnoreCase("2G")) {
                    limit = 10;
                } else {
                    limit = 25;
                }
                // The new listener's threshold follows the limit just chosen. Attaching it is left
                // to the reply handlers.
                infiniteScrollListener = createInfiniteScrollListener();

                JSONObject feedIdObject = new JSONObject();
                feedIdObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                // offset is whatever the last non-empty page returned as nextOffset, or 0 before
                // any page.
                feedIdObject.put("offset", offset);
                feedIdObject.put("limit", limit);

                PhpApiRequest request = new PhpApiRequest();
                isApiCalled = true;
                request.request(getActivity(), feedIdObject, getUserFeedListener, "HomeFeed/getMyPostFeed", "gtyoted");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a page of the user's post feed: it parses post entries into feedList, preloads their
     * images, advances offset and re-arms paging.
     */
    private final FetchObjectListener getUserFeedListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {

                // Shows the loader while the feed request runs. The complete, failure and finally
                // paths hide it again.
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if (response != null) {
                    // A reply without "feeds" adds nothing and changes no paging state; the
                    // finally block still refreshes the empty state.
                    if (response.has("feeds")) {
                        GsonBuilder gsonBuilder;
                        Gson gson = (gsonBuilder = new GsonBuilder()).setFieldNamingPolicy(
                                FieldNamingPolicy.IDENTITY).create();
                        JSONArray array = response.getJSONArray("feeds");

                        if (array.length() > 0) {
                            JSONObject jsonObject;
                            String type;
                            JSONObject jsonObjectDetails;
                            ArrayList<String> mentions;
                            JSONArray mentionsArray;
                            Post post;

                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array.getJSONObject(i);
                                if (jsonObject != null) {
                                    // Entries lacking either "type" or "details" are skipped
                                    // without notice.
                                    if (jsonObject.has("type") && jsonObject.has("details")) {
                                        type = jsonObject.getString("type");
                                        jsonObjectDetails = jsonObject.getJSONObject("details");
                                        // Starts from an empty array, so every post ends up with a
                                        // non-null mentions list even when the key is absent.
                                        mentionsArray = new JSONArray();


                                        if (jsonObjectDetails.has("mentions")) {
                                            mentionsArray = jsonObjectDetails.getJSONArray("mentions");
                                            // The mentions are removed from the details before
                                            // Gson parses them, so Gson never maps them. They are
                                            // attached afterwards as plain strings through
                                            // setMentions.
                                            jsonObjectDetails.remove("mentions");
                                        }

                                        mentions = new ArrayList<>();
                                        if (mentionsArray.length() > 0) {
                                            for (int k = 0; k < mentionsArray.length(); k++) {
                                                mentions.add(mentionsArray.getString(k));
                                            }
                                        }

                                        // Only post and sharepost entries become rows, and any
                                        // other type is skipped. setType records which of the two
                                        // the entry was.
                                        if (type.equalsIgnoreCase(TYPE_POST) || type.equalsIgnoreCase(TYPE_SHARE_POST)) {
                                            post = gson.fromJson(jsonObjectDetails.toString(), Post.class);
                                            post.setType(type);
                                            post.setMentions(mentions);
                                            // Posts are appended in the order the server sent
                                            // them, after all earlier pages.
                                            feedList.add(post);
                                            String imageUrl = post.getImageUrl();
                                            // Only http image URLs are preloaded, and only while
                                            // the fragment is attached.
                                            if (getActivity() != null && imageUrl != null && imageUrl.startsWith("http")) {
                                                preload(imageUrl);
                                            }

                                        }

                                    }
                                }
                            }
                            // The same list object is handed over again each page, so the adapter
                            // always sees the full accumulated feed.
                            myFeedAdapter.sethomeFeedList(feedList);
                            myFeedAdapter.notifyDataSetChanged();

                            // If "nextOffset" is missing, offset stays as it was and the next
                            // scroll asks for the same range again.
                            if (response.has("nextOffset")) {
                                offset = response.getInt("nextOffset");
                            }

                            // The listener built in getUserFeed is attached only after the page is
                            // in (or the request fails), so a scroll to the end cannot fire before
                            // the data exists.
                            feeds.addOnScrollListener(infiniteScrollListener);
                            isApiCalled = false;
                        } else {
                            // An empty page detaches the scroll listener, so no further pages are
                            // requested on scroll.
                            feeds.removeOnScrollListener(infiniteScrollListener);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every reply, including a null one, so the loader is hidden and the
                // header matches whatever feedList now holds.
                TagsActivity.showLoader(false);
                showNoData();
            }
        }


        // Clears isApiCalled and re-attaches the scroll listener, so a later scroll to the end
        // retries at the same offset after the alert.
        public void onFetchFailure(String msg) {
            try {
                isApiCalled = false;
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
                feeds.addOnScrollListener(infiniteScrollListener);
                showNoData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            // The loader is hidden once the network exchange is over, whatever the outcome.
            TagsActivity.showLoader(false);
        }
    };


    /**
     * Sets the empty-state views from feedList. A null or empty list shows the empty box, and a
     * non-empty one shows the feed and clears the message text. The finally block always clears
     * isApiCalled.
     */
    private void showData() {
        try {
            if (feedList != null) {
                if (feedList.size() == 0) {
                    noDataFoundBox.setVisibility(View.VISIBLE);
                } else {
                    feeds.setVisibility(View.VISIBLE);
                    dataNotFoundTextView.setText("");
                    dataNotFoundTextView.setVisibility(View.GONE);
                    noDataFoundBox.setVisibility(View.GONE);
                }
            } else {
                noDataFoundBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isApiCalled = false;
        }
    }


    /**
     * AsyncTask whose only real work runs in onPreExecute on the UI thread: it asks Glide to
     * preload url into its cache, using the static fragment instance as the lifecycle owner.
     * doInBackground does nothing and returns true.
     */
    public static class PreloadImage extends AsyncTask<Void, Void, Boolean> {
        private final String url;

        public PreloadImage(String srcUrl) {
            this.url = srcUrl;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any exception, such as Glide refusing a detached fragment, is caught so the task
                // still runs to completion.
                Glide.with(showMyProfileFragment).load(url).preload();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return true;
        }
    }

    /**
     * Starts one PreloadImage task per image URL, and only while an activity is attached.
     */
    private void preload(String imageUrl) {
        try {
            if (getActivity() != null) {
                PreloadImage preloadImage = new PreloadImage(imageUrl);
                preloadImage.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a greeting popup just below the info icon, dims the screen with blackLayer while it is
     * open, and logs the screen view to the server.
     */
    private final View.OnClickListener infoShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // Greets with an empty name when there is no current user, so the text becomes
                // "Hi, ".
                String userName = currentUser != null ? currentUser.getFirstName() : "";
                blackLayer.setVisibility(View.VISIBLE);
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                int[] location = new int[2];
                info.getLocationOnScreen(location);
                View popupView = layoutInflater.inflate(R.layout.info_layout_new, null, false);
                // The popup is focusable, so a touch outside dismisses it as well as the close
                // button.
                final PopupWindow popUp = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                TextView userNameText = (TextView) popupView.findViewById(R.id.userName);
                ImageView closeBtn = popupView.findViewById(R.id.closeBtn);

                userNameText.setText("Hi, " + userName);

                popUp.setTouchable(true);
                popUp.setFocusable(true);
                // Every dismissal path hides blackLayer, whether it comes from the close button,
                // an outside touch or back.
                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            blackLayer.setVisibility(View.GONE);
                            popUp.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popUp.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


                int OFFSET_X = location[0];
                // The popup is placed at x 0 and at a y of the icon's top plus its height minus 20
                // pixels. For example, an icon at y 300 that is 48 pixels tall puts the popup at y
                // 328.
                int OFFSET_Y = location[1] + info.getHeight() - 20;
                popUp.showAtLocation(info, Gravity.NO_GRAVITY, 0, OFFSET_Y);

                // Report the screen activity
                SimpleJSONApiRequest jsonApiRequest = new SimpleJSONApiRequest();
                // Runs after the popup is shown, so a failure here, such as a null currentUser,
                // leaves the popup open and only skips the report.
                String userId = currentUser.getUserId();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userId);
                jsonObject.put("screenType", "Percentage info button");

                // Latitude and longitude are added only when fine-location permission is granted
                // and Utils.getLastLocation returns a location.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    Location location1 = Utils.getLastLocation(getActivity());
                    if (location1 != null) {
                        jsonObject.put("currentLat", location1.getLatitude());
                        jsonObject.put("currentLng", location1.getLongitude());
                    }
                }
                // The listener is null, so the reply is not handled.
                jsonApiRequest.request(getActivity(), jsonObject, null, "Task/screenActivity");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * For an http profile image, opens PhotoFullPopupWindow on the tapped view and then reports
     * the view. Nothing happens when no profile has loaded or the URL is blank or not http.
     */
    private final View.OnClickListener userImageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {

                if (user != null && getActivity() != null) {
                    String userImageUrl = user.getImageUrl();
                    if (userImageUrl != null && !userImageUrl.trim().isEmpty() && userImageUrl.startsWith("http")) {
                        // The popup object is only constructed with the activity, the tapped view
                        // and the URL; the reference is not kept.
                        PhotoFullPopupWindow popWindow = new PhotoFullPopupWindow(getActivity(), v, userImageUrl, null);
                        // Report the screen activity
                        SimpleJSONApiRequest jsonApiRequest = new SimpleJSONApiRequest();
                        String userId = currentUser.getUserId();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", userId);
                        jsonObject.put("screenType", "Profile image view");

                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            Location location = Utils.getLastLocation(getActivity());
                            if (location != null) {
                                jsonObject.put("currentLat", location.getLatitude());
                                jsonObject.put("currentLng", location.getLongitude());
                            }
                        }
                        jsonApiRequest.request(getActivity(), jsonObject, null, "Task/screenActivity");

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Opens the cover image the same way as the profile image. Here the screen activity is
     * reported whenever a profile is loaded, even when no cover URL qualifies for the popup.
     */
    private final View.OnClickListener coverImageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {

                if (user != null && getActivity() != null) {
                    String userImageUrl = user.getCoverUrl();

                    if (userImageUrl != null && !userImageUrl.trim().isEmpty() && userImageUrl.startsWith("http")) {
                        PhotoFullPopupWindow popWindow = new PhotoFullPopupWindow(getActivity(), v, userImageUrl, null);
                    }

                    // Report the screen activity
                    SimpleJSONApiRequest jsonApiRequest = new SimpleJSONApiRequest();
                    String userId = currentUser.getUserId();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("screenType", "Profile cover image view");

                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        Location location = Utils.getLastLocation(getActivity());
                        if (location != null) {
                            jsonObject.put("currentLat", location.getLatitude());
                            jsonObject.put("currentLng", location.getLongitude());
                        }
                    }
                    jsonApiRequest.request(getActivity(), jsonObject, null, "Task/screenActivity");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };


    /**
     * Shared by editBox and editProfileBtn. It opens the edit screen on the back stack.
     */
    private final View.OnClickListener editProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                NewMyProfileEditFragment myProfileEditFragment = new NewMyProfileEditFragment();
                pushFragments(myProfileEditFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Shared by aboutTab and likeBtn. It opens the About-me screen on the back stack.
     */
    View.OnClickListener aboutTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MyProfileAboutMeFragment myProfileAboutMeFragment = new MyProfileAboutMeFragment();
                pushFragments(myProfileAboutMeFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Requests the full profile for the id from getEncUserId. onResume calls it, so the details
     * refresh on every return to this screen.
     */
    private void showUserDetails() {
        try {

            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.request(getActivity(), jsonObject, fetchUserDetailsListener, "LYKUser/fetchUserProfile", "fthsrrfl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the profile reply into user, stores it globally and fills the view through
     * showDetails.
     */
    FetchObjectListener fetchUserDetailsListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (object != null) {
                    // The whole reply object is mapped onto User, so the profile fields must sit
                    // at the top level of the reply.
                    user = gson.fromJson(object.toString(), User.class);
                    if (user != null) {
                        // Later reads of GlobalDataService.getCurrentUser see this fresh copy. The
                        // currentUser field here keeps the object read in onCreateView.
                        GlobalDataService.getInstance().setCurrentUser(user);
                        showDetails();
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
                // Shows the server message as an alert. The details keep whatever they last
                // showed.
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    /**
     * Routes a tapped user id: any id other than the current user's opens
     * NewOtherUserDetailsFragment, and the own id opens a fresh ShowMyProfileFragment. The
     * comparison ignores case, and a null id does nothing.
     */
    public void showUserDetails(String userId) {
        if (userId != null) {
            try {

                if (!userId.equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment myFragment = new NewOtherUserDetailsFragment();
                    myFragment.setOtherUserId(userId);
                    pushFragments(myFragment, false, true, null);
                } else {
                    ShowMyProfileFragment myFragment = new ShowMyProfileFragment();
                    pushFragments(myFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the feed header to "My Activity" and shows the feed when feedList has items. Otherwise
     * it shows "No Activity" and the empty box.
     */
    private void showNoData() {
        try {
            if (feedList != null && feedList.size() > 0) {
                activityText.setText("My Activity");
                noDataFoundBox.setVisibility(View.GONE);
                feeds.setVisibility(View.VISIBLE);
            } else {
                activityText.setText("No Activity");
                noDataFoundBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the header, the privacy line and the basic-info boxes from user. A box whose value is
     * missing or marked private is set GONE; nothing here sets a box back to VISIBLE.
     */
    private void showDetails() {
        try {
            publicPrivateBox.setVisibility(View.GONE);
            String userFirstName = user.getFirstNameEllipsize();

            String isPrivateDob = user.getIsdobPrivate();
            userName.setText(userFirstName);

            // The id is parsed before anything is drawn. A non-numeric id throws, and the outer
            // catch then skips the whole rest of the method.
            int id = Integer.parseInt(user.getUserId());
            String imgUrl = user.getImageUrl();
            // An http image URL is loaded through Glide with a half-size thumbnail first.
            // Otherwise a placeholder is picked from the numeric id.
            if (imgUrl != null && imgUrl.startsWith("http")) {
                try {
                    Glide.with(getActivity())
                            .load(imgUrl)
                            .thumbnail(0.5f)
                            .into(userImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                int profileImageId = Utils.getRandomProfileImage(getActivity(), id);
                userImage.setImageResource(profileImageId);
            }

            String userCoverImgUrl = user.getCoverUrl();
            // The cover is loaded for any non-empty URL, not only http ones, and there is no
            // fallback image.
            if (userCoverImgUrl != null && !userCoverImgUrl.equalsIgnoreCase("")) {
                try {
                    Glide.with(getActivity())
                            .load(userCoverImgUrl)
                            .thumbnail(0.5f)
                            .into(coverImage);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            String joinedOn = "Joined LYK since";
            String registrationDT = user.getRegistrationDateTime();
            if (registrationDT != null) {
                // The first four characters of the registration value are appended to the label
                // only when the value is longer than four characters. Otherwise the join line is
                // hidden.
                if (registrationDT.length() > 4) {
                    joinedOn = joinedOn + " " + registrationDT.substring(0, 4);
                    userJoin.setText(joinedOn);
                    userJoin.setVisibility(View.VISIBLE);
                } else {
                    userJoin.setVisibility(View.GONE);
                }
            } else {
                userJoin.setVisibility(View.GONE);
            }


            // "1" means private: the text says so and the button offers "Go Public". Any other
            // value shows the public text and "Go Private". A null value throws and skips the
            // rest.
            if (user.getPrivateProfile().equalsIgnoreCase("1")) {
                publicPrivateText.setText("You\u2019re a private user.");
                goProfileBtn.setText("Go Public");

            } else {
                publicPrivateText.setText("You\u2019re a public user.");
                goProfileBtn.setText("Go Private");
            }


            // The text from Utils.getBirthDateDay is split at index 6: the first six characters
            // are the day part and the trimmed rest is the year. For a result of length 11,
            // characters 0 to 5 become the date and the last five, trimmed, the year. It is shown
            // only for a year above 1899.
            String dateOfBirth = user.getDateOfBirth();
            String dob = "";
            if (dateOfBirth != null) {
                String birthDate = Utils.getBirthDateDay(dateOfBirth);
                if (birthDate != null) {
                    if (birthDate.length() > 6) {
                        String date = birthDate.substring(0, 6);
                        String year = birthDate.substring(6).trim();
                        // A year part that is not an integer throws here, and the outer catch
                        // skips every field after the birthday.
                        if (Integer.parseInt(year) > 1899) {
                            // A private birthday hides its box, so "Private" is stored in dob but
                            // never reaches the screen.
                            if (isPrivateDob != null && isPrivateDob.equalsIgnoreCase("1")) {
                                dob = "Private";
                                birthdayBox.setVisibility(View.GONE);
                            } else {
                                dob = date + " " + year;
                            }
                        }
                    }
                }

                // A missing, too short or early-year birthday leaves dob empty, and the box is
                // hidden.
                if (dob.trim().isEmpty()) {
                    birthdayBox.setVisibility(View.GONE);
                } else {
                    birthday.setText(dob);
                }

            } else {
                birthdayBox.setVisibility(View.GONE);
            }

            // Gender fills both the collapsed and the expanded rows, or hides both.
            String data = user.getGender();
            if (data != null && !data.trim().isEmpty()) {
                gender.setText(data);
                userGender.setText(data);
            } else {
                genderBox.setVisibility(View.GONE);
                userGenderBox.setVisibility(View.GONE);
            }

            data = user.getCityYouLive();
            String isPrivate = user.getIsCityYouLivePrivate();
            if (data != null && !data.trim().isEmpty()) {
                // A private home city hides both its boxes. Their text is still set to "Private"
                // but is not visible.
                if (isPrivate != null) {
                    if (isPrivate.equalsIgnoreCase("1")) {
                        userLiveBox.setVisibility(View.GONE);
                        liveBox.setVisibility(View.GONE);
                        data = "Private";
                    }
                }
                live.setText(data);
                userLive.setText(data);
            } else {
                userLiveBox.setVisibility(View.GONE);
                liveBox.setVisibility(View.GONE);
            }

            // The basic-info box is made visible if the collapsed home-city row or the gender row
            // is still shown. Nothing here hides it.
            if (userLiveBox.getVisibility() == View.VISIBLE || genderBox.getVisibility() == View.VISIBLE) {
                basicInfoBox.setVisibility(View.VISIBLE);
            }

            data = user.getCityOfBirth();
            String iscobPrivate = user.getIscobPrivate();
            if (data != null && !data.trim().isEmpty()) {

                // A private birth city hides its box. Unlike the other fields, the city of birth
                // has only the expanded row.
                if (iscobPrivate != null) {
                    if (iscobPrivate.equalsIgnoreCase("1")) {
                        cityOfBirthBox.setVisibility(View.GONE);
                        data = "Private";
                    }
                }
                cityOfBirth.setText(data);
            } else {
                cityOfBirthBox.setVisibility(View.GONE);
            }

            data = user.getMaritalStatus();
            isPrivate = user.getIsMaritalStatusPrivate();
            if (data != null && !data.trim().isEmpty()) {
                // A private marital status hides its box in the same way.
                if (isPrivate != null) {
                    if (isPrivate.equalsIgnoreCase("1")) {
                        maritalStatusBox.setVisibility(View.GONE);
                        data = "Private";
                    }
                }
                maritalStatus.setText(data);
            } else {
                maritalStatusBox.setVisibility(View.GONE);
            }

            data = user.getProfession();
            // Profession is checked with isEmpty without trimming, so a value made only of spaces
            // is still shown.
            if (data != null && !data.isEmpty()) {
                profession.setText(data);
            } else {
                professionBox.setVisibility(View.GONE);
            }

            // Each profile reply rebuilds the collapsed interest slice, which also sets the down
            // arrow and hides See all.
            interestList = user.getInterested();
            showInterestList(false);

            int count = user.getTotalInterest();

            // The server total is used when it is positive. Otherwise the local list size is used;
            // a null list then throws, and the outer catch ends the method.
            if (count > 0) {
                String strCount = Utils.getInterestCount(count);
                totalInterest.setText(strCount);
            } else {
                count = interestList.size();
                String strCount = Utils.getInterestCount(count);
                totalInterest.setText(strCount);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new local adapter over showInterestList and a centred, row-wise flexbox layout each
     * time it is called, then attaches both to interestRv.
     */
    private void showInterestAdapter() {
        try {

            // The adapter holds no data of its own. Both getItemCount and onBindViewHolder read
            // the enclosing showInterestList.
            class InterestListAdapter extends RecyclerView.Adapter<InterestListAdapter.InterestListViewHolder> {

                InterestListAdapter() {
                }

                @NonNull
                @Override
                public InterestListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    View view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.my_profile_interest_list_cell, viewGroup, false);
                    return new InterestListViewHolder(view);
                }

                @Override
                public void onBindViewHolder(@NonNull InterestListViewHolder viewHolder, int i) {
                    try {
                        // A position outside the slice is caught, and the cell keeps its previous
                        // text.
                        viewHolder.interest.setText(showInterestList.get(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public int getItemCount() {
                    return showInterestList.size();
                }

                class InterestListViewHolder extends RecyclerView.ViewHolder {
                    private final TextView interest;

                    InterestListViewHolder(@NonNull View itemView) {
                        super(itemView);
                        interest = itemView.findViewById(R.id.interest);

                    }
                }
            }
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this.getActivity());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
            InterestListAdapter interestListAdapter = new InterestListAdapter();
            interestRv.setLayoutManager(flexboxLayoutManager);
            interestRv.setAdapter(interestListAdapter);
            // Removing before adding keeps exactly one copy of the shared decoration, however
            // often the list is rebuilt.
            interestRv.removeItemDecoration(itemDecoration);
            interestRv.addItemDecoration(itemDecoration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the completeness reply: it shows or hides the info icon and animates the progress
     * bar up to the returned percentage.
     */
    FetchObjectListener completenessListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    synchronized (this) {
                        if (response.has("profileComplete")) {
                            int percentage = response.getInt("profileComplete");

                            // Below 100 the info icon is shown and its popup listener attached. At
                            // 100 or more the icon is hidden and its listener cleared.
                            if (percentage < 100) {
                                info.setVisibility(View.VISIBLE);
                                info.setOnClickListener(infoShow);
                            } else {
                                info.setVisibility(View.GONE);
                                info.setOnClickListener(null);
                            }

                            // The bar animates from 0 to the percentage over 2000 ms with
                            // deceleration. For 60, it climbs quickly at first and slows as it
                            // nears 60.
                            ObjectAnimator anim = ObjectAnimator.ofInt(completeness, "progress", 0, percentage);
                            progressBarInsideText.setText("Profile Completeness");
                            anim.setDuration(2000);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.start();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            // Shows the server message as an alert. The bar keeps whatever progress it already
            // had.
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /**
     * Requests the completeness score for the id from getEncUserId. The reply goes to
     * completenessListener.
     */
    private synchronized void refreshProfileCompleteness() {
        try {

            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.request(getActivity(), jsonObject, completenessListener, "LYKUser/profileProgress_2_0", "poierges");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the options popup for the post at position. It first releases the shared player,
     * records feedPosition, and replaces the delete, edit and copy handlers so they act on this
     * post.
     */
    public void showPostOptions(final Post post, int position) {
        try {
            toolsPopUp.setVisibility(View.VISIBLE);
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
            feedPosition = position;
            toolsPopUp.setVisibility(View.VISIBLE);
            String link = post.getExternalLink();
            final int postId = post.getPostId();
            // The old handlers are cleared first, so a tap cannot act on a post from an earlier
            // popup.
            deleteItem.setOnClickListener(null);
            editItem.setOnClickListener(null);
            // Delete hides the popup at once and sends the post id. deletePostListener removes the
            // row at feedPosition on success.
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        toolsPopUp.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                        jsonObject.put("postId", postId);

                        PhpApiRequest request = new PhpApiRequest();
                        request.request(getActivity(), jsonObject, deletePostListener, "Postchat/postDelete", "Psdlt");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            editItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Copy is wired only for an http external link. Otherwise copyBox is hidden, and
            // nothing in this method shows it again.
            if (link != null && link.startsWith("http")) {
                copyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClipboardManager clipboard =
                                    (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip =
                                    ClipData.newPlainText("Link copied", link);
                            clipboard.setPrimaryClip(clip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }

            toolsPopUp.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a successful delete, removes the row at feedPosition, redraws, and sets the globally
     * reported position back to -1 so onResume does not remove another row.
     */
    private final FetchObjectListener deletePostListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if (response != null) {
                    if (response.has("success")) {
                        // A reply without a true "success" changes nothing. The popup was already
                        // hidden when delete was tapped.
                        if (response.getBoolean("success")) {
                            displayToast("Post removed");
                            toolsPopUp.setVisibility(View.GONE);
                            if (feedPosition >= 0) {
                                feedList.remove(feedPosition);
                                myFeedAdapter.notifyDataSetChanged();
                                GlobalDataService.setReportFeedPosition(-1);
                            }
                            // Cleared even when no position was stored, so a later like or delete
                            // reply cannot reuse it.
                            feedPosition = -1;
                            showNoData();
                        }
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
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends a like toggle for the post. It logs an image-like event when the post has an image
     * URL, a video-like event when it has only a video link, and no event when it has neither.
     */
    public void likePost(int position, Post post) {
        try {
            if (post.getImageUrl() != null && !post.getImageUrl().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "My Profile Screen", "General");
            } else if (post.getVideoLink() != null && !post.getVideoLink().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "My Profile Screen", "General");
            }
            // Stored so that fetchLikeListener knows which row to update when the reply arrives.
            feedPosition = position;
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("postId", post.getPostId());


            String userId = GlobalDataService.getInstance().getEncUserId();
            String creatorUserId = post.getCreatedBy().getUserId();
            // The creator's raw id is passed through encUserId before it is sent, matching the
            // form of the liker's own id.
            String creatorId = GlobalDataService.getInstance().encUserId(creatorUserId);

            jsonObject.put("userId", userId);
            // The liker's first name comes from currentUser. A null currentUser throws, the catch
            // swallows it and nothing is sent.
            jsonObject.put("likerName", currentUser.getFirstName());
            jsonObject.put("creatorId", creatorId);

            request.request(getActivity(), jsonObject, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the liked row's count and like state from the server's "liked" value.
     */
    private final FetchObjectListener fetchLikeListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if (response != null) {
                    if (response.has("success")) {
                        if (response.getBoolean("success")) {
                            if (response.has("liked")) {
                                int liked = response.getInt("liked");
                                if (feedPosition >= 0) {
                                    // The loop stops only at i equal to feedPosition, so a
                                    // position beyond the list size updates nothing.
                                    for (int i = 0; i < feedList.size(); i++) {
                                        if (i == feedPosition) {
                                            int likeCount = ((Post) feedList.get(feedPosition)).getLikeCount();
                                            // A positive "liked" adds one and sets myLike to true;
                                            // zero or less subtracts one and sets it to false. A
                                            // count of 7 with liked 1 becomes 8.
                                            int updatedCount = liked > 0 ? ++likeCount : --likeCount;
                                            ((Post) feedList.get(feedPosition)).setLikeCount(updatedCount);
                                            boolean isLiked = liked > 0;
                                            ((Post) feedList.get(feedPosition)).setMyLike(isLiked);
                                            break;
                                        }
                                    }
                                }
                            }


                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always cleared, so a later reply cannot update a stale row.
                feedPosition = -1;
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Hides only the dim layer. Any open popup is left as it is.
     */
    View.OnClickListener blackLayerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                blackLayer.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Reads the button text to decide the request: "Go Private" sends type "1", "Go Public" sends
     * type "0", and any other text sends nothing. The activity log and analytics event are sent in
     * every case.
     */
    private final View.OnClickListener goProfileBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                profileTypeStr = goProfileBtn.getText().toString().trim();
                if (profileTypeStr.equalsIgnoreCase(GO_PRIVATE)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                    jsonObject.put("deviceType", "android");
                    jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                    jsonObject.put("type", "1");
                    PhpApiRequest jsonApiRequest = new PhpApiRequest();
                    jsonApiRequest.request(getActivity(), jsonObject, publicPrivateProfileListener, "LYKUser/privateProfile", "piaerfl");
                } else if (profileTypeStr.equalsIgnoreCase(GO_PUBLIC)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                    jsonObject.put("deviceType", "android");
                    jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                    jsonObject.put("type", "0");
                    PhpApiRequest jsonApiRequest = new PhpApiRequest();
                    jsonApiRequest.request(getActivity(), jsonObject, publicPrivateProfileListener, "LYKUser/privateProfile", "piaerfl");
                }
                Utils.screenActivity(getActivity(), "User click private/public user button");
                GlobalDataService.getInstance().hitApxorAnalytics("ClickButtonUserPrivatePublic", new JSONObject());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * On success, stores the new privacy flag on user, saves it globally and to storage, then
     * pushes a fresh profile fragment so the screen is rebuilt with the new state.
     */
    private final FetchObjectListener publicPrivateProfileListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null) {
                    if (response.has("success")) {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            // profileTypeStr still holds the button text from the tap, which
                            // matches the request that was sent.
                            if (profileTypeStr.equalsIgnoreCase(GO_PRIVATE)) {
                                user.setPrivateProfile("1");
                                GlobalDataService.getInstance().setCurrentUser(user);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            } else if (profileTypeStr.equalsIgnoreCase(GO_PUBLIC)) {
                                user.setPrivateProfile("0");
                                GlobalDataService.getInstance().setCurrentUser(user);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            }
                            ShowMyProfileFragment myProfileFragment = new ShowMyProfileFragment();
                            pushFragments(myProfileFragment, false, true, null);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // A failure only hides the loader. No alert is shown, and the button keeps its
                // text.
                TagsActivity.showLoader(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /**
     * Records the post for sharing and opens TagMemberFragment with it. Every branch does the same
     * thing, whatever the referral code or external link. A null currentUser throws inside the
     * try, and nothing opens.
     */
    public void sharePost(Post post, View topBox, View topBoxImage) {
        if (post != null) {
            try {
                sharePost = post;
                final String moreLik = post.getExternalLink();
                if (currentUser.getMyrefferel() != null) {
                    if (moreLik != null) {
                        String label = getResources().getString(R.string.post_external_copy);

                        TagMemberFragment tagMemberFragment = new TagMemberFragment();
                        tagMemberFragment.setPost(post);
                        pushFragments(tagMemberFragment, false, true, null);


                    } else {
                        TagMemberFragment tagMemberFragment = new TagMemberFragment();
                        tagMemberFragment.setPost(post);
                        pushFragments(tagMemberFragment, false, true, null);
                    }
                } else {
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setPost(post);
                    pushFragments(tagMemberFragment, false, true, null);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the share text for a post with an external link and picks the path: an http link goes
     * to the system share, and anything else opens the in-app tag screen.
     */
    public void shareExternalLinkPost(Post post, View topBox, View topBoxImage, Uri imageUri) {
        try {
            if (post != null && currentUser != null) {
                sharePost = post;
                photoURI = imageUri;
                final String moreLik = post.getExternalLink();
                String refCode = currentUser.getMyrefferel();
                String shareText = "";
                // The text is the post_external_copy string, a space, the link, "/" and the
                // referral code. If either the link or the code is missing, the text stays empty.
                if (refCode != null && moreLik != null) {
                    String qStr = moreLik + "/" + refCode;
                    shareText = getResources().getString(R.string.post_external_copy) + " " + qStr;
                }
                if (moreLik != null && moreLik.startsWith("http")) {
                    shareExternal(topBox, shareText, TYPE_POST, topBoxImage);
                } else {
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setPost(sharePost);
                    pushFragments(tagMemberFragment, false, true, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * With storage permission, a post share goes straight to shareIntent. Without it, this
     * fragment asks for the permission with request code WRITE_EXTERNAL_STORAGE and shares nothing
     * yet.
     */
    private void shareExternal(View view, String shareText, String type, View topbox) {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (type.equalsIgnoreCase(TYPE_POST)) {
                    shareIntent(shareText);
                }

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void facebookShare(View view, String shareText) {
    }


    /**
     * Shows the share dialog with the in-app, messaging, social, system-share and copy rows. Each
     * row dismisses the dialog first, and any dismissal hides topbox. sharePost and currentUser
     * must be set, or the link lookup below throws and the dialog is not shown.
     */
    private void showSharePopUp(View v, String shareUrl, View topbox) {

        try {
            Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);
            LinearLayout lykBox = dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = dialog.findViewById(R.id.facebookBox);
            LinearLayout externalShareBox = dialog.findViewById(R.id.extenalShareBox);
            LinearLayout shareCopyBox = dialog.findViewById(R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(R.id.facebookShareBtn);

            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    dialog.dismiss();
                }
            });

            lykBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        dialog.dismiss();
                        // The in-app row opens the tag screen only if a post has been recorded.
                        if (sharePost != null) {
                            TagMemberFragment tagMemberFragment = new TagMemberFragment();
                            tagMemberFragment.setPost(sharePost);
                            pushFragments(tagMemberFragment, false, true, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        dialog.dismiss();
                        // Passes the popup's anchor view, which becomes the screenshot source, and
                        // the share URL.
                        shareAppWhatsapp(v, shareUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        topbox.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        dialog.dismiss();
                        String shareText = sharePost.getExternalLink() + "/" + currentUser.getMyrefferel();
                        if (shareText != null)
                            facebookShare(v, shareText);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            externalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {

                    try {
                        dialog.dismiss();
                        // The screenshot is taken first, so photoURI points at the new image when
                        // shareIntent attaches it.
                        takeScreenshot(v);
                        shareIntent(shareUrl);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            String externalShareLink = sharePost.getExternalLink();
            String referalCode = currentUser.getMyrefferel();
            // The copy text is built only when the post has an external link. The referral code is
            // appended as it is.
            if (externalShareLink != null) {
                copyLink = externalShareLink + "/" + referalCode;
            }
            if (copyLink != null) {
                shareCopyBox.setVisibility(View.VISIBLE);
                shareCopyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboard =
                                    (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip =
                                    ClipData.newPlainText("Link copied", copyLink);
                            clipboard.setPrimaryClip(clip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            // Cleared after copying, so the next dialog shows the copy row only if
                            // a new link is built.
                            copyLink = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                shareCopyBox.setVisibility(View.GONE);
            }

            // The dialog is shown before it is marked cancelable. Back and outside taps then
            // dismiss it.
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If checkAppInstall finds the messaging app's package, takes a screenshot of topbox and sends
     * it with the URL through ACTION_SEND aimed at that package. Otherwise it shows a toast.
     */
    private void shareAppWhatsapp(View topbox, String shareUrl) {

        try {
            boolean isAppInstalled = checkAppInstall("com.whatsapp");
            String refCode = currentUser.getMyrefferel();

            String headString = getResources().getString(R.string.share_text);
            if (isAppInstalled) {
                // The screenshot sets photoURI, which becomes the stream extra below. Without
                // storage permission, the earlier photoURI is sent instead.
                takeScreenshot(topbox);

                Intent whatsAppIntent = new Intent();
                whatsAppIntent.setAction(Intent.ACTION_SEND);
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                whatsAppIntent.setType("image/*");
                startActivity(whatsAppIntent);

            } else
                displayToast("WhatsApp is not installed in this device");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a missing activity to handle the intent, shows a toast
            // instead.
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    /**
     * Draws v into a bitmap, writes it as a JPEG at quality 100 under the external storage
     * directory, and exposes the file through the app's FileProvider authority as photoURI.
     * Without permission it only asks for it and leaves photoURI unchanged.
     */
    private void takeScreenshot(final View v) {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // image file on external storage, named after the current date
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                // create bitmap screen capture
                v.setDrawingCacheEnabled(true);
                // The drawing cache is turned on only around the capture and off again right after
                // it.
                Bitmap bitmap = loadBitmapFromView(v);
                v.setDrawingCacheEnabled(false);


                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                // An IOException while writing skips this close. The catch below only logs it, and
                // photoURI keeps its previous value.
                outputStream.close();

                photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.mm.parentconcern.provider", imageFile);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an ARGB_8888 bitmap the size of the view. It is filled white first, so transparent
     * parts of the view come out white in the JPEG.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Lays the view out at its current bounds, since WRAP_CONTENT or MATCH_PARENT layout params
        // are negative values. getWidth or getHeight of zero make createBitmap throw.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        c.drawPaint(whitePaint);
        v.draw(c);
        return b;
    }

    /**
     * Returns true when the PackageManager knows the package name. NameNotFoundException is logged
     * and turned into false.
     */
    private boolean checkAppInstall(final String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Request code passed by shareExternal when asking for storage permission.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;

    /**
     * Builds per-app send intents from every activity that accepts an image ACTION_SEND, then
     * opens a chooser with them. Without storage permission it only asks for it.
     */
    private void shareIntent(String shareUrl) {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                List<Intent> sendIntentList = new ArrayList<>();

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("image/*");
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;

                        // General apps get the image stream plus the text. Five package names are
                        // excluded here, including this app's own, because they get their own
                        // intents below or none.
                        if (!packageName.toLowerCase().contains("com.facebook.katana")) {
                            if (!packageName.toLowerCase().contains("com.mm.parentconcern")) {
                                if (!packageName.toLowerCase().contains("com.facebook.orca")) {
                                    if (!packageName.toLowerCase().contains("com.linkedin.android")) {
                                        if (!packageName.toLowerCase().contains("com.twitter.android")) {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                                            intent.setAction(Intent.ACTION_SEND);

                                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                                            intent.setType("image/*");
                                            intent.setPackage(packageName);
                                            sendIntentList.add(intent);
                                        }
                                    }
                                }
                            }
                        }

                        // Each named package gets a special intent: one receives only text typed
                        // as image, one plain text with the URL as its stream, and two text only.
                        // A match is by substring of the package name.
                        if (packageName.contains("com.facebook.orca")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            if (!sendIntentList.contains(intent))
                                sendIntentList.add(intent);
                            else
                                sendIntentList.remove(intent);

                        }

                        if (packageName.contains("com.facebook.katana")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUrl));
                            intent.setPackage(packageName);
                            if (!sendIntentList.contains(intent))
                                sendIntentList.add(intent);
                            else
                                sendIntentList.remove(intent);
                        }

                        if (packageName.contains("com.linkedin.android")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!sendIntentList.contains(intent))
                                sendIntentList.add(intent);
                            else
                                sendIntentList.remove(intent);
                        }

                        if (packageName.contains("com.twitter.android")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!sendIntentList.contains(intent))
                                sendIntentList.add(intent);
                            else
                                sendIntentList.remove(intent);
                        }
                    }


                    if (!sendIntentList.isEmpty()) {
                        // On API R and above, the chooser wraps the generic shareIntent and lists
                        // the built intents as extra initial targets. Below R, the first built
                        // intent becomes the chooser's target and the rest are extras. For
                        // example, four built intents give one target and three extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, sendIntentList.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(sendIntentList.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, sendIntentList.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                    } else {
                        // When no app qualifies, nothing opens and only a log line is written.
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
     * Asks for storage permission through the activity with request code 103. Both branches make
     * the same call, so the result reaches the activity's permission callback, not this
     * fragment's.
     */
    public void askWriteExternalStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            }
        }
    }

    /**
     * Opens the likers list for this post id, with setPost(true) marking the item as a post.
     */
    public void openPostLikersList(Post post) {
        if (post != null) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setPost(true);
                likeListFragment.setItemId(post.getPostId());
                pushFragments(likeListFragment, false, true, null);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the post detail screen. When a player is passed and the post has a video link, the
     * current playback position is first stored in GlobalDataService under that link.
     */
    public void showPost(Post post, int position, boolean isOpenComment, SimpleExoPlayer videoPlayer) {
        try {
            if (videoPlayer != null) {
                long pos = videoPlayer.getCurrentPosition();
                String videoUniqueId = post.getVideoLink();
                if (videoUniqueId != null) {
                    GlobalDataService.getInstance().setVideoUniqueId(videoUniqueId);
                    GlobalDataService.getInstance().setVideoSeekPosition(pos);
                }
            }


            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(isOpenComment);
            postDetailsFragment.setPostId(post.getPostId());
            postDetailsFragment.setPosition(position);
            // setFromHomefeed is set to true here as well, and the post's volume setting is passed
            // along with the post id and position.
            postDetailsFragment.setFromHomefeed(true);
            postDetailsFragment.setSoundEnable(post.isVolumeEnable());
            pushFragments(postDetailsFragment, false, true, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the sharers list for this post id, with setPost(true) marking the item as a post.
     */
    public void openPostSharesList(Post post) {
        if (post != null) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setPost(true);
                shareListFragment.setItemId(post.getPostId());
                pushFragments(shareListFragment, false, true, null);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of realtabcontent with fragment. With shouldAdd, the transaction goes
     * onto the "tagActivityStack" back stack so back returns here. Without it, the whole back
     * stack is popped first. Every call in this class passes false, true, null.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentName) {
        // Needs an attached activity; a detached fragment throws here, and each caller's catch
        // swallows it.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, fragmentName);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    private void displayToast(String str) {
        try {
            // Long toast on the current activity. A null activity is caught and nothing is shown.
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
