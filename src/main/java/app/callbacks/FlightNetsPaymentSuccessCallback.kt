package app.callbacks

import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragment
import com.quamera.nofsdk.request.StatusCallback

/**
 * The card SDK's answer to a NETS debit repeated with the cardholder's PIN (response code U9):
 * the new authorisation code is charged through the backend for the same order; a failure (PIN
 * cancelled, no token...) leaves the screen with an error. Kind 25 is the flight payment screen.
 */
class FlightNetsPaymentSuccessCallback(
    val fragment: FlightPaymentGatewayOptionFragment,
    val kind: Int,
    val orderRef: String
) : StatusCallback<String, String> {
    override fun success(result: String?) {
        fragment.sendNetsDebit(result, orderRef)
    }

    override fun failure(error: String?) {
        fragment.hideLoading()
        fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
    }
}
