/*
 * Reply envelope holding one RemittanceItem under JSON "data", not a list, with code, message and
 * status beside it.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittanceReportTransactionResponse(
    @SerializedName("data")
    val data: RemittanceItem? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
