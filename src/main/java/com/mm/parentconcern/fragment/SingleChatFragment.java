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
import com.mm.parentconcern.adapter.SingleMessageAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.UploadImageRequest;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.VideoUtils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.SingleMessage;
import com.mm.parentconcern.model.UploadImageListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-to-one chat screen. It is handed the chat id (and, when forwarding, the message to forward).
 * It shows the messages kept in the chat store (SnappyUtil), loads the chat's other member
 * ("gtsngchtd") and its messages ("gtsngchtmsgs") into the store, sends what is typed (and a
 * picked picture or video, uploaded first) over the
 * chat socket ("singleChatSentMessage", kept unsent until the server confirms it), shows what
 * arrives ("singleChatReceiveMessage"), and marks delivery and reading both ways. The static
 * instance and mView let VideoUtils reach this screen's upload views.
 */
public class SingleChatFragment extends TagsBaseFragment {

    public static SingleChatFragment singleChatFragment;
    private static final int PICK_IMAGE = 4031;
    private static final int PICK_VIDEO = 4032;

    public View mView;
    private String chatId;
    private SingleMessage forwardMessage;
    private SingleMessage selectedMessage;
    private String uploadedVideoName;

    private LinearLayout optionsBox;
    private RelativeLayout videoPreviewBox;
    private TextView videoPreviewText;

    private TextView chatTitle;
    private EditText msgInput;
    private RecyclerView msgRecyclerView;
    private SingleMessageAdapter msgAdapter;
    private final ArrayList<Object> msgList = new ArrayList<>();
    private User currentUser;
    private User otherUser;
    private Socket mSocket;
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        singleChatFragment = this;
        mView = inflater.inflate(R.layout.fragment_single_chat, container, false);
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
                mSocket.off("singleChatSentMessage", onMessageSent);
                mSocket.off("singleChatReceiveMessage", onMessageReceived);
                mSocket.off("singleChatDeliveryMessage", onMessageDelivered);
                mSocket.off("singleChatSeenMessage", onMessageSeen);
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
                mSocket.on("singleChatSentMessage", onMessageSent);
                mSocket.on("singleChatReceiveMessage", onMessageReceived);
                mSocket.on("singleChatDeliveryMessage", onMessageDelivered);
                mSocket.on("singleChatSeenMessage", onMessageSeen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The chat's members, then its messages. */
    private void getChatDetails() {
        try {
            if (chatId == null) {
                return;
            }
            TagsActivity.showLoader(true);
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("chatId", chatId);
            new NODEApiRequest().request(getActivity(), data, chatDetailsListener, "gtsngchtd");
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
                    User[] users = gson.fromJson(response.getJSONArray("userDetails").toString(), User[].class);
                    for (User user : users) {
                        if (user != null && !currentUser.getUserId().equalsIgnoreCase(user.getUserId())) {
                            otherUser = user;
                        }
                    }
                }
                if (otherUser != null) {
                    chatTitle.setText(otherUser.getFirstName());
                    msgAdapter = new SingleMessageAdapter(SingleChatFragment.this, chatId, msgList, otherUser);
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
            new NODEApiRequest().request(getActivity(), data, messagesListener, "gtsngchtmsgs");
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
                markSeen();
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
                SingleMessage message = gson.fromJson(msgs.getJSONObject(i).toString(), SingleMessage.class);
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

    /**
     * Sends the forwarded message's text, if any, then the typed text (with the uploaded video, if
     * any): each kept unsent in the store and shown until the server confirms it.
     */
    private void sendMessage() {
        try {
            String text = msgInput.getText().toString().trim();
            String forwardText = forwardMessage != null ? forwardMessage.getMsgText() : null;
            if ((text.isEmpty() && uploadedVideoName == null && forwardText == null) || otherUser == null) {
                return;
            }
            if (forwardText != null) {
                send(getActivity(), chatId, otherUser.getUserId(), forwardText, null, null);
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
                send(getActivity(), chatId, otherUser.getUserId(), text, null, videoUrl);
            }
            msgInput.setText("");
            showMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a text to the other member of a one-to-one chat over the chat socket; it is kept unsent
     * in the store ("msgoff::") until the server confirms it. Also used by ExternalChatFragment.
     */
    public static void sendText(Context context, String chatId, String toUserId, String text) throws Exception {
        send(context, chatId, toUserId, text, null, null);
    }

    /** Sends a text, a picture (imageUrl) or a video (videoUrl) as sendText does. */
    private static void send(Context context, String chatId, String toUserId, String text, String imageUrl, String videoUrl) throws Exception {
        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        long now = System.currentTimeMillis();
        SingleMessage message = new SingleMessage();
        message.setTempId("t" + now);
        message.setChatId(chatId);
        message.setUserId(currentUser.getUserId());
        message.setToUserId(toUserId);
        message.setMyName(currentUser.getFirstName());
        message.setMsgText(text);
        message.setImageUrl(imageUrl);
        message.setVideoUrl(videoUrl);
        message.setMsgTalk(new StringXORer().encode(chatId + "<->" + text,
                GlobalDataService.getInstance().encUserId(toUserId)));
        message.setMsgTime(now);
        message.setEnc(true);
        JSONObject params = message.toSendParams();
        SnappyUtil.getInstance().saveOfflineMessage(params, context);
        SnappyUtil.getInstance().updateChatActivity(context, chatId, now);
        Socket socket = GlobalDataService.getInstance().getSocket();
        if (socket != null) {
            socket.emit("singleChatSentMessage", params);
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
                if (path == null || otherUser == null) {
                    RequestQueueService.showAlert(getString(R.string.upload_error), getActivity());
                    return;
                }
                send(getActivity(), chatId, otherUser.getUserId(), "", path, null);
                showMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUploadFailure(String errorMessage) {
        }
    };

    /** Tells the other member that this user has read the chat, and marks it read here. */
    private void markSeen() {
        try {
            SnappyUtil.getInstance().updateAllMessageSeen(getActivity(), chatId, currentUser.getUserId());
            if (mSocket != null && otherUser != null) {
                JSONObject data = new JSONObject();
                data.put("chatId", chatId);
                data.put("userId", otherUser.getUserId());
                data.put("toUserId", currentUser.getUserId());
                mSocket.emit("singleChatSeenMessage", data);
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
     * The chat events of this chat, kept in the store by ChatApplication as they arrive: the
     * screen shows the store again, and a message from the other member is marked read.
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

    private final Emitter.Listener onMessageDelivered = onMessageSent;

    private final Emitter.Listener onMessageSeen = onMessageSent;

    private final Emitter.Listener onMessageReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            onChatEvent(args, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    markSeen();
                    showMessages();
                }
            });
        }
    };

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setForwardMessage(SingleMessage forwardMessage) {
        this.forwardMessage = forwardMessage;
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
    public void showOptions(SingleMessage message, float y, int position) {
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
