package payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue

/** Waits for [done]; on a timeout, tells the screen and what it shows. */
fun AppDriver.until(done: () -> Boolean) = assertTrue(on { a -> destination()?.let { a.resources.getResourceEntryName(it) } } +
    " " + shown(), waitFor(done))

/** The History tab's tickets to pay, then the booking's row: its [control] (the card opens it, its link reviews it). */
fun AppDriver.openTicket(booking: JsonObject, control: Int) {
    tap(R.id.navHistory)
    tap(R.id.tvCompletedFlights)
    until { sees(booking["booking_id"].asString) }
    tap(control)
}

/** The unpaid booking's review, then its full amount chosen. */
fun AppDriver.fullAmount(booking: JsonObject) {
    openTicket(booking, R.id.bottomDivider)
    until { destination() == R.id.incompleteTicketReviewFragment }
    tap(R.id.bookButton)
    until { destination() == R.id.paymentAmountFragment }
    tapText(on { it.getString(R.string.str_full_price) })
}

/** The unpaid booking's review, the full amount, then the gateway list. */
fun AppDriver.gateways(booking: JsonObject) {
    fullAmount(booking)
    tap(R.id.continue_button)
    until { destination() == R.id.flightPaymentGatewayOptionsFragment && view<View>(R.id.paypartial).isShown }
}

/**
 * The backend as the signed-in user's other device sees it: a flight from Singapore to Dhaka
 * booked and left unpaid (search, price check, booking), and the user's bookings read back.
 */
class UnpaidBooking(private val env: BackendKoin) {
    private val http = OkHttpClient()

    fun data(method: String, path: String, body: Any? = null): JsonObject {
        val request = Request.Builder().url(env.backend.url() + path)
            .method(method, body?.let { Gson().toJson(it).toRequestBody("application/json".toMediaType()) })
            .header("Authorization", PrefManager.getJwtAccessToken()).build()
        http.newCall(request).execute().use { response ->
            val json = JsonParser.parseString(response.body!!.string()).asJsonObject
            check(response.isSuccessful) { "$method $path: $json" }
            return json.getAsJsonObject("data")
        }
    }

    /** Books the first flight `days` ahead from [region]'s capital (SG or MY); returns the booking with its invoice. */
    fun book(days: Long, region: String = "SG"): JsonObject {
        val search = data("POST", "api/v1-en/pub/flight/search/", mapOf("adult" to 1, "region" to region, "trips" to listOf(mapOf(
            "origin" to (if (region == "MY") "KUL" else "SIN"), "destination" to "DAC", "preferred_time" to LocalDate.now().plusDays(days).toString()))))
        val check = data("POST", "api/v1-en/pub/flight/check-price/", mapOf("search" to search["id"].asString,
            "result" to search.getAsJsonArray("results")[0].asJsonObject["id"].asString))
        data("POST", "api/v1-en/pub/flight/bookings/", mapOf("revalidate_id" to check["id"].asInt, "paxes" to listOf(
            mapOf("code" to "ADT", "first_name" to "Rahim", "last_name" to "Uddin", "is_primary" to true, "passport_no" to "A1234567",
                "passport_expiry_date" to LocalDate.now().plusYears(5).toString()))))
        return bookings()[0]
    }

    fun bookings(): List<JsonObject> = data("GET", "api/v1-en/pub/flight/bookings/?offset=0&limit=20")
        .getAsJsonArray("results").map { it.asJsonObject }

    fun invoice(bookingId: String): JsonObject = bookings().single { it["id"].asString == bookingId }.getAsJsonObject("invoice")
}
