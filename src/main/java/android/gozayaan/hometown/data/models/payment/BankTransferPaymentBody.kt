package android.gozayaan.hometown.data.models.payment

import android.gozayaan.hometown.data.PrefManager

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Bank Transfer Payment - API data model class for 'Bank Transfer Payment', containing the fields of the payment body
 */
data class BankTransferPaymentBody(
    @SerializedName("amount") val amount: String? = null,

    @SerializedName("currency_code")
    val currencyCode: String? = when (PrefManager.region) {
        "SG" -> "SGD"
        "MY" -> "MYR"
        "BD" -> "BDT"
        else -> ""
    },

    @SerializedName("invoice") var invoice: String? = null,

    @SerializedName("payment_method")
    val paymentMethod: String? = "INTERNET_BANKING",

    @SerializedName("source") val source: String? = "ANDROID",

    @SerializedName("trx_type") val trxType: String? = "BOOKING_PAYMENT",

    @SerializedName("gateway") val gateWay: String? = null,

    @SerializedName("doc_url") val imageUrl1: String? = null,

    @SerializedName("doc_url_2") val imageUrl2: String? = null,

    @SerializedName("acc_number") val accountNumber: String? = null,

    @SerializedName("region") val region: String = PrefManager.region,
) : Serializable
