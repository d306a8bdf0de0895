/*
 * Shows and checks a bank-transfer recipient form with a recipient name, an account number and a
 * branch picked from a dropdown. When confirmed, it records an analytics event and passes a
 * RemittanceContactBody to setContactBody. Views are bound once in onCreateView, then
 * onViewCreated wires the listeners and LiveData observers. Each onResume refills the fields from
 * the shared viewModel. The bank, branch and saved-contact selections live on the viewModel, not
 * in the fragment, so the header's back action clears them all before it leaves. Every binding
 * access uses !!, so these methods must only run after onCreateView has set binding.
 */
package android.gozayaan.hometown.views.fragments.remittance

import t.ReasonSpinnerAdapter
import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.utils.bankDetailsConfirmedEvent
import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.gozayaan.hometown.utils.focusAndMoveCursorToEnd
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.isNumeric
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.toEditable
import android.gozayaan.hometown.views.fragments.pax_forms.DispatchingTextWatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.switchMap
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import app.databinding.wrapper.ButtonBinding
import app.databinding.wrapper.TaggedHolder
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.textfield.TextInputLayout
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as DrawableHelper
import app.actions.CallbackWrapper
import viewmodels.ViewModelFunction
import views.ViewFinder as ViewLookup
/**
 * Handles its own clicks as View.OnClickListener, and onClick tells the clicked view apart by
 * comparing its id with the bound views' ids.
 */
class RemittanceBankFormFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Assigned only in onCreateView after every required child is found; every use dereferences it
     * with !!, so an earlier call throws a NullPointerException.
     */
    var binding: c_2? = null
    /**
     * updateBranchField refilters it through safe calls, so while it is null that step does
     * nothing.
     */
    var branchAdapter: ReasonSpinnerAdapter? = null
    var selectedIndex: Int = 0
    /**
     * Put into the recipient field by onResume whenever viewModel.savedContact has no name; starts
     * empty.
     */
    var defaultContactName: String = ""
    /** The recipient name as typed (TaggedHolder keeps it as defaultContactName). */
    @get:JvmName("recipientNameValue") // getRecipientName() is the function below
    val recipientName: String? get() = getRecipientName()

    companion object {
        // Builds a new list, in the input's order, of the branches whose name is neither null nor
        // empty, and leaves the input untouched. For example, names "A", null, "", "B" yield the
        // two branches "A" and "B", and an empty input yields an empty list.
        fun filterNamedBranches(
            list: ArrayList<RemittanceBankBranchItem>
        ): ArrayList<RemittanceBankBranchItem> {
            val result = ArrayList<RemittanceBankBranchItem>()
            for (branch in list) {
                val name = branch.name
                if (!name.isNullOrEmpty()) {
                    result.add(branch)
                }
            }
            return result
        }
    }

    /**
     * Shows the selected branch's name, and with no branch selected the null name leaves the field
     * empty. It then filters the adapter with a null constraint, so no earlier constraint stays on
     * the dropdown.
     */
    fun updateBranchField() {
        val binding = this.binding!!
        val currentBranchName = viewModel.selectedBankBranch?.name
        (binding.h as AutoCompleteTextView).text = currentBranchName?.toEditable
        branchAdapter?.filter?.filter(null)
    }

    fun getRecipientName() = (binding!!.c as CustomTextField).text
    /**
     * Both getters read the field again on every call, so callers always see its current content;
     * this one gives null when the field has no Editable.
     */
    fun getWalletNumber() = (binding!!.d as AppCompatEditText).getText()?.toString()

    fun updateConfirmButton() {
        val confirmButton = (binding!!.a as ButtonBinding).button as MaterialButton
        // The account text must be non-empty and numeric, so "12ab" fails. The recipient name must
        // be non-empty and a branch must be chosen. Any one failing turns the confirm button off.
        val isWalletNumberValid = getWalletNumber()?.isNotEmpty() == true &&
                getWalletNumber()?.isNumeric == true
        val isRecipientNameValid = !getRecipientName().isNullOrEmpty()
        val isBranchSelected = viewModel.selectedBankBranch != null
        val isFormValid = isWalletNumberValid && isRecipientNameValid && isBranchSelected
        setEnabledWithAlpha(confirmButton, isFormValid)
    }

    /**
     * The drawable and the tag are set together because onClick chooses the end icon's action from
     * the tag string, not from the drawable.
     */
    fun updateEndIcon() {
        with(binding!!) {
            val endIcon = e as AppCompatImageView
            // The icon follows focus: a clear icon while the account field is focused, an edit
            // icon otherwise.
            if ((d as AppCompatEditText).hasFocus()) {
                endIcon.setImageDrawable(
                    DrawableHelper.getDrawable(requireContext(), R.drawable.ic_remittance_input_field_end_close)
                )
                endIcon.tag = "ic_remittance_input_field_end_close"
            } else {
                endIcon.setImageDrawable(
                    DrawableHelper.getDrawable(requireContext(), R.drawable.ic_partial_amount_field_edit)
                )
                endIcon.tag = "ic_partial_amount_field_edit"
            }
        }
    }

    override fun onClick(view: View?) {
        val binding = this.binding!!
        when (view?.id) {
            (binding.e as AppCompatImageView).id -> {
                // A clear-icon tag empties the account field, and an edit-icon tag focuses it and
                // asks for the keyboard. Any other tag does nothing.
                when ((binding.e as AppCompatImageView).tag) {
                    "ic_remittance_input_field_end_close" -> {
                        (binding.d as AppCompatEditText).text = null
                    }

                    "ic_partial_amount_field_edit" -> {
                        focusAndMoveCursorToEnd((binding.d as AppCompatEditText))
                        val activity = requireActivity()
                        // currentFocus is read after the focus call, so the keyboard request goes
                        // to the view that now holds focus and may be null if none does.
                        val currentFocus = activity.currentFocus
                        val imm =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(
                            currentFocus,
                            InputMethodManager.SHOW_IMPLICIT
                        )
                    }
                }
            }

            ((binding.b as c_2).d as LinearLayoutCompat).id -> {
                // Resets the bank, branch, branch-list and contact selections, including the
                // saved-state branch entry, so a later visit to the form does not bring back this
                // bank's branch.
                viewModel.bankSelectLive.value = null
                viewModel.bankBranchSelectLive.value = null
                viewModel.bankBranchLive.value = null
                // A save still on its way is dropped, as the wallet screen's Back drops it.
                viewModel.contactSearchLive.value = null
                viewModel.setSelectedBank(null)
                viewModel.setSelectedPreviousContact(null)
                viewModel.selectedBankBranch = null
                viewModel.stateHandle["remittance_selected_bank_branch_state_handle"] = null
                // Navigation runs only after all selection state above is cleared.
                getNavController()?.handleDeepLink(requireActivity())

            }

            ((binding.b as c_2).f as AppCompatTextView).id, ((binding.b as c_2).c as AppCompatImageView).id -> {
                // The header's text and icon both open the bank-selection bottom sheet; with no
                // nav controller the click does nothing.
                getNavController()?.let { navController ->
                    a_2.w(navController, R.id.remittance_bank_select_bottom_sheet, null)
                }
            }

            ((binding.a as ButtonBinding).button as MaterialButton).id -> {
                // bankName goes through toString(), so with no selected bank the string "null" is
                // sent. isTrxFee is true only when the fee list exists and is non-empty.
                val trxProps =
                    Properties().putValue("recipientType", viewModel.selectedSendingOption)
                        .putValue("bankName", viewModel.selectedBank?.name.toString())
                        .putValue("sentAmount", viewModel.sendSgdAmount)
                        .putValue(
                            "isTrxFee",
                            !viewModel.dollarRateLiveData.value?.fees.isNullOrEmpty()
                        )

                // The analytics event is recorded before the contact body is handed on.
                bankDetailsConfirmedEvent(trxProps)

                // The gateway is fixed to BANK_TRANSFER. Branch and routing come from the selected
                // branch, and bank name and code from the selected bank, so any missing selection
                // leaves those fields null.
                setContactBody(
                    RemittanceContactBody(
                        account = getWalletNumber(),
                        gateway = "BANK_TRANSFER",
                        name = getRecipientName(),
                        bank = viewModel.selectedBank?.name,
                        branch = viewModel.selectedBankBranch?.branchName,
                        routing = viewModel.selectedBankBranch?.routingNumber,
                        bankCode = viewModel.selectedBank?.code
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container, as Fragment.onCreateView requires.
        val view = inflater.inflate(R.layout.fragment_bank_form, container, false)
        // Looks up every required child in layout order and yields the id of the first missing one
        val missingId = run {
            // The checks run in a fixed order and stop at the first missing child. If
            // til_bank_branch exists but btn_confirm does not, run yields R.id.btn_confirm. Some
            // children are only checked and never kept in the binding.
            if (ViewLookup.findChildViewById(view, R.id.til_bank_branch) as TextInputLayout? == null) {
                return@run R.id.til_bank_branch
            }
            val buttonView = ViewLookup.findChildViewById(view, R.id.btn_confirm) as View?
                ?: return@run R.id.btn_confirm
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            if (ViewLookup.findChildViewById(view, R.id.cl_bank_info) as ConstraintLayout? == null) {
                return@run R.id.cl_bank_info
            }
            if (ViewLookup.findChildViewById(view, R.id.cl_branch_info) as ConstraintLayout? == null) {
                return@run R.id.cl_branch_info
            }
            val headerView = ViewLookup.findChildViewById(view, R.id.layout_header) as View?
                ?: return@run R.id.layout_header
            val sectionBinding = c_2.a(headerView)
            val recipientField = ViewLookup.findChildViewById(view, R.id.et_recipient_name) as CustomTextField?
                ?: return@run R.id.et_recipient_name
            val walletField = ViewLookup.findChildViewById(view, R.id.et_account_number) as AppCompatEditText?
                ?: return@run R.id.et_account_number
            val endIcon = ViewLookup.findChildViewById(view, R.id.iv_end_icon) as AppCompatImageView?
                ?: return@run R.id.iv_end_icon
            if (ViewLookup.findChildViewById(view, R.id.iv_branch_dropdown) as AppCompatImageView? == null) {
                return@run R.id.iv_branch_dropdown
            }
            val progressBar = ViewLookup.findChildViewById(view, R.id.progress_bar) as ProgressBar?
                ?: return@run R.id.progress_bar
            val bankNameText = ViewLookup.findChildViewById(view, R.id.tv_bank_name) as AppCompatTextView?
                ?: return@run R.id.tv_bank_name
            val branchField = ViewLookup.findChildViewById(view, R.id.tv_bank_branch) as AutoCompleteTextView?
                ?: return@run R.id.tv_bank_branch
            if (ViewLookup.findChildViewById(view, R.id.tv_account_number_label) as AppCompatTextView? == null) {
                return@run R.id.tv_account_number_label
            }
            if (ViewLookup.findChildViewById(view, R.id.tv_bank_branch_label) as AppCompatTextView? == null) {
                return@run R.id.tv_bank_branch_label
            }
            if (ViewLookup.findChildViewById(view, R.id.tv_bank_name_label) as AppCompatTextView? == null) {
                return@run R.id.tv_bank_name_label
            }
            if (ViewLookup.findChildViewById(view, R.id.tv_recipient_name_label) as AppCompatTextView? == null) {
                return@run R.id.tv_recipient_name_label
            }
            if (ViewLookup.findChildViewById(view, R.id.view_divider) as View? == null) {
                return@run R.id.view_divider
            }
            // The layout root must be a ConstraintLayout, or this cast throws a
            // ClassCastException.
            val root = view as ConstraintLayout
            // Set only after every lookup passed, so a failed lookup leaves binding null.
            binding = c_2(
                root, buttonBinding, sectionBinding, recipientField, walletField,
                endIcon, progressBar, bankNameText, branchField
            )
            // run is inline, so this returns from onCreateView itself, and the code after run runs
            // only when a child was missing.
            return root
        }
        // The missing id's full resource name goes into the exception message, so a missing
        // progress_bar is reported by its name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()

        // Branches are requested only when none are loaded and the selected bank has an id.
        // Logged-in users trigger the request by setting bankBranchSelectLive, whose switchMap
        // result is observed in onViewCreated. Other users get the login prompt.
        if (viewModel.bankBranchListLive.value.isNullOrEmpty()) {
            viewModel.selectedBank?.id?.toInt()?.let { id ->
                if (PrefManager.isLoggedIn()) viewModel.bankBranchSelectLive.value = id
                else showLoginPrompt()
            }
        }

        val binding = this.binding!!
        when {
            // The recipient field is overwritten on every resume, with the saved contact's name if
            // it has one and defaultContactName otherwise.
            viewModel.savedContact?.name != null -> {
                (binding.c as CustomTextField).setText(viewModel.savedContact?.name)
            }

            else -> (binding.c as CustomTextField).setText(defaultContactName)
        }

        // The account field is replaced only when the saved contact has a wallet; otherwise the
        // current text stays.
        if (viewModel.savedContact?.wallet != null) {
            (binding.d as AppCompatEditText).text = viewModel.savedContact?.wallet?.toEditable
        }

        // The icon and button are refreshed after the fields are refilled, so they match the
        // restored text.
        updateEndIcon()
        updateConfirmButton()

        setSystemBarColors(requireActivity(), R.color.c_light_background)

        // The branch field and bank name are reloaded from the viewModel on every resume, which
        // picks up a choice made in the bank bottom sheet.
        updateBranchField()
        (binding.g as AppCompatTextView).text = viewModel.selectedBank?.bankName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding!!) {
            with(b as c_2) {
                (a as ConstraintLayout).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.c_light_background)

                (b as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.c_title)

                (h as AppCompatTextView).setTextColorRes(R.color.c_title)

                (h as AppCompatTextView).text = getString(R.string.bank_transfer)

                (f as AppCompatTextView).setTextColorRes(R.color.c_title)

                (c as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.c_title)
            }

            val confirmButton = (a as ButtonBinding).button as MaterialButton
            confirmButton.text = getString(R.string.label_confirm)

            val sectionBinding = b as c_2
            val container = sectionBinding.d as LinearLayoutCompat
            registerBackHandler(container)

            // All five views share this fragment's onClick, which tells them apart by id.
            setOnClickListenerForAll(
                listOf<View>(
                    container, sectionBinding.c as AppCompatImageView,
                    sectionBinding.f as AppCompatTextView,
                    e as AppCompatImageView, confirmButton
                ), this@RemittanceBankFormFragment
            )

            (d as AppCompatEditText).addTextChangedListener(DispatchingTextWatcher(3, this@RemittanceBankFormFragment))

            (d as AppCompatEditText).onFocusChangeListener =
                RemittanceFocusChangeListener(0, this@RemittanceBankFormFragment)

            (c as CustomTextField).listener = TaggedHolder(6, this@RemittanceBankFormFragment)

            // The observers are tied to viewLifecycleOwner, so they stop when the view is
            // destroyed and are added again with each new view.
            viewModel.bankBranchListLive.observe(viewLifecycleOwner, CallbackWrapper(14, RemittanceBankFormCallback(this@RemittanceBankFormFragment, 0)))

            // Through switchMap, each new bankBranchSelectLive value, such as the id set in
            // onResume, replaces the source observed before.
            viewModel.bankBranchSelectLive.switchMap(ViewModelFunction(viewModel, 17))
                .observe(viewLifecycleOwner, CallbackWrapper(14, RemittanceBankFormCallback(this@RemittanceBankFormFragment, 1)))

            viewModel.contactSearchDisplay.observe(viewLifecycleOwner, CallbackWrapper(14, RemittanceBankFormCallback(this@RemittanceBankFormFragment, 2)))

            (h as AutoCompleteTextView).setOnItemClickListener(RemittanceItemClickListener(this@RemittanceBankFormFragment, 2))

        }
    }
}
