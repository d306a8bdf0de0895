/*
 * Loads one remittance by id when the LiveData becomes active and publishes each request stage as
 * a LiveDataState. onActive starts an IO coroutine under the repository's job and runs the loading
 * action on Main. It then calls the API and runs exactly one of the HTTP-code, success,
 * status-code or failure actions on Main. Finally it completes the job.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemittanceByIdLiveData(
    private val repository: RemittanceRepository,
    private val remittanceId: String
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // With no repository job no request is made; otherwise that job parents the coroutine, so
        // cancelling it cancels the request.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // Any exception thrown here, including from the request call, is published through
                // RemittanceByIdFailureAction instead of propagating.
                runCatching {
                    // Each action runs on Main because it sets the LiveData value directly.
                    withContext(Dispatchers.Main) { RemittanceByIdLoadingAction(this@RemittanceByIdLiveData)() }
                    repository.remittanceApiServices.getRemittanceById(
                        id = remittanceId
                    )
                }.onSuccess { response ->
                    if (!response.isSuccessful || response.body() == null) {
                        // A non-2xx code or a null body ends handling here, before the body status
                        // is read.
                        withContext(Dispatchers.Main) { RemittanceByIdHttpCodeAction(this@RemittanceByIdLiveData, response)() }
                        return@onSuccess
                    }
                    // Only a status exactly equal to "success" counts as success; any other value
                    // goes to the status-code action.
                    if (response.body()!!.status == "success") {
                        withContext(Dispatchers.Main) { RemittanceByIdSuccessAction(this@RemittanceByIdLiveData, response)() }
                    } else {
                        withContext(Dispatchers.Main) { RemittanceByIdStatusCodeAction(this@RemittanceByIdLiveData, response)() }
                    }
                }.onFailure { error ->
                    withContext(Dispatchers.Main) { RemittanceByIdFailureAction(this@RemittanceByIdLiveData, error)() }
                }
                // The repository job is finished once the request has been handled.
                job.complete()
            }
        }
    }

}
