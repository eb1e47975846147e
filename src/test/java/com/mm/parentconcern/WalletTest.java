package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.graphics.Rect;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.PopupPaypalWallet2Fragment;
import com.mm.parentconcern.fragment.PopupPaytmWallet2Fragment;
import com.mm.parentconcern.fragment.MyReferralFragment;
import com.mm.parentconcern.fragment.ReferCodeEditFragment;
import com.mm.parentconcern.fragment.ReferralFragment;
import com.mm.parentconcern.fragment.WalletPointEmailFragment;
import com.mm.parentconcern.fragment.WalletPointPaypal2Fragment;
import com.mm.parentconcern.fragment.WalletPointPaypalMyRedeem2Fragment;
import com.mm.parentconcern.fragment.WalletPointVerifyEmailFragment;
import com.mm.parentconcern.fragment.WalletPointPaytm2Fragment;
import com.mm.parentconcern.fragment.WalletPointPaytmMyRedeem2Fragment;
import com.mm.parentconcern.fragment.login.NewSignupFragment;
import com.mm.parentconcern.fragment.newlogin.CountryChooseFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountPasswordFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountSecondScreenFragment;
import com.mm.parentconcern.fragment.newlogin.MainInterestChooseFragment;
import com.mm.parentconcern.lib.Utils;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;
import server.WalletArea;

