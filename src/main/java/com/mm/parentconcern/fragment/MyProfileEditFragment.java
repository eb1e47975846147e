/*
 * Lets a signed-in user edit their own profile: name, gender, birth date, email, phone number with
 * country, the privacy of email, phone and birth year, the profile picture and the cover image. On
 * each resume the profile is fetched from the server and drawn by showDetails, which only then
 * attaches the text watchers and the country listener; these mark changes and start server
 * availability checks, whose answers land in the availablePhone, availableEmail, foundPhone and
 * foundEmail flags. Save runs validateForm, which refuses, starts a verification code for a new
 * email or phone and hands off to VerifyEmailPhoneFragment, or lets the full profile post go
 * through. Gender, birth date and privacy are sent at once on each choice. Images go through
 * camera or gallery, cropping or scaling, then an upload task that reaches back through the static
 * myProfileEditFragment and finally posts both image URLs with updateUserImage.
 */
package com.mm.parentconcern.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hbb20.CountryCodePicker;
import com.hbb20.CountryCodePicker.OnCountryChangeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.UploadImageRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.UploadImageListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Profile edit screen. Every network call goes through PhpApiRequest with a FetchObjectListener
 * field as its reply handler, so the listener fields below are the second half of the methods that
 * start each request. The fragment keeps one mutable User as the working copy and writes it back
 * to GlobalDataService only after a successful server reply.
 */
