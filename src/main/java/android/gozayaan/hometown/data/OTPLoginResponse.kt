/*
 * Wraps the OTP login reply, with the JSON "data" object parsed into a LoginResponseResult stored
 * as otpLoginResponseResult.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.LoginResponseResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are nullable, so a missing key yields null and does not cause a parse error.
 */
data class OTPLoginResponse(
    @SerializedName("data")
    val otpLoginResponseResult: LoginResponseResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
