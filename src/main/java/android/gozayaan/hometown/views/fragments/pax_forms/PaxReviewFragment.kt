/*
 * Shows the traveller details collected by the pax forms so they can be reviewed, and turns the
 * Continue tap into the start of a booking. onCreateView looks up each required child view and
 * fails with the resource name of the first one it cannot find; the views it finds are wrapped in
 * a binding, which onViewCreated labels, tints and wires to the fragment as the only click
 * listener. onClick dispatches by view id. The Continue branch records the traveller in a way that
 * depends on TicketOwner, logs a booking event, then posts a price check body and navigates, or
 * opens the error screen when offline. The view models come from sharedStateViewModel, so other
 * fragments of the same activity read and write these same instances.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.bookingInitiatedEvent
import android.gozayaan.hometown.data.utils.paxReviewInfoEditClickedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import bindings.DateOfBirthBinding
import app.databinding.wrapper.ButtonBinding
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import itembindings.DayItemBinding
import app.navigation.actions.ErrorFragmentAction
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import views.ViewFinder as ChildViewFinder
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import java.util.ArrayList

/**
 * Review screen for the traveller details entered in the pax forms. Continue saves the traveller,
 * sends the selected flight to a price check and opens the flight review, which follows both and
 * books. Every click branch does nothing while bookingViewModel.isPaymentPending is true, so a tap
 * during a payment cannot start a second one or navigate away.
 */
class PaxReviewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Supplies the traveller's name, date parts, passport fields, gender and image, which this
     * screen displays and copies into the booking event and the saved User.
     */
    val paxViewModel: PaxFormViewModel by sharedStateViewModel()
    /**
     * Holds the selected flight, the search parameters, the search id and the cities that feed the
     * analytics event and the price check body.
     */
    val flightViewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * Exposes isPaymentPending, which every click branch checks first, plus paymentTrigger and
     * paymentOptionsSource, which the Continue branch writes.
     */
    val bookingViewModel: BookingViewModel by sharedStateViewModel()
    /**
     * isFromPaxJourney decides whether Continue records the traveller at all, and it is forwarded
     * unchanged to the flight review.
     */
    private val navArgs : PaxReviewFragmentArgs by navArgs()
    /**
     * Only selectedOwner is read here; FOR_OTHERS switches both the Continue handling and the
     * header texts.
     */
    private val formViewModel: TicketListViewModel by sharedStateViewModel()
    /**
     * Only phoneNumber is read; it builds the passenger list for the self path and fills the phone
     * of the saved other user.
     */
    private val paxSelectionViewModel: LoginViewModel by sharedStateViewModel()


    /**
     * Non-null only between a successful onCreateView and onDestroyView.
     */
    private var _binding: DateOfBirthBinding? = null
    /**
     * The !! means any access outside that window throws, including a click that arrives after the
     * view is destroyed.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container, because the fragment framework attaches the
        // returned view itself.
        val root = inflater.inflate(2131558533, container, false)
        // Every required child view must exist; the first missing one is reported by its resource name
        var missingId = 2131362120
        // The labelled do-while(false) runs exactly once and lets any failed lookup break straight
        // to the throw. missingId is updated before each lookup, so it always holds the id that
        // failed; if the passport lookup returns null, the message names that id's resource.
        bind@ do {
            // Some lookups keep no reference; they only check that the view exists, and a null
            // result aborts the binding.
            ChildViewFinder.findChildViewById<ConstraintLayout>(root, 2131362120) ?: break@bind
            missingId = 2131362130
            val continueButtonView = ChildViewFinder.findChildViewById<View>(root, 2131362130) ?: break@bind
            // The view is cast to MaterialButton before wrapping, so a view of another type makes
            // the cast throw.
            val continueButton = ButtonBinding(continueButtonView as MaterialButton)
            missingId = 2131362295
            ChildViewFinder.findChildViewById<ConstraintLayout>(root, 2131362295) ?: break@bind
            missingId = 2131362365
            val summaryCardView = ChildViewFinder.findChildViewById<View>(root, 2131362365) ?: break@bind
            val summaryCard = c_2.a(summaryCardView)
            missingId = 2131362408
            val dobView = ChildViewFinder.findChildViewById<View>(root, 2131362408) ?: break@bind
            val dobSection = DayItemBinding.bind(dobView)
            missingId = 2131362878
            val nameView = ChildViewFinder.findChildViewById<View>(root, 2131362878) ?: break@bind
            val nameSection = DayItemBinding.bind(nameView)
            missingId = 2131362892
            ChildViewFinder.findChildViewById<NestedScrollView>(root, 2131362892) ?: break@bind
            missingId = 2131362945
            val passportView = ChildViewFinder.findChildViewById<View>(root, 2131362945) ?: break@bind
            val passportSection = DayItemBinding.bind(passportView)
            missingId = 2131363001
            val progressBar =
                ChildViewFinder.findChildViewById<ContentLoadingProgressBar>(root, 2131363001) ?: break@bind
            missingId = 2131363382
            val subtitleLabel = ChildViewFinder.findChildViewById<AppCompatTextView>(root, 2131363382) ?: break@bind
            missingId = 2131363445
            val editLabel = ChildViewFinder.findChildViewById<AppCompatTextView>(root, 2131363445) ?: break@bind
            missingId = 2131363495
            ChildViewFinder.findChildViewById<AppCompatTextView>(root, 2131363495) ?: break@bind
            missingId = 2131363639
            ChildViewFinder.findChildViewById<AppCompatTextView>(root, 2131363639) ?: break@bind
            missingId = 2131363691
            val titleLabel = ChildViewFinder.findChildViewById<AppCompatTextView>(root, 2131363691) ?: break@bind
            missingId = 2131363859
            ChildViewFinder.findChildViewById<View>(root, 2131363859) ?: break@bind
            missingId = 2131363881
            ChildViewFinder.findChildViewById<View>(root, 2131363881) ?: break@bind
            // The inflated root itself must be a ConstraintLayout, because it becomes the binding
            // root that is returned.
            val layout = root as ConstraintLayout
            _binding = DateOfBirthBinding(
                layout, continueButton, summaryCard, dobSection, nameSection, passportSection,
                progressBar, subtitleLabel, editLabel, titleLabel
            )
            // Returning from inside the block means the throw below is reached only through a
            // break.
            return layout
        } while (false)
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * A null view or an unmatched id falls through every branch and does nothing.
     */
    override fun onClick(view: View?) {
        with(binding) {
            when (view?.id) {
                continueButton.button.id -> {
                    if (!bookingViewModel.isPaymentPending) {
                        // Self bookings from the pax journey publish the first passenger built
                        // from the phone number as the payment options source. If phoneNumber is
                        // null, or the list is empty, null is published instead. The detail rows
                        // are then refreshed from the view model.
                        if (navArgs.isFromPaxJourney && formViewModel.selectedOwner != TicketOwner.FOR_OTHERS) {
                            bookingViewModel.paymentOptionsSource.value =
                                paxSelectionViewModel.phoneNumber?.let {
                                    paxViewModel.buildPassengerList(
                                        it
                                    ).firstOrNull()
                                }
                            populatePaxDetails()
                        }
                        // The opposite owner case: the form fields are copied into a User,
                        // including the formatted dob and expiry and the passport image, and saved
                        // through PrefManager. Outside the pax journey neither branch runs.
                        if (navArgs.isFromPaxJourney && formViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
                            val otherUser  = paxViewModel.run {
                                User(
                                    dob = formatDob(),
                                    firstName = givenName,
                                    lastName = surname,
                                    email = email,
                                    passportExpiryDate = formatExpiryDate(),
                                    passportNo = passportNumber,
                                    phone = paxSelectionViewModel.phoneNumber,
                                    passportImage = passportImage
                                ).apply {
                                    // Gender is applied after construction through setGender
                                    // rather than passed as a constructor argument.
                                    setGender(paxViewModel.gender)
                                }
                            }
                           PrefManager.saveOtherUser(otherUser)
                        }


                        // Leg 0 of selectedFlight supplies the departure values and leg 1 the
                        // return values. A one-way flight has no element 1, so getOrNull yields
                        // null for every ret property rather than throwing.
                        bookingInitiatedEvent(
                            Properties()
                                .putValue(
                                    "depDate",
                                    flightViewModel.selectedFlight.value?.flights?.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime
                                )
                                .putValue(
                                    "depDuration",
                                    flightViewModel.selectedFlight.value?.flights?.firstOrNull()?.destination
                                )

                                .putValue(
                                    "retDate",
                                    flightViewModel.selectedFlight.value?.flights?.getOrNull(1)?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime
                                )
                                .putValue(
                                    "retDuration",
                                    flightViewModel.selectedFlight.value?.flights?.getOrNull(1)?.destination
                                )
                                .putValue(
                                    "numberOfStop",
                                    flightViewModel.selectedFlight.value?.getTotalStops()
                                )
                                .putValue(
                                    "nameOfStop",
                                    flightViewModel.selectedFlight.value?.getNameOfStops()
                                )
                                .putValue(
                                    "timeOfStop",
                                    flightViewModel.selectedFlight.value?.getTotalStopsTime()
                                )
                                .putValue(
                                    "baseFare",
                                    flightViewModel.selectedFlight.value?.totalBasePrice
                                )
                                .putValue(
                                    "totalFare",
                                    flightViewModel.selectedFlight.value?.totalPrice
                                )
                                .putValue(
                                    "tax",
                                    flightViewModel.selectedFlight.value?.totalTaxes
                                )
                                .putValue(
                                    "refundability",
                                    flightViewModel.selectedFlight.value?.refundable
                                )
                                .putValue(
                                    "routeType",
                                    flightViewModel.searchParams?.value?.getRouteTypeText()
                                )
                                .putValue(
                                    "depFlightDuration",
                                    flightViewModel.selectedFlight?.value?.flights?.firstOrNull()?.getTotalFlightTimes()
                                )
                                .putValue(
                                    "retFlightDuration",
                                    flightViewModel.selectedFlight?.value?.flights?.getOrNull(1)?.getTotalFlightTimes()
                                )
                                .run {
                                    // Only the first leg's plating carrier is looked up.
                                    val carrierCode =
                                        flightViewModel.selectedFlight?.value?.flights?.firstOrNull()?.platingCarrier?.code
                                    // A null or empty code skips the search and sends null.
                                    // Otherwise the first local entry whose careerCode or
                                    // careerEnglishName equals the code, ignoring case, supplies
                                    // the English name; if no entry matches, the result is also
                                    // null.
                                    val carrierName = if (!carrierCode.isNullOrEmpty()) {
                                        LocalCareerList.listOfLocalCareerInfo.firstOrNull {
                                            it.careerCode.equals(carrierCode, true)
                                                    || it.careerEnglishName.equals(carrierCode, true)
                                        }?.careerEnglishName
                                    } else {
                                        null
                                    }
                                    putValue("carrierName", carrierName)
                                }
                                .putValue("paxName", paxViewModel.getFullName())
                                .putValue("paxDOB", paxViewModel.formatDob())
                                .putValue("paxPassport", paxViewModel.passportNumber)
                                .putValue("paxPassportExp", paxViewModel.formatExpiryDate())
                                .putValue("depCity", flightViewModel.fromCity.value?.city)
                                .putValue("retCity", flightViewModel.toCity.value?.city)
                        )
                        // If the fragment is no longer attached to its activity, the price check
                        // and the navigation are skipped, even though the analytics event above
                        // has already been sent.
                        if (isAdded) {
                            // With no selected flight, the tap ends here after the event, with no
                            // price check and no navigation.
                            flightViewModel.selectedFlight.value?.let { flightPrice ->
                                // Every non-null option id of every flight goes into the price check
                                val optionIds = ArrayList<String>()
                                // Option ids are collected leg by leg, in list order. Null legs
                                // and null option lists are skipped. For example, two legs with
                                // one option each give a list of two ids, the departure option's
                                // id first.
                                flightPrice.flights?.forEach { flight ->
                                    flight.options?.forEach { option ->
                                        if (option != null) {
                                            optionIds.add(option.id!!)
                                        }
                                    }
                                }
                                // result carries the selected flight's id and search carries the
                                // search id from the flight view model.
                                FlightPriceCheckBody(
                                    result = flightPrice.id,
                                    options = optionIds,
                                    search = flightViewModel.searchId
                                ).apply {
                                    // Setting paymentTrigger starts the price check, which the
                                    // flight review observes and books from; offline, the error
                                    // screen opens with REVIEW_CHECK_PRICE as origin instead.
                                    if (utils.isNetworkAvailable()) {
                                        // The trigger is set before navigating, so the review
                                        // screen finds the body already posted when it starts
                                        // observing.
                                        bookingViewModel.paymentTrigger.value = this
                                        // isFromPaxJourney is copied from this screen's arguments
                                        // into the bundle under the same key.
                                        getNavController()?.navigate(
                                            R.id.action_paxReviewFragment_to_flightReviewFragment,
                                            Bundle().apply { putBoolean("isFromPaxJourney", navArgs.isFromPaxJourney) }
                                        )
                                    } else {
                                        // When the network is unavailable, paymentTrigger stays
                                        // untouched and no navigation to the flight review
                                        // happens.
                                        showError(
                                            errorFragmentOrigin = ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                                            errorFragmentType = ErrorFragmentType.NO_INTERNET
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                editLabel.id -> {
                    if (!bookingViewModel.isPaymentPending) {
                        // The edit event carries an empty Properties object.
                        paxReviewInfoEditClickedEvent(Properties())
                        getNavController()?.let {
                            val bundle = Bundle().apply {
                                // The source value lets the traveller information screen know that
                                // it was opened from this review.
                                putString("source", "FROM_PAX_REVIEW")
                            }
                            // Nothing happens when getNavController returns null; the same holds
                            // for the navigation in every other branch.
                            it.navigate(R.id.action_traveller_information, bundle, null)
                        }
                    }

                }
                (summaryCard.d as LinearLayoutCompat).id -> {
                    if (!bookingViewModel.isPaymentPending) {
                        getNavController()?.let {
                            // Passes the current activity to handleDeepLink on the nav controller.
                            it.handleDeepLink(requireActivity())

                        }
                    }
                }

                (summaryCard.c as AppCompatImageView).id,
                (summaryCard.f as AppCompatTextView).id -> {
                    if (!bookingViewModel.isPaymentPending) {
                        // Both summary card views share this branch, so either one logs the same
                        // help event with screenName "pax summary".
                        toolbarHelpClickedEvent(
                            Properties().putValue(
                                "screenName",
                                "pax summary"
                            )
                        )
                        getNavController()?.let {
                                // Hands the nav controller and the trip summary action id to
                                // a_2.w, with null as the third argument.
                                a_2.w(it, R.id.action_trip_summary, null)
                        }
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the bar colours are set again each time the screen returns
        // to the foreground.
        setSystemBarColors(requireActivity(), R.color.surfaceContainerLowest)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that the destroyed views are not held by the fragment; a later
        // onClick or populatePaxDetails would throw at binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {

            summaryCard.run {
                // The same summary card view that is later given a click branch is passed to
                // registerBackHandler.
                registerBackHandler(d as LinearLayoutCompat)

            }

            nameSection.run {
                titleView.text = getString(R.string.text_name)
                subtitleView.text = getString(R.string.hint_pax_first_and_last_name)
            }

            dobSection.run {
                titleView.text = getString(R.string.traveller_details_date_of_birth)
                subtitleView.text = getString(R.string.gender_label_dob)
            }

            passportSection.run {
                titleView.text = getString(R.string.traveller_details_passport_details)
                subtitleView.text = getString(R.string.traveller_details_passport_no)
                // The left and right details are made visible inside the passport section, but the
                // section root is then hidden, so the passport row stays off screen even though
                // populatePaxDetails still fills it.
                setVisibilityForAll(View.VISIBLE, listOf(leftDetail, rightDetail))
                root.setGone()
            }

            val continueButton = this.continueButton.button

            // The fragment is the single listener for these five views, and onClick tells them
            // apart only by view id.
            setOnClickListenerForAll(
                listOf(
                    summaryCard.d as LinearLayoutCompat,
                    summaryCard.c as AppCompatImageView,
                    editLabel,
                    summaryCard.f as AppCompatTextView,
                    continueButton
                ),
                this@PaxReviewFragment
            )

            // The summary card's views are tinted with the surface and primary colours, and its h
            // text is replaced with the ticket label.
            summaryCard.run {
                (a as ConstraintLayout).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.surfaceContainerLowest)
                (b as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.primary)
                (h as AppCompatTextView).apply {
                    setTextColorRes(R.color.primary)
                    text = getString(R.string.text_ticket)
                }
                (f as AppCompatTextView).setTextColorRes(R.color.primary)
                (c as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.primary)
            }

            continueButton.text = getString(R.string.next_step)

            // For other travellers the header texts are replaced; in every other case the texts
            // from the layout remain.
            if (formViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
                titleLabel.text = getString(R.string.pax_form_label_description)
                subtitleLabel.text = getString(R.string.enter_add_details)
            }
        }

        // Runs after the section labels are set, so each row shows its labels and the current
        // values together.
        populatePaxDetails()
    }

    /**
     * Fills the rows from paxViewModel. It is called both here and from the Continue branch, so
     * the view must still exist when it runs.
     */
    private fun populatePaxDetails() = with(binding) {
        nameSection.valueView.text = paxViewModel.getFullName()
        // A date appears only when day, month and year are all non-null; otherwise the text is set
        // to null and the row shows no date. The month getter is one-based, so day 5, month 3,
        // year 1990 are passed on as formatDateParts(5, 3, 1990).
        dobSection.valueView.text =
            if (paxViewModel.run { dobDay != null && getDobMonthOneBased() != null && dobYear != null }) {
                paxViewModel.run {
                    DateUtils.formatDateParts(
                        dobDay!!.toInt(),
                        getDobMonthOneBased()!!.toInt(),
                        dobYear!!.toInt()
                    )
                }
            }else null


        passportSection.run {
            valueView.text = paxViewModel.passportNumber
            // The passport expiry follows the same all-three-parts rule as the date of birth and
            // is written to the left detail, not to the value view.
            leftDetail.text = if (paxViewModel.run { passportExpiryDay != null && getExpiryMonthOneBased() != null && passportExpiryYear != null }) {
                paxViewModel.run {
                    DateUtils.formatDateParts(
                        passportExpiryDay!!.toInt(),
                        getExpiryMonthOneBased()!!.toInt(),
                        passportExpiryYear!!.toInt()
                    )
                }
            }else null
        }
    }


    /**
     * Builds the navigation action from the given origin and type and navigates to it; if there is
     * no nav controller, the call does nothing.
     */
    fun showError(
        errorFragmentOrigin: ErrorFragmentOrigin, errorFragmentType: ErrorFragmentType
    ) {
        val errorAction = ErrorFragmentAction(errorFragmentOrigin, errorFragmentType)
        getNavController()?.navigate(errorAction)
    }
}
