package android.gozayaan.hometown.views.fragments.home

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.CampaignType
import android.gozayaan.hometown.data.utils.bijoyCampaignDetailsClosedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.navArgs
import com.segment.analytics.Properties

/**
 * The campaign screen BijoyCampaignFragmentAction opens: the campaign's banner in the app's
 * language and its cashback terms in the region's currency. Close (or back) leaves it.
 */
class CampaignDetailsFragment : BaseFragment() {

    private val args: CampaignDetailsFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_campaign_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isBengali = PrefManager.language.equals("bn", true)
        view.findViewById<AppCompatImageView>(R.id.campaignImage).setImageResource(
            if (isBengali) R.drawable.bg_bijoy_campaign_bn else R.drawable.bg_bijoy_campaign_en
        )
        val currency = when (PrefManager.region) {
            "SG" -> "SGD"
            "MY" -> "MYR"
            "BD" -> "BDT"
            else -> ""
        }
        view.findViewById<AppCompatTextView>(R.id.campaignTitle).text = getString(
            when (args.campaignType) {
                CampaignType._100_CASHBACK -> R.string.campaign_100_cashback
                CampaignType.PARTIAL_PAYMENT -> R.string.campaign_partial_payment
                CampaignType.EIDUL_ADHA -> R.string.campaign_eidul_adha
            }
        )
        view.findViewById<AppCompatTextView>(R.id.campaignDetails).text = getString(R.string.earn_amount_cashback, currency)
        val close = view.findViewById<AppCompatImageView>(R.id.campaignClose)
        close.setOnClickListener {
            bijoyCampaignDetailsClosedEvent(Properties())
            getNavController()?.handleDeepLink(requireActivity())
        }
        registerBackHandler(close)
    }
}
