// Stand-in server, own profile, settings and account: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileArea implements StandInServer.Area {

    private final StandInServer server;
    /** Uploaded pictures: their bytes by the number in their address, served there. */
    private final Map<Integer, byte[]> uploads = new ConcurrentHashMap<>();
    /** The same by the file name they were sent as: a post names its picture so (image_base_url + name). */
    private final Map<String, byte[]> named = new ConcurrentHashMap<>();
    private final AtomicInteger images = new AtomicInteger();

    ProfileArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("email") && action.equals("validate")) {
            return validateEmail(in);
        }
        if (root.equals("images")) {
            // a post's picture, and "blur_" + its name as the feed's placeholder (not blurred here)
            return named.get(action.replaceFirst("^blur_", ""));
        }
        if (!root.equals("api")) {
            return null;
        }
        if (action.equals("user/uploadUserImage")) {
            return uploadImage(in);
        }
        if (action.matches("images/\\d+\\.jpg")) {
            return uploads.get(Integer.valueOf(action.replaceAll("\\D", "")));
        }
        switch (action) {
            case "LYKUser/logout":
            case "LYKUser/fetchUserProfile":
            case "LYKUser/profileProgress_2_0":
            case "LYKUser/privateProfile":
            case "LYKUser/getInterestList":
            case "LYKUser/getUserInterests":
            case "LYKUser/saveUserInterests":
            case "LYKUser/setUserInterests":
            case "LYKUser/checkUser":
            case "LYKUser/emailVarification":
            case "LYKUser/updateUserImages":
            case "LYKUser/updateUserDob":
            case "LYKUser/changeGender":
            case "LYKUser/updateContactPrivacy":
            case "LYKUser/contactVerifyOtp":
            case "LYKUser/verifyEmailPhone":
                break;
            default:
                return null;
        }
        // the interest list and the availability check are open to all
        boolean open = action.equals("LYKUser/checkUser") || action.equals("LYKUser/getInterestList");
        StandInServer.Account account = open ? null : server.sessionUser(in, token);
        if (account == null && !open) {
            return StandInServer.error("Invalid token");
        }
        switch (action) {
            case "LYKUser/logout":
                // this device's session ends; others stay signed in
                server.sessions.remove(token.contains("-") ? token.substring(0, token.indexOf('-')) : token);
                return StandInServer.response(new JSONObject().put("success", true));
            case "LYKUser/fetchUserProfile":
                return StandInServer.response(profileJson(account));
            case "LYKUser/profileProgress_2_0":
                return StandInServer.response(new JSONObject().put("profileComplete", progress(account)));
            case "LYKUser/privateProfile":
                return privateProfile(account, in);
            case "LYKUser/getInterestList":
                return StandInServer.response(new JSONObject().put("interests", interestRows(catalog(), null)));
            case "LYKUser/getUserInterests":
                return StandInServer.response(new JSONObject().put("interests", interestRows(types(account), account)));
            case "LYKUser/saveUserInterests":
                return saveUserInterests(account, in);
            case "LYKUser/setUserInterests":
                return setUserInterest(account, in);
            case "LYKUser/checkUser":
                return checkUser(in);
            case "LYKUser/updateUserImages":
                return updateUserImages(account, in);
            case "LYKUser/updateUserDob":
                return updateDob(account, in);
            case "LYKUser/changeGender":
                return changeGender(account, in);
            case "LYKUser/updateContactPrivacy":
                return updateContactPrivacy(account, in);
            case "LYKUser/contactVerifyOtp":
                return contactVerifyOtp(account, in);
            case "LYKUser/verifyEmailPhone":
                return verifyEmailPhone(account, in);
            default:
                return emailVerification(account, in);
        }
    }

    /** The signed-in user's own details: the core's user shape with the interest types. */
    private JSONObject profileJson(StandInServer.Account account) throws JSONException {
        return server.userJson(account)
                .put("interested", new JSONArray(types(account)));
    }

    /** The birth date, "yyyy-MM-dd". */
    private static JSONObject updateDob(StandInServer.Account account, JSONObject in) throws JSONException {
        String date = in.optString("dateOfBirth");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return StandInServer.error("Invalid date of birth");
        }
        account.dateOfBirth = date;
        return StandInServer.response(new JSONObject().put("success", true).put("dateOfBirth", date));
    }

    private static JSONObject changeGender(StandInServer.Account account, JSONObject in) throws JSONException {
        String gender = in.optString("gender");
        if (!gender.equals("Male") && !gender.equals("Female") && !gender.equals("Others")) {
            return StandInServer.error("Invalid gender");
        }
        account.gender = gender;
        return StandInServer.response(new JSONObject().put("success", true).put("gender", gender));
    }

    /** One contact field ("type") made private ("isPrivate" 1) or public (0). */
    private static JSONObject updateContactPrivacy(StandInServer.Account account, JSONObject in) throws JSONException {
        String type = in.optString("type");
        String isPrivate = in.optString("isPrivate");
        if (!type.matches("isEmailPrivate|isMobilePrivate|isdobPrivate") || !isPrivate.matches("[01]")) {
            return StandInServer.error("Invalid privacy");
        }
        account.privacy.put(type, isPrivate);
        return StandInServer.response(new JSONObject().put("success", true).put("type", type).put("isPrivate", isPrivate));
    }

    /** The share of the profile's parts that are filled in, in percent. */
    private static int progress(StandInServer.Account account) {
        Object[] parts = {account.firstName, account.email, account.gender, account.dateOfBirth, account.imageUrl, account.coverUrl, account.status,
                account.interests.length() > 0 ? account.interests : null};
        int filled = 0;
        for (Object part : parts) {
            filled += part != null && !String.valueOf(part).isEmpty() ? 1 : 0;
        }
        return filled * 100 / parts.length;
    }

    /** "type" 1 makes the profile private, 0 public. */
    private static JSONObject privateProfile(StandInServer.Account account, JSONObject in) throws JSONException {
        String type = in.optString("type");
        if (!type.equals("0") && !type.equals("1")) {
            return StandInServer.error("Invalid type");
        }
        account.privateProfile = type;
        return StandInServer.response(new JSONObject().put("success", true).put("privateProfile", type));
    }

    /** The interest types the user has chosen, in the order chosen. */
    private static Set<String> types(StandInServer.Account account) {
        Set<String> types = new LinkedHashSet<>();
        for (int i = 0; i < account.interests.length(); i++) {
            types.add(account.interests.optJSONObject(i).optString("type"));
        }
        return types;
    }

    /** The interest types the server offers, as sign-up lists them. */
    private static final String[] TYPES = {"Dance", "Music", "Politics", "Theatre", "Gardening", "Pets",
            "Gadgets", "Humor", "Astrology", "Health", "Business", "Education", "Art", "Science", "True Crime",
            "Photography", "Creativity", "Outdoors", "Money", "Books", "Movies", "Comics", "New age",
            "Cryptocurrency", "Coronavirus", "Mental Health", "Lifestyle", "Sports", "Charity", "Events",
            "Exercise", "Instruments", "Occupation", "Military", "Parenting", "Family"};

    /** The interest types offered, and any other that some account has chosen. */
    private Set<String> catalog() {
        Set<String> types = new LinkedHashSet<>(Arrays.asList(TYPES));
        for (StandInServer.Account account : server.byId.values()) {
            types.addAll(types(account));
        }
        return types;
    }

    /** UserInterest rows: the type is the id and the name; an account's rows carry its sub-interests ("subTypes"). */
    private static JSONArray interestRows(Set<String> types, StandInServer.Account account) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String type : types) {
            JSONObject row = new JSONObject().put("interestId", type).put("name", type).put("icon", "");
            if (account != null) {
                JSONArray subTypes = new JSONArray();
                for (int i = 0; i < account.interests.length(); i++) {
                    JSONObject item = account.interests.getJSONObject(i);
                    if (type.equals(item.optString("type"))) {
                        subTypes.put(item.optString("subType"));
                    }
                }
                row.put("subTypes", subTypes);
            }
            rows.put(row);
        }
        return rows;
    }

    /** The interest types ticked in the preferences ("interests": ids); a type kept keeps its sub-interests. */
    private static JSONObject saveUserInterests(StandInServer.Account account, JSONObject in) throws JSONException {
        JSONArray ids = in.optJSONArray("interests");
        if (ids == null) {
            return StandInServer.error("Invalid interests");
        }
        Set<String> chosen = new LinkedHashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            chosen.add(ids.getString(i));
        }
        JSONArray kept = new JSONArray();
        Set<String> had = types(account);
        for (int i = 0; i < account.interests.length(); i++) {
            if (chosen.contains(account.interests.getJSONObject(i).optString("type"))) {
                kept.put(account.interests.getJSONObject(i));
            }
        }
        for (String type : chosen) {
            if (!had.contains(type)) {
                kept.put(new JSONObject().put("type", type).put("subType", "").put("selected", true));
            }
        }
        account.interests = kept;
        if (in.optBoolean("isRegister") && !in.optString("gender").isEmpty()) {
            account.gender = in.optString("gender");
        }
        return StandInServer.response(new JSONObject().put("success", true).put("interestCount", chosen.size()));
    }

    /** One interest ({"type", "subType"}) added ("selected" true) or removed. */
    private static JSONObject setUserInterest(StandInServer.Account account, JSONObject in) throws JSONException {
        JSONObject interest = in.optJSONObject("interest");
        if (interest == null || interest.optString("type").isEmpty()) {
            return StandInServer.error("Invalid interest");
        }
        String type = interest.optString("type");
        String subType = interest.optString("subType");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < account.interests.length(); i++) {
            JSONObject item = account.interests.getJSONObject(i);
            boolean same = type.equals(item.optString("type"))
                    && (subType.equals(item.optString("subType")) || item.optString("subType").isEmpty());
            if (!same) {
                kept.put(item);
            }
        }
        if (in.optBoolean("selected")) {
            kept.put(new JSONObject().put("type", type).put("subType", subType).put("selected", true));
        }
        account.interests = kept;
        return StandInServer.response(new JSONObject().put("success", true).put("interestCount", kept.length()));
    }

    /** Whether an email address (or a phone number) is free: "available" 0 when another account holds it. */
    private JSONObject checkUser(JSONObject in) throws JSONException {
        String email = in.optString("email").trim();
        String phone = StandInServer.digits(in.optString("countryCode") + in.optString("contactNo"));
        for (StandInServer.Account other : server.byId.values()) {
            if (!email.isEmpty() ? email.equalsIgnoreCase(other.email) : phone.equals(other.phone)) {
                if (server.byId.get(StandInServer.userId(in)) != other) {
                    return StandInServer.response(new JSONObject().put("available", "0"));
                }
            }
        }
        return StandInServer.response(new JSONObject().put("available", "1"));
    }

    /** A verification link "sent" to the address, which becomes the account's email. */
    private JSONObject emailVerification(StandInServer.Account account, JSONObject in) throws JSONException {
        String email = in.optString("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StandInServer.error("Please enter valid email");
        }
        for (StandInServer.Account other : server.byId.values()) {
            if (other != account && email.equalsIgnoreCase(other.email)) {
                return StandInServer.error("Email id already registered");
            }
        }
        account.emailVerified = account.emailVerified && email.equalsIgnoreCase(account.email);
        account.email = email;
        account.emailLinkSentTo = email;
        System.out.println("stand-in: verification link to " + email);
        return StandInServer.response(new JSONObject().put("success", true).put("status", "Verification link sent"));
    }

    /**
     * A picture sent as multipart/form-data (the app's image upload carries no session): it is kept
     * under a new address, which the app then saves with LYKUser/updateUserImages.
     */
    private JSONObject uploadImage(JSONObject in) throws JSONException {
        String body = in.optString("rawBody");
        if (!body.contains("name=\"userImage\"")) {
            return StandInServer.error("No image");
        }
        int id = images.incrementAndGet();
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"userImage\"")) + 4;
        int name = body.indexOf("filename=\"") + 10;
        uploads.put(id, body.substring(start, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1));
        named.put(body.substring(name, body.indexOf('"', name)), uploads.get(id));
        return StandInServer.response(new JSONObject()
                .put("userImageUrl", "http://127.0.0.1:" + StandInServer.PORT + "/api/images/" + id + ".jpg"));
    }

    /** The picture addresses of the profile ("profileImage") and its cover ("coverImage"); an empty one clears it. */
    private JSONObject updateUserImages(StandInServer.Account account, JSONObject in) throws JSONException {
        String profileImage = in.optString("profileImage");
        String coverImage = in.optString("coverImage");
        if (!uploaded(profileImage) || !uploaded(coverImage)) {
            return StandInServer.error("Image not uploaded");
        }
        account.imageUrl = profileImage.isEmpty() ? null : profileImage;
        account.coverUrl = coverImage.isEmpty() ? null : coverImage;
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** Whether an address is empty or one that uploadImage handed out. */
    private boolean uploaded(String url) {
        String prefix = "http://127.0.0.1:" + StandInServer.PORT + "/api/images/";
        return url.isEmpty() || url.startsWith(prefix)
                && uploads.containsKey(Integer.parseInt(url.substring(prefix.length()).replace(".jpg", "")));
    }

    /**
     * A code for a new email ("type" email) or phone number (sms, call) of the profile, unless
     * another account holds it; the code goes out as the sign-up codes do (printed).
     */
    private JSONObject contactVerifyOtp(StandInServer.Account account, JSONObject in) throws JSONException {
        String type = in.optString("type");
        String target = type.equals("email") ? in.optString("email").trim().toLowerCase()
                : StandInServer.digits(in.optString("countryCode") + in.optString("contactNo"));
        if (target.isEmpty() || !type.matches("email|sms|call")) {
            return StandInServer.error("Invalid contact");
        }
        for (StandInServer.Account other : server.byId.values()) {
            if (other != account && (target.equalsIgnoreCase(other.email) || target.equals(other.phone))) {
                return StandInServer.error(type.equals("email") ? "Email already registered" : "Phone no already registered");
            }
        }
        account.contactCode = String.format("%06d", server.random.nextInt(1_000_000));
        account.contactTarget = target;
        System.out.println("stand-in: code " + account.contactCode + " to " + target);
        return StandInServer.response(new JSONObject().put("sentBy", type));
    }

    /** The code contactVerifyOtp sent: right, the email or phone number becomes the profile's. */
    private JSONObject verifyEmailPhone(StandInServer.Account account, JSONObject in) throws JSONException {
        boolean email = in.optString("type").equals("email");
        String target = email ? in.optString("email").trim().toLowerCase()
                : StandInServer.digits(in.optString("countryCode") + in.optString("contactNo"));
        if (account.contactCode == null || !account.contactCode.equals(in.optString("verifyCode"))
                || !target.equals(account.contactTarget)) {
            return StandInServer.response(new JSONObject().put("verify", false));
        }
        account.contactCode = null;
        if (email) {
            account.email = in.optString("email").trim();
            account.emailVerified = true;
        } else {
            server.byPhone.remove(account.phone);
            account.phone = target;
            account.countryCode = "+" + StandInServer.digits(in.optString("countryCode"));
            account.contactNo = StandInServer.digits(in.optString("contactNo"));
            account.countryISO = in.optString("countryISO", account.countryISO);
            server.byPhone.put(account.phone, account);
        }
        return StandInServer.response(new JSONObject().put("verify", true));
    }

    /** The email validation service: an address of the usual form is "Valid". */
    private static JSONObject validateEmail(JSONObject in) throws JSONException {
        String email = in.optString("email").trim();
        String status = email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "Valid" : "Invalid";
        return new JSONObject().put("result", new JSONArray().put(new JSONObject().put("email", email).put("status", status)));
    }
}