public class MyProfileEditFragment extends TagsBaseFragment {
    /**
     * Check types for checkAvailability: TYPEMOBILE sends the country code and typed number,
     * TYPEEMAIL sends the email. Any other value adds neither key to the request.
     */
    private static final int TYPEEMAIL = 1;
    private static final int TYPEMOBILE = 0;
    /**
     * Written by the date picker's Set button: birthDate in English "MMM d yyyy" form, used to
     * split day and year for display, and birthDateIso as yyyy-MM-dd for the server. Being static,
     * they are shared by every instance of this class.
     */
    private static String birthDate;
    private static String birthDateIso;
    /**
     * Assigned in onCreateView. The static upload tasks, the crop result routing and the
     * verification screen reach the fragment only through this reference, so it always points at
     * the fragment whose view was created last.
     */
    public static MyProfileEditFragment myProfileEditFragment;
    private AlertDialog alertDialog;
    private String bDay;
    private RelativeLayout birthDayYearBox;
    private TextView birthYear;
    private RelativeLayout birthYearPrivacy;
    private ImageView birthYearPrivacyIcon;
    private TextView birthday;
    private RelativeLayout birthdayBox;
    private CountryCodePicker ccp;
    private ImageView chooseCoverImage;
    private ProgressBar completeness;
    private ImageView coverImage;
    private String currentUserId;
    private View dialogView;
    private String dpUrl;
    private LinearLayout emailBox;
    private RelativeLayout emailPrivacy;
    private ImageView emailPrivacyIcon;
    private RadioButton female;
    private GifImageView loaderCheckMail;
    private GifImageView loaderCheckPhone;
    private View mView;
    private RadioButton male;
    private RelativeLayout mobilePrivacy;
    private ImageView mobilePrivacyIcon;
    private RadioGroup myGender;
    private RadioButton others;
    private LinearLayout phoneBox;
    private LinearLayout preferences;
    private TextView progressBarInsideText;
    private LinearLayout saveProfile;
    private TextView textCheckMail;
    private TextView textCheckPhone;
    /**
     * Working copy of the profile: taken from GlobalDataService, replaced by each server fetch,
     * edited in place by the form handlers, and handed back to GlobalDataService after successful
     * saves.
     */
    private User user;
    private EditText userEmail;
    private TextView userGender;
    private ImageView userImage;
    private EditText userName;
    private EditText userPhoneNumber;
    /**
     * True only after the user picks the picker's country in showTimeLineChangePopUp. The Save
     * handler and moveToVerifyScreen then take country name and ISO from the picker instead of the
     * saved profile. onResume and saveProfileListener set it back to false.
     */
    private boolean changeTimeLine = false;
    /**
     * Content URI given to the camera as its output target, read again for cropping (request 11)
     * or for loading the bitmap (request 111).
     */
    private Uri imageUri = null;
    /**
     * File the upload tasks read: the camera capture file, then the cropped result for a profile
     * picture or the scaled copy for a cover.
     */
    private File rawfile = null;
    /**
     * Cover URL last obtained: cleared when a new cover is being chosen, set after an upload,
     * seeded from the profile in showDetails, and copied into the user by saveUserImageListener.
     */
    private String coverImageurl = null;
    /**
     * Type of the most recent privacy request, read by changePrivacyListener only to pick the
     * toast text.
     */
    private String changePrivacyType = null;
    /**
     * Byte length of rawfile, set in each upload task's onPreExecute and used there as the divisor
     * for progress percentages.
     */
    long totalSize = 0L;
    /**
     * Set by edits of email, phone, country or birth date. checkForChanges shows the check texts
     * only while it is true, and a successful Save clears it.
     */
    private boolean changesMade = false;
    /**
     * Become true only when checkAvailabilityListener gets an available answer for the value last
     * checked, and are cleared as soon as a new check starts. sendVerificationCode and
     * moveToVerifyScreen read them to choose email or SMS, email taking precedence.
     */
    private boolean availablePhone = false;
    private boolean availableEmail = false;
    /**
     * Set from outside through setVerifiedContact. When true, each onResume after the profile has
     * been shown also posts the full profile through updateUser.
     */
    private boolean verifiedContact = false;
    /**
     * Image file picked from the gallery for the cover, passed to UploadImageRequest.
     */
    private File file = null;
    /**
     * Request body of the latest availability check. checkAvailabilityListener decides whether a
     * reply concerns email or phone by whether this object holds an email key at reply time, so it
     * always reflects whichever check was started last.
     */
    private JSONObject params = new JSONObject();
    /**
     * True after the first successful profile fetch; checkForChanges does nothing before that.
     */
    private boolean profileShown = false;
    /**
     * Set in showDetails when the loaded profile already has an email or contact number;
     * validateForm then treats that field as required. Nothing in this class sets them back to
     * false.
     */
    private boolean hasEmail = false;
    private boolean hasPhone = false;
    /**
     * True when the server answered that the typed value is already registered to someone.
     */
    private boolean foundPhone = false;
    private boolean foundEmail = false;
    /**
     * Three click listeners that only open the privacy choosers for email, mobile and birth year;
     * each chooser switches its icon and sends the request itself.
     */
    OnClickListener emailPrivacyListener = new OnClickListener() {
        public void onClick(View view) {
            try {
                MyProfileEditFragment.this.showEmailPrivacyPopUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    OnClickListener mobilePrivacyListener = new OnClickListener() {
        public void onClick(View v) {
            MyProfileEditFragment.this.showMobilePrivacyPopUp();
        }
    };
    OnClickListener birthYearPrivacyListener = new OnClickListener() {
        public void onClick(View v) {
            MyProfileEditFragment.this.showBirthdayYearPrivacyPopUp();
        }
    };
    /**
     * Reply to updateContactPrivacy. The icon was already switched when the option was tapped, so
     * a failure shows the server's message in an alert but leaves the icon as chosen.
     */
    FetchObjectListener changePrivacyListener = new FetchObjectListener() {
        public void onFetchStart() {
        }

        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // A reply counts only with a success key that is true; a null reply or a false
                // flag changes nothing and shows no toast.
                if (response != null && response.has("success") && response.getBoolean("success")) {
                    String type = null;
                    String isPrivate = null;
                    // The user object is updated only when the reply echoes both type and
                    // isPrivate; the toast further down depends on changePrivacyType alone, so it
                    // can appear even when the echo is missing.
                    if (response.has("type") && response.has("isPrivate")) {
                        type = response.getString("type");
                        isPrivate = response.getString("isPrivate");
                        if (type != null) {
                            if (type.equalsIgnoreCase("isMobilePrivate")) {
                                MyProfileEditFragment.this.user.setIsMobilePrivate(isPrivate);
                            } else if (type.equalsIgnoreCase("isEmailPrivate")) {
                                MyProfileEditFragment.this.user.setIsEmailPrivate(isPrivate);
                            } else if (type.equalsIgnoreCase("isdobPrivate")) {
                                MyProfileEditFragment.this.user.setIsdobPrivate(isPrivate);
                            }
                            // The updated user is stored in GlobalDataService and written to
                            // persistent storage, so other screens read the new privacy value.
                            GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                            GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                        }
                    }
                    // A switch on a string, written as a lookup of its hash followed by equals: a
                    // string with a matching hash but different text keeps c at -1 and shows no
                    // toast. Index 0 is birth year, 1 phone and 2 email.
                    if (MyProfileEditFragment.this.changePrivacyType != null) {
                        int c = -1;
                        switch (MyProfileEditFragment.this.changePrivacyType.hashCode()) {
                            case -999072623:
                                if (MyProfileEditFragment.this.changePrivacyType.equals("isEmailPrivate")) {
                                    c = 2;
                                    break;
                                }
                                break;
                            case -710779658:
                                if (MyProfileEditFragment.this.changePrivacyType.equals("isdobPrivate")) {
                                    c = 0;
                                    break;
                                }
                                break;
                            case 1877666167:
                                if (MyProfileEditFragment.this.changePrivacyType.equals("isMobilePrivate")) {
                                    c = 1;
                                    break;
                                }
                                break;
                        }
                        switch (c) {
                            case 0:
                                MyProfileEditFragment.this.displayToast("Birth Year privacy status changed");
                                return;
                            case 1:
                                MyProfileEditFragment.this.displayToast("Phone Number privacy status changed");
                                return;
                            case 2:
                                MyProfileEditFragment.this.displayToast("Email privacy status changed");
                                return;
                            default:
                                return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void onFetchFailure(String errorMessage) {
            TagsActivity.showLoader(false);
            try {
                if (MyProfileEditFragment.this.getActivity() != null) {
                    RequestQueueService.showAlert(errorMessage, MyProfileEditFragment.this.getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };
    /**
     * Reply to the profile fetch that showUserDetails starts on every onResume. The loader shown
     * in onFetchStart is hidden in both outcomes.
     */
    FetchObjectListener fetchUserDetails = new FetchObjectListener() {
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        public void onFetchFailure(String errorMessage) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(errorMessage, MyProfileEditFragment.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                // IDENTITY naming makes Gson match JSON keys to User field names exactly, so
                // renaming a field in User stops it from receiving the server value.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (response != null) {
                    MyProfileEditFragment.this.user = gson.fromJson(response.toString(), User.class);
                    if (MyProfileEditFragment.this.user != null) {
                        GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                        GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                        // profileShown must become true before showDetails runs, so that
                        // checkForChanges, triggered by later edits, is allowed to show the check
                        // texts.
                        MyProfileEditFragment.this.profileShown = true;
                        MyProfileEditFragment.this.showDetails();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Profile picture flow: selectImage, then camera (request 11) or gallery (request 22),
     * cropping, and UploadDPToServer.
     */
    OnClickListener imageChooser = new OnClickListener() {
        public void onClick(View v) {
            try {
                MyProfileEditFragment.this.selectImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Cover flow: selectImageCover, then camera (request 111) with scaling and UploadFileToServer,
     * or gallery (request 222) with UploadImageRequest.
     */
    OnClickListener coverImageChooser = new OnClickListener() {
        public void onClick(View v) {
            try {
                MyProfileEditFragment.this.selectImageCover();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    OnClickListener preferencesListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                // The preferences screen receives the same User object, not a copy made here, and
                // the switch joins the back stack so back returns to this form.
                MyPreferenceFragment myPreferenceFragment = new MyPreferenceFragment();
                myPreferenceFragment.setUser(MyProfileEditFragment.this.user);
                MyProfileEditFragment.this.pushFragments(myPreferenceFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both the day box and the year box open the same date picker.
     */
    OnClickListener birthdayBoxListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                MyProfileEditFragment.this.createDatePicker();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs when the picker's country changes, once showDetails has attached it. The full number is
     * rebuilt as picker code plus typed digits and compared with the saved number after adding a
     * missing plus, e.g. saved "919876543210" becomes "+919876543210" and equals "+91" +
     * "9876543210". A different or missing saved number marks a change and, when long enough,
     * starts a phone check; a different country can also bring up the timeline choice.
     */
    OnCountryChangeListener countryChangeListener = new OnCountryChangeListener() {
        public void onCountrySelected() {
            try {
                String savedPhNumber;
                // Locks the email field while the phone side is changed; it is enabled again only
                // in showDetails.
                MyProfileEditFragment.this.userEmail.setEnabled(false);
                MyProfileEditFragment.this.textCheckMail.setText("");
                MyProfileEditFragment.this.textCheckMail.setVisibility(View.INVISIBLE);
                String phno = MyProfileEditFragment.this.userPhoneNumber.getText().toString();
                String savedCCode = MyProfileEditFragment.this.ccp.getSelectedCountryCodeWithPlus();
                String savedCountryCode = MyProfileEditFragment.this.user.getCountryCode();
                String savedCountry = MyProfileEditFragment.this.user.getCountry();
                String savedCountryIso = MyProfileEditFragment.this.user.getCountryISO();
                String newCountryISO = MyProfileEditFragment.this.ccp.getSelectedCountryNameCode();
                String newCountryName = MyProfileEditFragment.this.ccp.getSelectedCountryName();
                String newPhNumber = savedCCode + phno;
                if (MyProfileEditFragment.this.user.getPhoneNumber() != null) {
                    savedPhNumber = MyProfileEditFragment.this.user.getPhoneNumber();
                    if (savedPhNumber != null && !savedPhNumber.startsWith("+")) {
                        savedPhNumber = "+" + savedPhNumber;
                    }
                    if (savedPhNumber == null || !savedPhNumber.equals(newPhNumber)) {
                        MyProfileEditFragment.this.changesMade = true;
                        MyProfileEditFragment.this.checkForChanges();
                        // The length test counts the code as well: "+91" + "1234" is 7 characters
                        // and is checked, while "+1" + "234" is 6 and is not. The string is empty
                        // only if both code and digits are empty.
                        if (newPhNumber.isEmpty() || newPhNumber.length() < 7) {
                            // The timeline prompt appears only when the saved ISO is known,
                            // differs from the picked one ignoring case, and a saved country name
                            // exists.
                            if (!(savedCountryIso == null || savedCountryIso.equalsIgnoreCase(newCountryISO) || savedCountry == null)) {
                                MyProfileEditFragment.this.showTimeLineChangePopUp();
                            }
                            MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                            MyProfileEditFragment.this.textCheckPhone.setText("");
                        } else {
                            MyProfileEditFragment.this.availablePhone = false;
                            MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.VISIBLE);
                            MyProfileEditFragment.this.textCheckPhone.setText("Checking availability...");
                            MyProfileEditFragment.this.checkAvailability(TYPEMOBILE);
                            // In this branch the prompt compares the saved dialling code with the
                            // picked code and the saved country name with the picked name, rather
                            // than the ISO codes.
                            if (!(savedCountryCode == null || savedCountryCode.equalsIgnoreCase(savedCCode) || savedCountry == null || savedCountry.equalsIgnoreCase(newCountryName))) {
                                MyProfileEditFragment.this.showTimeLineChangePopUp();
                            }
                        }
                    } else {
                        // The number is back to the saved one: foundPhone is cleared so
                        // validateForm stops refusing it and the phone check text is hidden, while
                        // changesMade keeps its value.
                        MyProfileEditFragment.this.foundPhone = false;
                        MyProfileEditFragment.this.textCheckPhone.setVisibility(View.INVISIBLE);
                        if (!(savedCountryIso == null || savedCountryIso.equalsIgnoreCase(newCountryISO) || savedCountry == null)) {
                            MyProfileEditFragment.this.showTimeLineChangePopUp();
                        }
                    }
                } else {
                    // No saved number at all: any selection counts as a change, with the same
                    // length rule and timeline test as above.
                    MyProfileEditFragment.this.changesMade = true;
                    MyProfileEditFragment.this.checkForChanges();
                    if (newPhNumber.isEmpty() || newPhNumber.length() < 7) {
                        if (!(savedCountryIso == null || savedCountryIso.equalsIgnoreCase(newCountryISO) || savedCountry == null)) {
                            MyProfileEditFragment.this.showTimeLineChangePopUp();
                        }
                        MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                        MyProfileEditFragment.this.textCheckPhone.setText("");
                    } else {
                        MyProfileEditFragment.this.availablePhone = false;
                        MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.VISIBLE);
                        MyProfileEditFragment.this.textCheckPhone.setText("Checking availability...");
                        MyProfileEditFragment.this.checkAvailability(TYPEMOBILE);
                        if (!(savedCountryIso == null || savedCountryIso.equalsIgnoreCase(newCountryISO) || savedCountry == null)) {
                            MyProfileEditFragment.this.showTimeLineChangePopUp();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Maps the tapped radio button to the label sent to changeGender. Each tap goes to the server
     * at once, separately from the Save button.
     */
    OnClickListener genderChangeListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                int i = v.getId();
                if (i == R.id.female) {
                    MyProfileEditFragment.this.changeGender("Female");
                } else if (i == R.id.male) {
                    MyProfileEditFragment.this.changeGender("Male");
                } else {
                    if (i == R.id.others) {
                        MyProfileEditFragment.this.changeGender("Others");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to the birth date update. The user already holds the new date, set before the request,
     * so on success it is only stored globally; a failure hides the loader and leaves the local
     * date as chosen.
     */
    FetchObjectListener changeMyDob = new FetchObjectListener() {
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        public void onFetchFailure(String errorMessage) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success") && response.getBoolean("success")) {
                    MyProfileEditFragment.this.displayToast("Profile updated");
                    GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                    GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                    // A new birth date can change the completeness score, so the server figure is
                    // requested again.
                    MyProfileEditFragment.this.refreshProfileCompleteness();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to changeGender. On success with a gender key, the server's value, not the tapped
     * label, goes into the user. Failures and other replies are silent, and the radio button stays
     * as tapped.
     */
    FetchObjectListener changeMyGender = new FetchObjectListener() {
        public void onFetchStart() {
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        public void onFetchFailure(String errorMessage) {
        }

        public void onFetchComplete(JSONObject response) {
            try {
                if (response != null && response.has("success") && response.getBoolean("success") && response.has("gender")) {
                    MyProfileEditFragment.this.displayToast("Gender updated");
                    String value = response.getString("gender");
                    MyProfileEditFragment.this.user.setGender(value);
                    GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                    GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Save button. validateForm runs first and may itself start a verification instead; only a
     * true result copies the form into the user and posts the whole profile to LYKUser/edit,
     * answered by saveProfileAPIListener.
     */
    OnClickListener saveMyProfileListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                if (MyProfileEditFragment.this.validateForm()) {
                    String fName = MyProfileEditFragment.this.userName.getText().toString();
                    String myGender = "";
                    if (MyProfileEditFragment.this.male.isChecked()) {
                        myGender = "Male";
                    } else if (MyProfileEditFragment.this.female.isChecked()) {
                        myGender = "Female";
                    } else if (MyProfileEditFragment.this.others.isChecked()) {
                        myGender = "Others";
                    }
                    MyProfileEditFragment.this.params = new JSONObject();
                    MyProfileEditFragment.this.user.setFirstName(fName);
                    MyProfileEditFragment.this.user.setGender(myGender);
                    MyProfileEditFragment.this.user.setImageUrl(MyProfileEditFragment.this.dpUrl);
                    String myEmail = MyProfileEditFragment.this.userEmail.getText().toString();
                    String phNo = MyProfileEditFragment.this.userPhoneNumber.getText().toString();
                    String myCCode = MyProfileEditFragment.this.ccp.getSelectedCountryCodeWithPlus();
                    String country = MyProfileEditFragment.this.ccp.getSelectedCountryName();
                    // orgISO always follows the picker, upper-cased, while countryISO and country
                    // follow it only when changeTimeLine is set.
                    String countryIso = MyProfileEditFragment.this.ccp.getSelectedCountryNameCode().toUpperCase();
                    String myCCodeIso = MyProfileEditFragment.this.ccp.getSelectedCountryNameCode().toUpperCase();
                    MyProfileEditFragment.this.user.setOrgISO(myCCodeIso);
                    // Adds a missing plus, e.g. "91" becomes "+91"; null or empty codes are left
                    // as they are.
                    if (!(myCCode == null || myCCode.isEmpty() || myCCode.startsWith("+"))) {
                        myCCode = "+" + myCCode;
                    }
                    // A blank or whitespace-only email is stored as null; JSONObject.put with a
                    // null value removes the key, so the request then carries no email at all.
                    if (!myEmail.trim().isEmpty()) {
                        MyProfileEditFragment.this.user.setEmail(myEmail);
                    } else {
                        MyProfileEditFragment.this.user.setEmail(null);
                    }
                    // The full number is code plus typed digits, e.g. "+91" + "9876543210" gives
                    // "+919876543210", while contactNo keeps the digits alone.
                    String fullyQualifiedNumber = myCCode + phNo;
                    MyProfileEditFragment.this.user.setCountryCode(myCCode);
                    MyProfileEditFragment.this.user.setPhoneNumber(fullyQualifiedNumber);
                    MyProfileEditFragment.this.user.setContactNo(phNo);
                    if (!MyProfileEditFragment.this.changeTimeLine) {
                        country = MyProfileEditFragment.this.user.getCountry();
                        countryIso = MyProfileEditFragment.this.user.getCountryISO();
                    }
                    MyProfileEditFragment.this.user.setCountryISO(countryIso);
                    MyProfileEditFragment.this.user.setCountry(country);
                    MyProfileEditFragment.this.user.setOrgISO(myCCodeIso);
                    PhpApiRequest phpApiRequest = new PhpApiRequest();
                    // Any getter that returns null drops its key from this body, since
                    // JSONObject.put removes the key for a null value.
                    JSONObject params = new JSONObject();
                    params.put("userId", GlobalDataService.getInstance().getEncUserId());
                    params.put("firstName", MyProfileEditFragment.this.user.getFirstName());
                    params.put("dateOfBirth", MyProfileEditFragment.this.user.getDateOfBirth());
                    params.put("gender", MyProfileEditFragment.this.user.getGender());
                    params.put("contactNo", MyProfileEditFragment.this.user.getContactNo());
                    params.put("countryISO", MyProfileEditFragment.this.user.getCountryISO());
                    params.put("orgISO", MyProfileEditFragment.this.user.getOrgISO());
                    params.put("countryCode", MyProfileEditFragment.this.user.getCountryCode());
                    params.put("countryName", MyProfileEditFragment.this.user.getCountry());
                    params.put("email", MyProfileEditFragment.this.user.getEmail());
                    params.put("imageUrl", MyProfileEditFragment.this.user.getImageUrl());
                    params.put("coverUrl", MyProfileEditFragment.this.user.getCoverUrl());
                    params.put("deviceType", "android");
                    params.put("mmCountry", GlobalDataService.getInstance().getCountry());
                    params.put("mmCity", GlobalDataService.getInstance().getCity());
                    params.put("mmState", GlobalDataService.getInstance().getState());
                    phpApiRequest.request(MyProfileEditFragment.this.getActivity(), params, MyProfileEditFragment.this.saveProfileAPIListener, "LYKUser/edit", "ei");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to the Save post. A null reply or an explicit false success flag shows an alert and
     * keeps the form open; a reply without a success key is treated as saved.
     */
    FetchObjectListener saveProfileAPIListener = new FetchObjectListener() {
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        public void onFetchFailure(String errorMessage) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(errorMessage, MyProfileEditFragment.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response == null || (response.has("success") && !response.getBoolean("success"))) {
                    RequestQueueService.showAlert("Profile could not be saved. Please try again.", MyProfileEditFragment.this.getActivity());
                    return;
                }
                MyProfileEditFragment.this.displayToast("Profile updated");
                GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                // After a save: a DummyUser entry is refreshed from the stored user, the shared
                // list adapter is told its data changed, the change state is cleared, and the
                // screen is left through the activity's back handling.
                MyProfileEditFragment.this.saveDummyUser();
                GlobalDataService.adapter.notifyDataSetChanged();
                MyProfileEditFragment.this.changesMade = false;
                MyProfileEditFragment.this.checkForChanges();
                MyProfileEditFragment.this.getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Attached in showDetails. While the email is being typed, the phone number and picker are
     * locked and the phone check text hidden, so only an email check is started from this side.
     */
    TextWatcher emailTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // The picker and the phone field stay locked after typing stops; showDetails is
                // where they are enabled again.
                MyProfileEditFragment.this.ccp.setCcpClickable(false);
                MyProfileEditFragment.this.userPhoneNumber.setEnabled(false);
                MyProfileEditFragment.this.textCheckPhone.setText("");
                MyProfileEditFragment.this.textCheckPhone.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The text is compared with the saved email exactly, case included. No saved email or a
        // different value marks a change and, once the text passes isValidEmail, starts an email
        // check; the same value only hides the check text, leaving changesMade and foundEmail as
        // they were.
        public void afterTextChanged(Editable s) {
            try {
                String mail = MyProfileEditFragment.this.userEmail.getText().toString();
                String myEmail = null;
                if (MyProfileEditFragment.this.user != null) {
                    myEmail = MyProfileEditFragment.this.user.getEmail();
                }
                if (myEmail == null) {
                    MyProfileEditFragment.this.changesMade = true;
                    MyProfileEditFragment.this.checkForChanges();
                    // Empty or malformed text: the loader and message are cleared and no request
                    // is sent, so availableEmail keeps its last value.
                    if (mail.isEmpty() || !GlobalDataService.isValidEmail(mail)) {
                        MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.GONE);
                        MyProfileEditFragment.this.textCheckMail.setText("");
                        return;
                    }
                    MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.VISIBLE);
                    MyProfileEditFragment.this.textCheckMail.setText("Checking availability...");
                    MyProfileEditFragment.this.checkAvailability(TYPEEMAIL);
                } else if (myEmail.equals(mail)) {
                    MyProfileEditFragment.this.textCheckMail.setVisibility(View.INVISIBLE);
                } else {
                    MyProfileEditFragment.this.changesMade = true;
                    MyProfileEditFragment.this.checkForChanges();
                    if (mail.isEmpty() || !GlobalDataService.isValidEmail(mail)) {
                        MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.GONE);
                        MyProfileEditFragment.this.textCheckMail.setText("");
                        return;
                    }
                    MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.VISIBLE);
                    MyProfileEditFragment.this.textCheckMail.setText("Checking availability...");
                    MyProfileEditFragment.this.checkAvailability(TYPEEMAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Mirror of the email watcher: typing a number locks the email field and hides its check text.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                MyProfileEditFragment.this.userEmail.setEnabled(false);
                MyProfileEditFragment.this.textCheckMail.setText("");
                MyProfileEditFragment.this.textCheckMail.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The full number is picker code plus typed digits and is compared with the saved number
        // after adding a missing plus; e.g. saved "15551234567" becomes "+15551234567", which
        // equals "+1" + "5551234567", so foundPhone is cleared and the text hidden.
        public void afterTextChanged(Editable s) {
            try {
                String phno = MyProfileEditFragment.this.userPhoneNumber.getText().toString();
                String mNo = MyProfileEditFragment.this.ccp.getSelectedCountryCodeWithPlus() + phno;
                String myOldNo = MyProfileEditFragment.this.user.getPhoneNumber();
                if (myOldNo == null) {
                    MyProfileEditFragment.this.changesMade = true;
                    MyProfileEditFragment.this.checkForChanges();
                    // mNo includes the code, so with "+91" a check starts at the fourth typed
                    // digit, when the string reaches 7 characters.
                    if (mNo.isEmpty() || mNo.length() < 7) {
                        MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                        MyProfileEditFragment.this.textCheckPhone.setText("");
                        return;
                    }
                    MyProfileEditFragment.this.availablePhone = false;
                    MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.VISIBLE);
                    MyProfileEditFragment.this.textCheckPhone.setText("Checking availability...");
                    MyProfileEditFragment.this.checkAvailability(TYPEMOBILE);
                    return;
                }
                String myNo = "";
                if (myOldNo != null) {
                    if (!myOldNo.startsWith("+")) {
                        myOldNo = "+" + myOldNo;
                    }
                    myNo = myOldNo;
                }
                if (myNo.equals(mNo)) {
                    MyProfileEditFragment.this.foundPhone = false;
                    MyProfileEditFragment.this.textCheckPhone.setVisibility(View.INVISIBLE);
                    return;
                }
                MyProfileEditFragment.this.changesMade = true;
                MyProfileEditFragment.this.checkForChanges();
                if (mNo.isEmpty() || mNo.length() < 7) {
                    MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                    MyProfileEditFragment.this.textCheckPhone.setText("");
                    return;
                }
                MyProfileEditFragment.this.availablePhone = false;
                MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.VISIBLE);
                MyProfileEditFragment.this.textCheckPhone.setText("Checking availability...");
                MyProfileEditFragment.this.checkAvailability(TYPEMOBILE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to LYKUser/checkUser. Whether it concerns email or phone is read from the shared
     * params at reply time.
     */
    FetchObjectListener checkAvailabilityListener = new FetchObjectListener() {
        public void onFetchStart() {
            // The loader of the checked field is shown and the other field's loader hidden.
            if (MyProfileEditFragment.this.params.has("email")) {
                MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.VISIBLE);
                MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                return;
            }
            MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.VISIBLE);
            MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.GONE);
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        public void onFetchFailure(String errorMessage) {
            try {
                if (MyProfileEditFragment.this.params.has("email")) {
                    MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.GONE);
                } else {
                    MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                }
                RequestQueueService.showAlert(errorMessage, MyProfileEditFragment.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both loaders are hidden first. A null reply clears the message and the available flag of
        // the checked field; a reply without an available key changes nothing further. "0" means
        // taken: the found flag is set and the message shown; any other value means available and
        // clears the found flag.
        public void onFetchComplete(JSONObject response) {
            try {
                MyProfileEditFragment.this.loaderCheckMail.setVisibility(View.GONE);
                MyProfileEditFragment.this.loaderCheckPhone.setVisibility(View.GONE);
                if (response == null) {
                    if (MyProfileEditFragment.this.params.has("email")) {
                        MyProfileEditFragment.this.textCheckMail.setText("");
                        MyProfileEditFragment.this.availableEmail = false;
                    } else {
                        MyProfileEditFragment.this.textCheckPhone.setText("");
                        MyProfileEditFragment.this.availablePhone = false;
                    }
                } else if (response.has("available")) {
                    if (response.getString("available").equalsIgnoreCase("0")) {
                        if (MyProfileEditFragment.this.params.has("email")) {
                            MyProfileEditFragment.this.availableEmail = false;
                            MyProfileEditFragment.this.foundEmail = true;
                            MyProfileEditFragment.this.textCheckMail.setText("Email already registered");
                            return;
                        }
                        // foundPhone and foundEmail are set here and cleared when a later check
                        // reports the value available (the phone also when the saved number is
                        // restored); until then validateForm keeps refusing saves for that field.
                        MyProfileEditFragment.this.foundPhone = true;
                        MyProfileEditFragment.this.availablePhone = false;
                        MyProfileEditFragment.this.textCheckPhone.setText("Phone no already registered");
                    } else if (MyProfileEditFragment.this.params.has("email")) {
                        MyProfileEditFragment.this.textCheckMail.setText("Available");
                        MyProfileEditFragment.this.availableEmail = true;
                        MyProfileEditFragment.this.foundEmail = false;
                    } else {
                        MyProfileEditFragment.this.textCheckPhone.setText("Available");
                        MyProfileEditFragment.this.availablePhone = true;
                        MyProfileEditFragment.this.foundPhone = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to the verification-code request from sendVerificationCode. The loader is hidden on
     * completion, on failure with an alert, and on any finished network exchange.
     */
    FetchObjectListener sendOtpListener = new FetchObjectListener() {
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        public void onFetchFailure(String errorMessage) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(errorMessage, MyProfileEditFragment.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                String pNo = MyProfileEditFragment.this.ccp.getFullNumberWithPlus() + MyProfileEditFragment.this.userPhoneNumber.getText().toString();
                if (pNo != MyProfileEditFragment.this.user.getPhoneNo()) {
                    // A non-null reply tells which channel the server used through sentBy: "email"
                    // gives the email text, anything else the SMS text, and a missing key leaves
                    // an empty toast. The verification screen opens in all three cases; a null
                    // reply shows an alert instead.
                    if (response != null) {
                        String msg = "";
                        if (response.has("sentBy")) {
                            if (response.getString("sentBy").equalsIgnoreCase("email")) {
                                msg = "Verification Code sent to email";
                            } else {
                                msg = "Verification Code sent via SMS";
                            }
                        }
                        MyProfileEditFragment.this.displayToast(msg);
                        MyProfileEditFragment.this.moveToVerifyScreen();
                        return;
                    }
                    RequestQueueService.showAlert("Error! Verification Code could not be sent", MyProfileEditFragment.this.getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Used by UploadImageRequest for gallery covers (request 222). The returned URL goes into
     * coverImageurl and the user, the cover view is reloaded, and updateUserImage posts both image
     * URLs.
     */
    UploadImageListener uploadCoverImageListener = new UploadImageListener() {
        public void onUploadComplete(String image_url) {
            try {
                TagsActivity.showLoader(false);
                MyProfileEditFragment.this.coverImageurl = image_url;
                MyProfileEditFragment.this.user.setCoverUrl(image_url);
                MyProfileEditFragment.this.refreshCoverImage();
                MyProfileEditFragment.this.updateUserImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onUploadFailure(String image_url) {
            try {
                TagsActivity.showLoader(false);
                Toast.makeText(MyProfileEditFragment.this.getActivity(), "Cover image could not be uploaded. Please try again later.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to updateUser, which runs after a contact verification. The reply body is not
     * inspected: any completed call stores the user, refreshes the DummyUser entry and the profile
     * image, and resets changeTimeLine. A failure only hides the loader.
     */
    FetchObjectListener saveProfileListener = new FetchObjectListener() {
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        public void onFetchFailure(String errorMessage) {
            TagsActivity.showLoader(false);
        }

        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                MyProfileEditFragment.this.changeTimeLine = false;
                GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                GlobalDataService.adapter.notifyDataSetChanged();
                MyProfileEditFragment.this.saveDummyUser();
                MyProfileEditFragment.this.refreshProfileImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to updateUserImage. On a true success flag, the user's image and cover URLs are
     * overwritten from dpUrl and coverImageurl, whatever they hold, including null, then stored
     * and passed on to the shared adapter and the DummyUser entry.
     */
    FetchObjectListener saveUserImageListener = new FetchObjectListener() {
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        public void onFetchFailure(String errorMessage) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(errorMessage, MyProfileEditFragment.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success") && response.getBoolean("success")) {
                    MyProfileEditFragment.this.displayToast("Profile updated");
                    MyProfileEditFragment.this.user.setImageUrl(MyProfileEditFragment.this.dpUrl);
                    MyProfileEditFragment.this.user.setCoverUrl(MyProfileEditFragment.this.coverImageurl);
                    GlobalDataService.getInstance().setCurrentUser(MyProfileEditFragment.this.user);
                    GlobalDataService.getInstance().serializeCurrentUser(MyProfileEditFragment.this.getActivity());
                    GlobalDataService.adapter.notifyDataSetChanged();
                    MyProfileEditFragment.this.saveDummyUser();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Animates the progress bar from 0 to the server's profileComplete value over 2000 ms with
     * deceleration; e.g. 80 gives the label "Profile completeness : 80%". A reply without that
     * key, and any failure, change nothing.
     */
    FetchObjectListener completenessListener = new FetchObjectListener() {
        public void onFetchStart() {
        }

        public void onFetchFailure(String errorMessage) {
        }

        public void onFetchComplete(JSONObject response) {
            if (response != null) {
                try {
                    // synchronized (this) locks this listener object, not the fragment.
                    synchronized (this) {
                        if (response.has("profileComplete")) {
                            int progressValue = response.getInt("profileComplete");
                            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(MyProfileEditFragment.this.completeness, "progress", new int[]{0, progressValue});
                            MyProfileEditFragment.this.progressBarInsideText.setText("Profile completeness : " + progressValue + "%");
                            progressAnimator.setDuration(2000);
                            progressAnimator.setInterpolator(new DecelerateInterpolator());
                            progressAnimator.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Called from outside this class to flag a verified contact; onResume acts on the flag.
     */
    public void setVerifiedContact(boolean verifiedContact) {
        this.verifiedContact = verifiedContact;
    }

    /**
     * Binds views and click listeners and starts the completeness request. The text watchers and
     * the country listener are not attached here but in showDetails, after the fields are filled,
     * so on the first fill the filling does not count as an edit.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_my_profile_edit, container, false);
        TagsActivity.showHideBar(true);
        this.userImage = (ImageView) this.mView.findViewById(R.id.userImage);
        this.userName = (EditText) this.mView.findViewById(R.id.userName);
        this.birthday = (TextView) this.mView.findViewById(R.id.birthday);
        this.birthYear = (TextView) this.mView.findViewById(R.id.birthYear);
        this.userEmail = (EditText) this.mView.findViewById(R.id.userEmail);
        this.emailPrivacy = (RelativeLayout) this.mView.findViewById(R.id.emailPrivacy);
        this.mobilePrivacy = (RelativeLayout) this.mView.findViewById(R.id.mobilePrivacy);
        this.birthYearPrivacy = (RelativeLayout) this.mView.findViewById(R.id.birthYearPrivacy);
        this.emailPrivacyIcon = (ImageView) this.mView.findViewById(R.id.emailPrivacyIcon);
        this.mobilePrivacyIcon = (ImageView) this.mView.findViewById(R.id.mobilePrivacyIcon);
        this.birthYearPrivacyIcon = (ImageView) this.mView.findViewById(R.id.birthYearPrivacyIcon);
        this.userPhoneNumber = (EditText) this.mView.findViewById(R.id.phoneNumberEditText);
        this.userGender = (TextView) this.mView.findViewById(R.id.userGender);
        this.coverImage = (ImageView) this.mView.findViewById(R.id.coverImage);
        this.progressBarInsideText = (TextView) this.mView.findViewById(R.id.progressBarInsideText);
        this.completeness = (ProgressBar) this.mView.findViewById(R.id.progressBar);
        this.chooseCoverImage = (ImageView) this.mView.findViewById(R.id.chooseCoverImage);
        this.emailBox = (LinearLayout) this.mView.findViewById(R.id.emailBox);
        this.phoneBox = (LinearLayout) this.mView.findViewById(R.id.phoneBox);
        this.male = (RadioButton) this.mView.findViewById(R.id.male);
        this.female = (RadioButton) this.mView.findViewById(R.id.female);
        this.others = (RadioButton) this.mView.findViewById(R.id.others);
        this.myGender = (RadioGroup) this.mView.findViewById(R.id.myGender);
        this.loaderCheckMail = (GifImageView) this.mView.findViewById(R.id.loaderCheckMail);
        this.loaderCheckPhone = (GifImageView) this.mView.findViewById(R.id.loaderCheckPhone);
        this.textCheckMail = (TextView) this.mView.findViewById(R.id.textCheckMail);
        this.textCheckPhone = (TextView) this.mView.findViewById(R.id.textCheckPhone);
        this.saveProfile = (LinearLayout) this.mView.findViewById(R.id.saveProfile);
        this.preferences = (LinearLayout) this.mView.findViewById(R.id.preferences);
        this.birthdayBox = (RelativeLayout) this.mView.findViewById(R.id.birthdayBox);
        this.birthDayYearBox = (RelativeLayout) this.mView.findViewById(R.id.birthDayYearBox);
        this.ccp = (CountryCodePicker) this.mView.findViewById(R.id.ccp);
        // the picker reads the number field for getFullNumberWithPlus, and leaves its text as typed
        this.ccp.setNumberAutoFormattingEnabled(false);
        this.ccp.registerCarrierNumberEditText(this.userPhoneNumber);
        // The static reference must be set before any upload task or crop result uses it.
        myProfileEditFragment = this;
        TagsActivity.showTab(false, 0);
        // Creates the folder named after the app on external storage, where camera captures are
        // written.
        setFolder();
        // Cached user; it can be null, in which case currentUserId stays null for the analytics
        // call below.
        this.user = GlobalDataService.getInstance().getCurrentUser();
        if (this.user != null) {
            this.currentUserId = this.user.getUserId();
        }
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), this.currentUserId, "user_edit_profile", "My Profile Edit", "General");
        refreshProfileCompleteness();
        this.userImage.setOnClickListener(this.imageChooser);
        this.chooseCoverImage.setOnClickListener(this.coverImageChooser);
        this.birthdayBox.setOnClickListener(this.birthdayBoxListener);
        this.birthDayYearBox.setOnClickListener(this.birthdayBoxListener);
        this.saveProfile.setOnClickListener(this.saveMyProfileListener);
        this.male.setOnClickListener(this.genderChangeListener);
        this.female.setOnClickListener(this.genderChangeListener);
        this.others.setOnClickListener(this.genderChangeListener);
        this.preferences.setOnClickListener(this.preferencesListener);
        this.emailPrivacy.setOnClickListener(this.emailPrivacyListener);
        this.mobilePrivacy.setOnClickListener(this.mobilePrivacyListener);
        this.birthYearPrivacy.setOnClickListener(this.birthYearPrivacyListener);
        Font.applyCustomFont((ViewGroup) this.mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return this.mView;
    }

    /**
     * Chooser with two rows: private sends "1" and public sends "0". The icon switches at once,
     * closed eye for private, before the server answers; dismissing the dialog without a choice
     * sends nothing.
     */
    private void showEmailPrivacyPopUp() {
        try {
            final Dialog dialog = new Dialog(this.getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.email_privacy_popup, null);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.verticalMargin = 100.0f;
            wmlp.horizontalMargin = 100.0f;
            dialog.setContentView(view, wmlp);
            LinearLayout selectPrivate = (LinearLayout) dialog.findViewById(R.id.selectPrivate);
            LinearLayout selectPublic = (LinearLayout) dialog.findViewById(R.id.selectPublic);
            selectPrivate.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        MyProfileEditFragment.this.emailPrivacyIcon.setImageResource(R.drawable.ic_eyeclose);
                        MyProfileEditFragment.this.updateContactPrivacy("isEmailPrivate", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            selectPublic.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        MyProfileEditFragment.this.emailPrivacyIcon.setImageResource(R.drawable.ic_eyeopen);
                        MyProfileEditFragment.this.updateContactPrivacy("isEmailPrivate", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Popup;
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chooser for the phone number, sending type isMobilePrivate.
     */
    private void showMobilePrivacyPopUp() {
        try {
            final Dialog dialog = new Dialog(this.getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.mobile_privacy_popup, null);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.verticalMargin = 100.0f;
            wmlp.horizontalMargin = 100.0f;
            dialog.setContentView(view, wmlp);
            LinearLayout selectPrivate = (LinearLayout) dialog.findViewById(R.id.selectPrivate);
            LinearLayout selectPublic = (LinearLayout) dialog.findViewById(R.id.selectPublic);
            selectPrivate.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        MyProfileEditFragment.this.mobilePrivacyIcon.setImageResource(R.drawable.ic_eyeclose);
                        MyProfileEditFragment.this.updateContactPrivacy("isMobilePrivate", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            selectPublic.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        MyProfileEditFragment.this.mobilePrivacyIcon.setImageResource(R.drawable.ic_eyeopen);
                        MyProfileEditFragment.this.updateContactPrivacy("isMobilePrivate", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Popup;
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chooser for the birth year, sending type isdobPrivate.
     */
    private void showBirthdayYearPrivacyPopUp() {
        try {
            final Dialog dialog = new Dialog(this.getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.birthday_year_privacy_popup, null);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.verticalMargin = 100.0f;
            wmlp.horizontalMargin = 100.0f;
            dialog.setContentView(view, wmlp);
            LinearLayout selectPrivate = (LinearLayout) dialog.findViewById(R.id.selectPrivate);
            LinearLayout selectPublic = (LinearLayout) dialog.findViewById(R.id.selectPublic);
            selectPrivate.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        MyProfileEditFragment.this.birthYearPrivacyIcon.setImageResource(R.drawable.ic_eyeclose);
                        MyProfileEditFragment.this.updateContactPrivacy("isdobPrivate", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            selectPublic.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        MyProfileEditFragment.this.birthYearPrivacyIcon.setImageResource(R.drawable.ic_eyeopen);
                        MyProfileEditFragment.this.updateContactPrivacy("isdobPrivate", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Popup;
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the type for the reply's toast and posts type, isPrivate ("1" private, "0" public)
     * and the encoded user id. Nothing is sent while the user is null or the fragment is detached.
     */
    private void updateContactPrivacy(String type, String isPrivate) {
        try {
            if (this.user != null && getActivity() != null) {
                this.changePrivacyType = type;
                JSONObject params = new JSONObject();
                params.put("type", type);
                params.put("isPrivate", isPrivate);
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                new PhpApiRequest().request(getActivity(), params, this.changePrivacyListener, "LYKUser/updateContactPrivacy", "udtCnatrvc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the directory named after the app under external storage, creating it when missing and
     * showing a toast if mkdir fails, then asks the media scanner to index it.
     */
    private void setFolder() {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
            folder.setExecutable(true);
            folder.setReadable(true);
            folder.setWritable(true);
            if (!folder.exists() ? !folder.mkdir() : false) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_folder), Toast.LENGTH_LONG).show();
            }
            MediaScannerConnection.scanFile(getActivity(), new String[]{folder.toString()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the full profile; fetchUserDetails replaces user and redraws the form.
     */
    private void showUserDetails() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            phpApiRequest.request(getActivity(), params, this.fetchUserDetails, "LYKUser/fetchUserProfile", "fthsrrfl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets changeTimeLine and reloads the cached user, then always fetches the profile. Only
     * once a fetch has been shown does a flagged contact verification also lead to updateUser,
     * which posts the profile carrying the verified contact.
     */
    public void onResume() {
        super.onResume();
        try {
            this.changeTimeLine = false;
            this.user = GlobalDataService.getInstance().getCurrentUser();
            if (!this.profileShown) {
                showUserDetails();
                return;
            }
            showUserDetails();
            if (this.verifiedContact) {
                updateUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from user. Any exception while filling, e.g. a non-numeric user id in
     * parseInt, skips the remaining fields and lands in the catch, which still enables the inputs
     * and attaches the listeners, so the form ends up editable in every path; the Throwable catch
     * does the same for errors and then rethrows.
     */
    private void showDetails() {
        try {
            // The numeric id seeds Utils.getRandomProfileImage for users without an http image
            // URL.
            int userid = Integer.parseInt(this.user.getUserId());
            String imageUrl = this.user.getImageUrl();
            String showEmail = this.user.getIsEmailPrivate();
            String phonePrivacy = this.user.getIsMobilePrivate();
            String isdobPrivacy = this.user.getIsdobPrivate();
            // Privacy values: "1" in any case shows the closed eye; null or anything else shows
            // the open eye.
            if (showEmail == null || !showEmail.equalsIgnoreCase("1")) {
                this.emailPrivacyIcon.setImageResource(R.drawable.ic_eyeopen);
            } else {
                this.emailPrivacyIcon.setImageResource(R.drawable.ic_eyeclose);
            }
            if (phonePrivacy == null || !phonePrivacy.equalsIgnoreCase("1")) {
                this.mobilePrivacyIcon.setImageResource(R.drawable.ic_eyeopen);
            } else {
                this.mobilePrivacyIcon.setImageResource(R.drawable.ic_eyeclose);
            }
            if (isdobPrivacy == null || !isdobPrivacy.equalsIgnoreCase("1")) {
                this.birthYearPrivacyIcon.setImageResource(R.drawable.ic_eyeopen);
            } else {
                this.birthYearPrivacyIcon.setImageResource(R.drawable.ic_eyeclose);
            }
            // dpUrl is set here only for URLs starting with http, or later by an upload; the Save
            // button copies dpUrl into the user's image URL.
            if (imageUrl == null || !imageUrl.startsWith("http")) {
                this.userImage.setImageResource(Utils.getRandomProfileImage(getActivity(), userid));
            } else {
                try {
                    this.dpUrl = imageUrl;
                    Glide.with(getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(this.userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String myName = this.user.getFirstName();
            if (myName != null) {
                this.userName.setText(myName);
            }
            String dobString = this.user.getDateOfBirth();
            // A null date or exactly "2016-02-29" shows N/A for both day and year.
            if (dobString == null || dobString.equalsIgnoreCase("2016-02-29")) {
                this.birthday.setText("N/A");
                this.birthYear.setText("N/A");
            } else {
                String dob = Utils.getBirthDateDay(dobString);
                // The formatted date is split at a fixed offset: the first six characters are the
                // day part and the rest the year, e.g. "Mar 15 1990" gives "Mar 15" and " 1990".
                // Strings of six characters or fewer show N/A in both.
                if (dob == null || dob.length() <= 6) {
                    this.birthday.setText("N/A");
                    this.birthYear.setText("N/A");
                } else {
                    String day = dob.substring(0, 6);
                    String year = dob.substring(6);
                    if (day.length() > 0) {
                        this.birthday.setText(day);
                    } else {
                        this.birthday.setText("N/A");
                    }
                    year = year.trim();
                    // A trimmed year of four characters above 1899 is shown; a four-character year
                    // of 1899 or earlier leaves the year text as it was, and any other length
                    // shows N/A.
                    if (year.length() == 4) {
                        if (Integer.parseInt(year) > 1899) {
                            this.birthYear.setText(year.trim());
                        }
                    } else {
                        this.birthYear.setText("N/A");
                    }
                }
            }
            String myMail = this.user.getEmail();
            if (!(myMail == null || myMail.isEmpty())) {
                this.userEmail.setText(myMail);
                // From now on validateForm treats the email, and below the phone, as required.
                this.hasEmail = true;
            }
            String myPhNo = this.user.getContactNo();
            String myISO = this.user.getOrgISO();
            // The picker is set from orgISO, the country of the number, not from countryISO, which
            // follows the timeline choice.
            if (myISO != null) {
                this.ccp.setCountryForNameCode(myISO);
            }
            if (myPhNo != null) {
                this.userPhoneNumber.setText(myPhNo);
                this.hasPhone = true;
            }
            String myGender = this.user.getGender();
            // Matched ignoring case; an unknown value leaves the buttons as they were, while null
            // clears all three.
            if (myGender != null) {
                if (myGender.equalsIgnoreCase("male")) {
                    this.female.setChecked(false);
                    this.others.setChecked(false);
                    this.male.setChecked(true);
                } else if (myGender.equalsIgnoreCase("female")) {
                    this.male.setChecked(false);
                    this.others.setChecked(false);
                    this.female.setChecked(true);
                } else if (myGender.equalsIgnoreCase("others")) {
                    this.male.setChecked(false);
                    this.female.setChecked(false);
                    this.others.setChecked(true);
                }
            } else {
                this.female.setChecked(false);
                this.male.setChecked(false);
                this.others.setChecked(false);
            }
            // coverImageurl is seeded from the profile so that a later saveUserImageListener keeps
            // the existing cover.
            String url = this.user.getCoverUrl();
            if (url != null && !url.equalsIgnoreCase("")) {
                try {
                    this.coverImageurl = url;
                    Glide.with(getActivity()).load(url).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(this.coverImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Enabling and attaching come after the filling above, so the watchers do not fire for
            // the fields set on the first call.
            try {
                this.ccp.setCcpClickable(true);
                this.userPhoneNumber.setEnabled(true);
                this.userEmail.setEnabled(true);
                this.userEmail.addTextChangedListener(this.emailTextWatcher);
                this.userPhoneNumber.addTextChangedListener(this.phoneTextWatcher);
                this.ccp.setOnCountryChangeListener(this.countryChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                this.ccp.setCcpClickable(true);
                this.userPhoneNumber.setEnabled(true);
                this.userEmail.setEnabled(true);
                this.userEmail.addTextChangedListener(this.emailTextWatcher);
                this.userPhoneNumber.addTextChangedListener(this.phoneTextWatcher);
                this.ccp.setOnCountryChangeListener(this.countryChangeListener);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                this.ccp.setCcpClickable(true);
                this.userPhoneNumber.setEnabled(true);
                this.userEmail.setEnabled(true);
                this.userEmail.addTextChangedListener(this.emailTextWatcher);
                this.userPhoneNumber.addTextChangedListener(this.phoneTextWatcher);
                this.ccp.setOnCountryChangeListener(this.countryChangeListener);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Asks which country's content to show: the first button is the profile's country and keeps
     * changeTimeLine false, the second is the picker's country and sets it true. Tapping the outer
     * area dismisses without changing the flag; setting a null click listener still makes the
     * inner box clickable, so taps inside it never reach the outer dismiss.
     */
    private void showTimeLineChangePopUp() {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_double_button_vertical);

            TextView footer = (TextView) dialog.findViewById(R.id.footer);
            TextView button1 = (TextView) dialog.findViewById(R.id.btn1);
            TextView button2 = (TextView) dialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            footer.setText("Choose which country's news and posts would you like to see on your timeline?");
            String countryNameAsPerProfile = this.user.getCountry();
            String countryNameAsPerNumber = this.ccp.getSelectedCountryName();
            button1.setText(countryNameAsPerProfile);
            button2.setText(countryNameAsPerNumber);
            button1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    MyProfileEditFragment.this.changeTimeLine = false;
                }
            });
            button2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MyProfileEditFragment.this.changeTimeLine = true;
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner date picker. The second setMaxDate replaces the first, so the latest selectable date
     * lies a fixed number of milliseconds before now. Set formats the chosen date, shows it,
     * stores the ISO form in the user and sends it with changeMyDob.
     */
    private void createDatePicker() {
        try {
            View dateTimeDialogView = View.inflate(getActivity(), R.layout.datepick, null);
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            final DatePicker datePicker = (DatePicker) dateTimeDialogView.findViewById(R.id.date_picker);
            datePicker.setMaxDate(cal.getTimeInMillis());
            datePicker.setMaxDate(cal.getTimeInMillis() - 410240376000L);
            datePicker.setSpinnersShown(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dateTimeDialogView);
            this.alertDialog = builder.create();
            // The saved date must be yyyy-MM-dd: year from characters 0 to 4, month 5 to 7 and day
            // 8 to 10; e.g. "1990-03-05" calls updateDate(1990, 2, 5), since DatePicker months
            // count from 0. A shorter or non-numeric string throws, and the dialog is then not
            // shown.
            String date_of_birth = this.user.getDateOfBirth();
            if (date_of_birth != null) {
                String year = date_of_birth.substring(0, 4);
                String month = date_of_birth.substring(5, 7);
                datePicker.updateDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(date_of_birth.substring(8, 10)));
            }
            ((TextView) dateTimeDialogView.findViewById(R.id.date_time_title)).setText("Select Birth Date");
            dateTimeDialogView.findViewById(R.id.date_time_set).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    SimpleDateFormat formatter1 = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    GregorianCalendar mdate = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    formatter1.format(mdate.getTime());
                    SimpleDateFormat formatter12 = new SimpleDateFormat("MMM d yyyy", Locale.ENGLISH);
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    // English "MMM d yyyy" gives e.g. "Mar 5 1990"; cut at six characters this
                    // yields "Mar 5 " and "1990", or "Mar 15" and " 1990" for a two-digit day,
                    // hence the trim on the year.
                    MyProfileEditFragment.birthDate = formatter12.format(mdate.getTime()).toString();
                    MyProfileEditFragment.birthDateIso = formatter2.format(mdate.getTime()).toString();
                    String m_day = MyProfileEditFragment.birthDate.substring(0, 6);
                    String m_year = MyProfileEditFragment.birthDate.substring(6);
                    MyProfileEditFragment.this.birthday.setText(m_day);
                    if (m_year != null) {
                        MyProfileEditFragment.this.birthYear.setText(m_year.trim());
                    }
                    MyProfileEditFragment.this.user.setDateOfBirth(MyProfileEditFragment.birthDateIso);
                    // changesMade is set but checkForChanges is not called here, so the check
                    // texts keep their current visibility.
                    MyProfileEditFragment.this.changesMade = true;
                    MyProfileEditFragment.this.alertDialog.dismiss();
                    if (MyProfileEditFragment.birthDateIso != null) {
                        MyProfileEditFragment.this.changeMyDob(MyProfileEditFragment.birthDateIso);
                    }
                }
            });
            dateTimeDialogView.findViewById(R.id.date_time_not_set).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MyProfileEditFragment.this.alertDialog.dismiss();
                }
            });
            // Not cancelable: the dialog closes only through the set or not-set buttons.
            this.alertDialog.setCancelable(false);
            this.alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the encoded user id and the yyyy-MM-dd date; the reply goes to the changeMyDob
     * listener field of the same name.
     */
    private void changeMyDob(String myDob) {
        try {
            if (this.user != null) {
                JSONObject params = new JSONObject();
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("dateOfBirth", myDob);
                new PhpApiRequest().request(getActivity(), params, this.changeMyDob, "LYKUser/updateUserDob", "udtUeDb");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the label Male, Female or Others; the changeMyGender listener then applies the
     * server's value.
     */
    private void changeGender(String myGender) {
        try {
            if (this.user != null) {
                JSONObject params = new JSONObject();
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("gender", myGender);
                new PhpApiRequest().request(getActivity(), params, this.changeMyGender, "LYKUser/changeGender", "cagGne");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a DummyUser from the stored user and saves it through GlobalDataService.saveUserId.
     * Users with a getFacebookId or getGooglePlusUserId value are skipped. A phone number starting
     * with "+" and at least 8 characters long, e.g. "+9112345", is saved as type "phone";
     * otherwise an email, if present, is saved as type "email"; with neither nothing is saved.
     */
    private void saveDummyUser() {
        try {
            User user = GlobalDataService.getInstance().getCurrentUser();
            String userId = user.getUserId();
            String myName = user.getFirstName();
            String dpUrl = user.getImageUrl();
            String myMail = user.getEmail();
            String cCode = user.getCountryCode();
            String phNo = user.getContactNo();
            String myOldNo = user.getPhoneNumber();
            String myFbId = user.getFacebookId();
            String myGoogleId = user.getGooglePlusUserId();
            if (myFbId != null || myGoogleId != null) {
                return;
            }
            if (myOldNo == null || !myOldNo.startsWith("+") || myOldNo.length() < 8) {
                if (myMail == null) {
                    return;
                }
                DummyUser dummyUser = new DummyUser(userId, myName, myMail, phNo, dpUrl, cCode, myOldNo, "email");
                GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "email");
                return;
            }
            DummyUser dummyUser = new DummyUser(userId, myName, myMail, phNo, dpUrl, cCode, myOldNo, "phone");
            GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows both check texts once the profile has been shown and changesMade is true, hides them
     * when it is false, and does nothing before the first fetch.
     */
    public void checkForChanges() {
        try {
            if (!this.profileShown) {
                return;
            }
            if (this.changesMade) {
                this.textCheckMail.setVisibility(View.VISIBLE);
                this.textCheckPhone.setVisibility(View.VISIBLE);
                return;
            }
            this.textCheckMail.setVisibility(View.INVISIBLE);
            this.textCheckPhone.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared params with the value to check and posts it to LYKUser/checkUser. The
     * matching available flag is cleared at once, so a pending check never counts as available.
     */
    private void checkAvailability(int checkType) {
        try {
            this.params = new JSONObject();
            String mailToCheck = this.userEmail.getText().toString();
            String ccodeToCheck = this.ccp.getSelectedCountryCodeWithPlus();
            String phnoToCheck = this.userPhoneNumber.getText().toString();
            switch (checkType) {
                case TYPEMOBILE:
                    this.availablePhone = false;
                    this.params.put("countryCode", ccodeToCheck);
                    this.params.put("contactNo", phnoToCheck);
                    break;
                case TYPEEMAIL:
                    this.params.put("email", mailToCheck);
                    this.availableEmail = false;
                    break;
            }
            new PhpApiRequest().request(getActivity(), this.params, this.checkAvailabilityListener, "LYKUser/checkUser", "ceksr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the typed email differs from the saved one ignoring case, including when no email
     * is saved; false on any exception.
     */
    private boolean validateNewEmail() {
        boolean newEmail = true;
        try {
            if (this.userEmail.getText().toString().equalsIgnoreCase(this.user.getEmail())) {
                newEmail = false;
            }
            return newEmail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when saved code plus contact number differs from picker code plus typed digits and
     * the last phone check answered available. A null saved part concatenates as "null", so no
     * saved number gives "nullnull", which never equals a typed number.
     */
    private boolean validateNewPhone() {
        boolean newPhone = false;
        try {
            String oldFq = this.user.getCountryCode() + this.user.getContactNo();
            String newFq = this.ccp.getSelectedCountryCodeWithPlus() + this.userPhoneNumber.getText().toString();
            if (!oldFq.equals(newFq) && this.availablePhone) {
                newPhone = true;
            }
            return newPhone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies name, email and gender into the user, then the phone parts: an empty number clears
     * code, contact number and phone number, otherwise they are set together with orgISO. The
     * request asks for an email code when availableEmail is true, otherwise an SMS code when
     * availablePhone is; with neither, no type key is sent. The device id and device type go
     * along, and sendOtpListener handles the reply.
     */
    private void sendVerificationCode() {
        try {
            PhpApiRequest verifyContactRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            String name = this.userName.getText().toString();
            String myGender = "";
            if (this.male.isChecked()) {
                myGender = "Male";
            } else if (this.female.isChecked()) {
                myGender = "Female";
            } else if (this.others.isChecked()) {
                myGender = "Others";
            }
            String myEmail = this.userEmail.getText().toString();
            String phNo = this.userPhoneNumber.getText().toString();
            // This picker call gives the code without the plus, which is added just below, e.g.
            // "91" becomes "+91".
            String myCCode = this.ccp.getSelectedCountryCode();
            String myCCodeIso = this.ccp.getSelectedCountryNameCode().toUpperCase();
            if (!(myCCode == null || myCCode.startsWith("+"))) {
                myCCode = "+" + myCCode;
            }
            this.user.setFirstName(name);
            this.user.setEmail(myEmail);
            this.user.setGender(myGender);
            if (phNo == null || phNo.isEmpty()) {
                this.user.setCountryCode(null);
                this.user.setContactNo(null);
                this.user.setPhoneNo(null);
            } else {
                String fqNumber = myCCode + phNo;
                this.user.setCountryCode(myCCode);
                this.user.setPhoneNumber(fqNumber);
                this.user.setContactNo(phNo);
                this.user.setOrgISO(myCCodeIso);
            }
            String fullNumber = myCCode + phNo;
            if (this.availableEmail) {
                params.put("type", "email");
                params.put("email", myEmail);
                this.user.setEmail(myEmail);
            } else if (this.availablePhone) {
                params.put("type", "sms");
                params.put("countryCode", myCCode);
                params.put("contactNo", phNo);
                this.user.setCountryCode(myCCode);
                this.user.setContactNo(phNo);
                this.user.setPhoneNo(fullNumber);
                this.user.setOrgISO(myCCodeIso);
            }
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");
            verifyContactRequest.request(getActivity(), params, this.sendOtpListener, "LYKUser/contactVerifyOtp", "cnateiyt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settles the user's country by changeTimeLine, then opens VerifyEmailPhoneFragment with the
     * user and the static fragment reference, marked for email when availableEmail is true,
     * otherwise for phone together with the picker's code. The switch joins the back stack.
     */
    private void moveToVerifyScreen() {
        try {
            String myCountryName = this.ccp.getSelectedCountryName();
            String myCCode = this.ccp.getSelectedCountryCodeWithPlus();
            String myIso = this.ccp.getSelectedCountryNameCode().toUpperCase();
            if (!this.changeTimeLine) {
                myCountryName = this.user.getCountry();
                myIso = this.user.getCountryISO();
            }
            this.user.setCountry(myCountryName);
            this.user.setCountryISO(myIso);
            VerifyEmailPhoneFragment verifyEmailPhoneFragment = new VerifyEmailPhoneFragment();
            verifyEmailPhoneFragment.setUser(this.user);
            verifyEmailPhoneFragment.setMyProfileEditFragment(myProfileEditFragment);
            if (this.availableEmail) {
                verifyEmailPhoneFragment.setEmailVerify(true);
                verifyEmailPhoneFragment.setPhoneVerify(false);
            } else if (this.availablePhone) {
                verifyEmailPhoneFragment.setEmailVerify(false);
                verifyEmailPhoneFragment.setPhoneVerify(true);
                verifyEmailPhoneFragment.setCountryCode(myCCode);
            }
            pushFragments(verifyEmailPhoneFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks name, then email, then phone; the first problem sets an error, focuses the field and
     * returns false. A new email or a new available phone starts sendVerificationCode and also
     * returns false, so the full save happens only when no contact changed or after verification.
     * An exception anywhere ends in true.
     */
    private boolean validateForm() {
        try {
            this.userEmail.setError(null);
            this.userPhoneNumber.setError(null);
            String mail = this.userEmail.getText().toString();
            String phno = this.userPhoneNumber.getText().toString();
            // The trimmed name is written back into the field, so what is saved matches what was
            // validated.
            String name = Utils.getTrimmedString(this.userName.getText().toString());
            this.userName.setText(name);
            if (name.isEmpty()) {
                this.userName.setError("* Required");
                this.userName.requestFocus();
                this.userName.setCursorVisible(true);
                return false;
            } else if (!Utils.isNameValid(name)) {
                this.userName.setError("Please enter your full name");
                this.userName.requestFocus();
                this.userName.setCursorVisible(true);
                return false;
            } else if (!Utils.isNameLYKValid(name)) {
                this.userName.setError("Invalid user name");
                this.userName.requestFocus();
                this.userName.setCursorVisible(true);
                return false;
            } else {
                // With an email on the profile the field is required; without one it is checked
                // only when something was typed. A taken email is refused with no field error, its
                // message being in the check text.
                if (this.hasEmail) {
                    if (mail.trim().isEmpty()) {
                        this.userEmail.setError("* Required");
                        this.userEmail.requestFocus();
                        return false;
                    } else if (!GlobalDataService.isValidEmail(mail)) {
                        this.userEmail.setError("Please enter valid Email");
                        this.userEmail.requestFocus();
                        return false;
                    } else if (this.foundEmail) {
                        return false;
                    } else if (validateNewEmail()) {
                        sendVerificationCode();
                        return false;
                    }
                } else if (!mail.isEmpty()) {
                    if (!GlobalDataService.isValidEmail(mail)) {
                        this.userEmail.setError("Please enter valid Email");
                        this.userEmail.requestFocus();
                        return false;
                    } else if (this.foundEmail) {
                        return false;
                    } else if (validateNewEmail()) {
                        sendVerificationCode();
                        return false;
                    }
                }
                // Phone length here counts digits only, so "123456" is refused. A changed number
                // goes to verification only when its check answered available, a taken number is
                // refused, and a changed number with neither answer passes this block.
                if (this.hasPhone) {
                    if (phno.trim().isEmpty()) {
                        this.userPhoneNumber.setError("* Required");
                        this.userPhoneNumber.requestFocus();
                        return false;
                    } else if (phno.length() < 7) {
                        this.userPhoneNumber.setError("Please enter valid Phone Number");
                        this.userPhoneNumber.requestFocus();
                        return false;
                    } else if (validateNewPhone()) {
                        sendVerificationCode();
                        return false;
                    } else if (this.foundPhone) {
                        return false;
                    }
                } else if (!phno.trim().isEmpty()) {
                    if (phno.length() < 7) {
                        this.userPhoneNumber.setError("Please enter valid Phone Number");
                        this.userPhoneNumber.requestFocus();
                        return false;
                    } else if (validateNewPhone()) {
                        sendVerificationCode();
                        return false;
                    } else if (this.foundPhone) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requests storage write permission under code 105 when it is not yet granted; when granted it
     * does nothing.
     */
    public void askWriteExternalStoragePermission() {
        try {
            // Request code 105 marks this storage request.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 105);
                } else {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 105);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without storage permission it only requests it, and the user has to tap again. With it, a
     * chooser offers the camera (request 11, which also needs the camera permission, otherwise
     * request 1000 asks for that) or the gallery (request 22).
     */
    private void selectImage() {
        try {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {

                final CharSequence[] items = new CharSequence[]{"Open Camera", "Choose Image from Gallery", "Cancel"};
                Builder builder = new Builder(getActivity());
                builder.setTitle("Add Image");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            if (item == 0) {
                                if (ContextCompat.checkSelfPermission(MyProfileEditFragment.this.getActivity(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                                    // Capture file: the app folder, "lyk", the user id and a
                                    // yyyyMMdd_HHmmss stamp, ending in .jpg; the camera writes
                                    // there through a FileProvider content URI.
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    MyProfileEditFragment.this.rawfile = new File(Environment.getExternalStorageDirectory() + File.separator + MyProfileEditFragment.this.getString(R.string.app_name) + "/lyk" + MyProfileEditFragment.this.user.getUserId() + timeStamp + ".jpg");
                                    MyProfileEditFragment.this.rawfile.setReadable(true);
                                    MyProfileEditFragment.this.rawfile.setWritable(true);
                                    MyProfileEditFragment.this.rawfile.setExecutable(true);
                                    MyProfileEditFragment.this.imageUri = FileProvider.getUriForFile(MyProfileEditFragment.this.getActivity(), "com.mm.parentconcern.provider", MyProfileEditFragment.this.rawfile);
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    intent.putExtra("output", MyProfileEditFragment.this.imageUri);
                                    MyProfileEditFragment.this.startActivityForResult(intent, 11);
                                } else {
                                    MyProfileEditFragment.this.requestPermissions(new String[]{"android.permission.CAMERA"}, 1000);
                                }
                            } else if (item == 1) {
                                Intent photoPickerIntent = new Intent("android.intent.action.PICK", Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                MyProfileEditFragment.this.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), 22);
                            } else if (item == 3) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.show();
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes image results: 11 crops the camera photo, 22 rotates and crops a gallery pick, a crop
     * result uploads the profile picture, 111 scales and uploads the camera cover, 222 rotates and
     * uploads a gallery cover. The loader shown on each path is hidden by the upload's completion
     * or by the failure branches.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Bitmap bm;
            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                TagsActivity.showLoader(true);
                try {
                    if (this.imageUri != null && getActivity() != null) {
                        // Square crop with output quality 15; the result returns to this method
                        // under CropImage's request code, delivered to the static fragment
                        // reference.
                        CropImage.activity(this.imageUri).setAspectRatio(1, 1).setGuidelines(CropImageView.Guidelines.ON).setOutputCompressQuality(15).start(getActivity(), myProfileEditFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TagsActivity.showLoader(false);
                }
            } else if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                Uri imgUri;
                // Gallery pick: the bitmap is rotated by the EXIF orientation of the file behind
                // the URI and saved to MediaStore, so a fresh content URI is cropped; if rotation
                // throws, the unrotated bitmap is saved instead.
                if (requestCode == 22 && data != null) {
                    imgUri = data.getData();
                    bm = Media.getBitmap(getActivity().getContentResolver(), imgUri);
                    try {
                        imgUri = getImageUri(getActivity(), getRotateBitmap(bm, getRealPathFromURI(imgUri)));
                    } catch (Exception e) {
                        imgUri = getImageUri(getActivity(), bm);
                        e.printStackTrace();
                    }
                    // A null URI hides the profile image view and starts no crop.
                    if (imgUri != null) {
                        this.rawfile = new File(getRealPathFromURI(imgUri));
                        this.userImage.setVisibility(View.VISIBLE);
                        TagsActivity.showLoader(true);
                        CropImage.activity(imgUri).setAspectRatio(1, 1).setOutputCompressQuality(15).setGuidelines(CropImageView.Guidelines.ON).start(getActivity(), myProfileEditFragment);
                    } else {
                        this.userImage.setVisibility(View.GONE);
                    }
                } else if (requestCode == 111) {
                    // Camera cover: the photo at imageUri is scaled and written over rawfile,
                    // which UploadFileToServer then sends.
                    TagsActivity.showLoader(true);
                    try {
                        saveScaledPhotoToFile(Media.getBitmap(getActivity().getContentResolver(), this.imageUri));
                        synchronized (this) {
                            new UploadFileToServer().execute(new Void[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TagsActivity.showLoader(false);
                    }
                } else if (requestCode == 222 && data != null) {
                    // Gallery cover: same rotation as request 22, but uploaded directly through
                    // UploadImageRequest without cropping.
                    imgUri = data.getData();
                    bm = Media.getBitmap(getActivity().getContentResolver(), imgUri);
                    try {
                        imgUri = getImageUri(getActivity(), getRotateBitmap(bm, getRealPathFromURI(imgUri)));
                    } catch (Exception e) {
                        imgUri = getImageUri(getActivity(), bm);
                        e.printStackTrace();
                    }
                    if (imgUri != null) {
                        this.file = new File(getRealPathFromURI(imgUri));
                        this.coverImage.setVisibility(View.VISIBLE);
                        TagsActivity.showLoader(true);
                        new UploadImageRequest(getActivity(), this.file, this.uploadCoverImageListener).execute(new Void[0]);
                    } else {
                        this.coverImage.setVisibility(View.GONE);
                    }
                }
            } else {
                // Crop finished: a successful result's file becomes rawfile and UploadDPToServer
                // sends it; an error or a cancel only hides the loader.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        this.rawfile = new File(getRealPathFromURI(resultUri));
                        synchronized (this) {
                            new UploadDPToServer().execute(new Void[0]);
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    TagsActivity.showLoader(false);
                    result.getError();
                } else {
                    TagsActivity.showLoader(false);
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Posts both image URLs, with empty strings for missing ones, so the server receives the pair
     * on every image change; saveUserImageListener handles the reply.
     */
    private void updateUserImage() {
        try {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            if (this.user.getImageUrl() != null) {
                params.put("profileImage", this.user.getImageUrl());
            } else {
                params.put("profileImage", "");
            }
            if (this.user.getCoverUrl() != null) {
                params.put("coverImage", this.user.getCoverUrl());
            } else {
                params.put("coverImage", "");
            }
            phpApiRequest.request(getActivity(), params, this.saveUserImageListener, "LYKUser/updateUserImages", "udtUeIae");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the whole stored user to LYKUser/edit like the Save button, but from the user object
     * rather than the form, and answered by saveProfileListener.
     */
    private void updateUser() {
        try {
            String myCCode = this.user.getCountryCode();
            String country = this.user.getCountry();
            String countryIso = this.user.getCountryISO();
            String myCCodeIso = this.user.getOrgISO();
            if (!this.changeTimeLine) {
                country = this.user.getCountry();
                countryIso = this.user.getCountryISO();
            }
            this.user.setOrgISO(myCCodeIso);
            this.user.setCountryISO(countryIso);
            this.user.setCountryCode(myCCode);
            this.user.setCountry(country);
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            String userId = GlobalDataService.getInstance().getEncUserId();
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("firstName", this.user.getFirstName());
            params.put("dateOfBirth", this.user.getDateOfBirth());
            params.put("gender", this.user.getGender());
            params.put("contactNo", this.user.getContactNo());
            params.put("countryISO", this.user.getCountryISO());
            params.put("orgISO", this.user.getOrgISO());
            params.put("countryCode", this.user.getCountryCode());
            params.put("countryName", this.user.getCountry());
            params.put("email", this.user.getEmail());
            params.put("imageUrl", this.user.getImageUrl());
            params.put("coverUrl", this.user.getCoverUrl());
            params.put("deviceType", "android");
            params.put("mmCountry", GlobalDataService.getInstance().getCountry());
            params.put("mmCity", GlobalDataService.getInstance().getCity());
            params.put("mmState", GlobalDataService.getInstance().getState());
            phpApiRequest.request(getActivity(), params, this.saveProfileListener, "LYKUser/edit", "ei");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null URL leaves the view as it is and an empty one hides it; otherwise it is shown and
     * loaded with a circle crop and a 500 ms cross-fade.
     */
    private void refreshProfileImage() {
        try {
            if (this.user != null) {
                String url = this.user.getImageUrl();
                if (url != null) {
                    if (url.equalsIgnoreCase("")) {
                        this.userImage.setVisibility(View.GONE);
                        return;
                    }
                    this.userImage.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(getActivity()).load(url).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(this.userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same rule as refreshProfileImage, for the cover and without the circle crop.
     */
    private void refreshCoverImage() {
        try {
            if (this.user != null) {
                String url = this.user.getCoverUrl();
                if (url != null) {
                    if (url.equalsIgnoreCase("")) {
                        this.coverImage.setVisibility(View.GONE);
                        return;
                    }
                    this.coverImage.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(getActivity()).load(url).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(this.coverImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment; posts only the encoded user id, and completenessListener
     * animates the returned figure.
     */
    private synchronized void refreshProfileCompleteness() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.request(getActivity(), params, this.completenessListener, "LYKUser/profileProgress_2_0", "poierges");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation of the file at imagepath, normal when the tag is missing, and
     * applies it; if rotation returns null or reading fails, the original bitmap is returned.
     */
    private Bitmap getRotateBitmap(Bitmap bitmap, String imagepath) {
        try {
            File file = new File(imagepath);
            Bitmap rotateImage = rotateBitmap(bitmap, new ExifInterface(file.getAbsolutePath()).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL));
            if (rotateImage != null) {
                return rotateImage;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Builds a matrix for the EXIF orientation: 90, 180 and 270 become rotations, the flips
     * mirror, and transpose and transverse rotate then mirror. Normal or unknown values return the
     * source untouched. After a transform the source is recycled, so callers must use only the
     * returned bitmap; on failure null is returned.
     */
    public static Bitmap rotateBitmap(Bitmap source, int orientation) {
        try {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180.0f);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90.0f);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90.0f);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                default:
                    return source;
            }
            // Filtering smooths the pixels resampled by the rotation.
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            return bmRotated;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap to MediaStore under the title "Title" and parses the returned content URI
     * string.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        return Uri.parse(Media.insertImage(inContext.getContentResolver(), inImage, "Title", null));
    }

    /**
     * Resolves a content URI to a file path through the _data column of the first row; a null
     * cursor falls back to the URI's own path, and any failure returns null.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        try {
            Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                path = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("_data"));
                cursor.close();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Short toast, skipped while the fragment is detached, which happens when a reply arrives
     * after leaving the screen.
     */
    public void displayToast(String message) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of realtabcontent; with shouldAdd the change joins the back stack under
     * "tagActivityStack".
     */
    public void pushFragments(Fragment fragment, boolean isToAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
                return;
            }
            // Without shouldAdd the whole back stack is popped before replacing.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cover chooser: clears coverImageurl first, then needs storage permission, otherwise it is
     * requested, and for the camera also the camera permission, otherwise request 1000; the camera
     * uses request 111 and the gallery 222. Any other row dismisses.
     */
    private void selectImageCover() {
        try {
            final CharSequence[] items = new CharSequence[]{"Open Camera", "Choose Image from Gallery", "Cancel"};
            Builder builder = new Builder(getActivity());
            builder.setTitle("Add Image");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        if (item == 0) {
                            MyProfileEditFragment.this.coverImageurl = null;
                            // Without storage permission the permission is asked for first.
                            if (ContextCompat.checkSelfPermission(MyProfileEditFragment.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                MyProfileEditFragment.this.showStoragePermissionAlert();
                            } else if (ContextCompat.checkSelfPermission(MyProfileEditFragment.this.getActivity(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                MyProfileEditFragment.this.rawfile = new File(Environment.getExternalStorageDirectory() + File.separator + MyProfileEditFragment.this.getString(R.string.app_name) + "/lyk" + MyProfileEditFragment.this.user.getUserId() + timeStamp + ".jpg");
                                MyProfileEditFragment.this.rawfile.setReadable(true);
                                MyProfileEditFragment.this.rawfile.setWritable(true);
                                MyProfileEditFragment.this.rawfile.setExecutable(true);
                                MyProfileEditFragment.this.imageUri = FileProvider.getUriForFile(MyProfileEditFragment.this.getActivity(), "com.mm.parentconcern.provider", MyProfileEditFragment.this.rawfile);
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent.putExtra("output", MyProfileEditFragment.this.imageUri);
                                MyProfileEditFragment.this.startActivityForResult(intent, 111);
                            } else {
                                MyProfileEditFragment.this.requestPermissions(new String[]{"android.permission.CAMERA"}, 1000);
                            }
                        } else if (item == 1) {
                            MyProfileEditFragment.this.coverImageurl = null;
                            if (ContextCompat.checkSelfPermission(MyProfileEditFragment.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                MyProfileEditFragment.this.showStoragePermissionAlert();
                            } else {
                                Intent photoPickerIntent = new Intent("android.intent.action.PICK", Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                MyProfileEditFragment.this.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Image"), 222);
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the photo with getScaledBitmap, limits 480 wide and 720 high, compresses it to JPEG
     * at quality 40 and writes it over rawfile, then has it scanned. Returns the scaled bitmap, or
     * the input when scaling fails.
     */
    public Bitmap saveScaledPhotoToFile(Bitmap userImage) {
        try {
            int width = userImage.getWidth();
            int height = userImage.getHeight();
            // E.g. a 4000x3000 photo is landscape: the width becomes max(480, 3000*0.75) = 2250
            // and the height 2250*0.75 = 1687.
            userImage = getScaledBitmap(userImage, width, height, ((double) width) * 1.0d / ((double) height), ((double) height) * 1.0d / ((double) width), 720, 480);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            userImage.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            File scaledfile = this.rawfile;
            scaledfile.setReadable(true);
            scaledfile.setWritable(true);
            scaledfile.setExecutable(true);
            try {
                scaledfile.createNewFile();
                FileOutputStream fo = new FileOutputStream(scaledfile);
                fo.write(stream.toByteArray());
                fo.close();
                MediaScannerConnection.scanFile(getActivity(), new String[]{scaledfile.toString()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return userImage;
    }

    /**
     * Portrait: the new height is the larger of max_hght and 55% of the height, and the width
     * follows the ratio; e.g. 3000x4000 becomes 1650x2200. On failure the input is returned.
     */
    private static Bitmap scaleDeminsFromHeight(Bitmap userImage, int max_hght, int height, double ratio) {
        try {
            int max = (int) Math.max(((double) max_hght) * 1.0d, ((double) height) * 0.55d);
            userImage = Bitmap.createScaledBitmap(userImage, (int) (((double) max) * ratio), max, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userImage;
    }

    /**
     * Landscape: the new width is the larger of max_wdth and 75% of the height passed in, and the
     * height follows the ratio; e.g. 1000x600 gives max(480, 450) = 480 wide and 288 high.
     */
    private static Bitmap scaleDeminsFromWidth(Bitmap userImage, int max_wdth, int height, double ratio) {
        try {
            int max = (int) Math.max(((double) max_wdth) * 1.0d, ((double) height) * 0.75d);
            userImage = Bitmap.createScaledBitmap(userImage, max, (int) (((double) max) * ratio), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userImage;
    }

    /**
     * Scales only when the image exceeds either limit; square images are returned unchanged
     * because neither branch applies.
     */
    private static Bitmap getScaledBitmap(Bitmap userImage, int width, int height, double ratio_width, double ratio_hght, int max_hght, int max_wdth) {
        if (width > max_wdth || height > max_hght) {
            try {
                if (width > height) {
                    userImage = scaleDeminsFromWidth(userImage, max_wdth, height, ratio_hght);
                } else if (height > width) {
                    userImage = scaleDeminsFromHeight(userImage, max_hght, height, ratio_width);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userImage;
    }

    public static void startInstalledAppDetailsActivity(Activity context) {
    }

    private void showStoragePermissionAlert() {
        askWriteExternalStoragePermission();
    }

    /**
     * Single-button dialog; the button and the outer area dismiss it, the inner box absorbs taps,
     * and setCancelable(false) stops the back key from closing it.
     */
    private void showAlert(String message, String title, String buttonText) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.single_button_popup);

            TextView header = (TextView) dialog.findViewById(R.id.header);
            TextView footer = (TextView) dialog.findViewById(R.id.footer);
            TextView button = (TextView) dialog.findViewById(R.id.btn1);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            header.setText(title);
            footer.setText(message);
            button.setText(buttonText);
            button.setOnClickListener(new OnClickListener() {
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
     * Uploads the cropped profile picture held in rawfile. It works only through the static
     * myProfileEditFragment, so it relies on that reference pointing at an attached fragment when
     * each step runs.
     */
    public static class UploadDPToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // totalSize must be set before doInBackground, which divides by it for the progress
            // percentage.
            myProfileEditFragment.totalSize = (int) myProfileEditFragment.rawfile.length();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return uploadFile();
        }

        // Posts rawfile to the image server as a multipart/form-data body.
        private String uploadFile() {
            // The default result is "{}", so any failure below reaches onPostExecute as an object
            // without a response key, which shows the upload error.
            String response = new JSONObject().toString();
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(myProfileEditFragment.getResources().getString(R.string.base_url_Image) + "user/uploadUserImage");
                HttpURLConnection.setFollowRedirects(false);
                String fileName = myProfileEditFragment.rawfile.getName();
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // closingBoundary is CRLF, "--", the declared boundary, "--" and CRLF, which ends
                // the multipart body.
                String closingBoundary = "\r\n--" + "---------------------------boundary" + "--\r\n";
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "---------------------------boundary");
                connection.setDoOutput(true);
                String fileHeader = "-----------------------------boundary\r\nContent-Disposition: form-data; name=\"userImage\"; filename=\""
                        + fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n";
                // The file part's length counts the file bytes plus the closing boundary; the
                // figure goes into a header inside the part and into the request length.
                long fileLength = myProfileEditFragment.rawfile.length() + closingBoundary.length();
                String lengthHeader = "Content-length: " + fileLength + "\r\n";
                String filePart = fileHeader + lengthHeader + "\r\n";
                String body = "-----------------------------boundary\r\nContent-Disposition: form-data; name=\"metadata\"\r\n\r\n\r\n"
                        + filePart;
                // Fixed-length streaming needs the exact byte count: the body is ASCII, so
                // writeBytes sends one byte per character and body.length() equals its bytes; the
                // total is body plus file plus closing boundary.
                long contentLength = body.length() + fileLength;
                connection.setRequestProperty("Content-length", "" + contentLength);
                connection.setFixedLengthStreamingMode((int) contentLength);
                connection.connect();
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(body);
                out.flush();
                byte[] buffer = new byte[1024];
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(myProfileEditFragment.rawfile));
                int uploaded = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    out.flush();
                    uploaded += read;
                    // Percentage sent, with integer division: 25,600 of 50,000 bytes gives 51.
                    publishProgress((int) (uploaded * 100 / myProfileEditFragment.totalSize));
                }
                out.writeBytes(closingBoundary);
                out.flush();
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                // Lines are joined without separators; the JSON parse afterwards does not need
                // them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                response = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The uploaded picture becomes the user's image, shown and saved through
            // updateUserImage, as UploadFileToServer does for the cover.
            MyProfileEditFragment fragment = myProfileEditFragment;
            try {
                JSONObject object = new JSONObject(result);
                // Expects a response object holding userImageUrl; anything else shows the upload
                // error alert, and the loader is hidden in every case.
                if (object.has("response") && object.getJSONObject("response").has("userImageUrl")) {
                    fragment.dpUrl = object.getJSONObject("response").getString("userImageUrl");
                    try {
                        Glide.with(fragment.getActivity()).load(fragment.dpUrl).into(fragment.userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.user.setImageUrl(fragment.dpUrl);
                    fragment.updateUserImage();
                } else {
                    fragment.showAlert(fragment.getResources().getString(R.string.upload_error_txt), fragment.getResources().getString(R.string.upload_error), "OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                TagsActivity.showLoader(false);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Uploads the scaled camera cover in rawfile to the same endpoint and form field as the
     * profile picture task; only onPostExecute differs, treating the returned URL as the cover.
     */
    public static class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same rule as in UploadDPToServer: the progress divisor must be set before the upload
            // runs.
            myProfileEditFragment.totalSize = (int) myProfileEditFragment.rawfile.length();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return uploadFile();
        }

        // Posts rawfile to the image server as a multipart/form-data body.
        private String uploadFile() {
            String response = new JSONObject().toString();
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(myProfileEditFragment.getResources().getString(R.string.base_url_Image) + "user/uploadUserImage");
                HttpURLConnection.setFollowRedirects(false);
                String fileName = myProfileEditFragment.rawfile.getName();
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                String closingBoundary = "\r\n--" + "---------------------------boundary" + "--\r\n";
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "---------------------------boundary");
                connection.setDoOutput(true);
                String fileHeader = "-----------------------------boundary\r\nContent-Disposition: form-data; name=\"userImage\"; filename=\""
                        + fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n";
                long fileLength = myProfileEditFragment.rawfile.length() + closingBoundary.length();
                String lengthHeader = "Content-length: " + fileLength + "\r\n";
                String filePart = fileHeader + lengthHeader + "\r\n";
                String body = "-----------------------------boundary\r\nContent-Disposition: form-data; name=\"metadata\"\r\n\r\n\r\n"
                        + filePart;
                // Same length rule as in UploadDPToServer: fixed-length streaming requires body,
                // file bytes and closing boundary to add up exactly.
                long contentLength = body.length() + fileLength;
                connection.setRequestProperty("Content-length", "" + contentLength);
                connection.setFixedLengthStreamingMode((int) contentLength);
                connection.connect();
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(body);
                out.flush();
                byte[] buffer = new byte[1024];
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(myProfileEditFragment.rawfile));
                int uploaded = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    out.flush();
                    uploaded += read;
                    publishProgress((int) (uploaded * 100 / myProfileEditFragment.totalSize));
                }
                out.writeBytes(closingBoundary);
                out.flush();
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                response = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MyProfileEditFragment fragment = myProfileEditFragment;
            try {
                JSONObject object = new JSONObject(result);
                // coverImageurl is cleared first, so it holds a URL afterwards only when a usable
                // one came back.
                fragment.coverImageurl = null;
                if (object.has("response")) {
                    JSONObject response = object.getJSONObject("response");
                    if (response.has("userImageUrl")) {
                        fragment.coverImageurl = response.getString("userImageUrl");
                        if (fragment.coverImageurl != null) {
                            // A returned URL containing "%2" is refused: the cover view is
                            // cleared, a toast is shown, and nothing is sent to the server.
                            if (fragment.coverImageurl.contains("%2")) {
                                fragment.coverImageurl = null;
                                fragment.coverImage.setImageBitmap(null);
                                fragment.displayToast("Something went wrong! Image not uploaded.");
                            } else {
                                try {
                                    Glide.with(fragment.getActivity()).load(fragment.coverImageurl).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(fragment.coverImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A usable URL is loaded into the view, stored in the user and
                                // posted with updateUserImage.
                                fragment.user.setCoverUrl(fragment.coverImageurl);
                                fragment.updateUserImage();
                            }
                        }
                    } else {
                        fragment.coverImageurl = null;
                        fragment.showAlert(fragment.getResources().getString(R.string.upload_error_txt), fragment.getResources().getString(R.string.upload_error), "OK");
                    }
                } else {
                    fragment.showAlert(fragment.getResources().getString(R.string.upload_error_txt), fragment.getResources().getString(R.string.upload_error), "OK");
                }
            } catch (Exception e) {
                // A reply that is not valid JSON also clears the URL and shows the upload error; a
                // missing string resource inside this handler is caught separately.
                try {
                    fragment.coverImageurl = null;
                    fragment.showAlert(fragment.getResources().getString(R.string.upload_error_txt), fragment.getResources().getString(R.string.upload_error), "OK");
                    e.printStackTrace();
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                }
            } finally {
                TagsActivity.showLoader(false);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
