/*
 * Shows the signed-in user's referral link and lets them share it in four ways: copying it to the
 * clipboard, sending it through WhatsApp, opening a Google invite screen, or picking an app from a
 * system chooser. onCreateView reads the current user once from GlobalDataService, fills the link
 * text and wires one click listener per button. Each listener only delegates to a private method
 * and catches its exceptions. WhatsApp and chooser shares that actually start, and Facebook taps
 * made while a user is present, post an invite record with the same four fields to the analytics
 * API. On Android versions below 13, the chooser path first needs storage permission; without it
 * the code shows a rationale dialog or asks the system for the permission.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.share.widget.ShareButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarnReferFragment extends TagsBaseFragment {
    private TextView referCode;
    private ImageView copyCode,facebookBtn,googleBtn,whatsAppBtn,shareBtn;
    /**
     * Snapshot taken in onCreateView. It is null when no user is signed in; then the link text
     * stays unset and each share path throws inside its own try block and does nothing.
     */
    private User currentUser;
    private ShareButton facebookShareBtn;
    /**
     * Sent as userId in every analytics record. It stays null when currentUser is null.
     */
    private String currentUserId;
    /**
     * Root of the inflated layout, kept so showFaceBookFriends can look up views after
     * onCreateView has returned.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_earn_refer, container, false);
        TagsActivity.showHideBar(true);
        // Read once per view creation, so a referral code assigned later appears only after the
        // view is rebuilt.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        if(currentUser!=null){
            currentUserId = currentUser.getUserId();
        }

        referCode = mView.findViewById(R.id.referCode);
        referCode = mView.findViewById(R.id.referCode);
        copyCode = mView.findViewById(R.id.copyCode);
        facebookBtn = mView.findViewById(R.id.facebookBtn);
        googleBtn = mView.findViewById(R.id.googleBtn);
        whatsAppBtn = mView.findViewById(R.id.whatsAppBtn);
        shareBtn = mView.findViewById(R.id.shareBtn);
        facebookShareBtn = mView.findViewById(R.id.facebookShareBtn);

        // Only five controls get listeners. facebookShareBtn is bound but given no listener here.
        facebookBtn.setOnClickListener(facebookBtnClickListener);
        googleBtn.setOnClickListener(googleBtnClickListener);
        whatsAppBtn.setOnClickListener(whatsAppBtnClickListener);
        shareBtn.setOnClickListener(shareBtnClickListener);
        copyCode.setOnClickListener(copyCodeClickListener);

        // Must run after referCode is bound above, since it writes straight into that view.
        showReferrel();

        return mView;
    }

    /**
     * Appends the user's referral code to the invite path; with code ABC the text ends in
     * /ref/ABC. When the user or the code is null, the view keeps whatever text the layout gave
     * it.
     */
    private void showReferrel(){
        try{
            if(currentUser!=null && currentUser.getMyrefferel()!=null){
                String refLink = "https://invite-host.example/ref/"+currentUser.getMyrefferel();
                referCode.setText(refLink);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records a facebookShare invite event with an empty invites array, but only when a user is
     * present. Only Resources.NotFoundException is caught at this level, so other runtime failures
     * go up to facebookBtnClickListener's catch.
     */
    private void showFaceBookFriends(){
        try{
            if(currentUser!=null){
                String invCode = currentUser.getMyrefferel();
                facebookShareBtn = mView.findViewById(R.id.facebookShareBtn);

                String firstName ="";
                if(currentUser!=null){
                    firstName =  currentUser.getFirstName();
                }
                String text = getResources().getString(R.string.share_text);

                try {
                    AnalyticsAPIRequest analyticsAPIRequest = new AnalyticsAPIRequest();
                    JSONObject mReqObj = new JSONObject();
                    mReqObj.put("userId", currentUserId);
                    mReqObj.put("invites", new JSONArray());
                    mReqObj.put("type", "facebookShare");
                    mReqObj.put("deviceType", "android");
                    // The endpoint name is saveInviteContacts. The inner catch keeps a JSON or
                    // request failure from reaching the outer handler.
                    analyticsAPIRequest.request(getActivity(), mReqObj, null, "saveInviteContacts");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tab content with InviteGoogleFragment and adds the change to the back stack
     * (shouldAdd is true), so Back returns to this screen.
     */
    private void showGoogleFriends(){
        try{
            InviteGoogleFragment gFragment = new InviteGoogleFragment();
            pushFragments(gFragment, false, true, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the link by appending the code, or keeps the bare path when the code is null. When
     * currentUser is null, getMyrefferel throws inside the try and the method ends silently.
     */
    private void shareOnWhatsApp(){
        try{

            String refLink ="https://www.invite-host.example/ref/";
            String invCode = currentUser.getMyrefferel();

            if(invCode!=null){
                refLink +=invCode;
            }
            // Checks that the app is installed before calling startActivity, so the explicit
            // intent is never sent with no activity to handle it. Otherwise a toast tells the user
            // why nothing opened.
            if(checkAppInstall("com.whatsapp")){
                String msgBody = "Join Kinnect, a social network with privacy. "+
                        "It lets you keep your close connections invisible and "+
                        "comment privately on public posts and group chats. "+refLink;

                Intent whatsappIntent = new Intent();
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, msgBody);
                whatsappIntent.setType("text/plain");
                startActivity(whatsappIntent);
                // Posted right after the launch, so it counts shares that were started, not
                // messages actually sent.
                try{
                    AnalyticsAPIRequest analyticsAPIRequest = new AnalyticsAPIRequest();
                    JSONObject mReqObj = new JSONObject();
                    mReqObj.put("userId", currentUserId);
                    mReqObj.put("invites", new JSONArray());
                    mReqObj.put("type", "whatsappShare");
                    mReqObj.put("deviceType", "android");
                    analyticsAPIRequest.request(getActivity(), mReqObj, null, "saveInviteContacts");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                displayToast("WhatsApp is not installed in this device");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. The argument is a package name such as com.whatsapp. A null getActivity()
     * throws NullPointerException, which the callers' catch blocks absorb.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Copies the link to the clipboard. The toast shows only after setPrimaryClip succeeds, so a
     * null user or a detached fragment gives no feedback.
     */
    View.OnClickListener copyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String refLink = "https://www.invite-host.example/ref/"+ currentUser.getMyrefferel();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Link copied", refLink);
                clipboard.setPrimaryClip(clip);
                displayToast("Link copied");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This listener and the three below only delegate and catch exceptions, so a failing share
     * never crashes the click dispatch.
     */
    View.OnClickListener facebookBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showFaceBookFriends();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener googleBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showGoogleFriends();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener whatsAppBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                shareOnWhatsApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener shareBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                shareIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void shareIntent(){
        try{
            String refLink ="https://www.invite-host.example/ref/";
            String invCode = currentUser.getMyrefferel();

            if(invCode!=null){
                refLink +=invCode;
            }
            // Below Android 13, sharing only proceeds when storage permission is already granted.
            // Otherwise the request flow runs and the user has to tap share again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                String msg = getResources().getString(R.string.share_text);
                final String shareTxt = msg + refLink;

                List<Intent> targetedShareIntents = new ArrayList<>();
                final Intent shareIntent = new Intent();

                // The icon is referenced by its resource id through an android.resource URI under
                // this app's package.
                Uri imgUri = Uri.parse("android.resource://com.mm.parentconcern/" + R.drawable.lyk_icon);

                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,  shareTxt);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                shareIntent.setType("image/*");


                PackageManager pm = getActivity().getPackageManager();
                // Returns every activity that accepts the image send intent. If none match, the
                // method ends without any message or analytics.
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent,0);
                if(!activityList.isEmpty()){
                    // Build per-app share intents, skipping Facebook, Messenger, Instagram and this app
                    for (final ResolveInfo app : activityList) {
                        String packageName = app.activityInfo.packageName;

                        // The match is a substring test on the lowercased package name. For
                        // example, com.whatsapp passes and gets a targeted intent, while
                        // com.facebook.katana is skipped.
                        if(!packageName.toLowerCase().contains("com.facebook.katana") && !packageName.toLowerCase().contains("com.mm.parentconcern") && !packageName.toLowerCase().contains("com.facebook.orca") && !packageName.toLowerCase().contains("com.instagram.android")) {

                            final Intent targetedShareIntent = new Intent();
                            ComponentName comp = new ComponentName(packageName,app.activityInfo.name);
                            targetedShareIntent.setComponent(comp);
                            targetedShareIntent.setAction(android.content.Intent.ACTION_SEND);
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT,  shareTxt);
                            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                            targetedShareIntent.setType("image/*");
                            // The second setType replaces the first, so each intent built in this
                            // branch ends as text/plain even though it carries the image stream.
                            targetedShareIntent.setType("text/plain");
                            targetedShareIntent.setPackage(packageName);
                            targetedShareIntents.add(targetedShareIntent);
                        }
                        // Intent does not override equals, so contains is false for this freshly
                        // built intent. The else branch then removes nothing, which leaves
                        // WhatsApp with the text/plain intent from the branch above.
                        if(packageName.contains("com.whatsapp")) {
                            final Intent targetedShareIntent = new Intent();
                            ComponentName comp = new ComponentName(packageName,app.activityInfo.name);
                            targetedShareIntent.setComponent(comp);
                            targetedShareIntent.setAction(android.content.Intent.ACTION_SEND);
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                            targetedShareIntent.setType("text/plain");
                            targetedShareIntent.setPackage(packageName);
                            if (targetedShareIntents.contains(targetedShareIntent)) {
                                targetedShareIntents.add(targetedShareIntent);
                            } else {
                                targetedShareIntents.remove(targetedShareIntent);
                            }
                        }

                        if(packageName.contains("com.facebook.orca")) {
                            final Intent targetedShareIntent = new Intent();
                            ComponentName comp = new ComponentName(packageName,app.activityInfo.name);
                            targetedShareIntent.setComponent(comp);
                            targetedShareIntent.setAction(android.content.Intent.ACTION_SEND);
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT,  shareTxt);
                            targetedShareIntent.setType("image/*");
                            targetedShareIntent.setPackage(packageName);
                            if(!targetedShareIntents.contains(targetedShareIntent)){
                                targetedShareIntents.add(targetedShareIntent);
                            }else{
                                targetedShareIntents.remove(targetedShareIntent);
                            }
                        }
                    }

                    if(!targetedShareIntents.isEmpty()){

                        Intent startChooser=null;

                        // From Android 11 on, the chooser wraps the base image intent and the
                        // targeted intents become extra initial choices. Below that, the first
                        // targeted intent is taken out of the list to serve as the chooser's main
                        // intent, and the rest are added as initial choices.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                             startChooser = Intent.createChooser(shareIntent, getResources().getString(R.string.social_share_head));
                            startChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                            startActivity(startChooser);

                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                             startChooser = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            startChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                            startActivity(startChooser);

                        }

                        // Sent only after a chooser has actually been started.
                        try{
                            AnalyticsAPIRequest analyticsAPIRequest = new AnalyticsAPIRequest();
                            JSONObject mReqObj = new JSONObject();
                            mReqObj.put("userId", currentUserId);
                            mReqObj.put("invites", new JSONArray());
                            mReqObj.put("type", "shareIntent");
                            mReqObj.put("deviceType", "android");
                            analyticsAPIRequest.request(getActivity(), mReqObj, null, "saveInviteContacts");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }else {
                        // Reached when every matching app was excluded. It is only logged, so the
                        // user sees nothing.
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            }else{
                // Only reachable below Android 13. The share itself does not retry after the
                // grant.
                askWriteExternalStoragePermission();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the permission is already granted. When the system says a rationale should
     * be shown, a dialog points the user to app settings. Otherwise the system prompt is requested
     * with code 103, and the result is delivered to the hosting activity's permission callback.
     */
    public void askWriteExternalStoragePermission() {
        try{
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showStorageReqPermissionDialog("Storage");
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Dialog built on the single_text_popup layout with the storage permission text. Tapping
     * outside the main box or on Not now closes it; Settings opens this app's details screen and
     * then closes it.
     */
    private void showStorageReqPermissionDialog(String permF) {

        String perString = getString(R.string.perm_storage);

        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(R.layout.single_text_popup);
        TextView heading = dialog.findViewById(R.id.header);
        TextView content = dialog.findViewById(R.id.footer);

        TextView noBtn = dialog.findViewById(R.id.btn1);
        TextView yesBtn = dialog.findViewById(R.id.btn2);
        LinearLayout outBox = dialog.findViewById(R.id.outBox);
        LinearLayout mainLayout = dialog.findViewById(R.id.mainBox);

        // A null listener still makes the box clickable, so taps inside it are consumed and don't
        // reach the outBox handler that dismisses the dialog.
        mainLayout.setOnClickListener(null);

        outBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        content.setText(perString);

        noBtn.setText("Not now");
        yesBtn.setText("Settings");

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstalledAppDetailsActivity(getActivity());
                dialog.dismiss();
            }
        });

        dialog.show();
        // Called after show. It stops Back from dismissing the dialog, which leaves the two
        // buttons and the outer area as the only ways to close it.
        dialog.setCancelable(false);
    }

    /**
     * Opens the system app-details screen for the given activity's package. Returns quietly on
     * null, which getActivity() can return once the fragment is detached.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }

        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK, together with the exclude-from-recents and no-history flags, keeps the
        // settings screen out of recents and off the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(i);
    }


    /**
     * Swaps the fragment shown in the realtabcontent container, using tag as its fragment tag.
     * With shouldAdd, the transaction is pushed onto the back stack under tagActivityStack.
     * Without it, every back-stack entry is popped first, so the new fragment becomes the root of
     * the tab.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag){
        try{

            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment,tag);

            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            }else{
                manager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Short toast on the host activity, used for the WhatsApp-missing and link-copied messages.
     */
    private void displayToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }



}
