/*
 * Holds one ticket booking record read from JSON, mapping snake_case keys to Kotlin properties
 * through Gson's @SerializedName. Every constructor parameter has a default, so Kotlin also emits
 * a no-argument constructor. The computed members derive values from the stored fields without
 * changing them: the payment method comes from the invoice, the international flag from
 * flightType, and the download check from bookingStatus.
 */
package android.gozayaan.hometown.data.models.ticket

import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.flight.PaxItemFlightBooking
import android.gozayaan.hometown.data.models.local.BookingStatusList
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TicketingList(
    val id: String? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,
    val owner: TicketBookingOwner? = null,

    val checker: String? = null,

    @SerializedName("email_sent")
    val emailSent: Boolean? = null,

    @SerializedName("sms_sent")
    val smsSent: Boolean? = null,

    @SerializedName("booking_id")
    val bookingID: String? = null,

    @SerializedName("booking_ref")
    val bookingRef: Int? = null,
    val result: String? = null,
    val options: List<String>? = ArrayList(),

    @SerializedName("booking_status")
    val bookingStatus: String? = null,

    @SerializedName("gds_pnr")
    val gdsPnr: String? = null,

    @SerializedName("air_locator_code")
    val airLocatorCode: String? = null,

    @SerializedName("confirmation_number")
    val confirmationNumber: Any? = null,

    @SerializedName("primary_contact")
    val primaryContact: BookingPaxItem? = null,
    val paxes: List<PaxItemFlightBooking?>? = ArrayList(),

    @SerializedName("flight_details")
    val flightsResultsItem: FlightResultsItem? = null,

    @SerializedName("journey_date")
    val journeyDate: String? = null,
    @SerializedName("baggage_request")
    val baggageRequest: List<Any?>? = ArrayList(),
    @SerializedName("meal_request")
    val mealRequest: List<Any?>? = null,

    @SerializedName("wheelchair_request")
    var wheelchairRequest: List<Any?>? = null,

    @SerializedName("is_need_to_cancel")
    val isNeedToCancel: Boolean? = null,
    val ticket: Any? = null,

    @SerializedName("invoice")
    val invoice: Invoice? = null,

    @SerializedName("flight_type")
    var flightType : String? = null,

    @SerializedName("region")
    var region: String? = null,

    @SerializedName("search")
    val searchParams : SearchParamTicket? = SearchParamTicket(),
):Serializable{
    // Reads only the first transaction, and is recomputed on every access. It yields null when the
    // invoice or its transactions are null, or when the transactions list is empty.
    val previousPaymentMethod: String?
        get() = invoice?.transactions?.firstOrNull()?.previousPaymentMethod

    fun isInternational(): Boolean {
        // The match ignores case, so "inbound" or "Outbound" gives true and "DOMESTIC" gives
        // false. A null flightType compares unequal to both strings and gives false.
        return flightType.equals("INBOUND", true) || flightType.equals(
            "OUTBOUND",
            true
        )
    }

    fun isTicketDownloadable(): Boolean {
        // The raw, possibly null status string is passed on as is, so BookingStatusList alone
        // decides which statuses allow a download.
        return BookingStatusList.isTicketDownloadable(bookingStatus)
    }
}
