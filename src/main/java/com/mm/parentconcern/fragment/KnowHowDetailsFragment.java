/*
 * Shows a list of description entries fetched from the server in a RecyclerView. The request is
 * sent on every onResume with the encrypted user id, and only when a current user exists. The
 * listener parses each item of the "list" array with Gson into a WalletDescModel. It then builds a
 * new adapter for each response. The start and failure callbacks do nothing, so a failed fetch
 * leaves the list as it was.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.WalletPointsDetailsAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletDescModel;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowHowDetailsFragment extends TagsBaseFragment {

    private View mView;
    /**
     * The adapter is created inside an anonymous listener, where "this" means the listener, so
     * this field carries the fragment reference to the adapter.
     */
    private KnowHowDetailsFragment knowHowDetailsFragment;
    RecyclerView feedListView;
    private LinearLayoutManager linearLayoutManager;
    private WalletPointsDetailsAdapter walletPointsDetailsAdapter;
    public ArrayList<WalletDescModel> eventList;
    private String currentUserId;
    private User currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_know_how_details_details, container, false);

        TagsActivity.showHideBar(true);
        knowHowDetailsFragment = this;

        feedListView = mView.findViewById(R.id.feedListView);
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lets the RecyclerView skip re-measuring itself when item contents change.
        feedListView.setHasFixedSize(true);
        feedListView.setLayoutManager(linearLayoutManager);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list is reset and refetched each time the screen resumes, so coming back to it
            // always reloads.
            eventList = new ArrayList<>();
            goDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goDetails() {
        try {
            JSONObject obj = new JSONObject();
            // With no current user no request is sent, so no adapter is ever set and the list
            // stays empty.
            if (currentUser != null) {
                String encUserId = GlobalDataService.getInstance().getEncUserId();
                obj.put("userId", encUserId);
                PhpApiRequest mRequest = new PhpApiRequest();
                mRequest.request(getActivity(), obj, getDescriptionListListener, "LYKRefer/getRefferDescription", "gtefedsrpion" );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getDescriptionListListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) { }
        @Override
        public void onFetchStart() { }
        @Override
        public void onFetchFailure(String msg) { }

        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            try {
                // The old list, which the previous adapter still holds, is emptied before a fresh
                // list is built for this response.
                if (!(eventList == null)) {
                    eventList.clear();
                    eventList = new ArrayList<>();
                }

                GsonBuilder builder = new GsonBuilder();
                // With IDENTITY naming, the JSON keys must match the WalletDescModel field names
                // exactly, or those fields stay unset.
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                Gson gson = builder.create();

                // getBoolean throws when "success" is missing, and the catch only logs it, leaving
                // the screen unchanged.
                if (obj != null && obj.getBoolean("success")) {
                    JSONArray list;
                    JSONObject objJSON;
                    list = new JSONArray();
                    list = obj.getJSONArray("list");
                    if (list != null) {

                        // Each item is turned back into a string and parsed by Gson; null results
                        // are skipped. For example, three items in the reply become three rows.
                        for (int i = 0; i < list.length(); i++) {
                            objJSON = list.getJSONObject(i);
                            if (objJSON != null) {
                                WalletDescModel walletDescList = gson.fromJson(objJSON.toString(), WalletDescModel.class);
                                if (walletDescList != null) {
                                    eventList.add(walletDescList);
                                }
                            }
                        }
                        walletPointsDetailsAdapter = new WalletPointsDetailsAdapter(knowHowDetailsFragment, eventList);
                        feedListView.setAdapter(walletPointsDetailsAdapter);
                        walletPointsDetailsAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
