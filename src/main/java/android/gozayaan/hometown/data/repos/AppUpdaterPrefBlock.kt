/*
 * Reads the saved app-updater record through PrefManager and sets it on the LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.PrefManager

class AppUpdaterPrefBlock(private val liveData: AppUpdaterLiveData) {
    suspend operator fun invoke() = liveData.setValue(PrefManager.getAppUpdaterFromPref())
}
