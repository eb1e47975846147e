package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ContactsSuggestionHomeAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contact;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.mm.parentconcern.service.SyncContacts;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFragment extends TagsBaseFragment {



    private TextView lykfavoriteText, requestText, myConnectionText;
    private LinearLayout lykfavoriteBox, myConnectionsBox, requestBox;
    private FrameLayout frameLayout;
    private boolean isClicked;
    private final boolean addFavourite = true;
    private final boolean addContacts = true;
    private final int contactCount = 0;
    private final int limitYouMayKnow = 100;
    private final int sentCount = 0;
    private final int limit = 100;
    private final int connectionLimit = 25;
    private final int myConnectionCount = 0;
    private User currentUser;
    private View mView;
    private InviteFragment inviteFragment;
    private ContactsSuggestionHomeAdapter contactsSuggestionAdapter;
    private RecyclerView suggestionsList;
    public ArrayList<ContactSuggestion> suggestions;
    /**
     * Request code used for the READ_CONTACTS prompt and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_READ_CONTACTS = 5;
    private int positionChange = 0;
    public static final int MY_PERMISSIONS_REQUESTS = 6;
    public ArrayList<ContactSuggestion> contactFromPhoneBook;
    private RelativeLayout inviteBox, noContact;
    private int contactBookAddedInSuggestionCount = 0;
    private CountDownTimer mCountDownTimer;
    private CarouselLayoutManager carouselLayoutManager;
    private ProgressBar progressBar;
    private User user;
    private String inviteName;
    private AppBarLayout appBar;
    /**
     * A name made up only of these characters is treated as no name and skipped.
     */
    String specialCharacters = "[-/@#!*$%^&.'_+={}()]+";
    private ImageView userImage;
    private final boolean visibilityStatus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_invite, container, false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(), "user_network", "Invite Screen", "General");
        TagsActivity.showHideBar(true);
        setHasOptionsMenu(true);
        inviteFragment = this;
        appBar = mView.findViewById(R.id.appBar);
        lykfavoriteBox = (LinearLayout) mView.findViewById(R.id.lykfavoriteBox);
        myConnectionsBox = (LinearLayout) mView.findViewById(R.id.myConnectionsBox);
        requestBox = (LinearLayout) mView.findViewById(R.id.requestBox);
        lykfavoriteText = (TextView) mView.findViewById(R.id.lykfavoriteText);
        myConnectionText = (TextView) mView.findViewById(R.id.myConnectionText);
        requestText = (TextView) mView.findViewById(R.id.requestText);
        frameLayout = (FrameLayout) mView.findViewById(R.id.frameLayout);
        suggestionsList = (RecyclerView) mView.findViewById(R.id.suggestions);
        inviteBox = (RelativeLayout) mView.findViewById(R.id.inviteBox);
        noContact = (RelativeLayout) mView.findViewById(R.id.noContact);
        userImage = mView.findViewById(R.id.userImage);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        user = GlobalDataService.getInstance().getCurrentUser();
        suggestionsList.setHasFixedSize(true);
        suggestionsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lykfavoriteBox.setOnClickListener(lykfavoriteBoxListener);
        myConnectionsBox.setOnClickListener(myConnectionsBoxListener);
        requestBox.setOnClickListener(requestBoxListener);
        inviteBox.setOnClickListener(inviteBoxListener);
        TagsActivity.showTab(true, 1);
        // Back from a screen a tab opened, the child manager still holds that tab; it stays.
        if (getChildFragmentManager().findFragmentById(R.id.frameLayout) == null) {
            loadMyRequestFragment();
        }
        setRandomUserImage();
        appBar.addOnOffsetChangedListener(onOffsetChangedListener);
        // The list is emptied on every view creation, so a recreated view refetches from an empty
        // list. It does not show stale entries.
        if (suggestions == null)
            suggestions = new ArrayList<>();
        suggestions.clear();
        fetchPeopleYouMayKnow();
        return mView;
    }

    private void setRandomUserImage() {
        try {
            int userId = Integer.parseInt(user.getUserId());
            int resourceID = Utils.getRandomProfileImage(getActivity(), userId);
            userImage.setImageResource(resourceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            try {
                // True only when the app bar is fully collapsed, that is, when the absolute value
                // of its y offset equals its total scroll range.
                boolean visibility = Math.abs(appBarLayout.getY()) - appBarLayout.getTotalScrollRange() == 0;
                ((TagsActivity) getActivity()).hideBar(visibility);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showHideNoContact2() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (contactsSuggestionAdapter != null && contactsSuggestionAdapter.getItemCount() > 0) {
                            noContact.setVisibility(View.GONE);
                        } else {
                            noContact.setVisibility(View.VISIBLE);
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

    Menu topMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            topMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (topMenu != null)
                topMenu.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            if (item.getItemId() == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment searchFragment = new SearchNewFragment();
                searchFragment.setScreenName("nt");
                fragmentPush(searchFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadMyRequestFragment() {
        try {
            MyRequestFragment myCircleFragment = new MyRequestFragment();
            pushFragments(myCircleFragment, false, false, null);
            // The request tab is pushed at start-up, so its own listener is removed. Each tab
            // listener disables itself and re-enables the other two, so tapping the selected tab
            // does nothing.
            requestBox.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LinearLayout.OnClickListener inviteBoxListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickInviteEarnRewards", new JSONObject());
                InviteOptionsFragment myCircleFragment = new InviteOptionsFragment();
                pushFragmentsNew(myCircleFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    LinearLayout.OnClickListener lykfavoriteBoxListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickLYKFavorite", new JSONObject());
                LykFavouriteFragment myCircleFragment = new LykFavouriteFragment();
                pushFragments(myCircleFragment, false, true, null);
                lykfavoriteBox.setBackgroundResource(R.drawable.rounded_gray_shadow);
                myConnectionsBox.setBackgroundResource(0);
                requestBox.setBackgroundResource(0);
                lykfavoriteText.setTextColor(getResources().getColor(R.color.azul));
                myConnectionText.setTextColor(getResources().getColor(R.color.steel));
                requestText.setTextColor(getResources().getColor(R.color.steel));
                lykfavoriteBox.setOnClickListener(null);
                myConnectionsBox.setOnClickListener(myConnectionsBoxListener);
                requestBox.setOnClickListener(requestBoxListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    LinearLayout.OnClickListener myConnectionsBoxListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyConnections", new JSONObject());
                MyConnectionFragment myCircleFragment = new MyConnectionFragment();
                pushFragments(myCircleFragment, false, true, null);
                lykfavoriteBox.setBackgroundResource(0);
                myConnectionsBox.setBackgroundResource(R.drawable.rounded_gray_shadow);
                requestBox.setBackgroundResource(0);
                lykfavoriteText.setTextColor(getResources().getColor(R.color.steel));
                myConnectionText.setTextColor(getResources().getColor(R.color.azul));
                requestText.setTextColor(getResources().getColor(R.color.steel));
                lykfavoriteBox.setOnClickListener(lykfavoriteBoxListener);
                myConnectionsBox.setOnClickListener(null);
                requestBox.setOnClickListener(requestBoxListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    LinearLayout.OnClickListener requestBoxListener = new LinearLayout.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRequest", new JSONObject());
                MyRequestFragment myCircleFragment = new MyRequestFragment();
                pushFragments(myCircleFragment, false, true, null);
                lykfavoriteBox.setBackgroundResource(0);
                myConnectionsBox.setBackgroundResource(0);
                requestBox.setBackgroundResource(R.drawable.rounded_gray_shadow);
                lykfavoriteText.setTextColor(getResources().getColor(R.color.steel));
                myConnectionText.setTextColor(getResources().getColor(R.color.steel));
                requestText.setTextColor(getResources().getColor(R.color.azul));
                lykfavoriteBox.setOnClickListener(lykfavoriteBoxListener);
                myConnectionsBox.setOnClickListener(myConnectionsBoxListener);
                requestBox.setOnClickListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((TagsActivity) getActivity()).getNotificationCount();
            if (contactsSuggestionAdapter != null)
                suggestionsList.setAdapter(contactsSuggestionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchPeopleYouMayKnow() {
        // The AsyncTask is executed from a new plain thread, so onPreExecute runs on that thread
        // rather than on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new GetSuggestion().execute();
            }
        });
        thread.start();

    }

    public class GetSuggestion extends AsyncTask<Void, Void, Boolean> {

        Gson gson;
        JSONObject param = new JSONObject();

        @Override
        protected void onPreExecute() {
            try {
                param = new JSONObject();
                String encToken = GlobalDataService.getInstance().getEncUserId();
                param.put("userId", encToken);
                // Always asks for the first page: offset 0, with up to limit (100) people.
                param.put("offset", 0);
                param.put("limit", limit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                PhpApiRequest apiRequest = new PhpApiRequest();
                FetchObjectListener fetchObjectListener = new FetchObjectListener() {

                    @Override
                    public void onFetchStart() {

                    }

                    @Override
                    public void onFetchComplete(JSONObject data) {
                        try {
                            if (data != null && data.has("relatives")) {
                                JSONArray jsonArray = data.getJSONArray("relatives");
                                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                ContactSuggestion[] connectionArr = gson.fromJson(jsonArray.toString(), ContactSuggestion[].class);
                                boolean userNameExist = false;
                                if (connectionArr != null && connectionArr.length > 0) {
                                    for (ContactSuggestion connections : connectionArr) {
                                        String fullNameReg = connections.getName();
                                        if (fullNameReg != null && !fullNameReg.trim().equalsIgnoreCase("") && !fullNameReg.matches(specialCharacters)) {
                                            String userId = connections.getUserId();
                                            if (!suggestions.contains(userId)) {
                                                suggestions.add(connections);
                                            }
                                        }
                                        // The inner loop compares against every entry of
                                        // connectionArr, including this one. Any entry with a
                                        // non-null userId therefore sets userNameExist, and the
                                        // flag stays true for every later entry.
                                        if (fullNameReg != null && !fullNameReg.trim().equalsIgnoreCase("") && !fullNameReg.matches(specialCharacters)) {
                                            for (ContactSuggestion contacts : connectionArr) {
                                                String contactUserName = contacts.getUserId();
                                                String suggestionUserId = connections.getUserId();
                                                if (suggestionUserId != null && contactUserName != null) {
                                                    if (suggestionUserId.equalsIgnoreCase(contactUserName)) {
                                                        userNameExist = true;
                                                    }
                                                }
                                            }
                                            if (!userNameExist) {
                                                // An entry is added as a user only when it is not
                                                // already recorded as invited.
                                                boolean userVisite = GlobalDataService.getInstance().checkInvitedContactUser(getActivity(), connections);
                                                if (!userVisite) {
                                                    connections.setUser(true);
                                                    suggestions.add(connections);
                                                }
                                            }
                                        }
                                    }
                                }
                                // This is called from the fetch callback, not inside the
                                // runOnUiThread block below.
                                progressBar.setVisibility(View.INVISIBLE);
                                // The adapter is created once and keeps the same suggestions list.
                                // Later changes only need notifyDataSetChanged.
                                if (contactsSuggestionAdapter == null) {
                                    contactsSuggestionAdapter = new ContactsSuggestionHomeAdapter(inviteFragment, suggestions);
                                    suggestionsList.setAdapter(contactsSuggestionAdapter);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Jumps to index 1,073,741,823, which is half of
                                            // Integer.MAX_VALUE, before the data change is
                                            // announced.
                                            suggestionsList.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
                                            contactsSuggestionAdapter.notifyDataSetChanged();
                                            showSuggestion(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after every completed fetch, whether parsing succeeded or
                            // threw: it asks for the contacts permission and updates the
                            // empty-state view. A fetch failure only updates the empty-state view.
                            askContactPermission();
                            showHideNoContact2();
                        }
                    }

                    @Override
                    public void onFetchFailure(String msgFromServer) {
                        showHideNoContact2();
                    }

                    @Override
                    public void onCompleteNetworkInteraction(Map<String, ?> response) {
                    }

                };
                // param is never null here, because onPreExecute assigns a new object before
                // anything else.
                if (param != null)
                    apiRequest.request(getActivity(), param, fetchObjectListener, "Analytical/getSuggestedPeopleMayKnow", "gtepeaKoMbl");

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void askContactPermission() {
        try {
            if (getActivity() != null) {
                // Without the permission, either the rationale dialog or the system request is
                // shown. With it, the contact sync starts on a new thread.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.READ_CONTACTS)) {
                        showReqPermissionDialog("Contacts Book");
                    } else {
                        // No explanation needed, we can request the permission.
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                MY_PERMISSIONS_READ_CONTACTS);
                    }
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadSuggestionNew();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSuggestionsFromContactBook(final int startVal) {
        try {
            ArrayList<Contact> contacts = new ArrayList<>();
            ArrayList<ContactSuggestion> connectionArr = new ArrayList<>();
            // Page offsets for 100-row pages: startVal 0 gives 1, which is reset to 0; startVal 1
            // gives 101; startVal 2 gives 201.
            int start = (startVal * 100) + 1;
            if (start == 1) {
                start = 0;
            }
            ContentResolver contentResolver = getActivity().getContentResolver();
            // LIMIT and OFFSET are appended to the sort clause so the provider returns one page of
            // up to 100 contacts, ordered by display name.
            String SORT_ORDER = "display_name LIMIT 100 OFFSET " + start;
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, SORT_ORDER);
            ArrayList<String> arrContact = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                // These carry over from one contact to the next until reset
                String name = null;
                String image = null;
                String contactNumber = null;
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Only contacts flagged with a phone number query the phone table. When a
                    // contact has several numbers, the last row read wins for number, name and
                    // image.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor cursorInfo = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (cursorInfo != null) {
                            while (cursorInfo.moveToNext()) {
                                contactNumber = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (contactNumber != null && contactNumber.length() > 0)
                                    contactNumber = contactNumber.replace(" ", "");
                                name = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                image = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                            }
                            cursorInfo.close();
                        }
                    }
                    // A number that fails validation is cleared here, so the contact is dropped by
                    // the name/number check below.
                    boolean isValid = Utils.isValidMobileNumber(getActivity(), contactNumber);
                    if (!isValid)
                        contactNumber = null;

                    Contact contact = new Contact(contactNumber, null, image, name);
                    if (name != null && name.length() > 0 && contactNumber != null) {
                        if (Utils.isValidMobile(contactNumber)) {
                            if (!contacts.isEmpty()) {
                                if (!arrContact.contains(contactNumber)) {
                                    contacts.add(contact);
                                }
                            } else {
                                contacts = new ArrayList<>();
                                contacts.add(contact);
                                arrContact.add(contactNumber);
                            }
                            // Name and image are reset only when a contact is accepted.
                            // contactNumber is never reset inside this loop.
                            name = null;
                            image = null;
                        }
                    }
                } while (cursor.moveToNext());
                try {
                    cursor.close();
                    // The list is rebuilt from scratch on each page, so it only ever holds the
                    // current page of up to 100 contacts.
                    contactFromPhoneBook = new ArrayList<>();
                    for (Contact e : contacts) {
                        ContactSuggestion suggestion = new ContactSuggestion();
                        suggestion.setContactNumber(e.getContactNumber());
                        suggestion.setEmail(e.getEmail());
                        suggestion.setName(e.getName());
                        suggestion.setImage(e.getImage());
                        connectionArr.add(suggestion);
                        suggestion.setUser(false);
                        contactFromPhoneBook.add(suggestion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Merging into the suggestions runs on its own thread, after the cursor is
                    // closed and the page list is built.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addPhoneBookContacts(startVal);
                        }
                    });
                    thread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPhoneBookContacts(int startVal) {
        try {

            // Phone-book entries are skipped when they have a blank name, a number that equals a
            // server suggestion's number (case-insensitive), or a number already recorded as
            // invited.
            if (contactFromPhoneBook != null && contactFromPhoneBook.size() > 0) {
                if (suggestions != null) {
                    ArrayList<ContactSuggestion> suggestionList = new ArrayList<>();
                    for (ContactSuggestion number : contactFromPhoneBook) {
                        boolean numberExist = false;
                        String phoneNumber = number.getContactNumber();
                        String name = number.getName();
                        if (name != null && !name.trim().equalsIgnoreCase("")) {
                            for (ContactSuggestion serversuggestions : suggestions) {
                                String serverNumber = serversuggestions.getContactNumber();
                                if (phoneNumber != null && phoneNumber.equalsIgnoreCase(serverNumber))
                                    numberExist = true;
                            }

                            boolean isInvited = GlobalDataService.getInstance().checkInvitedContactUser(getActivity(), number);
                            if (isInvited)
                                numberExist = true;
                            if (!numberExist) {
                                number.setUser(false);
                                suggestionList.add(number);
                                // This counter is only ever incremented, so after the first added
                                // contact, later pages trigger a refresh even when they add
                                // nothing.
                                contactBookAddedInSuggestionCount++;
                            }
                        }
                    }
                    if (suggestions == null)
                        suggestions = new ArrayList<>();

                    // Phone-book entries go after the server suggestions, so server results keep
                    // their positions in the adapter.
                    suggestions.addAll(suggestions.size(), suggestionList);
                    if (contactBookAddedInSuggestionCount > 0) {
                        if (contactsSuggestionAdapter != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        contactsSuggestionAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSuggestion(boolean visibility) {
    }

    private void loadSuggestions() {
        try {
            ArrayList<ContactSuggestion> connectionArr = new ArrayList<>();
            GlobalDataService.getInstance().getSavedContactCount(getActivity());
            int savedContactIteration = GlobalDataService.getInstance().getSavedContactIteration(getActivity());
            // Same paging as loadSuggestionsFromContactBook, but the page index comes from the
            // saved contact iteration: 0 gives offset 0, 1 gives 101.
            int start = (savedContactIteration * 100) + 1;
            if (start == 1) {
                start = 0;
            }
            ContentResolver contentResolver = getActivity().getContentResolver();
            String SORT_ORDER = "display_name LIMIT 100 OFFSET " + start;
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, SORT_ORDER);
            ArrayList<String> arrContact = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String image = null;
                    String contactNumber = null;
                    String contactEmail = null;
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String fullname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor cursorInfo = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (cursorInfo != null) {
                            while (cursorInfo.moveToNext()) {
                                contactNumber = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (contactNumber != null && contactNumber.length() > 0) {
                                    contactNumber = contactNumber.replace(" ", "");
                                    // Numbers are stripped of spaces, then cleared if they are not
                                    // a valid mobile. A later row can still overwrite the number.
                                    boolean isValid = Utils.isValidMobile(contactNumber);
                                    if (!isValid)
                                        contactNumber = null;
                                }
                                image = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                            }
                            cursorInfo.close();
                        }
                    }

                    // Among the email rows, the last one read decides; an invalid address there
                    // leaves the email null.
                    Cursor cur = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (cur.moveToNext()) {
                        contactEmail = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        if (contactEmail != null && !GlobalDataService.isValidEmail(contactEmail))
                            contactEmail = null;
                    }
                    cur.close();
                    String notesWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] notesWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
                    Cursor cursorNotes = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, notesWhere, notesWhereParams, null);
                    String note = null;
                    if (cursorNotes.moveToFirst()) {
                        note = cursorNotes.getString(cursorNotes.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                    }
                    cursorNotes.close();
                    // The birthday selection inlines the contact id, which comes from the contacts
                    // cursor, instead of passing it as an argument.
                    String birthdaySelection = "data2=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " and " +
                            ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE +
                            "' and " + ContactsContract.Data.CONTACT_ID + " = " + id;

                    Cursor mCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, birthdaySelection, null, null);
                    String birthdayStr = null;
                    if (mCursor.moveToFirst()) {
                        birthdayStr = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                    }
                    mCursor.close();
                    String address = null;
                    String homeAddress = null;
                    String workAddress = null;
                    String otherAddress = null;
                    try {
                        String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                        String[] addrWhereParams = new String[]{id,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
                        Cursor cursorAddress = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                null,
                                addrWhere,
                                addrWhereParams, null);
                        while (cursorAddress != null && cursorAddress.moveToNext()) {
                            String addr = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                            String Type = cursorAddress.getString(cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                            int type = -1;
                            // Postal TYPE strings "0" to "3" are mapped onto the Email type
                            // constants, which share the numeric values 0 to 3 with
                            // StructuredPostal. Any other type stays -1 and matches no case below.
                            switch (Type) {
                                case "0":
                                    type = ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
                                    break;
                                case "1":
                                    type = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
                                    break;
                                case "2":
                                    type = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
                                    break;
                                case "3":
                                    type = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
                                    break;
                            }
                            switch (type) {
                                case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                                    address = addr;
                                    break;
                                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                    homeAddress = addr;
                                    // a home address is also stored as the work address
                                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                    workAddress = addr;
                                    break;
                                case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                                    otherAddress = addr;
                                    break;
                            }
                        }
                        cursorAddress.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String imAddress = null;
                    String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String imWhereParams = ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE;
                    Cursor cursorIm = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, imWhere, new String[]{id, imWhereParams}, null);
                    if (cursorIm.moveToFirst()) {
                        imAddress = cursorIm.getString(cursorIm.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));

                    }
                    cursorIm.close();

                    String company = null;
                    String title = null;
                    String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] orgWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                    Cursor cursorOrg = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
                    if (cursorOrg.moveToFirst()) {
                        company = cursorOrg.getString(cursorOrg.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                        title = cursorOrg.getString(cursorOrg.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
                    }
                    cursorOrg.close();


                    boolean isValid = Utils.isValidMobileNumber(getActivity(), contactNumber);
                    if (!isValid)
                        contactNumber = null;
                    // image is passed twice, once in each of two photo positions of the
                    // constructor.
                    ContactSuggestion contactSuggestion = new ContactSuggestion(fullname, image, birthdayStr, contactEmail, note, image, contactNumber, homeAddress, workAddress, otherAddress, address, imAddress, company, title);

                    if (fullname != null && fullname.length() > 0) {
                        // A contact is kept if it has a display name and at least one of a valid
                        // number or a valid email.
                        if (contactNumber != null || contactEmail != null) {
                            if (!connectionArr.isEmpty()) {
                                connectionArr.add(contactSuggestion);
                            } else {
                                connectionArr = new ArrayList<>();
                                connectionArr.add(contactSuggestion);
                                arrContact.add(contactNumber);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is saved only when this page produced at least one contact.
                if (connectionArr != null && connectionArr.size() > 0) {
                    GlobalDataService.getInstance().saveContactSuggestions(getActivity(), connectionArr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSuggestionNew() {
        try {
            // Stopping before starting makes SyncContacts begin again, not continue a running
            // sync.
            stopSyncingService();
            startSyncingService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSyncingService() {
        try {
            Intent intent = new Intent(getActivity(), SyncContacts.class);
            getActivity().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSyncingService() {
        try {
            Intent intent = new Intent(getActivity(), SyncContacts.class);
            getActivity().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHideNoContact() {
    }

    private void showReqPermissionDialog(String permission) {
        String msg = getString(R.string.perm_contact);
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(R.layout.single_text_popup);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        TextView footer = (TextView) dialog.findViewById(R.id.footer);
        TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
        TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
        LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
        LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
        mainBox.setOnClickListener(null);
        outBox.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        footer.setText(msg);
        btn1.setText("Not now");
        btn2.setText("Settings");
        btn1.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn2.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                startInstalledAppDetailsActivity(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();
        // Made non-cancelable after show, so back does nothing. Only the buttons or the outer box
        // dismiss it.
        dialog.setCancelable(false);
    }

    /**
     * Opens this app's system settings page so the user can grant the permission. A null activity
     * is ignored.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of this app's
        // task and out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }

    /**
     * position must be an index into suggestions. An out-of-range index throws, the exception is
     * printed, and the list is left unchanged.
     */
    public void removeContact(int position) {
        try {
            suggestions.remove(position);
            contactsSuggestionAdapter.notifyDataSetChanged();
            showHideNoContact2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_READ_CONTACTS: {
                try {
                    // The permission is re-checked directly instead of reading grantResults. The
                    // sync starts only when it is now granted.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadSuggestionNew();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void inviteSuggested(ContactSuggestion contactSuggestion, int position, int relationCode, int closeType) {
        positionChange = position;
        String userId = user.getUserId();
        String targetUserId = contactSuggestion.getUserId();
        inviteName = contactSuggestion.getName();
        String myName = user.getFirstName();
        String contactNumber = contactSuggestion.getContactNumber();
        String email = contactSuggestion.getEmail();

        // This reassigns only the local parameter; the request below does not read it.
        if (contactNumber != null && contactNumber.trim().equalsIgnoreCase("")) {
            contactSuggestion = null;
        }
        PhpApiRequest request = new PhpApiRequest();
        try {
            JSONObject param = new JSONObject();

            String encToken = GlobalDataService.getInstance().getEncUserId();
            String encTargetUserId = GlobalDataService.getInstance().encUserId(targetUserId);
            param.put("userId", encToken);
            param.put("inviteName", inviteName);
            param.put("myName", myName);
            param.put("relativeId", encTargetUserId);
            param.put("relationCode", relationCode);
            param.put("closeType", closeType);

            request.request(getActivity(), param, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                if (data == null) {
                    displayToast("Error! Invitation not sent");
                } else {
                    if (data.has("status")) {
                        String status = data.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            requestSentPopup();
                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            displayToast(inviteName + " already belongs to your LYK family.");
                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                            displayToast("Invitation sent via email.");
                        } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                            displayToast("Invitation sent via SMS.");
                        }
                        // Whatever the status, the suggestion at the index saved when the invite
                        // was sent is removed. That index must still match the list when the
                        // response arrives.
                        suggestions.remove(positionChange);
                        contactsSuggestionAdapter.notifyDataSetChanged();
                        showHideNoContact();
                    }
                    // Runs for every non-null response, including ones without a status.
                    Utils.addNewInviteConnection(getActivity(), data);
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

    private void requestSentPopup() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            // The no-title feature has to be requested before setContentView, or Android throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.connection_request_sent_layout);

            ImageView icCross = (ImageView) dialog.findViewById(R.id.icCross);


            icCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The popup also closes itself after Params.LAPS_3000 milliseconds if the cross is not
            // tapped.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Params.LAPS_3000);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSms(ContactSuggestion contactSuggestion, int position) {
        try {
            positionChange = position;
            String phoneNumber = contactSuggestion.getContactNumber();
            if (phoneNumber != null) {
                String myName = user.getFirstName();
                String body = myName + " wants you to join LYK, a social network with privacy. Download Lyk today https://www.app-invite.example/ref/" + user.getMyrefferel();
                ArrayList<String> numberList = new ArrayList<>();
                numberList.add(phoneNumber);
                composeSmsMessage(body, numberList);
                // The entry is removed and recorded as invited as soon as the SMS screen is
                // launched, whether or not a message is actually sent.
                suggestions.remove(positionChange);
                contactsSuggestionAdapter.notifyDataSetChanged();
                showHideNoContact();
                GlobalDataService.getInstance().addInvitedContactUser(getActivity(), phoneNumber);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compose an SMS message including the recipient's phone
     * number and the SMS message
     */
    private void composeSmsMessage(String message, ArrayList<String> recipients) {
        try {
            if (getActivity() != null) {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                String number = "";
                for (String numberFromList : recipients) {
                    // Recipients are joined with ';' and keep a trailing separator: one number
                    // "123" becomes "smsto:123;".
                    number += numberFromList + ";";
                }
                smsIntent.setData(Uri.parse("smsto:" + number));
                smsIntent.putExtra("sms_body", message);

                // If no app can handle smsto, nothing is launched and no error is shown.
                if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(smsIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        if (Params.IS_PHOTO_VIEWED) {
            PhotoFullPopupWindow pw = new PhotoFullPopupWindow();
        } else {
            // Finishes the host activity when no photo is being viewed.
            getActivity().finish();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void displayToast(final String msg) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the inner frameLayout, which holds the tab content of this screen, through the child
     * manager, so the tabs come and go with this screen. pushFragmentsNew
     * and fragmentPush replace the activity-level realtabcontent.
     */
    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String tagLabel) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.frameLayout, tag, tagLabel);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            ft.commit();
        }
    }

    public void pushFragmentsNew(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String tagLabel) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, tag, tagLabel);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            ft.commit();
        }
    }

    public void fragmentPush(Fragment tag, boolean shouldAnimate, boolean shouldAdd, String tagLabel) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, tag, tagLabel);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            ft.commit();
        }
    }

}
