/*
 * Shows two selectable cards, domestic and international, stores the choice in a view model shared
 * with the activity, and on confirm prepares the search state and moves to the matching search
 * screen. refreshSelection redraws both cards and the confirm button from the view model's
 * selectedFlightType, so the view model's value, not the views, decides what is shown.
 * onViewCreated sets fixed texts, tints and listeners, and onResume then runs refreshSelection,
 * overriding the initial check icons. Every click goes to one onClick, which tells the sender
 * apart by view identity.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.data.utils.domesticFlightSelectedEvent
import android.gozayaan.hometown.data.utils.flightTypeConfirmedEvent
import android.gozayaan.hometown.data.utils.internationalFlightSelectedEvent
import android.gozayaan.hometown.utils.getDefaultAirport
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
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import androidx.privacysandbox.ads.adservices.java.internal.w
import compat.getColorStateListCompat as getTintList
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import fragmentbinding.IncludeCardBinding
import itembinding.KycVerificationTypeBinding
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.FlightBookingViewModel

/**
 * Implements View.OnClickListener so the single onClick below can serve all seven registered
 * views.
 */
class FlightTypeSelectionFragment : BaseFragment(),View.OnClickListener {

    /**
     * Koin's sharedStateViewModel scopes this to the hosting activity, so the type and cities set
     * here are still there on the screens navigated to next.
     */
    val viewModel: FlightBookingViewModel by sharedStateViewModel()

    private var _binding: IncludeCardBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IncludeCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to let the old view
        // hierarchy be released.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.colorWhite)
        // Runs every time the screen comes back, for example from a search screen, so the cards
        // match the stored type.
        refreshSelection()

        // Compared case-insensitively, so "BN" also counts as Bengali; any other value shows the
        // English label.
        val isBengali = PrefManager.language.equals("bn", ignoreCase = true)

