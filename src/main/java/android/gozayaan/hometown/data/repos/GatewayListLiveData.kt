/*
 * When this LiveData gains an active observer, it fetches the gateway list for its gateway type on
 * an IO coroutine and routes the outcome to one of five update helpers on the main thread. A
 * loading update runs first. A successful response whose body has status "success" goes to the
 * success helper, and any other body goes to the status-error helper. An unsuccessful or empty
 * response goes to the HTTP-error helper, and a thrown exception goes to the failure helper.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGatewayResponse
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class GatewayListLiveData(
    private val repository: RemittanceRepository,
    private val gatewayType: String
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no repository job, nothing is fetched and no state is posted; otherwise every
        // activation launches a new request.
        repository.job?.let {
            // Adding the repository's job makes this coroutine its child, so cancelling that job
            // cancels the request.
            CoroutineScope(Dispatchers.IO + it).launch {
                // runCatching wraps both the loading switch and the API call, so an exception from
                // either reaches onFailure.
                runCatching {
                    withContext(Dispatchers.Main) {
                        showGatewayListLoading()
                    }
                    repository.remittanceApiServices.getGatewayList(
                        gatewayType = gatewayType
                    )
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // Only the exact string "success" counts; any other status, including
                        // null, is handled as a status error.
                        if (response.body()?.status == "success")
                            withContext(Dispatchers.Main) { postGatewayListSuccess(response) }
                        else
                            withContext(Dispatchers.Main) { postGatewayListStatusError(response) }
                    } else
                        withContext(Dispatchers.Main) { postGatewayListHttpError(response) }
                }.onFailure {
                    withContext(Dispatchers.Main) { postGatewayListFailure(it) }
                }
                // This runs after whichever outcome was posted, so the repository's job is
                // completed once the request ends.
                it.complete()
            }
        }
    }

    // Gateway List API
    private fun showGatewayListLoading() =
        GatewayListLoadingUpdate(this).run()

    private fun postGatewayListSuccess(response: Response<RemittanceGatewayResponse>) =
        GatewayListSuccessUpdate(this, response).run()

    private fun postGatewayListStatusError(response: Response<RemittanceGatewayResponse>) =
        GatewayListCodeUpdate(this, response).run()

    private fun postGatewayListHttpError(response: Response<RemittanceGatewayResponse>) =
        GatewayListStatusCodeUpdate(this, response).run()

    private fun postGatewayListFailure(error: Throwable) =
        GatewayListErrorUpdate(this, error).run()
}
