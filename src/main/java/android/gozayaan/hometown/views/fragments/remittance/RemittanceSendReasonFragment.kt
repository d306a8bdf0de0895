/*
 * A fragment where the user picks a sending reason and an income source from two drop-down inputs,
 * each choice kept as an index on the shared view model. onCreateView inflates the layout and
 * builds the binding. onViewCreated creates both adapters from the current indices and wires
 * styling and listeners. onResume rewrites both inputs from those indices each time the fragment
 * comes back. onClick resets and leaves, goes through a_2.w to the about destination, or records
 * an analytics event and goes through a_2.w to the amount destination.
 */
package android.gozayaan.hometown.views.fragments.remittance

import t.ReasonSpinnerAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.LocalRemittanceSendReasonList
import android.gozayaan.hometown.data.LocalRemittanceSourceList
import android.gozayaan.hometown.data.utils.sendingReasonConfirmedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.textfield.TextInputLayout
import com.segment.analytics.Properties
import app.compat.FragmentKycPassportBinding
import app.databinding.wrapper.ButtonBinding
import java.util.UUID
import views.ViewFinder

class RemittanceSendReasonFragment : RemittanceBaseFragment(), View.OnClickListener {
  /**
   * Set only in onCreateView and cleared in onDestroyView. onClick, onResume and onViewCreated use
   * it with !!, so they throw if they run outside that window.
   */
  var binding: FragmentKycPassportBinding? = null

  /**
   * Created in onViewCreated, which the fragment lifecycle runs before onResume. onResume reads
   * both adapters, so it would throw UninitializedPropertyAccessException if it ran first.
   */
  lateinit var remittanceSendReasonAdapter: ReasonSpinnerAdapter
  lateinit var remittanceSourceAdapter: ReasonSpinnerAdapter

