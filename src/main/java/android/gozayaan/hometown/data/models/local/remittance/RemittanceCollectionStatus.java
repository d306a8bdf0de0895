/*
 * Holds the string codes for the states of a remittance collection, and the private constructor
 * leaves INSTANCE as the only object.
 */
package android.gozayaan.hometown.data.models.local.remittance;

public final class RemittanceCollectionStatus {

    private RemittanceCollectionStatus() {
    }

    public static final String success = "SUCCESS";
    /**
     * Spelled CANCELLED here but CANCELED in the disbursement statuses, so compare against the
     * constant of the matching class.
     */
    public static final String canceled = "CANCELLED";
    public static final String failed = "FAILED";
    public static final String inProcess = "IN_PROCESS";
    public static final RemittanceCollectionStatus INSTANCE = new RemittanceCollectionStatus();

}
