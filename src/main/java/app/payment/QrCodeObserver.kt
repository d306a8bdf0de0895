package app.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.views.fragments.payment.HitPayPaymentSuccessFragmentArgs
import android.gozayaan.hometown.views.fragments.payment.QrCodeViewBottomSheetFragment
import androidx.lifecycle.Observer
import app.viewmodel.RemittanceKycViewModel
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

/**
 * A "Transaction Updated" push while the PayNow QR code is shown: the HitPay payment went through,
 * so the HitPay success screen (type Flight or Remittance, as the sheet's payment) takes the
 * sheet's place. The body is consumed; the empty body the view model then holds is ignored.
 */
class QrCodeObserver(private val fragment: QrCodeViewBottomSheetFragment) : Observer<String> {
    override fun onChanged(value: String) {
        if (value.isEmpty() || !fragment.isAdded) return
        fragment.koinViewModel.showTransactionNotification.value = ""
        // A paid remittance ends its send, as the transfer proof's does: the next starts afresh.
        if (fragment.args.isFromRemittance) fragment.sharedStateViewModel<RemittanceKycViewModel>().value.clearRemittanceState()
        fragment.getNavController()?.navigate(R.id.hitPayPaymentSuccessFragment,
            HitPayPaymentSuccessFragmentArgs(if (fragment.args.isFromRemittance) "Remittance" else "Flight").toBundle())
    }
}
