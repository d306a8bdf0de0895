/*
 * Publishes a failed HTTP response as an error event holding the raw HTTP status code, for example
 * 404.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceDollarRateResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun DollarRateLiveData.setDollarRateHttpCode(response: Response<RemittanceDollarRateResponse>) {
    this.value = LiveDataState(
        onError = LiveDataEvent(response.code())
    )
}
