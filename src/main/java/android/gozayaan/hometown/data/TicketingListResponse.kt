/*
 * Carries a ticket list reply where JSON "data" fills result as a TicketingListResult, with
 * nullable code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.ticket.TicketingListResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Callers must null-check result, since a missing or null "data" key leaves it null.
 */
data class TicketingListResponse (
        @SerializedName("data")
        val result: TicketingListResult? = null,

        val code: Int? = null,
        val message: Any? = null,
        val status: String? = null
) : Serializable
