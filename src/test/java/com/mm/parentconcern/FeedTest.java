package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;
import com.mm.parentconcern.fragment.MemberListFragment;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Bitmap;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import java.io.FileOutputStream;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.mm.parentconcern.activity.BoardingActivity;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.BirthdayFragment;
import com.mm.parentconcern.fragment.ChatLandingFragment;
import com.mm.parentconcern.fragment.CreateEventFragment;
import com.mm.parentconcern.fragment.CreateMyEventDetailsFragment;
import com.mm.parentconcern.fragment.CreateNewPostFragment;
import com.mm.parentconcern.fragment.EditPostFragment;
import com.mm.parentconcern.fragment.EventPostDetailsFragment;
import com.mm.parentconcern.fragment.ExternalCreateNewPostFragment;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.LikeListFragment;
import com.mm.parentconcern.fragment.MyOrganizerLandingFragment;
import com.mm.parentconcern.fragment.MyPostsFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.PostDetailsFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.SearchFragmentHashtag;
import com.mm.parentconcern.fragment.SettingsFragment;
import com.mm.parentconcern.fragment.ShareFromOutsideFragment;
import com.mm.parentconcern.fragment.ShareListFragment;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.UserActivityFragment;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mm.parentconcern.fragment.login.SkipLoginFragment;
import com.mm.parentconcern.fragment.login.SkipLoginInterestFragment;
import com.mm.parentconcern.service.GlobalDataService;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The home feed, posts and comments: creating a post and what the feed and a post's screen show of it. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    /** The app starts at its launcher, which sets up the Facebook SDK that the post screen's share button needs. */
    @Before
    public void launch() {
        Robolectric.buildActivity(BoardingActivity.class).setup();
    }

    @Test
    public void createdPostShowsInBothAccountsFeeds() throws Exception {
        signUp("9811100001", "Asha Rao", "asha-pass");
        TagsActivity tags = home();
        createPost(tags, "Our first school trip");
        assertEquals(View.GONE, view(shown(tags), R.id.homeNoDataText).getVisibility());

        signUp("9811100002", "Bela Roy", "bela-pass");
        TagsActivity other = home();
        RecyclerView feed = view(shownAs(other, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Our first school trip") != null);
        assertEquals("Asha Rao", ((TextView) row(feed, "Our first school trip").findViewById(R.id.userName)).getText().toString());
        // A text post's row shows no empty player or map and no word made from a view's id.
        View row = row(feed, "Our first school trip");
        assertFalse(row.findViewById(R.id.videoView).isShown() || row.findViewById(R.id.mapImage).isShown());
        for (String idWord : new String[] {"Dots", "Image", "User comment", "Two cmd", "User one", "Visit"}) {
            assertNull(idWord, shownText(row, idWord));
        }
    }

    @Test
    public void emptyPostCannotBeSent() throws Exception {
        signUp("9811100003", "Chitra Nair", "chitra-pass");
        TagsActivity tags = home();
        CreateNewPostFragment create = openCreatePost(tags);
        assertEquals(View.GONE, view(create, R.id.savePost).getVisibility());
        type(create, R.id.postText, "   ");
        assertEquals(View.GONE, view(create, R.id.savePost).getVisibility());
    }

    @Test
    public void likeAndCommentOnAnotherUsersPost() throws Exception {
        signUp("9811100004", "Dev Menon", "dev-pass");
        createPost(home(), "Bake sale on Friday");

        signUp("9811100005", "Esha Paul", "esha-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Bake sale on Friday") != null);
        row(feed, "Bake sale on Friday").findViewById(R.id.likeImage).performClick();
        waitUntil(() -> "1 Like".equals(rowText(feed, "Bake sale on Friday", R.id.likes)));

        row(feed, "Bake sale on Friday").performClick();
        PostDetailsFragment post = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Bake sale on Friday".equals(text(post, R.id.titleText).trim()));
        assertEquals("1 Like", text(post, R.id.likes));
        assertFalse(view(post, R.id.editItem).isShown() || view(post, R.id.deleteItem).isShown());
        click(post, R.id.likes);
        RecyclerView likers = view(shownAs(tags, LikeListFragment.class), R.id.likeList);
        waitUntil(() -> laidOut(likers).getChildCount() == 1);
        assertEquals("You", ((TextView) likers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
        tags.onBackPressed();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        // a comment of spaces is not sent, and Send stays for the next one
        type(details, R.id.commentText, "   ");
        click(details, R.id.send);
        assertEquals(View.VISIBLE, view(details, R.id.send).getVisibility());
        type(details, R.id.commentText, "Count me in");
        click(details, R.id.send);
        RecyclerView comments = view(details, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);
        assertEquals("Count me in", ((TextView) comments.getChildAt(0).findViewById(R.id.commentText)).getText().toString().trim());
        comments.getChildAt(0).findViewById(R.id.likeImage).performClick();
        waitUntil(() -> "1 Like".equals(((TextView) laidOut(comments).getChildAt(0).findViewById(R.id.likes)).getText().toString()));
        comments.getChildAt(0).findViewById(R.id.reply).performClick();
        type(details, R.id.commentText, "Bringing cookies");
        click(details, R.id.send);
        waitUntil(() -> laidOut(comments).getChildCount() == 2);
        assertEquals("Bringing cookies", ((TextView) comments.getChildAt(1).findViewById(R.id.commentText)).getText().toString().trim());

        tags.onBackPressed();
        RecyclerView again = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(again, "Bake sale on Friday") != null);
        assertTrue(rowText(again, "Bake sale on Friday", R.id.userOneCmd).contains("Count me in"));
    }

    @Test
    public void editThenDeleteOwnPost() throws Exception {
        signUp("9811100006", "Farah Khan", "farah-pass");
        TagsActivity tags = home();
        RecyclerView feed = createPost(tags, "Lost a blue bottle");
        row(feed, "Lost a blue bottle").performClick();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Lost a blue bottle".equals(text(details, R.id.titleText).trim()));

        click(details, R.id.dotsBox);
        click(details, R.id.editItem);
        EditPostFragment edit = shownAs(tags, EditPostFragment.class);
        assertEquals("Lost a blue bottle", text(edit, R.id.postText));
        type(edit, R.id.postText, "Found the blue bottle");
        click(edit, R.id.savePost);
        PostDetailsFragment shownAgain = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Found the blue bottle".equals(text(shownAgain, R.id.titleText).trim()));

        // the author comments on the post too
        type(shownAgain, R.id.commentText, "Thanks, all");
        click(shownAgain, R.id.send);
        RecyclerView comments = view(shownAgain, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);

        click(shownAgain, R.id.dotsBox);
        click(shownAgain, R.id.copyItem);
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) tags.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("http://127\\.0\\.0\\.1:[0-9]+/post/[0-9]+"));

        click(shownAgain, R.id.dotsBox);
        click(shownAgain, R.id.deleteItem);
        waitUntil(() -> "Post removed".equals(ShadowToast.getTextOfLatestToast()));
        HomeFragment home = shownAs(tags, HomeFragment.class);
        RecyclerView after = view(home, R.id.homeFeeds);
        waitUntil(() -> after.getAdapter().getItemCount() > 0 || view(home, R.id.homeNoDataText).getVisibility() == View.VISIBLE);
        assertNull(row(after, "Found the blue bottle"));
    }

    @Test
    public void editedPostNeedsText() throws Exception {
        signUp("9811100007", "Gita Das", "gita-pass");
        TagsActivity tags = home();
        row(createPost(tags, "Carpool tomorrow"), "Carpool tomorrow").performClick();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Carpool tomorrow".equals(text(details, R.id.titleText).trim()));
        click(details, R.id.dotsBox);
        click(details, R.id.editItem);
        EditPostFragment edit = shownAs(tags, EditPostFragment.class);
        type(edit, R.id.postText, " ");
        click(edit, R.id.savePost);
        assertEquals(tags.getString(R.string.required), String.valueOf(((TextView) view(edit, R.id.postText)).getError()));
        assertTrue(shown(tags) == edit);
    }

    @Test
    public void guestSeesPostsAndIsAskedToLogInToLike() throws Exception {
        signUp("9811100008", "Hema Iyer", "hema-pass");
        TagsActivity tags = home();
        createPost(tags, "Open day at the library");
        click(fromDrawer(tags, "Settings", SettingsFragment.class), R.id.signout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        waitUntil(() -> GlobalDataService.getInstance().getCurrentUser() == null && tags.isFinishing());

        // Onboarding's "Explore app": LoginActivity on its guest page, the country, an interest, Next.
        Intent explore = new Intent(app(), LoginActivity.class).putExtra("screenToGo", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, explore).setup().get();
        click(tab(login, SkipLoginFragment.class), R.id.nextBtn);
        SkipLoginInterestFragment interests = waitFor(login, SkipLoginInterestFragment.class);
        laidOut(view(interests, R.id.mainListRv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(interests, R.id.nextBtn);
        TagsActivity guest = home();
        SkipHomeFragment feed = shownAs(guest, SkipHomeFragment.class);
        RecyclerView list = view(feed, R.id.homeFeeds);
        waitUntil(() -> row(list, "Open day at the library") != null);

        row(list, "Open day at the library").findViewById(R.id.likeImage).performClick();
        PopupWindow popup = popupWith(R.id.loginRegisterText);
        assertNotNull(popup);
        assertEquals(guest.getString(R.string.hosts_login_register_like),
                ((TextView) popup.getContentView().findViewById(R.id.loginRegisterText)).getText().toString());
    }

    @Test
    public void shareAnotherUsersPostInTheApp() throws Exception {
        signUp("9811100009", "Ira Sen", "ira-pass");
        createPost(home(), "Science fair results");

        signUp("9811100010", "Jaya Bose", "jaya-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Science fair results") != null);
        row(feed, "Science fair results").findViewById(R.id.shareBox).performClick();
        popupWith(R.id.shareExternal).getContentView().findViewById(R.id.shareExternal).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent outside = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(outside.getStringExtra(Intent.EXTRA_TEXT).contains("/post/"));

        row(feed, "Science fair results").findViewById(R.id.shareBox).performClick();
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        assertEquals("Science fair results", text(share, R.id.sharedItemText));
        click(share, R.id.shareBtn);

        RecyclerView after = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(after, "Science fair results") != null);
        assertTrue(rowText(after, "Science fair results", R.id.shareText).startsWith("Jaya Bose shared"));
        assertEquals("1 Share", rowText(after, "Science fair results", R.id.shares));
        row(after, "Science fair results").findViewById(R.id.shares).performClick();
        RecyclerView sharers = view(shownAs(tags, ShareListFragment.class), R.id.shareList);
        waitUntil(() -> laidOut(sharers).getChildCount() == 1);
        assertEquals("You", ((TextView) sharers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
    }

    @Test
    public void reportedPostLeavesTheFeed() throws Exception {
        signUp("9811100011", "Kavya Pillai", "kavya-pass");
        createPost(home(), "Selling old books");

        signUp("9811100012", "Lata Ghosh", "lata-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Selling old books") != null);
        row(feed, "Selling old books").findViewById(R.id.dotsBox).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tags.getString(R.string.home_option_report), options.getListView().getAdapter().getItem(0));
        ListView items = options.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitUntil(() -> row(feed, "Selling old books") == null);

        tags.findViewById(R.id.tagsTabHome).performClick();
        HomeFragment home = shownAs(tags, HomeFragment.class);
        RecyclerView again = view(home, R.id.homeFeeds);
        waitUntil(() -> again.getAdapter().getItemCount() > 0 || view(home, R.id.homeNoDataText).getVisibility() == View.VISIBLE);
        assertNull(row(again, "Selling old books"));
    }

    @Test
    public void myPostsListsAndDeletesOwnPosts() throws Exception {
        signUp("9811100013", "Meera Joshi", "meera-pass");
        TagsActivity tags = home();
        createPost(tags, "Class photo day");
        tags.findViewById(R.id.tagsTabChats).performClick();
        click(shownAs(tags, ChatLandingFragment.class), R.id.tabPostBtn);
        MyPostsFragment mine = shownAs(tags, MyPostsFragment.class);
        RecyclerView posts = view(mine, R.id.feedListView);
        waitUntil(() -> row(posts, "Class photo day") != null);

        row(posts, "Class photo day").findViewById(R.id.dotsBox).performClick();
        click(mine, R.id.deleteItem);
        waitUntil(() -> "Post removed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row(posts, "Class photo day"));
    }

    @Test
    public void reportAPostWithAReason() throws Exception {
        signUp("9811100014", "Nita Das", "nita-pass");
        createPost(home(), "Free puppies");

        signUp("9811100015", "Oma Rai", "oma-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Free puppies") != null);
        row(feed, "Free puppies").performClick();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Free puppies".equals(text(details, R.id.titleText).trim()));
        click(details, R.id.dotsBox);
        popupWith(R.id.reportUserBtn).getContentView().findViewById(R.id.reportUserBtn).performClick();
        View userReasons = popupWith(R.id.fakeAccountBtn).getContentView();
        userReasons.findViewById(R.id.fakeAccountBtn).performClick();
        userReasons.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> "Report submitted. The content is under review.".equals(ShadowToast.getTextOfLatestToast()));

        click(details, R.id.dotsBox);
        popupWith(R.id.reportBtn).getContentView().findViewById(R.id.reportBtn).performClick();
        View reasons = popupWith(R.id.spamBtn).getContentView();
        reasons.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please select a reason.", ShadowToast.getTextOfLatestToast());

        reasons.findViewById(R.id.spamBtn).performClick();
        reasons.findViewById(R.id.submitBtn).performClick();
        HomeFragment home = shownAs(tags, HomeFragment.class);
        RecyclerView again = view(home, R.id.homeFeeds);
        waitUntil(() -> again.getAdapter().getItemCount() > 0 || view(home, R.id.homeNoDataText).getVisibility() == View.VISIBLE);
        assertNull(row(again, "Free puppies"));
    }

    @Test
    public void postTextSharedFromAnotherApp() throws Exception {
        signUp("9811100016", "Pia Roy", "pia-pass");
        home();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Read this on sleep");
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, send).setup().get();
        click(shownAs(tags, ShareFromOutsideFragment.class), R.id.outsidePostBtn);
        ExternalCreateNewPostFragment create = shownAs(tags, ExternalCreateNewPostFragment.class);
        assertEquals("Read this on sleep", text(create, R.id.postText));
        click(create, R.id.savePost);
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Read this on sleep") != null);
    }

    @Test
    public void imageSharedFromAnotherAppShowsWhoPosts() throws Exception {
        signUp("9811100023", "Tara Sen", "tara-pass");
        home();
        File pic = new File(app().getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = androidx.core.content.FileProvider.getUriForFile(app(), "com.mm.parentconcern.provider", pic);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, send).setup().get();
        try {
            assertEquals("Posting as Tara", text(shownAs(tags, ShareFromOutsideFragment.class), R.id.userName));
        } finally {
            GlobalDataService.getInstance().setSharedFromOutside(false);
        }
    }

    @Test
    public void hashtagAndMentionTaps() throws Exception {
        signUp("9811100017", "Quentin Lobo", "quentin-pass");
        createPost(home(), "Picnic plans #picnic");

        signUp("9811100018", "Rina Shah", "rina-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Picnic plans #picnic") != null);
        tapSpan(row(feed, "Picnic plans #picnic").findViewById(R.id.titleText), "#picnic");
        shownAs(tags, SearchFragmentHashtag.class);
        tags.onBackPressed();

        RecyclerView again = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(again, "Picnic plans #picnic") != null);
        row(again, "Picnic plans #picnic").performClick();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Picnic plans #picnic".equals(text(details, R.id.titleText).trim()));
        type(details, R.id.commentText, "@Qu");
        RecyclerView mentions = view(details, R.id.mentionList);
        waitUntil(() -> userRow(laidOut(mentions), "Quentin") != null);
        userRow(mentions, "Quentin").performClick();
        click(details, R.id.send);
        RecyclerView comments = view(details, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);
        tapSpan(comments.getChildAt(0).findViewById(R.id.commentText), "@Quentin");
        shownAs(tags, NewOtherUserDetailsFragment.class);
    }

    @Test
    public void postWithAnUploadedVideoPlaysFullScreen() throws Exception {
        signUp("9811100019", "Sara Kapoor", "sara-pass");
        TagsActivity tags = home();
        CreateNewPostFragment create = openCreatePost(tags);
        pickVideo(tags, create, "clip.avi", null);
        assertEquals("Invalid format! Currently MP4, MOV, 3GP, FLV videos are supported only.", ShadowToast.getTextOfLatestToast());

        pickVideo(tags, create, "clip.mp4", "20000");
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return text(create, R.id.videoPreviewText).endsWith("clip.mp4");
        });
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        type(create, R.id.postText, "Sports day video");
        click(create, R.id.savePost);
        shownAs(tags, NotificationListFragment.class);
        tags.findViewById(R.id.tagsTabHome).performClick();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Sports day video") != null);

        row(feed, "Sports day video").performClick();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Sports day video".equals(text(details, R.id.titleText).trim()));
        click(details, R.id.exo_fullscreen_icon);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FullScreenVideoActivity.class.getName(), started.getComponent().getClassName());

        // the author's activity list plays it in its row
        UserActivityFragment activity = new UserActivityFragment();
        activity.setUser(GlobalDataService.getInstance().getCurrentUser());
        tags.pushFragments(activity, false, true, null);
        RecyclerView posts = view(shownAs(tags, UserActivityFragment.class), R.id.feedListView);
        waitUntil(() -> row(posts, "Sports day video") != null);
        row(posts, "Sports day video").findViewById(R.id.playBtn).performClick();
        PlayerView video = row(posts, "Sports day video").findViewById(R.id.videoView);
        assertNotNull(video.getPlayer());
        assertTrue(video.getPlayer().getPlayWhenReady());
    }

    @Test
    public void eventInTheFeedIsLikedAndCommented() throws Exception {
        signUp("9811100020", "Tara Menon", "tara-pass");
        TagsActivity host = home();
        click(fromDrawer(host, "Event Calendar", MyOrganizerLandingFragment.class), R.id.createEventBtn);
        CreateEventFragment create = shownAs(host, CreateEventFragment.class);
        type(create, R.id.eventName, "Sports meet");
        type(create, R.id.eventLocation, "School ground");
        for (int id : new int[]{R.id.startDate, R.id.endDate, R.id.startTime, R.id.endTime}) {
            click(create, id);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        click(create, R.id.nextBtn);
        click(shownAs(host, CreateMyEventDetailsFragment.class), R.id.createEventBtn);
        shownAs(host, MyOrganizerLandingFragment.class);

        signUp("9811100021", "Uma Iyer", "uma-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> eventRow(feed, "Sports meet") != null);
        eventRow(feed, "Sports meet").findViewById(R.id.likeImage).performClick();
        waitUntil(() -> "1 Like".equals(((TextView) eventRow(feed, "Sports meet").findViewById(R.id.likes)).getText().toString()));

        eventRow(feed, "Sports meet").performClick();
        EventPostDetailsFragment details = shownAs(tags, EventPostDetailsFragment.class);
        waitUntil(() -> "Sports meet".equals(text(details, R.id.eventName)));
        // its comments have loaded (none yet) before one is written
        waitUntil(() -> view(details, R.id.noDataFoundBox).getVisibility() == View.VISIBLE);
        type(details, R.id.commentText, "We will be there");
        click(details, R.id.send);
        RecyclerView comments = view(details, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);
        assertEquals("We will be there", ((TextView) comments.getChildAt(0).findViewById(R.id.commentText)).getText().toString().trim());
        comments.getChildAt(0).findViewById(R.id.likeImage).performClick();
        waitUntil(() -> "1 Like".equals(((TextView) laidOut(comments).getChildAt(0).findViewById(R.id.likes)).getText().toString()));
        comments.getChildAt(0).findViewById(R.id.likes).performClick();
        RecyclerView likers = view(shownAs(tags, LikeListFragment.class), R.id.likeList);
        waitUntil(() -> likers.getAdapter() != null && laidOut(likers).getChildCount() == 1);
    }

    @Test
    public void pullToRefreshShowsNewPosts() throws Exception {
        signUp("9811100022", "Vani Rao", "vani-pass");
        TagsActivity tags = home();
        HomeFragment home = shownAs(tags, HomeFragment.class);
        RecyclerView feed = view(home, R.id.homeFeeds);
        waitUntil(() -> feed.getAdapter().getItemCount() > 0 || view(home, R.id.homeNoDataText).getVisibility() == View.VISIBLE);
        assertNull(row(feed, "Lunch menu changed"));
        createPost(home(), "Lunch menu changed");

        // The pull gesture: the layout shows its spinner and tells its listener.
        SwipeRefreshLayout refresh = view(home, R.id.homeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> row(feed, "Lunch menu changed") != null);
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void postWithAPictureOpensItFullScreen() throws Exception {
        signUp("9812200001", "Anya Kurup", "anya-pass");
        TagsActivity tags = home();
        CreateNewPostFragment create = openCreatePost(tags);
        click(create, R.id.pictureBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        File picture = new File(app().getFilesDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> view(create, R.id.imageBox).getVisibility() == View.VISIBLE);
        type(create, R.id.postText, "Art class drawing");
        click(create, R.id.savePost);
        shownAs(tags, NotificationListFragment.class);
        tags.findViewById(R.id.tagsTabHome).performClick();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Art class drawing") != null);
        assertEquals(View.VISIBLE, row(feed, "Art class drawing").findViewById(R.id.contentImageView).getVisibility());

        row(feed, "Art class drawing").performClick();
        PostDetailsFragment details = shownAs(tags, PostDetailsFragment.class);
        waitUntil(() -> "Art class drawing".equals(text(details, R.id.titleText).trim()));
        click(details, R.id.contentImageView);
        PopupWindow photo = popupWith(R.id.ib_close);
        assertTrue(photo instanceof PhotoFullPopupWindow);
        photo.dismiss();

        // the own profile lists the post with its picture
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        RecyclerView mine = view(profile, R.id.feedListView);
        waitUntil(() -> row(laidOut(mine), "Art class drawing") != null);
        assertEquals(View.VISIBLE, row(mine, "Art class drawing").findViewById(R.id.contentImageView).getVisibility());

        // another account's feed row shows the picture, loaded from the address it names
        signUp("9812200023", "Bela Iyer", "bela-pass");
        RecyclerView theirs = view(shownAs(home(), HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(theirs, "Art class drawing") != null
                && ((android.widget.ImageView) row(theirs, "Art class drawing").findViewById(R.id.contentImageView)).getDrawable() != null);
    }

    @Test
    public void pictureThatCannotBeReadIsNotAdded() throws Exception {
        signUp("9812200006", "Farid Ali", "farid-pass");
        TagsActivity tags = home();
        CreateNewPostFragment create = openCreatePost(tags);
        click(create, R.id.pictureBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app().getFilesDir(), "gone.png"))));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && tags.getString(R.string.create_post_image_failed)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        assertEquals(View.GONE, view(create, R.id.imageBox).getVisibility());
        assertEquals(View.GONE, view(create, R.id.savePost).getVisibility());
    }

    @Test
    public void postForOneConnectionIsSeenOnlyByIt() throws Exception {
        signUp("9812200002", "Bodhi Varma", "bodhi-pass");
        signUp("9812200003", "Chaya Nath", "chaya-pass");
        String bodhi = server().user("+919812200002").getString("userId");
        String chaya = server().user("+919812200003").getString("userId");
        GroupsTest.send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", GroupsTest.enc(bodhi)).put("relationCode", 2).put("closeType", 1));
        TagsActivity tags = GroupsTest.signIn("9812200002", "bodhi-pass");
        GroupsTest.send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", GroupsTest.enc(chaya)).put("accept", "1"));

        click(openCreatePost(tags), R.id.audienceBox);
        MemberListFragment audience = shownAs(tags, MemberListFragment.class);
        RecyclerView members = view(audience, R.id.connectionListView);
        waitUntil(() -> memberRow(laidOut(members), "Chaya") != null);
        type(audience, R.id.searchName, "Zz");
        waitUntil(() -> view(audience, R.id.noSearchFound).getVisibility() == View.VISIBLE);
        type(audience, R.id.searchName, "Ch");
        waitUntil(() -> memberRow(laidOut(members), "Chaya") != null);
        assertEquals(View.GONE, view(audience, R.id.noSearchFound).getVisibility());
        memberRow(members, "Chaya").findViewById(R.id.main).performClick();
        tags.onBackPressed();
        CreateNewPostFragment create = shownAs(tags, CreateNewPostFragment.class);
        type(create, R.id.postText, "Only for Chaya");
        click(create, R.id.savePost);
        shownAs(tags, NotificationListFragment.class);

        TagsActivity chayaHome = GroupsTest.signIn("9812200003", "chaya-pass");
        RecyclerView feed = view(shownAs(chayaHome, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Only for Chaya") != null);

        signUp("9812200004", "Dia Sethi", "dia-pass");
        HomeFragment other = shownAs(home(), HomeFragment.class);
        RecyclerView otherFeed = view(other, R.id.homeFeeds);
        waitUntil(() -> otherFeed.getAdapter().getItemCount() > 0 || view(other, R.id.homeNoDataText).getVisibility() == View.VISIBLE);
        assertNull(row(otherFeed, "Only for Chaya"));
    }

    @Test
    public void aBirthdayShowsInTheFeedOfTheUserAndTheirConnectionsAndIsLikedWishedAndShared() throws Exception {
        signUp("9812200021", "Gita Bose", "gita-pass");
        String gita = server().user("+919812200021").getString("userId");
        GroupsTest.send(home(), "LYKUser/updateUserDob", new JSONObject().put("dateOfBirth", LocalDate.now().minusYears(28).toString()));
        signUp("9812200022", "Hari Pillai", "hari-pass");
        String hari = server().user("+919812200022").getString("userId");
        GroupsTest.send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", GroupsTest.enc(gita)).put("relationCode", 2).put("closeType", 1));
        GroupsTest.send(GroupsTest.signIn("9812200021", "gita-pass"), "LYKUser/acceptRelationRequest",
                new JSONObject().put("relativeId", GroupsTest.enc(hari)).put("accept", "1"));

        TagsActivity tags = GroupsTest.signIn("9812200022", "hari-pass");
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> birthdayRow(feed) != null);
        assertEquals("Gita Bose", ((TextView) birthdayRow(feed).findViewById(R.id.userName)).getText().toString());
        birthdayRow(feed).performClick();
        BirthdayFragment birthday = shownAs(tags, BirthdayFragment.class);
        waitUntil(() -> "Gita Bose".equals(text(birthday, R.id.userName)));
        click(birthday, R.id.likeImage);
        waitUntil(() -> "1 Like".equals(text(birthday, R.id.likes)));
        type(birthday, R.id.commentText, "Happy birthday, Gita!");
        click(birthday, R.id.send);
        RecyclerView comments = view(birthday, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);
        assertEquals("Happy birthday, Gita!", ((TextView) comments.getChildAt(0).findViewById(R.id.commentText)).getText().toString().trim());
        tags.onBackPressed();
        RecyclerView again = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> birthdayRow(again) != null);
        birthdayRow(again).findViewById(R.id.shareBox).performClick();
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        assertEquals("Gita Bose", text(share, R.id.sharedItemText));
        click(share, R.id.shareBtn);
        RecyclerView after = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> birthdayRow(after) != null && "1 Share".equals(((TextView) birthdayRow(after).findViewById(R.id.shares)).getText().toString()));
        birthdayRow(after).findViewById(R.id.shares).performClick();
        RecyclerView sharers = view(shownAs(tags, ShareListFragment.class), R.id.shareList);
        waitUntil(() -> laidOut(sharers).getChildCount() == 1);
        assertEquals("You", ((TextView) sharers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());

        RecyclerView own = view(shownAs(GroupsTest.signIn("9812200021", "gita-pass"), HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> birthdayRow(own) != null);
        assertEquals("Happy Birthday, Gita Bose!", ((TextView) birthdayRow(own).findViewById(R.id.myName)).getText().toString());
        assertEquals("1 Like", ((TextView) birthdayRow(own).findViewById(R.id.likes)).getText().toString());
        assertEquals("1 Comment", ((TextView) birthdayRow(own).findViewById(R.id.comments)).getText().toString());
        assertEquals("1 Share", ((TextView) birthdayRow(own).findViewById(R.id.shares)).getText().toString());
    }

    /** The laid-out feed row of a birthday, or null. */
    private static View birthdayRow(RecyclerView list) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.bdayCard) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void scrollingToTheEndOfTheFeedShowsTheNextPage() throws Exception {
        signUp("9812200005", "Esha Kulkarni", "esha-pass");
        TagsActivity setup = home();
        for (int i = 1; i <= 30; i++) {
            GroupsTest.send(setup, "Postchat/createNewPost", new JSONObject().put("title", "Page post " + i).put("userList", new JSONArray()));
        }
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, "Page post 30") != null);
        assertEquals(25, feed.getAdapter().getItemCount());
        assertNull(feedRow(feed, "Page post 5"));

        waitUntil(() -> {
            feed.scrollBy(0, 4000);
            laidOut(feed);
            return feed.getAdapter().getItemCount() > 25;
        });
        assertNotNull(feedRow(feed, "Page post 5"));
    }

    // ------------------------------------------------------------------ helpers

    /** The laid-out row of the audience list whose name is this, or null. */
    static View memberRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView userName = list.getChildAt(i).findViewById(R.id.familyMemberNameTextView);
            if (userName != null && userName.getText().toString().trim().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The feed row whose post text is this, scrolled into view and laid out, or null. */
    static View feedRow(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            View row = row(list, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }


    /** The feed row of the event of this name, scrolled into view and laid out, or null. */
    static View eventRow(RecyclerView list, String name) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView eventName = list.getChildAt(i).findViewById(R.id.eventName);
                if (eventName != null && name.equals(eventName.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The video button, and the gallery's answer: a file of this name (lasting durationMs, if given). */
    static void pickVideo(TagsActivity tags, CreateNewPostFragment create, String name, String durationMs) throws Exception {
        click(create, R.id.videoBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(app().getFilesDir(), name);
        Files.write(file.toPath(), new byte[2048]);
        Uri uri = Uri.fromFile(file);
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link (mention or hashtag) that starts at word in the text view. */
    static void tapSpan(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertTrue(word, spans.length > 0);
        spans[0].onClick(view);
    }

    /** The laid-out row of a user list whose name is this, or null. */
    static View userRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView userName = list.getChildAt(i).findViewById(R.id.userName);
            if (userName != null && userName.getText().toString().trim().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text of a view of the feed row whose post text is this. */
    static String rowText(RecyclerView list, String post, int id) {
        View row = row(list, post);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Notifications tab, its add button, Add post: the new post screen. */
    static CreateNewPostFragment openCreatePost(TagsActivity tags) throws Exception {
        tags.findViewById(R.id.tagsTabNotifications).performClick();
        NotificationListFragment notifications = shownAs(tags, NotificationListFragment.class);
        click(notifications, R.id.action);
        click(notifications, R.id.addPost);
        return shownAs(tags, CreateNewPostFragment.class);
    }

    /** Writes and sends a post from the Notifications tab, then shows the home tab's feed with it. */
    static RecyclerView createPost(TagsActivity tags, String text) throws Exception {
        CreateNewPostFragment create = openCreatePost(tags);
        type(create, R.id.postText, text);
        click(create, R.id.savePost);
        shownAs(tags, NotificationListFragment.class);
        tags.findViewById(R.id.tagsTabHome).performClick();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(feed, text) != null);
        return feed;
    }

    /** The text view inside v that shows on the screen with this text, or null. */
    static TextView shownText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView found = shownText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The laid-out feed row whose post text is this, or null. */
    static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleText);
            if (title != null && title.getText().toString().trim().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
