/*
 * Holds one remittance transaction that Gson builds from snake_case JSON keys, and is
 * Serializable. Every field is nullable. The computed getters parse the display_* strings into
 * numbers, format them with AmountFormatUtils.formatDecimal and put the currency code in front for
 * display text. Status and gateway checks compare strings case-insensitively.
 */
package android.gozayaan.hometown.data.models.remittance

import android.gozayaan.hometown.utils.AmountFormatUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittanceItem(
    @SerializedName("collection")
    val collection: Collection?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("disbursement")
    val disbursement: Disbursement?,
    @SerializedName("display_converted_amount")
    val displayConvertedAmount: String?,
    @SerializedName("display_fees")
    val displayFees: String?,
    @SerializedName("display_from_amount")
    val displayFromAmount: String?,
    @SerializedName("display_payable")
    val displayPayable: String?,
    @SerializedName("display_rate")
    val displayRate: String?,
    @SerializedName("from_currency")
    val fromCurrency: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("receipt_pdf_link")
    val receiptPdfLink: String?,
    @SerializedName("remit_id")
    val remitId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("to_currency")
    val toCurrency: String?,
    @SerializedName("user_remarks")
    val userRemarks: String?,
    @SerializedName("acknowledgement_status")
    val userAcknowledgementStatus: String?
) : Serializable {
    /**
     * A null amount yields 0f, but a non-null value must parse as a float, since toFloat throws on
     * anything else.
     */
    val originalAmount get() = displayFromAmount?.toFloat() ?: 0f

    val formattedOriginalAmount get() = AmountFormatUtils.formatDecimal(originalAmount)

    val formattedOriginalAmountWithCurrency get() = "$fromCurrency $formattedOriginalAmount"

    /**
     * Unlike originalAmount, a null or unparseable fee becomes 0f.
     */
    val fee get() = displayFees?.toFloatOrNull() ?: 0f

    val formattedFee get() = AmountFormatUtils.formatDecimal(fee)

    val formattedFeeWithCurrencyText get() = "$fromCurrency $formattedFee"

    /**
     * Parses both strings to Float and adds them. A missing fee counts as 0, but a null or
     * unparseable from amount makes the whole total 0. Example: "100.5" and "2.5" give 103.0,
     * while null and "2.5" give 0.
     */
    val totalAmount
        get() = displayFromAmount?.toFloatOrNull()?.let {
            val fee = displayFees?.toFloatOrNull() ?: 0f
            it + fee
        } ?: 0f

    val formattedTotalAmount get() = AmountFormatUtils.formatDecimal(totalAmount)

    val totalAmountWithCurrencyText get() = "$fromCurrency $formattedTotalAmount"

    val formattedConvertedAmount get() = AmountFormatUtils.formatDecimal(displayConvertedAmount?.toDouble() ?: 0.0)

    val formattedConvertedAmountWithCurrencyText get() = "$toCurrency $formattedConvertedAmount"

    /**
     * The match ignores case, and a null status yields false.
     */
    val isDisbursementSuccess get() = status.equals("DISBURSE_SUCCESS", true)

    /**
     * Either status counts as in progress, so this and isDisbursementSuccess are never both true.
     */
    val isDisbursementInProgress
        get() = status.equals("DISBURSE_INITIATED", true)
                || status.equals("COLLECTION_SUCCESS", true)

    /**
     * False when disbursement or its gateway is null.
     */
    val isBankTransfer
        get() = disbursement?.gateway.equals("BANK_TRANSFER", true)
}
