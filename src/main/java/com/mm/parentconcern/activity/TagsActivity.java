package com.mm.parentconcern.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.NewWalletActivityDetails;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.DrawerArrayAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.BirthdayFragment;
import com.mm.parentconcern.fragment.ChatLandingFragment;
import com.mm.parentconcern.fragment.EventPostDetailsFragment;
import com.mm.parentconcern.fragment.GroupChatFragment;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.InviteFragment;
import com.mm.parentconcern.fragment.LYKLiveDetailsFragment;
import com.mm.parentconcern.fragment.MyOrganizerLandingFragment;
import com.mm.parentconcern.fragment.MyProfileAboutMeFragment;
import com.mm.parentconcern.fragment.MyReferralFragment;
import com.mm.parentconcern.fragment.MyStatusFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.NewsDetailsFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.fragment.PostDetailsFragment;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.fragment.SettingsFragment;
import com.mm.parentconcern.fragment.ShareFromOutsideFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPagesFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessUserActivityFragment;
import com.mm.parentconcern.fragment.businesspagefragment.FollowedBusinessPageFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyContestListFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyPromotionListFragment;
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedFilterFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPagesFragment;
import com.mm.parentconcern.fragment.grouppagefragment.RequestedGroupPagesFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionLandingFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ChatApplication;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Main screen after sign-in. Every screen is a fragment shown in realtabcontent, between the top
 * bar and the bottom tabs (0 home, 1 connections, 2 notifications, 3 chats). It also holds the
 * side drawer, the shared loading overlay and the badges, and opens the screen a notification, a
 * deep link or a share from another app asks for. Without a stored user it runs in guest mode
 * when the user chose to skip sign-in, and otherwise goes to onboarding.
 */
public class TagsActivity extends AppCompatActivity {

    /** The running instance; fragments reach the host through it. */
    public static TagsActivity tagsActivity;
    /** True while the chat landing screen is shown. */
    public static boolean isInChatLanding = false;

    public DrawerLayout mDrawerLayout;
    public TextView notifCountIcon;

    private TextView chatCountIcon;
    private LinearLayout topBar, bottomTabs;
    private FrameLayout loaderBox;
    private ListView drawerList;
    private TextView[] tabTexts;
    private PopupWindow loginRegisterPopup;

    /**
     * barShown and tabShown hold what the current screen asked for. barsHiddenByScroll says
     * whether scrolling has slid the bars out.
     */
    private boolean barShown = true, tabShown = true, barsHiddenByScroll = false;
    private boolean isClicked = false;

