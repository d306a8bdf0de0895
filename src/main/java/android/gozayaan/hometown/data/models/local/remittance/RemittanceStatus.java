/*
 * Holds the string codes for the overall state of a remittance across its collection and
 * disbursement stages, and only the static strings carry data.
 */
package android.gozayaan.hometown.data.models.local.remittance;

public final class RemittanceStatus {

    private RemittanceStatus() {
    }

    public static final String initiated = "INITIATED";
    public static final String collectionInitiated = "COLLECTION_INITIATED";
    public static final String failed = "FAILED";
    public static final String collectionFailed = "COLLECTION_FAILED";
    public static final String collectionSuccess = "COLLECTION_SUCCESS";
    /**
     * The string is DISBURSE_INITIATED, not the field name's spelling, and the two fields below
     * use the same short DISBURSE prefix.
     */
    public static final String disbursementInitiated = "DISBURSE_INITIATED";
    public static final String disbursementSuccess = "DISBURSE_SUCCESS";
    public static final String disbursementFailed = "DISBURSE_FAILED";
    public static final String canceled = "CANCELLED";
    public static final String expired = "EXPIRED";
    public static final RemittanceStatus INSTANCE = new RemittanceStatus();

}
