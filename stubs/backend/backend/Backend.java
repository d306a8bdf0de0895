// Replacement backend for the app's three API hosts (public/JWT API, remittance API, login API),
// for tests and local runs. One JDK HttpServer serves all three: point the public/JWT and
// remittance base URLs at <url>api/ and the login base URL at <url>.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.Http.ApiError;
import backend.Http.Auth;
import backend.Http.Ok;
import backend.Http.Req;
import backend.Http.Resp;
import backend.Http.Route;

/**
 * Start with {@link #start(int)}, read {@link #url()}, stop with {@link #stop()}. State lives in
 * memory and is lost on stop. The static settings below apply to every instance and may be
 * changed at any time (tests shorten them).
 */
public final class Backend {
    /** Lifetime of an access token issued by otp_verify or refresh_token. */
    public static volatile long accessTokenSeconds = 900;
    /** Lifetime of a refresh token. */
    public static volatile long refreshTokenSeconds = 7 * 24 * 3600;
    /** Lifetime of a login OTP. */
    public static volatile long otpSeconds = 120;
    /** An async flight search finishes one carrier per poll, or per this many ms, whichever is faster. */
    public static volatile long searchStepMillis = 1000;
    /** How long a flight search (and its results) stays usable. */
    public static volatile long searchTtlSeconds = 1200;
    /** Seconds from a successful remittance collection until the disbursement completes. */
    public static volatile long disburseSeconds = 5;
    /** Flight search, poll and filter also answer without a token (the app searches logged out). */
    public static volatile boolean anonymousFlightSearch = true;
    /**
     * The NETS host (backend.nets.NetsHost url) that NETS Click registrations and debits are
     * checked with, as a merchant server does; while it is null they are refused.
     */
    public static volatile String netsGateway = null;
    /** Each answer waits this many ms first, as over a slow network. */
    public static volatile long answerDelayMillis = 0;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Http.Router router = new Http.Router();
    final Object lock = new Object();
    final Map<String, JsonObject> dataCache = new ConcurrentHashMap<>();
    /** Uploaded files by id, served at media/{id}. */
    final Map<String, Blob> media = new ConcurrentHashMap<>();
    final String secret = J.hex(16);
    private final List<String> requests = new ArrayList<>();

    final AuthApi auth;
    final ContentApi content;
    final FlightApi flights;
    final PaymentApi payments;
    final RemittanceApi remittance;

