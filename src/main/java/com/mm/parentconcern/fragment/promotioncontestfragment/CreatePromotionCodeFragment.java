/*
 * Collects the optional coupon code, website URL and location for a Promotion, checks whichever of
 * them the three checkboxes turn on, writes them into that Promotion and moves on to
 * CreatePromotionTargetFragment. The location is not typed: a tap runs getMyLocation, which
 * connects a GoogleApiClient, asks for the fine-location permission (request 104), checks device
 * location settings (resolution request 9003), then opens GetLocationActivity (request 9005),
 * whose returned address fills the location text. The trimmed field strings that isAllValid stores
 * are read by setPromotionDetails, so validation must run before the values are copied. The caller
 * hands in the Promotion through setPromotion before Next is tapped, because setPromotionDetails
 * writes straight into it.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.GetLocationActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

/**
 * Registers itself as the connection and failure callbacks of the GoogleApiClient built in
 * setUpGClient, and as the LocationListener passed to requestLocationUpdates in getMyLocation.
 */
public class CreatePromotionCodeFragment extends TagsBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private CreatePromotionCodeFragment mContext;
    private View mView;
    private RelativeLayout nextBtn;
    private EditText url, code;
    private TextView location, saveContinueBtn, backBtn;
    private ImageView backArrow, mainLogo;
    private User currentUser;
    /**
     * Trimmed copies of the three inputs, refreshed by each isAllValid call and then read by
     * setPromotionDetails.
     */
    private String codeStr, urlStr, locationStr;
    private ParallaxScrollView scrollView;
    private RelativeLayout urlBox, errorUrl, topUrl;
    /**
     * Each checkbox decides two things: whether its field is validated in isAllValid and whether
     * its value or null is stored in setPromotionDetails.
     */
    private CheckBox applyCodeBtn, webSiteBtn, locationBtn;
    private RelativeLayout locationBox, errorLocation, topLocation;
    private RelativeLayout codeBox, errorCode, topCode;

    private AppCompatTextView errorCodeText, topCodeText, errorUrlText, topUrlText, errorLocationText, topLocationText;
    private Promotion promotion;
    /**
     * Created lazily on the first location request and disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Latest device fix, from getLastLocation or from onLocationChanged; the place picker is only
     * opened once this is non-null.
     */
    private Location myLocation;
    /**
     * Filled from the GetLocationActivity result; placeName is also written back into the location
     * text when the picker is reopened, so before any pick it is null and the text shows empty.
     */
    private String placeName = null;
    private Double placeLat = null, placeLong = null;

    public CreatePromotionCodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the host's bar and tabs for this screen, binds every view, then wires the
        // listeners; both the location box and its text start the same location flow, and all
        // three text watchers clear every field's error on each edit.
        mView = inflater.inflate(R.layout.fragment_create_promotion_code, container, false);
        mContext = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        scrollView = (ParallaxScrollView) mView.findViewById(R.id.scrollView);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        applyCodeBtn = (CheckBox) mView.findViewById(R.id.applyCodeBtn);
        webSiteBtn = (CheckBox) mView.findViewById(R.id.webSiteBtn);
        locationBtn = (CheckBox) mView.findViewById(R.id.locationBtn);
        codeBox = (RelativeLayout) mView.findViewById(R.id.codeBox);
        errorCode = (RelativeLayout) mView.findViewById(R.id.errorCode);
        topCode = (RelativeLayout) mView.findViewById(R.id.topCode);
        urlBox = (RelativeLayout) mView.findViewById(R.id.urlBox);
        errorUrl = (RelativeLayout) mView.findViewById(R.id.errorUrl);
        topUrl = (RelativeLayout) mView.findViewById(R.id.topUrl);
        locationBox = (RelativeLayout) mView.findViewById(R.id.locationBox);
        errorLocation = (RelativeLayout) mView.findViewById(R.id.errorLocation);
        topLocation = (RelativeLayout) mView.findViewById(R.id.topLocation);
        nextBtn = (RelativeLayout) mView.findViewById(R.id.nextBtn);
        errorCodeText = (AppCompatTextView) mView.findViewById(R.id.errorCodeText);
        topCodeText = (AppCompatTextView) mView.findViewById(R.id.topCodeText);
        errorUrlText = (AppCompatTextView) mView.findViewById(R.id.errorUrlText);
        topUrlText = (AppCompatTextView) mView.findViewById(R.id.topUrlText);
        errorLocationText = (AppCompatTextView) mView.findViewById(R.id.errorLocationText);
        topLocationText = (AppCompatTextView) mView.findViewById(R.id.topLocationText);
        code = (EditText) mView.findViewById(R.id.code);
        url = (EditText) mView.findViewById(R.id.url);
        location = (TextView) mView.findViewById(R.id.location);
        saveContinueBtn = (TextView) mView.findViewById(R.id.saveContinueBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);

        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        saveContinueBtn.setOnClickListener(saveContinueBtnListener);
        locationBox.setOnClickListener(locationClickListener);
        location.setOnClickListener(locationClickListener);

        code.addTextChangedListener(codeWatcher);
        url.addTextChangedListener(urlWatcher);
        location.addTextChangedListener(locationWatcher);
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two results: 9005 carries the place chosen in GetLocationActivity, 9003 is the
        // outcome of the location-settings resolution started in getMyLocation.
        try {
            if (requestCode == 9005) {
                if (data == null) {
                    return;
                } else {
                    try {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            extra.getString("checkIn");
                            // Bundle.getDouble returns 0.0 when a key is absent, so missing
                            // coordinates become 0.0 rather than null.
                            placeLat = extra.getDouble("placeLat");
                            placeLong = extra.getDouble("placeLon");
                            String placeAddress = extra.getString("address");
                            // Only a non-null address updates the screen; a result with
                            // coordinates but no address leaves the location text and placeName
                            // unchanged.
                            if (placeAddress != null) {
                                placeName = placeAddress;
                                // Setting the text also fires locationWatcher, which clears all
                                // errors and shows the location label when the text is not empty.
                                location.setText(placeAddress);
                                // The error is cleared only for a non-empty address that is not,
                                // ignoring case, the text "Location*".
                                if (placeName.length() > 0 && !placeName.equalsIgnoreCase("Location*")) {
                                    showLocationError(false);
                                }
                                return;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (requestCode == 9003) {
                // After the user accepts the settings change the loader is shown and the whole
                // location chain runs again; cancelling instead leaves this screen through the
                // activity's back handling.
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        TagsActivity.showLoader(true);
                        getMyLocation();
                    }
                    break;
                    case Activity.RESULT_CANCELED: {
                        getActivity().onBackPressed();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPromotion(Promotion promotion) {
        try {
            this.promotion = promotion;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * connect() is asynchronous and onConnected below is empty, so the tap that creates the client
     * only starts the connection; a later tap finds it connected and continues the flow.
     */
    private synchronized void setUpGClient() {
        try {
            googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Fed every few seconds once getMyLocation has called requestLocationUpdates, so a null first
     * fix can be filled in before the next retry.
     */
    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
    }

    /**
     * Works as a step-by-step chain, one step per call: no client builds one, a disconnected
     * client is reconnected, a missing permission goes to the permission prompt, and only a
     * connected client with permission reaches the settings check and the place picker.
     */
    private void getMyLocation() {
        try {
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    int permissionLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                        // getLastLocation may return null, for example right after location was
                        // turned on; the SUCCESS branch below handles that by calling this method
                        // again.
                        myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        LocationRequest locationRequest = new LocationRequest();
                        // Updates every 3000 ms with balanced power accuracy; the same request is
                        // also what the settings check below is asked to verify.
                        locationRequest.setInterval(3000);
                        locationRequest.setFastestInterval(3000);
                        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                        builder.setAlwaysShow(true);
                        // Updates start before the settings check, so onLocationChanged can
                        // already supply myLocation while the check result is pending.
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                        PendingResult<LocationSettingsResult> result =
                                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                // Status codes other than SUCCESS and RESOLUTION_REQUIRED are
                                // ignored, so nothing further happens in that case.
                                switch (status.getStatusCode()) {
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        try {
                                            // Permission is checked again because this callback
                                            // runs later, after the earlier check.
                                            int permissionLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                                            if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                                                // With no fix yet the method calls getMyLocation
                                                // again, which repeats getLastLocation, the update
                                                // request and the settings check until a fix
                                                // arrives.
                                                if (myLocation != null) {
                                                    location.setText("");
                                                    TagsActivity.showLoader(false);
                                                    synchronized (this) {
                                                    }
                                                    // Restores the previously picked address, or empty
                                                    // text before the first pick, while the picker
                                                    // opens.
                                                    location.setText(placeName);
                                                    try {
                                                        Intent placesPickerIntent = new Intent(getActivity(), GetLocationActivity.class);
                                                        Bundle extras = new Bundle();
                                                        // The current coordinates are passed as "latitude"
                                                        // and "longitude"; the picker answers with
                                                        // "placeLat", "placeLon" and "address", read in
                                                        // onActivityResult under request 9005.
                                                        extras.putDouble("latitude", myLocation.getLatitude());
                                                        extras.putDouble("longitude", myLocation.getLongitude());
                                                        placesPickerIntent.putExtras(extras);
                                                        startActivityForResult(placesPickerIntent, 9005);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else {
                                                    getMyLocation();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            // Shows the system dialog for changing location
                                            // settings; 9003 is the request code that
                                            // onActivityResult handles by retrying on OK or
                                            // leaving on cancel.
                                            status.startResolutionForResult(getActivity(), 9003);
                                        } catch (Exception e) {
                                            // Ignore the error.
                                        }
                                        break;
                                }
                            }
                        });
                    } else {
                        askloactionpermission();
                    }
                } else {
                    googleApiClient.connect();
                }
            } else {
                setUpGClient();
            }
        } catch (Exception e) {
            // Any failure in the chain hides the loader, which the 9003 retry path may have shown.
            TagsActivity.showLoader(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 104: {
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    } else {
                        getMyLocation();
                    }
                }
                break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the custom permission prompt: "Settings" opens this app's system details page, while
     * "Not now" is the button that actually issues the runtime permission request with code 104.
     */
    private void showLocationPermissionDialog() {
        try {
            String message = getString(R.string.perm_location);
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.single_text_popup);
            TextView header = (TextView) dialog.findViewById(R.id.header);
            TextView footer = (TextView) dialog.findViewById(R.id.footer);
            TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
            TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);

            // click outBox to close
            mainBox.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            footer.setText(message);
            btn1.setText("Settings");
            btn2.setText("Not now");
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 104);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startInstalledAppDetailsActivity(getActivity());
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
            // Back presses do not close the dialog; only the buttons or a tap outside the content
            // do.
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the custom prompt when fine location is not granted and otherwise continues straight
     * into getMyLocation; getMyLocation only calls this when the permission check failed.
     */
    public void askloactionpermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showLocationPermissionDialog();
            } else {
                getMyLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system "App info" screen for this package so the user can grant location there; a
     * null activity is a silent no-op and launch failures are only printed.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the
            // back stack and the recents list after the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On every edit of the code field all three fields' errors are cleared, not only this one's,
     * and the small label above the field is shown only while it holds text, e.g. typing "A" shows
     * it and deleting back to "" hides it.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if (s.length() > 0) {
                    topCode.setVisibility(View.VISIBLE);
                } else {
                    topCode.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same pattern as codeWatcher for the URL field and its topUrl label.
     */
    private TextWatcher urlWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if (s.length() > 0) {
                    topUrl.setVisibility(View.VISIBLE);
                } else {
                    topUrl.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same pattern for the location text, which changes only through onActivityResult and
     * getMyLocation, not through typing.
     */
    private TextWatcher locationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            try {
                errorRemove();
                if (s.length() > 0) {
                    topLocation.setVisibility(View.VISIBLE);
                } else {
                    topLocation.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Each tap clears the errors and advances the location chain by one step, which may be
     * building the client, reconnecting, prompting for permission or opening the picker.
     */
    View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                errorRemove();
                getMyLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener saveContinueBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Validates the enabled fields, copies them into the shared Promotion and shows the target
     * step; setPromotion is called on the new fragment before pushFragments, so it already holds
     * the Promotion when the transaction is committed.
     */
    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                errorRemove();
                if (isAllValid()) {
                    hideSoftKeyBoard();
                    setPromotionDetails();
                    CreatePromotionTargetFragment createPromotionTargetFragment = new CreatePromotionTargetFragment();
                    createPromotionTargetFragment.setPromotion(promotion);
                    // shouldAdd is true, so this screen stays on the back stack and back returns
                    // to it with its inputs.
                    pushFragments(createPromotionTargetFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the arrow and the text back button; the keyboard is hidden first so it does not
     * remain open over the previous screen.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the whole current task, including
                // this unfinished promotion, and starts TagsActivity fresh.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resets all three fields to the gray border, slate label colour, hidden error row and empty
     * message, whatever the cause of the earlier error.
     */
    private void errorRemove() {
        try {
            urlBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topUrlText.setTextColor(getResources().getColor(R.color.slate_grey));
            errorUrl.setVisibility(View.GONE);
            errorUrlText.setText("");

            codeBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topCodeText.setTextColor(getResources().getColor(R.color.slate_grey));
            errorCode.setVisibility(View.GONE);
            errorCodeText.setText("");

            locationBox.setBackgroundResource(R.drawable.gray_edittext_border);
            topLocationText.setTextColor(getResources().getColor(R.color.slate_grey));
            errorLocation.setVisibility(View.GONE);
            errorLocationText.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops being visible, for example when the place
        // picker or settings page opens on top.
        hideSoftKeyBoard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            hideSoftKeyBoard();
            // Disconnects only a client that exists and is connected.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must follow a successful isAllValid, whose stored strings it copies; each unchecked option
     * is written as null, so turning an option off removes any earlier value from the Promotion.
     */
    private void setPromotionDetails() {
        try {
            if (applyCodeBtn.isChecked()) {
                // With a null promotion the setter throws, the exception is printed and the
                // remaining fields are not written.
                promotion.setPromotionCouponCode(codeStr);
            } else {
                promotion.setPromotionCouponCode(null);
            }

            if (webSiteBtn.isChecked()) {
                promotion.setPromotionUrl(urlStr);
            } else {
                promotion.setPromotionUrl(null);
            }

            if (locationBtn.isChecked()) {
                promotion.setPromotionAddress(locationStr);
            } else {
                promotion.setPromotionAddress(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the enabled fields in the order code, URL, location and stops at the first failure,
     * so only one error shows at a time; e.g. an empty checked code and a bad checked URL show
     * only the code error. Unchecked fields are never checked, and any exception counts as
     * invalid.
     */
    private boolean isAllValid() {
        try {
            codeStr = code.getText().toString().trim();
            urlStr = url.getText().toString().trim();
            // Trimming means whitespace-only input such as "   " becomes empty and fails the
            // checks below.
            locationStr = location.getText().toString().trim();

            if (applyCodeBtn.isChecked()) {
                if (codeStr == null || codeStr.isEmpty()) {
                    showCodeError(true);
                    focusOnView(code);
                    return false;
                }
            }

            if (webSiteBtn.isChecked()) {
                // URL validity is decided entirely by Utils.isValidUrl; a blank URL is passed to
                // it as an empty string.
                if (!Utils.isValidUrl(urlStr)) {
                    showTicketUrlError(true);
                    focusOnView(url);
                    return false;
                }
            }

            // The location gets no focusOnView call because it is a tap target filled by the
            // picker, not an editable field.
            if (locationBtn.isChecked()) {
                if (locationStr == null || locationStr.isEmpty()) {
                    showLocationError(true);
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posted to the scroll view's queue so the focus, scroll and keyboard happen after the current
     * event and the error layout change; getBottom is relative to the field's parent, which this
     * scroll uses as the target y.
     */
    private void focusOnView(final EditText currentEt) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    currentEt.requestFocus();
                    scrollView.smoothScrollTo(0, currentEt.getBottom());
                    showSoftKeyBoard(currentEt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * true marks the URL field red with coral label and message; false restores only this field,
     * unlike errorRemove which resets all three.
     */
    private void showTicketUrlError(boolean value) {
        try {
            if (value) {
                urlBox.setBackgroundResource(R.drawable.red_edittext_border);
                topUrlText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorUrl.setVisibility(View.VISIBLE);
                errorUrlText.setText("Please enter valid url");
            } else {
                urlBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topUrlText.setTextColor(getResources().getColor(R.color.slate_grey));
                errorUrl.setVisibility(View.GONE);
                errorUrlText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same red or gray switch for the location row; onActivityResult calls it with false once a
     * usable address arrives.
     */
    private void showLocationError(boolean value) {
        try {
            if (value) {
                locationBox.setBackgroundResource(R.drawable.red_edittext_border);
                topLocationText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorLocation.setVisibility(View.VISIBLE);
                errorLocationText.setText("Please enter valid location");
            } else {
                locationBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topLocationText.setTextColor(getResources().getColor(R.color.slate_grey));
                errorLocation.setVisibility(View.GONE);
                errorLocationText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same red or gray switch for the coupon code field, used by isAllValid when the code option
     * is on but empty.
     */
    private void showCodeError(boolean value) {
        try {
            if (value) {
                codeBox.setBackgroundResource(R.drawable.red_edittext_border);
                topCodeText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorCode.setVisibility(View.VISIBLE);
                errorCodeText.setText("Please enter valid code");
            } else {
                codeBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topCodeText.setTextColor(getResources().getColor(R.color.slate_grey));
                errorCode.setVisibility(View.GONE);
                errorCodeText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short toast on the host activity; failures such as a detached fragment are printed.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of the realtabcontent container; with shouldAdd the transaction goes
     * onto the "tagActivityStack" back stack, otherwise the whole back stack is popped first so
     * the new fragment becomes the only entry.
     */
    @SuppressLint("NewApi")
    public void pushFragments(Fragment selctedFragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.realtabcontent, selctedFragment, tag);
            if (shouldAdd) {
                mFragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mFragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
