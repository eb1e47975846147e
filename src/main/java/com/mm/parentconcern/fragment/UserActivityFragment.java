/*
 * Shows one user's profile header and a paged list of that user's posts, and handles the actions a
 * feed row can trigger. onCreateView binds the views and fills the header from the user given to
 * setUser. onResume then either patches the rows already loaded or starts a fresh load through
 * getUserFeed. Server replies arrive in FetchObjectListener fields that append parsed posts,
 * update like counts or remove reported rows, and feedPosition carries the tapped row from each
 * request to its callback. A scroll listener that detaches itself pages through the feed by
 * offset, while the share, chat, invite and detail actions open dialogs or intents, or replace
 * this fragment in the tab container.
 */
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.share.widget.ShareButton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.UserFeedAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setUser must be called before the view is created, because showDetails reads user in
 * onCreateView and getUserFeed reads its id when it builds each request.
 */
public class UserActivityFragment extends TagsBaseFragment
{
    View mView;
    /**
     * Static handle to the instance most recently created or resumed. It is set again in
     * onCreateView and onResume, new adapters receive it as their fragment, and PreloadImage hands
     * it to Glide.
     */
    public static UserActivityFragment userActivityFragment;

    /**
     * currentUser is the signed-in user taken from GlobalDataService and may be null; user is the
     * profile being shown. getUserFeed sends nothing while currentUser is null.
     */
    private User currentUser, user;

    private ImageView userImage, coverImage;
    private TextView userName;
    private RelativeLayout toolsPopUp;
    private TextView cancelBtn,reportItem;
    private RecyclerView feeds;

    private InfiniteScrollListener infiniteScrollListener;

    private LinearLayoutManager linearLayoutManager;
    private UserFeedAdapter userFeedAdapter;
    /**
     * Feed rows, shared by reference with the adapter through sethomeFeedList, so adding to or
     * removing from this list only needs a notify call. The feed listener appends only Post
     * objects, but the refresh path in onResume also matches News, Birthday and LYKLive rows.
     */
    private ArrayList<Object> feedList;
    private TextView dataNotFoundTextView;

    /**
     * Screen width in pixels, read once in onCreateView and passed to each UserFeedAdapter built
     * in onResume.
     */
    private int displayWidth;
    /**
     * Post most recently passed to sharePost. The share dialog's click handlers read it later,
     * after sharePost has returned.
     */
    private Post sharePost;
    private String currentUserId;

    /**
     * Content URI of the last screenshot written by takeScreenshot. It stays null until a write
     * succeeds, and both share paths attach whatever value it holds.
     */
    private Uri photoURI;
    private ShareButton facebookShareBtn;
    /**
     * Link offered by the copy option of the share dialog. showSharePopUp sets it and the copy
     * handler clears it.
     */
    String copyLink = null;

    /**
     * Feed type names. They are compared, ignoring case, with each item's "type" in the feed reply
     * and with the feed type stored in GlobalDataService.
     */
    public String TYPE_NEWS = "news";
    public String TYPE_SHARE_NEWS = "sharenews";
    public String TYPE_BIRTHDAY = "birthday";
    public String TYPE_SHARE_BIRTHDAY = "sharebirthday";
    public String TYPE_POST = "post";
    public String TYPE_SHARE_POST = "sharepost";
    public String TYPE_SURVEY_SINGLE = "surveysingle";
    public String TYPE_SURVEY_MULTI = "surveymulti";
    /**
     * Name of the user being invited. addFriend sets it, addFamilyListener uses it in its toasts
     * and resets it to "" in its finally block.
     */
    private String invitationName = "";

    /**
     * offset is the paging cursor sent with each feed request and replaced by the reply's
     * nextOffset. limit is the page size: getUserFeed sets it to 25 or 10, and it also sizes the
     * scroll threshold.
     */
    private int offset = 0;
    private int limit = 25;
    /**
     * Index in feedList of the row an action targets; -1 means none. showPostOptions and likePost
     * set it, reportPostListener and fetchLikeListener read it and reset it, and
     * cancelOptionsListener clears it.
     */
    private int feedPosition = -1;
    /**
     * Blocks overlapping feed requests. It is set just before a request is sent, and cleared by a
     * successful page and by showData's finally block, which runs after every completion and
     * failure.
     */
    private boolean isApiCalled = false;

    /**
     * Only stores the reference. The header is drawn from it in showDetails, which runs in
     * onCreateView, so a later call does not redraw an existing view.
     */
    public void setUser(User user)
    {
        this.user = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_user_activity, container, false);
        TagsActivity.showHideBar(true);

