/*
 * When activated, this loads the flight gateway list through the repository's JWT API service on
 * an IO coroutine that is a child of the repository's job. It first posts an in-progress state. It
 * then posts one of three results: the body's data as a success event, an error parsed from the
 * HTTP code, or ErrorParser.whenFailed's state for a thrown exception. Finally it completes the
 * parent job.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightGatewayListResponse
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

class GetGatewayListLiveData(private val repository: BookingRepository) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        repository.job?.let { parentJob ->
            CoroutineScope(Dispatchers.IO + parentJob).launch {
                // The result is null only when the try threw; the catch has already posted the
                // error, so the block below is skipped.
                val result: Response<FlightGatewayListResponse>? = try {
                    withContext(Dispatchers.Main) {
                        // Setting value directly requires the main thread, hence the switch out of
                        // IO.
                        value = LiveDataState(isInProgress = true)
                    }
                    repository.jwtApiServices.getGatewayList()
                } catch (dioError: Throwable) {
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(dioError)
                    }
                    null
                }
                if (result != null) {
                    // A successful response with no body falls to the error branch and is parsed
                    // from its HTTP code.
                    if (result.isSuccessful && result.body() != null) {
                        result.body()?.let {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(onSuccess = LiveDataEvent(it.data))
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            value = LiveDataState(
                                onError = LiveDataEvent(ErrorParser.parseError(result.code()))
                            )
                        }
                    }
                }

                (parentJob as CompletableJob).complete()
            }
        }
    }
}
