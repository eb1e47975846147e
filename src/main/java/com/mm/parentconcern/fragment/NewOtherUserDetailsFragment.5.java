package com.mm.parentconcern.fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.OtherUserShortConnectionAdapter;
import com.mm.parentconcern.adapter.OtherUserShortInterestAdapter;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONObject;

/**
 * Profile screen for another user, with two layouts: a public profile (publicUserView) and a
 * private profile (privateUserView). Both populate the same fields, so whichever show method ran
 * last decides which layout the shared fields point at.
 */
public class NewOtherUserDetailsFragment extends TagsBaseFragment {


    /**
     * Two root views: the show method for each layout looks up its children only inside that root.
     * The root must be inflated before its show method runs, or the first findViewById throws
     * inside the try and no listeners are set.
     */
    private View privateUserView, publicUserView;
    private View mView;

    // Private Profile
    private TextView userName, userJoin, activityText, noActivity, otherUserName, message;
    /**
     * These fields are reassigned by both showPublicProfileView and showPrivateProfileView, so
     * after a switch they refer to views in the layout shown last.
     */
    private ImageView backArrow, coverImage, userImage, otherUserImage, noChatArrow;
    private RelativeLayout chatBtn, noDataFoundBox, addConnectionBox, audioCallBtn, videoCallBtn, userInteractionBox;
    private LinearLayout otherUserDetails;

    // Public Profile
    private LinearLayout basicInfoBox;
    private RecyclerView connectionList, interestRv, feeds;
    private RelativeLayout connectionResponseBox, connectionTypeBox, userConnectionBox, connectionPopUp;
    private RelativeLayout connectionPendingBox;

    private TextView addConnectionText, userConnectionName, totalConnection, dataNotFoundTextView, askRequest;
    private TextView moreConnection, reportItem, cancelBtn, mutualConnection, mutualInterest, totalInterest, noDataFoundText;
    private ImageView addConnectionIcon, connectionIcon, acceptRequestView, declineRequestView, basicInfoExpandBtn, friend1, friend2, friend3, connectionExpandBtn, interestInfoExpandBtn;
    private LinearLayout aboutTab, addConnectionBtn, moreBox, blockUserBox, reportUserBox, unfriendBox, blockCancelBtnBox, connectionDeleteBtn, educationBox, employmentBox;

    // Request
    private LinearLayout connectionResponseBtn;

    // Interest
    private LinearLayout interestBox;
    /**
     * Both adapters take this fragment as their argument. Only the connection adapter is attached
     * to a list in showPublicProfileView; the interest adapter is created but not attached there.
     */
    private OtherUserShortInterestAdapter otherUserShortInterestAdapter;
    private OtherUserShortConnectionAdapter otherUserShortConnectionAdapter;

    // Private Profile and public profile Common
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled from getScreenWidth() when the public profile is set up. It stays at 0 until
     * showPublicProfileView has run.
     */
    private int displayWidth;

    private TextView interestBtn, interestSeeAllBtn;
    private TextView birthday, maritalStatus, profession, gender, live, cityOfBirth;

    private LinearLayout expendedBasicInfoBox, collapseBasicInfoBox, genderBox, phoneNumberBox, emailBox, liveBox, birthDayBox, cityOfBirthBox, maritalStatusBox;


    // Public User Profile Views
    private void showPublicProfileView() {
        // Any failure here, such as a missing id in the layout, is caught and only printed. Every
        // line after the failing one is skipped, so later views keep their old references and
        // later listeners stay unset.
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
            // These six views are looked up in mView rather than publicUserView. They are found
            // only if mView contains them; otherwise they stay null.
            friend1 = mView.findViewById(R.id.friend1);
            friend2 = mView.findViewById(R.id.friend2);
            friend3 = mView.findViewById(R.id.friend3);
            moreConnection = mView.findViewById(R.id.moreConnection);
            educationBox = mView.findViewById(R.id.educationBox);
            employmentBox = mView.findViewById(R.id.employmentBox);


            // This manager is tied to the feed list. A RecyclerView cannot share a LayoutManager
            // with another list, so the connection list gets its own horizontal manager below.
            linearLayoutManager = new LinearLayoutManager(getActivity());
            // setHasFixedSize tells the RecyclerView that adapter changes do not change its own
            // size, so it can skip a full relayout when items change.
            feeds.setHasFixedSize(true);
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
            // Tapping the popup background closes it in the same way as the cancel box.
            connectionPopUp.setOnClickListener(blockCancelBtnBoxListener);
            chatBtn.setOnClickListener(chatBtnListener);
            audioCallBtn.setOnClickListener(audioCallBtnClickListener);
            videoCallBtn.setOnClickListener(videoCallBtnClickListener);
            backArrow.setOnClickListener(backArrowClickListener);
            basicInfoExpandBtn.setOnClickListener(basicInfoExpandBtnListener);
            // The interest "see all" button, the interest button and seeAllInterest all open the
            // same screen.
            interestSeeAllBtn.setOnClickListener(seeAllInterestListener);
            interestBtn.setOnClickListener(seeAllInterestListener);
            interestInfoExpandBtn.setOnClickListener(interestInfoExpandBtnListener);
            connectionExpandBtn.setOnClickListener(connectionExpandBtnListener);
            // Sent each time the public profile is set up, with an empty JSON payload. It is not
            // sent for the private profile.
            GlobalDataService.getInstance().hitApxorAnalytics("ClickProfile", new JSONObject());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Private Profile Views
    private void showPrivateProfileView() {
        // Sets up only the subset of views the private layout has, such as chat, calls, connection
        // actions and the more menu. Fields for public-only views keep whatever the public setup
        // last gave them, or stay null. Failures are caught and printed, as in the public setup.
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

            // connectionResponseBox is looked up twice in this method; both lookups use the same
            // id and give the same view.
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
            // Tapping the other user's details card starts a chat, the same as the chat button.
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
     * The keyboard is hidden before going back so it does not stay open over the previous screen.
     * getActivity() returns null once the fragment is detached; the catch block absorbs the
     * resulting exception.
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
     * The decline and accept listeners both call acceptRequest. Decline passes "0" and accept
     * passes "1", so the string chooses the response.
     */
    View.OnClickListener declineResponseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                acceptRequest("0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener acceptResponseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                acceptRequest("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The popup is hidden before unFriend() runs, so it closes even when unFriend throws.
     */
    View.OnClickListener unfriendUserBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                connectionPopUp.setVisibility(View.GONE);
                unFriend();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Has no try block because it only hides the popup. It is shared by the cancel box and the
     * popup background in both layouts.
     */
    View.OnClickListener blockCancelBtnBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            connectionPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Bound to chatBtn and, in the private layout, to otherUserDetails.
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

}
