/*
 * Six error kinds as plain constants, with no fields or behaviour.
 */
package android.gozayaan.hometown.data.models.local;

public enum ErrorFragmentType {
    COULD_NOT_FIND_INFO,
    SERVER_DOWN,
    NO_INTERNET,
    SOMETHING_WENT_WRONG,
    PAYMENT_UNSUCCESSFUL,
    BOOKING_UNSUCCESSFUL
}
