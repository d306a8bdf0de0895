/*
 * Extensions on PaymentCollectionLiveData that turn each payment-collection outcome into a
 * LiveDataState value: loading, success data, an error code taken from the body or from the HTTP
 * status, or a parsed exception.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittancePaymentCollectionResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceCollectionResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun PaymentCollectionLiveData.emitPaymentCollectionLoading() {
    this.value = LiveDataState(isInProgress = true)
}

fun PaymentCollectionLiveData.emitPaymentCollectionSuccess(response: Response<RemittancePaymentCollectionResponse>) {
    // The cast throws if the body or its data is null, or if the data is not a
    // RemittanceCollectionResult.
    this.value = LiveDataState(onSuccess = LiveDataEvent(response.body()?.data as RemittanceCollectionResult))
}

fun PaymentCollectionLiveData.emitPaymentCollectionCode(response: Response<RemittancePaymentCollectionResponse>) {
    // Uses the code field inside the body, and falls back to 200 when the body or that field is
    // null.
    this.value =
        LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))
}

fun PaymentCollectionLiveData.emitPaymentCollectionStatusCode(response: Response<RemittancePaymentCollectionResponse>) {
    // Reports the HTTP status code, for example 500, instead of any code inside the body.
    this.value =
        LiveDataState(onError = LiveDataEvent(response.code()))
}

fun PaymentCollectionLiveData.emitPaymentCollectionError(e: Throwable) {
    // The whole state is built by ErrorParser.whenFailed rather than wrapped here.
    this.value = ErrorParser.whenFailed(e)
}
