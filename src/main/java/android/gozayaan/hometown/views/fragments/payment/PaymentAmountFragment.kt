/*
 * Shows a payment screen where the user picks full or partial payment for the flight held in the
 * shared booking view model, then moves to the matching payment screen. onCreateView binds the
 * layout by hand. onViewCreated fills in both option cards and wires the click and radio
 * listeners. onResume restores the chosen option from the view model. The selected option lives in
 * amountViewModel.selectedPaymentOption, and selectFullPayment, selectPartialPayment,
 * updateAmountText and updateConfirmButton all read or write it. Partial payment is turned off
 * whenever isDepartureWithinWeek is true, and each selection path checks that condition again.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.data.models.flight.Option
import android.gozayaan.hometown.data.models.local.PaymentAmountOption
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.utils.paymentTypeConfirmedEvent
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.formatDate
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import databinding.KycVerificationTypeBinding
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import views.ViewFinder

class PaymentAmountFragment : BaseFragment(), View.OnClickListener {
    private lateinit var binding: c_2

    /**
     * Both view models are shared state, so selectedPaymentOption and partialPaymentAmount outlive
     * this fragment and are still there when the user comes back to it.
     */
    private val amountViewModel: FlightBookingViewModel by sharedStateViewModel()
    private val bookingViewModel: BookingViewModel by sharedStateViewModel()

    private val args: PaymentAmountFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_payment_amount, container, false)
        // Bind the layout by hand; the first required view that is missing gets reported
        var missingId = R.id.bottom_divider
        // Some views are looked up only to prove they exist, and the lookup result is dropped.
        // Only the views passed to the c_2 constructor are kept.
        run bind@{
            if (ViewFinder.findChildViewById<View>(view, R.id.bottom_divider) == null) return@bind
            missingId = R.id.continue_button
            val continueButton =
                ViewFinder.findChildViewById<MaterialButton>(view, R.id.continue_button) ?: return@bind
            missingId = R.id.cl_bottom_bar
            if (ViewFinder.findChildViewById<ConstraintLayout>(view, R.id.cl_bottom_bar) == null) return@bind
            missingId = R.id.header_layout
            val headerView = ViewFinder.findChildViewById<View>(view, R.id.header_layout) ?: return@bind
            // The included header layout is wrapped with c_2.a. onViewCreated later reads that
            // header back as binding.b.
            val header = c_2.a(headerView)
            missingId = R.id.include_full_payment
            val fullPaymentView =
                ViewFinder.findChildViewById<View>(view, R.id.include_full_payment) ?: return@bind
            val fullPaymentOption = KycVerificationTypeBinding.bind(fullPaymentView)
            missingId = R.id.iv_info
            val infoIcon = ViewFinder.findChildViewById<AppCompatImageView>(view, R.id.iv_info) ?: return@bind
            missingId = R.id.iv_payment_banner
            if (ViewFinder.findChildViewById<AppCompatImageView>(view, R.id.iv_payment_banner) == null) return@bind
            missingId = R.id.nested_scroll_view
            if (ViewFinder.findChildViewById<NestedScrollView>(view, R.id.nested_scroll_view) == null) return@bind
            missingId = R.id.partial_payment_option
            val partialPaymentView =
                ViewFinder.findChildViewById<View>(view, R.id.partial_payment_option) ?: return@bind
            val partialPaymentOption = KycVerificationTypeBinding.bind(partialPaymentView)
            missingId = R.id.top_divider
            if (ViewFinder.findChildViewById<View>(view, R.id.top_divider) == null) return@bind
            missingId = R.id.tv_amount
            val amountText = ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.tv_amount) ?: return@bind
            missingId = R.id.tv_amount_label
            val amountLabelText =
                ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.tv_amount_label) ?: return@bind
            missingId = R.id.tv_partial_note
            val priceNoteText =
                ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.tv_partial_note) ?: return@bind
            missingId = R.id.tv_payment_title
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.tv_payment_title) == null) return@bind
            missingId = R.id.tv_total_label
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.tv_total_label) == null) return@bind
            // The cast assumes the inflated root of fragment_payment_amount is a ConstraintLayout.
            // Any other root type throws ClassCastException here.
            val root = view as ConstraintLayout
            binding = c_2(
                root,
                continueButton,
                header,
                fullPaymentOption,
                infoIcon,
                partialPaymentOption,
                amountText,
                amountLabelText,
                priceNoteText
            )
            // Returning from inside run goes straight out of onCreateView, so the throw below runs
            // only when a lookup failed.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white_color)
        // The amount is refreshed first from whatever option the view model still holds. The step
        // below may clear that option.
        updateAmountText()
        // A part payment kept from an earlier booking doesn't hold within a week of departure.
        if (isDepartureWithinWeek() && amountViewModel.selectedPaymentOption == PaymentAmountOption.PARTIAL) {
            // Clearing the option here makes the when below fall to its else branch, which resets
            // both cards.
            amountViewModel.selectedPaymentOption = null
        }
        // Restore the previous selection, or clear both options when none was made
        when (amountViewModel.selectedPaymentOption) {
            PaymentAmountOption.FULL -> selectFullPayment()
            PaymentAmountOption.PARTIAL -> selectPartialPayment()
            else -> {
                // The partial card is left alone within a week of departure. This keeps the
                // bg_card_inactive background that onViewCreated set from being replaced by
                // bg_card_default.
                if (!isDepartureWithinWeek()) (binding.e as KycVerificationTypeBinding).unselect()
                (binding.c as KycVerificationTypeBinding).unselect()
                amountViewModel.selectedPaymentOption = null
                // This runs updateAmountText again because the option is now null, which hides
                // both amount texts.
                updateAmountText()
            }
        }
        // The continue button is enabled only when FULL or PARTIAL is selected. So it starts
        // disabled whenever nothing was restored.
        updateConfirmButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = binding.b as c_2
        val headerTitle = header.h as AppCompatTextView
        headerTitle.text = getString(R.string.str_pay_qr_code)
        headerTitle.setTextColorRes(R.color.style_black)
        (header.b as AppCompatImageView).setImageResource(R.drawable.ic_arrow_right)
        (header.a as ConstraintLayout).backgroundTintList =
            ContextColors.getColorStateList(requireContext(), R.color.white_color)
        setVisibilityForAll(View.GONE, listOf(header.f as AppCompatTextView, header.c as AppCompatImageView))
        val headerRow = header.d as LinearLayoutCompat
        // The same header row is also handled in onClick, which clears the selection and calls
        // handleDeepLink.
        registerBackHandler(headerRow)
        val fullPaymentOption = binding.c as KycVerificationTypeBinding
        val partialPaymentOption = binding.e as KycVerificationTypeBinding
        // All four views share this fragment's onClick, which tells them apart by view ID.
        setOnClickListenerForAll(
            listOf<View>(
                fullPaymentOption.cardLayout as ConstraintLayout,
                partialPaymentOption.cardLayout as ConstraintLayout,
                binding.a as MaterialButton,
                headerRow
            ),
            this
        )
        // Radio button selection listeners
        (partialPaymentOption.radioButton as RadioButton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectPartialPayment()
        }
        (fullPaymentOption.radioButton as RadioButton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectFullPayment()
        }
        // Fetch price details from shared ViewModel and update UI
        if (amountViewModel.selectedFlight?.value != null) {
            // For the full price, buildPriceLabels ignores the ratio and uses the flight's total
            // price.
            val fullPriceAmounts = buildPriceLabels(false, amountViewModel.partialPaymentRatio)

            // Full Payment
            (fullPaymentOption.titleText as AppCompatTextView).text = getString(R.string.str_full_price)
            (fullPaymentOption.priceText as AppCompatTextView).text = fullPriceAmounts?.first

            // Partial Payment, unavailable when the flight departs within a week
            val titleText = partialPaymentOption.titleText as AppCompatTextView
            titleText.text = getString(R.string.str_partial_price)
            val isFlightDepartsWithinAWeek = isDepartureWithinWeek()
            val priceNoteText = binding.h as AppCompatTextView
            val iconView = binding.d as AppCompatImageView
            val radioButton = partialPaymentOption.radioButton as RadioButton
            val priceText = partialPaymentOption.priceText as AppCompatTextView
            val cardLayout = partialPaymentOption.cardLayout as ConstraintLayout
            // Outside the week window the partial card is clickable, its note and icon are hidden,
            // and its price comes from the view model's partial ratio.
            if (!isFlightDepartsWithinAWeek) {
                setVisibilityForAll(View.GONE, listOf(iconView, priceNoteText))
                radioButton.isClickable = true
                cardLayout.isClickable = true
                val amounts = buildPriceLabels(true, amountViewModel.partialPaymentRatio)
                priceText.text = amounts?.first
            } else {
                cardLayout.setBackgroundResource(R.drawable.bg_card_inactive)
                // A ratio of 0.0 is passed so the disabled card still shows a price label from
                // getFormattedPrices. That price is drawn in grey along with the title.
                val amounts = buildPriceLabels(true, 0.0)
                // Turning off clicks on both the radio button and the card stops the user from
                // choosing partial payment. selectPartialPayment also returns early within the
                // week.
                radioButton.isClickable = false
                cardLayout.isClickable = false
                setVisibilityForAll(View.VISIBLE, listOf(iconView, priceNoteText))
                (partialPaymentOption.checkIcon as AppCompatImageView).setGone()
                titleText.setTextColorRes(R.color.color_777777)
                priceText.setTextColorRes(R.color.color_777777)
                priceText.text = amounts?.first
            }
        }
    }

    override fun onClick(view: View?) {
        val fullPaymentOption = binding.c as KycVerificationTypeBinding
        val partialPaymentOption = binding.e as KycVerificationTypeBinding
        // The branches compare IDs, so a view that shares an ID with an earlier branch goes to
        // that earlier branch.
        when (view?.id) {
            (fullPaymentOption.cardLayout as ConstraintLayout).id -> {
                selectFullPayment()
            }

            (binding.a as MaterialButton).id -> {
                val bundle = Bundle().apply {
                    putBoolean("isFromTicket", args.isFromTicket)
                    putSerializable("ticketingList", args.ticketingList)
                }
                // When no option is chosen, the tap does nothing. updateConfirmButton normally
                // keeps the button disabled in that state.
                when (amountViewModel.selectedPaymentOption) {
                    PaymentAmountOption.FULL -> {
                        // The event is sent before navigating, so it is recorded even if
                        // getNavController returns null and no navigation happens.
                        trackPaymentType(true)
                        getNavController()?.navigate(
                            R.id.action_paymentAmountFragment_to_payForQrCodeFragment,
                            ticketingArguments(),
                            null
                        )
                    }

                    PaymentAmountOption.PARTIAL -> {
                        trackPaymentType(isFullPayment = false)
                        // The partial amount is stored in the shared view model before navigating,
                        // so the next screen can read it. It is the first element of
                        // getPriceAmounts at the partial ratio, or null when that call gives null.
                        val partialPrice = amountViewModel.getPriceAmounts(amountViewModel.partialPaymentRatio)
                        amountViewModel.partialPaymentAmount = partialPrice?.first
                        getNavController()?.navigate(
                            R.id.action_paymentAmountFragment_to_payPartialPaymentFragment,
                            ticketingArguments(),
                            null
                        )
                    }

                    else -> {}
                }
            }

            (partialPaymentOption.cardLayout as ConstraintLayout).id -> {
                selectPartialPayment()
            }

            ((binding.b as c_2).d as LinearLayoutCompat).id -> {
                // Clearing the option means onResume resets both cards if this fragment is shown
                // again.
                amountViewModel.selectedPaymentOption = null
                getNavController()?.handleDeepLink(requireActivity())
            }
        }
    }

    // Arguments handed to the next payment screen
    private fun ticketingArguments(): Bundle {
        // The nav args are passed on unchanged under the same keys, "isFromTicket" and
        // "ticketingList".
        val isFromTicket = args.isFromTicket
        val ticketingList = args.ticketingList
        return Bundle().apply {
            putBoolean("isFromTicket", isFromTicket)
            // The put method is chosen at runtime from the interfaces TicketingList implements,
            // and Parcelable is checked first. If TicketingList implements neither, only the
            // boolean goes into the bundle.
            if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
                putParcelable("ticketingList", ticketingList as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                putSerializable("ticketingList", ticketingList as Serializable?)
            }
        }
    }

    private fun updateAmountText() {
        // Update prices dynamically based on the selected option
        val selectedOption = amountViewModel.selectedPaymentOption
        val ratio = amountViewModel.partialPaymentRatio

        // The label is rebuilt for the selected option. With no selection the result is null, and
        // the branch below hides both amount texts.
        val updateAmount = when (selectedOption) {
            PaymentAmountOption.FULL -> buildPriceLabels(false, ratio)
            PaymentAmountOption.PARTIAL -> buildPriceLabels(true, ratio)

            else -> null
        }
        val amountText = binding.f as AppCompatTextView
        // binding.g and binding.f are always shown or hidden together. Only the first element of
        // the label pair is displayed.
        updateAmount?.let {
            setVisibilityForAll(View.VISIBLE, listOf(binding.g as AppCompatTextView, amountText))
            amountText.text = it.first
        } ?: setVisibilityForAll(View.GONE, listOf(binding.g as AppCompatTextView, amountText))
    }

    private fun updateConfirmButton() {
        val continueButton = binding.a as MaterialButton
        val option = amountViewModel.selectedPaymentOption
        when (option) {
            PaymentAmountOption.FULL, PaymentAmountOption.PARTIAL -> {
                setEnabledWithAlpha(continueButton, true)
            }

            else -> {
                setEnabledWithAlpha(continueButton, false)
            }
        }
    }

    private fun selectFullPayment() {
        // The option is written to the view model before updateAmountText and updateConfirmButton
        // run, because both of them read it.
        amountViewModel.selectedPaymentOption = PaymentAmountOption.FULL
        val fullPaymentOption = binding.c as KycVerificationTypeBinding
        (fullPaymentOption.radioButton as RadioButton).isChecked = true
        (fullPaymentOption.cardLayout as ConstraintLayout).setBackgroundResource(R.drawable.bg_card_active)
        (fullPaymentOption.checkIcon as AppCompatImageView).setVisible()
        // Same guard as in onResume: within a week the inactive styling of the partial card is
        // kept.
        if (!isDepartureWithinWeek()) (binding.e as KycVerificationTypeBinding).unselect()
        updateAmountText()
        updateConfirmButton()
    }

    private fun selectPartialPayment() {
        // Returning before any change means the full option stays selected, and the view model is
        // left as it was.
        if (isDepartureWithinWeek()) return
        amountViewModel.selectedPaymentOption = PaymentAmountOption.PARTIAL
        val partialPaymentOption = binding.e as KycVerificationTypeBinding
        (partialPaymentOption.radioButton as RadioButton).isChecked = true
        (partialPaymentOption.cardLayout as ConstraintLayout).setBackgroundResource(R.drawable.bg_card_active)
        (partialPaymentOption.checkIcon as AppCompatImageView).setVisible()
        (binding.c as KycVerificationTypeBinding).unselect()
        updateAmountText()
        updateConfirmButton()
    }

    /**
     * Puts a card back in its neutral state: radio button unchecked, default background, check
     * icon gone. This does not change selectedPaymentOption.
     */
    private fun KycVerificationTypeBinding.unselect() {
        (radioButton as RadioButton).isChecked = false
        (cardLayout as ConstraintLayout).setBackgroundResource(R.drawable.bg_card_default)
        (checkIcon as AppCompatImageView).setGone()
    }

    private fun buildPriceLabels(
        isPartialPayment: Boolean,
        ratio: Double
    ): Pair<String, String>? {
        // Returns null when no flight is loaded. Callers show nothing in that case.
        val priceData = amountViewModel.selectedFlight?.value ?: return null
        val formattedPrices = amountViewModel.getFormattedPrices(requireContext(), ratio)
        // Partial labels come from getFormattedPrices(ratio), and a null element becomes an empty
        // string. Full labels are built here from the flight's totals and ignore the ratio.
        val usdPrice = when {
            isPartialPayment -> formattedPrices.first?.orEmpty() ?: ""
            else -> {
                // The currency code follows PrefManager.region. For example, "MY" gives "MYR"
                // followed by a space and the rounded total. Any other region gives an empty code,
                // so the label starts with a space.
                val currencyCode = when (PrefManager.region) {
                    "SG" -> "SGD"
                    "MY" -> "MYR"
                    "BD" -> "BDT"
                    else -> ""
                }
                "$currencyCode ${AmountFormatUtils.formatAmountRoundedEnglish(priceData.totalPrice.toString())}"
            }
        }
        // The second label uses R.string.local_price_format with the BDT total, rounded with
        // formatAmountRoundedLocal.
        val bdtPrice = when {
            isPartialPayment -> formattedPrices.second?.orEmpty() ?: ""
            else -> getString(
                R.string.local_price_format,
                AmountFormatUtils.formatAmountRoundedLocal(priceData.getTotalPriceInBdt().toString())
            )
        }
        return Pair(usdPrice, bdtPrice)
    }

    private fun trackPaymentType(isFullPayment: Boolean) {
        // For either payment type, minimumAmount is always the first element of getPriceAmounts at
        // the partial ratio.
        paymentTypeConfirmedEvent(
            Properties().putValue(
                "paymentType",
                if (isFullPayment) "Full Payment" else "Partial Payment"
            )
                .putValue("minimumAmount", amountViewModel.getPriceAmounts(amountViewModel.partialPaymentRatio)?.first)
        )
    }

    private fun isDepartureWithinWeek(): Boolean {
        // Only the first option of the first flight is checked. If anything in that chain is
        // missing, or there is no departure time, the method returns false, so partial payment
        // stays available.
        val flight = amountViewModel.selectedFlight?.value?.flights?.firstOrNull()
        val option = flight?.options?.firstOrNull()
        val departureTime = option?.departureTime ?: return false
        val date = DateUtils.parseLocalDate(departureTime)
        val today = DateUtils.today().toString()
        // The parsed date is formatted again before it goes to daysBetween with today's date. Any
        // count below 7 returns true. For example, a count of 6 disables partial payment, and a
        // count of 7 allows it. A negative count also returns true.
        return DateUtils.daysBetween(today, formatDate(date.year, date.monthValue, date.dayOfMonth)) < 7
    }
}
