/*
 * Shows the current user's referral screen: avatar, referral link, share actions and a paged list
 * of users they referred. onCreateView binds the views and click listeners and reads the current
 * user from GlobalDataService. onResume resets the paging state and adapter, requests the first
 * page and fills in the header. Each fetch posts offSet and limit, and fetchReferralListener
 * appends the parsed users to refList, advances offSet and re-attaches the scroll listener so that
 * reaching the end requests the next page. The share actions build text around codeLink, which
 * showData sets, and post an analytics record after launching.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyReferralAdapter;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is rebuilt in onCreateView and onResume, so fields set there must not be used by
 * listeners before the view exists.
 */
public class MyReferralFragment extends TagsBaseFragment {

    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * Counts users actually added to refList, not pages, and is sent as the start index of the
     * next request; onResume sets it back to 0.
     */
    private int offSet = 0;
    /**
     * Page size sent with every request; it also sets the scroll listener's threshold of limit -
     * 3, which is 12 here.
     */
    private int limit = 15;
    private View mView;
    private RelativeLayout noDataFound;
    private ArrayList<User> refList;
    private RecyclerView myReferral;
    private MyReferralAdapter myReferralAdapter;
    /**
     * Holds this instance so onResume can hand it to MyReferralAdapter.
     */
    private MyReferralFragment myReferralFragment;
    private ImageView userImage;
    private LinearLayout facebookBtn;
    private TextView referCode, linkText,editReferCode;
    /**
     * codeLink stays null until showData finds a referral code, and the copy and share actions
     * read whatever value it has at click time.
     */
    private String codeLink, imageUrl;
    private ImageView noConnectionImage;
    private LinearLayout whatsAppBtn, moreBox;
    private RelativeLayout referBox;
    private String currentUserId;
    private User currentUser;
    private ShareButton facebookShareBtn;
    private ImageView copyText,backArrow;
    private ShareDialog shareDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The SDK must be initialized before the ShareDialog below is constructed, so this check
        // comes first.
        if (!FacebookSdk.isInitialized())
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        shareDialog = new ShareDialog(this);
        mView = inflater.inflate(R.layout.fragment_my_referral, container, false);
        TagsActivity.showHideBar(false);

        myReferral = mView.findViewById(R.id.myReferral);
        userImage = mView.findViewById(R.id.userImage);
        facebookBtn = mView.findViewById(R.id.facebookBtn);
        whatsAppBtn = mView.findViewById(R.id.whatsAppBtn);
        referBox = mView.findViewById(R.id.referBox);
        referCode = mView.findViewById(R.id.referCode);
        moreBox = mView.findViewById(R.id.moreBox);
        linkText = mView.findViewById(R.id.linkText);
        noDataFound = mView.findViewById(R.id.noDataFoundBox);
        editReferCode = mView.findViewById(R.id.editReferCode);
        facebookShareBtn = mView.findViewById(R.id.facebookShareBtn);
        copyText = mView.findViewById(R.id.copyText);
        noConnectionImage = mView.findViewById(R.id.noConnectionImage);
        backArrow = mView.findViewById(R.id.backArrow);

        myReferralFragment = this;
        refList = new ArrayList<User>();
        myReferral.setHasFixedSize(true);
        // Hides the activity's tab bar while this screen is shown.
        TagsActivity.showTab(false, 0);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        myReferral.setLayoutManager(linearLayoutManager);
        // Created here but attached only after a fetch returns a non-empty page.
        infiniteScrollListener = createInfiniteScrollListener();

        // The current user must already be loaded, because getUserId is called on it straight
        // away.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        currentUserId = currentUser.getUserId();
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_referral", "My Referral", "General");
        imageUrl = currentUser.getImageUrl();

