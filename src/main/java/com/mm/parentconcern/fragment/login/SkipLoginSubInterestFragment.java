/*
 * Shows the sub-interests of one chosen main interest as a wrapping, searchable chip list and
 * keeps that main interest's selected flag in step with its children. The caller must hand over
 * the lists through setSubInterest before the view is built, because onCreateView passes
 * subInterests straight to the adapter. Each keystroke in the search field is sent to the
 * adapter's filter, and the close button either clears the search or leaves the screen. Helper
 * methods show a one-time disclosure popup that leads into a permission request, store the
 * country, state and city from a location lookup in GlobalDataService, and place fragments in the
 * login container.
 */
package com.mm.parentconcern.fragment.login;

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
import com.mm.parentconcern.adapter.loginadapter.SkipInterestSubListAdapter;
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

public class SkipLoginSubInterestFragment extends TagsBaseFragment {
    private View mView;
    private String userNameText;
    private String mobileNumber;
    private PopupWindow disclosurePopup;
    private final boolean fireBaseName=false, fireBaseMobile=false, firebaseEmail=false, firebasePassword=false;
    private final boolean firebaseConfirmPassword=false, fireBaseSignUpBtn=false;
    private SkipLoginSubInterestFragment mContext;
    private ImageView backArrow, closeBtn, leftCircleBtn, searchBtn;
    private TextView phoneNumber, nextBtn, understandBtn;
    private CountryCodePicker ccp;
    private String country = null;
    private String continent = null;
    private String city = null;
    private final String countryCode = null;
    private String state = null;
    private String countryISO = null;
    private RecyclerView subListRv;
    private FlexboxLayoutManager subLayoutManager;
    private SkipInterestSubListAdapter subListAdapter;
    private ArrayList<SubInterest> subInterests;
    private ArrayList<MainInterest> mainInterests;
    /**
     * Index into mainInterests of the parent whose flag updateInterest rewrites. If it is out of
     * range, the exception is caught and printed after the child flag has already been flipped, so
     * parent and child can disagree.
     */
    private int mainInterestPosition;
    private EditText searchEt;

    public SkipLoginSubInterestFragment() {
    }

    /**
     * The lists are stored by reference, so selection flags changed here are seen by whoever
     * passed them in. This must run before onCreateView, or setList builds the adapter without the
     * data.
     */
    public void setSubInterest(int mainInterestPosition, ArrayList<SubInterest> subInterests, ArrayList<MainInterest> mainInterests) {
        this.mainInterestPosition = mainInterestPosition;
        this.subInterests = subInterests;
        this.mainInterests = mainInterests;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Log.d("TAB_STATUS", "onCreateView: SIGNUP SCREEN");
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        mView = inflater.inflate(R.layout.fragment_skip_login_sub_interest, container, false);
        // Holds the fragment itself so the adapter can be given this fragment as its owner.
        mContext = this;

        subListRv = mView.findViewById(R.id.subListRv);

        backArrow = mView.findViewById(R.id.backArrow);
        leftCircleBtn = mView.findViewById(R.id.leftCircleBtn);
        closeBtn = mView.findViewById(R.id.closeBtn);
        nextBtn= mView.findViewById(R.id.nextBtn);
        searchEt = mView.findViewById(R.id.searchEt);
        searchBtn = mView.findViewById(R.id.searchBtn);

        // The arrow and the circle button share one listener, so both leave the screen the same
        // way.
        leftCircleBtn.setOnClickListener(backArrowClickListener);
        backArrow.setOnClickListener(backArrowClickListener);
        closeBtn.setOnClickListener(closeBtnClickListener);
        searchBtn.setOnClickListener(searchBtnClickListener);
        searchEt.addTextChangedListener(searchWatcher);

        CCPCountry.setDialogTitle("Select Country/Region");

        // Runs after subListRv is looked up, since setList binds the layout manager and adapter to
        // it.
        setList();

        return mView;
    }

