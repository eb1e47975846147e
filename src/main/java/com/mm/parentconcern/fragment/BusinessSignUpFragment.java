/*
 * Runs a staged business sign-up form: it reveals fields as earlier ones become valid, checks
 * every input on submit, then shows a welcome screen. onCreateView binds all views and attaches
 * the listeners, so it must run before any of them can fire; every listener then works only on
 * those bound view fields. Each field's text watcher clears all error highlights and updates its
 * floating label, while the user-name and phone watchers also decide which later rows are visible.
 * Submitting runs validateSignup, then validatePassword, then businessUserSignUp, then
 * pushFragments. Separately, one-shot analytics flags, a READ_CONTACTS permission request and
 * country lookups are started when the view is created.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.login.NewLoginLandingFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Fragment whose whole state lives in its view fields plus a few strings filled from the country
 * picker and from the getMaxMind response.
 */
public class BusinessSignUpFragment extends Fragment {

    private View mView;
    /**
     * Containers whose visibility the name and phone watchers switch, so the form opens one step
     * at a time; the error helpers also recolour their borders.
     */
    private RelativeLayout userNameBox, websiteBox, businessBox, phoneNumberBox, emailBox, passwordBox, confirmPasswordBox;
    private View gapBox;
    /**
     * Error rows that start hidden in practice, are shown by the showXxxError helpers and are
     * hidden again by errorRemove on any keystroke.
     */
    private RelativeLayout errorUsername, errorPhoneNumber, errorEmail, errorWebsite, errorPassword, errorConfirmPassword;
    /**
     * Floating labels above each field, shown only while that field holds at least one character.
     */
    private RelativeLayout
            topUserName, topPhoneNumber, topEmail, topPassword, topConfirmPassword, topWebsite;
    private EditText userName, email, phone, newPassword, confirmPassword, website;
    private String userNameText;
    /**
     * Set from the picker in businessUserSignUp; the locals named countryCode in getCountryCode
     * and countryChangeListener shadow it and leave it unchanged.
     */
    private String countryCode = null;
    private String country = null;
    /**
     * continent, country, city and state stay null unless maxmindListener receives a successful
     * response that contains the matching key.
     */
    private String continent = null;
    private String city = null;
    private String state = null;
    private LinearLayout submitBtn, loginSection, passwordToggle, passwordToggleBox;
    private ToggleButton showPassword;
    private AppCompatTextView errorUsernameText, errorPhoneNumberText, errorEmailText, errorPasswordText, errorConfirmPasswordText, errorWebsiteText;
    private AppCompatTextView topUserNameText, topPhoneNumberText, topEmailText, topPasswordText, topConfirmPasswordText, topWebsiteText, countryCodeText;
    private AppCompatTextView terms;
    private CountryCodePicker ccp;
    private TextView phoneNumber;
    private String mobileNumber;
    /**
     * One-shot flags for firebaseWatcher: once a field's event has been sent, its flag stays true
     * for the life of this fragment instance, so each event is sent at most once.
     */
    private boolean fireBaseName = false, fireBaseMobile = false, firebaseEmail = false,
            firebasePassword = false, firebaseConfirmPassword = false, fireBaseSignUpBtn = false;

