package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceCreateResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

/**
 * These setters assign value directly, so they must run on the main thread.
 */
fun CreateRemittanceLiveData.prepareRemittance() {
    value = LiveDataState(isInProgress = true)
}

fun CreateRemittanceLiveData.postCreateSuccess(response: Response<RemittanceCreateResponse>) {
    // Throws if the body or its data is null.
    value = LiveDataState(onSuccess = LiveDataEvent(response.body()?.data as RemittanceCreateResult))
}

fun CreateRemittanceLiveData.postCreateRejected(response: Response<RemittanceCreateResponse>) {
    // Falls back to 200 when the body or its code is missing.
    value = LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))
}

fun CreateRemittanceLiveData.postCreateHttpError(response: Response<RemittanceCreateResponse>) {
    // Uses the HTTP status, not the code in the body.
    value = LiveDataState(onError = LiveDataEvent(response.code()))
}

fun CreateRemittanceLiveData.postCreateFailure(error: Throwable) {
    value = ErrorParser.whenFailed(error)
}
