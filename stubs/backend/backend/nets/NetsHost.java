// Replacement for the card SDK's two NETS hosts (MAP and the payment gateway), for tests and local
// runs: key exchange, login, card registration and debits, in memory.
package backend.nets;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;

import static backend.nets.NetsCrypto.*;

/**
 * A small working replacement for the card SDK's two hosts, in memory:
 * <ul>
 * <li>MAP (NofService's mapUrl): key exchange {@code /mapserver/txn/dh}, application login
 * {@code /mapserver/txn/login}, session messages {@code /mapserver/txn/secure} (deregistration,
 * token replenish), and the card registration pages {@code /nof/nofReg} → {@code /nof/nofRegCard};</li>
 * <li>the payment gateway (NofService's axwayUrl): {@code /paymentservices/nof/v1/debit}, which a
 * merchant server calls with the SDK's debit data, and {@code /paymentservices/nof/v1/registration},
 * where it looks up the card an SDK registration result stands for.</li>
 * </ul>
 * Give the SDK {@link #url()} as both URLs, {@link #APP_ID} and {@link #gatewayKey()} as app id
 * and secret, and {@link #mapKeyId()}, {@link #mapExponent()}, {@link #mapModulus()} as the MAP key;
 * an app reads the same at {@code GET /sdk/config} (with {@link #MERCHANT_ID} for registrations).
 */
public final class NetsHost {

    public static final String APP_ID = "HOMETOWNNETS";
    /** The merchant id (11 characters, as the SDK checks) this host hands out for registrations. */
    public static final String MERCHANT_ID = "11137066800";
    /** Debits above this amount (cents) need the cardholder's PIN: the first answer is "U9". */
    public static final long PIN_LIMIT = 10000;
    static final int TOKENS_PER_CARD = 3;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final KeyPair mapKey;
    private final byte[] tk = random(16);
    private final byte[] appSecret = random(16);
    private volatile boolean forceUpdate;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> wbkByInstance = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final Map<String, Card> cards = new ConcurrentHashMap<>();

    static final class Session {
        String instanceId;
        byte[] enc;
        byte[] mac;
    }

    static final class Pending {
        Session session;
        byte[] dek4;
        String mid;
        String muid;
        String kcv3;
    }

    static final class Token {
        String id;
        String atc;
        String key;
        String derivation;
        boolean used;

        String tlv() {
            return "9F3602" + atc + "DF0110" + key + "DF0208" + derivation;
        }
    }

    /** A registered card; inactive once deregistered. */
    public static final class Card {
        public final String nofCardID;
        public final String issuerId;
        public final String mid;
        public final String muid;
        public final String last4;
        /** MMYY, as typed on the card page. */
        public final String expiry;
        final String rrn;
        final String pin;
        final byte[] wbk;
        public volatile boolean active = true;
        final Map<String, Token> tokens = new LinkedHashMap<>();
        final Map<String, String> pinChallenges = new ConcurrentHashMap<>();

        Card(String nofCardID, String issuerId, String mid, String muid, String last4, String expiry, String rrn, String pin,
             byte[] wbk) {
            this.nofCardID = nofCardID;
            this.issuerId = issuerId;
            this.mid = mid;
            this.muid = muid;
            this.last4 = last4;
            this.expiry = expiry;
            this.rrn = rrn;
            this.pin = pin;
            this.wbk = wbk;
        }
    }

