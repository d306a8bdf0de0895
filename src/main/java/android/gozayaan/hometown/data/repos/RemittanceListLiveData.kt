/*
 * Runs one remittance-list fetch each time this LiveData becomes active. onActive launches an IO
 * coroutine under the repository's job and calls the API with the query's offset, limit and
 * payment method. Each outcome is handed to one post function on the main thread: a thrown
 * exception, an HTTP failure or empty body, or a body whose status is or isn't "success".
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.GetRemittanceQuery
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the remittance list for one query each time the LiveData gains its first active
 * observer; results go through the post* functions beside it.
 */
class RemittanceListLiveData(
    private val repository: RemittanceRepository,
    private val query: GetRemittanceQuery
) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // If the repository has no job, nothing is fetched and the state stays as it was. The job
        // is the coroutine's parent, so cancelling it also cancels the fetch.
        repository.job?.also { coroutineJob ->
            CoroutineScope(Dispatchers.IO + coroutineJob).launch {
                // postLoading runs inside runCatching too, so an exception it throws is reported
                // through postError like a network failure.
                runCatching {
                    withContext(Dispatchers.Main) {
                        postLoading()
                    }
                    repository.remittanceApiServices.getRemittanceList(
                        offset = query.offset.toString(),
                        limit = query.limit.toString(),
                        paymentMethod = query.paymentMethod
                    )
                }.onFailure { exception ->
                    withContext(Dispatchers.Main) {
                        postError(exception)
                    }
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // A 2xx reply with a body can still carry a non-success status, which goes
                        // to postRemittanceCode instead of the data path.
                        if (response.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                postRemittanceData(response)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                postRemittanceCode(response)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            postHttpCode(response)
                        }
                    }
                }
                // This is called from inside the child coroutine, so the job finishes only after
                // this coroutine ends.
                coroutineJob.complete()
            }

        }

    }
}
