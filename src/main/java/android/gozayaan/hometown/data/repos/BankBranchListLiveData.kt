/*
 * Fetches one bank's branch list each time the LiveData becomes active and publishes the result as
 * a LiveDataState. The request runs on IO within the repository's job, every post call is moved to
 * Main, and the job is completed afterwards.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BankBranchListLiveData(
    val repository: RemittanceRepository,
    val bankId: Int
) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // Without a repository job no request is made and the value stays as it was.
        val job = repository.job ?: return

        CoroutineScope(Dispatchers.IO + job).launch {
            val result = runCatching {
                withContext(Dispatchers.Main) {
                    // Runs on Main before the request. Because it is inside runCatching, a throw
                    // here skips the request and goes to postError.
                    postLoading()
                }
                repository.remittanceApiServices.getBankBranchList(bankId = bankId)
            }

            // A response with an HTTP error code still lands here; only a thrown exception reaches
            // the failure branch below.
            result.getOrNull()?.also {
                if (it.isSuccessful && it.body() != null) {
                    // A successful body whose status is not "success" goes to postCode instead of
                    // being posted as items.
                    if (it.body()?.status == "success")
                        withContext(Dispatchers.Main) {
                            postItems(it)
                        }
                    else
                        withContext(Dispatchers.Main) {
                            postCode(it)
                        }
                } else
                    withContext(Dispatchers.Main) {
                        postHttpCode(it)
                    }
            }

            result.exceptionOrNull()?.also {
                withContext(Dispatchers.Main) {
                    postError(it)
                }
            }

            // The repository's job is finished once the request has been handled
            (job as CompletableJob).complete()
        }
    }
}
