// Replacement backend for the app's API hosts, for tests and local runs: payment transactions
// (web gateway pages, bank-transfer proof, NETS Click register and debit) and the status URLs that
// settle them.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Consumer;

import backend.Http.ApiError;
import backend.Http.Auth;
import backend.Http.Req;
import backend.Http.Resp;
import backend.Http.Router;

final class PaymentApi {
    /** A payment in flight: settled once by a status URL (or at once for NETS). */
    static final class Txn {
        String code, userId, gateway, currency, title, remarks;
        double amount;
        String status = "PENDING";
        Consumer<String> onSettle;
    }

    private final Backend b;
    final Map<String, Txn> txns = new HashMap<>();
    /** Registered NETS Click cards by muid (digits of the phone number). */
    final Map<String, JsonObject> cards = new HashMap<>();
    private final Map<String, String> cardOwner = new HashMap<>();

    PaymentApi(Backend b) {
        this.b = b;
    }

    void routes(Router r) {
        r.pub("POST", "payment/transactions", Auth.REQUIRED, this::transaction);
        r.pub("POST", "payment/netsclick/register", Auth.REQUIRED, this::netsRegister);
        r.add("GET", "/payment/gateway/([A-Za-z0-9-]+)", Auth.NONE, this::gatewayPage);
        r.add("GET", "/payment/gateway/([A-Za-z0-9-]+)/complete", Auth.NONE, this::complete);
        r.add("GET", "/payment/status/(successful|failed|cancelled|pending)", Auth.NONE, this::statusPage);
    }

    /** Opens a pending transaction; the caller's onSettle gets SUCCESS, FAILED or CANCELLED. */
    Txn open(String userId, String gateway, double amount, String currency, String title, Consumer<String> onSettle) {
        Txn t = new Txn();
        t.code = "TRN" + J.digits(4) + J.hex(4).toUpperCase(Locale.ROOT);
        t.userId = userId;
        t.gateway = gateway;
        t.amount = amount;
        t.currency = currency;
        t.title = title;
        t.onSettle = onSettle;
        txns.put(t.code, t);
        return t;
    }

    /** First final outcome wins; "pending" leaves the transaction open. */
    void settle(Txn t, String outcome) {
        String status = switch (outcome) {
            case "successful" -> "SUCCESS";
            case "failed" -> "FAILED";
            case "cancelled" -> "CANCELLED";
            default -> "PENDING";
        };
        if (!t.status.equals("PENDING") || status.equals("PENDING")) return;
        t.status = status;
        t.onSettle.accept(status);
    }

    /** The muid's NETS card if it is registered to this user, else HTTP 417 as the app expects. */
    JsonObject card(String muid, AuthApi.User u) {
        String key = AuthApi.digits(muid);
        JsonObject card = cards.get(key);
        if (key.isEmpty() || card == null || !u.id.equals(cardOwner.get(key)))
            throw new ApiError(417, "No NETS token found for this card; register the card again");
        return card;
    }

    static JsonObject result(Object items) {
        return J.obj("status", true, "error", null, "result", J.obj("items", items));
    }

    // ---- flight invoice payments ----

