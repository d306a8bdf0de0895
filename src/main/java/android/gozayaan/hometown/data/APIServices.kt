/*
 * Declares the Retrofit endpoints for the public service, offer, flight and account routes. Each
 * call is a suspend function that returns the raw Response. Every path starts with
 * "v{version}-{language}", which is filled from the version argument (default "1") and the stored
 * language. Kotlin evaluates default arguments at each call, so a changed language or region in
 * PrefManager reaches the next request.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.FirebaseTokenBody
import android.gozayaan.hometown.utils.DateUtils
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface APIServices {

    /**
     * The region and platform are sent as query parameters, and the reply is parsed into
     * APPUpDateResponse.
     */
    @GET("v{version}-{language}/pub/service/versions/")
    suspend fun checkVersion(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @Query("region") region: String = PrefManager.region,
        @Query("platform") platform: String = "ANDROID",
    ): Response<APPUpDateResponse>

    /**
     * The "search=demo" query is fixed in the path, and Retrofit appends region and platform after
     * it.
     */
    @GET("v{version}-{language}/pub/service/status/?search=demo")
    suspend fun checkAppStatus(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @Query("region") region: String = PrefManager.region,
        @Query("platform") platform: String = "ANDROID",
    ): Response<AppStatusCheckResponse>

    /**
     * This hits the same status route as checkAppStatus but without the fixed search filter.
     */
    @GET("v{version}-{language}/pub/service/status/")
    suspend fun checkCashBackCampaignStatus(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @Query("region") region: String = PrefManager.region,
        @Query("platform") platform: String = "ANDROID",
    ): Response<AppStatusCheckResponse>


    @GET("v{version}-{language}/pub/service/app_tutorial/")
    suspend fun getOnboardingTutorial(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @Query("platform") platform: String = "ANDROID",
        @Query("region") region: String = PrefManager.region
    ): Response<OnboardingTutorialResponse>

    @GET("v{version}-{language}/pub/offer/slider/")
    suspend fun getHomeBannerSlider(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @Query("platform") platform: String = "ANDROID",
        @Query("region") region: String = PrefManager.region
    ): Response<HomeBannerSliderResponse>


    /**
     * By default this asks for next year's holidays in the current month. For example, in month 3
     * of year Y it sends year=Y+1, month=3 and query_type=to.
     */
    @GET("v{version}-{language}/pub/service/holidays/")
    suspend fun getHolidays(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @Query("year") year: String = (DateUtils.today().year + 1).toString(),
        @Query("month") month: String = DateUtils.today().monthValue.toString(),
        @Query("query_type") query_type: String = "to",
        @Query("region") region: String = PrefManager.region,
        @Query("platform") platform: String = "ANDROID",
    ): Response<HolidayResponse>

    /**
     * The caller supplies every filter through the query map. The returning variant below hits the
     * same route.
     */
    @GET("v{version}-{language}/pub/flight/carrier_baggages/")
    suspend fun getDepartureBaggageInfo(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @QueryMap query: Map<String, String>
    ): Response<BaggageResponse>

    @GET("v{version}-{language}/pub/flight/carrier_baggages/")
    suspend fun getReturningBaggageInfo(
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
        @QueryMap query: Map<String, String>
    ): Response<BaggageResponse>

    /**
     * The body comes first, so the path parameters can keep their defaults when callers pass only
     * the token.
     */
    @POST("v{version}-{language}/pub/account/fcm/token/")
    suspend fun postToken(
        @Body body: FirebaseTokenBody,
        @Path("version") version: String = "1",
        @Path("language") language: String = PrefManager.language,
    ): Response<FirebaseTokenBody>

}
