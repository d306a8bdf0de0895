// Replacement backend for the app's API hosts, for tests and local runs: app versions, service
// flags, tutorial, banners, holidays, carrier baggage and payment gateways, from the data files;
// and the policies page the app's web view opens.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.*;

import backend.Http.Auth;
import backend.Http.Req;
import backend.Http.Router;

final class ContentApi {
    private final Backend b;

    ContentApi(Backend b) {
        this.b = b;
    }

    void routes(Router r) {
        r.pub("GET", "service/versions", Auth.NONE, this::versions);
        r.pub("GET", "service/status", Auth.NONE, this::status);
        r.pub("GET", "service/app_tutorial", Auth.NONE, this::tutorial);
        r.pub("GET", "offer/slider", Auth.NONE, this::slider);
        r.pub("GET", "service/holidays", Auth.NONE, this::holidays);
        r.pub("GET", "flight/carrier_baggages", Auth.NONE, this::baggage);
        r.pub("GET", "service/gateways", Auth.REQUIRED, this::gateways);
        r.add("GET", "/terms", Auth.NONE, this::terms);
    }

    /** The policies page (terms/?lang=) that the profile's policies screen shows in its web view. */
    private Object terms(Req r) {
        return Http.Resp.html(J.page("Terms and policies", "<h3>Terms of use</h3><p>Bookings and transfers follow the"
            + " fares, fees and rates shown before you pay.</p><h3>Privacy</h3><p>Your details are used only to book,"
            + " send money and reach you.</p><h3>Refunds</h3><p>Refunds follow the airline's fare rules.</p>"));
    }

    static String region(Req r) {
        String region = r.q("region");
        return region == null ? "SG" : region.toUpperCase(Locale.ROOT);
    }

    private static String platform(Req r) {
        String p = r.q("platform");
        return p == null ? "ANDROID" : p.toUpperCase(Locale.ROOT);
    }

    /** True when the item has no "region"/"platforms" limits or they include the request's. */
    private static boolean applies(JsonObject item, String region, String platform) {
        String itemRegion = J.str(item, "region");
        if (itemRegion != null && !itemRegion.equalsIgnoreCase(region)) return false;
        List<String> platforms = J.strings(J.a(item, "platforms"));
        return platform == null || platforms.isEmpty() || platforms.stream().anyMatch(platform::equalsIgnoreCase);
    }

    static String abs(String base, String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    private Object versions(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : J.objects(J.a(b.data("versions"), "versions"))) {
            if (!J.str(v, "platform_type").equalsIgnoreCase(platform(r)) || !applies(v, region(r), null)) continue;
            out.add(J.obj("id", J.integer(v, "id"), "is_required", J.bool(v, "is_required"),
                "platform_type", J.str(v, "platform_type"), "version", J.str(v, "version")));
        }
        out.sort(Comparator.comparingDouble((JsonObject v) -> Double.parseDouble(J.str(v, "version"))).reversed());
        return out;
    }

    private Object status(Req r) {
        String search = r.q("search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : J.objects(J.a(b.data("services"), "services"))) {
            if (!J.str(s, "region").equalsIgnoreCase(region(r)) || !applies(s, region(r), platform(r))) continue;
            if (search != null && !J.str(s, "name").contains(search.toLowerCase(Locale.ROOT))
                && J.strings(J.a(s, "tags")).stream().noneMatch(t -> t.equalsIgnoreCase(search))) continue;
            out.add(J.obj("id", J.str(s, "id"), "is_active", J.bool(s, "is_active"), "name", J.str(s, "name"),
                "region", J.str(s, "region")));
        }
        return out;
    }

