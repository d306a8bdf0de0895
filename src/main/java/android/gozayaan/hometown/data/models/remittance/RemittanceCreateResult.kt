/*
 * Holds the server's reply after a remittance is created. It is Serializable so it can be passed
 * around whole. Getters parse the display_* strings into numbers, format them with
 * AmountFormatUtils.formatDecimal, then prefix a currency code. Missing values fall back to zero.
 */
package android.gozayaan.hometown.data.models.remittance

import android.gozayaan.hometown.utils.AmountFormatUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittanceCreateResult(
    @SerializedName("created_at")
    val createdAt: String?,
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
    @SerializedName("remit_id")
    val remitId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("to_currency")
    val toCurrency: String?,
    @SerializedName("user_remarks")
    val userRemarks: String?
) : Serializable {
    /**
     * A null displayConvertedAmount becomes 0.0. This amount is parsed as a Double, while the
     * others use Float.
     */
    val formattedConvertedAmount: String
        get() =
            AmountFormatUtils.formatDecimal(
                displayConvertedAmount?.toDouble() ?: 0.0
            )
    /**
     * Uses toCurrency because the converted amount is in the destination currency. A null currency
     * appears as the text "null" through the string template.
     */
    val formattedConvertedAmountWithCurrencyText: String
        get() = "$toCurrency $formattedConvertedAmount"

    val formattedFee: String
        get() = AmountFormatUtils.formatDecimal(fee)
    /**
     * The fee is charged in the sending currency, so it uses fromCurrency.
     */
    val formattedFeeWithCurrencyText: String
        get() = "$fromCurrency $formattedFee"

    val formattedOriginalAmount: String
        get() = AmountFormatUtils.formatDecimal(originalAmount)
    val formattedOriginalAmountWithCurrency: String
        get() = "$fromCurrency $formattedOriginalAmount"

    /**
     * Read on its own from displayPayable rather than from totalAmount. A null or non-numeric
     * value gives 0f.
     */
    val formattedPayableAmount: String
        get() = AmountFormatUtils.formatDecimal(
            displayPayable?.toFloatOrNull() ?: 0f
        )

    /**
     * For example, displayFromAmount "100" and displayFees "5.5" give 105.5 before formatting.
     */
    val formattedTotalAmount: String
        get() = AmountFormatUtils.formatDecimal(totalAmount)
    val totalAmountWithCurrencyText: String
        get() = "$fromCurrency $formattedTotalAmount"

    val payableAmountWithCurrencyText: String
        get() = "$fromCurrency $formattedPayableAmount"

    /**
     * A null displayFromAmount gives 0f.
     */
    val originalAmount: Float
        get() = displayFromAmount?.toFloat() ?: 0f

    /**
     * A null or non-numeric fee gives 0f.
     */
    val fee: Float
        get() = displayFees?.toFloatOrNull() ?: 0f

    // Zero when the original amount is missing or not a number, even if a fee is present
    val totalAmount: Float
        get() = displayFromAmount?.toFloatOrNull()?.let { it + (displayFees?.toFloatOrNull() ?: 0f) } ?: 0f
}
