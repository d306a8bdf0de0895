/*
 * Shows the failure screen after verification and resets the KYC flow. onCreateView checks six
 * child views by ID and keeps two buttons and a close icon in the binding, throwing with the first
 * missing view's name. onViewCreated sends clicks on the close icon and both buttons to onClick,
 * then wipes the collected KYC data from the view model and its saved state. onClick pops the back
 * stack to one of two destinations and keeps that destination on the stack.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import viewbinding.RemittanceFailureFragmentBinding
import views.ViewFinder
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors

class SingpassVerifyFailedFragment : RemittanceBaseFragment(), View.OnClickListener {

    var binding: RemittanceFailureFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558594, container, false)
        // missingId is set before each lookup, so the error names the view that failed. The last
        // three views are only checked for presence.
        var missingId = 2131362147
        val firstButton: MaterialButton? = ViewFinder.findChildViewById(view, 2131362147)
        if (firstButton != null) {
            missingId = 2131362186
            val secondButton: MaterialButton? = ViewFinder.findChildViewById(view, 2131362186)
            if (secondButton != null) {
                missingId = 2131362647
                val closeIcon: AppCompatImageView? = ViewFinder.findChildViewById(view, 2131362647)
                if (closeIcon != null) {
                    missingId = 2131362738
                    if (ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362738) != null) {
                        missingId = 2131363748
                        if (ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363748) != null) {
                            missingId = 2131363761
                            if (ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363761) != null) {
                                val root = view as ConstraintLayout
                                binding = RemittanceFailureFragmentBinding(root, firstButton, secondButton, closeIcon)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        super.onResume()
        // The colour is set on every resume, so the system bars get it back when the user returns
        // from another screen.
        setSystemBarColors(requireActivity(), 2131099766)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            // All three views share this fragment as listener, and onClick tells them apart by ID.
            setOnClickListenerForAll(
                listOf(ivClose, btnCancel, btnRetry), this@SingpassVerifyFailedFragment
            )
        }
        // The close icon is also passed to registerBackHandler.
        registerBackHandler(binding!!.ivClose)

        // Reset KYC flow state
        getViewModel().apply {
            // Each value is cleared in the view model and, where it has one, under its
            // savedStateHandle key. This keeps a restored state from bringing back data from the
            // failed attempt.
            selectedKycType = null
            savedStateHandle["remittance_selected_kyc_type"] = null
            clearKycData()
            address = null
            savedStateHandle["remittance_kyc_address"] = null
            postalCode = null
            savedStateHandle["remittance_kyc_postal_code"] = null
            // LiveData values are set to null on the main thread, so observers see the empty state
            // at once.
            workPermitSelfieLive.value = null
            addressProof = null
            savedStateHandle["remittance_kyc_address_proof"] = null
            previewAddressProof = null
            savedStateHandle["remittance_kyc_preview_address_proof"] = null
            fullNameLive.value = null
            mobileNumberLive.value = null
            addressProofLive.value = null
            workPermitFrontLive.value = null
            // The work permit front values are cleared through setter methods rather than a field
            // and key pair.
            setWorkPermitFrontImageProof(null)
            setPreviewWorkPermitFrontImageProof(null)
            workPermitBackProof = null
            savedStateHandle["remittance_kyc_work_permit_back_image_proof"] = null
            previewWorkPermitBackProof = null
            savedStateHandle["remittance_kyc_preview_work_permit_back_image_proof"] = null
            workPermitBackLive.value = null
            passportImageProof = null
            savedStateHandle["remittance_kyc_passport_image_proof"] = null
            previewPassportImageProof = null
            savedStateHandle["remittance_kyc_preview_passport_image_proof"] = null
        }
    }

    override fun onClick(view: View?) {
        binding!!.apply {
            when {
                view?.id == ivClose.id || view?.id == btnCancel.id -> {
                    // With inclusive false, popBackStack stops at the given destination and keeps
                    // it. The close icon and cancel button share one destination.
                    getNavController()?.popBackStack(
                        2131363154, false
                    )
                }

                // The retry button pops to a different destination, also kept on the stack.
                view?.id == btnRetry.id -> {
                    getNavController()?.popBackStack(
                        2131363040, false
                    )
                }
            }
        }
    }
}
