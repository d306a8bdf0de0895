/*
 * Collects and checks the recipient's mobile wallet number, or a bank account number when
 * isBankTransfer() is true, before a remittance moves on to amount details. onCreateView builds a
 * ScreenBinding from the inflated layout. onViewCreated styles the input, routes every click
 * through onClick and observes the view model's LiveData. onResume restores a saved wallet and
 * sets which views show for the transfer type. The check button first posts a validation request;
 * once contactSelectLive holds a wallet equal to the typed number with a proxy id,
 * isWalletVerified() turns true and the same button saves that contact. A number can also come
 * from a recent recipient in the list or from a device contact picked through the system picker.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody
import android.gozayaan.hometown.data.utils.bKashContactListOpenedEvent
import android.gozayaan.hometown.data.utils.bKashPreviousRecipientSelectedEvent
import android.gozayaan.hometown.data.utils.bkashRecipientCheckEvent
import android.gozayaan.hometown.utils.focusAndMoveCursorToEnd
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.toEditable
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.widget.doAfterTextChanged

import com.segment.analytics.Properties

import androidx.core.content.ContextCompat as DrawableHelper
import t.RemittanceFragmentBase

import viewbinding.ScreenBinding
import sections.SectionBinding
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.datepicker.QrCodeViewBinding
import com.google.android.material.datepicker.c_2

/**
 * Listens to its own click targets and to ProfileListAdapter, which reports a tapped row through
 * onContactSelected.
 */
class RemittanceMobileBankingFragment : RemittanceBaseFragment(), RemittanceFragmentBase, View.OnClickListener {

