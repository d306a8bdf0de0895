/*
 * Publishes a successful dollar-rate response by casting the body's data to CurrencyRateResult and
 * wrapping it in a success event. A null body or null data makes that cast throw.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceDollarRateResponse
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun DollarRateLiveData.setDollarRateData(response: Response<RemittanceDollarRateResponse>) {
    this.value = LiveDataState(
        onSuccess = LiveDataEvent(response.body()?.data as CurrencyRateResult)
    )
}
