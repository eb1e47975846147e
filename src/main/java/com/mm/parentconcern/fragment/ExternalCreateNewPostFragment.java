package com.mm.parentconcern.fragment;

import android.net.Uri;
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
import android.widget.Toast;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * New post made from content shared from another app. The shared text and image that
 * GlobalDataService received are shown; the audience is picked through CreatePostUserAdapter2.
 * The static instance and mView let VideoUtils reach this screen's upload views.
 */
public class ExternalCreateNewPostFragment extends TagsBaseFragment {

    /**
     * Holds the instance that last ran onCreateView, so VideoUtils reaches the most recently shown
     * screen.
     */
    public static ExternalCreateNewPostFragment mContext;

    public View mView;
    private EditText postText;
    private LinearLayout savePost;
    private RelativeLayout videoPreviewBox;
    private TextView videoPreviewText;

    private final ArrayList<String> selectedUserIds = new ArrayList<>();
    private int relationType;
    private String uploadedVideoName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every view creation, so a newer instance replaces an older one here.
        mContext = this;
        mView = inflater.inflate(R.layout.fragment_external_create_new_post, container, false);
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
        // The watcher is added after savePost is found, because setText below fires
        // afterTextChanged, which shows or hides savePost.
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
        ImageView sharedImage = mView.findViewById(R.id.sharedImage);
        String receivedText = GlobalDataService.getInstance().getReceivedText();
        // A null shared text leaves the box empty and does not fire the watcher.
        if (receivedText != null) {
            postText.setText(receivedText);
        }
        Uri receivedUri = GlobalDataService.getInstance().getReceivedUri();
        if (receivedUri != null) {
            sharedImage.setImageURI(receivedUri);
            sharedImage.setVisibility(View.VISIBLE);
        } else {
            sharedImage.setVisibility(View.GONE);
        }
        savePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPost();
            }
        });
        // Needed when no text was shared: then the watcher never ran and the button's state would
        // not be set.
        toggleSaveButton();
        return mView;
    }

    /**
     * Sends the post as CreateNewPostFragment does: the text (title), the uploaded video and the
     * audience (userList, encoded ids; empty for everyone, selectionType 1).
     */
    private void createPost() {
        try {
            String text = postText.getText().toString().trim();
            // Nothing is sent for blank text (spaces only count as blank) with no video. No
            // message is shown.
            if (text.isEmpty() && uploadedVideoName == null) {
                return;
            }
            hideSoftKeyBoard();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("title", text);
            params.put("mentions", new JSONArray());
            if (uploadedVideoName != null) {
                params.put("videoLink", uploadedVideoName);
            }
            JSONArray userList = new JSONArray();
            for (String id : selectedUserIds) {
                // Each picked id is encoded on its own before it is sent.
                userList.put(GlobalDataService.getInstance().encUserId(id));
            }
            // With nobody picked, the audience is everyone (1). Otherwise it is the list from the
            // latest selectUser call, even a call that unchecked someone. For example, picking
            // from list 2 and then from list 3 sends 3.
            params.put("selectionType", userList.length() > 0 ? relationType : 1);
            params.put("userList", userList);
            new PhpApiRequest().request(getActivity(), params, createPostListener, PHPPath.CREATE_NEW_POST, PHPPath.CREATE_NEW_POST_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A sent post ends the share from the other app: the home feed shows it. */
    private final FetchObjectListener createPostListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            // A response with success false only hides the loader, and the shared state stays as
            // it is.
            if (response != null && response.optBoolean("success") && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.create_post_done, Toast.LENGTH_SHORT).show();
                // The shared-content flag and fromCreateBtn are cleared before the home feed is
                // pushed.
                GlobalDataService.getInstance().setSharedFromOutside(false);
                Params.fromCreateBtn = false;
                TagsActivity.pushFragmentStatic(new HomeFragment(), false, false, null);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Adds or removes a member of the post's audience. relationType is the list the member was
     * picked from.
     */
    public void selectUser(boolean isChecked, String userId, int relationType) {
        // A null id changes neither the audience nor relationType.
        if (userId == null) return;
        this.relationType = relationType;
        if (isChecked) {
            // The contains check keeps each id in the list only once.
            if (!selectedUserIds.contains(userId)) {
                selectedUserIds.add(userId);
            }
        } else {
            // This is remove(Object): it drops the id, and an id that is not listed changes
            // nothing.
            selectedUserIds.remove(userId);
        }
    }

    /**
     * The save button shows once the post has text or an uploaded video.
     */
    public void toggleSaveButton() {
        try {
            // The postText null check covers a call from VideoUtils before the view exists. A null
            // savePost then throws and is caught.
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
            TagsActivity.showLoader(false);
            // success and file_name are both required. Any other result also clears an earlier
            // upload, so that video is no longer sent.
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
            // The button is updated even when reading file_name throws.
            toggleSaveButton();
        }
    }
}
