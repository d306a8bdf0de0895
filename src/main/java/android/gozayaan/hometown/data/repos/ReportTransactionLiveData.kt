/*
 * Runs a report-transaction request when the LiveData gains an observer, and publishes loading,
 * success, code or error states. The call runs on IO under the repository's job, while each state
 * is set on Main, where LiveData values must be assigned.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.RemittanceReportTransactionBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportTransactionLiveData(
    private val repository: RemittanceRepository,
    private val body: RemittanceReportTransactionBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // No request is made when the repository has no job.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // runCatching turns a thrown network failure into a result, so it reaches
                // setReportError instead of ending the coroutine with an exception.
                val response = runCatching {
                    withContext(Dispatchers.Main) { setLoadingState() }
                    repository.remittanceApiServices.remittanceReportTransaction(body = body)
                }
                response.getOrNull()?.let {
                    if (it.isSuccessful && it.body() != null) {
                        // A 2xx reply with a body still counts as a failure unless its status is
                        // exactly "success".
                        if (it.body()?.status == "success") {
                            withContext(Dispatchers.Main) { setReportedTransaction(it) }
                        } else {
                            withContext(Dispatchers.Main) { setReportedCode(it) }
                        }
                    } else {
                        withContext(Dispatchers.Main) { setReportedHttpCode(it) }
                    }
                }
                response.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) { setReportError(it) }
                }

                // The job only serves this request, so it ends here.
                job.complete()
            }
        }
    }
}
