/*
 * Shows the signed-in user's own posts as a paged list that loads more rows on scroll, and handles
 * the actions raised from each row: options, delete, like, share, open details, likers and sharers
 * lists, chat and invites. Pages come from getUserFeed. Its response listener parses "post" and
 * "sharepost" entries into feedList, advances offset from nextOffset, and re-attaches the scroll
 * listener only after a non-empty page. Before sending a request, showPostOptions and likePost
 * record the row index in feedPosition; the matching response listener reads it back to patch or
 * remove that row, then resets it to -1. The video player, the report position and like and
 * comment counts are shared through GlobalDataService, and onResume folds changes made on other
 * screens back into feedList.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.share.widget.ShareButton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyFeedAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostsFragment extends TagsBaseFragment
{

    /**
     * Kept from onCreateOptionsMenu so that onStop can clear the action-bar items this fragment
     * inflated.
     */
    Menu topMenu;

    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it.
     */
    View mView;

    /**
     * Feed type tags, compared case-insensitively with the "type" field of each server entry and
     * with GlobalDataService.getFeedType(). Only the post and sharepost tags lead to rows being
     * added here.
     */
    public String TYPE_NEWS="news";
    public String TYPE_SHARE_NEWS="sharenews";
    public String TYPE_BIRTHDAY="birthday";
    public String TYPE_SHARE_BIRTHDAY="sharebirthday";
    public String TYPE_POST="post";
    public String TYPE_SHARE_POST="sharepost";
    public String TYPE_SURVEY_SINGLE="surveysingle";
    public String TYPE_SURVEY_MULTI="surveymulti";

    /**
     * Screen width in pixels, taken once in onCreateView and passed to each MyFeedAdapter created
     * in onResume.
     */
    private int displayWidth;
    /**
     * The option items belong to the toolsPopUp overlay that showPostOptions fills for one post;
     * dataNotFoundTextView is blanked before each page request.
     */
    private TextView editItem,deleteItem,cancelBtn,copyItem,dataNotFoundTextView;
    private LinearLayout editBox,copyBox;

    private RecyclerView feeds;

    private ImageView noConnectionImage;

    /**
     * Tab buttons that open the call-log and chat screens.
     */
    private LinearLayout tabCalllogBtn,tabChatBtn;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Scroll listener that triggers the next page; it is swapped for a new instance before each
     * request and is attached only while more pages may exist.
     */
    private InfiniteScrollListener infiniteScrollListener;

    private RelativeLayout toolsPopUp,noDataFoundBox;

    /**
     * Backing list shared with myFeedAdapter through sethomeFeedList. It is null until the first
     * onResume, which replaces it with a fresh list whenever it is null or empty. Every insertion
     * in this class adds a Post, which the casts in fetchLikeListener rely on.
     */
    private ArrayList<Object>feedList;

    private MyFeedAdapter myFeedAdapter;

    /**
     * First name of the person being invited, set by addFriend so that addFamilyListener can put
     * it in its toast, and cleared after each response.
     */
    private String invitationName="";
    /**
     * Paging window. offset starts at 0 and is replaced by the server's nextOffset after each
     * non-empty page. limit is reset before every request: 10 on a 2G connection and 25 otherwise.
     */
    private int offset=0,limit=25;

    /**
     * Row index that an in-flight action refers to, or -1 for none. showPostOptions and likePost
     * set it; deletePostListener and fetchLikeListener read and reset it; cancelOptionsListener
     * also resets it.
     */
    private int feedPosition=-1;

    /**
     * Keeps getUserFeed from sending a second request while one is outstanding. It is set just
     * before the request and cleared after a non-empty page and in the finally block of showData,
     * which the feed listener calls after a response or a failure.
     */
    private boolean isApiCalled=false;
    /**
     * Link built by showSharePopUp for its copy option and set back to null once it has been
     * copied.
     */
    private String copyLink=null;

    /**
     * Static handle to the live instance, refreshed in onCreateView and onResume. MyFeedAdapter
     * receives it, and PreloadImage uses it as the Glide lifecycle owner.
     */
    public static MyPostsFragment myPostsFragment;

    /**
     * Request code for the storage permission that shareExternal requests through the fragment, so
     * the result is delivered to this fragment.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;

    private User currentUser;
    private String currentUserId;

    private ShareButton facebookShareBtn;

    /**
     * Post currently being shared. sharePost or shareExternalLinkPost stores it, and the share
     * dialog's callbacks read it later.
     */
    private Post sharePost;
    /**
     * Content URI of the latest captured image, from takeScreenshot or from the uri given to
     * shareExternalLinkPost. shareIntent and shareAppWhatsapp attach it as EXTRA_STREAM.
     */
    private Uri photoURI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With attachToRoot set to false, the FragmentManager adds the view to container itself.
        mView = inflater.inflate(R.layout.fragment_my_posts, container, false);

        TagsActivity.showHideBar(true);

        // Without this call the framework does not route onCreateOptionsMenu and
        // onOptionsItemSelected to this fragment.
        setHasOptionsMenu(true);

        toolsPopUp=mView.findViewById(R.id.toolsPopUp);
        dataNotFoundTextView=mView.findViewById(R.id.dataNotFoundTextView);

        copyItem=mView.findViewById(R.id.copyItem);
        deleteItem=mView.findViewById(R.id.deleteItem);
        editItem=mView.findViewById(R.id.editItem);
        cancelBtn=mView.findViewById(R.id.cancelBtn);
        feeds=mView.findViewById(R.id.feedListView);
        copyBox=mView.findViewById(R.id.copyBox);
        editBox=mView.findViewById(R.id.editBox);
        tabCalllogBtn=mView.findViewById(R.id.tabCalllogBtn);
        tabChatBtn=mView.findViewById(R.id.tabChatBtn);
        noDataFoundBox=mView.findViewById(R.id.noDataFoundBox);

        noConnectionImage=mView.findViewById(R.id.noConnectionImage);

        myPostsFragment=this;

        displayWidth=getScreenWidth();

        linearLayoutManager=new LinearLayoutManager(getActivity());
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on each change.
        feeds.setHasFixedSize(true);
        feeds.setLayoutManager(linearLayoutManager);

        TagsActivity.showTab(true,3);

        // Tapping either the cancel button or the popup backdrop closes the options popup and
        // forgets feedPosition.
        cancelBtn.setOnClickListener(cancelOptionsListener);
        toolsPopUp.setOnClickListener(cancelOptionsListener);

        tabCalllogBtn.setOnClickListener(tabCalllogBtnListener);
        tabChatBtn.setOnClickListener(tabChatBtnListener);

        // The no-connection image doubles as a shortcut to the create-post screen.
        noConnectionImage.setOnClickListener(makeConnectionListener);

        // currentUserId stays null when no user is signed in; getUserFeed then sends nothing,
        // because it checks currentUser too.
        currentUser= GlobalDataService.getInstance().getCurrentUser();
        if (currentUser!=null)
        {
            currentUserId = currentUser.getUserId();
        }

        myPostsFragment=this;

        return mView;
    }

    private void simulateLoading()
    {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        try
        {
            // Clearing first drops any items another fragment left in the shared menu, so
            // inflating menu_main does not duplicate them.
            menu.clear();

            // Inflate the menu; this adds items to the action bar if it is present.
            inflater.inflate(R.menu.menu_main, menu);
            topMenu=menu;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the search item is handled: it logs an analytics event and pushes SearchNewFragment,
     * tagged with the screen name "pst", onto the back stack through fragmentPush. Every item
     * still falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            int id = item.getItemId();
            if (id == R.id.search)
            {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch",new JSONObject());
                SearchNewFragment newFragment=new SearchNewFragment();
                newFragment.setScreenName("pst");
                fragmentPush(newFragment, false, true,null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop()
    {
        // Clearing the stored menu removes this screen's items when it stops; onResume calls
        // invalidateOptionsMenu so they are rebuilt.
        super.onStop();
        if (topMenu!=null)
        {
            topMenu.clear();
        }
    }

    /**
     * Returns the default display's width in pixels. It needs an attached activity, which is why
     * it is called from onCreateView.
     */
    private int getScreenWidth()
    {
        int columnWidth;
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        columnWidth = metrics.heightPixels;
        columnWidth = metrics.widthPixels;

        return columnWidth;
    }

    /**
     * Releasing and nulling the shared player stops playback when the screen leaves the
     * foreground. onDestroy repeats the same check and does nothing if the player is already null.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            if (GlobalDataService.getInstance().getVideoPlayer()!=null)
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
        super.onDestroy();
        try
        {
            if (GlobalDataService.getInstance().getVideoPlayer()!=null)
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
     * Opens the likers list for one post, flagged as a post list and keyed by its id; a null post
     * does nothing.
     */
    public void openPostLikersList(Post post)
    {
        if (post!=null)
        {
            try
            {
                LikeListFragment fragment=new LikeListFragment();
                fragment.setPost(true);
                fragment.setItemId(post.getPostId());
                pushFragments(fragment, false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as openPostLikersList, but opens the list of users who shared the post.
     */
    public void openPostSharesList(Post post)
    {
        if (post!=null)
        {
            try
            {
                ShareListFragment fragment=new ShareListFragment();
                fragment.setPost(true);
                fragment.setItemId(post.getPostId());
                pushFragments(fragment, false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // The static handle is refreshed in case another instance set it while this one was in
            // the back stack.
            myPostsFragment=this;
            getActivity().invalidateOptionsMenu();

            // A non-empty list means the fragment is coming back from another screen with rows
            // already loaded, so the adapter is re-bound rather than fetching again.
            if (feedList!=null && feedList.size()>0)
            {
                try
                {
                    if (this.myFeedAdapter!=null)
                    {
                        // Index of a row reported on another screen, or -1. A value of 3, for
                        // example, removes feedList[3]. Resetting to -1 afterwards stops the next
                        // resume from removing a second row.
                        int wP=GlobalDataService.getReportFeedPosition();
                        if (wP >= 0)
                        {
                            feedList.remove(wP);

                            GlobalDataService.setReportFeedPosition(-1);
                        }

                        myFeedAdapter.notifyDataSetChanged();

                        // The view hierarchy, including the RecyclerView, is inflated again when
                        // the fragment returns from the back stack, so the existing adapter is
                        // attached to the new view.
                        if (feeds.getAdapter()==null)
                        {
                            feeds.setAdapter(myFeedAdapter);
                        }

                        // The old scroll listener is removed before a fresh one is added, so only
                        // one listener at a time can trigger getUserFeed.
                        feeds.removeOnScrollListener(infiniteScrollListener);
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                    }
                    else
                    {
                        // Rows are present but no adapter exists yet: a new adapter receives the
                        // existing list and a new scroll listener is attached.
                        this.myFeedAdapter = new MyFeedAdapter(displayWidth, myPostsFragment);
                        myFeedAdapter.sethomeFeedList(feedList);

                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);

                        if (feeds.getAdapter() == null)
                        {
                            myFeedAdapter.sethomeFeedList(feedList);
                            feeds.setAdapter(myFeedAdapter);
                        }
                    }

                    // isDataChanged signals that another screen changed one feed item, identified
                    // by getFeedType and getFeedId. The stored counts and like flag are copied
                    // onto the matching News or Post. For example, type "post", id 42 and
                    // likeCount 7 set likeCount 7 on the Post whose getPostId() is 42, and
                    // resetHomeData then clears the pending change.
                    if (GlobalDataService.getInstance().isDataChanged())
                    {
                        String feedType=GlobalDataService.getInstance().getFeedType();
                        int feedId=GlobalDataService.getInstance().getFeedId();

                        boolean iLike=GlobalDataService.getInstance().isMyLike();
                        int commentCount=GlobalDataService.getInstance().getCommentCount();
                        int likeCount=GlobalDataService.getInstance().getLikeCount();

                        // A null type or a negative id means there is nothing to apply.
                        if (feedType!=null && feedId>=0 && feedList!=null && feedList.size()>0)
                        {
                            if (feedType.equalsIgnoreCase(TYPE_NEWS))
                            {
                                for (Object obj:feedList)
                                {
                                    if (obj instanceof News)
                                    {
                                        News news=(News)obj;
                                        if (news.getNewsId()==Integer.valueOf(feedId).intValue())
                                        {
                                            news.setCommentCount(commentCount);
                                            news.setLikeCount(likeCount);
                                            news.setMyLike(iLike);

                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }
                            else if (feedType.equalsIgnoreCase(TYPE_BIRTHDAY))
                            {
                                for (Object obj:feedList)
                                {
                                    if (obj instanceof  Birthday)
                                    {
                                        Birthday birthday = (Birthday) obj;
                                        if (birthday.getBirthdayId() == Integer.valueOf(feedId))
                                        {
                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }
                            else if (feedType.equalsIgnoreCase(TYPE_POST))
                            {
                                for (Object obj:feedList)
                                {
                                    if (obj instanceof Post)
                                    {
                                        Post post=(Post)obj;
                                        if (post.getPostId()==Integer.valueOf(feedId).intValue())
                                        {
                                            post.setCommentCount(commentCount);
                                            post.setLikeCount(likeCount);
                                            post.setMyLike(iLike);

                                            GlobalDataService.getInstance().resetHomeData();
                                        }
                                    }
                                }
                            }

                            // Redraws every row, since any of them may have changed.
                            myFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The list is null or empty, so a fresh list replaces it. Without an adapter this
                // is the first visit: the adapter and scroll listener are created and the first
                // page is requested. With an adapter already present, only the fresh empty list is
                // bound and no request is sent on this path.
                this.feedList = new ArrayList<>();

                if (myFeedAdapter==null)
                {
                    this.myFeedAdapter = new MyFeedAdapter(displayWidth, myPostsFragment);
                    myFeedAdapter.sethomeFeedList(feedList);
                    infiniteScrollListener = createInfiniteScrollListener();
                    feeds.addOnScrollListener(infiniteScrollListener);

                    feeds.setAdapter(myFeedAdapter);

                    getUserFeed();
                }
                else
                {
                    myFeedAdapter.sethomeFeedList(feedList);
                    feeds.setAdapter(myFeedAdapter);
                }

                myFeedAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast only while attached, since getActivity() returns null once the fragment is
     * detached.
     */
    private void displayToast(String message)
    {
        try
        {
            if (getActivity()!=null)
            {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the options popup for one post. Any playing shared video is released first. The row
     * index is stored in feedPosition so that deletePostListener can remove the row once the
     * server confirms.
     */
    public void showPostOptions(Post post,final int feedPosition)
    {
        try
        {
            if (GlobalDataService.getInstance().getVideoPlayer()!=null)
            {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }

            this.feedPosition=feedPosition;
            toolsPopUp.setVisibility(View.VISIBLE);

            // The link and id are copied into finals so the click handlers below capture this
            // post's values. Each call replaces the handlers installed for the previously chosen
            // post.
            final String link=post.getExternalLink();
            final int postId=post.getPostId();
            deleteItem.setOnClickListener(null);
            editItem.setOnClickListener(null);
            deleteItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The popup is hidden at once, but the row is removed only in
                        // deletePostListener, after a success response.
                        toolsPopUp.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                        jsonObject.put("postId", postId);
                        new PhpApiRequest().request(getActivity(), jsonObject, deletePostListener, "Postchat/postDelete", "Psdlt");

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            editItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Edit only closes the popup here.
                        toolsPopUp.setVisibility(View.GONE);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // The copy option appears only for links that start with "http"; a null link or any
            // other text hides it.
            if (link!=null && link.startsWith("http"))
            {
                copyBox.setVisibility(LinearLayout.VISIBLE);
                copyItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // Puts the raw link on the clipboard as plain text with the label
                            // "Link copied", then closes the popup.
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", link);
                            clipboard.setPrimaryClip(clip);

                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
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
                copyBox.setVisibility(LinearLayout.GONE);
            }

            toolsPopUp.setVisibility(View.VISIBLE);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the scroll listener that loads the next page. Its first constructor argument is limit
     * minus a buffer. With limit 25 the buffer is 5 and the value is 20; with the 2G limit of 10
     * the buffer is 3 and the value is 7.
     */
    private InfiniteScrollListener createInfiniteScrollListener()
    {
        int bufferItemCount = limit > 20 ? 5 : 3;

        return new InfiniteScrollListener(limit - bufferItemCount, linearLayoutManager)
        {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition)
            {
                // Detaching the listener before fetching stops further scrolling from starting
                // duplicate page requests. getUserFeedListener re-attaches it after a non-empty
                // page.
                try
                {
                    if (feeds!=null)
                    {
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Pauses the shared player when one scroll step moves more than 10 pixels either
                // way and the first visible row differs from the video's registered position. For
                // example, dy 15 with first row 4 and video position 2 pauses it, while dy 5 never
                // does.
                try
                {
                    int pos=linearLayoutManager.findFirstVisibleItemPosition();
                    if (dy > 10 || dy < -10)
                    {
                        if (pos!=GlobalDataService.getInstance().getVideoPosition())
                        {
                            SimpleExoPlayer player=GlobalDataService.getInstance().getVideoPlayer();
                            if (player!=null)
                            {
                                player.setPlayWhenReady(false);
                            }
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
     * Requests the next page of the user's own posts. The empty-state views are hidden first. The
     * request is skipped while one is pending, while detached, or when no user is signed in.
     */
    private void getUserFeed()
    {
        try
        {
            dataNotFoundTextView.setText("");
            dataNotFoundTextView.setVisibility(View.INVISIBLE);

            noDataFoundBox.setVisibility(View.GONE);

            if (!isApiCalled && getActivity() != null && currentUser != null)
            {
                // A network class of "2G", in any case, gives smaller pages.
                String networkClass = Utils.getNetworkClass(getActivity());
                if (networkClass.equalsIgnoreCase("2G"))
                {
                    limit = 10;
                }
                else
                {
                    limit = 25;
                }

                // The current listener is detached and a new one is built with the updated limit.
                // The new one is attached only when a non-empty page arrives.
                feeds.removeOnScrollListener(infiniteScrollListener);
                infiniteScrollListener = createInfiniteScrollListener();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("offset", offset);
                jsonObject.put("limit", limit);

                PhpApiRequest request=new PhpApiRequest();
                // Set before the call, so a scroll event arriving before the response finds the
                // guard already closed.
                isApiCalled=true;
                // The response is handled by getUserFeedListener; the last argument is passed
                // through as given.
                request.request(getActivity(),jsonObject,getUserFeedListener,"HomeFeed/getMyPostFeed","gtyoted");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list when feedList has rows, and otherwise shows the no-data box, including when
     * the list is null. The finally block clears isApiCalled even if a view update throws, so
     * paging can resume.
     */
    private void showData()
    {
        try
        {
            if (feedList!=null)
            {
                if (feedList.size()==0)
                {
                    feeds.setVisibility(View.GONE);
                    noDataFoundBox.setVisibility(View.VISIBLE);
                }
                else
                {
                    feeds.setVisibility(View.VISIBLE);
                    noDataFoundBox.setVisibility(View.GONE);
                }
            }
            else
            {
                feeds.setVisibility(View.GONE);
                noDataFoundBox.setVisibility(View.VISIBLE);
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

    /**
     * Tapping the no-connection image opens CreateNewPostFragment on the back stack.
     */
    View.OnClickListener makeConnectionListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                CreateNewPostFragment fragment=new CreateNewPostFragment();
                pushFragments(fragment, false, true,null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the options popup and clears feedPosition, so a later delete or like response has no
     * row to act on.
     */
    View.OnClickListener cancelOptionsListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            feedPosition=-1;
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Logs an analytics event, then pushes the call-log screen onto the back stack.
     */
    View.OnClickListener tabCalllogBtnListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyCalls",new JSONObject());

                CallLogsFragment callLogsFragment=new CallLogsFragment();
                pushFragments(callLogsFragment, false, true,null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Logs an analytics event, then pushes the chat landing screen onto the back stack.
     */
    View.OnClickListener tabChatBtnListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyChats",new JSONObject());

               ChatLandingFragment chatLandingFragment=new ChatLandingFragment();
                pushFragments(chatLandingFragment, false, true,null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the delete request sent from showPostOptions, showing the loader while it runs.
     */
    FetchObjectListener deletePostListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject json)
        {
            TagsActivity.showLoader(false);
            if (json!=null)
            {
                try
                {
                    // Only an explicit success true removes the row. feedPosition is the index
                    // stored by showPostOptions: 2, for example, removes feedList[2] and shifts
                    // later rows up by one. The report position is cleared so that onResume does
                    // not remove a second row.
                    if (json.has("success") && json.getBoolean("success"))
                    {
                        displayToast("Post removed");

                        toolsPopUp.setVisibility(View.GONE);

                        if (feedPosition>=0)
                        {
                            feedList.remove(feedPosition);
                            myFeedAdapter.notifyDataSetChanged();
                            GlobalDataService.setReportFeedPosition(-1);
                        }

                        // Cleared on success whether or not a row was removed; a non-success
                        // response leaves it as it was.
                        feedPosition=-1;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Shows the server's message in an alert after hiding the loader.
        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results)
        {
            TagsActivity.showLoader(false);

        }
    };

    /**
     * Handles each page response from getUserFeed, turning entries into Post rows and managing the
     * scroll listener and the empty state.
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
        public void onFetchComplete(JSONObject json)
        {
            TagsActivity.showLoader(false);
            if (json!=null)
            {
                try
                {
                    try
                    {
                        if (json.has("feeds"))
                        {
                            // IDENTITY naming maps JSON keys to Post field names unchanged.
                            Gson gson = new GsonBuilder()
                                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                                    .create();

                            JSONArray array = json.getJSONArray("feeds");

                            if (array != null && array.length() > 0)
                            {
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject feedObj = array.getJSONObject(i);
                                    // Entries missing "type" or "details" are skipped.
                                    if (feedObj != null && feedObj.has("type") && feedObj.has("details"))
                                    {
                                        String type = feedObj.getString("type");
                                        JSONObject details = feedObj.getJSONObject("details");

                                        // Mentions are taken out of details and removed before
                                        // Gson parsing, so the parser never sees them. They are
                                        // then set on the Post as a list of strings; an entry
                                        // without mentions gets an empty list.
                                        JSONArray mentionArray = new JSONArray();
                                        if (details.has("mentions"))
                                        {
                                            mentionArray = details.getJSONArray("mentions");
                                            details.remove("mentions");
                                        }

                                        ArrayList<String> mentions = new ArrayList<>();
                                        if (mentionArray.length() > 0)
                                        {
                                            for (int j = 0; j < mentionArray.length(); j++)
                                            {
                                                mentions.add(mentionArray.getString(j));
                                            }
                                        }

                                        if (details != null && type != null)
                                        {
                                            // Only post and sharepost entries become rows, and
                                            // other types are skipped. The entry's own type string
                                            // is kept on the Post.
                                            if ((type.equalsIgnoreCase(TYPE_POST) || type.equalsIgnoreCase(TYPE_SHARE_POST)))
                                            {
                                                Post p = gson.fromJson(details.toString(), Post.class);
                                                p.setType(type);
                                                p.setMentions(mentions);
                                                feedList.add(p);

                                                // Image URLs starting with "http" are preloaded into
                                                // Glide's cache so the rows can show them sooner.
                                                String imageUrl = p.getImageUrl();
                                                if (getActivity() != null)
                                                {
                                                    if (imageUrl != null && imageUrl.startsWith("http"))
                                                    {
                                                        preload(imageUrl);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // One notify after the whole page keeps the adapter in step with
                                // the appended rows.
                                myFeedAdapter.notifyDataSetChanged();

                                // Without nextOffset the offset stays the same, so the next scroll
                                // requests the same window again.
                                if (json.has("nextOffset"))
                                {
                                    offset = json.getInt("nextOffset");
                                }

                                // Re-attached only after a non-empty page, which keeps scrolling
                                // able to fetch further pages.
                                feeds.addOnScrollListener(infiniteScrollListener);

                                isApiCalled = false;
                            }
                            else
                            {
                                // An empty page ends paging: the listener stays detached, so
                                // scrolling no longer calls getUserFeed.
                                feeds.removeOnScrollListener(infiniteScrollListener);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (Throwable t)
                {
                    TagsActivity.showLoader(false);
                    showData();
                    throw t;
                }
            }

            // Reached after every normally handled response, including a null json. It hides the
            // loader and updates the empty state, which also clears isApiCalled.
            TagsActivity.showLoader(false);
            showData();
        }

        // On failure the alert is shown and showData is called, so the empty state appears and
        // another request can be made.
        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
                showData();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results)
        {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Starts an image preload only while attached, since PreloadImage relies on a live fragment.
     */
    private void preload(String uri)
    {
        try
        {
            if (getActivity() != null)
            {
                PreloadImage preloadImage = new PreloadImage(uri);
                preloadImage.execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute runs on the thread that calls execute, the main thread here, and starts Glide's
     * own asynchronous preload; doInBackground does no work. As a static nested class it reaches
     * the fragment only through the static myPostsFragment, which must be set before execute is
     * called.
     */
    public static class PreloadImage extends AsyncTask<Void,Void,Boolean>
    {
        private String url;

        public PreloadImage(String url)
        {
            this.url=url;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                Glide.with(myPostsFragment).load(url).preload();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            return true;
        }
    }

    /**
     * Sends a like request for the post at feedPosition. A non-empty image URL logs
     * "like_image_post"; failing that, a non-empty video link logs "like_video_post"; with
     * neither, no analytics event is logged. The index is stored for fetchLikeListener.
     */
    public void likePost(int feedPosition, Post post)
    {
        try
        {
            if (post.getImageUrl() != null && !post.getImageUrl().isEmpty())
            {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "My Post Screen", "General");
            }
            else if (post.getVideoLink() != null && !post.getVideoLink().isEmpty())
            {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "My Post Screen", "General");
            }

            this.feedPosition=feedPosition;

            PhpApiRequest request=new PhpApiRequest();
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("postId",post.getPostId());
            String userId= GlobalDataService.getInstance().getEncUserId();
            // The creator's id goes through encUserId, the same conversion used for the current
            // user's id.
            String creatorId= GlobalDataService.getInstance().encUserId(post.getCreatedBy().getUserId());
            jsonObject.put("userId",userId);
            jsonObject.put("likerName",currentUser.getFirstName());
            jsonObject.put("creatorId",creatorId);

            request.request(getActivity(),jsonObject,fetchLikeListener,"Postchat/likePost","lkPs");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the post as sharePost and opens TagMemberFragment for it. A null post does nothing.
     */
    public void sharePost(Post post,View container,View image)
    {
        if (post!=null)
        {
            try
            {
                sharePost=post;

                String postUrl=sharePost.getExternalLink();

                if (currentUser.getMyrefferel()!=null && postUrl!=null)
                {
                    getResources().getString(R.string.post_external_copy);
                }

                TagMemberFragment tagMemberFragment=new TagMemberFragment();
                tagMemberFragment.setPost(post);
                pushFragments(tagMemberFragment, false, true,null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the share text as the post_external_copy string, a space, and the external link with
     * "/" and the user's referral code appended. For example, link P and code R give text plus "
     * P/R". If either is null the text stays empty. A link starting with "http" goes to external
     * sharing; otherwise the post opens in TagMemberFragment.
     */
    public void shareExternalLinkPost(Post post,View container,View image,Uri uri)
    {
        try
        {
            if (post!=null && currentUser!=null)
            {
                sharePost=post;
                photoURI=uri;

                String postUrl=sharePost.getExternalLink();
                String refCode=currentUser.getMyrefferel();
                String shareMsg="";

                if (refCode!=null && postUrl!=null)
                {
                    String link=postUrl+"/"+refCode;
                    String externalText=getResources().getString(R.string.post_external_copy);
                    shareMsg=externalText+" "+link;
                }

                if (postUrl!=null && postUrl.startsWith("http"))
                {
                    shareExternal(container, shareMsg,TYPE_POST,image);
                }
                else
                {
                    TagMemberFragment tagMemberFragment=new TagMemberFragment();
                    tagMemberFragment.setPost(sharePost);
                    pushFragments(tagMemberFragment, false, true,null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shares only when storage write permission is already granted and the type is post. Otherwise
     * it requests the permission through the fragment with request code 3, and nothing is shared
     * during this call.
     */
    private void shareExternal(View container,String shareMsg,String shareType,View image)
    {
        try
        {
            int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED)
            {
                if (shareType.equalsIgnoreCase(TYPE_POST))
                {
                    shareIntent(shareMsg);
                }
            }
            else
            {
                String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(PERMISSIONS_STORAGE, WRITE_EXTERNAL_STORAGE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a share dialog for sharePost, with options to close it, share inside the app, send to
     * a messaging app, share through the Facebook SDK, open the system chooser, or copy the link.
     * Dismissing the dialog by any route hides the image view passed in. sharePost and currentUser
     * must be set, since they are read without checks.
     */
    private void showSharePopUp(View container,String msg,View image)
    {
        try
        {
            final Dialog dialog = new Dialog(getActivity(),R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);

            LinearLayout lykBox=dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox=dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox=dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox=dialog.findViewById(R.id.facebookBox);
            LinearLayout extenalShareBox=dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyLinkBox=dialog.findViewById(R.id.copyBox);

            facebookShareBtn=dialog.findViewById(R.id.facebookShareBtn);

            outBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            // Closes the dialog and opens TagMemberFragment for sharePost, when one is set.
            lykBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();
                        if (sharePost!=null)
                        {
                            TagMemberFragment tagMemberFragment=new TagMemberFragment();
                            tagMemberFragment.setPost(sharePost);
                            pushFragments(tagMemberFragment, false, true,null);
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
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();
                        shareAppWhatsapp(container,msg);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    try
                    {
                        image.setVisibility(View.GONE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Builds the link from the post's external link and the referral code, then hands it
            // to facebookShare.
            facebookBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();

                        String link=sharePost.getExternalLink()+"/"+currentUser.getMyrefferel();
                        if (link!=null)
                        {
                            facebookShare(container,link);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Captures the container first so that photoURI points at the new image before
            // shareIntent attaches it.
            extenalShareBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();
                        takeScreenshot(container);

                        shareIntent(msg);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // copyLink is built from the post's external link and the referral code, joined by
            // "/". It stays unset when the post has no external link, which hides the copy option.
            String postUrl=sharePost.getExternalLink();
            String refCode=currentUser.getMyrefferel();

            if (postUrl!=null)
            {
                copyLink = postUrl + "/" + refCode;
            }

            if (copyLink!=null)
            {
                copyLinkBox.setVisibility(View.VISIBLE);
                copyLinkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            dialog.dismiss();


                            // Copies the link, closes the options popup too, and sets copyLink
                            // back to null so a later dialog rebuilds it.
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", copyLink);

                            clipboard.setPrimaryClip(clip);

                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            copyLink = null;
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
                copyLinkBox.setVisibility(View.GONE);
            }

            // setCancelable(true) lets back presses and outside taps dismiss the dialog, which
            // also triggers the dismiss listener.
            dialog.show();
            dialog.setCancelable(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Renders the container into a JPEG at quality 100 under the external storage root, named by
     * the current date's toString() plus ".jpg". It then sets photoURI to a content URI for that
     * file from the FileProvider authority, which later share intents attach. Without storage
     * permission it asks for it and photoURI keeps its previous value.
     */
    private void takeScreenshot(View container)
    {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try
        {
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED)
            {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                // create bitmap screen capture
                container.setDrawingCacheEnabled(true);
                // The drawing cache is enabled only around the capture and disabled right after.
                Bitmap bitmap = loadBitmapFromView(container);
                container.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                // A FileProvider URI lets receiving apps read the file through a content URI
                // instead of a file path.
                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", imageFile);
            }
            else
            {
                askWriteExternalStoragePermission();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Draws a view into a new bitmap of its current width and height, filled with white first so
     * transparent areas come out white. A width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException, which propagates to the caller.
     */
    public static Bitmap loadBitmapFromView(View view)
    {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The view is laid out again at its current bounds before being drawn into the bitmap.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        view.draw(canvas);
        return returnedBitmap;
    }

    private void facebookShare(View container, String link)
    {
    }

    private void shareAppWhatsapp(View container,String shareBody)
    {
        try
        {
            boolean appInstall=checkAppInstall("com.whatsapp");

            String refCode = currentUser.getMyrefferel();

            String text = getResources().getString(R.string.share_text);

            if (appInstall)
            {
                takeScreenshot(container);

                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");

                whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                whatsappIntent.setType("image/*");

                startActivity(whatsappIntent);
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
     * Reports whether the named package is installed: a successful getPackageInfo lookup means
     * yes, and NameNotFoundException means no.
     */
    private boolean checkAppInstall(String uri)
    {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean appInstalled=false;
        try
        {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            appInstalled = false;
        }

        return  appInstalled;
    }

    private void shareIntent(String shareBody)
    {
        try
        {
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED)
            {
                final List<Intent> targetShareIntents = new ArrayList<>();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("image/*");

                // The query lists each activity that can handle the generic image intent; the loop
                // then makes one explicit intent per activity.
                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

                if (!resInfos.isEmpty())
                {
                    for (ResolveInfo resInfo : resInfos)
                    {
                        String packageName = resInfo.activityInfo.packageName;
                        if ((!packageName.toLowerCase().contains("com.facebook.katana") && !packageName.toLowerCase().contains("com.mm.parentconcern")&& !packageName.toLowerCase().contains("com.facebook.orca") && !packageName.toLowerCase().contains("com.linkedin.android")&& !packageName.toLowerCase().contains("com.twitter.android")))
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            targetShareIntents.add(intent);
                        }

                        // This package gets a text-only intent with no stream attached. Intent
                        // equality here is object identity, so a newly built intent is never
                        // already in the list and the add branch runs.
                        if (packageName.contains("com.facebook.orca"))
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent))
                            {
                                targetShareIntents.add(intent);
                            }
                            else
                            {
                                targetShareIntents.remove(intent);
                            }
                        }

                        // This package gets a text/plain intent, with the share text itself also
                        // parsed into a URI as its stream.
                        if (packageName.contains("com.facebook.katana"))
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareBody));
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent))
                            {
                                targetShareIntents.add(intent);
                            }
                            else
                            {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.linkedin.android"))
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent))
                            {
                                targetShareIntents.add(intent);
                            }
                            else
                            {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.twitter.android"))
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent))
                            {
                                targetShareIntents.add(intent);
                            }
                            else
                            {
                                targetShareIntents.remove(intent);
                            }
                        }
                    }
                    // From Android R onward, the chooser wraps the generic intent and offers the
                    // explicit ones as initial intents. Before R, the first explicit intent
                    // becomes the chooser's base and is removed from the list, so with 3 targets 1
                    // becomes the base and 2 are passed as initial intents.
                    if (!targetShareIntents.isEmpty())
                    {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                        else
                        {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                    }
                    else
                    {
                        Log.e("Error", "No Apps can perform your task");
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
     * Requests storage write permission through the activity with code 103, so the result goes to
     * the activity's callback, not this fragment's. Both rationale branches make the same request,
     * and nothing happens when the permission is already granted.
     */
    public void askWriteExternalStoragePermission()
    {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                int code=103;
                String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(getActivity(),permissions,code);
            }
            else
            {
                int code=103;
                String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(getActivity(),permissions,code);
            }
        }
    }

    /**
     * Opens PostDetailsFragment for the post, passing its id, row position, comment flag and sound
     * setting. When a player is given and the post has a video link, the link and the player's
     * current position are stored in GlobalDataService beforehand, so the details screen can use
     * them.
     */
    public void showPost(Post post,int postPosition,boolean isCommentEnable, SimpleExoPlayer player)
    {
        try
        {
            if (player!=null)
            {
                long currentTime = player.getCurrentPosition();
                String videoLink = post.getVideoLink();

                if (videoLink != null)
                {
                    GlobalDataService.getInstance().setVideoUniqueId(videoLink);
                    GlobalDataService.getInstance().setVideoSeekPosition(currentTime);
                }
            }

            PostDetailsFragment postDetailsFragment=new PostDetailsFragment();
            postDetailsFragment.setOpenComment(isCommentEnable);
            postDetailsFragment.setPostId(post.getPostId());
            postDetailsFragment.setPosition(postPosition);
            postDetailsFragment.setFromHomefeed(true);
            postDetailsFragment.setSoundEnable(post.isVolumeEnable());
            pushFragments(postDetailsFragment, false, true,null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of R.id.realtabcontent with the given fragment. With shouldAdd the
     * transaction joins the named back stack. Without it, the whole back stack is popped first, so
     * back no longer returns to earlier screens.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,boolean shouldAdd, String tag)
    {
        try
        {
            FragmentManager manager=getActivity().getSupportFragmentManager();
            FragmentTransaction ft=manager.beginTransaction();
            ft.replace(R.id.realtabcontent,fragment,tag);

            if(shouldAdd)
            {
                ft.addToBackStack("tagActivityStack").commit();
            }
            else
            {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the chat service for the chat with this relative; the response opens it through
     * getSingleChatListener.
     */
    public void startChatWithFriend(User relative)
    {
        try
        {
            JSONObject jsonObject=new JSONObject();
            String userId= GlobalDataService.getInstance().getEncUserId();
            String relId=GlobalDataService.getInstance().encUserId(relative.getUserId());
            jsonObject.put("userId",userId);
            jsonObject.put("relativeId",relId);

            new com.mm.parentconcern.apiRequest.NODEApiRequest().request(getActivity(),jsonObject,getSingleChatListener,"gtsngcht");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same request as startChatWithFriend, but starting from a raw user id string.
     */
    public void startChat(String connectedUser)
    {
        try
        {
            JSONObject jsonObject=new JSONObject();
            String userId= GlobalDataService.getInstance().getEncUserId();
            String relId=GlobalDataService.getInstance().encUserId(connectedUser);
            jsonObject.put("userId",userId);
            jsonObject.put("relativeId",relId);

            new com.mm.parentconcern.apiRequest.NODEApiRequest().request(getActivity(),jsonObject,getSingleChatListener,"gtsngcht");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A success response with a chatId opens SingleChatFragment for that chat on the back stack.
     * Any other response only hides the loader.
     */
    FetchObjectListener getSingleChatListener=new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject json)
        {
            TagsActivity.showLoader(false);
            if (json!=null)
            {
                try
                {
                    if (json.has("success") && json.getBoolean("success"))
                    {
                        if (json.has("chatId"))
                        {
                            String onChatId=json.getString("chatId");
                            if (onChatId!=null )
                            {
                                SingleChatFragment singleChatFragment = new SingleChatFragment();
                                singleChatFragment.setChatId(onChatId);
                                pushFragments(singleChatFragment, false, true, null);
                            }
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
                RequestQueueService.showAlert(msg, getActivity());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results)
        {
            TagsActivity.showLoader(false);

        }
    };

    /**
     * Like pushFragments, but it accepts any Fragment and never pops the back stack when shouldAdd
     * is false. getActivity() must be non-null because there is no try block here.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate,boolean shouldAdd,String tag)
    {
        FragmentManager manager=getActivity().getSupportFragmentManager();
        FragmentTransaction ft=manager.beginTransaction();
        ft.replace(R.id.realtabcontent,fragment,tag);

        if(shouldAdd) {ft.addToBackStack("tagActivityStack").commit(); }
        else { ft.commit(); }
    }

    /**
     * Applies a like toggle to the row stored in feedPosition without reloading the page.
     */
    FetchObjectListener fetchLikeListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject json)
        {
            TagsActivity.showLoader(false);
            if (json != null)
            {
                try
                {
                    // The response must report success and carry "liked". A positive value counts
                    // as a like, anything else as an unlike. For example, likeCount 4 with liked 1
                    // becomes 5 with myLike true, and with liked 0 it becomes 3 with myLike false.
                    if (json.has("success") && json.getBoolean("success") && json.has("liked"))
                    {
                        int iLiked = json.getInt("liked");

                        if (feedPosition >= 0)
                        {
                            // The loop only locates feedPosition within the current list size, so
                            // an index beyond the list changes nothing in the loop.
                            for (int i = 0; i < feedList.size(); i++)
                            {
                                if (i == feedPosition)
                                {
                                    int likeCount = ((Post) feedList.get(feedPosition)).getLikeCount();

                                    if (iLiked > 0)
                                    {
                                        likeCount = likeCount + 1;
                                    }
                                    else
                                    {
                                        likeCount = likeCount - 1;
                                    }
                                    ((Post) feedList.get(feedPosition)).setLikeCount(likeCount);

                                    boolean iLike = false;
                                    if (iLiked > 0)
                                    {
                                        iLike = true;
                                    }

                                    ((Post) feedList.get(feedPosition)).setMyLike(iLike);
                                    break;
                                }
                            }

                            myFeedAdapter.notifyItemChanged(feedPosition);
                            myFeedAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally, so a failed parse or a non-success response still
                    // releases the stored index.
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
                RequestQueueService.showAlert(msg, getActivity());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results)
        {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Hides the soft keyboard and shows the loader when an invite request starts.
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
        public void onFetchComplete(JSONObject jsonObject)
        {
            TagsActivity.showLoader(false);

            try
            {
                if (jsonObject == null)
                {
                    displayToast("Error! Invitation not sent.");
                }
                else
                {
                    // Maps the status to a toast: DONE names the invitee, ALREADY_FRIENDS says
                    // they already belong, and EMAIL_ONLY and SMS_ONLY report the channel used.
                    // Any other status shows nothing; a response with no status shows the error
                    // toast.
                    if (jsonObject.has("status"))
                    {
                        String status = jsonObject.getString("status");

                        String name = invitationName;
                        if (status.equalsIgnoreCase("DONE"))
                        {
                            String msg = "Invitation sent to " + invitationName;
                            displayToast(msg);
                        }
                        else if (status.equalsIgnoreCase("ALREADY_FRIENDS"))
                        {
                            String msg = name + " already belongs to your LYK family.";
                            displayToast(msg);
                        }
                        else if (status.equalsIgnoreCase("EMAIL_ONLY"))
                        {
                            String msg = "No LYK user found. Invitation sent via email.";
                            displayToast(msg);
                        }
                        else if (status.equalsIgnoreCase("SMS_ONLY"))
                        {
                            String msg = "No LYK user found. Invitation sent via SMS.";
                            displayToast(msg);
                        }
                    }
                    else
                    {
                        String msg = "Error! Invitation not sent.";
                        displayToast(msg);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                String msg = "Error! Invitation not sent.";
                displayToast(msg);
            }
            finally
            {
                // Cleared in finally so the next invite starts without the previous name.
                invitationName = "";
            }
        }

        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results)
        {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends an invite for the given user. Their first name is stored in invitationName for the
     * toast, alongside the current user's name, both ids and fixed relationCode 2 and closeType 1.
     * The payload goes through currentUser.tokenize before the request, and a null user does
     * nothing.
     */
    public void addFriend(User u)
    {
        if (u!=null)
        {
            PhpApiRequest request=new PhpApiRequest();
            try
            {
                invitationName=u.getFirstName();
                JSONObject jsonObject = new JSONObject();
                String userId=GlobalDataService.getInstance().getEncUserId();
                String connUserId= GlobalDataService.getInstance().encUserId(u.getUserId());
                jsonObject.put("userId",userId);
                jsonObject.put("inviteName", invitationName);
                jsonObject.put("myName",currentUser.getFirstName());
                jsonObject.put("relativeId",connUserId);
                jsonObject.put("relationCode",2);
                jsonObject.put("closeType",1);

                currentUser.tokenize(jsonObject);
                request.request(getActivity(),jsonObject,addFamilyListener,"LYKUser/inviteUserNew","ivtUe");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
