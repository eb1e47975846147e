/*
 * Shows a welcome screen that greets the signed-in user by first name and lets them confirm or
 * change their country before moving on to interest selection. The country name, dial code and ISO
 * code are kept in shared fields that three paths write: the device's network or locale country
 * when the view is built, any pick made in the CountryCodePicker, and a location lookup that also
 * saves its results to GlobalDataService. Whichever wrote last is what the Next button hands to
 * MainInterestChooseFromHomeFragment. A one-time disclosure popup can come before a request for
 * the contacts and fine-location permissions that are still missing.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.LocationAPIRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchArrayListener;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryChooseFromHomeFragment extends TagsBaseFragment {
    /**
     * Read once in onCreateView from GlobalDataService; setNameBox relies on it being set by then.
     */
    private User currentUser;
    private String userNameText;
    private View mView;
    private ImageView backArrow;
    private LinearLayout countryBox;
    private TextView phoneNumber,myNameTv;
    private String mobileNumber;
    /**
     * Written by getCountryCode, countryChangeListener and maxListener, and read only when Next is
     * tapped; continent, city and state are filled but never passed on.
     */
    private String country = null,continent = null,city = null, countryCode = null, state = null,countryISO = null;

    private CountryCodePicker ccp;
    private TextView nextBtn;

    private final boolean  fireBaseName = false, fireBaseMobile = false, firebaseEmail = false, firebasePassword = false,firebaseConfirmPassword = false, fireBaseSignUpBtn = false;

    private PopupWindow disclosurePopup;
    private TextView understandBtn;

    /**
     * Builds the view, wires the listeners, starts the location lookup and then preselects the
     * country from the device, so the picker has a default before the user touches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: SIGNUP SCREEN");
        mView = inflater.inflate(R.layout.fragment_skip_login_welcome, container, false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        backArrow = mView.findViewById(R.id.backArrow);
        countryBox = mView.findViewById(R.id.countryBox);
        ccp = mView.findViewById(R.id.ccp);
        nextBtn = mView.findViewById(R.id.nextBtn);
        myNameTv = mView.findViewById(R.id.myNameTv);
        ccp.setOnCountryChangeListener(countryChangeListener);
        backArrow.setOnClickListener(backArrowClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        countryBox.setOnClickListener(countryBoxListener);
        // When the lookup's listener fires, it overwrites country and countryISO but not
        // countryCode, so the name and ISO can later disagree with the dial code shown in the
        // picker.
        getMaxMind();
        getCountryCode();
        CCPCountry.setDialogTitle("Select Country/Region");
        // Hides the activity's bar and tab strip while this screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        setNameBox();
        return mView;
    }

    /**
     * Uses the first space-separated word of the first name, so "Ana Maria" gives "Welcome Ana!".
     * A null user or name throws, the exception is swallowed and the layout's own text stays.
     */
    private void setNameBox(){
        try {
            String welcomeString = "Welcome " + currentUser.getFirstName().split(" ")[0]+ "!";
            myNameTv.setText(welcomeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * If no view has focus, getCurrentFocus returns null and the resulting exception is caught, so
     * the call does nothing.
     */
    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * On the first run the disclosure popup goes first and checkAllPermission runs only after the
     * user acknowledges it; once the flag is stored, permissions are checked straight away.
     */
    private void setDisclosurePopup() {
        try {
             if (!GlobalDataService.getInstance().isDisclosureShown(getActivity())) {
                openDisclosurePopup();
            } else {
                 checkAllPermission();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The three country values are read at tap time, so they reflect the most recent of the device
     * default, the picker choice or the location result.
     */
    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                MainInterestChooseFromHomeFragment fragment = new MainInterestChooseFromHomeFragment();
                fragment.setCountry(country);
                fragment.setWelcomeable(false);
                fragment.setCountryCode(countryCode);
                fragment.setCountryISO(countryISO);
                // shouldAdd is true, so this screen stays on the back stack and Back returns to
                // it.
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            try {
                ccp.getSelectedCountryCodeWithPlus();
                // Copies the picker's new selection into the same fields the Next button reads,
                // replacing any value set earlier.
                country = ccp.getSelectedCountryName();
                countryCode = ccp.getSelectedCountryCodeWithPlus();
                countryISO = ccp.getSelectedCountryNameCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener countryBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The whole country row opens the picker's dialog, not only the picker widget.
                ccp.launchCountrySelectionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Any popup still open is dismissed before a new one is built, so repeat calls never stack two
     * disclosures.
     */
    private void openDisclosurePopup() {
        try {
            LinearLayout viewGroup = null;
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View mPopupView = layoutInflater.inflate(R.layout.popup_disclosure, viewGroup);
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(mPopupView);
            understandBtn = mPopupView.findViewById(R.id.understandBtn);

            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Being focusable and not outside-touchable, the full-screen popup ignores taps
            // outside its content; the transparent background keeps the layout's own look.
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            disclosurePopup.showAtLocation(mPopupView, Gravity.NO_GRAVITY, 0, 0);

            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The shown flag is saved before dismissing, so a failure later in this
                        // handler still keeps the popup from appearing again.
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preselects the country from the mobile network's ISO code, or from the locale's country when
     * there is no telephony service, and fills all three country fields from the picker's
     * resulting selection.
     */
    private void getCountryCode() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String countryCodeValue = telephonyManager.getNetworkCountryIso();
                if(countryCodeValue != null) {
                    // Android reports the network code in lower case, such as "us", so it is
                    // upper-cased to "US" before the lookup; the locale branch below passes its
                    // code as is.
                    ccp.setCountryForNameCode(countryCodeValue.toUpperCase());
                    country = ccp.getSelectedCountryName();
                    countryCode = ccp.getSelectedCountryCodeWithPlus();
                    countryISO = ccp.getSelectedCountryNameCode();
                }

            } else {
                // No telephony service: fall back to the device locale's country
                String localeCountry = getActivity().getResources().getConfiguration().locale.getCountry();
                if (localeCountry != null) {
                    ccp.setCountryForNameCode(localeCountry);
                    ccp.getSelectedCountryCodeWithPlus();
                    country = ccp.getSelectedCountryName();
                    countryCode = ccp.getSelectedCountryCodeWithPlus();
                    countryISO = ccp.getSelectedCountryNameCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for location data at most once per day, as judged by GlobalDataService's
     * saved timestamp; results arrive through maxListener.
     */
    private void getMaxMind() {
        try {
            if(getActivity() != null) {
                new JSONObject();
                if(!GlobalDataService.getInstance().isLocationTimeSavedToday(getActivity())) {
                    new LocationAPIRequest().request(getActivity(), null, maxListener, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a body of the form {"response":{"success":true,...}} and takes continent, country,
     * city and state only when success is true; each key is optional.
     */
    FetchObjectListener maxmindListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                if(jsonObject.has("response")) {
                    JSONObject responseJson = jsonObject.getJSONObject("response");
                    if(responseJson != null && responseJson.has("success") && responseJson.getBoolean("success")) {
                        if(responseJson.has("continent")) {
                            continent = responseJson.getString("continent");
                        }
                        if(responseJson.has("country")) {
                            country = responseJson.getString("country");
                        }
                        if(responseJson.has("city")) {
                            city = responseJson.getString("city");
                        }
                        if(responseJson.has("state")) {
                            state = responseJson.getString("state");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {

        }
    };

    /**
     * Treats each element of the result as an array laid out by position: ISO code, country name,
     * state, city.
     */
    FetchArrayListener maxListener = new FetchArrayListener() {
        @Override
        public void onFetchStart() {

        }
        @Override
        public void onFetchComplete(JSONArray jsonArray) {
            if(jsonArray != null) {
                try {
                    // Each row overwrites the previous one, so with several rows the last complete
                    // row wins; a row with fewer than four entries makes getString throw, which
                    // ends the loop through the catch block.
                    for(int i = 0; i< jsonArray.length(); i++) {
                        JSONArray resultArray = jsonArray.getJSONArray(i);
                        if(resultArray.getString(0)!= null) {
                            countryISO = resultArray.getString(0);
                            // The values are also stored globally, so other screens see them even
                            // if the user never taps Next.
                            GlobalDataService.getInstance().setCountryISO(countryISO);
                        }

                        if(resultArray.getString(1)!= null) {
                            country = resultArray.getString(1);
                            if(country != null) {
                                GlobalDataService.getInstance().setCountry(country);
                            }
                        }

                        if(resultArray.getString(2)!= null) {
                            state = resultArray.getString(2);
                            if(state != null) {
                                GlobalDataService.getInstance().setState(state);
                            }
                        }

                        if(resultArray.getString(3)!= null) {
                            city = resultArray.getString(3);
                            GlobalDataService.getInstance().setCity(city);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFetchFailure(String msg) {

        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {

        }
    };


    /**
     * Builds a list of only the permissions not yet granted out of contacts and fine location and
     * asks for them together; when both are granted it requests nothing. The answer comes back
     * through the activity's permission callback with this request code.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int contactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int locationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> requestPermissions = new ArrayList<>();
                if (contactPermission != PackageManager.PERMISSION_GRANTED)
                    requestPermissions.add(Manifest.permission.READ_CONTACTS);

                if (locationPermission != PackageManager.PERMISSION_GRANTED)
                    requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

                if (!requestPermissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), requestPermissions.toArray(new String[requestPermissions.size()]), 0x6B);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as checkAllPermission but for contacts alone, under request code 109.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int contactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> requestPermissions = new ArrayList<>();
                if (contactPermission != PackageManager.PERMISSION_GRANTED)
                    requestPermissions.add(Manifest.permission.READ_CONTACTS);

                if (!requestPermissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), requestPermissions.toArray(new String[requestPermissions.size()]), 109);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void displayToast(String msg, int duration) {
        try {
            Toast.makeText(getActivity(), msg, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the content of the activity's realtabcontent container with the given fragment.
     * With shouldAdd true the change joins the "tagActivityStack" back stack; with false, every
     * back stack entry is popped first, so the new fragment becomes the root and Back cannot
     * return to earlier screens.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();

            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops all entries; it
                // is queued like the commit that follows.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
