// Replacement backend for the app's API hosts, for tests and local runs: flight search over the
// schedule data file (sync, async with polling, filter), baggage, check-price, bookings with
// invoices, and ticket/invoice PDFs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;

import backend.Http.ApiError;
import backend.Http.Auth;
import backend.Http.Req;
import backend.Http.Resp;
import backend.Http.Router;

final class FlightApi {
    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
    private static final List<String> CABINS = List.of("Economy", "Premium Economy", "Business", "First");

    /** One search: its normalised parameters, all results (cheapest first) and async progress. */
    static final class Search {
        String id, userId, tripType, currency;
        JsonObject params;
        List<JsonObject> results = new ArrayList<>();
        List<String> carriers = new ArrayList<>();
        Set<String> delivered = new HashSet<>();
        Instant created = Instant.now();
        int polls, pax;

        Instant expires() {
            return created.plusSeconds(Backend.searchTtlSeconds);
        }

        JsonObject result(String id) {
            for (JsonObject r : results) if (r.get("id").getAsString().equals(id)) return r;
            return null;
        }
    }

    record CheckPrice(int id, String searchId, String resultId, String userId, JsonObject result) {
    }

    /** A booking: {@code json} is the app's TicketingList shape; the invoice lives inside it. */
    static final class Booking {
        String userId;
        JsonObject json;
        LocalDate journey;
        List<String> seatKeys = new ArrayList<>();

        JsonObject invoice() {
            return json.getAsJsonObject("invoice");
        }
    }

    private final Backend b;
    private final Map<String, Search> searches = new HashMap<>();
    private final Map<Integer, CheckPrice> checks = new HashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final Map<String, Integer> seatsTaken = new HashMap<>();
    private int nextCheck = 1001, nextRef = 100001;

    FlightApi(Backend b) {
        this.b = b;
    }

    void routes(Router r) {
        r.pub("POST", "flight/search", Auth.OPTIONAL, this::searchSync);
        r.pub("POST", "flight/search/v2\\.0", Auth.OPTIONAL, this::searchAsync);
        r.pub("GET", "flight/search/v2\\.0/([A-Za-z0-9-]+)", Auth.OPTIONAL, this::poll);
        r.pub("POST", "flight/filter", Auth.OPTIONAL, this::filter);
        r.pub("POST", "flight/check-price", Auth.REQUIRED, this::checkPrice);
        r.pub("POST", "flight/bookings", Auth.REQUIRED, this::book);
        r.pub("GET", "flight/bookings", Auth.REQUIRED, this::bookingList);
        r.pub("POST", "flight/ticketing/download", Auth.REQUIRED, this::ticketDownload);
        r.pub("GET", "flight/invoice_download/([A-Za-z0-9-]+)", Auth.REQUIRED, this::invoiceDownload);
        r.add("GET", "/files/(ticket|invoice)/([0-9a-f]+)/([A-Za-z0-9-]+)\\.pdf", Auth.NONE, this::pdf);
    }

    // ---- reference data ----

    private JsonObject data() {
        return b.data("flights");
    }

    private JsonObject airportData(String code) {
        for (JsonObject a : J.objects(J.a(data(), "airports"))) if (J.str(a, "iata_code").equalsIgnoreCase(code)) return a;
        return null;
    }

    /** The app's Airport model for a code, or null. */
    JsonObject airport(String code) {
        JsonObject a = airportData(code);
        return a == null ? null : J.obj("country", J.str(a, "country"), "city", J.str(a, "city"), "name", J.str(a, "name"),
            "iata_code", J.str(a, "iata_code"));
    }

    private JsonObject details(String code) {
        JsonObject a = airportData(code);
        return J.obj("city", J.str(a, "city"), "code", J.str(a, "country_code"), "country", J.str(a, "country"),
            "iata_code", J.str(a, "iata_code"), "name", J.str(a, "name"));
    }

    /** The app's Carrier model for a code, or null. */
    JsonObject carrier(String code, String base) {
        for (JsonObject c : J.objects(J.a(data(), "carriers")))
            if (J.str(c, "code").equalsIgnoreCase(code))
                return J.obj("code", J.str(c, "code"), "id", J.integer(c, "id"), "logo", ContentApi.abs(base, J.str(c, "logo")),
                    "name", J.str(c, "name"));
        return null;
    }

    private static ZoneOffset offset(JsonObject airport) {
        return ZoneOffset.of(J.str(airport, "utc_offset"));
    }

    private double perBase(String currency) {
        Double v = J.num(J.o(J.o(data(), "currency"), "per_base"), currency);
        if (v == null) throw Http.bad("Unsupported currency " + currency);
        return v;
    }

    // ---- search ----

