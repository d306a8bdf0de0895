/*
 * Five constants naming the payment kind a help fragment was reached from.
 */
package android.gozayaan.hometown.data.models.local;

public enum PaymentHelpFragmentSource {
    FROM_BANK_TRANSFER,
    FROM_CARD,
    FROM_PAYNOW,
    FROM_NETS,
    FROM_FIUU
}
