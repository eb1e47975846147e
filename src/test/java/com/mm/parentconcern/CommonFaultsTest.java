package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.BirthDayCommentsAdapter;
import com.mm.parentconcern.adapter.CompanyPostCommentsAdapter;
import com.mm.parentconcern.adapter.EventPostCommentsAdapter;
import com.mm.parentconcern.adapter.LykLiveCommentsAdapter;
import com.mm.parentconcern.adapter.NewsCommentsAdapter;
import com.mm.parentconcern.adapter.PostCommentsAdapter;
import com.mm.parentconcern.adapter.PromotionCommentsAdapter;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.grouppagefragment.UploadDpListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Faults that every area meets: a failed request in a Kotlin listener, the shared comment row, the backend's own pictures. */
@RunWith(RobolectricTestRunner.class)
public class CommonFaultsTest {

    /** An HTTP error reaches a Kotlin listener as a null message: the loader hides, nothing throws. */
    @Test
    public void failedRequestHidesTheLoaderInAKotlinListener() throws Exception {
        server();
        signUp("9811000001", "Esha Pal", "esha-pass");
        TagsActivity tags = home();
        // The loader is made visible, and checked, first, so that its hiding can only come from
        // the failed request.
        TagsActivity.showLoader(true);
        assertEquals(View.VISIBLE, tags.findViewById(R.id.tagsLoader).getVisibility());
        // The action name is one the server does not serve, so the request fails and the listener
        // gets its failure path; the test passes only if that path hides the loader without
        // throwing.
        new PhpApiRequest().request(tags, new JSONObject(), new UploadDpListener(), "No/suchAction", "token");
        // The reply arrives asynchronously, so this waits for the change rather than asserting at
        // once.
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() != View.VISIBLE);
    }

    /** The comment row (post_comment_cell) opens for each of the adapters that show it. */
    @Test
    public void everyCommentAdapterOpensItsRow() {
        RecyclerView parent = new RecyclerView(app());
        parent.setLayoutManager(new LinearLayoutManager(app()));
        List<RecyclerView.Adapter<?>> adapters = Arrays.asList(
                new PostCommentsAdapter(null, new ArrayList<>(), "1"),
                new EventPostCommentsAdapter(null, new ArrayList<>(), "1"),
                new BirthDayCommentsAdapter(null, new ArrayList<>(), "1"),
                new NewsCommentsAdapter(null, new ArrayList<>(), "1"),
                new LykLiveCommentsAdapter(null, new ArrayList<>(), "1"),
                new CompanyPostCommentsAdapter(null, new ArrayList<>(), "1"),
                new PromotionCommentsAdapter(null, new ArrayList<>(), "1"));
        for (RecyclerView.Adapter<?> adapter : adapters) {
            // Only row creation runs, with view type 0, so the null first argument and the empty
            // list are never bound into a row.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            assertNotNull(row.itemView.findViewById(R.id.connect));
        }
    }

    /** The pictures that the backend's own data names (news, a company post, the theatre's bundled lists) load in their rows. */
    @Test
    public void theBackendsOwnPicturesShowInTheirRows() throws Exception {
        server();
        signUp("9812400001", "Gita Sen", "gita-pass");
        TagsActivity tags = home();
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        pictureShows(feed, R.id.titleText, "School term to start a week later this year", R.id.contentImageView);
        pictureShows(feed, R.id.titleText, "Wooden puzzles for rainy days", R.id.companyLogo);
        TheaterLandingFragment theatre = fromDrawer(tags, "LYK Theatre", TheaterLandingFragment.class);
        pictureShows(view(theatre, R.id.moviesList), R.id.movieName, "The Long Road", R.id.movieImage);
    }

    /** The picture (id) of the list's row whose view (titleId) reads text gets the served picture and has a size. */
    private static void pictureShows(RecyclerView list, int titleId, String text, int id) throws Exception {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Only laid-out positions have child views, so each position is scrolled to and laid
            // out before its children are searched.
            list.scrollToPosition(position);
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(titleId);
                if (title != null && title.getText().toString().trim().equals(text)) {
                    ImageView picture = list.getChildAt(i).findViewById(id);
                    // The picture loads asynchronously; once it has a drawable, the list is laid
                    // out again so the view has a size to check.
                    waitUntil(() -> picture.getDrawable() != null);
                    laidOut(list);
                    assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }
}
