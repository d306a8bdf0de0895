/*
 * A LiveData that calls the token verification service on the IO dispatcher each time it becomes
 * active, and publishes a LiveDataState on the main thread. Each outcome goes to its own action
 * object: loading first, then success, a non-success status, an HTTP error or empty body, or a
 * thrown error. The repository's job is completed afterwards.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyTokenLiveData(
    private val homeRepository: HomeRepository,
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        val activeJob = homeRepository.job
        // Without a repository job, no request is made and the current value stays as it is.
        if (activeJob != null) {
            // Adding the repository job to the context makes this coroutine its child, so
            // cancelling that job also cancels the request.
            CoroutineScope(Dispatchers.IO + activeJob).launch {
                kotlin.runCatching {
                    withContext(Dispatchers.Main) {
                        VerifyTokenLoadingAction(this@VerifyTokenLiveData)()
                    }

                    homeRepository.jwtApiServices.verifyToken()
                }.onSuccess { response ->
                    val data = response.body()

                    if (response.isSuccessful && data != null) {
                        // A null status or any other text falls through to the code action.
                        if (data.status.equals("success")) {
                            withContext(Dispatchers.Main) {
                                VerifyTokenSuccessAction(this@VerifyTokenLiveData, response)()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                VerifyTokenCodeAction(this@VerifyTokenLiveData, response)()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            VerifyTokenStatusCodeAction(this@VerifyTokenLiveData, response)()
                        }
                    }
                }.onFailure { error ->
                    withContext(Dispatchers.Main) {
                        VerifyTokenFailureAction(this@VerifyTokenLiveData, error)()
                    }
                }

                // This runs after every branch, once any action has run.
                activeJob.complete()
            }
        }
    }
}
