package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.CreateGroupUserAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * New group chat screen: the group name and the members picked in CreateGroupUserAdapter from the
 * user's relatives ("HomeFeed/getRelativesForShare"). Create sends them ("cgcht") and opens the new
 * group's chat.
 */
public class CreateGroupFragment extends TagsBaseFragment {

    private View mView;
    private EditText groupNameEt;
    private TextView selectedCountText;
    /**
     * Plain ids, each at most once, in the order they were picked. They are encoded only when
     * sent.
     */
    private final ArrayList<String> selectedUserIds = new ArrayList<>();
    private RecyclerView groupUserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_group, container, false);
        ImageView backArrow = mView.findViewById(R.id.createGroupBackArrow);
        groupNameEt = mView.findViewById(R.id.groupNameEt);
        selectedCountText = mView.findViewById(R.id.selectedCountText);
        groupUserList = mView.findViewById(R.id.groupUserList);
        groupUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mView.findViewById(R.id.createGroupBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Shows 0 before anything is picked.
        showSelectedCount();
        getRelatives();
        return mView;
    }

    private void getRelatives() {
        try {
            // The loader is shown here because onFetchStart is empty. The complete or failure
            // callbacks hide it, or the catch does.
            TagsActivity.showLoader(true);
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("start", 0);
            data.put("limit", 100);
            new PhpApiRequest().request(getActivity(), data, relativesListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
            TagsActivity.showLoader(false);
        }
    }

    FetchObjectListener relativesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                ArrayList<User> relatives = new ArrayList<>();
                if (response != null && response.has("relatives")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    relatives.addAll(Arrays.asList(gson.fromJson(response.getJSONArray("relatives").toString(), User[].class)));
                }
                // Each reply sets a new adapter. A reply without "relatives" still sets one, with
                // an empty list.
                groupUserList.setAdapter(new CreateGroupUserAdapter(CreateGroupFragment.this, relatives));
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

    /** Sends the new group: its name, and the picked members as user id codes. */
    private void createGroup() {
        try {
            String name = groupNameEt.getText().toString().trim();
            // The name is checked before the members, so only the first missing item is reported.
            if (name.isEmpty()) {
                groupNameEt.setError(getString(R.string.create_group_name_needed));
                return;
            }
            if (selectedUserIds.isEmpty()) {
                RequestQueueService.showAlert(getString(R.string.create_group_members_needed), getActivity());
                return;
            }
            hideSoftKeyBoard();
            JSONArray userList = new JSONArray();
            for (String userId : selectedUserIds) {
                // Each member is encoded the same way as the sender's own userId.
                userList.put(GlobalDataService.getInstance().encUserId(userId));
            }
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("myName", GlobalDataService.getInstance().getCurrentUser().getFirstName());
            data.put("name", name);
            data.put("userList", userList);
            // The loader is shown only once the body is built, so an error while building it never
            // leaves the loader on.
            TagsActivity.showLoader(true);
            new NODEApiRequest().request(getActivity(), data, createGroupListener, "cgcht");
        } catch (Exception e) {
            e.printStackTrace();
            TagsActivity.showLoader(false);
        }
    }

    FetchObjectListener createGroupListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                // Only a success that carries a chatId opens the chat. A success without one just
                // hides the loader.
                if (response != null && response.optBoolean("success") && response.has("chatId")) {
                    GroupChatFragment groupChatFragment = new GroupChatFragment();
                    groupChatFragment.setChatId(response.getString("chatId"));
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.realtabcontent, groupChatFragment, null);
                    // The chat goes on the back stack over this screen, so Back from the chat
                    // returns here.
                    ft.addToBackStack("tagActivityStack").commit();
                }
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

    /**
     * Adds or removes a member of the new group.
     */
    public void selectUser(boolean isChecked, String userId) {
        // Null ids are ignored. Checking twice does not add an id twice, and unchecking an id that
        // is not there changes nothing.
        if (userId == null) return;
        if (isChecked) {
            if (!selectedUserIds.contains(userId)) {
                selectedUserIds.add(userId);
            }
        } else {
            // userId is a String, so this removes by value, not by index.
            selectedUserIds.remove(userId);
        }
        showSelectedCount();
    }

    private void showSelectedCount() {
        // selectUser can run before the view exists, when the count text is still null.
        if (selectedCountText != null) {
            selectedCountText.setText(String.valueOf(selectedUserIds.size()));
        }
    }
}
