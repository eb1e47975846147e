package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.InterestAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.InterestModel;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.SubInterest;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The user's interests: one box list (InterestAdapter) for each interest of Utils.getInterests(),
 * its sub-interests ticked where the user chose them ("LYKUser/getUserInterests"). Each box ticked
 * or unticked comes here through saveInterest as {"type", "subType"} and is saved at once
 * ("LYKUser/setUserInterests", as AfterSignUpInterestList does); the chosen ones are kept in
 * selectedInterests. register is true while signing up and false when opened from a profile.
 */
public class MyInterestListFragment extends TagsBaseFragment {

    private View mView;
    /**
     * This is set through setRegister before the view is created. It is read only in onCreateView,
     * for the back arrow.
     */
    private boolean register;
    /**
     * Each entry is {"type", "subType"}. The whole array is replaced by every server load and by
     * every saveInterest.
     */
    private JSONArray selectedInterests = new JSONArray();
    private TextView selectedCountText;
    private LinearLayout interestCategories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_interest_list, container, false);
        ImageView backArrow = mView.findViewById(R.id.interestBackArrow);
        selectedCountText = mView.findViewById(R.id.selectedCountText);
        interestCategories = mView.findViewById(R.id.interestCategories);

        // There is no back arrow while signing up, so the user cannot leave this step that way.
        backArrow.setVisibility(register ? View.GONE : View.VISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Shows the count of the current array (0 on first open) until the server reply replaces
        // it.
        showSelectedCount();
        getUserInterests();
        return mView;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    private void getUserInterests() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("userId", GlobalDataService.getInstance().getEncUserId());
            postData.put("token", GlobalDataService.getInstance().getAuthToken());
            new PhpApiRequest().request(getActivity(), postData, userInterestsListener, "LYKUser/getUserInterests", "gtsrneet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The boxes of every interest that has sub-interests, the user's own ones ticked. */
    private void showInterests() {
        interestCategories.removeAllViews();
        for (MainInterest mainInterest : Utils.getInterests()) {
            // An interest with no sub-interests gets no header and no boxes.
            if (mainInterest.getSubInterests().isEmpty()) {
                continue;
            }
            String type = mainInterest.getName();
            ArrayList<InterestModel> names = new ArrayList<>();
            ArrayList<String> chosen = new ArrayList<>();
            for (SubInterest subInterest : mainInterest.getSubInterests()) {
                InterestModel model = new InterestModel();
                model.setInterestName(subInterest.getName());
                model.setType(type);
                model.setSubType(subInterest.getName());
                names.add(model);
            }
            // Collects the subType names already chosen for this type. The type match is
            // case-sensitive.
            for (int i = 0; i < selectedInterests.length(); i++) {
                JSONObject item = selectedInterests.optJSONObject(i);
                if (type.equals(item.optString("type"))) {
                    chosen.add(item.optString("subType"));
                }
            }
            TextView header = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.interest_category_header, interestCategories, false);
            header.setText(type);
            interestCategories.addView(header);
            // Rows come straight from adapter.getView and are added to the LinearLayout, so each
            // box is built once with no recycling. Every call rebuilds all of them after
            // removeAllViews.
            InterestAdapter adapter = new InterestAdapter(getActivity(), this, names, chosen, type);
            for (int i = 0; i < adapter.getCount(); i++) {
                interestCategories.addView(adapter.getView(i, null, interestCategories));
            }
        }
    }

    /**
     * Adds the interest when isChecked, otherwise removes the entry of the same type and subType,
     * and saves that one choice.
     */
    public void saveInterest(boolean isChecked, JSONObject interest, String type) {
        try {
            String subType = interest.optString("subType");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < selectedInterests.length(); i++) {
                JSONObject item = selectedInterests.getJSONObject(i);
                // Keeps every entry except the one with the same type and subType. With a null
                // type, every entry is kept. For example, unticking {A, x} in [{A, x}, {A, y}]
                // leaves [{A, y}], and ticking it again cannot add a second {A, x}.
                if (!(type != null && type.equals(item.optString("type")) && subType.equals(item.optString("subType")))) {
                    kept.put(item);
                }
            }
            if (isChecked) {
                // The caller's object itself is stored, not a copy of its fields.
                kept.put(interest);
            }
            // The list and count change before the server answers. A failed save only shows an
            // alert, and the local tick stays.
            selectedInterests = kept;
            showSelectedCount();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            // Only the one changed choice and its selected flag are sent, not the whole list.
            jsonObject.put("interest", interest);
            jsonObject.put("selected", isChecked);
            new PhpApiRequest().request(getActivity(), jsonObject, updateUserInterest, "LYKUser/setUserInterests", "stsrneet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSelectedCount() {
        // getString needs the fragment to be attached. Replies can arrive after it has left.
        if (selectedCountText != null && isAdded()) {
            selectedCountText.setText(getString(R.string.profile_interests_selected, selectedInterests.length()));
        }
    }

    /** "interests": the user's interest types, each with the sub-interests chosen ("subTypes"). */
    FetchObjectListener userInterestsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                // A reply that comes after the fragment has left is dropped.
                if (data != null && data.has("interests") && isAdded()) {
                    JSONArray interests = data.getJSONArray("interests");
                    // Rebuilt from scratch, so the server's list replaces any earlier local ticks.
                    selectedInterests = new JSONArray();
                    for (int i = 0; i < interests.length(); i++) {
                        JSONObject interest = interests.getJSONObject(i);
                        JSONArray subTypes = interest.optJSONArray("subTypes");
                        for (int j = 0; subTypes != null && j < subTypes.length(); j++) {
                            // Empty sub-type names are not counted or ticked.
                            if (!subTypes.getString(j).isEmpty()) {
                                selectedInterests.put(new JSONObject().put("type", interest.getString("name"))
                                        .put("subType", subTypes.getString(j)));
                            }
                        }
                    }
                    showSelectedCount();
                    showInterests();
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener updateUserInterest = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject fetchedData) {
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };
}
