/*
 * Shows the signed-in user's notifications as a paged RecyclerView list, and turns taps, removals
 * and request responses into server calls or screen changes. onResume calls getNotifications, and
 * the PHP response arrives in fetchNotificationsListener. That listener stores the offsets the
 * server returns for the next page, appends the page to notificationList, drops birthday items
 * that fail a date check, builds a de-duplicated notificationFinalList for the adapter, and
 * attaches a new InfiniteScrollListener that asks for the following page near the end of the list.
 * Public methods such as showNotificationDetails, notificationRemove, acceptRelation and
 * businessPageResponse handle actions on single items. Each stores a position, id or relative id
 * in a field before sending its request, and its response listener reads that field back. Most
 * failures are caught and printed.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.NotificationListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.HideScrollListener;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Notification;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on being hosted by TagsActivity: several callbacks cast getActivity() to TagsActivity,
 * and pushFragments replaces the container R.id.realtabcontent, which must exist in the host
 * layout.
 */
public class NotificationListFragment extends TagsBaseFragment {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private TextView dataNotFoundTextView;
    private ProgressBar progressBar;
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * Index into notificationFinalList of the row whose removal request is pending, or -1 when
     * none is pending. removeNotification sets it before sending, and removeNotificationListener
     * uses it and resets it. Only one removal can be tracked at a time, because a second request
     * before the first response overwrites it.
     */
    private int delPosition = -1;
    /**
     * Page size sent as "limit" with every fetch. The first InfiniteScrollListener is built with
     * limit - 3 = 22. After each non-empty page it is rebuilt with the number of items that page
     * returned.
     */
    private int limit = 25;
    /**
     * Main paging offset, sent as "offset". onCreateView resets it to 0. It is then overwritten
     * with whatever "offset" the server returns, so the client never advances it by itself.
     */
    private long start = 0;
    /**
     * These four offsets work like start: each is sent under its own key and replaced only when
     * the response carries the same key. The client echoes them back and never computes them.
     */
    private int boffset = 0;
    private int roffset = 0;
    private int ooffset = 0;
    private int rdoffset = 0;
    /**
     * Set when the fragment object is created and again in onCreateView, where it falls back to
     * the serialized copy. It can still be null, and many methods check for that before they build
     * a request.
     */
    User currentUser = GlobalDataService.getInstance().getCurrentUser();
    private NotificationListAdapter notificationListAdapter;
    /**
     * Every notification received across all pages, in arrival order. It can hold repeated ids.
     * The adapter starts with this list but is switched to notificationFinalList after the first
     * non-empty page.
     */
    private ArrayList<Notification> notificationList;
    private NotificationListFragment notificationListFragment;
    /**
     * Row position and notification id saved by acceptRelation and businessPageResponse before
     * their request. requestResponder and businessPagerequestListener read them to remove that row
     * once the server answers.
     */
    private int deletePosition;
    private String notificationId;
    private JSONArray notifications;
    /**
     * User id taken from a notification's userDetails by acceptRelation or businessPageResponse.
     * requestResponder parses it as an int to cancel the matching system notification.
     */
    private String relativeId;
    /**
     * list holds only the page currently being parsed. tempList receives each parsed page before
     * the birthday filter runs.
     */
    private ArrayList<Notification> list, tempList;
    private ImageView bell;
    /**
     * De-duplicated copy of notificationList, rebuilt from scratch for each non-empty page and
     * handed to the adapter. Row positions used by removal refer to this list.
     */
    private ArrayList<Notification> notificationFinalList;
    /**
     * The next four values are filled through their setters before the view is created.
     * onCreateView shows the approval popup when walletPoint and promotionName are both set, and
     * the disapproval popup when disapprove is set.
     */
    private String walletPoint = null;
    private String disapprove = null;
    private String promotionName = null;
    private String disPromotionName = null;
    private TextView action;
    private LinearLayout actionList;
    private LinearLayout addEvent;
    private LinearLayout addUser;
    private LinearLayout addPost;
    private LinearLayout addChat;
    private TextView endView;
    /**
     * Intent and extras for a group-chat notification, prepared in showNotificationDetails. They
     * are held in fields because the intent is started later by showGroupDetails, after the
     * asynchronous membership check returns.
     */
    private Intent groupIntent;
    private Bundle groupBundle;
    /**
     * currentUserId comes from currentUser in onCreateView and is matched against a group's
     * userList. The three relativeUser/relativeImage values are filled from a relationAccept
     * notification and read by the connection popup and startChat.
     */
    private String currentUserId, relativeUserNameStr, relativeUserId, relativeImageUrl;
    private RelativeLayout newFriendPopup;
    private ImageView currentUserImage, otherUserImage;
    private TextView connectionText;
    private LinearLayout startChatBtn;
    /**
     * Kept in a field so openNewConnectionPopup can dismiss an earlier popup before showing a new
     * one.
     */
    private PopupWindow connectionAcceptedPopup;
    private View mView;