    /**
     * Set in onCreateView; all later lifecycle methods read views through it, so none may run
     * before the view is created.
     */
    lateinit var binding: ScreenBinding
    /** The screen's root; ScreenBinding keeps only its children. */
    lateinit var screenRoot: ConstraintLayout
    /**
     * Used to request READ_CONTACTS and matched again in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 123345
    /**
     * onActivityResult reads a picked contact only when the result carries this code.
     */
    private val pickContactRequestCode = 1
    /**
     * ACTION_PICK on the contacts URI makes the picker return the URI of one contact row, which
     * onActivityResult queries.
     */
    private val pickContactIntent =
        Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
    /**
     * The adapter's items are replaced on each bankBranchesLive emission, and onContactSelected
     * looks rows up by position in this same list.
     */
    val contactAdapter = ProfileListAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_remittance_mobile_banking, container, false)
        // Looks each required child up by id and throws a NullPointerException naming the missing
        // resource, so a layout change fails here instead of later in use.
        fun <T : View> need(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The layout root has to be a ConstraintLayout; any other root makes this cast throw.
        screenRoot = view as ConstraintLayout
        // The arguments are positional, so their order has to match ScreenBinding's constructor.
        binding = ScreenBinding(
            view, SectionBinding(need(R.id.walletCheckButton)), need(R.id.walletInputBox),
            need(R.id.walletEmptyView), c_2.a(need(R.id.walletHeader)), need(R.id.walletNumberInput),
            need(R.id.walletEndIcon), need(R.id.contactPickerButton), need(R.id.walletProgressBar),
            need(R.id.recentRecipientList), need(R.id.walletTitleText), need(R.id.walletSubtitleText),
            need(R.id.walletMessageText), need(R.id.walletDetailText), need(R.id.walletPrimaryLabel),
            need(R.id.walletActionButton), need(R.id.recentRecipientLabel), need(R.id.walletFooterText),
            need(R.id.walletSeparatorText), need(R.id.walletLoadingBar)
        )
        return screenRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inputField = binding.inputField

        inputField.root.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.material_brown_white)

        inputField.startIcon.imageTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.material_black)

        inputField.subtitle.setTextColorRes(R.color.material_black)
        // The hint follows the transfer type: account number for bank transfers, mobile number
        // otherwise.
        inputField.subtitle.text =
            getString(if (isBankTransfer()) R.string.type_account_number else R.string.type_mobile_number)

        inputField.title.setTextColorRes(R.color.material_black)
        inputField.endIcon.imageTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.material_black)

        (binding.header as SectionBinding).button.text = getString(R.string.check)

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = contactAdapter
        registerBackHandler(inputField.container)

        // Each of these views goes to onClick, which chooses the action by view id.
        setOnClickListenerForAll(
            listOf(
                inputField.container,
                inputField.endIcon,
                inputField.title,
                binding.icon,
                binding.closeButton,
                (binding.header as SectionBinding).button
            ),
            this
        )

        // Runs on every edit, including programmatic ones from onResume, the contact picker and
        // the clear icon.
        binding.walletInput.doAfterTextChanged {
            val newText = it.toString()
            // updateBottomViewVisibility already calls updateCheckButton, so the button state is
            // refreshed twice per edit.
            updateBottomViewVisibility()
            updateCheckButton()
            // Only an edit of a number not yet checked (one refused, say) that moves the text away
            // from the saved wallet refreshes the focus styling and button state. Retyping the
            // saved number leaves them as they are.
            if (!isWalletVerified() && newText != viewModel.savedContact?.wallet?.replace("+88", "")) {
                updateInputFocusState()
            }
        }

        binding.walletInput.onFocusChangeListener = RemittanceFocusChangeListener(1, this)

        val hasContactPermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)

        // Asks for contacts access as soon as the view is created if it is not yet granted; the
        // picker button asks again when tapped.
        if (hasContactPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.READ_CONTACTS
                ), permissionRequestCode
            )
        }

        // observe data
        viewModel.bankBranchesLive.observe(viewLifecycleOwner) {
            // A null or empty list hides the field container, the secondary label and the list;
            // bank transfers hide them whatever the list holds.
            val isEmpty = it.isNullOrEmpty()
            inputField.container.isGone = isEmpty || isBankTransfer()
            (binding.secondaryLabel as View).isGone = isEmpty || isBankTransfer()
            binding.recyclerView.isGone = isEmpty || isBankTransfer()
            contactAdapter.items.clear()
            // Rows with a repeated id are dropped, and the first occurrence keeps its place.
            contactAdapter.items.addAll(it.orEmpty().distinctBy { item -> item.id })
            // The whole list is swapped, so the adapter is told that everything changed.
            contactAdapter.notifyDataSetChanged()
        }

        // A number picked among a contact's numbers, then saving the checked wallet as a
        // recipient, then the wallet check itself.
        viewModel.contactsLive.observe(viewLifecycleOwner) { RemittanceMobileBankingObserver(this, 0)(it) }
        viewModel.contactSearchDisplay.observe(viewLifecycleOwner) { RemittanceMobileBankingObserver(this, 1)(it) }

        // A second observer on the same LiveData; both run on each emission in the order they were
        // registered.
        viewModel.bankBranchesLive.observe(viewLifecycleOwner) {
            binding.closeButton.isGone = true
            (binding.walletInput.parent as View).isGone = isBankTransfer()
        }

        viewModel.bankBranchSearchDisplay.observe(viewLifecycleOwner) { RemittanceMobileBankingObserver(this, 3)(it) }

        // Runs on every emission, a null one included, so the rate for an amount of 1.0 is
        // requested even when the selection is cleared.
        viewModel.contactSelectLive.observe(viewLifecycleOwner) {
            viewModel.getDollarRateApi(amount = 1.0)
            // The checked wallet's holder name is shown under the field.
            RemittanceMobileBankingObserver(this, 4)(it)
        }
    }

    /**
     * The raw field text, with nothing trimmed or normalized.
     */
    private fun getInputNumber() = binding.walletInput.text.toString()

    /**
     * True only when the text has 11 characters (any length for bank transfers), is non-empty,
     * equals the checked walletNo with "+88" removed, and that result has a non-blank proxyId.
     * Example: walletNo "+8801000000001" becomes "01000000001", which matches the 11-character
     * input "01000000001".
     */
    private fun isWalletVerified() =
        ((isBankTransfer() || getInputNumber().length == 11) && getInputNumber()
            .isNotEmpty()) && (getInputNumber() == viewModel.contactSelectLive.value?.walletNo?.replace(
            "+88",
            ""
        ) && !viewModel.contactSelectLive.value?.proxyId.isNullOrBlank())

    /**
     * False when no rate has arrived or its fees string is null or empty; any other fees text
     * counts as a fee.
     */
    fun hasTransactionFees(): Boolean {
        val currencyRate = viewModel.dollarRateLiveData.value
        val feeStr = currencyRate?.fees

        return feeStr.isNullOrEmpty().not()
    }

    /**
     * An unverified number shows the subtitle and the check label; a verified one hides the
     * subtitle and relabels the same button, whose click handler then saves the contact.
     */
    fun updateCheckButton() {
        val addNewMode = !isWalletVerified()

        if (addNewMode) {
            binding.subtitleView.setVisible()
            (binding.header as SectionBinding).button.text = getString(R.string.check)
        } else {
            binding.subtitleView.setGone()
            (binding.header as SectionBinding).button.text = getString(R.string.permission_allow)
        }
    }

    /**
     * Besides the focus-dependent border, this re-enables the check button and hides the action
     * button and title view, resetting any state shown by an earlier check.
     */
    fun updateInputFocusState() {
        val hasFocus = binding.walletInput.hasFocus()

        binding.container.setBackgroundResource(if (!hasFocus) R.drawable.drawable_radius_4_stroke_brown else R.drawable.drawable_radius_4_stroke_brown_filled)

        binding.actionButton.setGone()
        setEnabledWithAlpha((binding.header as SectionBinding).button, true)
        updateCheckButton()
        binding.titleView.setGone()
    }

    /**
     * The empty view shows only at exactly 11 characters, whatever the transfer type.
     */
    fun updateBottomViewVisibility() {
        if (getInputNumber().length != 11) {
            binding.emptyView.setGone()
        } else {
            binding.emptyView.setVisible()
        }
        updateCheckButton()
    }

    /**
     * The tag records which icon is shown, and onClick dispatches on it. A focused, verified field
     * shows the check icon with a null tag, so tapping it does nothing.
     */
    fun updateInputEndIcon() {
        val hasFocus = binding.walletInput.hasFocus()

        val endIcon = binding.icon

        if (hasFocus) {
            if (isWalletVerified()) {
                endIcon.setImageDrawable(DrawableHelper.getDrawable(requireContext(), R.drawable.ic_remittance_input_field_end_check))
                endIcon.tag = null
            } else {
                endIcon.setImageDrawable(DrawableHelper.getDrawable(requireContext(), R.drawable.ic_remittance_input_field_end_close))
                endIcon.tag = "ic_remittance_input_field_end_close"
            }
        } else {
            endIcon.setImageDrawable(DrawableHelper.getDrawable(requireContext(), R.drawable.ic_partial_amount_field_edit))
            endIcon.tag = "ic_partial_amount_field_edit"
        }
    }

    override fun onResume() {
        super.onResume()

        // A saved wallet is written back without "+88" for wallet transfers only; setting the text
        // fires the text watcher.
        if (!isBankTransfer()) {
            val previousWallet = viewModel.savedContact?.wallet
            if (previousWallet.isNullOrEmpty()
                    .not()
            ) binding.walletInput.text =
                previousWallet?.replace("+88", "")?.toEditable
        }

        // The focus-dependent icon is chosen again each time the screen resumes.
        updateInputEndIcon()

        updateBottomViewVisibility()

        val isBankTransfer = isBankTransfer()

        binding.apply {
            (primaryLabel as AppCompatTextView).text = getString(if (isBankTransfer) R.string.confirm_bank_account else R.string.confirm_recipient_mobile)

            // Bank transfers hide the contact picker, recent-recipient list and related labels;
            // wallet transfers show them.
            setVisibilityForAll(
                if (isBankTransfer) View.GONE else View.VISIBLE,
                listOf(
                    detailView,
                    closeButton,
                    footerView,
                    separator,
                    messageView,
                    secondaryLabel as View,
                    recyclerView
                )
            )
        }

        // Fetches up to ten earlier recipients for the chosen gateway, for wallet transfers only.
        if (isBankTransfer().not()) requestContactList(RemittanceContactGetQuery(gateway = getSendingOptionName(), limit = "10"))

        setSystemBarColors(requireActivity(), R.color.material_brown_white)

        updateCheckButton()
    }

    /**
     * The branches are tried in order and the first id that matches wins.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            binding.closeButton.id -> {
                bKashContactListOpenedEvent(Properties())
                // With contacts access the system picker opens; without it, access is requested
                // and the user has to tap again after granting.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) startActivityForResult(pickContactIntent, pickContactRequestCode)
                else {
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                            requireActivity(), arrayOf(
                                Manifest.permission.READ_CONTACTS
                            ), permissionRequestCode
                        )
                    }
                }
            }

            binding.icon.id -> {
                // A null tag becomes the string "null" here and matches neither branch.
                when (binding.icon.tag.toString()) {
                    "ic_remittance_input_field_end_close" -> binding.walletInput.setText(null)
                    "ic_partial_amount_field_edit" -> {
                        // Focuses the field with the cursor at the end, then opens the soft
                        // keyboard for whatever view now has focus.
                        focusAndMoveCursorToEnd(binding.walletInput)

                        val focusedView = requireActivity().currentFocus
                        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                        (imm as InputMethodManager).showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }

            binding.inputField.container.id -> {
                // Clears every search, saved and selected recipient value, the saved-state entry
                // included, so no earlier choice survives into the deep-link destination.
                viewModel.apply {
                    contactSearchLive.value = null
                    savedContact = null
                    stateHandle["remittance_save_contact_state_handle"] = null
                    bankSearchLive.value = null
                    bankBranchesLive.value = null
                    bankBranchSearchLive.value = null
                    contactSelectLive.value = null
                    setSelectedPreviousContact(null)
                }
                getNavController()?.let { it.handleDeepLink(requireActivity()) }
            }

            binding.inputField.title.id,
            binding.inputField.endIcon.id -> {
                // Title and end icon both open recipient search.
                getNavController()?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_recipient_search_fragment)
            }

            (binding.header as SectionBinding).button.id -> {
                // A verified number is saved from the checked result, with its id, name, wallet
                // and proxy id, under the current gateway.
                if (isWalletVerified()) {
                    val contact = RemittanceContactBody(
                        id = viewModel.contactSelectLive.value?.id,
                        gateway = getSendingOptionName(),
                        name = viewModel.contactSelectLive.value?.walletName,
                        wallet = viewModel.contactSelectLive.value?.walletNo,
                        proxyId = viewModel.contactSelectLive.value?.proxyId
                    )

                    setContactBody(contact)
                } else {
                    bkashRecipientCheckEvent(
                        Properties().putValue("recipientType", viewModel.selectedSendingOption)
                    )

                    // Clearing the result first keeps isWalletVerified false until a new check
                    // answers.
                    viewModel.contactSelectLive.value = null

                    // removePrefix drops one leading zero only: "01000000001" is sent as
                    // "1000000001".
                    val contact = RemittanceWalletValidationBody(
                        gateway = getSendingOptionName(),
                        walletNumber = getInputNumber().removePrefix("0")
                    )

                    // Guests are sent to login instead of having the number checked; the keyboard
                    // is hidden in both cases.
                    if (PrefManager.isLoggedIn()) {
                        viewModel.bankBranchSearchLive.value = contact
                    } else {
                        navigateToLogin()
                    }

                    BaseFragment.hideKeyboard(requireActivity())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            val contactsPermission = grantResults[0]
        }
    }

    /**
     * Silences the lint check on getColumnIndex results that are passed straight to the cursor
     * getters.
     */
    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not OK shows the cancel toast, whatever its request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickContactRequestCode) {
                val contactUri = data!!.data

                val cr: ContentResolver = requireContext().applicationContext.contentResolver

                // Queries the single contact row the picker returned; its _ID selects that
                // contact's phone rows below.
                val cursor: Cursor = cr.query(contactUri!!, null, null, null, null)!!

                if (cursor.moveToFirst()) {
                    val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))

                    // HAS_PHONE_NUMBER holds "1" when the contact has at least one number; with
                    // any other value nothing is filled in.
                    val number =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    if (number.toInt() == 1) {
                        val numberCursor = requireContext().applicationContext.contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                            null,
                            null
                        )
                        // The set drops numbers that are the same after normalizing and keeps the
                        // order in which they were read.
                        val contacts = LinkedHashSet<String>()
                        if (numberCursor != null) {
                            while (numberCursor.moveToNext()) {
                                // If the NUMBER column is missing, column 0 is read instead.
                                val contact = numberCursor.getString(
                                    if (numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) < 0) 0 else numberCursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER
                                    )
                                )
                                // Strips dashes, spaces and "+88": "+880 1000-000001" becomes
                                // "01000000001".
                                val phoneNo = contact.replace("-", "").replace(" ", "").replace("+88", "")

                                contacts.add(phoneNo)
                            }

                            // The set's toString looks like "[a, b]", so splitting on commas gives
                            // one piece per number; a single number or an empty set gives one
                            // piece.
                            val contactSplit = contacts.toString().split(",").toMutableList()

                            if (contactSplit.size > 1) {
                                val contactString = contacts.toString().replace("[", "").replace("]", "")
                                viewModel.contactNumbers.clear()
                                // Several numbers are put in the view model for the dialog this
                                // screen opens next.
                                viewModel.contactNumbers.addAll(contactString.split(",").toMutableList())

                                getNavController()?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_dialog_fragment)
                            } else {
                                // A single number, or an empty string when no rows were read, goes
                                // straight into the field and fires the text watcher.
                                binding.walletInput.setText(contacts.toString().replace("[", "").replace("]", ""))
                            }
                            numberCursor.close()
                        }
                    }
                }
                // Closed only after the phone-row handling above has finished.
                cursor.close()
            }
        } else {
            Toast.makeText(requireContext(), "Cancelled", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the saved and searched contact so the entry at position in the adapter's list becomes
     * the only selection before moving to amount details.
     */
    override fun onContactSelected(position: Int) {
        viewModel.apply {
            savedContact = null
            stateHandle["remittance_save_contact_state_handle"] = null
            contactSearchLive.value = null
            // A position outside the list, or a row of another type, stores null.
            setSelectedPreviousContact(contactAdapter.items.elementAtOrNull(position) as? RemittanceContactItemResult)
        }
        viewModel.selectedPreviousContact?.wallet

        // The event records the sending option, the amount and whether the current rate has fees.
        bKashPreviousRecipientSelectedEvent(
            Properties().putValue("recipientType", viewModel.selectedSendingOption)
                .putValue("sentAmount", viewModel.sendSgdAmount)
                .putValue("isTrxFee", hasTransactionFees())
        )

        // Moves to amount details even if the stored selection is null.
        getNavController()?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_amount_details_fragment)
    }
}

/* The names this screen reads ScreenBinding's views by. */
private val ScreenBinding.inputField get() = toolbar as QrCodeViewBinding
/**
 * The text field has to be an AppCompatEditText; any other type makes this cast throw on first
 * use.
 */
private val ScreenBinding.walletInput get() = textField as AppCompatEditText
