/*
 * Lets a passenger choose a date of birth on a date picker, then either keeps it in the pax form
 * state and moves on, or, in a profile-update flow, posts it so it can be saved to the account.
 * The picker's latest allowed date comes from PaxFormViewModel.adultBirthDateLimit for the
 * flight's start date. onResume shows the day, month and year held in PaxFormViewModel, or that
 * limit when none is set. Every confirmed or cleared value is copied into the view model's
 * savedStateHandle under the three dob keys. All registered views send their clicks to one onClick
 * that switches on view id, and analytics events fire on confirm, help and video.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.dobConfirmedEvent
import android.gozayaan.hometown.data.utils.dobVideoPlayEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.segment.analytics.Properties
import com.uxcam.UXCam
import databinding.DateOfBirthBinding
import androidx.core.content.ContextCompat as DrawableHelper
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.payment.FunctionObserver
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import java.util.Calendar

class DateOfBirthFragment : BaseFragment(), View.OnClickListener {

    /**
     * Koin's sharedStateViewModel scopes these view models beyond this fragment, so the dob values
     * written here are visible to the other pax form screens.
     */
    val paxViewModel by sharedStateViewModel<PaxFormViewModel>()
    private val flightViewModel by sharedStateViewModel<FlightBookingViewModel>()
    private val ticketViewModel by sharedStateViewModel<TicketListViewModel>()
    val bookingViewModel by sharedStateViewModel<BookingViewModel>()

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DateOfBirthBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("DateOfBirthFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DateOfBirthBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val startDate = flightViewModel.startDate
        // Months here are zero-based, as in Calendar.MONTH and DatePicker, so a stored dobMonth of
        // 0 is passed straight to updateDate as January with no conversion.
        val defaultCalendar = PaxFormViewModel.adultBirthDateLimit(startDate)
        val year = paxViewModel.dobYear ?: defaultCalendar.get(Calendar.YEAR)
        val month = paxViewModel.dobMonth ?: defaultCalendar.get(Calendar.MONTH)
        val day = paxViewModel.dobDay ?: defaultCalendar.get(Calendar.DAY_OF_MONTH)
        // This runs after onViewCreated, so it replaces the placeholder date given to init with
        // the restored or default date.
        binding.datePicker.updateDate(year, month, day)
        updateDateText()
        // The bar colours are set here rather than once, so they are applied again each time the
        // screen resumes.
        if (paxViewModel.isFromProfileUpdate()) {
            setSystemBarColors(requireActivity(), R.color.colorAccentCopy)
        } else {
            setSystemBarColors(requireActivity(), R.color.colorSurfaceCopy)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These are the view model's confirmed values, not the picker's; a date the user scrolled
        // to but did not confirm is not stored.
        paxViewModel.savedStateHandle["dob_day_view_model_state"] = paxViewModel.dobDay
        paxViewModel.savedStateHandle["dob_month_view_model_state"] = paxViewModel.dobMonth
        paxViewModel.savedStateHandle["dob_year_view_model_state"] = paxViewModel.dobYear
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (paxViewModel.isFromProfileUpdate()) {
            binding.buttonBinding.button.text = getString(R.string.save)
            binding.buttonBinding.button.icon = null
        } else {
            binding.buttonBinding.button.text = getString(R.string.continue_)
            binding.buttonBinding.button.icon =
                DrawableHelper.getDrawable(requireContext(), R.drawable.icon_continue)
        }

        binding.qrCodeBinding.titleText.text = getString(R.string.date_of_birth)

        binding.datePicker.apply {
            // The zero date is only a placeholder until onResume sets the real one; the listener
            // updates the text on every change to the picker.
            init(0, 0, 0) { _, _, _, _ ->
                updateDateText()
            }
            // Any date later than the adult limit for the trip's start date cannot be selected.
            maxDate = PaxFormViewModel.adultBirthDateLimit(flightViewModel.startDate).timeInMillis
        }

        // The profile-update flow recolours the header and its icons and texts; other flows keep
        // the layout's own colours.
        if (paxViewModel.isFromProfileUpdate()) {
            binding.qrCodeBinding.container.backgroundTintList = ContextCompat.getColorStateList(
                requireContext(),
                R.color.colorAccentCopy
            )
            val onSurfaceTint = ContextCompat.getColorStateList(
                requireContext(),
                R.color.colorOnSurfaceCopy
            )
            binding.qrCodeBinding.startIcon.imageTintList = onSurfaceTint
            binding.qrCodeBinding.endIcon.imageTintList = onSurfaceTint
            binding.qrCodeBinding.titleText.setTextColorRes(R.color.colorOnSurfaceCopy)
            binding.qrCodeBinding.actionText.setTextColorRes(R.color.colorOnSurfaceCopy)
        }

        Glide.with(this).load(R.raw.health_benefits).into(binding.heroImage)

        val clickableViews = listOf(
            binding.buttonBinding.button,
            binding.qrCodeBinding.actionContainer,
            binding.qrCodeBinding.actionText,
            binding.qrCodeBinding.endIcon,
            binding.videoLink
        )
        // All five views use this fragment as their listener, so each one needs a branch in
        // onClick.
        setOnClickListenerForAll(clickableViews, this)

        // Only FOR_OTHERS replaces the title and subtitle; any other owner keeps the layout's
        // text.
        if (ticketViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
            binding.titleText.text = getString(R.string.ticket_title_other_passengers)
            binding.subtitleText.text = getString(R.string.ticket_subtitle_other_passengers)
        }
        registerBackHandler(binding.qrCodeBinding.actionContainer)
        // A profile update saves the date to the account; PaxStateObserver goes back once it is
        // saved.
        bookingViewModel.getPaymentOptionsLiveData()
            .observe(viewLifecycleOwner, FunctionObserver(2, PaxStateObserver(this, 0)))
    }

    /**
     * Reads the values currently shown in the picker, converting its zero-based month to
     * one-based.
     */
    fun updateDateText() {
        // For 5 March 1990 the picker reports month 2, so formatDateParts receives day 5, month 3
        // and year 1990.
        val formattedDate = DateUtils.formatDateParts(
            day = binding.datePicker.dayOfMonth,
            month = binding.datePicker.month + 1,
            year = binding.datePicker.year
        )

        binding.dateText.text = formattedDate
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.buttonBinding.button.id -> {
                val year = binding.datePicker.year
                val month = binding.datePicker.month
                val day = binding.datePicker.dayOfMonth
                // The month is stored zero-based, just as read, which matches what onResume passes
                // back to updateDate.
                paxViewModel.dobDay = day
                paxViewModel.dobMonth = month
                paxViewModel.dobYear = year
                // The event is sent after the three fields are set, so formatDob reports the newly
                // chosen date.
                dobConfirmedEvent(Properties().apply {
                    putValue("dateOfBirth", paxViewModel.formatDob())
                })
                paxViewModel.savedStateHandle["dob_day_view_model_state"] = paxViewModel.dobDay
                paxViewModel.savedStateHandle["dob_month_view_model_state"] =
                    paxViewModel.dobMonth
                paxViewModel.savedStateHandle["dob_year_view_model_state"] = paxViewModel.dobYear

                if (paxViewModel.isFromProfileUpdate()) {
                    // If no user is stored, null is posted to paymentOptionsSource.
                    val bookingPax = PrefManager.user?.getBookingPax()
                    // With no stored user, bookingPax is null and the safe call skips setting dob.
                    bookingPax?.dob = paxViewModel.formatDob()

                    bookingViewModel.paymentOptionsSource.value = bookingPax
                } else {
                    // If getNavController returns null, no navigation takes place and the chosen
                    // date stays only in the view model.
                    getNavController()?.let {
                        a_2.x(
                            "isFromPassportExpiryJourney",
                            false,
                            it,
                            R.id.action_dobFragment_to_startInitiateArrayUrlInAppEvent,
                            null
                        )
                    }

                }
            }

            // The end icon forwards its click to the help text.
            binding.qrCodeBinding.endIcon.id -> {
                binding.qrCodeBinding.actionText.performClick()
            }

            binding.qrCodeBinding.actionText.id -> {
                toolbarHelpClickedEvent(Properties().apply {
                    putValue("screenName", "date of birth")
                })
                getNavController()?.let {
                    a_2.w(it, R.id.action_dobFragment_to_POIContainerFragment, null)
                }
            }

            binding.qrCodeBinding.actionContainer.id -> {
                // Leaving from the review flow keeps the earlier date; any other flow clears it in
                // the view model and in savedStateHandle, so the next visit shows the default
                // date.
                if (!paxViewModel.isFromReview()) {
                    paxViewModel.dobDay = null
                    paxViewModel.dobMonth = null
                    paxViewModel.dobYear = null
                    paxViewModel.savedStateHandle["dob_day_view_model_state"] =
                        paxViewModel.dobDay
                    paxViewModel.savedStateHandle["dob_month_view_model_state"] =
                        paxViewModel.dobMonth
                    paxViewModel.savedStateHandle["dob_year_view_model_state"] =
                        paxViewModel.dobYear
                }
                // This runs whether or not the date was cleared.
                getNavController()?.handleDeepLink(requireActivity())
            }

            binding.videoLink.id -> {
                dobVideoPlayEvent(Properties())
                getNavController()?.let {
                    // getOrNull(3) takes the fourth entry of the steps array; with fewer entries
                    // it returns null, and toString then turns it into the text "null".
                    val videoTitle = resources.getStringArray(R.array.steps).toList().getOrNull(3)
                    val videoTitleString = videoTitle.toString()
                    val bundle = Bundle().apply {
                        putString("videoId", "Yz4gjY2ePgA")
                        putString("videoTitle", videoTitleString)
                    }
                    // The video id and title go to the video screen as arguments in the bundle.
                    it.navigate(R.id.action_dobFragment_to_videoFragment, bundle, null)
                }
            }
        }
    }
}
