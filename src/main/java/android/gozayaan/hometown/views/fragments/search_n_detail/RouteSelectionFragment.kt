/*
 * Shows a route-choice screen where the user picks one of up to three radio options (one-way in
 * either direction or a round trip) and confirms it to open a date picker. onCreateView inflates
 * and binds the layout. onViewCreated attaches observers and click listeners and fills the option
 * labels from the shared view model. onResume clears earlier search state and checks a default
 * option when none is checked. All taps go through onClick, which turns the checked option into
 * searchParams.fromOneWay and an analytics route type before navigating. binding is set only in
 * onCreateView and every later method asserts it non-null with !!, so they depend on running after
 * it.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.app.Activity
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.data.utils.searchRouteConfirmedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.getAirportCityByCode
import android.gozayaan.hometown.utils.getDefaultAirport
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import app.actions.CallbackWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ContextColors
import viewbinding.FormBinding2
import app.navigation.actions.DatePickerFragmentAction
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.FlightBookingViewModel
import views.ViewFinder as ViewFinder
class RouteSelectionFragment : BaseFragment(), View.OnClickListener {
    /**
     * Obtained through Koin's sharedStateViewModel, so it is scoped to the host activity rather
     * than this fragment; onResume clears its date, flight and search fields on every return to
     * this screen.
     */
    val viewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * Stays null until onCreateView has found every required view; later methods dereference it
     * with !!.
     */
    var binding: FormBinding2? = null
    /**
     * Handed to the date picker on confirm; onResume replaces it with a fresh instance so a
     * previous fromOneWay value does not carry over.
     */
    var searchParams: DatePickerParams = DatePickerParams()

    /**
     * True only for INTERNATIONAL; it picks the title string set in onViewCreated.
     */
    val isInternational
        get() = viewModel.selectedFlightType == LocalSelectableFlightType.INTERNATIONAL

    /**
     * A single listener for every view registered in onViewCreated; it dispatches by comparing the
     * tapped view's id.
     */
    override fun onClick(view: View?) {
        val binding = binding!!

        when (view?.id) {
            ((binding.checkView as c_2).d as LinearLayoutCompat).id -> {
                // This branch is reached from the same layout that onViewCreated also passes to
                // registerBackHandler.
                getNavController()?.handleDeepLink(requireActivity())
            }

            binding.badgeView.id -> {
                // fromOneWay is true when the first or the second radio is checked, so only the
                // third radio or no selection leaves it false.
                searchParams.apply {
                    fromOneWay =
                        (binding.radioGroup as RadioGroup).checkedRadioButtonId == binding.firstRadio.id || (binding.radioGroup as RadioGroup).checkedRadioButtonId == binding.secondRadio.id
                }
                // For example, with the second radio checked the event carries routeType "DacSin";
                // any id not matched, including -1 when nothing is checked, falls back to
                // "SinDac".
                searchRouteConfirmedEvent(
                    Properties().putValue(
                        "routeType", when ((binding.radioGroup as RadioGroup).checkedRadioButtonId) {
                            binding.firstRadio.id -> {
                                "SinDac"
                            }

                            binding.secondRadio.id -> {
                                "DacSin"
                            }

                            binding.thirdRadio.id -> {
                                "Round"
                            }

                            else -> {
                                "SinDac"
                            }
                        }
                    )
                )
                // searchParams was updated just above, so the picker receives the chosen
                // direction.
                getNavController()?.navigate(DatePickerFragmentAction(searchParams, false))
            }

            ((binding.checkView as c_2).c as AppCompatImageView).id -> {
                ((binding.checkView as c_2).f as AppCompatTextView).performClick()
            }

            ((binding.checkView as c_2).f as AppCompatTextView).id -> {
                // The image branch above calls performClick on this text view, so tapping either
                // one logs this help event and opens helpFragment.
                toolbarHelpClickedEvent(Properties().putValue("screenName", "route selection"))
                getNavController()?.let { a_2.w(it, R.id.helpFragment, null) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen name for UXCam each time the fragment is created.
        UXCam.tagScreenName("TripTypeFragment")
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val rootView = layoutInflater.inflate(2131558588, container, false)
        // Binds the layout's views; the id of the first missing one is reported
        var missingId = 2131362115
        // return@run leaves only this block, not onCreateView, so every failed lookup falls
        // through to the throw below and only a full match returns a view.
        run {
            if (ViewFinder.findChildViewById<View>(rootView, 2131362115) == null) return@run
            missingId = 2131362116
            if (ViewFinder.findChildViewById<View>(rootView, 2131362116) == null) return@run
            missingId = 2131362178
            val icon = ViewFinder.findChildViewById<MaterialButton>(rootView, 2131362178) ?: return@run
            missingId = 2131362263
            if (ViewFinder.findChildViewById<ConstraintLayout>(rootView, 2131362263) == null) return@run
            missingId = 2131362289
            if (ViewFinder.findChildViewById<ConstraintLayout>(rootView, 2131362289) == null) return@run
            missingId = 2131362300
            if (ViewFinder.findChildViewById<ConstraintLayout>(rootView, 2131362300) == null) return@run
            missingId = 2131362322
            if (ViewFinder.findChildViewById<ConstraintLayout>(rootView, 2131362322) == null) return@run
            missingId = 2131362365
            val toolbarView = ViewFinder.findChildViewById<View>(rootView, 2131362365) ?: return@run
            val image = c_2.a(toolbarView)
            missingId = 2131362663
            val firstIcon = ViewFinder.findChildViewById<AppCompatImageView>(rootView, 2131362663) ?: return@run
            missingId = 2131362672
            val secondIcon = ViewFinder.findChildViewById<AppCompatImageView>(rootView, 2131362672) ?: return@run
            missingId = 2131363020
            val firstRadio = ViewFinder.findChildViewById<RadioButton>(rootView, 2131363020) ?: return@run
            missingId = 2131363021
            val secondRadio = ViewFinder.findChildViewById<RadioButton>(rootView, 2131363021) ?: return@run
            missingId = 2131363022
            val thirdRadio = ViewFinder.findChildViewById<RadioButton>(rootView, 2131363022) ?: return@run
            missingId = 2131363077
            val radioGroup = ViewFinder.findChildViewById<RadioGroup>(rootView, 2131363077) ?: return@run
            missingId = 2131363428
            val firstLabel = ViewFinder.findChildViewById<AppCompatTextView>(rootView, 2131363428) ?: return@run
            missingId = 2131363429
            val secondLabel = ViewFinder.findChildViewById<AppCompatTextView>(rootView, 2131363429) ?: return@run
            missingId = 2131363437
            if (ViewFinder.findChildViewById<AppCompatTextView>(rootView, 2131363437) == null) return@run
            missingId = 2131363628
            val thirdLabel = ViewFinder.findChildViewById<AppCompatTextView>(rootView, 2131363628) ?: return@run
            missingId = 2131363629
            val fourthLabel = ViewFinder.findChildViewById<AppCompatTextView>(rootView, 2131363629) ?: return@run
            missingId = 2131363875
            val topDivider = ViewFinder.findChildViewById<View>(rootView, 2131363875) ?: return@run
            missingId = 2131363876
            val bottomDivider = ViewFinder.findChildViewById<View>(rootView, 2131363876) ?: return@run

            // The root is cast to ConstraintLayout; an inflated root of another type would throw
            // ClassCastException here.
            binding = FormBinding2(
                rootView as ConstraintLayout, icon, image, firstIcon, secondIcon, firstRadio,
                secondRadio, thirdRadio, radioGroup, firstLabel, secondLabel, thirdLabel, fourthLabel,
                topDivider, bottomDivider
            )
            (activity as? Activity)?.let { activity ->
                activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
            return binding!!.root
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Resetting these on every resume means that coming back from later screens starts a fresh
        // search rather than reusing old dates or selections.
        viewModel.startDate = null
        viewModel.endDate = null
        viewModel.setSelectedFlight(null)
        viewModel.setDateParams(null)
        viewModel.setSearchParams(null)
        searchParams = DatePickerParams()
        viewModel.resetFlightSelection()
        setSystemBarColors(requireActivity(), R.color.colorPrimary)

        binding!!.let {
            // -1 is RadioGroup's value for no checked button, so a default is chosen only then and
            // a pick the user already made survives onResume. For example, a domestic trip from
            // "DAC" (case ignored) checks the third radio; a domestic trip from any other or a
            // null city checks the first; an international trip always checks the third.
            if ((it.radioGroup as RadioGroup).checkedRadioButtonId == -1) {
                if (viewModel.selectedFlightType == LocalSelectableFlightType.DOMESTIC) {
                    if (viewModel.fromCity.value?.iatacode?.equals(
                            "dac", true
                        ) != true
                    ) (it.radioGroup as RadioGroup).check(it.firstRadio.id) else (it.radioGroup as RadioGroup).check(it.thirdRadio.id)
                } else (it.radioGroup as RadioGroup).check(it.thirdRadio.id)
            }
        }
        PrefManager.clearOtherUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three observers use RouteSelectionObserver, told apart by the second argument: 0 for
        // holidays, 1 for fromCity, 2 for toCity.
        viewModel.repository.getHolidays().observe(viewLifecycleOwner, CallbackWrapper(0, RouteSelectionObserver(this, 0)))
        viewModel.toCity.observe(viewLifecycleOwner, CallbackWrapper(0, RouteSelectionObserver(this, 2)))
        viewModel.fromCity.observe(viewLifecycleOwner, CallbackWrapper(0, RouteSelectionObserver(this, 1)))
        binding!!.let { binding ->
            ((binding.checkView as c_2).d as LinearLayoutCompat).let { layout ->
                registerBackHandler(layout)
                // Each view in this list forwards its clicks to onClick.
                val clickListeners =
                    listOf(
                        binding.badgeView,
                        (binding.checkView as c_2).f as AppCompatTextView,
                        (binding.checkView as c_2).c as AppCompatImageView,
                        (binding.checkView as c_2).c as AppCompatImageView,
                        layout
                    )

                setOnClickListenerForAll(clickListeners, this@RouteSelectionFragment)
            }

            binding.run {
                val type = viewModel.selectedFlightType
                val typeDomestic = LocalSelectableFlightType.DOMESTIC
                val tvFrom = firstRadio
                val tvTo = secondRadio
                val tv3 = thirdRadio

                // For domestic trips only the first radio gets one-way text from fromCity to
                // toCity, and the second radio and bottom divider are hidden. The round-trip
                // option is shown only when the origin code is "dac" ignoring case; for example,
                // origin DAC and destination X label the third radio with from_to_round(DAC city,
                // X city, DAC city).
                if (type == typeDomestic) {
                    val from = getAirportCityByCode(viewModel.fromCity.value?.iatacode)
                    val to = getAirportCityByCode(viewModel.toCity.value?.iatacode)
                    tvFrom.text = getString(R.string.from_to_one_way, from, to)
                    (tvTo).setGone()
                    (bottomDivider).setGone()

                    if (viewModel.fromCity.value?.iatacode?.equals(
                            "dac", true
                        ) != true
                    ) {
                        (tv3).setGone()
                        (topDivider).setGone()
                    } else {
                        (topDivider).setVisible()
                        (tv3).setVisible()
                        tv3.text = getString(R.string.from_to_round, from, to, from)
                    }
                } else {
                    (tvTo).setVisible()
                    // The two ends come from getDefaultAirport(true) and getDefaultAirport(false)
                    // rather than the view model's cities, and the second radio gets the reverse
                    // direction of the first.
                    val from = getAirportCityByCode(getDefaultAirport(true).iatacode)
                    val to = getAirportCityByCode(getDefaultAirport(false).iatacode)
                    tvFrom.text = getString(R.string.from_to_one_way, from, to)
                    tv3.text = getString(R.string.from_to_round, from, to, from)
                    tvTo.text = getString(R.string.from_to_one_way, to, from)
                }  // use app default airport

                ((binding.checkView as c_2).a as ConstraintLayout).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.colorPrimary)
                ((binding.checkView as c_2).b as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.color_white)
                ((binding.checkView as c_2).h as AppCompatTextView).let { textView ->
                    textView.setTextColorRes(R.color.color_white)
                    // The title depends only on the flight type, not on the chosen cities.
                    textView.text = getString(
                        if (isInternational) R.string.international_route else R.string.domestic_route
                    )
                }
                ((binding.checkView as c_2).f as AppCompatTextView).setTextColorRes(R.color.color_white)
                ((binding.checkView as c_2).c as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.color_white)
                (radioGroup as RadioGroup).setOnCheckedChangeListener(RouteSelectionCheckListener(this@RouteSelectionFragment))
            }
        }
        // Any "modify_search" result resets the view model's search; the result bundle itself is
        // not read.
        setFragmentResultListener("modify_search") { _, result ->
            viewModel.resetSearch()
        }
    }
}
