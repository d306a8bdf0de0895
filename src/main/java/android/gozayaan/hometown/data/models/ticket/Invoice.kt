/*
 * Gson-mapped invoice whose money fields arrive as strings. The derived getters parse them, count
 * missing or unparsable values as zero, and round each up to a whole number.
 */
package android.gozayaan.hometown.data.models.ticket

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.ceil

@Keep
data class Invoice(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("invoice_id")
    var invoiceId: String? = null,
    @SerializedName("payable_amount")
    var payableAmount: String? = null,
    @SerializedName("paid_amount")
    var paidAmount: String? = null,
    @SerializedName("refund_amount")
    var refundAmount: String? = null,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("conversion_rate")
    var conversionRate: String? = null,
    @SerializedName("transactions")
    val transactions: List<Transaction>? = null
) : Serializable {
    /**
     * Recomputed on every read, so it follows later changes to paidAmount.
     */
    val ceilPaidAmount: Double
        get() = ceil(paidAmount?.toDoubleOrNull() ?: 0.0)
    val ceilPayableAmount: Double
        get() = ceil(payableAmount?.toDoubleOrNull() ?: 0.0)
    /**
     * Rounds each side before subtracting: payable 100.2 and paid 50.5 give 101 - 51 = 50. The
     * result goes negative if paid exceeds payable.
     */
    val ceilRemainingAmount: Double
        get() = ceilPayableAmount - ceilPaidAmount
}
