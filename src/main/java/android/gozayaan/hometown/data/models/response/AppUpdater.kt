/*
 * Update record giving a platform, a version and whether updating is required, read by Gson from
 * JSON.
 */
package android.gozayaan.hometown.data.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The false default on isRequired applies only to Kotlin constructor calls, because Gson can skip
 * it and leave null.
 */
data class AppUpdater(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("is_required")
    var isRequired: Boolean?=false,
    @SerializedName("platform_type")
    var platformType: String?,
    @SerializedName("version")
    var version: String?
) : Serializable
