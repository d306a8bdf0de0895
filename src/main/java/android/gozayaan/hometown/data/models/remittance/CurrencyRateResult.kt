/*
 * Holds one currency-conversion quote read from JSON through Gson field names and derives display
 * strings and fee arithmetic from it. The fee string is parsed to a float, reduced by the
 * discount, floored at zero, then added to the original amount to give the total. Only the first
 * entry of discountList is ever used. The exchange rate is split into a base part and an incentive
 * part by treating govtIncentivePercentage as a percentage.
 */
package android.gozayaan.hometown.data.models.remittance

import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.roundToTwoDecimals
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

data class CurrencyRateResult(
    @SerializedName("converted_amount")
    val convertedAmount: Double?,
    @SerializedName("fees")
    val fees: String?,
    @SerializedName("from_currency")
    val fromCurrency: String?,
    @SerializedName("fx_rate")
    val fxRate: Double?,
    @SerializedName("govt_incentive_amount")
    val govtIncentivePercentage: Double?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("original_amount")
    val originalAmount: Int?,
    @SerializedName("to_currency")
    val toCurrency: String?,
    @SerializedName("discounts")
    val discountList: ArrayList<CurrencyRateDiscount>?,

    var rateUpdated: Boolean = false
) : Serializable {
    /**
     * Decimal places follow the digits in Double.toString: 1234.5 gives "1,234.5", 12.25 gives
     * "12.25", 12.345 goes through the rounding branch to "12.35", and 1.0E7 splits into three
     * pieces and ends up as "10,000,000.00".
     */
    val formattedConvertedAmount: String
        get() {
            val amount = this.convertedAmount ?: 0.0
            return if (amount.toString().split(".")
                    .let { it.size > 1 && (it.lastOrNull()?.length ?: 0) < 2 }
            ) {
                String.format(Locale.ENGLISH, "%,.1f", amount)
            } else {
                if (amount.toString().split(".")
                        .let { it.size > 1 && (it.lastOrNull()?.length ?: 0) == 2 }
                ) {
                    String.format(Locale.ENGLISH, "%,.2f", amount)
                } else {
                    String.format(
                        Locale.ENGLISH,
                        "%,.2f",
                        amount.roundToTwoDecimals()
                    )
                }
            }
        }

    val formattedConvertedAmountWithCurrencyText: String
        get() {
            return "$toCurrency $formattedConvertedAmount"
        }

    val fee: Float
        get() {
            return fees?.toFloatOrNull() ?: 0f
        }

    val formattedFee: String
        get() {
            return AmountFormatUtils.formatDecimal(fee)
        }

    val formattedFeeWithCurrencyText: String
        get() {
            return "$fromCurrency $formattedFee"
        }

    val formattedOriginalAmount: String
        get() {
            val amount = this.originalAmount?.toFloat() ?: 0f
            return AmountFormatUtils.formatDecimal(amount)
        }

    val formattedOriginalAmountWithCurrency: String
        get() {
            return "$fromCurrency $formattedOriginalAmount"
        }

    val originalAmountAsFloat: Float
        get() {
            return originalAmount?.toFloat() ?: 0f
        }

    /**
     * Applies only when the first discount has applyOnFees set. A flat markup returns displayRate
     * unchanged; otherwise displayRate is a percent of the fee, so a rate of 10 on a fee of 50
     * gives 5. A missing or unparseable fee gives 0.
     */
    fun getDiscountAmount(): Float {
        val discount = discountList?.firstOrNull()
        return if (discount?.applyOnFees == true) {
            if (discount.markupRate?.isFlat == true) {
                discount.markupRate?.displayRate ?: 0f
            } else {
                val fee = fees?.toFloatOrNull() ?: return 0f
                val percentage = discount.markupRate?.displayRate?.div(100) ?: 0f
                percentage * fee
            }
        } else {
            0f
        }
    }

    fun getFeeWithDiscount(): Float {
        val fees = fees?.toFloatOrNull() ?: 0f
        val discount = getDiscountAmount()
        // A discount larger than the fee is floored at zero, so a fee of 3 with a flat discount of
        // 5 gives 0, not -2.
        return (fees - discount).takeIf { !(it < 0f) } ?: 0f
    }

    fun getTotalAmountToPay(): Float {
        // A null originalAmount makes the total 0 even when there is a fee.
        return originalAmount?.let { originAmount ->
            getFeeWithDiscount() + originAmount.toFloat()
        } ?: 0f
    }

    fun getFormattedFeeWithDiscount(): String {
        return AmountFormatUtils.formatDecimal(getFeeWithDiscount())
    }

    fun getFormattedFeeWithDiscountAndCurrencyText(): String {
        return "$fromCurrency ${getFormattedFeeWithDiscount()}"
    }

    fun getTotalAmountToPayWithCurrencyText(): String {
        return "$fromCurrency $formattedTotalAmountToPay"
    }

    val formattedTotalAmountToPay: String
        get() {
            return AmountFormatUtils.formatDecimal(getTotalAmountToPay())
        }

    /**
     * Only checks applyOnFees, so it is true even when the discount covers just part of the fee.
     */
    fun isTransactionFeeFree(): Boolean {
        return discountList?.firstOrNull()?.applyOnFees ?: false
    }

    /**
     * Divides out the incentive: with fxRate 102.5 and a percentage of 2.5, this is 102.5 ×
     * 100/102.5, which gives 100.0.
     */
    fun getRateWithoutBonus(): Double {
        val percentage = 100f / ((govtIncentivePercentage ?: 0.0).toFloat() + 100f)

        return ((fxRate ?: 0.0) * percentage).roundToTwoDecimals()
    }

    fun getRateBonus(): Double {
        // The complement of getRateWithoutBonus. In the same example it gives 2.5, so the two
        // parts add back up to fxRate apart from rounding.
        val percentage = (1 - 100f / ((govtIncentivePercentage ?: 0.0).toFloat() + 100f)).toDouble()

        return ((fxRate ?: 0.0) * percentage).roundToTwoDecimals()
    }
}
