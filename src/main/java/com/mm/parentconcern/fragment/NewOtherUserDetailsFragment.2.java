package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONObject;

/**
 * Fragment that shows another user's details and lets the current user request,
 * accept or decline a connection with that user.
 */
public class NewOtherUserDetailsFragment extends TagsBaseFragment {
    private boolean closePrivacy = true;
    private boolean likemindedPrivacy = true;
    private int relation = 0;
    private User currentUser, user;
    private String currentUserId, publicRequester = null;
    private LinearLayout connectionResponseBtn;
    private RelativeLayout connectionTypeBox;

    //laungh dropdown for connection type
    View.OnClickListener connectionTypeBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                int[] location = new int[2];
                connectionTypeBox.getLocationOnScreen(location);
                View popupView = layoutInflater.inflate(R.layout.connection_type_layout, null, false);
                final PopupWindow popUp = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                //getting references from layout

                LinearLayout closeBox = (LinearLayout) popupView.findViewById(R.id.closeBox);
                LinearLayout closePrivateBox = (LinearLayout) popupView.findViewById(R.id.closePrivateBox);
                LinearLayout familyBox = (LinearLayout) popupView.findViewById(R.id.familyBox);
                LinearLayout likemindedBox = (LinearLayout) popupView.findViewById(R.id.likemindedBox);
                LinearLayout likemindedPrivateBox = (LinearLayout) popupView.findViewById(R.id.likemindedPrivateBox);

                closeBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        // relation is set before the branch so it holds the chosen type (1 close,
                        // 2 close private, 3 family, 4 likeminded, 5 likeminded private) even when
                        // no change is made.
                        relation = 1;
                        // A null publicRequester means no request exists between the two users, so
                        // the chosen type is applied directly. If the current user made the
                        // pending request only a toast is shown; otherwise the other user made it
                        // and their details are shown instead.
                        if (publicRequester == null) {
                            changeCloseBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                closePrivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 2;
                        if (publicRequester == null) {
                            changePrivateBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                familyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 3;
                        if (publicRequester == null) {
                            changeFamilyBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                likemindedBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 4;
                        if (publicRequester == null) {
                            changeLikemindedBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                likemindedPrivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        relation = 5;
                        if (publicRequester == null) {
                            changeLikemindedPrivateBox(true);
                        } else if (publicRequester.equalsIgnoreCase(currentUserId)) {
                            displayToast("You have already a request pending");
                        } else {
                            showUserDetails();
                        }
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });

                int x = location[0];
                // The popup opens just below the box, raised 20 pixels so it overlaps the box's
                // bottom edge; x is the box's left edge on screen.
                int y = location[1] + connectionTypeBox.getHeight() - 20;

                popUp.showAtLocation(connectionTypeBox, Gravity.NO_GRAVITY, x, y);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //launch dialog for request another user
    View.OnClickListener addConnectionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // Width and height are in pixels, not dp, so the dialog's size varies with screen
                // density.
                dialog.getWindow().setLayout(170, 50);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setContentView(R.layout.new_connection_request_layout);

                RelativeLayout closeBox = (RelativeLayout) dialog.findViewById(R.id.closeBox);
                RelativeLayout likemindedBox = (RelativeLayout) dialog.findViewById(R.id.likemindedBox);
                RelativeLayout familyBox = (RelativeLayout) dialog.findViewById(R.id.familyBox);
                final CheckBox selectContact = (CheckBox) dialog.findViewById(R.id.selectContact);
                final CheckBox likemindedselectContact = (CheckBox) dialog.findViewById(R.id.likemindedselectContact);
                final CheckBox familyselectContact = (CheckBox) dialog.findViewById(R.id.familyselectContact);
                final ImageView closePrivacyIcon = (ImageView) dialog.findViewById(R.id.closePrivacyIcon);
                final ImageView likemindedPrivacyIcon = (ImageView) dialog.findViewById(R.id.likemindedPrivacyIcon);
                LinearLayout closePrivacyBtn = (LinearLayout) dialog.findViewById(R.id.closePrivacyBtn);
                LinearLayout likemindedPrivacyBtn = (LinearLayout) dialog.findViewById(R.id.likemindedPrivacyBtn);
                TextView addConnectionView = (TextView) dialog.findViewById(R.id.addConnection);
                ImageView cross = (ImageView) dialog.findViewById(R.id.icCross);


                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                selectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Checking one box clears the other two so the three act as a single
                            // choice; tapping the whole row does the same.
                            selectContact.setChecked(true);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                closeBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(true);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                closePrivacyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // closePrivacy starts true (eye open, visible connection); each tap
                            // flips it and the icon together, so the icon always shows the flag's
                            // state. The field outlives the dialog, so a reopened dialog keeps the
                            // last choice while its icon starts from the layout default.
                            if (closePrivacy) {
                                closePrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                                closePrivacy = false;
                            } else {
                                closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                                closePrivacy = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likemindedselectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(true);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likemindedBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(true);
                            familyselectContact.setChecked(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likemindedPrivacyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Same toggle as the close privacy button, for likeminded connections;
                            // the family type has no privacy toggle.
                            if (likemindedPrivacy) {
                                likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                                likemindedPrivacy = false;
                            } else {
                                likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                                likemindedPrivacy = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                familyselectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                familyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            selectContact.setChecked(false);
                            likemindedselectContact.setChecked(false);
                            familyselectContact.setChecked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                addConnectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With none of the three boxes checked no request is sent and the
                            // dialog stays open; the listeners below keep at most one box checked,
                            // so the else-if chain picks exactly one.
                            if (!selectContact.isChecked() && !likemindedselectContact.isChecked() && !familyselectContact.isChecked()) {
                                displayToast("Please select one options");
                            } else {

                                if (selectContact.isChecked()) {
                                    if (closePrivacy) {
                                        connectionType("close");
                                        // Close request is sent with 2 and the privacy flag as 1
                                        // when visible (eye open) and 0 when hidden; likeminded
                                        // uses 3 the same way, family always 1 with 0. These codes
                                        // differ from the relation values 1 to 5 set by the
                                        // dropdown, so the two numberings must not be mixed.
                                        connectRequest(user, 2, 1);
                                    } else {
                                        connectionType("closePrivate");
                                        connectRequest(user, 2, 0);
                                    }
                                } else if (likemindedselectContact.isChecked()) {
                                    if (likemindedPrivacy) {
                                        connectionType("likeminded");
                                        connectRequest(user, 3, 1);
                                    } else {
                                        connectionType("likemindedPrivate");
                                        connectRequest(user, 3, 0);
                                    }
                                } else if (familyselectContact.isChecked()) {
                                    connectionType("family");
                                    connectRequest(user, 1, 0);
                                }
                                // The dialog closes and the confirmation popup appears right after
                                // the request calls return, whatever their outcome.
                                dialog.dismiss();
                                requestSentPopup();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // A transparent window background lets the layout's own shape show without the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                // Cancelable lets back press or an outside tap close the dialog without sending
                // anything.
                dialog.setCancelable(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //lauch dropdown for response the connection request
    View.OnClickListener connectionResponseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                LayoutInflater layoutInflater
                        = LayoutInflater.from(getActivity());
                int[] location = new int[2];
                connectionResponseBtn.getLocationOnScreen(location);
                View popupView = layoutInflater.inflate(R.layout.response_connection_layout, null, false);
                final PopupWindow popUp
                        = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                //getting references from layout

                LinearLayout acceptBox = (LinearLayout) popupView.findViewById(R.id.acceptBox);
                LinearLayout declineBox = (LinearLayout) popupView.findViewById(R.id.declineBox);

                acceptBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        // "1" accepts and "0" declines the pending request; both paths close the
                        // popup first.
                        acceptRequest("1");
                    }
                });

                declineBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popUp.dismiss();
                        acceptRequest("0");
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });

                // Shifted 50 pixels left of the button and raised 20 pixels so the dropdown sits
                // under the button and overlaps its bottom edge.
                int x = location[0] - 50;
                int y = location[1] + connectionResponseBtn.getHeight() - 20;

                popUp.showAtLocation(connectionResponseBtn, Gravity.NO_GRAVITY, x, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //launch full screen image
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The analytics event is sent on every tap, even when no user is loaded or no
                // image is shown.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Type", "Display Pic");
                GlobalDataService.getInstance().hitApxorAnalytics("ClickPicture", jsonObject);
                // Both checks are needed: the user may not be loaded yet and the fragment may be
                // detached, and getActivity() is used as the context below.
                if (user != null && getActivity() != null) {
                    String imageUrl = user.getImageUrl();
                    if (imageUrl != null) {
                        if (!imageUrl.trim().isEmpty()) {
                            // Only URLs starting with "http" open the full screen viewer; other
                            // values such as empty or local paths are ignored.
                            if (imageUrl.startsWith("http")) {
                                new PhotoFullPopupWindow(getActivity(), v, imageUrl, null);
                            }
                        }
                    }
                    // Unlike the cover image listener, the screen activity is reported even when
                    // the profile image is missing or not a web URL.
                    SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                    // currentUser must be set by this point or the call throws, which the catch
                    // below only logs.
                    String userId = currentUser.getUserId();
                    JSONObject dataRequestObject = new JSONObject();
                    dataRequestObject.put("userId", userId);
                    dataRequestObject.put("screenType", "Friend profile image view");
                    // Coordinates are added only when fine location permission is granted and a
                    // last known location exists; otherwise the request goes without them.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location currentLocation = Utils.getLastLocation(getActivity());
                        if (currentLocation != null) {
                            dataRequestObject.put("currentLat", currentLocation.getLatitude());
                            dataRequestObject.put("currentLng", currentLocation.getLongitude());
                        }
                    }
                    simpleJSONApiRequest.request(getActivity(), dataRequestObject, null, "Task/screenActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //launch full screen image
    View.OnClickListener coverImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Type", "Cover Pic");
                GlobalDataService.getInstance().hitApxorAnalytics("ClickPicture", jsonObject);
                if (user != null && getActivity() != null) {
                    String coverUrl = user.getCoverUrl();
                    if (coverUrl != null) {
                        if (!coverUrl.trim().isEmpty()) {
                            // Here the screen activity is reported only when the cover URL is
                            // usable and the viewer actually opens.
                            if (coverUrl.startsWith("http")) {
                                new PhotoFullPopupWindow(getActivity(), v, coverUrl, null);
                                SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
                                String userId = currentUser.getUserId();
                                JSONObject dataRequestObject = new JSONObject();
                                dataRequestObject.put("userId", userId);
                                dataRequestObject.put("screenType", "Friend profile cover image view");
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Location currentLocation = Utils.getLastLocation(getActivity());
                                    if (currentLocation != null) {
                                        dataRequestObject.put("currentLat", currentLocation.getLatitude());
                                        dataRequestObject.put("currentLng", currentLocation.getLongitude());
                                    }
                                }
                                simpleJSONApiRequest.request(getActivity(), dataRequestObject, null, "Task/screenActivity");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
