package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide
import android.gozayaan.hometown.utils.setErrorText
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.show
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import app.payment.FunctionObserver
import app.viewmodel.BookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import java.util.Locale

/**
 * Passenger form step for the passport number, between the date of birth and the passport expiry.
 * In profile-update mode the number is saved to the stored user's booking passenger instead of
 * moving on to the expiry step.
 */
class PassportNumberFragment : BaseFragment(), View.OnClickListener {

    val passportViewModel: PaxFormViewModel by sharedStateViewModel()
    val bookingPaxViewModel: BookingViewModel by sharedStateViewModel()
    private val ticketViewModel: TicketListViewModel by sharedStateViewModel()
    private val navArgs by navArgs<PassportNumberFragmentArgs>()

    lateinit var binding: PassportNumberViews

    /** The number field: its layout (error, stroke) and the text itself. */
    class NumberField(val inputLayout: TextInputLayout, val editText: TextInputEditText)

    /** The screen's views, found once in onCreateView. */
    class PassportNumberViews(
        val root: View,
        val backButton: View,
        val titleText: TextView,
        val numberField: NumberField,
        val digitsLeftText: TextView,
        val continueButton: MaterialButton,
        val progress: ProgressBar,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PassportNumberFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_passport_number, container, false)
        binding = PassportNumberViews(
            view,
            view.findViewById(R.id.back_button),
            view.findViewById(R.id.tv_title),
            NumberField(view.findViewById(R.id.til_passport_number), view.findViewById(R.id.et_passport_number)),
            view.findViewById(R.id.tv_digits_left),
            view.findViewById(R.id.continue_button),
            view.findViewById(R.id.progressBar),
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ticketViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
            binding.titleText.text = getString(R.string.passport_number_others_title)
        }
        binding.continueButton.text =
            getString(if (passportViewModel.isFromProfileUpdate()) R.string.save else R.string.continue_)
        binding.numberField.editText.apply {
            filters = arrayOf(InputFilter.LengthFilter(passportViewModel.passportNumberMaxLength))
            passportViewModel.passportNumber?.let { setText(it) }
            addTextChangedListener(DispatchingTextWatcher(1, this@PassportNumberFragment))
        }
        binding.progress.hide()
        setOnClickListenerForAll(listOf(binding.backButton, binding.continueButton), this)
        registerBackHandler(binding.backButton)
        updateContinueButton()
        updateDigitLeftText()

        // A profile update saves the number to the account; PaxStateObserver goes back once it is
        // saved.
        bookingPaxViewModel.getPaymentOptionsLiveData()
            .observe(viewLifecycleOwner, FunctionObserver(2, PaxStateObserver(this, 3)))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.colorPrimary)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        passportViewModel.savedStateHandle["passport_number_view_model_state"] = passportViewModel.passportNumber
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.backButton.id -> {
                // Arriving from a review keeps the number; every other route drops it.
                if (!passportViewModel.isFromReview()) passportViewModel.clearPassportNumber()
                getNavController()?.handleDeepLink(requireActivity())
            }

            binding.continueButton.id -> {
                if (!isInputValid()) {
                    showError(getString(R.string.invalid_passport_number))
                    return
                }
                showError(null)
                passportViewModel.passportNumber = getInputText()
                passportViewModel.savedStateHandle["passport_number_view_model_state"] = getInputText()

                if (passportViewModel.isFromProfileUpdate()) {
                    val bookingPax = PrefManager.user?.getBookingPax()
                    bookingPax?.passportNo = getInputText()
                    bookingPaxViewModel.paymentOptionsSource.value = bookingPax
                } else {
                    getNavController()?.navigate(
                        R.id.action_passportNumberFragment_to_passportExpiryDateFragment,
                        bundleOf("isFromPassportExpiryJourney" to navArgs.isFromPassportExpiryJourney)
                    )
                }
            }
        }
    }

    /** The typed number, trimmed and upper-cased the same way on every device locale. */
    fun getInputText(): String =
        binding.numberField.editText.text.toString().trim().uppercase(Locale.ROOT)

    fun isInputValid(): Boolean = passportViewModel.isPassportNumberValid(getInputText())

    /** Continue is enabled once something is typed; the number is checked when it is pressed. */
    fun updateContinueButton() {
        binding.continueButton.isEnabled = getInputText().isNotEmpty()
    }

    fun updateDigitLeftText() {
        val left = passportViewModel.passportNumberMaxLength - getInputText().length
        binding.digitsLeftText.text = getString(R.string.passport_number_characters_left, left)
    }

    fun showError(message: String?) {
        setErrorText(binding.numberField.inputLayout, message)
        if (message == null) binding.digitsLeftText.show() else binding.digitsLeftText.hide()
    }
}
