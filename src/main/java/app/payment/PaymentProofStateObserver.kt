/*
 * Routes results from the payment proof upload screen's streams to its fragment, with caseIndex
 * picking which stream an instance serves. Case 0 launches the image picker, 1 handles a proof
 * image upload into whichever slot is awaited, and 2 handles payment creation. Cases 3 and 4
 * handle remittance screenshot uploads for slots one and two, and any other index handles the
 * remittance collection. Each LiveDataState is checked for in-progress, success and error, and
 * event wrappers stop one result from being applied twice. A 401 or 403 posts a ProofRetryAction
 * with a per-case index to the main thread; successes store URLs in the view models and may
 * navigate to a result or pending screen.
 */
package app.payment

import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.models.remittance.RemittanceCollectionResult
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResultData
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.paymentFailedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import android.os.Bundle
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import callbacks.ActionCallback
import com.segment.analytics.Properties
import java.util.UUID

// Each case handles one of the proof upload screen's result streams.
class PaymentProofStateObserver(val fragment: PaymentProofUploadFragment, val caseIndex: Int) : ActionCallback {
    /**
     * Each case casts value to the type its stream carries, so wiring an instance to the wrong
     * stream throws ClassCastException. A null LiveDataState is ignored everywhere except case 0,
     * which needs a non-null Intent.
     */
    override operator fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val intent = value as Intent
                fragment.imagePickLauncher.launch(intent)
            }
            1 -> {
                val result = value as LiveDataState?
                if (result != null) {
                    // In this case states are tested in progress, then success, then error. While
                    // uploading, the awaited slot is reset, and awaitingFirstProof wins when both
                    // flags are set.
                    if (result.isInProgress) {
                        if (fragment.awaitingFirstProof) {
                            fragment.resetFirstUploadState()
                        } else if (fragment.awaitingSecondProof) {
                            fragment.resetSecondUploadState()
                        }
                    } else if (result.onSuccess != null) {
                        // After the result is applied, flightsProofImage is set to null, so a
                        // later delivery finds null and does nothing.
                        if (!result.onSuccess.hasBeenHandled) {
                            // peekContent reads the event without consuming it, unlike
                            // contentIfNotHandled in the error branch.
                            val imageResult = result.onSuccess.peekContent() as ProfileImageResult
                            if (fragment.awaitingFirstProof) {
                                // The first slot fills imageProof1 and its preview. The second
                                // fills imageProof2 and its preview.
                                fragment.paymentViewModel.imageProof1 = imageResult.image
                                // An isProfilePicture of false selects signedImage as the preview;
                                // true or null falls back to image. If neither slot is awaited,
                                // the result is dropped but the LiveData is still cleared below.
                                fragment.paymentViewModel.imageProof1Preview = if (imageResult.isProfilePicture == false) imageResult.signedImage else imageResult.image
                                fragment.showFirstProofPreview()
                            } else if (fragment.awaitingSecondProof) {
                                fragment.paymentViewModel.imageProof2 = imageResult.image
                                fragment.paymentViewModel.imageProof2Preview = if (imageResult.isProfilePicture == false) imageResult.signedImage else imageResult.image
                                fragment.showSecondProofPreview()
                            }
                            // Clear the consumed upload
                            fragment.paymentViewModel.flightsProofImage.value = null
                        }
                    } else if (result.onError != null) {
                        // contentIfNotHandled consumes the error, so a repeat delivery of the same
                        // state reads null and does nothing.
                        val contentAsInt = result.onError.contentIfNotHandled
                        if (contentAsInt != null) {
                            when (contentAsInt) {
                                401, 403 -> {
                                    // Auth errors (401, 403) hand control to ProofRetryAction with
                                    // index 4 on the main thread and leave the slot as it is.
                                    fragment.postToMain { ProofRetryAction(fragment, 4)() }
                                }
                                else -> {
                                    result.onError.contentIfNotHandled
                                    // Any other code returns the awaited slot to its uploading
                                    // state, with the first slot taking precedence.
                                    if (fragment.awaitingFirstProof) {
                                        fragment.showFirstUploadingState()
                                    } else if (fragment.awaitingSecondProof) {
                                        fragment.showSecondUploadingState()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                // For payment creation, error is tested before success, the reverse of case 1.
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        // binding is dereferenced with !!, so the fragment's view must exist when
                        // this state arrives.
                        fragment.binding!!.progressBar.setVisible()
                    } else if (result.onError != null) {
                        fragment.showLoading()
                        val contentAsInt = result.onError.contentIfNotHandled
                        if (contentAsInt != null) {
                            // Each consumed error is reported once, with paymentError set to its
                            // string form (500 becomes "500"), before any screen is chosen.
                            paymentFailedEvent(Properties().putValue("paymentError", contentAsInt.toString()))
                            // Int codes choose an error screen, and any unlisted code such as 502
                            // falls to PAYMENT_UNSUCCESSFUL. Non-Int content, String or otherwise,
                            // always gets PAYMENT_UNSUCCESSFUL.
                            when (contentAsInt) {
                                is Int -> {
                                    when (contentAsInt) {
                                        401, 403 -> {
                                            // 401 and 403 skip the error screen and run
                                            // ProofRetryAction with index 0 on the main thread.
                                            fragment.postToMain { ProofRetryAction(fragment, 0)() }
                                        }
                                        400, 404 -> {
                                            fragment.showErrorScreen(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                        902 -> {
                                            fragment.showErrorScreen(ErrorFragmentType.NO_INTERNET)
                                        }
                                        901 -> {
                                            fragment.showErrorScreen(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                        }
                                        500 -> {
                                            fragment.showErrorScreen(ErrorFragmentType.SERVER_DOWN)
                                        }
                                        else -> {
                                            fragment.showErrorScreen(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                    }
                                }
                                is String -> {
                                    fragment.showErrorScreen(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                }
                                else -> {
                                    fragment.showErrorScreen(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                }
                            }
                        }
                    } else if (result.onSuccess != null) {
                        fragment.showLoading()
                        // The hasBeenHandled check and contentIfNotHandled both guard the event,
                        // so only the first delivery of a success can navigate.
                        if (!result.onSuccess.hasBeenHandled) {
                            val createPaymentResult = result.onSuccess.contentIfNotHandled as CreatePaymentResult
                            // A status of false or null leads to no navigation; only showLoading
                            // has run.
                            if (createPaymentResult.status == true) {
                                fragment.paymentViewModel
                                val paymentProofResultData: CreatePaymentResultData? = createPaymentResult.result
                                // The pay-now flow shows the QR of result.items when it has a
                                // non-empty url, storing items as paymentResult first. Every other
                                // result, a proof under review included, goes to the pending
                                // screen.
                                val url = createPaymentResult.result?.items?.url
                                if (fragment.navArgs.isFromPaynow && !url.isNullOrEmpty()) {
                                    fragment.paymentViewModel.paymentResult = createPaymentResult.result?.items
                                    // With no NavController available, navigation is skipped and
                                    // the screen stays as it is.
                                    val navController = fragment.getNavController()
                                    if (navController != null) {
                                        a_2.w(navController, R.id.paymentResultFragment, null)
                                    }
                                } else {
                                    val navController = fragment.getNavController()
                                    if (navController != null) {
                                        val isFromPayNow = fragment.navArgs.isFromPaynow
                                        val isFromRemittance = fragment.navArgs.isFromRemittance
                                        // The pending screen always gets isPending true and
                                        // isFromHome false; the pay-now and remittance flags are
                                        // copied from this screen's own navigation arguments.
                                        val bundle = Bundle().apply {
                                            putBoolean("isPending", true)
                                            putBoolean("isFromHome", false)
                                            putBoolean("isFromPaynow", isFromPayNow)
                                            putBoolean("isFromRemittance", isFromRemittance)
                                        }
                                        navController.navigate(
                                            R.id.paymentPendingFragment,
                                            bundle,
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                // This is the remittance screenshot upload for slot one. Unlike case 1, it ignores
                // the awaiting flags and always targets the first slot.
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        fragment.resetFirstUploadState()
                    } else if (result.onSuccess != null) {
                        if (!result.onSuccess.hasBeenHandled) {
                            val fileResult = result.onSuccess.peekContent() as ImageFileUploadResult
                            fragment.addRemittancePassportPhoto1.value = null
                            val proofViewModel = fragment.viewModel
                            // url becomes the stored proof and signedUrl the preview. Each is also
                            // written into stateHandle under its own key, so both are kept in the
                            // handle as well as in the fields.
                            val proofUrl = fileResult.url
                            proofViewModel.paymentScreenShot1Proof = proofUrl
                            proofViewModel.stateHandle["remittance_payment_screen_shoot1_image_proof"] = proofUrl
                            val previewViewModel = fragment.viewModel
                            val previewUrl = fileResult.signedUrl
                            previewViewModel.previewPaymentScreenShot1Proof = previewUrl
                            previewViewModel.stateHandle["remittance_preview_payment_screen_shoot1_image_proof"] = previewUrl
                            fragment.showFirstProofPreview()
                        }
                    } else if (result.onError != null) {
                        // Auth errors go to ProofRetryAction with index 3; anything else returns
                        // slot one to its uploading state.
                        val contentAsInt = result.onError.contentIfNotHandled
                        if (contentAsInt != null) {
                            when (contentAsInt) {
                                401, 403 -> {
                                    fragment.postToMain { ProofRetryAction(fragment, 3)() }
                                }
                                else -> {
                                    fragment.showFirstUploadingState()
                                }
                            }
                        }
                    }
                }
            }
            4 -> {
                // Same flow as case 3, but for the second slot. It clears
                // addRemittancePassportPhoto2, uses the shoot2 keys, and retries auth errors with
                // index 1.
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        fragment.resetSecondUploadState()
                    } else if (result.onSuccess != null) {
                        if (!result.onSuccess.hasBeenHandled) {
                            val fileResult = result.onSuccess.peekContent() as ImageFileUploadResult
                            fragment.addRemittancePassportPhoto2.value = null
                            val proofViewModel = fragment.viewModel
                            val proofUrl = fileResult.url
                            proofViewModel.paymentScreenShot2Proof = proofUrl
                            proofViewModel.stateHandle["remittance_payment_screen_shoot2_image_proof"] = proofUrl
                            val previewViewModel = fragment.viewModel
                            val previewUrl = fileResult.signedUrl
                            previewViewModel.previewPaymentScreenShot2Proof = previewUrl
                            previewViewModel.stateHandle["remittance_preview_payment_screen_shoot2_image_proof"] = previewUrl
                            fragment.showSecondProofPreview()
                        }
                    } else if (result.onError != null) {
                        val contentAsInt = result.onError.contentIfNotHandled
                        if (contentAsInt != null) {
                            when (contentAsInt) {
                                401, 403 -> {
                                    fragment.postToMain { ProofRetryAction(fragment, 1)() }
                                }
                                else -> {
                                    fragment.showSecondUploadingState()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Every caseIndex other than 0 to 4 lands here and handles the remittance
                // collection result, testing error before success.
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        fragment.binding!!.progressBar.setVisible()
                    } else if (result.onError != null) {
                        val contentAsInt = result.onError.contentIfNotHandled
                        if (contentAsInt != null) {
                            // Auth errors post ProofRetryAction with index 2 and other codes call
                            // showLoading; in both cases the collection id is regenerated
                            // afterwards.
                            when (contentAsInt) {
                                401, 403 -> {
                                    fragment.postToMain { ProofRetryAction(fragment, 2)() }
                                }
                                else -> {
                                    fragment.showLoading()
                                }
                            }
                            // A failed collection gets a fresh unique id for the next attempt
                            fragment.viewModel.setCollectionUniqueId(UUID.randomUUID().toString())
                        }
                    } else if (result.onSuccess != null) {
                        fragment.showLoading()
                        if (!result.onSuccess.hasBeenHandled) {
                            // Before navigating, the collection result is stored both in the field
                            // and in stateHandle, paymentCollectionLive is set to null, and the
                            // remittance state is cleared.
                            val collectionResult = result.onSuccess.peekContent() as RemittanceCollectionResult
                            val remittanceKycViewModel = fragment.viewModel
                            remittanceKycViewModel.collectionResult = collectionResult
                            remittanceKycViewModel.stateHandle["remittance_collection_result_state_handle"] = collectionResult
                            fragment.viewModel.paymentCollectionLive.value = null
                            fragment.showLoading()
                            fragment.viewModel.clearRemittanceState()
                            val navController = fragment.getNavController()
                            // Navigates to the pending screen with the same four flags that case 2
                            // sends for a pending payment.
                            if (navController != null) {
                                val isFromPayNow = fragment.navArgs.isFromPaynow
                                val isFromRemittance = fragment.navArgs.isFromRemittance
                                val bundle = Bundle().apply {
                                    putBoolean("isPending", true)
                                    putBoolean("isFromHome", false)
                                    putBoolean("isFromPaynow", isFromPayNow)
                                    putBoolean("isFromRemittance", isFromRemittance)
                                }
                                navController.navigate(
                                    R.id.paymentPendingFragment,
                                    bundle,
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
        // Every case ends here, and the return value carries no result.
        return Unit
    }
}
