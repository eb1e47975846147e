/*
 * Shows another user's profile header (profile image, cover image, first name, join year and
 * relation badge) and reacts to taps on it. onResume calls showUserDetails, which posts a profile
 * request; its fetchUserDetails listener parses the reply with Gson into user, records the id in
 * otherUserId and GlobalDataService, then calls showDetails, which fills the views and picks the
 * badge through relationType. Tapping either image creates a PhotoFullPopupWindow and reports the
 * view to "Task/screenActivity". The video player shared through GlobalDataService is paused by
 * the scroll listener from createInfiniteScrollListener and released in onPause and onDestroy. The
 * static mContext holds the latest instance so the static PreloadImage task can reach a Glide
 * context.
 */
package com.mm.parentconcern.fragment.privateUser;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.InviteOptionsFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateUserActivityFragment extends TagsBaseFragment {
    private ImageView userImage;
    private TextView userName;
    private TextView userJoin;
    private ImageView coverImage;
    private TextView connection;
    private TextView deleteItem;
    private TextView editItem;
    private TextView copyItem;
    private TextView cancelBtn;
    private TextView dataNotFoundTextView;
    private LinearLayout noDataFoundBox;
    private LinearLayout copyBox;
    private RelativeLayout blackLayer;
    private RelativeLayout toolsPopUp;
    private TextView noDataFoundText;

    /**
     * offset is sent unchanged with each feed request. limit is the page size, which getUserFeed
     * resets to 10 or 25. feedPosition uses -1 for no selected post, and cancelOptionsListener
     * sets it back to -1.
     */
    private int offset = 0;
    private int limit = 25;
    private int feedPosition = -1;

    /**
     * Set to true just before the feed request is sent; getUserFeed sends nothing while it is
     * true.
     */
    private boolean isApiCalled = false;
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;

    /**
     * currentUserId comes from GlobalDataService's current user in onCreateView. otherUserId is
     * the id of the last fetched profile and stays null until the first reply arrives.
     */
    private String currentUserId;
    private String otherUserId;
    private User user;
    private User currentUser;
    private View mView;
    /**
     * Static so that PreloadImage, a static nested class, can reach a Context through it. It is
     * assigned in onCreateView and again in onResume, so it always points at the most recently
     * created or resumed instance.
     */
    private static PrivateUserActivityFragment mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_private_user_activity, container, false);
        TagsActivity.showHideBar(true);

        //Initialize all the views
        userImage = (ImageView) mView.findViewById(R.id.userImage);
        userName = (TextView) mView.findViewById(R.id.userName);
        userJoin = (TextView) mView.findViewById(R.id.userJoin);
        coverImage = (ImageView) mView.findViewById(R.id.coverImage);
        toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
        dataNotFoundTextView = (TextView) mView.findViewById(R.id.dataNotFoundTextView);
        copyItem = (TextView) mView.findViewById(R.id.copyItem);
        deleteItem = (TextView) mView.findViewById(R.id.deleteItem);
        editItem = (TextView) mView.findViewById(R.id.editItem);
        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
        copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
        blackLayer = (RelativeLayout) mView.findViewById(R.id.blackLayer);
        connection = (TextView) mView.findViewById(R.id.connection);
        noDataFoundBox = (LinearLayout) mView.findViewById(R.id.noDataFoundBox);
        noDataFoundText = (TextView) mView.findViewById(R.id.noDataFoundText);
        mContext = this;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        TagsActivity.showTab(false, 0);

        // With no current user in GlobalDataService, currentUser and currentUserId stay null and
        // getUserFeed sends nothing.
        User userInfo = GlobalDataService.getInstance().getCurrentUser();
        currentUser = userInfo;
        if (userInfo != null) {
            currentUserId = userInfo.getUserId();
        }

        //Initialize all the OnClick listeners
        mContext = this;


        userImage.setOnClickListener(userImageListener); /*Displays full size User's Image*/
        coverImage.setOnClickListener(coverImageListener);
        // Cancel and the pop-up's own background share one listener, so a tap on either closes the
        // options menu.
        cancelBtn.setOnClickListener(cancelOptionsListener); /*Cancels optional menu for Edit, Delete, Copy*/
        toolsPopUp.setOnClickListener(cancelOptionsListener); /*Cancels optional menu for Edit, Delete, Copy*/

        blackLayer.setOnClickListener(blackLayerListener);

        return mView;
    }

    /**
     * Reads the default display's metrics through the host activity, so the fragment must be
     * attached or getActivity() returns null and this throws.
     */
    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * The profile is fetched again on every resume, so returning from another screen reloads it.
     * Any exception, for example when the fragment is detached, is printed rather than rethrown.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mContext = this;
            showUserDetails();
            getActivity().invalidateOptionsMenu();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Creates the scroll listener that pauses the video player while scrolling
     *
     * @return infiniteScrollListener
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        // The scroll threshold follows the page size: limit 25 gives itemCount 5 and passes 20 to
        // the listener; limit 10 gives itemCount 3 and passes 7.
        int itemCount;
        if (limit > 20)
            itemCount = 5;
        else
            itemCount = 3;


        return new InfiniteScrollListener(limit - itemCount, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Scrolls of 10 pixels or less in either direction are ignored. A larger
                    // scroll pauses the shared player only when the first visible row is no longer
                    // the row whose video is recorded in GlobalDataService.
                    if (dy > 10 || dy < -10) {
                        if (firstVisibleItemPosition != GlobalDataService.getInstance().getVideoPosition()) {
                            SimpleExoPlayer videoPlayer = GlobalDataService.getInstance().getVideoPlayer();
                            if (videoPlayer != null) {
                                // Pausing with setPlayWhenReady(false) keeps the player alive.
                                // Releasing it is left to onPause and onDestroy.
                                videoPlayer.setPlayWhenReady(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Releases the ExoVideoPlayer when Fragment pauses
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // After release the shared reference is set to null, so other code does not reuse a
            // released player. When onDestroy follows onPause, its null check skips a second
            // release.
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the ExoVideoPlayer when Fragment is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the User' Feed
     */
    private void getUserFeed() {
        // A request is sent only when none has been sent yet, the fragment is attached and a
        // current user is known. The scroll listener is rebuilt after limit is chosen so its
        // threshold matches the new page size. Only JSONException is caught here; other exceptions
        // propagate to the caller.
        try {
            dataNotFoundTextView.setText("");
            dataNotFoundTextView.setVisibility(View.INVISIBLE);
            if (isApiCalled == false && getActivity() != null) {
                if (currentUser != null) {
                    String networkClass = Utils.getNetworkClass(getActivity());
                    // Utils.getNetworkClass returning "2G", in any letter case, gives pages of 10
                    // items; every other result gives 25.
                    if (networkClass.equalsIgnoreCase("2G")) {
                        limit = 10;
                    } else {
                        //fast network
                        limit = 25;
                    }
                    infiniteScrollListener = createInfiniteScrollListener();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                    jsonObject.put("offset", offset);
                    jsonObject.put("limit", limit);
                    PhpApiRequest request = new PhpApiRequest();
                    isApiCalled = true;
                    request.request(getActivity(), jsonObject, getUserFeedListener,
                            "HomeFeed/getMyPostFeed", "gtyoted");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Preloads the image located at the URL path
     *
     * @param url Path of where data to be preloaded is located
     */
    private void preload(String url) {
        try {
            // The task is started only while the fragment is attached. The load itself runs in the
            // task's onPreExecute.
            if (getActivity() != null) {
                new PreloadImage(url).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls Api to fetch User's details i.e name,
     * profileImage, coverImage,TimeJoinedLYK and RelationType
     */
    private void showUserDetails() {
        try {
            // The reply is handled by fetchUserDetails.
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject object = new JSONObject();
            // The id is read from GlobalDataService before otherUserId is passed to encUserId, so
            // this request is built from the earlier stored value. On the first resume otherUserId
            // is still null.
            String userId = GlobalDataService.getInstance().getEncUserId();
            GlobalDataService.getInstance().encUserId(otherUserId);
            object.put("userId", userId);
            // relativeId is sent as a fixed string literal.
            object.put("relativeId", "K!AA$%");
            phpApiRequest.request(getActivity(), object, fetchUserDetails,
                    "LYKUser/fetchUserProfileDetails", "fthsrrflDtis");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows Parsed User's details i.e name,
     * profileImage, coverImage,TimeJoinedLYK and RelationType
     */
    private void showDetails() {
        // Expects user to be set; it is called only from fetchUserDetails after a successful
        // parse.
        try {
            String imageUrl = user.getImageUrl();
            String registrationDateTime = user.getRegistrationDateTime();
            // The id is parsed before any view is touched. A non-numeric id throws
            // NumberFormatException, which the outer catch absorbs, and every view keeps its old
            // content.
            int intId = Integer.parseInt(user.getUserId());
            // Only values starting with "http" (which includes "https") are loaded, with a 500 ms
            // cross-fade, a circle crop and a half-size thumbnail first. Any other value, null
            // included, shows a drawable that Utils.getRandomProfileImage chooses from the numeric
            // id.
            if (imageUrl != null && imageUrl.startsWith("http")) {
                try {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int resource = Utils.getRandomProfileImage(getActivity(), intId);
                userImage.setImageResource(resource);
            }
            String firstName = user.getFirstName();
            user.setFirstName(firstName);
            if (firstName != null) {
                userName.setText(firstName);
            }

            String coverUrl = user.getCoverUrl();
            // A cover without an "http" URL has no fallback, so coverImage keeps whatever it
            // showed before.
            if (coverUrl != null && coverUrl.startsWith("http")) {
                try {
                    Glide.with(getActivity())
                            .load(coverUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(coverImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The text uses only the first four characters of the registration value. The value
            // must be longer than four characters; a null or shorter value hides the line instead.
            if (registrationDateTime != null && registrationDateTime.length() > 4) {
                String text = "Joined LYK since " + registrationDateTime.substring(0, 4);
                userJoin.setText(text);
                userJoin.setVisibility(View.VISIBLE);
            } else {
                userJoin.setVisibility(View.GONE);
            }
            // Relation is matched without regard to case. For Close and Likeminded, a closeType of
            // "0" selects the private badge and any other non-null value the plain one. A null
            // closeType, a null relation or an unknown relation leaves the badge unchanged.
            String relation = user.getRelation();
            if (relation != null) {
                if (relation.equalsIgnoreCase("Family")) {
                    relationType("family");
                } else if (relation.equalsIgnoreCase("Close")) {
                    String closeType = user.getCloseType();
                    if (closeType != null) {
                        if (closeType.equals("0")) {
                            relationType("closePrivate");
                        } else {
                            relationType("close");
                        }
                    }
                } else if (relation.equalsIgnoreCase("Likeminded")) {
                    String closeType = user.getCloseType();
                    if (closeType != null) {
                        if (closeType.equals("0")) {
                            relationType("likemindedPrivate");
                        } else {
                            relationType("likeminded");
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays User's Relation Type
     *
     * @param type Relation Type e.g Close, Like-Minded and Family where Close
     *             and Like-Minded has a private type
     */
    private void relationType(String type) {
        try {
            //Close(0) //ClosePrivate(1)//Family(2)//LikeMinded(3)//LikeMindedPrivate(4)
            switch (type) {
                case "close":
                    connection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close, 0, 0, 0);
                    connection.setText("Close");
                    break;
                case "family":
                    connection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_family, 0, 0, 0);
                    connection.setText("Family");
                    break;
                case "likeminded":
                    connection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_likeminded, 0, 0, 0);
                    connection.setText("Likeminded");
                    break;
                case "likemindedPrivate":
                    connection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_likeminded_private, 0, 0, 0);
                    connection.setText("Likeminded Private");
                    break;
                case "closePrivate":
                    connection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_private, 0, 0, 0);
                    connection.setText("Close Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the feed request only by showing and hiding the loader and alerting the failure
     * message. The reply body is not read.
     */
    FetchObjectListener getUserFeedListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);

        }
    };
    /**
     * Cancels the Option's (i.e Edit, copy and Delete) Menu
     */
    View.OnClickListener cancelOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            feedPosition = -1;
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the invite options screen
     */
    View.OnClickListener makeConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InviteOptionsFragment inviteFragment = new InviteOptionsFragment();
                pushFragments(inviteFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Presents Zoomed User's Profile Image
     */
    View.OnClickListener userImageListener = new View.OnClickListener() {
        // Runs only when a profile has loaded and the fragment is attached, and only for a
        // non-blank URL starting with "http". It creates a PhotoFullPopupWindow anchored on the
        // tapped view, then posts a "Profile image view" record with the current user's id to
        // "Task/screenActivity". Latitude and longitude are added only when fine-location
        // permission is granted and a last location is known. The null listener means the reply is
        // not handled.
        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String imageUrl = user.getImageUrl();
                    if (imageUrl != null && !imageUrl.trim().isEmpty() &&
                            imageUrl.startsWith("http")) {
                        PhotoFullPopupWindow pw;
                        pw = new PhotoFullPopupWindow(getActivity(), v, imageUrl, null);
                        SimpleJSONApiRequest request = new SimpleJSONApiRequest();
                        String userId = currentUser.getUserId();
                        JSONObject obj = new JSONObject();
                        obj.put("userId", userId);
                        obj.put("screenType", "Profile image view");
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            Location lastLocation = Utils.getLastLocation(getActivity());
                            if (lastLocation != null) {
                                obj.put("currentLat", lastLocation.getLatitude());
                                obj.put("currentLng", lastLocation.getLongitude());
                            }
                        }
                        request.request(getActivity(), obj, null, "Task/screenActivity");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Presents Zoomed User's Cover Image
     */
    View.OnClickListener coverImageListener = new View.OnClickListener() {
        // Differs from userImageListener: the popup needs a usable cover URL, but the "Profile
        // cover image view" record is sent whenever a profile has loaded, even if the cover URL is
        // missing.
        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String imageUrl = user.getCoverUrl();
                    if (imageUrl != null && !imageUrl.trim().isEmpty() &&
                            imageUrl.startsWith("http")) {
                        PhotoFullPopupWindow pw;
                        pw = new PhotoFullPopupWindow(getActivity(), v, imageUrl, null);
                    }
                    SimpleJSONApiRequest request = new SimpleJSONApiRequest();
                    String userId = currentUser.getUserId();
                    JSONObject obj = new JSONObject();
                    obj.put("userId", userId);
                    obj.put("screenType", "Profile cover image view");
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location lastLocation = Utils.getLastLocation(getActivity());
                        if (lastLocation != null) {
                            obj.put("currentLat", lastLocation.getLatitude());
                            obj.put("currentLng", lastLocation.getLongitude());
                        }
                    }
                    request.request(getActivity(), obj, null, "Task/screenActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Parses/ Interprets User's data and displays on successful Result
     */
    private FetchObjectListener fetchUserDetails = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            // The loader is hidden before parsing, so a parse failure still leaves it hidden.
            TagsActivity.showLoader(false);

            try {
                String userId;
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (data != null) {
                    user = gson.fromJson(data.toString(), User.class);
                    if (user != null) {
                        GlobalDataService.setRelativeUser(user);
                        userId = user.getUserId();
                        // Remembering the fetched id feeds the encUserId call made by the next
                        // showUserDetails.
                        otherUserId = userId;
                        showDetails();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };

    /**
     * Preloads an image into Glide's cache
     */
    public static class PreloadImage extends AsyncTask<Void, Void, Boolean> {

        private String url;

        public PreloadImage(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Glide.with(mContext.getContext()).load(url).preload();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return true;
        }

    }

    /**
     * Cancels the blackLayer on a relative View
     *
     **/
    View.OnClickListener blackLayerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                blackLayer.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Replaces the tab content with the given fragment.
     */
    public void pushFragments(Fragment fragment, boolean animate, boolean addToBackStack, String tag) {
        FragmentManager childFragMan = getActivity().getSupportFragmentManager();

        FragmentTransaction childFragTrans = childFragMan.beginTransaction();

        childFragTrans.replace(R.id.realtabcontent, fragment, tag);
        if (addToBackStack) {
            childFragTrans.addToBackStack("tagActivityStack").commit();
        } else {
            childFragMan.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            childFragTrans.commit();
        }
    }

    /**
     * Displays a long Toast message.
     */
    private void displayToast(String text) {
        try {
            Toast.makeText(getActivity(), text,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
