/*
 * Fetches the KYC profile for one verification type each time the LiveData gains an active
 * observer and publishes the outcome as LiveDataState. The request runs on the IO dispatcher under
 * the repository's shared job. Each state change is switched to the main thread: loading first,
 * then one of data, a server message, an error code, or a thrown error. The job is completed once
 * any outcome has been posted.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceKycGetResponse
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class KycGetProfileLiveData(
    private val repository: RemittanceRepository,
    private val verificationType: String,
) :
    MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        val theJob = repository.job
        // With no job on the repository, activation does nothing and the current value stays as it
        // was.
        if (theJob != null)
            // Making the repository's job the parent ties this request's cancellation to that job.
            CoroutineScope(Dispatchers.IO + theJob).launch {
                var response: Response<RemittanceKycGetResponse>? = null
                var exception: Throwable? = null

                // Failures of the loading update or the request itself are reported as errors
                try {
                    // State changes go through the main dispatcher because LiveData values are set
                    // from the main thread.
                    withContext(Dispatchers.Main) {
                        showLoading()
                    }
                    response =
                        repository.remittanceApiServices.updateProfileGet(
                            verification_type = verificationType,
                        )
                } catch (e: Throwable) {
                    exception = e
                }

                // response is null only when the call threw, so exactly one branch below runs.
                if (exception == null && response != null) {
                    if (response.isSuccessful && response.body() != null) {
                        // A 2xx reply with a body still counts as data only when its status string
                        // equals "success"; any other status is passed on as a message.
                        if (response.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                showData(response)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                showMessage(response)
                            }
                        }
                    } else {
                        // Non-2xx replies and 2xx replies with an empty body both end here.
                        withContext(Dispatchers.Main) {
                            showCode(response)
                        }
                    }
                } else if (exception != null) {
                    withContext(Dispatchers.Main) {
                        showError(exception)
                    }
                }
                // Reached after every branch, including failures, so the shared job is marked
                // complete once a result is posted.
                theJob.complete()
            }
    }
}
