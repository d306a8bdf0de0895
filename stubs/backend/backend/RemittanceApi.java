// Replacement backend for the app's API hosts, for tests and local runs: the remittance API
// (v1-en/sg/...): user and KYC (manual and a served Singpass page), banks, contacts, rates,
// gateways, wallet checks, remittances, collections, policy requests and reports.
package backend;

import com.google.gson.JsonObject;

import java.time.*;
import java.util.*;

import backend.Http.ApiError;
import backend.Http.Auth;
import backend.Http.Part;
import backend.Http.Req;
import backend.Http.Resp;
import backend.Http.Router;

final class RemittanceApi {
    static final String CALLBACK = "uat-transact.moolahgo.com/v2.2/kyc/singpass/callback";
    /** Statuses that count against no limit; a COLLECTION_FAILED remittance is not among them, as it can still be paid. */
    private static final Set<String> DEAD = Set.of("FAILED", "CANCELLED", "EXPIRED", "DISBURSE_FAILED");

    /** KYC state of one account; {@code kyc} holds the submitted KycVerificationBody fields. */
    static final class RUser {
        String status = "UNVERIFIED", type, created = J.now(J.ISO), updated = created;
        JsonObject kyc = new JsonObject();
    }

    static final class Remit {
        String userId, collectionGateway;
        JsonObject json;
        double payable;
        Instant collectedAt;
        PaymentApi.Txn txn;
    }

    private final Backend b;
    private final Map<String, RUser> rusers = new HashMap<>();
    private final Map<String, List<JsonObject>> contacts = new HashMap<>();
    private final Map<String, Remit> remits = new LinkedHashMap<>();
    private final Map<String, String> requestIds = new HashMap<>();
    private final Map<String, JsonObject> collections = new HashMap<>();
    private final Map<String, String> singpass = new HashMap<>();
    private int nextQuote = 1, nextRemit = 1;

    RemittanceApi(Backend b) {
        this.b = b;
    }

    void routes(Router r) {
        r.rem("GET", "users", q -> userJson(q.user));
        r.rem("GET", "bank", q -> banks(q.base));
        r.rem("GET", "bank/(\\d+)/branches", this::branches);
        r.rem("GET", "contacts", this::contactList);
        r.rem("POST", "contacts", this::saveContact);
        r.rem("GET", "currency_rates", this::rates);
        r.rem("GET", "gateway", this::gateways);
        r.rem("GET", "kyc", this::kycUrl);
        r.rem("PATCH", "kyc", this::kycPatch);
        r.rem("POST", "file_upload", this::upload);
        r.rem("POST", "wallet/validate", this::validateWallet);
        r.rem("POST", "remittances", this::create);
        r.rem("GET", "remittances", this::list);
        r.rem("GET", "remittances/([A-Za-z0-9-]+)", this::byId);
        r.rem("POST", "payments/collections", this::collect);
        r.rem("POST", "policy_request", this::policyRequest);
        r.rem("POST", "report_transaction", this::report);
        r.add("GET", "/kyc/singpass/authorize", Auth.NONE, this::singpassPage);
        r.add("GET", "/kyc/singpass/consent", Auth.NONE, this::singpassConsent);
        r.add("GET", "/" + CALLBACK.replace(".", "\\."), Auth.NONE, this::singpassCallback);
        r.add("GET", "/files/receipt/([A-Za-z0-9-]+)\\.pdf", Auth.NONE, this::receipt);
    }

    private JsonObject rates() {
        return b.data("rates");
    }

    private RUser ruser(AuthApi.User u) {
        return rusers.computeIfAbsent(u.id, k -> new RUser());
    }

    // ---- user and KYC ----

