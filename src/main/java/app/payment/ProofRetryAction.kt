package app.payment

import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import functions.NoArgFunction

/**
 * Runs after the token was renewed (BaseFragment.postToMain) for a request of the proof upload
 * screen that failed with 401/403: the request's trigger is set again with the same value, so its
 * stream runs it once more.
 * kind 0: the booking payment with the proofs; 1: the second remittance proof upload; 2: the
 * remittance collection; 3: the first remittance proof upload; 4: the flight proof upload.
 */
class ProofRetryAction(val fragment: PaymentProofUploadFragment, val kind: Int) : NoArgFunction {
    override fun invoke() {
        when (kind) {
            0 -> with(fragment.paymentViewModel.bookingTrigger) { value = value }
            1 -> with(fragment.addRemittancePassportPhoto2) { value = value }
            2 -> with(fragment.viewModel.paymentCollectionLive) { value = value }
            3 -> with(fragment.addRemittancePassportPhoto1) { value = value }
            else -> with(fragment.paymentViewModel.flightsProofImage) { value = value }
        }
    }
}
