/*
 * Gson-mapped envelope for a booking reply, mapping the JSON "data" object onto bookingResult
 * while code, message and status stay nullable.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.flight.BookingResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BookingResponse(

    @SerializedName("data")
    val bookingResult: BookingResult? = null,

    val code: Int? = null,

    val message: String? = null,

    val status: String? = null

): Serializable {}
