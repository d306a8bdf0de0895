// Replacement backend for the app's API hosts, for tests and local runs: login (OTP, tokens),
// the account behind a token, its uploads and its notifications.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.*;

import backend.Http.ApiError;
import backend.Http.Auth;
import backend.Http.Part;
import backend.Http.Req;
import backend.Http.Router;

final class AuthApi {
    /** A user account; {@code profile} holds exactly the JSON fields of the app's User model. */
    static final class User {
        final String id, phone, phoneCode;
        final JsonObject profile;
        final List<JsonObject> notifications = new ArrayList<>();

        User(String id, String phone, String phoneCode, JsonObject profile) {
            this.id = id;
            this.phone = phone;
            this.phoneCode = phoneCode;
            this.profile = profile;
        }

        String lang() {
            String l = J.str(profile, "language");
            return "bn".equals(l) ? "bn" : "en";
        }
    }

    private record Otp(String requestId, String phone, String phoneCode, String region, String deviceId,
                       String code, Instant expires, int[] attempts) {
    }

    private record Token(String userId, Instant expires, String refresh) {
    }

    private static final Set<String> PAX_FIELDS = Set.of("code", "dob", "email", "first_name", "gender", "hometown",
        "last_name", "passport_country", "passport_expiry_date", "passport_no", "language", "prefix", "platform",
        "passport_img", "region", "nationality");

    private final Backend b;
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, Token> access = new HashMap<>();
    private final Map<String, Token> refresh = new HashMap<>();
    /** FCM token -> user id ("" when posted without a login). */
    final Map<String, String> fcmTokens = new HashMap<>();

    AuthApi(Backend b) {
        this.b = b;
    }

    void routes(Router r) {
        r.login("POST", "login", this::requestOtp);
        r.login("POST", "otp_verify", this::verifyOtp);
        r.login("POST", "refresh_token", this::refreshToken);
        r.login("POST", "logout", this::logout);
        r.pub("POST", "account/fcm/token", Auth.NONE, this::fcmToken);
        r.pub("POST", "auth/verify", Auth.REQUIRED, q -> userJson(q.user, q.base));
        r.pub("GET", "account/users", Auth.REQUIRED, q -> userJson(q.user, q.base));
        r.pub("PATCH", "account/users", Auth.REQUIRED, this::patchUser);
        r.pub("POST", "account/update_profile", Auth.REQUIRED, this::updateProfile);
        r.pub("POST", "account/image", Auth.REQUIRED, this::uploadImage);
        r.pub("GET", "communication/notifications", Auth.REQUIRED, this::notifications);
    }

    // ---- login host ----

    private Object requestOtp(Req r) {
        JsonObject body = r.json();
        String grant = J.str(body, "grant_type");
        if (grant != null && !grant.equals("PASSWORDLESS")) throw Http.bad("Unsupported grant_type " + grant);
        String region = J.str(body, "region") == null ? "SG" : J.str(body, "region").toUpperCase();
        if (!Set.of("SG", "MY", "BD").contains(region)) throw Http.bad("Unsupported region " + region);
        String phoneCode = digits(J.str(body, "phone_code"));
        if (phoneCode.isEmpty()) phoneCode = switch (region) { case "MY" -> "60"; case "BD" -> "880"; default -> "65"; };
        String phone = digits(J.need(body, "username"));
        if (phone.startsWith(phoneCode) && phone.length() > phoneCode.length() + 7) phone = phone.substring(phoneCode.length());
        if (phone.length() < 7 || phone.length() > 12) throw Http.bad("Enter a valid phone number");
        String deviceId = J.need(body, "device_id");
        Instant expires = Instant.now().plusSeconds(Backend.otpSeconds);
        Otp otp = new Otp(J.uuid(), phone, phoneCode, region, deviceId, J.digits(6), expires, new int[1]);
        otps.put(otp.requestId(), otp);
        return new Http.Ok("OTP sent to +" + phoneCode + phone, J.obj(
            "expire_in_seconds", Backend.otpSeconds, "otp", otp.code(), "otp_expire", J.at(J.OTP, expires),
            "request_id", otp.requestId(), "service_code", r.g(1)));
    }

