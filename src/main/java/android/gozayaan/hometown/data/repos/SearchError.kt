/*
 * Posts ErrorParser's state for a thrown search error; call it on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

internal fun postSearchError(liveData: SearchAsyncFlightLiveData, e: Throwable) {
    liveData.value = ErrorParser.whenFailed(e)
}
