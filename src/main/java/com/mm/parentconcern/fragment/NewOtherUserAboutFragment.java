package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * "About" page of another user. NewOtherUserDetailsFragment hands it the user's id; the profile it
 * loaded is the relative user in GlobalDataService, and its name, status, about text and place are
 * shown when it is that user.
 */
public class NewOtherUserAboutFragment extends TagsBaseFragment {

    private View mView;
    /**
     * This must be set through setOtherUserId before the view is created. Otherwise nothing is
     * filled in.
     */
    private String otherUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_other_user_about, container, false);
        ImageView backArrow = mView.findViewById(R.id.aboutBackArrow);
        TextView aboutName = mView.findViewById(R.id.aboutName);
        TextView aboutStatus = mView.findViewById(R.id.aboutStatus);
        TextView aboutText = mView.findViewById(R.id.aboutText);
        TextView aboutPlace = mView.findViewById(R.id.aboutPlace);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        User user = GlobalDataService.getRelativeUser();
        // Fills the page only when the stored relative user has this id, compared ignoring case.
        // Otherwise the views keep their layout text, which avoids showing a user left over from
        // another profile.
        if (user != null && otherUserId != null && otherUserId.equalsIgnoreCase(user.getUserId())) {
            // "Ann" with last name "Lee" gives "Ann Lee". With no last name, it gives just "Ann".
            String lastName = user.getLastName() != null ? " " + user.getLastName() : "";
            aboutName.setText(user.getFirstName() + lastName);
            aboutStatus.setText(user.getStatus());
            aboutText.setText(user.getAbout());
            // Gives "City, Country". Either part alone is shown without a comma. With neither, the
            // place is empty.
            StringBuilder place = new StringBuilder();
            if (user.getCityYouLive() != null) place.append(user.getCityYouLive());
            if (user.getCountryYouLive() != null) {
                if (place.length() > 0) place.append(", ");
                place.append(user.getCountryYouLive());
            }
            aboutPlace.setText(place.toString());
        }
        return mView;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }
}
