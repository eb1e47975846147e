package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.mm.parentconcern.fragment.LYKLiveDetailsFragment;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.ChannelVideoFragment;
import com.mm.parentconcern.fragment.MovieVideoFragment;
import com.mm.parentconcern.fragment.RadioAudioFragment;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewChannelsVideoFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewMoviesDetailsFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewMoviesVideoFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.TheaterLikeListFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.RadiosAudioFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.TheaterShareListFragment;
import com.mm.parentconcern.model.TheaterPost;
import com.like.LikeButton;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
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
        click(landing, R.id.viewAllMovies);
        assertEquals("Work in Progress...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        tap(row(view(landing, R.id.channelsList), "Family Fun"));
        ChannelVideoFragment channel = shownAs(tags, ChannelVideoFragment.class);
        assertEquals("Family Fun", text(channel, R.id.channelName));
        assertPlaying(channel, "http://127.0.0.1:" + StandInServer.PORT + "/theater/live/channel2.m3u8");
        tap(row(view(channel, R.id.channelsList), "Tunes TV"));
        waitUntil(() -> shown(tags) != channel && shown(tags) instanceof ChannelVideoFragment && shown(tags).getView() != null);
        assertEquals("Tunes TV", text(shown(tags), R.id.channelName));
        assertPlaying(shown(tags), "http://127.0.0.1:" + StandInServer.PORT + "/theater/live/channel3.m3u8");

        // Back on the first channel: its grid lists each channel once, as it did.
        tags.onBackPressed();
        waitUntil(() -> shown(tags) == channel && channel.getView() != null);
        assertEquals(3, ((RecyclerView) view(channel, R.id.channelsList)).getAdapter().getItemCount());
    }

    @Test
    public void aMovieReachesThePlayer() throws Exception {
        TagsActivity tags = landing("9811600012", "Sara Ali");
        tap(row(view(shownAs(tags, TheaterLandingFragment.class), R.id.moviesList), "City Lights"));
        MovieVideoFragment movie = shownAs(tags, MovieVideoFragment.class);
        assertEquals("City Lights", text(movie, R.id.movieName));
        assertEquals("Comedy", text(movie, R.id.genre));
        assertPlaying(movie, "rtmp://127.0.0.1:" + StandInServer.PORT + "/theater/movie2");
    }

    @Test
    public void aRadioReachesThePlayer() throws Exception {
        TagsActivity tags = landing("9811600013", "Tara Das");
        tap(row(view(shownAs(tags, TheaterLandingFragment.class), R.id.radiosList), "Jazz Corner"));
        RadioAudioFragment radio = shownAs(tags, RadioAudioFragment.class);
        assertEquals("Jazz Corner", text(radio, R.id.radioName));
        assertPlaying(radio, "http://127.0.0.1:" + StandInServer.PORT + "/theater/radio/radio3.mp3");
        assertNotNull(row(view(radio, R.id.radiosList), "Calm Waves"));
    }

    @Test
    public void aRadioPostPlaysTheCatalogueStationAndKeepsTheFavourite() throws Exception {
        signUp("9811600014", "Uma Pillai", "theater-pass");
        TagsActivity tags = home();
        RadiosAudioFragment radio = fromTheaterPost(tags, "radio", "11", "liveradio", RadiosAudioFragment.class);
        waitUntil(() -> "City FM".equals(text(radio, R.id.radioName)));
        assertPlaying(radio, "http://127.0.0.1:" + StandInServer.PORT + "/theater/radio/radio1.mp3");
        LikeButton favourite = view(radio, R.id.favouriteBtn);
        assertFalse(favourite.isLiked());

        click(radio, R.id.favouriteBtn);
        waitUntil(() -> favourite.isLiked());
        tags.onBackPressed();
        RadiosAudioFragment again = fromTheaterPost(tags, "radio", "11", "liveradio", RadiosAudioFragment.class);
        waitUntil(() -> "City FM".equals(text(again, R.id.radioName)));
        assertTrue(((LikeButton) view(again, R.id.favouriteBtn)).isLiked());
    }

    @Test
    public void aMoviePostShowsTheCatalogueMovieOthersLikeItAndKeepsTheLike() throws Exception {
        signUp("9811600015", "Vik Rao", "theater-pass");
        TagsActivity tags = home();
        NewMoviesDetailsFragment movie = fromTheaterPost(tags, "movie", "2", "movie", NewMoviesDetailsFragment.class);
        waitUntil(() -> "City Lights".equals(text(movie, R.id.movieName)));
        RecyclerView others = view(movie, R.id.moreLikeThisRv);
        waitUntil(() -> others.getAdapter() != null && others.getAdapter().getItemCount() == 2);
        assertEquals("0 Like", text(movie, R.id.likes));

        click(movie, R.id.likeBtn);
        assertEquals("1 Like", text(movie, R.id.likes));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        tags.onBackPressed();
        NewMoviesDetailsFragment again = fromTheaterPost(tags, "movie", "2", "movie", NewMoviesDetailsFragment.class);
        waitUntil(() -> "City Lights".equals(text(again, R.id.movieName)));
        assertEquals("1 Like", text(again, R.id.likes));
        assertTrue(((LikeButton) view(again, R.id.likeBtn)).isLiked());
    }

    @Test
    public void anotherAccountSeesWhoLikedAMovie() throws Exception {
        signUp("9811600018", "Zara Bhat", "theater-pass");
        TagsActivity first = home();
        NewMoviesDetailsFragment liked = fromTheaterPost(first, "movie", "1", "movie", NewMoviesDetailsFragment.class);
        waitUntil(() -> "The Long Road".equals(text(liked, R.id.movieName)));
        click(liked, R.id.likeBtn);
        waitUntil(() -> first.findViewById(R.id.tagsLoader).getVisibility() == View.GONE && "1 Like".equals(text(liked, R.id.likes)));

        signUp("9811600019", "Arun Nair", "theater-pass");
        TagsActivity tags = home();
        NewMoviesDetailsFragment movie = fromTheaterPost(tags, "movie", "1", "movie", NewMoviesDetailsFragment.class);
        waitUntil(() -> "1 Like".equals(text(movie, R.id.likes)));
        click(movie, R.id.likes);
        TheaterLikeListFragment likers = shownAs(tags, TheaterLikeListFragment.class);
        RecyclerView list = view(likers, R.id.likeList);
        waitUntil(() -> row(list, "Zara Bhat") != null);
    }

    @Test
    public void rateAMovieFromItsPlayerScreen() throws Exception {
        signUp("9811600017", "Yash Jain", "theater-pass");
        TagsActivity tags = home();
        NewMoviesDetailsFragment details = fromTheaterPost(tags, "movie", "3", "movie", NewMoviesDetailsFragment.class);
        waitUntil(() -> "Blue Planet Kids".equals(text(details, R.id.movieName)));
        assertEquals("20", text(details, R.id.totalRatingCount));
        click(details, R.id.watchBtn);
        NewMoviesVideoFragment player = shownAs(tags, NewMoviesVideoFragment.class);
        waitUntil(() -> "4.7".equals(text(player, R.id.averageRating)));
        // The fullscreen icon hides the details below the player; a second tap shows them again.
        click(player, R.id.exo_fullscreen_icon);
        assertEquals(View.GONE, view(player, R.id.videoBottom).getVisibility());
        click(player, R.id.exo_fullscreen_icon);
        assertEquals(View.VISIBLE, view(player, R.id.videoBottom).getVisibility());

        click(player, R.id.ratingBtn);
        android.widget.PopupWindow popup = popupWith(R.id.submitBtn);
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.submitBtn).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());

        ((android.widget.RatingBar) popup.getContentView().findViewById(R.id.rating)).setRating(3);
        popup.getContentView().findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> "Thanks for rating".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        tags.onBackPressed();
        NewMoviesDetailsFragment again = shownAs(tags, NewMoviesDetailsFragment.class);
        waitUntil(() -> "21".equals(text(again, R.id.totalRatingCount)));
        assertEquals("4.6", text(again, R.id.averageRating));
    }

    @Test
    public void aLiveNotificationOpensTheLiveAndPlaysIt() throws Exception {
        signUp("9811600016", "Wasi Khan", "theater-pass");
        home();
        android.content.Intent tapped = new android.content.Intent(app(), TagsActivity.class)
                .putExtra("tabToOpen", "liveDetails").putExtra("liveId", "51");
        TagsActivity tags = org.robolectric.Robolectric.buildActivity(TagsActivity.class, tapped).setup().get();
        LYKLiveDetailsFragment live = shownAs(tags, LYKLiveDetailsFragment.class);
        waitUntil(() -> "Morning yoga for families".equals(text(live, R.id.titleText)));
        PlayerView video = view(live, R.id.videoView);
        waitUntil(() -> video.getPlayer() != null && video.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals("http://127.0.0.1:" + StandInServer.PORT + "/live/videos/live51/index.mpd", uri(video));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    @Test
    public void aMovieSharedToAConnectionComesInItsFeedWithItsShareAndSharer() throws Exception {
        signUp("9811600021", "Neel Shah", "theater-pass");
        String neel = Screens.server().user("+919811600021").getString("userId");
        signUp("9811600022", "Oja Rao", "theater-pass");
        String oja = Screens.server().user("+919811600022").getString("userId");
        GroupsTest.send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", GroupsTest.enc(neel)).put("relationCode", 2).put("closeType", 1));
        TagsActivity tags = GroupsTest.signIn("9811600021", "theater-pass");
        GroupsTest.send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", GroupsTest.enc(oja)).put("accept", "1"));
        tap(FeedItemsTest.theaterRow(FeedItemsTest.feed(tags), "The Long Road"));
        NewMoviesDetailsFragment movie = shownAs(tags, NewMoviesDetailsFragment.class);
        waitUntil(() -> "The Long Road".equals(text(movie, R.id.movieName)));
        share(tags, movie, "Oja Rao");

        TagsActivity other = GroupsTest.signIn("9811600022", "theater-pass");
        tap(FeedItemsTest.theaterRow(FeedItemsTest.feed(other), "The Long Road", "Neel Shah shared"));
        NewMoviesDetailsFragment seen = shownAs(other, NewMoviesDetailsFragment.class);
        waitUntil(() -> "1 Share".equals(text(seen, R.id.shares)));
        Screens.tap(view(seen, R.id.shares));
        RecyclerView sharers = view(shownAs(other, TheaterShareListFragment.class), R.id.likeList);
        waitUntil(() -> row(sharers, "Neel Shah") != null);
    }

    /** The player's, a channel's and a radio's Share: the stand-in answers success only for an item of its catalogue. */
    @Test
    public void theMoviePlayerAChannelAndARadioAreShared() throws Exception {
        signUp("9811600023", "Pia Sen", "theater-pass");
        TagsActivity tags = home();
        NewMoviesDetailsFragment details = fromTheaterPost(tags, "movie", "3", "movie", NewMoviesDetailsFragment.class);
        waitUntil(() -> "Blue Planet Kids".equals(text(details, R.id.movieName)));
        click(details, R.id.watchBtn);
        NewMoviesVideoFragment player = shownAs(tags, NewMoviesVideoFragment.class);
        waitUntil(() -> "Blue Planet Kids".equals(text(player, R.id.movieName)));
        share(tags, player, null);

        NewChannelsVideoFragment channel = fromTheaterPost(home(), "channel", "22", "entertainment", NewChannelsVideoFragment.class);
        waitUntil(() -> "Family Fun".equals(text(channel, R.id.channelName)));
        share((TagsActivity) channel.requireActivity(), channel, null);

        RadiosAudioFragment radio = fromTheaterPost(home(), "radio", "12", "moodradio", RadiosAudioFragment.class);
        waitUntil(() -> "Calm Waves".equals(text(radio, R.id.radioName)));
        share((TagsActivity) radio.requireActivity(), radio, null);
    }

    // ------------------------------------------------------------------ helpers

    /** The screen's share button, the member of this name ticked (null: none, everyone), Share: "Shared", and the screen is back. */
    private static void share(TagsActivity tags, Fragment screen, String member) throws Exception {
        ShadowToast.reset();
        Screens.tap(view(screen, R.id.shareBtn));
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        if (member != null) {
            RecyclerView members = view(share, R.id.memberList);
            waitUntil(() -> row(members, member) != null);
            Screens.tap(row(members, member));
            assertTrue(((android.widget.CheckBox) row(members, member).findViewById(R.id.shareMemberCheckBox)).isChecked());
        }
        Screens.tap(view(share, R.id.shareBtn));
        waitUntil(() -> shown(tags) == screen);
        assertEquals(tags.getString(R.string.tag_member_shared), ShadowToast.getTextOfLatestToast());
    }

    /** A theater post's tap on the home feed (HomeFragment.showTheater, as the feed row calls it). */
    private static <T extends Fragment> T fromTheaterPost(TagsActivity tags, String theaterType, String id, String subType,
            Class<T> screen) throws Exception {
        TheaterPost post = new TheaterPost();
        post.setTheaterType(theaterType);
        post.setChannelId(id);
        post.setTheaterSubType(subType);
        waitUntil(() -> shown(tags) instanceof HomeFragment);
        ((HomeFragment) shown(tags)).showTheater(post);
        return shownAs(tags, screen);
    }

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
        assertTrue(playerView.isShown());
        assertEquals(url, uri(playerView));
    }

    /** The address of the stream the view's player was given. */
    private static String uri(PlayerView playerView) throws Exception {
        java.lang.reflect.Field source = playerView.getPlayer().getClass().getDeclaredField("mediaSource");
        source.setAccessible(true);
        return ((BaseMediaSource) source.get(playerView.getPlayer())).getUri().toString();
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
