/*
 * Publishes the policy update body's data as a success event. The body and its data must be
 * present: the cast to the non-null PolicyUpdateResult throws if either is null.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittancePolicyUpdateResponse
import android.gozayaan.hometown.data.models.remittance.PolicyUpdateResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

internal suspend fun PolicyUpdateLiveData.handleSuccess(
    response: Response<RemittancePolicyUpdateResponse>,
) {
    value = LiveDataState(onSuccess = LiveDataEvent(response.body()?.data as PolicyUpdateResult))
}
