package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mm.parentconcern.activity.BoardingActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.AllPromoFragment;
import com.mm.parentconcern.fragment.CompanyPostDetailsFragment;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.LYKWalletCardDetailsFragment;
import com.mm.parentconcern.fragment.LikeListFragment;
import com.mm.parentconcern.fragment.MultiSurveyFragment;
import com.mm.parentconcern.fragment.NewsDetailsFragment;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.fragment.ShareListFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.SingleSurveyFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewChannelsVideoFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewMoviesDetailsFragment;
import com.mm.parentconcern.fragment.lyktheaterfragment.RadiosAudioFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyPromotionDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyPromotionListFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionLandingFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionListFragment;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.FeedItemsArea;
import server.StandInServer;

/** The home feed's items that the backend supplies: news, company posts, theatre posts, surveys, promotion, wallet and general promotion cards. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemsTest {

    private static final String NEWS = "School term to start a week later this year";
    private static final String SEARCHED_NEWS = "Free eye checks for children at the town library";
    private static final String SHARED_NEWS = "Parks add new play areas for toddlers";
    private static final String COMPANY_POST = "Wooden puzzles for rainy days";

    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = server();
    }

    /** The app starts at its launcher, which sets up the Facebook SDK that the share buttons need. */
    @Before
    public void launch() {
        Robolectric.buildActivity(BoardingActivity.class).setup();
    }

    @Test
    public void newsFromTheFeedIsLikedCommentedOnAndReported() throws Exception {
        signUp("9811900001", "Asha Rao", "asha-pass");
        TagsActivity tags = home();
        RecyclerView feed = feed(tags);
        tap(rowWith(feed, R.id.titleText, NEWS));
        NewsDetailsFragment news = shownAs(tags, NewsDetailsFragment.class);
        // the screen shows the feed's copy at once and fetches the news under the loader, which
        // covers it (taps included) until the fetched news is shown
        waitUntil(() -> NEWS.equals(text(news, R.id.titleText)) && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        assertEquals("Source : City Daily", text(news, R.id.source));

        click(news, R.id.likeImageBox);
        waitUntil(() -> "1 Like".equals(text(news, R.id.likes)));
        click(news, R.id.likes);
        RecyclerView likers = view(shownAs(tags, LikeListFragment.class), R.id.likeList);
        waitUntil(() -> laidOut(likers).getChildCount() == 1);
        assertEquals("You", ((TextView) likers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
        assertFalse(view(shown(tags), R.id.progressBar).isShown());
        tags.onBackPressed();
        waitUntil(() -> shown(tags) == news);
        // the screen fetches the news again when shown, under the loader
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        type(news, R.id.commentText, "We will go on Saturday");
        click(news, R.id.send);
        RecyclerView comments = view(news, R.id.commentList);
        waitUntil(() -> "1 Comment".equals(text(news, R.id.comments)));
        assertEquals(1, laidOut(comments).getChildCount());

        tags.onBackPressed();
        RecyclerView again = feed(tags);
        waitUntil(() -> "1 Like".equals(((TextView) rowWith(again, R.id.titleText, NEWS).findViewById(R.id.likes)).getText().toString()));
        assertEquals("1 Comment", ((TextView) rowWith(again, R.id.titleText, NEWS).findViewById(R.id.comments)).getText().toString());

        tap(rowWith(again, R.id.titleText, NEWS));
        NewsDetailsFragment shown = shownAs(tags, NewsDetailsFragment.class);
        waitUntil(() -> NEWS.equals(text(shown, R.id.titleText)) && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        assertEquals(View.GONE, view(shown, R.id.toolsPopUp).getVisibility());
        click(shown, R.id.dotsBox);
        assertSeen(view(shown, R.id.reportItem));
        click(shown, R.id.reportItem);
        waitUntil(() -> "Report submitted. You will be unable to view this news anymore.".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView after = feed(home());
        waitUntil(() -> rowWith(after, R.id.titleText, SHARED_NEWS) != null);
        assertNull(rowWith(after, R.id.titleText, NEWS));
    }

    @Test
    public void newsSharedInTheAppShowsInTheOtherAccountsFeed() throws Exception {
        signUp("9811900002", "Bela Roy", "bela-pass");
        TagsActivity tags = home();
        RecyclerView feed = feed(tags);
        rowWith(feed, R.id.titleText, SHARED_NEWS).findViewById(R.id.shareBox).performClick();
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        assertEquals(SHARED_NEWS, text(share, R.id.sharedItemText));
        click(share, R.id.shareBtn);
        waitUntil(() -> tags.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811900003", "Chitra Nair", "chitra-pass");
        RecyclerView other = feed(home());
        View shared = rowWith(other, R.id.shareText, "Bela Roy shared");
        assertNotNull(shared);
        assertEquals(SHARED_NEWS, ((TextView) shared.findViewById(R.id.titleText)).getText().toString());
        assertSeen(shared.findViewById(R.id.shareByBox));
        assertEquals("1 Share", ((TextView) shared.findViewById(R.id.shares)).getText().toString());
        shared.findViewById(R.id.shares).performClick();
        RecyclerView sharers = view(shownAs((TagsActivity) other.getContext(), ShareListFragment.class), R.id.shareList);
        waitUntil(() -> laidOut(sharers).getChildCount() == 1);
        assertEquals("Bela Roy", ((TextView) sharers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
    }

    @Test
    public void searchFindsNewsAndLikesIt() throws Exception {
        signUp("9811900004", "Dev Menon", "dev-pass");
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsSearchBtn).performClick();
        SearchNewFragment search = shownAs(tags, SearchNewFragment.class);
        type(search, R.id.searchEt, "eye checks");
        click(search, R.id.newsBtn);
        RecyclerView results = view(search, R.id.searchRv);
        waitUntil(() -> rowWith(results, R.id.titleText, SEARCHED_NEWS) != null);
        tap(rowWith(results, R.id.titleText, SEARCHED_NEWS).findViewById(R.id.likeImageBox));
        waitUntil(() -> "1 Like".equals(((TextView) rowWith(results, R.id.titleText, SEARCHED_NEWS).findViewById(R.id.likes)).getText().toString()));

        tags.onBackPressed();
        RecyclerView feed = feed(home());
        waitUntil(() -> "1 Like".equals(((TextView) rowWith(feed, R.id.titleText, SEARCHED_NEWS).findViewById(R.id.likes)).getText().toString()));
    }

    @Test
    public void companyPostIsFollowedLikedAndCommentedOn() throws Exception {
        signUp("9811900005", "Esha Kulkarni", "esha-pass");
        TagsActivity tags = home();
        RecyclerView feed = feed(tags);
        View row = rowWith(feed, R.id.titleText, COMPANY_POST);
        assertEquals("Little Steps Toys", ((TextView) row.findViewById(R.id.companyName)).getText().toString());
        tap(row);
        CompanyPostDetailsFragment post = shownAs(tags, CompanyPostDetailsFragment.class);
        // the post is fetched (its title shown) before Follow is joined to its listener
        waitUntil(() -> COMPANY_POST.equals(text(post, R.id.titleText)));
        assertEquals("Follow", text(post, R.id.follow));
        assertSeen(view(post, R.id.follow));
        click(post, R.id.follow);
        waitUntil(() -> "Following".equals(text(post, R.id.follow)));
        click(post, R.id.likeImageBox);
        waitUntil(() -> "1 Like".equals(text(post, R.id.likes)));
        type(post, R.id.commentText, "Do you ship to Pune?");
        click(post, R.id.send);
        RecyclerView comments = view(post, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);

        signUp("9811900006", "Farah Ali", "farah-pass");
        RecyclerView other = feed(home());
        View seen = rowWith(other, R.id.titleText, COMPANY_POST);
        assertEquals("1 Like", ((TextView) seen.findViewById(R.id.likes)).getText().toString());
        assertEquals("1 Comment", ((TextView) seen.findViewById(R.id.comments)).getText().toString());
        assertEquals("Follow", ((TextView) seen.findViewById(R.id.follow)).getText().toString());
    }

    @Test
    public void singleSurveyIsAnsweredOnceAndCounted() throws Exception {
        signUp("9811900007", "Gita Das", "gita-pass");
        TagsActivity tags = home();
        tap(surveyRow(feed(tags), 0).findViewById(R.id.continueBtn));
        SingleSurveyFragment survey = shownAs(tags, SingleSurveyFragment.class);
        waitUntil(() -> "How do your children get to school?".equals(text(survey, R.id.title)));
        click(survey, R.id.submitBtn);
        assertEquals(0, FeedItemsArea.answered(server, "s1", "s1a2"));

        RadioGroup answers = (RadioGroup) ((android.view.ViewGroup) view(survey, R.id.answerBlock)).getChildAt(1);
        RadioButton bus = (RadioButton) answers.getChildAt(1);
        assertEquals("By bus", bus.getText().toString().trim());
        bus.performClick();
        click(survey, R.id.submitBtn);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) thanks.findViewById(R.id.text)).getText().toString().startsWith("We've received your feedback"));
        assertEquals(1, FeedItemsArea.answered(server, "s1", "s1a2"));

        thanks.findViewById(R.id.btn).performClick();
        RecyclerView feed = feed(home());
        assertEquals(1, surveyRows(feed));
    }

    @Test
    public void multiSurveyKeepsEveryPickedAnswer() throws Exception {
        signUp("9811900008", "Hema Iyer", "hema-pass");
        TagsActivity tags = home();
        tap(surveyRow(feed(tags), 1).findViewById(R.id.continueBtn));
        MultiSurveyFragment survey = shownAs(tags, MultiSurveyFragment.class);
        waitUntil(() -> "Which after-school clubs do they go to?".equals(text(survey, R.id.title)));
        RecyclerView answers = view(survey, R.id.recyclerView);
        waitUntil(() -> laidOut(answers).getChildCount() == 4);
        tap(answers.getChildAt(1).findViewById(R.id.selectQuestion));
        tap(answers.getChildAt(3).findViewById(R.id.selectQuestion));
        click(survey, R.id.submitBtn);
        waitUntil(() -> FeedItemsArea.answered(server, "s2", "s2a4") == 1);
        assertEquals(1, FeedItemsArea.answered(server, "s2", "s2a2"));
        assertEquals(0, FeedItemsArea.answered(server, "s2", "s2a1"));
    }

    @Test
    public void promotionReachesTheFeedAndItsShareToo() throws Exception {
        signUp("9811900009", "Ira Sen", "ira-pass");
        GroupsTest.send(home(), "LYKPromotion/createPromotion", promotion("Winter book sale"));

        signUp("9811900010", "Jaya Bose", "jaya-pass");
        TagsActivity tags = home();
        RecyclerView feed = feed(tags);
        View card = rowWith(feed, R.id.campaignName, "Winter book sale");
        assertSeen(card.findViewById(R.id.enterPromotionBtn));
        card.findViewById(R.id.shareBtn).performClick();
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        assertEquals("Winter book sale", text(share, R.id.sharedItemText));
        click(share, R.id.shareBtn);
        waitUntil(() -> tags.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811900011", "Kavya Pillai", "kavya-pass");
        RecyclerView other = feed(home());
        View shared = rowWith(other, R.id.shareText, "Jaya Bose shared");
        assertNotNull(shared);
        assertEquals("Winter book sale", ((TextView) shared.findViewById(R.id.campaignName)).getText().toString());
        assertSeen(shared.findViewById(R.id.shareByBox));

        // the general promotion card opens all the promotions that reach her (HomeFeed/getCplFeed)
        TagsActivity kavya = (TagsActivity) other.getContext();
        View allPromo = allPromoRow(other);
        assertSeen(allPromo);
        tap(allPromo);
        RecyclerView all = view(shownAs(kavya, AllPromoFragment.class), R.id.feedListView);
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        assertNotNull(rowWith(all, R.id.shareText, "Jaya Bose shared"));
        kavya.onBackPressed();
        allPromoRow(feed(kavya)).findViewById(R.id.shareBtn).performClick();
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        click(shownAs(kavya, TagMemberFragment.class), R.id.shareBtn);
        waitUntil(() -> kavya.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811900012", "Lata Shah", "lata-pass");
        RecyclerView lata = feed(home());
        View sharedCard = allPromoRow(lata, "Kavya Pillai shared");
        assertSeen(sharedCard.findViewById(R.id.shareByBox));
        TagsActivity lataTags = (TagsActivity) lata.getContext();
        tap(sharedCard);
        assertNotNull(shownAs(lataTags, AllPromoFragment.class));
        // she shares on the card that reached her as Kavya's share
        lataTags.onBackPressed();
        allPromoRow(feed(lataTags), "Kavya Pillai shared").findViewById(R.id.shareBtn).performClick();
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        click(shownAs(lataTags, TagMemberFragment.class), R.id.shareBtn);
        waitUntil(() -> shown(lataTags) instanceof HomeFragment);
        assertNotNull(allPromoRow(feed(home()), "Lata Shah shared"));

        // the promotion's screen counts Jaya's share of its card
        TagsActivity again = home();
        RecyclerView promotions = view(PromotionsTest.page(fromDrawer(again, "Contests & Promotions", PromotionLandingFragment.class),
                PromotionListFragment.class), R.id.promotionListRv);
        waitUntil(() -> PromotionsTest.row(promotions, "Winter book sale") != null);
        PromotionsTest.row(promotions, "Winter book sale").performClick();
        PromotionDetailsFragment details = shownAs(again, PromotionDetailsFragment.class);
        waitUntil(() -> "Winter book sale".equals(text(details, R.id.promotionName)));
        assertEquals("1 Share", text(details, R.id.shares));
    }

    @Test
    public void generalPromotionCardWhosePromotionIsDeletedMeanwhileIsNotShared() throws Exception {
        signUp("9811900015", "Oona Das", "oona-pass");
        GroupsTest.send(home(), "LYKPromotion/createPromotion", promotion("Spring craft fair"));
        TagsActivity tags = home();
        View card = allPromoRow(feed(tags));
        // meanwhile the promotion is deleted from the drawer's LYK Promotions
        TagsActivity other = home();
        RecyclerView mine = view(fromDrawer(other, "LYK Promotions", MyPromotionListFragment.class), R.id.promotionListRv);
        waitUntil(() -> PromotionsTest.row(mine, "Spring craft fair") != null);
        PromotionsTest.row(mine, "Spring craft fair").performClick();
        MyPromotionDetailsFragment details = shownAs(other, MyPromotionDetailsFragment.class);
        waitUntil(() -> "Spring craft fair".equals(text(details, R.id.promotionName)));
        click(details, R.id.deleteBtn);
        waitUntil(() -> shown(other) instanceof MyPromotionListFragment);

        card.findViewById(R.id.shareBtn).performClick();
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        click(share, R.id.shareBtn);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "This item is no longer available".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        assertTrue(shown(tags) == share);
    }

    @Test
    public void walletCardIsLikedCommentedOnAndSharedToTheOtherAccount() throws Exception {
        signUp("9811900013", "Mira Joshi", "mira-pass");
        TagsActivity tags = home();
        View card = walletRow(feed(tags), "Mira Joshi shared");
        assertSeen(card.findViewById(R.id.likeImage));
        tap(card.findViewById(R.id.likeImage));
        waitUntil(() -> "1 Like".equals(((TextView) walletRow(feed(tags), "Mira Joshi shared").findViewById(R.id.likes)).getText().toString()));
        tap(walletRow(feed(tags), "Mira Joshi shared").findViewById(R.id.commentBox));
        LYKWalletCardDetailsFragment details = shownAs(tags, LYKWalletCardDetailsFragment.class);
        assertSeen(view(details, R.id.send));
        type(details, R.id.commentText, "Fifty coins already");
        click(details, R.id.send);
        RecyclerView comments = view(details, R.id.commentList);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);
        assertEquals("Fifty coins already", ((TextView) comments.getChildAt(0).findViewById(R.id.commentText)).getText().toString().trim());
        tags.onBackPressed();
        tap(walletRow(feed(tags), "Mira Joshi shared").findViewById(R.id.shareBtn));
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        click(shownAs(tags, TagMemberFragment.class), R.id.shareBtn);
        waitUntil(() -> tags.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811900014", "Nina Gupta", "nina-pass");
        RecyclerView other = feed(home());
        View shared = walletRow(other, "Mira Joshi shared");
        assertSeen(shared.findViewById(R.id.shareByBox));
        assertEquals("1 Like", ((TextView) shared.findViewById(R.id.likes)).getText().toString());
        assertEquals("1 Comment", ((TextView) shared.findViewById(R.id.comments)).getText().toString());
        assertEquals("1 Share", ((TextView) shared.findViewById(R.id.shares)).getText().toString());
        assertEquals("Mira Joshi Fifty coins already", ((TextView) shared.findViewById(R.id.userOneCmd)).getText().toString().trim());
        tap(shared.findViewById(R.id.shares));
        RecyclerView sharers = view(shownAs((TagsActivity) other.getContext(), ShareListFragment.class), R.id.shareList);
        waitUntil(() -> laidOut(sharers).getChildCount() == 1);
        assertEquals("Mira Joshi", ((TextView) sharers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
        assertFalse(view(shown((TagsActivity) other.getContext()), R.id.progressBar).isShown());
    }

    @Test
    public void aPrivateUsersCommentsOnAWalletCardStayPrivateAfterTheFirst() throws Exception {
        signUp("9811900020", "Uma Pillai", "uma-pass");
        TagsActivity owner = home();
        tap(walletRow(feed(owner), "Uma Pillai shared").findViewById(R.id.shareBtn));
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        click(shownAs(owner, TagMemberFragment.class), R.id.shareBtn);
        waitUntil(() -> owner.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811900021", "Vani Rao", "vani-pass");
        TagsActivity tags = home();
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        waitUntil(() -> "Go Private".equals(text(profile, R.id.goProfileBtn)));
        click(profile, R.id.goProfileBtn);
        waitUntil(() -> shown(tags) instanceof ShowMyProfileFragment && shown(tags).getView() != null
                && "Go Public".equals(text(shown(tags), R.id.goProfileBtn)));

        TagsActivity again = home();
        tap(walletRow(feed(again), "Uma Pillai shared").findViewById(R.id.commentBox));
        LYKWalletCardDetailsFragment details = shownAs(again, LYKWalletCardDetailsFragment.class);
        RecyclerView comments = view(details, R.id.commentList);
        android.widget.EditText input = view(details, R.id.commentText);
        input.setText("Is this card new?");
        click(details, R.id.send);
        waitUntil(() -> laidOut(comments).getChildCount() == 1);
        // the rows' texts share the box's id: the box is the one kept before
        input.setText("How are the coins earned?");
        click(details, R.id.send);
        waitUntil(() -> laidOut(comments).getChildCount() == 2);
        assertEquals("How are the coins earned?", ((TextView) comments.getChildAt(1).findViewById(R.id.commentText)).getText().toString().trim());
        // a private profile's comments go to the card's owner alone, the second as the first
        for (int i = 0; i < 2; i++) {
            assertEquals("Private", ((TextView) comments.getChildAt(i).findViewById(R.id.publicText)).getText().toString());
        }
    }

    @Test
    public void theatrePostsComeAndOpenTheirScreens() throws Exception {
        signUp("9811900016", "Padma Rao", "padma-pass");
        TagsActivity tags = home();
        View movie = theaterRow(feed(tags), "The Long Road");
        assertEquals("LYK Theatre", ((TextView) movie.findViewById(R.id.userName)).getText().toString());
        assertEquals("0 Comment", ((TextView) movie.findViewById(R.id.comments)).getText().toString());
        assertSeen(movie.findViewById(R.id.titleText));
        assertTrue(movie.findViewById(R.id.contentImageView).isShown());
        tap(movie);
        NewMoviesDetailsFragment details = shownAs(tags, NewMoviesDetailsFragment.class);
        waitUntil(() -> "The Long Road".equals(text(details, R.id.movieName)));
        tags.onBackPressed();
        tap(theaterRow(feed(tags), "Local News 24"));
        NewChannelsVideoFragment channel = shownAs(tags, NewChannelsVideoFragment.class);
        waitUntil(() -> "Local News 24".equals(text(channel, R.id.channelName)));
        PlayerView player = view(channel, R.id.player_view);
        waitUntil(() -> player.getPlayer() != null && player.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertSeen(player);
        tags.onBackPressed();
        tap(theaterRow(feed(tags), "City FM"));
        RadiosAudioFragment radio = shownAs(tags, RadiosAudioFragment.class);
        waitUntil(() -> "City FM".equals(text(radio, R.id.radioName)));
    }

    @Test
    public void theatrePostIsLikedFromItsRowAndKeepsTheLike() throws Exception {
        signUp("9811900017", "Qadir Khan", "qadir-pass");
        TagsActivity tags = home();
        tap(theaterRow(feed(tags), "City FM").findViewById(R.id.likeImage));
        waitUntil(() -> "1 Like".equals(((TextView) theaterRow(feed(tags), "City FM").findViewById(R.id.likes)).getText().toString()));

        TagsActivity again = home();
        View row = theaterRow(feed(again), "City FM");
        assertEquals("1 Like", ((TextView) row.findViewById(R.id.likes)).getText().toString());
        tap(row.findViewById(R.id.likes));
        RecyclerView likers = view(shownAs(again, LikeListFragment.class), R.id.likeList);
        waitUntil(() -> laidOut(likers).getChildCount() == 1);
        assertEquals("You", ((TextView) likers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
    }

    @Test
    public void theatrePostSharedFromItsRowReachesTheOtherAccount() throws Exception {
        signUp("9811900018", "Rekha Menon", "rekha-pass");
        TagsActivity tags = home();
        tap(theaterRow(feed(tags), "Local News 24").findViewById(R.id.shareBox));
        popupWith(R.id.sharePost).getContentView().findViewById(R.id.sharePost).performClick();
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        assertEquals("Local News 24", text(share, R.id.sharedItemText));
        click(share, R.id.shareBtn);
        waitUntil(() -> tags.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811900019", "Sunil Roy", "sunil-pass");
        RecyclerView other = feed(home());
        View shared = theaterRow(other, "Local News 24", "Rekha Menon shared");
        assertSeen(shared.findViewById(R.id.shareByBox));
        assertEquals("1 Share", ((TextView) shared.findViewById(R.id.shares)).getText().toString());
        tap(shared.findViewById(R.id.shares));
        RecyclerView sharers = view(shownAs((TagsActivity) other.getContext(), ShareListFragment.class), R.id.shareList);
        waitUntil(() -> laidOut(sharers).getChildCount() == 1);
        assertEquals("Rekha Menon", ((TextView) sharers.getChildAt(0).findViewById(R.id.userName)).getText().toString().trim());
    }

    // ------------------------------------------------------------------ helpers

    /** A promotion for everyone from 13 to 80, as the creation screens send it. */
    private static JSONObject promotion(String name) throws Exception {
        return new JSONObject()
                .put("promotionName", name).put("promotionDescription", "Every book half price")
                .put("promotionUrl", "http://127.0.0.1:" + StandInServer.PORT + "/shop").put("promotionType", "1")
                .put("sharePromotionType", "2").put("country", "").put("gender", "").put("minAge", "13").put("maxAge", "80")
                .put("interest", "");
    }

    static RecyclerView feed(TagsActivity tags) throws Exception {
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    /** The row whose view (id) reads this text (or, for shareText, starts with it), scrolled into view, or null. */
    private static View rowWith(RecyclerView list, int id, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && (id == R.id.shareText ? view.getText().toString().startsWith(text)
                        : view.getText().toString().trim().equals(text))) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The general promotion card (its sharer's line starting with shared, or none), scrolled into view. */
    private static View allPromoRow(RecyclerView list, String... shared) throws Exception {
        waitUntil(() -> row(list, 22, null, shared) != null);
        return row(list, 22, null, shared);
    }

    /** The wallet card whose sharer's line starts with shared, scrolled into view. */
    private static View walletRow(RecyclerView list, String shared) throws Exception {
        waitUntil(() -> row(list, 18, null, shared) != null);
        return row(list, 18, null, shared);
    }

    /** The theatre post of this name whose sharer's line starts with shared (or none), scrolled into view. */
    static View theaterRow(RecyclerView list, String name, String... shared) throws Exception {
        waitUntil(() -> row(list, 24, name, shared) != null);
        // at the top of the list laid out at its own size (a row near the end can't be at the top of a tall one)
        int position = list.getChildAdapterPosition(row(list, 24, name, shared));
        ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        View parent = (View) list.getParent();
        list.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, parent.getWidth(), parent.getHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of this view type (and title, if not null) whose sharer's line starts with shared (or none), at the top of the list. */
    private static View row(RecyclerView list, int viewType, String title, String... shared) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            if (list.getAdapter().getItemViewType(position) == viewType) {
                // at the top of the list, so that the row lies in the window
                ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                laidOut(list);
                View row = list.getLayoutManager().findViewByPosition(position);
                TextView by = row == null ? null : row.findViewById(R.id.shareText);
                if (row != null && (title == null || title.equals(((TextView) row.findViewById(R.id.titleText)).getText().toString()))
                        && (shared.length == 0 ? !by.isShown() : by.isShown() && by.getText().toString().startsWith(shared[0]))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The nth survey card of the feed, scrolled into view. */
    private static View surveyRow(RecyclerView list, int nth) throws Exception {
        waitUntil(() -> surveyRows(list) > nth);
        int seen = 0;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            laidOut(list);
            View row = list.getLayoutManager().findViewByPosition(position);
            if (row != null && row.findViewById(R.id.continueBtn) != null && seen++ == nth) {
                return row;
            }
        }
        throw new AssertionError("no survey card " + nth);
    }

    private static int surveyRows(RecyclerView list) {
        int count = 0;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            count += list.getAdapter().getItemViewType(position) == 5 || list.getAdapter().getItemViewType(position) == 6 ? 1 : 0;
        }
        return count;
    }

    /** The view shows: visible up to the window, with a size, inside the window. */
    private static void assertSeen(View view) {
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view.getGlobalVisibleRect(new Rect()));
    }

    private static void tap(View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
