/*
 * Each time this LiveData gains an active observer, it fetches the cash-back campaign status on IO
 * as a child of the repository job. It posts an in-progress state first, then exactly one success
 * or error state, switching to Main for every assignment. Afterwards it completes the job.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CashBackCampaignStatusLiveData(private val repository: HomeRepository) :
    LiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // With no repository job there is no request and no state change, and cancelling the job
        // also cancels a request in flight.
        this.repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        value = LiveDataState(
                            isInProgress = true
                        )
                    }

                    // An exception from this call, or from the Main switch above, goes to
                    // onFailure and does not escape the coroutine.
                    return@runCatching repository.apiServices.checkCashBackCampaignStatus()
                }.onSuccess { response ->
                    val campaignStatus = response.body()
                    // An HTTP error or an empty body skips the status check and reports only the
                    // numeric code, such as "404".
                    if (response.isSuccessful && campaignStatus != null) {
                        if (campaignStatus.status == "success") {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(
                                    onSuccess = LiveDataEvent(
                                        response.body()?.result as ArrayList<AppStatusCheckResult>
                                    )
                                )
                            }
                        } else {
                            // Here isSuccessful is already true, so takeUnless yields null and the
                            // message always comes from ErrorParser.parseError on the code.
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(
                                    onError = LiveDataEvent(
                                        response.message().takeUnless { response.isSuccessful }
                                            ?: ErrorParser.parseError(response.code())
                                    )
                                )
                            }
                        }

                    } else {
                        withContext(Dispatchers.Main) {
                            value = LiveDataState(
                                onError = LiveDataEvent(
                                    response.code().toString()
                                )
                            )
                        }
                    }

                }.onFailure { throwable ->
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(throwable)
                    }
                }

                // Mark the repository job as finished once the check is done
                job.complete()
            }
        }
    }
}
