/*
 * Shows the device's phone contacts in a searchable list and lets the user invite one by SMS or
 * share a referral message through other apps. onCreateView loads every contact with a phone
 * number into mainList through getContacts. setFilteredList then copies the entries whose name
 * matches the search text into searchList, which is the same list object the adapter displays.
 * Inviting a row opens the SMS composer, removes the contact from both lists and posts the invite
 * to the server; when the network call completes, the batch is logged to analytics. Most steps
 * catch and print their own exceptions instead of passing them up.
 */
package com.mm.parentconcern;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.apiRequest.SocialGearPhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on hideSoftKeyBoard from TagsBaseFragment and on TagsActivity statics that toggle the tab
 * bar and the loader.
 */
public class ContactsPopupFragment extends TagsBaseFragment {

    private RecyclerView contactsView;
    private EditText searchText;
    private TextView closeBtn;
    private RelativeLayout transparentBox;
    private LinearLayout notFound;

    /**
     * Static handle to the most recently created instance, set in onCreateView and handed to the
     * adapter as its owner; it keeps pointing at that fragment until another instance replaces it.
     */
    public static ContactsPopupFragment mContext;

    /**
     * Row index of the contact being invited; sendSMSEmail sets it and removeAndRefresh reads it.
     */
    private int positionChange;
    private ContentResolver cr = null;
    private String SearchTextStr;

    /**
     * mainList holds every loaded contact, one entry per phone number; searchList is the filtered
     * subset the adapter shows, and its entries are the same objects as in mainList.
     */
    private ArrayList<ContactModel> mainList = new ArrayList<>();
    private ArrayList<ContactModel> searchList = new ArrayList<>();

    /**
     * Referral link used by shareIntent; it stays null when the user has no referral code, and
     * string concatenation then writes the word null into the shared text.
     */
    String codeLink;

    /**
     * Request code sent with the contacts permission request in showContacts.
     */
    private final static int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    private ContactsAdapter contactsAdapter;
    private User currentUser;
    /**
     * Last invite batch passed to makeInvite, kept so inviteListener can report it to analytics
     * after the request finishes.
     */
    private JSONArray inviteUsers;
    private String inviteEmail = null;
    /**
     * inviteName and inviteEmailCount feed the success notification in inviteListener;
     * sendSMSEmail sets the name and resets the count to zero.
     */
    private String inviteName = null;
    private int inviteEmailCount = 0;
    private TextView searchCloseBtn;
    /**
     * Number of rows the last contacts query returned; getContacts also saves it to preferences.
     */
    int count;
    private int size = 0;

    /**
     * Inflates the popup, hides the tab bar, wires the search box and its clear button, and loads
     * contacts right away without checking the contacts permission; if loading throws,
     * setContactAdapter is skipped and no adapter is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts_popup, container, false);
        TagsActivity.showTab(false, 0);
        // Must be set before getContacts runs, because setContactAdapter passes mContext to the
        // adapter it creates.
        mContext = ContactsPopupFragment.this;

        contactsView = (RecyclerView) rootView.findViewById(R.id.contactsView);
        searchText = (EditText) rootView.findViewById(R.id.searchText);
        SearchTextStr = searchText.getText().toString();
        searchText.addTextChangedListener(searchUser);
        closeBtn = (TextView) rootView.findViewById(R.id.closeBtn);
        transparentBox = (RelativeLayout) rootView.findViewById(R.id.transparentBox);
        notFound = (LinearLayout) rootView.findViewById(R.id.notFound);
        searchCloseBtn = (TextView) rootView.findViewById(R.id.searchCloseBtn1);
        searchCloseBtn.setOnClickListener(searchCloseBtnListener);

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        try {
            getContacts(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // currentUser must be non-null here, since getMyrefferel is called on it outside any try
        // block.
        String refCode = currentUser.getMyrefferel();
        if (refCode != null)
            codeLink = "https://app.example/ref/" + refCode;

        // Tapping the dimmed area around the popup and tapping the close button both dismiss it
        // through the activity's back handling.
        transparentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * Attaches a vertical list whose adapter is bound to searchList itself, so later clearing and
     * refilling of searchList only needs notifyDataSetChanged. The adapter must exist before
     * setFilteredList runs, because that method notifies it. The empty term fills searchList with
     * every contact, since every name contains the empty string.
     */
    private void setContactAdapter() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            contactsView.setLayoutManager(mLayoutManager);
            contactsView.setHasFixedSize(true);
            contactsAdapter = new ContactsAdapter(mContext, searchList);
            contactsView.setAdapter(contactsAdapter);
            setFilteredList("");
            contactsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share chooser for the referral message. It shares when the device is on API 30 or
     * later, where the write-storage permission is not checked, or when that permission is
     * granted; otherwise this call only requests the permission and shares nothing.
     */
    public void shareIntent() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    || ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                String appLink = "LYK is a Social Network that lets you keep your Close & LYKMinded connections invisible, where you can comment privately on public posts or group chats. Join LYK today at " + codeLink;
                List<Intent> targetedShareIntents = new ArrayList<Intent>();

