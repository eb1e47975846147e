/*
 * Holds the app's shared session state in one lazily created instance and offers many small
 * helpers that keep values in private SharedPreferences files. Login code puts the current user
 * and auth token in through setCurrentUser, setAuthToken or deSerializeCurrentUser, and screens
 * read them back along with feed counters, video positions and share-intent data. Saved accounts,
 * invited credentials and contact lists are stored as JSON. Their preference keys and bodies pass
 * through StringXORer with fixed constant pairs, so every reader must use the same constants as
 * its writer. Time-based checks compare stored millisecond stamps with System.currentTimeMillis
 * over rolling windows, and most helpers catch every Exception, print it and fall back to a
 * default.
 */
package com.mm.parentconcern.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;

import com.appsflyer.AppsFlyerLib;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.DrawerArrayAdapter;
import com.mm.parentconcern.fragment.CreateMyEventDetailsFragment;
import com.mm.parentconcern.fragment.EditMyEventDetailsFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.ChatApplication;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.GoogleLykUser;
import com.mm.parentconcern.model.Interest;
import com.mm.parentconcern.model.LykInfo;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.User;

import io.socket.client.Socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are shared by every instance. Instance fields are shared only by callers that
 * reach the object through getInstance, because the public constructor creates a separate, empty
 * set of instance state.
 */
public class GlobalDataService  {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GlobalDataService mInstance = null;
    /**
     * Static, so every caller sees whatever screen assigned it last.
     */
    public static DrawerArrayAdapter adapter = null;

    /**
     * getInterestList replaces this with a fresh list of twelve fixed entries on each call. No
     * method in this class reads or writes selectedInterests.
     */
    public List<Interest> interestList = new ArrayList<>();
    public List<Interest> selectedInterests = new ArrayList<>();

    private User currentUser;
    /**
     * Static and reached through static accessors, so it lives independently of the singleton
     * instance.
     */
    public static User relativeUser;

    /**
     * Player handed in through setVideoPlayer. When it is replaced, the previous one is paused but
     * not released.
     */
    public SimpleExoPlayer videoPlayer;
    /**
     * Player owned by setPlayer, which releases the previous instance before it creates the next.
     */
    private SimpleExoPlayer player;

    private JSONObject referJson = new JSONObject();
    public static Socket socket;
    public static ChatApplication chatApplication;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * authToken is written by setAuthToken, setDirectAuthToken and deSerializeCurrentUser, and
     * both setters also copy a non-null token into currentUser. The location strings are plain
     * fields with no persistence.
     */
    public String authToken, country, city, state, countryISO;
    private String currentUserId, totalUrl, notificationClickType;
    public ArrayList<String> addressBookList;
    private String customUserId = null;
    public String feedType = null, receivedText = null;
    public File receivedFile = null;
    public Uri receivedUri = null;
    public String deviceId;
    /**
     * Playback positions for the two video feeds. The Feed and Seek variants are separate values,
     * and nothing here keeps them in step.
     */
    public long videoPosition, videoFeedPosition, businessVideoPosition, businessVideoFeedPosition;
    private long videoSeekPosition, businessVideoSeekPosition;
    public String videoUniqueId, businessVideoUniqueId;
    /**
     * Holds -1 until setSoundStatus is first called, so a caller can tell an unset status from a
     * stored one.
     */
    private int soundStatus = -1;
    public boolean videoPlaying = false, businessVideoPlaying = false;
    /**
     * In-memory fallback for invited credentials, used by the add and check methods when
     * Params.REMOVE_INVITE is false. It is lost when the process ends and is cleared by
     * removeInvitedUserInfo.
     */
    public List<String> invitedCredentials = new ArrayList<>();
    public String gcmPushKey;
    /**
     * The -1 starting values mark the feed detail as unset. resetHomeData restores them and
     * setHomeData overwrites them, while hasInterest starts at 0.
     */
    private int hasInterest = 0, feedId = -1, commentCount = -1, likeCount = -1, liveCount = -1, shareCount = -1;
    private String type, contentId = null, feedIdStr = null, currentCountryIso = null;

    /**
     * Flags that screens read and write directly. Only isSharedFromOutside has accessors, and they
     * log each read and write.
     */
    public boolean feedback = true, feedbackGiven = false, isDataChanged = false, isSharedFromOutside = false, isTokenExpire = false;
    public boolean isFollowing = false, isMyLike = false;
    public JSONObject myChatsList = new JSONObject();

    public ArrayList<AllComment> feedComments = new ArrayList<>();
    public static int reportFeedPosition = -1;

    /**
     * Public counters with no logic in this class; whichever code runs a contact sync fills them
     * in.
     */
    public int totalContactCount = 0, validContactCount = 0, invalidContactCount = 0;
    /**
     * isLoadComplete makes setContactList run only once per process. The flag is set before the
     * address book is read, so a read that fails part way is not retried.
     */
    public boolean isContactSyncable = true, isLoadComplete = false;

    /**
     * Static call flag reached through static accessors, so it is visible without the singleton.
     */
    private static boolean isOnGoingCall = false;
    private String oppositeuseId;
    private CreateMyEventDetailsFragment createMyEventDetailsFragment;
    private EditMyEventDetailsFragment editMyEventDetailsFragment;
    public boolean isAppRunning;
    private boolean isShareFromExternal = false;
    private final boolean isDisclosureShowing = false;
    public boolean isApplicationOpen = false;
    private boolean emailVerifyVisibility=true;
    private boolean isInternetPopUpShow=false;
    private boolean isLoginButtonPressed=false;
    private boolean isGroupPageAdmin=false;
    private boolean isAfterSingUpInterestAdded=false;
    public boolean isCreatePostScreenFromWallet=false;
    public boolean isAppCloseable = true;

    public boolean isLoginButtonPressed() {
        return isLoginButtonPressed;
    }

    public void setLoginButtonPressed(boolean loginButtonPressed) {
        isLoginButtonPressed = loginButtonPressed;
    }

    public String getTotalUrl() {
        return totalUrl;
    }

    public void setTotalUrl(String totalUrl) {
        this.totalUrl = totalUrl;
    }

    /**
     * Stores the three share values in one call, so getExternalType and getContentId describe the
     * same share. setShareFromExternal later changes only the flag and leaves type and contentId
     * as they were.
     */
    public void setExternalTypeContentId(boolean isShareFromExternal, String type, String contentId) {
        this.isShareFromExternal = isShareFromExternal;
        this.type = type;
        this.contentId = contentId;
    }

    public boolean isShareFromExternal() {
        return isShareFromExternal;
    }

    public void setShareFromExternal(boolean shareFromExternal) {
        isShareFromExternal = shareFromExternal;
    }

