// Replacement backend for the app's API hosts, for tests and local runs: request, response,
// routing and multipart plumbing on top of the JDK's com.sun.net.httpserver.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {
    }

    /** Thrown by handlers; becomes an error envelope with this HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static ApiError bad(String message) {
        return new ApiError(400, message);
    }

    static ApiError notFound(String what) {
        return new ApiError(404, what + " not found");
    }

    /** A raw (non-envelope) answer: a page, a file or a redirect. */
    record Resp(int status, String contentType, byte[] body, String location) {
        static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
        }

        static Resp bytes(String contentType, byte[] body) {
            return new Resp(200, contentType, body, null);
        }

        static Resp redirect(String url) {
            return new Resp(302, "text/plain", new byte[0], url);
        }
    }

    /** A successful envelope with its own message. */
    record Ok(String message, Object data) {
    }

    /** One multipart/form-data part. */
    record Part(String name, String filename, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    enum Auth { NONE, OPTIONAL, REQUIRED }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(String method, Pattern pattern, Auth auth, Handler handler) {
    }

    /** The parsed request handed to handlers. */
    static final class Req {
        final HttpExchange ex;
        final String method, path, base;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        List<String> groups = List.of();
        AuthApi.User user;
        private JsonObject json;

        Req(HttpExchange ex, String base) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = ex.getRequestURI().getRawPath();
            this.base = base;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.put(k, v);
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        /** Regex group n of the matched route (1-based). */
        String g(int n) {
            return groups.get(n - 1);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isBlank() || v.equals("null") ? null : v.trim();
        }

        int qInt(String name, int dflt) {
            String v = q(name);
            if (v == null) return dflt;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw bad("Query parameter " + name + " must be a number");
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            if (json != null) return json;
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) throw bad("A JSON body is required");
            JsonElement e;
            try {
                e = JsonParser.parseString(text);
            } catch (RuntimeException ex) {
                throw bad("The body is not valid JSON");
            }
            if (!e.isJsonObject()) throw bad("The body must be a JSON object");
            return json = e.getAsJsonObject();
        }

        /** The parts of a multipart/form-data body, by part name. */
        Map<String, Part> parts() {
            String ct = header("Content-Type");
            Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/") || !m.find())
                throw bad("A multipart/form-data body is required");
            byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new LinkedHashMap<>();
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, boundary, start);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next boundary
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                String name = attr(headers, "name"), filename = attr(headers, "filename"), type = null;
                for (String line : headers.split("\r\n"))
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
                if (name != null) parts.put(name, new Part(name, filename, type, data));
                pos = next;
            }
            return parts;
        }

        private static String attr(String headers, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Route table; the prefixes mirror the three Retrofit base URLs. */
    static final class Router {
        final List<Route> routes = new ArrayList<>();

        /** Public and JWT API: {@code api/v1-{lang}/pub/<path>}; group 1 is the language. */
        void pub(String method, String path, Auth auth, Handler h) {
            add(method, "/api/v\\d+-([a-z]{2})/pub/" + path, auth, h);
        }

        /** Remittance API: {@code api/v1-en/{region}/<path>}; group 1 is the region. */
        void rem(String method, String path, Handler h) {
            add(method, "/api/v\\d+-[a-z]{2}/([a-z]{2})/" + path, Auth.REQUIRED, h);
        }

        /** Login API: {@code api/v1/{service_code}/<path>}; group 1 is the service code. */
        void login(String method, String path, Handler h) {
            add(method, "/api/v\\d+/([a-z_]+)/" + path, Auth.NONE, h);
        }

        void add(String method, String regex, Auth auth, Handler h) {
            routes.add(new Route(method, Pattern.compile("^" + regex + "/?$"), auth, h));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
