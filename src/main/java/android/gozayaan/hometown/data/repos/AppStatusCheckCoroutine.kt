package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The block AppStatusCheckLiveData launches: the same request and states as
 * HomeRepository.appStatusCheck, then the job is completed.
 */
internal class AppStatusCheckCoroutine(
    private val job: CompletableJob,
    private val repository: HomeRepository,
    private val liveData: AppStatusCheckLiveData,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.Main) { liveData.value = LiveDataState(isInProgress = true) }
            repository.apiServices.checkAppStatus()
        }.onSuccess { response ->
            withContext(Dispatchers.Main) {
                liveData.value = if (response.isSuccessful && response.body() != null) {
                    // A 2xx body counts only when its status is exactly "success".
                    if (response.body()?.status == "success") {
                        val list = response.body()?.result as ArrayList<AppStatusCheckResult>
                        LiveDataState(onSuccess = LiveDataEvent(list))
                    } else {
                        LiveDataState(
                            onError = LiveDataEvent(response.message() ?: ErrorParser.parseError(response.code()))
                        )
                    }
                } else {
                    LiveDataState(onError = LiveDataEvent(response.code().toString()))
                }
            }
        }.onFailure { t ->
            withContext(Dispatchers.Main) { liveData.value = ErrorParser.whenFailed(t) }
        }
        job.complete()
    }
}
