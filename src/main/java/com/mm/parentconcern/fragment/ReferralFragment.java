package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONObject;

import java.util.Map;

/**
 * Last sign-up step, after the interests: welcomes the new user by name and takes an optional
 * referral code, sent with "User/registerWithReferral". Skip, or a code the server accepts, starts
 * TagsActivity as a new task.
 */
public class ReferralFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Both are set by the caller before the view is created. The country is sent along with the
     * referral code.
     */
    private String name;
    private String country;
    private EditText referCodeEt;
    private TextView errorText;

    public void setName(String name) {
        this.name = name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_referral, container, false);
        TextView myNameTv = mView.findViewById(R.id.myNameTv);
        referCodeEt = mView.findViewById(R.id.referCodeEt);
        errorText = mView.findViewById(R.id.errorText);
        TextView submitBtn = mView.findViewById(R.id.submitBtn);
        TextView skipBtn = mView.findViewById(R.id.skipBtn);

        if (name != null && !name.trim().isEmpty()) {
            // Uses the first word of the trimmed name, so "Mary Ann Smith" gives "Mary".
            myNameTv.setText(getString(R.string.welcome_name, name.trim().split(" ")[0]));
        } else {
            // With no name, the welcome text gets an empty name.
            myNameTv.setText(getString(R.string.welcome_name, ""));
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = referCodeEt.getText().toString().trim();
                // An empty code shows the "required" error and sends nothing. Skip still leads on.
                if (code.isEmpty()) {
                    errorText.setText(getString(R.string.required));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    hideSoftKeyBoard();
                    sendReferCode(code);
                }
            }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                enterMainFlow();
            }
        });
        return mView;
    }

    private void sendReferCode(String code) {
        try {
            // Any earlier error is hidden before the new request.
            errorText.setVisibility(View.GONE);
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("referCode", code);
            params.put("country", country);
            new PhpApiRequest().request(getActivity(), params, referralListener, PHPPath.REFERRAL_API, "rgstrRfrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener referralListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            RequestQueueService.cancelProgressDialog();
            // Any completed reply enters the main flow. Its content is not read.
            enterMainFlow();
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
            // A null message falls back to the generic error text.
            errorText.setText(msg != null ? msg : getString(R.string.other_error));
            errorText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {
            // The dialog is also cancelled here, so it closes whichever callback ends the request.
            RequestQueueService.cancelProgressDialog();
        }
    };

    private void enterMainFlow() {
        try {
            // When detached, nothing opens.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK with CLEAR_TASK removes the sign-up screens, so Back cannot return to
                // them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
