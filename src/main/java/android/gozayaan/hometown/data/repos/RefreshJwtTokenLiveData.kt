/*
 * Runs a token refresh call each time this LiveData gains an active observer, on an IO coroutine
 * whose parent is the repository's job. It reports each phase by invoking a state object on the
 * main thread: loading first, then success, a body code, an HTTP error or a thrown failure. After
 * that it completes the job.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RefreshJwtTokenLiveData constructor(
    private val repository: RemittanceRepository,
    private val body: JwtTokenRefreshBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no job on the repository, nothing is launched and the value stays as it was.
        repository.job?.also { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // runCatching covers both the loading post and the call, so an exception from
                // either goes to onFailure; a non-2xx Response is returned, not thrown, and
                // reaches onSuccess.
                runCatching {
                    // withContext suspends until the loading state is delivered, so it is always
                    // posted before the request starts.
                    withContext(Dispatchers.Main) {
                        RefreshJwtTokenLoading(this@RefreshJwtTokenLiveData)()
                    }

                    repository.coreAuthAPIServices.refreshJwtToken(body = body)
                }.onSuccess {
                    // A 2xx response with a null body falls to the HTTP-error branch.
                    if (it.isSuccessful && it.body() != null) {
                        // A 2xx response whose status is not "success" posts the body's code, with
                        // no data.
                        if (it.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                // The new token is the data; observers save it.
                                RefreshJwtTokenSuccess(this@RefreshJwtTokenLiveData, it)()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                RefreshJwtTokenResultCode(this@RefreshJwtTokenLiveData, it)()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            RefreshJwtTokenHttpError(this@RefreshJwtTokenLiveData, it)()
                        }
                    }
                }.onFailure {
                    // Thrown exceptions, such as network errors, end here instead of crashing the
                    // scope.
                    withContext(Dispatchers.Main) {
                        RefreshJwtTokenFailure(this@RefreshJwtTokenLiveData, it)()
                    }
                }

                // The job is finished once the refresh result has been delivered
                (job as CompletableJob).complete()
            }
        }
    }
}
