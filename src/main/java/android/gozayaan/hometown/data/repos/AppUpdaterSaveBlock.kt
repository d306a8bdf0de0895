/*
 * Saves the first AppUpdater of the list through PrefManager, then publishes that same object to
 * the LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.response.AppUpdater

import java.util.ArrayList

class AppUpdaterSaveBlock(
    private val appUpdaters: ArrayList<AppUpdater>,
    private val liveData: AppUpdaterLiveData
) {
    suspend operator fun invoke() {
        // Only index 0 is used, and an empty list throws IndexOutOfBoundsException before anything
        // is saved.
        val appUpdater = appUpdaters[0]
        PrefManager.saveAppUpdater(appUpdater!!)
        liveData.setValue(appUpdater)
    }
}
