/*
 * Lets the user choose online or offline KYC verification, or leave the flow, and records the
 * choice in the KYC view model. onCreateView inflates the layout, verifies the required child
 * views in a fixed order and builds a binding from the ones it keeps. onViewCreated styles the
 * embedded card, picks a language-specific illustration, registers one click listener for six
 * views and starts observing the mobile number mapping. onClick dispatches by view ID; each branch
 * that records a choice writes it both to selectedKycType and to the saved state handle under the
 * same key. Every branch except the online one does nothing while the view model reports loading.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.KycType
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import app.payment.FunctionObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.switchMap
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import bindings.KycVerificationTypeBinding
import com.google.android.material.datepicker.c_2
import androidx.core.content.ContextCompat as ContextColors
import app.navigation.actions.ErrorFragmentAction
import views.ViewFinder as ViewFinder
import viewmodel.MobileNumberMapper
import java.util.Calendar

class KycVerificationTypeFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Filled only by onCreateView; onViewCreated and onClick use !! and so require onCreateView to
     * have returned normally.
     */
    var binding: KycVerificationTypeBinding? = null


    init {
        // Calendar values are read but not kept.
        val c: Calendar = Calendar.getInstance()
        val c_month: Calendar = Calendar.getInstance()
        c.get(Calendar.YEAR)
        c.get(Calendar.MONTH)
        c.get(Calendar.DAY_OF_MONTH)
        c.get(Calendar.YEAR)
        c_month.get(Calendar.MONTH)
        c.get(Calendar.DAY_OF_MONTH)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558590, container, false)
        // missingId always holds the ID of the view being checked, so a failed check leaves the
        // first missing ID for the exception at the end. Views that are only checked and not kept
        // must still be present, or inflation fails.
        var missingId = 2131362325
        val offlineOption = ViewFinder.findChildViewById(view, 2131362325) as ConstraintLayout?
        if (offlineOption != null) {
            missingId = 2131362326
            val onlineOption = ViewFinder.findChildViewById(view, 2131362326) as ConstraintLayout?
            if (onlineOption != null) {
                missingId = 2131362365
                val cardView = ViewFinder.findChildViewById<View>(view, 2131362365)
                if (cardView != null) {
                    // The result of c_2.a on the found card view becomes cardBinding, which
                    // onViewCreated and onClick later cast back to c_2.
                    val cardBinding = c_2.a(cardView)
                    missingId = 2131362627
                    val illustration = ViewFinder.findChildViewById(view, 2131362627) as ImageView?
                    if (illustration != null) {
                        missingId = 2131362685
                        if ((ViewFinder.findChildViewById(view, 2131362685) as AppCompatImageView?) != null) {
                            missingId = 2131362725
                            if ((ViewFinder.findChildViewById(view, 2131362725) as AppCompatImageView?) != null) {
                                missingId = 2131363001
                                val progressBar = ViewFinder.findChildViewById(view, 2131363001) as ProgressBar?
                                if (progressBar != null) {
                                    missingId = 2131363520
                                    if ((ViewFinder.findChildViewById(view, 2131363520) as AppCompatTextView?) != null) {
                                        missingId = 2131363737
                                        if ((ViewFinder.findChildViewById(view, 2131363737) as LinearLayoutCompat?) != null) {
                                            missingId = 2131363760
                                            if ((ViewFinder.findChildViewById(view, 2131363760) as AppCompatTextView?) != null) {
                                                missingId = 2131363810
                                                if ((ViewFinder.findChildViewById(view, 2131363810) as AppCompatTextView?) != null) {
                                                    missingId = 2131363811
                                                    if ((ViewFinder.findChildViewById(view, 2131363811) as AppCompatTextView?) != null) {
                                                        missingId = 2131363812
                                                        if ((ViewFinder.findChildViewById(view, 2131363812) as AppCompatTextView?) != null) {
                                                            missingId = 2131363854
                                                            if (ViewFinder.findChildViewById<View>(view, 2131363854) != null) {
                                                                // The cast requires the inflated layout's top
                                                                // element to be a ConstraintLayout.
                                                                val root = view as ConstraintLayout
                                                                binding = KycVerificationTypeBinding(
                                                                    root, offlineOption, onlineOption,
                                                                    cardBinding, illustration, progressBar, 14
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
                    }
                }
            }
        }
        // Reached only when one of the lookups came back null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume rather than once, so the bar color is applied again each time the
        // fragment returns to the foreground.
        setSystemBarColors(requireActivity(), R.color.sand_day)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // cardBinding is cast back to c_2 to reach its members; each cast below requires the
            // member to be that widget type and throws ClassCastException otherwise.
            val card = cardBinding as c_2
            (card.a as ConstraintLayout).backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.sand_day)

            (card.b as AppCompatImageView).imageTintList = ContextColors.getColorStateList(requireContext(), R.color.color_CC9921)

            (card.h as AppCompatTextView).apply {
                // The text and tint use color_CC9921 on a sand_day background, the same color
                // onResume gives the system bars.
                setTextColorRes(R.color.color_CC9921)
                text = getString(R.string.text_no_work_permit)
            }

            (card.f as AppCompatTextView).setTextColorRes(R.color.color_CC9921)
            (card.c as AppCompatImageView).imageTintList = ContextColors.getColorStateList(requireContext(), R.color.color_CC9921)

            val actionRow = card.d as LinearLayoutCompat
            // The same row is also in the click list below and has its own branch in onClick.
            registerBackHandler(actionRow)

            val illustrationImage = illustration as ImageView

            // All six views share this fragment as listener, so onClick must tell them apart by
            // ID; the illustration, card.f and card.c share one branch.
            listOf(
                onlineOption as ConstraintLayout,
                offlineOption as ConstraintLayout,
                illustrationImage,
                actionRow,
                card.f as AppCompatTextView,
                card.c as AppCompatImageView
            ).also {
                setOnClickListenerForAll(
                    it,
                    this@KycVerificationTypeFragment
                )
            }

            // Only the exact value "en" gets the English picture; any other language value falls
            // through to the Arabic one.
            if (PrefManager.getLanguage() == "en") {
                illustrationImage.setImageResource(R.drawable.pic_id_card)
                illustrationImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // The ratio is set together with the image because the two drawables have
                    // different proportions. With the "w," prefix ConstraintLayout derives the
                    // width from the height, so a height of 1000 px gives a width of about 108 px
                    // here.
                    dimensionRatio = "w,.108474576:1"
                }
            } else {
                illustrationImage.setImageResource(R.drawable.arabic_pic_id_card)
                illustrationImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "w,.123325:1"
                }
            }

            // switchMap rebuilds the observed LiveData with MobileNumberMapper each time
            // mobileNumberLive changes. Observing with viewLifecycleOwner stops delivery once the
            // view is destroyed, so the observer does not outlive the binding it was created with.
            viewModel.let { it.mobileNumberLive.switchMap(MobileNumberMapper(it, 0)) }.observe(
                viewLifecycleOwner, FunctionObserver(
                    11,
                    RemittanceKycStateObserver(
                        this@KycVerificationTypeFragment,
                        2
                    )
                )
            )


        }
    }

    override fun onClick(v: View?) {
        // v's ID is compared against each view's ID in turn; a null v yields a null ID, which
        // matches no branch.
        val binding = this.binding!!
        val onlineOptionBg = binding.onlineOption as ConstraintLayout
        val offlineOptionBg = binding.offlineOption as ConstraintLayout
        when (v?.id) {
            onlineOptionBg.id -> {
                // Online selection needs a connection; without one the user is sent to the
                // no-internet error screen and the stored choice stays as it was.
                if (utils.isNetworkAvailable()) {
                    viewModel.selectedKycType = KycType.ONLINE
                    // The choice goes into the saved state handle as well as the field, so it can
                    // be restored if the view model is recreated from saved state.
                    viewModel.stateHandle["remittance_selected_kyc_type"] = KycType.ONLINE
                    // Posted to the main looper instead of run inline, so
                    // KycVerificationTypeLoginRunnable runs only after this click handler has
                    // returned.
                    Handler(Looper.getMainLooper()).post(KycVerificationTypeLoginRunnable(this))
                } else {
                    getNavController()?.navigate(
                        ErrorFragmentAction(
                            ErrorFragmentOrigin.FLIGHT_FILTER,
                            ErrorFragmentType.NO_INTERNET
                        )
                    )
                }
            }

            offlineOptionBg.id -> {
                // Skipped while the view model is loading, so a tap during a pending operation
                // neither changes the choice nor navigates.
                if (!viewModel.isLoading) {
                    viewModel.selectedKycType = KycType.OFFLINE
                    viewModel.stateHandle["remittance_selected_kyc_type"] = KycType.OFFLINE

                    getNavController()?.let {
                        a_2.x("isAuto", false, it, 2131361953, null)
                    }
                }
            }

            ((binding.cardBinding as c_2).d as LinearLayoutCompat).id -> {
                if (!viewModel.isLoading) {
                    // Both the field and the saved key are cleared, so no KYC type is kept when
                    // the user leaves through the action row.
                    viewModel.selectedKycType = null
                    viewModel.stateHandle["remittance_selected_kyc_type"] = null
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }

            ((binding.cardBinding as c_2).f as AppCompatTextView).id,
            ((binding.cardBinding as c_2).c as AppCompatImageView).id,
            (binding.illustration as ImageView).id -> {
                // These three views lead to the same place and leave the stored KYC type
                // unchanged.
                if (!viewModel.isLoading) {
                    getNavController()?.let {
                        a_2.w(it, 2131362028, null)
                    }
                }
            }
        }
    }
}
