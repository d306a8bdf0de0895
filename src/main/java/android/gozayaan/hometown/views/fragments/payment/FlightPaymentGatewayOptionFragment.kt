/*
 * Shows the payment gateways available for a new flight booking or for an existing ticket's
 * invoice, lets the user pick one, and starts that payment when the pay button is pressed. Rows
 * are shown or hidden from the view model's gateway items, which are requested on resume when none
 * are held. Clicking a row highlights it, dims the rest and sets one of five selection flags,
 * which the pay button's branch reads to choose its path: a view-model trigger for HITPAY or FIUU,
 * the help screen for card or bank transfer, or the NETS SDK for a debit or a card registration.
 * SDK callbacks write to view-model LiveData, whose observers are built from FunctionObserver and
 * FlightPaymentGatewayObserver with this fragment and a kind number. The saved NETS card is read
 * from PrefManager and counts only when its muId matches the user's number.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.PaymentAmountOption
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.models.response.payment.NetsCardInfoItems
import android.gozayaan.hometown.data.utils.bankTransferSelectedEvent
import android.gozayaan.hometown.data.utils.cardPaymentSelectedEvent
import android.gozayaan.hometown.data.utils.paymentGageWayClosedEvent
import android.gozayaan.hometown.data.utils.paymentGatewayHelpInitiatedEvent
import android.gozayaan.hometown.data.utils.payNowSelectedEvent
import android.gozayaan.hometown.utils.formatPriceAsDigits
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.gozayaan.hometown.utils.setTextViewStartDrawable
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import androidx.core.content.ContextCompat as ColorResources
import com.quamera.nofsdk.request.Debit
import com.quamera.nofsdk.request.Deregistration
import com.quamera.nofsdk.request.Registration
import com.quamera.nofsdk.request.StatusCallback
import payment.NetsConfig
import com.segment.analytics.Properties
import com.uxcam.UXCam
import databinding.AirportInfoBinding
import databinding.DatePickerBinding
import androidx.core.content.ContextCompat as DrawableResources
import app.navigation.actions.ErrorFragmentAction
import app.navigation.actions.PaymentHelpFragmentAction
import app.payment.FlightPaymentGatewayObserver
import app.payment.FunctionObserver
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel

/**
 * One onClick handles every view passed to setOnClickListenerForAll in onViewCreated, and it tells
 * them apart by view id.
 */
class FlightPaymentGatewayOptionFragment : BaseFragment(), View.OnClickListener {

    /**
     * Nullable backing field for the view binding; SDK callbacks and hideLoading go through
     * _binding?. so they do nothing once it is null.
     */
    var _binding: AirportInfoBinding? = null
    /**
     * Throws a NullPointerException when _binding is null, so use it only between onCreateView and
     * the end of the view's life.
     */
    val binding get() = _binding!!

    /**
     * Selection flags: every option branch of onClick, and resetSelection, sets one to true and
     * the other four to false. The pay button's when tests them in the order payNow, card, fiuu,
     * nets, bankTransfer, and the first true one wins. While all are false, the pay button does
     * nothing.
     */
    private var cardSelected: Boolean = false
    private var netsSelected: Boolean = false
    private var fiuuSelected: Boolean = false
    private var bankTransferSelected: Boolean = false
    private var payNowSelected: Boolean = false

