/*
 * Holds fixed string keys as static constants. The private constructor leaves INSTANCE as the
 * single object, and it carries no state. Most values repeat the constant's name, but several do
 * not, so any code that matches these keys must compare against the value.
 */
package android.gozayaan.hometown.data.models.local;

public final class EventKeyConstant {
    public static final String bKashContact = "bKashContact";
    public static final String bankName = "bankName";
    public static final String dollarRate = "dollarRate";
    /**
     * The value here is "isTrxFee", not the constant's name; the same mismatch holds for the
     * transaction fee, transaction ID and user ID keys below.
     */
    public static final String hasTransactionFee = "isTrxFee";
    public static final EventKeyConstant INSTANCE = new EventKeyConstant();
    public static final String idNumber = "idNumber";
    public static final String idType = "idType";
    public static final String incomeSource = "incomeSource";
    public static final String isVerified = "isVerified";
    public static final String kycType = "kycType";
    public static final String newDollarRate = "newDollarRate";
    public static final String paymentMethod = "paymentMethod";
    public static final String paynowType = "paynowType";
    public static final String productName = "productName";
    public static final String receivableAmount = "receivableAmount";
    public static final String recipientType = "recipientType";
    public static final String sendingReason = "sendingReason";
    public static final String sentAmount = "sentAmount";
    public static final String transactionFee = "trxFee";
    public static final String transactionId = "trxID";
    public static final String userId = "userID";

    private EventKeyConstant() {
    }
}
