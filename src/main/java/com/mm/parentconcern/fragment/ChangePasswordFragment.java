/*
 * Runs the change-password screen for the signed-in user: it binds three password fields and a
 * save button, checks the input on the device, then sends the current and new password with the
 * encrypted user id to a PHP endpoint and acts on the JSON reply. Each edit in any field clears
 * every error style through errorGone and shows or hides that field's floating label. A save click
 * runs validInput, then validPassword, and only when both pass does it call changePassword. The
 * reply goes to changePasswordListener, which shows a progress dialog during the request, closes
 * the screen on success and marks the current-password field on failure.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends TagsBaseFragment {
    private View mView;
    private EditText currentPassword, newPassword, confirmPassword;
    private LinearLayout saveChangeBtn;
    private RelativeLayout topCurrentPassword,topPassword, topConfirmPassword, errorCurrentPassword, errorPassword, errorConfirmPassword;
    private RelativeLayout currentPasswordBox, passwordBox, confirmPasswordBox;
    private TextView errorConfirmPasswordText, errorCurrentPasswordText, errorPasswordText, errorText, topCurrentPasswordText, topPasswordText, topConfirmPasswordText;
    /**
     * Read once in onCreateView; only its user id is used, for the analytics event.
     */
    private User currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_change_password, container, false);
        TagsActivity.showHideBar(true);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // Needs GlobalDataService to hold a current user, because its id is read here before any
        // view is bound.
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(), "user_change_password", "Change Password", "General");
        currentPassword = (EditText) mView.findViewById(R.id.currentPassword);
        topCurrentPassword = (RelativeLayout) mView.findViewById(R.id.topCurrentPassword);
        newPassword = (EditText) mView.findViewById(R.id.newPassword);
        topPassword = (RelativeLayout) mView.findViewById(R.id.topPassword);
        confirmPassword = (EditText) mView.findViewById(R.id.confirmPassword);
        topConfirmPassword = (RelativeLayout) mView.findViewById(R.id.topConfirmPassword);
        errorCurrentPassword = (RelativeLayout) mView.findViewById(R.id.errorCurrentPassword);
        errorPassword = (RelativeLayout) mView.findViewById(R.id.errorPassword);
        errorConfirmPassword = (RelativeLayout) mView.findViewById(R.id.errorConfirmPassword);
        errorCurrentPasswordText = (TextView) mView.findViewById(R.id.errorCurrentPasswordText);
        errorConfirmPasswordText = (TextView) mView.findViewById(R.id.errorConfirmPasswordText);
        errorPasswordText = (TextView) mView.findViewById(R.id.errorPasswordText);
        saveChangeBtn = (LinearLayout) mView.findViewById(R.id.saveChangeBtn);
        errorText = (TextView) mView.findViewById(R.id.errorText);
        currentPasswordBox = (RelativeLayout) mView.findViewById(R.id.currentPasswordBox);
        passwordBox = (RelativeLayout) mView.findViewById(R.id.passwordBox);
        confirmPasswordBox = (RelativeLayout) mView.findViewById(R.id.confirmPasswordBox);
        topCurrentPasswordText = (TextView) mView.findViewById(R.id.topCurrentPasswordText);
        topPasswordText = (TextView) mView.findViewById(R.id.topPasswordText);
        topConfirmPasswordText = (TextView) mView.findViewById(R.id.topConfirmPasswordText);
        // Watchers are attached only after every view field is assigned, because each watcher
        // calls errorGone, which touches all three fields' error views.
        currentPassword.addTextChangedListener(currentPasswordTextwatcher);
        newPassword.addTextChangedListener(newPasswordTextwatcher);
        confirmPassword.addTextChangedListener(confirmPasswordTextwatcher);
        saveChangeBtn.setOnClickListener(saveChangeBtnListener);
        return mView;
    }

    /**
     * Shows the label above the current-password field while the field has text and hides it when
     * the field is empty. For example, typing "a" gives length 1 and the label becomes VISIBLE;
     * deleting it gives length 0 and the label becomes GONE.
     */
    TextWatcher currentPasswordTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            try {
                // Clears the errors on all three fields, not just this one, so any edit removes
                // whatever validation message is showing.
                errorGone();
                if(charSequence.length()>0) {
                    topCurrentPassword.setVisibility(View.VISIBLE);
                } else {
                    topCurrentPassword.setVisibility(View.GONE);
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
     * Same label toggle as the current-password watcher, applied to the new-password field and
     * topPassword.
     */
    TextWatcher newPasswordTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            try {
                errorGone();
                if(charSequence.length()>0) {
                    topPassword.setVisibility(View.VISIBLE);
                } else {
                    topPassword.setVisibility(View.GONE);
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
     * Same label toggle as the current-password watcher, applied to the confirm-password field and
     * topConfirmPassword.
     */
    TextWatcher confirmPasswordTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            try {
                errorGone();
                if(charSequence.length()>0) {
                    topConfirmPassword.setVisibility(View.VISIBLE);
                } else {
                    topConfirmPassword.setVisibility(View.GONE);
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
     * Both checks short-circuit, so the analytics event (an empty JSON payload) and the network
     * request happen only when the input passes both.
     */
    View.OnClickListener saveChangeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if(validInput()) {
                    if(validPassword()) {
                        JSONObject jsonObject = new JSONObject();
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickSaveChanges", jsonObject);
                        changePassword();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs the checks in a fixed order: current empty, new empty, confirm empty, new differs from
     * confirm, then current equals new. The first failure styles one field red, sets its message
     * and returns false, so only one problem shows at a time. Both the mismatch error and the
     * same-password error appear under the current-password field. For example, current "abcd",
     * new "wxyz" and confirm "wxy" fail on the mismatch, while "abcd" in all three fields fails on
     * the same-password check.
     */
    private boolean validInput() {
        String curPassword = currentPassword.getText().toString();
        String newPass = newPassword.getText().toString();
        String conPassword = confirmPassword.getText().toString();
        if(curPassword.isEmpty()) {
            errorCurrentPassword.setVisibility(View.VISIBLE);
            errorCurrentPasswordText.setText("* Required");
            currentPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topCurrentPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            // Focus moves only in the three empty-field cases; the mismatch and same-password
            // cases leave focus where it is.
            currentPassword.requestFocus();
            return false;
        } else if(newPass.isEmpty()){
            errorPassword.setVisibility(View.VISIBLE);
            errorPasswordText.setText("* Required");
            passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            newPassword.requestFocus();
            return false;
        } else if(conPassword.isEmpty()){
            errorConfirmPassword.setVisibility(View.VISIBLE);
            errorConfirmPasswordText.setText("* Required");
            confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topConfirmPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            confirmPassword.requestFocus();
            return false;
        } else {
            if(!newPass.equals(conPassword)) {
                errorCurrentPassword.setVisibility(View.VISIBLE);
                errorCurrentPasswordText.setText("Passwords don't match.");
                currentPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
                topCurrentPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                return false;
            } else {
                // Comparing with conPassword is the same as comparing with newPass here, because
                // the branch above already required the two to be equal.
                if(curPassword.equals(conPassword)) {
                    errorCurrentPassword.setVisibility(View.VISIBLE);
                    errorCurrentPasswordText.setText("Current password & new password can't be same.");
                    currentPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
                    topCurrentPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resets all three boxes to a gray border and slate-grey labels, then hides and empties the
     * three error rows. The try keeps a failure, such as getResources on a detached fragment, from
     * escaping into the text watchers.
     */
    private void errorGone() {
        try {
            currentPasswordBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topCurrentPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
            passwordBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
            confirmPasswordBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topConfirmPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
            errorCurrentPassword.setVisibility(View.GONE);
            errorCurrentPasswordText.setText("");
            errorPassword.setVisibility(View.GONE);
            errorPasswordText.setText("");
            errorConfirmPassword.setVisibility(View.GONE);
            errorConfirmPasswordText.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enforces a minimum length of 4 on the new password. It runs after validInput, so the confirm
     * field holds the same text. For example, "abc" (length 3) fails and "abcd" passes. The
     * message goes in the new-password error row, while the red border and label color go to the
     * confirm box.
     */
    private boolean validPassword() {
        String newPass = newPassword.getText().toString();
        confirmPassword.getText().toString();
        if(newPass.length()<4) {
            errorPassword.setVisibility(View.VISIBLE);
            errorPasswordText.setText("Password must consist at least 4 characters.");
            confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topConfirmPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            return false;
        }
        return true;
    }



    /**
     * Builds the request body and hands it to PhpApiRequest with the endpoint path and a request
     * tag. The reply comes back asynchronously through changePasswordListener.
     */
    private void changePassword() {
        try {
            Utils.screenActivity(getActivity(), "Delete Account");
            // Skips the request when the fragment is no longer attached, since both the request
            // and the later dialogs need an activity.
            if(getActivity() != null) {
                errorText.setVisibility(View.GONE);
                // The new password is read from the confirm field, which validInput has already
                // required to equal the new-password field.
                String newPass = confirmPassword.getText().toString();
                String curPass = currentPassword.getText().toString();
                JSONObject paramObj = new JSONObject();
                paramObj.put("userId", GlobalDataService.getInstance().getEncUserId());
                paramObj.put("newPass", newPass);
                paramObj.put("curPass", curPass);
                new PhpApiRequest().request(getActivity(), paramObj, changePasswordListener, "LYKUser/changePassword", "cagPswr");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onFetchStart opens a progress dialog, and both onFetchComplete and onFetchFailure close it
     * first, so the dialog is dismissed whichever way the request ends.
     */
    FetchObjectListener changePasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if(getActivity() != null) {
                RequestQueueService.showProgressDialog(getActivity());
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                RequestQueueService.cancelProgressDialog();
                // A null reply, a detached fragment or a reply without a "success" key only closes
                // the dialog and leaves the form unchanged.
                if(response != null && getActivity() != null) {
                    if(response.has("success")) {
                        // On true, the method shows a toast and pops back out of the screen. On
                        // false, the server's refusal is treated as a wrong current password and
                        // shown on that field.
                        if(response.getBoolean("success")) {
                            displayToast("Password changed successfully");
                            getActivity().onBackPressed();
                            } else {
                            errorCurrentPassword.setVisibility(View.VISIBLE);
                            errorCurrentPasswordText.setText("Invalid current password");
                            currentPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
                            topCurrentPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            RequestQueueService.cancelProgressDialog();
            if(getActivity() != null) {
                displayToast(message);
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> rs) {

        }
    };

    /**
     * Shows a short toast with the activity as context; every caller checks first that getActivity
     * is not null.
     */
    private void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
