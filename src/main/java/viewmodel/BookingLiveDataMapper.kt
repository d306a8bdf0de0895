package viewmodel

import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel.BookingViewModel

/**
 * Turns a BookingViewModel trigger value into its request: tag 0 checks the price of the
 * FlightPriceCheckBody, tag 8 books the BookingBody. A null value (a cleared trigger) gives a LiveData
 * that never sends, so no request starts.
 */
class BookingLiveDataMapper(private val viewModel: BookingViewModel, private val tag: Int) :
    (Any?) -> LiveData<LiveDataState> {
    override fun invoke(value: Any?): LiveData<LiveDataState> {
        if (value == null) return MutableLiveData()
        return when (tag) {
            0 -> viewModel.bookingRepository.checkFlightPrice(value as FlightPriceCheckBody)
            else -> viewModel.bookingRepository.bookFlight(value as BookingBody)
        }
    }
}
