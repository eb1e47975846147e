/*
 * Lets the user edit an existing Job and then hands the same Job on to a submit screen.
 * onCreateView binds the views, attaches listeners, builds both spinners and then fills every
 * field from the job, so setJob must be called before the view is created. Text watchers and
 * spinner selections clear all error styling and toggle the small "top" labels while the user
 * types. Tapping the location runs a chain of steps: Play services connection, permission,
 * location settings, then GetLocationActivity, whose result fills the location text. Create-now
 * validates the trimmed text, writes it into the job and shows a popup whose proceed button opens
 * EditJobPostSubmitFragment.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.GetLocationActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.fragment.jobpagefragment.EditJobPostSubmitFragment;
import com.mm.parentconcern.model.Job;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

/**
 * Acts as its own Play services client callback and location listener, so getMyLocation can pass
 * this both to the client builder and to requestLocationUpdates; onLocationChanged is the only
 * place the listener side writes to.
 */
public class EditJobPostFragment extends TagsBaseFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private View mView;
    private User currentUser;
    private CountDownTimer mCountDownTimer;
    private GoogleApiClient googleApiClient;

    /**
     * Set only from the 9005 result extras; Bundle.getDouble yields 0.0 when a key is absent, so a
     * result without coordinates stores 0.0 rather than leaving these null.
     */
    private Double placeLat = null;
    private Double placeLong = null;
    /**
     * Seeded with the job's stored location in showJobDetails and replaced by a picked address;
     * the settings SUCCESS branch writes this back into locationName.
     */
    private String placeName = null;

    private ArrayList<String> salaryTimeList;
    private ArrayList<String> jobTypeList;
    private ArrayAdapter<String> salaryTimeAdapter;
    private ArrayAdapter<String> jobTypeAdapter;
    /**
     * Holds the label currently selected in the salary-time spinner, starting at index 0 and
     * updated by the selection listener; setJobDetails copies it into the job.
     */
    private String salaryTimeStr;
    private String jobTypeStr;

    /**
     * Filled either by getLastLocation, which can return null before any fix exists, or by
     * onLocationChanged; the settings callback needs it non-null before it can open the picker.
     */
    private Location myLocation;
    private RelativeLayout jobTitleBox;
    private RelativeLayout jobDescriptionBox;
    private RelativeLayout locationBox;
    private RelativeLayout salaryBox;
    private RelativeLayout additionalBox;
    private RelativeLayout additionalQuestionBox;
    /**
     * Each error box is shown by the matching show...Error method and hidden again by errorRemove.
     */
    private RelativeLayout errorJobTitle;
    private RelativeLayout errorJobDescription;
    private RelativeLayout errorLocation;
    private RelativeLayout errorSalary;
    private RelativeLayout errorAdditionalQuestion;
    private RelativeLayout perMonthBox;
    private RelativeLayout errorPerMonth;
    private RelativeLayout fullTimeBox;
    private RelativeLayout errorFullTime;

    /**
     * The top views are the small labels that the text watchers show while their field holds text
     * and hide when it is empty.
     */
    private RelativeLayout topArea;
    private RelativeLayout jobPostReadyPopup;
    private RelativeLayout topJobTitle;
    private RelativeLayout topJobDescription;
    private RelativeLayout topLocation;
    private RelativeLayout topSalary;
    private RelativeLayout topAdditionalQuestion;
    private RelativeLayout topPerMonth;
    private RelativeLayout topFullTime;

    private TextView proceedBtn;
    
    private AppCompatTextView errorJobTitleText;
    private AppCompatTextView topJobTitleText;
    private AppCompatTextView errorJobDescriptionText;
    private AppCompatTextView topJobDescriptionText;
    private AppCompatTextView errorLocationText;
    private AppCompatTextView topLocationText;
    private AppCompatTextView errorSalaryText;
    private AppCompatTextView topSalaryText;
    private AppCompatTextView errorPerMonthText;
    private AppCompatTextView topPerMonthText;
    private AppCompatTextView errorFullTimeText;
    private AppCompatTextView topFullTimeText;
    private AppCompatTextView errorAdditionalQuestionText;
    private AppCompatTextView topAdditionalQuestionText;

    private TextView locationName;
    private TextView perMonth;
    private TextView moreQuestionBtn;

    private LinearLayout createNowBtn;

    private ImageView backArrow;

    private EditText jobTitle;
    private EditText jobDescription;
    private EditText salary;
    private EditText additionalQuestion;

    private Spinner salaryTimeSpn;
    private Spinner jobTypeSpn;

    /**
     * Filled only by isAllValid from trimmed field text, so setJobDetails must run after a
     * successful isAllValid or it writes stale or null values.
     */
    private String jobTitleStr;
    private String jobDescriptionStr;
    private String locationStr;
    private String salaryStr;
    private String additionalQuestionStr;

    private ScrollView scrollView;

    /**
     * The job is edited in place, and the same instance is handed to EditJobPostSubmitFragment, so
     * changes made here travel on with it.
     */
    private Job job;

    /**
     * Must be called before the fragment's view is created; otherwise showJobDetails dereferences
     * a null job, the exception is printed and every field stays empty.
     */
    public void setJob(Job job) {
        try {
            this.job = job;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_edit_job_post,
                container, false);

        {
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false,0);
            currentUser = GlobalDataService.getInstance().getCurrentUser();

            backArrow = (ImageView) mView.findViewById(R.id.backArrow);

            jobTitleBox = (RelativeLayout) mView.findViewById(R.id.jobTitleBox);
            errorJobTitle = (RelativeLayout) mView.findViewById(R.id.errorJobTitle);
            topJobTitle = (RelativeLayout) mView.findViewById(R.id.topJobTitle);

            jobDescriptionBox = (RelativeLayout) mView.findViewById(R.id.jobDescriptionBox);
            errorJobDescription = (RelativeLayout) mView.findViewById(R.id.errorJobDescription);
            topJobDescription = (RelativeLayout) mView.findViewById(R.id.topJobDescription);

            locationBox = (RelativeLayout) mView.findViewById(R.id.locationBox);
            errorLocation = (RelativeLayout) mView.findViewById(R.id.errorLocation);
            topLocation = (RelativeLayout) mView.findViewById(R.id.topLocation);

            salaryBox = (RelativeLayout) mView.findViewById(R.id.salaryBox);
            errorSalary = (RelativeLayout) mView.findViewById(R.id.errorSalary);
            topSalary = (RelativeLayout) mView.findViewById(R.id.topSalary);

            perMonthBox = (RelativeLayout) mView.findViewById(R.id.perMonthBox);
            errorPerMonth = (RelativeLayout) mView.findViewById(R.id.errorPerMonth);
            topPerMonth = (RelativeLayout) mView.findViewById(R.id.topPerMonth);

            fullTimeBox = (RelativeLayout) mView.findViewById(R.id.fullTimeBox);
            errorFullTime = (RelativeLayout) mView.findViewById(R.id.errorFullTime);
            topFullTime = (RelativeLayout) mView.findViewById(R.id.topFullTime);

            additionalBox = (RelativeLayout) mView.findViewById(R.id.additionalBox);
            additionalQuestionBox = (RelativeLayout) mView.findViewById(R.id.additionalQuestionBox);
            errorAdditionalQuestion = (RelativeLayout) mView.findViewById(R.id.errorAdditionalQuestion);
            topAdditionalQuestion = (RelativeLayout) mView.findViewById(R.id.topAdditionalQuestion);

            jobTitle = (EditText) mView.findViewById(R.id.jobTitle);
            jobDescription = (EditText) mView.findViewById(R.id.jobDescription);
            salary = (EditText) mView.findViewById(R.id.salary);
            additionalQuestion = (EditText) mView.findViewById(R.id.additionalQuestion);

            errorJobTitleText = mView.findViewById(R.id.errorJobTitleText);
            topJobTitleText = mView.findViewById(R.id.topJobTitleText);
            errorJobDescriptionText = mView.findViewById(R.id.errorJobDescriptionText);
            topJobDescriptionText = mView.findViewById(R.id.topJobDescriptionText);
            errorLocationText = mView.findViewById(R.id.errorLocationText);
            topLocationText = mView.findViewById(R.id.topLocationText);
            errorSalaryText = mView.findViewById(R.id.errorSalaryText);
            topSalaryText = mView.findViewById(R.id.topSalaryText);
            errorPerMonthText = mView.findViewById(R.id.errorPerMonthText);
            topPerMonthText = mView.findViewById(R.id.topPerMonthText);
            errorFullTimeText = mView.findViewById(R.id.errorFullTimeText);
            topFullTimeText = mView.findViewById(R.id.topFullTimeText);
            errorAdditionalQuestionText = mView.findViewById(R.id.errorAdditionalQuestionText);
            topAdditionalQuestionText = mView.findViewById(R.id.topAdditionalQuestionText);

            locationName = (TextView) mView.findViewById(R.id.locationName);
            perMonth = (TextView) mView.findViewById(R.id.perMonth);
            moreQuestionBtn = (TextView) mView.findViewById(R.id.moreQuestionBtn);

            salaryTimeSpn = (Spinner) mView.findViewById(R.id.salaryTimeSpn);
            jobTypeSpn = (Spinner) mView.findViewById(R.id.jobTypeSpn);

            createNowBtn = (LinearLayout) mView.findViewById(R.id.createNowBtn);

            scrollView = (ScrollView) mView.findViewById(R.id.scrollView);

            jobPostReadyPopup = (RelativeLayout) mView.findViewById(R.id.jobPostReadyPopup);
            topArea = (RelativeLayout) mView.findViewById(R.id.topArea);
            proceedBtn = (TextView) mView.findViewById(R.id.proceedBtn);

            // The location box and its text share one listener, so tapping either starts the
            // location flow.
            backArrow.setOnClickListener(backArrowClickListener);
            moreQuestionBtn.setOnClickListener(moreQuestionBtnListener);
            createNowBtn.setOnClickListener(createNowBtnListener);
            locationBox.setOnClickListener(locationClickListener);
            locationName.setOnClickListener(locationClickListener);
            jobPostReadyPopup.setOnClickListener(jobPostReadyPopupListener);
            proceedBtn.setOnClickListener(proceedBtnClickListener);

            // Watchers are attached before showJobDetails fills the fields, so loading the job's
            // values also fires them and shows the top labels for every non-empty value.
            jobTitle.addTextChangedListener(jobTitleWatcher);
            jobDescription.addTextChangedListener(jobDescriptionWatcher);
            locationName.addTextChangedListener(locationNameWatcher);
            salary.addTextChangedListener(salaryWatcher);
            additionalQuestion.addTextChangedListener(additionalQuestionWatcher);

            // New lists on each view creation mean showSalaryTimeList and showJobTypeList each add
            // their two labels to an empty list, without duplicates when the view is recreated.
            salaryTimeList = new ArrayList<String>();
            jobTypeList = new ArrayList<String>();

            // The spinner adapters must exist before showJobDetails, because it looks up the job's
            // stored labels in those adapters.
            setUpGClient();
            showSalaryTimeList();
            showJobTypeList();
            showJobDetails();
        }
        return mView;
    }

    /**
     * Copies the job's values into the views; the additional-question box is revealed only for a
     * non-empty value, otherwise the "more question" button stays visible.
     */
    private void showJobDetails() {
        try {
            jobTitle.setText(job.getJobTitle());
            jobDescription.setText(job.getJobDescription());
            locationName.setText(job.getJobLocation());
            // Keeps the job's location so that the settings callback can restore it in the text
            // when it re-triggers the watcher.
            placeName = job.getJobLocation();
            salary.setText(job.getSalary());

            String aditional = job.getAditional();

            if(aditional!=null&&!aditional.equals("")) {
                moreQuestionBtn.setVisibility(View.GONE);
                additionalBox.setVisibility(View.VISIBLE);
                additionalQuestion.setText(aditional);
            }

            // getPosition matches by equals, so a stored "Per Year" gives position 1, while a
            // differently cased value such as "per year" gives -1.
            int pos1 = salaryTimeAdapter.getPosition(job.getPerMonthYear());
            salaryTimeSpn.setSelection(pos1);

            int pos2 = jobTypeAdapter.getPosition(job.getFullPartTime());
            jobTypeSpn.setSelection(pos2);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two-item salary-time spinner; until the user or showJobDetails changes the
     * selection, salaryTimeStr stays "Per month".
     */
    private void showSalaryTimeList() {
        try {
            salaryTimeList.add("Per month");
            salaryTimeList.add("Per Year");
            salaryTimeAdapter = new ArrayAdapter<String>(getActivity(), R.layout. job_type_spinner_item, salaryTimeList);
            salaryTimeSpn.setAdapter(salaryTimeAdapter);
            salaryTimeStr = salaryTimeList.get(0);

            salaryTimeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The index maps straight into salaryTimeList because the adapter was
                        // built from that same list.
                        salaryTimeStr = salaryTimeList.get(i);
                        // Any selection, including the one the spinner reports after setSelection,
                        // clears the error styling of every field.
                        errorRemove();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same construction as the salary-time spinner, with "Full Time" as the default jobTypeStr.
     */
    private void showJobTypeList() {
        try {
            jobTypeList.add("Full Time");
            jobTypeList.add("Part Time");
            jobTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout. job_type_spinner_item, jobTypeList);
            jobTypeSpn.setAdapter(jobTypeAdapter);
            jobTypeStr = jobTypeList.get(0);

            jobTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        jobTypeStr = jobTypeList.get(i);
                        errorRemove();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the values captured by isAllValid and the two spinner labels into the shared job. A
     * hidden, untouched additional box has empty text, so setAditional receives "" rather than
     * null.
     */
    private void setJobDetails() {
        try {
            job.setJobTitle(jobTitleStr);
            job.setJobDescription(jobDescriptionStr);
            job.setJobLocation(locationStr);
            job.setSalary(salaryStr);
            job.setPerMonthYear(salaryTimeStr);
            job.setFullPartTime(jobTypeStr);
            job.setAditional(additionalQuestionStr);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting the work to the scroll view runs it after the current layout and event handling, so
     * focus, scrolling and the soft keyboard act on views already laid out.
     */
    private void focusOnView(final EditText currentEt) {
        try {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentEt.requestFocus();
                        scrollView.smoothScrollTo(0, currentEt.getBottom());
                        showSoftKeyBoard(currentEt);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks title, description, location and salary in that order and stops at the first empty
     * one. For example, a title of "   " trims to "", so only the title shows an error, and the
     * description is not checked. The additional question is captured but never required. Any
     * exception counts as invalid.
     */
    private boolean isAllValid() {
        try {
            jobTitleStr = jobTitle.getText().toString().trim();
            jobDescriptionStr = jobDescription.getText().toString().trim();
            locationStr = locationName.getText().toString().trim();
            salaryStr = salary.getText().toString().trim();
            additionalQuestionStr = additionalQuestion.getText().toString().trim();

            if(jobTitleStr==null||jobTitleStr.isEmpty()) {
                showJobTitleError(true);
                focusOnView(jobTitle);
                return false;
            }

            if(jobDescriptionStr==null||jobDescriptionStr.isEmpty()) {
                showJobDescError(true);
                focusOnView(jobDescription);
                return false;
            }

            // Location gets no focusOnView, because it is filled through the picker and not typed.
            if(locationStr==null||locationStr.isEmpty()) {
                showLocationError(true);
                return false;
            }

            if(salaryStr==null||salaryStr.isEmpty()) {
                showSalaryError(true);
                focusOnView(salary);
                return false;
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each show...Error method gives its box a red border and shows its error row; errorRemove
     * restores the gray border. Only the location variant also sets its message text.
     */
    private void showLocationError(boolean focus) {
        try {
            locationBox.setBackgroundResource(R.drawable.red_edittext_border);
            errorLocation.setVisibility(View.VISIBLE);
            errorLocationText.setText("Please select location");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showSalaryError(boolean focus) {
        try {
            salaryBox.setBackgroundResource(R.drawable.red_edittext_border);
            errorSalary.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdditionalQuestionError(boolean focus) {
        try {
            additionalQuestionBox.setBackgroundResource(R.drawable.red_edittext_border);
            errorAdditionalQuestion.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showJobTitleError(boolean focus) {
        try {
            jobTitleBox.setBackgroundResource(R.drawable.red_edittext_border);
            errorJobTitle.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showJobDescError(boolean focus) {
        try {
            jobDescriptionBox.setBackgroundResource(R.drawable.red_edittext_border);
            errorJobDescription.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard whenever the fragment stops, including when the picker activity or the
     * submit fragment takes over.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * connect() is asynchronous and onConnected does nothing, so a getMyLocation call made before
     * the connection finishes only calls connect and returns; the user must tap the location again
     * to continue.
     */
    private synchronized void setUpGClient() {
        try {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Keeps the newest fix from the updates that getMyLocation requested; the settings callback
     * reads it.
     */
    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
    }

    /**
     * Disconnects only a connected client, so a failed or pending connection is left alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of realtabcontent. With shouldAdd the transaction joins the back stack
     * under "tagActivityStack", so back returns here. Without it, the whole back stack is popped
     * first, because a null name with POP_BACK_STACK_INCLUSIVE pops every entry. The proceed
     * button is the only caller shown, and it passes true.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity()
                    .getSupportFragmentManager();

            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        try {
            // 9005: place picked in GetLocationActivity
            if( requestCode == 9005 ) {
                Bundle mBundle = null;
                // A picker closed without data leaves the location untouched.
                if (data == null)
                    return;

                mBundle = data.getExtras();
                if (mBundle != null) {
                    mBundle.getString("checkIn");
                    placeLat = mBundle.getDouble("placeLat");
                    placeLong = mBundle.getDouble("placeLon");
                    String placeAddress = mBundle.getString("address");

                    // A result without an address hides the location text and greys it, even if it
                    // held the job's location before.
                    if (placeAddress != null) {
                        placeName = placeAddress;
                        locationName.setText(placeAddress);

                        // The text is made visible again only for a real address, meaning one that
                        // is non-empty and not the "Location*" placeholder.
                        if (placeName.length() > 0 && !placeName.equalsIgnoreCase("Location*"))
                            locationName.setVisibility(View.VISIBLE);

                        locationName.setTextColor(getResources().getColor(R.color.charcoal_grey));
                    } else {
                        locationName.setVisibility(View.GONE);
                        locationName.setTextColor(getResources().getColor(R.color.slate_grey));
                    }
                }
            // 9003: answer to the location settings resolution dialog
            } else if (requestCode == 9003) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The loader shown here is hidden by the SUCCESS branch once a location
                        // exists, or by the catch in getMyLocation.
                        TagsActivity.showLoader(true);
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining to enable location settings leaves this screen through the
                        // activity's back handling.
                        getActivity().onBackPressed();
                        break;
                    default:
                        break;
                }
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks one step of a chain on each call: no client builds one; a client that is not connected
     * only reconnects; missing permission goes to askloactionpermission; otherwise it reads the
     * last fix, asks for updates and checks the device location settings asynchronously. Comparing
     * with 0 is the same as PackageManager.PERMISSION_GRANTED.
     */
    private void getMyLocation() {
        try {
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    int permissionLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionLocation == 0) {
                        myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        com.google.android.gms.location.LocationRequest locationRequest = new com.google.android.gms.location.LocationRequest();
                        // Asks for updates every 3000 ms, and no faster, at balanced power
                        // accuracy.
                        locationRequest.setInterval(3000);
                        locationRequest.setFastestInterval(3000);
                        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(locationRequest);
                        // setAlwaysShow makes the settings check offer the enable dialog directly
                        // when resolution is needed.
                        builder.setAlwaysShow(true);
                        // Updates are requested before the settings result arrives, so
                        // onLocationChanged may fill myLocation while the check is still pending.
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                switch (status.getStatusCode()) {
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        try {
                                            int permissionLocation = ContextCompat
                                                    .checkSelfPermission(getActivity(),
                                                            Manifest.permission.ACCESS_FINE_LOCATION);
                                            if (permissionLocation == 0) {
                                                // Without a fix yet, getMyLocation runs again, which
                                                // requests updates and checks settings again until a
                                                // location is available.
                                                if (myLocation != null) {
                                                    // The field is cleared first, so that setting
                                                    // placeName afterwards always fires the location
                                                    // watcher, even when the text would be the same.
                                                    // placeName holds the job's own location until a
                                                    // 9005 result with an address replaces it.
                                                    locationName.setText("");
                                                    TagsActivity.showLoader(false);
                                                    synchronized (this) {
                                                    }

                                                    locationName.setText(placeName);

                                                    try {
                                                        // Passes the current coordinates to
                                                        // GetLocationActivity; its answer returns through
                                                        // onActivityResult with code 9005.
                                                        Intent placesPickerIntent = new Intent(
                                                                getActivity(),
                                                                GetLocationActivity.class);
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putDouble("latitude",
                                                                myLocation.getLatitude());
                                                        mBundle.putDouble("longitude",
                                                                myLocation.getLongitude());

                                                        placesPickerIntent.putExtras(mBundle);
                                                        startActivityForResult(
                                                                placesPickerIntent, 9005);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    getMyLocation();
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            // Show the dialog by calling startResolutionForResult(), and check the result
                                            // in onActivityResult().
                                            status.startResolutionForResult(getActivity(), 9003);
                                        } catch (Exception e) {// Ignore the error.
                                        }
                                        break;
                                    // When settings cannot be changed, nothing further happens and
                                    // the loader stays as it was.
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        break;
                                }
                            }

                        });
                    } else {
                        askloactionpermission();
                    }
                } else {
                    googleApiClient.connect();
                }
            } else {
                setUpGClient();
            }
        } catch(Exception e) {
            TagsActivity.showLoader(false);
            e.printStackTrace();
        }
    }

    /**
     * 104 is the code used by the permission request in showLocationPermissionDialog. A grant
     * restarts getMyLocation. Android delivers an empty grantResults when the request is
     * interrupted, which the length check treats as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 104: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getMyLocation();
                    }
                    return;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom, non-cancelable dialog with the permission message. The button labelled
     * "Settings" opens this app's system details page, and the one labelled "Not now" issues the
     * runtime request with code 104. A tap on outBox dismisses it.
     */
    private void showLocationPermissionDialog() {
        try {
            final String msg = getString(R.string.perm_location);
            final Dialog mDialog = new Dialog(getActivity(), R.style.custom_dialog);
            mDialog.setContentView(R.layout.single_text_popup);
            TextView headerTv = (TextView) mDialog.findViewById(R.id.header);
            TextView footerTv = (TextView) mDialog.findViewById(R.id.footer);
            TextView singleBtn = (TextView) mDialog.findViewById(R.id.btn1);
            TextView twoBtn = (TextView) mDialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) mDialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) mDialog.findViewById(R.id.mainBox);

            // Setting even a null click listener makes mainBox clickable, so taps inside the
            // dialog body are consumed and do not reach outBox, which would dismiss it.
            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            footerTv.setText(msg);
            singleBtn.setText("Settings");
            twoBtn.setText("Not now");
            twoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                104);
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            singleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startInstalledAppDetailsActivity(getActivity());
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            // With cancelable false, the back key does not close the dialog; only its buttons or a
            // tap on outBox do.
            mDialog.setCancelable(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks the permission, so it is safe to call whether or not access was already granted:
     * it either shows the dialog or continues with getMyLocation.
     */
    public void askloactionpermission() {
        try {
            int permissionLocation = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                showLocationPermissionDialog();
            } else {
                getMyLocation();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system app-details screen for this package, or does nothing for a null activity.
     * NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the back history and
     * the recents list.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        try {
            final Intent i = new Intent();
            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all five boxes at once, so editing any single field clears every visible error, not
     * just the one for that field.
     */
    private void errorRemove() {
        try {
            jobTitleBox.setBackgroundResource(R.drawable.gray_edittext_border);
            errorJobTitle.setVisibility(View.GONE);

            jobDescriptionBox.setBackgroundResource(R.drawable.gray_edittext_border);
            errorJobDescription.setVisibility(View.GONE);

            locationBox.setBackgroundResource(R.drawable.gray_edittext_border);
            errorLocation.setVisibility(View.GONE);

            salaryBox.setBackgroundResource(R.drawable.gray_edittext_border);
            errorSalary.setVisibility(View.GONE);

            additionalQuestionBox.setBackgroundResource(R.drawable.gray_edittext_border);
            errorAdditionalQuestion.setVisibility(View.GONE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the popup itself closes it without moving on, but the job already holds the edits
     * written by setJobDetails.
     */
    private View.OnClickListener jobPostReadyPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                jobPostReadyPopup.setVisibility(View.GONE);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Carries the edited job forward and pushes the submit screen onto the back stack, so back
     * returns to this form.
     */
    private View.OnClickListener proceedBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                jobPostReadyPopup.setVisibility(View.GONE);
                EditJobPostSubmitFragment mFragment = new EditJobPostSubmitFragment();
                mFragment.setJob(job);
                pushFragments(mFragment, false, true, null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    private TextWatcher jobTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Example: deleting the last character leaves length 0 and hides the title's top label;
        // typing one character shows it again.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length()>0) {
                    topJobTitle.setVisibility(View.VISIBLE);
                } else {
                    topJobTitle.setVisibility(View.GONE);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher jobDescriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length()>0) {
                    topJobDescription.setVisibility(View.VISIBLE);
                } else {
                    topJobDescription.setVisibility(View.GONE);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher locationNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Also fires on programmatic setText calls from showJobDetails, the 9005 result and the
        // settings callback.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length()>0) {
                    topLocation.setVisibility(View.VISIBLE);
                } else {
                    topLocation.setVisibility(View.GONE);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher salaryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length()>0) {
                    topSalary.setVisibility(View.VISIBLE);
                } else {
                    topSalary.setVisibility(View.GONE);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher additionalQuestionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if(s.length()>0) {
                    topAdditionalQuestion.setVisibility(View.VISIBLE);
                } else {
                    topAdditionalQuestion.setVisibility(View.GONE);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears errors first, so a pending "Please select location" error disappears while the
     * location flow runs.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                errorRemove();
                getMyLocation();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reveals the additional-question input; showJobDetails does the same thing for a job that
     * already has one.
     */
    private View.OnClickListener moreQuestionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                moreQuestionBtn.setVisibility(View.GONE);
                additionalBox.setVisibility(View.VISIBLE);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Validation must succeed before setJobDetails, which relies on the strings isAllValid
     * captured. The job is changed before the popup appears, so the edits stay in it even when the
     * user dismisses the popup instead of proceeding.
     */
    private View.OnClickListener createNowBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(isAllValid()) {
                    hideSoftKeyBoard();
                    setJobDetails();
                    jobPostReadyPopup.setVisibility(View.VISIBLE);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When the fragment is detached, getActivity returns null, so the static
     * TagsActivity.tagsActivity reference handles the back press instead.
     */
    private View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if(getActivity()!=null) {
                    getActivity().onBackPressed();
                } else {
                    TagsActivity.tagsActivity.onBackPressed();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a non-cancelable single-button dialog with the given header, message and button text;
     * the button or a tap on outBox dismisses it.
     */
    private void showAlert(String msg, String header, String btnTxt) {
        try {
            final Dialog mDialog = new Dialog(getActivity(), R.style.custom_dialog);
            mDialog.setContentView(R.layout.single_button_popup);
            TextView headerTv = (TextView) mDialog.findViewById(R.id.header);
            TextView footerTv = (TextView) mDialog.findViewById(R.id.footer);
            TextView singleBtn = (TextView) mDialog.findViewById(R.id.btn1);
            LinearLayout outBox = (LinearLayout) mDialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) mDialog.findViewById(R.id.mainBox);

            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            headerTv.setText(header);
            footerTv.setText(msg);
            singleBtn.setText(btnTxt);
            singleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            mDialog.setCancelable(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
