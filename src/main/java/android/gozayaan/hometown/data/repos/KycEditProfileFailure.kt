/*
 * Turns a thrown error into a state through ErrorParser.whenFailed and stores it in a
 * KycEditProfileLiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

internal class KycEditProfileFailure(
    data: KycEditProfileLiveData,
    thr: Throwable
) {
    private val responseData = data
    private val error = thr

    suspend fun invoke() {
        // Sets value directly, so this must run on the main thread.
        responseData.value = ErrorParser.whenFailed(error)
    }
}
