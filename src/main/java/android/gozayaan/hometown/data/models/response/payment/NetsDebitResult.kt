/*
 * Models a NETS debit response: gateway, result text, nested item details and a session value;
 * unlike the other classes here, it is not Serializable.
 */
package android.gozayaan.hometown.data.models.response.payment

import com.google.gson.annotations.SerializedName

data class NetsDebitResult (

    @SerializedName("gateway"  ) val gateway  : String?,
    @SerializedName("items"    ) val netsDebitResultItems    : NetsDebitResultItems?,
    @SerializedName("result"   ) val result   : String?,
    @SerializedName("session"  ) val session  : Any?

)
