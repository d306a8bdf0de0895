/*
 * Writes an error state for a KYC edit-profile response whose body did not succeed, letting one
 * known message pass through as text.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceUserGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class KycEditProfileStatusMessage(
    data: KycEditProfileLiveData,
    res: Response<RemittanceUserGetResponse>
) {
    private val responseData = data
    private val response = res

    suspend fun invoke() {
        responseData.value = LiveDataState(
            false,
            null,
            LiveDataEvent(
                if (response.body()?.message ==
                    "KYC verification for the user is already is in-process."
                ) {
                    response.body()?.message.toString()
                } else {
                    response.body()?.code ?: 200
                }
            )
        )
    }
}
