/*
 * Represents the profile update reply, binding JSON "data" to updateProfileResult and leaving
 * code, message and status under their property names.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.UpdateProfileResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets the parsed reply be written with Java serialization, provided
 * UpdateProfileResult is Serializable too.
 */
data class UpdateProfileResponse (
        @SerializedName(value = "data")
        val updateProfileResult: UpdateProfileResult? = null,

        val code: Int? = null,
        val message: Any? = null,
        val status: String? = null
) : Serializable
