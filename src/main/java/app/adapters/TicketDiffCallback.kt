/*
 * Tells DiffUtil how two lists of rows differ, with mode choosing how each element is cast and
 * compared: 0 for FlightResultsItem, 1 for TicketingList, and any other value for Flight.
 * areItemsTheSame matches rows by an id, and areContentsTheSame then decides whether a matched row
 * must be rebound. Both lists must hold the type the mode expects, or the casts throw
 * ClassCastException.
 */
package app.adapters

import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.ticket.TicketingList
import androidx.recyclerview.widget.DiffUtil

class TicketDiffCallback(
    val oldList: ArrayList<*>,
    val newList: ArrayList<*>,
    val mode: Int
) : DiffUtil.Callback() {


    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return when (mode) {
            // Relies on the element's equals, so for a data class every property takes part.
            MODE_FLIGHT_RESULT -> oldList[oldPosition] == newList[newPosition]

            MODE_TICKET -> {
                // Destructuring skips the first component and compares only the second and third.
                // A change to the first alone leaves the row unchanged for DiffUtil.
                val (_, depTime1_, detail1_) = oldList[oldPosition] as TicketingList
                val (_, depTime2_, detail2_) = newList[newPosition] as TicketingList
                detail1_ == detail2_ && (depTime1_ == depTime2_)
            }

            else -> {
                val (_, info1_, options1_) = oldList[oldPosition] as Flight
                val (_, info2_, options2_) = newList[newPosition] as Flight
                options1_ == options2_ && (info1_ == info2_)
            }
        }
    }

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return when (mode) {
            // The nullable casts let null elements through. Two nulls, or two items with null ids,
            // count as the same item.
            MODE_FLIGHT_RESULT -> (oldList[oldPosition] as FlightResultsItem?)?.id ==
                    (newList[newPosition] as FlightResultsItem?)?.id

            MODE_TICKET -> (oldList[oldPosition] as TicketingList).id ==
                    (newList[newPosition] as TicketingList).id

            else -> (oldList[oldPosition] as Flight).options?.firstOrNull()?.id ==
                    (newList[newPosition] as Flight).options?.firstOrNull()?.id
        }
    }

    companion object {
        const val MODE_FLIGHT_RESULT = 0
        const val MODE_TICKET = 1
    }
}