    private Object transaction(Req r) {
        JsonObject body = r.json();
        FlightApi.Booking bk = b.flights.bookingByInvoice(J.need(body, "invoice"));
        if (bk == null || !bk.userId.equals(r.user.id)) throw Http.notFound("Invoice " + J.str(body, "invoice"));
        JsonObject inv = bk.invoice();
        if (List.of("PAID", "COMPLETED").contains(J.str(inv, "status"))) throw Http.bad("This invoice is already paid");
        Double amount = J.num(body, "amount");
        double remaining = Double.parseDouble(J.str(inv, "payable_amount")) - Double.parseDouble(J.str(inv, "paid_amount"));
        for (JsonObject tx : J.objects(inv.getAsJsonArray("transactions"))) // proofs under review hold their amount
            if ("PENDING".equals(J.str(tx, "status")) && J.str(tx, "doc_url") != null) remaining -= Double.parseDouble(J.str(tx, "amount"));
        if (amount == null || amount <= 0) throw Http.bad("amount must be positive");
        if (amount > remaining + 0.005) throw Http.bad("amount exceeds the " + J.money(remaining) + " due");
        String currency = J.str(body, "currency_code");
        if (currency != null && !currency.equalsIgnoreCase(J.str(inv, "currency")))
            throw Http.bad("currency_code must be " + J.str(inv, "currency"));
        String trxType = J.str(body, "trx_type");
        if (trxType != null && !trxType.equals("BOOKING_PAYMENT")) throw Http.bad("Unsupported trx_type " + trxType);
        String gateway = J.need(body, "gateway").toUpperCase(Locale.ROOT);
        String region = J.str(body, "region") != null ? J.str(body, "region").toUpperCase(Locale.ROOT) : J.str(bk.json, "region");
        JsonObject gw = null;
        for (JsonObject g : J.objects(J.a(b.data("gateways"), "flight")))
            if (J.str(g, "gateway").equals(gateway) && J.strings(J.a(g, "regions")).contains(region)) gw = g;
        if (gw == null) throw Http.bad("Gateway " + gateway + " is not available in " + region);
        List<String> flows = J.strings(J.a(gw, "flows"));
        String docUrl = J.str(body, "doc_url");
        boolean nets = J.str(body, "muid") != null || flows.contains("nets");
        JsonObject card = null;
        if (nets) {
            if (!flows.contains("nets")) throw Http.bad("Gateway " + gateway + " does not take NETS debits");
            noNetsHost();
            card = card(J.str(body, "muid"), r.user);
            // The debit with the PIN continues the payment the first debit opened (U9).
            String trxId = J.str(body, "trx_id");
            if (trxId != null && !trxId.isBlank()) {
                Txn t = txns.get(trxId);
                if (t == null || !t.userId.equals(r.user.id) || !t.status.equals("PENDING"))
                    throw Http.bad("Transaction " + trxId + " is not waiting for a PIN");
                return netsDebit(t, body);
            }
        } else if (docUrl != null) {
            if (!flows.contains("proof")) throw Http.bad("Gateway " + gateway + " does not take transfer proofs");
        } else if (!flows.contains("web")) throw Http.bad("doc_url (the transfer proof) is required for " + gateway);
        JsonObject tx = J.obj("id", J.uuid(), "has_refund_requests", false, "validator", null, "created_at", J.now(J.ISO),
            "updated_at", J.now(J.ISO), "api_version", 2, "trx_id", null, "payment_id", null, "status", "PENDING",
            "amount", J.money(amount), "currency_code", J.str(inv, "currency"), "currency_rate", "1.00",
            "payment_method", J.str(body, "payment_method"), "trx_category", "PAYMENT", "trx_type", "BOOKING_PAYMENT",
            "bin_number", card == null ? null : J.str(card, "last_four_digits"), "store", null, "code", null, "wallet_balance", null,
            "gateway", gateway, "gateway_value", null, "gateway_charge", "0.00", "is_hidden", false,
            "remarks", docUrl != null && !nets ? "Transfer proof received; under review" : null, "emi_amount", null, "mfs_wallet", null,
            "acc_number", J.str(body, "acc_number"), "doc_url", docUrl, "doc_url_2", J.str(body, "doc_url_2"), "doc_url_3", null,
            "owner", r.user.id, "order", J.str(bk.json, "id"), "wallet", null);
        Txn t = open(r.user.id, gateway, amount, J.str(inv, "currency"), "Booking " + J.str(bk.json, "booking_id"),
            status -> settleInvoice(bk, tx, amount, status));
        tx.addProperty("trx_id", t.code);
        tx.addProperty("code", t.code);
        inv.getAsJsonArray("transactions").asList().add(0, tx);
        String invoiceId = J.str(inv, "invoice_id");
        if (nets) return netsDebit(t, body);
        if (docUrl != null) {
            b.auth.notify(r.user, "PAYMENT", "Payment proof received",
                "We are checking your transfer of " + t.currency + " " + J.money(amount) + " for " + t.title + ".", J.str(bk.json, "id"), null);
            return new Http.Ok("Proof received", result(J.obj("url", null, "orderId", t.code, "invoice_id", invoiceId, "status", "PENDING")));
        }
        return new Http.Ok("Payment started", result(J.obj("url", r.base + "payment/gateway/" + t.code, "orderId", t.code,
            "invoice_id", invoiceId)));
    }