    JsonObject userJson(AuthApi.User u) {
        RUser ru = ruser(u);
        JsonObject k = ru.kyc;
        boolean verified = ru.status.equals("VERIFIED");
        String check = verified ? "PASSED" : ru.status.equals("IN_PROCESS") ? "IN_REVIEW" : "NOT_STARTED";
        JsonObject p = J.o(rates(), "policy");
        double dayAmount = 0, monthAmount = 0;
        int dayCount = 0, monthCount = 0;
        LocalDate today = LocalDate.now();
        for (Remit rm : remits.values()) {
            if (!rm.userId.equals(u.id) || DEAD.contains(J.str(rm.json, "status"))) continue;
            LocalDate d = LocalDate.parse(J.str(rm.json, "created_at").substring(0, 10));
            double amount = Double.parseDouble(J.str(rm.json, "display_from_amount"));
            if (d.equals(today)) {
                dayAmount += amount;
                dayCount++;
            }
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) {
                monthAmount += amount;
                monthCount++;
            }
        }
        JsonObject profile = u.profile;
        return J.obj("id", u.id, "phone", u.phone, "phone_code", u.phoneCode, "username", u.phone,
            "first_name", first(J.str(k, "first_name"), J.str(profile, "first_name")),
            "last_name", first(J.str(k, "last_name"), J.str(profile, "last_name")),
            "email", first(J.str(k, "email"), J.str(profile, "email")), "title", J.str(k, "title"), "gender", J.str(k, "gender"),
            "date_of_birth", J.str(k, "date_of_birth"), "nationality", first(J.str(k, "nationality"), J.str(profile, "nationality")),
            "occupation", J.str(k, "occupation"), "address", J.str(k, "address"), "city", J.str(k, "city"),
            "postal_code", J.str(k, "postal_code"), "country_of_residence", first(J.str(k, "country_of_residence"), "SG"),
            "id_type", J.str(k, "id_type"), "id_number", J.str(k, "id_number"), "id_country", J.str(k, "id_country"),
            "id_front", J.str(k, "id_front"), "id_back", J.str(k, "id_back"), "photo", J.str(k, "photo"),
            "address_proof", J.str(k, "address_proof"), "kyc_status", ru.status, "kyc_type", ru.type,
            "is_kyc_verified", verified, "is_kyc_in_process", ru.status.equals("IN_PROCESS"), "is_online_kyc", "ONLINE".equals(ru.type),
            "kyc", J.obj("kyc_adverse_news", check, "kyc_bank_account", check, "kyc_face_to_face", verified ? "WAIVED" : check,
                "kyc_home_address", check, "kyc_id_card", check, "kyc_major_violation", check, "kyc_name_screening", check,
                "kyc_pep", check, "last_periodic_review", verified ? ru.updated : null, "user_access_level", verified ? "FULL" : "BASIC"),
            "policy", J.obj("currency", J.str(p, "currency"), "daily_amount", dayAmount, "daily_amount_limit", J.num(p, "daily_amount_limit"),
                "daily_attempts", dayCount, "daily_attempts_limit", J.integer(p, "daily_attempts_limit"), "id", "POL-" + u.id.substring(0, 8),
                "monthly_amount", monthAmount, "monthly_amount_limit", J.num(p, "monthly_amount_limit"), "monthly_attempts", monthCount,
                "monthly_attempts_limit", J.integer(p, "monthly_attempts_limit")),
            "created_at", ru.created, "updated_at", ru.updated);
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private Object kycUrl(Req r) {
        String type = r.q("verification_type");
        if (type == null) throw Http.bad("verification_type is required");
        if (type.equals("ONLINE") && ruser(r.user).status.equals("VERIFIED")) throw Http.bad("This account is already verified");
        String state = J.hex(12);
        singpass.put(state, r.user.id);
        return new Http.Ok("Open the Singpass page", r.base + "kyc/singpass/authorize?state=" + state
            + "&verification_type=" + java.net.URLEncoder.encode(type, java.nio.charset.StandardCharsets.UTF_8));
    }

    private Object kycPatch(Req r) {
        JsonObject body = r.json();
        RUser ru = ruser(r.user);
        boolean online = J.bool(body, "is_online_kyc");
        boolean addressOnly = !body.has("first_name") && !body.has("id_number");
        JsonObject kyc = ru.kyc.deepCopy(); // committed only when the request is valid
        for (String k : body.keySet()) if (J.str(body, k) != null && !k.equals("is_online_kyc")) kyc.addProperty(k, J.str(body, k));
        if (online) {
            if (!ru.status.equals("VERIFIED") || !"ONLINE".equals(ru.type))
                throw Http.bad("Complete the Singpass verification first");
        } else if (addressOnly) {
            if (J.str(body, "address") == null) throw Http.bad("address is required");
        } else {
            if (ru.status.equals("VERIFIED")) throw Http.bad("This account is already verified");
            for (String k : List.of("first_name", "date_of_birth", "id_type", "id_number", "id_front"))
                if (J.str(kyc, k) == null) throw Http.bad(k + " is required");
            if (!J.str(kyc, "date_of_birth").matches("\\d{4}-\\d{2}-\\d{2}")) throw Http.bad("date_of_birth must be yyyy-MM-dd");
            ru.status = "IN_PROCESS";
            ru.type = "OFFLINE";
            b.auth.notify(r.user, "KYC", "Documents received", "We are verifying your documents. This usually takes one working day.", null, null);
        }
        ru.kyc = kyc;
        ru.updated = J.now(J.ISO);
        return new Http.Ok("Profile updated", userJson(r.user));
    }

    void approveKyc(String phone) {
        AuthApi.User u = b.auth.userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("No user with phone " + phone);
        RUser ru = ruser(u);
        if (!ru.status.equals("IN_PROCESS")) throw new IllegalStateException("KYC of " + phone + " is " + ru.status);
        ru.status = "VERIFIED";
        ru.updated = J.now(J.ISO);
        b.auth.notify(u, "KYC", "You are verified", "You can now send money home.", null, null);
    }

    private AuthApi.User singpassUser(Req r) {
        String state = r.q("state");
        String userId = state == null ? null : singpass.get(state);
        if (userId == null) throw Http.bad("Unknown or used Singpass session");
        return b.auth.userForId(userId);
    }

