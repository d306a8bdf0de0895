/*
 * Models a Gson-parsed response carrying a BookingPaxItem under the JSON key "data", alongside
 * code, message and status fields.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so any key missing from the JSON is left null.
 */
data class PaxSaveResultResponse(
    @SerializedName("data")
    val result: BookingPaxItem? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
