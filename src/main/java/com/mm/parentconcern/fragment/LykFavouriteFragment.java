/*
 * Shows a paged list of favourite people, plus pending and received connection requests whose
 * phone number or email matches the address book, and lets the user invite, accept, cancel or
 * search. onCreateView wires the views and, on first creation, requests the pending and received
 * lists. onResume builds the adapter and asks for the first page of favourites; later pages load
 * when the list is scrolled to its end. Each server answer arrives in a FetchObjectListener field
 * that merges rows into the shared suggestions list and refreshes the adapter. Row actions store
 * the row's index in positionChange first, and the matching response listener reads that index to
 * update or remove the row.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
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
import com.mm.parentconcern.adapter.LykFavouriteAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LykFavouriteFragment extends TagsBaseFragment {

    private RecyclerView myFamilyList;
    private LinearLayoutManager linearLayoutManager;

    private LinearLayout continueBtn;
    /**
     * Rows shown by the adapter, a mixed list of ContactSuggestion and User objects; favourites,
     * pending and received rows are all appended here. It is created in onResume when no adapter
     * exists yet.
     */
    public ArrayList<Object> suggestions;

    private TextView noDataFound;
    private User currentUser;
    private String currentUserId;

    private InviteFragment inviteFragment;
    private EditText search;
    /**
     * Results of the latest name search. While a search is active the adapter points at this list,
     * which leaves suggestions untouched so that clearing the box can restore the full list.
     */
    public ArrayList<Object> searchUserList;
    private LykFavouriteAdapter myFamilyAdapter;
    /**
     * Set to this in onCreateView and onResume, and passed to the adapter's constructor.
     */
    private LykFavouriteFragment lykFavouriteFragment;
    private String inviteName;
    /**
     * Index in suggestions of the row whose invite, accept or cancel request is in flight; -1
     * means no row. Response listeners read it, and removePosition resets it to -1 after deleting
     * the row.
     */
    private int positionChange = -1;
    private ProgressBar progressBar;

    private View mView;

    private RippleBackground noConnectionBtn;
    private PopupWindow connectionAcceptedPopup;
    private RelativeLayout newFriendPopup;
    private ImageView currentUserImage;
    private ImageView otherUserImage;
    private TextView connectionText;
    private LinearLayout startChatBtn;
    /**
     * Id, first name and image of the person whose request is being accepted. acceptRelation saves
     * them, and the connection popup and its chat button read them after the response.
     */
    private String relativeUserId;
    private String relativeUserNameStr;
    private String relativeImageUrl;

    /**
     * Current end-of-list listener. It is replaced after each loaded page by one sized to that
     * page, and detached while a page request is running.
     */
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * Offset sent with the next favourites request, advanced to the server's lastIndex after each
     * page; limit is the page size sent with it.
     */
    private int start=0;
    private final int limit=25;
    /**
     * Type codes stored on User rows: PENDING_TYPE for rows from the pending list or just invited,
     * RECEIVE_TYPE for rows from the received list.
     */
    private final int PENDING_TYPE=1;
    private final int RECEIVE_TYPE=2;
    /**
     * User ids already added from favourites pages, so a user returned again on a later page is
     * not added twice.
     */
    private final ArrayList<String> userIdList=new ArrayList<>();

    /**
     * Phone numbers and email addresses from the address book; pending and received requests are
     * kept only when their number's last ten characters or their email match an entry here.
     */
    private ArrayList<String> addressBookList;
    private ArrayList<User> pendingInAddressBookList;
    private ArrayList<User> receivedInAddressBookList;
    /**
     * Phone numbers and emails of people already listed, filled as favourites, pending and
     * received rows are added.
     */
    private ArrayList<String> favouriteContactEmailList;

    /**
     * Opens the invite options screen; both the empty-state ripple button and the empty-state text
     * use this listener.
     */
    View.OnClickListener makeConnection=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                InviteOptionsFragment inviteFragment = new InviteOptionsFragment();
                pushFragments(inviteFragment, false, true, null);
            }catch (Exception e){e.printStackTrace();}
        }
    };

    /**
     * Moves on to the home screen, replacing this fragment and keeping it on the back stack.
     */
    View.OnClickListener continueBtnClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeFragment homeFragment=new HomeFragment();
            pushFragments(homeFragment,false,true,null);
        }
    };


    /**
     * Overwritten by each inviteSuggested call; the already-friends toast includes this name.
     */
    public void setInviteName(String inviteName){
        this.inviteName=inviteName;
    }
    public void setInviteFragment(InviteFragment inviteFragment){
        this.inviteFragment=inviteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_lyk_favourite, container, false);
        myFamilyList = mView.findViewById(R.id.contacts);
        noDataFound = mView.findViewById(R.id.noDataFound);
        continueBtn = mView.findViewById(R.id.continueBtn);
        noConnectionBtn = mView.findViewById(R.id.noConnectionBtn);
        search = mView.findViewById(R.id.search);
        progressBar = mView.findViewById(R.id.progressBar);
        // Every edit of the search box goes to searchUser, which may query the server as the user
        // types.
        search.addTextChangedListener(searchUser);
        //call on get linearLayoutManager
        linearLayoutManager = new LinearLayoutManager(getActivity());

        //call on get global current user
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // currentUserId is later parsed as an int to pick a placeholder avatar in the connection
        // popup.
        if (currentUser != null)
            currentUserId = currentUser.getUserId();

        lykFavouriteFragment = this;
        //call on used setter of layout manager
        myFamilyList.setLayoutManager(linearLayoutManager);
        // Adapter changes do not change the RecyclerView's own size, so it can skip relaying out
        // itself when rows are added.
        myFamilyList.setHasFixedSize(true);
        //call on initialize scroll listener
        infiniteScrollListener = createInfiniteScrollListener(20);

        continueBtn.setOnClickListener(continueBtnClick);
        noConnectionBtn.setOnClickListener(makeConnection);
        noDataFound.setOnClickListener(makeConnection);

        //call on address book load
        loadAddressBook();
        // Created here, before any pending or received response can arrive, because those
        // listeners add matched numbers and emails to it.
        favouriteContactEmailList=new ArrayList<>();
        //call on fetch pending and received requests
        if (suggestions == null) {
            fetchMyPendingRequests();
            fetchMyReceivedRequests();
        }

        //call on no data found
        showNoData(true);

        return mView;
    }

    /**
     * Copies the globally held contact list. The list is created before addAll, so a failure
     * leaves it empty rather than null.
     */
    private void loadAddressBook(){
        try {
            addressBookList = new ArrayList<>();
            addressBookList.addAll(GlobalDataService.getInstance().getContactList());
        }catch (Exception e){e.printStackTrace();}
    }

    private void fetchAddressBook(){
        try {
            int contactSize = GlobalDataService.getInstance().getSavedContactCount(getActivity());
            ArrayList<ContactSuggestion> contactList = GlobalDataService.getInstance().getSavedContacts(getActivity(),0, contactSize);

            if(contactList != null && contactList.size() >0){
                addressBookList = new ArrayList<>();
                for(ContactSuggestion inviteData : contactList){
                    String mobileNo = inviteData.getContactNumber();
                    String emailId = inviteData.getEmail();

                    if(mobileNo != null && Utils.isValidMobileNumber(getActivity(),mobileNo)){
                        if(mobileNo.length() >= 10){
                            int mobileNoLength = mobileNo.length();
                            String uniqueNumber = mobileNo.substring(mobileNoLength - 10);
                            addressBookList.add(uniqueNumber);

                        }else{
                            addressBookList.add(mobileNo);
                        }
                    }
                    if(emailId != null && Utils.isValidMail(emailId)){
                        addressBookList.add(emailId);
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Toggles the empty-state message. Each load ends by calling this, so the progress bar is
     * hidden in both cases.
     */
    private void showNoData(boolean showNoData) {
        progressBar.setVisibility(View.GONE);
        if (showNoData) {
            noDataFound.setText("No suggestion for now");
            noConnectionBtn.setVisibility(View.INVISIBLE);
            noDataFound.setVisibility(View.VISIBLE);
            noConnectionBtn.startRippleAnimation();
        } else {
            noConnectionBtn.setVisibility(View.INVISIBLE);
            noDataFound.setVisibility(View.GONE);
        }
    }

    //Create scroll listener using this scroll listener will be implemented on recycler-view
    private InfiniteScrollListener createInfiniteScrollListener(int total_count) {
        return new InfiniteScrollListener(total_count, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Requests the next page from offset start and detaches this listener so further
                // scrolling cannot ask for the same page. refreshView then keeps the list at the
                // first visible row. fetchAlreadyUserListener attaches a fresh listener once the
                // page arrives.
                try {
                    //load the next page of favourites
                    fetchMyFavourite();
                    if (myFamilyList != null)
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);

                    refreshView(myFamilyList, myFamilyAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    //Method is used for open user details fragment base on clicked userId
    public void showUserDetails(String userId) {
        try {
            NewOtherUserDetailsFragment userDetails = new NewOtherUserDetailsFragment();
            userDetails.setOtherUserId(userId);
            pushFragments(userDetails, false, true, null);
        }catch (Exception e){e.printStackTrace();}
    }

    //Method is used for open other user details fragment which they are pending for current user request
    public void showPendingUserDetails(String userId) {
        try {
            NewOtherUserDetailsFragment userDetails = new NewOtherUserDetailsFragment();
            userDetails.setOtherUserId(userId);
            userDetails.setPending("1");
            pushFragments(userDetails, false, true, null);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows a full-screen popup announcing the new connection after an accepted request. A popup
     * that is still open is dismissed first so only one is on screen. The popup is focusable and
     * has a transparent background; tapping its backdrop closes it, and its chat button opens a
     * chat with relativeUserId.
     */
    private void openNewConnectionPopup(){
        try {

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View connectionPopupView=layoutInflater.inflate(R.layout.popup_new_connection_receive_accept,null);

            if(connectionAcceptedPopup != null)
                connectionAcceptedPopup.dismiss();

            connectionAcceptedPopup = new PopupWindow(getActivity());
            connectionAcceptedPopup.setContentView(connectionPopupView);
            connectionAcceptedPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            connectionAcceptedPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            connectionAcceptedPopup.setFocusable(true);
            connectionAcceptedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            connectionAcceptedPopup.showAtLocation(connectionPopupView, Gravity.NO_GRAVITY, 0, 0);

            newFriendPopup=connectionPopupView.findViewById(R.id.newFriendPopup);
            currentUserImage=connectionPopupView.findViewById(R.id.currentUserImage);
            otherUserImage=connectionPopupView.findViewById(R.id.otherUserImage);
            connectionText=connectionPopupView.findViewById(R.id.connectionText);

            startChatBtn=connectionPopupView.findViewById(R.id.startChatBtn);
            startChatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startChat(relativeUserId);
                        // The popup closes as soon as the chat request is sent; the chat screen
                        // opens only when the server answers through getSingleChatListener.
                        connectionAcceptedPopup.dismiss();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
            newFriendPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        connectionAcceptedPopup.dismiss();
                    }catch (Exception e){e.printStackTrace();}
                }
            });

            // Runs after the popup's views are bound, because it writes into connectionText and
            // both image views.
            setFriendConnectionDetails();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fills the popup from currentUser and from the relative fields saved by acceptRelation. For
     * the name Sam the text becomes a bold Sam followed by the sentence, rendered through
     * Html.fromHtml.
     */
    private void setFriendConnectionDetails(){
        try {
            String currentUserImageUrl=currentUser.getImageUrl();
            String htmlTextConnectionStr="<font><b>"+relativeUserNameStr+"</b></font>"+" is now connected with you. Let's get into the conversation via chat.";
            connectionText.setText(Html.fromHtml(htmlTextConnectionStr));

            //set current user image
            if(currentUserImageUrl != null && currentUserImageUrl.startsWith("http") ){
                try {
                    Glide.with(getActivity()).load(currentUserImageUrl).
                            transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(currentUserImage);

                }catch (Exception e){e.printStackTrace();}
            }else{
                // The placeholder is chosen from the numeric user id. An id that is not a number
                // throws here, the outer catch ends the method, and the other image is not set.
                int id = Integer.parseInt(currentUserId);
                int randomProfilePic = Utils.getRandomProfileImage(getActivity(), id);
                currentUserImage.setImageResource(randomProfilePic);
            }

            //set relative user image
            if(relativeImageUrl != null && relativeImageUrl.startsWith("http") ){
                try {
                    Glide.with(getActivity()).load(relativeImageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).
                            apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(otherUserImage);

                }catch (Exception e){e.printStackTrace();}
            }else{

                // Same fallback for the other user, keyed by relativeUserId.
                int id = Integer.parseInt(relativeUserId);
                int randomProfilePic = Utils.getRandomProfileImage(getActivity(), id);
                otherUserImage.setImageResource(randomProfilePic);
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Binds the list on each resume. If an adapter already exists, the view was rebuilt, so the
     * kept suggestions are reattached; the scroll listener is removed before being added so it is
     * not registered twice. The first time through, the list and adapter are created, the adapter
     * is wrapped in AlphaInAnimationAdapter so rows fade in, and the first favourites page is
     * requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        lykFavouriteFragment = this;
        progressBar.setVisibility(View.GONE);
        try {
            if (myFamilyAdapter != null) {

                myFamilyList.removeOnScrollListener(infiniteScrollListener);
                myFamilyAdapter.setContactList(suggestions);
                myFamilyList.setAdapter(myFamilyAdapter);
                myFamilyList.addOnScrollListener(infiniteScrollListener);
                myFamilyAdapter.notifyDataSetChanged();

            } else {

                // Placeholder text while the first page loads; showNoData replaces or hides it
                // when the response arrives.
                noDataFound.setText("Fetching Suggestions for You");
                noDataFound.setVisibility(View.VISIBLE);
                suggestions = new ArrayList<>();
                myFamilyAdapter = new LykFavouriteAdapter(lykFavouriteFragment, suggestions);
                myFamilyAdapter.setContactList(suggestions);

                // Attaches the adapter and scroll listener only if the RecyclerView has no adapter
                // yet, so neither is attached twice.
                if (myFamilyList.getAdapter() == null) {
                    myFamilyAdapter.setContactList(suggestions);
                    myFamilyList.setAdapter(new AlphaInAnimationAdapter(myFamilyAdapter));

                    myFamilyList.addOnScrollListener(infiniteScrollListener);
                }
                //load the first page of favourites
                fetchMyFavourite();
            }
        }catch (Exception e){ e.printStackTrace(); }
    }
    /**
     * Asks the chat server for a one-to-one chat between the current user and relativeUserId. Both
     * ids are sent as returned by GlobalDataService's enc methods, and the answer goes to
     * getSingleChatListener.
     */
    public void startChat(String relativeUserId){
        try {
            JSONObject data = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId=GlobalDataService.getInstance().encUserId(relativeUserId);
            data.put("userId", userId);
            data.put("relativeId", relativeId);

            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), data, getSingleChatListener, "gtsngcht");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles the chat lookup. It hides the loader and pushes SingleChatFragment for the chat only
     * when success is true and a chatId is present; on failure the server message is shown in an
     * alert.
     */
    FetchObjectListener getSingleChatListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if(data != null){
                try {
                    if(data.has("success") && data.getBoolean("success") &&  data.has("chatId")){
                        String chatId=data.getString("chatId");
                        if(chatId != null){
                            SingleChatFragment singleChatFragment=new SingleChatFragment();
                            singleChatFragment.setChatId(chatId);
                            pushFragments(singleChatFragment,false,true,null);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    //Sends an invitation to the suggested contact
    public void inviteSuggested(ContactSuggestion contactSuggestion, int position, int liveStatus, int closeType) {
        // The row index is found with indexOf in suggestions. A contact not in that list, such as
        // one from searchUserList, gives -1, and the response then updates no row.
        positionChange = suggestions.indexOf(contactSuggestion);
        String userId = currentUser.getUserId();
        inviteName = contactSuggestion.getName();
        String myName = currentUser.getFirstName();
        String mobileNumber = contactSuggestion.getContactNumber();
        String emailId = contactSuggestion.getEmail();
        // The server identifies the invitee by phone number. When the number is null or blank, for
        // example "  ", the email is sent instead.
        String identity=mobileNumber;
        if(mobileNumber==null || mobileNumber.trim().equalsIgnoreCase(""))
            identity=emailId;

        PhpApiRequest request = new PhpApiRequest();
        try
        {
            JSONObject params=new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("inviteName", inviteName);
            params.put("myName", myName);
            params.put("identity", identity);
            // liveStatus and closeType are passed through unchanged as relationCode and closeType;
            // the response goes to addFamilyListener.
            params.put("relationCode", liveStatus);
            params.put("closeType", closeType);

            request.request(getActivity(),params,addFamilyListener,"LYKUser/addRelationNew","adeain");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Overload for User rows. It uses the caller's position as the row index instead of looking
     * the row up, and picks the identity by the same phone-then-email rule.
     */
    public void inviteSuggested(User user, int position, int liveStatus, int closeType) {
        positionChange = position;
        String userId      = currentUser.getUserId();
        inviteName     = user.getFirstName();
        String myName      = currentUser.getFirstName();

        String mobileNo=user.getContactNo();
        String emailId=user.getEmail();
        String identity=mobileNo;
        if(mobileNo==null || mobileNo.trim().equalsIgnoreCase(""))
            identity=emailId;

        PhpApiRequest request = new PhpApiRequest();
        try
        {
            JSONObject params=new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("inviteName", inviteName);
            params.put("myName", myName);
            params.put("identity", identity);
            params.put("relationCode", liveStatus);
            params.put("closeType", closeType);

            request.request(getActivity(),params,addFamilyListener,"LYKUser/addRelationNew","adeain");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    //Handles the response of an invitation request
    FetchObjectListener addFamilyListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // Hides the soft keyboard before the loader shows.
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {

            TagsActivity.showLoader(false);

            try {
                if(data == null)
                    displayToast("Error! Invitation not sent.");
                else {

                    if(data.has("status")){
                        String status=data.getString("status");

                        if(status.equalsIgnoreCase("DONE")){
                            requestSentPopup();
                        }
                        else if(status.equalsIgnoreCase("ALREADY_FRIENDS"))
                            displayToast(inviteName+" already belongs to your LYK family.");
                        else if(status.equalsIgnoreCase("EMAIL_ONLY"))
                            displayToast("Invitation sent via email.");
                        else if(status.equalsIgnoreCase("SMS_ONLY"))
                            displayToast("Invitation sent via SMS.");


                        // Skipped when positionChange is -1, meaning the invited contact was not
                        // found in suggestions.
                        if(positionChange >= 0) {
                        Object obj=suggestions.get(positionChange);

                        if(obj instanceof ContactSuggestion)
                        {
                            // For contact rows, the contact number is also recorded through
                            // addInvitedContactUser.
                            String identity=((ContactSuggestion)suggestions.get(positionChange)).getContactNumber();

                            GlobalDataService.getInstance().addInvitedContactUser(getActivity(), identity);
                        }

                        if(suggestions.get(positionChange) instanceof ContactSuggestion)
                        {
                            ((ContactSuggestion)suggestions.get(positionChange)).setRequestSent(true);

                            if(myFamilyAdapter!=null){
                                myFamilyAdapter.setContactList(suggestions);
                                myFamilyAdapter.notifyDataSetChanged();
                            }
                        }
                        else if(suggestions.get(positionChange) instanceof User) {
                            ((User) suggestions.get(positionChange)).setRequestSent(true);
                            ((User) suggestions.get(positionChange)).setType(PENDING_TYPE);

                            if(myFamilyAdapter!=null){
                                myFamilyAdapter.setContactList(suggestions);
                                myFamilyAdapter.notifyDataSetChanged();
                            }
                        }
                        }
                    }

                    // Runs for every non-null response, whether or not it carried a status.
                    Utils.addNewInviteConnection(getActivity(),data);
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            }
            catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            try {
                TagsActivity.showLoader(false);
            }catch (Exception e){e.printStackTrace();}
        }
    };

    private void displayToast(String msg){
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows a full-screen transparent confirmation dialog. It closes when the cross icon is
     * tapped, or by itself after Params.LAPS_3000 milliseconds, whichever comes first.
     */
    private void requestSentPopup() {
        try{
            final Dialog dialog2 = new Dialog(getActivity());
            // requestFeature must come before setContentView, because Android throws if a window
            // feature is requested after content is added.
            dialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            dialog2.getWindow().setGravity(Gravity.CENTER);
            dialog2.setContentView(R.layout.connection_request_sent_layout);

            ImageView icCross = (ImageView)dialog2.findViewById(R.id.icCross);

            icCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog2.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //call on delay for dialog
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog2.dismiss();
                    } catch (Exception e) {e.printStackTrace();
                    }
                }
            }, Params.LAPS_3000);

            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.show();
            dialog2.setCancelable(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests one page of favourites from offset start with page size limit;
     * fetchAlreadyUserListener merges the page and advances start.
     */
    private void fetchMyFavourite()
    {
        try
        {
            NODEApiRequest request=new NODEApiRequest();

            JSONObject params=new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("start", start);
            params.put("limit", limit);

            request.request(getActivity(),params,fetchAlreadyUserListener,"myfavs");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Merges a favourites page into suggestions and manages paging. The scroll listener is off
     * while the request runs, is rebuilt and reattached after a non-empty page, and stays off
     * after an empty one.
     */
    FetchObjectListener fetchAlreadyUserListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                // Detached while the request is in flight, so reaching the end again cannot send a
                // second request for the same offset.
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
                TagsActivity.showLoader(true);
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);

                if(data != null) {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("userList")) {

                            // The server's lastIndex becomes the next offset. Without it, start is
                            // unchanged and the next scroll asks for the same offset again.
                            if (data.has("lastIndex")) {
                                int lastIndex = data.getInt("lastIndex");
                                start = lastIndex;
                            }

                            JSONArray userList = data.getJSONArray("userList");

                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            if (userList != null && userList.length() > 0) {
                                ContactSuggestion[] con = gson.fromJson(userList.toString(), ContactSuggestion[].class);
                                if (con != null) {
                                    int noOfUser=0;
                                    for (ContactSuggestion user : con) {

                                        String firstName=user.getName();
                                        // Rows with a null or blank name, or the name anonymous in
                                        // any case, are dropped.
                                        if(firstName == null || firstName.trim().isEmpty() || firstName.equalsIgnoreCase("anonymous"))
                                            continue;

                                        String mobileNo = user.getContactNumber();
                                        // Numbers are cut to their last ten characters for
                                        // matching: "+441234567890" becomes "1234567890". Shorter
                                        // numbers are kept whole.
                                        if(mobileNo != null && mobileNo.length()>=10){
                                            int mobileNoLength=mobileNo.length();
                                            mobileNo=mobileNo.substring(mobileNoLength-10);
                                        }

                                        String userId=user.getUserId();

                                        // Only users not seen before are added and counted, so
                                        // overlapping pages add nobody twice.
                                        if(!userIdList.contains(userId)){
                                            noOfUser++;
                                            suggestions.add(user);
                                            userIdList.add(userId);
                                            String emailId=user.getEmail();
                                            // Contact details are recorded only when neither the
                                            // number nor the email is already present; a null
                                            // number or email is not added.
                                            if(!favouriteContactEmailList.contains(mobileNo) && !favouriteContactEmailList.contains(emailId)){
                                                if(mobileNo != null)
                                                    favouriteContactEmailList.add(mobileNo);
                                                if(emailId != null)
                                                    favouriteContactEmailList.add(emailId);
                                            }
                                        }
                                    }
                                    myFamilyAdapter.setContactList(suggestions);
                                    // The next listener's size hint comes from this page. Twelve
                                    // new users give 12 - 5 = 7, while five or fewer, including
                                    // zero when every user was a duplicate, give 20.
                                    int total_count = 0;
                                    if(noOfUser >5){
                                        total_count = noOfUser-5;
                                    }else
                                        total_count = 20;

                                    infiniteScrollListener = createInfiniteScrollListener(total_count);

                                    // notifyDataSetChanged is posted to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                myFamilyAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Reattached after every non-empty page so the next end of list
                                // loads more. If the parsed array was null, the previous listener
                                // is reattached unchanged.
                                myFamilyList.addOnScrollListener(infiniteScrollListener);
                            } else {
                                // An empty page means there are no more favourites, so the
                                // listener stays removed and paging stops.
                                int contactListSize = suggestions.size();
                                myFamilyList.removeOnScrollListener(infiniteScrollListener);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The empty state is recomputed after every response, including one that failed to
                // parse.
                if (suggestions != null)
                    showNoData(suggestions.size() == 0);
                else
                    showNoData(false);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                if(suggestions != null)
                    showNoData(suggestions.size() == 0);
                else
                    showNoData(false);
                // On failure the listener is reattached, so scrolling to the end retries the same
                // offset.
                myFamilyList.addOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };
    /**
     * Searches as the user types. Non-empty text hides the empty-state views, and only even
     * lengths send a request: typing "a", "an", "ann", "anna" searches for "an" and then "anna".
     * The text is lowercased with Locale.ENGLISH so the query does not depend on the device
     * locale. Clearing the box restores suggestions, shows the empty message if there are no rows,
     * and hides the keyboard.
     */
    TextWatcher searchUser=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if(charSequence.length()>0){

                    noConnectionBtn.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.GONE);

                    int charLength=charSequence.length();
                    if(charLength%2==0 && myFamilyAdapter!=null){

                        // Paging is turned off during a search because the adapter then shows
                        // search results, not the favourites list.
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);

                        String searchText = charSequence.toString().toLowerCase(Locale.ENGLISH);

                        searchUserByName(searchText);
                    }
                }
                else{

                    if(myFamilyAdapter!=null){
                        myFamilyAdapter.setContactList(suggestions);
                        myFamilyAdapter.notifyDataSetChanged();
                    }

                    // The ripple is stopped and the empty views hidden only when there are rows to
                    // show.
                    if(suggestions.size()>0)
                    {
                        noConnectionBtn.stopRippleAnimation();
                        noConnectionBtn.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.GONE);
                    }
                    else {
                        noDataFound.setVisibility(View.VISIBLE);
                    }
                    hideSoftKeyBoard();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Replaces the content of realtabcontent with the given fragment. The transaction is added to
     * the back stack named tagActivityStack when addTostack is true. Nothing happens while this
     * fragment has no activity.
     */
    public void pushFragments(TagsBaseFragment tagsBaseFragment, boolean direction, boolean addTostack, String tag) {
        try {
            if (getActivity() != null) {

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.realtabcontent, tagsBaseFragment, tag);

                if (addTostack)
                    fragmentTransaction.addToBackStack("tagActivityStack").commit();
                else
                    fragmentTransaction.commit();
            }
        }catch (Exception e){ e.printStackTrace(); }
    }
    /**
     * Sends the lowercased text to the server search; searchListener shows the results.
     */
    public void searchUserByName(String searchText){
        try {
            JSONObject data = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();

            data.put("userId", userId);
            data.put("searchText", searchText);

            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), data, searchListener, "LYKUser/searchLYKUser", "sacLKsr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows search results by pointing the adapter at a new searchUserList built from userList. An
     * empty array clears the list, and a response without userList leaves the current rows.
     * suggestions is not changed here, so clearing the box brings the full list back.
     */
    FetchObjectListener searchListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                progressBar.setVisibility(View.VISIBLE);
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if(data != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (data.has("userList")) {
                        JSONArray userList = data.getJSONArray("userList");
                        if (userList != null && userList.length() > 0) {
                            searchUserList=new ArrayList<>();
                            ContactSuggestion[] con = gson.fromJson(userList.toString(), ContactSuggestion[].class);
                            searchUserList.addAll(Arrays.asList(con));
                            myFamilyAdapter.setContactList(searchUserList);
                            myFamilyAdapter.notifyDataSetChanged();
                        }
                        else {

                            searchUserList=new ArrayList<>();
                            myFamilyAdapter.setContactList(searchUserList);
                            myFamilyAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) { e.printStackTrace();}
                finally { progressBar.setVisibility(View.GONE); }
            }
            // The progress bar is also hidden when the response is null.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /**
     * Requests up to 100 pending requests in one call from offset 0; these are not paged.
     */
    private void fetchMyPendingRequests()
    {
        try
        {
            PhpApiRequest request=new PhpApiRequest();

            JSONObject params=new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("start", 0);
            params.put("limit", 100);

            request.request(getActivity(),params,fetchPendingListener,"LYKUser/getPendingRequestsNew","gtednRqets");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps only pending users with a usable first name whose number or email appears in
     * addressBookList. They are tagged PENDING_TYPE and appended to suggestions, and their matched
     * number or email goes into favouriteContactEmailList. When addressBookList is null, no user
     * is kept.
     */
    FetchObjectListener fetchPendingListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {TagsActivity.showLoader(true);}catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if(data!=null && data.has("pending")) {
                    JSONArray userList=data.getJSONArray("pending");
                    if(userList.length()>0){
                        pendingInAddressBookList = new ArrayList<>();
                        for(int i=0;i<userList.length();i++){
                            JSONObject obj=userList.getJSONObject(i);
                            if(obj !=null){
                                    User inviteUser=gson.fromJson(obj.toString(),User.class);
                                    if(inviteUser != null){
                                        //Remove obj which doesn't have the name
                                        if(addressBookList != null){
                                            String firstName=inviteUser.getFirstName();
                                            // Unlike the favourites filter, a name of spaces only
                                            // passes this check because it is not trimmed.
                                            if(firstName == null || firstName.isEmpty() || firstName.equalsIgnoreCase("anonymous"))
                                                continue;

                                            inviteUser.setType(PENDING_TYPE);

                                            String userMobileNo=inviteUser.getContactNo();
                                            if(userMobileNo != null && userMobileNo.length() >= 10){

                                                int mobileNoLength=userMobileNo.length();
                                                userMobileNo = userMobileNo.substring(mobileNoLength-10);
                                            }
                                            String userEmail=inviteUser.getEmail();
                                            // The phone number is tried first; the email is
                                            // checked only when the number has no match, so each
                                            // user is added at most once.
                                            if(userMobileNo != null && addressBookList.contains(userMobileNo)){
                                                pendingInAddressBookList.add(inviteUser);
                                                favouriteContactEmailList.add(userMobileNo);

                                            }else if(userEmail != null && addressBookList.contains(userEmail)){
                                                pendingInAddressBookList.add(inviteUser);
                                                favouriteContactEmailList.add(userEmail);
                                            }
                                        }
                                    }
                            }
                        }

                        // The empty state is cleared only when at least one request matched.
                        if(pendingInAddressBookList.size()>0)
                        {
                            showNoData(false);

                            suggestions.addAll(pendingInAddressBookList);
                        }

                        myFamilyAdapter.setContactList(suggestions);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    myFamilyAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /**
     * Requests up to 100 received requests in one call from offset 0; these are not paged.
     */
    private void fetchMyReceivedRequests()
    {
        try
        {
            PhpApiRequest request=new PhpApiRequest();

            JSONObject params=new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("start", 0);
            params.put("limit",100);

            request.request(getActivity(),params,fetchReceivedListener,"LYKUser/getReceivedRequestsNew","gteeieRqet");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same matching as fetchPendingListener, but rows are tagged RECEIVE_TYPE and come from the
     * received array.
     */
    FetchObjectListener fetchReceivedListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                // Both received and averageUser must be present, or the response is ignored.
                if(data==null || !data.has("received") || !data.has("averageUser"))
                    return;

                JSONArray userList=data.getJSONArray("received");

                if(userList.length()>0){
                    receivedInAddressBookList = new ArrayList<>();

                    for(int i=0;i<userList.length();i++){

                        JSONObject obj=userList.getJSONObject(i);

                        if(obj !=null){
                            User inviteUser=gson.fromJson(obj.toString(),User.class);

                            if(inviteUser != null){
                                //Remove obj which doesn't have the name
                                if(addressBookList != null){
                                    String firstName=inviteUser.getFirstName();

                                    if(firstName == null || firstName.isEmpty() || firstName.equalsIgnoreCase("anonymous"))
                                        continue;

                                    inviteUser.setType(RECEIVE_TYPE);

                                    String userMobileNo=inviteUser.getContactNo();
                                    if(userMobileNo != null && userMobileNo.length() >= 10){
                                        int userMobileNoLength=userMobileNo.length();
                                        userMobileNo = userMobileNo.substring(userMobileNoLength-10);
                                    }
                                    String userEmail=inviteUser.getEmail();
                                    if(userMobileNo != null && addressBookList.contains(userMobileNo)){
                                        receivedInAddressBookList.add(inviteUser);
                                        favouriteContactEmailList.add(userMobileNo);

                                    }else if(userEmail != null && addressBookList.contains(userEmail)){
                                        receivedInAddressBookList.add(inviteUser);
                                        favouriteContactEmailList.add(userEmail);
                                    }
                                }
                            }

                        }
                    }

                    // Rows are appended and the empty state cleared only when at least one
                    // received request matched the address book.
                    if(receivedInAddressBookList.size()>0)
                    {
                        showNoData(false);

                        suggestions.addAll(receivedInAddressBookList);
                    }

                    myFamilyAdapter.setContactList(suggestions);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                myFamilyAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                TagsActivity.showLoader(false);
            }catch (Exception e){e.printStackTrace();}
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
     * Sends the accept answer for a user's request. The row index and the user's id, name and
     * image are saved first, because requestResponder and the connection popup need them after the
     * response. A null user, a fragment with no activity, or a null user id ends the call without
     * a request. accept is sent unchanged along with the auth token.
     */
    public void acceptRelation(final int position,User user, final String accept) throws JSONException {
        try {
            positionChange = position;

            if(user == null)
                return;
            if(getActivity()==null)
                return;

            String userId=user.getUserId();
            relativeUserId=user.getUserId();
            relativeImageUrl=user.getImageUrl();
            relativeUserNameStr=user.getFirstName();

            if(userId == null)
                return;

            PhpApiRequest request = new PhpApiRequest();

            JSONObject params=new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("relativeId", GlobalDataService.getInstance().encUserId(userId));
            params.put("accept", accept);
            params.put("token",GlobalDataService.getInstance().getAuthToken());

            request.request(getActivity(),params,requestResponder,"LYKUser/acceptRelationRequest","acpRltoRqet");
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Removes the row at positionChange once and resets the index to -1, so a second call removes
     * nothing.
     */
    private void removePosition() {

        try {
            if (positionChange >= 0) {
                suggestions.remove(positionChange);
                myFamilyAdapter.notifyDataSetChanged();
                positionChange = -1;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Removes a row by index and refreshes the adapter; an out-of-range index is caught and
     * printed.
     */
    public void removeUser(int position) {
        try {
            suggestions.remove(position);
            if (myFamilyAdapter != null) {
                myFamilyAdapter.setContactList(suggestions);
                myFamilyAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Reads the accept value echoed in the response. "0" clears the row's requestSent flag and
     * keeps the row; "1" removes the row and shows the connection popup; any other value, or null,
     * only removes the row. A response missing success or accept, or with success false, changes
     * nothing.
     */
    FetchObjectListener requestResponder = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null)
                TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                if (data == null || !data.has("success") || !data.has("accept"))
                    return;
                boolean success=data.getBoolean("success");
                String accept=data.getString("accept");

                if(!success)
                    return;

                if(accept != null){
                    if(accept.equalsIgnoreCase("0")){
                        if(suggestions.get(positionChange) instanceof ContactSuggestion)
                        {
                            ((ContactSuggestion)suggestions.get(positionChange)).setRequestSent(false);

                            if(myFamilyAdapter!=null){
                                myFamilyAdapter.setContactList(suggestions);
                                myFamilyAdapter.notifyDataSetChanged();
                            }
                        }
                        else if(suggestions.get(positionChange) instanceof User) {
                            ((User) suggestions.get(positionChange)).setRequestSent(false);
                            if(myFamilyAdapter!=null){
                                myFamilyAdapter.setContactList(suggestions);
                                myFamilyAdapter.notifyDataSetChanged();
                            }
                        }
                    }else if(accept.equalsIgnoreCase("1")){
                        removePosition();
                        openNewConnectionPopup();
                    }else
                        removePosition();

                }else{
                    removePosition();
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
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Withdraws the request sent to userId, remembering the row index so cancelRequestListener can
     * update that row.
     */
    public void cancelRequest(String userId, int position) {
        try {

            positionChange = position;

            JSONObject data = new JSONObject();
            String uid=GlobalDataService.getInstance().getEncUserId();
            data.put("userId", uid);
            String euserId=GlobalDataService.getInstance().encUserId(userId);
            data.put("relativeId", euserId);

            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), data, cancelRequestListener, "LYKUser/cancelRequest", "cneRqet");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the row at positionChange has its requestSent flag cleared and stays in the
     * list, and the adapter is refreshed.
     */
    FetchObjectListener cancelRequestListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                if(data.has("success") && data.getBoolean("success"))
                {
                    if(suggestions.get(positionChange) instanceof ContactSuggestion)
                    {
                        ((ContactSuggestion)suggestions.get(positionChange)).setRequestSent(false);

                        if(myFamilyAdapter!=null){
                            myFamilyAdapter.setContactList(suggestions);
                            myFamilyAdapter.notifyDataSetChanged();
                        }
                    }
                    else if(suggestions.get(positionChange) instanceof User) {
                        ((User) suggestions.get(positionChange)).setRequestSent(false);
                        if(myFamilyAdapter!=null){
                            myFamilyAdapter.setContactList(suggestions);
                            myFamilyAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

}
