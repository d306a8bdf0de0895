package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * App-wide (single) view model: a "Transaction Updated" push puts its body and title here for the
 * open remittance payment screens, instead of showing a notification.
 */
class KoinViewModel : ViewModel() {
    val showTransactionNotification = MutableLiveData<String>()
    val transactionTitle = MutableLiveData<String>()
}
