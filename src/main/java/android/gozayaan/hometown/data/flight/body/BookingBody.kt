/*
 * Carries a flight booking request: passengers, baggage requests, price strings, revalidation id
 * and search key, which Gson writes under the snake_case keys given.
 */
package android.gozayaan.hometown.data.flight.body

import android.gozayaan.hometown.base_classes.HomeTownApplication
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.segment.analytics.AnalyticsContext
import java.io.Serializable
import kotlin.jvm.Transient

/**
 * flightDetails becomes a transient field, so Gson skips it by default despite its SerializedName;
 * context and region are read from the app's analytics and PrefManager whenever the constructor
 * runs without them.
 */
@Keep
data class BookingBody(
    @SerializedName("paxes")
    val paxList: List<BookingPaxItem>? = null,
    @SerializedName("baggage_request")
    val baggageRequest: List<BaggageRequest>? = arrayListOf(),
    @SerializedName("flight_details")
    @Transient
    val flightDetails: FlightResultsItem? = null,
    @SerializedName("payable_amount")
    val payableAmount: String? = null,
    @SerializedName("revalidate_id")
    val revalidateId: Int? = null,
    @SerializedName("search_key")
    val searchKey: String? = null,
    @SerializedName("total_amount")
    val totalAmount: String? = null,
    @SerializedName("context")
    var context: AnalyticsContext? = HomeTownApplication.analytics?.analyticsContext,
    @SerializedName("region")
    var region: String? = PrefManager.getRegion()

) : Serializable
