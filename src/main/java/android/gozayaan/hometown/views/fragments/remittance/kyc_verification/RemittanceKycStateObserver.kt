/*
 * Reacts to LiveDataState updates for two KYC screens, and the invoker chooses which one. Invokers
 * 0 and 1 cast the fragment to RemittanceKycVerificationProfilePreview and handle two kinds of
 * submission. Any other invoker casts it to KycVerificationTypeFragment and handles a request
 * whose String result is stored as singpassUrl. The cast runs only inside each branch after a null
 * check, so a mismatched fragment and invoker fails on the first non-null state. In every role,
 * 401 or 403 retries with a callback that carries the same role number.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.widget.ProgressBar
import android.widget.Toast
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import callbacks.ActionCallback

class RemittanceKycStateObserver(
	private val fragment: RemittanceBaseFragment,
	private val invoker: Int
) : ActionCallback {
	// invoker 0 and 1 serve the profile preview, any other value the verification type screen
	override fun invoke(value: Any?): Any? {
		// Casting to the nullable type accepts null. Each branch then returns early on null
		// without doing anything.
		value as LiveDataState?
		when (invoker) {
			0 -> {
				if (value != null) {
					val preview = fragment as RemittanceKycVerificationProfilePreview
					if (value.isInProgress) {
						preview.binding!!.progress.setVisible()
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							preview.hideProgressBar()
							// The retry uses KycProfilePreviewCallback role 0, which matches this
							// invoker.
							if (error is Int && (error == 401 || error == 403)) {
								preview.retryOnUnauthorized(
									KycProfilePreviewCallback(preview, 0)
								)
							} else if (error is String && error == "KYC verification for the user is already is in-process.") {
								// Only this exact message text leads to the in-process screen; any
								// other error goes to the file action screen.
								preview.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToInProcess, null)
								}
							} else {
								preview.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToFileAction, null)
								}
							}
						}
					} else if (value.onSuccess != null && !value.onSuccess!!.hasBeenHandled) {
						preview.hideProgressBar()
						// The success payload must be a RemittanceUserData, or the cast throws.
						preview.viewModel.setUserData(
							value.onSuccess!!.contentIfNotHandled as RemittanceUserData
						)
						preview.setOfflineStatus()
						preview.viewModel.fullNameLive.value = null
					}
				}
			}

			1 -> {
				if (value != null) {
					val preview = fragment as RemittanceKycVerificationProfilePreview
					if (value.isInProgress) {
						preview.binding!!.progress.setVisible()
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							preview.hideProgressBar()
							if (error is Int && (error == 401 || error == 403)) {
								// The retry uses role 1 to match this branch.
								preview.retryOnUnauthorized(
									KycProfilePreviewCallback(preview, 1)
								)
							} else if (error is String && error == "KYC verification for the user is already is in-process.") {
								preview.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToInProcess, null)
								}
							} else {
								preview.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToFileAction, null)
								}
							}
						}
					} else if (value.onSuccess != null && !value.onSuccess!!.hasBeenHandled) {
						preview.hideProgressBar()
						// The payload is cast to String and not used, so a payload of any other
						// type throws here.
						value.onSuccess!!.contentIfNotHandled as String
						preview.viewModel.mobileNumberLive.value =
							null
						// A successful submission goes to the in-process screen.
						preview.getNavController()?.let {
							a_2.w(it, R.id.actionRemittanceProfilePreviewToInProcess, null)
						}
					}
				}
			}

			else -> {
				if (value != null) {
					val typeFragment = fragment as KycVerificationTypeFragment
					if (value.isInProgress) {
						// binding?.let skips the view update when there is no binding. isLoading
						// is kept in step with whether the progress bar is visible.
						typeFragment.binding?.let { (it.progressBar as ProgressBar).setVisible() }
						typeFragment.viewModel.isLoading = true
					} else if (value.onError != null) {
						// Here the loader is hidden and isLoading is cleared before the error
						// content is checked. In the preview roles, the progress is hidden only
						// when there is error content.
						typeFragment.binding?.let { (it.progressBar as ProgressBar).setGone() }
						typeFragment.viewModel.isLoading = false
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							if (error is Int && (error == 401 || error == 403)) {
								typeFragment.retryOnUnauthorized(
									RemittanceFragmentCallback(typeFragment, 0)
								)
							} else {
								// Errors other than 401 and 403 show a long toast, built with the
								// application context.
								Toast.makeText(
									typeFragment.requireActivity().applicationContext,
									"Server is unreachable, please try again.",
									Toast.LENGTH_LONG
								).show()
							}
						}
					} else if (value.onSuccess != null) {
						// On success the loader is hidden even if the event was already handled,
						// but the URL is applied only once.
						typeFragment.binding?.let { (it.progressBar as ProgressBar).setGone() }
						typeFragment.viewModel.isLoading = false
						if (!value.onSuccess!!.hasBeenHandled) {
							val placeholder = value.onSuccess!!.contentIfNotHandled as String
							typeFragment.viewModel.mobileNumberLive.value = null
							// When the fragment is not added, the URL is consumed without being
							// stored and no navigation follows.
							if (typeFragment.isAdded) {
								typeFragment.viewModel.singpassUrl = placeholder // the Singpass page the web view loads
								typeFragment.getNavController()?.let {
									a_2.x(
										"isAuto",
										true,
										it,
										R.id.fileAction,
										null
									)
								}
							}
						}
					}
				}
			}
		}

		// Every branch returns Unit.
		return Unit
	}
}
