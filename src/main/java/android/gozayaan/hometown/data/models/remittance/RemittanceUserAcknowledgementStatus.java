/*
 * Holds the acknowledgement codes NO, YES and PENDING, and the private constructor leaves INSTANCE
 * as the only object.
 */
package android.gozayaan.hometown.data.models.remittance;

public final class RemittanceUserAcknowledgementStatus {

    private RemittanceUserAcknowledgementStatus() {
    }

    public static final String statusNo = "NO";
    public static final String statusYes = "YES";
    public static final String statusPending = "PENDING";
    public static final RemittanceUserAcknowledgementStatus INSTANCE = new RemittanceUserAcknowledgementStatus();

}
