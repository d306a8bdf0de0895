/*
 * Bottom sheet that tells the user a fare changed and lets them accept it or start a new search.
 * onCreateView inflates the layout, checks that every required child exists and keeps the two
 * buttons and the message view in binding. onViewCreated then wires both buttons to onClick and
 * fills the message from the activity-shared BookingViewModel. Accepting logs an event and
 * dismisses the sheet, while a new search logs an event and pops back to flight search.
 * onCreateView must set binding before onViewCreated or onClick runs, since both dereference it
 * with !!.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.priceChangeAgreedEvent
import android.gozayaan.hometown.data.utils.priceChangeNewSearchInitiatedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.segment.analytics.Properties
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.hometown.support.BaseBottomSheetFragment
import viewbinding.TextTripleBinding
import app.viewmodel.BookingViewModel
import views.ViewFinder as ViewLookup
class PriceChangeBottomSheetDialogFragment : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * Built from btn_agree, btn_new_search and tv_price_change_message, in that order, and null
     * until onCreateView succeeds.
     */
    private var binding: TextTripleBinding? = null
    private val viewModel: BookingViewModel by sharedStateViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen for UXCam on every creation, including recreation after a configuration
        // change.
        UXCam.tagScreenName("PriceChangeBottomSheetDialogFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with attachToRoot false, and the returned view is the one
        // attached.
        val view = inflater.inflate(R.layout.fragment_price_change_bottom_sheet, container, false)
        // Every required child must be present; missingId holds the one being checked for the error message.
        var missingId = R.id.btn_agree
        // Each lookup runs only if the one before it succeeded, so the first missing view in this
        // order is the one reported.
        val first = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.btn_agree)
        if (first != null) {
            missingId = R.id.btn_new_search
            val second = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.btn_new_search)
            if (second != null) {
                missingId = R.id.guideline
                // The guideline and the text views before the message are only checked for
                // presence and are not kept in binding.
                if ((ViewLookup.findChildViewById<Guideline>(view, R.id.guideline)) != null) {
                    missingId = R.id.tv_header
                    if ((ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_header)) != null) {
                        missingId = R.id.tv_info
                        if ((ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_info)) != null) {
                            missingId = R.id.tv_note
                            if ((ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_note)) != null) {
                                missingId = R.id.tv_price_change_heading
                                if ((ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_price_change_heading)) != null) {
                                    missingId = R.id.tv_price_change_label
                                    if ((ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_price_change_label)) != null) {
                                        missingId = R.id.tv_price_change_message
                                        val third = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_price_change_message)
                                        if (third != null) {
                                            missingId = R.id.view_divider
                                            if (ViewLookup.findChildViewById<View>(view, R.id.view_divider) != null) {
                                                // The layout root must be a ConstraintLayout,
                                                // otherwise this cast throws ClassCastException even
                                                // though all children were found.
                                                val layout = view as ConstraintLayout
                                                binding = TextTripleBinding(layout, first, second, third)
                                                return layout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a layout without tv_note leaves
        // missingId at R.id.tv_note, and its resource name is reported.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        binding!!.let { setOnClickListenerForAll(listOf(it.first, it.second), this) }
        binding!!.let { b ->
            val checkPrice = viewModel.checkPriceResult
            // One option or a null result (the ?: 1 default) picks the single-fare text, and two
            // or more picks the all-fares text. For example, 3 options gives
            // text_price_changed_all.
            val text = getString(if ((checkPrice?.options?.size ?: 1) > 1) R.string.text_price_changed_all else R.string.text_price_changed_single)
            b.third.text = text
        }
    }

    /**
     * A click from any other view, or a null view, matches neither id and does nothing.
     */
    override fun onClick(v: View?) {
        binding!!.let { b ->
            when (v?.id) {
                b.first.id -> {
                    // Logs the event with empty Properties before dismissing.
                    priceChangeAgreedEvent(Properties())
                    dismiss()
                }
                b.second.id -> {
                    // The event is logged before navigation, so it is recorded even when no
                    // controller is found.
                    priceChangeNewSearchInitiatedEvent(Properties())
                    // Pops every destination above the route screen (flightSearchFragment) and keeps it. If
                    // there is no controller, nothing happens and the sheet stays open.
                    getNavController()?.popBackStack(R.id.flightSearchFragment, false)
                }
            }
        }
    }
}
