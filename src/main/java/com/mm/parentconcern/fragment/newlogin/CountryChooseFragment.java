/*
 * Shows a welcome screen that greets the current user by first name and lets them choose a country
 * before moving on to interest selection. On creation it fills the shared country fields (name,
 * dial code, ISO code) from the network country, or from the system locale when there is no
 * telephony service. It may also start a server location request whose rows can later replace
 * those fields. The device lookup, the picker's change listener and the server listener all write
 * the same fields. A flag set only by the picker listener stops server rows from replacing a
 * user's choice, and the next button hands on whatever the fields hold when it is tapped.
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

public class CountryChooseFragment extends TagsBaseFragment {
    private View mView;
    private CountryCodePicker ccp;
    private TextView phoneNumber;
    private String mobileNumber;
    private TextView nextBtn;
    private TextView myNameTv;

    /**
     * Shared country name, read by the next button; written by getCountryCode, the picker listener
     * and, until the user picks, maxListener.
     */
    private String country = null;
    private String continent = null;
    private String city = null;
    /**
     * Dial code with a leading plus, such as "+33" for France; only the device lookup and the
     * picker set it, never the server rows.
     */
    private String countryCode = null;
    private String state = null;
    /**
     * Two-letter ISO code as the picker reports it; server rows may replace it while countryPicked
     * is false.
     */
    private String countryISO = null;
    private PopupWindow disclosurePopup;
    private TextView understandBtn;
    private LinearLayout countryBox;
    private final boolean fireBaseName = false;
    private final boolean fireBaseMobile = false;
    private final boolean firebaseEmail = false;
    private final boolean firebasePassword = false;
    private final boolean firebaseConfirmPassword = false;
    private final boolean fireBaseSignUpBtn = false;
    private ImageView backArrow;
    /**
     * Set to true only by countryChangeListener; getCountryCode clears it after its own
     * programmatic selection, so only a later user pick blocks server values.
     */
    private boolean countryPicked = false;
    private String userNameText;
    private User currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: SIGNUP SCREEN");
        mView = inflater.inflate(R.layout.fragment_skip_login_welcome, container, false);
        // Read once per view creation and used by setNameBox and the next button; if it is null,
        // both throw inside their try blocks, so the greeting keeps the layout's text and no
        // navigation happens.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        countryBox = mView.findViewById(R.id.countryBox);
        backArrow = mView.findViewById(R.id.backArrow);
        ccp = mView.findViewById(R.id.ccp);
        nextBtn = mView.findViewById(R.id.nextBtn);
        myNameTv = mView.findViewById(R.id.myNameTv);



        //*********************************Setting listeners********************************
        ccp.setOnCountryChangeListener(countryChangeListener);
        backArrow.setOnClickListener(backArrowClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        countryBox.setOnClickListener(countryBoxListener);
        // Asynchronous: maxListener may fire after the user has picked a country; the picked
        // country and countryISO are then kept.
        getMaxMind();
        // Runs after getMaxMind starts the request; server rows usually arrive later and, while no
        // pick has been made, overwrite the device values.
        getCountryCode();
        // Called through the class rather than on this picker, so the title is not tied to this
        // picker instance.
        CCPCountry.setDialogTitle("Select Country/Region");
        setNameBox();

        // Only a TagsActivity host has its bar and tabs hidden; other hosts are left unchanged.
        if (getActivity() instanceof TagsActivity) {
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false, 0);
        }
        return mView;
    }

    private void setNameBox() {
        try
        {
            String name = this.currentUser.getFirstName();
            Log.d("NAMEE", "setNameBox: "+name);
            // Uses only the text before the first space, so "Mary Ann" gives "Welcome Mary!"; a
            // null name throws here and the exception is caught below.
            String myName = "Welcome "+name.split(" ")[0]+"!";
            myNameTv.setText(myName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                // Goes back through the activity's normal back handling, which pops the back stack
                // entry that pushFragments added for this screen.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Passes whatever country fields are held at tap time: device, picker or server values; a
     * picker choice is not replaced by server values.
     */
    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                hideSoftKeyBoard();
                // The target receives the full first name, not the single token shown in the
                // greeting.
                MainInterestChooseFragment mainInterestChooseFragment = new MainInterestChooseFragment();
                mainInterestChooseFragment.setCountry(country);
                mainInterestChooseFragment.setName(currentUser.getFirstName());
                mainInterestChooseFragment.setWelcomeable(false);
                mainInterestChooseFragment.setCountryCode(countryCode);
                mainInterestChooseFragment.setCountryISO(countryISO);
                // shouldAdd is true, so this screen stays on the back stack and back returns here;
                // the tag is null, so the new fragment is added without a tag.
                pushFragments(mainInterestChooseFragment, false,true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and the keyboard is left as it is.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDisclosurePopup() {
        try {
            boolean disclosureShown = GlobalDataService.getInstance().isDisclosureShown(getActivity());
            if(!disclosureShown)
            {
                openDisclosurePopup();
            }else{
                checkAllPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDisclosurePopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_disclosure, null);

            if (disclosurePopup != null){
                    disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(layout);

            understandBtn = layout.findViewById(R.id.understandBtn);

            disclosurePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            disclosurePopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Selects a country in the picker from the device, then copies the picker's name, dial code
     * and ISO code into the shared fields, so all three always come from the same picker entry.
     * Failures, such as a detached activity or an unknown code, are caught and leave the fields as
     * they were.
     */
    private void getCountryCode() {

        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            // A missing telephony service falls back to the locale's country; a present one is
            // used even when it reports no network country.
            if (telephonyManager != null) {

                // Get the network country ISO code
                String simCountry = telephonyManager.getNetworkCountryIso();

                if (simCountry != null) {
                    ccp.setCountryForNameCode(simCountry.toUpperCase());
                    country = ccp.getSelectedCountryName();
                    countryCode = ccp.getSelectedCountryCodeWithPlus();
                    countryISO = ccp.getSelectedCountryNameCode();
                }
            } else {
                // Fallback: Get the country ISO code from the system locale
                String systemCountry = getActivity().getResources().getConfiguration().locale.getCountry();

                if (systemCountry != null) {
                    ccp.setCountryForNameCode(systemCountry);
                    ccp.getSelectedCountryCodeWithPlus();
                    country = ccp.getSelectedCountryName();
                    countryCode = ccp.getSelectedCountryCodeWithPlus();
                    countryISO = ccp.getSelectedCountryNameCode();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Cleared even when the code above failed, so values set here, or set by any change
        // callback triggered by the programmatic selection, can still be replaced by server rows.
        countryPicked = false;
    }

    //**********************CCP Country change listener**************************************
    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            try {
                ccp.getSelectedCountryCodeWithPlus();
                country = ccp.getSelectedCountryName();
                countryCode = ccp.getSelectedCountryCodeWithPlus();
                countryISO = ccp.getSelectedCountryNameCode();
                // From here on, maxListener keeps storing server values globally but no longer
                // replaces country and countryISO on this screen.
                countryPicked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    View.OnClickListener countryBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                // The picker's own dialog handles the choice; the result comes back through
                // countryChangeListener, not through a return value.
                ccp.launchCountrySelectionDialog();

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    private void displayToast(String message, int length) {
        try {
            Toast.makeText(getActivity(), message, length).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the fragment in the host's content container. The container id depends on the host:
     * realtabcontent inside TagsActivity and loginViewHolder otherwise. An exception, such as from
     * a detached activity, is caught and no transaction is committed.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagName) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (getActivity() instanceof TagsActivity) {
                ft.replace(R.id.realtabcontent, fragment, tagName);
            } else
                ft.replace(R.id.loginViewHolder, fragment, tagName);
            // shouldAdd decides the back stack: true adds this transaction to
            // "tagActivityStack"; false first pops every back stack entry, so the new fragment
            // becomes the root.
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // Pops all entries before committing, so back after this leaves the host rather
                // than returning to earlier screens.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAllPermission() {
        try
        {
            if (getActivity()!=null)
            {
                int readContactPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS);
                int locationPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                List<String> listPermissionsNeeded = new ArrayList<String>();

                if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
                if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 107);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void checkAndRequestPermissions() {
        try
        {
            if (getActivity()!=null)
            {
                int readContactPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS);
                List<String> listPermissionsNeeded = new ArrayList<String>();

                if (readContactPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }

                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 109);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //*****************Getting User Location from server*********************
    private void getMaxMind() {
        try {
            if (getActivity() != null) {
                JSONObject responseJson = new JSONObject();
                boolean saved = GlobalDataService.getInstance().isLocationTimeSavedToday(getActivity());
                if (!saved) {
                    LocationAPIRequest locationRequest = new LocationAPIRequest();
                    // maxListener receives the rows asynchronously, possibly after the user has
                    // picked a country or left the screen.
                    locationRequest.request(getActivity(), null, maxListener, null);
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
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                if (obj.has("response")) {
                    JSONObject jsonObject = obj.getJSONObject("response");
                    if (jsonObject != null && jsonObject.has("success") && jsonObject.getBoolean("success")) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };

    /**
     * Each row is read by position: 0 ISO code, 1 country name, 2 state, 3 city. Rows are applied
     * in order, so the last row wins; each value is stored in GlobalDataService and kept here,
     * except ISO code and country name once the user has picked a country.
     */
    FetchArrayListener maxListener = new FetchArrayListener() {

        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onFetchComplete(JSONArray jsonArray) {
            if (jsonArray != null) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray array = jsonArray.getJSONArray(i);
                        if (array.getString(0) != null) {
                            if (!countryPicked) {
                                countryISO = array.getString(0);
                            }
                            // The global ISO is set from every row even after a pick, so
                            // GlobalDataService can hold the server country while this screen
                            // passes the picked one.
                            GlobalDataService.getInstance().setCountryISO(array.getString(0));
                        }
                        if (array.getString(1) != null) {
                            String serverCountry = array.getString(1);
                            if (!countryPicked) {
                                country = serverCountry;
                            }
                            if (serverCountry != null) {
                                GlobalDataService.getInstance().setCountry(serverCountry);
                            }
                        }
                        if (array.getString(2) != null) {
                            // State and city come only from server rows and are not passed on by
                            // the next button; GlobalDataService is their only consumer shown
                            // here.
                            state = array.getString(2);
                            if (state != null) {
                                GlobalDataService.getInstance().setState(state);
                            }
                        }
                        if (array.getString(3) != null) {
                            city = array.getString(3);
                            GlobalDataService.getInstance().setCity(city);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };
}
