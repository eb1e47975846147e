package com.mm.parentconcern.fragment;

import android.content.Intent;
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
import com.mm.parentconcern.apiRequest.UploadImageRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.lib.VideoUtils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.UploadImageListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * New post screen: the post text, the members picked as its audience (MemberListFragment through
 * CreatePostUserAdapter), users mentioned in it and an uploaded video. The static instance and
 * mView let VideoUtils and MemberListFragment reach it.
 */
public class CreateNewPostFragment extends TagsBaseFragment {

    /**
     * Set in onCreateView, so it points at the most recently created screen. VideoUtils and
     * MemberListFragment call back through it.
     */
    public static CreateNewPostFragment createNewPostFragment;
    private static final int PICK_VIDEO = 4021;
    private static final int PICK_IMAGE = 4022;

    public View mView;
    private EditText postText;
    private LinearLayout savePost;
    private RelativeLayout videoPreviewBox;
    private TextView videoPreviewText;

    /**
     * Raw user ids, with no duplicates (selectUser checks first). They are encoded one by one only
     * when the post is sent.
     */
    private final ArrayList<String> selectedUserIds = new ArrayList<>();
    /** The users picked from the mention list, as "@name:id". */
    private final ArrayList<String> mentionedUserIds = new ArrayList<>();
    /**
     * The list the last picked member came from. It is sent as selectionType only when at least
     * one member is picked.
     */
    private int relationType;
    private String uploadedVideoName;
    private String uploadedImageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before any member list or video upload is started from this screen, since
        // those reach back through the static field.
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
                // Every edit rechecks whether the post has anything to send.
                toggleSaveButton();
            }
        });
        savePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPost();
            }
        });
        mView.findViewById(R.id.videoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("video/*"), PICK_VIDEO);
            }
        });
        mView.findViewById(R.id.pictureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            }
        });
        mView.findViewById(R.id.audienceBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                MemberListFragment memberListFragment = new MemberListFragment();
                memberListFragment.setRelationType(1);
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.realtabcontent, memberListFragment, null)
                            .addToBackStack("tagActivityStack").commit();
                }
            }
        });
        // Nothing is typed or uploaded yet, so the save button starts hidden.
        toggleSaveButton();
        return mView;
    }

    /**
     * A picked video is uploaded by VideoUtils, which hands the result to updateResultToUi.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content Uri is acted on. A cancelled pick leaves
        // any earlier video or picture in place.
        if (requestCode == PICK_VIDEO && resultCode == android.app.Activity.RESULT_OK && data != null && data.getData() != null) {
            VideoUtils.upload(this, data.getData(), false);
        }
        if (requestCode == PICK_IMAGE && resultCode == android.app.Activity.RESULT_OK && data != null && data.getData() != null) {
            uploadPicture(data.getData());
        }
    }

    /**
     * A picked picture is copied to a file named postimg_time_WIDTHxHEIGHT.jpg (the feed sizes a
     * post's picture by its name) and uploaded (UploadImageRequest); once uploaded, that name is
     * sent with the post as imageUrl and the picture shows in the image box.
     */
    private void uploadPicture(final android.net.Uri uri) {
        try {
            // The picked Uri is copied to a cache file first because BitmapFactory.decodeFile
            // needs a file path to read the size.
            File picked = new File(getActivity().getCacheDir(), "post_image_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(picked);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            in.close();
            out.close();
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            // Reads only the width and height without allocating pixels. If the file cannot be
            // decoded, outWidth and outHeight stay -1.
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(picked.getPath(), bounds);
            // The size goes into the name. For example, a 1080x1920 picture picked at time t
            // becomes "postimg_t_1080x1920.jpg".
            final File file = new File(getActivity().getCacheDir(), "postimg_" + System.currentTimeMillis()
                    + "_" + bounds.outWidth + "x" + bounds.outHeight + ".jpg");
            picked.renameTo(file);
            TagsActivity.showLoader(true);
            new UploadImageRequest(getActivity(), file, new UploadImageListener() {
                @Override
                public void onUploadComplete(String path) {
                    TagsActivity.showLoader(false);
                    // The file name is kept, not the returned path. A null path clears any earlier
                    // picture, so the post no longer carries one.
                    uploadedImageUrl = path != null ? file.getName() : null;
                    View imageBox = mView.findViewById(R.id.imageBox);
                    if (path != null) {
                        ((ImageView) mView.findViewById(R.id.postImage)).setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
                        imageBox.setVisibility(View.VISIBLE);
                    } else {
                        imageBox.setVisibility(View.GONE);
                        RequestQueueService.showAlert(getString(R.string.create_post_image_failed), getActivity());
                    }
                    // uploadedImageUrl may have changed either way, so the button is rechecked.
                    toggleSaveButton();
                }

                @Override
                public void onUploadFailure(String errorMessage) {
                    TagsActivity.showLoader(false);
                    // A failed upload keeps the earlier uploadedImageUrl and image box as they
                    // were.
                    RequestQueueService.showAlert(getString(R.string.create_post_image_failed), getActivity());
                }
            }).execute();
        } catch (Exception e) {
            // The exception may come after showLoader(true), so the loader is turned off here too.
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(getString(R.string.create_post_image_failed), getActivity());
            e.printStackTrace();
        }
    }

    /**
     * Sends the post: its text (title), the "@name:id" mentions, the uploaded video and the
     * audience (userList, encoded ids; empty for everyone, selectionType 1).
     */
    private void createPost() {
        try {
            String text = postText.getText().toString().trim();
            // With no text, video or picture, nothing is sent and no message is shown.
            if (text.isEmpty() && uploadedVideoName == null && uploadedImageUrl == null) {
                return;
            }
            hideSoftKeyBoard();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("title", text);
            JSONArray mentions = new JSONArray();
            for (String mention : mentionedUserIds) {
                // A mention goes only while its "@name" part is still in the text. For example,
                // "@Ann:42" is sent only if the text contains "@Ann". lastIndexOf keeps any colon
                // inside the name on the name side.
                if (text.contains(mention.substring(0, mention.lastIndexOf(':')))) {
                    mentions.put(mention);
                }
            }
            params.put("mentions", mentions);
            if (uploadedVideoName != null) {
                params.put("videoLink", uploadedVideoName);
            }
            if (uploadedImageUrl != null) {
                params.put("imageUrl", uploadedImageUrl);
            }
            JSONArray userList = new JSONArray();
            for (String id : selectedUserIds) {
                userList.put(GlobalDataService.getInstance().encUserId(id));
            }
            // With no member picked, userList is empty and selectionType is 1. Otherwise it is the
            // relationType of the most recent pick.
            params.put("selectionType", userList.length() > 0 ? relationType : 1);
            params.put("userList", userList);
            new PhpApiRequest().request(getActivity(), params, createPostListener, PHPPath.CREATE_NEW_POST, PHPPath.CREATE_NEW_POST_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener createPostListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            // The screen closes only when the reply has success true. Any other reply just hides
            // the loader and leaves the draft as it is.
            if (response != null && response.optBoolean("success") && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.create_post_done, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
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
        if (userId == null) return;
        // Overwritten on every call, unchecking included, so the last touched list wins.
        this.relationType = relationType;
        if (isChecked) {
            // A repeated check adds nothing. Removing an id that is not in the list does nothing.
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
            // The kept tag carries the id, but the text gets only "@name ". Two users with the
            // same first name therefore look alike in the text.
            String tag = "@" + user.getFirstName() + ":" + user.getUserId();
            if (!mentionedUserIds.contains(tag)) {
                mentionedUserIds.add(tag);
            }
            postText.append("@" + user.getFirstName() + " ");
            // Keeps the cursor after the inserted name so typing continues from there.
            postText.setSelection(postText.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save button shows once the post has text, an uploaded video or an uploaded picture.
     */
    public void toggleSaveButton() {
        try {
            // postText is null before onCreateView; the check avoids a crash there.
            boolean hasText = postText != null && postText.getText().toString().trim().length() > 0;
            boolean hasVideo = uploadedVideoName != null;
            boolean hasImage = uploadedImageUrl != null;
            savePost.setVisibility(hasText || hasVideo || hasImage ? View.VISIBLE : View.GONE);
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
            // The video is kept only when success is true and file_name is present. Any other
            // reply clears an earlier video.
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
            // In finally, so the button is rechecked even if a view call above throws.
            toggleSaveButton();
        }
    }
}
