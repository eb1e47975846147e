/*
 * Runs a sign-up step where the user picks main interests from a three-column grid, narrows it
 * with a search box and sends the picks to the server. Callers set the country, code, ISO, name
 * and welcome flag before the view is created, because onCreateView and setWelcomeBox read them.
 * onCreateView binds the views, fills mainInterests once, attaches the adapter, sets the Next
 * button state and then the welcome box. The public methods updateInterest and showSubInterest
 * change the selections held in mainInterests. Next is wired only while three or more are
 * selected, and it leads to saveInterest, whose response moves on to ReferralFragment.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.newlogin.InterestMainListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.ReferralFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.SubInterest;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosted either in TagsActivity or in an activity with a loginViewHolder container; pushFragments
 * picks the container from the host type.
 */
public class MainInterestChooseFragment extends TagsBaseFragment {

    /**
     * Read once in onCreateView from GlobalDataService; it supplies the welcome name and the
     * "name" field of the save request.
     */
    private User currentUser;
    private View mView;
    private String userNameText, mobileNumber;
    /**
     * Built only when null, so the list and its selection flags outlive view re-creation, for
     * example when the user comes back from the sub interest screen. The same list is handed to
     * the adapter and to SubInterestChooseFragment, so they all see the same selections.
     */
    private ArrayList<MainInterest> mainInterests;
    private InterestMainListAdapter mainListAdapter;
    private GridLayoutManager mainLayoutManager;
    private LinearLayout dotBoxGmail, dotBoxPhone, myNameBox;
    private TextView understandBtn, nextBtn, phoneNumber, myNameTv;
    private CountryCodePicker ccp;
    private ImageView backArrow, leftCircleBtn, searchBtn;
    private EditText searchEt;
    /**
     * A non-null country shows dotBoxGmail in onCreateView, and a null one shows dotBoxPhone;
     * country is also sent in the save request and copied onto the user on success.
     */
    private String country, code, name;
    private String countryCode;
    private String countryISO;
    private RecyclerView mainListRv;
    private PopupWindow disclosurePopup;
    /**
     * Reference to this fragment that is handed to InterestMainListAdapter in setList.
     */
    private MainInterestChooseFragment mContext;
    /**
     * Defaults to true, so the welcome box shows unless setWelcomeable(false) is called before the
     * view is created.
     */
    private boolean isWelComeable = true;

    private CountDownTimer timer;
    private final boolean fireBaseName = false, fireBaseMobile = false, firebaseEmail = false, firebasePassword = false, firebaseConfirmPassword = false, fireBaseSignUpBtn = false;
    private final int count = 0;