    private NetsHost(int port) throws IOException, GeneralSecurityException {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        mapKey = rsa.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static NetsHost start(int port) {
        try {
            return new NetsHost(port);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String mapKeyId() {
        return "2";
    }

    public String mapExponent() {
        return "010001";
    }

    public String mapModulus() {
        return String.format("%512s", ((RSAPublicKey) mapKey.getPublic()).getModulus().toString(16)).replace(' ', '0').toUpperCase(Locale.US);
    }

    /** The app secret as the SDK takes it: under the transport key, hex. */
    public String gatewayKey() {
        try {
            return hex(des3Cbc(Cipher.ENCRYPT_MODE, tk, appSecret));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** While set, key exchange and login answer "96": the app must be updated first. */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /** Paths requested so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(paths);
    }

    public Card card(String nofCardID) {
        return cards.get(nofCardID);
    }

    public List<Card> cards() {
        return new ArrayList<>(cards.values());
    }

    /** Unused tokens the host still holds for the card. */
    public int unusedTokens(String nofCardID) {
        Card card = cards.get(nofCardID);
        return card == null ? 0 : (int) card.tokens.values().stream().filter(t -> !t.used).count();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        paths.add(path);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String out;
        String type = "application/json";
        try {
            switch (path) {
                case "/sdk/config": out = sdkConfig(); break;
                case "/paymentservices/nof/v1/registration": out = registration(json(body)); break;
                case "/mapserver/txn/dh": out = dh(json(body)); break;
                case "/mapserver/txn/login": out = login(json(body)); break;
                case "/mapserver/txn/secure": out = secure(json(body)); break;
                case "/nof/nofReg": out = registrationPage(json(body)); type = "text/html"; break;
                case "/nof/nofRegCard": out = registerCard(form(body)); type = "text/html"; break;
                case "/paymentservices/nof/v1/debit": {
                    JsonObject answer = debit(json(body));
                    status = answer.has("httpStatus") ? answer.remove("httpStatus").getAsInt() : 200;
                    out = answer.toString();
                    break;
                }
                default: status = 404; out = "{\"respCode\":\"404\"}";
            }
        } catch (Exception e) {
            status = 400;
            out = "{\"respCode\":\"30\",\"error\":" + gson.toJson(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    /** ECDH with the device's key: the shared AES-128 white-box key, its check value and the wrapped TK. */
    private String dh(JsonObject req) throws GeneralSecurityException {
        JsonObject res = new JsonObject();
        if (!APP_ID.equals(str(req, "applicationId"))) {
            res.addProperty("respCode", "30");
            return res.toString();
        }
        if (forceUpdate) {
            res.addProperty("respCode", "96");
            return res.toString();
        }
        JsonArray pub = req.getAsJsonArray("pubKey");
        byte[] devicePub = new byte[pub.size()];
        for (int i = 0; i < devicePub.length; i++) devicePub[i] = pub.get(i).getAsByte();
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(256);
        KeyPair mine = ec.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(mine.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(devicePub)), true);
        byte[] wbk = Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), 16);
        String instanceId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        wbkByInstance.put(instanceId, wbk);
        res.addProperty("respCode", "00");
        res.addProperty("pubKey", hex(mine.getPublic().getEncoded()));
        res.addProperty("kcv", hex(aesCbc(Cipher.ENCRYPT_MODE, wbk, new byte[64])).substring(0, 6));
        res.addProperty("instanceId", instanceId);
        res.addProperty("tk", hex(aesCbc(Cipher.ENCRYPT_MODE, wbk, tk)));
        return res.toString();
    }

    /** Checks the app, its instance, the time (14 digits) and the MAC made with the app secret, then opens a session with keys under the sent DEK. */
    private String login(JsonObject req) throws GeneralSecurityException {
        JsonObject res = new JsonObject();
        String instanceId = str(req, "instanceId");
        String macInput = str(req, "messageType") + str(req, "version") + str(req, "applicationID") + instanceId
                + str(req, "datetime") + str(req, "mapPubKeyId") + str(req, "encryptedDEK") + str(req, "kcv") + str(req, "authData");
        if (forceUpdate) {
            res.addProperty("respCode", "96");
        } else if (!APP_ID.equals(str(req, "applicationID")) || !wbkByInstance.containsKey(instanceId)
                || !String.valueOf(str(req, "datetime")).matches("[0-9]{14}")) {
            res.addProperty("respCode", "30");
        } else if (!hmacSha256Hex(appSecret, macInput).equalsIgnoreCase(String.valueOf(str(req, "mac")))) {
            res.addProperty("respCode", "05");
            res.addProperty("error", "MAC mismatch");
        } else {
            byte[] dek = rsaDecryptPkcs1(mapKey.getPrivate(), str(req, "encryptedDEK"));
            Session s = new Session();
            s.instanceId = instanceId;
            s.enc = random(16);
            s.mac = random(16);
            byte[] id = random(16);
            sessions.put(hex(id), s);
            res.addProperty("respCode", "00");
            res.addProperty("sessionID", hex(des3Cbc(Cipher.ENCRYPT_MODE, dek, id)));
            res.addProperty("encKey", hex(des3Cbc(Cipher.ENCRYPT_MODE, dek, s.enc)));
            res.addProperty("macKey", hex(des3Cbc(Cipher.ENCRYPT_MODE, dek, s.mac)));
            res.addProperty("axwayAPIID", "nets-gateway");
            res.addProperty("axwaySecret", hex(random(8)));
            res.addProperty("qrCVMLimit", String.valueOf(PIN_LIMIT));
            res.addProperty("housekeepingInterval", 60);
            res.addProperty("minTokens", 1);
            res.addProperty("maxTransForKeys", 1);
            res.addProperty("pinTryLimit", 3);
            res.addProperty("retryInterval", 30);
            res.addProperty("retryDuration", 300);
        }
        // Every answer is MACed; the SDK drops an answer without a MAC.
        res.addProperty("messageType", "applicationLoginResponse");
        res.addProperty("version", "1.0");
        res.addProperty("applicationID", APP_ID);
        res.addProperty("mac", hmacSha256Hex(appSecret, loginResponseMacInput(res)));
        return res.toString();
    }

    /** The login answer's fields in the order the SDK MACs them; absent numbers count as 0. */
    private static String loginResponseMacInput(JsonObject r) {
        StringBuilder sb = new StringBuilder();
        for (String f : new String[]{"messageType", "version", "applicationID", "encKey", "macKey", "axwayAPIID", "axwaySecret"}) {
            sb.append(str(r, f));
        }
        for (String f : new String[]{"dbReEncryptInterval", "cdcvmScreenTimeout", "cdcvmValidInterval", "cdcvmUnlockEffectiveInterval"}) {
            sb.append(r.has(f) ? r.get(f).getAsInt() : 0);
        }
        sb.append(str(r, "housekeepingInterval"));
        for (String f : new String[]{"maxTransForKeys", "maxTTLForKeys", "cummulativeAmtForKeys", "minTokens", "retryInterval", "retryDuration", "pinTryLimit"}) {
            sb.append(r.has(f) ? r.get(f).getAsInt() : 0);
        }
        for (String f : new String[]{"qrCVMLimit", "sessionID", "sdkPrimaryPublicIp", "sdkSecondaryPublicIp"}) {
            sb.append(str(r, f));
        }
        return sb.toString();
    }

    private Session session(JsonObject secureRequest) {
        Session s = sessions.get(upper(str(secureRequest, "sessionID")));
        if (s == null) throw new IllegalArgumentException("no session");
        return s;
    }

    private String secureAnswer(Session s, JsonObject answer) throws GeneralSecurityException {
        JsonObject res = new JsonObject();
        res.addProperty("payload", jweEncrypt(s.enc, s.mac, s.instanceId, answer.toString()));
        return res.toString();
    }

    /** Session messages: a deregistration, or a replenish when new tokens are asked for. */
    private String secure(JsonObject req) throws GeneralSecurityException {
        Session s = sessions.get(upper(str(req, "sessionID")));
        if (s == null) {
            JsonObject expired = new JsonObject();
            expired.addProperty("appLoginInvalid", true);
            return expired.toString();
        }
        JsonObject msg = json(jweDecrypt(s.enc, s.mac, str(req, "payload")));
        Card card = cards.get(String.valueOf(str(msg, "nofCardID")));
        JsonObject answer = new JsonObject();
        if (card == null || !card.active) {
            answer.addProperty("respCode", "14");
        } else if (msg.has("numTokenData")) {
            byte[] dek = rsaDecryptPkcs1(mapKey.getPrivate(), str(msg, "encryptedDEK"));
            JsonArray list = new JsonArray();
            for (Token t : newTokens(card, msg.get("numTokenData").getAsInt())) {
                JsonObject o = new JsonObject();
                o.addProperty("encryptedTLV", protectTlv(card.wbk, dek, t.tlv()));
                o.addProperty("TLVSign", "");
                list.add(o);
            }
            answer.addProperty("respCode", "00");
            answer.addProperty("nofCardID", card.nofCardID);
            answer.add("tokenData", list);
        } else {
            card.active = false;
            answer.addProperty("respCode", "00");
        }
        return secureAnswer(s, answer);
    }

    private List<Token> newTokens(Card card, int n) {
        List<Token> made = new ArrayList<>();
        synchronized (card.tokens) {
            for (int i = 0; i < n; i++) {
                Token t = new Token();
                t.id = String.valueOf(i);
                t.atc = String.format("%04X", card.tokens.size() + 1);
                t.key = hex(random(16));
                t.derivation = hex(random(8));
                card.tokens.put(t.atc, t);
                made.add(t);
            }
        }
        return made;
    }

    /** The hosted card page: a form for the card, which answers to the SDK's web view. */
    private String registrationPage(JsonObject req) throws GeneralSecurityException {
        Session s = session(req);
        JsonObject reg = json(jweDecrypt(s.enc, s.mac, str(req, "payload")));
        Pending p = new Pending();
        p.session = s;
        p.dek4 = rsaDecryptPkcs1(mapKey.getPrivate(), str(reg, "encryptedDEK4"));
        p.mid = str(reg, "mid");
        p.muid = str(reg, "muid");
        p.kcv3 = str(reg, "kcv3");
        String regId = hex(random(8));
        pending.put(regId, p);
        return "<html><body><form id=\"card\" method=\"post\" action=\"nofRegCard\">"
                + "<input type=\"hidden\" name=\"regId\" value=\"" + regId + "\"/>"
                + "<input name=\"pan\"/><input name=\"expiry\"/><input name=\"pin\" type=\"password\"/>"
                + "<button type=\"submit\">Register</button></form></body></html>";
    }

    /** Registers the card of the form and hands the encrypted result to the page's web view. */
    private String registerCard(Map<String, String> form) throws GeneralSecurityException {
        Pending p = pending.remove(String.valueOf(form.get("regId")));
        if (p == null) throw new IllegalArgumentException("unknown registration");
        String pan = form.getOrDefault("pan", "");
        JsonObject answer = new JsonObject();
        if (pan.length() < 12 || !pan.chars().allMatch(Character::isDigit)) {
            answer.addProperty("respCode", "14");
        } else {
            String id = hex(random(8));
            String rrn = String.format(Locale.ROOT, "%012d", new BigInteger(1, random(5)).longValue() % 1000000000000L);
            Card card = new Card(id, pan.startsWith("5") ? "0002" : "0001", p.mid, p.muid, pan.substring(pan.length() - 4),
                    form.getOrDefault("expiry", ""), rrn, form.getOrDefault("pin", "1234"), wbkByInstance.get(p.session.instanceId));
            cards.put(id, card);
            JsonArray tlvs = new JsonArray();
            for (Token t : newTokens(card, TOKENS_PER_CARD)) tlvs.add(protectTlv(card.wbk, p.dek4, t.tlv()));
            Date now = new Date();
            answer.addProperty("respCode", "00");
            answer.addProperty("isPinRequired", "N");
            answer.addProperty("nofCardID", id);
            answer.addProperty("issuerId", card.issuerId);
            answer.addProperty("fpanLast4Digits", card.last4);
            answer.addProperty("nofRegDate", new SimpleDateFormat("yyMMdd", Locale.US).format(now));
            answer.addProperty("nofRegTime", new SimpleDateFormat("HHmmss", Locale.US).format(now));
            answer.addProperty("netsBizDate", new SimpleDateFormat("MMdd", Locale.US).format(now));
            answer.addProperty("nofTid", "NOF00001");
            answer.addProperty("rrn", rrn);
            answer.addProperty("amt", "000000000000");
            answer.addProperty("authCode", hex(random(3)));
            answer.addProperty("ttl", "525600");
            answer.addProperty("procCode", "310000");
            answer.addProperty("serverRandomNum", hex(random(8)));
            answer.add("encryptedTlv", tlvs);
        }
        String secure = secureAnswer(p.session, answer);
        return "<html><body><script>webview.processSecureResponse(" + gson.toJson(secure) + ");</script></body></html>";
    }

    /** What an app is provisioned with to use this host: ids, secret and the MAP key. */
    private String sdkConfig() {
        JsonObject key = new JsonObject();
        key.addProperty("id", mapKeyId());
        key.addProperty("exponent", mapExponent());
        key.addProperty("modulus", mapModulus());
        JsonObject res = new JsonObject();
        res.addProperty("appId", APP_ID);
        res.addProperty("appSecret", gatewayKey());
        res.addProperty("merchantId", MERCHANT_ID);
        res.add("mapKey", key);
        return res.toString();
    }

    /**
     * A merchant server's look-up of a registration: the SDK's result data ("responseText", which
     * carries the registration's retrieval reference) and the muid give the active card's issuer,
     * last digits and expiry; "25" when no such card.
     */
    private String registration(JsonObject req) {
        String data = String.valueOf(str(req, "responseText"));
        String muid = String.valueOf(str(req, "muid"));
        JsonObject res = new JsonObject();
        for (Card card : cards.values()) {
            if (card.active && card.muid != null && card.muid.equals(muid) && data.contains(card.rrn)) {
                res.addProperty("responseCode", "00");
                res.addProperty("nofCardID", card.nofCardID);
                res.addProperty("issuerId", card.issuerId);
                res.addProperty("issuerName", card.issuerId.equals("0002") ? "OCBC Bank" : "DBS Bank Ltd");
                res.addProperty("issuerShortName", card.issuerId.equals("0002") ? "OCBC" : "DBS");
                res.addProperty("last4", card.last4);
                res.addProperty("expiry", card.expiry);
                return res.toString();
            }
        }
        res.addProperty("responseCode", "25");
        return res.toString();
    }

    /**
     * A merchant server's debit with the SDK's debit data ("responseText"). Answers "00" with an
     * approval code; "U9" with a transaction cryptogram when the amount needs the PIN; "55" for a
     * wrong PIN; HTTP 417 when the card is not registered or the token was already used.
     */
    private JsonObject debit(JsonObject req) throws GeneralSecurityException {
        JsonObject d = json(str(req, "responseText"));
        JsonObject res = new JsonObject();
        Card card = cards.get(String.valueOf(str(d, "nofCardID")));
        Token t = card == null ? null : card.tokens.get(upper(str(d, "atc")));
        if (card == null || !card.active || t == null || t.used) {
            res.addProperty("httpStatus", 417);
            res.addProperty("responseCode", card == null || !card.active ? "N7" : "TK");
            return res;
        }
        String amount = str(d, "amount");
        String data = t.atc + t.derivation + amount + amount + str(d, "un");
        if (!arqc(data, t.key).equalsIgnoreCase(str(d, "cryptogram"))) {
            res.addProperty("responseCode", "Q1");
            return res;
        }
        t.used = true;
        res.addProperty("amount", amount);
        String pinBlock = str(d, "pinBlock");
        if (pinBlock == null && Long.parseLong(amount) > PIN_LIMIT) {
            String challenge = hex(random(8));
            card.pinChallenges.put(challenge, amount);
            res.addProperty("responseCode", "U9");
            res.addProperty("txnCryptogram", challenge);
            return res;
        }
        if (pinBlock != null) {
            String challenge = String.valueOf(str(d, "txnCryptogram"));
            byte[] message = openPinBlock((RSAPrivateKey) mapKey.getPrivate(), pinBlock);
            String pin = new String(message, 3, message[2], StandardCharsets.US_ASCII);
            if (card.pinChallenges.remove(challenge) == null || !pin.equals(card.pin)) {
                res.addProperty("responseCode", "55");
                return res;
            }
        }
        res.addProperty("responseCode", "00");
        res.addProperty("approvalCode", hex(random(3)));
        return res;
    }
}
