package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

/**
 * ErrorParser turns the exception into a state. Call this on the main thread.
 */
internal fun SearchAsyncFlightByIdLiveData.postFailure(e: Throwable) {
    // Handle thrown exceptions and broadcast to observers
    val response = ErrorParser.whenFailed(e)
    value = response
}
