package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.share.widget.ShareButton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.ArrayList;
import org.json.JSONObject;

public class NewOtherUserDetailsFragment extends TagsBaseFragment {

    private ArrayList<Object> feedList;
    private User currentUser;
    private String currentUserId;
    private String otherUserId;
    private RecyclerView feeds;
    private RecyclerView interestRv;
    private LinearLayoutManager linearLayoutManager;

    private RecyclerView.ItemDecoration itemDecoration;

    private int feedPosition = -1;
    private boolean isApiCalled = false;

    private Post sharePost;
    private RelativeLayout toolsPopUp;
    private TextView reportItem;

    private String invitationName = "";

    public String TYPE_POST = "post";

    private boolean isScrolled = false;

    private TextView noActivity;

    private ShareButton facebookShareBtn;
    private RelativeLayout noDataFoundBox;
    private TextView dataNotFoundTextView;
    private Uri photoURI;
    String copyLink = null;
    private InfiniteScrollListener infiniteScrollListener;
    private final ArrayList<String> showInterestList = new ArrayList<>();

    private void showInterestAdapter() {
        try {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW); //set items to the row one by one

            flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER); //center the items on the row

            class InterestListAdapter extends RecyclerView.Adapter<InterestListAdapter.InterestListViewHolder> {

