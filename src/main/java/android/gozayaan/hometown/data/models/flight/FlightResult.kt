/*
 * Models a flight search response as Gson reads it from JSON: the result items, the search and
 * filter parameters, paging meta and the search's status and progress. Its only logic is isOneWay,
 * which reads the trip type.
 */
package android.gozayaan.hometown.data.models.flight

import android.gozayaan.hometown.data.models.remittance.Meta
import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Most fields default to empty strings or new objects, but status, TTL, server time and both
 * progress values default to null.
 */
@Keep
data class FlightResult(
    @SerializedName("created_at")
    val createdAt: String? = "",
    @SerializedName("filter_params")
    val filterParams: FilterParams? = FilterParams(),
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("meta")
    val meta: Meta? = Meta(),
    @SerializedName("results")
    val flightResultItem: ArrayList<FlightResultsItem>? = arrayListOf(),
    @SerializedName("search_params")
    val searchParams: SearchParams? = SearchParams(),
    @SerializedName("trip_type")
    val tripType: String? = "",
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("search_ttl")
    val searchTtl: String? = null,
    @SerializedName("server_now")
    val serverNow: String? = null,
    @SerializedName("expected_progress")
    val expectedProgress: Int? = null,
    @SerializedName("progress")
    val progress: Int? = null
): Serializable {
    fun isOneWay(): Boolean {
        // Matching ignores case, so "one way" also counts, and a null trip type gives false
        // instead of throwing.
        return tripType?.equals("One Way", true) ?: false
    }
}
