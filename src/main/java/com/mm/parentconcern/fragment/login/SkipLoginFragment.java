/*
 * Lets a user who skips login confirm a country before moving to the interest screen. onCreateView
 * wires the views, starts a location request through LocationAPIRequest unless GlobalDataService
 * says one was saved today, and then seeds the picker from the network country ISO or the device
 * locale. The country field is shared state: the seed, the picker listener and the location
 * listeners all write it, and nextBtnListener forwards whichever value was written last.
 * setDisclosurePopup shows a one-time disclosure before asking for contacts and fine-location
 * permissions. pushFragments swaps fragments inside R.id.loginViewHolder.
 */
package com.mm.parentconcern.fragment.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.LocationAPIRequest;
import com.mm.parentconcern.fragment.ReferralFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchArrayListener;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkipLoginFragment extends Fragment {

    private View mView;
    private ImageView backArrow;
    private TextView understandBtn, phoneNumber, nextBtn;
    /**
     * Null until getCountryCode, countryChangeListener or a location listener assigns it. Each
     * write replaces the previous one, so a location response that arrives after the user picks a
     * country replaces that pick.
     */
    private String country = null;
    private String continent = null;
    private String city = null;
    private final String countryCode = null;
    private String state = null;
    /**
     * Written only by maxListener, which also mirrors it into GlobalDataService.
     */
    private String countryISO = null;
    private LinearLayout countryBox;
    private CountryCodePicker ccp;
    /**
     * Kept as a field so openDisclosurePopup can dismiss an earlier popup before creating a new
     * one, and so the understand button can close it.
     */
    private PopupWindow disclosurePopup;

    private final boolean fireBaseName = false;
    private final boolean fireBaseMobile = false;
    private final boolean firebaseEmail = false;
    private final boolean firebasePassword = false;
    private final boolean firebaseConfirmPassword = false;
    private final boolean fireBaseSignUpBtn = false;
    private String mobileNumber;
    private String userNameText;

    public SkipLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: SIGNUP SCREEN");
        mView = inflater.inflate(R.layout.fragment_skip_login, container, false);

        backArrow = mView.findViewById(R.id.backArrow);
        countryBox = mView.findViewById(R.id.countryBox);
        ccp = mView.findViewById(R.id.ccp);
        nextBtn = mView.findViewById(R.id.nextBtn);
        ccp.setOnCountryChangeListener(countryChangeListener);
        backArrow.setOnClickListener(backArrowClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        countryBox.setOnClickListener(countryBoxListener);
        // The location request starts before the picker is seeded. If maxListener is called after
        // getCountryCode returns, its country replaces the seeded one.
        getMaxMind();
        getCountryCode();

        // Set before the view is returned, so the title is in place before countryBoxListener can
        // open the selection dialog.
        CCPCountry.setDialogTitle("Select Country/Region");

        return mView;
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                // If the fragment is detached, getActivity() returns null and the resulting
                // exception is swallowed by the catch below.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                ReferralFragment referralFragment = new ReferralFragment();
                SkipLoginInterestFragment skipLoginInterestFragment = new SkipLoginInterestFragment();

                    referralFragment.setCountry(country);
                    skipLoginInterestFragment.setCountry(country);

                // Passing shouldAdd as true puts this transaction on the back stack, so a later
                // onBackPressed returns to this screen. The key is null, so the new fragment has
                // no tag.
                pushFragments(skipLoginInterestFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * If no view has focus, getCurrentFocus() returns null. The exception is caught, so the call
     * does nothing in that case. HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly
     * opened it.
     */
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shown-once flag is stored through GlobalDataService per activity context. On the first
     * run the popup appears and its button leads to the permission check. On later runs this goes
     * straight to checkAllPermission.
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

    private void openDisclosurePopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_disclosure, null);
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(popupView);
            understandBtn = popupView.findViewById(R.id.understandBtn);
            disclosurePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            disclosurePopup.setFocusable(true);
            // The popup is focusable and fills the screen, and touches outside it do not dismiss
            // it, so the understand button is the intended way forward.
            disclosurePopup.setOutsideTouchable(false);
            // The transparent drawable gives the popup a background without painting over the
            // inflated layout.
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            disclosurePopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is saved before dismissing and requesting permissions. If
                        // either of those later steps throws, the popup still will not reappear.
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

    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            try {
                // The dial code is read but not stored. Only the country name is kept.
                ccp.getSelectedCountryCodeWithPlus();
                country = ccp.getSelectedCountryName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener countryBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                ccp.launchCountrySelectionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * getNetworkCountryIso returns a lowercase code, so it is uppercased for the picker. For
     * example, "in" becomes "IN", and country becomes that entry's display name. The locale
     * fallback runs only when no TelephonyManager is available. Locale.getCountry already returns
     * an uppercase code, so it is passed as is.
     */
    private void getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String countryCode = tm.getNetworkCountryIso();
                if (countryCode != null) {
                    ccp.setCountryForNameCode(countryCode.toUpperCase());
                    country = ccp.getSelectedCountryName();
                }
            } else {
                String countryCodeValue = getActivity().getResources().getConfiguration().locale.getCountry();
                if (countryCodeValue != null) {
                    ccp.setCountryForNameCode(countryCodeValue);
                    ccp.getSelectedCountryCodeWithPlus();
                    country = ccp.getSelectedCountryName();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When GlobalDataService reports a location saved today, no request is made, and the fields
     * keep whatever the picker seed set. Results are delivered to maxListener, the array-form
     * listener.
     */
    private void getMaxMind() {
        try {
            if (getActivity() != null) {
                JSONObject jsonObject = new JSONObject();

                if (!GlobalDataService.getInstance().isLocationTimeSavedToday(getActivity())) {
                    new LocationAPIRequest().request(getActivity(), null, maxListener, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener maxmindListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject message) {
            try {
                if (message.has("response")) {
                    // If "response" is not a JSON object, getJSONObject throws. The catch then
                    // leaves every field as it was.
                    JSONObject jsonObject = message.getJSONObject("response");

                    if (jsonObject != null) {
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
                                if (jsonObject.has("continent")) {
                                    continent = jsonObject.getString("continent");
                                }

                                if (jsonObject.has("country")) {
                                    country = jsonObject.getString("country");
                                }

                                if (jsonObject.has("city")) {
                                    city = jsonObject.getString("city");
                                }

                                if (jsonObject.has("state")) {
                                    state = jsonObject.getString("state");
                                }
                            }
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };

    FetchArrayListener maxListener = new FetchArrayListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONArray jsonarray) {
            if (jsonarray != null) {
                try {
                    // Each row holds ISO code, country, state and city in that order
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONArray dataArray = jsonarray.getJSONArray(i);

                        if (dataArray.getString(0) != null) {
                            countryISO = dataArray.getString(0);
                            GlobalDataService.getInstance().setCountryISO(countryISO);
                        }

                        if (dataArray.getString(1) != null) {
                            country = dataArray.getString(1);
                            if (country != null) {
                                GlobalDataService.getInstance().setCountry(country);
                            }
                        }

                        if (dataArray.getString(2) != null) {
                            state = dataArray.getString(2);
                            if (state != null) {
                                GlobalDataService.getInstance().setState(state);
                            }
                        }

                        if (dataArray.getString(3) != null) {
                            city = dataArray.getString(3);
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };

    /**
     * Only permissions not yet granted are added to the list, so granted ones are not asked for
     * again. When both are already granted, nothing is requested. The request is made on the
     * activity, so its permission-result callback receives request code 107.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int hasReadContactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int hasLocPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                List<String> permissions = new ArrayList();

                if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_CONTACTS);
                }

                if (hasLocPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 107);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as checkAllPermission but for contacts only, with request code 109 delivered to
     * the activity's callback.
     */
    private void checkAndRequestPermissions() {

        try {
            if (getActivity() != null) {

                int hasReadContactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> permissions = new ArrayList();

                if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_CONTACTS);
                }

                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 109);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The duration is passed straight to Toast, so callers supply Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG. A detached fragment makes the call throw, and the exception is swallowed.
     */
    private void displayToast(String message, int duration) {
        try {
            Toast.makeText(getActivity(), message, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever occupies R.id.loginViewHolder with the given fragment, tagged with key.
     * When shouldAdd is true, the transaction joins the back stack under "tagActivityStack". When
     * it is false, the whole back stack is cleared first, so the new fragment becomes the root
     * with nothing to go back to.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String key) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.loginViewHolder, fragment, key);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued
                // before commit(), so it runs before the replace is applied.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