    private Object verifyOtp(Req r) {
        JsonObject body = r.json();
        Otp otp = otps.get(J.need(body, "request_id"));
        if (otp == null) throw Http.bad("Unknown request_id; request a new OTP");
        if (!digits(J.need(body, "username")).endsWith(otp.phone())) throw Http.bad("The phone number does not match the OTP request");
        if (Instant.now().isAfter(otp.expires())) {
            otps.remove(otp.requestId());
            throw Http.bad("The OTP has expired; request a new one");
        }
        if (!otp.code().equals(J.need(body, "otp"))) {
            if (++otp.attempts()[0] >= 5) otps.remove(otp.requestId());
            throw Http.bad("Invalid OTP");
        }
        otps.remove(otp.requestId());
        User u = usersByPhone.get(otp.phoneCode() + otp.phone());
        if (u == null) u = createUser(otp.phone(), otp.phoneCode(), otp.region());
        u.profile.addProperty("last_login", J.now(J.ISO));
        return new Http.Ok("Logged in", issue(u, null));
    }

    private Object refreshToken(Req r) {
        String token = J.str(r.json(), "refresh");
        Token t = token == null ? null : refresh.get(token);
        if (t == null || Instant.now().isAfter(t.expires())) throw new ApiError(401, "Refresh token is invalid or expired");
        return issue(usersById.get(t.userId()), token);
    }

    private Object logout(Req r) {
        String token = J.need(r.json(), "refresh");
        if (refresh.remove(token) == null) throw Http.bad("Refresh token is invalid or already logged out");
        access.values().removeIf(t -> token.equals(t.refresh()));
        return new Http.Ok("Logged out", J.obj("refresh", token, "revoked", true));
    }

    /** New access token (and a new refresh token unless one is given), in JwtToken's shape. */
    private JsonObject issue(User u, String existingRefresh) {
        Instant now = Instant.now();
        String rt = existingRefresh;
        if (rt == null) {
            rt = "rt." + J.hex(24);
            refresh.put(rt, new Token(u.id, now.plusSeconds(Backend.refreshTokenSeconds), null));
        }
        String at = "at." + J.hex(24);
        access.put(at, new Token(u.id, now.plusSeconds(Backend.accessTokenSeconds), rt));
        return J.obj("access", at, "refresh", rt,
            "access_expiry_time", J.at(J.JWT, now.plusSeconds(Backend.accessTokenSeconds)),
            "refresh_expiry_time", J.at(J.JWT, refresh.get(rt).expires()));
    }

    User userForAccess(String token) {
        Token t = access.get(token);
        if (t == null) return null;
        if (Instant.now().isAfter(t.expires())) {
            access.remove(token);
            return null;
        }
        return usersById.get(t.userId());
    }

    User userForId(String id) {
        return usersById.get(id);
    }

    User userByPhone(String phone) {
        for (User u : usersById.values()) if (u.phone.equals(digits(phone)) || (u.phoneCode + u.phone).equals(digits(phone))) return u;
        return null;
    }

