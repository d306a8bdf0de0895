/*
 * Shows two payment proof slots for a bank transfer or PayNow payment, lets the user pick an image
 * for either slot, and submits the payment once at least one proof has been uploaded.
 * navArgs.isFromRemittance picks the store for every step: remittance proofs live in the base
 * fragment's viewModel and its state handle, flight proofs in the shared BookingViewModel. A tap
 * on a slot records which slot is awaited and opens the image picker; the picked path then flows
 * through saveProofUrl into an upload LiveData or flightsProofImage. PaymentProofStateObserver
 * instances, told apart by a kind number, react to each result. onResume redraws both slots from
 * the stored urls, so proofs kept in the view models outlive this view.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.app.Activity
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.bankTransferPhotoRemovedInitiatedEvent
import android.gozayaan.hometown.data.utils.bankTransferPhotoUploadInitiatedEvent
import android.gozayaan.hometown.data.utils.bankTransferProofSubmittedEvent
import android.gozayaan.hometown.data.utils.payNowProofSubmitted
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.segment.analytics.Properties
import com.uxcam.UXCam

import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

import androidx.core.content.ContextCompat as ContextColors
import databinding.BankDetailBinding

import app.navigation.actions.ErrorFragmentAction as ActionGlobalErrorFragment

import app.imagepicker.ImagePickerHelper

import app.payment.FunctionObserver
import app.payment.PaymentProofStateObserver
import app.payment.ProofImageLoadListener

import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel

class PaymentProofUploadFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and never cleared in this class, so every binding!! here assumes the
     * view has already been created.
     */
    var binding: BankDetailBinding? = null
    /**
     * Shared with the hosting activity through Koin. Flight proof urls and the booking result
     * therefore stay available after this screen is left, and the same object backs the payment
     * and booking LiveData observed in onViewCreated.
     */
    val paymentViewModel by sharedStateViewModel<BookingViewModel>()
    private val bookingViewModel by sharedStateViewModel<FlightBookingViewModel>()
    val navArgs by navArgs<PaymentProofUploadFragmentArgs>()

    /**
     * Tells which slot the next picked image belongs to; onClick sets exactly one of the two to
     * true before opening the picker. Both are plain fields, so after the fragment is recreated
     * both are false and saveProofUrl stores nothing on the remittance path.
     */
    var awaitingFirstProof = false
    var awaitingSecondProof = false

    /**
     * The picked remittance proofs, each uploaded as soon as it is set (kinds 3 and 4 keep the
     * uploaded urls in the remittance view model's payment screenshot proofs). Setting one to null
     * clears its upload too, so a view built again doesn't take a kept (or deleted) proof anew.
     */
    val addRemittancePassportPhoto1 = MutableLiveData<String?>()
    val addRemittancePassportPhoto2 = MutableLiveData<String?>()
    /**
     * A null url maps to a LiveData already holding null, which also detaches the previous upload
     * source. A non-null url starts a fresh repository upload each time the value changes.
     */
    private val paymentProof1Upload = addRemittancePassportPhoto1.switchMap { it?.let(viewModel.repository::uploadImage) ?: MutableLiveData<LiveDataState>(null) }
    private val paymentProof2Upload = addRemittancePassportPhoto2.switchMap { it?.let(viewModel.repository::uploadImage) ?: MutableLiveData<LiveDataState>(null) }

    /**
     * Opens the picker only when the permission is granted; a denial leaves the screen unchanged.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) launchPhotoPicker()
        }

    val imagePickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        // Only a successful result that carries a data Uri is kept, and only the path part of that
        // Uri is passed on, not the full Uri string.
        if (result.resultCode == Activity.RESULT_OK && uri != null) saveProofUrl(uri.path)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("BankTransferDetailsFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BankDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * Redraws both slots every time the screen resumes, for example after the picker activity
     * closes, so the previews match whatever the view models hold at that moment.
     */
    override fun onResume() {
        super.onResume()
        showFirstProofPreview()
        showSecondProofPreview()
        setSystemBarColors(requireActivity(), R.color.primaryC)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run{
            with(includeQr) {
                registerBackHandler(d)
                // Clicks from all six views go to onClick, which tells them apart by view id.
                setOnClickListenerForAll(listOf(
                    d,
                    button,
                    transactionPreview1.layout,
                    ivDeleteTransactionImage1,
                    transactionPreview2.layout,
                    ivDeleteTransactionImage2,
                ), this@PaymentProofUploadFragment)
                b.imageTintList = ContextColors.getColorStateList(requireContext(), R.color.white)
                a.backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.primaryC)
                c.setGone()
                f.setGone()
                with(h){
                    setTextColorRes(R.color.white)
                    text = getString(if (navArgs.isFromPaynow) R.string.text_trx_facts else R.string.text_transaction_facts)
                }
            }
        }
        // The upload of a picked flight proof (kind 1: its url goes to the awaited slot) and the
        // payment with the proofs (kind 2: the pending screen, or the PayNow QR).
        paymentViewModel.paymentLiveData.observe(viewLifecycleOwner, FunctionObserver(0, PaymentProofStateObserver(this, 1)))
        paymentViewModel.bookingStateLiveData.observe(viewLifecycleOwner, FunctionObserver(0, PaymentProofStateObserver(this, 2)))
        // The remittance proofs (kinds 3 and 4) and the collection with them (kind 5).
        paymentProof1Upload.observe(viewLifecycleOwner, FunctionObserver(0, PaymentProofStateObserver(this, 3)))
        paymentProof2Upload.observe(viewLifecycleOwner, FunctionObserver(0, PaymentProofStateObserver(this, 4)))
        viewModel.paymentCollectionDisplay.observe(viewLifecycleOwner, FunctionObserver(0, PaymentProofStateObserver(this, 5)))
    }

    /**
     * Resets the slot, then shows the local preview if there is one, falls back to the uploaded
     * url, and shows the placeholder drawable when both are null. For example, a null preview and
     * a set uploaded url shows the uploaded image. The submit button is re-evaluated afterwards
     * because a delete also leads here.
     */
    fun showFirstProofPreview(){
        resetFirstUploadState()
        val proofUrl = if (navArgs.isFromRemittance) {
            viewModel.previewPaymentScreenShot1Proof ?: viewModel.paymentScreenShot1Proof
        } else {
            paymentViewModel.imageProof1Preview ?: paymentViewModel.imageProof1
        }
        loadProofImage(proofUrl, binding!!.transactionPreview1.imageView, true)
        updateSubmitButton()
    }

    /**
     * Mirrors showFirstProofPreview for the second slot, passing isPrimary false to the load
     * listener.
     */
    fun showSecondProofPreview(){
        resetSecondUploadState()
        val proofUrl = if (navArgs.isFromRemittance) {
            viewModel.previewPaymentScreenShot2Proof ?: viewModel.paymentScreenShot2Proof
        } else {
            paymentViewModel.imageProof2Preview ?: paymentViewModel.imageProof2
        }
        loadProofImage(proofUrl, binding!!.transactionPreview2.imageView, false)
        updateSubmitButton()
    }

    // Submitting is possible as soon as at least one proof has been uploaded
    private fun updateSubmitButton() {
        val binding = binding!!
        // Previews are ignored here, so only the uploaded urls decide. For example, a null first
        // proof and a set second proof still enables the button.
        val firstProof = if (navArgs.isFromRemittance) viewModel.paymentScreenShot1Proof
                         else paymentViewModel.imageProof1
        val secondProof = if (navArgs.isFromRemittance) viewModel.paymentScreenShot2Proof
                          else paymentViewModel.imageProof2
        binding.button.apply {
            if (firstProof == null && secondProof == null) {
                setEnabledWithAlpha(this, false)
                backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.buttonDisabledC)
            } else {
                setEnabledWithAlpha(this, true)
                backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.buttonEnabledC)
            }
        }
    }

    /**
     * Loads the url, or the placeholder drawable when the url is null, sized to 200 by 125 pixels.
     * Skipping the disk cache means every call reads the source again. ProofImageLoadListener
     * receives the slot flag and the url; isPrimary is true for the first slot.
     */
    fun loadProofImage(url: String?, imageView: ImageView, isPrimary: Boolean) {
        Glide.with(requireContext())
            .load(url ?: R.drawable.base_img_placeholder)
            .listener(ProofImageLoadListener(isPrimary, this, url))
            .apply(RequestOptions().override(200, 125))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    }

    /**
     * Opens the shared error screen with the payment-initiate origin; nothing happens when
     * getNavController returns null.
     */
    fun showErrorScreen(type: ErrorFragmentType) {
        getNavController()?.navigate(
            ActionGlobalErrorFragment(ErrorFragmentOrigin.PAYMENT_INITIATE, type)
        )
    }

    fun showFirstUploadingState() {
        binding!!.run {
            transactionPreview1.groupTransactionPreview.setGone()
            ivDeleteTransactionImage1.setGone()
            transactionPreview1.progressBar.setGone()
        }
    }

    /**
     * Every preview redraw calls this before requesting the new image, hiding the delete icon and
     * showing the progress bar for that slot.
     */
    fun resetFirstUploadState() {
        binding!!.run {
            ivDeleteTransactionImage1.setGone()
            transactionPreview1.progressBar.setVisible()
        }
    }

    fun showSecondUploadingState() {
        binding!!.run {
            transactionPreview2.groupTransactionPreview.setGone()
            ivDeleteTransactionImage2.setGone()
            transactionPreview2.progressBar.setGone()
        }
    }

    fun resetSecondUploadState() {
        binding!!.run {
            ivDeleteTransactionImage2.setGone()
            transactionPreview2.progressBar.setVisible()
        }
    }

    fun showLoading() {
        binding!!.progressBar.setGone()
    }

    override fun onClick(view: View?) {
        val binding = binding!!
        // Dispatches by view id; a view whose id matches none of the branches is ignored.
        when(view?.id) {
            binding.transactionPreview1.layout.id -> {
                // Only one slot is awaited at a time, so the picked image goes to the slot that
                // was tapped.
                awaitingFirstProof = true
                awaitingSecondProof = false
                launchPhotoPicker()
            }

            binding.transactionPreview2.layout.id -> {
                awaitingFirstProof = false
                awaitingSecondProof = true
                launchPhotoPicker()
            }


            binding.ivDeleteTransactionImage1.id -> {
                // Removal clears both the uploaded url and its preview, in the fields and under
                // their saved state keys, so neither a redraw nor a state restore brings the image
                // back. Setting the LiveData to null detaches the upload source for that slot.
                bankTransferPhotoRemovedInitiatedEvent(Properties())

                if (navArgs.isFromRemittance) {
                    viewModel.paymentScreenShot1Proof = null
                    viewModel.stateHandle["remittance_payment_screen_shoot1_image_proof"] = null

                    viewModel.previewPaymentScreenShot1Proof = null
                    viewModel.stateHandle["remittance_preview_payment_screen_shoot1_image_proof"] = null
                    addRemittancePassportPhoto1.value = null
                }
                else {
                    // On the flight path only these two fields are cleared; flightsProofImage is
                    // left as it is.
                    paymentViewModel.imageProof1 = null
                    paymentViewModel.imageProof1Preview = null
                }

                // The redraw shows the placeholder, and it disables the button when the other slot
                // is empty too.
                showFirstProofPreview()
            }

            binding.ivDeleteTransactionImage2.id -> {
                bankTransferPhotoRemovedInitiatedEvent(Properties())

                if (navArgs.isFromRemittance) {
                    viewModel.paymentScreenShot2Proof = null
                    viewModel.stateHandle["remittance_payment_screen_shoot2_image_proof"] = null

                    viewModel.previewPaymentScreenShot2Proof = null
                    viewModel.stateHandle["remittance_preview_payment_screen_shoot2_image_proof"] = null
                    addRemittancePassportPhoto2.value = null
                }
                else {
                    paymentViewModel.imageProof2 = null
                    paymentViewModel.imageProof2Preview = null
                }

                showSecondProofPreview()
            }

            binding.button.id -> {
                // The network check comes first, so no request and no analytics event is sent
                // while offline.
                if (!utils.isNetworkAvailable()) {
                    showErrorScreen(ErrorFragmentType.NO_INTERNET)
                    return
                }

                if (navArgs.isFromRemittance) {
                    val remitId = viewModel.createResult?.remitId
                    // The payable text is parsed as a float and truncated, so 150.75 becomes 150;
                    // text that doesn't parse gives a null amount.
                    val amount = viewModel.createResult?.displayPayable?.toFloatOrNull()?.toInt()
                    val paymentMethod = if (navArgs.isFromPaynow) "HITPAY" else "BANK_TRANSFER"
                    // Either url may be null here, since the button is enabled as soon as one of
                    // the two is set.
                    setPaymentCollection(
                        RemittacnePaymentCollectionBody(
                            amount = amount,
                            docUrl = viewModel.paymentScreenShot1Proof,
                            docUrl2 = viewModel.paymentScreenShot2Proof,
                            gateway = paymentMethod,
                            remitId = remitId,
                            source = "ANDROID",
                        ),
                    )

                    if (navArgs.isFromPaynow) {
                        val parameter = Properties().apply {
                            putValue(
                                "productName", if (navArgs.isFromRemittance) "Remittance"
                                else "Flights"
                            )
                        }
                        payNowProofSubmitted(parameter)
                    }
                } else {
                    val parameter = Properties().apply {
                        putValue("paymentID", navArgs.invoiceId)
                        putValue("bookingID", paymentViewModel.bookingResult?.bookingId)
                        putValue("totalFare", bookingViewModel.selectedFlight?.value?.totalPrice
                        )
                    }
                    //ANALYTICS: Bank transfer proof submitted - Clicked
                    bankTransferProofSubmittedEvent(parameter)
                    // Setting bookingTrigger hands the body to the view model, and the result
                    // arrives through bookingStateLiveData (kind 2). The amount is the rounded-up
                    // full price when canPayInFull allows it, otherwise partialPaymentAmount, sent
                    // as text. The full-price path needs a selected flight.
                    paymentViewModel.bookingTrigger.value = BankTransferPaymentBody(
                        amount = (if (bookingViewModel.canPayInFull(null))
                            bookingViewModel.selectedFlight?.value!!.ceilTotalPrice else bookingViewModel.partialPaymentAmount).toString(),
                        invoice = navArgs.invoiceId,
                        gateWay = if (navArgs.isFromPaynow) "HITPAY" else "SG_BANK",
                        paymentMethod = if (navArgs.isFromPaynow) "INTERNET_BANKING" else "BANK_TRANSFER",
                        imageUrl1 = paymentViewModel.imageProof1,
                        imageUrl2 = paymentViewModel.imageProof2
                    )
                    // These are cleared only after the body above has read imageProof1 and
                    // imageProof2; swapping the order would send null urls.
                    with(paymentViewModel) {
                        imageProof1 = null
                        imageProof2 = null
                        imageProof1Preview = null
                        imageProof2Preview = null
                        flightsProofImage.value = null
                    }
                }
            }

            // The view passed to registerBackHandler drops the flight proofs and the remittance proofs,
            // whatever mode this screen is in, before handling the deep link.
            binding.includeQr.d.id -> {
                with(paymentViewModel) {
                    imageProof1 = null
                    imageProof2 = null
                    imageProof1Preview = null
                    imageProof2Preview = null
                    flightsProofImage.value = null
                }
                with(viewModel) {
                    paymentScreenShot1Proof = null
                    stateHandle["remittance_payment_screen_shoot1_image_proof"] = null

                    previewPaymentScreenShot1Proof = null
                    stateHandle["remittance_preview_payment_screen_shoot1_image_proof"] = null

                    paymentScreenShot2Proof = null
                    stateHandle["remittance_payment_screen_shoot2_image_proof"] = null

                    previewPaymentScreenShot2Proof = null
                    stateHandle["remittance_preview_payment_screen_shoot2_image_proof"] = null

                    addRemittancePassportPhoto1.value = null
                    addRemittancePassportPhoto2.value = null
                }
                // All proofs are cleared before navigating, so a later visit starts with empty
                // slots.
                getNavController()
                    ?.handleDeepLink(requireActivity())
            }
        }
    }

    /**
     * The analytics event fires on every attempt, including attempts the user then cancels.
     */
    fun launchPhotoPicker() {
        //ANALYTICS: Bank Transfer - Photo upload initiated
        bankTransferPhotoUploadInitiatedEvent(Properties())

        val helper = ImagePickerHelper(this)
        helper.cropEnabled = true
        helper.setDefaultMaxSize()
        // These are assigned after setDefaultMaxSize, so 1080 is the value left in maxWidth and
        // maxHeight.
        helper.maxWidth = 1080
        helper.maxHeight = 1080
        // The picker's Intent is launched through imagePickLauncher (kind 0).
        helper.pickImage(PaymentProofStateObserver(this, 0))
    }

    /**
     * A remittance url goes to the awaited slot's upload LiveData, which starts the upload through
     * its switchMap. A signed-out user is sent to login and the url is dropped. A flight url goes
     * to flightsProofImage whichever slot is awaited, so on the flight path this method does not
     * pick the slot.
     */
    fun saveProofUrl(url: String?) {
        if (navArgs.isFromRemittance) {
            if (awaitingFirstProof) {
                if (PrefManager.isLoggedIn()) addRemittancePassportPhoto1.value = url
                else navigateToLogin()
            }
            if (awaitingSecondProof) {
                if (PrefManager.isLoggedIn()) addRemittancePassportPhoto2.value = url
                else navigateToLogin()
            }
        } else {
            paymentViewModel.flightsProofImage.value = url
        }
    }
}
