/*
 * Shows the user's main interests as a three-column grid that can be filtered from a search box,
 * and lets them pick at least three before sending the picks to the server. onCreateView builds
 * the shared mainInterests list once, hands it to the adapter and sets the Next button and the
 * welcome header. Callers holding this fragment report taps through updateInterest and
 * showSubInterest, and each update recounts selections to turn Next on or off. Next calls
 * saveInterest, which turns the selection flags plus the values from the four setters into one
 * request. Both the success and the failure callbacks restart TagsActivity as a fresh task.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.mm.parentconcern.adapter.newlogin.InterestMainListFromHomeAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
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
 * Selection state lives on the MainInterest and SubInterest objects in mainInterests, not in this
 * fragment's fields, so every view and screen that shares that list sees the same picks.
 */
public class MainInterestChooseFromHomeFragment extends TagsBaseFragment {
    private View mView;
    /**
     * Holds this fragment itself and is handed to the adapter, which can then call the public
     * methods below.
     */
    private MainInterestChooseFromHomeFragment mContext;
    private InterestMainListFromHomeAdapter mainListAdapter;
    private User currentUser;
    private RecyclerView mainListRv;
    private LinearLayout dotBox;
    /**
     * The same list object is given to the adapter and to SubInterestChooseFragment, so any
     * selection changes they make on these objects are what showHideNextOption and saveInterest
     * read.
     */
    private ArrayList<MainInterest> mainInterests;
    private PopupWindow disclosurePopup;
    private GridLayoutManager mainLayoutManager;
    private ImageView leftCircleBtn;
    private ImageView backArrow;
    private TextView understandBtn;
    private LinearLayout myNameBox;
    private TextView myNameTv;
    private EditText searchEt;
    private ImageView searchBtn;
    /**
     * Chooses between the "Welcome <name>!" header and the dot indicator; true unless
     * setWelcomeable(false) is called before the view is created.
     */
    private boolean isWelComeable;
    private TextView nextBtn;
    /**
     * name, country, countryCode and countryISO come only from the setters and are used twice:
     * sent in the save request and written to the cached user on success.
     */
    private String name;
    private String country;
    private String countryCode;
    private String countryISO;
    private String userNameText;
    private String mobileNumber;
    private TextView phoneNumber;
    private CountDownTimer timer;
    private CountryCodePicker ccp;
    private final boolean fireBaseName = false;
    private final boolean fireBaseMobile = false;
    private final boolean firebaseEmail = false;
    private final boolean firebasePassword = false;
    private final boolean firebaseConfirmPassword = false;
    private final boolean fireBaseSignUpBtn = false;
    private final int count = 0;

    /**
     * Defaults to the welcome header, so callers wanting the dot indicator must call
     * setWelcomeable(false) before the view is built.
     */
    public MainInterestChooseFromHomeFragment() {
        this.isWelComeable = true;
    }

    public void setWelcomeable(boolean isWelComeable) {
        this.isWelComeable = isWelComeable;
    }