        facebookBtn.setOnClickListener(facebookBtnListener);
        whatsAppBtn.setOnClickListener(whatsAppBtnListener);
        moreBox.setOnClickListener(moreBoxListener);
        editReferCode.setOnClickListener(referEditListener);
        copyText.setOnClickListener(copyTextListener);
        noConnectionImage.setOnClickListener(makeConnections);
        referBox.setOnClickListener(referListener);
        backArrow.setOnClickListener(backArrowListener);
        // Logs that the screen was viewed, once for each view creation.
        Utils.screenActivity(getActivity(),"My Referral Screen");
        return mView;
    }
    /**
     * Each click listener wraps its action in try/catch, so a failure is printed instead of
     * crashing the screen.
     */
    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                TagsActivity.tagsActivity.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener referListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                showSharePopUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener referEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                referEditCode();
                Utils.screenActivity(getActivity(), "Edit refer code from my Referral Screen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the code editing screen first and then reports the visit to the screen-activity
     * endpoint.
     */
    private void referEditCode() {
        try {
            ReferCodeEditFragment referCodeEditFragment = new ReferCodeEditFragment();
            // animate is true, so the editor goes on the back stack and Back returns here.
            pushFragments(referCodeEditFragment, false, true, null);


            SimpleJSONApiRequest apiRequest = new SimpleJSONApiRequest();
            String userId = currentUser.getUserId();
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("screenType","myreferral customize referral code");

            //User location
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location currentLocation = Utils.getLastLocation(getActivity());
                if (currentLocation != null) {
                    body.put("currentLat", currentLocation.getLatitude());
                    body.put("currentLng", currentLocation.getLongitude());
                }

            }
            // The null listener means the response is not handled.
            apiRequest.request(getActivity(), body, null, "Task/screenActivity");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener makeConnections = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                pushFragments(inviteOptionsFragment, false, true, null);
                Utils.screenActivity(getActivity(), "Make connection button click from my Referral Screen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener copyTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies codeLink as showData last set it.
                ClipData clipData = ClipData.newPlainText("label", codeLink);
                clipboardManager.setPrimaryClip(clipData);
                displayToast("Link Copied");
                Utils.screenActivity(getActivity(), "Refer code copied from my Referral Screen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener facebookBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                facebookShare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener whatsAppBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                shareAppWhatsapp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener moreBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                shareIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts a saveInviteContacts record of type facebookShare for the current user; the method
     * opens no share UI itself.
     */
    private void facebookShare() {
        try {
            if (currentUser != null) {
                facebookShareBtn = mView.findViewById(R.id.facebookShareBtn);
                String name = "";
                if (currentUser != null)
                    name = currentUser.getFirstName();
                String text = getResources().getString(R.string.share_text);

                try {
                    //invite contact
                    AnalyticsAPIRequest apiRequest = new AnalyticsAPIRequest();
                    JSONObject body = new JSONObject();
                    // Same body shape as the other share actions: user id, an empty invites array,
                    // the channel type and the device type.
                    body.put("userId", currentUserId);
                    JSONArray list = new JSONArray();
                    body.put("invites", list);
                    body.put("type", "facebookShare");
                    body.put("deviceType", "android");

                    apiRequest.request(getActivity(), body, null, "saveInviteContacts");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void shareAppWhatsapp() {
        try {
            // Install state comes from checkAppInstall; when it is false the user gets a toast and
            // nothing is sent.
            if (checkAppInstall("com.whatsapp")) {

                String inviteMsg = "Join LYK, a social network with privacy. It lets you keep your close connections invisible and comment privately on public posts " +
                        "and group chats. " + codeLink;

                Intent intent = new Intent();
                // setPackage restricts the SEND intent to that one app, so no chooser appears.
                intent.setPackage("com.whatsapp");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
                intent.setType("text/plain");
                startActivity(intent);

                // The analytics record is posted only after startActivity returns without
                // throwing.
                try {
                    //invite contact
                    AnalyticsAPIRequest apiRequest = new AnalyticsAPIRequest();
                    JSONObject body = new JSONObject();
                    body.put("userId", currentUserId);
                    JSONArray list = new JSONArray();
                    body.put("invites", list);
                    body.put("type", "whatsappShare");
                    body.put("deviceType", "android");

                    apiRequest.request(getActivity(), body, null, "saveInviteContacts");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                displayToast("WhatsApp is not installed in this device");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when PackageManager resolves the package, and false when getPackageInfo throws
     * NameNotFoundException.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    private void shareIntent() {
        try {
            // From API 33 (TIRAMISU) the storage permission is not checked. Below that, sharing
            // needs WRITE_EXTERNAL_STORAGE, or the method asks for it and returns without sharing,
            // so the user must tap again after granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                String image = "LYK is a Social Network that lets you keep your Close & LYKMinded connections invisible, where you can comment privately on public posts or group chats. Join LYK today at " + codeLink;
                List<Intent> targetedShareIntents = new ArrayList<Intent>();

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, image);
                share.setType("text/plain");
                // Lists every activity that accepts a plain-text SEND, and these become the
                // candidate share targets.
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);

                // With no matching activities nothing happens and nothing is logged.
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo resolveInfo : resInfo) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        // Every target whose package name contains none of the four listed names
                        // gets an explicit intent aimed at that activity. Three of the listed
                        // packages are picked up by the blocks below, and the app's own package is
                        // left out entirely.
                        if (!packageName.toLowerCase().contains("com.facebook.katana") &&
                                !packageName.toLowerCase().contains("com.mm.parentconcern") &&
                                !packageName.toLowerCase().contains("com.facebook.orca") &&
                                !packageName.toLowerCase().contains("com.linkedin.android")) {

                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, image);
                            targetedShare.setType("text/*");
                            targetedShare.setPackage(packageName);
                            targetedShareIntents.add(targetedShare);
                        }

                        // Each of these blocks builds a fresh explicit intent for its package,
                        // with the same message text.
                        if ((packageName.contains("com.facebook.orca"))) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, image);
                            targetedShare.setType("text/*");
                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare))
                                targetedShareIntents.add(targetedShare);
                            else
                                targetedShareIntents.remove(targetedShare);
                        }

                        // This target is typed text/plain and also gets EXTRA_STREAM, a Uri parsed
                        // from the message text.
                        if ((packageName.contains("com.facebook.katana"))) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.setType("text/plain");


                            targetedShare.putExtra(Intent.EXTRA_TEXT, image);
                            targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
                            targetedShare.setPackage(packageName);

                            if (!targetedShareIntents.contains(targetedShare))
                                targetedShareIntents.add(targetedShare);
                            else
                                targetedShareIntents.remove(targetedShare);
                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, image);
                            targetedShare.setType("text/*");
                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare))
                                targetedShareIntents.add(targetedShare);
                            else
                                targetedShareIntents.remove(targetedShare);
                        }
                    }

                    // The chooser is shown only if at least one target was collected; otherwise an
                    // error is logged and the user sees nothing.
                    if (!targetedShareIntents.isEmpty()) {
                        // On API 30 and above, the chooser wraps the generic share intent and
                        // offers the collected targets as extra initial choices. Below that, the
                        // first collected target becomes the chooser's base intent and the rest
                        // are extras. For example, targets A, B and C give base A with extras B
                        // and C.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share, getResources().getString(R.string.social_share_head));

                            chooserIntent.putExtra(
                                    Intent.EXTRA_INITIAL_INTENTS,
                                    targetedShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");

                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(
                                    Intent.EXTRA_INITIAL_INTENTS,
                                    targetedShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }

                        // The invite analytics record of type shareIntent is sent only after the
                        // chooser was started.
                        try {
                            //invite contact
                            AnalyticsAPIRequest apiRequest = new AnalyticsAPIRequest();
                            JSONObject body = new JSONObject();
                            body.put("userId", currentUserId);
                            JSONArray list = new JSONArray();
                            body.put("invites", list);
                            body.put("type", "shareIntent");
                            body.put("deviceType", "android");

                            apiRequest.request(getActivity(), body, null, "saveInviteContacts");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            }else{
                askWriteExternalStoragePermission();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Requests WRITE_EXTERNAL_STORAGE through the activity with request code 103, so the result
     * goes to the activity's permission callback and not to this fragment. If the permission is
     * already granted, nothing is requested.
     */
    public void askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                }
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private InfiniteScrollListener createInfiniteScrollListener() {
        // Passes limit - 3, which is 12 with limit 15, along with the list's layout manager.
        return new InfiniteScrollListener(limit - 3, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {

                try {
                    // The next page starts at the current offSet. The loader stays on until
                    // fetchReferralListener reports completion or failure, and is turned off here
                    // only if an exception is thrown.
                    TagsActivity.showLoader(true);
                    getReferrelList();
                    refreshView(myReferral, myReferralAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                    TagsActivity.showLoader(false);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the screen reloads from the first page. A new list and a new adapter
        // replace any rows loaded earlier.
        offSet = 0;
        refList = new ArrayList<>();
        myReferralAdapter = new MyReferralAdapter(refList, myReferralFragment);
        myReferral.setAdapter(myReferralAdapter);

        TagsActivity.showLoader(true);

        getReferrelList();
        // The header is filled right after the request is sent, without waiting for the response,
        // because it depends only on currentUser.
        showData();

    }

    private void showData() {
        try {
            // A non-numeric user id throws NumberFormatException, which jumps to the catch and
            // skips both the avatar and the referral link setup.
            int currentUserIdIn = Integer.parseInt(currentUserId);

            // Only URLs starting with http are loaded remotely. Any other value, including null,
            // gets a generated profile image chosen from the numeric user id.
            if (imageUrl != null && imageUrl.startsWith("http")) {
                try {
                    // Uses a 500 ms crossfade and a circular crop, and shows a half-size thumbnail
                    // first.
                    Glide.with(getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int num = Utils.getRandomProfileImage(getActivity(), currentUserIdIn);
                userImage.setImageResource(num);
            }

            String code = currentUser.getMyrefferel();
            // A null code leaves codeLink and both text views as they were.
            if (code != null) {
                codeLink = "https://www.shareapp.example/ref/" + code;
                referCode.setText(codeLink);
                linkText.setText(codeLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes InviteGoogleFragment onto the back stack, the same way referEditCode does.
     */
    private void showGoogleFriends() {
        try {
            InviteGoogleFragment inviteGoogleFragment = new InviteGoogleFragment();
            pushFragments(inviteGoogleFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a two-option popup next to referBox: one option copies the link, the other opens the
     * external share chooser.
     */
    private void showSharePopUp() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            final int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            int[] location = new int[2];

            // Fills location with referBox's on-screen x and y, which the offsets below are built
            // from.
            referBox.getLocationOnScreen(location);
            View view = inflater.inflate(R.layout.share_code_type_layout, null, false);

            // The popup is built focusable, and both option handlers dismiss it before doing their
            // work.
            final PopupWindow popUp = new PopupWindow(view, popupWidth, popupHeight, true);
            popUp.setTouchable(true);
            popUp.setFocusable(true);

            LinearLayout sharePost = view.findViewById(R.id.sharePost);
            LinearLayout shareExternal = view.findViewById(R.id.shareExternal);


            sharePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popUp.dismiss();

                        String myLink = codeLink;
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData
                                .newPlainText("Link copied", myLink);
                        cm.setPrimaryClip(clip);
                        displayToast("Link copied");
                        Utils.screenActivity(getActivity(), "Refer code copied from my Referral Screen");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            shareExternal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popUp.dismiss();
                        shareIntent();
                        Utils.screenActivity(getActivity(), "Refer code external share from my Referral Screen");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // The position is derived from referBox. For example, with the box at x = 40, y = 900
            // and a height of 100, the offsets are 40 + 20 = 60 and 900 + 100 - 500 = 500. With
            // Gravity.RIGHT the x offset is counted in from the right edge.
            int OFFSET_X = 20;
            int OFFSET_Y = 500;

            int margin = location[0] + OFFSET_X;

            int width = location[1] + referBox.getHeight() - OFFSET_Y;
            popUp.showAtLocation(referBox, Gravity.RIGHT, margin, width);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of referred users starting at offSet, using the id from getEncUserId, and
     * passes an extra tag argument to PhpApiRequest.
     */
    private void getReferrelList() {
        try {

            JSONObject bodyParams = new JSONObject();
            String encUserId = GlobalDataService.getInstance().getEncUserId();

            bodyParams.put("offSet", offSet);
            bodyParams.put("userId", encUserId);
            bodyParams.put("limit", limit);

            Log.d("LLLPPP", "getReferrelList: "+bodyParams);

            PhpApiRequest apiRequest = new PhpApiRequest();
            // The result arrives asynchronously in fetchReferralListener.
            apiRequest.request(getActivity(), bodyParams, fetchReferralListener, "Analytical/myRefferedList", "mRfeeLs");

            Log.d("LLLPPP", "getReferrelList: mRfeeLs");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the list response. onFetchStart detaches the scroll listener so that no overlapping
     * page request can start while a fetch is running.
     */
    FetchObjectListener fetchReferralListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            myReferral.removeOnScrollListener(infiniteScrollListener);
        }

        @Override
        public void onFetchComplete(JSONObject json) {
            TagsActivity.showLoader(false);
            try {

                // IDENTITY naming means the JSON keys must match User's field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                // A null response or a missing key shows the empty state, though the finally block
                // below decides visibility again from the list size.
                if(json!=null&&json.has("refferedList")) {

                    JSONArray refJSON = json.getJSONArray("refferedList");
                    if(refJSON.length()>0&&refJSON!=null) {
                        for (int i = 0; i < refJSON.length(); i++) {
                            JSONObject obj = refJSON.getJSONObject(i);
                            if (obj != null) {
                                User usr = gson.fromJson(obj.toString(), User.class);
                                // Users already in refList, as judged by User's equals, are
                                // skipped and do not advance offSet. For example, a page of 15
                                // with 2 repeats adds 13 users and moves offSet from 15 to 28.
                                if (usr != null && !refList.contains(usr)) {
                                    refList.add(usr);
                                    offSet = offSet + 1;
                                }

                            }
                        }
                        // Re-attaching the listener after a non-empty page is what allows the next
                        // page to load.
                        myReferral.addOnScrollListener(infiniteScrollListener);

                    }else
                        myReferral.removeOnScrollListener(infiniteScrollListener);
                }else
                    noDataFound.setVisibility(View.VISIBLE);
                    
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (refList != null && refList.size() > 0) {
                    noDataFound.setVisibility(View.GONE);
                    myReferralAdapter.notifyDataSetChanged();

                } else
                    noDataFound.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            try {
                myReferral.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        @Override
        public void  onCompleteNetworkInteraction(Map<String, ?> analyticsData){

        }
    };

    /**
     * A null id is ignored; any other id is handed to TagsActivity.showUserDetails.
     */
    public void showUserDetails(String userId) {
        if (userId != null) {
            try {
                TagsActivity.showUserDetails(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void displayToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the content of realtabcontent with targetFragment, using from as the fragment tag.
     * With animate true, the change goes on the back stack as tagActivityStack. With animate
     * false, the whole back stack is popped first, so the new screen becomes the root and Back
     * cannot return here.
     */
    public void pushFragments(final TagsBaseFragment targetFragment, boolean isHideBar, boolean animate, String from) {
        try {
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.realtabcontent, targetFragment, from);
            if (animate) {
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
