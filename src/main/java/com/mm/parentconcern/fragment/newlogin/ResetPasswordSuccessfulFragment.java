/*
 * Shows the final screen of the password reset, where the user chooses between signing out of all
 * devices and staying logged in. When the view is created it clears the two earlier reset steps
 * from the fragment manager and reads "userId" from the OTP params, so setOtpParams must be called
 * before the fragment is shown. The login button checks the radio buttons. Staying logged in opens
 * TagsActivity on a fresh task. Signing out sends a request whose listener clears the stored user
 * and replaces the screen with NewLoginFragment2.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordSuccessfulFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; the other view fields are looked up from it.
     */
    private View mView = null;
    private LinearLayout actionArea;
    private TextView loginBtn;
    private Dialog dialog;
    /**
     * Params carried over from the OTP step; only "userId" is read from them here.
     */
    private JSONObject otpEtParams;
    private String accountType,userId;
    private RadioButton signOutAllDeviceRb, stayLoggedInRb;
    private String countryCode = null;
    /**
     * type starts as "phone/email" but onCreateView sets it to "phone" each time the view is
     * built.
     */
    private String identity, sendBy, type="phone/email", identityShow;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Must be set before onCreateView runs, because that method reads "userId" from this object.
     * If it is null or lacks the key, the exception is caught and userId stays null.
     */
    public void setOtpParams(JSONObject otpEtParams) {
        this.otpEtParams = otpEtParams;
    }
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    public void setIdentity(String identity) {
        this.identity = identity;
    }
    public void setIdentityShow(String identityShow) {
        this.identityShow = identityShow;
    }

    public ResetPasswordSuccessfulFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views, starts the slide-up animation, removes the earlier reset steps and reads
     * the user id, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_reset_password_successful, container, false);
        this.actionArea = mView.findViewById(R.id.actionArea);
        this.signOutAllDeviceRb = mView.findViewById(R.id.signOutAllDeviceRb);
        this.stayLoggedInRb = mView.findViewById(R.id.stayLoggedInRb);
        this.loginBtn = mView.findViewById(R.id.loginBtn);
        this.loginBtn.setOnClickListener(continueClick);

        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        this.actionArea.startAnimation(slideUp);

        type = "phone";

        try {
            // The two earlier steps are found by tag and removed in separate transactions, so
            // neither stays behind this screen in the login container. A missing tag simply skips
            // its removal.
            Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("ResetPasswordFirstStepFragment");
            Fragment frag2 = getActivity().getSupportFragmentManager().findFragmentByTag("ResetPasswordSecondStepFragment");
            if(frag != null){
                getActivity().getSupportFragmentManager().beginTransaction().remove(frag).commit();
            }
            if(frag2 != null){
                getActivity().getSupportFragmentManager().beginTransaction().remove(frag2).commit();
            }
            userId = otpEtParams.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * Acts only on the checked radio button; if neither option is checked, a tap does nothing.
     */
    View.OnClickListener continueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(signOutAllDeviceRb.isChecked()){
                    signOutFromAllDevices();
                }
                else if(stayLoggedInRb.isChecked()){
                    // The login-pressed flag and the skip data are set before TagsActivity starts,
                    // so the new screen sees them as soon as it opens.
                    GlobalDataService.getInstance().setLoginButtonPressed(true);
                    GlobalDataService.getInstance().setSkipData(getActivity(),false,null,null);
                    Intent iTAG = new Intent(getActivity(), TagsActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the current task, so Back from
                    // TagsActivity cannot return to the reset flow; finish() then closes this
                    // activity and the slide transition replaces the default one.
                    iTAG.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(iTAG);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void displayToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens LoginActivity on a cleared task, the same way the stay-logged-in branch opens
     * TagsActivity.
     */
    private void moveToNextScreen() {
        try {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any dialog already shown, so only one copy of the popup is open at a time. The close
     * icon dismisses it, and a touch outside cancels it.
     */
    private void codeSendPopup() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_opt_code_send);
            ImageView closeBtn = (ImageView) dialog.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever sits in loginViewHolder and uses the four custom animations for enter,
     * exit and back-stack pop. With shouldAdd the transaction joins "LoginStack", so Back restores
     * the previous fragment.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {


        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.loginViewHolder, fragment, tag);
        if (shouldAdd)
            ft.addToBackStack("LoginStack").commit();
        else
            ft.commit();
    }

    // Signout from All Device ---
    private void signOutFromAllDevices() {
        try {

            // Without a current user no request is sent, so choosing sign-out does nothing
            // visible.
            if (GlobalDataService.getInstance().getCurrentUser() == null) {
                return;
            }
            PhpApiRequest request = new PhpApiRequest();
            JSONObject params = new JSONObject();
            // The id sent comes from GlobalDataService, not from the userId field read from the
            // OTP params.
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.request(getActivity(), params, signOutFromAllDevicesListener, "LYKUser/signOutFromAllDevice", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the sign-out response; the progress dialog opened in onFetchStart is closed on
     * completion, on failure and at the end of the network interaction.
     */
    FetchObjectListener signOutFromAllDevicesListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            // The dialog is closed before the response is parsed, so it also closes when parsing
            // throws.
            RequestQueueService.cancelProgressDialog();

            try {
                if (data.has("error")) {
                    String error = data.getString("error");
                    Utils.displayToastLong(getActivity(), error);
                }
                // The local user, and its stored copy, are cleared and the next screen opens only
                // when "success" is present and true; sign-in is then needed again. Otherwise the
                // user stays signed in here and can try again. A response with both "error" and
                // success shows the toast and also moves on.
                if (data.has("success") && data.getBoolean("success")) {
                    GlobalDataService.getInstance().setCurrentUser(null);
                    GlobalDataService.getInstance().removeSerializedCurrentUser(getActivity());
                    NewLoginFragment2 fragment2 = new NewLoginFragment2();
                    // Added with shouldAdd true, so the login screen is placed on "LoginStack" and
                    // Back can return to this screen.
                    pushFragments(fragment2,false,true,null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // The failure message is shown twice, once as an alert and once as a toast.
                RequestQueueService.showAlert(msg, getActivity());
                RequestQueueService.cancelProgressDialog();
                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> cacheData) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Unlike pushFragments, this adds the fragment on top of the current one without animations,
     * so the existing fragment stays in the container underneath.
     */
    public void pushAddFragments(Fragment fragment, boolean shouldAnimate,
                                 boolean shouldAdd, String tag) {


        try {
            FragmentTransaction ft = getActivity()
                    .getSupportFragmentManager().beginTransaction();

            ft.add(R.id.loginViewHolder, fragment, tag);
            if (shouldAdd)
                ft.addToBackStack("LoginStack").commit();
            else
                ft.commit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