    /**
     * The setters should be called before Next is pressed; a null value makes JSONObject.put drop
     * that key from the request and is also written to the cached user.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("INTEREST_LIST_LIFE", "Main Interest CREATE");
        // The steps below run in order: views are found, then the list is built before setList so
        // the adapter gets a filled list, then showHideNextOption counts selections already on the
        // objects.
        this.mView = inflater.inflate(R.layout.fragment_skip_login_interest, container, false);
        this.mContext = this;
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
        this.dotBox = this.mView.findViewById(R.id.dotBox);
        this.myNameBox = this.mView.findViewById(R.id.myNameBox);
        this.myNameTv = this.mView.findViewById(R.id.myNameTv);
        this.mainListRv = this.mView.findViewById(R.id.mainListRv);
        this.backArrow = this.mView.findViewById(R.id.backArrow);
        this.leftCircleBtn = this.mView.findViewById(R.id.leftCircleBtn);
        this.nextBtn = this.mView.findViewById(R.id.nextBtn);
        this.searchEt = this.mView.findViewById(R.id.searchEt);
        this.searchBtn = this.mView.findViewById(R.id.searchBtn);
        this.leftCircleBtn.setOnClickListener(this.backArrowClickListener);
        this.backArrow.setOnClickListener(this.backArrowClickListener);
        this.searchBtn.setOnClickListener(searchBtnClickListener);
        this.searchEt.addTextChangedListener(this.searchWatcher);
        // Only builds the list when it is null, so if this same instance rebuilds its view after
        // the sub-interest screen is popped, the old list and its selections are kept.
        createList();
        setList();
        showHideNextOption();
        getLogs();
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        setWelcomeBox();
        return this.mView;
    }

    /**
     * Taps are ignored; filtering happens as the user types, through searchWatcher.
     */
    View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Fills the header from the cached user's first name; a null user or name throws, which is
     * caught after the visibility changes are already applied, so the box shows the layout's
     * default text.
     */
    private void setWelcomeBox() {
        try {
            if (this.isWelComeable) {
                this.dotBox.setVisibility(View.GONE);
                this.myNameBox.setVisibility(View.VISIBLE);
                // Keeps the text before the first space, e.g. "Ana Maria" gives "Welcome Ana!"; a
                // name starting with a space gives an empty first token and "Welcome !".
                String username = this.currentUser.getFirstName().split(" ")[0];
                String text = "Welcome " + username + "!";
                this.myNameTv.setText(text);
            } else {
                this.dotBox.setVisibility(View.VISIBLE);
                this.myNameBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies Utils.getInterests() into a new list so later selection changes act on this
     * fragment's own list object.
     */
    private void createList() {
        try {
            if (this.mainInterests == null) {
                this.mainInterests = new ArrayList<>();
                this.mainInterests.addAll(Utils.getInterests());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds allInterest as one {type, subType, selected:true} entry per chosen sub-interest and
     * sends it with the user's id, country fields and name; any exception while building means no
     * request is sent.
     */
    public void saveInterest() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject params = new JSONObject();
            JSONArray allInterest = new JSONArray();
            for (int i = 0; i < this.mainInterests.size(); i++) {
                MainInterest mainInterest = this.mainInterests.get(i);
                String mainName = mainInterest.getName();
                boolean isSelected = mainInterest.isSelected();
                // A selected main interest with no sub-interests adds nothing to allInterest.
                if (isSelected) {
                    ArrayList<SubInterest> subInterest = mainInterest.getSubInterests();
                    int subLen = subInterest.size();
                    if (subLen > 0) {
                        boolean isAnySelected = false;
                        for (int j = 0; j < subLen; j++) {
                            SubInterest subInterest1 = subInterest.get(j);
                            String name = subInterest1.getName();
                            boolean subInter = subInterest1.isSelected();
                            if (subInter) {
                                isAnySelected = true;
                                JSONObject p = new JSONObject();
                                p.put("type", mainName);
                                p.put("subType", name);
                                p.put("selected", true);
                                allInterest.put(p);
                            }
                        }
                        // No sub-interest picked: fall back to the first one
                        if (!isAnySelected) {
                            JSONObject p = new JSONObject();
                            p.put("type", mainName);
                            p.put("subType", subInterest.get(0).getName());
                            p.put("selected", true);
                            allInterest.put(p);
                        }
                    }
                }
            }
            // If nothing was collected, for example because every selected main has no subs, the
            // first main's first sub is sent instead; an empty mainInterests throws here and the
            // request is skipped.
            if (allInterest.length() == 0) {
                MainInterest mainInterest = this.mainInterests.get(0);
                String mainName = mainInterest.getName();
                ArrayList<SubInterest> subInterest = mainInterest.getSubInterests();
                if (subInterest.size() > 0) {
                    JSONObject p = new JSONObject();
                    p.put("type", mainName);
                    p.put("subType", subInterest.get(0).getName());
                    p.put("selected", true);
                    allInterest.put(p);
                }
            }
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("country", this.country);
            params.put("countryCode", this.countryCode);
            params.put("countryISO", this.countryISO);
            params.put("name", this.name);
            params.put("allInterest", allInterest);
            // The call returns before the response arrives; the outcome is handled in
            // updateUserInterest.
            request.request(getActivity(), params, this.updateUserInterest,
                    "LYKUser/setUserInterests_2", "stsrneet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener updateUserInterest = new FetchObjectListener() {

        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject result) {
            // A null result does nothing, so the user stays on this screen with no message.
            if (result != null) {
                try {
                    // The cached user is updated, written to storage and marked as having
                    // interests before navigating, so the next screen reads the new state.
                    User user = GlobalDataService.getInstance().getCurrentUser();
                    user.setCountry(country);
                    user.setFirstName(name);
                    user.setCountryCode(countryCode);
                    user.setCountryISO(countryISO);
                    GlobalDataService.getInstance().setCurrentUser(user);
                    GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                    GlobalDataService.getInstance().setHasInterest(1);
                    GlobalDataService.getInstance().storeLYKOpts(getActivity(), "interestStatus", "0");
                    Intent activityIntent = new Intent(getActivity(), TagsActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the current task, so Back from TagsActivity
                    // cannot return to this screen.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(activityIntent);
                    // If the fragment is already detached, getActivity() is null and the exception
                    // is caught, leaving the user data saved but no navigation.
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // On failure the app still moves on, but without updating the cached user or the
            // interest flags.
            try {
                Intent activityIntent = new Intent(getActivity(), TagsActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(activityIntent);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };

    private void setList() {
        try {
            // Three columns per row.
            this.mainLayoutManager = new GridLayoutManager(getActivity(), 3);
            this.mainListAdapter = new InterestMainListFromHomeAdapter(this.mContext, this.mainInterests);
            this.mainListRv.setLayoutManager(this.mainLayoutManager);
            this.mainListRv.setAdapter(this.mainListAdapter);
            this.mainListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Each keystroke passes the full current text to the adapter; if setList failed,
                // mainListAdapter is null and the exception is caught.
                mainListAdapter.filterList(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Needs a focused view for its window token; with no focus getCurrentFocus() is null, the
     * exception is caught and the keyboard stays open.
     */
    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the disclosure once per stored flag; after it has been acknowledged, it goes straight
     * to the permission request.
     */
    private void setDisclosurePopup() {
        try {
            boolean isShown = GlobalDataService.getInstance().isDisclosureShown(getActivity());
            if (!isShown) {
                openDisclosurePopup();
            } else {
                checkAllPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier popup is dismissed first so two never stack; the new one fills the screen and
     * outside touches do not close it.
     */
    private void openDisclosurePopup() {
        try {
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mPopupView = mLayoutInflater.inflate(R.layout.popup_disclosure, null);
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(mPopupView);
            this.understandBtn = mPopupView.findViewById(R.id.understandBtn);
            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            disclosurePopup.showAtLocation(mPopupView, Gravity.NO_GRAVITY, 0, 0);
            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The shown flag is stored before dismissing, so later calls to
                        // setDisclosurePopup skip the popup and request permissions directly.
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
     * Asks in one call, with request code 107, only for whichever of contacts and fine location is
     * not yet granted; with both granted, nothing is requested. Results go to the activity's
     * permission callback.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int contactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int fineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                List<String> permissions = new ArrayList<>();
                if (contactPermission != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.READ_CONTACTS);
                if (fineLocationPermission != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]),
                            107);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for contacts only, with request code 109.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int contactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> permissions = new ArrayList<>();
                if (contactPermission != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.READ_CONTACTS);
                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(),
                            permissions.toArray(new String[permissions.size()]), 109);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LEN is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    private void displayToast(String msg, int LEN) {
        try {
            Toast.makeText(getActivity(), msg, LEN).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is hidden before going back, so it does not stay open over the previous screen.
     */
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
     * Replaces the content of realtabcontent. With shouldAdd the change is put on the back stack
     * so Back returns here; without it, every back stack entry is popped first and the new
     * fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached only by showHideNextOption when three or more interests are selected.
     */
    TextView.OnClickListener nextBtnClickListener = new TextView.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                saveInterest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the sub-interest screen for the given position with that item's subs and the whole
     * list, pushed onto the back stack; a bad position throws and is caught, so nothing opens.
     */
    public void showSubInterest(int position) {
        try {
            SubInterestChooseFragment subInterestChooseFragment = new SubInterestChooseFragment();
            ArrayList<SubInterest> subInterest = mainInterests.get(position).getSubInterests();
            subInterestChooseFragment.setSubInterest(position, subInterest, mainInterests);
            pushFragments(subInterestChooseFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSub false marks the item selected; isSub true clears its selection and calls
     * restSubInterests on it. Example: updateInterest(2, false) selects item 2 and then recounts.
     */
    public void updateInterest(int position, boolean isSub) {
        try {
            this.mainInterests.get(position).setSelected(!isSub);
            if (isSub) {
                this.mainInterests.get(position).restSubInterests();
            }
            showHideNextOption();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recounts selected mains on every call and resets the button completely, so clicking while
     * disabled does nothing because the listener is null.
     */
    public void showHideNextOption() {
        try {
            int selectedInterCount = 0;
            for (int i = 0; i < this.mainInterests.size(); i++) {
                MainInterest mainInter = this.mainInterests.get(i);
                boolean check = mainInter.isSelected();
                if (check) {
                    selectedInterCount = selectedInterCount + 1;
                }
            }
            // Example: with two selected the button reads "Pick atleast 3 interests"; selecting a
            // third switches it to "Next" with the active style.
            if (selectedInterCount >= 3) {
                this.nextBtn.setOnClickListener(nextBtnClickListener);
                this.nextBtn.setText("Next");
                this.nextBtn.setTextColor(getResources().getColor(R.color.white));
                this.nextBtn.setBackground(getResources().getDrawable(R.drawable.background_tealish_2_cerulean_blue_four_corner_20dp));
            } else {
                this.nextBtn.setOnClickListener(null);
                this.nextBtn.setText("Pick atleast 3 interests");
                this.nextBtn.setTextColor(getResources().getColor(R.color.black));
                this.nextBtn.setBackground(getResources().getDrawable(R.drawable.stoke_cerulear_blue2_tealish_corner_20dp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no body, so the call in onCreateView has no effect.
     */
    private void getLogs() {
    }

}
