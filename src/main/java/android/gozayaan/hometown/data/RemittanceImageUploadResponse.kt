/*
 * Gson-readable reply envelope for an image upload, mapping JSON "data" to result beside code,
 * message and status, all nullable.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittanceImageUploadResponse(
    @SerializedName("data")
    val result: ImageFileUploadResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
