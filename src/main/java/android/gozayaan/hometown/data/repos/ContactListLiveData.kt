/*
 * Fetches the contact list from the remittance API whenever this LiveData gains an active
 * observer, using the paging and filter values of the query it was built with. The request runs on
 * the IO dispatcher under the repository's job. Each outcome goes to a post helper on the main
 * thread: loading, a thrown error, a body with status "success", another body, or a failed HTTP
 * response.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactListLiveData(
    private val repository: RemittanceRepository,
    private val query: RemittanceContactGetQuery
) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // With no repository job there is nothing to run under, so no request is made.
        val job = repository.job ?: return

        // The job is the parent, so cancelling it also cancels this fetch.
        CoroutineScope(Dispatchers.IO + job).launch {
            runCatching {
                withContext(context = Dispatchers.Main) {
                    postLoading()
                }

                repository.remittanceApiServices.getContactList(
                    offset = query.offset,
                    limit = query.limit,
                    recent = query.recent,
                    gateway = query.gateway
                )
            }.onFailure {
                withContext(context = Dispatchers.Main) {
                    postFailure(it)
                }
            }.onSuccess {
                if (it.isSuccessful && it.body() != null) {
                    if (it.body()?.status == "success") {
                        withContext(context = Dispatchers.Main) {
                            postContactList(it)
                        }
                    } else {
                        withContext(context = Dispatchers.Main) {
                            postContactCode(it)
                        }
                    }
                } else {
                    withContext(context = Dispatchers.Main) {
                        postStatusCode(it)
                    }
                }
            }
            
            job.complete()
        }
    }
}
