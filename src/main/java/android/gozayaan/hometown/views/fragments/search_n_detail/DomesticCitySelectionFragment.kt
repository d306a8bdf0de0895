/*
 * Runs a two-step domestic airport picker: an origin page that lists localDomesticAirportList,
 * then a destination page that lists localDomesticAirportWithoutDhakaList. The destination page
 * opens only when the confirmed origin's englishCode is "dac". The current page and the selected
 * positions live in the shared FlightBookingViewModel, each written to a field and to its
 * stateHandle key, so onResume can rebuild the same page. Each page switch refills the adapter and
 * sets the title, then refreshes the confirm button, the header icon and the bar colors from the
 * current selection. onCreateView must run first, since the other methods read the lateinit
 * binding.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import databinding.DayItemBinding
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.models.local.DomesticCityPickerPage
import android.gozayaan.hometown.data.utils.domesticDepartureAirportConfirmedEvent
import android.gozayaan.hometown.data.utils.domesticReturnAirportConfirmedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.privacysandbox.ads.adservices.java.internal.NavigationExtensions
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.QrCodeViewBinding
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as ContextColors
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.ui.picker.PickerRecyclerAdapter
import app.viewmodel.FlightBookingViewModel
import views.ViewFinder as ViewLookup
import app.databinding.wrapper.ButtonBinding

class DomesticCitySelectionFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException, so all view work waits for onViewCreated or later.
     */
    lateinit var binding: DayItemBinding
    /**
     * Built once with the fragment and reused for both pages; its data list is cleared and
     * refilled on each page switch instead of being replaced.
     */
    val airportAdapter = PickerRecyclerAdapter(this)

    /**
     * Koin's sharedStateViewModel gives a view model shared beyond this fragment, which is how
     * fromCity and toCity set here reach the rest of the booking flow.
     */
    val viewModel by sharedStateViewModel<FlightBookingViewModel>()

    // Helper functions

    private fun isDestinationSelected(): Boolean {
        // True only for a non-null, non-negative position; the Elvis turns null into -1 so the
        // comparison fails.
        return viewModel.selectedDestinationCityPosition != null &&
                (viewModel.selectedDestinationCityPosition ?: -1) >= 0
    }

    fun isDestinationPage(): Boolean {
        // A null page counts as the origin page, so a fresh view model opens on origin.
        return (viewModel.selectedDomesticCityPage ?: DomesticCityPickerPage.ORIGIN_CITY_PAGE) == DomesticCityPickerPage.DESTINATION_CITY_PAGE
    }

    private fun isOriginSelected(): Boolean {
        return viewModel.selectedOriginCityPosition != null &&
                (viewModel.selectedOriginCityPosition ?: -1) >= 0
    }

    /**
     * Enabled only when the page on screen has its own selection; for example, on the destination
     * page an origin position alone leaves the button disabled.
     */
    fun updateConfirmButton() {
        if (isDestinationPage()) {
            if (isDestinationSelected()) {
                setEnabledWithAlpha(binding.confirmButton.button, true)
            } else {
                setEnabledWithAlpha(binding.confirmButton.button, false)
            }
        } else {
            if (isOriginSelected()) {
                setEnabledWithAlpha(binding.confirmButton.button, true)
            } else {
                setEnabledWithAlpha(binding.confirmButton.button, false)
            }
        }
    }

    /**
     * The page is stored before the refresh calls at the end because updateConfirmButton and
     * updateAirportIcon branch on isDestinationPage.
     */
    private fun showDestinationPage() {
        viewModel.apply {
            selectedDomesticCityPage = DomesticCityPickerPage.DESTINATION_CITY_PAGE
            stateHandle["selected_dom_city_page_view_model_state"] = DomesticCityPickerPage.DESTINATION_CITY_PAGE
        }

        // Prefers the position of the current toCity code in the without-Dhaka list and falls back
        // to the stored destination position; -1 goes to the adapter when both are null.
        val selectedPosition =
            LocalAirportList.getSelectedDestinationAirportPositionByAirportCode(viewModel.toCity.value?.iatacode)
                ?: viewModel.selectedDestinationCityPosition

        val localDomesticAirportListWithoutDhaka =
            LocalAirportList.localDomesticAirportWithoutDhakaList

        airportAdapter.apply {
            (data as ArrayList<Any>).clear()
            (data as ArrayList<Any>).addAll(localDomesticAirportListWithoutDhaka)
            // The outer selectedPosition local is assigned to the adapter property of the same
            // name through this.
            this.selectedPosition = selectedPosition ?: -1
            notifyDataSetChanged()
        }

        // The title names the origin city and code from fromCity, which the origin confirm sets
        // before this page is shown.
        binding.titleText.text = getString(
            R.string.select_your_destination_from, LocalAirportList.getDomAirportCityNameCode(
                viewModel.fromCity.value?.iatacode
            )
        )

        updateConfirmButton()
        updateAirportIcon()
    }

    /**
     * Mirrors showDestinationPage for the full list; the page is stored first here too, so the
     * refresh calls read ORIGIN_CITY_PAGE.
     */
    private fun showOriginPage() {
        viewModel.apply {
            selectedDomesticCityPage = DomesticCityPickerPage.ORIGIN_CITY_PAGE
            stateHandle["selected_dom_city_page_view_model_state"] = DomesticCityPickerPage.ORIGIN_CITY_PAGE
        }

        val selectedPosition =
            LocalAirportList.getSelectedOriginAirportPositionByAirportCode(viewModel.fromCity.value?.iatacode)
                ?: viewModel.selectedOriginCityPosition

        val localDomesticAirportList = LocalAirportList.localDomesticAirportList

        airportAdapter.apply {
            (data as ArrayList<Any>).clear()
            (data as ArrayList<Any>).addAll(localDomesticAirportList)
            this.selectedPosition = selectedPosition ?: -1
            notifyDataSetChanged()
        }

        binding.titleText.text = getString(R.string.select_your_departure_airport)

        updateConfirmButton()
        updateAirportIcon()
    }

    fun updateAirportIcon() {

        // Stays null when the page on screen has no selection, which sends the when below to its
        // else branch.
        var selectedAirport: Airport? = null
        if (isDestinationPage() && isDestinationSelected()) {
            // The -1 index default is never reached here because isDestinationSelected already
            // proved a non-negative position; the same holds for the origin lookup below.
            selectedAirport = LocalAirportList.localDomesticAirportWithoutDhakaList[
                viewModel.selectedDestinationCityPosition ?: -1
            ].airport

        } else if (!isDestinationPage() && isOriginSelected()) {
            selectedAirport = LocalAirportList.localDomesticAirportList[
                viewModel.selectedOriginCityPosition ?: -1
            ].airport
        }

        // The upper-cased code is compared with each known airport's airportCode; a null code
        // matches no branch.
        val banner = selectedAirport?.iatacode?.uppercase()
        when (banner) {
            LocalAirportList.localAirportHazratShahJalal.airportCode -> applyIconAndColor(R.drawable.ic_air_port_capital, R.color.mainBody)
            LocalAirportList.localAirportShahMakhdumRajshahi.airportCode -> applyIconAndColor(R.drawable.ic_air_port_rajshahi, R.color.mainBody)
            LocalAirportList.localAirportBarishal.airportCode -> applyIconAndColor(R.drawable.ic_air_port_barishal, R.color.mainBody)
            LocalAirportList.localAirportSylhetOsmanyInter.airportCode -> applyIconAndColor(R.drawable.ic_air_port_sylhet, R.color.mainBody)
            LocalAirportList.localAirportCoxBazar.airportCode -> applyIconAndColor(R.drawable.ic_air_port_cox_bazar, R.color.mainBody)
            LocalAirportList.localAirportChattagramShahAmanatInter.airportCode -> applyIconAndColor(R.drawable.ic_air_port_chittagong, R.color.mainBody)
            LocalAirportList.localAirportSaidpur.airportCode -> applyIconAndColor(R.drawable.ic_air_port_saidpur, R.color.mainBody)
            LocalAirportList.localAirportJessor.airportCode -> applyIconAndColor(R.drawable.ic_air_port_jessor, R.color.mainBody)
            else -> {
                // With no matched airport, the destination page uses the reversed capital icon on
                // colorPrimary and the origin page the capital logo on mainBody.
                if (isDestinationPage()) {
                    applyIconAndColor(
                        R.drawable.ic_air_port_capital_reverse,
                        R.color.colorPrimary
                    )
                } else {
                    applyIconAndColor(R.drawable.ic_air_port_capital_logo, R.color.mainBody)
                }
            }
        }
    }

    /**
     * Sets the icon, tints the header background and gives the system bars the same color, so
     * header and bars always change together.
     */
    private fun applyIconAndColor(iconRes: Int, colorRes: Int) {
        binding.ivAirport.setImageResource(iconRes)
        binding.header.root.backgroundTintList =
            ContextColors.getColorStateList(requireContext(), colorRes)
        setSystemBarColors(requireActivity(), colorRes)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.confirmButton.button.id -> {
                // Confirming on the destination page saves toCity from the without-Dhaka list,
                // logs the event and moves to the combined booking graph.
                if (isDestinationPage() && isDestinationSelected()) {
                    viewModel.setToCity(
                        LocalAirportList.localDomesticAirportWithoutDhakaList[viewModel.selectedDestinationCityPosition
                            ?: -1].airport
                    )
                    domesticReturnAirportConfirmedEvent(Properties())
                    getNavController()?.let {
                        NavigationExtensions.navigate(it, R.id.combined_booking_nav, null)
                    }
                } else if (isOriginSelected()) {
                    // Otherwise, when an origin position is set, fromCity is saved from the full
                    // list.
                    viewModel.setFromCity(
                        LocalAirportList.localDomesticAirportList[viewModel.selectedOriginCityPosition
                            ?: -1].airport
                    )
                    domesticDepartureAirportConfirmedEvent(Properties())
                    // For example, an origin whose englishCode is "DAC" or "dac" gives true; a
                    // null position gives false.
                    val isDhakaAirportSelected = viewModel.selectedOriginCityPosition?.let {
                        LocalAirportList.localDomesticAirportList[it].englishCode.equals(
                            "dac", ignoreCase = true
                        )
                    } ?: false

                    // For any other origin the destination is fixed to localAirportHazratShahJalal
                    // and the destination page is skipped; a "dac" origin instead slides the
                    // destination page in.
                    if (!isDhakaAirportSelected) {
                        viewModel.setToCity(LocalAirportList.localAirportHazratShahJalal.airport)
                        getNavController()?.let {
                            NavigationExtensions.navigate(it, R.id.combined_booking_nav, null)
                        }
                    } else {
                        val animation =
                            AnimationUtils.loadAnimation(requireContext(), R.anim.anim_slide_in_right)
                        binding.root.startAnimation(animation)
                        showDestinationPage()
                    }
                }
            }

            binding.header.llBack.id -> {
                // Back on the destination page returns to the origin page and clears only the
                // destination choice and toCity; the origin selection stays, so the origin page
                // highlights it again.
                if (isDestinationPage()) {
                    val animation =
                        AnimationUtils.loadAnimation(requireContext(), R.anim.anim_slide_in_left)
                    binding.root.startAnimation(animation)
                    showOriginPage()

                    viewModel.selectedDestinationCityPosition = null
                    viewModel.stateHandle["selected_dom_destination_city_position_view_model_state"] =
                        null

                    viewModel.setToCity(null)

                } else {
                    // Back on the origin page clears fromCity, the page and both positions, in
                    // fields and in stateHandle, before leaving, so a later visit starts on an
                    // empty origin page.
                    viewModel.selectedOriginCityPosition = null
                    viewModel.stateHandle["selected_dom_origin_city_position_view_model_state"] =
                        null

                    viewModel.setFromCity(null)

                    viewModel.apply {
                        selectedDomesticCityPage = null
                        stateHandle["selected_dom_city_page_view_model_state"] = null

                        selectedOriginCityPosition = null
                        stateHandle["selected_dom_origin_city_position_view_model_state"] =
                            null

                        selectedDestinationCityPosition = null
                        stateHandle["selected_dom_destination_city_position_view_model_state"] =
                            null
                    }

                    // Leaves through handleDeepLink; when getNavController returns null the safe
                    // call skips it and the fragment stays.
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }

            // The close icon reuses the help handler, so both views log the help event and open
            // helpFragment.
            binding.header.ivClose.id -> binding.header.tvHelp.performClick()

            binding.header.tvHelp.id -> {
                // Analytics Event Tracking
                val properties = Properties().apply {
                    // screenName tags the help analytics event with this picker.
                    putValue("screenName", "domestic city picker")
                }
                toolbarHelpClickedEvent(properties)

                getNavController()?.let {
                    NavigationExtensions.navigate(it, R.id.helpFragment, null)
                }
            }

        }
    }

    /**
     * Inflates by hand and checks each required child in turn, updating missingId just before each
     * lookup so the exception names the first one not found. For example, if the header exists but
     * includeConfirmButton does not, the message names includeConfirmButton.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_domestic_city_selection, container, false)
        // Bind the required child views; the first one that is missing is reported
        var missingId = R.id.constraintLayout
        // constraintLayout, nestedScrollView and viewShadow are only checked for presence; none of
        // them is kept in the binding.
        if (ViewLookup.findChild(view, R.id.constraintLayout) as ConstraintLayout? != null) {
            missingId = R.id.header
            val headerView = ViewLookup.findChild(view, R.id.header)
            if (headerView != null) {
                val header = QrCodeViewBinding.bind(headerView)
                missingId = R.id.includeConfirmButton
                val confirmView = ViewLookup.findChild(view, R.id.includeConfirmButton)
                if (confirmView != null) {
                    // The included view must be a MaterialButton, or the cast throws
                    // ClassCastException.
                    val confirmButton = ButtonBinding(27, confirmView as MaterialButton)
                    missingId = R.id.ivAirport
                    val ivAirport = ViewLookup.findChild(view, R.id.ivAirport) as AppCompatImageView?
                    if (ivAirport != null) {
                        missingId = R.id.nestedScrollView
                        if (ViewLookup.findChild(view, R.id.nestedScrollView) as NestedScrollView? != null) {
                            missingId = R.id.rvAirports
                            val rvAirports = ViewLookup.findChild(view, R.id.rvAirports) as RecyclerView?
                            if (rvAirports != null) {
                                missingId = R.id.tvTitle
                                val titleText = ViewLookup.findChild(view, R.id.tvTitle) as AppCompatTextView?
                                if (titleText != null) {
                                    missingId = R.id.viewShadow
                                    if (ViewLookup.findChild(view, R.id.viewShadow) != null) {
                                        // The inflated root itself must be a ConstraintLayout; it
                                        // becomes the binding root and is returned to the
                                        // framework.
                                        val root = view as ConstraintLayout
                                        binding = DayItemBinding(
                                            root,
                                            header,
                                            confirmButton,
                                            ivAirport,
                                            rvAirports,
                                            titleText
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into its
        // resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds whichever page the view model records, so returning from help or another screen
        // restores the same page and selection.
        if (isDestinationPage()) showDestinationPage() else showOriginPage()
        updateAirportIcon()
    }

    /**
     * Styles the header, attaches the adapter and routes clicks from the four header and button
     * views to onClick.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header starts with the depart icon on mainBody; each page refresh then retints it
        // through applyIconAndColor.
        binding.header.ivIcon.setImageResource(R.drawable.ic_plane_depart)
        binding.header.root.setBackgroundResource(R.color.mainBody)

        // Set color for ivClose and ivIcon using ColorStateList
        val tintColorList = ContextColors.getColorStateList(requireContext(), R.color.neutral_900)
        binding.header.ivClose.imageTintList = tintColorList
        binding.header.ivIcon.imageTintList = tintColorList

        // Set color for tvHelp using setTextColorRes
        binding.header.tvHelp.setTextColorRes(R.color.neutral_900)

        binding.confirmButton.button.text = getString(R.string.confirm)

        binding.header.llBack.backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.white)

        binding.rvAirports.apply {
            // setHasFixedSize tells RecyclerView that changes to the adapter's content do not
            // change the list's own size.
            setHasFixedSize(true)
            adapter = airportAdapter
        }
        // Set on click listeners
        setOnClickListenerForAll(listOf(
            binding.header.llBack,
            binding.header.tvHelp,
            binding.header.ivClose,
            binding.confirmButton.button
        ), this)
    }
}
