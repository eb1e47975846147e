package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.TagHomeMemberArrayAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pick-members screen from home: the user's relatives in a checkbox list
 * (TagHomeMemberArrayAdapter); the ticked members are kept in selectedUserList.
 */
public class TagHomeFragment extends TagsBaseFragment {

    private View mView;
    private RecyclerView memberListView;
    private TagHomeMemberArrayAdapter tagHomeMemberArrayAdapter;
    /**
     * The same list instance goes to the adapter at creation and again after each load. Responses
     * append to it in place.
     */
    private final ArrayList<User> familyList = new ArrayList<>();
    private ArrayList<User> selectedUserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tag_home, container, false);
        ImageView backArrow = mView.findViewById(R.id.tagHomeBackArrow);
        memberListView = mView.findViewById(R.id.memberListView);
        memberListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tagHomeMemberArrayAdapter = new TagHomeMemberArrayAdapter(this, familyList);
        memberListView.setAdapter(tagHomeMemberArrayAdapter);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the screen is detached, so a late tap does nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        showFamilyMembers();
        return mView;
    }

    private void showFamilyMembers() {
        try {
            JSONObject joRequest = new JSONObject();
            joRequest.put("userId", GlobalDataService.getInstance().getEncUserId());
            joRequest.put("token", GlobalDataService.getInstance().getAuthToken());
            // Only the first page is asked for: offset 0, at most 100 relatives. No later page is
            // requested.
            joRequest.put("start", 0);
            joRequest.put("limit", 100);
            new PhpApiRequest().request(getActivity(), joRequest, getFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                // A null reply, or one without "relatives", leaves the list and the adapter as
                // they were.
                if (response != null && response.has("relatives")) {
                    // IDENTITY naming means the JSON keys must match the User field names exactly.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray jsonArray = response.getJSONArray("relatives");
                    User[] users = gson.fromJson(jsonArray.toString(), User[].class);
                    for (User user : users) {
                        // Null array entries and relatives without a userId are dropped, so every
                        // listed member has an id.
                        if (user != null && user.getUserId() != null) {
                            familyList.add(user);
                        }
                    }
                    tagHomeMemberArrayAdapter.setFamilyList(familyList);
                    tagHomeMemberArrayAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // On failure only the loader is hidden; the list keeps what it had.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
        }
    };

    /**
     * Null until setSelectedUserList is called.
     */
    public ArrayList<User> getSelectedUserList() {
        return selectedUserList;
    }

    public void setSelectedUserList(ArrayList<User> selectedUserList) {
        this.selectedUserList = selectedUserList;
    }
}
