/*
 * Publishes a successful registration as a state built with false, carrying the body's data as an
 * event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.NetsRegistrationResponse
import android.gozayaan.hometown.data.models.response.payment.NetsPaymentRegistrationResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class NetsRegistrationSuccess(
    private val liveData: NetsRegistrationLiveData,
    private val response: Response<NetsRegistrationResponse>
) {
    operator fun invoke() {
        // The body's data must be a non-null NetsPaymentRegistrationResult; otherwise the cast
        // throws and no value is set.
        liveData.value = LiveDataState(false, LiveDataEvent(response.body()?.data as NetsPaymentRegistrationResult))
    }
}
