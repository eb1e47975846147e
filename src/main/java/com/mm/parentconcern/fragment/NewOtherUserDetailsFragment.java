package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.share.widget.ShareButton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OtherUserPostFeedAdapter;
import com.mm.parentconcern.adapter.OtherUserShortConnectionAdapter;
import com.mm.parentconcern.adapter.OtherUserShortInterestAdapter;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;

/**
 * Profile screen for another user, built on TagsBaseFragment; the click and fetch handlers below
 * catch and print their exceptions, so a failing action leaves the screen as it was instead of
 * crashing it.
 */
public class NewOtherUserDetailsFragment extends TagsBaseFragment {
    private ImageView noChatArrow;
    private RecyclerView interestRv;
    private ImageView backArrow;
    private ImageView coverImage;
    private ImageView otherUserImage;
    private TextView otherUserName;
    private ImageView addConnectionIcon;
    private TextView addConnectionText;
    private ImageView connectionIcon;
    private TextView noActivity;
    private TextView activityText;
    private RelativeLayout chatBtn;
    private RelativeLayout audioCallBtn;
    private RelativeLayout videoCallBtn;
    private RelativeLayout noDataFoundBox;
    private TextView noDataFoundText;
    private RelativeLayout connectionPopUp;

    String copyLink = null;

    private RecyclerView connectionList;

    private OtherUserShortInterestAdapter otherUserShortInterestAdapter;
    private OtherUserShortConnectionAdapter otherUserShortConnectionAdapter;
    private TextView totalConnection,totalInterest,dataNotFoundTextView,message;
    private LinearLayout moreBox,basicInfoBox,collapseBasicInfoBox,aboutTab,expendedBasicInfoBox,addConnectionBtn,interestBox;
    private TextView seeAllConnection,seeAllInterest;
    private LinearLayout maritalStatusBox, educationBox,employmentBox,
            liveBox,unfriendBox,connectionResponseBtn,connectionDeleteBtn,blockUserBox,reportUserBox;
    private LinearLayout blockCancelBtnBox;
    private RelativeLayout addConnectionBox,connectionTypeBox,connectionResponseBox,connectionPendingBox;
    private TextView birthday,maritalStatus,mutualConnection,mutualInterest,userName,userEducation
            ,userEmail, userJoin,userInterest,userLive,askRequest;
    private TextView cityOfBirth,gender,profession,live,interestBtn,userConnectionName;
    private LinearLayout otherUserDetails,userGenderBox,birthDayBox,cityOfBirthBox;
    private View privateUserView, publicUserView;
    private TextView interestSeeAllBtn;
    private ImageView acceptRequestView,declineRequestView;

    private TextView userGender;
    private LinearLayout emailBox,phoneNumberBox,genderBox;
    private TextView userPhoneNumber;
    private TextView cancelBtn;
    private RelativeLayout userConnectionBox,userInterestBox,userInteractionBox;
    private LinearLayout userLiveBox;
    public ArrayList<User> userConnectionList;

    private RecyclerView feeds;

    private OtherUserPostFeedAdapter userFeedAdapter;
    private ArrayList<Object> feedList;
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private RecyclerView.ItemDecoration itemDecoration;
    private View mView;
    private ShareButton facebookShareBtn;
    /**
     * -1 means no feed item is selected.
     */
    private int feedPosition = -1;
    /**
     * Paging starts at offset 0 with pages of 25 items.
     */
    private int offset = 0;
    private int limit = 25;
    private boolean isApiCalled = false, isScrolled =false;
    private boolean closePrivacy = true, likemindedPrivacy = true;
    private PopupWindow reportSubmitPopup;
    private User user;
    private User chatUser;
    /**
     * isPending is a string flag, "0" meaning not pending.
     */
    private String invitationName="", askRelationName="", isPending = "0";
    private String publicRequester = null, publicRequestType = null;

    private String otherUserId, currentUserId;
    private User currentUser;
    /**
     * Request code for the external-storage permission.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    private Uri photoURI;
    /**
     * A static reference to a fragment outlives the fragment's view, so anything it points to
     * stays reachable after the screen closes.
     */
    private static NewOtherUserDetailsFragment newOtherUserDetailsFragment;
    public String TYPE_NEWS = "news";
    public String TYPE_SHARE_NEWS = "sharenews";
    public String TYPE_BIRTHDAY = "birthday";
    public String TYPE_SHARE_BIRTHDAY = "sharebirthday";
    public String TYPE_POST = "post";
    public String TYPE_SHARE_POST = "sharepost";
    public String TYPE_SURVEY_SINGLE = "surveysingle";
    public String TYPE_SURVEY_MULTI = "surveymulti";

    private ImageView friend1, friend2, friend3;
    private ImageView userImage;
    private TextView moreConnection;
    private TextView reportItem;
    private int displayWidth;
    private Post sharePost;
    private int rRelation = 0, rType = 0;
    private int relation = 0;
    private final ArrayList<String> showInterestList = new ArrayList<>();
    private final ArrayList<String> interestedList = new ArrayList<>();
    private boolean isInterestExpand  = false, isConnectionExpand = false;
    private RelativeLayout toolsPopUp;
    private String reportStr = "";