    private void settleInvoice(FlightApi.Booking bk, JsonObject tx, double amount, String status) {
        JsonObject inv = bk.invoice();
        tx.addProperty("status", status);
        tx.addProperty("updated_at", J.now(J.ISO));
        tx.addProperty("payment_id", status.equals("SUCCESS") ? "PAY" + J.digits(8) : null);
        AuthApi.User u = b.auth.userForId(bk.userId);
        if (status.equals("SUCCESS")) {
            double paid = Double.parseDouble(J.str(inv, "paid_amount")) + amount;
            boolean full = paid >= Double.parseDouble(J.str(inv, "payable_amount")) - 0.005;
            inv.addProperty("paid_amount", J.money(paid));
            inv.addProperty("status", full ? "PAID" : "PARTIAL");
            if (full) {
                bk.json.addProperty("booking_status", "TICKETED");
                bk.json.addProperty("confirmation_number", J.str(bk.json, "gds_pnr"));
            }
            b.auth.notify(u, "PAYMENT", "Payment received", J.str(inv, "currency") + " " + J.money(amount) + " received for booking "
                + J.str(bk.json, "booking_id") + (full ? "; your ticket is issued." : "; the rest is still due."), J.str(bk.json, "id"), null);
        } else {
            String remarks = txns.get(J.str(tx, "code")).remarks;
            if (remarks != null) tx.addProperty("remarks", remarks);
            b.auth.notify(u, "PAYMENT", "Payment " + status.toLowerCase(Locale.ROOT), "Your payment for booking "
                + J.str(bk.json, "booking_id") + " was " + status.toLowerCase(Locale.ROOT) + ".", J.str(bk.json, "id"), null);
        }
        bk.json.addProperty("updated_at", J.now(J.SPACED));
    }

    // ---- NETS Click ----

    /** NETS Click registrations and debits are checked with the NETS host; with none set they are refused. */
    private static void noNetsHost() {
        if (Backend.netsGateway == null) throw new ApiError(503, "No NETS host is set to check card payments with");
    }

