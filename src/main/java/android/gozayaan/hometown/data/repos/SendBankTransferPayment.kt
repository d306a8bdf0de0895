package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The request BankTransferPaymentLiveData launches, with the same states as
 * BookingRepository.bankTransferPayment; the job is completed afterwards.
 */
internal suspend fun sendBankTransferPayment(
    job: CompletableJob,
    repository: BookingRepository,
    paymentBody: BankTransferPaymentBody,
    liveData: BankTransferPaymentLiveData,
) {
    runCatching {
        withContext(Dispatchers.Main) { liveData.value = LiveDataState(isInProgress = true) }
        repository.jwtApiServices.bankTransferTransaction(body = paymentBody)
    }.onSuccess { response ->
        withContext(Dispatchers.Main) {
            liveData.value = if (response.isSuccessful && response.body() != null) {
                // A 2xx body counts only when its status is exactly "success".
                if (response.body()?.status == "success") {
                    val result = response.body()?.bankTransferResponseResult as CreatePaymentResult
                    LiveDataState(onSuccess = LiveDataEvent(result))
                } else {
                    LiveDataState(
                        onError = LiveDataEvent(
                            response.body()?.code ?: response.body()?.message ?: response.code()
                        )
                    )
                }
            } else {
                LiveDataState(onError = LiveDataEvent(response.code().toString()))
            }
        }
    }.onFailure { e ->
        withContext(Dispatchers.Main) { liveData.value = ErrorParser.whenFailed(e) }
    }
    job.complete()
}