                @Override
                public InterestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_profile_interest_list_cell, parent, false);
                    return new InterestListViewHolder(view);
                }


                @Override
                public void onBindViewHolder(InterestListViewHolder holder, int position) {
                    try {
                        holder.interest.setText(showInterestList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public int getItemCount() {
                    return showInterestList.size();
                }


                class InterestListViewHolder extends RecyclerView.ViewHolder {
                    private final TextView interest;

                    InterestListViewHolder(View itemView) {
                        super(itemView);

                        interest = itemView.findViewById(R.id.interest);
                    }
                }
            }

            //initialize the custom adapter
            InterestListAdapter customAdapter = new InterestListAdapter();
            interestRv.setLayoutManager(flexboxLayoutManager);
            interestRv.setAdapter(customAdapter);
            interestRv.removeItemDecoration(itemDecoration);
            interestRv.addItemDecoration(itemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private InfiniteScrollListener createInfiniteScrollListener() {
        int scrollPosition = 3;
        // The load-more threshold is the page size minus a margin: 25 - 3 = 22 on faster networks,
        // 10 - 3 = 7 on 2G. The margin grows to 5 only when limit exceeds 20.
        if (limit > 20) {
            scrollPosition = 5;
        }
        // The listener captures limit when it is built, so getUserFeed sets limit first and only
        // then rebuilds this listener.
        return new InfiniteScrollListener(limit - scrollPosition, linearLayoutManager) {


            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try {
                    simulateLoading();
                    if (feeds != null) {
                        // The listener is detached on reaching the end so that further scrolling
                        // cannot start a second page request while this one is pending.
                        feeds.removeOnScrollListener(infiniteScrollListener);
                    }

                    // The scroll analytics event is sent at most once per fragment instance;
                    // isScrolled is never reset.
                    if (!isScrolled) {
                        isScrolled = true;
                        GlobalDataService.getInstance().hitApxorAnalytics("ScrollUserProfile", new JSONObject());
                    }
                    // getUserFeed returns without a request while isApiCalled is true, so an
                    // end-of-list event arriving during a pending request adds no duplicate.
                    getUserFeed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // Only a scroll of more than 10 pixels in either direction counts, so small
                    // jitters do not pause playback. The shared player is paused only when the
                    // first visible row is not the one recorded as playing.
                    if ((dy > 10 || dy < -10)
                        && firstVisibleItemPosition != GlobalDataService.getInstance().getVideoPosition()) {
                        SimpleExoPlayer simpleExoPlayer = GlobalDataService.getInstance().getVideoPlayer();
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setPlayWhenReady(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


    }


    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return width;
    }

    private void getUserFeed() {
        try {
            dataNotFoundTextView.setText("");
            dataNotFoundTextView.setVisibility(View.INVISIBLE);
            noDataFoundBox.setVisibility(View.GONE);

            // isApiCalled guards against overlapping requests. It is set just before the request
            // is sent and cleared in showData's finally block. If no response path reaches
            // showData, further loads stay blocked.
            if (!isApiCalled && getActivity() != null && currentUser != null) {

                // Page size depends on network class: 10 items on 2G and 25 otherwise. The same
                // limit also sets the scroll threshold below.
                String network = Utils.getNetworkClass(getActivity());
                if (network.equalsIgnoreCase("2G")) {
                    limit = 10;
                } else {
                    limit = 25;
                }

                // A new listener is created for each request, because the old one was removed in
                // onScrolledToEnd and holds the old limit.
                infiniteScrollListener = createInfiniteScrollListener();

                JSONObject jsonObject = new JSONObject();
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                // The other user's id is passed through encUserId before sending, the same way the
                // current user's id is read in its stored form.
                String relativeId = GlobalDataService.getInstance().encUserId(otherUserId);
                jsonObject.put("userId", currentUserId);
                jsonObject.put("relativeId", relativeId);
                jsonObject.put("offset", offset);
                jsonObject.put("limit", limit);
                isApiCalled = true;

                new PhpApiRequest().request(getActivity(), jsonObject, getUserFeedListener, "HomeFeed/getUserFeed", "gtsred");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getUserFeed but without the isApiCalled guard and without rebuilding the
     * scroll listener, so repeated calls can overlap.
     */
    private void getPrivateUserFeed() {
        try {

            if (getActivity() != null && currentUser != null) {
                String network = Utils.getNetworkClass(getActivity());
                if (network.equalsIgnoreCase("2G")) {
                    limit = 10;
                } else {
                    limit = 25;
                }

                JSONObject jsonObject = new JSONObject();
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(otherUserId);
                jsonObject.put("userId", currentUserId);
                jsonObject.put("relativeId", relativeId);
                jsonObject.put("offset", offset);
                jsonObject.put("limit", limit);

                new PhpApiRequest().request(getActivity(), jsonObject, getPrivateUserFeedListener, "HomeFeed/getUserFeed", "gtsred");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preload(String imageUrl) {
        try {
            if (getActivity() != null) {
                PreloadImage preloadImage = new PreloadImage(imageUrl);
                preloadImage.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a Glide preload on the main thread in onPreExecute. doInBackground does no work and
     * just returns true.
     */
    public static class PreloadImage extends AsyncTask<Void, Void, Boolean> {
        private final String url;

        public PreloadImage(String imageUrl) {
            url = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Uses the newOtherUserDetailsFragment reference as Glide's lifecycle owner. Any
                // failure here is caught and only printed.
                Glide.with(newOtherUserDetailsFragment).load(url).preload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... strings) {
            return true;
        }
    }

    /**
     * Shows the empty-state views when the list is null or empty, and the feed otherwise. The
     * finally block clears isApiCalled even if updating the views throws.
     */
    private void showData() {
        try {
            if (feedList != null) {
                if (feedList.size() == 0) {
                    noDataFoundBox.setVisibility(View.VISIBLE);
                    noActivity.setVisibility(View.VISIBLE);
                } else {
                    feeds.setVisibility(View.VISIBLE);
                    noDataFoundBox.setVisibility(View.GONE);
                    noActivity.setVisibility(View.GONE);
                }
            } else {
                noDataFoundBox.setVisibility(View.VISIBLE);
                noActivity.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isApiCalled = false;
        }
    }

    private int offset = 0;
    private int limit = 25;

    /**
     * The shared player is released and cleared when the fragment pauses, so no video keeps
     * playing or holding decoder resources off screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the onPause release as a guard. After onPause has run, the player is usually already
     * null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPostOptions(Post post, int position) {
        try {

            // Any playing video is released before the options popup opens, so it does not keep
            // playing behind the popup.
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }

            // feedPosition remembers which row the popup refers to, so the report response handler
            // can act on it.
            this.feedPosition = position;
            toolsPopUp.setVisibility(View.VISIBLE);

            final int postId = post.getPostId();
            // The previous click listener is cleared so a report cannot use a post captured by an
            // earlier popup.
            reportItem.setOnClickListener(null);
            reportItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        toolsPopUp.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject();
                        String userId = GlobalDataService.getInstance().getEncUserId();
                        jsonObject.put("itemId", postId);
                        jsonObject.put("userId", userId);
                        jsonObject.put("itemType", "post");
                        jsonObject.put("title", post.getTitle());
                        jsonObject.put("imageUrl", post.getImageUrl());
                        jsonObject.put("reason", "From Home Feed");

                        new PhpApiRequest().request(getActivity(), jsonObject, reportPostListener, "Analytical/reportItem", "rprIe");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            toolsPopUp.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void displayToast(String message) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPost(Post post, int position, boolean isComment, SimpleExoPlayer simpleExoPlayer) {
        try {

            // The video id and playback position are saved globally before opening details, so the
            // details screen can continue from the same point. Nothing is saved when the post has
            // no video link.
            if (simpleExoPlayer != null) {
                long duration = simpleExoPlayer.getCurrentPosition();
                String uniqName = post.getVideoLink();
                if (uniqName != null) {
                    GlobalDataService.getInstance().setVideoUniqueId(uniqName);
                    GlobalDataService.getInstance().setVideoSeekPosition(duration);
                }
            }

            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(isComment);
            postDetailsFragment.setPostId(post.getPostId());
            postDetailsFragment.setPosition(position);
            postDetailsFragment.setFromHomefeed(true);
            postDetailsFragment.setSoundEnable(post.isVolumeEnable());
            pushFragments(postDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startChat(String relativeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(relativeId);
            jsonObject.put("userId", currentUserId);
            jsonObject.put("relativeId", encRelativeId);

            new NODEApiRequest().request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFriend(User user, int userType, int category) {
        if (user != null) {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            try {
                // invitationName is kept as a field so the invite response handler can use it
                // after this method returns.
                invitationName = user.getFirstName();

                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                // currentUser must be non-null here. A null value throws inside the try, and the
                // invite is then silently skipped.
                String currentUserName = currentUser.getFirstName();
                String relativeId = user.getUserId();
                String relativeIdEnc = GlobalDataService.getInstance().encUserId(relativeId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", currentUserId);
                jsonObject.put("inviteName", invitationName);
                jsonObject.put("myName", currentUserName);
                jsonObject.put("relativeId", relativeIdEnc);
                jsonObject.put("relationCode", userType);
                jsonObject.put("closeType", category);
                phpApiRequest.request(getActivity(), jsonObject, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openPostSharesList(Post post) {
        if (post != null) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setPost(true);
                shareListFragment.setItemId(post.getPostId());
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void likePost(int position, Post post) {
        try {

            // The image check comes first: a post with both an image and a video link is logged
            // only as an image like.
            if (post.getImageUrl() != null && !post.getImageUrl().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "Other Post Screen", "General");
            } else if (post.getVideoLink() != null && !post.getVideoLink().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "Other Post Screen", "General");
            }
            GlobalDataService.getInstance().hitApxorAnalytics("ClickLikeOnPost", new JSONObject());

            feedPosition = position;

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("postId", post.getPostId());
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            // The creator id goes through encUserId, the same way other users' ids are sent
            // elsewhere in this class.
            String creatorId = GlobalDataService.getInstance().encUserId(post.getCreatedBy().getUserId());
            jsonObject.put("userId", currentUserId);
            jsonObject.put("likerName", currentUser.getFirstName());
            jsonObject.put("creatorId", creatorId);

            phpApiRequest.request(getActivity(), jsonObject, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always opens the in-app tag screen. The share and copyLinkVW views are not used here.
     */
    public void sharePost(Post post, View share, View copyLinkVW) {
        if (post != null) {
            try {
                sharePost = post;
                post.getExternalLink();
                currentUser.getMyrefferel();

                TagMemberFragment lykBoxFragment = new TagMemberFragment();
                lykBoxFragment.setPost(post);
                pushFragments(lykBoxFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing unless both post and currentUser are non-null.
     */
    public void shareExternalLinkPost(Post post, View share, View copyLinkVW, Uri imageUri) {
        try {
            if (post != null && currentUser != null) {
                sharePost = post;
                this.photoURI = imageUri;
                String link = post.getExternalLink();
                String currUserId = currentUser.getMyrefferel();
                String linkWithRef = "";
                // The referral code is appended as an extra path segment. For example, a link
                // ending in /p/7 with referral code abc becomes /p/7/abc, prefixed by the
                // post_external_copy text.
                if (currUserId != null && link != null) {
                    linkWithRef = link + "/" + currUserId;
                    linkWithRef = getResources().getString(R.string.post_external_copy) + " " + linkWithRef;

                }
                // Only http(s) links go to external sharing. Any other link, or no link, falls
                // back to the in-app tag screen.
                if (link != null && link.startsWith("http")) {
                    shareExternal(share, linkWithRef, TYPE_POST, copyLinkVW);
                } else {
                    TagMemberFragment lykBoxFragment = new TagMemberFragment();
                    lykBoxFragment.setPost(sharePost);
                    pushFragments(lykBoxFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareExternal(View mainView, String link, String post, View copyLinkVW) {
        try {

            // Sharing goes ahead only if storage write permission is already granted. Otherwise
            // permission is requested with code 3, and this share attempt is dropped rather than
            // retried.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                // Only the post type is handled, so other type strings do nothing even when
                // permission is granted.
                if (post.equalsIgnoreCase(TYPE_POST)) {
                    shareIntent(link);
                }

            } else {
                requestPermissions(new String[]{(Manifest.permission.WRITE_EXTERNAL_STORAGE)}, 3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the share dialog. sharePost and currentUser must already be set, because their values
     * are read when the dialog is built.
     */
    private void showSharePopUp(View mainView, String link, View share) {
        try {


            Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(com.mm.parentconcern.R.layout.share_popup);
            LinearLayout lykBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.facebookBox);
            LinearLayout extenalShareBox = (LinearLayout) dialog.findViewById(com.mm.parentconcern.R.id.extenalShareBox);
            LinearLayout copyBox = dialog.findViewById(com.mm.parentconcern.R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(com.mm.parentconcern.R.id.facebookShareBtn);


            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            lykBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        dialog.dismiss();
                        if (sharePost != null) {
                            TagMemberFragment lykBoxFragment = new TagMemberFragment();
                            lykBoxFragment.setPost(sharePost);
                            pushFragments(lykBoxFragment, false, true, null);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        shareAppWhatsapp(mainView, link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        // Closing the dialog in any way, whether by an option or by tapping
                        // outside, hides the share view that was passed in.
                        share.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // The string concatenation never yields null, so the null check below
                        // always passes even when the link is missing.
                        String linkface = sharePost.getExternalLink() + "/" + currentUser.getMyrefferel();
                        if (linkface != null) {
                            facebookShare(mainView, linkface);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            extenalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // The screenshot is taken before the share intent is sent.
                        takeScreenshot(mainView);
                        shareIntent(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // copyLink is a field. If shareLink is null, a value left by an earlier dialog can
            // still show the copy option.
            String shareLink = sharePost.getExternalLink();
            String currUserId = currentUser.getMyrefferel();
            if (shareLink != null) {
                copyLink = shareLink + "/" + currUserId;
            }
            if (copyLink != null) {
                copyBox.setVisibility(View.VISIBLE);
                copyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", copyLink);
                            clipboard.setPrimaryClip(clip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            // copyLink is cleared after copying, so a later dialog without a link
                            // hides the copy option.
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
            // The dialog is made cancelable after it is shown, so back press or an outside tap can
            // close it.
            dialog.setCancelable(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
