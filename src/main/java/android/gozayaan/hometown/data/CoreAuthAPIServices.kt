/*
 * Retrofit suspend endpoints for the OTP login flow: request an OTP, verify it, refresh the JWT
 * and log out. Each path fills its version and service code from the defaults "1" and "hometown",
 * giving for example api/v1/hometown/login/.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.models.auth.OtpVerifyBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface CoreAuthAPIServices {

    @POST("api/v{version}/{service_code}/login/")
    suspend fun requestOTP(
        @Body body: OtpRequestBody,
        @Path("version") apiVersion: String = "1",
        @Path("service_code") serviceCode: String = "hometown",
    ): Response<RequestOTPResponse>

    @POST("api/v{version}/{service_code}/otp_verify/")
    suspend fun verifyOTP(
        @Body body: OtpVerifyBody,
        @Path("version") apiVersion: String = "1",
        @Path("service_code") serviceCode: String = "hometown",
    ): Response<OTPLoginResponse>

    /**
     * The Authorization header defaults to the access token read from PrefManager on each call,
     * and because body comes last with no default, callers keeping the header default must pass
     * body by name.
     */
    @POST("api/v{version}/{service_code}/refresh_token/")
    suspend fun refreshJwtToken(
        @Header("Authorization") ac: String = PrefManager.getJwtAccessToken(),
        @Path("version") apiVersion: String = "1",
        @Path("service_code") serviceCode: String = "hometown",
        @Body body: JwtTokenRefreshBody
    ): Response<JwtTokenRefreshResponse>

    /**
     * Takes the same header, path values and token body as the refresh call but is answered with a
     * LogoutResponse.
     */
    @POST("api/v{version}/{service_code}/logout/")
    suspend fun logout(
        @Header("Authorization") ac: String = PrefManager.getJwtAccessToken(),
        @Path("version") apiVersion: String = "1",
        @Path("service_code") serviceCode: String = "hometown",
        @Body body: JwtTokenRefreshBody
    ): Response<LogoutResponse>

}
