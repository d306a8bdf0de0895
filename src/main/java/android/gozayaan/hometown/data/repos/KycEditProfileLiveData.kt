/*
 * Runs a KYC profile update whenever this LiveData gains an active observer and publishes each
 * stage to it. The request runs on IO as a child of the repository's job. Every state change hops
 * to Main, because LiveData's value setter requires the main thread. A loading handler runs first,
 * then the PATCH is sent. The outcome goes to one of four handler classes, and the job is
 * completed afterwards.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class KycEditProfileLiveData(
    private val repository: RemittanceRepository,
    private val body: KycVerificationBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // Nothing runs when the repository has no job. Because that job is the coroutine's parent,
        // cancelling it also cancels the request.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                runCatching {
                    withContext(Dispatchers.Main) { KycEditProfileLoading(this@KycEditProfileLiveData).invoke() }
                    // Only an empty first name and an empty phone send the address-only body
                    val updateProfileBody: RequestBody = when {
                        body.firstName.isNullOrEmpty() -> {
                            when {
                                body.phone.isNullOrEmpty()-> body.requestBodyForAddress()
                                else -> body.requestBody()
                            }
                        }
                        else -> body.requestBody()
                    }

                    repository.remittanceApiServices.updateProfilePatch(
                        body = updateProfileBody
                    )
                }.onSuccess { response ->
                    if(response.isSuccessful && response.body() != null){
                        // A 2xx response that has a body still goes to the status-message handler
                        // unless its status is exactly "success".
                        when (response.body()?.status) {
                            "success" -> {
                                withContext(Dispatchers.Main){ KycEditProfileSuccess(this@KycEditProfileLiveData,response).invoke() }
                            }
                            else -> {
                                withContext(Dispatchers.Main){ KycEditProfileStatusMessage(this@KycEditProfileLiveData,response).invoke()  }
                            }
                        }
                    }else{
                        withContext(Dispatchers.Main){ KycEditProfileErrorCode(this@KycEditProfileLiveData,response).invoke() }
                    }
                }.onFailure { exception ->
                    withContext(Dispatchers.Main){ KycEditProfileFailure(this@KycEditProfileLiveData,exception).invoke() }
                }
                // This line runs after whichever handler was chosen and marks the repository's
                // shared job complete.
                job.complete()
            }
        }
    }
}
