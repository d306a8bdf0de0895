/*
 * Gson-mapped envelope for a baggage reply, carrying code, status, a loosely typed message and a
 * list whose entries may themselves be null.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.flight.response.BaggageDate
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BaggageResponse(
    @SerializedName("code")
    val code: Int?,

    @SerializedName("data")
    val data: List<BaggageDate?>?,

    @SerializedName("message")
    val message: Any?,

    @SerializedName("status")
    val status: String?
): Serializable
