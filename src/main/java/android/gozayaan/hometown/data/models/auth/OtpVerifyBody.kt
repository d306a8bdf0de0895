/*
 * Gson-serialized body that submits a received OTP for a username; deviceId has no default, so
 * every caller must pass it.
 */
package android.gozayaan.hometown.data.models.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OtpVerifyBody(
    @SerializedName("username")
    var username: String? = "",

    @SerializedName("otp")
    var otp: String? = "",

    @SerializedName("request_id")
    val requestId: String? = "ANDROID",

    @SerializedName("device_id")
    val deviceId: String,

    ) : Serializable
