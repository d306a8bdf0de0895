/*
 * Gateway identifiers kept as static string constants, with a stateless single INSTANCE. Some
 * constant names differ from their values, so any code that matches a gateway string must use the
 * value, not the constant name.
 */
package android.gozayaan.hometown.data.models.local;

public final class PaymentGatewayList {
    public static final String bankTransfer = "BANK_TRANSFER";
    public static final String bksh = "BKASH";
    public static final String checkout = "CHECKOUT";
    public static final String fiuu = "FIUU";
    public static final PaymentGatewayList INSTANCE = new PaymentGatewayList();
    public static final String netsClick = "NETSCLICK";
    public static final String payNow = "HITPAY";
    public static final String tap = "TAP";
    public static final String upay = "UPAY";

    private PaymentGatewayList() {
    }
}
