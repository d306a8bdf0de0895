/*
 * Two constants for choosing between paying in full and paying in part.
 */
package android.gozayaan.hometown.data.models.local;

public enum PaymentAmountOption {
    FULL,
    PARTIAL
}
