// Replacement backend for the app's API hosts, for tests and local runs: JSON helpers, the date
// formats the app parses, a hand-written PDF writer and the placeholder image it serves.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class J {
    private J() {
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- building JSON ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(tree(x));
            return a;
        }
        if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, x) -> o.add(String.valueOf(k), tree(x)));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> items) {
        return (JsonArray) tree(items);
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    // ---- reading JSON (null when absent or JSON null) ----

    static String str(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) return e.toString();
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    static Double num(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw Http.bad(k + " must be a number");
        }
    }

    static Integer integer(JsonObject o, String k) {
        Double d = num(o, k);
        return d == null ? null : (int) Math.floor(d);
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }

    static String need(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) throw Http.bad(k + " is required");
        return s;
    }

    // ---- values ----

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String letters(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('A' + RANDOM.nextInt(26)));
        return sb.toString();
    }

    static String uuid() {
        return java.util.UUID.randomUUID().toString();
    }

    // ---- times (whole seconds, six zero fraction digits; UTC, but ISO in the server's own zone) ----
    // SimpleDateFormat reads "SSSSSS" as a count of milliseconds, so a real microsecond fraction
    // would shift the parsed time by up to 16 minutes; whole seconds parse the same everywhere.

    /** JwtToken / DateUtils.isExpired: yyyy-MM-dd'T'HH:mm:ss.SSSSSS, UTC, no zone suffix. */
    static final DateTimeFormatter JWT = fmt("yyyy-MM-dd'T'HH:mm:ss.'000000'");
    /** RequestOTPResult.otp_expire: yyyy-MM-dd HH:mm:ss.SSSSSSXXX. */
    static final DateTimeFormatter OTP = fmt("yyyy-MM-dd HH:mm:ss.'000000'xxx");
    /** server_now, search_ttl, booking created_at: SimpleDateFormat ...SSSSSSZZZZZ / ...SSSSSSZ. */
    static final DateTimeFormatter SPACED = fmt("yyyy-MM-dd HH:mm:ss.'000000'xx");
    /**
     * Notifications, remittances and the rest: yyyy-MM-dd'T'HH:mm:ss.SSSSSSX (ISO 8601), in the
     * server's local time (the system zone), which the inbox and the remittance history read
     * without the offset.
     */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.'000000'xxx", Locale.ENGLISH);

    private static DateTimeFormatter fmt(String p) {
        return DateTimeFormatter.ofPattern(p, Locale.ENGLISH).withZone(ZoneOffset.UTC);
    }

    static String at(DateTimeFormatter f, Instant t) {
        return (f.getZone() == null ? f.withZone(ZoneId.systemDefault()) : f).format(t.truncatedTo(ChronoUnit.SECONDS));
    }

    static String now(DateTimeFormatter f) {
        return at(f, Instant.now());
    }

    // ---- files ----

    /** A one-page PDF (Helvetica, A4) with the given lines; non-ASCII characters become '?'. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 18 Tf 50 790 Td (" + pdfText(title) + ") Tj ET\n");
        int y = 755;
        for (String line : lines) {
            content.append("BT /F1 11 Tf 50 ").append(y).append(" Td (").append(pdfText(line)).append(") Tj ET\n");
            y -= 16;
            if (y < 40) break;
        }
        byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
            .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') sb.append('\\').append(c);
            else sb.append(c >= 32 && c < 127 ? c : '?');
        }
        return sb.toString();
    }

    /** The image served for every static/*.png path (tutorial, banner, logo, QR): a 64x32 two-tone PNG. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAIAAAAt/+nTAAAAWUlEQVR4nO3WQQ0AIBADwbOI"
        + "JpygCQE8kYEIHpvmNqmAnV/r7Bu9wgsE0AUC6AIBdIEAuqA9YI4VPQH0BNATQE8AvXwA/gXafyG8QABdIIAuEEAXCKALPvcAaOgCD2tsdHgAAAAASUVORK5CYII=");

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small mobile page for the served gateway, KYC and result pages. */
    static String page(String title, String bodyHtml) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:24px;max-width:480px}"
            + "a.btn{display:block;margin:10px 0;padding:14px;border-radius:8px;text-align:center;text-decoration:none;color:#fff;background:#0a7}"
            + "a.alt{background:#777}a.bad{background:#c33}td{padding:4px 8px}</style></head><body><h2>" + esc(title) + "</h2>"
            + bodyHtml + "</body></html>";
    }
}
