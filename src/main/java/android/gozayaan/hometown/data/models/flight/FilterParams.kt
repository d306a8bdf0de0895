/*
 * Holds flight search filter, sort and paging criteria, mapped to snake_case JSON keys through
 * Gson and Serializable so it can go through Java serialization; every property defaults to null,
 * which Gson leaves out of its output unless null serialization is turned on.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Most filters are lists of Any?, so Gson decides their element types on reading, for example
 * numbers arrive as Double; prices are strings while limit and offset are integers.
 */
@Keep
data class FilterParams(
    @SerializedName("aircraft")
    val aircraft: List<Any?>? = null,
    @SerializedName("arrival_time")
    val arrivalTime: List<Any?>? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("departure_time")
    val departureTime: List<Any?>? = null,
    @SerializedName("layover_airports")
    val layoverAirports: List<Any?>? = null,
    @SerializedName("layover_time")
    val layoverTime: List<Any?>? = null,
    @SerializedName("limit")
    val limit: Int? = null,
    @SerializedName("max_price")
    val maxPrice: String? = null,
    @SerializedName("min_price")
    val minPrice: String? = null,
    @SerializedName("offset")
    val offset: Int? = null,
    @SerializedName("order_by")
    val orderBy: List<String?>? = null,
    @SerializedName("platform_type")
    val platformType: String? = null,
    @SerializedName("plating_carrier")
    val platingCarrier: List<Any?>? = null,
    @SerializedName("refundable")
    val refundable: List<Any?>? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("search")
    val search: String? = null,
    @SerializedName("total_stop")
    val totalStop: List<Any?>? = null
) : Serializable
