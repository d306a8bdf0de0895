/*
 * Shows a campaign promotion dialog with a banner chosen by language and a cashback title chosen
 * by region, and routes each tap either to the campaign details screen or to closing the dialog.
 * onCreateView verifies six child views and keeps four of them in the binding. onViewCreated
 * styles the dialog, wires the clicks and sets the title. onResume sets the banner image, and
 * onClick sends an analytics event before navigating or dismissing.
 */
package android.gozayaan.hometown.views.fragments.home

import bindings.IncludeCardBinding
import views.ViewFinder as ViewLookup
import app.navigation.actions.BijoyCampaignFragmentAction
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.CampaignType
import android.gozayaan.hometown.data.utils.bijoyCampaignDetailsOpenFromDialogEvent
import android.gozayaan.hometown.data.utils.bijoyCampaignDialogClosedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.segment.analytics.Properties

class CampaignDialogFragment : DialogFragment(), View.OnClickListener {

    private var binding: IncludeCardBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // missingId moves ahead of each lookup, so the exception names the first absent view in
        // this order. For example, if 2131362697 is missing, the message reports 2131362697.
        val view = inflater.inflate(2131558477, container, false)
        var missingId = 2131362626
        // 2131362626 and 2131362738 only have to exist; neither is stored.
        if ((ViewLookup.findChildViewById(view, 2131362626) as AppCompatImageView?) != null) {
            missingId = 2131362647
            val closeView = ViewLookup.findChildViewById(view, 2131362647) as AppCompatImageView?
            if (closeView != null) {
                missingId = 2131362697
                val bannerView = ViewLookup.findChildViewById(view, 2131362697) as AppCompatImageView?
                if (bannerView != null) {
                    missingId = 2131362738
                    if ((ViewLookup.findChildViewById(view, 2131362738) as AppCompatImageView?) != null) {
                        missingId = 2131363713
                        val detailsView = ViewLookup.findChildViewById(view, 2131363713) as AppCompatTextView?
                        if (detailsView != null) {
                            missingId = 2131363761
                            val titleView = ViewLookup.findChildViewById(view, 2131363761) as AppCompatTextView?
                            if (titleView != null) {
                                val root = view as ConstraintLayout
                                // The close, banner, details and title views are passed in that
                                // order. The casts in onViewCreated, onResume and onClick follow
                                // the same order.
                                binding = IncludeCardBinding(root, closeView, bannerView, detailsView, titleView)
                                return root
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Because the banner is chosen in onResume, a language change takes effect each time the
     * dialog resumes. "bn" in any letter case gives the bn banner; any other value, including an
     * empty one, gives the en banner.
     */
    override fun onResume() {
        super.onResume()
        binding!!.run {
            (secondView as AppCompatImageView).setImageResource(
                if (PrefManager.language.equals("bn", true))
                    R.drawable.bg_bijoy_campaign_bn else
                    R.drawable.bg_bijoy_campaign_en
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            dialog.setDialogTransparentBackground(requireContext())
            dialog.setDialogWidth(16f, resources)
            // The three views share this listener: onClick treats the first as close and the other
            // two as opening the details screen.
            setOnClickListenerForAll(
                listOf(
                    firstView as AppCompatImageView,
                    thirdView as AppCompatTextView,
                    secondView as AppCompatImageView
                ), this@CampaignDialogFragment
            )
            val r = PrefManager.region
            // The match is exact and case-sensitive: "SG" gives SGD, "MY" gives MYR and "BD" gives
            // BDT. Any other region, such as "sg", gives an empty string, which is then formatted
            // into earn_amount_cashback.
            val currency =  if (r == "SG") "SGD" else if(r== "MY") "MYR" else if (r== "BD") "BDT" else ""
            (fourthView as AppCompatTextView).text = getString(R.string.earn_amount_cashback, currency)
        }
    }

    override fun onClick(v: View?) {
        binding!!.run {
            when (v?.id) {
                (secondView as AppCompatImageView).id, (thirdView as AppCompatTextView).id -> {
                    bijoyCampaignDetailsOpenFromDialogEvent(Properties())
                    getNavController()?.navigate(BijoyCampaignFragmentAction(CampaignType._100_CASHBACK))
                }

                (firstView as AppCompatImageView).id -> {
                    // The event is sent before dismiss so that closing is recorded even though the
                    // dialog goes away.
                    bijoyCampaignDialogClosedEvent(Properties())
                    dismiss()
                }
            }
        }
    }
}
