/*
 * Shows the featured banks in a two-column grid and lets the user open a search of all banks or
 * continue with the bank already chosen in the shared viewModel. onCreateView binds the views.
 * onViewCreated styles the header, hides two header views, wires the clicks, sets up the grid and
 * sends each bankListLive update through showFeaturedBanks. onResume enables the continue button
 * only when a bank is selected and shows that bank's name. If the user is logged in, it also sets
 * bankSelectLive to "get_bank"; otherwise it calls showLoginPrompt. onClick clears the selection
 * before the search or back path, and it moves on only when the selected bank has an id.
 */
package android.gozayaan.hometown.views.fragments.remittance

import app.adapters.MultiTypeAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.utils.listOfBanksOpenedEvent
import android.gozayaan.hometown.data.utils.recipientBankSelectedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import databinding.DayItemBinding
import views.ViewFinder
import app.databinding.wrapper.ButtonBinding

class RemittanceBankSelectFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Assigned only in onCreateView after all required views are found; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DayItemBinding
    /**
     * Built once per fragment instance and attached to each new RecyclerView in onViewCreated.
     */
    val adapter = MultiTypeAdapter(this)


    // Binds the views by hand; the first required view that is missing is reported by its resource name.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558555, container, false)
        // missingId always holds the id being looked up, so the exception below names the first
        // view that came back null.
        var missingId = 2131362160
        val bottomButtonView = ViewFinder.findChildViewById<View>(view, 2131362160)
        if (bottomButtonView != null) {
            // The cast throws ClassCastException if this view is not a MaterialButton; the wrapped
            // button is what onResume enables and onClick matches.
            val bottomButtons = ButtonBinding(27, bottomButtonView as MaterialButton)
            missingId = 2131362162
            val nextButton = ViewFinder.findChildViewById(view, 2131362162) as MaterialButton?
            if (nextButton != null) {
                missingId = 2131362327
                // This view and the three at the other presence-only checks are verified but never
                // stored in the binding.
                if ((ViewFinder.findChildViewById(view, 2131362327) as ConstraintLayout?) != null) {
                    missingId = 2131362365
                    val headerView = ViewFinder.findChildViewById<View>(view, 2131362365)
                    if (headerView != null) {
                        val header = c_2.a(headerView)
                        missingId = 2131363001
                        val progressBar = ViewFinder.findChildViewById(view, 2131363001) as ProgressBar?
                        if (progressBar != null) {
                            missingId = 2131363095
                            val recyclerView = ViewFinder.findChildViewById(view, 2131363095) as RecyclerView?
                            if (recyclerView != null) {
                                missingId = 2131363355
                                val bankNameText =
                                    ViewFinder.findChildViewById(view, 2131363355) as AppCompatTextView?
                                if (bankNameText != null) {
                                    missingId = 2131363547
                                    if ((ViewFinder.findChildViewById(view, 2131363547) as AppCompatTextView?) != null) {
                                        missingId = 2131363728
                                        if ((ViewFinder.findChildViewById(view, 2131363728) as AppCompatTextView?) != null) {
                                            missingId = 2131363854
                                            if (ViewFinder.findChildViewById<View>(view, 2131363854) != null) {
                                                // The cast throws if the inflated root is not a
                                                // ConstraintLayout.
                                                val root = view as ConstraintLayout
                                                binding = DayItemBinding(
                                                    root, bottomButtons, nextButton, header, progressBar,
                                                    recyclerView, bankNameText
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
        }
        // Reached only when one of the nine lookups returned null.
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
                (f as AppCompatTextView).setGone()
                (c as AppCompatImageView).setGone()
                ((first as ButtonBinding).button as MaterialButton).text = getString(R.string.find_bank)
                registerBackHandler(d as LinearLayoutCompat)
                // These three views share this fragment as their click listener, and onClick tells
                // them apart by id.
                setOnClickListenerForAll(
                    listOf(
                        second as MaterialButton,
                        d as LinearLayoutCompat,
                        (first as ButtonBinding).button as MaterialButton
                    ), this@RemittanceBankSelectFragment
                )
            }
            (fifth as RecyclerView).apply {
                // The grid has two spans per row.
                layoutManager = GridLayoutManager(requireContext(), 2).apply {
                    spanSizeLookup = ModuloOperation(0)
                }
                // The qualified this avoids the RecyclerView's own adapter property inside apply.
                adapter = this@RemittanceBankSelectFragment.adapter
            }
            viewModel.apply {
                // A null list is treated as empty, which clears the grid.
                bankListLive.observe(viewLifecycleOwner) { banks -> showFeaturedBanks(banks.orEmpty()) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.apply {
            // Runs on every resume, so the button's state follows any bank chosen on another
            // screen before returning here.
            setEnabledWithAlpha(((first as ButtonBinding).button as MaterialButton), viewModel.selectedBank != null)
            (sixth as AppCompatTextView).text = viewModel.selectedBank?.bankName ?: "N/A"
            // The value is assigned again on each resume, even if it already holds "get_bank".
            if (PrefManager.isLoggedIn()) viewModel.bankSelectLive.value = "get_bank" else showLoginPrompt()
        }
        setSystemBarColors(requireActivity(), R.color.purple_bg)
    }

    override fun onClick(v: View?) {
        binding.apply {
            when (v?.id) {
                (second as MaterialButton).id -> {
                    // With a null or empty bank list the click is ignored; otherwise the selection
                    // is cleared before the search screen opens.
                    if (viewModel.bankListLive.value.isNullOrEmpty().not()) {
                        viewModel.setSelectedBank(null)
                        listOfBanksOpenedEvent(Properties())
                        getNavController()?.let { a_2.w(it, R.id.remittanceSearchAllBankFragment, null) }
                    }
                }

                ((header as c_2).d as LinearLayoutCompat).id -> {
                    viewModel.setSelectedBank(null)
                    getNavController()?.handleDeepLink(requireActivity())
                }

                ((first as ButtonBinding).button as MaterialButton).id -> {
                    // The button is enabled for any non-null selected bank, but this branch also
                    // needs a non-null id, so a bank without an id leaves the click doing nothing.
                    if (viewModel.selectedBank?.id != null) {
                        Properties().putValue("recipientType", viewModel.selectedSendingOption)
                            .putValue("bankName", viewModel.selectedBank?.name.toString())
                            .apply { recipientBankSelectedEvent(this) }
                        getNavController()?.let { a_2.w(it, R.id.remittanceRecipientIdentityFragment, null) }
                    }
                }
            }
        }
    }


    /**
     * Keeps only entries that are RemittanceBankItem with isFeatured exactly true. For example, [A
     * true, B false, C null] gives [A]. It then puts the current selected bank into
     * adapter.titles.
     */
    fun showFeaturedBanks(list: List<*>) {
        val setList = arrayListOf<RemittanceBankItem>()
        list.forEach { if (it is RemittanceBankItem && it.isFeatured == true) setList.add(it) }
        val title = viewModel.selectedBank
        // Clearing before adding replaces the list, so repeated updates never duplicate rows.
        adapter.items.apply { clear();addAll(setList) }
        adapter.titles = title
        // The whole list and titles change together, so every row is redrawn.
        adapter.notifyDataSetChanged()
    }
}
