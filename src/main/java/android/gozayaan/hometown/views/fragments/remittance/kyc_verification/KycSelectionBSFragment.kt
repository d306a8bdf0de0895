/*
 * Shows a bottom sheet where the user confirms a KYC verification method, and the navigation
 * argument `isAuto` picks between the Singpass and manual paths. `onCreateView` checks each
 * required child view, throws on the first missing one, and builds the binding from the root, the
 * action button and the guide view passed through `G1_2.w`. `onViewCreated` tints and labels the
 * button for the chosen mode and sends both clicks to `onClick`. The action button logs a
 * method-confirmed event with `kycType`, navigates to the auto guide or the selfie upload, and
 * dismisses at once. The guide logs a video-launched event and navigates to the video guide with a
 * video id and title in a bundle.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.kycVerificationMethodConfirmed
import android.gozayaan.hometown.data.utils.kycVerificationVideoLaunched
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import app.compat.FragmentQrCodeBinding
import directions.ActionGlobalKycUploadSelfieBsFragment
import app.hometown.support.BaseBottomSheetFragment

/**
 * A [BaseBottomSheetFragment] subclass.
 */
class KycSelectionBSFragment : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * [ViewBinding] for this fragment.
     */
    private var _binding: FragmentQrCodeBinding? = null
    /**
     * Throws if read before `onCreateView` has set the binding.
     */
    private val binding get() = _binding!!

    /**
     * Navigation arguments of this fragment.
     */
    private val navArgs by navArgs<KycSelectionBSFragmentArgs>()

    /**
     * handles onClick listeners
     */
    override fun onClick(v: View) {
        // Matches the clicked view's id against the ids of the two views registered in
        // `onViewCreated`.
        when (v.id) {
            (binding.actionButton as MaterialButton).id -> {
                // True takes the Singpass path, and every other value takes the manual path.
                val directions: NavDirections = when (navArgs.isAuto) {
                    true -> {
                        Properties().run {
                            putValue("kycType", "Singpass")
                            // The analytics event carries a single `kycType` property, which
                            // matches the branch taken.
                            kycVerificationMethodConfirmed(this)
                        }
                        // `ActionOnlyNavDirections` carries no arguments, unlike the manual
                        // branch.
                        ActionOnlyNavDirections(R.id.action_global_kycAutoGuideFragment)
                    }
                    else -> {
                        Properties().run {
                            putValue("kycType", "Manual")
                            kycVerificationMethodConfirmed(this)
                        }
                        ActionGlobalKycUploadSelfieBsFragment(false)
                    }
                }

                // With no nav controller nothing is navigated, but the sheet is still dismissed.
                getNavController()?.navigate(directions)
                // `dismissNow` commits the removal immediately instead of scheduling it.
                dismissNow()
            }

            ((binding.videoGuide as G1_2).b as ConstraintLayout).id -> {
                getString(R.string.singpass_guide_title)
                getString(R.string.manual_guide_title)
                // Each is assigned exactly once in each branch below, before the bundle is built.
                val title: String
                val id: String
                when (navArgs.isAuto) {
                    true -> {
                        Properties().run {
                            putValue("kycType", "Singpass")
                            kycVerificationVideoLaunched(this)
                        }

                        title = getString(R.string.singpass_guide_title)
                        // Passed unchanged as `videoId` in the bundle below.
                        id = "xEuVHlnVPPU"
                    }
                    else -> {
                        Properties().run {
                            putValue("kycType", "Manual")
                            kycVerificationVideoLaunched(this)
                        }

                        title = getString(R.string.manual_guide_title)
                        id = "6mTPwK9DtQw"
                    }
                }

                // Unlike the action button, this branch does not dismiss the sheet.
                getNavController()?.navigate(
                    R.id.action_global_kycVideoGuideFragment,
                    Bundle().also { bundle ->
                        bundle.putString("videoId", id)
                        bundle.putString("videoTitle", title)
                    }
                )
            }
        }
    }

    /**
     * initializes [ViewBinding].
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // inflate a layout
        val view = layoutInflater.inflate(R.layout.remittance_kyc_selection_fragment, container, false)

        // setup views; every checked view is required
        var missingId = 2131362154
        // Same check as the other sheets: on failure `missingId` keeps the failing id for the
        // exception after the block. The view found at the second id is passed to `G1_2.w`, and
        // its result goes into the binding.
        run {
            val button = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
            missingId = 2131362155
            val guideView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run
            val guide = G1_2.w(guideView)
            missingId = 2131362628
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362707
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362750
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131363435
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363674
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363822
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run

            // The layout's root must be a `FrameLayout`; otherwise this cast throws.
            val root = view as FrameLayout
            _binding = FragmentQrCodeBinding(root, button, guide, 4)

            // return view
            return root
        }
        // Reached only when a lookup returned null. The message gives the resource name of the
        // first missing id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * handles all onCreate related operations here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup view bindings
        binding.apply {
            // These casts undo the binding's property types. If the stored objects are of any
            // other type, they throw `ClassCastException`.
            val guide = videoGuide as G1_2
            val guideView = guide.b as ConstraintLayout
            val buttonView = actionButton as MaterialButton

            // setup clickListener
            setOnClickListenerForAll(listOf(buttonView, guideView), this@KycSelectionBSFragment)

            // setup views
            when (navArgs.isAuto) {
                // The Singpass mode gets a green tint and the first action text, and the manual
                // mode gets the brand colour and the second text.
                true -> {
                    requireContext().run {
                        buttonView.backgroundTintList = ContextCompat.getColorStateList(this, R.color.bright_green)
                    }
                    buttonView.text = getString(R.string.remittance_kyc_selection_action_text_1)
                }
                else -> {
                    requireContext().run {
                        buttonView.backgroundTintList = ContextCompat.getColorStateList(this, R.color.brand_color)
                    }
                    buttonView.text = getString(R.string.remittance_kyc_selection_action_text_2)
                }
            }

            // setup video guide views
            val guideText = getString(R.string.how_kyc_verification_works)
            (guide.d as AppCompatTextView).text = guideText
            (guide.c as ImageView).setImageResource(R.drawable.ic_kyc_how_it_works)
        }
    }


}
