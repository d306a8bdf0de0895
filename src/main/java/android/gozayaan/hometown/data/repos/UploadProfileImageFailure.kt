/*
 * Turns an upload error into a LiveDataState through ErrorParser and sets it on the given
 * LiveData; call run() on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

class UploadProfileImageFailure(
    private val liveData: UploadProfileImageLiveData,
    private val error: Throwable,
) {

    fun run() {
        val state: LiveDataState = ErrorParser.whenFailed(error)
        liveData.setValue(state)
    }

}
