/*
 * A single transaction-type string, "BOOKING_PAYMENT", reached statically; INSTANCE carries no
 * state.
 */
package android.gozayaan.hometown.data.models.local;

public final class PaymentTransactionType {
    public static final PaymentTransactionType INSTANCE = new PaymentTransactionType();
    public static final String netsTransactionType = "BOOKING_PAYMENT";

    private PaymentTransactionType() {
    }
}
