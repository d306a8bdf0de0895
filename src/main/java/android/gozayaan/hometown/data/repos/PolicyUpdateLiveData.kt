/*
 * Sends a remittance policy-update request when this LiveData gets an active observer, and
 * publishes a loading state followed by a success, status-error, HTTP-error or failure state. The
 * request runs on the IO dispatcher in a coroutine tied to the repository's job. Each state change
 * is switched to the main thread. Once an outcome is handled, that job is cancelled.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.RemittanceExceedLimitPolicyUpdateBody
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PolicyUpdateLiveData(
    private val repository: RemittanceRepository,
    private val body: RemittanceExceedLimitPolicyUpdateBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        val job = repository.job
        // Without a repository job there is no scope to run in, so nothing is requested and no
        // state is posted.
        if (job == null) {
            return
        }

        // The request runs on IO; every state change is posted on the main thread.
        val ioContext = Dispatchers.IO + job
        CoroutineScope(ioContext).launch {

            // runCatching routes any exception from the loading step or the request into
            // onFailure, so a thrown network error becomes a failure state.
            kotlin.runCatching {
                withContext(Dispatchers.Main) {
                    showLoading()
                }
                repository.remittanceApiServices.policyRequest(body = body)
            }.onSuccess { response ->
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.status == "success") {
                        withContext(Dispatchers.Main) {
                            handleSuccess(response)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            handleStatusError(response)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        handleHttpError(response)
                    }
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    handleError(it)
                }
            }

            // Runs after the outcome is posted and cancels the repository job along with any
            // coroutines tied to it.
            job.cancel()
        }
    }

}
