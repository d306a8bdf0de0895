/*
 * Holds the string codes for the states of a remittance disbursement. The private constructor
 * leaves INSTANCE as the only object, so callers use the static strings directly.
 */
package android.gozayaan.hometown.data.models.local.remittance;

public final class RemittanceDisbursementStatus {

    private RemittanceDisbursementStatus() {
    }

    public static final String initiated = "INITIATED";
    public static final String disbursed = "DISBURSED";
    /**
     * Uses the single-L spelling, unlike the CANCELLED code in the collection and overall
     * remittance statuses.
     */
    public static final String canceled = "CANCELED";
    public static final String expired = "EXPIRED";
    public static final String collectionFailed = "COLLECTION_FAILED";
    public static final String failed = "FAILED";
    public static final String inProcess = "IN_PROCESS";
    public static final String disbursedFailed = "DISBURSED_FAILED";
    public static final RemittanceDisbursementStatus INSTANCE = new RemittanceDisbursementStatus();

}
