/*
 * Lets the user edit their referral code. onCreateView wires the views and fills the box from the
 * cached current user. A button click passes through validate, which requires at least 6
 * characters, and then saveReferCode, which posts the user id and code. updateReferCodeListener
 * handles the reply: a duplicate gets a highlighted message in status, while an accepted code
 * updates and serializes the cached user and leaves the screen. Each edit to the box clears
 * status.
 */
package com.mm.parentconcern.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferCodeEditFragment extends TagsBaseFragment {

    private View mView;
    private EditText referCodeBox;
    private LinearLayout referCodeButton;
    private TextView status;
    private User currentUser;
    /**
     * Set only by validate and shared with the reply listener, which uses it for the duplicate
     * message and for the saved value.
     */
    private String referCode = "";
    private String currentUserId;
    private TextView lykUrlTv;

    View.OnClickListener referCodeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (validate()) {
                    saveReferCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    TextWatcher referCodeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Clears any earlier error or duplicate message as soon as the user edits the
                // code.
                status.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Don't need any implementation
        }

        public void afterTextChanged(Editable s) {
            // Don't need any implementation
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_refer_code_edit, container, false);
        TagsActivity.showHideBar(true);
        referCodeBox = (EditText) mView.findViewById(R.id.referCodeBox);
        referCodeButton = (LinearLayout) mView.findViewById(R.id.referCodeButton);
        status = (TextView) mView.findViewById(R.id.status);
        lykUrlTv = (TextView) mView.findViewById(R.id.lykUrlTv);

        referCodeButton.setOnClickListener(referCodeButtonClick);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        // Fixed link prefix shown beside the code box, so the user sees the full referral link
        // they are editing.
        lykUrlTv.setText("https://www.kinnect.example/ref/");
        referCodeBox.addTextChangedListener(referCodeWatcher);
        showData();
        return mView;
    }

    /**
     * Fills the box only when the cached user has a non-empty code, so a new user sees an empty
     * box.
     */
    private void showData() {
        try {
            if (currentUser != null) {
                referCode = currentUser.getMyrefferel();
                if (referCode != null && !referCode.isEmpty()) {
                    referCodeBox.setText(referCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean validate() {
        status.setText("");
        referCode = referCodeBox.getText().toString();
        // Length is counted on the raw text, including spaces. For example, "abc12" with 5
        // characters is rejected and "abc123" is accepted.
        if (referCode.isEmpty() || referCode.length() < 6) {
            status.setText("Please enter at least 6 characters");
            referCodeBox.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private void saveReferCode() {
        try {
            status.setText("");
            // Sends nothing when the fragment has no activity or no current user was found; the
            // status stays cleared.
            if (getActivity() != null && currentUser != null) {
                PhpApiRequest request = new PhpApiRequest();
                JSONObject dataJson = new JSONObject();
                dataJson.put("userId", GlobalDataService.getInstance().getEncUserId());
                dataJson.put("referCode", referCode);
                request.request(getActivity(), dataJson, updateReferCodeListener, "LYKUser/updateReferCode", "udtRfroe");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener updateReferCodeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                if (getActivity() != null) {
                    RequestQueueService.showProgressDialog(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                RequestQueueService.cancelProgressDialog();
                // The reply must have success set to true. Anything else, or a reply without a
                // duplicate key, only dismisses the progress dialog.
                if (getActivity() != null && data != null && data.has("success")
                        && data.getBoolean("success")) {
                    if (data.has("duplicate")) {
                        if (data.getBoolean("duplicate")) {
                            String message = "'"+referCode+"' is not available. Please try another one.";
                            Spannable content = new SpannableString(message);
                            // The span runs from index 1 to the code length plus one, which colors
                            // just the code inside the quotes. For the code "abcdef", it covers
                            // indexes 1 to 7.
                            content.setSpan(new ForegroundColorSpan(Color.parseColor("#2d5284")), 1, referCode.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            status.setText(content);
                        } else {
                            displayToast("Referral Link updated");
                            // Updates the cached user and serializes it before going back, so the
                            // previous screen and later launches see the new code.
                            currentUser.setMyrefferel(referCode);
                            GlobalDataService.getInstance().setCurrentUser(currentUser);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            getActivity().onBackPressed();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                if (getActivity() != null) {
                    RequestQueueService.showAlert(msg, getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> arg0) {
        }
    };

    /**
     * Shows a short toast. Any exception, for example when no activity is attached, is printed
     * instead of thrown.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
