/*
 * Turns a holiday response body into a success state carrying the holiday list, or an error state
 * carrying the body's message when status is not "success". Callers must be on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.HolidayResponse
import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun postHolidayResponse(
    liveData: MutableLiveData<LiveDataState>,
    body: HolidayResponse
) {
    liveData.value = when (body.status) {
        "success" -> LiveDataState(onSuccess = LiveDataEvent(body.holidayResponseResult as ArrayList<Holiday>))
        else -> LiveDataState(onError = LiveDataEvent("${body.message}"))
    }
}
