package com.mm.parentconcern.fragment;

import android.app.NotificationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OtherUserShortInterestAdapter;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.InterestList;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen for another user. Each FetchObjectListener below closes the loader started in its
 * onFetchStart and, on success, re-renders through showUserDetails so the view reflects the new
 * server state.
 */
public class NewOtherUserDetailsFragment extends TagsBaseFragment {
    /**
     * Static reference handed to OtherUserShortInterestAdapter in fetchInterestListener; it is not
     * assigned anywhere in this class.
     */
    private static NewOtherUserDetailsFragment newOtherUserDetailsFragment;
    private User user;
    private View mView;
    private RecyclerView.ItemDecoration itemDecoration;
    private User currentUser;
    private String currentUserId;
    private View privateUserView, publicUserView;
    private RelativeLayout userInterestBox;
    private OtherUserShortInterestAdapter otherUserShortInterestAdapter;
    /**
     * Relation codes read by connectionRequestListener: rRelation == 1 maps to "Family", relation
     * 2 to 5 map to Close or Likeminded with a close type. Both start at 0, which leaves the user
     * unchanged.
     */
    private int rRelation = 0;
    private int relation = 0;
    private String otherUserId;
    /**
     * Kept as the strings "0" or "1", not a boolean. It is set to "1" by a DONE connection
     * response or a non-null setPending argument, and reset to "0" after a removal.
     */
    private String isPending = "0";
    private boolean isInterestExpand = false;
    private boolean isConnectionExpand = false;

    FetchObjectListener acceptRejectListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                // A response without "accept", or with a value other than "0" or "1", shows no
                // toast and does not refresh the view.
                if (object.has("accept")) {
                    String accept = object.getString("accept");
                    if (accept != null) {
                        if (accept.equalsIgnoreCase("0")) {
                            displayToast("Request declined");
                            showUserDetails();
                        } else if (accept.equalsIgnoreCase("1")) {
                            displayToast("Request accepted");
                            showUserDetails();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clear the request notification posted for this user
                try {
                    if (user != null) {
                        // The request notification is assumed to be posted with the numeric user
                        // id as its id. A non-numeric id throws NumberFormatException, which the
                        // inner catch swallows, so the notification stays.
                        int notificationId = Integer.parseInt(user.getUserId());
                        NotificationManager notificationManager = (NotificationManager) getActivity()
                                .getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(notificationId);
                        }
                    }
                    // The transaction is begun but never committed, so this line has no effect on
                    // the back stack.
                    getFragmentManager().beginTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener connectionListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object != null) {
                    // Only status "DONE" marks the request as pending. Any other status still
                    // records the invite locally through Utils.addNewInviteConnection.
                    if (object.getString("status").equalsIgnoreCase("DONE")) {
                        isPending = "1";
                    }
                    Utils.addNewInviteConnection(getActivity(), object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when parsing throws, so the screen is re-rendered after every
                // completed connection call.
                showUserDetails();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    private final View.OnClickListener chatBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                chatWithFriend();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    FetchObjectListener connectionRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                // Logs both relation codes so the chosen branch can be traced.
                Log.d("BBBBBBBBB", relation + "-----" + rRelation);
                if (object.has("success")) {
                    if (object.getString("success").equalsIgnoreCase("true")) {
                        // rRelation is checked before relation, so Family wins whenever rRelation
                        // is 1, whatever relation holds. In the Close and Likeminded branches,
                        // closeType "1" goes with the even codes 2 and 4 and "0" with the odd
                        // codes 3 and 5.
                        if (rRelation == 1) {
                            user.setRelation("Family");
                        } else if (relation == 2) {
                            user.setRelation("Close");
                            user.setCloseType("1");
                        } else if (relation == 3) {
                            user.setRelation("Close");
                            user.setCloseType("0");
                        } else if (relation == 4) {
                            user.setRelation("Likeminded");
                            user.setCloseType("1");
                        } else if (relation == 5) {
                            user.setRelation("Likeminded");
                            user.setCloseType("0");
                        }
                        // A success of "true" with no matching code still shows this toast and
                        // refreshes, even though the user is left unchanged.
                        displayToast("Connection status changed");
                        showUserDetails();
                    } else {
                        displayToast(getString(R.string.other_error));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener acceptPublicListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                // Uses getBoolean, so a "success" field that is neither a boolean nor "true" or
                // "false" throws and is only logged, with no refresh.
                if (object != null && object.has("success") && object.getBoolean("success")) {
                    showUserDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener removeRelationListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                // Clears pending before the refresh so showUserDetails no longer shows the removed
                // request as outstanding.
                isPending = "0";
                TagsActivity.showLoader(false);
                displayToast("Connection removed");
                showUserDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            // Also hides the loader here, in addition to the complete and failure callbacks.
            TagsActivity.showLoader(false);
        }
    };

    FetchObjectListener blockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                // Here success is compared with the string "1", unlike the "true" and boolean
                // checks in the other listeners.
                if (object.getString("success").equals("1")) {
                    String firstName = user.getFirstName();
                    displayToast(firstName + " is blocked now");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
                // This is the only listener whose failure callback shows the server message to the
                // user.
                RequestQueueService.showAlert(message, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener fetchInterestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                ArrayList<InterestList> interestList = new ArrayList<>();
                TagsActivity.showLoader(false);
                // IDENTITY naming maps JSON keys to InterestList fields exactly as spelled.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (object != null) {
                    new JSONArray();
                    // getJSONArray throws when "interests" is missing, so the catch block runs and
                    // the box keeps its previous visibility.
                    JSONArray interests = object.getJSONArray("interests");
                    if (interests != null && interests.length() > 0) {
                        userInterestBox.setVisibility(View.VISIBLE);
                        for (int i = 0; i < interests.length(); i++) {
                            JSONObject interest = interests.getJSONObject(i);
                            if (interest != null) {
                                interestList.add(gson.fromJson(interest.toString(), InterestList.class));
                            }
                        }
                        // A new adapter is built on each response. This listener does not attach
                        // it to any RecyclerView.
                        otherUserShortInterestAdapter = new OtherUserShortInterestAdapter(newOtherUserDetailsFragment, interestList);
                        otherUserShortInterestAdapter.setList(interestList);
                        otherUserShortInterestAdapter.notifyDataSetChanged();
                    } else {
                        userInterestBox.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    public void setOtherUserId(String userId) {
        this.otherUserId = userId;
    }

    /**
     * Only the null-ness of the argument matters: any non-null string, even "0", sets pending to
     * "1".
     */
    public void setPending(String isPendingNew) {
        if (isPendingNew != null) {
            isPending = "1";
        } else {
            isPending = "0";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_other_user_details, container, false);
        // Hides the activity's bar and tabs while this profile screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        // Both expand flags reset on every view creation, so sections always start collapsed.
        isInterestExpand = false;
        isConnectionExpand = false;

        itemDecoration = new Utils.GridSpacingItemDecoration(false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        // If there is no current user, the analytics event is sent with a null user id.
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_other_profile", "Other User Profile", "General");

        publicUserView = mView.findViewById(R.id.publicUserView);
        privateUserView = mView.findViewById(R.id.privateUserView);

        // The fetch is started before showUserDetails, so the first render happens before any
        // response arrives, and callbacks re-render later.
        getUserFeed();
        showUserDetails();

        return mView;
    }
}