    /**
     * When ticketingList is null the screen pays the booking just made (bookingResult and
     * selectedFlight); when it is set, it pays that ticket's invoice.
     */
    val navArgs by navArgs<FlightPaymentGatewayOptionFragmentArgs>()
    /**
     * Both view models come from Koin's sharedStateViewModel, so the fragment shares their state
     * with the other screens of the flow.
     */
    val sharedViewModel by sharedStateViewModel<FlightBookingViewModel>()
    val viewModel by sharedStateViewModel<BookingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen for UXCam session recordings.
        UXCam.tagScreenName(
            "GatewayOptionBottomSheetFragment"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = AirportInfoBinding.inflateGatewayOptions(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        binding.aiprortTextView.apply {
            // Chooses the heading from the payment option and the invoice. For PARTIAL, a paid
            // amount of 0.0 gives pay_part_payment, and so does a missing ticket list or invoice,
            // because the elvis turns it into 0.0. For PARTIAL with, say, 50.0 already paid, and
            // for every other option, the heading is pay_installment.
            text = if (sharedViewModel.selectedPaymentOption == PaymentAmountOption.PARTIAL) {
                getString(
                    if ((navArgs.ticketingList?.invoice?.ceilPaidAmount ?: 0.0) == 0.0)
                        R.string.pay_part_payment else R.string.pay_installment
                )
            } else getString(R.string.pay_installment)
        }

        // The trigger is set only when no gateway items are held, so a resume with items already
        // loaded leaves it untouched.
        if (viewModel.gatewayItemsLiveData.value.isNullOrEmpty()) {
            viewModel.gatewaysTrigger.value = "get"
        }

        // Applies the items held now; the gatewayItemsLiveData observer applies them again when a
        // non-empty list arrives.
        updateGatewayVisibility()

        // Runs on each resume so the bar colours are set again after another screen has changed
        // them.
        setSystemBarColors(requireActivity(), R.color.black_fafbfb)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            with(qrCodeView) {
                a.backgroundTintList =
                    ColorResources.getColorStateList(requireContext(), R.color.black_fafbfb)
                b.imageTintList =
                    ColorResources.getColorStateList(requireContext(), R.color.colorSecondaryBlack)
                h.apply {
                    setTextColorRes(R.color.colorSecondaryBlack)
                    text = getString(R.string.pay_qr_code)
                }
                f.setTextColorRes(R.color.colorSecondaryBlack)
                c.imageTintList =
                    ColorResources.getColorStateList(requireContext(), R.color.colorSecondaryBlack)
            }

            // Draws the NETS row and its saved-card state from PrefManager before the other rows
            // are styled.
            setupNetsCard()
            // HITPAY row: its action and description start hidden. selectOption later shows the
            // description again but never the action.
            with(hitPayPartial) {
                iconImageView.setImageResource(R.drawable.ic_pay_later_hitpay)
                titleTextView.text = getString(R.string.pay_later)

                actionTextView.setGone()
                descriptionTextView.setGone()
                setTextViewStartDrawable(descriptionTextView, DrawableResources.getDrawable(requireContext(), R.drawable.ic_chevron_right_24))
                descriptionTextView.text = getString(R.string.txth_more_img)

                setTextViewEndDrawable(actionTextView, DrawableResources.getDrawable(requireContext(), R.drawable.ic_vector))
                actionTextView.text = getString(R.string.txth_partial_payment)
            }

            with(bankTransfer) {
                iconImageView.setImageResource(R.drawable.ic_bank_transfer)
                titleTextView.text = getString(R.string.bank_transfer)
                // With "w," the icon's width is derived from its height at 1:0.266667, so the
                // width is about 3.75 times the height.
                val updatedRatio = "w,1:.266667"
                (iconImageView.layoutParams as ConstraintLayout.LayoutParams).run {
                    dimensionRatio = updatedRatio
                    // Assigning the params back is what makes the new ratio take effect; changing
                    // the object alone does not re-lay out the view.
                    iconImageView.layoutParams = this
                }
                actionTextView.setTextColorRes(R.color.black_5D5D5D)
                setTextViewEndDrawable(actionTextView, DrawableResources.getDrawable(requireContext(), R.drawable.ic_vector))
                actionTextView.text = getString(R.string.txth_partial_payment)
                setTextViewStartDrawable(descriptionTextView, DrawableResources.getDrawable(requireContext(), R.drawable.ic_chevron_right_24))
                descriptionTextView.text = getString(R.string.pay_now_bank_transfer_guide)
            }
            with(payNowPartial) {
                iconImageView.setImageResource(R.drawable.ic_pay_now_instore)
                // With 1:0.647 the CHECKOUT row's icon is about 1.55 times as wide as it is tall.
                val updatedRatio = "w,1:.647"
                (iconImageView.layoutParams as ConstraintLayout.LayoutParams).run {
                    dimensionRatio = updatedRatio
                    iconImageView.layoutParams = this
                }
                titleTextView.text = getString(R.string.pay_online)
                actionTextView.setGone()
                descriptionTextView.text = getString(R.string.card_payment_info)
                actionTextView.setGone()
            }
            with(paypartial) {
                iconImageView.setImageResource(R.drawable.ic_pay_now_partial)
                titleTextView.text = getString(R.string.payable_later)
                // The FIUU row has no description text; selectOption makes the view visible, but
                // it stays blank.
                descriptionTextView.text = ""
                descriptionTextView.setGone()
                actionTextView.setGone()
                actionTextView.setGone()
            }

            // The button stays disabled until an option row is clicked. Nothing here disables it
            // again afterwards.
            payNowButton.buttonAction.apply {
                text = getString(R.string.pay_now)
                isEnabled = false
            }

            // Only the views in this list reach onClick. The NETS row's remove action has its own
            // listener in setupNetsCard.
            val originViews = listOf(
                payNowPartial.root,
                paypartial.root,
                bankTransfer.root,
                hitPayPartial.root,
                qrCodeView.d,
                qrCodeView.c,
                qrCodeView.f,
                payNowButton.buttonAction,
                netsCard.root,
                learnMoreTextLink
            )
            setOnClickListenerForAll(originViews, this@FlightPaymentGatewayOptionFragment)

            with(viewModel) {
                // A true value shows the loading overlay; false or null hides it.
                loadingState.observe(viewLifecycleOwner) { loading ->
                    if (loading == true) loadingLayout.setVisible() else hideLoading()
                }
                // A card removal sets loadingState: the card row is redrawn (observer kind 0).
                loadingState.observe(viewLifecycleOwner, FunctionObserver(0, FlightPaymentGatewayObserver(this@FlightPaymentGatewayOptionFragment, 0)))
                // A successful cancellation clears the stored card and redraws the NETS row. A
                // failed or null result opens the error screen.
                cancelLiveData.observe(viewLifecycleOwner) { result ->
                    if (result?.success == true) {
                        PrefManager.clearNetsCard()
                        setupNetsCard()
                    } else {
                        showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                    }
                }

                // A null result counts as a failure and also opens the error screen.
                gatewaysLiveData.observe(viewLifecycleOwner) { result ->
                    if (result?.success != true) {
                        showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                    }
                }

                // The backend side of a NETS registration and of a NETS debit.
                netsRegistrationLiveData.observe(viewLifecycleOwner, FunctionObserver(0, FlightPaymentGatewayObserver(this@FlightPaymentGatewayOptionFragment, 1)))
                netsDebitLiveData.observe(viewLifecycleOwner, FunctionObserver(0, FlightPaymentGatewayObserver(this@FlightPaymentGatewayOptionFragment, 3)))

                // The card row's remove action sets this; the card is deregistered here.
                refundLiveData.observe(viewLifecycleOwner) { remove ->
                    if (remove == true) removeNetsCard()
                }

                // An empty or null list leaves the rows as they were, so a blank reply does not
                // hide every gateway.
                gatewayItemsLiveData.observe(viewLifecycleOwner) { items ->
                    if (!items.isNullOrEmpty()) {
                        updateGatewayVisibility()
                    }
                }

                // The PayNow payment (HITPAY) opens its details: the QR code, its page or a proof
                // (observer kind 5).
                bookingStateLiveData.observe(viewLifecycleOwner, FunctionObserver(0, FlightPaymentGatewayObserver(this@FlightPaymentGatewayOptionFragment, 5)))

                // The payment for any other gateway opens its page, once per request (observer
                // kind 6), so back from the page returns to this list.
                createPaymentLiveData.observe(viewLifecycleOwner, FunctionObserver(0, FlightPaymentGatewayObserver(this@FlightPaymentGatewayOptionFragment, 6)))
            }
        }
    }