    /**
     * Like the other setters, this must be called before onCreateView runs; a later call changes
     * nothing on screen until the view is built again.
     */
    public void setWelcomeable(boolean isWelComeable) {
        this.isWelComeable = isWelComeable;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * countryCode and countryISO are used only in saveInterest and in the success handler, so they
     * may be set at any time before Next is pressed.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
        Log.d("countryyy", "setCountryISO: " + countryISO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("INTEREST_LIST_LIFE", "Main Interest CREATE");
        mView = inflater.inflate(R.layout.fragment_sign_up_interest_welcome, container, false);
        mContext = this;
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        dotBoxGmail = (LinearLayout) mView.findViewById(R.id.dotBoxGmail);
        dotBoxPhone = (LinearLayout) mView.findViewById(R.id.dotBoxPhone);
        myNameBox = (LinearLayout) mView.findViewById(R.id.myNameBox);
        myNameTv = (TextView) mView.findViewById(R.id.myNameTv);
        mainListRv = (RecyclerView) mView.findViewById(R.id.mainListRv);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        leftCircleBtn = (ImageView) mView.findViewById(R.id.leftCircleBtn);
        nextBtn = (TextView) mView.findViewById(R.id.nextBtn);
        searchEt = (EditText) mView.findViewById(R.id.searchEt);
        searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);

        leftCircleBtn.setOnClickListener(backArrowClickListener);
        backArrow.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnClickListener);
        searchEt.addTextChangedListener(searchWatcher);
        // The activity's bar and tabs are hidden only when the host is TagsActivity; other hosts
        // are left as they are.
        if (getActivity() instanceof TagsActivity) {
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false, 0);
        }

        try {
            Log.d("CODEEEE", "onCreateView: " + country);
            // setWelcomeBox runs after this block and sets dotBoxGmail again, so its choice wins;
            // with a non-null country and isWelComeable true, dotBoxGmail is first shown here and
            // then hidden.
            if (country != null) {
                dotBoxGmail.setVisibility(View.VISIBLE);
                dotBoxPhone.setVisibility(View.GONE);
            } else {
                dotBoxPhone.setVisibility(View.VISIBLE);
                dotBoxGmail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // createList must run before setList, because the adapter is built with mainInterests;
        // showHideNextOption then sets the Next button from the current selections.
        createList();
        setList();
        showHideNextOption();
        getLogs();
        setWelcomeBox();
        return mView;
    }

    /**
     * Visibility is switched before the name is read, so if getFirstName throws, the name box
     * still shows, with whatever text the layout holds. Only the first word of the first name is
     * used: "Mary Ann" gives "Welcome Mary!".
     */
    private void setWelcomeBox() {
        try {
            if (isWelComeable) {
                dotBoxGmail.setVisibility(View.GONE);
                myNameBox.setVisibility(View.VISIBLE);
                String firstName = currentUser.getFirstName().split(" ")[0];
                String welcomeString = "Welcome " + firstName + "!";
                myNameTv.setText(welcomeString);

            } else {
                dotBoxGmail.setVisibility(View.VISIBLE);
                myNameBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Each change passes the whole current text to the adapter's filterList, so filtering
        // works on the full query rather than the last keystroke; errors thrown by the adapter are
        // caught and only logged.
        @Override
        public void onTextChanged(CharSequence filterString, int i, int i1, int i2) {
            try {
                mainListAdapter.filterList(filterString.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * The list object is new, but addAll puts in the same elements that Utils.getInterests
     * returns, so setSelected calls act on those objects.
     */
    private void createList() {
        try {
            if (mainInterests == null) {
                mainInterests = new ArrayList<>();
                mainInterests.addAll(Utils.getInterests());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one allInterest entry per selected sub interest of each selected main interest, with
     * the special cases below. Example: "Sports" is selected with subs Football and Tennis, and
     * only Tennis is picked; this gives one entry, type "Sports", subType "Tennis", selected true.
     * Unselected main interests add nothing, whatever their subs hold.
     */
    public void saveInterest() {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            JSONArray tempArray = new JSONArray();
            for (int i = 0; i < mainInterests.size(); i++) {
                MainInterest mainInterest = mainInterests.get(i);
                String mainInterestName = mainInterest.getName();
                if (mainInterest.isSelected()) {
                    boolean isSubSelected = false;
                    ArrayList<SubInterest> subInterests = mainInterest.getSubInterests();
                    int subSize = subInterests.size();
                    if (subSize > 0) {
                        for (int j = 0; j < subSize; j++) {
                            SubInterest subInterest = subInterests.get(j);
                            String subInterestName = subInterest.getName();
                            if (subInterest.isSelected()) {
                                isSubSelected = true;
                                JSONObject subJsonObj = new JSONObject();
                                subJsonObj.put("type", mainInterestName);
                                subJsonObj.put("subType", subInterestName);
                                subJsonObj.put("selected", true);
                                tempArray.put(subJsonObj);
                            }
                        }
                        // No sub interest picked: send the first one for this interest
                        if (!isSubSelected) {
                            JSONObject subJsonObj = new JSONObject();
                            subJsonObj.put("type", mainInterestName);
                            // Only reached when subSize > 0, so index 0 exists.
                            subJsonObj.put("subType", subInterests.get(0).getName());
                            subJsonObj.put("selected", true);
                            tempArray.put(subJsonObj);
                        }
                    } else {
                        // A main interest with no sub interests is sent on its own.
                        JSONObject mainJsonObj = new JSONObject();
                        mainJsonObj.put("type", mainInterestName);
                        mainJsonObj.put("subType", "");
                        mainJsonObj.put("selected", true);
                        tempArray.put(mainJsonObj);
                    }
                }
            }
            // Nothing collected: fall back to the first interest's first sub interest
            if (tempArray.length() == 0) {
                // Reached only when no main interest is selected. An empty mainInterests list makes get(0) throw, and the catch
                // below drops the request, so no save is sent.
                MainInterest mainInterest = mainInterests.get(0);
                String mainInterestName = mainInterest.getName();
                ArrayList<SubInterest> subInterests = mainInterest.getSubInterests();
                // If the first interest has no sub interests, the array stays empty and the
                // request is still sent with an empty allInterest.
                if (subInterests.size() > 0) {
                    JSONObject subJsonObj = new JSONObject();
                    subJsonObj.put("type", mainInterestName);
                    subJsonObj.put("subType", subInterests.get(0).getName());
                    subJsonObj.put("selected", true);
                    tempArray.put(subJsonObj);
                }
            }
            // Here "name" is the full first name, unlike the welcome text, which keeps only its
            // first word.
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("allInterest", tempArray);
            jsonObject.put("country", country);
            jsonObject.put("name", currentUser.getFirstName());
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("countryISO", countryISO);
            Log.d("NAMEEIN", "saveInterest: " + jsonObject);
            // The call returns before the reply arrives; the reply goes to updateUserInterest,
            // which decides the next screen.
            apiRequest.request(getActivity(), jsonObject, updateUserInterest, "LYKUser/setUserInterests_2", "stsrneet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener updateUserInterest = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject responseObject) {
            try {
                // A null response does nothing, so the user stays on this screen. Otherwise the
                // country fields are copied onto the stored user, the user is serialized, the
                // has-interest flag and the interestStatus option are stored, and then the
                // referral screen opens with the name and country.
                if (responseObject != null) {
                    User user = GlobalDataService.getInstance().getCurrentUser();
                    user.setCountry(country);
                    user.setCountryCode(countryCode);
                    user.setCountryISO(countryISO);
                    GlobalDataService.getInstance().setCurrentUser(user);
                    GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                    GlobalDataService.getInstance().setHasInterest(1);
                    GlobalDataService.getInstance().storeLYKOpts(getActivity(), "interestStatus", "0");
                    ReferralFragment referralFragment = new ReferralFragment();
                    referralFragment.setName(user.getFirstName());
                    referralFragment.setCountry(country);
                    pushFragments(referralFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // A failed request still moves on, but the ReferralFragment gets no name or
                // country.
                pushFragments(new ReferralFragment(), false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> packet) {

        }
    };

    private void setList() {
        try {
            // Three columns per row in the interest grid.
            mainLayoutManager = new GridLayoutManager(getActivity(), 3);
            mainListAdapter = new InterestMainListAdapter(mContext, mainInterests);
            mainListRv.setLayoutManager(mainLayoutManager);
            mainListRv.setAdapter(mainListAdapter);
            mainListAdapter.notifyDataSetChanged();
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * The disclosure popup appears only until the user has confirmed it once; after that, the
     * permission check runs straight away.
     */
    private void setDisclosurePopup() {
        try {
            boolean isDisclosureShown = GlobalDataService.getInstance().isDisclosureShown(getActivity());
            if (!isDisclosureShown) {
                openDisclosurePopup();
            } else {
                checkAllPermission();
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    private void openDisclosurePopup() {
        try {
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View popupMobileView = mInflater.inflate(R.layout.popup_disclosure, null);
            // Any popup already open is dismissed first, so repeated calls never stack popups.
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(popupMobileView);
            understandBtn = (TextView) popupMobileView.findViewById(R.id.understandBtn);
            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup fills the screen, takes focus and ignores touches outside it, so the
            // understand button is the way to close it; ColorDrawable(0) gives it a transparent
            // background.
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(0));
            disclosurePopup.showAtLocation(popupMobileView, Gravity.NO_GRAVITY, 0, 0);
            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The shown flag is stored before dismissing, so the next call of
                        // setDisclosurePopup goes straight to checkAllPermission.
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    } catch (Exception mException) {
                        mException.printStackTrace();
                    }
                }
            });
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * Asks only for the permissions not yet granted, in one request with code 107. Example:
     * contacts granted and location not granted gives a one-item array holding
     * ACCESS_FINE_LOCATION. When both are granted, nothing is requested. The result goes to the
     * host activity, because the request is made through it.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int contact = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int location = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                List<String> listPermissionsNeeded = new ArrayList<>();
                if (contact != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
                if (location != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 107);
                }
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * Same pattern as checkAllPermission, but only for contacts and with request code 109.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int contact = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> listPermissionsNeeded = new ArrayList<>();
                if (contact != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 109);
                }
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    private void displayToast(String message, int length) {
        try {
            Toast.makeText(getActivity(), message, length).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The keyboard is hidden before going back, while the focused view still belongs
                // to this window.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Attached to nextBtn only by showHideNextOption, and only while three or more interests are
     * selected.
     */
    View.OnClickListener nextBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                saveInterest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void pushFragments(TagsBaseFragment mFragment, boolean addAnimation,
                              boolean addToBackStack, String tagName) {
        try {
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // The target container depends on the host: realtabcontent inside TagsActivity, and
            // loginViewHolder otherwise.
            if (getActivity() instanceof TagsActivity) {
                mFragmentTransaction.replace(R.id.realtabcontent, mFragment, tagName);
            } else {
                mFragmentTransaction.replace(R.id.loginViewHolder, mFragment, tagName);
            }
            // With addToBackStack, the replacement is recorded under "tagActivityStack" so back
            // returns here. Without it, the whole back stack is popped first, so back cannot
            // return to any earlier screen.
            if (addToBackStack) {
                mFragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                mFragmentManager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mFragmentTransaction.commit();
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }

    }

    public void showSubInterest(int position) {
        try {
            SubInterestChooseFragment subInterestChooseFragment = new SubInterestChooseFragment();
            // The sub screen gets the position, that interest's sub list and the whole main list,
            // so its changes land on the same objects that saveInterest later reads.
            ArrayList<SubInterest> subInterests = mainInterests.get(position).getSubInterests();
            subInterestChooseFragment.setSubInterest(position, subInterests, mainInterests);
            pushFragments(subInterestChooseFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSelected is the item's state before the tap, and it is inverted here. Example: position 2
     * is selected (true), so it becomes false and restSubInterests is called on it; a tap on an
     * unselected item only selects it. The Next button is then recounted.
     */
    public void updateInterest(int position, boolean isSelected) {
        try {
            boolean selectChange = !isSelected;
            mainInterests.get(position).setSelected(selectChange);
            if (isSelected) {
                mainInterests.get(position).restSubInterests();
            }
            showHideNextOption();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the selected main interests on every call; sub interests do not count. With two
     * selected, the click listener is removed and the prompt shows; with three or more, the
     * listener is attached and the button is restyled as enabled.
     */
    public void showHideNextOption() {
        try {
            int selectedInterestCount = 0;
            for (int i = 0; i < mainInterests.size(); i++) {
                boolean isInterestSelect = mainInterests.get(i).isSelected();
                if (isInterestSelect) {
                    selectedInterestCount++;
                }
            }
            if (selectedInterestCount >= 3) {
                nextBtn.setOnClickListener(nextBtnClickListener);
                nextBtn.setText("Next");
                nextBtn.setTextColor(getResources().getColor(R.color.white));
                nextBtn.setBackground(getResources().getDrawable(R.drawable.background_tealish_2_cerulean_blue_four_corner_20dp));
            } else {
                nextBtn.setOnClickListener(null);
                nextBtn.setText("Pick atleast 3 interests");
                nextBtn.setTextColor(getResources().getColor(R.color.black));
                nextBtn.setBackground(getResources().getDrawable(R.drawable.stoke_cerulear_blue2_tealish_corner_20dp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLogs() {
    }
}
