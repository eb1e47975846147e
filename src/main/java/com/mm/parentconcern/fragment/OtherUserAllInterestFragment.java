/*
 * Loads and lists every interest of the user identified by relativeId, with a button that opens
 * the mutual-interest view for the same user. onCreateView builds the list and immediately calls
 * fetchUserInterest, which sends the encrypted viewer and relative ids. fetchInterestListener
 * turns the returned interests array into InterestList objects, attaches a new adapter and
 * switches between the list and the empty message. setRelativeId must be called before the view is
 * created, since both the request and the mutual button read that field.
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
import com.mm.parentconcern.adapter.OtherUserAllInterestAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.InterestList;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherUserAllInterestFragment extends TagsBaseFragment{

        /**
         * Holds this fragment so the anonymous listener can pass it to the adapter; inside the
         * listener, this refers to the listener itself.
         */
        private OtherUserAllInterestFragment otherUserAllInterestFragment;
        private View mView;
        private RecyclerView interestListView;
        private LinearLayoutManager linearLayoutManager;
        private OtherUserAllInterestAdapter otherUserAllInterestAdapter;
        private RelativeLayout mutualBtn;
        private TextView noDataFound;
        private String relativeId;

        /**
         * Plain, unencrypted id; fetchUserInterest encrypts it before sending.
         */
        public void setRelativeId(String relativeId) {
                this.relativeId = relativeId;
        }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                mView = inflater.inflate(R.layout.fragment_other_user_all_mutual_interest, container, false);
                TagsActivity.showHideBar(true);
                otherUserAllInterestFragment = this;

                interestListView = (RecyclerView) mView.findViewById(R.id.interestList);
                mutualBtn = (RelativeLayout) mView.findViewById(R.id.mutualBtn);
                noDataFound = (TextView)mView.findViewById(R.id.noDataFound);

                linearLayoutManager = new LinearLayoutManager(getActivity());
                // Fixed size lets RecyclerView skip re-measuring itself when the adapter's
                // contents change.
                interestListView.setHasFixedSize(true);
                interestListView.setLayoutManager(linearLayoutManager);
                mutualBtn.setOnClickListener(mutualBtnListener);
                // Runs on every view creation, so returning to this screen reloads the interests.
                fetchUserInterest();
                return mView;


        }

    View.OnClickListener mutualBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                OtherUserMutualInterestFragment otherUserMutualInterestFragment = new OtherUserMutualInterestFragment();
                // The mutual screen receives the same unencrypted relativeId.
                otherUserMutualInterestFragment.setRelativeId(relativeId);
                pushFragments(otherUserMutualInterestFragment, false, true, null);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    private void fetchUserInterest() {
                try{

                        PhpApiRequest phpApiRequest = new PhpApiRequest();
                        JSONObject reqst = new JSONObject();

                        String userId  = GlobalDataService.getInstance().getEncUserId();
                        // Only the relative id is encrypted here; the viewer's id comes back from
                        // GlobalDataService already encrypted.
                        String rId = GlobalDataService.getInstance().encUserId(relativeId);

                        reqst.put("userId", userId);
                        reqst.put("relativeId", rId);
                        phpApiRequest.request(getActivity(),reqst,fetchInterestListener,"LYKUser/getOtherInterestList","gtteItrsLs");

                }

                catch (Exception e) {
                        e.printStackTrace();
                }
        }


        FetchObjectListener fetchInterestListener = new FetchObjectListener() {
                @Override
                public void onFetchStart() {
                        try {
                                TagsActivity.showLoader(true);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                @Override
                public void onFetchComplete(JSONObject jsonObject) {
                        try {
                                // A fresh list per response, so repeated loads never duplicate
                                // entries.
                                ArrayList<InterestList> interestList = new ArrayList<>();
                                // The loader is hidden before parsing, so a parse error below
                                // still leaves it hidden.
                                TagsActivity.showLoader(false);
                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                if(jsonObject != null){
                                        // getJSONArray throws when the interests key is missing.
                                        // The catch then leaves both views as they were.
                                        JSONArray interestArray = jsonObject.getJSONArray("interests");
                                        if(interestArray != null && interestArray.length()>0){
                                                noDataFound.setVisibility(View.GONE);
                                                interestListView.setVisibility(View.VISIBLE);
                                                for(int i = 0; i < interestArray.length(); i++){
                                                        JSONObject interestObj = interestArray.getJSONObject(i);
                                                        // Each element is mapped field-for-field into
                                                        // InterestList; null elements are skipped.
                                                        if(interestObj != null){
                                                                interestList.add(gson.fromJson(interestObj.toString(), InterestList.class));
                                                        }
                                                }
                                                // A new adapter replaces any earlier one instead of
                                                // updating it.
                                                otherUserAllInterestAdapter = new OtherUserAllInterestAdapter(otherUserAllInterestFragment, interestList);
                                                interestListView.setAdapter(otherUserAllInterestAdapter);
                                        }
                                        else{
                                                // An empty array shows the no-data message and hides
                                                // the list.
                                                noDataFound.setVisibility(View.VISIBLE);
                                                interestListView.setVisibility(View.GONE);
                                        }

                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                @Override
                public void onCompleteNetworkInteraction(Map<String, ?> params) {
                }

                @Override
                public void onFetchFailure(String msg) {
                        try {
                                TagsActivity.showLoader(false);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        };


        /**
         * Same navigation as the connections screen but through this fragment's own fragment
         * manager. shouldAdd pushes the replacement on the back stack; false pops the whole stack
         * first.
         */
        public void pushFragments(TagsBaseFragment newFragment, boolean animFlag, boolean shouldAdd, String tag) {
                try{
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.realtabcontent, newFragment, tag);
                        if (shouldAdd) {
                                ft.addToBackStack("tagActivityStack").commit();
                        } else {
                                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ft.commit();
                        }
                }
                catch (Exception e){
                        e.printStackTrace();
                }

        }


}
