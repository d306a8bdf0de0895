/*
 * Runs a one-time save-contact request when the LiveData gains an active observer. The network
 * call runs on the IO dispatcher under the repository's shared job, and the code switches to the
 * main thread for each state it posts. The job is marked complete once the outcome has been
 * posted.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Emits loading first, then exactly one of: the saved contact, a response code, or a parsed failure.
 */
class SaveContactLiveData(
    private val repository: RemittanceRepository,
    private val contactBody : RemittanceContactBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // A null job skips the request entirely, so observers receive no state at all. The cast at
        // the end also requires this job to be a CompletableJob.
        repository.job?.also { job ->
            val coroutineScope = CoroutineScope(Dispatchers.IO + job)
            coroutineScope.launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        postLoading()
                    }

                    // An exception thrown here or in the loading step goes to onFailure. Any
                    // returned response goes to onSuccess, whatever its HTTP code.
                    repository.remittanceApiServices.saveContact(body = contactBody)
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                postContactResult(response)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                // The response was 2xx but its status was not "success", so the
                                // body's code is reported.
                                postContactCode(response)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // This branch handles a non-2xx code or a missing body, for example a
                            // 404 with no body.
                            postStatusCode(response)
                        }
                    }
                }.onFailure { e ->
                    withContext(Dispatchers.Main) {
                        postError(e)
                    }
                }
                (job as CompletableJob).complete()
            }
        }
    }
}
