package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.OtherUserShortConnectionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for another user's profile, including the current relation to them, relation change
 * requests and mutual connection counts.
 */
public class NewOtherUserDetailsFragment extends TagsBaseFragment {

    private static NewOtherUserDetailsFragment newOtherUserDetailsFragment;
    private OtherUserShortConnectionAdapter otherUserShortConnectionAdapter;

    private String currentUserId, otherUserId;
    private User currentUser, user;

    private String askRelationName = "";

    private String publicRequester = null;
    private String publicRequestType = null;

    private int rRelation = 0, rType = 0;

    public ArrayList<User> userConnectionList;
    private int relation = 0;

    /**
     * Asks for confirmation before moving the relation with this user to toType (1 family, 2
     * close, 3 close & private, 4 likeminded, 5 likeminded private), then sends the change.
     */
    private void changeCloseType(final int toType) {

        try {

            String rltipwithCurrentUser;
            rltipwithCurrentUser = user.getRelation();
            // rRelation keeps the requested type even when no dialog is shown because the type is
            // unchanged.
            rRelation = toType;

            // rType is only reassigned for a relation of Family, Close or Likeminded. A null or
            // other relation leaves the value from an earlier call, or 0 on the first call.
            if (rltipwithCurrentUser != null) {

                if (rltipwithCurrentUser.equalsIgnoreCase("Family"))
                    rType = 1;
                else if (rltipwithCurrentUser.equalsIgnoreCase("Close")) {
                    String closetype = user.getCloseType();
                    if (closetype != null) {
                        // A close type of "0" gives the private variant, for example Close with
                        // "0" becomes 3. A null or any other close type gives the plain variant (2
                        // or 4).
                        if (closetype.equals("0"))
                            rType = 3;
                        else
                            rType = 2;
                    } else
                        rType = 2;
                } else if (rltipwithCurrentUser.equalsIgnoreCase("Likeminded")) {
                    String closetype = user.getCloseType();
                    if (closetype != null) {
                        if (closetype.equals("0"))
                            rType = 5;
                        else
                            rType = 4;

                    } else
                        rType = 4;
                }
            }

            // No dialog is shown when the user already has the requested type, for example Close
            // with close type "1" (rType 2) and toType 2.
            if (rType != toType) {

                String createTo = null;
                String MF111, MF211, MF311, MF411;

                MF111 = "family to close?";
                MF211 = "family to close & private?";
                MF311 = "family to likeminded?";
                MF411 = "family to likeminded private?";

                String MF121, MF221, MF321, MF421;
                MF121 = "close to family?";
                MF221 = "close to close & private?";
                MF321 = "close to likeminded?";
                MF421 = "close to likeminded private?";


                String MF131, MF231, MF331, MF431;
                MF131 = "close & private to family?";
                MF231 = "close & private to close?";
                MF331 = "close & private to likeminded?";
                MF431 = "close & private to likeminded private?";
                // Relation types: 1 family, 2 close, 3 close & private, 4 likeminded, 5 likeminded private
                if (rType == 1 && toType == 2) {
                    createTo = MF111;
                } else if (rType == 1 && toType == 3) {
                    createTo = MF211;
                } else if (rType == 1 && toType == 4) {
                    createTo = MF311;
                } else if (rType == 1 && toType == 5) {
                    createTo = MF411;
                } else if (rType == 2 && toType == 1) {
                    createTo = MF121;
                } else if (rType == 2 && toType == 3) {
                    createTo = MF221;
                } else if (rType == 2 && toType == 4) {
                    createTo = MF321;
                } else if (rType == 2 && toType == 5) {
                    createTo = MF421;
                } else if (rType == 3 && toType == 1) {
                    createTo = MF131;
                } else if (rType == 3 && toType == 2) {
                    createTo = MF231;
                } else if (rType == 3 && toType == 4) {
                    createTo = MF331;
                } else if (rType == 3 && toType == 5) {
                    createTo = MF431;
                } else if (rType == 4 && toType == 1) {
                    createTo = "likeminded to family?";
                } else if (rType == 4 && toType == 2) {
                    createTo = "likeminded to close?";
                } else if (rType == 4 && toType == 3) {
                    createTo = "likeminded to close & private?";
                } else if (rType == 4 && toType == 5) {
                    createTo = "likeminded to likeminded private?";
                } else if (rType == 5 && toType == 1) {
                    createTo = "likeminded private to family?";
                } else if (rType == 5 && toType == 2) {
                    createTo = "likeminded private to close?";
                } else if (rType == 5 && toType == 3) {
                    createTo = "likeminded private to close & private?";
                } else if (rType == 5 && toType == 4) {
                    createTo = "likeminded private to likeminded?";
                }


                // createTo stays null for pairs not listed above, such as an rType of 0.
                String msg = "Are you sure to change the relation status from " + createTo;

                final Dialog dialog = new Dialog(getActivity(),
                        R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);

                TextView popupFooter =
                        (TextView) dialog.findViewById(R.id.footer);
                TextView leftButton =
                        (TextView) dialog.findViewById(R.id.btn1);
                TextView rightButton =
                        (TextView) dialog.findViewById(R.id.btn2);

                popupFooter.setText(msg);
                leftButton.setText("No");

                rightButton.setText("Yes");

                // rType and toType are read when Yes is clicked, so fromRelation is the type
                // worked out when this dialog was built.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        // This runs on every Yes, before the pending-request check, so it also
                        // runs when no request is sent.
                        changeConnectionType(relation);

                        try {
                            // The change is only sent when no public request is pending. A pending
                            // request by someone other than the current user produces no message
                            // and no request.
                            if (publicRequester == null) {
                                PhpApiRequest phpApiRequest = new PhpApiRequest();
                                JSONObject sendObj = new JSONObject();

                                String userId = GlobalDataService.getInstance()
                                        .getEncUserId();
                                String connctUserId = GlobalDataService.getInstance()
                                        .encUserId(user.getUserId());

                                sendObj.put("userId", userId);
                                sendObj.put("relativeId", connctUserId);
                                sendObj.put("fromRelation", String.valueOf(rType));
                                sendObj.put("toRelation", String.valueOf(toType));

                                // The response is handled by connectionRequestListener.
                                phpApiRequest.request(getActivity(), sendObj,
                                        connectionRequestListener, "LYKUser/changeRelationshipNew", "cagRltosi");
                            } else {
                                if (publicRequester
                                        .equalsIgnoreCase(currentUserId)) {
                                    displayToast("You have already a request pending");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Declining sends nothing. Only a Close relation with a close type other than null
                // or "0" calls changeCloseBox(false).
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        String relation = user.getRelation();

                        if (relation == null || relation.equalsIgnoreCase("Family")) {
                            return;
                        } else if (relation.equalsIgnoreCase("Close")) {
                            String closeType = user.getCloseType();
                            if (closeType == null || closeType.equals("0")) {
                                return;
                            }
                            changeCloseBox(false);
                        }
                    }
                });
                // Not cancelable, so the dialog can only be closed with Yes or No.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the other user's pending request to change the connection to askRelationName, and lets
     * the current user accept or decline it.
     */
    public void showXposePopUp() {
        try {
            final Dialog dialog = new Dialog(getActivity(),
                    R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_double_button);

            TextView popupHeader, popupFooter, leftButton, rightButton;
            popupHeader = (TextView) dialog.findViewById(R.id.header);
            popupFooter = (TextView) dialog.findViewById(R.id.footer);
            leftButton = (TextView) dialog.findViewById(R.id.btn1);
            rightButton = (TextView) dialog.findViewById(R.id.btn2);

            LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainBox);
            // Clearing the listener leaves taps on the main box with no handler.
            mainLayout.setOnClickListener(null);

            Log.d("PUBLIC_REQUEST_TYPE", "showXposePopUp: PUBLIC_REQUEST_TYPE: " + publicRequestType + "ASK RELATION NAME:" + askRelationName);

            // askRelationName starts as "", so the sentence ends without a relation name until it
            // is set.
            popupFooter.setText(user.getFirstNameEllipsize() + " has requested to change the connection status with you to " + askRelationName);
            popupHeader.setText("Response Required");

            leftButton.setText("Decline");
            rightButton.setText("Accept");

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        acceptPublicRequest(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        acceptPublicRequest(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Not cancelable, so the request must be accepted or declined.
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Sends the answer to the pending public request. publicRequestType is sent as stored and may
     * be null.
     */
    private void acceptPublicRequest(boolean isAccepted) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            // Uses otherUserId, while userBlock encodes user.getUserId().
            String connctUserId = GlobalDataService.getInstance().encUserId(
                    otherUserId);
            sendObj.put("userId", userId);
            sendObj.put("relativeId", connctUserId);
            sendObj.put("accept", isAccepted);
            sendObj.put("publicRequestType", publicRequestType);

            phpApiRequest.request(getActivity(), sendObj, acceptPublicListener,
                    "LYKUser/acceptPublicExpose", "acpPbiEps");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request to remove the relation with otherUserId. The result is handled by
     * removeRelationListener.
     */
    private void unFriend() {

        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String connctUserId = GlobalDataService.getInstance().encUserId(
                    otherUserId);
            sendObj.put("userId", userId);
            sendObj.put("relativeId", connctUserId);

            phpApiRequest.request(getActivity(), sendObj,
                    removeRelationListener, "LYKUser/removeFamilyRelation", "rmvFmlRlto");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Blocks the shown user with a fixed reason and the current user's first name. Needs both user
     * and currentUser to be set, otherwise the call throws and is only logged.
     */
    private void userBlock() {

        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String blockUserId = user.getUserId();
            String encblockUserId = GlobalDataService.getInstance().encUserId(
                    blockUserId);
            sendObj.put("userId", userId);
            sendObj.put("blockUserId", encblockUserId);
            sendObj.put("reason", "Not interested anymore");
            sendObj.put("myName", currentUser.getFirstName());
            sendObj.put("block", true);

            phpApiRequest.request(getActivity(), sendObj,
                    blockUserListener, "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the other user's interest list. The result is handled by fetchInterestListener.
     */
    private void fetchUserInterest() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject sendObj = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String connctUserId = GlobalDataService.getInstance().encUserId(otherUserId);
            sendObj.put("userId", userId);
            sendObj.put("relativeId", connctUserId);

            phpApiRequest.request(getActivity(), sendObj,
                    fetchInterestListener, "LYKUser/getOtherInterestList", "gtteItrsLs");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a profile by id. The current user's own id opens ShowMyProfileFragment instead of
     * another copy of this screen. A null id does nothing.
     */
    public void showUserDetails(final String OTHER_USER_ID) {
        if (OTHER_USER_ID != null) {
            try {
                // The id match ignores case.
                if (!OTHER_USER_ID
                        .equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment newOtherUserDetails = new NewOtherUserDetailsFragment();
                    newOtherUserDetails.setOtherUserId(OTHER_USER_ID);
                    // The new screen is added to the back stack, so Back returns to this profile.
                    pushFragments(newOtherUserDetails, false, true, null);
                } else {
                    pushFragments(new ShowMyProfileFragment(), false, true,
                            null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void simulateLoading() {

    }

    private void facebookShare(View v, String text) {

    }

    /**
     * Warms the Glide cache for url. Glide is bound to the static fragment reference, so that
     * reference must be set before execute is called.
     */
    public static class PreloadImage extends AsyncTask<Void, Void, Boolean> {

        private final String url;

        public PreloadImage(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The preload starts from onPreExecute on the calling thread. doInBackground only
                // returns true.
                Glide.with(newOtherUserDetailsFragment).load(url).preload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }
    }

    /**
     * Replaces the content of realtabcontent with f. With shouldAdd the change goes on the back
     * stack. Without it, the whole back stack is popped first, so f becomes the root screen.
     */
    public void pushFragments(Fragment f, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager
                .beginTransaction();
        fragmentTransaction.replace(R.id.realtabcontent, f, tag);
        if (shouldAdd)
            fragmentTransaction.addToBackStack("tagActivityStack")
                    .commit();
        else {
            manager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }
    }

    /**
     * Fetches a JSON array from params[0] and stores its length as the mutual connection count of
     * the list item at cellPosition.
     */
    public class LoaderTaskGet extends AsyncTask<String, Void, Void> {
        int cellPosition;

        public LoaderTaskGet(int cellPosition) {
            this.cellPosition = cellPosition;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                JSONArray jsonArray = new JSONArray(result.toString());
                // The count is the number of array elements, for example [{},{},{}] gives 3.
                final int mutualConnectionCount = jsonArray.length();
                // The bounds check skips the update when the list is null or has shrunk below
                // cellPosition since the task started.
                if (userConnectionList != null && userConnectionList.size() > cellPosition) {
                    User otherUser = userConnectionList.get(cellPosition);
                    otherUser.setMutualConnectionCount(mutualConnectionCount);
                }
                // Adapter notifications must run on the UI thread. This throws if the fragment has
                // been detached by the time the response arrives.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The list is passed as the payload, so the adapter can bind only the
                            // changed data for that row.
                            otherUserShortConnectionAdapter.notifyItemChanged(cellPosition, userConnectionList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The connection is only disconnected when every step above succeeds. Any
                // exception skips this.
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
