/*
 * Seven constants for the origins of an error fragment; they hold no data or behaviour.
 */
package android.gozayaan.hometown.data.models.local;

public enum ErrorFragmentOrigin {
    REVIEW_BOOKING,
    REVIEW_CHECK_PRICE,
    SEARCH_RESULT,
    FLIGHT_FILTER,
    PAYMENT_INITIATE,
    TICKET_LIST,
    GATEWAY_LIST
}