  override fun onClick(v: View?) {
    val binding = this.binding!!
    // The id of the clicked view is compared with the bound views. A null view or an unknown id
    // matches no branch and does nothing.
    when (v?.id) {
      (binding.qrCodeBinding.d as LinearLayoutCompat).id -> {
        // The previous contact and both indices are cleared, and the indices are written to the
        // state handle too, so the field and the saved value agree. The next visit then starts
        // from entry 0 of each list.
        getViewModel().setSelectedPreviousContact(null)
        getViewModel().apply {
          sendReason = 0
          stateHandle["remittance_create_send_reason_state_handle"] = 0
          sendSource = 0
          stateHandle["remittance_create_source_state_handle"] = 0
        }
        getNavController()?.handleDeepLink(requireActivity())
      }

      (binding.qrCodeBinding.f as AppCompatTextView).id, (binding.qrCodeBinding.c as AppCompatImageView).id -> {
        getNavController()?.let { a_2.w(it, R.id.remittanceSendReasonAboutFragment, null) }
      }

      binding.buttonBinding.button.id -> {
        getViewModel().apply {
          // A fresh UUID is made on every press of the continue button, so pressing twice stores
          // two different ids.
          createUniqueId = UUID.randomUUID().toString()
          stateHandle["remittance_create_unique_id_state_handle"] = createUniqueId
          currencyRate = dollarRateLiveData.value
          // sendSource and sendReason index the UI lists directly, so an index outside a list's
          // range throws. isTrxFee is false when fees is null or empty, for example fees = null
          // gives false.
          val properties =
            Properties().putValue("incomeSource", LocalRemittanceSourceList.getSourceListForUi()[sendSource])
              .putValue("sendingReason", LocalRemittanceSendReasonList.getReasonListForUi()[sendReason])
              .putValue("recipientType", selectedSendingOption)
              .putValue("sentAmount", sendSgdAmount)
              .putValue("isTrxFee", !dollarRateLiveData.value?.fees.isNullOrEmpty())
          sendingReasonConfirmedEvent(properties)
          // currencyRate has already taken the live value on the line above, before the rate is
          // cleared here.
          setDollarRate(null)
        }
        getNavController()?.let { a_2.w(it, R.id.remittanceSendAmountFragment, null) }
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view: View = inflater.inflate(R.layout.fragment_kyc_passport, container, false)
    // Binds the required child views by hand; the first missing one is reported by its resource name.
    var id = 2131362160
    run {
      val buttonView = ViewFinder.findChildViewById<View>(view, 2131362160) ?: return@run
      val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
      id = 2131362365
      val toolbarView = ViewFinder.findChildViewById<View>(view, 2131362365) ?: return@run
      val toolbarBinding = c_2.a(toolbarView)
      id = 2131363025
      // Some views are only checked for presence and are not kept in the binding.
      if ((ViewFinder.findChildViewById(view, 2131363025) as TextInputLayout?) == null) return@run
      id = 2131363068
      if ((ViewFinder.findChildViewById(view, 2131363068) as TextInputLayout?) == null) return@run
      id = 2131363684
      val reasonInput = ViewFinder.findChildViewById(view, 2131363684) as AutoCompleteTextView? ?: return@run
      id = 2131363685
      if ((ViewFinder.findChildViewById(view, 2131363685) as AppCompatTextView?) == null) return@run
      id = 2131363686
      if ((ViewFinder.findChildViewById(view, 2131363686) as AppCompatTextView?) == null) return@run
      id = 2131363698
      if ((ViewFinder.findChildViewById(view, 2131363698) as AppCompatTextView?) == null) return@run
      id = 2131363699
      val sourceInput = ViewFinder.findChildViewById(view, 2131363699) as AutoCompleteTextView? ?: return@run
      id = 2131363854
      if (ViewFinder.findChildViewById<View>(view, 2131363854) == null) return@run
      val layout = view as ConstraintLayout
      binding = FragmentKycPassportBinding(layout, buttonBinding, toolbarBinding, reasonInput, sourceInput)
      // A successful pass returns from onCreateView here, so the throw is reached only after a
      // return@run.
      return layout
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
  }

  override fun onResume() {
    super.onResume()
    getViewModel().apply {
      // Each input is set to the label at its stored index. setText on an AutoCompleteTextView
      // filters by the new text, and the adapter is then filtered again with a null constraint.
      binding!!.reasonInput.setText(LocalRemittanceSendReasonList.getReasonListForUi()[getViewModel().sendReason])
      remittanceSendReasonAdapter.filter.filter(null)
    }
    getViewModel().apply {
      binding!!.sourceInput.setText(LocalRemittanceSourceList.getSourceListForUi()[getViewModel().sendSource])
      remittanceSourceAdapter.filter.filter(null)
    }
    // This runs on every resume, so the bar color is applied again when the fragment comes back.
    setSystemBarColors(requireActivity(), R.color.hometown_orange)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The view hierarchy is gone while the fragment itself may live on. Any later binding!! access
    // throws until onCreateView runs again.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Each adapter gets its own copy of the UI list and the index selected at creation time.
    remittanceSendReasonAdapter = ReasonSpinnerAdapter(
      requireContext(), ArrayList<String?>(LocalRemittanceSendReasonList.getReasonListForUi()),
      getViewModel().sendReason
    )

    remittanceSourceAdapter = ReasonSpinnerAdapter(
      requireContext(), ArrayList<String?>(LocalRemittanceSourceList.getSourceListForUi()),
      getViewModel().sendSource
    )

    binding!!.apply {
      qrCodeBinding.apply {
        (a as ConstraintLayout).backgroundTintList =
          ContextColors.getColorStateList(requireContext(), R.color.hometown_orange)
        (b as AppCompatImageView).imageTintList = ContextColors.getColorStateList(requireContext(), R.color.white)
        (h as AppCompatTextView).apply {
          setTextColorRes(R.color.white)
          text = getString(R.string.contract_tutorial)
        }
        (f as AppCompatTextView).setTextColorRes(R.color.white)
        (c as AppCompatImageView).imageTintList = ContextColors.getColorStateList(requireContext(), R.color.white)
      }
      buttonBinding.button.text = getString(R.string.continue_)
      reasonInput.apply {
        setAdapter(remittanceSendReasonAdapter)
        setDropDownBackgroundResource(R.drawable.sign_board_bg)
      }
      sourceInput.apply {
        setAdapter(remittanceSourceAdapter)
        setDropDownBackgroundResource(R.drawable.sign_board_bg)
      }

      registerBackHandler(qrCodeBinding.d as LinearLayoutCompat)
      // With a threshold of 1, one typed character is enough to open the filtered drop-down.
      reasonInput.threshold = 1
      sourceInput.threshold = 1
      // The same fragment listener serves all four views, and onClick tells them apart by id.
      setOnClickListenerForAll(listOf<View>(
        qrCodeBinding.d as LinearLayoutCompat,
        qrCodeBinding.c as AppCompatImageView,
        qrCodeBinding.f as AppCompatTextView,
        buttonBinding.button
      ), this@RemittanceSendReasonFragment)
      // Passing 1 for the reason input and 0 for the source input is the only difference between
      // the two listeners.
      reasonInput.onItemClickListener = RemittanceItemClickListener(this@RemittanceSendReasonFragment, 1)
      sourceInput.onItemClickListener = RemittanceItemClickListener(this@RemittanceSendReasonFragment, 0)
    }
  }
}
