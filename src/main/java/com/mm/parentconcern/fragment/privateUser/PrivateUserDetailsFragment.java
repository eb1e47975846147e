/*
 * Shows the signed-in user's own profile. On each resume it sends two server requests, one for the
 * profile and one for a completeness percentage, and fills labels, images and a progress bar from
 * the replies. The profile reply is read in two passes: interests, the first spoken language and
 * ethnicity are pulled from JSON arrays by hand, then the whole object is mapped onto a User with
 * Gson, stored in the global service and rendered by showDetails. Click handlers open full-size
 * photos, move to the edit or activity screens through pushFragments, or show an info popup, and
 * the photo and info handlers also post a screen-activity record. The fetch listener writes user,
 * interestedList and languageSpoken, and showDetails reads them.
 */
package com.mm.parentconcern.fragment.privateUser;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.NewMyProfileEditFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests are sent from onResume and results arrive through the FetchObjectListener fields, so
 * every label is filled after the view exists and may be refilled on each resume.
 */
public class PrivateUserDetailsFragment extends TagsBaseFragment{

    private ImageView userImage, coverImage,info;
    private TextView userName,birthday,userEmail,userEducation,userLive,
    userCityOfBirth,userGender,progressBarInsideText,userInterest,userMaritalStatus,userJobs,
    userPhoneNumber,userJoin,userMotive,userProfession,userLanguage,userEthnicity,userNotes,birthYear;
    private ProgressBar completeness;
    /**
     * user stays null until the first profile reply parses, and the photo handlers do nothing
     * before then; currentUser is read once from the global service when the view is created and
     * supplies the id for activity records.
     */
    private User user,currentUser;
    private LinearLayout editBox,activityTab;
    private RelativeLayout blackLayer;
    /**
     * Holds only the name of the first entry of the reply's languageSpoken array, and keeps its
     * old value when a later reply has no languages.
     */
    private String languageSpoken=null;
    /**
     * Filled by the profile listener and joined into one comma-separated label by showDetails.
     */
    private ArrayList<String> interestedList=new ArrayList<>();
    private String currentUserId;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_private_user_details, container, false);

        TagsActivity.showHideBar(true);

        userImage =  mView.findViewById(R.id.userImage);
        userName =  mView.findViewById(R.id.userName);
        birthday = mView.findViewById(R.id.birthday);
        userEmail =  mView.findViewById(R.id.userEmail);
        userEducation =  mView.findViewById(R.id.userEducation);
        userLive =  mView.findViewById(R.id.userLive);
        userCityOfBirth =  mView.findViewById(R.id.userCityOfBirth);
        userMaritalStatus =  mView.findViewById(R.id.userMaritalStatus);
        userJobs =  mView.findViewById(R.id.userJobs);
        info = mView.findViewById(R.id.info);
        userPhoneNumber = mView.findViewById(R.id.userPhoneNumber);
        userGender = mView.findViewById(R.id.userGender);
        progressBarInsideText = mView.findViewById(R.id.progressBarInsideText);
        userInterest = mView.findViewById(R.id.userInterest);
        coverImage = mView.findViewById(R.id.coverImage);
        completeness = mView.findViewById(R.id.progressBar);
        editBox = mView.findViewById(R.id.editBox);
        userJoin = mView.findViewById(R.id.userJoin);
        userMotive = mView.findViewById(R.id.userMotive);
        userProfession = mView.findViewById(R.id.userProfession);
        userLanguage = mView.findViewById(R.id.userLanguage);
        userEthnicity = mView.findViewById(R.id.userEthnicity);
        userNotes = mView.findViewById(R.id.userNotes);
        blackLayer = (RelativeLayout)mView.findViewById(R.id.blackLayer);
        activityTab  = mView.findViewById(R.id.activityTab);

        TagsActivity.showTab(false,0);

        // If no current user is stored, currentUserId stays null and onResume skips both server
        // requests, so the screen keeps its layout defaults.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if(currentUser!=null)
        {
            currentUserId = currentUser.getUserId();
        }

        // Attached here so the info button works before the completeness reply arrives; that reply
        // later re-attaches or clears this listener depending on the percentage.
        info.setOnClickListener(infoShow);
        editBox.setOnClickListener(editProfileListener);
        userImage.setOnClickListener(userImageListener);
        coverImage.setOnClickListener(coverImageListener);
        blackLayer.setOnClickListener(blackLayerListener);
        activityTab.setOnClickListener(activityTabListener);

        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Both requests run on every resume, so coming back from the edit screen shows fresh data
        // and replays the progress animation.
        try {
            if (currentUser != null) {
                showUserDetails();
                refreshProfileCompleteness();

                // Swaps in a fresh empty list so interests appended by an earlier reply are not
                // carried into this visit's label.
                interestedList = new ArrayList<>();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the content area with the activity screen and adds the change to the back stack, so
     * Back returns here.
     */
    View.OnClickListener activityTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                ShowMyProfileFragment fragment = new ShowMyProfileFragment();
                pushFragments(fragment, false, true, null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * A full-size popup opens only for a non-blank URL starting with "http", but the tap is still
     * logged below even when no popup opens.
     */
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(user!=null && getActivity()!=null) {
                    String profileImage = user.getImageUrl();

                    if(profileImage!=null && !profileImage.trim().isEmpty()) {
                        if(profileImage.startsWith("http")) {
                            PhotoFullPopupWindow photoPopup = new PhotoFullPopupWindow(getActivity(), v, profileImage, null);
                        }
                    }

                    // The activity record carries the current user's id and a fixed screen label;
                    // no listener is passed, so the reply is not handled here.
                    SimpleJSONApiRequest apiObj = new SimpleJSONApiRequest();
                    String userId = currentUser.getUserId();
                    JSONObject inputData = new JSONObject();
                    inputData.put("userId", userId);
                    inputData.put("screenType", "Profile image view");


                    // Coordinates are added only when fine-location permission is granted and a
                    // last location exists; otherwise the record has just the id and the label.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        Location loc = Utils.getLastLocation(getActivity());

                        if(loc!=null){
                            inputData.put("currentLat", loc.getLatitude());
                            inputData.put("currentLng", loc.getLongitude());
                        }
                    }

                    apiObj.request(getActivity(), inputData, null, "Task/screenActivity");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Works like the profile image handler, with the cover URL and its own screen label.
     */
    View.OnClickListener coverImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(user!=null && getActivity()!=null) {
                    String coverImage = user.getCoverUrl();

                    if (coverImage!=null && !coverImage.trim().isEmpty()) {
                        if(coverImage.startsWith("http")) {
                            PhotoFullPopupWindow photoPopup = new PhotoFullPopupWindow(getActivity(), v, coverImage, null);
                        }
                    }

                    SimpleJSONApiRequest apiObj = new SimpleJSONApiRequest();
                    String userId = currentUser.getUserId();
                    JSONObject inputData = new JSONObject();
                    inputData.put("userId", userId);
                    inputData.put("screenType", "Profile cover image view");


                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        Location loc = Utils.getLastLocation(getActivity());

                        if(loc!=null){
                            inputData.put("currentLat", loc.getLatitude());
                            inputData.put("currentLng", loc.getLongitude());
                        }
                    }

                    apiObj.request(getActivity(), inputData, null, "Task/screenActivity");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens the profile editor on the back stack; onResume fetches the profile again when the user
     * comes back.
     */
    View.OnClickListener editProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                NewMyProfileEditFragment fragment = new NewMyProfileEditFragment();
                pushFragments(fragment, false, true, null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Sends the encrypted id from the global service, not currentUserId; the reply goes to
     * fetchUserDetailsListener, which parses it and calls showDetails.
     */
    private void showUserDetails(){
        try{
            PhpApiRequest apiObj = new PhpApiRequest();
            JSONObject inputData = new JSONObject();
            inputData.put("userId", GlobalDataService.getInstance().getEncUserId());
            final String methodName ="fthsrrfl"; //LYKUser/fetchUserProfile
            final String requestUrl="LYKUser/fetchUserProfile";

            apiObj.request(getActivity(), inputData, fetchUserDetailsListener, requestUrl, methodName);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    FetchObjectListener fetchUserDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            // The loader is hidden first so that it disappears even if parsing below throws.
            TagsActivity.showLoader(false);

            try {
                // IDENTITY naming means the reply's JSON keys must match the User field names
                // exactly to be mapped.
                Gson gson = new GsonBuilder()
                        .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
                        .create();

                if(response!=null) {
                    // Each interest string is appended in reply order to the list that onResume
                    // reset.
                    if(response.has("interested")) {
                        JSONArray interests = response.getJSONArray("interested");

                        if(interests!=null && interests.length()>0) {
                            for (int i = 0; i < interests.length(); i++) {
                                interestedList.add(interests.getString(i));
                            }
                        }
                    }


                    if(response.has("languageSpoken")) {
                        JSONArray languageSpok = response.getJSONArray("languageSpoken");

                        if(languageSpok!=null && languageSpok.length()>0) {
                            // Only the first language object is read, and its "name" key must
                            // exist; a missing key makes getString throw, the catch below ends the
                            // handler, and the user is not rendered.
                            JSONObject languagesObject = languageSpok.getJSONObject(0);
                            languageSpoken = languagesObject.getString("name");
                        }
                    }


                    if(response.has("ethnicity")) {
                        JSONArray ethnicity = response.getJSONArray("ethnicity");

                        if(ethnicity!=null && ethnicity.length()>0) {
                            JSONObject ethnicityObject = ethnicity.getJSONObject(0);
                            String typeOne = ethnicityObject.getString("type");
                            String subType = ethnicityObject.getString("subType");

                            // For type "uk" and subType "x" the label reads "uk-x"; any other type
                            // leaves the label unchanged.
                            if(typeOne.equalsIgnoreCase("us")){
                                userEthnicity.setText(typeOne+"-"+subType);
                            }else if(typeOne.equalsIgnoreCase("uk")){
                                userEthnicity.setText(typeOne+"-"+subType);
                            }else if(typeOne.equalsIgnoreCase("india")) {
                                userEthnicity.setText(typeOne + "-" + subType);
                            }
                        }else {
                            userEthnicity.setText("");
                        }
                    }else {
                        userEthnicity.setText("");
                    }

                    // The whole reply is mapped again onto User, so the hand-parsed arrays above
                    // are read in addition to this mapping.
                    user = gson.fromJson(response.toString(), User.class);
                    if (user != null) {
                        // Saved globally before rendering, so other screens read the freshly
                        // fetched profile.
                        GlobalDataService.getInstance().setCurrentUser(user);
                        showDetails();
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // On failure the loader is hidden and the message is shown as an alert; user keeps its
        // previous value.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> interactionMap) {
        }
    };

    /**
     * All fields render inside one try, so an exception at any step leaves every label after it
     * unchanged.
     */
    private void showDetails()
    {
        try {

            String fName = user.getFirstName();
            String isBDOBPrivate = user.getIsdobPrivate();
            String isBDPrivate = user.getIsBirthDayPrivate();

            userName.setText(fName);

            // The numeric id is needed only to pick a default avatar, but a non-numeric id throws
            // here and stops rendering of everything after the name.
            int userId = Integer.parseInt(user.getUserId());
            final String profileImage = user.getImageUrl();
            if (profileImage != null && !profileImage.equalsIgnoreCase("")) {
                try {

                    // Loads with a 500 ms cross-fade and a circle crop, and shows a
                    // half-resolution thumbnail while the full image loads.
                    Glide.with(getActivity())
                            .load(profileImage).transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(.5f)
                            .into(userImage);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else
            {
                // Without an image URL, a placeholder drawable is chosen from the numeric user id.
                int imageId = Utils.getRandomProfileImage(getActivity(), userId);
                userImage.setImageResource(imageId);
            }


            String dobString = user.getDateOfBirth();

            if(dobString!=null){

                String dateString = Utils.getBirthDateDay(dobString);

                // The helper's result is split at index 6: the first six characters form the date
                // part, and the rest, trimmed, is the year. For "xxxxxx 1990", bdate is "xxxxxx"
                // and byears is "1990".
                if(dateString!=null && dateString.length()>6){

                    String bdate = dateString.substring(0,6);
                    String byears = dateString.substring(6).trim();

                    // Years up to 1899 are treated as no real birth date and blank the label; a
                    // non-numeric year throws and stops rendering.
                    if(Integer.parseInt(byears)>1899){

                        birthday.setText(bdate+" "+byears);

                        if(isBDOBPrivate!=null && isBDOBPrivate.equalsIgnoreCase("1"))              //### 0-> public,  1-> Private
                        {
                            String displayText = bdate + " "+byears;
                            birthday.setText(displayText);
                        }else {
                            birthday.setText(bdate+" "+byears);
                        }
                    }else {
                        birthday.setText("");
                    }
                }else{
                    birthday.setText("");
                }
            }else{
                birthday.setText("");
            }

            // For each field below, a flag of "1" adds " (Private)" and any other value, null
            // included, adds " (Public)".
            String isEmailPvt = user.getIsEmailPrivate();
            String isMobilePvt = user.getIsMobilePrivate();


            // user email details
            String email = user.getEmail();
            if(email!=null && !email.isEmpty()){
                if(isEmailPvt!=null && isEmailPvt.equalsIgnoreCase("1")){                  //### 0-> public,  1-> Private
                    userEmail.setText(email+ " (Private)");
                }else {
                    userEmail.setText(email+ " (Public)");
                }
            }else{
                userEmail.setText("");
            }

            String contactNo = user.getContactNo();
            String countryCode = user.getCountryCode();
            // A phone number is shown only when both parts exist: code "91" and number "12345"
            // with a public flag give "91-12345 (Public)".
            if(contactNo!= null) {
                if (countryCode!=null) {
                    if(isMobilePvt!=null && isMobilePvt.equalsIgnoreCase("1")) {

                        String phoneNo = countryCode + "-" + contactNo + " (Private)";
                        userPhoneNumber.setText(phoneNo);
                    }else{
                        String phoneNo= countryCode+"-"+contactNo+" (Public)";
                        userPhoneNumber.setText(phoneNo);
                    }
                }
                  else{
                      userPhoneNumber.setText("");
                  }

            }else{
                userPhoneNumber.setText("");
            }


            // user gender details
            String userGenderStatus = user.getGender();
            if(userGenderStatus!=null && !userGenderStatus.isEmpty()){
                userGender.setText(userGenderStatus);
            }else{
                userGender.setText("");
            }

            String coverImageUrl = user.getCoverUrl();
            // There is no else branch, so an empty cover URL leaves whatever image the view
            // already holds.
            if (coverImageUrl != null && !coverImageUrl.equalsIgnoreCase("")) {
                try {

                    Glide.with(getActivity())
                            .load(coverImageUrl).transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(.5f)
                            .into(coverImage);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            // user interest details
            if(interestedList.size()>0){
                String interestText = "";
                for (String interestedName:interestedList)
                {
                    interestText = interestText + interestedName+", ";
                }
                String trimString = interestText.trim();
                String inter = trimString.substring(0,trimString.length()-1);
                userInterest.setText(inter);
            }else{
                userInterest.setText("");
            }


           // user cityYouLive
           String cityYouLive = user.getCityYouLive();
           String isLivePvt = user.getIsCityYouLivePrivate();
           // A missing privacy flag defaults to "1", private, and is written back into the user
           // and the global copy so other screens see the same default; the city-of-birth and
           // marital-status flags below follow the same rule.
           if(isLivePvt==null)
           {
               user.setIsLivePrivate("1");
               GlobalDataService.getInstance().setCurrentUser(user);
               isLivePvt = "1";
           }

           if(cityYouLive!=null && !cityYouLive.isEmpty()){
               if(isLivePvt!=null && isLivePvt.equalsIgnoreCase("1")) {

                   String live = cityYouLive + " (Private)";
                   userLive.setText(live);
               }else {
                   String live = cityYouLive + " (Public)";
                   userLive.setText(live);
               }

           }   else{
               userLive.setText("");

           }


           // user cityOfBirth details
           String cityOfBirth = user.getCityOfBirth();
           String isCityOfBirthPvt = user.getIscobPrivate();
            if(isCityOfBirthPvt==null)
            {
                user.setIscobPrivate("1");
                GlobalDataService.getInstance().setCurrentUser(user);
                isCityOfBirthPvt = "1";
            }
            if(cityOfBirth!=null && !cityOfBirth.isEmpty()){

                if(isCityOfBirthPvt!=null && isCityOfBirthPvt.equalsIgnoreCase("1")){
                    String birth = cityOfBirth + " (Private)";
                    userCityOfBirth.setText(birth);
                }
                else {
                    String birth = cityOfBirth + " (Public)";
                    userCityOfBirth.setText(birth);
                }
            }else{
                userCityOfBirth.setText("");
            }


           // user maritalStatus details
            String maritalStatus = user.getMaritalStatus();
            String ismaritalStatusPrivate = user.getIsMaritalStatusPrivate();
            if(ismaritalStatusPrivate==null)
            {
                user.setIsMaritalStatusPrivate("1");
                GlobalDataService.getInstance().setCurrentUser(user);
                ismaritalStatusPrivate = "1";
            }
            if(maritalStatus!=null && !maritalStatus.isEmpty()){
                if(ismaritalStatusPrivate!=null && ismaritalStatusPrivate.equalsIgnoreCase("1")) {

                    String marital = maritalStatus + " (Private)";
                    userMaritalStatus.setText(marital);
                }else {

                    String marital = maritalStatus + " (Public)";
                    userMaritalStatus.setText(marital);
                }
            }else{
                userMaritalStatus.setText("");
            }


            // User position,employee and univercities details

            String empPosition = user.getPosition();
            String employee = user.getEmployment();

            String isPositionPrivate = user.getIsEmploymentPrivate();
            String isEmployeePrivate = user.getIsPositionPrivate();

            if(isPositionPrivate ==null)
            {
                user.setIsEmploymentPrivate("1");
                isPositionPrivate = "1";
            }
            if(isEmployeePrivate ==null)
            {
                user.setIsPositionPrivate("1");
                isEmployeePrivate = "1";
            }

            // When both position and employer are present they are joined, so "Lead" and "Store"
            // become "Lead of Store" plus the privacy suffix.
            if(empPosition!=null && employee!=null && !empPosition.isEmpty() && !employee.isEmpty()){
                if(isPositionPrivate!=null && isEmployeePrivate!=null && isPositionPrivate.equalsIgnoreCase("1")){

                    String position = empPosition+" of "+employee+" (Private)";
                    userJobs.setText(position);
                }else{
                    String position = empPosition+" of "+employee+" (Public)";
                    userJobs.setText(position);
                }
            }
            else{
                if(empPosition!=null && !empPosition.isEmpty()){
                    if(isEmployeePrivate!=null && isEmployeePrivate.equalsIgnoreCase("1")){
                        String position = empPosition+" (Private)";
                        userJobs.setText(position);
                    }else {
                        String position = empPosition+" (Public)";
                        userJobs.setText(position);
                    }
                }else{
                    userJobs.setText("");
                }
                if(employee!=null && !employee.isEmpty()){
                    if(isPositionPrivate!=null && isPositionPrivate.equalsIgnoreCase("1")){
                        String position = employee +" (Private)";
                        userJobs.setText(position);
                    }else {
                        String position = employee +" (Public)";
                        userJobs.setText(position);
                    }

                }
            }



            String univ = user.getUniversities();
            if(univ!=null && !univ.isEmpty()) {

                // Turns the two-character sequence backslash-n into a real line break, so a
                // multi-line university list stored with escaped newlines shows on separate lines.
                univ = univ.replace("\\n","\n");
                userEducation.setText(univ);

            }else{
                userEducation.setText("");
            }



            // user createdDate details
            String dateTime = user.getRegistrationDateTime();
            // The first four characters of the registration value are taken as the year; a value
            // of four characters or fewer hides the label instead of blanking it.
            if(dateTime!=null && dateTime.length()>4){

                String year = dateTime.substring(0,4);
                String join = "Joined LYK since "+year;
                userJoin.setText(join);
                userJoin.setVisibility(View.VISIBLE);
            }else {
                userJoin.setVisibility(View.GONE);
            }

            // User language details
            if(languageSpoken!=null && !languageSpoken.isEmpty()){
                userLanguage.setText(languageSpoken);
            }else {
                userLanguage.setText("");
            }

            // User profession details
            String profession = user.getProfession();
            if(profession!=null && !profession.equalsIgnoreCase("")){
                userProfession.setText(profession);
            }else{
                userProfession.setText("");
            }

            // User about details
            String about = user.getAbout();
            // The about text takes the same private/public suffix as the other fields, but a null
            // flag is not defaulted here and so counts as public.
            String isAboutPrivate = user.getIsAboutPrivate();
            if(about!=null && !about.equalsIgnoreCase("")){

                if(isAboutPrivate!=null && isAboutPrivate.equalsIgnoreCase("1")){

                    String about1 = about+" (Private)";
                    userNotes.setText(about1);
                }else {

                    String about1 = about+" (Public)";
                    userNotes.setText(about1);
                }

            }else{
                userNotes.setText("");
            }
            
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Sends the encrypted id and hands the reply to completenessListener, which drives the
     * progress bar and the info button.
     */
    private synchronized void refreshProfileCompleteness()
    {
        try {

            PhpApiRequest apiObj = new PhpApiRequest();
            JSONObject inputData = new JSONObject();
            inputData.put("userId", GlobalDataService.getInstance().getEncUserId());

            final String methodName ="poierges";
            final String requestUrl="LYKUser/profileProgress_2_0";

            apiObj.request(getActivity(), inputData, completenessListener, requestUrl, methodName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    FetchObjectListener completenessListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            // Hidden before the null check, so an empty reply still clears the loader.
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    synchronized (this) {
                        if (response.has("profileComplete")) {
                            int percentage = response.getInt("profileComplete");

                            // Below 100 percent the info button is shown and clickable; at 100 or
                            // above it is hidden and its click listener is removed.
                            if(percentage<100)
                            {
                                info.setVisibility(View.VISIBLE);
                                info.setOnClickListener(infoShow);
                            }
                            else
                            {
                                info.setVisibility(View.GONE);
                               info.setOnClickListener(null);
                            }

                            // The bar animates from 0 to the percentage over 2000 ms, slowing at
                            // the end; a reply of 75 shows "Profile completeness : 75%" and
                            // restarts from 0 on each resume.
                            ObjectAnimator animation = ObjectAnimator.ofInt(completeness, "progress", 0, percentage);

                            String textProgressBar = "Profile completeness : "+percentage+"%";
                            progressBarInsideText.setText(textProgressBar);
                            animation.setDuration(2000);
                            animation.setInterpolator(new DecelerateInterpolator());
                            animation.start();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Handled the same way as a profile fetch failure: the loader is hidden and the message is
        // shown as an alert.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> interactionMap) {
        }
    };

    /**
     * Tapping the dimming overlay hides it; the popup's dismiss listener hides it as well.
     */
    View.OnClickListener blackLayerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                blackLayer.setVisibility(View.GONE);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener infoShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String currentUserName;

                if(currentUser!=null){
                    currentUserName = currentUser.getFirstName();
                }else {
                    currentUserName = "";
                }

                // The dark overlay is shown first and stays until the popup is dismissed or the
                // overlay is tapped.
                blackLayer.setVisibility(View.VISIBLE);

                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

                int pos[] = new int[2];
                info.getLocationOnScreen(pos);
                View customView = layoutInflater.inflate(R.layout.info_layout, null, false);
                // Width is a fixed 530 pixels and height wraps the content; the last argument
                // makes the popup focusable.
                final PopupWindow popUp = new PopupWindow(customView, 530, WindowManager.LayoutParams.WRAP_CONTENT, true);

                TextView textView = customView.findViewById(R.id.userName);

                String greeting = "Hi "+currentUserName+",";
                textView.setText(greeting);

                popUp.setTouchable(true);
                popUp.setFocusable(true);

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss() {
                        // Hides the overlay whenever the popup closes, however it was closed.
                        blackLayer.setVisibility(View.GONE);
                        popUp.dismiss();
                    }
                });

                // The popup is placed left of the icon and just under it: an icon at (1000, 300)
                // with height 60 places it at (490, 340).
                int start_x = pos[0]-510;
                int start_y = pos[1]+ info.getHeight()-20;
                popUp.showAtLocation(info, Gravity.NO_GRAVITY, start_x, start_y);


                // Logs the info tap in the same way as the photo handlers, with its own screen
                // label and optional location.
                SimpleJSONApiRequest apiObj = new SimpleJSONApiRequest();
                String userId = currentUser.getUserId();
                JSONObject inputData = new JSONObject();
                inputData.put("userId", userId);
                inputData.put("screenType", "Percentage info button");


                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    Location loc = Utils.getLastLocation(getActivity());

                    if(loc!=null){
                        inputData.put("currentLat", loc.getLatitude());
                        inputData.put("currentLng", loc.getLongitude());
                    }
                }

                apiObj.request(getActivity(), inputData, null, "Task/screenActivity");

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };


    /**
     * Replaces whatever is in the content container with the given fragment under the given tag.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            // With shouldAdd the change is pushed onto the back stack named "tagActivityStack";
            // otherwise the whole back stack is popped first, so Back cannot return to earlier
            // screens.
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
