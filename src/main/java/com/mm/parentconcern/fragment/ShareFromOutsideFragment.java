/*
 * Shows a compose screen for content shared into the app from another app, and lets the user send
 * it on to a new post or a chat. onCreateView binds the views and calls sharedType. sharedType
 * reads the shared image URI and text from GlobalDataService and calls showData. showData either
 * previews the image in three image views, or finds a link in the text and starts a TextCrawler
 * preview whose callback fills the link box later. Meanwhile fetchMyConnection asks the server for
 * the user's connections and stores the total in the static friendCount. The post and chat buttons
 * swap this fragment out of the realtabcontent container through pushFragments.
 */
package com.mm.parentconcern.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareFromOutsideFragment extends TagsBaseFragment {
    /**
     * Static, so the last total is shared across instances. Only the connection callback writes
     * it, and it keeps its old value (0 at first) when a response lacks totalConnectionsCount.
     */
    public static int friendCount;
    /**
     * Holds the resolved path or URI string of the shared image; the link callback uses its own
     * local variable of the same name.
     */
    private String imageUrl;
    private View mView;
    private Uri sharedImageUri;
    private String sharedText;
    private TextCrawler textCrawler;
    private ImageView userImage, previewImage, previewPost, previewChat, linkImage, closeBtn, linkCloseBtn;
    private LinearLayout outsidePostBtn, outsideGroupBtn, outsideChatBtn;
    private TextView userName, linkTitle, linkOfArticle;
    private RelativeLayout linkTotalBox;

    private CardView cardBox;
    private User currentUser;

    /**
     * Receives the result of the getMyConnections request started in onCreateView. Only completion
     * is handled; start, failure and interaction events do nothing.
     */
    private FetchObjectListener fetchMyConnectionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            Log.d("TEST_NOW","fetchMyConnection: DATA RECEIVED");
            // The loader is hidden on completion even when data is null. On failure this listener
            // does nothing, so the loader is not hidden there.
            TagsActivity.showLoader(false);
            if(data != null) {
                try {
                   // A missing key leaves friendCount unchanged. A non-integer value makes getInt
                   // throw, which is caught and also leaves it unchanged.
                   if(data.has("totalConnectionsCount")) {
                       int totalConnectionCount = data.getInt("totalConnectionsCount");
                      friendCount=totalConnectionCount;
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFetchFailure(String msg) {
        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> interactionDetails) {
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_outside_share_new, container, false);

        // Hides the activity's bar and tabs while the share screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        // Read before sharedType runs, because showData uses currentUser to draw the avatar and
        // the name.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        // Created before sharedType, since showData may start a link preview with it.
        textCrawler = new TextCrawler();

        cardBox = (CardView) mView.findViewById(R.id.cardBox);
        linkTotalBox = (RelativeLayout) mView.findViewById(R.id.linkTotalBox);
        linkImage = (ImageView) mView.findViewById(R.id.linkImage);
        linkCloseBtn = (ImageView) mView.findViewById(R.id.linkCloseBtn);
        linkTitle = (TextView) mView.findViewById(R.id.linkTitle);
        linkOfArticle = (TextView) mView.findViewById(R.id.linkOfArticle);

        outsidePostBtn = (LinearLayout) mView.findViewById(R.id.outsidePostBtn);
        outsideChatBtn = (LinearLayout) mView.findViewById(R.id.outsideChatBtn);

        userImage = (ImageView) mView.findViewById(R.id.userImage);
        previewImage = (ImageView) mView.findViewById(R.id.previewImage);
        previewPost = (ImageView) mView.findViewById(R.id.previewPost);
        previewChat = (ImageView) mView.findViewById(R.id.previewChat);
        closeBtn = (ImageView) mView.findViewById(R.id.closeBtn);
        userName = (TextView) mView.findViewById(R.id.userName);

        // Must run after every findViewById above, because showData writes into these views.
        sharedType();

        outsidePostBtn.setOnClickListener(postBtnListener);
        outsideChatBtn.setOnClickListener(chatBtnListener);
        closeBtn.setOnClickListener(closeBtnListener);

        // Runs independently of showData; its response only updates friendCount and the loader.
        fetchMyConnection();

        return mView;
    }

    private void fetchMyConnection() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();
            // Asks for the first page of five connections, but only the total count from the
            // response is used.
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("start", 0);
            data.put("limit", 5);
            String utm = GlobalDataService.getInstance().getUtm(getActivity());
            // referredBy is sent only when a non-empty utm value is stored.
            if (utm != null && !utm.equalsIgnoreCase("")) {
                data.put("referredBy", utm);
            }
            phpApiRequest.request(getActivity(), data, fetchMyConnectionListener, "LYKUser/getMyConnections", "gtyoncin");
            Log.d("TEST_NOW","fetchMyConnection: SUCCESS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showData() {
        try {
            // An image takes priority: when both a URI and text were shared, the text is never
            // searched for a link.
            if (sharedImageUri != null) {
                // The Glide loads below use this path, or the URI string when no path is found.
                imageUrl = getRealPathFromURI(getActivity(), sharedImageUri);
                // The same source goes into three views: the main preview and the thumbnails on
                // the post and chat buttons. Each fades in over 500 ms after a half-size
                // thumbnail.
                Glide.with(getActivity()).load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .thumbnail(0.5f)
                        .into(previewImage);
                Glide.with(getActivity()).load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .thumbnail(0.5f)
                        .into(previewPost);
                Glide.with(getActivity()).load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .thumbnail(0.5f)
                        .into(previewChat);
            } else {
                // If the text holds no link starting with "http", nothing is shown for it and the
                // default card stays visible.
                String link = Utils.extractLink(sharedText);
                Log.d("LLLL", "showData: "+Utils.extractLink(sharedText));
                if (link != null && link.startsWith("http")) {
                    // Twitter links are previewed through a nitter mirror
                    if(link.startsWith("https://twitter.com/")){
                        String holderLink = link.replace("https://twitter.com/","https://nitter.net/");
                        textCrawler.makePreview(callback, holderLink);
                    }else {
                        textCrawler.makePreview(callback, link);
                    }
                    // The card is swapped for the link box at once, before the preview returns, so
                    // the title and image appear later when the callback fires.
                    cardBox.setVisibility(View.GONE);
                    linkTotalBox.setVisibility(View.VISIBLE);
                    // Closing the link box leaves the share screen the same way the main close
                    // button does.
                    linkCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                getActivity().onBackPressed();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            if (currentUser != null) {
                String fname = currentUser.getFirstName();
                // lname holds the user's image URL; it decides between a remote avatar and a
                // placeholder.
                String lname = currentUser.getImageUrl();

                // Falls back to 1 when the user has no id, so a placeholder can still be chosen. A
                // non-numeric id throws NumberFormatException, and the outer catch then skips both
                // the avatar and the name.
                int userId = 1;
                if (currentUser.getUserId() != null) {
                    userId = Integer.parseInt(currentUser.getUserId());
                }

                // Chosen once and reused by every fallback branch below, including the catch.
                int placeHolderImageId = Utils.getRandomProfileImage(getContext(), userId);
                if (lname != null && !lname.equalsIgnoreCase("")) {
                    try{
                        // Only values starting with "http" are loaded through Glide and cropped to
                        // a circle; any other non-empty value gets the placeholder.
                        if(lname.startsWith("http")){
                            Glide.with(getContext()).load(lname)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        }else{
                            userImage.setImageResource(placeHolderImageId);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        userImage.setImageResource(placeHolderImageId);
                    }
                } else {
                    userImage.setImageResource(placeHolderImageId);
                }

                if (fname != null) {
                    // Only the first space-separated word is kept; for example, a first name of "A
                    // B" becomes "Posting as A".
                    fname = "Posting as " + fname.split(" ")[0];
                    userName.setText(fname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the shared data from the global service and hands off to showData; an exception here
     * skips showData entirely.
     */
    private void sharedType() {
        try {
            boolean isSharedFromOutSide = GlobalDataService.getInstance().isSharedFromOutside;
            sharedImageUri = GlobalDataService.getInstance().getReceivedUri();
            sharedText = GlobalDataService.getInstance().getReceivedText();
            Log.d("SHARED_INFO", "URI: " + sharedImageUri + " TEXT:" + sharedText);
            // The MIME lookup runs only for an outside share that carries a URI. If getMimeType
            // returns null, contains throws and the catch below skips showData.
            if (isSharedFromOutSide && sharedImageUri != null) {
                Utils.getMimeType(getActivity(), sharedImageUri).contains("video/");
            }
            showData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sets the shared Params.fromCreateBtn flag, then replaces this screen with
     * ExternalCreateNewPostFragment.
     */
    View.OnClickListener postBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Params.fromCreateBtn = true;
                ExternalCreateNewPostFragment externalCreateNewPostFragment = new ExternalCreateNewPostFragment();
                // shouldAdd is false, so no back stack entry is added and Back from the next
                // screen does not return here.
                pushFragments(externalCreateNewPostFragment, false, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces this screen with ExternalChatFragment, also without a back stack entry.
     */
    View.OnClickListener chatBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                ExternalChatFragment externalChatFragment = new ExternalChatFragment();
                pushFragments(externalChatFragment, false, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Leaves the share flow through the activity's own back handling.
     */
    View.OnClickListener closeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces this screen with CreateGroupFragment the same way the other buttons open their
     * screens.
     */
    View.OnClickListener groupBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CreateGroupFragment createGroupFragment = new CreateGroupFragment();
                pushFragments(createGroupFragment, false, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * TextCrawler calls this once the preview is built. onPre is empty, so the link box shows no
     * loading state while the page is fetched.
     */
    LinkPreviewCallback callback = new LinkPreviewCallback() {
        @Override
        public void onPos(SourceContent sourceContent, boolean isNull) {
            try {
                String imageUrl = null;
                // Only the first image found on the page is used.
                List<String> list = sourceContent.getImages();
                if (list != null && list.size() > 0) {
                    imageUrl = list.get(0);
                }
               cardBox.setVisibility(View.GONE);
                linkTotalBox.setVisibility(View.VISIBLE);
                String title = sourceContent.getTitle();
                linkTitle.setText(title);

                // A canonical URL of exactly "nitter.net", which can follow the Twitter rewrite in
                // showData, is shown as "twitter.com". A null URL throws here, and the catch then
                // skips the image loads below.
                String url = sourceContent.getCannonicalUrl();

                if(url.equalsIgnoreCase("nitter.net")){
                    linkOfArticle.setText("twitter.com");
                }else{
                    linkOfArticle.setText(url);
                    Log.d("TTTTTPPP", "onPos: "+url);
                }

                // An http image fills the link box and replaces the post and chat thumbnails.
                // Otherwise only the link box gets the no_camera icon, and the thumbnails keep
                // what they had.
                if(imageUrl != null && imageUrl.startsWith("http")){

                    Glide.with(getActivity()).load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(linkImage);

                    Glide.with(getActivity()).load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(previewPost);

                    Glide.with(getActivity()).load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(previewChat);

                }else{
                    linkImage.setImageResource(R.drawable.no_camera);
                }

                } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPre() {

        }
    };

    /**
     * Does nothing when the fragment has no activity. The new fragment replaces the content of
     * realtabcontent under the given tag, and shouldAdd decides whether the step goes on the
     * "tagActivityStack" back stack so Back can undo it.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            if (getActivity() != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.realtabcontent, fragment, tag);
                if (shouldAdd) {
                    ft.addToBackStack("tagActivityStack").commit();
                } else {
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves a content URI to the file path in the MediaStore DATA column. When the query fails,
     * the cursor is null or empty, or the column is missing or empty, the URI string is returned.
     * The cursor is always closed.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Requests only the DATA column, which holds the file path of a media store item.
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(column_index);
                    if (path != null && !path.isEmpty()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached on every fallback. For example, a URI whose row has an empty DATA value comes
        // back as the URI's own string.
        return contentUri.toString();
    }

}
