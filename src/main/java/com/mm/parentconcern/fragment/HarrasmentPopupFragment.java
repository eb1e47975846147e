/*
 * Lets the user report another user and block them from a single submit. Before the click, the
 * caller must set the reason with setType and the target user id with setPostUserId; onCreateView
 * reads the signed-in user from GlobalDataService. Each click first sends a block request through
 * userBlock, then sends a report request if the reason is non-empty. Both requests go out through
 * PhpApiRequest. Their listeners switch the shared TagsActivity loader and end in a toast on
 * success or an alert on failure.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class HarrasmentPopupFragment extends TagsBaseFragment {

    TextView submitBtn;
    String type;
    User currentUser;
    /**
     * Raw id of the user being reported. The report sends it as-is, while userBlock passes it
     * through encUserId first.
     */
    String rePostUserId;
    Post reportPost;

    public void setPostUserId(String rePostUserId) {
        this.rePostUserId = rePostUserId;
    }

    /**
     * Stores the reason sent as "reason" in the report. It must be set before the button is
     * clicked: a null value makes onClick throw at isEmpty, and the catch below only logs it.
     */
    public void setType(String type) {
       Log.d("CHECKK", "setType: " + type);
        this.type = type;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_harrasment_popup, container, false);

        Log.d("CHECKK", "onCreateView: " + type);

        submitBtn = mView.findViewById(R.id.submitBtn);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The block request is sent before the reason is checked, so it goes out on every
                // click, even when the report is then skipped for an empty reason.
                try {
                    userBlock();
                    Toast.makeText(getActivity(),"HI",Toast.LENGTH_SHORT).show();
                    String reportReason = type;

                    if (!reportReason.isEmpty()) {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", currentUser.getUserId());
                        Log.d("VVVVV", "onClick: " + rePostUserId);
                        obj.put("reportUserId", rePostUserId);
                        obj.put("reason", reportReason);

                        PhpApiRequest mRequest = new PhpApiRequest();
                        // The result is handled by reportUserListener; the last argument is passed
                        // through to PhpApiRequest unchanged.
                        mRequest.request(getActivity(), obj, reportUserListener, "User/reportUser", "repUsr");

                    } else {
                        Utils.displayToast(getActivity(), "Please select a reason.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mView;
    }

    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the report response. It hides the loader on completion, failure and network
     * completion. It shows the confirmation only when "success" is present and true; any other
     * reply is silent.
     */
    private final FetchObjectListener reportUserListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);

            try {
                if (obj != null && obj.has("success") && obj.getBoolean("success")) {
                    displayToast("Report submitted. The content is under review.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loader is hidden before the alert, so a failed report does not leave the spinner
            // showing.
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Builds the block payload with both ids encrypted through GlobalDataService, a fixed reason
     * text, the current user's first name and block set to true. Any exception is logged, so a
     * failed build sends nothing and no error reaches the user.
     */
    private void userBlock() {
        try {
            PhpApiRequest mRequest = new PhpApiRequest();
            JSONObject obj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String blockUserId = GlobalDataService.getInstance().encUserId(rePostUserId);
            obj.put("userId", userId);
            Log.d("VVVV", "userBlock: " + userId);
            obj.put("blockUserId", blockUserId);
            obj.put("reason", "Not interested anymore");
            obj.put("myName", currentUser.getFirstName());
            Log.d("VVVV", "userBlock: " + currentUser.getFirstName());
            obj.put("block", true);
            mRequest.request(getActivity(), obj, blockUserListener, "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the block response. Here success is read as a string and must equal "1". A reply
     * without "success", or a null reply, throws and is only logged.
     */
    FetchObjectListener blockUserListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) { }
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            try {
                if (obj.getString("success").equals("1")) {
                    // reportPost is never assigned in this class. Unless something else sets it,
                    // a generic name is shown in the "blocked" toast.
                    String userName = reportPost != null ? reportPost.getCreatedBy().getFirstName() : "User";
                    displayToast(userName + " is blocked now");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
