/*
 * Gson-serialized body carrying the push token, language, nationality, passport country, platform
 * and region for a profile update. Only hometown has a default (null), so every other field must
 * be passed, though any may be null.
 */
package android.gozayaan.hometown.data.models.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdateProfileBody(
    @SerializedName("fcm_token")
    val fcmToken: String?,
    @SerializedName("hometown")
    val hometown: String? = null,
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
) : Serializable
