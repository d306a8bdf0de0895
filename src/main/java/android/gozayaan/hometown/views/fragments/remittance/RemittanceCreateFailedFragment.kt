/*
 * Shows the result screen for a failed contact creation and offers three ways out: close, retry or
 * continue. onCreateView inflates the layout, checks that every required view exists and wraps the
 * ones it uses in a binding. onViewCreated, onResume and onClick all read that binding through
 * binding!!, so they depend on onCreateView having run first. onResume fills the title, image,
 * name and account from the shared view model's sending option and selected contact, then requests
 * the dollar rate. That rate arrives through the LiveData observed in onViewCreated.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import databinding.DateOfBirthBinding
import java.util.UUID

/**
 * Handles its own clicks: one listener instance serves all three tappable views, and onClick tells
 * them apart by view id.
 */
class RemittanceCreateFailedFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Null until onCreateView assigns it. Every later callback dereferences it with !!, which
     * throws if it is still null.
     */
    var binding: DateOfBirthBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // machinery attaches the view itself.
        val view = inflater.inflate(R.layout.fragment_remittance_create_failed, container, false)

        // Every required view must be present, otherwise the first missing one is reported
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val retryButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_retry)
            ?: missing(R.id.btn_retry)
        val continueButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_continue)
            ?: missing(R.id.btn_continue)
        // This lookup only confirms that the view exists. The result is discarded, as with the
        // other unassigned lookups below.
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.cl_content)
            ?: missing(R.id.cl_content)
        val closeImage = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_close)
            ?: missing(R.id.iv_close)
        val statusImage = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_status)
            ?: missing(R.id.iv_status)
        ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_status_badge)
            ?: missing(R.id.iv_status_badge)
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_label_name)
            ?: missing(R.id.tv_label_name)
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_label_account)
            ?: missing(R.id.tv_label_account)
        val nameText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_name)
            ?: missing(R.id.tv_name)
        val titleText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_option_name)
            ?: missing(R.id.tv_option_name)
        val accountText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_account)
            ?: missing(R.id.tv_account)
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_subtitle)
            ?: missing(R.id.tv_subtitle)
        val messageText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_message)
            ?: missing(R.id.tv_message)
        val noteText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_note)
            ?: missing(R.id.tv_note)
        ViewBindings.findChildViewById<View>(view, R.id.view_divider)
            ?: missing(R.id.view_divider)

        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        // Arguments are positional, so their order must match the binding constructor's parameter
        // order.
        binding = DateOfBirthBinding(
            root,
            retryButton,
            continueButton,
            closeImage,
            statusImage,
            nameText,
            titleText,
            accountText,
            messageText,
            noteText
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            registerBackHandler(closeImage)
            // All three views share this fragment as their listener; see onClick for how each is
            // handled.
            setOnClickListenerForAll(listOf(
                closeImage,
                retryButton,
                continueButton
            ), this@RemittanceCreateFailedFragment)

            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. A new
            // FragmentStateObserver is built for each emission.
            viewModel.dollarRateLiveData.observe(
                viewLifecycleOwner,
                { data -> FragmentStateObserver(3, this@RemittanceCreateFailedFragment).invoke(data) },
            )
        }
    }

    /**
     * The screen's contents are filled here rather than in onViewCreated, so they are refreshed
     * every time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()

        binding!!.run {
            // For any option not listed, the title and image keep whatever the layout defines.
            when (viewModel.selectedSendingOption) {
                RemittanceSendingOption.BKASH -> {
                    titleText.text = getString(R.string.label_create_contact_failed_title)
                    statusImage.setImageResource(R.drawable.ic_remittance_contact_create_failed)
                }
                RemittanceSendingOption.UPAY -> {
                    titleText.text = getString(R.string.label_create_contact_failed_add_now_title)
                    statusImage.setImageResource(R.drawable.ic_remittance_contact_create_failed_add_now)
                }
                RemittanceSendingOption.TAP -> {
                    titleText.text = getString(R.string.label_create_contact_failed_preset_list_title)
                    statusImage.setImageResource(R.drawable.ic_remittance_contact_create_failed_preset_list)
                }
                RemittanceSendingOption.BANK_TRANSFER -> {
                    // A null contact or bank sets null text, which a TextView shows as empty.
                    titleText.text = selectedContact?.bank
                    Glide.with(requireContext())
                        .load(
                            if (!hasAlternateContact()) {
                                viewModel.selectedBank?.logo
                            } else {
                                null
                            }
                        )
                        .placeholder(R.drawable.ic_badge_logo_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(statusImage)
                }
                else -> Unit
            }

            nameText.text = selectedContact?.name
            // Bank transfers show the selected contact's account. Other options show its wallet.
            // A null value leaves the field empty.
            accountText.text = if (isBankTransfer()) {
                selectedContact?.account
            } else {
                selectedContact?.wallet
            }
        }

        setSystemBarColors(
            requireActivity(),
            statusBarColor = R.color.color_background_remittance_kyc_create_failed_result,
        )

        // Called on every resume. The result reaches the screen through the dollarRateLiveData
        // observer registered in onViewCreated.
        requestDollarRate()
    }

    override fun onClick(v: View?) {
        binding!!.run {
            // A null view yields a null id, which matches no branch, so the click is ignored.
            when (v?.id) {
                // Close and retry share one path: remittance state is cleared first, then the back
                // stack is popped through the send options (which ask for the contact list), removed
                // too because the pop is inclusive, so the amount is entered again at the home.
                closeImage.id, retryButton.id -> {
                    viewModel.clearRemittanceState()
                    // If getNavController() returns null, the state is still cleared but no
                    // navigation takes place.
                    getNavController()?.popBackStack(R.id.remittanceStartFragment, true)
                }
                continueButton.id -> {
                    // A fresh id is generated on every tap, so a repeated tap replaces the
                    // previous id in both places.
                    val uniqueId = UUID.randomUUID().toString()
                    viewModel.createUniqueId = uniqueId
                    // The same id is also written to stateHandle under a fixed key, so it can be
                    // read from there as well as from createUniqueId.
                    viewModel.stateHandle.set("remittance_create_unique_id_state_handle", uniqueId)
                    // Like the pop above, this step is skipped when getNavController() returns
                    // null, after the id has already been stored.
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }
}
