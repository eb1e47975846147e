// Stand-in for the app's backend servers, which can't be had: one HTTP server on 127.0.0.1 that
// keeps what the app sends in memory and answers the endpoints that the app's jobs call from that
// state. The app's server addresses (string resources base_url, node_base_url, node_analytics_url,
// location_url, base_url_Image) point here. Not part of the app.
//
// Replies use the app's shapes: {"response": {...}} or {"error": "..."}, with a top-level "token"
// where a session starts. Sign-up and sign-in: accounts by phone number, SMS codes (printed to
// standard output, and readable with lastCode), session tokens checked on the calls that need a
// signed-in user (the "Token" header: authToken-urlToken-userIdCode).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** The port; a build that runs beside another sets -Dstandin.port (and the build's resources follow it). */
    public static final int PORT = Integer.getInteger("standin.port", 18080);

    /** The key the app XOR-encodes the "url" payload of user/storeNamePassword with. */
    private static final String PAYLOAD_KEY = "XOR_KEY_PLACEHOLDER";
    /** GlobalDataService.encUserId: digit d is written as the character at (d + 9) % 10. */
    static final String USER_ID_CODE = "#K!AZ%MYX$";

    private static StandInServer running;

    /** Locations by caller address, as [iso, country, state, city]; a test sets them. */
    public final Map<String, JSONArray> locations = new ConcurrentHashMap<>();

    /** An account, keyed by its full phone number in digits (country code first). */
    static class Account {
        int id;
        String phone;
        String contactNo;
        String countryCode;
        String countryISO;
        String country;
        String firstName;
        String lastName;
        String password;
        boolean verified;
        boolean deleted;
        String consumerCode;
        String consumerToken;
        String code;
        JSONArray interests = new JSONArray();
        String status;
        String description;
        String gender;
        String email;
        String dateOfBirth;
        /** "1" private, "0" public (LYKUser/privateProfile). */
        String privateProfile = "0";
        String imageUrl;
        String coverUrl;
        /** The address LYKUser/emailVarification last sent a link to. */
        String emailLinkSentTo;
        /** Contact privacy (LYKUser/updateContactPrivacy): "isEmailPrivate", "isMobilePrivate", "isdobPrivate" to "1" or "0". */
        final Map<String, String> privacy = new ConcurrentHashMap<>();
        /** Whether the email was confirmed with a code (LYKUser/verifyEmailPhone). */
        boolean emailVerified;
        /** The code LYKUser/contactVerifyOtp sent, and the email or phone number (digits) it is for. */
        String contactCode;
        String contactTarget;
        /** The user's own referral code (LYKUser/updateReferCode), which others give at sign-up. */
        String referCode;
        /** The id of the account whose referral code this one gave at sign-up, or 0. */
        int referredBy;

        /** The referral code: the one the user chose, else one made from the account's id. */
        String referralCode() {
            return referCode != null ? referCode : String.format("REF%04d", id);
        }
    }

    /** An event an account created: what LYKEvent/createEvent sent, and the answers of others. */
    static class Event {
        int id;
        int owner;
        JSONObject sent;
        /** "going", "maybe" or "notGoing", by user id. */
        final Map<Integer, String> answers = new ConcurrentHashMap<>();
    }

    /** A connection request from one account to another (LYKUser/inviteUserNew); accepted, a relation. */
    static class Link {
        int from;
        int to;
        /** 1 family, 2 close, 3 likeminded. */
        int relationCode;
        /** 1 public, 0 private. */
        int closeType;
        boolean accepted;
    }

    final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    final Map<Integer, Account> byId = new ConcurrentHashMap<>();
    /** Session tokens handed out, to the user id they sign in. */
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Tokens handed out by user/lostPassword, good only for resetting that user's password. */
    private final Map<String, Integer> resetTokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(101);
    /** Events by the id this server issued, in the order they were created. */
    final Map<Integer, Event> events = new ConcurrentSkipListMap<>();
    private final AtomicInteger nextEventId = new AtomicInteger(501);
    /** Requests and relations between accounts, in the order they were asked for. */
    final List<Link> links = new CopyOnWriteArrayList<>();
    /** Posts the accounts made, as the feed returns them (kept by FeedArea). */
    final java.util.List<org.json.JSONObject> posts = new java.util.concurrent.CopyOnWriteArrayList<>();
    final SecureRandom random = new SecureRandom();

    /** An area's endpoints: one class beside this one, listed in areas, asked before api() below. */
    interface Area {
        /**
         * The reply (a JSONObject or JSONArray; a picture's bytes) to a call of root ("api" for base_url, "node",
         * "analytics", ...) and action (the path after it), or null where it is not this area's.
         * A GET's query parameters and a form's fields come in "in" too; another body that is not
         * JSON (multipart) comes as "rawBody".
         */
        Object call(String root, String action, JSONObject in, String token) throws JSONException;
    }

    final List<Area> areas = new CopyOnWriteArrayList<>();

    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        areas.add(new CommonArea(this));
        // areas that answer an action for their own item type only come before the feed's
        areas.add(new PromotionsArea(this));
        areas.add(new BusinessArea(this));
        areas.add(new FeedArea(this));
        areas.add(new ProfileArea(this));
        areas.add(new ConnectionsArea(this));
        areas.add(new ChatArea(this));
        areas.add(new NotificationsArea(this));
        areas.add(new SearchArea(this));
        areas.add(new WalletArea(this));
        areas.add(new GroupsArea(this));
        areas.add(new TheaterArea(this));
        areas.add(new LikeMindedArea(this));
        areas.add(new FeedItemsArea(this));
    }

    /** Starts the server once per process and returns it. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port);
            running.http.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    /** The code last sent to this phone number ("+91 98765 43210" or digits) and not used yet, or null. */
    public String lastCode(String phone) {
        Account account = byPhone.get(digits(phone));
        return account == null ? null : account.code;
    }

    /**
     * Deletes the account of this phone number the way the app's account deletion does: it keeps
     * its data for LYKUser/retrieveUser and its sessions end.
     */
    public void deleteAccount(String phone) {
        Account account = byPhone.get(digits(phone));
        if (account != null) {
            account.deleted = true;
            sessions.values().removeIf(id -> id == account.id);
        }
    }

    /** The account of this phone number as the app's calls see it (userDetails), or null. */
    public JSONObject user(String phone) throws JSONException {
        Account account = byPhone.get(digits(phone));
        return account == null ? null : userJson(account);
    }

    /** The interests the account of this phone number chose ({type, subType}), or null. */
    public JSONArray interests(String phone) {
        Account account = byPhone.get(digits(phone));
        return account == null ? null : account.interests;
    }

    /** Whether any session token of the account of this phone number is still good. */
    public boolean signedIn(String phone) {
        Account account = byPhone.get(digits(phone));
        return account != null && sessions.containsValue(account.id);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // a multipart body keeps each byte as one char, so that an uploaded picture can be served again
        String body = new String(ex.getRequestBody().readAllBytes(),
                String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")
                        ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        String token = ex.getRequestHeaders().getFirst("Token");
        int status = 200;
        String reply;
        byte[] image = null;
        try {
            if (path.equals("/location")) {
                JSONArray rows = new JSONArray();
                if (locations.containsKey(caller)) {
                    rows.put(locations.get(caller));
                }
                reply = rows.toString();
            } else {
                // "/root/action": root is api (base_url), node, analytics, socialgear, stage, ...
                int slash = path.indexOf('/', 1);
                String root = slash < 0 ? path.substring(1) : path.substring(1, slash);
                String action = slash < 0 ? "" : path.substring(slash + 1);
                JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String query = ex.getRequestURI().getRawQuery();
                if (contentType.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
                    query = query == null ? body : query + "&" + body;
                } else if (!body.isEmpty() && !body.trim().startsWith("{")) {
                    in.put("rawBody", body);
                }
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        in.putOpt(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                                kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                    }
                }
                Object out = null;
                for (Area area : areas) {
                    out = out != null ? out : area.call(root, action, in, token);
                }
                if (out == null && root.equals("api")) {
                    out = api(action, in, token);
                }
                if (out == null) {
                    status = 404;
                    out = new JSONObject().put("error", "no endpoint " + path);
                }
                if (out instanceof byte[]) {
                    image = (byte[]) out;
                    out = new JSONObject().put("image", image.length);
                }
                reply = out.toString();
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = "{\"error\":\"bad request\"}";
        }
        System.out.println("stand-in: " + ex.getRequestMethod() + " " + path + " -> " + status + " " + reply);
        byte[] out = image != null ? image : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image != null ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply to a base_url call, or null for a path that is not served. */
    private JSONObject api(String action, JSONObject in, String token) throws JSONException {
        switch (action) {
            case "user/newUserRegister_V2":
                return register(in);
            case "LYKUser/verifyOtpCode":
                return verifyOtpCode(in);
            case "LYKUser/resendSignUpOtpCode":
                return resendSignUpOtpCode(in);
            case "user/storeNamePassword":
                return storeNamePassword(in);
            case "LYKUser/SignIn_2_0":
                return signIn(in);
            case "user/lostPassword":
                return lostPassword(in);
            case "LYKUser/resetPassword_V2":
                return resetPassword(in);
            case "LYKUser/retrieveUser":
                return retrieveUser(in);
            case "LYKUser/deleteUser":
                return deleteUser(in, token);
            case "LYKUser/setUserInterests_2":
                return setUserInterests(in, token);
            case "LYKUser/signOutFromAllDevice":
                return signOutFromAllDevices(in, token);
            case "LYKUser/changePassword":
                return changePassword(in, token);
            case "LYKUser/setStatus":
                return setStatus(in, token);
            case "LYKUser/edit":
                return edit(in, token);
            case "LYKEvent/createEvent":
                return createEvent(in, token);
            case "LYKEvent/getEventDatesByMonth":
                return eventDatesByMonth(in, token);
            case "LYKEvent/getMyEventAtDate":
                return myEventsAtDate(in, token);
            case "LYKEvent/getOtherEventsV_2":
                return otherEvents(in, token);
            case "LYKEvent/responseEvent":
                return responseEvent(in, token);
            case "LYKUser/fetchUserProfileDetails":
                return userProfileDetails(in, token);
            case "LYKUser/inviteUserNew":
                return inviteUser(in, token);
            case "LYKUser/getReceivedRequestsNew":
                return requests(in, token, false);
            case "LYKUser/getPendingRequestsNew":
                return requests(in, token, true);
            case "LYKUser/acceptRelationRequest":
                return acceptRelationRequest(in, token);
            case "LYKUser/getMyConnections":
                return myConnections(in, token);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ sign-up

    /** A number with an account is told so; a new one gets a user id and an SMS code. */
    private JSONObject register(JSONObject in) throws JSONException {
        String countryCode = "+" + digits(in.getString("countryCode"));
        String contactNo = digits(in.getString("contactNo"));
        String phone = digits(countryCode) + contactNo;
        Account account = byPhone.get(phone);
        if (account != null && account.password != null) {
            return response(new JSONObject().put("isExist", true).put("userId", String.valueOf(account.id)));
        }
        if (account == null) {
            account = new Account();
            account.id = nextId.getAndIncrement();
            account.phone = phone;
            account.contactNo = contactNo;
            account.countryCode = countryCode;
            account.countryISO = in.optString("countryISO", null);
            byPhone.put(phone, account);
            byId.put(account.id, account);
        }
        account.consumerCode = newToken().substring(0, 8);
        account.consumerToken = newToken();
        String type = in.optString("type", "sms");
        sendCode(account, type);
        return response(new JSONObject()
                .put("isExist", false)
                .put("userId", String.valueOf(account.id))
                .put("consumerToken", account.consumerToken)
                .put("consumerCode", account.consumerCode)
                .put("type", type));
    }

    /** The sign-up code: right, the number is verified and a session starts; wrong, verify false. */
    private JSONObject verifyOtpCode(JSONObject in) throws JSONException {
        Account account = byId.get(userId(in));
        if (account == null) {
            return error("Invalid user");
        }
        if (account.code == null || !account.code.equals(in.optString("otp"))) {
            return response(new JSONObject().put("verify", false).put("token", ""));
        }
        account.code = null;
        account.verified = true;
        String session = startSession(account);
        return response(new JSONObject().put("verify", true).put("token", session)
                .put("userDetails", userJson(account))).put("token", session);
    }

    /** A new sign-up code, for the holder of the consumer code and token the sign-up handed out. */
    private JSONObject resendSignUpOtpCode(JSONObject in) throws JSONException {
        Account account = byId.get(userId(in));
        if (account == null || account.consumerToken == null) {
            return error("Invalid user");
        }
        String ct = xorDecode(in.optString("ct"), account.consumerToken);
        if (!ct.equals(account.consumerCode + "||" + account.consumerToken)) {
            return error("Invalid request");
        }
        String type = in.optString("type", "sms");
        sendCode(account, type);
        return response(new JSONObject().put("sentBy", type));
    }

    /** Name and password of a verified new number; the payload comes XOR-encoded under "url". */
    private JSONObject storeNamePassword(JSONObject in) throws JSONException {
        JSONObject data = new JSONObject(xorDecode(in.getString("url"), PAYLOAD_KEY));
        Account account = byId.get(Integer.parseInt(data.getString("userId")));
        String contactNo = digits(data.optString("contactNo"));
        if (account == null || !account.contactNo.equals(contactNo)) {
            return error("Invalid user");
        }
        String ct = xorDecode(data.optString("ct"), String.valueOf(data.get("dc")));
        // the app joins the device id as Java does, so a missing one reads "null"
        String did = data.has("did") ? data.getString("did") : "null";
        if (!ct.equals(data.optString("contactNo") + "|||" + did)) {
            return error("Invalid request");
        }
        if (!account.verified) {
            return error("Please verify your phone number first");
        }
        // the backend keeps the whole name in firstName, as the app reads it (the profile editor
        // fills and saves it whole; greetings take its first word)
        String name = data.optString("name").trim();
        account.firstName = name;
        account.lastName = null;
        account.password = data.getString("password");
        String session = startSession(account);
        return response(new JSONObject().put("userDetails", userJson(account)).put("token", session))
                .put("token", session);
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * "userFound": 0 signed in, 1 wrong password, 2 no account with this number. A deleted account
     * is reported as such (userDetails.isDelete) without a session.
     */
    private JSONObject signIn(JSONObject in) throws JSONException {
        Account account = byPhone.get(phone(in.optString("identity"), in.optString("countryCode")));
        JSONObject result = new JSONObject().put("typeNotFound", false);
        if (account == null || account.password == null) {
            return response(result.put("userFound", 2));
        }
        if (!account.password.equals(in.optString("password"))) {
            return response(result.put("userFound", 1));
        }
        result.put("userFound", 0).put("userDetails", userJson(account));
        if (account.deleted) {
            return response(result);
        }
        String session = startSession(account);
        return response(result.put("token", session)).put("token", session);
    }

    /** Sends a code to the account of this phone number, for a reset or a new sign-up code. */
    private JSONObject lostPassword(JSONObject in) throws JSONException {
        Account account = byPhone.get(phone(in.optString("identity"), ""));
        if (account == null) {
            return error("Invalid credential");
        }
        sendCode(account, in.optString("type", "sms"));
        String resetToken = newToken();
        resetTokens.put(resetToken, account.id);
        return response(new JSONObject().put("userId", String.valueOf(account.id)).put("token", resetToken));
    }

    /**
     * The reset code with the token user/lostPassword handed out: step 1 checks the code only
     * (respCode 3 right, -3 wrong); step 2, or no step, sets the new password and signs in.
     */
    private JSONObject resetPassword(JSONObject in) throws JSONException {
        Account account = byId.get(userId(in));
        Integer holder = resetTokens.get(in.optString("token"));
        if (account == null || holder == null || holder != account.id) {
            return error("Invalid token");
        }
        boolean codeRight = account.code != null && account.code.equals(in.optString("otp"));
        int step = in.optInt("step", 0);
        if (!codeRight) {
            return response(new JSONObject().put("success", false).put("respCode", -3));
        }
        if (step == 1) {
            return response(new JSONObject().put("success", true).put("respCode", 3));
        }
        String newPassword = in.optString("newPassword");
        if (newPassword.length() < 4) {
            return error("Password must consist at least 4 characters");
        }
        account.password = newPassword;
        account.code = null;
        account.verified = true;
        resetTokens.values().removeIf(id -> id == account.id);
        String session = startSession(account);
        return response(new JSONObject().put("success", true).put("respCode", 3)
                .put("userDetails", userJson(account)).put("token", session)).put("token", session);
    }

    /** A deleted account comes back with its password. */
    private JSONObject retrieveUser(JSONObject in) throws JSONException {
        Account account = byId.get(userId(in));
        if (account == null || !account.deleted) {
            return error("No deleted account to retrieve");
        }
        if (account.password == null || !account.password.equals(in.optString("password"))) {
            return error("Password entered seems to be wrong");
        }
        account.deleted = false;
        String session = startSession(account);
        return response(new JSONObject().put("userDetails", userJson(account)).put("token", session))
                .put("token", session);
    }

    /** The user deletes their own account (ManageAccountFragment): as deleteAccount, for the caller. */
    private JSONObject deleteUser(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        deleteAccount(account.phone);
        return response(new JSONObject().put("success", true).put("message", "Account deleted"));
    }

    // ------------------------------------------------------------------ signed in

    /** The interests, country and name chosen after sign-up. */
    private JSONObject setUserInterests(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        account.interests = in.optJSONArray("allInterest") != null ? in.getJSONArray("allInterest") : new JSONArray();
        account.country = in.optString("country", account.country);
        account.countryISO = in.optString("countryISO", account.countryISO);
        return response(new JSONObject().put("success", true).put("interestCount", account.interests.length()));
    }

    /** Ends every session of the user. */
    private JSONObject signOutFromAllDevices(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        sessions.values().removeIf(id -> id == account.id);
        return response(new JSONObject().put("success", true));
    }

    // ------------------------------------------------------------------ own profile and settings

    /** The current password and a session: the new one replaces it; a wrong current one, success false. */
    private JSONObject changePassword(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        if (account.password == null || !account.password.equals(in.optString("curPass"))) {
            return response(new JSONObject().put("success", false));
        }
        String newPassword = in.optString("newPass");
        if (newPassword.length() < 4) {
            return error("Password must consist at least 4 characters");
        }
        account.password = newPassword;
        return response(new JSONObject().put("success", true));
    }

    /** The status (and the description sent with it) stored on the account. */
    private JSONObject setStatus(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        String status = in.optString("status").trim();
        if (status.isEmpty()) {
            return error("Status is required");
        }
        account.status = status;
        account.description = in.optString("description", account.description);
        return response(new JSONObject().put("success", true).put("status", status));
    }

    /**
     * Name, gender, birth date and email of the profile editor. The name comes whole as
     * "firstName" and is kept whole as at sign-up; the phone number changes only through verification.
     */
    private JSONObject edit(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        String name = in.optString("firstName").trim();
        if (name.isEmpty()) {
            return error("Please enter your full name");
        }
        account.firstName = name;
        account.lastName = null;
        account.gender = in.optString("gender", account.gender);
        account.dateOfBirth = in.optString("dateOfBirth", account.dateOfBirth);
        account.email = in.has("email") ? in.getString("email") : null;
        return response(new JSONObject().put("success", true).put("userDetails", userJson(account)));
    }

    // ------------------------------------------------------------------ events

    /** Stores the event under a new id; a private one ("2", "3") keeps the invitees it names. */
    private JSONObject createEvent(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        if (in.optString("eventSubject").trim().isEmpty()
                || !in.optString("eventStartDate").matches("\\d{4}-\\d{2}-\\d{2}")
                || !in.optString("eventEndDate").matches("\\d{4}-\\d{2}-\\d{2}")
                || in.optString("eventEndDate").compareTo(in.optString("eventStartDate")) < 0) {
            return error("Invalid event");
        }
        Event event = new Event();
        event.id = nextEventId.getAndIncrement();
        event.owner = account.id;
        event.sent = in;
        events.put(event.id, event);
        return response(new JSONObject().put("success", true).put("eventId", String.valueOf(event.id)));
    }

    /** The days ("yyyy-MM-dd") of the month that the user's own events start on. */
    private JSONObject eventDatesByMonth(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        String month = String.format("%s-%02d-", in.optString("year"), Integer.parseInt(in.optString("month")));
        JSONArray dates = new JSONArray();
        for (Event event : events.values()) {
            String start = event.sent.optString("eventStartDate");
            if (event.owner == account.id && start.startsWith(month)) {
                dates.put(start);
            }
        }
        return response(new JSONObject().put("success", true).put("dates", dates));
    }

    /** The user's own events that start on "date". */
    private JSONObject myEventsAtDate(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Event event : events.values()) {
            if (event.owner == account.id && event.sent.optString("eventStartDate").equals(in.optString("date"))) {
                list.put(eventJson(event, account));
            }
        }
        return response(new JSONObject().put("success", true).put("events", list));
    }

    /** Events of others the user may see: public ones and private ones that invite the user. */
    private JSONObject otherEvents(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Event event : events.values()) {
            if (event.owner != account.id && visibleTo(event, account)) {
                list.put(eventJson(event, account));
            }
        }
        return response(new JSONObject().put("success", true).put("events", list).put("lastId", ""));
    }

    /** The user's answer to an event: going, maybe or notGoing. */
    private JSONObject responseEvent(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        Event event = events.get(Integer.parseInt(in.optString("eventId", "0")));
        String type = in.optString("type");
        if (event == null || !visibleTo(event, account)) {
            return error("No such event");
        }
        if (!type.equals("going") && !type.equals("maybe") && !type.equals("notGoing")) {
            return error("Invalid response");
        }
        event.answers.put(account.id, type);
        return response(new JSONObject().put("success", true).put("status", "Successfully Done."));
    }

    /** The answer this user (by phone number) gave to the event with this id, or null. */
    public String answer(String phone, int eventId) {
        Account account = byPhone.get(digits(phone));
        Event event = events.get(eventId);
        return account == null || event == null ? null : event.answers.get(account.id);
    }

    /** The events created by the account of this phone number: what LYKEvent/createEvent got, with the id issued. */
    public JSONArray eventsOf(String phone) throws JSONException {
        Account account = byPhone.get(digits(phone));
        JSONArray list = new JSONArray();
        for (Event event : events.values()) {
            if (account != null && event.owner == account.id) {
                list.put(new JSONObject(event.sent.toString()).put("eventId", String.valueOf(event.id)));
            }
        }
        return list;
    }

    boolean visibleTo(Event event, Account account) throws JSONException {
        if (event.owner == account.id || "1".equals(event.sent.optString("selectedType"))) {
            return true;
        }
        JSONArray invited = event.sent.optJSONArray("userList");
        for (int i = 0; invited != null && i < invited.length(); i++) {
            if (userId(new JSONObject().put("userId", invited.optString(i))) == account.id) {
                return true;
            }
        }
        return false;
    }

    /** An event in the EventList shape the event screens read, with the viewer's own answer. */
    JSONObject eventJson(Event event, Account viewer) throws JSONException {
        Account owner = byId.get(event.owner);
        String answer = event.answers.get(viewer.id);
        int going = 0;
        for (String a : event.answers.values()) {
            going += a.equals("going") ? 1 : 0;
        }
        return new JSONObject()
                .put("eventId", String.valueOf(event.id))
                .put("userId", String.valueOf(event.owner))
                .put("eventSubject", event.sent.optString("eventSubject"))
                .put("eventContent", event.sent.optString("eventContent"))
                .put("imageUrl", event.sent.optString("imageUrl"))
                .put("eventStartDate", event.sent.optString("eventStartDate"))
                .put("eventEndDate", event.sent.optString("eventEndDate"))
                .put("startTime", event.sent.optString("startTime"))
                .put("endTime", event.sent.optString("endTime"))
                .put("eventLocation", event.sent.optString("eventLocation"))
                .put("ticketsURL", event.sent.optString("ticketsURL"))
                .put("selectedType", event.sent.optString("selectedType"))
                .put("createdBy", new JSONObject().put("userId", String.valueOf(owner.id)).put("firstName", owner.firstName))
                .put("isGoing", "going".equals(answer))
                .put("isMaybe", "maybe".equals(answer))
                .put("goingCount", going);
    }

    // ------------------------------------------------------------------ connections

    /** Another account's profile as the viewer sees it: the relation or the requests between them. */
    private JSONObject userProfileDetails(JSONObject in, String header) throws JSONException {
        Account viewer = sessionUser(in, header);
        if (viewer == null) {
            return error("Invalid token");
        }
        Account other = byId.get(relativeId(in));
        if (other == null || other.deleted) {
            return error("No such user");
        }
        JSONArray interested = new JSONArray();
        for (int i = 0; i < other.interests.length(); i++) {
            interested.put(other.interests.getJSONObject(i).optString("type"));
        }
        java.util.Set<String> shared = new java.util.HashSet<>(ConnectionsArea.interests(other).keySet());
        shared.retainAll(ConnectionsArea.interests(viewer).keySet());
        int mutualConnections = 0;
        for (Account account : byId.values()) {
            mutualConnections += account != other && relation(viewer.id, account.id) != null && relation(other.id, account.id) != null ? 1 : 0;
        }
        JSONObject user = userJson(other).put("privateProfile", "0").put("connections", connections(other.id))
                .put("interested", interested)
                .put("totalInterest", ConnectionsArea.interests(other).size()).put("mutualInterestCount", shared.size())
                .put("mutualConnectionCount", mutualConnections)
                .put("alreadySend", link(viewer.id, other.id, false) != null)
                .put("hasSentRequest", link(other.id, viewer.id, false) != null);
        Link relation = relation(viewer.id, other.id);
        user.put("isFriend", relation != null);
        if (relation != null) {
            user.put("relation", RELATIONS[relation.relationCode]).put("closeType", String.valueOf(relation.closeType));
        }
        return response(user);
    }

    /** A request to another account, unless a request or a relation between the two stands. */
    private JSONObject inviteUser(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        Account other = byId.get(relativeId(in));
        int code = in.optInt("relationCode");
        if (other == null || other.id == account.id || code < 1 || code > 3) {
            return error("Invalid request");
        }
        if (relation(account.id, other.id) != null || link(account.id, other.id, false) != null
                || link(other.id, account.id, false) != null) {
            return response(new JSONObject().put("status", "ALREADY").put("identity", "+" + other.phone));
        }
        Link link = new Link();
        link.from = account.id;
        link.to = other.id;
        link.relationCode = code;
        link.closeType = in.optInt("closeType");
        links.add(link);
        return response(new JSONObject().put("status", "DONE").put("identity", "+" + other.phone));
    }

    /** The requests others sent the user (received) or the user sent and no one answered (pending). */
    private JSONObject requests(JSONObject in, String header, boolean pending) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Link link : links) {
            if (!link.accepted && (pending ? link.from : link.to) == account.id) {
                Account other = byId.get(pending ? link.to : link.from);
                list.put(userJson(other).put("connections", connections(other.id))
                        .put("relation", RELATIONS[link.relationCode]).put("closeType", String.valueOf(link.closeType)));
            }
        }
        JSONArray page = page(list, in.optInt("start"), in.optInt("limit", 20));
        if (pending) {
            return response(new JSONObject().put("pendingCount", list.length()).put("pending", page));
        }
        int relations = 0;
        for (Link link : links) {
            relations += link.accepted ? 2 : 0;
        }
        return response(new JSONObject().put("receiveCount", list.length()).put("received", page)
                .put("averageUser", byId.isEmpty() ? 0 : relations / byId.size()));
    }

    /** The user's answer to another's request: "1" makes the relation, "0" drops the request. */
    private JSONObject acceptRelationRequest(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        Link link = link(relativeId(in), account.id, false);
        String accept = in.optString("accept");
        if (link == null || (!accept.equals("0") && !accept.equals("1"))) {
            return error("No such request");
        }
        if (accept.equals("1")) {
            link.accepted = true;
        } else {
            links.remove(link);
        }
        return response(new JSONObject().put("success", true).put("accept", accept));
    }

    /** The user's relations, a page from "start". */
    private JSONObject myConnections(JSONObject in, String header) throws JSONException {
        Account account = sessionUser(in, header);
        if (account == null) {
            return error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Link link : links) {
            if (link.accepted && (link.from == account.id || link.to == account.id)) {
                Account other = byId.get(link.from == account.id ? link.to : link.from);
                list.put(userJson(other).put("connections", connections(other.id))
                        .put("relation", RELATIONS[link.relationCode]).put("closeType", String.valueOf(link.closeType)));
            }
        }
        int start = in.optInt("start");
        JSONArray page = page(list, start, in.optInt("limit", 25));
        return response(new JSONObject().put("relations", page).put("nextOffset", start + page.length()));
    }

    /** The relation names the profile screens read, by relation code. */
    static final String[] RELATIONS = {null, "Family", "Close", "Likeminded"};

    /** The request from one account to another, answered (a relation) or not. */
    Link link(int from, int to, boolean accepted) {
        for (Link link : links) {
            if (link.from == from && link.to == to && link.accepted == accepted) {
                return link;
            }
        }
        return null;
    }

    Link relation(int a, int b) {
        Link link = link(a, b, true);
        return link != null ? link : link(b, a, true);
    }

    int connections(int id) {
        int count = 0;
        for (Link link : links) {
            count += link.accepted && (link.from == id || link.to == id) ? 1 : 0;
        }
        return count;
    }

    static JSONArray page(JSONArray list, int start, int limit) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = Math.max(start, 0); i < list.length() && page.length() < limit; i++) {
            page.put(list.get(i));
        }
        return page;
    }

    // ------------------------------------------------------------------ helpers

    /** The account whose session token leads the Token header and whose id the body names. */
    Account sessionUser(JSONObject in, String header) {
        if (header == null) {
            return null;
        }
        int dash = header.indexOf('-');
        Integer id = sessions.get(dash < 0 ? header : header.substring(0, dash));
        if (id == null || id != userId(in)) {
            return null;
        }
        return byId.get(id);
    }

    private void sendCode(Account account, String type) {
        account.code = String.format("%06d", random.nextInt(1_000_000));
        String how = "call".equalsIgnoreCase(type) ? "call to" : "SMS to";
        System.out.println("stand-in: " + how + " +" + account.phone + " code " + account.code);
    }

    String startSession(Account account) {
        String session = newToken();
        sessions.put(session, account.id);
        return session;
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    JSONObject userJson(Account account) throws JSONException {
        JSONObject user = new JSONObject()
                .put("userId", String.valueOf(account.id))
                .put("firstName", account.firstName)
                .put("lastName", account.lastName)
                .put("contactNo", account.contactNo)
                .put("countryCode", account.countryCode)
                .put("countryISO", account.countryISO)
                .put("country", account.country)
                .put("verifiedUser", account.verified ? "1" : "0")
                .put("isDelete", account.deleted)
                .put("status", account.status)
                .put("description", account.description)
                .put("gender", account.gender)
                .put("email", account.email)
                .put("dateOfBirth", account.dateOfBirth)
                .put("myrefferel", account.referralCode())
                .put("privateProfile", account.privateProfile)
                .put("imageUrl", account.imageUrl)
                .put("coverUrl", account.coverUrl)
                .put("emailValied", account.emailVerified ? "1" : "0")
                .put("isEmailPrivate", account.privacy.getOrDefault("isEmailPrivate", "0"))
                .put("isMobilePrivate", account.privacy.getOrDefault("isMobilePrivate", "0"))
                .put("isdobPrivate", account.privacy.getOrDefault("isdobPrivate", "0"));
        if (!account.verified) {
            user.put("consumerCode", account.consumerCode).put("consumerToken", account.consumerToken);
        }
        // The account's city (the like-minded filter sends it): the app sends none for an account
        // (the profile editor has no city field), so it is empty.
        user.put("city", "");
        return user;
    }

    /** The body's "userId", written with GlobalDataService.encUserId; -1 when it is missing. */
    static int userId(JSONObject in) {
        String code = in.optString("userId");
        if (code.isEmpty()) {
            return -1;
        }
        StringBuilder id = new StringBuilder();
        for (char c : code.toCharArray()) {
            int index = USER_ID_CODE.indexOf(c);
            if (index < 0) {
                return -1;
            }
            id.append((index + 1) % 10);
        }
        return Integer.parseInt(id.toString());
    }

    /** The body's "relativeId", written the same way as "userId". */
    static int relativeId(JSONObject in) throws JSONException {
        return userId(new JSONObject().put("userId", in.optString("relativeId")));
    }

    /** A phone number in digits: identity "+91..." stands alone, else the country code leads. */
    private static String phone(String identity, String countryCode) {
        return identity.trim().startsWith("+") ? digits(identity) : digits(countryCode) + digits(identity);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** StringXORer.decode: Base64, then XOR with the repeated key. */
    static String xorDecode(String s, String key) {
        byte[] data = Base64.getMimeDecoder().decode(s);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    static JSONObject response(JSONObject body) throws JSONException {
        return new JSONObject().put("response", body);
    }

    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", message);
    }
}