    private Object singpassPage(Req r) {
        singpassUser(r);
        String consent = r.base + "kyc/singpass/consent?state=" + r.q("state");
        String cancel = r.base + CALLBACK + "?error=access_denied&state=" + r.q("state");
        return Resp.html(J.page("Singpass (test)", "<p>The app asks for your Myinfo: name, NRIC/FIN, date of birth, "
            + "nationality and address.</p><a class=\"btn\" id=\"consent\" href=\"" + consent + "\">I agree</a>"
            + "<a class=\"btn alt\" id=\"cancel\" href=\"" + cancel + "\">Cancel</a>"));
    }

    /** Marks the user verified from (test) Myinfo data, then redirects to the callback URL the app watches. */
    private Object singpassConsent(Req r) {
        verifyOnline(singpassUser(r));
        return Resp.redirect(r.base + CALLBACK + "?code=" + J.hex(10) + "&state=" + r.q("state"));
    }

    private Object singpassCallback(Req r) {
        boolean ok = r.q("code") != null;
        if (ok) verifyOnline(singpassUser(r));
        if (r.q("state") != null) singpass.remove(r.q("state"));
        return Resp.html(J.page(ok ? "Verification complete" : "Verification cancelled",
            "<p id=\"result\">" + (ok ? "Your Singpass details were received. You can return to the app."
                : "No details were shared.") + "</p>"));
    }

    private void verifyOnline(AuthApi.User u) {
        RUser ru = ruser(u);
        if (ru.status.equals("VERIFIED")) return;
        JsonObject k = ru.kyc;
        String fn = first(J.str(u.profile, "first_name"), "SINGPASS"), ln = first(J.str(u.profile, "last_name"), "USER");
        // Myinfo is authoritative for the identity fields; the rest only fill gaps.
        // A work pass's FIN, under the app's key for a work permit (it knows WEP and PP).
        k.addProperty("id_type", "WEP");
        k.addProperty("id_number", "G" + String.format(Locale.ROOT, "%07d", Math.abs(u.id.hashCode()) % 10000000) + "N");
        k.addProperty("id_country", "SG");
        for (Object[] kv : new Object[][] {{"first_name", fn}, {"last_name", ln}, {"nationality", "BD"},
            {"date_of_birth", first(J.str(u.profile, "dob"), "1990-01-01")}, {"address", "1 Test Street #01-01"},
            {"postal_code", "123456"}, {"city", "Singapore"}, {"country_of_residence", "SG"}})
            if (J.str(k, (String) kv[0]) == null) k.addProperty((String) kv[0], (String) kv[1]);
        ru.status = "VERIFIED";
        ru.type = "ONLINE";
        ru.updated = J.now(J.ISO);
        b.auth.notify(u, "KYC", "You are verified", "Singpass verification is complete. You can now send money home.", null, null);
    }

    private Object upload(Req r) {
        Part file = r.parts().get("file");
        if (file == null || file.data().length == 0) throw Http.bad("The file part is required");
        String ext = Backend.extension(file.filename());
        String[] urls = b.store(file.data(), ext, r.base);
        return new Http.Ok("Uploaded", J.obj("url", urls[0], "signed_url", urls[1]));
    }

    // ---- reference data ----

