/*
 * Uploads a video chosen on one of four fragment types to a server, asks the server to transcode
 * it, and hands both JSON replies back to that fragment. All state is held in static fields.
 * upload() clears them, records the fragment, finds its views through setIds(), and resolves a
 * local file path. It then checks the extension, size and duration, and starts
 * UploadVideoFileToServer. That task shows a full-screen progress popup and posts the file as a
 * multipart form. On success it calls transcodeVideoFile(), first fetching the source list through
 * getSourceType2() when no source type is known, and updateResultToUi() passes the results to the
 * fragment after a delay.
 */
package com.mm.parentconcern.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.FacebookSdk;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.LykStageGetApiRequest;
import com.mm.parentconcern.apiRequest.LykStagePostApiRequest;
import com.mm.parentconcern.fragment.CreateNewPostFragment;
import com.mm.parentconcern.fragment.ExternalCreateNewPostFragment;
import com.mm.parentconcern.fragment.GroupChatFragment;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.model.FetchObjectListener;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class VideoUtils {
    /**
     * Fragment passed to upload(). Its class picks the branch in setIds(), and its Activity is
     * used for toasts, the popup, the upload URL string and the API requests.
     */
    private static Fragment fragment;

    /**
     * Root view of the matched fragment, read from that fragment's own mView field; the preview,
     * image and save views are looked up inside it.
     */
    private static View mView;
    /**
     * Only the field matching the fragment's type is set by setIds(). updateResultToUi() and the
     * finally block in upload() use whichever one is non-null.
     */
    private static CreateNewPostFragment createNewPostFragment;
    private static ExternalCreateNewPostFragment externalCreateNewPostFragment;
    private static SingleChatFragment singleChatFragment;
    private static GroupChatFragment groupChatFragment;
    private static Uri videoUri;
    /**
     * File at the resolved path. Its length sets totalSize and it is sent as the multipart file
     * part.
     */
    private static File rawfile;

    /**
     * Local path resolved from videoUri. It is cleared in onPreExecute once rawfile holds the
     * path.
     */
    private static String videoUrl;
    private static String imageUrl;

    /**
     * Which of these views are found depends on the fragment type: imageBox and savePost only for
     * the two post fragments, imageUploadBox only for the two chat fragments. The others stay
     * null, which is why every use is null-checked.
     */
    private static RelativeLayout videoPreviewBox;
    private static RelativeLayout imageBox;
    private static RelativeLayout imageUploadBox;

    private static LinearLayout savePost;

    /**
     * Parsed reply of the upload call. Its "file_name" drives both the source type and the
     * transcode request. It becomes an empty JSONObject when the reply can't be parsed.
     */
    private static JSONObject uploadResponse;
    /**
     * Stays null unless the transcode reply carries "success" set to true.
     */
    private static JSONObject transcodeResponse;
    /**
     * Result of Utils.getSourceType for the uploaded file name. A value of 0 makes onPostExecute
     * fetch the source list before transcoding.
     */
    private static int sourceType;

    private static long totalSize;

    /**
     * Built fresh in each uploadFile() run and kept here so cancelUpload() can cancel its calls.
     */
    private static OkHttpClient client;
    private static PopupWindow progressPopup;
    private static CircleProgressBar popupProgress;
    /**
     * Cancel view in the popup. updateResultToUi() clicks it in code to close the popup once a
     * result is ready.
     */
    private static TextView cancelProgress;
    /**
     * Set true by resetAllValues() and false when either API request starts.
     */
    private static boolean canLoad;


    /**
     * Clears every per-upload field so a new upload starts with no fragment, no views, no client
     * and no replies. This means a second upload() call discards whatever the first one was
     * tracking.
     */
    private static void resetAllValues(){
        try {
            fragment = null;

            mView = null;
            createNewPostFragment = null;
            externalCreateNewPostFragment = null;
            singleChatFragment = null;
            groupChatFragment = null;
            videoUri = null;
            rawfile = null;
            videoUrl = null;
            imageUrl = null;
            videoPreviewBox = null;
            imageBox = null;
            imageUploadBox = null;
            savePost = null;

            uploadResponse = null;
            transcodeResponse = null;

            sourceType = 0;
            totalSize = 0;

            client = null;
            progressPopup = null;
            popupProgress = null;

            canLoad = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the fragment instance from its class's static field, not from the passed fragment
     * object, and looks up views in that instance's mView. If fragment matches none of the four
     * types, nothing is set and all view fields stay null.
     */
    public static void setIds(){
        try {
            if (fragment instanceof CreateNewPostFragment) {
                createNewPostFragment = com.mm.parentconcern.fragment.CreateNewPostFragment.createNewPostFragment;
                mView = createNewPostFragment.mView;
                videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
                imageBox = mView.findViewById(R.id.imageBox);
                savePost = mView.findViewById(R.id.savePost);
            } else if (fragment instanceof ExternalCreateNewPostFragment) {
                externalCreateNewPostFragment = ExternalCreateNewPostFragment.mContext;
                mView = externalCreateNewPostFragment.mView;
                videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
                imageBox = mView.findViewById(R.id.imageBox);
                savePost = mView.findViewById(R.id.savePost);
            } else if (fragment instanceof SingleChatFragment) {
                singleChatFragment = com.mm.parentconcern.fragment.SingleChatFragment.singleChatFragment;
                mView = singleChatFragment.mView;
                videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
                imageUploadBox = mView.findViewById(R.id.imageUploadBox);
            } else if (fragment instanceof GroupChatFragment) {
                groupChatFragment = com.mm.parentconcern.fragment.GroupChatFragment.groupChatFragment;
                mView = groupChatFragment.mView;
                videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
                imageUploadBox = mView.findViewById(R.id.imageUploadBox);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void upload(Fragment currentFragment, Uri uri, boolean isFromExternal) {
        try {
            Log.d("VIDEO_UTILS", "upload: start From External: " + isFromExternal);
            // Reset must come before the new uri and fragment are stored, or it would wipe them.
            resetAllValues();
            videoUri = uri;
            fragment = currentFragment;
            setIds();

            try {
                // The save button is hidden while the video is checked; the finally block hands it
                // back to the post fragment through toggleSaveButton().
                if (savePost != null) {
                    savePost.setVisibility(View.GONE);
                }
                // A video shared from outside is copied into the cache first. Otherwise the path
                // is read from the media store, or taken from the uri itself.
                if (isFromExternal) {
                    videoUrl = handleReceivedVideo(videoUri);
                } else {
                    videoUrl = getVideoPathFromURI(videoUri);
                }

                // A null path, for example from a failed lookup, ends here silently; only the
                // finally block runs.
                if (videoUri != null && videoUrl != null) {
                    // The suffix test is case-sensitive, so "clip.mp4" passes while "clip.MP4"
                    // gets the invalid-format toast.
                    if (!videoUrl.endsWith(".mp4") && !videoUrl.endsWith(".flv") && !videoUrl.endsWith(".mov") && !videoUrl.endsWith(".3gp")) {
                        Utils.displayToast(fragment.getActivity(), "Invalid format! Currently MP4, MOV, 3GP, FLV videos are supported only.");
                        videoUrl = null;
                        imageUrl = null;
                        videoPreviewBox.setVisibility(View.GONE);
                    } else {
                        rawfile = new File(videoUrl);
                        if (!Utils.isFileReachedUpperLimit(rawfile)) {
                            MediaMetadataRetriever retrieverVideo = new MediaMetadataRetriever();
                            retrieverVideo.setDataSource(fragment.getActivity(), Uri.fromFile(rawfile));
                            // The duration is in milliseconds. A missing value makes
                            // Long.parseLong throw, which lands in the catch below and hides the
                            // preview boxes.
                            long duration = Long.parseLong(retrieverVideo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            retrieverVideo.release();

                            // 15000 ms is 15 seconds. A 14,900 ms clip gets the toast and is never
                            // uploaded, while a clip of exactly 15,000 ms is uploaded.
                            if (duration >= 15000L) {
                                new UploadVideoFileToServer().execute();
                            } else {
                                Utils.displayToast(fragment.getActivity(), "Video duration must be minimum " + 15 + " second");
                            }
                        } else {

                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.displayToast(fragment.getActivity(), "Video too large! Please upload videos less than 200MB.");
                                    videoUrl = null;
                                    imageUrl = null;
                                    videoPreviewBox.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while checking hides all preview and upload boxes and turns off the
                // activity's loader.
                if (imageBox != null) {
                    imageBox.setVisibility(View.GONE);
                }
                if (imageUploadBox != null) {
                    imageUploadBox.setVisibility(View.GONE);
                }
                if (videoPreviewBox != null) {
                    videoPreviewBox.setVisibility(View.GONE);
                }
                e.printStackTrace();
                TagsActivity.showLoader(false);
            } finally {
                if (createNewPostFragment != null) {
                    createNewPostFragment.toggleSaveButton();
                } else if (externalCreateNewPostFragment != null) {
                    externalCreateNewPostFragment.toggleSaveButton();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * AsyncTask that runs onPreExecute on the main thread, uploadFile() on a worker thread, and
     * onPostExecute back on the main thread. onPostExecute chains into the transcode step.
     */
    private static class UploadVideoFileToServer extends AsyncTask<Void, Integer, String> {

        /**
         * Progress values of 99 and above are not drawn, so the bar stops below full while the
         * server reply is still pending.
         */
        int progressCount = 99;
        @Override
        protected void onProgressUpdate(Integer... uploaded) {
            //Updating progress
            try {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (videoPreviewBox != null) {
                                videoPreviewBox.setVisibility(View.VISIBLE);
                            }
                            if (imageBox != null) {
                                imageBox.setVisibility(View.GONE);
                            }
                            // Percent from 0 to 100, as published by uploadFile(). A value of 42
                            // is drawn, while 99 or 100 is skipped.
                            int uploadPer = uploaded[0];
                            if (uploadPer < progressCount) {
                                popupProgress.setProgress(uploadPer);
                            }

                            if (savePost != null) {
                                savePost.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                Log.d("VIDEO_UTILS", "pre execute");
                super.onPreExecute();

                uploadResponse = null;
                sourceType = 0;

                long modifiedTime = System.currentTimeMillis() % 11;
                // Clearing videoUrl is harmless here because rawfile already holds the path.
                videoUrl = null;

                totalSize = (int) rawfile.length();

                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The popup creates popupProgress, so setProgress must come after it.
                            // If opening fails, popupProgress stays null and the exception is
                            // caught below.
                            openProgressPopup();
                            popupProgress.setProgress(0);

                            if (videoPreviewBox != null) {
                                videoPreviewBox.setVisibility(View.VISIBLE);
                            }
                            if (imageBox != null) {
                                imageBox.setVisibility(View.GONE);
                            }

                            if (savePost != null) {
                                savePost.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            return uploadFile();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                Log.d("VIDEO_UTILS", "onPostExecute: " + response);
                uploadResponse = new JSONObject(response);
                // A response without "success", or with it false, skips transcoding and goes
                // straight to the UI with a null transcodeResponse. An empty string from
                // uploadFile() fails to parse here, and an empty response is passed to the UI
                // instead.
                if (uploadResponse.has("success") && uploadResponse.getBoolean("success")) {
                    // On success the source type is derived from the server's file name. A nonzero
                    // value goes straight to transcoding, while 0 first reloads the source list
                    // through getSourceType2().
                    sourceType = Utils.getSourceType(uploadResponse.getString("file_name"));
                    if (sourceType != 0) {
                        transcodeVideoFile();
                    } else {
                        getSourceType2();
                    }
                } else {
                    updateResultToUi();
                }
            } catch (Exception e) {
                // Reached by JSON parse errors, including the empty string returned after a failed
                // or cancelled upload. The fragment then receives an empty object.
                e.printStackTrace();
                uploadResponse = new JSONObject();
                updateResultToUi();
            }
        }

        /**
         * Builds a client with one-minute connect, write and read timeouts. It posts a form with a
         * userId field and the file as an octet-stream part, wrapped by ProgressHelper so progress
         * is reported. The reply body is returned as text, and any exception yields "".
         */
        public String uploadFile() {
            try {
                Log.d("VIDEO_UTILS", "upload: doInBackground " + rawfile.getName());
                String userId = "6";
                String name = rawfile.getName();

                client = new OkHttpClient().newBuilder()
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .build();
                MediaType mediaType = MediaType.parse("text/plain");
                RequestBody requestBody = ProgressHelper.withProgress(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userId", userId)
                        .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), rawfile))
                        .build(), new ProgressListener() {

                    @Override
                    public void onProgressChanged(long currentBytes, long totalBytes, float percent, float speed) {
                        Log.d("VIDEO_UTILS", "onProgressChanged: " + currentBytes + " TOTAL_BYTE: " + totalBytes + " Pecent: " + percent + " SPEED: " + speed);

                        // Scales percent by 100 and truncates, so a percent of 0.427 publishes 42.
                        publishProgress((int) (percent * 100));

                    }
                });
                Request request = new Request.Builder()
                        .url(fragment.getActivity().getString(R.string.video_upload_url))
                        .method("POST", requestBody)
                        .build();
                // Blocks the worker thread until the reply arrives. cancelUpload() cancelling the
                // call makes this throw, which the catch turns into "".
                Response response = client.newCall(request).execute();

                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

    }

    /**
     * update API result to UI
     */
    private static void updateResultToUi() {
        // Clicking the cancel view dismisses the popup. Its dismiss listener then runs
        // cancelUpload(), so the popup is always gone before the fragment is told.
        try {
            if (cancelProgress != null) {
                cancelProgress.performClick();
            }

            Log.d("VIDEO_UTILS", "onPostExecute: upload response to UI: " + uploadResponse);
            Log.d("VIDEO_UTILS", " ------------------------------------------------------");
            Log.d("VIDEO_UTILS", "onPostExecute: transcode response to UI: " + transcodeResponse);


            // The Handler is bound to the Looper of the calling thread. The fragment is called
            // 3000 ms later with whatever the two response fields hold at that moment.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    // Checked in a fixed order, so the first non-null fragment field receives the
                    // result.
                    if (createNewPostFragment != null) {
                        createNewPostFragment.updateResultToUi(uploadResponse, transcodeResponse);
                    } else if (externalCreateNewPostFragment != null) {
                        externalCreateNewPostFragment.updateResultToUi(uploadResponse, transcodeResponse);
                    } else if (singleChatFragment != null) {
                        singleChatFragment.updateResultToUi(uploadResponse, transcodeResponse);
                    } else if (groupChatFragment != null) {
                        groupChatFragment.updateResultToUi(uploadResponse, transcodeResponse);
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API implementation: after upload video upload API - call the transcode API.
     */
    private static void transcodeVideoFile() {
        // Builds the transcode request from the uploaded file name, used for both "name" and
        // "vedioName", and the current sourceType as a string. It posts that to the
        // "creatVedioOnDemand" endpoint, and the reply goes to transcodeVideoFileListener.
        try {
            Log.d("VIDEO_UTILS", "Transcode Start");
            JSONObject getData = new JSONObject();
            String fileName = uploadResponse.getString("file_name");

            getData.put("broadCastURL", "");
            getData.put("callBackApi", "");
            getData.put("name", fileName);
            getData.put("sourceType", sourceType + "");
            getData.put("sourceURL", "");
            getData.put("status", "0");
            getData.put("userId", "6");
            getData.put("vedioName", fileName);

            new LykStagePostApiRequest().request(fragment.getActivity(), getData, transcodeVideoFileListener, "creatVedioOnDemand");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the transcode reply. When the fetch starts it sets canLoad to false and shows the
     * activity's loader.
     */
    private static final FetchObjectListener transcodeVideoFileListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                canLoad = false;
                TagsActivity.showLoader(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                Log.d("VIDEO_UTILS", "After Transcode: " + data.toString());

                // A reply without "success" never reaches the fragment. With "success" present the
                // fragment is always called, but transcodeResponse is only stored when the flag is
                // true.
                if (data.has("success")) {
                    if (data.getBoolean("success") == true) {
                        transcodeResponse = data;
                    }
                    updateResultToUi();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // On failure only the loader is hidden; updateResultToUi() is not called, so the
            // fragment gets no result.
            TagsActivity.showLoader(false);
        }
    };


    /**
     * Requests the source list with a GET to "getSourceType"; getSourceTypeListener2 continues
     * from the reply.
     */
    private static void getSourceType2() {
        try {
            Log.d("VIDEO_UTILS", "fetch source type");
            new LykStageGetApiRequest().request(fragment.getActivity(), getSourceTypeListener2, "getSourceType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the source-list reply. When the fetch starts it sets canLoad to false and shows the
     * activity's loader.
     */
    private static final FetchObjectListener getSourceTypeListener2 = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                canLoad = false;
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                Log.d("VIDEO_UTILS", "after fetch source: " + data.toString());
                if (data.has("response")) {
                    // Stores the list in Utils.sourceArr and then recomputes the type from the
                    // same file name. transcodeVideoFile() runs whatever the new value is,
                    // including 0.
                    Utils.sourceArr = data.getJSONArray("response");

                    sourceType = Utils.getSourceType(uploadResponse.getString("file_name"));

                    transcodeVideoFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            // On failure only the loader is hidden, so no transcode is requested and the fragment
            // is not called.
            TagsActivity.showLoader(false);
        }
    };

    /**
     * open Progress popup
     */

    private static void openProgressPopup() {
        try {
            Log.d("VIDEO_UTILS", "open progress popup");
            LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_post_progress, null);

            // A popup still referenced from before is dismissed first, which also fires its
            // dismiss listener and cancelUpload().
            if (progressPopup != null) {
                progressPopup.dismiss();
            }

            progressPopup = new PopupWindow(fragment.getActivity());

            progressPopup.setContentView(popupView);
            progressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            progressPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            progressPopup.setFocusable(true);
            progressPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            popupProgress = popupView.findViewById(R.id.popupProgress);
            cancelProgress = popupView.findViewById(R.id.cancelProgress);

            // The progress bar is made non-interactive so it only displays progress.
            popupProgress.setClickable(false);
            popupProgress.setFocusable(false);
            popupProgress.setFocusableInTouchMode(false);

            cancelProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        progressPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            progressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        cancelUpload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every queued and running call on the current client. client is null until
     * uploadFile() builds it, so an early call does nothing.
     */
    private static void cancelUpload() {
        try {
            Log.d("VIDEO_UTILS", "cancel upload");
            if (client != null && client.dispatcher() != null) {
                client.dispatcher().cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a content uri this reads the media store DATA column of the first row. Any other scheme
     * returns the uri's own path. A null cursor or an empty result throws, and the method returns
     * null, which upload() treats as nothing to do.
     */
    private static String getVideoPathFromURI(Uri contentUri) {
        String path = null;
        try {

            if (contentUri != null && ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme())) {
                Log.d("iiiiiiiii9098", contentUri + "---" + contentUri.getScheme());
                Cursor cursor = fragment.getActivity().getContentResolver().query(contentUri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                Log.d("iiiiiiiii90988", contentUri + "---" + cursor);
                cursor.moveToFirst();
                path = cursor.getString(0);
                cursor.close();
            } else {
                path = contentUri.getPath();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Log.d("IIIIIIIIIII5656", e + "--");

            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("IIIIIIILLLLL5656", e1 + "--");

            }
        }


        return path;
    }


    /**
     * Copies the shared video into the cache directory and returns the copy's path.
     */
    private static String handleReceivedVideo(final Uri uri) throws IOException {
        try {
            final File file = new File(FacebookSdk.getCacheDir(), "video.mp4");
            final InputStream inputStream = fragment.getActivity().getContentResolver().openInputStream(uri);
            try {
                final OutputStream outputStream = new FileOutputStream(file);
                try {
                    // Copies in 4096-byte chunks until read() returns -1 at end of stream.
                    final byte[] buffer = new byte[4096];
                    int n;
                    while ((n = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, n);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } finally {

                inputStream.close();
                String path = file.getAbsolutePath();
                Log.d("RECEIVEDPOST", path + "-");
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
