/*
 * Lets the user choose who a promotion targets: either the user's followers, or a custom audience
 * picked by country, interest, age range and gender. It then hands the promotion on to a review
 * screen. setPromotion must supply the Promotion before the view is created, because onCreateView
 * fills four spinners from fixed lists and then copies the saved type, country, interest and
 * gender back onto the controls. Spinner callbacks keep the current picks in string fields.
 * Pressing Next checks the age range for custom targeting, writes the fields into the same
 * Promotion object, and replaces this screen with the review fragment on the back stack. A
 * transparent overlay covers the custom options whenever the followers choice is checked.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class EditPromotionTargetFragment extends TagsBaseFragment {
    private View mView;
    private EditPromotionTargetFragment mContext;
    private ImageView backArrow;
    private ImageView mainLogo;
    private RadioGroup viewerTypeGroup;
    private RadioButton myFollowersBtn;
    private RadioButton customBtn;
    private RadioButton femaleBtn;
    private RadioButton maleBtn;
    private Spinner countryNameSpn;
    private Spinner interestNameSpn;
    private Spinner minAgeSpn;
    private Spinner maxAgeSpn;
    private RelativeLayout nextBtn;
    private TextView saveContinueBtn;
    private LinearLayout totalBox;
    private TextView backBtn;
    private User currentUser;
    /**
     * These are the backing lists for the four spinner adapters. ArrayAdapter reads these same
     * list objects, so appending to one and notifying its adapter adds a visible choice.
     */
    private ArrayList<String> countryNameList;
    private ArrayList<String> interestNameList;
    private ArrayList<String> minAgeList;
    private ArrayList<String> maxAgeList;
    private Promotion promotion;
    private View transParentView;

    // str
    private String countryStr;
    /**
     * Each of these four holds the last item its spinner reported through onItemSelected, or null
     * if that callback has not run. setPromotionDetails copies them into the promotion as they
     * are.
     */
    private String interestStr;
    private String minAgeStr;
    private String maxAgeStr;

    /**
     * A checked id other than the two audience buttons, such as -1 when the group is cleared,
     * leaves the overlay as it is. The listener also fires when showPromotionDetails calls
     * setChecked.
     */
    private RadioGroup.OnCheckedChangeListener viewerTypeGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup _group, int _checkedId) {
            try {
                // the transparent view covers the custom targeting options while "my followers" is chosen
                if (_checkedId == R.id.myFollowersBtn) {
                    transParentView.setVisibility(View.VISIBLE);
                } else if (_checkedId == R.id.customBtn) {
                    transParentView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, as the fragment manager adds
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_edit_promotion_target, container, false);
        mView = view;
        mContext = this;

        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        currentUser = GlobalDataService.getInstance().getCurrentUser();

        backArrow = (ImageView) view.findViewById(R.id.backArrow);
        mainLogo = (ImageView) view.findViewById(R.id.mainLogo);
        myFollowersBtn = (RadioButton) view.findViewById(R.id.myFollowersBtn);
        customBtn = (RadioButton) view.findViewById(R.id.customBtn);
        femaleBtn = (RadioButton) view.findViewById(R.id.femaleBtn);
        maleBtn = (RadioButton) view.findViewById(R.id.maleBtn);
        countryNameSpn = (Spinner) view.findViewById(R.id.countryNameSpn);
        interestNameSpn = (Spinner) view.findViewById(R.id.interestNameSpn);
        minAgeSpn = (Spinner) view.findViewById(R.id.minAgeSpn);
        maxAgeSpn = (Spinner) view.findViewById(R.id.maxAgeSpn);
        nextBtn = (RelativeLayout) view.findViewById(R.id.nextBtn);
        saveContinueBtn = (TextView) view.findViewById(R.id.saveContinueBtn);
        backBtn = (TextView) view.findViewById(R.id.backBtn);
        totalBox = (LinearLayout) view.findViewById(R.id.totalBox);
        viewerTypeGroup = (RadioGroup) view.findViewById(R.id.viewerTypeGroup);
        transParentView = (View) view.findViewById(R.id.transParentView);


        // The back arrow and the back text share one listener, so both leave through the
        // activity's back handling.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        saveContinueBtn.setOnClickListener(saveContinueBtnListener);
        viewerTypeGroup.setOnCheckedChangeListener(viewerTypeGroupChangeListener);

        // The lists start empty, and each show*List method appends its fixed entries, so running
        // those methods a second time would duplicate every choice.
        countryNameList = new ArrayList<>();
        interestNameList = new ArrayList<>();
        minAgeList = new ArrayList<>();
        maxAgeList = new ArrayList<>();

        showCountryList(); // fill up the dropdown item
        showInterestList(); // fill up the dropdown item
        showMinAgeList(); // fill up the dropdown item
        showMaxAgeList(); // fill up the dropdown item
        // showPromotionDetails runs last because selectSpinnerValue needs the lists filled and the
        // adapters attached. It also dereferences promotion, so setPromotion must already have
        // been called.
        showPromotionDetails(); // fill up the details

        return view;
    }

    /**
     * Restores the saved audience type onto the radio buttons, and for custom targeting the saved
     * country, interest and gender. Any type other than "1" or "2"
     * leaves both unchecked and the overlay in its layout default.
     */
    private void showPromotionDetails() {
        try {
            // equalsIgnoreCase is called on the stored type, so a null type throws here. The catch
            // below then leaves every control at its layout default.
            if (promotion.getSharePromotionType().equalsIgnoreCase("1")) {
                myFollowersBtn.setChecked(true);
                customBtn.setChecked(false);
                transParentView.setVisibility(View.VISIBLE);
            } else if (promotion.getSharePromotionType().equalsIgnoreCase("2")) {
                myFollowersBtn.setChecked(false);
                customBtn.setChecked(true);
                transParentView.setVisibility(View.GONE);
                // Only custom targeting restores country and interest. A gender of "m" or "f"
                // checks the matching button, and any other value checks neither.
                selectSpinnerValue(countryNameSpn, countryNameList, promotion.getCountry());
                selectSpinnerValue(interestNameSpn, interestNameList, promotion.getInterest());
                if ("m".equals(promotion.getGender())) {
                    maleBtn.setChecked(true);
                } else if ("f".equals(promotion.getGender())) {
                    femaleBtn.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A saved value this screen does not list (e.g. the create screen's "All" or "News") is
    // added to the choices, so it is kept when Next is pressed.
    private void selectSpinnerValue(Spinner spinner, ArrayList<String> list, String value) {
        // Trace: with the four countries listed and a saved value of "France", the value is
        // appended at index 4 and the adapter is notified, then indexOf gives 4 and the spinner
        // selects it.
        if (value != null && !list.contains(value)) {
            list.add(value);
            ((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
        }
        // indexOf(null) on these null-free lists gives -1, so a null saved value leaves the
        // spinner on its current item.
        int index = list.indexOf(value);
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    private void showCountryList() {
        try {
            // Worldwide sits at index 0, the item the spinner shows before any pick.
            countryNameList.add("Worldwide");
            countryNameList.add("UK");
            countryNameList.add("United States");
            countryNameList.add("India");
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.country_spinner_item, countryNameList);
            countryNameSpn.setAdapter(countryAdapter);
            // The reported position indexes the very list the adapter displays, so countryStr
            // holds the visible item text, including any value appended by selectSpinnerValue.
            countryNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> parent,
                        View selItemView,
                        int i,
                        long id) {
                    try {

                        int selectedItem = i;
                        countryStr = countryNameList.get(selectedItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInterestList() {
        try {
            interestNameList.add("Art");
            interestNameList.add("Business");
            interestNameList.add("Charity");
            interestNameList.add("Education");
            interestNameList.add("Events");
            interestNameList.add("Outdoors and exercise");
            interestNameList.add("Sports");
            interestNameList.add("Extreme sports");
            interestNameList.add("Fraternities and Sororities");
            interestNameList.add("Habits, hobbies and interests");
            interestNameList.add("Instruments");
            interestNameList.add("Language");
            interestNameList.add("Lifestyle Choices");
            interestNameList.add("Military");
            interestNameList.add("Music Genres");
            interestNameList.add("Occupation");
            interestNameList.add("Pets");
            interestNameList.add("Politics");
            interestNameList.add("Status");
            interestNameList.add("Parenting and family");
            interestNameList.add("Zodiac Signs");
            interestNameList.add("Neighborhood & Community");
            // The interest choices reuse the country item layout.
            ArrayAdapter<String> interestAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.country_spinner_item, interestNameList);
            interestNameSpn.setAdapter(interestAdapter);
            interestNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> parent,
                        View selItemView,
                        int i,
                        long id) {
                    try {

                        int selectedItem = i;
                        interestStr = interestNameList.get(selectedItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMinAgeList() {
        try {
            // The placeholder "Min" sits at index 0 and ages 13 to 30 follow, 19 entries in all.
            // For example, position 5 gives "17". isAllValid rejects the placeholder.
            minAgeList.add("Min");
            for (int i = 13; i <= 30; i++) {
                minAgeList.add(i + "");
            }
            ArrayAdapter<String> interestAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.country_spinner_item, minAgeList);
            minAgeSpn.setAdapter(interestAdapter);
            minAgeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> parent,
                        View selItemView,
                        int i,
                        long id) {
                    try {

                        int selectedItem = i;
                        minAgeStr = minAgeList.get(selectedItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMaxAgeList() {
        try {
            // The placeholder "Max" is at index 0, then 31 to 60 follow, 31 entries in all. Every
            // maximum choice exceeds every minimum choice (30 at most), so the picked range cannot
            // be inverted.
            maxAgeList.add("Max");
            for (int i = 31; i <= 60; i++) {
                maxAgeList.add(i + "");
            }
            ArrayAdapter<String> interestAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.country_spinner_item, maxAgeList);
            maxAgeSpn.setAdapter(interestAdapter);
            maxAgeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> parent,
                        View selItemView,
                        int i,
                        long id) {
                    try {

                        int selectedItem = i;
                        maxAgeStr = maxAgeList.get(selectedItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener saveContinueBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * The reference is stored, not a copy. Later writes in setPromotionDetails therefore change
     * the caller's object as well.
     */
    public void setPromotion(Promotion promotionVal) {
        try {
            promotion = promotionVal;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Validation comes before setPromotionDetails, so a missing age pick leaves the
                // promotion untouched and the screen stays open.
                hideSoftKeyBoard();
                if (isAllValid()) {
                    setPromotionDetails();
                    EditPromotionReviewFragment editPromotionReviewFragment = new EditPromotionReviewFragment();
                    // The review screen receives the same Promotion instance that was just
                    // updated.
                    editPromotionReviewFragment.setPromotion(promotion);
                    // shouldAdd is true here, so the transaction goes on the back stack and Back
                    // from the review screen returns to this one.
                    pushFragments(editPromotionReviewFragment,
                            false,
                            true,
                            null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the screen stops, not only on Next or Back.
        hideSoftKeyBoard();
    }

    private void setPromotionDetails() {
        try {
            // type
            if ( myFollowersBtn.isChecked() ) {
                promotion.setSharePromotionType("1");
                promotion.setCountry(null);
                promotion.setInterest(null);
                promotion.setMinAge(null);
                promotion.setMaxAge(null);
                promotion.setGender(null);
            } else if ( customBtn.isChecked() ) {
                // If neither gender button is checked, the promotion keeps whatever gender it had
                // before.
                promotion.setSharePromotionType("2");
                promotion.setCountry(countryStr);
                promotion.setInterest(interestStr);
                promotion.setMinAge(minAgeStr);
                promotion.setMaxAge(maxAgeStr);
                if ( maleBtn.isChecked() ) {
                    promotion.setGender("m");
                } else if ( femaleBtn.isChecked() ) {
                    promotion.setGender("f");
                }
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
                // Navigation is left to the host activity's back handling.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            hideSoftKeyBoard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes the current task, this screen
                // included, and starts TagsActivity as the root of a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private boolean isAllValid() {
        try {
            // Age checks apply only to custom targeting, so the followers choice passes straight
            // through. Trace: minAgeStr equal to "Min" shows the minimum-age toast and returns
            // false, so Next does nothing. A null or empty value is treated the same way.
            if (customBtn.isChecked()) {
                if (minAgeStr == null || minAgeStr.equals("") || minAgeStr.equalsIgnoreCase("MIN")) {
                    Utils.displayToast(getActivity(), "Please select minimum age.");
                    return false;
                }
                if (maxAgeStr == null || maxAgeStr.equals("") || maxAgeStr.equalsIgnoreCase("MAX")) {
                    Utils.displayToast(getActivity(), "Please select maximum age.");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only when a check throws, and returning false also blocks Next.
        return false;
    }

    private void displayToast(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void errorRemove() {

    }

    /**
     * Replaces the fragment in R.id.realtabcontent with the given one under tag exTag. With
     * shouldAdd false, every back-stack entry is popped first, so Back cannot return to earlier
     * screens. With shouldAdd true, the transaction joins the back stack under the name
     * tagActivityStack.
     */
    public void pushFragments(Fragment fragmentVariable,
                              boolean shouldAnimate,
                              boolean shouldAdd,
                              String exTag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent,
                    fragmentVariable,
                    exTag);
            if (!shouldAdd) {
                // clear the back stack before showing the fragment
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            } else {
                ft.addToBackStack("tagActivityStack").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