    public String getExternalType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }


    /**
     * Does nothing until a current user exists. The value is passed through unchanged, and any
     * exception from the user object is printed and dropped.
     */
    public void setEmailVerified(String value){
        try{
            if(currentUser!=null){
                currentUser.setEmailValied(value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public JSONObject getMyChatsList() {
        return myChatsList;
    }

    public void setMyChatsList(JSONObject myChatsList) {
        this.myChatsList = myChatsList;
    }

    public JSONObject getReferJson() {
        return referJson;
    }

    public void setReferJson(JSONObject referJson) {
        this.referJson = referJson;
    }

    /**
     * Keeps the first non-null instance it receives. Later calls are ignored once one is set, so
     * the analytics object cannot be swapped afterwards.
     */
    public void setmFirebaseAnalytics(FirebaseAnalytics mFirebaseAnalytics) {
        if (this.mFirebaseAnalytics == null) {
            this.mFirebaseAnalytics = mFirebaseAnalytics;
        }
    }

    /**
     * Logs keyName as the event, with the userId, a fixed device type and a screenName taken from
     * keyValue. Nothing is logged before setmFirebaseAnalytics has supplied an instance, or when
     * userId is null. The Bundle is turned into JSON with Gson only for the debug log line.
     */
    public void hitFireBaseAnalytics(Context context, String userId, String keyName, String keyValue, String screen) {
        try {
            if (mFirebaseAnalytics != null && userId != null) {
                Bundle params = new Bundle();
                params.putString("userId", userId);
                params.putString("deviceType", "Android");
                params.putString("screenName", keyValue);
                mFirebaseAnalytics.logEvent(keyName, params);
                String pushData = "EVENT_NAME: " + keyName + " DATA: " + new Gson().toJson(params);
                Log.d("FIREBASE_CRED", "sendEventToGoogle: " + pushData);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * This overload logs the fixed event Complete_registration, with screen as screenName and key
     * as the registration method. It has the same guards as the other overload: an analytics
     * instance must be set and userId must not be null.
     */
    public void hitFireBaseAnalytics(String userId,String screen,String key) {
        try {
            if (mFirebaseAnalytics != null && userId != null) {
                Bundle params = new Bundle();
                params.putString("userId", userId);
                params.putString("deviceType", "Android");
                params.putString("screenName", screen);
                params.putString("registrationMethod", key);
                mFirebaseAnalytics.logEvent("Complete_registration", params);
                String pushData = "EVENT_NAME: Complete_registration DATA: " + new Gson().toJson(params);
                Log.d("FIREBASE_CRED", "sendEventToGoogle: -----" + pushData);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Only adds the current user id to the caller's dataObj, changing that object in place;
     * nothing is sent from here. A null dataObj throws, and the exception is caught and printed.
     */
    public void hitApxorAnalytics  (String keyName, JSONObject dataObj) {
        try {
            dataObj.put("userId",currentUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends eventName to AppsFlyer with a map holding keyName mapped to keyValue plus the screen.
     * If keyName is itself "screen", the second put replaces keyValue.
     */
    public void hitAppsFlyerAnalytics(Context context,String keyName, String keyValue, String eventName, String screen) {
        try
        {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(keyName,keyValue);
            eventValue.put("screen",screen);
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        }catch (Exception e){e.printStackTrace();}
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }


    public SimpleExoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public long getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public long getVideoFeedPosition() {
        return videoFeedPosition;
    }

    public void setVideoFeedPosition(long videoFeedPosition) {
        this.videoFeedPosition = videoFeedPosition;
    }

    public long getVideoSeekPosition() {
        return videoSeekPosition;
    }

    public void setVideoSeekPosition(long videoSeekPosition) {
        this.videoSeekPosition = videoSeekPosition;
    }

    public String getVideoUniqueId() {
        return videoUniqueId;
    }

    public void setVideoUniqueId(String videoUniqueId) {
        this.videoUniqueId = videoUniqueId;
    }

    public int getSoundStatus() {
        return soundStatus;
    }

    public void setSoundStatus(int soundStatus) {
        this.soundStatus = soundStatus;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    /**
     * The outgoing player is paused first so that two videos do not play at once. It is not
     * released here, so whoever created it must release it. Passing the current player again
     * pauses it, because it is paused before being reassigned to itself.
     */
    public void setVideoPlayer(SimpleExoPlayer videoPlayer) {
        if (this.videoPlayer != null)
            this.videoPlayer.setPlayWhenReady(false);
        this.videoPlayer = videoPlayer;
    }
    public static boolean isOnGoingCall() {
        return isOnGoingCall;
    }

    public String getOppositeuseId() {
        return oppositeuseId;
    }

    public void setOppositeuseId(String oppositeuseId) {
        this.oppositeuseId = oppositeuseId;
    }

    public static void setOnGoingCall(boolean isOnGoingCall) {
        GlobalDataService.isOnGoingCall = isOnGoingCall;
    }

    public static User getRelativeUser() {
        return relativeUser;
    }

    public static void setRelativeUser(User relativeUser) {
        GlobalDataService.relativeUser = relativeUser;
    }

    public String getNotificationClickType() {
        return notificationClickType;
    }

    public void setNotificationClickType(String notificationClickType) {
        this.notificationClickType = notificationClickType;
    }

    public long getBusinessVideoPosition() {
        return businessVideoPosition;
    }

    public void setBusinessVideoPosition(long businessVideoPosition) {
        this.businessVideoPosition = businessVideoPosition;
    }

    public long getBusinessVideoFeedPosition() {
        return businessVideoFeedPosition;
    }

    public void setBusinessVideoFeedPosition(long businessVideoFeedPosition) {
        this.businessVideoFeedPosition = businessVideoFeedPosition;
    }

    public long getBusinessVideoSeekPosition() {
        return businessVideoSeekPosition;
    }

    public void setBusinessVideoSeekPosition(long businessVideoSeekPosition) {
        this.businessVideoSeekPosition = businessVideoSeekPosition;
    }

    public String getBusinessVideoUniqueId() {
        return businessVideoUniqueId;
    }

    public void setBusinessVideoUniqueId(String businessVideoUniqueId) {
        this.businessVideoUniqueId = businessVideoUniqueId;
    }

    public boolean isBusinessVideoPlaying() {
        return businessVideoPlaying;
    }

    public void setBusinessVideoPlaying(boolean businessVideoPlaying) {
        this.businessVideoPlaying = businessVideoPlaying;
    }

    /**
     * Returns the feed detail to its unset values and lowers isDataChanged. It assigns a new empty
     * comments list instead of clearing the old one, so a list already handed out keeps its items.
     * liveCount is not reset and keeps its last value.
     */
    public void resetHomeData() {

        this.isMyLike = false;
        this.feedId = -1;
        this.feedType = null;
        this.isDataChanged = false;
        this.commentCount = -1;
        this.likeCount = -1;
        this.shareCount = -1;
        this.feedIdStr = null;
        this.isFollowing = false;
        this.feedComments = new ArrayList<>();
    }

    /**
     * Copies a feed's state in one step and raises isDataChanged, which resetHomeData lowers
     * again, so a reader can check the flag before trusting the counters. Counts are stored as
     * given, so passing -1 makes a count look unset.
     */
    public void setHomeData(int feedId, String feedIdStr, boolean isMyLike, boolean isFollowing, String feedType, int commentCount, int likeCount, int shareCount, int liveCount) {
        this.isDataChanged = true;
        this.feedId = feedId;
        this.feedIdStr = feedIdStr;
        this.isMyLike = isMyLike;
        this.isFollowing = isFollowing;
        this.feedType = feedType;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.liveCount = liveCount;
        this.shareCount = shareCount;
    }

    public ArrayList<AllComment> getFeedComments() {
        return feedComments;
    }

    /**
     * Stores the caller's own list, so later changes the caller makes to it show through
     * getFeedComments.
     */
    public void setFeedComments(ArrayList<AllComment> allComment) {
        this.feedComments = allComment;
    }

    public boolean isSharedFromOutside() {
        Log.d("SAHRED_FROM_OUTSIDE", "isSharedFromOutside: " + this.isSharedFromOutside);
        return isSharedFromOutside;
    }

    /**
     * The log line prints the old value, because it runs before the assignment.
     */
    public void setSharedFromOutside(boolean sharedFromOutside) {
        Log.d("SAHRED_FROM_OUTSIDE", "setSharedFrom: " + isSharedFromOutside);
        isSharedFromOutside = sharedFromOutside;
    }

    public Socket getSocket() {
        return socket;
    }

    public static ChatApplication getChatApplication() {
        return chatApplication;
    }

    public static void setChatApplication(ChatApplication chatApplication) {
        GlobalDataService.chatApplication = chatApplication;
    }

    public void setChatApplicationPref(ChatApplication chatApplication, Context context) {

        try{
            Socket socket = chatApplication.getSocket();
            SharedPreferences myPrefs = context.getSharedPreferences("chatapplication", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = myPrefs.edit();
            editor1.putString("Application", new Gson().toJson(socket));
            editor1.apply();
        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * The socket field is static, so this instance method changes it for every caller.
     */
    public void setSocket(Socket socket) {
        GlobalDataService.socket = socket;
    }

    public String getReceivedText() {
        return receivedText;
    }

    public void setReceivedText(String receivedText) {
        this.receivedText = receivedText;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public Uri getReceivedUri() {
        return receivedUri;
    }

    public void setReceivedUri(Uri receivedUri) {
        this.receivedUri = receivedUri;
    }

    /**
     * Compares the stored lastVersion with the installed versionName, ignoring case. If nothing is
     * stored yet or the read fails, the app counts as up to date. If a name is stored but the
     * installed name is null, the result is false. Example: stored "2.1" against installed "2.1"
     * gives true, and stored "2.0" gives false.
     */
    public boolean isUpToDate(Context context) {
        boolean isUpToDate = false;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hgen69pet8", Context.MODE_PRIVATE);
            String version = myPrefs.getString("lastVersion", null);
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version != null) {
                if (currentVersion != null) {
                    isUpToDate = currentVersion.equalsIgnoreCase(version);
                }
            } else
                isUpToDate = true;
        } catch (Exception e) {
            e.printStackTrace();
            isUpToDate = true;
        }
        return isUpToDate;
    }

    /**
     * The app is up to date when the stored newVersion code is at most the installed versionCode.
     * Example: stored "42" with installed code 40 gives false, and stored "40" gives true. With
     * nothing stored, Integer.parseInt(null) throws and the catch returns true, as it does for any
     * non-numeric value.
     */
    public boolean isVersionUpToDate(Context context) {
        boolean isUpToDate = false;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("ver521ytrik8", Context.MODE_PRIVATE);
            String version = myPrefs.getString("newVersion", null);
            int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String strVersion = Integer.toString(currentVersion);
            int newVersion = Integer.parseInt(version);
            if (version != null) {
                isUpToDate = newVersion <= currentVersion;
            } else
                isUpToDate = true;
        } catch (Exception e) {
            e.printStackTrace();
            isUpToDate = true;
        }
        return isUpToDate;
    }

    /**
     * Pairs with isUpToDate; both use the same preference file and the lastVersion key.
     */
    public void setUpToDate(Context context, String version) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hgen69pet8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString("lastVersion", version);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with isVersionUpToDate. The code must be a decimal integer string for that check to
     * compare it.
     */
    public void setVersionCode(Context context, String code) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("ver521ytrik8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString("newVersion", code);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this removal, isVersionUpToDate returns true until setVersionCode runs again.
     */
    public void removeVersionUpToDate(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("ver521ytrik8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("newVersion");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this removal, isUpToDate returns true until setUpToDate runs again.
     */
    public void removeUpToDate(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hgen69pet8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("lastVersion");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores string flags that getLYKOpts reads back; only the string "1" reads as true there.
     */
    public void storeLYKOpts(Context context, String key, String value) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("htryf9prt8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key reads as true only when its stored string equals "1", ignoring case. Missing keys, any
     * other string and read failures all give false.
     */
    public boolean getLYKOpts(Context context, String key) {
        boolean result = false;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("htryf9prt8", Context.MODE_PRIVATE);
            String status = myPrefs.getString(key, null);
            if (status != null)
                result = status.equalsIgnoreCase("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears only the interestStatus, theaterStatus and walletStatus keys. Any other key stored
     * through storeLYKOpts stays.
     */
    public void removeLYKOpts(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("htryf9prt8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("interestStatus");
            editor.remove("theaterStatus");
            editor.remove("walletStatus");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores an absolute time in milliseconds. isUpTime treats it as the end of a wait and is true
     * while it lies in the future, and returnUpTime reports the time left until it.
     */
    public void storeTime(Context context, long time) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hcfrhtgf8s", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putLong("time", time);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the stored time is still ahead of the clock. With nothing stored, the default of
     * 0 is in the past, so the result is false.
     */
    public boolean isUpTime(Context context) {
        boolean result = false;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hcfrhtgf8s", Context.MODE_PRIVATE);
            long oldTime = myPrefs.getLong("time", 0);
            result = oldTime > System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Maps each digit to a symbol, shifting it down and up by one on alternating positions
    public String getEncTokenAnyUserId(String userId) {
        // Produces one symbol per character of userId, taking digits from the right and prepending
        // each symbol. Digits at odd positions counted from the left are lowered by one, with 0
        // wrapping to 9, and the others are raised by one, with 9 wrapping to 0. Example "120": 0
        // becomes 9 "$", 2 becomes 3 "A" and 1 becomes 0 "#", giving "#A$". Null, non-numeric or
        // beyond-int input yields "".
        String result = "";
        if (userId != null) {
            try {
                int length = userId.length();
                int lengthI = length;
                // parseInt drops leading zeros, but the loop still runs once per character, so a
                // leading zero is still encoded. Example "05": the 5 at the second position is
                // raised to 6 "M", and the leading 0 is lowered and wraps to 9 "$", giving "$M".
                int userIdI_l = Integer.parseInt(userId), count = 0;
                String userIdStr = "", userIdTokenStr = "";
                while (count < lengthI) {
                    int val = userIdI_l % 10;
                    userIdI_l = userIdI_l / 10;
                    count++;
                    // The direction depends on length minus count, so parity is fixed from the
                    // leftmost digit. The same digit can therefore shift either way depending on
                    // how long the id is.
                    boolean isSkip = (length - count) % 2 == 0;
                    if (isSkip) {
                        if (val > 0)
                            val--;
                        else
                            val = 9;
                    } else {
                        if (val == 9)
                            val = 0;
                        else
                            val++;
                    }
                    switch (val) {
                        case 0: {
                            userIdStr = "#";
                        }
                        break;

                        case 1: {
                            userIdStr = "K";
                        }
                        break;

                        case 2: {
                            userIdStr = "!";
                        }
                        break;

                        case 3: {
                            userIdStr = "A";
                        }
                        break;

                        case 4: {
                            userIdStr = "Z";
                        }
                        break;

                        case 5: {
                            userIdStr = "%";
                        }
                        break;

                        case 6: {
                            userIdStr = "M";
                        }
                        break;

                        case 7: {
                            userIdStr = "Y";
                        }
                        break;

                        case 8: {
                            userIdStr = "X";
                        }
                        break;

                        case 9: {
                            userIdStr = "$";
                        }
                        break;
                    }
                    userIdTokenStr = userIdStr + userIdTokenStr;
                }
                result = userIdTokenStr;
            }catch (Exception e){e.printStackTrace();}
        }
        return result;
    }

    /**
     * Returns the remaining wait in milliseconds, computed as the stored time minus now. The value
     * goes negative once the stored time has passed, and with nothing stored it is minus the
     * current time.
     */
    public long returnUpTime(Context context) {
        long result = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hcfrhtgf8s", Context.MODE_PRIVATE);
            long oldTime = myPrefs.getLong("time", 0);
            long newTime = System.currentTimeMillis();
            result = (oldTime - newTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isMyLike() {
        return isMyLike;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public int getFeedId() {
        return feedId;
    }

    public String getFeedIdStr() {
        return feedIdStr;
    }

    public void setFeedIdStr(String feedIdStr) {
        this.feedIdStr = feedIdStr;
    }

    public File getReceivedFile() {
        return receivedFile;
    }

    public void setReceivedFile(File receivedFile) {
        this.receivedFile = receivedFile;
    }

    public String getFeedType() {
        return feedType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public boolean isFeedbackGiven() {
        return feedbackGiven;
    }

    public void setFeedbackGiven(boolean feedbackGiven) {
        this.feedbackGiven = feedbackGiven;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    /**
     * Rebuilds the fixed twelve interests, with ids "1" to "12", on every call and replaces
     * interestList. A list obtained earlier is then no longer the field, so edits made to it are
     * not seen through later calls.
     */
    public List<Interest> getInterestList() {

        interestList = new ArrayList<>();

        com.mm.parentconcern.model.Interest interest_1 = new com.mm.parentconcern.model.Interest("1", "Art");
        com.mm.parentconcern.model.Interest interest_2 = new com.mm.parentconcern.model.Interest("2", "Business");
        com.mm.parentconcern.model.Interest interest_3 = new com.mm.parentconcern.model.Interest("3", "Education");
        com.mm.parentconcern.model.Interest interest_4 = new com.mm.parentconcern.model.Interest("4", "Entertainment");
        com.mm.parentconcern.model.Interest interest_5 = new com.mm.parentconcern.model.Interest("5", "Finance");
        com.mm.parentconcern.model.Interest interest_6 = new com.mm.parentconcern.model.Interest("6", "Food");
        com.mm.parentconcern.model.Interest interest_7 = new com.mm.parentconcern.model.Interest("7", "Health & Fitness");
        com.mm.parentconcern.model.Interest interest_8 = new com.mm.parentconcern.model.Interest("8", "News");
        com.mm.parentconcern.model.Interest interest_9 = new com.mm.parentconcern.model.Interest("9", "Sports");
        com.mm.parentconcern.model.Interest interest_10 = new com.mm.parentconcern.model.Interest("10", "Technology");
        com.mm.parentconcern.model.Interest interest_11= new com.mm.parentconcern.model.Interest("11", "Travel");
        com.mm.parentconcern.model.Interest interest_12= new com.mm.parentconcern.model.Interest("12", "Fashion");

        interestList.add(interest_1);
        interestList.add(interest_2);
        interestList.add(interest_3);
        interestList.add(interest_4);
        interestList.add(interest_5);
        interestList.add(interest_6);
        interestList.add(interest_7);
        interestList.add(interest_8);
        interestList.add(interest_9);
        interestList.add(interest_10);
        interestList.add(interest_11);
        interestList.add(interest_12);

        return interestList;
    }


    public static int getReportFeedPosition() {
        return reportFeedPosition;
    }

    public static void setReportFeedPosition(int reportFeedPosition) {
        GlobalDataService.reportFeedPosition = reportFeedPosition;
    }

    public boolean isAppRunning() {
        return isAppRunning;
    }

    public void setAppRunning(boolean appRunning) {
        isAppRunning = appRunning;
    }

    /**
     * Logs each read without the token value.
     */
    public String getAuthToken() {
        Log.d("TOKEN_CHECK", "GET: AUTH TOKEN");
        return authToken;
    }

    /**
     * A null token clears the field, but it is never copied into currentUser, so the user keeps
     * its old access token.
     */
    public void setDirectAuthToken(String authToken) {
        try {
            Log.d("TOKEN_CHECK", "SET: AUTH TOKEN");
            this.authToken = authToken;
            if (currentUser != null && authToken != null) {
                currentUser.setAccessToken(authToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes currentUserId digit by digit from the right. Each digit is lowered by one, with 0
     * wrapping to 9, mapped through the same symbol table as the token methods, and prepended.
     * Example "120": 0 becomes 9 "$", 2 becomes 1 "K" and 1 becomes 0 "#", giving "#K$". The loop
     * stops when the number reaches 0, so leading zeros add nothing and "0" gives "". Unset,
     * non-numeric or beyond-int ids yield "".
     */
    public String getEncUserId() {
        String result = "";
        try {
            if (currentUserId != null) {
                int userIdI_l = Integer.parseInt(currentUserId);
                String userIdStr = "", userIdTokenStr = "";
                while (userIdI_l > 0) {
                    int val = userIdI_l % 10;
                    if (val > 0) {
                        val--;
                    } else {
                        val = 9;
                    }
                    userIdI_l = userIdI_l / 10;
                    switch (val) {
                        case 0: {
                            userIdStr = "#";
                        }
                        break;

                        case 1: {
                            userIdStr = "K";
                        }
                        break;

                        case 2: {
                            userIdStr = "!";
                        }
                        break;

                        case 3: {
                            userIdStr = "A";
                        }
                        break;

                        case 4: {
                            userIdStr = "Z";
                        }
                        break;

                        case 5: {
                            userIdStr = "%";
                        }
                        break;

                        case 6: {
                            userIdStr = "M";
                        }
                        break;

                        case 7: {
                            userIdStr = "Y";
                        }
                        break;

                        case 8: {
                            userIdStr = "X";
                        }
                        break;

                        case 9: {
                            userIdStr = "$";
                        }
                        break;
                    }
                    userIdTokenStr = userIdStr + userIdTokenStr;
                }
                result = userIdTokenStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies the getEncUserId encoding to the given id instead of the current one. Example: "7"
     * is lowered to 6 and gives "M", and a null id gives "".
     */
    public String encUserId(String currentUserId) {
        String result = "";
        if (currentUserId != null) {
            try {
                int userIdI_l = Integer.parseInt(currentUserId);
                String userIdStr = "", userIdTokenStr = "";
                while (userIdI_l > 0) {
                    int val = userIdI_l % 10;
                    if (val > 0)
                        val--;
                    else
                        val = 9;
                    userIdI_l = userIdI_l / 10;
                    switch (val) {
                        case 0: {
                            userIdStr = "#";
                        }
                        break;

                        case 1: {
                            userIdStr = "K";
                        }
                        break;

                        case 2: {
                            userIdStr = "!";
                        }
                        break;

                        case 3: {
                            userIdStr = "A";
                        }
                        break;

                        case 4: {
                            userIdStr = "Z";
                        }
                        break;

                        case 5: {
                            userIdStr = "%";
                        }
                        break;

                        case 6: {
                            userIdStr = "M";
                        }
                        break;

                        case 7: {
                            userIdStr = "Y";
                        }
                        break;

                        case 8: {
                            userIdStr = "X";
                        }
                        break;

                        case 9: {
                            userIdStr = "$";
                        }
                        break;
                    }
                    userIdTokenStr = userIdStr + userIdTokenStr;
                }
                result = userIdTokenStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public void setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
    }

    /**
     * Applies the alternating encoding of getEncTokenAnyUserId to currentUserId, or to
     * customUserId when no current id is set. With neither set it returns "". Example: current id
     * "12" raises the 2 to 3 "A" and lowers the 1 to 0 "#", giving "#A".
     */
    public String getEncTokenUserId() {
        String result = "";
        try {
            if (currentUserId != null) {
                int length = currentUserId.length();
                int lengthI = length;
                int userIdI_l = Integer.parseInt(currentUserId), count = 0;
                String userIdStr = "", userIdTokenStr = "";
                while (count < lengthI) {
                    int val = userIdI_l % 10;
                    userIdI_l = userIdI_l / 10;
                    count++;
                    boolean isSkip = (length - count) % 2 == 0;
                    if (isSkip) {
                        if (val > 0)
                            val--;
                        else
                            val = 9;
                    } else {
                        if (val == 9)
                            val = 0;
                        else
                            val++;
                    }
                    switch (val) {
                        case 0: {
                            userIdStr = "#";
                        }
                        break;

                        case 1: {
                            userIdStr = "K";
                        }
                        break;

                        case 2: {
                            userIdStr = "!";
                        }
                        break;

                        case 3: {
                            userIdStr = "A";
                        }
                        break;

                        case 4: {
                            userIdStr = "Z";
                        }
                        break;

                        case 5: {
                            userIdStr = "%";
                        }
                        break;

                        case 6: {
                            userIdStr = "M";
                        }
                        break;

                        case 7: {
                            userIdStr = "Y";
                        }
                        break;

                        case 8: {
                            userIdStr = "X";
                        }
                        break;

                        case 9: {
                            userIdStr = "$";
                        }
                        break;
                    }
                    userIdTokenStr = userIdStr + userIdTokenStr;
                }
                result = userIdTokenStr;
            } else {
                if (customUserId != null) {
                    int length = customUserId.length();
                    int lengthI = length;
                    int userIdI_l = Integer.parseInt(customUserId), count = 0;
                    String userIdStr = "", userIdTokenStr = "";
                    while (count < lengthI) {
                        int val = userIdI_l % 10;
                        userIdI_l = userIdI_l / 10;
                        count++;
                        boolean isSkip = (length - count) % 2 == 0;
                        if (isSkip) {
                            if (val > 0)
                                val--;
                            else
                                val = 9;
                        } else {
                            if (val == 9)
                                val = 0;
                            else
                                val++;
                        }
                        switch (val) {
                            case 0: {
                                userIdStr = "#";
                            }
                            break;

                            case 1: {
                                userIdStr = "K";
                            }
                            break;

                            case 2: {
                                userIdStr = "!";
                            }
                            break;

                            case 3: {
                                userIdStr = "A";
                            }
                            break;

                            case 4: {
                                userIdStr = "Z";
                            }
                            break;

                            case 5: {
                                userIdStr = "%";
                            }
                            break;

                            case 6: {
                                userIdStr = "M";
                            }
                            break;

                            case 7: {
                                userIdStr = "Y";
                            }
                            break;

                            case 8: {
                                userIdStr = "X";
                            }
                            break;

                            case 9: {
                                userIdStr = "$";
                            }
                            break;
                        }
                        userIdTokenStr = userIdStr + userIdTokenStr;
                    }
                    result = userIdTokenStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This overload encodes the given id with the alternating rule and returns the same result as
     * getEncTokenAnyUserId for the same input.
     */
    public String getEncTokenUserId(String userId) {
        String result = "";
        if (userId != null) {
            try {
                int length = userId.length();
                int lengthI = length;
                int userIdI_l = Integer.parseInt(userId), count = 0;
                String userIdStr = "", userIdTokenStr = "";
                while (count < lengthI) {
                    int val = userIdI_l % 10;
                    userIdI_l = userIdI_l / 10;
                    count++;
                    boolean isSkip = (length - count) % 2 == 0;
                    if (isSkip) {
                        if (val > 0)
                            val--;
                        else
                            val = 9;
                    } else {
                        if (val == 9)
                            val = 0;
                        else
                            val++;
                    }
                    switch (val) {
                        case 0: {
                            userIdStr = "#";
                        }
                        break;

                        case 1: {
                            userIdStr = "K";
                        }
                        break;

                        case 2: {
                            userIdStr = "!";
                        }
                        break;

                        case 3: {
                            userIdStr = "A";
                        }
                        break;

                        case 4: {
                            userIdStr = "Z";
                        }
                        break;

                        case 5: {
                            userIdStr = "%";
                        }
                        break;

                        case 6: {
                            userIdStr = "M";
                        }
                        break;

                        case 7: {
                            userIdStr = "Y";
                        }
                        break;

                        case 8: {
                            userIdStr = "X";
                        }
                        break;

                        case 9: {
                            userIdStr = "$";
                        }
                        break;
                    }
                    userIdTokenStr = userIdStr + userIdTokenStr;
                }
                result = userIdTokenStr;
            }catch (Exception e){e.printStackTrace();}

        }
        return result;
    }

    /**
     * Accepts only a "token" string that is present and not empty; a missing key or an empty value
     * leaves the previous token in place. An accepted token is also copied into currentUser when
     * one is set, so both hold the same value.
     */
    public void setAuthToken(org.json.JSONObject object) {
        try {
            if (object.has("token")) {
                String token = object.getString("token");
                if (token != null)
                    if (token.length() > 0) {
                        authToken = token;
                        if (currentUser != null && token != null) {
                            currentUser.setAccessToken(token);
                        }
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GlobalDataService() {
    }

    /**
     * Synchronized so that threads making the first call at the same moment still share one
     * instance; later calls return it unchanged.
     */
    public static synchronized GlobalDataService getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalDataService();
        }
        return mInstance;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * The id follows the user only when the user is not null. Passing null clears the user but
     * keeps the last currentUserId, which the encoding methods still read.
     */
    public void setCurrentUser(User user) {
        this.currentUser = user;
        if (user != null)
            this.currentUserId = user.getUserId();
    }

    public int getHasInterest() {
        return hasInterest;
    }

    public void setHasInterest(int hasInterest) {
        this.hasInterest = hasInterest;
    }

    /**
     * Null gives false. Otherwise the whole sequence must match the platform's email address
     * pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Shares its preference file with lastVersion, under the separate key "type".
     */
    public void saveType(Context context, String type) {

        try {
            SharedPreferences myPrefs = context.getSharedPreferences("hgen69pet8", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString("type", type);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With nothing saved this returns the four-letter string "null", not a null reference, so
     * callers must compare against that string. This method has no catch, so a null context throws
     * to the caller.
     */
    public String getType(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences("hgen69pet8", Context.MODE_PRIVATE);
        String value = myPrefs.getString("type", "null");
        return value;
    }

    /**
     * Returns how many accounts saveUserId has stored. It reads the entry under the derived key,
     * decodes it with the same constant saveUserId uses, and counts the array. Nothing stored, or
     * any failure, gives 0.
     */
    public int size(Context context){
        int size = 0;
        try {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("br49cnN3M", "uPcPTR9l2mo8d");
            SharedPreferences myPrefs = context.getSharedPreferences("yxcdyml26", Context.MODE_PRIVATE);
            String value = myPrefs.getString(key, null);
            if(value != null){
                value = stringXORer.decode(value, "yt7ub9m5pro");
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                DummyUser userList[] = gson.fromJson(value, DummyUser[].class);
                ArrayList<DummyUser> usersIdn = new ArrayList<>();
                if (userList != null && userList.length > 0) {
                    usersIdn.addAll(Arrays.asList(userList));
                }
                size = usersIdn.size();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Gains one account on every saveUserId call that passes its checks, and this class never
     * clears it.
     */
    ArrayList<DummyUser> userList = new ArrayList<>();

    /**
     * Maintains the stored list of DummyUser accounts, keyed by user id. Social logins and a null
     * account or context write nothing, and a null type throws and is caught before anything is
     * written.
     */
    public void saveUserId(Context context, DummyUser prevUser, String type) {

        try {
            if(!type.equals("social") && prevUser!= null && context != null){
                StringXORer stringXORer = new StringXORer();
                String key = stringXORer.encode("br49cnN3M", "uPcPTR9l2mo8d");
                SharedPreferences myPrefs = context.getSharedPreferences("yxcdyml26", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPrefs.edit();
                boolean flag = false;
                String userId = prevUser.getUserId();
                // The login type is set on prevUser before the search, so an appended entry
                // already carries it.
                prevUser.setLoginType(type);
                userList.add(prevUser);
                String value = myPrefs.getString(key, null);
                value = stringXORer.decode(value, "yt7ub9m5pro");
                editor.putString(key, new Gson().toJson(userList));
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                DummyUser userList[] = null;
                if (value != null) {
                    userList = gson.fromJson(value, DummyUser[].class);
                }
                ArrayList<DummyUser> usersIdn = new ArrayList<>();
                if (userList != null && userList.length > 0) {
                    usersIdn.addAll(Arrays.asList(userList));
                }
                // Entries match on user id, ignoring case. A match with a stored loginType is
                // rewritten in place. An "email" type clears the phone fields and copies the
                // email, and any other type clears the email, copies the phone fields and sets
                // loginType to "phone". Name, image, remember-me and password come from prevUser
                // in both cases. A match whose loginType is null is left unchanged but still
                // counts as found. A stored entry with a null id throws, and the save is
                // abandoned.
                for(DummyUser dummyUser : usersIdn){
                    if (dummyUser != null) {
                        if (dummyUser.getUserId().equalsIgnoreCase(userId)) {
                            {
                                flag = true;
                                if(dummyUser.getLoginType()!=null){
                                    if(type.equalsIgnoreCase("email")){
                                        dummyUser.setContactNo(null);
                                        dummyUser.setCountryCode(null);
                                        dummyUser.setPhoneNumber(null);
                                        dummyUser.setLoginType("email");
                                        dummyUser.setEmail(prevUser.getEmail());
                                        dummyUser.setImageUrl(prevUser.getImageUrl());
                                        dummyUser.setFirstName(prevUser.getFirstName());
                                        dummyUser.setRememberMeCheck(prevUser.isRememberMeCheck());
                                        dummyUser.setPassword(prevUser.getPassword());
                                    }else{
                                        dummyUser.setContactNo(prevUser.getContactNo());
                                        dummyUser.setCountryCode(prevUser.getCountryCode());
                                        dummyUser.setPhoneNumber(prevUser.getPhoneNumber());
                                        dummyUser.setLoginType("phone");
                                        dummyUser.setEmail(null);
                                        dummyUser.setImageUrl(prevUser.getImageUrl());
                                        dummyUser.setFirstName(prevUser.getFirstName());
                                        dummyUser.setRememberMeCheck(prevUser.isRememberMeCheck());
                                        dummyUser.setPassword(prevUser.getPassword());
                                    }
                                }
                            }
                        }
                    }
                }
                // Only an account with no matching id is appended, so one id never gets a second
                // entry through this path.
                if(!flag){
                    usersIdn.add(prevUser);
                }

                    // For a given key, the last putString made in this editor is the value apply
                    // writes, so the encoded list is what gets stored.
                    editor.putString(key,stringXORer.encode(new Gson().toJson(usersIdn), "yt7ub9m5pro"));
                    editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved accounts as a modifiable ArrayList, because the list from Arrays.asList
     * alone is fixed-size. A null context or any failure while reading gives an empty list.
     */
    public ArrayList<DummyUser> getLoggedUserDetails(Context context){
        List<DummyUser> usersList = new ArrayList<>();
        try {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("br49cnN3M", "uPcPTR9l2mo8d");
            if(context!=null) {
                SharedPreferences myPrefs = context.getSharedPreferences("yxcdyml26", Context.MODE_PRIVATE);
                String value = stringXORer.decode(myPrefs.getString(key, "null"), "yt7ub9m5pro");
                usersList = Arrays.asList(new Gson().fromJson(value,DummyUser[].class));
                usersList = new ArrayList<>(usersList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return (ArrayList<DummyUser>) usersList;
    }

    /**
     * When Params.REMOVE_INVITE is set, cred is added to the persisted invited list unless an
     * entry equal to it, ignoring case, already exists. Otherwise cred goes into the in-memory
     * invitedCredentials, where the duplicate check is case-sensitive. The context is used only in
     * the persisted branch.
     */
    public void addInvitedGoogleUser(Context context, String cred) {

        try {
            StringXORer stringXORer = new StringXORer();
            if (Params.REMOVE_INVITE) {
                boolean flag = false;
                // The preference key is derived from a constant pair that every invite method and
                // removeInvitedUserInfo share. Changing the pair here would leave the stored list
                // unreachable.
                String key = stringXORer.encode("lnK5Spu6U", "frGexCb3O8");
                SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPrefs.edit();
                String value = myPrefs.getString(key, null);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                String userList[] = null;
                if (value != null) {
                    userList = gson.fromJson(stringXORer.decode(value, "p6LoMq1Bh"), String[].class);
                }
                ArrayList<String> usersIdn = new ArrayList<>();
                if (userList != null && userList.length > 0) {
                    usersIdn.addAll(Arrays.asList(userList));
                }
                for (String userNIlId : usersIdn) {
                    if (userNIlId != null && userNIlId.equalsIgnoreCase(cred)) {
                        {
                            flag = true;
                        }
                    }
                }
                if (!flag) {
                    usersIdn.add(cred);
                }

                // The list is stored as JSON through Gson. The readers parse
                // this with Gson as a String[].
                editor.putString(key, stringXORer.encode(new Gson().toJson(usersIdn), "p6LoMq1Bh"));
                editor.apply();

            } else {
                if (invitedCredentials == null) {
                    invitedCredentials = new ArrayList<>();
                }
                if (!invitedCredentials.contains(cred)) {
                    invitedCredentials.add(cred);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user as invited when its credential is in the persisted list. The phone is
     * preferred, and the email is used only when the phone is blank; with neither, the user is
     * returned unchanged. Matching ignores case but needs the whole credential. The same object is
     * returned, changed in place.
     */
    public GoogleLykUser checkInvitedGoogleUser(Context context, GoogleLykUser user) {

        try {
            if (Params.REMOVE_INVITE) {
                StringXORer stringXORer = new StringXORer();
                String key = stringXORer.encode("lnK5Spu6U", "frGexCb3O8");
                String cred = null, userStat = user.getPhone(), mailStat = user.getEmail();
                if (userStat != null && !userStat.trim().equalsIgnoreCase("")) {
                    cred = userStat;
                } else if (mailStat != null && !mailStat.trim().equalsIgnoreCase("")) {
                    cred = mailStat;
                }
                if (cred != null) {
                    boolean flag = false;
                    SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
                    String value = myPrefs.getString(key, null);
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    String userList[] = null;
                    if (value != null) {
                        userList = gson.fromJson(stringXORer.decode(value, "p6LoMq1Bh"), String[].class);
                    }
                    ArrayList<String> usersIdn = new ArrayList<>();
                    if (userList != null && userList.length > 0) {
                        usersIdn.addAll(Arrays.asList(userList));
                        for (String userNIlId : usersIdn) {
                            if (userNIlId != null && userNIlId.equalsIgnoreCase(cred)) {
                                {
                                    flag = true;
                                }
                            }
                        }
                        if (flag) {
                            user.setInvited(true);
                        }
                    }
                }
            } else {
                if (invitedCredentials != null &&
                        invitedCredentials.contains(null)) {
                    user.setInvited(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Unlike the other add methods, this one always persists, whatever Params.REMOVE_INVITE says.
     * A null cred writes nothing, and duplicates are skipped, ignoring case.
     */
    public void addInvitedConnections(Context context, String cred) {
        if (cred != null) {
            try {
                StringXORer stringXORer = new StringXORer();
                String key = stringXORer.encode("lnK5Spu6U", "frGexCb3O8");
                boolean flag = false;
                SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPrefs.edit();
                String value = myPrefs.getString(key, null);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                String userList[] = null;
                if (value != null) {
                    userList = gson.fromJson(stringXORer.decode(value, "p6LoMq1Bh"), String[].class);
                }
                ArrayList<String> usersIdn = new ArrayList<>();
                if (userList != null && userList.length > 0) {
                    usersIdn.addAll(Arrays.asList(userList));
                }
                for (String userNIlId : usersIdn) {
                    if (userNIlId != null && userNIlId.equalsIgnoreCase(cred)) {
                        {
                            flag = true;
                        }
                    }
                }
                if (!flag) {
                    usersIdn.add(cred);
                }

                editor.putString(key, stringXORer.encode(new Gson().toJson(usersIdn), "p6LoMq1Bh"));
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like addInvitedGoogleUser, except that a null cred is ignored before either branch
     * runs.
     */
    public void addInvitedContactUser(Context context, String cred) {
        if (cred != null) {
            try {
                if (Params.REMOVE_INVITE) {
                    StringXORer stringXORer = new StringXORer();
                    String key = stringXORer.encode("lnK5Spu6U", "frGexCb3O8");
                    boolean flag = false;
                    SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = myPrefs.edit();
                    String value = myPrefs.getString(key, null);
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    String userList[] = null;
                    if (value != null) {
                        userList = gson.fromJson(stringXORer.decode(value, "p6LoMq1Bh"), String[].class);
                    }
                    ArrayList<String> usersIdn = new ArrayList<>();
                    if (userList != null && userList.length > 0) {
                        usersIdn.addAll(Arrays.asList(userList));
                    }
                    for (String userNIlId : usersIdn) {
                        if (userNIlId != null && userNIlId.equalsIgnoreCase(cred)) {
                            {
                                flag = true;
                            }
                        }
                    }
                    if (!flag) {
                        usersIdn.add(cred);
                    }

                    editor.putString(key, stringXORer.encode(new Gson().toJson(usersIdn), "p6LoMq1Bh"));
                    editor.apply();

                } else {
                    if (invitedCredentials == null) {
                        invitedCredentials = new ArrayList<>();
                    }
                    if (!invitedCredentials.contains(cred)) {
                        invitedCredentials.add(cred);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether a contact was invited. The email is preferred and the number is used only
     * when there is no email, the reverse of checkInvitedGoogleUser. A stored entry matches when
     * the credential ends with it. Example: "0015550109999" ends with a stored "5550109999" and
     * matches. A persisted match also calls setInvitedSms(true). With no persisted match and
     * REMOVE_INVITE false, an exact hit in invitedCredentials returns true without setting that
     * flag. A null context gives false.
     */
    public boolean checkInvitedContactUser(Context context, ContactSuggestion user) {
        boolean flag = false;
        if (context != null) {
            try {
                String userStat = user.getContactNumber(), mailStat = user.getEmail();
                String cred = null;
                boolean isLong = true;
                if (mailStat != null && !mailStat.trim().equalsIgnoreCase("")) {
                    isLong = false;
                    cred = mailStat;
                } else if (userStat != null && !userStat.trim().equalsIgnoreCase("")) {
                    cred = userStat;
                }
                StringXORer stringXORer = new StringXORer();
                String key = stringXORer.encode("lnK5Spu6U", "frGexCb3O8");
                SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
                String value = myPrefs.getString(key, null);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                String userList[] = null;
                if (value != null) {
                    userList = gson.fromJson(stringXORer.decode(value, "p6LoMq1Bh"), String[].class);
                }
                ArrayList<String> usersIdn = new ArrayList<>();
                if (userList != null && userList.length > 0) {
                    usersIdn.addAll(Arrays.asList(userList));
                }
                if (cred != null) {
                    for (String userNIlId : usersIdn) {
                        if (userNIlId != null) {
                            if (cred.endsWith(userNIlId)) {
                                flag = true;
                                break;
                            } else if (isLong && cred.length() >= 10 && userNIlId.length() >= 10) {
                                // Phone numbers match on their last 10 digits
                                if (cred.substring(cred.length() - 10)
                                        .equalsIgnoreCase(userNIlId.substring(userNIlId.length() - 10))) {
                                    // Example: "+15550109999" and "05550109999" share the last ten
                                    // characters "5550109999", so they match even though neither
                                    // ends with the other.
                                    flag = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (flag) {
                        user.setInvitedSms(true);
                    }
                }
                if (!flag && !Params.REMOVE_INVITE) {
                    if (invitedCredentials != null) {
                        if (invitedCredentials.contains(cred)) {
                            flag = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Returns how many batches saveContactSuggestions has stored, since each call adds one to this
     * count. Nothing stored, or a failure, gives 0.
     */
    public int getSavedContactIteration(Context context) {
        int count = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("SavingContactInfo", Context.MODE_PRIVATE);
            count = myPrefs.getInt("savedContactIteration", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A count of zero also restamps the clear time through saveContactSyncLog. While nothing has
     * been synced, the ten-day window in isContactSyncClearable therefore keeps restarting.
     */
    public int getSyncedContactIteration(Context context) {
        int count = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("SyncingContactInfo", Context.MODE_PRIVATE);
            count = myPrefs.getInt("syncedContactIteration", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 0) {
            saveContactSyncLog(context);
        }
        return count;
    }

    /**
     * Stores total as the new value and returns the value it replaced; it does not add them.
     * Example: a previous value of 4 with total 7 stores 7 and returns 4. A failure returns 0.
     */
    public int updateInvitedContactIteration(Context context, int total) {
        int count = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
            int previous = myPrefs.getInt("invitedContactIteration", 0);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putInt("invitedContactIteration", total);
            editor.apply();
            count = previous;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * As with the synced count, a zero here restamps the clear time read by
     * isContactSyncClearable.
     */
    public int getInvitedContactIteration(Context context) {
        int count = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
            count = myPrefs.getInt("invitedContactIteration", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 0) {
            saveContactSyncLog(context);
        }
        return count;
    }

    /**
     * Adds total to the stored count and returns the new sum. Example: 3 stored with total 2
     * stores and returns 5. A failure returns 0.
     */
    public int updateSyncedContactIteration(Context context, int total) {
        int count = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("SyncingContactInfo", Context.MODE_PRIVATE);
            int saved = myPrefs.getInt("syncedContactIteration", 0);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putInt("syncedContactIteration", saved + total);
            editor.apply();
            count = saved + total;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Writes the stamp that isContactSyncClearable measures from. The two iteration getters also
     * write it when their counts are zero.
     */
    public void saveContactSyncLog(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("ContactDatas", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putLong("clearTime", System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once more than ten days have passed since the stamp. 1000*60*60*24 is 86,400,000 ms per
     * day, and multiplying by 10L gives 864,000,000 ms in long arithmetic. With no stamp, the
     * default of 0 makes the result true. There is no catch here, so a null context throws to the
     * caller.
     */
    public boolean isContactSyncClearable(Context context) {
        boolean count = false;
        SharedPreferences myPrefs = context.getSharedPreferences("ContactDatas", Context.MODE_PRIVATE);
        long lastSaved = myPrefs.getLong("clearTime", 0);
        Long tsLong = System.currentTimeMillis();
        Long intverval = 1000 * 60 * 60 * 24 * 10L;
        if ((tsLong - lastSaved) > intverval) {
            count = true;
        }
        return count;
    }

    /**
     * Both the preference key and the stored body pass through StringXORer with the same constant,
     * and Gson then reads the body as a List of ContactSuggestion. Nothing stored, or any failure,
     * gives 0.
     */
    public int getSavedContactCount(Context context) {
        int count = 0;
        try {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("x9u3mh34nQ", "u3lm0591");
            SharedPreferences myPrefs = context.getSharedPreferences("SavingContactInfo", Context.MODE_PRIVATE);
            String value = myPrefs.getString(key, null);
            ArrayList<ContactSuggestion> users = new ArrayList<>();
            Gson gson;
            Type listType = new TypeToken<List<ContactSuggestion>>() {
            }.getType();
            if (value != null) {
                value = stringXORer.decode(value, "u3lm0591");
            }
            if (value != null) {
                gson = new Gson();
                users = gson.fromJson(value, listType);
            }
            if (users != null) {
                count = users.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns one page of the stored contacts. startPoint is the first index and endPoint is the
     * page length, not an end index. Example with 25 contacts stored: start 10 and end 10 give
     * indices 10 to 19, start 20 and end 10 stop at index 24, and start 30 gives an empty list. A
     * null context, nothing stored or any failure gives an empty list.
     */
    public ArrayList<ContactSuggestion> getSavedContacts(Context context, int startPoint, int endPoint) {
        ArrayList<ContactSuggestion> users = new ArrayList<>();
        ArrayList<ContactSuggestion> filtered = new ArrayList<>();
        try {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("x9u3mh34nQ", "u3lm0591");
            if (context != null) {
                SharedPreferences myPrefs = context.getSharedPreferences("SavingContactInfo", Context.MODE_PRIVATE);
                String value = myPrefs.getString(key, null);
                Gson gson;
                Type listType = new TypeToken<List<ContactSuggestion>>() {
                }.getType();
                if (value != null) {
                    value = stringXORer.decode(value, "u3lm0591");
                }
                if (value != null) {
                    gson = new Gson();
                    users = gson.fromJson(value, listType);
                }
                if (users != null) {
                    int size = users.size();
                    if (size > startPoint) {
                        if (size > (endPoint + startPoint)) {
                            size = endPoint + startPoint;
                        }
                        for (int x = startPoint; x < size; x++) {
                            filtered.add(users.get(x));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filtered;
    }

    /**
     * Adds one contact unless an entry with the same number, ignoring case, is already stored. The
     * list is re-encoded and written even when nothing was added. Reading and decoding the stored
     * list happen outside the try, so failures there propagate to the caller.
     */
    public void saveNewSingleContact(Context context, ContactSuggestion user) {
        if (context != null) {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("x9u3mh34nQ", "u3lm0591");
            boolean isExists = false;
            SharedPreferences myPrefs = context.getSharedPreferences("SavingContactInfo", Context.MODE_PRIVATE);
            String value = myPrefs.getString(key, null);
            SharedPreferences.Editor editor = myPrefs.edit();
            ArrayList<ContactSuggestion> users = new ArrayList<ContactSuggestion>();
            Gson gson;
            Type listType = new TypeToken<List<ContactSuggestion>>() {
            }.getType();
            if (value != null) {
                value = stringXORer.decode(value, "u3lm0591");
            }
            if (value != null) {
                gson = new Gson();
                users = gson.fromJson(value, listType);
            }

            try {
                String contactId = user.getContactNumber();
                for (ContactSuggestion userIn : users) {
                    String userInCont = userIn.getContactNumber();
                    if (userInCont != null && userInCont.equalsIgnoreCase(contactId)) {
                        {
                            isExists = true;
                        }
                    }
                }
                if (!isExists) {
                    users.add(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new Gson().toJson(users);
            editor.putString(key, stringXORer.encode(value, "u3lm0591"));
            editor.apply();
        }
    }

    /**
     * Appends the whole batch without checking for duplicates, unlike saveNewSingleContact. It
     * raises savedContactIteration in the same apply, so the count and the list are written
     * together. A null contSugg throws inside the try; the old list is then rewritten unchanged,
     * and the count still rises.
     */
    public void saveContactSuggestions(Context context, ArrayList<ContactSuggestion> contSugg) {

        if (context != null) {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("x9u3mh34nQ", "u3lm0591");
            SharedPreferences myPrefs = context.getSharedPreferences("SavingContactInfo", Context.MODE_PRIVATE);
            String value = myPrefs.getString(key, null);
            int savedContactIte = myPrefs.getInt("savedContactIteration", 0);
            SharedPreferences.Editor editor = myPrefs.edit();
            ArrayList<ContactSuggestion> users = new ArrayList<>();
            Gson gson;
            Type listType = new TypeToken<List<ContactSuggestion>>() {
            }.getType();
            if (value != null) {
                value = stringXORer.decode(value, "u3lm0591");
            }
            if (value != null) {
                gson = new Gson();
                users = gson.fromJson(value, listType);
            }

            try {
                if (users != null && users.size() > 0) {
                    users.addAll(contSugg);
                } else {
                    users = new ArrayList<>();
                    users.addAll(contSugg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new Gson().toJson(users);
            editor.putString(key, stringXORer.encode(value, "u3lm0591"));

            editor.putInt("savedContactIteration", savedContactIte + 1);

            editor.apply();
        }
    }

    /**
     * Removes duplicates the same way as saveNewSingleContact, but keeps a separate file and key
     * for contacts waiting to sync. The body is encoded with a different constant from the one
     * used for the key, and getNewSavedContacts must decode with that same constant. A stored
     * value that decodes to JSON null is replaced with an empty list.
     */
    public void saveNewSingleContactForSync(Context context, ContactSuggestion user) {
        if (context != null) {
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("prmA8A5vq2", "bdA7Mo925");
            boolean isExists = false;
            SharedPreferences myPrefs = context.getSharedPreferences("NewContactInfoForSyncLYK", Context.MODE_PRIVATE);
            String value = myPrefs.getString(key, null);
            SharedPreferences.Editor editor = myPrefs.edit();
            ArrayList<ContactSuggestion> users = new ArrayList<>();
            Gson gson;
            Type listType = new TypeToken<List<ContactSuggestion>>() {
            }.getType();
            if (value != null) {
                value = stringXORer.decode(value, "Xp2cc8v9");
                gson = new Gson();
                users = gson.fromJson(value, listType);
            }
            if (users == null) {
                users = new ArrayList<>();
            }
            try {

                String contactId = user.getContactNumber();
                for (ContactSuggestion userIn : users) {
                    String userInCont = userIn.getContactNumber();
                    if (userInCont != null && userInCont.equalsIgnoreCase(contactId)) {
                        {
                            isExists = true;
                        }
                    }
                }
                if (!isExists) {
                    users.add(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = new Gson().toJson(users);
            editor.putString(key, stringXORer.encode(value, "Xp2cc8v9"));

            editor.apply();
        }
    }

    /**
     * Returns a copy of the pending-sync list in stored order. A null context, nothing stored or a
     * failure gives an empty list.
     */
    public ArrayList<ContactSuggestion> getNewSavedContacts(Context context) {
        ArrayList<ContactSuggestion> users = new ArrayList<>();
        ArrayList<ContactSuggestion> filtered = new ArrayList<>();
        if (context != null) {
            try {

                StringXORer stringXORer = new StringXORer();
                String key = stringXORer.encode("prmA8A5vq2", "bdA7Mo925");

                SharedPreferences myPrefs = context.getSharedPreferences("NewContactInfoForSyncLYK", Context.MODE_PRIVATE);
                String value = myPrefs.getString(key, null);
                Gson gson;
                Type listType = new TypeToken<List<ContactSuggestion>>() {
                }.getType();
                if (value != null) {
                    value = stringXORer.decode(value, "Xp2cc8v9");
                    gson = new Gson();
                    users = gson.fromJson(value, listType);
                }
                if (users != null) {
                    int size = users.size();
                    for (int x = 0; x < size; x++) {
                        filtered.add(users.get(x));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filtered;
    }

    /**
     * Writes the map from currentUser.toSerializableParams as one JSON string. With no current
     * user the call throws inside the try, and nothing is written.
     */
    public void serializeCurrentUser(Context context) {
        if (context != null) {
            try {
                SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPrefs.edit();
                JSONObject jsonObject = new JSONObject(currentUser.toSerializableParams());
                editor.putString("9fcroKtXml50", jsonObject.toString());
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses the stored form: each key and each value is decoded with StringXORer and its own
     * constant, rebuilt into a plain JSON object, and read by Gson as a User. The default string
     * "null" means nothing is stored, and the endsWith check returns null in that case. On
     * success, the user's access token replaces authToken, but the user is not made currentUser
     * here.
     */
    public User deSerializeCurrentUser(Context context) {
        User deSerializedUser = null;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);
            String value = myPrefs.getString("9fcroKtXml50", "null");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            if (!value.endsWith("null")) {
                org.json.JSONObject json = new org.json.JSONObject(value);
                Iterator<String> keys = json.keys();
                org.json.JSONObject newJson = new org.json.JSONObject();
                StringXORer stringXORer = new StringXORer();
                while (keys.hasNext()) {
                    String _key = keys.next();
                    // getString returns every value as a string, which is the form the decode call
                    // takes.
                    String val = json.getString(_key);
                    _key = stringXORer.decode(_key, "uPcPTR9l2mo8d");
                    val = stringXORer.decode(val, "yt7ub9m5pro");
                    newJson.put(_key, val);
                }
                deSerializedUser = gson.fromJson(newJson.toString(), User.class);
                try {
                    if (deSerializedUser != null) {
                        authToken = deSerializedUser.getAccessToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deSerializedUser;
    }


    /**
     * Stamps the AnalyticsData file; removeAnalyticsData clears the stamp again.
     */
    public void saveAnalyticsTime(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("AnalyticsData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putLong("lastSaved", System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the flag that isNotifictionOff reads back; removeNotificationOn clears it.
     */
    public void saveNotifictionOn(Context context, boolean isOn) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putBoolean("notificationOn", isOn);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the same notificationOn flag that saveNotifictionOn writes, or false when nothing is
     * stored. Only a failed read returns true.
     */
    public boolean isNotifictionOff(Context context) {
        boolean count = true;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            count = myPrefs.getBoolean("notificationOn", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Stores the end of the quiet period as now plus duration, and also stores the duration itself
     * for getNotitificationValidity. Example: a duration of 3,600,000 ms sets the end one hour
     * from now.
     */
    public void saveNotifictionOnTime(Context context, long duration) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            long timeTo = System.currentTimeMillis() + duration;
            editor.putLong("notificationOffTime", timeTo);
            editor.putLong("notificationOffValidity", duration);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the stored end time is ahead of the clock. With no end time stored, the method
     * returns false early.
     */
    public boolean isNotifictionSnoozed(Context context) {
        boolean count = false;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            long durationSaved = myPrefs.getLong("notificationOffTime", 0);
            long timeAfterDuration = System.currentTimeMillis();
            if (durationSaved == 0) {
                return false;
            }

            count = durationSaved > timeAfterDuration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the duration passed to saveNotifictionOnTime, not the time remaining, or 0 when none
     * is stored.
     */
    public long getNotitificationValidity(Context context) {
        long count = 0;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            count = myPrefs.getLong("notificationOffValidity", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Writes the stamp that isMaxmindSavedToday measures from.
     */
    public void saveMaxmindTime(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("MaxMindData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putLong("lastSaved", System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the stamp that isLocationTimeSavedToday measures from.
     */
    public void saveLocationTime(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("x4rtr54i41", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putLong("lastSaved", System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Today" means the rolling 24 hours (86,400,000 ms) after the last saveLocationTime, not the
     * calendar day. If the time was never saved, the default of 0 gives false. There is no catch,
     * so a null context throws.
     */
    public boolean isLocationTimeSavedToday(Context context) {
        boolean isSavedToday = true;

        SharedPreferences myPrefs = context.getSharedPreferences("x4rtr54i41", Context.MODE_PRIVATE);


        Long lastSavedTime = myPrefs.getLong("lastSaved", 0);

        Long currentTime = System.currentTimeMillis();

        Long intverval = 1000 * 60 * 60 * 24L;

        if ((currentTime - lastSavedTime) > intverval) {
            isSavedToday = false;
        }
        return isSavedToday;
    }

    /**
     * Removes the stamp, so isLocationTimeSavedToday is false until the next save.
     */
    public void removeLocationData(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("x4rtr54i41", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("lastSaved");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes nothing unless country is not null. City and continent are then stored as given, and
     * a null for either removes that key. All three are written in one apply.
     */
    public void saveMaxmindCountryCity(Context context, String country, String city, String continent) {

        try {
            SharedPreferences myPrefs = context.getSharedPreferences("MaxMindData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            if (country != null) {
                editor.putString("countryMaxMind", country);
                editor.putString("cityMaxMind", city);
                editor.putString("continentMaxMind", continent);
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type selects the field: 1 for country, 2 for city and 0 for continent. Any other value, or a
     * missing entry, gives null.
     */
    public String getMaxmindCountryCity(Context context, int type) {
        String value = null;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("MaxMindData", Context.MODE_PRIVATE);
            if (type == 1) {
                value = myPrefs.getString("countryMaxMind", null);
            } else if (type == 2) {
                value = myPrefs.getString("cityMaxMind", null);
            } else if (type == 0) {
                value = myPrefs.getString("continentMaxMind", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Uses the same rolling 24-hour window, measured from saveMaxmindTime. A stamp that was never
     * saved gives false, and there is no catch around the read.
     */
    public boolean isMaxmindSavedToday(Context context) {
        boolean isSavedToday = true;

        SharedPreferences myPrefs = context.getSharedPreferences("MaxMindData", Context.MODE_PRIVATE);

        Long lastSavedTime = myPrefs.getLong("lastSaved", 0);

        Long currentTime = System.currentTimeMillis();


        Long intverval = 1000 * 60 * 60 * 24L;

        if ((currentTime - lastSavedTime) > intverval) {
            isSavedToday = false;
        }
        return isSavedToday;
    }

    /**
     * Stores the text under the id itself as the key, so each id keeps only its latest message.
     */
    public void saveLastMessageText(Context context, String id, String text) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("ChatMsgData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString(id, text);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "" when nothing is stored for the id. There is no catch here, so a null context
     * throws.
     */
    public String getLastMessageText(Context context, String id) {
        SharedPreferences myPrefs = context.getSharedPreferences("ChatMsgData", Context.MODE_PRIVATE);
        String msg = myPrefs.getString(id, "");
        return msg;
    }

    /**
     * Stores the "_id" of every entry in chatListArray as the pending sync list, together with its
     * count. Entries that are not objects, or that lack "_id", are skipped and not counted, so the
     * count equals the list length. Each call replaces the whole pending list. The file is shared
     * with the serialized user, under different keys.
     */
    public void saveTotalChatHeads(Context context, JSONArray chatListArray) {
        try {
            ArrayList<String> chatIds = new ArrayList<>();
            SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);


            SharedPreferences.Editor editor = myPrefs.edit();
            int size = 0;
            for (int x = 0; x < chatListArray.length(); x++) {
                try {
                    JSONObject totalJson = chatListArray.getJSONObject(x);
                    chatIds.add(totalJson.getString("_id"));
                    size++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            editor.putString("chatListArray", new Gson().toJson(chatIds));
            editor.putInt("totalChatHeads", size);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the count written by the last saveTotalChatHeads. It does not fall as
     * updateChatIdSync removes ids.
     */
    public int getTotalChatHeadsCount(Context context) {

        SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);

        return myPrefs.getInt("totalChatHeads", 0);

    }

    /**
     * Returns the first pending id, or null when none remain. Together with getChatSyncCounter and
     * updateChatIdSync it works as a queue: read the first id, remove it once it is handled, and
     * repeat until the counter reaches 0.
     */
    public String getChatIdToSync(Context context) {
        String chatId = null;
        SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);
        String values = myPrefs.getString("chatListArray", null);
        if (values != null) {
            try {

                ArrayList<String> filtered = new ArrayList<>();
                String[] chatIds = new Gson().fromJson(values, String[].class);
                if (chatIds != null) {
                    filtered.addAll(Arrays.asList(chatIds));
                    if (filtered.size() > 0) {
                        chatId = filtered.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chatId;

    }


    /**
     * The number of ids still pending, which falls as updateChatIdSync removes them. Nothing
     * stored, or unreadable data, gives 0.
     */
    public int getChatSyncCounter(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);
        String values = myPrefs.getString("chatListArray", null);
        if (values != null) {
            try {

                ArrayList<String> filtered = new ArrayList<>();
                String[] chatIds = new Gson().fromJson(values, String[].class);
                if (chatIds != null) {
                    filtered.addAll(Arrays.asList(chatIds));
                    if (filtered.size() > 0) {
                        int size = filtered.size();
                        if (size > 0) {
                            return size;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Removes the first stored id equal to chaId and writes the rest back. An unknown id writes
     * the list back unchanged, and a list that is already empty is not rewritten. The preference
     * read is outside the try, so a null context throws.
     */
    public void updateChatIdSync(Context context, String chaId) {
        SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);
        String values = myPrefs.getString("chatListArray", null);
        SharedPreferences.Editor editor = myPrefs.edit();
        if (values != null) {
            try {
                ArrayList<String> filtered = new ArrayList<>();
                String[] chatIds = new Gson().fromJson(values, String[].class);
                if (chatIds != null) {
                    filtered.addAll(Arrays.asList(chatIds));
                    if (filtered.size() > 0) {
                        filtered.remove(chaId);
                        editor.putString("chatListArray", new Gson().toJson(filtered));
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the user entry; the chat keys in the same file stay.
     */
    public void removeSerializedCurrentUser(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("s6zixfr9potkL", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("9fcroKtXml50");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all three notification keys. Afterwards isNotifictionSnoozed is false,
     * getNotitificationValidity is 0 and isNotifictionOff is false.
     */
    public void removeNotificationOn(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("notificationOn");
            editor.remove("notificationOffTime");
            editor.remove("notificationOffValidity");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeContactSuggestion(Context context) {
    }

    /**
     * Removes the fixed key savedNewContactSync and the derived key that
     * saveNewSingleContactForSync writes to.
     */
    public void removeNewSavedContacts(Context context) {

        try {
            SharedPreferences myPrefs = context.getSharedPreferences("NewContactInfoForSyncLYK", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("savedNewContactSync");
            StringXORer stringXORer = new StringXORer();
            editor.remove(stringXORer.encode("prmA8A5vq2", "bdA7Mo925"));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both the persisted invite data and the in-memory invitedCredentials, so both branches
     * of the check methods start empty. The derived key comes from the same constant pair the add
     * methods use.
     */
    public void removeInvitedUserInfo(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("v2cx9YPcQ", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("savedNewContactSync");
            editor.remove("invitedContactIteration");
            editor.remove("invitedUsers");
            StringXORer stringXORer = new StringXORer();
            String key = stringXORer.encode("lnK5Spu6U", "frGexCb3O8");
            editor.remove(key);
            if (invitedCredentials != null) {
                invitedCredentials.clear();
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the stamp. isMaxmindSavedToday becomes false, while the stored country, city and
     * continent remain.
     */
    public void removeMaxmind(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("MaxMindData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("lastSaved");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeAnalyticsData(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("AnalyticsData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("lastSaved");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * After this, getSyncedContactIteration reads 0 and restamps the contact clear time.
     */
    public void removeSyncContactInfo(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("SyncingContactInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.remove("syncedContactIteration");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the stamp that isGlideMemoryClearable measures from.
     */
    public void saveClearGlideMemoryLog(Context context) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("GlideData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putLong("clearTime", System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when more than 24 hours (86,400,000 ms) have passed since the last stamp, or when no
     * stamp was ever saved. There is no catch, so a null context throws.
     */
    public boolean isGlideMemoryClearable(Context context) {
        boolean count = false;
        SharedPreferences myPrefs = context.getSharedPreferences("GlideData", Context.MODE_PRIVATE);

        long tsLong = System.currentTimeMillis();
        long lastSaved = myPrefs.getLong("clearTime", 0);
        Long intverval = 1000 * 60 * 60 * 24L;
        if ((tsLong - lastSaved) > intverval || lastSaved == 0) {
            count = true;
        }

        return count;
    }

    /**
     * Reads the value stored by saveUtm, or null when none is stored or the read fails.
     */
    public String getUtm(Context context){
        String value = null;
        try{
            SharedPreferences preferences = context.getSharedPreferences("UtmCampaign",Context.MODE_PRIVATE);
            value = preferences.getString("referredByUser",null);
            Log.d("REFERRER_URL", "getUtm: "+value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public void saveUtm(Context context, String value){
        try{
            SharedPreferences preferences = context.getSharedPreferences("UtmCampaign",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("referredByUser",value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the flag written by setReferralReceived, or false when none is stored or the read
     * fails.
     */
    public boolean isReferralReceived(Context context){
        boolean value = false;
        try{
            SharedPreferences preferences = context.getSharedPreferences("UtmCampaign",Context.MODE_PRIVATE);
            value = preferences.getBoolean("isReferralReceived",false);
            Log.d("REFERRER_URL", "getUtm: "+value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public void setReferralReceived(Context context, boolean value){
        try{
            SharedPreferences preferences = context.getSharedPreferences("UtmCampaign",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isReferralReceived",value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the value stored by saveUtmForDetailsScreen, kept under its own key in the same file
     * as the referral values.
     */
    public String getUtmForDetails(Context context){
        String value = null;
        try{
            SharedPreferences preferences = context.getSharedPreferences("UtmCampaign",Context.MODE_PRIVATE);
            value = preferences.getString("details",null);
            Log.d("UTM_RECEIVER_TEST", "getUTM: "+value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public void saveUtmForDetailsScreen(Context context, String value){
        try{
            SharedPreferences preferences = context.getSharedPreferences("UtmCampaign",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("details",value);
            Log.d("UTM_RECEIVER_TEST", "saveUTM: "+value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These fields hold the fragment instances until they are replaced or set to null.
     */
    public CreateMyEventDetailsFragment getCreateMyEventDetailsFragment() {
        return createMyEventDetailsFragment;
    }

    public void setCreateMyEventDetailsFragment(CreateMyEventDetailsFragment createMyEventDetailsFragment) {
        this.createMyEventDetailsFragment = createMyEventDetailsFragment;
    }

    public EditMyEventDetailsFragment getEditMyEventDetailsFragment() {
        return editMyEventDetailsFragment;
    }

    public void setEditMyEventDetailsFragment(EditMyEventDetailsFragment editMyEventDetailsFragment) {
        this.editMyEventDetailsFragment = editMyEventDetailsFragment;
    }




    public boolean isDisclosureShown(Context context){
        boolean value = false;
        try{
            SharedPreferences preferences = context.getSharedPreferences("disclosure permission",Context.MODE_PRIVATE);
            value = preferences.getBoolean("disclosure permission code",false);

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public void setDisclosureShown(Context context,boolean value){
    }



    public String showClock() {

        long timeCountInMilliSeconds = 1000 * 60 * 5;
        new CountDownTimer(timeCountInMilliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.format("%d min  %d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
            }
        }.start();

        return null;
    }

    /**
     * Releases and clears any previous player before creating the next, so only one player from
     * this method is kept at a time. If creation fails, null is returned and the old player has
     * already been released.
     */
    public SimpleExoPlayer setPlayer(Context context, TrackSelector trackSelector) {
        try {
            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
            this.player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            return this.player;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds addressBookList once per process from the device contacts. Contacts are read in
     * display-name order, capped at 10,000 rows by the LIMIT and OFFSET appended to the sort
     * order, and each contributes at most its first phone number and its first email. Without the
     * contacts read permission the query throws and is caught, with isLoadComplete already set.
     */
    public void setContactList(Context context) {
        try {
            if (!isLoadComplete) {
                isLoadComplete = true;
                addressBookList = new ArrayList<>();
                ContentResolver contentResolver = context.getContentResolver();
                String order = ContactsContract.Contacts.DISPLAY_NAME;
                String phoneNumber = null;
                String email = null;
                int STRING_SIZE_MAX = 10000;
                int STRING_OFFSET = 0;
                order += " LIMIT " + STRING_SIZE_MAX + " OFFSET " + STRING_OFFSET;
                Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
                String _ID = ContactsContract.Contacts._ID;
                String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
                String DATA = ContactsContract.CommonDataKinds.Phone.NUMBER;
                String Email = ContactsContract.CommonDataKinds.Email.DATA;

                Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, order);
                String contactId = null;
                Cursor emailCursor;
                Cursor phoneCursor;
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        contactId = cursor.getString(cursor.getColumnIndex(_ID));
                        // HAS_PHONE_NUMBER is read as a string and parsed, and only contacts
                        // flagged as having a number get the phone query.
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, CONTACT_ID + " = ?", new String[]{contactId}, null);
                            if (phoneCursor.moveToNext()) {
                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(DATA));
                                if (phoneNumber != null && phoneNumber.length() > 0) {
                                    // Spaces are removed before validation, and numbers of ten or
                                    // more characters keep only their last ten, so a country
                                    // prefix is dropped. Example: "+1 555 010 9999" becomes
                                    // "+15550109999" and is stored as "5550109999". Shorter
                                    // numbers that pass both checks are stored whole.
                                    phoneNumber = phoneNumber.replace(" ", "");
                                    if (Utils.isValidMobile(phoneNumber) && Utils.isValidMobileNumber(context, phoneNumber)) {
                                        if (phoneNumber.length() >= 10) {
                                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
                                            addressBookList.add(phoneNumber);
                                        } else {
                                            addressBookList.add(phoneNumber);
                                        }
                                    }
                                }
                            }
                            phoneCursor.close();
                        }
                        // The email is queried for every contact, with or without a phone, and
                        // added only when Utils.isValidMail accepts it.
                        emailCursor = contentResolver.query(EmailCONTENT_URI, null, CONTACT_ID + " = ?", new String[]{contactId}, null);
                        if (emailCursor.moveToNext()) {
                            email = emailCursor.getString(emailCursor.getColumnIndex(Email));
                            if (email != null) {
                                if (Utils.isValidMail(email)) {
                                    addressBookList.add(email);
                                }
                            }
                        }

                        emailCursor.close();
                    } while (cursor.moveToNext());
                    try {
                        cursor.close();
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
     * Returns the live list, not a copy, or null before setContactList has run.
     */
    public ArrayList<String> getContactList() {
        try {
            if (addressBookList != null) {
                return addressBookList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Caches the JSON text with the url itself as the preference key, so each url holds only its
     * latest response.
     */
    public void saveTheaterChannelLanding(Context context, String url, JSONArray responseData) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("Channel", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString(url, responseData.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is cached for the url or the cached text fails to parse.
     */
    public JSONArray getTheaterChannelLanding(Context context, String url) {
        JSONArray data = null;
        try {
            String value = null;
            try {
                SharedPreferences myPrefs = context.getSharedPreferences("Channel", Context.MODE_PRIVATE);
                value = myPrefs.getString(url, null);
                data = new JSONArray(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable i) {

        }
        return data;
    }

    /**
     * Stores one timestamp per chat id, with the id itself as the key.
     */
    public void setChatSyncTime(Context context, String chatId, Long timeSet) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("28e4Wz9accc",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(chatId,timeSet);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no time is stored for the chat id or the read fails.
     */
    public Long getChatSyncTime(Context context, String chatId) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("28e4Wz9accc", Context.MODE_PRIVATE);
            return preferences.getLong(chatId,0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0L;
    }

    public void removeChatSync(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("28e4Wz9accc",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("28e4Wz9a");
            editor.remove("sd90OXsa545ss");
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isEmailVerifyVisibility() {
        return emailVerifyVisibility;
    }

    public void setEmailVerifyVisibility(boolean emailVerifyVisibility) {
        this.emailVerifyVisibility = emailVerifyVisibility;
    }

    public boolean isInternetPopUpShow() {
        return isInternetPopUpShow;
    }

    public void setInternetPopUpShow(boolean internetPopUpShow) {
        isInternetPopUpShow = internetPopUpShow;
    }

    public boolean isGroupPageAdmin() {
        return isGroupPageAdmin;
    }

    public void setGroupPageAdmin(boolean groupPageAdmin) {
        isGroupPageAdmin = groupPageAdmin;
    }


    public boolean isAfterSingUpInterestAdded() {
        return isAfterSingUpInterestAdded;
    }

    public void setAfterSingUpInterestAdded(boolean afterSingUpInterestAdded) {
        isAfterSingUpInterestAdded = afterSingUpInterestAdded;
    }

    /**
     * Stores the id as given; a null id removes the stored one.
     */
    public void setAdvertisingId(Context context, String id) {
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putString("id", id);
            editor.apply();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getAdvertisingId(Context context) {
        String id = null;
        try {
            SharedPreferences myPrefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
            id = myPrefs.getString("id", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return id;
    }

    /**
     * Returns false when the flag is not stored or the read fails.
     */
    public boolean isSkipped(Context context) {

        try{
            SharedPreferences preferences = context.getSharedPreferences("SKIP_INFO",Context.MODE_PRIVATE);
            boolean isSkiped = preferences.getBoolean("IS_SKIPED",false);
            Log.d("SKIP_DATA_GET", "isSkiped: "+isSkiped);
            return  isSkiped;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("SKIP_DATA_GET", "isSkiped: "+false);
        return false;
    }

    public String getSkipCountry(Context context){
        try{
            SharedPreferences preferences = context.getSharedPreferences("SKIP_INFO",Context.MODE_PRIVATE);
            String skipCountry = preferences.getString("SKIP_COUNTRY",null);
            Log.d("SKIP_DATA_GET","skipCountry: "+skipCountry);
            return  skipCountry;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("SKIP_DATA_GET","skipCountry: "+null);
        return null;
    }

    /**
     * Returns null when nothing is stored, because Gson yields null for null input. The empty list
     * is returned only when reading or parsing throws.
     */
    public ArrayList<MainInterest> getSkipInterests(Context context){
        ArrayList<MainInterest> data = new ArrayList<>();
        try{
            SharedPreferences preferences = context.getSharedPreferences("SKIP_INFO",Context.MODE_PRIVATE);
            String valuesJson = preferences.getString("SKIP_INTERESTS",null);
            ArrayList<MainInterest> interest = new Gson().fromJson(valuesJson,new TypeToken<List<MainInterest>>() {}.getType());

            Log.d("SKIP_DATA_GET","skipInterest: "+new Gson().toJson(interest));
            return  interest;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("SKIP_DATA_GET","skipInterest: "+new Gson().toJson(data));
        return data;
    }

    /**
     * Writes the flag, country and interests in one apply. A null interest list is stored as the
     * JSON text "null", which getSkipInterests reads back as null.
     */
    public void setSkipData(Context context,boolean isSkiped,String skipCountry,ArrayList<MainInterest> skipInterests ){

        try{
            SharedPreferences preferences = context.getSharedPreferences("SKIP_INFO",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String value = new Gson().toJson(skipInterests);
            editor.putBoolean("IS_SKIPED",isSkiped);
            editor.putString("SKIP_COUNTRY",skipCountry);
            editor.putString("SKIP_INTERESTS",value);

            Log.d("SKIP_DATA_SET", "isSkiped: "+isSkiped);
            Log.d("SKIP_DATA_SET", "skipCountry "+skipCountry);
            Log.d("SKIP_DATA_SET", "skipInterest "+value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Base64-decodes the static_map_key string resource into a String using the platform default
     * charset. Returns "" when the resource is missing or is not valid Base64.
     */
    public String decryptedKey(Context context){
        String encString = "" ;
        try{
            encString = context.getString(R.string.static_map_key);
            byte[] valueDecoded= Base64.getDecoder().decode(encString);
            String decryptedVal =new String(valueDecoded);
            return decryptedVal;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public void setNotificationCount(Context context, int count){
        try {
            SharedPreferences preferences = context.getSharedPreferences("NOTIFICATION_INFO",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("NOTIFICATION_COUNT",count);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no count is stored or the read fails.
     */
    public int getNotificationCount(Context context){
        int count = 0;
        try {
            SharedPreferences preferences = context.getSharedPreferences("NOTIFICATION_INFO",Context.MODE_PRIVATE);
            count = preferences.getInt("NOTIFICATION_COUNT",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("SAVE_NOTIFICATION_COUNT", "getTipCount: "+count);
        return count;
    }

    /**
     * Reads the list stored by saveFeedData through Java deserialization. With nothing stored,
     * convertStringToList receives null, fails and returns null, and that null is returned. The
     * empty list is returned only when this method itself throws.
     */
    public ArrayList<Object> getFeedData(Context context){

        ArrayList<Object> data = new ArrayList<>();
        try{
            SharedPreferences preferences = context.getSharedPreferences("FEED_INFO",Context.MODE_PRIVATE);
            String valuesJson = preferences.getString("FEED_LIST",null);
            ArrayList<Object> feedList = convertStringToList(valuesJson);

            Log.d("FEED_OBJECT", "getFeedList: "+new Gson().toJson(feedList));
            return  feedList;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("FEED_OBJECT","getFeedList: "+new Gson().toJson(data));
        return data;
    }

    /**
     * Every element must be Serializable. Otherwise convertListToString returns null, and
     * putString with null removes the stored list.
     */
    public void saveFeedData(Context context, ArrayList<Object> feedList){
        try {
            SharedPreferences preferences = context.getSharedPreferences("FEED_INFO",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            String value = convertListToString(feedList);
            editor.putString("FEED_LIST",value);

            Log.d("FEED_OBJECT", "saveFeedList " +value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * putString with null removes the key, the same as calling remove.
     */
    public void removeFeedData(Context context){
        try {
            SharedPreferences preferences = context.getSharedPreferences("FEED_INFO",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FEED_LIST",null);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns null when nothing is stored, because Gson yields null for null input. The empty list
     * is returned only on failure.
     */
    public ArrayList<LykInfo> getOffLineLikeList(Context context){

        ArrayList<LykInfo> data = new ArrayList<>();
        try{
            SharedPreferences preferences = context.getSharedPreferences("FEED_INFO",Context.MODE_PRIVATE);
            String valuesJson = preferences.getString("FEED_OFFLINE_LIKE_LIST",null);

            ArrayList<LykInfo> likeList = new Gson().fromJson(valuesJson,new TypeToken<ArrayList<LykInfo>>() {}.getType());

            Log.d("FEED_OBJECT_LIKE", "getLikeList: "+new Gson().toJson(likeList));
            return  likeList;
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("FEED_OBJECT_LIKE","getLikeList: "+new Gson().toJson(data));

        return data;
    }

    /**
     * Toggles a like in the offline list: an incoming entry that matches a stored one removes it,
     * and otherwise the incoming entry is appended. A like followed by the matching unlike
     * therefore leaves nothing pending. A missing type with a non-zero postId is set to "post"
     * before matching.
     */
    public void saveOffLineLikeList(Context context, JSONObject likeInfo){
        try {



            Log.d("FEED_OBJECT_LIKE", "save JSON OBJECT: "+likeInfo.toString());
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            LykInfo info = gson.fromJson(likeInfo.toString(),LykInfo.class);


            String type = info.getType();
            int postId = info.getPostId();
            int groupPostId = info.getItemId();

            if(type==null&&postId!=0){
                type = "post";
                info.setType(type);
            }
            ArrayList<LykInfo> likeList = getOffLineLikeList(context);

            if(likeList!=null&&likeList.size()>0){

                boolean flag = false;
                int postFlag=-1;
                // Two "post" entries match on postId. Otherwise, entries of equal type match on
                // itemId, and this also applies to "post" entries whose postIds differ. If the
                // incoming type is still null and the list is not empty, the equals call throws
                // and the catch drops the entry.
                for(int x=0;x<likeList.size();x++){

                    LykInfo info1 = likeList.get(x);
                    String type1 = info1.getType(),
                            type2 = info.getType();
                    int groupPostId1 = info1.getItemId();
                    int postId1 = info1.getPostId();
                    if(type2.equals("post")&&type2.equals(type1)&&postId==postId1){
                        flag = true;
                        postFlag = x;
                        break;
                    }else if(type2.equals(type1)&&groupPostId==groupPostId1){
                        flag = true;
                        postFlag = x;
                        break;
                    }
                }


                if(!flag){
                    likeList.add(info);
                }else{
                    // Removes by the index found in the loop, so only the first matching entry
                    // goes.
                    likeList.remove(postFlag);
                }
            }else{
                // An empty or missing list starts fresh with the incoming entry, so the first like
                // is always stored.
                likeList = new ArrayList<>();
                likeList.add(info);
            }
            SharedPreferences preferences = context.getSharedPreferences("FEED_INFO",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String value = new Gson().toJson(likeList);
            editor.putString("FEED_OFFLINE_LIKE_LIST",value);
            Log.d("FEED_OBJECT_LIKE", "saveLikeList " +new Gson().toJson(likeList));
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Storing null removes the key, and getOffLineLikeList then returns null.
     */
    public void removeOfflineLikeList(Context context){
        try {
            SharedPreferences preferences = context.getSharedPreferences("FEED_INFO",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FEED_OFFLINE_LIKE_LIST",null);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Java-serializes the list and Base64-encodes the bytes into a string that SharedPreferences
     * can hold. Returns null if any element cannot be serialized.
     */
    private String convertListToString(ArrayList<Object> feedList){
        try {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArray);
            objectOutputStream.writeObject(feedList);
            objectOutputStream.flush();

            String value = Base64.getEncoder().encodeToString(byteArray.toByteArray());

            objectOutputStream.close();
            byteArray.close();

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses convertListToString. Null input, or bytes that convertListToString did not produce,
     * make this return null.
     */
    private ArrayList<Object> convertStringToList(String data){

        try {
            byte[] bytes = Base64.getDecoder().decode(data);

            ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArray);
            Object jsonObject = objectInputStream.readObject();

            objectInputStream.close();
            byteArray.close();

            return (ArrayList<Object>) jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String convertJSONArrayToString(JSONArray jsonArray){
        try {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArray);
            objectOutputStream.writeObject(jsonArray);
            objectOutputStream.flush();

            String value = Base64.getEncoder().encodeToString(byteArray.toByteArray());

            objectOutputStream.close();
            byteArray.close();

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONArray convertStringToJSONArray(String data){

        try {
            byte[] bytes = Base64.getDecoder().decode(data);

            ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArray);
            Object jsonObject = objectInputStream.readObject();

            objectInputStream.close();
            byteArray.close();

            return (JSONArray) jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
