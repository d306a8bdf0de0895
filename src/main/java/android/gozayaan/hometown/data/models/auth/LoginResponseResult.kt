/*
 * Login response token fields, all nullable, read by Gson under the same snake_case keys that
 * JwtToken uses, but with the tokens public here.
 */
package android.gozayaan.hometown.data.models.auth

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginResponseResult(
    @SerializedName("access") val access: String? = null,
    @SerializedName("refresh") val refresh: String? = null,
    @SerializedName("access_expiry_time") val accessExpiryTime: String? = null,
    @SerializedName("refresh_expiry_time") val refreshExpiryTime: String? = null,
) : Serializable
