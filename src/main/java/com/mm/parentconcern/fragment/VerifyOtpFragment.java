/*
 * Runs the one-time-code step of phone sign-up. The host sets the user id, mobile number, consumer
 * code and token, and channel type through the setters before the view is built. The user types
 * the code, or an SMS Retriever receiver fills it in. The Continue button posts it to
 * "LYKUser/verifyOtpCode", and on success the listener stores the returned user and opens
 * TagsActivity. The resend buttons post to "LYKUser/resendSignUpOtpCode" and overwrite the shared
 * `type` field, which later verify requests send too. `otpCounter` counts failed verifications,
 * and reaching 5 hides submission and resend for five minutes.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.mm.parentconcern.service.SyncContacts;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Fragment for entering and checking the sign-up code; the setters below feed the values that the
 * request bodies built in the click listeners need.
 */
public class VerifyOtpFragment extends Fragment {
    View mView;
    private RelativeLayout topVerificationCode, actionArea;
    private LinearLayout continueBtn, timmerBox, otpBox;
    private AppCompatTextView resentOtpCall, resendOtpSms, timmer, topVerificationText, otpErrorCode, phoneNumber;
    private EditText otp;
    /**
     * Filled by Gson from the "userDetails" object of a successful verify response, then handed to
     * GlobalDataService as the current user.
     */
    private User user;
    /**
     * `type` is the delivery channel: it starts as whatever setType gave, becomes "call" or "sms"
     * when a resend button is pressed, and is sent in both verify and resend requests.
     */
    private String consumerToken, consumerCode, type, mobile;
    private String userId;
    private final int counter = 30;
    /**
     * Starts at 1 and is raised on each rejected code, so the fourth wrong code brings it to 5 and
     * triggers the five-minute lock; the lock timer puts it back to 1.
     */
    private int otpCounter = 1;
    /**
     * Becomes true once the first-entry analytics event has fired, so firebaseWatcher reports it
     * at most once per fragment instance.
     */
    private boolean flagOne = false;
    private final static int MY_PERMISSIONS_REQUEST_RECEIVE_SMS = 0x100;
    public VerifyOtpFragment() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setConsumerToken(String consumerToken) {
        this.consumerToken = consumerToken;
    }

