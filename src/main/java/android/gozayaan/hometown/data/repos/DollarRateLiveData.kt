/*
 * Fetches the currency rate once this LiveData gains an active observer. The request runs on the
 * IO dispatcher under the repository's job, and each state change is switched to the main thread.
 * A loading state is set first. The Response is then routed to the success, status-error or
 * HTTP-error setter, and a thrown exception goes to the failure setter.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceDollarRateResponse
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class DollarRateLiveData(
    private val repository: RemittanceRepository,
    private val queryMap: HashMap<String, String>
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no job on the repository, nothing is fetched.
        val job = repository.job ?: return
        CoroutineScope(Dispatchers.IO + job).launch {
            val result = runCatching({
                // LiveData values must be set on the main thread. Because this step is inside
                // runCatching, a throw here is reported as a failure too.
                withContext(Dispatchers.Main) {
                    prepareDollarRate(this@DollarRateLiveData)
                }
                repository.remittanceApiServices.getCurrencyRate(params = queryMap)
            })
            val t = result.getOrNull()
            val e = result.exceptionOrNull()
            t?.let { response ->
                if (response.isSuccessful && response.body() != null) {
                    // A 2xx response with a body still counts as an error unless its status is
                    // exactly "success".
                    if (response.body()?.status == "success") {
                        withContext(Dispatchers.Main) {
                            showDollarRateSuccess(response)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showDollarRateStatusError(response)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showDollarRateCodeError(response)
                    }
                }
            }
            e?.let {
                withContext(Dispatchers.Main) {
                    showDollarRateFailure(e)
                }
            }
            // Runs after every outcome and marks the repository's job complete.
            job.complete()
        }
    }

    private fun prepareDollarRate(liveData: DollarRateLiveData) {
        liveData.setDollarRateLoading()
    }

    private fun showDollarRateSuccess(response: Response<RemittanceDollarRateResponse>) {
        setDollarRateData(response)
    }

    private fun showDollarRateCodeError(response: Response<RemittanceDollarRateResponse>) {
        setDollarRateHttpCode(response)
    }

    private fun showDollarRateStatusError(response: Response<RemittanceDollarRateResponse>) {
        setDollarRateStatusCode(response)
    }

    private fun showDollarRateFailure(error: Throwable) {
        setDollarRateFailure(error)
    }
}
