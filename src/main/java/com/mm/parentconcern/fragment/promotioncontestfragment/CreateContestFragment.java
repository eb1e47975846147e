/*
 * Builds the first screen of a contest-creation flow. The user enters a name, a question and
 * details, picks start and end dates, chooses an answer type and an audience, and can narrow a
 * custom audience by location, gender, age range, interest and profession. Country, state and city
 * lists load in a chain: each completed fetch selects its first entry and starts the request for
 * the next level. A banner from the camera or gallery is scaled into rawfile and posted as
 * multipart form data by UploadFileToServer, whose reply sets imageurl. Next runs isAllValid,
 * copies the values into the shared Contest through setContestDetails, and pushes the matching
 * question screen with that Contest.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.AnyApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below carry the form's state between callbacks. onCreateView reassigns the view
 * references and resets the contest, the dates and the image URL each time the view is created.
 * The location lists and their adapters are rebuilt by setCountryStateCity.
 */
public class CreateContestFragment extends TagsBaseFragment {

    // multipart upload delimiters
    private static final String BOUNDARY = "---------------------------boundary";
    private static final String CRLF = "\r\n";

    private View mView;
    /**
     * Content URI that onActivityResult reads the image back from. It is the FileProvider URI
     * handed to the camera, or the URI returned by a gallery pick.
     */
    private Uri imageUri = null;
    /**
     * Local file that saveScaledPhotoToFile overwrites with the scaled JPEG and that
     * UploadFileToServer reads and posts. It must be set before either of them runs.
     */
    private File rawfile = null;
    /**
     * Byte size of rawfile, taken in onPreExecute and used as the divisor for the upload progress
     * percentage.
     */
    private long totalSize = 0;
    private ImageView backArrow, mainLogo, contestImage, countyArrow, cityArrow, interestsArrow, professionArrow;
    private RadioGroup questionTypeGroup, viewerTypeGroup, genderGroup;
    private CrystalRangeSeekbar rangeSeekBar;
    private RadioButton openEndedQuestionBtn, multipleChoiceBtn, myFollowersBtn, customBtn, maleBtn, femaleBtn, otherBtn;
    private LinearLayout addBannerImage, contestantEligibilityView;
    private EditText contestName, question, questionDetails;
    private RelativeLayout topContestName, errorContestName, topQuestion, errorQuestion;
    private RelativeLayout topQuestionDetails, errorQuestionDetails, topStartDate, errorStartDate;
    private RelativeLayout topEndDate, errorEndDate, nextBtn;
    private RelativeLayout topCountryName, errorCountry, topCityName, errorCity;
    private RelativeLayout topInterests, errorInterests, topProfession, errorProfession;
    private RelativeLayout contestNameBox, questionBox, questionDetailsBox, startDateBox, endDateBox;
    private ParallaxScrollView scrollView;
    private TextView minRange, maxRange, rangeLimit;
    private TextView countryName, cityName, interests, profession, startDate, endDate;
    private Spinner countryNameSpn, stateNameSpn, cityNameSpn, interestsSpn, professionSpn;

    // error
    private TextView errorContestNameText,topContestNameText, errorQuestionText, topQuestionText, errorQuestionDetailsText, topQuestionDetailsText;
    private TextView errorStartDateText, errorEndDateText;

    /**
     * The id and name lists run in parallel: index i of an id list and of its name list describe
     * the same place. The name lists back the three spinner adapters, so one spinner position
     * indexes both lists.
     */
    private ArrayList<String> countryIdList, countryNameList, stateIdList, stateNameList, cityIdList, cityNameList;
    private ArrayAdapter<String> countryNameAdapter, stateNameAdapter, cityNameAdapter;
    /**
     * Request code passed to requestPermissions when selectImage asks for the camera permission.
     */
    private final int RequestCameraPermissionID = 1000;
    ArrayList<String> interestList;
    ArrayList<String> professionList;

    /**
     * Whole-number bounds read from the range seek bar. As int fields they stay 0 until its
     * listener fires, and setContestDetails writes them as strings for a custom audience.
     */
    private int minAge, maxAge;
    private User currentUser;
    /**
     * imageurl is null, a local file path while a gallery upload runs, or the URL returned by the
     * server; only a value starting with http passes isAllValid. answerTypeStr and viewerTypeStr
     * hold "1" or "2", as set in isAllValid.
     */
    private String imageurl, answerTypeStr, viewerTypeStr, genderStr, cityNameStr,stateNameStr, countryNameStr, cityStr, stateStr, countryStr;
    private String countryIdStr, stateIdStr, cityIdStr, questionStr, interestStr, professionStr;
    /**
     * The server dates are "yyyy-MM-dd" strings set by the date dialogs and reset to empty in
     * onCreateView. Empty means no date was chosen, and isAllValid rejects it.
     */
    private String serverStartDate, serverEndDate, contestNameStr, questionDetailsStr;
    /**
     * Midnight of the picked day in the default time zone. isAllValid compares the two to require
     * the end to fall after the start.
     */
    private Date contestStartDate, contestEndDate;
    /**
     * Contest filled by setContestDetails and handed to the next question screen, which receives
     * this same object.
     */
    private Contest contest;
    CountDownTimer mCountDownTimer;
    private CreateContestFragment mContext;
    /**
     * Copied into the contest by setContestDetails. It stays null unless setBusinessPageId is
     * called before then.
     */
    private String businessPageId;

    /**
     * Call this before the user taps Next, because the value is read only when setContestDetails
     * runs.
     */
    public void setBusinessPageId(String businessPageId) {
        this.businessPageId = businessPageId;
    }

    /**
     * Inflates the form, binds every view and listener, starts loading the location lists and
     * fills the interest and profession spinners. It runs each time the view is created, so
     * returning to this fragment from the back stack resets the dates, the image URL and the
     * contest to empty.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_create_contest, container, false);
        mContext = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        // The current user is read once here; selectImage puts its id in the camera file name.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        /***   Back Arrow Icon    ****/
        backArrow = mView.findViewById(R.id.backArrow);
        /***************************/

        /***   Main Logo    ****/
        mainLogo = mView.findViewById(R.id.mainLogo);
        /************************/

        contestImage = mView.findViewById(R.id.contestImage);
        countyArrow = mView.findViewById(R.id.countyArrow);
        cityArrow = mView.findViewById(R.id.cityArrow);
        interestsArrow = mView.findViewById(R.id.interestsArrow);
        professionArrow = mView.findViewById(R.id.professionArrow);
        addBannerImage = mView.findViewById(R.id.addBannerImage);
        contestantEligibilityView = mView.findViewById(R.id.contestantEligibilityView);

