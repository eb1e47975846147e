package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.CreateNewPostFragment;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed, posts and comments: creating a post and what the feed and a post's screen show of it. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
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
        assertEquals("Asha", ((TextView) row(feed, "Our first school trip").findViewById(R.id.userName)).getText().toString());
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

    // ------------------------------------------------------------------ helpers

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
