/*
 * Lets the user pick or type a status, checks that it is not blank, and saves it to the server
 * along with the unchanged description. Validation writes the trimmed text onto the current user
 * before the request, so the request body and later state use the same value. On a successful
 * reply the user is stored globally, written to storage and read back, a shared adapter is
 * refreshed, and the screen moves on. Inside TagsActivity it goes to a member screen, otherwise to
 * the invite screen in the login holder.
 */
package com.mm.parentconcern.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.UserStatus;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONObject;

public class MyStatusFragment extends TagsBaseFragment {

    View mView;
    private EditText status;
    private User currentUser;
    private String currentUserId;
    private TextView uName;
    private ImageView statusList;
    private Button updateStatus;
    private String[] statusArray;
    Integer myStatusCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_status, container, false);

        TagsActivity.showHideBar(true);
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        if(currentUser != null) {
            currentUserId = currentUser.getUserId();
        }

        status = mView.findViewById(R.id.myStatus);
        updateStatus = mView.findViewById(R.id.saveStatus);
        statusList = mView.findViewById(R.id.statusList);
        uName = mView.findViewById(R.id.uName);
        statusArray = getResources().getStringArray(R.array.status_list);

        // One dialog builder is made per view and shown on every tap of the list icon; choosing an
        // entry puts that text in the field and clears any error left by validation.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TagsActivity.showTab(true, 0);
        builder.setTitle("Select Status");
        builder.setItems(statusArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedStatus = statusArray[which];
                status.setError(null);
                status.setText(selectedStatus);
            }
        });

        statusList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        if (currentUser != null) {
            String uFirstName = currentUser.getFirstName();
            uName.setText(uFirstName);
            String userStatus = currentUser.getStatus();
            // A blank or missing saved status falls back to "Available", so the field never starts
            // empty for a known user.
            if (userStatus != null && !userStatus.isEmpty()) {
                status.setText(userStatus);
            } else {
               status.setText("Available");
            }
        }
        updateStatus.setOnClickListener(updateMyStatus);
        Font.applyCustomFont((ViewGroup)mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        return mView;
    }

    private View.OnClickListener updateMyStatus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateStatusInfo ();
        }
    };

    private void updateStatusInfo () {
        if (!validateForm()) {
            return;
        }
        try {
            PhpApiRequest request = new PhpApiRequest();
            // currentUser already carries the new status from validateForm, so the global user is
            // updated before the server answers.
            GlobalDataService.getInstance().setCurrentUser(currentUser);
            String userStatus = status.getText().toString();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("status", userStatus);
            // The description is sent back unchanged so the server keeps it while only the status
            // changes.
            params.put("description", currentUser.getDescription());
            String tag = "sttts";
            request.request(getActivity(), params, setStatusListener, "LYKUser/setStatus", tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener setStatusListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                //need to update current user we are setting
                updateCurrentUser();
                // Refreshes the adapter held statically by GlobalDataService so any list bound to
                // it redraws with the new status.
                GlobalDataService.adapter.notifyDataSetChanged();

                InviteFragment inviteFragment = new InviteFragment();

                // Exact class match: only a TagsActivity host gets the member screen, built from
                // the updated user's id, status and first name; any other host gets the invite
                // screen.
                if (getActivity().getClass().equals(TagsActivity.class)) {

                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    String status = currentUser.getStatus();
                    String userId = currentUser.getUserId();
                    String firstName = currentUser.getFirstName();

                    UserStatus userStatus = new UserStatus(userId , status, firstName);

                    tagMemberFragment.setUserStatus(userStatus);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.realtabcontent, tagMemberFragment, null)
                            .addToBackStack("tagActivityStack")
                            .commit();
                } else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.loginViewHolder, inviteFragment, null)
                            .addToBackStack("tagActivityStack")
                            .commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> obj) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sets, writes and reads back the user, then keeps the read-back copy as both the local and
     * the global user; any storage error propagates to onFetchComplete, which catches it and skips
     * navigation.
     */
    private void updateCurrentUser () throws Exception {
        GlobalDataService.getInstance().setCurrentUser(currentUser);
        GlobalDataService.getInstance().serializeCurrentUser(getActivity());
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
        GlobalDataService.getInstance().setCurrentUser(currentUser);
    }

    /**
     * Trims the input and writes it back, so "  Busy " becomes "Busy" in the field; a blank result
     * sets the required error and stops the save, otherwise the value is stored on currentUser.
     */
    private Boolean validateForm () {
        status.setError(null);
        String userStatus = status.getText().toString();
        userStatus = Utils.getTrimmedString(userStatus);
        status.setText(userStatus);

        if (userStatus == null || userStatus.isEmpty()) {
            status.setError(getResources().getString(R.string.required));
            return false;
        }
        if (currentUser != null) {
            currentUser.setStatus(userStatus);
        }
        return true;
    }
}
