/*
 * Publishes the response's HTTP status code as the policy update's error event. For example, a 404
 * response yields an error event holding 404.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittancePolicyUpdateResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

internal suspend fun PolicyUpdateLiveData.handleHttpError(
    response: Response<RemittancePolicyUpdateResponse>,
) {
    value = LiveDataState(onError = LiveDataEvent(response.code()))
}
