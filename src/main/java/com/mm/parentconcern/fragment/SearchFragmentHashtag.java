/*
 * Runs a text or hashtag search against a paged server endpoint, fills a RecyclerView with the
 * returned posts, comments and replies, and handles per-row actions such as like, delete, block,
 * report, hide, mute, unfriend, share and chat. onCreateView binds the views and then createList
 * builds the adapter and scroll listener and requests the first page when searchText is already
 * set. Each request goes through searchByType, whose reply handler searchApiListener parses items
 * into the shared searches list, advances offset and re-attaches the scroll listener. Row actions
 * first store the target index in feedPosition (and the item in reportPost), and the matching
 * server callback later uses that index to edit or remove the row before resetting it to -1.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.SearchHastagAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.PopupUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragmentHashtag extends TagsBaseFragment {

    private final int postFirstPosition = -1;
    /**
     * Compared with each item's type to decide whether comment fields are read; it has the same
     * text as TYPE_POST.
     */
    private final String POST = "post";
    /**
     * Type strings matched by the switch in searchApiListener; only post, comment and commentReply
     * items are added to the list, so items of any other type are parsed and then dropped.
     */
    public final String TYPE_POST = "post";
    public final String TYPE_REPLY = "commentReply";
    public final String TYPE_COMMENT = "comment";
    public final String TYPE_SHARE_POST = "sharepost";
    public final String TYPE_RAMDOM_POST = "randompost";
    /**
     * Index into searches of the row the pending action targets, or -1 for none. showPostOptions
     * and likePost set it, and the server callbacks read it and reset it to -1.
     */
    int feedPosition = -1;
    ImageView closeIcon;
    private String searchText;
    private String searchType;
    EditText searchEt;
    RecyclerView searchRv;
    private SearchHastagAdapter searchHastagAdapter;
    private LinearLayoutManager layoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private ArrayList<Search> searches;
    private User currentUser;
    String currentUserId;
    /**
     * Paging offset sent with every search request; a new search resets it to 0 and each reply
     * that carries nextOffset replaces it.
     */
    private int offset = 0;
    private LinearLayout noFoundBox;
    TextView noFoundText;
    /**
     * reportPost is the item last passed to showPostOptions; the delete request and the block
     * callbacks read its typeId and creator from it.
     */
    private Search reportPost, sharePost;
    private ImageView search;
    /**
     * Holds this fragment; it is handed to the adapter and to the options popup helper.
     */
    private SearchFragmentHashtag mContext;
    private LinearLayout btnBox,
            reportBox, editBox, copyBox, deleteBox, shareMind;
    private RelativeLayout ev;
    ImageView noFoundImage;
    private RelativeLayout toolsPopUp;
    private int size;

    /**
     * Screen width minus a 40dp margin, passed to the adapter; it must be computed before
     * createList builds the adapter.
     */
    int displayWidth;
    /**
     * Tapping either the popup background or btnBox only dismisses the owner's options popup.
     */
    View.OnClickListener toolsPopUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                toolsPopUp.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the popup and asks the server to delete the post whose typeId is in reportPost; the
     * answer arrives in deletePostListener, which removes the row at feedPosition.
     */
    View.OnClickListener deleteBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                toolsPopUp.setVisibility(View.GONE);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObj.put("postId", reportPost.getTypeId());
                new PhpApiRequest().request(getActivity(), jsonObj, deletePostListener, "Postchat/postDelete", "Psdlt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the delete reply. Here success is read as a boolean, unlike the block, report and
     * hide handlers below, which read it as text or as an int.
     */
    FetchObjectListener deletePostListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            // A null reply only hides the loader; the list and feedPosition stay as they were.
            if (result != null) {
                try {
                    if (result.has("success") && result.getBoolean("success")) {
                        displayToast("Post removed");
                        toolsPopUp.setVisibility(View.GONE);
                        // With no selected row the toast still shows but nothing is removed; the
                        // global report position is reset only when a row was actually removed.
                        if (feedPosition >= 0) {
                            searches.remove(feedPosition);
                            searchHastagAdapter.notifyItemRemoved(clickedPosition);
                            searchHastagAdapter.notifyDataSetChanged();
                            GlobalDataService.setReportFeedPosition(-1);
                        }
                        feedPosition = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> resultMap) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
    };

    /**
     * Handles a block reply by comparing success with the text "1". A missing success key throws,
     * and the catch leaves the list unchanged.
     */
    FetchObjectListener blockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                if (result.getString("success").equals("1")) {
                    // The toast uses the creator of reportPost, so showPostOptions must have run
                    // for this row first.
                    String userName = reportPost.getCreatedBy().getFirstName();
                    displayToast(userName + " is blocked now");
                    toolsPopUp.setVisibility(View.GONE);

                    if (feedPosition >= 0) {
                        searches.remove(feedPosition);
                        searchHastagAdapter.notifyDataSetChanged();
                        GlobalDataService.setReportFeedPosition(-1);
                    }
                    feedPosition = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing to do here because onFetchComplete already hides the loader.
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
        }
    };

    private int clickedPosition = -1;
    /**
     * Search button: takes the raw field text, which unlike the text watcher is neither trimmed
     * nor lowercased, then clears the list and restarts paging from offset 0.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                searchText = searchEt.getText().toString();
                searches.clear();
                offset = 0;
                searchHastagAdapter.notifyDataSetChanged();
                // Removing before adding keeps exactly one registration of the scroll listener,
                // since RecyclerView would otherwise call a listener added twice twice.
                searchRv.removeOnScrollListener(infiniteScrollListener);
                searchRv.addOnScrollListener(infiniteScrollListener);
                searchByType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * If the field holds anything other than spaces it is cleared, which fires the watcher with
     * length 0 (an even length) and so runs a search with empty text. An empty or blank field
     * hides the keyboard and leaves the screen.
     */
    View.OnClickListener closeIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (searchEt.getText().toString().trim().length() > 0) {
                    searchEt.setText("");
                } else {
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Parses one page of search results and appends them to searches; the list is only cleared by
     * the callers that start a new search.
     */
    FetchObjectListener searchApiListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                if (result != null && result.has("data")) {
                    // When nextOffset is absent, offset keeps its old value, so the next scroll
                    // asks for the same offset again.
                    if (result.has("nextOffset")) {
                        offset = result.getInt("nextOffset");
                    }
                    // IDENTITY naming maps JSON keys to Java field names unchanged.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray jsonArray = result.getJSONArray("data");
                    int arrayLength = jsonArray.length();
                    Log.d("JJJ", "onFetchComplete: " + arrayLength);
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries lacking type or postDetails are skipped silently.
                        if (jsonObject != null && jsonObject.has("type") && jsonObject.has("postDetails")) {
                            String type = jsonObject.getString("type");
                            Log.d("lkjfdksf", "TYPE: " + type);
                            JSONObject response = jsonObject.getJSONObject("postDetails");
                            User createdBy = null;

                            // createdBy is parsed on its own into a User and removed before the
                            // Search mapping below, then set back. When the key is missing or JSON
                            // null, the item's creator is null.
                            if (response.has("createdBy") && !response.isNull("createdBy")) {
                                JSONObject createdBy1 = response.getJSONObject("createdBy");
                                createdBy = gson.fromJson(createdBy1.toString(), User.class);
                                response.remove("createdBy");
                            }

                            Search search = gson.fromJson(response.toString(), Search.class);
                            search.setCreatedBy(createdBy);
                            search.setType(type);

                            // Every non-post type must carry commentText and createdOn. A missing
                            // key throws, and the outer catch then ends parsing of the rest of the
                            // page and skips showHideNoData.
                            if (!type.equals(POST)) {
                                String commentText = jsonObject.getString("commentText");
                                search.setCreatedOn(jsonObject.getString("createdOn"));
                                search.setCommentText(commentText);
                            }

                            switch (type) {
                                case TYPE_POST:
                                    searches.add(search);
                                    Log.d("lkjfdksf", "post add");
                                    break;
                                case TYPE_COMMENT:

                                    // The commentor is optional; without it the comment row has no
                                    // commentor set.
                                    if (jsonObject.has("commentor")) {
                                        JSONObject commentor = jsonObject.getJSONObject("commentor");
                                        User user = gson.fromJson(commentor.toString(), User.class);
                                        search.setCommentor(user);
                                    }
                                    searches.add(search);
                                    Log.d("lkjfdksf", "comment add");
                                    break;
                                case TYPE_REPLY:
                                    if (jsonObject.has("commentor")) {
                                        JSONObject commentor = jsonObject.getJSONObject("commentor");
                                        User user = gson.fromJson(commentor.toString(), User.class);
                                        search.setCommentor(user);
                                    }
                                    // A reply may also carry the user being replied to; each of
                                    // the two users is attached only when its key is present.
                                    if (jsonObject.has("previousCommentor")) {
                                        JSONObject commentor1 = jsonObject.getJSONObject("previousCommentor");
                                        User user1 = gson.fromJson(commentor1.toString(), User.class);
                                        search.setPreviousCommentor(user1);
                                    }
                                    searches.add(search);
                                    Log.d("lkjfdksf", "reply add");
                                    break;
                            }

                            // Runs for every parsed entry, so the RecyclerView is rebound after
                            // each item rather than once per page.
                            searchRv.setAdapter(searchHastagAdapter);
                            searchHastagAdapter.notifyDataSetChanged();
                        }
                    }
                    // An empty page leaves the listener detached, after onScrolledToEnd removed
                    // it, so scrolling stops fetching until a new search attaches it again.
                    if (arrayLength > 0) {
                        searchRv.removeOnScrollListener(infiniteScrollListener);
                        searchRv.addOnScrollListener(infiniteScrollListener);
                    }
                }
                // Also runs for a null or data-less reply, so the empty view reflects whatever the
                // list already holds.
                showHideNoData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Failures are ignored, so after a failed page fetch the scroll listener stays detached
        // until a new search starts.
        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> requestTag) {
        }
    };

    /**
     * Handles a like reply: liked greater than 0 sets the row's myLike flag. The like count and
     * adapter are not touched here.
     */
    FetchObjectListener fetchLikeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            if (result != null) {
                try {
                    if (result.has("success") && result.getBoolean("success") && result.has("liked")) {
                        int liked = result.getInt("liked");
                        if (feedPosition >= 0) {
                            // The loop only acts when i reaches feedPosition, which amounts to
                            // checking that feedPosition is below the list size; with 3 items and
                            // feedPosition 5 nothing changes.
                            for (int i = 0; i < searches.size(); i++) {
                                if (i == feedPosition) {
                                    searches.get(feedPosition).getLikeCount();
                                    boolean currentLike = liked > 0;
                                    searches.get(feedPosition).setMyLike(currentLike);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even when parsing throws, but only for a non-null reply; a null
                    // reply leaves feedPosition set.
                    feedPosition = -1;
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> requestTag) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Handles the reply to startChat: a successful reply with a chatId opens SingleChatFragment
     * for that chat and adds it to the back stack.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            if (result != null) {
                try {
                    if (result.has("success") && result.getBoolean("success")) {
                        if (result.has("chatId")) {
                            String chtId = result.getString("chatId");
                            if (chtId != null) {
                                SingleChatFragment fragment = new SingleChatFragment();
                                fragment.setChatId(chtId);
                                pushFragments(fragment, false, true, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> requestTag) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            try {
                // Searches only on even lengths or for pasted links
                if (s.length() % 2 == 0 || s.toString().startsWith("https://")) {

                    // Only the watcher normalises the text. Locale.ENGLISH keeps lowercasing
                    // independent of the device locale. Note that the even-length test above uses
                    // the untrimmed length.
                    searchText = s.toString().trim().toLowerCase(Locale.ENGLISH);
                    searches.clear();
                    offset = 0;
                    searchHastagAdapter.notifyDataSetChanged();
                    searchRv.removeOnScrollListener(infiniteScrollListener);
                    searchRv.addOnScrollListener(infiniteScrollListener);
                    searchByType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Must be called before the view is created. createList calls searchText.length(), and a null
     * value throws there after the adapter and listener are already set, so no first search runs.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_search_hashtag, container, false);
            // Hides the activity's tab bar while the search screen is shown.
            TagsActivity.showTab(false, 0);
            currentUser = GlobalDataService.getInstance().getCurrentUser();
            // Throws if no current user is stored, and the catch then returns a view with no
            // listeners or list set up.
            currentUserId = currentUser.getUserId();
            closeIcon = view.findViewById(R.id.closeIcon);
            noFoundBox = view.findViewById(R.id.noFoundBox);
            searchEt = view.findViewById(R.id.searchEt);
            searchEt = view.findViewById(R.id.searchEt);
            searchEt = view.findViewById(R.id.searchEt);
            noFoundImage = view.findViewById(R.id.noFoundImage);
            noFoundText = view.findViewById(R.id.noFoundText);
            searchRv = view.findViewById(R.id.searchRv);
            search = view.findViewById(R.id.search);
            reportBox = view.findViewById(R.id.reportBox);
            deleteBox = view.findViewById(R.id.deleteBox);
            btnBox = view.findViewById(R.id.btnBox);
            editBox = view.findViewById(R.id.editBox);
            copyBox = view.findViewById(R.id.copyBox);
            toolsPopUp = view.findViewById(R.id.toolsPopUp);

            // mContext and displayWidth must be set before createList, because the adapter is
            // built from both.
            mContext = this;

            // The text is set before the watcher is attached, so restoring it does not start a
            // search; createList makes the first request instead.
            searchEt.setText(searchText);
            searchEt.addTextChangedListener(searchWatcher);
            displayWidth = getScreenWidth();
            search.setOnClickListener(searchClickListener);
            closeIcon.setOnClickListener(closeIconClickListener);

            toolsPopUp.setOnClickListener(toolsPopUpClickListener);
            btnBox.setOnClickListener(toolsPopUpClickListener);
            deleteBox.setOnClickListener(deleteBoxListener);

            createList();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Opens the likers list for the post and adds it to the back stack; a null post does nothing.
     */
    public void openPostLikersList(Post post) {
        if (post != null) {
            try {
                LikeListFragment fragment = new LikeListFragment();
                fragment.setPost(true);
                fragment.setItemId(post.getPostId());
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openPostSharesList(Post post) {
        if (post != null) {
            try {
                ShareListFragment fragment = new ShareListFragment();
                fragment.setPost(true);
                fragment.setItemId(post.getPostId());
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a block-and-report reply, where success is compared with the text "true". On success
     * it removes the row at feedPosition and clears the selection.
     */
    public void blockAndReportUser(JSONObject response) {
        try {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    if (response.getString("success").equals("true")) {
                        String authorName = reportPost.getCreatedBy().getFirstName();
                        displayToast(authorName + " is blocked now");

                        if (feedPosition >= 0) {
                            searches.remove(feedPosition);
                            searchHastagAdapter.notifyDataSetChanged();
                            GlobalDataService.setReportFeedPosition(-1);
                        }
                        feedPosition = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the tapped position and opens the post's detail screen. The id must parse as an int;
     * otherwise the catch swallows the exception and nothing opens.
     */
    public void showPostDetails(String id, int clickedPosition) {
        try {
            this.clickedPosition = clickedPosition;
            GlobalDataService.getInstance().setCurrentUser(currentUser);
            PostDetailsFragment fragment = new PostDetailsFragment();
            fragment.setPostId(Integer.parseInt(id));
            fragment.setFromHomefeed(false);
            fragment.setSoundEnable(false);
            pushFragments(fragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The comparison ignores case: the user's own id opens their own profile, and any other id
     * opens the other-user screen. A null id does nothing.
     */
    public void showUser(String userId) {
        if (userId != null) {
            try {
                if (!userId.equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                    newOtherUserDetailsFragment.setOtherUserId(userId);
                    pushFragments(newOtherUserDetailsFragment, false, true, null);
                } else {
                    pushFragments(new ShowMyProfileFragment(), false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the item and index for later callbacks and releases any shared video player. Posts by
     * the current user show this fragment's own popup with delete in place of report; other posts
     * open the helper popup with its x position moved 155dp to the left.
     */
    public void showPostOptions(Search post, final int current, LinearLayout container, int imgX, int imgY) {
        try {
            reportPost = post;
            String userId = reportPost.getCreatedBy().getUserId();
            if (GlobalDataService.getInstance().getVideoPlayer() != null) {
                GlobalDataService.getInstance().getVideoPlayer().release();
                GlobalDataService.getInstance().setVideoPlayer(null);
            }
            feedPosition = current;
            // feedPosition is already set here, so a typeId that is not a number throws after
            // selecting the row and no popup appears.
            int typeId = Integer.parseInt(post.getTypeId());
            String externalLink = post.getExternalLink();
            userId = post.getCreatedBy().getUserId();
            if (userId != null && userId.equalsIgnoreCase(currentUserId)) {
                reportBox.setVisibility(View.GONE);
                deleteBox.setVisibility(View.VISIBLE);
                toolsPopUp.setVisibility(View.VISIBLE);
            } else {
                imgX = imgX - (int) Utils.convertDpToPixel(155, getActivity());
                PopupUtils.openSearchPostOptionsPopup(mContext, reportPost, container, imgX, imgY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A status of "0" marks the creator as muted, and any other non-null value unmutes. The user
     * object is edited in place and only that row is redrawn.
     */
    public void muteUnMuteUser(String status) {
        try {
            if (feedPosition >= 0) {

                if (status != null) {
                    boolean muteStatus = Objects.equals(status, "0");
                    searches.get(feedPosition);
                    User user = searches.get(feedPosition).getCreatedBy();
                    user.setMute(muteStatus);
                    searches.get(feedPosition).setCreatedBy(user);
                    searchHastagAdapter.notifyItemChanged(feedPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a report reply, where success must be the int 1; on success the reported row is
     * removed.
     */
    public void reportPost(JSONObject response) {
        try {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    if (response.has("success") && response.getInt("success") == 1) {
                        if (feedPosition >= 0) {
                            searches.remove(feedPosition);
                            searchHastagAdapter.notifyDataSetChanged();
                            GlobalDataService.setReportFeedPosition(-1);
                        }
                        feedPosition = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a hide reply: on success it closes the popup and removes the hidden row, the same
     * way as a report.
     */
    public void hidePost(JSONObject response) {
        try {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    if (response.has("success") && response.getInt("success") == 1) {
                        toolsPopUp.setVisibility(View.GONE);
                        if (feedPosition >= 0) {
                            searches.remove(feedPosition);
                            searchHastagAdapter.notifyDataSetChanged();
                            GlobalDataService.setReportFeedPosition(-1);
                        }
                        feedPosition = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the selected row's creator as no longer a friend and redraws the list; with no
     * selection nothing changes.
     */
    public void unfriendUser() {
        try {
            if (feedPosition >= 0) {
                searches.get(feedPosition);
                User user = searches.get(feedPosition).getCreatedBy();
                user.setFriend(false);
                searches.get(feedPosition).setCreatedBy(user);
                searchHastagAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of realtabcontent with the fragment. With shouldAdd the change joins
     * the "tagActivityStack" back stack; otherwise the whole back stack is popped first, so Back
     * cannot return here. fragmentName is the transaction tag and may be null.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentName) {

        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, fragmentName);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from offset 0 with an empty list, builds the adapter over that list and attaches the
     * infinite scroll listener.
     */
    private void createList() {
        try {
            offset = 0;
            if (searches == null) {
                searches = new ArrayList<>();
            } else {
                searches.clear();
            }
            searchHastagAdapter = new SearchHastagAdapter(mContext, searches, displayWidth);
            layoutManager = new LinearLayoutManager(getActivity());
            searchRv.setLayoutManager(layoutManager);
            searchRv.setAdapter(searchHastagAdapter);
            infiniteScrollListener = createInfiniteScrollListener();
            searchRv.addOnScrollListener(infiniteScrollListener);

            // Requests the first page only when text was supplied before the view was created.
            if (searchText.length() > 0) {
                searchByType();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks for 10 results starting at the current offset for the current searchText; the reply
     * goes to searchApiListener, which appends to the list.
     */
    private void searchByType() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("userId", GlobalDataService.getInstance().getEncUserId());
            jo.put("st", searchText);
            jo.put("sn", "hm");
            jo.put("deviceType", "android");
            jo.put("deviceId", GlobalDataService.getInstance().deviceId);
            jo.put("searchType", "all");
            jo.put("deviceType", "android");
            jo.put("limit", 10);
            jo.put("offset", offset);
            new PhpApiRequest().request(getActivity(), jo, searchApiListener, "LS_sa/getFeed_Hashtagged", "txsrh");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-state box instead of the list when searches is null or empty.
     */
    private void showHideNoData() {
        try {
            if (searches != null && searches.size() > 0) {
                noFoundBox.setVisibility(View.GONE);
                searchRv.setVisibility(View.VISIBLE);
            } else {
                noFoundBox.setVisibility(View.VISIBLE);
                searchRv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full pixel width minus 40dp; for example, if 40dp converts to 120 pixels on a
     * 1080-pixel screen, the result is 960.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return width - CommonUtil.dpToPx(40, getActivity());
    }

    /**
     * Logs an analytics event whose name depends on the post type, checking the image before the
     * video. It then remembers the row and sends the like with the creator's id run through
     * encUserId; fetchLikeListener applies the reply.
     */
    public void likePost(int position, Search post) {
        try {
            if (post.getTypeImageURL() != null && !post.getTypeImageURL().isEmpty()) {
                currentUserId = currentUser.getUserId();
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "Feed Screen", "General");
            } else if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "Feed Screen", "General");
            }
            feedPosition = position;
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("postId", post.getTypeId());
            String userId = GlobalDataService.getInstance().getEncUserId();
            String cUserId = post.getCreatedBy().getUserId();
            String creatorId = GlobalDataService.getInstance().encUserId(cUserId);
            jsonObj.put("userId", userId);
            jsonObj.put("likerName", currentUser.getFirstName());
            jsonObj.put("creatorId", creatorId);

            phpApiRequest.request(getActivity(), jsonObj, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the like locally without a request: a count of 5 with myLike true becomes 4 with
     * myLike false, and 5 with false becomes 6 with true.
     */
    public void likePostOffline(int position) {
        try {
            Search search = searches.get(position);
            int myLikeCount = search.getLikeCount();
            boolean myLike = search.isMyLike();
            if (myLike) {
                myLikeCount--;
            } else {
                myLikeCount++;
            }
            searches.get(position).setLikeCount(myLikeCount);
            searches.get(position).setMyLike(!myLike);
            searchHastagAdapter.notifyItemChanged(position);
            searchHastagAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens TagMemberFragment with the post to share and remembers it in sharePost; nothing
     * happens when the post or current user is null.
     */
    public void sharePost(Search post, View addShareBox, View btnBox) {
        try {
            if (post != null && currentUser != null) {
                sharePost = post;
                String linkText = post.getExternalLink();

                if (currentUser.getMyrefferel() != null && linkText != null) {
                    getResources().getString(R.string.share_text);
                }
                TagMemberFragment fragment = new TagMemberFragment();
                fragment.setPost(post);
                pushFragments(fragment, false, true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the chat between the current user and the given user from the Node API;
     * getSingleChatListener opens it.
     */
    public void startChat(String userId) {
        try {
            JSONObject jsonObj = new JSONObject();
            String cUserId = GlobalDataService.getInstance().getEncUserId();
            String frndUserId = GlobalDataService.getInstance().encUserId(userId);
            jsonObj.put("userId", cUserId);
            jsonObj.put("relativeId", frndUserId);
            new NODEApiRequest().request(getActivity(), jsonObj, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the paging listener. bufferLimit is size minus 5 when size is above 5 and otherwise
     * 1: size 0 or 3 gives 1, and size 12 gives 7.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        int calculation = size == 0 ? 1 : size;

        int bufferLimit = calculation > 5 ? calculation - 5 : 1;

        return new InfiniteScrollListener(bufferLimit, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    if (searchRv != null) {
                        // The listener is removed before the next page is requested, so continued
                        // scrolling cannot send duplicate requests. It is attached again when a
                        // page arrives or a new search starts.
                        searchRv.removeOnScrollListener(infiniteScrollListener);
                    }
                    searchByType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        };
    }
}
