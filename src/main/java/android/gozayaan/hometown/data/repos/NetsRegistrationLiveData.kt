/*
 * Sends the NETS registration request when an observer becomes active and hands the loading step,
 * then the outcome, to state objects built with this LiveData and invoked on the main thread. The
 * call runs on Dispatchers.IO under the repository's job, which is completed afterwards.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetsRegistrationLiveData(
    private val repository: BookingRepository,
    private val body: NetsRegistrationBody
) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // With no repository job nothing is sent; each new activation that finds a job sends the
        // request again.
        repository.job?.let { parentJob ->
            CoroutineScope(Dispatchers.IO + parentJob).launch {
                val result = runCatching {
                    // Inside runCatching, so a throw here goes to NetsRegistrationFailure like a
                    // network failure.
                    withContext(Dispatchers.Main) { NetsRegistrationLoading(this@NetsRegistrationLiveData)() }
                    repository.jwtApiServices.netsRegistration(body = body)
                }
                // Example: a 200 reply with a null body, or a 404 reply, goes to
                // NetsRegistrationHttpError.
                result.getOrNull()?.let { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // A successful reply whose status is not exactly "success" goes to
                        // NetsRegistrationRejected.
                        if (response.body()?.status == "success") {
                            withContext(Dispatchers.Main) { NetsRegistrationSuccess(this@NetsRegistrationLiveData, response)() }
                        } else {
                            withContext(Dispatchers.Main) { NetsRegistrationRejected(this@NetsRegistrationLiveData, response)() }
                        }
                    } else {
                        withContext(Dispatchers.Main) { NetsRegistrationHttpError(this@NetsRegistrationLiveData, response)() }
                    }
                } ?: result.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) { NetsRegistrationFailure(this@NetsRegistrationLiveData, it)() }
                }
                // Runs after every handled outcome, including a caught throw.
                parentJob.complete()
            }
        }
    }
}
