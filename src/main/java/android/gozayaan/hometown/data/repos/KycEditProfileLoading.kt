/*
 * Marks a KycEditProfileLiveData as loading; invoke it on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal class KycEditProfileLoading(data: KycEditProfileLiveData) {
    private val responseData = data
    suspend fun invoke() {
        responseData.value = LiveDataState(true)
    }
}