    /**
     * One watcher shared by five fields. It picks the event by checking which field has focus, not
     * which field changed, and then detaches itself from that field. For example, the first
     * character typed into a focused phone field sends Track_Sign_Up_Business_Mobile and removes
     * the watcher from phone, so later edits there send nothing. The website field is not
     * attached.
     */
    TextWatcher firebaseWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            try {
                String action = null;
                // The else-if chain sends at most one event per callback; a field whose flag is
                // already set falls through to the next focused candidate, and if none matches,
                // action stays null.
                if (userName.hasFocus() && !fireBaseName) {
                    fireBaseName = true;
                    userName.removeTextChangedListener(this);
                    action = "Track_Sign_Up_Business_Name";
                } else if (phone.hasFocus() && !fireBaseMobile) {
                    phone.removeTextChangedListener(this);
                    action = "Track_Sign_Up_Business_Mobile";
                    fireBaseMobile = true;
                } else if (email.hasFocus() && !firebaseEmail) {
                    email.removeTextChangedListener(this);
                    action = "Track_Sign_Up_Business_Email";
                    firebaseEmail = true;
                } else if (newPassword.hasFocus() && !firebasePassword) {
                    newPassword.removeTextChangedListener(this);
                    action = "Track_Sign_Up_Business_New_Password";
                    firebasePassword = true;
                } else if (confirmPassword.hasFocus() && !firebaseConfirmPassword) {
                    confirmPassword.removeTextChangedListener(this);
                    action = "Track_Sign_Up_Business_Confirm_Password";
                    firebaseConfirmPassword = true;
                }
                // A null action means no field qualified this time, so no analytics call is made.
                if (action != null) {
                    // Every event here goes to both analytics helpers with the fixed user "No
                    // User" and screen name "Business SignUp Screen"; the second helper also gets
                    // Build.BRAND + " : " + Build.MODEL as a device label.
                    GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), "No User",
                            action, "Business SignUp Screen", "General");
                    GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(), "device", Build.BRAND + " : " + Build.MODEL, action, "Business SignUp Screen");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Controls the first reveal step: the phone row appears only once the business name is at
     * least three characters long, and the rest of the form also depends on the phone number.
     */
    TextWatcher userNameTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            try {
                // Any edit clears every field's error state, so a message shown by validation goes
                // away as soon as the user types.
                errorRemove();
                int strLength = userName.getText().toString().length();
                // At least three characters are needed. For example, "Acm" (length 3) shows the
                // phone row, while "Ac" (length 2) takes the else branch and collapses the form
                // down to the name field.
                if (strLength > 2) {
                    // First everything after the phone row is hidden, then it is shown again below
                    // only if the phone already holds a valid number; editing the name therefore
                    // keeps the full form open when the phone is valid.
                    phoneNumberBox.setVisibility(View.VISIBLE);
                    topPhoneNumber.setVisibility(View.VISIBLE);
                    businessBox.setVisibility(View.GONE);
                    emailBox.setVisibility(View.GONE);
                    topEmail.setVisibility(View.GONE);
                    topWebsite.setVisibility(View.GONE);
                    passwordBox.setVisibility(View.GONE);
                    topPassword.setVisibility(View.GONE);
                    websiteBox.setVisibility(View.GONE);
                    confirmPasswordBox.setVisibility(View.GONE);
                    topConfirmPassword.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    terms.setVisibility(View.GONE);
                    passwordToggle.setVisibility(View.GONE);
                    passwordToggleBox.setVisibility(View.GONE);
                    loginSection.setVisibility(View.GONE);

                    String mobile = phone.getText().toString();

                    // This repeats the check phoneTextWatcher makes, so the result does not depend
                    // on which field the user edited last.
                    if (Utils.isValidMobile(mobile)) {
                        gapBox.setVisibility(View.GONE);
                        emailBox.setVisibility(View.VISIBLE);
                        topEmail.setVisibility(View.VISIBLE);
                        topWebsite.setVisibility(View.VISIBLE);
                        passwordBox.setVisibility(View.VISIBLE);
                        topPassword.setVisibility(View.VISIBLE);
                        confirmPasswordBox.setVisibility(View.VISIBLE);
                        topConfirmPassword.setVisibility(View.VISIBLE);
                        websiteBox.setVisibility(View.VISIBLE);
                        submitBtn.setVisibility(View.VISIBLE);
                        terms.setVisibility(View.VISIBLE);
                        passwordToggle.setVisibility(View.VISIBLE);
                        passwordToggleBox.setVisibility(View.VISIBLE);
                        loginSection.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneNumberBox.setVisibility(View.GONE);
                    topPhoneNumber.setVisibility(View.GONE);
                    businessBox.setVisibility(View.GONE);
                    emailBox.setVisibility(View.GONE);
                    topEmail.setVisibility(View.GONE);
                    topWebsite.setVisibility(View.GONE);
                    passwordBox.setVisibility(View.GONE);
                    topPassword.setVisibility(View.GONE);
                    confirmPasswordBox.setVisibility(View.GONE);
                    topConfirmPassword.setVisibility(View.GONE);
                    websiteBox.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    terms.setVisibility(View.GONE);
                    passwordToggle.setVisibility(View.GONE);
                    passwordToggleBox.setVisibility(View.GONE);
                    loginSection.setVisibility(View.GONE);
                }

                // The floating label follows only whether the name is empty, independent of the
                // three-character threshold above.
                if (s.length() > 0) {
                    topUserName.setVisibility(View.VISIBLE);

                } else {
                    topUserName.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Controls the second reveal step: a valid mobile number, as judged by Utils.isValidMobile,
     * shows email, website, password, submit, terms, password toggle and login rows; otherwise
     * most of them are hidden again.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            try {
                errorRemove();
                String mobile = phone.getText().toString();
                // s and the phone text are the same content here; s is used only for the length
                // that drives the floating label.
                int strLength = s.length();
                // The check runs on every keystroke, so deleting one digit from a valid number
                // hides the later rows at once, while text already typed in them is kept.
                if (Utils.isValidMobile(mobile)) {
                    gapBox.setVisibility(View.GONE);
                    emailBox.setVisibility(View.VISIBLE);
                    topEmail.setVisibility(View.VISIBLE);
                    topWebsite.setVisibility(View.VISIBLE);
                    passwordBox.setVisibility(View.VISIBLE);
                    topPassword.setVisibility(View.VISIBLE);
                    websiteBox.setVisibility(View.VISIBLE);
                    confirmPasswordBox.setVisibility(View.VISIBLE);
                    topConfirmPassword.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    terms.setVisibility(View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);
                    passwordToggleBox.setVisibility(View.VISIBLE);
                    loginSection.setVisibility(View.VISIBLE);
                } else {
                    // gapBox is shown only while the number is not valid and hidden in the branch
                    // above, so it fills the space the hidden rows leave.
                    gapBox.setVisibility(View.VISIBLE);
                    emailBox.setVisibility(View.GONE);
                    topEmail.setVisibility(View.GONE);
                    topWebsite.setVisibility(View.GONE);
                    passwordBox.setVisibility(View.GONE);
                    topPassword.setVisibility(View.GONE);
                    confirmPasswordBox.setVisibility(View.GONE);
                    topConfirmPassword.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    terms.setVisibility(View.GONE);
                    passwordToggle.setVisibility(View.GONE);
                    passwordToggleBox.setVisibility(View.GONE);
                    loginSection.setVisibility(View.GONE);
                }
                // An empty phone field hides its floating label; one or more characters shows it,
                // valid or not.
                if (strLength > 0) {
                    topPhoneNumber.setVisibility(View.VISIBLE);
                } else {
                    topPhoneNumber.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Does no validation while typing; it only clears errors and toggles the email label. Email
     * format is checked only on submit, in validateSignup.
     */
    TextWatcher emailTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            try {
                errorRemove();
                int strLength = s.length();
                if (strLength > 0) {
                    topEmail.setVisibility(View.VISIBLE);
                } else {
                    topEmail.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Same pattern as the email watcher, for the website field and its label.
     */
    TextWatcher websiteTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            try {
                errorRemove();
                int strLength = s.length();
                if (strLength > 0) {
                    topWebsite.setVisibility(View.VISIBLE);
                } else {
                    topWebsite.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Unlike the other watchers this one has no try/catch, so an exception from errorRemove's
     * callees would not be caught here; errorRemove catches its own errors.
     */
    TextWatcher newPasswordTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            errorRemove();
            int strLength = s.length();
            if (strLength > 0) {
                topPassword.setVisibility(View.VISIBLE);
            } else {
                topPassword.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Mirrors newPasswordTextWatcher for the confirmation field; whether the two passwords match
     * is checked only on submit.
     */
    TextWatcher confirmPasswordTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            errorRemove();
            int strLength = s.length();
            if (strLength > 0) {
                topConfirmPassword.setVisibility(View.VISIBLE);
            } else {
                topConfirmPassword.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Clicking anywhere on the toggle's container flips the ToggleButton, which in turn fires
     * togglePassword, so both ways of toggling go through one code path.
     */
    View.OnClickListener togglePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showPassword.toggle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Keeps both password fields in the same display mode: checked shows plain text, unchecked
     * masks the characters.
     */
    CompoundButton.OnCheckedChangeListener togglePassword = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the characters as typed, which cancels
                    // the masking PasswordTransformationMethod applies in the else branch.
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the login landing screen over this fragment and puts it on the back stack, so Back
     * returns to this partly filled form.
     */
    View.OnClickListener businessBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                NewLoginLandingFragment newLoginLandingFragment = new NewLoginLandingFragment();
                pushFragments(newLoginLandingFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Keeps the visible code text in step with the picker when the user picks a country.
     */
    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            try {
                // This local shadows the countryCode field, so choosing a country here updates
                // only the text; the field is read from the picker again at submit.
                String countryCode = ccp.getSelectedCountryCodeWithPlus();
                countryCodeText.setText(countryCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All lookups below depend on this layout; several fields map to ids named after password
        // fields (userNameBox to currentPasswordBox, errorUsername to errorCurrentPassword,
        // topUserName to topCurrentPassword), and those ids are what the name-row code works on.
        mView = inflater.inflate(R.layout.fragment_business_sign_up, container, false);
        userNameBox = (RelativeLayout) mView.findViewById(R.id.currentPasswordBox);
        gapBox = (View) mView.findViewById(R.id.gapBox);
        phoneNumberBox = (RelativeLayout) mView.findViewById(R.id.phoneNumberBox);
        emailBox = (RelativeLayout) mView.findViewById(R.id.emailBox);
        passwordBox = (RelativeLayout) mView.findViewById(R.id.passwordBox);
        businessBox = (RelativeLayout) mView.findViewById(R.id.businessBox);
        websiteBox = (RelativeLayout) mView.findViewById(R.id.websiteBox);
        loginSection = (LinearLayout) mView.findViewById(R.id.loginSection);
        confirmPasswordBox = (RelativeLayout) mView.findViewById(R.id.confirmPasswordBox);
        userName = (EditText) mView.findViewById(R.id.userName);
        phone = (EditText) mView.findViewById(R.id.phone);
        email = (EditText) mView.findViewById(R.id.email);
        website = (EditText) mView.findViewById(R.id.website);
        showPassword = (ToggleButton) mView.findViewById(R.id.showPassword);
        passwordToggle = (LinearLayout) mView.findViewById(R.id.passwordToggle);
        newPassword = (EditText) mView.findViewById(R.id.newPassword);
        confirmPassword = (EditText) mView.findViewById(R.id.confirmPassword);
        errorUsername = (RelativeLayout) mView.findViewById(R.id.errorCurrentPassword);
        errorPhoneNumber = (RelativeLayout) mView.findViewById(R.id.errorPhoneNumber);
        errorEmail = (RelativeLayout) mView.findViewById(R.id.errorEmail);
        errorWebsite = (RelativeLayout) mView.findViewById(R.id.errorWebsite);
        errorPassword = (RelativeLayout) mView.findViewById(R.id.errorPassword);
        errorConfirmPassword = (RelativeLayout) mView.findViewById(R.id.errorConfirmPassword);
        topUserName = (RelativeLayout) mView.findViewById(R.id.topCurrentPassword);
        topPhoneNumber = (RelativeLayout) mView.findViewById(R.id.topPhoneNumber);
        topEmail = (RelativeLayout) mView.findViewById(R.id.topEmail);
        topWebsite = (RelativeLayout) mView.findViewById(R.id.topWebsite);
        topPassword = (RelativeLayout) mView.findViewById(R.id.topPassword);
        topConfirmPassword = (RelativeLayout) mView.findViewById(R.id.topConfirmPassword);
        errorUsernameText = (AppCompatTextView) mView.findViewById(R.id.errorCurrentPasswordText);
        errorPhoneNumberText = (AppCompatTextView) mView.findViewById(R.id.errorPhoneNumberText);
        errorWebsiteText = (AppCompatTextView) mView.findViewById(R.id.errorWebsiteText);
        topUserNameText = (AppCompatTextView) mView.findViewById(R.id.topCurrentPasswordText);
        topPhoneNumberText = (AppCompatTextView) mView.findViewById(R.id.topPhoneNumberText);
        topEmailText = (AppCompatTextView) mView.findViewById(R.id.topEmailText);
        topPasswordText = (AppCompatTextView) mView.findViewById(R.id.topPasswordText);
        errorPasswordText = (AppCompatTextView) mView.findViewById(R.id.errorPasswordText);
        errorEmailText = (AppCompatTextView) mView.findViewById(R.id.errorEmailText);
        errorConfirmPasswordText = (AppCompatTextView) mView.findViewById(R.id.errorConfirmPasswordText);
        topConfirmPasswordText = (AppCompatTextView) mView.findViewById(R.id.topConfirmPasswordText);
        topWebsiteText = (AppCompatTextView) mView.findViewById(R.id.topWebsiteText);
        ccp = (CountryCodePicker) mView.findViewById(R.id.ccp);
        countryCodeText = (AppCompatTextView) mView.findViewById(R.id.countryCode);
        passwordToggleBox = (LinearLayout) mView.findViewById(R.id.passwordToggleBox);
        // Lets the user open the picker's country list by tapping it.
        ccp.setCcpClickable(true);
        terms = (AppCompatTextView) mView.findViewById(R.id.terms);
        submitBtn = (LinearLayout) mView.findViewById(R.id.continueBtn);
        // The field watchers are attached before firebaseWatcher, so on a keystroke the visibility
        // and error logic runs before the analytics check, in the order the watchers were added.
        userName.addTextChangedListener(userNameTextWatcher);
        phone.addTextChangedListener(phoneTextWatcher);
        email.addTextChangedListener(emailTextWatcher);
        website.addTextChangedListener(websiteTextWatcher);
        newPassword.addTextChangedListener(newPasswordTextWatcher);
        confirmPassword.addTextChangedListener(confirmPasswordTextWatcher);
        ccp.setOnCountryChangeListener(countryChangeListener);
        showPassword.setOnCheckedChangeListener(togglePassword);
        passwordToggle.setOnClickListener(togglePasswordClick);
        // signUpListener is a field initialised later in the class body; instance field
        // initialisers run before onCreateView, so it is already set here.
        submitBtn.setOnClickListener(signUpListener);
        businessBox.setOnClickListener(businessBoxClickListener);
        userName.addTextChangedListener(firebaseWatcher);
        phone.addTextChangedListener(firebaseWatcher);
        email.addTextChangedListener(firebaseWatcher);
        newPassword.addTextChangedListener(firebaseWatcher);
        confirmPassword.addTextChangedListener(firebaseWatcher);
        try {
            // Flips the toggle once at start-up, which fires togglePassword so both password
            // fields get a transformation that matches the toggle's new state before any text is
            // typed.
            showPassword.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks for READ_CONTACTS only if it has not been granted yet.
        checkAllPermission();
        // The picker is seeded from the network country or locale, then the getMaxMind request
        // starts, then the picker is seeded again; the response only fills the location fields and
        // does not touch the picker.
        getCountryCode();
        getMaxMind();
        getCountryCode();
        return mView;
    }

    /**
     * Resets every field to its neutral look: error rows hidden, gray borders, slate-grey labels.
     * All six field watchers call it, so typing anywhere clears all errors, not just the current
     * field's.
     */
    private void errorRemove() {
        try {
            errorUsername.setVisibility(View.GONE);
            errorPhoneNumber.setVisibility(View.GONE);
            errorEmail.setVisibility(View.GONE);
            errorWebsite.setVisibility(View.GONE);
            errorPassword.setVisibility(View.GONE);
            errorConfirmPassword.setVisibility(View.GONE);

            // Borders are set before label colours; all of it sits in one try, so an exception
            // part-way leaves the later resets undone for that call.
            userNameBox.setBackgroundResource(R.drawable.gray_edittext_border);
            phoneNumberBox.setBackgroundResource(R.drawable.gray_edittext_border);
            emailBox.setBackgroundResource(R.drawable.gray_edittext_border);
            website.setBackgroundResource(R.drawable.gray_edittext_border);
            passwordBox.setBackgroundResource(R.drawable.gray_edittext_border);
            confirmPasswordBox.setBackgroundResource(R.drawable.gray_edittext_border);

            topUserNameText.setTextColor(getResources().getColor(R.color.slate_grey));
            topPhoneNumberText.setTextColor(getResources().getColor(R.color.slate_grey));
            topEmailText.setTextColor(getResources().getColor(R.color.slate_grey));
            topWebsiteText.setTextColor(getResources().getColor(R.color.slate_grey));
            topPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
            topConfirmPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every field into a JSONObject keyed name, password, contactNo, did, dt and email, and
     * stores the picker's dial code in the countryCode field. It is called only after both
     * validators pass.
     */
    private void businessUserSignUp() {
        try {
            final SimpleJSONApiRequest request = new SimpleJSONApiRequest();
            final JSONObject signUpData = new JSONObject();
            // userNameText keeps the submitted name on the fragment; the other values are locals
            // that exist only in this call.
            userNameText = userName.getText().toString();
            String phone_number = phone.getText().toString();
            String emailText = email.getText().toString();
            String website_url = website.getText().toString();
            // The password is taken from the confirmation field; validatePassword has already
            // required it to equal newPassword, so either field would give the same value.
            String passwordText = confirmPassword.getText().toString();
            countryCode = ccp.getSelectedCountryCodeWithPlus();
            signUpData.put("name", userNameText);
            signUpData.put("password", passwordText);
            signUpData.put("contactNo", phone_number);
            // did is read from GlobalDataService's deviceId as it stands when this runs, and dt is
            // always the literal "android".
            signUpData.put("did", GlobalDataService.getInstance().deviceId);
            signUpData.put("dt", "android");
            // An empty email is passed as null instead of an empty string.
            if (!emailText.isEmpty()) {
                signUpData.put("email", emailText);
            } else {
                signUpData.put("email", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submit handler: it validates, hides the keyboard, builds the sign-up data and shows the
     * welcome screen. The analytics events after the if are sent on every click, whether or not
     * validation passes.
     */
    View.OnClickListener signUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // With && short-circuiting, password errors are checked and shown only once the
                // name, phone, email and website all pass, so at most one error row appears per
                // click.
                if (validateSignup() && validatePassword()) {
                    // Kept in its own try because getCurrentFocus can return null; a failure here
                    // is only logged, and sign-up still goes ahead.
                    try {
                        // hide keyboard
                        InputMethodManager mgr = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                        mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    businessUserSignUp();
                    BusinessWelcomeFragment businessWelcomeFragment = new BusinessWelcomeFragment();
                    // The welcome screen is added on top of this fragment and pushed to the back
                    // stack with pushFragments, not shown in place of it.
                    pushFragments(businessWelcomeFragment, false, true, null);
                }
                // These events use "NoUser" and "SignUp Screen", not the "No User" and "Business
                // SignUp Screen" values firebaseWatcher sends.
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), "NoUser",
                        "Track_Sign_Up_Submit", "SignUp Screen", "General");
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(), "device", Build.BRAND + " : " + Build.MODEL, "Track_Sign_Up_Submit", "SignUp Screen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks name, phone, email and website in that order and stops at the first failure, showing
     * only that field's error. It returns true only when all four pass; any exception returns
     * false.
     */
    private boolean validateSignup() {
        try {
            // Clears the EditText error popups; the custom error rows are cleared by errorRemove
            // when the setText calls below fire the watchers.
            userName.setError(null);
            phone.setError(null);
            email.setError(null);
            newPassword.setError(null);
            confirmPassword.setError(null);
            // phoneText holds the trimmed user-name text and contact holds the trimmed phone text.
            String phoneText = Utils.getTrimmedString(userName.getText().toString());
            String contact = Utils.getTrimmedString(phone.getText().toString());

            // Writing the trimmed text back triggers the name and phone watchers, which call
            // errorRemove and recompute visibility before any new error is shown below.
            if (phoneText != null) {
                userName.setText(phoneText);
            }
            if (contact != null) {
                phone.setText(contact);
            }

            String contactMail = email.getText().toString();

            // If Utils.getTrimmedString returned null, isEmpty throws and the catch returns false
            // without showing an error. Otherwise the checks fall through name (non-empty and
            // passing both Utils name checks), then phone (non-empty and isValidMobile), then
            // email (non-empty and isValidMail), then website (non-empty and isValidUrl).
            if (phoneText.isEmpty() || !Utils.isNameValid(phoneText) || !Utils.isNameLYKValid(phoneText)) {
                showNameError(true);
                return false;
            } else if (contact.isEmpty() || !Utils.isValidMobile(contact)) {
                showPhoneError(true);
                return false;
            } else if (contactMail.isEmpty() || !Utils.isValidMail(contactMail)) {
                showEmailError(true);
                return false;
            } else if (website.getText().toString().isEmpty() || !Utils.isValidUrl(website.getText().toString())) {
                showWebsiteError(true);
                return false;
            }
        } catch (Exception e) {
            // Any exception counts as a failed validation, so submit does nothing further.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Passes only when newPassword has at least four characters, confirmPassword is not empty and
     * the two are equal. For example "abc"/"abc" fails on length, "abcd"/"abce" fails on the match
     * and "abcd"/"abcd" passes.
     */
    private boolean validatePassword() {
        try {
            String newPasswordData = newPassword.getText().toString();
            String confPwd = confirmPassword.getText().toString();
            // These conditions are the same ones showPasswordError tests in the same order, so the
            // message shown matches the first rule broken.
            if (newPasswordData.isEmpty() || newPasswordData.length() < 4 || confPwd.isEmpty() || !newPasswordData.equals(confPwd)) {
                showPasswordError(true);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * show=true marks the name field as invalid and moves focus to it; show=false restores the
     * neutral look for the name field only.
     */
    private void showNameError(boolean show) {
        try {
            if (show) {
                String nameError = "What's your business name?";
                errorUsername.setVisibility(View.VISIBLE);
                userNameBox.setBackgroundResource(R.drawable.red_edittext_border);
                topUserNameText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorUsernameText.setText(nameError);

                // Focus moves to the invalid field so the user can fix it straight away; this is
                // one focus change after the setText calls in validateSignup.
                userName.requestFocus();
            } else {
                errorUsername.setVisibility(View.GONE);
                userNameBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topUserNameText.setTextColor(getResources().getColor(R.color.slate_grey));
                userName.setError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of two messages: the longer prompt when the phone is empty, and "valid phone
     * number" when something was typed but fails Utils.isValidMobile.
     */
    private void showPhoneError(boolean show) {
        try {
            if (show) {
                String mobileError = "You\u2019ll use this to log in and in case you need to reset your password. Please enter your phone number to proceed.";
                String phoneNo = phone.getText().toString();
                // With a non-empty number that still passes isValidMobile, the default prompt is
                // kept.
                if (!phoneNo.isEmpty()) {
                    if (!Utils.isValidMobile(phoneNo)) {
                        mobileError = "Please enter a valid phone number.";
                    }
                }

                errorPhoneNumber.setVisibility(View.VISIBLE);
                phoneNumberBox.setBackgroundResource(R.drawable.red_edittext_border);
                topPhoneNumberText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorPhoneNumberText.setText(mobileError);

                phone.requestFocus();
            } else {
                errorPhoneNumber.setVisibility(View.GONE);
                phone.setError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the website message from the current text: empty gives "Please enter a valid
     * website.", a non-empty text failing Utils.isValidUrl gives the format message, and any other
     * case keeps the default set first.
     */
    private void showWebsiteError(boolean show) {
        try {
            if (show) {
                String webSiteError = "The website address you entered is in an invalid format. Please try again.";
                String website_url = website.getText().toString();
                if (website_url.isEmpty()) {
                    webSiteError = "Please enter a valid website.";
                } else {
                    if (!Utils.isValidUrl(website_url)) {
                        webSiteError = "The website you entered is in an invalid format. Please try again.";
                    }
                }

                errorWebsite.setVisibility(View.VISIBLE);
                websiteBox.setBackgroundResource(R.drawable.red_edittext_border);
                topWebsiteText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorWebsiteText.setText(webSiteError);

                website.requestFocus();
            } else {
                errorWebsite.setVisibility(View.GONE);
                website.setError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showWebsiteError for email: an empty field gives the "enter a valid email"
     * message and an invalid format gives the format message.
     */
    private void showEmailError(boolean show) {
        try {
            if (show) {
                String emailError = "The email address you entered is in an invalid format. Please try again.";
                String emailText = email.getText().toString();

                if (emailText.isEmpty()) {
                    emailError = "Please enter a valid email.";
                } else {
                    if (!Utils.isValidMail(emailText)) {
                        emailError = "The email address you entered is in an invalid format. Please try again.";
                    }
                }

                errorEmail.setVisibility(View.VISIBLE);
                emailBox.setBackgroundResource(R.drawable.red_edittext_border);
                topEmailText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorEmailText.setText(emailError);

                email.requestFocus();
            } else {
                errorEmail.setVisibility(View.GONE);
                email.setError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in try/catch, unlike the other helpers, so an exception here reaches
     * signUpListener's outer catch.
     */
    private void showPasswordError(boolean show) {
        // Removes any EditText popup errors first, so only the custom error rows show the password
        // problem.
        newPassword.setError(null);
        confirmPassword.setError(null);
        if (show) {
            String newPasswordData = newPassword.getText().toString();
            String confPwd = confirmPassword.getText().toString();

            getResources().getDisplayMetrics();

            // The chain stops at the first rule broken. Empty and too-short problems mark the
            // new-password row; an empty confirmation or a mismatch marks the confirmation row.
            if (newPasswordData.isEmpty()) {
                String passwordError = "Password must be minimum 4 characters and maximum 12 characters. Please enter your password to proceed.";
                errorPassword.setVisibility(View.VISIBLE);
                errorPasswordText.setText(passwordError);
                passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
                topPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                newPassword.requestFocus();
            } else if (newPasswordData.length() < 4) {
                // Reached for 1 to 3 characters; for example "abc" shows this message, while focus
                // moves to confirmPassword instead of newPassword.
                String passwordError = "Password must be minimum 4 characters and maximum 12 characters.";
                errorPassword.setVisibility(View.VISIBLE);
                errorPasswordText.setText(passwordError);
                passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
                topPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                confirmPassword.requestFocus();
            } else if (confPwd.isEmpty()) {
                // Reached only when the new password is at least four characters long but the
                // confirmation is empty.
                String rePasswordError = "Please confirm your password.";
                errorConfirmPassword.setVisibility(View.VISIBLE);
                confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorConfirmPasswordText.setText(rePasswordError);
                topConfirmPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                confirmPassword.requestFocus();
            } else if (!newPasswordData.equals(confPwd)) {
                // Reached when both are filled and at least four characters but differ; equals is
                // case-sensitive, so "Abcd" and "abcd" fail here.
                String rePasswordError = "Passwords don\u2019t match. Please try again.";
                errorConfirmPassword.setVisibility(View.VISIBLE);
                confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorConfirmPasswordText.setText(rePasswordError);
                topConfirmPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                confirmPassword.requestFocus();
            }
        } else {
            // The hide path only hides the two error rows; it does not reset borders or label
            // colours, which errorRemove handles.
            errorConfirmPassword.setVisibility(View.GONE);
            errorPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the response to the getMaxMind request and copies location strings into the
     * fragment fields; the start, failure and network callbacks do nothing, so on failure the
     * fields keep their earlier values.
     */
    FetchObjectListener maxmindListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                // Data is read only when a "response" object exists and its "success" is true;
                // otherwise nothing changes.
                if (data.has("response")) {
                    JSONObject resObj = data.getJSONObject("response");
                    if (resObj != null && resObj.has("success") &&
                            resObj.getBoolean("success")) {
                        // Each key is optional and copied on its own, so a response without "city"
                        // leaves city as it was, null if never set.
                        if (resObj.has("continent")) {
                            continent = resObj.getString("continent");
                        }
                        if (resObj.has("country")) {
                            country = resObj.getString("country");
                        }
                        if (resObj.has("city")) {
                            city = resObj.getString("city");
                        }
                        if (resObj.has("state")) {
                            state = resObj.getString("state");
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /**
     * Sends an empty JSON body through AnalyticsAPIRequest with the name "getMaxMind" and
     * maxmindListener as callback; it is skipped if the fragment has no activity.
     */
    private void getMaxMind() {
        try {
            if (getActivity() != null) {
                JSONObject json = new JSONObject();
                AnalyticsAPIRequest request = new AnalyticsAPIRequest();
                request.request(getActivity(), json, maxmindListener, "getMaxMind");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the picker's country from the network country ISO when the telephony service is
     * available, and otherwise from the configured locale's country.
     */
    private void getCountryCode() {
        try {
            String countryCode = null;
            // If getActivity() is null this throws and the catch logs it, leaving the picker
            // unchanged.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The ISO code is uppercased before being passed to setCountryForNameCode; for
                // example "in" becomes "IN". This branch does not update countryCodeText itself.
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null) {
                    countryCode = countryCode.toUpperCase();
                    ccp.setCountryForNameCode(countryCode);
                }
            } else {
                // Used only when no TelephonyManager is returned; the locale country is passed as
                // it is, and the dial code shown is then read back from the picker.
                Configuration config = getActivity().getResources().getConfiguration();
                countryCode = config.locale.getCountry();
                if (countryCode != null) {
                    ccp.setCountryForNameCode(countryCode);
                    String ccp_code = ccp.getSelectedCountryCodeWithPlus();
                    countryCodeText.setText(ccp_code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at view creation and goes on to the request step only while READ_CONTACTS is not
     * granted; the request step checks again before building its list.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null && (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.READ_CONTACTS)) != PackageManager.PERMISSION_GRANTED) {
                // checking permission
                checkAndRequestPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a list of permissions still missing, at present only READ_CONTACTS, and asks for all
     * of them in one request.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int callPhonePermission = ContextCompat.checkSelfPermission(
                        getActivity(),
                        Manifest.permission.READ_CONTACTS);
                List<String> listPermission = new ArrayList<>();
                if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermission.add(Manifest.permission.READ_CONTACTS);
                }
                if (!listPermission.isEmpty()) {
                    // toArray with a presized array fills and returns that same array, which
                    // requestPermissions needs as String[].
                    String[] strPermissions = new String[listPermission.size()];
                    strPermissions = listPermission.toArray(strPermissions);
                    // The request goes through the activity with code 109, so the user's answer is
                    // delivered to the activity's onRequestPermissionsResult, not to this
                    // fragment.
                    ActivityCompat.requestPermissions(getActivity(),
                            strPermissions, 109);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the given fragment into the R.id.loginViewHolder container, tagged "SignUp", on top of
     * whatever is there. shouldAdd=true records it on the back stack named "tagActivityStack";
     * false first empties the whole back stack. Both callers in this class pass true.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            // Needs an attached activity; if there is none, the call throws and the catch logs it,
            // so no screen change happens.
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add, not replace, keeps this fragment's view alive underneath, so returning with
            // Back shows the form as the user left it.
            fragmentTransaction.add(R.id.loginViewHolder, fragment, "SignUp");
            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry before
                // this transaction commits.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
