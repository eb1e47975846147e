package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.User;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * New post screen: the post text, the members picked as its audience (MemberListFragment through
 * CreatePostUserAdapter), users mentioned in it and an uploaded video. The static instance and
 * mView let VideoUtils and MemberListFragment reach it.
 */
public class CreateNewPostFragment extends TagsBaseFragment {

    public static CreateNewPostFragment createNewPostFragment;

    public View mView;
    private EditText postText;
    private LinearLayout savePost;
    private RelativeLayout videoPreviewBox;
    private TextView videoPreviewText;

    private final ArrayList<String> selectedUserIds = new ArrayList<>();
    private final ArrayList<String> mentionedUserIds = new ArrayList<>();
    private int relationType;
    private String uploadedVideoName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createNewPostFragment = this;
        mView = inflater.inflate(R.layout.fragment_create_new_post, container, false);
        ImageView backArrow = mView.findViewById(R.id.createPostBackArrow);
        postText = mView.findViewById(R.id.postText);
        savePost = mView.findViewById(R.id.savePost);
        videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
        videoPreviewText = mView.findViewById(R.id.videoPreviewText);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        postText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleSaveButton();
            }
        });
        toggleSaveButton();
        return mView;
    }

    /**
     * Adds or removes a member of the post's audience. relationType is the list the member was
     * picked from.
     */
    public void selectUser(boolean isChecked, String userId, int relationType) {
        if (userId == null) return;
        this.relationType = relationType;
        if (isChecked) {
            if (!selectedUserIds.contains(userId)) {
                selectedUserIds.add(userId);
            }
        } else {
            selectedUserIds.remove(userId);
        }
    }

    /**
     * Puts "@name " into the post text for a user picked from the mention list.
     */
    public void selectCommentUser(User user) {
        try {
            if (user == null || user.getUserId() == null) return;
            if (!mentionedUserIds.contains(user.getUserId())) {
                mentionedUserIds.add(user.getUserId());
            }
            postText.append("@" + user.getFirstName() + " ");
            postText.setSelection(postText.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save button shows once the post has text or an uploaded video.
     */
    public void toggleSaveButton() {
        try {
            boolean hasText = postText != null && postText.getText().toString().trim().length() > 0;
            boolean hasVideo = uploadedVideoName != null;
            savePost.setVisibility(hasText || hasVideo ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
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
        } finally {
            toggleSaveButton();
        }
    }
}