    private List<JsonObject> banks(String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bank : J.objects(J.a(b.data("banks"), "banks"))) {
            JsonObject o = bank.deepCopy();
            o.remove("branches");
            o.addProperty("logo", ContentApi.abs(base, J.str(bank, "logo")));
            out.add(o);
        }
        return out;
    }

    private JsonObject bank(String key) {
        for (JsonObject bank : J.objects(J.a(b.data("banks"), "banks")))
            if (key.equalsIgnoreCase(J.str(bank, "id")) || key.equalsIgnoreCase(J.str(bank, "code")) || key.equalsIgnoreCase(J.str(bank, "name")))
                return bank;
        return null;
    }

    private Object branches(Req r) {
        JsonObject bank = bank(r.g(2));
        if (bank == null) throw Http.notFound("Bank " + r.g(2));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject br : J.objects(J.a(bank, "branches")))
            out.add(J.obj("bank_id", J.str(bank, "id"), "branch_name", J.str(br, "branch_name"), "display_name", J.str(br, "display_name"),
                "id", J.integer(br, "id"), "routing_number", J.str(br, "routing_number")));
        return out;
    }

    private JsonObject gateway(String code, String type) {
        for (JsonObject g : J.objects(J.a(b.data("gateways"), "remittance")))
            if (J.str(g, "gateway").equalsIgnoreCase(code) && J.str(g, "gateway_type").equals(type) && J.bool(g, "is_active")) return g;
        return null;
    }

    private Object gateways(Req r) {
        String type = r.q("gateway_type") == null ? null : r.q("gateway_type").toUpperCase(Locale.ROOT);
        if (!"COLLECTION".equals(type) && !"DISBURSEMENT".equals(type)) throw Http.bad("gateway_type must be COLLECTION or DISBURSEMENT");
        JsonObject pair = J.objects(J.a(rates(), "pairs")).get(0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : J.objects(J.a(b.data("gateways"), "remittance"))) {
            if (!J.str(g, "gateway_type").equals(type)) continue;
            JsonObject o = ContentApi.gatewayItem(g, r.base);
            o.addProperty("display_rate", type.equals("DISBURSEMENT") ? J.money(fx(pair)) : null);
            out.add(o);
        }
        out.sort(Comparator.comparingInt(g -> J.integer(g, "index")));
        return out;
    }

    /** BD mobile wallet number in 01XXXXXXXXX form, or null. */
    static String bdMobile(String s) {
        String d = AuthApi.digits(s);
        if (d.startsWith("880")) d = d.substring(3);
        if (d.length() == 10 && d.startsWith("1")) d = "0" + d;
        return d.matches("01[3-9]\\d{8}") ? d : null;
    }

    private Object validateWallet(Req r) {
        JsonObject body = r.json();
        String country = AuthApi.digits(J.str(body, "country_code"));
        if (!country.isEmpty() && !country.equals("880")) throw Http.bad("Wallets are supported in Bangladesh (880) only");
        String code = J.need(body, "gateway").toUpperCase(Locale.ROOT);
        JsonObject g = gateway(code, "DISBURSEMENT");
        if (g == null || !"WALLET".equals(J.str(g, "process_type"))) throw Http.bad(code + " is not a wallet gateway");
        String wallet = bdMobile(J.need(body, "wallet_number"));
        if (wallet == null) throw Http.bad("Enter a valid Bangladeshi mobile number (01XXXXXXXXX)");
        if (J.strings(J.a(rates(), "unregistered_wallets")).contains(wallet))
            throw new ApiError(404, "No " + code + " account is registered to " + wallet);
        return new Http.Ok("Wallet verified", J.obj("id", J.uuid(), "description", code + " account found", "proxy_id", proxyId(code, wallet),
            "wallet_name", code + " account ****" + wallet.substring(7), "wallet_no", wallet));
    }

    /** The partner's id for a wallet, stable per gateway and number. */
    private String proxyId(String gateway, String wallet) {
        return "PX" + b.sign(gateway + wallet).substring(0, 10).toUpperCase(Locale.ROOT);
    }

    // ---- contacts ----

    private Object saveContact(Req r) {
        JsonObject body = r.json();
        String code = J.need(body, "gateway").toUpperCase(Locale.ROOT);
        JsonObject g = gateway(code, "DISBURSEMENT");
        if (g == null) throw Http.bad(code + " is not a disbursement gateway");
        String name = J.need(body, "name");
        String wallet = null, account = null, bankName = null, branchName = null, routing = J.str(body, "routing"), bankCode = null;
        if ("WALLET".equals(J.str(g, "process_type"))) {
            wallet = bdMobile(J.need(body, "wallet"));
            if (wallet == null) throw Http.bad("Enter a valid Bangladeshi mobile number (01XXXXXXXXX)");
        } else {
            account = AuthApi.digits(J.need(body, "account"));
            JsonObject bank = bank(J.str(body, "bank_code") != null && bank(J.str(body, "bank_code")) != null
                ? J.str(body, "bank_code") : J.need(body, "bank"));
            if (bank == null) throw Http.bad("Unknown bank " + J.str(body, "bank"));
            bankName = J.str(bank, "name");
            bankCode = J.str(bank, "code");
            String branch = J.str(body, "branch");
            if (branch != null) {
                JsonObject br = J.objects(J.a(bank, "branches")).stream().filter(x -> branch.equalsIgnoreCase(J.str(x, "id"))
                    || branch.equalsIgnoreCase(J.str(x, "branch_name")) || branch.equalsIgnoreCase(J.str(x, "display_name")))
                    .findFirst().orElseThrow(() -> Http.bad("Unknown branch " + branch + " of " + J.str(bank, "name")));
                branchName = J.str(br, "branch_name");
                routing = J.str(br, "routing_number");
            }
            if (routing != null && !routing.matches("\\d{9}")) throw Http.bad("routing must have 9 digits");
        }
        List<JsonObject> mine = contacts.computeIfAbsent(r.user.id, k -> new ArrayList<>());
        // The wallet screen sends the wallet check's id with a checked wallet: an id that names
        // none of the user's contacts is a new recipient, found by its wallet or account.
        String sent = J.str(body, "id");
        String id = mine.stream().anyMatch(x -> J.str(x, "id").equals(sent)) ? sent : null;
        JsonObject c = null;
        for (JsonObject x : mine)
            if (id != null ? id.equals(J.str(x, "id")) : code.equals(J.str(x, "gateway"))
                && (wallet != null ? wallet.equals(J.str(x, "wallet")) : account.equals(J.str(x, "account")) && bankName.equals(J.str(x, "bank"))))
                c = x;
        if (c == null) {
            c = J.obj("id", J.uuid(), "_created", Instant.now().toEpochMilli(), "_used", 0);
            mine.add(c);
        }
        for (Object[] kv : new Object[][] {{"account", account}, {"bank", bankName}, {"branch", branchName}, {"gateway", code},
            {"name", name}, {"routing", routing}, {"wallet", wallet}, {"bank_code", bankCode},
            {"proxy_id", first(J.str(body, "proxy_id"), wallet == null ? null : proxyId(code, wallet))}})
            c.add((String) kv[0], J.tree(kv[1]));
        return new Http.Ok("Contact saved", pubContact(c));
    }

    private static JsonObject pubContact(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("_created");
        o.remove("_used");
        return o;
    }

    private JsonObject contact(AuthApi.User u, String id) {
        for (JsonObject c : contacts.getOrDefault(u.id, List.of())) if (id.equals(J.str(c, "id"))) return c;
        return null;
    }

    private Object contactList(Req r) {
        int offset = Math.max(0, r.qInt("offset", 0)), limit = Math.max(1, Math.min(100, r.qInt("limit", 10)));
        String gw = r.q("gateway");
        boolean recent = "true".equalsIgnoreCase(r.q("recent"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : contacts.getOrDefault(r.user.id, List.of()))
            if (gw == null || gw.equalsIgnoreCase(J.str(c, "gateway"))) all.add(c);
        // recent: last used (or saved) first; otherwise by name
        if (recent) all.sort(Comparator.comparingLong((JsonObject c) -> -Math.max(c.get("_used").getAsLong(), c.get("_created").getAsLong())));
        else all.sort(Comparator.comparing(c -> J.str(c, "name").toLowerCase(Locale.ROOT)));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject c : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit))) page.add(pubContact(c));
        return J.obj("results", page, "meta", J.obj("limit", limit, "offset", offset, "count", all.size()));
    }

    // ---- rates and quotes ----

    private JsonObject pair(String from, String to) {
        for (JsonObject p : J.objects(J.a(rates(), "pairs")))
            if (J.str(p, "from").equalsIgnoreCase(from) && J.str(p, "to").equalsIgnoreCase(to)) return p;
        throw Http.bad("No rate for " + from + " to " + to);
    }

    /** The rate shown to the user: the market rate plus the government incentive. */
    private static double fx(JsonObject pair) {
        return J.round2(J.num(pair, "rate") * (1 + J.num(pair, "govt_incentive_percentage") / 100.0));
    }

    private double fee(int amount, String disburse, String payment) {
        Double fee = null;
        for (String method : new String[] {disburse == null ? "*" : disburse.toUpperCase(Locale.ROOT), "*"}) {
            for (JsonObject tier : J.objects(J.a(rates(), "fees")))
                if (J.str(tier, "disburse_method").equals(method) && amount <= J.num(tier, "up_to")) {
                    fee = J.num(tier, "fee");
                    break;
                }
            if (fee != null) break;
        }
        if (fee == null) throw Http.bad("No fee tier for " + amount);
        Double surcharge = payment == null ? null : J.num(J.o(rates(), "payment_surcharge"), payment.toUpperCase(Locale.ROOT));
        return fee + (surcharge == null ? 0 : surcharge);
    }

    /** Discounts this user may take now (e.g. the first transfer's fee), with their banners' URLs. */
    private List<JsonObject> discounts(Req r) {
        AuthApi.User u = r.user;
        boolean hasTransfer = remits.values().stream().anyMatch(rm -> rm.userId.equals(u.id) && rm.collectedAt != null);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : J.objects(J.a(rates(), "discounts"))) {
            if (J.bool(d, "first_transfer_only") && hasTransfer) continue;
            out.add(J.obj("id", J.integer(d, "id"), "name", J.str(d, "name"), "description", J.str(d, "description"),
                "apply_on_fees", J.bool(d, "apply_on_fees"), "markup_rate", J.obj("is_flat", J.bool(d, "is_flat"),
                    "display_rate", J.num(d, "rate")), "banner_url_en", ContentApi.abs(r.base, J.str(d, "banner_en")),
                "banner_url_bd", ContentApi.abs(r.base, J.str(d, "banner_bd"))));
        }
        return out;
    }

    private static double discountOn(double fee, JsonObject d) {
        if (d == null || !J.bool(d, "apply_on_fees")) return 0;
        JsonObject m = J.o(d, "markup_rate");
        double v = J.bool(m, "is_flat") ? J.num(m, "display_rate") : fee * J.num(m, "display_rate") / 100.0;
        return Math.min(fee, J.round2(v));
    }

    private int amount(String raw) {
        return amount(raw, J.integer(rates(), "min_amount"));
    }

    /** Amounts from [min] up to the maximum; a quote takes any (the remittance home asks one for 0 as it opens). */
    private int amount(String raw, int min) {
        double v;
        try {
            v = Double.parseDouble(raw);
        } catch (RuntimeException e) {
            throw Http.bad("original_amount must be a number");
        }
        int max = J.integer(rates(), "max_amount");
        if (v < min || v > max) throw Http.bad("Send between " + min + " and " + max);
        return (int) Math.floor(v);
    }

    private Object rates(Req r) {
        String from = r.q("from_currency") == null ? "SGD" : r.q("from_currency"), to = r.q("to_currency") == null ? "BDT" : r.q("to_currency");
        JsonObject pair = pair(from, to);
        int amount = amount(r.q("original_amount") == null ? "0" : r.q("original_amount"), 0);
        double fx = fx(pair);
        return J.obj("id", nextQuote++, "from_currency", J.str(pair, "from"), "to_currency", J.str(pair, "to"), "original_amount", amount,
            "fx_rate", fx, "govt_incentive_amount", J.num(pair, "govt_incentive_percentage"), "converted_amount", J.round2(amount * fx),
            "fees", J.money(fee(amount, r.q("disburse_method"), r.q("payment_method"))), "discounts", discounts(r));
    }

    // ---- remittances ----

    private Object create(Req r) {
        JsonObject body = r.json();
        if (!ruser(r.user).status.equals("VERIFIED")) throw Http.bad("Verify your identity (KYC) before sending money");
        String requestId = J.str(body, "request_id");
        if (requestId != null && requestIds.containsKey(r.user.id + "|" + requestId))
            return J.copy(remits.get(requestIds.get(r.user.id + "|" + requestId)).json);
        JsonObject pair = pair(J.need(body, "from_currency"), J.need(body, "to_currency"));
        Integer fromAmount = J.integer(body, "from_amount");
        if (fromAmount == null) throw Http.bad("from_amount is required");
        int amount = amount(String.valueOf(fromAmount));
        JsonObject contact = contact(r.user, J.need(body, "contact_id"));
        if (contact == null) throw Http.notFound("Contact " + J.str(body, "contact_id"));
        String disburse = J.need(body, "disburse_gateway").toUpperCase(Locale.ROOT);
        if (!disburse.equals(J.str(contact, "gateway"))) throw Http.bad("The contact is a " + J.str(contact, "gateway") + " contact");
        String collection = J.need(body, "collection_gateway").toUpperCase(Locale.ROOT);
        if (gateway(collection, "COLLECTION") == null) throw Http.bad(collection + " is not a collection gateway");
        JsonObject user = userJson(r.user), policy = J.o(user, "policy");
        if (J.integer(policy, "daily_attempts") >= J.integer(policy, "daily_attempts_limit")
            || J.integer(policy, "monthly_attempts") >= J.integer(policy, "monthly_attempts_limit")
            || J.num(policy, "daily_amount") + amount > J.num(policy, "daily_amount_limit")
            || J.num(policy, "monthly_amount") + amount > J.num(policy, "monthly_amount_limit"))
            throw Http.bad("This transfer exceeds your sending limit; submit a policy request");
        double fee = fee(amount, disburse, collection);
        String discountId = J.str(body, "discount_id");
        JsonObject discount = discountId == null ? null : discounts(r).stream()
            .filter(d -> discountId.equals(J.str(d, "id"))).findFirst().orElseThrow(() -> Http.bad("Discount " + discountId + " does not apply"));
        double fees = J.round2(fee - discountOn(fee, discount)), fx = fx(pair), payable = amount + fees;
        String now = J.now(J.ISO), id = J.uuid();
        Remit rm = new Remit();
        rm.userId = r.user.id;
        rm.collectionGateway = collection;
        rm.payable = payable;
        String remitId = "RM" + LocalDate.now(ZoneOffset.UTC).toString().replace("-", "").substring(2) + String.format(Locale.ROOT, "%04d", nextRemit++);
        rm.json = J.obj("id", id, "remit_id", remitId,
            "status", "INITIATED", "collection", null,
            "disbursement", J.obj("account", J.str(contact, "account"), "bank", J.str(contact, "bank"), "created_at", now, "id", J.uuid(),
                "name", J.str(contact, "name"), "payment_id", null, "ref_id", null, "status", null, "updated_at", now,
                "wallet", J.str(contact, "wallet"), "gateway", disburse),
            "display_from_amount", J.money(amount), "display_converted_amount", J.money(J.round2(amount * fx)), "display_fees", J.money(fees),
            "display_payable", J.money(payable), "display_rate", J.money(fx), "from_currency", J.str(pair, "from"),
            "to_currency", J.str(pair, "to"), "receipt_pdf_link", null, "acknowledgement_status", null,
            "user_remarks", J.str(body, "user_remarks"), "source_of_funds", J.str(body, "source_of_funds"), "created_at", now);
        remits.put(id, rm);
        if (requestId != null) requestIds.put(r.user.id + "|" + requestId, id);
        contact.addProperty("_used", Instant.now().toEpochMilli());
        return new Http.Ok("Remittance created", J.copy(rm.json));
    }

    /** Moves a collected remittance to DISBURSE_SUCCESS once disburseSeconds have passed. */
    private JsonObject fresh(Remit rm, String base) {
        JsonObject j = rm.json;
        Instant due = rm.collectedAt == null ? null : rm.collectedAt.plusSeconds(Backend.disburseSeconds);
        if ("DISBURSE_INITIATED".equals(J.str(j, "status")) && due != null && Instant.now().isAfter(due)) {
            JsonObject d = J.o(j, "disbursement");
            j.addProperty("status", "DISBURSE_SUCCESS");
            d.addProperty("status", "DISBURSED");
            d.addProperty("payment_id", "DSB" + J.digits(8));
            d.addProperty("ref_id", J.letters(3) + J.digits(9));
            d.addProperty("updated_at", J.now(J.ISO));
            j.addProperty("acknowledgement_status", "PENDING");
            b.auth.notify(b.auth.userForId(rm.userId), due, "REMITTANCE", "Money delivered", J.str(j, "to_currency") + " "
                + J.str(j, "display_converted_amount") + " reached " + J.str(d, "name") + ".", J.str(j, "id"), null);
        }
        if ("DISBURSE_SUCCESS".equals(J.str(j, "status")))
            j.addProperty("receipt_pdf_link", base + "files/receipt/" + J.str(j, "id") + ".pdf?key=" + b.sign(J.str(j, "id")));
        return J.copy(j);
    }

    /** Delivers the user's collected remittances that are due, as fresh does when one is read. */
    void deliverDue(AuthApi.User u, String base) {
        for (Remit rm : remits.values()) if (rm.userId.equals(u.id)) fresh(rm, base);
    }

    private Remit remit(Req r, String id) {
        Remit rm = remits.get(id);
        if (rm == null) for (Remit x : remits.values()) if (id.equals(J.str(x.json, "remit_id"))) rm = x;
        if (rm == null || !rm.userId.equals(r.user.id)) throw Http.notFound("Remittance " + id);
        return rm;
    }

    private Object list(Req r) {
        int offset = Math.max(0, r.qInt("offset", 0)), limit = Math.max(1, Math.min(100, r.qInt("limit", 10)));
        String method = r.q("payment_method");
        List<JsonObject> all = new ArrayList<>();
        for (Remit rm : remits.values())
            if (rm.userId.equals(r.user.id) && (method == null || method.equalsIgnoreCase("ALL") || method.equalsIgnoreCase(rm.collectionGateway)))
                all.add(0, fresh(rm, r.base));
        return J.obj("results", all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit)),
            "meta", J.obj("limit", limit, "offset", offset, "count", all.size()));
    }

    private Object byId(Req r) {
        return fresh(remit(r, r.g(2)), r.base);
    }

    private Object collect(Req r) {
        JsonObject body = r.json();
        String key = first(J.str(body, "request_id"), J.str(body, "id"));
        if (key != null && collections.containsKey(r.user.id + "|" + key)) return J.copy(collections.get(r.user.id + "|" + key));
        Remit rm = remit(r, J.need(body, "remit_id"));
        String status = J.str(rm.json, "status");
        JsonObject previous = J.o(rm.json, "collection");
        if (status.equals("COLLECTION_INITIATED") && J.str(previous, "doc_url") == null && rm.txn.status.equals("PENDING")) {
            rm.txn.status = "CANCELLED"; // an unfinished gateway payment is superseded by the new attempt
            previous.addProperty("status", "CANCELLED");
            status = "COLLECTION_FAILED";
        }
        if (!status.equals("INITIATED") && !status.equals("COLLECTION_FAILED"))
            throw Http.bad("This remittance is " + status + " and takes no payment");
        Integer amount = J.integer(body, "amount");
        if (amount == null || amount < Math.floor(rm.payable)) throw Http.bad("amount must be the payable " + J.money(rm.payable));
        String code = J.need(body, "gateway").toUpperCase(Locale.ROOT);
        JsonObject g = gateway(code, "COLLECTION");
        if (g == null) throw Http.bad(code + " is not a collection gateway");
        String process = J.str(g, "process_type"), docUrl = J.str(body, "doc_url");
        if (process.equals("PROOF") && docUrl == null) throw Http.bad("doc_url (the transfer proof) is required for " + code);
        JsonObject card = process.equals("NETS") ? b.payments.card(J.str(body, "muid"), r.user) : null;
        String now = J.now(J.ISO);
        JsonObject col = J.obj("id", null, "remit_id", J.str(rm.json, "remit_id"), "gateway", code, "amount", J.money(rm.payable),
            "status", "IN_PROCESS", "payment_method", J.str(g, "payment_method"), "url", null, "doc_url", docUrl,
            "doc_url_2", J.str(body, "doc_url_2"), "request_id", key, "created_at", now, "updated_at", now);
        rm.json.add("collection", col);
        rm.json.addProperty("status", "COLLECTION_INITIATED");
        AuthApi.User u = r.user;
        rm.txn = b.payments.open(u.id, code, rm.payable, J.str(rm.json, "from_currency"), "Remittance " + J.str(rm.json, "remit_id"),
            st -> settleCollection(rm, col, st));
        col.addProperty("id", rm.txn.code); // also the trn_code of payment/status/...
        if (card != null) b.payments.settle(rm.txn, "successful");
        else if (docUrl == null) col.addProperty("url", r.base + "payment/gateway/" + rm.txn.code);
        else b.auth.notify(u, "REMITTANCE", "Payment proof received", "We are checking your transfer for " + J.str(rm.json, "remit_id") + ".",
            J.str(rm.json, "id"), null);
        JsonObject out = J.obj("url", J.str(col, "url"), "amount", rm.payable, "gateway", code, "collection_id", J.str(col, "id"),
            "result", J.str(col, "status").equals("SUCCESS") ? "SUCCESS" : "PENDING", "payment_status", J.str(col, "status"),
            "payment_method", J.str(g, "payment_method"), "request_id", key);
        if (key != null) collections.put(u.id + "|" + key, out);
        return new Http.Ok("Payment started", out);
    }

    private void settleCollection(Remit rm, JsonObject col, String status) {
        col.addProperty("status", status);
        col.addProperty("updated_at", J.now(J.ISO));
        AuthApi.User u = b.auth.userForId(rm.userId);
        if (status.equals("SUCCESS")) {
            rm.collectedAt = Instant.now();
            rm.json.addProperty("status", "DISBURSE_INITIATED");
            J.o(rm.json, "disbursement").addProperty("status", "INITIATED");
            b.auth.notify(u, "REMITTANCE", "Payment received", "We received " + J.str(rm.json, "from_currency") + " "
                + J.money(rm.payable) + " for " + J.str(rm.json, "remit_id") + " and are sending it now.", J.str(rm.json, "id"), null);
        } else {
            rm.json.addProperty("status", "COLLECTION_FAILED");
            b.auth.notify(u, "REMITTANCE", "Payment " + status.toLowerCase(Locale.ROOT), "Your payment for " + J.str(rm.json, "remit_id")
                + " was " + status.toLowerCase(Locale.ROOT) + ". You can try again.", J.str(rm.json, "id"), null);
        }
    }

    private Object policyRequest(Req r) {
        JsonObject body = r.json();
        String remitId = J.str(body, "remit_id");
        if (remitId != null) remitId = J.str(remit(r, remitId).json, "remit_id");
        return new Http.Ok("Request received", J.obj("agent", null, "agent_id", null, "id", J.uuid(),
            "id_front_url", J.need(body, "id_front_url"), "photo_url", J.need(body, "photo_url"), "reason", J.need(body, "reason"),
            "remarks", null, "remit_id", remitId, "status", "PENDING", "user", J.obj("phone", r.user.phone, "username", r.user.phone),
            "user_id", r.user.id));
    }

    private Object report(Req r) {
        JsonObject body = r.json();
        Remit rm = remit(r, J.need(body, "remittance_id"));
        String ack = J.need(body, "acknowledgement_status").toUpperCase(Locale.ROOT);
        if (!Set.of("YES", "NO", "PENDING").contains(ack)) throw Http.bad("acknowledgement_status must be YES, NO or PENDING");
        fresh(rm, r.base);
        if (!"DISBURSE_SUCCESS".equals(J.str(rm.json, "status"))) throw Http.bad("Only delivered transfers can be acknowledged");
        rm.json.addProperty("acknowledgement_status", ack);
        if (ack.equals("NO")) b.auth.notify(r.user, "REMITTANCE", "We are on it", "We will trace " + J.str(rm.json, "remit_id")
            + " with the receiving partner and update you.", J.str(rm.json, "id"), null);
        return new Http.Ok("Thanks for letting us know", fresh(rm, r.base));
    }

    private Object receipt(Req r) {
        String id = r.g(1);
        Remit rm = remits.get(id);
        if (rm == null || !b.sign(id).equals(r.q("key"))) throw Http.notFound("Receipt");
        JsonObject j = rm.json, d = J.o(j, "disbursement");
        String from = J.str(j, "from_currency");
        return Resp.bytes("application/pdf", J.pdf("Remittance receipt", List.of(
            "Reference " + J.str(j, "remit_id") + "   Status " + J.str(j, "status"),
            "Sent " + from + " " + J.str(j, "display_from_amount") + "  fee " + J.str(j, "display_fees") + "  paid " + J.str(j, "display_payable"),
            "Rate " + J.str(j, "display_rate") + "  received " + J.str(j, "to_currency") + " " + J.str(j, "display_converted_amount"),
            "To " + J.str(d, "name") + " via " + J.str(d, "gateway") + " " + first(J.str(d, "wallet"), J.str(d, "account")),
            "Partner reference " + J.str(d, "ref_id"), "Created " + J.str(j, "created_at"))));
    }
}
