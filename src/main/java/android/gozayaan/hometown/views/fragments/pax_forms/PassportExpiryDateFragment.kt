/*
 * Lets a traveller pick a passport expiry date and checks whether it falls less than six whole
 * months after a reference date, which is the trip start or, on the expiry-update journeys, today.
 * onCreateView builds the binding by looking up each required child, onViewCreated sets button
 * text, picker bounds, tints and click handling, and onResume puts a stored or default date into
 * the picker. The chosen day, month and year live in the activity-shared PaxFormViewModel and its
 * savedStateHandle: onClick fills them on confirm before any check, and updateDisplay and
 * isWithinSixMonths read them back from there. A confirmed expiry under six months goes home with
 * an alert; otherwise a profile update hands the pax data to bookingViewModel, and any other
 * journey moves on to passport image upload.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.passportExpiryConfirmedEvent
import android.gozayaan.hometown.data.utils.passportExpiryVideoPlayEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.formatDate
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import app.payment.FunctionObserver
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2

import views.ViewFinder as ViewLookup
import androidx.core.content.ContextCompat as ContextColors
import databinding.DatePickerBinding
import androidx.core.content.ContextCompat as DrawableHelper
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import app.databinding.wrapper.ButtonBinding

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam

import java.util.Calendar

import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class PassportExpiryDateFragment : BaseFragment(), View.OnClickListener {

    /**
     * Koin's sharedStateViewModel scopes these view models to the hosting activity with a
     * SavedStateHandle, so the expiry fields written here stay visible to other fragments in the
     * same flow.
     */
    val viewModel: PaxFormViewModel by sharedStateViewModel()
    private val sharedViewModel: FlightBookingViewModel by sharedStateViewModel()
    private val paxViewModel: TicketListViewModel by sharedStateViewModel()
    val bookingViewModel: BookingViewModel by sharedStateViewModel()
    /**
     * Only isFromPassportExpiryJourney is read from these arguments, and only to pass it on to the
     * home screen along with the six-month alert.
     */
    private val navArgs: PassportExpiryDateFragmentArgs by navArgs()

    /**
     * Every click from the five views registered in onViewCreated arrives here and is told apart
     * by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.buttonBinding.button.id -> {
                passportExpiryConfirmedEvent(Properties())

                // The picker's values are copied into the view model before any check, because
                // isWithinSixMonths goes through viewModel.formatExpiryDate rather than the
                // picker. The month stays zero-based as DatePicker gives it, so June is stored as
                // 5.
                viewModel.apply {
                    passportExpiryDay = binding.datePicker.dayOfMonth
                    passportExpiryMonth = binding.datePicker.month
                    passportExpiryYear = binding.datePicker.year
                    // Written under the same three keys as onSaveInstanceState, so the confirmed
                    // value is in the saved state at once rather than only at the next save.
                    savedStateHandle["passport_expiry_day_view_model_state"] = passportExpiryDay
                    savedStateHandle["passport_expiry_month_view_model_state"] =
                        passportExpiryMonth
                    savedStateHandle["passport_expiry_year_view_model_state"] =
                        passportExpiryYear
                }

                // A short validity ends the flow here: an expiry five months and 29 days after the
                // reference gives 5 whole months, so home opens with showSixMonthAlert, and the
                // return skips both the profile update and the upload step.
                if (isWithinSixMonths()) {
                    getNavController()?.navigate(
                        R.id.action_expiryDateFragment_to_homeFragment,
                        bundleOf(
                            "showSixMonthAlert" to true,
                            "isFromPassportExpiryJourney" to navArgs.isFromPassportExpiryJourney
                        )
                    )
                    return
                }

                // Reached only when the expiry is at least six whole months after the reference
                // date.
                when (viewModel.isFromProfileUpdate()) {
                    true -> {
                        // With no stored user or no booking pax the chain yields null, and that
                        // null is still assigned to paymentOptionsSource.
                        val bookingPaxData = PrefManager.user?.getBookingPax()
                        bookingPaxData?.passportExpiryDate =
                            viewModel.formatExpiryDate()
                        bookingViewModel.paymentOptionsSource.value = bookingPaxData
                    }

                    else -> getNavController()
                        ?.navigate(R.id.action_expiryDateFragment_to_passportImageUploadFragment)
                }
            }

            (binding.qrCode.d as LinearLayoutCompat).id -> {
                // The stored expiry is cleared before leaving unless the form was reached from
                // review, in which case the earlier values stay in the view model.
                if (!viewModel.isFromReview()) viewModel.clearPassportExpiry()
                getNavController()?.handleDeepLink(requireActivity())
            }

            (binding.qrCode.c as AppCompatImageView).id -> (binding.qrCode.f as AppCompatTextView).performClick()

            (binding.qrCode.f as AppCompatTextView).id -> {
                // This branch also runs for a tap on the image view c, whose click only forwards
                // performClick to this text view, so either tap fires one play event.
                passportExpiryVideoPlayEvent(Properties())
                getNavController()?.let { a_2.w(it, 2131362028, null) }
            }

            binding.videoLink.id -> {
                // Opens the video destination with a fixed video id and, as its title, the entry
                // at index 1 of the all_faq string array.
                passportExpiryVideoPlayEvent(Properties())
                getNavController()?.navigate(
                    R.id.action_expiryDateFragment_to_youtubeVideoFragment,
                    bundleOf(
                        "videoId" to "ElO8lidolY4",
                        "videoTitle" to resources.getStringArray(R.array.all_faq).asList().getOrNull(1)
                            .toString(),
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen in UXCam recordings under this fragment's name.
        UXCam.tagScreenName("PassportExpiryDateFragment")
    }

    /**
     * Assigned only in onCreateView; any use before that, or after a failed lookup there, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DatePickerBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container; the binding built below supplies the view the
        // fragment returns.
        val view = layoutInflater.inflate(2131558530, container, false)
        // Each required child is looked up in turn; the first one missing is reported by its id
        var missingId = 2131362278
        // The do-while(false) runs once so that any break@bind jumps straight to the throw; only a
        // chain that finds every child reaches the return inside it.
        bind@ do {
            // Several children are only checked for presence and are not kept in the binding.
            if (ViewLookup.findChildViewById<ConstraintLayout>(view, 2131362278) == null) break@bind
            missingId = 2131362292
            if (ViewLookup.findChildViewById<ConstraintLayout>(view, 2131362292) == null) break@bind
            missingId = 2131362365
            val qrCodeView = ViewLookup.findChildViewById<View>(view, 2131362365) ?: break@bind
            // The found view goes through c_2.a and the result becomes the binding's qrCode.
            val qrCodeBinding = c_2.a(qrCodeView)
            missingId = 2131362379
            val datePicker = ViewLookup.findChildViewById<DatePicker>(view, 2131362379) ?: break@bind
            missingId = 2131362525
            val buttonView = ViewLookup.findChildViewById<View>(view, 2131362525) ?: break@bind
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            missingId = 2131362701
            val bannerImage = ViewLookup.findChildViewById<ImageView>(view, 2131362701) ?: break@bind
            missingId = 2131362946
            if (ViewLookup.findChildViewById<NestedScrollView>(view, 2131362946) == null) break@bind
            missingId = 2131363001
            val progressBar =
                ViewLookup.findChildViewById<ContentLoadingProgressBar>(view, 2131363001) ?: break@bind
            missingId = 2131363418
            if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363418) == null) break@bind
            missingId = 2131363509
            if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363509) == null) break@bind
            missingId = 2131363564
            val subtitleText =
                ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363564) ?: break@bind
            missingId = 2131363599
            if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363599) == null) break@bind
            missingId = 2131363643
            val dateText =
                ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363643) ?: break@bind
            missingId = 2131363725
            val titleText = ViewLookup.findChildViewById<TextView>(view, 2131363725) ?: break@bind
            missingId = 2131363818
            val videoLink =
                ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363818) ?: break@bind
            missingId = 2131363820
            val helperText =
                ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363820) ?: break@bind
            missingId = 2131363827
            if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363827) == null) break@bind
            missingId = 2131363854
            if (ViewLookup.findChildViewById<View>(view, 2131363854) == null) break@bind
            // The inflated root must itself be a ConstraintLayout, or this cast throws
            // ClassCastException.
            binding = DatePickerBinding(
                view as ConstraintLayout,
                qrCodeBinding,
                datePicker,
                buttonBinding,
                bannerImage,
                progressBar,
                subtitleText,
                dateText,
                titleText,
                videoLink,
                helperText
            )
            return binding.root
        } while (false)
        // missingId always holds the id of the lookup that just failed; getResourceName turns it
        // into a readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Runs after onViewCreated, so the picker already has its listener and bounds when the date is
     * set here.
     */
    override fun onResume() {
        super.onResume()

        val date = tripStartDate()
        // The default is the reference date plus 7 days, then plus 6 months: a trip starting on
        // day 10 gives day 17, six months on. Without a reference date the Calendar starts from
        // now, keeping the current time of day.
        Calendar.getInstance().apply {
            // LocalDate months run 1 to 12 and Calendar months 0 to 11, hence the minus one.
            date?.let { set(it.year, it.monthValue - 1, it.dayOfMonth) }
            add(Calendar.DAY_OF_MONTH, 7)
            add(Calendar.MONTH, 6)
        }.also {
            // Each field held in the view model wins over the computed default on its own, so a
            // confirmed or restored expiry is shown again on return.
            binding.datePicker.updateDate(
                viewModel.passportExpiryYear ?: it[Calendar.YEAR],
                viewModel.passportExpiryMonth ?: it[Calendar.MONTH],
                viewModel.passportExpiryDay ?: it[Calendar.DAY_OF_MONTH],
            )
            // updateDisplay reads the view model, so with nothing stored yet the date text stays
            // as the layout sets it.
            updateDisplay()
        }

        when (viewModel.isFromProfileUpdate()) {
            // Profile updates use a separate bar colour resource, the same one used in
            // onViewCreated to tint the qrCode background.
            true -> setSystemBarColors(requireActivity(), 2131099766)
            else -> setSystemBarColors(requireActivity(), R.color.surface)
        }
    }

    /**
     * Stores the three expiry fields under the same keys as the confirm path; fields still null
     * are stored as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.apply {
            savedStateHandle["passport_expiry_day_view_model_state"] = passportExpiryDay
            savedStateHandle["passport_expiry_month_view_model_state"] = passportExpiryMonth
            savedStateHandle["passport_expiry_year_view_model_state"] = passportExpiryYear
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After the button press, profile updates do not navigate from this screen, so the button
        // reads Confirm with no icon; other journeys show Continue with the double-arrow icon.
        when (viewModel.isFromProfileUpdate()) {
            true -> {
                binding.buttonBinding.button.text = getString(R.string.confirm)
                binding.buttonBinding.button.icon = null
            }

            else -> {
                binding.buttonBinding.button.text = getString(R.string.continue_text)
                binding.buttonBinding.button.icon =
                    DrawableHelper.getDrawable(requireContext(), R.drawable.ic_double_rightarrow)
            }
        }

        // The initial 0, 0, 0 date is overridden by the bounds set below and by onResume's
        // updateDate. Each wheel change calls updateDisplay, which shows only the view model's
        // stored expiry, so the text follows the picker only after a confirm.
        binding.datePicker.init(
            0, 0, 0,
            object : DatePicker.OnDateChangedListener {
                override fun onDateChanged(
                    view: DatePicker?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    updateDisplay()
                }
            }
        )

        val startDate = tripStartDate()
        // The earliest pick is the reference date plus 7 days and the latest is that day plus 10
        // years; because one Calendar is reused, maxDate is built on top of minDate.
        Calendar.getInstance().apply {
            startDate?.let { set(it.year, it.monthValue - 1, it.dayOfMonth) }
            add(Calendar.DAY_OF_MONTH, 7)
            binding.datePicker.minDate = timeInMillis
            add(Calendar.YEAR, 10)
            binding.datePicker.maxDate = timeInMillis
        }

        binding.qrCode.apply {
            val titleText = h as AppCompatTextView
            titleText.text = getString(R.string.need_a_copy_of_your_passport_in_six_months_time)

            // In profile-update mode the card takes the same background resource as the system
            // bar, and its icons and texts switch to the primary colour.
            if (viewModel.isFromProfileUpdate()) {
                (a as ConstraintLayout).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), 2131099766)
                val iconTint = ContextColors.getColorStateList(requireContext(), R.color.primary)
                (b as AppCompatImageView).imageTintList = iconTint
                (c as AppCompatImageView).imageTintList = iconTint
                titleText.setTextColorRes(R.color.primary)
                (f as AppCompatTextView).setTextColorRes(R.color.primary)
            }
        }


        // Glide loads the resource by id into bannerImage, with the request tied to this
        // fragment's lifecycle.
        Glide.with(this).load(2131951673).into(binding.bannerImage)

        // The fragment itself is the listener for all five views.
        setOnClickListenerForAll(
            listOf(
                binding.buttonBinding.button,
                binding.qrCode.d as LinearLayoutCompat,
                binding.qrCode.f as AppCompatTextView,
                binding.qrCode.c as AppCompatImageView,
                binding.videoLink
            ),
            this
        )

        // Only FOR_OTHERS swaps title and subtitle; any other owner keeps the layout's texts.
        if (paxViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
            val title = getString(R.string.expiry_date_others_title)
            binding.titleText.text = title
            val subtitle = getString(R.string.expiry_date_others_subtitle)
            binding.subtitleText.text = subtitle
        }

        // The same view whose click clears the expiry and leaves is passed here.
        registerBackHandler(binding.qrCode.d as LinearLayoutCompat)

        // A profile update saves the expiry to the account; PaxStateObserver goes back once it
        // is saved.
        bookingViewModel.getPaymentOptionsLiveData()
            .observe(viewLifecycleOwner, FunctionObserver(2, PaxStateObserver(this, 2)))
    }

    /**
     * Nothing is updated until day, month and year are all set (the expiry is confirmed); then
     * the date text and the helper text visibility follow them.
     */
    fun updateDisplay() {
        with(viewModel) {
            val day = passportExpiryDay ?: return
            // The month is taken from getExpiryMonthOneBased rather than the zero-based
            // passportExpiryMonth stored from the picker.
            val month = getExpiryMonthOneBased() ?: return
            val year = passportExpiryYear ?: return
            binding.dateText.text =
                DateUtils.formatDateParts(
                    day,
                    month,
                    year
                )
        }
        when {
            // The helper text shows only when the stored expiry is under six whole months after
            // the reference date.
            isWithinSixMonths() -> binding.helperText.setVisible()
            else -> binding.helperText.setGone()
        }
    }

    /** The trip's start date; none (today) on the home or profile expiry-update journeys, as isWithinSixMonths counts. */
    private fun tripStartDate() = sharedViewModel.startDate.takeUnless { isFromPassportExpiry() }

    /**
     * True for the home expiry-update journey, matched by exact string, and for profile updates;
     * both measure from today instead of the trip start.
     */
    private fun isFromPassportExpiry() =
        viewModel.journeySource == "FROM_PASSPORT_EXPIRY_DATE_UPDATE_FROM_HOME"
            || viewModel.isFromProfileUpdate()

    private fun isWithinSixMonths(): Boolean {
        // Any other journey uses the trip start date; if that is null the whole check returns
        // false.
        val date = when {
            isFromPassportExpiry() -> DateUtils.today()
            else -> sharedViewModel.startDate
        }

        return date?.run {
            // Both dates go through text and are parsed back with dateOnlyFormatter, so formatDate
            // and formatExpiryDate must produce that pattern, or parse throws
            // DateTimeParseException.
            val startDate = formatDate(year, monthValue, dayOfMonth)
            val endDate = viewModel.formatExpiryDate()
            // Whole months between the reference date and the passport expiry
            val end = LocalDate.parse(endDate, DateUtils.dateOnlyFormatter)
            val start = LocalDate.parse(startDate, DateUtils.dateOnlyFormatter)
            // until counts whole months and drops the remainder: an expiry 6 months and 20 days
            // after the reference gives 6 and is not within six months. An expiry before the
            // reference gives a negative count and returns true.
            start.until(end, ChronoUnit.MONTHS).toInt() < 6
        } ?: false
    }
}
