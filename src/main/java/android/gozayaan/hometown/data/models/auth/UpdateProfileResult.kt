/*
 * Holds the response to a profile update, filled by Gson from the snake_case JSON keys named in
 * each @SerializedName, and able to be written whole through Java serialization.
 */
package android.gozayaan.hometown.data.models.auth

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property may be null, but only user has a default, so code that builds this directly must
 * pass the other eight values.
 */
data class UpdateProfileResult(
    @SerializedName("device_type")
    val deviceType: String?,
    @SerializedName("fcm_token")
    val fcmToken: String?,
    @SerializedName("hometown")
    val hometown: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("nationality")
    val nationality: String?,
    @SerializedName("passport_country")
    val passportCountry: String?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("region")
    val region: String?,
    @SerializedName("user")
    val user: User? = null,
) : Serializable
