/*
 * Lets the user pick a recipient bank from a searchable list, then continue to the recipient
 * details screen. onCreateView inflates the layout and builds the binding. onViewCreated sets
 * tints, attaches the adapter, and wires the back view, the continue button and a text watcher on
 * the search field. onResume refreshes the list, the selected-bank label and the continue button
 * from the shared viewModel. Every method dereferences binding with !!, so none may run before
 * onCreateView has set it.
 */
package android.gozayaan.hometown.views.fragments.remittance

import app.ui2.RemittanceAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.utils.recipientBankSelectedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import bindings.DayItemBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as ContextColors
import views.ViewFinder as ViewLookup
import app.databinding.wrapper.ButtonBinding

class RemittanceOtherBankFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Stays null until onCreateView succeeds; any method that runs earlier throws on the !!
     * dereference.
     */
    var binding: DayItemBinding? = null
    /**
     * One adapter per fragment, attached to the RecyclerView in onViewCreated and refilled in
     * place by updateBankList rather than recreated.
     */
    val bankAdapter = RemittanceAdapter(this)

    /**
     * Keeps the label and the bank name in step: both are hidden together when nothing is
     * selected, so no stale name from an earlier choice stays on screen.
     */
    fun updateBankNameView() {
        val binding = this.binding!!
        val selectedBank = viewModel.selectedBank
        val bankNameLabel = binding.bankNameLabel as AppCompatTextView
        val bankNameText = binding.bankNameText as AppCompatTextView
        // After the back click clears the selection, the next call takes this branch and hides
        // both views.
        if (selectedBank == null) {
            setVisibilityForAll(View.GONE, listOf(bankNameText, bankNameLabel))
        } else {
            setVisibilityForAll(View.VISIBLE, listOf(bankNameText, bankNameLabel))
            bankNameText.text = viewModel.selectedBank?.bankName
        }
    }

    /**
     * Rebuilds the adapter's contents from the bank list's current value; a null value is treated
     * as an empty list. The selected bank and the current search text are handed to the adapter
     * alongside the banks.
     */
    fun updateBankList() {
        val bankList = viewModel.bankListLive.value ?: listOf()
        val selectedBank = viewModel.selectedBank
        val searchQuery = (this.binding!!.searchInput as AppCompatEditText).text.toString()
        bankAdapter.apply {
            titles.clear()
            titles.addAll(bankList)
            listener = selectedBank
            descriptions = searchQuery
            // A full refresh is used because the whole title list was replaced, not edited item by
            // item.
            notifyDataSetChanged()
        }
    }

    /**
     * Only the back view and the continue button are registered in onViewCreated, so other ids
     * fall through and do nothing.
     */
    override fun onClick(v: View?) {
        this.binding!!.apply {
            when (v?.id) {
                ((includedLayout as c_2).d as LinearLayoutCompat).id -> {
                    // The back action clears the bank choice in the shared viewModel before
                    // navigating, so the choice is not carried back to the previous screen.
                    viewModel.setSelectedBank(null)
                    getNavController()?.handleDeepLink(requireActivity())
                }

                ((buttonBinding as ButtonBinding).button as MaterialButton).id -> {
                    // Continue stops silently if no bank is selected or the selected bank has no
                    // id. onResume also disables the button when there is no selection.
                    val bank = viewModel.selectedBank ?: return
                    bank.id ?: return

                    // The analytics event records the chosen sending option and bank name before
                    // navigation.
                    recipientBankSelectedEvent(
                        Properties()
                            .putValue("recipientType", viewModel.selectedSendingOption)
                            .putValue("bankName", viewModel.selectedBank?.name.toString())
                    )
                    // Navigation to recipientInfoFragment happens only when a nav controller is
                    // found; otherwise the click ends after the event is sent.
                    getNavController()?.let { a_2.w(it, R.id.recipientInfoFragment, null) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment returns the root so the
        // framework can attach it.
        val view = inflater.inflate(2131558569, container, false)
        // Required children are looked up in turn; the first missing one is reported by its resource name.
        var missingId = 2131362160
        val buttonView: View? = ViewLookup.findChildViewById<View>(view, 2131362160)
        if (buttonView != null) {
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            missingId = 2131362365
            val includedView: View? = ViewLookup.findChildViewById<View>(view, 2131362365)
            if (includedView != null) {
                val includedLayout = c_2.a(includedView)
                missingId = 2131362463
                val searchInput = ViewLookup.findChildViewById(view, 2131362463) as AppCompatEditText?
                if (searchInput != null) {
                    missingId = 2131362892
                    // This scroll view is only checked for presence and is not kept in the
                    // binding; the same holds for the views checked at the two lookups below.
                    if (ViewLookup.findChildViewById(view, 2131362892) as NestedScrollView? != null) {
                        missingId = 2131363095
                        val bankList = ViewLookup.findChildViewById(view, 2131363095) as RecyclerView?
                        if (bankList != null) {
                            missingId = 2131363355
                            val bankNameText = ViewLookup.findChildViewById(view, 2131363355) as AppCompatTextView?
                            if (bankNameText != null) {
                                missingId = 2131363547
                                val bankNameLabel = ViewLookup.findChildViewById(view, 2131363547) as AppCompatTextView?
                                if (bankNameLabel != null) {
                                    missingId = 2131363728
                                    if (ViewLookup.findChildViewById(view, 2131363728) as AppCompatTextView? != null) {
                                        missingId = 2131363854
                                        val lastView: View? = ViewLookup.findChildViewById<View>(view, 2131363854)
                                        if (lastView != null) {
                                            // The root must be a ConstraintLayout, or this cast
                                            // throws.
                                            val layout = view as ConstraintLayout
                                            binding = DayItemBinding(
                                                layout,
                                                buttonBinding,
                                                includedLayout,
                                                searchInput,
                                                bankList,
                                                bankNameText,
                                                bankNameLabel
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null; missingId then holds the id of that
        // view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Refreshes on every resume, so a selection or list change made while the fragment was paused
     * is shown on return.
     */
    override fun onResume() {
        super.onResume()
        updateBankList()
        updateBankNameView()
        this.binding!!.apply {
            // Continue is enabled only while a bank is selected, e.g. disabled again after a back
            // press cleared the choice.
            setEnabledWithAlpha(((buttonBinding as ButtonBinding).button as MaterialButton), viewModel.selectedBank != null)
        }
        setSystemBarColors(requireActivity(), R.color.base)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is safe to dereference because onViewCreated runs after onCreateView has returned
        // the bound root.
        this.binding!!.apply {
            (includedLayout as c_2).apply {
                (a as ConstraintLayout).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.base)
                (b as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.text)
                (h as AppCompatTextView).setGone()
                (f as AppCompatTextView).setGone()
                (c as AppCompatImageView).setGone()
            }
            (bankList as RecyclerView).adapter = bankAdapter
            (buttonBinding as ButtonBinding).apply {
                val continueButton = button as MaterialButton
                continueButton.text = getString(R.string.commons_continue_button_text)
                ((includedLayout as c_2).d as LinearLayoutCompat).let { backLayout ->
                    registerBackHandler(backLayout)
                    // Both views share this fragment as their listener, so onClick tells them
                    // apart by id.
                    setOnClickListenerForAll(listOf(backLayout, continueButton), this@RemittanceOtherBankFragment)
                }
            }

            (searchInput as AppCompatEditText).addTextChangedListener(
                RemittanceDebounceTextWatcher(
                    this@RemittanceOtherBankFragment,
                    this
                )
            )
        }
    }
}
