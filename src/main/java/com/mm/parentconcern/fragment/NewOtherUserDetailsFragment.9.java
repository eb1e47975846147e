package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class NewOtherUserDetailsFragment extends TagsBaseFragment {
    private String otherUserId;
    private String currentUserId;
    private User currentUser;
    private User user;

    private String publicRequester = null, publicRequestType = null;

    private Uri photoURI;

    private ImageView connectionIcon;
    private TextView userConnectionName;

    private ImageView addConnectionIcon;
    private TextView addConnectionText;

    // Shares a capture of v together with shareText, sent only to the WhatsApp package. The caller
    // supplies the text.
    private void shareAppWhatsapp(View v, String shareText) {
        try {
            boolean installed = checkAppInstall("com.whatsapp");

            // Both of these calls discard their results. The first still throws if currentUser is
            // null, and the catch below then reports WhatsApp as unavailable.
            currentUser.getMyrefferel();
            this.getResources().getString(R.string.share_text);

            if (installed) {
                // takeScreenshot must run before the intent is built, because it is what sets
                // photoURI. If permission is missing or the write fails, photoURI keeps whatever
                // value it had before, possibly null.
                takeScreenshot(v);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);//pass uri here
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                intent.setType("image/*");
                startActivity(intent);
            } else {
                displayToast("WhatsApp is not installed in this device");
            }

        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    // Returns true only if the package manager knows the package. A NameNotFoundException is taken
    // to mean it is not installed.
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

    private void shareIntent(String partialMessage) {
        try {
            // Sharing requires write-storage permission. Without it, the user is asked for the
            // permission and this call returns without sharing; the user has to trigger the share
            // again after granting it.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                ArrayList<Intent> targetShareIntents = new ArrayList<>();
                Intent shareIntent = new Intent();
                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, partialMessage);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("image/*");
                List<ResolveInfo> resInfos = getActivity().getPackageManager().
                        queryIntentActivities(shareIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        // The packages listed here get their own hand-built intents in the blocks
                        // below, and this app's own package is left out entirely. Every other
                        // image-capable target gets a copy of the image-and-text intent, bound to
                        // its exact component.
                        if (!(packageName.toLowerCase().contains("com.facebook.katana") || packageName.toLowerCase().contains("com.mm.parentconcern") ||
                                packageName.toLowerCase().contains("com.facebook.orca") || packageName.toLowerCase().contains("com.linkedin.android") || packageName.toLowerCase().contains("com.twitter.android"))) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, partialMessage);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            targetShareIntents.add(intent);
                        }

                        if (packageName.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            // Intent does not override equals, so contains compares references. A
                            // freshly built intent is not found in the list, and the add branch
                            // runs.
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.facebook.katana")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            // This target is sent text/plain, with the message text also parsed
                            // into a Uri and passed as the stream extra.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(partialMessage));
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            sendIntent.setType("text/*");
                            sendIntent.setPackage(packageName);
                            if (!targetShareIntents.contains(sendIntent)) {
                                targetShareIntents.add(sendIntent);
                            } else {
                                targetShareIntents.remove(sendIntent);
                            }
                        }

                        if (packageName.contains("com.twitter.android")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, partialMessage);
                            sendIntent.setType("text/*");
                            sendIntent.setPackage(packageName);
                            if (!targetShareIntents.contains(sendIntent)) {
                                targetShareIntents.add(sendIntent);
                            } else {
                                targetShareIntents.remove(sendIntent);
                            }
                        }
                    }
                    if (!targetShareIntents.isEmpty()) {
                        Intent chooserIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            // Before Android R the first tailored intent becomes the chooser's
                            // base target. It is removed from the list so it is not offered a
                            // second time in EXTRA_INITIAL_INTENTS. From R on, the generic
                            // shareIntent is the base and every tailored intent goes in as an
                            // extra.
                            chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Both branches send the same request with code 103, so the result arrives at the activity's
    // permission callback under that code. Nothing is requested when the permission is already
    // granted.
    public void askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            103);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void takeScreenshot(View v) {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // image file on external storage, named after the current date
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                // create bitmap screen capture
                v.setDrawingCacheEnabled(true);
                // loadBitmapFromView draws the view itself and does not read the drawing cache.
                Bitmap bitmap = loadBitmapFromView(v);
                v.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                // At quality 100 the JPEG is compressed as little as possible, which gives the
                // largest file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                // This authority has to match a FileProvider declared in the manifest, and the
                // file's directory has to be covered by that provider's paths. Otherwise
                // getUriForFile throws IllegalArgumentException, which the IOException catch does
                // not handle.
                photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.mm.parentconcern.provider",
                        imageFile);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The bitmap is sized from the view's current width and height. createBitmap throws if either
    // is zero, for example before the view has been laid out.
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The view is laid out again using its LayoutParams, so a view whose params are
        // MATCH_PARENT or WRAP_CONTENT gets negative bounds for that axis.
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The canvas is filled with white first, so transparent parts of the view come out white
        // in the JPEG, which has no alpha channel.
        c.drawPaint(paint);

        v.draw(c);
        return b;
    }

    // A null post is ignored. The likers list is opened for this post's id, with the flag set to
    // mark the item as a post.
    public void openPostLikersList(Post post) {
        if (post != null) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setPost(true);
                likeListFragment.setItemId(post.getPostId());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Both ids are sent encrypted: the current user through getEncUserId, and the other user
    // through encUserId. The accept value is passed through to the server unchanged.
    private void acceptRequest(String accept) {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String rltId = GlobalDataService.getInstance().encUserId(otherUserId);
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", rltId);
            jsonObject.put("accept", accept);
            request.request(getActivity(), jsonObject, acceptRejectListener, "LYKUser/acceptRelationRequest", "acpRltoRqet");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // relationId and closeType are sent as given. The relative's id is encrypted before sending,
    // and a null relative or currentUser ends in the catch with no request sent.
    public void connectRequest(User relative, int relationId, int closeType) {
        try {
            PhpApiRequest request = new PhpApiRequest();

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String refId = relative.getUserId();
            String rId = GlobalDataService.getInstance().encUserId(refId);

            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", rId);
            jsonObject.put("relationCode", relationId);
            jsonObject.put("myName", currentUser.getFirstName());
            jsonObject.put("inviteName", relative.getFirstName());
            jsonObject.put("closeType", closeType);

            request.request(getActivity(), jsonObject, connectionListener, "LYKUser/inviteUserNew", "ivtUe");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Updates the add-connection views. An unknown type leaves them unchanged, and a null type
    // throws inside the switch, which the catch absorbs.
    private void connectionType(String type) {
        try {
            switch (type) {
                case "close":
                    addConnectionIcon.setImageResource(R.drawable.ic_close);
                    addConnectionText.setText("Close");
                    break;
                case "closePrivate":
                    addConnectionIcon.setImageResource(R.drawable.ic_close_private);
                    addConnectionText.setText("Close Private");
                    break;
                case "family":
                    addConnectionIcon.setImageResource(R.drawable.ic_family);
                    addConnectionText.setText("Family");
                    break;
                case "likeminded":
                    addConnectionIcon.setImageResource(R.drawable.ic_likeminded);
                    addConnectionText.setText("Likeminded");
                    break;
                case "likemindedPrivate":
                    addConnectionIcon.setImageResource(R.drawable.ic_likeminded_private);
                    addConnectionText.setText("Likeminded Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same mapping as connectionType, but it updates the existing-connection views instead.
    private void relationType(String type) {
        try {
            switch (type) {
                case "close":
                    connectionIcon.setImageResource(R.drawable.ic_close);
                    userConnectionName.setText("Close");
                    break;
                case "closePrivate":
                    connectionIcon.setImageResource(R.drawable.ic_close_private);
                    userConnectionName.setText("Close Private");
                    break;
                case "family":
                    connectionIcon.setImageResource(R.drawable.ic_family);
                    userConnectionName.setText("Family");
                    break;
                case "likeminded":
                    connectionIcon.setImageResource(R.drawable.ic_likeminded);
                    userConnectionName.setText("Likeminded");
                    break;
                case "likemindedPrivate":
                    connectionIcon.setImageResource(R.drawable.ic_likeminded_private);
                    userConnectionName.setText("Likeminded Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Numeric counterpart of relationType. Any value outside 1 to 5 leaves the views unchanged.
    // Code 3 shows the Family label with the close icon.
    private void changeConnectionType(int closeType) {
        try {
            switch (closeType) {
                case 1:
                    connectionIcon.setImageResource(R.drawable.ic_close);
                    userConnectionName.setText("Close");
                    break;
                case 2:
                    connectionIcon.setImageResource(R.drawable.ic_close_private);
                    userConnectionName.setText("Close Private");
                    break;
                case 3:
                    connectionIcon.setImageResource(R.drawable.ic_close);
                    userConnectionName.setText("Family");
                    break;
                case 4:
                    connectionIcon.setImageResource(R.drawable.ic_likeminded);
                    userConnectionName.setText("Likeminded");
                    break;
                case 5:
                    connectionIcon.setImageResource(R.drawable.ic_likeminded_private);
                    userConnectionName.setText("Likeminded Private");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The request sends the current and the other user's encrypted ids. The reply is handled by
    // getSingleChatListener.
    private void chatWithFriend() {
        try {
            NODEApiRequest request = new NODEApiRequest();

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String refId = user.getUserId();
            String rId = GlobalDataService.getInstance().encUserId(refId);
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", rId);

            request.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeCloseBox(boolean checked) {
        try {
            // The popup appears only when a request is pending that came from the other user and
            // not from the current user. The type change below still runs after the popup is
            // shown.
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            // The close box maps to code 2. An unchecked box sends no change.
            if (checked)
                changeCloseType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePrivateBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            // The private box maps to code 3.
            if (checked)
                changeCloseType(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeFamilyBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            // The family box maps to code 1, which is a different numbering from
            // changeConnectionType, where 1 means Close.
            if (checked)
                changeCloseType(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeLikemindedBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            // The likeminded box maps to code 4.
            if (checked)
                changeCloseType(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeLikemindedPrivateBox(boolean checked) {
        try {
            if (publicRequester != null && publicRequestType != null && !publicRequester.equalsIgnoreCase(currentUserId) && publicRequester.equalsIgnoreCase(otherUserId)) {
                showXposePopUp();
            }
            // The likeminded-private box maps to code 5.
            if (checked)
                changeCloseType(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