    /**
     * Quick-action handler shown through setActions when the server sends no notification list. It
     * records an analytics event and then opens CreateEventFragment on the back stack. The other
     * three handlers below follow the same pattern.
     */
    OnClickListener addEventClick = new OnClickListener() {
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickCreateEvents", new JSONObject());
                  CreateEventFragment createEventFragment = new CreateEventFragment();
                   pushFragments(createEventFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the make-friends analytics event, then opens InviteOptionsFragment on the back
     * stack.
     */
    OnClickListener addUserClick = new OnClickListener() {
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMakeFriends", new JSONObject());

                  InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();

                  pushFragments(inviteOptionsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the create-post analytics event, then opens CreateNewPostFragment on the back stack.
     */
    OnClickListener addPostClick = new OnClickListener() {
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("CreatePost", new JSONObject());
                  CreateNewPostFragment createNewPostFragment = new CreateNewPostFragment();
                   pushFragments(createNewPostFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the chat analytics event, then opens MySingleChatsFragment on the back stack.
     */
    OnClickListener addChatClick = new OnClickListener() {
        public void onClick(View v) {

            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickChat", new JSONObject());
                  MySingleChatsFragment mySingleChatsFragment = new MySingleChatsFragment();

                   pushFragments(mySingleChatsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Must stay declared above hideScrollListener. Field initializers run in source order, so
     * moving it below would pass 0 instead of 50 to the listener.
     */
    int HIDE_SCROLL_THRESOLD = 50;

    /**
     * Hides the activity's bar when scrolling passes the threshold and shows it again on the
     * reverse scroll. onShow also calls showViews, which resets the listener's accumulated
     * distance. hideViews has an empty body, so onHide only affects the activity bar.
     */
    HideScrollListener hideScrollListener = new HideScrollListener(HIDE_SCROLL_THRESOLD) {
        @Override
        public void onHide() {
            try {
                NotificationListFragment.this.hideViews();
                ((TagsActivity) getActivity()).hideBar(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow() {
            try {
                NotificationListFragment.this.showViews();
                ((TagsActivity) getActivity()).hideBar(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The four setters below take effect only if called before onCreateView, which is the only
     * place that reads their values.
     */
    public void setWalletPoint(String walletPoint) {
        this.walletPoint = walletPoint;
    }

    public void setDisapprove(String disapprove) {
        this.disapprove = disapprove;
    }

    public void setDisPromotionName(String disPromotionName) {
        this.disPromotionName = disPromotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    /**
     * Builds the view and sets up the RecyclerView, layout manager, animator, scroll listeners and
     * adapter. It resolves the current user, shows any pending approval popups, wires the quick
     * actions and re-serializes the user. No data is fetched here; the first page is requested
     * from onResume.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_list_fragment_layout, container, false);
        notificationListFragment = this;
        TagsActivity.showHideBar(true);
        // Reset all five offsets so a recreated view pages from the beginning. Without this, a
        // view rebuilt from the back stack would continue from the last page fetched earlier.
        start = 0;
        boffset = 0;
        roffset = 0;
        ooffset = 0;
        rdoffset = 0;
        recyclerView = mView.findViewById(R.id.recyclerView);
        action = mView.findViewById(R.id.action);
        actionList = mView.findViewById(R.id.actionList);
        addEvent = mView.findViewById(R.id.addEvent);
        addPost = mView.findViewById(R.id.addPost);
        addUser = mView.findViewById(R.id.addUser);
        addChat = mView.findViewById(R.id.addChat);
        endView = mView.findViewById(R.id.endView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring itself when the adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new FadeInLeftAnimator());
        progressBar = mView.findViewById(R.id.progressBar);
        dataNotFoundTextView = mView.findViewById(R.id.dataNotFoundTextView);
        bell = mView.findViewById(R.id.bell);
        TagsActivity.showTab(true, 2);
        notificationList = new ArrayList<>();
        list = new ArrayList<>();
        tempList = new ArrayList<>();
        // Registered next to hideScrollListener on the same RecyclerView. Both receive every
        // scroll event, so paging and bar hiding work independently.
        infiniteScrollListener = createInfiniteScrollListener(limit - 3);
        recyclerView.addOnScrollListener(infiniteScrollListener);
        recyclerView.addOnScrollListener(hideScrollListener);
        notificationListAdapter = new NotificationListAdapter(this, notificationList);
        recyclerView.setAdapter(notificationListAdapter);
        // Falls back to the user stored on disk when the in-memory copy is missing, and publishes
        // it globally so later calls see the same object. currentUserId stays null if both sources
        // are empty.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser == null) {
            currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
            GlobalDataService.getInstance().setCurrentUser(currentUser);
        }
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        // Both a wallet point and a promotion name are needed for the approval popup. The
        // disapproval popup is triggered by disapprove alone and shows disPromotionName, which may
        // be null.
        if (walletPoint != null) {
            if (promotionName != null) {
                approveCpl(walletPoint, promotionName);
            }
        }
        if (disapprove != null) {
            disApproveCpl(disPromotionName);
        }

        addChat.setOnClickListener(addChatClick);
        addEvent.setOnClickListener(addEventClick);
        addPost.setOnClickListener(addPostClick);
        addUser.setOnClickListener(addUserClick);

        // Stores and serializes the resolved user even when it is null. It then refreshes the
        // shared adapter held by GlobalDataService, which must already be set, or the surrounding
        // code fails.
        GlobalDataService.getInstance().setCurrentUser(currentUser);
        GlobalDataService.getInstance().serializeCurrentUser(getActivity());
        GlobalDataService.adapter.notifyDataSetChanged();
        if (currentUser != null) {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(), "user_notif_list", "Notification List", "General");
        }
        return mView;
    }

    /**
     * With true, makes the action button visible and gives it a click handler that reveals
     * actionList and plays the icon_popup animation on all four quick actions. With false, hides
     * both the button and the list. Only the branch for a response without a "notifications" key
     * passes true.
     */
    private void setActions(boolean setVisible) {
        try {
            if (setVisible) {
                action.setVisibility(View.VISIBLE);
                action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickMakeSomeNoise", new JSONObject());
                            actionList.setVisibility(View.VISIBLE);
                            Animation downUp = AnimationUtils.loadAnimation(getContext(), R.anim.icon_popup);
                            addEvent.startAnimation(downUp);
                            addUser.startAnimation(downUp);
                            addChat.startAnimation(downUp);
                            addPost.startAnimation(downUp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                action.setVisibility(View.INVISIBLE);
                actionList.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper used by onResume that calls getNotifications inside its own catch.
     */
    private void getMyNotifications() {
        try {
            getNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from hideScrollListener.onShow. Resetting the scroll distance there means the next
     * hide needs a full threshold of scrolling again.
     */
    public void showViews() {
        try {
            hideScrollListener.resetScrollDistance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideViews() {
    }

    /**
     * The limit argument becomes the first constructor argument of InfiniteScrollListener, which
     * decides when onScrolledToEnd fires for the shared linearLayoutManager. A new instance is
     * built for each page, and the infiniteScrollListener field is replaced each time. Callers
     * must remove the old instance from the RecyclerView themselves.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int limit) {
        return new InfiniteScrollListener(limit, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // A negative dy is an upward scroll. Hiding the end marker here means it only
                // reappears after another scroll to the end.
                if (dy < 0) { // scrolling up
                    endView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    // Stops paging once 8000 notifications have been collected across pages and
                    // shows endView instead. For example, 7999 items still fetches another page,
                    // while 8000 only shows the marker.
                    if (notificationList.size() >= 8000) {
                        endView.setVisibility(View.VISIBLE);
                    } else {
                        endView.setVisibility(View.GONE);
                        TagsActivity.showLoader(true);

                        if (recyclerView != null) {
                            // Detached before the request so repeated end-of-list scroll events
                            // cannot start more fetches while this one is pending.
                            // fetchNotificationsListener attaches a fresh listener when the next
                            // non-empty page arrives.
                            recyclerView.removeOnScrollListener(infiniteScrollListener);
                        }
                        getNotifications();
                        // Passes the first visible position to the base class's refreshView
                        // together with the same adapter.
                        refreshView(recyclerView, notificationListAdapter, firstVisibleItemPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Asks for confirmation before deleting. Yes sends the removal for this position and id, while
     * No and taps on the surrounding outBox only dismiss the dialog. Nothing happens if the
     * notification is null or the fragment is detached.
     */
    public void notificationRemove(final int position, final Notification notification) {
        try {
            if (notification != null && getActivity() != null) {
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);

                TextView headerText = dialog.findViewById(R.id.header);
                TextView footerText = dialog.findViewById(R.id.footer);
                TextView btn1 = dialog.findViewById(R.id.btn1);
                TextView btn2 = dialog.findViewById(R.id.btn2);
                LinearLayout outBox = dialog.findViewById(R.id.outBox);
                LinearLayout mainBox = dialog.findViewById(R.id.mainBox);

                // setOnClickListener makes mainBox clickable even with a null listener. Taps
                // inside the box are then consumed, so they do not reach outBox's dismiss handler.
                mainBox.setOnClickListener(null);
                outBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                footerText.setText("Are you sure you want to remove this notification?");
                btn1.setText("No");
                btn2.setText("Yes");

                btn2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String notId = notification.getNotificationId();
                            removeNotification(position, notId);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                btn1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                // The back key cannot close the dialog, so the two buttons and outBox are the only
                // ways out.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request with the current offsets, page size, user id and token to
     * Notification/fetchNotificationsList. The reply goes to fetchNotificationsListener, which
     * stores the next offsets. Calling this twice before a reply reuses the same offsets and asks
     * for the same page twice. Nothing is sent while the fragment is detached.
     */
    private void getNotifications() {
        try {
            if (getActivity() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("offset", start);
                jsonObject.put("limit", limit);
                jsonObject.put("boffset", boffset);
                jsonObject.put("roffset", roffset);
                jsonObject.put("ooffset", ooffset);
                jsonObject.put("rdoffset", rdoffset);
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                PhpApiRequest notificationListApiRequest = new PhpApiRequest();
                notificationListApiRequest.request(getActivity(), jsonObject, fetchNotificationsListener, "Notification/fetchNotificationsList", "fthoiiainLs");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the activity's notification count and hides the quick actions. It reattaches the
     * adapter and scroll listener when items are already loaded, then always requests another
     * page. Offsets are not reset here, so a resume after earlier pages fetches the page after
     * them, not the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActions(false);
        ((TagsActivity) getActivity()).getNotificationCount();

        try {
            if (notificationList != null && notificationList.size() > 0) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.setAdapter(notificationListAdapter);
                    notificationListAdapter.notifyDataSetChanged();
                    recyclerView.addOnScrollListener(infiniteScrollListener);
                    // A new listener replaces the field, so the instance added on the line above
                    // can no longer be reached through infiniteScrollListener.
                    infiniteScrollListener = createInfiniteScrollListener(limit - 3);
                    recyclerView.addOnScrollListener(infiniteScrollListener);
                }
            } else {
                // Replaces the field only. The adapter still holds whichever list it was last
                // given, either in its constructor or through setNotificationList.
                notificationList = new ArrayList<>();
                recyclerView.setAdapter(notificationListAdapter);
            }

            getMyNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id and token to Notification/notificationCount.
     * notificationCountRequestListener updates the badge and the stored count. It tries the
     * serialized user first when currentUser is null.
     */
    private void getNotificationCount() {
        try {
            if (currentUser == null && getActivity() != null) {
                currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                GlobalDataService.getInstance().setCurrentUser(currentUser);
            }
            if (currentUser != null && getActivity() != null) {
                PhpApiRequest request = new PhpApiRequest();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                request.request(getActivity(), jsonObject, notificationCountRequestListener, "Notification/notificationCount", "ntfctoCut");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the count into the activity's badge. For example, 150 shows "99+", 7 shows "7", and 0
     * or any negative value sets "0" and hides the badge. It needs an attached TagsActivity.
     */
    public void setButtomNotifiCount(int notifiCount) {
        if (notifiCount > 0) {
            ((TagsActivity) getActivity()).notifCountIcon.setText("");
            if (notifiCount > 99) {
                ((TagsActivity) getActivity()).notifCountIcon.setText("99+");
            } else {
                ((TagsActivity) getActivity()).notifCountIcon.setText(notifiCount + "");
            }
            ((TagsActivity) getActivity()).notifCountIcon.setVisibility(View.VISIBLE);
        } else {
            ((TagsActivity) getActivity()).notifCountIcon.setText("0");
            ((TagsActivity) getActivity()).notifCountIcon.setVisibility(View.GONE);
        }


    }

    public void displayToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the row position first, so removeNotificationListener knows which row to drop once
     * the server confirms. The request goes out only with a current user and an attached activity,
     * and it carries the user id and notification id but no token.
     */
    public void removeNotification(int position, String notificationId) {
        try {
            delPosition = position;
            if (currentUser != null && getActivity() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("notificationId", notificationId);
                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(), jsonObject, removeNotificationListener, "Notification/removeNotification", "rmvNtfcto");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the profile of the user who triggered the notification, using getByUserId. Nothing
     * happens when that id is null.
     */
    public void showUserProfile(Notification notification) {
        try {
            if (notification != null && getActivity() != null) {
                String otherUserId = notification.getByUserId();
                if (otherUserId != null) {
                    NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                    newOtherUserDetailsFragment.setOtherUserId(otherUserId);
                    pushFragments(newOtherUserDetailsFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only when an auth token exists; the user id is added only when currentUser is set.
     * notificationReadListen then stores the unread count the server returns. A null
     * notificationId skips the request entirely.
     */
    private void markNotificationRead(String notificationId) {
        if (notificationId != null) {
            try {
                PhpApiRequest request = new PhpApiRequest();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("notificationId", notificationId);
                if (currentUser != null) {
                    jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                }
                String token = GlobalDataService.getInstance().getAuthToken();
                if (token != null) {
                    jsonObject.put("token", token);
                    request.request(getActivity(), jsonObject, notificationReadListen, "Notification/markReadNotification", "mrRaNtfcto");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the item read on the server and locally, then redraws the list before routing. The
     * switch on the type fills a TagsActivity intent using "tabToOpen" and the ids found in the
     * details. Some types instead show a popup, push a fragment or wait for a check.
     * notificationType must be non-null, because a switch on a null String throws
     * NullPointerException. Unlisted types do nothing beyond marking the item read.
     */
    public void showNotificationDetails(final Notification notification) throws JSONException {
        if (notification != null && getActivity() != null) {
            markNotificationRead(notification.getNotificationId());
            final String notificationType = notification.getNotificationType();
            Intent intent = null;
            Bundle bundle = new Bundle();
            // These two extras are shared by every branch. At the end they are copied again into
            // whichever intent is launched.
            bundle.putString("message", notification.getNotificationTitle());
            bundle.putBoolean("isComingFromDrawer", true);
            Object notificationDetails = notification.getNotificationDetails();
            notification.setIsRead("1");
            boolean launch = false;
            Gson gson = new GsonBuilder().create();
            notificationListAdapter.notifyDataSetChanged();
            switch (notificationType) {
                // Relation-related types open the other user's profile tab. The relativeId extra
                // is added only when userDetails is present. getString throws JSONException if
                // that object lacks "userId", and the exception propagates to the caller.
                case "changeRelationship":
                case "changeRelation":
                case "changeClose":
                case "showProfile":
                case "relationExpose":
                case "acceptExpose":
                case "twentyfourhourAfterReg":
                case "forthdayAfterReg":
                case "relationRequest":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putString("tabToOpen", "showUser");
                    // The details object is turned into JSON text with Gson and parsed back as a
                    // JSONObject. Details that serialize to something other than an object, such
                    // as "null", make this constructor throw JSONException.
                    JSONObject objectNewNews = new JSONObject(gson.toJson(notificationDetails));
                    if (objectNewNews != null) {
                        if (objectNewNews.has("userDetails")) {
                            JSONObject userDetails = objectNewNews.getJSONObject("userDetails");
                            String userId = userDetails.getString("userId");
                            if (userId != null) {
                                bundle.putString("relativeId", userId);
                                intent.putExtras(bundle);
                            }
                        }
                    }
                    launch = true;
                    break;
                // News types read "newsId" as an int and pass it as a String. For example, 42
                // becomes "42". tabToOpen and notificationId are added even when newsId is absent.
                case "shareNews":
                case "commentNews":
                case "likeCommentNews":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    JSONObject newsDetails = new JSONObject(gson.toJson(notificationDetails));
                    if (newsDetails != null) {
                        if (newsDetails.has("newsId")) {
                            int newsId = newsDetails.getInt("newsId");
                            bundle.putString("newsId", String.valueOf(newsId));
                        }
                        bundle.putString("tabToOpen", "newsDetails");
                        bundle.putString("notificationId", notification.getNotificationId());
                        intent.putExtras(bundle);
                    }
                    launch = true;
                    break;
                // Builds no intent. The three relative fields are cleared first so values from an
                // earlier accept are not shown, then filled from userDetails and shown in the
                // new-connection popup.
                case "relationAccept":
                    JSONObject objectAccept = new JSONObject(gson.toJson(notificationDetails));
                    if (objectAccept != null) {
                        if (objectAccept.has("userDetails")) {
                            JSONObject receivedUserDetails = objectAccept.getJSONObject("userDetails");
                            relativeUserId = null;
                            relativeImageUrl = null;
                            relativeUserNameStr = null;
                            if (receivedUserDetails.has("userId")) {
                                relativeUserId = receivedUserDetails.getString("userId");
                            }
                            if (receivedUserDetails.has("imageUrl")) {
                                relativeImageUrl = receivedUserDetails.getString("imageUrl");
                            }
                            if (receivedUserDetails.has("firstName")) {
                                relativeUserNameStr = receivedUserDetails.getString("firstName");
                            }
                        }
                    }
                    openNewConnectionPopup();
                    break;
                // Post types work like the news types, using "postId" and the postDetails tab.
                case "likePublicPost":
                case "sharePost":
                case "commentPost":
                case "likeCommentPost":
                case "shareNewPost":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    JSONObject postDetails = new JSONObject(gson.toJson(notificationDetails));
                    if (postDetails != null) {
                        if (postDetails.has("postId")) {
                            int postId = postDetails.getInt("postId");
                            bundle.putString("postId", String.valueOf(postId));
                        }
                        bundle.putString("tabToOpen", "postDetails");
                        bundle.putString("notificationId", notification.getNotificationId());
                        intent.putExtras(bundle);
                    }
                    launch = true;
                    break;
                // Birthday types check the serialized user through the application context. With
                // no stored user, the login screen replaces the current task. Otherwise
                // BirthdayFragment opens only when a positive birthdayId was found, and a missing
                // id leaves it at 0 and opens nothing.
                case "LYK Birthday":
                case "commentBirthday":
                case "shareBirthday":
                case "likeCommentBirthday":
                    JSONObject postDetails1 = new JSONObject(gson.toJson(notificationDetails));
                    int birthdayId = 0;
                    if (postDetails1 != null) {
                        if (postDetails1.has("birthdayId")) {
                            birthdayId = postDetails1.getInt("birthdayId");
                        }
                        User user = GlobalDataService.getInstance().deSerializeCurrentUser(FacebookSdk.getApplicationContext());
                        if (user == null) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                            launch = true;
                        } else {
                            if (birthdayId > 0) {
                                GlobalDataService.getInstance().setCurrentUser(user);
                                BirthdayFragment birthdayFragment = new BirthdayFragment();
                                birthdayFragment.setBirthdayId(birthdayId);
                                pushFragments(birthdayFragment, false, true, null);
                            }
                        }
                    }
                    break;
                // Event types work like the news types, using "eventId" and the eventDetails tab.
                case "respondEvent":
                case "shareEvent":
                case "shareNewEvent":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    JSONObject eventDetails = new JSONObject(gson.toJson(notificationDetails));
                    if (eventDetails != null) {
                        if (eventDetails.has("eventId")) {
                            int eventId = eventDetails.getInt("eventId");
                            bundle.putString("eventId", String.valueOf(eventId));
                        }
                        bundle.putString("tabToOpen", "eventDetails");
                        bundle.putString("notificationId", notification.getNotificationId());
                        intent.putExtras(bundle);
                    }
                    launch = true;
                    break;
                case "onehourAfterReg":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putString("tabToOpen", "onehourAfterReg");
                    launch = true;
                    break;
                // Inactivity reminders need both "type" and "feedId" before an intent is built.
                // Only the news type adds the news extras. Any other type still launches
                // TagsActivity, carrying only the shared message and drawer extras copied at the
                // end.
                case "twoday_inactive_morning_in":
                case "twoday_inactive_morning_us":
                case "twoday_inactive_evening_in":
                case "twoday_inactive_evening_us":
                case "threeday_inactive_morning_in":
                case "threeday_inactive_morning_us":
                case "threeday_inactive_evening_in":
                case "threeday_inactive_evening_us":
                case "oneday_inactive_morning_in":
                case "oneday_inactive_morning_us":
                case "oneday_inactive_evening_in":
                case "oneday_inactive_evening_us":
                case "fourday_inactive_morning_in":
                case "fourday_inactive_morning_us":
                case "fourday_inactive_evening_in":
                case "fourday_inactive_evening_us":
                    JSONObject groupObjectMessage = new JSONObject(gson.toJson(notificationDetails));
                    if (groupObjectMessage != null) {
                        if (groupObjectMessage.has("type") && groupObjectMessage.has("feedId")) {
                            intent = new Intent(getActivity(), TagsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            String type = groupObjectMessage.getString("type");
                            String feedId = groupObjectMessage.getString("feedId");
                            if (type != null && feedId != null) {
                                if (type.equalsIgnoreCase("news")) {
                                    bundle.putString("newsId", feedId);
                                    bundle.putString("tabToOpen", "newsDetails");
                                    bundle.putString("notificationId", notification.getNotificationId());
                                    intent.putExtras(bundle);
                                }
                                launch = true;
                            }
                        }
                    }
                    break;
                // Handles two feed kinds: "news" opens newsDetails and "post" opens postDetails,
                // with feedId passed through as a string. Any other type launches TagsActivity
                // with only the shared extras.
                case "seventytwohourAfterReg":
                    JSONObject feedObjectMessage = new JSONObject(gson.toJson(notificationDetails));
                    if (feedObjectMessage != null) {
                        if (feedObjectMessage.has("type") && feedObjectMessage.has("feedId")) {
                            intent = new Intent(getActivity(), TagsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            String type = feedObjectMessage.getString("type");
                            String feedId = feedObjectMessage.getString("feedId");
                            if (type != null && feedId != null) {
                                if (type.equalsIgnoreCase("news")) {
                                    bundle.putString("newsId", feedId);
                                    bundle.putString("tabToOpen", "newsDetails");
                                    bundle.putString("notificationId", notification.getNotificationId());
                                    intent.putExtras(bundle);
                                } else if (type.equalsIgnoreCase("post")) {
                                    bundle.putString("postId", feedId);
                                    bundle.putString("tabToOpen", "postDetails");
                                    bundle.putString("notificationId", notification.getNotificationId());
                                    intent.putExtras(bundle);
                                }
                                launch = true;
                            }
                        }
                    }
                    break;
                // These three types share one tab value, so they open the same destination.
                case "fortyeighthourAfterReg":
                case "fifthdayAfterReg":
                case "seventhdayAfterReg":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putString("tabToOpen", "fortyeighthourAfterReg");
                    launch = true;
                    break;
                case "dpnotAfterReg":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putString("tabToOpen", "dpnotAfterReg");
                    launch = true;
                    break;
                case "profilenotAfterReg":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putString("tabToOpen", "profilenotAfterReg");
                    launch = true;
                    break;
                // Like the inactivity branch, but only a "post" feed gets detail extras.
                case "sixthdayAfterReg":
                    JSONObject groupObjectMessage1 = new JSONObject(gson.toJson(notificationDetails));
                    if (groupObjectMessage1 != null) {
                        if (groupObjectMessage1.has("type") && groupObjectMessage1.has("feedId")) {
                            intent = new Intent(getActivity(), TagsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            String type = groupObjectMessage1.getString("type");
                            String feedId = groupObjectMessage1.getString("feedId");
                            if (type != null && feedId != null) {
                                if (type.equalsIgnoreCase("post")) {
                                    bundle.putString("postId", feedId);
                                    bundle.putString("tabToOpen", "postDetails");
                                    bundle.putString("notificationId", notification.getNotificationId());
                                    intent.putExtras(bundle);
                                }
                                launch = true;
                            }
                        }
                    }
                    break;
                // Chat and chat-reminder types open the newChat tab. chatId and chatType are added
                // only when both keys are present. Otherwise only tabToOpen and notificationId are
                // passed.
                case "newChat":
                case "twoday_inactive_bot_connection_in":
                case "twoday_inactive_bot_connection_us":
                case "threeday_inactive_bot_connection_in":
                case "threeday_inactive_bot_connection_us":
                case "fourday_inactive_bot_connection_in":
                case "fourday_inactive_bot_connection_us":
                case "oneday_inactive_bot_connection_in":
                case "oneday_inactive_bot_connection_us":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    JSONObject groupObject = new JSONObject(gson.toJson(notificationDetails));
                    if (groupObject != null) {
                        if (groupObject.has("chatId") && groupObject.has("chatType")) {
                            String chatId = groupObject.getString("chatId");
                            String chatType = groupObject.getString("chatType");
                            bundle.putString("chatId", chatId);
                            bundle.putString("chatType", chatType);
                        }
                        bundle.putString("tabToOpen", "newChat");
                        bundle.putString("notificationId", notification.getNotificationId());
                        intent.putExtras(bundle);
                    }
                    launch = true;
                    break;
                // Shows the wallet credit popup using values from the details. getString throws
                // JSONException if either key is missing, and the exception propagates to the
                // caller.
                case "approvedCpl":
                    JSONObject approvedCpl = new JSONObject(gson.toJson(notificationDetails));
                    if (approvedCpl != null) {
                        approveCpl(approvedCpl.getString("walletPoint"), approvedCpl.getString("promotionName"));
                    }
                    break;
                case "disApprovedCpl":
                    JSONObject approvedCpl2 = new JSONObject(gson.toJson(notificationDetails));
                    if (approvedCpl2 != null) {
                        disApproveCpl(approvedCpl2.getString("promotionName"));
                    }
                    break;
                // The local intent stays null here, so the launch block at the end is skipped.
                // groupIntent is started later by showGroupDetails, and only when the details
                // contain a chatId.
                case "addNewGroup":
                case "groupNewAdmin":
                case "groupUserLeave":
                case "groupInfoUpdate": {
                    // The group chat is only opened once membership is confirmed in showGroupDetails
                    groupIntent = new Intent(getActivity(), TagsActivity.class);
                    groupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    JSONObject object = new JSONObject(gson.toJson(notificationDetails));
                    groupBundle = new Bundle();
                    Log.d("NTANTA", "showNotificationDetails: ");
                    if (object != null) {
                        if (object.has("chatId")) {
                            String chatId = object.getString("chatId");
                            Log.d("NTANTA", "showNotificationDetails: 2");
                            groupBundle.putString("chatId", chatId);
                            groupBundle.putString("chatType", "group");
                            groupBundle.putString("tabToOpen", "newChat");
                            groupBundle.putString("notificationId", notification.getNotificationId());
                            groupIntent.putExtras(groupBundle);
                            checkGroup(chatId);
                        }
                    }
                    break;
                }
                case "statusSet":
                    intent = new Intent(getActivity(), TagsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putString("tabToOpen", "statusSet");
                    bundle.putString("notificationId", notification.getNotificationId());
                    JSONObject objectNewStatus = new JSONObject(gson.toJson(notificationDetails));
                    // getString on a nested object returns its JSON text, so the extra carries
                    // userDetails as a string. A missing key throws JSONException. This extra is
                    // copied into the intent by the block that follows the switch.
                    bundle.putString("userDetails", objectNewStatus.getString("userDetails"));
                    launch = true;
                    break;
            }
            // Extras are copied here for every branch that built an intent. The activity is
            // started only when the branch also set launch.
            if (intent != null) {
                intent.putExtras(bundle);
                if (launch) {
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Asks the Node service for the group identified by chatId on behalf of the current user.
     * fetchChatListener receives the reply and passes successful responses to showGroupDetails.
     */
    private void checkGroup(String chatId) {
        try {
            JSONObject gropChatCheck = new JSONObject();
            gropChatCheck.put("userId", GlobalDataService.getInstance().getEncUserId());
            gropChatCheck.put("chatId", chatId);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            Log.d("NTANTA", "check: " + gropChatCheck.toString());
            nodeApiRequest.request(getActivity(), gropChatCheck, fetchChatListener, "gtgrpchtdtl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every callback hides the loader, including onFetchStart. Only a response whose "success" is
     * true reaches showGroupDetails, and failures are silent.
     */
    FetchObjectListener fetchChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject responseObj) {
            TagsActivity.showLoader(false);
            try {
                Log.d("NTANTA", responseObj.toString());
                if (responseObj != null) {
                    if (responseObj.has("success") && responseObj.getBoolean("success")) {
                        showGroupDetails(responseObj);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> chatListresponse) {
            TagsActivity.showLoader(false);
        }
    };


    /**
     * Looks for currentUserId in the group's userList, scanning from the last entry. For example,
     * with ["5","12","9"] and id "12", the match is found at index 1 and the stored group intent
     * starts. Without a match, a toast is shown and the local chat stored under the group's _id is
     * deleted. Nothing happens if "_id" or "userList" is missing.
     */
    private void showGroupDetails(JSONObject group) {
        try {
            JSONArray groupMemberList = new JSONArray();
            Log.d("NTANTA2", group.toString());
            if (group.has("_id") && group.has("userList")) {
                String roomId = group.getString("_id");
                JSONArray responseArray = group.getJSONArray("userList");

                boolean print = false;

                if (responseArray.length() > 0) {
                    for (int i = (responseArray.length() - 1); i >= 0; i--) {
                        String str = responseArray.getString(i);
                        Log.d("NTANTAUUU", "shsh: " + str);
                        if (str != null) {
                            if (str.equals(currentUserId)) {
                                print = true;
                                break;
                            }
                        }
                    }
                }
                if (print) {
                    if (groupIntent != null) {
                        startActivity(groupIntent);
                    }
                } else {
                    displayToast("You do not belong to this group");
                    final String chatId = roomId;
                    // Runs the local chat removal on a new thread so the calling thread does not
                    // wait for it.
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SnappyUtil.getInstance().removeChat(chatId, getActivity());
                        }
                    });
                    thread.start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the row position and notification id for the later removal, then sends the relative's
     * id and the accept condition. requestResponder removes the row on success and cancels the
     * matching system notification. The request is sent only when the details contain userDetails
     * with a userId.
     */
    public void acceptRelation(int position, Notification notification, String condition) throws JSONException {
        try {
            deletePosition = position;
            notificationId = notification.getNotificationId();
            if (notification != null && getActivity() != null) {
                Gson gson = new GsonBuilder().create();
                Object notificationDetails = notification.getNotificationDetails();
                if (notificationDetails != null) {
                    JSONObject object = new JSONObject(gson.toJson(notificationDetails));
                    if (object.has("userDetails")) {
                        JSONObject userDetails = object.getJSONObject("userDetails");
                        relativeId = userDetails.getString("userId");
                        if (relativeId != null) {
                            PhpApiRequest request = new PhpApiRequest();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                            jsonObject.put("relativeId", GlobalDataService.getInstance().encUserId(relativeId));
                            jsonObject.put("accept", condition);
                            jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                            request.request(getActivity(), jsonObject, requestResponder, "LYKUser/acceptRelationRequest", "acpRltoRqet");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With shouldAdd true, the fragment replaces the container and the transaction joins the
     * "tagActivityStack" back stack. With false, the whole back stack is popped first. Every call
     * in this class passes true. shouldAnimate is not read.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragTag) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, fragTag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a popup with the credit and promotion that cannot be cancelled. For example, "50" and
     * "Quiz" give "You have got a Wallet credit of 50 for participating at Quiz.". The wallet
     * button dismisses it and opens WalletPointEmailFragment with no email and promotional
     * acceptance off.
     */
    public void approveCpl(String walletPoint, String promotionName) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_approve_cpl);
            ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
            TextView walletBtn = dialog.findViewById(R.id.walletBtn);
            TextView walletText = dialog.findViewById(R.id.walletText);

            String message = "You have got a Wallet credit of " + walletPoint + " for participating at " + promotionName + ".";
            walletText.setText(message);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            walletBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        WalletPointEmailFragment walletPointEmailFragment = new WalletPointEmailFragment();
                        walletPointEmailFragment.setCurrentUserEmail(null);
                        walletPointEmailFragment.setPromotionalAccept(false);
                        pushFragments(walletPointEmailFragment, false, true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's stored email. emailRequestListener then picks which wallet
     * screen to open.
     */
    private void showWalletPoint() {
        try {
            if (currentUser != null) {
                PhpApiRequest phpApiRequest = new PhpApiRequest();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());

                phpApiRequest.request(getActivity(), jsonObject, emailRequestListener, "LYKWallet/getUserEmail", "gtsrmi");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the server answers "Not Found", the wallet email screen opens prefilled with the local
     * email when it is non-empty and valid, or empty otherwise. For any other email, that email is
     * saved to the user. Then "Y" opens the wallet details and "N" opens the email screen with
     * promotional acceptance on. Other values open nothing. A missing "promotionalAccepted" throws
     * and is caught.
     */
    FetchObjectListener emailRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                if (jsonObject != null) {
                    if (jsonObject.has("email")) {
                        String message = jsonObject.getString("email");
                        String accepted = jsonObject.getString("promotionalAccepted");

                        if (message != null) {
                            if (message.equalsIgnoreCase("Not Found")) {

                                String email = currentUser.getEmail();

                                if (email != null && !email.equalsIgnoreCase("") && Utils.isValidMail(email)) {
                                    WalletPointEmailFragment walletPointEmailFragment = new WalletPointEmailFragment();
                                    walletPointEmailFragment.setCurrentUserEmail(email);
                                    walletPointEmailFragment.setPromotionalAccept(false);
                                    pushFragments(walletPointEmailFragment, false, true, null);
                                } else {
                                    WalletPointEmailFragment walletPointEmailFragment = new WalletPointEmailFragment();
                                    walletPointEmailFragment.setCurrentUserEmail(null);
                                    walletPointEmailFragment.setPromotionalAccept(false);
                                    pushFragments(walletPointEmailFragment, false, true, null);
                                }

                            } else {
                                currentUser.setEmail(message);
                                GlobalDataService.getInstance().setCurrentUser(currentUser);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                                if (accepted.equalsIgnoreCase("Y")) {
                                    WalletPointDetailsFragment walletPointDetailsFragment = new WalletPointDetailsFragment();
                                    pushFragments(walletPointDetailsFragment, false, true, null);
                                } else if (accepted.equalsIgnoreCase("N")) {
                                    WalletPointEmailFragment walletPointEmailFragment = new WalletPointEmailFragment();
                                    walletPointEmailFragment.setCurrentUserEmail(message);
                                    walletPointEmailFragment.setPromotionalAccept(true);
                                    pushFragments(walletPointEmailFragment, false, true, null);
                                }

                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> json) {
        }
    };

    /**
     * Shows the not-qualified message for the promotion and cannot be cancelled. The button
     * restarts TagsActivity in a cleared task with a right-to-left slide.
     */
    public void disApproveCpl(String promotionName) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_disapprove_cpl);
            ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
            TextView walletBtn = dialog.findViewById(R.id.walletBtn);
            TextView walletText = dialog.findViewById(R.id.walletText);

            String message = "You did not qualify" + " for the " + promotionName + ", as the information you shared couldn't be verified. Please keep checking for other new promotions where you qualify to participate, subject to Terms & Conditions and Privacy Policy for each promotion.";
            walletText.setText(message);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            walletBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        Intent iappHelpActivity = new Intent(getActivity(), TagsActivity.class);
                        iappHelpActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(iappHelpActivity);
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a successful mark-read, stores the returned unread count on the user, re-serializes
     * it, and invalidates the options menu so it is rebuilt with the new count.
     */
    FetchObjectListener notificationReadListen = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                if (response != null) {
                    if (response.has("success") && response.getBoolean("success")) {
                        if (response.has("mainNotificationCount")) {
                            int mainNotificationCount = response.getInt("mainNotificationCount");
                            if (currentUser != null) {
                                currentUser.setMainNotificationCount(mainNotificationCount);
                                GlobalDataService.getInstance().setCurrentUser(currentUser);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                                getActivity().invalidateOptionsMenu();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> json) {

        }
    };


    /**
     * Shows a full-screen, focusable popup with a transparent background. Any earlier popup is
     * dismissed first so only one is on screen. Start chat opens the chat with relativeUserId and
     * closes the popup, and a tap on the background only closes it. setFriendConnectionDetails
     * then fills in the text and images.
     */
    private void openNewConnectionPopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_new_connection_send_accept, null);
            if (connectionAcceptedPopup != null) {
                connectionAcceptedPopup.dismiss();
            }
            connectionAcceptedPopup = new PopupWindow(getActivity());
            connectionAcceptedPopup.setContentView(popupView);
            connectionAcceptedPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            connectionAcceptedPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            connectionAcceptedPopup.setFocusable(true);
            connectionAcceptedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            connectionAcceptedPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            newFriendPopup = popupView.findViewById(R.id.newFriendPopup);
            currentUserImage = popupView.findViewById(R.id.currentUserImage);
            otherUserImage = popupView.findViewById(R.id.otherUserImage);
            connectionText = popupView.findViewById(R.id.connectionText);
            startChatBtn = popupView.findViewById(R.id.startChatBtn);

            startChatBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startChat(relativeUserId);
                        connectionAcceptedPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            newFriendPopup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        connectionAcceptedPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            setFriendConnectionDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current and relative user ids, both in the form returned by GlobalDataService, to
     * the Node service. getSingleChatListener opens the chat it returns.
     */
    public void startChat(String relativeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(relativeId);
            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", encRelativeId);

            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs currentUser, or the outer catch skips everything. The name is shown in bold through
     * Html.fromHtml. An image URL starting with "http" is loaded by Glide with a circle crop, a
     * 500 ms cross-fade and a half-size thumbnail. Otherwise the numeric user id picks a default
     * image; for example, relativeUserId "42" calls getRandomProfileImage(activity, 42). A
     * non-numeric id throws NumberFormatException, which the outer catch absorbs.
     */
    private void setFriendConnectionDetails() {
        try {
            String imageUrl = currentUser.getImageUrl();
            String log = "<font><b>" + relativeUserNameStr + "</b></font>" + " has accepted your connection request. Let's get into the chat.";

            connectionText.setText(Html.fromHtml(log));

            if (imageUrl != null && imageUrl.startsWith("http")) {
                try {
                    Glide.with(getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(currentUserImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int profileImageId = Integer.parseInt(currentUserId);
                int drawableId = Utils.getRandomProfileImage(getActivity(), profileImageId);
                currentUserImage.setImageResource(drawableId);
            }

            if (relativeImageUrl != null && relativeImageUrl.startsWith("http")) {
                try {
                    Glide.with(getActivity()).load(relativeImageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(otherUserImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int relativeId = Integer.parseInt(relativeUserId);
                int drawableId = Utils.getRandomProfileImage(getActivity(), relativeId);
                otherUserImage.setImageResource(drawableId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the row position and notification id, then sends two independent requests. The first
     * answers the follow request with acceptType, and its listener removes the row. The second
     * sends a "like" follow for the page whatever acceptType is. If businessPageId is absent it
     * stays null, and JSONObject.put with a null value leaves that key out of both payloads.
     */
    public void businessPageResponse(int position, Notification notification, String acceptType) {
        try {
            deletePosition = position;
            notificationId = notification.getNotificationId();
            if (notification != null && getActivity() != null) {
                Gson gson = new GsonBuilder().create();
                Object notificationDetails = notification.getNotificationDetails();
                String businessPageId = null;
                if (notificationDetails != null) {
                    JSONObject object = new JSONObject(gson.toJson(notificationDetails));
                    if (object.has("businessPageId")) {
                        businessPageId = object.getString("businessPageId");
                    }
                    if (object.has("userDetails")) {
                        JSONObject userDetails = object.getJSONObject("userDetails");
                        relativeId = userDetails.getString("userId");
                        if (relativeId != null) {
                            PhpApiRequest request = new PhpApiRequest();
                            JSONObject jsonObject = new JSONObject();
                            String userId = GlobalDataService.getInstance().getEncUserId();
                            jsonObject.put("userId", userId);
                            jsonObject.put("responseType", acceptType);
                            jsonObject.put("deviceType", "android");
                            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                            jsonObject.put("myName", currentUser.getFirstName());
                            jsonObject.put("businessPageId", businessPageId);
                            request.request(getActivity(), jsonObject, businessPagerequestListener, "LYKBusiness/acceptOrRejectFollowRequest", "acpORjcFloRqet");


                            PhpApiRequest followRequest = new PhpApiRequest();
                            JSONObject followParams = new JSONObject();
                            followParams.put("userId", userId);
                            followParams.put("deviceType", "android");
                            followParams.put("type", "like");
                            followParams.put("businessPageId", businessPageId);
                            followParams.put("deviceId", GlobalDataService.getInstance().deviceId);
                            followParams.put("myName", currentUser.getFirstName());

                            followRequest.request(getActivity(), followParams, businessPageLikeReqListener, "LYKBusiness/businessPageFollow", "bsnsPgFolw");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Any non-null response removes the saved row; the "success" flag is not checked. The loader
     * is hidden on both completion and failure.
     */
    FetchObjectListener businessPagerequestListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                if (jsonObject != null) {
                    removeNotification(deletePosition, notificationId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> json) {
        }
    };

    /**
     * The response is only logged, so the list does not depend on this request finishing.
     */
    FetchObjectListener businessPageLikeReqListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    Log.d("PPPPPP", "onFetchComplete: " + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> json) {

        }
    };


    /**
     * Shows the loader and detaches the current scroll listener, so no second page is requested
     * while this one is in flight.
     */
    FetchObjectListener fetchNotificationsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
                if (getActivity() != null) {
                    recyclerView.removeOnScrollListener(infiniteScrollListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Offsets are copied only when their keys are present, so a missing key keeps the previous
        // value for the next request. A page with items goes through the birthday filter and the
        // de-duplication, then reaches the adapter. An empty array stops paging. A response
        // without a "notifications" key shows the empty state with the quick actions.
        @Override
        public void onFetchComplete(JSONObject responseObj) {
            try {
                // IDENTITY naming maps JSON keys straight onto Notification field names, so the
                // server keys must match the field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (responseObj != null) {
                    if (responseObj.has("offset")) {
                        start = responseObj.getLong("offset");
                    }
                }
                if (responseObj != null) {
                    if (responseObj.has("boffset")) {
                        boffset = responseObj.getInt("boffset");
                    }
                }
                if (responseObj != null) {
                    if (responseObj.has("ooffset")) {
                        ooffset = responseObj.getInt("ooffset");
                    }
                }
                if (responseObj != null) {
                    if (responseObj.has("roffset")) {
                        roffset = responseObj.getInt("roffset");
                    }
                }
                if (responseObj != null) {
                    if (responseObj.has("rdoffset")) {
                        rdoffset = responseObj.getInt("rdoffset");
                    }
                }
                // Cleared before parsing so a response without the key leaves an empty array, not
                // the previous page.
                notifications = new JSONArray();
                if (responseObj != null) {
                    if (responseObj.has("notifications")) {
                        notifications = responseObj.getJSONArray("notifications");
                        Log.d("BBBBBBB", notifications.length() + "---/" + notifications);
                        if (notifications != null) {
                            if (notifications.length() > 0) {
                                list.clear();
                                for (int i = 0; i < notifications.length(); i++) {
                                    JSONObject json = notifications.getJSONObject(i);
                                    if (json != null) {
                                        Notification notification = gson.fromJson(json.toString(), Notification.class);
                                        if (notification != null) {
                                            // list is cleared before each page is read, so it
                                            // holds only this page. notificationList is still
                                            // appended to on every page. The first-wins id
                                            // filter below is what keeps repeated entries out of
                                            // the adapter.
                                            list.add(notification);
                                            Log.d("NOTIFICATION_ID_TEST", i + "----" + notification.getNotificationId());
                                        }
                                    }
                                }
                                if (list != null && list.size() > 0) {
                                    tempList.addAll(list);

                                    // Birthday notifications are dropped unless their date check passes
                                    Iterator<Notification> iterator = list.iterator();
                                    while (iterator.hasNext()) {
                                        Notification listNoti = iterator.next();
                                        String notificationType = listNoti.getNotificationType();
                                        // Every item must have a non-null type, because
                                        // equalsIgnoreCase on null throws. That exception is
                                        // caught below and drops the rest of the page.
                                        if (notificationType.equalsIgnoreCase("LYK Birthday")) {
                                            String time = listNoti.getNotificationTime();
                                            Log.d("vvvvvvvvvvvv", time + notificationType);
                                            Log.d("VVVVVVVV", Utils.getDateDayNotificationString(time) + "-----");
                                            // A birthday notification is kept only when
                                            // Utils.getDateDayNotificationString returns true for
                                            // its time. Other types pass through unchanged.
                                            if (!Utils.getDateDayNotificationString(time)) {
                                                iterator.remove();
                                            }
                                            Log.d("VVVVV345----TRUE", "Test" + String.valueOf(notifications));
                                        }

                                    }
                                    // When every item on the page was a filtered-out birthday, the
                                    // next page is requested at once with the offsets just stored.
                                    // This can repeat for several pages, and no scroll listener is
                                    // attached on this path.
                                    if (list.size() == 0) {
                                        getNotifications();
                                    } else {
                                        Log.d("VVVVVVVVVV12456", "Test" + String.valueOf(list));
                                        // Round-tripping the page through a JsonArray produces new
                                        // Notification instances, so notificationList does not
                                        // share objects with list.
                                        JsonArray array = (JsonArray) new Gson().toJsonTree(list).getAsJsonArray();
                                        Log.d("VVVVVVVVVV12", "Test" + array);
                                        Notification[] notificationResponses = gson.fromJson(array.toString(), Notification[].class);
                                        notificationList.addAll(Arrays.asList(notificationResponses));
                                        notificationFinalList = new ArrayList<>();
                                        // Keep only the first notification for each notification id
                                        List<Notification> notificationListN = null;
                                        Set<String> uniqueString = new HashSet<String>();
                                        // Streams are available from API 24. Older versions use an
                                        // equivalent loop, and both keep the first item per id in
                                        // arrival order; for example, ids A, B, A, C give A, B, C.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            notificationListN = notificationList.stream()
                                                    .filter(e -> uniqueString.add(e.getNotificationId()))
                                                    .collect(Collectors.toList());
                                        } else {
                                            notificationListN = new ArrayList<>();
                                            for (int i = 0; i < notificationList.size(); i++) {
                                                Notification listMember = notificationList.get(i);
                                                String chatId = listMember.getNotificationId();
                                                if (!uniqueString.contains(chatId)) {
                                                    uniqueString.add(chatId);
                                                    notificationListN.add(listMember);
                                                }
                                            }
                                        }

                                        for (int i = 0; i < notificationListN.size(); i++) {
                                            notificationFinalList.add(notificationListN.get(i));
                                        }
                                        // The next threshold is this page's item count after
                                        // birthday filtering. For example, 25 items give a
                                        // listener built with 25.
                                        infiniteScrollListener = createInfiniteScrollListener(notificationResponses.length);
                                        // The adapter now shows the de-duplicated list, so row
                                        // positions from the adapter refer to
                                        // notificationFinalList, not notificationList.
                                        notificationListAdapter.setNotificationList(notificationFinalList);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    notificationListAdapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        recyclerView.addOnScrollListener(infiniteScrollListener);

                                        if (notificationFinalList.size() == 0) {
                                            dataNotFoundTextView.setVisibility(View.VISIBLE);
                                            dataNotFoundTextView.setText(getResources().getString(R.string.no_records_found_message));
                                        } else {
                                            dataNotFoundTextView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // An empty page detaches the listener, and nothing on this path
                                // attaches a new one, so paging stops until onResume or another
                                // successful page.
                                recyclerView.removeOnScrollListener(infiniteScrollListener);
                            }
                            // An empty combined list shows "Loading..." and stops paging; the
                            // quick actions stay hidden either way.
                            if (notificationList.size() == 0) {
                                bell.setVisibility(View.GONE);
                                dataNotFoundTextView.setText("Loading...");
                                dataNotFoundTextView.setVisibility(View.VISIBLE);
                                recyclerView.removeOnScrollListener(infiniteScrollListener);
                                setActions(false);
                            } else {
                                setActions(false);
                                bell.setVisibility(View.GONE);
                                dataNotFoundTextView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A response without a "notifications" key counts as having no
                        // notifications at all. The bell and the quick actions are shown and
                        // paging stops.
                        bell.setVisibility(View.VISIBLE);
                        dataNotFoundTextView.setText("No notification yet");
                        dataNotFoundTextView.setVisibility(View.VISIBLE);
                        recyclerView.removeOnScrollListener(infiniteScrollListener);
                        setActions(true);
                    }
                }
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every completion, successful or not, so the loader and progress bar are
                // hidden and the list is redrawn even when parsing threw.
                try {
                    TagsActivity.showLoader(false);
                    notificationList.size();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notificationListAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // Shows the server message when there is one, then the no-records text. Offsets and
            // lists stay as they were.
            try {
                TagsActivity.showLoader(false);
                if (getActivity() != null) {
                    if (msg != null) {
                        RequestQueueService.showAlert(msg, getActivity());
                    }
                    dataNotFoundTextView.setVisibility(View.VISIBLE);
                    dataNotFoundTextView.setText(getResources().getString(R.string.no_records_found_message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> chatListresponse) {
            TagsActivity.showLoader(false);
        }
    };

    FetchObjectListener notificationCountRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        // The badge changes only when "mainNotificationCount" is present. The stored user count is
        // written either way, so a response without the key stores 0 while the badge keeps its old
        // value. A null currentUser is reloaded from storage before the count is saved.
        @Override
        public void onFetchComplete(JSONObject notificationList) {
            try {
                if (notificationList != null) {
                    if (getActivity() != null) {
                        int mainNotificationCount = 0;

                        if (notificationList.has("mainNotificationCount")) {
                            mainNotificationCount = notificationList.getInt("mainNotificationCount");
                            setButtomNotifiCount(mainNotificationCount);
                        }
                        if (currentUser != null) {
                            currentUser.setMainNotificationCount(mainNotificationCount);
                            GlobalDataService.getInstance().setCurrentUser(currentUser);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                        } else {
                            currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                            if (currentUser != null) {
                                currentUser.setMainNotificationCount(mainNotificationCount);
                                GlobalDataService.getInstance().setCurrentUser(currentUser);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> chatListresponse) {

        }
    };

    FetchObjectListener removeNotificationListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        // On success with a saved position, drops that row from notificationFinalList and every
        // entry with the same object or id from notificationList. It then stores the new unread
        // count, which needs a non-null currentUser, saves the user and refreshes the shared
        // adapter and the options menu. delPosition goes back to -1 so a later reply cannot remove
        // a row a second time.
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success") && getActivity() != null) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            if (delPosition >= 0) {
                                Notification removed = notificationFinalList.remove(delPosition);
                                Iterator<Notification> iterator = notificationList.iterator();
                                while (iterator.hasNext()) {
                                    Notification item = iterator.next();
                                    // For example, removing id "N7" deletes every "N7" copy
                                    // gathered across pages. Entries with a null id are removed
                                    // only when they are the same object.
                                    if (item == removed || (removed.getNotificationId() != null && removed.getNotificationId().equals(item.getNotificationId()))) {
                                        iterator.remove();
                                    }
                                }
                                notificationListAdapter.notifyDataSetChanged();
                                delPosition = -1;
                            }
                            if (jsonObject.has("mainNotificationCount")) {
                                int mainNotificationCount = jsonObject.getInt("mainNotificationCount");
                                currentUser.setMainNotificationCount(mainNotificationCount);
                            }

                            GlobalDataService.getInstance().setCurrentUser(currentUser);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            if (GlobalDataService.adapter != null) {
                                GlobalDataService.adapter.notifyDataSetChanged();
                            }
                            getActivity().invalidateOptionsMenu();

                            // The empty check looks at notificationList, from which the removed
                            // notification is also taken.
                            if (notificationList.size() == 0) {
                                bell.setVisibility(View.VISIBLE);
                                dataNotFoundTextView.setText("No notification");
                                dataNotFoundTextView.setVisibility(View.VISIBLE);
                            } else {
                                dataNotFoundTextView.setVisibility(View.GONE);
                                bell.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> json) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * On success with an "accept" value, every branch removes the saved row with deletePosition
     * and notificationId, so the outcome does not depend on that value.
     */
    FetchObjectListener requestResponder = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                if (jsonObject != null) {
                    if (jsonObject.has("success") && jsonObject.has("accept")) {
                        boolean success = jsonObject.getBoolean("success");
                        String accept = jsonObject.getString("accept");
                        if (success) {
                            if (accept != null) {
                                if (accept.equalsIgnoreCase("0")) {
                                    removeNotification(deletePosition, notificationId);
                                } else if (accept.equalsIgnoreCase("1")) {
                                    removeNotification(deletePosition, notificationId);
                                } else {
                                    removeNotification(deletePosition, notificationId);
                                }
                            } else {
                                removeNotification(deletePosition, notificationId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The system notification for this request uses the relative's id
                try {
                    // Runs for every completed response, whether or not it succeeded. A
                    // non-numeric relativeId throws NumberFormatException, which is caught, so no
                    // notification is cancelled.
                    if (relativeId != null && getActivity() != null) {
                        int notId = Integer.parseInt(relativeId);
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(notId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> json) {
            TagsActivity.showLoader(false);
        }
    };

    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        // Opens the returned chat only when "success" is true and a chatId is present. Other
        // responses just hide the loader.
        @Override
        public void onFetchComplete(JSONObject chatListresponse) {

            TagsActivity.showLoader(false);
            if (chatListresponse != null) {
                try {
                    if (chatListresponse.has("success") && chatListresponse.getBoolean("success")) {
                        if (chatListresponse.has("chatId")) {
                            String chatIdValue = chatListresponse.getString("chatId");
                            if (chatIdValue != null) {
                                SingleChatFragment singleChatFragment = new SingleChatFragment();
                                singleChatFragment.setChatId(chatIdValue);
                                pushFragments(singleChatFragment, false, true, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Failures hide the loader and show the server message as an alert.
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
        public void onCompleteNetworkInteraction(Map<String, ?> json) {
            TagsActivity.showLoader(false);
        }
    };


}
