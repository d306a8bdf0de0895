/*
 * Three campaign kinds; the last starts with an underscore because Java names cannot begin with a
 * digit.
 */
package android.gozayaan.hometown.data.models.local;

public enum CampaignType {
    EIDUL_ADHA,
    PARTIAL_PAYMENT,
    _100_CASHBACK
}
