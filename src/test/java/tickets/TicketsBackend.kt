package tickets

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.os.Looper
import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.content.Context
import android.content.SharedPreferences
import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.JWTTokenInterceptor
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.start.BackendKoin
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/**
 * The ticket tests' backend: it runs the replacement backend, starts Koin with the definitions the
 * ticket screens reach (preferences, the three API services on the backend, HomeRepository) as
 * app/di/AppModule makes them, logs a user in and books flights for it over plain HTTP. Given a
 * [BackendKoin] whose user is logged in, it books on that backend for that user instead.
 */
class TicketsBackend(private val env: BackendKoin? = null) {
    val backend: Backend = env?.backend ?: Backend.start(0)
    private val http = OkHttpClient()
    lateinit var access: String

    init {
        if (env != null) access = PrefManager.jwtToken!!.accessToken!!
        else setUp()
    }

    private fun setUp() {
        System.setProperty("hometown.api.url", backend.url())
        if (GlobalContext.getOrNull() == null) startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                val app = RuntimeEnvironment.getApplication()
                single<SharedPreferences> { app.getSharedPreferences("default", Context.MODE_PRIVATE) }
                single<SharedPreferences.Editor> { get<SharedPreferences>().edit() }
                single { retrofit("api/", OkHttpClient()).create(APIServices::class.java) }
                single { retrofit("", OkHttpClient()).create(CoreAuthAPIServices::class.java) }
                single {
                    val client = OkHttpClient.Builder().addInterceptor(JWTTokenInterceptor(get())).build()
                    retrofit("api/", client).create(JWTAPIServices::class.java)
                }
                single { HomeRepository(get(), get(), get()) }
            })
        }
        // PrefManager resolves its preferences and their editor once per test JVM, each when first
        // used; earlier test classes may have bound the two to different preferences, so that what
        // it writes (the tokens) is not what it reads. Both are pointed at this test's preferences.
        val prefs = GlobalContext.get().get<SharedPreferences>()
        for ((name, value) in listOf("sharedPref" to prefs, "sharedPreferencesEditor" to prefs.edit())) {
            val lazy = PrefManager::class.java.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(PrefManager)
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
        }
    }

    private fun retrofit(path: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(backend.url() + path).client(client).addConverterFactory(GsonConverterFactory.create()).build()

    fun call(method: String, path: String, body: Any? = null): JsonObject {
        val request = Request.Builder().url(backend.url() + path)
            .method(method, body?.let { Gson().toJson(it).toRequestBody("application/json".toMediaType()) })
        if (::access.isInitialized) request.header("Authorization", "Bearer $access")
        http.newCall(request.build()).execute().use { response ->
            val json = JsonParser.parseString(response.body!!.string()).asJsonObject
            check(response.isSuccessful) { "$method $path: $json" }
            return json
        }
    }

    private fun data(method: String, path: String, body: Any? = null) = call(method, path, body).getAsJsonObject("data")

    /** Logs the user in as the app does and stores the tokens where the app reads them. */
    fun login(phone: String = "81234567") {
        val otp = data("POST", "api/v1/hometown/login/", mapOf("username" to phone, "phone_code" to "65",
            "region" to "SG", "device_id" to "test-device", "grant_type" to "PASSWORDLESS"))
        val tokens = data("POST", "api/v1/hometown/otp_verify/", mapOf("request_id" to otp["request_id"].asString,
            "username" to phone, "otp" to otp["otp"].asString))
        access = tokens["access"].asString
        PrefManager.setRegion("SG")
        PrefManager.saveJwtToken(Gson().fromJson(tokens, JwtToken::class.java))
    }

    /**
     * Books a flight from Singapore to Dhaka `days` ahead in [cabin] (and back to Singapore [back]
     * days ahead, when given); returns the booking with its invoice.
     */
    fun book(days: Long, paid: Boolean = false, cabin: String = "Economy", back: Long? = null): JsonObject {
        val trips = listOfNotNull(mapOf("origin" to "SIN", "destination" to "DAC", "preferred_time" to LocalDate.now().plusDays(days).toString()),
            back?.let { mapOf("origin" to "DAC", "destination" to "SIN", "preferred_time" to LocalDate.now().plusDays(it).toString()) })
        val search = data("POST", "api/v1-en/pub/flight/search/", mapOf("adult" to 1, "region" to "SG", "cabin_class" to cabin,
            "trips" to trips))
        val result = search.getAsJsonArray("results")[0].asJsonObject["id"].asString
        val check = data("POST", "api/v1-en/pub/flight/check-price/", mapOf("search" to search["id"].asString, "result" to result))
        data("POST", "api/v1-en/pub/flight/bookings/", mapOf("revalidate_id" to check["id"].asInt, "paxes" to listOf(
            mapOf("code" to "ADT", "first_name" to "Rahim", "last_name" to "Uddin", "is_primary" to true, "passport_no" to "A1234567",
                "passport_expiry_date" to LocalDate.now().plusYears(5).toString()))))
        val booking = data("GET", "api/v1-en/pub/flight/bookings/?offset=0&limit=1").getAsJsonArray("results")[0].asJsonObject
        if (paid) {
            val invoice = booking.getAsJsonObject("invoice")
            val txn = data("POST", "api/v1-en/pub/payment/transactions/", mapOf("invoice" to invoice["invoice_id"].asString,
                "amount" to invoice["payable_amount"].asString.toDouble(), "gateway" to "HITPAY", "region" to "SG",
                "payment_method" to "CARDS"))
            val code = txn.toString().let { Regex("TRN[0-9A-F]+").find(it)!!.value }
            http.newCall(Request.Builder().url(backend.url() + "payment/gateway/$code/complete?outcome=successful").build())
                .execute().close()
        }
        return booking
    }

    /** Runs the main looper until [done] holds (the app's requests finish on it). */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun stop() = backend.stop()
}
