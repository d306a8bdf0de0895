package android.gozayaan.hometown.views.pickers.model

import java.io.Serializable

/**
 * What the date picker opens with: the dates already chosen and whether the trip is one way (one
 * date) rather than a round trip (two dates). Passed as the picker's "dateData" argument and kept
 * in saved state, so it is Serializable.
 */
class DatePickerParams(date: Dates = Dates(), isOneWay: Boolean = false) : Serializable {
    var dates: Dates = date
    var fromOneWay: Boolean = isOneWay

    override fun equals(other: Any?): Boolean =
        other is DatePickerParams && other.dates == dates && other.fromOneWay == fromOneWay

    override fun hashCode(): Int = 31 * dates.hashCode() + fromOneWay.hashCode()

    override fun toString(): String = "DatePickerParams(dates=$dates, fromOneWay=$fromOneWay)"
}
