/*
 * Holds an account's status and its email and phone verification flags, read by Gson from
 * snake_case keys; any field may be null.
 */
package android.gozayaan.hometown.data.models.auth

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AccountInfo(
    @SerializedName("status") val status: String? = null,
    @SerializedName("is_email_verified") val isEmailVerified: Boolean? = null,
    @SerializedName("is_phone_verified") val isPhoneVerified: Boolean? = null
) : Serializable
