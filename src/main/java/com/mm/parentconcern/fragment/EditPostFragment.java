package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Edit-post screen: the post's text and its audience, picked in EditPostMemberListFragment through
 * EditPostUserAdapter (which reaches this screen through the static instance). Save sends
 * "Postchat/editPost" and closes the screen.
 */
public class EditPostFragment extends TagsBaseFragment {

    /**
     * Set in onCreateView. EditPostUserAdapter reaches the current screen through it.
     */
    public static EditPostFragment editPostFragment;

    private View mView;
    private Post post;
    private EditText postText;
    /**
     * Raw user ids, with no duplicates. They are sent under "members" exactly as picked.
     */
    private final ArrayList<String> selectedUserIds = new ArrayList<>();

    /**
     * Must be called before the view is created. Without a post the text stays empty and save does
     * nothing.
     */
    public void setPost(Post post) {
        this.post = post;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editPostFragment = this;
        mView = inflater.inflate(R.layout.fragment_edit_post, container, false);
        ImageView backArrow = mView.findViewById(R.id.editPostBackArrow);
        postText = mView.findViewById(R.id.postText);
        LinearLayout audienceBox = mView.findViewById(R.id.audienceBox);
        LinearLayout savePost = mView.findViewById(R.id.savePost);
        if (post != null && post.getTitle() != null) {
            postText.setText(post.getTitle());
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        audienceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                FragmentManager manager = getFragmentManager();
                // There is no fragment manager while the fragment is detached, so the member list
                // is not opened then.
                if (manager == null) return;
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.realtabcontent, new EditPostMemberListFragment(), null);
                ft.addToBackStack("tagActivityStack").commit();
            }
        });
        savePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost();
            }
        });
        return mView;
    }

    /**
     * Adds or removes a member of the post's audience.
     */
    public void selectUser(boolean isChecked, String userId) {
        if (userId == null) return;
        if (isChecked) {
            if (!selectedUserIds.contains(userId)) {
                selectedUserIds.add(userId);
            }
        } else {
            selectedUserIds.remove(userId);
        }
    }

    private void savePost() {
        try {
            // No post, no request.
            if (post == null) return;
            String text = postText.getText().toString().trim();
            // Empty or blank text shows the required error on the field and sends nothing.
            if (text.isEmpty()) {
                postText.setError(getString(R.string.required));
                return;
            }
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("token", GlobalDataService.getInstance().getAuthToken());
            params.put("postId", post.getPostId());
            params.put("title", text);
            JSONArray members = new JSONArray();
            for (String id : selectedUserIds) {
                members.put(id);
            }
            // With no member picked, "members" is sent as an empty array.
            params.put("members", members);
            new PhpApiRequest().request(getActivity(), params, editPostListener, PHPPath.EDIT_POST, PHPPath.EDIT_POST_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener editPostListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            // Any non-null reply closes the screen.
            if (response != null && getActivity() != null) {
                // Updates the shared Post object from the current text so the screen below shows
                // the new title without reloading.
                post.setTitle(postText.getText().toString().trim());
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            // A null message shows no toast; the loader is still hidden.
            if (getActivity() != null && msg != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            TagsActivity.showLoader(false);
        }
    };
}
