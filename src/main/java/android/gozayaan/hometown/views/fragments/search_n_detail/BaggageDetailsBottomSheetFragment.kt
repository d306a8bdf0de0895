/*
 * Shows a bottom sheet with baggage allowance text for the selected flight, using a view model
 * shared with the host activity. onCreateView inflates and binds the views by hand, and
 * onViewCreated wires clicks, back handling and observers. onResume either asks the view model to
 * load route details or renders what is already loaded. returnFlow decides which leg
 * renderBaggageState draws, and showDepartureBaggage and showReturnBaggage set it and re-render.
 * The binding is cleared in onDestroy, so any method using it must run while it is set.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import app.actions.CallbackWrapper
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.baggageDetailsClosedEvent
import android.gozayaan.hometown.data.utils.departureBaggageDetailsOpenedEvent
import android.gozayaan.hometown.data.utils.returnBaggageDetailsOpenedEvent
import android.gozayaan.hometown.utils.applyDarkTextStyle
import android.gozayaan.hometown.utils.applyLightTextStyle
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import app.hometown.support.BaseBottomSheetFragment
import bindings.DateOfBirthBinding
import app.actions2.BackPressAction
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ContextColors
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.FlightBookingViewModel
import app.databinding.wrapper.ButtonBinding
import views.ViewFinder

class BaggageDetailsBottomSheetFragment() : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * Nullable so it can be released in onDestroy; every use goes through !!, which throws once it
     * is null.
     */
    var binding: DateOfBirthBinding? = null
    /**
     * Koin's sharedStateViewModel returns the activity-scoped instance, so baggage data loaded by
     * other screens is visible here.
     */
    val viewModel: FlightBookingViewModel by sharedStateViewModel()

    /**
     * false selects the departure leg and true the return leg; it reaches getBaggageMessage as 0
     * or 1.
     */
    var returnFlow: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558470, container, false)

        // Looks up a required child; the first missing one is reported by its resource name.
        fun requireChild(id: Int): View = ViewFinder.findChildView(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Lookups run in order and throw on the first missing child, so a layout lacking any of
        // these ids fails here instead of at first use.
        val routeDetails = G1_2.x(requireChild(2131362476))
        val continueButton = ButtonBinding(27, requireChild(2131362525) as MaterialButton)
        val airlineLogo = requireChild(2131362611) as ImageView
        val expandIcon = requireChild(2131362629) as AppCompatImageView
        val closeButton = requireChild(2131362647) as AppCompatImageView
        val progressBar = requireChild(2131362963) as ProgressBar
        val summaryText = requireChild(2131363389) as AppCompatTextView
        val detailText = requireChild(2131363390) as AppCompatTextView
        val titleText = requireChild(2131363391) as AppCompatTextView
        // These children are only checked for presence and are not kept in the binding.
        requireChild(2131363499)
        requireChild(2131363502)
        requireChild(2131363503)
        requireChild(2131363761)
        requireChild(2131363854)
        // The cast assumes the inflated layout's root view is a NestedScrollView.
        binding = DateOfBirthBinding(
            view as NestedScrollView,
            routeDetails,
            continueButton,
            airlineLogo,
            expandIcon,
            closeButton,
            progressBar,
            summaryText,
            detailText,
            titleText
        )
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("BaggageDetailsBottomSheetFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The close event is logged whenever the fragment is destroyed, however the sheet was
        // dismissed.
        baggageDetailsClosedEvent(Properties())
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // On multi-leg trips the leg matching returnFlow is reselected on each resume, which also
        // logs its opened event again.
        if (viewModel.hasMultipleLegs()) {
            if (returnFlow) {
                showReturnBaggage()
            } else {
                showDepartureBaggage()
            }
        }
        // Missing departure data is requested from the view model; the result arrives through the
        // observers set up in onViewCreated.
        if (viewModel.departureBaggage == null) {
            viewModel.updateRouteDetails()
        } else {
            renderBaggageState()
        }
        // Return data is only requested for multi-leg trips; otherwise the sheet renders once
        // departure data exists.
        if (viewModel.returnBaggage == null && viewModel.hasMultipleLegs()) {
            viewModel.updateReturnRouteDetails()
        } else if (viewModel.departureBaggage != null) {
            renderBaggageState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            continueButton.button.run {
                icon = null
                backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.colorPrimary)
                text = getString(R.string.finish)
                with(routeDetails) {
                    // The fragment is the one listener for all four views, and onClick tells them
                    // apart by view id.
                    setOnClickListenerForAll(listOf(closeButton, this@run, c, d), this@BaggageDetailsBottomSheetFragment)
                }
            }
            if (viewModel.hasMultipleLegs()) {
                // Both codes come from the first flight only and stay null when no flight is
                // selected.
                val depAirportCode = viewModel.selectedFlight?.value?.flights?.firstOrNull()?.origin
                val destAirportCode = viewModel.selectedFlight?.value?.flights?.firstOrNull()?.destination

                routeDetails.c.text = getString(R.string.go_country, depAirportCode, destAirportCode)
                // The second text swaps the codes, so a first flight from A to B gives the texts A
                // to B and B to A.
                routeDetails.d.text = getString(R.string.go_country, destAirportCode, depAirportCode)

                (routeDetails.b).setVisible()
            } else {
                (routeDetails.b).setGone()
            }

            // Tying the callback to viewLifecycleOwner removes it when the view is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                BackPressAction(12, binding!!.closeButton)
            )

            // Both observers use BaggageDetailsStateObserver, with index 0 on departure data and 1
            // on return data.
            viewModel.departureBaggageDetails.observe(
                viewLifecycleOwner,
                CallbackWrapper(
                    23,
                    BaggageDetailsStateObserver(this@BaggageDetailsBottomSheetFragment, 0)
                )
            )

            viewModel.returningBaggageDetails.observe(
                viewLifecycleOwner,
                CallbackWrapper(
                    23,
                    BaggageDetailsStateObserver(this@BaggageDetailsBottomSheetFragment, 1)
                )
            )
        }
    }

    fun renderBaggageState() {
        with(binding!!) {
            // getBaggageMessage gives a title and body pair; null means there is no message, and
            // the no-baggage icon is shown instead.
            val textWithIconPair = viewModel.getBaggageMessage(requireContext(), if (returnFlow) 1 else 0)
            if (textWithIconPair != null) {
                (progressBar).setGone()
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf(titleText, summaryText, detailText, expandIcon)
                )
                airlineLogo.setImageResource(R.drawable.luggage_3x)

                titleText.text = textWithIconPair.first
                val taf = textWithIconPair.second
                // The body is split on blank lines: "A\n\nB\n\nC" gives summary A and details B
                // and drops C, while a body with no blank line leaves the details null.
                val summary = taf?.split("\n\n")?.firstOrNull()
                summaryText.text = summary

                val details = taf?.split("\n\n")?.getOrNull(1)
                detailText.text = details

            } else {
                // The progress bar is hidden in both branches, so the spinner stops whether or not
                // a message exists.
                setVisibilityForAll(View.GONE, listOf(titleText, summaryText, detailText, expandIcon))
                (progressBar).setGone()

                airlineLogo.setImageResource(R.drawable.no_baggage)
            }
        }

    }

    override fun onClick(v: View?) {
        with(binding!!) {
            when (v?.id) {
                // Close and finish do the same thing, and nothing happens if getNavController
                // returns null.
                closeButton.id -> {
                    getNavController()
                        ?.handleDeepLink(requireActivity())
                }
                continueButton.button.id -> {
                    getNavController()
                        ?.handleDeepLink(requireActivity())
                }
                routeDetails.c.id -> {
                    showDepartureBaggage()
                }
                routeDetails.d.id -> {
                    showReturnBaggage()
                }
            }
        }
    }

    fun showDepartureBaggage() {
        departureBaggageDetailsOpenedEvent(Properties())
        // returnFlow is set before rendering because renderBaggageState reads it to pick the leg.
        returnFlow = false
        with(binding!!) {
            routeDetails.run {
                // The chosen leg's text gets the dark style and the other text the light one.
                applyDarkTextStyle(c)
                applyLightTextStyle(d)
            }
            renderBaggageState()
        }
    }

    fun showReturnBaggage() {
        // The opened event is logged on every call, including each reselection from onResume.
        returnBaggageDetailsOpenedEvent(Properties())
        returnFlow = true
        with(binding!!) {
            routeDetails.run {
                applyDarkTextStyle(d)
                applyLightTextStyle(c)
            }
            renderBaggageState()
        }
    }
}
