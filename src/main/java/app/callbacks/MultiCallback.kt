/*
 * Routes callbacks from a wheel scroll control, a crop screen, a payment SDK status callback and
 * an object pool to whatever object `data` holds. The constructor fixes `type`, and `type` decides
 * how `success` and `failure` behave. The scale, wrap and reset overrides cast `data` to
 * UCropActivity. `success` and `failure` cast it to the booking payment fragment when `type` is 6,
 * and to the add-card success fragment for any other type. `recycle` treats `data` as the pool
 * deque. Each instance must be built with the `data` its callbacks expect, or the first cast
 * throws.
 */
package app.callbacks

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragment
import android.gozayaan.hometown.views.fragments.payment.NetsAddCardSuccessFragment
import android.util.Log
import android.widget.EditText
import com.quamera.nofsdk.request.StatusCallback
import com.yalantis.ucrop.UCropActivity
import crop.CropActionListener
import androidx.emoji2.viewsintegration.EmojiEditTextHelper as EditTextHelper
import pool.PooledItem
import wheel.WheelScrollListener
import java.util.ArrayDeque

// One class serving several roles; `type` selects the role and `data` holds its target.
class MultiCallback :
    WheelScrollListener,
    CropActionListener,
    StatusCallback<String?, String?> {
    /**
     * Fixed at construction: 6 selects the booking-payment branch in success and failure, and
     * every other value falls into the add-card branch there.
     */
    val type: Int
    var data: Any? = null

    /**
     * Nothing here checks that `data` matches `type`; the caller is responsible for pairing them.
     */
    constructor(type: Int, data: Any?) {
        this.type = type
        this.data = data
    }

    /**
     * Always type 5, with `data` holding an emoji helper bound to the given EditText.
     */
    constructor(text: EditText) {
        type = 5
        data = EditTextHelper(text)
    }

    /**
     * Only type 2 gets its pool, an empty ArrayDeque. For other types `data` stays null until
     * assigned from outside, since it is a var.
     */
    constructor(type: Int) {
        this.type = type
        if (type == 2) data = ArrayDeque<PooledItem>(0)
    }


    /**
     * The step is fl × (maxScale − minScale) / 15000. For example, with min 1, max 4 and fl 500,
     * the step is 500 × 3 / 15000 = 0.1. A positive fl passes the new absolute scale to x.i, while
     * a negative one passes the ratio new/current to x.h. For current 2 and fl −500 that ratio is
     * 1.9 / 2 = 0.95. Both use the centre of x.s as the pivot.
     */
    override fun onScale(fl: Float) {
        val activity = data as UCropActivity
        if (fl > 0) {
            activity.x.i(
                activity.x.currentScale + fl * ((activity.x.maxScale - activity.x.minScale) / 15000),
                activity.x.s.centerX(),
                activity.x.s.centerY()
            )
        } else {
            val newScale =
                activity.x.currentScale + fl * ((activity.x.maxScale - activity.x.minScale) / 15000)
            val centerX = activity.x.s.centerX()
            val centerY = activity.x.s.centerY()
            // Zoom out only while the result stays at or above the minimum scale
            if (newScale >= activity.x.minScale) {
                activity.x.h(newScale / activity.x.currentScale, centerX, centerY)
            }
        }
    }

    override fun wrapCropBounds() {
        val activity = data as UCropActivity
        // The flag is always passed as true here.
        activity.x.setImageToWrapCropBounds(true)
    }

    // Clears the item and returns it to the pool
    @Synchronized
    fun recycle(obj: PooledItem) {
        // Both fields are cleared before the offer so a pooled item keeps nothing from its last
        // use. The lock is this instance, so recycle calls on one callback are serialized, which
        // the non-thread-safe ArrayDeque needs. Only a type 2 instance holds a deque.
        obj.data = null
        obj.state = null
        (data as ArrayDeque<PooledItem>).offer(obj)
    }

    override fun resetCrop() {
        val activity = data as UCropActivity
        activity.x.f()
    }

    override fun success(obj: String?) {
        when (type) {
            6 -> {
                // A null code throws here, because `as String` does not accept null.
                val netsAuthorisationCode = obj as String
                with(data as FlightPaymentGatewayOptionFragment) {
                    val debitBodyData = viewModel.netsDebitBody
                    // The amount the debit was made for (Debit got it in cents).
                    val amount = sharedViewModel.getTotalPriceText(navArgs.ticketingList)
                    // The booking result's invoice id wins when present; otherwise it comes from
                    // the ticketing list in the nav args. It is null if neither has one.
                    val invoiceId =
                        if (viewModel.bookingResult != null && viewModel.bookingResult?.invoiceId != null)
                            viewModel.bookingResult?.invoiceId
                        else navArgs.ticketingList?.invoice?.invoiceId
                    // Any region other than the three listed gives an empty currency string.
                    val currency = when (PrefManager.region) {
                        "SG" -> "SGD"
                        "MY" -> "MYR"
                        "BD" -> "BDT"
                        else -> ""
                    }
                    // Spaces are stripped, so "12 34 56" becomes "123456". The value stays null
                    // when there is no user or number.
                    val phoneNumber = PrefManager.user?.fullContactNumber
                    var connectedMobileNumber: String? = null
                    if (phoneNumber != null) {
                        connectedMobileNumber = phoneNumber.replace(" ", "")
                    }
                    // Assigning the value is what hands the debit request to the view model's
                    // observers. The arguments are positional: amount, currency, fixed channel
                    // labels, invoice, mobile number, the SDK's code, and an empty last field.
                    debitBodyData.value = NetsDebitBody(
                        amount,
                        currency,
                        "NETSCLICK",
                        invoiceId,
                        connectedMobileNumber,
                        "CARDS",
                        netsAuthorisationCode,
                        "ANDROID",
                        "BOOKING_PAYMENT",
                        ""
                    )
                }
            }
            else -> {
                val netsAuthorisationCode = obj as String
                // The stored card is cleared and the refresh flag raised before any view work, so
                // these happen even if the view is already gone.
                PrefManager.clearNetsCard()
                val fragment = data as NetsAddCardSuccessFragment
                // Screens that show the saved card (NetsCardCallback kind 0) redraw it.
                fragment.viewModel.refreshNetsCards.value = true
                // `_binding` may be null once the fragment's view is destroyed; the check keeps
                // the loader hide from touching a released view.
                val binding = fragment._binding
                if (binding != null)
                    binding.loadingLayout.setGone()

                // Deep-link navigation happens only when a controller is found; otherwise the
                // screen stays where it is.
                val navController = fragment.getNavController()
                if (navController != null) {
                    navController.handleDeepLink(fragment.requireActivity())
                }
            }
        }
    }

    override fun failure(obj: String?) {
        when (type) {
            // Only the progress layout is hidden, and the safe calls make this do nothing when the
            // binding is gone.
            6 -> {
                // obj may be null.
                val message = obj
                (data as FlightPaymentGatewayOptionFragment).binding?.progressLayout?.setGone()
            }
            else -> {
                val message = obj
                // Logged under the "deregistration" tag before the loader is hidden.
                Log.d("deregistration", "deregistration failure $message")

                (data as NetsAddCardSuccessFragment)._binding?.loadingLayout?.setGone()
            }
        }
    }
}
