/*
 * Shows the signed-in user's profile: name, avatar, cover photo, birthday, email, phone, gender,
 * interests and a profile-completeness bar. The view is built in onCreateView, which also reads
 * the cached current user. Each onResume then sends two server requests keyed by the encrypted
 * user id, one for the full profile and one for the completeness percentage. Their listeners fill
 * the screen: the profile reply is parsed with Gson into user, stored back as the global current
 * user, and rendered by showDetails, while the completeness reply drives the info icon and an
 * animated progress bar.
 */
package com.mm.parentconcern.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class MyProfileViewFragment extends TagsBaseFragment {

    View mView;
    private ImageView userImage, info,coverImage;
    private TextView  userName, birthday, birthYear, userEmail,userPhoneNumber, userGender,progressBarInsideText,userInterest;
    private LinearLayout editBox;
    private ProgressBar completeness;
    /**
     * currentUser comes from the global cache when the view is created and gates the requests in
     * onResume; user is only set once the profile request returns, so the image tap handlers do
     * nothing until then.
     */
    private User user, currentUser;
    private String currentUserId;

    // Function for information icon
    View.OnClickListener infoShow = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // If no cached user exists the greeting keeps an empty name, giving "Hi , please
                // add...".
                String userFirstName = "";
                if (currentUser != null) {
                    userFirstName = currentUser.getFirstName();
                }
                displayToast("Hi " + userFirstName + ", please add more connections on LYK to make your profile All Star. We will then be able to suggest news & posts of your interest and likeminded connections.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Function for editing profile
    View.OnClickListener editProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    // Function for image
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if(user != null && getActivity() != null){
                    String imageUrl = user.getImageUrl();
                    // Only non-blank URLs beginning with "http" open the full-size popup; a local
                    // or relative path is ignored.
                    if(imageUrl != null && !imageUrl.trim().isEmpty() && imageUrl.startsWith("http")){
                        // Building the popup with the tapped view is the whole action here; the
                        // reference is not kept afterwards.
                        PhotoFullPopupWindow p = new PhotoFullPopupWindow(getActivity(), view, imageUrl,null);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };
       View.OnClickListener coverImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if(user != null && getActivity() != null){
                    // Same rule as the avatar listener, but applied to the cover photo URL.
                    String imageUrl = user.getCoverUrl();
                    if(imageUrl != null && !imageUrl.trim().isEmpty() && imageUrl.startsWith("http")){
                        PhotoFullPopupWindow p = new PhotoFullPopupWindow(getActivity(), view, imageUrl,null);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        userImage = (ImageView) mView.findViewById(R.id.userImage);
        userName = (TextView) mView.findViewById(R.id.userName);
        birthday = (TextView) mView.findViewById(R.id.birthday);
        birthYear = (TextView) mView.findViewById(R.id.birthYear);
        userEmail = (TextView) mView.findViewById(R.id.userEmail);
        info = (ImageView) mView.findViewById(R.id.info);
        userPhoneNumber = (TextView) mView.findViewById(R.id.userPhoneNumber);
        userGender = (TextView) mView.findViewById(R.id.userGender);
        progressBarInsideText = (TextView) mView.findViewById(R.id.progressBarInsideText);
        userInterest = (TextView) mView.findViewById(R.id.userInterest);
        coverImage = (ImageView) mView.findViewById(R.id.coverImage);
        completeness = (ProgressBar) mView.findViewById(R.id.progressBar);
        editBox = (LinearLayout) mView.findViewById(R.id.editBox);
        TagsActivity.showTab(false, 0);

        // Read once per view creation, so a user who signs in later is not picked up until the
        // view is rebuilt.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if(currentUser != null){
            currentUserId = currentUser.getUserId();
        }

        // The info listener is attached here and later re-attached or removed by
        // completenessListener depending on the percentage.
        info.setOnClickListener(infoShow);
        editBox.setOnClickListener(editProfileListener);
        userImage.setOnClickListener(userImageListener);
        coverImage.setOnClickListener(coverImageListener);

        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // With no cached user neither request is sent and every field keeps its layout
            // default.
            if(currentUser != null){
                showUserDetails();
                refreshProfileCompleteness();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(),
                    msg,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the completeness request; the result arrives asynchronously in completenessListener,
     * independent of the profile request sent alongside it.
     */
    private synchronized void refreshProfileCompleteness() {
        try {
            com.mm.parentconcern.apiRequest.PhpApiRequest phpAPIRequest = new com.mm.parentconcern.apiRequest.PhpApiRequest();
            JSONObject object = new JSONObject();
            object.put("userId", GlobalDataService.getInstance().getEncUserId());
            phpAPIRequest.request(getActivity(), object, completenessListener, "LYKUser/profileProgress_2_0", "poierges");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the full profile; fetchUserDetails receives the reply and calls showDetails.
     */
    private void showUserDetails() {
        try {
            PhpApiRequest phpAPIRequest = new PhpApiRequest();
            JSONObject object = new JSONObject();
            object.put("userId", GlobalDataService.getInstance().getEncUserId());
            phpAPIRequest.request(getActivity(), object, fetchUserDetails, "LYKUser/fetchUserProfile", "fthsrrfl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the fields of user into the views. Everything runs inside one try block, so an
     * exception part way through, such as a non-numeric user id or year, leaves every later field
     * unset.
     */
    private void showDetails() {
        try {
            String isdobPrivate;
            String name = user.getFirstName();
            isdobPrivate = user.getIsdobPrivate();

            userName.setText(name);
            // The numeric user id feeds Utils.getRandomProfileImage, whose result is used as a
            // drawable resource id when there is no photo URL.
            int id = Integer.parseInt(user.getUserId());

            String profileUrl = user.getImageUrl();
            if (profileUrl == null || profileUrl.equalsIgnoreCase("")) {

                id = Utils.getRandomProfileImage(getActivity(), id);
                userImage.setImageResource(id);

            } else {
                try {
                    Glide.with(getActivity()).load(profileUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String text1 = user.getDateOfBirth();

                if(text1 != null) {
                    text1 = Utils.getBirthDateDay(text1);

                    // The formatted birthday must be longer than six characters: the first six go
                    // to the birthday view and the trimmed remainder is parsed as the year.
                    if (text1 != null && text1.length() > 6) {
                        String subtext = text1.substring(0, 6);
                        String subtext1 = text1.substring(6).trim();
                        int year = Integer.parseInt(subtext1) ;
                        // Years of 1899 or earlier are treated as placeholders and both birth
                        // views are cleared.
                        if (year > 1899) {
                            birthday.setText(subtext);

                        // A privacy flag of "1", in any letter case, marks the value Private; any
                        // other value, including null, marks it Public. The same rule is applied
                        // to email and phone below.
                        if (isdobPrivate != null && isdobPrivate.equalsIgnoreCase("1")) {
                            birthYear.setText(subtext1.trim() + " (Private)");

                        } else {
                            birthYear.setText(subtext1.trim() + " (Public)");
                        }
                    }
                    else{
                        birthday.setText("");
                        birthYear.setText("");
                    }
                }else{
                    birthday.setText("");
                    birthYear.setText("");
                }
            }else{
                birthday.setText("");
                birthYear.setText("");
            }

            String isEmailPrivate, isContactPrivate;
            isEmailPrivate = user.getIsEmailPrivate();

            isContactPrivate = user.getIsMobilePrivate();

            text1 = user.getEmail();

            if (text1 != null && !text1.isEmpty()) {
                if (isEmailPrivate != null && isEmailPrivate.equalsIgnoreCase("1")) {
                    userEmail.setText(text1 + " (Private)");

                } else {
                    userEmail.setText(text1 + " (Public)");
                }
            } else{
                userEmail.setText("");
            }

            String phoneNumber = user.getContactNo();
            String countrycode = user.getCountryCode();
            if(phoneNumber != null) {
                // The phone is shown as code-number, for example a code 91 and number 98765 become
                // "91-98765 (Public)"; it is shown only when both parts are non-null.
                if(countrycode != null) {
                    if (isContactPrivate != null && isContactPrivate.equalsIgnoreCase("1")) {
                        userPhoneNumber.setText(countrycode + "-" + phoneNumber + " (Private)");
                    } else {
                        userPhoneNumber.setText(countrycode + "-" + phoneNumber + " (Public)");

                    }
                }else{
                    userPhoneNumber.setText("");
                }
            }else{
                userPhoneNumber.setText("");
            }

            text1 = user.getGender();

            if (text1 != null && !text1.isEmpty()) {
                userGender.setText(text1);
            } else{
                userGender.setText("");
            }

            String coverUrl = user.getCoverUrl();
            // An empty or missing cover URL leaves the cover image as it was rather than clearing
            // it.
            if (coverUrl == null || coverUrl.equalsIgnoreCase("")) {
            } else {
                try {
                    Glide.with(getActivity()).load(coverUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(coverImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            text1 = user.getInterests();

            if(text1 != null){
                userInterest.setText(text1);
            } else{
                userInterest.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the profile reply. The loader is shown on start and hidden on both success and
     * failure.
     */
    FetchObjectListener fetchUserDetails = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                // IDENTITY naming means the JSON keys must match the User field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();

                if (jsonObject != null) {
                    user = gson.fromJson(jsonObject.toString(), User.class);
                    if (user != null) {
                        // The fresh profile replaces the globally cached user before it is
                        // rendered.
                        GlobalDataService.getInstance().setCurrentUser(user);
                        showDetails();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> details) {

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
    };

    /**
     * Handles the completeness reply; a null object or a reply without "profileComplete" leaves
     * the bar and icon unchanged.
     */
    FetchObjectListener completenessListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> details) {

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            if (object == null) {
            } else {
                try {
                    // This locks the listener object itself, not the fragment.
                    synchronized (this) {
                        if (object.has("profileComplete")) {
                            int finalCompleteness = object.getInt("profileComplete");
                            // Below 100 the info icon stays visible and clickable; at 100 or above
                            // it is hidden and its listener removed. For example, 75 keeps the
                            // icon and sets the text to "Profile completeness : 75%".
                            if (finalCompleteness < 100) {
                                info.setVisibility(View.VISIBLE);
                                info.setOnClickListener(infoShow);
                            } else {
                                info.setVisibility(View.GONE);
                                info.setOnClickListener(null);
                            }

                            // Animates the bar's progress from 0 up to the reported value over
                            // 2000 ms, slowing toward the end.
                            ObjectAnimator animation = ObjectAnimator.ofInt(completeness, "progress", 0, finalCompleteness);
                            progressBarInsideText.setText("Profile completeness : "+finalCompleteness+"%");
                            animation.setDuration(2000);
                            animation.setInterpolator(new DecelerateInterpolator());
                            animation.start();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Replaces whatever is in the realtabcontent container with the given fragment. The fragment
     * must be attached, since the manager comes from getActivity(). The shouldAnimate flag is not
     * read.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            // Adding keeps the current screen on the back stack under the name "tagActivityStack"
            // so Back returns to it.
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the entire back stack
            // before the replacement is committed, so Back will not return to earlier screens.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }


}
