/*
 * Each time this LiveData gains an active observer, it launches AppStatusCheckCoroutine on IO with
 * the repository's job, the repository and itself as the body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppStatusCheckLiveData(private val repository: HomeRepository) :
    MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // With no repository job nothing is launched, and because the job is the parent,
        // cancelling it also cancels the check.
        this.repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch(
                block = AppStatusCheckCoroutine(job, repository, this@AppStatusCheckLiveData)
            )
        }
    }
}
