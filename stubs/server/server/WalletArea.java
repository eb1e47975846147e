// Stand-in server, wallet, redeem and gift cards: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// Points: a ledger per account. The server credits what its endpoints report an account did, at
// each card's points: a post it made (not deleted), an accepted connection (for both sides), a
// one-to-one chat it wrote in with a connection, an account that signed up with its referral code;
// a test may credit points with credit(). The wallet's OTP steps (LYKWallet/walletValidateOTPsend,
// verifyOtpCode) print their codes like the sign-up's; lastCode reads them. A payout (node rdmp, rdmpypl) is
// recorded, its points are held, and it is answered as pending: no payment service is called.
package server;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletArea implements StandInServer.Area {

    /** The ways to earn, as the wallet's cards show them: type, name, points, what earns them. */
    private static final String[][] CARDS = {
            {"FMVDO", "Post on LYK", "10", "a post you share"},
            {"FMCONN", "Make connections", "50", "a connection that accepts or that you accept"},
            {"FMCONNCHAT", "Chat with connections", "5", "a chat with a connection"},
            {"FMCONNREF", "Refer a friend", "100", "a friend who joins with your referral"},
    };
    /** Coins a redeemed unit of money costs (WalletPointPaytm2Fragment.redeemCoupons2). */
    private static final int POINTS_PER_UNIT = 5;

    /** One credit (or, negative, a payout's hold) to an account. */
    static class Entry {
        int user;
        String type;
        int points;
        LocalDate date;
    }

    private final StandInServer server;
    final List<Entry> ledger = new CopyOnWriteArrayList<>();
    /** What has been credited already ("FMCONN:101-102:101"), so it is credited once. */
    private final Set<String> credited = ConcurrentHashMap.newKeySet();
    /** Codes sent by walletValidateOTPsend, by phone digits or email; and what each user verified. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> emails = new ConcurrentHashMap<>();
    /** The wallet email links sent (getValidateUrlToEmail), and each account's promotional-mail consent. */
    final List<JSONObject> links = new CopyOnWriteArrayList<>();
    private final Map<Integer, String> accepted = new ConcurrentHashMap<>();
    /** Payout requests (rdmp, rdmpypl) as sent, with the user, kind and status added. */
    final List<JSONObject> payouts = new CopyOnWriteArrayList<>();

    WalletArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("node") && (action.equals("rdmp") || action.equals("rdmpypl"))) {
            return payout(in, token, action.equals("rdmp") ? "paytm" : "paypal");
        }
        if (root.equals("node") && (action.equals("ptmtxns") || action.equals("pypltxns"))) {
            return transactions(in, token, action.equals("ptmtxns") ? "paytm" : "paypal");
        }
        if (!root.equals("api") || !action.startsWith("LYKWallet/")) {
            return null;
        }
        if (action.equals("LYKWallet/walletValidateOTPsend")) {
            return sendCode(in);
        }
        StandInServer.Account account = server.sessionUser(in, token);
        if (action.equals("LYKWallet/getUserWalletStatus")) {
            // a plain JSON call without the session header: the body's user id
            account = server.byId.get(StandInServer.userId(in));
        }
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        switch (action) {
            case "LYKWallet/getWalletDetails_v1":
                return details(account);
            case "LYKWallet/getMonthsWalletPoint":
                return months(account, in);
            case "LYKWallet/getWalletPointsDistribution":
                return distribution(in.optString("type"));
            case "LYKWallet/getPaytmAmountList":
                return StandInServer.response(new JSONObject().put("balance", balance(account))
                        .put("minimumPoints", 100 * POINTS_PER_UNIT));
            case "LYKWallet/getUserWalletStatus":
                return StandInServer.response(new JSONObject()
                        .put("smsVerified", verified.contains(account.id + ":phone") ? "1" : "0")
                        .put("emaillVerified", verified.contains(account.id + ":email") ? "1" : "0"));
            case "LYKWallet/verifyOtpCode":
                return verifyCode(account, in, token);
            case "LYKWallet/getValidateUrlToEmail":
                return validationLink(account, in);
            case "LYKWallet/getUserEmail":
                return StandInServer.response(new JSONObject()
                        .put("email", account.email == null || account.email.isEmpty() ? "Not Found" : account.email)
                        .put("promotionalAccepted", accepted.getOrDefault(account.id, "N")));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ for tests

    /** Credits points of a card's type to the account of this phone number, today. */
    public void credit(String phone, String type, int points) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        add(account.id, type, points);
    }

    /** The wallet code last sent to this phone number ("+919876500001") or email, not used yet. */
    public String lastCode(String identity) {
        return codes.get(key(identity));
    }

    /** The payout requests of this phone number's account, as they were sent. */
    public JSONArray payouts(String phone) {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        JSONArray list = new JSONArray();
        for (JSONObject payout : payouts) {
            if (account != null && payout.optInt("user") == account.id) {
                list.put(payout);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ points

    private void add(int user, String type, int points) {
        Entry entry = new Entry();
        entry.user = user;
        entry.type = type;
        entry.points = points;
        entry.date = LocalDate.now();
        ledger.add(entry);
    }

    /** Credits what the server's other state reports the account did and is not credited yet. */
    private synchronized void sync(StandInServer.Account account) {
        for (StandInServer.Link link : server.links) {
            if (link.accepted && (link.from == account.id || link.to == account.id)) {
                if (credited.add("FMCONN:" + link.from + "-" + link.to + ":" + account.id)) {
                    add(account.id, "FMCONN", points("FMCONN"));
                }
            }
        }
        for (StandInServer.Area area : server.areas) {
            if (area instanceof FeedArea) {
                for (FeedArea.Post post : ((FeedArea) area).posts.values()) {
                    if (post.owner == account.id && !post.deleted && credited.add("FMVDO:" + post.id)) {
                        add(account.id, "FMVDO", points("FMVDO"));
                    }
                }
            }
            if (area instanceof ChatArea) {
                for (ChatArea.Chat chat : ((ChatArea) area).chats.values()) {
                    if (chat.type.equals("solo") && chat.members.contains(account.id) && wrote(chat, account)
                            && connected(chat, account) && credited.add("FMCONNCHAT:" + chat.id + ":" + account.id)) {
                        add(account.id, "FMCONNCHAT", points("FMCONNCHAT"));
                    }
                }
            }
        }
        for (StandInServer.Account other : server.byId.values()) {
            if (other.referredBy == account.id && credited.add("FMCONNREF:" + other.id)) {
                add(account.id, "FMCONNREF", points("FMCONNREF"));
            }
        }
    }

    /** Whether the account sent a message in this chat. */
    private static boolean wrote(ChatArea.Chat chat, StandInServer.Account account) {
        for (JSONObject message : chat.messages) {
            if (StandInServer.digits(message.optString("userId")).equals(String.valueOf(account.id))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the other member of a one-to-one chat is the account's connection. */
    private boolean connected(ChatArea.Chat chat, StandInServer.Account account) {
        for (StandInServer.Link link : server.links) {
            if (link.accepted && chat.members.contains(link.from) && chat.members.contains(link.to)
                    && (link.from == account.id || link.to == account.id)) {
                return true;
            }
        }
        return false;
    }

    private int balance(StandInServer.Account account) {
        sync(account);
        int sum = 0;
        for (Entry entry : ledger) {
            sum += entry.user == account.id ? entry.points : 0;
        }
        return sum;
    }

    /** What the account earned in a month (payouts not counted). */
    private int earned(StandInServer.Account account, YearMonth month) {
        int sum = 0;
        for (Entry entry : ledger) {
            if (entry.user == account.id && entry.points > 0 && YearMonth.from(entry.date).equals(month)) {
                sum += entry.points;
            }
        }
        return sum;
    }

    private static int points(String type) {
        for (String[] card : CARDS) {
            if (card[0].equals(type)) {
                return Integer.parseInt(card[2]);
            }
        }
        return 0;
    }

    private JSONObject details(StandInServer.Account account) throws JSONException {
        int balance = balance(account);
        JSONArray cards = new JSONArray();
        for (String[] card : CARDS) {
            cards.put(new JSONObject()
                    .put("type", card[0])
                    .put("name", card[1])
                    .put("image", "")
                    .put("description", "Earn " + card[2] + " coins for " + card[3] + ". Terms & Conditions apply.")
                    .put("term", terms(card)));
        }
        return StandInServer.response(new JSONObject()
                .put("TotalBalance", String.valueOf(balance))
                .put("thisMonth", earned(account, YearMonth.now()))
                .put("details", cards));
    }

    private static JSONArray terms(String[] card) {
        return new JSONArray()
                .put("You earn " + card[2] + " coins for " + card[3] + ".")
                .put("Coins are credited when the action is recorded.")
                .put("500 coins are needed before a redemption.");
    }

    /** The six months up to the asked date's, latest first, with what was earned in each. */
    private JSONObject months(StandInServer.Account account, JSONObject in) throws JSONException {
        sync(account);
        String date = in.optString("date");
        YearMonth month = date.length() >= 7 ? YearMonth.parse(date.substring(0, 7)) : YearMonth.now();
        DateTimeFormatter name = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
        JSONArray list = new JSONArray();
        for (int i = 0; i < 6; i++) {
            YearMonth m = month.minusMonths(i);
            list.put(new JSONObject().put("month", m.format(name)).put("totalPoint", String.valueOf(earned(account, m))));
        }
        return StandInServer.response(new JSONObject().put("pointList", list));
    }

    private JSONObject distribution(String type) throws JSONException {
        for (String[] card : CARDS) {
            if (card[0].equals(type)) {
                return StandInServer.response(new JSONObject()
                        .put("heading", card[1])
                        .put("description", "Earn " + card[2] + " coins for " + card[3] + ". Terms & Conditions apply.")
                        .put("pointsBreak", new JSONArray().put(card[2] + " coins for " + card[3]))
                        .put("image", ""));
            }
        }
        return StandInServer.error("Unknown type");
    }

    // ------------------------------------------------------------------ verification

    private static String key(String identity) {
        return identity.contains("@") ? identity.trim().toLowerCase(Locale.ROOT) : StandInServer.digits(identity);
    }

    /** A code to the phone (sms or call) or the email; the body's userId is the plain id here. */
    private JSONObject sendCode(JSONObject in) throws JSONException {
        StandInServer.Account account = server.byId.get(in.optInt("userId", -1));
        if (account == null) {
            return StandInServer.error("Invalid user");
        }
        String type = in.optString("type", "sms");
        String identity = in.optString("identity").trim();
        if (!type.equals("email")) {
            identity = StandInServer.digits(in.optString("countryCode")) + StandInServer.digits(identity);
        }
        String code = String.format("%06d", server.random.nextInt(1_000_000));
        codes.put(key(identity), code);
        if (type.equals("email")) {
            emails.put(account.id, identity);
        }
        String how = type.equals("email") ? "email to" : type.equals("call") ? "call to" : "SMS to";
        System.out.println("stand-in: wallet " + how + " " + (type.equals("email") ? "" : "+") + identity + " code " + code);
        return StandInServer.response(new JSONObject().put("userId", String.valueOf(account.id))
                .put("token", server.startSession(account)).put("sentBy", type));
    }

    private JSONObject verifyCode(StandInServer.Account account, JSONObject in, String header) throws JSONException {
        String type = in.optString("type");
        String identity = type.equals("email") ? lastEmail(account)
                : StandInServer.digits(in.optString("countryCode")) + StandInServer.digits(in.optString("phone"));
        String session = header.substring(0, header.indexOf('-') < 0 ? header.length() : header.indexOf('-'));
        String code = identity == null ? null : codes.get(key(identity));
        if (code == null || !code.equals(in.optString("otp"))) {
            return StandInServer.response(new JSONObject().put("verify", false).put("token", session));
        }
        codes.remove(key(identity));
        verified.add(account.id + ":" + type);
        if (type.equals("email")) {
            account.email = identity;
        }
        return StandInServer.response(new JSONObject().put("verify", true).put("token", session));
    }

    /** Mails (prints) a validation link for the wallet to the address; the consent is kept when sent. */
    private JSONObject validationLink(StandInServer.Account account, JSONObject in) throws JSONException {
        String email = in.optString("email").trim();
        if (!email.contains("@")) {
            return StandInServer.error("Please enter a valid email");
        }
        if (in.has("promotionalAccepted")) {
            accepted.put(account.id, "Y".equals(in.optString("promotionalAccepted")) ? "Y" : "N");
        }
        links.add(new JSONObject().put("user", account.id).put("email", email));
        System.out.println("stand-in: wallet validation link to " + email + " for user " + account.id);
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The addresses wallet validation links were sent to for this phone number's account. */
    public JSONArray validationLinks(String phone) throws JSONException {
        StandInServer.Account account = server.byPhone.get(StandInServer.digits(phone));
        JSONArray list = new JSONArray();
        for (JSONObject link : links) {
            if (account != null && link.getInt("user") == account.id) {
                list.put(link.getString("email"));
            }
        }
        return list;
    }

    /** The email a wallet code was last sent to for this account. */
    private String lastEmail(StandInServer.Account account) {
        return emails.get(account.id);
    }

    // ------------------------------------------------------------------ payouts

    private JSONObject payout(JSONObject in, String token, String kind) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        double amount = Double.parseDouble(in.optString("amount", "0"));
        // Paytm: rupees, 5 coins each; PayPal: dollars, 50 coins each (Utils.convertINRToUSD)
        int cost = (int) Math.round("paypal".equals(kind) ? amount * 50 : amount * POINTS_PER_UNIT);
        int balance = balance(account);
        String status = cost > 0 && cost <= balance ? "PENDING" : "FAILED";
        if (status.equals("PENDING")) {
            add(account.id, "REDEEM", -cost);
            balance -= cost;
        }
        payouts.add(new JSONObject(in.toString()).put("user", account.id).put("kind", kind)
                .put("status", status).put("points", cost).put("time", System.currentTimeMillis()));
        return StandInServer.response(new JSONObject().put("data", new JSONObject()
                .put("statusCode", status.equals("PENDING") ? "202" : "400")
                .put("status", status)
                .put("statusMessage", status.equals("PENDING") ? "Payment initiated" : "Not enough coins")
                .put("walletBalance", String.valueOf(balance))));
    }

    /** The account's payouts of this kind, latest first, a page of them (Paytm's nested in payRequest/payResponse). */
    private JSONObject transactions(JSONObject in, String token, String kind) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (int i = payouts.size() - 1; i >= 0; i--) {
            JSONObject payout = payouts.get(i);
            if (payout.optInt("user") == account.id && payout.optString("kind").equals(kind)) {
                String status = payout.getString("status");
                if (kind.equals("paypal")) {
                    // PayPal rows are flat (PaypalModel): the amount in dollars as sent
                    list.put(new JSONObject()
                            .put("userId", String.valueOf(account.id))
                            .put("txnTime", payout.getLong("time"))
                            .put("amount", payout.optString("amount"))
                            .put("status", status));
                    continue;
                }
                list.put(new JSONObject()
                        .put("userId", String.valueOf(account.id))
                        .put("txnTime", payout.getLong("time"))
                        .put("checksumhash", "")
                        .put("payRequest", new JSONObject().put("amount", payout.optString("amount")))
                        .put("payResponse", new JSONObject().put("status", status)
                                .put("statusCode", status.equals("PENDING") ? "202" : "400")
                                .put("statusMessage", status.equals("PENDING") ? "Payment initiated" : "Not enough coins")));
            }
        }
        return StandInServer.response(new JSONObject().put("success", true)
                .put("txns", StandInServer.page(list, in.optInt("start", 0), in.optInt("limit", 10))));
    }
}
