package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.parentconcern.activity.AudioCallActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.CallLogsFragment;
import com.mm.parentconcern.service.gcm.MyFcmListenerService;
import com.mm.parentconcern.fragment.ChatLandingFragment;
import com.mm.parentconcern.fragment.ChatsFragment;
import com.mm.parentconcern.fragment.CreateGroupFragment;
import com.mm.parentconcern.fragment.ExternalChatFragment;
import com.mm.parentconcern.fragment.ShareFromOutsideFragment;
import com.mm.parentconcern.fragment.GroupChatFragment;
import com.mm.parentconcern.fragment.MyGroupChatFragment;
import com.mm.parentconcern.fragment.MySingleChatsFragment;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.service.GlobalDataService;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import server.StandInServer;

/**
 * Chat between two accounts: the app signed in as one, the other driven from the test through the
 * stand-in's HTTP endpoints and a plain socket.io client, as a second device would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(StandInServer.PORT);
    }

    /** The other account's device: its session, and what its socket received, by event. */
    private static class Device {
        String id;
        String enc;
        String token;
        Socket socket;
        final Map<String, List<JSONObject>> got = new ConcurrentHashMap<>();

        JSONObject node(String action, JSONObject body) throws Exception {
            return post("node/" + action, body);
        }

        JSONObject post(String path, JSONObject body) throws Exception {
            return Screens.post(path, body, token, enc);
        }

        void connect(String... events) throws Exception {
            socket = IO.socket("http://127.0.0.1:" + (StandInServer.PORT + 1));
            for (String event : events) {
                got.put(event, new CopyOnWriteArrayList<>());
                socket.on(event, args -> got.get(event).add((JSONObject) args[0]));
            }
            got.put("userRoomJoin", new CopyOnWriteArrayList<>());
            socket.on("userRoomJoin", args -> got.get("userRoomJoin").add((JSONObject) args[0]));
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("userRoomJoin", id));
            socket.connect();
            waitUntil(() -> !got.get("userRoomJoin").isEmpty());
        }

        /** Waits until the server counts this user's socket online (the app's socket joined its room). */
        void waitOnline(String userId) throws Exception {
            List<String> online = new CopyOnWriteArrayList<>();
            socket.on("login", args -> online.add(String.valueOf(args[0])));
            waitUntil(() -> {
                socket.emit("login", new JSONObject().put("userId", id));
                return online.stream().anyMatch(list -> list.contains("\"" + userId + "\""));
            });
        }

        JSONObject received(String event, String field, String value) {
            for (JSONObject data : got.get(event)) {
                if (value.equals(data.optString(field))) {
                    return data;
                }
            }
            return null;
        }
    }

    private Device other;

    @After
    public void disconnect() {
        if (other != null && other.socket != null) {
            other.socket.disconnect();
        }
    }

    /** The signed-in user and the other account are connected: the other asks, this one accepts. */
    private void connectWithOther() throws Exception {
        other.post("api/LYKUser/inviteUserNew", new JSONObject()
                .put("relativeId", GlobalDataService.getInstance().encUserId(GlobalDataService.getInstance().getCurrentUserId()))
                .put("relationCode", 1).put("closeType", 1));
        Device self = new Device();
        self.enc = GlobalDataService.getInstance().getEncUserId();
        self.token = GlobalDataService.getInstance().getAuthToken();
        self.post("api/LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", other.enc).put("accept", "1"));
    }

    /** Signs up the other account first, keeping its session as its own device would. */
    private Device signUpOther(String number, String name) throws Exception {
        signUp(number, name, name.toLowerCase() + "-pass");
        Device device = new Device();
        device.id = GlobalDataService.getInstance().getCurrentUserId();
        device.enc = GlobalDataService.getInstance().getEncUserId();
        device.token = GlobalDataService.getInstance().getAuthToken();
        return device;
    }

    @Test
    public void chatsTabListsTheChatAndTextGoesBothWays() throws Exception {
        other = signUpOther("9811400001", "Bina");
        other.connect("singleChatSentMessage", "singleChatReceiveMessage", "singleChatSeenMessage", "singleChatDeliveryMessage");
        signUp("9811400002", "Asha", "asha-pass");
        String me = GlobalDataService.getInstance().getCurrentUserId();

        // The other account opens the chat with this one and writes first.
        String chatId = other.node("gtsngcht", new JSONObject().put("relativeId", GlobalDataService.getInstance().encUserId(me))).getString("chatId");
        JSONObject hello = new JSONObject().put("chatId", chatId).put("tempId", "t1").put("chatType", "solo")
                .put("userId", other.id).put("toUserId", me).put("myName", "Bina").put("msgText", "Hello Asha")
                .put("msgTalk", new StringXORer().encode(chatId + "<->Hello Asha", GlobalDataService.getInstance().encUserId(me)))
                .put("isReply", false).put("enc", true);
        other.socket.emit("singleChatSentMessage", hello);
        waitUntil(() -> other.received("singleChatSentMessage", "tempId", "t1") != null);

        // The Chats tab lists the chat with its last message.
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabChats).performClick();
        ChatLandingFragment landing = shownAs(tags, ChatLandingFragment.class);
        RecyclerView chats = view(landing, R.id.chatsRecyclerView);
        waitUntil(() -> row(chats, "Bina") != null);
        View row = row(chats, "Bina");
        assertTrue(((TextView) row.findViewById(R.id.lastMsg)).getText().toString().contains("Hello Asha"));
        assertTrue(row.findViewById(R.id.totalBox).getHeight() > 0);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        other.waitOnline(me);

        // A message that comes while the list is shown moves into its row, and is reported delivered.
        JSONObject more = new JSONObject(hello.toString()).put("tempId", "t0").put("msgText", "Are you free?")
                .put("msgTalk", new StringXORer().encode(chatId + "<->Are you free?", GlobalDataService.getInstance().encUserId(me)));
        other.socket.emit("singleChatSentMessage", more);
        waitUntil(() -> row(chats, "Are you free?") != null);
        waitUntil(() -> other.received("singleChatDeliveryMessage", "msgText", "Are you free?") != null);

        // The chat shows the messages, and the other account is told they were read.
        row(chats, "Are you free?").findViewById(R.id.totalBox).performClick();
        SingleChatFragment chat = shownAs(tags, SingleChatFragment.class);
        RecyclerView messages = view(chat, R.id.msgRecyclerView);
        waitUntil(() -> row(messages, "Hello Asha") != null && row(messages, "Are you free?") != null);
        assertEquals("Bina", text(chat, R.id.chatTitle));
        // a text message shows its text, and no word of its empty boxes
        assertNoBoxWords(row(messages, "Hello Asha"));
        // the screen's own layout: the messages above the input box, not squeezed out by it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(chat, R.id.msgInputBox).getTop() > 0);
        waitUntil(() -> other.received("singleChatSeenMessage", "chatId", chatId) != null);

        // A reply reaches the other account's socket and shows in the chat.
        type(chat, R.id.msgInput, "Hi Bina");
        click(chat, R.id.sendBtn);
        waitUntil(() -> other.received("singleChatReceiveMessage", "msgText", "Hi Bina") != null);
        waitUntil(() -> row(messages, "Hi Bina") != null);
        assertEquals("", text(chat, R.id.msgInput));

        // What arrives while the chat is open shows there, and is reported delivered.
        JSONObject second = new JSONObject(hello.toString()).put("tempId", "t2").put("msgText", "See you")
                .put("msgTalk", new StringXORer().encode(chatId + "<->See you", GlobalDataService.getInstance().encUserId(me)));
        other.socket.emit("singleChatSentMessage", second);
        waitUntil(() -> row(messages, "See you") != null);
        waitUntil(() -> other.received("singleChatDeliveryMessage", "msgText", "See you") != null);
    }

    @Test
    public void aChatPushedWhileTheAppIsClosedIsReportedDelivered() throws Exception {
        other = signUpOther("9811400009", "Indu");
        other.connect("singleChatSentMessage", "singleChatDeliveryMessage");
        signUp("9811400010", "Jaya", "jaya-pass");
        String me = GlobalDataService.getInstance().getCurrentUserId();
        String chatId = other.node("gtsngcht", new JSONObject().put("relativeId", GlobalDataService.getInstance().encUserId(me))).getString("chatId");
        other.socket.emit("singleChatSentMessage", new JSONObject().put("chatId", chatId).put("tempId", "t9").put("chatType", "solo")
                .put("userId", other.id).put("toUserId", me).put("myName", "Indu").put("msgText", "Are you there?")
                .put("msgTalk", new StringXORer().encode(chatId + "<->Are you there?", GlobalDataService.getInstance().encUserId(me)))
                .put("isReply", false).put("enc", true));
        waitUntil(() -> other.received("singleChatSentMessage", "tempId", "t9") != null);
        JSONObject sent = other.received("singleChatSentMessage", "tempId", "t9");

        // The app is closed; the chat's push reaches the device, which reports the message delivered.
        GlobalDataService.getInstance().isApplicationOpen = false;
        Bundle push = new Bundle();
        push.putString("from", "stand-in");
        push.putString("notificationType", "newChat");
        push.putString("title", "Indu");
        push.putString("body", "Are you there?");
        for (String key : new String[] {"chatId", "chatType", "msgId", "userId", "toUserId", "myName", "msgText", "msgTalk", "msgTime"}) {
            push.putString(key, sent.getString(key));
        }
        push.putString("senderId", other.id);
        push.putString("forUserId", me);
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));
        waitUntil(() -> other.received("singleChatDeliveryMessage", "msgId", sent.getString("msgId")) != null);
    }

    @Test
    public void textSharedFromAnotherAppGoesToAPickedConnection() throws Exception {
        other = signUpOther("9811400011", "Kavya");
        other.connect("singleChatReceiveMessage");
        signUp("9811400012", "Lata", "lata-pass");
        connectWithOther();
        home();
        Intent share = new Intent(app(), TagsActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "School closes early today");
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, share).setup().get();
        try {
            click(shownAs(tags, ShareFromOutsideFragment.class), R.id.outsideChatBtn);
            ExternalChatFragment external = shownAs(tags, ExternalChatFragment.class);
            assertEquals("School closes early today", text(external, R.id.sharedText));
            RecyclerView people = view(external, R.id.externalChatList);
            waitUntil(() -> row(people, "Kavya") != null);

            // Nobody picked: it asks for someone; one picked: the text goes to her chat, which opens.
            click(external, R.id.externalSendBtn);
            assertEquals(tags.getString(R.string.create_group_members_needed),
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            row(people, "Kavya").findViewById(R.id.main).performClick();
            click(external, R.id.externalSendBtn);
            waitUntil(() -> other.received("singleChatReceiveMessage", "msgText", "School closes early today") != null);
            SingleChatFragment chat = shownAs(tags, SingleChatFragment.class);
            RecyclerView messages = view(chat, R.id.msgRecyclerView);
            waitUntil(() -> row(messages, "School closes early today") != null);
        } finally {
            GlobalDataService.getInstance().setSharedFromOutside(false);
        }
    }

    @Test
    public void aChatThatIsNotTheUsersShowsTheErrorAndHidesTheLoader() throws Exception {
        signUp("9811400013", "Mala", "mala-pass");
        home();
        Intent notice = new Intent(app(), TagsActivity.class).putExtra("tabToOpen", "newChat")
                .putExtra("chatId", "0000000000000000000000ff").putExtra("chatType", "solo");
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, notice).setup().get();
        shownAs(tags, SingleChatFragment.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No such chat".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
    }

    @Test
    public void aCachedChatListWithNoChatsStillFetchesTheChats() throws Exception {
        other = signUpOther("9812000009", "Wafa");
        signUp("9812000010", "Yamini", "yamini-pass");
        other.node("gtsngcht", new JSONObject().put("relativeId", GlobalDataService.getInstance().encUserId(GlobalDataService.getInstance().getCurrentUserId())));
        TagsActivity tags = home();
        GlobalDataService.getInstance().setMyChatsList(new JSONObject().put("success", true).put("chats", new org.json.JSONArray()));
        try {
            tags.pushFragments(new ChatsFragment(), false, true, null);
            RecyclerView chats = view(shownAs(tags, ChatsFragment.class), R.id.chatsRecyclerView);
            waitUntil(() -> row(chats, "Wafa") != null);
            waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        } finally {
            GlobalDataService.getInstance().setMyChatsList(null);
        }
    }

    @Test
    public void aChatShowsItsMemberOnlineWhenTheyComeOnlineAfterTheListLoaded() throws Exception {
        other = signUpOther("9812000011", "Zoya");
        signUp("9812000012", "Uma", "uma-pass");
        other.node("gtsngcht", new JSONObject().put("relativeId", GlobalDataService.getInstance().encUserId(GlobalDataService.getInstance().getCurrentUserId())));
        TagsActivity tags = home();
        tags.pushFragments(new ChatsFragment(), false, true, null);
        ChatsFragment list = shownAs(tags, ChatsFragment.class);
        RecyclerView chats = view(list, R.id.chatsRecyclerView);
        waitUntil(() -> row(chats, "Zoya") != null);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(chats, "Zoya").findViewById(R.id.online).getVisibility());
        // the other account comes online once the chats are listed, and the online ids are asked again
        other.connect();
        list.requestOnlineUsers();
        waitUntil(() -> row(chats, "Zoya").findViewById(R.id.online).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aConnectionStartsAChatThatCanBeDeleted() throws Exception {
        other = signUpOther("9811400007", "Gita");
        other.connect("singleChatReceiveMessage");
        signUp("9811400008", "Hema", "hema-pass");
        connectWithOther();

        // The Chats tab lists the connection without a chat; the start button opens a chat with her.
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabChats).performClick();
        ChatLandingFragment landing = shownAs(tags, ChatLandingFragment.class);
        RecyclerView chats = view(landing, R.id.chatsRecyclerView);
        waitUntil(() -> row(chats, "Gita") != null);
        click(landing, R.id.startChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.singleChatBox).performClick();
        MySingleChatsFragment connections = shownAs(tags, MySingleChatsFragment.class);
        RecyclerView people = view(connections, R.id.myNetworkRecyclerView);
        waitUntil(() -> row(people, "Gita") != null);
        row(people, "Gita").performClick();
        SingleChatFragment chat = shownAs(tags, SingleChatFragment.class);
        waitUntil(() -> "Gita".equals(text(chat, R.id.chatTitle)));
        type(chat, R.id.msgInput, "Hello Gita");
        click(chat, R.id.sendBtn);
        waitUntil(() -> other.received("singleChatReceiveMessage", "msgText", "Hello Gita") != null);

        // Back on the Chats tab the chat shows; deleting it (after the confirmation) takes it away.
        tags.findViewById(R.id.tagsTabChats).performClick();
        ChatLandingFragment again = shownAs(tags, ChatLandingFragment.class);
        RecyclerView list = view(again, R.id.chatsRecyclerView);
        waitUntil(() -> row(list, "Hello Gita") != null);
        row(list, "Hello Gita").findViewById(R.id.deleteBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
        waitUntil(() -> row(list, "Hello Gita") == null);
        tags.findViewById(R.id.tagsTabChats).performClick();
        RecyclerView reopened = view(shownAs(tags, ChatLandingFragment.class), R.id.chatsRecyclerView);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE && row(reopened, "Gita") != null);
        assertEquals(null, row(reopened, "Hello Gita"));
    }

    @Test
    public void groupMadeFromTheChatsTabTalksToItsMembers() throws Exception {
        other = signUpOther("9811400003", "Chitra");
        other.connect("groupChatReceiveMessage", "groupChatSentMessage", "groupChatDeliveryMessage");
        signUp("9811400004", "Deepa", "deepa-pass");
        connectWithOther();

        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabChats).performClick();
        click(shownAs(tags, ChatLandingFragment.class), R.id.startChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.groupChatBox).performClick();
        click(shownAs(tags, MyGroupChatFragment.class), R.id.addGroup);
        CreateGroupFragment create = shownAs(tags, CreateGroupFragment.class);
        RecyclerView relatives = view(create, R.id.groupUserList);
        waitUntil(() -> row(relatives, "Chitra") != null);

        // Its checks: a name, then at least one member.
        click(create, R.id.createGroupBtn);
        assertEquals(tags.getString(R.string.create_group_name_needed), String.valueOf(((TextView) view(create, R.id.groupNameEt)).getError()));
        type(create, R.id.groupNameEt, "Book club");
        click(create, R.id.createGroupBtn);
        assertEquals(tags.getString(R.string.create_group_members_needed),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        row(relatives, "Chitra").findViewById(R.id.main).performClick();
        assertEquals("1", text(create, R.id.selectedCountText));
        click(create, R.id.createGroupBtn);
        GroupChatFragment chat = shownAs(tags, GroupChatFragment.class);
        waitUntil(() -> "Book club".equals(text(chat, R.id.chatTitle)));
        other.waitOnline(GlobalDataService.getInstance().getCurrentUserId());

        // A message reaches the member's socket; the member's reply shows, and is reported delivered.
        type(chat, R.id.msgInput, "Welcome");
        click(chat, R.id.sendBtn);
        waitUntil(() -> other.received("groupChatReceiveMessage", "msgText", "Welcome") != null);
        String chatId = other.received("groupChatReceiveMessage", "msgText", "Welcome").getString("chatId");
        JSONObject reply = new JSONObject().put("chatId", chatId).put("tempId", "t3").put("chatType", "group")
                .put("userId", other.id).put("myName", "Chitra").put("msgText", "Thanks")
                .put("msgTalk", new StringXORer().encode(chatId + "<->Thanks", other.enc)).put("isReply", false).put("enc", true);
        other.socket.emit("groupChatSentMessage", reply);
        RecyclerView messages = view(chat, R.id.msgRecyclerView);
        waitUntil(() -> row(messages, "Thanks") != null);
        assertTrue(row(messages, "Welcome") != null);
        assertNoBoxWords(row(messages, "Thanks"));
        assertNoBoxWords(row(messages, "Welcome"));
        waitUntil(() -> other.received("groupChatDeliveryMessage", "msgText", "Thanks") != null);

        // Back in the group chats list, the new group is listed.
        tags.onBackPressed();
        tags.onBackPressed();
        RecyclerView groups = view(shownAs(tags, MyGroupChatFragment.class), R.id.myGroupChats);
        waitUntil(() -> row(groups, "Book club") != null);
    }

    @Test
    public void aPushedCallRingsAndTheCallLogCallsBack() throws Exception {
        other = signUpOther("9811400005", "Esha");
        signUp("9811400006", "Farah", "farah-pass");
        String me = GlobalDataService.getInstance().getCurrentUserId();
        TagsActivity tags = home();

        // The other account calls; the push that reaches this device opens the call screen, ringing.
        other.node("sndaudntfy", new JSONObject().put("toUserId", GlobalDataService.getInstance().encUserId(me))
                .put("fromUserId", other.enc).put("type", "startcall").put("media", "audio").put("incomingCallerName", "Esha"));
        Bundle push = new Bundle();
        push.putString("from", "stand-in");
        push.putString("type", "startcall");
        push.putString("media", "audio");
        push.putString("fromUserId", other.id);
        push.putString("toUserId", me);
        push.putString("incomingCallerName", "Esha");
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));
        Intent ringing = shadowOf(app()).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), ringing.getComponent().getClassName());
        ActivityController<AudioCallActivity> incoming = Robolectric.buildActivity(AudioCallActivity.class, ringing).setup();
        assertEquals("Esha", ((TextView) incoming.get().findViewById(R.id.callerName)).getText().toString());
        assertEquals(tags.getString(R.string.call_state_incoming), ((TextView) incoming.get().findViewById(R.id.callState)).getText().toString());
        incoming.get().findViewById(R.id.endCallBtn).performClick();
        incoming.pause().stop().destroy();

        // The call log lists the call; calling back needs the microphone first.
        tags.findViewById(R.id.tagsTabChats).performClick();
        click(shownAs(tags, ChatLandingFragment.class), R.id.tabCalllogBtn);
        CallLogsFragment log = shownAs(tags, CallLogsFragment.class);
        RecyclerView calls = view(log, R.id.callLogView);
        waitUntil(() -> row(calls, "Esha") != null);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        row(calls, "Esha").findViewById(R.id.callBtn).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(tags).getLastRequestedPermission().requestedPermissions[0]);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the permission request's screen
        }

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        row(calls, "Esha").findViewById(R.id.callBtn).performClick();
        Intent calling = shadowOf(app()).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals("callinitiated", calling.getStringExtra("callState"));
        assertEquals(other.id, calling.getStringExtra("toUserID"));
        ActivityController<AudioCallActivity> outgoing = Robolectric.buildActivity(AudioCallActivity.class, calling).setup();
        assertEquals(tags.getString(R.string.call_state_calling), ((TextView) outgoing.get().findViewById(R.id.callState)).getText().toString());
        waitUntil(() -> other.post("api/LYKCallHistory/getCallHistory", new JSONObject()).getJSONArray("callLogList").length() == 2);
        assertEquals("incoming", other.post("api/LYKCallHistory/getCallHistory", new JSONObject()).getJSONArray("callLogList").getJSONObject(0).getString("mode"));

        // While a call is on, another is refused.
        row(calls, "Esha").findViewById(R.id.callBtn).performClick();
        assertEquals("System Busy", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        outgoing.pause().stop().destroy();

        // Deleting the call from the log, after the confirmation.
        row(calls, "Esha").findViewById(R.id.deleteBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        waitUntil(() -> row(calls, "Esha") == null);
    }

    @Test
    public void aPictureGoesToTheOtherAccountAndShowsInBothChatLists() throws Exception {
        other = signUpOther("9812000001", "Nisha");
        other.connect("singleChatReceiveMessage");
        signUp("9812000002", "Omana", "omana-pass");
        connectWithOther();
        TagsActivity tags = home();
        SingleChatFragment chat = openChatWith(tags, "Nisha");

        // The gallery hands back a picture, the crop screen hands it back again; it is uploaded and sent.
        pickPicture(tags, chat);
        String images = "http://127.0.0.1:" + StandInServer.PORT + "/api/images/";
        waitUntil(() -> other.got.get("singleChatReceiveMessage").stream().anyMatch(m -> m.optString("imageUrl").startsWith(images)));
        RecyclerView messages = view(chat, R.id.msgRecyclerView);
        waitUntil(() -> shownWith(messages, R.id.image) && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);

        // Both accounts' chat lists have the picture as the last message.
        assertTrue(other.node("gtmchts", new JSONObject()).getJSONArray("chats").getJSONObject(0)
                .getJSONObject("lastMessage").getString("imageUrl").startsWith(images));
        tags.findViewById(R.id.tagsTabChats).performClick();
        RecyclerView chats = view(shownAs(tags, ChatLandingFragment.class), R.id.chatsRecyclerView);
        waitUntil(() -> row(chats, "\uD83D\uDCF7") != null);

        // The receiver signs in and opens the chat: the picture shows, loaded from the address sent.
        NewLoginFragment signIn = tab(launch(null), NewLoginFragment.class);
        phone(signIn, "9812000001");
        type(signIn, R.id.passwordEt, "nisha-pass");
        click(signIn, R.id.loginBtn);
        waitUntil(() -> peekStarted() != null);
        RecyclerView received = view(openChatWith(home(), "Omana"), R.id.msgRecyclerView);
        waitUntil(() -> shownWith(received, R.id.image) && ((android.widget.ImageView) laidOut(received)
                .getChildAt(received.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void aPictureGoesToTheGroupsMembers() throws Exception {
        other = signUpOther("9812000007", "Uma");
        other.connect("groupChatReceiveMessage");
        signUp("9812000008", "Vani", "vani-pass");
        other.node("cgcht", new JSONObject().put("name", "Art club")
                .put("userList", new org.json.JSONArray().put(GlobalDataService.getInstance().getEncUserId())));
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabChats).performClick();
        click(shownAs(tags, ChatLandingFragment.class), R.id.startChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.groupChatBox).performClick();
        RecyclerView groups = view(shownAs(tags, MyGroupChatFragment.class), R.id.myGroupChats);
        waitUntil(() -> row(groups, "Art club") != null);
        row(groups, "Art club").performClick();
        GroupChatFragment chat = shownAs(tags, GroupChatFragment.class);
        waitUntil(() -> "Art club".equals(text(chat, R.id.chatTitle)) && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);

        pickPicture(tags, chat);
        String images = "http://127.0.0.1:" + StandInServer.PORT + "/api/images/";
        waitUntil(() -> other.got.get("groupChatReceiveMessage").stream().anyMatch(m -> m.optString("imageUrl").startsWith(images)));
        RecyclerView messages = view(chat, R.id.msgRecyclerView);
        waitUntil(() -> shownWith(messages, R.id.image) && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
    }

    @Test
    public void aVideoIsUploadedAndGoesToTheOtherAccount() throws Exception {
        other = signUpOther("9812000003", "Padma");
        other.connect("singleChatReceiveMessage");
        signUp("9812000004", "Rani", "rani-pass");
        connectWithOther();
        TagsActivity tags = home();
        SingleChatFragment chat = openChatWith(tags, "Padma");

        pickVideo(tags, chat, "clip.mp4", "20000", 2048);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return text(chat, R.id.videoPreviewText).endsWith("clip.mp4");
        });
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        click(chat, R.id.sendBtn);
        waitUntil(() -> other.got.get("singleChatReceiveMessage").stream().anyMatch(m -> m.optString("videoUrl").endsWith("clip_dash.mpd")));
        RecyclerView messages = view(chat, R.id.msgRecyclerView);
        waitUntil(() -> shownWith(messages, R.id.previewVideoBox));
        assertEquals(View.GONE, view(chat, R.id.videoPreviewBox).getVisibility());
    }

    @Test
    public void aPictureOrVideoThatCannotBeSentShowsItsMessage() throws Exception {
        other = signUpOther("9812000005", "Sunita");
        signUp("9812000006", "Tara", "tara-pass");
        connectWithOther();
        TagsActivity tags = home();
        SingleChatFragment chat = openChatWith(tags, "Sunita");
        pickVideo(tags, chat, "clip.avi", null, 2048);
        assertEquals("Invalid format! Currently MP4, MOV, 3GP, FLV videos are supported only.", ShadowToast.getTextOfLatestToast());
        pickVideo(tags, chat, "short.mp4", "10000", 2048);
        assertEquals("Video duration must be minimum 15 second", ShadowToast.getTextOfLatestToast());
        pickVideo(tags, chat, "long.mp4", "60000", 201L * 1024 * 1024);
        assertEquals("Video too large! Please upload videos less than 200MB.", ShadowToast.getTextOfLatestToast());
        new File(app().getFilesDir(), "long.mp4").delete();

        // A picture that cannot be read is not uploaded: the message shows and the loader hides.
        click(chat, R.id.chatImageBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app().getFilesDir(), "gone.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(tags).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(tags).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && tags.getString(R.string.upload_error)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
    }

    /** The Chats tab's start button, one-to-one, and the connection of this name: her chat. */
    private static SingleChatFragment openChatWith(TagsActivity tags, String name) throws Exception {
        tags.findViewById(R.id.tagsTabChats).performClick();
        click(shownAs(tags, ChatLandingFragment.class), R.id.startChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.singleChatBox).performClick();
        RecyclerView people = view(shownAs(tags, MySingleChatsFragment.class), R.id.myNetworkRecyclerView);
        waitUntil(() -> row(people, name) != null);
        row(people, name).performClick();
        SingleChatFragment chat = shownAs(tags, SingleChatFragment.class);
        waitUntil(() -> name.equals(text(chat, R.id.chatTitle)) && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        return chat;
    }

    /** The picture button, the gallery's answer (a picture file) and the crop screen's. */
    private static void pickPicture(TagsActivity tags, androidx.fragment.app.Fragment chat) throws Exception {
        click(chat, R.id.chatImageBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        File file = new File(app().getFilesDir(), "photo.jpg");
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(tags).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(tags).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The video button, and the gallery's answer: a file of this name and size (lasting durationMs, if given). */
    private static void pickVideo(TagsActivity tags, SingleChatFragment chat, String name, String durationMs, long size) throws Exception {
        click(chat, R.id.chatVideoBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        File file = new File(app().getFilesDir(), name);
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        Uri uri = Uri.fromFile(file);
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a laid-out row of the list shows its view of this id. */
    private static boolean shownWith(RecyclerView list, int id) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The list row (laid out) whose text views show this text, or null. */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void assertNoBoxWords(View message) {
        for (String word : new String[] {"Image", "Reply loc", "Preview", "Reply video", "Link total"}) {
            assertTrue(word, !holds(message, word));
        }
        assertEquals(View.GONE, message.findViewById(R.id.replyStreamBox).getVisibility());
        assertEquals(View.GONE, message.findViewById(R.id.linkTotalBox).getVisibility());
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