    /**
     * Rows are matched by these exact titles in drawerItemListener. Renaming one here without
     * changing its case there makes the row do nothing.
     */
    private static final String[] DRAWER_ITEMS = {"LYK Wallet", "My Referral", "Contests & Promotions",
            "My Contests & Promotions", "LYK Theatre", "Event Calendar", "Business Pages", "Followed Business Pages", "Group Pages", "Group Invitations", "LYK Promotions", "LYKMinded", "Settings", "Sign Out"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        // Set first, so the static helpers that fragments call while starting reach this instance.
        tagsActivity = this;
        GlobalDataService.getInstance().isApplicationOpen = true;

        mDrawerLayout = findViewById(R.id.tagsDrawerLayout);
        drawerList = findViewById(R.id.tagsDrawerList);
        topBar = findViewById(R.id.tagsTopBar);
        bottomTabs = findViewById(R.id.tagsBottomTabs);
        loaderBox = findViewById(R.id.tagsLoader);
        notifCountIcon = findViewById(R.id.notifCountIcon);
        chatCountIcon = findViewById(R.id.chatCountIcon);
        // The order must match the tab numbers 0 to 3 used by showTab and highlightTab.
        tabTexts = new TextView[]{findViewById(R.id.tagsTabHomeText), findViewById(R.id.tagsTabConnectionsText),
                findViewById(R.id.tagsTabNotificationsText), findViewById(R.id.tagsTabChatsText)};

        // After a process restart the in-memory user is gone, so it is read back from storage.
        // Null from both means signed out.
        User user = GlobalDataService.getInstance().getCurrentUser();
        if (user == null) {
            user = GlobalDataService.getInstance().deSerializeCurrentUser(this);
            GlobalDataService.getInstance().setCurrentUser(user);
        }
        // Signed out and not browsing as a guest: onboarding leads to sign-in.
        if (user == null && !GlobalDataService.getInstance().isSkipped(this)) {
            startActivity(new Intent(this, BoardingActivity.class));
            finish();
            // The rest of onCreate is skipped for a screen that is closing.
            return;
        }

        findViewById(R.id.tagsMenuBtn).setOnClickListener(menuBtnListener);
        findViewById(R.id.tagsTitle).setOnClickListener(homeTabListener);
        findViewById(R.id.tagsSearchBtn).setOnClickListener(searchBtnListener);
        findViewById(R.id.tagsTabHome).setOnClickListener(homeTabListener);
        findViewById(R.id.tagsTabConnections).setOnClickListener(connectionsTabListener);
        findViewById(R.id.tagsTabNotifications).setOnClickListener(notificationsTabListener);
        findViewById(R.id.tagsTabChats).setOnClickListener(chatsTabListener);
        drawerList.setOnItemClickListener(drawerItemListener);
        buildDrawer();
        // The chat badge starts hidden until a count above 0 is set.
        setChatNotifCount(0);

        if (user != null) {
            // The stored count shows at once; getNotificationCount then replaces it with the
            // server's.
            setMainNotifCount(user.getMainNotificationCount());
            reconnectSocket();
            getNotificationCount();
        } else {
            setMainNotifCount(0);
        }

        // On recreation the fragment manager restores the screens. Pushing home and the requested
        // screen again would stack duplicates. Later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            pushFragments(user == null ? new SkipHomeFragment() : new HomeFragment(), false, false, null);
            openRequestedScreen(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent instead of the one that started the
        // activity.
        setIntent(intent);
        openRequestedScreen(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here, because another instance may have claimed the static while this one was
        // in the background.
        tagsActivity = this;
        GlobalDataService.getInstance().isApplicationOpen = true;
        // The launcher badge counts pushes that arrived while the app was closed.
        try {
            GlobalDataService.getInstance().setNotificationCount(this, 0);
            ShortcutBadger.removeCount(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (loginRegisterPopup != null) {
                loginRegisterPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A relaunch with a cleared task creates the new instance before this one is destroyed.
        if (tagsActivity == this) {
            tagsActivity = null;
            GlobalDataService.getInstance().isApplicationOpen = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Order of handling: close the drawer, then the guest popup, then the shared-content
            // rule, and otherwise the default Back.
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                closeDrawer();
                return;
            }
            if (loginRegisterPopup != null && loginRegisterPopup.isShowing()) {
                loginRegisterPopup.dismiss();
                return;
            }
            // Content shared from another app: back from the chat goes home, and back from the
            // share screens closes the app (Utils.closeApp).
            if (GlobalDataService.getInstance().isSharedFromOutside() && !Params.fromCreateBtn) {
                Fragment current = getCurrentFragment();
                Utils.closeApp(this, false);
                if (current instanceof SingleChatFragment) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Results of requests a screen started through the activity (location settings, pickers) are
     * passed on to the screen shown; those the fragment started itself are routed by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // androidx puts fragment-started requests in the upper 16 bits and super already routes
        // those. Only the activity's own codes are passed on, so a fragment never gets one result
        // twice. For example, 0x10005 >> 16 is 1 and is skipped, while 5 >> 16 is 0 and is passed
        // on. Negative codes are never passed on.
        if ((requestCode >> 16) == 0) {
            Fragment current = getCurrentFragment();
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same rule as for onActivityResult: only codes with zero upper 16 bits are passed on.
        if ((requestCode >> 16) == 0) {
            Fragment current = getCurrentFragment();
            if (current != null) {
                current.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private Fragment getCurrentFragment() {
        // Whatever is currently shown in realtabcontent, or null.
        return getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    // ============================== screens ==============================

    /**
     * Shows the fragment in realtabcontent. addToBackStack keeps the current screen for Back;
     * otherwise the back stack is cleared and the fragment becomes the only screen.
     */
    public void pushFragments(Fragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (animate) {
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
            }
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (addToBackStack) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // The pop is queued before the commit, so the whole back stack is removed first
                // and the new fragment is not popped with it.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while no TagsActivity instance exists.
     */
    public static void pushFragmentStatic(Fragment fragment, boolean animate, boolean addToBackStack, String tag) {
        if (tagsActivity != null) {
            tagsActivity.pushFragments(fragment, animate, addToBackStack, tag);
        }
    }

    /**
     * The own id opens the own profile; any other id the other user's profile.
     */
    public static void showUserDetails(String userId) {
        try {
            if (tagsActivity == null || userId == null) {
                return;
            }
            String currentUserId = GlobalDataService.getInstance().getCurrentUserId();
            // Compared ignoring case. A guest always gets the other-user screen, even for a
            // matching id.
            if (GlobalDataService.getInstance().getCurrentUser() != null && userId.equalsIgnoreCase(currentUserId)) {
                tagsActivity.pushFragments(new ShowMyProfileFragment(), false, true, null);
            } else {
                NewOtherUserDetailsFragment otherUserDetailsFragment = new NewOtherUserDetailsFragment();
                otherUserDetailsFragment.setOtherUserId(userId);
                tagsActivity.pushFragments(otherUserDetailsFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the business page pageId. userId is the page's owner; the page screen is the same for
     * the owner and for visitors.
     */
    public static void showBusinessPageDetails(String userId, String pageId) {
        try {
            if (tagsActivity == null || pageId == null) {
                return;
            }
            BusinessUserActivityFragment businessPageFragment = new BusinessUserActivityFragment();
            businessPageFragment.setBusinessPageid(pageId);
            tagsActivity.pushFragments(businessPageFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMyProfile() {
        if (requireUser()) {
            pushFragments(new ShowMyProfileFragment(), false, true, null);
        }
    }

    public void showWalletPoint() {
        if (requireUser()) {
            pushFragments(new NewWalletActivityDetails(), false, true, null);
        }
    }

    /**
     * Marks that the invite flow was started from the wallet's connection popup.
     */
    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    private void showHome() {
        try {
            // Home is pushed without the back stack, so it becomes the only screen.
            Utils.closeApp(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pushFragments(GlobalDataService.getInstance().getCurrentUser() == null ? new SkipHomeFragment() : new HomeFragment(), false, false, null);
    }

    private void openChat(String chatId, String chatType) {
        // A null chatId opens the chat list. chatType is compared ignoring case; any other value,
        // including null, opens a single chat.
        if (chatId == null) {
            pushFragments(new ChatLandingFragment(), false, true, null);
        } else if ("group".equalsIgnoreCase(chatType)) {
            GroupChatFragment groupChatFragment = new GroupChatFragment();
            groupChatFragment.setChatId(chatId);
            pushFragments(groupChatFragment, false, true, null);
        } else {
            SingleChatFragment singleChatFragment = new SingleChatFragment();
            singleChatFragment.setChatId(chatId);
            pushFragments(singleChatFragment, false, true, null);
        }
    }

    /**
     * Opens, above home, the screen the intent asks for: a share from another app, a
     * notification's "tabToOpen" with its ids, or else a deep link saved by UtmReceiver
     * ("newsDetails|postDetails|liveDetails:::id").
     */
    private void openRequestedScreen(Intent intent) {
        try {
            if (intent == null) {
                return;
            }
            // A share needs ACTION_SEND and a MIME type. It is handled instead of any notification
            // extras.
            if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
                openSharedContent(intent);
                return;
            }
            String clickType = intent.getStringExtra("NNNNNNN");
            if (clickType != null) {
                // Stored even for guests, although guests get no screen opened below.
                GlobalDataService.getInstance().setNotificationClickType(clickType);
            }
            // An intent without extras still reaches the deep-link branch, with an empty bundle.
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String tabToOpen = extras.getString("tabToOpen");
            // The saved deep link is used only when no tabToOpen came with the intent.
            if (tabToOpen == null) {
                String details = GlobalDataService.getInstance().getUtmForDetails(this);
                if (details != null && details.contains(":::")) {
                    // The limit of 2 keeps any later ":::" inside the id. For example,
                    // "postDetails:::42" gives tabToOpen "postDetails" and postId "42". An unknown
                    // prefix opens nothing.
                    String[] parts = details.split(":::", 2);
                    tabToOpen = parts[0];
                    switch (tabToOpen) {
                        case "newsDetails":
                            extras.putString("newsId", parts[1]);
                            break;
                        case "postDetails":
                            extras.putString("postId", parts[1]);
                            break;
                        case "liveDetails":
                            extras.putString("liveId", parts[1]);
                            break;
                    }
                }
            }
            // Guests and intents without a target stay on the home screen already pushed.
            if (tabToOpen == null || GlobalDataService.getInstance().getCurrentUser() == null) {
                return;
            }
            switch (tabToOpen) {
                case "postDetails": {
                    String postId = extras.getString("postId");
                    if (postId != null) {
                        PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
                        // Ids are trimmed, so " 42" becomes 42. A non-numeric id throws
                        // NumberFormatException, which is caught below, and nothing opens.
                        postDetailsFragment.setPostId(Integer.parseInt(postId.trim()));
                        pushFragments(postDetailsFragment, false, true, null);
                    }
                    break;
                }
                case "newsDetails": {
                    String newsId = extras.getString("newsId");
                    if (newsId != null) {
                        NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
                        newsDetailsFragment.setNewsId(Integer.parseInt(newsId.trim()));
                        pushFragments(newsDetailsFragment, false, true, null);
                    }
                    break;
                }
                case "liveDetails": {
                    String liveId = extras.getString("liveId");
                    if (liveId != null) {
                        LYKLiveDetailsFragment liveDetailsFragment = new LYKLiveDetailsFragment();
                        liveDetailsFragment.setLiveId(liveId);
                        liveDetailsFragment.set_id(liveId);
                        pushFragments(liveDetailsFragment, false, true, null);
                    }
                    break;
                }
                case "birthdayDetails": {
                    String birthdayId = extras.getString("birthdayId");
                    if (birthdayId != null) {
                        BirthdayFragment birthdayFragment = new BirthdayFragment();
                        birthdayFragment.setBirthdayId(Integer.parseInt(birthdayId.trim()));
                        pushFragments(birthdayFragment, false, true, null);
                    }
                    break;
                }
                case "eventDetails": {
                    String eventId = extras.getString("eventId");
                    if (eventId != null) {
                        EventPostDetailsFragment eventPostDetailsFragment = new EventPostDetailsFragment();
                        eventPostDetailsFragment.setEventId(eventId);
                        pushFragments(eventPostDetailsFragment, false, true, null);
                    }
                    break;
                }
                case "businessPageStatus":
                    // A missing businessPageId opens nothing.
                    showBusinessPageDetails(GlobalDataService.getInstance().getCurrentUserId(), extras.getString("businessPageId"));
                    break;
                case "addNewGroup":
                case "newChat":
                    openChat(extras.getString("chatId"), extras.getString("chatType"));
                    break;
                case "showUser":
                    showUserDetails(extras.getString("relativeId"));
                    break;
                case "statusSet": {
                    // A relative's new status opens that relative; without one, the own status.
                    String userDetails = extras.getString("userDetails");
                    String userId = null;
                    if (userDetails != null) {
                        // Malformed userDetails throws JSONException, which is caught below, and
                        // nothing opens.
                        JSONObject userObject = new JSONObject(userDetails);
                        if (userObject.has("userId")) {
                            userId = userObject.getString("userId");
                        }
                    }
                    if (userId != null) {
                        showUserDetails(userId);
                    } else {
                        pushFragments(new MyStatusFragment(), false, true, null);
                    }
                    break;
                }
                // Reminders after registration: make connections, add a picture, complete the
                // profile.
                case "onehourAfterReg":
                case "fortyeighthourAfterReg":
                    pushFragments(new InviteFragment(), false, true, null);
                    break;
                case "dpnotAfterReg":
                    showMyProfile();
                    break;
                case "profilenotAfterReg":
                    pushFragments(new MyProfileAboutMeFragment(), false, true, null);
                    break;
                case "approvedCpl":
                    showWalletPoint();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text or an image shared from another app goes to ShareFromOutsideFragment through
     * GlobalDataService.
     */
    private void openSharedContent(Intent intent) {
        try {
            GlobalDataService globalDataService = GlobalDataService.getInstance();
            String type = intent.getType();
            globalDataService.setReceivedText(intent.getStringExtra(Intent.EXTRA_TEXT));
            // The caller has already checked that type is not null. Only image types take
            // EXTRA_STREAM; for others the uri is cleared, so an earlier share's image is not
            // reused. The text is stored for every type, null when absent.
            if (type.startsWith("image/")) {
                globalDataService.setReceivedUri((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else {
                globalDataService.setReceivedUri(null);
            }
            // The shared content is already stored when a guest is shown the login popup instead.
            if (globalDataService.getCurrentUser() == null) {
                openLoginRegisterPopup(1);
                return;
            }
            // onBackPressed treats Back as leaving a share only while fromCreateBtn is false and
            // the shared flag is set.
            Params.fromCreateBtn = false;
            globalDataService.setSharedFromOutside(true);
            pushFragments(new ShareFromOutsideFragment(), false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ============================== bars and tabs ==============================

    public static void showLoader(final boolean show) {
        // Read once into a local, because the static can change between the check and the queued
        // run. Callers may be on any thread; the view work runs on the main thread.
        final TagsActivity activity = tagsActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.loaderBox.setVisibility(show ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the top bar (true) or hides it (false).
     */
    public static void showHideBar(final boolean show) {
        final TagsActivity activity = tagsActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.barShown = show;
                    // Every call clears any scroll hiding, so the screen's choice is what stays
                    // visible.
                    activity.resetScrollHide();
                    activity.topBar.setVisibility(show ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the bottom tabs with tab highlighted (0 home, 1 connections, 2 notifications,
     * 3 chats), or hides them.
     */
    public static void showTab(final boolean show, final int tab) {
        final TagsActivity activity = tagsActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.tabShown = show;
                    activity.resetScrollHide();
                    activity.bottomTabs.setVisibility(show ? View.VISIBLE : View.GONE);
                    // Hidden tabs keep their old highlight.
                    if (show) {
                        activity.highlightTab(tab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void highlightTab(int tab) {
        int selected = ContextCompat.getColor(this, R.color.hosts_tab_selected);
        int normal = ContextCompat.getColor(this, R.color.hosts_tab_normal);
        // A tab outside 0 to 3 leaves every tab unhighlighted.
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setTextColor(i == tab ? selected : normal);
            tabTexts[i].setSelected(i == tab);
        }
    }

    /**
     * Slides the bars out while a list scrolls down (true) and back in (false). Bars a screen has
     * hidden stay hidden.
     */
    public void hideBar(boolean hide) {
        try {
            // Repeated calls with the same value are ignored, so a stream of scroll events does
            // not restart the animation.
            if (hide == barsHiddenByScroll) {
                return;
            }
            barsHiddenByScroll = hide;
            if (barShown) {
                // Each bar moves by its own height: the top bar up and the tabs down. For example,
                // a 56 px bar moves to -56 or +56. A bar not yet laid out has height 0 and does
                // not move.
                topBar.animate().translationY(hide ? -topBar.getHeight() : 0).setDuration(200).start();
            }
            if (tabShown) {
                bottomTabs.animate().translationY(hide ? bottomTabs.getHeight() : 0).setDuration(200).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A screen that sets the bars starts with both of them in place.
     */
    private void resetScrollHide() {
        barsHiddenByScroll = false;
        // Running animations are cancelled first, or they would overwrite the reset translation.
        topBar.animate().cancel();
        bottomTabs.animate().cancel();
        topBar.setTranslationY(0);
        bottomTabs.setTranslationY(0);
    }

    public static void setIsInChatLanding(boolean inChatLanding) {
        isInChatLanding = inChatLanding;
    }

    // ============================== badges ==============================

    public void setMainNotifCount(final int count) {
        // Can be called off the main thread; the badge is set on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.setButtomNotifiCount(TagsActivity.this, count);
            }
        });
    }

    public void setChatNotifCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (count > 0) {
                        // Counts above 99 show "99+". 0 or less hides the badge.
                        chatCountIcon.setText(count > 99 ? "99+" : String.valueOf(count));
                        chatCountIcon.setVisibility(View.VISIBLE);
                    } else {
                        chatCountIcon.setText("0");
                        chatCountIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for the notification count; the reply updates the badge and the stored user.
     */
    public void getNotificationCount() {
        try {
            if (GlobalDataService.getInstance().getCurrentUser() == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
            new PhpApiRequest().request(this, jsonObject, notificationCountListener, "Notification/notificationCount", "ntfctoCut");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener notificationCountListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                // A reply without the key leaves the badge unchanged. A non-numeric value throws
                // and is caught.
                if (data != null && data.has("mainNotificationCount")) {
                    int mainNotificationCount = data.getInt("mainNotificationCount");
                    setMainNotifCount(mainNotificationCount);
                    User user = GlobalDataService.getInstance().getCurrentUser();
                    if (user != null) {
                        user.setMainNotificationCount(mainNotificationCount);
                        GlobalDataService.getInstance().setCurrentUser(user);
                        // Saved so that after a restart onCreate shows this count before the
                        // server replies.
                        GlobalDataService.getInstance().serializeCurrentUser(TagsActivity.this);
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    // ============================== chat socket ==============================

    /**
     * Makes sure the shared chat socket exists and is connected, and joins the user's room once it
     * is.
     */
    public static void reconnectSocket() {
        try {
            if (GlobalDataService.getInstance().getCurrentUser() == null) {
                return;
            }
            ChatApplication chatApplication = GlobalDataService.getChatApplication();
            if (chatApplication == null) {
                chatApplication = new ChatApplication();
                GlobalDataService.setChatApplication(chatApplication);
            }
            Socket socket = chatApplication.getSocket();
            // Stored even when null, so GlobalDataService always holds the ChatApplication's
            // current socket.
            GlobalDataService.getInstance().setSocket(socket);
            if (socket == null) {
                return;
            }
            // Removing the listener before adding it keeps exactly one, however often this runs.
            // Otherwise each connect would join the room once per call.
            socket.off(Socket.EVENT_CONNECT, onSocketConnected);
            socket.on(Socket.EVENT_CONNECT, onSocketConnected);
            // An already connected socket fires no connect event, so the room is joined directly.
            if (socket.connected()) {
                joinUserRoom(socket);
            } else {
                socket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final Emitter.Listener onSocketConnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The socket is read from GlobalDataService at the moment the event fires.
            joinUserRoom(GlobalDataService.getInstance().getSocket());
        }
    };

    private static void joinUserRoom(Socket socket) {
        try {
            String userId = GlobalDataService.getInstance().getCurrentUserId();
            // Nothing is sent while disconnected or without a user id.
            if (socket != null && socket.connected() && userId != null) {
                socket.emit("userRoomJoin", userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ============================== drawer ==============================

    /**
     * Row 0 is the profile header; the email banner follows while the user's email is not
     * verified and the banner was not closed.
     */
    private void buildDrawer() {
        try {
            List<String> titles = new ArrayList<>();
            titles.add("Profile");
            User user = GlobalDataService.getInstance().getCurrentUser();
            // "1" means verified. Any other value, including null, shows the banner while
            // isEmailVerifyVisibility is true.
            if (user != null && GlobalDataService.getInstance().isEmailVerifyVisibility()
                    && !"1".equals(user.getEmailValied())) {
                titles.add("Email Verify");
            }
            for (String item : DRAWER_ITEMS) {
                titles.add(item);
            }
            DrawerArrayAdapter adapter = new DrawerArrayAdapter(this, titles.toArray(new String[0]), new ArrayList<String>());
            // Kept in GlobalDataService so the menu button can refresh the rows before opening the
            // drawer.
            GlobalDataService.adapter = adapter;
            drawerList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHideEmailVerification() {
        // The whole drawer is rebuilt, which adds or removes the banner row.
        buildDrawer();
    }

    public void closeDrawer() {
        try {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final AdapterView.OnItemClickListener drawerItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                closeDrawer();
                Object item = parent.getItemAtPosition(position);
                String title = item != null ? item.toString() : "";
                // Row 0 is matched by position and every other row by title, so the banner
                // shifting rows does not break the matching.
                if (position == 0) {
                    showMyProfile();
                    return;
                }
                // Every row except the profile header is closed to guests, Sign Out included.
                if (!requireUser()) {
                    return;
                }
                switch (title) {
                    case "Email Verify": {
                        MyProfileAboutMeFragment aboutMeFragment = new MyProfileAboutMeFragment();
                        aboutMeFragment.showEmailVerifyPopup(true);
                        pushFragments(aboutMeFragment, false, true, null);
                        break;
                    }
                    case "LYK Wallet":
                        showWalletPoint();
                        break;
                    case "My Referral":
                        pushFragments(new MyReferralFragment(), false, true, null);
                        break;
                    case "Contests & Promotions":
                        pushFragments(new PromotionLandingFragment(), false, true, null);
                        break;
                    case "My Contests & Promotions":
                        pushFragments(new MyContestListFragment(), false, true, null);
                        break;
                    case "LYK Theatre":
                        pushFragments(new TheaterLandingFragment(), false, true, null);
                        break;
                    case "Event Calendar":
                        pushFragments(new MyOrganizerLandingFragment(), false, true, null);
                        break;
                    case "Business Pages":
                        pushFragments(new BusinessPagesFragment(), false, true, null);
                        break;
                    case "Followed Business Pages":
                        pushFragments(new FollowedBusinessPageFragment(), false, true, null);
                        break;
                    case "Group Pages":
                        pushFragments(new GroupPagesFragment(), false, true, null);
                        break;
                    case "Group Invitations":
                        pushFragments(new RequestedGroupPagesFragment(), false, true, null);
                        break;
                    case "LYK Promotions":
                        pushFragments(new MyPromotionListFragment(), false, true, null);
                        break;
                    case "LYKMinded":
                        pushFragments(new LykMindedFilterFragment(), false, true, null);
                        break;
                    case "Settings":
                        pushFragments(new SettingsFragment(), false, true, null);
                        break;
                    case "Sign Out": {
                        SettingsFragment settings = new SettingsFragment();
                        pushFragments(settings, false, true, null);
                        // Runs the push at once so SettingsFragment is attached before its
                        // sign-out listener is called.
                        getSupportFragmentManager().executePendingTransactions();
                        settings.signOutListener.onClick(null);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // ============================== guest mode ==============================

    /**
     * Signed-in users pass; a guest is asked to log in or register instead.
     */
    private boolean requireUser() {
        if (GlobalDataService.getInstance().getCurrentUser() != null) {
            return true;
        }
        openLoginRegisterPopup(1);
        return false;
    }

    /**
     * Guest mode: asks to log in or sign up. kind 1 is generic, 3 like, 4 comment, 5 share.
     */
    public void openLoginRegisterPopup(int kind) {
        openLoginRegisterPopup(kind, null);
    }

    /**
     * As openLoginRegisterPopup(kind), shown under anchor when one is given.
     */
    public void openLoginRegisterPopup(int kind, View anchor) {
        try {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_login_register, null);
            // Only one popup is open at a time. onDestroy and onBackPressed act on the latest one.
            if (loginRegisterPopup != null) {
                loginRegisterPopup.dismiss();
            }
            loginRegisterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            loginRegisterPopup.setOutsideTouchable(true);
            // A background drawable lets taps outside the popup dismiss it.
            loginRegisterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView messageText = popupView.findViewById(R.id.loginRegisterText);
            int message;
            // Unknown kinds, 2 included, get the generic message.
            switch (kind) {
                case 3:
                    message = R.string.hosts_login_register_like;
                    break;
                case 4:
                    message = R.string.hosts_login_register_comment;
                    break;
                case 5:
                    message = R.string.hosts_login_register_share;
                    break;
                default:
                    message = R.string.hosts_login_register_generic;
                    break;
            }
            messageText.setText(message);
            popupView.findViewById(R.id.loginRegisterLoginBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogin(0);
                }
            });
            popupView.findViewById(R.id.loginRegisterSignUpBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogin(1);
                }
            });
            popupView.findViewById(R.id.loginRegisterCloseBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginRegisterPopup.dismiss();
                }
            });

            // An anchor not attached to a window cannot place a drop-down, so the popup is centred
            // over the drawer layout instead.
            if (anchor != null && anchor.getWindowToken() != null) {
                loginRegisterPopup.showAsDropDown(anchor);
            } else {
                loginRegisterPopup.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLogin(int screenToGo) {
        try {
            if (loginRegisterPopup != null) {
                loginRegisterPopup.dismiss();
            }
            Intent intent = new Intent(this, LoginActivity.class);
            // LoginActivity reads 0 as sign-in and 1 as sign-up.
            intent.putExtra("screenToGo", screenToGo);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ============================== click listeners ==============================

    private final View.OnClickListener menuBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (GlobalDataService.adapter != null) {
                    // Refreshes the drawer rows before opening it.
                    GlobalDataService.adapter.notifyDataSetChanged();
                }
                mDrawerLayout.openDrawer(GravityCompat.START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (requireUser()) {
                pushFragments(new SearchNewFragment(), false, true, null);
            }
        }
    };

    private final View.OnClickListener homeTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the title also goes home, with the same clearing of the back stack.
            showHome();
        }
    };

    private final View.OnClickListener connectionsTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (requireUser()) {
                pushFragments(new InviteFragment(), false, true, null);
            }
        }
    };

    private final View.OnClickListener notificationsTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (requireUser()) {
                pushFragments(new NotificationListFragment(), false, true, null);
            }
        }
    };

    private final View.OnClickListener chatsTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (requireUser()) {
                pushFragments(new ChatLandingFragment(), false, true, null);
            }
        }
    };
}
