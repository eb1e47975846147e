package com.mm.parentconcern.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.GroupMemberListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Details of a group chat: its name and members (GroupMemberListAdapter), with a name filter. A
 * member's options make them an admin or remove them from the group.
 */
public class GroupDetailsFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Read by getGroupDetails from onCreateView, so setChatId has to be called before the
     * fragment's view is made.
     */
    private String chatId;
    private TextView groupName;
    private RecyclerView memberListView;
    private GroupMemberListAdapter groupMemberListAdapter;
    /**
     * One list for the whole screen: each reply clears and refills it and hands the same instance
     * to a new adapter.
     */
    private final ArrayList<User> members = new ArrayList<>();
    private String currentUserId;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_group_details, container, false);
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        groupName = mView.findViewById(R.id.groupName);
        EditText search = mView.findViewById(R.id.search);
        memberListView = mView.findViewById(R.id.memberListView);
        memberListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        currentUserId = currentUser != null ? currentUser.getUserId() : "";

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first reply, so text typed before then filters
                // nothing. The query is trimmed and lower-cased in the device locale: "  Ann "
                // filters by "ann".
                if (groupMemberListAdapter != null) {
                    groupMemberListAdapter.filter(s.toString().trim().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Runs on every onCreateView, so coming back to this screen fetches the group again.
        getGroupDetails();
        return mView;
    }

    private void getGroupDetails() {
        try {
            JSONObject request = new JSONObject();
            request.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.put("chatId", chatId);
            new NODEApiRequest().request(getActivity(), request, groupDetailsListener, "gtgrpchtdtl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener groupDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                // A null reply leaves the name and members already on screen.
                if (response == null) return;
                if (response.has("name")) {
                    groupName.setText(response.getString("name"));
                }
                // The list is emptied before parsing, so a reply without "userDetails" shows no
                // members rather than the ones shown before.
                members.clear();
                if (response.has("userDetails")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray userDetails = response.getJSONArray("userDetails");
                    User[] users = gson.fromJson(userDetails.toString(), User[].class);
                    for (User user : users) {
                        // Entries without a user id are dropped: memberAction sends getUserId as
                        // "memberId", so such a member could not be acted on.
                        if (user != null && user.getUserId() != null) {
                            members.add(user);
                        }
                    }
                }
                // The adapter copies the list for its filter when it is made, so a new one is
                // made for each reply.
                groupMemberListAdapter = new GroupMemberListAdapter(GroupDetailsFragment.this, members, currentUserId);
                memberListView.setAdapter(groupMemberListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Options for another member: make them an admin or remove them from the group.
     */
    public void showOptions(final User user) {
        try {
            String[] options = {getString(R.string.profile_make_admin), getString(R.string.profile_remove_member)};
            new AlertDialog.Builder(getActivity())
                    .setTitle(user.getFirstName())
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the first label (make admin) and sends "mkusradm"; any
                            // other pick sends "rmusrgrp", so the order of options above must
                            // match.
                            memberAction(user, which == 0 ? "mkusradm" : "rmusrgrp");
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void memberAction(User user, String route) {
        try {
            JSONObject request = new JSONObject();
            request.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.put("chatId", chatId);
            request.put("memberId", user.getUserId());
            new NODEApiRequest().request(getActivity(), request, memberActionListener, route);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener memberActionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            // Whatever the reply holds, the group is fetched again, so the list shows the server's
            // state after the change.
            getGroupDetails();
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            // The toast needs an attached activity; once the screen is left the failure is dropped
            // silently.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            TagsActivity.showLoader(false);
        }
    };
}
