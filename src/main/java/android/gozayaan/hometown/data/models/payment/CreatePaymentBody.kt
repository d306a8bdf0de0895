/*
 * Request body for creating a payment, which Gson serializes under snake_case keys. Most fields
 * have defaults, while amount, invoice and gateway stay null unless they are passed.
 */
package android.gozayaan.hometown.data.models.payment

import android.gozayaan.hometown.data.PrefManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The currency and region defaults read PrefManager.region when the object is built. For example,
 * region "MY" gives currency_code "MYR", and any region other than SG, MY or BD gives an empty
 * currency code.
 */
data class CreatePaymentBody(
    @SerializedName("amount") val amount: String ? =  null,
    @SerializedName("currency_code") val currencyCode: String ? =  when(PrefManager.region){
        "SG" -> "SGD"
        "MY" -> "MYR"
        "BD" -> "BDT"
        else -> ""
    },
    @SerializedName("invoice") val invoice: String ? = null,
    @SerializedName("payment_method") val paymentMethod: String ? =  "INTERNET_BANKING",
    @SerializedName("source") val source: String ? =  "ANDROID",
    @SerializedName("trx_type") val trxType: String ? =  "BOOKING_PAYMENT",
    @SerializedName("gateway") val gateWay: String ? =  null,
    @SerializedName("region") val region: String = PrefManager.region,
): Serializable