    public void setConsumerCode(String consumerCode) {
        this.consumerCode = consumerCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.verification_popup, container, false);
        otp = mView.findViewById(R.id.otp);
        actionArea = mView.findViewById(R.id.actionArea);
        otpBox = mView.findViewById(R.id.otpBox);
        otpErrorCode = mView.findViewById(R.id.otpErrorCode);
        topVerificationCode = mView.findViewById(R.id.topVerificationCode);
        continueBtn = mView.findViewById(R.id.verificationCodeSubmitBtn);
        resentOtpCall = mView.findViewById(R.id.otpResendCall);
        resendOtpSms = mView.findViewById(R.id.otpResendSms);
        topVerificationText = mView.findViewById(R.id.topVerificationText);
        timmerBox = mView.findViewById(R.id.timmerBox);
        timmer = (AppCompatTextView) mView.findViewById(R.id.timmer);
        phoneNumber = (AppCompatTextView) mView.findViewById(R.id.phoneNumber);
        // Listeners are attached here, so the setters must already have run: the click handlers
        // read userId, type, consumerCode and consumerToken when pressed.
        continueBtn.setOnClickListener(continueBtnListener);
        otp.addTextChangedListener(textWatcher);
        resentOtpCall.setOnClickListener(resendOtpMe);
        resendOtpSms.setOnClickListener(resendOtpMe);
        // Both watchers receive every change to the field: textWatcher resets the error styling,
        // and firebaseWatcher removes itself after its first report.
        otp.addTextChangedListener(firebaseWatcher);
        Animation topMenuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        actionArea.startAnimation(topMenuAnimation);
        // Without a number from the host, the placeholder text is shown instead of leaving the
        // label blank.
        if (mobile == null) mobile = "Your Mobile No.";
        phoneNumber.setText(mobile);
        // Syncing is started only when READ_CONTACTS has been granted; startSyncing also
        // returns early without an activity or a userId.
        checkContactPermission();
        // A receiver object exists before the retriever starts, so unregisterSmsRetriever has a
        // non-null field to act on at its first call.
        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
        startSMSRetriever();
        // Sets the two resend labels and makes both buttons visible, which is also their state
        // after a successful resend.
        try {
            resendOtpCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Contact sync needs both a host activity and a known user id; without either it does nothing
     * rather than start SyncContacts.
     */
    private void startSyncing() {
        try {
            if (getActivity() == null || userId == null) {
                return;
            }
            Intent intentSync = new Intent(getActivity(), SyncContacts.class);
            getActivity().startService(intentSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only checks the permission and never requests it, so without READ_CONTACTS already granted
     * no sync starts from this screen.
     */
    private void checkContactPermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                startSyncing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the system settings page for this app as a new task that keeps no history and stays
     * out of recents; a null activity is ignored.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null)
            return;

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Restores both resend buttons to their default labels and makes them visible; the resend
     * response handler calls this after any non-null reply.
     */
    private void resendOtpCall() {
        try {

            resendOtpSms.setText("Resend Verification Code via SMS");
            resentOtpCall.setText("Call with Verification Code");
            resentOtpCall.setVisibility(View.VISIBLE);
            resendOtpSms.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget request: the null listener means the response is not handled. The verify
     * handler passes the user's contact number as contactName.
     */
    private void sendFavouriteCall(String userId, String firstName, String email, String countryCode, String contactName) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().encUserId(userId));
            jsonObject.put("firstName", firstName);
            jsonObject.put("email", email);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("contactName", contactName);
            phpApiRequest.request(getActivity(), jsonObject, null, "Analytical/sendFavourite", "snrFvite");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the verify response: shows the progress dialog at start, hides it on completion or
     * failure, and alerts on failure.
     */
    private FetchObjectListener verifyRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                Log.d("OOOOOOOOO", obj.toString());
                RequestQueueService.cancelProgressDialog();
                // A response without both "verify" and "token" keys is ignored apart from closing
                // the progress dialog, so the screen stays as it was.
                if (obj != null &&
                        obj.has("verify") &&
                        obj.has("token")) {
                    boolean verify = obj.getBoolean("verify");
                    final String token = obj.getString("token");
                    // The token is stored before `verify` is checked, so a rejected code still
                    // replaces the stored direct-auth token.
                    if (token != null) {
                        GlobalDataService.getInstance().setDirectAuthToken(token);
                    }
                    if (verify) {
                        if (obj.has("userDetails")) {
                            JSONObject objContact = obj.getJSONObject("userDetails");
                            final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            user = gson.fromJson(objContact.toString(), User.class);
                            if (user != null) {
                                // Order matters here: the local database is closed and the custom
                                // user id cleared before the new user is set and serialized for
                                // this session.
                                SnappyUtil.getInstance().closeDB();
                                GlobalDataService.getInstance().setCustomUserId(null);
                                // Detaching the click listener keeps a second tap during the
                                // transition from sending another verify request.
                                continueBtn.setOnClickListener(null);
                                GlobalDataService.getInstance().setHasInterest(3);
                                GlobalDataService.getInstance().setCurrentUser(user);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                                // The same "userDetails" JSON is parsed a second time into
                                // DummyUser, and saveUserId receives that object tagged "phone".
                                DummyUser dummyUser = gson.fromJson(objContact.toString(), DummyUser.class);
                                if (dummyUser != null) {
                                    GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "phone");
                                }
                                sendFavouriteCall(user.getUserId(), user.getFirstName(), user.getEmail(), user.getCountryCode(), user.getContactNo());
                                GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null);
                                // After everything is saved, TagsActivity is opened with a slide
                                // transition and this activity is finished, so Back does not
                                // return to the code screen.
                                Intent intent = new Intent(getActivity(), TagsActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                                getActivity().finish();
                            }
                        }
                    } else {
                        // Only a well-formed response with verify false counts as a failed
                        // attempt; network failures and malformed replies leave the counter
                        // unchanged.
                        otpCounter++;
                        if (otpCounter == 5) {
                            //Invisible Verify Button for 5 mins
                            getVerifyBtnInvisible();
                        }
                        // Shows the error with a red border and coral heading; the next keystroke
                        // runs textWatcher, which restores the grey styling.
                        otpErrorCode.setVisibility(View.VISIBLE);
                        otpErrorCode.setText("The Verification Code that you entered is incorrect. Please try again.");
                        otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                        topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };
    /**
     * Clears any earlier error, then builds the verify request from the encoded user id, the typed
     * code and the current channel type.
     */
    private View.OnClickListener continueBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            otpErrorCode.setText("");
            otpErrorCode.setVisibility(View.GONE);
            // isValidate only rejects an empty field; length and digits are left for the server to
            // check.
            if (isValidate()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    final String verificationCode = otp.getText().toString();
                    jsonObject.put("userId", GlobalDataService.getInstance().encUserId(userId));
                    jsonObject.put("otp", verificationCode);
                    jsonObject.put("type", type);
                    new PhpApiRequest().request(getActivity(), jsonObject, verifyRequestListener, "LYKUser/verifyOtpCode", "");
                    // The same object is reused for analytics after the request call, so the
                    // analytics payload also carries the plain registerUserId.
                    jsonObject.put("registerUserId", userId);
                    GlobalDataService.getInstance().hitApxorAnalytics("SubmitOtp", jsonObject);
                    GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),userId,"Track_Sign_Up_Verify","SignUp Verify Screen","General");
                    GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(),"userId",userId,"Track_Sign_Up_Verify","SignUp Verify Screen");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles resend responses; a non-null reply is treated as sent whatever it contains, and the
     * toast depends on its optional "sentBy" value.
     */
    private FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            RequestQueueService.cancelProgressDialog();
            try {
                Log.d("BBBBBBBBBB", object.toString());
                if (object != null) {
                    resentOtpCall.setVisibility(View.VISIBLE);
                    resendOtpSms.setVisibility(View.VISIBLE);
                    resendOtpCall();
                    String message = "Verification Code re-sent ";
                    // "sentBy" is compared without case: "call" and "sms" get specific messages,
                    // and any other value or a missing key keeps the generic text.
                    if (object.has("sentBy")) {
                        String sentBy = object.getString("sentBy");
                        if (sentBy.equalsIgnoreCase("call")) {
                            message = "You will get a call with verification code shortly.";
                        } else if (sentBy.equalsIgnoreCase("sms")) {
                            message = "You will get a Verification Code via SMS.";
                        }
                    }
                    displayToast(message, Toast.LENGTH_SHORT);
                } else {
                    otpErrorCode.setText("Error! Verification Code could not be sent");
                    otpErrorCode.setVisibility(View.VISIBLE);
                    displayToast("Error! Verification Code could not be sent", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
            displayToast(msg, Toast.LENGTH_LONG);
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };
    /**
     * Shared by both resend buttons; the clicked view's id decides the channel, and a view with
     * neither id leaves `type` unchanged.
     */
    private View.OnClickListener resendOtpMe = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.otpResendCall) {
                type = "call";
            } else if (id == R.id.otpResendSms) {
                type = "sms";
            }
            // Clearing the field runs textWatcher, which hides the heading and resets the error
            // styling before the new request goes out.
            otp.setText("");
            otpErrorCode.setText("");
            otpErrorCode.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    final String encUserId = GlobalDataService.getInstance().encUserId(userId);
                    // Setting the custom user id here lets later calls through GlobalDataService
                    // use this id; a successful verify clears it again.
                    GlobalDataService.getInstance().setCustomUserId(userId);
                    jsonObject.put("userId", encUserId);
                    jsonObject.put("type", type);
                    // "ct" is built from consumerCode and consumerToken joined by "||", with
                    // consumerToken also given as the StringXORer key, so both setters must have
                    // run.
                    jsonObject.put("ct", new StringXORer().encode(consumerCode + "||" + consumerToken, consumerToken));
                    jsonObject.put("did", GlobalDataService.getInstance().deviceId);
                    new PhpApiRequest().request(getActivity(), jsonObject, resendOtpListener, "LYKUser/resendSignUpOtpCode", "rsnSgUOpoe");
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("registerUserId", userId);
                    // The analytics event follows the channel: "sms" reports the SMS events, and
                    // every other value, including "call", reports the call events.
                    if (type.equalsIgnoreCase("sms")) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ResendOtp", jsonObject1);
                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),userId,"Track_Sign_Up_SMS_Code","SignUp Verify Screen","General");
                        GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"userId",userId,"Track_Sign_Up_SMS_Code","SignUp Verify Screen");
                    } else {
                        GlobalDataService.getInstance().hitApxorAnalytics("CallwithVerification", jsonObject1);
                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),userId,"Track_Sign_Up_Call_Code","SignUp Verify Screen","General");
                        GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"userId",userId,"Track_Sign_Up_Call_Code","SignUp Verify Screen");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reports the first entry into the code field once: it needs the field to have focus, and an
     * SMS-filled code while the field is unfocused is not counted.
     */
    private TextWatcher firebaseWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            try {
                String action = null;
                if(otp.hasFocus() && flagOne == false) {
                    flagOne=true;
                    action="Track_Sign_Up_Code";
                    // Removing the watcher from inside its own callback means it gets no later
                    // changes; flagOne also blocks a second report.
                    otp.removeTextChangedListener(this);
                }
                if(action!=null) {
                    GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), "No User",action,"SignUp Verify Screen","General");
                    GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(),"userId", userId, action,"SignUp Verify Screen");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Runs on every change to the code field, including setText from the resend button and the SMS
     * receiver, and returns the field to its neutral look.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            try {
                // The heading above the field shows only while the field holds text, e.g. hidden
                // after resend clears it and shown again after the first digit.
                if (s.length() > 0) {
                    topVerificationCode.setVisibility(View.VISIBLE);
                } else {
                    topVerificationCode.setVisibility(View.GONE);
                }
                otpErrorCode.setText("");
                otpErrorCode.setVisibility(View.GONE);
                otpBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topVerificationText.setTextColor(getResources().getColor(R.color.slate_grey));
                otp.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Returns false and marks the field as required only when it is empty; any non-empty text,
     * even a single space, passes.
     */
    private boolean isValidate() {
        otp.setError(null);
        if (otp.getText().toString().isEmpty()) {
            try {
                otpErrorCode.setVisibility(View.VISIBLE);
                otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                otpErrorCode.setText("* Required");
                otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));
                otp.requestFocus();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * `type` here is the Toast duration, LENGTH_SHORT or LENGTH_LONG, not the delivery channel.
     */
    private void displayToast(String msg, int type) {
        try {
            Toast.makeText(getActivity(), msg, type).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lock used after too many wrong codes: Continue and both resend buttons are hidden and the
     * countdown box shown until the timer ends.
     */
    private void getVerifyBtnInvisible() {
        try {

            continueBtn.setVisibility(View.GONE);
            timmerBox.setVisibility(View.VISIBLE);
            resentOtpCall.setVisibility(View.GONE);
            resendOtpSms.setVisibility(View.GONE);

            // Counts down 300000 ms in one-second ticks; onFinish undoes every visibility change
            // made above.
            new CountDownTimer(5 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes are whole minutes left and seconds are the remainder, e.g. 125000 ms
                    // gives toMinutes 2 and 125 - 120 = 5, shown as "Back in 2 min  5 sec".
                    timmer.setText("Back in " + String.format("%d min  %d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // Resetting to 1 gives the user the same four attempts again before the next
                    // lock.
                    otpCounter = 1;
                    continueBtn.setVisibility(View.VISIBLE);
                    timmerBox.setVisibility(View.GONE);
                    resentOtpCall.setVisibility(View.VISIBLE);
                    resendOtpSms.setVisibility(View.VISIBLE);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recent retriever start task; each call to startSMSRetriever replaces it.
     */
    private Task<Void> task;
    private MySMSBroadcastReceiver mySMSBroadcastReceiver=null;

    /**
     * Starts Google Play services SMS retrieval for this activity and, once the start succeeds,
     * registers a receiver for SMS_RETRIEVED_ACTION. A failed start is ignored, so the code must
     * then be typed by hand.
     */
    private void startSMSRetriever() {
        try {
            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
            task = client.startSmsRetriever();
            // The receiver is registered only after the retriever has started, and each success
            // first unregisters the earlier receiver, so the field always holds the only
            // registered one.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        unregisterSmsRetriever();
                        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
                        getActivity().registerReceiver(mySMSBroadcastReceiver, new IntentFilter(
                                SmsRetriever.SMS_RETRIEVED_ACTION));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incoming codes are no longer received after the fragment stops; only another successful
     * startSMSRetriever registers a receiver again.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterSmsRetriever();
    }

    /**
     * Unregisters the receiver held in the field if it is non-null; the exception from
     * unregistering an unregistered receiver is caught and printed.
     */
    private void unregisterSmsRetriever() {
        try {
            if (mySMSBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mySMSBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static receiver so it can write to the code field and read userId; it reacts only
     * to SMS Retriever broadcasts.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("registerUserId", userId);
                    // Only SUCCESS and TIMEOUT are handled, and both report an "OtpReceived" event
                    // with Status "Yes" or "No"; other status codes are ignored.
                    switch (status.getStatusCode()) {

                        case CommonStatusCodes.SUCCESS:
                            jsonObject.put("Status", "Yes");
                            GlobalDataService.getInstance().hitApxorAnalytics("OtpReceived", jsonObject);
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // The message is split on single spaces, so a doubled space shifts
                            // every later word and can move the code away from index 5.
                            String values[] = message.split(" ");
                            String otpString = "";
                            // the code is expected as the sixth word of the message
                            if (values.length > 5) {
                                otpString = values[5];
                                if (Utils.isInteger(otpString)) {
                                    // Filling the field does not submit it; the user still taps
                                    // Continue, and the change runs textWatcher as typing would.
                                    otp.setText(otpString);
                                    // Retrieval is restarted only after a numeric code is found,
                                    // so a resent code can also be picked up; a message without a
                                    // numeric sixth word ends retrieval.
                                    startSMSRetriever();
                                }
                            }
                            break;
                        // A timeout only reports the miss; retrieval is not restarted, and the
                        // user types the code or asks for a resend.
                        case CommonStatusCodes.TIMEOUT:
                            jsonObject.put("registerUserId", userId);
                            jsonObject.put("Status", "No");
                            GlobalDataService.getInstance().hitApxorAnalytics("OtpReceived", jsonObject);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