    /**
     * Each option branch highlights its own row, dims the rest (the NETS row is dimmed with
     * isNetsCard true so its card views stay right), sets the flags and enables the pay button.
     * The pay button branch then acts on the flag that was set.
     */
    override fun onClick(view: View?) {
        with(binding) {
            when (view?.id) {
                payNowPartial.root.id -> {
                    // Analytics event with no extra properties, sent before the row is
                    // highlighted.
                    cardPaymentSelectedEvent(Properties())
                    selectOption(payNowPartial, false)
                    deselectOption(hitPayPartial, false)
                    deselectOption(paypartial, false)
                    deselectOption(netsCard, true)
                    deselectOption(bankTransfer, false)

                    cardSelected = true
                    fiuuSelected = false
                    payNowSelected = false
                    netsSelected = false
                    bankTransferSelected = false
                    enablePayButton()
                }

                // This is the row shown for the FIUU gateway, and it sets fiuuSelected.
                paypartial.root.id -> {
                    selectOption(paypartial, false)
                    deselectOption(payNowPartial, false)
                    deselectOption(hitPayPartial, false)
                    deselectOption(netsCard, true)
                    deselectOption(bankTransfer, false)

                    fiuuSelected = true
                    cardSelected = false
                    payNowSelected = false
                    netsSelected = false
                    bankTransferSelected = false
                    enablePayButton()
                }

                bankTransfer.root.id -> {
                    bankTransferSelectedEvent(Properties())
                    selectOption(bankTransfer, false)
                    deselectOption(hitPayPartial, false)
                    deselectOption(netsCard, true)
                    deselectOption(payNowPartial, false)
                    deselectOption(paypartial, false)

                    bankTransferSelected = true
                    payNowSelected = false
                    netsSelected = false
                    fiuuSelected = false
                    cardSelected = false
                    enablePayButton()
                }

                // Sends an analytics event, then passes the nav controller, R.id.to_payment_help
                // and null to a_2.w. Nothing happens when no nav controller is found.
                learnMoreTextLink.id -> {
                    paymentGatewayHelpInitiatedEvent(Properties())
                    getNavController()?.let {
                        androidx.privacysandbox.ads.adservices.java.internal.a_2.w(
                            it, R.id.to_payment_help, null
                        )
                    }
                }

                // This is the row shown for the HITPAY gateway, and it sets payNowSelected.
                hitPayPartial.root.id -> {
                    payNowSelectedEvent(Properties())
                    selectOption(hitPayPartial, false)
                    deselectOption(bankTransfer, false)
                    deselectOption(payNowPartial, false)
                    deselectOption(paypartial, false)
                    deselectOption(netsCard, true)

                    bankTransferSelected = false
                    payNowSelected = true
                    cardSelected = false
                    fiuuSelected = false
                    netsSelected = false
                    enablePayButton()
                }

                // The NETS row is selected through resetSelection, which also redraws its
                // saved-card views.
                netsCard.root.id -> resetSelection()

                payNowButton.buttonAction.id -> {
                    when {
                        // The full amount (the invoice's ceilPayableAmount when the ticket list is
                        // present, else the selected flight total) is used when canPayInFull holds,
                        // otherwise partialPaymentAmount. The invoice comes from the nav-args invoice when
                        // the ticket list is present, else from bookingResult, falling back to "". Without
                        // the ticket list the !! throws if no flight is selected.
                        payNowSelected -> viewModel.bookingTrigger.value = BankTransferPaymentBody(
                            amount = (if (sharedViewModel.canPayInFull(navArgs.ticketingList))
                                (navArgs.ticketingList?.invoice?.ceilPayableAmount
                                    ?: sharedViewModel.selectedFlight.value!!.ceilTotalPrice)
                            else sharedViewModel.partialPaymentAmount).toString(),
                            invoice = if (navArgs.ticketingList != null) (navArgs.ticketingList?.invoice?.invoiceId
                                ?: "") else viewModel.bookingResult?.invoiceId ?: "",
                            gateWay = "HITPAY",
                            paymentMethod = "INTERNET_BANKING"
                        )

                        // No payment starts here: the help screen opens with FROM_CARD and the
                        // ticket list, if there is one.
                        cardSelected -> {
                            getNavController()?.navigate(
                                PaymentHelpFragmentAction(
                                    PaymentHelpFragmentSource.FROM_CARD,
                                    navArgs.ticketingList
                                )
                            )
                        }

                        // FIUU sends a price check rather than a payment. For a ticket, the amount
                        // and invoice come from its invoice; otherwise they come from the selected
                        // flight and bookingResult.
                        fiuuSelected -> {
                            val paymentData = navArgs.ticketingList
                            if (paymentData != null) {
                                // When offline, nothing is sent and the NO_INTERNET error screen
                                // opens instead.
                                if (utils.isNetworkAvailable()) {
                                    // Amount example: if canPayInFull holds and ceilPayableAmount
                                    // is 120.0, the amount sent is "120.0"; otherwise it is
                                    // partialPaymentAmount turned into a string.
                                    viewModel.checkPriceTrigger.value = CreatePaymentBody(
                                        amount = (if (sharedViewModel.canPayInFull(
                                                navArgs.ticketingList
                                            )
                                        ) paymentData.invoice?.ceilPayableAmount
                                        else sharedViewModel.partialPaymentAmount).toString(),
                                        invoice = paymentData.invoice?.invoiceId,
                                        gateWay = "FIUU",
                                        paymentMethod = "INTERNET_BANKING"
                                    )
                                } else showError(ErrorFragmentType.NO_INTERNET)
                            } else {
                                // For a new booking, selectedFlight.value and bookingResult must
                                // both be set, because the !! operators throw a
                                // NullPointerException before the body is built.
                                if (utils.isNetworkAvailable()) {
                                    viewModel.checkPriceTrigger.value = CreatePaymentBody(
                                        amount = (if (sharedViewModel.canPayInFull(
                                                navArgs.ticketingList
                                            )
                                        ) sharedViewModel.selectedFlight.value!!.ceilTotalPrice
                                        else sharedViewModel.partialPaymentAmount).toString(),
                                        invoice = viewModel.bookingResult!!.invoiceId,
                                        gateWay = "FIUU",
                                        paymentMethod = "INTERNET_BANKING"
                                    )
                                } else showError(ErrorFragmentType.NO_INTERNET)
                            }
                        }

                        // With a card saved for this user, the fare is debited from it; without
                        // one, the SDK first registers a card.
                        netsSelected -> {
                            if (hasSavedCard()) {
                                // The total price text is parsed to a Float before it is formatted
                                // for the SDK.
                                val capturedAmount =
                                    sharedViewModel.getTotalPriceText(navArgs.ticketingList).toFloat()
                                // The progress bar is shown before the SDK call and hidden on
                                // success, on failure and on an exception thrown by invoke.
                                Debit(formatPriceAsDigits(capturedAmount)).also { debit ->
                                    _binding?.paymentProgressBar?.setVisible()
                                    try {
                                        // The result may arrive after the view is gone, hence
                                        // _binding?. for the progress bar. The authorisation code
                                        // of an approved debit is charged through the backend
                                        // (netsDebitLiveData, observer kind 3).
                                        debit.invoke(object : StatusCallback<String, String> {
                                            override fun success(result: String?) {
                                                _binding?.paymentProgressBar?.setGone()
                                                // The SDK's success result is passed as the
                                                // authorisation code, with an empty transaction id.
                                                sendNetsDebit(result, "")
                                            }

                                            override fun failure(error: String?) {
                                                _binding?.paymentProgressBar?.setGone()
                                                // An SDK failure opens the error screen. No backend
                                                // call is made and the stored card is kept.
                                                showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                            }
                                        })
                                    } catch (e: Exception) {
                                        _binding?.paymentProgressBar?.setGone()
                                        showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                    }
                                }
                            } else {
                                // The card-holder id is the user's number with its spaces removed,
                                // for example "12 34" becomes "1234". That is the same form that
                                // hasSavedCard compares with the card's muId and that
                                // sendNetsDebit sends. It is null when there is no user.
                                val cardHolderId = PrefManager.user?.fullContactNumber?.replace(" ", "")
                                    ?.trim()?.toString()
                                // The registration is built from the configured merchant id and
                                // this card-holder id.
                                Registration(
                                    NetsConfig.merchantId,
                                    cardHolderId
                                ).also { registration ->
                                    try {
                                        // The SDK's registration result is registered with
                                        // the backend (netsRegistrationLiveData, observer kind
                                        // 1), which returns the card to store. A failed
                                        // registration clears the stored card.
                                        registration.invoke(object : StatusCallback<String, String> {
                                            override fun success(result: String?) {
                                                Log.d("registration", "registering nets card: $result")
                                                viewModel.netsRegistration.value =
                                                    NetsRegistrationBody(muId = cardHolderId, responseText = result)
                                            }

                                            override fun failure(error: String?) {
                                                Log.d("registration", "registering nets card failed: $error")
                                                // A failed registration only clears the stored card;
                                                // the NETS row is not redrawn here.
                                                PrefManager.clearNetsCard()
                                            }
                                        })
                                    } catch (e: Exception) {
                                        // An exception thrown by invoke is logged and opens the
                                        // error screen.
                                        Log.d("TAG", e.message.toString())
                                        showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                    }
                                }
                            }
                        }

                        // Like the card path, this only opens the help screen, with
                        // FROM_BANK_TRANSFER.
                        bankTransferSelected -> {
                            getNavController()?.navigate(
                                PaymentHelpFragmentAction(
                                    PaymentHelpFragmentSource.FROM_BANK_TRANSFER,
                                    navArgs.ticketingList
                                )
                            )
                        }
                    }
                }

                // These two views of qrCodeView do the same thing as learnMoreTextLink, without
                // the analytics event.
                qrCodeView.f.id, qrCodeView.c.id -> {
                    getNavController()?.let {
                        androidx.privacysandbox.ads.adservices.java.internal.a_2.w(
                            it, R.id.to_payment_help, null
                        )
                    }
                }

                // Sends the closed event, resets refundTrigger to null as removeNetsCard does,
                // then passes the activity to handleDeepLink.
                qrCodeView.d.id -> {
                    paymentGageWayClosedEvent(Properties())
                    viewModel.refundTrigger.value = null
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }

    // Highlights the chosen option; the NETS card row also toggles its saved-card views.
    private fun selectOption(option: DatePickerBinding, isNetsCard: Boolean) {
        // Every selected row gets the highlighted border. The NETS row hides its title; with a
        // saved card it shows the card info and hides the add-card prompt and the description, and
        // without one it does the reverse.
        option.optionLayout.setBackgroundResource(R.drawable.bg_solid_white_border_main_imp)
        if (isNetsCard) {
            option.titleTextView.setGone()
            if (hasSavedCard()) {
                option.cardInfoTextView.setVisible()
                option.savedCardTextView.setVisible()
                option.addCardTextView.setGone()
                option.descriptionTextView.setGone()
            } else {
                option.cardInfoTextView.setGone()
                option.savedCardTextView.setGone()
                option.addCardTextView.setVisible()
                option.descriptionTextView.setVisible()
            }
        } else {
            // A plain row gets the primary title colour and shows its description, which
            // deselectOption hides again.
            option.titleTextView.setTextColorRes(R.color.colorPrimary)
            option.descriptionTextView.setVisible()
        }
    }

    /**
     * Dims a row. For NETS it redraws the card views from hasSavedCard and leaves the title alone;
     * for the others it resets the title colour. Every row, NETS included, ends with its
     * description hidden.
     */
    private fun deselectOption(option: DatePickerBinding, isNetsCard: Boolean) {
        option.optionLayout.setBackgroundResource(R.drawable.bg_solid_white_border_gray2)
        if (isNetsCard) {
            if (hasSavedCard()) {
                option.cardInfoTextView.setVisible()
                option.savedCardTextView.setVisible()
                option.addCardTextView.setGone()
            } else {
                option.cardInfoTextView.setGone()
                option.addCardTextView.setVisible()
                option.savedCardTextView.setGone()
            }
        } else {
            option.titleTextView.setTextColorRes(R.color.colorSecondaryBlack)
        }
        option.descriptionTextView.setGone()
    }

    /**
     * Makes NETS the only selection. It is called when the NETS row is clicked and from
     * setupNetsCard while NETS is selected, so redrawing the row after a card change keeps it
     * highlighted.
     */
    private fun resetSelection() {
        selectOption(binding.netsCard, true)

        deselectOption(binding.payNowPartial, false)
        deselectOption(binding.paypartial, false)

        deselectOption(binding.hitPayPartial, false)
        deselectOption(binding.bankTransfer, false)

        cardSelected = false
        payNowSelected = false
        netsSelected = true
        fiuuSelected = false
        bankTransferSelected = false

        enablePayButton()

    }

    // A saved NETS card only counts if it was registered for the current user's number.
    private fun hasSavedCard(): Boolean {
        // Example: a user number of "12 34" and a card with muId "1234" and lastLourDigits "5678"
        // gives true. Empty digits, or a muId of "999", gives false. With no user and no card,
        // null equals null, but the digits are then null, so the result is still false.
        if (PrefManager.user?.fullContactNumber?.replace(" ", "") == PrefManager.netsCard?.muId) return if (PrefManager.netsCard?.lastLourDigits.isNullOrEmpty()) false
        else PrefManager.netsCard?.lastLourDigits?.isNotEmpty() == true
        return false
    }

    /**
     * Shows loading and deregisters the card. The callback ignores the result, clears the stored
     * card in every case and redraws the card row (loadingState, observer kind 0).
     */
    fun removeNetsCard() {
        // The loading overlay is reached through _binding?., so the call does nothing to the view
        // if it is gone.
        _binding?.loadingLayout?.setVisible()
        viewModel.refundTrigger.value = null
        val deregistration = Deregistration()
        try {
            deregistration.invoke(object : StatusCallback<String, String> {
                override fun success(result: String?) {
                    hideLoading()
                    PrefManager.clearNetsCard()
                    // Clearing the card and then setting loadingState is what makes the kind-0
                    // observer redraw the card row without a card.
                    viewModel.loadingState.value = true
                }

                override fun failure(error: String?) {
                    hideLoading()
                    PrefManager.clearNetsCard()
                    viewModel.loadingState.value = true
                }
            })
        } catch (e: Exception) {
            // When invoke throws, the exception is logged and the overlay hidden, and the stored
            // card is kept.
            Log.d("deregistration", "deregistration exception " + e.message)
            _binding?.loadingLayout?.setGone()
        }
    }

    /**
     * Each row is tied to one gateway code: NETSCLICK to the NETS row, CHECKOUT to the card row,
     * FIUU to paypartial, HITPAY to hitPayPartial and BANK_TRANSFER to bankTransfer. For example,
     * items holding only HITPAY and FIUU leave just those two rows visible.
     */
    fun updateGatewayVisibility() {
        with(binding) {
            if (viewModel.findGatewayItem("NETSCLICK") != null) netsCard.root.setVisible() else netsCard.root.setGone()
            if (viewModel.findGatewayItem("CHECKOUT") != null) payNowPartial.root.setVisible() else payNowPartial.root.setGone()
            if (viewModel.findGatewayItem("FIUU") != null) paypartial.root.setVisible() else paypartial.root.setGone()
            if (viewModel.findGatewayItem("HITPAY") != null) hitPayPartial.root.setVisible() else hitPayPartial.root.setGone()
            if (viewModel.findGatewayItem("BANK_TRANSFER") != null) bankTransfer.root.setVisible() else bankTransfer.root.setGone()
        }
    }

    /**
     * Redraws the NETS row from PrefManager. It is called from onViewCreated and after a
     * successful cancellation, and every call sets the icon, ratio, texts and remove listener
     * again.
     */
    fun setupNetsCard() {
        with(binding.netsCard) {
            iconImageView.setImageResource(R.drawable.ic_nmns_logo)
            (iconImageView.layoutParams as ConstraintLayout.LayoutParams).run {
                // With 1:0.343 the logo is about 2.9 times as wide as it is tall.
                dimensionRatio = "w,1:.343"
                iconImageView.layoutParams = this
            }

            titleTextView.setGone()
            actionTextView.backgroundTintList =
                ColorResources.getColorStateList(requireContext(), R.color.colorBlack)
            descriptionTextView.text = getString(R.string.prefered_payment_method)
            // Selection is reapplied before the card views are set, so the saved-card branch below
            // has the last word on which views show.
            if (netsSelected) resetSelection()
            if (hasSavedCard()) {
                addCardTextView.setGone()
                savedCardTextView.setVisible()
                cardInfoTextView.setVisible()
                val savedCard = PrefManager.netsCard
                // Shows the bank short name, the last four digits after four asterisks, and the
                // expiry after a blank line.
                cardInfoTextView.text =
                    "${savedCard?.bankShortName} (****${savedCard?.lastLourDigits})\n\nValid Until ${savedCard?.expiry}"
            } else {
                savedCardTextView.setGone()
                addCardTextView.setVisible()
                cardInfoTextView.setGone()

            }
            setTextViewEndDrawable(actionTextView, DrawableResources.getDrawable(requireContext(), R.drawable.ic_delete_squared_24))
            actionTextView.text = getString(R.string.txth_remove_card)
            // The row's remove action asks before the card is deregistered.
            actionTextView.setOnClickListener { getNavController()?.navigate(R.id.action_global_netsCardRemoveConfirmDialogFragment) }
        }
    }

    /**
     * Enables the button and never disables it again.
     */
    private fun enablePayButton() {
        binding.payNowButton.buttonAction.isEnabled = true
    }

    /**
     * Uses _binding?. so it can be called from callbacks that arrive after the view is gone.
     */
    fun hideLoading() {
        _binding?.loadingLayout?.setGone()
    }

    /**
     * Charges a NETS debit the card SDK authorised: the invoice of the booking (or of the ticket
     * being paid), the stored card's muid and the authorisation code go to the backend.
     */
    fun sendNetsDebit(authorisationCode: String?, transactionId: String) {
        // The invoice is taken from bookingResult first and only then from the ticket's invoice,
        // which is the opposite order to the HITPAY branch of onClick.
        val invoiceId = viewModel.bookingResult?.invoiceId ?: navArgs.ticketingList?.invoice?.invoiceId
        // The region sets the currency: SG gives SGD, MY gives MYR, BD gives BDT, and any other
        // region an empty currency.
        val currency = when (PrefManager.region) {
            "SG" -> "SGD"
            "MY" -> "MYR"
            "BD" -> "BDT"
            else -> ""
        }
        // The arguments are positional, so their order must match NetsDebitBody's constructor. The
        // amount goes as the unparsed price text, and the muid is the user's number without
        // spaces, matching the registration's card-holder id.
        viewModel.netsDebitBody.value = NetsDebitBody(
            sharedViewModel.getTotalPriceText(navArgs.ticketingList),
            currency,
            "NETSCLICK",
            invoiceId,
            PrefManager.user?.fullContactNumber?.replace(" ", ""),
            "CARDS",
            authorisationCode,
            "ANDROID",
            "BOOKING_PAYMENT",
            transactionId
        )
    }

    /**
     * A charged NETS debit: the payment is recorded as pending (or not) and the ticket status
     * screen opens.
     */
    fun setPaymentPending(isPending: Boolean) {
        // The flag is stored in the shared view model before the status screen opens, so it is
        // still there when that screen reads it.
        viewModel.isPaymentPending = isPending
        hideLoading()
        getNavController()?.navigate(
            R.id.paymentPendingFragment,
            Bundle().apply {
                // The status screen's other look is a refused transfer; a charged debit, done or
                // pending, is not one.
                putBoolean("isPending", true)
                // The status screen is told that it was opened neither from home nor from the
                // PayNow path, and no nav options are passed.
                putBoolean("isFromHome", false)
                putBoolean("isFromPaynow", false)
            },
            null
        )
    }

    /**
     * Every error from this screen is reported with the PAYMENT_INITIATE origin; only the error
     * type changes. Nothing happens when no nav controller is found.
     */
    fun showError(errorType: ErrorFragmentType) {
        getNavController()?.navigate(
            ErrorFragmentAction(
                ErrorFragmentOrigin.PAYMENT_INITIATE, errorType
            )
        )
    }
}