    private User createUser(String phone, String phoneCode, String region) {
        String now = J.now(J.ISO);
        JsonObject p = J.obj("id", J.uuid(), "code", "ADT", "date_joined", now, "dob", null, "email", null,
            "first_name", null, "gender", null, "hometown", null, "is_email_verified", false, "is_order_exists", false,
            "is_phone_verified", true, "language", "en", "last_login", now, "last_name", null, "passport_country", null,
            "passport_expiry_date", null, "passport_no", null, "phone", phone, "phone_code", phoneCode,
            "platform", "ANDROID", "prefix", null, "profile_picture", null, "passport_img", null, "region", region,
            "status", "ACTIVE", "username", phone, "signed_passport_img", null, "nationality", "BD", "is_2fa_enabled", false);
        User u = new User(J.str(p, "id"), phone, phoneCode, p);
        usersById.put(u.id, u);
        usersByPhone.put(phoneCode + phone, u);
        for (JsonObject seed : J.objects(J.a(b.data("notifications"), "welcome")))
            notify(u, J.str(seed, "notify_type"), seed.get("title"), seed.get("message"), null, J.str(seed, "url"));
        return u;
    }

    // ---- account ----

    JsonObject userJson(User u, String base) {
        JsonObject p = u.profile.deepCopy();
        p.addProperty("signed_passport_img", b.signed(J.str(p, "passport_img")));
        return p;
    }

