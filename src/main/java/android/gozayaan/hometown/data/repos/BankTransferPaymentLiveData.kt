/*
 * Turns a bank transfer payment into observable state: on becoming active, it launches a coroutine
 * on the IO dispatcher within the repository's job and passes itself to sendBankTransferPayment,
 * which receives this LiveData to publish into.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BankTransferPaymentLiveData(
    private val repository: BookingRepository,
    private val paymentBody: BankTransferPaymentBody,
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no repository job, no request is launched.
        repository.job?.let { context ->
            CoroutineScope(Dispatchers.IO + context).launch {
                sendBankTransferPayment(context, repository, paymentBody, this@BankTransferPaymentLiveData)
            }
        }
    }
}
