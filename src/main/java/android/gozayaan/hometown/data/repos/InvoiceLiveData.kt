package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InvoiceLiveData(private val repository: HomeRepository, private val invoiceId: String) :
    LiveData<LiveDataState>() {


    /**
     * Each activation starts a new download; without a repository job nothing is requested and the
     * state stays unchanged.
     */
    override fun onActive() {
        super.onActive()
        val theJob = repository.job?.let { if (it.isActive) it else Job() }
        if (theJob != null) {
            // An active repository job is the parent, so cancelling it cancels this request; a finished one is replaced by a fresh job.
            CoroutineScope(Dispatchers.IO + theJob).launch {
                // Only the loading update and the request itself are guarded; a failure there is reported as the state.
                val response = try {
                    // LiveData.value may only be set on the main thread.
                    withContext(Dispatchers.Main) { value = LiveDataState(true) }
                    repository.jwtApiServices.downloadInvoice(invoiceId = invoiceId)
                } catch (ex: Throwable) {
                    withContext(Dispatchers.Main) { value = ErrorParser.whenFailed(ex) }
                    null
                }

                if (response != null) {
                    if (response.isSuccessful && response.body() != null) {
                        val body = response.body()
                        // Case-insensitive match; a null status counts as failure.
                        if (body?.status.equals("success", true)) {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(false, LiveDataEvent(response.body()?.result as String), null)
                            }
                        } else {
                            // Prefer the body's code, then its message, then the HTTP status code.
                            val errorMessage = when {
                                body?.code != null -> body?.code!!
                                body?.message != null -> body?.message!!
                                else -> response.code() as Any
                            }
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(false, null, LiveDataEvent(errorMessage))
                            }
                        }
                    } else {
                        // Non-2xx responses and successful ones with no body both post the HTTP
                        // status code.
                        withContext(Dispatchers.Main) {
                            value = LiveDataState(false, null, LiveDataEvent(response.code()))
                        }
                    }
                }
                // Reached after failures too, because the catch yields null instead of rethrowing.
                theJob.complete()
            }

        }
    }
}
