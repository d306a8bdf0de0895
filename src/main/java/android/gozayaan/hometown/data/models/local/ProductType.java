/*
 * Two product-type strings, "Flights" and "Remittance", kept as static constants with a stateless
 * INSTANCE.
 */
package android.gozayaan.hometown.data.models.local;

public final class ProductType {
    public static final String flight = "Flights";
    public static final ProductType INSTANCE = new ProductType();
    public static final String remittance = "Remittance";

    private ProductType() {
    }
}
