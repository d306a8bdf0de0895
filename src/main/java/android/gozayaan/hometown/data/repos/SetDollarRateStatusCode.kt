/*
 * Publishes an error event carrying the code field from the response body. When the body or that
 * code is null, 200 is used instead.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceDollarRateResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun DollarRateLiveData.setDollarRateStatusCode(response: Response<RemittanceDollarRateResponse>) {
    this.value = LiveDataState(
        onError = LiveDataEvent(response.body()?.code ?: 200)
    )
}
