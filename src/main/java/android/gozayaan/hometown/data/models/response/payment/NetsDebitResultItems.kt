/*
 * Holds the per-order details of a NETS debit response; every field is a nullable string taken
 * from the JSON key named beside it.
 */
package android.gozayaan.hometown.data.models.response.payment

import com.google.gson.annotations.SerializedName

data class NetsDebitResultItems (

    @SerializedName("orderId"        ) val orderId        : String?,
    @SerializedName("payment_status" ) val paymentStatus  : String?,
    @SerializedName("response_code"  ) val responseCode   : String?,
    @SerializedName("txnCryptogram"  ) val txnCryptogram   : String?,
    @SerializedName("amount"         ) val amount         : String?

)
