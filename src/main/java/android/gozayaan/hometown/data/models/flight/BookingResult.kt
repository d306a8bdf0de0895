/*
 * Holds the identifiers and creation time returned for a booking, parsed by Gson from snake_case
 * keys.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor.
 */
@Keep
data class BookingResult(
    @SerializedName("booking_id")
    val bookingId: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("invoice_id")
    val invoiceId: String? = null
): Serializable
