package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.response.AppUpdater
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the app versions when an observer becomes active. The first entry is saved to prefs and
 * posted; an empty list, an error or a failure posts the saved value instead.
 */
class AppUpdaterLiveData(private val repository: HomeRepository) : MutableLiveData<AppUpdater>() {

    override fun onActive() {
        super.onActive()
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                val updaters = runCatching { repository.apiServices.checkVersion() }.getOrNull()
                    ?.takeIf { it.isSuccessful }?.body()?.appUpdaterList
                withContext(Dispatchers.Main) {
                    if (updaters.isNullOrEmpty()) AppUpdaterPrefBlock(this@AppUpdaterLiveData)()
                    else AppUpdaterSaveBlock(updaters, this@AppUpdaterLiveData)()
                }
                job.complete()
            }
        }
    }
}