        contestName = mView.findViewById(R.id.contestName);
        question = mView.findViewById(R.id.question);
        questionDetails = mView.findViewById(R.id.questionDetails);

        errorContestName = mView.findViewById(R.id.errorContestName);
        topContestName = mView.findViewById(R.id.topContestName);

        errorQuestion = mView.findViewById(R.id.errorQuestion);
        topQuestion = mView.findViewById(R.id.topQuestion);

        errorQuestionDetails = mView.findViewById(R.id.errorQuestionDetails);
        topQuestionDetails = mView.findViewById(R.id.topQuestionDetails);

        errorStartDate = mView.findViewById(R.id.errorStartDate);
        topStartDate = mView.findViewById(R.id.topStartDate);

        errorEndDate = mView.findViewById(R.id.errorEndDate);
        topEndDate = mView.findViewById(R.id.topEndDate);
        /** Next Button **/
        nextBtn = mView.findViewById(R.id.nextBtn);

        errorCountry = mView.findViewById(R.id.errorCountry);
        topCountryName = mView.findViewById(R.id.topCountryName);

        errorCity = mView.findViewById(R.id.errorCity);
        topCityName = mView.findViewById(R.id.topCityName);

        errorInterests = mView.findViewById(R.id.errorInterests);
        topInterests = mView.findViewById(R.id.topInterests);

        errorProfession = mView.findViewById(R.id.errorProfession);
        topProfession = mView.findViewById(R.id.topProfession);

        startDateBox = mView.findViewById(R.id.startDateBox);
        endDateBox = mView.findViewById(R.id.endDateBox);
        contestNameBox = mView.findViewById(R.id.contestNameBox);
        questionBox = mView.findViewById(R.id.questionBox);
        questionDetailsBox = mView.findViewById(R.id.questionDetailsBox);

        /** question type group  **/
        questionTypeGroup = mView.findViewById(R.id.questionTypeGroup);
        viewerTypeGroup = mView.findViewById(R.id.viewerTypeGroup);
        genderGroup = mView.findViewById(R.id.genderGroup);

        openEndedQuestionBtn = mView.findViewById(R.id.openEndedQuestionBtn);
        multipleChoiceBtn = mView.findViewById(R.id.multipleChoiceBtn);
        myFollowersBtn = mView.findViewById(R.id.myFollowersBtn);
        customBtn = mView.findViewById(R.id.customBtn);
        maleBtn = mView.findViewById(R.id.maleBtn);
        femaleBtn = mView.findViewById(R.id.femaleBtn);
        otherBtn = mView.findViewById(R.id.otherBtn);

        startDate = mView.findViewById(R.id.startDate);
        endDate = mView.findViewById(R.id.endDate);
        countryName = mView.findViewById(R.id.countryName);
        cityName = mView.findViewById(R.id.cityName);
        minRange = mView.findViewById(R.id.minRange);
        maxRange = mView.findViewById(R.id.maxRange);
        rangeLimit = mView.findViewById(R.id.rangeLimit);
        interests = mView.findViewById(R.id.interests);
        profession = mView.findViewById(R.id.profession);

        countryNameSpn = mView.findViewById(R.id.countryNameSpn);
        stateNameSpn = mView.findViewById(R.id.stateNameSpn);
        cityNameSpn = mView.findViewById(R.id.cityNameSpn);
        interestsSpn = mView.findViewById(R.id.interestsSpn);
        professionSpn = mView.findViewById(R.id.professionSpn);
        rangeSeekBar = mView.findViewById(R.id.rangeSeekBar);

        // error
        errorContestNameText = mView.findViewById(R.id.errorContestNameText);
        topContestNameText = mView.findViewById(R.id.topContestNameText);
        errorQuestionText = mView.findViewById(R.id.errorQuestionText);
        topQuestionText = mView.findViewById(R.id.topQuestionText);
        errorQuestionDetailsText = mView.findViewById(R.id.errorQuestionDetailsText);
        topQuestionDetailsText = mView.findViewById(R.id.topQuestionDetailsText);
        errorStartDateText = mView.findViewById(R.id.errorStartDateText);
        errorEndDateText = mView.findViewById(R.id.errorEndDateText);


        scrollView = mView.findViewById(R.id.scrollView);

        // Listeners are attached only after every view is bound, because each handler reads
        // several of these fields.
        backArrow.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        addBannerImage.setOnClickListener(addBannerImageListener);
        myFollowersBtn.setOnCheckedChangeListener(myFollowersChangeListener);
        customBtn.setOnCheckedChangeListener(customBtnChangeListener);
        nextBtn.setOnClickListener(nextBtnListener);
        startDateBox.setOnClickListener(startDateBoxListener);
        endDateBox.setOnClickListener(endDateBoxListener);
        contestName.addTextChangedListener(contestNameTextWatcher);
        question.addTextChangedListener(questionTextWatcher);
        questionDetails.addTextChangedListener(questionDetailsTextWatcher);
        rangeSeekBar.setOnRangeSeekbarChangeListener(rangeSeekbarChangeListener);

        // interestList and professionList are new on each view creation, so the fixed options are
        // added once per view and do not pile up.
        cityNameList = new ArrayList<String>();
        interestList = new ArrayList<String>();
        professionList = new ArrayList<String>();
        // A fresh Contest per view means a screen reached again from the back stack starts with an
        // empty contest.
        contest = new Contest();

