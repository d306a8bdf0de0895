/*
 * Five constants for fragment origins; they hold no data or behaviour.
 */
package android.gozayaan.hometown.data.models.local;

public enum FragmentOrigin {
    SEARCH_RESULT,
    REVIEW,
    HELP,
    FLIGHT_DETAILS,
    INCOMPLETE_FLIGHT_REVIEW
}
