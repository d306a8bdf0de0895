package android.gozayaan.hometown.views.pickers.calendar

import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import callbacks.ActionCallback
import java.time.YearMonth

/** Callback shared by the date picker; [variant] selects dates, destination or origin handling. */
class PickerCallback(val fragment: DatePickerFragment, val variant :Int) :
    ActionCallback {

    /**
     * pickerData must be a DatePickerParams for variant 0 and an Airport or null otherwise. Any
     * other type throws ClassCastException.
     */
    override fun invoke(pickerData: Any?) {
        when(variant) {
            0 -> {
                val dates = (pickerData as DatePickerParams).dates
                // A null start or end date keeps the view model's current value instead of
                // clearing it.
                fragment.viewModel.startDate = dates.startDate ?: fragment.viewModel.startDate
                fragment.viewModel.endDate = dates.endDate ?: fragment.viewModel.endDate
                // The calendar opens on the end date's month if one is set, otherwise on the start
                // date's month, and otherwise on the current month.
                val yearMonth = if (fragment.viewModel.endDate == null) {
                    fragment.viewModel.startDate?.let { YearMonth.from(it) } ?: YearMonth.now()
                } else
                    fragment.viewModel.endDate?.let { YearMonth.from(it) } ?: YearMonth.now()
                fragment.setupCalendar(yearMonth, fragment.viewModel.pendingItems)
            }
            1 -> {
                // A null airport leaves the title untouched. The shown city comes from the view
                // model's toCity, not from pickerData.
                val pickerDataA = pickerData as Airport?
                pickerDataA?.let {
                    // The departure step's title names the destination city, so it is redrawn when
                    // the city changes. Codes missing from LocalAirportList change nothing.
                    fragment.viewModel.toCity.value?.let { airport ->
                        LocalAirportList.getAirportByAirportCode(airport.iatacode)?.let {
                            if (!fragment.viewModel.aboutToSelectReturnDate) fragment.updateDepartureUi()
                        }
                    }
                }

            }
            else -> {
                // Mirrors variant 1 for the return step, reading fromCity instead of toCity.
                val pickerDataA = pickerData as Airport?
                pickerDataA?.let {
                    // The return step's title names the origin city.
                    fragment.viewModel.fromCity.value?.let { airport ->
                        LocalAirportList.getAirportByAirportCode(airport.iatacode)?.let {
                            if (fragment.viewModel.aboutToSelectReturnDate) fragment.updateReturnUi()
                        }
                    }
                }
            }
        }
    }
}
