/*
 * Request body holding only the refresh token, null by default.
 */
package android.gozayaan.hometown.data.models.auth

import java.io.Serializable

data class JwtTokenRefreshBody(
    val refresh: String? = null
) : Serializable
