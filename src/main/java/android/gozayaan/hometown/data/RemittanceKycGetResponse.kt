/*
 * Reply envelope whose "data" field is a plain string; all fields default to null.
 */
package android.gozayaan.hometown.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittanceKycGetResponse(
    @SerializedName("data")
    val data: String? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
