/*
 * Gson model for the token-refresh reply. The interceptor uses it only when status is "success",
 * and then stores data.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.JwtToken
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JwtTokenRefreshResponse(
    @SerializedName("data")
    val data: JwtToken? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
