package viewmodel

import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.repos.BookFlightLiveData
import android.gozayaan.hometown.data.repos.CheckFlightPriceLiveData
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel.BookingViewModel
import kotlinx.coroutines.Job

/**
 * Turns a BookingViewModel trigger value into its request: tag 0 checks the price of the
 * FlightPriceCheckBody, tag 8 books the BookingBody, each under a new repository job. Their refusals
 * carry the HTTP status as a number, which the review's observer tells apart. A null value (a cleared
 * trigger) gives a LiveData that never sends, so no request starts.
 */
class BookingLiveDataMapper(private val viewModel: BookingViewModel, private val tag: Int) :
    (Any?) -> LiveData<LiveDataState> {
    override fun invoke(value: Any?): LiveData<LiveDataState> {
        if (value == null) return MutableLiveData()
        viewModel.bookingRepository.job = Job()
        return when (tag) {
            0 -> CheckFlightPriceLiveData(viewModel.bookingRepository, value as FlightPriceCheckBody)
            else -> BookFlightLiveData(viewModel.bookingRepository, value as BookingBody)
        }
    }
}
