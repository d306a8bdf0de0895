package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.X_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetsRegistrationLiveData(
    private val repository: BookingRepository,
    private val body: NetsRegistrationBody
) : MutableLiveData<LiveDataState>() {
    /**
     * Runs whenever the first observer becomes active, so each reactivation sends a new
     * registration request.
     */
    override fun onActive() {
        super.onActive()
        // Without a repository job nothing is launched and no state is posted.
        repository.job?.let { parentJob ->
            CoroutineScope(Dispatchers.IO + parentJob).launch {
                val result = runCatching {
                    // Inside runCatching, so a throw here goes to handleNetsException like a
                    // network failure.
                    withContext(Dispatchers.Main) { prepareNetsRegistration() }
                    repository.jwtApiServices.netsRegistration(body = body)
                }
                result.getOrNull()?.let { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // A successful reply whose status is not exactly "success" goes to the
                        // failure handler.
                        if (response.body()?.status == "success") {
                            withContext(Dispatchers.Main) { handleNetsSuccess(response) }
                        } else {
                            withContext(Dispatchers.Main) { handleNetsFailure(response) }
                        }
                    } else {
                        withContext(Dispatchers.Main) { handleNetsUnsuccessful(response) }
                    }
                } ?: result.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) { handleNetsException(it) }
                }
                (parentJob as X_2).X()
            }
        }
    }
}