    record Blob(String contentType, byte[] data) {
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        auth = new AuthApi(this);
        content = new ContentApi(this);
        flights = new FlightApi(this);
        payments = new PaymentApi(this);
        remittance = new RemittanceApi(this);
        auth.routes(router);
        content.routes(router);
        flights.routes(router);
        payments.routes(router);
        remittance.routes(router);
        router.add("GET", "/media/([A-Za-z0-9_.-]+)", Auth.NONE, this::serveMedia);
        router.add("GET", "/static/[A-Za-z0-9_-]+\\.png", Auth.NONE, r -> Resp.bytes("image/png", J.PNG));
        router.add("GET", "", Auth.NONE, r -> Resp.html(J.page("Replacement backend",
            "<p>Public/JWT API: <code>" + r.base + "api/v1-en/pub/</code></p><p>Remittance API: <code>" + r.base
                + "api/v1-en/sg/</code></p><p>Login API: <code>" + r.base + "api/v1/hometown/</code></p>")));
        pool = Executors.newCachedThreadPool(t -> {
            Thread th = new Thread(t, "backend-http");
            th.setDaemon(true);
            return th;
        });
        server.setExecutor(pool);
        server.createContext("/", this::dispatch);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend on port " + port, e);
        }
    }

    /** The root URL, e.g. http://127.0.0.1:8080/ (API bases: url()+"api/" and url()). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the requests served so far, each as "METHOD path" (e.g. "PATCH /api/v1-en/pub/account/users/"). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Test hook: approves a manual KYC that is in process, as a compliance officer would. */
    public void approveKyc(String phone) {
        synchronized (lock) {
            remittance.approveKyc(phone);
        }
    }

    /** Test hook: the notifications of the user with {@code phone} came {@code days} days earlier. */
    public void notifiedDaysAgo(String phone, int days) {
        synchronized (lock) {
            auth.ageNotifications(phone, days);
        }
    }

    /** Test hook: a booking's flight was flown {@code days} ago; its journey and flight dates move back. */
    public void flown(String bookingId, int days) {
        synchronized (lock) {
            FlightApi.Booking bk = flights.bookings.get(bookingId);
            LocalDate to = LocalDate.now().minusDays(days);
            long shift = ChronoUnit.DAYS.between(bk.journey, to);
            Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(bk.json.get("flight_details").toString());
            StringBuilder out = new StringBuilder();
            while (m.find()) m.appendReplacement(out, LocalDate.parse(m.group()).plusDays(shift).toString());
            m.appendTail(out);
            bk.json.add("flight_details", JsonParser.parseString(out.toString()));
            bk.json.addProperty("journey_date", to.toString());
            bk.journey = to;
        }
    }

    /** Runs a server; -Dbackend.<setting>=value overrides the static settings above. */
    public static void main(String[] args) throws ReflectiveOperationException {
        for (java.lang.reflect.Field f : Backend.class.getFields()) {
            String v = System.getProperty("backend." + f.getName());
            if (v != null && java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                f.set(null, f.getType() == boolean.class ? (Object) Boolean.parseBoolean(v)
                    : f.getType() == String.class ? (Object) v : (Object) Long.parseLong(v));
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println(b.url());
    }

    // ---- data files ----

    /** A data file from -Dbackend.data=DIR, else from the class path under /backend/. */
    JsonObject data(String name) {
        return dataCache.computeIfAbsent(name, n -> {
            try {
                String dir = System.getProperty("backend.data");
                InputStream in = dir != null && Files.exists(Path.of(dir, n + ".json"))
                    ? Files.newInputStream(Path.of(dir, n + ".json"))
                    : Backend.class.getResourceAsStream("/backend/" + n + ".json");
                if (in == null) throw new IllegalStateException("Missing data file backend/" + n + ".json");
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read data file " + n, e);
            }
        });
    }

    // ---- media ----

    /** Stores an upload and returns {url, signed_url}. */
    String[] store(byte[] data, String ext, String base) {
        String id = J.hex(12) + "." + ext;
        media.put(id, new Blob(mimeFor(ext), data));
        String url = base + "media/" + id;
        return new String[] {url, url + "?signature=" + sign(id)};
    }

    /** A short HMAC of an id: the key of served files and signed URLs. */
    String sign(String id) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(id.getBytes(StandardCharsets.UTF_8))).substring(0, 24);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed form of a URL this server stored, or the URL itself. */
    String signed(String url) {
        if (url == null || !url.contains("/media/") || url.contains("?")) return url;
        return url + "?signature=" + sign(url.substring(url.lastIndexOf('/') + 1));
    }

    private Object serveMedia(Req r) {
        Blob b = media.get(r.g(1));
        if (b == null) throw Http.notFound("File");
        String sig = r.q("signature");
        if (sig != null && !sig.equals(sign(r.g(1)))) throw new ApiError(403, "Invalid signature");
        return Resp.bytes(b.contentType(), b.data());
    }

    /** The lower-case extension of an uploaded file name (default jpg); 400 unless it is an image or PDF. */
    static String extension(String filename) {
        String ext = filename == null || !filename.contains(".") ? "jpg"
            : filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!List.of("jpg", "jpeg", "png", "webp", "gif", "heic", "pdf").contains(ext)) throw Http.bad("Unsupported file type " + ext);
        return ext;
    }

    static String mimeFor(String ext) {
        return switch (ext == null ? "" : ext.toLowerCase(Locale.ROOT)) {
            case "jpg", "jpeg" -> "image/jpeg";
            case "png" -> "image/png";
            case "webp" -> "image/webp";
            case "gif" -> "image/gif";
            case "pdf" -> "application/pdf";
            default -> "application/octet-stream";
        };
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        try (ex) {
            Object result;
            int status = 200;
            try {
                if (answerDelayMillis > 0) Thread.sleep(answerDelayMillis);
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = System.getProperty("backend.publicUrl", host == null ? url() : "http://" + host + "/");
                Req r = new Req(ex, base.endsWith("/") ? base : base + "/");
                synchronized (requests) {
                    requests.add(r.method + " " + r.path);
                }
                Route route = null;
                boolean pathKnown = false;
                for (Route candidate : router.routes) {
                    Matcher m = candidate.pattern().matcher(r.path);
                    if (!m.matches()) continue;
                    pathKnown = true;
                    if (!candidate.method().equals(r.method)) continue;
                    route = candidate;
                    List<String> groups = new java.util.ArrayList<>();
                    for (int i = 1; i <= m.groupCount(); i++) groups.add(m.group(i));
                    r.groups = groups;
                    break;
                }
                if (route == null) throw pathKnown ? new ApiError(405, "Method " + r.method + " not allowed")
                    : Http.notFound("Path " + r.path);
                synchronized (lock) {
                    authorize(r, route);
                    result = route.handler().handle(r);
                }
            } catch (ApiError e) {
                status = e.status;
                result = J.obj("status", "error", "code", e.status, "message", e.getMessage(), "data", null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                result = J.obj("status", "error", "code", 500, "message", "Server error: " + e, "data", null);
            }
            write(ex, status, result);
        }
    }

    private void authorize(Req r, Route route) {
        boolean optional = route.auth() == Auth.OPTIONAL && anonymousFlightSearch;
        if (route.auth() == Auth.NONE) return;
        String header = r.header("Authorization");
        if (header == null || header.isBlank()) {
            if (optional) return;
            throw new ApiError(401, "Authentication credentials were not provided");
        }
        String token = header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        r.user = auth.userForAccess(token);
        if (r.user == null) throw new ApiError(401, "Token is invalid or expired");
    }

    private static void write(HttpExchange ex, int status, Object result) throws IOException {
        byte[] body;
        String type;
        if (result instanceof Resp resp) {
            status = resp.status();
            body = resp.body();
            type = resp.contentType();
            if (resp.location() != null) ex.getResponseHeaders().set("Location", resp.location());
        } else {
            Object env = result;
            if (!(result instanceof JsonObject o && o.has("status") && o.has("code") && status != 200)) {
                String message = result instanceof Ok ok ? ok.message() : "Success";
                Object data = result instanceof Ok ok ? ok.data() : result;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", "success");
                m.put("code", 200);
                m.put("message", message);
                m.put("data", data);
                env = m;
            }
            body = J.GSON.toJson(J.tree(env)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
