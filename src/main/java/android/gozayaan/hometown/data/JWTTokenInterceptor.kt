/*
 * Adds an Authorization header to outgoing OkHttp requests. If the user is logged in and the
 * stored JWT access token is no longer valid, it first calls the refresh endpoint, saves the new
 * token and sends its access token instead. Otherwise it sends the saved access token exactly as
 * stored.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.local.LocalJwtTokenRefreshBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.coroutines.EmptyCoroutineContext

class JWTTokenInterceptor(private val refreshTokenService: CoreAuthAPIServices) : Interceptor {
    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The lock is held until chain.proceed returns, so concurrent requests through this
        // instance wait for each other, including while a refresh is pending.
        synchronized(this) {
            // Read under the lock; this is the header value sent whenever no refresh is needed.
            val oldAuthToken = runBlocking(EmptyCoroutineContext) { PrefManager.getJwtAccessToken() }
            val jwtToken = if (PrefManager.isLoggedIn()) PrefManager.jwtToken else null
            val authToken =
                if (jwtToken != null && !jwtToken.isAccessTokenValid()) {
                    // If the wrapped refresh body is null, this yields null without calling the
                    // service, and the request then goes out with no Authorization header.
                    val response = runBlocking(Dispatchers.IO) {
                        val body = LocalJwtTokenRefreshBody(
                            jwtTokenRefreshBody = JwtTokenRefreshBody(
                                refresh = PrefManager.jwtRefreshToken
                            )
                        ).jwtTokenRefreshBody ?: return@runBlocking null
                        refreshTokenService.refreshJwtToken(body = body)
                    }
                    // A null response, a failed HTTP status or a status other than "success"
                    // leaves authToken null, so no Authorization header is added.
                    if (response?.isSuccessful == true) {
                        val refreshTokenResponse = response.body()
                        if (refreshTokenResponse?.status == "success") {
                            runBlocking(Dispatchers.IO) {
                                refreshTokenResponse.data?.let { PrefManager.saveJwtToken(it) }
                            }
                            "Bearer ${refreshTokenResponse.data?.accessToken}"
                        } else null
                    } else null
                } else oldAuthToken

            val requestBuilder = chain.request().newBuilder()
            // header() replaces any existing Authorization value. When authToken is null or empty,
            // the request's own headers are left unchanged.
            if (authToken.isNullOrEmpty().not()) requestBuilder.header(
                HEADER_AUTHORIZATION,
                "$authToken"
            )
            return chain.proceed(requestBuilder.build())
        }
    }
}
