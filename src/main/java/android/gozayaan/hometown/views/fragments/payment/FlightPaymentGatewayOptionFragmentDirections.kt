package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResultDataItem
import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * Directions from the gateway list. goToGoToPaymentFragment opens the gateway's page in the web
 * payment screen; the payment result also stays in BookingViewModel.paymentResult, which that
 * screen reads.
 */
class FlightPaymentGatewayOptionFragmentDirections private constructor() {

    private data class GoToGoToPaymentFragment(val paymentResult: CreatePaymentResultDataItem) : NavDirections {
        override val actionId: Int = R.id.goToPaymentFragment
        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("paymentResult", paymentResult) }
    }

    companion object {
        fun goToGoToPaymentFragment(paymentResult: CreatePaymentResultDataItem): NavDirections =
            GoToGoToPaymentFragment(paymentResult)
    }
}
