package android.gozayaan.hometown.data.models.local

import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody

/**
 * A token refresh request as it is handed between screens and the refresh call.
 */
data class LocalJwtTokenRefreshBody(
    val jwtTokenRefreshBody: JwtTokenRefreshBody? = null
)
