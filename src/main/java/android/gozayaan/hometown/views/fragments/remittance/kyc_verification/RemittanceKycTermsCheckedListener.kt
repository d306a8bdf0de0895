/*
 * On every change of the terms checkbox, logs an analytics event and sets the submit button's
 * enabled state and alpha to match whether cbTerms is checked.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.data.utils.verificationSummaryTermsNConditionsLaunched
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.widget.CompoundButton
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties

class RemittanceKycTermsCheckedListener(
	private val fragment: RemittanceKycVerificationProfilePreview
) : CompoundButton.OnCheckedChangeListener {
	/**
	 * The event fires on both check and uncheck. The state is read from binding.cbTerms rather
	 * than from isChecked, and binding!! throws if the fragment has no binding.
	 */
	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		verificationSummaryTermsNConditionsLaunched(Properties())
		val binding = fragment.binding!!
		// the submit button follows the terms checkbox state
		setEnabledWithAlpha(binding.layoutSubmit.btnGeneric as MaterialButton, binding.cbTerms.isChecked)
	}
}
