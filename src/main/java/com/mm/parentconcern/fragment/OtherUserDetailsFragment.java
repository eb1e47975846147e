/*
 * Shows another user's profile. It fetches their details from the server, turns the JSON reply
 * into a User with Gson, and fills in the images, counters, name, status, join year and a one-tab
 * pager. Buttons and popups then send follow-up requests: invite, chat, block, accept or decline a
 * pending request, and change the relation between family, close, and close & private after a
 * confirmation dialog. Each request goes through PhpApiRequest or NODEApiRequest with one of the
 * FetchObjectListener fields, which switch the activity's loader and often end by calling
 * showUserDetails again. The fields user, publicRequester, publicRequestType, rType and rRelation
 * are shared by the fetch, the relation boxes and the listeners, and setOtherUserId must be called
 * before the view is created.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ViewPagerAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

/**
 * Extends TagsBaseFragment so that it can both be pushed and push other TagsBaseFragment screens
 * through pushFragments into the activity's realtabcontent container.
 */
public class OtherUserDetailsFragment extends TagsBaseFragment {
    /**
     * Root of the inflated layout. It is also cast to ViewGroup so the custom font can be applied
     * to every child in one call.
     */
    View mView;
    /**
     * Profile owner's id in plain form. Every request that uses it first passes it through
     * GlobalDataService.encUserId, and nothing else in this class assigns it.
     */
    private String otherUserId;
    private RelativeLayout mainBox;
    /**
     * Profile of the shown user, replaced as a whole on every successful fetch and null until the
     * first reply arrives. Most handlers read it inside a try/catch, and only the image listeners
     * check it for null first.
     */
    private User user;
    private TextView postCounter;
    private TextView connectionCounter;
    private TextView moreBtn;
    private ImageView userImage;
    private ImageView coverImage;
    private TextView userName;
    private LinearLayout chatBox;
    private LinearLayout btnBox;
    private LinearLayout connectBox;
    private LinearLayout moreBox;
    private TextView userStatus;
    private TextView userJoin;
    private LinearLayout blockUserBox;
    private LinearLayout activityBox;
    private RelativeLayout connectionPopUp;
    private Spinner spinner;
    private RelativeLayout spinnerBox;
    /**
     * Signed-in user from GlobalDataService, read once in onCreateView. currentUserId stays null
     * when it is missing, and showDetails, userBlock and connectRequest all dereference it.
     */
    private User currentUser;
    private SwitchButton toggleRelation;
    private LinearLayout relationBox;
    private String currentUserId;
    private ImageView whiteDots;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Holds this fragment so the anonymous listeners can pass it to the connections screen and
     * detach and reattach it after an accept or decline.
     */
    private OtherUserDetailsFragment otherUserDetailsFragment;
    private TabLayout tabLayout;
    private LinearLayout familyBox;
    private LinearLayout closeBox;
    private LinearLayout privateBox;
    private TextView familyText;
    private TextView closeText;
    private TextView privateText;
    private LinearLayout acceptUserBox;
    private LinearLayout declineUserBox;
    private LinearLayout connectionBox;



    /**
     * Id of whoever started a pending relation change, copied from user in showDetails. Null means
     * nothing is pending. A case-insensitive match with currentUserId means the request is ours; a
     * match with otherUserId means it awaits our answer.
     */
    private String publicRequester=null;
    /**
     * Type of the pending relation change. showXposePopUp treats "1" as family and any other value
     * as close, and acceptPublicRequest sends it back unchanged.
     */
    private String publicRequestType=null;
    /**
     * Items of the relation spinner, in display order.
     */
    String[] relations={"Close","Family"};
    /**
     * Code of the current relation as worked out by changeCloseType: 1 family, 2 close, 3 close &
     * private. It starts at 0 and keeps its old value when the relation is null or not recognized.
     */
    private int rType=0;
    /**
     * Target relation code of the last confirmed change, using the same 1/2/3 codes.
     * connectionRequestListener reads it to update user locally once the server agrees.
     */
    private int rRelation=0;



