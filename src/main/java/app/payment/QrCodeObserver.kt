package app.payment

import android.gozayaan.hometown.views.fragments.payment.QrCodeViewBottomSheetFragment
import androidx.lifecycle.Observer

/**
 * A "Transaction Updated" push while the PayNow QR code is shown: the payment has moved on, so the
 * sheet closes. The empty body the view model may hold from before is ignored.
 */
class QrCodeObserver(private val fragment: QrCodeViewBottomSheetFragment) : Observer<String> {
    override fun onChanged(value: String) {
        if (value.isNotEmpty() && fragment.isAdded) fragment.dismiss()
    }
}
