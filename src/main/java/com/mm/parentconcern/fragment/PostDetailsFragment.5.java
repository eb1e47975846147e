package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

/**
 * Detail screen for one post: sharing, screenshot capture, liking, hiding, deleting, and comment
 * and reply fetching. Network results come back through the FetchObjectListener fields, which must
 * be assigned before any request that names them is sent.
 */
public class PostDetailsFragment extends TagsBaseFragment {
    FetchObjectListener fetchPostListener;
    FetchObjectListener hidePostListener;
    FetchObjectListener deletePostListener;
    FetchObjectListener fetchLikeListener;
    FetchObjectListener likeApiListener;
    private Post post;
    private int postId;
    private RelativeLayout toolsPopUp;
    private ShareButton facebookShareBtn;
    private String copyLink = null;
    private LinearLayout copyBox, topBoxImage;
    private TextView likes;
    private Uri photoURI;
    private View mView;
    private User currentUser;
    private String currentUserId;

    //comment region

    FetchObjectListener getCommentsListener;
    FetchObjectListener fetchRepliesListener;
    FetchObjectListener addFamilyListener;

    /**
     * Row indexes saved before a request goes out, so the matching listener knows which comment or
     * reply row to update when the response arrives.
     */
    int commentPosition;
    int replyPosition = 0;
    /**
     * Minus one means no comment like is waiting for a response.
     */
    int likePosition = -1;
    /**
     * Paging offset sent with each comments fetch; fetchComments reads it but never changes it.
     */
    private int start = 0;
    private String commentParentId, inviteName;

