/*
 * Writes an error state holding the HTTP status code of a user response into a
 * KycEditProfileLiveData, with loading off and no data.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceUserGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class KycEditProfileErrorCode(
    data: KycEditProfileLiveData,
    res: Response<RemittanceUserGetResponse>
) {
    private val responseData = data
    private val response = res

    /**
     * Assigns value directly, so the caller must already be on the main thread, as LiveData
     * requires.
     */
    suspend fun invoke() {
        responseData.value = LiveDataState(
            false,
            null,
            LiveDataEvent(
                response.code()
            )
        )
    }
}
