package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.User;

/**
 * "PROFILE" tab of another user's profile (OtherUserDetailsFragment): the details the user shares
 * (status, gender, email, phone, where they live, city of birth, marital status, profession). A
 * detail that is missing is hidden.
 */
public class OtherUserProfileTabFragment extends TagsBaseFragment {

    /**
     * This must be set before the view is created. A null user leaves every field as the layout
     * has it.
     */
    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_other_user_profile_tab, container, false);
        if (user != null) {
            show(mView.findViewById(R.id.userStatus), user.getUserStatus());
            show(mView.findViewById(R.id.userGender), user.getGender());
            show(mView.findViewById(R.id.userEmail), user.getEmail());
            show(mView.findViewById(R.id.userPhoneNumber), user.getPhoneNumber());
            show(mView.findViewById(R.id.userLive), user.getLive());
            show(mView.findViewById(R.id.userCityOfBirth), user.getCityOfBirth());
            show(mView.findViewById(R.id.userMaritalStatus), user.getMaritalStatus());
            show(mView.findViewById(R.id.userProfession), user.getProfession());
        }
        return mView;
    }

    private void show(TextView textView, String value) {
        // Hidden for null, blank, or the literal text "null" in any case, for example "NULL". A
        // shown value keeps its spaces.
        if (value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("null")) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