    /**
     * Builds and shows the share dialog. The link argument is used for WhatsApp and the system
     * chooser, while Facebook and copy use the post's external link with the user's referral
     * appended. Any exception is swallowed, so a failure simply leaves no dialog.
     */
    private void showSharePopUp(final String link) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);
            LinearLayout otherBox = (LinearLayout) dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(R.id.facebookBox);
            LinearLayout externalShareBox = (LinearLayout) dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyBox = (LinearLayout) dialog.findViewById(R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(R.id.facebookShareBtn);

            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            otherBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (post != null) {
                            TagMemberFragment tagMemberFragment = new TagMemberFragment();
                            tagMemberFragment.setPost(post);
                            pushFragments(tagMemberFragment, false, true, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        shareAppWhatsapp(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Every route that closes the dialog, including the buttons that call dismiss, hides
            // topBoxImage.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        topBoxImage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // The referral link is built before the null check, so a null external
                        // link yields "null/<ref>". It is passed on only when eLink is non-null.
                        String eLink = post.getExternalLink();
                        String myrefferel = currentUser.getMyrefferel();
                        String new_link = eLink + "/" + myrefferel;
                        if (eLink != null) {
                            facebookShare(new_link);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            externalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // The screenshot must be written first so that photoURI points at the new
                        // image when the share intents are built. Without the storage permission,
                        // photoURI keeps its previous value, which may be null.
                        takeScreenshot();
                        shareIntent(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Assumes post and currentUser are already loaded; if either is null, the outer catch
            // drops the whole dialog.
            String elink = post.getExternalLink();
            String myRef = currentUser.getMyrefferel();
            if (elink != null) {
                copyLink = elink + "/" + myRef;
            }


            // copyLink is a field and is set to null after a copy. Because it is only reassigned
            // when elink is non-null, a link left from an earlier dialog can still show the copy
            // box.
            if (copyLink != null) {
                copyBox.setVisibility(View.VISIBLE);
                copyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData data = ClipData.newPlainText("Link copied", copyLink);
                            clipboardManager.setPrimaryClip(data);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            copyLink = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }
            dialog.show();
            // Set after show(); the dialog is still cancellable by back press or outside touch.
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //======================   Starts here on capturing screen ========================================
    private void takeScreenshot() {
        Date now = new Date();
        // The formatted result is discarded; the file name uses now.toString(), which contains
        // spaces and colons.
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {

            // image naming and path  to include sd card  appending name you choose for file
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                String mPath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Files under getExternalFilesDir belong to the app. The FileProvider
                    // authority used below must map this directory, or getUriForFile throws.
                    mPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";
                } else {
                    mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                }

                // create bitmap screen capture
                View v1 = mView.findViewById(R.id.totalBox);
                v1.setDrawingCacheEnabled(true);
                // Draws onto a new bitmap instead of reading the drawing cache, so the cache
                // toggles around this call have no effect on the output.
                Bitmap bitmap = loadBitmapFromView(v1);
                v1.setDrawingCacheEnabled(false);

                File file = new File(mPath);
                // Only IOException is caught. If compress throws, the stream is not closed.
                FileOutputStream outputStream = new FileOutputStream(file);

                int quality = 100;
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                bitmap.compress(compressFormat, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", file);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Renders a view onto a white background at its current measured size. It re-lays out the view
     * using its LayoutParams width and height. For MATCH_PARENT or WRAP_CONTENT those are negative
     * values, giving a zero-sized layout. A view that has not been measured has width 0, and
     * createBitmap throws.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);
        v.draw(c);
        return b;
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 103 only when it is not already granted.
     * Both branches make the same request, so no rationale is shown before it.
     */
    public void askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            }
        }
    }

    /**
     * Shares to WhatsApp only when its package is installed. Otherwise it shows a toast using the
     * Facebook SDK's application context.
     */
    private void shareAppWhatsapp(String link) {

        try {

            String packageName = "com.whatsapp";
            boolean status = checkAppInstall(packageName);
            // The return values of these two calls are discarded. They have no effect beyond
            // throwing if currentUser is null, which sends control to the catch.
            currentUser.getMyrefferel();
            getResources().getString(R.string.share_text);
            if (status) {
                // This takes a second screenshot after the dialog's own flow, which overwrites
                // photoURI.
                takeScreenshot();
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, link);
                whatsappIntent.setType("image/*");
                startActivity(whatsappIntent);
            } else {
                Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG);
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    //Multication External Share
    private void shareIntent(String link) {
        Intent share;
        Log.d("LinkTest", "shareIntent: LINK: " + link);
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                List<Intent> intentList = new ArrayList();

                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                String shareMsg = link;
                share.putExtra(Intent.EXTRA_TEXT, shareMsg);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                share.setType("image/*");
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;

                        // Matching is by substring, so any package whose name merely contains one
                        // of these strings is also excluded here.
                        if (!packageName.toLowerCase().contains("com.facebook.katana")
                                && !packageName.toLowerCase().contains("com.mm.parentconcern")
                                && !packageName.toLowerCase().contains("com.facebook.orca")
                                && !packageName.toLowerCase().contains("com.linkedin.android")
                                && !packageName.toLowerCase().contains("com.twitter.android")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            intentList.add(intent);
                            Log.d("LinkTest", "shareIntent: URI: " + photoURI);

                        }
                        // Messenger gets the link text only, with no image stream. These checks
                        // are case-sensitive, unlike the lowercase exclusion test above.
                        if (packageName.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            Log.d("LinkTest", "shareIntent: URI: NO URI");
                            // Intent has no value equality, so contains() never finds a freshly
                            // built intent and the add branch always runs.
                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }

                        if (packageName.contains("com.facebook.katana")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            // Facebook receives the link itself as its stream, parsed as a Uri,
                            // with plain-text type.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(link));
                            Log.d("LinkTest", "shareIntent: URI: EXTRA STREAM: " + Uri.parse(link));
                            intent.setPackage(packageName);
                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.setType("text/*");
                            intent.setPackage(packageName);

                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }

                        if (packageName.contains("com.twitter.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage(packageName);
                            intent.putExtra(Intent.EXTRA_TEXT, link);

                            // The action is overwritten to ACTION_VIEW, so the Twitter intent ends
                            // up as a view intent carrying the link as a String stream.
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.putExtra(Intent.EXTRA_STREAM, link);
                            intent.setType("image/*");

                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }
                    }
                    if (!intentList.isEmpty()) {
                        // On API 30 and later, the chooser wraps the generic share intent and
                        // offers the tailored intents as initial extras. On older versions, the
                        // first tailored intent becomes the chooser target and is removed from the
                        // list, so it is not also listed as an extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share,
                                    getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                    intentList.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(intentList.remove(0),
                                    getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                    intentList.toArray(new Parcelable[]{}));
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

    //Check App installed
    private boolean checkAppInstall(String uri) {
        // Returns true only if the package is found. NameNotFoundException means not installed.
        // From API 30, package visibility rules can also hide an installed app and make this
        // return false.
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens the share list only when the post has at least one share; a null post or a zero count
     * does nothing.
     */
    public void openPostSharesList(Post post) {
        if (post != null) {
            try {
                if (post.getShareCount() > 0) {
                    ShareListFragment fragment = new ShareListFragment();
                    fragment.setPost(true);
                    fragment.setItemId(post.getPostId());
                    pushFragments(fragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Invite user to close friend
    public void inviteUser(final User user, int relationCode, int closeType) {
        if (user != null) {
            try {
                inviteName = user.getFirstName();
                JSONObject param = new JSONObject();
                String uid = GlobalDataService.getInstance().getEncUserId();
                String encUid = user.getUserId();
                String myAUID = GlobalDataService.getInstance().encUserId(encUid);
                param.put("userId", uid);
                param.put("inviteName", inviteName);
                param.put("myName", currentUser.getFirstName());
                param.put("relativeId", myAUID);
                param.put("relationCode", relationCode);
                param.put("closeType", closeType);
                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(), param, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only records the comment row; no request is sent.
     */
    public void commandFetch(int cPos) {
        commentPosition = cPos;
    }

    /**
     * Fetches replies for one comment on this post. The reply row and the parent comment id are
     * stored first, so fetchRepliesListener can place the result.
     */
    public void fetchCommentReplies(PostComment comment, int rPos) {
        try {
            replyPosition = rPos;
            commentParentId = comment.getCommentId();
            JSONObject param = new JSONObject();
            String uid = GlobalDataService.getInstance().getEncUserId();
            param.put("userId", uid);
            param.put("feedId", post.getPostId());
            param.put("feedType", "post");
            param.put("commentId", commentParentId);
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), param, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like for a comment. likePosition is set before the request so likeApiListener can
     * update that row. The comment author's id is encoded the same way as the creator id in
     * likePost.
     */
    public void likeComment(PostComment comment, int pos) {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_comment_post", "Post Details Screen", "General");
            likePosition = pos;
            JSONObject param = new JSONObject();
            String uid = GlobalDataService.getInstance().getEncUserId();
            String likerName = currentUser.getFirstName();
            param.put("userId", uid);
            param.put("likerName", likerName);
            param.put("commentId", comment.getCommentId());
            String commentUserId = comment.getCommentor().getUserId();
            String encCommentedUserId = GlobalDataService.getInstance().encUserId(commentUserId);
            param.put("commentUserId", encCommentedUserId);
            param.put("feedId", post.getPostId());
            param.put("feedType", "post");
            param.put("ownerName", post.getCreatedBy().getFirstName());
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports this post with the fixed reason "N/A". The response goes to hidePostListener.
     */
    private void post() {
        try {
            JSONObject param = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();

            param.put("itemId", post.getPostId());
            param.put("userId", userId);
            param.put("itemType", "post");
            param.put("title", post.getTitle());
            param.put("imageUrl", post.getImageUrl());
            param.put("reason", "N/A");
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, hidePostListener, "Analytical/reportItem", "rprIe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Delete Timeline Post
    private void deletePost() {
        try {
            JSONObject param = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            param.put("userId", userId);
            param.put("postId", post.getPostId());
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, deletePostListener, "Postchat/postDelete", "Psdlt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Like Timeline Post
    private void likePost() {
        try {
            if (post.getImageUrl() != null && !post.getImageUrl().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "Post Details Screen", "General");

            } else if (post.getVideoLink() != null && !post.getVideoLink().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "Post Details Screen", "General");

            }
            PhpApiRequest request = new PhpApiRequest();
            JSONObject param = new JSONObject();
            param.put("postId", post.getPostId());
            String userId = GlobalDataService.getInstance().getEncUserId();
            String cUserId = post.getCreatedBy().getUserId();
            String encCreatorId = GlobalDataService.getInstance().encUserId(cUserId);
            String likerName = currentUser.getFirstName();
            param.put("userId", userId);
            param.put("likerName", likerName);
            param.put("creatorId", encCreatorId);
            String ownerName = post.getCreatedBy().getFirstName();
            param.put("ownerName", ownerName);
            request.request(getActivity(), param, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the like locally without a request, and mirrors the change into the home feed cache
     * via setHomeData. Example: a count of 5 with myLike true becomes 4 and false. Nothing stops
     * the count from going negative.
     */
    private void likeOfflinePost() {
        try {
            int likeCount = post.getLikeCount();
            boolean myLike = post.isMyLike();
            if (myLike) {
                likeCount--;
                GlobalDataService.getInstance().setHomeData(post.getPostId(), null, false, false, "post",
                        post.getCommentCount(), likeCount, post.getShareCount(), 0);
            } else {
                likeCount++;
                GlobalDataService.getInstance().setHomeData(post.getPostId(), null, true, false, "post",
                        post.getCommentCount(), likeCount, post.getShareCount(), 0);
            }
            post.setMyLike(!myLike);
            post.setLikeCount(likeCount);
            String likes = Utils.getLikeCount(likeCount);
            // The qualified name is needed because a local String named likes hides the TextView
            // field.
            PostDetailsFragment.this.likes.setText(likes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //display toast
    private void displayToast(String message) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fetch the post
    private void fetchPost() {
        try {
            JSONObject param = new JSONObject();
            param.put("postId", postId);
            param.put("userId", GlobalDataService.getInstance().getEncUserId());
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, fetchPostListener, "Postchat/postFetch", "poFth");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchComments() {
        try {
            JSONObject param = new JSONObject();
            param.put("userId", GlobalDataService.getInstance().getEncUserId());
            param.put("feedId", postId);
            param.put("feedType", "post");
            param.put("start", start);
            // Page size is fixed at 25, starting from the start offset.
            param.put("limit", 25);
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), param, getCommentsListener, "gtfdcmts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
