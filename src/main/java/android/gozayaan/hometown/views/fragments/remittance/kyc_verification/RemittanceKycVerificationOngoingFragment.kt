/*
 * Shows that a manual KYC verification is in progress and resets the KYC data held in the shared
 * view model. onCreateView checks the required children of the inflated layout and wraps four of
 * them in a G1_2 binding, and onViewCreated wires the clicks, registers back handling and empties
 * the view model. In onClick the text link navigates onward. The button and the close image both
 * log a closed event, then pop back to the remittance home or, failing that, to the main screen.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.utils.kycPendingStatusClosed
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import views.ViewFinder

class RemittanceKycVerificationOngoingFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the getter below throws outside that
     * span.
     */
    private var _binding: G1_2? = null
    private val binding get() = _binding!!

    /**
     * Ids are read from the binding fields cast to their view types, and the when branches match
     * the clicked view against them.
     */
    override fun onClick(view: View?) {
        val binding = binding
        when (view?.id) {
            (binding.d as AppCompatTextView).id -> getNavController()?.navigate(ActionOnlyNavDirections(2131362028))
            (binding.b as MaterialButton).id, (binding.c as AppCompatImageView).id -> {
                // Sent before navigating, from both the button and the close image, and tagged as
                // a manual KYC.
                kycPendingStatusClosed(Properties().putValue("kycType", "Manual"))
                // Because inclusive is false, the remittance home stays on top. Reached from the
                // profile, with no remittance home under it, it goes back to the main screen (its profile tab).
                getNavController()?.run {
                    // popBackStack returns false when it pops nothing, so the main screen is tried
                    // only in that case; the result of the run block is not used.
                    popBackStack(R.id.remitrailHomeFragment, false) || popBackStack(R.id.mainScreenFragment, false)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558566, container, false)
        // Each required child is looked up in turn; the first missing one is reported
        var missingId = 2131362146
        val button = ViewFinder.findChildView<MaterialButton>(view, 2131362146)
        if (button != null) {
            missingId = 2131362641
            val closeImage = ViewFinder.findChildView<AppCompatImageView>(view, 2131362641)
            if (closeImage != null) {
                missingId = 2131362738
                // Several children below are only checked for presence; only the button, the close
                // image and the link text are passed to the binding.
                if (ViewFinder.findChildView<AppCompatImageView>(view, 2131362738) != null) {
                    missingId = 2131363505
                    val linkText = ViewFinder.findChildView<AppCompatTextView>(view, 2131363505)
                    if (linkText != null) {
                        missingId = 2131363524
                        if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363524) != null) {
                            missingId = 2131363525
                            if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363525) != null) {
                                missingId = 2131363526
                                if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363526) != null) {
                                    missingId = 2131363527
                                    if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363527) != null) {
                                        missingId = 2131363528
                                        if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363528) != null) {
                                            missingId = 2131363808
                                            if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363808) != null) {
                                                // The cast throws unless the top view of the layout
                                                // is a ConstraintLayout.
                                                val root = view as ConstraintLayout
                                                _binding = G1_2(root, button, closeImage, linkText, 25)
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
        // Reached only when a lookup returned null, and names the id that was assigned to
        // missingId just before that lookup.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding
        // The same listener serves all three views, and onClick routes by id.
        setOnClickListenerForAll(
            listOf(
                binding.c as AppCompatImageView,
                binding.d as AppCompatTextView,
                binding.b as MaterialButton
            ), this
        )
        // Back closes the screen as its close button does, not back into the review it emptied.
        registerBackHandler(binding.c as AppCompatImageView)

        // Runs each time the view is created, so coming back here after following the link empties
        // the data again. The type selection, address, post code, proofs with their previews and
        // the live values are all set to null.
        viewModel.let {
            it.selectedKycType = null

            it.clearKycData()
            it.setKycAddress(null)
            it.setKycAddressPostCode(null)
            it.workPermitSelfieLive.value = null
            it.setAddressProof(null)
            it.setPreviewAddressProof(null)
            it.fullNameLive.value = null
            it.mobileNumberLive.value = null
            it.addressProofLive.value = null
            it.workPermitFrontLive.value = null
            it.setWorkPermitFrontProof(null)
            it.setPreviewWorkPermitFrontProof(null)
            it.setWorkPermitBackProof(null)
            it.setPreviewWorkPermitBackProof(null)
            it.workPermitBackLive.value = null
            it.setPassportImageProof(null)
            it.setPreviewPassportImageProof(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the destroyed views be released while the fragment itself
        // may still be kept on the back stack.
        _binding = null
    }
}
