package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.ContestDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.ContestListFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreateContestCompleteFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreateContestFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreateContestReviewFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreateMultipleChoiceQuestionFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreateOpenEndedQuestionFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePrizeDescriptionFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionBannerFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditContestCompleteFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditContestFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditContestReviewFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditMultipleChoiceQuestionFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditPrizeDescriptionFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyContestDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyContestListFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionCodeFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionDateFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionReviewFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionTargetFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionLandingFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionListFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditPromotionCodeFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditPromotionDateFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditPromotionReviewFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditPromotionTargetFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyPromotionDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyPromotionListFragment;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import server.LikeMindedArea;
import org.robolectric.shadows.ShadowToast;
import server.PromotionsArea;
import server.StandInServer;
import start.PlayServicesLocation;

/** Promotions and contests from the drawer's "Contests & Promotions" row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesLocation.Builder.class, PlayServicesLocation.Fused.class, PlayServicesLocation.Settings.class})
public class PromotionsTest {

    @BeforeClass
    public static void start() throws Exception {
        LikeMindedArea.addPlace(server(), "Kasba Peth Hall", 18.5196, 73.8553, "Kasba Peth", "Pune", "Hall");
    }

    @Test
    public void createdPromotionIsSeenAndMarkedByAnotherAccount() throws Exception {
        signUp("9811700101", "Deepa Shah", "deepa-pass");
        TagsActivity tags = home();
        CreatePromotionTargetFragment target = toTarget(tags, "Diwali sale", "DIWALI20");
        click(target, R.id.customBtn);
        choose(view(target, R.id.minAgeSpn), 1);
        choose(view(target, R.id.maxAgeSpn), 10);
        click(target, R.id.nextBtn);
        CreatePromotionReviewFragment review = shownAs(tags, CreatePromotionReviewFragment.class);
        assertEquals("Diwali sale", text(review, R.id.promotionName));
        click(review, R.id.nextBtn);
        waitUntil(() -> promotions().created("+919811700101", false).length() == 1);
        JSONObject sent = promotions().created("+919811700101", false).getJSONObject(0);
        assertEquals("DIWALI20", sent.getString("promotionCouponCode"));
        assertEquals("1", sent.getString("promotionType"));
        assertEquals("2", sent.getString("sharePromotionType"));
        assertEquals("13", sent.getString("minAge"));
        assertTrue(sent.getString("promotionImage").startsWith("http://127.0.0.1:"));

        signUp("9811700102", "Esha Gill", "esha-pass");
        TagsActivity other = home();
        PromotionListFragment list = page(fromDrawer(other, "Contests & Promotions", PromotionLandingFragment.class), PromotionListFragment.class);
        RecyclerView rows = view(list, R.id.promotionListRv);
        waitUntil(() -> row(rows, "Diwali sale") != null);
        row(rows, "Diwali sale").performClick();
        PromotionDetailsFragment details = shownAs(other, PromotionDetailsFragment.class);
        waitUntil(() -> "DIWALI20".equals(text(details, R.id.couponCode)));
        bannerShows(view(details, R.id.promotionImage));
        click(details, R.id.interestBtn);
        waitUntil(() -> promotions().interested("+919811700102", "Diwali sale"));
        waitUntil(() -> other.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        click(details, R.id.likeImage);
        waitUntil(() -> promotions().likes("Diwali sale") == 1);
        assertEquals("1 Like", text(details, R.id.likes));
        type(details, R.id.commentText, "Is it on for books too?");
        click(details, R.id.send);
        waitUntil(() -> promotions().comments("Diwali sale").length() == 1);
        RecyclerView comments = view(details, R.id.commentList);
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        // shared from its own screen, it counts as a share of its card
        click(details, R.id.shareBox);
        click(shownAs(other, TagMemberFragment.class), R.id.shareBtn);
        waitUntil(() -> shown(other) == details);
        other.onBackPressed();
        row(rows, "Diwali sale").performClick();
        waitUntil(() -> shown(other) != details && "1 Share".equals(text(shownAs(other, PromotionDetailsFragment.class), R.id.shares)));
    }

    @Test
    public void aCustomAudienceOfAnInterestLeavesOutAccountsWithoutIt() throws Exception {
        signUp("9811713201", "Kavya Nair", "kavya-pass");
        TagsActivity tags = home();
        CreatePromotionTargetFragment target = toTarget(tags, "Book week", "BOOKS10");
        click(target, R.id.customBtn);
        choose(view(target, R.id.interestNameSpn), 1);
        choose(view(target, R.id.minAgeSpn), 1);
        choose(view(target, R.id.maxAgeSpn), 10);
        click(target, R.id.nextBtn);
        click(shownAs(tags, CreatePromotionReviewFragment.class), R.id.nextBtn);
        waitUntil(() -> promotions().created("+919811713201", false).length() == 1);
        assertEquals("News", promotions().created("+919811713201", false).getJSONObject(0).getString("interest"));
        // the edit's audience step keeps the saved interest
        TagsActivity mine = home();
        click(myPromotion(mine, "Book week"), R.id.editBtn);
        click(shownAs(mine, EditPromotionDateFragment.class), R.id.nextBtn);
        click(shownAs(mine, EditPromotionCodeFragment.class), R.id.nextBtn);
        EditPromotionTargetFragment audience = shownAs(mine, EditPromotionTargetFragment.class);
        assertEquals("News", ((android.widget.Spinner) view(audience, R.id.interestNameSpn)).getSelectedItem());

        // Lata chose Dance, Music and Politics at sign-up, not News
        signUp("9811713202", "Lata Iyer", "lata-pass");
        PromotionListFragment list = page(fromDrawer(home(), "Contests & Promotions", PromotionLandingFragment.class), PromotionListFragment.class);
        RecyclerView rows = view(list, R.id.promotionListRv);
        waitUntil(() -> view(list, R.id.noPromotionFound).isShown() || rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertNull(row(rows, "Book week"));
    }

    @Test
    public void promotionStepsCheckTheirFields() throws Exception {
        signUp("9811700103", "Farah Ali", "farah-pass");
        TagsActivity tags = home();
        PromotionListFragment list = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), PromotionListFragment.class);
        click(list, R.id.createPromotionBtn);
        CreatePromotionBannerFragment banner = shownAs(tags, CreatePromotionBannerFragment.class);
        click(banner, R.id.nextBtn);
        assertEquals(tags.getString(R.string.promotion_enter_name), text(banner, R.id.errorText));
        type(banner, R.id.promotionName, "Book fair");
        click(banner, R.id.nextBtn);
        assertEquals(tags.getString(R.string.promotion_upload_image), text(banner, R.id.errorText));

        CreatePromotionTargetFragment target = toTarget(tags, "Book fair", "BOOKS");
        assertEquals(tags.getString(R.string.promotion_my_followers), text(target, R.id.myFollowersBtn));
        assertEquals(tags.getString(R.string.promotion_custom_audience), text(target, R.id.customBtn));
        click(target, R.id.myFollowersBtn);
        click(target, R.id.customBtn);
        assertFalse(((android.widget.RadioButton) view(target, R.id.myFollowersBtn)).isChecked());
        click(target, R.id.nextBtn);
        assertEquals("Please select minimum age.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(tags) == target);
        assertEquals(0, promotions().created("+919811700103", false).length());
    }


    @Test
    public void contestQuestionIsAnsweredByAnotherAccountAndCounted() throws Exception {
        signUp("9811700104", "Gita Menon", "gita-pass");
        createContest(home(), "Colour quiz");
        JSONObject sent = promotions().created("+919811700104", true).getJSONObject(0);
        assertEquals("Blue", sent.getString("answer"));
        assertEquals(2, sent.getJSONArray("answerValue").length());

        signUp("9811700105", "Hari Prasad", "hari-pass");
        ContestDetailsFragment details = openContest(home(), "Colour quiz");
        bannerShows(view(details, R.id.contestImage));
        assertFalse(view(details, R.id.editBtn).isShown() || view(details, R.id.deleteBtn).isShown());
        RecyclerView answers = view(details, R.id.answerRv);
        waitUntil(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 2);
        click(details, R.id.submitBtn);
        assertEquals("Please select correct option.", ShadowToast.getTextOfLatestToast());
        laidOut(answers).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answer).performClick();
        click(details, R.id.termConditionBox);
        click(details, R.id.submitBtn);
        PopupWindow confirm = popupWith(R.id.submitBtn);
        confirm.getContentView().findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> promotions().answers("Colour quiz").has("+919811700105"));
        assertEquals("Blue", promotions().answers("Colour quiz").getString("+919811700105"));

        ContestDetailsFragment again = openContest(home(), "Colour quiz");
        waitUntil(() -> "1".equals(text(again, R.id.participateCount)));
        assertEquals(View.VISIBLE, view(again, R.id.answerSubmittedText).getVisibility());
    }

    @Test
    public void myContestIsEditedAndDeletedFromTheDrawer() throws Exception {
        signUp("9811700106", "Indu Rao", "indu-pass");
        TagsActivity tags = home();
        createContest(tags, "Spelling bee");
        MyContestListFragment mine = fromDrawer(tags, "My Contests & Promotions", MyContestListFragment.class);
        assertFalse(view(mine, R.id.sharePopup).isShown() || view(mine, R.id.okBtn).isShown());
        RecyclerView rows = view(mine, R.id.contestListRv);
        waitUntil(() -> contestRow(rows, "Spelling bee") != null);
        contestRow(rows, "Spelling bee").performClick();
        MyContestDetailsFragment details = shownAs(tags, MyContestDetailsFragment.class);
        waitUntil(() -> "Spelling bee".equals(text(details, R.id.contestName)));
        assertFalse(view(details, R.id.editBtn).isShown());
        click(details, R.id.moreBtn);
        assertTrue(view(details, R.id.editBtn).isShown() && view(details, R.id.deleteBtn).isShown());
        click(details, R.id.editBtn);

        EditContestFragment edit = shownAs(tags, EditContestFragment.class);
        assertEquals("Spelling bee", text(edit, R.id.contestName));
        type(edit, R.id.contestName, "");
        click(edit, R.id.nextBtn);
        assertEquals(tags.getString(R.string.contest_enter_name), text(edit, R.id.errorText));
        type(edit, R.id.contestName, "Spelling bee final");
        click(edit, R.id.nextBtn);
        EditMultipleChoiceQuestionFragment question = shownAs(tags, EditMultipleChoiceQuestionFragment.class);
        assertEquals(2, laidOut(view(question, R.id.optionRv)).getAdapter().getItemCount());
        click(question, R.id.nextBtn);
        click(shownAs(tags, EditPrizeDescriptionFragment.class), R.id.nextBtn);
        EditContestReviewFragment review = shownAs(tags, EditContestReviewFragment.class);
        click(review, R.id.termConditionBox);
        click(review, R.id.submitBtn);
        shownAs(tags, EditContestCompleteFragment.class);
        waitUntil(() -> "Spelling bee final".equals(promotions().created("+919811700106", true).getJSONObject(0).getString("contestName")));
        assertEquals("Blue", promotions().created("+919811700106", true).getJSONObject(0).getString("answer"));

        MyContestListFragment list = fromDrawer(tags, "My Contests & Promotions", MyContestListFragment.class);
        RecyclerView again = view(list, R.id.contestListRv);
        waitUntil(() -> contestRow(again, "Spelling bee final") != null);
        contestRow(again, "Spelling bee final").performClick();
        MyContestDetailsFragment edited = shownAs(tags, MyContestDetailsFragment.class);
        waitUntil(() -> "Spelling bee final".equals(text(edited, R.id.contestName)));
        click(edited, R.id.moreBtn);
        click(edited, R.id.deleteBtn);
        waitUntil(() -> promotions().created("+919811700106", true).length() == 0);
        waitUntil(() -> "Contest deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openEndedAnswerKeepsItsTextWhileItsLimitIsTyped() throws Exception {
        signUp("9811700107", "Jaya Kulkarni", "jaya-pass");
        TagsActivity tags = home();
        ContestListFragment contests = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), ContestListFragment.class);
        click(contests, R.id.createContestBtn);
        CreateContestFragment create = shownAs(tags, CreateContestFragment.class);
        type(create, R.id.contestName, "Rain poem");
        type(create, R.id.question, "Write a line about rain");
        type(create, R.id.questionDetails, "One line");
        date(create, R.id.startDateBox, 0);
        date(create, R.id.endDateBox, 2);
        click(create, R.id.openEndedQuestionBtn);
        click(create, R.id.myFollowersBtn);
        pickBanner(tags, create, "rain.png");
        click(create, R.id.nextBtn);

        CreateOpenEndedQuestionFragment answer = shownAs(tags, CreateOpenEndedQuestionFragment.class);
        type(answer, R.id.questionInfo, "Rain on the tin roof");
        click(answer, R.id.limitCheck);
        // the limit typed a digit at a time: 1, 15, 150
        type(answer, R.id.limit, "1");
        type(answer, R.id.limit, "15");
        type(answer, R.id.limit, "150");
        assertEquals("Rain on the tin roof", text(answer, R.id.questionInfo));
    }

    @Test
    public void bannerPickedFromTheGalleryLeavesThePictureAsItWas() throws Exception {
        signUp("9811700108", "Kiran Joshi", "kiran-pass");
        TagsActivity tags = home();
        ContestListFragment contests = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), ContestListFragment.class);
        click(contests, R.id.createContestBtn);
        CreateContestFragment create = shownAs(tags, CreateContestFragment.class);
        pickBanner(tags, create, "sunset.png");
        // the upload took a scaled copy; the picked picture still holds what the gallery gave
        java.io.ByteArrayOutputStream original = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, original);
        assertArrayEquals(original.toByteArray(), java.nio.file.Files.readAllBytes(new File(app().getCacheDir(), "sunset.png").toPath()));
    }

    @Test
    public void myPromotionIsEditedAndDeletedFromTheDrawer() throws Exception {
        signUp("9811700141", "Kavya Nair", "kavya-pass");
        TagsActivity tags = home();
        PromotionListFragment hub = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), PromotionListFragment.class);
        click(hub, R.id.createPromotionBtn);
        CreatePromotionBannerFragment banner = shownAs(tags, CreatePromotionBannerFragment.class);
        type(banner, R.id.promotionName, "Summer fair");
        pickImage(tags, banner, R.id.addBannerImage);
        click(banner, R.id.nextBtn);
        CreatePromotionDateFragment dates = shownAs(tags, CreatePromotionDateFragment.class);
        click(dates, R.id.nextBtn);
        assertTrue(view(dates, R.id.errorStartDateText).isShown());
        assertEquals("Please enter start date", text(dates, R.id.errorStartDateText));
        date(dates, R.id.startDateBox, 1);
        date(dates, R.id.endDateBox, 3);
        assertFalse(view(dates, R.id.errorStartDateText).isShown());
        click(dates, R.id.nextBtn);
        CreatePromotionCodeFragment codeStep = shownAs(tags, CreatePromotionCodeFragment.class);
        ((CheckBox) view(codeStep, R.id.applyCodeBtn)).setChecked(true);
        type(codeStep, R.id.code, "SUMMER");
        // the store's place, sent once "Location" is ticked: the first tap connects to Play services' location, the second opens the picker
        click(codeStep, R.id.locationBtn);
        click(codeStep, R.id.locationBox);
        pickPlace(codeStep, R.id.locationBox, 18.5204, 73.8567, "Kasba Peth Hall");
        assertEquals("Kasba Peth, Pune", text(codeStep, R.id.location));
        click(codeStep, R.id.nextBtn);
        CreatePromotionTargetFragment target = shownAs(tags, CreatePromotionTargetFragment.class);
        click(target, R.id.customBtn);
        choose(view(target, R.id.minAgeSpn), 1);
        choose(view(target, R.id.maxAgeSpn), 10);
        click(target, R.id.nextBtn);
        click(shownAs(tags, CreatePromotionReviewFragment.class), R.id.nextBtn);
        waitUntil(() -> promotions().created("+919811700141", false).length() == 1);
        assertEquals("2", promotions().created("+919811700141", false).getJSONObject(0).getString("promotionType"));
        assertEquals("Kasba Peth, Pune", promotions().created("+919811700141", false).getJSONObject(0).getString("promotionAddress"));

        TagsActivity shown = home();
        MyPromotionDetailsFragment details = myPromotion(shown, "Summer fair");
        assertEquals("SUMMER", text(details, R.id.couponCode));
        click(details, R.id.editBtn);
        EditPromotionDateFragment editDates = shownAs(shown, EditPromotionDateFragment.class);
        date(editDates, R.id.endDateBox, 5);
        click(editDates, R.id.nextBtn);
        EditPromotionCodeFragment code = shownAs(shown, EditPromotionCodeFragment.class);
        assertEquals("SUMMER", text(code, R.id.code));
        type(code, R.id.code, "SUMMER25");
        click(code, R.id.nextBtn);
        EditPromotionTargetFragment audience = shownAs(shown, EditPromotionTargetFragment.class);
        assertTrue(((android.widget.RadioButton) view(audience, R.id.customBtn)).isChecked());
        click(audience, R.id.nextBtn);
        assertEquals("Please select minimum age.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(shown) == audience);
        click(audience, R.id.myFollowersBtn);
        assertTrue(!((android.widget.RadioButton) view(audience, R.id.customBtn)).isChecked());
        click(audience, R.id.nextBtn);
        EditPromotionReviewFragment review = shownAs(shown, EditPromotionReviewFragment.class);
        assertEquals("SUMMER25", text(review, R.id.couponCode));
        click(review, R.id.nextBtn);
        waitUntil(() -> "SUMMER25".equals(promotions().created("+919811700141", false).getJSONObject(0).getString("promotionCouponCode")));
        assertEquals("1", promotions().created("+919811700141", false).getJSONObject(0).getString("sharePromotionType"));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 5);
        String endDate = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(end.getTime());
        assertEquals(endDate, promotions().created("+919811700141", false).getJSONObject(0).getString("endDate"));
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);

        TagsActivity again = home();
        MyPromotionDetailsFragment edited = myPromotion(again, "Summer fair");
        assertEquals("SUMMER25", text(edited, R.id.couponCode));
        assertTrue(text(edited, R.id.promotionDates).endsWith(endDate));
        click(edited, R.id.deleteBtn);
        waitUntil(() -> promotions().created("+919811700141", false).length() == 0);
        MyPromotionListFragment list = shownAs(again, MyPromotionListFragment.class);
        waitUntil(() -> view(list, R.id.noPromotionFound).isShown());
    }

    // ------------------------------------------------------------------ helpers

    /** From the hub's Contests tab: a multiple-choice contest (Blue right, Green) with a prize, up to its completion. */
    private static void createContest(TagsActivity tags, String name) throws Exception {
        ContestListFragment contests = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), ContestListFragment.class);
        assertFalse(view(contests, R.id.sharePopup).isShown() || view(contests, R.id.okBtn).isShown());
        click(contests, R.id.createContestBtn);
        CreateContestFragment create = shownAs(tags, CreateContestFragment.class);
        click(create, R.id.nextBtn);
        assertTrue(view(create, R.id.errorContestNameText).isShown());
        assertEquals(tags.getString(R.string.contest_enter_name), text(create, R.id.errorContestNameText));
        type(create, R.id.contestName, name);
        assertFalse(view(create, R.id.errorContestNameText).isShown());
        type(create, R.id.question, "Which colour is the sky?");
        type(create, R.id.questionDetails, "Pick one");
        date(create, R.id.startDateBox, 0);
        date(create, R.id.endDateBox, 2);
        click(create, R.id.multipleChoiceBtn);
        assertFalse(view(create, R.id.cityNameSpn).isShown());
        click(create, R.id.customBtn);
        assertTrue(view(create, R.id.cityNameSpn).isShown());
        // The custom audience offers the country's states and the first state's cities.
        waitUntil(() -> ((android.widget.Spinner) view(create, R.id.cityNameSpn)).getCount() > 0);
        assertEquals("Karnataka", ((android.widget.Spinner) view(create, R.id.stateNameSpn)).getAdapter().getItem(0));
        assertEquals("Bengaluru", ((android.widget.Spinner) view(create, R.id.cityNameSpn)).getAdapter().getItem(0));
        // its interest: Politics, one of those the accounts choose at sign-up
        Spinner interests = view(create, R.id.interestsSpn);
        for (int i = 0; i < interests.getCount(); i++) {
            if ("Politics".equals(interests.getAdapter().getItem(i))) {
                choose(interests, i);
            }
        }
        // laid out, the spinners report their first rows; each state and city is still listed once
        long settled = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < settled) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, ((android.widget.Spinner) view(create, R.id.stateNameSpn)).getCount());
        assertEquals(2, ((android.widget.Spinner) view(create, R.id.cityNameSpn)).getCount());
        pickBanner(tags, create, "quiz.png");
        click(create, R.id.nextBtn);

        CreateMultipleChoiceQuestionFragment question = shownAs(tags, CreateMultipleChoiceQuestionFragment.class);
        click(question, R.id.addOtherOptionBtn);
        click(question, R.id.addOtherOptionBtn);
        RecyclerView options = laidOut(view(question, R.id.optionRv));
        ((TextView) options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.option)).setText("Blue");
        ((TextView) options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.option)).setText("Green");
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.answerStatus).performClick();
        click(question, R.id.nextBtn);
        CreatePrizeDescriptionFragment prizes = shownAs(tags, CreatePrizeDescriptionFragment.class);
        RecyclerView prizeRows = laidOut(view(prizes, R.id.prizeRv));
        ((TextView) prizeRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.value)).setText("500");
        click(prizes, R.id.nextBtn);
        CreateContestReviewFragment review = shownAs(tags, CreateContestReviewFragment.class);
        // back on the prizes step, the prize typed is still there
        tags.onBackPressed();
        RecyclerView kept = laidOut(view(shownAs(tags, CreatePrizeDescriptionFragment.class), R.id.prizeRv));
        assertEquals("500", ((TextView) kept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.value)).getText().toString());
        click(prizes, R.id.nextBtn);
        review = shownAs(tags, CreateContestReviewFragment.class);
        assertFalse(view(review, R.id.editBtn).isShown() || view(review, R.id.deleteBtn).isShown());
        click(review, R.id.submitBtn);
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        click(review, R.id.termConditionBox);
        click(review, R.id.submitBtn);
        shownAs(tags, CreateContestCompleteFragment.class);
    }

    /** The contest form's banner: the gallery answers with a small picture, which then shows. */
    private static void pickBanner(TagsActivity tags, CreateContestFragment create, String name) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(create, R.id.addBannerImage);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File picked = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult request = shadowOf(tags).getNextStartedActivityForResult();
        shadowOf(tags).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        bannerShows(view(create, R.id.contestImage));
    }

    /** The contest of this name from the hub's Contests tab. */
    private static ContestDetailsFragment openContest(TagsActivity tags, String name) throws Exception {
        ContestListFragment list = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), ContestListFragment.class);
        RecyclerView rows = view(list, R.id.contestListRv);
        waitUntil(() -> contestRow(rows, name) != null);
        contestRow(rows, name).performClick();
        ContestDetailsFragment details = shownAs(tags, ContestDetailsFragment.class);
        waitUntil(() -> name.equals(text(details, R.id.contestName)));
        return details;
    }

    /** The drawer's "LYK Promotions" list, then the own promotion of this name, with its details loaded. */
    private static MyPromotionDetailsFragment myPromotion(TagsActivity tags, String name) throws Exception {
        MyPromotionListFragment mine = fromDrawer(tags, "LYK Promotions", MyPromotionListFragment.class);
        RecyclerView rows = view(mine, R.id.promotionListRv);
        waitUntil(() -> row(rows, name) != null);
        row(rows, name).performClick();
        MyPromotionDetailsFragment details = shownAs(tags, MyPromotionDetailsFragment.class);
        waitUntil(() -> name.equals(text(details, R.id.promotionName)));
        return details;
    }

    /** Taps a date box and sets the date this many days from today in its dialog. */
    private static void date(Fragment screen, int box, int days) {
        click(screen, box);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.date_time_set).performClick();
    }

    static View contestRow(RecyclerView list, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.contestName);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** From the drawer's hub: create, banner (name, picked image), immediate dates, a coupon code. */
    private static CreatePromotionTargetFragment toTarget(TagsActivity tags, String name, String code) throws Exception {
        PromotionListFragment list = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), PromotionListFragment.class);
        click(list, R.id.createPromotionBtn);
        CreatePromotionBannerFragment banner = shownAs(tags, CreatePromotionBannerFragment.class);
        type(banner, R.id.promotionName, name);
        type(banner, R.id.promotionDescription, "Twenty percent off");
        pickImage(tags, banner, R.id.addBannerImage);
        bannerShows(view(banner, R.id.bannerImage));
        click(banner, R.id.nextBtn);
        CreatePromotionDateFragment dates = shownAs(tags, CreatePromotionDateFragment.class);
        click(dates, R.id.immediateBtn);
        click(dates, R.id.nextBtn);
        CreatePromotionCodeFragment codeStep = shownAs(tags, CreatePromotionCodeFragment.class);
        ((CheckBox) view(codeStep, R.id.applyCodeBtn)).setChecked(true);
        type(codeStep, R.id.code, code);
        click(codeStep, R.id.nextBtn);
        return shownAs(tags, CreatePromotionTargetFragment.class);
    }

    /** Taps the image button and hands back a picked image, then waits until the screen holds its uploaded address. */
    static void pickImage(TagsActivity tags, Fragment screen, int button) throws Exception {
        click(screen, button);
        ShadowActivity shadow = shadowOf(tags);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://com.mm.parentconcern.test/picked/" + System.nanoTime());
        shadowOf(tags.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs", "start", "red.jpg"))));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // the screen's own mark of the finished upload (the loader may also hide for a list's reply)
        Field imageUrl = screen.getClass().getDeclaredField("imageUrl");
        imageUrl.setAccessible(true);
        waitUntil(() -> imageUrl.get(screen) != null && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
    }

    /** A banner that the screen loads from the address its upload was given: the stand-in serves it, and it shows in the window. */
    private static void bannerShows(ImageView banner) throws Exception {
        waitUntil(() -> banner.getDrawable() != null);
        banner.requestRectangleOnScreen(new android.graphics.Rect(0, 0, banner.getWidth(), banner.getHeight()), true);
        assertTrue(banner.isShown() && banner.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** A page of the hub's pager. */
    static <T extends Fragment> T page(PromotionLandingFragment landing, Class<T> page) throws Exception {
        waitUntil(() -> landing.getChildFragmentManager().getFragments().stream().anyMatch(f -> page.isInstance(f) && f.getView() != null));
        for (Fragment f : landing.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The list row whose promotion name is this, or null. */
    static View row(RecyclerView list, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.promotionName);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static PromotionsArea promotions() throws Exception {
        Field field = StandInServer.class.getDeclaredField("areas");
        field.setAccessible(true);
        for (Object area : (List<?>) field.get(server())) {
            if (area instanceof PromotionsArea) {
                return (PromotionsArea) area;
            }
        }
        throw new AssertionError("no promotions area");
    }
}
