package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.HolidayResponse
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

internal fun postHolidayError(
    liveData: MutableLiveData<LiveDataState>,
    response: Response<HolidayResponse>
) {
    // This must be called on the main thread. The error text is the HTTP message, or the parsed
    // code when the message is null or empty.
    liveData.value = LiveDataState(
        onError = LiveDataEvent(response.message()?.takeIf { it.isNotEmpty() } ?: ErrorParser.parseError(response.code()))
    )
}
