package sorting

import android.gozayaan.hometown.data.models.flight.FlightResultsItem

/**
 * Orders search results, chosen by kind. Kind 6: cheapest total price first; results without a
 * price, and empty slots, go last.
 */
class FlightResultsComparator(val kind: Int) : Comparator<FlightResultsItem?> {
    override fun compare(o1: FlightResultsItem?, o2: FlightResultsItem?): Int {
        return when (kind) {
            6 -> compareValues(o1?.totalPrice ?: Double.MAX_VALUE, o2?.totalPrice ?: Double.MAX_VALUE)
            else -> 0
        }
    }
}
