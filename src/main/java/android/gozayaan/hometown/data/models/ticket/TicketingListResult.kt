/*
 * Models a list response that Gson fills from the JSON keys "meta" and "results". If a key is
 * missing, meta starts as an empty Meta and results stays null.
 */
package android.gozayaan.hometown.data.models.ticket

import android.gozayaan.hometown.data.models.remittance.Meta
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

@Keep
data class TicketingListResult(
    @SerializedName("meta")
    var meta: Meta? = Meta(),

    @SerializedName("results")
    val ticketingList: ArrayList<TicketingList>? = null
) : Serializable
