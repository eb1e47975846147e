/*
 * Shows the signed-in user's own profile, fetched again from the server on every resume, and lets
 * the user switch between public and private, open the profile editor, view the profile and cover
 * images full size, and verify an email address through two popups. onResume sends a profile fetch
 * and a completeness fetch. The profile listener collects interests, language and ethnicity,
 * parses the rest into a User with Gson, publishes it to GlobalDataService and calls showDetails,
 * which fills the text views and shows "Private" for fields whose flag is "1". Email verification
 * is a chain: showEmailVerifyPopup(true) arms a flag, showDetails opens the verify popup, typing
 * triggers an availability lookup, the verify button checks the address, a "Valid" status sends
 * the link, and success swaps in the resend popup. The steps share state through fields such as
 * user, availableEmail, emailStr and the popup views, which are bound only once the verify popup
 * has been inflated.
 */
package com.mm.parentconcern.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.apiRequest.StringApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hideSoftKeyBoard calls used throughout are inherited rather than declared here. Every
 * network callback below wraps its work in try/catch, so a failed step only prints a stack trace
 * and leaves the screen as it was.
 */
public class MyProfileAboutMeFragment extends TagsBaseFragment {

    private View mView;

    /**
     * closeResendPopup and closeEmailPopup come from the popup layouts and stay null until those
     * popups open. The other image views are bound in onCreateView.
     */
    private ImageView info, userImage, closeResendPopup, backArrow, editImageBtn,
            closeEmailPopup;

    /**
     * resendEmailText and resendEmailBtn are bound only when the resend popup opens. All the other
     * text views come from the fragment layout in onCreateView.
     */
    private TextView userName, birthday, userEmail, userLive, userEducation,
            userCityOfBirth, userMaritalStatus, userJobs, userPhoneNumber,
            userGender, progressBarInsideText, userInterest, userJoin, resendEmailText,
            userMotive, userProfession, userLanguage, userEthnicity, userNotes, editProfileBtn,
            publicPrivateText, goProfileBtn, resendEmailBtn;

    private ImageView coverImage;

    private ProgressBar completeness;

    /**
     * verifyEmailBtn belongs to the verify popup. editBox, activityTab and publicPrivateBox are
     * bound from the main layout.
     */
    private LinearLayout editBox, activityTab, publicPrivateBox, verifyEmailBtn;

    /**
     * blackLayer is the dim overlay in the main layout. errorEmail, topEmail and emailBox are
     * rebound from the verify popup each time it opens, so the email watcher and validation code
     * need that popup to have been opened first.
     */
    private RelativeLayout blackLayer, errorEmail, topEmail, emailBox;

    /**
     * Profile parsed from the latest fetch response. It stays null until the first response
     * arrives, and showDetails, the privacy toggle and the email prefill all read it.
     */
    private User user;
    /**
     * Name of the first spoken language from the latest fetch. The fetch listener sets it and
     * showDetails reads it.
     */
    private String languageSpoken = null;
    /**
     * Interest names appended by the fetch listener and joined into one line by showDetails.
     * onResume replaces the list so each fetch starts from an empty one.
     */
    private ArrayList<String> interestedList = new ArrayList<>();

    /**
     * Snapshot of the global user taken in onCreateView. Its presence decides whether onResume
     * fetches anything, and it supplies the id for screen-activity logs and the name in the info
     * greeting.
     */
    private User currentUser;
    private String currentUserId;

    /**
     * Each popup is rebuilt whenever it opens, and any earlier instance is dismissed first.
     */
    private PopupWindow emailVerifyPopup, emailResendPopup;

    private AppCompatTextView errorEmailText, topEmailText;

    private EditText email;

    /**
     * One-shot request to open the verify popup. showDetails consumes it and clears it.
     */
    private boolean showEmailVerifyPopup = false;
    /**
     * isCurrentUserMail becomes true when the popup is prefilled with the user's saved address.
     * availableEmail must be true for the verify button to do anything, and it is set by the
     * prefill, the text watcher and the availability lookup.
     */
    private boolean isCurrentUserMail = false, availableEmail = false;

    /**
     * Request body of the latest availability lookup. The lookup listener only updates
     * availableEmail while it holds an "email" key.
     */
    private JSONObject emailParams;
    /**
     * Last address that passed isValid. The resend popup shows it as the destination of the link.
     */
    private String emailStr;

    /**
     * These two labels are both the text of goProfileBtn and the keys the toggle and its response
     * compare against, so changing one string changes both uses.
     */
    private String GO_PUBLIC = "Go Public";
    private String GO_PRIVATE = "Go Private";
    /**
     * Button label captured at tap time, so that the response handler applies the same direction
     * that was requested.
     */
    private String profileTypeStr = null;

