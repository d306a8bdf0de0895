/*
 * Shows a bottom sheet offering two ways forward when the price check finds no flight. The text
 * option tvOptionFirst goes back to flight search, and tvOptionSecond goes back to the booking
 * screen. onCreateView checks that six required children exist but keeps only the root and the two
 * options in its binding. onViewCreated and onClick read that binding with !!, so they need
 * onCreateView to have succeeded first.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.uxcam.UXCam
import app.hometown.support.BaseBottomSheetFragment
import viewbinding.TextPairBinding

class CheckPriceNoFlightBottomSheetDialogFragment : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * Non-null only after onCreateView finds all six children; no other shown code assigns it.
     */
    private var binding: TextPairBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_check_price_no_flight_bottom_sheet_dialog, container, false)
        // Every required child must be present; the first missing one is reported by name
        var missingId = R.id.tvDescription
        if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDescription) != null) {
            missingId = R.id.tvNoFlight
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvNoFlight) != null) {
                missingId = R.id.tvOptionFirst
                // The two options are the only clickable children, so they are the only ones
                // stored; the rest are checked for presence only.
                val first = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvOptionFirst)
                if (first != null) {
                    missingId = R.id.tvOptionSecond
                    val second = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvOptionSecond)
                    if (second != null) {
                        missingId = R.id.tvTitle
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTitle) != null) {
                            missingId = R.id.viewDivider
                            if (ViewBindings.findChildViewById<View>(view, R.id.viewDivider) != null) {
                                // The layout root must be a ConstraintLayout, or the cast throws.
                                val root = view as ConstraintLayout
                                binding = TextPairBinding(root, first, second)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // missingId always holds the id whose lookup failed first. If tvOptionSecond is missing,
        // the four earlier checks pass and the message names tvOptionSecond.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags this sheet by name each time the fragment is created.
        UXCam.tagScreenName("CheckPriceNoFlightBottomSheetDialogFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        // One listener serves both option views; onClick routes by id.
        setOnClickListenerForAll(listOf(b.second, b.first), this)
    }

    override fun onClick(v: View?) {
        val b = binding!!
        when (v?.id) {
            b.second.id -> {
                // Inclusive false leaves the booking destination on the stack and removes the
                // sheet and anything above it.
                getNavController()?.popBackStack(R.id.fragment_flight_booking, false)
            }
            b.first.id -> {
                // Goes back further, to flight search, again leaving that destination in place.
                getNavController()?.popBackStack(R.id.flightSearchFragment, false)
            }
        }
    }

}