    /** POSTs JSON to the NETS host; its HTTP status and answer. */
    private static Map.Entry<Integer, JsonObject> nets(String path, JsonObject body) {
        try {
            HttpResponse<String> res = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build().send(
                HttpRequest.newBuilder(URI.create(Backend.netsGateway.replaceAll("/+$", "") + path))
                    .timeout(Duration.ofSeconds(30)).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
            return Map.entry(res.statusCode(), JsonParser.parseString(res.body()).getAsJsonObject());
        } catch (Exception e) {
            throw new ApiError(502, "NETS host unreachable: " + e.getMessage());
        }
    }

    /**
     * Sends the SDK's debit data (response_text) for the transaction's amount to the NETS host:
     * "00" settles it, "U9" leaves it open for the debit with the PIN (same trx_id), any other code
     * (a wrong PIN...) fails it and is refused with HTTP 402, which the app reports; a used or
     * unknown token is HTTP 417, as the app expects.
     */
    private Object netsDebit(Txn t, JsonObject body) {
        String data = J.str(body, "response_text");
        long cents = Math.round(t.amount * 100);
        String dataAmount;
        try {
            dataAmount = J.str(JsonParser.parseString(data).getAsJsonObject(), "amount");
        } catch (RuntimeException e) {
            dataAmount = null;
        }
        if (dataAmount == null || !dataAmount.matches("\\d{1,12}") || Long.parseLong(dataAmount) != cents) {
            settle(t, "failed");
            throw Http.bad("response_text must be the card SDK's debit data for " + t.currency + " " + J.money(t.amount));
        }
        Map.Entry<Integer, JsonObject> answer = nets("/paymentservices/nof/v1/debit",
            J.obj("responseText", data, "amount", String.format(Locale.ROOT, "%012d", cents)));
        if (answer.getKey() == 417) {
            settle(t, "failed");
            throw new ApiError(417, "No NETS token found for this card; register the card again");
        }
        String code = J.str(answer.getValue(), "responseCode");
        String status;
        if ("00".equals(code)) {
            settle(t, "successful");
            status = "SUCCESS";
        } else if ("U9".equals(code)) {
            status = "PIN_REQUIRED";
        } else {
            settle(t, "failed");
            throw new ApiError(402, "The card host refused the debit (response code " + code + ")");
        }
        return new Http.Ok(status.equals("SUCCESS") ? "Payment successful"
            : "Enter the card PIN", J.obj("status", true, "error", null, "result", J.obj("gateway", t.gateway,
            "items", J.obj("orderId", t.code, "payment_status", status, "response_code", code,
                "txnCryptogram", J.str(answer.getValue(), "txnCryptogram"), "amount", J.money(t.amount)),
            "result", status, "session", null)));
    }

    private Object netsRegister(Req r) {
        JsonObject body = r.json();
        String muid = AuthApi.digits(J.need(body, "muid"));
        if (muid.length() < 8) throw Http.bad("muid must be the full phone number");
        noNetsHost();
        // The card the SDK registered, as the NETS host knows it.
        Map.Entry<Integer, JsonObject> answer = nets("/paymentservices/nof/v1/registration",
            J.obj("responseText", J.need(body, "response_text"), "muid", J.need(body, "muid")));
        JsonObject c = answer.getValue();
        if (!"00".equals(J.str(c, "responseCode"))) throw Http.bad("No NETS registration found for this card");
        String expiry = J.str(c, "expiry");
        JsonObject card = J.obj("bank", J.str(c, "issuerName"), "expiry", expiry != null && expiry.length() == 4
                ? expiry.substring(0, 2) + "/" + expiry.substring(2) : expiry,
            "last_four_digits", J.str(c, "last4"), "issuer_short_name", J.str(c, "issuerShortName"),
            "token", J.str(c, "nofCardID"), "muId", J.need(body, "muid"));
        cards.put(muid, card);
        cardOwner.put(muid, r.user.id);
        return new Http.Ok("Card registered", J.obj("status", true, "error", null,
            "result", J.obj("gateway", "NETSCLICK", "items", card, "result", "SUCCESS", "session", null)));
    }

    // ---- the served gateway page and status URLs ----

    private Txn txn(String code) {
        Txn t = code == null ? null : txns.get(code);
        if (t == null) throw Http.notFound("Transaction " + code);
        return t;
    }

    private Object gatewayPage(Req r) {
        Txn t = txn(r.g(1));
        String done = r.base + "payment/gateway/" + t.code + "/complete?outcome=";
        String body = "<table><tr><td>Gateway</td><td>" + J.esc(t.gateway) + "</td></tr><tr><td>For</td><td>" + J.esc(t.title)
            + "</td></tr><tr><td>Amount</td><td>" + J.esc(t.currency) + " " + J.money(t.amount) + "</td></tr><tr><td>Reference</td><td>"
            + t.code + "</td></tr><tr><td>Status</td><td>" + t.status + "</td></tr></table>"
            + (t.status.equals("PENDING")
            ? "<a class=\"btn\" id=\"pay\" href=\"" + done + "successful\">Pay " + J.esc(t.currency) + " " + J.money(t.amount) + "</a>"
            + "<a class=\"btn bad\" id=\"fail\" href=\"" + done + "failed\">Decline (payment fails)</a>"
            + "<a class=\"btn alt\" id=\"cancel\" href=\"" + done + "cancelled\">Cancel</a>"
            + "<a class=\"btn alt\" id=\"later\" href=\"" + done + "pending\">Pay later (stays pending)</a>"
            : "<p>This payment is already " + t.status + ".</p>");
        return Resp.html(J.page(t.gateway + " checkout", body));
    }

    /** Settles the transaction, then redirects to the status URL the app's WebView watches for. */
    private Object complete(Req r) {
        Txn t = txn(r.g(1));
        String outcome = r.q("outcome");
        if (outcome == null || !List.of("successful", "failed", "cancelled", "pending").contains(outcome))
            throw Http.bad("outcome must be successful, failed, cancelled or pending");
        settle(t, outcome);
        return Resp.redirect(r.base + "payment/status/" + outcome + "?trn_code=" + t.code);
    }

    /** Visiting a status URL also settles a pending transaction (so a transfer proof can be approved here, or refused with remarks). */
    private Object statusPage(Req r) {
        Txn t = txn(r.q("trn_code"));
        if (t.status.equals("PENDING")) t.remarks = r.q("remarks");
        settle(t, r.g(1));
        return Resp.html(J.page("Payment " + r.g(1), "<p>Reference " + t.code + ": " + J.esc(t.title) + ", " + J.esc(t.currency) + " "
            + J.money(t.amount) + ".</p><p>Status: <b id=\"status\">" + t.status + "</b></p>"));
    }
}
