package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.graphics.Rect;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.LikeListFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessNotificationListFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerAboutFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerEditFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerInviteFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerListFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPageDetailsFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerActivityFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPageHeaderFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPagesFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessProfilePictureFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessUserAboutFragment;
import com.mm.parentconcern.fragment.businesspagefragment.BusinessUserActivityFragment;
import com.mm.parentconcern.fragment.businesspagefragment.CreateBusinessPageFinalFragment;
import com.mm.parentconcern.fragment.businesspagefragment.CreateBusinessPageFragment;
import com.mm.parentconcern.fragment.businesspagefragment.CreateBusinessPostFragment;
import com.mm.parentconcern.fragment.businesspagefragment.FollowedBusinessPageFragment;
import com.mm.parentconcern.fragment.jobpagefragment.CreateJobPostFragment;
import com.mm.parentconcern.fragment.jobpagefragment.EditJobPostFragment;
import com.mm.parentconcern.fragment.jobpagefragment.MyJobpageFragment;
import com.mm.parentconcern.fragment.jobpagefragment.JobPostFragment;
import com.mm.parentconcern.fragment.jobpagefragment.JobPostListFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionLandingFragment;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.LikeMindedArea;
import start.PlayServicesLocation;

/** Business pages: creating one from the drawer, and another account following, liking, subscribing to and rating it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesLocation.Builder.class, PlayServicesLocation.Fused.class, PlayServicesLocation.Settings.class})
public class BusinessTest {

    @BeforeClass
    public static void start() throws Exception {
        LikeMindedArea.addPlace(server(), "Shivaji Nagar Market", 18.5310, 73.8446, "FC Road", "Pune", "Market");
    }

    @Test
    public void createdPageShowsInMyBusinessPages() throws Exception {
        signUp("9811800001", "Ravi Shah", "ravi-pass");
        TagsActivity tags = home();
        BusinessPagesFragment none = fromDrawer(tags, "Business Pages", BusinessPagesFragment.class);
        waitUntil(() -> view(none, R.id.noDataFoundBox).getVisibility() == View.VISIBLE);
        tags.onBackPressed();
        BusinessOwnerAboutFragment about = createPage(tags, "Ravi Bakes");
        assertEquals("Fresh bread daily", text(about, R.id.userJoin));
        assertEquals("ravi@shop.example", text(about, R.id.email));
        click(about, R.id.editBox);
        BusinessOwnerEditFragment edit = shownAs(tags, BusinessOwnerEditFragment.class);
        waitUntil(() -> "Fresh bread daily".equals(text(edit, R.id.businessTagLine)));
        type(edit, R.id.businessTagLine, "Cakes and bread");
        click(edit, R.id.saveBtn);
        BusinessOwnerAboutFragment saved = shownAs(tags, BusinessOwnerAboutFragment.class);
        waitUntil(() -> "Cakes and bread".equals(text(saved, R.id.userJoin)));

        BusinessPagesFragment pages = fromDrawer(tags, "Business Pages", BusinessPagesFragment.class);
        RecyclerView list = view(pages, R.id.companyPageListView);
        waitUntil(() -> row(laidOut(list), "Ravi Bakes") != null);
        assertEquals("0 Like", ((TextView) row(list, "Ravi Bakes").findViewById(R.id.companyLikes)).getText().toString());
    }

    @Test
    public void createPageChecksEmailAndName() throws Exception {
        signUp("9811800002", "Sana Khan", "sana-pass");
        TagsActivity tags = home();
        click(fromDrawer(tags, "Business Pages", BusinessPagesFragment.class), R.id.createBusinessPageBtn);
        CreateBusinessPageFragment create = shownAs(tags, CreateBusinessPageFragment.class);
        click(create, R.id.yesButtonBox);
        click(create, R.id.confirmBtn);
        assertEquals("Please enter email id", text(create, R.id.errorEmailText));
        type(create, R.id.email, "sana@");
        click(create, R.id.confirmBtn);
        assertEquals("Please enter a valid email", text(create, R.id.errorEmailText));

        type(create, R.id.email, "sana@shop.example");
        click(create, R.id.confirmBtn);
        CreateBusinessPageFinalFragment last = shownAs(tags, CreateBusinessPageFinalFragment.class);
        click(last, R.id.createBusinessPageBtn);
        assertEquals("Please enter business page name", text(last, R.id.errorBusinessText));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        assertTrue(shown(tags) == last);
    }

    @Test
    public void pageEmailOfAnotherAccountIsRefused() throws Exception {
        signUp("9811800018", "Hema Kapoor", "hema-pass");
        createPage(home(), "Hema Books");
        signUp("9811800019", "Imran Qureshi", "imran-pass");
        TagsActivity tags = home();
        click(fromDrawer(tags, "Business Pages", BusinessPagesFragment.class), R.id.createBusinessPageBtn);
        CreateBusinessPageFragment create = shownAs(tags, CreateBusinessPageFragment.class);
        click(create, R.id.yesButtonBox);
        type(create, R.id.email, "hema@shop.example");
        click(create, R.id.confirmBtn);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This email is already used by another business page.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.footer)).getText().toString());
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        assertTrue(shown(tags) == create);
    }

    @Test
    public void newPageTakesAPictureFromTheGallery() throws Exception {
        signUp("9811800021", "Kiran Bedi", "kiran-pass");
        TagsActivity tags = home();
        click(fromDrawer(tags, "Business Pages", BusinessPagesFragment.class), R.id.createBusinessPageBtn);
        CreateBusinessPageFragment create = shownAs(tags, CreateBusinessPageFragment.class);
        click(create, R.id.yesButtonBox);
        type(create, R.id.email, "kiran@shop.example");
        click(create, R.id.confirmBtn);
        CreateBusinessPageFinalFragment last = shownAs(tags, CreateBusinessPageFinalFragment.class);
        type(last, R.id.businessPageName, "Kiran Prints");
        click(last, R.id.createBusinessPageBtn);
        click(shownAs(tags, BusinessProfilePictureFragment.class), R.id.uploadBtn);
        Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("page", ".png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(tags).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        BusinessOwnerAboutFragment about = shownAs(tags, BusinessOwnerAboutFragment.class);
        waitUntil(() -> "Kiran Prints".equals(text(about, R.id.userName)));
        // the page's details carry the picture's address, which the header loads in place of the placeholder
        assertTrue(String.valueOf(about.getDpUrl()).startsWith("http://127.0.0.1:"));
    }

    @Test
    public void anotherAccountFollowsLikesSubscribesAndRates() throws Exception {
        signUp("9811800003", "Tara Das", "tara-pass");
        String pageId = pageId(createPage(home(), "Tara Flowers"));

        signUp("9811800004", "Usha Pillai", "usha-pass");
        TagsActivity tags = openPage(pageId);
        BusinessUserActivityFragment page = shownAs(tags, BusinessUserActivityFragment.class);
        waitUntil(() -> "Tara Flowers".equals(text(page, R.id.userName)) && "Like & Follow".equals(text(page, R.id.likeText)));
        click(page, R.id.likePageBtn);
        assertEquals("Liked", text(page, R.id.likeText));

        click(page, R.id.subscribeNowBtn);
        PopupWindow consent = popupWith(R.id.subscriptionBtn);
        assertTrue(((TextView) consent.getContentView().findViewById(R.id.subscriptionText)).getText().toString()
                .startsWith("By subscribing Tara Flowers, you will give permission"));
        consent.getContentView().findViewById(R.id.subscriptionBtn).performClick();
        assertEquals("Subscribed", text(page, R.id.followText));

        click(page, R.id.rateBtn);
        PopupWindow rate = popupWith(R.id.rating);
        ((RatingBar) rate.getContentView().findViewById(R.id.rating)).setRating(4f);
        rate.getContentView().findViewById(R.id.subscriptionBtn).performClick();
        waitUntil(() -> "Thanks for rating".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);

        FollowedBusinessPageFragment followed = fromDrawer(tags, "Followed Business Pages", FollowedBusinessPageFragment.class);
        RecyclerView list = view(followed, R.id.companyPageListView);
        waitUntil(() -> row(laidOut(list), "Tara Flowers") != null);
        assertEquals("1 Like", ((TextView) row(list, "Tara Flowers").findViewById(R.id.companyLikes)).getText().toString());
        row(list, "Tara Flowers").performClick();
        BusinessUserActivityFragment again = shownAs(tags, BusinessUserActivityFragment.class);
        waitUntil(() -> "4.0/5".equals(text(again, R.id.ratingText)));
        assertEquals("Liked & Following", text(again, R.id.likeText));
        assertEquals("1", text(again, R.id.followersCount));
        assertEquals("1", text(again, R.id.subscribedCount));
        assertEquals("(1 rating)", text(again, R.id.ratingCount));

        click(again, R.id.subscribeBox);
        BusinessOwnerListFragment subscribers = shownAs(tags, BusinessOwnerListFragment.class);
        assertEquals("Subscribers", text(subscribers, R.id.headerText));
        RecyclerView people = view(subscribers, R.id.userListRv);
        waitUntil(() -> row(laidOut(people), "Usha Pillai") != null);

        tags.onBackPressed();
        click(shownAs(tags, BusinessUserActivityFragment.class), R.id.aboutTab);
        BusinessUserAboutFragment about = shownAs(tags, BusinessUserAboutFragment.class);
        waitUntil(() -> "tara@shop.example".equals(text(about, R.id.email)));
        assertEquals("Tara Flowers", text(about, R.id.userName));
        assertEquals("Tara Das", text(about, R.id.ownerName));
    }

    @Test
    public void pageNotificationsListWhatOthersDid() throws Exception {
        signUp("9815500001", "Lata Rao", "lata-pass");
        String pageId = pageId(createPage(home(), "Lata Fabrics"));
        // with nothing done yet, the list says so
        TagsActivity first = openPage(pageId);
        click(shownAs(first, BusinessUserActivityFragment.class), R.id.notificationBtn);
        BusinessNotificationListFragment none = shownAs(first, BusinessNotificationListFragment.class);
        waitUntil(() -> first.getString(R.string.no_records_found_message).equals(text(none, R.id.dataNotFoundTextView)));
        assertTrue(view(none, R.id.dataNotFoundTextView).isShown());
        signUp("9815500002", "Mohan Lal", "mohan-pass");
        TagsActivity visitor = openPage(pageId);
        BusinessUserActivityFragment page = shownAs(visitor, BusinessUserActivityFragment.class);
        waitUntil(() -> "Like & Follow".equals(text(page, R.id.likeText)));
        click(page, R.id.likePageBtn);
        click(page, R.id.rateBtn);
        PopupWindow rate = popupWith(R.id.rating);
        ((RatingBar) rate.getContentView().findViewById(R.id.rating)).setRating(3f);
        rate.getContentView().findViewById(R.id.subscriptionBtn).performClick();
        waitUntil(() -> "Thanks for rating".equals(ShadowToast.getTextOfLatestToast()));

        GroupsTest.signIn("9815500001", "lata-pass");
        TagsActivity owner = openPage(pageId);
        BusinessUserActivityFragment own = shownAs(owner, BusinessUserActivityFragment.class);
        View bell = view(own, R.id.notificationBtn);
        assertEquals(View.VISIBLE, bell.getVisibility());
        click(own, R.id.notificationBtn);
        BusinessNotificationListFragment notifications = shownAs(owner, BusinessNotificationListFragment.class);
        RecyclerView list = view(notifications, R.id.notificationListView);
        waitUntil(() -> row(laidOut(list), "Mohan Lal rated Lata Fabrics 3.0/5") != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, "Mohan Lal started following Lata Fabrics") != null);
        assertTrue(row(list, "Mohan Lal likes Lata Fabrics") != null);
        assertTrue(row(list, "Mohan Lal rated Lata Fabrics 3.0/5").getHeight() > 0);
        waitUntil(() -> owner.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        // the owner's page counts its follower, and the count opens the list
        owner.onBackPressed();
        BusinessUserActivityFragment back = shownAs(owner, BusinessUserActivityFragment.class);
        waitUntil(() -> "1".equals(text(back, R.id.followersCount)));
        click(back, R.id.followerBox);
        assertEquals("Followers", text(shownAs(owner, BusinessOwnerListFragment.class), R.id.headerText));
    }

    @Test
    public void pagePostShowsToVisitorsWhoLikeIt() throws Exception {
        signUp("9811800005", "Vikram Rao", "vikram-pass");
        TagsActivity owner = home();
        BusinessOwnerAboutFragment about = createPage(owner, "Vikram Cycles");
        String pageId = pageId(about);
        click(about, R.id.activityTab);
        BusinessOwnerActivityFragment activity = shownAs(owner, BusinessOwnerActivityFragment.class);
        click(activity, R.id.createPageBtn);
        CreateBusinessPostFragment post = shownAs(owner, CreateBusinessPostFragment.class);
        click(post, R.id.postBtn);
        assertEquals("Please write something to post", ShadowToast.getTextOfLatestToast());
        type(post, R.id.postText, "New racing bikes in stock");
        click(post, R.id.postBtn);
        BusinessOwnerActivityFragment back = shownAs(owner, BusinessOwnerActivityFragment.class);
        RecyclerView ownList = view(back, R.id.activityPostRv);
        waitUntil(() -> row(laidOut(ownList), "New racing bikes in stock") != null);

        signUp("9811800006", "Wasim Ali", "wasim-pass");
        TagsActivity tags = openPage(pageId);
        BusinessUserActivityFragment page = shownAs(tags, BusinessUserActivityFragment.class);
        RecyclerView list = view(page, R.id.activityPostRv);
        waitUntil(() -> row(laidOut(list), "New racing bikes in stock") != null);
        View row = row(list, "New racing bikes in stock");
        assertEquals("Vikram Cycles", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        row.findViewById(R.id.likeImage).performClick();
        waitUntil(() -> row(laidOut(list), "New racing bikes in stock") != null
                && ((TextView) row(list, "New racing bikes in stock").findViewById(R.id.likes)).getText().toString().startsWith("1"));
        row(list, "New racing bikes in stock").findViewById(R.id.likes).performClick();
        LikeListFragment likers = shownAs(tags, LikeListFragment.class);
        RecyclerView people = view(likers, R.id.likeList);
        waitUntil(() -> people.getAdapter() != null && row(laidOut(people), "You") != null);

        tags.onBackPressed();
        BusinessUserActivityFragment back2 = shownAs(tags, BusinessUserActivityFragment.class);
        RecyclerView feed = view(back2, R.id.activityPostRv);
        waitUntil(() -> row(laidOut(feed), "New racing bikes in stock") != null);
        row(feed, "New racing bikes in stock").performClick();
        BusinessPageDetailsFragment details = shownAs(tags, BusinessPageDetailsFragment.class);
        waitUntil(() -> "New racing bikes in stock".equals(text(details, R.id.titleText)));
        assertEquals("Vikram Cycles", text(details, R.id.userName));

        // sharing it with the visitor's connections
        tags.onBackPressed();
        RecyclerView shared = view(shownAs(tags, BusinessUserActivityFragment.class), R.id.activityPostRv);
        waitUntil(() -> row(laidOut(shared), "New racing bikes in stock") != null);
        row(shared, "New racing bikes in stock").findViewById(R.id.shareBox).performClick();
        click(shownAs(tags, TagMemberFragment.class), R.id.shareBtn);
        waitUntil(() -> tags.getString(R.string.tag_member_shared).equals(ShadowToast.getTextOfLatestToast()));
    }


    @Test
    public void jobPostedForAPageIsAppliedToByAFollower() throws Exception {
        signUp("9811800007", "Xena Paul", "xena-pass");
        String pageId = pageId(createPage(home(), "Xena Tailors"));
        TagsActivity owner = openPage(pageId);
        BusinessUserActivityFragment page = shownAs(owner, BusinessUserActivityFragment.class);
        click(page, R.id.createPageBtn);
        popupWith(R.id.createJobBtn).getContentView().findViewById(R.id.createJobBtn).performClick();
        CreateJobPostFragment create = shownAs(owner, CreateJobPostFragment.class);
        click(create, R.id.createNowBtn);
        assertTrue(seen(view(create, R.id.errorJobTitleText)));
        assertEquals(owner.getString(R.string.job_error_title), text(create, R.id.errorJobTitleText));
        type(create, R.id.jobTitle, "Tailor's assistant");
        type(create, R.id.jobDescription, "Cutting and stitching");
        click(create, R.id.createNowBtn);
        assertEquals("Please select location", text(create, R.id.errorLocationText));
        pickPlace(create, R.id.locationBox, 18.5204, 73.8567, "Shivaji Nagar Market");
        assertEquals("FC Road, Pune", text(create, R.id.locationName));
        click(create, R.id.createNowBtn);
        assertTrue(seen(view(create, R.id.errorSalaryText)));
        assertEquals(owner.getString(R.string.job_error_salary), text(create, R.id.errorSalaryText));
        type(create, R.id.salary, "20000");
        click(create, R.id.createNowBtn);
        assertEquals(View.VISIBLE, view(create, R.id.jobPostReadyPopup).getVisibility());
        click(create, R.id.proceedBtn);
        JobPostFragment pick = shownAs(owner, JobPostFragment.class);
        RecyclerView pages = view(pick, R.id.businessPageRv);
        waitUntil(() -> row(laidOut(pages), "Xena Tailors") != null);
        row(pages, "Xena Tailors").findViewById(R.id.businessStatus).performClick();
        click(pick, R.id.postBtn);
        waitUntil(() -> "Job posted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        postJob(pageId, "Xena Tailors", "Cutter");

        signUp("9811800008", "Yusuf Mirza", "yusuf-pass");
        TagsActivity tags = openPage(pageId);
        BusinessUserActivityFragment visit = shownAs(tags, BusinessUserActivityFragment.class);
        waitUntil(() -> "Xena Tailors".equals(text(visit, R.id.userName)));
        click(visit, R.id.likePageBtn);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        RecyclerView list = jobList(tags);
        waitUntil(() -> row(laidOut(list), "Cutter") != null && row(list, "Tailor's assistant") != null
                && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        View job = row(list, "Tailor's assistant");
        assertEquals("20000/month", ((TextView) job.findViewById(R.id.salary)).getText().toString());
        // the row is laid out on a tall list: Apply has a height and shows its word inside it
        View apply = job.findViewById(R.id.appliedBox);
        assertTrue(apply.isShown() && apply.getHeight() > 0);
        job.findViewById(R.id.appliedBox).performClick();
        waitUntil(() -> "Applied successfully.".equals(ShadowToast.getTextOfLatestToast()));
        row(laidOut(list), "Cutter").findViewById(R.id.ignoreBox).performClick();
        waitUntil(() -> row(laidOut(list), "Cutter") == null && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        assertEquals("Applied", ((TextView) row(list, "Tailor's assistant").findViewById(R.id.applyText)).getText().toString());

        RecyclerView again = jobList(tags);
        waitUntil(() -> row(laidOut(again), "Tailor's assistant") != null
                && "Applied".equals(((TextView) row(again, "Tailor's assistant").findViewById(R.id.applyText)).getText().toString()));
        assertEquals(null, row(again, "Cutter"));
        // an applied job can't be ignored
        row(again, "Tailor's assistant").findViewById(R.id.ignoreBox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(laidOut(again), "Tailor's assistant"));
    }

    @Test
    public void myJobKeepsItsLocationWhenItsEditClosesThePlacePicker() throws Exception {
        signUp("9811800041", "Neel Desai", "neel-pass");
        String pageId = pageId(createPage(home(), "Neel Stores"));
        postJob(pageId, "Neel Stores", "Cashier");
        TagsActivity tags = home();
        tags.pushFragments(new MyJobpageFragment(), false, true, null);
        RecyclerView mine = view(shownAs(tags, MyJobpageFragment.class), R.id.jobListRv);
        waitUntil(() -> row(laidOut(mine), "Cashier") != null);
        row(mine, "Cashier").findViewById(R.id.editBox).performClick();
        EditJobPostFragment edit = shownAs(tags, EditJobPostFragment.class);
        assertEquals("FC Road, Pune", text(edit, R.id.locationName));
        // with a fix, the location box opens the place picker; closing it picks nothing
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = askPlace(edit, R.id.locationBox, 18.5204, 73.8567);
        shadowOf(tags).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FC Road, Pune", text(edit, R.id.locationName));
    }

    /** The owner's page screen, its create button, Job, the form filled, the page ticked, Post. */
    private static void postJob(String pageId, String pageName, String title) throws Exception {
        TagsActivity owner = openPage(pageId);
        BusinessUserActivityFragment page = shownAs(owner, BusinessUserActivityFragment.class);
        click(page, R.id.createPageBtn);
        popupWith(R.id.createJobBtn).getContentView().findViewById(R.id.createJobBtn).performClick();
        CreateJobPostFragment create = shownAs(owner, CreateJobPostFragment.class);
        type(create, R.id.jobTitle, title);
        pickPlace(create, R.id.locationBox, 18.5204, 73.8567, "Shivaji Nagar Market");
        type(create, R.id.salary, "15000");
        click(create, R.id.createNowBtn);
        click(create, R.id.proceedBtn);
        JobPostFragment pick = shownAs(owner, JobPostFragment.class);
        RecyclerView pages = view(pick, R.id.businessPageRv);
        waitUntil(() -> row(laidOut(pages), pageName) != null);
        row(pages, pageName).findViewById(R.id.businessStatus).performClick();
        ShadowToast.reset();
        click(pick, R.id.postBtn);
        waitUntil(() -> "Job posted successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The Jobs tab of the drawer's Contests & Promotions. */
    private static RecyclerView jobList(TagsActivity tags) throws Exception {
        PromotionLandingFragment hub = fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class);
        ((TabLayout) view(hub, R.id.tabs)).getTabAt(2).select();
        waitUntil(() -> jobs(hub) != null && jobs(hub).getView() != null);
        assertFalse(view(jobs(hub), R.id.sharePopup).isShown() || view(jobs(hub), R.id.okBtn).isShown());
        return view(jobs(hub), R.id.jobListRv);
    }

    @Test
    public void ownerInvitesAConnectionToFollowThePage() throws Exception {
        signUp("9811800016", "Farah Shaikh", "farah-pass");
        signUp("9811800017", "Gopal Iyer", "gopal-pass");
        String farah = server().user("+919811800016").getString("userId");
        String gopal = server().user("+919811800017").getString("userId");
        GroupsTest.send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", GroupsTest.enc(farah))
                .put("relationCode", 2).put("closeType", 1));
        TagsActivity tags = GroupsTest.signIn("9811800016", "farah-pass");
        GroupsTest.send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", GroupsTest.enc(gopal)).put("accept", "1"));
        String pageId = pageId(createPage(tags, "Farah Sweets"));

        TagsActivity owner = openPage(pageId);
        click(shownAs(owner, BusinessUserActivityFragment.class), R.id.inviteBtn);
        BusinessOwnerInviteFragment invite = shownAs(owner, BusinessOwnerInviteFragment.class);
        RecyclerView friends = view(invite, R.id.friendListRv);
        waitUntil(() -> row(laidOut(friends), "Gopal Iyer") != null);
        assertFalse(view(invite, R.id.progressBar).isShown());
        row(friends, "Gopal Iyer").findViewById(R.id.inviteBtn).performClick();
        waitUntil(() -> "Invitation sent.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invitedAccountAcceptsTheInvitationOnItsNotificationsTab() throws Exception {
        signUp("9812100001", "Hema Joshi", "hema-pass");
        String hema = server().user("+919812100001").getString("userId");
        signUp("9812100002", "Imran Qureshi", "imran-pass");
        TagsActivity owner = home();
        String pageId = pageId(createPage(owner, "Imran Tailors"));
        GroupsTest.send(owner, "LYKBusiness/sendInvitationForFollow", new JSONObject()
                .put("relativeId", GroupsTest.enc(hema)).put("businessPageId", pageId));

        TagsActivity tags = GroupsTest.signIn("9812100001", "hema-pass");
        waitUntil(() -> "1".equals(tags.notifCountIcon.getText().toString()));
        tags.findViewById(R.id.tagsTabNotifications).performClick();
        RecyclerView list = view(shownAs(tags, NotificationListFragment.class), R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && row(laidOut(list), "Imran Qureshi invited you to follow Imran Tailors") != null);
        View invitation = row(list, "Imran Qureshi invited you to follow Imran Tailors");
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.businessBox).getVisibility());
        invitation.findViewById(R.id.acceptBussinessBox).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);

        FollowedBusinessPageFragment followed = fromDrawer(tags, "Followed Business Pages", FollowedBusinessPageFragment.class);
        RecyclerView pages = view(followed, R.id.companyPageListView);
        waitUntil(() -> row(laidOut(pages), "Imran Tailors") != null);
    }

    @Test
    public void followerSeesThePagePostInTheHomeFeedAndOpensThePage() throws Exception {
        signUp("9812100003", "Jaya Menon", "jaya-pass");
        TagsActivity owner = home();
        String pageId = pageId(createPage(owner, "Jaya Pottery"));
        GroupsTest.send(owner, "LYKBusiness/createBusinessPagePost", new JSONObject()
                .put("businessPageId", pageId).put("title", "Clay bowls on sale"));

        signUp("9812100004", "Kiran Das", "kiran-pass");
        TagsActivity visitor = openPage(pageId);
        BusinessUserActivityFragment page = shownAs(visitor, BusinessUserActivityFragment.class);
        waitUntil(() -> "Like & Follow".equals(text(page, R.id.likeText)));
        click(page, R.id.likePageBtn);
        waitUntil(() -> visitor.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);

        TagsActivity tags = GroupsTest.signIn("9812100004", "kiran-pass");
        RecyclerView feed = view(shownAs(tags, HomeFragment.class), R.id.homeFeeds);
        waitUntil(() -> row(laidOut(feed), "Clay bowls on sale") != null);
        View post = row(feed, "Clay bowls on sale");
        assertEquals("Jaya Pottery", ((TextView) post.findViewById(R.id.userName)).getText().toString());
        assertEquals("Following", ((TextView) post.findViewById(R.id.follow)).getText().toString());
        post.performClick();
        BusinessUserActivityFragment opened = shownAs(tags, BusinessUserActivityFragment.class);
        waitUntil(() -> "Jaya Pottery".equals(text(opened, R.id.userName)));
    }

    private static JobPostListFragment jobs(Fragment hub) {
        for (Fragment f : hub.getChildFragmentManager().getFragments()) {
            if (f instanceof JobPostListFragment) {
                return (JobPostListFragment) f;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** From the drawer's Business Pages: create, "yes" (my contact), email, name and tag line, then Skip the picture. */
    static BusinessOwnerAboutFragment createPage(TagsActivity tags, String name) throws Exception {
        click(fromDrawer(tags, "Business Pages", BusinessPagesFragment.class), R.id.createBusinessPageBtn);
        CreateBusinessPageFragment create = shownAs(tags, CreateBusinessPageFragment.class);
        click(create, R.id.yesButtonBox);
        type(create, R.id.email, name.split(" ")[0].toLowerCase() + "@shop.example");
        click(create, R.id.confirmBtn);
        CreateBusinessPageFinalFragment last = shownAs(tags, CreateBusinessPageFinalFragment.class);
        type(last, R.id.businessPageName, name);
        type(last, R.id.businessTagLine, "Fresh bread daily");
        click(last, R.id.createBusinessPageBtn);
        click(shownAs(tags, BusinessProfilePictureFragment.class), R.id.skipBtn);
        BusinessOwnerAboutFragment about = shownAs(tags, BusinessOwnerAboutFragment.class);
        waitUntil(() -> name.equals(text(about, R.id.userName)));
        return about;
    }

    static String pageId(BusinessPageHeaderFragment page) throws Exception {
        Field field = BusinessPageHeaderFragment.class.getDeclaredField("businessPageid");
        field.setAccessible(true);
        return (String) field.get(page);
    }

    /** TagsActivity started by the push about a business page ("businessPageStatus"), which opens the page. */
    static TagsActivity openPage(String pageId) {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the sign-up's intents
        }
        Intent intent = new Intent(app(), TagsActivity.class);
        intent.putExtra("tabToOpen", "businessPageStatus");
        intent.putExtra("businessPageId", pageId);
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tags;
    }

    /** The row of a laid-out list that shows this text somewhere. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first list in a screen's view tree. */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** What a user sees: shown, with a size, inside the window. */
    private static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (has(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