    /**
     * Must be called before the fragment's view is created, because onCreateView starts the fetch
     * with this id right away.
     */
    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }


    /**
     * Inflates the layout, binds every view, reads the signed-in user, wires all click listeners
     * and only then starts the profile fetch. Everything runs inside one try, so a failure part
     * way leaves the later views unbound or without listeners, but the inflated view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_other_user_profile_details,
                container, false);
        try {
            spinner=mView.findViewById(R.id.spinner);
            userName = (TextView) mView.findViewById(R.id.userName);
            postCounter = (TextView) mView.findViewById(R.id.postCounter);
            connectionCounter = (TextView) mView
                    .findViewById(R.id.connectionCounter);
            moreBtn = (TextView) mView.findViewById(R.id.moreBtn);
            chatBox = (LinearLayout) mView.findViewById(R.id.chatBox);
            btnBox = (LinearLayout) mView.findViewById(R.id.btnBox);
            connectBox = (LinearLayout) mView.findViewById(R.id.connectBox);
            moreBox = (LinearLayout) mView.findViewById(R.id.moreBox);
            userStatus = (TextView) mView.findViewById(R.id.userStatus);
            userJoin = (TextView) mView.findViewById(R.id.userJoin);
            activityBox = (LinearLayout) mView.findViewById(R.id.activityBox);
            blockUserBox = (LinearLayout) mView.findViewById(R.id.blockUserBox);
            userImage = (ImageView) mView.findViewById(R.id.userImage);
            coverImage = (ImageView) mView.findViewById(R.id.coverImage);
            currentUser = GlobalDataService.getInstance().getCurrentUser();
            if (currentUser != null) {
                currentUserId = currentUser.getUserId();
            }
            spinnerBox=mView.findViewById(R.id.spinnerBox);
            connectionPopUp = (RelativeLayout) mView
                    .findViewById(R.id.connectionPopUp);
            mainBox=mView.findViewById(R.id.mainBox);
            relationBox=mView.findViewById(R.id.relationBox);
            toggleRelation=mView.findViewById(R.id.toggle);
            whiteDots=mView.findViewById(R.id.whiteDots);
            viewPager=mView.findViewById(R.id.viewpager);
            tabLayout = (TabLayout) mView.findViewById(R.id.tabs);
            familyBox=mView.findViewById(R.id.familyBox);
            closeBox=mView.findViewById(R.id.closeBox);
            privateBox=mView.findViewById(R.id.privateBox);
            familyText=mView.findViewById(R.id.familyText);
            closeText=mView.findViewById(R.id.closeText);
            privateText=mView.findViewById(R.id.privateText);
            acceptUserBox=mView.findViewById(R.id.acceptUserBox);
            declineUserBox=mView.findViewById(R.id.declineUserBox);
            connectionBox=mView.findViewById(R.id.connectionBox);
            // The spinner gets its items here, but showDetails clears its selection listener, so
            // choosing an item sends nothing.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_relation, relations);
            spinner.setAdapter(adapter);



            // Built on the child fragment manager so the pager's pages belong to this fragment
            // rather than to the activity.
            this.adapter = new ViewPagerAdapter(getChildFragmentManager());
            otherUserDetailsFragment=this;
            whiteDots.setOnClickListener(moreBtnListener);
            moreBtn.setOnClickListener(moreBtnListener);
            // The button area, the background and the popup's own backdrop all share
            // cancelBtnListener, so a tap on any of them closes the popup.
            btnBox.setOnClickListener(cancelBtnListener);
            mainBox.setOnClickListener(cancelBtnListener);
            blockUserBox.setOnClickListener(blockUserBtnListener);
            connectionPopUp.setOnClickListener(cancelBtnListener);
            chatBox.setOnClickListener(singleChatListener);
            familyBox.setOnClickListener(familyBoxListener);
            closeBox.setOnClickListener(closeBoxListener);
            privateBox.setOnClickListener(privateBoxListener);
            userImage.setOnClickListener(userImageListener);
            coverImage.setOnClickListener(coverImageListener);
            acceptUserBox.setOnClickListener(acceptUserBoxListener);
            declineUserBox.setOnClickListener(declineUserBoxListener);
            connectionBox.setOnClickListener(connectionBoxListener);
            activityBox.setOnClickListener(activityClick);
            // Called after all listeners are in place, so the reply can safely redraw the relation
            // boxes and swap their listeners.
            showUserDetails();
            Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return mView;
    }
    /**
     * Nothing is reloaded here. A refresh instead comes from detaching and reattaching the
     * fragment, which runs onCreateView again and with it showUserDetails.
     */
    @Override
    public void onResume(){
        super.onResume();

    }


    /**
     * Asks the server for the profile, sending the signed-in user's encrypted id and the owner's
     * encrypted id. The reply goes to fetchUserDetails, and other handlers also call this method
     * as a general refresh after a change.
     */
    private void showUserDetails() {

        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject reqObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(otherUserId);
            reqObj.put("userId", userId);
            reqObj.put("relativeId", encRelativeId);
            phpApiRequest.request(getActivity(), reqObj, fetchUserDetails,
                    "LYKUser/fetchUserProfileDetails", "fthsrrflDtis");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the owner's connections list and hands it this fragment. shouldAdd is true, so Back
     * returns to this profile.
     */
    View.OnClickListener connectionBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OtherUserConnectionsTabFragment connectionsFragment = null;
            try {
                connectionsFragment = new OtherUserConnectionsTabFragment();
                connectionsFragment.setUser(user);
                connectionsFragment.setOtherUserDetailsFragment(otherUserDetailsFragment);
                pushFragments(connectionsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the owner's activity screen for the loaded user, also on the back stack.
     */
    View.OnClickListener activityClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UserActivityFragment activityFragment = null;
            try {
                activityFragment = new UserActivityFragment();
                activityFragment.setUser(user);
                pushFragments(activityFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the options popup and shows accept and decline only when the owner has sent us a
     * request. Visibility is set before user is read, so with no profile loaded the popup still
     * opens and the resulting exception is caught.
     */
    View.OnClickListener moreBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                connectionPopUp.setVisibility(View.VISIBLE);
                if(!user.isHasSentRequest()){
                    acceptUserBox.setVisibility(View.GONE);
                    declineUserBox.setVisibility(View.GONE);
                }else{
                    acceptUserBox.setVisibility(View.VISIBLE);
                    declineUserBox.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only hides the popup; no state or request is touched.
     */
    View.OnClickListener cancelBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            connectionPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Three cases. With no pending change, family is highlighted and a confirmation is asked for.
     * If we made the pending change, a toast says so. If the other user made it, the profile is
     * fetched again so showDetails can redraw the boxes and offer the response dialog.
     */
    View.OnClickListener familyBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                if(publicRequester==null){
                    changeFamilyBox(true);
                }else if(publicRequester.equalsIgnoreCase(currentUserId)){
                    displayToast("You have already a request pending");
                }else{
                    showUserDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same three cases as the family box, leading to target code 2 (close) when nothing is
     * pending.
     */
    View.OnClickListener closeBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                if(publicRequester==null){
                    changeCloseBox(true);
                }else if(publicRequester.equalsIgnoreCase(currentUserId)){
                    displayToast("You have already a request pending");
                }else{
                    showUserDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same three cases again, leading to target code 3 (close & private) when nothing is pending.
     */
    View.OnClickListener privateBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                if(publicRequester==null){
                    changePrivateBox(true);
                }else if(publicRequester.equalsIgnoreCase(currentUserId)){
                    displayToast("You have already a request pending");
                }else{
                    showUserDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the block request at once, with no confirmation step.
     */
    View.OnClickListener blockUserBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {

                userBlock();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks the chat service for the conversation id before any chat screen opens.
     */
    View.OnClickListener singleChatListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            chatWithFriend();
        }
    };
    /**
     * Accepts the owner's connection request by sending the text "1".
     */
    View.OnClickListener acceptUserBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try

            {
                acceptRequest("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Declines through the same endpoint as accepting, sending "0" instead.
     */
    View.OnClickListener declineUserBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try

            {
                acceptRequest("0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Opens the full-screen viewer only for a non-blank URL starting with "http", which covers
     * https too. Any other value, such as a local fallback, does nothing on tap.
     */
    View.OnClickListener userImageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {

                if (user != null && getActivity() != null) {
                    String imageUrl = user.getImageUrl();
                    if (imageUrl != null && !imageUrl.trim().isEmpty()
                            && imageUrl.startsWith("http")) {
                        new PhotoFullPopupWindow(getActivity(), v, imageUrl,
                                null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same rule as the profile image, applied to the cover URL.
     */
    View.OnClickListener coverImageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String imageUrl = user.getCoverUrl();

                    if (imageUrl != null && !imageUrl.trim().isEmpty()
                            && imageUrl.startsWith("http")) {
                        new PhotoFullPopupWindow(getActivity(), v, imageUrl,
                                null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Handles the profile reply. Both success and failure hide the loader that onFetchStart
     * showed.
     */
    FetchObjectListener fetchUserDetails = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                // IDENTITY naming means the JSON keys must match the User field names exactly.
                Gson gsonBuilder = new GsonBuilder().setFieldNamingStrategy(
                        FieldNamingPolicy.IDENTITY).create();
                if (object != null) {
                    // The new User replaces the old one, so any local changes made since the last
                    // fetch are dropped here.
                    user = gsonBuilder.fromJson(object.toString(), User.class);
                    if (user != null) {
                        // showDetails goes first because it copies the pending-request fields the
                        // boxes need. The pager is built before TabLayout is linked, so the tabs
                        // are taken from the adapter that now holds the PROFILE page.
                        showDetails();
                        setupViewPager(viewPager);
                        tabLayout.setupWithViewPager(viewPager);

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
    };


    /**
     * Handles the answer to the other user's relation change request. Only a true success triggers
     * a refetch, and a failure just hides the loader without a message.
     */
    FetchObjectListener acceptPublicListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if(response!=null){
                    // The key is checked first so a reply without it does nothing. getBoolean
                    // accepts a JSON boolean or the text "true"/"false".
                    if(response.has("success") && response.getBoolean("success")){
                        showUserDetails();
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
    };



    /**
     * Handles the reply to a confirmed relation change.
     */
    FetchObjectListener connectionRequestListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        // The loader is hidden before the reply is read. A reply with no "success" key ends here
        // silently, while any other value than "true" shows the generic error toast.
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                if (object.has("success")) {
                    String success = object.getString("success");
                    if (success.equalsIgnoreCase("true")) {
                        // Writes the new relation into user using the same table changeCloseType
                        // decodes: 1 gives Family, 2 gives Close with closeType "1", 3 gives Close
                        // with closeType "0". The refetch after the toast then replaces user with
                        // the server's copy.
                        if(rRelation==1){
                            user.setRelation("Family");
                        }else if(rRelation==2){
                            user.setRelation("Close");
                            user.setCloseType("1");
                        }else if(rRelation==3){
                            user.setRelation("Close");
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Handles the invite reply. Only a "status" of "DONE" shows a toast; other values are silent,
     * and a missing key throws and is caught.
     */
    FetchObjectListener connectionListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object != null) {
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("DONE")) {
                        displayToast("Invitation sent");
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
    };



    /**
     * Handles the block reply. Only the exact text "1" in "success" counts as blocked.
     */
    FetchObjectListener blockUserListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                String success = object.getString("success");
                if (success.equals("1")) {
                    String name = user.getFirstName();
                    // Uses the owner's name from the profile that was loaded before the block.
                    displayToast(name + " is blocked now");
                    connectionPopUp.setVisibility(View.GONE);
                    // Leaves the blocked user's profile by popping the last back-stack entry.
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hides the loader and shows the server message, keeping the popup open.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Blocks the owner. It sends both encrypted ids, a fixed reason, the signed-in user's first
     * name and block=true. Both user and currentUser must be loaded; otherwise the exception is
     * caught before any request goes out.
     */
    private void userBlock() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject reqObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String block = this.user.getUserId();
            String encBlockId=GlobalDataService.getInstance().encUserId(block);
            reqObj.put("userId", userId);
            reqObj.put("blockUserId", encBlockId);
            reqObj.put("reason", "Not interested anymore");
            String myName = this.currentUser.getFirstName();
            reqObj.put("myName", myName);
            reqObj.put("block", true);

            phpApiRequest.request(getActivity(), reqObj, blockUserListener,
                    "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat screen from the chat service's reply.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                if (object != null) {
                    if (object.has("success")) {
                        boolean success = object.getBoolean("success");
                        // Requires both a true success and a chatId; any other reply only hides
                        // the loader.
                        if (success && object.has("chatId")) {
                            String chatId = object.getString("chatId");
                            if (chatId != null) {
                                SingleChatFragment singleChatFragment = new SingleChatFragment();
                                singleChatFragment.setChatId(chatId);
                                // Pushed with shouldAdd true, so Back from the chat returns to
                                // this profile.
                                pushFragments(singleChatFragment, false, true, null);
                            }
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
                RequestQueueService.showAlert(msg,getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Answers the other user's relation change request with true or false and echoes the stored
     * type. acceptPublicListener refetches on success.
     */
    private void acceptPublicRequest(boolean accept){
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject reqObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(otherUserId);
            reqObj.put("userId", userId);
            reqObj.put("relativeId", relativeId);
            reqObj.put("accept", accept);
            reqObj.put("publicRequestType", this.publicRequestType);
            phpApiRequest.request(getActivity(), reqObj, acceptPublicListener,
                    "LYKUser/acceptPublicExpose", "acpPbiEps");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the non-cancelable Respond dialog for a change the other user asked for. Its text
     * depends on publicRequestType, which callers check for null first.
     */
    public void showXposePopUp() {
        try{
            final Dialog dialog = new Dialog(getActivity(),
                    R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_double_button);
            TextView titleText = dialog.findViewById(R.id.header);
            TextView footText = dialog.findViewById(R.id.footer);
            TextView btn1 = dialog.findViewById(R.id.btn1);
            TextView btn2 = dialog.findViewById(R.id.btn2);
            LinearLayout mainBox=dialog.findViewById(R.id.mainBox);
            mainBox.setOnClickListener(null);

            if(publicRequestType.equalsIgnoreCase("1")){
                footText.setText(user.getFirstName()+" asked for changing connection status with you to family.");
            }else{
                footText.setText(user.getFirstName()+" asked for changing connection status with you to close.");
            }
            titleText.setText("Response Required");
            btn1.setText("Decline");
            btn2.setText("Accept");
            // Both buttons close the dialog before sending, so a second tap cannot send the answer
            // again.
            btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    acceptPublicRequest(false);
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    acceptPublicRequest(true);
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws family as the selected box and resets the other two. It removes family's own listener
     * so tapping the selected box does nothing, and gives the other two boxes their listeners
     * back. If a change is pending, the private box turns gray when it is ours, or the response
     * dialog opens when it is theirs. showPopUp is true only for a user tap, which then asks for
     * confirmation of code 1.
     */
    private void changeFamilyBox(boolean showPopUp){
        try{
            familyBox.setBackgroundColor(getResources().getColor(R.color.lykpink));
            closeBox.setBackgroundColor(getResources().getColor(R.color.lyk_grey));
            privateBox.setBackgroundColor(getResources().getColor(R.color.lyk_grey));
            familyText.setTextColor(getResources().getColor(R.color.white));
            closeText.setTextColor(getResources().getColor(R.color.blackgray));
            privateText.setTextColor(getResources().getColor(R.color.blackgray));
            familyBox.setBackgroundResource(R.drawable.firsttime_rounded_left_side);
            privateBox.setBackgroundResource(R.drawable.rounded_right_side);

            familyBox.setOnClickListener(null);
            closeBox.setOnClickListener(closeBoxListener);
            privateBox.setOnClickListener(privateBoxListener);
            if(publicRequester!=null&&publicRequestType!=null){

                if(publicRequester.equalsIgnoreCase(currentUserId)){
                    privateBox.setBackgroundColor(getResources().getColor(R.color.gray3));
                    privateText.setTextColor(getResources().getColor(R.color.white));
                }else if(publicRequester.equalsIgnoreCase(otherUserId)){
                    showXposePopUp();

                }

            }
            // showDetails and the No button pass false, so redrawing the current state never opens
            // a confirmation.
            if(showPopUp)
            changeCloseType(1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Draws close as the selected box, with the same listener swap and pending-request handling as
     * the family box. A user tap confirms code 2.
     */
    private void changeCloseBox(boolean showPopUp){
        try{
            closeBox.setBackgroundColor(getResources().getColor(R.color.lykpink));
            familyBox.setBackgroundColor(getResources().getColor(R.color.lyk_grey));
            privateBox.setBackgroundColor(getResources().getColor(R.color.lyk_grey));
            closeText.setTextColor(getResources().getColor(R.color.white));
            familyText.setTextColor(getResources().getColor(R.color.blackgray));
            privateText.setTextColor(getResources().getColor(R.color.blackgray));
            familyBox.setBackgroundResource(R.drawable.rounded_left_side);
            privateBox.setBackgroundResource(R.drawable.rounded_right_side);
            closeBox.setBackgroundColor(getResources().getColor(R.color.lykpink));

            closeBox.setOnClickListener(null);
            familyBox.setOnClickListener(familyBoxListener);
            privateBox.setOnClickListener(privateBoxListener);

            if(publicRequester!=null&&publicRequestType!=null){

                if(publicRequester.equalsIgnoreCase(currentUserId)){
                    privateBox.setBackgroundColor(getResources().getColor(R.color.gray3));
                    privateText.setTextColor(getResources().getColor(R.color.white));
                }else if(publicRequester.equalsIgnoreCase(otherUserId)){
                    showXposePopUp();

                }

            }
            if(showPopUp)
            changeCloseType(2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Draws close & private as the selected box, with the same rules. A user tap confirms code 3.
     */
    private void changePrivateBox(boolean showPopUp){
        try{
            privateBox.setBackgroundColor(getResources().getColor(R.color.lykpink));
            familyBox.setBackgroundColor(getResources().getColor(R.color.lyk_grey));
            closeBox.setBackgroundColor(getResources().getColor(R.color.lyk_grey));
            privateText.setTextColor(getResources().getColor(R.color.white));
            familyText.setTextColor(getResources().getColor(R.color.blackgray));
            closeText.setTextColor(getResources().getColor(R.color.blackgray));
            familyBox.setBackgroundResource(R.drawable.rounded_left_side);
            privateBox.setBackgroundResource(R.drawable.firsttime_rounded_right_side);

            privateBox.setOnClickListener(null);
            familyBox.setOnClickListener(familyBoxListener);
            closeBox.setOnClickListener(closeBoxListener);

            if(publicRequester!=null&&publicRequestType!=null){

                if(publicRequester.equalsIgnoreCase(currentUserId)){
                    privateBox.setBackgroundColor(getResources().getColor(R.color.gray3));
                    privateText.setTextColor(getResources().getColor(R.color.white));
                }else if(publicRequester.equalsIgnoreCase(otherUserId)){
                    showXposePopUp();

                }

            }
            if(showPopUp)
            changeCloseType(3);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Works out the current relation code, then asks for confirmation if the target differs.
     * Example: relation "Close" with closeType "0" gives rType 3, and tapping family (toType 1)
     * shows "close & private to family?". Equal codes show nothing, so the highlight simply stays.
     */
    private void changeCloseType(int toType){
        try{
            // Stored before the dialog so connectionRequestListener knows the target once the
            // server replies.
            rRelation=toType;
            String relation=user.getRelation();
            if(relation!=null){
                if(relation.equalsIgnoreCase("Family")){
                    rType=1;
                }else if(relation.equalsIgnoreCase("Close")){
                    String closeType=user.getCloseType();
                    if(closeType!=null){
                        if(closeType.equals("0")){
                            rType=3;
                        }else{
                            rType=2;
                        }
                    }else{
                        rType=2;
                    }

                }
            }

            // Only the six ordered pairs among codes 1, 2 and 3 have wording.
            if(rType!=toType){
                String footer=null;
                if(rType==1&&toType==2){
                    footer="family to close?";
                }else if(rType==2&&toType==1){
                    footer="close to family?";
                }else if(rType==1&&toType==3){
                    footer="family to close & private?";
                }else if(rType==3&&toType==1){
                    footer="close & private to family?";
                }else if(rType==3&&toType==2){
                    footer="close & private to close?";
                }else if(rType==2&&toType==3){
                    footer="close to close & private?";
                }
                String footText="Are you sure to change the relation status from "+footer;
                final Dialog dialog = new Dialog(getActivity(),
                        R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);
                TextView footerText = dialog.findViewById(R.id.footer);
                TextView btn1 = dialog.findViewById(R.id.btn1);
                TextView btn2 = dialog.findViewById(R.id.btn2);
                footerText.setText(footText);
                btn1.setText("No");
                btn2.setText("Yes");

                // Yes sends the change only when nothing is pending, with from and to codes as
                // text, e.g. fromRelation "3" and toRelation "1". A pending change of ours shows a
                // toast. A pending change from the other user sends nothing.
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        try{
                            if(publicRequester==null){

                                PhpApiRequest phpApiRequest = new PhpApiRequest();
                                JSONObject reqObj = new JSONObject();
                                String userId = GlobalDataService.getInstance().getEncUserId();
                                String relativeId = GlobalDataService.getInstance().encUserId(user.getUserId());

                                reqObj.put("userId", userId);
                                reqObj.put("relativeId", relativeId);
                                reqObj.put("fromRelation", String.valueOf(rType));
                                reqObj.put("toRelation", String.valueOf(toType));

                                phpApiRequest.request(getActivity(), reqObj, connectionRequestListener,
                                        "LYKUser/changeRelationship", "cagRltosi");
                            }else if(publicRequester.equalsIgnoreCase(currentUserId)){
                                displayToast("You have already a request pending");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                // No puts the highlight back from the stored relation with showPopUp false. Unlike
                // the decoding above, a Close relation with a null closeType redraws nothing here.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        String relation=user.getRelation();
                        if(relation!=null){
                            if(relation.equalsIgnoreCase("Family")){
                                changeFamilyBox(false);
                            }else if(relation.equalsIgnoreCase("Close")){
                                String closeType=user.getCloseType();
                                if(closeType!=null){
                                    if(closeType.equals("0")){
                                        changePrivateBox(false);
                                    }else{
                                        changeCloseBox(false);
                                    }
                                }
                            }
                        }

                    }
                });

                // The dialog cannot be dismissed by Back or by tapping outside, so the user must
                // pick Yes or No.
                dialog.setCancelable(false);
                dialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills every view from user and picks which controls to show. Everything runs in one try, so
     * an early exception skips all rendering after it.
     */
    private void showDetails() {
        try {
            if (user != null) {
                // Listeners are detached before the widgets are updated, so programmatic changes
                // cannot fire handlers.
                toggleRelation.setOnCheckedChangeListener(null);
                spinner.setOnItemSelectedListener(null);
               String userId = user.getUserId();
                // The numeric id selects a fallback avatar through Utils when no http image
                // exists. A non-numeric id throws here and stops the rest of the rendering.
                int idNum=Integer.parseInt(userId);
                String img = user.getImageUrl();
                String dateTime=user.getRegistrationDateTime();
                // Copied before the relation boxes are drawn below, because the change*Box methods
                // read these fields.
                publicRequester=user.getPublicRequester();
                publicRequestType=user.getPublicRequestType();

                if (img != null && img.startsWith("http")) {
                    try {
                        // Loads the avatar with a 500 ms cross-fade and a circular crop. Glide
                        // first shows a thumbnail at half the size.
                        Glide.with(getActivity())
                                .load(img)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                                .into(userImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int profileIcon= Utils.getRandomProfileImage(getActivity(), idNum);
                    userImage.setImageResource(profileIcon);
                }
                int connection = user.getConnections();
                int postCount = user.getPostCount();
                // Utils turns the raw numbers into display text for both counters.
                String conn=Utils.getConnectionCount(connection);
                String post=Utils.getActivityCounts(postCount);
                postCounter.setText(post);
                connectionCounter.setText(conn);
                String name = user.getFirstName();
                user.setFirstName(name);
                if (name != null) {
                    userName.setText(name);
                }
                // Without an http cover URL the cover view keeps whatever it already shows.
                String coverImgUrl = user.getCoverUrl();
                if (coverImgUrl != null && coverImgUrl.startsWith("http")) {
                    try {
                        Glide.with(getActivity())
                                .load(coverImgUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(coverImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // On our own profile every relation, chat and options control is hidden. For
                // others, friends get chat and the relation boxes, and non-friends get only the
                // connect button.
                if (!userId.equalsIgnoreCase(this.currentUser.getUserId())) {

                    moreBox.setVisibility(View.VISIBLE);
                    if(user.isFriend()){
                        toggleRelation.setOnCheckedChangeListener(null);
                        spinner.setOnItemSelectedListener(null);

                        chatBox.setVisibility(View.VISIBLE);
                        connectBox.setVisibility(View.GONE);
                        relationBox.setVisibility(View.VISIBLE);


                    }else{
                        toggleRelation.setOnCheckedChangeListener(null);
                        spinner.setOnItemSelectedListener(null);
                        chatBox.setVisibility(View.GONE);
                        connectBox.setVisibility(View.VISIBLE);
                        relationBox.setVisibility(View.GONE);

                    }


                } else {
                    toggleRelation.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    chatBox.setVisibility(View.GONE);
                    connectBox.setVisibility(View.GONE);
                    spinnerBox.setVisibility(View.GONE);
                    moreBox.setVisibility(View.GONE);
                    relationBox.setVisibility(View.GONE);
                }

                // Set on every render whatever its visibility. It invites the user object current
                // at the time of the tap.
                connectBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        connectRequest(user);

                    }
                });


                // Draws the current relation with showPopUp false. When the other user has a
                // pending change, this is where their response dialog appears.
                String relation=user.getRelation();
                if(relation!=null){
                    if(relation.equalsIgnoreCase("Family")){
                        changeFamilyBox(false);
                    }else if(relation.equalsIgnoreCase("Close")){
                        String closeType=user.getCloseType();
                        if(closeType!=null){
                            if(closeType.equals("0")){
                                changePrivateBox(false);
                            }else{
                                changeCloseBox(false);
                            }
                        }
                    }
                }

                // Status is shown only when present. The view is never hidden again here, so an
                // earlier status stays until overwritten.
                String status = user.getUserStatus();
                if (status != null) {
                    userStatus.setVisibility(View.VISIBLE);
                    userStatus.setText(status);
                }
                // Takes the first four characters as the year, e.g. "YYYY-MM-DD..." gives "YYYY".
                // Values of four characters or fewer hide the line.
                if (dateTime != null && dateTime.length() > 4) {
                    String year = dateTime.substring(0, 4);
                    String strJoinDate = "Joined LYK since " + year;
                    userJoin.setText(strJoinDate);
                    userJoin.setVisibility(View.VISIBLE);
                } else {
                    userJoin.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (user != null) {
                CountDownTimer textBoxTimer = new CountDownTimer(1000, 1000) {

                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {

                    }
                };
                textBoxTimer.start();
            }
        }
    }


    /**
     * Sends a connection invite with fixed relationCode 2 and closeType 1, both first names and
     * the auth token. connectionListener handles the reply, and currentUser must be loaded for the
     * request to be built.
     */
    public void connectRequest(User user) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jobj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String inviteId =user.getUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(inviteId);

            jobj.put("userId", userId);
            jobj.put("relativeId", encRelativeId);
            jobj.put("relationCode", 2);
            jobj.put("myName", currentUser.getFirstName());
            jobj.put("inviteName", user.getFirstName());
            jobj.put("closeType", 1);
            jobj.put("token", GlobalDataService.getInstance()
                    .getAuthToken());

            phpApiRequest.request(getActivity(), jobj, connectionListener,
                    "LYKUser/inviteUserNew", "ivtUe");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the chat service for a conversation with the owner. getSingleChatListener opens it when
     * a chatId comes back.
     */
    private void chatWithFriend() {
        try {
            JSONObject reqObj = new JSONObject();
            String userId=GlobalDataService.getInstance().getEncUserId();
            String relativeId=GlobalDataService.getInstance().encUserId(user.getUserId());
            reqObj.put("userId", userId);
            reqObj.put("relativeId", relativeId);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(this.getActivity(),
                    reqObj, getSingleChatListener, "gtsngcht");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every successful fetch. The adapter is cleared first, then one PROFILE tab holding
     * the newest user is added and the adapter is set on the pager again.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            OtherUserProfileTabFragment userProfileInfoTabFragment=new OtherUserProfileTabFragment();
            userProfileInfoTabFragment.setUser(user);

            if (adapter != null) {
                adapter.clear();
            }
            adapter.addFrag(userProfileInfoTabFragment, "PROFILE");
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Short toast on the host activity. It needs the fragment to still be attached.
     */
    private void displayToast(String toast){
        Toast.makeText(getActivity(),toast, Toast.LENGTH_SHORT).show();
    }
    /**
     * With shouldAdd true, the fragment is pushed onto the back stack so Back returns here.
     * With false, the whole back stack is cleared first and the new fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,boolean shouldAdd, String fragmentName) {

        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in the tab content container, so this profile's view is
        // removed.
        ft.replace(R.id.realtabcontent, fragment, fragmentName);
        if(shouldAdd){
            ft.addToBackStack("tagActivityStack").commit();
        }
        else{
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Both the pop and the
            // commit are queued, and the pop runs first.
            fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
    /**
     * Same back-stack rules as pushFragments, but add keeps the current fragment's view under the
     * new one instead of replacing it.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean shouldAnimate,boolean shouldAdd, String fragmentName) {

        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.realtabcontent, fragment, fragmentName);
        if(shouldAdd){
            ft.addToBackStack("tagActivityStack").commit();
        }
        else{
            fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
    /**
     * Sends "1" to accept or "0" to decline the owner's connection request. The reply goes to
     * acceptRejectListener.
     */
    private void acceptRequest(String accept){

        try{
            JSONObject reqObj = new JSONObject();
            String userId=GlobalDataService.getInstance().getEncUserId();
            String relativeId=GlobalDataService.getInstance().encUserId(otherUserId);
            reqObj.put("userId",userId);
            reqObj.put("relativeId",relativeId);
            reqObj.put("accept",accept);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(),
                    reqObj, acceptRejectListener, "LYKUser/acceptRelationRequest", "acpRltoRqet");

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles the accept or decline reply.
     */
    FetchObjectListener acceptRejectListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                // Any value of "accept", even null, closes the popup, and a reply without the key
                // leaves it open.
                if (object.has("accept")) {
                    String accept = object.getString("accept");
                    if (accept != null) {
                        if (accept.equalsIgnoreCase("0")) {
                            connectionPopUp.setVisibility(View.GONE);
                        } else if (accept.equalsIgnoreCase("1")) {
                            connectionPopUp.setVisibility(View.GONE);
                        } else {
                            connectionPopUp.setVisibility(View.GONE);
                        }
                    } else {
                        connectionPopUp.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs even when the reply could not be read. It cancels the notification whose id
                // is the owner's numeric user id. It then detaches and reattaches this fragment,
                // which rebuilds the view and fetches the profile again.
                try {
                    if (user != null) {
                        int userId = Integer.parseInt(user.getUserId());
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Service.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(userId);
                        }
                    }
                    getFragmentManager().beginTransaction()
                            .detach(otherUserDetailsFragment)
                            .attach(otherUserDetailsFragment).commit();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        // Only hides the loader, so the popup and its buttons stay as they were.
        @Override
        public void onFetchFailure(String msg) {

            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



}
