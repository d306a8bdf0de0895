/*
 * Wraps a holiday list reply: the JSON "data" array becomes holidayResponseResult, which defaults
 * to an empty list and is nullable.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.Holiday
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HolidayResponse(
    @SerializedName("data")
    val holidayResponseResult: ArrayList<Holiday>? = arrayListOf(),
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
