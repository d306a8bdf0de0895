/*
 * Turns a failed filter-flight call's throwable into a state through ErrorParser and publishes it
 * to the LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FilterFlightShowErrorOnMain(
    private val liveData: FilterFlightLiveData,
    private val error: Throwable
) {

    suspend fun run() {
        // Parsing and setValue run on the main dispatcher, and run suspends until they finish.
        withContext(Dispatchers.Main) {
            val liveDataState = ErrorParser.whenFailed(error)
            liveData.setValue(liveDataState)
        }
    }

}
