package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.MyInterestListFragment;
import com.mm.parentconcern.fragment.MyPreferenceFragment;
import com.mm.parentconcern.fragment.MyProfileEditFragment;
import com.mm.parentconcern.fragment.MyProfileAboutMeFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.SettingsFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.VerifyEmailPhoneFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountAlreadyExistPopupFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;
import com.mm.parentconcern.fragment.newlogin.NewLoginFragment2;
import com.mm.parentconcern.fragment.newlogin.CreateAccountSecondScreenFragment;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Own profile, interests, settings and account, through TagsActivity's drawer and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One server serves every test in the class, so each test signs up its own phone numbers to
     * keep its accounts apart from the others'.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void signOutFromTheDrawer() throws Exception {
        signUp("9811200001", "Lata Roy", "lata-pass");
        TagsActivity tags = home();
        // The token is read before sign-out so the test can check afterwards that the server
        // dropped this session.
        String session = GlobalDataService.getInstance().getAuthToken();
        fromDrawer(tags, "Sign Out", SettingsFragment.class);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to \nsign out?", ((TextView) confirm.findViewById(R.id.footer)).getText().toString());
        // On the sign-out dialog btn1 confirms, unlike the notification dialog where btn2 does.
        confirm.findViewById(R.id.btn1).performClick();
        waitUntil(() -> peekStarted() != null);
        assertStarted(LoginActivity.class);
        assertNull(GlobalDataService.getInstance().deSerializeCurrentUser(app()));
        // Sign-out clears the locally stored user and ends the session on the server.
        assertFalse(((java.util.Map<?, ?>) field(server, "sessions")).containsKey(session));
    }

    @Test
    public void snoozeNotificationsInSettings() throws Exception {
        signUp("9811200002", "Hema Paul", "hema-pass");
        TagsActivity tags = home();
        SettingsFragment settings = fromDrawer(tags, "Settings", SettingsFragment.class);
        assertEquals("Notification alert turned on", text(settings, R.id.notiDesc));
        // changeNotification toggles the setting: the first click turns alerts off, the second
        // turns them back on.
        click(settings, R.id.changeNotification);
        assertEquals("Notification alert turned off", text(settings, R.id.notiDesc));
        assertTrue(GlobalDataService.getInstance().isNotifictionOff(tags));
        click(settings, R.id.changeNotification);
        assertFalse(GlobalDataService.getInstance().isNotifictionOff(tags));
    }

    @Test
    public void myInterestsFromTheProfile() throws Exception {
        signUp("9811200003", "Rina Bose", "rina-pass");
        TagsActivity tags = home();
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        waitUntil(() -> "Rina Bose".equals(text(profile, R.id.userName)));
        click(profile, R.id.interestInfoExpandBtn);
        assertEquals(View.VISIBLE, view(profile, R.id.interestSeeAllBtn).getVisibility());
        click(profile, R.id.interestSeeAllBtn);
        MyInterestListFragment interests = shownAs(tags, MyInterestListFragment.class);
        // A new account starts with three interests, Vocal among them.
        waitUntil(() -> "3 selected".equals(text(interests, R.id.selectedCountText)));
        assertTrue(box(interests, "Vocal").isChecked());
        assertFalse(box(interests, "Ballet").isChecked());

        box(interests, "Ballet").performClick();
        box(interests, "Vocal").performClick();
        // One box on and one off leaves the count at 3.
        assertEquals("3 selected", text(interests, R.id.selectedCountText));
        // Each box tap is saved on its own, so the server drops Music/Vocal and gains Dance/Ballet
        // without a save button.
        waitUntil(() -> interests("+919811200003").contains("Dance/Ballet")
                && !interests("+919811200003").contains("Music/Vocal"));
    }

    @Test
    public void myProfileAndAboutMe() throws Exception {
        signUp("9811200007", "Sita Jain", "sita-pass");
        TagsActivity tags = home();
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        waitUntil(() -> "Sita Jain".equals(text(profile, R.id.userName)) && "3 Interests".equals(text(profile, R.id.totalInterest)));
        click(profile, R.id.aboutTab);
        MyProfileAboutMeFragment about = shownAs(tags, MyProfileAboutMeFragment.class);
        // name and interests of eight parts
        waitUntil(() -> "Dance, Music, Politics".equals(text(about, R.id.userInterest))
                && "Profile completeness : 25%".equals(text(about, R.id.progressBarInsideText)));
        // The number is shown with its country code and a hyphen.
        assertEquals("+91-9811200007", text(about, R.id.userPhoneNumber));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    @Test
    public void interestPreferencesFromSettings() throws Exception {
        signUp("9811200004", "Gita Sen", "gita-pass");
        TagsActivity tags = home();
        SettingsFragment settings = fromDrawer(tags, "Settings", SettingsFragment.class);
        click(settings, R.id.interestBox);
        MyPreferenceFragment preferences = shownAs(tags, MyPreferenceFragment.class);
        RecyclerView list = view(preferences, R.id.preferences);
        // Politics is among the starting interests, so its box is checked when the list loads.
        waitUntil(() -> row(laidOut(list), "Politics") != null
                && ((CheckBox) row(list, "Politics").findViewById(R.id.selectInterest)).isChecked());
        row(list, "Politics").performClick();
        // The save button is waited for until it can be seen, because it only shows after a
        // change.
        waitUntil(() -> seen(view(preferences, R.id.saveBtn)));
        click(preferences, R.id.saveBtn);
        waitUntil(() -> ShadowToast.showedToast(
                "We connect you with Lykers who spark your interests. Thank you for updating your profile."));
        // The saved pairs must keep a Dance interest and have no Politics one.
        String saved = interests("+919811200004");
        assertTrue(saved, saved.contains("Dance/") && !saved.contains("Politics/"));
        assertStarted(TagsActivity.class);
    }

    @Test
    public void verifyMyEmailFromTheDrawer() throws Exception {
        signUp("9811200005", "Mala Dutta", "mala-pass");
        TagsActivity tags = home();
        MyProfileAboutMeFragment about = fromDrawer(tags, "Email Verify", MyProfileAboutMeFragment.class);
        waitUntil(() -> popupWith(R.id.verifyEmailBtn) != null);
        View popup = popupWith(R.id.verifyEmailBtn).getContentView();
        ((EditText) popup.findViewById(R.id.email)).setText("mala@example.org");
        // The address must be confirmed available before verifying, or the verify click does
        // nothing useful.
        waitUntil(() -> (Boolean) field(about, "availableEmail"));
        popup.findViewById(R.id.verifyEmailBtn).performClick();
        waitUntil(() -> popupWith(R.id.resendEmailBtn) != null);
        assertEquals("Verification link sent to your email\nmala@example.org",
                ((TextView) popupWith(R.id.resendEmailBtn).getContentView().findViewById(R.id.resendEmailText)).getText().toString());
        // Sending the link also stores the address on the account.
        assertEquals("mala@example.org", server.user("+919811200005").getString("email"));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    @Test
    public void verifyEmailChecksTheAddress() throws Exception {
        signUp("9811200006", "Nina Ghosh", "nina-pass");
        TagsActivity tags = home();
        fromDrawer(tags, "Email Verify", MyProfileAboutMeFragment.class);
        waitUntil(() -> popupWith(R.id.verifyEmailBtn) != null);
        PopupWindow window = popupWith(R.id.verifyEmailBtn);
        View popup = window.getContentView();
        TextView error = popup.findViewById(R.id.errorEmailText);
        // An empty address is refused first, then one without an @, and neither reaches the
        // server.
        popup.findViewById(R.id.verifyEmailBtn).performClick();
        assertEquals("Please enter email", error.getText().toString());
        ((EditText) popup.findViewById(R.id.email)).setText("nina.example.org");
        popup.findViewById(R.id.verifyEmailBtn).performClick();
        assertEquals("Please enter valid email", error.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // A refused address leaves the popup open and the account's email null.
        assertTrue(window.isShowing());
        assertTrue(server.user("+919811200006").isNull("email"));
    }

    @Test
    public void signInErrorsShowTheirPopups() throws Exception {
        signUp("9811200008", "Asha Das", "asha-pass");
        LoginActivity login = launch(null);
        NewLoginFragment signIn = tab(login, NewLoginFragment.class);
        // "98112" is too short, so the popup shows at once without a server call, hence no wait.
        phone(signIn, "98112");
        type(signIn, R.id.passwordEt, "asha-pass");
        click(signIn, R.id.loginBtn);
        assertEquals(login.getString(R.string.profile_popup_incorrect_phone), popupText());
        popupWith(R.id.popupMessage).getContentView().findViewById(R.id.button1).performClick();
        assertNull(popupWith(R.id.popupMessage));

        phone(signIn, "9811200008");
        type(signIn, R.id.passwordEt, "not-asha");
        click(signIn, R.id.loginBtn);
        waitUntil(() -> popupWith(R.id.popupMessage) != null);
        assertEquals(login.getString(R.string.profile_popup_incorrect_password), popupText());
        popupWith(R.id.popupMessage).getContentView().findViewById(R.id.closeBtn).performClick();

        phone(signIn, "9811200098");
        click(signIn, R.id.loginBtn);
        waitUntil(() -> popupWith(R.id.popupMessage) != null);
        assertEquals(login.getString(R.string.profile_popup_not_registered_another), popupText());
        // For a number with no account, button1 leads to account creation.
        popupWith(R.id.popupMessage).getContentView().findViewById(R.id.button1).performClick();
        waitFor(login, CreateAccountFirstScreenFragment.class);
    }

    @Test
    public void coverAndProfilePicturesFromTheCamera() throws Exception {
        signUp("9811200009", "Uma Sinha", "uma-pass");
        TagsActivity tags = home();
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        waitUntil(() -> "Uma Sinha".equals(text(profile, R.id.userName)));
        click(profile, R.id.editProfileBtn);
        MyProfileEditFragment edit = shownAs(tags, MyProfileEditFragment.class);
        // Both permissions are granted so the chooser goes straight to the camera instead of
        // asking.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        click(edit, R.id.chooseCoverImage);
        // Item 0 is the camera, as the IMAGE_CAPTURE action below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(tags).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());

        // the camera writes its photo where the app asked
        java.io.File photo = (java.io.File) field(edit, "rawfile");
        // The camera returns no data, so the app reads the file it named in rawfile, and that file
        // must exist before the result is delivered.
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // Any decodable JPEG will do; 640×480 at quality 90.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(tags).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> ShadowToast.showedToast("Profile updated"));
        assertTrue(String.valueOf(field(account("+919811200009"), "coverUrl")).contains("/images/"));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());

        // the profile picture: the camera, then the crop screen, then the upload is saved
        ShadowToast.reset();
        click(edit, R.id.userImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult portrait = shadowOf(tags).getNextStartedActivityForResult();
        java.io.File face = (java.io.File) field(edit, "rawfile");
        // The folder already exists from the cover photo.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(face)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(tags).receiveResult(portrait.intent, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // For the profile picture, the camera result goes on to the crop screen, started for a
        // result.
        android.content.Intent crop = shadowOf(tags).getNextStartedActivityForResult().intent;
        Activity cropper = org.robolectric.Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).setup().get();
        // The crop activity's own result is handed back as if it had finished.
        shadowOf(tags).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil(() -> ShadowToast.showedToast("Profile updated"));
        assertTrue(String.valueOf(field(account("+919811200009"), "imageUrl")).contains("/images/"));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());

        // another account opens her profile as the app's lists do: her cover shows, loaded from its address,
        // and her picture's address serves it (the avatar falls back to a drawable of its own when it cannot load)
        JSONObject uma = server.user("+919811200009");
        signUp("9811200014", "Rekha Das", "rekha-pass");
        TagsActivity other = home();
        TagsActivity.showUserDetails(uma.getString("userId"));
        View seen = shownAs(other, NewOtherUserDetailsFragment.class).requireView().findViewById(R.id.publicUserView);
        waitUntil(() -> ((android.widget.ImageView) seen.findViewById(R.id.coverImage)).getDrawable() != null);
        // The stored imageUrl must serve the uploaded bytes.
        try (java.io.InputStream served = new java.net.URL(uma.getString("imageUrl")).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void birthdayGenderAndEmailPrivacyInTheEditor() throws Exception {
        signUp("9811200011", "Tia Kapoor", "tia-pass");
        TagsActivity tags = home();
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        waitUntil(() -> "Tia Kapoor".equals(text(profile, R.id.userName)));
        click(profile, R.id.editProfileBtn);
        MyProfileEditFragment edit = shownAs(tags, MyProfileEditFragment.class);
        waitUntil(() -> text(edit, R.id.userName).startsWith("Tia"));
        Object account = account("+919811200011");

        click(edit, R.id.male);
        waitUntil(() -> ShadowToast.showedToast("Gender updated"));
        assertEquals("Male", field(account, "gender"));

        click(edit, R.id.birthdayBox);
        // DatePicker months are zero-based, so (1990, 2, 15) is 15 March 1990 and is saved as
        // "1990-03-15".
        Dialog picker = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 2, 15);
        picker.findViewById(R.id.date_time_set).performClick();
        waitUntil(() -> ShadowToast.showedToast("Profile updated"));
        assertEquals("1990-03-15", field(account, "dateOfBirth"));

        click(edit, R.id.emailPrivacy);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectPrivate).performClick();
        waitUntil(() -> ShadowToast.showedToast("Email privacy status changed"));
        // Private email is stored as the string "1".
        assertEquals("1", ((java.util.Map<?, ?>) field(account, "privacy")).get("isEmailPrivate"));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    @Test
    public void newEmailIsVerifiedWithACode() throws Exception {
        signUp("9811200012", "Kavya Menon", "kavya-pass");
        TagsActivity tags = home();
        ShowMyProfileFragment profile = fromDrawer(tags, "Profile", ShowMyProfileFragment.class);
        waitUntil(() -> "Kavya Menon".equals(text(profile, R.id.userName)));
        click(profile, R.id.editProfileBtn);
        MyProfileEditFragment edit = shownAs(tags, MyProfileEditFragment.class);
        waitUntil(() -> text(edit, R.id.userName).startsWith("Kavya"));
        type(edit, R.id.userName, "Kavya Menon");
        type(edit, R.id.userEmail, "kavya@example.org");
        waitUntil(() -> "Available".equals(text(edit, R.id.textCheckMail)));
        click(edit, R.id.saveProfile);
        VerifyEmailPhoneFragment verify = shownAs(tags, VerifyEmailPhoneFragment.class);
        assertTrue(ShadowToast.showedToast("Verification Code sent to email"));
        Object account = account("+919811200012");
        String code = (String) field(account, "contactCode");

        // The wrong code is chosen to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(verify, R.id.verificationCodeEditText, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.verifyButton);
        com.google.android.material.textfield.TextInputLayout box = view(verify, R.id.codeBox);
        waitUntil(() -> "Invalid Verification Code".equals(String.valueOf(box.getError())));

        type(verify, R.id.verificationCodeEditText, code);
        click(verify, R.id.verifyButton);
        waitUntil(() -> ShadowToast.showedToast("Email verified"));
        // The new email is stored only after the right code.
        assertEquals("kavya@example.org", field(account, "email"));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    @Test
    public void signInFromTheExistingAccountScreen() throws Exception {
        signUp("9811200013", "Ira Basu", "ira-pass");
        LoginActivity login = launch("signUp");
        Fragment existing = enterNumber(login, "9811200013", CreateAccountAlreadyExistPopupFragment.class);
        click(existing, R.id.loginBtn);
        NewLoginFragment2 signIn = waitFor(login, NewLoginFragment2.class);
        // This sign-in screen is reached from another screen, so it shows a back arrow.
        assertEquals(View.VISIBLE, view(signIn, R.id.backArrow).getVisibility());
        phone(signIn, "9811200013");
        type(signIn, R.id.passwordEt, "ira-pass");
        click(signIn, R.id.loginBtn);
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);
        assertEquals("Ira Basu", GlobalDataService.getInstance().getCurrentUser().getFirstName());
    }

    @Test
    public void appleAndGoogleSignInFailuresAreShown() throws Exception {
        LoginActivity login = launch("signUp");
        CreateAccountSecondScreenFragment verify = enterNumber(login, "9811200010", CreateAccountSecondScreenFragment.class);
        click(verify, R.id.appleLogin);
        waitUntil(() -> popupWith(R.id.acceptContinueBtn) != null);
        popupWith(R.id.acceptContinueBtn).getContentView().findViewById(R.id.acceptContinueBtn).performClick();
        waitUntil(() -> ShadowToast.showedToast(login.getString(R.string.profile_apple_sign_in_failed)));

        click(verify, R.id.googleLogin);
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled Google result counts as a failure, and the screen stays where it was.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> ShadowToast.showedToast(login.getString(R.string.profile_google_sign_in_failed)));
        assertTrue(top(login) instanceof CreateAccountSecondScreenFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** What a user sees: shown, with a size, inside the window. */
    private static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    private static String popupText() {
        // A popup with popupMessage must be showing, or popupWith returns null.
        return ((TextView) popupWith(R.id.popupMessage).getContentView().findViewById(R.id.popupMessage)).getText().toString();
    }


    /** The interest box with this label on the interests screen. */
    private static CheckBox box(MyInterestListFragment screen, String label) {
        ViewGroup list = view(screen, R.id.interestCategories);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.interestChk);
            if (box != null && label.equals(box.getText().toString())) {
                return box;
            }
        }
        // Only laid-out children are searched, so a box scrolled off the list is not found.
        throw new AssertionError("no box " + label);
    }

    /** The preference row named so, or null. */
    private static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, so the caller lays the list out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.preferenceName);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The stand-in's account of this phone number. */
    private static Object account(String phone) throws Exception {
        // The map is keyed by digits only: "+919811200009" becomes "919811200009".
        return ((java.util.Map<?, ?>) field(server, "byPhone")).get(phone.replaceAll("[^0-9]", ""));
    }

    /** The interests the stand-in holds for this phone number, as "type/subType" pairs. */
    private static String interests(String phone) throws Exception {
        JSONArray interests = (JSONArray) field(account(phone), "interests");
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < interests.length(); i++) {
            JSONObject item = interests.getJSONObject(i);
            // Each pair is followed by a space, e.g. "Dance/Ballet Music/Vocal ", so
            // contains("Dance/") matches any Dance interest.
            pairs.append(item.optString("type")).append('/').append(item.optString("subType")).append(' ');
        }
        return pairs.toString();
    }

    /** A field of an object, read as Android's reflection allows. */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // Walks up from the runtime class to the first class that declares the name. The name must
        // exist somewhere in the chain, since the search has nothing left past Object.
        while (java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
