/*
 * Publishes the error code carried in the policy update response body. When the body or its code
 * is null, 200 is sent instead, so observers always receive a code.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittancePolicyUpdateResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

internal suspend fun PolicyUpdateLiveData.handleStatusError(
    response: Response<RemittancePolicyUpdateResponse>,
) {
    value = LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))
}
