/*
 * Request body for a NETS debit payment. Besides the usual payment fields, it carries the muid,
 * the transaction id and the gateway's response text.
 */
package android.gozayaan.hometown.data.models.payment

import android.gozayaan.hometown.data.PrefManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike CreatePaymentBody, every field except region has to be passed explicitly. Region defaults
 * to PrefManager.region, which is read when the object is constructed.
 */
data class NetsDebitBody(
    @SerializedName("amount") val amount: String?,
    @SerializedName("currency_code") val currencyCode: String?,
    @SerializedName("gateway") val gateway: String?,
    @SerializedName("invoice") val invoice: String?,
    @SerializedName("muid") val muid: String?,
    @SerializedName("payment_method") val paymentMethod: String?,
    @SerializedName("response_text") val responseText: String?,
    @SerializedName("source") val source: String?,
    @SerializedName("trx_type") val trxType: String?,
    @SerializedName("trx_id") val transactionId: String?,
    @SerializedName("region") val region: String = PrefManager.region,
): Serializable
