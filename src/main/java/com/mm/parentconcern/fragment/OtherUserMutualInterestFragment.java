/*
 * Lists the interests that the current user and another user, identified by relativeId, both
 * share. setRelativeId must be called before the view is created, because onCreateView logs an
 * analytics event and immediately posts both encoded ids. fetchInterestListener turns the
 * interests array into InterestList objects, builds a new adapter from them and switches between
 * the list and the empty-state box. The all button and the find-connection link replace the shared
 * tab container with the all-interests or invite screen, keeping this screen on the back stack.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OtherUserMutualInterestAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.InterestList;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherUserMutualInterestFragment extends TagsBaseFragment {

    private View mView;
    private OtherUserMutualInterestAdapter otherUserMutualInterestAdapter;
    private RecyclerView interestListView;
    private RelativeLayout allBtn,noDataFoundBox;
    private TextView findConnection;
    private LinearLayoutManager linearLayoutManager;
    private String relativeId;
    /**
     * Holds this fragment so the anonymous listener below can pass it to the adapter. Inside that
     * listener, this refers to the listener itself. It is set in onCreateView.
     */
    private OtherUserMutualInterestFragment otherUserMutualInterestFragment;

    /**
     * Must be called before the view is created, because onCreateView sends the request using this
     * id.
     */
    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_other_user_mutual_interest, container, false);
        TagsActivity.showHideBar(true);

        otherUserMutualInterestFragment = this;
        this.allBtn = (RelativeLayout)mView.findViewById(R.id.allBtn);
        this.noDataFoundBox = (RelativeLayout)mView.findViewById(R.id.noDataFoundBox);
        this.interestListView = (RecyclerView)mView.findViewById(R.id.interestList);
        this.findConnection = (TextView)mView.findViewById(R.id.findConnection);
        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.interestListView.setHasFixedSize(true);
        this.interestListView.setLayoutManager(this.linearLayoutManager);
        this.allBtn.setOnClickListener(allBtnListener);
        this.findConnection.setOnClickListener(findConnectionListener);

        GlobalDataService.getInstance().hitApxorAnalytics("ClickMutualInterests",new JSONObject());

        // Nothing is cached between view creations, so each new view, including one rebuilt after
        // returning with Back, sends a fresh request.
        fetchUserInterest();
        return mView;
    }

    /**
     * Opens the full interest list for the same relativeId and keeps this screen on the back
     * stack.
     */
    View.OnClickListener allBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                OtherUserAllInterestFragment otherUserAllInterestFragment = new OtherUserAllInterestFragment();
                otherUserAllInterestFragment.setRelativeId(relativeId);
                pushFragments(otherUserAllInterestFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener findConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                InviteFragment inviteFragment = new InviteFragment();
                pushFragments(inviteFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts the encoded ids of the current user and relativeId. The reply is handled by
     * fetchInterestListener.
     */
    private void fetchUserInterest(){
        try{

            PhpApiRequest phpApiRequest = new PhpApiRequest();

            JSONObject params = new JSONObject();
            String encUserId = GlobalDataService.getInstance().getEncUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(relativeId);

            params.put("userId", encUserId);
            params.put("relativeId", encRelativeId);

            phpApiRequest.request(getActivity(), params, fetchInterestListener, "LYKUser/getMutualInterest","gtteItrsLs");

        }catch (Exception e){e.printStackTrace();}
    }

    FetchObjectListener fetchInterestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject result) {
            try{
                // Each response builds a new list and a new adapter, so earlier results are
                // replaced, not appended.
                ArrayList<InterestList> interests = new ArrayList<>();
                // The loader is hidden first, so it also goes away if the parsing below throws.
                TagsActivity.showLoader(false);

                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (result != null) {
                    JSONArray jsonArray = new JSONArray();
                    // getJSONArray throws when interests is missing. The catch then leaves the
                    // list and empty box as they were.
                    jsonArray = result.getJSONArray("interests");

                    // An empty array shows the empty-state box in place of the list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        noDataFoundBox.setVisibility(View.GONE);
                        interestListView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj != null) {
                                InterestList interestList = gson.fromJson(obj.toString(), InterestList.class);
                                interests.add(interestList);
                            }
                        }

                        otherUserMutualInterestAdapter = new OtherUserMutualInterestAdapter(otherUserMutualInterestFragment,interests);
                        interestListView.setAdapter(otherUserMutualInterestAdapter);
                    }else{
                        interestListView.setVisibility(View.GONE);
                        noDataFoundBox.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {

        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Same container swap as elsewhere, but it takes only a TagsBaseFragment, uses
     * getFragmentManager and catches its own exceptions. With addToBackStack false the whole back
     * stack is popped first. Both callers pass true.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean unusedFlag, boolean addToBackStack, String tag) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.realtabcontent, fragment,tag);

            if (addToBackStack) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