        // Order matters: setCountryStateCity creates the lists and adapters that showCountryList
        // clears and that the fetch callbacks fill.
        setCountryStateCity();
        showCountryList();
        showInterestsList();
        showProfessionList();
        // Empty date strings mark both dates as unchosen, and a null imageurl marks the banner as
        // not uploaded. isAllValid fails on either.
        serverStartDate = "";
        serverEndDate = "";
        imageurl = null;
        return mView;
    }

    /**
     * Resets the chosen ids and names to empty and binds each location spinner to a new empty list
     * through its own adapter. ArrayAdapter keeps the list it is given, so later code clears and
     * fills these same list objects and calls notifyDataSetChanged rather than replacing them.
     */
    private void setCountryStateCity() {
        try {
            countryIdStr = "";
            countryNameStr = "";
            stateIdStr = "";
            stateNameStr = "";
            cityIdStr = "";
            cityNameStr = "";
            countryIdList = new ArrayList<String>();
            countryNameList = new ArrayList<String>();
            stateIdList = new ArrayList<String>();
            stateNameList = new ArrayList<String>();
            cityIdList = new ArrayList<String>();
            cityNameList = new ArrayList<String>();
            countryNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, countryNameList);
            countryNameSpn.setAdapter(countryNameAdapter);
            stateNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, stateNameList);
            stateNameSpn.setAdapter(stateNameAdapter);
            cityNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, cityNameList);
            cityNameSpn.setAdapter(cityNameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard whenever the fragment stops, so it is not left open once the
     * fragment leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Hides the keyboard, then hands off to the activity's own back handling.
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

    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent mainIntent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so
                // the new TagsActivity starts as the only one in it.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the camera-or-gallery chooser built in selectImage.
     */
    View.OnClickListener addBannerImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                selectImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only the checked transition is handled. In a radio group the other button becomes checked at
     * the same time, and its listener sets the eligibility view's visibility.
     */
    private CompoundButton.OnCheckedChangeListener myFollowersChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (isChecked) {
                    contestantEligibilityView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows the audience filters for a custom audience. Their values reach the contest only when
     * viewerTypeStr is "2".
     */
    private CompoundButton.OnCheckedChangeListener customBtnChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (isChecked) {
                    contestantEligibilityView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Goes on only when isAllValid passes. By then isAllValid has also filled the trimmed texts
     * and the answer, viewer and gender codes that setContestDetails copies next.
     */
    private View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (isAllValid()) {
                    hideSoftKeyBoard();
                    setContestDetails();
                    Fragment fragment = null;
                    // "1" opens the open-ended question screen and "2" the multiple-choice one;
                    // any other value opens no screen.
                    switch (answerTypeStr) {

                        case "1":
                            // open Ended Question
                            fragment = new CreateOpenEndedQuestionFragment();
                            ((CreateOpenEndedQuestionFragment) fragment).setContest(contest);
                            // shouldAdd is true, so this transaction goes on the back stack and
                            // going back returns to this form.
                            pushFragments(fragment, false, true, null);
                            break;

                        case "2":
                            // multiple choice question
                            fragment = new CreateMultipleChoiceQuestionFragment();
                            ((CreateMultipleChoiceQuestionFragment) fragment).setContest(contest);
                            pushFragments(fragment, false, true, null);
                            break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Copies the validated values into the contest. Location, gender, age, interest and profession
     * are set only for viewer type "2". For "1" the contest keeps whatever those fields already
     * held on this object.
     */
    private void setContestDetails() {
        try {
            contest.setBusinessPageId(businessPageId);
            contest.setContestImage(imageurl);
            contest.setContestName(contestNameStr);
            contest.setContestDetails(questionDetailsStr);
            contest.setContestQuestions(questionStr);
            contest.setAnswerType(answerTypeStr);
            contest.setShareContestType(viewerTypeStr);
            // Viewer type "2" is the custom audience, recorded from customBtn in isAllValid.
            if (viewerTypeStr.equalsIgnoreCase("2")) {
                contest.setCountry(countryNameStr);
                contest.setState(stateNameStr);
                contest.setCity(cityNameStr);
                contest.setGender(genderStr);
                contest.setMinAge(Integer.toString(minAge));
                contest.setMaxAge(Integer.toString(maxAge));
                contest.setInterest(interestStr);
                contest.setProfession(professionStr);
            }
            contest.setContestStartDate(serverStartDate);
            contest.setContestEndDate(serverEndDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnRangeSeekbarChangeListener rangeSeekbarChangeListener = new OnRangeSeekbarChangeListener() {
        @Override
        public void valueChanged(Number minValue, Number maxValue) {
            try {
                minAge = minValue.intValue();
                maxAge = maxValue.intValue();
                String minAgeStr = minValue.toString();
                String maxAgeStr = maxValue.toString();
                // For a range of 18 to 35 the three labels read 18, 35 and "18-35 years".
                String rangeAgeStr = minValue + "-" + maxValue + " years";
                minRange.setText(minAgeStr);
                maxRange.setText(maxAgeStr);
                rangeLimit.setText(rangeAgeStr);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Points the country arrow up when status is false and down when it is true.
     */
    public void showHideArrow(boolean status) {
        if (!status) {
            countyArrow.setImageResource(R.drawable.ic_up_arrow);
        } else {
            countyArrow.setImageResource(R.drawable.ic_down_arrow);
        }
    }

    /**
     * Starts the location chain. It clears the chosen country and state and their lists, refreshes
     * all three adapters, then requests the country list; countryApiListener continues from there.
     */
    private void showCountryList() {
        try {
            // Reset earlier information
            countryIdStr = "";
            countryNameStr = "";
            stateIdStr = "";
            stateNameStr = "";
            countryIdList.clear();
            countryNameList.clear();
            stateIdList.clear();
            stateNameList.clear();
            // Each adapter must be told its list was cleared, or its spinner keeps showing stale
            // rows.
            countryNameAdapter.notifyDataSetChanged();
            stateNameAdapter.notifyDataSetChanged();
            cityNameAdapter.notifyDataSetChanged();
            String url = getResources().getString(R.string.country_url);
            AnyApiRequest request = new AnyApiRequest();
            request.request(getActivity(), countryApiListener, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the country list. A failure only hides the loader and leaves the lists empty, so no
     * state or city request follows.
     */
    private FetchObjectListener countryApiListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                // The loader is hidden before parsing, so it is off even if parsing below fails.
                TagsActivity.showLoader(false);
                // Process the JSON
                if (obj.has("success") && obj.getBoolean("success")) {
                    // Every response entry must carry id and name. A missing key makes getString
                    // throw, and the catch below abandons the rest of this handler.
                    if (obj.has("response")) {
                        JSONArray response = obj.getJSONArray("response");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String countryId = jsonObject.getString("id");
                            String countryName = jsonObject.getString("name");
                            countryIdList.add(countryId);
                            countryNameList.add(countryName);
                        }
                        countryNameAdapter.notifyDataSetChanged();
                        // The first country becomes the selection and its states are fetched at
                        // once. An empty response array makes get(0) throw; the catch then skips
                        // attaching the listener, so the chain stops here.
                        countryIdStr = countryIdList.get(0);
                        countryNameStr = countryNameList.get(0);
                        showStateList();
                        stateNameAdapter.notifyDataSetChanged();
                        // The listener is attached only after the list loads. The spinner's first
                        // selection callback reports the country already fetched, so it fetches
                        // only when another country is picked.
                        countryNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    if (countryIdList.get(position).equals(countryIdStr)) return;
                                    countryIdStr = countryIdList.get(position);
                                    countryNameStr = countryNameList.get(position);
                                    showStateList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> nameValuePairs) {

        }
    };

    /**
     * Clears the state and city choices and lists, since both depend on the country, then requests
     * the states of countryIdStr.
     */
    private void showStateList() {
        try {
            // Reset earlier information
            stateIdStr = "";
            stateNameStr = "";
            cityIdStr = "";
            cityNameStr = "";
            stateNameList.clear();
            stateIdList.clear();
            cityIdList.clear();
            cityNameList.clear();
            stateNameAdapter.notifyDataSetChanged();
            cityNameAdapter.notifyDataSetChanged();
            // The country id is appended to the base URL as it stands, so countryIdStr must
            // already hold the chosen id when this runs.
            String url = getResources().getString(R.string.state_base_url) + countryIdStr;
            AnyApiRequest request = new AnyApiRequest();
            request.request(getActivity(), stateApiListener, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the states of the current country, picks the first one and starts the city fetch.
     * The loader is handled as in the country listener.
     */
    private FetchObjectListener stateApiListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);
                // Process the JSON
                if (obj.has("success") && obj.getBoolean("success")) {
                    if (obj.has("response")) {
                        JSONArray response = obj.getJSONArray("response");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String stateId = jsonObject.getString("id");
                            String stateName = jsonObject.getString("name");
                            stateIdList.add(stateId);
                            stateNameList.add(stateName);
                        }
                        stateNameAdapter.notifyDataSetChanged();
                        // As with countries, an empty array throws at get(0), so no state listener
                        // is attached and no cities are fetched.
                        stateIdStr = stateIdList.get(0);
                        stateNameStr = stateNameList.get(0);
                        showCityList();
                        // Like the country's: the first selection callback reports the state just
                        // fetched, so only another state fetches its cities.
                        stateNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    if (stateIdList.get(position).equals(stateIdStr)) return;
                                    stateIdStr = stateIdList.get(position);
                                    stateNameStr = stateNameList.get(position);
                                    showCityList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> nameValuePairs) {

        }
    };

    /**
     * Clears only the city choice and list, then requests the cities of stateIdStr.
     */
    private void showCityList() {
        try {
            // Reset earlier information
            cityIdStr = "";
            cityNameStr = "";
            cityIdList.clear();
            cityNameList.clear();
            cityNameAdapter.notifyDataSetChanged();
            String url = getResources().getString(R.string.city_base_url) + stateIdStr;
            AnyApiRequest request = new AnyApiRequest();
            request.request(getActivity(), cityApiListener, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last link of the chain: it fills the city list and picks the first city.
     */
    private FetchObjectListener cityApiListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);
                // Process the JSON
                if (obj.has("success") && obj.getBoolean("success")) {
                    if (obj.has("response")) {
                        JSONArray response = obj.getJSONArray("response");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String cityId = jsonObject.getString("id");
                            String cityName = jsonObject.getString("name");
                            cityIdList.add(cityId);
                            cityNameList.add(cityName);
                        }
                        cityNameAdapter.notifyDataSetChanged();
                        cityIdStr = cityIdList.get(0);
                        cityNameStr = cityNameList.get(0);
                        // No same-id guard is needed here, because picking a city starts no fetch;
                        // the first callback only records the first city again.
                        cityNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    cityIdStr = cityIdList.get(position);
                                    cityNameStr = cityNameList.get(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> nameValuePairs) {

        }
    };

    /**
     * Fills the interest spinner with a fixed list. interestStr is set only by the selection
     * callback, which also reports the spinner's initial position, so it holds the first entry
     * until the user picks another.
     */
    private void showInterestsList() {
        try {
            interestList.add("Art");
            interestList.add("Business");
            interestList.add("Charity");
            interestList.add("Education");
            interestList.add("Events");
            interestList.add("Outdoors and exercise");
            interestList.add("Sports");
            interestList.add("Extreme sports");
            interestList.add("Fraternities and Sororities");
            interestList.add("Habits, hobbies and interests");
            interestList.add("Instruments");
            interestList.add("Language");
            interestList.add("Lifestyle Choices");
            interestList.add("Military");
            interestList.add("Music Genres");
            interestList.add("Occupation");
            interestList.add("Pets");
            interestList.add("Politics");
            interestList.add("Status");
            interestList.add("Parenting and family");
            interestList.add("Zodiac Signs");
            interestList.add("Neighborhood & Community");
            ArrayAdapter<String> interestAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, interestList);
            interestsSpn.setAdapter(interestAdapter);
            interestsSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        interestStr = interestList.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the interests: a fixed list whose selection callback sets professionStr,
     * starting with the first entry.
     */
    private void showProfessionList() {
        try {
            professionList.add("All");
            professionList.add("Student");
            professionList.add("Unemployed");
            professionList.add("Employed");
            professionList.add("Self Employed");
            professionList.add("Retired");

            ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, professionList);
            professionSpn.setAdapter(professionAdapter);
            professionSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        professionStr = professionList.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any edit clears the error state of every field, not only this one. The floating label above
     * the field shows only while the field has text.
     */
    TextWatcher contestNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length() > 0) {
                    topContestName.setVisibility(View.VISIBLE);
                } else {
                    topContestName.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Behaves like the contest name watcher, for the question field and its label.
     */
    private TextWatcher questionTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length() > 0) {
                    topQuestion.setVisibility(View.VISIBLE);
                } else {
                    topQuestion.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Behaves like the contest name watcher, for the question details field and its label.
     */
    private TextWatcher questionDetailsTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s,int start,int before,int count) {
            try {
                errorRemove();
                if(s.length() > 0) {
                    topQuestionDetails.setVisibility(View.VISIBLE);
                } else {
                    topQuestionDetails.setVisibility(View.GONE);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Hides all five error rows and restores the gray borders. It runs on every text change and
     * whenever a date box is tapped, so a single edit clears the errors of all fields.
     */
    private void errorRemove() {
        try {
            errorContestName.setVisibility(View.GONE);
            contestNameBox.setBackgroundResource(R.drawable.gray_edittext_border);

            errorQuestion.setVisibility(View.GONE);
            questionBox.setBackgroundResource(R.drawable.gray_edittext_border);

            errorQuestionDetails.setVisibility(View.GONE);
            questionDetailsBox.setBackgroundResource(R.drawable.gray_edittext_border);

            errorStartDate.setVisibility(View.GONE);
            startDateBox.setBackgroundResource(R.drawable.gray_edittext_border);

            errorEndDate.setVisibility(View.GONE);
            endDateBox.setBackgroundResource(R.drawable.gray_edittext_border);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the error row, the red border and the message; false restores the plain state.
     * The other field error methods below follow the same pattern.
     */
    private void showContestNameError(boolean status) {
        try {
            if (status) {
                errorContestName.setVisibility(View.VISIBLE);
                contestNameBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorContestNameText.setText("Please enter contest name");
            } else {
                errorContestName.setVisibility(View.GONE);
                contestNameBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorContestNameText.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestionError(boolean status) {
        try {
            if (status) {
                errorQuestion.setVisibility(View.VISIBLE);
                questionBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorQuestionText.setText("Please enter question");
            } else {
                errorQuestion.setVisibility(View.GONE);
                questionBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorQuestionText.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestionDetailsError(boolean status) {
        try {
            if (status) {
                errorQuestionDetails.setVisibility(View.VISIBLE);
                questionDetailsBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorQuestionDetailsText.setText("Please enter question details");
            } else {
                errorQuestionDetails.setVisibility(View.GONE);
                questionDetailsBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorQuestionDetailsText.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isAllValid calls this only when serverStartDate is empty; the end date error below is used
     * the same way for serverEndDate.
     */
    private void showStartDateError(boolean status) {
        try {
            if (status) {
                errorStartDate.setVisibility(View.VISIBLE);
                startDateBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorStartDateText.setText("Please enter correct start date");
            } else {
                errorStartDate.setVisibility(View.GONE);
                startDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorStartDateText.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEndDateError(boolean status) {
        try {
            if (status) {
                errorEndDate.setVisibility(View.VISIBLE);
                endDateBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorEndDateText.setText("Please enter correct end date");
            } else {
                errorEndDate.setVisibility(View.GONE);
                endDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorEndDateText.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the fields in order and stops at the first failure, marking that field and returning
     * false. Along the way it stores the trimmed texts, and on success also the answer, viewer and
     * gender codes that setContestDetails copies. Any exception also yields false.
     */
    private boolean isAllValid() {
        try {
            // Trimming means text made only of spaces counts as empty.
            contestNameStr = contestName.getText().toString().trim();
            questionStr = question.getText().toString().trim();
            questionDetailsStr = questionDetails.getText().toString().trim();

            if (contestNameStr == null || contestNameStr.isEmpty()) {
                showContestNameError(true);
                focusOnView(contestName);
                return false;
            }

            if (questionStr == null || questionStr.isEmpty()) {
                showQuestionError(true);
                focusOnView(question);
                return false;
            }

            if (questionDetailsStr == null || questionDetailsStr.isEmpty()) {
                showQuestionDetailsError(true);
                focusOnView(questionDetails);
                return false;
            }

            // Date errors get no focusOnView call, because that method takes an EditText and the
            // dates are chosen through dialogs.
            if (serverStartDate.isEmpty()) {
                showStartDateError(true);
                return  false;
            }

            if (serverEndDate.isEmpty()) {
                showEndDateError(true);
                return false;
            }

            // Both dates are midnight of their day, so equals means the same day. A same-day or
            // reversed range fails with a toast.
            if(contestStartDate.equals(contestEndDate) || contestStartDate.after(contestEndDate)) {
                displayToast("End Date must be greater than Start Date");
                return false;
            }

            // Only a server URL passes. A null value means no upload has succeeded, and a local
            // path left during a gallery upload does not start with http.
            if (imageurl == null || !imageurl.startsWith("http")) {
                Utils.displayToast(getActivity(),"Please upload contest image");
                return false;
            }

            // If neither button is checked, answerTypeStr keeps its earlier value; the viewer code
            // below follows the same rule.
            if (openEndedQuestionBtn.isChecked()) {
                answerTypeStr = "1";
            } else if (multipleChoiceBtn.isChecked()) {
                answerTypeStr = "2";
            }

            if (myFollowersBtn.isChecked()) {
                viewerTypeStr = "1";
            } else if (customBtn.isChecked()) {
                viewerTypeStr = "2";
            }

            // If no gender button is checked, genderStr keeps its earlier value, which is null
            // before any choice.
            if (maleBtn.isChecked()) {
                genderStr = "male";
            } else if (femaleBtn.isChecked()) {
                genderStr = "female";
            } else if (otherBtn.isChecked()) {
                genderStr = "other";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Focus on current view
     */
    private void focusOnView(final EditText currentET) {
        // Posting defers the focus, scroll and keyboard steps until the main thread finishes its
        // current work, such as showing the error row that was just made visible.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    currentET.requestFocus();
                    // getBottom is the field's bottom edge within its parent, and that value is
                    // the scroll target.
                    scrollView.smoothScrollTo(0, currentET.getBottom());
                    showSoftKeyBoard(currentET);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the error rows and hides the keyboard before the start date dialog opens.
     */
    View.OnClickListener startDateBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                errorRemove();
                hideSoftKeyBoard();
                getStartDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener endDateBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                errorRemove();
                hideSoftKeyBoard();
                getEndDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Show start date dialog for the contest
     */
    private void getStartDate() {
        // Builds the start date dialog from the datepick layout. The set button stores the date;
        // the other button only dismisses the dialog.
        try {
            View content = View.inflate(getActivity(), R.layout.datepick, null);
            Calendar today = Calendar.getInstance();
            final DatePicker datePickerForCreateEvent = (DatePicker) content.findViewById(R.id.date_picker);
            // Today's time is the minimum, so days before today cannot be picked.
            datePickerForCreateEvent.setMinDate(today.getTimeInMillis());
            datePickerForCreateEvent.setSpinnersShown(true);
            TextView title;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final AlertDialog dialog = builder.create();
            title = (TextView) content.findViewById(R.id.date_time_title);
            title.setText("Select Contest Start Date");
            content.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The same day is formatted twice: "MMM d, yyyy" for display and "yyyy-MM-dd"
                    // for the server. Month index 0, for example, shows as Jan and is sent as 01.
                    SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    SimpleDateFormat inputServerFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    int year = datePickerForCreateEvent.getYear();
                    int month = datePickerForCreateEvent.getMonth();
                    int day = datePickerForCreateEvent.getDayOfMonth();
                    // DatePicker and GregorianCalendar both count months from 0, so the values
                    // pass straight through. The time fields are 0, which gives midnight of the
                    // picked day.
                    GregorianCalendar calendar = new GregorianCalendar(year, month, day);
                    String dateToShow = dateOnlyFormat.format(calendar.getTime());
                    contestStartDate = calendar.getTime();

                    /* for server*/
                    serverStartDate = inputServerFormat.format(calendar.getTime());
                    new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    // Once a date is set, the label above the box appears and the date text turns
                    // charcoal grey.
                    topStartDate.setVisibility(View.VISIBLE);
                    startDate.setText(dateToShow);
                    startDate.setTextColor(getResources().getColor(R.color.charcoal_grey));
                    dialog.dismiss();
                }

            });
            content.findViewById(R.id.date_time_not_set).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setView(content);
            dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same dialog as getStartDate, for the end date. It enforces only a minimum of today; the
     * order of the two dates is checked in isAllValid.
     */
    private void getEndDate() {
        try {
            View content = View.inflate(getActivity(), R.layout.datepick, null);
            Calendar today = Calendar.getInstance();
            final DatePicker datePicker = (DatePicker) content.findViewById(R.id.date_picker);
            datePicker.setMinDate(today.getTimeInMillis());
            datePicker.setSpinnersShown(true);
            TextView title;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final AlertDialog dialog = builder.create();
            title = (TextView) content.findViewById(R.id.date_time_title);
            title.setText("Select Contest End Date");
            content.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    SimpleDateFormat inputServerFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    GregorianCalendar calendar = new GregorianCalendar(year, month, day);
                    String dateToShow = dateOnlyFormat.format(calendar.getTime());
                    serverEndDate = inputServerFormat.format(calendar.getTime());
                    contestEndDate = calendar.getTime();
                    new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    topEndDate.setVisibility(View.VISIBLE);
                    endDate.setText(dateToShow);
                    endDate.setTextColor(getResources().getColor(R.color.charcoal_grey));
                    dialog.dismiss();
                }

            });
            content.findViewById(R.id.date_time_not_set).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.setView(content);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handle event of click on add banner image
     */
    private void selectImage() {
        // Offers camera, gallery or cancel, and the tapped index picks the branch: 0 is camera, 1
        // is gallery. Both image branches clear imageurl, so the form counts as having no banner
        // until the next upload succeeds.
        try {
            final CharSequence[] items = {"Open Camera", "Choose Image from Gallery", "Cancel"};

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setTitle("Add Image");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {

                        // clear previously uploaded image url
                        imageurl = null;
                        // The camera path needs the storage permission first and then the camera
                        // permission. Without the storage grant only the explanation popup
                        // appears.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            showStoragePermissionAlert();
                        } else {
                            // first check for camera permission
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                // The file name is "lyk", the user id and a yyyyMMdd_HHmmss
                                // timestamp, with .jpg, in a folder named after the app on
                                // external storage. Captures taken in different seconds therefore
                                // get separate files.
                                SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String dateTimeTag = fileNameFormat.format(new java.util.Date());
                                String path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
                                path += "/lyk" + currentUser.getUserId() + dateTimeTag + ".jpg";
                                rawfile = new File(path);
                                // Creates the app folder if it is missing, so the capture file has
                                // a directory to live in.
                                rawfile.getParentFile().mkdirs();
                                rawfile.setReadable(true);
                                rawfile.setWritable(true);
                                rawfile.setExecutable(true);

                                // The camera writes into rawfile through this FileProvider URI.
                                // The authority string must match a provider declared for the app.
                                imageUri = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", rawfile);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                // Request code 1 routes the result to the camera branch of
                                // onActivityResult.
                                startActivityForResult(intent, 1);
                            } else {
                                // When the system reports that an explanation is due, the custom
                                // popup points the user to the app settings; otherwise the system
                                // permission prompt is shown.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CAMERA)) {
                                    showCameraPermissionDialog();
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                                            RequestCameraPermissionID);
                                }
                            }
                        }

                    } else if (item == 1) {

                        // clear previously uploaded image url
                        imageurl = null;

                        //first check if we have permission to access external storage
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            showStoragePermissionAlert();
                        } else {
                            // Request code 2 routes the picked image to the gallery branch of
                            // onActivityResult. The chooser lets the user pick which app handles
                            // the request.
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Select Image"), 2);

                        }
                    } else {
                        // Cancel, at index 2, only closes the list.
                        dialog.dismiss();
                    }
                }
            });
            builder.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialog to allow users to provide camera permission
     */
    private void showCameraPermissionDialog() {
        // Explains the camera permission in a two-button popup. Not now closes it; Settings opens
        // this app's settings page and then closes it.
        try {
            String body = getString(R.string.perm_camera);
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.single_text_popup);
            TextView header = (TextView) dialog.findViewById(R.id.header);
            TextView footer = (TextView) dialog.findViewById(R.id.footer);
            TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
            TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
            // Setting any click listener, even null, makes mainBox clickable. Taps inside the
            // popup body are then consumed there and do not reach outBox, whose tap dismisses the
            // popup.
            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            footer.setText(body);
            btn2.setText("Settings");
            btn1.setText("Not now");

            btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startInstalledAppDetailsActivity(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Called after show. With cancelable false the back key does not dismiss the popup, so
            // only the buttons and the outside area close it.
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialog to allow users to provide storage permission
     */
    private void showStoragePermissionAlert() {
        // Same popup as the camera one, worded for the storage permission, with Cancel and App
        // Properties buttons.
        try {
            String body = getResources().getString(R.string.ext_storage_permission);
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.single_text_popup);
            TextView header = (TextView) dialog.findViewById(R.id.header);
            TextView footer = (TextView) dialog.findViewById(R.id.footer);
            TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
            TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            footer.setText(body);
            btn2.setText("App Properties");
            btn1.setText("Cancel");

            btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startInstalledAppDetailsActivity(getActivity());
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the application settings screen
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        // A null activity, as when the fragment is detached, makes this do nothing.
        if (context == null) {
            return;
        }
        try {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: URI names this app, so the settings screen opens on this app's details
            // page.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the history
            // stack once left and out of the recent apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both image sources. Each ends with the image scaled into rawfile and an
     * UploadFileToServer run, whose onPostExecute hides the loader. If a step throws before the
     * upload starts, the loader is hidden here instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            /* Camera */
            if (requestCode == 1) {
                // The camera branch does not check resultCode. It reads the image back from
                // imageUri, the FileProvider URI set in selectImage.
                TagsActivity.showLoader(true);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                    // Overwrites rawfile, the camera's full-size output, with the scaled JPEG that
                    // gets uploaded.
                    Bitmap b = saveScaledPhotoToFile(bitmap);
                    synchronized (this) {
                        // execute returns at once. The upload runs on a background thread, and its
                        // result arrives in onPostExecute.
                        new UploadFileToServer().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TagsActivity.showLoader(false);

                }
                /* Gallery */
            } else if (requestCode == 2) {
                // A null intent skips the upload without showing the loader.
                if (data != null) {
                    TagsActivity.showLoader(true);
                    try {
                        // imageUri now points at the picked image and replaces any camera URI from
                        // an earlier capture.
                        imageUri = data.getData();
                        // For gallery picks, imageurl briefly holds the local file path so that
                        // rawfile's name can be built from it. onPostExecute later replaces it with
                        // the server URL or null, and a local path never passes the "http" check
                        // in isAllValid.
                        imageurl = getRealPathFromURI(imageUri);
                        rawfile = new File(getActivity().getCacheDir(), "lyk" + new File(imageurl).getName());
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                        // saveScaledPhotoToFile writes the scaled JPEG to rawfile, a copy in the
                        // app's cache, so the picked image itself stays as it was.
                        Bitmap b = saveScaledPhotoToFile(bitmap);
                        MediaScannerConnection.scanFile(getActivity(), new String[]{rawfile.toString()}, null, null);
                        synchronized (this) {
                            new UploadFileToServer().execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TagsActivity.showLoader(false);
                    }

                }
            } else {
                // Request code 9005 does nothing. For 9003, an OK result shows the loader and a
                // cancelled one goes back.
                if (requestCode == 9005) {

                } else if (requestCode == 9003) {
                    if (resultCode == Activity.RESULT_OK) {
                        TagsActivity.showLoader(true);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        getActivity().onBackPressed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button popup with a title, a body and a button label, used here for upload errors.
     * The back key cannot close it, but the button and the outside area can.
     */
    private void showAlert(String body, String head, String button) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.single_button_popup);
            TextView header = (TextView) dialog.findViewById(R.id.header);
            TextView footer = (TextView) dialog.findViewById(R.id.footer);
            TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);

            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            header.setText(head);
            footer.setText(body);
            btn1.setText(button);
            btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads rawfile in the background and turns the server reply into imageurl. It reads fields
     * of the enclosing fragment, so rawfile must not change until the upload finishes.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Taken on the main thread before the upload starts; uploadFile divides by it to
                // get the progress percentage.
                totalSize = (int) rawfile.length();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //progress bar code
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            // Runs on a background thread. Whatever string it returns goes to onPostExecute on the
            // main thread.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {

            // Starts as "{}". If the upload throws, onPostExecute parses an empty object, finds no
            // response key and leaves imageurl null without a popup.
            String responseString = new JSONObject().toString();
            HttpURLConnection httpConn = null;

            // setFollowRedirects is static and sets the default for HttpURLConnection instances
            // made afterwards in the process, so a redirect reply is returned rather than
            // followed.
            HttpURLConnection.setFollowRedirects(false);
            try {

                URL url = new URL(getResources().getString(R.string.base_url_Image) + "LYKContest/contestImageUpload");
                HttpURLConnection.setFollowRedirects(false);
                String fileName = rawfile.getName();
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestMethod("POST");

                String header;
                // Closing delimiter: CRLF, two dashes, the boundary and two more dashes, then
                // CRLF.
                String footer = new StringBuilder().append(CRLF).append("--").append(BOUNDARY).append("--").append(CRLF).toString();
                int bytesRead, bufferSize;
                byte[] buffer;
                int maxBufferSize = 1024;
                // The boundary declared in this header must match the delimiters written into the
                // body, or the server cannot split the parts.
                httpConn.setRequestProperty("Content-Type", new StringBuilder().append("multipart/form-data; boundary=").append(BOUNDARY).toString());

                httpConn.setDoOutput(true);

                // Part headers for the file field named contestImage. The file name is rawfile's
                // name, which starts with lyk in both the camera and the gallery flow.
                header = "--" + BOUNDARY + CRLF
                        + "Content-Disposition: form-data; name=\"contestImage\"; filename=\"" + fileName + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF
                        + "Content-Transfer-Encoding: binary" + CRLF;

                // The length announced inside the file part counts the file bytes plus the closing
                // footer.
                long contentlength = rawfile.length() + footer.length();

                String fileheader = "Content-length: " + contentlength + CRLF;
                header = header + fileheader + CRLF;
                // A metadata part with an empty body goes first. The full header is therefore that
                // part, then the file part's headers, then a blank line before the file bytes.
                String extrafeild = "--" + BOUNDARY + CRLF
                        + "Content-Disposition: form-data; name=\"metadata\"" + CRLF
                        + CRLF
                        + CRLF;

                header = extrafeild + header;

                // The total body length is header plus file plus footer. writeBytes sends each
                // char as one byte, so for ASCII text these String lengths equal the bytes sent.
                contentlength = contentlength + header.length();

                httpConn.setRequestProperty("Content-length", "" + contentlength);
                // Fixed-length mode streams the body without buffering it all. The bytes written
                // must match this count exactly, or the connection throws.
                httpConn.setFixedLengthStreamingMode((int) contentlength);
                //the above two lines are configuring the connection details
                //for streaming mode
                httpConn.connect();
                DataOutputStream oos = new DataOutputStream(httpConn.getOutputStream());

                // create a buffer of maximum size
                bufferSize = maxBufferSize;
                // 1 KB read buffer: the file is copied in chunks of at most that size.
                buffer = new byte[bufferSize];
                //extrafield enabled
                oos.writeBytes(header);
                oos.flush();

                int bytesReadSum = 0;
                // read file and write it into form...
                BufferedInputStream instream = new BufferedInputStream(new FileInputStream(rawfile));

                while ((bytesRead = instream.read(buffer)) != -1) {
                    oos.write(buffer, 0, bytesRead);
                    oos.flush();
                    bytesReadSum = bytesReadSum + bytesRead;
                    // Running percentage of the file sent. After 2048 of 4096 bytes, for example,
                    // this is 50.
                    int progressPercent = (int) ((bytesReadSum * 100) / totalSize);
                    publishProgress(progressPercent);
                }

                // The footer follows the last file chunk. Closing the stream ends the request body
                // before the reply is read.
                oos.writeBytes(footer);
                oos.flush();
                oos.close();
                // The reply is read line by line and joined without line breaks into the string
                // handed to onPostExecute.
                final BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    response.append(output);
                }

                responseString = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs whether or not the upload succeeded.
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return responseString;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Parses the reply and takes imageurl only from response.details.ImageUrl. A missing
         * response or details key leaves imageurl null with no message. A missing ImageUrl or a
         * parse error shows the upload error popup.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject imgRes = new JSONObject(result);
                Log.d("nnnnnnnnnn", "onPostExecute: " + imgRes);
                // Cleared first, so any path that does not reach ImageUrl leaves the form without
                // a banner.
                imageurl = null;
                if (imgRes.has("response")) {
                    JSONObject response01 = imgRes.getJSONObject("response");
                    if (response01.has("details")) {
                        JSONObject details = response01.getJSONObject("details");
                        if (details.has("ImageUrl")) {
                            imageurl = details.getString("ImageUrl");
                            if (imageurl != null) {
                                // A URL that contains %2 counts as a failed upload: the banner is
                                // cleared and a toast is shown.
                                if (imageurl.contains("%2")) {
                                    imageurl = null;
                                    contestImage.setImageBitmap(null);
                                    displayToast("Something went wrong! Image not uploaded.");
                                } else {
                                    try {
                                        if (imageurl != null) {
                                            contestImage.setVisibility(View.VISIBLE);
                                            addBannerImage.setVisibility(View.GONE);
                                            // The image view replaces the add-banner placeholder.
                                            // Glide loads the URL with a 500 ms cross-fade and a
                                            // center crop, showing a half-size thumbnail first.
                                            Glide.with(getActivity())
                                                    .load(imageurl)
                                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                                    .apply(RequestOptions.centerCropTransform())
                                                    .thumbnail(0.5f)
                                                    .into(contestImage);
                                        } else {
                                            contestImage.setVisibility(View.GONE);
                                            addBannerImage.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } else {
                            imageurl = null;
                            showAlert(getResources().getString(R.string.upload_error_txt), getResources().getString(R.string.upload_error), "OK");

                        }
                    }
                }
            } catch (Exception e) {
                // A reply that is not JSON, or any other exception above, ends here with imageurl
                // cleared and the error popup shown.
                try {
                    imageurl = null;
                    showAlert(getResources().getString(R.string.upload_error_txt), getResources().getString(R.string.upload_error), "OK");
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } finally {
                // Runs on every path and matches the showLoader(true) call in onActivityResult.
                TagsActivity.showLoader(false);
            }
        }

    }

    /**
     * Resolves the file system path for the given uri
     */
    public String getRealPathFromURI(Uri contentUri) {
        // A content URI is looked up in the media store's DATA column, first row; any other scheme
        // uses the URI's path. If anything throws, null is returned; a null URI reaches getPath in
        // the else branch, throws, and also yields null.
        String realPath = null;
        try {
            if (null != contentUri && "content".equals(contentUri.getScheme())) {
                Cursor cursor = getActivity().getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                cursor.moveToFirst();
                realPath = cursor.getString(0);
                cursor.close();
            } else {
                realPath = contentUri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realPath;
    }

    /**
     * Scales the bitmap, compresses it to JPEG at quality 40 and writes the bytes into rawfile,
     * replacing its content. It returns the scaled bitmap, or the original if scaling fails. A
     * failed write is only printed, and the bitmap is still returned.
     */
    public Bitmap saveScaledPhotoToFile(Bitmap orgBitmap) {

        Bitmap scaledBitmap = orgBitmap;
        try {
            int width = orgBitmap.getWidth();
            int height = orgBitmap.getHeight();
            double widthPerHeight = ((double) width * 1.0) / ((double) height * 1.0);
            double heightPerWidth = ((double) height * 1.0) / ((double) width * 1.0);
            // The arguments 720 and 480 land in maxHeight and maxWidth.
            scaledBitmap = getScaledBitmap(orgBitmap, width, height, widthPerHeight, heightPerWidth, 720, 480);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
            // Writes to rawfile itself, so the caller must set it first. In the gallery flow it is
            // a copy in the cache; in the camera flow it is the capture file.
            File newFile = rawfile;
            newFile.setReadable(true);
            newFile.setWritable(true);
            newFile.setExecutable(true);
            try {
                // createNewFile does nothing if the file already exists. FileOutputStream then
                // truncates it, so the earlier content is replaced.
                newFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(newFile);
                fos.write(bytes.toByteArray());
                fos.close();
                MediaScannerConnection.scanFile(getActivity(), new String[]{newFile.toString()}, null, null);

            } catch (Exception e4) {
                e4.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
        return scaledBitmap;
    }

    /**
     * Bitmaps within maxWidth by maxHeight are returned untouched: with the 480 and 720 bounds,
     * 400 by 600 stays as it is. Larger ones are rescaled by their longer side. A square larger
     * than the bounds matches neither branch and is returned unchanged.
     */
    private static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height, double widthPerHeight, double heightPerWidth, int maxHeight, int maxWidth) {

        Bitmap scaledBitmap = bitmap;
        if (width > maxWidth || height > maxHeight) {
            try {
                if (width > height) {
                    // Here the height goes in as the width argument. Tracing 4000 by 3000 with
                    // maxWidth 480: newW is max(480, 3000 × 0.75) = 2250, and newH is 2250 × 0.75
                    // = 1687.
                    scaledBitmap = scaleDeminsFromWidth(bitmap, maxWidth, height, heightPerWidth);
                } else if (height > width) {
                    // Tracing 3000 by 4000 with maxHeight 720: newH is max(720, 4000 × 0.55) =
                    // 2200, and newW is 2200 × 0.75 = 1650.
                    scaledBitmap = scaleDeminsFromHeight(bitmap, maxHeight, height, widthPerHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scaledBitmap;
    }

    /**
     * The new height is the larger of maxHeight and 55% of height, so it never drops below
     * maxHeight. The width follows from widthPerHeight, which keeps the proportions, and filtering
     * is on for smoother scaling.
     */
    private static Bitmap scaleDeminsFromHeight(Bitmap bitmap, int maxHeight, int height, double widthPerHeight) {

        Bitmap scaledBitmap = bitmap;
        try {
            int newH = 0;
            int newW = 0;
            newH = (int) Math.max((double) maxHeight, ((double) height * 0.55));
            newW = (int) (((double) newH) * widthPerHeight);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * The new width is the larger of maxWidth and 75% of the width argument, so it never drops
     * below maxWidth. The height follows from heightPerWidth, which keeps the proportions.
     */
    private static Bitmap scaleDeminsFromWidth(Bitmap bitmap, int maxWidth, int width, double heightPerWidth) {

        Bitmap scaledBitmap = bitmap;
        try {
            int newH = 0;
            int newW = 0;
            newW = (int) Math.max((double) maxWidth, ((double) width * 0.75));
            newH = (int) (((double) newW) * heightPerWidth);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * Short toast on the current activity; any failure is only printed.
     */
    private void displayToast(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever the realtabcontent container shows with fragment. With shouldAdd the
     * transaction goes on the back stack under tagActivityStack; otherwise the whole back stack is
     * popped first.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagName) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tagName);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // POP_BACK_STACK_INCLUSIVE with a null name pops every entry, so the new fragment
                // becomes the base of an empty stack.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
