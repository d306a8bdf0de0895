/*
 * Request body pairing a previous token with a new one; all fields stay mutable and device type
 * defaults to ANDROID.
 */
package android.gozayaan.hometown.data.models.auth

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FirebaseTokenBody(
    @SerializedName("previous_token") var previousToken: String? = null,
    @SerializedName("new_token") var newToken: String? = null,
    @SerializedName("device_type") var deviceType: String = "ANDROID"
) : Serializable
