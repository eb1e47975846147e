package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.mm.parentconcern.adapter.OtherUserPostFeedAdapter;
import com.mm.parentconcern.adapter.OtherUserShortConnectionAdapter;
import com.mm.parentconcern.adapter.OtherUserShortInterestAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.InterestList;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view field below is looked up again by showPublicProfileView or showPrivateProfileView
 * each time showDetails runs. A field therefore points into whichever of the two layouts was bound
 * last, and a field that only the other layout provides keeps its earlier value or stays null.
 * Code that touches a view depends on the profile having loaded and the matching bind method
 * having run first.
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

    /**
     * Clipboard text for the copy option of showSharePopUp: the shared post's external link, a
     * slash and the current user's referral value, or null when the post has no link. It is
     * cleared to null after each copy.
     */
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
    /**
     * Connections of the viewed member from the last getMutualConnectionList reply, rebuilt from
     * scratch on each reply. showMember reads it for the three avatar slots, onResume hands it to
     * the strip adapter, and LoaderTaskGet writes each row's mutual count into its entries from a
     * background thread.
     */
    public ArrayList<User> userConnectionList;

    private RecyclerView feeds;

    private OtherUserPostFeedAdapter userFeedAdapter;
    /**
     * Rows of the public feed in display order. Only Post objects are appended by
     * getUserFeedListener, but the list is typed as Object because onResume also matches News and
     * Birthday entries when syncing counts. onResume replaces it with an empty list when it is
     * null or empty and hands that new list to the adapter.
     */
    private ArrayList<Object> feedList;
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private RecyclerView.ItemDecoration itemDecoration;
    private View mView;
    private ShareButton facebookShareBtn;
    /**
     * Feed row that an in-flight like or report refers to, or -1 for none. likePost and
     * showPostOptions set it before sending, and fetchLikeListener and reportPostListener use it
     * and reset it to -1, so only one such request can be tracked at a time.
     */
    private int feedPosition = -1;
    /**
     * Paging cursor sent with each feed request. It starts at 0 and is replaced by the reply's
     * nextOffset, so a reply without nextOffset makes the next request ask for the same page
     * again.
     */
    private int offset = 0;
    /**
     * Page size for feed requests, reset before every request from the network class: 10 on 2G, 25
     * otherwise. createInfiniteScrollListener also derives its scroll trigger from it.
     */
    private int limit = 25;
    /**
     * isApiCalled keeps feed requests from overlapping: getUserFeed refuses to send while it is
     * true and sets it just before sending, and it is cleared after a page is appended and again
     * in showData. isScrolled makes the scroll analytics event fire only once per fragment
     * instance.
     */
    private boolean isApiCalled = false, isScrolled =false;
    /**
     * Eye toggles of the add-connection dialog for the close and likeminded choices: true means
     * visible and sends closeType 1, false sends 0. They are fields rather than dialog locals, so
     * the last setting is still in force the next time the dialog opens.
     */
    private boolean closePrivacy = true, likemindedPrivacy = true;
    private PopupWindow reportSubmitPopup;
    private User user;
    private User chatUser;
    /**
     * invitationName is the invitee name that addFriend stores for the addFamilyListener toast,
     * cleared after the reply. askRelationName is the label of the existing relation, set by
     * showDetails and used in the incoming-request text and in showXposePopUp. isPending holds the
     * string "1" or "0": setPending sets it, a DONE reply to an invite sets "1", and a removal
     * reply sets "0".
     */
    private String invitationName="", askRelationName="", isPending = "0";
    /**
     * Copied from the user each time showDetails runs. A null publicRequester means no
     * relation-change request is pending, one equal to currentUserId means the signed-in user sent
     * it, and one equal to otherUserId means the viewed member sent it, which makes changeCloseBox
     * and its sibling methods open showXposePopUp. publicRequestType is sent back unchanged by
     * acceptPublicRequest.
     */
    private String publicRequester = null, publicRequestType = null;

    /**
     * otherUserId comes from setOtherUserId and is overwritten with the id in each fetched
     * profile. currentUserId is the signed-in user's id, read from GlobalDataService in
     * onCreateView. Outgoing requests mostly pass ids through GlobalDataService.encUserId or
     * getEncUserId, while comparisons such as those against publicRequester use these plain
     * values.
     */
    private String otherUserId, currentUserId;
    private User currentUser;
    /**
     * Request code that shareExternal passes when asking for storage permission.
     * askWriteExternalStoragePermission and the call buttons use their own literal codes.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    private Uri photoURI;
    /**
     * Static, so it holds the last instance whose onResume ran for a public profile, not
     * necessarily this one, and it stays null until then. PreloadImage ties its Glide request to
     * it, and onResume passes it to OtherUserPostFeedAdapter.
     */
    private static NewOtherUserDetailsFragment newOtherUserDetailsFragment;
    /**
     * Feed item type names, matched case-insensitively against each reply item's type and against
     * GlobalDataService.getFeedType in onResume. getUserFeedListener keeps only the post and
     * sharepost items.
     */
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
    /**
     * rRelation is the target code of the last changeCloseType call, and rType is the code of the
     * relation the user had at that point, both in changeCloseType's numbering. rType is not
     * reassigned when the user has no relation, so it keeps its previous value, 0 at first.
     */
    private int rRelation = 0, rType = 0;
    /**
     * Code of the entry last picked in the connection-type dropdown, in the order its entries are
     * wired: close 1, close private 2, family 3, likeminded 4, likeminded private 5.
     * changeConnectionType and connectionRequestListener read it.
     */
    private int relation = 0;
    /**
     * Interests currently on screen, a prefix of interestList picked by showInterestList. The
     * adapter built in showInterestAdapter reads this same list object, so the list is cleared and
     * refilled in place rather than replaced, and the field is final.
     */
    private final ArrayList<String> showInterestList = new ArrayList<>();
    private final ArrayList<String> interestedList = new ArrayList<>();
    /**
     * Expanded state of the interest and connection sections, reset to false each time the view is
     * created.
     */
    private boolean isInterestExpand  = false, isConnectionExpand = false;
    private RelativeLayout toolsPopUp;
    /**
     * Reason picked in the report popup, the trimmed text of the selected button. An empty value
     * makes submit show a prompt instead of sending, and dismissing the popup clears it.
     */
    private String reportStr = "";

    /**
     * Flips isInterestExpand and redraws with the new state: expanded shows up to seven interests
     * plus the see-all button, collapsed shows up to three and hides that button.
     */
    private final View.OnClickListener interestInfoExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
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

    /**
     * Opens or closes the connection box and swaps the arrow icon to match.
     * getMutualConnectionList makes the arrow visible when it finds connections.
     */
    private final View.OnClickListener connectionExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the keyboard before leaving, then uses the activity's back handling, which pops the
     * back-stack entry that pushFragments added when this screen was opened.
     */
    private final View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The current state is read from the collapsed box's visibility rather than from a flag, so
     * each tap swaps which of the two boxes is shown and the arrow icon follows.
     */
    private final View.OnClickListener basicInfoExpandBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    /**
     * Interest names of the viewed member from User.getInterested, set by the public branch of
     * showDetails. showInterestList shows a prefix of it, and showDetails also joins it into one
     * comma-separated line.
     */
    private ArrayList<String> interestList;

    private ImageView interestInfoExpandBtn, connectionExpandBtn, basicInfoExpandBtn;

    /**
     * Stores the viewed user in GlobalDataService first so the call flow can read it. It then
     * starts an audio call through Utils.gcmStartCall only when RECORD_AUDIO is granted; otherwise
     * it asks for that permission with request code 151 and starts no call on this tap.
     */
    View.OnClickListener audioCallBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalDataService.setRelativeUser(user);

                int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    Utils.gcmStartCall(false, getActivity(), currentUserId, otherUserId, currentUser);
                } else {
                    requestPermissions( new String[]{Manifest.permission.RECORD_AUDIO}, 151 );
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as the audio button, but with true passed to Utils.gcmStartCall. It is gated by the
     * same RECORD_AUDIO check.
     */
    View.OnClickListener videoCallBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalDataService.setRelativeUser(user);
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

    /**
     * The accept and decline icons, and the response dropdown, all go through acceptRequest with
     * the string "1" or "0". acceptRejectListener matches that same string in the reply's accept
     * field.
     */
    View.OnClickListener declineResponseBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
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

    /**
     * Does nothing until the profile has loaded into user. The full User object, not just the id,
     * goes to OtherUserAllConnectionFragment.
     */
    View.OnClickListener seeAllConnectionListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            try {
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

    /**
     * Records an analytics event, then opens the full interest list for otherUserId. The
     * seeAllInterest text, interestSeeAllBtn and interestBtn all share this listener.
     */
    View.OnClickListener seeAllInterestListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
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

    /**
     * Records an analytics event and opens the about screen for otherUserId.
     */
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

    /**
     * Shows the overlay menu holding block, report, unfriend and cancel, then logs a
     * screen-activity event to Task/screenActivity. The null listener means the reply to that
     * event is ignored.
     */
    View.OnClickListener moreBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                connectionPopUp.setVisibility(View.VISIBLE);
                SimpleJSONApiRequest screenTaskId = new SimpleJSONApiRequest();
                String userId = currentUser.getUserId();
                JSONObject inputJSON = new JSONObject();
                inputJSON.put("userId", userId);
                inputJSON.put("screenType", "Friend Profile more option click");
                // Coordinates are added only when fine location is granted and a last location is
                // known; otherwise the event carries just the user id and the screen type.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    Location location = Utils.getLastLocation(getActivity());
                    if (location != null) {
                        inputJSON.put("currentLat", location.getLatitude());
                        inputJSON.put("currentLng", location.getLongitude());
                    }
                }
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
                // Hides the menu, sends the block request and pops this screen right away without
                // waiting for the reply. blockUserListener can therefore run after the fragment
                // has left, and displayToast's null-activity check then drops the toast.
                connectionPopUp.setVisibility(View.GONE);
                userBlock();
                getActivity().getSupportFragmentManager().popBackStack();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the overlay menu and opens the full-screen reason picker; the report request itself
     * is sent only from that picker's submit button.
     */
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
     * Reply handler for the request sent from reportUserSubmitPopup. Only a boolean success of
     * true gives the confirmation toast; false or a missing key ends silently apart from hiding
     * the loader, and a failure shows its message in an alert.
     */
    private final FetchObjectListener reportUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject responseObject) {
            TagsActivity.showLoader(false);
            if (responseObject != null) {
                try {
                    if (responseObject.has("success")) {
                        boolean success = responseObject.getBoolean("success");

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
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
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

    /**
     * Closes the menu and sends the removal request at once, with no confirmation step.
     * removeRelationListener refetches the profile on success.
     */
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

    /**
     * Only closes the menu. It is also set on the overlay itself, so a tap outside the menu items
     * closes it as well.
     */
    View.OnClickListener blockCancelBtnBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            connectionPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Opens or creates the conversation with the viewed member. The private layout also sets this
     * listener on its latest-message card.
     */
    private final View.OnClickListener chatBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                chatWithFriend();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //laungh dropdown for connection type
    View.OnClickListener connectionTypeBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                // The dropdown is placed by screen coordinates. x is the box's left edge, and y is
                // the box's bottom minus 20 pixels so the dropdown slightly overlaps the box. For
                // a box at (40, 600) that is 80 pixels tall, the dropdown opens at (40, 660).
                int[] location = new int[2];
                connectionTypeBox.getLocationOnScreen(location);
                View popupView = layoutInflater.inflate(R.layout.connection_type_layout, null, false);
                // Created focusable so it takes input while open; each entry dismisses it before
                // acting.
                final PopupWindow popUp = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                //getting references from layout

                LinearLayout closeBox = (LinearLayout) popupView.findViewById(R.id.closeBox);
                LinearLayout closePrivateBox = (LinearLayout) popupView.findViewById(R.id.closePrivateBox);
                LinearLayout familyBox = (LinearLayout) popupView.findViewById(R.id.familyBox);
                LinearLayout likemindedBox = (LinearLayout) popupView.findViewById(R.id.likemindedBox);
                LinearLayout likemindedPrivateBox = (LinearLayout) popupView.findViewById(R.id.likemindedPrivateBox);

                // Each of the five entries follows the same pattern and first records its code in
                // relation. With no pending relation-change request it calls its
                // changeCloseBox-style method with true, which asks for confirmation. If the
                // signed-in user already has a pending request it only shows a toast. If the
                // viewed member has one it refetches the profile, and showDetails can then offer
                // that member's request for a response.
                closeBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 1;
                        if (publicRequester == null) {
                            changeCloseBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                closePrivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 2;
                        if (publicRequester == null) {
                            changePrivateBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                familyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 3;
                        if (publicRequester == null) {
                            changeFamilyBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                likemindedBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 4;
                        if (publicRequester == null) {
                            changeLikemindedBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                likemindedPrivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 5;
                        if (publicRequester == null) {
                            changeLikemindedPrivateBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });

                int x = location[0];
                int y = location[1] + connectionTypeBox.getHeight() - 20;

                popUp.showAtLocation(connectionTypeBox, Gravity.NO_GRAVITY, x, y);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //launch dialog for request another user
    View.OnClickListener addConnectionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Builds the connection-request dialog with no title bar and centered gravity. It
                // is made cancelable, so back or an outside tap closes it without sending
                // anything.
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setLayout(170, 50);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setContentView(R.layout.new_connection_request_layout);

                RelativeLayout closeBox = (RelativeLayout) dialog.findViewById(R.id.closeBox);
                RelativeLayout likemindedBox = (RelativeLayout) dialog.findViewById(R.id.likemindedBox);
                RelativeLayout familyBox = (RelativeLayout) dialog.findViewById(R.id.familyBox);
                // The three checkboxes work as one radio group. Tapping a checkbox or the row
                // around it checks that choice and clears the other two, so at most one is checked
                // when the send button runs.
                final CheckBox selectContact = (CheckBox) dialog.findViewById(R.id.selectContact);
                final CheckBox likemindedselectContact = (CheckBox) dialog.findViewById(R.id.likemindedselectContact);
                final CheckBox familyselectContact = (CheckBox) dialog.findViewById(R.id.familyselectContact);
                final ImageView closePrivacyIcon = (ImageView) dialog.findViewById(R.id.closePrivacyIcon);
                final ImageView likemindedPrivacyIcon = (ImageView) dialog.findViewById(R.id.likemindedPrivacyIcon);
                LinearLayout closePrivacyBtn = (LinearLayout) dialog.findViewById(R.id.closePrivacyBtn);
                LinearLayout likemindedPrivacyBtn = (LinearLayout) dialog.findViewById(R.id.likemindedPrivacyBtn);
                TextView addConnectionView = (TextView) dialog.findViewById(R.id.addConnection);
                ImageView cross = (ImageView) dialog.findViewById(R.id.icCross);


                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                selectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(true);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                closeBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(true);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Toggles closePrivacy and its eye icon: the open eye means true (a visible close
                // connection), the closed eye means false (a private close connection).
                closePrivacyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (closePrivacy) {
                                closePrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                                closePrivacy = false;
                            } else {
                                closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                                closePrivacy = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likemindedselectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(true);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likemindedBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(true);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same toggle for likemindedPrivacy and its eye icon.
                likemindedPrivacyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (likemindedPrivacy) {
                                likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                                likemindedPrivacy = false;
                            } else {
                                likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                                likemindedPrivacy = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                familyselectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                familyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A choice is required; with none, only a toast appears. Close maps to relation
                // code 2, likeminded to 3 and family to 1, with closeType 1 when the matching eye
                // is open and 0 when it is closed; family always sends 0. connectionType previews
                // the label before the server answers. For example, likeminded with its eye closed
                // gives connectionType("likemindedPrivate") and connectRequest(user, 3, 0).
                addConnectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!selectContact.isChecked() && !likemindedselectContact.isChecked() && !familyselectContact.isChecked()) {
                                displayToast("Please select one options");
                            } else {

                                if (selectContact.isChecked()) {
                                    if (closePrivacy) {
                                        connectionType("close");
                                        connectRequest(user, 2, 1);
                                    } else {
                                        connectionType("closePrivate");
                                        connectRequest(user, 2, 0);
                                    }
                                } else if (likemindedselectContact.isChecked()) {
                                    if (likemindedPrivacy) {
                                        connectionType("likeminded");
                                        connectRequest(user, 3, 1);
                                    } else {
                                        connectionType("likemindedPrivate");
                                        connectRequest(user, 3, 0);
                                    }
                                } else if (familyselectContact.isChecked()) {
                                    connectionType("family");
                                    connectRequest(user, 1, 0);
                                }
                                // The dialog closes and the sent confirmation appears as soon as
                                // the request is queued, whatever the server later answers.
                                // connectionListener then refetches the profile.
                                dialog.dismiss();
                                requestSentPopup();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // The transparent background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                dialog.setCancelable(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //lauch dropdown for response the connection request
    View.OnClickListener connectionResponseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                LayoutInflater layoutInflater
                        = LayoutInflater.from(getActivity());
                // Uses the same placement scheme as the connection-type dropdown, shifted 50
                // pixels left of the button. The accept and decline entries dismiss the popup and
                // call acceptRequest with "1" or "0".
                int[] location = new int[2];
                connectionResponseBtn.getLocationOnScreen(location);
                View popupView = layoutInflater.inflate(R.layout.response_connection_layout, null, false);
                final PopupWindow popUp
                        = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                //getting references from layout

                LinearLayout acceptBox = (LinearLayout) popupView.findViewById(R.id.acceptBox);
                LinearLayout declineBox = (LinearLayout) popupView.findViewById(R.id.declineBox);

                acceptBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        acceptRequest("1");
                    }
                });

                declineBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        acceptRequest("0");
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });

                int x = location[0] - 50;
                int y = location[1] + connectionResponseBtn.getHeight() - 20;

                popUp.showAtLocation(connectionResponseBtn, Gravity.NO_GRAVITY, x, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //launch full screen image
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Type", "Display Pic");
                GlobalDataService.getInstance().hitApxorAnalytics("ClickPicture", jsonObject);
                // The full-screen viewer opens only for a non-blank URL starting with http. The
                // screen-activity event below is sent whenever the profile and the activity are
                // present, even when no image opens.
                if (user != null && getActivity() != null) {
                    String imageUrl = user.getImageUrl();
                    if (imageUrl != null) {
                        if (!imageUrl.trim().isEmpty()) {
                            if (imageUrl.startsWith("http")) {
                                new PhotoFullPopupWindow(getActivity(), v, imageUrl, null);
                            }
                        }
                    }
                    SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                    String userId = currentUser.getUserId();
                    JSONObject dataRequestObject = new JSONObject();
                    dataRequestObject.put("userId", userId);
                    dataRequestObject.put("screenType", "Friend profile image view");
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location currentLocation = Utils.getLastLocation(getActivity());
                        if (currentLocation != null) {
                            dataRequestObject.put("currentLat", currentLocation.getLatitude());
                            dataRequestObject.put("currentLng", currentLocation.getLongitude());
                        }
                    }
                    simpleJSONApiRequest.request(getActivity(), dataRequestObject, null, "Task/screenActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //launch full screen image
    View.OnClickListener coverImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Type", "Cover Pic");
                GlobalDataService.getInstance().hitApxorAnalytics("ClickPicture", jsonObject);
                // Unlike the profile image, the screen-activity event here is sent only when the
                // cover viewer actually opens.
                if (user != null && getActivity() != null) {
                    String coverUrl = user.getCoverUrl();
                    if (coverUrl != null) {
                        if (!coverUrl.trim().isEmpty()) {
                            if (coverUrl.startsWith("http")) {
                                new PhotoFullPopupWindow(getActivity(), v, coverUrl, null);
                                SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                                String userId = currentUser.getUserId();
                                JSONObject dataRequestObject = new JSONObject();
                                dataRequestObject.put("userId", userId);
                                dataRequestObject.put("screenType", "Friend profile cover image view");
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Location currentLocation = Utils.getLastLocation(getActivity());
                                    if (currentLocation != null) {
                                        dataRequestObject.put("currentLat", currentLocation.getLatitude());
                                        dataRequestObject.put("currentLng", currentLocation.getLongitude());
                                    }
                                }
                                simpleJSONApiRequest.request(getActivity(), dataRequestObject, null, "Task/screenActivity");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

  /**
   * Reply handler for getUserFeed in the public layout. It appends one page of posts, advances the
   * offset, and decides whether scrolling may ask for more.
   */
  private final FetchObjectListener getUserFeedListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
      try {
        TagsActivity.showLoader(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onFetchComplete(final JSONObject json) {
        TagsActivity.showLoader(false);
      if (json != null) {
        try {
          if (json.has("feeds")) {
            // IDENTITY naming means the JSON keys must match the Post field names exactly.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();


              JSONArray arr = json.getJSONArray("feeds");
            if (arr.length() > 0) {
              for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                if (obj != null && obj.has("type") && obj.has("details")) {
                  String type = obj.getString("type");
                  JSONObject detailObj = obj.getJSONObject("details");

                  JSONArray mentionsArr = new JSONArray();

                  // The mentions array is removed from details before Gson parses the object, then
                  // set on the Post as a list of strings through setMentions. A missing key gives
                  // an empty list.
                  if (detailObj.has("mentions")) {
                    mentionsArr = detailObj.getJSONArray("mentions");
                    detailObj.remove("mentions");

                  }
                  ArrayList<String> mentionsStr = new ArrayList<>();
                  if (mentionsArr.length() > 0) {
                    for (int j = 0; j < mentionsArr.length(); j++) mentionsStr
                        .add(mentionsArr.getString(j));

                  }

                  // Only post and sharepost items become rows and other types are dropped, so a
                  // page can add fewer rows than the reply holds.
                  if (type.equalsIgnoreCase(TYPE_POST) || type.equalsIgnoreCase(TYPE_SHARE_POST)) {
                    Post p = gson.fromJson(detailObj.toString(), Post.class);
                    p.setType(type);
                    p.setMentions(mentionsStr);
                    feedList.add(p);
                    String imageUrl = p.getImageUrl();

                    // Images of kept posts with an http URL are preloaded only while the fragment
                    // is still attached to an activity.
                    if (getActivity() != null) {
                      if ((imageUrl != null && imageUrl.startsWith("http"))) preload(imageUrl);
                    }
                  }

                } // end check if type and details available

              } // end for loop

              // A non-empty page re-attaches the scroll listener that onScrolledToEnd removed and
              // clears isApiCalled so the next page may load. For example, offset 0, limit 25 and
              // a reply with nextOffset 25 make the next request ask from 25.
              userFeedAdapter.notifyDataSetChanged();
              if (json.has("nextOffset")) offset = json.getInt("nextOffset");
              feeds.addOnScrollListener(infiniteScrollListener);
              isApiCalled = false;
            } else {

              // An empty feeds array is taken as the end of the feed. The listener stays detached,
              // so further scrolling asks for nothing more.
              feeds.removeOnScrollListener(infiniteScrollListener);

            }
          } else {
            // A reply without a feeds key leaves the rows alone but re-attaches the listener, so a
            // later scroll retries.
            feeds.addOnScrollListener(infiniteScrollListener);
          } // end checking feeds
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          TagsActivity.showLoader(false);
          // showData runs in every outcome, so the empty-state views match feedList and
          // isApiCalled is cleared even when parsing failed partway.
          showData();
        }
      } else {
        TagsActivity.showLoader(false);
        showData();
      } // end checking json not null
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);


          RequestQueueService.showAlert(msg, getActivity());
          // A failure re-attaches the listener so the user can retry by scrolling, and showData
          // clears the in-flight flag.
          feeds.addOnScrollListener(infiniteScrollListener);
          showData();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };

  /**
   * Reply handler for getPrivateUserFeed, used by the private layout. A reply with chatId and
   * userDetails fills the latest-message card from those details. A reply without chatId hides the
   * card and shows an invitation to start a conversation.
   */
  private final FetchObjectListener getPrivateUserFeedListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
      try {
        TagsActivity.showLoader(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

      @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);
      if (json != null) {
        try {
          // The presence of chatId alone decides which card appears. msg is read first, so a
          // chatId without msg throws, is caught, and leaves the card as it was apart from the
          // showData call.
          if (json.has("chatId")) {
            String msg = json.getString("msg");
            JSONObject userDetails;
            if (json.has("userDetails")) {
              userDetails = json.getJSONObject("userDetails");

              Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
              chatUser = gson.fromJson(userDetails.toString(), User.class);
                otherUserDetails.setVisibility(View.VISIBLE);
                noDataFoundBox.setVisibility(View.GONE);
                noDataFoundText.setVisibility(View.GONE);
                activityText.setTextColor(getResources().getColor(R.color.azul));
                String userId = chatUser.getUserId();
                String imgUrl = chatUser.getImageUrl();
                // The numeric user id seeds the placeholder choice. A non-numeric id throws here,
                // the outer catch takes it, and the message and name stay unset.
                int randomPosition = Integer.parseInt(userId);
                if ((imgUrl != null && imgUrl.startsWith("http"))) {
                    try {
                        Glide.with(getActivity())
                                .load(imgUrl)
                                .thumbnail(0.5f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .into(otherUserImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without an http image URL, a placeholder is taken from
                    // Utils.getRandomProfileImage, keyed by the user id.
                    int randNo = Utils.getRandomProfileImage(getActivity(), randomPosition);
                    otherUserImage.setImageResource(randNo);
                }
                message.setText(msg);




                otherUserName.setText(chatUser.getFirstNameEllipsize());
            }
            } else {

            // With no conversation yet, the card is hidden and the message uses the viewed
            // profile's name from user, not chatUser. The activity heading is greyed.
            otherUserDetails.setVisibility(View.GONE);
            noDataFoundBox.setVisibility(View.VISIBLE);
            noDataFoundText.setVisibility(View.VISIBLE);
              String msg = user.getFirstNameEllipsize()+" hasn’t made conversation with you yet. Let’s break the ice.";
              noDataFoundText.setText(msg);

            activityText.setTextColor(getResources().getColor(R.color.charcoal_grey_opacity30));
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
            TagsActivity.showLoader(false);
          showData();
        }
      } else {
        TagsActivity.showLoader(false);
        showData();
      }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);

          RequestQueueService.showAlert(msg, getActivity());
          showData();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };

  /**
   * Reply handler for the post report sent from showPostOptions.
   */
  FetchObjectListener reportPostListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);

      if (json != null) {
        try {
          // Here success must be the number 1; reportUserListener expects a boolean instead.
          if (json.has("success") && json.getInt("success") == 1) {
            displayToast("Report submitted. You will be unable to view this post anymore.");
            toolsPopUp.setVisibility(View.GONE);
            // On success the reported row is removed locally. The shared report position in
            // GlobalDataService is also reset, so onResume does not remove a row again. For
            // example, reporting row 4 removes that entry and each later row moves one place up.
            if (feedPosition >= 0) {
              feedList.remove(feedPosition);
              userFeedAdapter.notifyDataSetChanged();
              GlobalDataService.setReportFeedPosition(-1);
            }
            feedPosition = -1;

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

          RequestQueueService.showAlert(msg, getActivity());

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };

  /**
   * Reply handler for both startChat and chatWithFriend. A boolean success with a chatId opens
   * SingleChatFragment for that conversation on the back stack; a failure shows an alert, and any
   * other reply only hides the loader.
   */
  FetchObjectListener getSingleChatListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);

      if (json != null) {
        try {
          if (json.has("success") && json.getBoolean("success")) {
            if (json.has("chatId")) {
              String chatId = json.getString("chatId");
              if (chatId
                  != null) {
                SingleChatFragment singleChat = new SingleChatFragment();
                singleChat.setChatId(chatId);
                pushFragments(singleChat,
                    false, true, null);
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

          RequestQueueService.showAlert(msg, getActivity());


      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };

    /**
     * Reply handler for fetchMyFriendFamily, which asks for at most five connections of the viewed
     * member.
     */
    FetchObjectListener getMutualConnectionList = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject json) {
            TagsActivity.showLoader(false);
            try {
                // A new list is made on every reply, so stale connections never mix with fresh
                // ones.
                userConnectionList = new ArrayList<>();
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                // A reply without relations, or with an empty array, leaves the avatars and the
                // strip adapter untouched even though the list is now empty.
                if (json != null && json.has("relations")) {
                    JSONArray relationObj = json.getJSONArray("relations");
                    User[] connections = gson.fromJson(relationObj.toString(),
                            User[].class);
                    if (connections != null && connections.length > 0) {
                        connectionExpandBtn.setVisibility(View.VISIBLE);

                        for (int i = 0; i < connections.length; i++) {
                            User u = connections[i];
                            if (u != null) {
                                // -1 marks each row's mutual count as not yet known; LoaderTaskGet
                                // replaces it with the real count for each row it is asked about.
                                u.setMutualConnectionCount(-1);
                                userConnectionList.add(u);
                            }
                        }


                        if (userConnectionList.size()>0){
                            connectionExpandBtn.setVisibility(View.VISIBLE);
                            for (int i = 0; i < userConnectionList.size(); i++) {

                                ImageView imageView;
                                // Indexes 0, 1 and 2 fill the three avatar slots friend1, friend2
                                // and friend3, and a slot becomes visible only when showMember
                                // draws into it.
                                switch (i){
                                    case 0:
                                        imageView = friend1;
                                        break;
                                    case 1:
                                        imageView = friend2;
                                        break;
                                    case 2:

                                        imageView = friend3;
                                        break;
                                    default:
                                        imageView = friend1;
                                        break;
                                }
                                showMember(imageView,i);

                            }
                        }
                        // A fourth connection or more reveals the moreConnection indicator;
                        // nothing here hides it again.
                        if (userConnectionList.size() > 3) {
                            moreConnection.setVisibility(View.VISIBLE);
                        }
                        // A new adapter for the new list, its counts at -1: an adapter fetches each
                        // row's count once, and on return it has fetched those of the list kept.
                        otherUserShortConnectionAdapter = new OtherUserShortConnectionAdapter(NewOtherUserDetailsFragment.this);
                        otherUserShortConnectionAdapter.setFamilyList(userConnectionList);
                        connectionList.setAdapter(otherUserShortConnectionAdapter);

                        try {
                            connectionList.addOnScrollListener(infiniteScrollListener);

                        } catch (Exception e) {
                            e.printStackTrace();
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

  /**
   * Reply handler for addFriend. The status, matched case-insensitively, picks the toast. DONE
   * marks the invite pending and shows "Invitation sent to" plus the name; ALREADY_FRIENDS,
   * EMAIL_ONLY and SMS_ONLY each have their own text; any other status shows nothing.
   */
  FetchObjectListener addFamilyListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
      // Hides the soft keyboard as the request starts.
      RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);

      try {
        if (json != null) {
          if (json.has("status")) {
            String stt = json.getString("status");
            String userName = invitationName;
            if (stt.equalsIgnoreCase("DONE")) {
              isPending = "1";
              userName = "Invitation sent to " + userName;
              displayToast(userName);
            } else {
              if (stt.equalsIgnoreCase("ALREADY_FRIENDS")) {
                userName = userName + " already belongs to your LYK family.";
                displayToast(
                    userName);
              } else if (stt.equalsIgnoreCase("EMAIL_ONLY")) {
                userName = "No LYK user found. Invitation sent via email.";
                displayToast(
                    userName);
              } else if (stt.equalsIgnoreCase("SMS_ONLY")) {
                userName = "No LYK user found. Invitation sent via SMS.";
                displayToast(
                    userName);
              }
            }
          } else displayToast("Error! Invitation not sent.");
          // Whenever the reply is non-null, with or without a status, it is also passed to
          // Utils.addNewInviteConnection.
          Utils.addNewInviteConnection(getActivity(), json);
        } else displayToast("Error! Invitation not sent.");
      } catch (Exception e) {
        e.printStackTrace();
        displayToast("Error! Invitation not sent.");
      }
      finally {
        // In every outcome the stored name is cleared and the profile is refetched, so the
        // connection boxes reflect the server's state.
        invitationName = "";
        showUserDetails();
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
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };

  /**
   * Reply handler for likePost. It adjusts the like count and own-like flag of the row at
   * feedPosition from the reply's liked value.
   */
  FetchObjectListener fetchLikeListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);
      if (json != null) {

        try {
          // success must be a boolean true and liked must be present; otherwise the counts stay as
          // they were.
          if (json.has("success") && json.getBoolean("success")) {
            if (json.has("liked")) {
              int liked = json.getInt("liked");
              if (feedPosition >= 0) {
                for (int i = 0; i < feedList.size(); i++) {
                  if (i == feedPosition) {
                    // A liked value above zero adds one and marks the row as liked by the user;
                    // zero or below subtracts one and clears the mark. A row with 7 likes becomes
                    // 8 after liked = 1, or 6 after liked = 0. The loop only stops at the index
                    // equal to feedPosition.
                    int likeCount = ((Post) feedList.get(feedPosition)).getLikeCount();
                    if (liked > 0) likeCount += 1;
                    else likeCount -= 1;
                    ((Post) feedList.get(feedPosition)).setLikeCount(likeCount);
                      boolean myLike = false;
                      if (liked > 0){
                          myLike = true;
                      }
                      ((Post) feedList.get(feedPosition)).setMyLike(myLike);
                    break;
                  } // end checking feed position
                } // end for loop checking feed position
              } // end checking feed position
            } // end checking like logic
          } // end checking success true
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
            // feedPosition is released in every outcome of a non-null reply, so the next like or
            // report can claim it.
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
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };

  /**
   * Reply handler for showUserDetails; the whole reply is one User.
   */
  FetchObjectListener fetchUserDetails = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);
        try {

            Log.d("BBBBBBBBBBB", "" + json);
            // IDENTITY naming means the JSON keys must equal the User field names.
            Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
            if (json != null) {
                // The parsed user becomes the relative user in GlobalDataService, and otherUserId
                // takes the id the server returned, which later requests then use; showDetails
                // renders it. A null reply or a parse failure leaves the previous user and screen
                // in place.
                user = gson.fromJson(json.toString(), User.class);
                if (user != null) {
                    GlobalDataService.setRelativeUser(user);
                    otherUserId = user.getUserId();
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
          RequestQueueService.showAlert(msg,getActivity());

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {

    }
  };

    /**
     * Reply handler for acceptRequest. The reply's accept value "0" or "1" picks the toast, and
     * either one refetches the profile; a reply without that key changes nothing on screen.
     */
    FetchObjectListener acceptRejectListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object.has("accept")) {
                    String accept = object.getString("accept");
                    if (accept != null) {
                        if (accept.equalsIgnoreCase("0")) {
                            displayToast("Request declined");
                            showUserDetails();
                        } else if (accept.equalsIgnoreCase("1")) {
                            displayToast("Request accepted");
                            showUserDetails();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clear the request notification posted for this user
                try {
                    if (user != null) {
                        // The notification id is the viewed member's numeric user id, so a
                        // non-numeric id throws and the catch below leaves the notification in
                        // place.
                        int notificationId = Integer.parseInt(user.getUserId());
                        NotificationManager notificationManager = (NotificationManager) getActivity()
                                .getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(notificationId);
                        }
                    }
                    getFragmentManager().beginTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Reply handler for connectRequest. A DONE status marks the request pending, any non-null
     * reply is handed to Utils.addNewInviteConnection, and the profile is refetched in every
     * outcome.
     */
    FetchObjectListener connectionListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object != null) {
                    if (object.getString("status").equalsIgnoreCase("DONE")) {
                        isPending = "1";
                    }
                    Utils.addNewInviteConnection(getActivity(), object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showUserDetails();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Reply handler for the relation change sent from changeCloseType. The success value is read
     * as a string, so both a boolean true and the text "true" pass.
     */
    FetchObjectListener connectionRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                Log.d("BBBBBBBBB", relation + "-----" + rRelation);
                if (object.has("success")) {
                    if (object.getString("success").equalsIgnoreCase("true")) {
                        // On success the local user is updated before the refetch. rRelation 1
                        // gives Family; otherwise relation decides: 2 gives Close with closeType
                        // "1", 3 Close with "0", 4 Likeminded with "1", and 5 Likeminded with "0".
                        // The refetch by showUserDetails then replaces user with the server's data
                        // in any case.
                        if (rRelation == 1) {
                            user.setRelation("Family");
                        } else if (relation == 2) {
                            user.setRelation("Close");
                            user.setCloseType("1");
                        } else if (relation == 3) {
                            user.setRelation("Close");
                            user.setCloseType("0");
                        } else if (relation == 4) {
                            user.setRelation("Likeminded");
                            user.setCloseType("1");
                        } else if (relation == 5) {
                            user.setRelation("Likeminded");
                            user.setCloseType("0");
                        }
                        displayToast("Connection status changed");
                        showUserDetails();
                    } else {
                        displayToast(getString(R.string.other_error));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Reply handler for acceptPublicRequest. A boolean success refetches the profile; anything
     * else only hides the loader.
     */
    FetchObjectListener acceptPublicListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object != null && object.has("success") && object.getBoolean("success")) {
                    showUserDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Reply handler for unFriend. isPending goes back to "0" before the reply is checked, even
     * when the removal failed.
     */
    FetchObjectListener removeRelationListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                isPending = "0";
                TagsActivity.showLoader(false);
                // getString turns a numeric 1 into "1", so a number or text 1 counts as success.
                // Any other value returns without a toast or refetch, and a missing key throws and
                // is caught.
                if (!object.getString("success").equals("1")) return;
                displayToast("Connection removed");
                showUserDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };

    FetchObjectListener blockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                // Uses the same success test as removeRelationListener. The toast uses the first
                // name, which by now holds the shortened form that showDetails stored.
                if (object.getString("success").equals("1")) {
                    String firstName = user.getFirstName();
                    displayToast(firstName + " is blocked now");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(message, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener fetchInterestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                ArrayList<InterestList> interestList = new ArrayList<>();
                TagsActivity.showLoader(false);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (object != null) {
                    new JSONArray();
                    JSONArray interests = object.getJSONArray("interests");
                    if (interests != null && interests.length() > 0) {
                        userInterestBox.setVisibility(View.VISIBLE);
                        for (int i = 0; i < interests.length(); i++) {
                            JSONObject interest = interests.getJSONObject(i);
                            if (interest != null) {
                                interestList.add(gson.fromJson(interest.toString(), InterestList.class));
                            }
                        }
                        otherUserShortInterestAdapter = new OtherUserShortInterestAdapter(newOtherUserDetailsFragment, interestList);
                        otherUserShortInterestAdapter.setList(interestList);
                        otherUserShortInterestAdapter.notifyDataSetChanged();
                    } else {
                        userInterestBox.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Must be called before the fragment is shown, because onCreateView's requests read
     * otherUserId straight away.
     */
    public void setOtherUserId(String userId) {
        this.otherUserId = userId;
    }

    /**
     * Any non-null value, even "0", marks the connection as pending; only null clears it.
     */
    public void setPending(String isPendingNew) {
        if (isPendingNew != null) {
            isPending = "1";
        } else {
            isPending = "0";
        }
    }

    /**
     * Inflates one layout that holds both the public and the private profile views. showDetails
     * decides which one shows once the profile arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_other_user_details, container, false);
        // Hides the activity's bar and tabs while this screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        isInterestExpand = false;
        isConnectionExpand = false;

        // Item decoration reused by showInterestAdapter, which removes it before adding it so
        // repeated calls never stack spacing.
        itemDecoration = new Utils.GridSpacingItemDecoration(false);
        // currentUserId stays null when no current user is stored, and getUserFeed then sends
        // nothing.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_other_profile", "Other User Profile", "General");

        publicUserView = mView.findViewById(R.id.publicUserView);
        privateUserView = mView.findViewById(R.id.privateUserView);

        getUserFeed();
        // The profile request drives the rest of the screen: its reply picks the layout, binds it,
        // and starts the remaining requests.
        showUserDetails();

        return mView;
    }


    // Public User Profile Views
    private void showPublicProfileView() {
        try {
            // View Initialization
            userPhoneNumber = publicUserView.findViewById(R.id.userPhoneNumber);
            userEmail = publicUserView.findViewById(R.id.userEmail);
            userInterest = publicUserView.findViewById(R.id.userInterest);
            userEducation = publicUserView.findViewById(R.id.userEducation);
            backArrow = publicUserView.findViewById(R.id.backArrow);

            basicInfoExpandBtn = publicUserView.findViewById(R.id.basicInfoExpandBtn);
            interestInfoExpandBtn = publicUserView.findViewById(R.id.interestInfoExpandBtn);
            connectionExpandBtn = publicUserView.findViewById(R.id.connectionExpandBtn);

            interestBtn = publicUserView.findViewById(R.id.interestBtn);
            userGender = publicUserView.findViewById(R.id.userGender);
            userLive = publicUserView.findViewById(R.id.userLive);
            birthday = publicUserView.findViewById(R.id.birthday);
            gender = publicUserView.findViewById(R.id.gender);
            live = publicUserView.findViewById(R.id.live);
            cityOfBirth = publicUserView.findViewById(R.id.cityOfBirth);
            maritalStatus = publicUserView.findViewById(R.id.maritalStatus);
            profession = publicUserView.findViewById(R.id.profession);

            interestSeeAllBtn = publicUserView.findViewById(R.id.interestSeeAllBtn);
            noActivity = publicUserView.findViewById(R.id.noActivity);
            basicInfoBox = publicUserView.findViewById(R.id.basicInfoBox);
            collapseBasicInfoBox = publicUserView.findViewById(R.id.collapseBasicInfoBox);
            expendedBasicInfoBox = publicUserView.findViewById(R.id.expendedBasicInfoBox);
            interestBox = publicUserView.findViewById(R.id.interestBox);
            interestRv = publicUserView.findViewById(R.id.interestRv);
            connectionList = publicUserView.findViewById(R.id.connectionList);
            interestRv = publicUserView.findViewById(R.id.interestRv);
            feeds = publicUserView.findViewById(R.id.feedListView);

            connectionTypeBox = publicUserView.findViewById(R.id.connectionTypeBox);
            toolsPopUp = publicUserView.findViewById(R.id.toolsPopUp);
            dataNotFoundTextView = publicUserView.findViewById(R.id.dataNotFoundTextView);
            reportItem = publicUserView.findViewById(R.id.reportItem);
            cancelBtn = publicUserView.findViewById(R.id.cancelBtn);
            coverImage = publicUserView.findViewById(R.id.coverImage);
            userImage = publicUserView.findViewById(R.id.userImage);
            userJoin = publicUserView.findViewById(R.id.userJoin);
            userName = publicUserView.findViewById(R.id.userName);
            userConnectionName = publicUserView.findViewById(R.id.userConnectionName);
            addConnectionText = publicUserView.findViewById(R.id.addConnectionText);
            addConnectionBtn = publicUserView.findViewById(R.id.addConnectionBtn);
            connectionIcon = publicUserView.findViewById(R.id.connectionIcon);
            addConnectionIcon = publicUserView.findViewById(R.id.addConnectionIcon);
            connectionResponseBtn = publicUserView.findViewById(R.id.connectionResponseBtn);
            connectionResponseBox = publicUserView.findViewById(R.id.connectionResponseBox);
            addConnectionBox = publicUserView.findViewById(R.id.addConnectionBox);
            userInteractionBox = publicUserView.findViewById(R.id.userInteractionBox);
            aboutTab = publicUserView.findViewById(R.id.aboutTab);
            chatBtn = publicUserView.findViewById(R.id.chatBtn);
            seeAllConnection = publicUserView.findViewById(R.id.seeAllConnection);
            seeAllInterest = publicUserView.findViewById(R.id.seeAllInterest);
            moreBox = publicUserView.findViewById(R.id.moreBox);
            connectionPopUp = publicUserView.findViewById(R.id.connectionPopUp);
            blockUserBox = publicUserView.findViewById(R.id.blockUserBox);
            reportUserBox = publicUserView.findViewById(R.id.reportUserBox);
            unfriendBox = publicUserView.findViewById(R.id.unfriendBox);
            blockCancelBtnBox = publicUserView.findViewById(R.id.blockCancelBtnBox);
            userConnectionBox = publicUserView.findViewById(R.id.userConnectionBox);
            userInterestBox = publicUserView.findViewById(R.id.userInterestBox);
            totalConnection = publicUserView.findViewById(R.id.totalConnection);
            audioCallBtn = publicUserView.findViewById(R.id.audioCallBtn);
            videoCallBtn = publicUserView.findViewById(R.id.videoCallBtn);
            noDataFoundBox = publicUserView.findViewById(R.id.noDataFoundBox);
            mutualConnection = publicUserView.findViewById(R.id.mutualConnection);
            mutualInterest = publicUserView.findViewById(R.id.mutualInterest);
            totalInterest = publicUserView.findViewById(R.id.totalInterest);
            askRequest = publicUserView.findViewById(R.id.askRequest);
            acceptRequestView = publicUserView.findViewById(R.id.acceptRequestView);
            declineRequestView = publicUserView.findViewById(R.id.declineRequestView);
            connectionPendingBox = publicUserView.findViewById(R.id.connectionPendingBox);
            connectionDeleteBtn = publicUserView.findViewById(R.id.connectionDeleteBtn);

            genderBox = publicUserView.findViewById(R.id.genderBox);
            userGenderBox = publicUserView.findViewById(R.id.userGenderBox);
            userLiveBox = publicUserView.findViewById(R.id.userLiveBox);
            birthDayBox = publicUserView.findViewById(R.id.birthDayBox);
            phoneNumberBox = publicUserView.findViewById(R.id.phoneNumberBox);
            emailBox = publicUserView.findViewById(R.id.emailBox);
            liveBox = publicUserView.findViewById(R.id.liveBox);
            cityOfBirthBox = publicUserView.findViewById(R.id.cityOfBirthBox);
            maritalStatusBox = publicUserView.findViewById(R.id.maritalStatusBox);
            friend1 = mView.findViewById(R.id.friend1);
            friend2 = mView.findViewById(R.id.friend2);
            friend3 = mView.findViewById(R.id.friend3);
            moreConnection = mView.findViewById(R.id.moreConnection);
            educationBox = mView.findViewById(R.id.educationBox);
            employmentBox = mView.findViewById(R.id.employmentBox);


            // The scroll listener captures this layout manager when it is built, so listeners
            // created from here on track the feed list.
            linearLayoutManager = new LinearLayoutManager(getActivity());
            feeds.setHasFixedSize(true);
            // Screen width in pixels, passed to OtherUserPostFeedAdapter when onResume creates it.
            displayWidth = getScreenWidth();

            feeds.setLayoutManager(linearLayoutManager);
            connectionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            otherUserShortConnectionAdapter = new OtherUserShortConnectionAdapter(NewOtherUserDetailsFragment.this);
            otherUserShortInterestAdapter = new OtherUserShortInterestAdapter(NewOtherUserDetailsFragment.this);
            connectionList.setAdapter(otherUserShortConnectionAdapter);
            // Click Listener
            userImage.setOnClickListener(userImageListener);
            coverImage.setOnClickListener(coverImageListener);
            connectionTypeBox.setOnClickListener(connectionTypeBoxListener);
            addConnectionBtn.setOnClickListener(addConnectionBtnListener);
            declineRequestView.setOnClickListener(declineResponseBtnListener);
            acceptRequestView.setOnClickListener(acceptResponseBtnListener);
            aboutTab.setOnClickListener(aboutTabListener);
            seeAllConnection.setOnClickListener(seeAllConnectionListener);
            seeAllInterest.setOnClickListener(seeAllInterestListener);
            moreBox.setOnClickListener(moreBoxListener);
            blockUserBox.setOnClickListener(blockUserBtnListener);
            reportUserBox.setOnClickListener(reportUserBoxListener);
            unfriendBox.setOnClickListener(unfriendUserBtnListener);
            blockCancelBtnBox.setOnClickListener(blockCancelBtnBoxListener);
            connectionPopUp.setOnClickListener(blockCancelBtnBoxListener);
            chatBtn.setOnClickListener(chatBtnListener);
            audioCallBtn.setOnClickListener(audioCallBtnClickListener);
            videoCallBtn.setOnClickListener(videoCallBtnClickListener);
            backArrow.setOnClickListener(backArrowClickListener);
            basicInfoExpandBtn.setOnClickListener(basicInfoExpandBtnListener);
            interestSeeAllBtn.setOnClickListener(seeAllInterestListener);
            interestBtn.setOnClickListener(seeAllInterestListener);
            interestInfoExpandBtn.setOnClickListener(interestInfoExpandBtnListener);
            connectionExpandBtn.setOnClickListener(connectionExpandBtnListener);
            GlobalDataService.getInstance().hitApxorAnalytics("ClickProfile", new JSONObject());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Private Profile Views
    private void showPrivateProfileView() {
        try {
            backArrow = privateUserView.findViewById(R.id.backArrow);
            coverImage = privateUserView.findViewById(R.id.coverImage);
            userImage = privateUserView.findViewById(R.id.userImage);
            userName = privateUserView.findViewById(R.id.userName);
            userJoin = privateUserView.findViewById(R.id.userJoin);
            chatBtn = privateUserView.findViewById(R.id.chatBtn);
            audioCallBtn = privateUserView.findViewById(R.id.audioCallBtn);
            videoCallBtn = privateUserView.findViewById(R.id.videoCallBtn);
            activityText = privateUserView.findViewById(R.id.activityText);
            noDataFoundBox = privateUserView.findViewById(R.id.noDataFoundBox);
            noDataFoundText = privateUserView.findViewById(R.id.noDataFoundText);
            otherUserDetails = privateUserView.findViewById(R.id.otherUserDetails);
            otherUserImage = privateUserView.findViewById(R.id.otherUserImage);
            otherUserName = privateUserView.findViewById(R.id.otherUserName);
            message = privateUserView.findViewById(R.id.message);
            noChatArrow = privateUserView.findViewById(R.id.noChatArrow);

            connectionResponseBox = privateUserView.findViewById(R.id.connectionResponseBox);
            addConnectionBox = privateUserView.findViewById(R.id.addConnectionBox);
            userInteractionBox = privateUserView.findViewById(R.id.userInteractionBox);

            askRequest = privateUserView.findViewById(R.id.askRequest);
            connectionPendingBox = privateUserView.findViewById(R.id.connectionPendingBox);


            totalConnection = privateUserView.findViewById(R.id.totalConnection);
            mutualConnection = privateUserView.findViewById(R.id.mutualConnection);
            mutualInterest = privateUserView.findViewById(R.id.mutualInterest);
            totalInterest = privateUserView.findViewById(R.id.totalInterest);

            userConnectionName = privateUserView.findViewById(R.id.userConnectionName);
            addConnectionText = privateUserView.findViewById(R.id.addConnectionText);
            addConnectionBtn = privateUserView.findViewById(R.id.addConnectionBtn);
            connectionIcon = privateUserView.findViewById(R.id.connectionIcon);
            addConnectionIcon = privateUserView.findViewById(R.id.addConnectionIcon);
            acceptRequestView = privateUserView.findViewById(R.id.acceptRequestView);
            declineRequestView = privateUserView.findViewById(R.id.declineRequestView);
            connectionResponseBtn = privateUserView.findViewById(R.id.connectionResponseBtn);
            connectionResponseBox = privateUserView.findViewById(R.id.connectionResponseBox);
            connectionTypeBox = privateUserView.findViewById(R.id.connectionTypeBox);
            moreBox = privateUserView.findViewById(R.id.moreBox);
            connectionPopUp = privateUserView.findViewById(R.id.connectionPopUp);
            blockUserBox = privateUserView.findViewById(R.id.blockUserBox);
            reportUserBox = privateUserView.findViewById(R.id.reportUserBox);
            unfriendBox = privateUserView.findViewById(R.id.unfriendBox);
            blockCancelBtnBox = privateUserView.findViewById(R.id.blockCancelBtnBox);
            userConnectionBox = privateUserView.findViewById(R.id.userConnectionBox);

            // click listeners
            chatBtn.setOnClickListener(chatBtnListener);
            audioCallBtn.setOnClickListener(audioCallBtnClickListener);
            videoCallBtn.setOnClickListener(videoCallBtnClickListener);
            userImage.setOnClickListener(userImageListener);
            coverImage.setOnClickListener(coverImageListener);
            // In the private layout, tapping the latest-message card also opens the conversation.
            otherUserDetails.setOnClickListener(chatBtnListener);
            declineRequestView.setOnClickListener(declineResponseBtnListener);
            acceptRequestView.setOnClickListener(acceptResponseBtnListener);
            addConnectionBtn.setOnClickListener(addConnectionBtnListener);
            moreBox.setOnClickListener(moreBoxListener);
            blockUserBox.setOnClickListener(blockUserBtnListener);
            reportUserBox.setOnClickListener(reportUserBoxListener);
            unfriendBox.setOnClickListener(unfriendUserBtnListener);
            blockCancelBtnBox.setOnClickListener(blockCancelBtnBoxListener);
            connectionPopUp.setOnClickListener(blockCancelBtnBoxListener);
            backArrow.setOnClickListener(backArrowClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills showInterestList with the first three interests when collapsed or the first seven when
     * expanded, capped by the list's size, then sets the arrow and see-all button and rebuilds the
     * adapter. With 5 interests that is 3 collapsed and 5 expanded; with 10 it is 3 and 7. With no
     * interests, the list is cleared and nothing else changes.
     */
    private void showInterestList(boolean isAll) {
        try {
            showInterestList.clear();
            if (interestList != null && interestList.size() > 0) {
                int itemCount = 3;
                int itemCount2 = 7;
                int totalCount;
                if (interestList.size() < 3) {
                    totalCount = interestList.size();
                } else {
                    totalCount = itemCount;
                }

                int totalCount2;
                if (interestList.size() < 7) {
                    totalCount2 = interestList.size();
                } else {
                    totalCount2 = itemCount2;
                }

                if (isAll) {
                    interestInfoExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                    interestSeeAllBtn.setVisibility(View.VISIBLE);
                    showInterestList.addAll(interestList.subList(0, totalCount2));
                } else {
                    interestInfoExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                    interestSeeAllBtn.setVisibility(View.GONE);
                    showInterestList.addAll(interestList.subList(0, totalCount));
                }
                showInterestAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the mutual-connection service, through a direct HTTP GET rather than the request
     * classes, which connections the signed-in user shares with connectionId. LoaderTaskGet stores
     * the count in row num of the connection strip.
     */
    public void fetchUserMutualConnection(int num, String connectionId) {
        try {
            String userId = GlobalDataService.getInstance().getCurrentUserId();
            LoaderTaskGet loaderTaskGet = new LoaderTaskGet(num);
            // Both ids are URL-encoded, and the page is fixed at offset 0 and limit 25. The count
            // is the length of the returned array, so it never exceeds 25. With a signed-in id 12
            // and connectionId 40, the query part is
            // getmutualoftwouser?userId=12&relativeId=40&offset=0&limit=25.
            String[] data = {getString(R.string.mutual_base_url) + "getmutualoftwouser?userId=" + URLEncoder.encode(String.valueOf(userId), "UTF-8") + "&relativeId=" + URLEncoder.encode(String.valueOf(connectionId), "UTF-8") + "&offset=" + 0 + "&limit=25"};
            loaderTaskGet.execute(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Function for displaying report submit popup
     */
    private void reportUserSubmitPopup() {
        // Opens the full-screen report-reason picker. Any earlier instance is dismissed first so
        // only one is open. Outside touches are disabled, but tapping the popup's root view
        // dismisses it.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_report_user_submit, null);
            if (reportSubmitPopup != null) {
                reportSubmitPopup.dismiss();
            }
            reportSubmitPopup = new PopupWindow(getActivity());
            reportSubmitPopup.setContentView(customView);
            reportSubmitPopup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setFocusable(true);
            reportSubmitPopup.setOutsideTouchable(false);
            reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportSubmitPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            TextView fakeAccountBtn = (TextView) customView.findViewById(R.id.fakeAccountBtn);
            TextView fakeNameBtn = (TextView) customView.findViewById(R.id.fakeNameBtn);
            TextView inappropriatePostBtn = (TextView) customView.findViewById(R.id.inappropriatePostBtn);
            TextView harrasmentBtn = (TextView) customView.findViewById(R.id.harrasmentBtn);
            TextView somethingElseBtn = (TextView) customView.findViewById(R.id.somethingElseBtn);

            RelativeLayout submitBtn = (RelativeLayout) customView.findViewById(R.id.submitBtn);
            TextView cancelPopupBtn = (TextView) customView.findViewById(R.id.cancelBtn);
            RelativeLayout reportSubmitPopupView = (RelativeLayout) customView.findViewById(R.id.reportSubmitPopupView);

            // Each dismissal, whether by submit, cancel or a tap on the root, clears reportStr, so
            // a reopened popup starts with no reason chosen.
            reportSubmitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each of the five reason buttons stores its own trimmed text in reportStr, highlights
            // itself and resets the other four, so exactly one reason looks selected.
            fakeAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = fakeAccountBtn.getText().toString().trim();
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fakeNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = fakeNameBtn.getText().toString().trim();
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            inappropriatePostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = inappropriatePostBtn.getText().toString().trim();
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.azul));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            harrasmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = harrasmentBtn.getText().toString().trim();
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.azul));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            somethingElseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = somethingElseBtn.getText().toString().trim();
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.azul));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Sends only when a reason is chosen. Unlike most requests here, both ids go as plain
            // ids rather than through encUserId. The popup closes as soon as the request is
            // queued, and reportUserListener shows the outcome.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!reportStr.isEmpty()) {
                            JSONObject userObj = new JSONObject();
                            userObj.put("userId", currentUser.getUserId());
                            userObj.put("reportUserId", otherUserId);
                            userObj.put("reason", reportStr);
                            PhpApiRequest request = new PhpApiRequest();
                            request.request(getActivity(), userObj, reportUserListener, "User/reportUser", "repUsr");
                            if (reportSubmitPopup != null) {
                                reportSubmitPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelPopupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            reportSubmitPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen confirmation shown after a connection request. The Handler, created on the
     * calling thread's looper, dismisses it after Params.LAPS_3000 milliseconds. The cross closes
     * it sooner, and dismissing a dialog that is no longer showing does nothing.
     */
    private void requestSentPopup() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.connection_request_sent_layout);

            ImageView cancelButton = (ImageView) dialog.findViewById(R.id.icCross);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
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
     * Requests the first five connections of the viewed member, starting at 0. The reply fills the
     * avatar slots and the strip through getMutualConnectionList. onResume calls this for public
     * profiles.
     */
    private void fetchMyFriendFamily() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            String connectionUserId = GlobalDataService.getInstance().encUserId(otherUserId);
            jsonObject.put("userId", currentUserId);
            jsonObject.put("relativeId", connectionUserId);
            jsonObject.put("start", 0);
            jsonObject.put("limit", 5);
            request.request(getActivity(), jsonObject, getMutualConnectionList, "LYKUser/getUserConnections", "gtsroncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function called when the fragment is onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (user != null && user.getPrivateProfile() != null && user.getPrivateProfile().equalsIgnoreCase("0")) {
                // The static reference is set here, so PreloadImage and the adapters created below
                // receive this instance.
                newOtherUserDetailsFragment = this;
                getActivity().invalidateOptionsMenu();
                // Connections are refetched on every resume, so the strip reflects changes made on
                // another screen.
                fetchMyFriendFamily();
                if (feedList != null && feedList.size() > 0) {
                    try {
                        if (userFeedAdapter != null) {
                            // A report position left in GlobalDataService, if 0 or more, removes
                            // that row here and is then reset to -1, so returning to the screen
                            // twice does not remove two rows.
                            int pos = GlobalDataService.getReportFeedPosition();
                            if (pos >= 0) {
                                feedList.remove(pos);
                                GlobalDataService.setReportFeedPosition(-1);
                            }
                            userFeedAdapter.notifyDataSetChanged();
                            if (feeds.getAdapter() == null) {
                                feeds.setAdapter(userFeedAdapter);
                            }
                            // A fresh scroll listener is built and attached on every resume, so
                            // paging keeps working after the view has been rebuilt.
                            infiniteScrollListener = createInfiniteScrollListener();
                            feeds.addOnScrollListener(infiniteScrollListener);
                        } else {
                            // When no adapter exists yet, it is created with the static reference
                            // set above and the current list.
                            userFeedAdapter = new OtherUserPostFeedAdapter(displayWidth, newOtherUserDetailsFragment);
                            userFeedAdapter.sethomeFeedList(feedList);
                            infiniteScrollListener = createInfiniteScrollListener();
                            feeds.addOnScrollListener(infiniteScrollListener);
                            if (feeds.getAdapter() == null) {
                                userFeedAdapter.sethomeFeedList(feedList);
                                feeds.setAdapter(userFeedAdapter);
                            }
                        }

                        // When another screen changed an item, GlobalDataService holds its type,
                        // id, counts and like flag. A matching News or Post row takes the new
                        // comment count, like count and like flag; a matching Birthday only clears
                        // the shared data. The adapter then redraws.
                        if (GlobalDataService.getInstance().isDataChanged()) {
                            String type = GlobalDataService.getInstance().getFeedType();
                            int feedId = GlobalDataService.getInstance().getFeedId();
                            boolean isMyLike = GlobalDataService.getInstance().isMyLike();
                            int commentCounts = GlobalDataService.getInstance().getCommentCount();
                            int likeCounts = GlobalDataService.getInstance().getLikeCount();
                            if (type != null && feedId >= 0) {
                                if (feedList != null && feedList.size() > 0) {
                                    if (type.equalsIgnoreCase(TYPE_NEWS)) {
                                        for (Object news_ : feedList) {
                                            if (news_ instanceof News) {
                                                News news = (News) news_;
                                                if (news.getNewsId() == Integer.valueOf(feedId)) {
                                                    news.setCommentCount(commentCounts);
                                                    news.setLikeCount(likeCounts);
                                                    news.setMyLike(isMyLike);
                                                    GlobalDataService.getInstance().resetHomeData();
                                                }
                                            }
                                        }
                                    } else if (type.equalsIgnoreCase(TYPE_BIRTHDAY)) {
                                        for (Object news_ : feedList) {
                                            if (news_ instanceof Birthday) {
                                                Birthday birthdayObj = (Birthday) news_;
                                                if (birthdayObj.getBirthdayId() == Integer.valueOf(feedId)) {
                                                    GlobalDataService.getInstance().resetHomeData();
                                                }
                                            }
                                        }
                                    } else if (type.equalsIgnoreCase(TYPE_POST)) {
                                        for (Object news_ : feedList) {
                                            if (news_ instanceof Post) {
                                                Post post = (Post) news_;
                                                if (post.getPostId() == Integer.valueOf(feedId)) {
                                                    post.setCommentCount(commentCounts);
                                                    post.setLikeCount(likeCounts);
                                                    post.setMyLike(isMyLike);
                                                    GlobalDataService.getInstance().resetHomeData();
                                                }
                                            }
                                        }
                                    }
                                    userFeedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or missing feed gets a new list, an adapter pointing at it, and a
                    // new request for the page at the current offset.
                    feedList = new ArrayList<>();
                    if (userFeedAdapter == null) {
                        userFeedAdapter = new OtherUserPostFeedAdapter(displayWidth, newOtherUserDetailsFragment);
                        userFeedAdapter.sethomeFeedList(feedList);
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                        feeds.setAdapter(userFeedAdapter);
                        getUserFeed();
                    } else {
                        userFeedAdapter.sethomeFeedList(feedList);
                        feeds.setAdapter(userFeedAdapter);
                        getUserFeed();
                    }
                    userFeedAdapter.notifyDataSetChanged();
                }

                // Restores the connection strip from the last reply. With no connections yet, an
                // empty list stands in until getMutualConnectionList answers.
                if (userConnectionList != null && userConnectionList.size() != 0) {
                    otherUserShortConnectionAdapter.setFamilyList(userConnectionList);
                    connectionList.setAdapter(otherUserShortConnectionAdapter);
                    otherUserShortConnectionAdapter.notifyDataSetChanged();
                } else {
                    userConnectionList = new ArrayList<>();
                    connectionList.setAdapter(otherUserShortConnectionAdapter);
                }

            } else if (user != null && user.getPrivateProfile() != null && user.getPrivateProfile().equalsIgnoreCase("1")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the profile request for otherUserId; fetchUserDetails handles the reply and renders it
     * through showDetails. Several reply handlers call this afterwards so the whole screen is
     * redrawn from server data.
     */
    private void showUserDetails() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String myUserId = GlobalDataService.getInstance().getEncUserId();
            // This local shadows the field and holds its encoded form, for the request only.
            String otherUserId = GlobalDataService.getInstance().encUserId(this.otherUserId);
            jsonObject.put("userId", myUserId);
            jsonObject.put("relativeId", otherUserId);
            phpApiRequest.request(getActivity(), jsonObject, fetchUserDetails, "LYKUser/fetchUserProfileDetails", "fthsrrflDtis");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders user into one of the two layouts. "1" in privateProfile selects the private layout
     * and any other value the public one; a null value throws and is caught, leaving the screen
     * unrendered.
     */
    private void showDetails(){
        try {
            if (user.getPrivateProfile().equalsIgnoreCase("1")){
                publicUserView.setVisibility(View.GONE);
                privateUserView.setVisibility(View.VISIBLE);
                showPrivateProfileView();
                // The private layout asks the feed endpoint for its data, and
                // getPrivateUserFeedListener then shows the latest conversation rather than posts.
                getPrivateUserFeed();
                String image = user.getImageUrl();
                String regDate = user.getRegistrationDateTime();
                publicRequester = user.getPublicRequester();
                publicRequestType = user.getPublicRequestType();
                int userId = Integer.parseInt(user.getUserId());
                if (image != null && image.startsWith("http")) {
                    try {
                        // Glide loads a half-size thumbnail first and falls back to the grey
                        // placeholder if the image fails.
                        Glide.with(getActivity()).load(image).thumbnail(0.5f).error(Glide.with(userImage).load(R.drawable.gray_user)).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int resId = Utils.getRandomProfileImage(getActivity(), userId);
                    userImage.setImageResource(resId);
                }

                // The shortened first name is written back into user, so later texts such as the
                // block toast and the request messages use it too.
                String userNameText = user.getFirstNameEllipsize();
                user.setFirstName(userNameText);
                if (userNameText != null) userName.setText(userNameText);

                String cover = user.getCoverUrl();
                if (cover != null && cover.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(cover).thumbnail(0.5f).into(coverImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The first four characters of the registration date-time are shown as the join
                // year, so the value must be longer than four characters.
                if (regDate != null && regDate.length() > 4) {
                    String getRegYear = regDate.substring(0, 4);
                    String regYear = "Joined LYK since " + getRegYear;
                    userJoin.setText(regYear);
                }


                // an existing relation locks the connection type box
                String relationText = user.getRelation();
                Log.d("BBBB3434", relationText + "");
                // An existing relation sets the label through relationType and the name used in
                // request texts, then calls the matching method with false, which opens
                // showXposePopUp only when the viewed member has a pending request. For Close and
                // Likeminded, closeType "0" means the private variant and any other non-null value
                // the normal one. A null closeType leaves the label and name unchanged.
                if (relationText != null) {
                    connectionTypeBox.setOnClickListener(null);
                    if (relationText.equalsIgnoreCase("Family")) {
                        relationType("family");
                        askRelationName = "Family";
                        changeFamilyBox(false);

                    } else if (relationText.equalsIgnoreCase("Close")) {
                        String private_close_type = user.getCloseType();
                        if (private_close_type != null) {
                            if (private_close_type.equals("0")) {
                                relationType("closePrivate");
                                askRelationName = "Close private";
                                changePrivateBox(false);

                            } else {
                                relationType("close");
                                askRelationName = "Close";
                                changeCloseBox(false);

                            }
                        }

                    } else if (relationText.equalsIgnoreCase("Likeminded")) {
                        String private_likeminded_type = user.getCloseType();
                        if (private_likeminded_type != null) {
                            if (private_likeminded_type.equals("0")) {
                                relationType("likemindedPrivate");
                                askRelationName = "Likeminded private";
                                changeLikemindedPrivateBox(false);

                            } else {
                                relationType("likeminded");
                                askRelationName = "Likeminded";
                                changeLikemindedBox(false);
                            }
                        }
                    }
                } else connectionTypeBox.setOnClickListener(connectionTypeBoxListener);
                boolean hasSentRequest = user.isHasSentRequest();
                boolean isFriend = user.isFriend();

                // Four mutually exclusive states pick the boxes. A request already sent shows only
                // the pending box. A friend gets the interaction box with chat and call buttons,
                // plus unfriend. A received request shows the response box with the request text.
                // Anything else shows the add-connection box.
                if (!user.isAlreadySend()) {
                    if (isFriend) {
                        unfriendBox.setVisibility(View.VISIBLE);
                        userInteractionBox.setVisibility(View.VISIBLE);
                        connectionResponseBox.setVisibility(View.GONE);
                        addConnectionBox.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.VISIBLE);
                        audioCallBtn.setVisibility(View.VISIBLE);
                        videoCallBtn.setVisibility(View.VISIBLE);
                    } else {
                        unfriendBox.setVisibility(View.GONE);
                        chatBtn.setVisibility(View.GONE);
                        audioCallBtn.setVisibility(View.GONE);
                        videoCallBtn.setVisibility(View.GONE);
                        if (hasSentRequest) {
                            connectionResponseBox.setVisibility(View.VISIBLE);
                            addConnectionBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                            // Only the tail from the relation name on is bold, since the bold span
                            // starts at the length of the fixed prefix. For a member named <name>
                            // with askRelationName "Family", the text reads "<name> wants to
                            // connect", a line break, then "with you as Family." with "Family." in
                            // bold.
                            String askRequestText = userNameText + " wants to connect" + "\n" + "with you as " + askRelationName + ".";
                            String boldStr = userNameText + " wants to connect" + "\n" + "with you as ";

                            StyleSpan wantConnect = new StyleSpan(Typeface.BOLD);
                            Spannable spannablewantConnect = new SpannableString(askRequestText);
                            spannablewantConnect.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,
                                    askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannablewantConnect.setSpan(wantConnect, boldStr.length(),
                                    askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            askRequest.setText(spannablewantConnect);
                            askRequest.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            addConnectionBox.setVisibility(View.VISIBLE);
                            connectionResponseBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                        }
                    }
                } else {
                    connectionPendingBox.setVisibility(View.VISIBLE);
                    connectionResponseBox.setVisibility(View.GONE);
                    userInteractionBox.setVisibility(View.GONE);
                    addConnectionBox.setVisibility(View.GONE);
                }

                // Counts go through the Utils formatting helpers, and the mutual-connection text
                // is wrapped in parentheses.
                int totalConn = user.getConnections();
                String totalConnectionStr = Utils.getConnectionCount(totalConn);
                totalConnection.setText(totalConnectionStr);


                int mutualCount = user.getMutualConnectionCount();
                String mutualCountStr1 = Utils.getMutualConnection(mutualCount);
                String mutualCountStr = "(" + mutualCountStr1 + ")";
                mutualConnection.setText(mutualCountStr);


                int mutualInterestCount = user.getMutualInterestCount();
                String mutualInterestCountStr = Utils.getMutualConnection(mutualInterestCount);
                mutualInterest.setText(mutualInterestCountStr);


                int totalInterestCount = user.getTotalInterest();
                String totalInterestCountStr = Utils.getInterestCount(totalInterestCount);
                totalInterest.setText(totalInterestCountStr);


                interestBtn.setText(totalInterestCountStr);
                onResume();
            } else {

                privateUserView.setVisibility(View.GONE);
                publicUserView.setVisibility(View.VISIBLE);
                showPublicProfileView();
                // onResume runs right after the public views are bound and before they are filled.
                // The feed adapter, scroll listener and connection request are therefore set up
                // against the freshly found views on each profile fetch.
                onResume();

                //show user basic data
                String image = user.getImageUrl();
                String regDate = user.getRegistrationDateTime();
                publicRequester = user.getPublicRequester();
                publicRequestType = user.getPublicRequestType();
                int userId = Integer.parseInt(user.getUserId());
                if (image != null && image.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(image).thumbnail(0.5f).error(Glide.with(userImage).load(R.drawable.gray_user)).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int resId = Utils.getRandomProfileImage(getActivity(), userId);
                    userImage.setImageResource(resId);
                }
                String userNameText = user.getFirstNameEllipsize();
                user.setFirstName(userNameText);
                if (userNameText != null) userName.setText(userNameText);
                String cover = user.getCoverUrl();
                if (cover != null && cover.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(cover).thumbnail(0.5f).into(coverImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (regDate != null && regDate.length() > 4) {
                    String getRegYear = regDate.substring(0, 4);
                    String regYear = "Joined LYK since " + getRegYear;
                    userJoin.setText(regYear);
                    userJoin.setVisibility(View.VISIBLE);

                } else userJoin.setVisibility(View.GONE);

                // Uses the same relation handling as the private branch, except that the
                // connection-type dropdown stays enabled here.
                String relationText = user.getRelation();
                if (relationText != null) {
                    if (relationText.equalsIgnoreCase("Family")) {
                        relationType("family");
                        askRelationName = "Family";
                        changeFamilyBox(false);
                    } else if (relationText.equalsIgnoreCase("Close")) {
                        String private_close_type = user.getCloseType();
                        if (private_close_type != null) {
                            if (private_close_type.equals("0")) {
                                relationType("closePrivate");
                                askRelationName = "Close private";
                                changePrivateBox(false);
                            } else {
                                relationType("close");
                                askRelationName = "Close";
                                changeCloseBox(false);
                            }
                        }
                    } else if (relationText.equalsIgnoreCase("Likeminded")) {
                        String private_likeminded_type = user.getCloseType();
                        if (private_likeminded_type != null) {
                            if (private_likeminded_type.equals("0")) {
                                relationType("likemindedPrivate");
                                askRelationName = "Likeminded private";
                                changeLikemindedPrivateBox(false);
                            } else {
                                relationType("likeminded");
                                askRelationName = "Likeminded";
                                changeLikemindedBox(false);
                            }
                        }
                    }
                }
                boolean hasSentRequest = user.isHasSentRequest();
                boolean isFriend = user.isFriend();

                // Same four states as the private branch. This layout leaves chat and call
                // visibility to the interaction box.
                if (!user.isAlreadySend()) {
                    if (isFriend) {
                        unfriendBox.setVisibility(View.VISIBLE);
                        userInteractionBox.setVisibility(View.VISIBLE);
                        connectionResponseBox.setVisibility(View.GONE);
                        addConnectionBox.setVisibility(View.GONE);
                    } else {
                        unfriendBox.setVisibility(View.GONE);
                        if (hasSentRequest) {
                            connectionResponseBox.setVisibility(View.VISIBLE);
                            addConnectionBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                            String askRequestText = userNameText + " wants to connect" + "\n" + "with you as " + askRelationName + ".";
                            String boldStr = userNameText + " wants to connect" + "\n" + "with you as ";
                            StyleSpan wantConnect = new StyleSpan(Typeface.BOLD);
                            Spannable spannablewantConnect = new SpannableString(askRequestText);
                            spannablewantConnect.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannablewantConnect.setSpan(wantConnect, boldStr.length(), askRequestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            askRequest.setText(spannablewantConnect);
                            askRequest.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            addConnectionBox.setVisibility(View.VISIBLE);
                            connectionResponseBox.setVisibility(View.GONE);
                            userInteractionBox.setVisibility(View.GONE);
                        }
                    }
                } else {
                    connectionPendingBox.setVisibility(View.VISIBLE);
                    connectionResponseBox.setVisibility(View.GONE);
                    userInteractionBox.setVisibility(View.GONE);
                    addConnectionBox.setVisibility(View.GONE);
                }

                int totalConn = user.getConnections();
                String totalConnectionStr = Utils.getConnectionCount(totalConn);
                totalConnection.setText(totalConnectionStr);


                int mutualCount = user.getMutualConnectionCount();
                String mutualCountStr1 = Utils.getMutualConnection(mutualCount);
                String mutualCountStr = "(" + mutualCountStr1 + ")";
                mutualConnection.setText(mutualCountStr);


                int mutualInterestCount = user.getMutualInterestCount();
                String mutualInterestCountStr = Utils.getMutualConnection(mutualInterestCount);
                mutualInterest.setText(mutualInterestCountStr);

                int totalInterestCount = user.getTotalInterest();
                // The see-all button shows only when the member has at least one interest. The
                // mutual count, when above zero, is appended in parentheses to the interest total.
                if (totalInterestCount>0)interestSeeAllBtn.setVisibility(View.VISIBLE);
                else interestSeeAllBtn.setVisibility(View.GONE);
                String totalInterestCountStr = Utils.getInterestCount(totalInterestCount);
                if (mutualInterestCount >0) {
                    totalInterestCountStr = totalInterestCountStr + " (" + Utils.getMutualInterestCount(mutualInterestCount) + ")";
                }
                totalInterest.setText(totalInterestCountStr);
                interestBtn.setText(totalInterestCountStr);

                String date = user.getDateOfBirth();
                String user_gender = user.getGender();

                // A missing gender hides both gender rows instead of leaving them blank.
                if (user_gender != null && !user_gender.isEmpty()) {
                    gender.setText(user_gender);
                    userGender.setText(user_gender);
                } else {
                    genderBox.setVisibility(View.GONE);
                    userGenderBox.setVisibility(View.GONE);
                }
                // city of living

                String cityOfLiving = user.getCityYouLive();

                // check privacy
                String isCityLivePrivate = user.getIsCityYouLivePrivate();

                // A city marked private with flag "1" hides both city rows and sets their text to
                // "Private". A missing city is treated the same way.
                if (cityOfLiving != null && !cityOfLiving.isEmpty()) {
                    if (isCityLivePrivate != null && isCityLivePrivate.equalsIgnoreCase("1")) {
                        userLiveBox.setVisibility(View.GONE);
                        liveBox.setVisibility(View.GONE);
                        userLive.setText("Private");
                        live.setText("Private");
                    } else {
                        userLive.setText(cityOfLiving);
                        live.setText(cityOfLiving);
                    }
                } else {
                    userLiveBox.setVisibility(View.GONE);
                    liveBox.setVisibility(View.GONE);
                    userLive.setText("Private");
                    live.setText("Private");
                }


                // basic info box shows when gender or city is visible
                if (genderBox.getVisibility() == View.VISIBLE || userLiveBox.getVisibility() == View.VISIBLE)
                    basicInfoBox.setVisibility(View.VISIBLE);


                // city of birth
                String city_of_birth = user.getCityOfBirth();
                // check privacy
                String iscobPrivate = user.getIscobPrivate();

                // Same privacy rule for the city of birth: flag "1" or no value hides the row,
                // with "Private" left as its text.
                if (city_of_birth != null && !city_of_birth.isEmpty()) {
                    if (iscobPrivate != null && iscobPrivate.equalsIgnoreCase("1")) {
                        cityOfBirthBox.setVisibility(View.GONE);
                        city_of_birth = "Private";
                    }
                    cityOfBirth.setText(city_of_birth);
                } else {
                    cityOfBirthBox.setVisibility(View.GONE);
                    cityOfBirth.setText("Private");
                }

                // marital status
                String marital_status = user.getMaritalStatus();
                // check privacy
                String isMaritalStatusPrivate = user.getIsMaritalStatusPrivate();
                // Same privacy rule for marital status: flag "1" or no value hides the row, with
                // "Private" left as its text.
                if (marital_status != null && !marital_status.isEmpty()) {
                    if (isMaritalStatusPrivate != null && isMaritalStatusPrivate.equalsIgnoreCase("1")) {
                        maritalStatusBox.setVisibility(View.GONE);
                        marital_status = "Private";
                    }
                    maritalStatus.setText(marital_status);
                } else {
                    maritalStatusBox.setVisibility(View.GONE);
                    maritalStatus.setText("Private");
                }

                // set profession
                String employee = user.getProfession();

                // Without a profession, the employment row is hidden.
                if (employee != null && !employee.isEmpty()) {
                    profession.setText(employee);
                } else employmentBox.setVisibility(View.GONE);

                // set interested (dynamic)
                interestList = user.getInterested();
                showInterestList(false);

                String isEmailPrivate = user.getIsEmailPrivate();
                String isMobilePrivate = user.getIsMobilePrivate();
                String isdobPrivate = user.getIsdobPrivate();

                //set birthday, then email and phone number if connected
                String userEmailStr = user.getEmail();
                // The birthday row shows the raw date only when Utils.getBirthDateDay gives more
                // than six characters whose remainder after the sixth, trimmed, is a four-digit
                // number above 1899, and the date is not marked private. Every other case hides
                // the row, so a remainder of 1899 or one of only three digits hides it.
                if (date != null) {
                    String checkDate = Utils.getBirthDateDay(date);
                    if (checkDate != null && checkDate.length() > 6) {
                        checkDate.substring(0, 6);
                        String checkYear = checkDate.substring(6);
                        checkYear = checkYear.trim();
                        if (checkYear.length() == 4) {
                            if (Integer.parseInt(checkYear) > 1899) {
                                if (isdobPrivate != null && isdobPrivate.equalsIgnoreCase("1")) {
                                    birthDayBox.setVisibility(View.GONE);
                                    birthday.setText("Private");
                                } else birthday.setText(date);
                            } else {
                                birthDayBox.setVisibility(View.GONE);
                                birthday.setText("Private");
                            }

                        } else {
                            birthDayBox.setVisibility(View.GONE);
                            birthday.setText("Private");
                        }
                    } else {
                        birthDayBox.setVisibility(View.GONE);
                        birthday.setText("Private");

                    }
                } else {
                    birthDayBox.setVisibility(View.GONE);
                    birthday.setText("Private");
                }

                // Email and phone are shown only to friends; for anyone else both rows are hidden.
                // For a friend, each row is still hidden when its value is missing or marked
                // private with "1".
                if (user.isFriend()) {
                    if (userEmailStr != null && !userEmailStr.isEmpty()) {
                        if (isEmailPrivate != null && isEmailPrivate.equalsIgnoreCase("1")) {
                            emailBox.setVisibility(View.GONE);
                            userEmail.setText("Private");
                        } else {
                            userEmail.setText(userEmailStr);
                        }
                    } else {
                        emailBox.setVisibility(View.GONE);
                        userEmail.setText("Private");
                    }

                    String userPhoneNumberStr = user.getContactNo();
                    String userPhoneCode = user.getCountryCode();
                    // The country code is joined to the number with a dash, and a "+" is added
                    // when the code lacks one. Code "+44" with number "123" gives "+44-123", and
                    // code "44" gives the same.
                    if (userPhoneCode != null && userPhoneCode.startsWith("+")) {
                        if (userPhoneNumberStr != null) {
                            if (isMobilePrivate != null && isMobilePrivate.equalsIgnoreCase("1")) {
                                phoneNumberBox.setVisibility(View.GONE);
                                userPhoneNumber.setText("Private");
                            } else {
                                userPhoneNumber.setText(userPhoneCode + "-" + userPhoneNumberStr);
                            }
                        } else {
                            phoneNumberBox.setVisibility(View.GONE);
                            userPhoneNumber.setText("Private");
                        }
                    } else {
                        if (userPhoneNumberStr != null && userPhoneCode != null) {
                            if (isMobilePrivate != null && isMobilePrivate.equalsIgnoreCase("1")) {
                                phoneNumberBox.setVisibility(View.GONE);
                                userPhoneNumber.setText("Private");
                            } else {
                                userPhoneNumber.setText("+" + userPhoneCode + "-" + userPhoneNumberStr);
                            }
                        } else {
                            phoneNumberBox.setVisibility(View.GONE);
                            userPhoneNumber.setText("Private");
                        }
                    }
                } else {
                    phoneNumberBox.setVisibility(View.GONE);
                    emailBox.setVisibility(View.GONE);
                    userPhoneNumber.setText("Private");
                    userEmail.setText("Private");
                }
                // set education data

                String education = user.getUniversities();
                // Literal backslash-n sequences in the stored text become real line breaks.
                if (education != null && !education.isEmpty()) {
                    education = education.replace("\\n","\n");
                    userEducation.setText(education);
                } else educationBox.setVisibility(View.GONE);

                //set dynamic interest
                if (interestList.size() > 0) {
                    // Joins the interests with ", ", then trims and drops the final comma, so a
                    // list of a and b gives "a, b".
                    String interest = "";
                    for (String i : interestList) {
                        interest += i + ", ";
                    }
                    interest = interest.trim();
                    interest = interest.substring(0, interest.length() - 1);
                    userInterest.setText(interest);
                }
                // Rebuilds the interest adapter so the grid shows the prefix chosen above.
                showInterestAdapter();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws connection index into one avatar slot: the image URL when it starts with http,
     * otherwise a placeholder keyed by the numeric user id. With neither, the slot is made visible
     * without an image being set here.
     */
    private void showMember(ImageView profileImage, int index) {
        try {
            profileImage.setVisibility(View.VISIBLE);
            String image = userConnectionList.get(index).getImageUrl();
            String userId = userConnectionList.get(index).getUserId();
            if (image != null && image.startsWith("http")) {
                Glide.with(getActivity())
                        .load(image)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.5f)
                        .into(profileImage);
            } else if (userId != null) {
                int userIndex = Integer.parseInt(userId);
                int resId = Utils.getRandomProfileImage(getActivity(), userIndex);
                profileImage.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the visible interests out in centered rows that wrap, using flexbox.
     */
    private void showInterestAdapter() {
        try {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW); //set items to the row one by one

            flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER); //center the items on the row

            // Declared locally, so each call defines and instantiates a fresh adapter; all of them
            // read the shared showInterestList field.
            class InterestListAdapter extends RecyclerView.Adapter<InterestListAdapter.InterestListViewHolder> {

                @Override
                public InterestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_profile_interest_list_cell, parent, false);
                    return new InterestListViewHolder(view);
                }


                @Override
                public void onBindViewHolder(InterestListViewHolder holder, int position) {
                    try {
                        holder.interest.setText(showInterestList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public int getItemCount() {
                    return showInterestList.size();
                }


                class InterestListViewHolder extends RecyclerView.ViewHolder {
                    private final TextView interest;

                    InterestListViewHolder(View itemView) {
                        super(itemView);

                        interest = itemView.findViewById(R.id.interest);
                    }
                }
            }

            //initialize the custom adapter
            InterestListAdapter customAdapter = new InterestListAdapter();
            interestRv.setLayoutManager(flexboxLayoutManager);
            interestRv.setAdapter(customAdapter);
            // Removing the shared decoration before adding it keeps repeated calls from stacking
            // spacing.
            interestRv.removeItemDecoration(itemDecoration);
            interestRv.addItemDecoration(itemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the feed's paging listener. The number passed to the library is limit minus 5 when
     * limit exceeds 20 and limit minus 3 otherwise, so a limit of 25 gives 20 and a limit of 10
     * gives 7.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        int scrollPosition = 3;
        if (limit > 20) {
            scrollPosition = 5;
        }
        return new InfiniteScrollListener(limit - scrollPosition, linearLayoutManager) {


            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try {
                    simulateLoading();
                    if (feeds != null) {
                        // The listener detaches itself so no second page is requested while this
                        // one loads. getUserFeedListener attaches a listener again once the page
                        // arrives or fails.
                        feeds.removeOnScrollListener(infiniteScrollListener);
                    }

                    // The scroll analytics event fires once per fragment instance.
                    if (!isScrolled) {
                        isScrolled = true;
                        GlobalDataService.getInstance().hitApxorAnalytics("ScrollUserProfile", new JSONObject());
                    }
                    getUserFeed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // Scrolling more than 10 pixels in either direction in one callback pauses the
                    // shared video player, unless the first visible row is the one recorded as
                    // playing.
                    if ((dy > 10 || dy < -10)
                        && firstVisibleItemPosition != GlobalDataService.getInstance().getVideoPosition()) {
                        SimpleExoPlayer simpleExoPlayer = GlobalDataService.getInstance().getVideoPlayer();
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setPlayWhenReady(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


    }


    /**
     * Width of the default display in pixels.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Requests the next feed page for the public layout. It first clears the no-data views, then
     * sends nothing while a request is in flight, the fragment is detached, or no current user is
     * known.
     */
    private void getUserFeed() {
        try {
            dataNotFoundTextView.setText("");
            dataNotFoundTextView.setVisibility(View.INVISIBLE);
            noDataFoundBox.setVisibility(View.GONE);

            if (!isApiCalled && getActivity() != null && currentUser != null) {

                String network = Utils.getNetworkClass(getActivity());
                // The page size follows the network class: 10 rows on 2G, 25 otherwise.
                if (network.equalsIgnoreCase("2G")) {
                    limit = 10;
                } else {
                    limit = 25;
                }

                // A fresh listener is built for every request; onScrolledToEnd removes whichever
                // listener the field holds at that time.
                infiniteScrollListener = createInfiniteScrollListener();

                JSONObject jsonObject = new JSONObject();
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(otherUserId);
                jsonObject.put("userId", currentUserId);
                jsonObject.put("relativeId", relativeId);
                jsonObject.put("offset", offset);
                jsonObject.put("limit", limit);
                // The flag is set before sending, so a second scroll event cannot start a parallel
                // request.
                isApiCalled = true;

                new PhpApiRequest().request(getActivity(), jsonObject, getUserFeedListener, "HomeFeed/getUserFeed", "gtsred");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same feed endpoint and paging values as getUserFeed, for the private layout. It has
     * no in-flight guard and does not touch the scroll listener.
     */
    private void getPrivateUserFeed() {
        try {

            if (getActivity() != null && currentUser != null) {
                String network = Utils.getNetworkClass(getActivity());
                if (network.equalsIgnoreCase("2G")) {
                    limit = 10;
                } else {
                    limit = 25;
                }

                JSONObject jsonObject = new JSONObject();
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(otherUserId);
                jsonObject.put("userId", currentUserId);
                jsonObject.put("relativeId", relativeId);
                jsonObject.put("offset", offset);
                jsonObject.put("limit", limit);

                new PhpApiRequest().request(getActivity(), jsonObject, getPrivateUserFeedListener, "HomeFeed/getUserFeed", "gtsred");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a PreloadImage task so Glide can cache the post image before its row is drawn.
     */
    private void preload(String imageUrl) {
        try {
            if (getActivity() != null) {
                PreloadImage preloadImage = new PreloadImage(imageUrl);
                preloadImage.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-data views when feedList is null or empty, and the feed otherwise. The finally
     * block clears isApiCalled in every case.
     */
    private void showData() {
        try {
            if (feedList != null) {
                if (feedList.size() == 0) {
                    noDataFoundBox.setVisibility(View.VISIBLE);
                    noActivity.setVisibility(View.VISIBLE);
                } else {
                    feeds.setVisibility(View.VISIBLE);
                    noDataFoundBox.setVisibility(View.GONE);
                    noActivity.setVisibility(View.GONE);
                }
            } else {
                noDataFoundBox.setVisibility(View.VISIBLE);
                noActivity.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isApiCalled = false;
        }
    }

    /**
     * Releases the shared video player and clears it in GlobalDataService, so no playback
     * continues after the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Same release as onPause; once onPause has cleared the player, this finds none and does
     * nothing.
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
     * Opens the options panel for the post at position. The shared video player is released first,
     * the position is stored for reportPostListener, and the report action is rewired for this
     * post each time.
     */
    public void showPostOptions(Post post, int position) {
        try {

            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }

            this.feedPosition = position;
            toolsPopUp.setVisibility(View.VISIBLE);

            final int postId = post.getPostId();
            // Clearing the old listener first means the report always refers to the post opened
            // last, not an earlier one.
            reportItem.setOnClickListener(null);
            reportItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        toolsPopUp.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject();
                        String userId = GlobalDataService.getInstance().getEncUserId();
                        // The report sends the post id, title and image URL with the fixed reason
                        // "From Home Feed".
                        jsonObject.put("itemId", postId);
                        jsonObject.put("userId", userId);
                        jsonObject.put("itemType", "post");
                        jsonObject.put("title", post.getTitle());
                        jsonObject.put("imageUrl", post.getImageUrl());
                        jsonObject.put("reason", "From Home Feed");

                        new PhpApiRequest().request(getActivity(), jsonObject, reportPostListener, "Analytical/reportItem", "rprIe");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            toolsPopUp.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignored when the fragment has no activity, so replies that arrive late do not crash.
     */
    private void displayToast(String message) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the post details screen. If a player is passed, its current position is saved in
     * GlobalDataService under the post's video link.
     */
    public void showPost(Post post, int position, boolean isComment, SimpleExoPlayer simpleExoPlayer) {
        try {

            if (simpleExoPlayer != null) {
                long duration = simpleExoPlayer.getCurrentPosition();
                String uniqName = post.getVideoLink();
                if (uniqName != null) {
                    GlobalDataService.getInstance().setVideoUniqueId(uniqName);
                    GlobalDataService.getInstance().setVideoSeekPosition(duration);
                }
            }

            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(isComment);
            postDetailsFragment.setPostId(post.getPostId());
            postDetailsFragment.setPosition(position);
            postDetailsFragment.setFromHomefeed(true);
            postDetailsFragment.setSoundEnable(post.isVolumeEnable());
            pushFragments(postDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the Node service for the conversation with relativeId; getSingleChatListener opens it.
     */
    public void startChat(String relativeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(relativeId);
            jsonObject.put("userId", currentUserId);
            jsonObject.put("relativeId", encRelativeId);

            new NODEApiRequest().request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an invitation with the given relation code and closeType. The invitee's first name is
     * kept in invitationName for the toast in addFamilyListener. Nothing happens for a null user.
     */
    public void addFriend(User user, int relationCode, int closeType) {
        if (user != null) {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            try {
                invitationName = user.getFirstName();

                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                String currentUserName = currentUser.getFirstName();
                String relativeId = user.getUserId();
                String relativeIdEnc = GlobalDataService.getInstance().encUserId(relativeId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", currentUserId);
                jsonObject.put("inviteName", invitationName);
                jsonObject.put("myName", currentUserName);
                jsonObject.put("relativeId", relativeIdEnc);
                jsonObject.put("relationCode", relationCode);
                jsonObject.put("closeType", closeType);
                phpApiRequest.request(getActivity(), jsonObject, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the list of members who shared the post.
     */
    public void openPostSharesList(Post post) {
        if (post != null) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setPost(true);
                shareListFragment.setItemId(post.getPostId());
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records an analytics event that differs for image and video posts, stores the row index for
     * fetchLikeListener, and sends the like with the post creator's id passed through encUserId.
     */
    public void likePost(int position, Post post) {
        try {

            if (post.getImageUrl() != null && !post.getImageUrl().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "Other Post Screen", "General");
            } else if (post.getVideoLink() != null && !post.getVideoLink().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "Other Post Screen", "General");
            }
            GlobalDataService.getInstance().hitApxorAnalytics("ClickLikeOnPost", new JSONObject());

            // fetchLikeListener finds the row only through feedPosition, so it must be set before
            // sending. A second like sent before the first reply arrives moves it.
            feedPosition = position;

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("postId", post.getPostId());
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            // A post without a creator throws here and the like is never sent, though feedPosition
            // has already been set.
            String creatorId = GlobalDataService.getInstance().encUserId(post.getCreatedBy().getUserId());
            jsonObject.put("userId", currentUserId);
            jsonObject.put("likerName", currentUser.getFirstName());
            jsonObject.put("creatorId", creatorId);

            phpApiRequest.request(getActivity(), jsonObject, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Remembers the post and opens TagMemberFragment to share it inside the app.
     */
    public void sharePost(Post post, View share, View copyLinkVW) {
        if (post != null) {
            try {
                sharePost = post;
                post.getExternalLink();
                currentUser.getMyrefferel();

                TagMemberFragment lykBoxFragment = new TagMemberFragment();
                lykBoxFragment.setPost(post);
                pushFragments(lykBoxFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shares a post outside the app when its external link starts with http, otherwise inside the
     * app. With link L and referral code C, the text is the post_external_copy string, a space,
     * then L/C; without both values, the text is empty.
     */
    public void shareExternalLinkPost(Post post, View share, View copyLinkVW, Uri imageUri) {
        try {
            if (post != null && currentUser != null) {
                sharePost = post;
                this.photoURI = imageUri;
                String link = post.getExternalLink();
                String currUserId = currentUser.getMyrefferel();
                String linkWithRef = "";
                if (currUserId != null && link != null) {
                    linkWithRef = link + "/" + currUserId;
                    linkWithRef = getResources().getString(R.string.post_external_copy) + " " + linkWithRef;

                }
                if (link != null && link.startsWith("http")) {
                    shareExternal(share, linkWithRef, TYPE_POST, copyLinkVW);
                } else {
                    TagMemberFragment lykBoxFragment = new TagMemberFragment();
                    lykBoxFragment.setPost(sharePost);
                    pushFragments(lykBoxFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs storage permission. With it granted and type equal to post, the share chooser opens;
     * otherwise permission is requested with WRITE_EXTERNAL_STORAGE as the request code.
     */
    private void shareExternal(View mainView, String link, String type, View copyLinkVW) {
        try {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (type.equalsIgnoreCase(TYPE_POST)) {
                    shareIntent(link);
                }

            } else {
                requestPermissions(new String[]{(Manifest.permission.WRITE_EXTERNAL_STORAGE)}, WRITE_EXTERNAL_STORAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSharePopUp(View mainView, String link, View share) {
        try {


            Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(com.mm.parentconcern.R.layout.share_popup);
            LinearLayout lykBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.facebookBox);
            LinearLayout extenalShareBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.extenalShareBox);
            LinearLayout copyBox = dialog.findViewById(com.mm.parentconcern.R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(com.mm.parentconcern.R.id.facebookShareBtn);


            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            lykBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        dialog.dismiss();
                        if (sharePost != null) {
                            TagMemberFragment lykBoxFragment = new TagMemberFragment();
                            lykBoxFragment.setPost(sharePost);
                            pushFragments(lykBoxFragment, false, true, null);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        shareAppWhatsapp(mainView, link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        share.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        String linkface = sharePost.getExternalLink() + "/" + currentUser.getMyrefferel();
                        if (linkface != null) {
                            facebookShare(mainView, linkface);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            extenalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        takeScreenshot(mainView);
                        shareIntent(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            String shareLink = sharePost.getExternalLink();
            String currUserId = currentUser.getMyrefferel();
            if (shareLink != null) {
                copyLink = shareLink + "/" + currUserId;
            }
            if (copyLink != null) {
                copyBox.setVisibility(View.VISIBLE);
                copyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", copyLink);
                            clipboard.setPrimaryClip(clip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            copyLink = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }
            dialog.show();
            dialog.setCancelable(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareAppWhatsapp(View v, String shareText) {
        try {
            boolean installed = checkAppInstall("com.whatsapp");

            currentUser.getMyrefferel();
            this.getResources().getString(R.string.share_text);

            if (installed) {
                takeScreenshot(v);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);//pass uri here
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                intent.setType("image/*");
                startActivity(intent);
            } else {
                displayToast("WhatsApp is not installed in this device");
            }

        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    private void shareIntent(String partialMessage) {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                ArrayList<Intent> targetShareIntents = new ArrayList<>();
                Intent shareIntent = new Intent();
                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, partialMessage);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("image/*");
                // The query runs against the generic image intent, so only activities that accept
                // an image send are considered.
                List<ResolveInfo> resInfos = getActivity().getPackageManager().
                        queryIntentActivities(shareIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        if (!(packageName.toLowerCase().contains("com.facebook.katana") || packageName.toLowerCase().contains("com.mm.parentconcern") ||
                                packageName.toLowerCase().contains("com.facebook.orca") || packageName.toLowerCase().contains("com.linkedin.android") || packageName.toLowerCase().contains("com.twitter.android"))) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, partialMessage);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            targetShareIntents.add(intent);
                        }

                        if (packageName.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.facebook.katana")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(partialMessage));
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            sendIntent.setType("text/*");
                            sendIntent.setPackage(packageName);
                            if (!targetShareIntents.contains(sendIntent)) {
                                targetShareIntents.add(sendIntent);
                            } else {
                                targetShareIntents.remove(sendIntent);
                            }
                        }

                        if (packageName.contains("com.twitter.android")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            sendIntent.setType("text/*");
                            sendIntent.setPackage(packageName);
                            if (!targetShareIntents.contains(sendIntent)) {
                                targetShareIntents.add(sendIntent);
                            } else {
                                targetShareIntents.remove(sendIntent);
                            }
                        }
                    }
                    // From API level R on, the chooser wraps the generic intent and lists the
                    // tailored ones as extra initial targets. Below R, the first tailored intent
                    // is taken out of the list and becomes the chooser's main target. With no
                    // tailored intents, only an error is logged.
                    if (!targetShareIntents.isEmpty()) {
                        Intent chooserIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.social_share_head));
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests storage permission through the activity with code 103, whether or not a rationale
     * should be shown, so the result is delivered to the activity rather than to this fragment.
     */
    public void askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void takeScreenshot(View v) {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // image file on external storage, named after the current date
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                // create bitmap screen capture
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = loadBitmapFromView(v);
                v.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.mm.parentconcern.provider",
                        imageFile);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a new ARGB bitmap of its current size, filled white first so transparent
     * areas come out white. A view with zero width or height makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The view is laid out again at its current bounds, since LayoutParams of MATCH_PARENT or
        // WRAP_CONTENT are negative constants and cannot serve as a size.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);

        v.draw(c);
        return b;
    }

    /**
     * Opens the list of members who liked the post.
     */
    public void openPostLikersList(Post post) {
        if (post != null) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setPost(true);
                likeListFragment.setItemId(post.getPostId());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends accept "1" or decline "0" for the viewed member's connection request;
     * acceptRejectListener handles the reply.
     */
    private void acceptRequest(String accept) {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String rltId = GlobalDataService.getInstance().encUserId(otherUserId);
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", rltId);
            jsonObject.put("accept", accept);
            request.request(getActivity(), jsonObject, acceptRejectListener, "LYKUser/acceptRelationRequest", "acpRltoRqet");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a connection request to relative with the relation code and closeType chosen in the
     * add-connection dialog. connectionListener handles the reply and refetches the profile.
     */
    public void connectRequest(User relative, int relationId, int closeType) {
        try {
            PhpApiRequest request = new PhpApiRequest();

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String refId = relative.getUserId();
            String rId = GlobalDataService.getInstance().encUserId(refId);

            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", rId);
            jsonObject.put("relationCode", relationId);
            jsonObject.put("myName", currentUser.getFirstName());
            jsonObject.put("inviteName", relative.getFirstName());
            jsonObject.put("closeType", closeType);

            request.request(getActivity(), jsonObject, connectionListener, "LYKUser/inviteUserNew", "ivtUe");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previews the chosen type on the add-connection button from its string key; an unknown key
     * changes nothing.
     */
    private void connectionType(String type) {
        try {
            switch (type) {
                case "close":
                    addConnectionIcon.setImageResource(R.drawable.ic_close);
                    addConnectionText.setText("Close");
                    break;
                case "closePrivate":
                    addConnectionIcon.setImageResource(R.drawable.ic_close_private);
                    addConnectionText.setText("Close Private");
                    break;
                case "family":
                    addConnectionIcon.setImageResource(R.drawable.ic_family);
                    addConnectionText.setText("Family");
                    break;
                case "likeminded":
                    addConnectionIcon.setImageResource(R.drawable.ic_likeminded);
                    addConnectionText.setText("Likeminded");
                    break;
                case "likemindedPrivate":
                    addConnectionIcon.setImageResource(R.drawable.ic_likeminded_private);
                    addConnectionText.setText("Likeminded Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the existing relation's icon and label from its string key; an unknown key changes
     * nothing.
     */
    private void relationType(String type) {
        try {
            switch (type) {
                case "close":
                    connectionIcon.setImageResource(R.drawable.ic_close);
                    userConnectionName.setText("Close");
                    break;
                case "closePrivate":
                    connectionIcon.setImageResource(R.drawable.ic_close_private);
                    userConnectionName.setText("Close Private");
                    break;
                case "family":
                    connectionIcon.setImageResource(R.drawable.ic_family);
                    userConnectionName.setText("Family");
                    break;
                case "likeminded":
                    connectionIcon.setImageResource(R.drawable.ic_likeminded);
                    userConnectionName.setText("Likeminded");
                    break;
                case "likemindedPrivate":
                    connectionIcon.setImageResource(R.drawable.ic_likeminded_private);
                    userConnectionName.setText("Likeminded Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a relation label from the dropdown's numeric code, which the yes button in
     * changeCloseType passes from relation. Codes outside 1 to 5 change nothing.
     */
    private void changeConnectionType(int closeType) {
        try {
            switch (closeType) {
                case 1:
                    connectionIcon.setImageResource(R.drawable.ic_close);
                    userConnectionName.setText("Close");
                    break;
                case 2:
                    connectionIcon.setImageResource(R.drawable.ic_close_private);
                    userConnectionName.setText("Close Private");
                    break;
                case 3:
                    connectionIcon.setImageResource(R.drawable.ic_close);
                    userConnectionName.setText("Family");
                    break;
                case 4:
                    connectionIcon.setImageResource(R.drawable.ic_likeminded);
                    userConnectionName.setText("Likeminded");
                    break;
                case 5:
                    connectionIcon.setImageResource(R.drawable.ic_likeminded_private);
                    userConnectionName.setText("Likeminded Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as startChat, but for the loaded user; a null user throws and is caught.
     */
    private void chatWithFriend() {
        try {
            NODEApiRequest request = new NODEApiRequest();

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String refId = user.getUserId();
            String rId = GlobalDataService.getInstance().encUserId(refId);
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", rId);

            request.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The five change methods share one shape. When the viewed member has a pending
     * relation-change request, showXposePopUp asks for a response first. Then, when checked is
     * true, changeCloseType runs with the box's code: this one passes 2, the private close box 3,
     * family 1, likeminded 4, and likeminded private 5. showDetails calls them with false, so
     * there only the response prompt can appear.
     */
    private void changeCloseBox(boolean checked) {
        try {
            // The request counts as the other member's only when publicRequester is set, is not
            // the signed-in user, equals otherUserId, and a request type is present.
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            if (checked)
                changeCloseType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePrivateBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            if (checked)
                changeCloseType(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeFamilyBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            if (checked)
                changeCloseType(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeLikemindedBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            if (checked)
                changeCloseType(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeLikemindedPrivateBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            if (checked)
                changeCloseType(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before changing the relation to toType. rType comes from the current
     * relation: Family gives 1; Close gives 3 when closeType is "0", else 2; Likeminded gives 5
     * when "0", else 4. If rType already equals toType, nothing happens. Otherwise the dialog
     * names the pair, so rType 2 and toType 4 give "Are you sure to change the relation status
     * from close to likeminded?".
     */
    private void changeCloseType(final int toType) {

        try {

            String rltipwithCurrentUser;
            rltipwithCurrentUser = user.getRelation();
            // rRelation remembers the target for connectionRequestListener, which checks it for
            // the family case.
            rRelation = toType;

            // With no relation, rType is not reassigned and keeps its value from the previous
            // call.
            if (rltipwithCurrentUser != null) {

                if (rltipwithCurrentUser.equalsIgnoreCase("Family"))
                    rType = 1;
                else if (rltipwithCurrentUser.equalsIgnoreCase("Close")) {
                    String closetype = user.getCloseType();
                    if (closetype != null) {
                        if (closetype.equals("0"))
                            rType = 3;
                        else
                            rType = 2;
                    } else
                        rType = 2;
                } else if (rltipwithCurrentUser.equalsIgnoreCase("Likeminded")) {
                    String closetype = user.getCloseType();
                    if (closetype != null) {
                        if (closetype.equals("0"))
                            rType = 5;
                        else
                            rType = 4;

                    } else
                        rType = 4;
                }
            }

            if (rType != toType) {

                String createTo = null;
                String familyToClose, familyToClosePrivate, familyToLikeminded, familyToLikemindedPrivate;

                familyToClose = "family to close?";
                familyToClosePrivate = "family to close & private?";
                familyToLikeminded = "family to likeminded?";
                familyToLikemindedPrivate = "family to likeminded private?";

                String closeToFamily, closeToClosePrivate, closeToLikeminded, closeToLikemindedPrivate;
                closeToFamily = "close to family?";
                closeToClosePrivate = "close to close & private?";
                closeToLikeminded = "close to likeminded?";
                closeToLikemindedPrivate = "close to likeminded private?";


                String closePrivateToFamily, closePrivateToClose, closePrivateToLikeminded, closePrivateToLikemindedPrivate;
                closePrivateToFamily = "close & private to family?";
                closePrivateToClose = "close & private to close?";
                closePrivateToLikeminded = "close & private to likeminded?";
                closePrivateToLikemindedPrivate = "close & private to likeminded private?";
                // Relation types: 1 family, 2 close, 3 close & private, 4 likeminded, 5 likeminded private
                if (rType == 1 && toType == 2) {
                    createTo = familyToClose;
                } else if (rType == 1 && toType == 3) {
                    createTo = familyToClosePrivate;
                } else if (rType == 1 && toType == 4) {
                    createTo = familyToLikeminded;
                } else if (rType == 1 && toType == 5) {
                    createTo = familyToLikemindedPrivate;
                } else if (rType == 2 && toType == 1) {
                    createTo = closeToFamily;
                } else if (rType == 2 && toType == 3) {
                    createTo = closeToClosePrivate;
                } else if (rType == 2 && toType == 4) {
                    createTo = closeToLikeminded;
                } else if (rType == 2 && toType == 5) {
                    createTo = closeToLikemindedPrivate;
                } else if (rType == 3 && toType == 1) {
                    createTo = closePrivateToFamily;
                } else if (rType == 3 && toType == 2) {
                    createTo = closePrivateToClose;
                } else if (rType == 3 && toType == 4) {
                    createTo = closePrivateToLikeminded;
                } else if (rType == 3 && toType == 5) {
                    createTo = closePrivateToLikemindedPrivate;
                } else if (rType == 4 && toType == 1) {
                    createTo = "likeminded to family?";
                } else if (rType == 4 && toType == 2) {
                    createTo = "likeminded to close?";
                } else if (rType == 4 && toType == 3) {
                    createTo = "likeminded to close & private?";
                } else if (rType == 4 && toType == 5) {
                    createTo = "likeminded to likeminded private?";
                } else if (rType == 5 && toType == 1) {
                    createTo = "likeminded private to family?";
                } else if (rType == 5 && toType == 2) {
                    createTo = "likeminded private to close?";
                } else if (rType == 5 && toType == 3) {
                    createTo = "likeminded private to close & private?";
                } else if (rType == 5 && toType == 4) {
                    createTo = "likeminded private to likeminded?";
                }


                String msg = "Are you sure to change the relation status from " + createTo;

                final Dialog dialog = new Dialog(getActivity(),
                        R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);

                TextView popupFooter =
                        (TextView) dialog.findViewById(R.id.footer);
                TextView leftButton =
                        (TextView) dialog.findViewById(R.id.btn1);
                TextView rightButton =
                        (TextView) dialog.findViewById(R.id.btn2);

                popupFooter.setText(msg);
                leftButton.setText("No");

                rightButton.setText("Yes");

                // Yes updates the label at once from relation. It then sends fromRelation and
                // toRelation as strings only when no relation-change request is pending. If the
                // signed-in user's own request is pending it shows a toast, and if the other
                // member's is pending it sends nothing.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        changeConnectionType(relation);

                        try {
                            if (publicRequester == null) {
                                PhpApiRequest phpApiRequest = new PhpApiRequest();
                                JSONObject sendObj = new JSONObject();

                                String userId = GlobalDataService.getInstance()
                                        .getEncUserId();
                                String connctUserId = GlobalDataService.getInstance()
                                        .encUserId(user.getUserId());

                                sendObj.put("userId", userId);
                                sendObj.put("relativeId", connctUserId);
                                sendObj.put("fromRelation", String.valueOf(rType));
                                sendObj.put("toRelation", String.valueOf(toType));

                                phpApiRequest.request(getActivity(), sendObj,
                                        connectionRequestListener, "LYKUser/changeRelationshipNew", "cagRltosi");
                            } else {
                                if (publicRequester
                                        .equalsIgnoreCase(currentUserId)) {
                                    displayToast("You have already a request pending");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // No closes the dialog. For a normal Close relation it also calls
                // changeCloseBox(false), which can bring up the pending-request prompt; for every
                // other relation it only returns.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        String relation = user.getRelation();

                        if (relation == null || relation.equalsIgnoreCase("Family")) {
                            return;
                        } else if (relation.equalsIgnoreCase("Close")) {
                            String closeType = user.getCloseType();
                            if (closeType == null || closeType.equals("0")) {
                                return;
                            }
                            changeCloseBox(false);
                        }
                    }
                });
                // Not cancelable, so the user must pick yes or no.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the signed-in user to accept or decline the viewed member's request to change their
     * relation to askRelationName. The dialog cannot be cancelled without choosing. Either button
     * sends acceptPublicRequest, and a successful reply refetches the profile.
     */
    public void showXposePopUp() {
        try {
            final Dialog dialog = new Dialog(getActivity(),
                    R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_double_button);

            TextView popupHeader, popupFooter, leftButton, rightButton;
            popupHeader = (TextView) dialog.findViewById(R.id.header);
            popupFooter = (TextView) dialog.findViewById(R.id.footer);
            leftButton = (TextView) dialog.findViewById(R.id.btn1);
            rightButton = (TextView) dialog.findViewById(R.id.btn2);

            LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainBox);
            mainLayout.setOnClickListener(null);

            Log.d("PUBLIC_REQUEST_TYPE", "showXposePopUp: PUBLIC_REQUEST_TYPE: " + publicRequestType + "ASK RELATION NAME:" + askRelationName);

            popupFooter.setText(user.getFirstNameEllipsize() + " has requested to change the connection status with you to " + askRelationName);
            popupHeader.setText("Response Required");

            leftButton.setText("Decline");
            rightButton.setText("Accept");

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        acceptPublicRequest(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        acceptPublicRequest(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Sends the answer as a boolean accept, together with the publicRequestType received with the
     * profile.
     */
    private void acceptPublicRequest(boolean isAccepted) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String connctUserId = GlobalDataService.getInstance().encUserId(
                    otherUserId);
            sendObj.put("userId", userId);
            sendObj.put("relativeId", connctUserId);
            sendObj.put("accept", isAccepted);
            sendObj.put("publicRequestType", publicRequestType);

            phpApiRequest.request(getActivity(), sendObj, acceptPublicListener,
                    "LYKUser/acceptPublicExpose", "acpPbiEps");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the relation with the viewed member; removeRelationListener handles the reply.
     */
    private void unFriend() {

        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String connctUserId = GlobalDataService.getInstance().encUserId(
                    otherUserId);
            sendObj.put("userId", userId);
            sendObj.put("relativeId", connctUserId);

            phpApiRequest.request(getActivity(), sendObj,
                    removeRelationListener, "LYKUser/removeFamilyRelation", "rmvFmlRlto");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Blocks the viewed member with a fixed reason text and the signed-in user's first name;
     * blockUserListener shows the outcome.
     */
    private void userBlock() {

        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String blockUserId = user.getUserId();
            String encblockUserId = GlobalDataService.getInstance().encUserId(
                    blockUserId);
            sendObj.put("userId", userId);
            sendObj.put("blockUserId", encblockUserId);
            sendObj.put("reason", "Not interested anymore");
            sendObj.put("myName", currentUser.getFirstName());
            sendObj.put("block", true);

            phpApiRequest.request(getActivity(), sendObj,
                    blockUserListener, "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetchUserInterest() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String connctUserId = GlobalDataService.getInstance().encUserId(otherUserId);
            sendObj.put("userId", userId);
            sendObj.put("relativeId", connctUserId);

            phpApiRequest.request(getActivity(), sendObj,
                    fetchInterestListener, "LYKUser/getOtherInterestList", "gtteItrsLs");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a profile by id: the signed-in user's own id opens ShowMyProfileFragment, and any
     * other id opens a new instance of this screen. Null ids are ignored, and a missing current
     * user throws and is caught.
     */
    public void showUserDetails(final String OTHER_USER_ID) {
        if (OTHER_USER_ID != null) {
            try {
                if (!OTHER_USER_ID
                        .equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment newOtherUserDetails = new NewOtherUserDetailsFragment();
                    newOtherUserDetails.setOtherUserId(OTHER_USER_ID);
                    pushFragments(newOtherUserDetails, false, true, null);
                } else {
                    pushFragments(new ShowMyProfileFragment(), false, true,
                            null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void simulateLoading() {

    }

    private void facebookShare(View v, String text) {

    }

    /**
     * Replaces the content container with f. With shouldAdd true, the change goes on the back
     * stack under "tagActivityStack" so back returns here. With false, the whole back stack is
     * popped first and the change is committed without an entry. Every call in this class passes
     * true.
     */
    public void pushFragments(Fragment f, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager
                .beginTransaction();
        fragmentTransaction.replace(R.id.realtabcontent, f, tag);
        if (shouldAdd)
            fragmentTransaction.addToBackStack("tagActivityStack")
                    .commit();
        else {
            manager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }
    }

    /**
     * Preloads one image into Glide's cache. The work happens in onPreExecute on the main thread
     * and Glide loads asynchronously; doInBackground only returns true.
     */
    public static class PreloadImage extends AsyncTask<Void, Void, Boolean> {
        private final String url;

        public PreloadImage(String imageUrl) {
            url = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Tied to the static fragment reference. While that reference is still null,
                // Glide.with throws and the catch skips the preload.
                Glide.with(newOtherUserDetailsFragment).load(url).preload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... strings) {
            return true;
        }
    }

    /**
     * Fetches one mutual-connection list on a background thread and stores its size as the mutual
     * count of one strip row.
     */
    public class LoaderTaskGet extends AsyncTask<String, Void, Void> {
        int cellPosition;

        public LoaderTaskGet(int cellPosition) {
            this.cellPosition = cellPosition;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The body is read line by line into one string and must be a JSON array. Its
                // length becomes the count, so a reply with three entries sets the row's count to
                // 3.
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                JSONArray jsonArray = new JSONArray(result.toString());
                final int mutualConnectionCount = jsonArray.length();
                // The row is updated only if it still exists in the current list. The write
                // happens on this background thread, while the redraw is posted to the UI thread.
                if (userConnectionList != null && userConnectionList.size() > cellPosition) {
                    User otherUser = userConnectionList.get(cellPosition);
                    otherUser.setMutualConnectionCount(mutualConnectionCount);
                }
                // notifyItemChanged with a payload lets the adapter redraw just that row.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            otherUserShortConnectionAdapter.notifyItemChanged(cellPosition, userConnectionList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
