package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.SearchFragmentHashtag;
import com.mm.parentconcern.fragment.SearchNewFragment;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.ConnectionsArea;
import server.StandInServer;

/** The top bar's Search: people, posts and news by what was typed, and hashtags. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the whole class on the shared port. Each test signs up
        // numbers of its own, so accounts left by earlier tests do not collide.
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void searchFindsAnotherAccountByName() throws Exception {
        signUp("9811600001", "Kabir Das", "kabir-pass");
        signUp("9811600002", "Ira Sen", "ira-pass");
        TagsActivity tags = home();
        SearchNewFragment search = openSearch(tags);
        // The loader has to be hidden as soon as Search opens. Later waits read this same view to
        // tell when a request has finished.
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        assertEquals("All", word(search, R.id.allBtn));
        assertEquals("Posts", word(search, R.id.postBtn));
        assertEquals("News", word(search, R.id.newsBtn));
        assertEquals("People", word(search, R.id.peopleBtn));

        // "kabi" is only the start of "Kabir Das", so a partial name must match. Under All, people
        // come in their own list under a PEOPLE heading.
        type(search, R.id.searchEt, "kabi");
        RecyclerView people = view(search, R.id.peopleRv);
        waitUntil(() -> row(people, "Kabir Das") != null);
        assertNotNull(row(people, "PEOPLE"));

        click(search, R.id.peopleBtn);
        // With the People kind chosen, matches move to searchRv and lose the PEOPLE heading.
        RecyclerView results = view(search, R.id.searchRv);
        waitUntil(() -> row(results, "Kabir Das") != null);
        assertNull(row(results, "PEOPLE"));

        // A query matching nobody shows noResultFound and hides searchRv. Once hidden, row() on
        // that list returns null.
        type(search, R.id.searchEt, "zzzz");
        waitUntil(() -> view(search, R.id.noResultFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void aPersonFoundOpensTheirProfile() throws Exception {
        // "Pavani Rao" also starts with "pava". After the block, this shows that only the blocked
        // account drops out of the results.
        signUp("9811613201", "Pavani Rao", "pavani-pass");
        signUp("9811600005", "Pavan Iyer", "pavan-pass");
        signUp("9811600006", "Rhea Gill", "rhea-pass");
        TagsActivity tags = home();
        SearchNewFragment search = openSearch(tags);
        click(search, R.id.peopleBtn);
        type(search, R.id.searchEt, "pava");
        RecyclerView results = view(search, R.id.searchRv);
        waitUntil(() -> row(results, "Pavan Iyer") != null);
        View person = row(results, "Pavan Iyer");
        // The match is a text view deep inside the row. Climbing to the list's direct child makes
        // the tap go to the whole item view, not just the name.
        while (person.getParent() != results) {
            person = (View) person.getParent();
        }
        tap(person);
        // Opening someone's profile must not ask for any runtime permission.
        assertNull(shadowOf(tags).getLastRequestedPermission());
        NewOtherUserDetailsFragment profile = shownAs(tags, NewOtherUserDetailsFragment.class);
        waitUntil(() -> find(profile.requireView(), "Pavan Iyer") != null);

        // blocked, the profile closes; the search sends its query again, and the loader goes
        View shownProfile = profile.requireView().findViewById(R.id.publicUserView);
        shownProfile.findViewById(R.id.moreBox).performClick();
        shownProfile.findViewById(R.id.blockUserBox).performClick();
        shownAs(tags, SearchNewFragment.class);
        // The server keys accounts by the number with +91 in front, though signUp takes ten
        // digits.
        waitUntil(() -> ConnectionsArea.blocked(server, "+919811600006", "+919811600005"));
        // The hidden loader shows that the re-sent search has finished before a new Search is
        // opened.
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        // Pavan no longer comes in the search; Pavani still does
        SearchNewFragment again = openSearch(tags);
        type(again, R.id.searchEt, "pava");
        RecyclerView people = view(again, R.id.peopleRv);
        waitUntil(() -> row(people, "Pavani Rao") != null);
        assertNull(row(people, "Pavan Iyer"));
    }

    @Test
    public void searchFindsPostsAndNews() throws Exception {
        posts().add(new JSONObject().put("type", "post").put("details", new JSONObject()
                .put("postId", 9001).put("title", "Picnic at the lake")
                .put("createdOn", "2026-12-12 10:00:00")
                .put("createdBy", new JSONObject().put("userId", "1").put("firstName", "Zoya"))));
        posts().add(new JSONObject().put("type", "news").put("details", new JSONObject()
                .put("newsId", 7001).put("newsTitle", "Lake clean-up on Sunday")
                .put("newsDescription", "Volunteers meet at the gate").put("newsPubDate", "2026-12-12 09:00:00")));
        signUp("9811600003", "Mira Shah", "mira-pass");
        TagsActivity tags = home();
        SearchNewFragment search = openSearch(tags);

        type(search, R.id.searchEt, "lake");
        RecyclerView results = view(search, R.id.searchRv);
        RecyclerView news = view(search, R.id.newsRv);
        // Under All, a post and a news item matching the same word land in separate lists: posts
        // in searchRv, news in newsRv.
        waitUntil(() -> row(results, "Picnic at the lake") != null && row(news, "Lake clean-up on Sunday") != null);

        // With News chosen, searchRv holds only news, so the post must leave it.
        click(search, R.id.newsBtn);
        waitUntil(() -> row(results, "Lake clean-up on Sunday") != null);
        assertNull(row(results, "Picnic at the lake"));
    }

    @Test
    public void hashtagShowsTaggedPostsAndItsTagsOpenTheirOwn() throws Exception {
        // Both posts carry #bakesale but only this one has #schoolfun. The #schoolfun search must
        // return one post, and a tap on #bakesale must return both.
        posts().add(new JSONObject().put("type", "post").put("details", new JSONObject()
                .put("postId", 9002).put("title", "Sports day #schoolfun #bakesale")
                .put("createdOn", "2026-12-12 11:00:00")
                .put("createdBy", new JSONObject().put("userId", "1").put("firstName", "Zoya"))));
        posts().add(new JSONObject().put("type", "post").put("details", new JSONObject()
                .put("postId", 9003).put("title", "Cakes for the #bakesale")
                .put("createdOn", "2026-12-12 12:00:00")
                .put("createdBy", new JSONObject().put("userId", "1").put("firstName", "Zoya"))));
        signUp("9811600004", "Nila Bose", "nila-pass");
        TagsActivity tags = home();
        // A query starting with # moves to the hashtag screen instead of staying in
        // SearchNewFragment.
        type(openSearch(tags), R.id.searchEt, "#schoolfun");
        SearchFragmentHashtag hashtag = shownAs(tags, SearchFragmentHashtag.class);
        RecyclerView results = view(hashtag, R.id.searchRv);
        waitUntil(() -> row(results, "Sports day #schoolfun #bakesale") != null);
        assertNull(row(results, "Cakes for the #bakesale"));
        assertFalse(view(hashtag, R.id.noFoundText).isShown());

        TextView text = row(results, "Sports day #schoolfun #bakesale");
        Spanned spanned = (Spanned) text.getText();
        // Each hashtag in the title is its own clickable span. Only the span covering exactly
        // "#bakesale" is clicked, so #schoolfun is not opened as well.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals("#bakesale")) {
                span.onClick(text);
            }
        }
        // A tag tap opens a new hashtag screen, so the wait is for an instance other than the
        // first one, with its view created.
        waitUntil(() -> shown(tags) != hashtag && shown(tags) instanceof SearchFragmentHashtag && shown(tags).getView() != null);
        RecyclerView tagged = view(shown(tags), R.id.searchRv);
        waitUntil(() -> row(tagged, "Cakes for the #bakesale") != null && row(tagged, "Sports day #schoolfun #bakesale") != null);
    }

    @Test
    public void anAuthorMutedFromTheHashtagResultsStaysMuted() throws Exception {
        signUp("9811600011", "Zara Khan", "zara-pass");
        FeedTest.createPost(home(), "Kite festival #kites");
        // Omar signs up after Zara has posted. Omar is then the one who mutes her, through the
        // hashtag results.
        signUp("9811600012", "Omar Shah", "omar-pass");
        TagsActivity tags = home();
        option(postOptions(tags), "Mute Zara Khan").performClick();
        // The mute has to finish before going back. Otherwise the second search could still see
        // the author as unmuted.
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        tags.onBackPressed();
        // searched again, the post's author comes marked muted, so the option is to unmute
        assertNotNull(option(postOptions(tags), "Unmute Zara Khan"));
    }

    /** Searches #kites and opens the options of its post: the options popup's box. */
    private static ViewGroup postOptions(TagsActivity tags) throws Exception {
        // The search runs afresh on every call, so the second call reads the author's muted mark
        // as it is now.
        type(openSearch(tags), R.id.searchEt, "#kites");
        RecyclerView results = view(shownAs(tags, SearchFragmentHashtag.class), R.id.searchRv);
        waitUntil(() -> row(results, "Kite festival #kites") != null);
        results.findContainingItemView(row(results, "Kite festival #kites")).findViewById(R.id.dotsBox).performClick();
        // The latest popup the app showed is taken as the options popup, so no other popup may
        // open between the dots tap and this line.
        return (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static TextView option(ViewGroup box, String text) {
        for (int i = 0; i < box.getChildCount(); i++) {
            // Every child of the box is cast to TextView. Any other kind of child throws
            // ClassCastException.
            if (((TextView) box.getChildAt(i)).getText().toString().equals(text)) {
                return (TextView) box.getChildAt(i);
            }
        }
        // A missing option fails the test here rather than returning null.
        throw new AssertionError("no option " + text);
    }

    // ------------------------------------------------------------------ helpers

    /** The stand-in's posts (package-visible there; the feed keeps them): a test puts its posts in. */
    @SuppressWarnings("unchecked")
    private static java.util.List<JSONObject> posts() throws Exception {
        // The field is read by name through reflection, so renaming "posts" in StandInServer
        // breaks every test that adds posts. Nothing here clears the list, so added posts stay for
        // the rest of the class.
        java.lang.reflect.Field posts = StandInServer.class.getDeclaredField("posts");
        posts.setAccessible(true);
        return (java.util.List<JSONObject>) posts.get(server);
    }

    private static SearchNewFragment openSearch(TagsActivity tags) throws Exception {
        tags.findViewById(R.id.tagsSearchBtn).performClick();
        return shownAs(tags, SearchNewFragment.class);
    }

    /** The word a kind button shows. */
    private static String word(SearchNewFragment search, int id) {
        // A kind button is a LinearLayout whose first child is its label. Any other layout fails
        // the cast.
        return ((TextView) ((LinearLayout) view(search, id)).getChildAt(0)).getText().toString();
    }

    /** The text view showing this text in a laid-out row of the list, or null. */
    private static TextView row(RecyclerView list, String text) {
        // A hidden list gives null, so waits on it keep waiting instead of matching rows left from
        // before.
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        laidOut(list);
        // Only attached children are searched, so a row outside the laid-out area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView found = find(list.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View v, String text) {
        // Text is trimmed before an exact compare. TheaterTest's holds() does not trim.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
