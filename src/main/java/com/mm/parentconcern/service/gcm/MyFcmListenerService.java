/*
 * Receives Firebase Cloud Messaging traffic and turns it into one of three outcomes: an incoming
 * audio or video call screen (or a busy reply), a system notification that opens TagsActivity on a
 * screen chosen by the payload's notificationType, or, for chat messages while the app is closed,
 * delivery receipts sent over a Socket.IO connection. onMessageReceived is the entry point.
 * Payloads without notificationType go to callStart and the rest go to sendNotification, which
 * also hands newChat payloads to notificationReceive before building the notification. Chat
 * receipts wait in msgList and are flushed by sendDeliveryStatus, either at once on a connected
 * socket or after the connect, room-join and userRoomJoin event chain. New push tokens are
 * registered with the backend through onNewToken, and most shared state lives in
 * GlobalDataService.
 */
package com.mm.parentconcern.service.gcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.AudioCallActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.VideoCallActivity;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.model.ChatApplication;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupMessage;
import com.mm.parentconcern.model.SingleMessage;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FirebaseMessagingService delivers onMessageReceived and onNewToken on a worker thread, not the
 * main thread, so the sleeps and network reads below block only that worker.
 */
public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "FCMFCM";
    /**
     * Static, so every instance shares the SharedPreferences handle last opened by
     * getChatApplicationPref or deSerializeCurrentUser; each of those methods reassigns it before
     * reading.
     */
    private static SharedPreferences preference;
    /**
     * Chat socket used for delivery receipts. notificationReceive sets it from the shared
     * ChatApplication, and sendDeliveryMsg, joinRoom and both emitSyncSocket overloads read it and
     * expect it to be set.
     */
    private Socket mSocket;
    /**
     * Access token of the user last loaded by deSerializeCurrentUser, written there as a side
     * effect.
     */
    private String authToken;
    /**
     * Cached signed-in user. getUserDetails loads it only while it is null, so later messages
     * reuse the first successful load.
     */
    private User currentUser;
    /**
     * Queue of SingleMessage and GroupMessage objects awaiting a delivery receipt.
     * notificationReceive creates it lazily, and sendDeliveryStatus empties it after a complete
     * flush so a message is not emitted twice.
     */
    private ArrayList<Object> msgList;
    /**
     * Id sent with userRoomJoin. It stays null if no user could be loaded, and in that case
     * joinRoom reconnects instead of joining.
     */
    private String currentUserId;
    /**
     * Callback for the insertPush registration request. Only completion is acted on, by logging
     * the server response.
     */
    FetchObjectListener fetchDataListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            Log.d("LYKPush/insertPush", "onFetchComplete: " + data.toString());
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {
        }
    };

    /**
     * Firebase calls this whenever a registration token is issued or rotated, and the token is
     * forwarded at once so the backend and the attribution SDK hold the current value.
     */
    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    /**
     * Stores the token in GlobalDataService, then posts deviceType, the value of getEncUserId,
     * and, when present, deviceId and pushKeyString to LYKPush/insertPush. pushKeyString is the
     * token just stored, so it is left out only for a null token. Any exception, including one
     * from building the JSON, is logged and the remaining steps are skipped.
     */
    private void sendRegistrationToServer(String token) {
        try {
            GlobalDataService.getInstance().gcmPushKey = token;
            Log.d("FIREBASE_TOKEN", "MY_FCM_LISTENER_SERVICE: token received");

            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("deviceType", "android");
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            if (GlobalDataService.getInstance().deviceId != null) {
                params.put("deviceId", GlobalDataService.getInstance().deviceId);
            }
            if (GlobalDataService.getInstance().gcmPushKey != null) {
                params.put("pushKeyString", GlobalDataService.getInstance().gcmPushKey);
            }

            Log.d("NOTIFICATION_PARAMS", "insertPush params prepared");
            apiRequest.request(getApplicationContext(), params, fetchDataListener, "LYKPush/insertPush", "isrPs");
            // AppsFlyer receives the same token for uninstall tracking. This line is reached only
            // if the request above did not throw.
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            // messages from this sender are ignored
            if (remoteMessage.getFrom().equalsIgnoreCase("1a57f4d8-98c2-422b-88ee-71549057adfe"))
                return;

            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }

            // Routing depends on two user settings read through GlobalDataService. When
            // notifications are on and not snoozed, payloads without notificationType count as
            // call signalling and go to callStart, and all others go to sendNotification. When
            // snoozed, the message is dropped entirely, calls included. When notifications are
            // off, call payloads are still handled so incoming calls ring, while every other type
            // is dropped.
            if(!GlobalDataService.getInstance().isNotifictionOff(getApplicationContext())){
                if(!GlobalDataService.getInstance().isNotifictionSnoozed(getApplicationContext())){
                    String notificationType = remoteMessage.getData().get("notificationType");
                    if (notificationType == null) {
                        callStart(remoteMessage);
                    }else{
                        sendNotification(remoteMessage);

                    }
                }else{
                    Log.d("NONONONONO", "Snoozed");
                }

            }else{
                Log.d("NONONONONO", "Off");
                String notificationType = remoteMessage.getData().get("notificationType");
                if (notificationType == null) {
                    callStart(remoteMessage);
                }
            }

        } catch (Exception e) {
            // Any exception, for example from a null sender returned by getFrom, is logged and
            // swallowed so one bad message does not stop the service.
            e.printStackTrace();
        }

    }

    /**
     * Handles call signalling carried in the data map. The map is copied into a JSONObject so
     * getString can be used, and a missing type key throws JSONException, which the outer catch
     * turns into a no-op. A startcall type either launches the call screen or, when a call is
     * already active, answers with a busy signal, and a busy type becomes a local broadcast. Any
     * other type value has no effect.
     */
    private void callStart(RemoteMessage remoteMessage) {
        try {
            Log.d("FCMFCMCALL", "1");
            Map<String, String> dataMap = remoteMessage.getData();
            User signedInuUser = GlobalDataService.getInstance().getCurrentUser();
            JSONObject callData ;
            callData = mapToJson(dataMap);
            Log.d(TAG, "callStart:----------------- " + callData);
            if (callData != null) {
                // Example: {type: startcall, media: video, fromUserId: A, toUserId: B,
                // incomingCallerName: N} opens VideoCallActivity. Without media, or with any other
                // media value, AudioCallActivity is used.
                if (callData.getString("type") != null && callData.getString("type").equalsIgnoreCase("startcall")) {    // video call check
                    boolean isVideo = false;
                    if (callData.has("media")) {
                        String mediaType = callData.getString("media");       // incoming call as video call
                        if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                            isVideo = true;
                        }
                    }
                    // on Already In a call Start Busy Receipt node call
                    if (GlobalDataService.isOnGoingCall()) {

                        // The busy reply swaps roles: toUserId is the caller's fromUserId and
                        // fromUserId is the signed-in user, each passed through encUserId. Putting
                        // a null value into an org.json JSONObject removes the key, so payload is
                        // absent from the object that is sent.
                        try {
                            String sendTo = callData.getString("fromUserId");
                            JSONObject data = new JSONObject();
                            String toUserId = GlobalDataService.getInstance().encUserId(sendTo);
                            String fromUserId = GlobalDataService.getInstance().encUserId(signedInuUser.getUserId());

                            data.put("toUserId", toUserId);
                            data.put("type", "busy");
                            data.put("payload", null);
                            data.put("fromUserId", fromUserId);
                            data.put("incomingCallerName", signedInuUser.getFirstName());

                            // The request is sent between two 5000 ms sleeps, so this branch holds
                            // the messaging worker for about 10 seconds before returning. An
                            // interrupt only ends one sleep early and is logged.
                            long DELAY = 5000;
                            try {
                                Thread.sleep(DELAY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Sent with no listener, so the result of the NODEApiRequest call is
                            // not observed here.
                            new NODEApiRequest().request(getBaseContext(), data, null, "sndaudntfy");
                            Log.d("AUDIOCALL", "sending busy tone Call Data : " + data + " singleChat");

                            try {
                                Thread.sleep(DELAY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returning here means a second incoming call during an active one never
                        // opens a call screen.
                        return;
                    }

                    Log.d("AUDIOCALL", "Incoming Call");

                    // These three keys are required, and a missing one throws JSONException before
                    // any screen opens.
                    String toUserId = callData.getString("toUserId");
                    String fromUserId = callData.getString("fromUserId");
                    String incomingCallerName = callData.getString("incomingCallerName");
                    String incomingCallerImage = null;

                    // The null puts for payload and incomingCallerImage remove those keys, so the
                    // logged object ends up with four entries: toUserId, type, fromUserId and
                    // incomingCallerName.
                    JSONObject data = new JSONObject();
                    data.put("toUserId", toUserId);
                    data.put("type", "startcall");
                    data.put("payload", null);
                    data.put("fromUserId", fromUserId);
                    data.put("incomingCallerName", incomingCallerName);
                    data.put("incomingCallerImage", incomingCallerImage);
                    Log.d("AUDIOCALL", "Start Call Data : " + data);

                    // AudioCallActivity is the default. The video flag only swaps the target
                    // class, and both activities receive the same extras.
                    Intent intent = new Intent(this, AudioCallActivity.class);
                    if (isVideo) {
                        intent = new Intent(this, VideoCallActivity.class);

                    }
                    intent.putExtra("fromUserID", fromUserId);
                    intent.putExtra("toUserID", toUserId);
                    // The room is named by the caller's id rather than by a separate payload
                    // field.
                    intent.putExtra("roomID", fromUserId);
                    intent.putExtra("callState", "callreceived");
                    intent.putExtra("incomingCallerName", incomingCallerName);
                    intent.putExtra("incomingCallerImage", incomingCallerImage);
                    GlobalDataService.setRelativeUser(null);
                    Log.d("AUDIOCALL", "Calling Incoming Call From GCM :");
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context rather than an activity. EXCLUDE_FROM_RECENTS keeps the call
                    // screen out of the recent-apps list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);

                } else if (callData.has("type") && callData.getString("type").equalsIgnoreCase("busy")) {        //on other side busy incoming tones
                    // Compares the signed-in user id with the trimmed toUserId. With no signed-in
                    // user this throws, the outer catch logs it, and the broadcast below is
                    // skipped.
                    if (signedInuUser.getUserId().equalsIgnoreCase(callData.getString("toUserId").trim())) {
                        Handler handler = new Handler(Looper.getMainLooper());
                    }
                    // The broadcast goes out whether or not the ids matched, and receivers get the
                    // payload's untrimmed toUserId in the extra named from.
                    sendLocalBroadcast("busy", callData.getString("toUserId"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a sendBusyTone intent through LocalBroadcastManager, so only receivers registered
     * inside this app's process see it. The toUser argument travels in the extra named from.
     */
    public void sendLocalBroadcast(String type, String toUser) {
        try {
            Intent intent = new Intent("sendBusyTone");
            intent.putExtra("type", type);
            intent.putExtra("from", toUser);

            LocalBroadcastManager.getInstance(MyFcmListenerService.this).sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param remoteMessage FCM message body received.
     */

    private void sendNotification(RemoteMessage remoteMessage) {
        try {
            // Title and message default to empty strings when the payload omits them, so the
            // notification still builds without text.
            String message = "",
                    title = "";
            Map dataMap = remoteMessage.getData();
            Log.d("REMOTE_MESSAGE", "sendNotification: " + new Gson().toJson(dataMap));
            // Firebase data values are strings, so each cast yields the string, or null for an
            // absent key.
            String notificationType = (String) dataMap.get("notificationType");
            Log.d("FCMFCMNT", "" + notificationType);
            String notificationId = (String) dataMap.get("notificationId");
            String bigPictureUrlString = (String) dataMap.get("notifyImageUrl");

            if (dataMap.containsKey("body")) {
                message = (String) dataMap.get("body");
            }
            if (dataMap.containsKey("title")) {
                title = (String) dataMap.get("title");
            }

            Intent intent = new Intent(this, TagsActivity.class);
            // The user is reloaded from storage on every notification and set as the current user.
            // With no stored user the whole block below is skipped and nothing is shown.
            User loggedInUser = GlobalDataService.getInstance().deSerializeCurrentUser(getBaseContext());
            GlobalDataService.getInstance().setCurrentUser(loggedInUser);

            if (loggedInUser != null) {
                String chatId = (String) dataMap.get("chatId");
                String chatType = (String) dataMap.get("chatType");

                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                GlobalDataService.getInstance().setCurrentUser(loggedInUser);

                if (notificationType != null) {

                    // newChat payloads are also queued for a delivery receipt, and the
                    // notification is still built below.
                    if (notificationType.equals("newChat")) {
                        Log.d("CHAT_NOTIFICATION", "New Chat Receive");
                        notificationReceive(remoteMessage);

                    } else {

                        int backgroundFlag = 0;
                        try {
                            // getMyMemoryState fills the passed object with this process's current
                            // state. If it fails, backgroundFlag stays 0 and the process is
                            // treated as foreground.
                            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                            ActivityManager.getMyMemoryState(runningAppProcessInfo);
                            // backgroundFlag is 0 when this process is in
                            // the foreground, 1 otherwise.
                            backgroundFlag = runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 0 : 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Boolean foreground = GlobalDataService.getInstance().isApplicationOpen;
                        // The badge grows unless GlobalDataService reports the app open and the
                        // process importance is also foreground; newChat took the branch above and
                        // never reaches this. Example: a stored count of 3 becomes 4, is saved,
                        // and 4 is shown on the launcher icon. removeCount runs only if the new
                        // count is zero or less.
                        if (foreground == false || (foreground == true && backgroundFlag != 0)) {
                            int count = GlobalDataService.getInstance().getNotificationCount(getApplicationContext()) + 1;
                            GlobalDataService.getInstance().setNotificationCount(getApplicationContext(), count);
                            if (count > 0) {
                                ShortcutBadger.applyCount(getApplicationContext(), count);
                            } else {
                                ShortcutBadger.removeCount(getApplicationContext());
                            }
                        }
                    }
                } else {
                    // Reached only for a null notificationType. onMessageReceived already sends
                    // those to callStart, and this return means the switch below never sees null.
                    callStart(remoteMessage);
                    return;
                }

                // Each case below picks the TagsActivity screen through tabToOpen and copies the
                // related id from the payload when it is present. putExtras copies the bundle's
                // contents at the moment it is called.
                Bundle bundle = new Bundle();

                // Unlisted types hit default and keep the TagsActivity intent created above, with
                // no screen extras.
                switch (notificationType) {

                    case "likePublicPost":
                    case "shareNewPost":
                    case "commentPost":
                    case "likeCommentPost":
                    case "sharePost": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "postDetails");
                        // Without postId the post screen is still named but has no id to show.
                        if (dataMap.containsKey("postId")) {
                            String postId = (String) dataMap.get("postId");
                            bundle.putString("postId", postId);
                        }
                        intent.putExtras(bundle);
                        break;
                    }


                    case "shareNews":
                    case "commentNews":
                    case "likeCommentNews": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "newsDetails");
                        if (dataMap.containsKey("newsId")) {
                            String postId = (String) dataMap.get("newsId");
                            bundle.putString("newsId", postId);
                        }
                        intent.putExtras(bundle);
                        break;
                    }

                    // Keeps the characters of businessPageId from index 8 up to two before the
                    // end; a 20-character value keeps indices 8 through 17. A value shorter than
                    // 10 characters, or a null one, throws, the catch logs it, and the intent goes
                    // out without extras.
                    case "businessPageStatus": {
                        try {
                            intent = new Intent(this, TagsActivity.class);
                            bundle = new Bundle();
                            bundle.putString("tabToOpen", "businessPageStatus");
                            if (dataMap.containsKey("businessPageId")) {
                                String feedId = (String) dataMap.get("businessPageId");
                                feedId = feedId.substring(8, (feedId.length() - 2));
                                bundle.putString("businessPageId", feedId);
                            }
                            intent.putExtras(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case "likeCommentBirthday":
                    case "shareBirthday":
                    case "commentBirthday":
                    case "LYK Birthday": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "birthdayDetails");
                        if (dataMap.containsKey("birthdayId")) {
                            String postId = (String) dataMap.get("birthdayId");
                            bundle.putString("birthdayId", postId);
                        }
                        intent.putExtras(bundle);
                        break;
                    }

                    case "shareEvent":
                    case "shareNewEvent":
                    case "respondEvent":
                    case "organizerTomorrow": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "eventDetails");
                        if (dataMap.containsKey("eventId")) {
                            String postId = (String) dataMap.get("eventId");
                            bundle.putString("eventId", postId);
                        }
                        intent.putExtras(bundle);
                        break;
                    }

                    case "addNewGroup":
                    case "groupNewAdmin":
                    case "groupUserLeave":
                    case "groupInfoUpdate": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "addNewGroup");
                        // Group events tag chatType as group next to the chatId. Without chatId
                        // the screen opens with no chat selected.
                        if (dataMap.containsKey("chatId")) {
                            String postId = (String) dataMap.get("chatId");
                            bundle.putString("chatId", postId);
                            bundle.putString("chatType", "group");
                        }
                        intent.putExtras(bundle);
                        break;
                    }


                    case "relationRequest":
                    case "twentyfourhourAfterReg":
                    case "forthdayAfterReg":
                    case "ContactPush": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "showUser");
                        // userDetails holds a JSON-encoded user, which Gson maps with field names
                        // used as they are. When it parses, the relativeId extra is attached, and
                        // its contact number and email, whichever are non-null, are recorded in
                        // both invited lists kept by GlobalDataService. Otherwise the intent
                        // carries no extras.
                        if (dataMap.containsKey("userDetails")) {
                            User user = gson.fromJson(String.valueOf(dataMap.get("userDetails")), User.class);
                            if (user != null) {
                                String relativeId = user.getUserId();
                                bundle.putString("relativeId", relativeId);
                                intent.putExtras(bundle);
                                String contactNo = user.getContactNo();
                                String email = user.getEmail();
                                if (contactNo != null) {
                                    GlobalDataService.getInstance().addInvitedContactUser(getApplicationContext(), contactNo);
                                    GlobalDataService.getInstance().addInvitedConnections(getApplicationContext(), contactNo);
                                }
                                if (email != null) {
                                    GlobalDataService.getInstance().addInvitedContactUser(getApplicationContext(), email);
                                    GlobalDataService.getInstance().addInvitedConnections(getApplicationContext(), email);
                                }
                            }
                        }
                        break;
                    }

                    case "relationAccept":
                    case "showProfile":
                    case "acceptExpose":
                    case "relationExpose":
                    case "changeRelationship":
                    case "changeRelation":
                    case "changeClose": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "showUser");
                        // Same user screen as the case above, but the invited lists are not
                        // touched.
                        if (dataMap.containsKey("userDetails")) {
                            User user = gson.fromJson(String.valueOf(dataMap.get("userDetails")), User.class);
                            if (user != null) {
                                String relativeId = user.getUserId();
                                bundle.putString("relativeId", relativeId);
                                intent.putExtras(bundle);
                            }
                        }
                        break;
                    }

                    case "newChat":
                    case "oneday_inactive_bot_connection_in":
                    case "oneday_inactive_bot_connection_us":
                    case "twoday_inactive_bot_connection_in":
                    case "twoday_inactive_bot_connection_us":
                    case "threeday_inactive_bot_connection_us":
                    case "threeday_inactive_bot_connection_in":
                    case "fourday_inactive_bot_connection_us":
                    case "fourday_inactive_bot_connection_in": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "newChat");
                        // newChat also lands here after notificationReceive. Both chatId and
                        // chatType must be present for either one to be passed on.
                        if (dataMap.containsKey("chatId") && dataMap.containsKey("chatType")) {
                            String chatId1 = (String) dataMap.get("chatId");
                            String chatType1 = (String) dataMap.get("chatType");

                            bundle.putString("chatId", chatId1);
                            bundle.putString("chatType", chatType1);
                        }
                        intent.putExtras(bundle);
                        break;
                    }

                    case "statusSet": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "statusSet");
                        intent.putExtras(bundle);
                        break;
                    }
                    case "fortyeighthourAfterReg":
                    case "fifthdayAfterReg":
                    case "seventhdayAfterReg": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "fortyeighthourAfterReg");
                        intent.putExtras(bundle);

                        break;
                    }
                    case "dpnotAfterReg": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "dpnotAfterReg");
                        intent.putExtras(bundle);
                        break;
                    }
                    case "profilenotAfterReg": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "profilenotAfterReg");
                        intent.putExtras(bundle);
                        break;
                    }

                    case "onehourAfterReg": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "onehourAfterReg");
                        intent.putExtras(bundle);
                        break;
                    }
                    case "seventytwohourAfterReg": {
                        intent = new Intent(this, TagsActivity.class);
                        // The feed type picks the screen: news opens newsDetails and post opens
                        // postDetails. Any other type, or a missing type or feedId, leaves the
                        // intent without extras.
                        if (dataMap.containsKey("type") && dataMap.containsKey("feedId")) {
                            String feedType = (String) dataMap.get("type");
                            String feedId = (String) dataMap.get("feedId");
                            if (feedType != null && feedId != null) {
                                if (feedType.equalsIgnoreCase("news")) {
                                    //news details
                                    bundle.putString("newsId", feedId);
                                    bundle.putString("tabToOpen", "newsDetails");
                                    intent.putExtras(bundle);
                                } else if (feedType.equalsIgnoreCase("post")) {
                                    //post details
                                    bundle.putString("postId", feedId);
                                    bundle.putString("tabToOpen", "postDetails");
                                    intent.putExtras(bundle);
                                }
                            }
                        }
                        break;
                    }
                    case "oneday_inactive_morning_in":
                    case "oneday_inactive_morning_us":
                    case "oneday_inactive_evening_us":
                    case "oneday_inactive_evening_in":
                    case "twoday_inactive_morning_in":
                    case "twoday_inactive_morning_us":
                    case "twoday_inactive_evening_in":
                    case "twoday_inactive_evening_us":
                    case "threeday_inactive_morning_us":
                    case "threeday_inactive_morning_in":
                    case "threeday_inactive_evening_us":
                    case "threeday_inactive_evening_in":
                    case "fourday_inactive_morning_in":
                    case "fourday_inactive_morning_us":
                    case "fourday_inactive_evening_us":
                    case "fourday_inactive_evening_in": {

                        intent = new Intent(this, TagsActivity.class);
                        // These reminders link only news items, so a post feedId leaves the intent
                        // without extras.
                        if (dataMap.containsKey("type") && dataMap.containsKey("feedId")) {
                            String feedType = (String) dataMap.get("type");
                            String feedId = (String) dataMap.get("feedId");
                            if (feedType != null && feedId != null) {
                                if (feedType.equalsIgnoreCase("news")) {
                                    //news details
                                    bundle.putString("newsId", feedId);
                                    bundle.putString("tabToOpen", "newsDetails");
                                    intent.putExtras(bundle);
                                }
                            }
                        }
                        break;
                    }
                    case "sixthdayAfterReg": {
                        intent = new Intent(this, TagsActivity.class);
                        // The counterpart of the case above: only post feeds are linked, and news
                        // feedIds leave the intent without extras.
                        if (dataMap.containsKey("type") && dataMap.containsKey("feedId")) {
                            String feedType = (String) dataMap.get("type");
                            String feedId = (String) dataMap.get("feedId");
                            if (feedType != null && feedId != null) {
                                if (feedType.equalsIgnoreCase("post")) {
                                    //post details
                                    bundle.putString("postId", feedId);
                                    bundle.putString("tabToOpen", "postDetails");
                                    intent.putExtras(bundle);
                                }
                            }
                        }


                        break;
                    }

                    case "approvedCpl": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "approvedCpl");
                        // Both walletPoint and promotionName must be present for either to be
                        // passed, while tabToOpen is set regardless.
                        if (dataMap.containsKey("walletPoint") && dataMap.containsKey("promotionName")) {
                            String walletPoint = (String) dataMap.get("walletPoint");
                            String promotionName = (String) dataMap.get("promotionName");
                            bundle.putString("walletPoint", walletPoint);
                            bundle.putString("promotionName", promotionName);
                        }
                        intent.putExtras(bundle);

                        break;
                    }

                    case "disApprovedCpl": {
                        intent = new Intent(this, TagsActivity.class);
                        bundle.putString("tabToOpen", "disApprovedCpl");
                        if (dataMap.containsKey("promotionName")) {
                            String promotionName = (String) dataMap.get("promotionName");
                            bundle.putString("promotionName", promotionName);
                        }
                        intent.putExtras(bundle);
                        break;
                    }
                    case "lykNotification": {
                        intent = new Intent(this, TagsActivity.class);
                        // The bundle is empty here, so only the type extra added below reaches
                        // TagsActivity.
                        intent.putExtras(bundle);
                        break;
                    }

                    default:
                        break;
                }
                Bundle bundle1 = new Bundle();

                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    bundle.putString(key, value);
                }

                intent.putExtras(bundle1);
                // NEW_TASK together with CLEAR_TASK replaces any existing task of the app with a
                // fresh TagsActivity when the notification is tapped.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The cast to int happens before the modulo, so the value is the clock's low 32
                // bits reduced to the range -9999 to 9999. It serves as both the notification id
                // and the PendingIntent request code. Different ids keep earlier notifications and
                // their pending intents in place, and a repeated id replaces the earlier one.
                int notificationID = (int) System.currentTimeMillis() % 10000;

                // The notification type is attached in every case, including those that set no
                // other extras.
                intent.putExtra("NNNNNNN", notificationType);

                PendingIntent pendingIntent;
                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is used there. Older versions use FLAG_ONE_SHOT, which lets the intent fire only
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, notificationID /* Request code */, intent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, notificationID /* Request code */, intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }
                // The app icon is the default large icon, and a notifyImageUrl starting with http
                // replaces it with the downloaded image.
                Bitmap bigImageBitap;
                bigImageBitap = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.lyk_icon);

                // The system notification sound is only the fallback. It is replaced by the app's
                // raw notification resource, addressed through an android.resource URI built from
                // the package name.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                try {
                    String uriPath = "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification;
                    defaultSoundUri = Uri.parse(uriPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The download runs on the calling thread and blocks until the image arrives or
                // fails. getBitmapFromURL catches its own errors and returns null in that case.
                if (bigPictureUrlString != null) {
                    if (bigPictureUrlString.startsWith("http")) {
                        try {
                            bigImageBitap = getBitmapFromURL(bigPictureUrlString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bigImageBitap = BitmapFactory.decodeResource(this.getResources(),
                                    R.drawable.lyk_icon);
                        }
                    }
                }
                NotificationManager manager;
                NotificationCompat.Builder builder;
                // From Android 8 every notification needs a channel. Creating a channel whose id
                // already exists does not change its importance, so after the first call the
                // user's own channel settings apply and only the name and description are
                // refreshed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    String appName = getString(R.string.app_name);
                    String description = getString(R.string.channel_description);
                    String channelId = getString(R.string.app_id);

                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, appName, importance);
                    notificationChannel.setDescription(description);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.canShowBadge();
                    manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    // If the notification manager is unavailable, nothing is posted on this path.
                    if (manager != null) {
                        manager.createNotificationChannel(notificationChannel);
                        builder = new NotificationCompat.Builder(this,
                                channelId).setLargeIcon(bigImageBitap)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setSmallIcon(R.mipmap.lyk_noti_new)
                                .setNumber(100)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                .setAutoCancel(true) /*Dismiss the notification from the notification area when the user clicks on it*/
                                .setVibrate(new long[]{1000, 1000, 1000})
                                .setSound(defaultSoundUri) /*Set the notification sound*/
                                .setContentIntent(pendingIntent); /*Set the intent that will fire when the user taps the notification*/

                        try {
                            manager.notify(notificationID /* ID of notification */, builder.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Before Android 8 there are no channels, so PRIORITY_HIGH on the builder
                    // takes the place of the channel importance used above.
                    builder = new NotificationCompat.Builder(this)
                            .setLargeIcon(bigImageBitap)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setSmallIcon(R.mipmap.lyk_noti_new)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setAutoCancel(true) /*Dismiss the notification from the notification area when the user clicks on it*/
                            .setVibrate(new long[]{1000, 1000, 1000})
                            .setSound(defaultSoundUri)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent); /*Set the intent that will fire when the user taps the notification*/

                    manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    try {
                        manager.notify(notificationID /* ID of notification */, builder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notificationReceive(RemoteMessage remoteMessage) {
        // Queues a chat message for a delivery receipt, but only while GlobalDataService reports
        // the app as closed; when it is open nothing happens. The shared ChatApplication socket is
        // reused or created and published to GlobalDataService. The data map is then rebuilt as
        // JSON and mapped by Gson to SingleMessage for chatType solo, or to GroupMessage for
        // anything else, and sendDeliveryMsg flushes the queue. A missing chatType throws and is
        // caught, so that message is neither queued nor acknowledged.
        try {
            if (!GlobalDataService.getInstance().isApplicationOpen) {
                Log.d("CHAT_NOTIFICATION", "Application Closed");

                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                Map<String, String> dataMap = remoteMessage.getData();
                // Loads the user whose id is needed to join the chat room before any socket work
                // starts.
                getUserDetails();

                // The ChatApplication and its socket are shared through GlobalDataService, so a
                // socket created here is reused by later messages and by the rest of the app.
                if (GlobalDataService.getChatApplication() == null) {
                    Log.d("CHAT_NOTIFICATION", "Socket New Create");
                    ChatApplication app = new ChatApplication();
                    GlobalDataService.setChatApplication(app);
                    mSocket = app.getSocket();
                    GlobalDataService.getInstance().setSocket(mSocket);
                } else {
                    Log.d("CHAT_NOTIFICATION", "Socket Already Created");
                    mSocket = GlobalDataService.getChatApplication().getSocket();
                    GlobalDataService.getInstance().setSocket(mSocket);
                }

                String chatType = dataMap.get("chatType");

                if (msgList == null) {
                    msgList = new ArrayList<>();
                    Log.d("CHAT_NOTIFICATION", "MSG LIST NEW CREATED");
                }

                if (chatType.equals("solo")) {
                    JSONObject data = new JSONObject();
                    for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        data.put(key, value);
                    }
                    SingleMessage singleMessage = gson.fromJson(data.toString(), SingleMessage.class);
                    msgList.add(singleMessage);
                    Log.d("CHAT_NOTIFICATION", "Single Msg Receive: " + new Gson().toJson(singleMessage));
                } else {
                    JSONObject data = new JSONObject();
                    for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        Log.d("CHAT_NOTIFICATION_GROUP", key + " : " + value);
                        data.put(key, value);
                    }

                    GroupMessage groupMessage = gson.fromJson(data.toString(), GroupMessage.class);
                    msgList.add(groupMessage);
                    Log.d("CHAT_NOTIFICATION", "Group Msg Receive: " + new Gson().toJson(groupMessage));
                }

                sendDeliveryMsg();
            } else {
                Log.d("CHAT_NOTIFICATION", "Application Open");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendDeliveryMsg() {
        // Flushes at once on a connected socket. Otherwise it starts connecting and registers
        // onConnected and onRoomJoin, removing each first so repeated calls keep one registration
        // apiece; the flush then happens later from onRoomJoin.
        try {
            if (mSocket.connected()) {
                Log.d("CHAT_NOTIFICATION", "Socket Already Connected");
                sendDeliveryStatus();


            } else {
                Log.d("CHAT_NOTIFICATION", "Socket Connecting");
                mSocket.connect();
                mSocket.off(Socket.EVENT_CONNECT, onConnected);
                mSocket.off("userRoomJoin", onRoomJoin);

                mSocket.on(Socket.EVENT_CONNECT, onConnected);
                mSocket.on("userRoomJoin", onRoomJoin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=========================== Socket.io ======================//
    private final Emitter.Listener onConnected = new Emitter.Listener() {
        // Runs when the socket reports a connection and asks to join the user's room.
        @Override
        public void call(Object... args) {
            try {
                Log.d("CHAT_NOTIFICATION", "Socket Newly Connected");
                joinRoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final Emitter.Listener onRoomJoin = new Emitter.Listener() {
        // Fires on a userRoomJoin event and flushes the queue. args[0] is cast before the flush,
        // so an event without a JSONObject argument throws and nothing is flushed.
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];

                Log.d("CHAT_NOTIFICATION", "Room Newly Joined: ");

                sendDeliveryStatus();

                Log.d(TAG, "ONROOM JOINED: Data: " + data);

                if (data != null) {
                    if (data.has("userId")) {
                        String userId = data.getString("userId");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void sendDeliveryStatus() {
        // Emits one receipt per queued message in queue order, then empties the queue. Before each
        // emit, the message is marked in SnappyUtil's chat notification store. Any entry that is
        // not a SingleMessage is cast to GroupMessage, matching the two types notificationReceive
        // queues. If any step throws, the loop stops and the queue is not cleared, so every queued
        // message, including those already emitted, is sent again on the next flush.
        try {
            // onMessageDelivered handles the server's events on both delivery channels.
            mSocket.on("singleChatDeliveryMessage", onMessageDelivered);
            mSocket.on("groupChatDeliveryMessage", onMessageDelivered);

            for (int i = 0; i < msgList.size(); i++) {
                Object object = msgList.get(i);
                if (object instanceof SingleMessage) {
                    SingleMessage chatSingleMessage = (SingleMessage) object;
                    JSONObject msgData = chatSingleMessage.toReceiptParams();
                    JSONObject replyToMsg = new JSONObject();
                    replyToMsg.put("__rec", "single_chat_reply_message");
                    // Each receipt carries replyToMsg: an existing non-null object is kept, and
                    // otherwise a placeholder whose __rec is single_chat_reply_message is put in,
                    // for group messages as well.
                    if (msgData.has("replyToMsg") && !msgData.isNull("replyToMsg")) {
                        msgData.put("replyToMsg", msgData.getJSONObject("replyToMsg"));
                    } else {
                        msgData.put("replyToMsg", replyToMsg);
                    }
                    Log.d("CHAT_NOTIFICATION", "Single Chat Delivery: " + msgData);
                    SnappyUtil.getInstance().updateChatNotification(getApplicationContext(), chatSingleMessage.getChatId(), chatSingleMessage.getMsgId(), true);
                    emitSyncSocket("singleChatDeliveryMessage", msgData);
                } else {
                    GroupMessage chatGroupMessage = (GroupMessage) object;
                    JSONObject msgData = chatGroupMessage.toReceiptParams();
                    JSONObject replyToMsg = new JSONObject();
                    replyToMsg.put("__rec", "single_chat_reply_message");
                    if (msgData.has("replyToMsg") && !msgData.isNull("replyToMsg")) {
                        msgData.put("replyToMsg", msgData.getJSONObject("replyToMsg"));
                    } else {
                        msgData.put("replyToMsg", replyToMsg);
                    }

                    Log.d("CHAT_NOTIFICATION", "Group Chat Delivery: " + msgData);
                    SnappyUtil.getInstance().updateChatNotification(getApplicationContext(), chatGroupMessage.getChatId(), chatGroupMessage.getMsgId(), true);
                    emitSyncSocket("groupChatDeliveryMessage", msgData);
                }
            }

            msgList.clear();
            Log.d("CHAT_NOTIFICATION", "--------------------------ALL MESSAGE SENT --------------------------");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Emitter.Listener onMessageDelivered = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // Logs the delivery payload. When it has toUserId and msgId, it also reads userId,
            // chatId and msgTime, parsing msgTime as a long; a missing key or non-numeric time
            // throws and is logged.
            try {
                JSONObject data = (JSONObject) args[0];
                JSONObject data_receive = (JSONObject) args[0];

                if (data != null) {
                    Log.d(TAG, "DELIVERED: Data: " + data);
                    String fromAddress;
                    if (data.has("toUserId") && data.has("msgId")) {
                        String toAdd = data.getString("userId");
                        fromAddress = data.getString("toUserId");
                        String chatId = data.getString("chatId");
                        String cMessageId = data.getString("msgId");
                        Long messageTime = Long.parseLong(data.getString("msgTime"));
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void joinRoom() {
        // Joins only when the socket is connected and a user id is known. Otherwise it calls
        // connect again, which also covers a connected socket with no user id, and a null socket
        // does nothing.
        try {
            if (mSocket != null && mSocket.connected() && currentUserId != null) {
                emitSyncSocket("userRoomJoin", currentUserId);
            } else if (mSocket != null) {
                mSocket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================================ Check Current User ====================//

    private void getUserDetails() {
        // Loads the stored user once and caches it together with its id. If none is stored,
        // deSerializeCurrentUser returns null, the id lookup throws and is logged, and both fields
        // stay null so a later message tries again.
        try {
            if (currentUser == null) {
                currentUser = deSerializeCurrentUser();
                currentUserId = currentUser.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Socket getChatApplicationPref() {
        // Reads a JSON string from the chatapplication preferences under the key Application and
        // lets Gson build a Socket from it. A missing entry gives a null string, for which Gson
        // returns null.
        Socket socket = null;
        try {
            String PREFERENCE = "chatapplication";
            preference = getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            final String APPLICATION_TAG = "Application";
            String chatApplication = preference.getString(APPLICATION_TAG, null);
            Gson gson = new Gson();
            socket = gson.fromJson(chatApplication, Socket.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }

    public User deSerializeCurrentUser() {
        // Rebuilds the signed-in user from private preferences. The stored value is a JSON object
        // whose keys and values were each encoded with StringXORer, using one fixed key string for
        // keys and another for values. Both are decoded into a fresh JSONObject before Gson maps
        // it onto User with field names unchanged, and the user's access token is copied to
        // authToken as a side effect.
        User user = null;
        try {
            String PREFERENCE = "s6zixfr9potkL";
            preference = getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            final String USER_TAG = "9fcroKtXml50";
            // A missing entry defaults to the text null, and any stored text ending in null counts
            // as no user, so null is returned without parsing.
            String userObj = preference.getString(USER_TAG, "null");
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

            if (userObj.endsWith("null"))
                return user;

            JSONObject jsonObject = new JSONObject(userObj);
            Iterator<String> iterator = jsonObject.keys();
            JSONObject resultObject = new JSONObject();
            StringXORer stringXORer = new StringXORer();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString returns nested objects, numbers and booleans in their text form, so
                // every value is a string before it is decoded.
                String value = jsonObject.getString(key);
                key = stringXORer.decode(key, "uPcPTR9l2mo8d");
                value = stringXORer.decode(value, "yt7ub9m5pro");

                //put the values into the new JSONObject
                resultObject.put(key, value);
            }
            user = gson.fromJson(resultObject.toString(), User.class);
            if (user == null)
                return user;
            authToken = user.getAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    private synchronized void emitSyncSocket(String event, JSONObject message) {
        // Emits a JSON event. The method is synchronized on this service and the body also locks
        // the socket, so emits from the two overloads do not interleave on it. A null mSocket
        // makes the synchronized statement throw NullPointerException, which is logged, and
        // nothing is sent.
        try {
            Log.d("ChatSocketReceive222", "emitSyncSocket: " + event + " PARAMS: " + message.toString());
            synchronized (mSocket) {
                if (mSocket != null) {
                    mSocket.emit(event, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void emitSyncSocket(String event, String message) {
        // Same as the overload above for a plain string payload, used for userRoomJoin. It locks
        // only the socket, not this service.
        try {
            Log.d("CHAT_NOTIFICATION", "EVENTNAME: " + event + " Params: " + message);
            synchronized (mSocket) {
                if (mSocket != null) {
                    mSocket.emit(event, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject mapToJson(Map<String, String> map) {
        // Copies each entry into a JSONObject as a string value. A null map gives null, and a
        // failure partway keeps the entries copied so far.
        if (map == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public Bitmap getBitmapFromURL(String strURL) {
        // Downloads and decodes an image synchronously over HttpURLConnection. A malformed URL or
        // an I/O error is logged and returns null, and BitmapFactory returns null for data it
        // cannot decode, so callers get null on each of these failures.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