        // Set in onResume rather than once, so the label updates after returning from the language
        // screen.
        binding.qrCode.g.apply {
            text = getString(if (isBengali) R.string.bangla_language else R.string.english_language)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // The initializer can't refer to the local being declared, so the right-hand
            // buttonBinding is still the binding's property; later uses in this block get the
            // MaterialButton.
            val buttonBinding : MaterialButton = buttonBinding.button

            val domesticCard = domesticCard
            val domesticCardLayout : ConstraintLayout = domesticCard.card

            val internationalCard = internationalCard
            val internationalCardLayout : ConstraintLayout = internationalCard.card

            val qrCard = qrCode
            val qrCodeCard = qrCard.a
            val qrCodeContainerLayout : LinearLayoutCompat = qrCard.d

            qrCodeCard.backgroundTintList = requireContext().getTintList(R.color.colorWhite)
            val iconTint = requireContext().getTintList(R.color.colorYellow03)
            qrCard.b.imageTintList = iconTint
            qrCard.h.apply {
                setTextColorRes(R.color.colorYellow03)
                text = getString(R.string.gozayaan_qr_code)
            }

            qrCard.f.setTextColorRes(R.color.colorYellow03)
            val trailingIconTint = requireContext().getTintList(R.color.colorYellow03)
            qrCard.c.imageTintList = trailingIconTint

            // Registers the seven views with this fragment as listener; the included views are
            // cast to View so they fit one list.
            setOnClickListenerForAll(listOf(
                buttonBinding,
                domesticCardLayout,
                internationalCardLayout,
                qrCodeContainerLayout,
                qrCard.c as View,
                qrCard.f as View,
                qrCard.g as View
            ), this@FlightTypeSelectionFragment)

            registerBackHandler(qrCodeContainerLayout)
            buttonBinding.text = getString(R.string.btn_get_started)

            // These initial check icons are overwritten by refreshSelection in onResume, which
            // runs after onViewCreated.
            internationalCard.check.setImageResource(R.drawable.ic_radio_check_circle)
            val InternationalFlightTitle = getString(R.string.txt_international_flight_title)
            internationalCard.title.text = InternationalFlightTitle

            val InternationalFlightSubtitle = getString(R.string.txt_international_flight_sub_title)
            internationalCard.subtitle.text = InternationalFlightSubtitle

            domesticCard.check.setImageResource(R.drawable.ic_radio_un_check)

            val domesticTitle = getString(R.string.txt_domestic_flight_title)
            domesticCard.title.text = domesticTitle

            val domesticSubtitle = getString(R.string.txt_domestic_flight_sub_title)
            domesticCard.subtitle.text = domesticSubtitle

            // Bound to viewLifecycleOwner, so the callback is removed with the view; back closes
            // the whole activity instead of popping the back stack.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            })
        }
    }


    override fun onClick(v: View?) {
        binding.apply {
            // A null view matches no branch and is ignored. The two cards are one layout included
            // twice, so their views share ids: clicks are told apart by view, not by id.
            when (v) {
                internationalCard.card -> {
                    // The analytics event is sent with empty properties before the choice is
                    // stored.
                    internationalFlightSelectedEvent(Properties())
                    viewModel.selectFlightType(LocalSelectableFlightType.INTERNATIONAL)
                    // Redraws at once, which also enables the confirm button if it was disabled.
                    refreshSelection()
                }

                domesticCard.card -> {
                    domesticFlightSelectedEvent(Properties())
                    viewModel.selectFlightType(LocalSelectableFlightType.DOMESTIC)
                    refreshSelection()
                }

                buttonBinding.button -> {
                    // With no type chosen the button is disabled, but a null value falls through
                    // to else and does nothing.
                    when (viewModel.selectedFlightType) {
                        LocalSelectableFlightType.DOMESTIC -> {
                            // Domestic search starts with no cities chosen, on the picker's origin
                            // page. International search below is seeded with default airports
                            // instead.
                            viewModel.setToCity(null)
                            viewModel.setFromCity(null)
                            viewModel.selectedDomesticCityPage = null
                            // Both the field and its saved-state key are cleared, so a recreated
                            // process cannot restore the previous page or positions.
                            viewModel.stateHandle["selected_dom_city_page_view_model_state"] = null
                            viewModel.selectedOriginCityPosition = null
                            viewModel.stateHandle["selected_dom_origin_city_position_view_model_state"] = null
                            viewModel.selectedDestinationCityPosition = null
                            viewModel.stateHandle["selected_dom_destination_city_position_view_model_state"] = null

                            flightTypeConfirmedEvent(Properties().putValue("flightType","Domestic"))

                            // If no NavController is found the safe call skips navigation, while
                            // the cleared state and sent event remain.
                            getNavController()?.w(
                                R.id.action_flightTypeSelectionFragment_to_domesticFlightFragment,
                                null
                            )
                        }

                        LocalSelectableFlightType.INTERNATIONAL -> {
                            // getDefaultAirport(false) seeds the destination and
                            // getDefaultAirport(true) the origin.
                            viewModel.setToCity(getDefaultAirport(false))
                            viewModel.setFromCity(getDefaultAirport(true))

                            flightTypeConfirmedEvent(Properties().putValue("flightType","International"))

                            getNavController()?.w(
                                R.id.action_flightTypeSelectionFragment_to_flightSearchFragment,
                                null
                            )
                        }

                        else -> Unit
                    }
                }
                qrCode.d -> {
                    // Clearing the choice first means that on return onResume's refreshSelection
                    // resets both cards and disables the button.
                    viewModel.selectFlightType(null)
                    getNavController()?.handleDeepLink(requireActivity())
                }
                // All three views open the language screen; the controller is looked up from the
                // activity's nav host rather than through getNavController.
                qrCode.c, qrCode.f, qrCode.g -> {
                    Navigation.findNavController(requireActivity(), R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.languageSelectionFragment, null, null)
                }
            }
        }
    }
    private fun refreshSelection() {
        binding.apply {
            // Enabled up front; only the no-selection branch below turns it off again.
            setEnabledWithAlpha(buttonBinding.button, true)
            // Resets a card to its unselected style
            fun resetCardStyle(card: KycVerificationTypeBinding) {
                card.card.setBackgroundResource(R.drawable.bg_stroke_pin_1dp_r_10dp)
                card.icon.setImageResource(R.drawable.ic_place_holder)
                card.check.setImageResource(R.drawable.ic_radio_un_check)
            }

            // Exactly one card gets the selected background, icon and check, and the other is reset. With
            // no selection, both are reset.
            when (viewModel.selectedFlightType) {
                LocalSelectableFlightType.DOMESTIC -> {
                    viewModel.selectedFlightType = LocalSelectableFlightType.DOMESTIC

                    domesticCard.card.setBackgroundResource(R.drawable.bg_or_frame_r_10dp)
                    domesticCard.icon.setImageResource(R.drawable.iv_domestic_flight)
                    domesticCard.check.setImageResource(R.drawable.ic_radio_check_circle)
                    resetCardStyle(internationalCard)
                }

                LocalSelectableFlightType.INTERNATIONAL -> {
                    viewModel.selectedFlightType = LocalSelectableFlightType.INTERNATIONAL

                    internationalCard.card.setBackgroundResource(R.drawable.bg_or_frame_r_10dp)
                    // Each selected branch sets its own card's background, icon and check, then
                    // resets the other card with resetCardStyle.
                    internationalCard.icon.setImageResource(R.drawable.iv_domestic_flight)
                    internationalCard.check.setImageResource(R.drawable.ic_radio_check_circle)
                    resetCardStyle(domesticCard)
                }

                else -> {
                    // The else branch covers null and any other value, and stores null so the view
                    // model and the drawn cards agree.
                    viewModel.selectedFlightType = null

                    resetCardStyle(domesticCard)
                    resetCardStyle(internationalCard)
                    setEnabledWithAlpha(buttonBinding.button, false)
                }
            }
        }
    }

}
