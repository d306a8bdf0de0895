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

class RemittanceMobileBankingFragment : RemittanceBaseFragment(), RemittanceFragmentBase, View.OnClickListener {

    private lateinit var binding: ScreenBinding
    private val permissionRequestCode = 123345
    private val pickContactRequestCode = 1
    private val pickContactIntent =
        Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
    private val contactAdapter = ProfileListAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inputField = binding.inputField

        inputField.root.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.material_brown_white)

        inputField.startIcon.imageTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.material_black)

        inputField.subtitle.setTextColorRes(R.color.material_black)
        inputField.subtitle.text =
            getString(if (isBankTransfer()) R.string.type_account_number else R.string.type_mobile_number)

        inputField.label.setTextColorRes(R.color.material_black)
        inputField.endIcon.imageTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.material_black)

        binding.header.button.text = getString(R.string.check)

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = contactAdapter
        setupBottomContainer(inputField.container)

        setOnClickListenerForAll(
            listOf(
                inputField.container,
                inputField.endIcon,
                inputField.label,
                binding.icon,
                binding.closeButton,
                binding.header.button
            ),
            this
        )

        binding.textField.doAfterTextChanged {
            val newText = it.toString()
            updateBottomViewVisibility()
            updateCheckButton()
            // Only an edit that moves the text away from the saved wallet refreshes the focus
            // styling and button state. Retyping the saved number leaves them as they are.
            if (isWalletVerified() && newText != viewModel.savedContact?.wallet?.replace("+88", "")) {
                updateInputFocusState()
            }
        }

        binding.textField.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            updateInputFocusState()
        }

        val hasContactPermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)

        // Asked on each view creation until granted; the permission result is not acted on here.
        if (hasContactPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.READ_CONTACTS
                ), permissionRequestCode
            )
        }

        // observe data
        viewModel.contactList.observe(viewLifecycleOwner) {
            val isEmpty = it.isNullOrEmpty()
            // The recipient picker, its label and the list are hidden when there are no contacts
            // or for bank transfer.
            inputField.container.isGone = isEmpty || isBankTransfer()
            binding.secondaryLabel.isGone = isEmpty || isBankTransfer()
            binding.recyclerView.isGone = isEmpty || isBankTransfer()
            // Entries sharing a bankId collapse to the first one, and a fresh list is handed to
            // the adapter on every update.
            contactAdapter.submitList(ArrayList(it.distinctBy { item -> item.bankId }))
        }

        viewModel.contactSearchDisplay.observe(viewLifecycleOwner) {
            viewModel.setSelectedPreviousContact(it)
            getNavController(fragment = this)?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_amount_details_fragment)
        }

        viewModel.bankBranchesLive.observe(viewLifecycleOwner) {
            binding.closeButton.isGone = true
            (binding.textField.parent as View).isGone = it.isNullOrEmpty() || isBankTransfer()
        }

        viewModel.bankBranchSearchDisplay.observe(viewLifecycleOwner) {
        }

        viewModel.contactSelectLive.observe(viewLifecycleOwner) {
            // Every change of the selected contact, including clearing it to null, refreshes the
            // rate for an amount of 1.0.
            viewModel.getDollarRateApi(amount = 1.0)
        }
    }

    private fun getInputNumber() = binding.textField.text.toString()

    /**
     * True only when the typed number is exactly 11 characters (or any non-empty text for bank
     * transfer), equals the selected contact's walletNo with "+88" removed, and that contact has a
     * non-blank proxyId. For example, a walletNo of "+88" plus 11 digits matches the 11 digits
     * typed.
     */
    private fun isWalletVerified() =
        ((isBankTransfer() || getInputNumber().length == 11) && getInputNumber()
            .isNotEmpty()) && (getInputNumber() == viewModel.contactSelectLive.value?.walletNo?.replace(
            "+88",
            ""
        ) && !viewModel.contactSelectLive.value?.proxyId.isNullOrBlank())

    private fun hasTransactionFees(): Boolean {
        val currencyRate = viewModel.dollarRateLiveData.value
        val feeStr = currencyRate?.fees

        // Fees count as present only when the rate's fees string is non-null and non-empty.
        return feeStr.isNullOrEmpty().not()
    }

    private fun updateCheckButton() {
        val addNewMode = !isWalletVerified()

        // Until verified, the subtitle is shown and the button reads "check". Once verified, the
        // subtitle hides and the button switches to permission_allow.
        if (addNewMode) {
            binding.subtitleView.setVisible()
            binding.header.button.text = getString(R.string.check)
        } else {
            binding.subtitleView.setGone()
            binding.header.button.text = getString(R.string.permission_allow)
        }
    }

    private fun updateInputFocusState() {
        val hasFocus = binding.textField.hasFocus()

        binding.root.setBackgroundResource(if (!hasFocus) R.drawable.drawable_radius_4_stroke_brown else R.drawable.drawable_radius_4_stroke_brown_filled)

        binding.actionButton.setGone()
        binding.header.button.setEnabledWithAlpha(true)
        updateCheckButton()
        binding.titleView.setGone()
    }

    private fun updateBottomViewVisibility() {
        // The empty view appears only at exactly 11 characters; any other length hides it.
        if (getInputNumber().length != 11) {
            binding.emptyView.setGone()
        } else {
            binding.emptyView.setVisible()
        }
        updateCheckButton()
    }

    private fun updateInputEndIcon() {
        val hasFocus = binding.textField.hasFocus()

        val endIcon = binding.icon

        // Focused shows check or close depending on verification; unfocused shows the edit icon.
        // The tag records which action onClick performs.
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

        // Restores the saved wallet without "+88" for mobile transfers. Setting the text also
        // fires the doAfterTextChanged listener. The icon and visibility updates below run
        // afterwards, so they see the restored number.
        if (!isBankTransfer()) {
            val previousWallet = viewModel.savedContact?.wallet
            if (previousWallet.isNullOrEmpty()
                    .not()
            ) binding.textField.text =
                previousWallet?.replace("+88", "")?.toEditable()
        }

        updateInputEndIcon()

        updateBottomViewVisibility()

        val isBankTransfer = isBankTransfer()

        binding.apply {
            primaryLabel.text = getString(if (isBankTransfer) R.string.confirm_bank_account else R.string.confirm_recipient_mobile)

            setVisibilityForAll(
                if (isBankTransfer) View.GONE else View.VISIBLE,
                listOf(
                    divider,
                    closeButton,
                    footerView,
                    separator,
                    messageView,
                    secondaryLabel,
                    recyclerView
                )
            )
        }

        // Fetches at most 10 previous recipients for the current sending option. Bank transfers
        // skip this because the list is hidden for them.
        if (isBankTransfer().not()) requestContactList(RemittanceContactGetQuery(serviceName = getSendingOptionName(), pageSize = "10"))

        requireActivity().setSystemBarColors(R.color.material_brown_white)

        updateCheckButton()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.closeButton.id -> {
                bKashContactListOpenedEvent(Properties())
                // Opens the contact picker only with READ_CONTACTS granted; otherwise it asks for
                // the permission and the user must tap again.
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
                // The tag set in updateInputEndIcon picks the action. The check icon has a null
                // tag, which prints as "null" and matches neither branch, so tapping it does
                // nothing.
                when (binding.icon.tag.toString()) {
                    "ic_remittance_input_field_end_close" -> binding.textField.setText(null)
                    "ic_partial_amount_field_edit" -> {
                        binding.textField.focusAndMoveCursorToEnd()

                        val focusedView = requireActivity().currentFocus
                        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                        (imm as InputMethodManager).showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }

            binding.inputField.container.id -> {
                // Clears every piece of contact, bank and branch selection before the deep link,
                // so the next screen starts with no leftover recipient.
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
                getNavController(fragment = this)?.let { handleDeepLink(it, requireActivity()) }
            }

            binding.inputField.label.id,
            binding.inputField.endIcon.id -> {
                getNavController(fragment = this)?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_recipient_search_fragment)
            }

            binding.header.button.id -> {
                // When verified, the body is built from the selected contact rather than the typed
                // text. Both were already shown to match.
                if (isWalletVerified()) {
                    val contact = RemittanceContactBody(
                        id = viewModel.contactSelectLive.value?.id,
                        serviceName = getSendingOptionName(),
                        walletName = viewModel.contactSelectLive.value?.walletName,
                        walletNo = viewModel.contactSelectLive.value?.walletNo,
                        proxyId = viewModel.contactSelectLive.value?.proxyId
                    )

                    setContactBody(contact)
                } else {
                    bkashRecipientCheckEvent(
                        Properties().putValue("recipientType", viewModel.selectedSendingOption)
                    )

                    // Clearing the selection makes isWalletVerified false until a new validated
                    // contact arrives, so a stale proxyId cannot be reused for a different number.
                    viewModel.contactSelectLive.value = null

                    val contact = RemittanceWalletValidationBody(
                        serviceName = getSendingOptionName(),
                        walletNo = getInputNumber().substring(1)
                    )

                    // Validation is posted only for a logged-in user; otherwise the body is
                    // dropped and the login flow opens.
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

    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickContactRequestCode) {
                val contactUri = data!!.data

                val cr: ContentResolver = requireContext().applicationContext.contentResolver

                val cursor: Cursor = cr.query(contactUri!!, null, null, null, null)!!

                if (cursor.moveToFirst()) {
                    val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))

                    val number =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    // HAS_PHONE_NUMBER is "1" when the contact has at least one phone number;
                    // otherwise the phone table is not queried at all.
                    if (number.toInt() == 1) {
                        val numberCursor = requireContext().applicationContext.contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                            null,
                            null
                        )
                        // Keeps one copy of each normalised number in the order the provider
                        // returns them. Normalising first means "+88 0123-456789" and "0123456789"
                        // count as one entry.
                        val contacts = LinkedHashSet<String>()
                        if (numberCursor != null) {
                            while (numberCursor.moveToNext()) {
                                // Falls back to column 0 when the NUMBER column is absent, so a
                                // value is still read.
                                val contact = numberCursor.getString(
                                    if (numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) < 0) 0 else numberCursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER
                                    )
                                )
                                val phoneNo = contact.replace("-", "").replace(" ", "").replace("+88", "")

                                contacts.add(phoneNo)
                            }

                            // The set prints as "[a, b]", so splitting on commas counts the
                            // numbers. With more than one, the list goes to the view model and the
                            // chooser dialog opens. Entries after the first keep the leading space
                            // from ", ", so "[a, b]" gives "a" and " b".
                            val contactSplit = contacts.toString().split(",").toMutableList()

                            if (contactSplit.size > 1) {
                                val contactString = contacts.toString().replace("[", "").replace("]", "")
                                viewModel.contactNumbers.clear()
                                viewModel.contactNumbers.addAll(contactString.split(",").toMutableList())

                                getNavController(fragment = this)?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_dialog_fragment)
                            } else {
                                binding.textField.setText(contacts.toString().replace("[", "").replace("]", ""))
                            }
                            numberCursor.close()
                        }
                    }
                }
                cursor.close()
            }
        } else {
            // Any result other than RESULT_OK shows this toast, whatever the request code.
            Toast.makeText(requireContext(), "Cancelled", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the saved and searched contact so the entry at position in bankBranchesLive becomes
     * the only selection before moving to amount details.
     */
    override fun onContactSelected(position: Int) {
        viewModel.apply {
            savedContact = null
            stateHandle["remittance_save_contact_state_handle"] = null
            contactSearchLive.value = null
            setSelectedPreviousContact(bankBranchesLive.value?.get(position))
        }
        viewModel.selectedPreviousContact?.wallet

        bKashPreviousRecipientSelectedEvent(
            Properties().putValue("recipientType", viewModel.selectedSendingOption)
                .putValue("sentAmount", viewModel.sendSgdAmount)
                .putValue("isTrxFee", hasTransactionFees())
        )

        getNavController(fragment = this)?.navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_amount_details_fragment)
    }
}
