/*
 * Declares the Retrofit endpoints for flight search, booking, payment, account, ticket,
 * notification and gateway calls. Every path starts with a "v{version}-{language}" segment. By
 * default it is filled with "1" and the language from PrefManager, evaluated at each call. Each
 * method is a suspend function returning a Retrofit Response, so HTTP error statuses come back as
 * values the caller must check, while network failures still throw. Several methods share one path
 * and differ only in body type, so the body class decides what the server receives.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.models.auth.UpdateProfileBody
import android.gozayaan.hometown.data.models.flight.FlightFilterBody
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody
import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Callers pass only the body, ids or query maps; version and language can be overridden per call
 * but normally come from the defaults.
 */
interface JWTAPIServices {

    /**
     * Posts with no body parameter and reads the reply as a user profile.
     */
    @POST("v{version}-{language}/pub/auth/verify/")
    suspend fun verifyToken(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<UserProfileResponse>

    /**
     * Same path as getProfileInfo, but the reply is left untyped as Any, so callers must inspect
     * or cast the parsed body themselves.
     */
    @GET("v{version}-{language}/pub/account/users/")
    suspend fun getProfile(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<Any>

    /**
     * The invoice id is inserted into the path and URL-encoded by Retrofit, so characters such as
     * "/" cannot add path segments.
     */
    @GET("v{version}-{language}/pub/flight/invoice_download/{invoice_id}/")
    suspend fun downloadInvoice(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Path("invoice_id") invoiceId: String,
    ): Response<DownloadInvoiceResponse>

    /**
     * The request body carries the full search criteria; results arrive in this response rather
     * than through a later lookup.
     */
    @POST("v{version}-{language}/pub/flight/search/")
    suspend fun searchFlight(
        @Body params: SearchParams,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<FlightResponse>

    /**
     * Same body as searchFlight but under the v2.0 path; searchAsyncFlightById reads a search by
     * id under that same path.
     */
    @POST("v{version}-{language}/pub/flight/search/v2.0/")
    suspend fun searchAsyncFlight(
        @Body params: SearchParams,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<FlightResponse>

    /**
     * The search id goes into the path; the reply is parsed into the same FlightResponse type as
     * the POST search.
     */
    @GET("v{version}-{language}/pub/flight/search/v2.0/{search_id}/")
    suspend fun searchAsyncFlightById(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Path("search_id") searchId: String,
    ): Response<FlightResponse>

    /**
     * Sends the booking body to the bookings collection; getMyTicketingList reads from the same
     * path with GET.
     */
    @POST("v{version}-{language}/pub/flight/bookings/")
    suspend fun bookFlight(
        @Body body: BookingBody,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<BookingResponse>

    /**
     * Posts the selected itinerary for a price check before booking, returning a dedicated
     * price-check response.
     */
    @POST("v{version}-{language}/pub/flight/check-price/")
    suspend fun checkFlightPrice(
        @Body body: FlightPriceCheckBody,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<FlightCheckPriceResponse>

    /**
     * createTransaction, netsDebit, bankTransferTransaction and payNowTransaction all post to this
     * transactions path; only the body and response classes tell them apart.
     */
    @POST("v{version}-{language}/pub/payment/transactions/")
    suspend fun createTransaction(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: CreatePaymentBody,
    ): Response<CreatePaymentResponse>

    /**
     * Registration has its own path, separate from the shared transactions endpoint used for the
     * debit itself.
     */
    @POST("v{version}-{language}/pub/payment/netsclick/register/")
    suspend fun netsRegistration(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: NetsRegistrationBody,
    ): Response<NetsRegistrationResponse>

    /**
     * Shares the transactions path with createTransaction; the NetsDebitBody fields carry what
     * distinguishes this payment.
     */
    @POST("v{version}-{language}/pub/payment/transactions/")
    suspend fun netsDebit(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: NetsDebitBody,
    ): Response<NetsDebitResponse>

    /**
     * payNowTransaction builds an identical request, with the same path, body class and response
     * class.
     */
    @POST("v{version}-{language}/pub/payment/transactions/")
    suspend fun bankTransferTransaction(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: BankTransferPaymentBody,
    ): Response<BankTransferPaymentResponse>

    /**
     * The three image-upload methods send identical multipart requests to one path. The flag part
     * is named here; the two unnamed parts must carry their own Content-Disposition, as
     * MultipartBody.Part does. A null flag part is left out of the request.
     */
    @Multipart
    @POST("v{version}-{language}/pub/account/image/")
    suspend fun uploadProfileImage(
        @Part("is_profile_picture") body: RequestBody?,
        @Part filePart: MultipartBody.Part,
        @Part secondPart: MultipartBody.Part,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<ImageUploadResponse>

    @Multipart
    @POST("v{version}-{language}/pub/account/image/")
    suspend fun uploadPassportImage(
        @Part("is_profile_picture") body: RequestBody?,
        @Part filePart: MultipartBody.Part,
        @Part secondPart: MultipartBody.Part,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<ImageUploadResponse>

    @Multipart
    @POST("v{version}-{language}/pub/account/image/")
    suspend fun uploadTransactionIdImage(
        @Part("is_profile_picture") body: RequestBody?,
        @Part filePart: MultipartBody.Part,
        @Part secondPart: MultipartBody.Part,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<ImageUploadResponse>

    /**
     * PATCH sends only the fields present in the body; savePaxData also patches this users path
     * with a passenger item.
     */
    @PATCH("v{version}-{language}/pub/account/users/")
    suspend fun updateProfilePicture(
        @Body body: UploadProfileImageBody,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<UserProfileResponse>

    /**
     * Uses POST on a separate path, unlike the PATCH updates to the users resource.
     */
    @POST("v{version}-{language}/pub/account/update_profile/")
    suspend fun updateProfile(
        @Body body: UpdateProfileBody,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<UpdateProfileResponse>

    @POST("v{version}-{language}/pub/payment/transactions/")
    suspend fun payNowTransaction(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: BankTransferPaymentBody,
    ): Response<BankTransferPaymentResponse>

    /**
     * The passenger data is written to the account users resource, not to a booking.
     */
    @PATCH("v{version}-{language}/pub/account/users/")
    suspend fun savePaxData(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: BookingPaxItem,
    ): Response<PaxSaveResultResponse>

    /**
     * With encoded = true, keys and values are placed in the URL as given, so callers must
     * percent-encode them first.
     */
    @GET("v{version}-{language}/pub/flight/bookings/")
    suspend fun getMyTicketingList(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @QueryMap(encoded = true) queryMap: Map<String, String?>,
    ): Response<TicketingListResponse>

    @POST("v{version}-{language}/pub/flight/ticketing/download/")
    suspend fun downloadTicket(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Body body: DownloadTicketBody,
    ): Response<DownloadTicketResponse>

    @POST("v{version}-{language}/pub/flight/filter/")
    suspend fun filterFlight(
        @Body body: FlightFilterBody,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<FlightResponse>

    /**
     * Unlike the ticketing list, these options are URL-encoded by Retrofit; for example, a value
     * "a b" is sent as "a%20b".
     */
    @GET("v{version}-{language}/pub/communication/notifications/")
    suspend fun getMyNotificationList(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @QueryMap options: Map<String, String>,
    ): Response<NotificationListResponse>

    /**
     * Typed counterpart of getProfile on the same GET path.
     */
    @GET("v{version}-{language}/pub/account/users/")
    suspend fun getProfileInfo(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
    ): Response<UserProfileResponse>

    /**
     * The region query defaults to the stored PrefManager region, read at call time, so the
     * gateway list follows the current region setting.
     */
    @GET("v{version}-{language}/pub/service/gateways/")
    suspend fun getGatewayList(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.getLanguage(),
        @Query("region") region: String = PrefManager.getRegion(),
    ): Response<FlightGatewayListResponse>
}
