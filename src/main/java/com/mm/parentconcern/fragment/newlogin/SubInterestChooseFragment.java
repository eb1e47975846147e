/*
 * Lists the sub-interests of one main interest as wrapping chips that the user can filter with a
 * search box and toggle on or off. A toggle updates the selected flag of the parent main interest,
 * so setSubInterest must supply both lists and the parent's position before the view is created.
 * Back and close buttons leave the screen; close first clears a non-blank search. The class also
 * holds helpers for a one-time disclosure popup followed by contact and location permission
 * requests, and for a location lookup whose country, state and city results are copied into
 * GlobalDataService.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.newlogin.InterestSubListAdapter;
import com.mm.parentconcern.apiRequest.LocationAPIRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchArrayListener;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.SubInterest;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubInterestChooseFragment extends TagsBaseFragment {

    private View mView;
    private RecyclerView subListRv;
    private InterestSubListAdapter subListAdapter;
    /**
     * Holds this fragment; setList passes it to the adapter as its owner.
     */
    private SubInterestChooseFragment mContext;
    /**
     * The sub-interests shown in the list; updateInterest flips their selected flags in place.
     */
    private ArrayList<SubInterest> subInterests;
    /**
     * The main interests, together with mainInterestPosition, identify the parent whose flag
     * follows the sub-interest selections.
     */
    private ArrayList<MainInterest> mainInterests;
    private int mainInterestPosition;
    private FlexboxLayoutManager subLayoutManager;
    private ImageView backArrow,leftCircleBtn,closeBtn,searchBtn;
    private CountryCodePicker ccp;
    private TextView nextBtn, phoneNumber, understandBtn;
    private PopupWindow disclosurePopup;
    private EditText searchEt;
    private String userNameText, mobileNumber;
    private String country = null, continent = null,  city = null;
    private final String countryCode = null;
    private String state = null, countryISO = null;

    private final boolean fireBaseName = false,
            fireBaseMobile = false, firebaseEmail = false,
            firebasePassword = false, firebaseConfirmPassword = false, fireBaseSignUpBtn = false;


    public SubInterestChooseFragment() {
        // Required empty public constructor
    }

    View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Filters the list on every keystroke. If setList failed and the adapter is null, the
     * exception is caught and typing has no effect.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                subListAdapter.filterList(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Stores the lists as given, without copying them, so updateInterest changes the caller's
     * objects directly. Call this before the fragment is shown, because setList reads subInterests
     * in onCreateView.
     */
    public void setSubInterest(int position,ArrayList<SubInterest> subInterests,ArrayList<MainInterest> mainInterests) {
        this.mainInterestPosition = position;
        this.subInterests = subInterests;
        this.mainInterests = mainInterests;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: SIGNUP SCREEN");
        mView = inflater.inflate(R.layout.fragment_skip_login_sub_interest, container, false);
        mContext = this;

        this.subListRv = mView.findViewById(R.id.subListRv);

        this.backArrow = mView.findViewById(R.id.backArrow);
        this.leftCircleBtn = mView.findViewById(R.id.leftCircleBtn);
        this.closeBtn = mView.findViewById(R.id.closeBtn);
        this.nextBtn = mView.findViewById(R.id.nextBtn);

        this.searchEt = mView.findViewById(R.id.searchEt);
        this.searchBtn = mView.findViewById(R.id.searchBtn);

        leftCircleBtn.setOnClickListener(backArrowClickListener);
        backArrow.setOnClickListener(backArrowClickListener);
        closeBtn.setOnClickListener(closeBtnClickListener);
        searchBtn.setOnClickListener(searchBtnClickListener);
        searchEt.addTextChangedListener(searchWatcher);

        // Sets the title used by the country picker's selection dialog.
        CCPCountry.setDialogTitle("Select Country/Region");

        // Runs after subListRv has been found, because setList attaches the adapter to it.
        setList();
        return mView;
    }

    private void setList() {
        try {
            // FlexboxLayoutManager lets the chips wrap onto new lines instead of forming a single
            // column.
            subLayoutManager = new FlexboxLayoutManager(getActivity());
            subListAdapter = new InterestSubListAdapter(mContext, subInterests);
            subListRv.setLayoutManager(subLayoutManager);
            subListRv.setAdapter(subListAdapter);
            subListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getCurrentFocus() returns null when no view has focus; the exception that follows is caught
     * and the keyboard is left as it is.
     */
    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Works in two steps: the first tap clears a search that has non-blank text, and the next tap
     * goes back. The text is trimmed first, so a query of only spaces counts as empty and the
     * first tap already goes back.
     */
    View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if(searchEt.getText().toString().trim().length()>0)
                    searchEt.setText("");
                else
                    getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener nextBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * The disclosure is shown only until it has been accepted once; after that, permissions are
     * requested directly.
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

    /**
     * Builds a full-screen, focusable popup that ignores outside touches, so the understand button
     * is the way out. Any earlier popup is dismissed first, so two are never stacked.
     */
    private void openDisclosurePopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.popup_disclosure, null);
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(customView);
            understandBtn = (TextView) customView.findViewById(R.id.understandBtn);
            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            disclosurePopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The disclosure is recorded as shown before the permission request, so it
                        // is not shown again even if the user denies the permissions.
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
                ccp.getSelectedCountryCodeWithPlus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Prefers the network country ISO, upper-cased for the picker (for example "in" becomes "IN").
     * The device locale's country is used only when no TelephonyManager is available.
     */
    private void getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String countryCodeValue = tm.getNetworkCountryIso();
                if (countryCodeValue != null) {
                    ccp.setCountryForNameCode(countryCodeValue.toUpperCase());
                }
            } else {
                String countryCode = getActivity().getResources().getConfiguration().locale.getCountry();
                if (countryCode != null) {
                    ccp.setCountryForNameCode(countryCode);
                    ccp.getSelectedCountryCodeWithPlus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests location at most once per day, as decided by isLocationTimeSavedToday; results
     * arrive in maxListener.
     */
    private void getMaxMind() {
        try {
            if (getActivity() != null) {
                JSONObject params = new JSONObject();
                if (!GlobalDataService.getInstance().isLocationTimeSavedToday(getActivity())) {
                    new LocationAPIRequest().request(getActivity(), null, maxListener, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the fields only from a nested "response" object whose "success" is true; each field is
     * updated only if present, so missing ones keep their earlier values.
     */
    FetchObjectListener maxmindListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                if (jsonObject.has("response")) {
                    JSONObject response = jsonObject.getJSONObject("response");
                    if (response != null && response.has("success") && response.getBoolean("success")) {

                        if (response.has("continent")) {
                            continent = response.getString("continent");
                        }
                        if (response.has("country")) {
                            country = response.getString("country");
                        }
                        if (response.has("city")) {
                            city = response.getString("city");
                        }
                        if (response.has("state")) {
                            state = response.getString("state");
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
        public void onCompleteNetworkInteraction(Map<String, ?> cacheData) {
        }
    };

    FetchArrayListener maxListener = new FetchArrayListener() {

        @Override
        public void onFetchStart() {
        }

        // Reads each inner array by position: 0 is the ISO code, 1 the country, 2 the state and 3
        // the city. Each value is also saved to GlobalDataService. Later rows overwrite earlier
        // ones, so with two rows the second row's values remain. A row with fewer than four
        // entries throws at the missing index; the loop stops there and values already set stay.
        @Override
        public void onFetchComplete(JSONArray jsonArray) {
            try {
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                        if (jsonArray1.getString(0) != null) {
                            countryISO = jsonArray1.getString(0);
                            GlobalDataService.getInstance().setCountryISO(countryISO);
                        }
                        if (jsonArray1.getString(1) != null) {
                            country = jsonArray1.getString(1);
                            if(country!=null) {
                                GlobalDataService.getInstance().setCountry(country);
                            }
                        }
                        if (jsonArray1.getString(2) != null) {
                            state = jsonArray1.getString(2);
                            if(state!=null) {
                                GlobalDataService.getInstance().setState(state);
                            }
                        }
                        if (jsonArray1.getString(3) != null) {
                            city = jsonArray1.getString(3);
                            GlobalDataService.getInstance().setCity(city);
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
        public void onCompleteNetworkInteraction(Map<String, ?> cacheData) {
        }
    };

    /**
     * Requests only the permissions not yet granted, both under request code 107. If contacts and
     * fine location are both granted, no request is made.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int readContactPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int readLocationPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> permissions = new ArrayList<String>();

                if (readContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_CONTACTS);
                }
                if (readLocationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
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
     * Same pattern as checkAllPermission but for contacts alone, under request code 109, so a
     * result handler can tell the two requests apart.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int readContactPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);

                List<String> permissions = new ArrayList<String>();

                if (readContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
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

    private void displayToast(String toast, int length) {
        try {
            Toast.makeText(getActivity(), toast, length).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the fragment over the current one, always under the tag "SignUp" whatever tag is
     * passed. With shouldAdd it joins "tagActivityStack". Otherwise the whole back stack is popped
     * first, so the new fragment becomes the root and Back leaves it.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {

        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            ft.add(R.id.loginViewHolder, fragment, "SignUp");

            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the opposite of the selected flag passed in, so callers pass the item's current
     * state. Afterwards the parent main interest is marked selected if any sub-interest is
     * selected. For example, with items 0 and 2 selected, toggling item 2 leaves the parent
     * selected because of item 0; toggling item 0 as well clears it.
     */
    public void updateInterest(int position,boolean selected){
        try {
            this.subInterests.get(position).setSelected(!selected);
            subListAdapter.notifyItemChanged(position);

            boolean selectedMain = false;
            // Stops at the first selected item, since one is enough to keep the parent selected.
            for (int i = 0; i < this.subInterests.size(); i++) {
                if(this.subInterests.get(i).isSelected()){
                    selectedMain = true;
                    break;
                }

            }
            this.mainInterests.get(this.mainInterestPosition).setSelected(selectedMain);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
