package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.GroupMessageAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.UploadImageRequest;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.VideoUtils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.GroupMessage;
import com.mm.parentconcern.model.UploadImageListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group chat screen. It is handed the chat id (and, when forwarding, the message to forward).
 * It loads the group's name and members ("gtgrpchtdtl") and its messages ("gtgrpchtmsgs") into the
 * chat store (SnappyUtil) and shows them, sends what is typed (and a picked picture or video,
 * uploaded first) over the chat socket
 * ("groupChatSentMessage", kept unsent until the server confirms it), shows what arrives
 * ("groupChatReceiveMessage"), and reports delivery and reading. The static instance and mView let
 * VideoUtils reach this screen's upload views.
 */
public class GroupChatFragment extends TagsBaseFragment {

    public static GroupChatFragment groupChatFragment;
    private static final int PICK_IMAGE = 4031;
    private static final int PICK_VIDEO = 4032;

    public View mView;
    private String chatId;
    private GroupMessage forwardMessage;
    private GroupMessage selectedMessage;
    private String uploadedVideoName;
    private User privateReceiver;
    private TextView privateReceiverText;

    private LinearLayout optionsBox;
    private RelativeLayout videoPreviewBox;
    private TextView videoPreviewText;

    private TextView chatTitle;
    private EditText msgInput;
    private RecyclerView msgRecyclerView;
    private GroupMessageAdapter msgAdapter;
    private final ArrayList<Object> msgList = new ArrayList<>();
    private final ArrayList<User> members = new ArrayList<>();
    private String groupName;
    private User currentUser;
    private Socket mSocket;
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        groupChatFragment = this;
        mView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        ImageView backArrow = mView.findViewById(R.id.chatBackArrow);
        chatTitle = mView.findViewById(R.id.chatTitle);
        msgInput = mView.findViewById(R.id.msgInput);
        msgRecyclerView = mView.findViewById(R.id.msgRecyclerView);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        mView.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        mView.findViewById(R.id.chatImageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            }
        });
        mView.findViewById(R.id.chatVideoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("video/*"), PICK_VIDEO);
            }
        });
        TextView forwardMessageText = mView.findViewById(R.id.forwardMessageText);
        TextView copyOption = mView.findViewById(R.id.copyOption);
        optionsBox = mView.findViewById(R.id.optionsBox);
        videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
        videoPreviewText = mView.findViewById(R.id.videoPreviewText);
        privateReceiverText = mView.findViewById(R.id.privateReceiverText);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        if (forwardMessage != null && forwardMessage.getMsgText() != null) {
            forwardMessageText.setText(forwardMessage.getMsgText());
            forwardMessageText.setVisibility(View.VISIBLE);
        } else {
            forwardMessageText.setVisibility(View.GONE);
        }

        copyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copySelectedMessage();
            }
        });
        setUpSocket();
        getChatDetails();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mSocket != null) {
                mSocket.off("groupChatSentMessage", onMessageSent);
                mSocket.off("groupChatReceiveMessage", onMessageReceived);
                mSocket.off("groupChatDeliveryMessage", onMessageStatus);
                mSocket.off("groupChatReadMessage", onMessageStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSocket() {
        try {
            TagsActivity.reconnectSocket();
            mSocket = GlobalDataService.getInstance().getSocket();
            if (mSocket != null) {
                mSocket.on("groupChatSentMessage", onMessageSent);
                mSocket.on("groupChatReceiveMessage", onMessageReceived);
                mSocket.on("groupChatDeliveryMessage", onMessageStatus);
                mSocket.on("groupChatReadMessage", onMessageStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The group's name and members, then its messages. */
    private void getChatDetails() {
        try {
            if (chatId == null) {
                return;
            }
            TagsActivity.showLoader(true);
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("chatId", chatId);
            new NODEApiRequest().request(getActivity(), data, chatDetailsListener, "gtgrpchtdtl");
        } catch (Exception e) {
            e.printStackTrace();
            TagsActivity.showLoader(false);
        }
    }

    FetchObjectListener chatDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                if (response != null && response.has("userDetails")) {
                    groupName = response.optString("name");
                    chatTitle.setText(groupName);
                    members.clear();
                    members.addAll(Arrays.asList(gson.fromJson(response.getJSONArray("userDetails").toString(), User[].class)));
                    msgAdapter = new GroupMessageAdapter(GroupChatFragment.this, chatId, msgList, members);
                    msgRecyclerView.setAdapter(msgAdapter);
                    showMessages();
                    getMessages();
                } else {
                    TagsActivity.showLoader(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TagsActivity.showLoader(false);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    private void getMessages() {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("chatId", chatId);
            data.put("offSet", 0);
            data.put("limit", 50);
            new NODEApiRequest().request(getActivity(), data, messagesListener, "gtgrpchtmsgs");
        } catch (Exception e) {
            e.printStackTrace();
            TagsActivity.showLoader(false);
        }
    }

    FetchObjectListener messagesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("msgs")) {
                    SnappyUtil.getInstance().updateMessages(response.getJSONArray("msgs"), getActivity(), false);
                }
                markRead();
                showMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    /** The chat's messages from the store, oldest first. */
    private void showMessages() {
        try {
            if (msgAdapter == null || getActivity() == null) {
                return;
            }
            JSONArray msgs = SnappyUtil.getInstance().getMsgs(getActivity(), chatId, 0, 100, currentUser.getUserId());
            msgList.clear();
            for (int i = msgs.length() - 1; i >= 0; i--) {
                GroupMessage message = message(msgs.getJSONObject(i));
                if (message != null && message.getUserId() != null) {
                    msgList.add(message);
                }
            }
            msgAdapter.notifyDataSetChanged();
            if (msgList.size() > 0) {
                msgRecyclerView.scrollToPosition(msgList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A stored message; its id lists are set as they are, not through Gson. */
    private GroupMessage message(JSONObject json) throws Exception {
        JSONArray toUsers = json.has("toUsers") ? (JSONArray) json.remove("toUsers") : new JSONArray();
        JSONArray deliveredTo = json.has("deliveredTo") ? (JSONArray) json.remove("deliveredTo") : new JSONArray();
        JSONArray seenBy = json.has("seenBy") ? (JSONArray) json.remove("seenBy") : new JSONArray();
        GroupMessage message = gson.fromJson(json.toString(), GroupMessage.class);
        if (message != null) {
            message.setToUsers(toUsers);
            message.setDeliveredTo(deliveredTo);
            message.setSeenBy(seenBy);
        }
        return message;
    }

    /**
     * Sends the forwarded message's text, if any, then the typed text (with the uploaded video, if
     * any): each kept unsent in the store and shown until the server confirms it.
     */
    private void sendMessage() {
        try {
            String text = msgInput.getText().toString().trim();
            String forwardText = forwardMessage != null ? forwardMessage.getMsgText() : null;
            if ((text.isEmpty() && uploadedVideoName == null && forwardText == null) || msgAdapter == null) {
                return;
            }
            ArrayList<User> receivers = privateReceiver != null ? new ArrayList<User>(Arrays.asList(privateReceiver)) : members;
            if (forwardText != null) {
                send(getActivity(), chatId, receivers, groupName, forwardText, null, null, privateReceiver != null);
                forwardMessage = null;
                mView.findViewById(R.id.forwardMessageText).setVisibility(View.GONE);
            }
            String videoUrl = null;
            if (uploadedVideoName != null) {
                videoUrl = getString(R.string.chat_video_base_url) + uploadedVideoName.replaceAll("\\.[^.]*$", "") + "_dash.mpd";
                uploadedVideoName = null;
                videoPreviewBox.setVisibility(View.GONE);
            }
            if (!text.isEmpty() || videoUrl != null) {
                send(getActivity(), chatId, receivers, groupName, text, null, videoUrl, privateReceiver != null);
            }
            msgInput.setText("");
            showMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a text to a group's members over the chat socket; it is kept unsent in the store
     * ("msgoff::") until the server confirms it. Also used by ExternalChatFragment.
     */
    public static void sendText(Context context, String chatId, ArrayList<User> members, String groupName,
                                String text, boolean isPrivate) throws Exception {
        send(context, chatId, members, groupName, text, null, null, isPrivate);
    }

    /** Sends a text, a picture (imageUrl) or a video (videoUrl) as sendText does. */
    private static void send(Context context, String chatId, ArrayList<User> members, String groupName,
                             String text, String imageUrl, String videoUrl, boolean isPrivate) throws Exception {
        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        long now = System.currentTimeMillis();
        JSONArray toUsers = new JSONArray();
        for (User member : members) {
            if (!currentUser.getUserId().equalsIgnoreCase(member.getUserId())) {
                toUsers.put(member.getUserId());
            }
        }
        GroupMessage message = new GroupMessage();
        message.setTempId("t" + now);
        message.setChatId(chatId);
        message.setUserId(currentUser.getUserId());
        message.setToUsers(toUsers);
        message.setMyName(currentUser.getFirstName());
        message.setGroupName(groupName);
        message.setMsgText(text);
        message.setImageUrl(imageUrl);
        message.setVideoUrl(videoUrl);
        message.setMsgTalk(new StringXORer().encode(chatId + "<->" + text,
                GlobalDataService.getInstance().encUserId(currentUser.getUserId())));
        message.setMsgTime(now);
        message.setEnc(true);
        message.setPrivate(isPrivate);
        JSONObject params = message.toSendParams();
        params.put("deliveredTo", new JSONArray());
        params.put("seenBy", new JSONArray());
        SnappyUtil.getInstance().saveOfflineMessage(params, context);
        SnappyUtil.getInstance().updateChatActivity(context, chatId, now);
        Socket socket = GlobalDataService.getInstance().getSocket();
        if (socket != null) {
            socket.emit("groupChatSentMessage", params);
        }
    }

    /**
     * The picked picture goes to the crop screen; the cropped one is uploaded and sent. A picked
     * video is uploaded by VideoUtils, which hands the result to updateResultToUi.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            if (requestCode == PICK_IMAGE && data.getData() != null) {
                CropImage.activity(data.getData()).start(getActivity(), this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                Uri uri = CropImage.getActivityResult(data).getUri();
                if (uri != null) {
                    TagsActivity.showLoader(true);
                    new UploadImageRequest(getActivity(), new File(pathOf(uri)), uploadImageListener).execute();
                }
            } else if (requestCode == PICK_VIDEO && data.getData() != null) {
                VideoUtils.upload(this, data.getData(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TagsActivity.showLoader(false);
        }
    }

    /** A file's path: a content Uri's from the media store, a file Uri's own. */
    private String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /** The uploaded picture's address goes out as a message; a failed upload shows its message. */
    private final UploadImageListener uploadImageListener = new UploadImageListener() {
        @Override
        public void onUploadComplete(String path) {
            try {
                TagsActivity.showLoader(false);
                if (path == null || msgAdapter == null) {
                    RequestQueueService.showAlert(getString(R.string.upload_error), getActivity());
                    return;
                }
                ArrayList<User> receivers = privateReceiver != null ? new ArrayList<User>(Arrays.asList(privateReceiver)) : members;
                send(getActivity(), chatId, receivers, groupName, "", path, null, privateReceiver != null);
                showMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUploadFailure(String errorMessage) {
        }
    };

    /** Tells the members that this user has read the group's messages. */
    private void markRead() {
        try {
            if (mSocket != null) {
                JSONObject data = new JSONObject();
                data.put("type", "group_chat_msg_seen");
                data.put("chatId", chatId);
                data.put("receiverId", currentUser.getUserId());
                mSocket.emit("groupChatReadMessage", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs a socket event of this chat on the main thread. */
    private void onChatEvent(final Object[] args, final Emitter.Listener handler) {
        try {
            final JSONObject data = (JSONObject) args[0];
            if (data == null || !chatId.equals(data.optString("chatId")) || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.call(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat events of this group, kept in the store by ChatApplication as they arrive: the
     * screen shows the store again, and a member's message is marked read.
     */
    private final Emitter.Listener onMessageSent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onChatEvent(args, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    showMessages();
                }
            });
        }
    };

    private final Emitter.Listener onMessageStatus = onMessageSent;

    private final Emitter.Listener onMessageReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onChatEvent(args, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    markRead();
                    showMessages();
                }
            });
        }
    };

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setForwardMessage(GroupMessage forwardMessage) {
        this.forwardMessage = forwardMessage;
    }

    /**
     * Picks the group member a private reply goes to, from the member list
     * (ChatPrivateUserListAdapter), and shows the name. A null user clears the choice.
     */
    public void selectPrivateReceiver(User user) {
        try {
            privateReceiver = user;
            if (user != null && user.getFirstName() != null) {
                privateReceiverText.setText(user.getFirstName());
                privateReceiverText.setVisibility(View.VISIBLE);
            } else {
                privateReceiverText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tapped chat image full screen over the anchor view.
     */
    public void showFullImage(String url, View view) {
        try {
            if (getActivity() != null && url != null) {
                new PhotoFullPopupWindow(getActivity(), view, url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the options for a long-pressed message at the row's height.
     */
    public void showOptions(GroupMessage message, float y, int position) {
        try {
            selectedMessage = message;
            optionsBox.setTranslationY(y);
            optionsBox.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideOptions() {
        try {
            selectedMessage = null;
            optionsBox.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copySelectedMessage() {
        try {
            if (selectedMessage != null && selectedMessage.getMsgText() != null && getActivity() != null) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", selectedMessage.getMsgText()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideOptions();
        }
    }

    /**
     * Called by VideoUtils once a video upload (and its transcode) has finished. The uploaded file
     * name is kept and shown in the preview box; a failed upload hides the box.
     */
    public void updateResultToUi(JSONObject uploadResponse, JSONObject transcodeResponse) {
        try {
            TagsActivity.showLoader(false);
            if (uploadResponse != null && uploadResponse.optBoolean("success") && uploadResponse.has("file_name")) {
                uploadedVideoName = uploadResponse.getString("file_name");
                videoPreviewText.setText(uploadedVideoName);
                videoPreviewBox.setVisibility(View.VISIBLE);
            } else {
                uploadedVideoName = null;
                videoPreviewBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
