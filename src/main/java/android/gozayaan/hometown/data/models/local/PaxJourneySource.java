/*
 * Six constants recording which flow a pax journey started from; they carry no data.
 */
package android.gozayaan.hometown.data.models.local;

public enum PaxJourneySource {
    FROM_FLIGHT_REVIEW,
    FROM_PAX_REVIEW,
    FROM_PASSPORT_EXPIRY_DATE_UPDATE_FROM_HOME,
    FROM_PROFILE_UPDATE,
    ADD_PASSPORT_IMAGE,
    PASSPORT_UPDATE_FROM_SEARCH
}
