/*
 * Turns a save-pax response body into either a success state or an error state.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.PaxSaveResultResponse
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun MutableLiveData<LiveDataState>.setSavePaxResultState(responseBody: PaxSaveResultResponse) {
    // Any status other than exactly "success" is an error, and a missing code falls back to 500,
    // so a "failed" reply with no code gives ErrorParser.parseError(500).
    value = if (responseBody.status == "success") {
        LiveDataState(
            onSuccess = LiveDataEvent(responseBody.result as BookingPaxItem)
        )
    } else LiveDataState(
        onError = LiveDataEvent(ErrorParser.parseError(responseBody.code ?: 500))
    )
}
