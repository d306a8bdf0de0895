/*
 * Writes a success state to a KycEditProfileLiveData, wrapping the response body's data as
 * RemittanceUserData, with loading off and no error.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceUserGetResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class KycEditProfileSuccess(
    data: KycEditProfileLiveData,
    res: Response<RemittanceUserGetResponse>
) {
    private val responseData = data
    private val response = res

    suspend fun invoke() {
        // The body's data is cast to RemittanceUserData, so the body must hold that type for the
        // cast to succeed; value is set directly, so invoke this on the main thread.
        responseData.value = LiveDataState(
            false,
            LiveDataEvent(
                response.body()?.data as RemittanceUserData
            ), null
        )
    }
}
