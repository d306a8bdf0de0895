/*
 * Declares the remittance endpoints as Retrofit suspend calls; every path begins with a
 * v{version}-{language}/{region} prefix that defaults to v1-en/sg, and every call sends an AppTime
 * header. The prefix and header parameters carry defaults, so callers normally supply only the
 * trailing query, path or body values. Where a defaulted parameter comes before them, those values
 * must be passed by name. Each call returns a Retrofit Response, so an HTTP error status arrives
 * as a response with a null body() rather than as an exception, while transport failures still
 * throw.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceExceedLimitPolicyUpdateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceReportTransactionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody
import android.gozayaan.hometown.utils.DateUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.HashMap

/**
 * None of these paths has a leading slash, so Retrofit resolves each one against the base URL's
 * own path rather than the host root.
 */
interface RemittanceApiServices {
    /**
     * With every default left in place this becomes GET v1-en/sg/users/. The AppTime default is
     * evaluated again on each call, so every request carries a fresh timestamp.
     */
    @GET("v{version}-{language}/{region}/users/")
    suspend fun getUser(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
    ): Response<RemittanceUserGetResponse>

    /**
     * Takes nothing beyond the shared prefix and header, so a bare getBankList() fetches the whole
     * list with no paging parameters.
     */
    @GET("v{version}-{language}/{region}/bank/")
    suspend fun getBankList(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg"
    ): Response<RemittanceBankResponse>

    /**
     * bankId follows defaulted parameters, so Kotlin callers pass it by name. The Int is written
     * into the path as text, so 12 gives v1-en/sg/bank/12/branches/.
     */
    @GET("v{version}-{language}/{region}/bank/{bank_id}/branches/")
    suspend fun getBankBranchList(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Path("bank_id") bankId: Int
    ): Response<RemittanceBankBranchResponse>

    /**
     * Offset, limit, recent and gateway are sent verbatim as strings, so callers format the
     * numbers and flags; a null one is left out of the query.
     */
    @GET("v{version}-{language}/{region}/contacts/")
    suspend fun getContactList(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Query("offset") offset: String?,
        @Query("limit") limit: String?,
        @Query("recent") recent: String?,
        @Query("gateway") gateway: String?
        ): Response<RemittanceGetContactListResponse>

    /**
     * Each entry of params becomes its own URL-encoded query parameter. An empty map sends the
     * request with no query string at all.
     */
    @GET("v{version}-{language}/{region}/currency_rates/")
    suspend fun getCurrencyRate(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @QueryMap params : HashMap<String, String>
    ): Response<RemittanceDollarRateResponse>

    /**
     * gatewayType is non-null, so gateway_type is always present in the query.
     */
    @GET("v{version}-{language}/{region}/gateway/")
    suspend fun getGatewayList(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Query("gateway_type") gatewayType: String
    ): Response<RemittanceGatewayResponse>

    /**
     * Reads the kyc resource for one verification_type and returns RemittanceKycGetResponse. The
     * PATCH on the same path returns RemittanceUserGetResponse instead.
     */
    @GET("v{version}-{language}/{region}/kyc/")
    suspend fun updateProfileGet(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Query("verification_type") verification_type : String
    ): Response<RemittanceKycGetResponse>

    /**
     * body is a raw RequestBody, so it is sent untouched with whatever content type the caller
     * built into it, and it skips the converter that the typed bodies go through.
     */
    @PATCH("v{version}-{language}/{region}/kyc/")
    suspend fun updateProfilePatch(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body: RequestBody
    ): Response<RemittanceUserGetResponse>

    /**
     * RemittanceContactBody is serialized by the configured converter. The saved contact comes
     * back in RemittanceAddContactResponse.data, which may be null.
     */
    @POST("v{version}-{language}/{region}/contacts/")
    suspend fun saveContact(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body: RemittanceContactBody
    ): Response<RemittanceAddContactResponse>

    @Multipart
    @POST("v{version}-{language}/{region}/file_upload/")
    suspend fun uploadImage(
        @Part body: MultipartBody.Part,
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg"
    ): Response<RemittanceImageUploadResponse>

    /**
     * The wallet details travel in a POST body rather than the query, so they never appear in the
     * request URL.
     */
    @POST("v{version}-{language}/{region}/wallet/validate/")
    suspend fun validateWallet(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body : RemittanceWalletValidationBody
    ): Response<RemittanceWalletValidationResponse>

    /**
     * Shares the remittances/ path with getRemittanceList; only the POST method selects creation
     * here.
     */
    @POST("v{version}-{language}/{region}/remittances/")
    suspend fun createRemittance(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body : RemittanceCreateBody
    ): Response<RemittanceCreateResponse>

    /**
     * Unlike getContactList, offset, limit and payment_method are non-null and so always sent.
     * Callers format the numbers as strings, for example offset "20" with limit "10" for the third
     * page of ten.
     */
    @GET("v{version}-{language}/{region}/remittances/")
    suspend fun getRemittanceList(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Query("offset") offset: String,
        @Query("limit") limit: String,
        @Query("payment_method") paymentMethod: String
    ): Response<RemittanceGetResponse>

    /**
     * id is URL-encoded before it is placed in the path, so an id containing a slash stays a
     * single path segment.
     */
    @GET("v{version}-{language}/{region}/remittances/{id}/")
    suspend fun getRemittanceById(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Path("id") id : String
    ): Response<RemittanceGetByIdResponse>

    /**
     * The typed body is serialized by the converter and posted two segments below the prefix, at
     * payments/collections/.
     */
    @POST("v{version}-{language}/{region}/payments/collections/")
    suspend fun paymentCollection(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body : RemittacnePaymentCollectionBody
    ): Response<RemittancePaymentCollectionResponse>

    /**
     * Posts the limit-policy body to policy_request/ and maps the reply to
     * RemittancePolicyUpdateResponse.
     */
    @POST("v{version}-{language}/{region}/policy_request/")
    suspend fun policyRequest(
        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body : RemittanceExceedLimitPolicyUpdateBody
    ): Response<RemittancePolicyUpdateResponse>

    /**
     * Like the other typed bodies, RemittanceReportTransactionBody goes through the converter, and
     * an error status still yields a Response whose body() is null.
     */
    @POST("v{version}-{language}/{region}/report_transaction/")
    suspend fun remittanceReportTransaction(

        @Header("AppTime") date: String = DateUtils.currentIsoTimestamp(),
        @Path("version") version: String = "1",
        @Path("language") language: String = "en",
        @Path("region") region: String = "sg",
        @Body body: RemittanceReportTransactionBody
    ): Response<RemittanceReportTransactionResponse>

}
