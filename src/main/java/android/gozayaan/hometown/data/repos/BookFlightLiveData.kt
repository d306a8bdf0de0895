/*
 * Sends one flight booking when the LiveData becomes active and publishes its progress, result or
 * error as LiveDataState. The request runs on the IO dispatcher within the repository's job, and
 * each setValue switches to the main thread, as LiveData.setValue requires. A reply whose body has
 * status "success" yields the booking result; other replies and thrown failures become error
 * states.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.models.flight.BookingResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookFlightLiveData(
    private val repository: BookingRepository,
    private val bookingBody: BookingBody,
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // onActive runs each time active observers go from zero to one (the screen coming back to
        // the front); a booking already sent (its progress set) is not sent again.
        if (value != null) return
        // With no repository job nothing is launched and the value stays null, so a later
        // activation tries again.
        repository.job?.let { context ->
            CoroutineScope(Dispatchers.IO + context).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        // Setting progress before the call is what makes the value check above
                        // skip later activations.
                        setValue(LiveDataState(isInProgress = true))
                    }
                    // This response is the runCatching result; anything thrown by the call goes to
                    // onFailure instead.
                    repository.jwtApiServices.bookFlight(bookingBody)

                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        response.body()?.run {
                            withContext(Dispatchers.Main) {
                                // Any other status reports the body's code, else its message, else
                                // the HTTP status code; for example, a null code with message "x"
                                // gives the error "x".
                                if (status == "success") {
                                    setValue(LiveDataState(onSuccess = LiveDataEvent(bookingResult as BookingResult)))
                                } else {
                                    setValue(
                                        LiveDataState(
                                            onError = LiveDataEvent(
                                                code
                                                    ?: message ?: response.code()
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // An unsuccessful HTTP reply or an empty body reports only the HTTP
                            // status code.
                            setValue(LiveDataState(onError = LiveDataEvent(response.code())))
                        }
                    }
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        setValue(ErrorParser.whenFailed(it))
                    }
                }
                // The request is done, so the repository's job is completed.
                context.complete()
            }
        }
    }
}
