package callbacks

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.views.fragments.payment.NetsAddCardSuccessFragment
import android.util.Log
import com.quamera.nofsdk.request.StatusCallback

/**
 * The card SDK's answer to a NETS debit on the card screen (NetsAddCardSuccessFragment): the debit
 * data is charged through the backend as a NetsDebitBody (viewModel.netsDebitBody, whose answer
 * FragmentStateObserver kind 12 handles). Kind 10 is the first debit; kind 26 the debit repeated
 * with the PIN after a U9 answer, which continues the order [orderId]. A failure (PIN cancelled,
 * no token left, ...) hides the loading layout.
 */
class DebitResultCallback(
    private val kind: Int,
    private val fragment: NetsAddCardSuccessFragment,
    private val orderId: String = ""
) : StatusCallback<String?, String?> {
    override fun success(result: String?) {
        with(fragment) {
            val ticketingList = navArgs.ticketingList
            // The invoice of the ticket being paid, else of the booking just made.
            val invoiceId = ticketingList?.invoice?.invoiceId ?: viewModel.bookingResult?.invoiceId
            // Any region other than these three yields an empty currency string.
            val currency = when (PrefManager.region) {
                "SG" -> "SGD"
                "MY" -> "MYR"
                "BD" -> "BDT"
                else -> ""
            }
            // The card is registered under the flight or the remittance user's number.
            val contactNumber = if (navArgs.isFlightJourney) PrefManager.user?.fullContactNumber
            else PrefManager.remittanceUser?.fullContactNumber
            viewModel.netsDebitBody.value = NetsDebitBody(
                sharedViewModel.getTotalPriceText(ticketingList),
                currency,
                "NETSCLICK",
                invoiceId,
                contactNumber?.replace(" ", ""),
                "CARDS",
                result,
                "ANDROID",
                "BOOKING_PAYMENT",
                if (kind == 26) orderId else ""
            )
        }
    }

    override fun failure(error: String?) {
        Log.d("netsDebit", "nets debit failure $error")
        fragment._binding?.loadingLayout?.setGone()
    }
}
