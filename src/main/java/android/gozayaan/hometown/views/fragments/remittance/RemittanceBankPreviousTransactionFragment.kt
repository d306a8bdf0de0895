/*
 * Lists the user's earlier bank-transfer contacts and lets them reuse one or start with a new
 * recipient. onCreateView binds the views into DayItemBinding, and onViewCreated styles the
 * header, attaches the adapter and copies each update of viewModel.bankBranchesLive into it.
 * onResume requests the contact list only when that live data holds nothing. Button clicks reach
 * onClick, and row picks reach onContactSelected because the adapter is built with this fragment
 * as its listener. Both paths write selection state into the shared viewModel, send an analytics
 * event and then hand the nav controller and a destination id to a_2.w.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.utils.bankNewRecipientSelectedEvent
import android.gozayaan.hometown.data.utils.bankPreviousRecipientSelectedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import databinding.DayItemBinding
import listeners.OnContactSelectedListener
import views.ViewFinder

class RemittanceBankPreviousTransactionFragment : RemittanceBaseFragment(), View.OnClickListener,
    OnContactSelectedListener {

    /**
     * Assigned only in onCreateView, after every required view is found, so any method that runs
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DayItemBinding
    /**
     * Created once per fragment instance, with the fragment as its listener, and attached to each
     * new RecyclerView in onViewCreated.
     */
    val adapter = ProfileListAdapter(this)
    /** The name FragmentStateObserver's previous-transactions kind reads the list adapter by. */
    val historyAdapter get() = adapter

    // Binds the views by hand; the first required view that is missing is reported by its resource name.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558554, container, false)
        // Each step sets missingId to the id it is about to look up, so the exception at the end
        // names the first lookup that returned null.
        var missingId = 2131362180
        val doneButton = ViewFinder.findChildViewById(view, 2131362180) as MaterialButton?
        if (doneButton != null) {
            missingId = 2131362343
            val progressBar = ViewFinder.findChildViewById(view, 2131362343) as ProgressBar?
            if (progressBar != null) {
                missingId = 2131362365
                val headerView = ViewFinder.findChildViewById<View>(view, 2131362365)
                if (headerView != null) {
                    val header = c_2.a(headerView)
                    missingId = 2131363104
                    val recyclerView = ViewFinder.findChildViewById(view, 2131363104) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = 2131363583
                        val headingText = ViewFinder.findChildViewById(view, 2131363583) as AppCompatTextView?
                        if (headingText != null) {
                            missingId = 2131363723
                            val subHeadingText =
                                ViewFinder.findChildViewById(view, 2131363723) as AppCompatTextView?
                            if (subHeadingText != null) {
                                missingId = 2131363724
                                // This view and the next two are only checked for presence; none
                                // of them is stored in the binding.
                                if ((ViewFinder.findChildViewById(view, 2131363724) as AppCompatTextView?) != null) {
                                    missingId = 2131363854
                                    if (ViewFinder.findChildViewById<View>(view, 2131363854) != null) {
                                        missingId = 2131363867
                                        if (ViewFinder.findChildViewById<View>(view, 2131363867) != null) {
                                            // The cast throws ClassCastException if the inflated
                                            // root is not a ConstraintLayout.
                                            val root = view as ConstraintLayout
                                            binding = DayItemBinding(
                                                root, doneButton, progressBar, header, recyclerView,
                                                headingText, subHeadingText
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nine lookups returned null; the layout itself is not
        // checked for any other problem.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            (header as c_2).apply {
                (a as ConstraintLayout).setBackgroundTintList(
                    ContextColors.getColorStateList(requireContext(), R.color.purple_bg)
                )
                (b as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.bright_royal_blue)
                (h as AppCompatTextView).setTextColorRes(R.color.bright_royal_blue)
                (h as AppCompatTextView).text = getString(R.string.bank_transfer)
                (f as AppCompatTextView).setTextColorRes(R.color.bright_royal_blue)
                (c as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.bright_royal_blue)
            }
            (fourth as RecyclerView).apply {
                // Tells the RecyclerView that its own size does not depend on the adapter
                // contents, so list changes do not trigger a layout pass of the parent.
                setHasFixedSize(true)
                // The qualified this is needed because, inside apply on the RecyclerView, a bare
                // adapter would mean the RecyclerView's own property.
                adapter = this@RemittanceBankPreviousTransactionFragment.adapter
            }
            (header as c_2).apply {
                registerBackHandler(d as LinearLayoutCompat)
                // These four views share this fragment as their click listener, and onClick
                // compares their ids to pick a branch.
                setOnClickListenerForAll(
                    listOf(
                        d as LinearLayoutCompat,
                        c as AppCompatImageView,
                        f as AppCompatTextView,
                        first as MaterialButton
                    ), this@RemittanceBankPreviousTransactionFragment
                )
            }
            viewModel.apply {
                // Observing with viewLifecycleOwner removes the observer when the view is
                // destroyed, so a recreated view adds one fresh observer instead of stacking
                // several.
                bankBranchesLive.observe(viewLifecycleOwner) { contacts ->
                    adapter.items.clear()
                    // A null list becomes empty, so a null update clears every row.
                    adapter.items.addAll(contacts.orEmpty())
                    // The whole list is replaced, so every row is redrawn.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.purple_bg)
        // Loads only when the list is null or empty. For example, on returning from the next
        // screen with 3 contacts already loaded, no request is sent; limit and gateway are passed
        // as strings.
        if (viewModel.bankBranchesLive.value.isNullOrEmpty()) requestContactList(
            RemittanceContactGetQuery(
                limit = "10",
                gateway = "BANK_TRANSFER"
            )
        )
    }

    override fun onClick(v: View?) {
        binding.apply {
            val headerBinding = header as c_2
            // A null view gives a null id, which matches no branch, so nothing happens.
            when (v?.id) {
                (first as MaterialButton).id -> {
                    // Choosing a new recipient clears the previous and the saved contact and the
                    // stored bank-list state. The next screen therefore starts without an earlier
                    // choice.
                    viewModel.setPreviousContact(null)
                    viewModel.savedContact = null
                    viewModel.stateHandle["remittance_save_contact_state_handle"] = null
                    viewModel.bankListState.value = null
                    viewModel.stateHandle["remittance_bank_list_state_handle"] = null
                    // This event carries only recipientType, unlike the one sent in
                    // onContactSelected.
                    Properties().putValue("recipientType", viewModel.selectedSendingOption)
                        .apply { bankNewRecipientSelectedEvent(this) }
                    // If getNavController returns null, the call is skipped and the screen stays
                    // where it is.
                    getNavController()?.let { a_2.w(it, R.id.remittanceBankListFragment, null) }
                }

                (headerBinding.f as AppCompatTextView).id, (headerBinding.c as AppCompatImageView).id -> {
                    getNavController()?.let { a_2.w(it, R.id.remittanceWhyNeedBankFragment, null) }
                }

                (headerBinding.d as LinearLayoutCompat).id -> {
                    // Only the previous contact is cleared here; the saved contact and the
                    // bank-list state are left as they are, unlike in the new-recipient branch.
                    viewModel.setPreviousContact(null)
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }

    override fun onContactSelected(position: Int) {
        // getOrNull returns null for a null list or an out-of-range position, such as 5 in a
        // 3-item list; the contact is then set to null and the navigation below still runs.
        viewModel.setPreviousContact(viewModel.bankBranchesLive.value?.getOrNull(position))
        viewModel.savedContact = null
        viewModel.stateHandle["remittance_save_contact_state_handle"] = null
        // isTrxFee is true only when fees is non-null and non-empty. bankName goes through
        // toString, so a null name is sent as the text "null".
        Properties().putValue("recipientType", viewModel.selectedSendingOption).putValue(
            "bankName", viewModel.selectedBank?.name.toString()
        ).putValue("sentAmount", viewModel.sendSgdAmount).putValue(
            "isTrxFee", (viewModel.dollarRateLiveData.value?.fees.isNullOrEmpty()).not()
        ).apply { bankPreviousRecipientSelectedEvent(this) }
        getNavController()?.let { a_2.w(it, R.id.remittanceBankTransactionFragment, null) }
    }

}
