/*
 * A bottom sheet that shows the user's daily or monthly transaction limit on two tabs, with rows
 * to close the sheet or open a WhatsApp or Messenger chat. The binding is inflated in
 * onCreateView, wired in onViewCreated and cleared in onDestroyView. Every handler uses binding!!,
 * so they can run only while the view exists. The fragment is the click listener for all five
 * controls, and onClick matches the view id to find out which one was tapped. onResume clicks the
 * daily tab, so the sheet always returns to the daily view.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.messengerChatInitiatedEvent
import android.gozayaan.hometown.data.utils.remittanceDailyTransactionLimitViewed
import android.gozayaan.hometown.data.utils.remittanceMonthlyTransactionLimitViewed
import android.gozayaan.hometown.data.utils.whatsappChatInitiatedEvent
import android.gozayaan.hometown.utils.fromHtmlCompat
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.hometown.support.BaseBottomSheetFragment
import bindings.DayItemBinding
import com.segment.analytics.Properties
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.RemittanceKycViewModel

class RemittanceTransactionLimitBottomSheetFragment : BaseBottomSheetFragment(),
    View.OnClickListener {
    /**
     * Koin scopes this view model to the host activity, so userData is read from that shared
     * instance.
     */
    private val viewModel: RemittanceKycViewModel by sharedStateViewModel()

    /**
     * This is non-null only between onCreateView and onDestroyView.
     */
    private var binding: DayItemBinding? = null
    override fun onClick(v: View?) {
        // Each branch evaluates binding!! in turn until one matches, and a null view matches no
        // branch.
        when (v?.id) {
            binding!!.dailyTab.id -> {
                remittanceDailyTransactionLimitViewed(Properties())
                with(binding!!) {
                    dailyTab.setBackgroundResource(R.drawable.oval_primary_fill)
                    dailyTab.setTextColorRes(R.color.white)
                    monthlyTab.setBackgroundResource(R.drawable.oval_primary_outline)
                    monthlyTab.setTextColorRes(R.color.text_primary)
                    // The daily limit comes from the user's policy; if userData or policy is
                    // missing, null is passed as the format argument. The result is run through
                    // fromHtmlCompat before it is shown.
                    limitText.text =
                        getString(
                            R.string.remittance_transaction_limit,
                            viewModel.userData?.policy?.dailyAttemptsLimit
                        ).fromHtmlCompat()
                }
            }

            // This mirrors the daily branch with the styles swapped, so exactly one tab is filled.
            binding!!.monthlyTab.id -> {
                remittanceMonthlyTransactionLimitViewed(Properties())
                with(binding!!) {
                    dailyTab.setBackgroundResource(R.drawable.oval_primary_outline)
                    dailyTab.setTextColorRes(R.color.text_primary)
                    monthlyTab.setBackgroundResource(R.drawable.oval_primary_fill)
                    monthlyTab.setTextColorRes(R.color.white)
                    limitText.text =
                        getString(
                            R.string.transaction_limit_of_months,
                            viewModel.userData?.policy?.monthlyAttemptsLimit
                        ).fromHtmlCompat()
                }
            }

            binding!!.closeIcon.id -> {
                getNavController()?.handleDeepLink(requireActivity())
            }

            (binding!!.whatsappRow.b as ConstraintLayout).id -> {
                // The analytics event is sent before the activity opens the chat.
                whatsappChatInitiatedEvent(Properties())
                (requireActivity() as MainActivity).openWhatsApp()
            }

            (binding!!.messengerRow.b as ConstraintLayout).id -> {
                messengerChatInitiatedEvent(Properties())
                (requireActivity() as MainActivity).openMessenger()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflated = DayItemBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            // The fragment itself is the single listener for all five controls, which is why
            // onClick must tell them apart by id.
            setOnClickListenerForAll(
                listOf(
                    dailyTab,
                    monthlyTab,
                    closeIcon,
                    whatsappRow.b as ConstraintLayout,
                    messengerRow.b as ConstraintLayout
                ), this@RemittanceTransactionLimitBottomSheetFragment
            )
            (messengerRow.d as AppCompatTextView).text = getString(R.string.open_messenger)
            (messengerRow.c as ImageView).setImageResource(R.drawable.ic_messenger)
            (whatsappRow.d as AppCompatTextView).text = getString(R.string.text_whatsapp)
            (whatsappRow.c as ImageView).setImageResource(R.drawable.ic_whatsapp)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here so the destroyed view is not held, and any click handled
        // after this would fail at binding!!.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // performClick runs onClick for the daily tab on each resume, so the daily view and its
        // analytics event return every time the sheet resumes, even after coming back from a chat.
        binding!!.dailyTab.performClick()
    }
}
