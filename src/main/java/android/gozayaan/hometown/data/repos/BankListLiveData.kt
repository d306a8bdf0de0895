/*
 * Loads the bank list each time this LiveData gains an active observer, running the request in an
 * IO coroutine tied to the repository's job. A loading state is posted first. The API result is
 * then routed to one of four post helpers, each run on the main thread.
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

class BankListLiveData(
    private val repository: RemittanceRepository
) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        repository.run {
            // With no job in the repository, no request is made and no state is posted.
            val theJob = job ?: return
            // Using the job as parent means cancelling the repository's job also cancels this
            // request.
            CoroutineScope(Dispatchers.IO + theJob).launch {
                // Exceptions from posting the loading state or from the call itself go to
                // onFailure instead of escaping the coroutine.
                runCatching {
                    withContext(Dispatchers.Main) {
                        postLoadingState()
                    }
                    remittanceApiServices.getBankList()
                }.onSuccess { response ->
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            // A 2xx response with a body is treated as an error unless its status
                            // field is exactly "success"; that error goes to postBankCode.
                            if (response.body()?.status == "success") {
                                withContext(Dispatchers.Main) {
                                    postBankList(response)
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    postBankCode(response)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                // A 2xx response with a null body is reported by its HTTP status
                                // code, the same as a non-2xx response.
                                postResponseCode(response)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            postResponseCode(response)
                        }
                    }
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        postFailure(it)
                    }
                }
                // The repository's job is finished once the request has been handled.
                (theJob as CompletableJob).complete()
            }
        }
    }
}
