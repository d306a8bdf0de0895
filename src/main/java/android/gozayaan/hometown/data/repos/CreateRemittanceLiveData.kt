/*
 * Sends a create-remittance request whenever this LiveData becomes active and sorts the outcome
 * into success, rejected, HTTP error or failure. The work runs on IO under the repository's job,
 * switching to Main for preparation and for each result handler.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateRemittanceLiveData(
    private val repository: RemittanceRepository,
    private val remittanceCreateBody: RemittanceCreateBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // Without a repository job the request is skipped.
        val job = repository.job ?: return

        CoroutineScope(Dispatchers.IO + job).launch {
            val createRemittanceTask = runCatching {
                // This runs inside runCatching, so an exception from preparation skips the API
                // call and reaches onFailure.
                withContext(Dispatchers.Main) {
                    prepareRemittance()
                }
                repository.remittanceApiServices.createRemittance(body = remittanceCreateBody)
            }

            createRemittanceTask.onSuccess { response ->
                when {
                    // A 2xx response whose body has status "success" counts as created; any other
                    // status, say "failed", goes to rejected.
                    response.isSuccessful && response.body() != null &&
                            response.body()?.status == "success" -> {
                        withContext(Dispatchers.Main) {
                            postCreateSuccess(response)
                        }
                    }
                    response.isSuccessful && response.body() != null -> {
                        withContext(Dispatchers.Main) {
                            postCreateRejected(response)
                        }
                    }
                    else -> {
                        // Non-2xx codes or a null body end here.
                        withContext(Dispatchers.Main) {
                            postCreateHttpError(response)
                        }
                    }
                }
            }

            createRemittanceTask.onFailure { error ->
                withContext(Dispatchers.Main) {
                    postCreateFailure(error)
                }
            }

            // Completes the repository job, so later children launched with it as parent start
            // cancelled.
            job.complete()
        }
    }
}
