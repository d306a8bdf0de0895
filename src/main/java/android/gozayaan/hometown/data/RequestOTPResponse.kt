/*
 * Models the OTP request reply, renaming JSON "data" to requestOTPResult while status, code and
 * message bind by their own names.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.RequestOTPResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Message is typed Any, so Gson accepts whatever JSON shape the server sends there.
 */
data class RequestOTPResponse (
        @SerializedName("data")
        val requestOTPResult: RequestOTPResult? = null,

        val status: String? = null,
        val code: Int? = null,
        val message: Any? = null
) : Serializable
