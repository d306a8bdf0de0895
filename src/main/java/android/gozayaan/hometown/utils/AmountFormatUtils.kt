/*
 * Turns amounts into display text. String amounts are rounded up to a whole number and grouped
 * with either the current locale's separators or English ones. Float and Double amounts get one or
 * two decimals, chosen by how many fraction digits their own string form has.
 */
package android.gozayaan.hometown.utils

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ceil

object AmountFormatUtils {
    const val defaultValue = 0
    val decimalFormatter = DecimalFormat("00")
    val mathFormat = DecimalFormat("0")

    fun formatAmountRoundedLocal(amount: String): String {
        return getCurrentLocale().run {
            val df = this.let {
                NumberFormat.getNumberInstance(this)
            }
            // ceil then toInt rounds up, so "12.1" shows as 13 and "1234.5" shows as "1,235" in
            // English; text that is not a number throws from toFloat.
            df.format(ceil(amount.toFloat()).toInt())
        }
    }

    fun formatAmountRoundedEnglish(amount: String): String {
        return Locale.ENGLISH.run {
            val df = this.let {
                NumberFormat.getNumberInstance(this)
            }
            df.format(ceil(amount.toFloat()).toInt())
        }
    }
    fun formatDecimal(amount: Float): String = amount.formatDecimalUsUpTo2Digit()

    /** The same widths from a Double's digits, for amounts (a six-figure BDT sum) past a Float's precision. */
    fun formatDecimal(amount: Double): String {
        val f = amount.toString().split(".")
        return String.format(Locale.ENGLISH, if (f.size > 1 && f.last().length < 2) "%,.1f" else "%,.2f", amount.roundToTwoDecimals())
    }

    fun Float.formatDecimalUsUpTo2Digit(): String {
        val f = this.toString().split(".")
        // 12.5f prints as "12.5" and 1234.25f prints as "1,234.25".
        return (if (f.size > 1 && f.last().length < 2) String.format(Locale.ENGLISH,"%,.1f", this) else
            (if (f.size > 1 && f.last().length == 2) String.format(Locale.ENGLISH,"%,.2f", this)
            else String.format(Locale.ENGLISH,"%,.2f", this.toDouble().roundToTwoDecimals())))
    }
}