/** The wallet from the drawer's "LYK Wallet" row: balance, cards, month points, a Paytm redemption and a PayPal one. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void walletShowsBalanceCardsAndMonthPoints() throws Exception {
        signUp("9811700001", "Anil Kumar", "anil-pass");
        wallet().credit("+919811700001", "FMVDO", 640);
        TagsActivity tags = home();
        NewWalletActivityDetails details = fromDrawer(tags, "LYK Wallet", NewWalletActivityDetails.class);

        waitUntil(() -> "640".equals(text(details, R.id.totalpoint)));
        assertEquals("640", text(details, R.id.currentMonthPoint));
        RecyclerView cards = laidOut(view(details, R.id.cards_post_Rv));
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("Post on LYK", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        waitUntil(() -> "640".equals(text(details, R.id.coinNumber)));
        RecyclerView months = laidOut(view(details, R.id.month));
        assertEquals(6, months.getAdapter().getItemCount());
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
        months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.monthName).performClick();
        assertEquals("0", text(details, R.id.coinNumber));

        laidOut(view(details, R.id.cards_post_Rv)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.knowMoreTextBox).performClick();
        KnowMoreConnectionPopupFragment knowMore = shownAs(tags, KnowMoreConnectionPopupFragment.class);
        waitUntil(() -> "Make connections".equals(text(knowMore, R.id.heading)));

    }

    @Test
    public void aCardsTermsStayListedWhenTheSystemRecreatesTheScreen() throws Exception {
        signUp("9811700031", "Lata Rao", "lata-pass");
        home();
        org.robolectric.android.controller.ActivityController<TagsActivity> controller = org.robolectric.Robolectric.buildActivity(TagsActivity.class).setup();
        TagsActivity tags = controller.get();
        NewWalletActivityDetails details = fromDrawer(tags, "LYK Wallet", NewWalletActivityDetails.class);
        waitUntil(() -> laidOut(view(details, R.id.cards_post_Rv)).getAdapter() != null && laidOut(view(details, R.id.cards_post_Rv)).getAdapter().getItemCount() == 4);
        laidOut(view(details, R.id.cards_post_Rv)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.knowMoreTextBox).performClick();
        KnowMoreChatPopupFragment knowMore = shownAs(tags, KnowMoreChatPopupFragment.class);
        waitUntil(() -> "Chat with connections".equals(text(knowMore, R.id.heading)));
        TextView link = view(knowMore, R.id.termsandcondition);
        ((android.text.Spanned) link.getText()).getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(link);
        int terms = laidOut(view(shownAs(tags, TermsAndConditionPopupFragment.class), R.id.termsRv)).getAdapter().getItemCount();
        assertTrue(terms > 0);

        controller.recreate();
        assertEquals(terms, laidOut(view(shownAs(controller.get(), TermsAndConditionPopupFragment.class), R.id.termsRv)).getAdapter().getItemCount());
    }

    @Test
    public void aPostEarnsThePostCardsCoins() throws Exception {
        signUp("9811700009", "Ravi Menon", "ravi-pass");
        TagsActivity tags = home();
        FeedTest.createPost(tags, "Garage sale on Sunday");
        NewWalletActivityDetails details = fromDrawer(tags, "LYK Wallet", NewWalletActivityDetails.class);
        waitUntil(() -> "10".equals(text(details, R.id.totalpoint)));
    }

    @Test
    public void aFriendWhoJoinsWithMyEditedCodeEarnsTheReferralCoins() throws Exception {
        signUp("9811700010", "Uma Iyer", "uma-pass");
        TagsActivity tags = home();
        click(fromDrawer(tags, "My Referral", MyReferralFragment.class), R.id.editReferCode);
        ReferCodeEditFragment edit = shownAs(tags, ReferCodeEditFragment.class);
        type(edit, R.id.referCodeBox, "UMAFRIENDS");
        click(edit, R.id.referCodeButton);
        waitUntil(() -> "Referral Link updated".equals(ShadowToast.getTextOfLatestToast()));

        signUp("9811700011", "Vani Rao", "vani-pass", "umafriends");
        TagsActivity again = GroupsTest.signIn("9811700010", "uma-pass");
        NewWalletActivityDetails details = fromDrawer(again, "LYK Wallet", NewWalletActivityDetails.class);
        waitUntil(() -> "100".equals(text(details, R.id.totalpoint)));
    }

    @Test
    public void redeemToPaytmAfterPhoneAndEmailCodesIsPending() throws Exception {
        signUp("9811700002", "Bina Das", "bina-pass");
        wallet().credit("+919811700002", "FMCONN", 600);
        TagsActivity tags = home();
        VerifyPhoneNumberFragment phone = toPhoneStep(tags);
        assertEquals("9811700002", text(phone, R.id.phoneEt));

        click(phone, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("+919811700002") != null);
        type(phone, R.id.otpEt, wallet().lastCode("+919811700002"));
        click(phone, R.id.nextBtn);
        VerifyEmailIdFragment email = shownAs(tags, VerifyEmailIdFragment.class);
        type(email, R.id.emailEt, "bina@example.com");
        click(email, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("bina@example.com") != null);
        type(email, R.id.otpEt, wallet().lastCode("bina@example.com"));
        click(email, R.id.nextBtn);

        PopupPaytmWallet2Fragment payout = shownAs(tags, PopupPaytmWallet2Fragment.class);
        type(payout, R.id.phoneNoEt, "9811700002");
        click(payout, R.id.redeemBtn);
        RedeemPendingFragment pending = shownAs(tags, RedeemPendingFragment.class);
        assertTrue(text(pending, R.id.amountRedeemText).startsWith("A payment of ₹100 has been"));
        JSONArray payouts = wallet().payouts("+919811700002");
        assertEquals(1, payouts.length());
        assertEquals("PENDING", payouts.getJSONObject(0).getString("status"));
        assertEquals("100", payouts.getJSONObject(0).getString("amount"));
        assertEquals("bina@example.com", payouts.getJSONObject(0).getString("email"));

        click(pending, R.id.closeBtn);
        WalletPointPaytm2Fragment paytm = shownAs(tags, WalletPointPaytm2Fragment.class);
        waitUntil(() -> "100 LYK Coins Earned".equals(text(paytm, R.id.totalpointText)));
        click(paytm, R.id.transactionBtn);
        WalletPointPaytmMyRedeem2Fragment history = shownAs(tags, WalletPointPaytmMyRedeem2Fragment.class);
        RecyclerView rows = view(history, R.id.amountListView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, view(history, R.id.noDataFoundBox).getVisibility());

        // 100 coins left: the first amount is short of points, and with both verified it ends unsuccessful
        click(history, R.id.backBtn);
        WalletPointPaytm2Fragment again = shownAs(tags, WalletPointPaytm2Fragment.class);
        RecyclerView amounts = view(again, R.id.amountListView);
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 4
                && laidOut(amounts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.couponsBtn).getVisibility() == View.VISIBLE);
        laidOut(amounts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.couponsBtn).performClick();
        shownAs(tags, RedeemUnsuccessfulFragment.class);
        assertEquals(1, wallet().payouts("+919811700002").length());
    }

    @Test
    public void phoneStepNeedsTheRightCode() throws Exception {
        signUp("9811700003", "Chandra Iyer", "chandra-pass");
        wallet().credit("+919811700003", "FMCONN", 500);
        TagsActivity tags = home();
        VerifyPhoneNumberFragment phone = toPhoneStep(tags);

        click(phone, R.id.nextBtn);
        assertEquals(View.VISIBLE, view(phone, R.id.codeError).getVisibility());
        click(phone, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("+919811700003") != null);
        String code = wallet().lastCode("+919811700003");
        type(phone, R.id.otpEt, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.nextBtn);
        waitUntil(() -> "Incorrect OTP entered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(tags) == phone);
    }


    @Test
    public void approvedPromotionCreditLeadsToTheWalletEmailLink() throws Exception {
        signUp("9811700004", "Divya Nair", "divya-pass");
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabNotifications).performClick();
        NotificationListFragment notifications = shownAs(tags, NotificationListFragment.class);
        // what a tap on an "approvedCpl" notification does
        notifications.approveCpl("50", "Diwali sale");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("You have got a Wallet credit of 50 for participating at Diwali sale.",
                ((TextView) popup.findViewById(R.id.walletText)).getText().toString());
        popup.findViewById(R.id.walletBtn).performClick();
        WalletPointEmailFragment email = shownAs(tags, WalletPointEmailFragment.class);

        click(email, R.id.continueBtn);
        assertEquals(tags.getString(R.string.required), text(email, R.id.errorText));
        type(email, R.id.emailEt, "divya@example.com");
        click(email, R.id.promotionalCheck);
        click(email, R.id.continueBtn);
        shownAs(tags, WalletPointVerifyEmailFragment.class);
        assertEquals("divya@example.com", wallet().validationLinks("+919811700004").getString(0));
    }

    @Test
    public void redeemToPaypalFromAGbAccountAfterPhoneAndEmailCodesIsPendingInDollars() throws Exception {
        signUpGb("9812300001", "Ellen Price", "ellen-pass");
        wallet().credit("+449812300001", "FMCONN", 600);
        TagsActivity tags = home();
        NewWalletActivityDetails details = fromDrawer(tags, "LYK Wallet", NewWalletActivityDetails.class);
        click(details, R.id.redeemCoinBtn);
        RedeemScreenFragment redeem = shownAs(tags, RedeemScreenFragment.class);
        waitUntil(() -> "USD 12".equals(text(redeem, R.id.totalcoins)));
        assertEquals(View.GONE, view(redeem, R.id.paytmBtn).getVisibility());
        click(redeem, R.id.paypalBtn);
        WalletPointPaypal2Fragment paypal = shownAs(tags, WalletPointPaypal2Fragment.class);
        RecyclerView amounts = view(paypal, R.id.amountListView);
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 4);
        assertEquals("10", ((TextView) laidOut(amounts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.redeemAmount)).getText().toString());
        laidOut(amounts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.couponsBtnEnable).performClick();

        VerifyPhoneNumberFragment phone = shownAs(tags, VerifyPhoneNumberFragment.class);
        assertEquals("9812300001", text(phone, R.id.phoneEt));
        click(phone, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("+449812300001") != null);
        type(phone, R.id.otpEt, wallet().lastCode("+449812300001"));
        click(phone, R.id.nextBtn);
        VerifyEmailIdFragment email = shownAs(tags, VerifyEmailIdFragment.class);
        type(email, R.id.emailEt, "ellen@example.com");
        click(email, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("ellen@example.com") != null);
        type(email, R.id.otpEt, wallet().lastCode("ellen@example.com"));
        click(email, R.id.nextBtn);

        PopupPaypalWallet2Fragment payout = shownAs(tags, PopupPaypalWallet2Fragment.class);
        type(payout, R.id.emailEt, "ellen.pay@example.com");
        click(payout, R.id.redeemBtn);
        RedeemPendingFragment pending = shownAs(tags, RedeemPendingFragment.class);
        assertTrue(text(pending, R.id.amountRedeemText).startsWith("A payment of $10.00 has been"));
        JSONArray payouts = wallet().payouts("+449812300001");
        assertEquals(1, payouts.length());
        assertEquals("paypal", payouts.getJSONObject(0).getString("kind"));
        assertEquals("PENDING", payouts.getJSONObject(0).getString("status"));
        assertEquals("10.00", payouts.getJSONObject(0).getString("amount"));
        assertEquals("ellen.pay@example.com", payouts.getJSONObject(0).getString("email"));

        click(pending, R.id.closeBtn);
        WalletPointPaypal2Fragment again = shownAs(tags, WalletPointPaypal2Fragment.class);
        waitUntil(() -> "100 LYK Coins Earned".equals(text(again, R.id.totalpointText)));
        click(again, R.id.transactionBtn);
        WalletPointPaypalMyRedeem2Fragment history = shownAs(tags, WalletPointPaypalMyRedeem2Fragment.class);
        RecyclerView rows = view(history, R.id.amountListView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, view(history, R.id.noDataFoundBox).getVisibility());
        View row = laidOut(rows).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("10.00", ((TextView) row.findViewById(R.id.redeemAmount)).getText().toString());
        assertEquals("Complete", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void paypalStepsCheckTheEmailTheCodeAndThePaypalId() throws Exception {
        signUpGb("9812300002", "Fred Hale", "fred-pass");
        wallet().credit("+449812300002", "FMCONN", 600);
        TagsActivity tags = home();
        // 600 coins: the second amount (1000 coins) is short, and it ends unsuccessful once both are verified
        RecyclerView amounts = view(toPaypalAmounts(tags), R.id.amountListView);
        waitUntil(() -> laidOut(amounts).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.couponsBtn).getVisibility() == View.VISIBLE);
        laidOut(amounts).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.couponsBtn).performClick();
        VerifyPhoneNumberFragment phone = shownAs(tags, VerifyPhoneNumberFragment.class);
        click(phone, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("+449812300002") != null);
        type(phone, R.id.otpEt, wallet().lastCode("+449812300002"));
        click(phone, R.id.nextBtn);

        VerifyEmailIdFragment email = shownAs(tags, VerifyEmailIdFragment.class);
        type(email, R.id.emailEt, "");
        click(email, R.id.generateCodeBtn);
        assertEquals("Please enter email", text(email, R.id.emailIdError));
        type(email, R.id.emailEt, "fred.example.com");
        click(email, R.id.generateCodeBtn);
        assertEquals("Please enter valid email", text(email, R.id.emailIdError));
        type(email, R.id.emailEt, "fred@example.com");
        click(email, R.id.generateCodeBtn);
        waitUntil(() -> wallet().lastCode("fred@example.com") != null);
        String code = wallet().lastCode("fred@example.com");
        click(email, R.id.nextBtn);
        waitUntil(() -> seen(view(email, R.id.otpError)));
        assertEquals(tags.getString(R.string.wallet_code_error), text(email, R.id.otpError));
        type(email, R.id.otpEt, code.equals("000000") ? "111111" : "000000");
        click(email, R.id.nextBtn);
        waitUntil(() -> "Incorrect OTP entered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(tags) == email);
        type(email, R.id.otpEt, code);
        click(email, R.id.nextBtn);
        shownAs(tags, RedeemUnsuccessfulFragment.class);

        // both verified now: the first amount goes straight to the PayPal id, which is checked
        RecyclerView again = view(toPaypalAmounts(tags), R.id.amountListView);
        laidOut(again).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.couponsBtnEnable).performClick();
        PopupPaypalWallet2Fragment payout = shownAs(tags, PopupPaypalWallet2Fragment.class);
        click(payout, R.id.redeemBtn);
        assertEquals("Please enter your paypal id", ShadowToast.getTextOfLatestToast());
        type(payout, R.id.emailEt, "fred-pay");
        click(payout, R.id.redeemBtn);
        assertEquals("Please enter your valid paypal id", ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallet().payouts("+449812300002").length());
    }

    // ------------------------------------------------------------------ helpers

    /** What a user sees: shown, with a size, inside the window. */
    private static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /** Drawer's wallet, Redeem, PayPal: the amounts, once all four are listed. */
    private static WalletPointPaypal2Fragment toPaypalAmounts(TagsActivity tags) throws Exception {
        NewWalletActivityDetails details = fromDrawer(tags, "LYK Wallet", NewWalletActivityDetails.class);
        click(details, R.id.redeemCoinBtn);
        RedeemScreenFragment redeem = shownAs(tags, RedeemScreenFragment.class);
        waitUntil(() -> text(redeem, R.id.totalcoins).startsWith("USD "));
        click(redeem, R.id.paypalBtn);
        WalletPointPaypal2Fragment paypal = shownAs(tags, WalletPointPaypal2Fragment.class);
        RecyclerView amounts = view(paypal, R.id.amountListView);
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 4);
        return paypal;
    }

    /** Screens.signUp for a United Kingdom number (+44), with the United Kingdom on the country screen. */
    private static void signUpGb(String number, String name, String password) throws Exception {
        LoginActivity login = launch("signUp");
        click(tab(login, NewSignupFragment.class), R.id.signUpBtn);
        Fragment first = waitFor(login, CreateAccountFirstScreenFragment.class);
        ((CountryCodePicker) view(first, R.id.ccp)).setCountryForPhoneCode(44);
        type(first, R.id.phoneEt, number);
        click(first, R.id.nextBtn);
        Fragment verify = waitFor(login, CreateAccountSecondScreenFragment.class);
        type(verify, R.id.otpEt, server().lastCode("+44" + number));
        click(verify, R.id.nextBtn);
        Fragment account = waitFor(login, CreateAccountPasswordFragment.class);
        type(account, R.id.nameEt, name);
        type(account, R.id.passwordEt, password);
        type(account, R.id.rePasswordEt, password);
        click(account, R.id.nextBtn);
        CountryChooseFragment country = waitFor(login, CountryChooseFragment.class);
        ((CountryCodePicker) view(country, R.id.ccp)).setCountryForNameCode("GB");
        click(country, R.id.nextBtn);
        MainInterestChooseFragment interests = waitFor(login, MainInterestChooseFragment.class);
        RecyclerView list = view(interests, R.id.mainListRv);
        laidOut(list);
        for (int i = 0; i < 3; i++) {
            if (!Utils.getInterests().get(i).isSelected()) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        click(interests, R.id.nextBtn);
        click(waitFor(login, ReferralFragment.class), R.id.skipBtn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer's wallet, Redeem, Paytm, the first amount: the phone verification step. */
    private static VerifyPhoneNumberFragment toPhoneStep(TagsActivity tags) throws Exception {
        NewWalletActivityDetails details = fromDrawer(tags, "LYK Wallet", NewWalletActivityDetails.class);
        click(details, R.id.redeemCoinBtn);
        RedeemScreenFragment redeem = shownAs(tags, RedeemScreenFragment.class);
        waitUntil(() -> text(redeem, R.id.totalcoins).startsWith("₹"));
        click(redeem, R.id.paytmBtn);
        WalletPointPaytm2Fragment paytm = shownAs(tags, WalletPointPaytm2Fragment.class);
        RecyclerView amounts = view(paytm, R.id.amountListView);
        waitUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 4);
        laidOut(amounts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.couponsBtnEnable).performClick();
        return shownAs(tags, VerifyPhoneNumberFragment.class);
    }

    /** The stand-in's wallet area, found among its areas. */
    static WalletArea wallet() throws Exception {
        Field field = StandInServer.class.getDeclaredField("areas");
        field.setAccessible(true);
        for (Object area : (List<?>) field.get(server())) {
            if (area instanceof WalletArea) {
                return (WalletArea) area;
            }
        }
        throw new AssertionError("no wallet area");
    }
}