    private Search newSearch(Req r) {
        JsonObject p = r.json();
        int adult = nz(J.integer(p, "adult"), 1), child = nz(J.integer(p, "child"), 0), infant = nz(J.integer(p, "infant"), 0);
        if (adult < 1) throw Http.bad("At least one adult is required");
        if (child < 0 || infant < 0) throw Http.bad("Passenger counts cannot be negative");
        if (infant > adult) throw Http.bad("Each infant must travel with an adult");
        if (adult + child > 9) throw Http.bad("At most 9 seated passengers per booking");
        JsonArray ages = J.a(p, "child_age");
        if (ages.size() > 0 && ages.size() != child) throw Http.bad("child_age must list one age per child");
        for (JsonElement age : ages)
            if (!age.isJsonPrimitive() || !age.getAsString().matches("\\d+(\\.0)?") || age.getAsDouble() < 2 || age.getAsDouble() > 11)
                throw Http.bad("Child ages must be 2 to 11");
        String cabin = J.str(p, "cabin_class") == null ? "Economy" : J.str(p, "cabin_class");
        cabin = CABINS.stream().filter(cabin::equalsIgnoreCase).findFirst().orElseThrow(() -> Http.bad("Unknown cabin_class"));
        String region = J.str(p, "region") == null ? "SG" : J.str(p, "region").toUpperCase(Locale.ROOT);
        String currency = J.str(p, "currency") != null ? J.str(p, "currency").toUpperCase(Locale.ROOT)
            : switch (region) { case "MY" -> "MYR"; case "BD" -> "BDT"; default -> "SGD"; };
        perBase(currency);
        List<JsonObject> trips = J.objects(J.a(p, "trips"));
        if (trips.isEmpty() || trips.size() > 4) throw Http.bad("Give 1 to 4 trips");
        JsonArray normTrips = new JsonArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC), previous = null;
        boolean domestic = true;
        for (JsonObject t : trips) {
            String o = J.need(t, "origin").toUpperCase(Locale.ROOT), d = J.need(t, "destination").toUpperCase(Locale.ROOT);
            if (airportData(o) == null) throw Http.bad("Unknown airport " + o);
            if (airportData(d) == null) throw Http.bad("Unknown airport " + d);
            if (o.equals(d)) throw Http.bad("Origin and destination must differ");
            LocalDate date;
            try {
                date = LocalDate.parse(J.need(t, "preferred_time").substring(0, 10));
            } catch (RuntimeException e) {
                throw Http.bad("preferred_time must be yyyy-MM-dd");
            }
            if (date.isBefore(today.minusDays(1))) throw Http.bad("Travel dates cannot be in the past");
            if (previous != null && date.isBefore(previous)) throw Http.bad("Trips must be in date order");
            // The app's calendar offers this month and the eleven after it (today in UTC may be a day behind the device's).
            if (date.isAfter(YearMonth.from(today).plusMonths(12).atEndOfMonth())) throw Http.bad("Travel dates can be at most 12 months ahead");
            previous = date;
            domestic &= "BD".equals(J.str(airportData(o), "country_code")) && "BD".equals(J.str(airportData(d), "country_code"));
            normTrips.add(J.obj("origin", o, "destination", d, "origin_details", details(o), "destination_details", details(d),
                "preferred_time", date.toString()));
        }
        Search s = new Search();
        s.id = J.uuid();
        s.userId = r.user == null ? null : r.user.id;
        s.currency = currency;
        s.pax = adult + child;
        JsonObject first = normTrips.get(0).getAsJsonObject();
        String flightType = J.str(p, "flight_type") != null ? J.str(p, "flight_type").toUpperCase(Locale.ROOT) : domestic ? "DOM"
            : "BD".equals(J.str(airportData(J.str(first, "destination")), "country_code")) ? "INBOUND" : "OUTBOUND";
        s.params = J.obj("adult", adult, "cabin_class", cabin, "child", child, "child_age", ages, "currency", currency,
            "region", region, "flight_type", flightType, "infant", infant,
            "platform", J.str(p, "platform") == null ? "ANDROID" : J.str(p, "platform"), "trips", normTrips);
        s.tripType = normTrips.size() == 1 ? "One Way" : normTrips.size() == 2
            && J.str(normTrips.get(1).getAsJsonObject(), "destination").equals(J.str(first, "origin"))
            && J.str(normTrips.get(1).getAsJsonObject(), "origin").equals(J.str(first, "destination")) ? "Round Trip" : "Multi City";
        build(s, r.base, adult, child, infant, cabin);
        searches.put(s.id, s);
        return s;
    }

    private static int nz(Integer v, int dflt) {
        return v == null ? dflt : v;
    }

    /** Fills s.results with every combination of schedule options, one per trip, cheapest first. */
    private void build(Search s, String base, int adult, int child, int infant, String cabin) {
        List<List<JsonObject>> perTrip = new ArrayList<>();
        for (JsonElement t : J.a(s.params, "trips")) {
            JsonObject trip = t.getAsJsonObject();
            List<JsonObject> options = new ArrayList<>();
            for (JsonObject sch : J.objects(J.a(data(), "schedules"))) {
                JsonObject f = flight(sch, J.str(trip, "origin"), J.str(trip, "destination"),
                    LocalDate.parse(J.str(trip, "preferred_time")), cabin, s.pax, base);
                if (f != null) options.add(f);
            }
            perTrip.add(options);
        }
        List<List<JsonObject>> combos = new ArrayList<>();
        combos.add(new ArrayList<>());
        for (List<JsonObject> options : perTrip) {
            List<List<JsonObject>> next = new ArrayList<>();
            for (List<JsonObject> c : combos)
                for (JsonObject o : options) {
                    List<JsonObject> n = new ArrayList<>(c);
                    n.add(o);
                    next.add(n);
                }
            combos = next;
        }
        double rate = perBase(s.currency);
        double bdt = perBase("BDT") / rate;
        for (List<JsonObject> combo : combos) {
            double base0 = 0, tax0 = 0;
            boolean refundable = true;
            int minutes = 0;
            JsonArray flights = new JsonArray();
            for (JsonObject f : combo) {
                JsonObject sch = f.getAsJsonObject("_schedule");
                flights.add(f);
                base0 += J.num(J.o(sch, "fares"), cabin);
                tax0 += J.num(sch, "taxes");
                refundable &= J.bool(sch, "refundable");
                JsonObject opt = f.getAsJsonArray("options").get(0).getAsJsonObject();
                minutes += opt.get("total_flight_time").getAsInt() + opt.get("total_layover_time").getAsInt();
            }
            JsonArray passengers = new JsonArray();
            double totalBase = 0, totalTax = 0;
            for (Object[] px : new Object[][] {{"ADT", adult, 1.0, 1.0}, {"CNN", child, 0.75, 1.0}, {"INF", infant, 0.10, 0.0}}) {
                int n = (Integer) px[1];
                if (n == 0) continue;
                double fare = J.round2(base0 * (Double) px[2] * rate), tax = J.round2(tax0 * (Double) px[3] * rate);
                passengers.add(J.obj("code", px[0], "quantity", n, "base_price", fare, "tax", tax, "total_price", J.round2(fare + tax)));
                totalBase += fare * n;
                totalTax += tax * n;
            }
            StringBuilder key = new StringBuilder();
            for (JsonElement f : flights) key.append(J.str(f.getAsJsonObject(), "key")).append('|');
            s.results.add(J.obj("id", null, "key", key.toString(), "trip_type", s.tripType, "flights", flights,
                "passengers", passengers, "refundable", refundable, "total_base_price", J.round2(totalBase),
                "total_taxes", J.round2(totalTax), "total_price", J.round2(totalBase + totalTax),
                "source_currency_code", J.str(J.o(data(), "currency"), "base"), "converted_currency_code", s.currency,
                "currency_conversion_rate", J.round2(bdt), "total_flight_time", minutes, "commission_percentage", "0.00",
                "discount", null, "cancel_penalty", null, "change_penalty", null, "tax_breakdown", null));
        }
        s.results.sort(Comparator.comparingDouble((JsonObject o) -> o.get("total_price").getAsDouble())
            .thenComparing(o -> J.str(o, "key")));
        if (s.results.size() > 200) s.results = new ArrayList<>(s.results.subList(0, 200));
        for (int i = 0; i < s.results.size(); i++) {
            s.results.get(i).addProperty("id", s.id.substring(0, 8) + "-" + (i + 1));
            String carrier = plating(s.results.get(i));
            if (!s.carriers.contains(carrier)) s.carriers.add(carrier);
        }
        s.carriers.sort(Comparator.naturalOrder());
    }

    private static String plating(JsonObject result) {
        return J.str(J.o(result.getAsJsonArray("flights").get(0).getAsJsonObject(), "plating_carrier"), "code");
    }

    /** The app's Flight model for one schedule on one date, or null when it does not fly or is full. */
    private JsonObject flight(JsonObject sch, String origin, String destination, LocalDate date, String cabin, int pax, String base) {
        List<JsonObject> legs = J.objects(J.a(sch, "legs"));
        if (!J.str(legs.get(0), "origin").equals(origin) || !J.str(legs.get(legs.size() - 1), "destination").equals(destination))
            return null;
        if (J.num(J.o(sch, "fares"), cabin) == null) return null;
        if (!J.strings(J.a(sch, "days")).contains(String.valueOf(date.getDayOfWeek().getValue()))) return null;
        String seatKey = J.str(sch, "id") + "|" + date;
        if (J.integer(sch, "seats") - seatsTaken.getOrDefault(seatKey, 0) < pax) return null;
        String carrierCode = J.str(sch, "carrier");
        JsonObject carrier = carrier(carrierCode, base);
        JsonArray segments = new JsonArray(), stops = new JsonArray();
        OffsetDateTime dep = null, arrPrev = null, firstDep = null;
        int flying = 0, layover = 0;
        for (int i = 0; i < legs.size(); i++) {
            JsonObject leg = legs.get(i);
            JsonObject from = airportData(J.str(leg, "origin")), to = airportData(J.str(leg, "destination"));
            LocalTime t = LocalTime.parse(J.str(leg, "departure"));
            if (arrPrev == null) dep = LocalDateTime.of(date, t).atOffset(offset(from));
            else {
                dep = LocalDateTime.of(arrPrev.withOffsetSameInstant(offset(from)).toLocalDate(), t).atOffset(offset(from));
                while (Duration.between(arrPrev, dep).toMinutes() < 45) dep = dep.plusDays(1);
                int wait = (int) Duration.between(arrPrev, dep).toMinutes();
                layover += wait;
                stops.add(J.obj("airport_code", J.str(leg, "origin"), "layover_time", wait));
            }
            if (firstDep == null) firstDep = dep;
            int minutes = J.integer(leg, "duration");
            OffsetDateTime arr = dep.plusMinutes(minutes).withOffsetSameInstant(offset(to));
            flying += minutes;
            String number = J.str(leg, "flight_number"), o = J.str(leg, "origin"), d = J.str(leg, "destination");
            segments.add(J.obj("origin", o, "destination", d,
                "departure_time", dep.format(ISO), "arrival_time", arr.format(ISO),
                "original_departure_time", dep.format(LOCAL), "original_departure_time_tz_data", dep.getOffset().getId(),
                "original_arrival_time", arr.format(LOCAL), "original_arrival_time_tz_data", arr.getOffset().getId(),
                "flight_details", J.obj("arrival_date_adjustment", ChronoUnit.DAYS.between(date, arr.toLocalDate()),
                    "departure_date_adjustment", ChronoUnit.DAYS.between(date, dep.toLocalDate())),
                "carrier", carrier, "operating_carrier", J.obj("code", carrierCode, "name", J.str(carrier, "name")),
                "flight_number", number, "flight_time", minutes, "cabin_class", cabin,
                "booking_code", Map.of("Economy", "Y", "Premium Economy", "W", "Business", "C", "First", "F").get(cabin),
                "booking_count", J.integer(sch, "seats") - seatsTaken.getOrDefault(seatKey, 0),
                "baggage_allowance", allowance(carrierCode, o, d), "equipment", J.str(leg, "equipment"),
                "equipment_display_name", J.str(leg, "equipment_name"), "group", "0", "key", carrierCode + number + "-" + dep.toLocalDate(),
                "e_ticket_ability", "Yes", "availability_source", "S", "link_availability", true, "polled_availability_option", "O"));
            arrPrev = arr;
        }
        if (firstDep.toInstant().isBefore(Instant.now().plus(Duration.ofHours(3)))) return null; // too late to book
        String optionId = J.str(sch, "id") + "-" + date;
        JsonObject option = J.obj("id", optionId, "key", optionId, "departure_time", firstDep.format(LOCAL),
            "arrival_time", arrPrev.format(LOCAL), "total_stop", legs.size() - 1, "total_flight_time", flying,
            "total_layover_time", layover, "stoppage_locations", stops, "segments", segments);
        JsonObject f = J.obj("origin", origin, "destination", destination, "key", optionId, "plating_carrier", carrier,
            "options", J.arr(List.of(option)));
        f.add("_schedule", sch);
        f.addProperty("_seat_key", seatKey);
        return f;
    }

    /** Segment baggage in the app's BaggageAllowance shape, one per passenger type. */
    private JsonArray allowance(String carrier, String origin, String destination) {
        JsonObject rule = b.content.baggageRule(carrier, origin, destination);
        JsonArray out = new JsonArray();
        if (rule != null) for (String px : List.of("ADT", "CNN", "INF")) {
            boolean inf = px.equals("INF");
            out.add(J.obj("Type", px, "CheckIn", true, "CheckInBaggageQuantity", J.integer(rule, "check_in_quantity"),
                "CheckInBaggageWeight", ContentApi.checkInWeight(rule, px), "CarryOn", !inf,
                "CarryOnBaggageQuantity", inf ? 0 : J.integer(rule, "carry_on_quantity"),
                "CarryOnBaggageWeight", inf ? "0" : J.str(rule, "carry_on_weight"), "Metrics", J.str(rule, "unit"), "Extensions", null));
        }
        return out;
    }

    /** A result as the app sees it (internal fields stripped). */
    private static JsonObject pub(JsonObject result) {
        JsonObject o = result.deepCopy();
        o.keySet().removeIf(k -> k.startsWith("_"));
        for (JsonElement f : o.getAsJsonArray("flights")) f.getAsJsonObject().keySet().removeIf(k -> k.startsWith("_"));
        return o;
    }

    /** The app's FlightResult envelope data for a search, with the given page of results; progress in percent of the carriers. */
    private JsonObject flightResult(Search s, List<JsonObject> page, String status, int progress, int total, int limit, int offset) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject res : page) items.add(pub(res));
        Set<Object> carriers = new LinkedHashSet<>(), refundable = new LinkedHashSet<>(), stops = new java.util.TreeSet<>();
        double min = Double.MAX_VALUE, max = 0;
        for (JsonObject res : s.results) {
            carriers.add(plating(res));
            refundable.add(res.get("refundable").getAsBoolean());
            for (JsonElement f : res.getAsJsonArray("flights"))
                stops.add(f.getAsJsonObject().getAsJsonArray("options").get(0).getAsJsonObject().get("total_stop").getAsInt());
            min = Math.min(min, res.get("total_price").getAsDouble());
            max = Math.max(max, res.get("total_price").getAsDouble());
        }
        JsonObject filter = J.obj("aircraft", List.of(), "arrival_time", List.of(), "currency", s.currency, "departure_time", List.of(),
            "layover_airports", List.of(), "layover_time", List.of(), "limit", limit, "max_price", s.results.isEmpty() ? null : J.money(max),
            "min_price", s.results.isEmpty() ? null : J.money(min), "offset", offset, "order_by", List.of("total_price"),
            "platform_type", J.str(s.params, "platform"), "plating_carrier", carriers, "refundable", refundable,
            "region", J.str(s.params, "region"), "search", s.id, "total_stop", stops);
        return J.obj("created_at", J.at(J.SPACED, s.created), "filter_params", filter, "id", s.id,
            "meta", J.obj("total", total, "count", items.size(), "limit", limit, "offset", offset), "results", items,
            "search_params", s.params, "trip_type", s.tripType, "status", status, "search_ttl", J.at(J.SPACED, s.expires()),
            "server_now", J.now(J.SPACED), "expected_progress", 100, "progress", progress * 100 / Math.max(1, s.carriers.size()));
    }

    private Object searchSync(Req r) {
        Search s = newSearch(r);
        s.polls = s.carriers.size(); // the legacy search answers complete
        s.delivered.addAll(s.results.stream().map(x -> J.str(x, "id")).toList());
        return flightResult(s, s.results, "DONE", s.carriers.size(), s.results.size(), s.results.size(), 0);
    }

    private Object searchAsync(Req r) {
        Search s = newSearch(r);
        return advance(s, false);
    }

    private Object poll(Req r) {
        Search s = search(r, r.g(2));
        return advance(s, true);
    }

    /** Carriers finished so far: one more per poll, or per searchStepMillis, whichever is faster. */
    private static int finished(Search s) {
        int byTime = (int) (Duration.between(s.created, Instant.now()).toMillis() / Math.max(1, Backend.searchStepMillis));
        return Math.min(s.carriers.size(), Math.max(s.polls, byTime));
    }

    /** Results of the finished carriers, cheapest first. */
    private static List<JsonObject> found(Search s) {
        Set<String> done = new HashSet<>(s.carriers.subList(0, finished(s)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : s.results) if (done.contains(plating(res))) out.add(res);
        return out;
    }

    /** Returns the results found since the previous answer for this search (the app appends them). */
    private JsonObject advance(Search s, boolean polled) {
        if (polled) s.polls++;
        List<JsonObject> found = found(s), fresh = new ArrayList<>();
        for (JsonObject res : found) if (s.delivered.add(J.str(res, "id"))) fresh.add(res);
        int done = finished(s);
        return flightResult(s, fresh, done == s.carriers.size() ? "DONE" : "PENDING", done, found.size(), fresh.size(), 0);
    }

    private Search search(Req r, String id) {
        Search s = searches.get(id);
        if (s == null || s.userId != null && (r.user == null || !s.userId.equals(r.user.id))) throw Http.notFound("Search " + id);
        return s;
    }

    private Object filter(Req r) {
        JsonObject body = r.json();
        Search s = search(r, J.need(body, "search"));
        int limit = Math.max(1, Math.min(50, nz(J.integer(body, "limit"), 6))), offset = Math.max(0, nz(J.integer(body, "offset"), 0));
        Set<String> exclude = new HashSet<>(J.strings(J.a(body, "exclude_results")));
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject res : found(s)) if (!exclude.contains(J.str(res, "id"))) pool.add(res);
        List<JsonObject> page = pool.subList(Math.min(offset, pool.size()), Math.min(pool.size(), offset + limit));
        int done = finished(s);
        return flightResult(s, page, done == s.carriers.size() ? "DONE" : "PENDING", done, pool.size(), limit, offset);
    }

    // ---- check price and booking ----

    private Object checkPrice(Req r) {
        JsonObject body = r.json();
        Search s = search(r, J.need(body, "search"));
        if (Instant.now().isAfter(s.expires())) throw Http.bad("The search has expired; search again");
        JsonObject res = s.result(J.need(body, "result"));
        if (res == null) throw Http.notFound("Result " + J.str(body, "result"));
        List<String> optionIds = new ArrayList<>();
        for (JsonElement f : res.getAsJsonArray("flights"))
            for (JsonElement o : f.getAsJsonObject().getAsJsonArray("options")) optionIds.add(J.str(o.getAsJsonObject(), "id"));
        List<String> asked = J.strings(J.a(body, "options"));
        if (!optionIds.containsAll(asked)) throw Http.bad("Unknown option for this result");
        for (JsonElement f : res.getAsJsonArray("flights")) {
            JsonObject fl = f.getAsJsonObject();
            JsonObject sch = fl.getAsJsonObject("_schedule");
            if (J.integer(sch, "seats") - seatsTaken.getOrDefault(J.str(fl, "_seat_key"), 0) < s.pax)
                throw new ApiError(404, "This flight is no longer available");
        }
        // A schedule's price_change_pct makes the first check report a changed price; the app knows no
        // new fare (it shows and charges the searched one), so the result keeps its price for the booking.
        double pct = 0;
        for (JsonElement f : res.getAsJsonArray("flights"))
            pct += nz(J.integer(f.getAsJsonObject().getAsJsonObject("_schedule"), "price_change_pct"), 0);
        boolean changed = pct != 0 && !res.has("_revalidated");
        res.addProperty("_revalidated", true);
        CheckPrice c = new CheckPrice(nextCheck++, s.id, J.str(res, "id"), r.user.id, res);
        checks.put(c.id(), c);
        return J.obj("id", c.id(), "result", c.resultId(), "options", asked.isEmpty() ? optionIds : asked, "status", "CONFIRMED",
            "is_revalidated", true, "pricing_source_type", "REVALIDATED", "has_price_changed", changed,
            "total_price", res.get("total_price").getAsDouble(), "currency", s.currency);
    }

    private Object book(Req r) {
        JsonObject body = r.json();
        Integer checkId = J.integer(body, "revalidate_id");
        CheckPrice c = checkId == null ? null : checks.get(checkId);
        if (c == null || !c.userId().equals(r.user.id)) throw Http.bad("revalidate_id must come from flight/check-price");
        String searchKey = J.str(body, "search_key");
        if (searchKey != null && !searchKey.equals(c.searchId())) throw Http.bad("search_key does not match the price check");
        Search s = searches.get(c.searchId());
        if (Instant.now().isAfter(s.expires())) throw Http.bad("The search has expired; search again");
        JsonObject res = c.result();
        List<JsonObject> paxes = J.objects(J.a(body, "paxes"));
        JsonObject sp = s.params;
        Map<String, Integer> want = Map.of("ADT", J.integer(sp, "adult"), "CNN", J.integer(sp, "child"), "INF", J.integer(sp, "infant"));
        Map<String, Integer> got = new HashMap<>();
        LocalDate journey = LocalDate.parse(J.str(J.a(sp, "trips").get(0).getAsJsonObject(), "preferred_time"));
        boolean international = !"DOM".equals(J.str(sp, "flight_type"));
        JsonArray paxOut = new JsonArray();
        JsonObject primary = paxes.stream().filter(p -> J.bool(p, "is_primary")).findFirst().orElse(null);
        for (JsonObject p : paxes) {
            String code = J.str(p, "code") == null ? "ADT" : J.str(p, "code").toUpperCase(Locale.ROOT);
            if (!want.containsKey(code)) throw Http.bad("Unknown passenger code " + code);
            got.merge(code, 1, Integer::sum);
            J.need(p, "first_name");
            J.need(p, "last_name");
            if (international) {
                J.need(p, "passport_no");
                String expiry = J.need(p, "passport_expiry_date");
                try {
                    // As the app checks a saved passport (valid on the travel date); its form asks for six months more.
                    if (!LocalDate.parse(expiry).isAfter(journey))
                        throw Http.bad("Passport of " + J.str(p, "first_name") + " must be valid after the travel date");
                } catch (java.time.format.DateTimeParseException e) {
                    throw Http.bad("passport_expiry_date must be yyyy-MM-dd");
                }
            }
            if (primary == null && code.equals("ADT")) primary = p;
            paxOut.add(J.obj("own_account", J.bool(p, "is_primary"), "code", code, "dob", J.str(p, "dob"), "email", J.str(p, "email"),
                "first_name", J.str(p, "first_name"), "gender", J.str(p, "gender"), "is_primary", J.bool(p, "is_primary"),
                "last_name", J.str(p, "last_name"), "meal_request", "NULL", "passport_country", J.str(p, "passport_country"),
                "passport_expiry_date", J.str(p, "passport_expiry_date"), "passport_img", J.str(p, "passport_img"),
                "passport_no", J.str(p, "passport_no"), "phone", J.str(p, "phone"), "phone_code", J.str(p, "phone_code"),
                "prefix", J.str(p, "prefix"), "nationality", J.str(p, "nationality") == null ? "BD" : J.str(p, "nationality"),
                "wheelchair_request", false));
        }
        for (Map.Entry<String, Integer> e : want.entrySet())
            if (!got.getOrDefault(e.getKey(), 0).equals(e.getValue()))
                throw Http.bad("paxes must hold " + want.get("ADT") + " adult(s), " + want.get("CNN") + " child(ren) and "
                    + want.get("INF") + " infant(s)");
        Booking bk = new Booking();
        for (JsonElement f : res.getAsJsonArray("flights")) {
            JsonObject fl = f.getAsJsonObject();
            String key = J.str(fl, "_seat_key");
            if (J.integer(fl.getAsJsonObject("_schedule"), "seats") - seatsTaken.getOrDefault(key, 0) < s.pax)
                throw new ApiError(404, "This flight is no longer available");
            bk.seatKeys.add(key);
        }
        for (String key : bk.seatKeys) seatsTaken.merge(key, s.pax, Integer::sum);
        String now = J.now(J.SPACED), id = J.uuid(), ref = String.valueOf(nextRef++);
        double payable = Math.ceil(res.get("total_price").getAsDouble());
        JsonObject invoice = J.obj("id", J.uuid(), "status", "PENDING", "invoice_id", "INV" + ref, "payable_amount", J.money(payable),
            "paid_amount", "0.00", "refund_amount", "0.00", "currency", s.currency,
            "conversion_rate", J.money(res.get("currency_conversion_rate").getAsDouble()), "transactions", new JsonArray());
        JsonObject owner = J.obj("id", r.user.id, "phone", r.user.phone, "phone_code", r.user.phoneCode,
            "first_name", J.str(r.user.profile, "first_name"), "last_name", J.str(r.user.profile, "last_name"));
        List<String> optionIds = new ArrayList<>();
        for (JsonElement f : res.getAsJsonArray("flights"))
            optionIds.add(J.str(f.getAsJsonObject().getAsJsonArray("options").get(0).getAsJsonObject(), "id"));
        bk.userId = r.user.id;
        bk.journey = journey;
        JsonObject primaryJson = primary == null ? paxes.get(0).deepCopy() : primary.deepCopy();
        primaryJson.addProperty("is_primary", true);
        bk.json = J.obj("id", id, "created_at", now, "updated_at", now, "owner", owner, "checker", null, "email_sent", false,
            "sms_sent", false, "booking_id", "BK" + ref, "booking_ref", Integer.parseInt(ref), "result", J.str(res, "id"),
            "options", optionIds, "booking_status", "BOOKED", "gds_pnr", J.letters(6), "air_locator_code", J.letters(6),
            "confirmation_number", null, "primary_contact", primaryJson, "paxes", paxOut, "flight_details", pub(res),
            "journey_date", journey.toString(), "baggage_request", J.a(body, "baggage_request"), "meal_request", List.of(),
            "wheelchair_request", List.of(), "is_need_to_cancel", false, "ticket", null, "invoice", invoice,
            "flight_type", J.str(sp, "flight_type"), "region", J.str(sp, "region"), "search", sp.deepCopy());
        bookings.put(id, bk);
        r.user.profile.addProperty("is_order_exists", true);
        b.auth.notify(r.user, "BOOKING", "Booking " + "BK" + ref + " confirmed",
            "Your flight on " + journey + " is booked. Pay " + s.currency + " " + J.money(payable) + " to issue the ticket.", id, null);
        return new Http.Ok("Booking created", J.obj("booking_id", "BK" + ref, "created_at", now, "id", id,
            "invoice_id", J.str(invoice, "invoice_id")));
    }

    private Object bookingList(Req r) {
        int offset = Math.max(0, r.qInt("offset", 0)), limit = Math.max(1, Math.min(100, r.qInt("limit", 10)));
        Set<String> statuses = new HashSet<>();
        if (r.q("invoice_status") != null)
            for (String st : r.q("invoice_status").split(",")) if (!st.isBlank()) statuses.add(st.trim().toUpperCase(Locale.ROOT));
        String previous = r.q("previous_flights"), date = r.q("departure_date");
        LocalDate today = LocalDate.now();
        List<JsonObject> all = new ArrayList<>();
        for (Booking bk : bookings.values()) {
            if (!bk.userId.equals(r.user.id)) continue;
            if (!statuses.isEmpty() && !statuses.contains(J.str(bk.invoice(), "status"))) continue;
            if ("true".equalsIgnoreCase(previous) && !bk.journey.isBefore(today)) continue;
            if ("false".equalsIgnoreCase(previous) && bk.journey.isBefore(today)) continue;
            if (date != null && !bk.journey.toString().equals(date.length() >= 10 ? date.substring(0, 10) : date)) continue;
            all.add(0, bk.json);
        }
        List<JsonObject> page = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
        return J.obj("meta", J.obj("count", all.size(), "total", all.size(), "limit", limit, "offset", offset), "results", page);
    }

    Booking bookingByInvoice(String invoiceId) {
        for (Booking bk : bookings.values())
            if (invoiceId.equals(J.str(bk.invoice(), "invoice_id")) || invoiceId.equals(J.str(bk.invoice(), "id"))) return bk;
        return null;
    }

    private Booking own(Req r, Booking bk, String what) {
        if (bk == null || !bk.userId.equals(r.user.id)) throw Http.notFound(what);
        return bk;
    }

    private Object ticketDownload(Req r) {
        String id = J.need(r.json(), "id");
        Booking bk = bookings.get(id);
        if (bk == null) for (Booking x : bookings.values()) if (id.equals(J.str(x.json, "booking_id"))) bk = x;
        own(r, bk, "Booking " + id);
        String st = J.str(bk.invoice(), "status");
        if (!st.equals("PAID") && !st.equals("COMPLETED")) throw Http.bad("The ticket is issued once the invoice is paid in full");
        String bid = J.str(bk.json, "id");
        return new Http.Ok("Ticket ready", r.base + "files/ticket/" + b.sign(bid) + "/" + bid + ".pdf");
    }

    private Object invoiceDownload(Req r) {
        Booking bk = own(r, bookingByInvoice(r.g(2)), "Invoice " + r.g(2));
        String inv = J.str(bk.invoice(), "invoice_id");
        return new Http.Ok("Invoice ready", r.base + "files/invoice/" + b.sign(inv) + "/" + inv + ".pdf");
    }

    private Object pdf(Req r) {
        String kind = r.g(1), id = r.g(3);
        if (!b.sign(id).equals(r.g(2))) throw new ApiError(403, "Invalid file key");
        Booking bk = kind.equals("ticket") ? bookings.get(id) : bookingByInvoice(id);
        if (bk == null) throw Http.notFound("File");
        JsonObject j = bk.json, inv = bk.invoice();
        List<String> lines = new ArrayList<>();
        lines.add("Booking " + J.str(j, "booking_id") + "   PNR " + J.str(j, "gds_pnr") + "   Status " + J.str(j, "booking_status"));
        lines.add("");
        for (JsonElement f : j.getAsJsonObject("flight_details").getAsJsonArray("flights"))
            for (JsonObject sg : J.objects(f.getAsJsonObject().getAsJsonArray("options").get(0).getAsJsonObject().getAsJsonArray("segments")))
                lines.add(J.str(J.o(sg, "carrier"), "code") + " " + J.str(sg, "flight_number") + "  " + J.str(sg, "cabin_class") + "  "
                    + J.str(sg, "origin") + " " + J.str(sg, "original_departure_time") + "  ->  "
                    + J.str(sg, "destination") + " " + J.str(sg, "original_arrival_time"));
        lines.add("");
        for (JsonObject px : J.objects(j.getAsJsonArray("paxes")))
            lines.add(J.str(px, "code") + "  " + J.str(px, "first_name") + " " + J.str(px, "last_name") + "  passport " + J.str(px, "passport_no")
                + (kind.equals("ticket") ? "  e-ticket " + b.sign(id + J.str(px, "first_name")).substring(0, 13) : ""));
        lines.add("");
        lines.add("Invoice " + J.str(inv, "invoice_id") + "  " + J.str(inv, "status") + "  payable " + J.str(inv, "currency") + " "
            + J.str(inv, "payable_amount") + "  paid " + J.str(inv, "paid_amount"));
        for (JsonObject tx : J.objects(inv.getAsJsonArray("transactions")))
            lines.add("  " + J.str(tx, "created_at") + "  " + J.str(tx, "gateway") + "  " + J.str(tx, "amount") + "  " + J.str(tx, "status"));
        return Resp.bytes("application/pdf", J.pdf(kind.equals("ticket") ? "E-ticket" : "Invoice", lines));
    }
}
