/*
 * Gson-serialized request body that asks the server to send a one-time password. The phone code
 * and region defaults read PrefManager's stored region each time an instance is built, so a region
 * change only affects bodies built afterwards.
 */
package android.gozayaan.hometown.data.models.auth

import android.gozayaan.hometown.data.PrefManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * deviceId has no default and must always be supplied by the caller.
 */
data class OtpRequestBody(
    @SerializedName("grant_type")
    var grantType: String? = "PASSWORDLESS",

    // Country calling code derived from the stored region; Singapore is the fallback
    @SerializedName("phone_code")
    var phoneCode: String? = when (PrefManager.getRegion()) {
        "SG" -> "65"
        "MY" -> "60"
        "BD" -> "880"
        else -> "65"
    },

    @SerializedName("username")
    var username: String? = "",

    @SerializedName("region")
    var region: String?  = PrefManager.getRegion(),

    @SerializedName("device_type")
    val deviceType: String? = "ANDROID",

    @SerializedName("otp_channel")
    var channelId: String?  = "0",

    @SerializedName("device_id")
    var deviceId: String,

) : Serializable
