/*
 * Reply envelope for a policy update, exposing the PolicyUpdateResult found under JSON "data".
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.PolicyUpdateResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittancePolicyUpdateResponse(
    @SerializedName("data")
    val data: PolicyUpdateResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
