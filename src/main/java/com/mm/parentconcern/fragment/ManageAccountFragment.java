package com.mm.parentconcern.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

import java.util.Map;

/**
 * Manage-account screen (from MySettingsFragment): shows the signed-in account and lets the user
 * delete it. After a confirmation the account is deleted on the server ("LYKUser/deleteUser"), the
 * stored user and chats are cleared and the login screen opens.
 */
public class ManageAccountFragment extends TagsBaseFragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_manage_account, container, false);
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        TextView accountName = mView.findViewById(R.id.accountName);
        TextView accountContact = mView.findViewById(R.id.accountContact);
        TextView deleteAccountBtn = mView.findViewById(R.id.deleteAccountBtn);

        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            accountName.setText(currentUser.getFirstName());
            // The email is shown when it is not null. Only a null email falls back to the phone
            // number, so an empty email shows as empty.
            accountContact.setText(currentUser.getEmail() != null ? currentUser.getEmail() : currentUser.getPhoneNumber());
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        deleteAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the dialog's positive button. The negative button just
                // closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.profile_delete_account_confirm)
                        .setPositiveButton(R.string.profile_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAccount();
                            }
                        })
                        .setNegativeButton(R.string.profile_no, null)
                        .show();
            }
        });
        return mView;
    }

    private void deleteAccount() {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("token", GlobalDataService.getInstance().getAuthToken());
            // The loader and the outcome are handled in deleteListener.
            new PhpApiRequest().request(getActivity(), params, deleteListener, PHPPath.USER_DELETE, PHPPath.USER_DELETE_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener deleteListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            // Local data is cleared only for a non-null reply. A failure shows its message and
            // leaves the user signed in on this device.
            if (response != null) {
                clearAccountAndLogin();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            if (getActivity() != null && msg != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
            // The loader is also hidden here, so it goes away whichever callback ends the request.
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Clearing and navigation are in separate try blocks, so an exception while clearing still
     * opens the login screen.
     */
    private void clearAccountAndLogin() {
        try {
            GlobalDataService.getInstance().setCustomUserId(null);
            GlobalDataService.getInstance().setCurrentUserId(null);
            GlobalDataService.getInstance().setCurrentUser(null);
            GlobalDataService.getInstance().removeSerializedCurrentUser(getActivity());
            SnappyUtil.getInstance().removeAllChats(getActivity());
            GlobalDataService.getInstance().setMyChatsList(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity of the task, so Back from the login
            // screen cannot return to the deleted account's screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the fragment is no longer attached, getActivity() is null. The exception is
            // caught and no screen opens.
            getActivity().startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