    private void setList() {
        try {
            // The flexbox layout wraps the sub-interest chips onto new rows instead of a single
            // scrolling column.
            subLayoutManager = new FlexboxLayoutManager(getActivity());
            subListAdapter = new SkipInterestSubListAdapter(mContext, subInterests);

            subListRv.setLayoutManager(subLayoutManager);
            subListRv.setAdapter(subListAdapter);
            subListAdapter.notifyDataSetChanged();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value argument is the row's current state, and the stored value is its negation, so
     * updateInterest(i, true) deselects row i. For example, with three subs where only index 1 is
     * selected, updateInterest(1, true) clears it, the scan below finds nothing, and the parent
     * becomes unselected. If index 0 were also selected, the parent would stay selected.
     */
    public void updateInterest(int position, boolean value) {
        try {
            boolean isAnySelected = false;
            // The flip happens before the scan so that the scan sees the new state of this row.
            subInterests.get(position).setSelected(!value);
            subListAdapter.notifyItemChanged(position);

            // the main interest stays selected while any of its sub interests is
            for(int i=0; i< subInterests.size(); i++){
                if(subInterests.get(i).isSelected()){
                    isAnySelected = true;
                    break;
                }
            }
            // The parent flag is rewritten on every call, so it always reflects the children after
            // this toggle.
            mainInterests.get(mainInterestPosition).setSelected(isAnySelected);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // The keyboard is hidden first so it does not stay open over the previous screen.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideSoftKeyBoard();
                // Trimming means a query of only spaces counts as empty, and the button then
                // leaves the screen instead. Clearing the text fires searchWatcher, which sends an
                // empty string to filterList.
                if (searchEt.getText().toString().trim().length() > 0) {
                    searchEt.setText("");
                } else {
                    getActivity().onBackPressed();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener nextBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            try{
                ccp.getSelectedCountryCodeWithPlus();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            try{
                // The whole current text is passed on each change, not just the typed characters,
                // so the filter is recomputed from scratch every time.
                subListAdapter.filterList(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null, and the resulting exception is
            // caught, so the call does nothing.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDisclosurePopup(){
        try {
            // On the first visit the popup is shown, and the permission request follows its
            // button. Once the shown flag is saved, later calls go straight to the permission
            // request.
            if (!GlobalDataService.getInstance().isDisclosureShown(getActivity())) {
                openDisclosurePopup();
            }else{
                checkAllPermission();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openDisclosurePopup(){
        try {
            final View mView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_disclosure, null);
            // An earlier popup is dismissed first so only one disclosure is on screen at a time.
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }

            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(mView);

            understandBtn = mView.findViewById(R.id.understandBtn);

            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup is focusable and ignores outside touches, so the full-screen overlay is
            // meant to be closed through its button.
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            disclosurePopup.showAtLocation(mView, Gravity.NO_GRAVITY, 0, 0);

            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The flag is saved before dismissing, so later calls to
                        // setDisclosurePopup skip the popup even if the permission step fails.
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getCountryCode(){
        try{
            TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if(tm!=null){
                String countryISOCode = tm.getNetworkCountryIso();
                if(countryISOCode!=null){
                    ccp.setCountryForNameCode(countryISOCode.toUpperCase());
                }
            }else{
                String country = getActivity().getResources().getConfiguration().locale.getCountry();
                if(country!=null){
                    ccp.setCountryForNameCode(country);
                    ccp.getSelectedCountryCodeWithPlus();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getMaxMind(){
        try {
            if(getActivity()!=null) {
                new JSONObject();
                // The lookup is made at most once per day, as decided by GlobalDataService.
                // Results arrive in maxListener.
                if (!GlobalDataService.getInstance().isLocationTimeSavedToday(getActivity())) {
                    new LocationAPIRequest().request(getActivity(), null, maxListener, null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    FetchObjectListener maxmindListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try{
                JSONObject json = null;
                if(object.has("response")){
                    json = object.getJSONObject("response");
                    if(json!=null && json.has("success")){
                        boolean success = json.getBoolean("success");
                        if(success){
                            if(json.has("continent")){
                                continent = json.getString("continent");
                            }

                            if(json.has("country")){
                                country = json.getString("country");
                            }

                            if(json.has("city")){
                                city = json.getString("city");
                            }

                            if(json.has("state")){
                                state = json.getString("state");
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> networkInteractionMap) {
        }
    };

    /**
     * Expects an array of rows, each read as [ISO code, country, state, city], and copies each
     * field into this fragment and GlobalDataService. Every row overwrites the previous one, so
     * with two rows the second row's values are the ones kept. A row with fewer than four entries
     * makes getString throw. The exception is caught, which stops the loop but leaves the fields
     * already stored from that row.
     */
    FetchArrayListener maxListener = new FetchArrayListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONArray ipArray) {
            try{
                if(ipArray!=null){
                    for(int i=0; i<ipArray.length(); i++){
                        JSONArray jsonArray = ipArray.getJSONArray(i);

                        if(jsonArray.getString(0)!=null){
                            countryISO = jsonArray.getString(0);
                            GlobalDataService.getInstance().setCountryISO(countryISO);
                        }

                        if(jsonArray.getString(1)!=null){
                            country = jsonArray.getString(1);
                            if(country!=null){
                                GlobalDataService.getInstance().setCountry(country);
                            }
                        }

                        if(jsonArray.getString(2)!=null){
                            state = jsonArray.getString(2);
                            if(state!=null){
                                GlobalDataService.getInstance().setState(state);
                            }
                        }

                        if(jsonArray.getString(3)!=null){
                            city = jsonArray.getString(3);
                            GlobalDataService.getInstance().setCity(city);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> networkInteractionMap) {

        }
    };

    /**
     * Collects only the permissions not yet granted among contacts and fine location, and asks for
     * them in one system dialog with request code 107. For example, if contacts is granted and
     * location is not, the array holds just the location permission. If both are granted, no
     * dialog is shown. The result goes to the activity, because the request is made through
     * ActivityCompat on the activity.
     */
    private void checkAllPermission(){
        try {
            if(getActivity()!=null) {
                int read_contacts = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int locationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> permissions = new ArrayList<>();

                if(read_contacts != PackageManager.PERMISSION_GRANTED){
                    permissions.add(Manifest.permission.READ_CONTACTS);
                }

                if(locationPermission != PackageManager.PERMISSION_GRANTED){
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if(!permissions.isEmpty()){
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 107);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as checkAllPermission but only for contacts, with request code 109, so the
     * activity can tell the two requests apart.
     */
    private void checkAndRequestPermissions(){
        try {
            if(getActivity()!=null) {
                int read_contacts = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> permissions = new ArrayList<>();

                if(read_contacts != PackageManager.PERMISSION_GRANTED){
                    permissions.add(Manifest.permission.READ_CONTACTS);
                }

                if(!permissions.isEmpty()){
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 109);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void displayToast(final String msg, final int length){
        try{
            Toast.makeText(getActivity(), msg, length).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the fragment on top of the loginViewHolder container, always under the tag "SignUp".
     * When shouldAdd is true, the transaction goes on the back stack, so back returns here. When
     * it is false, the whole back stack is popped first and the new fragment becomes the base with
     * no back entry.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentName) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.loginViewHolder, fragment, "SignUp");
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, not just the latest
                // one.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
