package com.mm.parentconcern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import java.time.Duration;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.activity.GetLocationActivity;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.ReferralFragment;
import com.mm.parentconcern.fragment.login.NewSignupFragment;
import com.mm.parentconcern.fragment.newlogin.CountryChooseFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountPasswordFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountSecondScreenFragment;
import com.mm.parentconcern.fragment.newlogin.MainInterestChooseFragment;
import com.mm.parentconcern.lib.Utils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import server.StandInServer;

/** What the screen tests share: the sign-up chain through LoginActivity's screens, and screen helpers. */
final class Screens {

    private Screens() {
    }

    // ------------------------------------------------------------------ the sign-up chain

    /** Signs up through the screens the app pushes, up to the referral screen's Skip. */
    static void signUp(String number, String name, String password) throws Exception {
        signUp(number, name, password, null);
    }

    /** Signs up, giving this referral code on the referral screen (null: Skip), with these interest rows (none: the first three). */
    static void signUp(String number, String name, String password, String referCode, int... interestRows) throws Exception {
        LoginActivity login = launch("signUp");
        Fragment verify = enterNumber(login, number, CreateAccountSecondScreenFragment.class);
        type(verify, R.id.otpEt, StandInServer.start(StandInServer.PORT).lastCode("+91" + number));
        click(verify, R.id.nextBtn);
        Fragment account = waitFor(login, CreateAccountPasswordFragment.class);
        type(account, R.id.nameEt, name);
        type(account, R.id.passwordEt, password);
        type(account, R.id.rePasswordEt, password);
        click(account, R.id.nextBtn);
        click(waitFor(login, CountryChooseFragment.class), R.id.nextBtn);
        MainInterestChooseFragment interests = waitFor(login, MainInterestChooseFragment.class);
        RecyclerView list = view(interests, R.id.mainListRv);
        laidOut(list);
        for (int i : interestRows.length == 0 ? new int[] {0, 1, 2} : interestRows) {
            if (!Utils.getInterests().get(i).isSelected()) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        click(interests, R.id.nextBtn);
        ReferralFragment referral = waitFor(login, ReferralFragment.class);
        if (referCode == null) {
            click(referral, R.id.skipBtn);
        } else {
            type(referral, R.id.referCodeEt, referCode);
            click(referral, R.id.submitBtn);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the sign-up tab: the number on the first sign-up screen, then the screen it leads to. */
    static <T extends Fragment> T enterNumber(LoginActivity login, String number, Class<T> next) throws Exception {
        click(tab(login, NewSignupFragment.class), R.id.signUpBtn);
        Fragment first = waitFor(login, CreateAccountFirstScreenFragment.class);
        phone(first, number);
        click(first, R.id.nextBtn);
        return waitFor(login, next);
    }

    // ------------------------------------------------------------------ TagsActivity

    /** TagsActivity for the user signed up or in just before, on its home tab. */
    static TagsActivity home() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the sign-up's intents
        }
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tags;
    }

    /** The drawer's row with this name, then the screen it shows. */
    static <T extends Fragment> T fromDrawer(TagsActivity tags, String entry, Class<T> screen) throws Exception {
        ListView drawer = tags.findViewById(R.id.tagsDrawerList);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(drawer.getAdapter().getItem(i)))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                return shownAs(tags, screen);
            }
        }
        throw new AssertionError("no drawer entry " + entry);
    }

    /** The screen TagsActivity shows in its container. */
    static Fragment shown(TagsActivity tags) {
        return tags.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    static <T extends Fragment> T shownAs(TagsActivity tags, Class<T> screen) throws Exception {
        waitUntil(() -> screen.isInstance(shown(tags)) && shown(tags).getView() != null);
        return screen.cast(shown(tags));
    }

    /** Lays a list out on a tall screen, so that its rows are children. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    // ------------------------------------------------------------------ helpers

    static StandInServer server() throws Exception {
        return StandInServer.start(StandInServer.PORT);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    static LoginActivity launch(String screenToGo) {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier screens' intents
        }
        Intent intent = new Intent(app(), LoginActivity.class);
        if (screenToGo != null) {
            intent.putExtra("screenToGo", screenToGo);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent peekStarted() {
        return shadowOf(app()).peekNextStartedActivity();
    }

    static void assertStarted(Class<?> activity) {
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(activity.getName(), started.getComponent().getClassName());
    }

    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.loginViewHolder);
    }

    /** A page of the landing pager. */
    static <T extends Fragment> T tab(FragmentActivity activity, Class<T> page) {
        for (Fragment f : top(activity).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> screen) throws Exception {
        waitUntil(() -> screen.isInstance(top(activity)) && top(activity).getView() != null);
        return screen.cast(top(activity));
    }

    static PopupWindow popupWith(int id) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null ? popup : null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.requireView().findViewById(id);
    }

    static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    static void phone(Fragment fragment, String number) {
        ((CountryCodePicker) view(fragment, R.id.ccp)).setCountryForPhoneCode(91);
        type(fragment, R.id.phoneEt, number);
    }

    static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the spinner, then item n of the list it opens, as a finger does; the spinner tells its
     * listener as on a device (once laid out, with the item's view), not at once as Robolectric's.
     */
    static void choose(Spinner spinner, int n) {
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View open = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) (open instanceof ListView ? open : ((ViewGroup) open).getChildAt(0));
        String shadowed = System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            items.performItemClick(items.getChildAt(n - items.getFirstVisiblePosition()), n, items.getItemIdAtPosition(n));
        } finally {
            if (shadowed == null) {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The device's location is at latitude, longitude (the start's `location`); a tap on box asks
     * Play services (PlayServicesLocation, registered by the test class) for it, and the place
     * picker the form then opens answers with the place of this name.
     */
    static void pickPlace(Fragment form, int box, double latitude, double longitude, String place) throws Exception {
        ShadowActivity host = shadowOf(form.requireActivity());
        ShadowActivity.IntentForResult asked = askPlace(form, box, latitude, longitude);
        GetLocationActivity picker = Robolectric.buildActivity(GetLocationActivity.class, asked.intent).setup().get();
        RecyclerView places = picker.findViewById(R.id.placeList);
        View[] row = new View[1];
        waitUntil(() -> {
            laidOut(places);
            for (int i = 0; i < places.getChildCount(); i++) {
                if (place.equals(((TextView) places.getChildAt(i).findViewById(R.id.placeName)).getText().toString())) {
                    row[0] = places.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        host.receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's location is at latitude, longitude; a tap on box asks for it, and the form starts
     * the place picker: the request, not yet answered.
     */
    static ShadowActivity.IntentForResult askPlace(Fragment form, int box, double latitude, double longitude) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowActivity host = shadowOf(form.requireActivity());
        while (host.getNextStartedActivityForResult() != null) {
            // earlier screens' intents
        }
        click(form, box);
        waitUntil(() -> host.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = host.getNextStartedActivityForResult();
        assertEquals(GetLocationActivity.class.getName(), asked.intent.getComponent().getClassName());
        return asked;
    }

    /** A finger's tap: a touch down and up at the centre of the part of v that shows, given to its window. */
    static void tap(View v) {
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown)) {
            fail("not in the window");
        }
        long now = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request to the stand-in server as this session's device sends it (token, user id): its "response". */
    static org.json.JSONObject post(String path, org.json.JSONObject body, String token, String enc) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StandInServer.PORT + "/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("token", token + "-x-" + enc);
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(body.put("userId", enc).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new org.json.JSONObject(new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("response");
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void waitUntil(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }
}
