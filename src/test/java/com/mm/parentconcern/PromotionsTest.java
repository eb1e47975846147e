package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionBannerFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionCodeFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionDateFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionReviewFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePromotionTargetFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionDetailsFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionLandingFragment;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionListFragment;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.PromotionsArea;
import server.StandInServer;

/** Promotions and contests from the drawer's "Contests & Promotions" row. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void createdPromotionIsSeenAndMarkedByAnotherAccount() throws Exception {
        signUp("9811700101", "Deepa Shah", "deepa-pass");
        TagsActivity tags = home();
        CreatePromotionTargetFragment target = toTarget(tags, "Diwali sale", "DIWALI20");
        click(target, R.id.customBtn);
        ((Spinner) view(target, R.id.minAgeSpn)).setSelection(1);
        ((Spinner) view(target, R.id.maxAgeSpn)).setSelection(10);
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
        click(details, R.id.interestBtn);
        waitUntil(() -> promotions().interested("+919811700102", "Diwali sale"));
        type(details, R.id.commentText, "Is it on for books too?");
        click(details, R.id.send);
        waitUntil(() -> promotions().comments("Diwali sale").length() == 1);
        RecyclerView comments = view(details, R.id.commentList);
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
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
        click(target, R.id.customBtn);
        click(target, R.id.nextBtn);
        assertEquals("Please select minimum age.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(tags) == target);
        assertEquals(0, promotions().created("+919811700103", false).length());
    }

    // ------------------------------------------------------------------ helpers

    /** From the drawer's hub: create, banner (name, picked image), immediate dates, a coupon code. */
    private static CreatePromotionTargetFragment toTarget(TagsActivity tags, String name, String code) throws Exception {
        PromotionListFragment list = page(fromDrawer(tags, "Contests & Promotions", PromotionLandingFragment.class), PromotionListFragment.class);
        click(list, R.id.createPromotionBtn);
        CreatePromotionBannerFragment banner = shownAs(tags, CreatePromotionBannerFragment.class);
        type(banner, R.id.promotionName, name);
        type(banner, R.id.promotionDescription, "Twenty percent off");
        pickImage(tags, banner, R.id.addBannerImage);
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

    /** Taps the image button and hands back a picked image, then waits for its upload. */
    static void pickImage(TagsActivity tags, Fragment screen, int button) throws Exception {
        click(screen, button);
        ShadowActivity shadow = shadowOf(tags);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://com.mm.parentconcern.test/picked/" + System.nanoTime());
        shadowOf(tags.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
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
