/*
 * Sets an in-progress state on the upload LiveData; call run() on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class UploadProfileImageLoading(private val liveData: UploadProfileImageLiveData) {

    fun run() {
        liveData.setValue(LiveDataState(isInProgress = true))
    }

}