    private Object patchUser(Req r) {
        JsonObject body = r.json();
        User u = r.user;
        boolean pax = PAX_FIELDS.stream().anyMatch(k -> J.str(body, k) != null && !k.equals("region") && !k.equals("platform"));
        String picture = J.str(body, "profile_picture") != null ? J.str(body, "profile_picture") : J.str(body, "image");
        if (!pax && picture != null) {
            // UploadProfileImageBody: the image URL returned by account/image
            u.profile.addProperty("profile_picture", picture);
            return new Http.Ok("Profile picture updated", userJson(u, r.base));
        }
        if (!pax) throw Http.bad("Nothing to update");
        for (String k : PAX_FIELDS) { // validate everything before changing anything
            String v = J.str(body, k);
            if (v == null) continue;
            if ((k.equals("dob") || k.equals("passport_expiry_date")) && !v.matches("\\d{4}-\\d{2}-\\d{2}"))
                throw Http.bad(k + " must be yyyy-MM-dd");
            if (k.equals("gender") && !Set.of("M", "F").contains(v)) throw Http.bad("gender must be M or F");
            if (k.equals("email") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Http.bad("Enter a valid email");
        }
        for (String k : PAX_FIELDS) if (J.str(body, k) != null) u.profile.addProperty(k, J.str(body, k));
        if (J.str(body, "email") != null) u.profile.addProperty("is_email_verified", false);
        JsonObject out = userJson(u, r.base);
        out.addProperty("is_primary", true);
        return new Http.Ok("Profile saved", out);
    }

    private Object updateProfile(Req r) {
        JsonObject body = r.json();
        User u = r.user;
        for (String k : List.of("hometown", "language", "nationality", "passport_country", "platform", "region")) {
            String v = J.str(body, k);
            if (v == null) continue;
            if (k.equals("language") && !Set.of("en", "bn").contains(v)) throw Http.bad("language must be en or bn");
            u.profile.addProperty(k, k.equals("region") ? v.toUpperCase() : v);
        }
        String fcm = J.str(body, "fcm_token");
        if (fcm != null) fcmTokens.put(fcm, u.id);
        return new Http.Ok("Profile updated", J.obj("device_type", "ANDROID", "fcm_token", fcm,
            "hometown", J.str(u.profile, "hometown"), "language", J.str(u.profile, "language"),
            "nationality", J.str(u.profile, "nationality"), "passport_country", J.str(u.profile, "passport_country"),
            "platform", J.str(u.profile, "platform"), "region", J.str(u.profile, "region"), "user", userJson(u, r.base)));
    }

    private Object fcmToken(Req r) {
        JsonObject body = r.json();
        String next = J.need(body, "new_token");
        String prev = J.str(body, "previous_token");
        String owner = prev == null ? null : fcmTokens.remove(prev);
        String header = r.header("Authorization");
        User u = header == null ? null : userForAccess(header.replaceFirst("(?i)^bearer\\s+", "").trim());
        fcmTokens.put(next, u != null ? u.id : owner == null ? "" : owner);
        return new Http.Ok("Token saved", J.obj("previous_token", prev, "new_token", next,
            "device_type", J.str(body, "device_type") == null ? "ANDROID" : J.str(body, "device_type")));
    }

    private Object uploadImage(Req r) {
        Map<String, Part> parts = r.parts();
        Part image = parts.get("image");
        if (image == null || image.data().length == 0) throw Http.bad("The image part is required");
        // mime_type carries the file extension (e.g. "jpg"); fall back to the file name's
        String ext = parts.containsKey("mime_type") ? parts.get("mime_type").text() : "";
        ext = Backend.extension(ext.matches("[A-Za-z0-9]{1,5}") ? "x." + ext : image.filename());
        Boolean profilePicture = parts.containsKey("is_profile_picture") ? Boolean.valueOf(parts.get("is_profile_picture").text()) : null;
        String[] urls = b.store(image.data(), ext, r.base);
        if (Boolean.TRUE.equals(profilePicture)) r.user.profile.addProperty("profile_picture", urls[0]);
        return new Http.Ok("Uploaded", J.obj("image", urls[0], "mime_type", ext,
            "is_profile_picture", profilePicture != null && profilePicture, "signed_image", urls[1]));
    }

    // ---- notifications ----

    /** Adds a notification; title and message are strings or {en, bn} objects. */
    void notify(User u, String type, Object title, Object message, String referenceId, String url) {
        notify(u, Instant.now(), type, title, message, referenceId, url);
    }

    /** As above, for an event that came at {@code at}: it is dated then and listed below the later ones. */
    void notify(User u, Instant at, String type, Object title, Object message, String referenceId, String url) {
        String now = J.at(J.ISO, at);
        int i = 0;
        while (i < u.notifications.size() && java.time.OffsetDateTime.parse(J.str(u.notifications.get(i), "created_at"), J.ISO).toInstant().isAfter(at)) i++;
        u.notifications.add(i, J.obj("id", J.uuid(), "created_at", now, "updated_at", now, "status", "UNREAD",
            "reference_id", referenceId, "title", title, "message", message, "url", url, "img", null, "data", null,
            "created_by", "SYSTEM", "notify_type", type, "receiver", List.of(u.id)));
    }

    /** The test hook's work: the notifications of the user with {@code phone} came {@code days} days earlier. */
    void ageNotifications(String phone, int days) {
        java.time.format.DateTimeFormatter local = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        for (User u : usersByPhone.values())
            if (u.phone.equals(phone))
                for (JsonObject n : u.notifications) {
                    String at = J.str(n, "created_at");
                    n.addProperty("created_at", java.time.LocalDateTime.parse(at.substring(0, 19)).minusDays(days).format(local) + at.substring(19));
                }
    }

    private Object notifications(Req r) {
        int offset = Math.max(0, r.qInt("offset", 0)), limit = Math.max(1, Math.min(100, r.qInt("limit", 20)));
        b.remittance.deliverDue(r.user, r.base); // a delivery due by now has told the user
        List<JsonObject> all = r.user.notifications;
        List<JsonObject> page = new ArrayList<>();
        String lang = r.g(1);
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            JsonObject n = all.get(i).deepCopy();
            for (String k : List.of("title", "message")) {
                JsonElement e = n.get(k);
                if (e != null && e.isJsonObject()) n.addProperty(k, J.str(e.getAsJsonObject(), lang) != null
                    ? J.str(e.getAsJsonObject(), lang) : J.str(e.getAsJsonObject(), "en"));
            }
            page.add(n);
        }
        String self = r.base + r.path.substring(1) + "?limit=" + limit + "&offset=";
        return J.obj("limit", limit, "offset", offset, "results", J.obj("count", all.size(),
            "next", offset + limit < all.size() ? self + (offset + limit) : null,
            "previous", offset > 0 ? self + Math.max(0, offset - limit) : null, "results", page));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }
}
