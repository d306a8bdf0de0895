package android.gozayaan.hometown.views.pickers.calendar

import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.d
import callbacks.ActionCallback
import java.time.YearMonth
import layouts.AirportInfoBinding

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
                fragment.viewModel.setStartDate(dates.startDate ?: fragment.viewModel.startDate)
                fragment.viewModel.setEndDate(dates.endDate ?: fragment.viewModel.endDate)
                // The calendar opens on the end date's month if one is set, otherwise on the start
                // date's month, and otherwise on the current month.
                val yearMonth = if (fragment.viewModel.endDate == null) {
                    fragment.viewModel.startDate?.let { d.x(it) } ?: YearMonth.now()
                } else
                    fragment.viewModel.endDate?.let { d.x(it) } ?: YearMonth.now()
                fragment.setupCalendar(yearMonth, fragment.viewModel.pendingItems)
            }
            1 -> {
                // A null airport leaves the labels untouched. The shown values come from the view
                // model's toCity, not from pickerData.
                val pickerDataA = pickerData as Airport?
                pickerDataA?.let {
                    val binding = fragment.binding!!
                    // Codes missing from LocalAirportList change nothing, and a null englishCode
                    // is shown as an empty string.
                    fragment.viewModel.toCity?.value?.let { airport ->
                        LocalAirportList.getAirportByAirportCode(airport.iatacode)?.let { localAirportInfo ->
                            val alb = binding.airportInfo as AirportInfoBinding
                            (alb.airportDestinationCode as AppCompatTextView).text =
                                (localAirportInfo.englishCode ?: "").uppercase()
                            (alb.airportDestinationName as AppCompatTextView).text = localAirportInfo.airportCityName
                        }
                    }
                }

            }
            else -> {
                // Mirrors variant 1 for the origin labels, reading fromCity instead of toCity.
                val pickerDataA = pickerData as Airport?
                pickerDataA?.let {
                    val binding = fragment.binding!!
                    fragment.viewModel.fromCity?.value?.let { airport ->
                        LocalAirportList.getAirportByAirportCode(airport.iatacode)?.let { localAirportInfo ->
                            val alb = binding.airportInfo as AirportInfoBinding
                            (alb.airportOriginCode as AppCompatTextView).text =
                                (localAirportInfo.englishCode ?: "").uppercase()
                            (alb.airportOriginName as AppCompatTextView).text = localAirportInfo.airportCityName
                        }
                    }
                }
            }
        }
    }
}
