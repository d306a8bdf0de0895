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

        // Runs on every activation, so each new active observer triggers a fresh request; with no
        // repository job nothing is requested or published.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // Any exception thrown here, including from the request call, is published through
                // publishFailure instead of propagating.
                runCatching {
                    withContext(Dispatchers.Main) { publishLoading(this@RemittanceByIdLiveData) }
                    repository.remittanceApiServices.getRemittanceById(
                        remittanceId = remittanceId
                    )
                }.onSuccess { response ->
                    if (!response.isSuccessful || response.body() == null) {
                        withContext(Dispatchers.Main) { publishHttpError(response) }
                        return@onSuccess
                    }
                    // body() is non-null here because the null case returned above.
                    if (response.body()!!.status == "success") {
                        withContext(Dispatchers.Main) { publishSuccess(response) }
                    } else {
                        withContext(Dispatchers.Main) { publishUnsuccessful(response) }
                    }
                }.onFailure { error ->
                    withContext(Dispatchers.Main) { publishFailure(error) }
                }
                // The repository job is finished once the request has been handled.
                job.complete()
            }
        }
    }

}