        userImage = (ImageView) mView.findViewById(R.id.dpImageView);
        coverImage = (ImageView) mView.findViewById(R.id.coverPic);
        userName = (TextView) mView.findViewById(R.id.userName);
        toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
        dataNotFoundTextView = (TextView) mView.findViewById(R.id.dataNotFoundTextView);
        reportItem = (TextView) mView.findViewById(R.id.reportItem);
        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);

        feeds = (RecyclerView) mView.findViewById(R.id.feedListView);

        userActivityFragment = this;

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that adapter changes never change the list's own size, so it can skip
        // a full relayout when rows change.
        feeds.setHasFixedSize(true);

        // Read before onResume runs, since both adapter construction paths there pass
        // displayWidth.
        displayWidth = getScreenWidth();
        feeds.setLayoutManager(linearLayoutManager);

        TagsActivity.showTab(false,0);

        // The two image taps open a full-size viewer. The cancel button and the popup's own
        // background share one listener, so tapping outside the options also closes them.
        userImage.setOnClickListener(userImageListener);
        coverImage.setOnClickListener(coverImageListener);
        cancelBtn.setOnClickListener(cancelOptionsListener);
        toolsPopUp.setOnClickListener(cancelOptionsListener);

        // When no user is signed in, currentUserId stays null and getUserFeed skips its request,
        // which leaves the list empty.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null)
        {
            currentUserId = currentUser.getUserId();
        }

        userActivityFragment = this;
        // Runs after every view has been bound, because showDetails writes to userName, userImage
        // and coverImage.
        showDetails();
        Font.applyCustomFont((ViewGroup)mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }

    /**
     * Reads the default display's metrics through the host activity, so it needs the fragment to
     * be attached. It returns the width in pixels.
     */
    private int getScreenWidth()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return width;
    }

    @Override
    public void onPause()
    {
        // Releasing the shared player and then storing null keeps the null checks in this class,
        // such as the one in showPostOptions, from reaching a released instance.
        super.onPause();
        try
        {
            if(GlobalDataService.getInstance().getVideoPlayer()!=null)
            {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        // Repeats the onPause release. When onPause has already run, the stored player is null and
        // this block does nothing.
        super.onDestroy();
        try
        {
            if(GlobalDataService.getInstance().getVideoPlayer()!=null)
            {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from user: the first name, then a circular profile picture or a placeholder
     * chosen by id, then the cover picture. Without a user, nothing is set.
     */
    private void showDetails()
    {
        try
        {
            if (user != null)
            {
                String fname = user.getFirstName();
                if (fname != null)
                {
                    userName.setText(fname);
                }
                // The id is parsed before either image branch. A non-numeric id throws here and
                // the outer catch skips both images, although the name has already been set.
                int id = Integer.parseInt(user.getUserId());
                String img_url = user.getImageUrl();
                if (img_url != null && !img_url.equalsIgnoreCase(""))
                {
                    try
                    {
                        // Fades the new image in over 500 ms, crops it to a circle, and shows a
                        // half-resolution thumbnail while the full image loads.
                        Glide.with(getActivity())
                                .load(img_url)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else { int res = Utils.getRandomProfileImage(getActivity(), id);
                    userImage.setImageResource(res);
                }

                String cover_url = user.getCoverUrl();
                // An empty or null cover URL has no fallback, so the cover keeps whatever the
                // layout shows by default.
                if (cover_url != null && !cover_url.equalsIgnoreCase("")) {
                    try
                    {
                        Glide.with(getActivity())
                                .load(cover_url)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(coverImage);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the likers list for the post's id as a post rather than another item type. The screen
     * is added to the back stack, so Back returns here; a null post does nothing.
     */
    public void openPostLikersList(Post post)
    {
        if (post != null)
        {
            try
            {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setPost(true);
                likeListFragment.setItemId(post.getPostId());
                pushFragments(likeListFragment, false, true, null);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as openPostLikersList, but opens the list of shares for the post.
     */
    public void openPostSharesList(Post post)
    {
        if (post != null)
        {
            try
            {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setPost(true);
                shareListFragment.setItemId(post.getPostId());
                pushFragments(shareListFragment, false, true, null);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume()
    {
        // The static handle is refreshed on every resume, so static callers reach the visible
        // instance.
        super.onResume();
        try
        {
            userActivityFragment = this;
            getActivity().invalidateOptionsMenu();
            // A non-empty list means data was already loaded, so rows are patched in place rather
            // than fetched again.
            if (feedList != null && feedList.size() > 0)
            {
                try
                {
                    if (userFeedAdapter != null)
                    {
                        // A position of 0 or more was recorded for a reported row; for example, 3
                        // removes the fourth row. The stored value is then set back to -1 so a
                        // later resume does not remove another row.
                        int reportFeedPosition = GlobalDataService.getReportFeedPosition();
                        if (reportFeedPosition >= 0)
                        {
                            feedList.remove(reportFeedPosition);
                            GlobalDataService.setReportFeedPosition(-1);
                        }
                        userFeedAdapter.notifyDataSetChanged();
                        // Re-attaches the adapter when the RecyclerView was rebuilt along with a
                        // new view but the adapter and list survived.
                        if (feeds.getAdapter() == null)
                        {
                            feeds.setAdapter(userFeedAdapter);
                        }
                        // Each resume builds a new scroll listener and adds it, and getUserFeed
                        // and the feed callbacks later work with this field.
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                    }
                    else
                    {
                        // The adapter was lost while the list survived, so a new adapter is built
                        // around the same list object.
                        userFeedAdapter = new UserFeedAdapter(displayWidth, userActivityFragment);
                        userFeedAdapter.sethomeFeedList(feedList);
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);

                        if (feeds.getAdapter() == null)
                        {
                            userFeedAdapter.sethomeFeedList(feedList);
                            feeds.setAdapter(userFeedAdapter);
                        }
                    }

                    // GlobalDataService holds one pending change: a feed type, a numeric id, a
                    // string id used for live items, the like state and counts. It is copied into
                    // the matching row here.
                    if (GlobalDataService.getInstance().isDataChanged())
                    {
                        String feedType = GlobalDataService.getInstance().getFeedType();
                        int feedId = GlobalDataService.getInstance().getFeedId();
                        String feedIdStr = GlobalDataService.getInstance().getFeedIdStr();
                        boolean myLike = GlobalDataService.getInstance().isMyLike();
                        int CommentCount = GlobalDataService.getInstance().getCommentCount();
                        int likeCount = GlobalDataService.getInstance().getLikeCount();
                        int liveCount = GlobalDataService.getInstance().getLiveCount();

                        // feedId must be 0 or more even for the live branch, which matches on
                        // feedIdStr rather than on feedId.
                        if (feedType != null && feedId >= 0 && feedList != null && feedList.size() > 0)
                        {
                            // For news and post rows, the first row whose id matches gets the
                            // comment count, like count and own-like flag, and the pending change
                            // is cleared through resetHomeData on each match.
                            if (feedType.equalsIgnoreCase(TYPE_NEWS))
                            {
                                Iterator it = feedList.iterator();
                                while (it.hasNext())
                                {
                                    Object obj = it.next();
                                    if (obj instanceof News)
                                    {
                                        News news = (News) obj;
                                        if (news.getNewsId() == Integer.valueOf(feedId).intValue())
                                        {
                                            news.setCommentCount(CommentCount);
                                            news.setLikeCount(likeCount);
                                            news.setMyLike(myLike);
                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }
                            else if (feedType.equalsIgnoreCase(TYPE_BIRTHDAY))
                            {
                                // Birthday rows take no values; a matching id only clears the
                                // pending change.
                                Iterator it = feedList.iterator();
                                while (it.hasNext())
                                {
                                    Object obj = it.next();
                                    if (obj instanceof Birthday)
                                    {
                                        Birthday birthday = (Birthday) obj;
                                        if (birthday.getBirthdayId() == Integer.valueOf(feedId).intValue())
                                        {
                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }
                            else if (feedType.equalsIgnoreCase(TYPE_POST))
                            {
                                Iterator it = feedList.iterator();
                                while (it.hasNext())
                                {
                                    Object obj = it.next();
                                    if (obj instanceof Post)
                                    {
                                        Post post = (Post) obj;
                                        if (post.getPostId() == Integer.valueOf(feedId).intValue())
                                        {
                                            post.setCommentCount(CommentCount);
                                            post.setLikeCount(likeCount);
                                            post.setMyLike(myLike);
                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }
                            else if (feedType.equalsIgnoreCase("golive"))
                            {
                                // Live rows are matched by their string id, ignoring case, and
                                // also take the live count.
                                Iterator it = feedList.iterator();
                                while (it.hasNext())
                                {
                                    Object obj = it.next();
                                    if (obj instanceof LYKLive)
                                    {
                                        LYKLive live = (LYKLive) obj;
                                        if (live.getLiveId().equalsIgnoreCase(feedIdStr))
                                        {
                                            live.setCommentCount(CommentCount);
                                            live.setLikeCount(likeCount);
                                            live.setMyLike(myLike);
                                            live.setLiveCount(liveCount);
                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }
                            // One refresh runs after the scan, whether or not a row matched.
                            userFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // An empty or missing list triggers a fresh load. An existing adapter is given the
                // new list and re-attached before the first page is requested again.
                feedList = new ArrayList<Object>();
                // The first load builds the adapter and the scroll listener before requesting page
                // one. Later empty resumes reuse the adapter and hand it the new list.
                if (userFeedAdapter == null)
                {
                    userFeedAdapter = new UserFeedAdapter(displayWidth, userActivityFragment);
                    userFeedAdapter.sethomeFeedList(feedList);

                    infiniteScrollListener = createInfiniteScrollListener();
                    feeds.addOnScrollListener(infiniteScrollListener);
                    feeds.setAdapter(userFeedAdapter);
                    getUserFeed();
                }
                else
                {
                    userFeedAdapter.sethomeFeedList(feedList);
                    feeds.setAdapter(userFeedAdapter);
                    getUserFeed();
                }
                // Runs right after the request is queued, so the list is redrawn empty until the
                // reply arrives.
                userFeedAdapter.notifyDataSetChanged();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checked for a null activity because network callbacks can arrive after the fragment is
     * detached.
     */
    private void displayToast(String message)
    {
        try
        {
            if(getActivity()!=null)
            {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to a report from showPostOptions. On success it closes the options and
     * removes the reported row at feedPosition.
     */
    FetchObjectListener reportPostListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }
        @Override
        public void onFetchComplete(JSONObject jsonObject)
        {
            TagsActivity.showLoader(false);
            if(jsonObject!=null)
            {
                try
                {
                    // success must be present and equal to the integer 1. Any other value leaves
                    // the popup, the list and feedPosition as they are.
                    if (jsonObject.has("success"))
                    {
                        if (jsonObject.getInt("success") == 1)
                        {
                            displayToast("Report submitted. You will be unable to view this post anymore.");
                            toolsPopUp.setVisibility(View.GONE);
                            // The row is removed only while a position is recorded. The shared
                            // report position is also reset so that onResume does not remove a
                            // second row.
                            if(feedPosition>=0){
                                feedList.remove(feedPosition);
                                userFeedAdapter.notifyDataSetChanged();
                                GlobalDataService.setReportFeedPosition(-1);
                            }
                            feedPosition = -1;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFetchFailure(String msg)
        {
            // The loader is hidden and the message shown in an alert. feedPosition keeps its value
            // until the popup is cancelled or another action sets it.
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> pairs)
        {
            TagsActivity.showLoader(false);
        }
    };

    private void simulateLoading()
    {

    }

    /**
     * Handles each feed page: appends post rows, moves the offset forward and decides whether
     * paging continues.
     */
    FetchObjectListener getUserFeedListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            try
            {
                TagsActivity.showLoader(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject serverResponse)
        {
            TagsActivity.showLoader(false);
            if (serverResponse != null)
            {
                try
                {
                    if (serverResponse.has("feeds"))
                    {
                        // The IDENTITY naming policy maps each JSON key to the Java field with
                        // exactly the same name.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray jsonArray = serverResponse.getJSONArray("feeds");
                        if (jsonArray != null && jsonArray.length() > 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // Items without both "type" and "details" are skipped, and only
                                // post and sharepost items become rows. Items of any other type in
                                // the reply are dropped.
                                if (jsonObj != null && jsonObj.has("type") && jsonObj.has("details"))
                                {
                                    String type = jsonObj.getString("type");
                                    JSONObject details = jsonObj.getJSONObject("details");
                                    if (details != null && type != null && (type.equalsIgnoreCase(TYPE_POST)|| type.equalsIgnoreCase(TYPE_SHARE_POST)))
                                    {
                                        Post post = gson.fromJson(details.toString(), Post.class);
                                        // Keeps the item's feed type, post or sharepost, on the
                                        // parsed model, since both types go into the same Post
                                        // class.
                                        post.setType(type);
                                        feedList.add(post);
                                        String imgUrl = post.getImageUrl();
                                        // Preloads only URLs that start with "http", and only
                                        // while the fragment is attached.
                                        if (getActivity() != null && imgUrl != null && imgUrl.startsWith("http"))
                                        {
                                            preload(imgUrl);
                                        }
                                    }
                                }
                            }
                            userFeedAdapter.notifyDataSetChanged();
                            // Without nextOffset the offset stays the same, so the next request
                            // asks for the same page again. For example, offset 0 with limit 25
                            // and nextOffset 25 moves the next request to 25.
                            if (serverResponse.has("nextOffset"))
                            {
                                offset = serverResponse.getInt("nextOffset");
                            }
                            // A page with at least one item re-enables paging: the listener is
                            // attached again and the request guard is cleared.
                            feeds.addOnScrollListener(infiniteScrollListener);
                            isApiCalled = false;
                        }
                        else
                        {
                            // An empty page leaves the listener detached, so scrolling to the end
                            // no longer asks for more.
                            feeds.removeOnScrollListener(infiniteScrollListener);
                        }
                    }
                    else
                    {
                        // A reply without "feeds" re-attaches the listener, so a later scroll
                        // tries again.
                        feeds.addOnScrollListener(infiniteScrollListener);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            TagsActivity.showLoader(false);
            // Runs for every completion, including a null reply, and clears isApiCalled in its
            // finally block.
            showData();
        }

        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
                // Re-attaching after a failure lets the next scroll to the end retry the same
                // offset.
                feeds.addOnScrollListener(infiniteScrollListener);
                showData();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> pairs)
        {
            TagsActivity.showLoader(false);
        }
    };

    View.OnClickListener cancelOptionsListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Closing the options also forgets the row, so a late report reply does not remove
            // anything.
            feedPosition = -1;
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Stops any playing video, records the row and shows the options popup with a report action
     * bound to this post.
     */
    public void showPostOptions(final Post post , final int position)
    {
        try
        {
            if(GlobalDataService.getInstance().getVideoPlayer()!=null)
            {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }

            feedPosition = position;
            toolsPopUp.setVisibility(View.VISIBLE);
            final int postId = post.getPostId();

            reportItem.setOnClickListener(null);
            // The handler is rebound on every call so that it captures this call's post and
            // postId.
            reportItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        toolsPopUp.setVisibility(View.GONE);
                        // The report carries the post id, the signed-in user's id from
                        // getEncUserId, the item type "post", the title, the image URL and a fixed
                        // reason string.
                        JSONObject jsonObject = new JSONObject();
                        String userId = GlobalDataService.getInstance().getEncUserId();
                        jsonObject.put("itemId", postId);
                        jsonObject.put("userId", userId);
                        jsonObject.put("itemType", "post");
                        jsonObject.put("title", post.getTitle());
                        jsonObject.put("imageUrl", post.getImageUrl());
                        jsonObject.put("reason","From Home Feed");
                        // The endpoint path and second key go to PhpApiRequest, and
                        // reportPostListener handles the reply.
                        new PhpApiRequest().request(getActivity(), jsonObject, reportPostListener, "Analytical/reportItem", "rprIe");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            toolsPopUp.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The threshold passed to the listener is limit minus a preload count. For example, limit 25
     * uses 5 and gives 20, while limit 10 uses 3 and gives 7.
     */
    private InfiniteScrollListener createInfiniteScrollListener()
    {
        int preLoadcount = 3;
        if (limit > 20)
        {
            preLoadcount = 5;
        }
        return new InfiniteScrollListener(limit - preLoadcount, linearLayoutManager)
        {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition)
            {
                try
                {
                    simulateLoading();
                    if (feeds != null)
                    {
                        // The listener detaches itself before requesting the next page so that
                        // further scrolling cannot fire a second request for the same offset. It
                        // is re-added when a page arrives with at least one item, when the response
                        // has no feeds, or when the request fails.
                        feeds.removeOnScrollListener(infiniteScrollListener);
                    }
                    getUserFeed();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy)
            {
                // The library's own scroll tracking runs first, so end detection still works
                // alongside the video check below.
                super.onScrolled(view, dx, dy);
                try {

                    int firstposition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Playback is paused, not released, when the list moves more than 10 px in
                    // either direction and the first visible row is not the one the shared video
                    // position records.
                    if ((dy > 10 || dy < -10) && firstposition != GlobalDataService.getInstance().getVideoPosition()) {
                        SimpleExoPlayer videoPlayer = GlobalDataService.getInstance().getVideoPlayer();
                        if (videoPlayer != null) {
                            videoPlayer.setPlayWhenReady(false);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Requests the next page of the profile user's feed at the current offset, unless a request is
     * already in flight or there is no activity or signed-in user.
     */
    private void getUserFeed()
    {
        try
        {
            // The no-data message is hidden before each request, and showData sets it again once
            // the reply is handled.
            dataNotFoundTextView.setText("");
            dataNotFoundTextView.setVisibility(View.INVISIBLE);

            if (!isApiCalled)
            {
                if (getActivity() != null && currentUser != null)
                {
                    // The page size follows the network class: "2G" gets 10 items, anything else
                    // gets 25.
                    String type  = Utils.getNetworkClass(getActivity());
                    limit=25;
                    if(!type.equalsIgnoreCase("2G"))
                    {
                        limit=25;
                    }
                    else
                    {
                        limit=10;
                    }

                    // Rebuilding the listener here makes the one that the feed callback later
                    // attaches match the limit just chosen.
                    infiniteScrollListener = createInfiniteScrollListener();
                    JSONObject json = new JSONObject();
                    String sUserId=user.getUserId();
                    String currentId=GlobalDataService.getInstance().getEncUserId();
                    // userId is the signed-in user's id from getEncUserId, while relativeId is the
                    // profile user's id passed through encUserId.
                    String relativeId =GlobalDataService.getInstance().encUserId(sUserId);
                    json.put("userId", currentId);
                    json.put("relativeId", relativeId);
                    json.put("offset", offset);
                    json.put("limit", limit);
                    PhpApiRequest phpApiRequest = new PhpApiRequest();
                    // Set before the request is sent, so a scroll event that arrives while it runs
                    // cannot start a second one.
                    isApiCalled = true;
                    phpApiRequest.request(getActivity(), json, getUserFeedListener, "HomeFeed/getUserFeed","gtsred");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows "No Activity" when the list is null or empty, and otherwise shows the list and hides
     * the message. The finally block clears isApiCalled after every page, failure or empty reply.
     */
    private void showData()
    {
        try
        {
            if (feedList != null)
            {
                if (feedList.size() == 0)
                {
                    dataNotFoundTextView.setVisibility(View.VISIBLE);
                    dataNotFoundTextView.setText("No Activity");
                }
                else
                {
                    feeds.setVisibility(View.VISIBLE);
                    dataNotFoundTextView.setText("");
                    dataNotFoundTextView.setVisibility(View.GONE);
                }
            }
            else
            {
                dataNotFoundTextView.setVisibility(View.VISIBLE);
                dataNotFoundTextView.setText("No Activity");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            isApiCalled = false;
        }
    }

    private void preload(String imageUrl)
    {
        try
        {
            if (getActivity() != null)
            {
                new PreloadImage(imageUrl).execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts a Glide preload in onPreExecute, which runs on the main thread. The background step
     * only returns true.
     */
    public static class PreloadImage extends AsyncTask<Void, Void, Boolean>
    {
        private String url = "";

        public PreloadImage(String imgUrl)
        {
            this.url = imgUrl;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            return true;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                // Uses the static fragment handle, so the load is tied to the last resumed
                // instance. preload fills Glide's cache without drawing into any view.
                Glide.with(userActivityFragment).load(url).preload();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the tapped row and sends a like request; fetchLikeListener applies the new state to
     * that row.
     */
    public void likePost(int pos, Post post)
    {
        try
        {
            feedPosition = pos;
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject json = new JSONObject();
            json.put("postId", post.getPostId());
            String uid = GlobalDataService.getInstance().getEncUserId();
            // The post creator's id goes through encUserId, just as the profile id does in
            // getUserFeed.
            String creatorId=post.getCreatedBy().getUserId();
            String creatorIdenc =GlobalDataService.getInstance().encUserId(creatorId);
            json.put("userId", uid);
            json.put("likerName", currentUser.getFirstName());
            json.put("creatorId",creatorIdenc);
            phpApiRequest.request(getActivity(), json, fetchLikeListener, "Postchat/likePost","lkPs");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds share text from the post's external link and the signed-in user's referral code. An
     * http link opens the share dialog, and any other link goes straight to TagMemberFragment.
     */
    public void sharePost(final Post post, final View shareLayout, final View topImage)
    {
        if (post != null)
        {
            try
            {
                sharePost = post;
                String url= post.getExternalLink();
                String code=currentUser.getMyrefferel();
                String copyPostText="";
                if(code!=null &&url!=null) {
                    String download = "https://www.social-app.example/ref/"+code;
                    // With link L and code C, the shared link is "L/C".
                    String share = url + "/" + code;
                    copyPostText = "Check this post on "+share+". With a growing network of more than 400,000 active users, LYK is a new social network where you can keep your close and lykminded connections invisible and comment privately on public posts and group chats. Join LYK today at "+download;
                }
                // copyPostText stays "" when either the code or the link is null, so the share
                // intents may carry empty text.
                if(url!=null && url.startsWith("http"))
                {
                    showSharePopUp(shareLayout, copyPostText, topImage);
                }
                else
                {
                    TagMemberFragment tagFragment = new TagMemberFragment();
                    tagFragment.setPost(post);
                    pushFragments(tagFragment, false, true,null);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the share dialog. Each option dismisses it first and then performs its action, and
     * the copy option appears only when a link exists.
     */
    private void showSharePopUp(View shareLayout, String copyPostText, View topImage)
    {
        try
        {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);

            LinearLayout lykBox=(LinearLayout)dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox=(LinearLayout)dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox=(LinearLayout)dialog.findViewById(R.id.outBox);
            LinearLayout faceBookBox=(LinearLayout) dialog.findViewById(R.id.facebookBox);
            LinearLayout extenalShareBox=(LinearLayout)dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyBox =(LinearLayout)dialog.findViewById(R.id.copyBox);
            facebookShareBtn=(ShareButton)dialog.findViewById(R.id.facebookShareBtn);

            // The outer area only dismisses the dialog.
            outBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            // Shares inside the app by opening TagMemberFragment with the stored post.
            lykBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        dialog.dismiss();
                        if(sharePost!=null) {
                            TagMemberFragment tagFragment = new TagMemberFragment();
                            tagFragment.setPost(sharePost);
                            pushFragments(tagFragment, false, true, null);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            whatsAppBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        dialog.dismiss();
                        // shareAppWhatsapp takes the screenshot itself before sending.
                        shareAppWhatsapp(shareLayout, copyPostText);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Runs after every dismissal, whether it comes from an option, Back or an outside tap,
            // and hides the image passed as topImage.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialogInterface)
                {
                    try
                    {
                        topImage.setVisibility(View.GONE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            faceBookBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        dialog.dismiss();
                        // The link is the post's external link, "/", and the referral code, built
                        // the same way as in sharePost.
                        String share = sharePost.getExternalLink() + "/" + currentUser.getMyrefferel();
                        if(share!=null)
                        {
                            facebookShare(shareLayout, share);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            extenalShareBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        dialog.dismiss();
                        // The screenshot is taken first, so photoURI holds the new image before
                        // the share intents are built.
                        takeScreenshot(shareLayout);
                        shareIntent(copyPostText);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The copy link is rebuilt each time the dialog opens. When the external link is null,
            // the field keeps whatever value it held before.
            String url= sharePost.getExternalLink();
            String code=currentUser.getMyrefferel();
            if(url!=null)
            {
                String copyLink = url + "/" + code;
                this.copyLink =copyLink;
            }

            // This reads the field, because the local copyLink above exists only inside the if
            // block.
            if(copyLink!=null)
            {
                copyBox.setVisibility(View.VISIBLE);
                copyBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            dialog.dismiss();
                            // Copies the link under the label "Link copied", then clears the field
                            // so the next dialog must rebuild it.
                            ClipboardManager myClipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("Link copied", copyLink);
                            myClipboard.setPrimaryClip(myClip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            copyLink= null;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                copyBox.setVisibility(View.GONE);
            }
            dialog.show();
            // A cancelable dialog can be closed with Back or an outside tap, which also triggers
            // the dismiss listener.
            dialog.setCancelable(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies a like or unlike reply to the row recorded in feedPosition.
     */
    FetchObjectListener fetchLikeListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject serverResponse)
        {
            TagsActivity.showLoader(false);
            if (serverResponse != null)
            {
                try
                {
                    // Needs success to be boolean true and a "liked" key; otherwise the row is
                    // left unchanged.
                    if (serverResponse.has("success") && serverResponse.getBoolean("success") && serverResponse.has("liked"))
                    {
                        // A liked value above 0 adds one like and sets myLike; 0 or less removes
                        // one and clears it. For example, 7 likes become 8 with liked 1, or 6 with
                        // liked 0.
                        int status = serverResponse.getInt("liked");
                        if (feedPosition >= 0)
                        {
                            // The loop only reaches the index equal to feedPosition. That row is
                            // cast to Post, so a row of another type throws, the catch handles it
                            // and the counts stay unchanged.
                            for (int i = 0; i < feedList.size(); i++)
                            {
                                if (i == feedPosition)
                                {
                                    boolean myLike = false;
                                    int likeCount = ((Post) feedList.get(feedPosition)).getLikeCount();
                                    if (status > 0)
                                    {
                                        likeCount = likeCount + 1;
                                    }
                                    else
                                    {
                                        likeCount = likeCount - 1;
                                    }
                                    ((Post) feedList.get(feedPosition)).setLikeCount(likeCount);
                                    if (status > 0)
                                    {
                                        myLike = true;
                                    }
                                    ((Post) feedList.get(feedPosition)).setMyLike(myLike);
                                    break;
                                }
                            }
                            userFeedAdapter.notifyItemChanged(feedPosition);
                            userFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs on success, on an ignored reply and on an exception, so the next action
                    // starts with no row recorded.
                    feedPosition = -1;
                }

            }
        }

        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
                // A failed like leaves feedPosition set until another action replaces or clears
                // it.
                RequestQueueService.showAlert(msg,getActivity());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> pairs)
        {
            TagsActivity.showLoader(false);
        }
    };

    private void facebookShare(View shareLayout,String externalLink)
    {
    }

    /**
     * With write permission, draws shareLayout into a bitmap, saves it as a quality-100 JPEG in
     * the external storage root under a name made from the current date, and exposes it as a
     * FileProvider content URI. Without permission, it only requests the permission.
     */
    private void takeScreenshot(View shareLayout)
    {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try
        {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                shareLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = loadBitmapFromView(shareLayout);
                shareLayout.setDrawingCacheEnabled(false);
                File imageFile = new File(mPath);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                // The authority string must match a FileProvider declared for this app; otherwise
                // getUriForFile throws.
                photoURI = FileProvider.getUriForFile(getActivity(),"com.mm.parentconcern.provider",imageFile);
            }
            else
            {
                askWriteExternalStoragePermission();
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the view at its current size onto a new ARGB_8888 bitmap. A view with zero width or
     * height makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v)
    {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The view is laid out at its current bounds before drawing, since layout params such as
        // MATCH_PARENT or WRAP_CONTENT are negative values and do not give a real size.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The canvas is filled white first, so transparent parts of the view come out white in the
        // JPEG.
        c.drawPaint(paint);
        v.draw(c);
        return b;
    }

    /**
     * Shares the screenshot and text straight to the package named in the call, but only if that
     * package is installed; otherwise a toast explains.
     */
    private void shareAppWhatsapp(View shareLayout, String copyPostText)
    {
        try
        {
            boolean appStatus = checkAppInstall("com.whatsapp");
            String code = currentUser.getMyrefferel();
            String shareBody = getResources().getString(R.string.share_text);
            if(appStatus)
            {
                takeScreenshot(shareLayout);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                sendIntent.putExtra(Intent.EXTRA_TEXT, copyPostText);
                sendIntent.setType("image/*");
                // startActivity throws when no activity in that package accepts the intent, and
                // the catch shows the fallback toast.
                startActivity(sendIntent);
            }
            else
            {
                displayToast("WhatsApp is not installed in this device");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is what makes the result false.
     */
    private boolean checkAppInstall(String uri)
    {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed = false;
        try
        {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
            e.printStackTrace();
        }
        return app_installed;
    }

    /**
     * Offers the screenshot and text to every app that accepts an image ACTION_SEND. The named
     * packages and this app are left out of the image list, and two of them get text-only intents
     * instead.
     */
    private void shareIntent(String copyPostText)
    {
        try
        {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                Intent intent;

                List<Intent> piList = new ArrayList<Intent>();
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, copyPostText);
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);

                intent.setType("image/*");

                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
                if (!appList.isEmpty())
                {
                    for (ResolveInfo resolveInfo : appList)
                    {
                        String packName = resolveInfo.activityInfo.packageName;
                        // Matching uses contains on the lowercased package name, so any package
                        // whose name includes one of these strings is left out of the image list.
                        if (!packName.toLowerCase().contains("com.facebook.katana") &&
                                !packName.toLowerCase().contains("com.mm.parentconcern") && !packName.toLowerCase().contains("com.facebook.orca") &&
                                !packName.toLowerCase().contains("com.linkedin.android") )
                        {
                            Intent share_intent = new Intent();
                            share_intent.setComponent(new ComponentName(packName, resolveInfo.activityInfo.name));
                            share_intent.setAction(Intent.ACTION_SEND);
                            share_intent.putExtra(Intent.EXTRA_STREAM, photoURI);

                            share_intent.putExtra(Intent.EXTRA_TEXT, copyPostText);
                            share_intent.setType("image/*");
                            share_intent.setPackage(packName);
                            piList.add(share_intent);
                        }
                        if (packName.contains("com.facebook.orca"))
                        {
                            Intent iShare = new Intent();
                            iShare.setComponent(new ComponentName(packName, resolveInfo.activityInfo.name));
                            iShare.setAction(Intent.ACTION_SEND);
                            iShare.putExtra(Intent.EXTRA_TEXT, copyPostText);
                            // This intent carries no stream, so this target gets only the text.
                            iShare.setType("image/*");
                            iShare.setPackage(packName);
                            if (!piList.contains(iShare))
                            {
                                piList.add(iShare);
                            }
                            else
                            {
                                piList.remove(iShare);
                            }
                        }
                        if (packName.contains("com.linkedin.android"))
                        {
                            Intent iShare = new Intent();
                            iShare.setComponent(new ComponentName(packName, resolveInfo.activityInfo.name));
                            iShare.setAction(Intent.ACTION_SEND);
                            iShare.putExtra(Intent.EXTRA_TEXT,  copyPostText);
                            iShare.setType("text/*");
                            iShare.setPackage(packName);
                            if (!piList.contains(iShare))
                            {
                                piList.add(iShare);
                            }
                            else
                            {
                                piList.remove(iShare);
                            }
                        }
                    }
                    if (!piList.isEmpty())
                    {
                        Intent chooserIntent;
                        // From API 30 on, the chooser wraps the generic intent and lists the
                        // targeted intents as extra choices. Below that, the first targeted intent
                        // becomes the chooser's own target and the rest become extras; a list of 4
                        // gives 1 target and 3 extras.
                        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.R)
                        {
                            Log.d("FFF", "shareIntent: oooooo");
                            chooserIntent = Intent.createChooser(intent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, piList.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                        }
                        else
                        {
                            Log.d("FFF", "shareIntent: PPPP");
                            chooserIntent = Intent.createChooser(piList.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, piList.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                        }
                    }
                    else
                    {
                        Log.e("Error","No Apps can perform your task");
                    }
                }
            }
            else
            {
                askWriteExternalStoragePermission();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both branches make the same request with code 103. Because ActivityCompat is called with the
     * activity, the result goes to the activity's permission callback, not to this fragment.
     */
    public void askWriteExternalStoragePermission()
    {
        try
        {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                }
                else
                {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Before opening the post, the player's current position is stored in GlobalDataService
     * together with the post's video link, when that link exists. The row index passed in is the
     * parameter, not the field of the same name.
     */
    public void showPost(Post post, int feedPosition, boolean onLick, SimpleExoPlayer player)
    {
        try
        {
            if(player!=null)
            {
                long duration = player.getCurrentPosition();
                String uniqueID = post.getVideoLink();
                if (uniqueID != null)
                {
                    GlobalDataService.getInstance().setVideoUniqueId(uniqueID);
                    GlobalDataService.getInstance().setVideoSeekPosition(duration);
                }
            }
            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(onLick);
            postDetailsFragment.setPostId(post.getPostId());
            postDetailsFragment.setPosition(feedPosition);
            postDetailsFragment.setSoundEnable(post.isVolumeEnable());
            pushFragments(postDetailsFragment, false, true,null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tab container's content with the given fragment. With addToBackStack, the
     * change joins the named stack; otherwise the whole back stack is popped first. Every caller
     * in this class passes true.
     */
    public void pushFragments(com.mm.parentconcern.fragment.TagsBaseFragment fragment, boolean animated,boolean addToBackStack, String tag)
    {
        try
        {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (addToBackStack)
            {
                transaction.addToBackStack("tagActivityStack").commit();
            }
            else
            {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the chat service for a one-to-one chat with the given user, and getSingleChatListener
     * opens it when a chat id comes back.
     */
    public void startChatWithFriend(User user)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String newsUserId= user.getUserId();
            String relativeId =GlobalDataService.getInstance().encUserId(newsUserId);
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", relativeId);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), jsonObject, getSingleChatListener,"gtsngcht");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same request as startChatWithFriend, but taking a raw user id instead of a User.
     */
    public void startChat(String userId)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            String userIdO = GlobalDataService.getInstance().getEncUserId();
            String relativeId =GlobalDataService.getInstance().encUserId(userId);
            jsonObject.put("userId", userIdO);
            jsonObject.put("relativeId", relativeId);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), jsonObject, getSingleChatListener,"gtsngcht");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    FetchObjectListener getSingleChatListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject serverResponse)
        {
            TagsActivity.showLoader(false);
            if (serverResponse != null)
            {
                try
                {
                    // Needs success to be boolean true and a chatId. The chat screen is added to
                    // the back stack, so Back returns here.
                    if (serverResponse.has("success") && serverResponse.getBoolean("success") && serverResponse.has("chatId"))
                    {
                        String chatId = serverResponse.getString("chatId");
                        if (chatId != null)
                        {
                            SingleChatFragment singleChatFragment = new SingleChatFragment();
                            singleChatFragment.setChatId(chatId);
                            pushFragments(singleChatFragment, false, true, null);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> pairs)
        {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends an invitation to the given user, using fixed relation and close-type codes. The
     * payload passes through currentUser.tokenize before it is sent.
     */
    public void addFriend(User user)
    {
        if (user != null)
        {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            try
            {
                invitationName = user.getFirstName();
                String userId = GlobalDataService.getInstance().getEncUserId();
                String newsUserId= user.getUserId();
                String relativeId =GlobalDataService.getInstance().encUserId(newsUserId);
                JSONObject json = new JSONObject();
                json.put("userId", userId);
                json.put("inviteName", invitationName);
                json.put("myName", currentUser.getFirstName());
                json.put("relativeId", relativeId);
                json.put("relationCode", 2);
                json.put("closeType", 1);
                currentUser.tokenize(json);
                phpApiRequest.request(getActivity(), json, addFamilyListener,"LYKUser/inviteUserNew","ivtUe");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the result of an invitation. The soft keyboard is hidden when the request starts.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }
        @Override
        public void onFetchComplete(JSONObject serverResponse)
        {
            TagsActivity.showLoader(false);
            try
            {
                if (serverResponse != null)
                {
                    if (serverResponse.has("status"))
                    {
                        // Known statuses each get their own toast; any other status shows nothing.
                        String status = serverResponse.getString("status");

                        String userName = invitationName;
                        if (status.equalsIgnoreCase("DONE"))
                        {
                            String message = "Invitation sent to " + invitationName;
                            displayToast(message);
                        }
                        else if (status.equalsIgnoreCase("ALREADY_FRIENDS"))
                        {
                            displayToast(userName + " already belongs to your LYK family.");
                        }
                        else if (status.equalsIgnoreCase("EMAIL_ONLY"))
                        {
                            displayToast("No LYK user found. Invitation sent via email.");
                        }
                        else if (status.equalsIgnoreCase("SMS_ONLY"))
                        {
                            displayToast("No LYK user found. Invitation sent via SMS.");
                        }
                    }
                    else
                    {
                        displayToast("Error! Invitation not sent.");
                    }
                }
                else
                {
                    displayToast("Error! Invitation not sent.");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                displayToast("Error! Invitation not sent.");
            }
            finally
            {
                // Cleared after every reply, even a failed one, so a later invite starts from "".
                invitationName = "";
            }
        }
        @Override
        public void onFetchFailure(String msg)
        {
            // A failed invite only hides the loader, shows no message and keeps invitationName.
            try
            {
                TagsActivity.showLoader(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> pairs)
        {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Opens the full-size viewer for the profile picture, only for a non-blank URL starting with
     * "http". Building PhotoFullPopupWindow is the only step, and no reference to it is kept.
     */
    View.OnClickListener userImageListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                if (user != null && getActivity() != null)
                {
                    String url = user.getImageUrl();
                    if(url!=null && !url.trim().isEmpty() && url.startsWith("http"))
                    {
                        PhotoFullPopupWindow pw = new PhotoFullPopupWindow(getActivity(), view, url, null);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as userImageListener, but for the cover picture URL.
     */
    View.OnClickListener coverImageListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                if (user != null && getActivity() != null)
                {
                    String url = user.getCoverUrl();
                    if(url!=null && !url.trim().isEmpty() && url.startsWith("http"))
                    {
                        PhotoFullPopupWindow pw = new PhotoFullPopupWindow(getActivity(), view, url, null);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}
