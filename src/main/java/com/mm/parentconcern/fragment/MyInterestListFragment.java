package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's interests. Each box ticked or unticked in InterestAdapter comes here through
 * saveInterest as {"type", "subType"}; the chosen ones are kept in selectedInterests. register is
 * true while signing up and false when opened from a profile.
 */
public class MyInterestListFragment extends TagsBaseFragment {

    private View mView;
    private boolean register;
    private JSONArray selectedInterests = new JSONArray();
    private TextView selectedCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_interest_list, container, false);
        ImageView backArrow = mView.findViewById(R.id.interestBackArrow);
        selectedCountText = mView.findViewById(R.id.selectedCountText);

        backArrow.setVisibility(register ? View.GONE : View.VISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        showSelectedCount();
        return mView;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * Adds the interest when isChecked, otherwise removes the entry of the same type and subType.
     */
    public void saveInterest(boolean isChecked, JSONObject interest, String type) {
        try {
            String subType = interest.optString("subType");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < selectedInterests.length(); i++) {
                JSONObject item = selectedInterests.getJSONObject(i);
                if (!(type != null && type.equals(item.optString("type")) && subType.equals(item.optString("subType")))) {
                    kept.put(item);
                }
            }
            if (isChecked) {
                kept.put(interest);
            }
            selectedInterests = kept;
            showSelectedCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSelectedCount() {
        if (selectedCountText != null) {
            selectedCountText.setText(String.valueOf(selectedInterests.length()));
        }
    }
}
