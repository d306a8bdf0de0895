/*
 * Paging request for flight results, six items per page by default; offset is the only field that
 * can change.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class FlightFilterBody(
    val limit: Int = 6,
    var offset: Int = 0,
    val search: String = "",
    val exclude_results: List<String> = ArrayList()
): Serializable
