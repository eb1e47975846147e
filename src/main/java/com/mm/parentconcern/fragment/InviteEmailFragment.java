/*
 * Lets the user invite people by email. The sender address is prefilled from the current user, and
 * the message is prefilled with the user's referral link. On send, validate checks the sender
 * address, the comma-separated recipient field and the message. It also rebuilds emailList, which
 * sendEmail then turns into the request payload, so validate must run first. A single text watcher
 * clears every error label on any edit. A successful reply shows a toast and leaves the screen.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.SocialGearPhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteEmailFragment extends TagsBaseFragment {

    private View mView;
    private EditText email;
    private TextView errorText;
    private TextView errorEmail;
    private TextView sendEmailBtn;
    private EditText sharedText;
    /**
     * Filled only by validate and read by sendEmail right after, so its contents mean something
     * only after validate has returned true.
     */
    private ArrayList<String> emailList;
    private User currentUser;
    private EditText fromEmail;
    private TextView errorFromEmail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_invite_email, container, false);
        TagsActivity.showTab(false, 0);
        emailList = new ArrayList<>();


        email = mView.findViewById(R.id.email);
        errorText = mView.findViewById(R.id.errorText);
        errorEmail = mView.findViewById(R.id.errorEmail);
        sharedText = mView.findViewById(R.id.sharedText);
        sendEmailBtn = mView.findViewById(R.id.sendEmailBtn);
        fromEmail = mView.findViewById(R.id.fromEmail);
        errorFromEmail = mView.findViewById(R.id.errorFromEmail);

        currentUser = GlobalDataService.getInstance().getCurrentUser();

        sendEmailBtn.setOnClickListener(sendEmailBtnClickListener);

        // The referral code is appended to the base link only when it is non-null; otherwise the
        // message carries the bare base link.
        String referralCode = currentUser.getMyrefferel();
        String earlyBirdText = "https://www.referral.example/ref/";

        if (referralCode != null) {
            earlyBirdText += referralCode;
        }

        String savedEmail = currentUser.getEmail();
        // The sender field is prefilled only when the saved email is non-null, non-empty and does
        // not contain that exact character sequence; otherwise the user must type it.
        if (savedEmail != null && !savedEmail.isEmpty() && !savedEmail.contains("\ufffdR")) {
            fromEmail.setText(savedEmail);
        }

        // One watcher serves all three fields, so typing in any of them clears the errors for
        // every field.
        fromEmail.addTextChangedListener(textWatcher);
        email.addTextChangedListener(textWatcher);
        sharedText.addTextChangedListener(textWatcher);

        String text = "LYK is a Social Network that lets you keep your Close & LYKMinded connections invisible, where you can comment privately on public posts or group chats. Join LYK today at " + earlyBirdText;
        sharedText.setText(text);

        return mView;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                errorEmail.setText("");
                errorText.setText("");
                errorFromEmail.setText("");
                errorText.setVisibility(View.GONE);
                errorEmail.setVisibility(View.GONE);
                errorFromEmail.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    View.OnClickListener sendEmailBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                sendEmail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs the checks in this order: sender empty, sender invalid, recipients empty, each
     * recipient, then message. It returns false at the first failure and shows its label. Note
     * that "from" here holds the recipients field, while the sender comes from fromEmail.
     */
    private boolean validate() {
        try {
            emailList = new ArrayList<>();

            String message = sharedText.getText().toString();
            String from = email.getText().toString();

            String myEmailValue = fromEmail.getText().toString().trim();

            if (myEmailValue.isEmpty()) {
                errorFromEmail.setText("Please enter your email id");
                errorFromEmail.setVisibility(View.VISIBLE);
                fromEmail.requestFocus();
                return false;
            }
             else if (!GlobalDataService.isValidEmail(myEmailValue)) {
                errorFromEmail.setText("Please enter valid email id");
                errorFromEmail.setVisibility(View.VISIBLE);
                fromEmail.requestFocus();
                return false;

            } else if (from.isEmpty()) {
                errorEmail.setText("Please enter email ids");
                errorEmail.setVisibility(View.VISIBLE);
                return false;
            }

            String[] names = from.trim().split(",");
            boolean isValid = true;
            for (int i = 0; i < names.length; i++) {
                String emailsStr = names[i];
                emailsStr = emailsStr.trim();
                if (!emailsStr.isEmpty()) {
                    if (GlobalDataService.isValidEmail(emailsStr)) {
                        if (!emailList.contains(emailsStr)) {
                            emailList.add(emailsStr);
                        }
                    } else {
                        isValid = false;
                    }
                }
            }

            if (!isValid) {
                errorEmail.setText("Please enter valid email ids");
                errorEmail.setVisibility(View.VISIBLE);
                email.requestFocus();
                return false;
            } else if (message.isEmpty()) {
                errorText.setText("Please enter a message");
                errorText.setVisibility(View.VISIBLE);
                sharedText.requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sends the invite only when validate passes. The recipients go out as a JSON array in
     * emailList order, the sender is trimmed and the message is sent as typed.
     */
    private void sendEmail() {
        try {
            if (validate()) {
                SocialGearPhpApiRequest mRequest = new SocialGearPhpApiRequest();

                JSONObject obj = new JSONObject();
                String text = sharedText.getText().toString();
                String from = fromEmail.getText().toString().trim();
                obj.put("userId", GlobalDataService.getInstance().getEncUserId());
                JSONArray emailArray = new JSONArray();

                for (String str : emailList) {
                    emailArray.put(str);
                }
                obj.put("emails", emailArray);
                obj.put("myName", currentUser.getFirstName());
                obj.put("text", text);
                obj.put("from", from);
                obj.put("deviceType", "android");
                obj.put("deviceId", GlobalDataService.getInstance().deviceId);
                obj.put("screenName", "inviteOptionEmail");
                mRequest.request(getActivity(), obj, emailListener, "multipleInvite", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener emailListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
        }
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        // Success is read from a nested "response" object. Only when it is true is the list reset,
        // the toast shown and the screen popped; otherwise only the loader is hidden.
        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);

                if (obj != null && obj.has("response")) {
                    JSONObject objJSON = obj.getJSONObject("response");
                    boolean success = objJSON.getBoolean("success");
                    if (success) {
                        emailList = new ArrayList<>();
                        displayToast("Invitation email sent");
                        getActivity().onBackPressed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failure only hides the loader; no message is shown to the user.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Skips the toast when the fragment is no longer attached, since a response can arrive after
     * the user has left.
     */
    public void displayToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops and again on destroy, so it does not stay open
        // over the next screen.
        hideSoftKeyBoard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyBoard();
    }
}
