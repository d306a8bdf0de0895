/*
 * Two string codes for the pay-now type, kept as static constants; INSTANCE holds no state.
 */
package android.gozayaan.hometown.data.models.local;

public final class PayNowType {
    public static final PayNowType INSTANCE = new PayNowType();
    public static final String qr = "QR";
    public static final String uen = "UEN";

    private PayNowType() {
    }
}
