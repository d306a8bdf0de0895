package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

// Marks the profile info live data as loading.
class ProfileInfoLoadingBlock(private val liveData: ProfileInfoLiveData) {
    /**
     * setValue requires the main thread, so callers must invoke this there.
     */
    suspend operator fun invoke() {
        liveData.setValue(LiveDataState(isInProgress = true))
    }
}
