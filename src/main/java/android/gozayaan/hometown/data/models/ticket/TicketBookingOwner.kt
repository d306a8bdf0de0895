package android.gozayaan.hometown.data.models.ticket

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The account a booking belongs to.
 */
data class TicketBookingOwner(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("phone_code")
    val phoneCode: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null
) : Serializable