    private final View.OnClickListener interestInfoExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The flag is flipped before showInterestList, so the flag and the list stay in
                // step unless that call throws.
                if (isInterestExpand) {
                    isInterestExpand = false;
                    showInterestList(false);
                } else {
                    isInterestExpand = true;
                    showInterestList(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final View.OnClickListener connectionExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Connection box visibility follows isConnectionExpand, which starts false, so the
                // box is expected to start hidden.
                if (isConnectionExpand) {
                    isConnectionExpand = false;
                    userConnectionBox.setVisibility(View.GONE);
                    connectionExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    isConnectionExpand = true;
                    userConnectionBox.setVisibility(View.VISIBLE);
                    connectionExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                // If getActivity returns null, the exception is caught and printed and the screen
                // stays open.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final View.OnClickListener basicInfoExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Collapsed and expanded boxes are kept in opposite states, and the arrow shows
                // the direction the next tap will go; the current state is read from the collapsed
                // box's visibility.
                if (collapseBasicInfoBox.getVisibility() == View.VISIBLE) {
                    collapseBasicInfoBox.setVisibility(View.GONE);
                    expendedBasicInfoBox.setVisibility(View.VISIBLE);
                    basicInfoExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                } else {
                    collapseBasicInfoBox.setVisibility(View.VISIBLE);
                    expendedBasicInfoBox.setVisibility(View.GONE);
                    basicInfoExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final View.OnClickListener interestSeeAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Fragment fragment = new MyInterestListFragment();
                ((MyInterestListFragment) fragment).setRegister(false);
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ArrayList<String> interestList;

    private ImageView interestInfoExpandBtn, connectionExpandBtn, basicInfoExpandBtn;

    View.OnClickListener audioCallBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The relative user is stored globally before the permission check, so it is set
                // even when the call is deferred for a permission prompt.
                GlobalDataService.setRelativeUser(user);

                int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    // The first argument selects the call kind: false here for audio, true in the
                    // video listener below.
                    Utils.gcmStartCall(false, getActivity(), currentUserId, otherUserId, currentUser);
                } else {
                    // Both call buttons ask for RECORD_AUDIO only, under request code 151; the
                    // call is not placed here after a grant, so the user taps the button again
                    // once permission is given.
                    requestPermissions( new String[]{Manifest.permission.RECORD_AUDIO}, 151 );
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener videoCallBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalDataService.setRelativeUser(user);
                // The video call checks the same RECORD_AUDIO permission as the audio call; camera
                // permission is not checked here.
                int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    Utils.gcmStartCall(true, getActivity(), currentUserId, otherUserId, currentUser);
                } else {
                    requestPermissions( new String[]{Manifest.permission.RECORD_AUDIO}, 151 );
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener declineResponseBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
                // "0" and "1" are the response values sent for a connection request: "0" declines,
                // "1" accepts.
                acceptRequest("0");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener acceptResponseBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
                acceptRequest("1");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener seeAllConnectionListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            try {
                // Without a loaded user the tap does nothing.
                if (user != null) {
                    Fragment fragment = new OtherUserAllConnectionFragment();
                    ((OtherUserAllConnectionFragment) fragment).setUser(user);
                    pushFragments(fragment, false,
                            true, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    View.OnClickListener seeAllInterestListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
                // An empty JSON object is sent as the analytics payload.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickUserInterests", new JSONObject());

                Fragment fragment = new OtherUserAllInterestFragment();
                ((OtherUserAllInterestFragment) fragment).setRelativeId(otherUserId);
                pushFragments(fragment, false,
                        true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener aboutTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickAbout", new JSONObject());

                Fragment fragment = new NewOtherUserAboutFragment();
                ((NewOtherUserAboutFragment) fragment).setOtherUserId(otherUserId);
                pushFragments(fragment, false,
                        true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener moreBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The popup is shown before the request is built, so it appears even if building
                // or sending the request fails.
                connectionPopUp.setVisibility(View.VISIBLE);
                SimpleJSONApiRequest screenTaskId = new SimpleJSONApiRequest();
                // currentUser must be set before this popup is opened, or getUserId throws and the
                // catch below skips the request while the popup stays visible.
                String userId = currentUser.getUserId();
                JSONObject inputJSON = new JSONObject();
                inputJSON.put("userId", userId);
                inputJSON.put("screenType", "Friend Profile more option click");
                // Location is added only when fine-location permission is held and a last known
                // fix exists; otherwise the screen activity is still reported without coordinates.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    Location location = Utils.getLastLocation(getActivity());
                    if (location != null) {
                        inputJSON.put("currentLat", location.getLatitude());
                        inputJSON.put("currentLng", location.getLongitude());
                    }
                }
                // The request is sent with a null listener, so the response is not handled on this
                // screen.
                screenTaskId.request(getActivity(), inputJSON, null, "Task/screenActivity");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener blockUserBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Log.d("DJKFFFF", "onClick: BLOCK USER");
                // The popup is hidden before blocking, and the screen is popped right after
                // userBlock is called, without waiting for a response from it.
                connectionPopUp.setVisibility(View.GONE);
                userBlock();
                // If getActivity returns null, the exception is caught and printed and the back
                // stack is left unchanged.
                getActivity().getSupportFragmentManager().popBackStack();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener reportUserBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Log.d("DJKFFFF", "onClick: RETPORT_USER");
                connectionPopUp.setVisibility(View.GONE);
                reportUserSubmitPopup();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Loader is shown on start and hidden on completion, failure and network completion, so every
     * path that ends a request clears it.
     */
    private final FetchObjectListener reportUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject responseObject) {
            TagsActivity.showLoader(false);
            if (responseObject != null) {
                try {
                    if (responseObject.has("success")) {
                        boolean success = responseObject.getBoolean("success");

                        // A toast is shown only when "success" is present and true; a false or
                        // missing flag ends silently.
                        if (success) {
                            displayToast("Report submitted. The content is under review.");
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
                // This JSON object is built but not used after this block.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
            // On failure the message is shown to the user as an alert.
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    View.OnClickListener unfriendUserBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                connectionPopUp.setVisibility(View.GONE);
                unFriend();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener blockCancelBtnBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only hides the popup; no request is sent.
            connectionPopUp.setVisibility(View.GONE);
        }
    };
}