    private Object tutorial(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : J.objects(J.a(b.data("tutorial"), "items"))) {
            if (!J.bool(t, "is_active") || !applies(t, region(r), platform(r))) continue;
            out.add(J.obj("id", J.str(t, "id"), "order", J.integer(t, "order"), "image", abs(r.base, J.str(t, "image")),
                "is_active", true, "region", region(r), "title", J.o(t, "title"), "body", J.o(t, "body")));
        }
        out.sort(Comparator.comparingInt(t -> J.integer(t, "order")));
        return out;
    }

    private Object slider(Req r) {
        LocalDate today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : J.objects(J.a(b.data("banners"), "banners"))) {
            if (!J.bool(s, "is_active") || !applies(s, region(r), platform(r))) continue;
            String from = J.str(s, "start_date"), to = J.str(s, "end_date");
            if (from != null && today.isBefore(LocalDate.parse(from)) || to != null && today.isAfter(LocalDate.parse(to))) continue;
            String lang = r.g(1);
            JsonObject title = J.o(s, "title");
            out.add(J.obj("id", J.str(s, "id"), "order", J.integer(s, "order"),
                "title", title == null ? null : J.str(title, lang) != null ? J.str(title, lang) : J.str(title, "en"),
                "url", abs(r.base, J.str(s, "image")), "details", J.str(s, "details"), "region", region(r),
                "platform", platform(r), "is_active", true, "start_date", from, "end_date", to));
        }
        out.sort(Comparator.comparingInt(s -> J.integer(s, "order")));
        return out;
    }

    /**
     * query_type "to": from the first day of this month to the end of year/month; "from": twelve
     * months from year/month; anything else: that month only.
     */
    private Object holidays(Req r) {
        YearMonth asked;
        try {
            asked = YearMonth.of(r.qInt("year", LocalDate.now().getYear()), r.qInt("month", LocalDate.now().getMonthValue()));
        } catch (java.time.DateTimeException e) {
            throw Http.bad("Invalid year or month");
        }
        String type = r.q("query_type") == null ? "in" : r.q("query_type").toLowerCase(Locale.ROOT);
        LocalDate from = switch (type) {
            case "to" -> YearMonth.now().atDay(1);
            default -> asked.atDay(1);
        };
        LocalDate to = switch (type) {
            case "from" -> asked.plusMonths(11).atEndOfMonth();
            default -> asked.atEndOfMonth();
        };
        if (to.isBefore(from)) throw Http.bad("The range ends before it starts");
        String region = region(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : J.objects(J.a(J.o(b.data("holidays"), "holidays"), region))) {
            boolean yearDependent = J.bool(h, "year_dependent");
            String date = J.str(h, "date");
            List<LocalDate> dates = new ArrayList<>();
            try {
                if (yearDependent) dates.add(LocalDate.parse(date));
                else for (int y = from.getYear(); y <= to.getYear(); y++) dates.add(LocalDate.parse(y + "-" + date));
            } catch (DateTimeParseException e) {
                continue; // e.g. 02-29 in a non-leap year
            }
            for (LocalDate d : dates)
                if (!d.isBefore(from) && !d.isAfter(to))
                    out.add(J.obj("date", d.toString(), "id", region + "-" + d, "occasion", J.str(h, "occasion"),
                        "region", region, "year_dependent", yearDependent));
        }
        out.sort(Comparator.comparing(h -> J.str(h, "date")));
        return out;
    }

    // ---- baggage ----

    /** The most specific baggage rule for a carrier on a route (route rules beat carrier defaults). */
    JsonObject baggageRule(String carrier, String origin, String destination) {
        JsonObject best = null;
        int bestScore = -1;
        for (JsonObject rule : J.objects(J.a(b.data("baggage"), "rules"))) {
            if (!J.str(rule, "carrier").equalsIgnoreCase(carrier)) continue;
            String o = J.str(rule, "origin"), d = J.str(rule, "destination");
            if (o != null && !o.equalsIgnoreCase(origin) || d != null && !d.equalsIgnoreCase(destination)) continue;
            int score = (o == null ? 0 : 1) + (d == null ? 0 : 1);
            if (score > bestScore) {
                best = rule;
                bestScore = score;
            }
        }
        return best;
    }

    /** The weight for a passenger type ("ADT", "CNN", "INF") under a rule. */
    static String checkInWeight(JsonObject rule, String pax) {
        if (pax.equals("INF")) return J.str(rule, "infant_check_in_weight") == null ? "10" : J.str(rule, "infant_check_in_weight");
        return J.str(rule, "check_in_weight");
    }

    private Object baggage(Req r) {
        String origin = r.q("origin"), destination = r.q("destination"), carrier = r.q("carrier");
        if (origin == null || destination == null) throw Http.bad("origin and destination are required");
        List<String> carriers = new ArrayList<>();
        if (carrier != null) carriers.add(carrier.toUpperCase(Locale.ROOT));
        else for (JsonObject c : J.objects(J.a(b.data("flights"), "carriers"))) carriers.add(J.str(c, "code"));
        List<JsonObject> out = new ArrayList<>();
        for (String code : carriers) {
            JsonObject rule = baggageRule(code, origin, destination);
            JsonObject c = b.flights.carrier(code, r.base);
            if (rule == null || c == null) continue;
            for (String pax : List.of("ADT", "CNN", "INF"))
                out.add(J.obj("carrier", c, "carry_on_quantity", J.integer(rule, "carry_on_quantity"),
                    "carry_on_weight", J.str(rule, "carry_on_weight"), "check_in_quantity", J.integer(rule, "check_in_quantity"),
                    "check_in_weight", checkInWeight(rule, pax), "code", pax,
                    "destination", b.flights.airport(destination), "id", code + "-" + origin.toUpperCase() + "-"
                        + destination.toUpperCase() + "-" + pax, "origin", b.flights.airport(origin), "unit", J.str(rule, "unit")));
        }
        return out;
    }

    // ---- payment gateways ----

    /** The flight payment gateways offered in a region, in the app's FlightPaymentGatewayItem shape. */
    List<JsonObject> flightGateways(String region, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : J.objects(J.a(b.data("gateways"), "flight"))) {
            if (!J.strings(J.a(g, "regions")).contains(region)) continue;
            out.add(gatewayItem(g, base));
        }
        out.sort(Comparator.comparingInt(g -> J.integer(g, "index")));
        return out;
    }

    /** A gateway item as the app reads it: internal keys dropped, image paths made absolute. */
    static JsonObject gatewayItem(JsonObject g, String base) {
        JsonObject item = g.deepCopy();
        for (String k : List.of("regions", "flows", "_comment")) item.remove(k);
        item.addProperty("logo", abs(base, J.str(g, "logo")));
        JsonObject d = J.o(item, "details");
        if (d != null) for (String k : List.of("qr_code", "bank_logo")) d.addProperty(k, abs(base, J.str(d, k)));
        return item;
    }

    private Object gateways(Req r) {
        return flightGateways(region(r), r.base);
    }
}