    private View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The keyboard is closed before leaving so it does not stay open over the previous
                // screen.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener goProfileBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // showDetails sets the label to the opposite of the current state, so the label
                // tells which way to switch. For example, a private user ("1") sees "Go Public",
                // and tapping it sends type "0".
                profileTypeStr = goProfileBtn.getText().toString().trim();
                // Going private sends type "1" and going public sends type "0", to the same
                // endpoint with the same listener. Any other label sends nothing.
                if (profileTypeStr.equalsIgnoreCase(GO_PRIVATE)) {
                    JSONObject params = new JSONObject();
                    params.put("userId", GlobalDataService.getInstance().getEncUserId());
                    params.put("deviceType", "android");
                    params.put("deviceId", GlobalDataService.getInstance().deviceId);
                    params.put("type", "1");
                    new PhpApiRequest().request(getActivity(), params, publicPrivateProfileListener, "LYKUser/privateProfile", "piaerfl");
                } else if (profileTypeStr.equalsIgnoreCase(GO_PUBLIC)) {
                    JSONObject params = new JSONObject();
                    params.put("userId", GlobalDataService.getInstance().getEncUserId());
                    params.put("deviceType", "android");
                    params.put("deviceId", GlobalDataService.getInstance().deviceId);
                    params.put("type", "0");
                    new PhpApiRequest().request(getActivity(), params, publicPrivateProfileListener, "LYKUser/privateProfile", "piaerfl");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private FetchObjectListener publicPrivateProfileListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                // The profile is changed only when the response carries a true "success". A
                // missing key, false or a null object leaves the profile untouched and only hides
                // the loader.
                if (object != null && object.has("success")) {
                    if (object.getBoolean("success")) {
                        // The new flag is set on the local user, published globally and serialized
                        // to storage before navigating, so the next screen reads the updated
                        // state.
                        if (profileTypeStr.equalsIgnoreCase(GO_PRIVATE)) {
                            user.setPrivateProfile("1");
                            GlobalDataService.getInstance().setCurrentUser(user);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                        } else if (profileTypeStr.equalsIgnoreCase(GO_PUBLIC)) {
                            user.setPrivateProfile("0");
                            GlobalDataService.getInstance().setCurrentUser(user);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                        }
                        // The own-profile screen replaces this one and is added to the back stack.
                        ShowMyProfileFragment profileFragment = new ShowMyProfileFragment();
                        pushFragments(profileFragment, false, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    private View.OnClickListener closeEmailPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Closing does nothing until the popup has been built by openEmailVerifyPopup.
                if (emailVerifyPopup != null) {
                    emailVerifyPopup.dismiss();
                    hideSoftKeyBoard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener verifyEmailBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Three gates in order: the text must be a non-empty, well-formed address
                // (isValid, which also shows its own error), the availability result must allow
                // it, and the popup must exist. Only then is the address checked remotely.
                if (isValid()) {
                    if (availableEmail) {
                        if (emailVerifyPopup != null) {
                            hideSoftKeyBoard();
                            String enteredEmail = email.getText().toString();
                            new StringApiRequest().request(getActivity(), enteredEmail, stringRequestListener);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handles the remote address check. Its result decides whether the verification link is
        // sent or an error is shown in the popup.
        FetchObjectListener stringRequestListener = new FetchObjectListener() {
            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> params) {

            }

            @Override
            public void onFetchStart() {
                try {
                    TagsActivity.showLoader(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFetchComplete(JSONObject object) {
                try {
                    TagsActivity.showLoader(false);
                    if (object != null) {
                        // Expects a "result" array whose first element has a "status". "Valid" in
                        // any letter case proceeds to gotoNextScreen. A missing key or an empty
                        // array throws and is caught, so nothing visible changes apart from the
                        // loader hiding.
                        JSONArray statusArray = object.getJSONArray("result");
                        JSONObject statusObject = statusArray.getJSONObject(0);

                        if (statusObject != null) {
                            String status = statusObject.getString("status");
                            if (status.equalsIgnoreCase("Valid")) {
                                gotoNextScreen();
                            } else {
                                // Any status other than "Valid" turns the popup into its error
                                // state: the error row appears, the label turns coral, the border
                                // turns red and an invalid-address message is shown.
                                errorEmail.setVisibility(View.VISIBLE);
                                topEmailText.setTextColor(getResources().getColor(R.color.dark_coral));
                                emailBox.setBackgroundResource(R.drawable.red_edittext_border);
                                errorEmailText.setText("You have entered an invalid email ID please enter the correct email ID");
                                userEmail.requestFocus();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
    };

    /**
     * Handles the send-link request made by gotoNextScreen. On success it moves the user from the
     * verify popup to the resend popup.
     */
    FetchObjectListener sendLinkListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object != null) {
                    // "success" must be present. If it is missing, getBoolean throws and the catch
                    // leaves the verify popup open.
                    boolean success = object.getBoolean("success");
                    if (success) {
                        String status = object.getString("status");
                        // The verify popup is dismissed before the resend popup opens. The resend
                        // text uses emailStr, which isValid set when the verify button was tapped.
                        emailVerifyPopup.dismiss();
                        openEmailResendLink();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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
     * Watches the popup's email field. Typing clears any error styling and shows the floating
     * label, and a well-formed address triggers an availability check.
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change resets the field to its neutral look: error row hidden, grey border and
            // slate label. A fresh lookup or verify result can then set the error state again.
            errorEmail.setVisibility(View.GONE);
            emailBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topEmailText.setTextColor(getResources().getColor(R.color.slate_grey));
            // The floating label topEmail is shown only while the field has text. Clearing the
            // field hides it.
            if (s.length() > 0) {
                topEmail.setVisibility(View.VISIBLE);
            } else {
                topEmail.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String enteredEmail = email.getText().toString().trim();

                // An empty or malformed address leaves availableEmail as it was, so the verify
                // button still depends on isValid to reject it.
                if (!enteredEmail.isEmpty()) {
                    if (GlobalDataService.isValidEmail(enteredEmail)) {
                        // The user's own saved address skips the availability lookup and counts
                        // as available. Any other address waits for its lookup result.
                        if (isCurrentUserMail && enteredEmail.equalsIgnoreCase(String.valueOf(user.getEmail()).trim())) {
                            availableEmail = true;
                        } else {
                            availableEmail = false;
                            checkAvailability(enteredEmail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the resend popup if it has been built, and closes the keyboard with it.
     */
    private View.OnClickListener closeResendPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (emailResendPopup != null) {
                    emailResendPopup.dismiss();
                    hideSoftKeyBoard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the same verification request as gotoNextScreen, with the current field text, but
     * through a listener that only shows a toast.
     */
    private View.OnClickListener resendEmailBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (emailResendPopup != null) {
                    hideSoftKeyBoard();
                    String enteredEmail = email.getText().toString();

                    PhpApiRequest request = new PhpApiRequest();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                    jsonObject.put("email", enteredEmail);
                    jsonObject.put("deviceType", "android");
                    jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                    request.request(getActivity(), jsonObject, resendsendLinkListener, "LYKUser/emailVarification", "mlVrfctn");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Any completed response, whatever its content, shows the confirmation toast. A failure only
     * hides the loader.
     */
    private FetchObjectListener resendsendLinkListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                Utils.displayToast(getActivity(), "We have sent you a confirmation email. Kindly Check your inbox or spam folder.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Receives the availability lookup started by checkAvailability. No loader is shown, so
     * lookups fired on each keystroke run quietly.
     */
    FetchObjectListener checkAvailabilityListener = new FetchObjectListener() {

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }

        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                if (object != null) {
                    if (object.has("available")) {
                        String available = object.getString("available");
                        // "0" means the address is already registered: the button stays disabled
                        // and the popup shows its error styling. Any other value marks the address
                        // as available.
                        if (available.equalsIgnoreCase("0")) {

                            if (emailParams.has("email")) {
                                availableEmail = false;
                                errorEmail.setVisibility(View.VISIBLE);
                                emailBox.setBackgroundResource(R.drawable.red_edittext_border);
                                topEmailText.setTextColor(getResources().getColor(R.color.dark_coral));
                                errorEmailText.setText("Email id already registered");
                            }
                        } else {
                            if (emailParams.has("email")) {
                                availableEmail = true;
                            }
                        }
                    }
                } else {
                    // A null response counts as unavailable, which keeps the verify button inert.
                    if (emailParams.has("email")) {
                        availableEmail = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // On failure an alert is shown and availableEmail keeps the false value the watcher
            // set before the lookup.
            try {
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The activity tab leads to the own-profile screen, added to the back stack.
     */
    View.OnClickListener activityTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                ShowMyProfileFragment profileFragment = new ShowMyProfileFragment();
                pushFragments(profileFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the profile image full size, but only for a non-blank URL starting with "http", which
     * covers both http and https. The screen-activity log below is sent even when no image opens.
     */
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String userImage = user.getImageUrl();
                    if (userImage != null && !userImage.trim().isEmpty()) {
                        if (userImage.startsWith("http")) {
                            new PhotoFullPopupWindow(getActivity(), v, userImage, null);
                        }
                    }

                    // Logs the view with the logged-in user's id and a screen label. This needs
                    // currentUser to be non-null; otherwise the exception is caught and nothing is
                    // logged.
                    SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                    String loggedInUserId = currentUser.getUserId();
                    JSONObject params = new JSONObject();
                    params.put("userId", loggedInUserId);
                    params.put("screenType", "Profile image view");
                    // The last known location is attached only when fine-location permission is
                    // granted and a location is available. Otherwise the log is sent without
                    // coordinates.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Location currentLocation = Utils.getLastLocation(getActivity());
                        if (currentLocation != null) {
                            params.put("currentLat", currentLocation.getLatitude());
                            params.put("currentLng", currentLocation.getLongitude());
                        }
                    }
                    // A null listener means the response is not handled here.
                    simpleJSONApiRequest.request(getActivity(), params, null, "Task/screenActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does the same as the profile image handler, using the cover URL and its own screen label.
     */
    View.OnClickListener coverImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (user != null && getActivity() != null) {
                    String coverImage = user.getCoverUrl();
                    if (coverImage != null && !coverImage.trim().isEmpty()) {
                        if (coverImage.startsWith("http")) {
                            new PhotoFullPopupWindow(getActivity(), v, coverImage, null);
                        }
                    }

                    SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                    String loggedInUserId = currentUser.getUserId();
                    JSONObject params = new JSONObject();
                    params.put("userId", loggedInUserId);
                    params.put("screenType", "Profile cover image view");
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Location currentLocation = Utils.getLastLocation(getActivity());
                        if (currentLocation != null) {
                            params.put("currentLat", currentLocation.getLatitude());
                            params.put("currentLng", currentLocation.getLongitude());
                        }
                    }
                    simpleJSONApiRequest.request(getActivity(), params, null, "Task/screenActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The edit box, the edit button and the image edit button all share this handler, which opens
     * the profile editor on the back stack.
     */
    View.OnClickListener editProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                NewMyProfileEditFragment newMyProfileEditFragment = new NewMyProfileEditFragment();
                pushFragments(newMyProfileEditFragment, false, true, null);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    };

    /**
     * Handles the profile fetch started by showUserDetails. The interests, language and ethnicity
     * arrays are handled by hand before the whole object is parsed into a User.
     */
    FetchObjectListener fetchUserDetailsListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {

                // IDENTITY naming means the JSON keys must match the User field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(
                        FieldNamingPolicy.IDENTITY).create();

                if (object != null) {

                    // Each interest string is appended to interestedList. The list is not cleared
                    // here; onResume replaces it between fetches.
                    if (object.has("interested")) {
                        JSONArray interestedArray = object.getJSONArray("interested");
                        if (interestedArray != null && interestedArray.length() > 0) {
                            for (int i = 0; i < interestedArray.length(); i++) {
                                interestedList.add(interestedArray.getString(i));
                            }
                        }
                    }

                    // Only the "name" of the first entry is used. Later languages are ignored.
                    if (object.has("languageSpoken")) {
                        JSONArray languageSpokenArray = object.getJSONArray("languageSpoken");
                        if (languageSpokenArray != null && languageSpokenArray.length() > 0) {

                            JSONObject languageObject = languageSpokenArray.getJSONObject(0);
                            languageSpoken = languageObject.getString("name");
                        }
                    }

                    // Only the first ethnicity entry is read. A missing or empty array clears the
                    // field.
                    if (object.has("ethnicity")) {
                        JSONArray ethnicityArray = object.getJSONArray("ethnicity");
                        if (ethnicityArray != null && ethnicityArray.length() > 0) {
                            JSONObject ethnicityObject = ethnicityArray.getJSONObject(0);

                            String type = ethnicityObject.getString("type");
                            String subType = ethnicityObject.getString("subType");
                            // Only the types "us", "uk" and "india" (any case) are shown as
                            // type-subType, for example "uk" and "x" give "uk-x". Any other type
                            // leaves the previous text in place.
                            if (type.equalsIgnoreCase("us")) {
                                userEthnicity.setText(type + "-" + subType);
                            } else if (type.equalsIgnoreCase("uk")) {
                                userEthnicity.setText(type + "-" + subType);
                            } else if (type.equalsIgnoreCase("india")) {
                                userEthnicity.setText(type + "-" + subType);
                            }
                        } else {
                            userEthnicity.setText("");
                        }
                    } else {
                        userEthnicity.setText("");
                    }

                    // The full object is parsed after the manual fields so that showDetails can
                    // use interestedList and languageSpoken, which must already be filled when it
                    // runs.
                    user = gson.fromJson(object.toString(), User.class);
                    if (user != null) {

                        // The parsed user is published globally before it is shown, so other
                        // screens see the fresh profile.
                        GlobalDataService.getInstance().setCurrentUser(user);
                        showDetails();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // On failure the loader is hidden and the server message is shown. The views keep their
        // previous values.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }
    };


    /**
     * Handles the completeness request from refreshProfileCompleteness. It drives the progress
     * bar, its caption and the info icon.
     */
    FetchObjectListener completenessListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {

            TagsActivity.showLoader(false);

            if (object != null) {
                try {
                    synchronized (this) {
                        if (object.has("profileComplete")) {
                            int profileComplete = object.getInt("profileComplete");
                            // Below 100 the info icon is shown and opens the hint popup. At 100 or
                            // more it is hidden and its click handler removed.
                            if (profileComplete < 100) {
                                info.setVisibility(View.VISIBLE);
                                info.setOnClickListener(infoShow);
                            } else {
                                info.setVisibility(View.GONE);
                                info.setOnClickListener(null);
                            }
                            final ObjectAnimator objectAnimator;
                            // The bar animates from 0 to the value over 2000 ms, slowing toward
                            // the end. For 75, the bar fills to 75 and the caption reads "Profile
                            // completeness : 75%".
                            objectAnimator = ObjectAnimator.ofInt(completeness, "progress", 0, profileComplete);
                            progressBarInsideText.setText("Profile completeness : " + profileComplete + "%");
                            objectAnimator.setDuration(2000);
                            objectAnimator.setInterpolator(new DecelerateInterpolator());
                            objectAnimator.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }
    };

    /**
     * Tapping the dim overlay hides it. The hint popup has its own dismiss path.
     */
    View.OnClickListener blackLayerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                blackLayer.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the completeness hint popup under the info icon, dims the screen behind it and logs
     * the tap.
     */
    private View.OnClickListener infoShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The greeting uses currentUser's first name, or an empty name when there is no
                // current user.
                final String userName = currentUser != null ? currentUser.getFirstName() : "";
                blackLayer.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(getActivity());

                // Fills the icon's on-screen position in pixels, with x at index 0 and y at index
                // 1.
                int[] location = new int[2];
                info.getLocationOnScreen(location);

                View layout = inflater.inflate(R.layout.info_layout_new, null, false);
                // Passing true makes the popup focusable, so outside taps and back dismiss it.
                final PopupWindow popUp = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

                TextView userNameText = (TextView) layout.findViewById(R.id.userName);
                ImageView closeBtn = (ImageView) layout.findViewById(R.id.closeBtn);
                userNameText.setText("Hi, " + userName);
                popUp.setTouchable(true);
                popUp.setFocusable(true);
                // Every way of closing the popup, whether the close button, an outside tap or
                // back, runs this listener, which removes the dim overlay.
                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            blackLayer.setVisibility(View.GONE);
                            popUp.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popUp.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                int OFFSET_X = location[0];
                // The popup's top sits 20 px above the icon's bottom edge. For an icon at y=300
                // with a height of 48, it is placed at y=328.
                int OFFSET_Y = location[1] + info.getHeight() - 20;

                // The popup is shown at the left edge, just below the info icon
                popUp.showAtLocation(info, Gravity.NO_GRAVITY, 0, OFFSET_Y);

                // Logs the hint view in the same way as the image taps, with optional coordinates.
                SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                String loggedInUserId = currentUser.getUserId();
                JSONObject params = new JSONObject();
                params.put("userId", loggedInUserId);
                params.put("screenType", "Percentage info button");
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    Location currentLocation = Utils.getLastLocation(getActivity());
                    if (currentLocation != null) {
                        params.put("currentLat", currentLocation.getLatitude());
                        params.put("currentLng", currentLocation.getLongitude());
                    }
                }
                simpleJSONApiRequest.request(getActivity(), params, null, "Task/screenActivity");
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    };

    /**
     * Inflates the layout, hides the activity's bar and tab, binds the views, takes the
     * current-user snapshot and wires the click handlers. The data itself arrives later, from
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_profile_about_me, container, false);

        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        userImage = (ImageView) mView.findViewById(R.id.userImage);
        userName = (TextView) mView.findViewById(R.id.userName);
        birthday = (TextView) mView.findViewById(R.id.birthday);
        userEmail = (TextView) mView.findViewById(R.id.userEmail);
        userEducation = (TextView) mView.findViewById(R.id.userEducation);
        userLive = (TextView) mView.findViewById(R.id.userLive);
        userCityOfBirth = (TextView) mView.findViewById(R.id.userCityOfBirth);
        userMaritalStatus = (TextView) mView.findViewById(R.id.userMaritalStatus);
        userJobs = (TextView) mView.findViewById(R.id.userJobs);
        info = (ImageView) mView.findViewById(R.id.info);
        userPhoneNumber = (TextView) mView.findViewById(R.id.userPhoneNumber);
        userGender = (TextView) mView.findViewById(R.id.userGender);
        progressBarInsideText = (TextView) mView.findViewById(R.id.progressBarInsideText);
        userInterest = (TextView) mView.findViewById(R.id.userInterest);
        coverImage = (ImageView) mView.findViewById(R.id.coverImage);
        completeness = (ProgressBar) mView.findViewById(R.id.progressBar);
        editBox = (LinearLayout) mView.findViewById(R.id.editBox);
        userJoin = (TextView) mView.findViewById(R.id.userJoin);
        userMotive = (TextView) mView.findViewById(R.id.userMotive);
        userProfession = (TextView) mView.findViewById(R.id.userProfession);
        userLanguage = (TextView) mView.findViewById(R.id.userLanguage);
        userEthnicity = (TextView) mView.findViewById(R.id.userEthnicity);
        userNotes = (TextView) mView.findViewById(R.id.userNotes);
        blackLayer = (RelativeLayout) mView.findViewById(R.id.blackLayer);
        activityTab = (LinearLayout) mView.findViewById(R.id.activityTab);
        publicPrivateText = (TextView) mView.findViewById(R.id.publicPrivateText);
        goProfileBtn = (TextView) mView.findViewById(R.id.goProfileBtn);
        publicPrivateBox = (LinearLayout) mView.findViewById(R.id.publicPrivateBox);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        editProfileBtn = (TextView) mView.findViewById(R.id.editProfileBtn);
        editImageBtn = (ImageView) mView.findViewById(R.id.editImageBtn);

        // The snapshot decides whether onResume fetches anything. currentUserId is kept only when
        // a user exists.
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }

        // Three views (editBox, editProfileBtn and editImageBtn) share the edit handler.
        info.setOnClickListener(infoShow);
        editBox.setOnClickListener(editProfileListener);
        userImage.setOnClickListener(userImageListener);
        coverImage.setOnClickListener(coverImageListener);
        blackLayer.setOnClickListener(blackLayerListener);
        activityTab.setOnClickListener(activityTabListener);
        goProfileBtn.setOnClickListener(goProfileBtnListener);
        backArrow.setOnClickListener(backArrowClickListener);
        editProfileBtn.setOnClickListener(editProfileListener);
        editImageBtn.setOnClickListener(editProfileListener);

        return mView;
    }

    /**
     * Only stores the request. The popup opens the next time showDetails runs, which is after a
     * profile fetch completes.
     */
    public void showEmailVerifyPopup(boolean showPopup) {
        try {
            showEmailVerifyPopup = showPopup;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the keyboard whenever the fragment stops, so it does not stay open over other
     * screens.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Builds the full-screen verify popup, rebinds the email views to it, wires its controls and
     * prefills the user's saved address.
     */
    private void openEmailVerifyPopup() {
        try {
            View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_email_verify, null);

            // Any earlier verify popup is closed so that only one is ever on screen.
            if (emailVerifyPopup != null) {
                emailVerifyPopup.dismiss();
            }

            emailVerifyPopup = new PopupWindow(getActivity());
            emailVerifyPopup.setContentView(popupView);
            // The popup fills the screen with a transparent background, and outside touches do not
            // close it. The close icon is the way out.
            emailVerifyPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            emailVerifyPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            emailVerifyPopup.setFocusable(true);
            emailVerifyPopup.setOutsideTouchable(false);
            ColorDrawable transparentColor = new ColorDrawable(Color.TRANSPARENT);
            emailVerifyPopup.setBackgroundDrawable(transparentColor);
            emailVerifyPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            // The email views are rebound on each open, so the watcher and validation code always
            // act on the visible popup.
            closeEmailPopup = (ImageView) popupView.findViewById(R.id.closeEmailPopup);
            emailBox = (RelativeLayout) popupView.findViewById(R.id.emailBox);
            errorEmail = (RelativeLayout) popupView.findViewById(R.id.errorEmail);
            topEmail = (RelativeLayout) popupView.findViewById(R.id.topEmail);
            email = (EditText) popupView.findViewById(R.id.email);
            errorEmailText = (AppCompatTextView) popupView.findViewById(R.id.errorEmailText);
            topEmailText = (AppCompatTextView) popupView.findViewById(R.id.topEmailText);
            verifyEmailBtn = (LinearLayout) popupView.findViewById(R.id.verifyEmailBtn);

            closeEmailPopup.setOnClickListener(closeEmailPopupListener);
            verifyEmailBtn.setOnClickListener(verifyEmailBtnListener);
            // The watcher is attached before the prefill, so the setText below runs it once and
            // shows the floating label.
            email.addTextChangedListener(emailTextWatcher);

            // A valid saved address marks the field as the user's own and as available. The
            // watcher then matches it and skips the lookup, so the verify button works without
            // editing.
            String currentUserEmail = user.getEmail();
            if (currentUserEmail != null && !currentUserEmail.trim().isEmpty()) {
                if (Utils.isValidMail(currentUserEmail)) {
                    isCurrentUserMail = true;
                    availableEmail = true;
                    email.setText(currentUserEmail);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the verification link to the typed address with the encrypted user id and device
     * details. sendLinkListener then opens the resend popup.
     */
    private void gotoNextScreen() {
        try {
            String enteredEmail = email.getText().toString();

            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("email", enteredEmail);
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            request.request(getActivity(), jsonObject, sendLinkListener, "LYKUser/emailVarification", "mlVrfctn");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an error and returns false for an empty or malformed address. Any exception also
     * yields false.
     */
    private boolean isValid() {
        try {
            // Stores the trimmed address in emailStr as a side effect. The resend popup later
            // shows this value.
            emailStr = email.getText().toString().trim();
            if (emailStr.isEmpty()) {
                errorEmail.setVisibility(View.VISIBLE);
                errorEmailText.setText("Please enter email");
                return false;
            }

            if (!Utils.isValidMail(emailStr)) {
                errorEmail.setVisibility(View.VISIBLE);
                errorEmailText.setText("Please enter valid email");
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the full-screen resend popup in the same way as the verify popup, fills its message
     * and wires its buttons.
     */
    private void openEmailResendLink() {
        try {
            View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_email_resend_link, null);

            if (emailResendPopup != null) {
                emailResendPopup.dismiss();
            }

            emailResendPopup = new PopupWindow(getActivity());
            emailResendPopup.setContentView(popupView);
            emailResendPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            emailResendPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            emailResendPopup.setFocusable(true);
            emailResendPopup.setOutsideTouchable(false);
            ColorDrawable transparentColor = new ColorDrawable(Color.TRANSPARENT);
            emailResendPopup.setBackgroundDrawable(transparentColor);
            emailResendPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            closeResendPopup = (ImageView) popupView.findViewById(R.id.closeResendPopup);
            resendEmailText = (TextView) popupView.findViewById(R.id.resendEmailText);
            resendEmailBtn = (TextView) popupView.findViewById(R.id.resendEmailBtn);

            // The message needs resendEmailText to be bound, so this call must come after the
            // findViewById calls above.
            showResendEmailText();
            closeResendPopup.setOnClickListener(closeResendPopupListener);
            resendEmailBtn.setOnClickListener(resendEmailBtnListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the address part of the message as a black span without underline. The movement
     * method lets the span receive taps.
     */
    private void showResendEmailText() {
        try {
            String message = "Verification link sent to your email\n" + emailStr;
            String link = emailStr;

            SpannableString ss = new SpannableString(message);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    try {
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.black));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            int spanIndex = message.indexOf(link);
            int spanLength = spanIndex + link.length();
            ss.setSpan(clickableSpan, spanIndex, spanLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            resendEmailText.setText(ss);
            resendEmailText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a lookup for the address, storing the body in emailParams, which
     * checkAvailabilityListener checks before it acts.
     */
    private void checkAvailability(String enteredEmail) {
        try {
            if (enteredEmail != null && !enteredEmail.isEmpty()) {
                emailParams = new JSONObject();
            }

            // The address is sent trimmed, so spaces typed around it do not affect the lookup.
            emailParams.put("email", enteredEmail.trim());
            new PhpApiRequest().request(getActivity(), emailParams, checkAvailabilityListener, "LYKUser/checkUser", "ceksr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a current user nothing is fetched and the views keep their layout defaults.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (currentUser != null) {
                showUserDetails();
                refreshProfileCompleteness();
                // The new list is in place for the fetch listener to append to, so interests from
                // earlier fetches do not pile up.
                interestedList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the profile by encrypted user id. fetchUserDetailsListener parses the response and
     * calls showDetails.
     */
    private void showUserDetails() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.request(getActivity(), jsonObject, fetchUserDetailsListener, "LYKUser/fetchUserProfile",
                    "fthsrrfl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every profile view from user. A field is blank when empty, and shows "Private" when
     * its flag is "1". Any exception stops the remaining fields.
     */
    private void showDetails() {
        try {
            // The privacy box is hidden, but the labels are still set because the toggle reads
            // goProfileBtn's text.
            publicPrivateBox.setVisibility(View.GONE);
            if (user.getPrivateProfile().equalsIgnoreCase("1")) {
                publicPrivateText.setText("You’re a private user.");
                goProfileBtn.setText(GO_PUBLIC);
            } else {
                publicPrivateText.setText("You’re a public user.");
                goProfileBtn.setText(GO_PRIVATE);
            }

            String name = user.getFirstName();
            String isDobPrivate = user.getIsdobPrivate();
            String isBirthdayPrivate = user.getIsBirthDayPrivate();

            userName.setText(name);

            // The numeric user id picks a placeholder image. A non-numeric id throws here, and the
            // catch skips every field below.
            int userId = Integer.parseInt(user.getUserId());
            String imageRul = user.getImageUrl();

            // A null or empty URL shows the placeholder. Otherwise Glide loads the image with a
            // half-size thumbnail first.
            if (imageRul == null || imageRul.equalsIgnoreCase("")) {
                int uri = Utils.getRandomProfileImage(getActivity(), userId);
                userImage.setImageResource(uri);
            } else {
                try {
                    Glide.with(getActivity()).load(imageRul).thumbnail(0.5f).into(userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The formatted birth date is split after its sixth character into day-and-month and
            // year. For "12 Mar 1990" this gives "12 Mar" and "1990".
            String dob = user.getDateOfBirth();
            String yearOfBirth = "";
            if (dob != null) {
                String birthDateDay = Utils.getBirthDateDay(dob);
                if (birthDateDay != null && birthDateDay.length() > 6) {
                    String dayAndMonth = birthDateDay.substring(0, 6);
                    yearOfBirth = birthDateDay.substring(6).trim();

                    // A year that is not numeric throws, and the rest of the profile is not
                    // filled.
                    int year = Integer.parseInt(yearOfBirth);

                    // Years of 1899 and earlier show nothing. A later year shows the date, or
                    // "Private" when the date flag is "1".
                    if (year > 1899) {
                        if (isDobPrivate != null && isDobPrivate.equalsIgnoreCase("1")) {
                            yearOfBirth = "Private";
                        } else {
                            yearOfBirth = dayAndMonth + " " + yearOfBirth;
                        }
                    } else {
                        yearOfBirth = "";
                    }
                }

                // The birthday view is set only when a date of birth exists; otherwise it keeps
                // its earlier text.
                birthday.setText(yearOfBirth);
            }

            String isEmailPrivate = user.getIsEmailPrivate();
            String isPhonePrivate = user.getIsMobilePrivate();

            String email = user.getEmail();
            // An empty address shows nothing, whatever the flag says.
            if (email != null && !email.isEmpty()) {
                if (isEmailPrivate != null && isEmailPrivate.equalsIgnoreCase("1")) {
                    email = "Private";
                }
                userEmail.setText(email);
            } else {
                userEmail.setText("");
            }

            String mobile = user.getContactNo();
            String countryCode = user.getCountryCode();

            // Both the number and the country code are needed. They are shown as code-number, for
            // example "44-12345", or as "Private".
            if (mobile != null) {
                if (countryCode != null) {
                    if (isPhonePrivate != null && isPhonePrivate.equalsIgnoreCase("1")) {
                        userPhoneNumber.setText("Private");
                    } else {
                        userPhoneNumber.setText(countryCode + "-" + mobile);
                    }
                } else {
                    userPhoneNumber.setText("");
                }
            } else {
                userPhoneNumber.setText("");
            }

            String gender = user.getGender();
            if (gender != null && !gender.isEmpty()) {
                userGender.setText(gender);
            } else {
                userGender.setText("");
            }

            // Without a cover URL the cover view keeps its current image.
            String coverImage = user.getCoverUrl();
            if (coverImage != null && !coverImage.equalsIgnoreCase("")) {
                try {
                    Glide.with(getActivity()).load(coverImage).thumbnail(0.5f).into(this.coverImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each interest is followed by ", ", then the trailing space is trimmed and the last
            // comma cut. For ["Music","Art"] this gives "Music, Art, ", then "Music, Art,", then
            // "Music, Art".
            if (interestedList.size() > 0) {
                String interestdString = "";
                for (String s : interestedList) {
                    interestdString = interestdString + s + ", ";
                }
                interestdString = interestdString.trim();
                interestdString = interestdString.substring(0, interestdString.length() - 1);
                userInterest.setText(interestdString);
            } else {
                userInterest.setText("");
            }

            String cityYouLive = user.getCityYouLive(); //current location
            String isCityYouLivePrivate = user.getIsCityYouLivePrivate();
            // Shows the current city, or "Private" when its flag is "1".
            if (cityYouLive != null && !cityYouLive.isEmpty()) {
                if (isCityYouLivePrivate != null && isCityYouLivePrivate.equalsIgnoreCase("1")) {
                    userLive.setText("Private");
                } else {
                    userLive.setText(cityYouLive);
                }
            } else {
                userLive.setText("");
            }

            String birthPlace = user.getCityOfBirth();
            String isCityOfBirthPrivate = user.getIscobPrivate();

            // A missing city-of-birth flag defaults to private, and the updated user is published
            // globally.
            if (isCityOfBirthPrivate == null) {
                isCityOfBirthPrivate = "1";
                user.setIscobPrivate(isCityOfBirthPrivate);
                GlobalDataService.getInstance().setCurrentUser(user);
            }
            if (birthPlace != null && !birthPlace.isEmpty()) {
                if (isCityOfBirthPrivate != null && isCityOfBirthPrivate.equalsIgnoreCase("1")) {
                    userCityOfBirth.setText("Private");
                } else {
                    userCityOfBirth.setText(birthPlace);
                }
            } else {
                userCityOfBirth.setText("");
            }

            String maritalStatus = user.getMaritalStatus();
            String maritalStatusPrivate = user.getIsMaritalStatusPrivate();
            // A missing marital-status flag defaults to private in the same way, and the user is
            // published again.
            if (maritalStatusPrivate == null) {
                maritalStatusPrivate = "1";
                user.setIsMaritalStatusPrivate(maritalStatusPrivate);
                GlobalDataService.getInstance().setCurrentUser(user);
            }
            if (maritalStatus != null && !maritalStatus.isEmpty()) {
                if (maritalStatusPrivate != null && maritalStatusPrivate.equalsIgnoreCase("1")) {
                    userMaritalStatus.setText("Private");
                } else {
                    userMaritalStatus.setText(maritalStatus);
                }
            } else {
                userMaritalStatus.setText("");
            }

            String position = user.getPosition();
            String job = user.getEmployment();
            String isEmploymentPrivate = user.getIsEmploymentPrivate();
            String isPositionPrivate = user.getIsPositionPrivate();

            // Missing employment and position flags also default to private, but these are set
            // only on the local user here.
            if (isEmploymentPrivate == null) {
                isEmploymentPrivate = "1";
                user.setIsEmploymentPrivate(isEmploymentPrivate);
            }

            if (isPositionPrivate == null) {
                isPositionPrivate = "1";
                user.setIsPositionPrivate(isPositionPrivate);
            }

            // With both position and employer present, only the employment flag decides privacy.
            // Otherwise they read "position of employer", for example "Manager of Clinic".
            if ((position != null && job != null) && (!position.isEmpty() && !job.isEmpty())) {
                if (isEmploymentPrivate != null && isPositionPrivate != null && isEmploymentPrivate.equalsIgnoreCase("1")) {
                    userJobs.setText("Private");
                } else {
                    job = position + " of " + job;
                    userJobs.setText(job);
                }
            } else {
                // With only one of them present, the position is shown first. A non-empty employer
                // then overwrites it, using its own flag.
                if (position != null && !position.isEmpty()) {
                    if (isPositionPrivate != null && isPositionPrivate.equalsIgnoreCase("1")) {
                        userJobs.setText("Private");
                    } else {
                        userJobs.setText(position);
                    }
                } else {
                    userJobs.setText("");
                }

                if (job != null && !job.isEmpty()) {
                    if (isEmploymentPrivate != null && isEmploymentPrivate.equalsIgnoreCase("1")) {
                        userJobs.setText("Private");
                    } else {
                        userJobs.setText(job);
                    }
                }
            }

            String education = user.getUniversities();
            if (education != null && !education.isEmpty()) {
                // Literal backslash-n pairs in the stored text become real line breaks, so each
                // university appears on its own line.
                String finalString = education.replace("\\n", "\n");
                userEducation.setText(finalString);
            } else {
                userEducation.setText("");
            }

            String registrationDate = user.getRegistrationDateTime();
            // Only values longer than four characters are used. Their first four characters become
            // the year in the joined line; otherwise the line is hidden.
            if (registrationDate != null && registrationDate.length() > 4) {
                registrationDate = "Joined LYK since " + registrationDate.substring(0, 4);
                userJoin.setText(registrationDate);
                userJoin.setVisibility(View.VISIBLE);
            } else {
                userJoin.setVisibility(View.GONE);
            }

            // Shows the first language collected by the fetch listener.
            if (languageSpoken != null && !languageSpoken.isEmpty()) {
                userLanguage.setText(languageSpoken);
            } else {
                userLanguage.setText("");
            }

            String profession = user.getProfession();
            if (profession != null && !profession.equalsIgnoreCase("")) {
                userProfession.setText(profession);
            } else {
                userProfession.setText("");
            }

            String about = user.getAbout();
            String isAboutPrivate = user.getIsAboutPrivate();

            // The about text shows "Private" when its flag is "1" and is blank when empty.
            if (about != null && !about.equalsIgnoreCase("")) {
                if (isAboutPrivate != null && isAboutPrivate.equalsIgnoreCase("1")) {
                    userNotes.setText("Private");
                } else {
                    userNotes.setText(about);
                }
            } else {
                userNotes.setText("");
            }

            // The flag is cleared before the popup opens, so a later refresh does not reopen it.
            if (showEmailVerifyPopup) {
                showEmailVerifyPopup = false;
                openEmailVerifyPopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The method is synchronized on the fragment. The response is handled by completenessListener.
     */
    private synchronized void refreshProfileCompleteness() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.request(getActivity(), jsonObject, completenessListener, "LYKUser/profileProgress_2_0", "poierges");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of the tab container with the given fragment. shouldAnimate is not
     * read.
     */
    public void pushFragments(
            Fragment fragment,
            boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);

            // With shouldAdd set, the transaction goes onto a named back stack entry. Otherwise
            // the whole back stack is popped first, so the new fragment becomes the root.
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
