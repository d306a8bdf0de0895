/*
 * A single string constant and a stateless INSTANCE; matching uses its value, "CARDS".
 */
package android.gozayaan.hometown.data.models.local;

public final class PaymentMethodList {
    public static final PaymentMethodList INSTANCE = new PaymentMethodList();
    public static final String netsClick = "CARDS";

    private PaymentMethodList() {
    }
}
