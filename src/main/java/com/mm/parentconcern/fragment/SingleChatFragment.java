package com.mm.parentconcern.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.SingleMessage;

import org.json.JSONObject;

/**
 * One-to-one chat screen. It is handed the chat id (and, when forwarding, the message to forward)
 * and shows them. The static instance and mView let VideoUtils reach this screen's upload views.
 */
public class SingleChatFragment extends TagsBaseFragment {

    public static SingleChatFragment singleChatFragment;

    public View mView;
    private String chatId;
    private SingleMessage forwardMessage;
    private SingleMessage selectedMessage;
    private String uploadedVideoName;

    private LinearLayout optionsBox;
    private RelativeLayout videoPreviewBox;
    private TextView videoPreviewText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        singleChatFragment = this;
        mView = inflater.inflate(R.layout.fragment_single_chat, container, false);
        ImageView backArrow = mView.findViewById(R.id.chatBackArrow);
        TextView chatTitle = mView.findViewById(R.id.chatTitle);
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

        if (chatId != null) {
            chatTitle.setText(chatId);
        }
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
        return mView;
    }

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