                Intent mainIntent = new Intent();

                String theMessage = appLink;

                mainIntent.setAction(Intent.ACTION_SEND);
                mainIntent.putExtra(Intent.EXTRA_TEXT, theMessage);

                mainIntent.setType("text/*");
                // Lists every activity that accepts a text ACTION_SEND; if none is found the
                // method ends here without logging anything.
                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);

                if (!resInfos.isEmpty()) {

                    for (ResolveInfo resolveInfo : resInfos) {

                        String packageName = resolveInfo.activityInfo.packageName;

                        // A handler whose package name contains none of four substrings, one of
                        // them this app's own package, gets an explicit intent aimed at that exact
                        // activity. Handlers matching the other three are handled by the blocks
                        // below, and this app is never offered as a target.
                        if (!packageName.toLowerCase().contains("com.facebook.katana") && !packageName.toLowerCase().contains("com.mm.parentconcern") && !packageName.toLowerCase().contains("com.facebook.orca") && !packageName.toLowerCase().contains("com.linkedin.android")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, theMessage);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            targetedShareIntents.add(intent);
                        }

                        // Each of the three blocks below builds an explicit intent for a handler
                        // matching one of the excluded substrings, using a case-sensitive
                        // contains, unlike the lowercased check above.
                        if (packageName.contains("com.facebook.orca")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, theMessage);
                            intent.setType("text/*");
                            intent.setPackage(packageName);

                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent);
                            } else {
                                targetedShareIntents.remove(intent);
                            }
                        }

                        // This target gets text/plain and, besides the text extra, an EXTRA_STREAM
                        // holding the message parsed as a URI.
                        if (packageName.contains("com.facebook.katana")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, theMessage);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(theMessage));
                            intent.setPackage(packageName);

                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent);
                            } else {
                                targetedShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, theMessage);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent);
                            } else {
                                targetedShareIntents.remove(intent);
                            }
                        }
                    }

                    if (!targetedShareIntents.isEmpty()) {

                        // On API 30 and later the chooser wraps the implicit mainIntent and lists
                        // the explicit intents as extra initial choices.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(mainIntent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(
                                    Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

                            startActivity(chooserIntent);
                        } else {
                            // Below API 30 the first explicit intent becomes the chooser's base
                            // and is removed from the list first, so it is not also passed among
                            // the initial intents; with three targets, one is the base and two go
                            // in EXTRA_INITIAL_INTENTS.
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(
                                    Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

                            startActivity(chooserIntent);
                        }

                        // Logs the share to analytics with an empty invites array and type
                        // shareIntent; it runs as soon as the chooser is started, whether or not
                        // the user picks a target, and no listener receives the result.
                        try {
                            AnalyticsAPIRequest analyticsAPIRequest = new AnalyticsAPIRequest();
                            JSONObject requestData = new JSONObject();
                            requestData.put("userId", currentUser.getUserId());
                            requestData.put("invites", new JSONArray());
                            requestData.put("type", "shareIntent");
                            requestData.put("deviceType", "android");
                            analyticsAPIRequest.request(getActivity(), requestData, null, "saveInviteContacts");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached only when every handler found belonged to this app's own
                        // package.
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
     * Requests write-storage permission with request code 103 when it is not yet granted; both
     * branches of the rationale check make the identical request, so the rationale result does not
     * change what happens. If the permission is already granted it does nothing.
     */
    public void askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invites the contact shown at position. Only a phone number that is not blank, is at least
     * eight characters long and passes Utils.isValidMobile leads to an invite; a seven-character
     * number, for example, is dropped before the validity check. On a valid number it opens the
     * SMS composer with a referral message, records the number in GlobalDataService, removes the
     * row and sends a one-entry batch of type phone to makeInvite.
     */
    public void sendSMSEmail(ContactModel contactModel, int position) {
        try {
            // This analytics event fires on every tap, even when the number is rejected below.
            GlobalDataService.getInstance().hitApxorAnalytics("ClickOnSendMessage", new JSONObject());
            positionChange = position;
            String phoneEmail = contactModel.getPhoneNumber();
            String phoneEmailName = contactModel.getContactName();

            JSONArray inviteArray = new JSONArray();
            inviteName = phoneEmailName;
            boolean invited = false;
            inviteEmailCount = 0;
            // invitedType maps 1 to email, 2 to phone and 3 to both; this method only ever sets 2.
            int invitedType = 0;
            JSONObject inviteObj = new JSONObject();
            inviteObj.put("name", phoneEmailName);
            if (getActivity() != null) {
                // The length test counts the untrimmed string, so leading or trailing spaces count
                // toward the eight characters.
                if (phoneEmail != null && !phoneEmail.trim().equalsIgnoreCase("") && phoneEmail.length() >= 8 && Utils.isValidMobile(phoneEmail)) {
                    String code = currentUser.getMyrefferel();
                    String referralLink = "https://www.app.example/ref/" + code;
                    String shareBody = currentUser.getFirstName() + " wants you to join LYK, a social network with privacy. Download LYK today " + referralLink;
                    ArrayList<String> phoneNumberList = new ArrayList<>();
                    phoneNumberList.add(phoneEmail);
                    inviteObj.put("phone", phoneEmail);
                    composeSmsMessage(shareBody, phoneNumberList);
                    invited = true;
                    invitedType = 2;

                    // The number is stored as both an invited contact and an invited connection,
                    // in the form read from the contact.
                    GlobalDataService.getInstance().addInvitedContactUser(getActivity(), phoneEmail);

                    GlobalDataService.getInstance().addInvitedConnections(getActivity(), phoneEmail);
                }

                // removeAndRefresh works from positionChange, which was set above to this same
                // position.
                if (invited)
                    removeAndRefresh(position);

                String invitedTypeStr = null;
                if (invitedType == 1)
                    invitedTypeStr = "email";
                else if (invitedType == 2) {
                    invitedTypeStr = "phone";
                } else if (invitedType == 3)
                    invitedTypeStr = "both";
                if (invitedType > 0) {
                    inviteObj.put("type", invitedTypeStr);
                    inviteArray.put(inviteObj);
                    makeInvite(inviteArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the recipients with a semicolon after each, so a single number 5551234 becomes
     * smsto:5551234;, and prefills the text through the sms_body extra. If no app can handle the
     * intent, nothing opens and no error is shown.
     */
    private void composeSmsMessage(String message, ArrayList<String> recipients) {
        try {
            if (getActivity() != null) {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                String recp = "";
                for (String rec : recipients) {
                    recp = recp + rec + ";";
                }
                smsIntent.setData(Uri.parse("smsto:" + recp));
                smsIntent.putExtra("sms_body", message);
                if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(smsIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an invite batch to the inviteEmail endpoint with the id from
     * GlobalDataService.getEncUserId, the user's referral code and first name. It is skipped
     * unless the user and the activity exist and the batch is non-empty. The batch is stored in
     * inviteUsers first, so the listener can send it to analytics afterwards.
     */
    private void makeInvite(JSONArray inviteArray) {
        try {
            if (currentUser != null && inviteArray != null && inviteArray.length() > 0 && getActivity() != null){
                inviteUsers = inviteArray;
                String name = currentUser.getFirstName();
                String refId = currentUser.getMyrefferel();
                String userId = GlobalDataService.getInstance().getEncUserId();
                JSONObject inviteObj = new JSONObject();
                inviteObj.put("userId", userId);
                inviteObj.put("myrefferel", refId);
                inviteObj.put("invites", inviteArray);
                inviteObj.put("sender", currentUser.getFirstName());
                SocialGearPhpApiRequest apiRequest = new SocialGearPhpApiRequest();
                apiRequest.request(getActivity(), inviteObj, inviteListener, "inviteEmail", "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the invite request: the loader is shown on start and hidden on completion or
     * failure, a success response may raise a local notification, and the network-complete
     * callback reports the batch to analytics.
     */
    FetchObjectListener inviteListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);
                if (obj != null && obj.has("success") && obj.getBoolean("success")) {
                    // The notice needs a name and a positive count: with count 1 it names one
                    // person, with 2 it adds and 1 other, with 4 it adds and 3 others. Name and
                    // count are then cleared, so a later response cannot repeat the notice.
                    if (inviteName != null && inviteEmailCount > 0) {
                        String notiMsg = "Invitation email sent to " + inviteName;
                        if (inviteEmailCount > 1) {
                            if (inviteEmailCount == 2)
                                notiMsg += " and 1 other";
                            else
                                notiMsg += " and " + (inviteEmailCount - 1) + " others";
                        }
                        sendNotification("Invitation sent", notiMsg);
                        inviteName = null;
                        inviteEmail = null;
                        inviteEmailCount = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            try {
                if (inviteUsers != null && inviteUsers.length() > 0) {
                    AnalyticsAPIRequest analyticsAPIRequest = new AnalyticsAPIRequest();
                    JSONObject requestData = new JSONObject();
                    requestData.put("userId", GlobalDataService.getInstance().getCurrentUser().getUserId());
                    requestData.put("invites", inviteUsers);
                    requestData.put("type", "addressBook");
                    requestData.put("deviceType", "android");
                    analyticsAPIRequest.request(getActivity(), requestData, null, "saveInviteContacts");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts a high-priority local notification with the app icon, big-text style, a vibration
     * pattern and a custom sound. The sound starts as the system notification sound and is
     * replaced by a raw-resource URI built from the application package name; if building that URI
     * throws, the default stays.
     */
    private void sendNotification(String title, String text) {
        try {
            Bitmap appIcon = BitmapFactory.decodeResource(getResources(), R.drawable.lyk_icon);

            Uri sound =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The cast binds before the modulo, so the millisecond clock is truncated to int first
            // and the id falls between -9999 and 9999; a later notify with the same id replaces
            // the earlier notification.
            int notificationId = (int) System.currentTimeMillis() % 10000;

            try {
                sound = Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE +
                                "://" + FacebookSdk.getApplicationContext().getPackageName() + "/" + R.raw.custom_notification);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // From API 26 on, a channel is created on every call, with the id taken from the
            // app_id string, before the builder uses that id; if the manager is null, nothing is
            // posted on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                String description = getString(R.string.channel_description);
                String CHANNEL_ID = getString(R.string.app_id);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                channel.setDescription(description);
                NotificationManager notificationManager = (NotificationManager) FacebookSdk
                        .getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), CHANNEL_ID)
                            .setLargeIcon(appIcon)//large appIcon
                            .setContentTitle(title)//content title
                            .setContentText(text)//some description
                            .setSmallIcon(R.mipmap.lyk_noti_new)//small appIcon
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(text))
                            .setAutoCancel(true)// cancel on click
                            .setVibrate(new long[]{1000, 1000, 1000})
                            .setSound(sound)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);

                    try {
                        notificationManager.notify(notificationId, builder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // Below API 26 the builder is created without a channel id; any exception not
                // caught around notify is caught by the outer handler.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity())
                        .setLargeIcon(appIcon)//large appIcon
                        .setContentTitle(title)//content title
                        .setContentText(text)//some description
                        .setSmallIcon(R.mipmap.lyk_noti_new)//small appIcon
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                        .setAutoCancel(true)// cancel on click
                        .setVibrate(new long[]{1000, 1000, 1000})
                        .setSound(sound)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

                NotificationManager notificationManager = (NotificationManager) FacebookSdk
                        .getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    notificationManager.notify(notificationId, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the row at positionChange from searchList, not the row at the position argument,
     * then removes that same contact object from mainList, so it does not come back when the
     * filter changes. With rows A, B, C shown and positionChange 1, B leaves both lists.
     */
    private void removeAndRefresh(int position) {
        mainList.remove(searchList.remove(positionChange));
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Filters the list as the user types. onTextChanged sets visibility from the old searchList
     * and then refilters; afterTextChanged runs next and sets visibility again from the new
     * searchList, so the empty-state view matches the final filter. Emptying the field also hides
     * the keyboard.
     */
    TextWatcher searchUser = new TextWatcher() {
        public void afterTextChanged(Editable searchText) {
            if (searchList != null && !searchList.isEmpty()) {
                notFound.setVisibility(View.GONE);
                contactsView.setVisibility(View.VISIBLE);
            } else {
                notFound.setVisibility(View.VISIBLE);
                contactsView.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if(s.length() == 0){
                    hideSoftKeyBoard();
                    notFound.setVisibility(View.GONE);
                    contactsView.setVisibility(View.VISIBLE);
                }
                if (searchList != null && !searchList.isEmpty()) {
                    notFound.setVisibility(View.GONE);
                    contactsView.setVisibility(View.VISIBLE);
                } else {
                    notFound.setVisibility(View.VISIBLE);
                    contactsView.setVisibility(View.GONE);
                }
                setFilteredList(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clearing the text fires the watcher with an empty string, which restores the full list.
     */
    View.OnClickListener searchCloseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            searchText.getText().clear();
        }
    };

    /**
     * Adds a fragment over the content in realtabcontent. With shouldAdd the transaction joins the
     * back stack under tagActivityStack, so Back removes it; otherwise the whole back stack is
     * popped first and the new fragment is committed outside it.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagFragment) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            ft.add(R.id.realtabcontent, fragment, tagFragment);
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads each contact that has a phone number into mainList, one ContactModel per phone row, so
     * a contact with two numbers appears twice, both rows sharing one decoded photo and photo URI.
     * The total contact count, including contacts without numbers, is saved under count in the
     * pref file. Entries are appended without clearing mainList, and the adapter is set up at the
     * end; any exception skips the rest, including setContactAdapter.
     */
    public void getContacts(Context mCtx) {
        try {
            ContentResolver cr = mCtx.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);

            count =  cur.getCount();

            Log.d("counttt", "getContacts: "+count);

            SharedPreferences myPrefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = myPrefs.edit();
                        myEdit.putInt("count", count);
                        myEdit.commit();

            Log.d("counttt", "getContacts: "+count);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts._ID));

                    if (cur.getInt(cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        // The photo is opened and decoded once per contact, before its phone rows
                        // are read; a null stream leaves the photo null.
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mCtx.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)));
                        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(id)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                        Bitmap bitmap = null;
                        if (input != null) bitmap = BitmapFactory.decodeStream(input);
                        while (pCur.moveToNext()) {
                            ContactModel contactModel = new ContactModel();
                            // The name comes from the outer contact cursor, so every phone row of
                            // a contact carries the same name.
                            contactModel.contactName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            Log.d("contactName", "getContacts: "+contactModel.contactName);

                            contactModel.phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contactModel.photo = bitmap;
                            contactModel.photoURI = photoUri;
                            mainList.add(contactModel);
                        }

                        pCur.close();
                    }
                }
            }
            cur.close();

            setContactAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and later, this requests the contacts permission with request code 100 through the
     * fragment when it is missing, so the result is delivered to this fragment; when the
     * permission is granted, it loads the contacts. Below API 23 it does nothing.
     */
    public void showContacts() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSIONS_REQUEST_READ_CONTACTS);

            } else {
                try {
                    getContacts(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("GGG", "showContacts: 22");
            }

        }

    }

    /**
     * Rebuilds searchList from mainList using a case-insensitive substring match on the name; the
     * term an keeps Anna and Dan, and the empty term keeps every contact. It then notifies the
     * adapter, so the adapter must already exist.
     */
    private void setFilteredList(String searchTerm) {

        try {
            searchList.clear();
            for (int i = 0; i < mainList.size(); i++) {
                if (mainList.get(i).getContactName().toLowerCase().contains(searchTerm.toLowerCase())) {
                    searchList.add(mainList.get(i));
                }
            }
            contactsAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
