package app.payment

import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragment
import functions.NoArgFunction

/**
 * Runs after the token was renewed (BaseFragment.postToMain) for a request of the gateway screen
 * that failed with 401/403: the request's trigger is set again with the same value, so its stream
 * runs it once more.
 * kind 0: the NETS debit; 1: the payment creation; 2: the NETS registration; 3: the PayNow
 * payment; 4: the gateway list.
 */
class FlightPaymentRetryAction(val fragment: FlightPaymentGatewayOptionFragment, val kind: Int) : NoArgFunction {
    override fun invoke() {
        with(fragment.viewModel) {
            when (kind) {
                0 -> netsDebitBody.value = netsDebitBody.value
                2 -> netsRegistration.value = netsRegistration.value
                3 -> bookingTrigger.value = bookingTrigger.value
                4 -> gatewaysTrigger.value = gatewaysTrigger.value
                else -> createPaymentBody.value = createPaymentBody.value
            }
        }
    }
}
