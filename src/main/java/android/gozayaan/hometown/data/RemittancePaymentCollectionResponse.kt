/*
 * Reply envelope carrying a RemittanceCollectionResult under the JSON key "data", plus code,
 * status and an untyped message; absent keys leave fields null.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceCollectionResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittancePaymentCollectionResponse(
    @SerializedName("data")
    val data: RemittanceCollectionResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
