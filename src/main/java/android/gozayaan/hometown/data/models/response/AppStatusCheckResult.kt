/*
 * Status record with an id, an active flag, a name and a region, filled by Gson from snake_case
 * JSON.
 */
package android.gozayaan.hometown.data.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because isActive is a nullable Boolean, a missing is_active key yields null rather than false.
 */
data class AppStatusCheckResult(
    @SerializedName("id")
    val id: String?,
    @SerializedName("is_active")
    val isActive: Boolean?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("region")
    val region: String?
) : Serializable
