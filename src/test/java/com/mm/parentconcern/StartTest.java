package com.mm.parentconcern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.mm.parentconcern.activity.BoardingActivity;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** The start: onboarding, its two ways into LoginActivity, and a stored user landing home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void startShowsTheOnboardingPages() {
        BoardingActivity boarding = Robolectric.buildActivity(BoardingActivity.class).setup().get();
        ViewPager pager = boarding.findViewById(R.id.autoViewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(boarding.findViewById(R.id.signUpBox).isShown());
        assertTrue(boarding.findViewById(R.id.signInBox).isShown());
        // each box says what it does; the deep-link popup's buttons wait hidden
        assertEquals(boarding.getString(R.string.sign_in), ((TextView) boarding.findViewById(R.id.signIn)).getText().toString());
        assertFalse(boarding.findViewById(R.id.deepLinkingPopup).isShown());
    }

    @Test
    public void registerAndSignInOpenLoginActivity() {
        BoardingActivity boarding = Robolectric.buildActivity(BoardingActivity.class).setup().get();
        boarding.findViewById(R.id.signUpBox).performClick();
        Intent signUp = shadowOf(boarding).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("signUp", signUp.getStringExtra("screenToGo"));
        assertTrue(boarding.isFinishing());

        boarding = Robolectric.buildActivity(BoardingActivity.class).setup().get();
        boarding.findViewById(R.id.signInBox).performClick();
        Intent signIn = shadowOf(boarding).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(signIn.hasExtra("screenToGo"));
    }

    @Test
    public void firstStartLooksUpTheLocation() throws Exception {
        GlobalDataService data = GlobalDataService.getInstance();
        String iso = data.getCountryISO(), country = data.getCountry(), state = data.getState(), city = data.getCity();
        data.setCity(null);
        StandInServer.start(StandInServer.PORT).locations.put("127.0.0.1", new JSONArray().put("IN").put("India").put("Kerala").put("Kochi"));
        try {
            // the onboarding screen asks the location service where the device is
            Robolectric.buildActivity(BoardingActivity.class).setup().get();
            Screens.waitUntil(() -> "Kochi".equals(data.getCity()));
            assertEquals("Kerala", data.getState());
        } finally {
            StandInServer.start(StandInServer.PORT).locations.remove("127.0.0.1");
            data.setCountryISO(iso);
            data.setCountry(country);
            data.setState(state);
            data.setCity(city);
        }
    }

    @Test
    public void storedUserLandsOnTheHomeTab() {
        User user = new User();
        user.setUserId("7");
        user.setFirstName("Ana");
        GlobalDataService.getInstance().setCurrentUser(user);
        GlobalDataService.getInstance().serializeCurrentUser(RuntimeEnvironment.getApplication());

        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = tags.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertNotNull(shown);
        assertTrue(shown instanceof HomeFragment);
        assertFalse(tags.isFinishing());
    }
}
