package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.ChannelVideoFragment;
import com.mm.parentconcern.fragment.MovieVideoFragment;
import com.mm.parentconcern.fragment.RadioAudioFragment;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

/** The drawer's LYK Theatre: the catalogue's rows, and a channel, a movie and a radio reaching the player. */
@RunWith(RobolectricTestRunner.class)
public class TheaterTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void landingShowsTheCatalogueAndAChannelPlays() throws Exception {
        TagsActivity tags = landing("9811600011", "Ravi Kumar");
        TheaterLandingFragment landing = shownAs(tags, TheaterLandingFragment.class);
        assertNotNull(row(view(landing, R.id.moviesList), "The Long Road"));
        assertNotNull(row(view(landing, R.id.radiosList), "City FM"));
        assertEquals(2, ((RecyclerView) view(landing, R.id.continueList)).getAdapter().getItemCount());

        tap(row(view(landing, R.id.channelsList), "Family Fun"));
        ChannelVideoFragment channel = shownAs(tags, ChannelVideoFragment.class);
        assertEquals("Family Fun", text(channel, R.id.channelName));
        assertPlaying(channel, "http://127.0.0.1:18080/theater/live/channel2.m3u8");
        assertNotNull(row(view(channel, R.id.channelsList), "Tunes TV"));
    }

    @Test
    public void aMovieReachesThePlayer() throws Exception {
        TagsActivity tags = landing("9811600012", "Sara Ali");
        tap(row(view(shownAs(tags, TheaterLandingFragment.class), R.id.moviesList), "City Lights"));
        MovieVideoFragment movie = shownAs(tags, MovieVideoFragment.class);
        assertEquals("City Lights", text(movie, R.id.movieName));
        assertEquals("Comedy", text(movie, R.id.genre));
        assertPlaying(movie, "rtmp://127.0.0.1:18080/theater/movie2");
    }

    @Test
    public void aRadioReachesThePlayer() throws Exception {
        TagsActivity tags = landing("9811600013", "Tara Das");
        tap(row(view(shownAs(tags, TheaterLandingFragment.class), R.id.radiosList), "Jazz Corner"));
        RadioAudioFragment radio = shownAs(tags, RadioAudioFragment.class);
        assertEquals("Jazz Corner", text(radio, R.id.radioName));
        assertPlaying(radio, "http://127.0.0.1:18080/theater/radio/radio3.mp3");
        assertNotNull(row(view(radio, R.id.radiosList), "Calm Waves"));
    }

    // ------------------------------------------------------------------ helpers

    private static TagsActivity landing(String number, String name) throws Exception {
        signUp(number, name, "theater-pass");
        TagsActivity tags = home();
        fromDrawer(tags, "LYK Theatre", TheaterLandingFragment.class);
        return tags;
    }

    /** The screen's player holds the stream of this address, and is ready and playing. */
    private static void assertPlaying(Fragment screen, String url) throws Exception {
        SimpleExoPlayerView playerView = view(screen, R.id.player_view);
        waitUntil(() -> playerView.getPlayer() != null && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        java.lang.reflect.Field source = playerView.getPlayer().getClass().getDeclaredField("mediaSource");
        source.setAccessible(true);
        assertEquals(url, ((BaseMediaSource) source.get(playerView.getPlayer())).getUri().toString());
    }

    private static void tap(View row) {
        row.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of a laid-out list that shows this text, or null. */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
