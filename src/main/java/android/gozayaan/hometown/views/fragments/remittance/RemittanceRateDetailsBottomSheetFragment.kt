/*
 * Bottom sheet that breaks down the exchange rate into the FX rate, the rate without bonus, the
 * bonus and the government incentive percentage. All values are read from the dollarRateLiveData
 * of the shared RemittanceKycViewModel. onCreateView builds the binding or throws, onViewCreated
 * wires the close icon, and onResume fills the texts. Closing is the only interaction.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.getNationalityCurrencyCode
import android.gozayaan.hometown.utils.roundToTwoDecimals
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import sheetbindings.KycVerificationTypeBinding
import app.hometown.support.BaseBottomSheetFragment
import app.viewmodel.RemittanceKycViewModel
import views.ViewFinder as ViewLookup
import java.util.Locale

class RemittanceRateDetailsBottomSheetFragment : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * Null until onCreateView succeeds; the other methods dereference it with !!.
     */
    var binding: KycVerificationTypeBinding? = null
    /**
     * Koin's sharedStateViewModel supplies the activity-scoped instance, so the rates shown are
     * those loaded by the screens sharing it, not by this sheet.
     */
    private val viewModel: RemittanceKycViewModel by sharedStateViewModel()

    /**
     * Only the close icon is registered, and any other id is ignored.
     */
    override fun onClick(v: View?) {
        this.binding!!.apply {
            when (v?.id) {
                (closeIcon as AppCompatImageView).id -> dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the returned root is attached by the framework.
        val view = inflater.inflate(2131558574, container, false)
        // Required children are looked up in turn; the first missing one is reported by its resource name.
        var missingId = 2131362301
        // This container and the views checked at the two presence-only lookups below must exist
        // but are not kept in the binding.
        if (ViewLookup.findChildViewById(view, 2131362301) as ConstraintLayout? != null) {
            missingId = 2131362647
            val closeIcon = ViewLookup.findChildViewById(view, 2131362647) as AppCompatImageView?
            if (closeIcon != null) {
                missingId = 2131363363
                val rateBonusText = ViewLookup.findChildViewById(view, 2131363363) as AppCompatTextView?
                if (rateBonusText != null) {
                    missingId = 2131363549
                    val incentiveText = ViewLookup.findChildViewById(view, 2131363549) as AppCompatTextView?
                    if (incentiveText != null) {
                        missingId = 2131363570
                        if (ViewLookup.findChildViewById(view, 2131363570) as AppCompatTextView? != null) {
                            missingId = 2131363571
                            if (ViewLookup.findChildViewById(view, 2131363571) as AppCompatTextView? != null) {
                                missingId = 2131363681
                                val rateWithoutBonusText =
                                    ViewLookup.findChildViewById(view, 2131363681) as AppCompatTextView?
                                if (rateWithoutBonusText != null) {
                                    missingId = 2131363767
                                    val fxRateText = ViewLookup.findChildViewById(view, 2131363767) as AppCompatTextView?
                                    if (fxRateText != null) {
                                        missingId = 2131363785
                                        if (ViewLookup.findChildViewById(view, 2131363785) as AppCompatTextView? != null) {
                                            // The root must be a ConstraintLayout, or this cast
                                            // throws.
                                            val layout = view as ConstraintLayout
                                            binding = KycVerificationTypeBinding(
                                                layout,
                                                closeIcon,
                                                rateBonusText,
                                                incentiveText,
                                                rateWithoutBonusText,
                                                fxRateText,
                                                12
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId names that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Texts are rebuilt on each resume from the live value current at that moment.
     */
    override fun onResume() {
        super.onResume()
        this.binding!!.apply {

            // Locale.ENGLISH keeps a dot as the decimal separator and Latin digits whatever the
            // device locale; for example, a rate of 117.456 becomes "117.46".
            val rateWithoutBonusValue: String = String.format(
                Locale.ENGLISH,
                "%.2f",
                viewModel.dollarRateLiveData.value?.getRateWithoutBonus()
            )

            // Each formatted amount is then put into remittance_formatted_amount_text together
            // with the currency code from getNationalityCurrencyCode, amount first.
            val rateBonusValue: String = String.format(
                Locale.ENGLISH,
                "%.2f",
                viewModel.dollarRateLiveData.value?.getRateBonus()
            )

            (fxRateText as AppCompatTextView).text = getString(
                R.string.remittance_formatted_amount_text,
                String.format(
                    Locale.ENGLISH,
                    "%.2f",
                    viewModel.dollarRateLiveData.value?.fxRate?.roundToTwoDecimals()
                ),
                getNationalityCurrencyCode()
            )
            (rateWithoutBonusText as AppCompatTextView).text = getString(
                R.string.remittance_formatted_amount_text,
                rateWithoutBonusValue,
                getNationalityCurrencyCode()
            )
            (rateBonusText as AppCompatTextView).text = getString(
                R.string.remittance_formatted_amount_text,
                rateBonusValue,
                getNationalityCurrencyCode()
            )
            (incentiveText as AppCompatTextView).text = getString(
                R.string.dollar_rate_incentive_string,
                viewModel.dollarRateLiveData.value?.govtIncentivePercentage?.toFloat(),
                "%"
            )
        }
    }

    /**
     * The binding is already set because onCreateView ran first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.binding!!.apply {
            // The sheet itself is the listener, so onClick decides what the tap does.
            setOnClickListenerForAll(
                listOf(closeIcon as AppCompatImageView),
                this@RemittanceRateDetailsBottomSheetFragment
            )
        }
    }

}
